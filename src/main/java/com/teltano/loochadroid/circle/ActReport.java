/*
 * Sends a complaint about the users in the intent, made of a written description and pictures,
 * against one task of one circle. onCreate reads the task id, circle id and user list from the
 * intent, shows one avatar row per user and wires the confirm button. onClick checks the text,
 * packs a ComplaintInfo and the picked files into a Bundle, and restarts a loader with it.
 * ReportLoader reads that Bundle back and calls CommunityProcessor.sendComplaint. When the loader
 * finishes it destroys itself and passes the result to onReported, which closes the screen on
 * success.
 */
package com.teltano.loochadroid.circle;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.ComplaintInfo;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.PhotoVideoGalleryPickerView;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports users of a task ("user_list", of the task "task_id" in the circle "community_id") to
 * the circle's managers, with what happened and pictures.
 */
public class ActReport extends ActSlidingFrame implements View.OnClickListener {
	EditText descEdit;
	PhotoVideoGalleryPickerView photoPicker;
	/**
	 * May be null when the intent has no list. onCreate then shows no avatars, and onClick still
	 * puts the null into the complaint's idList.
	 */
	ArrayList<UserEntity> users;
	String taskId;
	String communityId;

	/**
	 * The cast cannot be checked at run time. A list of another element type fails only when the
	 * loop reads an element as UserEntity.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_report_user);
		setHeadTitleRes(R.string.str_report);
		taskId = getIntent().getStringExtra("task_id");
		communityId = getIntent().getStringExtra("community_id");
		users = (ArrayList<UserEntity>) getIntent().getSerializableExtra("user_list");
		ViewGroup usersLayout = (ViewGroup) findViewById(R.id.id_report_users);
		if (users != null) {
			for (UserEntity user : users) {
				// Inflated with attachToRoot false so the row gets the container's layout params,
				// then added once by the addView below.
				View item = LayoutInflater.from(this).inflate(R.layout.layout_report_avatar_item, usersLayout, false);
				((LoadableImageView) item.findViewById(R.id.id_avatar)).load(user.avatar);
				((TextView) item.findViewById(R.id.id_name)).setText(user.name);
				usersLayout.addView(item);
			}
		}
		descEdit = (EditText) findViewById(R.id.id_report_des);
		photoPicker = (PhotoVideoGalleryPickerView) findViewById(R.id.id_photo_picker);
		// Only pictures may be attached to a report, so the picker's video option is turned off
		// before any pick.
		photoPicker.setVideoEnabled(false);
		TextView confirmButton = (TextView) findViewById(R.id.id_confirm);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String desc = descEdit.getText().toString().trim();
		// A description that is empty after trimming stops the send with a toast. Pictures alone
		// are not enough.
		if (TextUtils.isEmpty(desc)) {
			PreferenceUtil.showToast(getString(R.string.str_report_desc_empty));
			return;
		}
		ComplaintInfo complaint = new ComplaintInfo();
		complaint.desc = desc;
		complaint.idList = users;
		complaint.communityId = communityId;
		complaint.taskId = taskId;
		Bundle bundle = new Bundle();
		bundle.putSerializable("cache_element", complaint);
		// Wrapped in a new ArrayList, which is Serializable, so the files can go into the Bundle.
		// ReportLoader reads them back under the same key.
		bundle.putSerializable("cacheFileList", new ArrayList<CacheFile>(photoPicker.getFiles()));
		// restartLoader discards any loader with this id, so each tap sends the current bundle
		// instead of reusing an earlier request.
		getSupportLoaderManager().restartLoader(R.id.id_report, bundle, new ReportLoader(this));
	}

	void onReported(EntityWrapper<Void> data) {
		// Only a non-null wrapper whose status code is the string "0" counts as success. A null
		// result or any other code shows the failure toast and keeps the screen open for another
		// try.
		if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
			PreferenceUtil.showToast(getString(R.string.str_report_success));
			finish();
		} else {
			PreferenceUtil.showToast(getString(R.string.str_operate_fail));
		}
	}

	/**
	 * A static nested class, so it holds no implicit reference to the activity. It reaches the
	 * activity only through getPresenter, which is checked for null.
	 */
	static class ReportLoader extends HTTPDataLoader<Void, ActReport> {
		public ReportLoader(ActReport activity) {
			super(activity, activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle args = getBundleArgs();
			ComplaintInfo complaint = (ComplaintInfo) args.getSerializable("cache_element");
			// The circle and task ids are taken from the complaint in the Bundle, not from the
			// activity, so the loader needs nothing but its arguments.
			ProcessorFactory.getProcessor(CommunityProcessor.class).sendComplaint(complaint.communityId, complaint.taskId, complaint,
					(List<CacheFile>) args.getSerializable("cacheFileList"));
			// The return value is null. What reaches onLoadFinished as data is decided by
			// HTTPDataLoader.
			return null;
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
			super.onLoadFinished(loader, data);
			ActReport activity = getPresenter();
			if (activity != null) {
				// The loader is destroyed before the result is handled, so the next tap starts a
				// fresh one and this result is not delivered a second time.
				activity.getSupportLoaderManager().destroyLoader(loader.getId());
				activity.onReported(data);
			}
		}
	}
}
