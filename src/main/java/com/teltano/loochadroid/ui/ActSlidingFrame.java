/*
 * Base activity for screens built on a sliding pane with a background pane, a foreground pane, a
 * head region and a body. onCreate sets the content view from getLayoutId, wires the views in
 * initViews, applies the open transition and creates the observer map. While the activity is
 * started, four ContentObservers listen on ProviderUris constants and show or hide the foot bar
 * and the customer foot bar. The foot bar, customer foot bar, comment view and data-loading
 * overlay come from ViewStubs that are inflated on first use and then cached in fields. Subclasses
 * fill the body through setBody or setBodyLayout, which also apply the status bar tint once.
 */
package com.teltano.loochadroid.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.ActFragmentBase;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.drawing.Resettable;
import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.ui.dialog.MessageDialog;
import com.teltano.loochadroid.ui.view.CommentBase;
import com.teltano.loochadroid.ui.view.CommentView;
import com.teltano.loochadroid.ui.view.CustomerFootBar;
import com.teltano.loochadroid.ui.view.FootBar;
import com.teltano.loochadroid.ui.view.HorizontalScrollSupportSlidingPaneLayout;
import com.teltano.loochadroid.ui.view.NavigationImageButton;
import com.teltano.loochadroid.ui.view.PopupMenu;
import com.teltano.loochadroid.ui.view.TitleMenu;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.presenter.SubPresenter;
import com.teltano.mvp.presenter.impl.DefaultSubPresenter;
import com.teltano.mvp.view.IViewDataLoading;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;

/**
 * Implements several listener interfaces with empty or default bodies, so subclasses override only
 * the callbacks they need. P is passed through to ActFragmentBase, and setPresenter hangs
 * sub-presenters off it.
 */
public class ActSlidingFrame<P extends IPresenter<? extends Context, ? extends IViewDataLoading>> extends ActFragmentBase<P> implements Resettable,
        MessageDialog.MessageDialogListener, CommentBase.OnCommentSendFinishListener, FootBar.OnItemClickListener,
        HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener, PopupMenu.OnItemSelectedListener,
        TitleMenu.OnTitleMenuListener,IViewDataLoading {

    protected View customContentView;
    protected HorizontalScrollSupportSlidingPaneLayout slidingPaneLayout;
    /**
     * Removed from and re-added to slidingPaneLayout by setBackgroundPaneVisible, so it can be
     * detached while this reference is kept.
     */
    private FrameLayout backgroundPane;
    protected LinearLayout headLayout;
    protected RelativeLayout foregroundPane;
    private RelativeLayout headLeftArea;
    private RelativeLayout headCenterArea;
    private RelativeLayout headRightArea;
    protected PopupMenu popupMenu;
    /**
     * Built in initViews and fed only by the head region's touch listener, so double taps are
     * detected on the head region alone.
     */
    public GestureDetectorCompat gestureDetector;
    protected NavigationImageButton navigationImageButton;
    public View body;
    protected RelativeLayout headRegion;
    protected CustomerFootBar customerFootBar;
    /**
     * Nothing in this class assigns it after initialization. Subclasses can override
     * isSlidingEnabled to stop the foot-bar show and hide notifications from acting.
     */
    private boolean slidingEnabled = true;
    protected RelativeLayout customerTitleBar;
    protected CommentView commentView;
    /**
     * Stays null until ensureDataLoadingView runs; loadingText is set from it at the same time.
     */
    private View dataLoadingView;
    private TextView loadingText;
    private FootBar footBar;
    /**
     * Receives the sliding pane callbacks forwarded by onPanelSlide, onPanelOpened and
     * onPanelClosed, but only when it implements PanelSlideListener.
     */
    private View backgroundContentView;
    private MessageDialog messageDialog;
    private TitleMenu titleMenu;
    /**
     * Keyed by URI so that registerUriObserver registers each URI at most once. It is created in
     * onCreate, which runs before onStart uses it.
     */
    private  HashMap<Uri,FrameContentObserver> uriObservers;

    /**
     * Holds the activity only through a WeakReference, so a registered observer does not keep a
     * destroyed activity reachable. onChange runs on the looper of the Handler passed to the
     * constructor.
     */
    static class FrameContentObserver extends ContentObserver {
        private WeakReference<ActSlidingFrame> frameRef;
        private Uri observedUri;

        public FrameContentObserver(Handler handler, ActSlidingFrame frame) {
            super(handler);
            frameRef = new WeakReference<>(frame);
        }

        /**
         * Must be called before the observer is registered; otherwise onChange reports null, which
         * matches no branch in onUriContentChanged.
         */
        public void setObservedUri(Uri uri) {
            this.observedUri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {

            super.onChange(selfChange);
            // If the activity has already been collected, the notification is dropped.
            ActSlidingFrame frame = frameRef.get();
            if (frame != null) {
                // Passes the stored Uri, not a Uri from the notification, so the activity can
                // compare it by reference against the ProviderUris constants.
                frame.onUriContentChanged(observedUri );
            }
        }
    }

    /**
     * Called from onCreate, so the map exists before onStart registers observers into it.
     */
    public void initUriObservers(){
        uriObservers = new HashMap<Uri,FrameContentObserver>();

    }

    /**
     * Dispatches by identity on the four ProviderUris constants. Only the foot-bar pair is gated
     * by isSlidingEnabled; the customer foot-bar pair always acts. Any other URI is only logged.
     */
    void onUriContentChanged(Uri uri){
        LogUtil2.log(this.getClass().getSimpleName(), "onContentChange: ", uri);
        if( uri == ProviderUris.URI_SHOW_FOOT_BAR) {
            if (isSlidingEnabled()) {
                showFootBar();
            }
        }else if(uri == ProviderUris.URI_HIDE_FOOT_BAR)
        {
            if (isSlidingEnabled()) {
                hideFootBar();
            }
        }else if(uri == ProviderUris.URI_SHOW_CUSTOMER_FOOT_BAR) {
            showCustomerFootBarDefault();
        }else if(uri == ProviderUris.URI_HIDE_CUSTOMER_FOOT_BAR)
        {
            hideCustomerFootBar();
        }
    }

    /**
     * Default hook that returns false. The empty onItemSelected and onItemClick below are likewise
     * left for subclasses to override.
     */
    @Override
    public boolean interceptItemClick(int i) {
        return false;
    }

    @Override
    public void onItemSelected(int i) {

    }

    @Override
    public void onItemClick(int i) {

    }

    /**
     * Returning true marks the double tap as consumed after handing it to the onDoubleTapped hook.
     */
    private GestureDetector.SimpleOnGestureListener doubleTapListener = new GestureDetector
            .SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleTapped();
            return true;
        }
    };

    /**
     * On the first call, the stub is inflated into the real bar. An inflated ViewStub leaves the
     * hierarchy, so findViewById on the stub then returns null, and the bar is looked up by its
     * own id instead. The bar starts GONE and is cached in the field, so later calls return it
     * directly.
     */
    private CustomerFootBar findCustomerFootBar() {
        synchronized (this) {
            if (customerFootBar == null) {

                ViewStub customerFootBarStub = (ViewStub) findViewById(R.id.id_view_stub_custom_footbar);
                if (customerFootBarStub != null) {
                    customerFootBar = (CustomerFootBar) customerFootBarStub.inflate();
                }else
                {
                    customerFootBar = (CustomerFootBar)findViewById(R.id.customer_foot_bar);
                }
                if (customerFootBar != null) {
                    customerFootBar.setVisibility(View.GONE);
                }
            }
        }
        return customerFootBar;
    }

    /**
     * Called from onCreate, so the pending transition applies to this activity's opening. anims[0]
     * is the enter animation and anims[1] the exit animation.
     */
    private void applyOpenTransition() {
        if (isOpenAnimationEnabled()) {
            int[] anims = getOpenAnimations();
            overridePendingTransition(anims[0], anims[1]);
        }
    }
    protected boolean isOpenAnimationEnabled(){
        return true;
    }

    protected boolean isCloseAnimationEnabled(){
        return true;
    }

    private void applyCloseTransition() {
        if (isCloseAnimationEnabled()) {
            final int[] anims = getCloseAnimations();
            overridePendingTransition(anims[0], anims[1]);
        }
    }

    /**
     * overridePendingTransition takes effect only when called right after finish, so the order of
     * these two calls matters.
     */
    @Override
    public void finish() {
        super.finish();
        applyCloseTransition();
    }

    protected void onDoubleTapped(){}

    /**
     * Overrides must return at least two resource ids, enter first and exit second, because the
     * transition code reads indices 0 and 1.
     */
    protected int[] getOpenAnimations() {
        return new int[]{R.anim.anim_window_in, R.anim.anim_window_out};
    }

    protected int[] getCloseAnimations() {
        return new int[]{R.anim.anim_window_close_in, R.anim.anim_window_close_out};
    }

    /**
     * Clears the map after unregistering, so the next onStart creates and registers fresh
     * observers.
     */
    private void unregisterUriObservers(){
        Collection<FrameContentObserver> observers = uriObservers.values();
        ContentResolver resolver = getContentResolver();
        for(FrameContentObserver observer : observers){
            resolver.unregisterContentObserver(observer);
        }
        uriObservers.clear();
    }
    /**
     * With notifyForDescendants false, only notifications on exactly this URI reach the observer.
     * The new Handler binds to the calling thread's looper, which in onStart is the main thread.
     */
    private void registerUriObserver(Uri uri){
        if(!uriObservers.containsKey(uri)){
            FrameContentObserver observer = new FrameContentObserver(new Handler(), this);
            observer.setObservedUri(uri);
            uriObservers.put(uri, observer);
            getContentResolver().registerContentObserver(uri, false, observer);

        }
    }

    /**
     * Paired with onStop, so notifications are heard only between start and stop. Changes sent
     * while the activity is stopped are not delivered.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerUriObserver(ProviderUris.URI_SHOW_FOOT_BAR);
        registerUriObserver(ProviderUris.URI_HIDE_FOOT_BAR);
        registerUriObserver(ProviderUris.URI_SHOW_CUSTOMER_FOOT_BAR);
        registerUriObserver(ProviderUris.URI_HIDE_CUSTOMER_FOOT_BAR);
    }

    @Override
    protected void onStop() {
        unregisterUriObservers();
        super.onStop();
    }

    /**
     * inflate with a parent attaches the inflated views straight into parentGroup. A null parent
     * is ignored.
     */
    private void replaceGroupLayout(ViewGroup parentGroup, int layoutId) {
        if (parentGroup == null) return;
        parentGroup.removeAllViews();
        getLayoutInflater().inflate(layoutId, parentGroup);
    }
    private void replaceGroupView(ViewGroup parentGroup, View view){
        addGroupView(parentGroup, view, true, true);
    }
    /**
     * Always builds RelativeLayout.LayoutParams. For example, fillParentWidth true and
     * fillParentHeight false give MATCH_PARENT by WRAP_CONTENT, which is what setCustomTitleBar
     * uses. Existing children are removed first, so the group ends up with exactly one view.
     */
    private void addGroupView(ViewGroup parentGroup, View view, boolean fillParentWidth, boolean fillParentHeight) {
        if (parentGroup == null || view == null) return;
        parentGroup.removeAllViews();
        int width = fillParentWidth ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT;
        int height = fillParentHeight ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT;
        parentGroup.addView(view, new RelativeLayout.LayoutParams(width, height));
    }

    /**
     * Returns a color resource id, not a color value, because applyStatusBarTint passes it to
     * setTintResource.
     */
    protected int getStatusBarColor()
    {
        return R.color.transparent;
    }

    /**
     * The returned view gets extra top padding equal to the status bar height. Returning null
     * skips the padding.
     */
    protected View getStatusBarPaddingView(){
        return headRegion;
    }

    /**
     * Uses the same stub-then-id lookup as findCustomerFootBar. The overlay is made non-clickable
     * so that touches are not consumed by it while it is shown; showLoadingView switches this to
     * block touches.
     */
    private void ensureDataLoadingView() {

        if (dataLoadingView == null) {

            ViewStub dataLoadingStub = (ViewStub) findViewById(R.id.id_data_loading_stub);

            if (dataLoadingStub != null) {
                dataLoadingView = dataLoadingStub.inflate();
            }else
            {
                dataLoadingView = findViewById(R.id.id_data_loading);
            }
            if (dataLoadingView != null) {
                dataLoadingView.setClickable(false);
                loadingText = (TextView) dataLoadingView.findViewById(R.id.id_loading_text);
            }
        }
    }

    /**
     * initViews calls methods on the head_region view without a null check, so any layout returned
     * by an override must contain it.
     */
    protected int getLayoutId() {
        return R.layout.layout_sliding_frame_foregroundpane;
    }

    @Override
    public boolean isShowRecommend(){
        return false;
    }

    @Override
    public void showRecommendView(RecommendUser user){}


    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    /**
     * @return true,子类自己实现contentview；false，使用xml默认的布局实现
     */
    public boolean hasCustomContentView() {
        return false;
    }

    /**
     * 创建一个contentView，仅在\@code hasCustomContentView返回true的情况下有效。
     */
    protected View createCustomContentView() {
        return null;
    }

    /**
     * 创建背景页面的contentView。
     * @return 如果不需要创建背景页面，则可以返回null
     */
    protected View createBackgroundContentView(){
        return null;
    }

    /**
     * 展示文本对话框
     *
     * @param id      对话框id
     * @param message 对话框消息
     * @param tag     对话框tag
     */
    public void showMessageDialog(int id, String message, Object tag) {
        // messageDialog is created at the end of initViews, so these dialog methods must run after
        // onCreate.
        messageDialog.show(id, message, tag);
    }

    /**
     * 展示文本对话框
     *
     * @param resId 对话框消息资源id
     */
    public void showMessageDialogResource(int resId) {
        messageDialog.show(resId);
    }

    /**
     * 展示文本对话框
     *
     * @param title 对话框标题
     */
    public void showMessageDialogTitle(String title) {
        messageDialog.show(title);
    }

    public void dismissMessageDialog() {
        messageDialog.hide();
    }

    /**
     * Dismisses a dialog that is still showing before replacing it, so the old window is not left
     * attached. The new dialog uses this activity as both its context and its click listener.
     */
    public void resetMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = new MessageDialog(this, this);
    }

    @Override
    public void onMessageDialogClick(int mId, Object tag) {

    }

    /**
     * Runs only when body exists and is not already visible. Body is made visible before the 800
     * ms decelerating fade from alpha 0 to 1 starts, so the animation has something to draw.
     */
    public void fadeInBody() {
        if (body == null || body.getVisibility() == View.VISIBLE) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(800);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        body.setVisibility(View.VISIBLE);
        body.startAnimation(alphaAnimation);
    }
    /**
     * Acts only when bShow is true; false leaves everything unchanged. An anchor of 0 clears the
     * BELOW rule, so the body can extend under the head region, which is then brought to the front
     * to draw its shadow over the body.
     */
    public void showHeadShadow(boolean bShow) {
        if (bShow) {
            headRegion.setBackgroundResource(R.drawable.bg_anti_gradient_shadow);
            if (body != null) {
                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) body.getLayoutParams();
                l.setMargins(0, 0, 0, 0);
                body.requestLayout();
                l.addRule(RelativeLayout.BELOW, 0);
            }
            headRegion.bringToFront();
        }
    }

    /**
     * pShift true also gives the body a bottom margin so it is not covered by the bar.
     */
    public void showCustomerFootBarDefault() {
        showCustomerFootBar(true);
    }

    /**
     * Acts only on a visible bar. The body's margins are reset to zero, undoing the bottom margin
     * that showCustomerFootBar may have added.
     */
    public void hideCustomerFootBar() {
        LogUtil2.log(this.getClass().getSimpleName(), "hideCustomerFootBar");
        CustomerFootBar customerFootBar = findCustomerFootBar();
        if (customerFootBar != null && customerFootBar.getVisibility() == View.VISIBLE) {
            customerFootBar.setVisibility(View.GONE);
            if (body != null) {
                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) body.getLayoutParams();
                l.setMargins(0, 0, 0, 0);
                body.invalidate();
            }
        }
    }

    /**
     * Gives the foreground the theme background while sliding, so the background pane does not
     * show through it. onPanelClosed sets the foreground back to transparent.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (slidingPaneLayout == null)
            return;
        foregroundPane.setBackgroundColor(getResources().getColor(R.color.theme_color_background));
        if (backgroundContentView instanceof HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) {
            ((HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) backgroundContentView).onPanelSlide(panel, slideOffset);
        }
    }

    @Override
    public void onPanelOpened(View panel) {
        if (slidingPaneLayout == null)
            return;

        if (backgroundContentView instanceof HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) {
            ((HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) backgroundContentView).onPanelOpened(panel);
        }
    }

    @Override
    public void onPanelClosed(View panel) {
        if (slidingPaneLayout == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            foregroundPane.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        if (backgroundContentView instanceof HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) {
            ((HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) backgroundContentView).onPanelClosed(panel);
        }
    }

    /**
     * Does nothing without a sliding layout or when the layout is not slideable. closeSlidingPane
     * follows the same rules.
     */
    public void openSlidingPane() {
        if (slidingPaneLayout == null) {
            return;
        }
        if (!slidingPaneLayout.isSlideable()) {
            return;
        }
        slidingPaneLayout.openPane();
    }

    public void closeSlidingPane() {
        if (slidingPaneLayout == null) {
            return;
        }
        if (!slidingPaneLayout.isSlideable()) {
            return;
        }
        slidingPaneLayout.closePane();
    }

    /**
     * 使背景区域隐藏
     *
     * @param visible true为显示，false为隐藏
     */
    public void setBackgroundPaneVisible(boolean visible) {
        if (slidingPaneLayout != null && backgroundPane != null) {
            if (visible) {
                // Re-added at index 0 so that it stays behind the foreground pane. The
                // indexOfChild check prevents adding it twice.
                if (-1 == slidingPaneLayout.indexOfChild(backgroundPane)) {
                    slidingPaneLayout.addView(backgroundPane, 0);
                }
                // The field always takes the newly created view, while setBackgroundContentView
                // fills the pane only when it is empty. Once the pane has a child, later calls
                // leave that child in place.
                backgroundContentView = createBackgroundContentView();
                setBackgroundContentView(backgroundContentView);
                if (backgroundContentView != null) {
                    // New background content starts INVISIBLE.
                    backgroundContentView.setVisibility(View.INVISIBLE);
                }
                slidingPaneLayout.setEnabled(true);
            } else {
                if (-1 != slidingPaneLayout.indexOfChild(backgroundPane)) {
                    slidingPaneLayout.removeView(backgroundPane);
                }
            }
        }
    }

    /**
     * Each comment view gets its own sub-presenter from this factory in ensureCommentView.
     */
    protected SubPresenter createSubPresenter(){
        return new DefaultSubPresenter<>();
    }

    /**
     * setContentView must come before initViews, whose findViewById calls need the inflated
     * layout. initUriObservers must come before onStart registers observers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(getLayoutId());
        initViews();
        applyOpenTransition();
        initUriObservers();
    }


    /** Whether this screen tints the status bar; screens that draw their own can turn it off. */
    protected boolean isStatusBarTintSupported() {
        return true;
    }

    protected InputMethodManager inputMethodManager;

    /**
     * Guards ensureStatusBarTint so the padding is added once. Calling applyStatusBarTint directly
     * twice would add the height twice: a top padding of 10 with a status bar height of 24 becomes
     * 34, then 58.
     */
    private boolean statusBarInitialized = false;
    protected void ensureStatusBarTint(){
        if(!statusBarInitialized){
            statusBarInitialized = true;
            applyStatusBarTint();
        }
    }

    /**
     * On API 19 and above, FLAG_TRANSLUCENT_STATUS lets the window draw under the status bar. The
     * tint manager colors that strip, and the padding view is pushed down by the status bar height
     * so its content stays below the bar.
     */
    protected void applyStatusBarTint(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isStatusBarTintSupported()) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintResource(getStatusBarColor());

            View paddingView = getStatusBarPaddingView();
            if(paddingView != null){
                int left = paddingView.getPaddingLeft();
                int right = paddingView.getPaddingRight();
                int top = paddingView.getPaddingTop();
                int bottom = paddingView.getPaddingBottom();
                paddingView.setPadding(left,top + PreferenceUtil.getStatusBarHeight(this),right,bottom);
            }
        }
    }

    protected void initViews() {
        gestureDetector = new GestureDetectorCompat(this, doubleTapListener);
        slidingPaneLayout = (HorizontalScrollSupportSlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
        backgroundPane = (FrameLayout) findViewById(R.id.background_pane);
        foregroundPane = (RelativeLayout) findViewById(R.id.foreground_pane);
        if (slidingPaneLayout != null) {
            // A fade color of 0 is fully transparent, so the pane underneath is not dimmed while
            // sliding.
            slidingPaneLayout.setSliderFadeColor(0);
            /**
             * 设置视图向右滑动的抖动距离
             */
            slidingPaneLayout.setParallaxDistance(50);

            slidingPaneLayout.setPanelSlideListener(this);
            // The pane starts open.
            slidingPaneLayout.openPane();
        }
        headRegion = (RelativeLayout) findViewById(R.id.head_region);
        // Returning true consumes every touch on the head region, so none reach the views below
        // it. Only double taps lead to an action.
        headRegion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        headLayout = (LinearLayout) findViewById(R.id.head);
        headLeftArea = (RelativeLayout) findViewById(R.id.head_left_area);
        headCenterArea = (RelativeLayout) findViewById(R.id.head_center_area);
        headRightArea = (RelativeLayout) findViewById(R.id.head_right_area);

        popupMenu = (PopupMenu) findViewById(R.id.popup_menu);
        if (popupMenu != null) {
            popupMenu.setPopupMenuOnItemClickListener(this);
        }

        navigationImageButton = (NavigationImageButton) findViewById(R.id.navigation_image_button);
        titleMenu = (TitleMenu) findViewById(R.id.text_image_title);
        if(titleMenu!=null){
            titleMenu.setTitleMenuOnItemClickListener(this);
        }

        customerTitleBar = (RelativeLayout) findViewById(R.id.id_customer_title_bar);
        // When a sliding layout exists, the layout must also contain the navigation button,
        // because it is dereferenced here without a null check.
        if (slidingPaneLayout != null) {
            navigationImageButton.setSlidingPaneLayout(slidingPaneLayout);
        }

        if (headLayout != null) {
            headLayout.bringToFront();
        }

        body = findViewById(R.id.body);
        // When a subclass opts in, its view is added full size to the window's content root and
        // brought to the front, on top of the whole inflated layout.
        if (hasCustomContentView()) {
            customContentView = createCustomContentView();
            if ( customContentView != null) {
                ViewGroup target = (ViewGroup) findViewById(android.R.id.content);
                if (target != null) {
                    target.addView(customContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    customContentView.bringToFront();
                }
            }
        }
        // Created last, which is why the dialog methods need onCreate to have run.
        messageDialog = new MessageDialog(this, this);
    }

    /**
     * A comment view that is not yet inflated is null here. ensureCommentView attaches its
     * sub-presenter later, so registration works whichever of the two happens first.
     */
    @Override
    public void setPresenter(P pPresenter) {
        super.setPresenter(pPresenter);
        if (navigationImageButton != null) {
            pPresenter.addSubPresenter(navigationImageButton.getPresenter());
        }
        if (commentView != null) {
            getPresenter().addSubPresenter(commentView.getPresenter());
        }
    }

    /**
     * Inflates the stub once, registers this activity for send results, gives the view its own
     * sub-presenter, and attaches that sub-presenter when a presenter already exists.
     */
    private CommentView ensureCommentView() {
        synchronized (this) {
            if (commentView == null) {

                ViewStub commentViewStub = (ViewStub) findViewById(R.id.id_view_stub_comment_view);
                if (commentViewStub != null) {
                    commentView = (CommentView) commentViewStub.inflate();
                }else
                {
                    commentView = (CommentView)findViewById(R.id.comment_view);
                }

                if (commentView != null) {
                    commentView.setOnCommentSendFinishListener(this);
                    commentView.setPresenter(createSubPresenter());
                    if(getPresenter() != null){
                        getPresenter().addSubPresenter(commentView.getPresenter());
                    }
                }
            }
        }
        return commentView;
    }

    /**
     * Each show method below inflates the comment view if needed, makes it visible, hands over its
     * target and requests a layout. They differ only in the CommentView call used.
     */
    public void showCommentBase(CacheSpaceBase cacheSpaceBase) {
        CommentView commentView = ensureCommentView();
        if (commentView != null) {
            commentView.setVisibility(View.VISIBLE);
            commentView.showInputFor(cacheSpaceBase);
            commentView.requestLayout();
        }
    }

    public void showCommentById(String spaceId, int space_type) {
        CommentView commentView = ensureCommentView();
        if (commentView != null) {
            commentView.setVisibility(View.VISIBLE);
            commentView.showInputText(spaceId, space_type);
            commentView.requestLayout();
        }
    }

    public void showCommentOfSpace(String replyId, int spaceType, CacheComment cacheComment) {
        CommentView commentView = ensureCommentView();
        if (commentView != null) {
            commentView.setVisibility(View.VISIBLE);
            commentView.showInputTextWithComment(replyId, spaceType, cacheComment);
            commentView.requestLayout();
        }
    }
    public void showComment(CacheSpaceBase cacheSpaceBase, CacheComment cacheComment) {
        CommentView commentView = ensureCommentView();
        if (commentView != null) {
            commentView.setVisibility(View.VISIBLE);
            commentView.showReply(cacheSpaceBase, cacheComment);
            commentView.requestLayout();
        }
    }

    /**
     * If the comment view was never shown, this inflates it only to hide it.
     */
    public void hideCommentView() {
        CommentView commentView = ensureCommentView();
        if (commentView != null) {
            commentView.setVisibility(View.GONE);
        }
    }

    /**
     * The foot bar starts GONE with this activity as its item listener. Showing it goes through
     * showFootBar.
     */
    private FootBar ensureFootBar() {
        synchronized (this) {
            if (footBar == null) {
                ViewStub footBarStub = (ViewStub) findViewById(R.id.id_view_stub_foot);
                if (footBarStub != null) {
                    footBar = (FootBar) footBarStub.inflate();
                }else
                {
                    footBar = (FootBar)findViewById(R.id.foot);
                }
                if (footBar != null) {
                    footBar.setVisibility(View.GONE);
                    footBar.setOnFootBarOnItemClickListener(this);
                }
            }
        }
        return footBar;
    }

    /**
     * Tracks the shown state separately from view visibility, so repeated show or hide requests do
     * not replay the flip animation.
     */
    private Boolean footBarShown = false;

    /**
     * An empty foot bar, with no children, is never shown, and neither is one that is already
     * shown.
     */
    public void showFootBar() {
        LogUtil2.log(this.getClass().getSimpleName(), "showFootBar");
        FootBar footBar = ensureFootBar();
        if (footBar != null && !footBarShown && footBar.getChildCount() > 0 ) {
            footBarShown = true;
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_foot_bar_bottom_flip_in);
            footBar.startAnimation(animation);
            footBar.show();
        }
    }

    public void hideFootBar() {
        FootBar footBar = ensureFootBar();
        if (footBar != null && footBarShown) {
            footBarShown = false;
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_foot_bar_bottom_flip_out);
            footBar.startAnimation(animation);
            footBar.hide();
        }
    }

    /**
     * A null or empty text falls back to the default loading string. Returns quietly when the
     * layout has no loading view.
     */
    @Override
    public void showDataLoading(String text) {
        ensureDataLoadingView();
        if (dataLoadingView == null)
            return;
        if (!TextUtils.isEmpty(text)) {
            loadingText.setText(text);
        } else {
            loadingText.setText(R.string.str_data_loading);
        }
        dataLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the compound drawables from the label, as showNoData does.
     */
    @Override
    public void dismissDataLoadingView() {
        if (dataLoadingView != null) {
            dataLoadingView.setVisibility(View.GONE);
            loadingText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void showNoData(String text) {
        ensureDataLoadingView();
        if (dataLoadingView == null)
            return;
        if (!TextUtils.isEmpty(text)) {
            loadingText.setText(text);
        } else {
            loadingText.setText(R.string.str_no_data);
        }
        loadingText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        dataLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only on a hidden bar that has children. With pShift true, the body gets a bottom margin
     * equal to the bar's display height, so the body's content stays above the bar.
     */
    public void showCustomerFootBar(boolean pShift) {
        LogUtil2.log(this.getClass().getSimpleName(), "showCustomerFootBar");
        CustomerFootBar customerFootBar = findCustomerFootBar();
        if (customerFootBar != null) {
            if (customerFootBar.getVisibility() != View.VISIBLE && customerFootBar.getChildCount() > 0) {
                customerFootBar.setVisibility(View.VISIBLE);
                customerFootBar.bringToFront();
                if (body != null && pShift == true) {
                    RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) body.getLayoutParams();
                    l.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_main_footbar_display_height));
                    body.requestLayout();
                }
            }
        }
    }

    /**
     * Does not call ensureDataLoadingView, so the overlay must already exist through
     * showDataLoading or showNoData. Being clickable with a transparent background, it blocks
     * touches without dimming the screen.
     */
    public void showLoadingView() {
        loadingText.setText("");
        dataLoadingView.setClickable(true);
        dataLoadingView.setBackgroundColor(0);
        dataLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the non-clickable state and the translucent white background.
     */
    public void hideLoadingView() {
        dataLoadingView.setVisibility(View.GONE);
        dataLoadingView.setClickable(false);
        dataLoadingView.setBackgroundColor(Color.parseColor("#8fFFFFFF"));
    }

    /**
     * Shows the bar only when it is hidden and has content. Bringing it to the front keeps it
     * above the body.
     */
    public void showCustomTitleBar() {
        if (customerTitleBar.getVisibility() != View.VISIBLE && customerTitleBar.getChildCount() > 0) {
            customerTitleBar.setVisibility(View.VISIBLE);
            customerTitleBar.bringToFront();
        }
    }

    public void hideCustomTitleBar() {
        if (View.GONE != customerTitleBar.getVisibility()) {
            customerTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Added as the last child of the foreground pane, at full width and wrap height, so it draws
     * over the earlier children.
     */
    public void addGlobalView(View view) {
        foregroundPane.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitleMenuTextStyle(int color) {
        titleMenu.setMenuButtonTextStyle(color);
    }

    public void setTitleMenuTextColor(int color) {
        titleMenu.setMenuButtonTextColor(color);
    }

    public TitleMenu getTitleMenu() {
        return titleMenu;
    }

    public void clearTitleMenu() {
        titleMenu.clearItems();
    }

    /**
     * A title menu with no children stays hidden.
     */
    public void showTitleMenu() {
        if (titleMenu.getVisibility() != View.VISIBLE && titleMenu.getChildCount() > 0) {
            titleMenu.setVisibility(View.VISIBLE);
            titleMenu.bringToFront();
        }
    }

    public void hideTitleMenu() {
        if (View.GONE != titleMenu.getVisibility()) {
            titleMenu.setVisibility(View.GONE);
        }
    }

    public void hideNavigationButton() {
        if (View.GONE != navigationImageButton.getVisibility()) {
            navigationImageButton.setVisibility(View.GONE);
        }
    }

    public void setNavigationButtonType(NavigationImageButton.NavigationType value ) {
        if (navigationImageButton == null) {
            return;
        }
        navigationImageButton.setNavigationType(value);
    }

    /**
     * Default no-op for the comment send callback.
     */
    @Override
    public void onSendResult(boolean toRefresh) {
    }

    /**
     * Hides the head layout and makes the head region transparent.
     */
    public void makeHeadTransparent() {
        if (headLayout != null) {
            headLayout.setVisibility(View.INVISIBLE);
        }
        if (headRegion != null) {
            headRegion.setBackgroundResource(R.drawable.transparent);
        }
    }

    @Override
    public void onTitleClick(View view) {
    }

    /**
     * Add customer footBar.
     *
     * @param customerFootBarView View of the customer footBar
     */
    public void setCustomFootBar(View customerFootBarView) {
        // Replaces the bar's content. The bar stays hidden until showCustomerFootBar is called.
        CustomerFootBar customerFootBar = findCustomerFootBar();
        if (customerFootBar != null) {
            customerFootBar.removeAllViews();
            customerFootBar.addView(customerFootBarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setCustomFootBarTouchDismissView(View touchDismissView) {
        CustomerFootBar customerFootBar = findCustomerFootBar();
        if (customerFootBar != null) {
            customerFootBar.setTouchDismissView(touchDismissView);
        }
    }

    /**
     * Adds the specified view to the head left area.
     *
     * @param headLeftAreaView View of the head left area
     */
    @Deprecated
    public void setHeadLeftArea(View headLeftAreaView) {
        if (headLeftArea == null) {
            return;
        }
        replaceGroupView(headLeftArea, headLeftAreaView);
    }

    /**
     * Adds the specified view to the head center area.
     *
     * @param headCenterAreaView View of the head center area
     */
    @Deprecated
    public void setHeadCenterArea(View headCenterAreaView) {
        if (headCenterArea == null) {
            return;
        }
        replaceGroupView(headCenterArea, headCenterAreaView);
    }

    /**
     * Adds the specified view to the head right area.
     *
     * @param headRightAreaView View of the head right area
     */
    @Deprecated
    public void setHeadRightArea(View headRightAreaView) {
        if (headRightArea == null) {
            return;
        }
        replaceGroupView(headRightArea, headRightAreaView);
    }

    /**
     * Set background image of the head layout.
     */
    public void setHeadBackgroundResource(final int resId) {
        if (headLayout == null) {
            return;
        }
        headLayout.setBackgroundResource(resId);
    }

    /**
     * Set background color of head region.
     */
    public void setHeadBackgroundColor(int color) {
        if (headRegion == null) {
            return;
        }
        headRegion.setBackgroundColor(color);
    }

    /**
     * Set the focus information title of the head area.
     */
    public void setHeadTitle(CharSequence headTitle) {
        if (titleMenu == null) {
            return;
        }
        titleMenu.setTitleText(headTitle);
    }

    public void setHeadTitleStyled(CharSequence headTitle,int startDrawableRes,int endDrawableRes) {
        if (titleMenu == null) {
            return;
        }
        titleMenu.setTitleWithDrawables(headTitle,startDrawableRes,endDrawableRes);
    }

    public void setNavigationAvatar(String imgUrl) {
        if (navigationImageButton == null) {
            return;
        }
        // The default image is set to 0 before the avatar is loaded.
        navigationImageButton.setDefaultImg(0);
        navigationImageButton.setAvatar(imgUrl );
    }

    public void setHeadTitleRes(final int stringResId) {
        if (titleMenu == null) {
            return;
        }
        titleMenu.setTitleText(getString(stringResId));
    }

    /**
     * Reset content of the head region.
     */
    @Override
    public void reset() {
        if (headRegion == null) {
            return;
        }
        headRegion.invalidate();
    }


    /**
     * Set the content of the body frame by a layout id.
     *
     * @param layoutId Id of the content layout
     */
    public void setBodyLayout(int layoutId) {
        // A body that is missing or is not a ViewGroup makes this a no-op. After the layout is
        // replaced, the status bar tint is applied, but only the first time.
        if (body == null || !(body instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) body;
        replaceGroupLayout(viewGroup, layoutId);
        ensureStatusBarTint();
    }

    /**
     * Set the content of body frame with a view.
     *
     * @param view the resource view of the body
     */
    public void setBody(View view) {
        if (body == null || !(body instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) body;
        replaceGroupView(viewGroup, view);
        ensureStatusBarTint();
    }

    /**
     * Set background content view.
     *
     * @param view the view of the background pane
     */
    @Deprecated
    public void setBackgroundContentView(View view) {
        if (backgroundPane == null ) {
            return;
        }
        // Fills only an empty pane, so the first view placed stays in the pane.
        if(backgroundPane.getChildCount() == 0) {
        	replaceGroupView(backgroundPane, view);
        }
    }

    public void setForegroundColor(int color) {
        if (foregroundPane != null) {
            foregroundPane.setBackgroundColor(color);
        }
    }

    public void setForegroundResource(int resId) {
        if (foregroundPane != null) {
            foregroundPane.setBackgroundResource(resId);
        }
    }

    public void setCustomTitleBarLayout(int layoutId) {
        if (customerTitleBar == null) {
            return;
        }
        replaceGroupLayout(customerTitleBar, layoutId);
    }

    public void setCustomTitleBar(View customTitleBarView) {
        if (customerTitleBar == null) {
            return;
        }
        // The view fills the width and wraps its height, unlike replaceGroupView, which fills
        // both.
        addGroupView(customerTitleBar, customTitleBarView, true, false);
    }

    public void addPopupMenuItem(int id, String name, int drawableId, int selectBackgroundId) {
        if (popupMenu == null) {
            return;
        }
        popupMenu.addItemWithIcons(id, name, drawableId, selectBackgroundId);
    }

    public void addPopupMenuEntry(int menuId, String strTitle) {
        if (popupMenu == null) {
            return;
        }
        popupMenu.addItem(menuId, strTitle);
    }

    public void showPopupMenuResource(int strRes) {
        if (popupMenu == null) {
            return;
        }
        popupMenu.removeItem(strRes);
    }

    public void dismissPopupMenu() {
        if (popupMenu == null) {
            return;
        }
        popupMenu.clearItems();
    }

    public void setPopupMenuDrawableUp(int resId) {
        popupMenu.setMenuButtonDrawableUp(resId);
    }

    public void setPopupMenuDrawableDown(int resId) {
        popupMenu.setMenuButtonDrawableDown(resId);
    }

    public void setPopupMenuDisabled(boolean disabled) {
        popupMenu.setDisable(disabled);
    }

    public void setCommentBarTouchDismissView(View touchView) {
        CommentView commentView = ensureCommentView();
        if (commentView != null) {
            commentView.setTouchDismissView(touchView);
        }
    }

    public void removeCommentBarTouchDismissView(View touchView) {
        CommentView commentView = ensureCommentView();
        if (commentView != null) {
            commentView.clearTouchDismissView(touchView);
        }
    }

    /**
     * The view is made focusable so that requestFocus can succeed before SHOW_FORCED asks for the
     * keyboard.
     */
    public void showSoftKeyboard(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Uses the body's window token, so nothing happens when there is no body.
     */
    public void hideSoftKeyboard() {
        if (body != null) {
            inputMethodManager.hideSoftInputFromWindow(body.getWindowToken(), 0);
        }
    }

    /**
     * Inflates the customer foot bar stub on the first call. A freshly inflated bar is GONE, so
     * this then returns false.
     */
    public boolean isCustomerFootBarShowing() {
        CustomerFootBar customerFootBar = findCustomerFootBar();
        if (customerFootBar != null && customerFootBar.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public CustomerFootBar getCustomerFootBar() {
        return findCustomerFootBar();
    }


    /**
     * Reads the customerFootBar field directly, so a bar that was never inflated is skipped.
     * Showing makes every present bar visible, whether or not it has content.
     */
    public void setBarsHidden(boolean flag) {
        if (flag) {
            if (headLayout != null)
                headLayout.setVisibility(View.GONE);
            if (customerTitleBar != null)
                customerTitleBar.setVisibility(View.GONE);
            if (customerFootBar != null)
                customerFootBar.setVisibility(View.GONE);
            if (headRegion != null)
                headRegion.setVisibility(View.GONE);
        } else {
            if (headLayout != null)
                headLayout.setVisibility(View.VISIBLE);
            if (customerTitleBar != null)
                customerTitleBar.setVisibility(View.VISIBLE);
            if (customerFootBar != null)
                customerFootBar.setVisibility(View.VISIBLE);
            if (headRegion != null)
                headRegion.setVisibility(View.VISIBLE);
        }
    }

}
