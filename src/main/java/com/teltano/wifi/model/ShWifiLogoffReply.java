/*
 * Holds a logoff reply's message type and response code as text.
 */
package com.teltano.wifi.model;

/**
 * 下线应答（WISPr LogoffReply），responseCode为150表示已下线。
 */
public class ShWifiLogoffReply {
	public String messageType;
	public String responseCode;
}
