/*
 * Response envelope for wifi-related payloads, where wifiUrl and wifiUrls are distinct keys, each
 * null when absent.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseTelecomPassword extends BaseServerResponse{

	public WifiUrl wifiUrl;
	public WifiUrls wifiUrls;
	public TelecomWifiRes telecomWifiRes;
	public WifiOnlines wifiOnlines;
}
