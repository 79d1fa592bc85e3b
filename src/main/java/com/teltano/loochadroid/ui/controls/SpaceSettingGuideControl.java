/*
 * A full-screen guide in a dialog that walks the logged-in user through setting an avatar on one
 * flipper page and a name on the next. show rebuilds the views on each call and uses login state
 * to decide whether to skip the guide entirely. Either way, the registered DismissListener is told
 * when the guide ends. Picker results reach the guide only when the host calls onActivityResult.
 * Page-one buttons move on to the name page or close the guide, depending on whether the user
 * already has a cached id or a name. The finish button saves the typed name.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.ui.controls.download.AvatarEditableControl;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.ArrayList;

public class SpaceSettingGuideControl implements View.OnClickListener {

	/**
	 * Set only after a picked image has loaded. Until then the submit button reopens the picker
	 * instead of moving on.
	 */
	private boolean avatarSet = false;
	/**
	 * Recomputed on every initView and read by show right after it.
	 */
	private boolean skipGuide = false;
	private Context context;
	private Dialog dialog;
	private ViewFlipper flipper;
	private AvatarEditableControl avatarControl;
	private Button submitButton, skipButton, finishButton;
	private EditText nameEdit;

	public SpaceSettingGuideControl(Context context){
		this.context = context;
	}

	private int maxNameLength = 16;

	/**
	 * Slides the incoming page from one parent width to the right into place over 500 ms. Paired
	 * with createOutAnimation, which slides the old page one width to the left, the pages move
	 * right to left.
	 */
	private Animation createInAnimation() {
		Animation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		inAnimation.setDuration(500);
		inAnimation.setInterpolator(new AccelerateInterpolator());
		return inAnimation;
	}

	/**
	 * Inflates a fresh flipper on each call, replacing any earlier one, and prefills the name box
	 * with the login user's name.
	 */
	private void initView(Context context) {
		flipper = (ViewFlipper) LayoutInflater.from(context).inflate(R.layout.layout_campus_me_setting_guide,null);
		avatarControl = (AvatarEditableControl) flipper.findViewById(R.id.id_icon_avatar);
		submitButton = (Button) flipper.findViewById(R.id.id_button_submit);
		skipButton = (Button) flipper.findViewById(R.id.id_button_skip);
		finishButton = (Button) flipper.findViewById(R.id.id_button_finish);
		nameEdit = (EditText) flipper.findViewById(com.teltano.loochadroid.circle.R.id.id_edit_name);
		nameEdit.setText(LoochaCookie.getLoginUser().name);
		skipButton.setText(R.string.skip_with_blank);

		avatarControl.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);

		// A user who already has an avatar skips the first page. If the id is cached or a name
		// already exists, the guide is marked to be skipped; show() then does not display it.
		skipGuide = false;
		if (!StringUtil.isEmpty(LoochaCookie.getLoginUser().avatar)) {
			if (LoochaCookie.isCachedId(LoochaCookie.getLoochaUserId())
				|| !TextUtils.isEmpty(LoochaCookie.getLoginUser().name)){
				skipGuide = true;
			} else {
				flipper.showNext();
			}
		}
	}

	private Animation createOutAnimation() {
		Animation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		outAnimation.setDuration(500);
		outAnimation.setInterpolator(new AccelerateInterpolator());
		return outAnimation;
	}

	/**
	 * Passes a null view to the avatar control's click handler.
	 */
	private void triggerAvatarPick() {
		avatarControl.onClickAvatar(null);
	}

	/**
	 * Drops the dialog after dismissing it, so the next show builds a new one. The dismiss
	 * listener set in show reports the end of the guide.
	 */
	public void dismissGuide(){
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Only a result code of -1 (Activity.RESULT_OK) with request 1 or 5 is treated as an avatar
	 * pick, and only the first returned file is loaded. Request 61 returns a name under "data",
	 * and an empty name is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) return;
		if (resultCode == -1 && (1 == requestCode || requestCode == 5)) {
			final ArrayList<CacheFile> files = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
			if (files != null && !files.isEmpty()) {
				avatarControl.load(files.get(0).localPath);
				// Once an avatar is loaded, the skip button reads "next".
				skipButton.setText(R.string.next);
				avatarSet = true;
			}
		} else if (requestCode == 61 && data != null) {
			String name = data.getStringExtra("data");
			if (!StringUtil.isEmpty(name)) {
				nameEdit.setText(name);
			}
		}
	}

	/**
	 * Reuses an existing dialog and sets its dismiss listener again on each call. When the guide
	 * is skipped, the dialog is dropped without being shown and the listener is called directly,
	 * so the caller gets the same callback either way.
	 */
	public void show(Context context){
		if (dialog == null){
			dialog = new Dialog(context, R.style.dialog_fullscreen);
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissListener != null){
					dismissListener.onGuideDismissed();
				}
			}
		});
		initView(context);
		if (skipGuide) {
			dialog = null;
			if (dismissListener != null){
				dismissListener.onGuideDismissed();
			}
			return;
		}
		dialog.setContentView(flipper);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The window animation is set after show, once the window exists.
		dialog.getWindow().setWindowAnimations(R.style.animation_popup);//设置窗口弹出动画
	}

	/**
	 * Optional, and null-checked before every call.
	 */
	DismissListener dismissListener;

	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public interface DismissListener{
		void onGuideDismissed();
	}

	/**
	 * Submit behaves like skip once an avatar is set; without one, it opens the avatar picker.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.id_icon_avatar:
				triggerAvatarPick();
				break;
			case R.id.id_button_submit:
				if (avatarSet) {
					flipper.setInAnimation(createInAnimation());
					flipper.setOutAnimation(createOutAnimation());
					if (LoochaCookie.isCachedId(LoochaCookie.getLoochaUserId())
							|| !TextUtils.isEmpty(LoochaCookie.getLoginUser().name)){
						dismissGuide();
					} else {
						flipper.showNext();
					}
				}else{
					triggerAvatarPick();
				}
				break;
			case R.id.id_button_skip:
				flipper.setInAnimation(createInAnimation());
				flipper.setOutAnimation(createOutAnimation());
				if (LoochaCookie.isCachedId(LoochaCookie.getLoochaUserId())
						|| !TextUtils.isEmpty(LoochaCookie.getLoginUser().name)){
					dismissGuide();
				} else {
					flipper.showNext();
				}
				break;
			case R.id.id_button_finish:
				// The name entered on page two is saved as the user's own before the guide closes.
				String name = nameEdit.getText().toString().trim();
				if (!StringUtil.isEmpty(name)) {
					CampusSettings.getSelfStudent().name = name;
					// A blank name sends no update, and the guide still closes.
					MessageSender.getInstance().updateStudent(CampusSettings.getSelfStudent(), null);
				}
				dismissGuide();
				break;

		}
	}
}
