/*
 * Shows the conversation list as a single-tab page with pull-to-refresh and load-more turned off.
 * getPullToRefreshBase builds the list and its AdapterConversations and installs a
 * NotifyListPresenter. Data arrives as cursors through swapCursor. The adapter observes
 * MessageNoticeManager only between onStart and onStop. onDestroy closes the cursor the adapter
 * still holds. The tab, title-menu and page-lifecycle callbacks mostly do nothing because there is
 * only one view mode and one tab.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.listener.AppListListener;
import com.teltano.loochadroid.campuscloud.appui.view.photo.OnPageScrollChangeListener;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ConversationsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.NotifyListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ConversationsView;
import com.teltano.loochadroid.campuscloud.mvp.view.PageLifecycle;
import com.teltano.loochadroid.campuscloud.task.LoadConversationsTask;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.ui.adapter.AdapterConversations;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.ui.view.TitleMenu;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

public class ConversationsControl extends PullToRefreshLayout<ConversationsPresenter<ConversationsView>, ListView> implements AppListListener, ConversationsView, PageLifecycle {

    private PullToRefreshListView listView;
    private AdapterConversations adapter;
    private String[] tabTitles;

    public ConversationsControl(Context context) {
        super(context);
        // Paging is switched off for both construction paths.
        setLoadMoreEnabled(false);
    }

    public ConversationsControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoadMoreEnabled(false);
    }

    @Override
    public void onRefresh() {
        // Refreshing hands a new LoadConversationsTask to LoochaExecutor's normal executor instead
        // of loading here.
        LoochaExecutor.getNormal().execute(new LoadConversationsTask());
    }

    /** The main page's list shows every category, so it has one mode only. */
    @Override
    public void setViewMode(int viewMode) {
    }

    /**
     * With a single tab, tab selection and page refresh have nothing to switch.
     */
    @Override
    public void selectTab(int index) {

    }

    @Override
    public void swapCursor(Cursor cursor, boolean resetSchoolMate) {
        // Each new cursor goes to changeCursor. Whatever the adapter holds last is closed in
        // onDestroy.
        adapter.changeCursor(cursor);
    }

    @Override
    public void refreshPage(int position) {

    }

    @Override
    public void onPageEnter() {

    }

    @Override
    public void onPageLeave() {

    }

    @Override
    public void onPageDestroy() {

    }

    @Override
    public SparseArray<int[]> getNoticeTypeMap() {
        // Maps the single tab, index 0, to one notice type.
        SparseArray<int[]> typeMap = new SparseArray<>();
        typeMap.put(0, new int[]{14});
        return typeMap;
    }

    @Override
    public String getPageName() {
        return "P_10_1";
    }

    @Override
    public CharSequence[] getTabTitles() {
        // Built once on first use and reused.
        if (tabTitles == null) {
            tabTitles = new String[]{AppContext.getInstance().getString(R.string.str_campus_waterfall_item_pms_label)};
        }
        return tabTitles;
    }

    @Override
    public void setTitleMenu(TitleMenu titleMenu) {

    }

    @Override
    public boolean onPopItemClick(int position) {
        return false;
    }

    @Override
    public int getPopItemIndex(int position) {
        return 0;
    }

    @Override
    public TitleType getTitleType() {
        return TitleType.TITLE;
    }

    @Override
    public void setBackground(int resourceId) {
        // The argument is applied directly as an ARGB colour value, not looked up as a resource.
        listView.setBackgroundColor(resourceId);
    }

    @Override
    public void setOnPageScrollChangeListener(OnPageScrollChangeListener l) {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_conversation;
    }

    @Override
    protected PullToRefreshBase<ListView> getPullToRefreshBase() {
        listView = (PullToRefreshListView) findViewById(R.id.id_loocha_base_list);
        adapter = new AdapterConversations(getContext());
        // A zero-height header is added before setAdapter, which older Android releases require.
        // ListView counts header views in its item positions, so list positions run one ahead of
        // adapter positions.
        View headView = new View(getContext());
        headView.setLayoutParams(new AbsListView.LayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 0)));
        listView.getRefreshableView().addHeaderView(headView);
        listView.setAdapter(adapter);
        // No dividers and a transparent selector leave row separation and pressed states to the
        // row layouts.
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setSelector(com.teltano.loochadroid.R.drawable.transparent);
        setPresenter(new NotifyListPresenter());
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // Pull gestures are disabled, so refreshing only happens when onRefresh is invoked
        // directly.
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    public void onPause() {
        // Page-leave runs before the base pause and page-enter after the base resume, so page
        // hooks always see the base class active.
        onPageLeave();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageEnter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with the unregistration in onStop, so the adapter gets notices
        // only while the control is started.
        MessageNoticeManager.getInstance().registerObserver(adapter);
    }

    @Override
    public void onStop() {
        MessageNoticeManager.getInstance().unregisterObserver(adapter);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Closes the adapter's last cursor if it is still open. The guards cover an adapter or
        // cursor that was never set.
        if (adapter != null && adapter.getCursor() != null && !adapter.getCursor().isClosed()) {
            adapter.getCursor().close();
        }
        super.onDestroy();
    }
}
