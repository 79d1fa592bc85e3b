/*
 * Drives the screen that creates a live room: the user picks a cover and, for a booking, a video,
 * and submitLive either starts a live now or books one for later. Starting now runs
 * StartLiveLoader, whose result reaches handleStartResult; on success it stores the room, shows a
 * share dialog when a share key is given, and enterLiveRoom opens the live activity once and then
 * closes this screen. Booking uploads and publishes on BackgroundExecutor and closes the screen at
 * once, reporting failures only through CampusSettings and broadcasts. The handler from initUIData
 * schedules the delayed entry and close.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.appui.ActCampusLiveOnOfQiniuSDK;
import com.teltano.loochadroid.live.mvp.presenter.AnchorPresenter;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.view.StartLiveView;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.media.ActVideoPlayer;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.ShareDialogFactory;
import com.teltano.loochadroid.ui.dialog.ShareLiveRoomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ActivityUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.mvp.presenter.base.BasePresenter2;
import com.teltano.share.ShareCallback;
import com.teltano.share.ShareClickListener;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * Function: 直播创建
 */
public class StartLivePresenter extends BasePresenter2<StartLiveView> implements AnchorPresenter<StartLiveView> {

    /**
     * Holds the picked video; null means none is picked, so pickVideo opens the picker instead of
     * playing.
     */
    private CacheFile videoFile = null;//视屏文件
    /**
     * Set only from picker result code 1; submitLive refuses to submit while it is null.
     */
    private CacheFile coverFile = null;//封面图片
    /**
     * Room returned by a successful start-now request; enterLiveRoom does nothing while it is
     * null, and submitLive checks it to tell that a room already exists.
     */
    private VideoRoom room = null;
    /**
     * Guards enterLiveRoom so the live activity starts at most once, even when the share
     * callbacks, onResume and a second submit all fire.
     */
    private boolean roomEntered = false;
    /**
     * 分享弹窗已弹出, 等待进入直播间
     */
    private boolean shareStartPending = false;

    /**
     * Created in initUIData, so onResume and enterLiveRoom depend on initUIData having run first.
     */
    private Handler handler;

    /**
     * The picker result comes back through onActivityResult, where only the first picked image
     * becomes the cover.
     */
    @Override
    public void pickCover() {

        // Request code 1 is what onActivityResult matches to take the result as the cover.
        ImagePicker.pickImage(getContext(), 1, 4, 3, 1);
    }

    /**
     * Runs the create-room request off the main thread; type 1 starts a live now, type 2 books one
     * with a start time and a video.
     */
    static class StartLiveLoader extends HTTPDataLoader {
        /**
         * The presenter passed here is cast back to StartLivePresenter in onLoadFinished to
         * deliver the result.
         */
        public StartLiveLoader(Context context, StartLivePresenter presenter) {
            super(context, presenter);
        }

        /**
         * Reads the bundle keys that submitLive writes: type, title and cacheFileList for the
         * cover, plus cacheFileList1 and start_time for types other than 1.
         */
        public VideoRoom createRoom() throws ConnectException, HttpException, HttpRequestStatusException {
            int type = getBundleArgs().getInt("type");
            String title = getBundleArgs().getString("title");
            CacheFile coverFile = (CacheFile) getBundleArgs().getSerializable("cacheFileList");

            // Type 1 uses the current time as start time and sends no video; other types read the
            // video and start time from the bundle.
            if (type == 1) {
                return ProcessorFactory.<LiveService>getProcessor(LiveService.class).publishRoom(title, System.currentTimeMillis(), coverFile, null, type);
            } else {
                CacheFile videoFile = (CacheFile) getBundleArgs().getSerializable("cacheFileList1");
                Long startTime = getBundleArgs().getLong("start_time");
                return ProcessorFactory.<LiveService>getProcessor(LiveService.class).publishRoom(title, startTime, coverFile, videoFile, type);
            }
        }

        /**
         * The VideoRoom returned here is the entity that handleStartResult later reads with
         * getEntity.
         */
        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return createRoom();
        }

        /**
         * Passes type and share_key from the same bundle, so the handler knows whether to close
         * the screen or enter the room, and where to share.
         */
        @Override
        public void onLoadFinished(Loader loader, EntityWrapper entityWrapper) {
            super.onLoadFinished(loader, entityWrapper);
            ((StartLivePresenter) getPresenter()).handleStartResult(loader, entityWrapper, getBundleArgs().getInt("type"), getBundleArgs().getString("share_key"));
        }
    }

    /**
     * Created only after a type 1 success with a non-empty share key; the finish listener and
     * onActivityResult reach the dialog through this field.
     */
    ShareLiveRoomDialog shareDialog;
    /**
     * Set when a QQ or Qzone share starts and cleared by the next onActivityResult.
     */
    boolean qqShareStarted = false;

    /**
     * Always drops the loader and the progress dialog first, so a retry after an error starts a
     * fresh load; other HTTP codes show a failure and enable the submit button again.
     */
    private void handleStartResult(final Loader<EntityWrapper<VideoRoom>> loader, EntityWrapper<VideoRoom> entityWrapper, int type, final String shareKey) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        // Success needs both HTTP 200 and status code "0"; any other status under HTTP 200 falls
        // to the code checks below, and a non-200 answer goes to the last else.
        if (entityWrapper.getHttpCode() == 200) {
            if (TextUtils.equals(entityWrapper.getStatusCode(), "0")) {
                // A type 2 booking has no room to enter, so it confirms and closes the screen.
                if (type == 2) {
                    ToastUtil.show(getContext(), R.string.operation_success, Toast.LENGTH_SHORT);
                    getContext().finish();

                } else if (type == 1) {

                    // Stored before the dialog is built, because every share callback leads to
                    // enterLiveRoom, which needs the room.
                    room = entityWrapper.getEntity();
                    // An empty share key skips sharing and goes straight in; null still shows the
                    // dialog and shares to friends.
                    if (!"".equals(shareKey)) {
                        shareDialog = ShareDialogFactory.createLiveRoomDialog(getContext(), String.valueOf(room.id), room.qrcode, 4095, new ShareCallback() {
                            @Override
                            public void onResult(String status, int platformCode) {
                                // Any share status or result means the user is done sharing;
                                // enterLiveRoom ignores repeat calls.
                                enterLiveRoom();
                            }

                            @Override
                            public void onResult(String status, Object o) {
                                enterLiveRoom();
                            }

                        });
                        // Not cancelable, so the user cannot leave the dialog without choosing a
                        // share path that leads into the room.
                        shareDialog.setCancelable(false);
                        shareDialog.setMessageId(String.valueOf(room.messageId));
                        shareDialog.setFullScreen(false);
                        shareDialog.setFinishListener(new ShareClickListener() {
                            @Override
                            public void onFinish() {
                                // The share key chosen on the screen picks exactly one share
                                // target; a key that matches none of the names calls no share
                                // method.
                                if(shareKey == null){
                                    shareDialog.shareToFriends(shareKey);
                                }else {
                                    if (shareKey.equals("Myspace")) {
                                        shareDialog.shareToMySpace(shareKey);
                                    } else if (shareKey.equals("group")){
                                        shareDialog.shareToGroups(shareKey);
                                    }else if(shareKey.equals("WeiChatSession")){
                                        shareDialog.shareToWechatFriend(shareKey);
                                    }else if(shareKey.equals("WeiChat")){
                                        shareDialog.shareToWechatMoment(shareKey);
                                    }else if(shareKey.equals("Sina")){
                                        shareDialog.shareToSina(shareKey);
                                    }else if(shareKey.equals("QQ")){
                                        // Marks that QQ's result comes back through
                                        // onActivityResult and must be handed to the QQ helper
                                        // there.
                                        qqShareStarted = true;
                                        shareDialog.shareToQQ(shareKey);
                                    }else if(shareKey.equals("QqQzone")){
                                        qqShareStarted = true;
                                        shareDialog.shareToQzone(shareKey);
                                    }else if(shareKey.equals("WeiChat")){
                                        shareDialog.shareToWechatMoment("WeiChat");
                                    }
                                }
                            }
                        });
                        shareDialog.setNotifyOnDismiss(true);
                        shareDialog.show();
                        // Set after show(); a later submit or onResume takes this as a request to
                        // enter the room that is already created.
                        shareStartPending = true;
                    } else {
                        enterLiveRoom();
                    }
                }

            } else if (TextUtils.equals(entityWrapper.getStatusCode(), "93006")) {
                // Each known error code leaves room unset, turns submit back on and shows its own
                // message, so the user can submit again.
                getView().setSubmitEnabled(true);
                ToastUtil.show(getContext(), R.string.str_live_error_noability, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(entityWrapper.getStatusCode(), "93007")) {
                getView().setSubmitEnabled(true);
                ToastUtil.show(getContext(), R.string.str_live_error_time, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(entityWrapper.getStatusCode(), "1")) {
                getView().setSubmitEnabled(true);
                ToastUtil.show(getContext(), R.string.str_store_operation_fail, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(entityWrapper.getStatusCode(), "6")) {
                getView().setSubmitEnabled(true);
                ToastUtil.show(getContext(), R.string.str_error_6, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(entityWrapper.getStatusCode(), "93013")) {
                // The server answers with this code but the screen still treats it as success and
                // closes.
                ToastUtil.show(getContext(), R.string.operation_success, Toast.LENGTH_SHORT);
                getView().setSubmitEnabled(true);
                getContext().finish();
            } else {
                getView().setSubmitEnabled(true);
                ToastUtil.show(getContext(), R.string.str_action_failed, Toast.LENGTH_SHORT);
            }
        } else {
            // A non-200 HTTP answer gets the generic failure message.
            getView().setSubmitEnabled(true);
            ToastUtil.show(getContext(), R.string.str_action_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Used for background bookings: it shows the error, sends the failed status, then sends 100
     * percent progress so listeners stop showing an upload in progress.
     */
    private void notifyUploadStatus(String errorStatus) {
        // The application context is used because, for a background booking, the screen has
        // already finished by the time a failure is reported.
        Context maincontext = AppContext.getInstance().getApplicationContext();
        Intent intent = new Intent();
        intent.setAction(BroadcastActions.UPLOAD_STATUS);
        if (TextUtils.equals(errorStatus, "93006")) {
            PreferenceUtil.showToast(maincontext.getString(R.string.str_live_error_noability), Toast.LENGTH_SHORT);
            intent.putExtra("upload_status", 1);
        } else if (TextUtils.equals(errorStatus, "93007")) {
            PreferenceUtil.showToast(maincontext.getString(R.string.str_live_error_time), Toast.LENGTH_SHORT);
            intent.putExtra("upload_status", 1);
        } else if (TextUtils.equals(errorStatus, "1")) {
            PreferenceUtil.showToast(maincontext.getString(R.string.str_store_operation_fail), Toast.LENGTH_SHORT);
            intent.putExtra("upload_status", 1);
        } else if (TextUtils.equals(errorStatus, "6")) {
            PreferenceUtil.showToast(maincontext.getString(R.string.str_error_6), Toast.LENGTH_SHORT);
            intent.putExtra("upload_status", 1);
        } else {
            PreferenceUtil.showToast(maincontext.getString(R.string.str_action_failed), Toast.LENGTH_SHORT);
            intent.putExtra("upload_status", 1);
        }
        // Listeners receive UPLOAD_STATUS with upload_status 1 for every error code; only the
        // toast text differs between codes.
        maincontext.sendBroadcast(intent);
        Intent intent1 = new Intent();
        intent1.setAction(BroadcastActions.UPLOAD_PROGRESS);
        intent1.putExtra("upload_status", 0);
        intent1.putExtra("upload_percent", 100);
        maincontext.sendBroadcast(intent1);
    }

    @Override
    public void pickVideo() {
        // Without storage the picker is never opened and only a toast is shown.
        if (!FileUtils.hasStorage(true)) {
            PreferenceUtil.showToast(getContext().getString(com.teltano.loochadroid.R.string.no_sdcard), Toast.LENGTH_SHORT, 1);
            return;
        }
        // Once a video is picked, tapping again plays it; clearVideo must run before another video
        // can be picked.
        if (null != videoFile) {
            playVideo();
            return;
        } else {
            // Request code 33 is what onActivityResult matches to take the result as the video.
            ImagePicker.pick(getContext(), 33);
        }


    }

    @Override
    public void playVideo() {
        if (videoFile != null && !TextUtils.isEmpty(videoFile.getUri())) {
            Intent intent = new Intent(getContext(), ActVideoPlayer.class);
            intent.setDataAndType(Uri.parse(videoFile.getLocalUrl()), "video/*");
            CampusActivityManager.startActivity(getContext(), intent);
        }
    }

    @Override
    public void clearVideo() {
        // Clearing lets the next pickVideo open the picker again, and the view resets its record
        // state.
        videoFile = null;
        getView().resetRecordState();
    }

    /**
     * Expects "HH:mm" and gives today's date at that time, in milliseconds; for example "20:30"
     * becomes today at 20:30 with seconds kept from now. Input without a colon throws
     * ArrayIndexOutOfBoundsException.
     */
    private Long parseStartTime(String startTime) {
        int startHour = ConvertUtil.stringToInt(startTime.split(":")[0]);
        int startMin = ConvertUtil.stringToInt(startTime.split(":")[1]);
        // setToNow fixes today's date, so only hour and minute change; a time earlier than now
        // yields a moment in the past, which this method does not check.
        Time time = new Time();
        time.setToNow();
        time.hour = startHour;
        time.minute = startMin;
        return time.toMillis(true);
    }


    /**
     * type true means booking for later and false means start now; shareKey only takes effect on
     * the start-now path, through the loader bundle.
     */
    @Override
    public void submitLive(final String title, final String startTime, boolean type, String shareKey) {
        // A second tap while the share dialog is pending enters the room that exists instead of
        // creating another one.
        if (shareStartPending && room != null && !roomEntered) {
            enterLiveRoom();
            // Cleared so that later onResume calls stop scheduling delayed entries.
            shareStartPending = false;
            return;
        }
        // Disabled first to block double submits; each early return below has to turn it back on.
        getView().setSubmitEnabled(false);
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(getContext(), R.string.str_input_title, Toast.LENGTH_SHORT);
            getView().setSubmitEnabled(true);
            return;
        }
        if (null == coverFile) {
            ToastUtil.show(getContext(), R.string.top_ten_sign_up_select_picture, Toast.LENGTH_SHORT);
            getView().setSubmitEnabled(true);
            return;
        }

        Bundle bundle = new Bundle();
        if (type) {
            //tip time
            //预约直播时间
            if (!TextUtils.isEmpty(startTime) && !TextUtils.equals(startTime, getContext().getString(R.string.str_live_start_time))) {
                // A booking also needs a picked video with a local path, since both the cover and
                // the video are uploaded.
                if (videoFile == null || TextUtils.isEmpty(videoFile.localPath)) {
                    ToastUtil.show(getContext(), R.string.apply_live_type_identifyvideo_input, Toast.LENGTH_SHORT);
                    getView().setSubmitEnabled(true);
                    return;
                } else {
                    bundle.putInt("type", 2);
                    bundle.putSerializable("cacheFileList", coverFile);
                    bundle.putSerializable("cacheFileList1", videoFile);
                    bundle.putString("title", title);
                    bundle.putLong("start_time", parseStartTime(startTime));

                }
            } else {
                ToastUtil.show(getContext(), R.string.live_time_need_input, Toast.LENGTH_SHORT);
                getView().setSubmitEnabled(true);
                return;
            }
        } else {
            // Start now needs only title and cover; the loader takes the current time as the start
            // time.
            bundle.putInt("type", 1);
            bundle.putSerializable("cacheFileList", coverFile);
            bundle.putString("title", title);
        }
        // The share key travels in the bundle to onLoadFinished, so the choice made at submit time
        // is the one used when the result arrives.
        bundle.putString("share_key", shareKey);
        // Bookings are uploaded and created in the background, and the screen closes at once;
        // results reach other screens only through CampusSettings and the broadcasts.
        if (type) {
            // The runnable reads the coverFile and videoFile fields when it runs, not when it is
            // queued.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Marks the booking as in progress before the upload, so a crash or
                        // unhandled error leaves it looking pending.
                        CampusSettings.setLiveOrderStatus(true, "");
                        CampusSettings.setLiveFlag(1);
                        List<String> pathArry = new ArrayList<>();
                        pathArry.add(coverFile.localPath);
                        pathArry.add(videoFile.localPath);
                        ActivityUtil.getInstance().prepareUpload(pathArry);
                        // Type 2 is sent directly here, and the bundle built above is not used for
                        // bookings.
                        ProcessorFactory.<LiveService>getProcessor(LiveService.class).publishRoom(title, parseStartTime(startTime), coverFile, videoFile, 2);
                    } catch (HttpRequestStatusException e) {
                        // Each failure path records status false with an error code and live flag
                        // 2, then notifies listeners; a ConnectException is recorded as "-1".
                        CampusSettings.setLiveOrderStatus(false, e.getStatusCode());
                        CampusSettings.setLiveFlag(2);
                        notifyUploadStatus(e.getStatusCode());
                    } catch (HttpException e) {
                        CampusSettings.setLiveOrderStatus(false, String.valueOf(e.getCode()));
                        CampusSettings.setLiveFlag(2);
                        notifyUploadStatus(String.valueOf(e.getCode()));
                    } catch (ConnectException e) {
                        CampusSettings.setLiveOrderStatus(false, "-1");
                        CampusSettings.setLiveFlag(2);
                        notifyUploadStatus("-1");
                    }
                }
            });
            // The toast only says the booking was submitted; its outcome arrives later through
            // CampusSettings and the broadcasts.
            ToastUtil.show(getContext(), R.string.live_order_submit_tip, Toast.LENGTH_SHORT);
            getContext().finish();
        } else {

            // The loader runs under id_live_start and handleStartResult destroys it when the
            // result arrives; the progress dialog shown next stays up until then.
            restartLoader(R.id.id_live_start, bundle, new StartLiveLoader(getContext(), this));
            showInteractingProgressDialog(R.string.uploading_attach_number);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // shareStartPending stays true after the dialog is shown, so every resume schedules
        // another delayed entry; roomEntered keeps them from starting the room twice.
        if (shareStartPending) {
            // After coming back from an outside share app, waits 3 seconds and then enters the
            // room, in case the share callback never arrives.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterLiveRoom();
                }
            }, 3000);
        }
    }

    private void enterLiveRoom() {
        // The share callbacks, onResume and submitLive can all call this; the lock and roomEntered
        // keep the activity start to one.
        synchronized (this) {
            if (room != null) {
                if (!roomEntered) {
                    roomEntered = true;
                    // The live activity receives the room id, stream URL, cover path and the whole
                    // room object, plus the logged-in user's name, avatar and id.
                    Intent intent = new Intent(getContext(), ActCampusLiveOnOfQiniuSDK.class);
                    intent.putExtra("room_id", String.valueOf(room.id));
                    intent.putExtra("name", LoochaCookie.getLoginUser().name);
                    intent.putExtra("avatar", LoochaCookie.getLoginUser().avatar);
                    intent.putExtra("userId", LoochaCookie.getLoginUser().getId());
                    intent.putExtra("cover_path", room.getCoverPath());
                    intent.putExtra("rtmp_url", room.url);
                    intent.putExtra("cacheContent", room);
                    CampusActivityManager.startActivity(getContext(), intent);
                    // The screen closes 3 seconds after the live activity starts; onDestroy
                    // removes this task if the screen goes first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getView().setSubmitEnabled(true);
                            getContext().finish();
                        }
                    }, 3000);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending enter and finish tasks so they do not run against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // new Handler() binds to the looper of the thread that calls initUIData, and the delayed
        // tasks run on that thread.
        handler = new Handler();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before resultCode, because the QQ share result has to be passed on even when it
        // is not RESULT_OK.
        if (qqShareStarted) {
            qqShareStarted = false;
            // The helper is handed the QQ result only when the dialog has one; otherwise the
            // result is dropped.
            if (shareDialog.getSharePlatformHelper() != null) {
                // 将QQ分享的结果交给腾讯SDK处理
                com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog.getSharePlatformHelper());
            }
        }
        // Request codes 1 and 33 match pickCover and pickVideo.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Only the first picked file is kept; an empty or null pick keeps the previous
                    // cover.
                    ArrayList<CacheFile> cacheFiles = ImagePicker.getPicked(data);
                    if (null != cacheFiles && !cacheFiles.isEmpty()) {
                        coverFile = cacheFiles.get(0);
                        getView().showCoverImage(coverFile);
                    }
                    break;
                case 33:
                    ArrayList<CacheFile> vcacheFiles = ImagePicker.getPicked(data);
                    if (null != vcacheFiles && !vcacheFiles.isEmpty()) {
                        // A new pick replaces videoFile and shows its cover; pickVideo only opens
                        // the picker when no video is held.
                        videoFile = vcacheFiles.get(0);
                        getView().showRecordCover(videoFile);
                    }
                    break;
            }
        }

    }
}
