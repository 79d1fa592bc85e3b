/*
 * Shows a list of campus apps whose install button launches the app, downloads it or opens a web
 * page, depending on the entry's flag and whether its package is installed. The presenter set in
 * onCreate pushes pages of AppInfo through showApps into the adapter built in createRefreshView.
 * Each row's holder is also its download listener: a tap hands it to the shared downloader, whose
 * callbacks record progress in AppDownloadStatusManager and repaint the row only while the row
 * still shows that URL. getView reads the same status manager, so a recycled row picks up progress
 * for a download already running. OpenAppTask fetches the user's student record in the background
 * before launching one particular app.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshListView;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.mvp.view.AppListView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AppListContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.AppListPresenter2;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.download.CacheDownloadAdapter;
import com.teltano.loochadroid.http.download.CacheDownloader;
import com.teltano.loochadroid.model.server.CampusServerResponse;
import com.teltano.loochadroid.model.server.campus.AppInfo;
import com.teltano.loochadroid.model.server.campus.CampusStudent;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.ui.adapter.holder.AppDownloadStatusManager;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActCampusAppInfos extends ActSlidingPullToRefreshListView<AppListContract<AppListView>, ListView> implements AppListView {
    PullToRefreshListView listView;
    AppInfoAdapter adapter;

    /**
     * Opens url in the in-app ActWebView, passed under the intent_url extra, through the same
     * checked start used for the other screens here.
     */
    public static void openWebPage(Context context, String url) {
        Intent intent = new Intent(context, ActWebView.class);
        intent.putExtra("intent_url", url);
        CampusActivityManager.startActivityWithCheck(context, intent);
    }

    @Override
    public void showCount(int size) {
        updateCount(size);
    }

    /**
     * Only the URL and the listener are passed on. The shared CacheDownloader reports start,
     * progress, failure and completion back to that row's listener.
     */
    public void downloadApp(Context mContext, String url, final AppDownloadListener appDownloadListener) {
        CacheDownloader.getInstance().download(url, appDownloadListener);
    }

    @Override
    public void showApps(List datas) {
        // adapter is created in createRefreshView, so that method has to run before the presenter
        // delivers any page.
        adapter.addAppInfos(datas);
    }

    @Override
    public void showTitle(int resId) {
        setTitleRes(resId);
    }

    @Override
    public void showEmpty(String tips) {
        showNoMoreData(tips);
    }

    @Override
    public String getPageId() {
        return "P_28_1";
    }

    /**
     * Rows only accumulate: addAppInfos appends and nothing here clears the list, so each page
     * from the presenter extends the list.
     */
    private class AppInfoAdapter extends BaseAdapter implements View.OnClickListener {

        Context context;
        List<AppInfo> appInfos;
        /**
         * Kept once so that every bind can check whether a row's package is installed.
         */
        PackageManager packageManager;

        public AppInfoAdapter(Context context) {
            this.context = context;
            this.appInfos = new ArrayList<AppInfo>();
            this.packageManager = context.getPackageManager();
        }

        public void addAppInfos(List<AppInfo> appInfos) {
            if (appInfos == null || appInfos.isEmpty())
                return;
            this.appInfos.addAll(appInfos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return appInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return appInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The holder type is the download listener itself, so the object kept in the view tag
            // carries both the row's widgets and the callbacks that update them.
            final AppDownloadListener holder;
            if (view == null) {
                holder = new AppDownloadListener();
                view = LayoutInflater.from(context).inflate(R.layout.layout_campus_app_infos, null);
                holder.context = context;
                holder.icon = (LoadableImageView) view.findViewById(R.id.id_campus_appmarket_icon);
                holder.nameView = (TextView) view.findViewById(R.id.id_campus_appmarket_name);
                holder.descView = (TextView) view.findViewById(R.id.id_campus_appmarket_desc);
                holder.installButton = (Button) view.findViewById(R.id.id_campus_appmarket_install);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.id_campus_download_progressbar);
                holder.progressText = (TextView) view.findViewById(R.id.id_campus_download_progressbar_value);
                holder.installButton.setOnClickListener(this);
                view.setTag(holder);
            } else {
                holder = (AppDownloadListener) view.getTag();
            }
            view.setTag(R.id.indexPosition, i);
            // Odd positions get a shaded background and even ones are transparent. This is set on
            // every bind, because a recycled view keeps the background of its previous position.
            if (i % 2 == 1) {
                view.setBackgroundResource(R.color.appinfos_odd_item_bg);
            } else {
                view.setBackgroundResource(R.color.transparent);
            }
            AppInfo appInfo = (AppInfo) getItem(i);
            holder.icon.load(appInfo.icon);
            holder.nameView.setText(appInfo.name);
            holder.descView.setText(appInfo.desc);
            // url is rebound on every call, which lets the listener's callbacks tell whether this
            // view still shows the download they report on.
            holder.url = appInfo.link;
            String appFlag = appInfo.app_flag;
            String packageName = appInfo.package_name;
            //1内置  2外置
            if ("1".equals(appFlag)) {
                // For flag 1 the label depends on installation. getPackageInfo succeeds only for
                // an installed package, which gives the orange open button. An empty package name
                // or NameNotFoundException gives the green install button.
                try {
                    if (!StringUtil.isEmpty(packageName)) {
                        packageManager.getPackageInfo(packageName, 0);
                        holder.installButton.setText(R.string.open_app);
                        holder.installButton.setBackgroundResource(R.drawable.button_stronke_orange);
                        holder.installButton.setTextColor(context.getResources().getColor(R.color.classification_verify_pressed));
                    } else {
                        holder.installButton.setText(R.string.install_app);
                        holder.installButton.setBackgroundResource(R.drawable.button_stronke_green);
                        holder.installButton.setTextColor(context.getResources().getColor(R.color.bg_home_footbar_item_chat));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    holder.installButton.setText(R.string.install_app);
                    holder.installButton.setBackgroundResource(R.drawable.button_stronke_green);
                    holder.installButton.setTextColor(context.getResources().getColor(R.color.bg_home_footbar_item_chat));
                }
            } else if ("2".equals(appFlag)) {
                holder.installButton.setText(R.string.open_app);
                holder.installButton.setBackgroundResource(R.drawable.button_stronke_orange);
                holder.installButton.setTextColor(context.getResources().getColor(R.color.classification_verify_pressed));
            }
            // Runs after the flag-based label, so a download already in progress for this URL
            // overrides it. The percent text reads the bar's own current progress, which the
            // listener callbacks keep updated while this view shows that URL.
            AppDownloadStatusManager.DownloadStatus status = AppDownloadStatusManager.getInstance().getDownloadStatus(holder.url);
            if (status == AppDownloadStatusManager.DownloadStatus.STATUS_DOWNLOADING) {
                holder.installButton.setText(R.string.app_downloading);
                holder.installButton.setBackgroundResource(R.drawable.button_stronke_blue);
                holder.installButton.setTextColor(context.getResources().getColor(R.color.classification_search_pressed));
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText(holder.progressBar.getProgress() + "%");
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
            }
            // The install button carries both the AppInfo and the holder, because onClick only
            // receives the view and one listener serves every row.
            holder.installButton.setTag(R.id.id_cache_data, appInfo);
            holder.installButton.setTag(R.id.id_holder, holder);
            return view;
        }

        public void onClick(View view) {
            if (view.getId() == R.id.id_campus_appmarket_install) {
                AppDownloadListener listener = (AppDownloadListener) view.getTag(R.id.id_holder);
                AppInfo appInfo = (AppInfo) view.getTag(R.id.id_cache_data);
                Button button = (Button) view;
                if (appInfo != null) {
                    String flag = appInfo.app_flag;
                    String link = appInfo.link;
                    String className = appInfo.open_class_name;
                    // A link that does not start with http is shown as text in a confirm dialog,
                    // and nothing else happens, whatever the flag.
                    if (!link.startsWith("http")) {
                        CustomDialog dialog = new CustomDialog.Builder(context).setTitle(R.string.menu_dialog_default_title).setContentText(link).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create();
                        dialog.show();
                        return;
                    }
                    if ("1".equals(flag)) {
                        // The button's label, set in getView, stands in for the installed state.
                        // Only the exact open label launches the app. Any other label, including
                        // the downloading label, starts a download of the link with this row's
                        // listener.
                        if (context.getString(R.string.open_app).equals(button.getText())) {
                            StatisticsAgentUtil.onEvent(context, "E_28_1_2");
                            String packageName = appInfo.package_name;
                            /*if com.anytime.rcclient 传用户密钥*/
                            if (LoochaCookie.isLoginPass() && "com.anytime.rcclient".equals(packageName)) {
                                // For one specific package, and only when the user is logged in,
                                // the launch waits on OpenAppTask so the user's student record can
                                // go along with it. Otherwise the app is launched directly with no
                                // bundle.
                                new OpenAppTask(context,packageName,className).execute(2);
                            } else {
                                CampusActivityManager.launchApp(context, packageName, className, null);
                            }
                        } else {
                            StatisticsAgentUtil.onEvent(context, "E_28_1_1");
                            downloadApp(context, link, listener);
                        }
                    } else if ("2".equals(flag)) {
                        // Flag 2 links open in the in-app web view instead of being downloaded.
                        StatisticsAgentUtil.onEvent(context, "E_28_1_2");
                        openWebPage(context, link);
                    }
                }
            }
        }
    }

    /**
     * Static and holding only a weak context reference, so a pending query does not keep the
     * activity alive. If the context is gone when the query returns, no app is launched.
     */
    public static class OpenAppTask extends AsyncTasks.BaseAsyncTask<Void,Void,CampusStudent>{

        private WeakReference<Context> contextRef;
        private String packageName;
        private String className;
        public OpenAppTask(Context context,String packageName,String className){
            this.contextRef = new WeakReference<Context>(context);
            this.packageName = packageName;
            this.className = className;
        }

        /**
         * Queries the cloud for the logged-in user's student record. Any exception or a null
         * response yields null instead of failing the task.
         */
        protected CampusStudent queryStudent(Void... voids) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", LoochaCookie.getLoochaUserId());
                CampusServerResponse campusServerResponse = NewBaseProcessor.queryFromCloud(params, ApiUrls.QUERY_CAMPUS_STUDENT, null, CampusServerResponse.class);
                return campusServerResponse==null?null:campusServerResponse.campusStudent;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * On null the app is still launched, just without a bundle. Otherwise the bundle holds a
         * two-element array under userString, with userInfo first and sign second.
         */
        protected void openAfterQuery(CampusStudent campusStudent){
            Bundle bundle = null;
            if (campusStudent != null) {
                String[] userStringss = {campusStudent.userInfo, campusStudent.sign};
                bundle = new Bundle();
                bundle.putStringArray("userString", userStringss);
            }
            if(contextRef != null && contextRef.get() != null)
            CampusActivityManager.launchApp(contextRef.get(), packageName, className, bundle);
        }

        @Override
        protected CampusStudent doInBackground(Void... voids) {
            return queryStudent(voids);
        }

        @Override
        protected void onPostExecute(CampusStudent campusStudent) {
            openAfterQuery(campusStudent);
        }
    }
    /**
     * Acts as each row's holder and its download listener at once. Callbacks always update
     * AppDownloadStatusManager under the reported key. They touch the row's widgets only when that
     * key equals url, because the row may have been recycled to another app since the download
     * began.
     */
    class AppDownloadListener extends CacheDownloadAdapter<File> {
        Context context;
        String url;
        LoadableImageView icon;
        TextView nameView;
        TextView descView;
        Button installButton;
        ProgressBar progressBar;
        TextView progressText;

        @Override
        public void onDownloadStart(String entityKey) {
            // The status manager is updated for the key even when this view no longer shows it, so
            // whichever row later binds that URL can find its state.
            AppDownloadStatusManager.getInstance().setDownloadProgress(entityKey, 0);
            if (TextUtils.equals(entityKey, url)) {
                AppDownloadStatusManager.getInstance().setButtonText(installButton, context.getString(R.string.app_downloading));
                AppDownloadStatusManager.getInstance().setProgressVisibility(progressBar, View.VISIBLE);
                AppDownloadStatusManager.getInstance().setProgressValue(progressBar, 0);
                installButton.setBackgroundResource(R.drawable.button_stronke_blue);
                installButton.setTextColor(context.getResources().getColor(R.color.classification_search_pressed));
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(progressBar.getProgress() + "%");
            }
        }

        @Override
        public void onDownloadProgress(String entityKey, int progress) {
            Log.d("AppDownloadManager", "onProgress , url is " + entityKey);
            // Example: progress 40 for this row's URL sets the bar to 40 and the text to 40%. For
            // any other URL, only the status manager entry changes.
            AppDownloadStatusManager.getInstance().setDownloadProgress(entityKey, progress);
            if (TextUtils.equals(entityKey, url)) {
                AppDownloadStatusManager.getInstance().setButtonText(installButton, context.getString(R.string.app_downloading));
                AppDownloadStatusManager.getInstance().setProgressVisibility(progressBar, ProgressBar.VISIBLE);
                AppDownloadStatusManager.getInstance().setProgressValue(progressBar, progress);
                installButton.setBackgroundResource(R.drawable.button_stronke_blue);
                installButton.setTextColor(context.getResources().getColor(R.color.classification_search_pressed));
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(progressBar.getProgress() + "%");
            }
        }

        @Override
        public void onDownloadFailed(String entityKey, Exception e) {
            // The toast depends on external storage: a general download error when storage is
            // mounted, otherwise a prompt to insert a storage card. The status is then cleared so
            // getView stops showing progress for this URL.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ToastUtil.show(context, String.format(context.getString(R.string.download_error_message), ""), Toast.LENGTH_SHORT);
            } else {
                ToastUtil.show(context, R.string.insert_sd_card, Toast.LENGTH_SHORT);
            }
            Log.d("AppDownloadManager", "download fail in adapter , url is " + entityKey);
            AppDownloadStatusManager.getInstance().clearDownloadState(entityKey);
            if (TextUtils.equals(entityKey, url)) {
                AppDownloadStatusManager.getInstance().setProgressVisibility(progressBar, View.GONE);
                AppDownloadStatusManager.getInstance().setButtonText(installButton, context.getString(R.string.install_app));
                installButton.setBackgroundResource(R.drawable.button_stronke_green);
                installButton.setTextColor(context.getResources().getColor(R.color.bg_home_footbar_item_chat));
                progressText.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onDownloadComplete(String entityKey, File entity) {
            Log.d("AppDownloadManager", "download complete in adapter , url is " + entityKey);
            // The finished file goes to the status manager before the row is reset, even if the
            // row now shows another app.
            AppDownloadStatusManager.getInstance().handleCompletedDownload(context, entityKey, entity, true);
            if (TextUtils.equals(entityKey, url)) {
                AppDownloadStatusManager.getInstance().setProgressVisibility(progressBar, View.GONE);
                AppDownloadStatusManager.getInstance().setButtonText(installButton, context.getString(R.string.install_app));
                installButton.setBackgroundResource(R.drawable.button_stronke_green);
                installButton.setTextColor(context.getResources().getColor(R.color.bg_home_footbar_item_chat));
                progressText.setVisibility(View.GONE);
            }
            return true;
        }

        @Override
        public String getDownloadUrl() {
            // Reports the URL currently bound to the row, which changes when the view is recycled.
            return url;
        }
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        this.listView = (PullToRefreshListView) findViewById(R.id.id_list);
        // The adapter is created and attached to the inner ListView here, and showApps relies on
        // this having run.
        adapter = new AppInfoAdapter(this);
        this.listView.getRefreshableView().setAdapter(adapter);
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_frag_secret_crushq;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new AppListPresenter2());
    }

}
