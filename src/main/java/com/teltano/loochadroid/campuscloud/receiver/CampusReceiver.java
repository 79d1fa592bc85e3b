package com.teltano.loochadroid.campuscloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.campuscloud.service.CampusCloudService;
import com.teltano.loochadroid.campuscloud.service.CampusServiceHelper;
import com.teltano.loochadroid.campuscloud.task.CheckUpdateTask;
import com.teltano.loochadroid.provider.processor.ProcessorConstants;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

/**
 * The application's own broadcasts: a state change or a sync request (re)starts the background
 * service, an update request checks for a new version, and exit stops the service.
 */
public class CampusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both actions go through onActivityResume, which starts the service only when a user is
        // signed in.
        if (BroadcastActions.ACTION_APP_STATE.equals(action) || BroadcastActions.ACTION_APP_SYNC.equals(action)) {
            CampusServiceHelper.onActivityResume();
        } else if (BroadcastActions.ACTION_APP_UPDATE.equals(action)) {
            // The check runs on the executor because onReceive runs on the main thread and the
            // check makes a network request.
            LoochaExecutor.getNormal().execute(new CheckUpdateTask(ProcessorConstants.CHECK_UPDATE));
        } else if (BroadcastActions.ACTION_APP_EXIT.equals(action)) {
            // The service is stopped whether or not a user is signed in.
            context.stopService(new Intent(context, CampusCloudService.class));
        }
    }
}
