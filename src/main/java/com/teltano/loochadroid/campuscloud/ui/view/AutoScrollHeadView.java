/*
 * Shows a short list of themes as a header inside a pull-to-refresh list, and the list scrolls by
 * itself one row every five seconds. A ThemeListPresenter fills the adapter through setResultData.
 * With more than three themes the adapter reports an endless count and wraps positions, so the
 * list can keep scrolling. A Handler message drives the timer, which onResume starts and onPause
 * stops. A finger on the list holds back the scrolling, and a drag past the paging slop restarts
 * the cycle once the list settles, while method a keeps the outer list from taking touches that
 * land on this header.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ThemeListPresenterBase;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ThemeListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ThemeListView;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoScrollHeadView extends BaseLayout<ThemeListPresenterBase<ThemeListView>> implements
        View.OnTouchListener, AbsListView.OnScrollListener,PullToRefreshBase.BlockPullToRefreshBaseListener, ThemeListView {
    ListView listView;
    ThemeAdapter adapter;

    /**
     * Message 1 is the only one handled, and each run schedules the next before it scrolls.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Removing before re-posting collapses any extra pending messages into one
                    // five-second cycle, for example when setAutoScroll(true) has been called
                    // twice.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000 * 5);
                    if (!touching) {
                        // With three or fewer rows the adapter does not loop them, so nothing
                        // moves then.
                        if (listView.getCount() > 3) {
                            View firstView = listView.getChildAt(0);
                            if (firstView != null) {
                                // Treats each row as 61dp tall. The first child's top is zero or
                                // negative when that row is partly scrolled off, so the sum is the
                                // distance that brings the next row's top to the list's top.
                                // Example: a top of -20 px, 61dp = 122 px at density 2 and a 2 px
                                // divider give 104 px, scrolled over two seconds.
                                int height = firstView.getTop()
                                        + ConvertUtil.convertDpToPixel(61)
                                        + listView.getDividerHeight();
                                listView.smoothScrollBy(height, 2000);
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Paging touch slop from the app context; a drag must exceed it for the release to restart the
     * timer.
     */
    private int touchSlop;
    boolean touching;
    private float downY;
    private float moveDistance;
    private boolean pendingScroll = false;

    public AutoScrollHeadView(Context context) {
        super(context);
        init();
    }

    public AutoScrollHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScrollHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.auto_scroll_list_head_view, this);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(AppContext
                .getInstance()));
        listView = (ListView) findViewById(R.id.id_auto_scroll_list);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnScrollListener(this);
        listView.setOnTouchListener(this);
        adapter = new ThemeAdapter(getContext());
        listView.setAdapter(adapter);
        setPresenter(new ThemeListPresenter());
    }

    public void setAutoScroll(boolean auto) {
        if (auto) {
            handler.sendEmptyMessageDelayed(1, 1000 * 5);
        } else {
            handler.removeMessages(1);
        }
    }

    @Override
    public boolean a(PullToRefreshBase parent, MotionEvent event) {

        // top and bottom are this header's edges in the parent's coordinates, and the event's y is
        // tested against them, so only touches inside the header's vertical span are claimed.
        int top = getTop();
        int bottom = getTop() + getMeasuredHeight();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (top <= event.getY() && bottom >= event.getY()) {
                    // Both the pull-to-refresh parent and its inner list are told not to
                    // intercept, so a vertical drag reaches this header's own list instead of
                    // pulling or scrolling the outer one.
                    parent.requestDisallowInterceptTouchEvent(true);
                    ListView pl = (ListView) parent.getRefreshableView();
                    pl.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released on up or cancel wherever the touch ended, so the outer list gets later
                // touches back.
                parent.requestDisallowInterceptTouchEvent(false);
                ListView pl = (ListView) parent.getRefreshableView();
                pl.requestDisallowInterceptTouchEvent(false);
                break;

        }
        // Returns false, leaving the event to normal dispatch.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPause() {
        super.onPause();
        setAutoScroll(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setAutoScroll(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs once the list comes to rest after a touch has released it. A drag past the slop
        // sends message 1 at once, which scrolls one step and restarts the five-second cycle. A
        // smaller drag leaves pendingScroll set and sends nothing.
        if (scrollState == SCROLL_STATE_IDLE && pendingScroll) {
            if (moveDistance > touchSlop) {
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                pendingScroll = false;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // While touching is set, the timer skips its scroll step but keeps rescheduling
                // itself.
                touching = true;
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                pendingScroll = true;
                moveDistance = Math.abs(event.getY() - downY);
                break;
        }
        // Returns false so the list still scrolls and clicks rows as usual.
        return false;
    }

    @Override
    public void setResultData(List<CacheTheme> data) {
        adapter.setThemes(data);
    }

    class ThemeAdapter extends BaseAdapter implements View.OnClickListener {

        private List<CacheTheme> themes;
        private Context context;
        private int themeCount;

        public ThemeAdapter(Context context) {
            this.context = context;
            themes = new ArrayList<CacheTheme>();
        }

        /**
         * A null or empty result is ignored and the current themes stay. Otherwise the passed list
         * itself is adopted and its size is cached in themeCount.
         */
        public void setThemes(List<CacheTheme> themes) {
            if (themes == null || themes.size() == 0) {
                return;
            }
            this.themes.clear();
            this.themes = themes;
            themeCount = themes.size();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // More than three themes gives an effectively endless list, and getItem wraps it.
            // Example: with 5 themes, position 12 shows theme 12 % 5 = 2.
            if (themeCount > 3) {
                return Integer.MAX_VALUE;
            } else {
                return themeCount;
            }
        }

        @Override
        public Object getItem(int position) {
            return themes.get(position % themeCount);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThemeViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_topic_item, null);
                holder = new ThemeViewHolder();
                holder.rootView = convertView;
                holder.titleView = (TextView) convertView.findViewById(R.id.id_title);
                holder.tagView = (TextView) convertView.findViewById(R.id.id_theme_top_tag);
                holder.contentView = (TextView) convertView.findViewById(R.id.id_content);
                holder.photoView = (LoadableImageView) convertView.findViewById(R.id.id_photo);
                holder.rootView.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ThemeViewHolder) convertView.getTag();
            }
            CacheTheme theme = (CacheTheme) getItem(position);
            holder.titleView.setText(TextSpanUtil.toSpannable(theme.title, context,true));
            if (!TextUtils.isEmpty(theme.image)) {
                holder.photoView.setVisibility(View.VISIBLE);
                holder.photoView.load(theme.image);
            } else {
                holder.photoView.setVisibility(View.GONE);
            }

            holder.tagView.setText(theme.tagName);
            String time = TimeUtil.formatTime(context, theme.getTime(), false);
            String view = context.getString(R.string.topic_visit_count, theme.getClick());
            // Builds " | time | visits", shown next to the tag, which has its own view.
            StringBuffer buffer = new StringBuffer();
            buffer.append(" | ");
            buffer.append(time);
            buffer.append(" | ");
            buffer.append(view);
            holder.contentView.setText(buffer.toString());
            // The theme is stored on the row, so onClick reads the theme currently bound even
            // after the row is reused for another position.
            holder.rootView.setTag(R.id.cache_element, theme);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Records the click for statistics before handing the theme to the presenter.
            StatisticManager.getInstance().recordClick(AutoScrollHeadView.this);
            CacheTheme theme = (CacheTheme) v.getTag(R.id.cache_element);
            getPresenter().onThemeClick(theme);
        }

        class ThemeViewHolder {
            View rootView;
            TextView titleView;
            TextView tagView;
            TextView contentView;
            LoadableImageView photoView;
        }
    }
}
