/*
 * Loads an ad from the Youdao ad service, with a local fallback cache for one ad space. run()
 * collects device and network details into a query string, encrypts it with the configured secret,
 * and posts it. It reads the JSON reply together with the response header map into an AdCreative,
 * and reports the result through the base task's messaging. When the network is down or the
 * request returns nothing, loadAd rebuilds the ad from cache instead. Only ads whose configured
 * type is 9 are written to the cache. configure must be called before run, since the ad space id,
 * secret and type all come from it.
 */
package com.cyrovio.ads.youdao;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.cyrovio.ads.model.AdCreative;
import com.cyrovio.ads.model.AdItem;
import com.cyrovio.ads.model.DeviceConfig;
import com.cyrovio.ads.loader.AdBaseTask;
import com.cyrovio.ads.loader.HttpUtil;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.util.AdCache;
import com.cyrovio.ads.util.CryptoUtil;
import com.cyrovio.ads.util.DensityUtil;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 有道广告加载
 */
public class YoudaoAdTask extends AdBaseTask {
	
	private final String url = "https://gorgon.youdao.com/gorgon/request.s";
	private String appId;
	private String secret;
	private String adspaceId;
	
	/**
	 * Ad type from configure. Only type 9 is saved to the cache, and it must match the stored type
	 * for a cached ad to be reused.
	 */
	private int adType;

	/**
	 * Cache key prefixes. prefKey suffixes each one with the ad space id, so every ad space keeps
	 * its own cached JSON, header string and type.
	 */
	private final String adspaceKey = "youdao_pref_adspace";
	private final String headerKey = "youdao_pref_header";
	private final String typeKey = "youdao_pref_type";
	
	private AdCache cache;
	
	public YoudaoAdTask(Context context, Handler handler) {
		super(context, handler);
		this.cache = new AdCache(context);
	}

	/**
	 * Builds a creative holding exactly one AdItem, filled from the response headers and JSON
	 * body. Any exception, such as malformed JSON or a non-numeric size header, is logged and
	 * yields null. When cacheAd is true, the raw JSON and headers are saved after a successful
	 * parse.
	 */
	private AdCreative parseAd(String json, Map<String,String> headers, boolean cacheAd){
		try {
			JSONObject data = new JSONObject(json);
            AdCreative creative = new AdCreative(this.adspaceId);
			
			// 解析头部
            int width = 0 ,height = 0;
            String adType = "json";
            AdItem item = new AdItem();
            if(headers != null){
            	// 头部K区分大小写
            	String w = headers.get("X-Width");
            	String h = headers.get("X-Height");
            	if(!TextUtils.isEmpty(w) && !TextUtils.isEmpty(h)){
            		// Size headers with empty values, as defaultHeaders creates them, are skipped
            		// and leave the item at 0x0. A value like "abc" throws here and makes the
            		// whole parse return null.
            		width = Integer.parseInt(w);
            		height = Integer.parseInt(h);
            		
            		item.setWidth(width);
            		item.setHeight(height);
            	}
	            
	            // An empty or missing X-Adtype falls back to "json". Only the value "html"
	            // switches the item from an image URL to HTML text.
	            adType = headers.get("X-Adtype");
	            if(TextUtils.isEmpty(adType)){
	            	adType = "json";
	            }
            }

            // The same item is both the only list entry and the current item at position 0.
            List<AdItem> imgAdList =new ArrayList<AdItem>(1);
            imgAdList.add(item);
            creative.setAdItems(imgAdList);
            creative.setPosition(0);
            creative.setAdItem(item);
            
            // 广告内容
            if(TextUtils.equals(adType, "html")){
            	item.setHtml(data.optString("text"));
            }else{
            	item.setImageUrl(data.optString("Mainimage"));
            }
            String clk = data.optString("clk");

            // 解析跳转URL为文件下载类型的广告
            if(clk.endsWith(".apk") || clk.endsWith("yd_apk_download=1")){
            	item.setActionType(2);
            }else{
            	item.setActionType(1);
            }
            item.setClickUrl(clk);

            creative.setClickTracker(data.optString("clktracker"));
            JSONArray imptracker = data.optJSONArray("imptracker");
            // If the imptracker array is missing, a null tracker array is stored rather than an
            // empty one.
            String[] arrs = null;
            if(imptracker != null){
            	arrs = new String[imptracker.length()];
            	for(int j = 0;j < arrs.length;j++){
            		arrs[j] = imptracker.optString(j);
            	}
            }
            creative.setImpTrackers(arrs);

            if(cacheAd){
            	saveCache(json, headers);
            }
            
            return creative;
		} catch (Exception e) {
			LogUtil.log("解析有道平台广告数据失败："+e.getMessage());
		}
		return null;
	}
	
	/**
	 * 从本地缓存读取广告信息
	 */
	private String readCache(Map<String,String> headers){
		// Returns the cached JSON only if a type entry exists and matches the current adType. When
		// the JSON is present and headers is non-null, the saved header pairs are copied back into
		// headers.
		try{
			String typeK = prefKey(typeKey);
			if(!cache.contains(typeK)){
				LogUtil.log("有道平台缓存不存在广告数据");
				return null;
			}
			
			int _adType = cache.getInt(typeK);
			if(_adType != adType){
				LogUtil.log("广告类型不一致，从本地缓存读取广告失败");
				return null;
			}
			
			String adspace = cache.getString(prefKey(adspaceKey));
			
			// 头部数据只有在加载缓存广告时读取操作
			if(!TextUtils.isEmpty(adspace) && headers != null){
				String header = cache.getString(prefKey(headerKey));
				if(!TextUtils.isEmpty(header)){
					// Parses the format written by saveCache. For example,
					// "X-Width=320;X-Height=50;X-Adtype=;" puts X-Width and X-Height into headers.
					// X-Adtype has no value after "=", so it is skipped and keeps its existing
					// value.
					String[] args = header.split(";");
					if(args != null){
						for(String arg:args){
							String[] a = arg.split("=");
							if(a != null && a.length > 1){
								headers.put(a[0], a[1]);
							}
						}
					}
				}
			}
			// The JSON is returned even when the header string is missing or empty.
			return adspace;
		}catch(Exception e){
			LogUtil.log("有道平台读取缓存广告失败："+e.getMessage());
			return null;
		}
	}
	
	private void saveCache(String json, Map<String,String> headers){
		try{
			if(adType != 9){// 非开屏广告不缓存
				LogUtil.log("非开屏广告，有道平台不保存");
				return;
			}

			LogUtil.log("广告信息保存到缓存");

			cache.putString(prefKey(adspaceKey), json);
			cache.putInt(prefKey(typeKey), adType);
			
			// Serializes every header as "key=value;", which readCache splits back apart.
			if(headers != null){
				Set<String> v =headers.keySet();
				Iterator<String> it = v.iterator();
				StringBuffer sb = new StringBuffer();
				while(it.hasNext()){
					String key = it.next();
					sb.append(key).append("=").append(headers.get(key)).append(";");
				}
				cache.putString(prefKey(headerKey), sb.toString());
			}
			
		}catch(Exception e){
			LogUtil.log("保存广告信息失败:"+e.getMessage());
		}
	}

	/**
	 * Fallback path that serves the cached ad. isCache=true means the device was offline, so
	 * failures report the network error. Otherwise failures report status -1.
	 */
	private void loadAd(Map<String, String> headers, boolean isCache) {
		String json  = readCache(headers);
		if(TextUtils.isEmpty(json)){
			if(!isCache){
				sendStatus(-1, "其他错误");
			}else{
				// 缓存广告加载失败，请求结果返回当前网络错误状态码
				sendNetworkError();
			}
			return;
		}
		
		// false stops the cached JSON from being written back to the cache.
		AdCreative creative = parseAd(json, headers, false);
		if(creative == null){
			if(!isCache){
				sendStatus(-1, "广告数据为空");
			}else{
				// 缓存广告加载失败，请求结果返回当前网络错误状态码
				sendNetworkError();
			}
			return;
		}
		
		Bundle b = new Bundle();
		b.putInt("status", 1);
		b.putString("json", json);
		b.putSerializable("data", creative);
        // The cast holds because the map comes from defaultHeaders, which creates a HashMap.
        b.putSerializable("header", (Serializable) headers);
        sendMessage(b);
	}
	
	/**
	 * Example: key "youdao_pref_type" with ad space "123" becomes "youdao_pref_type_123".
	 */
	private String prefKey(String key){
		return key + "_" + adspaceId;
	}
	
	/**
	 * Seeds the four headers that parseAd reads, each with an empty value, so a missing header
	 * behaves like an empty one.
	 */
	private Map<String,String> defaultHeaders(){
		Map<String,String> headers = new HashMap<String,String>(4);
		headers.put("X-Adtype", "");
		headers.put("X-Creativeid", "");
        headers.put("X-Height", "");
        headers.put("X-Width", "");
        
        return headers;
	}
	
	@Override
	protected int getMessageType(){
    	return 8;
    }
	
	/**
	 * @param appId		有道接入ID
	 * @param secret	有道加密私钥
	 * @param adType	广告类型
	 */
	public YoudaoAdTask configure(String appId, String secret, String adspaceId,int adType){
		// Returns this so the call can be chained after the constructor.
		this.appId = appId;
		this.secret = secret;
		this.adspaceId = adspaceId;
		this.adType = adType;
		
		return this;
	}
	
	@Override
	protected String buildQuery(String json) {
		// Encrypts the device query from buildQuery() with the secret, URL-encodes it, and wraps
		// it with the ad space id. It returns null on empty input, a null cipher result, or an
		// encoding exception, and run treats null as an error.
		if(TextUtils.isEmpty(json)){
			return null;
		}
		
		String encrypt = CryptoUtil.encrypt(json, secret);
		if(encrypt != null){
			try {
				return "id="+adspaceId+"&s=" + URLEncoder.encode(encrypt, "UTF-8")+"&ydet=1";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 *  设备信息
	 */
	private String buildQuery(){
		// Builds the plain device query, starting with "&ct=".
		AdManager am = AdManager.getInstance();
		StringBuffer sb = new StringBuffer();

		// 网络类型
		int ct = 0;
		int dct = 0;
		try {
			// ct stays 0 when the permission is missing, nothing is connected, or the connection
			// is of another type. dct, the mobile network subtype, is sent only when ct is 3.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
				NetworkInfo activeNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (null != activeNetInfo && activeNetInfo.isConnected()) {
					if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						ct = 2;
					} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						ct = 3;
						dct = activeNetInfo.getSubtype();
					} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
						ct = 1;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.log("有道平台请求广告参数拼接异常："+e.getMessage());
		}
		
		sb.append("&ct=").append(ct);
		if(ct == 3){
			sb.append("&dct=").append(dct);
		}
		
		DeviceConfig config = am.getDeviceConfig();
		if(config != null){
			sb.append("&udid=").append(config.getUdid());
			sb.append("&imei=").append(config.getImei());
			sb.append("&dn=").append(config.getDeviceName());
			sb.append("&mcc=").append(config.getMcc());
			sb.append("&mnc=").append(config.getMnc());
			sb.append("&cn=").append(config.getCountry());
			
			// 经纬度信息
			if(config.getLatitude() != null && config.getLongitude() != null)
				sb.append("&ll=").append(config.getLatitude()).append(",").append(config.getLongitude());
		}
		
		// Falls back to "u" when the orientation is neither landscape nor portrait.
		String o = "u";
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			o = "l";
		}else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			o = "p";
		}
		sb.append("&o=").append(o);
		String sc_a = String.valueOf(context.getResources().getDisplayMetrics().density);
		sb.append("&sc_a=").append(sc_a);
	    
	    TimeZone dftz = TimeZone.getDefault();
	    String z = dftz.getDisplayName(false, TimeZone.SHORT);

	    sb.append("&z=").append(z);
	    
	    // lac and cid are appended only when the permission check passes. An exception thrown
	    // before the append leaves both out.
	    int lac = 0,cid = 0;
	    try {
	    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
	    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
	    		CellLocation  location = tm.getCellLocation();
	    		if(location instanceof GsmCellLocation){
	    			GsmCellLocation loc = (GsmCellLocation) location; 
	    			lac = loc.getLac(); 
	    			cid = loc.getCid();
	    		}else if(location instanceof CdmaCellLocation){
	    			CdmaCellLocation loc = (CdmaCellLocation) location; 
	    			lac = loc.getNetworkId();
	    			// Integer division; for example, base station id 4660 gives cid 291.
	    			cid = loc.getBaseStationId() / 16;
	    		}
	    		sb.append("&lac=").append(lac).append("&cid=").append(cid);
	    	}
		} catch (Exception e) {
			LogUtil.log("有道平台请求广告参数拼接异常："+e.getMessage());
		}

	    sb.append("&wifi=").append(DensityUtil.getWifiInfo(context));

		return sb.toString();
	}
	
	@Override
	public void run() {
		// 请求广告数据
		Map<String,String> headers = defaultHeaders();
		// Offline, the cached ad is tried straight away.
		if(!DensityUtil.isNetworkAvailable(context)){
			loadAd(headers, true);
			return;
		}
		
		String query = buildQuery();
		// Runs the plain device string through the encrypting overload to get the final request
		// body.
		query = buildQuery(query);
		if(query == null){// 出现异常，取消本次任务
			sendStatus(-1, "其他错误");
			return;
		}

		// The default header map is passed into the request, and parseAd later reads the size and
		// type headers from the same map.
		String json = HttpUtil.request(url, query, headers);
		
		// A null response falls back to the cache, and failure there is reported as status -1.
		if(json == null){
			loadAd(headers, false);
			return;
		}

		// 解析广告数据
		AdCreative creative = parseAd(json, headers, true);
		if(creative == null){
			sendStatus(-1, "广告数据为空");
			return;
		}

		// The success message carries status 1, the raw JSON, the creative and the header map,
		// with the same keys that loadAd uses.
		Bundle b = new Bundle();
		b.putInt("status", 1);
		b.putString("json", json);
		b.putSerializable("data", creative);// 广告数据
        b.putSerializable("header", (Serializable) headers);
        sendMessage(b);
	}

}
