/*
 * Edits the joining question of a circle passed in as a CommunityCache, starting the field with
 * the current question. On confirm, the cache is converted with toCommunity and its question
 * replaced by the typed text. SaveQuestionLoader then sends it through
 * CommunityProcessor.updateCommunity off the main thread. onSaved closes the screen when the
 * status code is "0"; otherwise the screen stays open with a failure toast.
 */
package com.teltano.loochadroid.circle;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltano.loochadroid.circle.cache.CommunityCache;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.Community;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.utils.MaxLengthFilter;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.net.ConnectException;

/**
 * The owner changes the question a user answers to join the circle ("cache_element").
 */
public class ActModifyVerify extends ActSlidingFrame implements View.OnClickListener {
	EditText questionEdit;
	CommunityCache circle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_circle_modify_verify);
		setHeadTitleRes(R.string.str_modify_verify);
		circle = (CommunityCache) getIntent().getSerializableExtra("cache_element");
		questionEdit = (EditText) findViewById(R.id.id_edit_question);
		questionEdit.setFilters(new InputFilter[]{new MaxLengthFilter(100)});
		// Without a circle, the field stays empty and confirm does nothing.
		if (circle != null) {
			questionEdit.setText(circle.verifyQuestion);
		}
		TextView confirmButton = (TextView) findViewById(R.id.id_confirm);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (circle == null) {
			return;
		}
		// The update carries the whole Community built from the cache, with only its question
		// changed here.
		Community community = circle.toCommunity();
		// The question is neither trimmed nor checked, so an empty text is sent as typed.
		community.verifyQuestion = questionEdit.getText().toString();
		Bundle bundle = new Bundle();
		bundle.putSerializable("cache_element", community);
		// A repeated tap restarts the loader with this id and sends a new request.
		getSupportLoaderManager().restartLoader(R.id.id_circle_verify, bundle, new SaveQuestionLoader(this));
	}

	void onSaved(EntityWrapper<Void> data) {
		if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
			PreferenceUtil.showToast(getString(R.string.str_operate_success));
			finish();
		} else {
			PreferenceUtil.showToast(getString(R.string.str_operate_fail));
		}
	}

	static class SaveQuestionLoader extends HTTPDataLoader<Void, ActModifyVerify> {
		public SaveQuestionLoader(ActModifyVerify activity) {
			super(activity, activity);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			ProcessorFactory.getProcessor(CommunityProcessor.class).updateCommunity((Community) getBundleArgs().getSerializable("cache_element"));
			return null;
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
			super.onLoadFinished(loader, data);
			ActModifyVerify activity = getPresenter();
			if (activity != null) {
				activity.getSupportLoaderManager().destroyLoader(loader.getId());
				// The loader is destroyed before its result is used, so the result is not
				// delivered to the activity again.
				activity.onSaved(data);
			}
		}
	}
}
