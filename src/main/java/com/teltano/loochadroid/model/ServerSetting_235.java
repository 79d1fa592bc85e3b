/*
 * Holds a flat set of server-provided client settings as public fields that Jackson fills from
 * JSON, skipping unknown keys, and converts them into a ServerSetting through copyToServerSetting.
 * The constructor gives each new instance a random client id. Jackson builds the object with that
 * constructor before setting fields, so an object read from JSON keeps the random id only when the
 * JSON has no localDid. toString reports a subset of the fields for logging.
 */
package com.teltano.loochadroid.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerSetting_235 {

    public int settingVersion = 0;
    public String localDid;
    public String deviceId;
    public int maxAccounts = 5;
    public String homeSetting;
    public long validTime;
    public long netTime = 0;
    public List<ServerSetting.Account> loginAccounts;
    public int mainPageWaterfallType;
    public String inviteSmsCenterNumber;
    public String inviteSmsContent;
    public long serverSyncTime;
    public int chinaTelecomPswBottomAdShow = 0;
    public long wifiTimeOut = 60 * 1000;    //wifi超时时间 默认60秒
    public List<String> passwordPhoneNumber = new ArrayList<String>();
    public List<String> passwordRePhoneNumber = new ArrayList<String>();
    /**
     * 5 * 60 * 1000 evaluates to 300000 milliseconds; the product is computed as an int and then
     * widened to long, which fits easily.
     */
    public long groupPickupDelay = 5 * 60 * 1000;    //大家拼群拾取广播延时时间
    public long groupPickupCountLimit = 3; //大家拼群拾取广播数量上限
    public String mainPageWebUrl;    //首页h5地址

    public ServerSetting_235() {
        // Each construction draws a fresh random UUID, so separately built instances start with
        // different ids, for example "Client_" followed by the 36-character UUID text.
        localDid = "Client_" + UUID.randomUUID().toString();
    }

    /**
     * Copies every field one by one into a new ServerSetting. The three lists are assigned by
     * reference, so adding to loginAccounts or either phone number list through one object changes
     * the other too. A field added to both classes must also be added here, or it is dropped from
     * the copy.
     */
    public ServerSetting copyToServerSetting() {
        ServerSetting serverSetting = new ServerSetting();
        serverSetting.settingVersion = this.settingVersion;
        serverSetting.localDid = this.localDid;
        serverSetting.deviceId = this.deviceId;
        serverSetting.maxAccounts = this.maxAccounts;
        serverSetting.homeSetting = this.homeSetting;
        serverSetting.validTime = this.validTime;
        serverSetting.netTime = this.netTime;
        serverSetting.loginAccounts = this.loginAccounts;
        serverSetting.mainPageWaterfallType = this.mainPageWaterfallType;
        serverSetting.inviteSmsCenterNumber = this.inviteSmsCenterNumber;
        serverSetting.inviteSmsContent = this.inviteSmsContent;
        serverSetting.serverSyncTime = this.serverSyncTime;
        serverSetting.chinaTelecomPswBottomAdShow = this.chinaTelecomPswBottomAdShow;
        serverSetting.wifiTimeOut = this.wifiTimeOut;
        serverSetting.passwordPhoneNumber = this.passwordPhoneNumber;
        serverSetting.passwordRePhoneNumber = this.passwordRePhoneNumber;
        serverSetting.groupPickupDelay = this.groupPickupDelay;
        serverSetting.groupPickupCountLimit = this.groupPickupCountLimit;
        serverSetting.mainPageWebUrl = this.mainPageWebUrl;
        return serverSetting;
    }

    @Override
    public String toString() {
        // Only deviceId, localDid, maxAccounts, validTime, serverSyncTime and, when present,
        // loginAccounts are printed; the other settings are left out of the text.
        StringBuffer sb = new StringBuffer("ServerSetting:{");
        sb.append("deviceId:" + deviceId);
        sb.append(",localDid:" + localDid);
        sb.append(",maxAccounts:" + maxAccounts);
        sb.append(",validTime:" + validTime);
        sb.append(",serverSyncTime:" + serverSyncTime);
        // A null list is skipped rather than printed as null, so the output has no loginAccounts
        // key at all in that case.
        if (loginAccounts != null) {
            sb.append(",loginAccounts:" + loginAccounts.toString());
        }
        sb.append("}");
        return sb.toString();
    }
}
