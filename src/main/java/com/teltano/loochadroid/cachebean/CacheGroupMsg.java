/*
 * Represents a group message that is both cached in the database and described as a system
 * notification. Storage builds on the parent CacheSendSMsg: fillContentValues, fromCursor and
 * parserElement each run the parent's version first and then handle the group name, logo, unread
 * count and floor. The INotification methods supply the notification's title, text, ticker, time
 * and tap Intent; several take totalSize and totalNumber, which choose between wording for one
 * item and wording for a summary of many. Whether the notification, its vibration and its sound
 * are on all come from the same per-group setting, looked up by owner id.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.appui.ActCampusNewGroupMsg;
import com.teltano.loochadroid.campuscloud.ui.ActCategoryConversations;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.service.NotifyManager.INotification;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CacheGroupMsg extends CacheSendSMsg<SpaceMessage, PMContent> implements
		INotification {

	private static final long serialVersionUID = 2900612625810318829L;
	public String groupName;
	public String logo;
	/**
	 * Private, unlike the other fields, and set only through setUnread, which parserElement and
	 * fromCursor both use.
	 */
	private int unread;
	public String floor;

	private Context getContext(){
		return AppContext.getInstance();
	}

	public CacheGroupMsg() {
		super(5, 2005);
	}

	@Override
	public ContentValues fillContentValues(ContentValues values,
			SpaceMessage element) {
		// The parent fills the shared message columns first; the group columns are added to the
		// same map it returns.
		ContentValues map = super.fillContentValues(values, element);
		MessageContent.putContentValuesNotNull(map, "_group_name", groupName);
		MessageContent.putContentValuesNotNull(map, "_logo", logo);
		MessageContent.putContentValuesNotNull(map, "_unread", unread);
		MessageContent.putContentValuesNotNull(map, "_floor", floor);
		// When the server marks the message as deleted, the conversation type and text columns are
		// set to -2 and a localized "message deleted" string.
		if (element != null && ConvertUtil.stringToBoolean(element.delete)) {
			MessageContent.putContentValuesNotNull(map, "_conversation_type", -2);
			MessageContent.putContentValuesNotNull(map, "_conversation_text", AppContext.getInstance().getString(R.string.str_message_has_delete));
		}
		return map;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			// The parent reads its columns first, then the group-specific columns are read; as in
			// the parent, each missing column leaves its field unchanged.
			super.fromCursor(cursor);
			int index;
			if ((index = cursor.getColumnIndex("_group_name")) != -1) {
				groupName = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_logo")) != -1) {
				logo = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_unread")) != -1) {
				setUnread(cursor.getInt(index));
			}
			if ((index = cursor.getColumnIndex("_floor")) != -1) {
				floor = cursor.getString(index);
			}
		}
	}

	public String getConversationText() {
		return getMessage_content().conversationText;
	}

	public int getIcon() {
		return com.teltano.loochadroid.R.drawable.ic_group_default;
	}

	@Override
	public String getIdKey() {
		return getMessage_id();
	}

	@Override
	public String getIdentity() {
		return getOwner_id();
	}

	@Override
	public Intent getIntent(List<Object> holdContext) {
		Intent intent = new Intent();
		// Entries are reduced by toString, so repeats of one group collapse. Exactly one distinct
		// value opens that group's message screen; zero or several values open the category list
		// with category 6.
		Set<String> uniqueSet = new HashSet<String>();
		for (Object obj : holdContext) {
			uniqueSet.add(obj.toString());
		}
		if (uniqueSet.size() == 1) {
			String groupId = (String) holdContext.get(0);
			intent.setClass(AppContext.getInstance(), ActCampusNewGroupMsg.class);
			intent.putExtra("group_Id", groupId);
		} else {
			intent.setClass(getContext(), ActCategoryConversations.class);
			intent.putExtra("category", 6);
			intent.putExtra("title",
					getContext().getString(R.string.conversation_group_message));
		}
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context such as the application context used here; CLEAR_TOP reuses an existing copy of
		// the activity instead of stacking another on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("is_from_notice", true);
		return intent;
	}

	public MContents getMContents() {
		return getMessage_content().mMContents;
	}

	@Override
	public String getMessage(int totalSize, int totalNumber) {
		// Summary text is used only when both counts are above 1. Example: totalSize 3 and
		// totalNumber 7 format both numbers into notification_group_msg_multi, while totalSize 1
		// shows this message's conversation text.
		if (totalSize > 1 && totalNumber > 1) {
			return getContext().getString(com.teltano.loochadroid.R.string.notification_group_msg_multi, totalSize, totalNumber);
		} else {
			return getConversationText();
		}
	}

	@Override
	public int getNotifyId() {
		return INotification.ID_BASE_5;
	}

	@Override
	public Object getObject() {
		return getOwner_id();
	}

	@Override
	public String getTicker(int totalSize, int totalNumber) {
		return getMessage(totalSize, totalNumber);
	}

	@Override
	public String getTitle(int totalSize, int totalNumber) {
		String title = groupName;
		// Example: totalSize 1 with totalNumber 4 gives the group name followed by the multi-title
		// suffix holding 4. totalSize 1 with totalNumber 1 gives just the group name, and any
		// other totalSize, including 0, gives the generic group-message title.
		if (totalSize == 1) {
			if (totalNumber > 1) {
				title += getContext().getString(com.teltano.loochadroid.R.string.notification_gm_title_multi, totalNumber);
			}
		} else {
			title = getContext().getString(com.teltano.loochadroid.R.string.notification_gm_title);
		}
		return title;
	}

	public int getUnread() {
		return ConvertUtil.returnInt(unread);
	}

	@Override
	public long getWhen() {
		return getCreate_time();
	}

	@Override
	public boolean isAutoCancel() {
		return true;
	}

	/**
	 * This method and the vibration and volume methods below all return the same CampusSettings
	 * value for this message's owner id, so one setting turns all three on or off together.
	 */
	@Override
	public boolean isNotification() {
		return CampusSettings.isGroupMessageDisturb(getOwner_id());
	}

	@Override
	public boolean isNotifyVibrator() {
		return CampusSettings.isGroupMessageDisturb(getOwner_id());
	}

	@Override
	public boolean isNotifyVolume() {
		return CampusSettings.isGroupMessageDisturb(getOwner_id());
	}

	@Override
	public boolean isOngoing() {
		return false;
	}

	@Override
	protected boolean isRealtimeInfoOn() {
		return false;
	}

	@Override
	public boolean isSpecialSubject() {
		return true;
	}

	@Override
	public PMContent newMessageContent() {
		return new PMContent();
	}

	@Override
	public boolean parserElement(SpaceMessage elem) {
		// The unread count and floor are applied only after the parent accepts the element; a null
		// floor keeps the previous value.
		if (super.parserElement(elem)) {
			this.setUnread(elem.unread);
			if (elem.floor != null) {
				this.floor = elem.floor;
			}
			return true;
		}
		return false;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}
}
