/*
 * Bridges JavaScript in a WebView to native Android features: sharing, launching activities and
 * other apps, signup dialogs, downloads, photo picking and HTTP requests proxied through the app's
 * own session. Methods marked @JavascriptInterface are invoked off the main thread, so anything
 * that touches UI is handed to the main looper through post(), and each posted task re-reads the
 * weakly held Activity, WebView or WebChromeClient, because they may be gone by then. Sharing is
 * stateful: share(), setShareParams() and setTextAndImage() fill the share fields and obj_id,
 * shareDefault() broadcasts them and registers ShareCompleteReceiver, and that receiver reports
 * the chosen target to the cloud and answers the page through its shareCallback function. The
 * proxyRequest family rewrites a page-relative path into a user-scoped URL and returns either the
 * response body or a status string.
 */
package com.teltano.loochadroid.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.appui.ActFileDownloadTaskList;
import com.teltano.loochadroid.campuscloud.appui.dialog.PublishDialog;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.task.CheckUpdateTask;
import com.teltano.loochadroid.campuscloud.ui.ActCampusBindAccountsRelation;
import com.teltano.loochadroid.campuscloud.ui.ActCampusInvite;
import com.teltano.loochadroid.campuscloud.ui.control.CampusTemplateControl;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.client.HttpMethod;
import com.teltano.loochadroid.http.download.CacheDownloadAdapter;
import com.teltano.loochadroid.http.download.CacheDownloader;
import com.teltano.loochadroid.http.entity.HttpResult;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.model.server.VerifyData;
import com.teltano.loochadroid.provider.processor.CloudApi;
import com.teltano.loochadroid.provider.processor.DownloadProcessor;
import com.teltano.loochadroid.provider.processor.LoginConflictHandler;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorConstants;
import com.teltano.loochadroid.service.AvatarUploader;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.ui.dialog.ChallengeResultDialog;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PluginLauncher;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.ActivityUtil;
import com.teltano.loochadroid.utils.ClientInfo;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JScriptObjectInterface{
    private static final String LOG_TAG = JScriptObjectInterface.class.getSimpleName();
    /**
     * Weak references keep this bridge from holding the host Activity and WebView alive after they
     * are destroyed; callers of get() must expect null.
     */
    protected WeakReference<Activity>contextRef;
    protected WeakReference<WebView>mWebLinkRef;
    /**
     * Set only by the four-argument constructor and stays null otherwise, which notifyVideoEnd
     * checks before use.
     */
    protected WeakReference<WebChromeClient>mWebChromeClientRef;
    /**
     * When true, an activity launched by loadActivity or parseJsonParam that reports success also
     * finishes the host Activity.
     */
    protected boolean finishAct;
    /**
     * Passed unchanged to every CampusActivityManager start call made from loadActivity and
     * parseJsonParam.
     */
    boolean needBackCheck=false;
    /**
     * Minimum gap in milliseconds between two accepted share() calls; a call arriving sooner is
     * dropped rather than queued.
     */
    private static final long SHARE_SPLIT_TIME=2000l;
    /**
     * Request code used by webOpenGallery when opening ImagePicker, so the host can route the
     * matching result to onActivityResult.
     */
    public static final int WEB_REQUEST_CODE = 1024;

    /**
     * Chains to the three-argument constructor first, then keeps the chrome client so
     * notifyVideoEnd can close a full-screen video view.
     */
    public JScriptObjectInterface(Activity context, WebView webview, WebChromeClient client, boolean finishAct) {
        this(context,webview,finishAct);
        mWebChromeClientRef = new WeakReference<WebChromeClient>(client);
    }

    /**
     * Defaults needBackCheck to false.
     */
    public JScriptObjectInterface(Activity context,WebView webview,boolean finishAct){
        this(context,webview,finishAct,false);
    }
    public JScriptObjectInterface(Activity context, WebView webView, boolean finishAct, boolean needBackCheck){
        this.contextRef=new WeakReference<Activity>(context);
        this.mWebLinkRef=new WeakReference<WebView>(webView);
        this.finishAct=finishAct;
        this.needBackCheck=needBackCheck;
    }
    @JavascriptInterface
    public  boolean isSchoolWifi(){
        // A redirect already marked as successful short-circuits the check without calling the
        // processor.
        if(CampusSettings.wifiRedirectOk){
            return true;
        }
        try {
            // The processor call can fail with network exceptions; each one is logged and control
            // falls through to return false.
            return ProcessorFactory.getProcessor(BroadbandApplyProcessor.class).isWifiConnected();
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (HttpRequestStatusException e) {
			e.printStackTrace();
		}
		return false;
    }

    @JavascriptInterface
    public  void share(final String flag,final String shareTitle,final String shareText,final String shareHttpUrl,final String shareImageUrl){
        LogUtil2.log("share in js",new Object[]{"share flag: ",flag, " title :",shareTitle, " text : ",shareText, " httpUrl : ",shareHttpUrl, " imageUrl : ",shareImageUrl});
        long currentTimeMillis = System.currentTimeMillis() ;
        // Throttle check against the last accepted call: with calls at 1000 ms, 2500 ms and 3100
        // ms, the second is dropped (1500 < 2000) and the third passes (2100 >= 2000), because
        // preShareTime is updated only on accepted calls.
        if (currentTimeMillis - preShareTime < SHARE_SPLIT_TIME) {
        	 LogUtil2.log(LOG_TAG, new Object[]{"share to fast, not share this time"});
        	return ;
        }
        preShareTime = currentTimeMillis ;
        // Resets the mask to its default, so a 0 left by an earlier setShareParams cannot make
        // shareDefault return early.
        shareMask = 3837 ;
        this.shareTitle = shareTitle;
        this.shareText = shareText;
        this.shareHttpUrl = shareHttpUrl;
        this.shareImageUrl = shareImageUrl;
        shareDefault();
    }

    /**
     * Starting at 0 means the first share() call always passes the throttle.
     */
    private long preShareTime = 0l ;


    @JavascriptInterface
    public void shareToCampusHome(String title,String content,String mContent,String photoUrl){
        // Page-triggered campus shares always ask for synchronous upload of the photo.
        shareToCampus(title, content, mContent, photoUrl,true);
    }


    /**
     * Runs on the main thread: checks the host and login, asks for confirmation, then builds the
     * item list and sends it either directly or after downloading the photo.
     */
    private void shareToCampus(final  String title,final  String content,final  String mContent,final String photoUrl,final boolean syncUpload){
        post(new Runnable() {
            @Override
            public void run() {
                // The Activity may have been destroyed between the bridge call and this runnable
                // running on the main thread.
                if(contextRef==null||contextRef.get()==null){
                    return;
                }
                // A user who is not logged in is sent to login instead of seeing the confirmation
                // dialog.
                if(!LoochaCookie.isLoginPass()){
                    CampusActivityManager.startLoginActivity(contextRef.get());
                    return;
                }
                final  String message;
                // Combines title and content: only content when title is null, only title when
                // content is null, otherwise "title content" joined by a space; when both are null
                // the message is null and is skipped below.
                if(title==null){
                    message=content;
                }else if(content==null){
                    message=title;
                }else{
                    message=title+" "+ content;
                }
                String desc = contextRef.get().getString(com.teltano.loochadroid.campuscloud.R.string.share_to_campus,contextRef.get().getString(R.string.app_name));
                new CustomDialog.Builder(contextRef.get()).setTitle(R.string.reminder).setContentText(desc).setPositiveButton(com.teltano.loochashareutil.R.string.share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item order in the sent message is text first, then the MContent entry,
                        // then the photo file appended later by sendSpaceToCampus.
                        ArrayList<Object> items = new ArrayList<Object>();
                        if(!StringUtil.isEmpty(message)){
                            items.add(message);
                        }
                        if (!StringUtil.isEmpty(mContent)) {
                            MContent space = new MContent();
                            space.setType(String.valueOf(53));
                            space.setMessage(mContent);
                            items.add(space);
                        }
                        // With a photo URL the send happens in SpaceUploadCallback once the
                        // download finishes or fails.
                        if(!TextUtils.isEmpty(photoUrl)){
                            CacheDownloader.getInstance().download(photoUrl,new SpaceUploadCallback(items,photoUrl,syncUpload));
                        }else{
                            // Without a photo the sync flag is forced to false whatever the caller
                            // asked for.
                            sendSpaceToCampus(items,photoUrl,false);
                        }
                    }
                }).setNegativeButton(R.string.cancel,null).create().show();
            }
        });
    }

    /**
     * Adapts a CacheDownloader result to sendSpaceToCampus: on failure the items are sent without
     * a photo and without sync, on success with the downloaded file's absolute path and the
     * original sync flag. filePath holds the remote URL and is what getDownloadUrl returns.
     */
    private static class SpaceUploadCallback extends CacheDownloadAdapter<File> {
        private ArrayList<Object> items;
        private String filePath;
        private boolean sync;
        public SpaceUploadCallback(ArrayList<Object> items,String filePath,boolean sync){
            this.items=items;
            this.filePath=filePath;
            this.sync=sync;
        }
        @Override
        public void onDownloadFailed(String url, Exception error) {
            // Download failure does not cancel the share; the text items still go out.
            sendSpaceToCampus(items,null,false);
        }
        @Override
        public boolean onDownloadComplete(String url, File file) {
            sendSpaceToCampus(items,file.getAbsolutePath(),sync);
            return true;
        }

        @Override
        public String getDownloadUrl() {
            return filePath;
        }
    }

    @JavascriptInterface
    static void sendSpaceToCampus(ArrayList<Object> items,String photoUrl,boolean syncUpload){
        ArrayList<String> files = new ArrayList<String>() ;
        // A remote URL or a missing file fails the exists() test, so no photo item is added and
        // the upload list stays empty.
        if(!TextUtils.isEmpty(photoUrl)&& new File(photoUrl).exists()){
            items.add(CacheFile.createLocalCacheFile(photoUrl, 3,null));
            files.add(photoUrl) ;
        }
        CacheSpaceMessage result = new CacheSpaceMessage(syncUpload);
        result.setSpace_type(0);
        result.setMessage_type(0);
        result.setOwner_id(LoochaCookie.getLoochaUserId());
        // Only synchronous shares register their files with ActivityUtil before the message is
        // handed to MessageSender.
        if(syncUpload) {
            ActivityUtil.getInstance().addUploadFiles(files) ;
        }
        MessageSender.getInstance().sendMessage(result,items,null);
    }

    @JavascriptInterface
    public void inviteFriend(final String inviteMessage){
        post(new Runnable() {
            public void run() {
                if(JScriptObjectInterface.this.contextRef == null||JScriptObjectInterface.this.contextRef.get()==null){
                    return ;
                }
                if(!LoochaCookie.isLoginPass()){
                    CampusActivityManager.startLoginActivity(JScriptObjectInterface.this.contextRef.get());
                    return ;
                }
                // Captured once so the click listener uses the same Context that built the dialog.
                final Context contextParm=JScriptObjectInterface.this.contextRef.get();
                CustomDialog.Builder builder = new CustomDialog.Builder(contextParm).setTitle(com.teltano.loochadroid.campuscloud.R.string.group_invite_friend);
                // The position of each label in this array is the which value the listener
                // receives.
                String[] array = new String[4];
                array[0] = contextParm.getString(com.teltano.loochadroid.campuscloud.R.string.top_ten_invite_fans_contact);
                array[1] = contextParm.getString(com.teltano.loochadroid.campuscloud.R.string.top_ten_invite_fans_tencent);
                array[2] = contextParm.getString(com.teltano.loochadroid.campuscloud.R.string.top_ten_invite_fans_sina);
                array[3] = contextParm.getString(com.teltano.loochadroid.campuscloud.R.string.top_ten_invite_fans_renren);
                builder.setItems(array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {
                        // Entry 0 opens the contact invite screen; entries 1 to 3 open the
                        // bound-accounts screen with tab_index equal to which, so the third entry
                        // gives tab_index 2.
                        if(which == 0) {
                            Intent it = new Intent(contextParm,ActCampusInvite.class);
                            it.putExtra("title", contextParm.getString(com.teltano.loochadroid.campuscloud.R.string.top_ten_invite_fans_contact));
                            it.putExtra("invite_message", inviteMessage);
                            contextParm.startActivity(it);
                        } else {
                            Intent intent = new Intent(contextParm, ActCampusBindAccountsRelation.class);
                            intent.putExtra("title",
                                    contextParm.getResources().getString(com.teltano.loochadroid.campuscloud.R.string.top_ten_invite_fans_third));
                            intent.putExtra("tab_index", which);
                            intent.putExtra("type", "20");
                            intent.putExtra("invite_message", inviteMessage);
                            CampusActivityManager.startActivityWithCheck(contextParm, intent);
                        }
                    }
                }).create().show();
            }
        });
    }

    @JavascriptInterface
    public void jumpToSmsPage(final String phone,final String smsBody){
        post(new Runnable() {
            public void run() {
                // Builds an smsto: intent with the body prefilled; the intent is prepared before
                // the host check, but nothing is started when the Activity is gone.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                intent.putExtra("sms_body",smsBody);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                if(contextRef==null||contextRef.get()==null){
                    return ;
                }
                CampusActivityManager.startActivityWithCheck(contextRef.get(),intent);

            }
        });
    }

    @JavascriptInterface
    public void loadActivity(String activityName){
        // Same as the two-argument form with no JSON parameters.
        loadActivity(activityName,null);
    }

    @JavascriptInterface
    public  void loadActivity(final String activityName,final String jsonStr){
        try{
            // Comparing with a null guard lets a null name fall through to the generic path.
            if(activityName!=null && activityName.equals("SendPKMessage")){
              post(new Runnable() {
                    @Override
                    public void run() {
                        Context context = contextRef.get();
                        if (context != null){
                            PublishDialog.openEditorByType(context, 4, false);
                        }
                    }
                });
            }else{
                // A true result means parseJsonParam has already posted its own launch, so nothing
                // more is done here.
                if (parseJsonParam(activityName, jsonStr)){
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (contextRef==null || contextRef.get()==null) return;
                        // Finishes the host only when finishAct is set and the launcher reports
                        // success.
                        if (CampusActivityManager.startActivityFromNameAndJson(contextRef.get(), activityName, jsonStr, false, needBackCheck)){
                            if(finishAct && (contextRef.get() instanceof Activity)){
                                contextRef.get().finish();
                            }
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void loadPlugin(final String paychannelId,final String strParams) {
        try{
            final PluginLauncher.PayChannel channel=PluginLauncher.PayChannel.fromId(paychannelId);
            if (channel==null){
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (contextRef!=null && contextRef.get()!=null){
                        if(contextRef.get() instanceof Activity){
                            Activity activity=contextRef.get();
                            PluginLauncher launcher=new PluginLauncher(channel);
                            // The JSON parameter string is converted to a Bundle on the main
                            // thread just before launch.
                            Bundle params= CampusActivityManager.jsonToBundle(strParams);
                            launcher.launch(activity,params);
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void previewImage(String picurl,String picsUrlList){
        if(TextUtils.isEmpty(picsUrlList))return;
        // For "a.jpg;b.jpg;c.jpg" with picurl "b.jpg" the list has three entries and the start
        // index is 1.
        final ArrayList<String> urls= new ArrayList<String>(Arrays.asList(picsUrlList.split(";")));

        // A string made only of separators, such as ";;", splits into zero elements and returns
        // here.
        if(urls==null||urls.isEmpty())return;
        int index=0;
        if(!TextUtils.isEmpty(picurl)){
            index=urls.indexOf(picurl);
        }
        // A picurl that is not in the list makes indexOf return -1, which falls back to the first
        // image.
        if(index<0){
            index=0;
        }
        final int picIndex=index;
        post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AppContext.getInstance(), ActPhotoGallery.class);
                // The application context is not an Activity, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("photoUrlList", urls);
                intent.putExtra("pic_index", picIndex);
                CampusActivityManager.startActivityWithCheck(AppContext.getInstance(), intent);
            }
        });
    }

    @JavascriptInterface
    public void openLinkInBrowser(final String url){
        post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CampusActivityManager.startActivityWithCheck(AppContext.getInstance(), intent);

            }
        });
    }

    @JavascriptInterface
    public void setShareParams(final String title,final String text,final String httpUrl,final String imageUrl,final String objectId,final int shareMask){
        setCanChangeValue(false);
        this.shareTitle = title;
        this.shareText = text;
        // Strips every occurrence of the server base URL, so a full link to this server is stored
        // as a relative path.
        this.shareHttpUrl=httpUrl.replace(ClientInfo.getServerUrl(), "");
        this.shareImageUrl = imageUrl;
        setObjectId(objectId);
        this.shareMask=shareMask;
        // A mask of 0 makes shareDefault return early, so instead the host, if it is an
        // ActSlidingFrame, shows its own share menu entry.
        if (shareMask == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (contextRef!=null && contextRef.get()!=null){
                        if (contextRef.get() instanceof ActSlidingFrame) {
                            ((ActSlidingFrame) contextRef.get()).showPopupMenuResource(com.teltano.loochadroid.campuscloud.R.id.id_share_from_webview);
                        }
                    }
                }
            });
        }
        LogUtil2.log("JScriptObjectInterface", new Object[]{"setShareParams shareTitle=", shareTitle, ", shareText=", shareText, ", shareHttpUrl=",
                this.shareHttpUrl, ", shareImageUrl=", shareImageUrl,",type=",shareMask});
    }

    @JavascriptInterface
    public void setTextAndImage(String text,String imageUrl){
        if(isCanChangeValue()) {
            // The literal "undefined" is what a JavaScript undefined becomes when passed as a
            // string, so it is treated as empty.
            if (TextUtils.isEmpty(text) || TextUtils.equals("undefined", text)) {
                text = "";
            } else {
                // Keeps only the first line after trimming: "  Hello\nWorld " becomes "Hello".
                text = text.trim().split("\n")[0];
            }
            if (TextUtils.equals("undefined", imageUrl)) {
                imageUrl = "";
            }
            this.shareText = text;
            this.shareImageUrl = imageUrl;
            LogUtil2.log("JScriptObjectInterface", new Object[]{"setShareParams shareText=", shareText, ", shareImageUrl=",
                    shareImageUrl});
        }
    }

    @JavascriptInterface
    public  void sendMessageToHomePage(final String scenes){
        final Context context=contextRef.get();
        if (context!=null){
            PublishDialog.openWriteEditor(context, true, ConvertUtil.stringToInt(scenes));
        }

    }

    @JavascriptInterface
    public String getAppVersion(){
        // Returned as stored in preferences.
        return PreferenceUtil.getVersionName();
    }

    @JavascriptInterface
    public String getLoginUser(){
        CacheStudent cachStu=CampusSettings.getSelfStudent();
        User user=new User();
        user.setId(LoochaCookie.getLoochaUserId());
        user.name=cachStu.name;
        user.avatar=cachStu.avatar;
        // With bound accounts "abc_1" and "555", the first is skipped and mobile becomes "555"; if
        // every account contains an underscore mobile stays unset.
        for(final String account : LoochaCookie.getBindAccounts()){
            if(!account.contains("_")) {
                user.mobile=account;
                break;
            }
        }
        return JsonUtil.getJsonString(user);
    }

    @JavascriptInterface
    public void onStatisticsClick(String eventId) {
    	// Falls back to the application context so the event is still recorded after the host
    	// Activity is gone.
    	Context context = contextRef.get();
        if(context == null) {
        	context = AppContext.getInstance() ;
        }
        StatisticsAgentUtil.onEvent(context, eventId);
    }

    @JavascriptInterface
    public void downloadFile(String url){
        int addState=ProcessorFactory.getProcessor(DownloadProcessor.class).addDownload(url);
        int str_res_id=0;
        // State 0 means added, 1 already downloaded, 2 already in the list, 3 no SD card; any
        // other value shows the "added" message.
        if(addState==0){
            str_res_id=com.teltano.loochadroid.campuscloud.R.string.add_to_download_list;
        }else if(addState==2){
            str_res_id=com.teltano.loochadroid.campuscloud.R.string.exist_in_download_list;
        }else if(addState==1){
            str_res_id=com.teltano.loochadroid.campuscloud.R.string.already_downloaded;
        }else if(addState==3){
            str_res_id=com.teltano.loochadroid.campuscloud.R.string.no_sd_card_cannot_download;
        }else{
            str_res_id=com.teltano.loochadroid.campuscloud.R.string.add_to_download_list;
        }
        PreferenceUtil.showToast(AppContext.getInstance().getString(str_res_id),Toast.LENGTH_SHORT,1);
        // The task list is opened whatever the state, including when nothing was added.
        post(new Runnable() {
            public void run() {
                Intent intent = new Intent(contextRef.get(),ActFileDownloadTaskList.class);
                CampusActivityManager.startActivityWithCheck(contextRef.get(), intent);
            }
        });
    }

    @JavascriptInterface
    public boolean startApp(final String packageName) {
        return startApp(packageName,null);
    }

    @JavascriptInterface
    public boolean startApp(final String packageName,final String jsonStr) {
        // Passes the JSON as extras with no explicit activity name.
        return startApp(packageName, null, jsonStr);
    }
    @JavascriptInterface
    public boolean startApp(final String packageName,final String activityName,final String extraStr) {
        try{
            post(new Runnable() {
                public void run() {
                    AppContext context=AppContext.getInstance();
                    try{
                        Bundle bundle = null;
                        // An empty extra string means no Bundle at all, not an empty one.
                        if (!TextUtils.isEmpty(extraStr)) {
                            bundle = new Bundle();
                            JSONObject obj = new JSONObject(extraStr);
                            Iterator<String> iter = obj.keys();
                            while (iter.hasNext()) {
                                String keyStr = iter.next();
                                // Every JSON value is stored as a string, so {"count":1} arrives
                                // as the extra "count" with value "1".
                                bundle.putString(keyStr, obj.getString(keyStr));
                            }
                        }
                        CampusActivityManager.launchApp(context, packageName,activityName, bundle);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;

    }

    @JavascriptInterface
    public boolean hasApp(String packPage) {
        if (TextUtils.isEmpty(packPage))
            return false;
        PackageManager packageManager = AppContext.getInstance().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<PackageInfo> listInfo = packageManager.getInstalledPackages(0);
        for (PackageInfo info : listInfo) {
            if (packPage.equals(info.packageName))
                return true;
        }
        return false;
    }

    @JavascriptInterface
    public void startApplication(String packageName,String activityName,final String url,String hashmapStr){
        boolean hasApp=false;
        try {
            if (StringUtil.isEmpty(packageName)||contextRef==null||contextRef.get()==null){
                return;
            }
            // getPackageInfo throwing NameNotFoundException is the signal that the package is not
            // installed.
            contextRef.get().getPackageManager().getPackageInfo(packageName,0);
            hasApp=true;
        } catch (NameNotFoundException e) {
        } catch (Exception e) {
            // Any other failure aborts without loading the fallback.
            e.printStackTrace();
            return;
        }
        try {
          if(!hasApp){
              post(new Runnable() {
                  @Override
                  public void run() {
                      if (mWebLinkRef!=null && mWebLinkRef.get()!=null){
                          mWebLinkRef.get().loadUrl(url);
                      }
                  }
              });
          }else{
              Intent intent=null;
              // An explicit activity name builds a component intent; otherwise the package
              // manager's launch intent is used.
              if (!StringUtil.isEmpty(activityName)){
                  intent=new Intent();
                  intent.setComponent(new ComponentName(packageName, activityName));
              }else{
                  intent = contextRef.get().getPackageManager().getLaunchIntentForPackage(packageName);
              }
              // The map is parsed from a JSON object of string pairs, and each entry becomes a
              // string extra.
              if(!StringUtil.isEmpty(hashmapStr)){
                  CampusActivityManager.StringHashMap maps = JsonUtil.getObject(hashmapStr, CampusActivityManager.StringHashMap.class);
                  if (maps!=null && !maps.isEmpty()){
                      Set<String> keys=maps.keySet();
                      for (String key_item : keys){
                          String value_item=maps.get(key_item);
                          intent.putExtra(key_item,value_item);
                      }
                  }
              }
              final Intent launch_intent=intent;
              post(new Runnable() {
                  @Override
                  public void run() {
                      if (contextRef!=null&&contextRef.get()!=null){
                          CampusActivityManager.startActivityWithCheck(contextRef.get(),launch_intent);
                      }
                  }
              });
          }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @JavascriptInterface
    public String supportOpenLink() {
        // Lets the page detect this capability; the answer is always the string "true".
        return String.valueOf(true);
    }

    @JavascriptInterface
    public void systemPrint(String content){
        LogUtil2.info(LOG_TAG, new Object[]{content});
    }

    /**
     * Back-navigation permission set by the page; defaults to true and is read by the host through
     * isCanBack().
     */
    private boolean isCanBack = true ;

    public boolean isCanBack() {
    	synchronized (this) {
    		return isCanBack;
		}
    }
    
    @JavascriptInterface
    public void setWebViewCanBack(String canBackStr) {
    	// Parses the page's string with true as the fallback value.
    	isCanBack = ConvertUtil.stringToBoolean(canBackStr, true) ;
    }

    @JavascriptInterface
    public String proxyReques(String url,String method){
        if("get".equalsIgnoreCase(method)){
            return proxyRequestGet(url,null);
        }else if("post".equalsIgnoreCase(method)){
            return proxyRequestPost(url,null);
        }else if("put".equalsIgnoreCase(method)){
            return proxyRequestPut(url,null);
        }else if("delete".equalsIgnoreCase(method)){
            return proxyRequestDelete(url,null);
        }else{
            return proxyRequestPost(url,null);
        }
    }

    @JavascriptInterface
    public String proxyReques(String url,String method,String params){
        if("get".equalsIgnoreCase(method)){
            return proxyRequestGet(url,params);
        }else if("post".equalsIgnoreCase(method)){
            return proxyRequestPost(url,params);
        }else if("put".equalsIgnoreCase(method)){
            return proxyRequestPut(url,params);
        }else if("delete".equalsIgnoreCase(method)){
            return proxyRequestDelete(url,params);
        }else{
            return proxyRequestPost(url,params);
        }
    }

    @JavascriptInterface
    public String proxyRequestPost(String url) {
        return proxyRequestPost(url, null);
    }

    @JavascriptInterface
    public String proxyRequestPost(String url, String param) {
        return proxyRequest(url, param, HttpMethod.POST);
    }

    @JavascriptInterface
    public String proxyRequestPut(String url) {
        return proxyRequestPut(url, null);
    }

    @JavascriptInterface
    public String proxyRequestPut(String url, String param) {
        return proxyRequest(url, param, HttpMethod.PUT);
    }

    @JavascriptInterface
    public String proxyRequestGet(String url) {
        return proxyRequestGet(url, null);
    }

    @JavascriptInterface
    public String proxyRequestGet(String url,String param) {
        return proxyRequest(url,param,HttpMethod.GET);
    }

    @JavascriptInterface
    public String proxyRequestStoreGet(String url,String param){
        return proxyRequest(url, param, HttpMethod.GET,UrlConstant.ServerType.StoreServer);
    }

    @JavascriptInterface
    public String proxyRequestStorePost(String url,String param){
        return proxyRequest(url,param,HttpMethod.POST,UrlConstant.ServerType.StoreServer);
    }


    @JavascriptInterface
    public String proxyStoreReques(String url,String method,String params){
        if("get".equalsIgnoreCase(method)){
            return proxyRequestStoreGet(url,params);
        }else if("post".equalsIgnoreCase(method)){
            return proxyRequestStorePost(url,params);
        }else{
            return proxyRequestStorePost(url,params);
        }
    }


    @JavascriptInterface
    public String proxyRequestDelete(String url) {
        return proxyRequestDelete(url, null);
    }

    @JavascriptInterface
    public String proxyRequestDelete(String url, String param) {
        return proxyRequest(url, param, HttpMethod.DELETE);
    }

    @JavascriptInterface
    public String proxyRequest(String url, String param,HttpMethod method) {
        return proxyRequest(url, param, method,null);
    }

    @JavascriptInterface
    public String proxyRequest(String url, String param,HttpMethod method,UrlConstant.ServerType type) {
        if (url.contains("loochaproxy:/")) {
            url = url.replace("loochaproxy:/", "").trim();
        }
        HttpResult result = null;
        String respoStr = null;
        String realUrl=null;
        // Adds the slash only when the path lacks one, so both "feeds" and "/feeds" yield the same
        // path.
        if (url.startsWith("/")) {
            realUrl="/#user_id#" + url;
        } else {
            realUrl="/#user_id#/" + url;
        }
        LogUtil2.log("url", new Object[]{realUrl + ""});
        if (!StringUtil.isEmpty(param)) {
            realUrl=realUrl + "?" + param;
        }
        Map<String,String> paramMap=new HashMap<String, String>();
        // The map carries user_id under the same key as the placeholder written into the path.
        paramMap.put("user_id", LoochaCookie.getLoochaUserId());
        try {
            result = HttpRequests.sendWithList(new UrlConstant(type,realUrl,method), paramMap, null);
            int code = result.getStatusCode();
            LogUtil2.log(LOG_TAG, new Object[]{"proxyrequest http code: ", code});
            if (code == HttpURLConnection.HTTP_OK){
                if(TextUtils.isEmpty(result.getBody())){
                    respoStr = HttpBodyReader.read(result.getBody());
                }else{
                    respoStr = result.getBody();
                }
                LogUtil2.log(new Object[]{"RESPONSE =>", realUrl, ": ", respoStr});
                if (null != respoStr)
                    LogUtil2.log("proxyRequest", new Object[]{respoStr});
                return respoStr;
            }else{
                // A 401 also triggers the app-wide unauthorized handling before the code is
                // returned.
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    PreferenceUtil.onUnauthorized();
                    return String.valueOf(code);
                } else if (code == -1) {
                    String networkError = AppContext.getInstance().getString(R.string.network_error_try_later);
                    PreferenceUtil.showToast(networkError);
                    return "-1";
                } else if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                    return String.valueOf(code);
                } else if (code==HttpURLConnection.HTTP_CONFLICT){
                    String promptMessage=AppContext.getInstance().getString(R.string.ur_account_login_in_other_phone);
                    LoginConflictHandler.showConflict(promptMessage);
                }
                return "-1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-1";
    }
    
    @JavascriptInterface
    public  boolean hasOrBindMobile(){
        if (PreferenceUtil.isMobileBound()){
            return false;
        }else{
            ToastUtil.show(AppContext.getInstance(),R.string.need_bind_mobile, Toast.LENGTH_SHORT,1);
            post(new Runnable(){
                @Override
                public void run() {
                    PreferenceUtil.startBindMobile();
                }
            });
            return true;
        }
    }

    @JavascriptInterface
    public boolean checkAppUpdate() {
        LoochaExecutor.getNormal().execute(new CheckUpdateTask(ProcessorConstants.CHECK_UPDATE));
        return true;
    }

    @JavascriptInterface
    public void addToClipboard(String text){
        ClipboardManager clipboardManager = (ClipboardManager) AppContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
        PreferenceUtil.showToast(AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.copy_to_clipboard_success), Toast.LENGTH_SHORT, 1);
    }
    
    @JavascriptInterface
    public void showToast(String text) {
    	PreferenceUtil.showToast(text, Toast.LENGTH_SHORT, 1) ;
    }

    @JavascriptInterface
    public void showEnrollDialog(final String status,final String signType,final String activity_id,final String name,final String poster,final String cost){
        final int bit_status= ConvertUtil.stringToInt(signType);
        post(new Runnable() {
            @Override
            public void run() {
                if (contextRef == null || contextRef.get() == null) return;
                if (!LoochaCookie.isLoginPass()) {
                    CampusActivityManager.startLoginActivity(contextRef.get());
                    return;
                }
                int int_status=ConvertUtil.stringToInt(status);
                final int int_cost=ConvertUtil.stringToInt(cost);
                final Context context=contextRef.get();
                // Example: status "65" is 0x41, so bits 0x1 and 0x40 are set; with signType "0"
                // the two-entry dialog appears, and choosing the judge entry (which 1) passes 2.
                if ((int_status & 1) != 0) {

                    if ((int_status & 0x40) != 0) {
                        // Signtype bit 0x10000000 adds the original/repeat split, so the
                        // three-entry dialog maps which 0 to 2 straight through.
                        if ((bit_status & 0x10000000) != 0) {
                            new CustomDialog.Builder(context).setTitleIcon(com.teltano.loochadroid.campuscloud.R.drawable.ic_sign_up_new).setTitle(com.teltano.loochadroid.campuscloud.R.string.campus_activities_signup).setTitleColor(Color.BLACK).setItems(new String[]{context.getString(com.teltano.loochadroid.campuscloud.R.string.enroll_player_original),
                                    context.getString(com.teltano.loochadroid.campuscloud.R.string.enroll_player_repeat),
                                    context.getString(com.teltano.loochadroid.campuscloud.R.string.enroll_judge)}, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    SignUpHelper.signUp(context, activity_id, name, poster, int_cost, which);
                                    dialog.cancel();
                                }
                            }).create().show();
                        } else {
                            new CustomDialog.Builder(context).setTitleIcon(com.teltano.loochadroid.campuscloud.R.drawable.ic_sign_up_new).setTitle(com.teltano.loochadroid.campuscloud.R.string.campus_activities_signup).setTitleColor(Color.BLACK).setItems(new String[]{context.getString(com.teltano.loochadroid.campuscloud.R.string.enroll_player),
                                    context.getString(com.teltano.loochadroid.campuscloud.R.string.enroll_judge)}, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The two-entry list has no "original" entry, so which is
                                    // shifted by one to keep 1 for player and 2 for judge.
                                    SignUpHelper.signUp(context, activity_id, name, poster, int_cost, which + 1);
                                    dialog.cancel();
                                }
                            }).create().show();
                        }
                    } else {
                        if ((bit_status & 0x10000000) != 0) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(context).setTitleIcon(com.teltano.loochadroid.campuscloud.R.drawable.ic_sign_up_new).setTitle(com.teltano.loochadroid.campuscloud.R.string.campus_activities_signup).setTitleColor(Color.BLACK);
                            builder.setItems(new String[]{context.getString(com.teltano.loochadroid.campuscloud.R.string.enroll_player_original),
                                    context.getString(com.teltano.loochadroid.campuscloud.R.string.enroll_player_repeat)}, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    SignUpHelper.signUp(context, activity_id, name, poster, int_cost, which);
                                    dialog.cancel();
                                }
                            }).create().show();
                        } else {
                            // With only bit 0x1 set and no signType bit there is a single choice,
                            // so signup starts without a dialog.
                            SignUpHelper.signUp(context, activity_id, name, poster, int_cost, 1);
                        }
                    }
                } else if ((int_status & 0x40) != 0) {
                    SignUpHelper.signUp(context, activity_id, name, poster, int_cost, 2);
                } else if ((int_status & 0x20) != 0) {
                    new CustomDialog.Builder(context).setTitle(R.string.reminder).setContentText(com.teltano.loochadroid.campuscloud.R.string.sure_enter_judge).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.string_campus_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty activity id skips the task even after the user confirms.
                            if (!TextUtils.isEmpty(activity_id)) {
                                CampusTemplateControl.SignUpTask signUpTask = new CampusTemplateControl.SignUpTask((Activity) context);
                                signUpTask.execute(2, new String[] { activity_id });
                            }
                        }
                    }).create().show();
                }
            }
        });
    }

    /**
     * Identifier of the shared object, set by setObjectId, setObjectIdAndType or setShareParams;
     * sendShareType needs it non-empty and sendShareToCloud needs it to parse as a long.
     */
    private String obj_id = null ;
    /**
     * Object type sent as the second argument of reportShare; defaults to 3 and is changed only by
     * setObjectIdAndType.
     */
    private  int shareType=3;
    @JavascriptInterface
    public void setObjectId(String id) {
        obj_id = id ;
    }
    
    @JavascriptInterface
    public void setObjectIdAndType(String id,int type){
        this.obj_id=id;
        this.shareType=type;
    }

    /**
     * Broadcasts the current share fields to the share handler on the main thread, first
     * registering ShareCompleteReceiver so the result broadcast is caught; a mask of 0 skips
     * everything.
     */
    public void shareDefault() {
        if (shareMask==0){
            return;
        }
        post(new Runnable() {

            @Override
            public void run() {
            	LogUtil2.log("share", new Object[]{"share"});
                if(contextRef==null||contextRef.get()==null){
                    return ;
                }
                IntentFilter intentFilter = new IntentFilter(BroadcastActions.ACTION_SHARE_RESULT);
                // High priority so this receiver is ordered ahead of lower-priority receivers of
                // the same result action.
                intentFilter.setPriority(1000);
                // A single receiver instance is reused across shares by this bridge.
                if(shareCompleteReceiver==null){
                    shareCompleteReceiver = new ShareCompleteReceiver();
                }
                try{
                    contextRef.get().registerReceiver(shareCompleteReceiver, intentFilter);
                }catch (Throwable e){
                    e.printStackTrace();
                }
                Intent intent =new Intent(BroadcastActions.ACTION_SHARE);
                intent.putExtra("title", shareTitle);
                intent.putExtra("message_text", shareText);
                intent.putExtra("image_url", shareImageUrl);
                intent.putExtra("http_url", shareHttpUrl);
                intent.putExtra("share_type", shareMask) ;
                intent.putExtra("share_need_copy", true) ;
                contextRef.get().sendBroadcast(intent);
            }
        });
    }

    protected void post(Runnable runnable){
        Handler handler = new Handler(Looper.getMainLooper()) ;
        handler.post(runnable) ;
    }


    private ShareCompleteReceiver shareCompleteReceiver ;
    /**
     * Handles one share result: on success it maps the target name to a numeric cloud code and a
     * type string, reports both, and in every case unregisters itself. For example "QqQzone"
     * reports code 10000 and calls back with type "9".
     */
    class ShareCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil2.log("ShareCompleteReceiver", new Object[]{"action:" + action});
            // Ignores any other action that reaches this receiver.
            if (action==null||!BroadcastActions.ACTION_SHARE_RESULT.equals(action)) {
                return;
            }
            String shareTarget=null;
            // A missing share_state reads as -1 and is treated like a failure, so nothing is
            // reported.
            if (intent.getIntExtra("share_state", -1) == 0) {
                shareTarget = intent.getStringExtra("share_target");
                String shareType=null;
                if ("Sina".equals(shareTarget)) {
                    // sina
                    sendShareToCloud(1);
                    shareType="3";
                } else if ("Tecent".equals(shareTarget)) {
                    // tecent
                    sendShareToCloud(10);
                    shareType="2";
                } else if ("RenRen".equals(shareTarget)) {
                    // renren
                    sendShareToCloud(100);
                    shareType="4";
                } else if ("WeiChat".equals(shareTarget)||"WeiChatSession".equals(shareTarget)) {
                    // weixin
                    sendShareToCloud(1000);
                    shareType="6";
                } else if ("QQ".equals(shareTarget)||"QqQzone".equals(shareTarget)) {
                    // Qq
                    sendShareToCloud(10000);
                    shareType="9";
                } else if ("group".equals(shareTarget)) {
                    shareType="11";
                } else if ("Myspace".equals(shareTarget)) {
                    shareType="0";
                } else if ("friends".equals(shareTarget)){
                    shareType="5";
                }
                // Unmatched target names leave shareType null, so the page gets no callback.
                if (shareType!=null){
                    sendShareType(shareType);
                }
            }
            // Unregisters after any result, successful or not, so the next shareDefault must
            // register again.
            try{
                if (contextRef!=null&&contextRef.get()!=null){
                    contextRef.get().unregisterReceiver(shareCompleteReceiver);
                }
            }catch (Throwable e){
                e.printStackTrace();
            }

        }
    }

    @JavascriptInterface
    public void sendShareType(final String type){
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    if(!TextUtils.isEmpty(obj_id)){
                        final String result=ProcessorFactory.getProcessor(CloudApi.class).buildShareResult(type,obj_id);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (mWebLinkRef!=null&&mWebLinkRef.get()!=null&&result!=null){
                                    // The result string is placed unquoted between the
                                    // parentheses, so it runs as a JavaScript expression, for
                                    // example a JSON object literal.
                                    mWebLinkRef.get().loadUrl("javascript:shareCallback("+result+")");
                                }
                            }
                        });
                    }
                } catch (ConnectException e){
                    e.printStackTrace();
                } catch (HttpRequestStatusException e) {
                    e.printStackTrace();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void sendShareToCloud(final int shareType){
        final long objectId = ConvertUtil.stringToLong(obj_id, -1);
        if (shareType == 0||objectId==-1){
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The field shareType is reached through the outer instance because the
                    // parameter of the same name shadows it.
                    ProcessorFactory.getProcessor(CloudApi.class).reportShare(objectId, JScriptObjectInterface.this.shareType, shareType);
                } catch (ConnectException exception) {
                    exception.printStackTrace();
                } catch (HttpRequestStatusException exception) {
                    exception.printStackTrace();
                } catch (HttpException exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void showTitlebar(final boolean flag){
        post(new Runnable() {
            @Override
            public void run() {
                Context context = contextRef.get();
                if (context!=null &&context instanceof ActSlidingFrame){
                    ((ActSlidingFrame) context).setBarsHidden(!flag);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        PreferenceUtil.setStatusBarTranslucent((Activity)context,false);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void showChallengeResult(String info){
        try {
            JSONObject jsonObj=new JSONObject(info);
            LogUtil2.log("share in js",new Object[]{"showChallengeResult : ",info});
            final String userName=jsonObj.getString("userName");
            final int challengeResult=jsonObj.getInt("result");
            post(new Runnable() {
                @Override
                public void run() {
                    if(contextRef==null||contextRef.get()==null){
                        return;
                    }
                    ChallengeResultDialog dialog=new ChallengeResultDialog(contextRef.get());
                    dialog.setOpponentName(userName);
                    dialog.setResult(challengeResult);
                    dialog.show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void notifyVideoEnd() {
        post(new Runnable() {

            @Override
            public void run() {
                if (mWebChromeClientRef != null && mWebChromeClientRef.get() != null) {
                    mWebChromeClientRef.get().onHideCustomView();
                }
            }
        });
    }

    /**
     * Guards the share text and image against setTextAndImage; setShareParams is the only caller
     * in this class and always passes false.
     */
    public void setCanChangeValue(boolean can) {
        synchronized (this) {
            canChangeValue = can;
        }
    }

    private boolean canChangeValue = true;
    private String shareImageUrl = "";
    /**
     * Share target mask sent as share_type; reset to this default by share(), and 0 disables
     * shareDefault.
     */
    private int shareMask=3837;
    /**
     * Public share fields read by shareDefault when it builds the broadcast.
     */
    public String shareText = "";
    public String shareHttpUrl = "";
    public String shareTitle = "";

    public boolean isCanChangeValue() {
        synchronized (this) {
            return canChangeValue;
        }
    }


    @JavascriptInterface
    public void sendSMS(String message, String mobilephone) {
        try {
            if ("XYLL".equalsIgnoreCase(mobilephone)) {

            } else {
                PreferenceUtil.sendSms(message, mobilephone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a picked photo in the background, then registers the returned file id with the
     * verify-photo endpoint; the Integer result is a server status, an exception's status code, or
     * -1 when the connection fails.
     */
    static class PhotoUploadTask extends AsyncTasks.BaseAsyncTask{
        String filePath;
        public PhotoUploadTask(String filePath){
            this.filePath=filePath;
        }

        private Integer uploadPhoto(Void...params){
            try {
                // The file id returned by the upload is what the verification request refers to.
                long filedId= AvatarUploader.upload(false,filePath,1,UrlConstant.UPLOAD_FILE);
                Map<String,String> newParam=new HashMap<String, String>();
                newParam.put("user_id", LoochaCookie.getLoochaUserId());
                VerifyData updateData=new VerifyData("","","",filedId,0L);
                BaseServerResponse result  = NewBaseProcessor.postToCloud(newParam, UrlConstant.VERIFY_PHOTO, updateData, BaseServerResponse.class);
                // The server's status string is parsed to an int as the task result.
                return ConvertUtil.stringToInt(result.getStatus());
            }catch (HttpRequestStatusException e) {
                e.printStackTrace();
                // A status failure returns the HTTP status code carried by the exception, parsed
                // to an int.
                return ConvertUtil.stringToInt(e.getStatusCode()) ;
            } catch (HttpException e) {
                e.printStackTrace();
                return e.getCode();
            } catch (ConnectException e) {
                e.printStackTrace();
                return -1;
            }
        }
        @Override
        protected Object doInBackground(Object[] params) {
            // The params passed to execute are not read; the task works only from filePath.
            return uploadPhoto();
        }
        protected void finishUpload(Integer result){
            super.onPostExecute(result);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Unboxes the background result and passes it on to the base class's onPostExecute.
            finishUpload((Integer) result);
        }
    }

    public void webUploadPhoto(){
        // Uses the path saved by the static onActivityResult, so nothing happens until a picture
        // has been picked; the argument given to execute is not read by doInBackground.
        if(!TextUtils.isEmpty(JScriptObjectInterface.photoPath)){
            new PhotoUploadTask(JScriptObjectInterface.photoPath).execute(2);
        }
    }

    public void webOpenGallery(){
        // Opens the image picker with WEB_REQUEST_CODE, falling back to the application context
        // when the host is gone.
        Context context = contextRef.get() ;
        if (context==null){
            context= AppContext.getInstance();
        }
        ImagePicker.pickImage((Activity)context,1,1,1,WEB_REQUEST_CODE);
    }

    /**
     * Static, so the last picked path is shared by every instance and survives until another pick
     * replaces it.
     */
    static  String photoPath;
    /**
     * Stores the first picked file's local path for webUploadPhoto; requestCode and resultCode are
     * not read, so the caller must pass only WEB_REQUEST_CODE results.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<CacheFile> fileList = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
        // An empty or missing file list keeps the previously stored path.
        if(fileList==null||fileList.isEmpty()){
            return;
        }
        String path=fileList.get(0).localPath;
        if(!TextUtils.isEmpty(path)) {
           photoPath=path;
        }
    }

    @JavascriptInterface
    private boolean parseJsonParam(final String activityName, String jsonStr){
        // Empty or missing JSON means there is nothing to convert.
        if(TextUtils.isEmpty(jsonStr)){
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // An empty object {} also returns false.
            if(jsonObject==null||jsonObject.length()<=0){
                return false;
            }
            Iterator<String> iterator = jsonObject.keys();
            final Bundle bundle=new Bundle();
            while (iterator.hasNext()){
                String key=iterator.next();
                Object value=jsonObject.get(key);
                // org.json yields Integer for small whole numbers, Long for larger ones and Double
                // for decimals, so {"id":5,"name":"x"} becomes putInt("id", 5) and
                // putString("name", "x").
                if(value instanceof String){
                    bundle.putString(key,(String)value);
                }else if(value instanceof Integer){
                    bundle.putInt(key,(Integer)value);
                }else if(value instanceof Boolean){
                    boolean b = (Boolean) value;
                    bundle.putBoolean(key, b);
                }else if (value instanceof Long){
                    long i = (Long) value;
                    bundle.putLong(key,i);
                }else if (value instanceof Float){
                    float i = (Float) value;
                    bundle.putFloat(key, i);
                }else if (value instanceof Double){
                    double i = (Double) value;
                    bundle.putDouble(key, i);
                }else {
                    // A nested object, an array or JSON null rejects the whole object, even if
                    // earlier keys were already converted.
                    return false;
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (contextRef != null && contextRef.get() != null) {
                        if (CampusActivityManager.startActivityFromName(contextRef.get(), activityName,bundle, needBackCheck)) {
                            if (finishAct && (contextRef.get() instanceof Activity)) {
                                contextRef.get().finish();
                            }
                        }
                    }
                }
            });
            // True means the launch has been posted, not that it succeeded.
            return true;
        } catch (JSONException e) {
            // Invalid JSON also leads to the fallback launch in loadActivity.
            return false;
        }
    }
}
