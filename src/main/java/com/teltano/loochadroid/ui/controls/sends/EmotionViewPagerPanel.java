/*
 * Shows an emoji picker made of a tab strip and a two-level pager: an outer ViewPager holds one
 * inner pager per tab, and each inner pager pages through grids of local emotions, a common set,
 * or downloaded animated emojis. Tabs and outer pages are appended together only through addPage,
 * so a tab's index equals its page's index, and tab clicks, outer page settling and
 * setEmotionDetails all rely on that. The presenter fills the panel through the EmotionView
 * callbacks and receives selections and add requests back. Taps on grid cells report selections to
 * listeners, long presses show a preview popup that the release closes, and a page-number
 * indicator tracks the inner pager of the current tab.
 */
package com.teltano.loochadroid.ui.controls.sends;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.liu.hz.view.AbsHorizontalListView;
import com.liu.hz.view.HorizontalAdapterView;
import com.liu.hz.view.HorizontalListView;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheEmojisDetail;
import com.teltano.loochadroid.model.FaceObject;
import com.teltano.loochadroid.model.server.Emoji;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.ui.FixedSpeedScroller;
import com.teltano.loochadroid.ui.controls.download.AnimationEmojiLoadableImageView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.ui.view.PagerNumberView;
import com.teltano.loochadroid.ui.view.listener.EmojiSelectListener;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.mvp.presenter.EmotionPresenter;
import com.teltano.mvp.presenter.photo.EmotionPresenterImpl;
import com.teltano.mvp.view.EmotionView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EmotionViewPagerPanel extends BaseLayout<EmotionPresenter<EmotionView>> implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        AbsHorizontalListView.OnScrollListener, HorizontalAdapterView.OnItemClickListener, EmotionView {

    /**
     * Created in initView on the constructing thread; used to post tab and indicator updates so
     * they run after the current pager callback has returned.
     */
    Handler handler;

    /**
     * Outer pager; its pages are the InterceptViewPager instances held by pagerAdapter, one per
     * tab.
     */
    ViewPager mainPager;
    /**
     * Shows the page position of the inner pager of the current tab; updatePagerNumber and the
     * inner pagers' idle callbacks keep it in step.
     */
    PagerNumberView pagerNumber;
    EmotionPagerAdapter pagerAdapter;

    /**
     * The registered observer for notice type 20, which switches the add-emoji icon.
     */
    EmojiNoticeObserver noticeObserver;

    /**
     * Receives taps on animated emoji cells built by EmojiGridAdapter; the Emoji passed is the one
     * stored as the tapped cell's tag.
     */
    public interface AnimationEmojiItemClickListener {
        public void onEmojiClick(Emoji emoji);
    }

    /**
     * 动态表情event回调
     */
    AnimationEmojiItemClickListener animationEmojiListener;

    /**
     * Outer pager adapter whose items are prebuilt inner pagers; instantiateItem only attaches the
     * stored view, so a page keeps its inner position while detached.
     */
    class EmotionPagerAdapter extends PagerAdapter {
        private ArrayList<InterceptViewPager> pages;

        public EmotionPagerAdapter() {
            pages = new ArrayList<InterceptViewPager>();
        }

        /**
         * Keeps pages only up to the first page backed by RemoteEmojiPagerAdapter and drops that
         * page and everything after it, so it relies on remote pages being appended after all
         * local and common ones, as setEmotionDetails does. Example: pages [local, common,
         * remoteA, remoteB] become [local, common].
         */
        public void removeRemotePages() {
            ArrayList<InterceptViewPager> tmpList = new ArrayList<InterceptViewPager>();
            for (InterceptViewPager page : pages) {
                if (page.getAdapter() instanceof RemoteEmojiPagerAdapter)
                    break;
                tmpList.add(page);
            }
            pages = tmpList;
            notifyDataSetChanged();
        }

        /**
         * Jumps the inner pager at index back to its first page without animation; index must be
         * within pages or get throws.
         */
        public void resetPage(int index) {
            pages.get(index).setCurrentItem(0, false);
        }

        /**
         * Appending notifies the outer pager so its count grows; addPage adds the matching tag
         * just before this.
         */
        public void addPage(InterceptViewPager page) {
            pages.add(page);
            this.notifyDataSetChanged();
        }

        public ArrayList<InterceptViewPager> getPages() {
            return pages;
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            // Pages are never recreated here; removing the view only detaches it, and the same
            // instance is re-added by instantiateItem.
            arg0.removeView((View) arg2);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            arg0.addView(pages.get(arg1));
            return pages.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Inner pager nested inside mainPager; on each move it decides whether the outer pager may
     * take over the swipe, so a swipe past the first or last inner page turns the outer page
     * instead.
     */
    class InterceptViewPager extends ViewPager {
        float downX;
        /**
         * Fixed 5 pixel threshold set by initTouchSlop; moves within it keep the gesture inside
         * this pager.
         */
        float touchSlop;

        public InterceptViewPager(Context context) {
            super(context);
            initTouchSlop();
        }

        public void initTouchSlop() {
            touchSlop = 5;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            float currentX = ev.getX();
            switch (ev.getAction()) {
                // Claiming the gesture on down stops the outer pager from intercepting before the
                // move logic in onTouchEvent has had a chance to decide.
                case MotionEvent.ACTION_DOWN:
                    downX = currentX;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            float currentX = ev.getX();
            float diffX;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = currentX;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                // Released on up or cancel so the next gesture starts with the parent allowed to
                // intercept again.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    diffX = Math.abs(downX - currentX);
                    // Example: down at 100 and now at 103 gives 3, within the slop, so the gesture
                    // stays here; at 120 the edge checks below run.
                    if (diffX > touchSlop) {
                        int currentItem = getCurrentItem();
                        int itemSize = getAdapter().getCount();
                        // Finger moving right on the first inner page: there is nothing earlier
                        // inside this pager, so the outer pager may take the swipe and show the
                        // previous tab's page.
                        if (downX < currentX
                                && currentItem == 0) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else if (downX > currentX
                                && currentItem >= (itemSize - 1)) {
                            // Finger moving left on the last inner page: the gesture is handed to
                            // the outer pager only if it has a next page; on the last outer page
                            // it stays in this pager.
                            if (mainPager.getCurrentItem() >= pagerAdapter.getCount() - 1) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            } else {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        } else {
                            // Swipes between the first and last inner pages stay with this pager.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }

                    } else {
                        // Moves within the slop keep the parent from starting its own drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
            }
            return super.onTouchEvent(ev);
        }
    }

    /**
     * One tab entry; type uses the codes listed above TagsAdapter, and value is either the label
     * text or an image source passed to LoadableImageView.load.
     */
    static class TagItem {
        public int type;
        public String value;

        public TagItem(int type, String value) {
            this.type = type;
            this.value = value;
        }
    }

    // tag types: 0 = text, 1 = image, 2 = add button
    static class TagsAdapter extends BaseAdapter {
        /**
         * Index of the highlighted tab; selectTag keeps it equal to mainPager's current item.
         */
        private int selectedIndex = 0;
        /**
         * When true, one extra cell after the last tag acts as the add button;
         * setNeedAnimationEmoji sets it to false.
         */
        private boolean showAddButton = false;
        private Context context;
        private ArrayList<TagItem> tags;
        /**
         * Set whenever the tag list changes and cleared by onScroll after it re-evaluates the
         * shadow, so the shadow is recomputed once per content change even when the list end is
         * off screen.
         */
        public boolean changed;

        public TagsAdapter(Context context) {
            this.context = context;
            tags = new ArrayList<TagItem>();
        }

        /**
         * Drops type 1 tags only; these pair with the remote pages that
         * EmotionPagerAdapter.removeRemotePages cuts, while text tags and their pages stay.
         */
        public void removeImageTags() {
            ArrayList<TagItem> tmpTags = new ArrayList<TagItem>();
            for (TagItem item : tags) {
                if (1 != item.type) {
                    tmpTags.add(item);
                }
            }
            tags = tmpTags;
            notifyDataSetChanged();
            changed = true;
        }

        public void setSelectedIndex(int index) {
            // Skipping an unchanged index avoids redrawing every tab on each idle pager callback.
            if (selectedIndex == index)
                return;
            else
                selectedIndex = index;
            notifyDataSetChanged();
        }

        public void addTag(int type, String value) {
            tags.add(new TagItem(type, value));
            notifyDataSetChanged();
            changed = true;
        }

        public void setShowAddButton(boolean showAddButton) {
            this.showAddButton = showAddButton;
        }

        public void setChanged(boolean changed) {
            this.changed = changed;
        }

        public boolean isShowAddButton() {
            return showAddButton;
        }

        public boolean isChanged() {
            return changed;
        }

        @Override
        public int getCount() {
            // The add button, when shown, takes the position after the last tag.
            if (showAddButton)
                return tags.size() + 1;
            return tags.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell uses one layout holding both a text and an image view, so a recycled view
            // fits any type and only visibility and content are set below.
            View tagView = convertView;
            if (tagView == null) {
                tagView = View.inflate(context, R.layout.layout_emotion_view_pager_panel_tag_item_image, null);
                tagView.setLayoutParams(new AbsHorizontalListView.LayoutParams(StringUtil
                        .dpToPx(context, 55),
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            switch (getItemViewType(position)) {
                // Image and text tags share the tag lookup; the inner switch on item.type picks
                // which child shows.
                case 1:
                case 0: {
                    TagItem item = tags.get(position);
                    TextView textView = (TextView) tagView.findViewById(R.id.id_text);
                    LoadableImageView imageView = (LoadableImageView) tagView.findViewById(R.id.id_image);
                    switch (item.type) {
                        case 1:
                            textView.setVisibility(View.GONE);
                            // Clears the 4 dp padding an add-button cell may have left on a
                            // recycled view.
                            imageView.setPadding(0, 0, 0, 0);
                            imageView.load(item.value);
                            imageView.setVisibility(View.VISIBLE);
                            break;
                        case 0:
                            textView.setText(item.value);
                            textView.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                            break;
                    }
                    break;
                }
                case 2: {
                    ((TextView) tagView.findViewById(R.id.id_text)).setVisibility(View.GONE);
                    LoadableImageView imageView = (LoadableImageView) tagView.findViewById(R.id.id_image);
                    // Add-button cell: the image gets 4 dp padding on each side, which image cells
                    // reset to zero, and shows the fixed add drawable instead of a loaded source.
                    imageView.setPadding(StringUtil.dpToPx(context, 4), StringUtil.dpToPx(context, 4), StringUtil.dpToPx(context, 4), StringUtil.dpToPx(context, 4));
                    imageView.load(null);
                    imageView.setImageResource(R.drawable.add_emotion);
                    imageView.setVisibility(View.VISIBLE);
                    break;
                }
            }

            // The highlight follows selectedIndex as a plain position, so it can also land on the
            // add-button cell.
            if (position == selectedIndex) {
                tagView.setBackgroundColor(context.getResources()
                        .getColor(R.color.color_emotion_view_pager_panel_tag_checked));
            } else {
                tagView.setBackgroundResource(R.drawable.emotion_view_pager_item_bg);
            }
            return tagView;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is the add button only while it is shown; every other position
            // returns its tag's own type, which drives the switch in getView.
            if (showAddButton && position >= getCount() - 1)
                return 2;
            return tags.get(position).type;
        }
    }

    /**
     * Horizontal tab strip; its positions match mainPager's pages.
     */
    private HorizontalListView tagsList;
    private TagsAdapter tagsAdapter;

    /**
     * Standalone add button beside the tab strip, with its icon and a shadow view;
     * setNeedAnimationEmoji shows or hides the button and the shadow together.
     */
    private View addEmojiButton;
    private ImageView addEmojiImage;
    private View addEmojiShadow;


    /**
     * Every constructor runs initView, so views, adapters, observer registration and presenter
     * exist before any EmotionView callback.
     */
    public EmotionViewPagerPanel(Context context) {
        super(context);
        initView();
    }

    public EmotionViewPagerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmotionViewPagerPanel(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Receives a FaceObject for each local or common emotion tap.
     */
    private EmojiSelectListener emoSelectedListener;

    /**
     * Popup content views are inflated lazily on the first long press and reused; each popup
     * window wraps the first content view it is given.
     */
    private View emoPopView;
    private ImageView emoPopImage;
    private TextView emoPopText;
    private View animationEmoPopView;
    private AnimationEmojiLoadableImageView animationEmoPopImage;
    private TextView animationEmoPopText;
    private PopupWindow emoPopWindow;
    private PopupWindow animationPopWindow;

    /**
     * Created once with the content view passed on the first call; later calls ignore the argument
     * and return the same window. Animation style 0 shows and hides the popup without a
     * transition.
     */
    private PopupWindow getEmoPopWindow(View contentView) {
        if (null == emoPopWindow) {
            emoPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            emoPopWindow.setAnimationStyle(0);
        }
        return emoPopWindow;
    }
    /**
     * 动态EMOJI popwindow
     */
    private PopupWindow getAnimationPopWindow(View contentView) {
        // Same lazy single-instance rule as getEmoPopWindow, for the animated emoji preview.
        if (null == animationPopWindow) {
            animationPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            animationPopWindow.setAnimationStyle(0);
        }
        return animationPopWindow;
    }

    /**
     * Inflates once and caches the image and name views that showAnimationEmoPopup fills on every
     * long press.
     */
    private View getAnimationEmoPopView() {
        if (null == animationEmoPopView) {
            animationEmoPopView = LayoutInflater.from(getContext()).inflate(R.layout.layout_campus_animation_emo_pop, null);
            animationEmoPopImage = (AnimationEmojiLoadableImageView) animationEmoPopView.findViewById(R.id.id_campus_emo_pop);
            animationEmoPopText = (TextView) animationEmoPopView.findViewById(R.id.id_campus_emo_pop_parse);
        }
        return animationEmoPopView;
    }

    private View getEmoPopView() {
        if (null == emoPopView) {
            emoPopView = LayoutInflater.from(getContext()).inflate(R.layout.layout_campus_emo_pop,
                    null);
            emoPopImage = (ImageView) emoPopView.findViewById(R.id.id_campus_emo_pop);
            emoPopText = (TextView) emoPopView.findViewById(R.id.id_campus_emo_pop_parse);
        }
        return emoPopView;
    }


    /**
     * Views are found before adapters and listeners are set on them, and the presenter is attached
     * last, after every view and adapter it may reach through the EmotionView callbacks exists.
     */
    public void initView() {
        inflate(getContext(), R.layout.layout_emotion_view_pager_panel, this);
        setBackgroundColor(getResources().getColor(R.color.color_emotion_view_pager));
        handler = new Handler();
        mainPager = (ViewPager) findViewById(R.id.id_view_pager);
        // Replaces the pager's scroller by reflection so page turns run with a fixed duration.
        setScrollDuration(mainPager);
        mainPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pagerNumber = (PagerNumberView) findViewById(R.id.id_campus_pager);
        pagerAdapter = new EmotionPagerAdapter();
        mainPager.setAdapter(pagerAdapter);
        // Settling of the outer pager, handled in onPageScrollStateChanged, syncs the selected tab
        // and the indicator.
        mainPager.setOnPageChangeListener(this);

        tagsList = (HorizontalListView) findViewById(R.id.id_tags);
        tagsAdapter = new TagsAdapter(getContext());
        tagsList.setSelector(R.drawable.transparent);
        tagsList.setAdapter(tagsAdapter);
        tagsList.setScrollingCacheEnabled(false);
        tagsList.setOnScrollListener(this);
        tagsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Tab taps switch the outer page; scroll callbacks update the add-button shadow.
        tagsList.setOnItemClickListener(this);

        addEmojiButton = findViewById(R.id.id_add_emoji_button);
        addEmojiImage = (ImageView) findViewById(R.id.id_add_emoji);
        addEmojiImage.setOnClickListener(this);
        addEmojiShadow = findViewById(R.id.id_add_emoji_shadow);
        noticeObserver = new EmojiNoticeObserver();
        // The observer switches the add-emoji icon whenever notice type 20 changes state.
        MessageNoticeManager.getInstance().registerObserver(noticeObserver);
        setPresenter(new EmotionPresenterImpl());
    }

    /**
     * Shows the red add icon while the last reported status for notice type 20 is true and the
     * plain icon otherwise.
     */
    class EmojiNoticeObserver implements MessageNoticeManager.NoticeObserver {

        private boolean hasNotice;

        @Override
        public int[] getObservedTypes() {
            return new int[]{20};
        }

        @Override
        public void onStatusChanged(boolean hasNotice) {
            this.hasNotice = hasNotice;
            removeCallbacks(updateIconTask);
            addEmojiImage.post(updateIconTask);
        }

        private Runnable updateIconTask = new Runnable() {
            @Override
            public void run() {
                if (hasNotice)
                    addEmojiImage.setImageResource(R.drawable.add_emotion_red);
                else
                    addEmojiImage.setImageResource(R.drawable.add_emotion);
            }
        };

    }

    /**
     * Pages the local emotion list 18 per grid, 6 columns by 3 rows, caching each grid by page
     * index.
     */
    class LocalEmojiPagerAdapter extends PagerAdapter {
        private int totalCount;
        private int pageCount;
        private SparseArray<View> pageViews;
        /**
         * True only inside notifyDataSetChanged, where it makes every page report POSITION_NONE
         * and lets destroyItem drop the cached grid.
         */
        private boolean dataChanged;

        private LocalEmojiPagerAdapter(int pageCount) {
            dataChanged = false;
            pageViews = new SparseArray<View>();
            // Read once here; showLocalEmotions derives pageCount from the same total.
            this.totalCount = getLocalEmoTotalCount();
            this.pageCount = pageCount;
        }

        private View getPage(int position) {
            return createPage(position, position);
        }

        /**
         * Computes the slice of emotion indices this page shows: it starts at 18 * position and
         * holds 18, except the last page, which holds totalCount % 18 when that is not zero.
         * Example: 40 emotions give pageCount 3, offsets 0, 18 and 36, and the last page holds 4.
         */
        private GridView createPage(int position, int arrayIndex) {
            int pageIndex = 0;
            if (position != 0)
                pageIndex = 18 * position;
            int size = 18;
            if (position == pageCount - 1) {
                int todo = (totalCount % 18);
                if (todo != 0)
                    size = todo;
            }

            // The grid is stored under arrayIndex so instantiateItem can reuse it.
            GridView gridView = new UntouchableGridView(getContext());
            gridView.setPadding(0, StringUtil.dpToPx(getContext(), 8), 0, 0);
            gridView.setNumColumns(6);
            gridView.setCacheColorHint(getResources().getColor(R.color.transparent));
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setAdapter(new IndexedEmojiGridAdapter(pageIndex, size));
            gridView.setSelector(getResources().getDrawable(android.R.color.transparent));
            gridView.setFocusable(true);
            pageViews.put(arrayIndex, gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            // The grid is looked up by position, not by the object passed in, and stays cached
            // unless a data change is being processed.
            arg0.removeView(pageViews.get(arg1));
            if (dataChanged) {
                pageViews.remove(arg1);
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE during a notify makes ViewPager destroy and rebuild every page;
            // otherwise the superclass answer keeps pages in place.
            return dataChanged ? POSITION_NONE : super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            // The grid is built only on first use; later calls re-add the cached grid at index 0
            // of the container.
            if (null == pageViews.get(arg1)) {
                getPage(arg1);
            }

            arg0.addView(pageViews.get(arg1), 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return pageViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Wrapping the superclass call lets getItemPosition and destroyItem see the change flag
         * only while ViewPager reprocesses its items.
         */
        @Override
        public void notifyDataSetChanged() {
            dataChanged = true;
            super.notifyDataSetChanged();
            dataChanged = false;
        }

    }

    /**
     * Pages a downloaded emoji set in grids of 10, 5 columns by 2 rows, caching grids by page
     * index.
     */
    class RemoteEmojiPagerAdapter extends PagerAdapter {
        private Map<Integer, UntouchableGridView> pageViews;
        private Context context;
        private CacheEmojisDetail emojiDetail;
        private ArrayList<ArrayList<Emoji>> emojiPages;

        public RemoteEmojiPagerAdapter(Context context,
                                       CacheEmojisDetail emojiDetail) {
            this.context = context;
            this.emojiDetail = emojiDetail;
            // Splits emojis into chunks, starting a new chunk at every index divisible by 10.
            // Example: 23 emojis give chunks of 10, 10 and 3; a null list gives zero pages.
            int pageDivider = 10;
            emojiPages = new ArrayList<ArrayList<Emoji>>();
            if (emojiDetail.emojis != null) {
                ArrayList<Emoji> emojiPage = null;
                for (int i = 0; i < emojiDetail.emojis.size(); i++) {
                    if (i % pageDivider == 0) {
                        emojiPage = new ArrayList<Emoji>();
                        emojiPages.add(emojiPage);
                    }
                    emojiPage.add(emojiDetail.emojis.get(i));
                }
            }
            pageViews = new HashMap<Integer, UntouchableGridView>();
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

        @Override
        public int getCount() {
            return emojiPages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Always POSITION_NONE, so any notify makes ViewPager re-instantiate every page, which
            // then comes from the cache map.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The first visit builds and caches the grid; later visits re-add the cached grid,
            // which destroyItem removed from the container earlier.
            if (null == pageViews.get(position)) {
                GridView gridView = new UntouchableGridView(context);
                gridView.setNumColumns(5);
                gridView.setAdapter(new EmojiGridAdapter(context,
                        emojiPages.get(position)));
                ((ViewPager) container).addView(gridView);
                pageViews.put(position, (UntouchableGridView) gridView);
                return gridView;
            } else {
                ((ViewPager) container).addView(pageViews.get(position));
                return pageViews.get(position);
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    @Override
    public void onScrollStateChanged(AbsHorizontalListView absHorizontalListView, int scrollState) {

    }

    /**
     * Shows the shadow when the last tab cell extends past the strip's right edge and hides it
     * otherwise; nothing happens while the add button is not visible.
     */
    @Override
    public void onScroll(AbsHorizontalListView absHorizontalListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (addEmojiButton == null || addEmojiButton.getVisibility() != View.VISIBLE)
            return;
        // While the end of the list is on screen the shadow is recomputed on every scroll.
        if (tagsList.getLastVisiblePosition() >= tagsList.getCount() - 1) {
            // The end of the list is visible here. An empty list has no child, so getChildAt
            // may return null.
            View lastChild = tagsList.getChildAt(tagsList.getChildCount() - 1);
            if (lastChild != null && lastChild.getRight() > tagsList.getRight()) {
                addEmojiShadow.setVisibility(View.VISIBLE);
            } else {
                addEmojiShadow.setVisibility(View.INVISIBLE);
            }
        } else {
            // With the end off screen the shadow is recomputed only once after a tag change, then
            // the flag is cleared so later scrolls skip this work.
            if (tagsAdapter == null || !tagsAdapter.isChanged())
                return;
            View lastChild = tagsList.getChildAt(tagsList.getChildCount() - 1);
            if (lastChild == null || lastChild.getRight() <= tagsList.getRight()) {
                addEmojiShadow.setVisibility(View.INVISIBLE);
            } else {
                addEmojiShadow.setVisibility(View.VISIBLE);
            }
            tagsAdapter.setChanged(false);
        }
    }

    @Override
    public void onItemClick(HorizontalAdapterView<?> parent, View view, int position, long id) {
        // The trailing add-button cell asks the presenter to add emojis; any other position
        // switches the outer page to the same index, since addPage appends tags and pages in step.
        if (tagsAdapter.isShowAddButton() && position >= tagsAdapter.getCount() - 1) {
            getPresenter().addEmoji();
        } else {
            setCurrentPage(position);
            selectTag(position);
            updatePagerNumber();
        }
    }

    /**
     * No-op when no listener is set.
     */
    protected void notifyFaceSelected(FaceObject newFace) {
        if (null != emoSelectedListener) {
            emoSelectedListener.onFaceSelected(newFace);
        }
    }

    /**
     * Returns false when the index has no drawable or any step throws; otherwise it reports the
     * face to the listener and then tells the presenter which index was chosen. The index is a
     * position in TextSpanUtil's emotion arrays.
     */
    protected boolean selectEmotion(int position) {
        try {
            String emotionText = getEmotionName(position);
            Drawable emotionDrawable = getEmotionDrawable(position);
            if (null == emotionDrawable)
                return false;
            FaceObject newFace = new FaceObject(emotionText, emotionDrawable);
            notifyFaceSelected(newFace);
            getPresenter().onEmotionSelected(position);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Previews an animated emoji above the pressed cell; measure(0, 0) measures with unspecified
     * specs to get the popup's natural size before it is shown. Example: a 110 x 110 anchor and a
     * 150 x 160 popup give xoff -20 and yoff -270, centring the popup horizontally and lifting it
     * from below the anchor to above it.
     */
    protected void showAnimationEmoPopup(View anchor, Emoji emoji) {
        try {
            View contentView = getAnimationEmoPopView();
            // The preview loads the source with a .gif suffix, while grid cells load the .png
            // form.
            this.animationEmoPopImage.load(emoji.src + ".gif");
            this.animationEmoPopText.setText(emoji.name);
            contentView.measure(0, 0);
            anchor.invalidate();
            int xoff = (anchor.getWidth() - contentView.getMeasuredWidth()) / 2;
            int yoff = -anchor.getHeight() - contentView.getMeasuredHeight();
            getAnimationPopWindow(contentView).showAsDropDown(anchor, xoff, yoff);

            getAnimationPopWindow(contentView).update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same positioning as showAnimationEmoPopup, for a local or common emotion; every colon is
     * removed from the name, so ":smile:" shows as "smile". A null name throws inside the try and
     * no popup appears.
     */
    protected void showEmoPopup(View anchor, int position) {
        try {
            String emotionName = getEmotionName(position);
            Drawable emotionDrawable = getEmotionDrawable(position);
            View contentView = getEmoPopView();
            this.emoPopImage
                    .setImageDrawable(emotionDrawable);
            this.emoPopText.setText(emotionName.replace(":", ""));
            contentView.measure(0, 0);
            int xoff = (anchor.getWidth() - contentView.getMeasuredWidth()) / 2;
            int yoff = -anchor.getHeight() - contentView.getMeasuredHeight();
            getEmoPopWindow(contentView).showAsDropDown(anchor, xoff, yoff);
            getEmoPopWindow(contentView).update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The position is not used; whichever static preview is showing is closed.
     */
    void dismissEmoPopup(int position) {
        if (null != emoPopWindow && emoPopWindow.isShowing()) {
            emoPopWindow.dismiss();
        }
    }

    /**
     * Null for any index outside the resource id array, which selectEmotion treats as a failed
     * selection.
     */
    protected Drawable getEmotionDrawable(int position) {
        if (position < 0 || position >= TextSpanUtil.getEmotionResIds(getContext()).length)
            return null;
        else {
            return getResources().getDrawable(TextSpanUtil.getEmotionResIds(getContext())[position]);
        }
    }

    /**
     * Null for any index outside the names array.
     */
    protected String getEmotionName(int position) {
        if (position < 0 || position >= TextSpanUtil.getEmotionNames(getContext()).length)
            return null;
        else {
            return TextSpanUtil.getEmotionNames(getContext())[position];
        }
    }

    /**
     * Sizes the local pages by the drawable array alone.
     */
    protected int getLocalEmoTotalCount() {
        return TextSpanUtil.getEmotionResIds(getContext()).length;
    }

    /**
     * Builds cells for downloaded emojis: a tap reports the Emoji, a long press previews it, and
     * the release closes the preview.
     */
    class EmojiGridAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        private Context context;
        private ArrayList<Emoji> emojis = null;

        public EmojiGridAdapter(Context context, ArrayList<Emoji> emojis) {
            this.context = context;
            this.emojis = emojis;
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is not reused, so each cell's
            // tag and listeners are always fresh.
            View view = View.inflate(context, R.layout.layout_emotion_view_pager_panel_emoji_item, null);
            AnimationEmojiLoadableImageView img = (AnimationEmojiLoadableImageView) view.findViewById(R.id.id_image);
            TextView textView = (TextView) view.findViewById(R.id.id_name);
            // Grid cells load the .png form of the source; the preview popup loads the .gif.
            img.load(this.emojis.get(position).src + ".png");
            textView.setText(this.emojis.get(position).name);
            view.setTag(this.emojis.get(position));
            view.setBackgroundResource(R.drawable.emotion_view_pager_item_bg);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            view.setOnTouchListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            if (animationEmojiListener != null) {
                Emoji emoji = (Emoji) v.getTag();
                animationEmojiListener.onEmojiClick(emoji);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            Emoji emoji = (Emoji) v.getTag();
            showAnimationEmoPopup(v, emoji);
            return true;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                if (null != animationPopWindow && animationPopWindow.isShowing()) {
                    animationPopWindow.dismiss();
                }
            }
            return false;
        }
    }

    /**
     * Shows count local emotions starting at global index offset; grid positions are translated to
     * indices in TextSpanUtil's arrays.
     */
    class IndexedEmojiGridAdapter extends BaseAdapter {
        private int offset;
        private int count;
        /**
         * 55 dp in pixels, used as the image height in each cell.
         */
        private int tempDimension;

        public IndexedEmojiGridAdapter(int offset, int count) {
            this.offset = offset;
            this.count = count;
            tempDimension = StringUtil.dpToPx(getContext(), 55);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return getEmotionDrawable(offset + position);
        }

        @Override
        public long getItemId(int position) {
            // The global index doubles as the item id and is stored on each cell, so the click
            // handlers need no adapter lookup. Example: offset 18 and position 2 give 20.
            return position + offset;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout frameView;
            ImageView imageView;
            // New cells get their listeners once; reused cells keep them and only get a new index
            // tag below, which the listeners read at event time.
            if (null == convertView) {
                frameView = new FrameLayout(getContext());
                frameView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT));
                frameView.setPadding(1, 1, 1, 1);
                frameView.setBackgroundResource(R.drawable.emotion_view_pager_item_bg);
                imageView = new ImageView(getContext());
                int padding = getResources().getDimensionPixelSize(R.dimen.gridview_space);
                imageView.setPadding(padding, padding, padding, padding);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                frameView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        long tag = (Long) v.getTag(R.id.id_tag_index);
                        selectEmotion((int) tag);
                    }
                });
                frameView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        long tag = (Long) v.getTag(R.id.id_tag_index);
                        showEmoPopup(v, (int) tag);
                        // Returning false lets the view still perform the tap on release, so a
                        // long press both previews and selects the emotion.
                        return false;
                    }
                });
                frameView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            long tag = (Long) v.getTag(R.id.id_tag_index);
                            dismissEmoPopup((int) tag);
                        }
                        return false;
                    }
                });
                int imageWidth = StringUtil.dpToPx(getContext(), 45);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        imageWidth,
                        tempDimension);
                params.gravity = Gravity.CENTER;
                frameView.addView(imageView, params);
                // The plain tag holds the ImageView so a reused cell finds it without a lookup;
                // the keyed tag id_tag_index holds the index.
                frameView.setTag(imageView);
            } else {
                frameView = (FrameLayout) convertView;
                imageView = (ImageView) frameView.getTag();
            }
            // Set on every bind because reused cells move between positions.
            frameView.setTag(R.id.id_tag_index, getItemId(position));
            imageView.setImageDrawable((Drawable) getItem(position));
            return frameView;
        }

    }

    /**
     * Same cell layout and handlers as IndexedEmojiGridAdapter, but each cell's index comes from
     * the array: its values are used as indices into the emotion arrays, not as resource ids.
     */
    class DrawableGridAdapter extends BaseAdapter {
        private int[] resIds;
        private int tempDimension;

        public DrawableGridAdapter(int[] resIds) {
            this.resIds = resIds;
            tempDimension = StringUtil.dpToPx(getContext(), 55);
        }

        @Override
        public int getCount() {
            return resIds.length;
        }

        @Override
        public Object getItem(int position) {
            // The stored value goes to getEmotionDrawable as an index, which yields null outside
            // range and leaves the cell image empty.
            return getEmotionDrawable(resIds[position]);
        }

        @Override
        public long getItemId(int position) {
            // The id is the stored value, so a tap selects that emotion index.
            return resIds[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout frameView;
            ImageView imageView;
            if (null == convertView) {
                frameView = new FrameLayout(getContext());
                frameView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT));
                frameView.setPadding(1, 1, 1, 1);
                frameView.setBackgroundResource(R.drawable.emotion_view_pager_item_bg);
                imageView = new ImageView(getContext());
                int padding = getResources().getDimensionPixelSize(R.dimen.gridview_space);
                imageView.setPadding(padding, padding, padding, padding);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                frameView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        long tag = (Long) v.getTag(R.id.id_tag_index);
                        selectEmotion((int) tag);
                    }
                });
                frameView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        long tag = (Long) v.getTag(R.id.id_tag_index);
                        showEmoPopup(v, (int) tag);
                        return false;
                    }
                });
                frameView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            long tag = (Long) v.getTag(R.id.id_tag_index);
                            dismissEmoPopup((int) tag);
                        }
                        return false;
                    }
                });
                int imageWidth = StringUtil.dpToPx(getContext(), 45);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        imageWidth,
                        tempDimension);
                params.gravity = Gravity.CENTER;
                frameView.addView(imageView, params);
                frameView.setTag(imageView);
            } else {
                frameView = (FrameLayout) convertView;
                imageView = (ImageView) frameView.getTag();
            }
            frameView.setTag(R.id.id_tag_index, getItemId(position));
            imageView.setImageDrawable((Drawable) getItem(position));
            return frameView;
        }

    }

    /**
     * A single page holding every given entry in one 6-column grid; the grid is rebuilt each time
     * the page is instantiated.
     */
    class CommonEmojiPagerAdapter extends PagerAdapter {

        private int[] resIds;

        private CommonEmojiPagerAdapter(int[] resIds) {
            this.resIds = resIds;
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            arg0.removeView((View) arg2);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            GridView gridView = new UntouchableGridView(getContext());
            gridView.setPadding(0, StringUtil.dpToPx(getContext(), 8), 0, 0);
            gridView.setNumColumns(6);
            gridView.setCacheColorHint(getResources().getColor(R.color.transparent));
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setAdapter(new DrawableGridAdapter(resIds));
            gridView.setSelector(getResources().getDrawable(android.R.color.transparent));
            gridView.setFocusable(true);
            arg0.addView(gridView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return gridView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void onClick(View v) {
        // Clears notice type 20 before asking the presenter to add emojis.
        if (v.getId() == R.id.id_add_emoji) {
            MessageNoticeManager.getInstance().disableTypes(new int[]{20});
            getPresenter().addEmoji();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Posting defers the tab and indicator sync until the pager callback has returned, so
        // getCurrentItem is read after the pager has settled.
        if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    selectTag(mainPager.getCurrentItem());
                    updatePagerNumber();
                }
            });
        }
    }

    /**
     * Precondition: at least one page must already exist, since setCurrentPage(0) reads the first
     * inner pager. The outer pager is moved to the first tab before any page it may be showing is
     * removed.
     */
    @Override
    public void setEmotionDetails(ArrayList<CacheEmojisDetail> emoDetails) {
        setCurrentPage(0);
        selectTag(0);
        // Detaching first makes the pager destroy its current items while the list still holds
        // them; after the trim, setAdapter rebuilds from the shortened list.
        mainPager.setAdapter(null);
        tagsAdapter.removeImageTags();
        pagerAdapter.removeRemotePages();
        mainPager.setAdapter(pagerAdapter);
        for (int j = 0; j < emoDetails.size(); j++) {
            InterceptViewPager page = new InterceptViewPager(getContext());
            page.setAdapter(new RemoteEmojiPagerAdapter(getContext(),
                    emoDetails.get(j)));
            // Type 1 marks the tag as an image tag, so the next call's removeImageTags strips it
            // along with this remote page.
            addPage(1, emoDetails.get(j).miniIcon, page);
        }
    }

    /**
     * Adds one single-page pager under a text tag, after any pages already present.
     */
    @Override
    public void showCommonEmotions(int[] resIds) {
        InterceptViewPager page = new InterceptViewPager(getContext());
        page.setAdapter(new CommonEmojiPagerAdapter(resIds));
        addPage(0, "常用", page);
    }

    /**
     * The only place tags and pages are added, so tag i always corresponds to page i. The tag goes
     * first, then the page, then a listener that moves the indicator when this inner pager
     * settles.
     */
    public void addPage(int tagType, String tagValue, final InterceptViewPager page) {
        tagsAdapter.addTag(tagType, tagValue);

        setScrollDuration(page);
        page.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pagerAdapter.addPage(page);
        page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Posted for the same reason as the outer pager's idle handler: the current item
                // is read after the callback returns.
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pagerNumber.setCurrentPager(page.getCurrentItem());
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds the local emotions tab. Example: 40 emotions give ceil(40 / 18.0) = 3 pages; 0 emotions
     * give 0 pages.
     */
    @Override
    public void showLocalEmotions() {
        int pageCount = (int) Math.ceil(getLocalEmoTotalCount() * 1.0 / 18.0);
        final InterceptViewPager localPage = new InterceptViewPager(getContext());
        localPage.setAdapter(new LocalEmojiPagerAdapter(pageCount));
        localPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pagerNumber.setCurrentPager(localPage.getCurrentItem());
                        }
                    });
                }
            }
        });
        addPage(0, "静态", localPage);
        // The indicator is set up for this pager here only when the presenter asks for it;
        // otherwise updatePagerNumber sets it on the next tab change.
        if (getPresenter().needShowPagerNumber()) {
            pagerNumber.setPageCount(pageCount);
            pagerNumber.setCurrentPager(localPage.getCurrentItem());
        }
    }

    /**
     * Jumps without animation and rewinds the target inner pager to its first page; index must be
     * within pages or resetPage throws.
     */
    public void setCurrentPage(int index) {
        mainPager.setCurrentItem(index, false);
        pagerAdapter.resetPage(index);
    }

    public void selectTag(int position) {
        tagsAdapter.setSelectedIndex(position);
        tagsList.scrollToPosition(position);
    }

    /**
     * Remote sets with at most one page, and pages backed by any other adapter, hide the
     * indicator; local pages always show it with their count and position. Returns quietly when
     * the outer index has no page.
     */
    public void updatePagerNumber() {
        ArrayList<InterceptViewPager> pages = pagerAdapter.getPages();
        if (pages == null || pages.size() <= mainPager.getCurrentItem())
            return;
        InterceptViewPager currentPage = pages.get(mainPager.getCurrentItem());
        if (currentPage.getAdapter() instanceof RemoteEmojiPagerAdapter) {
            int count = currentPage.getAdapter().getCount();
            if (count <= 1) {
                pagerNumber.setVisibility(View.GONE);
                return;
            }
            pagerNumber.setPageCount(currentPage.getAdapter()
                    .getCount());
            pagerNumber.setCurrentPager(currentPage.getCurrentItem());
            pagerNumber.setVisibility(View.VISIBLE);
        } else if (currentPage.getAdapter() instanceof LocalEmojiPagerAdapter) {
            pagerNumber.setPageCount(currentPage.getAdapter()
                    .getCount());
            pagerNumber.setCurrentPager(currentPage.getCurrentItem());
            pagerNumber.setVisibility(View.VISIBLE);
        } else {
            pagerNumber.setVisibility(View.GONE);
        }
    }

    public void setEmoSelectedListener(EmojiSelectListener emoSelectedListener) {
        this.emoSelectedListener = emoSelectedListener;
    }

    /**
     * The tab strip's add cell is turned off in every case; the flag is passed to the presenter
     * and toggles only the standalone button and its shadow.
     */
    public void setNeedAnimationEmoji(boolean isNeedEmoji) {
        getPresenter().setNeedAnimationEmoji(isNeedEmoji);
        tagsAdapter.setShowAddButton(false);
        addEmojiButton.setVisibility(isNeedEmoji ? VISIBLE : GONE);
        addEmojiShadow.setVisibility(isNeedEmoji ? VISIBLE : GONE);
    }

    public void setOnAnimationEmojiItemClickListener(AnimationEmojiItemClickListener emojiItemClickListener) {
        this.animationEmojiListener = emojiItemClickListener;
    }

    /**
     * Overwrites ViewPager's private mScroller field with a FixedSpeedScroller using a linear
     * interpolator and a duration of 300. Any reflection failure is printed and the pager keeps
     * its own scroller.
     */
    public void setScrollDuration(ViewPager pager) {
        try {
            final Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new LinearInterpolator();
            FixedSpeedScroller scroller = new FixedSpeedScroller(pager.getContext(), sInterpolator);
            scroller.setDuration(300);
            mScroller.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
