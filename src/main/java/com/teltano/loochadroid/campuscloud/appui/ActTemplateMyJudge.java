/*
 * Lists judge comments in a pull-to-refresh list backed by a single JudgeCommentAdapter. Rows
 * arrive through updateList. Item actions raised by the adapter go to the presenter, while plain
 * row clicks are ignored.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.photo.ItemClickCallback;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ListPresenter2;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ActivityJudgeListPresenter2;
import com.teltano.loochadroid.campuscloud.mvp.view.JudgeListView2;
import com.teltano.loochadroid.campuscloud.ui.adapter.JudgeCommentAdapter;

import java.util.List;

public class ActTemplateMyJudge extends ActSlidingPullToRefreshListView<ListPresenter2<JudgeListView2>,ListView> implements ItemClickCallback,JudgeListView2{
	private JudgeCommentAdapter adapter;

	/**
	 * The loading view stays up while the presenter still reports loading; the rows are handed to
	 * the adapter either way.
	 */
	@Override
	public void updateList(final List dataList, final boolean needUpdate) {
		if(!getPresenter().isLoading()){
			dismissDataLoadingView();
		}
		adapter.updateData(dataList, needUpdate);
	}
	/**
	 * Left empty, so rows act only through onItemAction.
	 */
	@Override
	public void onItemClick(View v) {
	}
	@Override
	public void onItemAction(int whichOne, Object wrapperData) {
		getPresenter().handleItemAction(whichOne, wrapperData);
	}
	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		PullToRefreshListView listViewComponent = (PullToRefreshListView)findViewById(R.id.id_list);
		listViewComponent.getRefreshableView().setDividerHeight(0);
		adapter = new JudgeCommentAdapter(ActTemplateMyJudge.this,this);
		listViewComponent.getRefreshableView().setAdapter(adapter);
		return listViewComponent;
	}
	/**
	 * A refresh can only be started by pulling from the end of the list.
	 */
	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.layout_all_judges;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.informationdetail));
		setPresenter(new ActivityJudgeListPresenter2());
	}
}
