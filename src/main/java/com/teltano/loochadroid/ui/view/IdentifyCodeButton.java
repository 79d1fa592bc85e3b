package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get code" button of a form that sends a verification code: after a request it counts down
 * (disabled, showing the count) until the user may ask again; then the listener is told.
 */
public class IdentifyCodeButton extends Button {

	public interface CountingFinishListener {
		void onFinish();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private CountingFinishListener countingFinishListener;
	private Runnable tick;

	public IdentifyCodeButton(Context context) {
		super(context);
	}

	public IdentifyCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCountingFinishListener(CountingFinishListener listener) {
		this.countingFinishListener = listener;
	}

	/**
	 * Counts from start down to end by step, one step each interval ms after delay ms. Each count
	 * shows as format (a format with one %d, or a label that the count is put before).
	 */
	public void startCounting(final int start, final int step, final int end, long delay, final long interval, final String format) {
		// Any running countdown is stopped first, so only one ever runs.
		resetCounting();
		setEnabled(false);
		tick = new Runnable() {
			int count = start;

			@Override
			public void run() {
				// With start 60, step 1 and end 0, the button shows 60 down to 1, then finishes
				// when the count reaches 0. step must be positive or the count never reaches end.
				if (count <= end) {
					resetCounting();
					if (countingFinishListener != null) {
						countingFinishListener.onFinish();
					}
					return;
				}
				// A format such as "%d s" shows "60 s". A label such as "s" shows "60s". A null
				// format shows just "60".
				setText(format != null && format.contains("%d") ? String.format(format, count) : count + (format == null ? "" : format));
				count -= step;
				handler.postDelayed(this, interval);
			}
		};
		handler.postDelayed(tick, delay);
	}

	/** Stops a countdown and lets the button be pressed again. */
	public void resetCounting() {
		// Called at the end of a countdown too, so tick is cleared and the button is enabled
		// again.
		if (tick != null) {
			handler.removeCallbacks(tick);
			tick = null;
		}
		setEnabled(true);
	}
}
