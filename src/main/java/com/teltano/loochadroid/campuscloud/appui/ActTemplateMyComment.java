/*
 * Shows one pull-to-refresh list that two radio tabs switch between two datasets, with a review
 * adapter and a judge adapter. Both adapters are created together with the list. judgeMode decides
 * which adapter is attached and which one receives rows in updateList. Switching mode tells the
 * presenter to change mode and refresh. Row clicks become presenter item actions, built from the
 * view id and the object tagged on the view.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.photo.ItemClickCallback;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ListPresenter2;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ActivityReviewListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.JudgeListView2;
import com.teltano.loochadroid.campuscloud.ui.adapter.ActivityReviewAdapter;
import com.teltano.loochadroid.campuscloud.ui.adapter.JudgeListAdapter;

import java.util.List;

public class ActTemplateMyComment extends ActSlidingPullToRefreshListView<ListPresenter2<JudgeListView2>, ListView> implements ItemClickCallback, JudgeListView2 {
    private ActivityReviewAdapter commentAdapter;
    private JudgeListAdapter judgeAdapter;
    private ListView listView;
    /**
     * False means the review adapter, true the judge adapter. It must match the adapter attached
     * to listView so that updateList fills the visible one.
     */
    private boolean judgeMode;
    /**
     * Hides the loading view, then hands the rows to the adapter of the current mode; needUpdate
     * is passed through unchanged.
     */
    @Override
    public void updateList(final List dataList, final boolean needUpdate) {
        dismissDataLoadingView();
        if(!judgeMode){
            commentAdapter.updateData(dataList, needUpdate);
        } else{
            judgeAdapter.updateData(dataList, needUpdate);
        }

    }
    @Override
    public void onItemAction(int whichOne, Object wrapperData) {
        getPresenter().handleItemAction(whichOne, wrapperData);
    }
    /**
     * The row data is read from the view's R.id.id_key tag, so a view without that tag sends null
     * as the data.
     */
    @Override
    public void onItemClick(View v) {
        onItemAction(v.getId(), v.getTag(R.id.id_key));
    }
    /**
     * The mode and adapter are switched before the presenter is told, so rows arriving after
     * refreshData land in the adapter that is now attached.
     */
    public void setJudgeMode(boolean value){
        judgeMode = value;
        listView.setAdapter(judgeMode ? judgeAdapter : commentAdapter);
        getPresenter().switchJudgeMode(value);
        getPresenter().refreshData();
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        PullToRefreshListView listViewComponent = (PullToRefreshListView) findViewById(R.id.id_list);
        listViewComponent.getRefreshableView().setDividerHeight(0);
        commentAdapter = new ActivityReviewAdapter(ActTemplateMyComment.this, this);
        judgeAdapter = new JudgeListAdapter(ActTemplateMyComment.this,this);
        listView = listViewComponent.getRefreshableView();
        listView.setAdapter(commentAdapter);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.id_tab_layout);
        radioGroup.setVisibility(View.VISIBLE);
        RadioButton modeRadio = (RadioButton) findViewById(R.id.id_tab_radio1);
        // Tab 1 is checked before the listener is added, so this first selection does not call
        // setJudgeMode. The screen therefore starts in review mode, matching commentAdapter.
        modeRadio.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.id_tab_radio1){
                    setJudgeMode(false);
                } else if(checkedId == R.id.id_tab_radio2){
                    setJudgeMode(true);
                }
            }
        });
        return listViewComponent;
    }

    /**
     * A refresh can only be started by pulling from the end of the list, not from the top.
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
        setTitleText(getString(R.string.my_comment));
        // The default title is replaced when a non-empty "title" extra is passed.
        if (getIntent() != null) {
            String title = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            }
        }
        setPresenter(new ActivityReviewListPresenter());
    }
}
