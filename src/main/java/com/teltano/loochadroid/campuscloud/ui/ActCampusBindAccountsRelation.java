/*
 * Lists recommended students in a pull-to-refresh list that pulls only from the top, with a row of
 * radio-button tabs and an overlay for the case where an account is not bound. The base class
 * receives the list from createRefreshView. Tab changes go to BindAccountRelationPresenterImpl
 * through onTabChanged, and the presenter answers through setRecommendStudents, showNotBound,
 * hideNotBound, updateFriend and showTitle. A tap on the overlay calls the presenter's
 * bindAccount.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshBase;
import com.teltano.loochadroid.campuscloud.mvp.presenter.BindAccountRelationPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.BindAccountRelationPresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.BindAccountRelationIView;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.loochadroid.ui.adapter.AdapterBindAccountFrindRelation;

import java.util.List;

public class ActCampusBindAccountsRelation extends ActSlidingPullToRefreshBase<BindAccountRelationPresenter<BindAccountRelationIView>, ListView>
		implements
		RadioGroup.OnCheckedChangeListener, BindAccountRelationIView {

	private PullToRefreshListView friendList;
	private AdapterBindAccountFrindRelation friendAdapter;
	private View noExistView;
	private ImageView noExistIcon;
	private ImageView noExistTips;
	private List<RecommendStudent> recommendStudents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.inviteFriend);
		setPresenter(new BindAccountRelationPresenterImpl());
		noExistView = findViewById(R.id.id_campus_bind_no_exist);
		noExistIcon = (ImageView) findViewById(R.id.id_campus_bind_no_exist_icon);
		noExistTips = (ImageView) findViewById(R.id.id_campus_bind_no_exist_tips);
		// The overlay shows only after showNotBound, and a tap on it starts binding through the
		// presenter.
		noExistView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPresenter().bindAccount();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_bind_account_friend_relation;
	}

	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		friendList = (PullToRefreshListView) findViewById(R.id.id_vertical_sliding_front);
		// A transparent selector plus a transparent, zero-height divider make the rows draw with
		// no press highlight and no gaps.
		friendList.getRefreshableView().setSelector(R.drawable.transparent);
		RadioGroup wallGroup = (RadioGroup) findViewById(R.id.id_layout_content_title);
		wallGroup.setOnCheckedChangeListener(this);
		friendList.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.transparent));
		friendList.getRefreshableView().setDividerHeight(0);
		friendAdapter = new AdapterBindAccountFrindRelation(this);
		friendList.setAdapter(friendAdapter);
		return friendList;
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		return PullToRefreshBase.Mode.PULL_FROM_START;
	}

	@Override
	public void setRecommendStudents(List<RecommendStudent> recommendStudents, boolean isClear) {
		// The adapter's bindType is refreshed from the presenter before the rows are set, so the
		// new rows use the current type.
		friendAdapter.bindType = getPresenter().getBindType();
		friendAdapter.setData(recommendStudents, isClear);
		// Keeps only the list from the latest call, and getRecommendStudents returns this
		// reference.
		this.recommendStudents = recommendStudents;
	}

	@Override
	public void showTitle(String content) {
		setTitleText((CharSequence) content);
	}

	@Override
	public void showNotBound(int type) {
		noExistView.setVisibility(View.VISIBLE);
		// Types 1 to 3 choose the icon and tip image; any other type shows the overlay with
		// whatever images it last had.
		switch(type) {
			case 1:
				noExistIcon.setImageResource(R.drawable.ic_tencent_b);
				noExistTips.setImageResource(R.drawable.campus_bind_qq_accounts_line);
				break;
			case 2:
				noExistIcon.setImageResource(R.drawable.ic_sina_b);
				noExistTips.setImageResource(R.drawable.campus_bind_sina_accounts_line);
				break;
			case 3:
				noExistIcon.setImageResource(R.drawable.ic_renren_b);
				noExistTips.setImageResource(R.drawable.campus_bind_renren_accounts_line);
				break;
		}
	}

	@Override
	public void updateFriend(String content) {
		friendAdapter.updateItem(content);
	}

	@Override
	public void hideNotBound() {
		noExistView.setVisibility(View.GONE);
	}

	@Override
	public List<RecommendStudent> getRecommendStudents() {
		return recommendStudents;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button's view id is passed to the presenter unchanged.
		getPresenter().onTabChanged(checkedId);
	}

	@Override
	public String getPageId() {
		return "P_26_11";
	}
}
