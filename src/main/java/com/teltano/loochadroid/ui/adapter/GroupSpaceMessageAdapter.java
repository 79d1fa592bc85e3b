/*
 * Shows group space posts as list rows, each with the publisher, the post time or posting state,
 * the content, and like, comment and share counts. newView inflates a row once and caches its
 * child views in a SpaceItemHolder tag; it also registers the content view's presenter and the
 * adapter's click handlers. bindView fills that holder from the CacheSpaceMessage built for the
 * cursor position and stores the message and position on the row container. Clicking a published
 * post opens a detail screen. The context menu's items depend on the post status, the publisher
 * and the admin id set by the host.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceBrowseDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceDetail;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.ui.view.MessageContentView;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.ui.widget.VerifyNameTextView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class GroupSpaceMessageAdapter extends CacheElementCursorAdapter implements View.OnClickListener {
	private IPresenter presenter;

	public GroupSpaceMessageAdapter(Context context,IPresenter presenter) {
		super(context, R.layout.layout_group_space_item);
		this.presenter = presenter;
	}

	public CacheSpaceMessage createMessage(Cursor cursor) {
		CacheSpaceMessage cacheMessage = new CacheSpaceMessage();
		cacheMessage.fromCursor(cursor);
		return cacheMessage;
	}

	/**
	 * When this equals the logged-in user, published posts by anyone can be deleted from the
	 * context menu.
	 */
	private String adminUserId;

	public void setAdminUserId(String adminUserId) {
		this.adminUserId = adminUserId;
	}

	/**
	 * Assumes each element is a CacheSpaceMessage, as createElement builds.
	 */
	@Override
	public boolean showContextMenu(CacheElement info, Integer position) {
		return showContextMenu((CacheSpaceMessage) info, position);
	}

	/**
	 * Copy is offered when the post has text. For the publisher or the admin, a published post
	 * (status 0) gets delete. A failed post (status 1) gets resend and delete only for its
	 * publisher, so the admin gets no item there. Other states, such as -1 (posting), get neither
	 * delete nor resend. Returns false when the message or its content is null, or when the list
	 * is empty and there is no admin set. Once the menu is shown, the result comes from the base
	 * class.
	 */
	public boolean showContextMenu(CacheSpaceMessage info, Integer position) {
		if (info != null && info.getMessage_content() != null) {
			SpaceContent content = info.getMessage_content();
			List<Integer> normalMenu = new ArrayList<Integer>(5);
			if (!TextUtils.isEmpty(content.text_message)) {
				normalMenu.add(com.teltano.loochadroid.R.string.menu_message_copy);
			}
			if (TextUtils.equals(info.getPublisher().publisher_id,LoochaCookie.getLoochaUserId())
					|| TextUtils.equals(adminUserId, LoochaCookie
							.getLoochaUserId())) {
				if (info.getStatus()==0)
					normalMenu.add(R.string.menu_space_message_delete);

				if(info.getStatus()==1
						&& TextUtils.equals(info.getPublisher().publisher_id,
						LoochaCookie.getLoochaUserId())) {
					normalMenu.add(R.string.menu_space_message_resend);
					normalMenu.add(R.string.menu_space_message_delete);
				}
			}

			EnumSet<AdminAction> forbidMenu = AdminActionDialog.getAvailableActions(
					AdminAction.SPACE_DELETE, AdminAction.USER_FORBID,
					AdminAction.ACCOUNT_FORBID, AdminAction.FUNCTION_FORBID);

			if (normalMenu.size() == 0 && forbidMenu == null) {
				return false;	
			}
			Intent data = new Intent();
			data.putExtra("cache_element", info);
			// The text is attached even when it is empty; only the copy item depends on it.
			data.putExtra("message_text",content.text_message);
			ContextMenuHelper.showMenu(mContext, normalMenu, forbidMenu, null, data);
			return super.showContextMenu(info, position);
		}
		return false;
	}

	@Override
	public CacheElement createElement(Cursor cursor) {
		return createMessage(cursor);
	}


	/**
	 * Binds only when the position yields a message and the view carries the holder made by
	 * newView.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		CacheSpaceMessage cacheMsg = (CacheSpaceMessage) getItem(Integer.valueOf(cursor.getPosition()));
		if(cacheMsg!=null){
			SpaceItemHolder holder = (SpaceItemHolder) view.getTag();
			if(holder!=null){
				CacheUser cacheUser = cacheMsg.getPublisher().getCacheUser();
				holder.avatarView.setCacheUser(cacheUser);
				holder.nameView.setDisplayName(cacheUser.getDisplayName(),cacheUser.getUserId());
				CampusHelper.setVerifyName(holder.nameView,cacheUser.userId);

				holder.descView.setText(R.string.news_post_note);
				// Status 0 shows the formatted creation time, -1 shows the posting label, and any
				// other status shows the failure label.
				String timeAgo = null;;
				if(cacheMsg.getStatus()==0
						)
					timeAgo = TimeUtil.formatTime(context, cacheMsg.getCreate_time());
				else{
					timeAgo = context
							.getString(cacheMsg.getStatus() == -1 ? R.string.sp_posting
									: R.string.sp_post_fail);
				}
				holder.timeView.setText(timeAgo);

				holder.contentView.bindMessage(cacheMsg);

				CacheRealtimeInfo realtimeInfo = cacheMsg.getRealtime_info();
				holder.loveCountView.setText(String.valueOf(realtimeInfo.getCommended_count()));
				holder.commentCountView.setText(String.valueOf(realtimeInfo.getComment_count()));
				holder.forwardCountView.setText(String.valueOf(realtimeInfo.getShare_count()));

				// onClick reads the message back from this tag.
				holder.container.setTag(com.teltano.loochadroid.circle.R.id.cache_element, cacheMsg);
				holder.container.setTag(com.teltano.loochadroid.R.id.position, Integer.valueOf(cursor.getPosition()));
			}
		}
	}

	/**
	 * When the base view already carries a SpaceItemHolder, it is returned unchanged. Lookups,
	 * listeners and presenter registration therefore happen only once for each view.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View item = super.newView(context, cursor, parent);
		SpaceItemHolder holder = (SpaceItemHolder) item.getTag();
		if (holder == null) {
			holder = new SpaceItemHolder();
			item.setTag(holder);
			holder.container = item.findViewById(R.id.id_group_space_item_group);
			holder.avatarView = (UserAvatarView) item.findViewById(R.id.id_space_message_item_avatar);
			holder.nameView = (VerifyNameTextView) item.findViewById(R.id.id_space_message_item_name);
			holder.descView = (TextView) item.findViewById(R.id.id_space_message_item_desc);
			holder.sexView = (ImageView) item.findViewById(R.id.id_sex);
			holder.timeView = (TextView) item.findViewById(com.teltano.loochadroid.R.id.id_time);
			holder.contentView = (MessageContentView) item.findViewById(com.teltano.loochadroid.circle.R.id.id_message_content);
			holder.loveCountView = (TextView) item.findViewById(R.id.id_schoolmate_love_count);
			holder.commentCountView = (TextView) item.findViewById(R.id.id_schoolmate_comment_count);
			// In this list the read count is hidden and the share count is shown.
			item.findViewById(R.id.id_schoolmate_read_count).setVisibility(View.GONE);
			holder.forwardCountView = (TextView)item.findViewById(R.id.id_forward_count);
			holder.forwardCountView.setVisibility(View.VISIBLE);

			// With a host presenter, each created row's content presenter is added to it as a
			// sub-presenter, once per view.
			if (presenter!=null) {
				presenter.addSubPresenter(holder.contentView.getPresenter());
			}

			//事件接管
			holder.container.setOnClickListener(this);
			holder.container.setOnLongClickListener(this);

		}
		return item;
	}

	/**
	 * Every click is counted with the statistics event, but only published posts (status 0) open a
	 * screen. Micro-video and pair posts go to ActCampusSpaceDetail, and all others to
	 * ActCampusSpaceBrowseDetail. The message, its space type and its message type are passed as
	 * extras, the two types as strings. Clicking a posting or failed post does nothing beyond the
	 * count.
	 */
	@Override
	public void onClick(View v) {
		CacheSpaceMessage cacheMessage = (CacheSpaceMessage) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
		StatisticsAgentUtil.onEvent(mContext, "E_15_17_2");
		if (cacheMessage.getStatus() == 0) {
			Intent data = new Intent();
			if (cacheMessage.isMicroVideo() || cacheMessage.isPairMessage())
				data.setClass(mContext, ActCampusSpaceDetail.class);
			else
				data.setClass(mContext, ActCampusSpaceBrowseDetail.class);
			data.putExtra("cache_element", cacheMessage);
			data.putExtra("space_type",String.valueOf(cacheMessage.getSpace_type()));
			data.putExtra("message_type",String.valueOf(cacheMessage.getMessage_type()));
			CampusActivityManager.startActivityWithCheck(mContext, data);
		}
	}

	/**
	 * Child views of one row, found once in newView and reused by bindView.
	 */
	static class SpaceItemHolder{
		public View container;
		public UserAvatarView avatarView; // 头像
		public VerifyNameTextView nameView; // 姓名
		public TextView descView;
		public TextView timeView;
		public ImageView sexView;
		public MessageContentView contentView;
		public TextView loveCountView, commentCountView,forwardCountView;
	}
}
