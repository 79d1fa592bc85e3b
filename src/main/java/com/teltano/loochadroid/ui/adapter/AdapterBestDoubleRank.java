package com.teltano.loochadroid.ui.adapter;

import android.content.Context;

/**
 * The ranking of the best "double" posts, listed like the double area of the home page.
 */
public class AdapterBestDoubleRank extends AdapterCampusHomeDoubleArea {

	/**
	 * Adds nothing to AdapterCampusHomeDoubleArea; every row is built there.
	 */
	public AdapterBestDoubleRank(Context context) {
		super(context);
	}
}
