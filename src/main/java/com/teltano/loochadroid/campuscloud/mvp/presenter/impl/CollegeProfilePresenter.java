/*
 * Loads a college's space message and lets the user open its images in a gallery. initUIData reads
 * the school group and group ids from the launching intent and restarts CollegeProfileLoader,
 * which fetches the message through AreaListRequest. onProfileLoaded keeps the message in
 * spaceMessage and shows it. openFile reads that stored message later, so before a successful load
 * it does nothing.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.MContents;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.AreaListRequest;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CollegeProfileContract;
import com.teltano.loochadroid.campuscloud.mvp.view.CollegeProfileView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;

public class CollegeProfilePresenter extends BasePresenter2<CollegeProfileView> implements CollegeProfileContract<CollegeProfileView> {

	String groupId;
	String schoolGroupId;

	/**
	 * Set only by a successful load; null until then.
	 */
	CacheSpaceMessage spaceMessage;

	private CacheSpaceMessage getSpaceMessage() {
		return spaceMessage;
	}

	private void onProfileLoaded(Loader<EntityWrapper<CacheSpaceMessage>> loader, EntityWrapper<CacheSpaceMessage> wrapper) {
		destroyLoader(loader.getId());
		// A null wrapper or any status other than "0" leaves the previous message and the view
		// untouched.
		if (wrapper != null && TextUtils.equals(wrapper.getStatusCode(), "0")) {
			spaceMessage = wrapper.getEntity();
			getView().showProfile(spaceMessage);
		}
	}

	@Override
	public void openFile(SyncFile syncFile, int startX, int startY, int viewWidth, int viewHeight) {
		CacheSpaceMessage spaceMessage = getSpaceMessage();
		if (spaceMessage != null) {
			SpaceContent currentSpaceContent = spaceMessage.getMessage_content();
			if (currentSpaceContent != null) {
				MContents currentContents = currentSpaceContent.mMContents;
				if (currentContents != null && currentContents.contentList != null && !currentContents.contentList.isEmpty()) {
					// Builds the gallery list in content order. Type 7 items whose file type is 3
					// or 5 become entries, and type 34 items become local entries built from their
					// message text.
					ArrayList<CacheFile> data = new ArrayList<CacheFile>();
					int position = 0;
					for (MContent currentContent : currentContents.contentList) {
						int contentType = ConvertUtil.stringToInt(currentContent.getType());
						if (7 == contentType) {
							SyncFile base = (SyncFile) currentContent.getBase();
							if (base != null) {
								int fileType = ConvertUtil.stringToInt(base.type);
								if (3 == fileType || 5 == fileType) {
									CacheFile cacheFile = new CacheFile(base.local_uri, base);
									data.add(cacheFile);
									// Records the tapped file's index among gallery entries, not
									// among all contents. E.g. for contents [type 7 file A, type
									// 34, type 7 file B], tapping B gives three entries and
									// position 2. With no match the gallery opens at index 0.
									if (TextUtils.equals(cacheFile.syncFile.file_id, syncFile.file_id)) {
										position = data.size() - 1;
									}
								}
							}
						} else if (34 == contentType) {
							CacheFile cacheFile = CacheFile.createLocalCacheFile(currentContent.getMessage(), 3, null);
							data.add(cacheFile);
						}
					}
					// Nothing opens if no content item qualified. The tap's start coordinates and
					// view size are passed through as the scaleStart extras.
					if (!data.isEmpty()) {
						Intent intent = new Intent(getContext(), ActPhotoGallery.class);
						intent.putExtra("cacheFileList", data);
						intent.putExtra("pic_index", position);
						intent.putExtra("scaleStartX", startX);
						intent.putExtra("scaleStartY", startY);
						intent.putExtra("scaleStartViewWidth", viewWidth);
						intent.putExtra("scaleStartViewHeight", viewHeight);
						CampusActivityManager.startActivityWithCheck(getContext(), intent);
					}
				}
			}
		}
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
		// Without a launching intent the screen is finished instead of loading.
		if (intent != null) {
			schoolGroupId = intent.getStringExtra("school_group_id");
			groupId = intent.getStringExtra("group_Id");

			Bundle bundle = new Bundle();
			bundle.putString("school_group_id", schoolGroupId);
			// String.valueOf turns a missing group id into the text "null" rather than a null
			// value.
			bundle.putString("group_Id", String.valueOf(groupId));
			restartLoader(R.id.id_college_profile, bundle, new CollegeProfileLoader(getContext(), this));

		} else
			getContext().finish();
	}

	static class CollegeProfileLoader extends HTTPDataLoader {
		public CollegeProfileLoader(Context context, CollegeProfilePresenter presenter) {
			super(context, presenter);
		}

		/**
		 * Reads both ids back from the bundle set in initUIData. The returned message reaches
		 * onProfileLoaded inside an EntityWrapper.
		 */
		public CacheSpaceMessage loadProfile() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle bundle = getBundleArgs();
			String aqUid = bundle.getString("school_group_id");
			String groupId = bundle.getString("group_Id");

			return ProcessorFactory.getInstance(AreaListRequest.class).getSpaceMessage(aqUid, groupId);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return loadProfile();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			((CollegeProfilePresenter) getPresenter()).onProfileLoaded(loader, data);
		}

	}

}
