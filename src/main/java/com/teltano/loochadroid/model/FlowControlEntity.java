/*
 * Adds up sent and received byte counts for one traffic type and URL, keeping the Wi-Fi and mobile
 * totals apart. The constructor seeds one pair of totals from isWifi, the add methods grow either
 * pair afterwards, and toString reports the sum of both pairs.
 */
package com.teltano.loochadroid.model;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FlowControlEntity extends BaseServerEntity{

	public FlowControlEntity(int type, String url, long sendSize, long receiveSize, boolean isWifi) {
		super();
		this.type = type;
		this.url = url;
		this.isWifi = isWifi;
		// The starting sizes go only into the pair that matches isWifi. The other pair stays 0
		// until its add methods are called.
		if(isWifi){
			this.sendSizeWifi = sendSize;
			this.receiveSizeWifi = receiveSize;
		}else{
			sendSizeMobile = sendSize;
			receiveSizeMobile = receiveSize;
		}
	}

	public int type;
	public String url;
	public boolean isWifi;
	public long sendSizeWifi = 0;
	public long receiveSizeWifi = 0;
	public long sendSizeMobile = 0;
	public long receiveSizeMobile = 0;
	
	public void addSendSizeWifi(long sendSize){
		this.sendSizeWifi += sendSize;
	}
	
	public void addReceiveSizeWifi(long sendSize){
		this.receiveSizeWifi += sendSize;
	}
	
	public void addSendSizeMobile(long sendSize){
		this.sendSizeMobile += sendSize;
	}
	
	public void addReceiveSizeMobile(long sendSize){
		this.receiveSizeMobile += sendSize;
	}
	
	@Override
	public String getDisabled() {		
		return null;
	}

	public static final int TYPE_ALL = 0;
	public static final int TYPE_MUSIC = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_PHOTO = 3;
	public static final int TYPE_OTHER = 4;
	public static final int TYPE_MAX = 5;
	
	@Override
	public String toString(){
		// E.g. type 1, url "u", Wi-Fi send 10 plus mobile send 5, and a receive total of 7 give
		// "1_u_15_7_true".
		return type + "_" + url + "_" + (sendSizeWifi + sendSizeMobile) + "_" + (receiveSizeWifi + receiveSizeMobile) + "_" + isWifi;
	}

}
