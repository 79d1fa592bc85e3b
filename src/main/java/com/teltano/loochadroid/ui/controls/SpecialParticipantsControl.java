/*
 * Lists the participants of one activity in a pull-to-refresh list, with a search box as its
 * header and an alphabet side bar on the right. Typing in the search box calls onSearch, which
 * stores the keyword and restarts the query. clearSelectionArgs then passes activityId and the
 * keyword to the provider behind the special-participants query URI, and the rows go to a lazily
 * created AdapterSpecialParticipants. Without a prior setActivityId call, the first query argument
 * is null.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.ui.adapter.AdapterSpecialParticipants;
import com.teltano.loochadroid.ui.adapter.LoadContentAdapter;
import com.teltano.loochadroid.ui.controls.panel.SearchPanelListener;
import com.teltano.loochadroid.ui.widget.SideBar;

public class SpecialParticipantsControl extends AbstractControlPullToRefresh implements SearchPanelListener {

    private String activityId;
    protected AutoSearchWithAdd searchView;
    private AdapterSpecialParticipants participantsAdapter;
    private String searchKeyword = "";
    private SideBar sideBar;

    public SpecialParticipantsControl(Context context) {
        super(context);
    }

    public SpecialParticipantsControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateContent(Context context) {
        // The side bar gets a fixed id of 1 and a width of 45 pixels. It is added before the
        // superclass content so the list can later be placed left of it by that id.
        sideBar = new SideBar(getContext());
        sideBar.setId(1);
        RelativeLayout.LayoutParams layoutParamssb = new RelativeLayout.LayoutParams(45, LayoutParams.MATCH_PARENT);
        layoutParamssb.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(sideBar, layoutParamssb);
        super.inflateContent(context);
        // Binding and layout changes come after super.inflateContent, since they use
        // getListView(), pullListView and the adapter.
        sideBar.bindListView(getListView(), participantsAdapter);
        getListView().setVerticalScrollBarEnabled(false);
        getListView().setScrollbarFadingEnabled(false);
        getListView().setHeaderDividersEnabled(false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)pullListView.getLayoutParams();
        if(layoutParams != null){
            layoutParams.addRule(RelativeLayout.LEFT_OF,sideBar.getId());
        }
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.theme_dimen_page_margin);
        // Padding goes on the left and top only; the right edge meets the side bar.
        getListView().setPadding(margin,margin,0,0);
    }

    @Override
    public void onSearch(String pattern) {
        searchKeyword = pattern;
        startQuery();
    }

    @Override
    public View getHeadView() {
        // Built once. Registering this control as listener routes search input to onSearch, and
        // the add button is hidden.
        if (searchView == null) {
            searchView = new AutoSearchWithAdd(getContext());
            searchView.setSearchPanelListener(this);
            searchView.setSearchHint(com.teltano.loochadroid.campuscloud.R.string.hint_search_contact_list);
            searchView.setAddVisibility(View.GONE);
        }
        return searchView;
    }

    @Override
    public void clearSelectionArgs() {
        // Argument order matters: the activity id comes first and the keyword second, and the
        // keyword stays empty until the first search.
        selectionArgs.clear();
        selectionArgs.add(activityId);
        selectionArgs.add(searchKeyword);
    }

    @Override
    public Uri getAsyncQueryUri() {
        return ProviderUris.SPECIAL_PARTICIPANTS_QUERY_URI;
    }

    @Override
    protected Uri getAsyncUpdateUri() {
        return ProviderUris.SPECIAL_PARTICIPANTS_UPDATE_URI;
    }

    @Override
    public int getAsyncQueryToken() {
        // Query and update use distinct tokens, so their results can be told apart.
        return 3452;
    }

    @Override
    protected int getAsyncUpdateToken() {
        return 3453;
    }

    @Override
    public LoadContentAdapter getLoadContentAdapter() {
        if (participantsAdapter == null)
            participantsAdapter = new AdapterSpecialParticipants(getContext());
        return participantsAdapter;
    }

    @Override
    protected PullToRefreshBase.Mode getMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    public void setActivityId(String id) {
        activityId = id;
    }

    public void updateAdapterState(boolean showChecked,boolean choice){
        // Does nothing until getLoadContentAdapter has created the adapter; setActivityGroupId
        // behaves the same way.
        if(participantsAdapter!=null){
            participantsAdapter.setVoteOptions(showChecked, choice);
        }
    }

    @Override
    protected boolean showEmptyView() {
        return false;
    }

    @Override
    protected Drawable getDividerDrawable() {
        return getContext().getResources().getDrawable(R.drawable.sc_space_message_divider);
    }

    @Override
    protected int getDividerHeight() {
        return 2;
    }

    public void setActivityGroupId(String id){
        if(participantsAdapter != null){
            participantsAdapter.setSpaceOwnerId(id);
        }
    }

    @Override
    protected int getEmptyString() {
        return com.teltano.loochadroid.campuscloud.R.string.empty;
    }
}
