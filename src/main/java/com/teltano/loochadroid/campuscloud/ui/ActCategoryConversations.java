/*
 * Lists conversations for one category, using a sliding list screen with pull-to-refresh turned
 * off. onCreate sets a ConversationsPresenterImpl and starts it. The presenter then drives the
 * screen through the ConversationsView callbacks: setViewMode passes the category to
 * AdapterConversations, and swapCursor hands it new rows. The presenter's view mode also selects
 * the statistics page id and decides whether a result for request code 70 closes the screen.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshListView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ConversationsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ConversationsPresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.ConversationsView;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.adapter.AdapterConversations;

public class ActCategoryConversations extends ActSlidingPullToRefreshListView<ConversationsPresenter<ConversationsView>, ListView> implements ConversationsView {
    private PullToRefreshListView listView;
    private AdapterConversations adapter;

    /**
     * 统计id
     */
    @Override
    public String getPageId() {
        // Mode 7 maps to "P_10_3" and mode 10 to "P_10_5"; every other mode uses the parent's id.
        int mode = getPresenter().getViewMode();
        if (mode == 7) {
            return "P_10_3";
        } else if (mode == 10) {
            return "P_10_5";
        }
        return super.getPageId();
    }

    @Override
    public void setViewMode(int viewMode) {
        // The adapter is null until createRefreshView has run, so a mode set earlier is dropped.
        if (adapter != null)
            adapter.setCurrentCategory(viewMode);
    }

    @Override
    public void swapCursor(Cursor data, boolean clearItems) {
        // Replaces the adapter's cursor with the presenter's data; clearItems is not consulted.
        adapter.changeCursor(data);
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        listView = (PullToRefreshListView) findViewById(R.id.id_loocha_base_list);
        adapter = new AdapterConversations(this);
        // A zero-height header view is added ahead of the conversation rows.
        View head = new View(this);
        head.setLayoutParams(new AbsListView.LayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 0)));
        listView.getRefreshableView().addHeaderView(head);
        listView.setAdapter(adapter);
        // Divider height is set to 0, so rows are not separated by list dividers.
        listView.getRefreshableView().setDividerHeight(0);
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_conversation;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 70 is handled here and never passed to super. In mode 7, if the returned
        // "friendUserId" now has an alias in FriendProcessor, the screen closes.
        if (requestCode == 70) {
            if (getPresenter().getViewMode() == 7 && data != null) {
                String userId = data.getStringExtra("friendUserId");
                if (userId != null) {
                    boolean isFriend = ProcessorFactory.getProcessor(FriendProcessor.class).hasAlias(userId);
                    if (isFriend) {
                        finish();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                // The title from the Intent is used only when it is non-empty; otherwise the
                // default title stays.
                setTitleText(title);
            }
        }
        // The presenter must be set before startPresenter, because getPageId and onActivityResult
        // read its view mode.
        setPresenter(new ConversationsPresenterImpl());
        startPresenter();
    }
}
