package com.teltano.loochadroid.campuscloud.appui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.ActFragmentBase;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.SlidingBackgroundContentView;
import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.loochadroid.ui.view.CommentView;
import com.teltano.loochadroid.ui.view.CustomerFootBar;
import com.teltano.loochadroid.ui.view.HorizontalScrollSupportSlidingPaneLayout;
import com.teltano.loochadroid.ui.view.NavigationImageButton;
import com.teltano.loochadroid.ui.view.PopupMenu;
import com.teltano.loochadroid.ui.view.TitleMenu;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.presenter.SubPresenter;
import com.teltano.mvp.presenter.impl.DefaultSubPresenter;
import com.teltano.mvp.view.IViewDataLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the campus screens: a sliding pane whose foreground holds the head region (navigation
 * button, title, title actions, pop menu), the body and an optional foot bar. Sliding the page to
 * the right finishes it; a page with the SLID navigation type shows the side panel instead.
 */
public class ActSlidingBase<P extends IPresenter> extends ActFragmentBase<P> implements IViewDataLoading,
        HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener, PopupMenu.OnItemSelectedListener {

    /** No sliding at all. */
    public static final int SLIDE_MODE_NONE = 0;
    /** Sliding the page to the right goes back. */
    public static final int SLIDE_MODE_BACK = 1;

    protected HorizontalScrollSupportSlidingPaneLayout slidingPane;
    protected RelativeLayout contentLayout;
    protected RelativeLayout headRegion;
    protected PopupMenu navigationButton;
    protected View titleRightView;
    protected View rightTitleButton;
    protected CustomerFootBar footBarLayout;
    protected View bodyView;

    private FrameLayout backgroundPane;
    private View backgroundContentView;
    private NavigationImageButton navigationImageButton;
    private NavigationImageButton.NavigationType navigationType = NavigationImageButton.NavigationType.BACK;
    private TitleMenu titleMenu;
    private LinearLayout titleActionArea;
    private RelativeLayout customTitleBar;
    private View titleShadow;
    private ViewGroup body;
    private View dataLoadingView;
    private TextView loadingText;
    private int slideMode = -1;
    private boolean useCustomLayout = false;
    private CommentView commentView;

    /** A double tap on the title bar refreshes the page. */
    private final GestureDetector titleGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            refreshCurrentPage();
            return true;
        }
    });

    private CharSequence contextMenuTitle;
    private final List<Integer> contextMenuIds = new ArrayList<Integer>();
    private final List<CharSequence> contextMenuNames = new ArrayList<CharSequence>();
    private final List<Object> contextMenuTags = new ArrayList<Object>();

    /** Clicks of the title actions and of the bottom button go to the action callbacks. */
    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onActionSelected(v.getId());
            onActionItemClick(v.getId());
            onTitleButtonClick(v.getId());
            onActionClick(v.getId());
            onActionClicked(v.getId());
            onSendClick(v.getId());
            onToolbarAction(v.getId());
            onViewIdClick(v.getId());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getThemeRes();
        if (theme == 0) {
            // a page's own getThemeResId() override, else the theme of the manifest
            theme = getThemeResId();
        }
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(getFrameLayoutId());
        setupFrame();
        int[] anims = getOpenAnimations();
        if (anims != null) {
            overridePendingTransition(anims[0], anims[1]);
        }
        if (!isFullScreenPage()) {
            playEnterAnimation();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        int pagerBackground = getPagerBackgroundColorRes();
        if (pagerBackground != 0 && body != null) {
            body.setBackgroundResource(pagerBackground);
        }
        int backgroundColor = getBackgroundColor();
        if (backgroundColor != 0) {
            getWindow().getDecorView().setBackgroundColor(backgroundColor);
        }
        View padded = applySearchPadding();
        if (padded != null) {
            padded.setPadding(padded.getPaddingLeft(), padded.getPaddingTop() + PreferenceUtil.getStatusBarHeight(this),
                    padded.getPaddingRight(), padded.getPaddingBottom());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onClearContent();
    }

    private void setupFrame() {
        slidingPane = (HorizontalScrollSupportSlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
        backgroundPane = (FrameLayout) findViewById(R.id.background_pane);
        contentLayout = (RelativeLayout) findViewById(R.id.foreground_pane);
        headRegion = (RelativeLayout) findViewById(R.id.head_region);
        navigationImageButton = (NavigationImageButton) findViewById(R.id.navigation_image_button);
        titleMenu = (TitleMenu) findViewById(R.id.text_image_title);
        navigationButton = (PopupMenu) findViewById(R.id.popup_menu);
        titleActionArea = (LinearLayout) findViewById(R.id.head_right_area);
        titleRightView = titleActionArea;
        rightTitleButton = titleActionArea;
        customTitleBar = (RelativeLayout) findViewById(R.id.id_customer_title_bar);
        titleShadow = findViewById(R.id.id_title_shadow);
        body = (ViewGroup) findViewById(R.id.body);
        footBarLayout = (CustomerFootBar) findViewById(R.id.customer_foot_bar);
        if (headRegion != null) {
            headRegion.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    titleGestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        }
        if (!shouldShowTitle()) {
            setTitleBarHidden(true);
        }
        int background = getBackgroundColorRes();
        if (background != 0 && contentLayout != null) {
            contentLayout.setBackgroundResource(background);
        }
        if (useTranslucentStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View paddingView = getStatusBarPaddingView();
            if (paddingView != null) {
                paddingView.setBackgroundResource(getStatusBarColor());
                paddingView.setPadding(paddingView.getPaddingLeft(), paddingView.getPaddingTop() + PreferenceUtil.getStatusBarHeight(this),
                        paddingView.getPaddingRight(), paddingView.getPaddingBottom());
            }
        }
        if (navigationButton != null) {
            navigationButton.setPopupMenuOnItemClickListener(this);
        }
        if (slidingPane != null) {
            slidingPane.setSliderFadeColor(0);
            slidingPane.setPanelSlideListener(this);
            if (navigationImageButton != null) {
                navigationImageButton.setSlidingPaneLayout(slidingPane);
            }
        }
        applySlideMode();
        int[] margins = getBodyMargins();
        int[] padding = getContentPadding();
        if (body != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) body.getLayoutParams();
            lp.setMargins(margins[0], margins[1], margins[0], margins[1]);
            body.setPadding(padding[0], padding[1], padding[0], padding[1]);
        }
    }

    private void playEnterAnimation() {
        int[] slide = getSlideOffsets();
        int[] fade = getFadeOffsets();
        if (contentLayout == null || (slide[0] == 0 && slide[1] == 0 && fade[0] == fade[1])) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(slide[0], 0, slide[1], 0));
        set.addAnimation(new AlphaAnimation(fade[0] / 100f, fade[1] / 100f));
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        contentLayout.startAnimation(set);
    }

    @Override
    public void finish() {
        beforeFinish();
        super.finish();
        int[] margins = getExitMargins();
        int[] anims = getCloseAnimations();
        if (margins[0] == 0 && margins[1] == 0) {
            overridePendingTransition(0, 0);
        } else if (anims != null) {
            overridePendingTransition(anims[0], anims[1]);
        }
    }

    /** Runs at the start of finish(). */
    protected void beforeFinish() {
        hideSoftInput();
    }

    // ---- hooks that subclasses override ----

    /** The layout of the whole page. */
    protected int getLayoutId() {
        return R.layout.layout_sliding_frame;
    }

    protected int getFrameLayoutId() {
        return getLayoutId();
    }

    protected int getThemeRes() {
        return getThemeStyle();
    }

    protected int getThemeStyle() {
        return getThemeId();
    }

    protected int getThemeId() {
        return getEnterAnimStyle();
    }

    protected int getEnterAnimStyle() {
        return 0;
    }

    /** Enter and exit animations played when the page opens. */
    protected int[] getOpenAnimations() {
        return getEnterAnimations();
    }

    protected int[] getEnterAnimations() {
        return getActivityAnimations();
    }

    protected int[] getActivityAnimations() {
        return new int[]{R.anim.anim_window_in, R.anim.anim_window_out};
    }

    /** Enter and exit animations played when the page closes. */
    protected int[] getCloseAnimations() {
        return getExitAnimations();
    }

    protected int[] getExitAnimations() {
        return new int[]{R.anim.anim_window_close_in, R.anim.anim_window_close_out};
    }

    public boolean useTranslucentStatusBar() {
        return false;
    }

    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    protected View getStatusBarPaddingView() {
        return headRegion;
    }

    protected int getBackgroundColorRes() {
        return 0;
    }

    /** A colour resource behind the page's body (e.g. the backdrop of a photo pager), or 0. */
    protected int getPagerBackgroundColorRes() {
        return 0;
    }

    /** A colour (not a resource) for the window behind the page, or 0 for the theme's. */
    protected int getBackgroundColor() {
        return 0;
    }

    /** The page's own area under the title (shown and hidden with the title bar), or null. */
    protected View getTopArea() {
        return null;
    }

    /** A view that gets the status bar height added to its top padding, or null. */
    protected View applySearchPadding() {
        return null;
    }

    public boolean shouldShowTitle() {
        return true;
    }

    /** Horizontal and vertical margins of the body. */
    protected int[] getBodyMargins() {
        return getSlidingMargins();
    }

    protected int[] getSlidingMargins() {
        return getMargins();
    }

    protected int[] getMargins() {
        return getOuterPadding();
    }

    protected int[] getOuterPadding() {
        return getWindowPadding();
    }

    protected int[] getWindowPadding() {
        return getTitleBarPadding();
    }

    protected int[] getTitleBarPadding() {
        return getTagPadding();
    }

    protected int[] getTagPadding() {
        return new int[]{0, 0};
    }

    /** Horizontal and vertical padding inside the body. */
    protected int[] getContentPadding() {
        return getSlidingPadding();
    }

    protected int[] getSlidingPadding() {
        return getPadding();
    }

    protected int[] getPadding() {
        return getInnerPadding();
    }

    protected int[] getInnerPadding() {
        return getBodyPadding();
    }

    protected int[] getBodyPadding() {
        return getHeaderOffsets();
    }

    protected int[] getHeaderOffsets() {
        return getGroupPadding();
    }

    protected int[] getGroupPadding() {
        return new int[]{0, 0};
    }

    /** Start offsets of the page as it slides in; zero offsets turn the slide off. */
    protected int[] getSlideOffsets() {
        return getEnterMargins();
    }

    protected int[] getEnterMargins() {
        return new int[]{StringUtil.dpToPx(this, 30), 0};
    }

    /** Offsets of the page as it slides out; zero offsets close it without the window animation. */
    protected int[] getExitMargins() {
        return getEnterMargins();
    }

    /** Start and end opacity (in percent) of the page as it fades in. */
    protected int[] getFadeOffsets() {
        return new int[]{50, 100};
    }

    public boolean isFullScreenPage() {
        return false;
    }

    protected boolean canSlideBack() {
        return !isGuideMode();
    }

    /** A guide (first-run) page: it cannot be slid away to go back. */
    public boolean isGuideMode() {
        return false;
    }

    public int getSlideMode() {
        if (slideMode >= 0) {
            return slideMode;
        }
        return canSlideBack() ? SLIDE_MODE_BACK : SLIDE_MODE_NONE;
    }

    protected boolean isSlidingEnabled() {
        return getSlideMode() != SLIDE_MODE_NONE;
    }

    /** Called after a screen finished its setup. */
    protected void onSetupFinished() {
        if (navigationType == NavigationImageButton.NavigationType.SLID) {
            backgroundContentView = new SlidingBackgroundContentView(this);
            if (backgroundPane != null) {
                backgroundPane.removeAllViews();
                backgroundPane.addView(backgroundContentView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        applySlideMode();
    }

    /** Called when the guide shown over the page is closed. */
    protected void onGuideFinished() {
        applySlideMode();
    }

    protected void refreshCurrentPage() {
        refreshBody();
    }

    protected void refreshBody() {
    }

    /** Clears what the page shows, when it is opened again with a new intent. */
    protected void onClearContent() {
        resetPage();
    }

    protected void resetPage() {
    }

    // ---- sliding ----

    private void applySlideMode() {
        if (slidingPane == null || backgroundPane == null) {
            return;
        }
        boolean enabled = isSlidingEnabled() || navigationType == NavigationImageButton.NavigationType.SLID;
        if (enabled) {
            if (slidingPane.indexOfChild(backgroundPane) == -1) {
                slidingPane.addView(backgroundPane, 0);
            }
        } else if (slidingPane.indexOfChild(backgroundPane) != -1) {
            slidingPane.removeView(backgroundPane);
        }
    }

    public void setSlideMode(int mode) {
        slideMode = mode;
        applySlideMode();
    }

    public void setSlidingMode(int mode) {
        setSlideMode(mode);
    }

    public void setSlideEnabled(boolean enabled) {
        setSlideMode(enabled ? SLIDE_MODE_BACK : SLIDE_MODE_NONE);
    }

    public void enableSliding(boolean enabled) {
        setSlideEnabled(enabled);
    }

    public boolean isPanelOpen() {
        return slidingPane != null && slidingPane.isOpen();
    }

    public void showSlidingMenu() {
        if (slidingPane != null) {
            slidingPane.openPane();
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (backgroundContentView instanceof HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) {
            ((HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) backgroundContentView).onPanelSlide(panel, slideOffset);
        }
    }

    @Override
    public void onPanelOpened(View panel) {
        if (backgroundContentView instanceof HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) {
            ((HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) backgroundContentView).onPanelOpened(panel);
        } else if (isSlidingEnabled()) {
            // The page was slid away: go back without the close transition.
            super.finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onPanelClosed(View panel) {
        if (backgroundContentView instanceof HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) {
            ((HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) backgroundContentView).onPanelClosed(panel);
        }
    }

    // ---- window ----

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setTitleBarHidden(fullScreen);
    }

    public void setFullScreenMode(boolean fullScreen) {
        setFullScreen(fullScreen);
    }

    public void setTitleBarHidden(boolean hidden) {
        if (headRegion != null) {
            headRegion.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        if (body != null && body.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) body.getLayoutParams()).addRule(RelativeLayout.BELOW, hidden ? 0 : R.id.head_region);
            body.requestLayout();
        }
        View topArea = getTopArea();
        if (topArea != null) {
            topArea.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setHideTitleBar(boolean hidden) {
        setTitleBarHidden(hidden);
    }

    public void setHideTitle(boolean hidden) {
        setTitleBarHidden(hidden);
    }

    public void setNoTitleBar(boolean noTitleBar) {
        setTitleBarHidden(noTitleBar);
    }

    /** The title bar lies transparent over the body. */
    public void setTransparentTitleBar(boolean transparent) {
        if (headRegion == null) {
            return;
        }
        if (transparent) {
            headRegion.setBackgroundColor(Color.TRANSPARENT);
            setTitleShadowVisible(false);
            if (body != null && body.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) body.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
            }
            headRegion.bringToFront();
        } else {
            headRegion.setBackgroundResource(R.color.theme_color_title_bar);
        }
    }

    /** The page shows what lies under it. */
    public void setTransparent(boolean transparent) {
        if (transparent) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (contentLayout != null) {
                contentLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            setSlideMode(SLIDE_MODE_NONE);
        } else if (contentLayout != null) {
            contentLayout.setBackgroundResource(R.color.theme_color_background);
        }
    }

    public void setBackgroundTransparent(boolean transparent) {
        setTransparent(transparent);
    }

    public void setTransparentMode(boolean transparent) {
        setTransparent(transparent);
    }

    public void setBodyBackground(int resId) {
        if (body != null) {
            body.setBackgroundResource(resId);
        }
    }

    public void setContentBackground(int resId) {
        if (contentLayout != null) {
            contentLayout.setBackgroundResource(resId);
        }
    }

    public void setRootBackgroundColor(int color) {
        View root = findViewById(android.R.id.content);
        if (root != null) {
            root.setBackgroundColor(color);
        }
        if (contentLayout != null) {
            contentLayout.setBackgroundColor(color);
        }
    }

    public void setUseCustomLayout(boolean useCustomLayout) {
        this.useCustomLayout = useCustomLayout;
        if (useCustomLayout) {
            if (titleMenu != null) {
                titleMenu.setVisibility(View.GONE);
            }
            showCustomTitleBar();
        }
    }

    // ---- body ----

    public View setBody(int layoutId) {
        if (body == null) {
            return null;
        }
        body.removeAllViews();
        View view = getLayoutInflater().inflate(layoutId, body, false);
        body.addView(view);
        return view;
    }

    public void setBody(View view) {
        if (body == null || view == null) {
            return;
        }
        body.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        body.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBodyLayout(int layoutId) {
        setBody(layoutId);
    }

    public void setContentLayout(int layoutId) {
        setBody(layoutId);
    }

    public void setContentBody(int layoutId) {
        setBody(layoutId);
    }

    public void setBodyContent(int layoutId) {
        setBody(layoutId);
    }

    /** Adds the layout to the body, after what it holds. */
    public void addContentLayout(int layoutId) {
        if (body != null) {
            getLayoutInflater().inflate(layoutId, body, true);
        }
    }

    /** A button at the bottom of the page; it is kept as bodyView. */
    public void setButtonText(int id, CharSequence text) {
        TextView button = (TextView) findViewById(id);
        if (button == null) {
            button = new TextView(this);
            button.setId(id);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundResource(R.color.theme_color_title_bar);
            button.setTextColor(getResources().getColor(R.color.white));
            int padding = getResources().getDimensionPixelSize(R.dimen.page_horizontal_margin);
            button.setPadding(padding, padding, padding, padding);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentLayout.addView(button, lp);
            button.setOnClickListener(actionClickListener);
        }
        button.setText(text);
        bodyView = button;
    }

    // ---- title ----

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        setHeadTitle(title);
    }

    public void setHeadTitle(String title) {
        setHeadTitle((CharSequence) title);
    }

    public void setHeadTitle(CharSequence title) {
        if (titleMenu != null) {
            titleMenu.setTitleText(title);
        }
    }

    public void setHeadTitle(int resId) {
        setHeadTitle(getString(resId));
    }

    public void setHeadTitleRes(int resId) {
        setHeadTitle(getString(resId));
    }

    public void setTitleText(CharSequence title) {
        setHeadTitle(title);
    }

    public void setTitleText(int resId) {
        setHeadTitle(getString(resId));
    }

    public void setPageTitle(CharSequence title) {
        setHeadTitle(title);
    }

    public void setPageTitle(int resId) {
        setHeadTitle(getString(resId));
    }

    public void setTitleRes(int resId) {
        setHeadTitle(getString(resId));
    }

    public void setTitleResource(int resId) {
        setHeadTitle(getString(resId));
    }

    public void setBarTitle(int resId) {
        setHeadTitle(getString(resId));
    }

    public void setTitleBarText(CharSequence title) {
        setHeadTitle(title);
    }

    public void setTitleBarText(int resId) {
        setHeadTitle(getString(resId));
    }

    public void setPageTitleRes(int resId) {
        setHeadTitle(getString(resId));
    }

    /** Shows a count beside the title. */
    public void updateCount(int count) {
        if (titleMenu != null) {
            titleMenu.setTitleAndSubTitle(titleMenu.mainTitle, String.valueOf(count));
        }
    }

    public void setTitleTextColor(int color) {
        if (titleMenu != null) {
            titleMenu.setMenuButtonTextColor(color);
        }
    }

    public void setTitleStyle(int style) {
        if (titleMenu != null) {
            titleMenu.setMenuButtonTextStyle(style);
        }
    }

    public void setTitleBarColor(int color) {
        if (headRegion != null) {
            headRegion.setBackgroundColor(color);
        }
    }

    public void setThemeColor(int color) {
        setTitleBarColor(color);
    }

    public void setHeadBackgroundColor(int color) {
        setTitleBarColor(color);
    }

    public void showHeadShadow(boolean visible) {
        setTitleShadowVisible(visible);
    }

    public void setTitleBarFloating(boolean floating) {
        setTransparentTitleBar(floating);
    }

    public void setForegroundColor(int color) {
        if (contentLayout != null) {
            contentLayout.setBackgroundColor(color);
        }
    }

    public void setForegroundResource(int resId) {
        if (contentLayout != null) {
            contentLayout.setBackgroundResource(resId);
        }
    }

    public void initTitleBar() {
        setTitleBarHidden(false);
    }

    /** Readies the title bar: the standard title gives way to the custom title bar when there is one. */
    public void setupTitleBar() {
        if (customTitleBar != null && customTitleBar.getChildCount() > 0) {
            hideTitleMenu();
            showCustomTitleBar();
        }
    }

    public void initTitleBackButton() {
        setNavigationType(NavigationImageButton.NavigationType.BACK);
    }

    public void initTitleMenu() {
        showTitleMenu();
    }

    public void setTitleShadowVisible(boolean visible) {
        if (titleShadow != null) {
            titleShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public TitleMenu getTitleMenu() {
        return titleMenu;
    }

    public void showTitleMenu() {
        if (titleMenu != null) {
            titleMenu.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitleMenu() {
        if (titleMenu != null) {
            titleMenu.setVisibility(View.GONE);
        }
    }

    /** The title shows one plain text. */
    public void enterTitleMode() {
        if (useCustomLayout) {
            hideCustomTitleBar();
        }
    }

    public void applyTitleMode() {
        if (titleMenu != null && titleMenu.getParent() instanceof View) {
            ((View) titleMenu.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /** The title shows the tab bar of the custom title bar. */
    public void enterTabMode() {
        showCustomTitleBar();
    }

    public void setCustomTitleBar(View view) {
        if (customTitleBar == null || view == null) {
            return;
        }
        customTitleBar.removeAllViews();
        customTitleBar.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showCustomTitleBar();
    }

    public void showCustomTitleBar() {
        if (customTitleBar != null && customTitleBar.getChildCount() > 0) {
            customTitleBar.setVisibility(View.VISIBLE);
            customTitleBar.bringToFront();
        }
    }

    /** Whether the page shows its own title bar in place of the standard one. */
    public boolean hasCustomTitleBar() {
        return customTitleBar != null && customTitleBar.getChildCount() > 0;
    }

    /** The height of the page's header (the title region, or a page's own header). */
    public int getHeaderHeight() {
        return headRegion != null ? headRegion.getHeight() : 0;
    }

    public void hideCustomTitleBar() {
        if (customTitleBar != null) {
            customTitleBar.setVisibility(View.GONE);
        }
    }

    public void setNavigationType(NavigationImageButton.NavigationType type) {
        navigationType = type;
        if (navigationImageButton != null) {
            navigationImageButton.setNavigationType(type);
        }
    }

    public void setAvatar(String avatar) {
        if (navigationImageButton != null) {
            navigationImageButton.setAvatar(avatar);
            navigationImageButton.refreshAvatar();
        }
    }

    // ---- title actions ----

    /** Adds a text (and icon) button to the right of the title; its click goes to the action callbacks. */
    public void addTitleAction(int id, String text, int iconRes, int backgroundRes) {
        if (titleActionArea == null) {
            return;
        }
        TextView button = (TextView) titleActionArea.findViewById(id);
        if (button == null) {
            button = new TextView(this);
            button.setId(id);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(getResources().getColor(R.color.white));
            int padding = getResources().getDimensionPixelSize(R.dimen.page_horizontal_margin);
            button.setPadding(padding, 0, padding, 0);
            button.setOnClickListener(actionClickListener);
            titleActionArea.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        button.setText(text);
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        if (backgroundRes != 0) {
            button.setBackgroundResource(backgroundRes);
        }
        button.setVisibility(View.VISIBLE);
        titleActionArea.setVisibility(View.VISIBLE);
    }

    public void addTitleAction(int id, String text) {
        addTitleAction(id, text, 0, 0);
    }

    public void addTitleButton(int id, String text, int iconRes, int backgroundRes) {
        addTitleAction(id, text, iconRes, backgroundRes);
    }

    public void addTitleButton(int id, String text) {
        addTitleAction(id, text, 0, 0);
    }

    public void addTextButton(int id, String text) {
        addTitleAction(id, text, 0, 0);
    }

    public void addActionItem(int id, String text) {
        addTitleAction(id, text, 0, 0);
    }

    public void addTextActionItem(int id, String text) {
        addTitleAction(id, text, 0, 0);
    }

    public void addTitleTextButton(int id, String text) {
        addTitleAction(id, text, 0, 0);
    }

    public void addTitleBarButton(int id, String text) {
        addTitleAction(id, text, 0, 0);
    }

    public void addTitleMenu(int id, String text) {
        addPopMenuItem(id, text, 0, 0);
    }

    public void addTitleMenu(int id, String text, int iconRes, int rightIconRes) {
        addPopMenuItem(id, text, iconRes, rightIconRes);
    }

    public void addActionButton(int id, String text) {
        addTitleAction(id, text, 0, 0);
    }

    public void setTitleRightButton(int id, String text) {
        addTitleAction(id, text, 0, 0);
    }

    /** Changes the text of the title action with this id. */
    public void setTitleItemText(int id, String text) {
        if (titleActionArea != null) {
            View view = titleActionArea.findViewById(id);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
    }

    public void clearTitleButtons() {
        if (titleActionArea != null) {
            titleActionArea.removeAllViews();
        }
    }

    public void resetTitleActions() {
        clearTitleButtons();
    }

    public void initTitleBarButtons() {
        clearTitleButtons();
    }

    public void hideTitleActions() {
        if (titleActionArea != null) {
            titleActionArea.setVisibility(View.GONE);
        }
    }

    public void onActionSelected(int id) {
    }

    public void onActionItemClick(int id) {
    }

    public void onTitleButtonClick(int id) {
    }

    public void onActionClick(int id) {
    }

    public void onActionClicked(int id) {
    }

    public void onSendClick(int id) {
    }

    public void onToolbarAction(int id) {
    }

    /** A title button or action with this view id was clicked. */
    public void onViewIdClick(int viewId) {
    }

    // ---- pop menu ----

    public void addPopMenuItem(int id, String text, int iconRes, int rightIconRes) {
        if (navigationButton != null) {
            navigationButton.addItemWithIcons(id, text, iconRes, rightIconRes);
        }
    }

    public void addMenuItem(int id, String text, int iconRes, int rightIconRes) {
        addPopMenuItem(id, text, iconRes, rightIconRes);
    }

    public void addPopupMenuItem(int id, String text, int iconRes, int rightIconRes) {
        addPopMenuItem(id, text, iconRes, rightIconRes);
    }

    public void addPopupItem(int id, String text, int iconRes, int rightIconRes) {
        addPopMenuItem(id, text, iconRes, rightIconRes);
    }

    public void addTitleMenuItem(int id, String text, int iconRes, int rightIconRes) {
        addPopMenuItem(id, text, iconRes, rightIconRes);
    }

    public void removeTitleMenu(int id) {
        if (navigationButton != null) {
            navigationButton.removeItem(id);
        }
    }

    public void enableTitleMenu() {
        if (navigationButton != null) {
            navigationButton.setVisibility(View.VISIBLE);
        }
    }

    public void addPopupMenuEntry(int id, String text) {
        if (navigationButton != null) {
            navigationButton.addItem(id, text);
        }
    }

    public void clearPopMenu() {
        if (navigationButton != null) {
            navigationButton.clearItems();
        }
    }

    public void clearMenuItems() {
        clearPopMenu();
    }

    public void setPopMenuIcon(int resId) {
        if (navigationButton != null) {
            navigationButton.setMenuButtonDrawableUp(resId);
        }
    }

    public void setPopMenuExpandIcon(int resId) {
        if (navigationButton != null) {
            navigationButton.setMenuButtonDrawableDown(resId);
        }
    }

    @Override
    public void onItemSelected(int id) {
        onPopupMenuItemClick(id);
    }

    public void onPopupMenuItemClick(int id) {
        if (!onPopItemClick(id)) {
            onMenuItemClick(id);
            onMenuItemSelected(id);
            onPopupItemClick(id);
            onOptionSelected(id);
        }
    }

    public void onMenuItemSelected(int id) {
    }

    public void onPopupItemClick(int id) {
    }

    public void onOptionSelected(int id) {
    }

    public boolean onPopItemClick(int id) {
        return false;
    }

    public void onMenuItemClick(int id) {
    }

    // ---- operation (context) menu ----

    public void resetContextMenu() {
        contextMenuTitle = null;
        contextMenuIds.clear();
        contextMenuNames.clear();
        contextMenuTags.clear();
    }

    public void clearMenu() {
        resetContextMenu();
    }

    public void setContextMenuTitle(CharSequence title) {
        contextMenuTitle = title;
    }

    public void setMenuTitle(int resId) {
        contextMenuTitle = getString(resId);
    }

    public void addMenuItem(int id, CharSequence name, Object tag) {
        addContextMenuItem(id, name, tag);
    }

    public void addMenuOption(int id, CharSequence name, Object tag) {
        addContextMenuItem(id, name, tag);
    }

    public void showMenu() {
        showOperationMenu();
    }

    public void showMenuDialog() {
        showOperationMenu();
    }

    public void addContextMenuItem(int id, CharSequence name, Object tag) {
        contextMenuIds.add(id);
        contextMenuNames.add(name);
        contextMenuTags.add(tag);
    }

    public void showOperationMenu() {
        if (contextMenuIds.isEmpty()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(contextMenuTitle)) {
            builder.setTitle(contextMenuTitle);
        }
        builder.setItems(contextMenuNames.toArray(new CharSequence[contextMenuNames.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onMenuOptionSelected(contextMenuIds.get(which), contextMenuTags.get(which));
            }
        });
        builder.show();
    }

    /** An item of the operation menu was chosen; extra is the tag it was added with. */
    public void onItemAction(int menuId, Object extra) {
    }

    public void onMenuOptionClick(int menuId, Object extra) {
    }

    public void onMenuOptionSelected(int menuId, Object extra) {
        onItemAction(menuId, extra);
        onMenuOptionClick(menuId, extra);
    }

    /** A page of a pager on this screen was selected. */
    public void onPageSelected(int position) {
    }

    public void addGlobalView(View view) {
        if (contentLayout != null) {
            contentLayout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    // ---- foot bar ----

    public void setCustomFootBar(View view) {
        if (footBarLayout == null || view == null) {
            return;
        }
        footBarLayout.removeAllViews();
        footBarLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCustomFootBarTouchDismissView(View view) {
        if (footBarLayout != null) {
            footBarLayout.setTouchDismissView(view);
        }
    }

    public View getFootBar() {
        return footBarLayout;
    }

    public void initFootBar() {
        if (footBarLayout != null) {
            footBarLayout.bringToFront();
        }
    }

    public void setFootBarEnabled(boolean enabled) {
        if (footBarLayout == null) {
            return;
        }
        footBarLayout.setVisibility(enabled && footBarLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        if (body != null && body.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) body.getLayoutParams()).addRule(RelativeLayout.ABOVE, enabled ? R.id.customer_foot_bar : 0);
            body.requestLayout();
        }
    }

    // ---- presenter ----

    public void attachPresenter(P presenter) {
        setPresenter(presenter);
    }

    public void addPresenter(P presenter) {
        setPresenter(presenter);
    }

    public void bindPresenter(P presenter) {
        setPresenter(presenter);
    }

    public void onPresenterAttached(P presenter) {
        setPresenter(presenter);
    }

    /** Starts the presenter that was set: it loads the page's data. */
    public void startPresenter() {
        if (getPresenter() != null) {
            getPresenter().initUIData();
        }
    }

    public void loadData() {
        startPresenter();
    }

    /** A hook for screens that build their content after the frame is set up. */
    protected void initContent() {
    }

    // ---- comment bar ----

    protected SubPresenter createSubPresenter() {
        return new DefaultSubPresenter<>();
    }

    /** Builds the comment bar at the bottom of the page with its own sub-presenter. */
    public void setupCommentBar() {
        if (commentView != null || contentLayout == null) {
            return;
        }
        commentView = new CommentView(this);
        commentView.setPresenter(createSubPresenter());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(commentView, lp);
        commentView.setVisibility(View.GONE);
        if (getPresenter() != null) {
            getPresenter().addSubPresenter(commentView.getPresenter());
        }
    }

    public void showCommentInput() {
        setupCommentBar();
        if (commentView != null) {
            commentView.setVisibility(View.VISIBLE);
            commentView.bringToFront();
            commentView.showInputText("", 0);
        }
    }

    /** Opens the comment bar to reply to a comment of the space. */
    public void replyToComment(CacheSpaceBase space, CacheComment comment) {
        setupCommentBar();
        if (commentView != null) {
            commentView.setVisibility(View.VISIBLE);
            commentView.bringToFront();
            commentView.showReply(space, comment);
        }
    }

    /** A comment was added to the space: the comment bar has done its job. */
    protected void handleNewComment(CacheSpaceBase space, CacheComment comment) {
        hideCommentInput();
    }

    public void hideCommentInput() {
        if (commentView != null) {
            commentView.hidePanels();
            commentView.hideKeyboard();
            commentView.setVisibility(View.GONE);
        }
    }

    public void setCommentBarTouchDismissView(View view) {
        setupCommentBar();
        if (commentView != null) {
            commentView.setTouchDismissView(view);
        }
    }

    // ---- messages ----

    public void showToast(CharSequence text, int toastType, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    public void showText(CharSequence text) {
        showToast(text, 0, Toast.LENGTH_SHORT);
    }

    public void showMessage(String message) {
        showText(message);
    }

    public void showLoading() {
        showDataLoading(null);
    }

    public void hideLoading() {
        dismissDataLoadingView();
    }

    // ---- keyboard ----

    public void showSoftKeyboard(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus == null) {
            focus = getWindow().getDecorView();
        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public void hideSoftInput() {
        hideSoftKeyboard();
    }

    // ---- data loading ----

    private void ensureDataLoadingView() {
        if (dataLoadingView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.id_data_loading_stub);
            dataLoadingView = stub != null ? stub.inflate() : findViewById(R.id.id_data_loading);
            if (dataLoadingView != null) {
                loadingText = (TextView) dataLoadingView.findViewById(R.id.id_loading_text);
            }
        }
    }

    @Override
    public void showDataLoading(String text) {
        ensureDataLoadingView();
        if (dataLoadingView == null) {
            return;
        }
        loadingText.setText(TextUtils.isEmpty(text) ? getString(R.string.str_data_loading) : text);
        dataLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissDataLoadingView() {
        if (dataLoadingView != null) {
            dataLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoData(String text) {
        ensureDataLoadingView();
        if (dataLoadingView == null) {
            return;
        }
        loadingText.setText(TextUtils.isEmpty(text) ? getString(R.string.str_no_data) : text);
        dataLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isShowRecommend() {
        return false;
    }

    @Override
    public void showRecommendView(RecommendUser user) {
    }
}
