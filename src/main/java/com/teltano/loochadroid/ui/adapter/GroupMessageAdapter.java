/*
 * Binds group chat rows from a cursor into chat bubbles, splitting them into the current user's
 * messages (viewType 1) and other members' messages (viewType 0). bindView gets a CacheGroupMsg
 * for each row through getItem and createElement, fills in the avatar, name and send-status icon,
 * and then hands off the content and the time subtitle. Clicking a failed message's status icon
 * opens a confirmation dialog that dispatches a resend. Long-clicking an avatar goes to an
 * optional listener. The context menu is built from the message, the current user and the group
 * owner id set by the host.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheGroupMsg;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.PMContent;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.forbid.ActionDispatcher;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class GroupMessageAdapter extends BaseChatMessageAdapter {

	/**
	 * Optional receiver of avatar long-clicks; while it is null, onLongClick falls back to the
	 * base adapter.
	 */
	OnUserLongClickListener userLongClickListener;
	/**
	 * When this matches the logged-in user, showContextMenu offers deletion of any member's
	 * message; while null, only your own messages can be deleted.
	 */
	private String groupOwnerId;

	public GroupMessageAdapter(Context context,
			ViewGroup serverListViewContainer) {
		super(context, serverListViewContainer);
	}

	/**
	 * Reads the creation time and sender flag of this row and then of the row before it, so
	 * showTimeIfNeeded can decide whether a time label belongs between them. On the first row the
	 * cursor does not move, so the row is compared with itself. The cursor is left on the previous
	 * row, which is why bindView calls this after all its other reads from the current row.
	 */
	@Override
	protected void bindSubtitle(Cursor cursor, TextView subtitleView) {
		String create_time = cursor.getString(cursor
				.getColumnIndex("_create_time"));
		// The sender flag is passed on as the text "true" or "false".
		String strType = String.valueOf(isTextMessage(cursor));
		if (!cursor.isFirst()) {
			cursor.moveToPrevious();
		}
		String create_time_pre = cursor.getString(cursor
				.getColumnIndex("_create_time"));
		String strType_pre = String.valueOf(isTextMessage(cursor));
		showTimeIfNeeded(subtitleView,
				ConvertUtil.stringToLong(create_time), strType,
				ConvertUtil.stringToLong(create_time_pre), strType_pre);
	}

	/**
	 * Two type codes, checked on different fields of the content, select the share-card rendering
	 * with the Share bubble; every other row uses the base class rendering.
	 */
	@Override
	protected void bindMessageContent(MessageViewHolder holder, String id,
			PMContent content, CacheUser sender, int status) {
		int conversationType = content.getExtra_mcontent_type();
		if (content.conversationType == 28
				|| conversationType == 73) {
			holder.contentHolder.setContents(content.mMContents);
			holder.applyBubble(BubbleStyle.Share);
		} else {
			super.bindMessageContent(holder, id, content, sender, status);
		}
	}

	public void setUserLongClickListener(
			OnUserLongClickListener userLongClickListener) {
		this.userLongClickListener = userLongClickListener;
	}

	public void setGroupOwnerId(String groupOwnerId) {
		this.groupOwnerId = groupOwnerId;
	}

	/**
	 * Despite the name, this returns true when the row's publisher id equals the logged-in user's
	 * id; bindSubtitle uses the result as each row's type.
	 */
	@Override
	protected boolean isTextMessage(Cursor cursor) {
		String publisherId = cursor.getString(cursor
				.getColumnIndex("_publisher_id"));
		return LoochaCookie.getLoochaUserId().equals(publisherId);
	}

	/**
	 * Assumes every element in this adapter is a CacheGroupMsg, as createElement produces.
	 */
	@Override
	public boolean showContextMenu(CacheElement info, Integer position) {
		return showContextMenu((CacheGroupMsg) info, position);
	}

	/**
	 * Builds the menu from three checks: copy when the message has text, delete when the current
	 * user published it or owns the group, and resend when status is 1, the state bindView shows
	 * as failed. Admin actions come from AdminActionDialog. The message and its text travel to
	 * ContextMenuHelper in an Intent. Returns false and shows nothing for a null message, or when
	 * there are no normal items and no admin set. One such case is a text-free message from
	 * another member, viewed by a non-owner with no admin actions.
	 */
	public boolean showContextMenu(CacheGroupMsg info, Integer position) {
		if (info == null)
			return false;
		Intent data = new Intent();
		data.putExtra("cache_element", info);
		List<Integer> normalMenu = new ArrayList<Integer>();
		String message = info.getMessage_content().text_message;
		if (!TextUtils.isEmpty(message)) {
			data.putExtra("message_text", message);
			normalMenu.add(R.string.menu_message_copy);
		}
		if (TextUtils.equals(LoochaCookie.getLoochaUserId(), info.getPublisher().publisher_id)
				|| TextUtils.equals(groupOwnerId, LoochaCookie
						.getLoochaUserId())) {
			normalMenu.add(com.teltano.loochadroid.campuscloud.R.string.menu_group_message_delete);
		}
		if (info.getStatus() == 1)
			normalMenu.add(com.teltano.loochadroid.campuscloud.R.string.menu_group_chat_message_resend);

		EnumSet<AdminAction> forbidMenu = AdminActionDialog.getAvailableActions(
				AdminAction.SPACE_DELETE, AdminAction.USER_FORBID,
				AdminAction.ACCOUNT_FORBID, AdminAction.FUNCTION_FORBID);

		if (normalMenu.size() == 0 && forbidMenu == null) {
			return false;
		}
		ContextMenuHelper.showMenu(mContext, normalMenu, forbidMenu, null, data);
		return true;
	}

	/**
	 * Each created left-side row, used for other members' messages, gets avatar long-click
	 * handling here.
	 */
	@Override
	public View newLeftView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newLeftView(context, cursor, parent);
		((MessageViewHolder) view.getTag()).avatarView
				.setOnLongClickListener(this);
		return view;
	}

	@Override
	public CacheElement createElement(Cursor cursor) {
		return createMessage(cursor);
	}

	/**
	 * bindExtraInfo handles some rows itself and returns true for image data, and then nothing
	 * more is bound. Otherwise the element is stored on the row and on its content view under the
	 * cache_element tag, and the position under the position tag, for the menu and click handlers
	 * to read.
	 */
	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		boolean isImageData = bindExtraInfo(view, context, cursor);
		if (isImageData) {
			return;
		}
		CacheGroupMsg groupMsg = (CacheGroupMsg) getItem(Integer.valueOf(cursor.getPosition()));
		if (groupMsg == null) {
			return;
		}
		final PMContent data = groupMsg.getMessage_content();
		view.setTag(com.teltano.loochadroid.circle.R.id.cache_element, groupMsg);
		view.setTag(R.id.position, Integer.valueOf(cursor.getPosition()));
		MessageViewHolder holder = (MessageViewHolder) view.getTag();
		holder.contentView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, groupMsg);
		CacheUser fromUser = groupMsg.getPublisher().getCacheUser();
		// For your own message, the avatar shows the logged-in user and the status icon follows
		// the _status column. A status of -1 spins a sending icon, 1 shows a clickable failed icon
		// tagged with the message, and any other value hides the icon. Rotation and the click
		// listener are cleared first because a reused view may still carry them from an earlier
		// row.
		if (holder.viewType == 1) {
			User userInfo = LoochaCookie.getLoginUser();
			CacheUser user = new CacheUser(LoochaCookie.getLoochaUserId(),
					userInfo.name, userInfo.avatar);
			holder.avatarView.setCacheUser(user);
			stopRotation(holder.statusIcon);
			int status = cursor.getInt(cursor
					.getColumnIndex("_status"));
			holder.statusIcon.setOnClickListener(null);
			if (status == -1) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(com.teltano.loochadroid.circle.R.drawable.ic_pm_sending);
				holder.statusIcon.setTag(com.teltano.loochadroid.circle.R.id.cache_element, null);
				startRotation(holder.statusIcon);
			} else if (status == 1) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(com.teltano.loochadroid.circle.R.drawable.ic_pm_failed);
				holder.statusIcon.setTag(com.teltano.loochadroid.circle.R.id.cache_element, groupMsg);
				holder.statusIcon.setOnClickListener(this);
			} else {
				holder.statusIcon.setVisibility(View.INVISIBLE);
				holder.statusIcon.setImageResource(0);
			}
		} else if (holder.viewType == 0) {
			holder.avatarView.setClickable(true);
			holder.avatarView.setCacheUser(fromUser);
			holder.nameView.setVisibility(View.VISIBLE);
			holder.nameView.setText(fromUser.getDisplayName());
			holder.avatarView.setTag(com.teltano.loochadroid.campuscloud.R.id.id_user_info, fromUser);
		}
		bindMessageContent(holder, groupMsg.getMessage_id(), data, fromUser,
				groupMsg.getStatus());
		bindSubtitle(cursor, holder.timeView);
	}

	public CacheGroupMsg createMessage(Cursor cursor) {
		CacheGroupMsg cacheMessage = new CacheGroupMsg();
		cacheMessage.fromCursor(cursor);
		return cacheMessage;
	}

	/**
	 * Only the status icon is handled here, and it carries the message only in the failed state.
	 * Confirming the dialog dispatches the resend menu action through ActionDispatcher, with the
	 * message under "cache_element".
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == com.teltano.loochadroid.circle.R.id.id_item_status) {
			final CacheGroupMsg msg = (CacheGroupMsg) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
			CustomDialog dialog = new CustomDialog.Builder(mContext)
					.setTitle(R.string.alert_title)
					.setContentText(com.teltano.loochadroid.circle.R.string.sure_to_resend)
					.setPositiveButton(
							com.teltano.loochadroid.campuscloud.R.string.menu_group_chat_message_resend,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.putExtra("cache_element", msg);
									ActionDispatcher.getInstance(mContext)
											.dispatch(com.teltano.loochadroid.campuscloud.R.string.menu_group_chat_message_resend, intent, mContext, null);
								}
							})
					.setNegativeButton(R.string.cancel, null).create();
			dialog.show();
		}
	}

	/**
	 * A long-click on an avatar that has a tagged user goes to the listener and consumes the
	 * event. Anything else, including an avatar with no tag or no listener set, falls through to
	 * the base adapter.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (v instanceof UserAvatarView) {
			CacheUser user = (CacheUser) v.getTag(com.teltano.loochadroid.campuscloud.R.id.id_user_info);
			if (user != null && userLongClickListener != null) {
				userLongClickListener.onUserLongClick(user);
				return true;
			}
		}
		return super.onLongClick(v);
	}

	public interface OnUserLongClickListener {
		void onUserLongClick(CacheUser user);
	}

}
