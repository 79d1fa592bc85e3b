/*
 * Shows a group's announcement list and lets the user publish a new announcement. initUIData reads
 * the group owner id, input limit, user id and from_notice flag from the launching intent. The
 * owner id then feeds the list request, the publish intent and the message built for sending.
 * Publishing opens ActTextSend with request code 7. onActivityResult takes the returned text and
 * restarts a SendTextLoader under R.id.id_send. That loader sends the text through ShareService
 * and hands the result to handleSendResult, which adds it to the view. Here page "0" is the first
 * page.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActTextSend;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IGroupAnnouncePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupAnnounceView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.adapter.GroupCardHelper;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class GroupAnnouncePresenter extends BasePresenter3<GroupAnnounceView> implements IGroupAnnouncePresenter<GroupAnnounceView> {

	/**
	 * Set from the "space_owner_id" extra; if that extra is absent it stays null and is passed
	 * as-is to the list request, the publish intent and the group card.
	 */
	private String spaceOwnerId;
	/**
	 * Stays -1 when the intent has no "input_limit"; the value is forwarded unchanged to the text
	 * editor.
	 */
	private int inputLimit = -1;

	/**
	 * 创建存储对象
	 */
	public CacheSpaceMessage buildSpaceMessage() {
		CacheSpaceMessage cacheSpaceMessage = new CacheSpaceMessage(false);
		// Space type 5 and message type 2002 are the same values the publish intent sends as
		// strings, so the editor and the message that is finally sent agree.
		cacheSpaceMessage.setSpace_type(5);
		cacheSpaceMessage.setMessage_type(2002);
		cacheSpaceMessage.setOwner_id(spaceOwnerId);
		return cacheSpaceMessage;
	}

	@Override
	public void onViewClick(int viewId) {
		switch (viewId) {
			case R.id.id_publish:
				StatisticsAgentUtil.onEvent(getContext(), "E_15_15_1");
				Intent textSend = new Intent(getContext(), ActTextSend.class);
				textSend.putExtra("for_other", true);
				textSend.putExtra("page_name", "P_15_19");
				textSend.putExtra("space_owner_id", spaceOwnerId);
				textSend.putExtra("space_type", String.valueOf(5));
				textSend.putExtra("message_type", String.valueOf(2002));
				textSend.putExtra("enterprise_id", "1");
				textSend.putExtra("space_title", getContext().getResources().getString(R.string.group_announcement, getContext().getString(R.string.publish)));
				textSend.putExtra("input_limit", inputLimit);
				// Request code 7 is the value onActivityResult checks before it sends the returned
				// text.
				CampusActivityManager.startActivityForResult(getContext(), textSend, 7);
				break;
			case R.id.id_group:
				GroupCardHelper.openGroupCard(getContext(), spaceOwnerId);
				break;
		}
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		return ProcessorFactory.getProcessor(ShareService.class).loadGroupMessages
				(getPageIndex(), spaceOwnerId);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		String userId = "";
		Intent data = getContext().getIntent();
		boolean fromNotice = false;
		if (data != null) {
			if (data.hasExtra("space_owner_id")) {
				spaceOwnerId = data.getStringExtra("space_owner_id");
			}
			if (data.hasExtra("input_limit")) {
				inputLimit = data.getIntExtra("input_limit", -1);
			}
			if (data.hasExtra("userId")) {
				userId = data.getStringExtra("userId");
			}
			if (data.hasExtra("from_notice")) {
				fromNotice = data.getBooleanExtra("from_notice", false);
			}
		}
		// Called even when the intent is null, in which case userId is "" and fromNotice is false.
		getView().setUserInfo(userId, fromNotice);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 7 && resultCode == Activity.RESULT_OK && data != null) {
			String inputText = data.getStringExtra("input_text");
			// A null or empty text sends nothing.
			if (!TextUtils.isEmpty(inputText)) {
				Bundle args = new Bundle();
				args.putString("input_text", inputText);
				args.putSerializable("cacheContent", buildSpaceMessage());
				// The text and the prepared message travel in the Bundle, and
				// SendTextLoader.sendContent reads them back by the same keys.
				restartLoader(R.id.id_send, args, new GroupAnnouncePresenter.SendTextLoader(getContext(), this));
			}
		}
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> data) {
		// The entity is cast unchecked to a list of messages.
		List<CacheSpaceMessage> list = (List<CacheSpaceMessage>) data.getEntity();
		if (list != null) {
			if ("0".equals(getPageIndex())) {
				if (list.isEmpty()) {
					getView().showNoData("");
				}
				// On page "0" the list is set with append false, even when it is empty and the
				// no-data view is already shown; later pages append to the list.
				getView().setDataList(list, false);
			} else {
				getView().setDataList(list, true);
			}
		} else if ("0".equals(getPageIndex())) {
			getView().showNoData("");
		}
	}

	/**
	 * Destroys the finished loader by its id, then adds the sent message only when one came back;
	 * with a null entity the loading view is not dismissed here.
	 */
	void handleSendResult(Loader<EntityWrapper<CacheSpaceMessage>> data, EntityWrapper<CacheSpaceMessage> result) {
		destroyLoader(data.getId());
		if (result.getEntity() != null) {
			getView().dismissDataLoadingView();
			getView().addMessage(result.getEntity());
		}
	}

	/**
	 * Background loader for a single text post: doHTTPDataLoadingTask calls sendContent, and
	 * onLoadFinished routes the result to handleSendResult when getPresenter() is not null.
	 */
	static class SendTextLoader extends HTTPDataLoader {
		public SendTextLoader(Context context, GroupAnnouncePresenter groupAnnouncePresenter) {
			super(context, groupAnnouncePresenter);
		}

		public CacheSpaceMessage sendContent() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle args = getBundleArgs();
			String inputText = args.getString("input_text");
			CacheSpaceMessage cacheContent = (CacheSpaceMessage) args.getSerializable("cacheContent");
			MContent mContent = new MContent();
			mContent.setMessage(inputText);
			// The whole text goes out as one MContent of type "0".
			mContent.setType(String.valueOf(0));

			List<MContent> mContents = new ArrayList<>();
			mContents.add(mContent);

			return ProcessorFactory.getProcessor(ShareService.class).sendSpaceMessage
					(cacheContent, mContents);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return sendContent();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			if (this.getPresenter() != null) {
				((GroupAnnouncePresenter) this.getPresenter()).handleSendResult(loader, data);
			}
		}
	}
}
