package com.teltano.loochadroid.circle;

import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * The views of one circle row of the school management list.
 */
class SchoolCircleViewHolder {
	/**
	 * Fields only, with no logic. They are filled and read by the code that binds a circle row.
	 */
	View area;
	LoadableImageView logo;
	TextView nameView;
	TextView memberCountView;
	TextView allTaskNumberView;
	TextView doneTaskNumberView;
	TextView relieveView;
	View dividerView;
}
