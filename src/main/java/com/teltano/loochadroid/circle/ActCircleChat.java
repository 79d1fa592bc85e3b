/*
 * A group chat screen. It binds a message cursor to a list that stacks from the bottom, and loads
 * older messages when the user pulls from the top. Its main job is deciding when the list should
 * follow new rows to the end and when it should keep the user's place. The answer depends on
 * `pendingRefresh`, on whether the last row is visible, on the soft keyboard, on sends and on the
 * editor's panels. `onScroll` records the scroll numbers that `showUnreadCount` and
 * `scrollToMessage` use to show the unread-jump button and to move to a message. The send editor's
 * presenter is attached as a sub-presenter of the chat presenter.
 */
package com.teltano.loochadroid.circle;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.circle.adapter.CircleMessageAdapter;
import com.teltano.loochadroid.circle.presenter.CirclePresenter;
import com.teltano.loochadroid.circle.presenter.CircleChatPresenter;
import com.teltano.loochadroid.circle.presenter.CircleSendEditorPresenter;
import com.teltano.loochadroid.circle.view.CircleChatView;
import com.teltano.loochadroid.circle.view.imp.CircleSendEditorView;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.TouchUtils;
import com.teltano.mvp.presenter.EditorPresenter;
import com.teltano.mvp.view.CommentView2;

public class ActCircleChat extends ActCirclePullToRefreshBase<CirclePresenter<CircleChatView>, ListView>
        implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, CircleChatView, EditorPresenter.PresenterListener, CommentView2.OnPanelShowListener {
    private PullToRefreshListView listView;
    private CircleMessageAdapter chatAdapter;
    private CircleSendEditorView sendEditor;
    private LoadableImageView avatarView;
    private TextView bannerText;
    private TextView countView;
    /**
     * A one-shot flag: the first time the keyboard opens, the adapter is refreshed so the list
     * jumps to the end. Later keyboard openings only set the transcript mode.
     */
    boolean autoScroll = true;
    /**
     * Set by `markLoadingMore` and cleared by the next non-null `showMessages`. It makes that
     * update follow the list to the end.
     */
    protected boolean pendingRefresh = false;
    private ImageView moreButton;
    private ViewGroup bannerLayout;
    /**
     * Copied from `onScroll`. These values are 0 until the first scroll callback.
     */
    private int visibleCount, totalCount, firstVisible;
    private TextView jumpButton;
    private int unreadCount;
    /**
     * Once the jump button is tapped, this stays true for the life of the screen. From then on
     * `showUnreadCount` and `onScroll` leave the button alone.
     */
    boolean jumpDismissed;

    /**
     * This must run after the chat presenter is set, because it adds the editor's presenter to it
     * as a sub-presenter.
     */
    protected CircleSendEditorView initSendEditor(View container) {
        sendEditor = (CircleSendEditorView) container.findViewById(R.id.send_editor);
        sendEditor.setPresenter(new CircleSendEditorPresenter());
        sendEditor.setOnEditTextTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touching the input moves the list to always-scroll and refreshes it, so the
                // newest message stays in view. Returning false lets the text field still receive
                // the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    if (chatAdapter != null) {
                        chatAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        });
        sendEditor.getPresenter().setPresenterListener(this);
        getPresenter().addSubPresenter(sendEditor.getPresenter());
        return sendEditor;
    }

    @Override
    public void showMessages(Cursor data, boolean reset) {
        if (data != null) {
            int cCount = data.getCount();
            int adapterCount = chatAdapter.getCount();
            int lastVisible = listView.getRefreshableView().getLastVisiblePosition();
            lastVisible = lastVisible + 1;
            if (pendingRefresh || adapterCount == lastVisible) {
                listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                chatAdapter.changeCursorAndReset(data, true);
            } else {
                listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                int pos = listView.getRefreshableView().getFirstVisiblePosition();
                // Any change in row count is taken as rows added before the first visible row.
                // With 30 old rows, 40 new rows and first visible position 5, the selection moves
                // to 15 at the same top offset.
                int inc = cCount - adapterCount;
                boolean set = false;
                int newTop = -1;
                if (cCount != adapterCount) {
                    long firstVisibleId = chatAdapter.getItemId(pos);
                    View firstVisibleChild;
                    // The position is corrected only when the new cursor's `_id` at that position
                    // differs from the adapter's, which shows that rows shifted there, and when a
                    // child view exists to read the offset from.
                    if (data.moveToPosition(pos) && data.getLong(data.getColumnIndexOrThrow("_id")) != firstVisibleId && (firstVisibleChild = listView.getRefreshableView().getChildAt(0)) != null) {
                        newTop = firstVisibleChild.getTop();
                        set = true;
                    }
                }
                // The top offset must be read before the cursor is swapped, because the swap lays
                // out the children again.
                chatAdapter.changeCursorAndReset(data, false);
                if (set) {
                    listView.getRefreshableView().setSelectionFromTop(pos + inc, newTop);
                }
            }
            pendingRefresh = false;
        } else {
            // A null cursor is passed through with a reset and leaves `pendingRefresh` unchanged.
            chatAdapter.changeCursorAndReset(data, true);
        }
    }

    @Override
    public void insertText(String text) {
        sendEditor.getPresenter().setTargetId(text);
    }

    @Override
    public void showBanner(String avatar, String banner, int bannerUnreadCount, String type) {
        // If both the avatar and the banner are empty, a placeholder text is shown and the avatar
        // is hidden. If only one is present, the other is simply hidden or left as it is.
        if (TextUtils.isEmpty(avatar) && TextUtils.isEmpty(banner)) {
            avatarView.setVisibility(View.GONE);
            bannerText.setText(R.string.str_circle_banner_none);
        } else {
            if (!TextUtils.isEmpty(avatar)) {
                avatarView.load(avatar);
                avatarView.setVisibility(View.VISIBLE);
            } else {
                avatarView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(banner)) {
                banner = banner.trim();
                if (banner.endsWith("\n")) {
                    banner = banner.substring(0, banner.length() - 2);
                }
            }
            bannerText.setText(banner);
        }


        // The unread badge appears only for a count above zero.
        if (bannerUnreadCount > 0) {
            countView.setText(String.valueOf(bannerUnreadCount));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
        // The adapter allows deletion only when the type string equals the decimal text of
        // `Integer.MAX_VALUE` or of 116; every other value, null included, turns deletion off.
        if (TextUtils.equals(type, String.valueOf(Integer.MAX_VALUE)) || TextUtils.equals(type, String.valueOf(116))) {
            chatAdapter.setAllowDelete(true);
        } else {
            chatAdapter.setAllowDelete(false);
        }
    }

    @Override
    public void showUnreadCount(int count) {
        if (jumpDismissed) {
            return;
        }
        this.unreadCount = count;
        // The button appears only when there are more unread messages than visible rows and more
        // than one row is visible. With 8 rows visible, a count of 12 shows it and a count of 5
        // hides it. The count is stored either way for `onScroll`.
        if (count > visibleCount && count > 0 && visibleCount > 1) {
            jumpButton.setVisibility(View.VISIBLE);
            jumpButton.setText(getString(R.string.str_unread_count, count));
        } else {
            jumpButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged(String text) {
        setHeadTitle(text);
        sendEditor.getPresenter().setTargetName(text);
    }

    @Override
    public void onItemSelected(int resId) {
        // Of the popup items, only `R.id.id_jump` is acted on here.
        if (resId == R.id.id_jump) {
            getPresenter().openCircleDetail(resId);
        }
    }

    @Override
    public void scrollToMessage(final int index) {
        // If the index lies beyond the loaded rows, or the list is already at its top, the list
        // scrolls to the top. After 1000 ms it then asks the presenter to load older messages,
        // with `pendingRefresh` set.
        if (index >= totalCount || firstVisible == 0) {
            listView.getRefreshableView().smoothScrollToPosition(0);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPresenter().setRefreshPending(true);
                    getPresenter().refreshData();
                }
            }, 1000);
        } else {
            // The index counts back from the newest row. With 50 rows, index 9 gives position 40.
            // The same scroll is issued again after 1000 ms.
            listView.getRefreshableView().smoothScrollToPosition(totalCount - index - 1);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.getRefreshableView().smoothScrollToPosition(totalCount - index - 1);
                }
            }, 1000);
        }
    }

    @Override
    public String getPageId() {
        return "P_35_3";
    }

    @Override
    public void onClick(View v) {
        // Tapping the jump button hides it for good. Every click, the jump button included, is
        // also forwarded to the presenter by view id.
        if (v.getId() == R.id.id_jump) {
            jumpDismissed = true;
            jumpButton.setVisibility(View.GONE);
        }
        getPresenter().onViewClicked(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFooter(false);
        // The presenter must exist before `initSendEditor` below, which adds a sub-presenter to
        // it.
        setPresenter(new CircleChatPresenter());
        avatarView = (LoadableImageView) findViewById(R.id.id_avatar);
        bannerText = (TextView) findViewById(R.id.id_text);
        ViewStub stub = (ViewStub) findViewById(R.id.id_send_editor);
        // The layout is set on the stub before it is inflated, because inflating replaces the stub
        // with that layout.
        stub.setLayoutResource(R.layout.layout_circle_chat_send_editor);
        View container = stub.inflate();
        sendEditor = initSendEditor(container);
        sendEditor.setOnPanelShowListener(this);
        moreButton = (ImageView) findViewById(R.id.id_more);
        countView = (TextView) findViewById(R.id.id_count);
        bannerLayout = (ViewGroup) findViewById(R.id.id_banner);
        countView.setVisibility(View.GONE);
        jumpButton = (TextView) findViewById(R.id.id_jump);
        countView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        bannerLayout.setOnClickListener(this);
        jumpButton.setOnClickListener(this);
        body.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // This runs on every layout pass. The root height minus the body height is
                // compared against a fixed 250 px threshold.
                int heightDiff = body.getRootView().getHeight() - body.getHeight();
                if (heightDiff > 250) { //软键盘出现
                    listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    if (autoScroll) {
                        autoScroll = false;
                        if (chatAdapter != null) {
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        // The popup item shares `R.id.id_jump` with the jump button. It arrives through
        // `onItemSelected`, while the button arrives through `onClick`.
        addPopupMenuItem(R.id.id_jump, null, R.drawable.ic_circle_group, 0);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleCount = visibleItemCount;
        this.totalCount = totalItemCount;
        this.firstVisible = firstVisibleItem;
        if (!jumpDismissed) {
            // The jump button is hidden once the oldest unread row reaches the top. With 60 rows
            // and 10 unread, that happens at first visible position 50.
            if ((totalItemCount > unreadCount) && (firstVisibleItem == (totalItemCount - unreadCount))) {
                jumpButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter listens to music playback state only between `onStart` and `onStop`, and
        // only if a `MusicService` instance exists at that moment.
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().addStateListener(chatAdapter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().removeStateListener(chatAdapter);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ListView list = listView.getRefreshableView();
            int childCount = list.getChildCount();
            boolean ignore = false;
            for (int i = 0; i < childCount; i++) {
                View item = list.getChildAt(i);
                View child = item.findViewById(R.id.id_item_group);
                // The touch y is shifted by the header and status bar heights before hit-testing
                // it against each row's `id_item_group` view.
                int y = (int) event.getY() + headLayout.getHeight() + PreferenceUtil.getStatusBarHeight(this);
                if (!ignore && TouchUtils.isPointInView(child, (int) event.getX(), y)) {
                    ignore = true;
                    break;
                }
            }
            // a touch outside every message item closes the editor
            if (!ignore) {
                sendEditor.hideKeyboard();
                sendEditor.hidePanels();
            }
        }
        // Returning false leaves the touch to the list, so scrolling still works.
        return false;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    @Override
    protected PullToRefreshBase<ListView> ensureDataLoadingView() {
        PullToRefreshListView refreshListView = (PullToRefreshListView) findViewById(R.id.list);
        // Stacking from the bottom keeps a short chat against the editor. Normal transcript mode
        // scrolls to the end only when the last row is already visible.
        refreshListView.getRefreshableView().setStackFromBottom(true);
        refreshListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        refreshListView.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_load_more), PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnPullToRefreshBaseOnTouchListener(this);
        listView = refreshListView;
        this.chatAdapter = new CircleMessageAdapter(this, listView);
        ListView mListView = refreshListView.getRefreshableView();
        mListView.setAdapter(chatAdapter);
        mListView.setOnScrollListener(this);
        return refreshListView;
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.layout_circle_chat;
    }

    @Override
    public void markLoadingMore() {
        // This makes the next `showMessages` follow to the end instead of keeping the current
        // position.
        pendingRefresh = true;
    }

    @Override
    public void onMessageSent() {
        // After a send, the list switches to always-scroll and is refreshed so the new message
        // comes into view. Nothing happens before the list exists.
        if (listView != null) {
            listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    /** The editor opened a panel: the chat follows to its end, as after a send. */
    @Override
    public void onPanelShow() {
        onMessageSent();
    }

    /**
     * Runs the delayed scroll and refresh steps in `scrollToMessage` on the main thread. As a
     * field initializer, it is ready before `onCreate`.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
}
