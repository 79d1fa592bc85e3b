package com.teltano.loochadroid.ui.adapter.holder;

import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatLinkMovementMethodTest {

	@Test
	public void aTapOnALinkRunsItAndATapOnPlainTextIsLeftToTheBubble() {
		final int[] clicks = {0};
		SpannableString link = new SpannableString("open");
		link.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				clicks[0]++;
			}
		}, 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		assertTrue(tapMiddle(link));
		assertEquals(1, clicks[0]);
		assertFalse(tapMiddle(new SpannableString("plain")));
		assertEquals(1, clicks[0]);
	}

	private static boolean tapMiddle(CharSequence content) {
		TextView text = new TextView(RuntimeEnvironment.getApplication());
		text.setText(content);
		text.setMovementMethod(ChatLinkMovementMethod.getInstance());
		text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		text.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		text.layout(0, 0, 1000, text.getMeasuredHeight());
		Layout layout = text.getLayout();
		float x = (layout.getLineLeft(0) + layout.getLineRight(0)) / 2f;
		float y = (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;
		Spannable buffer = (Spannable) text.getText();
		long now = SystemClock.uptimeMillis();
		boolean down = ChatLinkMovementMethod.getInstance().onTouchEvent(text, buffer,
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		boolean up = ChatLinkMovementMethod.getInstance().onTouchEvent(text, buffer,
				MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		return down && up;
	}
}
