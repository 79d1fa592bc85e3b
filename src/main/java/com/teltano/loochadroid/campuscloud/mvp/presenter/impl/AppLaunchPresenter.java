/*
 * Launches a partner app chosen by an AppInfo record, or its download link. openApp uses the link
 * and app_flag to pick one of four paths: show the link text in a dialog, open it in a browser,
 * fetch a token and start the installed app, or download and install its APK. The token is fetched
 * by TokenLoader, and its result comes back through onTokenLoaded into launchWithToken, which
 * builds the launch URI and extras. CacheDownloader callbacks are posted through handler before
 * they touch the view, and status records idle, downloading or complete. setAppInfo must be called
 * before openApp or getLink, since both read appInfo without a null check.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.model.LaunchParams;
import com.teltano.loochadroid.campuscloud.mvp.model.AdvertService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AppLaunchContract;
import com.teltano.loochadroid.campuscloud.mvp.view.AppLaunchView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.download.CacheDownloadListener;
import com.teltano.loochadroid.http.download.CacheDownloader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.AppInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.io.File;
import java.net.ConnectException;

public class AppLaunchPresenter extends BasePresenter2<AppLaunchView> implements AppLaunchContract<AppLaunchView>, CacheDownloadListener<File> {
    private AppInfo appInfo;
    private GeoLocation location;
    private String token;
    private static final String TAG = AppLaunchPresenter.class.getSimpleName();
    private Status status = Status.STATUS_IDLE;
    public enum Status {
        STATUS_DOWNLOADING, STATUS_IDLE, STATUS_COMPLETE
    }

    private static final int DOWNLOAD_PROGRESS = 65537;
    private static final int DOWNLOAD_SUCCESS = 65538;
    private static final int DOWNLOAD_FAIL = 65539;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the presenter. Overriding dispatchMessage handles every message directly, without going
     * through handleMessage.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case DOWNLOAD_PROGRESS:
                    // arg1 carries the download progress; arg2 is always 0 as sent by
                    // onDownloadProgress.
                    getView().updateProgress(msg.arg1, msg.arg2);
                    break;
                case DOWNLOAD_SUCCESS:
                    getView().setDownloadState(0);
                    break;
                case DOWNLOAD_FAIL:
                    ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                    // The view is told 1 for failure, while DOWNLOAD_SUCCESS sends 0.
                    getView().setDownloadState(1);
                    break;
            }
        }
    };
    /**
     * Returns true when the installed versionName differs from the expected one, or when the
     * package is not installed at all. For example, installed "1.2" against server "1.3" gives
     * true. TextUtils.equals treats two nulls as equal, so both being null gives false.
     */
    private boolean isAppVersionDifferent(String packageName, String version){
        PackageManager pm=getContext().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            String versionName = info.versionName;
            return !TextUtils.equals(versionName,version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * Expects appInfo and location to be set; openApp fills in default coordinates before starting
     * the loader that leads here.
     */
    private void launchWithToken(String token){
        if(TextUtils.isEmpty(token)){
            LogUtil2.log(TAG, "token is empty");
            ToastUtil.show(getContext(),getContext().getString(R.string.token_get_error_cannot_launch_app), Toast.LENGTH_SHORT);
            return;
        }
        this.token = token;
        LaunchParams params = new LaunchParams();
        params.clientId = appInfo.open_id;
        // force is "true" only when the server marks the app as forced and the installed version
        // also differs from appInfo.version.
        params.force = String.valueOf(isAppVersionDifferent(appInfo.package_name,appInfo.version) && appInfo.force);
        params.hostPackageName = getContext().getPackageName();
        params.lat = String.valueOf(location.lat);
        params.link = appInfo.link;
        params.lng = String.valueOf(location.lng);
        params.token = token;
        params.version = appInfo.version;

        String format = "";
        // Only this exact package name is swapped for a lowercase scheme; every other package uses
        // its own name as the scheme.
        if (TextUtils.equals(appInfo.package_name, "air.GrabGirl")){ // 去哪撸app包名严格区分大小写，而且android manifest里面的scheme是小写
            format += "grabgirl";
        } else {
            format += appInfo.package_name;
        }
        format += "://launch/#Intent;param=";
        format += "force=" + String.valueOf(isAppVersionDifferent(appInfo.package_name,appInfo.version) && appInfo.force);
        format += "&version=" + String.valueOf(appInfo.version);
        format += "&token=" + token;
        format += "&client_id=" + appInfo.open_id;
        format += "&lat=" + String.valueOf(location.lat);
        format += "&lng=" + String.valueOf(location.lng);
        format += "&link=" + String.valueOf(appInfo.link);
        format += "&host_packagename=" + getContext().getPackageName();
        format += ";package=" + appInfo.package_name;
        format += ";end";

        Intent launchIntentForPackage = getContext().getPackageManager().getLaunchIntentForPackage(appInfo.package_name);
        // getLaunchIntentForPackage returns null when the package has no launcher entry, so an
        // empty Intent is used and carries only the data and extra.
        if (launchIntentForPackage == null){
            launchIntentForPackage = new Intent();
        }
        launchIntentForPackage.putExtra("appParam", format);
        launchIntentForPackage.setData(Uri.parse(format));
        LogUtil2.log(TAG, "###", format, "###");
        // An explicit class name overrides the component picked by the launch intent.
        if (!StringUtil.isEmpty(appInfo.open_class_name)){
            launchIntentForPackage.setClassName(appInfo.package_name,appInfo.open_class_name);
        }


        CampusActivityManager.startActivityWithCheck(getContext(), launchIntentForPackage);
    }
    @Override
    public void openApp() {
        // Any link not starting with "http" (which includes "https") is only shown as text in a
        // dialog, and nothing is launched.
        if (!appInfo.link.startsWith("http")){
            new CustomDialog.Builder(getContext()).setTitle(R.string.menu_dialog_default_title).setContentText((CharSequence) appInfo.link).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
            return;
        }
        // app_flag "2" opens the link in a browser and "1" launches or downloads the native app;
        // any other value does nothing.
        if (TextUtils.equals(appInfo.app_flag, String.valueOf(2))){
            //直接在浏览器打开
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(appInfo.link);
            intent.setData(content_url);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        } else if (TextUtils.equals(appInfo.app_flag, String.valueOf(1))){
            if (isAppInstalled(appInfo.package_name)) {
                if (location == null){
                    // Used only when setLocation was never called, so launchWithToken can read lat
                    // and lng.
                    location = new GeoLocation(32.04773,118.790797);
                }
                Bundle bundle = new Bundle();
                // The key "token" holds the open_id, which TokenLoader.loadToken reads back as its
                // query argument.
                bundle.putString("token", appInfo.open_id);
                // The result arrives in onTokenLoaded, which destroys this loader id so the next
                // openApp starts a new query.
                initLoader(R.id.id_query_token,bundle,new TokenLoader(getContext(),this));

            } else {
                //下载apk
                if(!FileUtils.hasStorage(true)){
                    ToastUtil.show(getContext(), getContext().getString(R.string.insert_sd_card), Toast.LENGTH_SHORT);
                    return;
                }
                // The presenter is its own listener, so the progress, failure and completion
                // callbacks below report this download.
                CacheDownloader.getInstance().download(appInfo.link,this);
            }
        }

    }

    //判断指定包名的app是否已经安装
    private boolean isAppInstalled(String packageName){
        try {
            // An empty name counts as not installed, so getPackageInfo is not called with it.
            if (StringUtil.isEmpty(packageName))
                return false;
            getContext().getPackageManager().getPackageInfo(packageName,0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public void setLocation(GeoLocation location) {
        this.location = location;
    }

    @Override
    public void onDownloadStart(String url) {
        // Only this callback and onDownloadComplete change status; a failure leaves it at
        // STATUS_DOWNLOADING.
        status = Status.STATUS_DOWNLOADING;
    }

    @Override
    public void onDownloadProgress(String url, int progress) {
        // Posted rather than called directly, because the downloader may report from another
        // thread and the view must be updated on the handler's looper.
        handler.sendMessage(handler.obtainMessage(DOWNLOAD_PROGRESS, progress,0));
    }

    @Override
    public void onDownloadFailed(String url, Exception exp) {
        LogUtil2.log(TAG, "fail : ", url);
        // arg1 is -1 for a ConnectException and 0 otherwise, but the handler shows the same toast
        // in both cases.
        handler.sendMessage(handler.obtainMessage(DOWNLOAD_FAIL, (exp instanceof ConnectException) ? -1 : 0,0));
    }

    /**
     * 当文件下载完成
     * @param url 文件URL
     * @param lastFile 下载好的文件
     * @return false
     */
    @Override
    public boolean onDownloadComplete(String url, File lastFile) {
        status = Status.STATUS_COMPLETE;
        LogUtil2.log(TAG, "complete : ", url);
        // The view is updated through the handler, while the install intent below starts right
        // away from this thread.
        handler.sendMessage(handler.obtainMessage(DOWNLOAD_SUCCESS,0,0));

        // 安装应用程序
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed to start an activity from a Context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Points the installer at the downloaded file through a file URI with the APK MIME type.
        intent.setDataAndType(Uri.fromFile(lastFile), "application/vnd.android.package-archive");
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
        return false;
    }

    @Override
    public String getLink() {
        return appInfo.link;
    }

    /**
     * Destroys the loader first, so it is removed whatever the outcome. Status "0" launches with
     * the returned token, "-1" shows a network error, and any other code shows a token failure.
     */
    void onTokenLoaded(Loader<EntityWrapper<String>> loader, EntityWrapper<String> entity){
        this.destroyLoader(loader.getId());
        if (TextUtils.equals(entity.getStatusCode(),"0")){
            launchWithToken(entity.getEntity());
        } else if (TextUtils.equals(entity.getStatusCode(),"-1")){
            ToastUtil.show(getContext(),getContext().getString(R.string.network_error_try_later), Toast.LENGTH_SHORT);
        } else {
            ToastUtil.show(getContext(),getContext().getString(R.string.get_game_token_fail), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Static, so it reaches the presenter only through the reference passed to HTTPDataLoader, not
     * through a hidden outer-class link.
     */
    static class TokenLoader extends HTTPDataLoader<String, AppLaunchPresenter> {

        public TokenLoader(Context context, AppLaunchPresenter presenter) {
            super(context, presenter);
        }

        /**
         * Rethrows new copies of the three declared exception types, keeping their codes and
         * server response. Any other exception is printed and null is returned.
         */
        public String loadToken() throws ConnectException, HttpException, HttpRequestStatusException {
            String token = getBundleArgs().getString("token");
            try {
                return ProcessorFactory.get(AdvertService.class).queryBaseResponse(getContext(), token);
            } catch (Exception e) {
                if (e instanceof ConnectException) {
                    throw new ConnectException();
                } else if (e instanceof HttpException) {
                    throw  new HttpException(((HttpException) e).getCode());
                } else if (e instanceof HttpRequestStatusException) {
                    throw new HttpRequestStatusException(((HttpRequestStatusException) e).getStatusCode(), ((HttpRequestStatusException) e).getHttpCode(), ((HttpRequestStatusException) e).getServerResponse());
                } else {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<String>> loader, EntityWrapper<String> data) {
            // The superclass handler runs first, then the result is handed to the presenter.
            super.onLoadFinished(loader, data);
            getPresenter().onTokenLoaded(loader,data);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadToken();
        }
    }
}
