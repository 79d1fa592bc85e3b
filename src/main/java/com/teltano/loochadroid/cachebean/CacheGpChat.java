/*
 * Converts between server chat records (GpChat), the message content models used elsewhere
 * (MContent, MAttach, CacheFile) and database rows. It also supplies the text and launch Intent
 * for a chat notification. Data comes in through parserElement, either directly or via
 * fillContentValues, which merges a GpChat into the fields before writing them to ContentValues.
 * fromCursor rebuilds the same fields from a row, and convertToGpChat turns them back into a
 * GpChat. The notification methods read those fields, so conversationText and directionText only
 * exist after parserElement has seen an attachment.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.Emoji;
import com.teltano.loochadroid.model.server.GpChat;
import com.teltano.loochadroid.model.server.MAttach;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.service.NotifyManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CacheGpChat implements CacheElement<GpChat>, NotifyManager.INotification {
	public static final String MSG_TYPE_NORMAL = "normal_";
	public static final String MSG_TYPE_VCARD_PROMPT = "vcard_prompt";
	public String chatId;
	public String otherMid;// 对方的mid
	public String otherName;
	public String otherAvatar;
	public String myMid;// 自己的mid
	public String myAvatar;
	/**
	 * Stays null until parserElement or fromCursor sets it; getTime and convertToGpChat turn it
	 * into a primitive through ConvertUtil.returnLong.
	 */
	private Long time;// 最新时间
	public boolean send;// 最新一条消息是否为发送消息
	/**
	 * parserElement sets 1 when the GpChat read flag is empty, and convertToGpChat treats every
	 * value other than 1 as read.
	 */
	public int unread;// 0:已读 1:未读;
	public String conversationText;
	public String msgType;
	public MAttach attach;
	private Integer status;
	/**
	 * Set only in parserElement when an attachment is present, from the already merged send flag;
	 * generateMediaConversationText depends on it.
	 */
	private String directionText; // 消息方向文本

	/**
	 * Looks only at the first element from getContentsByAttach. A CacheFile becomes a TYPE_FILE
	 * content keyed by attach.id, and a String becomes a TYPE_MESSAGE content. Anything else
	 * returns null: the MContent produced for dynamic emoji, a text attach whose m is null (null
	 * is not a String), and a null attach, which gives an empty list.
	 */
	public static MContent convertMAttachToMContent(MAttach attach) {
		List<Object> contents = getContentsByAttach(attach);
		if (contents.size() > 0) {
			Object contentObject = contents.get(0);
			if (contentObject instanceof CacheFile) {
				MContent content = new MContent();
				content.setType(String.valueOf(MContent.TYPE_FILE));
				content.setItem(attach.id);
				content.setObject_data(((CacheFile) contentObject).syncFile);
				return content;
			} else if (contentObject instanceof String) {
				MContent content = new MContent();
				content.setMessage((String) contentObject);
				content.setType(String.valueOf(MContent.TYPE_MESSAGE));
				return content;
			}
		}
		return null;
	}

	/**
	 * Wraps the label only when directionText is non-empty. With directionText "X" and mediaType
	 * "Y" the result is "[X Y]"; with no directionText it is just "Y".
	 */
	private String generateMediaConversationText(String mediaType) {
		if (!TextUtils.isEmpty(directionText)) {
			mediaType = '[' + directionText + ' ' + mediaType + ']';
		}
		return mediaType;
	}

	/**
	 * A null or empty list yields a fresh MAttach with nothing set. Otherwise only the first
	 * content is mapped, according to its numeric type.
	 */
	public static MAttach getAttachByMContentList(List<MContent> contents) {
		MAttach attach = new MAttach();
		if (contents != null) {
			if (contents.size() > 0) {
				MContent content = contents.get(0);
				SyncFile syncFile;
				// content.getType() must hold a decimal integer, because Integer.valueOf throws
				// NumberFormatException otherwise.
				int typeInt = Integer.valueOf(content.getType());
				FileMetaData fileMetaData;
				switch (typeInt) {
					case MContent.TYPE_MESSAGE: {
						attach.type = MAttach.ATTACH_MSG;
						attach.m = content.getMessage();
						break;
					}
					case MContent.TYPE_FILE:
						// For file contents the base object is cast to SyncFile, and its own type
						// string picks the attachment kind.
						syncFile = (SyncFile) content.getBase();
						int type = ConvertUtil.stringToInt(syncFile.type);
						switch (type) {
							case SyncFile.TYPE_FILE_PHOTO:
							case SyncFile.TYPE_FILE_SNAPCHAT_IMG: {
								// 图片
								if (type == SyncFile.TYPE_FILE_SNAPCHAT_IMG) {
									// Ordinary photos and snapchat images share this branch and
									// differ only in the attach.type chosen here.
									attach.type = MAttach.ATTACH_SNAPCHAT_IMG;
								} else {
									attach.type = MAttach.ATTACH_IMG;
								}
								attach.name = syncFile.name;
								attach.src = syncFile.uri;
								attach.localUri = syncFile.local_uri;
								attach.link = syncFile.sub_uri;
								attach.id = syncFile.file_id;
								// Width and height stay unset when the metadata is empty or does
								// not parse into FileMetaData.
								if (!StringUtil.isEmpty(syncFile.meta_data)) {
									fileMetaData = JsonUtil.getObject(syncFile.meta_data, FileMetaData.class);
									if (fileMetaData != null) {
										attach.width = String.valueOf(fileMetaData.srcWidth);
										attach.height = String.valueOf(fileMetaData.srcHeight);
									}
								}
								break;
							}
							case SyncFile.TYPE_FILE_AUDIO: {
								// 音乐
								attach.type = MAttach.ATTACH_AUDIO;
								attach.name = syncFile.name;
								attach.src = syncFile.uri;
								attach.localUri = syncFile.local_uri;
								attach.id = syncFile.file_id;
								if (!StringUtil.isEmpty(syncFile.meta_data)) {
									attach.duration = String.valueOf(JsonUtil.getObject(syncFile.meta_data, FileMetaData.class).duration);
								}
								break;
							}
							case SyncFile.TYPE_FILE_VIDEO: {
								// 视频
								attach.type = MAttach.ATTACH_VIDEO;
								attach.name = syncFile.name;
								attach.src = syncFile.uri;
								attach.localUri = syncFile.local_uri;
								attach.link = syncFile.sub_uri;
								attach.id = syncFile.file_id;
								if (!StringUtil.isEmpty(syncFile.meta_data)) {
									fileMetaData = JsonUtil.getObject(syncFile.meta_data, FileMetaData.class);
									if (fileMetaData != null) {
										attach.width = String.valueOf(fileMetaData.srcWidth);
										attach.height = String.valueOf(fileMetaData.srcHeight);
										attach.duration = String.valueOf(fileMetaData.duration);
									}
								}
								break;
							}
							case SyncFile.TYPE_FILE_VOICE: {
								// 语音
								attach.type = MAttach.ATTACH_VOICE;
								attach.name = syncFile.name;
								attach.src = syncFile.uri;
								attach.localUri = syncFile.local_uri;
								attach.id = syncFile.file_id;
								if (!StringUtil.isEmpty(syncFile.meta_data)) {
									attach.duration = String.valueOf(JsonUtil.getObject(syncFile.meta_data, FileMetaData.class).duration);
								}
								break;
							}
							// An unrecognised file type leaves attach.type and the other fields at
							// their defaults while still returning the MAttach.
							default:
								break;
						}
						break;
					case MContent.TYPE_EMOJI: {
						attach.type = MAttach.ATTACH_DYNAMIC_EMOJI;
						Emoji emoji = (Emoji) content.getBase();
						if (emoji != null) {
							attach.name = emoji.name;
							attach.id = emoji.id;
							attach.width = emoji.width;
							attach.height = emoji.height;
							attach.src = emoji.src;
						}
						break;
					}
					case MContent.TYPE_PM_REDIRECT: {
						attach.type = MAttach.ATTACH_REDIRECT;
						attach.redirect = content.getMessage();
						break;
					}
					case MContent.TYPE_WEB_LINK: {
						attach.type = MAttach.ATTACH_LINK;
						attach.link = content.getMessage();
						break;
					}
					case MContent.TYPE_MESSAGE_TITLE: {
						attach.type = MAttach.ATTACH_TITLE;
						attach.title = content.getMessage();
						break;
					}
				}
			}

		}
		return attach;
	}

	/**
	 * This is the reverse of getAttachByMContentList. It yields at most one element: a CacheFile
	 * for image, voice, audio and video types, the raw m String for text, or an MContent wrapping
	 * an Emoji. Any exception is printed and whatever was collected so far, possibly an empty
	 * list, is returned. Other attach types also give an empty list.
	 */
	public static <T extends MAttach> List getContentsByAttach(T attach) {
		List<Object> contents = new ArrayList<Object>();
		try {
			if (attach != null) {
				FileMetaData fileMetaData;
				if (attach.type == MAttach.ATTACH_IMG || attach.type == MAttach.ATTACH_GIF || attach.type == MAttach.ATTACH_SNAPCHAT_IMG) {
					// 图片
					SyncFile syncFile = new SyncFile();
					int photoType = SyncFile.TYPE_FILE_PHOTO;
					if (attach.type == MAttach.ATTACH_SNAPCHAT_IMG) {
						photoType = SyncFile.TYPE_FILE_SNAPCHAT_IMG;
					}
					syncFile.type = String.valueOf(photoType);
					// When localUri is empty, the remote src doubles as the local path.
					syncFile.local_uri = TextUtils.isEmpty(attach.localUri)?attach.src:attach.localUri;
					syncFile.uri = attach.src;
					// sub_uri is chosen in order: an explicit link, then src plus ".jpg" when
					// FileUtils says src is not a media file, else src itself. For example, with
					// no link and src "abc" that is not a media file, sub_uri becomes "abc.jpg".
					// It stays unset when src is empty.
					if (!TextUtils.isEmpty(attach.src)) {
						if (!TextUtils.isEmpty(attach.link)) {
							syncFile.sub_uri = attach.link;
						} else if (!FileUtils.isMediaFile(attach.src)) {
							syncFile.sub_uri = attach.src + ".jpg";
						} else {
							syncFile.sub_uri = attach.src;
						}
					}
					syncFile.name = attach.name;
					syncFile.file_id = attach.id;
					fileMetaData = new FileMetaData();
					// GIF attachments are stored as photo SyncFiles, and only this flag in the
					// metadata keeps them apart.
					fileMetaData.gifFlag = attach.type == MAttach.ATTACH_GIF;// gif标识
					fileMetaData.srcWidth = ConvertUtil.stringToInt(attach.width);
					fileMetaData.srcHeight = ConvertUtil.stringToInt(attach.height);
					// The thumbnail size is copied from the source size because MAttach carries a
					// single width and height.
					fileMetaData.thumbnailWidth = ConvertUtil.stringToInt(attach.width);
					fileMetaData.thumbnailHeight = ConvertUtil.stringToInt(attach.height);
					syncFile.meta_data = fileMetaData.toJson();
					CacheFile cacheFile = new CacheFile();
					cacheFile.parserElement(syncFile);
					contents.add(cacheFile);
				} else if (attach.type == MAttach.ATTACH_VOICE || attach.type == MAttach.ATTACH_AUDIO) {
					// 语音和音乐
					SyncFile syncFile = new SyncFile();
					int mediaType;
					if (attach.type == MAttach.ATTACH_VOICE) {
						mediaType = SyncFile.TYPE_FILE_VOICE;
					} else {
						mediaType = SyncFile.TYPE_FILE_AUDIO;
					}
					syncFile.type = String.valueOf(mediaType);
					syncFile.local_uri = TextUtils.isEmpty(attach.localUri)?attach.src:attach.localUri;
					syncFile.uri = attach.src;
					// Unlike images and video, an explicit link is ignored here, so sub_uri comes
					// only from src.
					if (!TextUtils.isEmpty(attach.src)) {
						if (!FileUtils.isMediaFile(attach.src)) {
							syncFile.sub_uri = attach.src + ".jpg";
						} else {
							syncFile.sub_uri = attach.src;
						}
					}
					syncFile.name = attach.name;
					syncFile.file_id = attach.id;
					fileMetaData = new FileMetaData();
					fileMetaData.duration = ConvertUtil.stringToInt(attach.duration);
					syncFile.meta_data = fileMetaData.toJson();
					CacheFile cacheFile = new CacheFile();
					cacheFile.parserElement(syncFile);
					contents.add(cacheFile);
				} else if (attach.type == MAttach.ATTACH_VIDEO) {
					// 视频
					SyncFile syncFile = new SyncFile();
					syncFile.type = String.valueOf(SyncFile.TYPE_FILE_VIDEO);
					syncFile.local_uri = TextUtils.isEmpty(attach.localUri)?attach.src:attach.localUri;
					syncFile.uri = attach.src;
					if (!TextUtils.isEmpty(attach.src)) {
						if (!TextUtils.isEmpty(attach.link)) {
							syncFile.sub_uri = attach.link;
						} else if (!FileUtils.isMediaFile(attach.src)) {
							syncFile.sub_uri = attach.src + ".jpg";
						} else {
							syncFile.sub_uri = attach.src;
						}
					}
					syncFile.name = attach.name;
					syncFile.file_id = attach.id;
					fileMetaData = new FileMetaData();
					// Video duration goes through stringToLong, whereas voice and audio use
					// stringToInt.
					fileMetaData.duration = ConvertUtil.stringToLong(attach.duration);
					syncFile.meta_data = fileMetaData.toJson();
					CacheFile cacheFile = new CacheFile();
					cacheFile.parserElement(syncFile);
					contents.add(cacheFile);
				} else if (attach.type == MAttach.ATTACH_MSG) {
					// 文本
					contents.add(attach.m);
				} else if (attach.type == MAttach.ATTACH_DYNAMIC_EMOJI) {
					Emoji emoji = new Emoji();
					emoji.id = attach.id;
					emoji.name = attach.name;
					emoji.src = attach.src;
					emoji.width = attach.width;
					emoji.height = attach.height;
					MContent entity = new MContent();
					entity.setType(String.valueOf(MContent.TYPE_EMOJI));
					entity.setItem(emoji.id);
					entity.setObject_data(emoji);
					contents.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contents;
	}

	/**
	 * Mirrors parserElement. The send flag becomes the "true"/"false" direction string, and unread
	 * 1 becomes read "false" while any other value becomes "true". The attach object is shared,
	 * not copied.
	 */
	public GpChat convertToGpChat() {
		GpChat chat = new GpChat();
		chat.setId(chatId);
		chat.otherId = otherMid;
		chat.otherName = otherName;
		chat.otherAvatar = otherAvatar;
		chat.userId = myMid;
		chat.uAvatar = myAvatar;
		chat.attach = attach;
		chat.time = String.valueOf(ConvertUtil.returnLong(time));
		if (send) {
			chat.direction = String.valueOf(true);
		} else {
			chat.direction = String.valueOf(false);
		}
		if (unread == 1) {
			chat.read = String.valueOf(false);
		} else {
			chat.read = String.valueOf(true);
		}
		chat.msgType = msgType;
		chat.status = ConvertUtil.returnInt(status);
		return chat;
	}

	/**
	 * database methods
	 */
	@Override
	public ContentValues fillContentValues(ContentValues values, GpChat gpChat) {
		// Passing null lets the caller get a new ContentValues back; otherwise the given one is
		// filled and returned.
		if (values == null) {
			values = new ContentValues();
		}
		// Merging first means the values written are the combined state of this object and gpChat.
		// Fields that gpChat leaves empty keep their earlier values, and conversationText is
		// derived during the merge.
		parserElement(gpChat);
		MessageContent.putContentValuesNotNull(values, "_id", chatId);
		MessageContent.putContentValuesNotNull(values, "_mid", otherMid);
		MessageContent.putContentValuesNotNull(values, "_name", otherName);
		MessageContent.putContentValuesNotNull(values, "_avatar", otherAvatar);
		MessageContent.putContentValuesNotNull(values, "_smid", myMid);
		MessageContent.putContentValuesNotNull(values, "_my_avatar", myAvatar);
		MessageContent.putContentValuesNotNull(values, "_time", time);
		// Direction is stored as the text "true" or "false", which fromCursor reads back with
		// stringToBoolean.
		MessageContent.putContentValuesNotNull(values, "_direction", String.valueOf(send));
		MessageContent.putContentValuesNotNull(values, "_unread", unread);
		MessageContent.putContentValuesNotNull(values, "_conversation_text", conversationText);
		MessageContent.putContentValuesNotNull(values, "_status", status);
		MessageContent.putContentValuesNotNull(values, "_msg_type", msgType);
		// The attachment is stored as UTF-8 JSON bytes; when the JSON is null, null bytes are
		// passed on.
		String json = JsonUtil.getJsonString(attach);
		byte[] bytes = null;
		if (json != null) {
			try {
				bytes = json.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				bytes = json.getBytes();// 此处不会出错
			}
		}
		MessageContent.putContentValuesNotNull(values, "_attach", bytes);
		return values;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		// Each column is optional. A column missing from the cursor (index -1) leaves the matching
		// field unchanged, so a partial projection only overwrites what it contains.
		if (cursor != null) {
			int id = cursor.getColumnIndex("_id");
			if (id != -1) {
				chatId = cursor.getString(id);
			}
			int mid = cursor.getColumnIndex("_mid");
			if (mid != -1) {
				otherMid = cursor.getString(mid);
			}
			int name = cursor.getColumnIndex("_name");
			if (name != -1) {
				otherName = cursor.getString(name);
			}
			int avatar = cursor.getColumnIndex("_avatar");
			if (avatar != -1) {
				otherAvatar = cursor.getString(avatar);
			}
			int smId = cursor.getColumnIndex("_smid");
			if (smId != -1) {
				myMid = cursor.getString(smId);
			}
			int smAvatar = cursor.getColumnIndex("_my_avatar");
			if (smAvatar != -1) {
				myAvatar = cursor.getString(smAvatar);
			}
			int createTime = cursor.getColumnIndex("_time");
			if (createTime != -1) {
				time = cursor.getLong(createTime);
			}
			int m_send = cursor.getColumnIndex("_direction");
			if (m_send != -1) {
				send = ConvertUtil.stringToBoolean(cursor.getString(m_send));
			}
			int m_unread = cursor.getColumnIndex("_unread");
			if (m_unread != -1) {
				unread = cursor.getInt(m_unread);
			}
			int m_status = cursor.getColumnIndex("_status");
			if (m_status != -1) {
				status = cursor.getInt(m_status);
			}
			int m_conversationText = cursor.getColumnIndex("_conversation_text");
			if (m_conversationText != -1) {
				conversationText = cursor.getString(m_conversationText);
			}
			int m_msgType = cursor.getColumnIndex("_msg_type");
			if (m_msgType != -1) {
				msgType = cursor.getString(m_msgType);
			}
			int m_attach = cursor.getColumnIndex("_attach");
			if (m_attach != -1) {
				// If the blob fails to parse, the error is printed and attach keeps its previous
				// value.
				byte[] attachBytes = cursor.getBlob(m_attach);
				try {
					attach = JsonUtil.toObject(attachBytes, MAttach.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * NotifyManager.INotification
	 */
	@Override
	public boolean isNotification() {
		return true;
	}

	@Override
	public String getIdentity() {
		return otherMid;
	}

	@Override
	public String getIdKey() {
		return chatId;
	}

	@Override
	public boolean isNotifyVibrator() {
		return true;
	}

	@Override
	public boolean isNotifyVolume() {
		return true;
	}

	@Override
	public boolean isOngoing() {
		return false;
	}

	@Override
	public boolean isAutoCancel() {
		return true;
	}

	@Override
	public String getTitle(int noCount, int msgCount) {
		// With one notifier and several messages the formatted count is appended to the other
		// party's name. With one notifier and at most one message the bare name is used. Any other
		// notifier count uses the generic title.
		String title = otherName;
		Context context = AppContext.getInstance();
		if (noCount == 1) {
			if (msgCount > 1) {
				title += context.getString(R.string.notification_gp_chat_title_multi, msgCount);
			}
		} else {
			title = context.getString(R.string.notification_gp_chat_title);
		}
		return title;
	}

	@Override
	public String getTicker(int noCount, int msgCount) {
		return getMessage(noCount, msgCount);
	}

	@Override
	public String getMessage(int noCount, int msgCount) {
		// A summary string is used only when both counts exceed 1. For example, noCount 1 with
		// msgCount 5 still shows the latest conversationText.
		if (noCount > 1 && msgCount > 1) {
			return AppContext.getInstance().getString(R.string.notification_gp_chat_msg_multi, noCount, msgCount);
		} else {
			return conversationText;
		}
	}

	@Override
	public long getWhen() {
		// Falls back to ConvertUtil.returnLong when time was never set.
		return getTime();
	}

	public int getIcon() {
		return R.drawable.ic_launcher;
	}

	/**
	 * Every bean is cast to CacheUser, and the number of distinct userIds decides the target.
	 * Exactly one distinct user opens the single chat with the first bean as the friend. Zero or
	 * several, including an empty list, open the chat room screen with category 10 and the
	 * anonymous chat title.
	 */
	@Override
	public Intent getIntent(List<Object> beans) {
		Intent intent = new Intent();
		Set<String> tempSet = new HashSet<String>();
		for (CacheUser user : (List<CacheUser>) (List<?>) beans) {
			tempSet.add(user.userId);
		}
		Context context = AppContext.getInstance();
		if (tempSet.size() == 1) {// 单聊
			CacheUser user = (CacheUser) beans.get(0);
			intent.setClass(context, ActivityRouter.getInstance().getChatActivity());
			intent.putExtra("my_user_id", this.myMid);
			intent.putExtra("chat_friend", user.getChatFriend());
		} else {
			intent.setClass(context, ActivityRouter.getInstance().getChatRoomActivity());
			intent.putExtra("category", 10);
			String title = context.getString(R.string.anonymous_chat);
			intent.putExtra("title", title);
		}
		// NEW_TASK is needed because the activity is started from the application context rather
		// than an Activity. CLEAR_TOP brings an existing instance forward instead of stacking a
		// new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("is_from_notice", true);
		return intent;
	}

	@Override
	public Object getObject() {
		// The notifier object is a CacheUser built from the other party's id and name, with an
		// empty third argument.
		return new CacheUser(otherMid, otherName, "");
	}

	@Override
	public int getNotifyId() {
		return ID_BASE_4;
	}

	public int getStatus() {
		return ConvertUtil.returnInt(status);
	}

	public long getTime() {
		return ConvertUtil.returnLong(time);
	}

	/**
	 * Returns false when msgType is the vcard prompt, or when the attachment type has any bit from
	 * 0x1 through 0x4000 set. Returns true otherwise, including when attach is null or its type is
	 * 0.
	 */
	public boolean isUnknownMsg() {
		if (TextUtils.equals(msgType, MSG_TYPE_VCARD_PROMPT) || (attach != null && (
				(attach.type & 0x1L) != 0 || (attach.type & 0x2L) != 0 || (attach.type & 0x4L) != 0 ||
						(attach.type & 0x8L) != 0 || (attach.type & 0x10L) != 0 || (attach.type & 0x20L) != 0 ||
						(attach.type & 0x40L) != 0 || (attach.type & 0x80L) != 0 || (attach.type & 0x100L) != 0 ||
						(attach.type & 0x200L) != 0 || (attach.type & 0x400L) != 0 || (attach.type & 0x800L) != 0 ||
						(attach.type & 0x1000L) != 0 || (attach.type & 0x2000L) != 0 || (attach.type & 0x4000L) != 0)
		)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean parserElement(GpChat gpChat) {
		if (gpChat != null) {
			if (!TextUtils.isEmpty(gpChat.getId())) {
				chatId = gpChat.getId();
			}
			if (!TextUtils.isEmpty(gpChat.otherId)) {
				otherMid = gpChat.otherId;
			}
			if (!TextUtils.isEmpty(gpChat.otherName)) {
				otherName = gpChat.otherName;
			}
			if (!TextUtils.isEmpty(gpChat.otherAvatar)) {
				otherAvatar = gpChat.otherAvatar;
			}
			if (!TextUtils.isEmpty(gpChat.userId)) {
				myMid = gpChat.userId;
			}
			if (!TextUtils.isEmpty(gpChat.uAvatar)) {
				myAvatar = gpChat.uAvatar;
			}
			if (!TextUtils.isEmpty(gpChat.time)) {
				time = ConvertUtil.stringToLong(gpChat.time);
			}
			if (!TextUtils.isEmpty(gpChat.direction)) {
				send = String.valueOf(true).equals(gpChat.direction);
			}
			if (!TextUtils.isEmpty(gpChat.read)) {
				// A missing read flag counts as unread.
				unread = String.valueOf(true).equals(gpChat.read) ? 0 : 1;
			} else {
				unread = 1;
			}
			this.msgType = gpChat.msgType;
			status = gpChat.status;
			if (gpChat.attach != null) {
				this.attach = gpChat.attach;
				// With an attachment present, msgType becomes the prefix plus the numeric type,
				// for example "normal_2" for type 2. This replaces the value just copied from
				// gpChat.
				this.msgType = MSG_TYPE_NORMAL + gpChat.attach.type;
				Context context = AppContext.getInstance();
				// Must run after send has been merged above, since the direction label is picked
				// from it.
				directionText = context.getString(send ? R.string.string_pms_conversation_send : R.string.string_pms_conversation_recieve);
				// The first matching bit wins. A type with both 0x1 and 0x2 set takes the text
				// branch and shows attach.m. When no tested bit matches, conversationText keeps
				// its previous value.
				if ((this.attach.type & 0x1L) != 0) {
					this.conversationText = this.attach.m;
				} else if ((this.attach.type & 0x2L) != 0 || (this.attach.type & 0x4L) != 0 || (this.attach.type & 0x4000L) != 0) {
					this.conversationText = generateMediaConversationText(context.getString(R.string.string_pms_conversation_photo));
				} else if ((this.attach.type & 0x8L) != 0) {
					this.conversationText = generateMediaConversationText(context.getString(R.string.string_pms_conversation_video));
				} else if ((this.attach.type & 0x10L) != 0) {
					this.conversationText = generateMediaConversationText(context.getString(R.string.string_pms_conversation_music));
				} else if ((this.attach.type & 0x100L) != 0) {
					this.conversationText = generateMediaConversationText(context.getString(R.string.string_pms_conversation_voice));
				} else if ((this.attach.type & 0x20L) != 0 || (this.attach.type & 0x40L) != 0) {
					this.conversationText = generateMediaConversationText(context.getString(R.string.string_pms_conversation_forward_message));
				} else if ((this.attach.type & 0x80L) != 0) {
					this.conversationText = this.attach.title;
				} else if ((this.attach.type & 0x400L) != 0) {
					this.conversationText = generateMediaConversationText(context.getString(R.string.string_pms_conversation_vcard));
				} else if ((this.attach.type & 0x200L) != 0) {
					this.conversationText = generateMediaConversationText(context.getString(R.string.string_pms_conversation_trick));
				} else if ((this.attach.type & 0x800L) != 0) {
					this.conversationText = "<" + this.attach.name + ">";
				} else if ((this.attach.type & 0x1000L) != 0) {
					this.conversationText = generateMediaConversationText(context.getString(R.string.str_avatar_view_request));
				} else if ((this.attach.type & 0x2000L) != 0) {
					// For 0x2000 only received messages get text; a sent one leaves
					// conversationText as it was.
					if (!send) {
						this.conversationText = "[" + context.getString(R.string.str_avatar_view_allowed) + "]";
					}
				}
			}
			return true;
		}
		return false;
	}
}
