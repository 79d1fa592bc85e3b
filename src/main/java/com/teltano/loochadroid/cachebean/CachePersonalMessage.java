/*
 * Maps a personal message between three forms: the server PersonalMessage object, a database row
 * (ContentValues going in, Cursor coming out) and an Android notification. parserElement copies
 * server fields into this object, and fillContentValues runs it before writing each field and the
 * nested PMContent columns into one row. fromCursor reads the same column names back, while
 * fromOldCursor reads an older column layout. The notification methods build the id, ticker,
 * title, text and tap intent from the stored fields, with separate branches when the content's
 * extra type is 4, 36 or 73.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.codec.blob.BlobDeserializer;
import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.model.server.PersonalMessage;
import com.teltano.loochadroid.service.NotifyManager;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CachePersonalMessage implements CacheElement<PersonalMessage>, NotifyManager.INotification {

	public static final long serialVersionUID = 4034919605946766462L;

	/**
	 * Stored in unread: 1 marks an unread message and 0 a read one, so the flag is the inverse of
	 * the server's "read" text.
	 */
	public static final int FLAG_UNREAD = 1;
	public static final int FLAG_READ = 0;

	public String messageId;
	public String otherId;
	public String otherName;
	public String otherAvatar;
	public String enterpriseId;
	/**
	 * Boxed so that a field never filled stays null, which lets the row writer tell an unset value
	 * from a real zero.
	 */
	private Integer status;
	private Long time;
	private Integer unread;// 0,1
	private Integer messageType;
	public boolean send;

	/**
	 * Holds the content part of the message; it writes its own columns into the same ContentValues
	 * row and reads them back from the same cursor.
	 */
	public PMContent message_content = new PMContent();

	/**
	 * Application context from the AppContext singleton, used only to look up string resources.
	 */
	private Context getContext() {
		return AppContext.getInstance();
	}

	@Override
	public ContentValues fillContentValues(ContentValues cv, PersonalMessage e) {
		if (cv == null) {
			cv = new ContentValues();
		}
		// The server object is parsed into this instance first, so the row always reflects e
		// rather than any stale field values.
		parserElement(e);
		MessageContent.putContentValuesNotNull(cv, "_id", messageId);
		MessageContent.putContentValuesNotNull(cv, "_message_type", messageType);
		MessageContent.putContentValuesNotNull(cv, "_other_id", otherId);
		MessageContent.putContentValuesNotNull(cv, "_other_name", otherName);
		MessageContent.putContentValuesNotNull(cv, "_other_avatar", otherAvatar);
		MessageContent.putContentValuesNotNull(cv, "_enterprise_id", enterpriseId);
		// Direction is stored as the text "true" or "false"; fromCursor turns it back into a
		// boolean with ConvertUtil.stringToBoolean.
		MessageContent.putContentValuesNotNull(cv, "_direction", String.valueOf(send));
		MessageContent.putContentValuesNotNull(cv, "_time", time);
		MessageContent.putContentValuesNotNull(cv, "_unread", unread);
		MessageContent.putContentValuesNotNull(cv, "_status", status);
		// Content columns are added last, into the same cv, so one row holds both the header and
		// the body.
		message_content.fillContentValues(cv, null);
		return cv;
	}

	@Override
	public boolean parserElement(PersonalMessage e) {
		if (e == null)
			return false;
		// A message id of "0" is ignored, so an earlier real id is kept rather than replaced by
		// the zero placeholder.
		if (e.message != null && !String.valueOf(0).equals(e.message))
			messageId = e.message;
		if (e.message_type != null)
			messageType = ConvertUtil.stringToInt(e.message_type);
		if (e.other != null)
			otherId = e.other;
		if (e.enterprise_id != null)
			enterpriseId = e.enterprise_id;
		// Unlike the fields around it, status is always overwritten, even with null.
		status = e.status;
		if (e.time != null) {
			time = ConvertUtil.stringToLong(e.time);
		}
		if (e.read != null) {
			// Example: read "true" gives FLAG_READ (0); "false" or any other text gives
			// FLAG_UNREAD (1).
			unread = String.valueOf(true).equals(e.read) ? FLAG_READ : FLAG_UNREAD;
		}
		// Always reassigned: a null or missing dir means received (false).
		send = String.valueOf(true).equals(e.dir);
		if (e.entity != null) {
			if (e.entity.name != null) {
				otherName = e.entity.name;
				// The user pair is passed in sender-then-receiver order, so a sent message reads
				// "you" to otherName and a received one reads otherName to "you".
				if (send) {
					message_content.messageUser(getContext().getString(R.string.str_you), otherName);
				} else {
					message_content.messageUser(otherName, getContext().getString(R.string.str_you));
				}
			}
			if (e.entity.avatar != null)
				otherAvatar = e.entity.avatar;
		}
		// The content is given the direction before its own parse runs, matching the order used in
		// fromCursor.
		message_content.messageDirection(send);
		message_content.parserElement(e.content);
		return true;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			int index = cursor.getColumnIndex("_id");
			// A missing column (index -1) leaves the field as it was, so a partial projection only
			// updates the columns it contains.
			if (index != -1) {
				messageId = cursor.getString(index);
			}
			index = cursor.getColumnIndex("_message_type");
			if (index != -1) {
				messageType = cursor.getInt(index);
			}
			index = cursor.getColumnIndex("_other_id");
			if (index != -1) {
				otherId = cursor.getString(index);
			}
			index = cursor.getColumnIndex("_other_name");
			if (index != -1) {
				otherName = cursor.getString(index);
			}
			index = cursor.getColumnIndex("_other_avatar");
			if (index != -1) {
				otherAvatar = cursor.getString(index);
			}
			index = cursor.getColumnIndex("_enterprise_id");
			if (index != -1) {
				enterpriseId = cursor.getString(index);
			}
			index = cursor.getColumnIndex("_direction");
			if (index != -1) {
				send = ConvertUtil.stringToBoolean(cursor.getString(index));
			}
			index = cursor.getColumnIndex("_time");
			if (index != -1) {
				time = cursor.getLong(index);
			}
			index = cursor.getColumnIndex("_unread");
			if (index != -1) {
				unread = cursor.getInt(index);
			}
			index = cursor.getColumnIndex("_status");
			if (index != -1) {
				status = cursor.getInt(index);
			}
			message_content.messageDirection(send);
			message_content.fromCursor(cursor);
		}
	}

	@Override
	public String getIdentity() {
		return otherId;
	}

	@Override
	public String getIdKey() {
		return messageId;
	}

	@Override
	public boolean isNotification() {
		return true;
	}

	@Override
	public boolean isOngoing() {
		return false;
	}

	@Override
	public boolean isNotifyVolume() {
		return true;
	}

	@Override
	public boolean isNotifyVibrator() {
		return true;
	}

	@Override
	public boolean isAutoCancel() {
		return true;
	}

	@Override
	public int getNotifyId() {
		// Extra types 4 and 36 share ID_BASE_2 and all other messages use ID_BASE_1, so the two
		// groups occupy separate notification slots.
		return getExtraType() == 4 || getExtraType() == 36 ? ID_BASE_2 : ID_BASE_1;
	}

	@Override
	public long getWhen() {
		return getTime();
	}

	public int getIcon() {
		return R.drawable.ic_launcher;
	}

	@Override
	public String getTicker(int mCountTemp, int conversationCountTemp) {
		CacheUser user = new CacheUser(otherId, otherName, otherAvatar);
		// Produces the sender's display name, a colon, then the same text getMessage returns for
		// these counts.
		return user.getDisplayName() + ":" + getMessage(mCountTemp, conversationCountTemp);
	}

	@Override
	public String getMessage(int mCountTemp,int conversationCountTemp) {
        String messageText = null;
		// For types 4 and 36, any count other than 1, including 0, takes the multi string with the
		// count, e.g. mCountTemp 3 gives the multi text with 3.
		if (getExtraType() == 4) {
			if (mCountTemp != 1) {
				messageText = getContext().getString(R.string.notification_friend_request_msg_multi, mCountTemp);
			} else {
				messageText = getContext().getString(R.string.notification_friend_request_msg, otherName);
			}
		} else if (getExtraType() == 36) {
			if (mCountTemp != 1) {
				messageText = getContext().getString(R.string.notification_friend_request_msg_multi, mCountTemp);
			} else {
				messageText = getContext().getString(R.string.notification_friend_request_sms_msg, otherName);
			}
		} else {
			// Both counts must exceed 1 for the summary: 3 messages in 2 conversations gives the
			// multi text with 3 and 2, but 3 messages in 1 conversation shows this message's own
			// conversation text.
			if (mCountTemp > 1 && conversationCountTemp > 1) {
				messageText = getContext().getString(R.string.notification_pm_message_multi, mCountTemp, conversationCountTemp);
			} else {
				messageText = getConversationText();
				if (messageText == null) {
					messageText = AppContext.getInstance().getString(R.string.str_new_message);
				}
			}
		}
		return messageText;
	}

	@Override
	public Object getObject() {
		return new CacheUser(otherId, otherName, otherAvatar);
	}

	@Override
	public Intent getIntent(List<Object> list) {
		Intent intent = new Intent();
		if (getExtraType() == 4 || getExtraType() == 36) {
			intent.setClass(AppContext.getInstance(), ActivityRouter.getInstance().getFriendInviteActivity());
			intent.putExtra("friend_invite", true);
		} else if (getExtraType() == 73) {
            intent.setClass(AppContext.getInstance(), ActivityRouter.getInstance().getChatRoomActivity());
            // The room id comes from the content entry of type 73, so such a message must carry
            // that entry.
            intent.putExtra("room_id", getMContents().getMContentByType(73).getItem());
        }else {
			Set<String> uniqueSet = new HashSet<>();
			// Every element of list is cast to CacheUser here and must be one; the set counts
			// distinct sender ids.
			for (CacheUser cacheUser : (List<CacheUser>) (List<?>) list) {
				uniqueSet.add(cacheUser.userId);
			}
			// Example: three messages all from one user give a set size of 1 and open that chat;
			// senders from two users, or an empty list, fall through to the main screen at tab 0,
			// sub-tab 0.
			if (uniqueSet.size() == 1) {
				CacheUser cacheUser = ((CacheUser) list.get(0));
				// A friend (relation 3) and any other sender open the same screen: the app's
				// personal chat screen is its friend chat screen too.
				if (cacheUser.relation == 3) {
					intent.setClass(AppContext.getInstance(), ActivityRouter.getInstance().getChatActivity());
				} else {
					intent.setClass(AppContext.getInstance(), ActivityRouter.getInstance().getChatActivity());
				}
				intent.putExtra("chat_friend", cacheUser.getChatFriend());
			} else {
				intent.setClass(AppContext.getInstance(), ActivityRouter.getInstance().getMainActivityClass());
				intent.putExtra("tab_index", 0);
				intent.putExtra("sub_tab_index", 0);
			}
		}
		// The intent is started from the application context, so NEW_TASK is needed to launch an
		// activity; CLEAR_TOP brings an existing copy forward instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("is_from_notice", true);
		return intent;
	}

	@Override
	public String getTitle(int mCountTemp, int conversationCountTemp) {
        String title = null;
        if (getExtraType() == 4 || getExtraType() == 36) {
            title = getContext().getString(R.string.notification_friend_request_title);
        } else {
            // Example: 1 message with 3 contacts gives the display name followed by the multi
            // title formatted with 3.
            CacheUser user = new CacheUser(otherId, otherName, otherAvatar);
            title = user.getDisplayName();
            if (mCountTemp != 1) {
                // 消息数量不是1
                title = getContext().getString(R.string.notification_pm_title);
            } else {
                // 只有一条信息
                if (conversationCountTemp > 1) {
                    // 不同的联系人>1
                    title += getContext().getString(R.string.notification_pm_title_multi, conversationCountTemp);
                }
            }
        }

		return title;
	}

	public String getConversationText() {
		return message_content.conversationText;
	}

	public int getConversationType() {
		return message_content.conversationType;
	}

	public int getUnread() {
		// Unboxes the stored flag through ConvertUtil.returnInt so callers get a primitive that
		// they can compare with FLAG_UNREAD.
		return ConvertUtil.returnInt(unread);
	}

	public int getExtraType() {
		// The extra type lives in the content, not in this class, and drives every type branch in
		// the notification methods.
		return message_content.getExtra_mcontent_type();
	}

	public int getMessageType() {
		return ConvertUtil.returnInt(messageType);
	}

	public int getStatus() {
		return ConvertUtil.returnInt(status);
	}

	public void setConversationType(int conversationType) {
		this.message_content.conversationType = conversationType;
	}

	public long getTime() {
		return ConvertUtil.returnLong(time);
	}

	public void setTime(long time) {
		this.time = time;
	}

	public MContents getMContents() {
		return message_content.mMContents;
	}

	public void setMessageType(int type) {
		this.messageType = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Reads the older table layout: the id is in _server_id, time comes from _display_time as
	 * text, and the type is stored as text rather than as an int.
	 */
	public void fromOldCursor(Cursor cursor) {
		if (cursor != null) {
			int index = cursor.getColumnIndex("_server_id");
			if (index != -1) {
				messageId = cursor.getString(index);
			}

			index = cursor.getColumnIndex("_other_id");
			if (index != -1) {
				otherId = cursor.getString(index);
			}
			index = cursor.getColumnIndex("_message_type");
			if (index != -1) {
				messageType = ConvertUtil.stringToInt(cursor.getString(index));
			}
			index = cursor.getColumnIndex("_display_time");
			if (index != -1) {
				String dbTime = cursor.getString(index);
				time = ConvertUtil.stringToLong(dbTime);
			}
			// Name and avatar are read only when the _direction column exists; a cursor without it
			// leaves them unchanged.
			index = cursor.getColumnIndex("_direction");
			if (index != -1) {
				String dbDir = cursor.getString(index);
				send = String.valueOf(true).equals(dbDir);
				index = cursor.getColumnIndex("_other_id");
				if (index != -1) {
					otherId = cursor.getString(index);
				}
				index = cursor.getColumnIndex("_name");
				if (index != -1) {
					otherName = cursor.getString(index);
				}
				index = cursor.getColumnIndex("_avatar");
				if (index != -1) {
					otherAvatar = cursor.getString(index);
				}
			}
			index = cursor.getColumnIndex("_text_message");
			if (index != -1) {
				message_content.text_message = cursor.getString(index);
			}
			// 状态
			index = cursor.getColumnIndex("_status");
			if (index != -1) {
				status = cursor.getInt(index);
			}
			index = cursor.getColumnIndex("_voice_url");
			if (index != -1) {
				message_content.voice_url = cursor.getString(index);
			}
			index = cursor.getColumnIndex("_voice_duration");
			if (index != -1) {
				message_content.voice_duration = cursor.getString(index);
			}
			index = cursor.getColumnIndex("_music_count");
			if (index != -1) {
				message_content.setMusic_count(cursor.getInt(index));
			}
			index = cursor.getColumnIndex("_music_name");
			if (index != -1) {
				message_content.music_name = cursor.getString(index);
			}
			index = cursor.getColumnIndex("_vedio_count");
			if (index != -1) {
				message_content.setVideo_count(cursor.getInt(index));
			}

			index = cursor.getColumnIndex("_photo_count");
			if (index != -1) {
				message_content.setPhoto_count(cursor.getInt(index));
			}
			// _photo_count is read above this, so a row with photos puts the thumbnail into the
			// photo field and any other row puts it into the video thumbnail field.
			index = cursor.getColumnIndex("_thumb_url_1");
			if (index != -1) {
				if (message_content.getPhoto_count() > 0) {
					message_content.thumb_1_url = cursor.getString(index);
				} else {
					message_content.video_thumb_1_url = cursor.getString(index);
				}
			}

			index = cursor.getColumnIndex("_enterprise_id");
			if (index != -1) {
				enterpriseId = cursor.getString(index);
			}
			index = cursor.getColumnIndex("_extra_type");
			if (index != -1) {
				message_content.setExtra_mcontent_type(cursor.getInt(index));
			}
			index = cursor.getColumnIndex("_conversation_type");
			if (index != -1) {
				message_content.conversationType = cursor.getInt(index);
			}
			index = cursor.getColumnIndex("_conversation_text");
			if (index != -1) {
				message_content.conversationText = cursor.getString(index);
			}
			// A non-empty serialized MContents replaces the content's entries; a read failure is
			// only printed, so the earlier entries stay in place.
			index = cursor.getColumnIndex("_mcontents_buf");
			if (index != -1) {
				String mcontentJson = cursor.getString(index);
				try {
					if (!TextUtils.isEmpty(mcontentJson)) {
						MContents mcontents = BlobDeserializer.deserialize(mcontentJson, MContents.class);
						message_content.setMContents(mcontents);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
