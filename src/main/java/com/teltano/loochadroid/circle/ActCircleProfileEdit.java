/*
 * Screen for editing a circle's introduction text: it shows an edit box and adds a save entry to
 * the popup menu. When that entry is chosen, the text as typed goes to the presenter's
 * saveDescription. The base onItemSelected runs first for every menu id.
 */
package com.teltano.loochadroid.circle;

import android.os.Bundle;
import android.widget.EditText;

import com.teltano.loochadroid.circle.presenter.ProfileEditPresenter;
import com.teltano.loochadroid.circle.presenter.CommunityProfilePresenter;
import com.teltano.loochadroid.circle.view.CircleProfileEditView;
import com.teltano.loochadroid.ui.ActSlidingFrame;

public class ActCircleProfileEdit extends ActSlidingFrame<ProfileEditPresenter<CircleProfileEditView>>
	implements CircleProfileEditView {

	EditText introduceEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_edit_introduce);
		setHeadTitleRes(R.string.str_circle_introduce);
		introduceEdit = (EditText) findViewById(R.id.id_edit_introduce);
		addPopupMenuEntry(R.id.id_save_introduce, getString(R.string.str_save));
		setPresenter(new CommunityProfilePresenter());
	}

	@Override
	public void onItemSelected(int id) {
		super.onItemSelected(id);
		if(id == R.id.id_save_introduce) {
			// The text is sent as entered, empty or not; this screen does no trimming or length
			// check.
			String intro = introduceEdit.getText().toString();
			getPresenter().saveDescription(intro);
		}
	}
}
