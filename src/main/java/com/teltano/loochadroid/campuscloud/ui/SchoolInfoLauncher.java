/*
 * Opens the school info screen, first checking in the background whether the school exists unless
 * an answer for that name is already cached. On a cache miss, openSchoolInfo starts a
 * SchoolCheckTask and shows its progress dialog. The task queries SchoolProcessor off the main
 * thread and caches the answer in onPostExecute. If the dialog is still showing, the task then
 * dismisses it and starts the screen; the screen opens whether the answer was true or false.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.provider.processor.SchoolProcessor;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.async.BaseAsyncTask;
import com.teltano.loochadroid.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SchoolInfoLauncher {

    public static class SchoolCheckTask extends BaseAsyncTask<Void, Void, Boolean> {
        private CustomProgressDialog progressDialog;
        private String schoolName;
        /**
         * Weak, so a pending check does not keep the calling Context reachable; if the Context is
         * gone when the result arrives, no screen is started.
         */
        private WeakReference<Context> contextRef;
        private boolean backOnExit;

        private SchoolCheckTask(String schoolName, boolean backOnExit, Context context) {
            super();
            this.schoolName = schoolName;
            this.backOnExit = backOnExit;
            contextRef = new WeakReference<>(context);
        }

        /**
         * The dialog is built on the first call only, with that call's context; later calls return
         * the same dialog.
         */
        CustomProgressDialog getProgressDialog(Context context) {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(context);
                progressDialog.setTitle(R.string.menu_dialog_default_title);
                progressDialog.setMessageResource(R.string.pull_to_refresh_more_label);
            }
            return progressDialog;
        }

        /**
         * An empty name gives false without any query. Any exception is printed and also gives
         * false, so a failed lookup is cached the same way as a missing school.
         */
        protected Boolean checkSchoolExists(Void... params) {
            Boolean result = false;
            try {
                if (!StringUtil.isEmpty(schoolName)) {
                    result = SchoolProcessor.getInstance().querySchool(schoolName) != null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(Boolean result) {
            // Clearing before the put keeps at most one entry, the latest name checked, so asking
            // about a different name runs a new check.
            schoolExistCache.clear();
            schoolExistCache.put(schoolName, result);
            // Only continue if the dialog is still up, i.e. the user is still waiting
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                if (contextRef != null && contextRef.get() != null) {
                    startSchoolInfo(schoolName, backOnExit, contextRef.get());
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return checkSchoolExists(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }
    }

    static Map<String, Boolean> schoolExistCache = new HashMap<String, Boolean>();

    public static void openSchoolInfo(SchoolCheckTask task, String schoolName, boolean backOnExit, Context context) {
        // Any cached key skips the check, whether its value is true or false. A task passed in is
        // not executed here; only its dialog is shown.
        if (!schoolExistCache.containsKey(schoolName)) {
            if (task == null) {
                task = new SchoolCheckTask(schoolName, backOnExit, context);
                task.execute(2);
            }
            task.getProgressDialog(context).show();
        } else {
            startSchoolInfo(schoolName, backOnExit, context);
        }
    }

    public static void startSchoolInfo(String schoolName, boolean backOnExit, Context context) {
        Intent i = new Intent();
        if (backOnExit) {
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.putExtra("back", true);
        }
        i.setClass(context, ActCampusSchoolInfo.class);
        CampusActivityManager.startActivityWithCheck(context, i);
    }
}
