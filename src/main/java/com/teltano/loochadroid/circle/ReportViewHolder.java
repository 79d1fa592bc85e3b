package com.teltano.loochadroid.circle;

import android.widget.CheckBox;
import android.widget.TextView;

import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * The views of one receiver row of the report selection.
 */
class ReportViewHolder {
	/**
	 * Fields only, with no logic. They are filled and read by the code that binds the row.
	 */
	LoadableImageView avatarView;
	TextView nameView;
	TextView postView;
	CheckBox selectCheck;
}
