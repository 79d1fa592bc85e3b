/*
 * Shows the conversations of a cursor the caller hands in later; each row is built in code by
 * newView and filled by bindView from a CacheConversation read from the cursor's current row. That
 * conversation is stored as the row's tag, which onClick reads to open a personal chat. Whether a
 * tap opens a chat depends on the conversation's category and on the category set with
 * setCurrentCategory. As a NoticeObserver, the adapter redraws its rows when onStatusChanged is
 * called.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheConversation;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.appui.ActPersonalChat;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.TimeUtil;

/**
 * The conversation list: per conversation its avatar, title, last message, time and unread
 * count. Tapping a person's conversation opens the chat with that person. The list redraws when
 * a message notice changes.
 */
public class AdapterConversations extends CursorAdapter implements MessageNoticeManager.NoticeObserver, View.OnClickListener {

	/**
	 * The normal category means the main list; any other value makes every row open a chat (see
	 * onClick).
	 */
	private int currentCategory = CacheConversation.CATEGORY_NORMAL;

	public AdapterConversations(Context context) {
		// No cursor yet, so the list is empty until one is given; the flag makes the adapter
		// register a content observer on each cursor it gets.
		super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
	}

	/** The category the list shows (a category's own list, or the main list). */
	public void setCurrentCategory(int category) {
		currentCategory = category;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(dp(12), dp(8), dp(12), dp(8));
		row.addView(new LoadableImageView(context), new LinearLayout.LayoutParams(dp(48), dp(48)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(dp(10), 0, dp(10), 0);
		TextView title = new TextView(context);
		title.setSingleLine(true);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		texts.addView(title);
		TextView message = new TextView(context);
		message.setSingleLine(true);
		message.setTextColor(0xff888888);
		texts.addView(message);
		row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		LinearLayout side = new LinearLayout(context);
		side.setOrientation(LinearLayout.VERTICAL);
		side.setGravity(Gravity.END);
		TextView time = new TextView(context);
		time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		time.setTextColor(0xff888888);
		side.addView(time);
		TextView unread = new TextView(context);
		unread.setTextColor(0xffffffff);
		unread.setBackgroundColor(0xffe84c3d);
		unread.setPadding(dp(5), 0, dp(5), 0);
		side.addView(unread);
		row.addView(side);
		// The whole row takes the tap; bindView supplies the conversation it is for through the
		// tag.
		row.setOnClickListener(this);
		return row;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// A new object per bind, because it is kept as the row's tag; one shared object would
		// leave every row pointing at the last conversation bound.
		CacheConversation conversation = new CacheConversation();
		conversation.fromCursor(cursor);
		LinearLayout row = (LinearLayout) view;
		((LoadableImageView) row.getChildAt(0)).load(conversation.avatar);
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		((TextView) texts.getChildAt(0)).setText(conversation.getTitle());
		((TextView) texts.getChildAt(1)).setText(conversation.getMessage());
		LinearLayout side = (LinearLayout) row.getChildAt(2);
		((TextView) side.getChildAt(0)).setText(conversation.getTime() > 0 ? TimeUtil.formatTime(conversation.getTime()) : "");
		TextView unread = (TextView) side.getChildAt(1);
		int count = conversation.getUnread();
		// Example: 0 hides the badge, 7 shows "7", 150 shows "99+".
		unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		unread.setText(count > 99 ? "99+" : String.valueOf(count));
		row.setTag(conversation);
	}

	@Override
	public void onClick(View v) {
		CacheConversation conversation = (CacheConversation) v.getTag();
		int category = conversation.category;
		// Example: in the main list, a row of any category other than these three does nothing on
		// a tap; the same row inside a category's own list opens a chat.
		if (category == CacheConversation.CATEGORY_NORMAL || category == CacheConversation.CATEGORY_ACCOST
				|| category == CacheConversation.CATEGORY_ANONYMOUS_CHAT || currentCategory != CacheConversation.CATEGORY_NORMAL) {
			Intent intent = new Intent(mContext, ActPersonalChat.class);
			// The chat screen gets the person from the conversation's id, title and avatar.
			intent.putExtra("chat_friend", new ChatFriend(conversation.id, conversation.getTitle(), conversation.avatar));
			CampusActivityManager.startActivity(mContext, intent);
		}
	}

	@Override
	public void onStatusChanged(boolean enabled) {
		// Only redraws the rows from the same cursor; it does not query again.
		notifyDataSetChanged();
	}

	@Override
	public int[] getObservedTypes() {
		return new int[0];
	}
}
