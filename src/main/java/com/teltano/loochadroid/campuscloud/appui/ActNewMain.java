/*
 * Hosts the app's home screen: a foot bar of four radio-button tabs, a rolling title bar and one
 * content area that shows one page at a time. Each selection goes through onCheckedChanged, which
 * takes the page from a small cache that builds it on demand, hides the previous page, moves
 * lifecycle calls and sub-presenters from the old page to the new one, and rebuilds the title bar
 * from the new page. Broadcasts, new intents and activity results all end in tabGroup.check, so
 * they follow the same path. The camera button's icon follows the active tab and sub-page, and
 * upload progress reports can disable it. The title pop menu is rebuilt from the login state, the
 * server switch bits and plugin files on disk.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.dialog.PublishDialog;
import com.teltano.loochadroid.campuscloud.appui.view.FlipEffectView;
import com.teltano.loochadroid.campuscloud.appui.view.InfiniteTabSwitchView;
import com.teltano.loochadroid.campuscloud.appui.view.MainPageAdapterViewBase;
import com.teltano.loochadroid.campuscloud.appui.view.MainPageBaseView;
import com.teltano.loochadroid.campuscloud.appui.view.MainPageCampus;
import com.teltano.loochadroid.campuscloud.appui.view.MainPageChat;
import com.teltano.loochadroid.campuscloud.appui.view.MainPageHiClassmatePlusView;
import com.teltano.loochadroid.campuscloud.appui.view.MainPageRadioButton;
import com.teltano.loochadroid.campuscloud.appui.view.RefreshAnimView;
import com.teltano.loochadroid.campuscloud.appui.view.photo.OnPageScrollChangeListener;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusMainView;
import com.teltano.loochadroid.campuscloud.mvp.view.PageLifecycle;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MainPresenterCallbacksC;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusMainPresenter;
import com.teltano.loochadroid.campuscloud.ui.view.CircleProgressBar;
import com.teltano.loochadroid.campuscloud.ui.view.RollTitle;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.live.mvp.view.impl.MainPageLiveView;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.service.AlertService;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.ui.controls.ConversationsControl;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.view.AnimatorHomeFootBarItem;
import com.teltano.loochadroid.ui.view.HorizontalScrollSupportSlidingPaneLayout;
import com.teltano.loochadroid.ui.view.NavigationImageButton;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PluginLauncher;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.SlideDirection;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.view.IView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActNewMain extends ActSlidingBase<MainPresenterCallbacksC<CampusMainView>> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, MainPageRadioButton.LoginCheck, OnPageScrollChangeListener, CampusMainView, RollTitle.TabSwitchListener {
    /**
     * Log tag shared by every LogUtil2 call in this activity.
     */
    public static final String TAG = ActNewMain.class.getSimpleName();
    protected RadioGroup tabGroup;
    protected View footBar;
    protected RollTitle rollTitle;
    private TextView remindText;
    private CircleProgressBar downloadProgress;
    /**
     * Id of the tab whose page is showing; -1 until the first onCheckedChanged gets past its early
     * return.
     */
    protected int currentTabId = -1;
    /**
     * Position of currentTabId in tabIds (0 chat, 1 school, 2 hi classmates, 3 my), used as the
     * key into subTabIndexes.
     */
    protected int currentTabIndex;
    /**
     * Last tab id passed to requiresLogin or selectDefaultTab; refreshReceiver compares it with
     * currentTabId.
     */
    protected int pendingTabId = -1;
    protected FlipEffectView cameraButton;
    /**
     * The page now attached and visible; null until the first tab switch, and the page that
     * onPause, onDestroy and the panel callbacks are forwarded to.
     */
    protected PageLifecycle currentPage;
    /**
     * Ordered tab ids, filled in onCreate; an index from an intent's "tab_index" extra is looked
     * up in this list.
     */
    protected List<Integer> tabIds;

    private View remindArea;
    /**
     * One-shot permit read and reset by isClickAllowed; it only turns true when more than 500 ms
     * have passed since the last accepted switch.
     */
    private boolean tabSwitchAllowed = false;
    /**
     * Maps a main tab index to the sub-tab index last shown inside that tab; onCreate seeds
     * indices 0 to 3 with 0.
     */
    private SparseArray<Integer> subTabIndexes = new SparseArray<>();
    private Animation fadeInAnimation;
    /**
     * Pixel size of the camera icon, read from R.dimen.dimen_circle in onCreate and passed to
     * every flip call.
     */
    private int cameraSize;
    /**
     * Posts delayed work and later cancels it (the sliding menu opener and
     * uploadProgressRunnable).
     */
    private Handler handler;

    /**
     * Holds at most four built pages keyed by tab id; a miss builds the page through createPage,
     * and every removal detaches it through removePage.
     */
    private LruCache<Integer, PageLifecycle> pageCache;

    /**
     * Back presses counted inside the current two-second window; see onBackPressed.
     */
    protected int backPressCount = 0;

    /**
     * Tab the user tried to open while a login was needed, or -1; onActivityResult selects it
     * again after a successful result for request 35.
     */
    int pendingLoginTabId = -1;

    /**
     * Set through setLoginPending and cleared when request 35 returns; isLoggedIn reports this
     * flag.
     */
    public boolean loginCheckPending = false;

    public PublishDialog publishDialog;
    public CustomDialog kickOutDialog;

    /**
     * Tab ids a logged-out user may open; requiresLogin, isClickAllowed and onCheckedChanged let a
     * logged-out user select an id only if it is in this set.
     */
    static Set<Integer> loginFreeTabs = new HashSet<>();

    static {
        // All four foot-bar tab ids go in here, so none of the tabs built in onCreate is blocked
        // by the login check.
        loginFreeTabs.add(R.id.id_tab_school);
        loginFreeTabs.add(R.id.id_tab_my);
        loginFreeTabs.add(R.id.id_tab_chat);
        loginFreeTabs.add(R.id.id_tab_hi_classmates);
        loginFreeTabs.add(R.id.id_tab_my);
    }

    /**
     * Built before onCreate, so the Handler uses the thread that constructs the activity, which
     * for an Activity is the main thread.
     */
    public ActNewMain() {
        handler = new Handler();
        // Capacity 4 with the default entry size of 1 means up to four pages stay built; only
        // explicit remove calls and evictAll in onDestroy take pages out.
        pageCache = new LruCache<Integer, PageLifecycle>(4) {

            // On a cache miss LruCache calls this hook and stores a non-null result; createPage
            // returns null for ids it does not know, so nothing is cached for them.
            @Override
            protected PageLifecycle create(Integer key) {
                return createPage(key);
            }

            // Called for evictions, explicit remove and replacement alike, so every page leaving
            // the cache gets its presenter torn down and its view detached.
            @Override
            protected void entryRemoved(boolean evicted, Integer key, PageLifecycle oldValue, PageLifecycle newValue) {
                removePage(evicted, key, oldValue, newValue);
            }
        };
    }

    /**
     * Lets other components switch tabs by broadcasting ACTION_SWITCH_TAB with the same
     * "tab_index" and "sub_tab_index" extras an activity intent uses; registered in onCreate and
     * unregistered in onDestroy.
     */
    BroadcastReceiver switchTabReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //设置选择tab
            if (BroadcastActions.ACTION_SWITCH_TAB.equals(intent.getAction())) {
                switchTabFromIntent(intent);
            }
        }
    };

    /**
     * The chat tab has one page for logged-in users (MainPageChat, tagged id_tab_chat_after_login)
     * and another for guests (ConversationsControl, tagged id_tab_chat_before_login). If the
     * content layout still holds the variant that no longer matches the login state, the cached
     * page is removed, which detaches it through removePage, and true is returned so the caller
     * rebuilds the tab even if it is already current. The chat case falls through into default;
     * every other id returns false.
     */
    private boolean removeStaleChatTab(int targetId) {
        switch (targetId) {
            case R.id.id_tab_chat:
                if (LoochaCookie.isLoginPass()) {
                    if (contentLayout.findViewWithTag(R.id.id_tab_chat_before_login) != null) {
                        pageCache.remove(R.id.id_tab_chat);
                        return true;
                    }
                } else {
                    if (contentLayout.findViewWithTag(R.id.id_tab_chat_after_login) != null) {
                        pageCache.remove(R.id.id_tab_chat);
                        return true;
                    }
                }
            default:
                break;
        }
        return false;
    }

    /**
     * Page factory behind pageCache. The chat page is picked by login state at build time and
     * tagged so removeStaleChatTab can spot it later; the hi classmates page is told it lives in
     * the main screen; the my tab gets a MainPageLiveView.
     */
    protected PageLifecycle createPage(Integer key) {
        LogUtil2.log(TAG, "pageFactory create key: ", key);
        switch (key) {
            case R.id.id_tab_chat:
                LogUtil2.log(TAG, "pageFactory create id_chat");
                if (LoochaCookie.isLoginPass()) {
                    MainPageChat chat = new MainPageChat(this);
                    chat.setTag(R.id.id_tab_chat_after_login);
                    return chat;
                } else {
                    ConversationsControl conversation = new ConversationsControl(this);
                    conversation.setTag(R.id.id_tab_chat_before_login);
                    return conversation;
                }
            case R.id.id_tab_school:
                LogUtil2.log(TAG, "pageFactory create id_school");
                return new MainPageCampus(this);
            case R.id.id_tab_hi_classmates:
                LogUtil2.log(TAG, "pageFactory create id_hi_classmates");
                MainPageHiClassmatePlusView hi = new MainPageHiClassmatePlusView(this);
                hi.setIsInMain(true);
                return hi;
            case R.id.id_tab_my:
                LogUtil2.log(TAG, "pageFactory create id_my");
                return new MainPageLiveView(this);
            default:
                return null;
        }
    }

    /**
     * Tears down a page leaving the cache. A page that is also an IView has its presenter driven
     * through pause, stop and destroy and removed from the activity presenter's sub-presenters; a
     * page that is a View is then removed from whichever ViewGroup holds it, so a rebuilt page of
     * the same tab does not sit beside the old one.
     */
    protected void removePage(boolean evicted, Integer key, PageLifecycle oldValue, PageLifecycle newValue) {
        LogUtil2.log(TAG, "pageFactory entryRemoved: ", oldValue);
        if (oldValue instanceof IView) {
            IPresenter presenter = oldValue.getPresenter();
            if (presenter != null) {
                presenter.onPause();
                presenter.onStop();
                presenter.onDestroy();
                getPresenter().removeSubPresenter(presenter);
            }
        }

        if (oldValue instanceof View) {
            ViewParent parent = ((View) oldValue).getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView((View) oldValue);
            }
        }
    }

    /**
     * Applies any "tab_index" extra on the activity's current intent; switchTabFromIntent strips
     * the extras, so a second call on the same intent does nothing.
     */
    private void applyIntentTab() {

        Intent intent = getIntent();
        switchTabFromIntent(intent);

    }

    /**
     * Rebuilds the title pop menu from scratch; clearing first lets onCreate, onResume, login
     * success and plugin refreshes all call it without stacking duplicate entries.
     */
    private void refreshPopMenu() {
        clearTitleButtons();
        // Every entry in this block needs a login; the offline entry further down does not.
        if (LoochaCookie.isLoginPass()) {
            setPopMenuIcon(R.drawable.ic_popup_menu_expand_plus);
            setPopMenuExpandIcon(R.drawable.ic_popup_menu_expand_plus);
            addTitleButton(R.id.id_add_friend, getString(R.string.str_invite_add), R.drawable.ic_pop_add_friend, 0);
            addTitleButton(R.id.id_qr_code_scan, getString(R.string.qr_code_scan), R.drawable.ic_pop_scan_qr, 0);
            addTitleButton(R.id.id_qrcode_online, getString(R.string.home_telecom_password), R.drawable.ic_pop_telecompassword, 0);
            addTitleButton(R.id.id_start_chat_room, getString(R.string.start_chat_room), R.drawable.ic_start_chat_room, 0);
            // Bill and attendance queries need the college build and a logged-in user whose
            // carrier check passes.
            if (LoochaCookie.isLoginPass() && LoochaCookie.getLoginUser() != null && CampusSettings.isCollegeVersion() && LoochaCookie.getLoginUser().isWuXiTelecomCarrier()) {
                addTitleButton(R.id.id_wuxi_bill, getString(R.string.campus_consume_query), R.drawable.ic_wuxi_bill, 0);
                addTitleButton(R.id.id_wuxi_attendance, getString(R.string.campus_attend_query), R.drawable.ic_wuxi_attendance, 0);
            }
            // The college entry appears only when both the school short name and its custom URL
            // are set; the short name also fills the entry's label.
            if (LoochaCookie.isLoginPass() && CampusSettings.isCollegeVersion() && !TextUtils.isEmpty(CampusSettings.getSchoolShortName(this))
                    && !TextUtils.isEmpty(CampusSettings.getSchoolCustomUrl(this))) {
                addTitleButton(R.id.id_college, getString(R.string.my_university_school, CampusSettings.getSchoolShortName(this)), R.drawable.ic_pop_hand_college, 0);
            }
            if (LoochaCookie.isLoginPass()&&LoochaCookie.getLoginUser()!=null&&LoochaCookie.getLoginUser().isJiangsuTelecomCarrier()) {
                addTitleButton(R.id.id_tianyi, getString(R.string.str_mine_plus_e_surfing), R.drawable.ic_pop_tianyi, 0);
            }
            if (shouldShowSunflowerPlan()) {
                addTitleButton(R.id.id_sunflower_plan, getString(R.string.str_sunflower_plan), R.drawable.ic_pop_sunflower, 0);
            }
            // Bit 4 of the server switch value, or the ad build, enables this entry. Example:
            // switchValue 0x14 has bit 4 set, so the entry shows even without the ad build.
            if ((4 & ServerSetting.getServerSetting().switchValue) > 0 || CampusHelper.isAdVersion()) {
                addTitleButton(R.id.id_send_editor, getString(R.string.str_pa_wifi), R.drawable.ic_free_wifi, 0);
            }
        }
        // Shown whenever a local QR code id is stored, whatever the login state.
        if (!TextUtils.isEmpty(CampusSettings.getLocalQrcodeId())) {
            addTitleButton(R.id.id_off_line, getString(R.string.str_disable_online), R.drawable.ic_pop_off_line, 0);
        }

    }

    /**
     * True only when bit 0x10 of the server switch value is set, a logged-in Jiangsu carrier user
     * exists, and the plugin file is already on disk. Example: switchValue 0x14 passes the bit
     * test, 0x04 does not.
     */
    private boolean shouldShowSunflowerPlan() {
        boolean bResult = (0x10 & ServerSetting.getServerSetting().switchValue) > 0
                && LoochaCookie.isLoginPass()
                && LoochaCookie.getLoginUser() != null
                && LoochaCookie.getLoginUser().isJiangsuTelecomCarrier();

        if (bResult) {
            String pluginDir;
            // The plugin is looked for on external storage when the
            // "key_is_read_plugin_from_sdcard" preference is on, otherwise in internal files.
            if (PreferenceUtil.getBoolean(AppContext.getInstance(), "key_is_read_plugin_from_sdcard")) {
                pluginDir = LoochaCookie.pluginDir;
            } else {
                pluginDir = LoochaCookie.internalFilesDir;
            }
            // The file name is the enum constant's name plus ".apk" inside the chosen directory.
            if (new File(pluginDir + File.separator + PluginLauncher.PayChannel.SunflowerPlan.name() + ".apk").exists()) {
                return true;
            } else {
                // With no file yet, a PluginLauncher for the plan is constructed and false is
                // returned, so the menu entry appears only on a later refresh once the file
                // exists.
                new PluginLauncher(PluginLauncher.PayChannel.SunflowerPlan);
                return false;
            }
        }

        return false;
    }

    /**
     * Pop menu clicks go to the page of the current tab, read through pageCache; a miss would
     * build that page.
     */
    @Override
    public boolean onPopItemClick(int menuId) {
        return pageCache.get(currentTabId).onPopItemClick(menuId);
    }

    @Override
    public void onActionSelected(int menuId) {
        onPopItemClick(menuId);
    }

    /**
     * Bounces the foot bar once, a second after the call, and only on devices CampusHelper reports
     * as compatible.
     */
    private void playFootBarAnimation() {
        if (CampusHelper.isCompatibleDevice()) {
            getFootBar().postDelayed(new Runnable() {
                @Override
                @TargetApi(11)
                public void run() {
                    // metricPixel, from StringUtil.dpToPx for 0.5, scales every step: the bar
                    // moves through offsets of 0, 5, -4, 3, -2, 1 and back to 0 times metricPixel,
                    // so each swing is smaller than the last. Positive translationY moves the bar
                    // down.
                    float metricPixel = StringUtil.dpToPx(ActNewMain.this, 0.5f);
                    float startHPixel = 0;
                    float upDistance = 5f;
                    float downDistance = -4f;
                    float upHPixel = upDistance * metricPixel;
                    float downHPixel = downDistance * metricPixel;
                    float upDistance2 = 3;
                    float upHPixel2 = upDistance2 * metricPixel;
                    float downDistance2 = -2;
                    float downHPixel2 = downDistance2 * metricPixel;
                    float upDistance3 = 1f;
                    float upHPixel3 = upDistance3 * metricPixel;
                    float endHPixel = 0;
                    long time = 200;

                    AnimatorSet footBarAnimatorSet = new AnimatorSet();

                    // Each animator starts at the value where the previous one ends, so the chain
                    // has no jumps.
                    ObjectAnimator startObjectAnimator = ObjectAnimator.ofFloat(getFootBar(), "translationY", startHPixel, upHPixel);
                    ObjectAnimator upAnimator = ObjectAnimator.ofFloat(getFootBar(), "translationY", upHPixel, downHPixel);
                    ObjectAnimator upAnimator2 = ObjectAnimator.ofFloat(getFootBar(), "translationY", downHPixel, upHPixel2);
                    ObjectAnimator downAnimator2 = ObjectAnimator.ofFloat(getFootBar(), "translationY", upHPixel2, downHPixel2);
                    ObjectAnimator upAnimator3 = ObjectAnimator.ofFloat(getFootBar(), "translationY", downHPixel2, upHPixel3);
                    ObjectAnimator endObjectAnimator = ObjectAnimator.ofFloat(getFootBar(), "translationY", upHPixel3, endHPixel);

                    startObjectAnimator.setDuration(time);
                    upAnimator.setDuration(time);
                    upAnimator2.setDuration(time);
                    downAnimator2.setDuration(time);
                    upAnimator3.setDuration(time);
                    endObjectAnimator.setDuration(time);

                    // The before() links chain the six 200 ms steps one after another, for about
                    // 1.2 s in total; the bare play() calls add nothing new to the set.
                    footBarAnimatorSet.play(startObjectAnimator).before(upAnimator);
                    footBarAnimatorSet.play(startObjectAnimator);
                    footBarAnimatorSet.play(upAnimator).before(upAnimator2);
                    footBarAnimatorSet.play(upAnimator);
                    footBarAnimatorSet.play(upAnimator2).before(downAnimator2);
                    footBarAnimatorSet.play(upAnimator2);
                    footBarAnimatorSet.play(downAnimator2).before(upAnimator3);
                    footBarAnimatorSet.play(downAnimator2);
                    footBarAnimatorSet.play(upAnimator3).before(endObjectAnimator);
                    footBarAnimatorSet.play(upAnimator3);
                    footBarAnimatorSet.play(endObjectAnimator);

                    footBarAnimatorSet.start();
                }
            }, 1000L);
        }
    }

    /**
     * @param status   0 成功，1失败，其它为上传中
     */
    @Override
    @TargetApi(11)
    public void updateUploadProgress(int status, int progress) {
        // Status 0 and 1 end an upload; any other status means one is running and progress is the
        // value to show on the circle bar.
        LogUtil2.log(TAG, "status is ", String.valueOf(status));
        // The isEnabled guard makes the disabled icon flip happen once per upload, not on every
        // progress report. The icon picked depends on the button's mode: in flip mode a generic
        // disabled camera; otherwise the live-pressed icon at half alpha on the my tab, or the
        // disabled theme icon on the other tabs.
        if (status != 1 && status != 0) {
            if (cameraButton != null && cameraButton.isEnabled()) {
                cameraButton.setEnabled(false);
                if (cameraButton.isFlipEnabled()) {
                    cameraButton.setAlpha(1f);
                    cameraButton.startFlip(R.drawable.ic_camera_disable, R.drawable.ic_camera_disable, cameraSize,
                            cameraSize, true);
                } else {
                    if (currentTabId == R.id.id_tab_my) {
                        cameraButton.startFlip(R.drawable.ic_camera_theme_live_p, R.drawable.ic_camera_theme_live_p, cameraSize,
                                cameraSize, false);
                        cameraButton.setAlpha(0.5f);
                    } else {
                        cameraButton.setAlpha(1f);
                        cameraButton.startFlip(R.drawable.ic_camera_theme_disable, R.drawable.ic_camera_theme_disable, cameraSize,
                                cameraSize, false);
                    }
                }
            }
            if (downloadProgress != null) {
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgress(progress);
            }
        } else {//成功或者失败
            // On success or failure the button is made fully opaque again, undoing the 0.5 alpha
            // set while uploading on the my tab, and the icon for the current mode and tab comes
            // back.
            cameraButton.setAlpha(1f);
            if (cameraButton != null && !cameraButton.isEnabled()) {
                cameraButton.setEnabled(true);
                if (cameraButton.isFlipEnabled()) {
                    cameraButton.startFlip(R.drawable.ic_camera_normal, R.drawable.ic_camera_normal, cameraSize,
                            cameraSize, true);
                } else {
                    if (currentTabId == R.id.id_tab_my) {
                        cameraButton.startFlip(R.drawable.ic_camera_theme_live, R.drawable.ic_camera_theme_live, cameraSize,
                                cameraSize, false);
                    } else {
                        cameraButton.startFlip(R.drawable.ic_camera_theme_n, R.drawable.ic_camera_theme_n, cameraSize,
                                cameraSize, false);
                    }
                }
            }
            // The progress circle is hidden only if it was showing.
            if (downloadProgress != null && downloadProgress.getVisibility() == View.VISIBLE) {
                downloadProgress.setVisibility(View.GONE);
            }
        }
        // Cancels any pending uploadProgressRunnable, which would otherwise report a failure with
        // progress 100 later on.
        handler.removeCallbacks(uploadProgressRunnable);
        // Only failure goes on to the presenter; success only restores the button.
        if (status == 1) {
            LogUtil2.log("SENDFILES", " updateUploadPercent - STATUS_FAIL");
            getPresenter().onUploadFailed();
        }
    }

    /**
     * Page scroll inside the current tab moves the title indicator and flips the camera icon
     * together, using the integer page offset as the sub-page index.
     */
    @Override
    public void onPageScrolled(int position, int positionOffsetNum, float positionOffset,
                               int positionOffsetPixels, SlideDirection slideDirection) {
        rollTitle.handleScroll(positionOffsetNum, slideDirection, true, positionOffset);
        flipCameraIcon(positionOffsetNum, slideDirection, true);
    }

    /**
     * Records the sub-page now selected under the current main tab's index.
     */
    @Override
    public void onPageSelected(int tabIndex, SlideDirection slideDirection) {
        subTabIndexes.put(currentTabIndex, tabIndex);
    }

    /**
     * Tab id seen by the previous flipCameraIcon call, updated at the end of every call.
     */
    private int lastTabId = -1;

    /**
     * Picks the camera icon pair and mode for the current tab and sub-page. On the school tab,
     * sub-page 0 uses the normal camera icons and sub-page 1 uses the theme icons; the my tab
     * always uses the live icons; the other tabs use the normal icons. The final argument is true
     * for the normal camera icons and false for the theme and live icons. Each pair falls back to
     * the disabled icon while the button is disabled.
     */
    public void flipCameraIcon(int tabIndex, SlideDirection slideDirection, boolean isPageScroll) {
        boolean needFlip = isPageScroll;//position没变的情况下，滑动也不用旋转
        // Example: switching from the my tab to school calls this with isPageScroll false, but
        // lastTabId is still the my tab, so needFlip becomes true and the icon turns once; the
        // next non-scroll call finds lastTabId set to school and does not flip.
        if (lastTabId == R.id.id_tab_my) {
            needFlip = true;//我tab初次滑动到其他tab时需要旋转相机图标
        }

        if (currentTabId == R.id.id_tab_school) {
            if (tabIndex == 0) {
                cameraButton.setupFlip(needFlip, slideDirection, 300, cameraButton.isEnabled() ? R.drawable.ic_camera_normal : R.drawable.ic_camera_disable, cameraButton.isEnabled() ? R.drawable.ic_camera_normal : R.drawable.ic_camera_disable, cameraSize, cameraSize, true);
            } else if (tabIndex == 1) {
                cameraButton.setupFlip(needFlip, slideDirection, 300, cameraButton.isEnabled() ? R.drawable.ic_camera_theme_n : R.drawable.ic_camera_theme_disable, cameraButton.isEnabled() ? R.drawable.ic_camera_theme_p : R.drawable.ic_camera_theme_disable, cameraSize, cameraSize, false);
            }
        } else if (currentTabId == R.id.id_tab_my) {
            // The my tab always asks for a flip, whatever needFlip says; its enabled and disabled
            // icons are the same.
            cameraButton.setupFlip(true, slideDirection, 300, cameraButton.isEnabled() ? R.drawable.ic_camera_theme_live : R.drawable.ic_camera_theme_live, cameraButton.isEnabled() ? R.drawable.ic_camera_theme_live_p : R.drawable.ic_camera_theme_live_p, cameraSize, cameraSize, false);
        } else {
            cameraButton.setupFlip(needFlip, slideDirection, 300, cameraButton.isEnabled() ? R.drawable.ic_camera_normal : R.drawable.ic_camera_disable, cameraButton.isEnabled() ? R.drawable.ic_camera_normal : R.drawable.ic_camera_disable, cameraSize, cameraSize, true);
        }
        lastTabId = currentTabId;
    }

    /**
     * Reads "tab_index" (0 chat, 1 school, 2 hi classmates, 3 my, following tabIds) and an
     * optional "sub_tab_index". tabGroup.check fires onCheckedChanged, so by the time the sub-tab
     * is applied currentPage is already the page of that tab. Example: tab_index 1 with
     * sub_tab_index 1 selects the school tab and asks rollTitle for its second sub-tab.
     */
    public void switchTabFromIntent(Intent intent) {
        LogUtil2.log(TAG, "switchTabFromIntent");
        if (intent != null && intent.hasExtra("tab_index")) {
            try {
                // The default of 1 applies only if the extra holds a non-int value; an index
                // outside 0 to 3 makes tabIds.get throw.
                currentTabIndex = intent.getIntExtra("tab_index", 1);
                int checkedId = tabIds.get(currentTabIndex);
                tabGroup.check(checkedId);
                if (intent.hasExtra("sub_tab_index")) {
                    int subIndex = intent.getIntExtra("sub_tab_index", 0);
                    subTabIndexes.put(currentTabIndex, subIndex);
                    // Tabs 0, 1 and 3 switch sub-tabs through the rolling title; the hi classmates
                    // tab at index 2 is asked to refresh to the sub-index itself.
                    if (currentTabIndex == 0 || currentTabIndex == 1 || currentTabIndex == 3) {
                        rollTitle.requestTabSwitch(subIndex);
                    } else {
                        currentPage.refreshPage(subIndex);
                    }
                }
            } finally {
                // The extras are stripped even when the lookup throws, so the same intent cannot
                // switch tabs again on a later applyIntentTab or broadcast.
                intent.removeExtra("tab_index");
                intent.removeExtra("sub_tab_index");
            }

        }
    }

    @Override
    protected boolean isSlidingEnabled() {
        return false;
    }

    /**
     * Adds a page to the content layout the first time it is shown; cached pages coming back
     * already have a parent and are only re-layered. The bottom margin keeps the page clear of the
     * foot bar; when relativeToTitleBar is false the page is not placed below head_region.
     */
    public void attachPageView(View view, boolean relativeToTitleBar) {
        if (view.getParent() == null) {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            p.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_main_footbar_display_height));
            if (relativeToTitleBar) {
                p.addRule(RelativeLayout.BELOW, R.id.head_region);
                p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            contentLayout.addView(view, p);
        }
        // Raising the foot bar and then the head region keeps both drawn above the page that was
        // just added.
        if (footBarLayout != null) {
            footBarLayout.bringToFront();
        }
        headRegion.bringToFront();
    }

    /**
     * Rebuilds the title area for the given page. TITLE pages get a plain title from their first
     * tab title and a hidden title menu; POPUP pages get tab mode with the menu shown; TAB pages
     * get one rolling-title tab per title, with notice badges and optional pop items. A null page
     * or a page without titles leaves the title bar as it was.
     */
    protected void updateTitleBar(PageLifecycle page) {

        if (page == null) {
            return;
        }
        CharSequence[] titles = page.getTabTitles();
        if (titles == null || titles.length == 0) {
            return;
        }
        PageLifecycle.TitleType titleType = page.getTitleType();
        if (PageLifecycle.TitleType.TITLE == titleType) {
            enterTitleMode();
            setTitleText(titles[0]);
            applyTitleMode();
            flipCameraIcon(0, SlideDirection.LEFT, false);
            hideTitleMenu();
        } else if (PageLifecycle.TitleType.POPUP == titleType) {
            enterTabMode();
            flipCameraIcon(0, SlideDirection.LEFT, false);
            showTitleMenu();
        } else if (PageLifecycle.TitleType.TAB == titleType) {
            enterTabMode();
            int tabCount = titles.length;
            int currentIndex = 0;
            // The starting index comes from the page where it can report one and is 0 otherwise;
            // it sets both the title indicator and the camera icon.
            if (page instanceof InfiniteTabSwitchView) {
                currentIndex = ((InfiniteTabSwitchView) page).getCurrentIndex();
            } else if (page instanceof MainPageAdapterViewBase) {
                currentIndex = ((MainPageAdapterViewBase) page).getCurrentIndex();
            }
            SparseArray<int[]> noticeTypes = page.getNoticeTypeMap();
            for (int i = 0; i < tabCount; i++) {
                rollTitle.resetTab(i);
                // Badge types are read by position i, and only when the notice map has more than i
                // entries and a non-empty array there; otherwise the tab's badge types are
                // cleared.
                if (noticeTypes != null && i < noticeTypes.size() && noticeTypes.get(i) != null && noticeTypes.get(i).length > 0) {
                    rollTitle.setTabNoticeTypes(i, noticeTypes.get(i));
                } else {
                    rollTitle.setTabNoticeTypes(i, null);
                }
                if (page instanceof PageLifecycle.PageLifecycleOwner) {
                    CharSequence[][] popItemTitles = ((PageLifecycle.PageLifecycleOwner) page).getPopItemTitles(i);
                    int[] popItemIcons = ((PageLifecycle.PageLifecycleOwner) page).getPopItemIcons(i);
                    int popItemSelIcons[] = ((PageLifecycle.PageLifecycleOwner) page).getPopItemSubIcons(i);

                    // Each pop item is a triple whose entries 0, 1 and 2 go to setTabMenuData.
                    // Icon arrays may be shorter than the item list; missing icons become 0.
                    // Example: three items with two icons give item 2 an icon of 0.
                    if (popItemTitles != null && popItemTitles.length > 0) {
                        rollTitle.resetTab(i);
                        for (int j = 0; j < popItemTitles.length; j++) {
                            rollTitle.setTabMenuData(i, j, popItemTitles[j][0], popItemTitles[j][1], popItemTitles[j][2]
                                    , j < popItemIcons.length ? popItemIcons[j] : 0, j < popItemSelIcons.length ? popItemSelIcons[j] : 0);
                        }
                        // The selected pop item is read from the current tab's cached page, which
                        // is the page passed in because onCheckedChanged sets currentTabId first;
                        // entries 1 and 2 of that item become the tab's titles.
                        int selItemIndex = pageCache.get(currentTabId).getPopItemIndex(i);
                        rollTitle.setTabTitles(i, popItemTitles[selItemIndex][1], popItemTitles[selItemIndex][2]);
                    } else {
                        rollTitle.setTabTitles(i, titles[i], null);
                    }
                } else {
                    rollTitle.setTabTitles(i, titles[i], null);
                }
            }

            // After all tabs are filled, the indicator and camera icon are moved to the page's
            // current index.
            rollTitle.handleScroll(currentIndex, SlideDirection.LEFT, false, 0);
            flipCameraIcon(currentIndex, SlideDirection.LEFT, false);
            rollTitle.setVisibility(View.VISIBLE);
            showTitleMenu();
        }
    }

    @Override
    public void onLoginSuccess() {
        refreshPopMenu();
    }

    @Override
    public void refreshPluginEntries() {
        refreshPopMenu();
    }

    @Override
    public void setLoginPending(boolean loginPending) {
        this.loginCheckPending = loginPending;
    }

    /**
     * Stores the requested tab in pendingTabId every time. A logged-out user asking for a tab
     * outside loginFreeTabs returns true and leaves the id in pendingLoginTabId, which
     * onActivityResult re-selects after a successful request 35.
     */
    @Override
    public boolean requiresLogin(int checkedId) {
        pendingTabId = checkedId;
        if (!LoochaCookie.isLoginPass() && !loginFreeTabs.contains(checkedId)) {
            pendingLoginTabId = checkedId;
            return true;
        } else {
            pendingLoginTabId = -1;
            return false;
        }
    }

    @Override
    public void onPopItemSelected(int index) {
        getPresenter().onPopItemSelected(index);
    }

    /**
     * Refuses re-clicking the current tab and, for logged-out users, tabs outside loginFreeTabs;
     * the rest passes through a 500 ms debounce.
     */
    @Override
    public boolean isClickAllowed(int checkedId) {

        if (currentTabId == checkedId) {
            return false;
        }
        if (!LoochaCookie.isLoginPass() && !loginFreeTabs.contains(checkedId)) {
            return false;
        }

        LogUtil2.log(TAG, "tab switch enabled: ", tabSwitchAllowed);
        // Example: with the last accepted switch at 1000 ms, a click at 1300 ms (gap 300) is
        // refused and leaves the timestamp alone; a click at 1600 ms (gap 600) is accepted and
        // moves the timestamp to 1600. Math.abs also lets a click through if the clock has moved
        // backwards by more than 500 ms.
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastTabSwitchTime) > 500) {
            lastTabSwitchTime = currentTime;
            tabSwitchAllowed = true;
        }
        boolean retVal;
        retVal = tabSwitchAllowed;
        tabSwitchAllowed = false;
        return retVal;
    }

    @Override
    protected void refreshCurrentPage() {
        if (currentPage != null) {
            currentPage.onRefresh();
        }
    }

    /**
     * A title tab tap selects that sub-tab on the current tab's page and records it under the main
     * tab's index.
     */
    @Override
    public void onTabSelected(int index) {
        pageCache.get(currentTabId).selectTab(index);
        subTabIndexes.put(currentTabIndex, index);
    }

    /**
     * Request 35 finishes a pending login check: the flag is cleared either way, and only a
     * RESULT_OK return with a remembered tab selects that tab. Request 1002 finishes the activity
     * for result 100 and returns to the school tab for result 101.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 35) {
            loginCheckPending = false;
            if (resultCode == RESULT_OK && pendingLoginTabId != -1) {
                tabGroup.check(pendingLoginTabId);
                pendingLoginTabId = -1;
            }
            return;
        }

        if (requestCode == 1002 && resultCode == 100) {
            finish();
            return;
        }

        if (requestCode == 1002 && resultCode == 101) {
            tabGroup.check(R.id.id_tab_school);
            return;
        }

    }

    @Override
    protected int getFrameLayoutId() {
        return R.layout.layout_mainpage_frame;
    }

    /**
     * Setup order matters: tabIds must exist and the tab listener and presenter must be in place
     * before selectDefaultTab, because its tabGroup.check runs onCheckedChanged right away, builds
     * the school page and hands its presenter to getPresenter(). applyIntentTab runs after the
     * default so an intent's tab overrides it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CampusHelper.enableDeferredActions();
        setUseCustomLayout(true);
        fadeInAnimation = new AlphaAnimation(0.5f, 1.0f);
        fadeInAnimation.setDuration(500L);
        fadeInAnimation.setInterpolator(new AccelerateInterpolator());
        cameraSize = this.getResources().getDimensionPixelSize(R.dimen.dimen_circle);

        // Records the content height whenever it grows but stays below the screen height. Example:
        // stored 1700, screen 1920: a measured 1800 is saved, while 1920 or 1600 are ignored.
        final View content = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        content.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        int contentHeight = content.getMeasuredHeight();
                        if (contentHeight > LoochaCookie.getContentHeight() && contentHeight < AppContext.getInstance().getScreenHeight()) {
                            LoochaCookie.setContentHeight(contentHeight);
                        }
                    }
                });
        CampusActivityManager.setSkipCheck(true);

        // The order of these ids defines the tab indices used by intents, subTabIndexes and
        // currentTabIndex.
        tabIds = new ArrayList<>();
        tabIds.add(R.id.id_tab_chat);
        tabIds.add(R.id.id_tab_school);
        tabIds.add(R.id.id_tab_hi_classmates);
        tabIds.add(R.id.id_tab_my);

        this.setNavigationType(NavigationImageButton.NavigationType.SLID);
        navigationButton.setMenuButtonTextColor(Color.WHITE);
        refreshPopMenu();
        setTitleTextColor(Color.WHITE);
        setTitleStyle(0);
        View titleBar = getLayoutInflater().inflate(R.layout.layout_home_customer_title_bar, null);

        remindArea = titleBar.findViewById(R.id.id_remind_area);
        remindText = (TextView) titleBar.findViewById(R.id.id_remind);
        rollTitle = (RollTitle) titleBar.findViewById(R.id.id_title_tab_bar);
        rollTitle.setOnRollTitleItemClickListener(this);
        setCustomTitleBar(titleBar);
        // Touches on the rolling title are passed to the sliding pane as well; returning false
        // leaves the event to the title itself.
        rollTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                slidingPane.handleTouch(event);
                return false;
            }
        });
        // The foot bar is inflated and installed before the tab buttons are looked up in it.
        footBar = getLayoutInflater().inflate(R.layout.layout_home_foot_bar, null);
        setCustomFootBar(footBar);
        initFootBar();
        //处理tab 切换
        tabGroup = (RadioGroup) footBar.findViewById(R.id.id_home_tab);
        final MainPageRadioButton chatButton = (MainPageRadioButton) footBar.findViewById(R.id.id_tab_chat);
        MainPageRadioButton schoolButton = (MainPageRadioButton) footBar.findViewById(R.id.id_tab_school);
        MainPageRadioButton hiButton = (MainPageRadioButton) footBar.findViewById(R.id.id_tab_hi_classmates);
        MainPageRadioButton myButton = (MainPageRadioButton) footBar.findViewById(R.id.id_tab_my);
        // Each tab button uses this activity as its LoginCheck, which is how requiresLogin,
        // isClickAllowed and setLoginPending get called.
        chatButton.setmCheckLogin(this);
        schoolButton.setmCheckLogin(this);
        hiButton.setmCheckLogin(this);
        myButton.setmCheckLogin(this);
        AnimatorHomeFootBarItem mAnimatorHomeFootBarItemChat = (AnimatorHomeFootBarItem) footBar.findViewById(R.id.id_chat_animator);
        AnimatorHomeFootBarItem mAnimatorHomeFootBarItemSchool = (AnimatorHomeFootBarItem) footBar.findViewById(R.id.id_school_animator);
        AnimatorHomeFootBarItem mAnimatorHomeFootBarItemHi = (AnimatorHomeFootBarItem) footBar.findViewById(R.id.id_hi_classmates_animator);
        AnimatorHomeFootBarItem mAnimatorHomeFootBarItemMe = (AnimatorHomeFootBarItem) footBar.findViewById(R.id.id_my_animator);
        boolean isCompatibleDevice = CampusHelper.isCompatibleDevice();
        mAnimatorHomeFootBarItemChat.setNeedAnimation(isCompatibleDevice);
        mAnimatorHomeFootBarItemSchool.setNeedAnimation(isCompatibleDevice);
        mAnimatorHomeFootBarItemHi.setNeedAnimation(isCompatibleDevice);
        mAnimatorHomeFootBarItemMe.setNeedAnimation(isCompatibleDevice);
        chatButton.setmAnimatorHomeFootBarItem(mAnimatorHomeFootBarItemChat);
        schoolButton.setmAnimatorHomeFootBarItem(mAnimatorHomeFootBarItemSchool);
        hiButton.setmAnimatorHomeFootBarItem(mAnimatorHomeFootBarItemHi);
        myButton.setmAnimatorHomeFootBarItem(mAnimatorHomeFootBarItemMe);

        chatButton.setTextColors((TextView) footBar.findViewById(R.id.id_chat_text), R.color.text_gray, R.color.color_main_percent);
        schoolButton.setTextColors((TextView) footBar.findViewById(R.id.id_school_text), R.color.text_gray, R.color.color_main_percent);
        hiButton.setTextColors((TextView) footBar.findViewById(R.id.id_hi_classmates_text), R.color.text_gray, R.color.color_main_percent);
        myButton.setTextColors((TextView) footBar.findViewById(R.id.id_mine_text), R.color.text_gray, R.color.color_main_percent);

        // Listener set before any programmatic check, so the first selection already builds a
        // page.
        tabGroup.setOnCheckedChangeListener(this);
        //设置发布按钮
        cameraButton = (FlipEffectView) footBar.findViewById(R.id.id_camera);
        cameraButton.startFlip(R.drawable.ic_camera_normal, R.drawable.ic_camera_normal, cameraSize, cameraSize, true);
        cameraButton.setBackgroundResource(R.drawable.transparent);
        cameraButton.setOnClickListener(this);
        downloadProgress = (CircleProgressBar) footBar.findViewById(R.id.id_downloading_progress);
        downloadProgress.setVisibility(View.GONE);
        setFootBarEnabled(true);

        // Must come before selectDefaultTab; onCheckedChanged adds the new page's presenter as a
        // sub-presenter of this one.
        setPresenter(new CampusMainPresenter());

        // Every main tab starts on sub-tab 0.
        for (int i = 0; i < tabIds.size(); i++) {
            subTabIndexes.put(i, 0);
        }

        selectDefaultTab();

        View chatPoint = findViewById(R.id.id_chat_point);
        View myPoint = findViewById(R.id.id_mine_point);
        chatButton.ids = new int[]{1, 6, 11, 2, 4, 13, 14};
        chatButton.view = chatPoint;
        myButton.ids = new int[]{};
        myButton.view = myPoint;
        MessageNoticeManager.getInstance().registerObserver(chatButton);
        MessageNoticeManager.getInstance().registerObserver(schoolButton);
        // Runs after the default school selection, so a "tab_index" extra on the launch intent
        // replaces it.
        applyIntentTab();
        refreshNetworkState();
        // Both receivers are registered here and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.ACTION_SWITCH_TAB);
        registerReceiver(switchTabReceiver, intentFilter);
        IntentFilter intentRefreshFilter = new IntentFilter();
        intentRefreshFilter.addAction(BroadcastActions.ACTION_REFRESH_TAB);
        registerReceiver(refreshReceiver, intentRefreshFilter);
        onSetupFinished();
    }

    /**
     * Re-runs onCheckedChanged for the current tab when the last requested tab is already showing
     * and no login is pending. With checkedId equal to currentTabId, onCheckedChanged goes on only
     * if removeStaleChatTab just dropped a chat page built for the other login state; for any
     * other tab it returns at once.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (currentTabId == pendingTabId && pendingLoginTabId == -1) {
                onCheckedChanged(tabGroup, currentTabId);
            }
        }
    };

    /**
     * Teardown: the pending upload runnable is cancelled, the tab buttons stop observing notices
     * and are released, the current page gets its destroy call, and evictAll runs removePage on
     * every cached page so each page presenter is destroyed and each view detached. Both receivers
     * are unregistered before the superclass finishes.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(uploadProgressRunnable);
        MainPageRadioButton chatButton = (MainPageRadioButton) footBar.findViewById(R.id.id_tab_chat);
        MainPageRadioButton schoolButton = (MainPageRadioButton) footBar.findViewById(R.id.id_tab_school);
        MainPageRadioButton hiButton = (MainPageRadioButton) footBar.findViewById(R.id.id_tab_hi_classmates);
        MainPageRadioButton myButton = (MainPageRadioButton) footBar.findViewById(R.id.id_tab_my);
        MessageNoticeManager messageNoticeManager = MessageNoticeManager.getInstance();
        messageNoticeManager.unregisterObserver(chatButton);
        messageNoticeManager.unregisterObserver(schoolButton);
        messageNoticeManager.unregisterObserver(hiButton);
        messageNoticeManager.unregisterObserver(myButton);
        if (currentPage != null) {
            currentPage.onPageDestroy();
        }
        chatButton.release();
        schoolButton.release();
        hiButton.release();
        myButton.release();
        RefreshAnimView.recycleFrames();
        pageCache.evictAll();
        if (switchTabReceiver != null) {
            unregisterReceiver(switchTabReceiver);
        }
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    /**
     * A "kick_out_flag" extra while logged in starts the kick-out flow: the presenter is told, a
     * non-cancelable dialog shows the "content" text, the school tab is selected and the avatar
     * refreshed. After the superclass runs, "from_temp_guide" resets to the default tab; otherwise
     * "need_show" opens the sliding menu 250 ms later and any tab extras are applied.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null && LoochaCookie.isLoginPass() && intent.getBooleanExtra("kick_out_flag", false)) {
            getPresenter().onKickedOut();
            if(currentPage instanceof MainPageCampus){
                ((MainPageCampus) currentPage).refreshWaterFall();
            }
            String content = intent.getStringExtra("content");
            if (!TextUtils.isEmpty(content)) {
                // Every literal "null" substring is cut out of the message before it is shown.
                content = content.replace("null", "");
            }
            kickOutDialog = new CustomDialog.Builder(this).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getPresenter().onKickOutConfirmed();
                }
            }).setContentText((CharSequence) content).create();
            kickOutDialog.setTitle(R.string.alert_title);
            kickOutDialog.setCancelable(false);
            kickOutDialog.setCanceledOnTouchOutside(false);
            // Dropping the reference on dismiss keeps kickOutDialog non-null only while the dialog
            // is up; onStop dismisses it, which also clears it through this listener.
            kickOutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    kickOutDialog = null;
                }
            });
            kickOutDialog.show();
            tabGroup.check(R.id.id_tab_school);
            refreshAvatar();
        }

        super.onNewIntent(intent);

        // The superclass has run before this point and reading the extras here does not check
        // intent for null, unlike the kick-out check above.
        if (intent.getBooleanExtra("from_temp_guide", false)) {
            selectDefaultTab();
            refreshAvatar();
            onGuideFinished();
        } else {
            if (intent.getBooleanExtra("need_show", false)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSlidingMenu();
                    }
                }, 250L);
            }
            applyIntentTab();
            if (kickOutDialog != null) {
                return;
            }
        }

    }

    /**
     * The visible page is told it is being left before the activity pauses.
     */
    @Override
    protected void onPause() {
        if (currentPage != null) {
            currentPage.onPageLeave();
        }
        super.onPause();
    }

    /**
     * The pop menu is rebuilt on every resume so it follows login and server settings that changed
     * while the activity was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshPopMenu();

    }

    /**
     * A showing kick-out dialog is closed when the activity stops; its dismiss listener then sets
     * kickOutDialog to null.
     */
    @Override
    protected void onStop() {
        if (kickOutDialog != null && kickOutDialog.isShowing()) {
            kickOutDialog.dismiss();
        }
        super.onStop();
    }

    /**
     * The camera button needs a login and a bound mobile number. In flip mode it opens the publish
     * dialog, built once and reused; otherwise the school tab opens ActThemeTags and the my tab
     * starts a live session through the presenter, while other tabs do nothing. Logged-out users
     * are sent to login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_camera:
                if (LoochaCookie.isLoginPass()) {
                    // Without a bound mobile number a toast is shown and the bind flow started,
                    // and the publish action stops here.
                    if (!PreferenceUtil.isMobileBound()) {
                        PreferenceUtil.showToast(getPresenter().getContext().getString(R.string.need_bind_mobile), 0, 1);
                        PreferenceUtil.startBindMobile();
                        return;
                    }
                    if (cameraButton.isFlipEnabled()) {
                        if (publishDialog == null) {
                            publishDialog = new PublishDialog(this);
                        }
                        publishDialog.show();
                    } else {
                        if (currentTabId == R.id.id_tab_school) {
                            CampusActivityManager.startActivityWithCheck(this, new Intent(this, ActThemeTags.class));
                            StatisticsAgentUtil.onEvent(this, "E_36_7_1");
                        } else if (currentTabId == R.id.id_tab_my) {
                            StatisticsAgentUtil.onEvent(this, "E_39_2_1");
                            getPresenter().startLive();
                        }
                    }
                } else {
                    CampusActivityManager.startLoginActivity(this);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Central tab switch. The guard reads as (chat page not stale and same tab) or (tab needs
        // login and user logged out), since && binds tighter than ||; a logged-out user on a
        // login-only tab is sent back to school with the my tab's animator unchecked. Otherwise
        // the tab's page is built or reused, the old page is hidden and its presenter paused,
        // stopped and detached, the new page is attached, shown and started, and the title bar is
        // rebuilt from it.
        LogUtil2.log(TAG, "onCheckedChanged checkedId: ", checkedId);
        // 相同的checkedId，或未登录时选中需要登录的tab，不切换页面
        if (!removeStaleChatTab(checkedId) && currentTabId == checkedId || !loginFreeTabs.contains(checkedId) && !LoochaCookie.isLoginPass()) {
            // 未登录且该tab需要登录时，切回校园tab
            if (!loginFreeTabs.contains(checkedId) && !LoochaCookie.isLoginPass()) {
                tabGroup.check(R.id.id_tab_school);
                ((AnimatorHomeFootBarItem) footBar.findViewById(R.id.id_my_animator)).setChecked(false);
            }
            return;
        }

        // currentTabId is set before the page is fetched, so updateTitleBar and later pageCache
        // lookups see the new tab.
        currentTabId = checkedId;
        switch (currentTabId) {
            case R.id.id_tab_chat:
                LogUtil2.log(TAG, "select chat module");
                setTitleBarColor(getResources().getColor(R.color.theme_color_title_bar));
                setTitleShadowVisible(false);
                break;
            case R.id.id_tab_hi_classmates:
                LogUtil2.log(TAG, "select hi classmate module");
                setTitleBarColor(getResources().getColor(R.color.theme_color_title_bar));
                setTitleShadowVisible(false);
                break;
            case R.id.id_tab_my:
                LogUtil2.log(TAG, "select mine module");
                StatisticsAgentUtil.onEvent(this, "E_39_1_1");
                setTitleBarColor(getResources().getColor(R.color.theme_color_title_bar));
                setTitleShadowVisible(false);
                // Like the chat tab, the my tab drops its cached page when a view tagged for the
                // other login state is still in the content layout, so the next pageCache.get
                // builds a fresh one.
                if (LoochaCookie.isLoginPass()) {
                    if (contentLayout.findViewWithTag(R.id.id_tab_mine_before_login) != null) {
                        pageCache.remove(R.id.id_tab_my);
                    }
                } else {
                    if (contentLayout.findViewWithTag(R.id.id_tab_mine_after_login) != null) {
                        pageCache.remove(R.id.id_tab_my);
                    }
                }
                break;
            case R.id.id_tab_school:
                LogUtil2.log(TAG, "select campus module");
                setTitleBarColor(getResources().getColor(R.color.theme_color_title_bar));
                setTitleShadowVisible(false);
                break;
        }

        // A cache miss builds the page here; the listener wiring below runs on every switch,
        // including for pages that were already cached.
        PageLifecycle targetPage = pageCache.get(currentTabId);
        targetPage.setOnPageScrollChangeListener(this);
        targetPage.setTitleMenu(getTitleMenu());
        if (targetPage instanceof InfiniteTabSwitchView) {
            ((InfiniteTabSwitchView) targetPage).setMoveAllowListener(rollTitle);
        }

        // Cached pages are cast to View to be hidden, shown and animated; createPage only returns
        // View subclasses for the four tab ids.
        View targetPageV = (View) targetPage;
        View currentPageV = (View) currentPage;
        // The outgoing page stays cached and attached but is hidden and told it was left, so
        // coming back to it does not rebuild it.
        if (currentPageV != null) {
            currentPageV.setVisibility(View.GONE);
            if (CampusHelper.isCompatibleDevice()) {
                currentPageV.clearAnimation();
            }
            ((PageLifecycle) currentPageV).onPageLeave();
        }

        //删除旧的presenter
        if (currentPageV != null && currentPageV instanceof IView) {
            // The old presenter is only paused and stopped here, not destroyed; destruction
            // happens in removePage when the page leaves the cache.
            IPresenter oldPresenter = ((IView) currentPageV).getPresenter();
            if (oldPresenter != null) {
                oldPresenter.onPause();
                oldPresenter.onStop();
            }
            getPresenter().removeSubPresenter(oldPresenter);
        }
        // The hi classmates page is attached without the rule that places it below the head
        // region; every other page goes below the title bar.
        boolean relative = currentTabId != R.id.id_tab_hi_classmates;
        attachPageView(targetPageV, relative);
        targetPageV.setVisibility(View.VISIBLE);
        // The fade-in plays only when another page was showing before, so the first page after
        // launch appears without it.
        if (currentPageV != null && CampusHelper.isCompatibleDevice()) {
            targetPageV.startAnimation(fadeInAnimation);
        }
        //添加新的presenter
        if (targetPage instanceof IView) {
            // The page presenter is registered and started before onPageEnter, which is the
            // reverse of the order used on the outgoing page.
            IPresenter newPresenter = ((IView) targetPage).getPresenter();
            getPresenter().addSubPresenter(newPresenter);
            if (newPresenter != null) {
                newPresenter.onStart();
                newPresenter.onResume();
            }
        }
        targetPage.onPageEnter();
        //更换当前页面
        currentPage = targetPage;
        // Base-view pages settle to their current position, adapter pages refresh; other page
        // types get neither call.
        if (currentPage instanceof MainPageBaseView) {
            ((MainPageBaseView) currentPage).settleToPage();
        } else if (currentPage instanceof MainPageAdapterViewBase) {
            ((MainPageAdapterViewBase) currentPage).onRefresh();
        }

        updateTitleBar(targetPage);
        // Recomputed from the tab id, so subTabIndexes updates that follow are filed under the
        // right main tab.
        currentTabIndex = tabIds.indexOf(currentTabId);
        LogUtil2.log(TAG, "current tab index: ", currentTabIndex);
        // The activity's intent still carrying the kick-out flag makes a newly shown campus page
        // reload its waterfall.
        if (currentPage instanceof MainPageCampus
                && getIntent().getBooleanExtra("kick_out_flag", false)) {
            ((MainPageCampus)currentPage).refreshWaterFall();
        }
    }

    /**
     * The presenter may consume the press first. With the panel closed, the first press only
     * notifies URI_BACK_PRESSED observers and opens a two-second window; a second press inside
     * that window, or any press while the panel is open, shows the exit dialog. Example: presses
     * at 0 s and 1.5 s bring up the dialog; a press at 2.5 s after a single earlier one starts a
     * new window.
     */
    @Override
    public void onBackPressed() {
        if (getPresenter().onBackPressed()) return;

        if (!isPanelOpen() && backPressCount < 1) {
            getContentResolver().notifyChange(ProviderUris.URI_BACK_PRESSED, null);
            backPressCount++;
            tabGroup.postDelayed(new Runnable() {
                public void run() {
                    backPressCount = 0;
                }
            }, 2000);
            return;
        }
        // Confirming exit re-enables the activity manager's check, tells the presenter, stops all
        // plugins, broadcasts ACTION_EXIT_APP, stops AlertService and finishes; cancelling just
        // closes the dialog.
        new CustomDialog.Builder(this).setTitle(R.string.alert_title).setContentText
                (R.string.sure_to_exit_app).setPositiveButton(R.string.sure_to_exit_app_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CampusActivityManager.setSkipCheck(false);
                getPresenter().onExitApp();
                PluginLauncher.stopAll();
                Intent intent = new Intent();
                intent.setAction(BroadcastActions.ACTION_EXIT_APP);
                sendBroadcast(intent);
                Intent i = new Intent(ActNewMain.this, AlertService.class);
                stopService(i);
                finish();
            }
        }).setNegativeButton(R.string.sure_to_exit_app_cancel, null).setCancelable(true).create().show();
    }

    @Override
    public int getCurrentTabIndex() {
        return 0;
    }

    @Override
    public int getCurrentPopItemIndex() {
        return 0;
    }

    /**
     * Time of the last tab switch accepted by isClickAllowed's debounce, in milliseconds since the
     * epoch.
     */
    private long lastTabSwitchTime = 0;
    /**
     * Reports a failed upload at 100 percent when run; updateUploadProgress removes it from the
     * handler on every call, and onDestroy removes it too.
     */
    private Runnable uploadProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateUploadProgress(1, 100);
        }
    };

    @Override
    public boolean isFootBarVisible() {
        return true;
    }

    @Override
    public void onPanelClosed(View panel) {
        super.onPanelClosed(panel);
        LogUtil2.log(TAG, "onPanelClosed");
        if (currentPage instanceof HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) {
            ((HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) currentPage).onPanelClosed(panel);
        }
    }

    @Override
    public void onPanelOpened(View panel) {
        super.onPanelOpened(panel);
        LogUtil2.log(TAG, "onPanelOpened");
        if (currentPage instanceof HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) {
            ((HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) currentPage).onPanelOpened(panel);
        }
    }

    /** The notices changed: the foot bar's buttons show them again. */
    @Override
    public void refreshMessageState() {
        // Each of the four tab buttons is looked up in the foot bar and told whether the notice
        // manager has it enabled as an observer.
        MessageNoticeManager manager = MessageNoticeManager.getInstance();
        for (int id : new int[]{R.id.id_tab_chat, R.id.id_tab_school, R.id.id_tab_hi_classmates, R.id.id_tab_my}) {
            MainPageRadioButton button = (MainPageRadioButton) footBar.findViewById(id);
            button.onStatusChanged(manager.isObserverEnabled(button));
        }
    }

    /** The campus Wi-Fi check ended: the network reminder is brought up to date. */
    @Override
    public void setCampusWifiConnected(boolean connected) {
        refreshNetworkState();
    }

    /**
     * Shows the stored student avatar while logged in and clears it otherwise.
     */
    @Override
    public void refreshAvatar() {
        if (LoochaCookie.isLoginPass()) {
            setAvatar(CampusSettings.getSelfStudent().avatar);
        } else {
            setAvatar(null);
        }
    }

    /**
     * Reports the loginCheckPending flag, which setLoginPending sets and a returning request 35
     * clears.
     */
    @Override
    public boolean isLoggedIn() {
        return loginCheckPending;
    }

    /**
     * The no-network message wins over the server-update message; the reminder strip hides only
     * when the app is visible and the server is not stopped.
     */
    @Override
    public void refreshNetworkState() {
        boolean validationFailed = !LoochaCookie.appVisible;
        boolean serverStopped = HttpRequests.serverStopped;
        if (validationFailed) {
            remindArea.setVisibility(View.VISIBLE);
            remindText.setText(R.string.str_no_network);
        } else {
            if (serverStopped) {
                remindArea.setVisibility(View.VISIBLE);
                remindText.setText(R.string.str_server_update);
            } else {
                remindArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Selects index 1 of tabIds, the school tab, through the normal check path and then schedules
     * the foot bar bounce.
     */
    protected void selectDefaultTab() {
        currentTabIndex = 1;
        int defaultTabId = tabIds.get(currentTabIndex);
        LogUtil2.log(TAG, " matched tab id: ", defaultTabId);
        // On compatible devices the school button and its animator are marked pending before the
        // check happens.
        if (CampusHelper.isCompatibleDevice()) {
            for (int i = 0; i < tabGroup.getChildCount(); i++) {
                if (tabGroup.getChildAt(i).getId() == defaultTabId) {
                    ((MainPageRadioButton) tabGroup.getChildAt(i)).colorPending = true;
                    ((MainPageRadioButton) tabGroup.getChildAt(i)).getmAnimatorHomeFootBarItem().checkedPending = true;
                }
            }
        }
        // Set before the check so refreshReceiver's currentTabId == pendingTabId test holds for
        // the default tab.
        pendingTabId = defaultTabId;
        tabGroup.check(defaultTabId);
        // The bounce is posted with a one-second delay, so it starts after the default page is
        // already showing.
        playFootBarAnimation();
    }
}
