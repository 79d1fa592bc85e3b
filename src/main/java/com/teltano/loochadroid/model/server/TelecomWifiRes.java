/*
 * A server response with a status code, id, password and advert list. getDuration totals the
 * adverts' remainTime, and getRedirect gives the redirect with braces rewritten.
 */
package com.teltano.loochadroid.model.server;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TelecomWifiRes implements Serializable{

	/** 1是用户完成，可以连接WiFi */
	public static final int CODE_ORDER_CZ_NET = 1;
	
	public int code;					//状态码（1为成功。）
	public String id;					//流水id
	public String time;
	
	public String password;
	private String redirect;
	@Deprecated public String statusCode;
	
	public List<AdvertMessage> adverts;
	
	/**
	 * 获取播放营销信息，时长.
	 */
	public long getDuration() {
		// Sums remainTime over adverts. A null list, an empty list or a zero total falls back to
		// 5000. For example, 2000 plus 3000 gives 5000, and 0 plus 0 also gives 5000.
		long duration = 0;
		if(adverts != null){	
			for(AdvertMessage ad : adverts){
				duration += ad.remainTime;
			}
		}
		if(duration == 0){
			duration = 5 * 1000;
		}
		return duration;
	}
	
	
	/**
	 * Replaces every { and } with #, so "a{b}c" becomes "a#b#c". A null or empty redirect gives
	 * "".
	 */
	public String getRedirect(){
		if(!TextUtils.isEmpty(redirect)){
			return redirect.replaceAll("\\{", "#").replaceAll("\\}", "#");
		}
		return "";
	}
	

}
