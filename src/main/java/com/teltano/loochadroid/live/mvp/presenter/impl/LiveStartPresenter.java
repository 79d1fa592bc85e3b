/*
 * Backs the entry point for starting a live broadcast. startLive checks the network, login, camera
 * and audio, and the liveOrdering/liveApplaying flags, before asking the server for the anchor's
 * info. The anchor state in that info picks one of three screens to open. A receiver registered in
 * initUIData forwards upload progress and status to the view and records the live type; onDestroy
 * unregisters it. showRetryDialog lets the user resend a failed submission up to three times on a
 * background thread, and the outcome is recorded in CampusSettings.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.NetworkAwarePresenter;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.appui.ActCampusLiveBegin;
import com.teltano.loochadroid.live.appui.ActCampusLivePre;
import com.teltano.loochadroid.live.appui.ActCampusStartLive;
import com.teltano.loochadroid.live.appui.ActLiveApplyTreaty;
import com.teltano.loochadroid.live.model.server.AnchorInfo;
import com.teltano.loochadroid.live.mvp.presenter.LivePresenter;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.view.LiveView;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.DeviceUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;

public class LiveStartPresenter extends NetworkAwarePresenter<LiveView> implements LivePresenter<LiveView> {
    /**
     * Set from the "type" extra of ACTION_LIVE_TYPE, which defaults to 1, and only while one of
     * the flags is set.
     */
    int liveType = 0;
    /**
     * Incremented on each OK in the retry dialog and never reset. At 3 the dialog stops appearing.
     */
    int retryCount = 0;
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionString = intent.getAction();

            // Progress and type broadcasts count only while an order or application is pending.
            // Status broadcasts are always handled.
            if (CampusSettings.liveOrdering || CampusSettings.liveApplaying) {
                if (TextUtils.equals(actionString, BroadcastActions.ACTION_UPLOAD_PROGRESS)) {
                    int status = intent.getIntExtra("upload_status", 0);
                    int progress = intent.getIntExtra("upload_percent", 0);
                    getView().updateUploadProgress(status, progress);
                } else if (TextUtils.equals(actionString, BroadcastActions.ACTION_LIVE_TYPE)) {
                    liveType = intent.getIntExtra("type", 1);

                }
            }
            if (TextUtils.equals(actionString, BroadcastActions.ACTION_UPLOAD_STATUS)) {
                int status = intent.getIntExtra("upload_status", 0);
                // A status broadcast is reported to the view as 100 percent, whatever its status.
                getView().updateUploadProgress(status, 100);
            }
        }
    };

    /**
     * Fetches the current user's anchor info. Its callback casts the presenter back to
     * LiveStartPresenter.
     */
    static class AnchorInfoLoader extends HTTPDataLoader {
        public AnchorInfoLoader(Context context, LiveStartPresenter basePresenter) {
            super(context, basePresenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadAnchorInfo();
        }

        public AnchorInfo loadAnchorInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            return ProcessorFactory.getProcessor(LiveService.class).getAnchorInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((LiveStartPresenter) getPresenter()).onAnchorInfoLoaded(loader, data);
        }
    }

    /**
     * 能否开启直播服务
     */
    private boolean canStartLive() {
        // Without the stored preference flag, starting is allowed at once. With it, a pending
        // order or application blocks the start with a toast.
        if (PreferenceUtil.getBoolean(AppContext.getInstance(), "live_ordering_or_applaying")) {
            String status = PreferenceUtil.getString(AppContext.getInstance(), "live_order_status_code");
            if (CampusSettings.liveApplaying) {
                ToastUtil.show(getContext(), R.string.live_order_submit_tip, Toast.LENGTH_SHORT, 1);
                return false;
            } else if (CampusSettings.liveOrdering) {
                ToastUtil.show(getContext(), R.string.live_apply_submit_tip, Toast.LENGTH_SHORT, 1);
                return false;
            } else if (TextUtils.equals(status, "0")) {

            }
            // Reached only when neither flag is set. The stored status code is written back with
            // the flag turned off, and the start is allowed.
            CampusSettings.setLiveOrderStatus(false, status);
        }
        return true;
    }

    private void onAnchorInfoLoaded(Loader loader, EntityWrapper data) {
        // The progress dialog from startLive is closed here on every result. A null result does
        // nothing else.
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (data != null) {
            // Status "93005" shows a verifying toast, "93008" opens the apply-treaty screen, and
            // any other non-zero status shows a generic failure toast.
            if (TextUtils.equals(data.getStatusCode(), "0")) {
                AnchorInfo info = (AnchorInfo) data.getEntity();
                if (info != null) {
                    dispatchAnchorState(info);
                }
            } else if (TextUtils.equals(data.getStatusCode(), "93005")) {
                ToastUtil.show(getContext(), R.string.str_real_name_varifying, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(data.getStatusCode(), "93008")) {
                Intent intent = new Intent(getContext(), ActLiveApplyTreaty.class);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            } else {
                ToastUtil.show(getContext(), R.string.str_store_operation_fail, Toast.LENGTH_SHORT);
            }
        }
    }

    private void dispatchAnchorState(AnchorInfo info) {
        // States 0 and 4 open the start screen, 1 opens the preview screen for the last room, and
        // 2 opens the live screen for it. Any other state opens nothing.
        switch (info.state) {
            case 0:
            case 4:
                Intent i = new Intent(getContext(), ActCampusStartLive.class);
                CampusActivityManager.startActivityWithCheck(getContext(), i);
                break;
            case 1:
                Intent intent = new Intent(getContext(), ActCampusLivePre.class);
                intent.putExtra("room_id", String.valueOf(info.lastRoomId));
                // The preview screen gets the logged-in user's name, avatar and id as the
                // anchor's.
                intent.putExtra("name", LoochaCookie.getLoginUser().name);
                intent.putExtra("avatar", LoochaCookie.getLoginUser().avatar);
                intent.putExtra("userId", LoochaCookie.getLoginUser().getId());
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
                break;
            case 2:
                Intent anchorIntent = new Intent(getContext(), ActCampusLiveBegin.class);
                anchorIntent.putExtra("room_id", String.valueOf(info.lastRoomId));
                CampusActivityManager.startActivityWithCheck(getContext(), anchorIntent);
                break;
        }
    }

    @Override
    public void showRetryDialog() {
        if (getContext() != null && !getContext().isFinishing()) {
            // The failure toast is shown on every call, even when no dialog follows.
            PreferenceUtil.showToast(getContext().getResources().getString(R.string.send_fail));
        }
        // After three retries, the flags are set to 4 and then 2 and no dialog is shown.
        if (retryCount >= 3) {
            CampusSettings.setLiveFlag(4);
            CampusSettings.setLiveFlag(2);
            return;
        } else if (getContext() != null && !getContext().isFinishing()) {
            new CustomDialog.Builder(getContext()).setTitle(com.teltano.loochadroid.R.string.alert_title)
                    .setContentText(R.string.live_send_fail)
                    .setPositiveButton(com.teltano.loochashareutil.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // The retry is counted when OK is pressed, before the request has run.
                            retryCount++;
                            LoochaExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The order status is set to pending before the resend.
                                        // Each failure type writes its own code: a status
                                        // exception also sets the flags as a give-up would, an
                                        // HTTP error writes its code, and a connection failure
                                        // writes "-1".
                                        CampusSettings.setLiveOrderStatus(true, "");
                                        ProcessorFactory.getProcessor(LiveService.class).retrySend();
                                    } catch (HttpRequestStatusException e) {
                                        CampusSettings.setLiveOrderStatus(false, e.getStatusCode());
                                        CampusSettings.setLiveFlag(4);
                                        CampusSettings.setLiveFlag(2);
                                    } catch (HttpException e) {
                                        CampusSettings.setLiveOrderStatus(false, String.valueOf(e.getCode()));
                                    } catch (ConnectException e) {
                                        CampusSettings.setLiveOrderStatus(false, "-1");
                                    }
                                }
                            });
                            // The dialog closes at once; the outcome is recorded in the background
                            // and not shown here.
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(com.teltano.loochadroid.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancelling sets the same flags as running out of retries.
                            CampusSettings.setLiveFlag(4);
                            CampusSettings.setLiveFlag(2);
                        }
                    }).create().show();
        }
    }

    @Override
    protected void onNetworkChanged() {
        // Any connectivity change makes the view refresh its page.
        getView().refreshPage();
    }

    @Override
    public void initUIData() {
        super.initUIData();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_UPLOAD_PROGRESS);
        filter.addAction(BroadcastActions.ACTION_UPLOAD_STATUS);
        filter.addAction(BroadcastActions.ACTION_LIVE_TYPE);
        getContext().registerReceiver(statusReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if (statusReceiver != null) {
            // Unregistering a receiver that is not registered throws, so the error is caught to
            // let super.onDestroy still run.
            try {
                getContext().unregisterReceiver(statusReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void startLive() {
        // The progress dialog is shown first. Each failed check closes it; on success
        // onAnchorInfoLoaded closes it.
        showInteractingProgressDialog(R.string.sending_sms_now);

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.show(getContext(), com.teltano.loochadroid.R.string.network_error_failed, Toast.LENGTH_SHORT);
            dismissInteractingProgressDialog();
            return;
        }

        if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
            dismissInteractingProgressDialog();
            return;
        }

        // Camera and audio must both be available.
        if (!DeviceUtil.isCameraAvailable() || !DeviceUtil.isAudioAvailable()) {
            ToastUtil.show(getContext(), R.string.live_push_error_1, Toast.LENGTH_SHORT, 1);
            dismissInteractingProgressDialog();
            return;
        }

        boolean canLive = canStartLive();
        if (canLive) {
            // Reusing one loader id means repeated taps replace a request that is still in flight.
            restartLoader(R.id.id_live_main_camera, null, new AnchorInfoLoader(getContext(), this));
        } else {
            dismissInteractingProgressDialog();
        }
    }
}
