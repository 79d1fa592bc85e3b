/*
 * Runs the broadcaster's side of a live room: it captures camera and microphone, pushes them to
 * the RTMP URL passed in the intent, and shows an end screen with viewer count and bonus once the
 * presenter reports them. onCreate builds the streaming profile and the camera and microphone
 * settings, then initStreaming hands them to a MediaStreamingManager. When the manager reports
 * READY, initViews queues a delayed start message on the main-thread handler. Start, resume, pause
 * and flash calls run on a background executor, while every stop or start request first clears the
 * handler queue so only the latest request survives. Confirming exit sends a stop message that
 * ends the stream and leads to onBackRequested.
 */
package com.teltano.loochadroid.live.appui;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.core.gles.FBO;
import com.qiniu.pili.droid.streaming.core.ui.CameraPreviewFrameView;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.LiveStartView;
import com.teltano.loochadroid.campuscloud.appui.view.ShareSelectView;
import com.teltano.loochadroid.live.config.LiveConfig;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.mvp.presenter.LiveRoomContract;
import com.teltano.loochadroid.live.mvp.view.LiveRoomView;
import com.teltano.loochadroid.live.mvp.view.impl.LiveCommentView;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 直播推流界面，主播端
 * 动画背景交给 FULL 模式来做了
 */
@TargetApi (Build.VERSION_CODES.HONEYCOMB)
public class ActCampusLiveOnOfQiniuSDK extends ActCampusLiveOnBase implements View.OnLayoutChangeListener,
        AudioSourceCallback, StreamStatusCallback, StreamingPreviewCallback, StreamingSessionListener, StreamingStateChangedListener, SurfaceTextureCallback, CameraPreviewFrameView.Listener, LiveStartView.CountDownListener, ShareSelectView.OnShareSelectListener {
    // Log tag used for every stream, camera and surface message from this screen.
    private static final String TAG6 = ActCampusLiveOnOfQiniuSDK.class.getSimpleName();
    // Created in initStreaming and used by nearly every callback, so it must exist before the
    // countdown or any state callback fires.
    protected MediaStreamingManager streamingManager;
    protected StreamingProfile streamingProfile;
    protected CameraStreamingSetting cameraSetting;
    protected MicrophoneStreamingSetting microphoneSetting;
    // Started in onCreate; onCountDownFinished releases its resources when the countdown ends.
    LiveStartView startView;//倒计时，结束时，收垃圾
    protected boolean ready = false;//流是否已准备好
    private boolean streamStopped = false;//流是否已停止
    // Only initialized, resized, released and drawn through while the front camera is selected;
    // see the surface callbacks below.
    private FBO frameBufferObject = new FBO();

    // Tracks the video filter toggled by MSG_ENABLE_BEAUTY. It starts false, so the first toggle
    // sets it true and selects the beauty filter.
    private boolean beautyEnabled = false;
    private CameraPreviewFrameView previewView;
    // The facing currently streamed; onCaptureClick, onFlashClick, the surface callbacks and
    // onDrawFrame all branch on it.
    private CameraStreamingSetting.CAMERA_FACING_ID cameraFacing;
    // Position in the camera cycle, kept in range by taking it modulo the device's camera count in
    // onCaptureClick.
    private int cameraIndex;
    // Flipped by MSG_MUTE before the new value is passed to the manager, so each mute message
    // toggles the audio.
    private boolean muted = false;
    // Mirrors the torch state; it is flipped only after the on or off call returns, on the
    // executor thread.
    private boolean flashOn = false;

    private TextView statusText;
    private ShareSelectView shareSelectView;

    @Override
    protected void initContentView() {
        // Same layout that getContentLayoutId reports, so the base class and this screen agree on
        // which views exist.
        setBodyLayout(R.layout.layout_live_publish_contain_qiniu);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_live_publish_contain_qiniu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 44100 Hz sampling, with the configured audio bitrate scaled by 1024; a setting of 64
        // gives 65536 bits per second.
        audioProfile = new StreamingProfile.AudioProfile(44100, LiveConfig.audioBitrate * 1024);//编码格式
        // Video bitrate is also scaled by 1024, and the third argument is twice the frame rate, so
        // at 15 fps it is 30 frames, which is two seconds of video.
        videoProfile = new StreamingProfile.VideoProfile(LiveConfig.frameRate, 1024 * LiveConfig.videoBitrate, 2 * LiveConfig.frameRate);//编码格式
        // Kept in fields so bitrateSwitcher can rebuild an AVProfile from the same audio and video
        // profiles later.
        avProfile = new StreamingProfile.AVProfile(videoProfile, audioProfile);
        streamingProfile = new StreamingProfile();
        // A malformed URL only prints the exception; setup continues with whatever publish URL the
        // profile already holds.
        try {
            String rtmpUrl = getIntent().getStringExtra("rtmp_url");
            streamingProfile.setPublishUrl(rtmpUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Applies the quality levels, encoding size from LiveConfig, status reporting and
        // send-buffer settings that bitrateSwitcher partly overrides later.
        streamingProfile.setVideoQuality(11)
                .setAudioQuality(11)
                .setEncodingSizeLevel(1)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setAVProfile(avProfile)
                .setPreferredVideoEncodingSize(LiveConfig.videoWidth, LiveConfig.videoHeight)
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(6))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));
        // Picks the facing once at startup, and both the flash button state and the camera setting
        // follow from this single choice.
        CameraStreamingSetting.CAMERA_FACING_ID cameraFacingId = chooseCameraFacing();
        cameraFacing = cameraFacingId;
        commentView.setLiveFlashState(cameraFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK);
        // cameraIndex starts at the ordinal of the chosen facing, so the cycling in onCaptureClick
        // continues from the current camera.
        cameraIndex = cameraFacingId.ordinal();
        // The face-beauty values 0.8, 0.5 and 0.0 set here are the same ones onBeautyToggled
        // restores when beauty is switched back on.
        cameraSetting = new CameraStreamingSetting();
        cameraSetting.setCameraId(1)
                .setContinuousFocusModeEnabled(false)
                .setRecordingHint(false)
                .setFrontCameraMirror(true)
                .setCameraFacingId(cameraFacingId)
                .setBuiltInFaceBeautyEnabled(true)
                .setResetTouchFocusDelayInMs(3000)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.SMALL)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_4_3)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.8f, 0.5f, 0.0f))
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
        beautyEnabled = false;
        microphoneSetting = new MicrophoneStreamingSetting();
        microphoneSetting.setBluetoothSCOEnabled(false);
        // API 18 and above get hardware video and audio codecs; API 15 to 17 get software codecs;
        // below API 15, initStreaming is not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            initStreaming(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            initStreaming(false);
        }
        // Views are looked up only after initStreaming, so the preview layout is sized and bound
        // before the countdown starts.
        statusText = (TextView) findViewById(R.id.stream_status);
        startView = (LiveStartView) findViewById(R.id.id_live_start_count_down);
        startView.setCountDownListener(this);
        // The countdown runs while the stream prepares; its listener is this activity, which
        // cleans it up in onCountDownFinished.
        startView.start();
        coverView = findViewById(R.id.id_end_cover);
        endImage = (ImageView) findViewById(R.id.id_end_image);
        viewCountText = (TextView) findViewById(R.id.id_see_count);
        bonusText = (TextView) findViewById(R.id.id_get_money);
        shareSelectView = (ShareSelectView) findViewById(R.id.id_share_select_view);
        shareSelectView.clearSelection();
        // The end image and end-back button both route to onClick, which finishes on end-back and
        // passes other clicks to the base class.
        endImage.setOnClickListener(this);
        findViewById(R.id.id_end_back).setOnClickListener(this);
    }

    @Override
    protected LiveRoomContract<LiveRoomView> createPresenter() {
        // Returns the presenter from the LivePresenterUtil singleton rather than constructing a
        // new one here.
        return LivePresenterUtil.getInstance().initInstance();
    }

    // Prefers the third camera, then the front camera, and falls back to the back camera when
    // neither is reported as present.
    private CameraStreamingSetting.CAMERA_FACING_ID chooseCameraFacing() {
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }
        return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    @Override
    public void onCaptureClick() {
        cameraIndex = (cameraIndex + 1) % CameraStreamingSetting.getNumberOfCameras();
        if (cameraIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
            cameraFacing = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        } else if (cameraIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
            cameraFacing = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            cameraFacing = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        LogUtil2.log(TAG6, "switchCamera:" + cameraFacing);
        streamingManager.switchCamera(cameraFacing);
        // Flash control is offered only while the back camera is active, which mirrors the check
        // in onFlashClick.
        commentView.setLiveFlashState(cameraFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK);
    }

    @Override
    public void onFlashClick() {
        if (cameraFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK) {
            // The torch call runs off the UI thread; flashOn is read and flipped inside the same
            // task, so the toggle order follows the executor's task order.
            LoochaExecutor.getHigh().execute(new Runnable() {
                @Override
                public void run() {
                    if (!flashOn) {
                        streamingManager.turnLightOn();
                    } else {
                        streamingManager.turnLightOff();
                    }
                    flashOn = !flashOn;
                }
            });
        } else {
            ToastUtil.show(ActCampusLiveOnOfQiniuSDK.this, R.string.live_push_error_8, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void exitRoom() {
        if (exitDialog != null && !exitDialog.isShowing() || exitDialog == null) {
            if (exitDialog == null) {
                exitDialog = new CustomDialog.Builder(this).setTitle(com.teltano.loochadroid.R.string.alert_title)
                        .setContentText(R.string.sure_to_leave_live_room)
                        .setPositiveButton(com.teltano.loochadroid.R.string.string_campus_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                inflateLiveStub();
                            }
                        })
                        .setNegativeButton(R.string.string_campus_cancel, null)
                        .setAnimationEnabled(false)
                        .create();
            }
            exitDialog.show();
        }
    }

    // Called when the manager reaches READY. It drops any queued messages and starts streaming 50
    // ms later through the handler.
    protected void initViews() {
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_START_STREAMING), 50);
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    @Override
    public void onCountDownFinished() {
        startView.collectGarbage();
    }

    @Override
    public void onUriReceived(Uri uri) {

    }

    @Override
    public void onTextReceived(String text) {

    }

    private TextView viewCountText;
    private TextView bonusText;
    private View coverView;
    private ImageView endImage;

    @Override
    public void onPairReceived(String count, String money) {
        loadingView.hide();
        shareSelectView.setShareImmediately(true);
        shareSelectView.setShareListener(this);
        coverView.setVisibility(View.VISIBLE);
        viewCountText.setText(count);
        bonusText.setText(getString(R.string.str_my_bonus_money, money));
    }

    @Override
    public void updateLiveInfo(String title, String content, int seenNum, final String imageUrl) {
        super.updateLiveInfo(title, content, seenNum, imageUrl);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The blurred end image load is started on the UI thread.
                Picasso.getInstance().load(imageUrl).transform(new eu.masconsult.blurview.library.BlurTransformation(0.5f)).into(endImage);
            }
        });
    }

    @Override
    public boolean onZoomValueChanged(float factor) {
        return false;
    }

    // Set by onBeautyToggled and read by onDrawFrame, so turning beauty off also stops
    // front-camera frames from going through the FBO.
    private boolean faceBeautyOn = true;

    @Override
    public void onBeautyToggled(boolean enable) {
        faceBeautyOn = enable;
        CameraStreamingSetting.FaceBeautySetting fbSetting = cameraSetting.getFaceBeautySetting();
        if (!enable) {
            fbSetting.beautyLevel = 0f;
            fbSetting.whiten = 0f;
            fbSetting.redden = 0f;
        } else {
            fbSetting.beautyLevel = 0.8f;
            fbSetting.whiten = 0.5f;
            fbSetting.redden = 0.0f;
        }
        streamingManager.updateFaceBeautySetting(fbSetting);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return onTouchEvent(event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        LogUtil2.log(TAG6, "onSingleTapUp X:" + e.getX() + ",Y:" + e.getY());
        if (ready) {
            resetFocus();
            streamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
            return true;
        }
        return false;
    }

    @Override
    public void onShareSelected(String textInfo) {
        getPresenter().share(textInfo);
    }

    // Empty hook called before tap focus and at the end of initStreaming; subclasses can override
    // it.
    protected void resetFocus() {
    }

    // Message codes handled by the handler below; any other code is logged as invalid.
    private static final int MSG_START_STREAMING = 0;
    private static final int MSG_STOP_STREAMING = 1;
    private static final int MSG_MUTE = 3;
    private static final int MSG_ENABLE_BEAUTY = 4;
    private static final int MSG_RECONNECT = 5;
    private static final int MSG_SHOW_TOAST = 6;

    // Bound to the main looper, so every message is handled on the UI thread, and onPause,
    // onDestroy, stopStream and resetStream all clear its queue.
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP_STREAMING:
                    // The stop is synchronous on the UI thread; streamStopped is set so that a
                    // later back press finishes immediately instead of asking again.
                    boolean flag = streamingManager.stopStreaming();
                    LogUtil2.info(TAG6, "stop " + flag);
                    streamStopped = true;
                    onBackRequested();
                    break;
                case MSG_START_STREAMING:
                    // Starting is moved to the executor. A false result posts MSG_SHOW_TOAST back
                    // to this handler, which shows an error and closes the screen.
                    LoochaExecutor.getHigh().execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean res = streamingManager.startStreaming();
                            LogUtil2.info(TAG6, "start " + res);
                            if (!res) {
                                handler.sendEmptyMessage(MSG_SHOW_TOAST);
                            }
                        }
                    });
                    break;
                case MSG_MUTE:
                    muted = !muted;
                    streamingManager.mute(muted);
                    break;
                case MSG_RECONNECT:
                    // Restarts on the executor and ignores the result, unlike MSG_START_STREAMING,
                    // which reports failure.
                    LoochaExecutor.getHigh().execute(new Runnable() {
                        @Override
                        public void run() {
                            streamingManager.startStreaming();
                        }
                    });
                    break;
                case MSG_SHOW_TOAST:
                    ToastUtil.show(ActCampusLiveOnOfQiniuSDK.this, R.string.live_push_error_10, Toast.LENGTH_SHORT);
                    finish();
                    break;
                case MSG_ENABLE_BEAUTY:
                    beautyEnabled = !beautyEnabled;
                    streamingManager.setVideoFilterType(beautyEnabled ? CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
                    break;
                default:
                    LogUtil2.error(TAG6, "Invalid message");
                    break;
            }
        }
    };

    @SuppressWarnings ("deprecation")
    private void initStreaming(boolean hardwareCodec) {
        AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        ViewGroup.LayoutParams params = afl.getLayoutParams();
        params.width = AppContext.getInstance().getScreenWidth();
        params.height = AppContext.getInstance().getScreenHeight();
        previewView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        previewView.setListener(this);
        if (hardwareCodec) {
            streamingManager = new MediaStreamingManager(this, afl, previewView, AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC);
        } else {
            streamingManager = new MediaStreamingManager(this, afl, previewView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        }
        // The third argument, the watermark setting, is passed as null.
        streamingManager.prepare(cameraSetting, microphoneSetting, null, streamingProfile);
        streamingManager.setStreamingStateListener(this);
        streamingManager.setSurfaceTextureCallback(this);
        streamingManager.setStreamingSessionListener(this);
        streamingManager.setNativeLoggingEnabled(AppContext.DEBUG);
        streamingManager.setStreamStatusCallback(this);
        resetFocus();
    }

    // Used by both exit dialogs: it clears pending messages and stops the stream 50 ms later
    // through MSG_STOP_STREAMING.
    protected void inflateLiveStub() {
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_STOP_STREAMING), 50);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is handed to the executor so the UI thread does not wait on the manager.
        LoochaExecutor.getHigh().execute(new Runnable() {
            @Override
            public void run() {
                streamingManager.resume();
            }
        });
        LogUtil2.info(TAG6, "onResume.........");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing ready blocks tap focus, and clearing the queue drops any start or stop still
        // pending, before the manager is paused on the executor.
        ready = false;
        handler.removeCallbacksAndMessages(null);
        LoochaExecutor.getHigh().execute(new Runnable() {
            @Override
            public void run() {
                streamingManager.pause();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed first so none reaches the manager after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        streamingManager.destroy();
    }

    // Last bitrate level bitrateSwitcher applied, with 0 meaning none yet; it stops the same level
    // from being applied again.
    private int currentBitrate = 0;

    @Override
    public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) {
        LogUtil2.info(TAG6, "notifyStreamStatusChanged");
        if (AppContext.DEBUG) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusText.setText("bitrate:" + streamStatus.totalAVBitrate / 1024 + " kbps"
                            + "\n" + "audio:" + streamStatus.audioFps + " fps"
                            + "\n" + "video:" + streamStatus.videoFps + " fps");
                }
            });
        }
    }

    private StreamingProfile.AudioProfile audioProfile;
    private StreamingProfile.VideoProfile videoProfile;
    private StreamingProfile.AVProfile avProfile;
    // Restarts the stream with adjusted quality when the requested bitrate matches a known level
    private Runnable bitrateSwitcher = new Runnable() {
        @Override
        public void run() {
            // The three levels are 665600 = 650 × 1024, 870400 = 850 × 1024 and 1280000 = 1250 ×
            // 1024. Each branch stops the stream, records the level, sets its quality pair and a
            // 640 × 480 size, and schedules a restart. currentBitrate changes only when stopStream
            // returns true, so a failed stop lets a later run try again.
            if (streamingProfile.getVideoProfile().reqBitrate == 665600 && currentBitrate != 665600) {
                if (stopStream()) {
                    currentBitrate = 665600;
                    avProfile = new StreamingProfile.AVProfile(videoProfile, audioProfile);
                    streamingProfile.setAVProfile(avProfile);
                    streamingProfile.setVideoQuality(2)
                            .setAudioQuality(1);
                    streamingProfile.setPreferredVideoEncodingSize(640, 480);
                    streamingManager.setStreamingProfile(streamingProfile);
                    resetStream();
                    LogUtil2.info(TAG6, "notifyStreamStatusChanged 650*1024");
                }
            } else if (streamingProfile.getVideoProfile().reqBitrate == 870400 && currentBitrate != 870400) {
                if (stopStream()) {
                    currentBitrate = 870400;
                    avProfile = new StreamingProfile.AVProfile(videoProfile, audioProfile);
                    streamingProfile.setAVProfile(avProfile);
                    streamingProfile.setVideoQuality(10)
                            .setAudioQuality(11);
                    streamingProfile.setPreferredVideoEncodingSize(640, 480);
                    streamingManager.setStreamingProfile(streamingProfile);
                    resetStream();
                    LogUtil2.info(TAG6, "notifyStreamStatusChanged 850*1024");
                }
            } else if (streamingProfile.getVideoProfile().reqBitrate == 1280000 && currentBitrate != 1280000) {
                if (stopStream()) {
                    currentBitrate = 1280000;
                    avProfile = new StreamingProfile.AVProfile(videoProfile, audioProfile);
                    streamingProfile.setAVProfile(avProfile);
                    streamingProfile.setVideoQuality(11)
                            .setAudioQuality(11);
                    streamingProfile.setPreferredVideoEncodingSize(640, 480);
                    streamingManager.setStreamingProfile(streamingProfile);
                    resetStream();
                    LogUtil2.info(TAG6, "notifyStreamStatusChanged 1200*1024");
                }
            }
        }
    };

    // Clears ready and the handler queue, then stops synchronously and returns the manager's
    // result, which bitrateSwitcher uses to decide whether to apply the new profile.
    protected boolean stopStream() {
        LogUtil2.info(TAG6, "stream stop");
        ready = false;
        handler.removeCallbacksAndMessages(null);
        boolean res = streamingManager.stopStreaming();
        LogUtil2.info(TAG6, "stream flag : " + res);
        return res;
    }

    // Waits 500 ms before restarting, longer than the 50 ms used by initViews, after the profile
    // has been changed.
    protected void resetStream() {
        LogUtil2.info(TAG6, "stream reset");
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_START_STREAMING), 500);
    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer byteBuffer, int size, boolean isEof) {

    }

    @Override
    public boolean onPreviewFrame(byte[] bytes, int width, int height) {
        return true;
    }

    @Override
    public boolean onRecordAudioFailedHandled(int err) {
        LogUtil2.log(TAG6, "onRecordAudioFailedHandled:" + err);
        try {
            streamingManager.updateEncodingType(AVCodecType.SW_VIDEO_CODEC);
        } catch (Exception e) {
        }
        streamingManager.startStreaming();
        return true;
    }

    @Override
    public boolean onRestartStreamingHandled(int err) {
        LogUtil2.log(TAG6, "onRestartStreamingHandled:" + err);
        // Waits 10 × 1000 ms, which is 10 seconds, on the calling thread before retrying, and
        // returns whether the restart succeeded.
        try {
            Thread.sleep(10 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return streamingManager.startStreaming();
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        if (list != null) {
            for (Camera.Size size : list) {
                if (size.height >= 480) {
                    return size;
                }
            }
        }
        return null;
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        LogUtil2.info(TAG6, "streamingState:" + streamingState + ",extra:" + extra);
        // Once leaving has been requested in the base class, state changes are only logged and no
        // longer acted on.
        if (leaveRequested) {
            return;
        }
        switch (streamingState) {
            case PREPARING:
                break;
            case READY:
                // READY is what allows tap focus and schedules the first start through initViews.
                ready = true;
                initViews();
                break;
            case CONNECTING:
                ToastUtil.show(this, R.string.live_push_error_9, Toast.LENGTH_SHORT);
                break;
            case STREAMING:
                // Loading view changes are posted to the UI thread because this callback can
                // arrive from the manager's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null) {
                            loadingView.hide();
                        }
                    }
                });
                break;
            case SHUTDOWN:
                break;
            case IOERROR:
                break;
            case DISCONNECTED:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null) {
                            loadingView.show();
                        }
                    }
                });
                // A disconnect brings back the loading view and shows an error toast; reconnecting
                // is not started from this method.
                ToastUtil.show(this, R.string.live_push_error_2, Toast.LENGTH_SHORT);
                break;
            case UNKNOWN:
                break;
            case SENDING_BUFFER_EMPTY:
                break;
            case SENDING_BUFFER_FULL:
                break;
            case AUDIO_RECORDING_FAIL:
                break;
            case OPEN_CAMERA_FAIL:
                LogUtil2.error(TAG6, "Open Camera Fail. id:" + extra);
                break;
            case INVALID_STREAMING_URL:
                break;
            case UNAUTHORIZED_STREAMING_URL:
                LogUtil2.error(TAG6, "Unauthorized streaming url:" + extra);
                break;
            case CAMERA_SWITCHED:
                break;
            default:
                break;
        }
    }

    @Override
    public void onSurfaceCreated() {
        LogUtil2.log(TAG6, "onSurfaceCreated");
        // The FBO is set up only when the surface is created with the front camera selected, and
        // the size and release callbacks below use the same check.
        if (cameraFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT) {
            frameBufferObject.initialize(this);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        LogUtil2.log(TAG6, "onSurfaceChanged width:" + width + ",height:" + height);
        if (cameraFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT) {
            frameBufferObject.updateSurfaceSize(width, height);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        LogUtil2.log(TAG6, "onSurfaceDestroyed");
        if (cameraFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT) {
            frameBufferObject.release();
        }
    }

    @Override
    public int onDrawFrame(int texId, int width, int height, float[] floats) {
        if (cameraFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT && faceBeautyOn) {
            return frameBufferObject.drawFrame(texId, width, height);
        }
        return texId;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

    }

    @Override
    public void onBackPressed() {
        StatisticsAgentUtil.onEvent(this, "E_39_2_11");
        if (commentView.isPanelShown()) {
            commentView.resetToCommentBar();
        } else {
            if (streamStopped) {
                finish();
                return;
            }
            if (exitDialog != null && !exitDialog.isShowing() || exitDialog == null) {
                if (exitDialog == null) {
                    exitDialog = new CustomDialog.Builder(this).setTitle(com.teltano.loochadroid.R.string.alert_title)
                            .setContentText(R.string.sure_to_leave_live_room)
                            .setPositiveButton(com.teltano.loochadroid.R.string.string_campus_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    inflateLiveStub();
                                }
                            })
                            .setNegativeButton(R.string.string_campus_cancel, null)
                            .setAnimationEnabled(false)
                            .create();
                }
                exitDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_end_back) {
            finish();
            return;
        }
        super.onClick(v);
    }
}
