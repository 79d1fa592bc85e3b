package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.VersionBean;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorConstants;
import com.teltano.loochadroid.ui.ActLoochaAutoDownLoad;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Checks whether a newer version of the app is out. The newest version and whether it must be
 * taken are kept ("app_version_latest", "app_version_latest_force_update"); when it is newer than
 * the installed one, the update screen offers it (its apk, version name and description). The
 * silent check of the application's own schedule (mode 0) lets the update screen keep to its own
 * interval between offers, unless the update is forced; a check the user asked for always offers.
 */
public class CheckUpdateTask implements Runnable {

    private final int mode;

    public CheckUpdateTask(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void run() {
        Context context = AppContext.getInstance();
        // The installed version code is both sent to the server and compared against its answer.
        int installed = PreferenceUtil.getVersionCode(context);
        VersionBean version = null;
        try {
            List<ParamEntity> params = new ArrayList<ParamEntity>();
            ParamSendEntity product = new ParamSendEntity();
            product.setParaName("product");
            product.setContenBody(String.valueOf(1));
            params.add(product);
            ParamSendEntity code = new ParamSendEntity();
            code.setParaName("version_code");
            code.setContenBody(String.valueOf(installed));
            params.add(code);
            ServerResponse response = NewBaseProcessor.queryFromCloud(new HashMap<String, String>(), ApiUrls.APP_VERSION, params, ServerResponse.class);
            // A null response, like a failed request, leaves version null.
            version = response == null ? null : response.version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the check failed, nothing is stored, so the previously kept version and force flag
        // stay as they were.
        if (version == null) {
            return;
        }
        // The update is forced if the server says so or if the installed version is below the
        // minimum supported one. For example, installed 40 with a minimum of 42 is forced even
        // when forceUpdate is false.
        boolean force = version.forceUpdate || installed < version.minSupportVerCode;
        // Both values are stored before the comparison, so they follow the server's answer even
        // when no update is offered.
        PreferenceUtil.putInt(context, "app_version_latest", version.verCode);
        PreferenceUtil.putBoolean(context, "app_version_latest_force_update", force);
        // An equal or older version offers nothing. For example, a latest version of 45 with 45
        // installed stops here.
        if (version.verCode <= installed) {
            return;
        }
        Intent intent = new Intent(context, ActLoochaAutoDownLoad.class);
        // Required because the activity is started from the application context and not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The update screen reads this array by position: apk name, version code, version name,
        // app name, description.
        intent.putExtra("versionInfo", new String[]{version.apkname, String.valueOf(version.verCode), version.verName,
                version.appname, version.updateDescription});
        intent.putExtra("forceUpdate", force);
        // Only the scheduled mode, and only when the update is not forced, lets the update screen
        // apply its own interval. Any other mode always shows the update.
        intent.putExtra("checkTime", mode == ProcessorConstants.CHECK_UPDATE_TYPE && !force);
        context.startActivity(intent);
    }
}
