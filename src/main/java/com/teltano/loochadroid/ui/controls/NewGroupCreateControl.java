/*
 * Builds the new-group form, collects each field from a child screen or dialog into one cached
 * group object, and submits it to the server. Row taps launch editor activities under fixed
 * request codes, and onActivityResult writes each returned value both to its text view and to the
 * group created lazily by getGroup. The privacy dialog and GpsLocationDialog call back into this
 * control, which is also their listener. submit checks the fields through validateInput, sends the
 * group through MessageSender, and handles the result code on the UI thread. restoreState refills
 * the views from a saved group and so must run after inflateContent has bound them.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActTextSend;
import com.teltano.loochadroid.campuscloud.appui.dialog.GpsLocationDialog;
import com.teltano.loochadroid.campuscloud.ui.ActCampusEdit;
import com.teltano.loochadroid.campuscloud.ui.ActCampusLocationPosition;
import com.teltano.loochadroid.campuscloud.ui.ActCampusPkRuleLink;
import com.teltano.loochadroid.campuscloud.ui.ActNewGroupTag;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.GroupLoc;
import com.teltano.loochadroid.model.server.campus.GroupOwnTag;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.ArrayList;

/**
 * Acts as the listener for its own views, for the privacy choice dialog and for the GPS prompt, so
 * every click path ends up in one of the onClick or onResult methods below.
 */
public class NewGroupCreateControl extends AbstractAsyncControl implements DialogInterface.OnClickListener, View.OnClickListener,
		GpsLocationDialog.GpsDialogListener {
	private int maxNameLength = 15;
	private int maxDescriptionLength = 250;

	private View introductionRow;
	private TextView introductionView;
	Button createButton;
	protected CacheFile logoFile;
	/**
	 * Created on first use by getGroup and filled field by field; it stays null until a value is
	 * entered or a state is restored.
	 */
	protected CacheGroup group;
	private LoadableImageView logoView;
	private Button changeAvatarButton;
	private View nameRow;
	private TextView nameView;
	private View scaleRow;
	private TextView scaleView;
	private View typeRow;
	private TextView typeView;
	private View locationRow;
	private TextView locationView;

	private View checkRow;
	private TextView checkView;
	private CheckBox ruleCheck;
	private TextView ruleView;
	private CustomProgressDialog progressDialog;
	private CustomDialog privacyDialog;
	/**
	 * Dialog row selected by default, 1 being the public entry, which matches the type "0" that
	 * submit uses when no privacy was picked.
	 */
	private int privacyIndex = 1;
	public NewGroupCreateControl(Context context) {
		super(context);
	}

	/**
	 * Must run after the layout is inflated, since every lookup reads views from that layout.
	 */
	private void initViews() {
		logoView = (LoadableImageView)findViewById(R.id.id_group_logo);
		changeAvatarButton = (Button)findViewById(R.id.id_group_change_avatar);
		nameRow = findViewById(R.id.id_group_name_l);
		nameView = (TextView) findViewById(R.id.id_group_name);
		scaleRow = findViewById(R.id.id_group_guimo_l);
		scaleView = (TextView) findViewById(R.id.id_group_guimo);
		typeRow = findViewById(R.id.id_group_type_l);
		typeView = (TextView) findViewById(R.id.id_group_type);
		locationRow = findViewById(R.id.id_group_location_l);
		locationView = (TextView) findViewById(R.id.id_group_location);
		introductionRow = findViewById(R.id.id_group_introduction_l);
		introductionView = (TextView) findViewById(R.id.id_group_introduction);
		checkRow = findViewById(R.id.id_group_check_l);
		checkView = (TextView)findViewById(R.id.id_group_check);
		createButton = (Button)findViewById(R.id.id_create_group);
		ruleCheck = (CheckBox)findViewById(R.id.id_rule_check);
		ruleView = (TextView)findViewById(R.id.id_group_rule);
		logoView.setImageResource(com.teltano.loochadroid.R.drawable.ic_group_default);
		scaleView.setText("1000");
		// Routes every tappable row to onClick(View); a view missing from the layout comes back
		// null and is skipped by the helper.
		setOnClickListener(this.logoView,this.changeAvatarButton,this.nameRow,this.scaleRow,this.typeRow,this.locationRow,this.introductionRow,this.createButton,checkRow,ruleView);
	}

	/**
	 * Does nothing beyond the toast shown by validateInput when a required field is missing.
	 */
	private void submit() {
		if(validateInput()){
			// verify comes from getGroupCategory, so a subclass that overrides it submits a
			// different category without changing this method.
			getGroup().verify = String.valueOf(getGroupCategory());
			// An untouched privacy choice leaves type empty; it is sent as "0", the same value the
			// dialog stores for its public entry.
			if(TextUtils.isEmpty(getGroup().type)) {
				getGroup().type = String.valueOf(0);
			}
			// Blocks repeat taps until the server answers, so one form cannot create two groups;
			// the callback turns the button back on for every result code.
			createButton.setClickable(false);
			getProgressDialog().show();
			StatisticsAgentUtil.onEvent(getContext(), "E_15_10_1");
			// group is already non-null here because validateInput and the lines above called
			// getGroup.
			MessageSender.getInstance().createGroup(group, null, new DeleteCallback() {
				@Override
				public void onResult(final int code) {
					// The callback can arrive off the UI thread, so all view and toast work is
					// posted to this view.
					post(new Runnable() {
						@Override
						public void run() {
							createButton.setClickable(true);
							getProgressDialog().dismiss();
							if(code == 109){
								ToastUtil.show(getContext(), getContext().getString(R.string.group_create_fail_level_limit, getGroupCategoryName()), Toast.LENGTH_SHORT, 1);
							}else if ( code == 102 ){
								ToastUtil.show(getContext(), getContext().getString(R.string.group_create_fail_limit, getGroupCategoryName(),getGroupCategoryName()), Toast.LENGTH_SHORT, 1);
							}else if(code == 1002 ){
								ToastUtil.show(getContext(), getContext().getString(R.string.group_illege_name, getGroupCategoryName()), Toast.LENGTH_SHORT, 1);
							}
							else if(code == -1){
								ToastUtil.show(getContext(), getContext().getString(com.teltano.loochadroid.R.string.network_error_try_later, getGroupCategoryName()), Toast.LENGTH_SHORT);
							}
							else if(code == -2){
								// no message for this result
							}
							else if(code == 112){
								ToastUtil.show(getContext(), getContext().getString(R.string.new_group_location_is_not_select), Toast.LENGTH_SHORT, 1);
							}
							else if(code == 0){
								// Only a result of 0 closes the hosting activity; every other code
								// keeps the form open so the user can retry.
								ToastUtil.show(getContext(), getContext().getString(R.string.group_create_success, getGroupCategoryName()), Toast.LENGTH_SHORT, 1);
								((Activity)getContext()).finish();
							}
							else{
								ToastUtil.show(getContext(), getContext().getString(R.string.group_create_fail, getGroupCategoryName()), Toast.LENGTH_SHORT, 1);
							}

						}
					});
				}
			});
		}
	}
	/**
	 * Checks run in order, so the user sees a single toast for the first missing item: name, tag,
	 * location, then rule agreement.
	 */
	private boolean validateInput(){
		// Passes when either the stored name or the on-screen text is non-empty, so a name
		// restored into the view alone is accepted.
		if(TextUtils.isEmpty(getGroup().name) && TextUtils.isEmpty(nameView.getText().toString().trim())){
			ToastUtil.show(getContext(),R.string.new_group_name_is_not_write, Toast.LENGTH_SHORT, 1);
			return false;
		}
		if(TextUtils.isEmpty(getGroup().tag) && TextUtils.isEmpty(typeView.getText().toString().trim())){
			ToastUtil.show(getContext(),R.string.new_group_tag_is_not_write, Toast.LENGTH_SHORT, 1);
			return false;
		}
		if(getGroup().loc == null ){
			ToastUtil.show(getContext(),getContext().getString(R.string.new_group_location_is_not_select), Toast.LENGTH_SHORT, 1);
			return false;
		}
		if(!ruleCheck.isChecked()){
			ToastUtil.show(getContext(),getContext().getString(R.string.new_group_not_agree_ruly), Toast.LENGTH_SHORT, 1);
			return false;
		}
		return true;
	}
	/**
	 * Request code 21 comes back to onActivityResult as a GroupOwnTag.
	 */
	private void openTagPicker(){
		Intent intent = new Intent(getContext(), ActNewGroupTag.class);
		CampusActivityManager.startActivityForResult((Activity)getContext(),intent,21);
	}
	private CacheGroup getGroup(){
		if(group == null){
			group = new CacheGroup();
		}
		return group;
	}
	/**
	 * Built once and cached, so privacyIndex is read only when the dialog is first created; the
	 * dialog itself keeps the checked row after that.
	 */
	private Dialog getPrivacyChooseDialog(){
		if(privacyDialog == null){
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(getContext());
			dialogBuilder.setTitle(getResources().getString(R.string.str_group_privacy, getGroupCategoryName()));
			String items[] = new String[]{
					getResources().getString(R.string.str_group_privacy_protected),
					getResources().getString(R.string.str_group_privacy_public),
					getResources().getString(R.string.str_group_privacy_private),
			};
			dialogBuilder.setChoiceItems(items, privacyIndex, this);
			privacyDialog = dialogBuilder.create();
		}
		return privacyDialog;
	}
	/**
	 * Request code 56 comes back to onActivityResult with the place name and coordinates.
	 */
	private void openLocationPicker(){
		Intent intent = new Intent(getContext(), ActCampusLocationPosition.class);
		CampusActivityManager.startActivityForResult((Activity)getContext(),intent,56);
	}
	private void setOnClickListener(View... views) {
		for (View view : views) {
			if (view == null)
				continue;
			view.setOnClickListener(this);
		}
	}
	@Override
	public void onResult(int action, int callbackToken, Object data) {
		switch (callbackToken) {
			case 0:
				PreferenceUtil.putBoolean(getContext(), CampusSettings.hideGpsKey, false);
				CampusSettings.hideGpsLocation = false;
				openLocationPicker();
				break;
			case -1:
				ToastUtil.show(getContext(), com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT);
				break;
			case -2:
				ToastUtil.show(getContext(), com.teltano.loochadroid.R.string.unknown_error, Toast.LENGTH_SHORT, 1);
				break;
			default:
				LogUtil2.log("AsyncControl", "missing paramter: hideFlag");
				break;
		}
	}
	@Override
	public void inflateContent(Context context) {
		super.inflateContent(context);
		initViews();
	}

	/**
	 * Restores only when the bundle holds a "cache_group" entry; otherwise the current group and
	 * views stay as they are.
	 */
	public void restoreState(Bundle state) {
		if(state == null || state.getSerializable("cache_group") == null){
			return;
		}
		group = (CacheGroup)state.getSerializable("cache_group");
		if(group != null){
			logoView.load(group.logo);
			nameView.setText(group.name);
			typeView.setText(group.tag);
			locationView.setText(group.loc == null?"":group.loc.loc_tag);
			introductionView.setText(group.description);
			String content = getResources().getString(R.string.str_group_privacy_protected);
			// Maps the stored type back to a dialog row using the same pairs as
			// onClick(DialogInterface): "1" to row 0, "0" to row 1, "2" to row 2; any other type
			// keeps the protected text and the existing index.
			if (TextUtils.equals(getGroup().type, String.valueOf(1))){
				content = getResources().getString(R.string.str_group_privacy_protected);
				privacyIndex = 0;
			} else if (TextUtils.equals(getGroup().type, String.valueOf(0))){
				content = getResources().getString(R.string.str_group_privacy_public);
				privacyIndex = 1;
			} else if(TextUtils.equals(getGroup().type, String.valueOf(2))){
				content = getResources().getString(R.string.str_group_privacy_private);
				privacyIndex = 2;
			}
			checkView.setText(content);
		}
	}

	@Override
	public void onCancel(int action) {

	}
	/**
	 * Category written into verify on submit; subclasses can override it.
	 */
	protected int getGroupCategory(){
		return Group.LEAGUE_VERIFY_GROUP;
	}
	/**
	 * Returned as an Object because it is only used as a format argument for the result strings.
	 */
	Object getGroupCategoryName(){
		return getContext().getString(R.string.group);
	}
	@Override
	public int getInflateLayout() {
		return R.layout.layout_campus_new_group_create;
	}

	CustomProgressDialog getProgressDialog(){
		if(progressDialog == null){
			progressDialog = new CustomProgressDialog(getContext());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getContext().getString(R.string.please_wait));
		}
		return progressDialog;
	}
	/**
	 * Returns the group field as is, which is null if no input has created it yet.
	 */
	public CacheGroup getSaveBundle() {
		return group;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK && data != null ){
			// Codes 53 and 54 are handled the same way: the first file in the returned list
			// becomes the logo, and its local path is stored on the group.
			if(requestCode == 53) {
				ArrayList<CacheFile> attachment = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
				if(attachment == null || attachment.isEmpty()){
					return;
				}
				logoFile = attachment.get(0);
				logoView.load(logoFile.localPath);
				getGroup().logo = logoFile.localPath;
			}
			else if(requestCode == 54) {
				ArrayList<CacheFile> attachment = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
				if(attachment == null || attachment.isEmpty()){
					return;
				}
				logoFile = attachment.get(0);
				logoView.load(logoFile.localPath);
				getGroup().logo = logoFile.localPath;
			}
			else if(requestCode == 61){
				String content = data.getStringExtra("data");
				nameView.setText(content);
				getGroup().name = content;
			}
			else if(requestCode == 20){
				String content = data.getStringExtra("input_text");
				introductionView.setText(content);
				getGroup().description = content;
			}
			else if(requestCode == 21){
				// The tag goes through setGroupTag so the view and the group field stay in step.
				GroupOwnTag cacheGroupTag = (GroupOwnTag)data.getSerializableExtra("tag");
				setGroupTag(cacheGroupTag.name);
			}
			else if(requestCode == 56){
				String locationName = data.getStringExtra("name");
				String latitude = data.getStringExtra("Latitude");
				String longitude = data.getStringExtra("longitude");
				locationView.setText(locationName);
				// Longitude is stored in x and latitude in y, and a non-null loc is what
				// validateInput requires.
				GroupLoc loc = new GroupLoc();
				loc.x = longitude;
				loc.y = latitude;
				loc.loc_tag = locationName;
				getGroup().loc = loc;
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String typeContent = getResources().getString(R.string.str_group_privacy_protected);
		switch (which){
			case 0:
				getGroup().type = String.valueOf(1);
				typeContent = getResources().getString(R.string.str_group_privacy_protected);
				privacyIndex = 0;
				break;
			case 1:
				getGroup().type = String.valueOf(0);
				typeContent = getResources().getString(R.string.str_group_privacy_public);
				privacyIndex = 1;
				break;
			case 2:
				getGroup().type = String.valueOf(2);
				typeContent = getResources().getString(R.string.str_group_privacy_private);
				privacyIndex = 2;
				break;
			default:
				break;
		}
		checkView.setText(typeContent);
		dialog.dismiss();
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.id_group_change_avatar
				|| v.getId() == R.id.id_group_logo ){
			// The picker returns under request code 54, which onActivityResult reads as the new
			// logo.
			ImagePicker.pickImage((Activity) getContext(), 1, 1, 1,
					54);
		}
		else if(v.getId() == R.id.id_group_name_l){
			Intent intent = new Intent(getContext(), ActCampusEdit.class);
            intent.putExtra("title", getContext().getString(R.string.group_name));
			// Passes the current name so the editor opens already filled; with no group yet it
			// opens empty.
			if(group != null){
				intent.putExtra("data", group.name);
			}
			CampusActivityManager.startActivityForResult((Activity) getContext(), intent, 61);
		}
		else if(v.getId() == R.id.id_group_introduction_l){
			Intent intent = new Intent(getContext(), ActTextSend.class);
			intent.putExtra("for_other",false);
			// The editor is told to allow 150 characters.
			intent.putExtra("input_limit",150);
            intent.putExtra("title", getResources().getString(R.string.group_description, getContext().getString(R.string.publish)));
			if(group != null){
				intent.putExtra("content_text",group.description == null?"":group.description);
			}
			CampusActivityManager.startActivityForResult((Activity)getContext(), intent, 20);
		}
		else if(v.getId() == R.id.id_group_guimo_l){
			// the scale row has no action
		}
		else if(v.getId() == R.id.id_group_type_l){
			openTagPicker();
		}
		else if(v.getId() == R.id.id_group_location_l){
			// While the hide-location setting is on, a GPS prompt is shown first and its callback,
			// onResult, opens the picker.
			if(CampusSettings.hideGpsLocation){
				new GpsLocationDialog(getContext(),this).show();
			} else {
				openLocationPicker();
			}
		}
		else if(v.getId() == R.id.id_create_group){
			submit();
		}
		else if(v.getId() == R.id.id_group_check_l){
			getPrivacyChooseDialog().show();
		}
		else if(v.getId() == R.id.id_group_rule){
			Intent intent = new Intent(getContext(), ActCampusPkRuleLink.class);
			intent.putExtra("title", getContext().getString(R.string.new_group_rule));
			intent.putExtra("intent_url", "/grouptag/rule.html");
			CampusActivityManager.startActivity(getContext(), intent);
		}

	}



	/**
	 * Writes the tag both to the visible row and to the group, so validateInput accepts it either
	 * way.
	 */
	public void setGroupTag(String tag){
		typeView.setText(tag);
		getGroup().tag = tag;
	}
}
