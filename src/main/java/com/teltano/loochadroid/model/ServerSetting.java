/*
 * Holds the device's server-supplied settings plus a local list of accounts that have logged in on
 * this device, and limits how many verified, unexpired logins it may hold. getServerSetting asks
 * ServerSettingManager to refresh when stale and returns the manager's setting, and the mutating
 * methods ask the manager to save asynchronously. loginAccount registers an account, loginPass
 * marks it verified, and loginSize counts the accounts that are verified and younger than
 * validTime. Reaching maxAccounts opens a dialog activity and throws LoginException.
 */
package com.teltano.loochadroid.model;

import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.exception.LoginException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.utils.ServerSettingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerSetting {

    public final static String LOG_TAG = ServerSetting.class.getSimpleName();
    public final static String CLIENT_LOCAL = "Client_";
    public static final String LOGIN_ACCOUNTS_MAX_LIMIT = "LOGIN_ACCOUNTS_MAX_LIMIT";
    public final static String HOME_SETTING_DEFAULT = "1";//默认数据
    public final static String HOME_SETTING_AUDIT = "0";//审核

    public int settingVersion = 0;
    public String deviceId;//拼盘、组队、主页分配给设备的ID。与注册无关，因此和 后面的 loginAccounts 区分开来。
    /**
     * A random id with the "Client_" prefix, made in the constructor. getServerDeviceId falls back
     * to it while deviceId is null.
     */
    public String localDid;

    public String invideSms;
    public String inviteSmsCenterNumber;
    public String inviteSmsContent;
    public String reportRegx;
    public String reportDesc;

    public String homeSetting;
    public int mainPageWaterfallType;
    public String mainPageWebUrl;
    public long serverSyncTime;
    public long hotgroupQueryTimeGap;// 热群列表查询时间轴点查询时间
    public String wifiExpPhoneNumber;// 免费WiFi体验号码
    public int chinaTelecomPswBottomAdShow;// 电信WiFi页面底部图片广告
    public long wifiTimeOut;// 免费WiFi超时时间
    public List<String> passwordPhoneNumber;// 忘记密码发送短信的电话号码（企信通）
    public List<String> passwordRePhoneNumber;// 忘记密码跳转第二次发送短信的请求失败的号码列表
    public long groupPickupDelay;//自动拼盘间隔时间
    public long groupPickupCountLimit;//自动拼盘人数
    public int telecomWifiDelayTime;//中国电信wifi定时时间
    public int switchValue; // GPS 与网络 切换
    public boolean hasHeartDistance;// 是否有心跳距

    public long netTime;
    public int maxAccounts = 5;
    public String visitorAnonymousId;
    /**
     * How long a login lasts, in milliseconds; it is compared with the current time minus
     * loginTime.
     */
    public long validTime;
    public List<Account> loginAccounts;

    public ServerSetting() {
        this.maxAccounts = 5;
        this.netTime = 0;
        // Defaults in milliseconds: 60,000 (one minute) for wifiTimeOut, 300,000 (five minutes)
        // for groupPickupDelay and 2,000 for telecomWifiDelayTime.
        this.wifiTimeOut = 60 * 1000;
        this.chinaTelecomPswBottomAdShow = 0;
        this.passwordPhoneNumber = new ArrayList<>();
        this.passwordRePhoneNumber = new ArrayList<>();
        this.groupPickupDelay = 5 * 60 * 1000;
        this.groupPickupCountLimit = 3;
        this.telecomWifiDelayTime = 2 * 1000;
        // Every construction, including Jackson's and the copy methods of the other setting
        // classes, draws a new random localDid unless a later assignment overwrites it.
        this.localDid = CLIENT_LOCAL + UUID.randomUUID().toString();
        ServerSettingManager.log(new Object[]{"new ServerSetting ", localDid});

    }

    public static ServerSetting getServerSetting() {
        // The refresh and the read run as one step under the class-wide lock.
        synchronized (ServerSetting.class) {
            ServerSettingManager.getInstance().refreshIfStale();
            return ServerSettingManager.getInstance().getSetting();
        }
    }

    public static int getHomePageType() {
        return getServerSetting().mainPageWaterfallType;
    }

    public static String getServerDeviceId() {
        ServerSetting setting = getServerSetting();
        if (setting.deviceId == null) {
            return setting.localDid;
        }
        return setting.deviceId;
    }

    /**
     * Returns false whenever this deviceId is null, even if the other's is null too.
     */
    public boolean compareDid(ServerSetting setting) {
        if (this.deviceId != null && this.deviceId.equals(setting.deviceId)) {
            return true;
        }
        return false;
    }

    /**
     * Equality compares only the account string and ignores loginTime and pass, so List.indexOf
     * and contains find an entry by name. An Account with a null name equals nothing.
     */
    public static class Account {
        public Account() {

        }

        /**
         * Stamps the current time; pass stays false until loginPass.
         */
        public Account(String account) {
            this.account = account;
            this.loginTime = System.currentTimeMillis();
        }

        public String account;
        public long loginTime;
        private boolean pass;

        public boolean isPass() {
            return pass;
        }

        public void loginPass() {
            pass = true;
        }

        @Override
        public String toString() {
            StringBuffer stringBuffer = new StringBuffer("Account:{");
            stringBuffer.append("account:");
            stringBuffer.append(account);
            stringBuffer.append(",loginTime:");
            stringBuffer.append(loginTime);
            stringBuffer.append(",pass:");
            stringBuffer.append(pass);
            stringBuffer.append("}");
            return stringBuffer.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Account) {
                Account account = (Account) o;
                if (this.account != null)
                    return this.account.equals(account.account);
            }
            return false;
        }
    }

    /**
     * True once the counted logins reach the limit, e.g. 5 of 5.
     */
    public boolean isLoginAccountsOut() {
        return loginSize() >= maxAccounts;
    }

    /**
     * Counts entries that are verified and still inside validTime. E.g. with validTime 3,600,000,
     * a login 1,000,000 ms ago counts and one 4,000,000 ms ago does not. A null list gives 0.
     */
    public int loginSize() {
        int result = 0;
        long currentTime = System.currentTimeMillis();
        if (this.loginAccounts != null) {
            for (Account account : this.loginAccounts) {
                if (account.isPass() && account.loginTime + validTime > currentTime) {
                    result++;
                }
            }
        }
        return result;

    }

    /**
     * Starts the max-accounts activity from the application context, which needs
     * FLAG_ACTIVITY_NEW_TASK. It passes the limit, labels for the counted accounts and the time
     * left before the oldest counted login expires.
     */
    public void jumpToMaxAccountDialog() {
        Intent intent = new Intent(AppContext.getInstance(), ActivityRouter.getInstance().getMaxAccountActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("number", this.maxAccounts);
        ArrayList<String> accounts = new ArrayList<String>();
        // 已验证账户中距登录时间最长的间隔
        long lastLoginTime = 0;
        long currentTime = System.currentTimeMillis();
        for (Account account : this.loginAccounts) {
            if (account.isPass() && account.loginTime + validTime > currentTime) {
                // Accounts prefixed "01_", "02_" or "03_" collapse into one localized label per
                // prefix, each added once. Any other account is listed under its raw name.
                if (account.account.startsWith("01_") && !accounts.contains(AppContext.getInstance().getString(R.string.str_tecent_account))) {
                    accounts.add(AppContext.getInstance().getString(R.string.str_tecent_account));
                } else if (account.account.startsWith("02_") && !accounts.contains(AppContext.getInstance().getString(R.string.str_sina_account))) {
                    accounts.add(AppContext.getInstance().getString(R.string.str_sina_account));
                } else if (account.account.startsWith("03_") && !accounts.contains(AppContext.getInstance().getString(R.string.str_renren_account))) {
                    accounts.add(AppContext.getInstance().getString(R.string.str_renren_account));
                } else if (!account.account.startsWith("01_") && !account.account.startsWith("02_") && !account.account.startsWith("03_")) {
                    accounts.add(account.account);
                }
                long sinceLogin = currentTime - account.loginTime;
                if (lastLoginTime < sinceLogin) {
                    lastLoginTime = sinceLogin;
                }
            }
        }
        // Turns the longest elapsed time into the remaining time. E.g. validTime 10,000 with
        // logins 7,000 and 3,000 ms ago gives 3,000; a negative result is clamped to 0.
        lastLoginTime = this.validTime - lastLoginTime;
        if (lastLoginTime <= 0) {
            lastLoginTime = 0;
        }
        intent.putStringArrayListExtra("userMobile", accounts);
        // The dialog receives the limit under "number", the labels under "userMobile" and the
        // remaining time under "1".
        intent.putExtra("1", lastLoginTime);
        AppContext.getInstance().startActivity(intent);

    }

    private String wifiTestingUrl;//中国电信测试url

    public void setWifiTestingUrl(String wifiTestingUrl) {
        this.wifiTestingUrl = wifiTestingUrl;
    }

    /**
     * Returns the stored URL when it is non-empty, otherwise a fixed default address.
     */
    public String getWifiTestingUrl() {
       if(!TextUtils.isEmpty(wifiTestingUrl)){
            return wifiTestingUrl;
        }
        return "http://www.189.cn";
    }

    /**
     * Empty names are ignored. A known account only gets its loginTime refreshed, and only if it
     * is already verified. A new account is added unverified, so it does not raise loginSize until
     * loginPass. If the counted logins already reach maxAccounts, the account is not added, the
     * dialog opens and LoginException is thrown before any save.
     */
    public void loginAccount(String account) throws LoginException {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (loginAccounts == null) {
            this.loginAccounts = new ArrayList<>();
        }
        Account acc = new Account(account);
        int index = loginAccounts.indexOf(acc);
        if (index != -1) {
            if (loginAccounts.get(index).isPass()) {
                loginAccounts.get(index).loginTime = System.currentTimeMillis();
            }
        } else {
            if (loginSize() >= this.maxAccounts) {
                jumpToMaxAccountDialog();
                throw new LoginException();
            }
            loginAccounts.add(acc);
        }
        ServerSettingManager.getInstance().saveSettingAsync();
    }

    /**
     * Registers the account first if it is absent, swallowing a limit LoginException. In that case
     * the account is still missing, indexOf returns -1, and nothing is marked or saved.
     */
    public void loginPass(String account) {
        Account acc = new Account(account);
        if (loginAccounts == null || !loginAccounts.contains(acc)) {
            try {
                loginAccount(account);
            } catch (LoginException e) {
                e.printStackTrace();
            }
        }
        int index = loginAccounts.indexOf(acc);
        if (index != -1) {
            loginAccounts.get(index).loginPass();
            ServerSettingManager.getInstance().saveSettingAsync();
        }
    }

    public void updateVisitorAnonymousId(String vId) {
        this.visitorAnonymousId = vId;
        ServerSettingManager.getInstance().saveSettingAsync();
    }

    /**
     * @Title: savePasswordPhoneNumber
     * @Description: 保存忘记密码发送短信的电话号码
     */
    public void savePasswordPhoneNumber(String number) {
        // Replaces the list with the comma-separated parts, e.g. "1,2" gives [1, 2]. String.split
        // drops trailing empty parts, and null or empty input leaves the list unchanged.
        if (!TextUtils.isEmpty(number)) {
            this.passwordPhoneNumber.clear();
            String[] datas = number.split(",");
            for (String ele : datas) {
                passwordPhoneNumber.add(ele);
            }
        }
    }

    /**
     * @Title: savePasswordRePhoneNumber
     * @Description: 保存忘记密码发送请求失败的手机号
     */
    public void savePasswordRePhoneNumber(String number) {
        if (!TextUtils.isEmpty(number)) {
            this.passwordRePhoneNumber.clear();
            String[] datas = number.split(",");
            for (String ele : datas) {
                passwordRePhoneNumber.add(ele);
            }
        }
    }

    public List<String> getPasswordPhoneNumber() {
        return passwordPhoneNumber;
    }

    /**
     * Only notifies observers of SERVER_SETTING_URI; unlike the login methods it requests no save.
     */
    public void saveMainPageWebUrl(String url) {
        this.mainPageWebUrl = url;
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SERVER_SETTING_URI, null);
    }

    public long getGroupPickupDelay() {
        return groupPickupDelay;
    }

    public long getGroupPickupCountLimit() {
        return groupPickupCountLimit;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer("ServerSetting:{");
        result.append("deviceId: ");
        result.append(this.deviceId);
        result.append(",localDid: ");
        result.append(this.localDid);
        result.append(",maxAccounts: ");
        result.append(this.maxAccounts);
        result.append(",validTime: ");
        result.append(this.validTime);
        result.append(",serverSyncTime: ");
        result.append(this.serverSyncTime);
        result.append(",hasHeartDistance: ");
        result.append(this.hasHeartDistance);
        result.append(",visitorAnonymousId: ");
        result.append(this.visitorAnonymousId);
        result.append(",hotgroupQueryTimeGap: ");
        result.append(this.hotgroupQueryTimeGap);
        result.append(",switchValue: ");
        result.append(this.switchValue);
        result.append(",telecomWifiDelayTime: ");
        result.append(this.telecomWifiDelayTime);
        if (this.loginAccounts != null) {
            result.append(",loginAccounts:");
            result.append(this.loginAccounts.toString());
        }
        result.append("}");
        return result.toString();
    }
}
