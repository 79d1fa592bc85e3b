/*
 * Shows a game score leaderboard as a pull-to-refresh list with two tabs, all users and friends.
 * The radio tab bar passes the chosen tab index to the presenter, and the presenter later hands a
 * cursor to setListCursor, which swaps it into the adapter. On every bind the adapter reads the
 * presenter's current tab index to decide how to read the row, so the cursor in place must match
 * the active tab. Rank text comes from the cursor position, and clicks on a row's avatar area are
 * passed on to that row's avatar view.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheGameRank;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.GameScoreChartsView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GameChartsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.TabListPresenter;
import com.teltano.loochadroid.ui.adapter.CacheElementCursorAdapter;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TimeUtil;

public class ActGameScoreChartsCluster extends ActSlidingPullToRefreshListView<GameChartsPresenter<GameScoreChartsView>, ListView> implements RadioGroup.OnCheckedChangeListener,GameScoreChartsView {
   private ScoreChartsAdapter chartsAdapter;
    private PullToRefreshListView listView;

    @Override
    public void setListCursor(Cursor c, boolean isRefresh) {
        // isRefresh is ignored: a pull-down and a pull-up both replace the whole cursor, so each
        // cursor must hold the full list to show.
        chartsAdapter.changeCursor(c);
    }

    @Override
    public String getPageId() {
        return "P_23_2";
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        // The tab listener is attached here, before any tab change, so every later switch reaches
        // onCheckedChanged and then the presenter.
        RadioGroup mTabBar = (RadioGroup) findViewById(R.id.tab_bar);
        mTabBar.setOnCheckedChangeListener(this);
        listView = (PullToRefreshListView)findViewById(R.id.id_list);
        listView.getRefreshableView().setDividerHeight(0);
        View v = new View(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        // An empty header view sits at list position 0. List positions are therefore one ahead of
        // cursor positions, but ranks and dividers in bindView use only the cursor position.
        listView.getRefreshableView().addHeaderView(v);
        // The adapter starts with a null cursor, so the list stays empty until the presenter calls
        // setListCursor.
        chartsAdapter = new ScoreChartsAdapter(this, R.layout.layout_score_charts_item, null);
        listView.getRefreshableView().setAdapter(chartsAdapter);
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // BOTH enables both pulling down from the top and pulling up from the bottom of the list.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_score_charts;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab index 1 means all users and 2 means friends, matching the two branches in bindView.
        // Any other checked id is ignored and leaves the index unchanged.
        switch (checkedId) {
            case R.id.id_all_charts: {
                StatisticsAgentUtil.onEvent(this, "E_23_2_1");
                getPresenter().setTabIndex(1);
                break;
            }
            case R.id.id_friend_charts: {
                StatisticsAgentUtil.onEvent(this, "E_23_2_2");
                getPresenter().setTabIndex(2);
                break;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TabListPresenter holds the tab index that onCheckedChanged sets and bindView reads, and
        // it collects the avatar sub-presenters added in newView.
        setPresenter(new TabListPresenter());
        setTitleText(getString(R.string.str_mine_plus_ranking));
    }


    @Override
    protected void onDestroy() {
        // The null check covers the case where createRefreshView never built the adapter. Passing
        // null drops the adapter's current cursor when the screen is destroyed.
        if (chartsAdapter != null)
            chartsAdapter.changeCursor(null);
        super.onDestroy();
    }
    class ScoreChartsAdapter extends CacheElementCursorAdapter implements View.OnClickListener {

        public ScoreChartsAdapter(Context context, int layout, Cursor c) {
            // The layout argument is ignored, and the row layout is always the score item layout.
            super(context, R.layout.layout_score_charts_item, c);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The holder was stored as the view's tag in newView, which runs before any bind of
            // that view.
            ScoreViewHolder holder = (ScoreViewHolder) view.getTag();
            ScoreRowData data = new ScoreRowData();
            // Tab 1 rows are read from named columns. Tab 2 rows are parsed through CacheGameRank.
            // With any other index, every field keeps its default of null or 0.
            if(ActGameScoreChartsCluster.this.getPresenter().getTabIndex() == 1){
                data.userId = cursor.getString(cursor.getColumnIndex("_user_id"));
                data.avatar = cursor.getString(cursor.getColumnIndex("_avatar"));
                data.name = cursor.getString(cursor.getColumnIndex("_name"));
                data.gender = cursor.getString(cursor.getColumnIndex("_gender"));
                data.birthdayYears = TimeUtil.getAge(cursor.getString(cursor.getColumnIndex("_birthday")));
                data.schoolName = cursor.getString(cursor.getColumnIndex("_school_name"));
                data.praiseSum = cursor.getString(cursor.getColumnIndex("_praise_sum"));
                // The rank is 1-based from the cursor position, for example position 0 gives "1"
                // and position 9 gives "10".
                data.rankText = String.valueOf(cursor.getPosition() + 1);
            }else if(ActGameScoreChartsCluster.this.getPresenter().getTabIndex() == 2){
                CacheGameRank cacheGameRank = new CacheGameRank();
                cacheGameRank.fromCursor(cursor);
                data.userId = String.valueOf(cacheGameRank.userEntity.id);
                data.avatar = cacheGameRank.userEntity.avatar;
                data.name = cacheGameRank.userEntity.name;
                data.gender = String.valueOf(cacheGameRank.gender);
                data.birthdayYears = TimeUtil.getAge(cacheGameRank.birthday);
                data.schoolName = cacheGameRank.school;
                data.praiseSum = String.valueOf(cacheGameRank.score);
                data.rankText = String.valueOf(cursor.getPosition() + 1);
            }

            CacheUser cache = new CacheUser(data.userId, data.name, data.avatar);

            holder.avatarView.setCacheUser(cache);
            // The avatar view is stored on the clickable container, so the one shared onClick can
            // find the right row's avatar without a listener per row.
            holder.avatarItem.setTag(R.id.id_avatar_1, holder.avatarView);
            holder.avatarItem.setOnClickListener(this);

            holder.nameView.setText(cache.getDisplayName());
            CampusHelper.setVerifyName(holder.nameView, cache.getUserId());
            holder.schoolView.setText(data.schoolName);
            holder.scoreView.setText(data.praiseSum);
            holder.rankNumber.setText(data.rankText);
            // Only the exact string "1" shows the boy icon. Any other value, including null, shows
            // the girl icon.
            if ("1".equals(data.gender)) {
                holder.sexView.setImageResource(R.drawable.ic_boy_blue);
            } else {
                holder.sexView.setImageResource(R.drawable.ic_girl_red);
            }
            // Ages of 0 or less clear the text. Clearing is needed because a recycled row may
            // still show an earlier age.
            if (data.birthdayYears > 0) {
                holder.ageView.setText(ActGameScoreChartsCluster.this.getString(R.string.age_year, data.birthdayYears));
            } else {
                holder.ageView.setText("");
            }
            int position = cursor.getPosition();

            // The divider is hidden only on the last row, for example position 4 of 5 rows. The
            // else branch shows it again on recycled views.
            if(position == cursor.getCount() - 1){
                holder.dividerView.setVisibility(View.GONE);
            }else if(position != cursor.getCount() - 1){
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            //设置排行的颜色
            if(position<3){
                // Cursor positions 0 to 2, which are ranks 1 to 3, are shown in red; all later
                // ranks are black.
                holder.rankNumber.setTextColor(holder.rankNumber.getResources().getColor(R.color.score_charts_red));
            }else{
                holder.rankNumber.setTextColor(holder.rankNumber.getResources().getColor(R.color.black));
            }

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The parent class inflates the row. The holder is built only when the view has no tag
            // yet, so each inflated view looks up its children once.
            View view = super.newView(context, cursor, parent);
            ScoreViewHolder holder = (ScoreViewHolder) view.getTag();
            if (holder == null) {
                holder = new ScoreViewHolder();
                holder.avatarItem = (RelativeLayout) view.findViewById(R.id.id_avatar_item);
                holder.avatarView = UserAvatarView.fromView(view);
                holder.rankNumber = (TextView) view.findViewById(R.id.id_rank_number);
                holder.nameView = (TextView) view.findViewById(R.id.id_name);
                holder.sexView = (ImageView) view.findViewById(R.id.id_sex);
                holder.ageView = (TextView) view.findViewById(R.id.id_age);
                holder.schoolView = (TextView) view.findViewById(R.id.id_school_name);
                holder.scoreView = (TextView) view.findViewById(R.id.id_total_scores);
                holder.dividerView = (ImageView) view.findViewById(R.id.id_divide_line);
                // Each new row's avatar presenter is registered as a sub-presenter of the screen's
                // presenter.
                ActGameScoreChartsCluster.this.getPresenter().addSubPresenter(holder.avatarView.getPresenter());
                view.setTag(holder);
            }
            return view;
        }

        /**
         * Caches the child views of one row so bindView does not repeat findViewById calls.
         */
        class ScoreViewHolder {
            RelativeLayout avatarItem;
            UserAvatarView avatarView;

            TextView rankNumber;
            TextView nameView;
            ImageView sexView;
            TextView ageView;
            TextView schoolView;
            TextView scoreView;
            ImageView dividerView;

        }

        /**
         * Gives a single shape to the two tab formats, so the binding code after the branch is
         * shared by both tabs.
         */
        class ScoreRowData {
            String userId;
            String avatar;
            String name;
            String gender;
            int birthdayYears;
            String schoolName;
            String praiseSum;
            String rankText;

        }

        @Override
        public void onClick(View view) {
            // After logging the event, the click is passed on to the stored avatar view's own
            // click handling.
            StatisticsAgentUtil.onEvent(mContext,"E_23_1_7");
            UserAvatarView avatarView = (UserAvatarView) view.getTag(R.id.id_avatar_1);
            avatarView.performClick();

        }
    }
}
