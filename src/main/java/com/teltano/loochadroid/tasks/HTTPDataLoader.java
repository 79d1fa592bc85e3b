package com.teltano.loochadroid.tasks;

import android.content.Context;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.utils.LogUtil2;

import java.net.ConnectException;

/**
 * A presenter's request to the server, run by a loader: doHTTPDataLoadingTask does the request
 * in the background and its result, or how it failed, comes wrapped to onLoadFinished, which
 * hands it to processFinishedResult.
 *
 * @param <D> the result of the request
 * @param <P> the presenter
 */
public abstract class HTTPDataLoader<D, P> extends PresenterLoader<EntityWrapper<D>, P> {
	private static final String TAG = "HTTPDataLoader";

	public HTTPDataLoader(Context context, P presenter) {
		super(context, presenter);
	}

	/** The request; runs off the main thread. */
	public abstract Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * The request's result with the HTTP code 200 and the server's status "0"; a failed request
	 * gives no entity and the codes of its failure: a connection failure HTTP code -1, an HTTP
	 * error its code, a server status its status.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public EntityWrapper<D> loadInBackground() {
		EntityWrapper<D> wrapper = new EntityWrapper<D>();
		// Carries the loader id so the receiver can tell which request this result answers.
		wrapper.setId(getId());
		try {
			// The cast is unchecked: a subclass returning something other than D fails only later,
			// where the entity is read.
			wrapper.setEntity((D) doHTTPDataLoadingTask());
			wrapper.setHttpCode(200);
			wrapper.setStatusCode(String.valueOf(0));
		} catch (ConnectException e) {
			LogUtil2.warn(TAG, "no connection: ", e);
			// -1 is no real HTTP code; it marks a failure before any response came.
			wrapper.setHttpCode(-1);
			wrapper.setException(e);
		} catch (HttpException e) {
			LogUtil2.warn(TAG, "http error: ", e.getCode());
			wrapper.setHttpCode(e.getCode());
			wrapper.setException(e);
			// a blocked account (410) was already told by HttpException
			wrapper.handleAlert = e.getCode() == 410;
		} catch (HttpRequestStatusException e) {
			LogUtil2.warn(TAG, "status: ", e.getStatusCode());
			// A status error without a known HTTP code counts as 200: the server answered, but
			// with a failing status.
			wrapper.setHttpCode(e.getHttpCode() == HttpRequestStatusException.ERR_UNKNOW ? 200 : e.getHttpCode());
			wrapper.setStatusCode(e.getStatusCode());
			wrapper.setServerResponse(e.getServerResponse());
			wrapper.setException(e);
		} catch (RuntimeException e) {
			LogUtil2.error(TAG, "request failed: ", e);
			wrapper.setHttpCode(-1);
			wrapper.setException(e);
		}
		return wrapper;
	}

	@Override
	public void onLoadFinished(Loader<EntityWrapper<D>> loader, EntityWrapper<D> data) {
		// processFinishedResult does nothing unless a subclass overrides it.
		processFinishedResult(loader, data);
	}

	/** Gives the result to the presenter; by default nothing. */
	public void processFinishedResult(Loader loader, EntityWrapper data) {
	}
}
