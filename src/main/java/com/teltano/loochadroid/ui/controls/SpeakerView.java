/*
 * Shows a speaker icon whose image follows the live amplitude of an AudioRecorder. setRecorder
 * shows the quietest icon through setImageResource. While the recorder's state is 1,
 * setImageResource reposts updateIconTask every 70 ms. Each run reads the amplitude, picks one of
 * the five icons and calls setImageResource again, so the loop ends once the state changes or the
 * recorder is null.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.audio.AudioRecorder;

public class SpeakerView extends ImageView {
	AudioRecorder recorder;

	int minLevel = 0;
	int maxLevel = 4;

	public int fallbackIcon = R.drawable.speak0;
	public int level3Icon = R.drawable.speak1;
	public int level2Icon = R.drawable.speak2;
	public int level1Icon = R.drawable.speak3;
	public int level0Icon = R.drawable.speak4;

	private int currentLevel = minLevel;

	/**
	 * Starts at -1 so the first setImageResource call is never skipped by the cache check.
	 */
	private int lastImageResource = -1;

	public SpeakerView(Context context) {
		super(context);
	}

	public SpeakerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpeakerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    public void setImageResource(int resId) {
        // Skipping an unchanged resource avoids reloading the same drawable on every 70 ms tick;
        // setRecorder goes through this cache too, so lastImageResource tracks the shown icon.
        if(lastImageResource!=resId) {
            lastImageResource = resId;
            super.setImageResource(resId);
        }
        // keep refreshing the level icon while the recorder is recording
        if (recorder != null && recorder.getState() == 1) {
            postDelayed(updateIconTask, 70);
        }
    }

	public void setRecorder(AudioRecorder recorder) {
		this.recorder = recorder;
		setImageResource(level0Icon);
	}

	private Runnable updateIconTask = new Runnable() {

		@Override
		public void run() {
			if (recorder != null) {
                int icon = level0Icon;
                long amplitude = recorder.getAmplitude();
                LogUtil2.log("SpeakerView", "SpeakerView:", amplitude);
				// map the amplitude (0..32768) onto the icon levels
				switch ((int) (1.0 * (maxLevel - minLevel) * amplitude / 32768)) {
				case 0:
					icon = level0Icon;
					break;
				case 1:
					icon = level1Icon;
					break;
				case 2:
					icon = level2Icon;
					break;
				case 3:
					icon = level3Icon;
					break;
				default:
					icon = fallbackIcon;
					break;
				}
				setImageResource(icon);
			}
		}
	};

}
