package com.teltano.loochadroid.utils;

import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The movement of an editable text (caret, selection) where a tap on a clickable span runs the
 * span's click on the handler, after the touch is done.
 */
public class HandlerMovementMethod extends ArrowKeyMovementMethod {

	private final Handler handler;

	public HandlerMovementMethod(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
		// Only the lift of a tap is checked, so presses and drags keep moving the caret and the
		// selection as usual.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Brings the touch into the layout's frame: padding is taken off and scrolling added
			// back, so scrolled text still hits the right offset.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			if (layout != null) {
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);
				// A zero-length range finds every clickable span that covers the tapped offset.
				final ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
				if (links.length > 0) {
					// Posting runs the click after this touch is handled, not inside it.
					handler.post(new Runnable() {
						@Override
						public void run() {
							links[0].onClick(widget);
						}
					});
					// Returning true skips the superclass, so a tap on a link leaves the caret
					// where it was.
					return true;
				}
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
