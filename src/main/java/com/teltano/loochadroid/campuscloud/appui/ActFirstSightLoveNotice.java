/*
 * Shows notices from a cursor in a pull-to-refresh list that loads only from the bottom end. A
 * CampusCleanPresenter supplies the cursors through displayCursor. Two title buttons call the
 * presenter's startCleanAll and startCleanSelected. Each time the screen stops, notice type 18 is
 * disabled in MessageNoticeManager.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CampusCleanContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusCleanPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusCleanView;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.ui.adapter.AdapterNotices;

public class ActFirstSightLoveNotice extends ActSlidingPullToRefreshListView<CampusCleanContract<CampusCleanView>,ListView> implements CampusCleanView {

	private AdapterNotices noticesAdapter;

	@Override
	public void displayCursor(Cursor c, boolean refresh) {
		noticesAdapter.changeCursor(c);
	}

	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		PullToRefreshListView pullToRefreshView = (PullToRefreshListView) this
				.findViewById(R.id.id_list);
		pullToRefreshView.getRefreshableView().setDividerHeight(
				getResources().getDimensionPixelOffset(R.dimen.dimen_1_dp));
		pullToRefreshView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.notices_divider));
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		View headerView = new View(this);
		headerView.setLayoutParams(lp);
		pullToRefreshView.getRefreshableView().addHeaderView(headerView);
		noticesAdapter = new AdapterNotices(this);
		pullToRefreshView.getRefreshableView().setAdapter(noticesAdapter);
		return pullToRefreshView;
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		// Pulling is allowed only at the bottom end of the list, not at the top.
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_campus_message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.str_sight_love_notice);
		setPresenter(new CampusCleanPresenter());
		addTitleButton(R.id.id_popup_add, this.getString(R.string.clear_up_remind), R.drawable.ic_popup_add, View.VISIBLE);
		addTitleButton(R.id.id_popup_ignore, this.getString(R.string.set_read), R.drawable.ic_set_read, View.VISIBLE);
	}

	@Override
	public void onActionSelected(int resId) {
		switch (resId) {
			case R.id.id_popup_add:
				getPresenter().startCleanAll();
				break;
			case R.id.id_popup_ignore:
				getPresenter().startCleanSelected();
				break;
		}
	}

	@Override
	protected void onStop() {
		// Disables notice type 18 before the base class stops.
		MessageNoticeManager.getInstance().disableTypes(new int[]{18});
		super.onStop();
	}
}
