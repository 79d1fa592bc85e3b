/*
 * Base screen for theme lists: a pull-to-refresh list whose header carries counts, a description,
 * a scrolling notice and two tabs, plus a floating copy of those tabs and an optional publish
 * button. onCreate builds the title bar and the publish button. createRefreshView hands the list
 * to the subclass. createHeaderView wires both tab groups to this class, so a choice in either
 * group is mirrored in the other and reported once through onFirstTabSelected or
 * onSecondTabSelected. A scroll listener on the list uses the header's screen position and the tab
 * state fields to decide whether the floating tabs are visible.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.view.ScrollingTextView;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.BasePresenter;
import com.teltano.mvp.view.BaseView;

public abstract class ActThemeBase<P extends BasePresenter<? extends BaseView>> extends ActSlidingPullToRefreshListView<P,ListView> implements OnClickListener, OnTouchListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    protected View headerView;

    protected View subscriptionView;
    protected ImageView publishButton;
    protected TextView headTitleView;
    TextView loveCountView;
    TextView countInfoView;
    TextView descriptionView;
    ScrollingTextView noticeView;
    PullToRefreshListView pullListView;

    /**
     * Tabs inside the header, which scroll with the list; hideLayout holds the matching floating
     * pair, firstTestButton and secondTestButton.
     */
    RadioGroup line1TabGroup;
    RadioGroup hideLayout;// 隐藏的标签选择
    RadioButton firstTabButton;
    RadioButton secondTabButton;

    RadioButton firstTestButton;
    RadioButton secondTestButton;
    View tempView;
    View relativeLayoutView;
    View spaceCoverView;
    boolean headerVisible = true;

    protected void hideTabLayout() {
        // Taken together the condition hides the floating tabs only when they are visible and this
        // is not an ActBigWorld, so an ActBigWorld's floating tabs are never changed here.
        if ((hideLayout.getVisibility() == View.VISIBLE ||this instanceof ActBigWorld) && !(this instanceof ActBigWorld)) {
            hideLayout.setVisibility(View.GONE);
        }
    }

    protected void hideNotice() {
        noticeView.setVisibility(View.GONE);
        // Once the notice is gone the description gets a 20 dp top margin, converted to pixels.
        LayoutParams layoutParams = (LayoutParams) descriptionView.getLayoutParams();
        layoutParams.topMargin = ConvertUtil.convertDpToPixel(20);
        descriptionView.setLayoutParams(layoutParams);
    }

    @Override
    public void hideContent() {
        // Only the list is hidden, and INVISIBLE keeps its space in the layout.
        pullListView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showContent() {
        super.showContent();
        pullListView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getHeaderHeight() {
        // A fixed 230 dp header height, converted to pixels for the current screen density.
        return ConvertUtil.convertDpToPixel(230);
    }

    protected abstract void bindListView(PullToRefreshListView pullListView);

    /**
     * Runs hideTabsRunnable when postHideTabs posts it.
     */
    protected Handler handler = new Handler();
    /**
     * Calls showTabLayout, so a delayed post brings the floating tabs back.
     */
    protected Runnable hideTabsRunnable = new Runnable() {
        @Override
        public void run() {
            showTabLayout();
        }
    };

    /**
     * In the scroll listener this flag picks which tab state keeps the floating tabs shown even
     * when the header tabs are on screen: when locked, secondTabState counts; otherwise
     * firstTabState counts.
     */
    protected boolean tabsLocked = false;
    protected int firstTabState;//第一个标签选中的状态
    protected int secondTabState;//第二个标签选中的状态
    /**
     * Any value other than 0 keeps the publish button dimmed after a touch ends; see onTouch.
     */
    protected int actionState;

    /**
     * Fills the header texts. A null or empty notice hides the notice view and moves the
     * description. Otherwise the notice is shown after the campus_notice prefix string.
     */
    public void setHeaderInfo(String loveCount, String countInfo, String description, String notice) {
        loveCountView.setText(loveCount);
        countInfoView.setText(countInfo);
        descriptionView.setText(description);
        if (TextUtils.isEmpty(notice)) {
            hideNotice();
        } else {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(getResources().getString(R.string.campus_notice) + notice);
        }
    }

	@Override
	protected int[] getCloseAnimations() {
		return new int[] {0,0};
	}

	@Override
    public boolean hasCustomTitleBar() {
        return true;
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        // This must run before createHeaderView, which reads pullListView to attach its scroll
        // listener.
        pullListView = (PullToRefreshListView) findViewById(R.id.id_pull_list_view);
        bindListView(pullListView);
        // The touch listener only changes the publish button, which is created only when
        // publishing is enabled, so it is attached under the same condition.
        if (isPublishEnabled()) {
            pullListView.getRefreshableView().setOnTouchListener(this);
        }
        return pullListView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // BOTH allows pulling from the top and from the bottom of the list.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pull_refresh_list;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Styles a tab button by its checked state. It is registered on all four tab buttons, so
        // the header pair and the floating pair change colour alike.
        if (isChecked) {
            buttonView.setTextColor(getResources().getColor(R.color.color_main_percent));
            buttonView.setBackgroundResource(R.drawable.bg_school_tab);
        } else {
            buttonView.setTextColor(getResources().getColor(R.color.color_school_tab));
            buttonView.setBackgroundResource(R.drawable.ic_school_tab_normal);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.id_tab_arrow_1:
            case R.id.id_test_0:
                // When both copies are already checked, this call is the echo of the mirroring
                // below, so it stops and the subclass is told only once. Example: tapping
                // id_test_1 calls onSecondTabSelected, then checking secondTabButton fires this
                // method again for id_tab_arrow_2, which finds both checked and returns.
                if (firstTabButton.isChecked() && firstTestButton.isChecked()) {
                    return;
                }
                // The subclass reacts before the other group is synced, so during
                // onFirstTabSelected one of the two first buttons may still be unchecked.
                onFirstTabSelected();
                if (!firstTabButton.isChecked()) {
                    firstTabButton.setChecked(true);
                }
                if (!firstTestButton.isChecked()) {
                    firstTestButton.setChecked(true);
                }
                break;
            case R.id.id_tab_arrow_2:
            case R.id.id_test_1:
                if (secondTabButton.isChecked() && secondTestButton.isChecked()) {
                    return;
                }
                onSecondTabSelected();
                if (!secondTabButton.isChecked()) {
                    secondTabButton.setChecked(true);
                }
                if (!secondTestButton.isChecked()) {
                    secondTestButton.setChecked(true);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom title bar is installed first, so initTitleBar and the view lookups below run
        // after it is in place.
        setCustomTitleBar(getLayoutInflater().inflate(R.layout.layout_theme_list_title, null));
        initTitleBar();
        subscriptionView = findViewById(R.id.id_subscription);
        headTitleView = (TextView) findViewById(R.id.id_head_title);
        subscriptionView.setOnClickListener(this);
        relativeLayoutView = findViewById(R.id.id_relative_layout);

        // The publish button is built in code and pinned to the bottom centre of contentLayout, 40
        // dp above the edge. If contentLayout is null the button is created but never added and
        // gets no click listener.
        if (isPublishEnabled()) {
            publishButton = new ImageView(this);
            publishButton.setId(R.id.id_publish);
            publishButton.setImageResource(R.drawable.ic_post_contribute);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(0, 0, 0, ConvertUtil.convertDpToPixel(40));
            publishButton.setLayoutParams(layoutParams);
            if (contentLayout != null) {
                ((ViewGroup) contentLayout).addView(publishButton);
                publishButton.setOnClickListener(this);
            }
        }
        // The presenter is set last, once the title bar and the publish button are in place.
        setPresenter(createPresenter());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
                ConvertUtil.setAlpha(publishButton, 0.3f);
                break;
            case MotionEvent.ACTION_UP:
                if (actionState == 0) {
                    ConvertUtil.setAlpha(publishButton, 1f);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                ConvertUtil.setAlpha(publishButton, 0.3f);
                break;
        }
        return false;
    }

    protected abstract void onFirstTabSelected();

    protected abstract void onSecondTabSelected();

    /**
     * Returning false skips both the publish button and the list touch listener.
     */
    public boolean isPublishEnabled() {
        return true;
    }

    protected void showTabLayout() {
        // Shows the floating tabs only when they are gone and this is not an ActBigWorld.
        if ((hideLayout.getVisibility() == View.GONE ||this instanceof ActBigWorld)  && !(this instanceof ActBigWorld)) {
            hideLayout.setVisibility(View.VISIBLE);
        }
    }

    protected abstract P createPresenter();

    protected void postHideTabs() {
        // After 500 ms the runnable calls showTabLayout.
        handler.postDelayed(hideTabsRunnable, 500);
    }

    public void selectDefaultTabs() {
        // If the first header tab is not checked yet, this call fires the group listener. That
        // listener reports onFirstTabSelected and also checks firstTestButton, so the next line
        // then changes nothing. If both are already checked, nothing is reported.
        firstTabButton.setChecked(true);
        firstTestButton.setChecked(true);
    }

    protected View createHeaderView() {
        hideLayout = (RadioGroup) findViewById(R.id.id_hide_layout);
        // On KitKat and later the floating tabs sit below a top margin of the status bar height
        // plus 40 dp. Example: a 50 px status bar at density 2 gives 50 + 80 = 130 px.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            LayoutParams layoutParams = (LayoutParams) hideLayout.getLayoutParams();
            layoutParams.setMargins(0, PreferenceUtil.getStatusBarHeight(this) +
                    + ConvertUtil.convertDpToPixel(40), 0, 0);
        }
        // The floating tabs start hidden, and the scroll listener shows them.
        hideLayout.setVisibility(View.GONE);
        firstTestButton = (RadioButton) findViewById(R.id.id_test_0);
        secondTestButton = (RadioButton) findViewById(R.id.id_test_1);

        headerView = LayoutInflater.from(this).inflate(R.layout.empty_theme_list_header_viewnew,null);
        tempView = headerView.findViewById(R.id.id_temp);
        spaceCoverView = headerView.findViewById(R.id.id_loocha_space_cover);
        loveCountView = (TextView) headerView.findViewById(R.id.id_love_count);
        countInfoView = (TextView) headerView.findViewById(R.id.id_count_info);
        descriptionView = (TextView) headerView.findViewById(R.id.id_description);
        noticeView = (ScrollingTextView) headerView.findViewById(R.id.id_text);

        line1TabGroup = (RadioGroup) headerView.findViewById(R.id.id_temp_line1);
        firstTabButton = (RadioButton) headerView.findViewById(R.id.id_tab_arrow_1);
        secondTabButton = (RadioButton) headerView.findViewById(R.id.id_tab_arrow_2);

        // The default selection is made before the listeners below are attached, so it does not
        // reach onFirstTabSelected.
        line1TabGroup.check(R.id.id_tab_arrow_1);
        hideLayout.check(R.id.id_test_0);

        // Only the first pair gets this starting colour; the checked-state colours from
        // onCheckedChanged apply from the first toggle on.
        firstTabButton.setTextColor(getResources().getColor(R.color.bg_color_blue));
        firstTestButton.setTextColor(getResources().getColor(R.color.bg_color_blue));

        line1TabGroup.setOnCheckedChangeListener(this);
        hideLayout.setOnCheckedChangeListener(this);

        firstTabButton.setOnCheckedChangeListener(this);
        secondTabButton.setOnCheckedChangeListener(this);
        firstTestButton.setOnCheckedChangeListener(this);
        secondTestButton.setOnCheckedChangeListener(this);
        noticeView.setOnClickListener(this);
        pullListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // tabsLocation[1] is the header's top on screen, which goes negative as the header
                // scrolls above the top edge.
                int[] tabsLocation = new int[2];
                headerView.getLocationOnScreen(tabsLocation);
                // Before the first layout pass the header has no height, so no decision is made.
                if (headerView.getMeasuredHeight() == 0) {
                    return;
                }
                int tabHeight = ConvertUtil.convertDpToPixel(65);
                // The threshold is the negative of the cover height minus 65 dp. Example: for a
                // 500 px cover at density 2, 65 dp is 130 px, so the threshold is -370; once the
                // header top goes above -370 px, the floating tabs appear.
                int spaceHeight = -(findViewById(R.id.id_loocha_space_cover).getMeasuredHeight() - tabHeight);
                // The tab state fields keep the floating tabs shown whatever the position: a
                // non-zero secondTabState when locked, or a non-zero firstTabState when not
                // locked.
                if (tabsLocation[1] < spaceHeight ||
                        (ActThemeBase.this.tabsLocked && ActThemeBase.this.secondTabState != 0) ||
                        (!ActThemeBase.this.tabsLocked && ActThemeBase.this.firstTabState != 0)) {
                    showTabLayout();
                } else {
                    hideTabLayout();
                }
            }
        });
        return headerView;
    }
}
