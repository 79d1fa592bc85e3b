/*
 * Shows one student's profile, picked by the "userId" intent extra. initUIData reads the id and
 * starts two loaders with it. A cursor loader queries the local students table and pushes the
 * first matching row to the view. An HTTP loader asks the recommend-student processor for that
 * student's realtime info, and onStudentLoaded destroys it once its result arrives without using
 * that result. With no usable id the screen is finished and neither loader starts.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.StudentInfoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.StudentView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class FriendInfoPresenter extends BasePresenter2<StudentView>
		implements StudentInfoPresenter<StudentView> {

	/**
	 * Assigned in initUIData and read by the cursor loader's selection, so it must be set before
	 * that loader is restarted.
	 */
	private String userId;
	
	private LoaderManager.LoaderCallbacks<Cursor> studentLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>(){

		@Override
		public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
			// Filters STUDENTS_URI by _user_id, bound to this field rather than to the bundle
			// argument.
			CursorLoader loader = new CursorLoader(getContext());
			loader.setUri(ProviderUris.STUDENTS_URI);
			loader.setSelection("_user_id =? ");
			loader.setSelectionArgs(new String[]{userId});
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
			// Only the first matching row is shown; a null or empty cursor leaves the view
			// unchanged.
			if(cursor != null && cursor.moveToFirst()){
				CacheStudent student = new CacheStudent();
				student.fromCursor(cursor);
				getView().showStudent(student);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> arg0) {

		}
		
	};

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
		if(intent != null){
			userId = intent.getStringExtra("userId");
		}
		if(!TextUtils.isEmpty(userId)){
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			// Both loaders get the same bundle; the HTTP loader reads userId back from it in
			// loadStudent.
			restartLoader(R.id.id_friend, bundle, studentLoaderCallbacks);
			restartLoader(R.id.load_data, bundle, new FriendInfoLoader(getContext(), this));
		}
		else{
			// A missing intent, a missing extra and an empty string all end up here.
			getContext().finish();
		}
	}


	/**
	 * Being static, it keeps no implicit reference to the presenter; the presenter is passed in
	 * explicitly and reached through getPresenter().
	 */
	static class FriendInfoLoader extends HTTPDataLoader<CacheStudent, FriendInfoPresenter> {

		public FriendInfoLoader(Context context, FriendInfoPresenter friendInfoPresenter) {
            super(context, friendInfoPresenter);
		}
		
		public CacheStudent loadStudent() throws ConnectException, HttpException,
				HttpRequestStatusException{
			Bundle args = getBundleArgs();
			String userId = args.getString("userId");
            ProcessorFactory.getProcessor(RecommendStudentProcessor.class).getStudentRealtimeInfo(userId);
			// Always returns null, so the wrapper handed to onLoadFinished carries no student;
			// what the screen shows comes from the cursor loader.
			return null;
		}

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadStudent();
        }

        @Override
		public void onLoadFinished(Loader<EntityWrapper<CacheStudent>> loader, EntityWrapper<CacheStudent> data) {
			super.onLoadFinished(loader, data);
			// Forwards the result only when getPresenter() yields a presenter.
			if(getPresenter() != null){
                getPresenter().onStudentLoaded((Loader) loader, data);
			}
		}
	}

    void onStudentLoaded(Loader<EntityWrapper<CacheStudent>> loader,
                         EntityWrapper<CacheStudent> result) {
		// Destroys the finished HTTP loader by its own id; the result wrapper is not inspected.
		destroyLoader(loader.getId());
	}

}
