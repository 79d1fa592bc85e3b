/*
 * Implements CampusRemote by sending HTTP requests through the static queryFromCloud and
 * postToCloud helpers of NewBaseProcessor, and every request carries the current user id from
 * LoochaCookie in its header. Group recommendations are written to the universe-data store before
 * they are returned. The settings sync copies numbered server settings into CampusSettings,
 * LoochaCookie, shared preferences and the accost processor, then notifies observers. Setting
 * updates and group-type changes are posts whose results are not read, and the version check
 * stores a resolved navigation URL in CampusSettings. The class keeps no fields, so its methods
 * may be called in any order, and each reads the logged-in user id when it runs.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.cachebean.UniverseDataCollection;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseCampusActivity;
import com.teltano.loochadroid.model.server.ServerResponseCampusUser;
import com.teltano.loochadroid.model.server.campus.GroupRecommend;
import com.teltano.loochadroid.model.server.campus.GroupRecommends;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.AccostProcessor;
import com.teltano.loochadroid.provider.processor.CampusRemote;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.UniverseDataProcessor;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampusRemoteImpl implements CampusRemote {
    @Override
    public GroupRecommends fetchGroupRecommends(int index) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        // enterprise_id is always the literal "1" here and in setGroupType.
        header.put("enterprise_id", "1");
        List<ParamEntity> paras = null;
        // With index 0 no parameters are sent (paras stays null). Any other value, for example 10,
        // is sent as limit=10.
        if (index != 0) {
            paras = new ArrayList<ParamEntity>();
            ParamEntity para = new ParamSendEntity();
            para.setParaName("limit");
            para.setContenBody(String.valueOf(index));
            paras.add(para);
        }
        // When the response or its groupRecommends is null, the method returns null and the local
        // store is left alone.
        ServerResponseCampusActivity response = NewBaseProcessor.queryFromCloud(header, ApiUrls.GROUP_RECOMMENDS, paras, ServerResponseCampusActivity.class);
        if (response != null && response.groupRecommends != null) {
            // The cached collection is tagged with the user id and the GroupRecommend class name,
            // so it is saved only after a successful fetch.
            UniverseDataCollection<GroupRecommend> data = new UniverseDataCollection<GroupRecommend>();
            data.userId = LoochaCookie.getLoochaUserId();
            data.type = GroupRecommend.class.getName();
            data.dataList = response.groupRecommends.groups;
            ProcessorFactory.getInstance(UniverseDataProcessor.class).saveCollection(data, null, null, null, "false", 0, null);
            return response.groupRecommends;
        }
        return null;
    }

    @Override
    public void syncUserSettings() throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        ServerResponseCampusUser response = NewBaseProcessor.queryFromCloud(header, ApiUrls.USER_SETTINGS, null, ServerResponseCampusUser.class);
        if (response != null && response.userSettingInfo != null && response.userSettingInfo.settings != null) {
            // Keys are setting numbers and values are strings. A key that is absent or empty
            // leaves its local value unchanged, and keys not read below, such as 9, 11 or 14, are
            // ignored.
            Map<Integer, String> settings = response.userSettingInfo.settings;
            // 1 召唤提醒，1 代表开启，其他代表关闭
            String mStr = settings.get(1);
            if (!TextUtils.isEmpty(mStr)) {
                // Only "1" turns the option on. "0" or any other non-empty value turns it off.
                CampusSettings.setBuzzingAlert(TextUtils.equals("1", mStr));
            }
            // 2 是否上传 GPS，同召唤提醒
            mStr = settings.get(2);
            if (!TextUtils.isEmpty(mStr)) {
                CampusSettings.setHideGpsLocation(TextUtils.equals("1", mStr));
            }
            // 3 微聊声音提醒，同召唤提醒
            mStr = settings.get(3);
            if (!TextUtils.isEmpty(mStr)) {
                // The in-memory field is set first and then persisted, so the running process and
                // the saved preference agree.
                LoochaCookie.notificationSound = TextUtils.equals(mStr, "1");
                PreferenceUtil.putBoolean(AppContext.getInstance(), "notification_sound",
                        LoochaCookie.notificationSound);
            }
            // 4 是否上传通讯录，同召唤提醒
            mStr = settings.get(4);
            if (!TextUtils.isEmpty(mStr)) {
                LoochaCookie.setPostContacts(TextUtils.equals(mStr, "1"));
            }
            // 5 私聊新消息通知，同召唤提醒
            mStr = settings.get(5);
            if (!TextUtils.isEmpty(mStr)) {
                PreferenceUtil.putBoolean(AppContext.getInstance(), "notification_personal_new_msg", TextUtils.equals(mStr, "1"));
            }
            //6 允许搭讪
            mStr = settings.get(6);
            if (!TextUtils.isEmpty(mStr)) {
                // Only "0" and "1" change the accost state. Any other non-empty value skips both
                // branches but still triggers the URI_ACCOST notification below.
                if (TextUtils.equals(mStr, "0")) {
                    ProcessorFactory.getInstance(AccostProcessor.class).disableAccost("0");
                } else if (TextUtils.equals(mStr, "1")) {
                    ProcessorFactory.getInstance(AccostProcessor.class).enableAccost("0");
                }
                AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_ACCOST, null);
            }
            //7 振动，同召唤提醒
            mStr = settings.get(7);
            if (!TextUtils.isEmpty(mStr)) {
                LoochaCookie.notificationVibrate = TextUtils.equals(mStr, "1");
                PreferenceUtil.putBoolean(AppContext.getInstance(), "notification_vibrate", LoochaCookie.notificationVibrate);
            }
            //8 振屏幕，取反
            mStr = settings.get(8);
            if (!TextUtils.isEmpty(mStr)) {
                // This setting is inverted: "0" gives true and "1" gives false.
                CampusSettings.setBuzzingAlertShake(TextUtils.equals(mStr, "0"));
            }
            //10 置顶设置
            mStr = settings.get(10);
            if (!TextUtils.isEmpty(mStr)) {
                // Unlike the boolean keys above, the raw string is stored as received, and then
                // syncStickedRooms is called.
                PreferenceUtil.putString(AppContext.getInstance(), "chat_room_stick", mStr);
                ProcessorFactory.getInstance(ChatRoomService.class).syncStickedRooms();
            }
            // 12 聊天室昵称展示
            mStr = settings.get(12);
            if (!TextUtils.isEmpty(mStr)) {
                PreferenceUtil.putString(AppContext.getInstance(), "chat_room_show_nick", mStr);
            }
            // 13 消息列表置顶全局设置
            mStr = settings.get(13);
            if (!TextUtils.isEmpty(mStr)) {
                PreferenceUtil.putString(AppContext.getInstance(), "personal_message_stick", mStr);
            }
            // 15 钱包设置
            mStr = settings.get(15);
            if (!TextUtils.isEmpty(mStr)) {
                PreferenceUtil.putString(AppContext.getInstance(), "wallet_set_password", mStr);
            }
            // This fires once after all keys are applied whenever a settings map came back, even
            // if none of the keys read above were present.
            AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_USER_SETTINGS, null);
        }
    }

    @Override
    public void updateUserSetting(int type, String value) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        // The setting number goes in "type" and the value is sent verbatim in "text", for example
        // type 3 with "1" for the chat sound.
        List<ParamEntity> paras = new ArrayList<ParamEntity>();
        ParamEntity para = new ParamSendEntity();
        para.setParaName("type");
        para.setContenBody(String.valueOf(type));
        paras.add(para);
        para = new ParamSendEntity();
        para.setParaName("text");
        para.setContenBody(value);
        paras.add(para);
        // The same numbered settings that syncUserSettings reads back from USER_SETTINGS (not the
        // user's feedback, which MessageSender.sendSupport posts to ApiUrls.FEEDBACK).
        NewBaseProcessor.postToCloud(header, ApiUrls.UPDATE_USER_SETTING, null, paras, ServerResponse.class);
    }

    @Override
    public void setGroupType(String groupId, int groupType) throws HttpRequestStatusException, HttpException, ConnectException {
        // All data travels in headers, and both the parameter list and the extra argument passed
        // to postToCloud are null.
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        header.put("enterprise_id", "1");
        header.put("group_id", groupId);
        header.put("type", String.valueOf(groupType));
        NewBaseProcessor.postToCloud(header, UrlConstant.GROUP_TYPE, null, null, ServerResponse.class);
    }

    @Override
    public void checkClientVersion() throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        // The product and v values are fixed at 1 and 3 and do not depend on the installed build.
        List<ParamEntity> paras = new ArrayList<ParamEntity>();
        ParamEntity para = new ParamSendEntity();
        para.setParaName("product");
        para.setContenBody(String.valueOf(1));
        paras.add(para);
        para = new ParamSendEntity();
        para.setParaName("v");
        para.setContenBody(String.valueOf(3));
        paras.add(para);

        String response = NewBaseProcessor.queryFromCloud(header, ApiUrls.NAV_WEB_RES, paras, BaseServerResponse.class).response;
        String navResponse;
        // An empty server answer stores the literal sentinel "android_empty". Otherwise the answer
        // is passed through HttpRequests.resolveUrl. Either way the stored value replaces whatever
        // was saved before.
        if (TextUtils.isEmpty(response)) {
            navResponse = "android_empty";
        } else {
            navResponse = HttpRequests.resolveUrl(response);
        }
        CampusSettings.setNavWebResUrl(navResponse);
    }
}
