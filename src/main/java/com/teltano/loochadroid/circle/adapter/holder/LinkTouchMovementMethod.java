package com.teltano.loochadroid.circle.adapter.holder;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * Lets the links (click spans) of a chat line be tapped.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
	private static LinkTouchMovementMethod instance;

	/**
	 * One instance is shared by all chat lines. It is made on the first call and then kept for
	 * good.
	 */
	public static MovementMethod getInstance() {
		if (instance == null) {
			instance = new LinkTouchMovementMethod();
		}
		return instance;
	}
}
