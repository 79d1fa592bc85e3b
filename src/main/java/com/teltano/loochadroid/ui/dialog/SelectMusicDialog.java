/*
 * Lets the user supply one audio file and hands it to the caller under a typed name. The file is
 * either recorded here through AudioRecorder, saved by a plugin app to a fixed file under
 * LoochaCookie.tmpDir, or picked from storage, and it can be played back first. show() opens a
 * type chooser whose choice sets recordMode and calls resetState, which clears the file fields and
 * is what actually displays the dialog. Picker results arrive only if the host Activity forwards
 * onActivityResult with request codes 45 and 71. The negative button confirms: it renames the
 * chosen CacheFile, sets confirmed and dismisses, so the caller reads getSelectedFile afterwards.
 */
package com.teltano.loochadroid.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.http.download.CacheDownloadListener;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.ui.adapter.holder.AppDownloadStatusManager;
import com.teltano.loochadroid.ui.controls.SpeakerView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PluginLauncher;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.audio.AudioFocusHelper;
import com.teltano.loochadroid.utils.audio.AudioRecorder;
import com.teltano.loochadroid.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SelectMusicDialog extends Dialog implements MediaPlayer.OnCompletionListener, View.OnClickListener, CacheDownloadListener<File>, AudioRecorder.AudioRecorderListener {

    static final String TAG = SelectMusicDialog.class.getSimpleName();

    /**
     * Plays the recorded file in the record panel, while uploadPlayer below plays the picked file
     * in the upload panel, so the two panels keep separate playback state.
     */
    AudioFocusHelper musicPlayer = new AudioFocusHelper();
    AudioFocusHelper uploadPlayer = new AudioFocusHelper();
    /**
     * While true, togglePlayback and togglePlaybackUpload only stop playback and reset icons
     * instead of toggling it; callers set it around a single call to force a stop.
     */
    boolean playingFromCache = false;
    AudioRecorder recorder;
    /**
     * Set when a recording of at least MIN_RECORD_TIME finishes or when onRecordSaved loads the
     * plugin app's file; non-null is what makes the positive button appear in the record panel.
     */
    CacheFile recordedFile;
    /**
     * Set from the first entry of the picker result in onActivityResult; cleared by resetState and
     * on dismiss.
     */
    CacheFile uploadedFile;
    ImageView playStopIcon;// 开始录音,停止播放
    SpeakerView speakerView;//分贝
    TextView recordTimeView;//录音时长
    TextView musicTimeView;//音乐时长
    /**
     * Runs from dismissListener after recordedFile and uploadedFile are cleared, so the caller
     * should read the result through getSelectedFile, which is kept.
     */
    DialogInterface.OnDismissListener userDismissListener;
    /**
     * Selects which panel resetState shows and which name input fillNameInput writes and
     * getMusicName reads.
     */
    boolean recordMode = true;//录音or上传音乐
    boolean recording = false;//录音中
    private String musicName;//音乐名称
    /**
     * Holds the picked or recorded file's extension including the dot, appended to the typed name
     * on confirm; resetState sets it back to null.
     */
    String fileExtension;// 文件名应当包含的扩展名
    private Context context;
    private View recordPanel;
    private EditText recordNameInput;// 输入音乐名称
    private View uploadPanel;
    private EditText uploadNameInput;// 输入音乐名称
    private Button otherAppButton;// 跳转到第三方应用

    /**
     * Acquired and released in onRecorderStateChanged according to the recorder state, keeping the
     * screen dimly on while recording.
     */
    private PowerManager.WakeLock wakeLock;

    private LoadableImageView avatarView; // 上传音乐的插入图片
    private Button positiveButton;
    private Button negativeButton;
    /**
     * Set only by a successful confirm in onClick and returned by getSelectedFile only while
     * confirmed is true.
     */
    private CacheFile selectedFile;
    private boolean confirmed = false;// 录音结束
    /**
     * Set by onRecordError and checked by startRecording right after recorder.start, so only
     * errors reported before start returns stop the recording UI from switching on.
     */
    private boolean recordError;

    /**
     * Views are built and any stale my_record.mp3 is deleted at construction, so a file found at
     * that path later came from a new plugin-app recording.
     */
    public SelectMusicDialog(Context context) {
        super(context, com.teltano.loochadroid.R.style.CustomDialog);
        this.context = context;
        initViews();
        prepareRecordDir();
    }

    /**
     * Passing -1 for either time leaves that part unchanged; values given are shown with an "S"
     * suffix and saved in view tags for timerHandler to increment. For example
     * updateRecordLabel(VISIBLE, 0, -1) shows "0S" and tags recordid with 0, and the next tick
     * reads 0 and writes "1S". When both times are given, the play time is written last and is the
     * text shown.
     */
    private void updateTimeLabel(TextView player, int isShown, int recordTime, int playTime) {
        player.setVisibility(isShown);
        if (recordTime != -1) {
            player.setText(String.valueOf(recordTime) + "S");
            player.setTag(R.id.recordid, recordTime);
        }
        if (playTime != -1) {
            player.setText(String.valueOf(playTime) + "S");
            player.setTag(com.teltano.loochadroid.R.id.playing, playTime);
        }
    }

    /**
     * Opens a MediaPlayer just to read the duration in milliseconds and truncates to whole
     * seconds, so 65432 ms gives 65.
     */
    private int getDurationSeconds(String filePath) {
        Uri uri = Uri.fromFile(new File(filePath));
        MediaPlayer mp = MediaPlayer.create(getContext(), uri);
        int duration = mp.getDuration();// 毫秒
        duration = duration / 1000;
        return duration;
    }

    /**
     * Keeps the play/stop icon and the speaker (record) view mutually exclusive; INVISIBLE rather
     * than GONE keeps the hidden one's layout space.
     */
    private void setRecordIconVisible(boolean state) {
        if (state) {
            playStopIcon.setVisibility(View.VISIBLE);
            speakerView.setVisibility(View.INVISIBLE);
        } else {
            speakerView.setVisibility(View.VISIBLE);
            playStopIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes musicName only into the name input of the current mode, leaving the other panel's
     * input untouched.
     */
    private void fillNameInput() {
        if (recordMode) {
            if (recordNameInput != null) {
                recordNameInput.setText(musicName);
            }
        } else {
            if (uploadNameInput != null) {
                uploadNameInput.setText(musicName);
            }
        }
    }

    /**
     * Item 0 switches to upload mode and any other item to record mode; resetState then shows this
     * dialog, so it appears only after a choice is made.
     */
    private void showMusicTypeDialog() {

        String[] typeList = context.getResources().getStringArray(R.array.top_ten_sign_up_select_upload_way);
        CustomDialog.Builder builder = new CustomDialog.Builder(context).setTitle(R.string.top_ten_sign_up_pick_music_type).setItems(typeList, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    recordMode = false;
                } else {
                    recordMode = true;
                }
                resetState();
            }
        });

        builder.create().show();
    }

    /**
     * Record playback is stopped first, and nothing is launched without storage; the plugin's
     * result comes back through onActivityResult with request code 71, and the cast requires the
     * dialog's context to be an Activity.
     */
    private void openFilePicker() {
        resetPlayback();
        if (!FileUtils.hasStorage(true)) {
            ToastUtil.show(getContext(), R.string.has_no_sdcard, Toast.LENGTH_SHORT, 1);
            return;
        }
        PluginLauncher audioLauncher = new PluginLauncher(PluginLauncher.PayChannel.ACK_SDK);
        audioLauncher.launch((Activity) context, null, 71);
    }

    /**
     * Any broadcast matching the filter registered in registerReceivers makes the dialog load the
     * plugin app's saved file.
     */
    private BroadcastReceiver appBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRecordSaved();
        }
    };

    /**
     * 注册音乐app录制完成的广播; the call state is listened to again too, as a dismiss stops it.
     */
    private void registerReceivers() {
        listenPhoneState();
        IntentFilter recordFilter = new IntentFilter("com.kalaok.teltano.broadcast");
        context.registerReceiver(appBroadcastReceiver, recordFilter);
        // Package installs and removals both go to packageReceiver, which only resets the
        // other-app button label.
        IntentFilter pkgFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        pkgFilter.addDataScheme("package");
        context.registerReceiver(packageReceiver, pkgFilter);

        IntentFilter unpkgFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        unpkgFilter.addDataScheme("package");
        context.registerReceiver(packageReceiver, unpkgFilter);
    }

    /**
     * Registered for both package-added and package-removed filters; unregisterReceivers removes
     * it with one call.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 重置打开应用的按钮程序
            resetOtherAppLabel();
        }
    };

    /**
     * recordError is cleared before start so onRecordError during start can be detected; on
     * success the previous recordedFile is dropped, the label starts at "0S" and the first tick is
     * one second later.
     */
    private void startRecording() {
        if (recorder != null) {
            recordError = false;
            recorder.start(LoochaCookie.tmpDir, 3, DEFAULT_MUSIC_EXTENSION, getContext());
            if (!recordError) {
                recordedFile = null;
                speakerView.setImageResource(R.drawable.ic_top_ten_recorder);
                recording = true;
                updateRecordLabel(View.VISIBLE, 0, -1);
                timerHandler.sendMessageDelayed(timerHandler.obtainMessage(TIMER_MSG_RECORD_UPDATE), 1000);// 1s后开始计时

                showUploadTitle(R.string.top_ten_sign_up_upload_music_recording);
            }

        }
    }

    /**
     * 选择音乐文件
     */
    private void launchFileChooser() {
        // The picked files come back through onActivityResult with request code 45.
        ImagePicker.pickMusic((Activity) context, 45);
    }

    /**
     * 创建临时目录
     */
    private void prepareRecordDir() {
        File dir = new File(LoochaCookie.tmpDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Same fixed path that hasRecordedFile and onRecordSaved read for the plugin app's
        // recording.
        File file = new File(LoochaCookie.tmpDir + "my_record.mp3");
        if (file.exists()) {
            // 先删除手机上的旧录音
            file.delete();
        }
    }

    /**
     * Creates the temp directory as a side effect, then reports whether the plugin app's fixed
     * recording file exists.
     */
    private boolean hasRecordedFile() {
        File dir = new File(LoochaCookie.tmpDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(LoochaCookie.tmpDir + "my_record.mp3");
        return file.exists();
    }

    /**
     * 删除录音文件
     */
    private void deleteRecordedFile() {
        // Removes only the file behind recordedFile, which is either the recorder's output or the
        // plugin app's fixed file; the field itself is left as is.
        if (recordedFile != null && !TextUtils.isEmpty(recordedFile.localPath)) {
            File localFile = new File(recordedFile.localPath);
            if (localFile.exists()) {
                localFile.delete();
            }
        }
    }

    /**
     * Resets the record panel icon to play even when nothing is playing.
     */
    private void resetPlayback() {
        playStopIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_top_ten_play));
        if (musicPlayer.isPlaying()) {
            musicPlayer.stop();
        }
    }

    /**
     * 初始化
     */
    public void initViews() {
        recorder = new AudioRecorder();
        recorder.setListener(this);

        // Created here but acquired only when onRecorderStateChanged reports recorder state 1 or
        // 2.
        wakeLock = ((PowerManager) getContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SoundRecorder");

        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_campus_top_ten_sign_up_dialog, null);
        setContentView(view);

        recordTimeView = (TextView) view.findViewById(R.id.id_record_time);
        musicTimeView = (TextView) view.findViewById(R.id.id_music_time);
        recordNameInput = (EditText) view.findViewById(R.id.id_sign_up_music_name_input);
        uploadNameInput = (EditText) view.findViewById(R.id.id_sign_up_upload_music_name_input);

        recordPanel = view.findViewById(R.id.id_content1);
        uploadPanel = view.findViewById(R.id.id_content2);

        avatarView = (LoadableImageView) uploadPanel.findViewById(R.id.id_space_message_item_avatar);
        avatarView.setOnClickListener(this);

        positiveButton = (Button) view.findViewById(R.id.id_positive_btn);
        positiveButton.setOnClickListener(this);

        negativeButton = (Button) view.findViewById(R.id.id_negative_btn);
        negativeButton.setOnClickListener(this);

        otherAppButton = (Button) view.findViewById(R.id.select_music_from_other_app);
        otherAppButton.setOnClickListener(this);

        // Clicks on this layout reach onClick but its branch does nothing.
        view.findViewById(R.id.id_record_layout).setOnClickListener(this);

        // 录制音量
        speakerView = (SpeakerView) view.findViewById(com.teltano.loochadroid.R.id.id_loocha_audio_record_volume);
        speakerView.setOnClickListener(this);
        // Every level icon is the same drawable, so the speaker view shows one fixed icon at any
        // volume level.
        speakerView.fallbackIcon = R.drawable.ic_top_ten_recorder;
        speakerView.level3Icon = R.drawable.ic_top_ten_recorder;
        speakerView.level2Icon = R.drawable.ic_top_ten_recorder;
        speakerView.level1Icon = R.drawable.ic_top_ten_recorder;
        speakerView.level0Icon = R.drawable.ic_top_ten_recorder;

        playStopIcon = (ImageView) view.findViewById(R.id.id_play_stop_icon);
        playStopIcon.setOnClickListener(this);
        // 中途取消
        setOnDismissListener(dismissListener);
        playingFromCache = false;// 默认播放不是来源于缓存记录
        listenPhoneState();
    }

    /**
     * States 1 and 2 acquire the wake lock; any other state releases it if held, and the speaker
     * icon is reset either way.
     */
    @Override
    public void onRecorderStateChanged(int state) {
        // 录音中保持唤醒
        if (state == 2 || state == 1) {
            wakeLock.acquire();
        } else {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        speakerView.setImageResource(R.drawable.ic_top_ten_recorder);

    }

    void updateRecordLabel(int isShown, int recordTime, int playTime) {
        updateTimeLabel(recordTimeView, isShown, recordTime, playTime);
    }

    /**
     * Must be forwarded by the host Activity. Code 45 with RESULT_OK takes the first picked file,
     * fills the name input and, with playingFromCache briefly true, only stops any upload playback
     * before showing "click to play". Code 71 ignores resultCode and proceeds only if the plugin
     * app's file exists.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 45) {
            if (data.hasExtra("_result_file_list")) {
                ArrayList<CacheFile> fileList = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
                if (fileList != null && fileList.size() > 0) {
                    uploadedFile = fileList.get(0);
                    avatarView.setImageResource(R.drawable.ic_top_ten_play);
                    String syncName = uploadedFile.syncFile.name;
                    // The name without extension prefills the upload name input; for "song.mp3"
                    // the input shows the base name and fileExtension becomes ".mp3".
                    musicName = FileUtils.getMusicNameNoEx(syncName);
                    // The extension, including the dot, is kept apart so the user-typed name can
                    // replace the rest when confirming; a name with no dot has none.
                    fileExtension = syncName.lastIndexOf('.') < 0 ? "" : syncName.substring(syncName.lastIndexOf('.'));
                    fillNameInput();
                    playingFromCache = true;// 默认播放来源于缓存记录
                    togglePlaybackUpload();
                    playingFromCache = false;
                    if (musicTimeView != null) {
                        musicTimeView.setText(R.string.top_ten_sign_up_click_to_play);
                        updateMusicLabel(View.VISIBLE, -1, -1);
                    }
                    updateSendButton();
                }
            }
        } else if (requestCode == 71 && hasRecordedFile()) {// 获取第三方音乐app录歌之后的流程
            onRecordSaved();
        }
    }

    public void setOnDismissCallback(DialogInterface.OnDismissListener listener) {
        this.userDismissListener = listener;
    }

    /**
     * The download callbacks only forward to AppDownloadStatusManager, log, or show a toast; they
     * do not touch the dialog's recording or playback state.
     */
    @Override
    public void onDownloadStart(String url) {
        AppDownloadStatusManager.getInstance().setDownloadProgress(url, 0);
    }

    @Override
    public void onDownloadProgress(String url, int precent) {
        Log.d("AppDownloadManager", "onProgress , url is " + url);
    }

    @Override
    public void onDownloadFailed(String url, Exception e) {
        // A mounted external storage means the failure is reported as a download error; otherwise
        // the user is asked to insert a card.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.show(getContext(), String.format(getContext().getString(com.teltano.loochadroid.R.string.download_error_message), ""),
                    Toast.LENGTH_SHORT, 1);
        } else {
            ToastUtil.show(getContext(), R.string.insert_sd_card, Toast.LENGTH_SHORT, 1);
        }
        Log.d("AppDownloadManager", "download fail in adapter , url is " + url);
    }

    /**
     * Saves the recording and resets the views of a too-short one; showWarning only controls the
     * too-short toast.
     */
    void finishRecording(boolean showWarning) {
        processRecording(true, true, showWarning);
    }

    /**
     * resetPlayback is ignored; this always saves and warns, and resets the views of a too-short
     * recording only with resetViews.
     */
    void finishRecordingAll(boolean resetViews, boolean resetPlayback) {
        processRecording(resetViews, true, true);
    }

    /**
     * recording is cleared and the recorder stopped first, so the next timer tick takes its
     * not-recording branch. If reading the duration throws, the method returns without touching
     * views or files, and a duration of 0 only logs. A duration of at least MIN_RECORD_TIME (10)
     * shows the play icon and builds recordedFile on the main handler; for example 7 gives the
     * too-short path, resetting views only with resetViews and toasting only with showWarning.
     */
    void processRecording(boolean resetViews, boolean saveRecording, final boolean showWarning) {
        recording = false;
        recorder.stop();
        final int duration;
        try {

            duration = recorder.getRecordDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (duration == 0) {
            LogUtil2.warn(TAG, "duration zero");
        } else {
            LogUtil2.log(TAG, "duration :", duration);
            // Recordings shorter than MIN_RECORD_TIME are discarded through resetState, which also
            // clears recordedFile and shows the dialog, so it runs only with resetViews.
            if (duration >= MIN_RECORD_TIME) {
                if (duration >= MIN_RECORD_TIME) {
                    setRecordIconVisible(true);
                }

                // The CacheFile is built in a posted task, so recordedFile, fileExtension and the
                // send button change on a later pass of the main loop, not before this method
                // returns.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FileMetaData metaData = new FileMetaData();
                        String localPath = recorder.getFilePath();
                        File ff = new File(localPath);
                        metaData.fileSize = ff.length();
                        metaData.duration = duration;
                        LogUtil2.log(TAG, "localPath :", localPath);
                        if (saveRecording) {
                            // Type 4 is the same value onRecordSaved uses for the plugin app's
                            // file.
                            recordedFile = CacheFile.createLocalCacheFile(localPath, 4, metaData);
                            String syncName = recordedFile.syncFile.name;
                            fileExtension = syncName.substring(syncName.lastIndexOf('.'));
                            showUploadTitle(R.string.top_ten_sign_up_upload_music_record_end);
                        }
                        updateSendButton();
                    }
                });

            } else {
                if (resetViews) {
                    resetState();
                }
                if (showWarning) {
                    ToastUtil.show(getContext(), getContext().getString(com.teltano.loochadroid.R.string.record_time_low), Toast.LENGTH_SHORT, 1);
                }
            }
        }
    }

    @Override
    public boolean onDownloadComplete(String url, File result) {
        Log.d("AppDownloadManager", "download complete in adapter , url is " + url);
        AppDownloadStatusManager.getInstance().handleCompletedDownload(this.context, url, result, true);
        return true;
    }

    /**
     * Returns a constant, independent of any dialog state.
     */
    @Override
    public String getDownloadUrl() {
        return "http://203.0.113.10/download/app.apk";
    }

    /**
     * Flags the error for startRecording and stops the recorder. Code 1 gives the no-sdcard
     * message only when no card is present, code 4 gives the permission message, and anything
     * else, including code 1 with a card, gives the generic audio error.
     */
    @Override
    public void onRecordError(int errorCode) {
        recordError = true;
        recorder.stop();
        if (errorCode == 1 && !PreferenceUtil.hasSdcard()) {
            PreferenceUtil.showToast(getContext().getString(com.teltano.loochadroid.R.string.no_sdcard), Toast.LENGTH_SHORT, 1);
        } else if (errorCode == 4) {
            PreferenceUtil.showToast(getContext().getString(com.teltano.loochadroid.R.string.no_voice_right), Toast.LENGTH_SHORT, 1);
        } else {
            PreferenceUtil.showToast(getContext().getString(com.teltano.loochadroid.R.string.push_to_audio_error), Toast.LENGTH_SHORT, 1);
        }
    }

    void updateMusicLabel(int isShown, int recordTime, int playTime) {
        updateTimeLabel(musicTimeView, isShown, recordTime, playTime);
    }

    /**
     * With isAutoPlay the play icon is made visible first. With playingFromCache it only stops and
     * shows the play icon; otherwise it starts recordedFile, showing its length and ticking each
     * second, or, if already playing, releases focus and shows "click to play". Starting needs
     * recordedFile to be non-null, which onClick checks.
     */
    void togglePlayback(boolean isAutoPlay) {
        if (isAutoPlay) {
            setRecordIconVisible(true);
        }

        if (playingFromCache) {
            playStopIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_top_ten_play));// 如果播放来源于缓存,点击播放仅仅是停止(来源于本地录音)
            if (musicPlayer.isPlaying()) {
                musicPlayer.stop();
            }
        } else {
            if (!musicPlayer.isPlaying()) {
                playStopIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_top_ten_pause));
                musicPlayer.play(recordedFile.localPath, this);
                updateRecordLabel(View.VISIBLE, -1, musicPlayer.getDuration() / 1000);
                timerHandler.sendMessageDelayed(timerHandler.obtainMessage(TIMER_MSG_PLAY_UPDATE), 1000);
                return;
            }
            if (musicPlayer.isPlaying()) {
                playStopIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_top_ten_play));
                musicPlayer.releaseFocus();
                recordTimeView.setText(R.string.top_ten_sign_up_click_to_play);
                updateRecordLabel(View.VISIBLE, -1, -1);
                return;
            }
        }
    }

    private PhoneCallListener phoneCallListener = new PhoneCallListener();

    /**
     * Called at construction and again from registerReceivers, because unregisterReceivers stops
     * listening when the dialog is dismissed.
     */
    public void listenPhoneState() {
        TelephonyManager telephonyManager = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));
        telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * 设置标题文字
     * 
     * @param titleRes
     */
    void showUploadTitle(int titleRes) {
        if (recordPanel == null)
            return;
        TextView title = (TextView) recordPanel.findViewById(R.id.id_sign_up_upload_music_title);
        String text = context.getString(titleRes) + "    ";
        title.setText(text);// 空格用与与icon隔开
    }

    /**
     * The trimmed text of the current mode's input; an empty result blocks confirmation in
     * onClick.
     */
    public String getMusicName() {
        if (recordMode) {
            return recordNameInput.getText().toString().trim();
        } else {
            return uploadNameInput.getText().toString().trim();
        }
    }

    /**
     * Ringing or off-hook calls stopRecording whether or not a recording is running, so the
     * recorder never keeps running through a call.
     */
    public class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 如果正在通话/响铃中，就停止录音。
                    stopRecording();
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }

    }

    /**
     * Opens the record panel directly, skipping the type chooser that show() would open.
     */
    public void showRecordTab() {
        resetOtherAppLabel();
        registerReceivers();
        recordMode = true;
        resetState();
    }

    /**
     * Opens the upload panel directly, skipping the type chooser that show() would open.
     */
    public void showUploadTab() {
        resetOtherAppLabel();
        registerReceivers();
        recordMode = false;
        resetState();
    }

    /**
     * Sets the same fixed label each time, whether called on show or from a package broadcast.
     */
    void resetOtherAppLabel() {

        otherAppButton.setText(R.string.download_music_select_app);

    }

    /**
     * Clears every file reference and the name, then calls super.show(), which displays the dialog
     * without going through the overridden show() that would reopen the type chooser. The panel,
     * title, icons and labels are set for recordMode, and confirmed is cleared so an earlier
     * selection is no longer returned. Playback is not stopped here.
     */
    void resetState() {
        selectedFile = null;
        recordedFile = null;
        uploadedFile = null;

        super.show();
        musicName = "";
        fileExtension = null;
        fillNameInput();// 显示名称

        // Both branches put the same record icon beside the title; only the title text and visible
        // panel differ.
        if (recordPanel != null && uploadPanel != null) {
            if (recordMode) {
                recordPanel.setVisibility(View.VISIBLE);
                uploadPanel.setVisibility(View.GONE);
                showUploadTitle(R.string.top_ten_sign_up_upload_music_record_start);

                Drawable recordIcon = context.getResources().getDrawable(R.drawable.ic_top_ten_record);
                recordIcon.setBounds(0, 0, recordIcon.getMinimumWidth(), recordIcon.getMinimumHeight());// 大小
                ((TextView) findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_title_text)).setText(R.string.top_ten_sign_up_record_music_tab);
                ((TextView) findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_title_text)).setCompoundDrawables(recordIcon, null, null, null);
                // 显示icon
            } else {
                uploadPanel.setVisibility(View.VISIBLE);
                recordPanel.setVisibility(View.GONE);
                ((TextView) findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_title_text)).setText(R.string.top_ten_sign_up_upload_music_tab);
                Drawable recordIcon = context.getResources().getDrawable(R.drawable.ic_top_ten_record);
                recordIcon.setBounds(0, 0, recordIcon.getMinimumWidth(), recordIcon.getMinimumHeight());
                ((TextView) findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_title_text)).setCompoundDrawables(recordIcon, null, null, null);
                // 显示icon
            }
        }

        if (speakerView != null) {
            speakerView.setImageResource(R.drawable.ic_top_ten_recorder);
            speakerView.setVisibility(View.VISIBLE);
            speakerView.setRecorder(recorder);// 设置录音分贝
        }
        if (playStopIcon != null) {
            playStopIcon.setVisibility(View.GONE);// 播放图标隐藏
        }
        if (recordTimeView != null) {
            recordTimeView.setText(R.string.top_ten_sign_up_start_record);// 录音开始时间
            updateRecordLabel(View.VISIBLE, -1, -1);// 显示录音开始时间
        }
        if (musicTimeView != null) {
            musicTimeView.setText(R.string.top_ten_sign_up_click_to_upload);
            updateMusicLabel(View.VISIBLE, -1, -1);
        }

        if (avatarView != null) {
            avatarView.setImageResource(R.drawable.ic_top_ten_select_music);
        }
        if (positiveButton != null) {
            updateSendButton();
        }

        confirmed = false;
    }

    /**
     * Returns null until a confirm in onClick succeeds, and again after the next resetState.
     */
    public CacheFile getSelectedFile() {
        if (confirmed) {
            return selectedFile;
        }
        return null;
    }

    /**
     * Each unregister is wrapped on its own so a receiver that was never registered does not stop
     * the other from being removed. The call state is no longer listened to either.
     */
    void unregisterReceivers() {
        try {
            if (appBroadcastReceiver != null) {
                context.unregisterReceiver(appBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (packageReceiver != null) {
                context.unregisterReceiver(packageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);

    }

    /**
     * Loads the plugin app's file from the fixed path, reads its length with getDurationSeconds
     * and makes it recordedFile with the play icon shown. The name input is filled from the
     * "select_music_name" preference, which the record button clears before each new recording. It
     * writes the record panel even if the upload panel is showing.
     */
    public void onRecordSaved() {
        FileMetaData metaData = new FileMetaData();
        String localPath = LoochaCookie.tmpDir + "my_record.mp3";
        File localFile = new File(localPath);// 其它app录好并保存的歌曲
        if (!localFile.exists()) {
            ToastUtil.show(this.context, R.string.load_music_from_local_fail, Toast.LENGTH_SHORT, 1);
            return;
        }
        metaData.fileSize = (localFile.length());
        metaData.duration = getDurationSeconds(localFile.getAbsolutePath());
        recordedFile = CacheFile.createLocalCacheFile(localPath, 4, metaData);
        String syncName = recordedFile.syncFile.name;
        fileExtension = syncName.substring(syncName.lastIndexOf('.'));
        setRecordIconVisible(true);// 显示播放icon
        showUploadTitle(R.string.top_ten_sign_up_upload_music_record_end);
        updateSendButton();
        recordTimeView.setText(R.string.top_ten_sign_up_click_to_play);
        recordNameInput.setText(PreferenceUtil.getString(getContext(), "select_music_name", "music_ack", ""));
    }

    /**
     * Goes through finishRecording with the too-short warning enabled.
     */
    void stopRecording() {
        finishRecording(true);
    }

    /**
     * Decides from which panel is on screen: the button appears only when that panel's file
     * exists, labelled resend for a recording and reselect for an upload. isShown needs the dialog
     * to be showing; with neither panel shown the button is left unchanged.
     */
    void updateSendButton() {
        if ((recordPanel != null) && recordPanel.isShown()) {
            if (recordedFile == null) {
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(R.string.top_ten_sign_up_music_resend);
            }
        } else if ((uploadPanel != null) && uploadPanel.isShown()) {
            if (uploadedFile == null) {
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(R.string.top_ten_sign_up_music_reselect);
            }
        }
    }

    void toggleRecordPlayback() {
        togglePlayback(true);

    }

    /**
     * Mirrors togglePlayback for uploadPlayer, using the avatar image as the play/pause icon and
     * musicTimeView as the label.
     */
    void togglePlaybackUpload() {
        if (playingFromCache) {
            if (uploadedFile != null) {
                avatarView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_top_ten_play));// 如果播放来源于缓存,点击播放仅仅是停止(来源于本地录音)
            }
            if (uploadPlayer.isPlaying()) {
                uploadPlayer.stop();
            }
            if (musicTimeView != null) {
                musicTimeView.setText(R.string.top_ten_sign_up_click_to_play);
                updateMusicLabel(View.VISIBLE, -1, -1);
            }
        } else {
            if (!uploadPlayer.isPlaying()) {
                avatarView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_top_ten_pause));
                uploadPlayer.play(uploadedFile.localPath, this);
                updateMusicLabel(View.VISIBLE, -1, uploadPlayer.getDuration() / 1000);
                timerHandler.sendMessageDelayed(timerHandler.obtainMessage(TIMER_MSG_PLAY_UPDATE_MUSIC), 1000);
                return;
            }
            if (uploadPlayer.isPlaying()) {
                avatarView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_top_ten_play));
                uploadPlayer.releaseFocus();
                if (musicTimeView != null) {
                    musicTimeView.setText(R.string.top_ten_sign_up_click_to_play);
                    updateMusicLabel(View.VISIBLE, -1, -1);
                }
                return;
            }
        }
    }

    /**
     * The positive button either reopens the picker (upload panel) or discards the current
     * recording and resets (record panel); the negative button is the confirm action.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.id_positive_btn) {
            if (!recordPanel.isShown()) {
                launchFileChooser();
            } else {
                // Finishes any recording, stops record playback through the playingFromCache path,
                // deletes the file and resets the panel.
                finishRecordingAll(false, false);
                playingFromCache = true;
                togglePlayback(false);

                deleteRecordedFile();
                resetState();
            }

        } else if (v.getId() == R.id.id_negative_btn) {
            // The local shadows the field; the field keeps the picked file's base name, and this
            // trimmed input becomes the final name.
            String musicName = getMusicName();
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                ToastUtil.show(getContext(), com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT, 1);
            } else if (TextUtils.isEmpty(musicName)) {
                ToastUtil.show(getContext(), R.string.top_ten_sign_up_input_music_name, Toast.LENGTH_SHORT, 1);
            } else {
                if (recordMode) {
                    if (recordedFile != null) {
                        finishRecordingAll(false, false);
                        selectedFile = recordedFile;
                    } else {
                        // Without a saved recording, the message depends on whether one is still
                        // running.
                        if (recording) {
                            ToastUtil.show(getContext(), R.string.top_ten_sign_up_pls_voice_recording, Toast.LENGTH_SHORT, 1);
                        } else {
                            ToastUtil.show(getContext(), R.string.top_ten_sign_up_pls_upload_voice, Toast.LENGTH_SHORT, 1);

                        }
                        return;
                    }
                } else {
                    if (uploadedFile != null) {
                        selectedFile = uploadedFile;
                    } else {
                        ToastUtil.show(getContext(), R.string.top_ten_sign_up_pls_upload_music, Toast.LENGTH_SHORT, 1);

                        return;
                    }
                }
                // Rebuilds the name as typed name plus kept extension; for input "My Song" and a
                // picked "a.b.mp3" the result is "My Song.mp3".
                selectedFile.syncFile.name = musicName + fileExtension;
                confirmed = true;
                dismiss();
            }
        } else if (v.getId() == R.id.id_record_layout) {

        } else if (v.getId() == com.teltano.loochadroid.R.id.id_loocha_audio_record_volume) {
            if (recorder != null) {
                // 0 为空闲状态
                if (recorder.getState() == 0) {
                    PreferenceUtil.putString(getContext(), "select_music_name", "", "music_ack");
                    startRecording();
                } else {
                    stopRecording();
                }
            }

        } else if (v.getId() == R.id.id_play_stop_icon) {
            if (recordedFile != null) {

                // Cleared so togglePlayback actually plays or pauses rather than only stopping.
                playingFromCache = false;// 默认播放来源于本地录音
                toggleRecordPlayback();
            }
        } else if (v.getId() == R.id.id_space_message_item_avatar) {
            // Taps on the avatar toggle playback once a file is picked or while playing; otherwise
            // they open the picker.
            if (uploadPlayer.isPlaying() || uploadedFile != null) {
                togglePlaybackUpload();
            } else {
                launchFileChooser();
            }

        } else if (v.getId() == R.id.select_music_from_other_app) {
            // Any running recording is finished without the too-short toast before the plugin app
            // opens.
            finishRecording(false);
            openFilePicker();
        }
    }

    /**
     * Both players report completion here, but only the record panel's icon is reset.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        if (playStopIcon != null) {
            playStopIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_top_ten_play));
        }
    }

    /**
     * A public entry that stops only when the recorder is not idle (state 0), unlike stopRecording
     * which runs unconditionally.
     */
    public void stopIfRecording() {
        if (recorder != null && recorder.getState() != 0) {
            stopRecording();
        }
    }

    /**
     * 中途取消
     */
    OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Both players are stopped on any dismiss, whether confirmed or cancelled.
            if (musicPlayer.isPlaying()) {
                playStopIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_top_ten_play));// 曲终音乐停止图标
                musicPlayer.stop();
                recordTimeView.setText(R.string.top_ten_sign_up_click_to_play);
            }
            if (uploadPlayer.isPlaying()) {
                uploadPlayer.stop();
            }
            // Only when the recorder is not idle is the recording finished; the file fields are
            // cleared either way before the caller's listener runs.
            if (recorder != null && recorder.getState() != 0) {
                // playingFromCache makes both toggle calls only stop playback before the recording
                // is finished.
                playingFromCache = true;
                togglePlayback(false);
                togglePlaybackUpload();
                finishRecordingAll(false, false);
                try {
                    musicPlayer.stop();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            uploadedFile = null;
            recordedFile = null;

            if (userDismissListener != null) {
                userDismissListener.onDismiss(dialog);
            }
            // Receivers and the call-state listener are removed last, so show() must register them
            // again on the next opening.
            unregisterReceivers();
        }
    };

    /**
     * Created when the class loads, so it posts to the looper of the thread that first loads the
     * class.
     */
    private static Handler mainHandler = new Handler();

    /**
     * Compared against the recorder's reported duration in processRecording; shorter recordings
     * are discarded.
     */
    private static final int MIN_RECORD_TIME = 10;// 录音最小时间
    /**
     * Passed to recorder.start as the extension of new recordings.
     */
    private static final String DEFAULT_MUSIC_EXTENSION = ".amr";

    /**
     * Message codes for timerHandler: record counter, record playback counter and upload playback
     * counter.
     */
    private static final int TIMER_MSG_RECORD_UPDATE = 0;
    private static final int TIMER_MSG_PLAY_UPDATE = 1;
    private static final int TIMER_MSG_PLAY_UPDATE_MUSIC = 2;

    /**
     * Last shown recording count, written by the record tick; the tag on recordTimeView is what
     * the tick reads.
     */
    int recordSeconds = 0;// 录制时间

    /**
     * Each tick rereads its counter from a view tag, adds one and reschedules itself 1000 ms later
     * after removing pending copies, so only one message of each kind is queued. For example a tag
     * of 4 becomes "5S". Ticks stop rescheduling once recording or playback ends or the label is
     * hidden.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case TIMER_MSG_RECORD_UPDATE:
                    if (recordTimeView != null && recordTimeView.isShown() && recording) {
                        int time = (Integer) recordTimeView.getTag(R.id.recordid);// 显示开始录制时间
                        recordSeconds = time + 1;
                        updateRecordLabel(View.VISIBLE, recordSeconds, -1);
                        removeMessages(TIMER_MSG_RECORD_UPDATE);
                        sendMessageDelayed(timerHandler.obtainMessage(TIMER_MSG_RECORD_UPDATE), 1000);// 每隔1s更新录音

                    } else if (recording) {
                        return;
                    } else {

                        // After recording ends the label reads "start record" if the speaker view
                        // is visible, or "click to play" if the play icon is.
                        if (speakerView.getVisibility() == View.VISIBLE) {
                            recordTimeView.setText(R.string.top_ten_sign_up_start_record);
                        } else {
                            if (playStopIcon.getVisibility() == View.VISIBLE) {
                                recordTimeView.setText(R.string.top_ten_sign_up_click_to_play);
                            }
                        }
                        updateRecordLabel(View.VISIBLE, -1, -1);
                    }
                    break;
                case TIMER_MSG_PLAY_UPDATE:
                    if (recordTimeView != null && recordTimeView.isShown() && musicPlayer != null && musicPlayer.isPlaying()) {
                        int playingTime = (Integer) recordTimeView.getTag(com.teltano.loochadroid.R.id.playing);
                        updateRecordLabel(View.VISIBLE, -1, playingTime + 1);// 每隔1s更新录音播放时间
                        removeMessages(TIMER_MSG_PLAY_UPDATE);
                        sendMessageDelayed(timerHandler.obtainMessage(TIMER_MSG_PLAY_UPDATE), 1000);
                    } else if (musicPlayer.isPlaying()) {
                        return;
                    } else {
                        recordTimeView.setText(R.string.top_ten_sign_up_click_to_play);
                        updateRecordLabel(View.VISIBLE, -1, -1);
                    }
                    break;
                case TIMER_MSG_PLAY_UPDATE_MUSIC:
                    if (musicTimeView != null && musicTimeView.isShown() && uploadPlayer != null && uploadPlayer.isPlaying()) {
                        int playingTime = (Integer) musicTimeView.getTag(com.teltano.loochadroid.R.id.playing);
                        updateMusicLabel(View.VISIBLE, -1, playingTime + 1);// 每隔1s更新音乐播放时间
                        removeMessages(TIMER_MSG_PLAY_UPDATE_MUSIC);
                        sendMessageDelayed(timerHandler.obtainMessage(TIMER_MSG_PLAY_UPDATE_MUSIC), 1000);
                    } else if (uploadPlayer.isPlaying()) {
                        return;
                    } else {

                    }
                    break;
            }

        };

    };

    /**
     * Opens the type chooser rather than the dialog itself; the dialog appears once a type is
     * chosen, and receivers are registered on every call.
     */
    @Override
    public void show() {
        showMusicTypeDialog();// 上传音乐,录制音乐
        resetOtherAppLabel();
        registerReceivers();
    }

}
