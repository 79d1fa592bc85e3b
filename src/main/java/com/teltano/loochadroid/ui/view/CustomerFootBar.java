/*
 * A RelativeLayout bar that hides itself when any view registered through setTouchDismissView is
 * touched.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;

public class CustomerFootBar extends RelativeLayout implements OnTouchListener {

	public CustomerFootBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomerFootBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerFootBar(Context context) {
		super(context);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		setVisibility(View.GONE);
		// Returning false leaves the event unconsumed, so the touched view still handles it as
		// usual.
		return false;
	}

	public void setTouchDismissView(View view) {
		// A null view is ignored.
		if (view == null) {
			return;
		}
		view.setOnTouchListener(this);
	}

}
