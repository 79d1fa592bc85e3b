/*
 * Extends the friend-request dialog with one voice clip that the user records by holding a button,
 * then can play back or delete. Holding the button opens a recording dialog; its listener
 * callbacks store the saved file and post a task that reveals the clip views and keeps the clip's
 * local path. Playback goes through the shared VoicePlayer, and a runnable polls it every 300 ms
 * on the dialog's handler to drive the play icon and progress bar. onStop hides the clip views and
 * removes every pending task, while the clip list stays until reset, delete or a recording error
 * clears it.
 */
package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.http.download.VoicePlayer;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.util.ToastUtil;

import java.util.ArrayList;

public class AddFriendWithVoiceDialog extends AddFriendDialog implements DialogAudioRecord.RecordListener {
	protected View voiceGroup;
	protected ProgressBar progressBar;
	protected ImageView playButton;
	protected View closeButton;
	protected View deleteVoiceButton;
	protected View addVoiceButton;
	protected TextView hintText;

	protected DialogAudioRecord audioRecord = null;
	/**
	 * Holds at most one entry, because onRecordSaved clears it before adding; entries are read
	 * back as CacheFile.
	 */
	protected ArrayList<Object> voiceFiles = new ArrayList<Object>();
	protected String voicePath;
	protected boolean hintShown = false;

	/**
	 * With an empty list nothing changes; otherwise the clip views are shown and voicePath is
	 * taken from the first entry, and an entry that is not a CacheFile shows an error toast
	 * instead.
	 */
	private Runnable showVoiceTask = new Runnable() {
		@Override
		public void run() {
			if (voiceFiles != null && voiceFiles.size() > 0) {
				voiceGroup.setVisibility(View.VISIBLE);
				try {
					CacheFile file = (CacheFile) voiceFiles.get(0);
					voicePath = file.localPath;
				} catch (Exception e) {
					ToastUtil.show(getContext(), R.string.record_error, Toast.LENGTH_SHORT);
				}
				voiceGroup.invalidate();
			}
		}
	};

	/**
	 * Created with the constructing thread's looper, so all posted tasks run on that thread.
	 */
	protected Handler handler = new Handler();

	public AddFriendWithVoiceDialog(Context context) {
		super(context, com.teltano.loochadroid.R.style.CustomDialog);
	}

	private void refreshVoiceView() {
		// Removing first keeps at most one pending refresh, so several callbacks in a row lead to
		// one update.
		handler.removeCallbacks(showVoiceTask);
		handler.post(showVoiceTask);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.layout_campus_friends_add_with_voice_dialog;
	}

	@Override
	public void onRecordSaved(CacheFile cf, int duration) {
		// A null file keeps any earlier clip, but the view is still refreshed.
		if (cf != null) {
			voiceFiles.clear();
			voiceFiles.add(cf);
		}
		refreshVoiceView();
	}

	@Override
	public void onRecordError(int err) {
		// Closes the recorder, drops any clip and puts back the starting hint.
		if (audioRecord != null)
			audioRecord.dismiss();
		voiceFiles.clear();
		refreshVoiceView();
		hintText.setText(R.string.str_press_start_record);
	}

	protected void startRecording() {
		// One recorder dialog is created on first use and reused for later recordings, with this
		// dialog as its listener.
		if (audioRecord == null) {
			audioRecord = new DialogAudioRecordMoveUp(getContext());
			audioRecord.setRecordListener(this);
		}
		audioRecord.show();
	}

	protected void stopRecording() {
		// Does nothing if recording was never started.
		if (audioRecord != null)
			audioRecord.finishRecording();
	}
	

	protected void initVoiceViews() {
		// Called from onCreate after the layout is set, so these ids must exist in it, except
		// add_voice, which is checked for null.
		closeButton = findViewById(R.id.id_close);
		closeButton.setOnClickListener(this);
		deleteVoiceButton = findViewById(com.teltano.loochadroid.R.id.id_voice_delete);
		deleteVoiceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the clip and hides its views; voicePath keeps the old value until reset
				// or a new clip is shown.
				voiceFiles.clear();
				voiceGroup.setVisibility(View.GONE);
			}
		});
		playButton = (ImageView) findViewById(com.teltano.loochadroid.R.id.id_message_item_voice_icon);
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playVoice(voicePath, AddFriendWithVoiceDialog.this.getContext());
			}
		});
		voiceGroup = findViewById(R.id.id_message_item_voice_group);
		progressBar = (ProgressBar) findViewById(com.teltano.loochadroid.R.id.id_message_item_voice_seek);
		addVoiceButton = findViewById(R.id.add_voice);
		hintText = (TextView) findViewById(R.id.id_button_content_title);
		if (addVoiceButton != null) {
			addVoiceButton.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// The first touch swaps in the recording hint once; later touches skip this.
					if (!hintShown) {
						hintText.setText(R.string.press_button_for_record);
						hintShown = true;
					}
					if (v.getId() == R.id.add_voice) {
						// Pressing starts recording and lifting or a cancelled gesture finishes
						// it, so one hold gives one clip.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							hintText.setText(R.string.stop_press_button);
							startRecording();
							break;

						case MotionEvent.ACTION_UP:
							hintText.setText(R.string.press_button_for_record);
							stopRecording();
							break;
						case MotionEvent.ACTION_CANCEL:
							hintText.setText(R.string.press_button_for_record);
							stopRecording();
							break;
						default:
							break;
						}
					}
					// Returning false leaves the event unconsumed, so the view's own touch
					// handling still runs.
					return false;
				}
			});
		}
	}

	/** Forgets the clip of the last request, before the dialog is shown for another user. */
	public void reset() {
		voiceFiles.clear();
		voicePath = null;
	}

	public ArrayList<Object> getVoiceFiles() {
		return voiceFiles;
	};

	protected void playVoice(String path, Context context) {
		// Starts playback, then one poll, which reschedules itself while this clip plays or
		// buffers.
		VoicePlayer.getInstance().play(path, context);
		if (playbackPoller != null) {
			handler.post(playbackPoller);
		}
	}

	private Runnable playbackPoller = new Runnable() {
		public void run() {
			String playPath = VoicePlayer.getInstance().getPlayingPath();
			// The poll acts only while the player's current path ends with this clip's path; any
			// other or empty path resets the play icon and progress and stops polling.
			if (!StringUtil.isEmpty(playPath) && !StringUtil.isEmpty(voicePath) && playPath.endsWith(voicePath)) {
				// 1 and 3 end playback, 4 is playing, 2 is buffering
				switch (VoicePlayer.getInstance().getState()) {
				case 1:
				case 3:
					handler.post(resetPlayerTask);
					break;
				case 4:
					handler.post(updateProgressTask);
					// Polls again in 300 ms; states 1 and 3 post no further poll, so the loop ends
					// with playback.
					handler.postDelayed(this, 300L);
					break;
				case 2:
					handler.post(showBufferingTask);
					handler.postDelayed(this, 300L);;
					break;
				}
			} else {
				handler.post(resetPlayerTask);
			}
		}
	};

	Runnable resetPlayerTask = new Runnable() {

		@Override
		public void run() {
			playButton.setImageResource(R.drawable.ic_voice_play);
			progressBar.setProgress(0);
		}
	};

	Runnable showBufferingTask = new Runnable() {

		@Override
		public void run() {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setIndeterminate(true);
		}

	};

	Runnable updateProgressTask = new Runnable() {

		@Override
		public void run() {
			playButton.setImageResource(R.drawable.ic_voice_stop);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setIndeterminate(false);
			int total = VoicePlayer.getInstance().getDuration();
			int currentPosition = VoicePlayer.getInstance().getCurrentPosition();
			LogUtil2.log("morgan", "current position:", currentPosition, "; duration:", total);
			// Integer maths scales the position to the bar: 1500 ms of 6000 ms with a max of 100
			// gives 25.
			progressBar.setProgress(currentPosition * progressBar.getMax() / total);
		}
	};
	
	
	@Override
	public void onClick(View v) {
		// The parent handles the message, send and cancel ids; the close button dismisses without
		// touching the result code.
		super.onClick(v);
		if (v.getId() == R.id.id_close) {
			this.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVoiceViews();
	}

	@Override
	protected void onStop() {
		// Runs on each dismissal: pending tasks are removed so none touch the views after the
		// dialog closes, and the clip views start hidden next time.
		voiceGroup.setVisibility(View.GONE);
		hintText.setText(R.string.str_press_start_record);
		handler.removeCallbacks(showVoiceTask);
		handler.removeCallbacks(playbackPoller);
		handler.removeCallbacks(showBufferingTask);
		handler.removeCallbacks(resetPlayerTask);
		handler.removeCallbacks(updateProgressTask);
		super.onStop();
	}
}
