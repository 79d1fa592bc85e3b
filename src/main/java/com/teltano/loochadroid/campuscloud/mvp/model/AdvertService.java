/*
 * Declares the advert store, bound to AdvertInfo. Four of its methods declare the three checked
 * exceptions, while queryAdinallAdvert and requestMonitorUrl declare none, so failures in those
 * two cannot reach callers as those exceptions.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.content.Context;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.AdinallAdvert;
import com.teltano.loochadroid.model.server.AdvertStats;
import com.teltano.loochadroid.model.server.campus.AdvertInfo;
import com.teltano.loochadroid.model.server.campus.AppInfo;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import com.teltano.loochadroid.utils.location.GeoLocation;
import java.net.ConnectException;
import java.util.List;

public interface AdvertService extends EntityProcessor<AdvertInfo> {

	int syncAdvertInfos() throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Takes twenty-one positional parameters with runs of the same type, such as width and height
	 * or pw and ph, so swapped arguments compile; keep the order exactly.
	 */
	AdinallAdvert queryAdinallAdvert(String adId, String adType, int width, int height, String pkgName, String appName, String ua, int os, String osv, int carrier, int conn, String ip, float density, String brand, String model, String uuid, GeoLocation location, String anid, int pw, int ph,int deviceType);

	String queryBaseResponse(Context context, String clientId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Takes one URL String and returns a String, and declares no checked exception, unlike the
	 * other request methods here.
	 */
	String requestMonitorUrl(String monitorUrl);

	List<AppInfo> queryAppInfos(Context context, String channelId, String type, String version) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Returns nothing, so a caller sees its outcome only as a normal return or as one of the
	 * declared or unchecked exceptions.
	 */
	void postAdvertStats(Context context, List<AdvertStats> infos) throws ConnectException, HttpException, HttpRequestStatusException;
}
