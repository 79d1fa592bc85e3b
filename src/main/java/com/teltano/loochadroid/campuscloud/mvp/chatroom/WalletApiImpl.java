package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.pay.AppConfig;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.UniverseDataCollection;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.CommunityProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.circle.processor.CircleChatMessage;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.service.CacheFileConverter;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.ServerResponsePay;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.campus.PayRedPackageInfo;
import com.teltano.loochadroid.model.server.campus.ServicesItem;
import com.teltano.loochadroid.model.server.campus.ServicesItems;
import com.teltano.loochadroid.model.server.campus.ShareInfo;
import com.teltano.loochadroid.model.server.campus.WalletBuyInfo;
import com.teltano.loochadroid.model.server.campus.WalletPayInfo;
import com.teltano.loochadroid.model.server.campus.WalletPreOrder;
import com.teltano.loochadroid.model.server.pay.AwardHistorys;
import com.teltano.loochadroid.model.server.pay.Bonus;
import com.teltano.loochadroid.model.server.pay.BonusHistorys;
import com.teltano.loochadroid.model.server.pay.BuyInfo;
import com.teltano.loochadroid.model.server.pay.WalletHistorys;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.PersonalMessageProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.UniverseDataProcessor;
import com.teltano.loochadroid.utils.ActivityUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PairCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletApiImpl implements WalletApi {

    /**
     * Paging state for the history loaders, keyed by "_award_history", "_bonus_history" and
     * "_bonus_billing"; each entry pairs the cursor to send next (first) with a flag (second)
     * that, when it reads as true, stops further paging.
     */
    private PairCache cache = new PairCache();

    /**
     * Sends a red package attached to the message id. The message id goes in the map next to the
     * user id; money and pay_type go in the entity list. With payType 0 three entities are sent
     * (money, pay_type, app_id); with any other pay type only the first two. For example, money
     * 500 and payType 1 send money "500" and pay_type "1". Returns the response's payObj, which
     * can itself be null.
     */
    @Override
    public PayRedPackageInfo sendMessageRedPackage(long money, int payType, String message_id)
            throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", LoochaCookie.getLoochaUserId());
        map.put("message_id", message_id);

        List<ParamEntity> list = new ArrayList<ParamEntity>();

        ParamEntity entity1 = new ParamSendEntity();
        entity1.setParaName("money");
        entity1.setContenBody(String.valueOf(money));
        list.add(entity1);

        ParamEntity entity2 = new ParamSendEntity();
        entity2.setParaName("pay_type");
        entity2.setContenBody(String.valueOf(payType));
        list.add(entity2);

        // AppConfig.APP_ID is attached only for pay type 0; the other red-package senders repeat
        // this rule.
        if (payType == 0) {
            ParamEntity entity3 = new ParamSendEntity();
            entity3.setParaName("app_id");
            entity3.setContenBody(AppConfig.APP_ID);
            list.add(entity3);
        }

        ServerResponsePay res = NewBaseProcessor.postToCloud(map, ApiUrls.MESSAGE_RED_PACKAGE, list, ServerResponsePay.class);
        if (res != null) {
            return res.payObj;
        }
        return null;
    }

    /**
     * Sends a red package to a group or another user. Fields go out in this order: type,
     * other_user, total, count, message, pay_type, send_type, division, plus app_id when payType
     * is 0. otherUser, message and division are passed through unchanged, without any check.
     */
    @Override
    public PayRedPackageInfo sendGroupRedPackage(long money, int count, String message, int payType, int sendType, String otherUser, String division)
            throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());

        List<ParamEntity> list = new ArrayList<>();

        ParamEntity entity1 = new ParamSendEntity();
        entity1.setParaName("type");
        // type is derived from sendType: 0 or 1 map to "0", any other value to "1". For example,
        // sendType 2 sends type "1" and also send_type "2"; the raw send_type is always sent next
        // to the derived type.
        String type = "1";
        if (sendType == 1 || sendType == 0) {
            type = "0";
        }
        entity1.setContenBody(type);
        list.add(entity1);

        ParamEntity entityOtherUser = new ParamSendEntity();
        entityOtherUser.setParaName("other_user");
        entityOtherUser.setContenBody(otherUser);
        list.add(entityOtherUser);

        ParamEntity entity2 = new ParamSendEntity();
        entity2.setParaName("total");
        entity2.setContenBody(String.valueOf(money));
        list.add(entity2);

        ParamEntity entity3 = new ParamSendEntity();
        entity3.setParaName("count");
        entity3.setContenBody(String.valueOf(count));
        list.add(entity3);

        ParamEntity entity4 = new ParamSendEntity();
        entity4.setParaName("message");
        entity4.setContenBody(message);
        list.add(entity4);

        ParamEntity entity5 = new ParamSendEntity();
        entity5.setParaName("pay_type");
        entity5.setContenBody(String.valueOf(payType));
        list.add(entity5);

        ParamEntity entity6 = new ParamSendEntity();
        entity6.setParaName("send_type");
        entity6.setContenBody(String.valueOf(sendType));
        list.add(entity6);

        ParamEntity entity7 = new ParamSendEntity();
        entity7.setParaName("division");
        entity7.setContenBody(division);
        list.add(entity7);

        if (payType == 0) {
            ParamEntity entityAppId = new ParamSendEntity();
            entityAppId.setParaName("app_id");
            entityAppId.setContenBody(AppConfig.APP_ID);
            list.add(entityAppId);
        }

        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.GROUP_RED_PACKAGE, list, ServerResponsePay.class);
        if (res != null) {
            return res.payObj;
        }
        return null;
    }

    /**
     * Single red package without a target: it sends only total, message, pay_type and send_type
     * (plus app_id for pay type 0). There is no type, count, other_user or division field as in
     * sendGroupRedPackage.
     */
    @Override
    public PayRedPackageInfo sendRedPackage(long money, String message, int payType, int sendType) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> list = new ArrayList<>();

        ParamEntity entity1 = new ParamSendEntity();
        entity1.setParaName("total");
        entity1.setContenBody(String.valueOf(money));
        list.add(entity1);

        ParamEntity entity2 = new ParamSendEntity();
        entity2.setParaName("message");
        entity2.setContenBody(message);
        list.add(entity2);

        ParamEntity entity5 = new ParamSendEntity();
        entity5.setParaName("pay_type");
        entity5.setContenBody(String.valueOf(payType));
        list.add(entity5);

        ParamEntity entity6 = new ParamSendEntity();
        entity6.setParaName("send_type");
        entity6.setContenBody(String.valueOf(sendType));
        list.add(entity6);

        if (payType == 0) {
            ParamEntity entity3 = new ParamSendEntity();
            entity3.setParaName("app_id");
            entity3.setContenBody(AppConfig.APP_ID);
            list.add(entity3);
        }

        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.RED_PACKAGE, list, ServerResponsePay.class);
        if (res != null) {
            return res.payObj;
        } else
            return null;
    }

    /**
     * Posts the BuyInfo object itself as the request body through the object overload of
     * postToCloud, with no extra entity list. This endpoint takes the user under the key "userId",
     * not "user_id".
     */
    @Override
    public PayRedPackageInfo submitBuyInfo(BuyInfo info) throws ConnectException, HttpException, HttpRequestStatusException {

        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", LoochaCookie.getLoochaUserId());

        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.BUY_INFO, info, null, ServerResponsePay.class);
        if (res != null) {
            return res.payObj;
        } else
            return null;
    }

    /**
     * Creates a wallet top-up pre-order for the given money and returns it.
     */
    @Override
    public WalletPreOrder createWalletPreOrder(long money) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());

        List<ParamEntity> list = new ArrayList<>();
        ParamEntity entity1 = new ParamSendEntity();
        entity1.setParaName("money");
        entity1.setContenBody(String.valueOf(money));
        list.add(entity1);

        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.WALLET_PRE_ORDER, list, ServerResponsePay.class);
        if (res != null) {
            // When a pre-order comes back, the cached self student takes its money and limitMoney
            // and is persisted through updatePreferences, so later reads of the self student see
            // the new balance. A response without a pre-order returns null and leaves the cache
            // alone.
            if (res.preorder != null) {
                CacheStudent cst = CampusSettings.getSelfStudent();
                cst.realtimeInfo.money = res.preorder.money;
                cst.realtimeInfo.limitMoney = res.preorder.limitMoney;
                CacheStudent.updatePreferences(cst);
            }
            return res.preorder;
        } else
            return null;
    }


    /**
     * Looks up a bonus by id with a post that carries bonus_id in the entity list, and returns the
     * response's bonus field.
     */
    @Override
    public Bonus fetchBonus(String bonus_id) throws ConnectException, HttpException, HttpRequestStatusException {

        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());

        List<ParamEntity> list = new ArrayList<>();
        ParamEntity entity = new ParamSendEntity();
        entity.setParaName("bonus_id");
        entity.setContenBody(bonus_id);
        list.add(entity);

        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.FETCH_BONUS, list, ServerResponsePay.class);
        if (res != null) {
            return res.bonus;
        } else
            return null;
    }

    /**
     * Grabs one bonus item: bonus_item_id goes in the map next to the user id, while the
     * accompanying message goes as an entity. Returns the resulting bonus, or null without a
     * response.
     */
    @Override
    public Bonus grabBonus(String bonus_item_id, String message) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());
        param.put("bonus_item_id", bonus_item_id);

        List<ParamEntity> list = new ArrayList<>();

        ParamEntity entity1 = new ParamSendEntity();
        entity1.setParaName("message");
        entity1.setContenBody(message);
        list.add(entity1);

        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.GRAB_BONUS, list, ServerResponsePay.class);
        if (res != null) {
            return res.bonus;
        } else
            return null;
    }

    /**
     * Loads the bonus history in one query (queryFromCloud, no entity list). It differs from
     * loadBonusHistoryPage, which pages through the cache.
     */
    @Override
    public BonusHistorys loadBonusHistory() throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());

        ServerResponsePay res = NewBaseProcessor.queryFromCloud(param, ApiUrls.BONUS_HISTORY, null, ServerResponsePay.class);
        if (res != null) {
            // Only money is copied into the self student here, not limitMoney, and only when
            // historys is present; the object is then persisted through updatePreferences.
            if (res.historys != null) {
                CacheStudent st = CampusSettings.getSelfStudent();
                st.realtimeInfo.money = res.historys.money;
                CacheStudent.updatePreferences(st);
            }
            return res.historys;
        } else
            return null;
    }

    /**
     * Requests a withdrawal. It sends name, account, money and type as entities, in that order,
     * with money and type turned into decimal strings, and returns the response's historys field.
     */
    @Override
    public BonusHistorys withdraw(String name, String account, long money, int type) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());

        List<ParamEntity> list = new ArrayList<>();
        ParamEntity entity1 = new ParamSendEntity();
        entity1.setParaName("name");
        entity1.setContenBody(name);
        list.add(entity1);

        ParamEntity entity2 = new ParamSendEntity();
        entity2.setParaName("account");
        entity2.setContenBody(account);
        list.add(entity2);

        ParamEntity entity3 = new ParamSendEntity();
        entity3.setParaName("money");
        entity3.setContenBody(String.valueOf(money));
        list.add(entity3);

        ParamEntity entity4 = new ParamSendEntity();
        entity4.setParaName("type");
        entity4.setContenBody(String.valueOf(type));
        list.add(entity4);

        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.WITHDRAW, list, ServerResponsePay.class);
        if (res != null) {
            return res.historys;
        } else
            return null;
    }

    /**
     * Posts the WalletBuyInfo object as the body with the user under "userId". The method returns
     * nothing, so a failure reaches the caller only through the declared exceptions.
     */
    @Override
    public void submitWalletBuy(WalletBuyInfo buyInfo) throws ConnectException, HttpException, HttpRequestStatusException {

        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", LoochaCookie.getLoochaUserId());
        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.WALLET_BUY, buyInfo, null, ServerResponsePay.class);

    }

    /**
     * Confirms a wallet payment by posting the WalletPayInfo object through the three-argument
     * overload, with no response class given.
     */
    @Override
    public void confirmWalletPay(WalletPayInfo data) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());
        NewBaseProcessor.postToCloud(param, ApiUrls.WALLET_PAY_CONFIRM, data);
    }

    /**
     * Sends a wallet payment, optionally with attached files, and stores the message the server
     * returns. When files are selected, walletPayInfo.content is replaced in place with the
     * converted file parts followed by one text part, so the caller's object is changed. A null or
     * empty selection leaves content as it was. division is always sent as an entity next to the
     * posted object.
     */
    @Override
    public void sendWalletPayWithFiles(WalletPayInfo walletPayInfo, List<CacheFile> selectedArray, String division) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());

        if (selectedArray != null && !selectedArray.isEmpty()) {
            List<String> paths = new ArrayList<>();
            List<CacheFile> files = new ArrayList<CacheFile>();
            // Copies the selection into a new list and collects the local paths; prepareUpload
            // receives the paths before the conversion.
            for (CacheFile cacheFile : selectedArray) {
                files.add(cacheFile);
                paths.add(cacheFile.localPath);
            }
            ActivityUtil.getInstance().prepareUpload(paths);
            try {
                // The text part built from walletPayInfo.message is added after the file parts,
                // with type "0", so it always comes last in content.
                List<MContent> contents = CacheFileConverter.convert(files, false);
                MContent message = new MContent();
                message.setMessage(walletPayInfo.message);
                message.setType(String.valueOf(0));
                contents.add(message);
                walletPayInfo.content = contents;
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException("Converting the selected files failed", e);
            } finally {
                // Runs after success or failure, setting the upload progress to 0 of 100 once
                // conversion ends.
                ActivityUtil.getInstance().updateProgress(0, 100, 0);
            }
        }
        List<ParamEntity> entityList = new ArrayList<>();
        ParamEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("division");
        paramEntity.setContenBody(division);
        entityList.add(paramEntity);

        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.WALLET_PAY, walletPayInfo, entityList, ServerResponsePay.class);
        // At most one returned message is handled, checked in this order: personal message,
        // chat-room message, space message, circle message. For example, a response with both a
        // personalMessage and a cmessage saves only the personal message.
        if (res != null) {
            if (res.personalMessage != null) {
                ProcessorFactory.get(PersonalMessageProcessor.class).saveEntity(res.personalMessage);
            } else if (res.chatRoomMessage != null) {
                ProcessorFactory.get(ChatRoomMessageProcessor.class).saveEntity(res.chatRoomMessage);
            } else if (res.spacemessage != null) {
                // Group space messages go to CommunityProcessor. Any other space message is
                // wrapped in a CacheSpaceMessage(true) and sent as an ACTION_SPACE_MESSAGE
                // broadcast with the extra "cache_element" on the application context.
                boolean groupMessage = SpaceMessage.isGroupMessage(res.spacemessage.space_type, res.spacemessage.message_type);
                if (groupMessage) {
                    ProcessorFactory.get(CommunityProcessor.class).saveEntity(res.spacemessage);
                } else {
                    CacheSpaceMessage cacheSpaceMessage = new CacheSpaceMessage(true);
                    cacheSpaceMessage.parserElement(res.spacemessage);
                    Intent spaceintent = new Intent();
                    spaceintent.setAction(BroadcastActions.ACTION_SPACE_MESSAGE);
                    spaceintent.putExtra("cache_element", cacheSpaceMessage);
                    AppContext.getInstance().sendBroadcast(spaceintent);

                }
            } else if (res.cmessage != null) {
                ProcessorFactory.get(CircleChatMessage.class).saveMessage(res.cmessage);
            }
        }
    }

    /**
     * Reports an order's state with orderId and state as entities. It then handles a returned
     * personal, chat-room or space message the same way as sendWalletPayWithFiles, but without the
     * circle-message branch.
     */
    @Override
    public void reportOrderState(String orderId, int state) throws ConnectException, HttpException, HttpRequestStatusException {

        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());

        List<ParamEntity> list = new ArrayList<>();
        ParamEntity entity1 = new ParamSendEntity();
        entity1.setParaName("orderId");
        entity1.setContenBody(orderId);
        list.add(entity1);

        ParamEntity entity2 = new ParamSendEntity();
        entity2.setParaName("state");
        entity2.setContenBody(String.valueOf(state));
        list.add(entity2);

        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.ORDER_STATE_REPORT, list, ServerResponsePay.class);
        if (res != null) {
            if (res.personalMessage != null) {
                ProcessorFactory.get(PersonalMessageProcessor.class).saveEntity(res.personalMessage);
            } else if (res.chatRoomMessage != null) {
                ProcessorFactory.get(ChatRoomMessageProcessor.class).saveEntity(res.chatRoomMessage);
            } else if (res.spacemessage != null) {
                boolean groupMessage = SpaceMessage.isGroupMessage(res.spacemessage.space_type, res.spacemessage.message_type);
                if (groupMessage) {
                    ProcessorFactory.get(CommunityProcessor.class).saveEntity(res.spacemessage);
                } else {
                    CacheSpaceMessage cacheSpaceMessage = new CacheSpaceMessage(true);
                    cacheSpaceMessage.parserElement(res.spacemessage);
                    Intent spaceintent = new Intent();
                    spaceintent.setAction(BroadcastActions.ACTION_SPACE_MESSAGE);
                    spaceintent.putExtra("cache_element", cacheSpaceMessage);
                    AppContext.getInstance().sendBroadcast(spaceintent);
                }
            }
        }
    }

    /**
     * Reports a share. It sends share_type, obj_id and key (the channel key) as entities and
     * returns nothing.
     */
    @Override
    public void reportShare(String objId, String shareType, String channelKey) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> list = new ArrayList<>();
        ParamEntity entity1 = new ParamSendEntity();
        entity1.setParaName("share_type");
        entity1.setContenBody(shareType);
        list.add(entity1);

        ParamEntity entity2 = new ParamSendEntity();
        entity2.setParaName("obj_id");
        entity2.setContenBody(objId);
        list.add(entity2);

        ParamEntity entity3 = new ParamSendEntity();
        entity3.setParaName("key");
        entity3.setContenBody(channelKey);
        list.add(entity3);

        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.SHARE_REPORT, list, ServerResponsePay.class);
    }

    /**
     * Fetches share info for a type and object id. It uses queryFromCloud rather than postToCloud
     * and returns the response's shareInfo field.
     */
    @Override
    public ShareInfo queryShareInfo(String type, String objId) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());

        List<ParamEntity> list = new ArrayList<>();
        ParamEntity entity1 = new ParamSendEntity();
        entity1.setParaName("type");
        entity1.setContenBody(type);
        list.add(entity1);

        ParamEntity entity2 = new ParamSendEntity();
        entity2.setParaName("obj_id");
        entity2.setContenBody(objId);
        list.add(entity2);

        ServerResponsePay res = NewBaseProcessor.queryFromCloud(param, ApiUrls.SHARE_INFO, list, ServerResponsePay.class);
        if (res != null) {
            return res.shareInfo;
        }
        return null;
    }

    /**
     * Claims a bonus by id with bonus_id as an entity, and returns the response's bonus field.
     */
    @Override
    public Bonus claimBonus(String bonus_id) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());

        List<ParamEntity> list = new ArrayList<>();
        ParamEntity entity1 = new ParamSendEntity();
        entity1.setParaName("bonus_id");
        entity1.setContenBody(bonus_id);
        list.add(entity1);

        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.CLAIM_BONUS, list, ServerResponsePay.class);
        if (res != null) {
            return res.bonus;
        } else
            return null;
    }

    /**
     * Province code used by the last syncServiceCenter call. It starts at -1, so the first sync on
     * an instance sends time "0" unless getProvinceCode itself returns -1.
     */
    private int lastProvinceCode = -1;

    /**
     * Syncs the service-center list incrementally. The last sync time is read from the per-user
     * cache key "queryServiceCenter_<userId>", with "0" used when it is absent or empty. The
     * request sends time, platform "1" and the province code, and the items that come back replace
     * the cached collection under the same key.
     */
    @Override
    public void syncServiceCenter() throws ConnectException, HttpException, HttpRequestStatusException {
        String key = "queryServiceCenter" + "_" + LoochaCookie.getLoochaUserId();
        CacheProcessor cacheProcessor = CacheProcessor.getInstance();
        Pair<String, String> params = cacheProcessor.getCachePair(key);
        String lastTime = null;
        if (params != null)
            lastTime = params.first;
        if (TextUtils.isEmpty(lastTime))
            lastTime = String.valueOf(0);
        Map<String, String> httpParams = new HashMap<String, String>();
        httpParams.put("user_id", LoochaCookie.getLoochaUserId());

        // a changed province forces a full reload
        int pr = ConvertUtil.getProvinceCode(null);
        // lastProvinceCode is updated here, before the request is sent, even if the request then
        // throws.
        if (lastProvinceCode != pr) {
            lastTime = String.valueOf(0);
            lastProvinceCode = pr;
        }
        List<ParamEntity> list = new ArrayList<>();
        ParamEntity entity1 = new ParamSendEntity();
        entity1.setParaName("time");
        entity1.setContenBody(lastTime);
        list.add(entity1);

        ParamEntity entity2 = new ParamSendEntity();
        entity2.setParaName("platform");
        entity2.setContenBody(String.valueOf(1));
        list.add(entity2);

        ParamEntity entity3 = new ParamSendEntity();
        entity3.setParaName("pr");
        entity3.setContenBody(String.valueOf(pr));
        list.add(entity3);

        ServerResponsePay res = NewBaseProcessor.postToCloud(httpParams, ApiUrls.SERVICE_CENTER, list, ServerResponsePay.class);
        if (res != null && res.serverInfoObj != null) {
            ServicesItems items = res.serverInfoObj;
            // Nothing is saved when both lists are empty, so the cached time stays as it was and
            // the next sync sends the same time.
            if (!items.list.isEmpty() || !items.advertList.isEmpty()) {
                UniverseDataCollection<ServicesItem> collection = new UniverseDataCollection<>();
                collection.userId = LoochaCookie.getLoochaUserId();
                collection.type = ServicesItems.class.getName();
                List<ServicesItem> tmp = new ArrayList<>();
                // Only items whose disabled value converts to 0 are kept. Regular items are tagged
                // type 0 and advert items type 1, with regular items first. For example, three
                // regular items with one disabled plus two enabled adverts give four saved items:
                // two of type 0 followed by two of type 1.
                for (ServicesItem item : items.list) {
                    if (ConvertUtil.returnInt(item.disabled) == 0) {
                        item.type = 0;
                        tmp.add(item);
                    }
                }
                for (ServicesItem item : items.advertList) {
                    if (ConvertUtil.returnInt(item.disabled) == 0) {
                        item.type = 1;
                        tmp.add(item);
                    }
                }
                collection.dataList = tmp;
                // items.time is saved as both time values for the key; the first of them is read
                // back as lastTime on the next sync.
                ProcessorFactory.get(UniverseDataProcessor.class).saveCollection(collection, key, String.valueOf(items.time), String.valueOf(items.time), String.valueOf(false), 0, cacheProcessor);
            }
        }
    }

    /**
     * Updates an order's state. The action argument is sent under the field name "state", and the
     * response is not used.
     */
    @Override
    public void updateOrderState(String orderId, int action) throws ConnectException, HttpException, HttpRequestStatusException {

        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> list = new ArrayList<>();
        ParamEntity entity1 = new ParamSendEntity();
        entity1.setParaName("orderId");
        entity1.setContenBody(orderId);
        list.add(entity1);

        ParamEntity entity2 = new ParamSendEntity();
        entity2.setParaName("state");
        entity2.setContenBody(String.valueOf(action));
        list.add(entity2);

        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.ORDER_STATE_UPDATE, list, ServerResponsePay.class);
    }

    @Override
    public AwardHistorys loadAwardHistory(String index, String message_id) throws ConnectException, HttpException, HttpRequestStatusException {
        // index 0 starts from the first page, otherwise continue from the cached index
        String tmpIndex = "0";
        // Only the page number is checked: any index that converts to a nonzero int continues from
        // the cached cursor, and the index value itself is never sent.
        if (ConvertUtil.stringToInt(index) == 0) {
            tmpIndex = "0";
        } else {
            Pair<String, String> pair = cache.get("_award_history");
            tmpIndex = pair.first;
            // Continuation stops without a request when no cursor is stored or the stored flag
            // reads as true.
            if (TextUtils.isEmpty(tmpIndex) || ConvertUtil.stringToBoolean(pair.second, true)) {
                return null;
            }
        }
        Map<String, String> map = new HashMap<String, String>();

        map.put("user_id", LoochaCookie.getLoochaUserId());
        map.put("message_id", message_id);
        List<ParamEntity> list = new ArrayList<ParamEntity>();
        ParamEntity paramEntity1 = new ParamSendEntity();
        paramEntity1.setParaName("limit");
        paramEntity1.setContenBody(String.valueOf(NewBaseProcessor.mobileQueryLimit));
        list.add(paramEntity1);

        ParamEntity paramEntity2 = new ParamSendEntity();
        paramEntity2.setParaName("index");
        paramEntity2.setContenBody(tmpIndex);
        list.add(paramEntity2);
        // The request sends limit (NewBaseProcessor.mobileQueryLimit) and index as entities, and
        // message_id goes in the map. For example, a first call sends index "0"; if the reply's
        // getIndex is "20" and getAll is "false", the cache holds ("20", "false") and the next
        // continuation call sends index "20".
        ServerResponsePay res = NewBaseProcessor.queryFromCloud(map, ApiUrls.AWARD_HISTORY, list, ServerResponsePay.class);
        if (res != null) {
            // The cursor and flag from this page overwrite the stored pair, so calls must run in
            // order; a new index-0 call restarts from the beginning.
            cache.put("_award_history", res.rewardlist.getIndex(), res.rewardlist.getAll());
            return res.rewardlist;
        }
        return null;
    }

    /**
     * Looks up bonus details by query, with bonus_id in the map and no entity list, and returns
     * the response's bonus field.
     */
    @Override
    public Bonus queryBonus(String bonus_id) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());
        param.put("bonus_id", bonus_id);

        ServerResponsePay res = NewBaseProcessor.queryFromCloud(param, ApiUrls.BONUS_DETAIL, null, ServerResponsePay.class);
        if (res != null) {
            return res.bonus;
        } else
            return null;
    }

    /**
     * Posts a wallet reset with only the user id and returns nothing.
     */
    @Override
    public void resetWallet() throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", LoochaCookie.getLoochaUserId());
        NewBaseProcessor.postToCloud(param, ApiUrls.WALLET_RESET, null, ServerResponsePay.class);
    }

    /**
     * Updates a wallet order, with orderId and state as entities and the user under "userId". The
     * response is not used.
     */
    @Override
    public void updateWalletOrder(String orderId, int state) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<>();
        param.put("userId", LoochaCookie.getLoochaUserId());
        List<ParamEntity> list = new ArrayList<>();
        ParamEntity entityOrderId = new ParamSendEntity();
        entityOrderId.setParaName("orderId");
        entityOrderId.setContenBody(orderId);
        list.add(entityOrderId);

        ParamEntity entityState = new ParamSendEntity();
        entityState.setParaName("state");
        entityState.setContenBody(String.valueOf(state));
        list.add(entityState);
        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.WALLET_ORDER_UPDATE, list, ServerResponsePay.class);
    }

    /**
     * Pages through bonus history the same way as loadAwardHistory, using the cache key
     * "_bonus_history" and the reply's historys index and all flag, but without a message id.
     */
    @Override
    public BonusHistorys loadBonusHistoryPage(String index) throws ConnectException, HttpException, HttpRequestStatusException {
        String tmpIndex = "0";
        if (ConvertUtil.stringToInt(index) == 0) {
            tmpIndex = "0";
        } else {
            Pair<String, String> pair = cache.get("_bonus_history");
            tmpIndex = pair.first;
            if (TextUtils.isEmpty(tmpIndex) || ConvertUtil.stringToBoolean(pair.second, true)) {
                return null;
            }
        }
        Map<String, String> map = new HashMap<String, String>();

        map.put("user_id", LoochaCookie.getLoochaUserId());

        List<ParamEntity> list = new ArrayList<ParamEntity>();
        ParamEntity paramEntity1 = new ParamSendEntity();
        paramEntity1.setParaName("limit");
        paramEntity1.setContenBody(String.valueOf(NewBaseProcessor.mobileQueryLimit));
        list.add(paramEntity1);

        ParamEntity paramEntity2 = new ParamSendEntity();
        paramEntity2.setParaName("index");
        paramEntity2.setContenBody(tmpIndex);
        list.add(paramEntity2);
        ServerResponsePay res = NewBaseProcessor.queryFromCloud(map, ApiUrls.BONUS_HISTORY_PAGE, list, ServerResponsePay.class);
        if (res != null) {
            cache.put("_bonus_history", res.historys.getIndex(), res.historys.getAll());
            return res.historys;
        }
        return null;
    }

    /**
     * Pages through billing history like the other loaders, under the cache key "_bonus_billing".
     */
    @Override
    public WalletHistorys loadBillingHistory(String index) throws ConnectException, HttpException, HttpRequestStatusException {
        String tmpIndex = "0";
        if (ConvertUtil.stringToInt(index) == 0) {
            tmpIndex = "0";
        } else {
            Pair<String, String> pair = cache.get("_bonus_billing");
            tmpIndex = pair.first;
            if (TextUtils.isEmpty(tmpIndex) || ConvertUtil.stringToBoolean(pair.second, true)) {
                return null;
            }
        }

        Map<String, String> map = new HashMap<String, String>();

        map.put("user_id", LoochaCookie.getLoochaUserId());

        List<ParamEntity> list = new ArrayList<ParamEntity>();
        ParamEntity paramEntity1 = new ParamSendEntity();
        paramEntity1.setParaName("limit");
        paramEntity1.setContenBody(String.valueOf(NewBaseProcessor.mobileQueryLimit));
        list.add(paramEntity1);

        ParamEntity paramEntity2 = new ParamSendEntity();
        paramEntity2.setParaName("index");
        paramEntity2.setContenBody(tmpIndex);
        list.add(paramEntity2);
        ServerResponsePay res = NewBaseProcessor.queryFromCloud(map, ApiUrls.BILLING_HISTORY, list, ServerResponsePay.class);
        if (res != null) {
            // Here the reply's getAfter is stored as the next index and getBefore as the stop
            // flag, instead of getIndex and getAll.
            cache.put("_bonus_billing", res.billing.getAfter(), res.billing.getBefore());
            return res.billing;
        }
        return null;
    }

    /**
     * Deletes one record by id. This is the one call whose response is parsed as
     * BaseServerResponse instead of ServerResponsePay.
     */
    @Override
    public void deleteRecord(String id) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());

        List<ParamEntity> list = new ArrayList<ParamEntity>();
        ParamEntity recordId = new ParamSendEntity();
        recordId.setParaName("id");
        recordId.setContenBody(id);
        list.add(recordId);

        NewBaseProcessor.postToCloud(param, ApiUrls.DELETE_RECORD, list, BaseServerResponse.class);
    }

    /**
     * Requests a refund of a bonus, with bonus_id as an entity, and returns nothing.
     */
    @Override
    public void refundBonus(String bonus_id) throws ConnectException, HttpException, HttpRequestStatusException {

        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());

        List<ParamEntity> list = new ArrayList<ParamEntity>();

        ParamEntity entity1 = new ParamSendEntity();
        entity1.setParaName("bonus_id");
        entity1.setContenBody(bonus_id);
        list.add(entity1);

        NewBaseProcessor.postToCloud(param, ApiUrls.REFUND_BONUS, list, ServerResponsePay.class);
    }

    /**
     * Looks up a pre-order with preOrderId and userId in the map and no entity list. When one
     * comes back, only money (not limitMoney) is copied into the self student, which is then
     * persisted.
     */
    @Override
    public WalletPreOrder queryPreOrder(String orderId) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<>();
        param.put("userId", LoochaCookie.getLoochaUserId());
        param.put("preOrderId", orderId);
        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.PRE_ORDER_QUERY, null, ServerResponsePay.class);
        if (res != null) {
            if (res.preorder != null) {
                CacheStudent cst = CampusSettings.getSelfStudent();
                cst.realtimeInfo.money = res.preorder.money;
                CacheStudent.updatePreferences(cst);
            }
            return res.preorder;
        } else
            return null;
    }

    /**
     * Posts a signature for verification and returns the response's response string, or null
     * without a response.
     */
    @Override
    public String verifySignature(String sign) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", LoochaCookie.getLoochaUserId());

        List<ParamEntity> list = new ArrayList<ParamEntity>();
        ParamEntity recordId = new ParamSendEntity();
        recordId.setParaName("sign");
        recordId.setContenBody(sign);
        list.add(recordId);

        ServerResponsePay res = NewBaseProcessor.postToCloud(param, ApiUrls.VERIFY_SIGN, list, ServerResponsePay.class);
        if (res != null) {
            return res.response;
        }
        return null;
    }


}
