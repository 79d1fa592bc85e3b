/*
 * Submits the user's answer to a cached funny test and, on success, moves on to the result screen.
 * initUIData takes the CacheFunnyTest from the intent and loads its test URL into the view.
 * submitAnswer reads that same field to fill the loader's bundle, so it does nothing until
 * initUIData has stored a test that has content. The nested HTTPDataLoader sends the answer
 * through FunnyTestService and routes its result back to onAnswerLoadFinished.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.cachebean.CacheFunnyTest;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusFunnyTestResult;
import com.teltano.loochadroid.campuscloud.mvp.model.FunnyTestService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FunnyTestContract;
import com.teltano.loochadroid.campuscloud.mvp.view.FunnyTestView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class FunnyTestAnswerPresenter extends BasePresenter2<FunnyTestView> implements FunnyTestContract<FunnyTestView> {
	/**
	 * Set only by initUIData. It stays null when the intent carries no test, and then submitAnswer
	 * does nothing.
	 */
	private CacheFunnyTest funnyTest;

	/**
	 * Only status "0" opens the result screen and closes this one; the loader is destroyed either
	 * way so a later submit starts fresh.
	 */
	public void onAnswerLoadFinished(Loader<EntityWrapper<Void>> loader,EntityWrapper<Void> data) {
		// A null status code fails this comparison just as any value other than "0" does, and the
		// user stays on this page.
		if("0".equals(data.getStatusCode())){
			Intent mIntent = new Intent();
			mIntent.setClass(getContext(), ActCampusFunnyTestResult.class);
			// Passes the same cached test on to the result screen under the key it was received
			// with.
			mIntent.putExtra("cache_element", funnyTest);
			CampusActivityManager.startActivityWithCheck(getContext(), mIntent);
			// This screen is finished only after the result screen has been started.
			getContext().finish();
		}
		destroyLoader(loader.getId());
	}

	static class FunnyTestAnswerLoader extends HTTPDataLoader{
		public FunnyTestAnswerLoader(Context context,FunnyTestAnswerPresenter presenter){
			super(context,presenter);
		}
		public Void sendAnswer() throws ConnectException ,HttpException,HttpRequestStatusException{
			Bundle mBundle = getBundleArgs();
			// These keys must match the ones written in submitAnswer. A missing key gives null,
			// which is passed on to the service unchanged.
			String message_id = mBundle.getString("message_id");
			String id =		 mBundle.getString("id");
			String answer = mBundle.getString("answer");
			String owner_id = mBundle.getString("owner_id");
			// The service's return value is not used; a failure shows only through the declared
			// exceptions.
			ProcessorFactory.getInstance(FunnyTestService.class).submitAnswer(message_id,id,answer,owner_id);
			// Null is returned, so onAnswerLoadFinished judges success by the status code alone.
			return null;
		}
		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return this.sendAnswer();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			// Casts the presenter without a null check, so this assumes the presenter is still
			// attached when the answer returns.
			super.onLoadFinished(loader,data);
			((FunnyTestAnswerPresenter)getPresenter()).onAnswerLoadFinished(loader,data);
		}
	}

	@Override
	public void submitAnswer(String param) {
		// With no test or content loaded, nothing is submitted and no loader starts.
		if(funnyTest==null){
			return;
		}
		CacheFunnyTest.FunnyTestContent funnyTestContent = funnyTest.getMessage_content();
		if(funnyTestContent==null){
			return;
		}
		Bundle mBundle = new Bundle();
		// Three of the values come from the stored test and only the answer comes from the caller.
		// sendAnswer reads them back under these same keys.
		mBundle.putString("message_id", funnyTest.getMessage_id());
		mBundle.putString("id", funnyTestContent.testId);
		mBundle.putString("answer", param);
		mBundle.putString("owner_id", funnyTest.getOwner_id());
		// Each submit restarts the loader under one id, so a quick second submit replaces the
		// first.
		restartLoader(R.id.id_answer, mBundle, new FunnyTestAnswerLoader(getContext(), this));
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent mIntent = getContext().getIntent();
		if(mIntent==null)
			return;

		// Any missing piece (intent, test or content) leaves the page without a loaded test URL.
		funnyTest = (CacheFunnyTest)mIntent.getSerializableExtra("cache_element");
		if(funnyTest==null){
			return;
		}
		CacheFunnyTest.FunnyTestContent funnyTestContent = funnyTest.getMessage_content();
		if(funnyTestContent==null){
			return;
		}
		getView().loadTestUrl(funnyTestContent.testUrl);
	}
}
