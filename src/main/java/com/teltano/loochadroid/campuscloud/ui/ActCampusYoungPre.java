/*
 * Opens an activity for a group as a screen with no layout of its own. It reads "group_Id", and
 * "activity_id" when present, from the Intent. ActivityInfoLoadTask looks the activity info up in
 * the local database first and falls back to the server, then either opens it, sends the user to
 * log in, or shows a toast. The activity finishes in every case. Without a group id it starts
 * ActNewMain, unless the "home" extra is true, and finishes. The progress dialog finishes the
 * activity when dismissed, so back presses and completion both end the screen.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.ActLoochaBase;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.ActivityInfo;
import com.teltano.loochadroid.provider.processor.ActivityDetailProcessor;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;

/**
 * 打开Young活动
 */
public class ActCampusYoungPre extends ActLoochaBase {

    private String groupId;
    /**
     * Kept so onBackPressed can cancel a running load.
     */
    private ActivityInfoLoadTask loadTask;
    /**
     * Created lazily by getProgressDialog and shown in the task's onPreExecute.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected boolean isBaseFeatureEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (loadTask != null) {
            // cancel(true) also interrupts the background thread if it is already running.
            loadTask.cancel(true);
        }
        dismissProgress();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        // Stays "0" when the Intent has a group id but no "activity_id".
        String activity_id = String.valueOf(0);
        if (getIntent() != null && getIntent().hasExtra("group_Id")) {
            groupId = getIntent().getStringExtra("group_Id");
            if (getIntent().hasExtra("activity_id")) {
                activity_id = getIntent().getStringExtra("activity_id");
            }
        } else {
            if (getIntent() != null && !getIntent().getBooleanExtra("home", false)) {
                Intent intent = new Intent(ActCampusYoungPre.this, ActNewMain.class);
                CampusActivityManager.startActivityWithCheck(this, intent);
            }
            // finish() does not return from onCreate. groupId is still null on this path, though,
            // so the check below starts no task.
            finish();
        }
        if (!StringUtil.isEmpty(groupId)) {
            loadTask = new ActivityInfoLoadTask(groupId, activity_id);
            loadTask.execute(2);
        }
    }

    /**
     * 按群组ID获取活动信息，本地没有时从服务器获取
     */
    class ActivityInfoLoadTask extends AsyncTasks.BaseAsyncTask {
        private String groupId;
        private String activityId;
        /**
         * Stays -1 unless the server fetch throws HttpRequestStatusException; onActivityLoaded
         * uses it to pick the toast.
         */
        private int statusCode = -1;

        public ActivityInfoLoadTask(String groupId, String activityId) {
            this.groupId = groupId;
            this.activityId = activityId;
        }

        protected ActivityInfo loadActivityInfo(Void... arg0) {
            ActivityInfo activityInfo = null;
            Cursor cursor = null;
            try {
                // The finally block closes the cursor on the early return as well as on the
                // fall-through to the network fetch.
                cursor = ActivityDetailProcessor.getInstance().queryActivityByGroup(groupId);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        activityInfo = ActivityDetailProcessor.fromCursor(cursor);
                    }
                }
                if (activityInfo != null) {
                    return activityInfo;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Reached only when no local row matched the group; the server fetch follows.
            publishProgress(new Boolean[] { true });
            try {
                activityInfo = ActivityDetailProcessor.getInstance().fetchActivityInfo(groupId, activityId);
            } catch (HttpRequestStatusException e) {
                // The exception carries the status code as a string. Any other exception leaves
                // activityInfo null and statusCode at -1, which leads to the network-error toast.
                statusCode = ConvertUtil.stringToInt(e.getStatusCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return activityInfo;
        }

        protected void onActivityLoaded(ActivityInfo activityInfo) {
            dismissProgress();
            Context context = AppContext.getInstance().getApplicationContext();
            if (activityInfo != null) {
                // needLogin is compared with the string "true". If login is required and the user
                // is not logged in, the login screen is opened instead of the activity.
                if (TextUtils.equals(activityInfo.needLogin, String.valueOf(true)) && !LoochaCookie.isLoginPass()) {
                    CampusActivityManager.startLoginActivity(ActCampusYoungPre.this);
                } else {
                    Intent intent = getIntent();
                    boolean home = false;
                    if (intent != null) {
                        home = getIntent().getBooleanExtra("home", false);
                    }
                    ActivityDetailProcessor.openActivity(null, ActCampusYoungPre.this, activityInfo, activityId, home);
                }
            } else if (statusCode == 59) {
                ToastUtil.show(context, context.getString(R.string.no_activity), Toast.LENGTH_SHORT);
            } else {
                ToastUtil.show(context, context.getString(R.string.network_error_try_later), Toast.LENGTH_SHORT);
            }
            // Finishes on success and on failure alike.
            finish();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Ignores the params passed to execute and returns the loaded info, or null.
            return loadActivityInfo();
        }

        @Override
        protected void onPostExecute(Object result) {
            onActivityLoaded((ActivityInfo) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the background work starts; dismissing it later
            // finishes the activity.
            getProgressDialog().show();
        }
    }

    void dismissProgress() {
        // Any exception thrown while dismissing is ignored.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    CustomProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessageResource(R.string.pull_to_refresh_more_label);
            // Whether it is dismissed by the back key or by dismissProgress, closing the dialog
            // finishes the activity.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
        return progressDialog;
    }
}
