/*
 * Shows a cursor-backed list of space messages, each with its author, school, content, time and
 * counters. createElement turns each cursor row into a CacheSpaceMessage, which the base class
 * later returns by position through getCacheElement. newView builds a ViewHolder once per inflated
 * row and attaches the click and long-click listeners. bindView fills the row for the current
 * cursor row and tags its group view with the message and the cursor position. onClick uses that
 * tag to open a detail page whose title comes from getTitle, which subclasses may override.
 * onLongClick uses the same tag to show the action menu.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceBrowseDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusWebSpaceDetail;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.ui.view.MessageContentView;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.ui.widget.VerifyNameTextView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.EnumSet;

public class AdapterCampusSchoolInfo extends CacheElementCursorAdapter implements View.OnClickListener, View.OnLongClickListener {
	protected Context context;
	/**
	 * Created on the first long press and then reused for later menus.
	 */
	protected AdminActionDialog actionDialog;

	public AdapterCampusSchoolInfo(Context context) {
		super(context, R.layout.layout_school_info_item, null);
		this.context = context;
	}

	public CacheSpaceMessage messageFromCursor(Cursor cursor) {
		CacheSpaceMessage message = new CacheSpaceMessage();
		message.fromCursor(cursor);
		return message;
	}

	public String getTitle() {
		return context.getString(R.string.my_university_hall);
	}

	/**
	 * Returns true when the menu is shown, so the long click is reported as consumed.
	 */
	public boolean showMessageMenu(View anchor) {
		if (actionDialog == null) {
			actionDialog = new AdminActionDialog();
		}
		CacheSpaceMessage message = (CacheSpaceMessage) anchor.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
		SpaceContent content = message.getMessage_content();
		ArrayList<Integer> normalActions = new ArrayList<>();
		if(!TextUtils.isEmpty(content.text_message)) {
			normalActions.add(com.teltano.loochadroid.R.string.menu_message_copy);
		}
		if (TextUtils.equals(message.getPublisher().publisher_id, LoochaCookie.getLoochaUserId())) {
			// -1: still sending, 1: sending failed
			if (message.getStatus() != -1) {
				normalActions.add(R.string.menu_space_message_delete);
			}
			if (message.getStatus() == 1) {
				normalActions.add(R.string.menu_space_message_resend);
			}
		}
		// The admin actions allowed for the current user are chosen from these four types by
		// AdminActionDialog.
		EnumSet<AdminAction> adminActions = AdminActionDialog.getAvailableActions(new AdminAction[] { AdminAction.SPACE_DELETE, AdminAction.USER_FORBID,
				AdminAction.ACCOUNT_FORBID, AdminAction.FUNCTION_FORBID });
		if (normalActions.size() == 0 && adminActions == null) {
			return false;
		}
		// The intent carries the message and its text to the dialog for whichever action is
		// picked.
		Intent intent = new Intent();
		intent.putExtra("cache_element", message);
		intent.putExtra("message_text", content.text_message);
		actionDialog.show(context, normalActions, adminActions, null, intent);
		return true;
	}

	@Override
	public CacheElement createElement(Cursor cursor) {
		return messageFromCursor(cursor);
	}

	@Override
	public void bindView(View convertView, Context context, final Cursor cursor) {
		CacheSpaceMessage message = (CacheSpaceMessage) getCacheElement(cursor.getPosition());
		// Rows whose element or holder is missing are left as they are.
		if (message == null)
			return;
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null)
			return;
		CacheUser user = message.getPublisher().getCacheUser();
		holder.avatar.setCacheUser(user);
		holder.nameView.setDisplayName(user.name, user.userId);
		CampusHelper.setVerifyName(holder.nameView, user.userId);
		CacheSpaceMessage.ExtraInfo extraInfo = message.extraInfo;
		// Own messages without school info fall back to the local student profile
		if (TextUtils.isEmpty(extraInfo.schoolName) && TextUtils.isEmpty(extraInfo.departName) && TextUtils.equals(user.userId, LoochaCookie.getLoochaUserId())) {
			// The assignments write into the message's own extraInfo object, so the filled-in
			// school and faculty stay on that object after this bind.
			CacheStudent student = CampusSettings.getSelfStudent();
			extraInfo.schoolName = student.school;
			extraInfo.departName = student.faculty;
		}
		holder.collegeText.setText(extraInfo.schoolName);
		holder.facultyText.setText(extraInfo.departName);
		holder.contentView.bindMessage(message);

		int status = message.getStatus();
		// Pending and failed messages show their state instead of a time.
		if (status == -1) {
			holder.timeText.setText(context.getString(R.string.sp_posting));
		} else if (status == 1) {
			holder.timeText.setText(context.getString(R.string.sp_post_fail));
		} else {
			holder.timeText.setText(TimeUtil.formatTime(context, message.getCreate_time()));
		}
		CacheRealtimeInfo info = message.getRealtime_info();
		// Each counter is shown as its label, a space and the number, for example the "praised"
		// label followed by " 12".
		holder.preferText.setText(context.getString(R.string.praised) + " " + info.getCommended_count());
		holder.commentText.setText(context.getString(R.string.comment) + " " + info.getComment_count());
		holder.forwardText.setText(context.getString(com.teltano.loochashareutil.R.string.share) + " " + info.getShare_count());

		// The last row hides its divider.
		holder.divider.setVisibility(cursor.isLast() ? View.GONE : View.VISIBLE);
		holder.groupView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, message);
		holder.groupView.setTag(com.teltano.loochadroid.R.id.position, cursor.getPosition());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		ViewHolder holder = (ViewHolder) view.getTag();
		// The holder is set up only when the view carries no tag yet, so the lookups and listener
		// wiring run once per inflated view.
		if (holder == null) {
			holder = new ViewHolder();
			view.setTag(holder);
			holder.groupView = view.findViewById(R.id.id_space_message_item_group);
			holder.avatar = (UserAvatarView) view.findViewById(com.teltano.loochadroid.R.id.id_avatar);
			holder.nameView = (VerifyNameTextView) view.findViewById(com.teltano.loochadroid.R.id.id_name);
			holder.collegeText = (TextView) view.findViewById(R.id.id_college);
			holder.facultyText = (TextView) view.findViewById(R.id.id_faculty);
			holder.timeText = (TextView) view.findViewById(com.teltano.loochadroid.R.id.id_time);
			holder.contentView = (MessageContentView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_message_content);
			holder.preferText = (TextView) view.findViewById(R.id.id_signature_item_prefer);
			holder.commentText = (TextView) view.findViewById(R.id.id_signature_item_comment);
			holder.forwardText = (TextView) view.findViewById(R.id.id_signature_item_forward);
			holder.divider = view.findViewById(com.teltano.loochadroid.R.id.id_divider);

			holder.groupView.setOnClickListener(this);
			holder.groupView.setOnLongClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		// The event is logged before the status check, so clicks on pending or failed messages are
		// counted too.
		StatisticsAgentUtil.onEvent(context, "E_13_14_2");
		CacheSpaceMessage message = (CacheSpaceMessage) view.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
		// Only messages that were sent successfully open the detail page
		if (message.getStatus() != 0) {
			return;
		}
		Intent intent;
		SpaceContent content = message.getMessage_content();
		String webLink = content.web_link;
		// Routing: a non-empty web link opens the web detail page, a micro video or pair message
		// opens the space detail page, and anything else opens the browse detail page.
		if (!TextUtils.isEmpty(webLink)) {
			intent = new Intent(context, ActCampusWebSpaceDetail.class);
		} else if (message.isMicroVideo() || message.isPairMessage()) {
			intent = new Intent(context, ActCampusSpaceDetail.class);
		} else {
			intent = new Intent(context, ActCampusSpaceBrowseDetail.class);
		}
		if (message != null && message.getPublisher() != null) {
			intent.putExtra("publisher_id", message.getPublisher().publisher_id);
		}
		intent.putExtra("cache_element", message);
		intent.putExtra("title", getTitle());
		intent.putExtra("space_type", String.valueOf(message.getSpace_type()));
		intent.putExtra("message_type", String.valueOf(message.getMessage_type()));
		CampusActivityManager.startActivityWithCheck(context, intent);
	}

	static class ViewHolder {
		public View groupView;
		public UserAvatarView avatar;
		public VerifyNameTextView nameView;
		public TextView collegeText;
		public TextView facultyText;
		public TextView timeText;
		public MessageContentView contentView;
		public TextView preferText;
		public TextView commentText;
		public TextView forwardText;
		public View divider;
	}

	@Override
	public boolean onLongClick(View view) {
		// Only a long press on a row's group view opens the menu. Any other view reports the long
		// press as not consumed.
		if (view.getId() == R.id.id_space_message_item_group) {
			return showMessageMenu(view);
		}
		return false;
	}
}
