/*
 * Shows a non-cancelable confirmation dialog that, on OK, posts a location setting to the cloud in
 * an AsyncTask and reports the outcome to a listener. The constructor builds the dialog through
 * createDialog, which subclasses override, and show displays it. The OK button starts the task.
 * The task shows a shared progress spinner, sends the request, then dismisses the spinner and
 * calls onResult with getDialogType, a result code and the payload. Cancel calls onCancel instead.
 * Subclasses swap the task through startTask and the dialog type through getDialogType.
 */
package com.teltano.loochadroid.campuscloud.appui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.utils.LogUtil2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GpsLocationDialog {
    static final String TAG = GpsLocationDialog.class.getSimpleName();
    private Context context;
    protected CustomDialog dialog;
    /**
     * Held weakly, so the dialog does not keep its listener alive; if it has been collected,
     * results and cancels are dropped.
     */
    protected WeakReference<GpsDialogListener> listener;
    /**
     * Opaque to this class; it is handed back unchanged in onResult.
     */
    protected Object payload;
    private CustomProgressDialog progressDialog;


    /**
     * result is 0 on success, -1 or -2 on failure; dialogType is 0 here and 1 from AccostDialog.
     */
    public interface GpsDialogListener{
        void onResult(int dialogType,int result,Object object);
        void onCancel(int dialogType);
    }

    /**
     * Built on first use and then reused, so the show in onPreExecute and the dismiss in
     * handleResult act on the same instance.
     */
    protected CustomProgressDialog getProgressDialog(){
        if(progressDialog==null){
            progressDialog = new CustomProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getString(R.string.str_campus_handling));
        }
        return progressDialog;
    }

    public GpsLocationDialog(Context context, GpsDialogListener listener){
        this.context = context;
        this.listener = new WeakReference<GpsDialogListener>(listener);
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers.
        createDialog();
    }

    public GpsLocationDialog(Context context, GpsDialogListener listener, Object payload){
        this.context = context;
        this.listener = new WeakReference<GpsDialogListener>(listener);
        this.payload = payload;
        createDialog();
    }

    protected void createDialog(){
        dialog = new CustomDialog.Builder(context)
                .setTitle(R.string.alert_title)
                .setContentText(R.string.your_current_lbs_is_closed_need_open)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startTask();
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only notifies; no request is sent.
                        if(listener!=null && listener.get()!=null)
                            listener.get().onCancel(getDialogType());
                    }
                })
                .create();
        // Swallow the back key so the dialog closes only through its buttons
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // Together with the back-key handler above, this leaves the two buttons as the only way to
        // close the dialog.
        dialog.setCanceledOnTouchOutside(false);
    }

    protected void startTask(){
        GpsStateTask task = new GpsStateTask();
        Boolean[] params = new Boolean[0];
        // The parameter array is empty; updateGpsState does not read its contents.
        task.execute(params);
    }

    public void show(){
        dialog.show();
    }

    protected int getDialogType(){
        return 0;
    }

    class GpsStateTask extends AsyncTask<Boolean, Void, Integer> {

        @Override
        protected Integer doInBackground(Boolean... params) {
            return updateGpsState(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            handleResult(integer);
        }

        @Override
        protected void onPreExecute() {
            getProgressDialog().show();
        }

        protected Integer updateGpsState(Boolean... params) {
            int result = 0;
            if (params.length < 0) {
                return -1;
            }
            try {
                // The request carries user_id from the cookie as a server argument and one body
                // parameter, "disabled" set to "0"; the parsed BaseServerResponse is not
                // inspected, so any normal return leaves result at 0.
                HashMap<String, String> serverArgs = new HashMap<String, String>();
                serverArgs.put("user_id", LoochaCookie.getLoochaUserId());
                List<ParamEntity> paramList = new ArrayList<ParamEntity>();
                ParamEntity entity = new ParamSendEntity();
                entity.setParaName("disabled");
                entity.setContenBody("0");
                paramList.add(entity);
                NewBaseProcessor.postToCloud(serverArgs, UrlConstant.USER_LOCATION_SETTING, null, paramList, BaseServerResponse.class);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (ex instanceof HttpRequestStatusException) {
                    // Status code "-1" maps to -1; any other status, for example "500", maps to
                    // -2.
                    if (((HttpRequestStatusException) ex).getStatusCode().equals("-1")) {
                        result = -1;
                    } else {
                        result = -2;
                    }
                } else {
                    // Errors other than an HTTP status error count as a failure (-2).
                    result = -2;
                }
            }
            LogUtil2.log(TAG, "HideOrOpenGpsLocationAsyncTask - result code: ", result);
            return result;
        }

        protected void handleResult(Integer integer) {
            // Runs on the UI thread after the request; the spinner is closed before the listener
            // is called.
            getProgressDialog().dismiss();
            if (listener != null && listener.get() != null)
                listener.get().onResult(getDialogType(), integer, payload);
        }
    }

}
