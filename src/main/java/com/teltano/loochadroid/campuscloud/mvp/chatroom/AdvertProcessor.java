/*
 * Fetches advert and app listings from the app's API, caches adverts in a local table, and calls a
 * third-party ad endpoint directly over HTTP. syncAdvertInfos sends the last stored time stamp and
 * saves the new one. It then hands DatabaseManager.execute a task that clears the advert table,
 * re-inserts every received advert through saveEntityToDb and notifies the ADVERT_INFO URI.
 * queryAdinallAdvert and requestMonitorUrl skip queryFromCloud and issue plain GETs through the
 * shared OkHttpClient field. queryAppInfos pages app records with before/after cursors that
 * CacheProcessor keeps per type.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheAdverInfo;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.AdvertService;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.http.client.HttpMethod;
import com.teltano.loochadroid.model.server.AdinallAdvert;
import com.teltano.loochadroid.model.server.AdvertStats;
import com.teltano.loochadroid.model.server.AdvertStatss;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.CampusServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseCampusActivity;
import com.teltano.loochadroid.model.server.campus.AdvertInfo;
import com.teltano.loochadroid.model.server.campus.AdvertInfoes;
import com.teltano.loochadroid.model.server.campus.AppInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves AdvertService on top of NewBaseProcessor, whose inherited queryFromCloud and postToCloud
 * carry the app's own API calls, while getTableName, saveEntityToDb and notifyDataChanged define
 * how adverts are stored and announced.
 */
public class AdvertProcessor extends NewBaseProcessor<AdvertInfo> implements AdvertService {

	/**
	 * One client serves both direct calls; queryAdinallAdvert sets timeouts on this shared
	 * instance each time, so requestMonitorUrl runs with whatever timeouts were last set there.
	 */
	OkHttpClient httpClient = new OkHttpClient();

	@Override
	public int syncAdvertInfos() throws ConnectException, HttpException, HttpRequestStatusException {
		HashMap<String, String> headerInfos = new HashMap<String, String>();
		headerInfos.put("user_id", LoochaCookie.getLoochaUserId());
		// The key keeps a separate sync time per user and preference suffix, e.g. user "42" with
		// suffix "s" gives "queryHomeAdverInfo_v3_42_s".
		String key = "queryHomeAdverInfo_v3_" + LoochaCookie.getLoochaUserId() + "_" + PreferenceUtil.getKeySuffix(AppContext.getInstance());
		// Stays "0" when no modify info is stored or its first element is empty.
		String time = "0";
		Pair<String, String> modifyInfo = CacheProcessor.getInstance().getModifyInfo(key);
		if (modifyInfo != null && !TextUtils.isEmpty(modifyInfo.first))
			time = modifyInfo.first;
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		ParamEntity param = new ParamSendEntity();
		param.setParaName("platform");
		param.setContenBody("1");
		params.add(param);
		param = new ParamSendEntity();
		param.setParaName("v");
		param.setContenBody("5");
		params.add(param);
		param = new ParamSendEntity();
		param.setParaName("time");
		param.setContenBody(time);
		params.add(param);
		// Exceptions from queryFromCloud propagate to the caller before the cache or the stored
		// time stamp is touched.
		ServerResponseCampusActivity serverResponse = queryFromCloud(headerInfos, ApiUrls.ADVERT_INFOS, params, ServerResponseCampusActivity.class);
		// Only a response with a non-null infos list changes anything; otherwise the cached rows
		// and time stamp stay and 0 is returned. An empty infos list still passes and leaves the
		// table empty.
		if (serverResponse != null && serverResponse.advertInfoes != null && serverResponse.advertInfoes.infos != null) {
			final AdvertInfoes advertInfoes = serverResponse.advertInfoes;
			// 更新modifyInfo
			CacheProcessor.getInstance().saveModifyInfo(DatabaseManager.getInstance().getWritableDatabase(), key, String.valueOf(advertInfoes.time), null);
			// advertInfoes is final so the anonymous Runnable can capture it.
			DatabaseManager.execute(new Runnable() {
				@Override
				public void run() {
					SQLiteDatabase database = null;
					try {
						// The delete and all inserts run on one database handle between
						// beginTransaction and endTransaction; setTransactionSuccessful is reached
						// only if every insert returns without throwing.
						database = DatabaseManager.getInstance().beginTransaction();
						// 删除旧的广告信息
						database.delete(getTableName(), null, null);
						// 缓存新的广告信息
						for (AdvertInfo advertInfo : advertInfoes.infos) {
							saveEntityToDb(advertInfo, database);
						}
						DatabaseManager.getInstance().setTransactionSuccessful(database);
					} catch (Exception e) {
					} finally {
						// database stays null if beginTransaction itself threw, and endTransaction
						// is then skipped.
						if (database != null) {
							DatabaseManager.getInstance().endTransaction(database);
						}
						// Inside finally, so observers are notified whether or not the rewrite
						// succeeded.
						notifyDataChanged();
					}
				}
			});
			// Counts the adverts received from the server, not rows confirmed written by the task
			// above.
			return serverResponse.advertInfoes.infos.size();
		}
		return 0;
	}

	/**
	 * Sends placement and device fields as a query string on a GET to the URL held in a string
	 * resource and parses the body into AdinallAdvert. Returns null on a non-2xx reply or an
	 * IOException.
	 */
	@Override
	public AdinallAdvert queryAdinallAdvert(String adId, String adType, int width, int height, String pkgName, String appName, String ua, int os, String osv, int carrier, int conn, String ip,
			float density, String brand, String model, String uuid, GeoLocation location, String anid, int pw, int ph,int deviceType) {

		// The string from HttpMethod.buildQueryString is concatenated straight onto this resource
		// value.
		String urlAdinall = AppContext.getInstance().getString(R.string.url_adinall_advertise_api);

		List<ParamEntity> params = new ArrayList<ParamEntity>();
		ParamSendEntity paramEntity = new ParamSendEntity();
		paramEntity.setParaName("adid");
		paramEntity.setContenBody(adId);
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("adtype");
		paramEntity.setContenBody(adType);
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("width");
		paramEntity.setContenBody(String.valueOf(width));
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("height");
		paramEntity.setContenBody(String.valueOf(height));
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("pkgname");
		paramEntity.setContenBody(pkgName);
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("appname");
		paramEntity.setContenBody(appName);
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("ua");
		paramEntity.setContenBody(ua);
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("os");
		paramEntity.setContenBody(String.valueOf(os));
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("osv");
		paramEntity.setContenBody(osv);
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("carrier");
		paramEntity.setContenBody(String.valueOf(carrier));
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("conn");
		paramEntity.setContenBody(String.valueOf(conn));
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("ip");
		paramEntity.setContenBody(ip);
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("density");
		paramEntity.setContenBody(String.valueOf(density));
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("brand");
		paramEntity.setContenBody(brand);
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("model");
		paramEntity.setContenBody(model);
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("uuid");
		paramEntity.setContenBody(uuid);
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("anid");
		paramEntity.setContenBody(anid);
		params.add(paramEntity);

		// With a null location, Lon and Lat are left out entirely rather than sent empty; the
		// other parameters keep the order in which they are added.
		if (location != null) {
			paramEntity = new ParamSendEntity();
			paramEntity.setParaName("Lon");
			paramEntity.setContenBody(String.valueOf(location.longitude));
			params.add(paramEntity);

			paramEntity = new ParamSendEntity();
			paramEntity.setParaName("Lat");
			paramEntity.setContenBody(String.valueOf(location.latitude));
			params.add(paramEntity);
		}

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("pw");
		paramEntity.setContenBody(String.valueOf(pw));
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("ph");
		paramEntity.setContenBody(String.valueOf(ph));
		params.add(paramEntity);

		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("devicetype");
		paramEntity.setContenBody(String.valueOf(deviceType));
		params.add(paramEntity);

		String paramAdinall = HttpMethod.buildQueryString(params);

		String queryUrl = urlAdinall + paramAdinall;

		LogUtil2.log("Adinall_Ad", new Object[]{"Query_url - ", queryUrl});

		Request adRequest = new Request.Builder().url(queryUrl).build();

		Response response;
		try {
			// 15 s to connect and 20 s each to read and write, applied to the shared client before
			// every ad query.
			httpClient.setConnectTimeout(15000L, TimeUnit.MILLISECONDS);
			httpClient.setReadTimeout(20000L, TimeUnit.MILLISECONDS);
			httpClient.setWriteTimeout(20000L, TimeUnit.MILLISECONDS);
			response = httpClient.newCall(adRequest).execute();
			// A non-2xx status falls through to the null return without reading the body.
			if (response.isSuccessful()) {
				String jsonString = response.body().string();
				LogUtil2.log("Adinall_Ad", new Object[]{"return json - ", jsonString});
				return JsonUtil.getObject(jsonString, AdinallAdvert.class);
			}
		} catch (IOException e) {
			// The IOException is logged and swallowed, so the caller sees only null.
			LogUtil2.log("Adinall_Ad", new Object[]{"Query IOException - ", e});
		}
		return null;

	}

	/**
	 * Sends the user_id and client_id headers with no parameters and returns the server's response
	 * text, or null when the response is null or that text is empty.
	 */
	@Override
	public String queryBaseResponse(Context context, String clientId) throws ConnectException, HttpException, HttpRequestStatusException {
		HashMap<String, String> headerInfos = new HashMap<String, String>();
		headerInfos.put("user_id", LoochaCookie.getLoochaUserId());
		headerInfos.put("client_id", clientId);
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		BaseServerResponse serverResponse = queryFromCloud(headerInfos, ApiUrls.CLIENT_RESPONSE, params, BaseServerResponse.class);
		if (serverResponse != null && !TextUtils.isEmpty(serverResponse.response)) {
			return serverResponse.response;
		}
		return null;
	}

	@Override
	public String requestMonitorUrl(String monitorUrl) {
		// A malformed URL makes Request.Builder throw before the try block, so that error is not
		// caught here. On success the raw body is returned; on a non-2xx reply or an IOException,
		// null.
		Request request = new Request.Builder().url(monitorUrl).build();
		LogUtil2.log("Adinall_Ad", new Object[]{"Monitor url - ", monitorUrl});
		try {
			Response response = httpClient.newCall(request).execute();
			if (response.isSuccessful()) {
				String jsonString = response.body().string();
				LogUtil2.log("Adinall_Ad", new Object[]{"Monitor return json - ", jsonString});
				return jsonString;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<AppInfo> queryAppInfos(Context context, String channelId, String type, String version) throws ConnectException, HttpException, HttpRequestStatusException {
		HashMap<String, String> headerInfos = new HashMap<String, String>();
		headerInfos.put("user_id", LoochaCookie.getLoochaUserId());
		// One cursor record per type, e.g. type "game" uses "App_info_time_stamp_game".
		String key = "App_info_time_stamp_" + type;
		String before = null;
		String after = null;
		// Channel "0" asks for the first page by sending after=1 without reading any stored
		// cursor. Other channels need a stored before cursor, and without one the method returns
		// null before any network call.
		if ("0".equals(channelId)) {
			after = "1";
		} else {
			CacheProcessor.SyncCallback callback = new CacheProcessor.SyncCallback();
			String timeStamp = CacheProcessor.getInstance().getBeforeTime(key, callback);
			if (TextUtils.isEmpty(timeStamp)) {
				return null;
			} else {
				before = timeStamp;
			}
		}
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		ParamEntity param = new ParamSendEntity();
		param.setParaName("limit");
		// Fixed page size of 24 and flag 1 on every request.
		param.setContenBody(String.valueOf(24));
		params.add(param);
		param = new ParamSendEntity();
		param.setParaName("flag");
		param.setContenBody(String.valueOf(1));
		params.add(param);
		// The branch above sets at most one of before and after, so exactly one cursor parameter
		// is sent.
		if (!StringUtil.isEmpty(before)) {
			param = new ParamSendEntity();
			param.setParaName("before");
			param.setContenBody(before);
			params.add(param);
		}
		if (!StringUtil.isEmpty(after)) {
			param = new ParamSendEntity();
			param.setParaName("after");
			param.setContenBody(after);
			params.add(param);
		}
		// type and v are sent only when non-empty; an empty type still shares the key
		// "App_info_time_stamp_".
		if (!TextUtils.isEmpty(type)) {
			param = new ParamSendEntity();
			param.setParaName("type");
			param.setContenBody(type);
			params.add(param);
		}
		if (!TextUtils.isEmpty(version)) {
			param = new ParamSendEntity();
			param.setParaName("v");
			param.setContenBody(version);
			params.add(param);
		}
		CampusServerResponse serverResponse = queryFromCloud(headerInfos, ApiUrls.APP_INFOS, params, CampusServerResponse.class);
		if (serverResponse != null && serverResponse.appInfos != null) {
			//更新modifyInfo
			CacheProcessor.getInstance().saveModifyInfo(DatabaseManager.getInstance().getWritableDatabase(), key, serverResponse.appInfos.after, serverResponse.appInfos.before);
			return serverResponse.appInfos.infos;
		}
		return null;
	}

	@Override
	public void postAdvertStats(Context context, List<AdvertStats> infos) throws ConnectException, HttpException, HttpRequestStatusException {
		HashMap<String, String> headerInfos = new HashMap<String, String>();
		headerInfos.put("user_id", LoochaCookie.getLoochaUserId());
		// The list is wrapped as given, with no null or empty check, and posted under the user_id
		// header.
		AdvertStatss advertStatss = new AdvertStatss();
		advertStatss.list = infos;
		postToCloud(headerInfos, ApiUrls.ADVERT_STATS, advertStatss);
	}

	@Override
	public void saveEntityToDb(AdvertInfo advertInfo, SQLiteDatabase database) throws Exception {
		CacheAdverInfo cacheAdver = new CacheAdverInfo();
		ContentValues values = cacheAdver.fillContentValues(null, advertInfo);
		DatabaseManager.insert(database, getTableName(), values);
	}

	@Override
	public boolean notifyDataChanged() {
		// Notifies every observer of the ADVERT_INFO URI; the method returns false regardless.
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.ADVERT_INFO, null);
		return false;
	}

	@Override
	public String getTableName() {
		// The same table name is used by the delete and inserts in syncAdvertInfos.
		return "_advert_info";
	}
}
