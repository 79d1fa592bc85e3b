/*
 * Collects an application form (name, mobile, experience, duty, profile and photos) and submits it
 * through `ApplyMasterPresenter`. `onCreate` puts length filters on the text fields and turns off
 * video in the photo picker. It also links the picker's presenter to this screen's presenter. On
 * confirm, `onClick` runs the checks in a fixed order and stops at the first failure with a toast.
 * Only when every check passes does it build a `StationApplyInfo` and hand it to the presenter
 * with the picked files.
 */
package com.teltano.loochadroid.circle;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.circle.presenter.ApplyMasterPresenter;
import com.teltano.loochadroid.circle.presenter.ApplyMasterPresenterImpl;
import com.teltano.loochadroid.circle.view.ApplyMasterView;
import com.teltano.loochadroid.model.server.StationApplyInfo;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.ui.view.PhotoVideoGalleryPickerView;
import com.teltano.loochadroid.utils.MaxLengthFilter;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.util.ArrayList;

public class ActApplyMaster extends ActSlidingFrame<ApplyMasterPresenter<ApplyMasterView>> implements View.OnClickListener,ApplyMasterView{
	EditText nameEdit;
	EditText mobileEdit;
	EditText experienceEdit;
	EditText dutyEdit;
	EditText profileEdit;

	PhotoVideoGalleryPickerView photoPicker;

	CheckBox protocolCheck;
	TextView protocolText;
	TextView confirmButton;

	/**
	 * Limits input to 50 characters. One instance is shared by the name and duty fields.
	 */
	MaxLengthFilter nameFilter =  new MaxLengthFilter(50) ;
	/**
	 * Limits input to 500 characters. One instance is shared by the experience and profile fields.
	 */
	MaxLengthFilter profileFilter = new MaxLengthFilter(500);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_apply_manager);
		setHeadTitleRes(R.string.str_apply_manager);

		// The popup entry uses `R.id.id_attention` as its id, and `onItemSelected` forwards that
		// id to the presenter.
		addPopupMenuEntry(R.id.id_attention,getString(R.string.str_attention));

		nameEdit = (EditText) findViewById(R.id.id_edit_name);
		nameEdit.setFilters(new InputFilter[] { nameFilter });
		mobileEdit = (EditText) findViewById(R.id.id_edit_mobile);
		experienceEdit = (EditText) findViewById(R.id.id_job_exp_edit);
		experienceEdit.setFilters(new InputFilter[] { profileFilter });
		dutyEdit = (EditText) findViewById(R.id.id_school_job_edit);
		dutyEdit.setFilters(new InputFilter[] { nameFilter });
		profileEdit =  (EditText) findViewById(R.id.id_self_profile_edit);
		profileEdit.setFilters(new InputFilter[] { profileFilter });

		photoPicker = (PhotoVideoGalleryPickerView) findViewById(R.id.id_photo_picker);
		// With video turned off, only photos can be picked.
		photoPicker.setVideoEnabled(false);
		
		protocolCheck = (CheckBox) findViewById(R.id.id_read_protocol);
		protocolText = (TextView) findViewById(R.id.id_circle_protocol);
		// Setting the flags replaces the paint's existing flags, so anti-aliasing is added back
		// alongside the underline.
		protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		protocolText.setOnClickListener(this);
		confirmButton =  (TextView) findViewById(R.id.id_confirm);
		confirmButton.setOnClickListener(this);
		
		setPresenter(new ApplyMasterPresenterImpl());
		// The picker's own presenter becomes a sub-presenter of this screen's presenter, so the
		// photo picker and the form share one presenter tree.
		getPresenter().addSubPresenter(photoPicker.getPresenter());
	}

	@Override
	public void onItemSelected(int resId) {
		super.onItemSelected(resId);
		// Menu selections go to the presenter by resource id after the base class has handled
		// them.
		getPresenter().handleAction(resId);
	}

	@Override
	public void onClick(View v) {
		// The checks run in this order: name, mobile present, mobile format, experience, duty,
		// profile, then the protocol box. Each tap shows at most one toast, for the first check
		// that fails.
		if(v.getId() == R.id.id_confirm){
			String name = nameEdit.getText().toString();
			String mobile = mobileEdit.getText().toString();
			String duty = dutyEdit.getText().toString();
			String experience = experienceEdit.getText().toString();
			String profile = profileEdit.getText().toString();
			
			if(TextUtils.isEmpty(name)){
				String message = getString(R.string.str_name_empty);
				PreferenceUtil.showToast(message,Toast.LENGTH_SHORT,1);
				return;
			}
			if(TextUtils.isEmpty(mobile)){
				String message = getString(R.string.str_mobile_empty);
				PreferenceUtil.showToast(message,Toast.LENGTH_SHORT,1);
				return;
			}
			// The mobile number must be exactly eleven digits, starting with 1 and then a digit
			// from 3 to 9. A twelve-digit or letter-containing entry fails here, after the empty
			// check.
			if(!mobile.matches("^[1][3-9]\\d{9}$")){
				String message = getString(R.string.input_legal_account);
				PreferenceUtil.showToast(message, Toast.LENGTH_SHORT,1);
				return;
			}

			if(TextUtils.isEmpty(experience)){
				String message = getString(R.string.str_experience_empty);
				PreferenceUtil.showToast(message,Toast.LENGTH_SHORT,1);
				return;
			}
			if(TextUtils.isEmpty(duty)){
				String message = getString(R.string.str_duty_empty);
				PreferenceUtil.showToast(message,Toast.LENGTH_SHORT,1);
				return;
			}
			if(TextUtils.isEmpty(profile)){
				String message = getString(R.string.str_profile_empty);
				PreferenceUtil.showToast(message,Toast.LENGTH_SHORT,1);
				return;
			}

			if(!protocolCheck.isChecked()){
				String message = getString(R.string.str_read_agree_protocol);
				PreferenceUtil.showToast(message,Toast.LENGTH_SHORT,1);
				return;
			}
			// The field names differ from the inputs: duty goes to `duties`, experience goes to
			// `resume` and profile goes to `desc`.
			StationApplyInfo applyInfo = new StationApplyInfo();
			applyInfo.userId = LoochaCookie.getLoochaUserId();
			applyInfo.name = name;
			applyInfo.phone = mobile;
			applyInfo.duties = duty;
			applyInfo.resume = experience;
			applyInfo.desc = profile;
			// The picker's file list is cast to `ArrayList` because that is the type `submitApply`
			// takes.
			getPresenter().submitApply(applyInfo, (ArrayList<CacheFile>)photoPicker.getFiles());
		}else if(v.getId() == R.id.id_circle_protocol){
			// A tap on the protocol text goes to the presenter by view id, the same path menu
			// items take.
			getPresenter().handleAction(v.getId());
		}

	}
}
