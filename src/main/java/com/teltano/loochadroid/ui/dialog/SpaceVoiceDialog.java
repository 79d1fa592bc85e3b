/*
 * A dialog that records, replays and returns one voice clip. Holding the add button opens a
 * DialogAudioRecordMoveUp recorder and starts a chronometer capped at three minutes; releasing
 * finishes the recording. RecordListener callbacks store the clip's local path in voiceUrl and
 * refresh the views through refreshUi, posted on the dialog's Handler. Tapping the icon plays the
 * clip through the shared VoicePlayer, and pollPlayback then checks the player every 300 ms to
 * drive the progress bar. After the dialog is dismissed, callers read getVoiceUrl, getResultCode
 * and getRecordIndex; onStop resets the views, calls VoicePlayer.play(null) while it is in state 4
 * or 2, and removes every pending runnable.
 */
package com.teltano.loochadroid.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.http.download.VoicePlayer;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

public class SpaceVoiceDialog extends Dialog implements android.view.View.OnClickListener, DialogAudioRecord.RecordListener {

    /**
     * Picks the styling in showForMode and the send label in refreshUi: mode 5 shows "send", any
     * other mode shows "ok".
     */
    int mode = 5;
    protected DialogAudioRecord audioRecorder = null;
    protected ImageView voiceIcon;
    protected ProgressBar seekBar;
    protected View voiceGroup;
    protected View deleteButton;
    protected Button addVoiceButton;
    protected Chronometer timer;
    protected Button sendButton;
    /**
     * Starts at -1; the send button sets it to 1 only when a recorded local clip exists.
     */
    protected int resultCode = -1;
    /**
     * Lets the first touch swap the button label exactly once.
     */
    protected boolean hasTouched = false;
    /**
     * Local path of the current clip; it is null after delete or before any recording.
     */
    protected String voiceUrl;
    /**
     * Index supplied by the recorder's last successful save.
     */
    int recordIndex = 0;
    TextView titleText;
    View titleBar;
    TextView hintText;

    public SpaceVoiceDialog(Context context) {
        super(context, com.teltano.loochadroid.R.style.TransNoTitleBar);
    }

    private void initViews() {
        timer = (Chronometer) findViewById(R.id.id_chronometer);
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chrono) {
                // 3 * 60 * 1000 = 180000 ms. The base is reset on each press, so a press held past
                // three minutes stops the timer, restores the label, finishes recording and shows
                // the time-limit toast.
                if (SystemClock.elapsedRealtime() - chrono.getBase() > 3 * 60 * 1000) {
                    chrono.stop();
                    addVoiceButton.setText(R.string.press_button_for_record);
                    stopRecording();
                    ToastUtil.show(getContext(), getContext().getString(R.string.space_voice_time_limit), Toast.LENGTH_SHORT);
                }
            }
        });
        sendButton = (Button) findViewById(R.id.id_campus_send);
        sendButton.setOnClickListener(SpaceVoiceDialog.this);
        titleBar = findViewById(R.id.id_voice_title);
        titleText = (TextView) findViewById(R.id.id_campus_space_voice_title);
        deleteButton = findViewById(com.teltano.loochadroid.R.id.id_voice_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // States 4 and 2 are the ones pollPlayback treats as playing and loading; in those
                // states play is called with null before the clip is cleared.
                if (VoicePlayer.getInstance().getState() == 4 || VoicePlayer.getInstance().getState() == 2) {
                    VoicePlayer.getInstance().play(null, getContext());
                }
                // Clearing the path makes refreshUi hide the clip views and relabel the send
                // button as cancel.
                setVoiceUrl(null);
                voiceGroup.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
                refreshPlayerUi();
            }
        });
        voiceIcon = (ImageView) findViewById(com.teltano.loochadroid.R.id.id_message_item_voice_icon);
        voiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(voiceUrl, getContext());
            }
        });
        voiceGroup = findViewById(R.id.id_message_item_voice_group);
        seekBar = (ProgressBar) findViewById(com.teltano.loochadroid.R.id.id_message_item_voice_seek);
        hintText = (TextView) findViewById(R.id.id_campus_friend_add_name);
        addVoiceButton = (Button) findViewById(R.id.add_voice);
        // The touch handling is attached only if the layout has the add_voice button.
        if (addVoiceButton != null) {
            addVoiceButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!hasTouched) {
                        addVoiceButton.setText(R.string.press_button_for_record);
                        hasTouched = true;
                    }

                    switch (v.getId()) {
                        case R.id.add_voice:
                            switch (event.getAction()) {
                                // Pressing shows the recorder and resets the chronometer base to
                                // now, so the three-minute limit counts from this press.
                                case MotionEvent.ACTION_DOWN:
                                    addVoiceButton.setText(R.string.stop_press_button);
                                    startRecording();
                                    timer.setBase(SystemClock.elapsedRealtime());
                                    timer.start();
                                    break;
                                // A cancelled gesture is handled like a release, so recording also
                                // finishes when the touch is taken away.
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    addVoiceButton.setText(R.string.press_button_for_record);
                                    stopRecording();
                                    timer.stop();
                                    break;
                            }
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the button's own touch
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setResultCode(int code) {
        this.resultCode = code;
    }

    @Override
    public void onRecordSaved(CacheFile cacheFile, int recordIndex) {
        // Only a save with a non-empty local path replaces voiceUrl and recordIndex; a null file
        // or empty path keeps the previous clip. The views are refreshed either way.
        if (cacheFile != null) {
            if (!StringUtil.isAllEmpty(cacheFile.localPath)) {
                setVoiceUrl(cacheFile.localPath);
                this.recordIndex = recordIndex;
            }
        }
        refreshPlayerUi();
    }

    @Override
    public void onRecordError(int errorCode) {
        // The recorder is dismissed but kept, so the next press reuses the same instance.
        if (audioRecorder != null) {
            audioRecorder.dismiss();
        }
        refreshPlayerUi();
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    protected void playVoice(String voiceUrl, Context context) {
        VoicePlayer.getInstance().play(voiceUrl, context);
        // Posting pollPlayback starts the progress loop right after playback is requested.
        if (pollPlayback != null) {
            handler.post(pollPlayback);
        }
    }

    protected void startRecording() {
        // The recorder is created on the first press and reused, with this dialog as its listener.
        if (audioRecorder == null) {
            audioRecorder = new DialogAudioRecordMoveUp(getContext());
            audioRecorder.setRecordListener(SpaceVoiceDialog.this);
        }
        audioRecorder.show();
    }

    protected void stopRecording() {
        if (audioRecorder != null) {
            audioRecorder.finishRecording();
        }
    }

    public void showForMode(int mode) {
        this.mode = mode;
        // show() runs first because Dialog.show calls onCreate on the first show, and onCreate is
        // where initViews looks up the views styled below. Modes other than 4 and 5 keep the
        // layout's own texts.
        show();
        if (mode == 4) {
            titleText.setText(R.string.str_add_voice);
            titleBar.setBackgroundResource(R.drawable.bg_send_red_package_dialog_title);
            addVoiceButton.setText(R.string.press_to_speak);
            addVoiceButton.setBackgroundResource(R.drawable.bg_record_voice_btn);
            hintText.setText(R.string.add_red_package_voice_hint);
            sendButton.setBackgroundResource(R.drawable.bg_red_package_button_blue);
        } else if (mode == 5) {
            titleText.setText(R.string.add_self_introduction_voice);
            titleBar.setBackgroundResource(R.drawable.bg_space_voice_dialog_title);
            addVoiceButton.setText(R.string.str_press_start_record);
            addVoiceButton.setBackgroundResource(com.teltano.loochadroid.R.drawable.theme_button_cyan);
            hintText.setText(R.string.add_self_introduction_voice_hint);
            sendButton.setBackgroundResource(com.teltano.loochadroid.R.drawable.theme_button_tomato);
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    @Override
    public void dismiss() {
        // Ends the statistics page that show() started.
        StatisticsAgentUtil.onPageEnd(getContext(), "P_24_2");
        super.dismiss();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the dialog, so every
     * runnable below runs there.
     */
    protected Handler handler = new Handler();
    private Runnable refreshUi = new Runnable() {

        @Override
        public void run() {
            // For example, with voiceUrl null the clip views are hidden, the hint is shown and the
            // button reads cancel; with a path under hiddenRootDir in mode 5 the clip views show
            // and the button reads send.
            voiceGroup.setVisibility(!StringUtil.isEmpty(getVoiceUrl()) ? View.VISIBLE : View.GONE);
            sendButton.setText(
                    !StringUtil.isEmpty(getVoiceUrl()) && getVoiceUrl().startsWith(LoochaCookie.hiddenRootDir)
                            ? mode == 5 ? getContext().getString(com.teltano.loochashareutil.R.string.send) : getContext().getString(com.teltano.loochashareutil.R.string.ok)
                            : getContext().getString(R.string.string_campus_cancel)
            );
            voiceGroup.invalidate();
            if (voiceGroup.getVisibility() == View.GONE) {
                hintText.setVisibility(View.VISIBLE);
            } else if (voiceGroup.getVisibility() == View.VISIBLE) {
                hintText.setVisibility(View.GONE);
            }
        }
    };

    void refreshPlayerUi() {
        // Removing before posting keeps at most one pending refresh.
        handler.removeCallbacks(refreshUi);
        handler.post(refreshUi);
    }

    Runnable resetPlayback = new Runnable() {
        @Override
        public void run() {
            voiceIcon.setImageResource(com.teltano.loochadroid.R.drawable.icon_campus_voice_play_big);
            seekBar.setProgress(0);
        }
    };

    Runnable showPlaying = new Runnable() {
        @Override
        public void run() {
            voiceIcon.setImageResource(R.drawable.icon_campus_voice_pause);
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setIndeterminate(false);
            int duration = VoicePlayer.getInstance().getDuration();
            int current = VoicePlayer.getInstance().getCurrentPosition();
            LogUtil2.log("jordan", "current position:", current, "; duration:", duration);
            // Progress is scaled to the bar's max with integer math; for example, at 1500 ms of a
            // 6000 ms clip and a max of 100, it is 1500 * 100 / 6000 = 25.
            seekBar.setProgress(current * seekBar.getMax() / duration);
        }
    };

    Runnable showLoading = new Runnable() {
        @Override
        public void run() {
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setIndeterminate(true);
        }
    };

    // Polls the player every 300 ms while this dialog's voice is loading or playing
    private Runnable pollPlayback = new Runnable() {
        @Override
        public void run() {
            String url = VoicePlayer.getInstance().getPlayingUrl();
            // The loop keeps running only while the player's current URL ends with this dialog's
            // clip path; for another clip or none it resets the views and stops.
            if (StringUtil.isEmpty(url) || StringUtil.isEmpty(voiceUrl) || !url.endsWith(voiceUrl)) {
                handler.post(resetPlayback);
                return;
            }

            int state = VoicePlayer.getInstance().getState();
            // States 1 and 3 reset and end the loop, 4 shows progress and 2 shows a spinner, each
            // re-posting in 300 ms; any other state posts nothing and ends the loop.
            if (state == 1 || state == 3) {
                handler.post(resetPlayback);
            } else if (state == 4) {
                handler.post(showPlaying);
                handler.postDelayed(this, 300);
            } else if (state == 2) {
                handler.post(showLoading);
                handler.postDelayed(this, 300);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_campus_send:
                // Without a recorded local clip the result code keeps its value, so the button,
                // then labelled cancel, only closes the dialog.
                if (!StringUtil.isEmpty(getVoiceUrl()) && getVoiceUrl().startsWith(LoochaCookie.hiddenRootDir)) {
                    resultCode = 1;
                }
                StatisticsAgentUtil.onEvent(getContext(), "E_24_2_1");
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_campus_space_voice_dialog);
        // Views exist only after this runs, so any method that touches them needs the dialog to
        // have been shown once.
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The send label and clip views are recomputed on every start from the current voiceUrl.
        refreshPlayerUi();
    }

    @Override
    protected void onStop() {
        // Views go back to the empty state, but voiceUrl is not cleared, so callers can still read
        // it after dismissal.
        voiceGroup.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
        addVoiceButton.setText(R.string.str_press_start_record);
        if (VoicePlayer.getInstance().getState() == 4 || VoicePlayer.getInstance().getState() == 2) {
            VoicePlayer.getInstance().play(null, getContext());
        }
        // All pending runnables are removed so that none touches the views after stop; removing
        // pollPlayback also ends its 300 ms loop.
        handler.removeCallbacks(refreshUi);
        handler.removeCallbacks(pollPlayback);
        handler.removeCallbacks(showLoading);
        handler.removeCallbacks(resetPlayback);
        handler.removeCallbacks(showPlaying);
        super.onStop();
    }

    @Override
    public void show() {
        // Starts the statistics page that dismiss() ends.
        StatisticsAgentUtil.onPageStart(getContext(), "P_24_2");
        super.show();
    }

}
