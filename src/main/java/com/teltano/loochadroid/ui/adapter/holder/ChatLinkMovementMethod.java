package com.teltano.loochadroid.ui.adapter.holder;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The movement method of a chat bubble's text: a tap on a click span runs it; a touch anywhere
 * else is not consumed, so the bubble's own click and long click still work.
 */
public class ChatLinkMovementMethod extends LinkMovementMethod {

	private static ChatLinkMovementMethod instance;

	public static ChatLinkMovementMethod getInstance() {
		// Made on first use; all bubbles share this single instance.
		if (instance == null) {
			instance = new ChatLinkMovementMethod();
		}
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		// Moves and cancels are not consumed, so the bubble's own touch handling still gets them.
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
			return false;
		}
		ClickableSpan span = spanAt(widget, buffer, event);
		if (span == null) {
			// A touch off any span clears a highlight left by an earlier down.
			Selection.removeSelection(buffer);
			return false;
		}
		// Down only highlights the span; the click runs on up, and only when up also lands on a
		// span.
		if (action == MotionEvent.ACTION_UP) {
			span.onClick(widget);
		} else {
			Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
		}
		return true;
	}

	/** The click span under the touch, or null. */
	static ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
		Layout layout = widget.getLayout();
		if (layout == null) {
			return null;
		}
		// From view to text coordinates: minus the total padding, plus the scroll.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		int line = layout.getLineForVertical(y);
		// A touch past either end of its line finds no span, rather than the nearest character's.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int offset = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
		return spans.length > 0 ? spans[0] : null;
	}
}
