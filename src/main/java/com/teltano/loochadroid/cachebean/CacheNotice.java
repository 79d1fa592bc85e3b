/*
 * Extends a server notice with client-side fields so it can be cached locally and listed as a
 * conversation. createConversation builds a CacheConversation with a fixed id and category 2,
 * choosing the shown name from the user id and the shown text from the title or body. fromCursor
 * fills inherited and own fields from a database row, skipping columns the cursor lacks.
 */
package com.teltano.loochadroid.cachebean;

import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.model.server.Notice;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.List;

public class CacheNotice extends Notice implements IConversation {
	/*
	 * 自定义额外字段
	 */
	public long commentCount=0;// 评论数
	public long shareCount=0;// 分享数
	public long praiseCount=0;// 赞数
	public boolean justUpdateRead=false;
	public boolean disabled=false;
	public String groupOldName;
	public String totalTaskCount;
	public String messageId;
	public static final long serialVersionUID = -7370367938780842437L;
	public String groupId;
	public String message;
	public String title;
	public String owner_pic;
	public String other_pic;
	public String groupName;
	public String groupLogo;
	public List<String> relatedIdList;
	public int category;
	public int messageObjType;
	public String lastesNoticeTime;
	public boolean deleteAllOpt;

	public CacheNotice(){

	}
	public CacheNotice(Notice notice){
		super(notice);
	}

	public CacheNotice(CacheNotice notice) {
		// Beyond what the superclass copies, only messageId, title, message and relatedIdList are
		// taken; the counters, group fields and flags keep their defaults, and the id list is
		// shared rather than copied.
		super(notice);
		this.messageId = notice.messageId;
		this.title = notice.title;
		this.message = notice.message;
		this.relatedIdList = notice.relatedIdList;
	}
	@Override
	public CacheConversation createConversation() throws IllegalArgumentException {
		CacheConversation conversation = new CacheConversation();
		// 2 is the notice conversation type
		conversation.id = String.valueOf(2);
		conversation.category = 2;
		conversation.disabled = this.disabled;
		// Keeps this notice's id on the conversation, since the conversation's own id is the fixed
		// value above.
		conversation.originalId = this.getId();
		// A user id of "0" shows the localized anonymous name; any other id gets its display name
		// from a CacheUser built from id, name and avatar.
		if (TextUtils.equals("0", this.getUser_id())) {
			conversation.setName(AppContext.getInstance().getString(R.string.anonymous_user));
		} else {
			CacheUser cacheUser = new CacheUser(this.getUser_id(), this.getUser_name(), this.getAvatar());
			conversation.setName(cacheUser.getDisplayName());
		}
		// The title is preferred; the body is used only when the title is null or empty.
		if (TextUtils.isEmpty(this.title)) {
			conversation.setMessage(this.message);
		} else {
			conversation.setMessage(this.title);
		}
		// The notice's time string is turned into a long by ConvertUtil.stringToLong.
		conversation.setTime(ConvertUtil.stringToLong(this.getTime()));

		return conversation;
	}

	/**
	 * Reads only id, type, user name, user id, title, message and time, each only if its column is
	 * present; counters and group fields are left as they are.
	 */
	public void fromCursor(Cursor cursor) {
		if (cursor == null) {
			return;
		}
		int columnIndex = cursor.getColumnIndex("_id");
		if (columnIndex != -1) {
			this.setId(cursor.getString(columnIndex));
		}
		columnIndex = cursor.getColumnIndex("_type");
		if (columnIndex != -1) {
			this.setType(cursor.getString(columnIndex));
		}
		columnIndex = cursor.getColumnIndex("_user_name");
		if (columnIndex != -1) {
			this.setUser_name(cursor.getString(columnIndex));
		}
		columnIndex = cursor.getColumnIndex("_user_id");
		if (columnIndex != -1) {
			this.setUser_id(cursor.getString(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("_title");
		if (columnIndex != -1) {
			this.title = cursor.getString(columnIndex);
		}

		columnIndex = cursor.getColumnIndex("_message");
		if (columnIndex != -1) {
			this.message = cursor.getString(columnIndex);
		}
		columnIndex = cursor.getColumnIndex("_time");
		if (columnIndex != -1) {
			this.setTime(cursor.getString(columnIndex));
		}
	}
}
