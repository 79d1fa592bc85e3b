/*
 * Runs a camera-and-microphone live stream by wiring together a camera manager, a processing
 * manager, video and audio encoders, an audio mixer and a muxer whose kind depends on the encoding
 * type. A caller builds the manager, calls prepare once to create settings, the encoding config
 * and the pipelines, then calls resume, startStreaming and stopStreaming, and finally pause and
 * destroy. The subcomponents call back into this class. It routes camera and mixer frames to the
 * encoders and turns muxer states into integer STATE codes for the state listener. Four flags,
 * recordingEnabled, disconnected, audioRecordingFailed and needUpdateProfile, decide recovery,
 * quality adjustment and whether a state event reaches the listener.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qiniu.pili.droid.streaming.av.EncoderCallback;
import com.qiniu.pili.droid.streaming.av.EncodingConfig;
import com.qiniu.pili.droid.streaming.av.audio.AudioConfig;
import com.qiniu.pili.droid.streaming.av.audio.AudioEncoder;
import com.qiniu.pili.droid.streaming.av.audio.HwAudioEncoder;
import com.qiniu.pili.droid.streaming.av.audio.soft.SoftAudioEncoder;
import com.qiniu.pili.droid.streaming.av.muxer.AudioOnlyMuxer;
import com.qiniu.pili.droid.streaming.av.muxer.AvMuxer;
import com.qiniu.pili.droid.streaming.av.muxer.Muxer;
import com.qiniu.pili.droid.streaming.av.muxer.VideoOnlyMuxer;
import com.qiniu.pili.droid.streaming.av.video.CursorListAdapter;
import com.qiniu.pili.droid.streaming.av.video.HwVideoEncoder;
import com.qiniu.pili.droid.streaming.av.video.VideoConfigManager;
import com.qiniu.pili.droid.streaming.av.video.soft.SoftVideoEncoder;
import com.qiniu.pili.droid.streaming.av.video.soft.SoftVideoEncoderFallback;
import com.qiniu.pili.droid.streaming.cam.CameraConfig;
import com.qiniu.pili.droid.streaming.cam.CameraManager;
import com.qiniu.pili.droid.streaming.common.CommonUtils;
import com.qiniu.pili.droid.streaming.common.SizeConstants;
import com.qiniu.pili.droid.streaming.core.CoreConfig;
import com.qiniu.pili.droid.streaming.microphone.AudioMixer;
import com.qiniu.pili.droid.streaming.processing.ProcessingManager;
import com.qiniu.pili.droid.streaming.qos.QosManager;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Implements the encoder, muxer-status, camera, mixer and processing callback interfaces, so each
 * subcomponent reports back to this one object, which routes the event to the next stage or to the
 * listeners.
 */
@Deprecated
public final class CameraStreamingManager implements EncoderCallback, EncodingConfig.StatusListener,
    CameraManager.Callback, AudioMixer.Callback, ProcessingManager.Callback {
    /**
     * True from a successful startEncoding until stopStreaming or pause. initializeVideo also
     * copies it from a fresh encoder. It is volatile because camera and encoder callbacks read it,
     * and those callbacks may run on other threads.
     */
    private volatile boolean recordingEnabled;
    /**
     * Null in audio-only mode, or while the software video library is not ready; each use of it
     * here checks for null first.
     */
    private CursorListAdapter videoEncoder;
    private AudioEncoder audioEncoder;
    /**
     * Stays null when the manager is built without a preview layout, and startStreaming,
     * switchCamera and the other camera methods use that null to detect audio-only streaming.
     */
    private CameraManager cameraManager;
    private ProcessingManager processingManager;
    private AudioMixer audioMixer;
    private StreamingProfile streamingProfile;
    private StreamingStateListener stateListener;
    private StreamingSessionListener sessionListener;
    private StreamingPreviewCallback previewCallback;
    private StreamStatusCallback statusCallback;
    private EncodingType encodingType;
    private Context context;
    /**
     * Set by a successful prepare and cleared by pause. A second prepare without a pause in
     * between returns false and changes nothing.
     */
    private boolean initialized = false;
    /**
     * The profile's quality captured just before the state listener is asked to handle a buffer
     * event; adjustVideoQuality compares it with the quality afterwards to see whether the
     * listener changed anything.
     */
    private int mCurrentVideoQuality;
    /**
     * True while a quality adjustment is under way. While it is set, notifyProfileChanged accepts
     * a new profile and onMuxerStatusUpdate withholds state events from the listener.
     */
    private boolean needUpdateProfile = false;
    /**
     * Set by IOERROR, DISCONNECTED, UNAUTHORIZED_URL and TIMEOUT, and cleared by PREPARING or when
     * a SHUTDOWN recovery consumes it; while set, quality adjustment is skipped.
     */
    private boolean disconnected = false;
    /**
     * Counts tryResumeStreaming calls in the current cycle. The first call only raises it to 1,
     * and the next call does the real resume and resets it to 0.
     */
    private volatile int resumeStreamingCount = 0;
    /**
     * Set when the muxer reports an audio recording exception, and consumed at the following
     * SHUTDOWN by tryRecoverConnection.
     */
    private boolean audioRecordingFailed = false;
    /**
     * Makes repeated onExitDone calls count once per resume cycle. tryResumeStreaming clears it
     * when the cycle completes.
     */
    private boolean exitDone = false;

    /**
     * Created by initializeMuxer according to the encoding type, then handed to the encoders, the
     * video config and the audio mixer as the place where encoded output goes.
     */
    private Muxer muxer;
    private EncodingConfig encodingConfig;
    private AudioConfig audioConfig;
    private CameraStreamingSetting cameraSetting;
    private MicrophoneStreamingSetting microphoneSetting;

    /**
     * Audio-only manager: no camera manager is created, and the encoding type stays at the
     * HW_AUDIO_CODEC default set by initialize.
     */
    public CameraStreamingManager(Context context) {
        initialize(context);
    }

    /**
     * @param encodingType SW_VIDEO_WITH_HW_AUDIO_CODEC and
     *                     SW_VIDEO_WITH_SW_AUDIO_CODEC are NOT accept in this ctor.
     */
    public CameraStreamingManager(Context context, EncodingType encodingType) {
        // Accepts only the audio-only types HW_AUDIO_CODEC and SW_AUDIO_CODEC. Any other type
        // throws IllegalStateException after initialize has already run.
        initialize(context);

        this.encodingType = encodingType;
        if (!isAudioOnlyEncoding()) {
            throw new IllegalStateException("Wrong Encoding Type. Ony SW_AUDIO_CODEC and SW_AUDIO_CODEC are accept in this ctor");
        }
    }

    /**
     * Video manager: both views are required, because the camera manager renders its preview into
     * them. The type defaults to hardware video with hardware audio.
     */
    public CameraStreamingManager(Context context, AspectFrameLayout previewLayout, GLSurfaceView previewOriginal) {
        initialize(context);

        if (previewLayout == null || previewOriginal == null) {
            throw new IllegalStateException("Error, Illegal AspectFrameLayout Or GLSurfaceView! Cannot be null!");
        }

        cameraManager = new CameraManager(context, previewLayout, previewOriginal, this);
        encodingType = EncodingType.HW_VIDEO_WITH_HW_AUDIO_CODEC;
    }

    public CameraStreamingManager(Context context, AspectFrameLayout previewLayout, GLSurfaceView previewOriginal, EncodingType encodingType) {
        // Runs the preview constructor, then replaces its default type with the given one; this
        // constructor performs no check on the type.
        this(context, previewLayout, previewOriginal);
        this.encodingType = encodingType;
    }

    /**
     * Builds encoder parameters in one of three shapes. Software video with texture encoding takes
     * the preview size, camera facing, codec flag, rotation, orientation and encoding size.
     * Software video without texture encoding takes the same preview data plus the literal 2 and
     * the orientation. Hardware video needs only the encoding size and orientation. It reads
     * cameraManager and cameraSetting, so it must run after prepare.
     */
    private CursorListAdapter.Params createVideoConfig() {
        boolean isCameraCodecSupported = isCameraCodecSupported();

        if (isSoftwareVideoEncoding()) {
            // software video encoding
            if (cameraSetting.isTextureEncodingEnabled()) {
                return new CursorListAdapter.Params(muxer,
                    cameraSetting.getCameraPreviewWidth(), cameraSetting.getCameraPreviewHeight(),
                    CameraConfig.getInstance().getCameraInfo().facing,
                    isCameraCodecSupported,
                    cameraManager.getPreviewRotation(), cameraManager.getEncodingOrientation(),
                    cameraManager.getEncodingSize().width, cameraManager.getEncodingSize().height);
            } else {
                return new CursorListAdapter.Params(muxer,
                    cameraSetting.getCameraPreviewWidth(), cameraSetting.getCameraPreviewHeight(),
                    CameraConfig.getInstance().getCameraInfo().facing,
                    isCameraCodecSupported,
                    cameraManager.getPreviewRotation(), 2,
                    cameraManager.getEncodingOrientation()
                );
            }
        } else {
            // hardware video encoding
            return new CursorListAdapter.Params(muxer,
                isCameraCodecSupported,
                cameraManager.getEncodingSize().width, cameraManager.getEncodingSize().height,
                cameraManager.getEncodingOrientation()
            );
        }
    }

    /**
     * Restarts the video encoder with parameters rebuilt from the current camera state, then lifts
     * the camera and muxer pause that pauseStreaming set. tryResumeStreaming calls it once a
     * camera exit and a new preview have both been seen.
     */
    private void refreshVideoConfig() {
        CursorListAdapter.Params videoConfig = createVideoConfig();

        if (videoEncoder != null) {
            videoEncoder.start(videoConfig);
        }
        if (cameraManager != null) {
            cameraManager.setEncodingPaused(false);
        }
        muxer.setPaused(false);
    }

    @Override
    public void onTextureFrameAvailable(int localTexture, SurfaceTexture cameraTexture, boolean isNeedProcess) {
        // Texture frames feed the hardware video path, so only that path marks the muxer as having
        // received video here; for software encoding, onPreviewFrame does the marking instead.
        if (videoEncoder != null) {
            if (!isSoftwareVideoEncoding()) {
                muxer.setVideoFrameReceived(true);
            }

            videoEncoder.encodeTexture(localTexture, cameraTexture, isNeedProcess);
        }
    }

    @Override
    public Camera.Size selectPreviewSize(List<Camera.Size> szList) {
        // The session listener picks the preview size; returning null lets the camera manager keep
        // its own choice.
        if (sessionListener != null) {
            return sessionListener.onPreviewSizeSelected(szList);
        }

        return null;
    }

    @Override
    public void onExitDone() {
        Log.i("CameraStreamingManager", "onExitDone");

        // Each exit counts once until tryResumeStreaming resets exitDone. The resume happens only
        // after this call and onCameraPreviewReady have both arrived.
        if (!exitDone) {
            exitDone = true;

            tryResumeStreaming();
        }
    }

    @Override
    public void onOpenCameraFailed(int errorCode) {
        if (stateListener != null) {
            // Forwards the camera's error code unchanged as the extra argument of
            // OPEN_CAMERA_FAIL.
            stateListener.onStateChanged(STATE.OPEN_CAMERA_FAIL, errorCode);
        }
    }

    @Override
    public void onVideoFrameAvailable(byte[] buffer, long timestamp) {
        // Unlike onPreviewFrame, this passes no Camera object and does not mark the muxer as
        // having received video.
        if (videoEncoder != null) {
            videoEncoder.encodeFrame(buffer, null, timestamp);
        }
    }

    @Override
    public void onPreviewFrame(byte[] buffer, Camera camera, long timestamp) {
        if (videoEncoder != null) {
            // Raw preview buffers feed the software video path, which is the counterpart of the
            // hardware marking in onTextureFrameAvailable.
            if (isSoftwareVideoEncoding()) {
                muxer.setVideoFrameReceived(true);
            }

            videoEncoder.encodeFrame(buffer, camera, timestamp);
        }
    }

    @Override
    public void onPreviewSizeDecided(Camera.Size size) {
        if (encodingConfig != null) {
            // A decided size is stored with level -1 together with its explicit width and height.
            // A null size clears the stored size and falls back to the ratio from the camera
            // setting.
            if (size != null) {
                encodingConfig.setPreviewSize(new StreamingProfile.PreviewSize(-1, size.width, size.height));
            } else {
                encodingConfig.setPrvSizeRatio(cameraSetting.getPrvSizeRatio());
                encodingConfig.setPreviewSize((StreamingProfile.PreviewSize) null);
            }
        } else {
            Log.e("CameraStreamingManager", "mEncodingConfig is null");
        }
    }

    public void updateEncodingType(EncodingType encodingType) {
        // A null type or the current type both throw IllegalArgumentException. The check runs
        // before any state changes.
        if (encodingType == null) {
            throw new IllegalArgumentException("Illegal encoding type:" + encodingType);
        }
        if (encodingType != this.encodingType) {
            this.encodingType = encodingType;

            // update encoders
            initializeMuxer();
            // Only the muxer and video encoder are rebuilt: the audio encoder and mixer keep the
            // objects they already had. The muxer is built first so that a later createVideoConfig
            // hands the new muxer to the encoder. Both steps read settings that prepare creates.
            initializeVideo();

            // update camera manager
            if (cameraManager != null) {
                boolean isSwEnc = isSoftwareVideoEncoding();
                // Tells the camera manager whether to deliver raw preview buffers (software path)
                // or textures (hardware path).
                cameraManager.setSoftwareVideoEncoding(isSwEnc);
            }
        } else {
            throw new IllegalArgumentException("Ignore the same Encoding Type:" + encodingType);
        }
    }

    /**
     * Setter for callback of GLThread
     */
    public final void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        // Without a camera manager the callback is dropped and only logged.
        if (cameraManager != null) {
            cameraManager.setSurfaceTextureCallback(callback);
        } else {
            Log.e("CameraStreamingManager", "mCameraManager is null");
        }
    }

    /**
     * Setter for callback of preview and encoding stream.
     */
    public final void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Error!!! callback cannot be null");
        }

        // Kept so that initializeVideo can attach it to encoders created later, and also applied
        // at once if an encoder already exists.
        previewCallback = callback;

        if (videoEncoder != null) {
            videoEncoder.setStreamingPreviewCallback(callback);
        }
    }

    private void initialize(Context context) {
        // Runs first in every constructor: it logs version info and checks the streaming
        // environment before any state is set.
        Log.i("CameraStreamingManager", CommonUtils.getVersionInfo());

        StreamingEnv.checkInitialized();

        // The manager keeps the application context, not the context passed in, and later hands it
        // to the mixer, the processing manager and StreamingEnv.
        this.context = context.getApplicationContext();

        // common
        cameraManager = null;
        // Default for the context-only constructors; the preview constructor overrides it with
        // hardware video and audio.
        encodingType = EncodingType.HW_AUDIO_CODEC;
    }

    /**
     * Drops the failed audio encoder. If the session listener says it handled the failure, it
     * returns true. Otherwise it builds a new encoder through initializeAudio and returns false,
     * so the SHUTDOWN that follows is still reported.
     */
    private boolean handleAudioRecordFailure() {
        audioEncoder = null;

        boolean handled = false;

        if (sessionListener != null && sessionListener.onRecordAudioFailedHandled(0)) {
            Log.i("CameraStreamingManager", "RecordAudioFailedHandled");
            handled = true;
        } else if (audioEncoder == null) {
            initializeAudio();
        }

        return handled;
    }

    /**
     * Returns true only when a session listener exists and claims the restart.
     */
    private boolean handleRestartStreaming() {
        boolean handled = false;

        if (sessionListener != null && sessionListener.onRestartStreamingHandled(0)) {
            handled = true;
            Log.i("CameraStreamingManager", "RestartStreamingHandled");
        }

        return handled;
    }

    /**
     * Runs on SHUTDOWN. A disconnection takes precedence over an audio failure, and the flag it
     * examines is cleared whether or not the listener handles it. A true result makes
     * onMuxerStatusUpdate return without reporting SHUTDOWN. Example: a TIMEOUT sets disconnected,
     * the later SHUTDOWN reaches here, and if the listener returns true from
     * onRestartStreamingHandled, SHUTDOWN is never forwarded.
     */
    private boolean tryRecoverConnection() {
        if (disconnected) {
            disconnected = false;
            if (!handleRestartStreaming()) {
                return false;
            }
        } else if (audioRecordingFailed) {
            audioRecordingFailed = false;
            if (!handleAudioRecordFailure()) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Reacts to buffer-level events (state 12, few items; state 13, many items) by letting the
     * state listener change the profile's quality. It then applies the change by adjusting the
     * bitrate in place, or by pausing video encoding and installing the profile.
     */
    private void adjustVideoQuality(int state) {
        if (disconnected) {
            Log.e("CameraStreamingManager", "had been disconnected!");
            return;
        }

        // Set before the listener is called, so notifyProfileChanged accepts a profile from inside
        // onStateHandled, and muxer states are held back during the adjustment.
        needUpdateProfile = true;
        mCurrentVideoQuality = streamingProfile.getCurrentVideoQuality();
        Log.i("CameraStreamingManager", "state=" + state + ",mCurrentVideoQuality=" + mCurrentVideoQuality);

        // If the listener declines, or there is none, the adjustment is abandoned and the flag
        // cleared. Both checks below use the listener's profile, which may be a new object
        // supplied through notifyProfileChanged.
        if (stateListener != null && stateListener.onStateHandled(state, null)) {
            if (streamingProfile.isStableQuality(streamingProfile.getCurrentVideoQuality())) {
                Log.i("CameraStreamingManager", "stable!!! return. quality:" + streamingProfile.getCurrentVideoQuality());
                needUpdateProfile = false;
                return;
            }

            boolean doChange = true;
            // Example: the snapshot was 10 and the listener left the profile at 10, so nothing is
            // applied. If it moved to 12, the change goes ahead unless 12 is locked.
            if (mCurrentVideoQuality == streamingProfile.getCurrentVideoQuality()) {
                doChange = false;
            } else if (state != 13 && streamingProfile.isQualityLocked(streamingProfile.getCurrentVideoQuality())) {
                doChange = false;
            }

            if (doChange) {
                // When the bitrate can be changed live, the profile is pushed and the encoder's
                // bitrate is set directly, with no pause.
                if (CommonUtils.isBitrateAdjustSupported()) {
                    encodingConfig.setStreamingProfile(streamingProfile);
                    Log.i("CameraStreamingManager", "mCurrentStreamingProfile.getVideoProfile().bitrate:" + streamingProfile.getVideoProfile().reqBitrate);
                    if (videoEncoder != null) {
                        videoEncoder.adjustBitrate(streamingProfile.getVideoProfile().reqBitrate);
                    }

                    // seamless adjust
                    needUpdateProfile = false;
                } else {
                    // if support update profile on the fly, it is unnecessary to stop streaming
                    pauseStreaming();
                    // Video encoding is now paused by pauseStreaming and needUpdateProfile stays
                    // true, so onMuxerStatusUpdate keeps withholding states until a later
                    // adjustment or a SHUTDOWN clears it.
                    encodingConfig.setStreamingProfile(streamingProfile);
                }

                Log.i("CameraStreamingManager", "adjusted: CurrentVideoQuality:" + streamingProfile.getCurrentVideoQuality());
            }
        } else {
            // Covers a missing listener and a listener returning false; no profile change is
            // applied.
            needUpdateProfile = false;
        }
    }

    private boolean isCameraCodecSupported() {
        // True only when the device configuration reports camera-codec support and the camera
        // setting enables it.
        if (CameraConfig.getInstance().isCameraCodecSupported() && cameraSetting.isCameraCodecEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isNativeLibraryReady() {
        // The core native library must be ready as well as the audio and video libraries that the
        // encoding type needs.
        if (SharedLibraryNameHelper.isCoreLibraryReady(true) && checkNativeLibraries()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Audio-only checks only the audio library, video-only checks only the video library, and
     * mixed types need both. Each check starts from true.
     */
    private boolean checkNativeLibraries() {
        boolean isReady = true;
        if (isAudioOnlyEncoding()) {
            isReady = SharedLibraryNameHelper.isAudioLibraryReady(isReady);
        } else if (isVideoOnlyEncoding()) {
            return SharedLibraryNameHelper.isVideoLibraryReady(isReady);
        } else {
            if (!SharedLibraryNameHelper.isAudioLibraryReady(isReady) || !SharedLibraryNameHelper.isVideoLibraryReady(isReady)) {
                return false;
            }
        }

        return isReady;
    }

    private boolean isMuxerIdle() {
        // CONNECTING, PREPARING and READY count as busy; STREAMING, SHUTDOWN and the error states
        // count as idle. So a camera switch is refused while a connection is being set up but
        // allowed during streaming.
        if (encodingConfig.getMuxerState() == EncodingConfig.MuxerState.CONNECTING
            || encodingConfig.getMuxerState() == EncodingConfig.MuxerState.PREPARING
            || encodingConfig.getMuxerState() == EncodingConfig.MuxerState.READY) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isSoftwareVideoEncoding() {
        // SW_VIDEO_CODEC counts as both software video and video-only. Every other type, including
        // the audio-only ones, selects the hardware video branches.
        if (encodingType == EncodingType.SW_VIDEO_WITH_HW_AUDIO_CODEC
            || encodingType == EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC
            || encodingType == EncodingType.SW_VIDEO_CODEC) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isSoftwareAudioEncoding() {
        // Any type not listed here, including the video-only ones, gets a hardware audio encoder
        // in initializeAudio.
        if (encodingType == EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC
            || encodingType == EncodingType.SW_AUDIO_CODEC) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isAudioOnlyEncoding() {
        // Audio-only types skip camera setup, the video pipeline and video-library checks
        // throughout this class.
        if (encodingType == EncodingType.HW_AUDIO_CODEC
            || encodingType == EncodingType.SW_AUDIO_CODEC) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isVideoOnlyEncoding() {
        // Video-only types get a VideoOnlyMuxer, no audio encoder, and onEncoderReady starts no
        // audio pipeline.
        if (encodingType == EncodingType.SW_VIDEO_CODEC
            || encodingType == EncodingType.HW_VIDEO_CODEC) {
            return true;
        } else {
            return false;
        }
    }

    private void initializeVideo() {
        // If the software video library is not ready, this returns quietly and leaves videoEncoder
        // as it was, so it may remain null.
        if (isSoftwareVideoEncoding() && !SharedLibraryNameHelper.isVideoLibraryReady(true)) {
            return;
        }
        if (isAudioOnlyEncoding()) {
            Log.w("CameraStreamingManager", "no need initializeVideo");
            return;
        }

        // Texture encoding picks the texture-fed software encoder, and otherwise the buffer-fed
        // fallback, matching the two software shapes in createVideoConfig.
        if (isSoftwareVideoEncoding()) {
            if (cameraSetting.isTextureEncodingEnabled()) {
                videoEncoder = new SoftVideoEncoder();
            } else {
                videoEncoder = new SoftVideoEncoderFallback();
            }
        } else {
            videoEncoder = new HwVideoEncoder();
        }

        // Copies the new encoder's encoding state into recordingEnabled. This matters when
        // updateEncodingType swaps encoders while a stream is running.
        recordingEnabled = videoEncoder.isEncoding();
        videoEncoder.setEncoderCallback(this);
        // Hooks up the callback and filter already stored on this manager, so an encoder rebuilt
        // by updateEncodingType keeps them.
        videoEncoder.setStreamingPreviewCallback(previewCallback);
        videoEncoder.setVideoFilterType(cameraSetting.getVideoFilterType());

        // Publishes the profile's video settings to the shared VideoConfigManager singleton, where
        // other components read them instead of this instance.
        VideoConfigManager.getInstance().setVideoConfig(streamingProfile.getVideoConfig());
    }

    /**
     * Picks the muxer class and its audio and video flags from the encoding type: audio-only,
     * video-only, or both for the mixed types.
     */
    private void initializeMuxer() {
        if (isAudioOnlyEncoding()) {
            muxer = new AudioOnlyMuxer();
            muxer.getMuxerParams().audioEnabled = true;
            muxer.getMuxerParams().videoEnabled = false;
        } else if (isVideoOnlyEncoding()) {
            muxer = new VideoOnlyMuxer();
            muxer.getMuxerParams().audioEnabled = false;
            muxer.getMuxerParams().videoEnabled = true;
        } else {
            muxer = new AvMuxer();
            // audio and video enable
            muxer.getMuxerParams().audioEnabled = true;
            muxer.getMuxerParams().videoEnabled = true;
        }

        // The stream start time is taken when the muxer is created, not when startEncoding runs.
        muxer.getMuxerParams().startTimeMillis = System.currentTimeMillis();

        // A status callback given before this muxer existed is applied now, including after
        // updateEncodingType replaces the muxer.
        if (statusCallback != null) {
            muxer.setStreamStatusCallback(statusCallback);
        }
    }

    private void initializeAudio() {
        // If the software audio library is not ready, audioEncoder stays null. resume calls this
        // again whenever it finds the encoder null.
        if (isSoftwareAudioEncoding() && !SharedLibraryNameHelper.isAudioLibraryReady(true)) {
            return;
        }
        if (isVideoOnlyEncoding()) {
            Log.w("CameraStreamingManager", "no need initializeAudio");
            return;
        }
        if (isSoftwareAudioEncoding()) {
            audioEncoder = new SoftAudioEncoder();
        } else {
            audioEncoder = new HwAudioEncoder();
        }
    }

    /**
     * Starts the muxer with the prepared encoding config and, if that succeeds, marks recording
     * on. Audio-only starts the audio pipeline at once. Other types start the video pipeline, and
     * their audio starts later from onEncoderReady.
     */
    private boolean startEncoding() {
        boolean isOK = muxer.start(encodingConfig);
        Log.i("CameraStreamingManager", "isOK:" + isOK);
        if (isOK) {
            recordingEnabled = true;

            if (isAudioOnlyEncoding()) {
                startAudioPipeline();
            } else {
                startVideoPipeline();
            }

            return true;
        }

        return false;
    }

    /**
     * Stops the mixer, then the video side. The muxer's pause flag is cleared so that a pause left
     * by pauseStreaming does not carry into the next start. The audio encoder itself stops later,
     * in onAudioRecordingStopped.
     */
    private void stopEncoding() {
        stopAudioPipeline();
        stopVideoPipeline();

        if (muxer != null) {
            muxer.setPaused(false);
        }
    }

    /**
     * Fills defaults the profile and camera setting may lack: orientation comes from the current
     * screen orientation, and preview size level from SizeConstants. It then builds the
     * AudioConfig and an EncodingConfig that reports muxer states to this manager. It must run
     * before cameraManager.resume and startEncoding, which use encodingConfig.
     */
    private void prepareEncodingConfig() {
        // update encoding orientation if not set
        if (streamingProfile.getEncodingOrientation() == null) {
            StreamingProfile.ENCODING_ORIENTATION orientation;
            if (CommonUtils.isLandscape(context)) {
                orientation = StreamingProfile.ENCODING_ORIENTATION.LAND;
            } else {
                orientation = StreamingProfile.ENCODING_ORIENTATION.PORT;
            }
            streamingProfile.setEncodingOrientation(orientation);
        }
        // update camera preview size level if not set
        if (cameraSetting.getPrvSizeLevel() == null) {
            cameraSetting.setCameraPrvSizeLevel(SizeConstants.DEFAULT_PRV_SIZE_LEVEL);
        }

        audioConfig = AudioConfig.fromAudioProfile(streamingProfile.getAudioProfile());
        encodingConfig = new EncodingConfig(context, this);
        encodingConfig.setPrvSizeRatio(cameraSetting.getPrvSizeRatio());
        encodingConfig.setStreamingProfile(streamingProfile);
        encodingConfig.setAudioConfig(audioConfig);
    }

    /**
     * Used when prepare gets no microphone setting; the only explicit choice is Bluetooth SCO off.
     */
    private MicrophoneStreamingSetting createDefaultMicrophoneSetting() {
        MicrophoneStreamingSetting microphoneStreamingSetting = new MicrophoneStreamingSetting();
        microphoneStreamingSetting.setBluetoothSCOEnabled(false);

        return microphoneStreamingSetting;
    }

    /**
     * Fixed fallback profile used when prepare gets a null profile; its literal levels and buffer
     * parameters are passed as given.
     */
    private StreamingProfile createDefaultProfile() {
        StreamingProfile profile = new StreamingProfile();
        profile.setEncodingSizeLevel(1)
            .setAudioQuality(20)
            .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20000L))
            .setVideoQuality(10);

        return profile;
    }

    /**
     * Fallback camera setting with continuous focus and requested camera id 0, which the
     * no-argument switchCamera toggles to the front facing.
     */
    private CameraStreamingSetting createDefaultCameraSetting() {
        CameraStreamingSetting cameraStreamingSetting = new CameraStreamingSetting();
        cameraStreamingSetting.setContinuousFocusModeEnabled(true)
            .setCameraId(0)
            .setCameraPrvSizeRatio(SizeConstants.DEFAULT_PRV_SIZE_RATIO)
            .setCameraPrvSizeLevel(SizeConstants.DEFAULT_PRV_SIZE_LEVEL);

        return cameraStreamingSetting;
    }

    private void tryResumeStreaming() {
        // Synchronized because onExitDone and onCameraPreviewReady can both call this, possibly
        // from different threads. Trace: count 0, onExitDone raises it to 1 and returns; then
        // onCameraPreviewReady while recording finds the preview ready, refreshes the video config
        // and resets both the count and exitDone. If the preview is not ready yet, the count stays
        // at 1 and the next call retries.
        synchronized (this) {
            Log.i("CameraStreamingManager", "tryResumeStreaming mResumeStreamingCount: " + resumeStreamingCount);

            if (resumeStreamingCount < 1) {
                ++resumeStreamingCount;
                return;
            }

            if (recordingEnabled) {
                if (cameraManager.isPreviewReady()) {
                    refreshVideoConfig();
                    resumeStreamingCount = 0;
                    exitDone = false;
                }
            } else { // encode not start
                // With no active recording there is nothing to restart, so the cycle is simply
                // reset.
                resumeStreamingCount = 0;
                exitDone = false;
            }
        }
    }

    /**
     * Starts audio capture in the mixer, then the encoder that writes into the current muxer. A
     * null encoder, such as one whose library was not ready, leaves the mixer running without
     * encoding.
     */
    private void startAudioPipeline() {
        if (audioMixer != null) {
            audioMixer.start(context);
        }

        if (audioEncoder != null) {
            audioEncoder.start(muxer);
        }
    }

    /**
     * Parameters are built before anything starts. The processing manager gets the muxer's video
     * size before starting. Camera capture is switched on last, so frames only flow once the
     * encoder is running.
     */
    private void startVideoPipeline() {
        if (isAudioOnlyEncoding()) {
            return;
        }

        CursorListAdapter.Params videoConfig = createVideoConfig();

        if (processingManager != null) {
            // The processing output size comes from the muxer's encoding config, not from the
            // camera, so processed frames match the encoded size.
            int w = muxer.getEncodingConfig().getVideoSize().getWidth(), h = muxer.getEncodingConfig().getVideoSize().getHeight();
            processingManager.setEncodingSize(w, h);

            processingManager.start();
        }
        if (videoEncoder != null) {
            videoEncoder.start(videoConfig);
        }

        // start camera capture for video
        cameraManager.setVideoCaptureEnabled(true);
    }

    /**
     * Stops only the mixer; the audio encoder stops when the mixer reports
     * onAudioRecordingStopped.
     */
    private void stopAudioPipeline() {
        if (audioMixer != null) {
            audioMixer.stop(context);
        }
    }

    private void stopVideoPipeline() {
        if (isAudioOnlyEncoding()) {
            return;
        }

        // Capture is turned off first, the reverse of startVideoPipeline, so no new frames reach
        // processing or an encoder that is already stopped.
        cameraManager.setVideoCaptureEnabled(false);

        if (processingManager != null) {
            processingManager.stop();
        }
        if (videoEncoder != null) {
            videoEncoder.stop();
        }
    }

    /**
     * Pauses camera encoding and the muxer and stops the video encoder, but leaves
     * recordingEnabled set. refreshVideoConfig later restarts the encoder and lifts both pauses.
     */
    private void pauseStreaming() {
        Log.i("CameraStreamingManager", "pauseStreaming thread:" + Thread.currentThread().getId());

        if (cameraManager != null) {
            cameraManager.setEncodingPaused(true);
        }
        if (muxer != null) {
            muxer.setPaused(true);
        }
        if (videoEncoder != null) {
            videoEncoder.stop();
        }
    }

    @Override
    public void onCameraStateChanged(StreamingState state, Object extra) {
        // Camera states other than the three below reach the listener as -1, the value of
        // STATE.UNKNOWN.
        int mappedState = -1;

        switch (state) {
            case CAMERA_SWITCHED:
                mappedState = STATE.CAMERA_SWITCHED;
                break;
            case TORCH_INFO:
                mappedState = STATE.TORCH_INFO;
                break;
            case NO_SUPPORTED_PREVIEW_SIZE:
                mappedState = STATE.NO_SUPPORTED_PREVIEW_SIZE;
                break;

            default:
                break;
        }

        if (stateListener != null) {
            stateListener.onStateChanged(mappedState, extra);
        }
    }

    @Override
    public void onMuxerStatusUpdate(final EncodingConfig.MuxerState muxerState, Object extra) {
        // Stays -1 for muxer states not handled below, and that value is what gets forwarded.
        int mappedState = -1;

        Log.i("CameraStreamingManager", "muxerStatusUpdate muxerState:" + muxerState + ",isNeedUpdateProfile:" + needUpdateProfile);

        // READY is never forwarded. Few-items and many-items events go to adjustVideoQuality and
        // return. DISCONNECTED, UNAUTHORIZED_URL, AUDIO_RECORDING_EXCEPTION and TIMEOUT stop the
        // stream before reporting. The disconnect and audio-failure flags set here are consumed at
        // the next SHUTDOWN.
        switch (muxerState) {
            case PREPARING:
                disconnected = false;
                mappedState = STATE.PREPARING;
                break;
            case READY:
                return;
            case CONNECTING:
                mappedState = STATE.CONNECTING;
                break;
            case STREAMING:
                mappedState = STATE.STREAMING;
                break;
            case SHUTDOWN:
                mappedState = STATE.SHUTDOWN;

                try {
                    // A NullPointerException raised while clearing the profile's quality rank is
                    // logged, and SHUTDOWN handling continues.
                    streamingProfile.getVideoQualityRank().clear();
                } catch (NullPointerException e) {
                    Log.w("CameraStreamingManager", "Fail:" + e.getMessage());
                }

                // Any adjustment in progress is abandoned, so SHUTDOWN is not held back by the
                // needUpdateProfile gate below.
                needUpdateProfile = false;
                if (tryRecoverConnection()) {
                    return;
                }
                break;
            case IOERROR:
                mappedState = STATE.IOERROR;
                disconnected = true;
                break;
            case DISCONNECTED:
                disconnected = true;
                stopStreaming();
                mappedState = STATE.DISCONNECTED;
                break;
            case INVALID_FORMAT:
                mappedState = STATE.INVALID_STREAMING_URL;
                break;
            case UNAUTHORIZED_URL:
                disconnected = true;
                stopStreaming();
                mappedState = STATE.UNAUTHORIZED_STREAMING_URL;
                break;
            case AUDIO_RECORDING_EXCEPTION:
                stopStreaming();
                mappedState = STATE.AUDIO_RECORDING_FAIL;
                audioRecordingFailed = true;
                break;
            case FRAME_QUEUE_FULL:
                mappedState = STATE.SENDING_BUFFER_FULL;
                try {
                    // A full queue clears the rank and is treated as a many-items event, and the
                    // full state is then not reported. If clearing throws a NullPointerException,
                    // the code falls through and SENDING_BUFFER_FULL is reported instead.
                    streamingProfile.getVideoQualityRank().clear();
                    Log.i("CameraStreamingManager", "signal many items after rank clear!");
                    adjustVideoQuality(STATE.SENDING_BUFFER_HAS_MANY_ITEMS);
                    return;
                } catch (NullPointerException e) {
                    Log.w("CameraStreamingManager", "Fail:" + e.getMessage());
                }
                break;
            case FRAME_QUEUE_HAS_FEW_ELEMENTS:
                adjustVideoQuality(STATE.SENDING_BUFFER_HAS_FEW_ITEMS);
                return;
            case FRAME_QUEUE_EMPTY:
                mappedState = STATE.SENDING_BUFFER_EMPTY;
                break;
            case FRAME_QUEUE_HAS_MANY_ELEMENTS:
                adjustVideoQuality(STATE.SENDING_BUFFER_HAS_MANY_ITEMS);
                return;
            case TIMEOUT:
                stopStreaming();
                mappedState = STATE.CONNECTION_TIMEOUT;

                disconnected = true;
                break;
            default:
                break;
        }

        // States are withheld while an adjustment is in progress; for example, a STREAMING event
        // that arrives while a non-seamless adjustment is pending is dropped.
        if (stateListener != null && !needUpdateProfile) {
            stateListener.onStateChanged(mappedState, extra);
        }
    }

    public final void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting setting) {
        // Without a processing manager, as in audio-only mode, the setting is ignored.
        if (processingManager != null) {
            processingManager.updateFaceBeautySetting(setting);
        }
    }

    public final void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE filterType) {
        // A null filter is ignored. The filter is stored in the camera setting so that encoders
        // created later by initializeVideo pick it up, and it is pushed to the live processing
        // manager and encoder.
        if (filterType != null) {
            if (cameraSetting != null) {
                cameraSetting.setVideoFilter(filterType);
            }

            if (processingManager != null) {
                processingManager.setVideoFilterType(filterType);
            }

            if (videoEncoder != null) {
                videoEncoder.setVideoFilterType(filterType);
            }
        }
    }

    /**
     * Setter for callback of encoding stream.
     */
    public final void setStreamStatusCallback(StreamStatusCallback callback) {
        // A callback given before the muxer exists is stored and applied when initializeMuxer
        // runs. Once a muxer exists, the callback also goes straight to it.
        if (callback != null) {
            statusCallback = callback;
            if (muxer != null) {
                muxer.setStreamStatusCallback(callback);
            }
        } else {
            throw new IllegalArgumentException("StreamStatusCallback is null");
        }
    }

    /**
     * Setter for callback of session event.
     */
    public final void setStreamingSessionListener(StreamingSessionListener listener) {
        // The listener is required; a null listener throws instead of clearing the current one.
        if (listener == null) {
            throw new IllegalArgumentException("Error!!! listener cannot be null");
        }

        sessionListener = listener;
    }

    /**
     * Setter for callback of streaming state.
     */
    public final void setStreamingStateListener(StreamingStateListener listener) {
        // The listener is required; adjustVideoQuality relies on its onStateHandled result to
        // decide whether quality changes at all.
        if (listener == null) {
            throw new IllegalArgumentException("Error!!! listener cannot be null");
        }

        stateListener = listener;
    }

    public void setNativeLoggingEnabled(boolean enabled) {
        // Writes to the shared CoreConfig singleton, not to this manager.
        CoreConfig.getInstance().setNativeLoggingEnabled(enabled);
    }

    /**
     * @param cameraSetting   camera streaming settings
     * @param microphoneSetting   microphone streaming settings
     * @param streamingProfile stream profile
     * @return return true if the camera manager prepared successfully, otherwise false
     */
    public boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
                           StreamingProfile streamingProfile) {
        // Forwards with no watermark setting.
        return prepare(cameraSetting, microphoneSetting, null, streamingProfile);
    }

    /**
     * @param cameraSetting   camera streaming settings
     * @param microphoneSetting   microphone streaming settings
     * @param streamingProfile stream profile
     * @return return true if the camera manager prepared successfully, otherwise false
     */
    public boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
                           WatermarkSetting watermarkSetting, StreamingProfile streamingProfile) {
        // Works only when not already prepared, and substitutes a default for each null setting.
        // Order matters: the encoding config and muxer come first; the processing manager is made
        // before camera preparation because the camera needs its texture processor; the video
        // encoder is made after the camera, and the mixer after the muxer it writes to. Returns
        // false when already prepared, until pause clears the flag.
        StreamingEnv.checkInitialized();

        if (!initialized) {
            if (cameraSetting != null) {
                this.cameraSetting = cameraSetting;
            } else {
                this.cameraSetting = createDefaultCameraSetting();
            }

            if (streamingProfile != null) {
                this.streamingProfile = streamingProfile;
            } else {
                this.streamingProfile = createDefaultProfile();
            }

            if (microphoneSetting != null) {
                this.microphoneSetting = microphoneSetting;
            } else {
                this.microphoneSetting = createDefaultMicrophoneSetting();
            }

            prepareEncodingConfig();

            initializeMuxer();

            // Audio-only managers have no camera manager, so they get no processing manager or
            // video encoder.
            if (cameraManager != null) {
                processingManager = new ProcessingManager(context, this.cameraSetting, isSoftwareVideoEncoding(), this);
                cameraManager.prepare(this.cameraSetting, watermarkSetting, isSoftwareVideoEncoding(), processingManager.getTextureProcessor());
                cameraManager.setProcessingManager(processingManager);

                initializeVideo();
            }

            // The mixer is bound to the muxer current at prepare time; a later updateEncodingType
            // makes a new muxer without rebuilding the mixer.
            audioMixer = new AudioMixer(muxer, this.microphoneSetting, this);
            initializeAudio();

            initialized = true;

            return true;
        }

        return false;
    }

    /**
     * @param cameraSetting   camera streaming settings
     * @param streamingProfile stream profile
     * @return return true if the camera manager prepared successfully, otherwise false
     */
    public boolean prepare(CameraStreamingSetting cameraSetting, StreamingProfile streamingProfile) {
        Log.i("CameraStreamingManager", "prepare");

        // Forwards with default microphone setting and no watermark.
        return prepare(cameraSetting, null, streamingProfile);
    }

    /**
     * @param streamingProfile stream profile
     * @return return true if the camera manager prepared successfully, otherwise false
     */
    public boolean prepare(StreamingProfile streamingProfile) {
        // Uses the default camera setting along with the given profile.
        return prepare(null, streamingProfile);
    }

    public boolean resume() {
        Log.i("CameraStreamingManager", "resume");

        // Resumes the streaming environment before anything else. The numeric code passed to
        // reportEvent is passed through unchanged.
        StreamingEnv.resume(context);

        QosManager.getInstance().reportEvent(3);

        // Retries audio encoder creation, which can be left null by a missing software audio
        // library or by a recording failure that was not recovered.
        if (audioEncoder == null) {
            Log.i("CameraStreamingManager", "try to initializeAudio again");
            initializeAudio();
        }

        // Audio-only has no camera, so READY is reported at once. For video, the result is the
        // camera's resume result, and READY comes later from onCameraPreviewReady. It needs
        // encodingConfig, so prepare must come first.
        if (isAudioOnlyEncoding()) {
            if (stateListener != null) {
                stateListener.onStateChanged(STATE.READY, null);
            }

            return true;
        } else {
            return cameraManager.resume(encodingConfig);
        }
    }

    public void pause() {
        Log.d("CameraStreamingManager", "pause +");

        QosManager.getInstance().reportEvent(2);

        // Cleared before stopStreaming runs, because a false initialized flag lets stopStreaming
        // proceed even while a camera switch is in progress.
        initialized = false;

        stopStreaming();
        // Forced false even when stopStreaming returned false, for example because native
        // libraries were not ready, so a later startStreaming is not blocked.
        recordingEnabled = false;

        if (cameraManager != null) {
            cameraManager.pause();
        }

        StreamingEnv.pause(context);

        Log.d("CameraStreamingManager", "pause -");
    }

    /**
     * Releases the camera and processing managers and drops the context reference; the mixer and
     * encoders are left to pause and stopStreaming.
     */
    public void destroy() {
        Log.d("CameraStreamingManager", "destroy");

        if (cameraManager != null) {
            cameraManager.destroy();
        }
        if (processingManager != null) {
            processingManager.destroy();
        }

        context = null;
    }

    /**
     * Same as {@link CameraStreamingManager#prepare(CameraStreamingSetting, StreamingProfile)}.
     */
    public boolean onPrepare(CameraStreamingSetting cameraSetting, StreamingProfile streamingProfile) {
        return prepare(cameraSetting, streamingProfile);
    }

    /**
     * Same as {@link CameraStreamingManager#prepare(StreamingProfile)}.
     */
    public boolean onPrepare(StreamingProfile streamingProfile) {
        return prepare(null, streamingProfile);
    }

    /**
     * Same as {@link CameraStreamingManager#destroy()}.
     */
    public void onDestroy() {
        destroy();
    }

    /**
     * Same as {@link CameraStreamingManager#pause()}.
     */
    public void onPause() {
        pause();
    }

    /**
     * Same as {@link CameraStreamingManager#resume()}.
     */
    public boolean onResume() {
        return resume();
    }

    /**
     * Passes view coordinates to the camera manager, which handles the tap; nothing happens
     * without a camera.
     */
    public void doSingleTapUp(int x, int y) {
        if (cameraManager != null) {
            Log.i("CameraStreamingManager", "onSingleTapUp x:" + x + ",y:" + y);
            cameraManager.onSingleTapUp(x, y);
        }
    }

    /**
     * Hands the focus indicator view to the camera manager; nothing happens without a camera.
     */
    public void setFocusAreaIndicator(ViewGroup rootView, View indicatorView) {
        if (cameraManager != null) {
            cameraManager.setFocusAreaIndicator(rootView, indicatorView);
        }
    }

    /**
     * Starts only when the native libraries are ready, recording is off, the encoding config is
     * prepared and either no camera exists or its preview is ready. The two locals are only
     * logged.
     */
    public boolean startStreaming() {
        if (!isNativeLibraryReady()) {
            return false;
        }

        boolean isPreviewReady = false;
        boolean isOnlyAudioStreaming = true;

        if (cameraManager != null) {
            isPreviewReady = cameraManager.isPreviewReady();

            isOnlyAudioStreaming = false;
        }

        Log.i("CameraStreamingManager", "startStreaming mRecordingEnabled=" + recordingEnabled + ",mIsPreviewReady=" + isPreviewReady + ",mIsOnlyAudioStreaming=" + isOnlyAudioStreaming);

        // Repeated start calls while recording return false without restarting anything.
        if (!recordingEnabled && encodingConfig.isPrepared() && (cameraManager == null || cameraManager.isPreviewReady())) {
            QosManager.getInstance().reportEvent(5);

            return startEncoding();
        } else {
            return false;
        }
    }

    /**
     * Stops only while recording, and only if the stream is audio-only, no camera switch is in
     * progress, or the manager is no longer initialized. Example: hardware video, switch in
     * progress, still prepared, so it returns false. Through pause, initialized is already false
     * and the stop goes ahead.
     */
    public boolean stopStreaming() {
        if (!isNativeLibraryReady()) {
            return false;
        }

        boolean isCamSwitching = false;

        if (cameraManager != null) {
            isCamSwitching = cameraManager.isCameraSwitching();
        }

        Log.i("CameraStreamingManager", "stopStreaming mRecordingEnabled:" + recordingEnabled +
            ",isCamSwitching=" + isCamSwitching +
            ",mIsInitialized:" + initialized);

        if (recordingEnabled && (isAudioOnlyEncoding() || !isCamSwitching || !initialized)) {
            QosManager.getInstance().reportEvent(8);

            stopEncoding();

            recordingEnabled = false;

            return true;
        } else {
            return false;
        }
    }

    /**
     * Switches between the front and the back camera.
     *
     * @return true if invoke succeed.
     */
    public boolean switchCamera() {
        // Toggles by requested camera id: 0 switches to the front facing and 1 to the back; any
        // other id returns false without switching.
        CameraStreamingSetting.CAMERA_FACING_ID facingId;
        if (cameraSetting.getReqCameraId() == 0) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else if (cameraSetting.getReqCameraId() == 1) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        } else {
            return false;
        }

        return switchCamera(facingId);
    }

    /**
     * Replaces the current camera with the one of the given facing.
     *
     * @return true if invoke succeed.
     */
    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        // Refused with no camera manager or while the muxer is busy connecting. While recording,
        // camera encoding is paused first; it resumes through tryResumeStreaming after onExitDone
        // and onCameraPreviewReady. The processing manager hears about the switch only when it
        // succeeds.
        if (cameraManager == null) {
            Log.i("CameraStreamingManager", "Pure Audio Streaming, can't switch camera!");
            return false;
        }

        if (!isMuxerIdle()) {
            Log.i("CameraStreamingManager", "muxer state:" + encodingConfig.getMuxerState());
            return false;
        }

        Log.i("CameraStreamingManager", "switchCamera mRecordingEnabled:" + recordingEnabled);

        if (recordingEnabled) {
            cameraManager.setEncodingPaused(true);
        }
        if (cameraManager.switchCamera(encodingConfig, facingId)) {
            if (processingManager != null) {
                processingManager.onCameraSwitched();
            }

            return true;
        }

        return false;
    }

    /**
     * <p>
     * Turns on the flash
     */
    public boolean turnLightOn() {
        // Throws instead of returning false when there is no camera manager.
        if (cameraManager == null) {
            throw new IllegalStateException("Pure Audio Streaming can't support torch");
        }

        return cameraManager.turnLightOn();
    }

    /**
     * <p>
     * Turns off the flash
     */
    public boolean turnLightOff() {
        // Throws instead of returning false when there is no camera manager.
        if (cameraManager == null) {
            throw new IllegalStateException("Pure Audio Streaming can't support torch");
        }

        return cameraManager.turnLightOff();
    }

    /**
     * <p>
     * Notify streaming manager the configuration change of the current streaming profile.
     * NOTICE: the profile should be set in valid period.
     * </p>
     */
    public void notifyProfileChanged(StreamingProfile streamingProfile) {
        // Accepted only while needUpdateProfile is true, which in this class means from inside
        // onStateHandled during adjustVideoQuality. It only swaps the reference;
        // adjustVideoQuality then pushes the profile into the encoding config.
        if (!needUpdateProfile) {
            Log.e("CameraStreamingManager", "Illegal operation!");
            return;
        }

        this.streamingProfile = streamingProfile;
    }

    /**
     * <p>
     * update configuration for the current streaming profile.
     * </p>
     */
    public void setStreamingProfile(StreamingProfile streamingProfile) {
        // A null profile throws. The profile goes into encodingConfig at once, so this needs
        // prepare to have built encodingConfig.
        if (streamingProfile == null) {
            throw new IllegalArgumentException("Illegal profile:" + streamingProfile);
        }

        this.streamingProfile = streamingProfile;
        encodingConfig.setStreamingProfile(this.streamingProfile);
    }

    /**
     * Forwards the orientation change to the camera manager and the processing manager, whichever
     * exist.
     */
    public void notifyActivityOrientationChanged() {
        if (cameraManager != null) {
            cameraManager.notifyActivityOrientationChanged();
        }
        if (processingManager != null) {
            processingManager.notifyActivityOrientationChanged();
        }
    }

    /**
     * False when there is no camera manager.
     */
    public boolean isZoomSupported() {
        if (cameraManager != null) {
            if (cameraManager.isZoomSupported()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns 0 for both max zoom and current zoom when there is no camera manager.
     */
    public int getMaxZoom() {
        if (cameraManager != null) {
            return cameraManager.getMaxZoom();
        } else {
            return 0;
        }
    }

    public int getZoom() {
        if (cameraManager != null) {
            return cameraManager.getZoom();
        } else {
            return 0;
        }
    }

    public void setZoomValue(int value) {
        if (cameraManager != null) {
            cameraManager.setZoomValue(value);
        }
    }

    /**
     * Muting goes through the mixer, which calls back onMuteChanged, and that in turn switches
     * video encode readiness.
     */
    public void mute(boolean mute) {
        if (audioMixer != null) {
            audioMixer.mute(mute);
        }
    }

    public void captureFrame(int width, int height, FrameCapturedCallback listener) {
        // A null callback throws. Without a camera manager or a ready preview, the callback gets
        // null at once, on the calling thread.
        if (listener == null) {
            throw new IllegalArgumentException("callback is null");
        }

        if (cameraManager == null || !cameraManager.isPreviewReady()) {
            String reason;

            if (cameraManager == null) {
                reason = "camera manager is null";
            } else {
                reason = "camera is not ready";
            }

            Log.e("CameraStreamingManager", "ERROR. capture failed since:" + reason);

            listener.onFrameCaptured(null);
            return;
        }

        // Passes the encoding path along, so the camera manager captures from the source that this
        // encoding type uses.
        cameraManager.captureFrame(isSoftwareVideoEncoding(), width, height, listener);
    }

    /**
     * Lets the camera manager request a video pause; the matching restart comes from
     * tryResumeStreaming.
     */
    @Override
    public void doPauseStreaming() {
        pauseStreaming();

        Log.i("CameraStreamingManager", "doPauseStreaming");
    }

    @Override
    public void onCameraPreviewReady() {
        // Before recording, a ready preview is reported as READY with the requested camera id as
        // the extra. During recording it counts as one of the two signals that tryResumeStreaming
        // needs.
        if (!recordingEnabled) {
            if (stateListener != null) {
                stateListener.onStateChanged(STATE.READY, cameraSetting.getReqCameraId());
            }

            return;
        } else {
            Log.i("CameraStreamingManager", "tryResumeStreaming");
        }

        tryResumeStreaming();
    }

    @Override
    public void onEncoderReady() {
        // For video-only streams, camera and processing are marked ready to encode and no audio
        // starts. For the other types reaching here, the audio pipeline starts now, after the
        // video encoder.
        if (isVideoOnlyEncoding()) {
            Log.i("CameraStreamingManager", "pure video streaming");

            if (cameraManager != null) {
                cameraManager.setReadyToEncode(true);
            }
            if (processingManager != null) {
                processingManager.setReadyToEncode(true);
            }

            return;
        } else {
            startAudioPipeline();
        }
    }

    @Override
    public void onAudioFrameAvailable(ByteBuffer audioBuffer, int dataLen, long timestamp, boolean isNeedSonic) {
        // Mixer output goes straight to the encoder; frames are dropped while the encoder is null.
        if (audioEncoder != null) {
            audioEncoder.encode(audioBuffer, dataLen, timestamp, isNeedSonic);
        }
    }

    @Override
    public void onMuteChanged(boolean isMute) {
        // Muting also switches off encode readiness in the camera and processing managers, so
        // video encoding follows the mute state too.
        if (cameraManager != null) {
            cameraManager.setReadyToEncode(!isMute);
        }
        if (processingManager != null) {
            processingManager.setReadyToEncode(!isMute);
        }
    }

    @Override
    public void onNoNV21PreviewFormat() {
        Log.e("CameraStreamingManager", "noNV21PrvFormat");

        // Streaming is stopped only when a state listener exists to receive
        // NO_NV21_PREVIEW_FORMAT.
        if (stateListener != null) {
            stopStreaming();
            stateListener.onStateChanged(STATE.NO_NV21_PREVIEW_FORMAT, null);
        }
    }

    @Override
    public void onAudioRecordingStopped() {
        // Runs after the mixer stops, which stopAudioPipeline triggers, so the encoder is stopped
        // after capture.
        if (audioEncoder != null) {
            audioEncoder.stop();
        }
    }

    /**
     * Seven combinations of software or hardware video with software or hardware audio, plus
     * single-track types; the is* predicates above sort each value into those groups.
     */
    @Deprecated
    public enum EncodingType {
        HW_VIDEO_WITH_HW_AUDIO_CODEC,
        SW_VIDEO_WITH_HW_AUDIO_CODEC,
        SW_VIDEO_WITH_SW_AUDIO_CODEC,
        SW_AUDIO_CODEC,
        HW_AUDIO_CODEC,
        SW_VIDEO_CODEC,
        HW_VIDEO_CODEC,
    }

    /**
     * The class for constant value of  state callback.
     *
     * @see StreamingStateListener
     */
    @Deprecated
    public static final class STATE {

        /**
         * <p/>
         * Value 0, the streaming is being prepared.
         */
        public static final int PREPARING = 0;

        /**
         * <p/>
         * Value 1, ready to stream.
         */
        public static final int READY = 1;

        /**
         * <p/>
         * Value 2, state for connecting to server.
         */
        public static final int CONNECTING = 2;

        /**
         * <p/>
         * Value 3, The state will convert from CONNECTING to STREAMING if initial connect succeed.
         * This state means the encoded data can be send to server.
         */
        public static final int STREAMING = 3;


        /**
         * <p/>
         * Value 4, A simple state represent that the streaming has stopped.
         */
        public static final int SHUTDOWN = 4;

        /**
         * <p/>
         * Value 5, This state represent that encoded data sending has IO error.
         **/
        public static final int IOERROR = 5;

        /**
         * <p/>
         * Value 19, The streaming URL is invalid.
         */
        public static final int INVALID_STREAMING_URL = 19;

        /**
         * <p/>
         * Value 7, The state represent that camera has switched.
         **/
        public static final int CAMERA_SWITCHED = 7;

        /**
         * <p/>
         * Value 8, The state represent that torch info.
         **/
        public static final int TORCH_INFO = 8;

        /**
         * <p/>
         * Value 9, The state represent that the connection timed out and the streaming has stopped.
         */
        @Deprecated
        public static final int CONNECTION_TIMEOUT = 9;

        /**
         * <p/>
         * Value 10, The state represent that the sending buffer is empty.
         **/
        public static final int SENDING_BUFFER_EMPTY = 10;

        /**
         * <p/>
         * Value 11, The state represent that the sending buffer is full.
         **/
        public static final int SENDING_BUFFER_FULL = 11;

        /**
         * <p/>
         * Value 12, The state represent that the sending buffer has few items.
         **/
        public static final int SENDING_BUFFER_HAS_FEW_ITEMS = 12;

        /**
         * <p/>
         * Value 13, The state represent that the sending buffer has many items.
         **/
        public static final int SENDING_BUFFER_HAS_MANY_ITEMS = 13;

        /**
         * <p/>
         * Value 14, The state represent that connect disconnect.
         **/
        public static final int DISCONNECTED = 14;

        /**
         * <p/>
         * Value 15, The state represent that there is no suitable preview size to select.
         **/
        public static final int NO_SUPPORTED_PREVIEW_SIZE = 15;

        /**
         * <p/>
         * Value 16, The state represent that the audio recording failed.
         **/
        public static final int AUDIO_RECORDING_FAIL = 16;

        /**
         * <p/>
         * Value 17, The state represent that the camera failed to open.
         **/
        public static final int OPEN_CAMERA_FAIL = 17;

        /**
         * <p/>
         * Value 18, The state represent that the preview format is not NV21.
         **/
        public static final int NO_NV21_PREVIEW_FORMAT = 18;

        /**
         * Value 20, The state represent that the encoded data has stopped sending
         * since unauthorized streaming url
         **/
        public static final int UNAUTHORIZED_STREAMING_URL = 20;

        /**
         * <p/>
         * Value -1, unknown state.
         **/
        public static final int UNKNOWN = -1;


        /**
         * <p/>
         * Value 6, network is blocking.
         */
        @Deprecated
        public static final int NETBLOCKING = 6;
    }

    /**
     * Callback for state handling.
     *
     * @see STATE
     */
    @Deprecated
    public interface StreamingStateListener {
        /**
         * @param state state, explained in the {@link STATE} state.
         * @param extra Some extra info about the state, normally is null.
         */
        void onStateChanged(int state, Object extra);

        /**
         * Called by adjustVideoQuality with state 12 or 13. Returning true lets the quality change
         * go ahead, and the listener may replace the profile through notifyProfileChanged during
         * this call; false cancels the adjustment.
         */
        @Deprecated
        boolean onStateHandled(int state, Object extra);
    }

    /**
     * Callback for session handling.
     */
    @Deprecated
    public interface StreamingSessionListener {
        /**
         * Called to select the suitable size of preview and encoding.
         *
         * @param szList Sizes of the preview supported.
         * @return Return the selected size, or null if you don't want to change the default.
         */
        Camera.Size onPreviewSizeSelected(List<Camera.Size> szList);

        /**
         * Called when the audio recording failed and the streaming has shut down.
         *
         * @return Return true if you handle the audio recording error by yourself,
         * else false to let the audio encoder be initialized again.
         */
        boolean onRecordAudioFailedHandled(int code);

        /**
         * Called when the streaming has shut down after a disconnection.
         *
         * @return Return true if you handle the restart by yourself, else false.
         */
        boolean onRestartStreamingHandled(int code);
    }
}
