/*
 * TextView that always lets the base class process each touch but reports the touch as consumed
 * only when a ClickableSpan overlaps the current selection, so other touches fall through to the
 * parent views.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class AutoLinkTextView extends TextView {

	public AutoLinkTextView(Context context) {
		super(context);
	}
	
	public AutoLinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AutoLinkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs first and its result is ignored, so any selection change it makes is visible to the
		// span check below.
		super.onTouchEvent(event);
		// Consume the touch only when a ClickableSpan lies within the current selection
		Spannable buffer = new SpannableString(getText());
	    ClickableSpan[] links = buffer.getSpans(getSelectionStart(), getSelectionEnd(),ClickableSpan.class);
	    if(0 != links.length){
	    	return true;
	    }
	    // Returning false for ACTION_DOWN means this view receives no more events from that
	    // gesture.
	    return false;
	}
	
}
