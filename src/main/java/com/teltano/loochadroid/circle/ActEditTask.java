/*
 * Reads a task's description, head count and per-person pay, checks them, and publishes the task
 * to the circle through a loader. The click handler builds a CommunityTask and adds one
 * community-task attach that carries the text, with the count and pay copied into it as strings.
 * It then restarts PublishTaskLoader, which calls CommunityProcessor.publishTask off the main
 * thread. onPublished closes the screen with RESULT_OK when the status code is "0".
 */
package com.teltano.loochadroid.circle;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.CommunityMAttach;
import com.teltano.loochadroid.model.server.CommunityTask;
import com.teltano.loochadroid.model.server.MAttach;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.net.ConnectException;
import java.util.ArrayList;

/**
 * Publishes a task in the circle ("community_id"): what is to be done, for how many people, and
 * the pay of each. Closes with RESULT_OK once published.
 */
public class ActEditTask extends ActSlidingFrame implements View.OnClickListener {
	EditText contentEdit;
	EditText countEdit;
	EditText priceEdit;
	String communityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_edit_mission);
		setHeadTitleRes(R.string.str_publish_mission);
		communityId = getIntent().getStringExtra("community_id");
		contentEdit = (EditText) findViewById(R.id.id_edit_content);
		countEdit = (EditText) findViewById(R.id.id_edit_count);
		priceEdit = (EditText) findViewById(R.id.id_edit_price);
		TextView confirmButton = (TextView) findViewById(R.id.id_confirm);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The confirm button is the only view given this listener here, so every click is a
		// publish attempt.
		String content = contentEdit.getText().toString().trim();
		int count = ConvertUtil.stringToInt(countEdit.getText().toString());
		// the pay is typed in yuan and sent in fen, as the task's readers show it
		int price = ConvertUtil.stringToInt(priceEdit.getText().toString()) * 100;
		// Example: content "clean up", count "3" and pay "12" pass with price 1200. Blank content,
		// a count of 0 or a pay of 0 shows the incomplete-task toast and sends nothing.
		if (TextUtils.isEmpty(content) || count <= 0 || price <= 0) {
			PreferenceUtil.showToast(getString(R.string.str_task_incomplete));
			return;
		}
		CommunityTask task = new CommunityTask();
		task.communityId = communityId;
		task.count = count;
		task.everyPrice = price;
		CommunityMAttach attach = new CommunityMAttach();
		// The description is set only on the attach. The task itself carries the circle id, count
		// and pay.
		attach.type = MAttach.ATTACH_COMMUNITY_TASK;
		attach.m = content;
		attach.count = String.valueOf(count);
		attach.price = String.valueOf(price);
		task.attaches = new ArrayList<MAttach>();
		task.attaches.add(attach);
		Bundle bundle = new Bundle();
		bundle.putSerializable("cacheContent", task);
		// restartLoader replaces any earlier loader with this id, so each tap sends a fresh
		// request.
		getSupportLoaderManager().restartLoader(R.id.id_publish_mission, bundle, new PublishTaskLoader(this));
	}

	void onPublished(EntityWrapper<Void> data) {
		// Success is the status code "0" as text. setResult(RESULT_OK) tells the caller a task was
		// published.
		if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
			PreferenceUtil.showToast(getString(R.string.str_operate_success));
			setResult(RESULT_OK);
			finish();
		} else {
			PreferenceUtil.showToast(getString(R.string.str_operate_fail));
		}
	}

	static class PublishTaskLoader extends HTTPDataLoader<Void, ActEditTask> {
		public PublishTaskLoader(ActEditTask activity) {
			super(activity, activity);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			CommunityTask task = (CommunityTask) getBundleArgs().getSerializable("cacheContent");
			// The circle id is read back from the task, not from a separate bundle entry.
			ProcessorFactory.getProcessor(CommunityProcessor.class).publishTask(task.communityId, task);
			return null;
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
			super.onLoadFinished(loader, data);
			ActEditTask activity = getPresenter();
			if (activity != null) {
				// Destroying the loader first keeps the LoaderManager from delivering this
				// finished result again.
				activity.getSupportLoaderManager().destroyLoader(loader.getId());
				activity.onPublished(data);
			}
		}
	}
}
