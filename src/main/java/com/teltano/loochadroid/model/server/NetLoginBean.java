/*
 * Plain JSON holder with code, wlanacIp and rec strings and an integer version. Unknown fields are
 * ignored.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/** 
 * @ClassName: NetLoginBean 
 * @Description:  联网bean类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetLoginBean {
	public String code;
	public String wlanacIp;
	public int version;
	public String rec;
	
}
