/*
 * Lists recently registered users in a pull-to-refresh list, with a one-icon gender filter in the
 * title bar. The presenter chooses the display type and delivers users through showUsers. It also
 * sets the filter, which applyGender shows as an icon. Tapping the icon flips the gender, tells
 * the presenter and redraws the icon.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshListView;
import com.teltano.loochadroid.campuscloud.mvp.view.NearbyUserView2;
import com.teltano.loochadroid.campuscloud.mvp.presenter.NearbyUserPresenter2;
import com.teltano.loochadroid.campuscloud.ui.adapter.SearchFriendCommonAdapter;
import com.teltano.loochadroid.model.server.UserNearBy;

import java.util.ArrayList;
import java.util.List;

public class ActNewestRegister extends ActSlidingPullToRefreshListView<NearbyUserPresenter2<NearbyUserView2>,ListView> implements NearbyUserView2{

    private PullToRefreshListView listView;
    private SearchFriendCommonAdapter adapter;

    /**
     * Gender code, 1 or 2, defaulting to 2; applyGender and onActionSelected keep it in step with
     * the title icon.
     */
    private int gender = 2;

    @Override
    public List<UserNearBy> getNearbyUsers() {
        // the loop walks the freshly created list, so the result is always empty
        List<UserNearBy> results = new ArrayList<UserNearBy>();
        for(UserNearBy bean : results) {
            results.add(bean);
        }
        return results;
    }

    @Override
    public void showUsers(List<UserNearBy> result, boolean append) {
        // The display type is read from the presenter on every delivery, before the data and the
        // append flag go to the adapter.
        adapter.setDisplayType(getPresenter().getDisplayType());
        adapter.setData(result,append);
    }

    @Override
    public void applyGender(int gender) {
        // Old buttons are cleared first so only one gender icon shows. Gender 1 shows the man
        // icon, 2 shows the woman icon, and any other value shows none.
        clearTitleButtons();
        this.gender = gender;
        if (gender == 1) {
            addTitleButton(R.id.id_gender_man, "", R.drawable.ic_pop_gender_man, 0);
        } else if(gender == 2) {
            addTitleButton(R.id.id_gender_woman, "", R.drawable.ic_pop_gender_woman, 0);
        }
    }

    @Override
    public void onActionSelected(int actionId) {
       // Each tap switches to the other gender: the man icon sets 2 and shows the woman icon, and
       // the woman icon sets 1 and shows the man icon. The presenter gets the new gender before
       // the icon is redrawn.
       switch (actionId) {
           case R.id.id_gender_man:
               gender = 2;
               getPresenter().setGender(gender);
               applyGender(gender);
               break;
           case R.id.id_gender_woman:
               gender = 1;
               getPresenter().setGender(gender);
               applyGender(gender);
               break;
       }
    }


    @Override
    public String getPageId() {
        return "P_26_6";
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        listView = (PullToRefreshListView)findViewById(R.id.id_list);
        listView.getRefreshableView().setSelector(R.drawable.transparent);
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.transparent));
        listView.getRefreshableView().setDividerHeight(0);
        // An empty wrap-content view is added as the list header before the adapter is set, as
        // older ListView versions require.
        View view = new View(this);
        view.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.getRefreshableView().addHeaderView(view);
        adapter = new SearchFriendCommonAdapter<UserNearBy>(this);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Only pulling down from the top of the list is enabled.
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_nearby_user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.id_newest);
        // The full class name is needed because the imported NearbyUserPresenter2 from the
        // presenter package has the same simple name.
        setPresenter(new com.teltano.loochadroid.campuscloud.mvp.presenter.impl.NearbyUserPresenter2());
    }
}
