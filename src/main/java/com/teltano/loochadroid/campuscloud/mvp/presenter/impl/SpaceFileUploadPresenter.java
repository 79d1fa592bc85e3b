/*
 * Lists the photos of one activity for a user and sends files chosen for it through MessageSender.
 * initUIData takes the user id and a CacheSpaceMessage template from the intent and derives the
 * activity id from the template's uploadInfo. It finishes the activity when either id is empty,
 * then registers a receiver for the sending and sent broadcasts. That receiver adds a message to
 * the view while it is being sent and removes it once it is sent, limited to status 0, space type
 * 0 and message type 210 or 212. onActivityResult sends the first chosen file as type 210 for
 * request code 6, or as type 212 after a size check for codes 3 and 4.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ISpaceFileUploadPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceFileUploadView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 *  空间话题文件上传列表
 */
public class SpaceFileUploadPresenter extends BasePresenter3<SpaceFileUploadView<List<CacheSpaceMessage>>> implements ISpaceFileUploadPresenter<SpaceFileUploadView<List<CacheSpaceMessage>>> {

	/**
	 * Created in the constructor and registered in initUIData; onDestroy unregisters it and
	 * catches the exception thrown when the receiver was never registered.
	 */
	private BroadcastReceiver updateReceiver;

	/**
	 * Template message taken from the "cache_element" extra; each send overwrites its message
	 * type, so the same object is reused for every upload.
	 */
	private CacheSpaceMessage cacheElement;
	/**
	 * 20971520 bytes is 20 × 1024 × 1024, the largest file handleSelectedFiles will send.
	 */
	private final long maxFileSize = 20971520L;
	private String activityId;
	private String userId;

	public SpaceFileUploadPresenter() {
		super();
		// Default user id; initUIData overrides it when the intent carries "userId".
		userId = LoochaCookie.getLoochaUserId();
		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(BroadcastActions.ACTION_MESSAGE_SENDING.equals(action)){
					CacheSpaceMessage cacheElement = (CacheSpaceMessage) intent.getSerializableExtra("cache_element");
					// Uses the message carried in the broadcast, not the field; only status 0,
					// space type 0 and type 210 or 212 are added to the view.
					if (cacheElement != null && cacheElement.getStatus() == 0 &&
							cacheElement.getSpace_type() == 0 &&
							(cacheElement.getMessage_type() == 210 ||
									cacheElement.getMessage_type() == 212)) {
						getView().addMessage(cacheElement);
					}
				} else if(BroadcastActions.ACTION_MESSAGE_SENT.equals(action)){
					CacheSpaceMessage cacheElement = (CacheSpaceMessage) intent.getSerializableExtra("cache_element");
					if (cacheElement != null
							&& cacheElement.getStatus() == 0
							&& cacheElement.getSpace_type() == 0
							&& (cacheElement.getMessage_type() == 210 || cacheElement.getMessage_type() == 212)) {
						// Removal is by message id, so the sent message does not need to be the
						// same object that was added.
						getView().removeMessage(cacheElement.getMessage_id());
					}
				}
			}
		};
	}


	/**
	 * 处理选择视频的逻辑
	 */
	private void handleSelectedFiles(final Intent data) {
		ArrayList<CacheFile> selectedFiles = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
		if (selectedFiles != null && !selectedFiles.isEmpty()) {
			// Only the first selected file is considered; a file larger than maxFileSize shows a
			// toast and nothing is sent.
			final CacheFile selectedFile = selectedFiles.get(0);
			if (FileUtils.getFileSize(selectedFile.localPath) > maxFileSize) {
				ToastUtil.show(getContext(), R.string.learn_pa_video_too_lardge, Toast.LENGTH_SHORT, 1);
			} else {
				List list = new ArrayList<>();
				list.add(selectedFile);
				// Without a template from the intent, a file within the size limit is dropped
				// without any message.
				if (cacheElement != null) {
					cacheElement.setMessage_type(212);
					MessageSender.getInstance().sendMessage(cacheElement, list, null);
				}
			}
		}
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		return ProcessorFactory.getProcessor(ShareService.class).loadActivityPhotos
				(getPageIndex(), activityId, userId);
	}

	@Override
	public void initUIData() {
		int templateId = 0;
		Intent intent = getContext().getIntent();
		if (intent != null) {
			if (intent.hasExtra("userId")) {
				userId = intent.getStringExtra("userId");
			}
			if (intent.hasExtra("cache_element")) {
				cacheElement = (CacheSpaceMessage) intent.getSerializableExtra("cache_element");
				if (cacheElement != null && cacheElement.uploadInfo != null) {
					activityId = cacheElement.uploadInfo.activityId;
				}
			}

			if(intent.hasExtra("templateId")){
				templateId = intent.getIntExtra("templateId", 0);
			}
		}
		// finish() does not return from this method, so the rest of it still runs and the receiver
		// is registered even while the activity closes.
		if (TextUtils.isEmpty(activityId) || TextUtils.isEmpty(userId)) {
			getContext().finish();
		}
		super.initUIData();
		getView().setUserId(userId );
		getView().setTemplateId(templateId);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActions.ACTION_MESSAGE_SENDING);
		intentFilter.addAction(BroadcastActions.ACTION_MESSAGE_SENT);
		getContext().registerReceiver(updateReceiver, intentFilter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 6) {
			// Request code 6 expects a non-empty "_result_file_list" and a set cacheElement; only
			// the first file is sent, as type 210, with no size check.
			ArrayList<CacheFile> mVideos = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
			List cacheFiles = new ArrayList<>();
			cacheFiles.add(mVideos.get(0));
			cacheElement.setMessage_type(210);
			MessageSender.getInstance().sendMessage(cacheElement, cacheFiles, null);
		} else if (requestCode == 3 || requestCode == 4) {
			// handleSelectedFiles runs on this thread between showProgress and dismissProgress.
			getView().showProgress();
			handleSelectedFiles(data);
			getView().dismissProgress();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			getContext().unregisterReceiver(updateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> data) {
		List<CacheSpaceMessage> spaceList = (List<CacheSpaceMessage>) data.getEntity();
		if (spaceList != null) {
			// Any page other than "0" appends, page "0" replaces the list, and a null list changes
			// nothing.
			if (!"0".equals(getPageIndex())) {
				getView().setDataList(spaceList, true);
			} else {
				getView().setDataList(spaceList, false);
			}
		}

	}
}
