/*
 * Lists circle notices in a pull-to-refresh list with two header tabs, and acts on taps according
 * to each notice's type. The presenter pushes data in through showNotices, setHasNotices and the
 * footer and count callbacks. switchTab restyles the tabs and passes the chosen tab to the
 * presenter. NoticeAdapter keeps its own copy of the rows. A row tap opens a screen or the join
 * dialog, then marks the notice read in three places: the notice's read flag, the notices list and
 * readNoticeIds. The presenter reads those last two lists through getNotices and
 * ensureCommentView. The join dialog's agree and disagree buttons send the decision back through
 * the presenter's joinNotice.
 */
package com.teltano.loochadroid.circle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.circle.cache.CircleNoticeCache;
import com.teltano.loochadroid.circle.helper.ProfileLauncher;
import com.teltano.loochadroid.circle.presenter.NoticePresenter;
import com.teltano.loochadroid.circle.presenter.CircleNoticesPresenter;
import com.teltano.loochadroid.circle.view.CircleNoticesView;
import com.teltano.loochadroid.model.server.CommunityNotice;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ActCircleNotices extends ActCirclePullToRefreshBase<NoticePresenter<CircleNoticesView>, ListView>
	implements View.OnClickListener, CircleNoticesView {

	/**
	 * Header tab widgets. The *Hidden views are shown only under the selected tab, and the *Icon
	 * views are toggled by setFooterVisibility.
	 */
	TextView topLeftText;
	TextView topRightText;
	View topLeftHidden;
	View topRightHidden;
	View topLeftIcon;
	View topRightIcon;
	View titleGroup;

	/**
	 * The notices and readNoticeIds lists are handed out as the same live instances by getNotices
	 * and ensureCommentView, so the presenter sees each notice the adapter marks read without
	 * being told.
	 */
	NoticeAdapter noticeAdapter;
	ArrayList<CommunityNotice> notices = new ArrayList();
	ArrayList<String> readNoticeIds = new ArrayList();

	/**
	 * Join-dialog widgets are created together the first time showJoinDialog runs, and are then
	 * reused for every later request.
	 */
	Dialog joinDialog;
	LoadableImageView avatarView;
	TextView joinTitleText;
	TextView verifyInfoText;
	View agreeButton;
	View disagreeButton;
	View verifyInfoGroup;

	@Override
	public void onClick(View v) {
		// The tab groups are wired in ensureDataLoadingView, and the dialog buttons and dialog
		// avatar in showJoinDialog. Row avatars go to NoticeAdapter's own listener instead, so the
		// avatar branch here serves only the dialog.
		if(v.getId() == R.id.id_top_left_group) {
			switchTab(true);
		}
		else if(v.getId() == R.id.id_top_right_group) {
			switchTab(false);
		}
		else if(v.getId() == R.id.id_dialog_agree || v.getId() == R.id.id_dialog_disagree) {
			// showJoinDialog tags both buttons with the notice being answered; the boolean sent is
			// true only for the agree button.
			CircleNoticeCache noticeCache = (CircleNoticeCache) v.getTag(R.id.cache_element);
			getPresenter().joinNotice(noticeCache,v.getId() == R.id.id_dialog_agree);
			joinDialog.dismiss();
		}
		else if(v.getId() == R.id.id_avatar) {
			// showJoinDialog tags the dialog avatar with a CacheUser built from the voter fields,
			// not with the notice itself.
			CacheUser cacheUser = (CacheUser) v.getTag(R.id.cache_element);
			if(cacheUser != null) {
				ProfileLauncher.launch(this,cacheUser);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate calls ensureDataLoadingView during this super call, which is before
		// setPresenter below. Anything that reaches the presenter therefore cannot run from view
		// setup.
		super.onCreate(savedInstanceState);
		setHeadTitleRes(R.string.str_circle_notice);
		setPresenter(new CircleNoticesPresenter());
	}

	@Override
	protected int getBodyLayoutId() {
		return R.layout.layout_community_notices;
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		// enableFooter(true) in the base class turns this mode into DISABLED, so loading more
		// comes from onLastItemVisible and the footer rather than a pull gesture.
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}

	@Override
	protected PullToRefreshBase<ListView> ensureDataLoadingView() {
		// Runs inside the base onCreate. The adapter is attached here, so showNotices only works
		// after this has run.
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.id_pull_list_view);
		topLeftText = (TextView) findViewById(R.id.id_top_left);
		topRightText = (TextView) findViewById(R.id.id_top_right);
		topLeftHidden = findViewById(R.id.id_top_left_hidden);
		topRightHidden = findViewById(R.id.id_top_right_hidden);
		topLeftIcon = findViewById(R.id.id_top_left_icon);
		topRightIcon = findViewById(R.id.id_top_right_icon);
		titleGroup = findViewById(R.id.id_title_group);

		findViewById(R.id.id_top_left_group).setOnClickListener(this);
		findViewById(R.id.id_top_right_group).setOnClickListener(this);

		// Sets the left tab's selected look directly instead of calling switchTab, because
		// switchTab also calls the presenter, which is not set yet at this point.
		topLeftText.setTextColor(0xff333333);
		topRightText.setTextColor(0xff979797);
		topLeftHidden.setVisibility(View.VISIBLE);
		topRightHidden.setVisibility(View.INVISIBLE);

		noticeAdapter = new NoticeAdapter(this);
		ListView listView = pullToRefreshListView.getRefreshableView();
		listView.setAdapter(noticeAdapter);
		return pullToRefreshListView;
	}

	@Override
	public void switchTab(boolean isLeftTab) {
		if(isLeftTab) {
			topLeftText.setTextColor(0xff333333);
			topRightText.setTextColor(0xff979797);
			topLeftHidden.setVisibility(View.VISIBLE);
			topRightHidden.setVisibility(View.INVISIBLE);
		}
		else {
			topLeftText.setTextColor(0xff979797);
			topRightText.setTextColor(0xff333333);
			topLeftHidden.setVisibility(View.INVISIBLE);
			topRightHidden.setVisibility(View.VISIBLE);
		}
		// The presenter receives true for the left tab and false for the right one.
		getPresenter().setShowAll(isLeftTab);
	}

	@Override
	public void showNotices(List<CircleNoticeCache> notices, boolean isClear) {
		// A null or empty list shows the no-notices page, and anything else dismisses the loading
		// view. Both paths still reach the adapter below.
		if(notices == null || notices.isEmpty()) {
			showNoData(getString(R.string.no_notices));
		}
		else {
			dismissDataLoadingView();
		}
		// isClear is passed on as the adapter's flag. False empties the rows before adding and
		// true appends, so an empty list with false clears the screen.
		noticeAdapter.appendNotices(notices == null ? new ArrayList<CircleNoticeCache>() : notices,isClear);
	}

	@Override
	public void setTitleGroupVisible(boolean visible) {
		titleGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setHasNotices(boolean hasNotices) {
		// Without requests the messages are the page and the tabs go; once requests come, the
		// tabs come back on the requests.
		if(hasNotices != (titleGroup.getVisibility() == View.VISIBLE)) {
			// switchTab only runs when the requested state differs from the current visibility of
			// the title group. Repeated calls with the same value keep the user's chosen tab and
			// do not re-notify the presenter. For example, a visible group with hasNotices true
			// skips the switch.
			switchTab(hasNotices);
		}
		setTitleGroupVisible(hasNotices);
	}

	@Override
	public void setFooterVisibility(boolean leftOrRight, boolean visible, boolean defaultVisible) {
		// With leftOrRight true, the left icon is hidden and the right icon follows
		// defaultVisible; the visible argument is not read there. With false, the left icon
		// follows visible and the right icon is hidden.
		if(leftOrRight) {
			topLeftIcon.setVisibility(View.INVISIBLE);
			topRightIcon.setVisibility(defaultVisible ? View.VISIBLE : View.INVISIBLE);
		}
		else {
			topLeftIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			topRightIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void showEmptyPage(boolean isClear) {
		// Goes through showNotices with a new empty list, so this shows the no-data page and
		// passes isClear to the adapter as usual.
		showNotices(new ArrayList<CircleNoticeCache>(), isClear);
	}

	@Override
	public void refreshNoticeCount() {
		noticeAdapter.notifyDataSetChanged();
	}

	@Override
	public ArrayList<String> ensureCommentView() {
		// Returns the live list, not a copy; the adapter appends an id each time a row is tapped.
		return readNoticeIds;
	}

	@Override
	public ArrayList<CommunityNotice> getNotices() {
		return notices;
	}

	@Override
	public String getPageId() {
		return "P_35_2";
	}

	/**
	 * Cached child views of one row, stored as the row's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		public View itemGroup;
		public LoadableImageView avatar;
		public TextView nameText;
		public TextView contentText;
		public TextView timeText;
		public View unreadMark;
	}

	class NoticeAdapter extends BaseAdapter implements View.OnClickListener  {
		Context context;
		/**
		 * The adapter's own rows, separate from the activity's notices list, which holds
		 * CommunityNotice objects converted on tap.
		 */
		List<CircleNoticeCache> notices;

		public NoticeAdapter(Context context) {
			this.context = context;
			notices = new ArrayList<CircleNoticeCache>();
		}

		public void appendNotices(List<CircleNoticeCache> notices,boolean flag) {
			// False replaces the current rows and true keeps them and appends.
			if(!flag) {
				this.notices.clear();
			}
			this.notices.addAll(notices);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public Object getItem(int position) {
			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Only newly inflated rows get listeners; recycled rows keep theirs and only rebind
			// data and tags below.
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_community_notices_item, null);
				viewHolder.itemGroup = convertView.findViewById(R.id.id_item_group);
				viewHolder.avatar = (LoadableImageView) convertView.findViewById(R.id.id_avatar);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.id_name);
				viewHolder.contentText = (TextView) convertView.findViewById(R.id.id_text);
				viewHolder.timeText = (TextView) convertView.findViewById(R.id.id_time);
				viewHolder.unreadMark = convertView.findViewById(R.id.id_unread);
				viewHolder.avatar.setOnClickListener(this);
				viewHolder.itemGroup.setOnClickListener(this);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CircleNoticeCache notice = notices.get(position);
			viewHolder.avatar.load(notice.voterAvatar);
			viewHolder.nameText.setText(notice.voterName);
			viewHolder.contentText.setText(notice.message);
			viewHolder.timeText.setText(TimeUtil.formatTime(context,notice.getTime()));
			// A notice counts as read if the server object says so or this screen has tapped it.
			// An id in readNoticeIds hides the mark even after the adapter's rows are replaced.
			boolean isRead = notice.read || readNoticeIds.contains(notice.noticeId);
			viewHolder.unreadMark.setVisibility(
				isRead ? View.INVISIBLE : View.VISIBLE
			);
			// The tags are reset on every bind because rows are recycled; the click listener reads
			// the notice from them.
			viewHolder.avatar.setTag(R.id.cache_element,notice);
			viewHolder.itemGroup.setTag(R.id.cache_element,notice);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.id_item_group) {
				CircleNoticeCache notice = (CircleNoticeCache) v.getTag(R.id.cache_element);
				if(notice != null) {
					// Each type opens a different screen with its own extras: 0 opens the detail
					// screen with the object id, 1 the examine screen with the community and
					// notice ids, 2 the join dialog, 3 the router's info detail with community,
					// object and notice ids, and 4 the router's task detail. Any other type opens
					// nothing but is still marked read below.
					switch (notice.getType()) {
						case 0: {
							Intent detailIntent = new Intent(context , ActCircleDetailPre.class);
							detailIntent.putExtra("community_id",notice.objectId);
							context.startActivity(detailIntent);
							break;
						}
						case 1: {
							Intent detailIntent = new Intent(context , ActCircleExamine.class);
							detailIntent.putExtra("enterprise_id", String.valueOf(notice.communityId));
							detailIntent.putExtra("notice_id", notice.noticeId);
							context.startActivity(detailIntent);
							break;
						}
						case 2: {
							// Split the request message into the dialog title and the verification answer
							String message = notice.message;
							String title = null;
							String content = null;
							try {
								if(!TextUtils.isEmpty(message) && message.length() > 0) {
									String division1 = getString(R.string.notice_division_1);
									String division2 = getString(R.string.notice_division_2);
									int divisionIndex1 = message.indexOf(division1);
									int divisionIndex2 = message.lastIndexOf(division2);
									// Suppose division1 is "A", division2 is "B" and the message
									// is "asksAhiB". Then index1 is 4, index2 is 7, the title is
									// the voter name plus "asks", and the content is "hi". With
									// only B present, the title is the name plus the text before
									// the last B. With neither present, the title is the raw
									// message without the name.
									title = (divisionIndex1 > -1 ? notice.voterName + message.substring(0,divisionIndex1) : (divisionIndex2 > -1 ? notice.voterName + message.substring(0,divisionIndex2) : message));
									// Content exists only when division1 is found. It runs up to
									// the last division2 if that comes after division1, otherwise
									// to the end of the message.
									content = divisionIndex1 > -1 ? (divisionIndex2 > divisionIndex1 ? message.substring(divisionIndex1 + division1.length(), divisionIndex2) : message.substring(divisionIndex1 + division1.length())) : null;
								}
							}catch(Exception e) {
								// On an exception, whatever was assigned before it stays (the
								// title is set before the content), and the dialog is still shown.
								e.printStackTrace();
							}
							showJoinDialog(notice,title,content);
							break;
						}
						case 3: {
							Intent mIntent = new Intent(context, ActivityRouter.getInstance().getInfoDetailActivity());
							mIntent.putExtra("community_id", String.valueOf(notice.communityId));
							mIntent.putExtra("infoId", notice.objectId);
							mIntent.putExtra("notice_id", notice.noticeId);
							context.startActivity(mIntent);
							break;
						}
						case 4:{
							Intent mIntent = new Intent(context, ActivityRouter.getInstance().getTaskDetailActivity());
							mIntent.putExtra("enterprise_id", String.valueOf(notice.communityId));
							mIntent.putExtra("task_id", notice.objectId);
							context.startActivity(mIntent);
							break;
						}
						default:
							break;
					}
					// Runs for every type, including the default case. The local flag updates this
					// row, the converted notice and the id reach the presenter through the shared
					// lists, and the redraw hides the unread mark at once.
					notice.read = true;
					ActCircleNotices.this.notices.add(notice.toNotice());
					readNoticeIds.add(notice.noticeId);
					notifyDataSetChanged();
					StatisticsAgentUtil.onEvent(context, "E_35_2_1");
				}
			}
			else if(v.getId() == R.id.id_avatar) {
				CircleNoticeCache notice = (CircleNoticeCache) v.getTag(R.id.cache_element);
				// The profile only opens when the notice's flag is 0; the voter fields are wrapped
				// in a new CacheUser.
				if(notice != null && notice.flag == 0) {
					ProfileLauncher.launch(context,new CacheUser(notice.voterId,notice.voterName,notice.voterAvatar));
				}
			}
		}
	}

	private void showJoinDialog(CircleNoticeCache circleNoticeCache,String showName,String content) {
		// Rebuilds everything if any widget reference is null, so the dialog and its views are
		// always created and wired together.
		if(joinDialog == null || avatarView == null
			|| joinTitleText == null || verifyInfoText == null
			|| verifyInfoGroup == null || agreeButton == null || disagreeButton == null) {
			joinDialog = new Dialog(this,R.style.CustomDialog);
			joinDialog.setContentView(R.layout.dialog_join_circle);
			avatarView = (LoadableImageView) joinDialog.findViewById(R.id.id_avatar);
			joinTitleText = (TextView) joinDialog.findViewById(R.id.id_title);
			verifyInfoText = (TextView) joinDialog.findViewById(R.id.id_verify_info);
			agreeButton = joinDialog.findViewById(R.id.id_dialog_agree);
			disagreeButton = joinDialog.findViewById(R.id.id_dialog_disagree);
			verifyInfoGroup = joinDialog.findViewById(R.id.id_verify_info_group);

			avatarView.setOnClickListener(this);
			agreeButton.setOnClickListener(this);
			disagreeButton.setOnClickListener(this);
		}
		// The same dialog is rebound for each request, so the buttons' tags always point at the
		// most recent notice shown.
		avatarView.load(circleNoticeCache.voterAvatar);
		joinTitleText.setText(showName);
		verifyInfoText.setText(content);
		// The verification row is hidden when the parsed content is null or empty, such as when
		// the message had no first divider.
		verifyInfoGroup.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
		agreeButton.setTag(R.id.cache_element,circleNoticeCache);
		disagreeButton.setTag(R.id.cache_element,circleNoticeCache);
		avatarView.setTag(R.id.cache_element,new CacheUser(circleNoticeCache.voterId,circleNoticeCache.voterName,circleNoticeCache.voterAvatar));
		joinDialog.show();
	}

}
