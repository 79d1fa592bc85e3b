/*
 * Pull-to-refresh list of nearby users that acts as the view side of a presenter. When
 * getPullToRefreshBase builds the list, it creates the adapter and a NearbyUserPresenter. The view
 * then forwards searches and search-type changes to that presenter and receives results in
 * showNearbyUsers. A search requested before the presenter exists is held in pendingSearch and
 * replayed once the presenter is created. Taps on two buttons are relayed to a
 * LittleFriendClickListener.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.NearbyFriendPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.NearbyFriendPresenter.SearchType;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.NearbyUserPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.NearbyFriendView;
import com.teltano.loochadroid.campuscloud.ui.adapter.SearchFriendCommonAdapter;
import com.teltano.loochadroid.drawing.Resettable;
import com.teltano.loochadroid.model.server.UserNearBy;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.location.GeoLocation;

import java.util.List;

@FeatureFlags(enabled = true)
public class LittleFriendView extends PullToRefreshLayout<NearbyFriendPresenter<NearbyFriendView>, ListView> implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, NearbyFriendView {

    PullToRefreshListView listView;
    private SearchFriendCommonAdapter adapter;
    private LittleFriendClickListener clickListener;
    /**
     * Only setType writes this field. Choosing a type through onCheckedChanged updates the
     * presenter but not this field, so getType returns the last value passed to setType.
     */
    private NearbyFriendPresenter.SearchType searchType;

    public LittleFriendView(Context context) {
        super(context);
        // Both constructors turn the scroll-to-top button off.
        setNeedScrollToTop(false);
    }

    public LittleFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNeedScrollToTop(false);
    }

    /**
     * Holds the latest location searched before a presenter exists; later calls overwrite it.
     */
    private GeoLocation pendingSearch;

    public void search(GeoLocation location) {
        // With a presenter the search runs at once with true. Otherwise it waits for
        // getPullToRefreshBase, which replays it with false.
        if (getPresenter() != null) {
            getPresenter().search(location, true);
        } else {
            pendingSearch = location;
        }
    }

    public void onNearbyLoaded(List<UserNearBy> messages, boolean hasMore) {
    }

    /**
     * Copies the presenter's current search type into the adapter before replacing its data, then
     * ends the refresh indicator. It relies on the adapter and presenter already created in
     * getPullToRefreshBase.
     */
    @Override
    public void showNearbyUsers(List<UserNearBy> messages, boolean hasMore) {
        LogUtil2.log("LittleFriendView", "NOT NewGroupNearbyControl . setMessageNearbyResultData ", messages.size());
        adapter.setSearchType(getPresenter().getSearchType());
        adapter.setData(messages, hasMore);
        onRefreshComplete();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_little_friend;
    }

    /**
     * Besides returning the list, this sets up the view: a light grey background, no row selector
     * or divider, the adapter and the presenter.
     */
    @Override
    protected PullToRefreshBase<ListView> getPullToRefreshBase() {
        setBackgroundColor(Color.parseColor("#efefef"));
        listView = (PullToRefreshListView) findViewById(R.id.id_vertical_sliding_front);
        listView.getRefreshableView().setSelector(R.drawable.transparent);
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.transparent));
        listView.getRefreshableView().setDividerHeight(0);
        adapter = new SearchFriendCommonAdapter(getContext());
        listView.setAdapter(adapter);
        setPresenter(new NearbyUserPresenter());
        // Replays a search queued by search() and clears it so it runs only once.
        if (pendingSearch != null) {
            getPresenter().search(pendingSearch, false);
            pendingSearch = null;
        }
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    public SearchType getType() {
        return searchType;
    }

    /**
     * Maps the two radio buttons to search types; any other id is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.id_nearest:
                getPresenter().setSearchType(SearchType.NEAREST);
                break;
            case R.id.id_newest:
                getPresenter().setSearchType(SearchType.NEWEST);
                break;
        }
    }

    /**
     * Relays taps on the sign and pickup buttons; with no listener set, the tap is dropped.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_nearby_sign){
            if (clickListener != null){
                clickListener.onSignClick();
            }
        }else  if (v.getId() == R.id.id_nearby_group_pickup){
            if (clickListener != null){
                clickListener.onPickupClick();
            }
        }
    }

    @Override
    public void setInvalidateListener(Resettable invalidateListener) {
        // Stores into a field inherited from the base class.
        this.invalidateListener = invalidateListener;
    }

    public interface LittleFriendClickListener {

        void onSignClick();

        void onPickupClick();
    }

    public void setLittleFriendClickListener(LittleFriendClickListener listener) {
        clickListener = listener;
    }

    /**
     * Needs the presenter to exist, since getPresenter() is used without a null check.
     */
    public void setType(NearbyFriendPresenter.SearchType type) {
        getPresenter().setSearchType(type);
        this.searchType = type;
    }
}
