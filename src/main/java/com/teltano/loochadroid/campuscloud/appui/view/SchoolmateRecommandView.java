/*
 * Shows recommended schoolmate posts in a pull-to-refresh list, with an optional headline row
 * above them that the presenter can show, fill or remove. getPullToRefreshBase creates the
 * SchoolmatePresenter, the list adapter and the header row, and binds the header's subviews into
 * an ItemViews holder. The presenter then drives the view through the MVP callbacks. setCursor
 * feeds the list, setHeadViewData attaches and fills or detaches the header, and showNewsCount
 * shows a short-lived tip. Taps on header parts read the CacheSpeakMessage stored on the tapped
 * view and hand it to the presenter. onStart and onStop register and unregister the adapter with
 * MusicService.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.SchoolmateRecommandMvpView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SchoolmateRecommandPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SchoolmatePresenter;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.adapter.AdapterRecommendInfo;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.TextSpanUtil;

public class SchoolmateRecommandView extends PullToRefreshLayout<SchoolmateRecommandPresenter<SchoolmateRecommandMvpView>, ListView> implements View.OnClickListener, SchoolmateRecommandMvpView {

    /**
     * Inflated once in getPullToRefreshBase and reused; headerShown records whether it is
     * currently attached to the list, so it is added or removed only once.
     */
    View headerView;
    boolean headerShown = false;
    public PullToRefreshListView refreshListView;
    private TextView newsTipView;
    private ListView contentList;
    private AdapterRecommendInfo adapter;
    /**
     * Milliseconds, used as the postDelayed delay for hiding the tip.
     */
    private final static int NEW_NEWS_TIP_SHOW_DURATION = 1000;
    /**
     * Bound to the main looper so hideTipRunnable touches newsTipView on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            newsTipView.setVisibility(GONE);
        }
    };

    /**
     * Caches the header row's subviews so setHeadViewData can fill them without repeated
     * findViewById calls.
     */
    static class ItemViews {
        public ViewGroup headLayout;
        public View itemLayout;
        public LoadableImageView avatarView;
        public TextView tagView;
        public TextView titleView;
        public TextView msgView;
        public TextView timeView;
        public TextView loveCountView;
        public TextView commentCountView;
        public TextView readCountView;
        public LoadableImageView imageView;
    }

    private ItemViews itemViews;

    public SchoolmateRecommandView(Context context) {
        super(context);
    }

    public SchoolmateRecommandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SchoolmateRecommandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * itemViews must already exist; getPullToRefreshBase creates it just before calling this. The
     * item layout starts GONE and becomes visible only when setHeadViewData gets data.
     */
    private void bindHeaderViews(View headerView) {
        itemViews.avatarView = (LoadableImageView) headerView.findViewById(R.id.id_avatar);
        itemViews.tagView = (TextView) headerView.findViewById(R.id.id_tag);
        itemViews.tagView.setClickable(true);
        itemViews.tagView.setOnClickListener(this);
        itemViews.titleView = (TextView) headerView.findViewById(R.id.id_schoolmate_title);
        itemViews.msgView = (TextView) headerView.findViewById(R.id.id_schoolmate_msg);
        itemViews.timeView = (TextView) headerView.findViewById(R.id.id_time);
        itemViews.loveCountView = (TextView) headerView.findViewById(R.id.id_schoolmate_love_count);
        itemViews.commentCountView = (TextView) headerView.findViewById(R.id.id_schoolmate_comment_count);
        itemViews.readCountView = (TextView) headerView.findViewById(R.id.id_schoolmate_read_count);
        itemViews.imageView = (LoadableImageView) headerView.findViewById(R.id.id_img_1);
        itemViews.headLayout = (ViewGroup) headerView.findViewById(R.id.id_head_layout);
        itemViews.headLayout.setOnClickListener(this);
        itemViews.itemLayout = headerView.findViewById(R.id.id_schoolmate_item_layout);
        itemViews.itemLayout.setVisibility(GONE);
    }

    @Override
    public void showNewsCount(int count, String tips_full) {
        // A non-null tips_full wins; otherwise the count is formatted into
        // str_schoolmate_news_count.
        if (tips_full != null) {
            this.newsTipView.setText(tips_full);
        } else {
            this.newsTipView.setText(getResources().getString(R.string.str_schoolmate_news_count, count));
        }
        this.newsTipView.setVisibility(VISIBLE);
        // The hide runs on the main thread 1000 ms after this call.
        mainHandler.postDelayed(hideTipRunnable, NEW_NEWS_TIP_SHOW_DURATION);
    }


    @Override
    public void setCursor(Cursor cursor, boolean newCursor) {
        // The view ignores newCursor and hands every cursor straight to the adapter.
        this.adapter.changeCursor(cursor);
    }

    @Override
    public boolean isParentVisible() {
        // Checks only the immediate parent's visibility and returns false while this view is
        // detached.
        if (getParent() != null) {
            if (((ViewGroup) getParent()).getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    public AdapterRecommendInfo getAdapter() {
        return this.adapter;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_schoolmate_recommand;
    }

    @Override
    protected PullToRefreshBase<ListView> getPullToRefreshBase() {
        // The presenter is created before the adapter so it can be passed to the adapter as its
        // item listener.
        refreshListView = (PullToRefreshListView) findViewById(R.id.id_list);
        SchoolmatePresenter presenter = new SchoolmatePresenter();
        this.setPresenter(presenter);
        contentList = refreshListView.getRefreshableView();
        newsTipView = (TextView) findViewById(R.id.id_schoolmate_news_tip);
        adapter = new AdapterRecommendInfo(getContext());
        adapter.setListener(presenter);
        adapter.setShowTags(true);
        // Inflated with no parent; it is attached to the list only later, by setHeadViewData.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_campus_headlines, null);
        headerView.setOnClickListener(this);
        itemViews = new ItemViews();
        bindHeaderViews(headerView);
        // CampusHelper installs the adapter on the list; setHeadViewData uses the same call to
        // detach and reattach it.
        CampusHelper.setRecommendAdapter(getContext(), contentList, adapter);
        refreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Image loads tagged with this context pause during a fling and resume on any
                // other scroll state.
                if (i == SCROLL_STATE_FLING)
                    Picasso.getInstance().pauseTag(getContext());
                else
                    Picasso.getInstance().resumeTag(getContext());

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

            }
        });
        return refreshListView;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // BOTH lets the list be pulled from its start as well as its end.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    public void onClick(View view) {
        // The data item comes from the view's R.id.cache_element tag, so views with no tag do
        // nothing. The presenter is cast to ItemActionListener, and the cast throws if it does not
        // implement that interface.
        CacheSpeakMessage info = (CacheSpeakMessage) view.getTag(R.id.cache_element);
        if (info != null) {
            switch (view.getId()) {
                case R.id.id_head_layout:
                case R.id.id_schoolmate_item_layout:
                    ((AdapterRecommendInfo.ItemActionListener) getPresenter()).jumpToDetail(info);
                    break;
                case R.id.id_avatar:
                    ((AdapterRecommendInfo.ItemActionListener) getPresenter()).jumpToUserProfile(info);
                    break;
                case R.id.id_tag:
                    ((AdapterRecommendInfo.ItemActionListener) getPresenter()).jumpToHead(info);
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter listens to MusicService state only between onStart and onStop; both steps
        // are skipped when no service instance exists.
        MusicService instance = MusicService.getInstance();
        if (instance != null)
            instance.addStateListener(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        MusicService instance = MusicService.getInstance();
        if (instance != null)
            instance.removeStateListener(adapter);
    }

    @Override
    public void setHeadViewData(CacheSpeakMessage headViewData) {
        // A null item removes the header if it is attached and clears the flag, so a later
        // non-null call adds it again.
        if (headViewData == null) {
            if (headerShown) {
                refreshListView.getRefreshableView().removeHeaderView(headerView);
            }
            headerShown = false;
            return;
        }


        // The adapter is detached while the header view is added, then set again.
        if (!headerShown) {
            CampusHelper.setRecommendAdapter(getContext(), contentList, null);
            refreshListView.getRefreshableView().addHeaderView(headerView);
            CampusHelper.setRecommendAdapter(getContext(), contentList, adapter);
        }

        // Later calls with new data only refill the header and do not touch the adapter.
        headerShown = true;

        itemViews.itemLayout.setVisibility(VISIBLE);
        if (headViewData.getTag() != null) {
            itemViews.tagView.setVisibility(VISIBLE);
            itemViews.tagView.setText(headViewData.getTag());
        } else {
            itemViews.tagView.setVisibility(GONE);
        }
        // The same message is stored on the tag view, the head layout and the whole header, so
        // onClick finds it whichever of these is tapped.
        itemViews.tagView.setTag(R.id.cache_element, headViewData);
        itemViews.headLayout.setTag(R.id.cache_element, headViewData);
        headerView.setTag(R.id.cache_element, headViewData);
        SpannableString spanString;
        String msg = headViewData.getTitle();
        String text = headViewData.getMessage();
        // For types 2 and 3, a non-empty title replaces the message as the shown text. Example:
        // type 2 with title "A" and message "B" shows "A"; type 1 shows "B".
        if ((headViewData.getType() == 2 || headViewData.getType() == 3) && !TextUtils.isEmpty(msg)) {
            text = msg;
        }
        // The text is turned into a spannable before display, and the view is hidden when there is
        // nothing to show.
        if (!TextUtils.isEmpty(text)) {
            spanString = TextSpanUtil.toSpannable(text, getContext(), true);
            itemViews.msgView.setText(spanString);
            itemViews.msgView.setVisibility(VISIBLE);
        } else {
            itemViews.msgView.setVisibility(GONE);
        }


        // The counts are boxed, so null is tested first, which keeps the == 0 unboxing from
        // throwing. Null or zero shows blank; 5 shows "5".
        if (headViewData.getLoveCount() == null || headViewData.getLoveCount() == 0) {
            itemViews.loveCountView.setText("");
        } else {
            itemViews.loveCountView.setText(String.valueOf(headViewData.getLoveCount()));
        }
        if (headViewData.getCommentCount() == null || headViewData.getCommentCount() == 0) {
            itemViews.commentCountView.setText("");
        } else {
            itemViews.commentCountView.setText(String.valueOf(headViewData.getCommentCount()));
        }
        if (headViewData.getReadCount() == null || headViewData.getReadCount() == 0) {
            itemViews.readCountView.setText("");
        } else {
            itemViews.readCountView.setText(String.valueOf(headViewData.getReadCount()));
        }
        // The time field shows the status value converted with String.valueOf.
        itemViews.timeView.setText(String.valueOf(headViewData.getStatus()));
        itemViews.imageView.load(headViewData.getBigImgUrl());
        itemViews.titleView.setText(headViewData.getTitle());


    }
}
