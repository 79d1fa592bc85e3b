package com.teltano.loochadroid.ui.adapter;

import android.content.Context;

/**
 * The messages of the "big world" page, shown like the recommended messages of a classify.
 */
public class BigWorldAdapter extends AdapterRecommendInfo {

	/**
	 * Adds nothing to AdapterRecommendInfo; every row is built there.
	 */
	public BigWorldAdapter(Context context) {
		super(context);
	}
}
