package com.teltano.loochadroid.ui.controls.sends;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Grid of a pager page that never scrolls itself: a move is left to the pager, while taps still
 * reach the cells.
 */
public class UntouchableGridView extends GridView {

	public UntouchableGridView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Swallowing moves keeps the grid from scrolling, while down and up still reach the cells,
		// so taps work.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
