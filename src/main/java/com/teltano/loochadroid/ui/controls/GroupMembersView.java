/*
 * Pull-to-refresh member list for one group. The base layout calls getPullToRefreshBase to build
 * the list, its header, the invite banner, the presenter and the adapter. Member cursors then
 * arrive through setMembersCursor. setGroup forwards the group to the presenter and decides
 * whether the adapter runs in admin mode. Tapping the invite banner opens the invite screen with
 * request code 19, and onActivityResult sends invitations to the friends it returns; showing or
 * hiding the view resumes or pauses the presenter.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.callback.GroupMembersSomeView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActGroupInviteFriends;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupMembersPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.GroupMemberListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupMembersMvpView;
import com.teltano.loochadroid.ui.adapter.AdapterGroupMember;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersView extends PullToRefreshLayout<GroupMembersPresenter<GroupMembersMvpView>, ListView> implements GroupMembersMvpView,GroupMembersSomeView {
	private AdapterGroupMember memberAdapter;
	/**
	 * Current group, set by setGroup. The invite banner, admin mode and invitation handling each
	 * skip their work while it is null.
	 */
	CacheGroup group;
	public GroupMembersView(Context context) {
		super(context);
	}

	public GroupMembersView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupMembersView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onLoadStatus(int status) {

	}

	@Override
	public void setMembersCursor(Cursor dbCursor, boolean hasNext) {
		onCursorLoaded(dbCursor, hasNext);
	}

	@Override
	public void onCursorLoaded(Cursor cursor, boolean hasNext) {
		// Only the cursor is used; the adapter replaces its old cursor with it.
		memberAdapter.changeCursor(cursor);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.layout_new_group_space_control;
	}

	@Override
	protected PullToRefreshBase<ListView> getPullToRefreshBase() {
		PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.id_loocha_base_list);
		// A cache colour hint of 0 keeps the list background transparent while scrolling, and the
		// divider is removed entirely.
		listView.getRefreshableView().setCacheColorHint(0);
		listView.getRefreshableView().setDividerHeight(0);
		listView.getRefreshableView().setDivider(null);

		// Empty WRAP_CONTENT header row placed above the members.
		final View topSpace = new View(getContext());
		topSpace.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.getRefreshableView().addHeaderView(topSpace);

		View publishLayout = findViewById(R.id.id_group_publish_l);
		TextView publishTip = (TextView) findViewById(R.id.id_group_publish_tip);
		View emptyLayout = findViewById(R.id.id_group_empty_l);
		TextView publishBtn = (TextView) findViewById(R.id.id_publish_more);
		SpannableString ssb = new SpannableString(getResources().getString(R.string.invite_group_member));
		// Colours characters 12 to 15 of the invite text, so the string resource must be at least
		// 16 characters long or setSpan throws.
		ssb.setSpan(new ForegroundColorSpan(0xff02b8cd), 12,16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		publishTip.setText(ssb);
		publishBtn.setText(R.string.go_to_invite_at_group);
		// The empty-state layout is hidden and the invite banner is shown instead, whatever the
		// member count.
		emptyLayout.setVisibility(View.GONE);
		publishLayout.setVisibility(View.VISIBLE);
		publishLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// member_count and max_member are strings. When the group is full, the manager
					// is asked to upgrade, everyone else is told it is full, and the tap stops.
					// Example: "50" and "50" gives 50 >= 50, so a toast is shown. A parse failure
					// is printed and falls through to the invite path.
					if (group!=null&&Integer.parseInt(group.member_count)>=Integer.parseInt(group.max_member)){
						if (TextUtils.equals(group.managerId,LoochaCookie.getLoochaUserId()))
							ToastUtil.show(getContext(),getContext().getString(R.string.group_member_count_full_plz_upgrade),Toast.LENGTH_SHORT,1);
						else
							ToastUtil.show(getContext(),getContext().getString(R.string.group_member_count_full),Toast.LENGTH_SHORT,1);
						return;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Needed because a null group skips the full check above without returning.
				if (group == null)
					return;
				StatisticsAgentUtil.onEvent(getContext(), "E_15_14_1");
				Intent intent = new Intent(getContext(), ActGroupInviteFriends.class);
				// Only reached with a group set.
				intent.putExtra("group_Id",group.id);
				intent.putExtra("group_name",group.name);
				CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 19);
			}
		});
		this.setPresenter(new GroupMemberListPresenter());
		memberAdapter = new AdapterGroupMember(getContext());
		// Admin mode applies when the logged-in user is the group's manager or the privilege
		// string equals "116". Because && binds tighter than ||, the privilege test holds even
		// without a login; setGroup repeats this for a group set later.
		if (group!=null)
			memberAdapter.setAdminMode(LoochaCookie.isLoginPass()&&TextUtils.equals(LoochaCookie.getLoochaUserId(), group.managerId)||TextUtils.equals(group.privilege,String.valueOf(116)));
		listView.getRefreshableView().setAdapter(memberAdapter);

		return listView;
	}

	@Override
	protected PullToRefreshBase.Mode getRefreshMode() {
		// Refresh is triggered only by pulling at the end of the list.
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only a successful return from the invite screen with request code 19, a result
		// Intent and a known group.
		if(resultCode == Activity.RESULT_OK && 19 == requestCode && data != null&&group!=null){
			List<CacheFriend> list = (ArrayList<CacheFriend>)data.getSerializableExtra("chat_friend_list");
			if(list == null || list.isEmpty()){
				return;
			}
			String inviteMsg = data.getStringExtra("invite_msg");
			ArrayList<String> ids = new ArrayList<String>();
			for(CacheFriend user : list){
				// Friend ids are turned into strings; an empty or missing list sends nothing.
				ids.add(user.getFriend_id()+"");
			}
			// The invitation carries the group's enterprise id, the group id and the message the
			// invite screen returned, which is null if absent.
			new NewGroupGroupDetailControl.InviteFriendsTask(ids,group.enterprise_id,group.id,inviteMsg).execute();
		}
	}

	/**
	 * Stores the group and forwards it to the presenter. Admin mode is recomputed only once the
	 * adapter exists and the group is non-null.
	 */
	public void setGroup(CacheGroup cacheGroup) {
		this.group = cacheGroup;
		getPresenter().setGroup(cacheGroup);
		if (memberAdapter!=null&&cacheGroup!=null){
			memberAdapter.setAdminMode(LoochaCookie.isLoginPass()&&TextUtils.equals(LoochaCookie.getLoochaUserId(), cacheGroup.managerId)||TextUtils.equals(cacheGroup.privilege, String.valueOf(116)));
		}
	}

	@Override
	public void onDeleteMemberResult(int result) {
		if(-1 == result){
			ToastUtil.show(getContext(),R.string.delete_member_fail_no_network,Toast.LENGTH_SHORT);
		}else if(0 == result){
			ToastUtil.show(getContext(),R.string.delete_member_success,Toast.LENGTH_SHORT,1);
		}else{
			ToastUtil.show(getContext(),R.string.delete_member_fail,Toast.LENGTH_SHORT,1);
		}
	}
	@Override
	public void setVisibility(int visibility) {
		// Visible resumes the presenter; GONE or INVISIBLE pauses it.
		super.setVisibility(visibility);
		// is it visible to the user?
		if (visibility == VISIBLE) {
			getPresenter().onResume();
		} else {
			getPresenter().onPause();
		}
	}
}
