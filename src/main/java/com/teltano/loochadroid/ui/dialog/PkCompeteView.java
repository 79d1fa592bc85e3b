/*
 * Supplies the layout for the challenge view and the two spinner row layouts, and takes all other
 * behaviour from CompeteBetView.
 */
package com.teltano.loochadroid.ui.dialog;

import android.content.Context;

import com.teltano.loochadroid.campuscloud.R;

public class PkCompeteView extends CompeteBetView {

	public PkCompeteView(Context context) {
		super(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.layout_pk_challenge_view;
	}

	@Override
	protected int getSpinerDragItemLayout() {
		return R.layout.layout_pk_spinner_item;
	}

	@Override
	protected int getSpinerItemLayout() {
		return R.layout.layout_pk_spinner_content;
	}
}
