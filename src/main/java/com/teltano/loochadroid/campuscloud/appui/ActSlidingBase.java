/*
 * Builds a page from a sliding frame layout. onCreate sets the frame, setupFrame caches its views,
 * and then it sets an optional body layout and plays the open animation. Any cached view may be
 * absent from a subclass's frame, so every later use checks for null. The body's RelativeLayout
 * rules (BELOW the head region, ABOVE the foot bar) are shared state: full-screen,
 * transparent-title and foot-bar switches rewrite them in place. applySlideMode adds or removes
 * the background pane as slideMode and navigationType change, and onPanelOpened ends the page once
 * it is slid away. Title items and setButtonText buttons both report to onActionSelected, while
 * the operation menu reports to onItemAction.
 */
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
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.presenter.SubPresenter;
import com.teltano.mvp.presenter.impl.DefaultSubPresenter;
import com.teltano.mvp.view.IViewDataLoading;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.List;

/**
 * Base of the campus screens: a sliding pane whose foreground holds the head region (navigation
 * button, title, the title buttons of the pop menu), the body and an optional foot bar. Sliding the
 * page to the right finishes it; a page with the SLID navigation type shows the side panel instead.
 * The theme and the statistics page id come from ActLoochaBase (getThemeResId, getPageId).
 */
public class ActSlidingBase<P extends IPresenter> extends ActFragmentBase<P> implements IViewDataLoading,
        HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener, PopupMenu.OnItemSelectedListener {

    /** No sliding at all. */
    public static final int SLIDE_MODE_NONE = 0;
    /** Sliding the page to the right goes back. */
    public static final int SLIDE_MODE_BACK = 1;

    /**
     * The pane whose full opening by a slide ends the page unless a side panel listens.
     */
    protected HorizontalScrollSupportSlidingPaneLayout slidingPane;
    /**
     * The foreground RelativeLayout; bottom buttons, the comment bar and global views are added
     * straight into it.
     */
    protected RelativeLayout contentLayout;
    protected RelativeLayout headRegion;
    /** The pop menu at the right of the title: it holds the title buttons. */
    protected PopupMenu navigationButton;
    protected View titleRightView;
    protected CustomerFootBar footBarLayout;
    /** The button that setButtonText made. */
    protected View bodyView;

    private FrameLayout backgroundPane;
    private View backgroundContentView;
    private NavigationImageButton navigationImageButton;
    /**
     * BACK by default; SLID makes onSetupFinished put a side panel in the background pane and
     * keeps sliding on even when slideMode is NONE.
     */
    private NavigationImageButton.NavigationType navigationType = NavigationImageButton.NavigationType.BACK;
    private TitleMenu titleMenu;
    private RelativeLayout customTitleBar;
    private View titleShadow;
    private ViewGroup body;
    private View dataLoadingView;
    private TextView loadingText;
    /**
     * Pages can slide back unless they call setSlideMode(SLIDE_MODE_NONE) or make their background
     * transparent.
     */
    private int slideMode = SLIDE_MODE_BACK;
    /**
     * Read only by enterTitleMode, which hides the custom title bar when this is set.
     */
    private boolean useCustomLayout = false;
    /**
     * Built lazily by setupCommentBar, at most once per page.
     */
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
    /**
     * contextMenuIds, contextMenuNames and contextMenuTags are parallel: index i of all three is
     * one item. addMenuItem appends to all three and resetContextMenu clears all three, so their
     * sizes stay equal.
     */
    private final List<Integer> contextMenuIds = new ArrayList<Integer>();
    private final List<CharSequence> contextMenuNames = new ArrayList<CharSequence>();
    private final List<Object> contextMenuTags = new ArrayList<Object>();

    /** The click of the button that setButtonText made goes to onActionSelected. */
    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onActionSelected(v.getId());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreenPage()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The frame must be in place before setupFrame looks up its views.
        setContentView(getFrameLayoutId());
        setupFrame();
        int contentLayoutId = getContentLayoutId();
        // 0 means the subclass sets its body itself after super.onCreate, as the QR scanner does.
        if (contentLayoutId != 0) {
            setBodyLayout(contentLayoutId);
        }
        int[] anims = getOpenAnimations();
        // anims[0] is the enter animation and anims[1] the exit; both arrays must have at least
        // two entries.
        overridePendingTransition(anims[0], anims[1]);
    }

    /** The status bar is set up once the page's body is there (the padded view may lie in it). */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The status bar height is added to the view's existing top padding. For example, 8px of
        // padding with a 24px status bar gives 32px.
        if (useTranslucentStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View paddingView = getStatusBarPaddingView();
            if (paddingView != null) {
                paddingView.setBackgroundResource(getStatusBarColor());
                paddingView.setPadding(paddingView.getPaddingLeft(), paddingView.getPaddingTop() + PreferenceUtil.getStatusBarHeight(this),
                        paddingView.getPaddingRight(), paddingView.getPaddingBottom());
            }
        }
    }

    /**
     * Only looks views up and wires listeners; later code null-checks each one, so a subclass
     * frame may leave any of them out.
     */
    private void setupFrame() {
        slidingPane = (HorizontalScrollSupportSlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
        backgroundPane = (FrameLayout) findViewById(R.id.background_pane);
        contentLayout = (RelativeLayout) findViewById(R.id.foreground_pane);
        headRegion = (RelativeLayout) findViewById(R.id.head_region);
        navigationImageButton = (NavigationImageButton) findViewById(R.id.navigation_image_button);
        titleMenu = (TitleMenu) findViewById(R.id.text_image_title);
        navigationButton = (PopupMenu) findViewById(R.id.popup_menu);
        titleRightView = findViewById(R.id.head_right_area);
        customTitleBar = (RelativeLayout) findViewById(R.id.id_customer_title_bar);
        titleShadow = findViewById(R.id.id_title_shadow);
        body = (ViewGroup) findViewById(R.id.body);
        footBarLayout = (CustomerFootBar) findViewById(R.id.customer_foot_bar);
        if (headRegion != null) {
            // Returning true claims the touch so the detector also gets the later events of the
            // gesture, which a double tap needs.
            headRegion.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    titleGestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        }
        // A page without a title goes full screen: header, shadow and foot bar are hidden and the
        // body moves to the top.
        if (!shouldShowTitle()) {
            setFullScreenMode(true);
        }
        if (navigationButton != null) {
            navigationButton.setPopupMenuOnItemClickListener(this);
        }
        if (slidingPane != null) {
            // A fade colour of 0 leaves the lower pane untinted while the page slides.
            slidingPane.setSliderFadeColor(0);
            slidingPane.setPanelSlideListener(this);
            if (navigationImageButton != null) {
                navigationImageButton.setSlidingPaneLayout(slidingPane);
            }
        }
        // First pass only; it runs again in onSetupFinished and onGuideFinished, since the
        // navigation type or mode may change after creation.
        applySlideMode();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the close pair replaces the system's default transition;
        // onPanelOpened bypasses this method to avoid it.
        int[] anims = getCloseAnimations();
        overridePendingTransition(anims[0], anims[1]);
    }

    /** Readies the page to be closed: the soft keyboard goes away. */
    protected void beforeFinish() {
        // Falls back to the decor view's window token when nothing has focus.
        hideSoftInput();
    }

    // ---- hooks that subclasses override ----

    /** The layout of the whole page: the sliding frame. */
    protected int getFrameLayoutId() {
        return R.layout.layout_sliding_frame;
    }

    /** The layout of the page's body, set when the page is created; 0 when the page sets its body itself. */
    protected int getContentLayoutId() {
        return 0;
    }

    /** Enter and exit animations played when the page opens; zeros for none. */
    protected int[] getOpenAnimations() {
        return new int[]{R.anim.anim_window_in, R.anim.anim_window_out};
    }

    /** Enter and exit animations played when the page closes; zeros for none. */
    protected int[] getCloseAnimations() {
        return new int[]{R.anim.anim_window_close_in, R.anim.anim_window_close_out};
    }

    /** The page draws under a translucent status bar. */
    public boolean useTranslucentStatusBar() {
        return false;
    }

    /** The colour resource behind the status bar (the background of the padded view). */
    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    /** The view that gets the status bar height added to its top padding, or null. */
    protected View getStatusBarPaddingView() {
        // By default the title bar itself grows by the status bar height.
        return headRegion;
    }

    public boolean shouldShowTitle() {
        return true;
    }

    /** The page covers the whole screen, the status bar too (the launcher, the guide). */
    public boolean isFullScreenPage() {
        return false;
    }

    public int getSlideMode() {
        return slideMode;
    }

    protected boolean isSlidingEnabled() {
        // Any mode other than SLIDE_MODE_NONE enables sliding; SLIDE_MODE_BACK is the only other
        // defined value.
        return getSlideMode() != SLIDE_MODE_NONE;
    }

    /** Called after a screen finished its setup. */
    protected void onSetupFinished() {
        // A new side-panel view replaces whatever the background pane held; the panel callbacks
        // forward to it when it implements PanelSlideListener.
        if (navigationType == NavigationImageButton.NavigationType.SLID) {
            backgroundContentView = new SlidingBackgroundContentView(this);
            if (backgroundPane != null) {
                backgroundPane.removeAllViews();
                backgroundPane.addView(backgroundContentView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // Needed because SLID keeps the background pane even when slideMode is NONE.
        applySlideMode();
    }

    /** Called when the guide shown over the page is closed. */
    protected void onGuideFinished() {
        applySlideMode();
    }

    /** The title was tapped twice: the page goes back to its top or refreshes. */
    protected void refreshCurrentPage() {
    }

    // ---- sliding ----

    private void applySlideMode() {
        // Without both views there is nothing to add or remove, and the call changes nothing.
        if (slidingPane == null || backgroundPane == null) {
            return;
        }
        // For example, mode NONE with type SLID enables the pane, mode BACK with type BACK enables
        // it, and mode NONE with type BACK removes it.
        boolean enabled = isSlidingEnabled() || navigationType == NavigationImageButton.NavigationType.SLID;
        if (enabled) {
            // The check keeps the pane from being added twice, since a view that already has a
            // parent cannot be added again. Index 0 keeps it under the foreground.
            if (slidingPane.indexOfChild(backgroundPane) == -1) {
                slidingPane.addView(backgroundPane, 0);
            }
        } else if (slidingPane.indexOfChild(backgroundPane) != -1) {
            slidingPane.removeView(backgroundPane);
        }
    }

    public void setSlideMode(int mode) {
        slideMode = mode;
        // Takes effect at once, adding or removing the background pane.
        applySlideMode();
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
        // Slide progress only matters to a side panel that listens; otherwise nothing happens.
        if (backgroundContentView instanceof HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) {
            ((HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) backgroundContentView).onPanelSlide(panel, slideOffset);
        }
    }

    @Override
    public void onPanelOpened(View panel) {
        // With a listening side panel, opening shows the panel instead of ending the page.
        if (backgroundContentView instanceof HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) {
            ((HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) backgroundContentView).onPanelOpened(panel);
        } else if (isSlidingEnabled()) {
            // The page was slid away: go back without the close transition.
            super.finish();
            // Cancels the system transition; calling this class's finish would instead play the
            // close animations over a page already slid away.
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

    /** The page takes the whole window: the title bar, the custom title bar and the foot bar are hidden. */
    public void setFullScreenMode(boolean fullScreen) {
        // GONE also frees the header's space, so together with the rule below the body starts at
        // the top.
        int visibility = fullScreen ? View.GONE : View.VISIBLE;
        if (headRegion != null) {
            headRegion.setVisibility(visibility);
        }
        if (titleShadow != null) {
            titleShadow.setVisibility(visibility);
        }
        // Hiding always applies, but showing again applies only when the foot bar has content. For
        // example, an empty bar stays hidden after setFullScreenMode(false).
        if (footBarLayout != null && (fullScreen || footBarLayout.getChildCount() > 0)) {
            footBarLayout.setVisibility(visibility);
        }
        if (body != null && body.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) body.getLayoutParams()).addRule(RelativeLayout.BELOW, fullScreen ? 0 : R.id.head_region);
            body.requestLayout();
        }
    }

    /** The title bar lies transparent over the body. */
    public void setTransparentTitleBar(boolean transparent) {
        if (headRegion == null) {
            return;
        }
        if (transparent) {
            headRegion.setBackgroundColor(Color.TRANSPARENT);
            setTitleShadowVisible(false);
            // Clearing the BELOW rule lets the body extend under the header, and bringToFront
            // keeps the header drawn over it.
            if (body != null && body.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) body.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
            }
            headRegion.bringToFront();
        } else {
            // Only the background colour is restored here; the shadow and the body's rule stay as
            // the transparent call left them.
            headRegion.setBackgroundResource(R.color.theme_color_title_bar);
        }
    }

    /** The page shows what lies under it. */
    public void setBackgroundTransparent(boolean transparent) {
        if (transparent) {
            // Both the window and the foreground are cleared so the activity underneath shows
            // through; sliding is also switched off, which removes the background pane.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (contentLayout != null) {
                contentLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            setSlideMode(SLIDE_MODE_NONE);
        } else if (contentLayout != null) {
            // The window background and the slide mode are left as they are; only the foreground
            // colour returns.
            contentLayout.setBackgroundResource(R.color.theme_color_background);
        }
    }

    /** The background of the page's foreground (0 for none). */
    public void setForegroundResource(int resId) {
        if (contentLayout != null) {
            contentLayout.setBackgroundResource(resId);
        }
    }

    public void setForegroundColor(int color) {
        if (contentLayout != null) {
            contentLayout.setBackgroundColor(color);
        }
    }

    public void setUseCustomLayout(boolean useCustomLayout) {
        this.useCustomLayout = useCustomLayout;
        // Passing false only stores the flag; the title menu is not shown again.
        if (useCustomLayout) {
            if (titleMenu != null) {
                titleMenu.setVisibility(View.GONE);
            }
            showCustomTitleBar();
        }
    }

    // ---- body ----

    /** The body shows this layout in place of what it held; the inflated view is returned. */
    public View setBodyLayout(int layoutId) {
        if (body == null) {
            return null;
        }
        body.removeAllViews();
        // Inflating with body as parent but without attaching gives the root the layout params of
        // body's type; the old content has already been removed.
        View view = getLayoutInflater().inflate(layoutId, body, false);
        body.addView(view);
        return view;
    }

    public void setBody(View view) {
        if (body == null || view == null) {
            return;
        }
        body.removeAllViews();
        // A view that still has a parent cannot be added, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        body.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A button at the bottom of the page; it is kept as bodyView. */
    public void setButtonText(int id, CharSequence text) {
        // A view with this id is reused, so a second call with the same id only changes the text.
        // A new button is created only when none exists, and it goes into contentLayout, which
        // must not be null here.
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
            // Only newly made buttons get this listener; an existing view with the id keeps its
            // own click handling.
            button.setOnClickListener(actionClickListener);
        }
        button.setText(text);
        bodyView = button;
    }

    // ---- title ----

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleMenu != null) {
            // Keeps the title widget in step with every setTitle call, including those made by the
            // framework.
            titleMenu.setTitleText(title);
        }
    }

    /** The page's title is the activity's, so the label applied after onCreate doesn't replace it. */
    public void setTitleText(CharSequence title) {
        // Goes through setTitle so that onTitleChanged also updates the title menu.
        setTitle(title);
    }

    public void setTitleText(String title) {
        // The cast picks the CharSequence overload; without it this method would call itself.
        setTitleText((CharSequence) title);
    }

    public void setTitleRes(int resId) {
        setTitleText(getString(resId));
    }

    /** Shows a count beside the title. */
    public void updateCount(int count) {
        if (titleMenu != null) {
            // Keeps the current main title and shows the count as its subtitle; for example, a
            // count of 5 becomes "5".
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

    /** Shows the title bar; a custom title bar that was set takes the place of the title. */
    public void initTitleBar() {
        if (headRegion != null) {
            headRegion.setVisibility(View.VISIBLE);
        }
        if (hasCustomTitleBar()) {
            // The standard title menu is hidden only when a custom bar with content exists.
            hideTitleMenu();
            showCustomTitleBar();
        }
    }

    public void initTitleBackButton() {
        setNavigationType(NavigationImageButton.NavigationType.BACK);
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
        // Only hides the custom bar when the page set the custom-layout flag; the title menu is
        // not shown again here.
        if (useCustomLayout) {
            hideCustomTitleBar();
        }
    }

    public void applyTitleMode() {
        // Makes the title menu's container visible, not the menu itself.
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
        // Any earlier custom view is replaced, and the bar is shown in front.
        customTitleBar.removeAllViews();
        customTitleBar.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showCustomTitleBar();
    }

    public void showCustomTitleBar() {
        // A bar with no child view stays hidden even when asked to show.
        if (customTitleBar != null && customTitleBar.getChildCount() > 0) {
            customTitleBar.setVisibility(View.VISIBLE);
            customTitleBar.bringToFront();
        }
    }

    /** Whether the page shows its own title bar in place of the standard one. */
    public boolean hasCustomTitleBar() {
        // "Has" means the bar holds at least one child view.
        return customTitleBar != null && customTitleBar.getChildCount() > 0;
    }

    /** The height of the page's header (the title region, or a page's own header). */
    public int getHeaderHeight() {
        // Gives 0 when there is no head region, and also before the first layout, when the height
        // is not yet measured.
        return headRegion != null ? headRegion.getHeight() : 0;
    }

    public void hideCustomTitleBar() {
        if (customTitleBar != null) {
            customTitleBar.setVisibility(View.GONE);
        }
    }

    public void setNavigationType(NavigationImageButton.NavigationType type) {
        // The type is stored even without a button, but the slide mode is not reapplied here; the
        // SLID side panel appears when onSetupFinished runs afterwards.
        navigationType = type;
        if (navigationImageButton != null) {
            navigationImageButton.setNavigationType(type);
        }
    }

    public void setAvatar(String avatar) {
        if (navigationImageButton != null) {
            navigationImageButton.setAvatar(avatar);
            // The avatar is set and then redrawn.
            navigationImageButton.refreshAvatar();
        }
    }

    // ---- title buttons (the items of the pop menu; a single one shows as a button) ----

    /** Adds a title button, or replaces the one with this id; its click goes to onActionSelected. */
    public void addTitleButton(int id, String text, int iconRes, int rightIconRes) {
        if (navigationButton != null) {
            navigationButton.addItemWithIcons(id, text, iconRes, rightIconRes);
        }
    }

    public void addTitleButton(int id, String text) {
        if (navigationButton != null) {
            navigationButton.addItem(id, text);
        }
    }

    public void removeTitleMenu(int id) {
        if (navigationButton != null) {
            navigationButton.removeItem(id);
        }
    }

    public void clearTitleButtons() {
        if (navigationButton != null) {
            navigationButton.clearItems();
        }
    }

    public void enableTitleMenu() {
        if (navigationButton != null) {
            navigationButton.setVisibility(View.VISIBLE);
        }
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
        // Pop menu items share the onActionSelected handler with setButtonText buttons.
        onActionSelected(id);
    }

    /** A title button (or the button of setButtonText) with this id was clicked. */
    public void onActionSelected(int id) {
    }

    // ---- operation (context) menu ----

    public void resetContextMenu() {
        // All three lists are cleared together to keep their indices aligned.
        contextMenuTitle = null;
        contextMenuIds.clear();
        contextMenuNames.clear();
        contextMenuTags.clear();
    }

    public void setMenuTitle(int resId) {
        contextMenuTitle = getString(resId);
    }

    public void addMenuItem(int id, CharSequence name, Object tag) {
        contextMenuIds.add(id);
        contextMenuNames.add(name);
        contextMenuTags.add(tag);
    }

    public void showMenuDialog() {
        // Nothing is shown when no items were added; the title is optional and skipped when empty.
        if (contextMenuIds.isEmpty()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(contextMenuTitle)) {
            builder.setTitle(contextMenuTitle);
        }
        // The names keep the order of the ids and tags, so the dialog's position indexes all three
        // lists.
        builder.setItems(contextMenuNames.toArray(new CharSequence[contextMenuNames.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The lists are read at click time, so the chosen position maps to the id and tag
                // stored at that index.
                onItemAction(contextMenuIds.get(which), contextMenuTags.get(which));
            }
        });
        builder.show();
    }

    /** An item of the operation menu was chosen; extra is the tag it was added with. */
    public void onItemAction(int menuId, Object extra) {
    }

    /** A page of a pager on this screen was selected. */
    public void onPageSelected(int position) {
    }

    public void addGlobalView(View view) {
        if (contentLayout != null) {
            // Added last, so it is drawn above earlier children. It is full width with its
            // content's height and has no alignment rule, so it sits at the top.
            contentLayout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    // ---- foot bar ----

    public void setCustomFootBar(View view) {
        if (footBarLayout == null || view == null) {
            return;
        }
        // Earlier foot-bar content is replaced; visibility is left to setFootBarEnabled and
        // setFullScreenMode.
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
            // Brought in front so the foot bar draws over body content that overlaps it.
            footBarLayout.bringToFront();
        }
    }

    public void setFootBarEnabled(boolean enabled) {
        if (footBarLayout == null) {
            return;
        }
        // The bar is visible only when it is enabled and has content. For example, enabled with no
        // children leaves it GONE, while the body still gets the ABOVE rule.
        footBarLayout.setVisibility(enabled && footBarLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        if (body != null && body.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) body.getLayoutParams()).addRule(RelativeLayout.ABOVE, enabled ? R.id.customer_foot_bar : 0);
            body.requestLayout();
        }
    }

    // ---- presenter ----

    /** Starts the presenter that was set: it loads the page's data. */
    public void startPresenter() {
        if (getPresenter() != null) {
            // Does nothing when no presenter has been set.
            getPresenter().initUIData();
        }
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
        // Builds the bar at most once; it also needs the foreground to add the bar into.
        if (commentView != null || contentLayout == null) {
            return;
        }
        commentView = new CommentView(this);
        // The sub-presenter comes from createSubPresenter, which subclasses can override.
        commentView.setPresenter(createSubPresenter());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(commentView, lp);
        // The bar starts hidden; the show and reply methods reveal it.
        commentView.setVisibility(View.GONE);
        if (getPresenter() != null) {
            // Registered as a sub-presenter of the page's presenter when there is one.
            getPresenter().addSubPresenter(commentView.getPresenter());
        }
    }

    public void showCommentInput() {
        setupCommentBar();
        if (commentView != null) {
            commentView.setVisibility(View.VISIBLE);
            commentView.bringToFront();
            // Opens the input empty.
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

    /** The comment to write goes to the space, as a reply to the comment when one is given: the comment bar takes them. */
    protected void handleNewComment(CacheSpaceBase space, CacheComment comment) {
        // Delegates to replyToComment, which builds the comment bar if needed.
        replyToComment(space, comment);
    }

    public void hideCommentInput() {
        if (commentView != null) {
            // Panels and keyboard are closed before the bar is hidden.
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

    public void showToast(CharSequence text) {
        // Uses type 0 and a short duration.
        showToast(text, 0, Toast.LENGTH_SHORT);
    }

    public void showLoading() {
        // A null text makes showDataLoading fall back to the default loading string.
        showDataLoading(null);
    }

    public void hideLoading() {
        dismissDataLoadingView();
    }

    // ---- keyboard ----

    public void showSoftKeyboard(View view) {
        // The view is made focusable and focused first, since the keyboard is shown for the
        // focused view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus == null) {
            focus = getWindow().getDecorView();
        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    // ---- data loading ----

    private void ensureDataLoadingView() {
        if (dataLoadingView == null) {
            // The stub is inflated on first use and the result is cached in the field, so it is
            // never inflated twice. Layouts without the stub can include the view directly under
            // id_data_loading.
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
        // A null or empty text falls back to the default loading string.
        loadingText.setText(TextUtils.isEmpty(text) ? getString(R.string.str_data_loading) : text);
        dataLoadingView.setVisibility(View.VISIBLE);
    }

    /** A clear overlay over the content that holds off touches while the content moves (a chat's rows). */
    public void showLoadingView() {
        ensureDataLoadingView();
        if (dataLoadingView != null) {
            // An empty label with a clickable overlay makes it block taps without showing any
            // message.
            loadingText.setText("");
            dataLoadingView.setClickable(true);
            dataLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (dataLoadingView != null) {
            // Also clears clickable, unlike dismissDataLoadingView, which only hides the overlay.
            dataLoadingView.setVisibility(View.GONE);
            dataLoadingView.setClickable(false);
        }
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
        // A null or empty text falls back to the default no-data string.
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

    /**
     * Runs the list's request on the executor, then ends the list's refresh and tells of a failed
     * request.
     */
    protected void loadInBackground(final PullToRefreshListView list, final Callable<?> request) {
        // The request runs off the UI thread on the shared executor, and its return value is
        // ignored.
        LoochaExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean failed = false;
                try {
                    // Any exception counts as a failure, not only network errors.
                    request.call();
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
                // A final copy is needed so the inner Runnable can read the result.
                final boolean error = failed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list's refresh always ends, success or failure; the error toast
                        // shows only when the call threw.
                        list.onRefreshComplete();
                        if (error) {
                            ToastUtil.show(ActSlidingBase.this, R.string.network_error_try_later, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }
}
