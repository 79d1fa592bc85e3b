/*
 * Presents one theme classify's message page. initUIData reads the classify id, type and
 * subscription flag from the intent, shows or hides the top bar, starts a cursor loader for the
 * classify row that fills the header, and registers a receiver for upload-status broadcasts. The
 * main list comes through two paths from BaseListPresenter: a local query over SPEAK_MESSAGE_URI
 * filtered by the classify, and a paged network load whose source follows the visibility flag. A
 * second cursor loader shows hot posts once per presenter. Taps go through handleAction to
 * publish, subscribe or open the announcement, and list items open detail, profile or
 * classify-move flows.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCircleAnnounceDetail;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupTypePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SmallClassifyListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.model.CacheSpeakMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.campuscloud.mvp.view.ThemeMessageListView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ThemeMessageListPresenter;
import com.teltano.loochadroid.campuscloud.task.GroupTypeSelectLoader;
import com.teltano.loochadroid.campuscloud.ui.ActSendTuCao;
import com.teltano.loochadroid.campuscloud.ui.ActThemeTopicEditor;
import com.teltano.loochadroid.circle.helper.ProfileLauncher;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.adapter.AdapterRecommendInfo;
import com.teltano.loochadroid.ui.forbid.MessageAdminAction;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

/**
 * A single instance serves the view, the adapter's item actions (jumpToDetail, jumpToHead,
 * jumpToUserProfile) and the group-type callback onGroupTypeSaved.
 */
public class ThemeMessageListPresenterImpl extends BaseListPresenter<ThemeMessageListView> implements GroupTypePresenter<ThemeMessageListView>, SmallClassifyListPresenter<ThemeMessageListView>, ThemeMessageListPresenter<ThemeMessageListView>, AdapterRecommendInfo.ItemActionListener {

	/**
	 * In this class only onVisibilityChanged writes it, so it stays false until the first
	 * visibility event, and any network page before then comes from MessageService.
	 */
	protected boolean useSchoolmateSource;
	/**
	 * The intent's "infoId" string, or null if there is no intent. It is the selection argument of
	 * every cursor query here, and it is parsed to a long for the subscribe and publish extras.
	 */
	String classifyId;
	Integer type;
	/**
	 * The loaded classify row, null until classifyLoader delivers one; every reader checks it for
	 * null first.
	 */
	CacheSmallClassify classify;
	private boolean needsInitialLoad = true;
	/**
	 * Loads this classify's hot rows from HOT_MESSAGE_URI, with flag 2 and _hot 1, highest _top
	 * first. classifyId is read when the loader is created, so initUIData must have set it before
	 * loadHotPosts runs.
	 */
	LoaderManager.LoaderCallbacks<Cursor> hotPostsLoader = new LoaderManager.LoaderCallbacks<Cursor>(){

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			CursorLoader loader = new CursorLoader(getContext());
			loader.setUri(ProviderUris.HOT_MESSAGE_URI);
			loader.setSelection("_small_classify_id =? and _flag=2 and _hot = 1 ");
			loader.setSelectionArgs(new String[]{classifyId});
			loader.setSortOrder("_top DESC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader loader, Cursor cursor) {
			onCursorLoaded(loader,cursor);
		}

		@Override
		public void onLoaderReset(Loader loader) {

		}

		public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
			// An empty cursor is not bound, so the view keeps its earlier rows. The third
			// changeCursor flag is true here, where the local-query path passes false.
			if (data != null && data.moveToFirst()) {
				getView().changeCursor(data,false,true);
			}
		}
	};
	/**
	 * Taken from the intent's is_subscription extra, false if absent; it is read only when the
	 * classify row loads, to force the subscribed header.
	 */
	private boolean subscribed;
	/**
	 * Loads the single SMALL_CLASSIFY_URI row whose _id is classifyId, which feeds both the header
	 * and the classify field.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> classifyLoader = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			CursorLoader loader = new CursorLoader(getContext());
			loader.setUri(ProviderUris.SMALL_CLASSIFY_URI);
			loader.setSelection("_id =? ");
			loader.setSelectionArgs(new String[] { classifyId});
			return loader;
		}

		@Override
		public void onLoadFinished(Loader loader, Cursor cursor) {
			onCursorLoaded(loader,cursor);
		}

		@Override
		public void onLoaderReset(Loader arg0) {
		}

		public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
			if (data != null && data.moveToFirst()) {
				// A new object is built on each delivery, so a reloaded row replaces classify
				// completely instead of being merged into it.
				classify = new CacheSmallClassify();
				classify.fromCursor(data);
				// The first flag is true only when classifyId is the string "1".
				getView().updateHeader(
						TextUtils.equals(classifyId,String.valueOf(1)),
						classify.name, classify.des,
						String.valueOf(classify.scount),
						String.valueOf(classify.mcount), classify.icon,
						classify.background
				);
				// setHeaderInfo receives vCount where updateHeader received scount; both receive
				// mcount and the description.
				getView().setHeaderInfo(
						String.valueOf(classify.vCount),
						String.valueOf(classify.mcount), classify.des,
						classify.announceMessage
				);

				// The header shows subscribed when the row's subcribe value is 1 or the launching
				// intent passed is_subscription; a null subcribe only falls back to the intent
				// flag.
				if (classify.subcribe != null
						&& classify.subcribe.intValue() == 1||subscribed) {
					getView().showSubscribed();
				}
			}
		}
	};

	/**
	 * Called from both onVisibilityChanged and switchList; whichever runs first starts the loader.
	 */
	private void loadHotPosts(){
		// The hot-post loader runs once per presenter; later visibility changes skip it because
		// the flag is cleared after the first restart.
		if(needsInitialLoad) {
			restartLoader(R.id.id_load_cache_data, null, hotPostsLoader);
			needsInitialLoad = false;
		}
	}

	/**
	 * group_Id is classifyId parsed to a long and select_type is 1. GroupTypeSelectLoader gets
	 * this presenter as its GroupTypePresenter, and onGroupTypeSaved handles the result.
	 */
	public void subscribe() {
		Bundle args = new Bundle();
		args.putLong("group_Id", ConvertUtil.stringToLong(classifyId));
		args.putInt("select_type", 1);
		restartLoader(
				R.id.id_subcribe_smallclassify,
				args,
				new GroupTypeSelectLoader(getContext(), this)
		);
	}

	@Override
	public void handleAction(int actionId) {
		// Action ids not listed here fall through without effect.
		switch (actionId) {
			case R.id.id_publish: {/**发表按钮事件*/
				Intent intent = new Intent();
				// Classify ids 1 and 23 open the theme topic editor; every other id opens
				// ActSendTuCao.
				if (TextUtils.equals(classifyId,String.valueOf(1L)) || TextUtils.equals(classifyId,String.valueOf(23L))) {
					intent.setClass(getContext(), ActThemeTopicEditor.class);
				} else {
					intent.setClass(getContext(), ActSendTuCao.class);
				}
				// The classify row may not have loaded yet, so the template extra is left out
				// until it has.
				if(classify!=null){
					intent.putExtra("_template", classify.template);
				}
				// The tag extra is classifyId parsed as a long through ConvertUtil.
				intent.putExtra("tag", ConvertUtil.stringToLong(classifyId));
				// beforePublish runs on the view before the editor activity starts.
				getView().beforePublish();
				CampusActivityManager.startActivity(getContext(), intent);
				StatisticsAgentUtil.onEvent(getContext(),"E_36_7_6");
				break;
			}
			case R.id.id_subscription: { /**订阅大家圈*/
				StatisticsAgentUtil.onEvent(getContext(),"E_36_2_1");
				subscribe();
				break;
			}
			// Announcement tap: nothing happens until the classify row has loaded, because the
			// announcement id comes from it; owner_id is always sent as "0".
			case R.id.id_text:{
				if(classify!=null){
					//跳转公告详情
					Intent intent = new Intent(getContext(),ActCircleAnnounceDetail.class);
					intent.putExtra("message_id",String.valueOf(classify.announceId));
					intent.putExtra("owner_id",String.valueOf(0));
					CampusActivityManager.startActivity(getContext(),intent);
                    StatisticsAgentUtil.onEvent(getContext(),"E_36_7_4");
				}
				break;
			}
		}
	}

	@Override
	public void onGroupTypeSaved(Loader loader, EntityWrapper wrapper) {
		// The subscribe loader is destroyed before the result is handled, so each tap starts a
		// fresh request through restartLoader.
		destroyLoader(loader.getId());
		// wrapper is read without a null check, so the loader must always deliver a wrapper here.
		if (TextUtils.equals(wrapper.getStatusCode(), "0")) {
			getView().showSubscribed();
			ToastUtil.show(
					getContext(),
					R.string.str_subcribe_sucess,
					Toast.LENGTH_SHORT, 1
			);
		} else {
			// Failure is toasted only for a logged-in user.
			if (LoochaCookie.isLoginPass()) {
				ToastUtil.show(
						getContext(),
						R.string.str_action_failed,
						Toast.LENGTH_SHORT, 1
				);
			}
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// The visibility flag also picks the data source in doNetDataLoadingTask, so it must be
		// set before refreshData can run below.
		useSchoolmateSource = visible;
		// Hot posts are started only when the page becomes visible, never when it is hidden.
		if(visible) {
			loadHotPosts();
		}
		// A refresh runs on every visibility change, shown or hidden, but only while the adapter
		// exists and holds no rows; a null adapter skips it.
		if (getView().getCurrentAdapter()!=null&&getView().getCurrentAdapter().getCount() == 0) {
			refreshData();
		}
	}

	@Override
	public Object doNetDataLoadingTask()
			throws ConnectException, HttpException, HttpRequestStatusException {
		// True selects CacheSpeakMessageProcessor, false selects MessageService; both page with
		// the same index and classifyId.
		if(useSchoolmateSource) {
			return ProcessorFactory.getProcessor(CacheSpeakMessageProcessor.class).loadPage(getPageIndex(), classifyId);
		}else {
			return ProcessorFactory.getProcessor(MessageService.class).fetchClassifySpeaks(
					getPageIndex(),
					classifyId
			);
		}
	}

	/**
	 * Same classify and flag 2 filter as the hot-post loader, but without the _hot test, so every
	 * flag-2 message of the classify is listed; the one ? is filled by
	 * getLocalDBQuerySelectionArgs.
	 */
	@Override
	public String getLocalDBQuerySelection() {
		return "_small_classify_id =? and _flag=2";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		return new String[]{ classifyId };
	}

	/**
	 * Rows with the highest _top come first, then rows in ascending _status.
	 */
	@Override
	public String getLocalDBQuerySortOrder() {
		return "_top DESC ,_status ASC ";
	}

	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.SPEAK_MESSAGE_URI;
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
		if(intent!=null) {
			// Must be set before the loaders below are started, since both read classifyId when
			// they create their loader.
			classifyId = intent.getStringExtra("infoId");
			// type defaults to 0 when the extra is absent, so actions stay visible; only type 4
			// hides them.
			type = intent.getIntExtra("type", 0);
			subscribed = intent.getBooleanExtra("is_subscription",false);
		}

		// If the intent is null, type stays null and unboxing it here throws.
		if(type!=4){
			getView().setTopbarVisibility(View.VISIBLE);
		}else{
			getView().setTopbarVisibility(View.GONE);
		}

		getView().setClassifyId(classifyId);

		// Loading the classify row fills the header and supplies classify, which publish,
		// announcement taps and message detail jumps read.
		restartLoader(R.id.id_schoolmate_content,null,classifyLoader);
		// Registration failures are only logged; onDestroy unregisters in the same guarded way, so
		// a receiver that was never registered does not crash teardown.
		try{
			IntentFilter filter = new IntentFilter();
			filter.addAction(BroadcastActions.ACTION_UPLOAD_STATUS);
			getContext().registerReceiver(uploadReceiver,filter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Always true, so the hot area is offered for every classify.
	 */
	@Override
	public boolean showHotArea() {
		return true;
	}

	@Override
	public void jumpToDetail(CacheSpeakMessage message) {
		// Type 3 opens the vote detail; other types branch on message type and template.
		switch (message.getType()) {
			case 3:
				CampusActivityManager.startVoteDetail(getContext(),message.msgId,message.getSpaceOwnerId(),String.valueOf(message.userId),message.mediaContent.photo_1_url,message.redirect);
				break;
			default:{
				// Message types 15, 17 and 18 open the topic detail; others open a web view for
				// template 4 or the message detail.
				if(message.getMessageType() != 17 && message.getMessageType() != 18 && message.getMessageType() != 15) {
					if(message.getTemplate()== 4){
						// Template 4 messages open their redirect URL in ActWebView instead of a
						// native detail screen.
						Intent intent = new Intent(getContext(),ActWebView.class);
						intent.putExtra("intent_url",message.redirect);
						CampusActivityManager.startActivity(getContext(), intent);
					}else{
						// The activity id comes from the classify row and is null until that row
						// has loaded.
						CampusActivityManager.openMessageDetail(getContext(), message.getMessageType(), message.getSpaceType(),
								message.msgId, message.getSpaceOwnerId(), classify != null ? String.valueOf(classify.getActivityId()) : null,
								message.mediaContent.photo_1_url, ConvertUtil.stringToInt(message.mediaContent.photo_1_w), ConvertUtil.stringToInt(message.mediaContent.photo_1_h)
								, message.redirect, -1, message.getSpaceOwnerId(),message.isVideo(),TextUtils.equals(message.getClassifyId(), String.valueOf(1))
	                                    || TextUtils.equals(message.getClassifyId(), String.valueOf(23)));
					}
				}else{
					// The topic detail flag is true for classify ids 1 and 23, the same pair that
					// opens the theme topic editor on publish.
					CampusActivityManager.openTopicDetail(getContext(), message.msgId,  TextUtils.equals(message.getClassifyId(),String.valueOf(1)) || TextUtils.equals(message.getClassifyId(), String.valueOf(23)), message.getClassifyId());
				}
			}
		}

	}

	/**
	 * A tap on an item's head behaves exactly like a tap on its body.
	 */
	@Override
	public void jumpToHead(CacheSpeakMessage message) {
		jumpToDetail(message);
	}

	@Override
	public void jumpToUserProfile(CacheSpeakMessage message) {
		// A message with anony equal to 0 opens no profile.
		if (message.anony == 0)
			return;
		// The profile is built from the message's own user id, name and avatar, with no lookup.
		CacheUser user = new CacheUser(message.userId,message.getName(),message.getAvatar());
		ProfileLauncher.launch(getContext(), user);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 84 carrying data is handled here, and it moves
		// the adapter's selected message into the chosen classify.
		if(resultCode == Activity.RESULT_OK && requestCode == 84 && data !=null){
			// The target classify chosen on the launched screen; it is sent as classify_id and
			// later stored as the row's new classify id.
			final String smallClassifyId = data.getStringExtra("smallclassify_id");
			// The selected message is read from the adapter when the result arrives, so it is
			// whatever the adapter marks as selected at that moment.
			final CacheSpeakMessage speakMessage = getView().getCurrentAdapter().getSelectedMessage();
			if(speakMessage!=null){
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", LoochaCookie.getLoochaUserId());
				params.put("other_user_id", String.valueOf(0));
				params.put("message_id",speakMessage.getMessageId());
				params.put("classify_id",smallClassifyId);
				// The admin request is sent with type 4 and other_user_id 0.
				params.put("type",String.valueOf(4));	
				// The local database move waits for the server's answer, which arrives in this
				// callback.
				HttpBodyReader.request(ApiUrls.getMessageAdminUrl(),params, null, BaseServerResponse.class, new HttpBodyReader.HttpResponseCallback<BaseServerResponse>() {
					@Override
					public void onResponse(EntityWrapper<BaseServerResponse> wrapper) {
						MessageAdminAction.handleResult(wrapper.getHttpCode(), wrapper.getStatusCode(), 2);
						// The local row is rewritten only when HTTP is 200 and the status code is
						// "0"; MessageAdminAction sees every result first.
						if(wrapper.getHttpCode() == 200){
							if(TextUtils.equals(wrapper.getStatusCode(),String.valueOf(0))){
								BackgroundExecutor.getInstance().execute(new Runnable() {

									@Override
									public void run() {
										// Only id, classify id and flag are set; flag 2 matches
										// the local query filter, so the moved row is listed under
										// its new classify.
										CacheSpeakMessage message = new CacheSpeakMessage();
										// The row is matched by its local id, not by the server
										// message id.
										message.id = speakMessage.id;
										message.setClassifyId(Long.valueOf(smallClassifyId));
										message.flag = 2;
										try{
											// The update runs on the background executor with the
											// writable database; notifying SPEAK_MESSAGE_URI
											// makes cursors on that URI reload.
											ProcessorFactory.getProcessor(MessageService.class).updateCacheMessage(message, DatabaseManager.getInstance().getWritableDatabase());
											AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPEAK_MESSAGE_URI, null);
										}catch(Exception e){
											e.printStackTrace();
										}
									}
								});
							}
						}
					}
				});
			}
		}
	}
	

	@Override
	public void onDestroy() {
		try{
			// Pairs with the registration in initUIData, and runs before super.onDestroy tears
			// down the presenter.
			getContext().unregisterReceiver(uploadReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Active between initUIData and onDestroy. It shows the wait dialog while an upload runs and
	 * refreshes the list once the upload ends.
	 */
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), BroadcastActions.ACTION_UPLOAD_STATUS)) {
				// A nonzero upload_status means an upload is in progress: the wait dialog is shown
				// and no refresh happens.
				if (intent.getIntExtra("upload_status", 0) != 0) {
					// Every nonzero broadcast calls showInteractingProgressDialog again; only a
					// zero broadcast dismisses it.
					showInteractingProgressDialog(R.string.please_wait);
					return;
				}
				// Once upload_status is 0, data refreshes only with a connection, but the dialog
				// is dismissed either way.
				if (NetworkUtil.isNetworkAvailable(context)) {
					refreshData();
				}
				dismissInteractingProgressDialog();
			}
		}
	};

	@Override
	public void onLocalDBQueryFinished(Cursor cursor) {
		// Empty or null cursors are not bound, so the view keeps whatever it showed before.
		if (cursor != null && cursor.moveToFirst()) {
			// The false, false flags mark a local-database cursor, as opposed to the hot-post
			// path.
			getView().changeCursor(cursor,false,false);
		}
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> data) {
		if (data != null && data.getEntity() != null) {
			// The network entity is cast to Integer as the loaded count; any other entity type
			// throws here.
			getView().setLoadedCount((Integer) data.getEntity());
		}
	}

	@Override
	public void onViewClick(int viewId) {
		// View clicks use the same ids as handleAction, so any id not handled there is ignored.
		handleAction(viewId);
	}

	/**
	 * The page switched between its lists: the second (friends) list shows the hot posts, which
	 * the hot-post loader keeps; the first is the classify's paged list, loaded again.
	 */
	@Override
	public void switchList(boolean friends) {
		if (friends) {
			loadHotPosts();
		} else {
			refreshData();
		}
	}
}
