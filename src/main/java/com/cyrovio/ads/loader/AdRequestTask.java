/*
 * Fetches the ad description for one ad position, either from the server or from a cache kept per
 * position, and turns the JSON into position, publish, creative and media objects. It then posts
 * the chosen ad, or a status code, back through the base task's message methods. run decides
 * between cached and fresh data using a stored expiry time. parseAdContent builds the object tree,
 * updates the cache and calls pickAd to choose the publish or creative at currentIndex, which
 * sendAdData wraps in a Bundle. Cache keys end with posId, so setPosition has to run before run;
 * userAccess is loaded at construction and refreshed by each successful response.
 */
package com.cyrovio.ads.loader;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.cyrovio.ads.data.AdCreative;
import com.cyrovio.ads.data.AdCreative.AdTracking;
import com.cyrovio.ads.data.AdItem;
import com.cyrovio.ads.data.AdPosition;
import com.cyrovio.ads.data.AdPublish;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.util.AdCache;
import com.cyrovio.ads.util.DensityUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdRequestTask extends AdBaseTask {

	/**
	 * These are base keys: the expiry, content and type keys get "_" plus posId added by prefKey,
	 * while the userAccess key is used as is, so one userAccess value is shared by every position.
	 */
	private final String selfEnterExpireKey = "pref_self_enter_expire";
	private final String userAccessKey = "pref_useraccess";// 广告平台返回的userAccess
	private final String adSpaceKey = "pref_adspace";// 广告平台返回的广告信息
	private final String typeKey = "pref_type";// 缓存的广告类型
	private final String publishIndexKey = "pref_publish_index";// 最后一次轮播的广告的索引值
	private final String creativityIndexKey = "pref_creativity_index";// 最后一次轮播的创意的索引值
	private AdCache prefHelper = null;// 广告请求缓存
	/**
	 * Sent as countPerPos only while it is greater than zero.
	 */
	private int countPerPos = 1;// 同一个广告位请求广告数量上限
	private String posId;
	/**
	 * Only the value 9 turns on the cache reads and writes in this class, and it is sent to the
	 * server as 8.
	 */
	private int posStyleType = 6;
	private int adWidth = 0;// 请求的广告宽度
	private int adHeight = 0;// 请求的广告高度
	/**
	 * maxMediaLength and videoTrackTime are sent as mml and vtt only when positive.
	 */
	private int maxMediaLength = 0;//指定的最大素材大小
	private int videoTrackTime = 0;
	private String userAccess = null;
	private AdPosition position = null;// 广告位信息
	/**
	 * Index into the position's publishes chosen by pickAd; it is reset to 0 before each fresh
	 * parse and whenever pickAd finds nothing.
	 */
	private int currentIndex = 0;// 广告位索引
	private int creativeIndex = 0;// 广告位内创意索引
	private String extData = null;// 扩展数据
	private boolean loop = false;//是否为循环显示的广告
	private String customData = null;

	/**
	 * initPrefs opens the cache and restores the userAccess saved from an earlier response, so the
	 * first request can already send it.
	 */
	public AdRequestTask(Context context, Handler handler) {
		super(context, handler);
		initPrefs();
	}

	/**
	 * 获取广告数据
	 * 
	 * @param skipDsp 是否跳过DSP广告
	 */
	private Serializable pickAd(boolean skipDsp, int pubIndex) {
		// Walks the publishes from pubIndex onward. A publish with more than one creative is
		// returned whole as a loop ad; otherwise its first creative is returned. DSP publishes are
		// skipped when skipDsp is true, which parseAdContent passes for cached data. Example: with
		// skipDsp true and publishes [DSP, single creative], pickAd(true, 0) recurses to index 1,
		// sets currentIndex to 1 and returns that creative.
		if (position == null) {
			currentIndex = 0;
			creativeIndex = 0;
			return null;
		} else {
			List<AdPublish> pubs = position.getPublishes();
			if (pubs == null || pubs.isEmpty()) {
				currentIndex = 0;
				creativeIndex = 0;
				return null;
			}
			// An index out of range, including one past the end after recursion, ends the walk
			// with both indices reset and a null result.
			if (pubIndex >= 0 && pubIndex < pubs.size()) {

				AdPublish pub = pubs.get(pubIndex);
				if (skipDsp == true && pub.isDsp() == true) {
					// 跳过DSP广告
					return pickAd(skipDsp, pubIndex + 1);
				} else {
					// loop is set before returning, so sendAdData reports the flag of the last
					// publish examined.
					this.loop = isLoopAd(pub);
					if (this.loop == true) {
						currentIndex = pubIndex;
						return pub;
					}
					// When a publish has no creatives list, the walk stops here and falls to the
					// null result without trying later publishes.
					List<AdCreative> creatives = pub.getCreatives();
					if (creatives != null) {
						AdCreative creative = creatives.get(0);
						if (creative == null) {
							return pickAd(skipDsp, pubIndex + 1);// 当前创意无效,读取下一个投放
						} else {
							currentIndex = pubIndex;
							return creative;
						}
					}
				}
			}
			// 没有找到合适的广告位
			currentIndex = 0;
			creativeIndex = 0;
			return null;
		}
	}

	/**
	 * 解析请求返回的广告数据
	 * 
	 * @param contentStr
	 * @param fromWeb
	 *            数据是否来自于网络
	 */
	private void parseAdContent(String contentStr, boolean fromWeb) {
		LogUtil.log( "解析网络广告数据包 isFromWeb " + fromWeb + contentStr );
		try {
			// parse data
			if (TextUtils.isEmpty(contentStr)) {
				// Status is -1, or 9999 when posStyleType is 9 and the text came from the cache,
				// so callers can tell cache failures from network ones.
				int status = -1;
				if (posStyleType == 9 && !fromWeb) {
					/** 自平台 **/
					status = 9999;
				}
				sendStatus(status, " json is empty ");
				LogUtil.log( "content request json is empty status " + status );
			} else {
				JSONObject content = new JSONObject(contentStr);
				int result = content.optInt("result");
				// For cached data with posStyleType 9 the result is offset by 10000, so result 3
				// is reported as 10003; the raw text is still handed to saveAdCache, which stores
				// it only for type 9.
				if (result != 1) {
					/** 请求失败 **/
					if (posStyleType == 9 && !fromWeb) {
						/** 自平台 **/
						sendStatus( result + 10000, content.optString("msg"));
						LogUtil.log( "content request handle status " + (result + 10000) );
					} else {
						sendStatus(result, content.optString("msg"));
						LogUtil.log( "content request handle status " + result );
					}

					// 自营失败只把数据存过去
					saveAdCache(contentStr);
					return;
				}
				// Saved under the shared key, so the next request from any position sends it.
				this.userAccess = content.optString("userAccess");
				// 存储UserAccess
				prefHelper.putString(userAccessKey, userAccess);
				/** 请求成功 **/
				this.extData = content.optString("extdata");

				JSONObject jPosition = content.optJSONObject("position");
				JSONArray jPublishes = null;
				// This local posId is read from the response and is the one given to every
				// creative, not the posId field that was configured.
				String posId = null;
				boolean containsDsp = false;// 是否包含DSP广告
				if (jPosition != null) {
					posId = jPosition.optString("posId");
					position = new AdPosition(posId);
					// cacheExpire arrives in seconds and is kept in milliseconds, so 300 becomes
					// 300000.
					position.setCacheExpire(jPosition.optInt("cacheExpire") * 1000);
					jPublishes = jPosition.optJSONArray("publishes");
				}

				if (jPublishes != null) {
					int size = jPublishes.length();
					List<AdPublish> publishes = new ArrayList<AdPublish>(size);
					position.setPublishes(publishes);
					for (int i = 0; i < size; i += 1) {
						JSONObject jPublish = jPublishes.optJSONObject(i);
						// Null entries are skipped at every level, so list positions may not match
						// JSON array positions.
						if (jPublish == null) {
							continue;
						}
						AdPublish publish = new AdPublish();
						publish.setPubId(jPublish.optString("pubId"));
						publish.setDsp(jPublish.optBoolean("isDsp"));
						if (publish.isDsp() == true) {
							containsDsp = true;
						}
						// duration is also converted from seconds to milliseconds.
						publish.setDuration(jPublish.optInt("duration") * 1000);
						publishes.add(publish);
						JSONArray jCreatives = jPublish.optJSONArray("creatives");
						if (jCreatives != null) {

							int slen = jCreatives.length();
							List<AdCreative> creatives = new ArrayList<AdCreative>(slen);
							publish.setCreatives(creatives);
							for (int j = 0; j < slen; j += 1) {
								JSONObject jCreative = jCreatives.optJSONObject(j);
								if (jCreative == null) {
									continue;
								}
								AdCreative creative = new AdCreative(jCreative.optString("creativeId"));
								creatives.add(creative);
								creative.setPosId(posId);
								creative.setPubId(publish.getPubId());
								creative.setCreativeType(jCreative.optInt("creativeType"));
								if (posStyleType == 9) {
									creative.setFromWeb(fromWeb);
								}
								// Each tracking pairs an event type "et" with its list of URLs
								// "tkus".
								JSONArray jTrackings = jCreative.optJSONArray("trackings");
								if (jTrackings != null) {
									int len = jTrackings.length();
									List<AdTracking> trackings = new ArrayList<AdTracking>(len);
									creative.setTrackings(trackings);
									for (int pos = 0; pos < len; pos += 1) {
										JSONObject jTracking = jTrackings.optJSONObject(pos);
										if (jTracking == null) {
											continue;
										}
										AdTracking tracking = new AdTracking();
										trackings.add(tracking);
										tracking.setEventType(jTracking.optInt("et"));
										JSONArray jTracks = jTracking.optJSONArray("tkus");
										if (jTracks != null) {
											int l = jTracks.length();
											List<String> tracks = new ArrayList<String>(l);
											for (int c = 0; c < l; c += 1) {
												tracks.add(jTracks.optString(c));
											}
											tracking.setUrls(tracks);
										}
									}
								}
                                //计算点击区域
								float[] regions = null;
								boolean[] clickRegions = null;
								try {
									String strRegion = jCreative.optString("region");
									String strClickRegion = jCreative.optString("clickRegion");
									if (!TextUtils.isEmpty(strRegion) && !TextUtils.isEmpty(strClickRegion)) {
										LogUtil.log("region:" + strRegion + ", click region:" + strClickRegion);
										String[] regionSize = strRegion.split(":"); 
										regions = new float[regionSize.length];
										clickRegions = new boolean[regionSize.length];
										int a = 0;
										for( String eachSize : regionSize ){
											regions[a] = Float.parseFloat(eachSize);
											if( strClickRegion.charAt(a)=='1'){
												clickRegions[a]= true;
											} else {
												clickRegions[a]= false;
											}
											a += 1;
										}
									}
								} catch( Exception e ){
									LogUtil.log( "compute click region error:" + e.getMessage());
								}
								JSONArray jMaterials = jCreative.optJSONArray("mediaFiles");
								if (jMaterials != null) {
									int len = jMaterials.length();
									if (len > 0) {
										// The first material becomes the current media file at
										// index 0; all materials of a creative share the same
										// region arrays.
										creative.setMediaIndex(0);
										List<AdItem> materials = new ArrayList<AdItem>(len);
										creative.setMediaFiles(materials);
										for (int pos = 0; pos < len; pos += 1) {
											JSONObject jMaterial = jMaterials.optJSONObject(pos);
											if (jMaterial == null) {
												continue;
											}
											AdItem material = new AdItem();
											materials.add(material);
											material.setMediaFileId(jMaterial.optString("mediaFileId"));
											material.setType(jMaterial.optInt("type"));
											material.setWidth(jMaterial.optInt("width"));
											material.setHeight(jMaterial.optInt("height"));
											material.setText(jMaterial.optString("txt"));
											material.setUrl(jMaterial.optString("url"));
											material.setEvent(jMaterial.optInt("event"));
											material.setValue(jMaterial.optString("value"));
											material.setBackData(jMaterial.optString("backdata"));
											material.setRegions(regions);
											material.setClickRegions(clickRegions);
											// If the first JSON entry is null, no material is set
											// as the current media file.
											if (pos == 0) {
												creative.setMediaFile(material);
											}
										}
									}
								}
							}
						}
					}
				}

				// 缓存数据（缓存的是请求的结果）
				if (position != null && fromWeb == true) {
					// 只有在联网时请求的数据才会被缓存
					if (containsDsp == false) {
						// 没有DSP广告，缓存数据
						prefHelper.putLong( prefKey(selfEnterExpireKey), position.getCacheExpire() + System.currentTimeMillis());
						saveAdCache(contentStr);
					} else {
						// With DSP ads the expiry is zeroed and the stored content emptied, so the
						// next run goes to the network.
						prefHelper.putLong( prefKey(selfEnterExpireKey), 0L);
						saveAdCache("");
					}

				}
				// 返回请求的第一条数据
				sendAdData(pickAd(!fromWeb, currentIndex));
			}
		} catch (Exception e) {
			LogUtil.log( "handle ad content error:" + e.getMessage() + contentStr);
			// Clearing position makes any later pickAd return null; the status follows the same
			// rule as empty content.
			position = null;
			int status = -1;
			if (posStyleType == 9 && !fromWeb) {
				/** 自平台 **/
				status = 9999;
			}
			sendStatus(status, e.getMessage());
		}
	}

	/**
	 * Loop means the publish has more than one creative.
	 */
	private boolean isLoopAd(AdPublish pub) {
		boolean isLoop = false;
		if (pub != null && pub.getCreatives() != null && pub.getCreatives().size() > 1) {
			isLoop = true;
		}
		return isLoop;
	}

	/**
	 * A null pick becomes status -1; otherwise the Bundle carries status 1, the LOOP flag and the
	 * AdPublish or AdCreative as "data".
	 */
	private void sendAdData(Serializable s) {
		if (s == null) {
			sendStatus(-1, "广告数据为空");
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("status", 1);
			bundle.putBoolean("LOOP", loop);
			bundle.putSerializable("data", s);
			sendMessage(bundle);
		}
	}

	/**
	 * 从缓存中读取广告数据
	 * 
	 * @param networkExceptioin
	 *            读取缓存是否因为网络异常导致
	 */
	private void loadFromCache(boolean networkExceptioin) {
		// The cache is used only when a type is stored and it equals the current posStyleType;
		// since saveAdCache writes only for type 9, only that type can read from here. The expiry
		// is not checked on this path.
		int pusType = prefHelper.getInt( prefKey( typeKey ));
		if (prefHelper.contains( prefKey( typeKey )) == false || pusType != posStyleType) {
			LogUtil.log("没有缓存或者缓存的广告类型不一致");
			// A lack of network is reported with sendNetworkError; other failures give status -1.
			if (networkExceptioin) {
				//网络异常
				sendNetworkError();
			} else {
				sendStatus(-1, "其他错误");
			}
		} else {
			String content = prefHelper.getString( prefKey( adSpaceKey ));
			if (TextUtils.isEmpty(content)) {
				if (networkExceptioin) {
					// 网络异常
					sendNetworkError();
				} else {
					sendStatus(-1, "其他错误");
				}
			} else {
				parseAdContent(content, false);
			}
		}
	}
	
	/**
	 * For posId "a1", "pref_adspace" becomes "pref_adspace_a1".
	 */
	private String prefKey( String key ){
		return key + "_" + posId;
	}

	/**
	 * 缓存广告信息
	 */
	private void saveAdCache(String content) {
		try {
			// The type is stored with the content so that loadFromCache can reject data saved for
			// another style.
			if (posStyleType == 9) {
				LogUtil.log("广告信息保存到缓存");
				prefHelper.putString( prefKey(adSpaceKey), content);
				prefHelper.putInt( prefKey(typeKey), posStyleType);
			}
		} catch (Exception e) {
			LogUtil.log("保存广告信息失败:" + e.getMessage());
		}
	}

	/**
	 * 初始化SharePreference帮助工具类
	 */
	private void initPrefs() {
		// context comes from AdBaseTask.
		prefHelper = new AdCache(context);
		userAccess = prefHelper.getString( userAccessKey );// 存储UserAccess
	}

	@Override
	protected int getMessageType() {
		return 1;
	}

	/**
	 * 设置请求的广告尺寸（宽*高）
	 * 
	 * @param adWidth
	 * @param adHeight
	 */
	public void setAdSize(int adWidth, int adHeight) {
		this.adWidth = adWidth;
		this.adHeight = adHeight;
	}

	/**
	 * 设置请求的广告位
	 * 
	 * @param posId
	 * @param posStyleType
	 */
	public void setPosition(String posId, int posStyleType) {
		this.posId = posId;
		this.posStyleType = posStyleType;
	}


	protected String getRequestUrl() {
		// Both branches give the same path on the manager's server.
		if (AdManager.isTestMode()) {
			return AdManager.getInstance().getServer() + "/api/client/cashow";
		} else {
			return AdManager.getInstance().getServer() + "/api/client/cashow";
		}
	}

	public void setCustomData(String params) {
		if (params == null) {
			return;
		}
		try {
			// Encoded once here and appended later without further encoding; if encoding fails,
			// the earlier value is kept.
			this.customData = URLEncoder.encode( params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
	}
	
	/**
	 * 构建自营平台请求参数
	 */
	protected String buildRequestParams() {
		AdManager manager = AdManager.getInstance();
		StringBuffer params = new StringBuffer();
		params.append("posId=").append(posId);
		// Style 9 is sent as 8; all other styles are sent unchanged.
		params.append("&posStyleType=").append( 
				posStyleType == 9 ? 8 : posStyleType );
		if (countPerPos > 0) {
			params.append("&countPerPos=").append(countPerPos);
		}
		params.append("&userAccess=").append(userAccess);
		if (adWidth > 0 && adHeight > 0) {
			params.append("&aw=").append(adWidth).append("&").append("ah")
					.append("=").append(adHeight);
		}
		// 获取屏幕方向
		int orientationType = 0;
		// The screen orientation is sent as lt: 2 for landscape, 1 for portrait, 0 otherwise.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationType = 2;
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientationType = 1;
		} else {
			orientationType = 0;// 未知
		}
		params.append("&lt=").append(orientationType);
		params.append("&net=").append(DensityUtil.getNetworkType(context));
		if( maxMediaLength > 0 ){
			params.append( "&mml=" ).append(maxMediaLength);
		}
		if( videoTrackTime > 0 ){
			params.append( "&vtt=" ).append(videoTrackTime);
		}
		// Manager config parameters are appended as given.
		String configParams = manager.getConfigParamString();
		if(!TextUtils.isEmpty(configParams)){
			params.append( "&" ).append(configParams);
		}
		//获取IP \ MAC地址
		String[] ipAndMac = DensityUtil.getIpAndMac(context);
		// Index 0 is read as the IP and index 1 as the MAC; each is sent only when non-null.
		if(ipAndMac != null ){
			String ip = ipAndMac[0];
			if( ip != null ){
				params.append("&ip=").append(ip);
			}
			String mac = ipAndMac[1];
			if( mac != null ){
				params.append("&mac=").append(mac);
			}
		}
		if (!TextUtils.isEmpty(this.customData)){
			params.append("&customData=").append(this.customData);
		}
		if (AdManager.isTestMode()) {
			params.append("&isTestModel=true");
		}
		String content = params.toString(); 
		LogUtil.log("自营平台参数：" + content );
		return buildQuery(content);
	}

	@Override
	public void run() {
		try {
			// 请求之前查看是否有缓存
			long expire = prefHelper.getLong( prefKey(selfEnterExpireKey) );
			LogUtil.log( "自平台 是否超时 " + System.currentTimeMillis() + " ? expire " + expire );
			if (posStyleType == 9 
					&& System.currentTimeMillis() <= expire && !platformOnly ) {
				// 没有超时,读取缓存数据
				if (System.currentTimeMillis() < expire) {
					String content = prefHelper.getString( prefKey( adSpaceKey ));
					parseAdContent( content , false);
				}
			} else {
				// 超时或需要联网请求
				if (posStyleType == 9) {
					// Style 9 reports the expiry before fetching.
					sendExpired();
				}
				LogUtil.log( "自平台 是否只请求从平台获取的数据 " + platformOnly );
				// Offline runs fall back to the cache and report a network error if it is
				// unusable.
				if (!DensityUtil.isNetworkAvailable(context)) {
					// 属于轮播或网络异常，从缓存读取广告
					LogUtil.log("属于轮播或网络异常，从缓存读取广告");
					this.loadFromCache(true);
				} else {
					// 从网络请求数据
					String requestUrl = this.getRequestUrl();
					// 网络正常
					String content = buildRequestParams();
					
					if( content == null ){
						sendStatus( -1, "请求参数为空或不正确");
						return;
					}
					// A null response falls back to the cache, which reports status -1 when
					// nothing usable is stored.
					String response = HttpUtil.post(requestUrl, content, null);
					// 返回的内容
					if (response == null) {
						// 返回失败，从缓存读取
						LogUtil.log("从网络获取广告信息失败，改为从缓存读取");
						this.loadFromCache(false);
					} else {
						// The indices are reset so that pickAd starts from the first publish of
						// the new data.
						this.currentIndex = 0;
						this.creativeIndex = 0;
						this.parseAdContent(response, true);
					}
				}
			}
		} catch (Exception e) {
			// Exceptions here are only printed, and no status is sent.
			e.printStackTrace();
		}
	}
}
