/*
 * Finds the views of a chat row once in the constructor and keeps them in final fields; the report
 * part is built only when the row's layout has a report layout, so callers check hasReportView
 * before using reportHolder. showUserInfo and showBubble both set the avatar's visibility, so
 * whichever runs last decides it. ReportHolder keeps the message id, sender, type and text the
 * caller sets and, when its button is clicked, passes them in a CacheSpaceComment to
 * ReportCommentCommand.
 */
package com.teltano.loochadroid.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheSpaceComment;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.adapter.holder.CircleMessageHolder;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.forbid.ReportCommentCommand;
import com.teltano.loochadroid.utils.ConvertUtil;

/**
 * The views of one circle chat row: who sent it (viewType 1 the user, on the right, 0 another
 * member, on the left), its time and send state, its content, and the report link a text may
 * carry.
 */
public class MessageViewHolder {
	public final int viewType;
	public final View contentView;
	public final LoadableImageView avatar;
	public final TextView name;
	public final TextView time;
	public final ImageView status;
	public final CircleMessageHolder messageHolder;
	/**
	 * Null when the row's layout has no report layout.
	 */
	public final ReportHolder reportHolder;

	public MessageViewHolder(Context context, int viewType, View root, CircleMessageHolder.MessageAttachmentListener listener) {
		this.viewType = viewType;
		contentView = root.findViewById(R.id.id_item_group);
		avatar = (LoadableImageView) root.findViewById(R.id.id_avatar);
		name = (TextView) root.findViewById(R.id.id_name);
		time = (TextView) root.findViewById(R.id.id_item_time);
		status = (ImageView) root.findViewById(R.id.id_item_status);
		messageHolder = new CircleMessageHolder(context, root, listener);
		View report = root.findViewById(R.id.id_report_layout);
		reportHolder = report == null ? null : new ReportHolder(context, report);
	}

	public boolean hasReportView() {
		return reportHolder != null;
	}

	/** Notices show neither the avatar nor the name. */
	public void showUserInfo(boolean showAvatar, boolean showName) {
		// avatar is used without a null check, so every row layout must contain it; name and
		// status may be missing.
		avatar.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
		if (name != null) {
			name.setVisibility(showName ? View.VISIBLE : View.GONE);
		}
		// Hiding the avatar also hides the send state, but showing it leaves the send state as it
		// was.
		if (status != null && !showAvatar) {
			status.setVisibility(View.GONE);
		}
	}

	/** Pictures, gifs and music go without the chat bubble. */
	public void showBubble(boolean bubble) {
		// Always shows the avatar, so a call after showUserInfo(false, ...) brings it back.
		avatar.setVisibility(View.VISIBLE);
		// Resource id 0 clears the background; any viewType other than 1 gets the left bubble.
		contentView.setBackgroundResource(bubble ? (viewType == 1 ? R.drawable.bg_chat_bubble_right : R.drawable.bg_chat_bubble_left) : 0);
	}

	/**
	 * The link under a text that may be reported: it opens the report of the message.
	 */
	public static class ReportHolder implements View.OnClickListener {
		private final Context context;
		private final View rootView;
		/**
		 * Public fields the caller fills before a click; onClick reads them as they are at that
		 * moment.
		 */
		public String messageId;
		public String userId;
		public int reportType;
		public String content;

		public ReportHolder(Context context, View rootView) {
			this.context = context;
			this.rootView = rootView;
			TextView reportButton = (TextView) rootView.findViewById(R.id.id_report_btn);
			reportButton.setOnClickListener(this);
			// The span below reads the last two characters, so the formatted text must have at
			// least two.
			String text = context.getString(R.string.str_report_desc, ConvertUtil.getReportDesc());
			SpannableString spannable = new SpannableString(text);
			// the last two characters are the link
			spannable.setSpan(new ForegroundColorSpan(0xff02b8cd), text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			reportButton.setText(spannable);
		}

		public void setVisible(boolean visible) {
			rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onClick(View v) {
			// A new comment is built per click and put into the intent under "cache_element",
			// which ReportCommentCommand.prepare receives together with the holder's context.
			CacheComment comment = new CacheSpaceComment();
			comment.publisherId = userId;
			comment.comment_id = messageId;
			comment.reportType = reportType;
			comment.reportMsg = content;
			Intent intent = new Intent();
			intent.putExtra("cache_element", comment);
			new ReportCommentCommand().prepare(intent, context, null);
		}
	}
}
