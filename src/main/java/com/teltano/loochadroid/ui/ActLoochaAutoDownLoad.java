/*
 * Offers a newer APK to the user, downloads it in the background into the cache directory, and
 * hands the finished file to the package installer. onCreate reads intent extras to choose a path:
 * show a download error, reattach to a download already running, stay quiet if the user declined
 * within the last six hours, show the update prompt, or install a file already downloaded when
 * opened from a notification. The static downloadTask outlives any one activity instance, so a
 * recreated screen can pick up its progress. The task holds the activity only weakly and reports
 * progress both to a notification through DownloadUtil and to the progress dialog. Dialog
 * dismissals post a delayed finish message through handler.
 */
package com.teltano.loochadroid.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.ActLoochaBase;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.utils.DownloadUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.ServerConfig;
import com.teltano.microvideo.MicroVideoManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Implements OnDismissListener so that the progress dialog and the error dialog both end the
 * activity when they are dismissed.
 */
public class ActLoochaAutoDownLoad extends ActLoochaBase implements DialogInterface.OnDismissListener {
    static final String TAG = ActLoochaAutoDownLoad.class.getSimpleName();
    /**
     * Built once at class load with a trailing separator, so apkName can be appended directly; the
     * final APK and its temp file both live here.
     */
    static final String downloadDir = LoochaCookie.cacheDir + File.separator;
    /**
     * The only message code that handler acts on.
     */
    private static final int finishMessage = 11;
    /**
     * Six hours, which is 21,600,000 ms, compared against the "update_flag" timestamp written when
     * the user declines an optional update.
     */
    private static long checkIntervalMillis = (long) 6 * 60 * 60 * 1000;
    public CustomDialog progressDialog;
    public NotificationManager notificationManager;
    /**
     * Becomes true once the user accepts or a running download is reattached, so the update
     * dialog's dismiss listener neither exits nor finishes the activity.
     */
    private boolean updateStarted = false;
    /**
     * Reset to true each time the "file exists" dialog is shown and cleared by either of its
     * buttons, so only a dismissal without a button press finishes the activity.
     */
    private boolean finishOnDismiss = true;
    private boolean forceUpdate = false;
    private String newVersion = "";
    private String updateDescription = "";
    private String apkName = "";
    /**
     * Static so it survives activity recreation; set in startDownload, cleared in onPostExecute,
     * and checked in onCreate to detect a download in progress.
     */
    static ApkDownloadTask downloadTask;

    @Override
    protected boolean isBaseFeatureEnabled() {
        return false;
    }

    /**
     * Writes to the same preferences file that onCreate reads "update_flag" from; commit writes
     * synchronously.
     */
    private void saveApkName(String apkName) {
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("loocha_preference.xml",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("apk_name", apkName);
        editor.commit();
    }

    /**
     * The URL is the login server host with apkName appended, so apkName acts as a path relative
     * to that host. The dialog is shown and the activity attached before execute because
     * onPreExecute runs inside execute and pushes progress 0 into the dialog; any earlier task
     * reference is replaced.
     */
    private void startDownload() {
        showProgressDialog();
        String downloadUrl = LoochaCookie.getLoginServerHost() + this.apkName;
        LogUtil2.log(TAG, "update file: ", downloadUrl);
        downloadTask = new ApkDownloadTask(this.apkName);
        downloadTask.attachActivity(this);
        downloadTask.execute(downloadUrl);
    }

    private void showUpdateDialog() {
        String currentVersionInstruction = this.getString(R.string.currentVersionInstruction);
        String newVersionInstruction = this.getString(R.string.newVersionInstruction);
        String newVersionDescription = this.getString(R.string.newVersionDescription);
        String update = this.getString(R.string.isUpdate);
        String title = this.getString(R.string.mydialogTitle);
        String positive = this.getString(R.string.mypositive);
        String negative = this.getString(R.string.mynegative);

        String versionName = PreferenceUtil.getVersionName(this);

        // Produces roughly "<current label><versionName>, <new label><newVersion> <update>?"
        // followed by a line with the description label and then the update description text.
        StringBuffer sb = new StringBuffer();
        sb.append(currentVersionInstruction).append(versionName).append(", " + newVersionInstruction)
                .append(this.newVersion).append(" " + update + "?");
        sb.append("\n" + newVersionDescription + ":\n");
        sb.append(this.updateDescription);

        CustomDialog.Builder builder = new CustomDialog.Builder(this).setTitle(title).setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Set before anything else so that dismissing the update dialog afterwards keeps
                // the activity alive for the download or the next dialog.
                updateStarted = true;
                File existFile = new File(downloadDir + apkName);
                // A complete APK from an earlier run is offered for install or re-download instead
                // of being fetched again straight away.
                if (existFile.exists()) {
                    finishOnDismiss = true;
                    Dialog existDialog = new CustomDialog.Builder(ActLoochaAutoDownLoad.this)
                            .setTitle(R.string.menu_dialog_default_title).setContentText(R.string.str_download_exist_msg)
                            .setPositiveButton(R.string.str_download_install, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finishOnDismiss = false;
                                    installApk();
                                }
                            }).setNegativeButton(R.string.str_download_again, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishOnDismiss = false;
                            startDownload();
                        }
                    }).create();
                    existDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Still true only when the dialog was closed without either button,
                            // for example with back; the activity then finishes after 100 ms.
                            if (finishOnDismiss) {
                                handler.sendEmptyMessageDelayed(finishMessage,
                                        100);
                            }
                        }
                    });
                    existDialog.show();
                } else {
                    startDownload();
                }
            }
        });
        View Dialogview = LayoutInflater.from(this).inflate(R.layout.layout_loocha_force_update, null);
        TextView titleDescription = (TextView) Dialogview.findViewById(R.id.id_dialog_content_text);
        titleDescription.setText(sb.toString());
        TextView jumpView = (TextView) Dialogview.findViewById(R.id.id_update_jump_web);
        String jumpStr = this.getString(R.string.str_jump_web_update);
        SpannableString spannableString = new SpannableString(jumpStr);
        // Colours only the last three characters of the string, so the string must be at least
        // three characters long or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(0xff8edd72), jumpStr.length() - 3, jumpStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        jumpView.setText(spannableString);
        // Opens the same download URL with an ACTION_VIEW intent as an alternative to the in-app
        // download.
        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(LoochaCookie.getLoginServerHost() + apkName);
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        // A forced update gets no negative button; instead two extra views in the layout are made
        // visible.
        if (this.forceUpdate) {
            Dialogview.findViewById(R.id.id_update_force_divider).setVisibility(View.VISIBLE);
            Dialogview.findViewById(R.id.id_update_force_text).setVisibility(View.VISIBLE);
        } else {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (forceUpdate) {
                        PreferenceUtil.exitApp(ActLoochaAutoDownLoad.this);
                    } else {
                        // Records when the user declined; onCreate compares this against
                        // checkIntervalMillis to suppress the prompt for six hours.
                        PreferenceUtil.putLong(AppContext.getInstance(), "update_flag", System.currentTimeMillis()
                        );
                    }
                }
            });
        }
        builder.addMarginContentView(Dialogview);
        CustomDialog updateDialog = builder.create();
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Not started and forced means the app exits; not started and optional means the
                // activity finishes; once started, the activity stays open for the download.
                if (forceUpdate && !updateStarted) {
                    PreferenceUtil.exitApp(ActLoochaAutoDownLoad.this);
                } else {
                    if (!updateStarted) {
                        handler.sendEmptyMessageDelayed(finishMessage, 100);
                    }
                }
            }
        });
        updateDialog.setContentTextSize(16);
        updateDialog.show();
    }

    private void showProgressDialog() {
        // Created lazily and reused within one activity instance; onDestroy nulls it, so a
        // recreated activity builds its own.
        if (this.progressDialog == null) {
            this.progressDialog = new CustomDialog.Builder(this)
                    .setTitle(R.string.mypositiveTitle).setContentText((CharSequence) this.getString(R.string.mypositiveMessage)).setContentProgress(1).create();
            this.progressDialog.setOnDismissListener(this);
        }
        this.progressDialog.show();
    }

    private void installApk() {
        notificationManager.cancel(R.layout.layout_updating_notification);
        notificationManager.cancel(R.string.update_notify);
        if (TextUtils.isEmpty(this.apkName)) {
            LogUtil2.warn(TAG, "downloadApkName null");
            return;
        }
        File apkFile = new File(downloadDir + this.apkName);
        if (apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                    "application/vnd.android.package-archive");
            this.startActivity(intent);
            finish();
        }
    }

    /**
     * A static nested class holds no implicit reference to the activity. It reaches the activity
     * only through a WeakReference, so progress and results still go to the notification when no
     * screen is alive.
     */
    private static class ApkDownloadTask extends AsyncTask<String, Integer, Integer> {
        private final File apkFile;
        private int progress = 0;

        private WeakReference<ActLoochaAutoDownLoad> activityRef = null;
        private String apkName = "";

        public ApkDownloadTask(String apkName) {
            // The final APK path; the download is written to a temp file first and renamed here
            // only after the stream ends.
            this.apkFile = new File(downloadDir + apkName);
            this.apkName = apkName;
            // Registers the name with the DownloadUtil singleton so its notifications refer to
            // this file.
            DownloadUtil.getInstance().setDownloadApkName(apkName);
        }

        private void setDialogProgress(int progress) {
            // Each check covers a different case: the activity was never attached, it has been
            // collected, or its dialog has not been created yet.
            if (activityRef != null && activityRef.get() != null && activityRef.get().progressDialog != null) {
                activityRef.get().progressDialog.setProgress(progress);
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            if (params.length == 0 || TextUtils.isEmpty(params[0]))
                return -1;
            File dir = new File(downloadDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Removes any earlier final file so that onPostExecute's exists check reflects this
            // run only.
            if (this.apkFile.exists()) {
                this.apkFile.delete();
            }
            RandomAccessFile outPutStream = null;
            InputStream input = null;
            Integer uploadResult;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(60000 * 1);
                connection.setReadTimeout(60000 * 10);

                // The first connection is used only for the length and then dropped. A length of
                // zero throws HttpException, which the generic catch turns into -1.
                long completeTotalLength = connection.getContentLength();
                connection.disconnect();
                if (completeTotalLength == 0) {
                    throw new HttpException(-1);
                }

                /**
                 * resume from the partially downloaded temp file
                 */
                long loadedLength = 0;
                // The temp name is the last path part of apkName plus ".tmp", for example
                // "dl/app.apk" gives "app.apk.tmp". If it holds 3,000,000 of 10,000,000 bytes, 30
                // is published at once and the download resumes from there.
                File tempFile = new File(downloadDir + tempFileName());
                if (tempFile.exists()) {
                    loadedLength = tempFile.length();
                    if (loadedLength > 0) {
                        publishProgress((int) (loadedLength * 100 / completeTotalLength));
                    }
                }

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // With the example above, this sends "bytes=3000000-10000000".
                con.setRequestProperty("Range", "bytes=" + loadedLength + "-" + completeTotalLength);
                input = con.getInputStream();

                int responseCode = con.getResponseCode();
                // Any 3xx, 4xx or 5xx status aborts through HttpException and ends as -1.
                if (responseCode >= 300) {
                    con.disconnect();
                    throw new HttpException(responseCode);
                }
                // 200 means the server ignored the range and is sending the whole body, so writing
                // restarts at offset 0; 206 keeps the resume offset.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    loadedLength = 0;
                }

                /**
                 * check free space
                 */
                long freeSpace = FileUtils.remainingSpaceInDir(dir);

                LogUtil2.log(TAG, "app size: ", completeTotalLength, " free space: ", freeSpace);

                // When the APK is at least as large as the free space, caches are cleared, but the
                // download goes ahead either way.
                if (completeTotalLength >= freeSpace) {
                    clearCache();
                }

                // In "rwd" mode each write reaches storage synchronously. setLength trims the temp
                // file to the resume offset, dropping any stale tail when restarting from 0, and
                // seek moves to the append point.
                outPutStream = new RandomAccessFile(tempFile, "rwd");
                outPutStream.setLength(loadedLength);
                outPutStream.seek(loadedLength);
                byte[] buffer = new byte[2048];

                int len;
                long lastTime = 0;
                while ((len = input.read(buffer)) != -1) {
                    outPutStream.write(buffer, 0, len);
                    loadedLength += len;
                    // For example, 5,120,000 of 10,240,000 bytes gives 50. A value is published
                    // only if it exceeds the last delivered percentage and more than 600 ms have
                    // passed since the last publish, except that 100 is always sent.
                    int value = (int) (loadedLength * 100 / completeTotalLength);
                    if (value > progress) {
                        long time = System.currentTimeMillis();
                        if (time - lastTime > 600 || value >= 100) {
                            publishProgress(value);
                            lastTime = time;
                        }
                    }

                }

                // Closed before the rename; the second close in finally has no effect on an
                // already closed file.
                outPutStream.close();
                if (tempFile.exists()) {
                    // The result of renameTo is not checked here, but onPostExecute still requires
                    // apkFile to exist, so a failed rename goes down the error path.
                    tempFile.renameTo(this.apkFile);
                    uploadResult = 100;
                } else {
                    uploadResult = -1;
                }
            } catch (UnknownHostException e) {
                // Moves ServerConfig to its next host and, while serverIndex is not zero,
                // downloads again recursively from that host plus apkName. The recursive result is
                // discarded; the 100 returned here leads to an install only if apkFile exists.
                ServerConfig serverConfig = ServerConfig.getInstance();
                String retryUrlPrefix = serverConfig.getNextServerHost();
                if (serverConfig.serverIndex != 0) {//retry is possible
                    doInBackground(retryUrlPrefix + apkName);
                }
                return 100;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                uploadResult = -1;
                LogUtil2.error(TAG, "download error");
            } catch (IOException e) {
                e.printStackTrace();
                uploadResult = -1;
                LogUtil2.error(TAG, "download error");
            } catch (Exception e) {
                e.printStackTrace();
                uploadResult = -1;
                LogUtil2.error(TAG, "download error");
            } finally {
                // Runs on every path, including early exits through exceptions, so neither the
                // file nor the network stream is left open.
                if (outPutStream != null) {
                    try {
                        outPutStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return uploadResult;
        }

        /**
         * Deletes several photo, temp and video cache directories, then every entry directly under
         * cacheDir except the current temp file, so a partial download survives and can be
         * resumed.
         */
        void clearCache() {
            LogUtil2.log(TAG, "clearing cache");
            File tempDir = new File(LoochaCookie.photoCacheDir);
            FileUtils.deleteDir(tempDir);
            tempDir = new File(LoochaCookie.photoThumbCacheDir);
            FileUtils.deleteDir(tempDir);
            tempDir = new File(LoochaCookie.cameraPhotoCacheDir);
            FileUtils.deleteDir(tempDir);
            tempDir = new File(LoochaCookie.tmpDir);
            FileUtils.deleteDir(tempDir);
            tempDir = new File(LoochaCookie.getCacheDir());
            FileUtils.deleteDir(tempDir);
            tempDir = new File(MicroVideoManager.MICRO_VIDEO_PATH);
            FileUtils.deleteDir(tempDir);
            tempDir = new File(LoochaCookie.cacheDir);
            File[] cached = tempDir.listFiles();
            if (cached != null) {
                for (File f : cached) {
                    if (f.getName().equals(tempFileName())) {
                        continue;
                    }
                    if (f.isDirectory()) {
                        FileUtils.deleteDir(f);
                    } else {
                        f.delete();
                    }
                }
            }
        }

        private String tempFileName() {
            return new File(apkName).getName() + ".tmp";
        }

        /**
         * Replaces the reference only when a different activity instance arrives, such as after
         * recreation, so that instance receives progress and the result.
         */
        public void attachActivity(
                ActLoochaAutoDownLoad activity) {
            if (activityRef == null || activityRef.get() != activity) {
                activityRef = new WeakReference<ActLoochaAutoDownLoad>(activity);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Cleared first so a later onCreate no longer treats this task as running.
            downloadTask = null;
            if (result == 100 && this.apkFile.exists()) {
                // Started from the application context with FLAG_ACTIVITY_NEW_TASK, because the
                // activity that started the download may already be gone.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + this.apkFile.toString()),
                        "application/vnd.android.package-archive");
                AppContext.getInstance().startActivity(intent);
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().finish();
                }

                DownloadUtil.getInstance().removeUpdateNotification();
            } else {
                // With no live activity, the failure is reported by a toast and by the
                // notification receiving the result code; otherwise the activity shows its own
                // error dialog.
                if (activityRef == null || activityRef.get() == null
                        || activityRef.get().isFinishing()) {
                    int downloadErrorMessage = R.string.download_error_message;
                    if (!FileUtils.hasStorage(true)) {
                        downloadErrorMessage = R.string.str_has_no_storage;
                    }
                    PreferenceUtil.showToast(
                            AppContext.getInstance().getString(downloadErrorMessage, AppContext.getInstance().getString(R.string.app_name)),
                            Toast.LENGTH_SHORT, 1);
                    DownloadUtil.getInstance().notification(result);
                } else {
                    activityRef.get().showDownloadError();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Stores the value for getProgress, which onCreate reads when reattaching, then
            // forwards it to the notification and the dialog.
            if (values.length > 0) {
                this.progress = values[0];
                DownloadUtil.getInstance().notification(this.progress);
                setDialogProgress(progress);
            }
        }

        public int getProgress() {
            return progress;
        }

        @Override
        protected void onPreExecute() {
            this.progress = 0;
            DownloadUtil.getInstance().notification(this.progress);
            setDialogProgress(this.progress);
        }
    }

    /**
     * Reachable from onCreate through the "downloadError" extra or from onPostExecute. The message
     * names missing storage when FileUtils reports none. Both the confirm button and a plain
     * dismissal end the activity.
     */
    void showDownloadError() {
        DownloadUtil.getInstance().removeUpdateNotification();
        int downloadErrorMessage = R.string.download_error_message;
        if (!FileUtils.hasStorage(true)) {
            downloadErrorMessage = R.string.str_has_no_storage;
        }
        Dialog dialog = new CustomDialog.Builder(this)
                .setTitle(this.getString(R.string.mydialogTitle))
                .setContentText((CharSequence) this.getString(downloadErrorMessage, this.getString(R.string.app_name)))
                .setPositiveButton(this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        dialog.setOnDismissListener(ActLoochaAutoDownLoad.this);
        dialog.show();
    }

    /**
     * A no-argument Handler binds to the creating thread's looper, here the main thread. The
     * isFinishing check skips a second finish when several dismissals post this message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == finishMessage && !isFinishing()) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disables the opening animation for this screen.
        overridePendingTransition(0, 0);
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(R.layout.layout_updating_notification);
        Intent intent = this.getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // "downloadError" jumps straight to the error dialog; "checkTime" defaults to true, so the
        // six-hour quiet period applies unless a caller turns it off.
        boolean stopDownload = intent.getBooleanExtra("downloadError", false);
        boolean checkIntervals = intent.getBooleanExtra("checkTime", true);
        if (stopDownload) {
            showDownloadError();
            return;
        }
        // A download started by an earlier instance is still running, so this instance shows its
        // progress and takes over the updates instead of prompting again.
        if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.updateStarted = true;
            this.showProgressDialog();
            progressDialog.setProgress(downloadTask.getProgress());
            downloadTask.attachActivity(this);
            return;
        }
        if (checkIntervals) {
            SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("loocha_preference.xml",
                    Context.MODE_PRIVATE);
            long lastCheckTime = preferences.getLong("update_flag", 0);

            // For example, declining at time T and reopening at T plus two hours gives 7,200,000,
            // which is under 21,600,000, so the activity finishes without a prompt.
            if ((System.currentTimeMillis() - lastCheckTime) < checkIntervalMillis) {
                finish();
                return;
            }
        }
        if (intent.hasExtra("versionInfo")) {
            // Only indexes 0, 2 and 4 are read, so the array must hold at least five entries.
            String[] versionInfo = intent.getStringArrayExtra("versionInfo");
            this.forceUpdate = intent.getBooleanExtra("forceUpdate", false);
            this.apkName = versionInfo[0];
            this.newVersion = versionInfo[2];
            this.updateDescription = versionInfo[4];
            try {
                this.showUpdateDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getBooleanExtra("fromNotify", false)) {
            LogUtil2.log(TAG, "fromNotify");
            this.apkName = intent.getStringExtra("downloadApkName");
            installApk();
        }
        // Reached on every path that has not returned early, so an empty name is saved when
        // neither extra was present.
        saveApkName(this.apkName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity; nulling it makes
        // a new instance build a fresh one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.sendEmptyMessageDelayed(finishMessage, 100);
    }
}
