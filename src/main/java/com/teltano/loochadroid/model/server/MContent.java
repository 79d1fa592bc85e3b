/*
 * Models one piece of message content as it travels as JSON: a numeric type code kept as a string,
 * an item, a message text and a raw object_data payload. getBase() turns that payload into a typed
 * BaseContent through EventDispatcher and caches it in base. Each setObject_data overload clears
 * that cache, so the next getBase() reparses from the new raw data. getBaseType() and
 * getBaseData() expose the code and the raw payload through BaseContainer.
 */
package com.teltano.loochadroid.model.server;

import android.text.TextUtils;

import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MContent implements BaseContainer, Serializable {


	/**
	 * Content type codes compared against getBaseType(). The numbering has gaps: 3, 6, 8, 9 and
	 * others have no constant. TYPE_WEB_LINK, 53, is declared out of order below the 50s.
	 */
	public static final int TYPE_MESSAGE = 0;
	public static final int TYPE_CARD_UDPATE = 1;
	public static final int TYPE_CARD = 2;
	public static final int TYPE_FRIEND_REQUEST = 4;
	public static final int TYPE_FRIEND_RESPONSE = 5;
	public static final int TYPE_FILE = 7;
	public static final int TYPE_MISS_CALL = 10;
	public static final int TYPE_CALL = 11;
	public static final int TYPE_MESSAGE_TITLE = 12;
	public static final int TYPE_GROUP = 13;
	public static final int TYPE_SHARE = 14;
	public static final int TYPE_SYSTEM = 15;

	public static final int TYPE_INFO_TYPE = 16;
	public static final int TYPE_INFO_ID = 17;
	public static final int TYPE_INFO_TIME = 18;
	public static final int TYPE_INFO_SHARE = 19;
	public static final int TYPE_USER = 20;
	public static final int TYPE_ACTIVITY = 21;
	public static final int TYPE_AVATAR = 22;
	public static final int TYPE_AT_USER_LIST = 23;
	public static final int TYPE_SPECIAL_PROP = 24;
	public static final int TYPE_CHALLENGE_CHAMPION = 25;
	public static final int TYPE_MESSAGE_USED = 26;
	public static final int TYPE_CHALLENGE_GAME = 27;
	public static final int TYPE_TEXT_SHOW = 28;
	public static final int TYPE_VIDEO_CHANNEL = 29;
	public static final int TYPE_UNKNOW_1 = 30;
	public static final int TYPE_GAMES = 31;
	public static final int TYPE_GROUP_ADD = 32;
	public static final int TYPE_TEST = 33;
	public static final int TYPE_TEST_RESULT = 34;
	public static final int TYPE_LINK = 35;
	public static final int TYPE_SMS_REQUEST = 36;
	public static final int TYPE_SMS_RESPONSE_OK = 37;
	public static final int TYPE_SMS_RESPONSE_NO = 38;
	public static final int TYPE_SMS_RESPONSE_CLEAR = 39;
	public static final int TYPE_BOLL_NUMBER = 40;
	public static final int TYPE_COVER_TARGET_FILE = 41;
	public static final int TYPE_SHARE_MESSAGE = 42;
	public static final int TYPE_APP_INFO = 43;
	public static final int TYPE_TRICK = 44;
	public static final int TYPE_EMOJI = 45;
	public static final int TYPE_LOCATION = 46;
	public static final int TYPE_ONE_SEE_LOVE = 47;
	public static final int TYPE_GROUP_NEW_USER = 48;
	public static final int TYPE_THIRD_USER = 52;
	public static final int TYPE_PM_SHARE_MESSAGE_INFO = 54;
	public static final int TYPE_ACTIVITY_ID = 56;
	public static final int TYPE_PM_REDIRECT = 59;
	public static final int TYPE_PM_REDIRECT_IOS = 60;
	public static final int TYPE_WEB_LINK = 53;

	public static final int TYPE_MICRO_VIDEO = 61;
	public static final int TYPE_TOPIC_FLAG = 62;
	public static final int TYPE_BONUS = 63;
	public static final int TYPE_BONUS_MESSAGE = 64;
	public static final int TYPE_OFFICIAL_NEWS = 65;
	public static final int TYPE_IS_VOTE = 66;
	public static final int TYPE_PERSONAL_SNAPCHAT = 67;
	public static final int TYPE_ORDER = 68;
	public static final int TYPE_ORDER_STATE = 69;
	public static final int TYPE_SHARE_CONTENT = 70;
	public static final int TYPE_SHAREABLE = 71;
	public static final int TYPE_LIVE_ROOM_SHARE = 73;

	/**
	 * The only negative code here, so it cannot collide with the codes above, and it also differs
	 * from -1, the fallback getBaseType() passes.
	 */
	public static final int TYPE_GIF = -9;

	public static final int SHARE_ALL = 0;
	public static final int SHARE_NONE = 1;

	public interface ItemId {
		/**
		 * 挑战赢成功邀请对方查看彩蛋
		 */
		public static final int ID_CHALLENGE_SUCCESS = 2;
		/**
		 * 挑战赢失败邀请对方查看彩蛋
		 */
		public static final int ID_CHALLENGE_FAILED = 3;
		/**
		 * 挑战赢被鄙视
		 */
		public static final int ID_CHALLENGE_DESPISE = 4;
	}

	private String type;
	private String item;
	private String object_data;
	private String message;

	/**
	 * Cached parse of object_data. It is filled only by getBase() and reset to null by both
	 * setters.
	 */
	@Deprecated
	private BaseContent base;

	private String messageId;

	@JsonIgnore
	public BaseContent getBase() {
		// A null or whitespace-only object_data skips the parse and returns null. The same happens
		// when parseMessageContent yields null, and because base stays null, that case is retried
		// on every call.
		if (base == null) {
			if (object_data != null && !TextUtils.isEmpty(object_data.trim())) {
				base = EventDispatcher.getInstance().parseMessageContent(this);
			}
		}
		return base;
	}

	@Override
	public String getBaseData() {
		return object_data;
	}

	@Override
	public int getBaseType() {
		// -1 is the default handed to ConvertUtil.stringToInt for the type string.
		return ConvertUtil.stringToInt(type, -1);
	}

	public String getItem() {
		return item;
	}

	public String getMessage() {
		return message;
	}

	@JsonIgnore
	public String getMessageId() {
		return messageId;
	}

	public String getObject_data() {
		return object_data;
	}

	public String getType() {
		return type;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@JsonIgnore
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * Stores the serialized form from toObjectData(). A null argument throws NullPointerException
	 * before either field changes.
	 */
	public void setObject_data(BaseContent object_data) {
		this.object_data = object_data.toObjectData();
		this.base = null;
	}

	/**
	 * Clearing base keeps the cached parse from going stale against the new raw data. The JSON
	 * field is read through this setter; Jackson 1.x stops at two unmarked setters of one name.
	 */
	@JsonProperty
	public void setObject_data(String object_data) {
		this.object_data = object_data;
		this.base = null;
	}

	public void setType(String type) {
		this.type = type;
	}

}
