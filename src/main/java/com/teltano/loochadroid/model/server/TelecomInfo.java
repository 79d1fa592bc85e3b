/*
 * A Serializable record with id, mobile, random_code and creation and update times, read from JSON
 * with unknown properties ignored.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/***
 *   电信wifi实体类
 *   
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TelecomInfo implements Serializable{

	private static final long serialVersionUID = -3092803471715583370L;
	public String id;
	public String mobile;
	public String random_code;
	//创建时间
	public String time;	
	//更新時間
	public String update_time;

}
