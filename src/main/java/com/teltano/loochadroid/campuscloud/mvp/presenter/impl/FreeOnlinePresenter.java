/*
 * Drives a screen that counts down free online time and lists recommended messages. initUIData
 * reads a QR code id and an optional preset wifi resource from the launching intent. When there is
 * no preset, it loads the remaining time over HTTP and starts a thread that sends a one-second
 * tick to timerHandler, which updates the view. Cached adverts and waterfall items come through
 * loaders. Recommended messages are fetched page by page from the network and then read from a
 * content provider, whose first and last rows supply the paging keys for the next fetch; on the
 * first page the current headline is also fetched on an executor.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheUniverseData;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActThemeTags;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.JobProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.TelecomWifiApi;
import com.teltano.loochadroid.campuscloud.mvp.model.WifiRecommendService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IFreeOnlinePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.FreeOnlineView;
import com.teltano.loochadroid.circle.helper.ProfileLauncher;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.TelecomWifiRes;
import com.teltano.loochadroid.model.server.campus.SpeakMessage;
import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.ui.adapter.AdapterRecommendInfo;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class FreeOnlinePresenter extends BaseListPresenter<FreeOnlineView>
		implements IFreeOnlinePresenter<FreeOnlineView>, AdapterRecommendInfo.ItemActionListener {

	/**
	 * Hold the _index of the first and last rows of the latest local query, as double strings, and
	 * are sent with the numeric keys to loadRecommendInfos for the next page.
	 */
	String firstIndex = null;
	String lastIndex = null;

	/**
	 * maxKey comes from _max of the first row, firstMinKey from _min of the first row and
	 * lastMinKey from _min of the last row; all stay 0 until a query returns rows.
	 */
	Long maxKey = 0l,lastMinKey = 0l,firstMinKey = 0l;

	/**
	 * Runs on LoochaExecutor, off the handler thread, and posts what=2 to timerHandler so the view
	 * is updated there; with no headline it posts a null obj, which the handler forwards to the
	 * view as null.
	 */
	private Runnable latestMessageTask = new Runnable() {
		@Override
		public void run() {
			SpeakMessage latestMessage = ProcessorFactory.getProcessor(WifiRecommendService.class).getCurrentHeadline();
			if (latestMessage != null) {
				CacheSpeakMessage cacheSpeakMessage = new CacheSpeakMessage();
				cacheSpeakMessage.parserElement(latestMessage);
				timerHandler.obtainMessage(2, cacheSpeakMessage).sendToTarget();
			} else {
				timerHandler.obtainMessage(2, null).sendToTarget();
			}
		}
	};

	/**
	 * Read from the intent in initUIData and passed to OnlineTimeLoader in its bundle under
	 * "qrcode_id".
	 */
	private String qrCodeId;
	private TelecomWifiRes presetWifiRes;

	@Override
	public void loadOnlineTime() {
		Bundle bundle = new Bundle();
		bundle.putString("qrcode_id",qrCodeId);
		// The result comes back through OnlineTimeLoader.onLoadFinished to onOnlineTimeLoaded.
		restartLoader(R.id.id_online_time,bundle,new OnlineTimeLoader(getContext(),FreeOnlinePresenter.this));
	}

	@Override
	public void handleClick(int id) {
		// Only the publish id opens a screen; any other id leaves intent null, so nothing starts.
		Intent intent = null;
		switch (id) {
			case R.id.id_publish:
				intent = new Intent(getContext(), ActThemeTags.class);
				StatisticsAgentUtil.onEvent(getContext(), "E_36_7_1");
				break;
			default:
				break;
		}
		if (intent != null) {
			CampusActivityManager.startActivity(getContext(), intent);
		}
	}


	/**
	 * Countdown remainder in milliseconds, set by startCountdown and lowered by 1000 on each tick.
	 */
	long remainingTime;

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that builds the
	 * presenter; what=1 is a countdown tick and what=2 carries the latest headline.
	 */
	Handler timerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 1://倒计时
					// Example: from 1500 ms, one tick leaves 500, shown as 00:00:00 because
					// 500/1000 is 0 seconds; the next tick reaches -500 and shows the finished
					// text.
					remainingTime -= 1000;
					if(remainingTime <= 0){
						stopTimer();
						getView().showOnlineTime(getContext().getString(R.string.str_free_online_finish),true);
					}else {
						String time = formatDuration(remainingTime);
						getView().showOnlineTime(time,false);
					}
					break;
				case 2:
					CacheSpeakMessage result = null;
					if(msg.obj != null){
						result = (CacheSpeakMessage)msg.obj;
					}
					getView().showLatestMessage(result);
					break;
			}
		}
	};

	/**
	 * Example: 3725000 ms gives 3725 s, then 62 min 5 s, then 1 h 2 min, so "01:02:05". Hours are
	 * not capped, so 100 hours prints as "100:00:00".
	 */
	static String formatDuration(Long remainingTime) {
		int seconds = remainingTime.intValue()/1000;
		int minutes = 0;
		int hours = 0;
		if(seconds >= 60){
			minutes = seconds / 60;
			seconds = seconds % 60;
		}
		if(minutes >= 60){
			hours = minutes / 60;
			minutes = minutes % 60;
		}
		return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
	}

	/**
	 * Numbers below 10 get a leading zero; larger values are returned unchanged.
	 */
	private static String padTwoDigits(int number) {
		if(number < 10){
			return "0" + number;
		}else {
			return number + "";
		}
	}

	/**
	 * Loop condition of CountdownThread; stopTimer clears it so the thread ends after its current
	 * sleep.
	 */
	boolean timerRunning = true;

	/**
	 * Volatile so a running thread sees a replacement. Each thread compares this field with itself
	 * after every sleep and exits once a newer thread or null has replaced it, so a restart never
	 * leaves two threads ticking.
	 */
	private volatile CountdownThread countdownThread;

	public class CountdownThread extends Thread{
		@Override
		public void run() {
			do {
				try {
					Thread.sleep(1000);
					// Checked after the sleep, so a thread that was replaced or stopped during
					// that second sends no further tick.
					if (countdownThread != this) {
						break;
					}
					Message message = new Message();
					message.what = 1;
					timerHandler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (timerRunning);
		}
	}

	void onOnlineTimeLoaded(Loader<EntityWrapper<String>> loaderId,EntityWrapper<String> result){
		// The loader is destroyed before the result is used. A status code of "0" means the entity
		// is the remaining time in ms; any other result, including null, falls back to 30 minutes
		// (1,800,000 ms).
		destroyLoader(loaderId.getId());
		if(result != null && TextUtils.equals(result.getStatusCode(),"0")){
			startCountdown(result.getEntity());
		}else {
			startCountdown(String.valueOf(30 * 60 * 1000));
		}
	}

	public void startCountdown(String serverTime){
		// A null or empty value also falls back to 1,800,000 ms; any other value must be a decimal
		// long, or Long.parseLong throws NumberFormatException.
		if(TextUtils.isEmpty(serverTime)){
			serverTime = String.valueOf(30 * 60 * 1000);
		}
		remainingTime = Long.parseLong(serverTime);
		if(remainingTime <= 0){
			stopTimer();
			getView().showOnlineTime(getContext().getString(R.string.str_free_online_finish),true);
		}else {
			// Drops ticks still queued from an earlier thread. That thread exits on its next
			// check, because countdownThread now points to the new thread.
			timerHandler.removeMessages(1);
			timerRunning = true;
			countdownThread = new CountdownThread();
			countdownThread.start();
		}
	}

	/**
	 * Removes queued ticks, clears the loop flag and nulls the thread reference, so a running
	 * thread exits after its sleep without sending another tick.
	 */
	void stopTimer(){
		timerHandler.removeMessages(1);
		timerRunning = false;
		countdownThread = null;
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// Page "0" is the first page; only then is the advert count requested, and its failure is
		// caught so the recommendation load still runs.
		if(TextUtils.equals(mPageIndex,String.valueOf(0))){
			try{
				ProcessorFactory.getProcessor(JobProcessor.class).getTelecomAdvertCount();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return ProcessorFactory.getProcessor(WifiRecommendService.class).loadRecommendInfos(getPageIndex(), maxKey, lastMinKey, firstIndex,lastIndex,firstMinKey);
	}

	@Override
	public String getLocalDBQuerySelection() {
		return null;
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		return new String[0];
	}

	@Override
	public String getLocalDBQuerySortOrder() {
		// Local rows are ordered by _index, and onLocalDBQueryFinished reads its paging keys from
		// the first and last of them.
		return "_index";
	}

	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.URI_SPEAK_MESSAGES;
	}

	@Override
	public void initUIData() {
		super.initUIData();
		qrCodeId = getContext().getIntent().getStringExtra("qrcode_id");
		presetWifiRes = (TelecomWifiRes) getContext().getIntent().getSerializableExtra("addatas");
		// A preset resource is shown directly; the online time, and with it the countdown, is
		// loaded only when no preset was passed.
		if(presetWifiRes != null){
			getView().showWifiRes(presetWifiRes);
		}else {
			loadOnlineTime();
		}
		restartLoader(R.id.id_schoolmate_content, null, advertLoaderCallbacks);
		restartLoader(R.id.id_query_bonus_show, null, new WaterfallLoader(getContext(), this));
	}

	/**
	 * Raw LoaderCallbacks, so onLoadFinished casts the result to Cursor before handing it on.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> advertLoaderCallbacks = new LoaderManager.LoaderCallbacks() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			CursorLoader cursorLoader = new CursorLoader(getContext());
			cursorLoader.setUri(ProviderUris.URI_UNIVERSE_DATA);
			cursorLoader.setSelection("_type=? AND _user_id = ? ");
			// Selects only rows whose _type is the advert class name and whose _user_id is the
			// current user.
			cursorLoader.setSelectionArgs(new String[]{TelecomPwdAdvertInfo.class.getName(), LoochaCookie.getLoochaUserId()});
			return cursorLoader;
		}

		public void onAdvertLoaded(Loader<Cursor> loader, Cursor cursor) {
			List<TelecomPwdAdvertInfo> topAdvs = new ArrayList<>();
			List<TelecomPwdAdvertInfo> footTopAdvs = new ArrayList<>();
			// The view is updated only when the cursor has at least one row; an empty or null
			// cursor leaves the shown adverts as they are.
			if (cursor != null && cursor.moveToFirst()) {
				CacheUniverseData<TelecomPwdAdvertInfo> cacheAd = new CacheUniverseData<>();
				do {
					if (cacheAd.fromCursor(cursor, TelecomPwdAdvertInfo.class)) {
						TelecomPwdAdvertInfo ad = cacheAd.data;
						// Bit 0x1 puts an ad in the top list; otherwise bit 0x1000 puts it in the
						// foot list. Example: type 0x1001 goes to the top list only, and a type
						// with neither bit is dropped.
						if ((1 & ad.type) > 0) {
							topAdvs.add(ad);
						} else if ((0x1000 & ad.type) > 0) {
							footTopAdvs.add(ad);
						}
					}
				} while (cursor.moveToNext());
				getView().showAdverts(topAdvs, footTopAdvs);
			}
		}

		@Override
		public void onLoadFinished(Loader loader, Object o) {
			onAdvertLoaded(loader, (Cursor) o);
		}

		@Override
		public void onLoaderReset(Loader loader) {

		}
	};

	/**
	 * Reads waterfall rows with _type 0 in _id order on the loader's background thread, keeps only
	 * valid ones, marks them isHome and hands them to onWaterfallLoaded.
	 */
	static class WaterfallLoader extends PresenterLoader {
		public WaterfallLoader(Context context, FreeOnlinePresenter presenter) {
			super(context, presenter);
		}

		public List<CacheWaterfall> loadWaterfalls() {
			List<CacheWaterfall> listDatas = new ArrayList<CacheWaterfall>();
			Cursor cursor = getContext().getContentResolver().query(ProviderUris.URI_WATERFALL, null,
					"_type=?", new String[]{String.valueOf(0)}, "_id ASC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						CacheWaterfall waterfall = new CacheWaterfall(cursor);
						if (waterfall.isValid()) {
							waterfall.isHome = true;
							listDatas.add(waterfall);
						}
					} while (cursor.moveToNext());
				}
				// The cursor comes from a direct ContentResolver query rather than a CursorLoader,
				// so it is closed here once read.
				cursor.close();
			}
			return listDatas;
		}

		public void deliverWaterfalls(Loader<List<CacheWaterfall>> loader, List<CacheWaterfall> waterfalls) {
			// If the loader no longer has a presenter, the result is dropped.
			if (getPresenter() == null) {
				return;
			}
			((FreeOnlinePresenter) getPresenter()).onWaterfallLoaded(loader, waterfalls);
		}

		@Override
		public Object loadInBackground() {
			return loadWaterfalls();
		}

		@Override
		public void onLoadFinished(Loader loader, Object o) {
			deliverWaterfalls(loader, (List<CacheWaterfall>) o);
		}
	}

	static class OnlineTimeLoader extends HTTPDataLoader{

		public OnlineTimeLoader(Context context, FreeOnlinePresenter presenter) {
			super(context, presenter);
		}

		/**
		 * Chooses the API by CampusSettings.isSpecialProvince and returns the time field of the
		 * result, or null when no resource comes back; onOnlineTimeLoaded then decides what to do
		 * with it.
		 */
		public String fetchOnlineTime() throws ConnectException, HttpException, HttpRequestStatusException {
			String qrCodeId = getBundleArgs().getString("qrcode_id");
			TelecomWifiRes result = null;
			if(CampusSettings.isSpecialProvince()){
				TelecomWifiApi processor = ProcessorFactory.getApi(TelecomWifiApi.class);
				result = processor.queryWifiByQrCode(qrCodeId);
			}else {
				BroadbandApplyProcessor processor = ProcessorFactory.getApi(BroadbandApplyProcessor.class);
				result = processor.getTelecomWifiByQrCode(qrCodeId);
			}
			return result != null ? result.time : null;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return fetchOnlineTime();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper o) {
			// The base class handles the result first; the presenter then destroys this loader and
			// starts the countdown.
			super.onLoadFinished(loader,o);
			((FreeOnlinePresenter)getPresenter()).onOnlineTimeLoaded(loader,o);
		}
	}

	@Override
	public boolean showHotArea() {
		return false;
	}

	@Override
	public void jumpToDetail(CacheSpeakMessage message) {
        /* 向数据统计发送点击事件 */
		StatisticsAgentUtil.onEvent(getContext(), "E_27_1_10");
		int messageType = message.getType();
		// Types 1, 2 and 4 open by id when the message type is 15, 17 or 18, and with full details
		// otherwise. Type 3 opens the image screen, template 4 opens redirect in a web view, and
		// anything else opens full details. The boolean is true when the classify id is "1" or
		// "23".
		if(messageType == 1 || messageType == 2 || messageType == 4){
			if(message.getMessageType() == 17 || message.getMessageType() == 18 || message.getMessageType() == 15){
				CampusActivityManager.openMessageDetailById(getContext(),message.msgId,TextUtils.equals(message.getClassifyId(), String.valueOf(1) )
						|| TextUtils.equals(message.getClassifyId(), String.valueOf(23)),message.getClassifyId());
			}else {
				CampusActivityManager.openMessageDetail(getContext(),message.getMessageType(), message.getSpaceType(), message.msgId,
						message.getSpaceOwnerId(),message.getMessageId(),message.mediaContent.photo_1_url,ConvertUtil.stringToInt(message.mediaContent.photo_1_w),ConvertUtil.stringToInt(message.mediaContent.photo_1_h),
						message.redirect,-1,message.getSpaceOwnerId(),message.isVideo(),TextUtils.equals(message.getClassifyId(), String.valueOf(1) )
						|| TextUtils.equals(message.getClassifyId(), String.valueOf(23)));
			}
		}else if(messageType == 3){
			CampusActivityManager.openImageMessage(getContext(), message.msgId, message.getSpaceOwnerId(), message.userId, message.mediaContent.photo_1_url, message.redirect);
		}else if(message.getTemplate() == 4){//第四种模板
			Intent i = new Intent(getContext(), ActWebView.class);
			i.putExtra("intent_url", message.redirect);
			CampusActivityManager.startActivity(getContext(), i);
		}else {
			CampusActivityManager.openMessageDetail(getContext(),message.getMessageType(), message.getSpaceType(), message.msgId,
					message.getSpaceOwnerId(),message.getMessageId(),message.mediaContent.photo_1_url,ConvertUtil.stringToInt(message.mediaContent.photo_1_w),ConvertUtil.stringToInt(message.mediaContent.photo_1_h),
					message.redirect,-1,message.getSpaceOwnerId(),message.isVideo(),TextUtils.equals(message.getClassifyId(), String.valueOf(1) )
							|| TextUtils.equals(message.getClassifyId(), String.valueOf(23)));
		}
	}

	@Override
	public void jumpToHead(CacheSpeakMessage message) {
		StatisticsAgentUtil.onEvent(getContext(), "E_27_1_11");
		CampusActivityManager.openMessageCategory(getContext(),message.getType(),message.getClassifyId(),message.getTemplate());
	}

	@Override
	public void jumpToUserProfile(CacheSpeakMessage message) {
		// Word messages open their category; for other messages a profile opens only when anony is
		// non-zero.
		if(SpaceMessage.IsWordMessage(ConvertUtil.stringToInt(message.getClassifyId()))){
			CampusActivityManager.openMessageCategory(getContext(),message.getType(),message.getClassifyId(),message.getTemplate());
		}else {
			if(message.anony != 0){
				CacheUser cacheUser = new CacheUser(message.userId,message.getName(),message.getAvatar());
				ProfileLauncher.launch(getContext(),cacheUser);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Clears the service cache and stops the countdown before the base class tears down.
		ProcessorFactory.getProcessor(WifiRecommendService.class).clearCache();
		stopTimer();
		super.onDestroy();
	}

	@Override
	public void onLocalDBQueryFinished(Cursor cursor) {
		if (cursor != null && cursor.getCount() > 0) {
			// The second argument is true for every page except page "0".
			getView().showMessages(cursor, !TextUtils.equals(mPageIndex,String.valueOf(0)));
			if (cursor.moveToFirst()) {
				// Columns missing from the cursor leave the earlier key values. _index is read as
				// a double, so a stored 12 becomes "12.0".
				int columnIndex = cursor.getColumnIndex("_max");
				if (columnIndex != -1) {
					maxKey = cursor.getLong(columnIndex);
				}
				columnIndex = cursor.getColumnIndex("_index");
				if (columnIndex != -1) {
                    firstIndex = String.valueOf(cursor.getDouble(columnIndex));
				}
				columnIndex = cursor.getColumnIndex("_min");
				if (columnIndex != -1) {
					firstMinKey = cursor.getLong(columnIndex);
				}
			}

			// The last row supplies lastMinKey and lastIndex, the keys for the next page.
			if(cursor.moveToLast()){
				int columnIndex = cursor.getColumnIndex("_min");
				if (columnIndex != -1) {
					lastMinKey = cursor.getLong(columnIndex);
				}
                columnIndex = cursor.getColumnIndex("_index");
				if (columnIndex != -1) {
					lastIndex = String.valueOf(cursor.getDouble(columnIndex));
				}
			}

		}
		// The headline is refreshed on the first page even when the query returned no rows.
		if(TextUtils.equals(String.valueOf(0),mPageIndex)){
			LoochaExecutor.getInstance().execute(latestMessageTask);
		}
	}

	private void onWaterfallLoaded(Loader<List<CacheWaterfall>> loader, List<CacheWaterfall> listDatas) {
		// The loader is destroyed before the items go to the view.
		destroyLoader(loader.getId());
		getView().showWaterfalls(listDatas);
	}
}
