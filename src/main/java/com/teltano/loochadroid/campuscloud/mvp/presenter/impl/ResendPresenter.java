/*
 * Shows a two-button dialog on start. The confirm button queues a background job that reads every
 * space message row with a positive _fail_job_id from the content provider, rebuilds each row as a
 * CacheSpaceMessage and hands the whole list to MessageSender in one call. Both buttons finish the
 * activity at once, so the resend runs without the screen waiting for the query.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ResendPresenterApi;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks whether the space posts whose upload failed are to be sent again; on yes they are handed
 * to the message sender once more. The screen closes either way.
 */
public class ResendPresenter extends BasePresenter2<Object> implements ResendPresenterApi<Object> {

    @Override
    public void start() {
        new CustomDialog.Builder(getContext())
                .setTitle(R.string.alert_title)
                .setContentText(R.string.space_message_upload_fail_resend_tip)
                .setPositiveButton(R.string.space_message_upload_fail_resend, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The application context is passed because the activity finishes on the
                        // next line while the job may still be querying.
                        resendFailedMessages(getContext().getApplicationContext());
                        getContext().finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getContext().finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Static, so the queued job holds only the context it is given and not the presenter or its
     * activity.
     */
    private static void resendFailedMessages(final Context context) {
        LoochaExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<CacheSpaceMessage> failed = new ArrayList<CacheSpaceMessage>();
                // The null projection fetches all columns, which gives fromCursor the whole row to
                // read.
                Cursor cursor = context.getContentResolver().query(ProviderUris.SPACE_MESSAGE, null, "_fail_job_id>0", null, null);
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            CacheSpaceMessage message = new CacheSpaceMessage();
                            message.fromCursor(cursor);
                            failed.add(message);
                        }
                    } finally {
                        // Closing in finally means the cursor is released even if fromCursor
                        // throws partway through the rows.
                        cursor.close();
                    }
                }
                // With no failed rows the sender is never called.
                if (!failed.isEmpty()) {
                    MessageSender.getInstance().send(failed);
                }
            }
        });
    }
}
