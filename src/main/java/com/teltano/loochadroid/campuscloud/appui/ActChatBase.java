/*
 * Base for chat pages built on ActSlidingPullToRefreshListView. createRefreshView sets up a
 * bottom-stacked message list with the subclass's adapter. onCreate then inflates the editor stub
 * from getLayoutResId, installs createPresenter's result and attaches the editor presenter as its
 * sub-presenter. prepareChatViews runs last, after all of this exists. onNewIntent reuses the page
 * for another chat in a fixed order: swap the intent, resetChatViews, prepareChatViews, then the
 * presenter's refreshData. New messages arrive in onCursorLoaded, which decides on auto-scrolling
 * from the list's position before the cursor changes.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.adapter.BaseChatMessageAdapter;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.mvp.presenter.BasePresenter;
import com.teltano.mvp.presenter.EditorPresenter;

/**
 * A chat page: the messages in a list that stacks from the bottom (pulling down loads older
 * ones) and a send editor under it. Subclasses give the presenter, the editor's layout and
 * presenter, and the message adapter.
 */
public abstract class ActChatBase extends ActSlidingPullToRefreshListView<BasePresenter, ListView> {

    protected PullToRefreshListView chatListView;
    protected BaseChatMessageAdapter adapter;
    protected View editorView;

    /**
     * Called once in onCreate; its result becomes the page presenter that the editor presenter is
     * attached to.
     */
    protected abstract BasePresenter createPresenter();

    /** The presenter of the send editor, or null when the editor brings its own. */
    protected abstract EditorPresenter createEditorPresenter();

    /**
     * Receives the inner ListView, not the pull-to-refresh wrapper; it is called from
     * createRefreshView, before any presenter is set.
     */
    protected abstract BaseChatMessageAdapter createAdapter(ViewGroup listView);

    /** Sets up the views that depend on the chat the intent opens. */
    protected abstract void prepareChatViews();

    /** Clears what prepareChatViews set up, before another chat is opened. */
    protected abstract void resetChatViews();

    /** The body of the page: the message list and the place of the editor. */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_chat_base;
    }

    /** The layout of the send editor; the editor view in it has the id send_editor. */
    protected int getLayoutResId() {
        return R.layout.layout_chat_room_send_editor;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Only the pull from the top is enabled, which is how older messages are asked for.
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        // The id list must exist in the layout from getLayoutId.
        chatListView = (PullToRefreshListView) findViewById(R.id.list);
        ListView listView = chatListView.getRefreshableView();
        // Stacking from the bottom keeps a short conversation next to the editor instead of at the
        // top.
        listView.setStackFromBottom(true);
        // In normal transcript mode the list follows new rows only while its last item is visible.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setDivider(null);
        adapter = createAdapter(listView);
        listView.setAdapter(adapter);
        return chatListView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFooter(false);
        ViewStub editorStub = (ViewStub) findViewById(R.id.id_send_editor);
        // The layout must be set before inflate, and a ViewStub can be inflated only once.
        editorStub.setLayoutResource(getLayoutResId());
        // Subclasses cast editorView, so the editor layout must hold a view with id send_editor.
        editorView = editorStub.inflate().findViewById(R.id.send_editor);
        // The page presenter must be set before the sub-presenter is added to it through
        // getPresenter.
        setPresenter(createPresenter());
        EditorPresenter editorPresenter = createEditorPresenter();
        if (editorPresenter != null) {
            // Only a BaseLayout editor is given the presenter directly; in every case it is also
            // registered as a sub-presenter.
            if (editorView instanceof BaseLayout) {
                ((BaseLayout) editorView).setPresenter(editorPresenter);
            }
            getPresenter().addSubPresenter(editorPresenter);
        }
        // Runs last so that subclasses find the list, the editor and both presenters ready.
        prepareChatViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in prepareChatViews would still return the previous chat's
        // extras.
        setIntent(intent);
        resetChatViews();
        prepareChatViews();
        getPresenter().refreshData();
    }

    /** Shows the messages; at the bottom of the list the view follows the newest one. */
    public void onCursorLoaded(Cursor cursor, boolean load) {
        ListView listView = chatListView.getRefreshableView();
        // Measured before the cursor changes, against the old row count: with 30 rows, a last
        // visible position of 29 gives 30 >= 30, so the list counts as at the bottom; at 25 it
        // does not.
        boolean atBottom = listView.getLastVisiblePosition() + 1 >= adapter.getCount();
        // ALWAYS_SCROLL jumps to the newest row, either because the reader was already at the
        // bottom or because load is set.
        listView.setTranscriptMode(atBottom || load ? ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL : ListView.TRANSCRIPT_MODE_NORMAL);
        adapter.changeCursorAndReset(cursor, load);
        // Ends the pull indicator once the new rows are in place.
        onRefreshCompleted();
    }
}
