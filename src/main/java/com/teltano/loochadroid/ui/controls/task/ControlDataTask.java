package com.teltano.loochadroid.ui.controls.task;

import com.teltano.loochadroid.campuscloud.mvp.model.JudgeRemoteService;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeState;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.ConvertUtil;

/**
 * Fetches the user's judge state in an activity (the parameter is the activity id) and then tells
 * the listener the result code: 0 when fetched, the server's status code when it refused, -1
 * when the server could not be reached. The state stays readable with getJudgeState.
 */
public class ControlDataTask extends AsyncTasks.BaseAsyncTask<String, Void, Integer> {

	public interface DataListener {
		void onDataResult(int code);
	}

	private final DataListener listener;
	private ActivityJudgeState judgeState;

	public ControlDataTask(DataListener listener) {
		this.listener = listener;
	}

	/** The fetched state; null until fetched or when it could not be. */
	public ActivityJudgeState getJudgeState() {
		return judgeState;
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			// params[0] is the activity id, and a call without one ends as -1. The state is set
			// off the UI thread, so read getJudgeState only after onDataResult.
			judgeState = ProcessorFactory.getProcessor(JudgeRemoteService.class).getJudgeState(params[0]);
			return 0;
		} catch (HttpRequestStatusException e) {
			// The status code arrives as a string and is converted into the code passed on.
			return ConvertUtil.stringToInt(e.getStatusCode());
		} catch (Exception e) {
			// -1 means no answer at all, as distinct from any server status.
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Integer code) {
		if (listener != null) {
			listener.onDataResult(code);
		}
	}
}
