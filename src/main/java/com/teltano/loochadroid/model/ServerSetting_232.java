/*
 * Holds a subset of ServerSetting's fields, including settingVersion, with matching defaults, and
 * converts into a ServerSetting through copyToServerSetting. That conversion constructs a
 * ServerSetting, which logs and draws its own random localDid, then overwrites each field present
 * here. Fields absent here, such as switchValue or telecomWifiDelayTime, keep ServerSetting's
 * constructor values.
 */
package com.teltano.loochadroid.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ServerSetting_232 {

	/**
	 * settingVersion is carried over here. The phone-number lists and loginAccounts are shared by
	 * reference rather than copied, so later edits through either object show in both.
	 */
	public ServerSetting copyToServerSetting(){
		ServerSetting setting = new ServerSetting();
		setting.settingVersion = this.settingVersion;
		setting.localDid = this.localDid;
		setting.deviceId =this.deviceId;
		setting.maxAccounts = this.maxAccounts;
		setting.homeSetting = this.homeSetting;
		setting.validTime = this.validTime;
		setting.netTime = this.netTime;
		setting.loginAccounts = this.loginAccounts;
		setting.mainPageWaterfallType = this.mainPageWaterfallType;
		setting.inviteSmsCenterNumber = this.inviteSmsCenterNumber;
		setting.inviteSmsContent = this.inviteSmsContent;
		setting.serverSyncTime = this.serverSyncTime;
		setting.wifiTimeOut = this.wifiTimeOut;
		setting.passwordPhoneNumber = this.passwordPhoneNumber;
		setting.passwordRePhoneNumber = this.passwordRePhoneNumber;
		setting.groupPickupDelay = this.groupPickupDelay;
		setting.groupPickupCountLimit = this.groupPickupCountLimit;
		setting.mainPageWebUrl = this.mainPageWebUrl;
		return setting;
	}
	
	/**
	 * Same defaults as ServerSetting: 5 accounts, a 60,000 ms Wi-Fi timeout, a 300,000 ms pickup
	 * delay, a pickup count of 3 and a new "Client_" localDid.
	 */
	public ServerSetting_232() {
		this.maxAccounts = 5;
		this.netTime = 0;
		this.wifiTimeOut = 60 * 1000;
		this.passwordPhoneNumber = new ArrayList<String>();
		this.passwordRePhoneNumber = new ArrayList<String>();
		this.groupPickupDelay = 5*60*1000;
		this.groupPickupCountLimit = 3;
		this.localDid = ServerSetting.CLIENT_LOCAL + UUID.randomUUID().toString();
	}
	
	public int settingVersion = 0;
	public String deviceId;//拼盘、组队、主页分配给设备的ID。与注册无关，因此和 后面的 loginAccounts 区分开来。
	public String localDid;

	public int maxAccounts;
	public String inviteSmsCenterNumber;
	public String inviteSmsContent;
	public String homeSetting;
	public int mainPageWaterfallType;
	public String mainPageWebUrl;
	public long serverSyncTime;
	public long wifiTimeOut;// 免费WiFi超时时间
	public List<String> passwordPhoneNumber;// 忘记密码发送短信的电话号码（企信通）
	public List<String> passwordRePhoneNumber;// 忘记密码跳转第二次发送短信的请求失败的号码列表
	public long groupPickupDelay;//自动拼盘间隔时间
	public long groupPickupCountLimit;//自动拼盘人数

	public long netTime;
	public long validTime;
	public List<ServerSetting.Account> loginAccounts;
	
	@Override
	public String toString() {
		// Prints only the ids, limit, times and accounts, under the label "ServerSetting:{".
		StringBuffer result = new StringBuffer("ServerSetting:{");
		result.append("deviceId:" + this.deviceId);
		result.append(",localDid:" + this.localDid);
		result.append(",maxAccounts:" + this.maxAccounts);
		result.append(",validTime:" + this.validTime);
		result.append(",serverSyncTime:" + this.serverSyncTime);
		if(this.loginAccounts != null){
			result.append(",loginAccounts:" + this.loginAccounts.toString());
		}
		result.append("}");
		return result.toString();
	}
	
}
