/*
 * Lists an activity's judges on a pull-to-refresh ListView, fed by an ArrayAdapter that
 * createRefreshView builds when the base onCreate wires the list. The presenter fills the list
 * through updateList, which replaces or appends items. Each row's body carries its judge as a tag,
 * so a click hands the view id and the judge to the presenter's handleItemClick. With
 * PULL_FROM_START, the base class never loads more from the last item, so the list only refreshes.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ActivityJudgeListContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ActivityJudgeListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.JudgeListView;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeInfo;
import java.util.List;

/**
 * All the judges of a campus activity ("activity_id"), on a pull-to-refresh list; a tap on a
 * judge opens the judge's page (or, on oneself, one's own comments).
 */
public class ActTemplateAllJudge extends ActSlidingPullToRefreshListView<ActivityJudgeListContract<JudgeListView>, ListView> implements JudgeListView, View.OnClickListener {
    /**
     * Created in createRefreshView during the base onCreate, before the presenter is set, so it
     * exists before any updateList.
     */
    private ArrayAdapter<ActivityJudgeInfo> adapter;

    @Override
    public void updateList(List<ActivityJudgeInfo> infos, boolean append) {
        if (!append) {
            // A non-append update clears first; an append keeps what is there and adds after it.
            adapter.clear();
        }
        adapter.addAll(infos);
        dismissDataLoadingView();
    }

    @Override
    public void onClick(View v) {
        // The tag is the judge set on the row body in getView, and the id is the body's view id.
        getPresenter().handleItemClick(v.getId(), v.getTag(R.id.id_key));
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        PullToRefreshListView listViewComponent = (PullToRefreshListView) findViewById(R.id.id_list);
        adapter = new ArrayAdapter<ActivityJudgeInfo>(this, R.layout.layout_template_all_area_judge_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Rows are inflated only when there is no recycled view to reuse.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_template_all_area_judge_item, null);
                }
                ActivityJudgeInfo info = getItem(position);
                ((TextView) convertView.findViewById(R.id.id_name)).setText(info.name);
                ((TextView) convertView.findViewById(R.id.id_count)).setText(info.job);
                View body = convertView.findViewById(R.id.id_item_body);
                // The tag and listener are set on every bind, so a recycled row carries its
                // current judge.
                body.setTag(R.id.id_key, info);
                body.setOnClickListener(ActTemplateAllJudge.this);
                return convertView;
            }
        };
        listViewComponent.getRefreshableView().setAdapter(adapter);
        return listViewComponent;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_all_judges;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate builds the list and adapter first; the presenter is set only afterwards.
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.activity_all_judges));
        setPresenter(new ActivityJudgeListPresenter());
    }
}
