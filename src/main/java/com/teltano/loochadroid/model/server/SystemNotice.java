/*
 * A notice cache entry that adds three count strings to MessageNotice. parseObjectData rebuilds
 * one from JSON.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Cache class for pk system notice.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemNotice extends MessageNotice {
	
	public String notice_sum;
	public String pm_sum;
	public String relation_sum; // 好友动态标识

	@Override
	public BaseContent parseObjectData(String data) {
		try{
			return JsonUtil.getObject(data, SystemNotice.class);
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}

}
