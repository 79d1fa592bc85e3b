package com.teltano.loochadroid.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-screen popup for a menu. A back press or a tap beside the menu's items asks the owner
 * (the callback) to close it with its animation; without a callback the popup just closes.
 */
public class MenuPopupWindow extends PopupWindow {

	public interface MenuPopupWindowCallback {
		void dismissWithAnimation();
	}

	private MenuPopupWindowCallback callback;

	public MenuPopupWindow(final View content) {
		// The popup fills the screen and is focusable, so it receives the back key.
		super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// The drawable is fully transparent, so nothing covers the screen around the items.
		setBackgroundDrawable(new ColorDrawable(0));
		// Without touch-mode focus, the content would not get key events and back would not close
		// the menu.
		content.setFocusableInTouchMode(true);
		content.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// It reacts only on key up, so one back press closes it once.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					close();
					return true;
				}
				return false;
			}
		});
		content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A tap outside every item closes the menu. All touches are consumed, including
				// taps on items.
				if (event.getAction() == MotionEvent.ACTION_UP && !isOnItems(content, (int) event.getX(), (int) event.getY())) {
					close();
				}
				return true;
			}
		});
	}

	public void setCallback(MenuPopupWindowCallback callback) {
		this.callback = callback;
	}

	private void close() {
		if (callback != null) {
			callback.dismissWithAnimation();
		} else {
			dismiss();
		}
	}

	/** Whether (x, y) falls on one of content's children, where the items are. */
	private static boolean isOnItems(View content, int x, int y) {
		// Only the direct children count as items. Content that is not a ViewGroup has no items,
		// so every tap closes the menu.
		if (!(content instanceof ViewGroup)) {
			return false;
		}
		ViewGroup group = (ViewGroup) content;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				return true;
			}
		}
		return false;
	}
}
