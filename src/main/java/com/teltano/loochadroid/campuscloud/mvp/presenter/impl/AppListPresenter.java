/*
 * Launches games and apps from a game-centre list and shows that list in two groups.
 * doNetDataLoadingTask fetches a page of AppInfo records and splits them by type into a map.
 * onNetDataLoadFinished hands each group to the view and keeps the map in dataMap, so
 * onPageCacheRestored can replay it from a cached presenter. openApp picks how to open an item: by
 * activity class name, in a web view, in an info dialog, or through a native launch. A native
 * launch first runs AppTokenLoader, whose result comes back through onTokenLoaded into launchApp.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActGameScoreChartsCluster;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.model.LaunchParams;
import com.teltano.loochadroid.campuscloud.mvp.model.AdvertService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GamePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GameCenterMvpView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.AppInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.photo.BasePresenter;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListPresenter extends BasePresenter3<GameCenterMvpView> implements GamePresenter<GameCenterMvpView> {

    /**
     * Holds the last loaded groups under keys "2" and "3", each a List of AppInfo.
     * onPageCacheRestored reads this field from the cached presenter, not from this one.
     */
    Map<String, Object> dataMap;

    /**
     * Needs a non-empty token and shows a toast instead of launching otherwise. It packs all
     * launch data into a single string that goes into both the "appParam" extra and the intent's
     * data URI, so the target app can read it either way.
     */
    private void launchApp(String accessToken, AppInfo appInfo) {
        if (TextUtils.isEmpty(accessToken)) {
            ToastUtil.show(getContext(), getContext().getString(R.string.token_get_error_cannot_launch_app), Toast.LENGTH_SHORT);
            return;
        }
        LaunchParams launchParams = new LaunchParams();
        launchParams.clientId = appInfo.open_id;
        // Force is true only when the server flags the item as forced and the installed
        // versionName differs from appInfo.version. For example, installed "1.2" against server
        // "1.3" with force set gives "true"; matching versions give "false" whatever the flag
        // says.
        launchParams.force = String.valueOf(needsUpdate(appInfo.package_name, appInfo.version) && appInfo.force);
        launchParams.hostPackageName = getContext().getPackageName();
        launchParams.link = appInfo.link;
        launchParams.token = accessToken;
        launchParams.version = appInfo.version;
        // The URI scheme is normally the package name itself; "air.GrabGirl" is the only package
        // mapped to a different scheme, "grabgirl".
        String host = "";
        if (TextUtils.equals(appInfo.package_name, "air.GrabGirl")) {
            host += "grabgirl";
        } else {
            host += appInfo.package_name;
        }
        String launchScheme = host + "://launch/#Intent;param=";
        launchScheme += "force=";
        launchScheme += needsUpdate(appInfo.package_name, appInfo.version) && appInfo.force;
        launchScheme += "&version=";
        launchScheme += String.valueOf(appInfo.version);
        launchScheme += "&token=";
        launchScheme += accessToken;
        launchScheme += "&client_id=";
        launchScheme += appInfo.open_id;

        launchScheme += "&maxScore=";
        launchScheme += appInfo.maxScore;
        launchScheme += "&userCount=";
        launchScheme += appInfo.userCount;
        launchScheme += "&rankType=";
        launchScheme += appInfo.rankType;
        launchScheme += "&link=";
        launchScheme += String.valueOf(appInfo.link);
        launchScheme += "&host_packagename=";
        launchScheme += getContext().getPackageName();
        launchScheme += ";package=";
        launchScheme += appInfo.package_name;
        launchScheme += ";end";

        // getLaunchIntentForPackage returns null for a package without a launcher activity; the
        // intent is then built here and names its activity by the explicit class name.
        Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(appInfo.package_name);
        if (launchIntent == null) {
            launchIntent = new Intent();
        }
        // The extra and the data are set on whichever intent was obtained, so a launcher intent
        // keeps its own component while still carrying the parameters.
        launchIntent.putExtra("appParam", launchScheme);
        launchIntent.setData(Uri.parse(launchScheme));
        // An explicit class name picks the activity that gets the appParam extra and the data URI.
        if (!TextUtils.isEmpty(appInfo.open_class_name)) {
            launchIntent.setClassName(appInfo.package_name, appInfo.open_class_name);
        }
        CampusActivityManager.startActivityWithCheck(getContext(), launchIntent);
    }

    /**
     * Returns true when the package is not installed, or when its installed versionName is not
     * exactly equal to the given version string. Only an exact string match returns false.
     */
    private boolean needsUpdate(String packageName, String version) {
        PackageManager pm = getContext().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (!TextUtils.equals(packageInfo.versionName, version)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    @Override
    public void initUIData() {
        super.initUIData();
    }

    /**
     * Destroys the token loader first, so a later openApp can start it again under the same id. A
     * status code of "0" means the entity is the access token.
     */
    void onTokenLoaded(Loader<EntityWrapper<String>> loader, EntityWrapper<String> wrapper, AppInfo appInfo) {
        destroyLoader(loader.getId());
        if (TextUtils.equals(wrapper.getStatusCode(), String.valueOf(0))) {
            launchApp(wrapper.getEntity(), appInfo);
        } else {
            // An HTTP code of -1 shows a network-error toast; any other failure shows the
            // token-failure toast.
            if (wrapper.getHttpCode() == -1) {
                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.show(getContext(), R.string.get_game_token_fail, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * An empty or null package name counts as not installed without asking the PackageManager.
     * Otherwise the result depends only on whether getPackageInfo throws NameNotFoundException.
     */
    @Override
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = getContext().getPackageManager();
        try {
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    @Override
    public void openApp(final AppInfo item) {
        // item.type must parse as an integer, or Integer.valueOf throws NumberFormatException.
        // Type 3 opens a local activity named by open_class_name, and neither link nor app_flag is
        // consulted.
        if(3 == Integer.valueOf(item.type)){
            String openClassName = item.open_class_name;
            CampusActivityManager.startActivityByClassName(getContext(), openClassName);
        }else{
            // A link that does not start with "http" after trimming is not opened; its text is
            // shown in a dialog that the confirm button only dismisses.
            if (!item.link.trim().startsWith("http")) {
                new CustomDialog.Builder(getContext())
                        .setTitle(R.string.menu_dialog_default_title)
                        .setContentText(item.link)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create().show();
            } else {
                // app_flag "2" opens the link in the in-app web view, with a hardware layer
                // requested.
                if (TextUtils.equals(item.app_flag, String.valueOf(2))) {
                    String url = item.link;
                    Intent intent = new Intent(getContext(), ActWebView.class);
                    intent.putExtra("intent_url", url);
                    intent.putExtra("title", item.name);
                    intent.putExtra("need_software_layer", false);
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                } else if (TextUtils.equals(item.app_flag, String.valueOf(1))) {
                    String url;
                    // When the app is installed, the launch waits for a token fetched in the
                    // background; AppTokenLoader later carries this item to onTokenLoaded and then
                    // to launchApp.
                    if (isAppInstalled(item.package_name)) {
                        Bundle bundle = new Bundle();
                        // The key is "token", but the value is the app's open_id; fetchToken reads
                        // it back and sends it as the client id.
                        bundle.putString("token", item.open_id);
                        restartLoader(R.id.id_query_app_token, bundle, new AppTokenLoader(getContext(), this, item));
                    } else {
                        // A native app that is not installed gets a page on the admin server built
                        // from the third_page string resource and the item id, shown in the web
                        // view.
                        url = "http://" + LoochaCookie.getAdminServerHost() + getContext().getString(R.string.third_page, item.getId());
                        Intent intent = new Intent(getContext(), ActWebView.class);
                        intent.putExtra("title", item.name);
                        intent.putExtra("intent_url", url);
                        intent.putExtra("need_software_layer", false);
                        CampusActivityManager.startActivityWithCheck(getContext(), intent);
                    }
                }
            }
        }
    }

    @Override
    public void openRanking(final AppInfo appInfo) {
        // Passes only the item's rankType to the ranking screen, under the key "type".
        Intent intent = new Intent(getContext(), ActGameScoreChartsCluster.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", appInfo.rankType);
        intent.putExtras(bundle);
        if (intent != null) {
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        try {
            // Queries the current page with fixed arguments "3" and "1". A null or empty result
            // falls through and returns null, so the view gets no update.
            List<AppInfo> appInfos = ProcessorFactory.getProcessor(AdvertService.class).queryAppInfos(getContext(), getPageIndex(), String.valueOf(3), "1");
            if (appInfos != null && appInfos.size() > 0) {
                Map<String, List<AppInfo>> map = new HashMap<>();
                List<AppInfo> opperation = new ArrayList<>();
                // Splits the records by type. For example, types [2, 3, 2, 1] give "2" → the two
                // type-2 items and "3" → the remaining 3 and 1. Key "3" therefore holds every item
                // that is not type 2.
                for (AppInfo appInfo : appInfos) {
                    if (TextUtils.equals("2", appInfo.type)) {
                        opperation.add(appInfo);
                    }
                }
                // removeAll uses equals(), so any record equal to a type-2 record is also removed
                // from the "3" group.
                appInfos.removeAll(opperation);
                map.put("2", opperation);
                map.put("3", appInfos);
                return map;
            }
        } catch (Exception e) {
            // Network and HTTP-status failures are thrown again as new exceptions of the same
            // type, copying their codes, so the base loader can report them. Any other exception
            // is only printed, and the method then returns null.
            if (e instanceof ConnectException) {
                throw new ConnectException();
            } else if (e instanceof HttpException) {
                throw new HttpException(((HttpException) e).getCode());
            } else if (e instanceof HttpRequestStatusException) {
                throw new HttpRequestStatusException(((HttpRequestStatusException) e).getStatusCode(), ((HttpRequestStatusException) e).getHttpCode(), ((HttpRequestStatusException) e).getServerResponse());
            } else {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
        // A null wrapper or entity leaves the view untouched. Otherwise both groups are shown,
        // even an empty "2" list.
        if (entityWrapper != null && entityWrapper.getEntity() != null) {
            Map<String, List<AppInfo>> map = (Map<String, List<AppInfo>>) entityWrapper.getEntity();
            // Stored so that onPageCacheRestored can replay these groups later without a network
            // load.
            this.dataMap = (Map) map;
            getView().showApps(map.get("2"), "2");
            getView().showApps(map.get("3"), "3");
        }
    }

    @Override
    public void onPageCacheRestored(BasePresenter cache) {
        // Unlike onNetDataLoadFinished, this skips empty or missing groups, so the view keeps
        // whatever it already shows for them.
        AppListPresenter mCache = (AppListPresenter) cache;
        if (mCache != null && mCache.dataMap != null) {
            List<AppInfo> opperation = (List<AppInfo>) mCache.dataMap.get("2");
            if (opperation != null && opperation.size() > 0) {
                getView().showApps(opperation, "2");
            }
            List<AppInfo> adverts = (List<AppInfo>) mCache.dataMap.get("3");
            if (adverts != null && adverts.size() > 0) {
                getView().showApps(adverts, "3");
            }
        }
    }

    @Override
    protected void onContentChange(Uri uri) {

    }

    @Override
    protected boolean needPageDataCache() {
        // Returning true turns on the base page-data cache, which is where onPageCacheRestored
        // gets the earlier presenter and its dataMap.
        return true;
    }

    /**
     * Background loader that fetches an access token for one AppInfo. It keeps that item so the
     * result can be matched to the app that was tapped.
     */
    static class AppTokenLoader extends HTTPDataLoader {

        private AppInfo appInfo;

        public AppTokenLoader(Context context, AppListPresenter presenter, AppInfo appInfo) {
            super(context, presenter);
            this.appInfo = appInfo;
        }

        /**
         * Reads the client id from the "token" bundle argument set in openApp. It rethrows the
         * three network exception types the same way as doNetDataLoadingTask, and returns null for
         * any other failure.
         */
        public String fetchToken() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            String client_id = bundle.getString("token");
            try {
                return ProcessorFactory.getProcessor(AdvertService.class).queryBaseResponse(getContext(), client_id);
            } catch (Exception e) {
                if (e instanceof ConnectException) {
                    throw new ConnectException();
                } else if (e instanceof HttpException) {
                    throw new HttpException(((HttpException) e).getCode());
                } else if (e instanceof HttpRequestStatusException) {
                    throw new HttpRequestStatusException(((HttpRequestStatusException) e).getStatusCode(), ((HttpRequestStatusException) e).getHttpCode(), ((HttpRequestStatusException) e).getServerResponse());
                } else {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchToken();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            ((AppListPresenter) getPresenter()).onTokenLoaded(loader, data, appInfo);
        }

        /**
         * The untyped callback casts the result and forwards it to the EntityWrapper overload,
         * which passes the token, the loader and the stored item to the presenter.
         */
        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper) data);
        }
    }
}
