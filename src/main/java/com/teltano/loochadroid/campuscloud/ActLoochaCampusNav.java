/*
 * Runs the launch splash screen: on the first start after an install or upgrade it sends the user
 * to the guide screen. When `LoochaCookie.chatEnabled` is set it builds a full-screen layout with
 * a configured WebView and shows whatever `showPage` is given: an image, a web page or one of two
 * splash ads. Otherwise it goes straight to the main screen. Every path ends in `gotoMain`,
 * reached from a delayed message on `handler`, the skip button, an ad callback or an activity
 * result. Once `setNavFinished(true)` has been called, `gotoMain` only finishes this screen and
 * does not start the main one.
 */
package com.teltano.loochadroid.campuscloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.zalvilio.xjhui.GDMainUiActivity;
import com.zalvilio.xjhui.MainUiActivity;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.appui.ActGuide;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.appui.view.AdinallWebView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IGuidePagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.GuidePagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GuidePageView;
import com.teltano.loochadroid.model.server.GuidePage;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.picasso.Target;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.statistic.SimpleStatisticModel;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.JScriptObjectInterface;
import com.teltano.loochadroid.utils.ClientInfo;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class ActLoochaCampusNav extends ActSlidingBase<IGuidePagePresenter<GuidePageView>> implements View.OnClickListener,
        SplashADListener, CampusCloudCallback, GuidePageView, Target {
    /**
     * Assigned only in the `chatEnabled` branch of `onCreate` and stays null otherwise, which is
     * why `onDestroy` checks it before cleanup.
     */
    WebView webView;
    private ImageView imageNav;
    private ViewGroup container;
    private SplashAD splashAD;
    private ViewGroup container1;
    private AdinallWebView adinallWebView;//adinall广告页面
    /**
     * A boxed `Boolean` that `gotoMain` unboxes. `setNavFinished` takes a primitive, so it never
     * becomes null.
     */
    private Boolean navFinished = false;
    private boolean isLocal = false;
    private boolean adPresented = false;
    /**
     * Built with the no-argument constructor on the thread that creates the activity, so its
     * messages and posted runnables run on the UI thread. Message 1 is the timeout that moves on
     * to the main screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    gotoMain(ActLoochaCampusNav.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hands any WebView download to whichever app can VIEW the URL. It is static and uses the
     * application context, so it holds no reference to this activity.
     */
    static class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(url));
            // Needed because the start goes through the application context, not an activity. The
            // catch below keeps a failed launch from crashing the page.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                CampusActivityManager.startActivityWithCheck(AppContext.getInstance(), intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero resources turn off the window animation for this screen's entry.
        overridePendingTransition(0, 0);
        LoochaCookie.isOtherCarrier();
        boolean isDebug = getResources().getBoolean(R.bool.is_debug);
        StatisticsAgentUtil.initParamsAtMainActivity(this, isDebug, false, !isDebug);
        // 如果是第一次安装或者升级
        if (LoochaCookie.firstNewVersionGuide) {
            //显示通知
            MessageNoticeManager.getInstance().enableType(16);
            MessageNoticeManager.getInstance().enableType(20);
            MessageNoticeManager.getInstance().enableType(21);
            MessageNoticeManager.getInstance().enableType(23);
            MessageNoticeManager.getInstance().enableType(24);
            // The key includes the current version code, so the guide flag is cleared only for
            // this version. The first-install flag is cleared in the same store.
            PreferenceUtil.putBoolean(this, "cookie_first_new_version_guide_" + PreferenceUtil.getVersionCode((Context) this), false, "store_first_login");
            PreferenceUtil.putBoolean(this, "cookie_first_install", false, "store_first_login");
            // The in-memory flag is cleared too, so a re-created activity in this process does not
            // open the guide again.
            LoochaCookie.firstNewVersionGuide = false;
            // The guide replaces this screen. `autoLogin` still runs before the early return,
            // because the rest of `onCreate` is skipped.
            CampusActivityManager.startActivityWithCheck(this, new Intent(this, ActGuide.class));
            finish();
            CampusHelper.autoLogin();
            return;
        }
        // Runs when the `isLocal` extra is false or absent. The `GDMainUiActivity` portal is
        // destroyed now and the `MainUiActivity` portal 5000 ms later on the UI thread.
        if (getIntent() != null && !getIntent().getBooleanExtra("isLocal", false)) {
            GDMainUiActivity.portalDestroy(this
                    .getApplicationContext());
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ActLoochaCampusNav.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            MainUiActivity.portalDestroy(ActLoochaCampusNav.this.getApplicationContext());

                        }
                    });

                }
            }, 5000);

        }
        setFullScreenMode(true);
        // With the flag off, no layout is set and `gotoMain` finishes the activity at once.
        if (LoochaCookie.chatEnabled) {
            setBodyLayout(R.layout.layout_new_nav);
            // `showPage` later asks this presenter, through
            // `getPresenter().shouldShowInfoInNav()`, whether ads may be shown.
            setPresenter(new GuidePagePresenter());
            imageNav = (ImageView) findViewById(R.id.id_image_nav);
            webView = (WebView) findViewById(R.id.id_web_view);
            container = (ViewGroup) findViewById(R.id.id_container);
            container1 = (ViewGroup) findViewById(R.id.id_container1);
            webView.setBackgroundColor(Color.parseColor("#f6f6f6"));
            WebSettings webSettings = webView.getSettings();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webSettings.setDisplayZoomControls(false);
            }
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            //将图片调整到适合webview的大小
            webSettings.setUseWideViewPort(true);
            // 缩放至屏幕的大小
            webSettings.setLoadWithOverviewMode(true);
            // 开启DOM storage API 功能
            webSettings.setDomStorageEnabled(true);
            // 开启Geolocation定位功能
            webSettings.setGeolocationEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            // 设置允许访问文件数据
            webSettings.setAllowFileAccess(true);
            // 设置缓存路径
            webSettings.setAppCachePath("/data/data/"
                    + getPackageName() + "/cache_path/");
            webSettings.setAppCacheEnabled(true);
            // 加载图片
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setSavePassword(true);
            webSettings.setLightTouchEnabled(true);

            webSettings.setPluginState(WebSettings.PluginState.ON);

            // The platform user agent plus a space plus the app suffix lets served pages tell they
            // are inside this app.
            String ua = webSettings.getUserAgentString() + " ";
            // 自定义UA部分：
            webSettings.setUserAgentString(ua + ClientInfo.userAgentSuffix);
            LogUtil2.info("setUserAgentString", ua, ClientInfo.userAgentSuffix);

            // `webView` must already be assigned here, because `createJsInterface` passes it to
            // the bridge. Page scripts reach the bridge as `mobile_Android`.
            webView.addJavascriptInterface(createJsInterface(), "mobile_Android");
            // This activity implements `CampusCloudCallback` and is passed to the client;
            // `onPageFinished` below fades the page in.
            webView.setWebViewClient(new SpaceWebViewClient<>(this));
            webView.setWebChromeClient(new WebChromeClient());
            webView.setDownloadListener(new ExternalDownloadListener());
            // When online, pages load normally. When offline, cached copies are used even if
            // stale, and the network only if nothing is cached.
            if (NetworkUtil.isNetworkAvailable(this)) {
                webView.getSettings().setCacheMode(
                        WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings()
                        .setCacheMode(
                                WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            // Runs after the WebView is set up, since it calls `webView.clearCache`.
            clearWebViewCache();
        } else {
            gotoMain(this);
        }
        // Runs after either branch, so the flag is set to false even when the nav page was
        // skipped.
        LoochaCookie.setChatEnabled(false);
        CampusHelper.autoLogin();
    }

    /**
     * 清除WebView缓存
     */
    @SuppressWarnings("deprecation")
    private void clearWebViewCache() {

        // Clears the WebView cache once, and only for a signed-in user. The first such launch
        // reads 0, clears the cache and stores 1; later launches read 1 and skip.
        if (LoochaCookie.isLoginPass()) {
            int cache = PreferenceUtil.getInt(
                    this, "key_webview_cache_clear", CampusSettings.prefsName, 0);
            if (cache < 1) {
                LogUtil2.log("WebView", "clear cache");
                webView.clearCache(true);
                PreferenceUtil.putInt(this, "key_webview_cache_clear", 1, CampusSettings.prefsName);
            }
        }

    }

    /**
     * Back and Home are consumed, so the user cannot leave the splash this way. Only the timeout,
     * the skip button, an ad callback or a click leads on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;
            default:

                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The WebView is detached from its parent first, then stopped, blanked and destroyed last. Any
     * `Throwable` is caught so that `super.onDestroy` always runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (webView != null) {
                ViewParent parent = webView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.removeAllViews();
                webView.setVisibility(View.GONE);
                webView.stopLoading();
                webView.clearFormData();
                webView.clearAnimation();
                webView.clearDisappearingChildren();
                webView.clearView();
                webView.loadUrl("about:blank");
                webView.clearHistory();
                webView.destroyDrawingCache();
                webView.freeMemory();
                webView.destroy();

            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected boolean isSlidingEnabled() {
        return false;
    }

    /**
     * Any returning result, whatever its request or result code, moves on to the main screen.
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        gotoMain(this);
    }

    /**
     * Passed to the JS bridge in `createJsInterface`. Subclasses can override it or
     * `createJsInterface` itself.
     */
    protected boolean isExternalPage() {
        return false;
    }

    @Override
    public int getSlideMode() {
        return 0;
    }

    protected Object createJsInterface() {
        return new JScriptObjectInterface(ActLoochaCampusNav.this, webView, isExternalPage());
    }

    @Override
    public boolean isFullScreenPage() {
        return true;
    }

    /**
     * Removes any pending message 1 so the timeout cannot call this a second time. The activity
     * always finishes; `ActNewMain` is started only while `navFinished` is false.
     */
    public void gotoMain(Activity activity) {
        if (!navFinished) {
            handler.removeMessages(1);
            CampusActivityManager.startActivityWithCheck(activity, new Intent(activity, ActNewMain.class));
        }
        activity.finish();

    }

    /**
     * A null page, or a screen that is already finishing, gets a 3000 ms timeout. Otherwise the
     * 5000 ms timeout is set before any content starts, and the content is posted to the UI
     * thread. For example, type "3" with addr "505" loads the splash ad. `onADDismissed` or
     * `onNoAD` then reach `gotoMain` sooner; if neither fires, the timeout does. Unknown types or
     * addr values show nothing and just wait for the timeout.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void showPage(GuidePage guidePage) {

        if (guidePage != null && !isFinishing()) {

            handler.sendEmptyMessageDelayed(1, 5000);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        if ("2".equals(guidePage.type)) {
                            Picasso.getInstance().load(
                                    guidePage.addr)
                                    .noPlaceholder().noFade()
                                    .into(ActLoochaCampusNav.this);
                            // The page is stored on the image so that `onClick` can read its `and`
                            // target.
                            imageNav.setTag(R.id.id_tag, guidePage);
                            imageNav.setOnClickListener(ActLoochaCampusNav.this);

                        } else if ("1".equals(guidePage.type)) {
                            // `onPageFinished` makes the WebView visible with a fade and then
                            // shows the skip button.
                            webView.loadUrl(guidePage.addr);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                getWindow().getDecorView().setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                            }
                        } else if (TextUtils.equals("3", guidePage.type) && getPresenter().shouldShowInfoInNav()) {
                            //如果类型是3,addr为509则加载adinall广告，addr为505则加载广点通广告
                            if (TextUtils.equals(guidePage.addr, String.valueOf(509))) {
                                showAdinallAD();
                            } else if (TextUtils.equals(guidePage.addr, String.valueOf(505))) {
                                loadSplashAD();
                            }
                        }
                    }
                }
            });

        } else {
            handler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs after every finished page load, so the fade and the skip-button setup repeat for
        // each page.
        fadeInView(view);
    }

    @Override
    public void onPageStarted(WebView view, String url) {
    }

    /**
     * Only the nav image gets this listener, from the type "2" path. The click is logged before
     * the target opens. The timeout is cancelled only when `openPluginOrUrl` returns true;
     * otherwise it still fires, and this screen is not finished here.
     */
    @Override
    public void onClick(View v) {
        GuidePage guidePage = (GuidePage) v.getTag(R.id.id_tag);
        if (guidePage != null && !TextUtils.isEmpty(guidePage.and)) {
            //导航图后，点击跳转记录
            StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("CampusNavClick"));
            if (CampusHelper.openPluginOrUrl(this, guidePage.and)) {
                handler.removeMessages(1);
            }
        }
    }



    /**
     * Fades from 0 to 1 over 500 ms. The skip button appears only when the fade ends, so it never
     * shows before the content does.
     */
    private void fadeInView(View v) {
        v.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showSkipButton();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(alphaAnimation);
    }


    /**
     * The button is looked up on each call and skipped if the layout lacks it. Repeat calls just
     * replace its listener.
     */
    private void showSkipButton() {
        Button button = (Button) findViewById(R.id.id_skip_nav);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoMain(ActLoochaCampusNav.this);
                }
            });
        }
    }

    @Override
    public void setNavFinished(boolean navFinished) {
        this.navFinished = navFinished;
    }

    /** The presenter hands on whether the page was opened from inside the app ("isLocal"). */
    @Override
    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    /**
     * 加载广点通广告
     */
    private void loadSplashAD() {
        // Only creates the ad. Its outcome arrives through `onADPresent`, `onADDismissed` and
        // `onNoAD`, with `this` as the listener.
        splashAD = new SplashAD(this, container, getString(R.string.gdt_app_id), getString(R.string.gdt_ad_position_id), this);
    }

    /**
     * 显示adinall广告
     */
    private void showAdinallAD() {
        // The ad view is added and `container1` made visible before `loadAd` is posted, so loading
        // starts after the container has been laid out. This path has no ad callback here; the
        // timeout or the skip button leads on.
        adinallWebView = new AdinallWebView(this);
        container1.addView(adinallWebView);
        container1.setVisibility(View.VISIBLE);
        container1.post(new Runnable() {
            @Override
            public void run() {
                adinallWebView.loadAd(0L, 1, null);
            }
        });
    }

    @Override
    public void onADPresent() {
        if (!adPresented) {
            adPresented = true;
        }
        // The event is logged on every call, not just the first.
        StatisticsAgentUtil.onEvent(this, "E_37_1_3");
    }

    @Override
    public void onADDismissed() {
        gotoMain(this);
    }

    @Override
    public void onADClicked() {
    }

    /**
     * A failed ad moves on at once instead of waiting for the timeout. The error code is logged
     * for diagnosis.
     */
    @Override
    public void onNoAD(int i) {
        LogUtil2.log("zd", "LoadSplashADFail,ecode=" + i);
        StatisticsAgentUtil.onEvent(this, "E_37_1_4");
        gotoMain(this);
    }

    /**
     * Nothing is shown on failure; the pending timeout still leads to the main screen.
     */
    @Override
    public void onBitmapFailed(Drawable drawable) {

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }

    /**
     * The drawable is preferred over the bitmap. If both are null nothing is shown and the timeout
     * still applies. The fade starts in the same frame that the image is set.
     */
    @Override
    public void onBitmapLoaded(final Drawable drawable, final Bitmap bitmap, final Picasso.LoadedFrom from) {
        if (drawable != null) {
            fadeInView(imageNav);
            imageNav.setImageDrawable(drawable);
        } else if (bitmap != null) {
            fadeInView(imageNav);
            imageNav.setImageBitmap(bitmap);
        }

    }

    /**
     * Every intent started through this activity is marked `intent_from_nav`, and the default
     * window animation is replaced. A null intent is passed to super unchanged.
     */
    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            intent.putExtra("intent_from_nav", true);
        }
        super.startActivity(intent);
        overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
    }

}
