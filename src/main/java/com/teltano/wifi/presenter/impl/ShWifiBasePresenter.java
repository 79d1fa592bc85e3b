/*
 * Backs a paged recommendation list and the screen parts around it, with subclasses supplying how
 * a generated QR code is shown. doNetDataLoadingTask fetches a page from WifiRecommendService
 * using paging bounds that onLocalDBQueryFinished reads from the local cursor, so these fields
 * carry state from one load to the next. On the first page, a headline lookup runs on
 * LoochaExecutor and is handed back through a main-looper Handler to the view. initUIData
 * registers a broadcast receiver and starts the advert and waterfall loaders, and onDestroy
 * unregisters that receiver. Connectivity broadcasts trigger a network environment check that
 * refreshes the login state in the view.
 */
package com.teltano.wifi.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheUniverseData;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.appui.ActThemeTags;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.JobProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.WifiRecommendService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CampusPresenter;
import com.teltano.loochadroid.campuscloud.task.QrCodeGenerateLoader;
import com.teltano.loochadroid.circle.helper.ProfileLauncher;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.campus.SpeakMessage;
import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.ui.adapter.AdapterRecommendInfo;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.base.BaseListPresenter;
import com.teltano.wifi.presenter.IPresenterShWifiBase;
import com.teltano.wifi.view.ShWifiBaseView;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public abstract class ShWifiBasePresenter<V extends ShWifiBaseView> extends BaseListPresenter<V> implements
		CampusPresenter<V>, AdapterRecommendInfo.ItemActionListener, IPresenterShWifiBase<V> {

	/**
	 * Paging bounds sent to loadRecommendInfos. They stay 0 and null until a local cursor with
	 * rows arrives: max, min2 and dataIndex come from its first row, and min and dataIndex2 come
	 * from its last row.
	 */
	Long max = 0L;
	Long min = 0L;
	Long min2 = 0L;
	String dataIndex = null;
	String dataIndex2 = null;
	private static final int MSG_GET_CAMPUS_HEADLINE = 1;
	private Handler mHandler;
	private Runnable speakMessageRunnable;
	private LoaderManager.LoaderCallbacks<Cursor> localAdInfoLoader;
	private BroadcastReceiver statusChangeReceiver;
	private boolean isTucaoPost = false;
	/**
	 * One-shot flag: the next onResume clears it and then re-runs queryAdverInfo on the executor.
	 */
	boolean mNeedOnResumeLoadData = false;

	public ShWifiBasePresenter() {
		// The refresh action reaches this receiver only when it was registered while the user was
		// not logged in; every other registered action, connectivity or supplicant change, leads
		// to checkEnvironment.
		statusChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (TextUtils.equals(intent.getAction(), BroadcastActions.refreshAction)) {
					refreshData();
				} else {
					// connectivity changes re-check the environment
					checkEnvironment();
				}
			}
		};
		// Bound to the main looper so bindMessage runs on the UI thread even though
		// speakMessageRunnable runs on an executor thread.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_GET_CAMPUS_HEADLINE:
					CacheSpeakMessage headlineMessage = null;
					if (msg.obj != null) {
						headlineMessage = (CacheSpeakMessage) msg.obj;
					}
					getView().bindMessage(headlineMessage);
					break;

				default:
					break;
				}
			}
		};

		speakMessageRunnable = new Runnable() {

			@Override
			public void run() {
				// Runs on a LoochaExecutor thread, so the headline lookup stays off the main
				// thread and only the result is posted to mHandler.
				WifiRecommendService speakMessageProcessor = ProcessorFactory.getProcessor(WifiRecommendService.class);
				SpeakMessage speakMessage = speakMessageProcessor.getCurrentHeadline();
				if (speakMessage != null) {
					CacheSpeakMessage cacheSpeakMessage = new CacheSpeakMessage();
					cacheSpeakMessage.parserElement(speakMessage);
					mHandler.obtainMessage(MSG_GET_CAMPUS_HEADLINE, cacheSpeakMessage).sendToTarget();
				} else {
					// A null obj is still sent, so the view gets bindMessage(null) when there is
					// no latest message.
					mHandler.obtainMessage(MSG_GET_CAMPUS_HEADLINE, null).sendToTarget();
				}
			}

		};
		// Loads adverts from the local provider for the current user and splits them into adverts
		// and banners for the view.
		localAdInfoLoader = new LoaderManager.LoaderCallbacks<Cursor>() {

			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				CursorLoader loader = new CursorLoader(getContext());
				loader.setUri(ProviderUris.advertInfoUri);
				loader.setSelection("_type=? AND _user_id = ? ");
				// The _type argument is the fully qualified class name, so only rows stored under
				// that name match, and the user id limits rows to the current user.
				loader.setSelectionArgs(new String[]{TelecomPwdAdvertInfo.class.getName(), LoochaCookie.getLoochaUserId()});
				return loader;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
				List adverts = new ArrayList();
				List banners = new ArrayList();
				// With a null or empty cursor bindAds is not called at all, so the view keeps
				// whatever adverts it already shows.
				if (data != null && data.moveToFirst()) {
					CacheUniverseData<TelecomPwdAdvertInfo> cacheAdvert = new CacheUniverseData<TelecomPwdAdvertInfo>();
					do {
						//解析模块
						if (cacheAdvert.fromCursor(data, TelecomPwdAdvertInfo.class)) {
							TelecomPwdAdvertInfo advertInfo = cacheAdvert.data;
							// Bit 0 wins over bit 0x1000. For example, type 0x1001 goes to
							// adverts, 0x1000 goes to banners, and 0x0002 is dropped. Rows that
							// fromCursor cannot parse are skipped.
							if ((advertInfo.type & 1) > 0) {
								adverts.add(advertInfo);
							} else if ((advertInfo.type & 0x1000) > 0) {
								banners.add(advertInfo);
							}
						}
					} while (data.moveToNext());

					getView().bindAds(adverts, banners);
				}
			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {
			}
		};
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException,
			HttpException, HttpRequestStatusException {
		// Page "0" also refreshes the advert count before recommendations are loaded, and any
		// failure there is swallowed inside queryAdverInfo.
		if (TextUtils.equals(mPageIndex, String.valueOf(0))) {
			queryAdverInfo();
		}
		WifiRecommendService speakMessageProcessor = ProcessorFactory.getProcessor(WifiRecommendService.class);
		// Uses the bounds from the last local query; on the very first load they are still 0 and
		// null.
		return speakMessageProcessor.loadRecommendInfos(getPageIndex(), max, min, dataIndex, dataIndex2, min2);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		getView().dismissDataLoadingView();
		//检查网络状态
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		if (!LoochaCookie.isLoginPass()) {
			intentFilter.addAction(BroadcastActions.refreshAction);
		}
		// Paired with unregisterReceiver in onDestroy. If initUIData never ran, that call throws,
		// and the catch in onDestroy absorbs it.
		getContext().registerReceiver(statusChangeReceiver, intentFilter);
		//获取广告
		restartLoader(R.id.id_schoolmate_content, null, localAdInfoLoader);
		//热点区域
		restartLoader(R.id.id_query_bonus_show, null, new WaterfallLoader(getContext(), this));
	}

	@Override
	public void onLocalDBQueryFinished(Cursor cursor) {
		if (cursor != null && cursor.getCount() > 0) {
			// The second argument is true for every page but "0", so later pages are passed as
			// additions to the first.
			getView().onCursorLoaded(cursor,
					!TextUtils.equals(mPageIndex, String.valueOf(0)));
			if (cursor.moveToFirst()) {
				int columnIndexMax = cursor.getColumnIndex("_max");
				if (columnIndexMax != -1) {
					max = cursor.getLong(columnIndexMax);
				}
				int columnIndexBegin = cursor.getColumnIndex("_index");
				if (columnIndexBegin != -1) {
					// _index is read as a double and turned into text, so a stored 12 becomes
					// "12.0".
					dataIndex = String.valueOf(cursor.getDouble(columnIndexBegin));
				}
				int columnIndexMin = cursor.getColumnIndex("_min");
				if (columnIndexMin != -1) {
					min2 = cursor.getLong(columnIndexMin);
				}
			}
			// With a single row, first and last are the same row, so min equals min2 and dataIndex
			// equals dataIndex2. An empty cursor leaves all bounds unchanged.
			if (cursor.moveToLast()) {
				int columnIndexMin = cursor.getColumnIndex("_min");
				if (columnIndexMin != -1) {
					min = cursor.getLong(columnIndexMin);
				}
				int columnIndexLastEnd = cursor.getColumnIndex("_index");
				if (columnIndexLastEnd != -1) {
					dataIndex2 = String.valueOf(cursor
							.getDouble(columnIndexLastEnd));
				}
			}
		}
		// The headline is fetched only on the first page. The runnable does its lookup on the
		// executor and then sends the result to mHandler, so bindMessage runs on the main looper.
		if (TextUtils.equals(String.valueOf(0), mPageIndex)) {
			LoochaExecutor.getInstance().execute(speakMessageRunnable);
		}
	}

	protected void refreshView() {
		getView().updateLoginState();
	}

	@Override
	public void jump(int index) {
		if (index == R.id.id_publish) {
			Intent intent = new Intent(getContext(), ActThemeTags.class);
			CampusActivityManager.startActivityWithCheck(getContext(), intent);
		}
	}

	@Override
	public void onDestroy() {
		try {
			// All steps share one try block, so an exception in one skips the steps after it;
			// super.onDestroy still runs.
			ProcessorFactory.getProcessor(WifiRecommendService.class).clearCache();
			if (statusChangeReceiver != null) {
				getContext().unregisterReceiver(statusChangeReceiver);
			}
			if (mHandler != null) {
				mHandler.removeCallbacks(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public String getLocalDBQuerySelection() {
		return null;
	}

	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.localDbUri;
	}

	@Override
	public String getLocalDBQuerySortOrder() {
		return "_index";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		return new String[0];
	}

	/**
	 * The loader is destroyed once its result is used, so the same waterfall list is not delivered
	 * again.
	 */
	private void onWaterfallLoadFinished(Loader<List<CacheWaterfall>> loader, List<CacheWaterfall> data) {
		destroyLoader(loader.getId());
		getView().showBonus(data);
	}

	@Override
	public void jumpToHead(CacheSpeakMessage speakMessage) {
		CampusActivityManager.openInfoByIdWithType(getContext(), speakMessage.getType(),
				speakMessage.getClassifyId(), speakMessage.getTemplate());
	}

	@Override
	public void jumpToUserProfile(CacheSpeakMessage speakMessage) {
		// A classify id that is a word-message id opens the info page. For other messages a
		// profile opens only when anony is non-zero; with anony 0 nothing happens.
		boolean isWordMessage = SpaceMessage.IsWordMessage(ConvertUtil.stringToInt(speakMessage.getClassifyId()));
		if (isWordMessage) {
			CampusActivityManager.openInfoById(getContext(), speakMessage.getType(), speakMessage.getClassifyId());
		} else {
			if (speakMessage.anony != 0) {
				CacheUser user = new CacheUser(speakMessage.userId, speakMessage.getName(), speakMessage.getAvatar());
				ProfileLauncher.launch(getContext(), user);
			}
		}
	}

	@Override
	public void jumpToDetail(CacheSpeakMessage speakMsg) {
		// Routing: types 1, 2 and 4 with message type 15, 17 or 18 open topic detail, and other
		// message types of those types open message detail. Type 3 opens the funny test. Any other
		// type opens a web view of redirect when the template is 4, and message detail otherwise.
		// Classify id "1" or "23" sets the trailing boolean flag.
		if (speakMsg.getType() == 1 || speakMsg.getType() == 2
				|| speakMsg.getType() == 4) {
			if (speakMsg.getMessageType() == 17 || speakMsg.getMessageType() == 18
					|| speakMsg.getMessageType() == 15) {
				//话题详情
				CampusActivityManager.openTopicDetail(getContext(), speakMsg.msgId, TextUtils.equals(speakMsg.getClassifyId(), String.valueOf(1)) || TextUtils.equals(speakMsg.getClassifyId(), String.valueOf(23)), speakMsg.getClassifyId());
			} else {
				CampusActivityManager.openMessageDetail(getContext(), speakMsg.getMessageType(), speakMsg.getSpaceType(), speakMsg.msgId, speakMsg.getSpaceOwnerId(), speakMsg.getMessageId(), speakMsg.mediaContent.photo_1_url, ConvertUtil.stringToInt(speakMsg.mediaContent.photo_1_w), ConvertUtil.stringToInt(speakMsg.mediaContent.photo_1_h), speakMsg.redirect, -1, speakMsg.getSpaceOwnerId(), speakMsg.isVideo(), TextUtils.equals(speakMsg.getClassifyId(), String.valueOf(1)) || TextUtils.equals(speakMsg.getClassifyId(), String.valueOf(23)));
			}
		} else if (speakMsg.getType() == 3) {
			CampusActivityManager.openFunnyTest(getContext(), speakMsg.msgId,
					speakMsg.getSpaceOwnerId(), speakMsg.userId, speakMsg.mediaContent.photo_1_url, speakMsg.redirect);
		} else {
			//普通校圈动态
			if (speakMsg.getTemplate() == 4) {
				Intent intentWeb = new Intent(getContext(), ActWebView.class);
				intentWeb.putExtra("intent_url", speakMsg.redirect);
				CampusActivityManager.startActivityWithCheck(getContext(), intentWeb);
			} else {
				CampusActivityManager.openMessageDetail(getContext(), speakMsg.getMessageType(), speakMsg.getSpaceType(), speakMsg.msgId, speakMsg.getSpaceOwnerId(), speakMsg.getMessageId(), speakMsg.mediaContent.photo_1_url, ConvertUtil.stringToInt(speakMsg.mediaContent.photo_1_w), ConvertUtil.stringToInt(speakMsg.mediaContent.photo_1_h), speakMsg.redirect, -1, speakMsg.getSpaceOwnerId(), speakMsg.isVideo(), TextUtils.equals(speakMsg.getClassifyId(), String.valueOf(1)) || TextUtils.equals(speakMsg.getClassifyId(), String.valueOf(23)));
			}
		}
	}

	@Override
	public void generateQRCode() {
		Bundle args = new Bundle();
		// The progress dialog shown here is dismissed in onGenerateQRCodeFinish, whatever the
		// loader returns.
		args.putString("qrcode", CampusSettings.wifiRedirect.qrCodeUrl);
		showInteractingProgressDialog(R.string.str_waiting_for_generate_qrcode);
		restartLoader(R.id.id_qrcode, args, new QrCodeGenerateLoader(getContext(), this));
	}

	@Override
	public void onGenerateQRCodeFinish(Loader<Bitmap> loader, Bitmap bitmap) {
		dismissInteractingProgressDialog();
		destroyLoader(loader.getId());
		// A null bitmap dismisses the dialog without showing anything.
		if (bitmap != null) {
			showQRCode(bitmap);
		}
	}

	protected abstract void showQRCode(Bitmap bitmap);

	//检测配置接口
	protected void checkEnvironment() {
		restartLoader(R.id.id_check_environment, null, new CheckEnvironmentLoader(getContext(), this));
	}

	private void onCheckEnvironmentFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
		destroyLoader(loader.getId());
		// The result wrapper is ignored; the view's login state is refreshed whether the check
		// succeeded or not.
		refreshView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mNeedOnResumeLoadData) {
			mNeedOnResumeLoadData = false;
			// queryAdverInfo makes a processor call, so it runs on the executor rather than on the
			// thread calling onResume.
			LoochaExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					queryAdverInfo();
				}
			});
		}
	}

	public void queryAdverInfo() {
		try {
			// The count's return value is discarded, and exceptions are printed and swallowed, so
			// callers never learn of a failure.
			ProcessorFactory.getProcessor(JobProcessor.class).getTelecomAdvertCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only for request code 76 while isTucaoPost is set. It clears the flag, opens the
		// main activity at tab 1, sub-tab 1, and finishes the current activity.
		if (requestCode == 76 && isTucaoPost) {
			isTucaoPost = false;
			Intent intent = new Intent(getContext(), ActNewMain.class);
			intent.putExtra("tab_index", 1);
			intent.putExtra("sub_tab_index", 1);
			CampusActivityManager.startActivityWithCheck(getContext(), intent);
			getContext().finish();
		}
	}

	protected void toastResult(int resId) {
		Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 *
	 * 检查配置
	 */
	static class CheckEnvironmentLoader extends HTTPDataLoader<Void, ShWifiBasePresenter> {

		public CheckEnvironmentLoader(Context context, ShWifiBasePresenter presenter) {
			super(context, presenter);
		}

		@Override
		public Void doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			// The loaded value is always null; only the call's completion matters to
			// onCheckEnvironmentFinished.
			BroadbandApplyProcessor api = ProcessorFactory.getApi(BroadbandApplyProcessor.class);
			api.checkWifiNetwork();
			return null;
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
			super.onLoadFinished(loader, data);
			// getPresenter can be null here, in which case the result is dropped without
			// refreshing the view.
			if (getPresenter() != null) {
				getPresenter().onCheckEnvironmentFinished(loader, data);
			}
		}
	}

	/**
	 * Reads waterfall rows with _type 0 in ascending _id order and keeps only valid entries, each
	 * marked as home.
	 */
	static class WaterfallLoader extends PresenterLoader<List<CacheWaterfall>, ShWifiBasePresenter> {

		public WaterfallLoader(Context context, ShWifiBasePresenter presenter) {
			super(context, presenter);
		}

		@Override
		public List<CacheWaterfall> loadInBackground() {
			List<CacheWaterfall> waterfallList = new ArrayList<CacheWaterfall>();
			ContentResolver cr = getContext().getContentResolver();
			Cursor query = cr.query(ProviderUris.waterfallUri, null,
					"_type=?", new String[]{String.valueOf(0)},
					"_id ASC");
			if (query != null) {
				if (query.moveToFirst()) {
					do {
						CacheWaterfall waterfall = new CacheWaterfall(query);
						if (waterfall.isValid()) {
							waterfall.isHome = true;
							waterfallList.add(waterfall);
						}
					} while (query.moveToNext());
				}
				// The cursor is closed here, and a null query yields an empty list rather than
				// null.
				query.close();
			}
			return waterfallList;
		}

		@Override
		public void onLoadFinished(Loader<List<CacheWaterfall>> loader, List<CacheWaterfall> data) {
			// Without a presenter the loaded list is dropped and the loader is not destroyed.
			if (getPresenter() != null) {
				getPresenter().onWaterfallLoadFinished(loader, data);
			}
		}
	}

	@Override
	public boolean showHotArea() {
		return false;
	}
}
