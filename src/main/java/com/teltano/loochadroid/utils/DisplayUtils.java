/*
 * Converts dip to pixels by handing the work to StringUtil.dpToPx.
 */
package com.teltano.loochadroid.utils;

import android.content.Context;

/**
 * Screen units.
 */
public class DisplayUtils {
	public static int dipToPx(Context context, int dip) {
		return StringUtil.dpToPx(context, dip);
	}
}
