/*
 * Implements the anonymous-chat operations of ChatMessageProcessor as blocking calls to the cloud
 * API through NewBaseProcessor, with one request per method. Most methods choose the acting user
 * id from LoochaCookie by the visitor flag: the visitor anonymous id when true, the logged-in user
 * id otherwise. They send that flag as is_visitor_anony_user. Plain values go in a string map,
 * while values such as option, chat, block, gender and server_did travel as separate
 * ParamSendEntity parts. Chats returned by create, option, send and agree are passed to
 * ChatProcessorApi.saveChatAsync, so local storage follows the server, and registerVisitor writes
 * the new anonymous id into ServerSetting.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.text.TextUtils;
import android.util.Log;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheGpChat;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMessageProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.GossipResponse;
import com.teltano.loochadroid.model.server.GpChat;
import com.teltano.loochadroid.model.server.GpResponse;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.model.server.campus.GpMember;
import com.teltano.loochadroid.provider.processor.ChatProcessorApi;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.AvatarUploader;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no fields, so every call builds its request from scratch and nothing carries over between
 * calls; the declared HTTP and connection exceptions are the only failure signal besides a null
 * result.
 */
public class AnonymousChatProcessorImpl implements ChatMessageProcessor {

    /**
     * Posts to the gossip endpoint with an extra part v set to "1" and returns the parsed
     * GossipResponse unchanged, or null when postToCloud yields none; nothing is saved locally,
     * unlike the chat methods below.
     */
    @Override
    public GossipResponse requestGossip(boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",visitor?LoochaCookie.getVisitorAnonymousId():LoochaCookie.getLoochaUserId());
        // The flag is sent as the text "true" or "false" and always agrees with which cookie id
        // was put in user_id on the line above.
        params.put("is_visitor_anony_user",String.valueOf(visitor));
        List<ParamEntity> paras = new ArrayList<>();
        ParamSendEntity version = new ParamSendEntity();
        version.setParaName("v");
        version.setContenBody("1");
        paras.add(version);
        GossipResponse gossipResponse = NewBaseProcessor.postToCloud(params, ApiUrls.URL_GOSSIP,paras, GossipResponse.class);
        if(gossipResponse != null){
            return gossipResponse;
        }
        return null;
    }

    /**
     * Accepts a pending chat, addressing the server by the local chat's otherMid as
     * conversationId. On success the local copy is retitled with the agree string, converted,
     * given the avatars from the reply and saved; the server's chat object is returned, not the
     * saved copy. It returns null when the reply has no chat.
     */
    @Override
    public GpChat agreeChat(CacheGpChat chat, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException {
        HashMap<String, String> params = new HashMap<>();
        if (visitor) {
            params.put("user_id", LoochaCookie.getVisitorAnonymousId());
        } else {
            params.put("user_id", LoochaCookie.getLoochaUserId());
        }
        params.put("is_visitor_anony_user",String.valueOf(visitor));
        params.put("conversationId", chat.otherMid);
        try {
            GpResponse gpChat = NewBaseProcessor.postToCloud(params, ApiUrls.URL_AGREE_GP_CHAT, GpResponse.class);
            if (gpChat != null && gpChat.chat != null) {
                chat.attach.title = AppContext.getInstance().getString(R.string.str_agree);
                GpChat groupChat = chat.convertToGpChat();
                // Only the two avatars come from the server reply; every other field keeps what
                // convertToGpChat produced from the cached chat.
                groupChat.otherAvatar = gpChat.chat.otherAvatar;
                groupChat.uAvatar = gpChat.chat.uAvatar;
                ProcessorFactory.getProcessor(ChatProcessorApi.class).saveChatAsync(groupChat, -3);
                return gpChat.chat;
            }
        } catch (HttpRequestStatusException e) {
            // status 7017 still marks the chat as agreed locally
            if (TextUtils.equals(e.getStatusCode(), "7017")) {
                chat.attach.title = AppContext.getInstance().getString(R.string.str_agree);
                // No server chat exists on this path, so no avatars are copied, and after the save
                // is queued the method falls through to return null.
                GpChat groupChat = chat.convertToGpChat();
                ProcessorFactory.getProcessor(ChatProcessorApi.class).saveChatAsync(groupChat, -3);
            } else {
                // Any other status code reaches the caller unchanged; ConnectException and
                // HttpException are not caught here at all.
                throw e;
            }
        }
        return null;
    }

    /**
     * Sends the user's choice for chat chatId with partner otherId; option travels as its own part
     * rather than in the map. A returned chat is saved with the same -3 argument used throughout
     * this class and then returned; otherwise the result is null.
     */
    @Override
    public GpChat sendChatOption(String otherId, String chatId, String option, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", visitor ? LoochaCookie.getVisitorAnonymousId() : LoochaCookie.getLoochaUserId());
        params.put("otherId", otherId);
        params.put("chatId", chatId);
        params.put("is_visitor_anony_user", String.valueOf(visitor));
        List<ParamEntity> paras = new ArrayList<ParamEntity>();
        ParamSendEntity entityOption = new ParamSendEntity();
        entityOption.setParaName("option");
        entityOption.setContenBody(option);
        paras.add(entityOption);
        GpResponse gpResponse = NewBaseProcessor.postToCloud(params, ApiUrls.URL_GP_CHAT_OPTION, paras,GpResponse.class);
        if (gpResponse != null && gpResponse.chat != null) {
            ProcessorFactory.getProcessor(ChatProcessorApi.class).saveChatAsync(gpResponse.chat, -3);
            return gpResponse.chat;
        }
        return null;
    }

    /**
     * Unlike most methods here, user_id is the caller's userId rather than a cookie id, and the
     * visitor flag is only passed along. It uses queryFromCloud instead of postToCloud and returns
     * the gpMember field of the reply, which may itself be null.
     */
    @Override
    public GpMember queryGpMember(String userId, String serverDid, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException {
        HashMap<String,String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("is_visitor_anony_user",String.valueOf(visitor));
        List<ParamEntity> paras = new ArrayList<ParamEntity>();
        ParamSendEntity did = new ParamSendEntity();
        did.setParaName("server_did");
        did.setContenBody(serverDid);
        paras.add(did);
        GossipResponse gpChat = NewBaseProcessor.queryFromCloud(params,ApiUrls.URL_QUERY_GP_MEMBER,paras,GossipResponse.class);
        if(gpChat != null){
            return gpChat.gpMember;
        }
        return null;
    }

    @Override
    public GpMember updateAvatar(String avatarPath, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException {
        // The upload runs first because its returned id is what avatar_id carries; if it throws,
        // the update request is never sent.
        long avatarId = AvatarUploader.upload(visitor, avatarPath, 3, UrlConstant.ANONYMOUS_AVATAR_UPLOAD);
        HashMap<String, String> params = new HashMap<>();
        if (visitor) {
            params.put("user_id", LoochaCookie.getVisitorAnonymousId());
        } else {
            params.put("user_id", LoochaCookie.getLoochaUserId());
        }
        params.put("avatar_id", String.valueOf(avatarId));
        params.put("is_visitor_anony_user",String.valueOf(visitor));
        GossipResponse response = NewBaseProcessor.postToCloud(params, ApiUrls.URL_UPDATE_AVATAR, null, GossipResponse.class);
        if (response != null) {
            return response.gpMember;
        }
        return null;
    }

    /**
     * Registers an anonymous visitor for serverDid with the given gender, both sent as parts with
     * no map. The device secret from LoochaCookie travels in the password field of a fresh User
     * object.
     */
    @Override
    public String registerVisitor(String serverDid, int gender) throws HttpRequestStatusException, ConnectException, HttpException {
        List<ParamEntity> paras = new ArrayList<ParamEntity>();
        ParamSendEntity did = new ParamSendEntity();
        did.setParaName("server_did");
        did.setContenBody(serverDid);
        paras.add(did);
        ParamSendEntity sex = new ParamSendEntity();
        sex.setParaName("gender");
        sex.setContenBody(String.valueOf(gender));
        paras.add(sex);
        User user = new User();
        user.password = LoochaCookie.getDeviceSecret();
        BaseServerResponse response = NewBaseProcessor.postToCloud(null, ApiUrls.URL_REGISTER_VISITOR, user, paras, BaseServerResponse.class);
        String result = null;
        if (response != null) {
            // A non-empty reply is stored as the visitor anonymous id. The raw reply is returned
            // either way, so an empty string reaches the caller without being stored, and a
            // missing response gives null.
            if (!TextUtils.isEmpty(response.response)) {
                ServerSetting.getServerSetting().updateVisitorAnonymousId(response.response);
            }
            result = response.response;
        }
        return result;
    }

    /**
     * Resolves an avatar without any network call. A non-empty value cached by ChatProcessorApi
     * for userId wins; otherwise the given avatar is used, and only when that is empty too is the
     * avatar taken from an anonymous member held by LoochaCookie.
     */
    @Override
    public String getAvatar(String userId, String avatar) {

        String result = ProcessorFactory.getProcessor(ChatProcessorApi.class).getCachedValue(userId);
        if (TextUtils.isEmpty(result)) {
            if(TextUtils.isEmpty(avatar)) {
                GpMember groupMember;
                // The logged-in user's id selects getAnonymousMemberForUser. Any other id falls to
                // getAnonymousMember, so a foreign userId with no cache and no avatar gets that
                // member's avatar.
                if (TextUtils.equals(userId, LoochaCookie.getLoochaUserId())) {
                    groupMember = LoochaCookie.getAnonymousMemberForUser();
                } else {
                    groupMember = LoochaCookie.getAnonymousMember();
                }
                if (groupMember != null) {
                    avatar = groupMember.avatar;
                }
            }
            // When no member is found this returns the empty or null avatar exactly as it was
            // passed in.
            return avatar;
        } else {
            return result;
        }
    }

    /**
     * Queries the image for chatId from one of two endpoints chosen by isSnapchat and returns the
     * server's response string, or null when there is no response.
     */
    @Override
    public String querySnapchatRealImg(boolean isVisitor,String chatId, boolean isSnapchat,String fromUserMid) throws HttpRequestStatusException, ConnectException, HttpException {
        HashMap<String,String> paramsSnapchat = new HashMap<String,String>();
        paramsSnapchat.put("chatId",chatId);
        BaseServerResponse response = null;
        if(isSnapchat){
            Log.d("processoranonymouschatimpl","carry out querySnapchatRealImg if");
            // In this branch the user id follows isVisitor and the visitor flag is sent, as in the
            // other chat calls.
            if(isVisitor){
                paramsSnapchat.put("user_id", LoochaCookie.getVisitorAnonymousId());
            }else{
                paramsSnapchat.put("user_id", LoochaCookie.getLoochaUserId());
            }
            paramsSnapchat.put("is_visitor_anony_user",String.valueOf(isVisitor));
            response = NewBaseProcessor.queryFromCloud(paramsSnapchat, ApiUrls.URL_QUERY_SNAPCHAT_IMG, null, BaseServerResponse.class);
        }else{
            Log.d("processoranonymouschatimpl","carry out querySnapchatRealImg else");
            // This branch always uses the logged-in user id and ignores isVisitor. message_type is
            // 0 when FriendProcessor has an alias for fromUserMid and 2 when it has none, so a
            // null or unknown sender id leads to 2 as long as hasAlias returns false for it.
            paramsSnapchat.put("user_id", LoochaCookie.getLoochaUserId());
            FriendProcessor friendDataProcessor = ProcessorFactory.getProcessor(FriendProcessor.class);
            boolean isSend = friendDataProcessor.hasAlias(fromUserMid);
            if (isSend) {
                paramsSnapchat.put("message_type", String.valueOf(0));
            } else {
                paramsSnapchat.put("message_type", String.valueOf(2));
            }
            response = NewBaseProcessor.queryFromCloud(paramsSnapchat, ApiUrls.URL_QUERY_MESSAGE_SNAPCHAT_IMG, null, BaseServerResponse.class);
        }
        if(response != null){
            return response.response;
        }
        return null;
    }

    /**
     * Posts the new gender as a part for the logged-in user id only, with no visitor flag. The
     * three-argument postToCloud takes no response class, and nothing is returned to the caller.
     */
    @Override
    public void updateGender(int gender) throws HttpRequestStatusException, ConnectException, HttpException {
        HashMap<String,String> params = new HashMap<String,String>();
        List<ParamEntity> paras = new ArrayList<ParamEntity>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        ParamSendEntity sex = new ParamSendEntity();
        sex.setParaName("gender");
        sex.setContenBody(String.valueOf(gender));
        paras.add(sex);
        NewBaseProcessor.postToCloud(params, ApiUrls.URL_UPDATE_GENDER, paras);
    }

    /**
     * Follows the same isSnapchat split, user id rules and message_type choice as
     * querySnapchatRealImg, but it posts to the matching delete endpoints and returns nothing. The
     * parameter order differs from the query method: fromUserMid comes before isSnapchat here.
     */
    @Override
    public void deleteSnapchatImg(boolean isVisitor, String chatId,  String fromUserMid, boolean isSnapchat) throws HttpRequestStatusException, ConnectException, HttpException {
        HashMap<String,String> paramsDelete = new HashMap<String,String>();
        paramsDelete.put("chatId",chatId);
        if(isSnapchat){
            Log.d("processoranonymouschatimpl","carry out deleteSnapchatImg if");
            if(isVisitor){
                paramsDelete.put("user_id", LoochaCookie.getVisitorAnonymousId());
            }else{
                paramsDelete.put("user_id", LoochaCookie.getLoochaUserId());
            }
            paramsDelete.put("is_visitor_anony_user",String.valueOf(isVisitor));
            NewBaseProcessor.postToCloud(paramsDelete, ApiUrls.URL_DELETE_SNAPCHAT_IMG);
        }else{
            Log.d("processoranonymouschatimpl","carry out deleteSnapchatImg else");
            paramsDelete.put("user_id", LoochaCookie.getLoochaUserId());
            FriendProcessor friendDataProcessor = ProcessorFactory.getProcessor(FriendProcessor.class);
            boolean isSend = friendDataProcessor.hasAlias(fromUserMid);
            if (isSend) {
                paramsDelete.put("message_type", String.valueOf(0));
            } else {
                paramsDelete.put("message_type", String.valueOf(2));
            }
            NewBaseProcessor.postToCloud(paramsDelete, ApiUrls.URL_DELETE_MESSAGE_SNAPCHAT_IMG);
        }
    }

    /**
     * Opens a chat between userId and otherId, with userId taken from the caller instead of the
     * cookie. A returned chat is saved and returned; otherwise the result is null.
     */
    @Override
    public GpChat createChat(String otherId, String userId, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("otherId", otherId);
        params.put("is_visitor_anony_user", String.valueOf(visitor));
        GpResponse gpResponse = NewBaseProcessor.postToCloud(params, ApiUrls.URL_CREATE_GP_CHAT, null,GpResponse.class);
        if (gpResponse != null && gpResponse.chat != null) {
            ProcessorFactory.getProcessor(ChatProcessorApi.class).saveChatAsync(gpResponse.chat, -3);
            return gpResponse.chat;
        }
        return null;
    }

    /**
     * Reads one chat by conversation id and returns it without saving, so, unlike createChat and
     * sendChatOption, this call does not refresh local storage.
     */
    @Override
    public GpChat queryChat(String chatId, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException {
        HashMap<String, String> params = new HashMap<>();
        if (visitor) {
            params.put("user_id", LoochaCookie.getVisitorAnonymousId());
        } else {
            params.put("user_id", LoochaCookie.getLoochaUserId());
        }
        params.put("is_visitor_anony_user", String.valueOf(visitor));
        params.put("conversationId", chatId);
        GpResponse gpChat = NewBaseProcessor.postToCloud(params, ApiUrls.URL_QUERY_GP_CHAT, GpResponse.class);
        if (gpChat != null && gpChat.chat != null) {
            return gpChat.chat;
        }
        return null;
    }

    /**
     * Withdraws a gossip request for the same kind of user that requestGossip would use; the
     * ServerResponse is parsed and then discarded.
     */
    @Override
    public void cancelGossip(boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",visitor?LoochaCookie.getVisitorAnonymousId():LoochaCookie.getLoochaUserId());
        params.put("is_visitor_anony_user",String.valueOf(visitor));
        NewBaseProcessor.postToCloud(params, ApiUrls.URL_CANCEL_GOSSIP, null, ServerResponse.class);
    }

    /**
     * Sends content to toId. This endpoint names the partner other_id in the map, while createChat
     * and sendChatOption use otherId.
     */
    @Override
    public void sendChat(String toId, String content, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException {
        HashMap<String, String> paramspost = new HashMap<>();
        paramspost.put("user_id", visitor ? LoochaCookie.getVisitorAnonymousId() : LoochaCookie.getLoochaUserId());
        paramspost.put("other_id", toId);
        paramspost.put("is_visitor_anony_user", String.valueOf(visitor));
        List<ParamEntity> paras = new ArrayList<ParamEntity>();
        ParamSendEntity sex = new ParamSendEntity();
        sex.setParaName("chat");
        sex.setContenBody(content);
        paras.add(sex);
        // The chat text travels as a multipart part named "chat"; the chat the server answers is
        // saved, so the sender's open chat shows it.
        GpResponse gpResponse = NewBaseProcessor.postToCloud(paramspost, ApiUrls.URL_SEND_GP_CHAT, null, paras, GpResponse.class);
        if (gpResponse != null && gpResponse.chat != null) {
            ProcessorFactory.getProcessor(ChatProcessorApi.class).saveChatAsync(gpResponse.chat, -3);
        }
    }

    /**
     * Sends block as a text part for other_id, passing the value through unchanged. The parsed
     * response is discarded, so the caller learns nothing from this method beyond whether it
     * throws.
     */
    @Override
    public void setBlockUser(String otherId, String block, boolean visitor) throws HttpRequestStatusException, ConnectException, HttpException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", visitor ? LoochaCookie.getVisitorAnonymousId() : LoochaCookie.getLoochaUserId());
        params.put("other_id", otherId);
        params.put("is_visitor_anony_user", String.valueOf(visitor));
        List<ParamEntity> paras = new ArrayList<ParamEntity>();
        ParamSendEntity blockParam = new ParamSendEntity();
        blockParam.setParaName("block");
        blockParam.setContenBody(block);
        paras.add(blockParam);
        NewBaseProcessor.postToCloud(params, ApiUrls.URL_BLOCK_GP_USER, null, paras, BaseServerResponse.class);
    }
}
