/*
 * doInBackground turns the limit query into one string: "0" when the request returns without
 * throwing, "-1" for a connection or unexpected failure, otherwise the server's text or the status
 * code carried by the HttpRequestStatusException. onPostExecute reads that string on the main
 * thread and opens the editor, shows the network toast, or toasts the string itself.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.ActPairBollEditor;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.SpaceMessageBase;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether the user may publish a pair (boll) message now; if he may, the pair
 * editor opens, else he is told why (the server's text) or that the network failed.
 */
public class GetSendPairLimitTask extends AsyncTasks.BaseAsyncTask<String, Void, String> {

    /**
     * Result meaning the query returned without an exception.
     */
    private static final String ALLOWED = "0";
    /**
     * Result for a connection failure or any other unexpected exception.
     */
    private static final String NO_NETWORK = "-1";

    /**
     * Held weakly so the task does not keep a closed screen alive; onPostExecute then does
     * nothing.
     */
    private final WeakReference<Context> contextRef;

    public GetSendPairLimitTask(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("user_id", LoochaCookie.getLoochaUserId());
            // Only the user id is sent and the response is ignored; success means no exception.
            NewBaseProcessor.queryFromCloud(urlParams, ApiUrls.PAIR_LIMIT, null, ServerResponse.class);
            return ALLOWED;
        } catch (HttpRequestStatusException e) {
            BaseServerResponse response = e.getServerResponse();
            // A non-empty server text is preferred so it can be toasted as is; otherwise the
            // status code is returned and shown instead.
            return response != null && !TextUtils.isEmpty(response.response) ? response.response : e.getStatusCode();
        } catch (ConnectException e) {
            return NO_NETWORK;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NO_NETWORK;
    }

    @Override
    protected void onPostExecute(String result) {
        // The context may have been collected by now; nothing is shown then.
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        if (ALLOWED.equals(result)) {
            // a pair boll is a message of the user's own space (SpaceMessageBase.isPairBollMessage)
            Intent intent = new Intent(context, ActPairBollEditor.class);
            // Both extras are passed as strings of the SpaceMessageBase constants.
            intent.putExtra("space_type", String.valueOf(SpaceMessageBase.SPACE_TYPE_SPACE));
            intent.putExtra("message_type", String.valueOf(SpaceMessageBase.TYPE_SPACE_BOLL_MESSAGE));
            CampusActivityManager.startActivityWithCheck(context, intent);
        } else if (NO_NETWORK.equals(result)) {
            ToastUtil.show(context, context.getString(R.string.network_error_try_later), Toast.LENGTH_SHORT);
        } else {
            // Here result is the server's text or status code from doInBackground.
            ToastUtil.show(context, result, Toast.LENGTH_SHORT);
        }
    }
}
