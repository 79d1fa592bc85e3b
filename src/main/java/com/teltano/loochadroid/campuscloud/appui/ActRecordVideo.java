/*
 * Records a video clip of up to 10 seconds while the user holds a touch area, using the legacy
 * Camera API with MediaRecorder, then passes the recorded file, a second output path and the
 * rotation mode to the presenter's prepareVideo. Touch events move the shared state field between
 * idle, recording, paused, resumed and finishing. For 2 seconds after each start, isRecording
 * stays true and a delayed runnable then settles the state. RecordCountdownTimer draws progress
 * and ends recording at 10 s; phone calls and lifecycle callbacks also stop it. The recorder needs
 * the camera unlocked, and releasing the recorder reconnects the camera.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MicroVideoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.VideoSendPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RecordVideoView;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.provider.processor.ActivityTracker;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.view.RoundProgressBar;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.CameraOrientationListener;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StringUtil;

import java.io.IOException;
import java.util.List;

/**
 * 录制视频
 */
public class ActRecordVideo extends ActSlidingBase<MicroVideoPresenter<RecordVideoView>> implements MediaRecorder.OnInfoListener, SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, RecordVideoView {
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;// 视频流
	/**
	 * Target 3:2 ratio used by configurePreview when choosing a size; 480x320 matches it, since
	 * 480/320 = 1.5.
	 */
	private static final int[] aspectRatio = new int[] { 3, 2 };
	private MediaRecorder mediaRecorder;
	private Camera camera;
	private int cameraId;
	/**
	 * configurePreview resets these to -1 before choosing, so these values only apply until a
	 * camera is configured.
	 */
	private int previewWidth = 480;
	private int previewHeight = 320;
	/**
	 * Stay -1 when no size matched, and startMediaRecorder then keeps the profile's own frame
	 * size.
	 */
	private int videoWidth;
	private int videoHeight;
	
	private View touchView;
	RoundProgressBar roundProgressBar;
	View roundProgressTag;
	View customProgressTag;
	TextView countText;
	private View recordLayout;
	private Handler handler;

	/**
	 * 1 for facing 0 and 3 for facing 1, as switchCamera sets it; turned into degrees by
	 * SyncFile.getRotationDegree and also passed to prepareVideo.
	 */
	int rotationMode = 1;
	private int cameraCount;
	String outputPath;
	/**
	 * True during the 2 s after each start; also the lock object in beginRecording.
	 */
	Boolean isRecording = false;
	private CameraOrientationListener orientationListener; // 方向改变监听器
	private int facing;

	/**
	 * Touch down moves IDLE to RECORDING; a release within 2 s gives PAUSED; further down/up
	 * toggles PAUSED and RESUMED; back while PAUSED gives FINISHING.
	 */
	static int STATE_IDLE = 0; // 空闲状态
	static int STATE_RECORDING = 1;
	static int STATE_PAUSED = 2;
	static int STATE_RESUMED = 3;
	static int STATE_FINISHING = 4;
	int state = STATE_IDLE;

	/**
	 * 10 s in total with a tick every 100 ms, the same limit as the recorder's max duration.
	 */
	RecordCountdownTimer countDownTimer = new RecordCountdownTimer(10 * 1000, 100);
	
	/*
	 * 两级提示
	 */
	private View coverView;
	private View giveUpButton;
	private View continueButton;

	@Override
	public String getPageId() {
		return "P_13_6";
	}

	protected MicroVideoPresenter<RecordVideoView> createPresenter() {
		return new VideoSendPresenter();
	}

	/**
	 * 电话状态广播
	 */
	class PhoneCallListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// Nothing is being recorded, so the call needs no handling.
				if (ActRecordVideo.this.state == STATE_IDLE) {
					break;
				}
				// A ringing or answered call ends the clip: camera and recorder are freed,
				// progress freezes at the elapsed time, and the file so far goes to the presenter.
				stopRecord(true);
				countDownTimer.stopProgress(false);
				ActRecordVideo.this.state = STATE_IDLE;
				getPresenter().prepareVideo(outputPath, createOutputPath(false), rotationMode);
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	@SuppressLint("NewApi")
	private void startMediaRecorder() {
		// A leftover recorder is stopped and released first, which also reconnects the camera.
		if (mediaRecorder != null) {
			releaseMediaRecorder();
		}
		if (camera != null) {
			Log.d("ActRecordVideo", "configAndStartMediaRecorder - unlock camera");
			// The camera must be unlocked before MediaRecorder.setCamera can use it;
			// releaseMediaRecorder locks it again with reconnect.
			camera.unlock();
		}
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setCamera(camera);
		mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 0 is CamcorderProfile.QUALITY_LOW, kept unless this camera has a 480p profile.
		int quality = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
			quality = CamcorderProfile.QUALITY_480P;
		}
		LogUtil2.log("ActRecordVideo", "selected quality: ", quality);
		CamcorderProfile camcorderProfile = CamcorderProfile.get(cameraId, quality);
		// The profile's format and codecs are overridden, so only its remaining fields come from
		// the chosen quality.
		camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
		camcorderProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
			camcorderProfile.audioCodec = MediaRecorder.AudioEncoder.AMR_NB;
		} else {
			camcorderProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			camcorderProfile.audioBitRate = 16384;
			camcorderProfile.audioSampleRate = 44100;
		}
		LogUtil2.log("ActRecordVideo", "set media recorder width: ", videoWidth, " height: ", videoHeight);
		// -1 means configurePreview found no size; on the model named here the profile's frame
		// size is also kept.
		if (videoWidth != -1 && videoHeight != -1 && !"H60-L02".equals(Build.MODEL)) {
			camcorderProfile.videoFrameWidth = videoWidth;
			camcorderProfile.videoFrameHeight = videoHeight;
		}
		// 600 × 1024 = 614400 bit/s.
		camcorderProfile.videoBitRate = 600 * 1024;
		mediaRecorder.setProfile(camcorderProfile);
		mediaRecorder.setOrientationHint(SyncFile.getRotationDegree(rotationMode));
		// 10000 ms; reaching it calls onInfo with MEDIA_RECORDER_INFO_MAX_DURATION_REACHED.
		mediaRecorder.setMaxDuration(Math.round(10 * 1000));
		mediaRecorder.setOnInfoListener(this);
		// Each start writes a new timestamped "orig_" file, and outputPath is what later goes to
		// prepareVideo.
		outputPath = createOutputPath(true);
		mediaRecorder.setOutputFile(outputPath);

		// A failed prepare or start is only printed; the recorder stays in the field, to be
		// released by the next stop.
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void releaseMediaRecorder() {
		if (mediaRecorder != null) {
			try {
				// stop can throw, for example when too little data was recorded; the catch then
				// retries stop, reset and release 50 ms later on the UI thread.
				mediaRecorder.setOnErrorListener(null);
				mediaRecorder.stop();
				mediaRecorder.reset();
				mediaRecorder.release();
			} catch (Exception e) {
				e.printStackTrace();
				final MediaRecorder recorder = mediaRecorder;
				recordLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							recorder.stop();
							recorder.reset();
							recorder.release();
						} catch (Exception exp) {
							exp.printStackTrace();
						}
					}
				}, 50);
			} finally {
				// Runs whether or not stop succeeded: the field is cleared and the camera is
				// locked again for preview use.
				mediaRecorder = null;
				try {
					if (camera != null) {
						Log.d("ActRecordVideo", "lock camera");
						camera.reconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Replaces any open camera; on failure camera ends up null, which startRecord checks.
	 */
	private void openCamera(int cameraId) {
		if (camera != null) {
			releaseCamera();
		}

		try {
			camera = Camera.open(cameraId);
			configurePreview();
		} catch (Exception e) {
			releaseCamera();
			e.printStackTrace();
		}
	}

	private void initViews() {
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		roundProgressTag = findViewById(R.id.id_round_progress_bar_tag);
		customProgressTag = findViewById(R.id.id_custom_progress_bar_tag);
		touchView = findViewById(R.id.id_touch);
		countText = (TextView) findViewById(R.id.id_count);
		surfaceView = (SurfaceView) findViewById(R.id.id_surface_video);
		recordLayout = findViewById(R.id.id_record_layout);
		
		coverView = findViewById(R.id.id_cover);
		giveUpButton = coverView.findViewById(R.id.id_give_up);
		continueButton = coverView.findViewById(R.id.id_continue);
		coverView.setOnClickListener(this);
		giveUpButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		
		// Surface height is 1.5 × screen width, a 3:2 portrait frame; with a 720 px wide screen it
		// is 1080 px, and the record layout below starts at 0.75 × 720 = 540 px.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(1.5f * AppContext.getInstance().getScreenWidth()));
		surfaceView.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp2.setMargins(0, Math.round(0.75f * AppContext.getInstance().getScreenWidth()), 0, 0);
		recordLayout.setLayoutParams(lp2);

		touchView.setOnTouchListener(this);

		// Portrait is fixed, matching the 90° display orientation set on the camera.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		cameraCount = Camera.getNumberOfCameras();
		// With exactly one camera the title buttons are cleared; otherwise a switch-camera button
		// is added.
		if (cameraCount == 1) { // 只有一个摄像头
			clearTitleButtons();
		} else {
			addTitleButton(R.id.id_switch_camera, "", R.drawable.ic_switch_camera, 0);
		}

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Back-facing state with rotation mode 1 to match; cameraId keeps its default of 0.
		facing = 0;
		rotationMode = 1;
		handler = new Handler();
	}

	private void startRecord() {
		Log.d("ActRecordVideo", "startRecord");
		// Initialize camera if this activity is just created.
		if (camera == null) {
			openCamera(cameraId);
			// openCamera leaves camera null when opening failed, taken here as missing permission.
			if (camera == null) {
				ToastUtil.show(getPresenter().getContext(), getPresenter().getContext().getString(R.string.no_camera_permission), Toast.LENGTH_SHORT, 1);
				return;
			}
		}

		startMediaRecorder();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The orientation listener is bound to this camera, so it is released along with it.
			if (orientationListener != null) {
				orientationListener.release();
				orientationListener = null;
			}
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@SuppressLint("NewApi")
	private void configurePreview() throws IOException {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				parameters.setRecordingHint(true);
			}
			// Reset to -1 so the loop's "smaller than" tests accept the first 3:2 size and a miss
			// can be detected.
			previewWidth = -1;
			previewHeight = -1;
			videoWidth = -1;
			videoHeight = -1;
			List<Camera.Size> videoSizes = null;
			// Supported video sizes are preferred; a null list means video shares the preview
			// sizes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				videoSizes = parameters.getSupportedVideoSizes();
			}
			if (videoSizes == null) {
				videoSizes = parameters.getSupportedPreviewSizes();
			}
			if (videoSizes != null) {
				float targetRatio = 1f * aspectRatio[0] / aspectRatio[1];
				// An exact 480x320 wins at once; otherwise the largest exact 3:2 size is kept. For
				// 720x480, 960x640 and 1280x720 in that order the result is 960x640, since
				// 1280/720 is not 1.5.
				for (Camera.Size size : videoSizes) {
					Log.d("ActRecordVideo", "width: " + size.width + " height: " + size.height);
					if (size.width == 480 && size.height == 320) {
						previewWidth = size.width;
						previewHeight = size.height;
						break;
					}
					float ratio = 1f * size.width / size.height;
					if (targetRatio == ratio && previewWidth < size.width && previewHeight < size.height) {
						previewWidth = size.width;
						previewHeight = size.height;
					}
				}
			}
			// Copied before the fallback, so video size stays -1 when nothing matched while the
			// preview still gets a usable size.
			videoWidth = previewWidth;
			videoHeight = previewHeight;
			if (previewWidth == -1 || previewHeight == -1) {
				// Fallback preview of 176x144 on the two named models, 480x320 on others.
				if ("HUAWEI P6-C00".equals(Build.MODEL) || "HUAWEI A199".equals(Build.MODEL)) {
					previewWidth = 176;
					previewHeight = 144;
				} else {
					previewWidth = 480;
					previewHeight = 320;
				}
			}
			Log.d("ActRecordVideo", "final preivew width: " + previewWidth + " height: " + previewHeight);
			parameters.setPreviewSize(previewWidth, previewHeight);
			parameters.setPreviewFrameRate(15);
			camera.setParameters(parameters);
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			String deviceModel = AppContext.getDeviceInfo().model;
			if (!TextUtils.equals(deviceModel, "HM 1SW") && !TextUtils.equals(deviceModel, "MI 4C")) {
				// Skipped on the two models named above.
				orientationListener = new CameraOrientationListener(ActRecordVideo.this, camera); // 摄像头方向检测
			}
		}
	}

	private void switchCamera() {
		if (camera != null) {
			releaseCamera(); // 释放摄像头资源
		}
		// Toggles facing between 0 and 1, the Camera.CameraInfo back and front values, with
		// rotation mode 1 or 3 to match.
		if (facing == 1) {
			facing = 0;
			rotationMode = 1;
		} else if (facing == 0) {
			facing = 1;
			rotationMode = 3;
		}

		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// Takes the first camera with the wanted facing; if none matches, cameraId is left as it
		// was.
		for (int index = 0; index < cameraCount; index++) {
			Camera.getCameraInfo(index, cameraInfo);
			if (cameraInfo.facing == facing) {
				cameraId = index;
				break;
			}
		}
		openCamera(cameraId); //打开摄像头
	}
	
	@Override
	public void setCoverVisibility(int visibility) {
		this.coverView.setVisibility(visibility);
	}

	/** The tip that recording is on a mobile network, not Wi-Fi. */
	@Override
	public void setTipVisibility(int visibility) {
		findViewById(R.id.id_tip).setVisibility(visibility);
	}

	/**
	 * Synchronized because the FINISHING path calls it from a background thread.
	 */
	synchronized void stopRecord(boolean releaseCamera) {
		Log.d("ActRecordVideo", "stopRecord");
		releaseMediaRecorder();
		if (releaseCamera) {
			releaseCamera();
		}
	}

	@Override
	public void onActionSelected(int action) {
		switch (action) {
			case R.id.id_switch_camera:
				// The camera only switches while idle, so a running recorder is never left without
				// its camera.
				if (STATE_IDLE == state) {
					switchCamera(); // 切换摄像头
				}
				break;
		}
	}

	/**
	 * Timestamped mp4 in the temp directory; "orig_" names the recorder output and "trans_" the
	 * path handed to the presenter.
	 */
	String createOutputPath(boolean origin) {
		return LoochaCookie.tmpDir + (origin ? "orig_" : "trans_") + "mini_video_" + System.currentTimeMillis() + ".mp4";
	}

	@Override
	public void onBackPressed() {
		// Back while PAUSED only marks FINISHING so the pending 2 s runnable stops and exits; back
		// while recording or resumed is ignored.
		if (state == STATE_PAUSED) {
			state = STATE_FINISHING;
		}else{
			if (state == STATE_IDLE){
				exitPage();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.str_micro_video));
		ActivityTracker.getInstance().register(ActRecordVideo.class.getName());
		setBodyLayout(R.layout.layout_record_video);
		initViews();
		listenPhoneState();
		setPresenter(createPresenter());
		// Without storage a dialog that cannot be dismissed otherwise finishes the activity on OK.
		if (!FileUtils.hasStorage(true)) {
			CustomDialog customDialog = new CustomDialog.Builder(this).setTitle(R.string.alert_title).setContentText(R.string.no_sdcard_cannot_take_micro_video).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActRecordVideo.this.finish();
				}
			}).create();
			customDialog.setCancelable(false);
			customDialog.setCanceledOnTouchOutside(false);
			customDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		// Listening with LISTEN_NONE unregisters the call listener before the camera is freed.
		if (phoneCallListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
			phoneCallListener = null;
		}
		stopRecord(true);
		super.onDestroy();
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Only frees the recorder and camera; the timer's onFinish moves state to idle and sends
		// the file.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			stopRecord(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Progress display returns to zero each time the page resumes.
		countDownTimer.resetProgress();
	}

	@Override
	protected void onStop() {
		stopRecord(true);
		super.onStop();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the down event so the matching up or cancel is delivered here
		// too.
		if (event.getAction() == MotionEvent.ACTION_DOWN && STATE_IDLE == state) {
			beginRecording();
		} else if (event.getAction() == MotionEvent.ACTION_UP && STATE_RECORDING == state) {
			finishRecording();
		} else if (event.getAction() == MotionEvent.ACTION_DOWN && STATE_PAUSED == state) {
			state = STATE_RESUMED;
		} else if (event.getAction() == MotionEvent.ACTION_UP && STATE_RESUMED == state) {
			state = STATE_PAUSED;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			finishRecording();
		}
		return true;
	}

	private PhoneCallListener phoneCallListener;

	public void listenPhoneState() {
		phoneCallListener = new PhoneCallListener();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	public void beginRecording() {
		synchronized (isRecording) {
			if (!isRecording) {
				startRecord();
				// A null camera means startRecord failed, so no timer or state change follows.
				if (camera != null) {
					countDownTimer.start(); // 开始倒计时设置
					isRecording = true;
					// After 2 s: PAUSED stops the recorder but keeps the camera and returns to
					// idle without sending; RESUMED, with the finger down again, starts a new
					// recorder and restarts the timer; FINISHING stops on a background thread and
					// leaves the page; RECORDING is left unchanged.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isRecording = false;
							if (STATE_PAUSED == state) {
								stopRecord(false);
								state = STATE_IDLE;
							} else if (STATE_RESUMED == state) {
								beginRecording();
							} else if (STATE_FINISHING == state) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										stopRecord(false);
									}
								}).start();
								exitPage();
							}
						}
					}, 2000);
					// Set after posting, so the touch handler sees RECORDING for the matching
					// release.
					state = STATE_RECORDING;
				}
			}
		}
	}

	public void finishRecording() {
		if (camera != null) {
			// After the 2 s window the clip is complete: everything is freed, progress freezes at
			// the elapsed time and the file goes to the presenter.
			if (!isRecording) {
				stopRecord(true);
				countDownTimer.stopProgress(false);
				state = STATE_IDLE;
				getPresenter().prepareVideo(outputPath, createOutputPath(false), rotationMode);
				// Cleared so the next beginRecording can start; the 2 s runnable has already run.
				isRecording = false;
			} else {
				// Within the 2 s window the clip is too short: progress goes to zero, state
				// becomes PAUSED and the pending runnable later stops the recorder.
				countDownTimer.stopProgress(true);
				state = STATE_PAUSED;
				ToastUtil.show(getPresenter().getContext(), getPresenter().getContext().getString(R.string.micro_video_record_too_short), Toast.LENGTH_SHORT, 1);
			}
		}
	}
	
	/**
	 * 判断当前状态页是否已经结束了
	 */
	public void exitPage() {
		// Leaving is blocked while the cover is shown.
		if (coverView.isShown()) return;
		super.onBackPressed();
	}

	/**
	 * Reapplies preview size and restarts preview for the new surface when a camera is open.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			try {
				configurePreview();
			} catch (Exception e) {
				releaseCamera();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the camera and attaches the surface only; surfaceChanged configures the preview and
	 * starts it.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) {
			try {
				camera = Camera.open(cameraId);
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(holder);
			} catch (Exception e) {
				releaseCamera();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the preview stops here; the camera itself is freed by stopRecord.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on the cover itself match neither id and are just consumed.
		if(v.getId() == R.id.id_give_up) {
			finish();
		} else if(v.getId() == R.id.id_continue) {
			setCoverVisibility(View.GONE);
		}
	}

	/**
	 * 10s限制录制定时器
	 */
	class RecordCountdownTimer extends CountDownTimer {
		/**
		 * True until the first tick starts the 10 s animation, and again after the progress stops
		 * or finishes.
		 */
		boolean animationIdle;
		long elapsedMillis;
		RotateAnimation rotateAnimation;
		ScaleAnimation scaleAnimation;

		public RecordCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			animationIdle = true;
		}

		private void showProgressAt(long timerMillis) {
			// Angle is 360 × t / 10000; at 2500 ms it is 90°, pivoting at 74.5 dp below the view's
			// top.
			float degree = 360f * timerMillis / (10 * 1000);
			rotateAnimation = new RotateAnimation(degree, degree, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.ABSOLUTE, StringUtil.dpToPx(ActRecordVideo.this, 74.5f));
			rotateAnimation.setDuration(0);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setFillAfter(true);
			roundProgressTag.clearAnimation();
			roundProgressTag.startAnimation(rotateAnimation);

			// Horizontal scale from the left edge; 2500 ms gives 0.25.
			float scale = 1f * timerMillis / (10 * 1000);
			scaleAnimation = new ScaleAnimation(scale, scale, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(0);
			scaleAnimation.setInterpolator(new LinearInterpolator());
			scaleAnimation.setFillAfter(true);
			customProgressTag.clearAnimation();
			customProgressTag.bringToFront();
			customProgressTag.startAnimation(scaleAnimation);

			// Integer division gives whole seconds, so 2500 ms shows "2".
			countText.setText(String.valueOf(Math.round(timerMillis / 1000)));
			// Progress runs 0 to 1000; 2500 ms gives 250.
			roundProgressBar.setProgress(1000f * timerMillis / (10 * 1000));
		}
		
		public void startProgressAnimation() {
			// One linear 10 s animation covers the whole run, and ticks update only the text and
			// bar.
			rotateAnimation = new RotateAnimation(0, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.ABSOLUTE, StringUtil.dpToPx(ActRecordVideo.this, 74.5f));
			rotateAnimation.setDuration(10 * 1000);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setFillAfter(true);
			roundProgressTag.clearAnimation();
			roundProgressTag.startAnimation(rotateAnimation);

			scaleAnimation = new ScaleAnimation(0, 1.0f, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(10 * 1000);
			scaleAnimation.setInterpolator(new LinearInterpolator());
			scaleAnimation.setFillAfter(true);
			customProgressTag.clearAnimation();
			customProgressTag.setVisibility(View.VISIBLE);
			customProgressTag.startAnimation(scaleAnimation);
			animationIdle = false;
		}

		/**
		 * 录制结束处理
		 * @param rightNow 完全结束呢，还是停在当前
		 */
		public void stopProgress(boolean rightNow) {
			// true shows zero; false freezes at the last tick's elapsed time.
			if (rightNow) {
				showProgressAt(0);
			} else { // 停在当前
				showProgressAt(elapsedMillis);
			}
			animationIdle = true;
			// Cancelling stops later ticks and onFinish.
			cancel();
		}

		public void resetProgress() {
			showProgressAt(0);
		}

		/**
		 * After 10 s, if still recording, the clip ends and is sent the same way a late release
		 * ends it.
		 */
		public void onFinish() {
			countText.setText(String.valueOf(10));
			roundProgressBar.setProgress(1000);
			showProgressAt(10 * 1000);
			animationIdle = true;
			if (STATE_RECORDING == state) {
				stopRecord(true);
				state = STATE_IDLE;
				getPresenter().prepareVideo(outputPath, createOutputPath(false), rotationMode);
			}
		}

		public void onTick(long millisUntilFinished) {
			// With 7300 ms left, elapsed is 2700: the text shows "2" and the bar 270.
			long elapsed = 10 * 1000 - millisUntilFinished;
			elapsedMillis = elapsed;
			if (animationIdle) {
				startProgressAnimation();
			}
			countText.setText(String.valueOf(Math.round(elapsed / 1000)));
			roundProgressBar.setProgress(1000f * elapsed / (10 * 1000));
		}
	}
}
