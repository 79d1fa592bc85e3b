/*
 * Describes a guide or advertisement page sent by the server as JSON: its type, the address of the
 * page or image, and a resource id for each platform. The type constants are strings, so compare
 * them with equals against type. remain and time are boxed and stay null when the JSON leaves them
 * out, and getDisabled always returns "false".
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class GuidePage extends BaseContent implements ServerEntity<String>,Serializable {

	public static final long serialVersionUID = 3976040512520515946L;

    public static final String TYPE_WEB_PAGE = "1";
    public static final String TYPE_IMAGE_PAGE = "2";
    public static final String TYPE_OTHER_ADS= "3";

	public String id;
	/**
     * iPad资源ID
     */
	public String ios;
	/**
     * 安卓的资源ID
     */
 	public String and;
    /**
     * 广告类型：1网页，2图片
     */
 	public String type;
	 /**
     * 网页或图片的地址
     */
	public String addr;
	/**
     * 广告的剩余的时间
     */
	public Long remain;
	/**
     * 更新的时间戳
     */
	public Long time;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDisabled() {
		return "false";
	}

	@Override
	public BaseContent parseObjectData(String xml){
		GuidePage result = null;
		try{
			result = JsonUtil.getObject(xml,GuidePage.class);
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}
}
