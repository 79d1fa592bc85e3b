/*
 * One entry of the online list; its userip and nasip are what WifiProcessor.logoff(userip, nasip)
 * sends to kick the device off.
 */
package com.teltano.wifi.model;

import java.io.Serializable;

/**
 * 账号下的一台在线设备
 */
public class ShWifiOnlineInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String username;
	/** 设备的IP */
	public String userip;
	/** 设备所在接入服务器的IP */
	public String nasip;
}
