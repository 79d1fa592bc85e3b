/*
 * onlineInfos starts empty, so a reply without Online elements gives an empty list rather than
 * null.
 */
package com.teltano.wifi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线设备查询应答，resultCode为"0"时onlineInfos有效
 */
public class ShWifiOnlineResp {
	public String resultCode;
	public List<ShWifiOnlineInfo> onlineInfos = new ArrayList<ShWifiOnlineInfo>();
}
