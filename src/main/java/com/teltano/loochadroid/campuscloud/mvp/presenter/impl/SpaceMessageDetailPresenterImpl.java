/*
 * Drives a space-message detail screen: it loads the message's compete detail over HTTP, submits
 * prefer votes and score bets, and opens a matching PK editor. Each network action puts the
 * presenter's messageId, and the user id or score where needed, into a Bundle and restarts a
 * loader under a fixed resource id. The loader's onLoadFinished calls back into the presenter,
 * which destroys that loader by id. A broadcast receiver is registered in initUIData and
 * unregistered in onDestroy, and it triggers reloadDetail when an update names this message, so
 * initUIData must run before onDestroy. Creating the cache bean also starts a detail reload.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PkMessageDetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.PkMessageDetailView;
import com.teltano.loochadroid.campuscloud.ui.ActPKEditorForAudio;
import com.teltano.loochadroid.campuscloud.ui.ActPKEditorForMusic;
import com.teltano.loochadroid.campuscloud.ui.ActPKEditorForVideo;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor2;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;

import java.net.ConnectException;

public class SpaceMessageDetailPresenterImpl extends BaseSpacePresenter<CacheSpaceMessage, PkMessageDetailView<CacheSpaceMessage>> implements
		PkMessageDetailPresenter<CacheSpaceMessage, PkMessageDetailView<CacheSpaceMessage>> {

	/**
	 * Becomes true once a detail load finishes, whatever its result; setDetailLoaded lets the view
	 * reset it.
	 */
	boolean detailLoaded = false;

	MessageUpdateReceiver messageReceiver;

	/**
	 * Listens for ACTION_MESSAGE_UPDATED and reloads only when both ids are non-null and the extra
	 * equals this presenter's messageId. Updates for other messages, or updates that arrive before
	 * messageId is set, are ignored.
	 */
	class MessageUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message_id = intent.getStringExtra("message_id");
			if (messageId != null && message_id != null && message_id.equals(messageId)) {
				reloadDetail();
			}
		}
	};

	@Override
	public void initUIData() {
		super.initUIData();
		messageReceiver = new MessageUpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActions.ACTION_MESSAGE_UPDATED);
		// Pairs with unregisterReceiver in onDestroy, which expects messageReceiver to have been
		// created here first.
		getContext().registerReceiver(messageReceiver, intentFilter);
	}

	/**
	 * Background loader that asks ShareService to load the compete detail for the message id in
	 * its Bundle args. It returns no data, so only completion is reported to the presenter.
	 */
	static class CompleteDetailLoader extends HTTPDataLoader<Void, SpaceMessageDetailPresenterImpl> {

		public CompleteDetailLoader(Context context, SpaceMessageDetailPresenterImpl presenter) {
			super(context, presenter);
		}

		public Void loadCompleteDetail() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle bundle = getBundleArgs();
			String messageId = bundle.getString("message_id");
			ProcessorFactory.getInstance(ShareService.class).loadCompete(messageId);
			return null;
		}

		@Override
		public Void doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return loadCompleteDetail();
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
			getPresenter().onLoadDetailDone(loader);
		}

	}

	@Override
	public void reloadDetail() {
		Bundle bundle = new Bundle();
		bundle.putString("message_id", messageId);
		// Every reload uses the single id load_compete_detail, and onLoadDetailDone destroys the
		// loader by that same id.
		restartLoader(R.id.load_compete_detail, bundle, new CompleteDetailLoader(getContext(), this));
	}

	/**
	 * Runs for every finished detail load, because the loader passes on no result. It frees the
	 * loader id and marks the detail as loaded.
	 */
	public void onLoadDetailDone(Loader<EntityWrapper<Void>> loader) {
		destroyLoader(loader.getId());
		detailLoaded = true;
	}

	/**
	 * Sends a prefer vote for message_id by userId through ShareService.voteCompete. onPreferDone
	 * only destroys the loader, so the view gets no callback from this path.
	 */
	static class PreferLoader extends HTTPDataLoader<Void, SpaceMessageDetailPresenterImpl> {

		public PreferLoader(Context context, SpaceMessageDetailPresenterImpl presenter) {
			super(context, presenter);
		}

		public Void submitPrefer() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle bundle = getBundleArgs();
			String messageId = bundle.getString("message_id");
			String currentUserId = bundle.getString("userId");
			ProcessorFactory.getInstance(ShareService.class).voteCompete(messageId, currentUserId);
			return null;
		}

		@Override
		public Void doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return submitPrefer();
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
			getPresenter().onPreferDone(loader);
		}

	}

	@Override
	public void preferMessage(String currentUserId) {
		PreferLoader preferLoader = new PreferLoader(getContext(), this);
		Bundle bundle = new Bundle();
		bundle.putString("message_id", messageId);
		bundle.putString("userId", currentUserId);
		restartLoader(R.id.id_button_prefer, bundle, preferLoader);
	}

	/**
	 * Passes the score string unchanged to ShareService.betCompete, together with the message and
	 * user ids. On completion, onBetDone only frees the loader.
	 */
	static class BetScoreLoader extends HTTPDataLoader<Void, SpaceMessageDetailPresenterImpl> {

		public BetScoreLoader(Context context, SpaceMessageDetailPresenterImpl presenter) {
			super(context, presenter);
		}

		public Void submitBetScore() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle bundle = getBundleArgs();
			String messageId = bundle.getString("message_id");
			String currentUserId = bundle.getString("userId");
			String betScore = bundle.getString("score");
			ProcessorFactory.getInstance(ShareService.class).betCompete(messageId, currentUserId, betScore);
			return null;
		}

		@Override
		public Void doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return submitBetScore();
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
			getPresenter().onBetDone(loader);
		}

	}

	@Override
	public void betScore(String currentUserId, String score) {
		BetScoreLoader betScoreLoader = new BetScoreLoader(getContext(), this);
		Bundle bundle = new Bundle();
		bundle.putString("message_id", messageId);
		bundle.putString("userId", currentUserId);
		bundle.putString("score", score);
		restartLoader(R.id.id_bet_score, bundle, betScoreLoader);
	}

	@Override
	public void setDetailLoaded(boolean detailLoaded) {
		this.detailLoaded = detailLoaded;
	}

	public void onPreferDone(Loader<EntityWrapper<Void>> loader) {
		destroyLoader(loader.getId());
	}

	public void onBetDone(Loader<EntityWrapper<Void>> loader) {
		destroyLoader(loader.getId());
	}

	@Override
	public void openPkEditor() {
		// Picks the editor by content kind in priority order: a music count above zero, then a
		// non-empty voice_url, then a video count above zero, else images. For example, a message
		// with both music and video opens the music editor.
		CacheSpaceMessage cacheSpaceMessage = (CacheSpaceMessage) getCacheElement();
		if (cacheSpaceMessage != null) {
			SpaceContent originalSpaceContent = cacheSpaceMessage.getMessage_content();
			if (originalSpaceContent != null) {
				Intent intent = new Intent();
				String sendSelection = null;
				if (originalSpaceContent.getMusic_count() > 0) {
					//音乐
					intent.setClass(getContext(), ActPKEditorForMusic.class);
					sendSelection = "selection_music";
				} else if (!TextUtils.isEmpty(originalSpaceContent.voice_url)) {
					//语音
					intent.setClass(getContext(), ActPKEditorForAudio.class);
					sendSelection = "selection_image";
				} else if (originalSpaceContent.getVideo_count() > 0) {
					//视频
					intent.setClass(getContext(), ActPKEditorForVideo.class);
				} else {
					//图片
					intent.setClass(getContext(), ActPKEditorForAudio.class);
					sendSelection = "selection_image";
				}
				intent.putExtra("space_type", String.valueOf(0));
				intent.putExtra("message_type", String.valueOf(4000));
				intent.putExtra("owner_id", LoochaCookie.getLoochaUserId());
				intent.putExtra("cache_element", cacheSpaceMessage);
				// The video branch leaves sendSelection null, so the video editor gets no
				// send_selection extra.
				if (sendSelection != null) {
					intent.putExtra("send_selection", sendSelection);
				}
				CampusActivityManager.startActivityWithCheck(getContext(), intent);
			}
		}
	}




	@Override
	public boolean isDetailLoaded() {
		return detailLoaded;
	}

	@Override
	protected Uri getContentUri() {
		return ProviderUris.SPACE_MESSAGE_URI;
	}

	@Override
	protected CacheSpaceBase createCacheBean() {
		return createCacheMessage();
	}

	@Override
	protected Class getProcessorClass() {
		return SpaceMessageProcessor2.class;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContext().unregisterReceiver(messageReceiver);
	}

	/**
	 * Besides building an empty bean, this restarts the detail load, so each call from
	 * createCacheBean also starts a network fetch.
	 */
	protected CacheSpaceMessage createCacheMessage() {
		reloadDetail();
		return new CacheSpaceMessage();
	}
}
