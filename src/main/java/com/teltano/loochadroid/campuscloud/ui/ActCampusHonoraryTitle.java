/*
 * Shows the signed-in student's profile above a grid of honorary-title commodities split into
 * three tabs. createRefreshView wires the tab strip, profile views and grid adapter, and fills the
 * profile once. onCreate then installs a CommodityListPresenter as listener for both the grid
 * adapter and the tabs and selects the first tab, so both adapters must already exist when
 * super.onCreate returns. The presenter supplies items through addItems and asks for a redraw
 * through refreshList, which also reloads the profile from CampusSettings.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.liu.hz.view.HorizontalTabView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheGoodsItem;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshBase;
import com.teltano.loochadroid.campuscloud.mvp.view.HonoraryTitleView;
import com.teltano.loochadroid.campuscloud.mvp.view.ListDataView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CommodityPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CommodityListPresenter;
import com.teltano.loochadroid.ui.adapter.AdapterCommodityNew;
import com.teltano.loochadroid.ui.adapter.TextTabAdapter;
import com.teltano.loochadroid.ui.controls.LevelView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusHelper;

import java.util.ArrayList;
import java.util.List;

public class ActCampusHonoraryTitle extends ActSlidingPullToRefreshBase<CommodityPresenter<ListDataView<List<CacheGoodsItem>>>, GridView> implements ListDataView<List<CacheGoodsItem>> {

    HorizontalTabView tabView;
    TextTabAdapter<HonoraryTitleView.TabItem> tabAdapter;
    LevelView levelView;
    ImageView sexView;
    LoadableImageView avatarView;
    TextView nameView;
    TextView titleView;
    TextView creditView;
    AdapterCommodityNew<CacheGoodsItem> commodityAdapter;

    /**
     * Gender 1 shows the boy icon and 2 the girl icon; any other value makes the icon INVISIBLE,
     * so it still takes up its space.
     */
    private void updateSexIcon(int gender) {
        sexView.setVisibility(View.VISIBLE);
        if (1 == gender) {
            sexView.setImageResource(R.drawable.ic_boy_blue);
        } else if (2 == gender) {
            sexView.setImageResource(R.drawable.ic_girl_red);
        } else {
            sexView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void addItems(List<CacheGoodsItem> items, boolean more) {
        // A first page (more false) clears the grid before adding; later pages append.
        if (!more) {
            commodityAdapter.clear();
        }
        commodityAdapter.addAll(items);
    }

    @Override
    public void refreshList() {
        refreshProfile();
        if (commodityAdapter != null) {
            commodityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected PullToRefreshBase<GridView> createRefreshView() {
        PullToRefreshGridView gridView = (PullToRefreshGridView) findViewById(R.id.id_grid);
        tabView = (HorizontalTabView) findViewById(R.id.id_tab_area);
        // Three per window fits the three tabs below in a single view.
        tabView.setMaxCountOneWindow(3);
        tabAdapter = new TextTabAdapter<>(this);
        List<HonoraryTitleView.TabItem> tabItems = new ArrayList<>();
        // Tab ids 0, 1 and 2 are the free, normal and special titles, in display order.
        tabItems.add(new HonoraryTitleView.TabItem(0, getString(R.string.free_h_t)));
        tabItems.add(new HonoraryTitleView.TabItem(1, getString(R.string.normal_h_t)));
        tabItems.add(new HonoraryTitleView.TabItem(2, getString(R.string.special_h_t)));
        tabAdapter.addAll(tabItems);
        tabView.setAdapter(tabAdapter);

        avatarView = (LoadableImageView) findViewById(R.id.id_loocha_item_avatar);
        nameView = (TextView) findViewById(R.id.id_loocha_item_name);
        sexView = (ImageView) findViewById(R.id.id_loocha_item_sex);
        levelView = (LevelView) findViewById(R.id.id_campus_level_view);
        titleView = (TextView) findViewById(R.id.id_campus_title);
        creditView = (TextView) findViewById(R.id.id_campus_credit);

        commodityAdapter = new AdapterCommodityNew<>(this);
        gridView.setAdapter(commodityAdapter);
        refreshProfile();
        return gridView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Only pulling from the end of the grid is enabled.
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_honorary_title_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.WhiteBgTheme);
        setTitleRes(R.string.title_mgr);
        CommodityListPresenter presenter = new CommodityListPresenter();
        setPresenter(presenter);
        commodityAdapter.setListener(presenter);
        tabAdapter.setOnTabSelectedListener(presenter);
        // Selecting the tab after the presenter is registered as tab listener lets any callback
        // from that selection reach it.
        tabAdapter.selectTab(0);
    }

    protected void refreshProfile() {
        CacheStudent student = CampusSettings.getSelfStudent();
        // With no stored self student, the profile views keep their previous contents.
        if (student != null) {
            String avatar = student.avatar;
            String name = student.name;
            // Admin campus accounts show the launcher icon and the admin user's name instead of
            // the student's own.
            if (LoochaCookie.isAdminCampus(student.user_id)) {
                avatarView.setImageResource(R.drawable.ic_launcher);
                name = LoochaCookie.getAdminUser().name;
            } else {
                avatarView.load(avatar);
            }
            nameView.setText(name);
            CampusHelper.setVerifyName(nameView, student.user_id);
            updateSexIcon(student.gender);
            levelView.setLevel(student.getLevel());
            // An empty title leaves the previous text in place instead of clearing it.
            if (!TextUtils.isEmpty(student.honorary_title)) {
                titleView.setText(student.honorary_title);
            }
            // The credit sum is shown as a plain number, for example 1200 as "1200".
            creditView.setText(String.valueOf(student.getCredit_sum()));
        }
    }
}
