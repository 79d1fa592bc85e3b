/*
 * Holds one period's traffic amounts for download and upload over mobile and Wi-Fi; each add
 * method adds to a running total that starts at zero.
 */
package com.teltano.loochadroid.cachebean;

public class StatisticsFlow {

	public long date;
	public String sDate;
	public float download_mobile = 0f;
	public float download_wifi = 0f;
	public float upload_mobile = 0f;
	public float upload_wifi = 0f;
	
	public void addDownload_mobile(float f){
		download_mobile += f;
	}
	public void addDownload_wifi(float f){
		download_wifi += f;
	}
	public void addUpload_mobile(float f){
		upload_mobile += f;
	}
	public void addUpload_wifi(float f){
		upload_wifi += f;
	}
}
