/*
 * Jackson-mapped private message that also acts as a ServerEntity keyed by its message string and
 * as an upload item for MessageUploadCacheManager, whose contents are the MContent list. Unknown
 * JSON properties are ignored. Direction, type and flags arrive as strings, so the helpers convert
 * them: setDir and isSendMsg turn dir to and from boolean text, and isReadablePM compares
 * message_type with the string forms of the type constants.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.service.MessageUploadCacheManager;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 私信
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonalMessage implements ServerEntity<String>, MessageUploadCacheManager.UploadMessage<List<MContent>>, Serializable {

    /**
     * Message identifier; getId and getMessageId both return it, so it is the key for both
     * interfaces.
     */
    public String message;

    public String time;
    public String other;
    public String message_type;
    public String count;
    public String delete;
    public String read;
    public String dir;
    public String mobile;
    public UserEntity entity;
    public String enterprise_id;
    public List<MContent> content;
    public String feedback;
    /**
     * Uses the same numbers as ServerEntity.STATUS_OK, STATUS_SENDING and STATUS_FAIL.
     */
    public int status = 0;
    // 0发送成功，-1发送中，1 发送失败；

    @JsonIgnore
    public int responseState = -1; // 0成功 1失败

    /**
     * 私信类型
     */
    // 认证通知
    public static final int TYPE_FRIEND_RECOMMEND = 1;
    // 私信类型
    public static final int TYPE_PM_MESSAGE = 0;
    // 短信类型
    public static final int TYPE_SMS_MESSAGE = 50;
    // 点击
    public static final int TYPE_ACCOST = 2;
    // 摇一摇消息
    public static final int TYPE_BUMP_MESSAGE = 100;
    // 打电话消息
    public static final int TYPE_PHONE_CALL = 150;
    // 对讲消息
    public static final int TYPE_PUSH_TO_TALK = 151;
    // 好友同意群邀请
    public static final int TYPE_ACCEPT_INVITE_TO_GROUP = 201;
    // 好友拒绝群邀请
    public static final int TYPE_REFUSE_INVITE_TO_GROUP = 202;
    // 群成员同意入群
    public static final int TYPE_ACCEPT_JOIN_GROUP = 203;
    // 群成员拒绝入群
    public static final int TYPE_REFUSE_JOIN_GROUP = 204;

    public static final int TYPE_MIN = Integer.MIN_VALUE;
    public static final int TYPE_MAX = Integer.MAX_VALUE;

    /**
     * The group invite type 200 and the group reply types 201 to 204 all fall inside this 200 to
     * 300 range.
     */
    public static final int TYPE_LIMIT_NFS_MIN = 200;
    public static final int TYPE_LIMIT_NFS_MAX = 300;
    // 自定义类型： 邀请加入群
    public static final int TYPE_INVITE_TO_GROUP = 200;

    public static final int FROM_TENCENT = 1;
    public static final int FROM_SINA = 2;
    public static final int FROM_RENREN = 3;

    /**
     * Match the text that setDir writes: setDir(DIR_SEND) stores "true".
     */
    public static final boolean DIR_SEND = true;
    public static final boolean DIR_RECEIVE = false;

    @Override
    public List<MContent> getMsgContents() {
        return content;
    }

    @Override
    public String getReceiveId() {
        return other;
    }

    @Override
    public String getMessageId() {
        return message;
    }

    public boolean isSendMsg() {
        return ConvertUtil.stringToBoolean(dir);
    }

    /**
     * Stores the boolean as its string form, "true" or "false", because dir is a string field.
     */
    public void setDir(boolean dir) {
        this.dir = String.valueOf(dir);
    }

    @JsonIgnore
    public String getId() {
        return message;
    }

    @Override
    @JsonIgnore
    public String getDisabled() {
        return delete;
    }

    @Override
    public String getUploadType() {
        // Returns the simple class name "PersonalMessage", so renaming the class changes the
        // upload type string.
        return PersonalMessage.class.getSimpleName();
    }

    @JsonIgnore
    public boolean isReadablePM() {
        // Compares the strings "0", "2", "100" and "50" with message_type. A null message_type
        // gives false because equals(null) is false, and types such as "1" or "200" also give
        // false.
        return (String.valueOf(TYPE_PM_MESSAGE).equals(message_type) ||
                String.valueOf(TYPE_ACCOST).equals(message_type) ||
                String.valueOf(TYPE_BUMP_MESSAGE).equals(message_type)) ||
                String.valueOf(TYPE_SMS_MESSAGE).equals(message_type);
    }
}
