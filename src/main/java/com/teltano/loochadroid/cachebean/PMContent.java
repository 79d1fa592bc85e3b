/*
 * Turns the content elements of a private message into a conversation preview: a numeric type, a
 * short text, and a comma-separated record of element types the parser did not handle.
 * parserElement resets the enabled media counters and passes each element to parserMContent, which
 * handles a few share types itself and hands the rest to MessageContent. The overridden hooks
 * (media parsers and unresolvedMContent) each propose a type and text through setConversationType,
 * which keeps the highest-numbered type. messageDirection and messageUser must be called before
 * parsing for the bracket prefix and the name placeholders to take effect. fillContentValues and
 * fromCursor store and restore the three preview columns.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.download.resource.GoodsTextConverter;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.BonusItemUsers;
import com.teltano.loochadroid.model.server.Emoji;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.MallOrder;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.SubSecretaryContent;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson skips JSON properties that have no matching field instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PMContent extends MessageContent {
	private static final long serialVersionUID = -8829150505223114232L;
	/**
	 * The numeric order is a priority order: setConversationType only moves to a larger value, so
	 * a message with text (1) and a photo (5) is previewed as a photo.
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_CARD = 2;
	public static final int TYPE_CARD_UPDATE = 3;
	public static final int TYPE_FILE = 4;
	public static final int TYPE_FILE_PHOTO = 5;
	public static final int TYPE_FILE_VIDEO = 6;
	public static final int TYPE_FILE_MUSIC = 7;
	public static final int TYPE_FILE_VOICE = 8;
	public static final int TYPE_MESSAGE_SHARE = 9;
	public static final int TYPE_TOPIC_SHARE = 10;
	public static final int TYPE_CHALLENGE_SUCCESS = 11;
	public static final int TYPE_CHALLENGE_FAILED = 12;
	public static final int TYPE_CHALLENGE_DESPISE = 13;
	public static final int TYPE_ACTIVITY_SHARE = 14;
	public static final int TYPE_ATTACH_TRICKS = 15;
	public static final int TYPE_DYNAMIC_EMOJI = 16;
	public static final int TYPE_LOCATION = 17;
	public static final int TYPE_ONE_SEE_LOVE = 18;
	public static final int TYPE_GROUP_NEW_USER = 19;
	public static final int TYPE_BONUS = 20;
	public static final int TYPE_BONUS_MESSAGE = 21;
	public static final int TYPE_PM_REDIRECT = 22;
	public static final int TYPE_OFFICIAL_NEWS = 23;
	public static final int TYPE_GOSSIP = 24;
	public static final int TYPE_ORDER = 25;
	public static final int TYPE_ORDER_STATE = 26;
	public static final int TYPE_SYSTEM_SHARE = 27;
	public static final int TYPE_LIVE_ROOM_SHARE = 28;
	public static final int TYPE_LIVE_ROOM_NOTICE = 29;

	/**
	 * TYPE_DEFAULT (0) means no type chosen yet; while it stays 0 the first proposed type is
	 * always taken and fillContentValues writes no type column.
	 */
	public int conversationType = TYPE_DEFAULT;
	public String conversationText;
	public static final int EXTRA_TYPE_MEMBER = -10;
	/**
	 * Prefix placed inside the brackets of conversationMessage; it stays empty until
	 * messageDirection runs and then ends with a space.
	 */
	private String direction = "";
	public static final int TYPE_GROUP_MESSAGE_DELETE = -2;
	/**
	 * Element types that reached the default branch of unresolvedMContent, joined by commas; null
	 * when there are none, and a repeated type is appended again.
	 */
	private String mcontentTypes;

	/**
	 * Values for the {send} and {receive} placeholders of type 69 messages; empty strings unless
	 * messageUser was called.
	 */
	private String sendName = "";
	private String receiveName = "";

	/**
	 * The thumbnail size flag is what lets parserPhoto read image dimensions from the file
	 * metadata.
	 */
	public PMContent() {
		super(true);
		setNeedThumbSizeInfo(true);
		setHasExtraType(true);
		setKeepDoubleThumb(false);
	}

	private void addMContentType(int type) {
		// For example, unknown types 80 then 81 give "80" and then "80,81".
		if (mcontentTypes == null)
			mcontentTypes = String.valueOf(type);
		else
			mcontentTypes = mcontentTypes + "," + type;
	}

	private String conversationMessage(String message) {
		// With direction "X " and message "photo" the result is "[X photo]".
		return "[" + direction + message + "]";
	}

	private String getStringFromResource(int id) {
		return AppContext.getInstance().getString(id);
	}

	@Override
	protected void parserVideo(SyncFile media) {
		super.parserVideo(media);
		setConversationType(TYPE_FILE_VIDEO, conversationMessage(getStringFromResource(R.string.string_pms_conversation_video)));
	}

	@Override
	protected void parserVoice(SyncFile media) {
		super.parserVoice(media);
		setConversationType(TYPE_FILE_VOICE, conversationMessage(getStringFromResource(R.string.string_pms_conversation_voice)));
	}

	@Override
	protected void parserAudio(SyncFile media) {
		super.parserAudio(media);
		setConversationType(TYPE_FILE_MUSIC, conversationMessage(getStringFromResource(R.string.string_pms_conversation_music)));
	}

	@Override
	protected void parserPhoto(SyncFile media) {
		// Only the first counted photo sets the thumbnail, and photos are counted only while the
		// photo filter is on.
		if (isPhotoFilterOn()) {
			if (getPhoto_count() == 0) {
				// Precedence for the thumbnail: sub_uri, replaced by local_uri if that file
				// exists, replaced by the full uri for a GIF, and the full uri again if nothing
				// else was found.
				thumb_1_url = media.sub_uri;
				if (!TextUtils.isEmpty(media.local_uri)) {
					File local = new File(media.local_uri);
					if (local.exists())
						thumb_1_url = media.local_uri;
				}
				if (isNeedThumbSizeInfo() && !TextUtils.isEmpty(media.meta_data)) {
					FileMetaData metaData = JsonUtil.getObject(media.meta_data, FileMetaData.class);
					if (metaData != null) {
						// Source dimensions are used only when both are positive; otherwise the
						// thumbnail dimensions are stored, even if those are zero.
						if (metaData.srcWidth > 0 && metaData.srcHeight > 0) {
							setThumb_1_w(metaData.srcWidth);
							setThumb_1_h(metaData.srcHeight);
						} else {
							setThumb_1_w(metaData.thumbnailWidth);
							setThumb_1_h(metaData.thumbnailHeight);
						}
						if (metaData.gifFlag)
							thumb_1_url = media.uri;
					}
				}
				if (TextUtils.isEmpty(thumb_1_url))
					thumb_1_url = media.uri;
			}
			setPhoto_count(getPhoto_count() + 1);
		}
		// The preview type is proposed whether or not the photo filter is on.
		setConversationType(TYPE_FILE_PHOTO, conversationMessage(getStringFromResource(R.string.string_pms_conversation_photo)));
	}

	@Override
	protected void parserSpecialProp(GoodsItem item, Set<GoodsItem> itemSet) {
		// Goods items are only gathered here; parserElement applies them once after every element
		// has been parsed.
		itemSet.add(item);
	}

	@Override
	protected void parserMContent(MContent element, Set<GoodsItem> itemSet) {
		// Types 20 and 73 are handled here and never reach the superclass; any other type goes to
		// MessageContent's parser.
		int type = ConvertUtil.stringToInt(element.getType());
		if (type == 20) {
			setConversationType(TYPE_ACTIVITY_SHARE, conversationMessage(getStringFromResource(R.string.string_pms_conversation_forward_message)));
		} else if (type == 73) {
			String live_content;
			if (TextUtils.isEmpty(element.getMessage()))
				live_content = getStringFromResource(R.string.share_live_room);
			else
				live_content = element.getMessage();
			// A live room share without its own message falls back to the resource text.
			setConversationType(TYPE_LIVE_ROOM_SHARE, conversationMessage(live_content));
			setExtra_mcontent_type(73);
		} else {
			super.parserMContent(element, itemSet);
		}

		// Runs after whichever branch was taken, so a type 12 element's message fills a
		// still-empty preview unless a topic share was already chosen.
		if (TextUtils.isEmpty(this.conversationText) && type == 12 && this.conversationType != PMContent.TYPE_TOPIC_SHARE) {
			this.conversationText = element.getMessage();
		}
	}

	@Override
	public boolean parserElement(List<MContent> elements) {
		// A null list returns false and leaves counters and preview untouched.
		if (elements != null) {
			// Counters are reset only for enabled filters so that parsing the same message again
			// does not double the counts.
			if (isMusicFilterOn())
				setMusic_count(0);
			if (isPhotoFilterOn())
				setPhoto_count(0);
			if (isVideoFilterOn())
				setVideo_count(0);
			if (isFileFilterOn())
				setFile_count(0);
			Set<GoodsItem> itemSet = new HashSet<>();
			for (MContent element : elements) {
				// An element that throws is skipped, but any preview changes it made before
				// throwing remain.
				try {
					parserMContent(element, itemSet);
					// a dynamic emoji element ends the parsing
					if (TextUtils.equals(String.valueOf(45), element.getType())) {
						break;
					}
				} catch (Exception e) {
					// elements that fail to parse are skipped
				}
			}
			// The stored MContents wraps the whole list, including elements after a dynamic emoji
			// and ones that failed to parse.
			setMContents(new MContents(elements));
			if (!itemSet.isEmpty())
				useGoodsItems(itemSet);
			return true;
		}
		return false;
	}

	@Override
	protected void unresolvedMContent(int type, MContent element) {
		// Most cases propose a type and text and record the element type as the extra type; the
		// extra type set by a later element replaces an earlier one except in cases 53 and 59.
		switch (type) {
		case 4:
			setConversationType(TYPE_TEXT, conversationMessage(getStringFromResource(R.string.string_pms_conversation_friend_request)));
			setExtra_mcontent_type(type);
			break;
		case 5:
			setConversationType(TYPE_TEXT, conversationMessage(getStringFromResource(R.string.string_pms_conversation_friend_response)));
			setExtra_mcontent_type(type);
			break;
		case 27:
			int challengeType = ConvertUtil.stringToInt(element.getItem());
			// Only item values 2, 3 and 4 change anything; these texts are not wrapped in
			// brackets.
			if (challengeType == 2) {
				setConversationType(TYPE_CHALLENGE_SUCCESS, getStringFromResource(R.string.string_pms_conversation_challenge_success));
			} else if (challengeType == 3) {
				setConversationType(TYPE_CHALLENGE_FAILED, getStringFromResource(R.string.string_pms_conversation_challenge_failed));
			} else if (challengeType == 4) {
				setConversationType(TYPE_CHALLENGE_DESPISE, getStringFromResource(R.string.string_pms_conversation_challenge_despise));
			}
			break;
		case 36:
			setConversationType(TYPE_TEXT, conversationMessage(getStringFromResource(R.string.string_pms_conversation_close_friend_request)));
			setExtra_mcontent_type(type);
			break;
		case 37:
			setConversationType(TYPE_TEXT, conversationMessage(getStringFromResource(R.string.string_pms_conversation_close_friend_response_yes)));
			setExtra_mcontent_type(type);
			break;
		case 38:
			setConversationType(TYPE_TEXT, conversationMessage(getStringFromResource(R.string.string_pms_conversation_close_friend_response_no)));
			setExtra_mcontent_type(type);
			break;
		case 39:
			setConversationType(TYPE_TEXT, conversationMessage(getStringFromResource(R.string.string_pms_conversation_close_friend_clear)));
			setExtra_mcontent_type(type);
			break;
		case 43:
			setExtra_mcontent_type(type);
			break;
		case 44:
			setConversationType(TYPE_ATTACH_TRICKS, conversationMessage(getStringFromResource(R.string.string_pms_conversation_trick)));
			setExtra_mcontent_type(type);
			break;
		case 45:
			// The element base must be an Emoji here; its name is wrapped in angle brackets, for
			// example "<smile>".
			Emoji emoji = (Emoji) element.getBase();
			setConversationType(TYPE_DYNAMIC_EMOJI, "<" + (emoji).name + ">");
			setExtra_mcontent_type(type);
			break;
		case 46:
			setConversationType(TYPE_LOCATION, conversationMessage(getStringFromResource(R.string.string_pms_conversation_location)));
			setExtra_mcontent_type(type);
			break;
		case 47:
			setConversationType(TYPE_ONE_SEE_LOVE, getStringFromResource(R.string.string_pms_conversation_one_see_love));
			setExtra_mcontent_type(type);
			break;
		case 48:
			setConversationType(TYPE_GROUP_NEW_USER, getStringFromResource(R.string.string_pms_conversation_group_new_user));
			setExtra_mcontent_type(type);
			break;
		case 53:
			// Keeps 43 if it was already recorded; a still-null extra type is set to 53.
			if (extra_mcontent_type == null || extra_mcontent_type.intValue() != 43) {
				setExtra_mcontent_type(type);
			}
			setConversationType(TYPE_MESSAGE_SHARE, conversationMessage(getStringFromResource(R.string.string_pms_conversation_forward_message)));
			break;
		case 54:
			setConversationType(TYPE_MESSAGE_SHARE, conversationMessage(getStringFromResource(R.string.string_pms_conversation_forward_message)));
			break;
		case 59:
			setConversationType(TYPE_PM_REDIRECT, conversationMessage(getStringFromResource(R.string.string_pms_conversation_forward_message)));
			// Type 59 records itself as the extra type only when no earlier element set one.
			if (extra_mcontent_type == null) {
				setExtra_mcontent_type(type);
			}
			break;
		case 60:
		// Types 60 and 71 change nothing, yet hasUnparserMType treats them as handled.
		case 71:
			break;
		case 63:
			setConversationType(TYPE_BONUS, conversationMessage(getStringFromResource(R.string.string_pms_conversation_bonus)));
			setExtra_mcontent_type(63);
			break;
		case 64:
			BonusItemUsers message = (BonusItemUsers) element.getBase();
			Context context = AppContext.getInstance();
			String message_name_from = null, message_name_to = null;
			// The current user is shown as "you"; if both ids are the current user the receiver is
			// shown as "self"; any name still null comes from CacheUser's display name.
			if (String.valueOf(message.userId).equals(LoochaCookie.getLoochaUserId())) {
				message_name_from = context.getString(R.string.str_you);
				if (String.valueOf(message.otherId).equals(LoochaCookie.getLoochaUserId())) {
					message_name_to = context.getString(R.string.str_self);
				}
			} else if (String.valueOf(message.otherId).equals(LoochaCookie.getLoochaUserId())) {
				message_name_to = context.getString(R.string.str_you);
			}
			if (message_name_from == null) {
				CacheUser user = new CacheUser(String.valueOf(message.userId), message.userName, null);
				message_name_from = user.getDisplayName();
			}
			if (message_name_to == null) {
				CacheUser user = new CacheUser(String.valueOf(message.otherId), message.otherName, null);
				message_name_to = user.getDisplayName();
			}
			setConversationType(TYPE_BONUS_MESSAGE, context.getString(R.string.string_pms_conversation_bonus_msg, message_name_from, message_name_to));
			setExtra_mcontent_type(64);
			break;
		case 65:
			// The official news title is used only while there is no preview text; otherwise null
			// is passed, so the type may still rise but the existing text stays.
			SubSecretaryContent client = conversationText == null ? (SubSecretaryContent) element.getBase() : null;
			setConversationType(TYPE_OFFICIAL_NEWS, client != null ? client.title : null);
			setExtra_mcontent_type(65);
			break;
		case 67:
			setConversationType(TYPE_GOSSIP, conversationMessage(getStringFromResource(R.string.string_pms_conversation_photo)));
			setExtra_mcontent_type(67);
			break;
		case 68:
			// Only order types 2 and 4 have a text; a null base or any other order type leaves the
			// preview and extra type unchanged.
			int order_str_resource = 0;
			MallOrder orderMessage = (MallOrder) element.getBase();
			if (orderMessage != null) {
				if (orderMessage.type == 2)
					order_str_resource = R.string.pm_pay_request;
				else if (orderMessage.type == 4)
					order_str_resource = R.string.pm_get_gift;
			}
			if (order_str_resource > 0) {
				setConversationType(TYPE_ORDER, conversationMessage(getStringFromResource(order_str_resource)));
				setExtra_mcontent_type(68);
			}
			break;
		case 69:
			// Placeholders are filled from messageUser; without that call they become empty
			// strings.
			setConversationType(TYPE_ORDER_STATE, element.getMessage().replace("{send}", sendName).replace("{receive}", receiveName));
			setExtra_mcontent_type(69);
			break;
		case 70:
			setConversationType(TYPE_SYSTEM_SHARE, conversationMessage(getStringFromResource(R.string.share_content)));
			setExtra_mcontent_type(70);
			break;
		default:
			// Unknown types set the generic text only if none exists and never change the
			// conversation type; the type is also appended to mcontentTypes.
			setConversationText(getStringFromResource(R.string.pm_update_conversation));
			setExtra_mcontent_type(type);
			addMContentType(type);
			break;
		}
	}

	public void setConversationType(int type, String conversation) {
		// The first proposal always wins, later ones only with a strictly larger type, and a null
		// text keeps the current text; a photo (5) followed by text (1) stays a photo.
		if (conversationType == TYPE_DEFAULT || conversationType < type) {
			conversationType = type;
			if (conversation != null)
				conversationText = conversation;
		}
	}

	public void setConversationText(String text) {
		// Fills the text only while it is null, so a text already set is never overwritten,
		// including by fromCursor.
		if (conversationText == null) {
			conversationText = text;
		}
	}

	@Override
	public void setTextMessage(String message) {
		super.setTextMessage(message);
		// Plain text proposes the lowest non-default type, so any richer content outranks it.
		setConversationType(TYPE_TEXT, message);
	}

	public void messageDirection(boolean sender) {
		// Must run before parsing, because conversationMessage reads direction while the preview
		// is built.
		direction = getStringFromResource(sender ? R.string.string_pms_conversation_send : R.string.string_pms_conversation_recieve) + " ";
	}

	public void messageUser(String send, String receive) {
		sendName = send;
		receiveName = receive;
	}

	@Override
	public ContentValues fillContentValues(ContentValues values, List<MContent> contents) {
		ContentValues contentValues = super.fillContentValues(values, contents);
		// Type 0 is not written, so a stored row keeps whatever type column it already had.
		if (conversationType != TYPE_DEFAULT) {
			putContentValuesNotNull(contentValues, "_conversation_type", conversationType);
		}
		putContentValuesNotNull(contentValues, "_conversation_text", conversationText);
		putContentValuesNotNull(contentValues, "_mcontents_type", mcontentTypes);
		return contentValues;
	}

	/**
	 * Returns true if any of the comma separated content types is not handled by the parser.
	 */
	public static boolean hasUnparserMType(String mcontentsType) {
		// Null or empty input gives false; "80,45" gives true because 80 is not listed, and types
		// such as 3, 6, 8 or 9 also count as unhandled.
		if (!TextUtils.isEmpty(mcontentsType)) {
			String[] types = mcontentsType.split(",");
			for (String type : types) {
				switch (ConvertUtil.stringToInt(type)) {
				case 0:
				case 1:
				case 2:
				case 4:
				case 5:
				case 7:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
				case 43:
				case 44:
				case 45:
				case 46:
				case 52:
				case 53:
				case 54:
				case 56:
				case 59:
				case 60:
				case 61:
				case 62:
				case 63:
				case 64:
				case 65:
				case 66:
				case 67:
				case 68:
				case 69:
				case 70:
				case 71:
				case 73:
					break;
				default: {
					return true;
				}
				}
			}
		}
		return false;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		// A null cursor is ignored, and any missing column (index -1) is skipped.
		if (cursor != null) {
			super.fromCursor(cursor);
			int index = cursor.getColumnIndex("_conversation_text");
			// Goes through setConversationText, so a text already held by this object takes
			// precedence over the stored one.
			if (index != -1)
				setConversationText(cursor.getString(index));
			index = cursor.getColumnIndex("_conversation_type");
			if (index != -1)
				conversationType = cursor.getInt(index);
			index = cursor.getColumnIndex("_mcontents_type");
			if (index != -1)
				mcontentTypes = cursor.getString(index);
		}
	}

	@Override
	protected void useGoodsItems(Set<GoodsItem> itemSet) {
		super.useGoodsItems(itemSet);
		// The preview text is rewritten with the gathered goods items only when both a text and at
		// least one item exist.
		if (conversationText != null && itemSet != null && !itemSet.isEmpty())
			conversationText = GoodsTextConverter.convert(conversationText, itemSet);
	}

}
