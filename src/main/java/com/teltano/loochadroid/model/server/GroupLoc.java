/*
 * Holds a group's location data from the server JSON: the coordinates x and y as strings, a place
 * tag, a distance and a weekly activity count. It has no id of its own, so getId always returns
 * null and getDisabled always returns "false". parseObjectData returns null if parsing throws.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class GroupLoc extends BaseContent implements ServerEntity<String>,Serializable {

    // 距离最近
    public final static  int RECOMMEND_GROUP_NEARBY_DISTANCE=0;
    // 本周最热门
    public final static  int RECOMMEND_GROUP_NEARBY_HOT=1;



    //地理位置经度坐标
    public  String x;
    //地理位置纬度坐标
    public  String y;
    //地点
    public  String loc_tag;
    //距离
    public  String distance;
    //周活跃度
    public  String week_count;

    public static final long serialVersionUID = -4570751861090817607L;


    @Override
	public String getId() {
		return null;
	}

	@Override
	public String getDisabled() {
		return "false";
	}

	@Override
	public BaseContent parseObjectData(String xml){
		GroupLoc result = null;
		try{
			result = JsonUtil.getObject(xml,GroupLoc.class);
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}
}
