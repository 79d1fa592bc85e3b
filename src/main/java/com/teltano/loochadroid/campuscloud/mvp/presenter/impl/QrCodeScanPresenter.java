/*
 * Routes a scanned code to the right screen or request. processBarcode tests the text against a
 * fixed order of prefixes and markers, then either opens a screen directly or starts one of four
 * loaders keyed by resource ids. Each loader's doHTTPDataLoadingTask makes the request, and its
 * onLoadFinished hands the result to a matching on...Loaded method. That method destroys the
 * loader, dismisses any progress dialog shown when the loader started, and opens the next screen
 * or closes the scanner. The net-login path keeps the URL and credentials in fields between
 * startNetLogin and onNetLoginLoaded, and the bind screen's result returns through
 * onActivityResult under request code 88.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActChatRoom;
import com.teltano.loochadroid.campuscloud.appui.ActGetTelecomPassword;
import com.teltano.loochadroid.campuscloud.appui.ActInternetBind;
import com.teltano.loochadroid.campuscloud.appui.ActMyQrCode;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.ActUserSpace;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMemberService;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.campuscloud.mvp.model.TelecomWifiApi;
import com.teltano.loochadroid.campuscloud.mvp.chatroom.TelecomWifiService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.QrCodeContract;
import com.teltano.loochadroid.campuscloud.mvp.view.QrCodeView;
import com.teltano.loochadroid.campuscloud.task.GetTelecomPasswordExcute;
import com.teltano.loochadroid.campuscloud.ui.ActConfirmAddChatRoom;
import com.teltano.loochadroid.circle.processor.CircleRecord;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.client.HttpMethod;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.http.entity.HttpResult;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.NetLoginBean;
import com.teltano.loochadroid.model.server.TelecomWifiRes;
import com.teltano.loochadroid.model.server.campus.ChatRoomInfo;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.BitmapSaver;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;
import com.teltano.loochadroid.utils.crypto.QrEncryptor;
import com.teltano.mvp.presenter.base.BasePresenter2;
import com.teltano.wifi.appui.ActShWifiLogin;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码
 */
public class QrCodeScanPresenter extends BasePresenter2<QrCodeView> implements QrCodeContract<QrCodeView> {
    private static final String TAG = QrCodeScanPresenter.class.getSimpleName();
    /**
     * Created and initialized in the constructor; processBarcode uses it to decrypt the payload of
     * profile-card codes.
     */
    private QrEncryptor qrEncryptor;
    /**
     * These three fields hold the last net-login attempt from startNetLogin until
     * onNetLoginLoaded, which saves the credentials on success or re-prompts with loginUrl on
     * failure.
     */
    private String loginUserName;
    private String loginPassword;
    private String loginUrl;
    /**
     * A failure while creating or initializing the encryptor is only printed, so the presenter is
     * still created.
     */
    public QrCodeScanPresenter() {
        try {
            qrEncryptor = new QrEncryptor();
            qrEncryptor.init("LoochaCampusUserId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always true, so the guard in queryTelecomPassword never stops a query.
     */
    public boolean isReady() {
        return true;
    }

    @Override
    public void initUIData() {
        super.initUIData();
    }

    @Override
    public void showMyQrCode() {
        // Replaces the scanner with the user's own QR screen.
        Intent intent = new Intent(getContext(), ActMyQrCode.class);
        CampusActivityManager.startActivity(getContext(), intent);
        getContext().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 88 is the request code used when onTelecomPasswordLoaded starts ActInternetBind.
                // The returned qrcode and password go straight to the password screen with
                // from_common_wifi true.
                case 88:
                    String account = data.getStringExtra("account");
                    String password = data.getStringExtra("password");
                    String qrcode = data.getStringExtra("qrcode");
                    startTelecomPassword(qrcode, password, true);
                    break;

            }
        }
    }
    /**
     * Handles the chat-room lookup started by handleLoochaQrType. A member goes straight into the
     * room. Anyone else gets a confirmation screen whose name and avatar are built from at most
     * nine members. A null wrapper only dismisses the dialog and leaves the scanner open.
     */
    void onChatRoomInfoLoaded(Loader<EntityWrapper<ChatRoomInfo>> loader, EntityWrapper<ChatRoomInfo> wrapper) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (wrapper != null) {
            if (TextUtils.equals(wrapper.getStatusCode(), "0") && wrapper.getEntity() != null) {
                ChatRoomInfo chatRoomInfo = wrapper.getEntity();
                if (chatRoomInfo.isMember){
                    openChatRoom(chatRoomInfo);
                }else {
                    // length caps how many members are used: 4 members give 4, and 15 members give
                    // 9. The 9 chosen for a null list is never used, because the next check
                    // rejects a null list.
                    int length = 9;
                    if (chatRoomInfo.entitys == null || chatRoomInfo.entitys.size() > length) {
                        length = 9;
                    }else {
                        length = chatRoomInfo.entitys.size();
                    }
                    if (chatRoomInfo.entitys != null && !chatRoomInfo.entitys.isEmpty()) {
                        ArrayList<BitmapSaver.AvatarItem> avatar_ids = new ArrayList<>();
                        String[] names = new String[length];
                        for (int i = 0; i < length; i++) {
                            // A friend alias, when one exists, takes precedence over the member's
                            // own name.
                            String remarkName = ProcessorFactory.getInstance(FriendProcessor.class).getAlias(chatRoomInfo.entitys.get(i).id);
                            if (!TextUtils.isEmpty(remarkName)){
                                names[i] = remarkName;
                            }else {
                                names[i] = chatRoomInfo.entitys.get(i).name;
                            }
                            BitmapSaver.AvatarItem avatarItem = new BitmapSaver.AvatarItem();
                            avatarItem.avatar = chatRoomInfo.entitys.get(i).avatar;
                            avatarItem.userId = chatRoomInfo.entitys.get(i).id;
                            avatar_ids.add(avatarItem);
                        }

                        // The avatar is composed from the owner id and the chosen members'
                        // avatars.
                        chatRoomInfo.avatar = ProcessorFactory.getInstance(ChatMemberService.class).buildAvatar(chatRoomInfo.ownerId, avatar_ids);
                        // The room name is replaced by the joined member names only when it is
                        // empty; for example, members a, b and c give a,b,c.
                        chatRoomInfo.name = TextUtils.isEmpty(chatRoomInfo.name) ? TextUtils.join(",", names) : chatRoomInfo.name;
                        Intent intent = new Intent(getContext(), ActConfirmAddChatRoom.class);
                        intent.putExtra("chat_room_info", chatRoomInfo);
                        CampusActivityManager.startActivity(getContext(), intent);
                        getContext().finish();
                    }else {
                        // A room with no member list is treated as a failed lookup.
                        Toast.makeText(getContext(), R.string.get_chat_room_info_fail, Toast.LENGTH_SHORT).show();
                        getView().close();
                    }
                }
            } else if (TextUtils.equals(wrapper.getStatusCode(), "4")) {
                // Status 4 gets its own deleted-room toast; every other non-zero status gets the
                // generic failure toast.
                Toast.makeText(getContext(), R.string.chat_room_has_been_delete, Toast.LENGTH_SHORT).show();
                getView().close();
            } else {
                Toast.makeText(getContext(), R.string.get_chat_room_info_fail, Toast.LENGTH_SHORT).show();
                getView().close();
            }
        }
    }

    /**
     * Handles the telecom password query. The pair's first value is a status code and the second
     * is the server result. Depending on the status, the method stores the redirect URL and opens
     * the password screen, opens the bind screen for a result, shows telecomWifiRes.password as a
     * toast, or falls back to the password screen with no code or password. A null wrapper or
     * entity takes the fallback.
     */
    void onTelecomPasswordLoaded(Loader<EntityWrapper<Pair<String, TelecomWifiRes>>> loader, EntityWrapper<Pair<String, TelecomWifiRes>> wrapper, String qrcode, boolean fromCommonWifi) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (wrapper != null && wrapper.getEntity() != null) {
            Pair<String, TelecomWifiRes> data = wrapper.getEntity();
            String statusCode = data.first;
            TelecomWifiRes telecomWifiRes = data.second;
            if (TextUtils.equals(statusCode, "0") && telecomWifiRes != null) {
                if (CampusSettings.provinceId == 8l) {
                    TelecomWifiService.postUrl = telecomWifiRes.getRedirect();
                } else if (qrcode.startsWith("cctp://")) {
                    CampusSettings.putWifiUrl(2, telecomWifiRes.getRedirect());
                } else if (qrcode.startsWith("HIWF://")) {
                    CampusSettings.putWifiUrl(3, telecomWifiRes.getRedirect());
                }
                // The scanner always finishes here, because startTelecomPasswordWithAccount calls
                // finish.
                startTelecomPassword(qrcode, telecomWifiRes.password, fromCommonWifi);
            } else if (TextUtils.equals(statusCode, String.valueOf(62204)) && telecomWifiRes != null) {
                // The timer is stopped before the bind screen opens, and the scanner stays open to
                // receive the result under request code 88.
                GetTelecomPasswordExcute.getInstance().forceStopTimer();
                Intent intent = new Intent(getContext(), ActInternetBind.class);
                intent.putExtra("qrcode", qrcode);
                CampusActivityManager.startActivityForResult(getContext(), intent, 88);
            } else if (!TextUtils.equals(statusCode, "25007") && telecomWifiRes != null && !TextUtils.isEmpty(telecomWifiRes.password)) {
                // Reached for any status other than 0, 62204 and 25007 when the result has a
                // non-empty password; the scanner stays open after the toast.
                ToastUtil.show(getContext(), telecomWifiRes.password, Toast.LENGTH_SHORT, 1);
            } else {
                // Status 25007, or a result with no password, opens the password screen without a
                // code or password.
                startTelecomPassword(null, null, fromCommonWifi);
            }
        } else {
            startTelecomPassword(null, null, fromCommonWifi);
        }
    }

    void onPlainQrTextLoaded(Loader<EntityWrapper<String>> loader, EntityWrapper<String> wrapper) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        // Only a status of 0 with a non-null text acts; every other outcome just dismisses the
        // dialog and leaves the scanner open.
        if (wrapper != null && TextUtils.equals(wrapper.getStatusCode(), String.valueOf(0)) && wrapper.getEntity() != null) {
            CampusHelper.openPluginOrUrl(getContext(), wrapper.getEntity());
        }
    }

    /**
     * Raw-typed loader for the chat-room lookup; it reads the code from the bundle under qrcode.
     */
    static class ChatRoomInfoLoader extends HTTPDataLoader {

        public ChatRoomInfoLoader(Context context, QrCodeScanPresenter presenter) {
            super(context, presenter);
        }

        public ChatRoomInfo queryChatRoomInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            String qrcode = getBundleArgs().getString("qrcode");
            ChatRoomInfo chatRoomInfo = ProcessorFactory.getInstance(ChatRoomService.class).queryChatRoomInfo(qrcode);
            // Membership is found by asking whether the user already has a room with the owner id.
            // The code is kept on the result that is later passed to ActConfirmAddChatRoom.
            chatRoomInfo.isMember = ProcessorFactory.getInstance(ChatRoomService.class).hasRoom(chatRoomInfo.ownerId);
            chatRoomInfo.qrCode = qrcode;
            return chatRoomInfo;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return queryChatRoomInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            // The base handling runs before the presenter's callback, which then destroys the
            // loader.
            super.onLoadFinished(loader, data);
            ((QrCodeScanPresenter) getPresenter()).onChatRoomInfoLoaded(loader, data);
        }
    }

    static class PlainQrTextLoader extends HTTPDataLoader {

        public PlainQrTextLoader(Context context, QrCodeScanPresenter presenter) {
            super(context, presenter);
        }

        public String queryPlainQrText() throws ConnectException, HttpException, HttpRequestStatusException {
            String qrcode = getBundleArgs().getString("qrcode");
            // The code text is resolved through CircleRecord into the string that
            // onPlainQrTextLoaded passes to openPluginOrUrl.
            return ProcessorFactory.getInstance(CircleRecord.class).resolveQrCode(qrcode);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return queryPlainQrText();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((QrCodeScanPresenter) getPresenter()).onPlainQrTextLoaded(loader, data);
        }
    }

    /**
     * 电信wifi密码loader
     */
    static class TelecomPasswordLoader extends HTTPDataLoader {

        public TelecomPasswordLoader(Context context, QrCodeScanPresenter presenter) {
            super(context, presenter);
        }

        public Pair<String, TelecomWifiRes> queryTelecomPasswordResult() throws ConnectException, HttpException, HttpRequestStatusException {
            String qrcode = getBundleArgs().getString("qrcode");
            Pair<String, TelecomWifiRes> telecomWifiResPair = null;
            if (!TextUtils.isEmpty(qrcode)) {
                if (qrcode.startsWith("cctp://")) {
                    if (CampusSettings.isSpecialProvince()) {
                        telecomWifiResPair = ProcessorFactory.getInstance(TelecomWifiApi.class).fetchWifiPasswordByType(2);
                    } else {
                        telecomWifiResPair = ProcessorFactory.getInstance(BroadbandApplyProcessor.class).fetchTelecomWifiPasswordByType(2);
                    }
                } else if (qrcode.startsWith("HIWF://")) {
                    if (CampusSettings.isSpecialProvince()) {
                        telecomWifiResPair = ProcessorFactory.getInstance(TelecomWifiApi.class).fetchWifiPasswordByType(3);
                    } else {
                        telecomWifiResPair = ProcessorFactory.getInstance(BroadbandApplyProcessor.class).fetchTelecomWifiPasswordByType(3);
                    }
                } else if (getBundleArgs().getBoolean("from_common_wifi")) {
                    if (CampusSettings.isSpecialProvince()) {
                        telecomWifiResPair = ProcessorFactory.getInstance(TelecomWifiApi.class).fetchWifiPasswordByType(2);
                    } else {
                        telecomWifiResPair = ProcessorFactory.getInstance(BroadbandApplyProcessor.class).fetchTelecomWifiPasswordByType(2);
                    }
                }
            } else {
                if (CampusSettings.isSpecialProvince()) {
                    telecomWifiResPair = ProcessorFactory.getInstance(TelecomWifiApi.class).fetchWifiPassword();
                } else {
                    telecomWifiResPair = ProcessorFactory.getInstance(BroadbandApplyProcessor.class).fetchTelecomWifiPassword();
                }
            }
            try {
                // Waits telecomWifiDelayTime milliseconds after every request, whatever it
                // returned, before handing back the result. An interrupt cuts the wait short and
                // is only printed.
                Thread.sleep(ServerSetting.getServerSetting().telecomWifiDelayTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return telecomWifiResPair;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return queryTelecomPasswordResult();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            // The qrcode and flag read back from the bundle are the ones queryTelecomPassword
            // stored.
            super.onLoadFinished(loader, data);
            ((QrCodeScanPresenter) getPresenter()).onTelecomPasswordLoaded(loader, data, getBundleArgs().getString("qrcode"),
                    getBundleArgs().getBoolean("from_common_wifi"));
        }
    }

    public void openChatRoom(ChatRoomInfo chatRoomInfo) {
        Intent intent = new Intent(getContext(), ActChatRoom.class);
        intent.putExtra("group_Id", String.valueOf(chatRoomInfo.ownerId));
        CampusActivityManager.startActivity(getContext(), intent);
        getContext().finish();
    }

    @Override
    public void processBarcode(final String barcode) {
        LogUtil2.log(TAG, "processBarcode: ", barcode);
        String loocha_qr_prefix = getContext().getString(R.string.qr_code_prefix);
        String loocha_qr_prefix2 = getContext().getString(R.string.qr_code_prefix2);
        String net_login_identify_string = getContext().getString(R.string.net_login_identify_string);
        boolean needClose = true;
        // This prefix skips every province and permission check and goes straight to
        // ActShWifiLogin.
        if (barcode.startsWith("https://wlan.ct10000.com/qrcodeAuth")) {
            Intent intent = new Intent(getContext(), ActShWifiLogin.class);
            intent.putExtra("qrcode", barcode);
            CampusActivityManager.startActivity(getContext(), intent);
            getContext().finish();
            needClose = false;
        } else if (barcode.startsWith("cctp://") || barcode.startsWith("HIWF://")) {
            // Telecom schemes are handled only for province 8 with a student allowed to scan them.
            // Otherwise the scanner closes with its own toast, and needClose is cleared so the
            // generic toast is not added.
            if (CampusSettings.getSelfStudent().canScanTelecomWifi() && CampusSettings.provinceId == 8l) {
                needClose = !handleTelecomQr(barcode);
            } else {
                getView().close();
                ToastUtil.show(getContext(), R.string.cannot_scan_wifi_qr_code, Toast.LENGTH_SHORT, 1);
                needClose = false;
            }
        } else if (barcode.contains("loocha_qr_type")) {//带类型的二维码
            // The marker can appear anywhere in the text, so this branch is taken before the
            // legacy link prefix is checked.
            needClose = !handleLoochaQrType(barcode);
        } else if (barcode.startsWith("http://www.campus-app.example/?qr=")) {//兼容老的二维码
            // handleLoochaQrLink returns false when nothing follows the prefix, which leads to the
            // cannot-scan toast.
            needClose = !handleLoochaQrLink(barcode);
        } else {
            // For signed codes, the text before &sign= is hashed together with &province= and the
            // current province id, and the result is compared to the text after &sign=. For
            // example, for abc&sign=XYZ in province 9, PasswordHasher.hash of abc&province=9 must
            // equal XYZ.
            int index = barcode.indexOf("&sign=");
            if (index != -1) {
                String qr = barcode.substring(0, index);
                String newSign = PasswordHasher.hash(qr + "&province=" + String.valueOf(CampusSettings.provinceId));//加province重新加密
                String oldSign = barcode.substring(index + "&sign=".length());
                if (TextUtils.equals(newSign, oldSign)) {
                    // A match leaves processBarcode early either way. Outside province 8 with URL
                    // type 1, the part before the signature is queried with from_common_wifi true;
                    // otherwise the scanner closes with a log-in-again toast.
                    if (CampusSettings.provinceId != 8l && CampusSettings.hasUrlType1() ) {
                        queryTelecomPassword(qr, true);
                        return;
                    } else {
                        getView().close();
                        ToastUtil.show(getContext(), R.string.str_wifi_need_login_again, Toast.LENGTH_SHORT, 1);
                        return;
                    }
                }
            }

            // Reached when there is no signature or the signature does not match; shouldToast
            // stays true unless a profile-card or net-login code is recognized.
            boolean shouldToast = true;
            if (!TextUtils.isEmpty(barcode) && ((barcode.startsWith(loocha_qr_prefix) && (barcode.length() > loocha_qr_prefix.length())) ||
                    (barcode.startsWith(loocha_qr_prefix2) && (barcode.length() > loocha_qr_prefix2.length())))) {
                shouldToast = true;
                // The payload is whatever follows the first prefix that matches, with the prefixes
                // tried in this order.
                String msg = barcode.startsWith(loocha_qr_prefix) ? barcode.substring(loocha_qr_prefix.length()) : barcode.startsWith(loocha_qr_prefix2) ? barcode.substring(loocha_qr_prefix2.length()) : null;
                if (!TextUtils.isEmpty(msg)) {//用户名片二维码
                    LogUtil2.log(TAG, "encryptedMsg: ", msg);
                    String decryptMsg = qrEncryptor.decrypt(msg);
                    LogUtil2.log(TAG, "decryptedMsg: ", decryptMsg);
                    if (!TextUtils.isEmpty(decryptMsg)) {
                        // The decrypted text must be userId= followed by at least one character.
                        // Opening the profile clears shouldToast, and the user's own id opens
                        // ActUserSpace instead of ActSimpleProfile.
                        if (decryptMsg.startsWith("userId=") && (decryptMsg.length() > "userId=".length())) {
                            String userId = decryptMsg.substring("userId=".length());
                            LogUtil2.log(TAG, "userId: ", userId);
                            if (!TextUtils.isEmpty(userId)) {
                                shouldToast = false;
                                Intent intent = new Intent(getContext(), ActSimpleProfile.class);
                                if (TextUtils.equals(userId, LoochaCookie.getLoochaUserId())) {
                                    intent.setClass(getContext(), ActUserSpace.class);
                                }
                                intent.putExtra("userId", userId);
                                CampusActivityManager.startActivity(getContext(), intent);
                                getContext().finish();
                            }
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(barcode) && barcode.contains(net_login_identify_string) && barcode.length() > barcode.indexOf(net_login_identify_string) + net_login_identify_string.length()) {
                // Net-login codes need text after the identify string. Stored credentials log in
                // at once; otherwise the view prompts for them. Either way, no cannot-scan toast
                // follows.
                shouldToast = false;
                String username = PreferenceUtil.getString(getContext(), "net_login_user_name");
                String password = PreferenceUtil.getString(getContext(), "net_login_password");
                if (StringUtil.isEmpty(username) || StringUtil.isEmpty(password)) {
                    getView().promptNetLogin(barcode);
                } else {
                    startNetLogin(barcode, username, password);
                }
            }
            // Codes with no &sign= that nothing recognized get one more chance. In province 9 with
            // WiFi login enabled and URL type 1, they are sent to the password query with
            // from_common_wifi true; otherwise the scanner closes here.
            if (index == -1 && shouldToast) {
                if (CampusSettings.isWifiLoginEnabled() && CampusSettings.provinceId == 9l && CampusSettings.hasUrlType1() ) {
                    queryTelecomPassword(barcode, true);
                    return;
                } else {
                    getView().close();
                }
            }
            // A signed code with a bad signature that nothing else recognized reaches the generic
            // toast through this line.
            needClose = shouldToast;
        }
        if (needClose) {
            ToastUtil.show(getContext(), R.string.cannot_scan_qr_code, Toast.LENGTH_SHORT, 1);
            getView().close();
        }
    }

    @Override
    public void startNetLogin(String barcode, String userName, String password) {
        // The fields keep this attempt, so onNetLoginLoaded can save exactly these credentials or
        // re-prompt with this barcode.
        loginUrl = barcode;
        loginUserName = userName;
        loginPassword = password;
        // For example, barcode B with user u and password p requests B&userid=u&passwd=p.
        String url = barcode + "&userid=" + userName + "&passwd=" + password;
        Bundle params = new Bundle();
        params.putString("url", url);
        // onNetLoginLoaded destroys this loader after every result, which lets the next attempt
        // create a new one under the same id.
        initLoader(R.id.id_net_login, params, new NetLoginLoader(getContext(), this));
    }

    public void onNetLoginLoaded(Loader<EntityWrapper<NetLoginBean>> loader, EntityWrapper<NetLoginBean> data) {
        // Only a status of 0 with a body is acted on, and the body's own code then decides. A code
        // of 0 saves the credentials, so later scans log in without prompting, and finishes the
        // scanner. Any other code re-prompts with the stored URL and shows the rec text as a
        // toast.
        if (("0").equals(data.getStatusCode()) && data.getEntity() != null) {
            NetLoginBean loginBean = data.getEntity();
            if (("0").equals(loginBean.code)) {
                PreferenceUtil.putString(getContext(), "net_login_user_name", loginUserName);
                PreferenceUtil.putString(getContext(), "net_login_password", loginPassword);
                // Shown on the application context, so the toast is not tied to the activity that
                // finishes on the next line.
                ToastUtil.show(getContext().getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT, 1);
                getContext().finish();
            } else {
                getView().promptNetLogin(loginUrl);
                ToastUtil.show(getContext(), loginBean.rec, Toast.LENGTH_SHORT, 1);
            }
        }
        // The loader is destroyed on every outcome, including a status that is not 0.
        destroyLoader(loader.getId());
    }

    private void startTelecomPassword(String qrcode, String password, boolean from_common_wifi) {
        startTelecomPasswordWithAccount(qrcode, password, from_common_wifi, null);
    }

    private void startTelecomPasswordWithAccount(String qrcode, String password, boolean from_common_wifi, String netAccount) {
        // Any running password timer is stopped before the password screen opens, and the scanner
        // always finishes.
        GetTelecomPasswordExcute.getInstance().forceStopTimer();
        Intent intent = new Intent(getContext(), ActGetTelecomPassword.class);
        // The bind account extra is added only when it is non-empty; the other extras are always
        // set, even when null.
        if (!TextUtils.isEmpty(netAccount)) {
            intent.putExtra("bind_net_account", netAccount);
        }
        intent.putExtra("from_qrcode_scanner", true);
        intent.putExtra("qrcode", qrcode);
        intent.putExtra("password", password);
        intent.putExtra("from_common_wifi", from_common_wifi);
        CampusActivityManager.startActivity(getContext(), intent);
        getContext().finish();
    }

    private void queryTelecomPassword(String qrcode, boolean from_common_wifi) {
        if (!isReady()) {
            return;
        }
        // The dialog shown here is dismissed in onTelecomPasswordLoaded.
        showInteractingProgressDialog(R.string.sync_with_server);
        Bundle params = new Bundle();
        params.putString("qrcode", qrcode);
        params.putBoolean("from_common_wifi", from_common_wifi);
        restartLoader(R.id.id_query_password, params, new TelecomPasswordLoader(getContext(), this));
    }

    private boolean handleTelecomQr(String barcode) {
        queryTelecomPassword(barcode, false);
        // Always reports that work started, so processBarcode never adds its cannot-scan toast for
        // telecom schemes.
        return true;
    }

    private boolean handleLoochaQrLink(String barcode) {
        boolean result = false;


        // The code is everything after the legacy prefix; an empty remainder returns false.
        if (barcode.length() > "http://www.campus-app.example/?qr=".length()) {
            String qrcode = barcode.substring("http://www.campus-app.example/?qr=".length());
            if (!TextUtils.isEmpty(qrcode)) {
                Bundle params = new Bundle();
                params.putString("qrcode", qrcode);
                showInteractingProgressDialog(R.string.loading_please_wait);
                restartLoader(R.id.id_net_check, params, new PlainQrTextLoader(getContext(), this));
                result = true;
            }
        }
        return result;
    }

    /**
     * 处理带类型的二维码
     * loocha_qr_type=1表示聊天室
     */
    public boolean handleLoochaQrType(String qr) {
        // Returns true only when a chat-room lookup was started; other types, an empty data value
        // and any parse error give false.
        boolean result = false;
        try {
            // Each value is the text after the first occurrence of its key, cut at the next &. For
            // x?loocha_qr_type=1&loocha_qr_data=abc this gives type 1 and data abc. A missing key
            // leaves the pattern unmatched, so the whole text up to its first & is used instead.
            String type = qr.replaceAll(".*?loocha_qr_type=(.*)", "$1");
            String data = qr.replaceAll(".*?loocha_qr_data=(.*)", "$1");
            if (type.indexOf("&") != -1) {
                type = type.substring(0, type.indexOf("&"));
            }
            if (data.indexOf("&") != -1) {
                data = data.substring(0, data.indexOf("&"));
            }
            // A non-numeric type throws here and is caught below, giving false.
            int newType = Integer.parseInt(type);
            switch (newType) {
                case 1:
                    //房间
                    if (!TextUtils.isEmpty(data)) {
                        Bundle params = new Bundle();
                        params.putString("qrcode", data);
                        showInteractingProgressDialog(R.string.loading_please_wait);
                        restartLoader(R.id.id_query, params, new ChatRoomInfoLoader(getContext(), this));
                        result = true;
                    }
                    break;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Raw-typed loader that requests the assembled login URL with GET and no extra headers.
     */
    static class NetLoginLoader extends HTTPDataLoader {
        public NetLoginLoader(Context context, QrCodeScanPresenter presenter) {
            super(context, presenter);
        }

        public NetLoginBean doNetLogin() throws ConnectException, HttpException, HttpRequestStatusException {

            Bundle params = getBundleArgs();
            String url = params.getString("url");
            Map<String, String> headers = new HashMap<String, String>();
            HttpResult httpResult = HttpRequests.sendWithList(new UrlConstant(url, HttpMethod.GET), headers, null);
            int httpCode = httpResult.getStatusCode();
            // A negative status is reported as a connection failure and any status other than 200
            // as an HttpException, so only a 200 body is parsed.
            if (httpCode < 0) {
                throw new ConnectException();
            } else if (httpCode != HttpURLConnection.HTTP_OK) {
                throw new HttpException(httpCode);
            } else {
                try {
                    String result = TextUtils.isEmpty(httpResult.getBody())? HttpBodyReader.read(httpResult.getBody()):httpResult.getBody();
                    // the url carries the password, so it is masked before logging
                    LogUtil2.log("RESPONSE =>", url.replaceAll("passwd=[^&]*", "passwd=***"), ": ", result);
                    return JsonUtil.getObject(result, NetLoginBean.class);

                } catch (Exception e) {
                    // A body that cannot be read or parsed is only printed, and the loader then
                    // returns null.
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return doNetLogin();
        }

        /**
         * Unlike the other loaders, this one does not call the base onLoadFinished before the
         * presenter's callback.
         */
        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            ((QrCodeScanPresenter) getPresenter()).onNetLoginLoaded(loader, data);
        }
    }
}
