/*
 * Runs a recommended-info feed backed by the local SCHOOLMATE_URI table. Server pages are fetched
 * through RecommendInfoRepository.loadFromServer with the anchors maxId, minId, topMinId, topIndex
 * and bottomIndex, and these anchors are read back from the first and last rows each time the
 * cursor loader delivers data. On a first-page load, that loader callback also shows the new-item
 * count and starts a background read of the cached headline, which headHandler passes to the view.
 * A receiver is registered only for users who are not logged in; it reloads on SCHOOLMATE_REFRESH,
 * or when the network comes back while the cache is empty. Item actions open headline, profile,
 * detail, test or web screens, and each opened message id is refreshed in the repository on the
 * next onResume.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.appui.dialog.LayoutDialog;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendInfoRepository;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SchoolmateRecommandPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SchoolmateRecommandMvpView;
import com.teltano.loochadroid.circle.helper.ProfileLauncher;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.campus.SpeakMessage;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.adapter.AdapterRecommendInfo;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class SchoolmatePresenter extends BasePresenter3<SchoolmateRecommandMvpView>
		implements SchoolmateRecommandPresenter<SchoolmateRecommandMvpView>, AdapterRecommendInfo.ItemActionListener {

	boolean loggedIn = false;
	/**
	 * Paging anchors sent to the server: maxId, topIndex and topMinId come from the first cursor
	 * row, minId and bottomIndex from the last row, and all start as 0 or null until a non-empty
	 * cursor arrives.
	 */
	Long maxId = 0L;
	Long minId = 0L;
	Long topMinId = 0L;
	String topIndex = null;
	String bottomIndex = null;
	/**
	 * While true, the next non-empty first-page cursor skips the new-count banner; that cursor
	 * then clears it.
	 */
	boolean forceRefresh;
	/**
	 * Ids of messages the user opened, refreshed and cleared in onResume; the same id may be added
	 * more than once.
	 */
	List<String> readMessageIds = new ArrayList<>();

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// The statistics event depends on whether this is a first-page load.
		StatisticsAgentUtil.onEvent(getContext(),
				TextUtils.equals(getPageIndex(), String.valueOf(0)) ? "E_36_1_8" : "E_36_1_9");
		return ProcessorFactory.getProcessor(RecommendInfoRepository.class).loadFromServer(getPageIndex(),
				maxId, minId, topIndex, bottomIndex, topMinId);
	}

	/**
	 * Intentionally empty: the view gets its rows from cursorCallbacks, not from this result.
	 */
	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {

	}

	/**
	 * True when the last cursor had no rows; the connectivity branch of the receiver reloads only
	 * then.
	 */
	private boolean emptyCache = false;

	private void reloadData() {
		// Set before refreshData so the reload hides the new-count banner.
		forceRefresh = true;
		refreshData();
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), BroadcastActions.SCHOOLMATE_REFRESH)) {
				reloadData();
			} else if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (NetworkUtil.isNetworkAvailable(context) && emptyCache) {
					reloadData();
				}
			}
		}
	};

	private LoaderManager.LoaderCallbacks<Cursor> cursorCallbacks = new LoaderManager.LoaderCallbacks() {
		public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
			// A null or empty cursor only marks the cache as empty and leaves the view's cursor
			// alone.
			if (cursor != null && cursor.getCount() > 0) {
				emptyCache = false;
				if (TextUtils.equals(mPageIndex, String.valueOf(0))) {
					int count = ProcessorFactory.getProcessor(RecommendInfoRepository.class).getTotalCount();
					// A positive count is shown as a number; zero or less shows the
					// str_no_data_news text with 0.
					if (!forceRefresh) {
						if (count > 0) {
							getView().showNewsCount(count, null);
						} else {
							getView().showNewsCount(0, getContext().getString(R.string.str_no_data_news));
						}
					}
				}
				// The second argument is true for any page other than "0".
				getView().setCursor(cursor, !TextUtils.equals(mPageIndex, String.valueOf(0)));
				// Rows are sorted by _index ascending, so rows with _index 1.0, 2.0 and 3.0 give
				// topIndex "1.0" and bottomIndex "3.0"; a missing column keeps the old value.
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex("_max");
					if (columnIndex != -1) {
						maxId = cursor.getLong(columnIndex);
					}
					columnIndex = cursor.getColumnIndex("_index");
					if (columnIndex != -1) {
						topIndex = String.valueOf(cursor.getDouble(columnIndex));
					}
					columnIndex = cursor.getColumnIndex("_min");
					if (columnIndex != -1) {
						topMinId = cursor.getLong(columnIndex);
					}
				}
				if (cursor.moveToLast()) {
					int columnIndex = cursor.getColumnIndex("_min");
					if (columnIndex != -1) {
						minId = cursor.getLong(columnIndex);
					}
					columnIndex = cursor.getColumnIndex("_index");
					if (columnIndex != -1) {
						bottomIndex = String.valueOf(cursor.getDouble(columnIndex));
					}
				}
				forceRefresh = false;
			} else {
				emptyCache = true;
			}
			// The headline is reloaded on every first-page load, even when the cursor was empty.
			if (TextUtils.equals(String.valueOf(0), mPageIndex)) {
				LoochaExecutor.getInstance().execute(loadHeadRunnable);
			}
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			CursorLoader cursorLoader = new CursorLoader(getContext());
			cursorLoader.setUri(ProviderUris.SCHOOLMATE_URI);
			// No selection is set, so every row of the table is loaded, ordered by _index.
			cursorLoader.setSortOrder("_index");
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onCursorLoaded(loader, (Cursor) data);
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	};

	/**
	 * Kept so onDestroy can dismiss the guide if it is still showing.
	 */
	private Dialog guideDialog;

	@Override
	public void initUIData() {
		super.initUIData();
		// Makes the first cursor after setup skip the new-count banner.
		forceRefresh = true;
		restartLoader(R.id.id_schoolmate_content, null, cursorCallbacks);
		loggedIn = LoochaCookie.isLoginPass();
		// The receiver is unregistered before it is registered so it is not added twice; the
		// exception thrown when it was not registered is ignored.
		if (!LoochaCookie.isLoginPass()) {
			try {
				getContext().unregisterReceiver(networkReceiver);
			}catch (Exception ex){
			}
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BroadcastActions.SCHOOLMATE_REFRESH);
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			getContext().registerReceiver(networkReceiver, intentFilter);
		}
	}

	@Override
	public void jumpToHead(CacheSpeakMessage message) {
		CampusActivityManager.openInfoByIdWithType(getContext(),message.getType(),message.getClassifyId(),message.getTemplate());
	}

	@Override
	public void jumpToUserProfile(CacheSpeakMessage message) {
		// Word-message classifies open the same screen as a headline; otherwise a profile opens
		// only when anony is non-zero, and nothing happens for 0.
		if(SpaceMessage. IsWordMessage( ConvertUtil.stringToInt(message.getClassifyId()) )) {
			CampusActivityManager.openInfoByIdWithType(getContext(),message.getType(),message.getClassifyId(),message.getTemplate());
		}else if(message.anony != 0 ) {
			CacheUser _user =new CacheUser(message.userId,message.getName(),message.getAvatar());
			ProfileLauncher.launch(getContext(), _user);
		}
	}

	@Override
	public void jumpToDetail(CacheSpeakMessage message) {
		int _template_id = message.getType();
		// Recorded before navigating, so the message is refreshed when the screen resumes.
		readMessageIds.add(message.id);
		if(_template_id == 1||_template_id == 2||_template_id == 4){
			// Templates 1, 2 and 4 with message type 15, 17 or 18 take the interact-detail path;
			// all other message types open the message detail.
			boolean isAudio = message.getMessageType() == 17 ||
												message.getMessageType() == 18 ||
												message.getMessageType() == 15 ;
			if(isAudio){
				boolean isGlobe = TextUtils.equals(message.getClassifyId(), String.valueOf(1))
						|| TextUtils.equals(message.getClassifyId(), String.valueOf(23));
				// For classify "23", isGlobe is true and the last argument is always false, since
				// "23" is not "1".
				if (TextUtils.equals(message.getClassifyId(), "23")) {
					CampusActivityManager.openInteractDetail(getContext(), message.msgId, isGlobe, false,
							TextUtils.equals(message.getClassifyId(), String.valueOf(1)));
				} else {
					CampusActivityManager.openInteractDetailByClassify(getContext(), message.msgId, isGlobe,
							message.getClassifyId());
				}
			}else{
				CampusActivityManager.openMessageDetail(getContext(),message.getMessageType(),message.getSpaceType(),message.msgId, message.getSpaceOwnerId(),
							message.getMessageId(),message.mediaContent.photo_1_url,ConvertUtil.stringToInt(message.mediaContent.photo_1_w),
							ConvertUtil.stringToInt(message.mediaContent.photo_1_h),message.redirect, -1, message.getSpaceOwnerId(),
							message.isVideo(), TextUtils.equals(message.getClassifyId(), String.valueOf(1))
									|| TextUtils.equals(message.getClassifyId(), String.valueOf(23)));
			}

		}else if(_template_id == 3){
			CampusActivityManager.openFunnyTest(getContext(), message.msgId, message.getSpaceOwnerId(),
							message.userId , message.mediaContent.photo_1_url, message.redirect);
		}else{
			// When the type matches no branch above, getTemplate() chooses between the web view
			// (template 4) and the message detail.
			if(message.getTemplate() == 4){
				Intent intent = new Intent(getContext(),ActWebView.class);
				intent.putExtra("intent_url", message.redirect);
				CampusActivityManager.startActivityWithCheck(getContext(), intent);
			}else {
				CampusActivityManager.openMessageDetail(getContext(),message.getMessageType(),message.getSpaceType(),message.msgId, message.getSpaceOwnerId(),message.getMessageId(),message.mediaContent.photo_1_url,
						 ConvertUtil.stringToInt(message.mediaContent.photo_1_w), ConvertUtil.stringToInt(message.mediaContent.photo_1_h),
								message.redirect, -1, message.getSpaceOwnerId(),
						message.isVideo(), TextUtils.equals(message.getClassifyId(), String.valueOf(1))
								|| TextUtils.equals(message.getClassifyId(), String.valueOf(23)));
			}

		}
	}

	private Runnable loadHeadRunnable = new Runnable() {
		// Runs on LoochaExecutor off the calling thread; null is sent as well, so the view can
		// clear its head area.
		public void run() {
			SpeakMessage element = null;
			element = ProcessorFactory.getProcessor(RecommendInfoRepository.class).
					getCachedHeadline();
			if(element != null) {
				CacheSpeakMessage message = new CacheSpeakMessage();
				message.parserElement(element);
				headHandler.obtainMessage(1, message).sendToTarget();
			}else{
				headHandler.obtainMessage(1, null).sendToTarget();
			}
		}
	};

	/**
	 * The no-argument Handler is bound to the looper of the thread that creates the presenter, so
	 * setHeadViewData runs there and not on the executor.
	 */
	private Handler headHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					CacheSpeakMessage message = null;
					if(msg.obj != null) {
						message = (CacheSpeakMessage) msg.obj;

					}
					getView().setHeadViewData(message);
					break;
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Each opened message is refreshed through refreshByGenId, and forceRefresh then makes the
		// next first-page cursor skip the banner.
		if (!readMessageIds.isEmpty()) {
			for (String msgId : readMessageIds) {
				ProcessorFactory.getProcessor(RecommendInfoRepository.class).refreshByGenId(msgId);
			}
			readMessageIds.clear();
			forceRefresh = true;
		}
		// The guide is offered only while the parent view is visible.
		if(getView().isParentVisible()){
			showSchoolmateGuide();
		}
	}

	public void showSchoolmateGuide(){
		// The flag is saved before the dialog is shown, so the guide appears once for as long as
		// the preference is kept.
		if(!PreferenceUtil.getBoolean(getContext(),"has_show_schoolmate_use_guide_flag")) {
			PreferenceUtil.putBoolean(getContext(),"has_show_schoolmate_use_guide_flag",true);
			guideDialog = new LayoutDialog(getContext(), R.layout.layout_schoolmate_guide);
			guideDialog.show();

		}
	}
	@Override
	public void onDestroy() {
		// For a logged-in user the receiver was never registered, so unregisterReceiver throws and
		// the catch absorbs it.
		try {
			if(networkReceiver != null) {
				getContext().unregisterReceiver(networkReceiver);
			}
			if(guideDialog != null && guideDialog.isShowing()){
				guideDialog.dismiss();
			}
		}catch (Exception e){

		}
		super.onDestroy();
	}

	@Override
	public boolean showHotArea() {
		return false;
	}
}
