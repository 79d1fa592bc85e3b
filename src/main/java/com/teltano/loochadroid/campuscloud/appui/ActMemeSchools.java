/*
 * Lets the user pick a school from search results and returns the choice to the caller. Text typed
 * in the search box reaches onSearch, which asks the presenter to search. The presenter delivers
 * results through showNews, either replacing the list or adding to it. Tapping a school name sets
 * RESULT_OK with the school's id and name and closes the activity.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SchoolListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SchoolNewsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SchoolListView;
import com.teltano.loochadroid.campuscloud.ui.control.AutoSearchText;
import com.teltano.loochadroid.model.server.campus.SchoolNew;
import com.teltano.loochadroid.ui.controls.panel.SearchPanelListener;

import java.util.ArrayList;
import java.util.List;

public class ActMemeSchools extends ActSlidingPullToRefreshListView<SchoolListPresenter<SchoolListView>, ListView> implements SchoolListView, SearchPanelListener {

    PullToRefreshListView listView;
    SchoolAdapter adapter;
    AutoSearchText searchArea;

    /**
     * Keeps its own list of schools, filled only through appendSchools, and ends the activity with
     * a result when a school name is tapped.
     */
    private class SchoolAdapter extends BaseAdapter implements OnClickListener {

        Context context;
        List<SchoolNew> schools;

        public SchoolAdapter(Context context) {
            this.context = context;
            this.schools = new ArrayList<SchoolNew>();
        }

        /**
         * When append is false the old list is cleared, even if the new list is null or empty.
         */
        public void appendSchools(List<SchoolNew> schools, boolean append) {
            if (!append) {
                this.schools.clear();
            }
            if (schools != null) {
                this.schools.addAll(schools);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return schools.size();
        }

        @Override
        public Object getItem(int position) {
            return schools.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SchoolViewHolder holder;
            // Rows are recycled: a new view and holder are made only when there is no view to
            // reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_meme_school_item, null);
                holder = new SchoolViewHolder();
                holder.schoolInfoView = (TextView) convertView.findViewById(R.id.id_school_info);
                holder.schoolInfoView.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (SchoolViewHolder) convertView.getTag();
            }

            SchoolNew school = (SchoolNew) getItem(position);
            holder.schoolInfoView.setText(school.schoolName);
            // The school is stored on the text view so onClick can read it back.
            holder.schoolInfoView.setTag(R.id.id_cache_data, school);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            SchoolNew schoolNew = (SchoolNew) view.getTag(R.id.id_cache_data);
            if (schoolNew != null) {
                Intent intent = new Intent();
                // The caller reads the choice from the "school_group_id" and "school" extras.
                intent.putExtra("school_group_id", schoolNew.schoolId);
                intent.putExtra("school", schoolNew.schoolName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

        private class SchoolViewHolder {
            TextView schoolInfoView;
        }
    }

    @Override
    public void onSearch(String key) {
        getPresenter().searchNews(key);
    }

    @Override
    public void showNews(List<SchoolNew> schools, boolean append) {
        adapter.appendSchools(schools, append);
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Only pulling from the end of the list is enabled; there is no pull-down gesture at the
        // top.
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.str_meme_school));
        // Unlike the feed screen, onCreate starts no load here; the list stays empty until the
        // presenter or a search fills it.
        setPresenter(new SchoolNewsPresenter());
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        listView = (PullToRefreshListView) findViewById(R.id.id_pull_list_view);
        listView.getRefreshableView().setBackgroundColor(Color.WHITE);
        searchArea = (AutoSearchText) findViewById(R.id.id_search_area);
        // Each search the box reports comes back to this activity through onSearch.
        searchArea.setAutoSearchListener(this);
        adapter = new SchoolAdapter(this);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_meme_schools;
    }
}
