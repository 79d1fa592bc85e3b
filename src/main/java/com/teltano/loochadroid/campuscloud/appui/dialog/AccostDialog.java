/*
 * Shows a confirmation dialog whose text asks the user to open the accost setting, and on confirm
 * runs AccostStatusTask in the background to call AccostProcessor.setAccostState. Everything else,
 * including the buttons, the blocked back key, the weak listener reference and the lazily built
 * progress dialog, comes from GpsLocationDialog. The task maps its outcome to 0, -1 or -2 and
 * reports it through GpsDialogListener.onResult with dialog type 1 and the stored payload.
 */
package com.teltano.loochadroid.campuscloud.appui.dialog;

import android.content.Context;
import android.os.AsyncTask;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.processor.AccostProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;

import java.net.ConnectException;

public class AccostDialog extends GpsLocationDialog {
    private static final String TAG = AccostDialog.class.getSimpleName();

    public AccostDialog(Context context, GpsDialogListener listener) {
        super(context, listener);
    }

    public AccostDialog(Context context, GpsDialogListener listener, Object payload) {
        super(context, listener, payload);
    }

    @Override
    protected void createDialog() {
        super.createDialog();
        // Runs from the base constructor after the base dialog is built, so it may only use base
        // fields; it swaps the content text on the already created dialog.
        dialog.setContentText(R.string.your_current_accost_is_closed_need_open);
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    protected void startTask() {
        AccostStatusTask task = new AccostStatusTask();
        Boolean[] params = new Boolean[0];
        task.execute(params);
    }

    @Override
    protected int getDialogType() {
        // Type 1 lets a shared listener tell this dialog's callbacks apart from the base dialog,
        // which reports 0.
        return 1;
    }

    class AccostStatusTask extends AsyncTask<Boolean, Void, Integer> {

        @Override
        protected Integer doInBackground(Boolean... params) {
            return updateAccostStatus(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            handleResult(integer);
        }

        @Override
        protected void onPreExecute() {
            getProgressDialog().show();
        }

        /**
         * Returns 0 when setAccostState returns normally, -1 on ConnectException, and -2 on
         * HttpRequestStatusException or HttpException, since those two catches fall through to the
         * final return.
         */
        protected Integer updateAccostStatus(Boolean... params) {
            try {
                ProcessorFactory.getProcessor(AccostProcessor.class).setAccostState(0 + "", String.valueOf(2), 1);
                return 0;
            } catch (ConnectException e) {
                e.printStackTrace();
                return -1;
            } catch (HttpRequestStatusException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
            }
            return -2;
        }

        protected void handleResult(Integer integer) {
            // The progress spinner shown in onPreExecute is closed before the listener runs, so a
            // listener may open new UI.
            getProgressDialog().dismiss();
            if (listener != null && listener.get() != null)
                listener.get().onResult(getDialogType(), integer, payload);
        }
    }
}
