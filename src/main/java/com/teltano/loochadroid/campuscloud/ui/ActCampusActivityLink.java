/*
 * Shows a campus activity's web page in a WebView and lets that page call back into the app. The
 * page URL comes from the "intent_url" extra or, when that is absent, from LoadLinkTask, which
 * asks ActivityDetailProcessor for a link using a type code chosen by linkType. The JavaScript
 * bridge lets the page open result and game pages as new instances of this same activity, carrying
 * the same activity id and attribute. While the activity is stopped, a background task polls
 * AppContext for up to 3 seconds and sets the ready flag; the next onStart then reloads the page.
 * While resumed, usbCheckRunnable repeats every 10 seconds and warns about USB debugging on game
 * links.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.provider.processor.ActivityDetailProcessor;
import com.teltano.loochadroid.provider.processor.ContactInviteProcessor;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.widget.CampusWebChromeClient;
import com.teltano.loochadroid.ui.widget.VideoEnabledWebChromeClient;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.JScriptObjectInterface;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ClientInfo;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ActCampusActivityLink extends ActCampusThirdParent {
    WebView webView;
    ProgressBar progressBar;
    /**
     * Taken from the intent, or filled in by LoadLinkTask; when it is empty on a fresh start the
     * link is fetched in the background.
     */
    String url = null;
    String activityId;
    /**
     * Bit flags from the intent; only the bit with value 2 is read here, by isHaveResult, and it
     * is passed on unchanged to any child page.
     */
    long attribute;
    /**
     * Stays DETAIL when the intent has no "intent_link_type" extra.
     */
    LinkType linkType = LinkType.DETAIL;
    JScriptObjectInterface jsInterface;
    private CampusWebChromeClient chromeClient = null;
    private View rootView;
    private String title;
    /**
     * True when the activity is recreated from saved state; initWebView then loads nothing and
     * relies on WebView.restoreState.
     */
    private boolean restored;

    public static enum LinkType {
        DETAIL,
        RESULT,
        GAME,
        VOTEDESC;
    }
    private CustomDialog dialog;
    Handler handler=new Handler();
    /**
     * Written by the executor thread in onStop and read on the main thread in onStart, so access
     * goes through the synchronized setReady and isReady.
     */
    public boolean ready=false;
    private ScheduledExecutorService executor=null;
    private Runnable executorTask=null;

    /**
     * onCreate calls this before super.onCreate, so the fields are set before anything the
     * parent's onCreate triggers.
     */
    private void readIntent(){
        Intent intent = getIntent();
        if(intent!=null){
            if(intent.hasExtra("intent_url"))
                url = intent.getStringExtra("intent_url");
            if(intent.hasExtra("activity_id"))
                activityId = intent.getStringExtra("activity_id");
            attribute = intent.getLongExtra("attribute",0);
            if(intent.hasExtra("intent_link_type"))
                linkType = LinkType.valueOf(((Enum) intent.getSerializableExtra("intent_link_type")).name());
            if(intent.hasExtra("title"))
                title = intent.getStringExtra("title");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readIntent();
        // Computed before super.onCreate so it is known before the web view is first set up.
        restored=savedInstanceState!=null;
        super.onCreate(savedInstanceState);
        setReady(false);

    }

    /**
     * Reschedules itself on every run; removing pending copies first keeps only one in the queue.
     * onResume starts the cycle and onPause stops it, so the USB warning is only re-checked while
     * the page is visible.
     */
    Runnable usbCheckRunnable=new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(usbCheckRunnable);
            handler.postDelayed(usbCheckRunnable,10000);
            if(linkType==LinkType.GAME){
                if(PreferenceUtil.isUsbDebugEnabled()){
                    showRemindDialog(R.string.remind_game_warn_usb);
                }
            }
        }
    };

    @Override
    protected View initHeader() {
        // An explicit title wins; otherwise the link type picks the text, and RESULT falls through
        // to the final else.
        if(!StringUtil.isEmpty(title)){
            getTitleBar().setTitleText(title);
        }else if(linkType==LinkType.DETAIL){
            getTitleBar().setTitleText(R.string.str_campus_young_detail);
        }else if(linkType==LinkType.GAME){
            getTitleBar().setTitleText(R.string.str_campus_young_game);
        }else if(linkType==LinkType.VOTEDESC){
            getTitleBar().setTitleText(R.string.str_campus_young_vote_detail);
        }else{
            getTitleBar().setTitleText(R.string.str_campus_young_result);
        }
        setTitleRightViews(new View[]{new View(this)});
        return null;
    }

    /**
     * Both accessors lock the activity instance because setReady(true) runs on the executor
     * thread.
     */
    public void setReady(boolean ready){
        synchronized (ActCampusActivityLink.this){
            this.ready=ready;
        }
    }

    public boolean isReady(){
        boolean r=false;
        synchronized (ActCampusActivityLink.this){
            r=this.ready;
        }
        return r;
    }

    @SuppressLint("NewApi")
    protected boolean initWebView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(this).inflate(R.layout.layout_campus_activity_link_page, null);
            webView = (WebView) rootView.findViewById(R.id.id_campus_activity_link_web);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            WebSettings wSet = webView.getSettings();
            wSet.setJavaScriptEnabled(true);// 可用JS
            wSet.setJavaScriptCanOpenWindowsAutomatically(true);
            wSet.setLoadWithOverviewMode(true);
            wSet.setDomStorageEnabled(true);
            wSet.setGeolocationEnabled(true);
            wSet.setBuiltInZoomControls(true);
            wSet.setAllowFileAccess(true);
            // Keeps the application cache under the app's private data directory.
            wSet.setAppCachePath("/data/data/" + getPackageName() + "/cache_path/");
            wSet.setAppCacheEnabled(true);
            wSet.setLoadsImagesAutomatically(true);// 设置自动加载图片
            wSet.setSavePassword(true);
            wSet.setLightTouchEnabled(true);
            wSet.setPluginState(WebSettings.PluginState.ON);
            // Adds a space and ClientInfo.userAgentSuffix after the default user agent, so the
            // server receives both.
            String ua = wSet.getUserAgentString() + " ";
            wSet.setUserAgentString(ua + ClientInfo.userAgentSuffix);
            LogUtil2.log("setUserAgentString", ua, ClientInfo.userAgentSuffix);

            // getChromeClient must run before the bridge is built, because it assigns the
            // chromeClient field passed to the bridge, and it needs rootView and webView to look
            // up the video layouts.
            webView.setWebChromeClient(getChromeClient());
            jsInterface = new JScriptObjectInterfaceActivityLink(this, webView, chromeClient);
            // The name "mobile_Android" is the one the script injected in onPageFinished calls.
            webView.addJavascriptInterface(jsInterface, "mobile_Android");

            webView.setWebViewClient(new WebViewClient() {
                // 页面加载完毕
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(view.getTitle()))
                        getTitleBar().setTitleText(view.getTitle());
                    String content = view.getTitle();
                    // The url here is the callback parameter, not the field; every occurrence of
                    // the base URL is removed, so the base followed by path p gives just p.
                    String shareUrl = url.replace(ClientInfo.getBaseUrl(), "");
                    jsInterface.shareTitle = content;
                    jsInterface.shareHttpUrl = shareUrl;
                    // Passes the innerText of the first <p> and the src of the first <img> to the
                    // bridge's setTextAndImage; the && chains yield a falsy value instead of
                    // throwing when the page has no such element.
                    String javascriptTAG = "javascript:window.mobile_Android.setTextAndImage("
                            + "window.document.getElementsByTagName('p') && " + "window.document.getElementsByTagName('p')[0] &&"
                            + "window.document.getElementsByTagName('p')[0].innerText, "
                            + "window.document.getElementsByTagName('img') && "
                            + "window.document.getElementsByTagName('img')[0] &&"
                            + "window.document.getElementsByTagName('img')[0].src);";
                    view.loadUrl(javascriptTAG);
                    // After the script is queued, cached drawing state is dropped and a garbage
                    // collection is requested.
                    view.clearAnimation();
                    view.clearDisappearingChildren();
                    view.destroyDrawingCache();
                    view.freeMemory();
                    System.gc();
                    super.onPageFinished(view, url);
                }

                // 加载页面错误
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Any load error hides the bar and shows a short network-error toast.
                    ToastUtil.show(
                            getApplicationContext(),
                            getApplicationContext().getString(
                                    R.string.network_error_try_later), Toast.LENGTH_SHORT);
                }

                @SuppressLint("NewApi")
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                	// The load is aborted for every certificate error, after the progress bar is
                	// hidden.
                	handler.cancel();
                }
            });

            webView.setVisibility(View.VISIBLE);

            // Assigned after the clients are installed, which is why each callback checks it for
            // null.
            progressBar = (ProgressBar) rootView.findViewById(R.id.id_campus_activity_link_loading);
            progressBar.setProgress(0);

            setBodyView(rootView);
            if (!restored && StringUtil.isEmpty(url)) {
                new LoadLinkTask().execute();
                return true;
            }
        }

        // Reached on the first call when the intent supplied a URL, and on every later call; the
        // cache is cleared before the resolved URL loads.
        if (!restored&&!StringUtil.isEmpty(url)) {
            webView.clearCache(true);
            String rurl = HttpRequests.resolveUrl(url);
            webView.loadUrl(rurl);
        }

        return true;
    }

    @Override
    protected boolean handleAction(int action, Object t) {
        // The action and its argument are ignored; every action sets up or reloads the web view.
        initWebView();
        return true;
    }

    /**
     * fetchLink runs on the background thread and applyResult runs on the UI thread with its
     * return value.
     */
    private class LoadLinkTask extends AsyncTask<Integer, Void, String> {

        protected String fetchLink(Integer... params) {
            int type;
            // Each link type maps to a fixed type code that is sent to queryActivityLink.
            if(linkType==LinkType.DETAIL){
                type= 1708;
            }else if(linkType==LinkType.GAME){
                // For games, importing fewer than 3 phone contacts returns the "status_simulator"
                // marker, and USB debugging returns "status_usb"; for example a count of 2 never
                // reaches the link query.
                int count= ContactInviteProcessor.getInstance().importPhoneContacts(AppContext.getInstance());
                if(count<3){
                    return "status_simulator";
                }else{
                    if(PreferenceUtil.isUsbDebugEnabled()){
                        return "status_usb";
                    }
                }
                type=1711;
            }else if(linkType==LinkType.VOTEDESC){
            	type= 1713;
            }else{
            	type= 1709;
            }
            // The first argument is always "0"; an empty link yields null, which applyResult
            // reports as a failure.
            String url = ActivityDetailProcessor.getInstance().queryActivityLink(String.valueOf(0), activityId, String.valueOf(type));
            if(StringUtil.isEmpty(url))
                return null;
            return HttpRequests.resolveUrl(url);
        }

        protected void applyResult(String result) {
            // The two markers are checked first; any other result, including null, is stored in
            // url and treated as the page address.
            if("status_usb".equals(result)){
                showRemindDialog(R.string.remind_game_warn_usb);
            }else if("status_simulator".equals(result)){
                showRemindDialog(R.string.remind_game_warn_simulator);
            }else{
                url = result;
                if (!StringUtil.isEmpty(url)) {
                    if (webView != null && !isFinishing()) {
                        if (progressBar != null)
                            progressBar.setProgress(View.GONE);
                        webView.clearCache(true);
                        webView.loadUrl(result);
                    }
                } else {
                    // Starts with the RESULT message, so a type with no branch still gets a
                    // failure text.
                    int errmsg=R.string.str_campus_young_result_failure;
                    if(linkType==LinkType.DETAIL){
                        errmsg=R.string.str_campus_young_detail_failure;
                    }else if(linkType==LinkType.GAME){
                        errmsg=R.string.str_campus_young_game_failure;
                    }else if(linkType==LinkType.VOTEDESC){
                    	errmsg=R.string.str_campus_young_vote_detail_failure;
                    }else 
                    	if(linkType==LinkType.RESULT){
                    	errmsg=R.string.str_campus_young_result_failure;
                    }
                    if(progressBar!=null){
                        progressBar.setVisibility(View.GONE);
                    }
                    ToastUtil.show(getApplicationContext(),
                            errmsg, Toast.LENGTH_SHORT,1);
                }
            }

        }

        @Override
        protected String doInBackground(Integer... params) {
            return fetchLink(params);
        }

        @Override
        protected void onPostExecute(String result) {
            applyResult(result);
        }

    }

    /**
     * The dialog is built once and reused, and only its text changes, so the 10-second check never
     * stacks dialogs. Retry clears the page and runs LoadLinkTask again, which re-checks the game
     * conditions; cancel closes the activity. Back and outside taps are disabled, so the user must
     * choose one.
     */
    void showRemindDialog(int msg){
        if(dialog==null){
            dialog=new CustomDialog.Builder(this).setTitle(R.string.reminder)
                    .setContentText((CharSequence) null)
                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            webView.clearCache(true);
                            webView.loadUrl("");
                            new LoadLinkTask().execute();
                        }
                    }).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }

                    }).create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);//点击外部不关闭
        }
        dialog.setContentText(msg);
        if(!dialog.isShowing())
            dialog.show();
    }

    /**
     * Built lazily and kept in the field, so initWebView and the bridge share one instance.
     */
    protected WebChromeClient getChromeClient() {
        if (chromeClient == null) {
            chromeClient = new VideoEnabledWebChromeClient(this, rootView.findViewById(R.id.nonVideoLayout), (ViewGroup)rootView.findViewById(R.id.videoLayout), null, webView){
            	@Override
            	public void onProgressChanged(WebView view, int newProgress) {
            		// Progress values of 10 or less are ignored, e.g. 5 leaves the bar unchanged
            		// while 40 is shown.
            		if(newProgress>10) {
            			if(progressBar!=null){
                            progressBar.setProgress(newProgress);
                        }
            		}
                    super.onProgressChanged(view, newProgress);
                }
            };
            ((VideoEnabledWebChromeClient)chromeClient).setOnToggledFullscreen(new VideoEnabledWebChromeClient.OnToggledFullscreenListener(){

                @Override
                @SuppressLint("NewApi")
                public void onToggledFullscreen(boolean fullscreen) {
                    // Fullscreen video sets the fullscreen and keep-screen-on flags and dims the
                    // system bars; leaving fullscreen clears the same flags.
                    if (fullscreen) {
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags = attrs.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags = attrs.flags | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                    } else {
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                    }
                }
            });
            
        }
        return chromeClient;
    }

    @Override
    protected void onStart() {
        // Any poller still running from onStop is stopped first; if it saw a refresh request, the
        // page reloads once and the flag is cleared.
        shutdownExecutor();
        if(webView!=null&&isReady()){
            webView.clearCache(true);
            webView.reload();
            setReady(false);
        }
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 72 reloads the page; every result is then forwarded to the chrome client.
        if(requestCode==72 && webView!=null){
            webView.reload();
        }
    	if(chromeClient != null) chromeClient.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        // The chrome client gets the first chance to consume back, such as leaving fullscreen
        // video; then WebView history is used; only then does the activity close.
        if(chromeClient != null && !((VideoEnabledWebChromeClient)chromeClient).onBackPressed()){
        	if(webView != null && webView.canGoBack()){
        		webView.goBack();
        	} else {
        		super.onBackPressed();;
        	}
        }
    }
    @Override
    protected void onPause() {
        if(handler!=null){
            handler.removeCallbacks(usbCheckRunnable);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(handler!=null){
            handler.removeCallbacks(usbCheckRunnable);
            handler.postDelayed(usbCheckRunnable,10000);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Errors are caught so that teardown always goes on to request garbage collection and drop
        // the chrome client reference.
        super.onDestroy();
        try {
            if(webView != null){
            	if (rootView != null && rootView instanceof ViewGroup)
            		 ((ViewGroup) rootView).removeView(webView);
            	webView.removeAllViews();
                webView.setVisibility(View.GONE);
                
                webView.stopLoading();  
                webView.clearFormData();
                webView.clearAnimation();  
                webView.clearDisappearingChildren();
                webView.clearView();  
                // Loading a blank page before clearHistory and destroy leaves no page content
                // running.
                webView.loadUrl("about:blank");  
                webView.clearHistory();
                webView.destroyDrawingCache();
                webView.freeMemory();
                webView.destroy();
            }
            shutdownExecutor();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        System.gc();
        chromeClient = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A new executor and task are built here only after onStart or onDestroy has shut the
        // previous one down and nulled both fields.
        if(executor==null){
            executor=Executors.newScheduledThreadPool(1);
            // 最多轮询3秒，满足条件时标记下次onStart刷新页面
            executorTask=new Runnable() {
                @Override
                public void run() {
                    long start=System.currentTimeMillis();
                    boolean over=false;
                    // Loops without sleeping until AppContext reports a refresh is needed or 3000
                    // ms have passed since the start.
                    while(!over){
                        if(AppContext.getInstance().isRefreshNeeded()){
                            setReady(true);
                            over=true;
                        }

                        if(System.currentTimeMillis()-start>3000){
                            over=true;
                        }
                    }
                }
            };
        }
        // Runs on the single pool thread so the UI thread is not blocked while polling.
        executor.execute(executorTask);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's history so onRestoreInstanceState can rebuild the page without a new
        // load.
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
        restored=true;
    }

    /**
     * Nulls both fields so the next onStop builds a fresh executor and task.
     */
    private void shutdownExecutor(){
        if(executor!=null){
            executor.shutdownNow();
            executor=null;
            executorTask=null;
        }
    }

    final class JScriptObjectInterfaceActivityLink extends JScriptObjectInterface{
        public JScriptObjectInterfaceActivityLink(Activity activity, WebView mWebView, WebChromeClient wcc) {
            super(activity, mWebView, wcc,false);
        }

        @JavascriptInterface
        public int isHaveResult() {
            int has=0;
            // Returns 1 when the bit with value 2 is set, else 0; for example attribute 6 gives 1
            // and attribute 5 gives 0.
            if((attribute&2L)!=0){
                has=1;
            }
            return has;
        }

        @JavascriptInterface
        public void loadActivityResult() {
            // The new instance gets no "intent_url", so it takes the LoadLinkTask path with the
            // RESULT type code.
            post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ActCampusActivityLink.this, ActCampusActivityLink.class);
                    intent.putExtra("activity_id", activityId);
                    intent.putExtra("attribute",attribute);
                    intent.putExtra("intent_link_type", LinkType.RESULT);
                    CampusActivityManager.startActivityWithCheck(ActCampusActivityLink.this, intent);
                }
            });
        }

        @JavascriptInterface
        public void loadGame() {
            // Skipped once the activity is closing; otherwise a logged-in user opens a GAME
            // instance and anyone else is sent to the login screen.
            if(isFinishing())return;
            post(new Runnable() {
                @Override
                public void run() {
                    if(LoochaCookie.isLoginPass()){
                        Intent intent = new Intent(ActCampusActivityLink.this, ActCampusActivityLink.class);
                        intent.putExtra("activity_id", activityId);
                        intent.putExtra("attribute",attribute);
                        intent.putExtra("intent_link_type", LinkType.GAME);
                        CampusActivityManager.startActivityWithCheck(ActCampusActivityLink.this, intent);
                    }else{
                        CampusActivityManager.startLoginActivity(ActCampusActivityLink.this);
                    }
                }
            });
        }
    }
}
