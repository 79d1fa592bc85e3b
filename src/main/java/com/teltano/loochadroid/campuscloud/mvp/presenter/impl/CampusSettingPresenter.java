/*
 * Drives the profile settings screen for the signed-in student. onViewClick turns a tapped row
 * into a statistics event plus either a choice dialog or an editor or selector activity started
 * with a request code, and onActivityResult routes each returned value by that code into the
 * cached student record before redrawing the view. Most edits end in saveProfile, which uploads
 * the whole record through MessageSender and posts failure toasts to the main thread, while
 * nickname changes go through NicknameLoader instead. School selection is a chain of activities
 * (province, optional city, school) that keeps the intermediate picks in fields between results,
 * and privacy dialogs rely on privacyTarget being set before they open. initUIData must run before
 * the screen is used: it registers the student observer, loads the province-city names and draws
 * every row.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusPhotoWallEdit;
import com.teltano.loochadroid.campuscloud.appui.ActMyQrCode;
import com.teltano.loochadroid.campuscloud.model.Constellation;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoListRequest;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CampusSettingPresenterApi;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusMyProfileView;
import com.teltano.loochadroid.campuscloud.task.CityLoadTask;
import com.teltano.loochadroid.campuscloud.ui.ActCampusCitySelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusClassSelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusDateSelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusEdit;
import com.teltano.loochadroid.campuscloud.ui.ActCampusFacultySelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusPasswdModify;
import com.teltano.loochadroid.campuscloud.ui.ActCampusProfile;
import com.teltano.loochadroid.campuscloud.ui.ActCampusProvinceSelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusRealName;
import com.teltano.loochadroid.campuscloud.ui.ActCampusSchoolSelect;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.CampusDepartment;
import com.teltano.loochadroid.model.server.campus.City;
import com.teltano.loochadroid.model.server.campus.Province;
import com.teltano.loochadroid.model.server.campus.School;
import com.teltano.loochadroid.net.PushToTalkPresence;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.statistic.SimpleStatisticModel;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.DatePickerDialogCompat;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CampusSettingPresenter extends BasePresenter2<CampusMyProfileView> implements CampusSettingPresenterApi<CampusMyProfileView> {

	/**
	 * Built once on first use and then reused; only its content text is replaced for each
	 * incomplete step.
	 */
	private CustomDialog incompleteDialog;
	private CustomDialog collegeTipDialog;
	/**
	 * The signed-in student's cached record; edits change it in place and saveProfile uploads it
	 * whole, and onContentChange swaps in a fresh copy when the student URI changes.
	 */
	protected CacheStudent student;
	/**
	 * Holds the pending school type between setEduType and saveEduType, so the value survives
	 * while the confirmation dialog is open.
	 */
	protected int eduType;
	/**
	 * Maximum length handed to the free-text class editor when the class selector is not used.
	 */
	private int classNameLimit = 30;
	private CustomDialog rangeDialog;
	private CustomDialog spaceDialog;
	/**
	 * Labels for the space visibility choices, indexed directly by student.visible in both the
	 * dialog and showSpaceVisible.
	 */
	private String[] spaceVisibleOptions;
	/**
	 * Selects which privacy field the next choice in the range dialog applies to: 1 birthday, 2
	 * school, 3 mobile, 4 real name; -1 means none and is restored after every applyPrivacy.
	 */
	private int privacyTarget = -1;
	/**
	 * Bound to the main looper so the saveProfile callback can show toasts and refresh the view on
	 * the UI thread whichever thread reports the result.
	 */
	private Handler mainHandler;
	private DatePickerDialog birthdayDialog;
	/**
	 * schoolProvince and schoolCity are kept across results 13, 27 and 14 of the school chain;
	 * birthProvince and birthCity across results 23 and 24 of the address chain.
	 */
	private City schoolCity;
	private City birthCity;
	private Province schoolProvince;
	private Province birthProvince;
	/**
	 * Loaded in initUIData; updateBirthPlaceView leaves out the city when the province name occurs
	 * in this string.
	 */
	private String provinceCityNames;
	private School school;
	/**
	 * Written by NicknameLoader before its request and copied into student.name only when
	 * onNicknameSaved sees status 0.
	 */
	private String pendingNickname;

	/**
	 * Reads the self record at construction, so student is already set before the first click or
	 * result arrives.
	 */
	public CampusSettingPresenter() {
		student = CampusSettings.getSelfStudent();
		spaceVisibleOptions = AppContext.getInstance().getResources()
				.getStringArray(R.array.space_visible_array);
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Each case logs its statistics event first, then acts; request codes used here (12, 13, 15,
	 * 16, 17, 18, 23) must match the cases in onActivityResult that consume the returned data.
	 */
	@Override
	public void onViewClick(int id) {
		switch (id) {
		case R.id.id_campus_setting_avatar:
			StatisticsAgentUtil.onEvent(getContext(),"E_7_1_1");
			getView().getAvatarControl().performClick();
			break;
		case R.id.id_campus_setting_nickname:
			StatisticsAgentUtil.onEvent(getContext(),"E_7_1_2");
			Intent nickIntent = new Intent(getContext(), ActCampusEdit.class);
			// The nickname comes back under request 12, which goes through NicknameLoader rather
			// than saveProfile.
			nickIntent.putExtra("editLimit", 12);
			nickIntent.putExtra("data", student.name);
			nickIntent.putExtra("title", getContext().getResources().getString(R.string.modify_nickname));
			nickIntent.putExtra("emptyTip",getContext().getString(R.string.nickname_can_not_empty));
			nickIntent.putExtra("nospace", true);
			CampusActivityManager.startActivityForResult(getContext(), nickIntent, 12);
			break;
		case R.id.id_campus_setting_name:
			// Real-name editing stops here once verifyState is 2; the helper already shows the
			// toast.
			if (blockIfRealNameVerified()) {
				break;
			}
			Intent realNameIntent = new Intent(getContext(), ActCampusRealName.class);
			CampusActivityManager.startActivity(getContext(), realNameIntent);
			break;
		case R.id.id_campus_setting_name_privacy:
			StatisticsAgentUtil.onEvent(getContext(),"E_7_1_3");
			// The privacy dialog opens only for verifyState 2 and a non-empty real name, with
			// target 4; state 1 does nothing, and every other state opens the real-name screen
			// instead.
			if (student.verifyState == 2) {
				if (student == null || TextUtils.isEmpty(student.real_name)) {
					break;
				}
				privacyTarget = 4;
				showPrivacyDialog(student.realNamePr).show();
			} else if (student.verifyState == 1) {

			} else {
				Intent realIntent = new Intent(getContext(), ActCampusRealName.class);
				CampusActivityManager.startActivity(getContext(), realIntent);
			}
			break;
		case R.id.id_campus_setting_gender:
			// Gender is read-only here; the row only shows a toast.
			PreferenceUtil.showToast(getContext().getString(R.string.str_gender_can_not_change), Toast.LENGTH_SHORT, 1);
			break;
		case R.id.id_campus_my_qrcode:
			StatisticsAgentUtil.onEvent(getContext(),"E_7_1_4");
			Intent qrcodeIntent = new Intent(getContext(), ActMyQrCode.class);
			CampusActivityManager.startActivity(getContext(), qrcodeIntent);
			break;
		case R.id.id_campus_profile_edit_photo_wall:
			StatisticsAgentUtil.onEvent(getContext(),"E_7_1_5");
            Intent photoWallIntent = new Intent(getContext(), ActCampusPhotoWallEdit.class);
            CampusActivityManager.startActivity(getContext(), photoWallIntent);
			break;
		case R.id.id_campus_business_card:
			Intent cardIntent = new Intent(getContext(), ActCampusProfile.class);
			cardIntent.putExtra("userId", LoochaCookie.getLoochaUserId());
			CampusActivityManager.startActivity(getContext(), cardIntent);
			break;
		case R.id.id_campus_setting_space:
			StatisticsAgentUtil.onEvent(getContext(),"E_7_1_6");
			showSpaceVisibleDialog(student.visible).show();
			break;
		case R.id.id_campus_change_pwd:
			Intent intent = new Intent(getContext(), ActCampusPasswdModify.class);
			CampusActivityManager.startActivity(getContext(), intent);
			break;
		case R.id.id_campus_setting_birthday: {
			StatisticsAgentUtil.onEvent(getContext(),"E_7_1_7");
			showBirthdayPicker();
		}
			break;
		case R.id.id_campus_setting_constellation:
			StatisticsAgentUtil.onEvent(getContext(),"E_7_1_8");
			// The constellation picker opens only while no birthday is stored (0); once a birthday
			// exists, the constellation is derived from it in birthdaySetListener.
			if (student.getBirthday() == 0) {
				showConstellationPicker();
			} else {
				// 如果设置了生日，则星座不可设置
				break;
			}
			break;
		case R.id.id_campus_setting_birthday_pri:
            StatisticsAgentUtil.onEvent(getContext(), "E_7_1_9");
			// Birthday privacy needs a stored birthday greater than 0; otherwise a toast asks for
			// one and privacyTarget stays unchanged.
			if (student != null && student.getBirthday() > 0) {
				privacyTarget = 1;
				showPrivacyDialog(student.birthdayPr).show();
			} else {
                ToastUtil.show(getContext(), R.string.plz_set_birsday, Toast.LENGTH_SHORT, 1);
			}
			break;
		case R.id.id_campus_setting_address: { //修改地址
            StatisticsAgentUtil.onEvent(getContext(),"E_7_1_10");
			Intent addressIntent = new Intent(getContext(), ActCampusProvinceSelect.class);
			addressIntent.putExtra("title", getContext().getString(R.string.edit_address));
			// First step of the address chain: the chosen province returns as request 23, which
			// then opens the city selector as request 24.
			CampusActivityManager.startActivityForResult(getContext(), addressIntent, 23);
		}
			break;
		case R.id.id_campus_setting_school_type:
            StatisticsAgentUtil.onEvent(getContext(),"E_7_1_11");
			chooseSchoolType();
			break;
		case R.id.id_campus_setting_college: {
			StatisticsAgentUtil.onEvent(getContext(),"E_7_1_12");
			selectSchool();
		}
			break;
		case R.id.id_campus_setting_college_faculty: {
			StatisticsAgentUtil.onEvent(getContext(),"E_7_1_13");
			selectFaculty();
		}
			break;
		case R.id.id_campus_setting_college_faculty_class: {
			StatisticsAgentUtil.onEvent(getContext(),"E_7_1_14");
			Intent classIntent;
            // With no router or the selector disabled, a free-text editor prefilled with the
            // current class and limited to classNameLimit is used; both paths return as request
            // 16.
            if(ActivityRouter.getInstance() != null && ActivityRouter.getInstance().isClassSelectEnabled()) {
                classIntent = new Intent(getContext(), ActCampusClassSelect.class);
            } else {
                classIntent = new Intent(getContext(), ActCampusEdit.class);
                classIntent.putExtra("editLimit", classNameLimit);
                classIntent.putExtra("title", getContext().getString(R.string.profile_edit_college_faculty_class_title));
                classIntent.putExtra("data", student.school_class);
            }
			CampusActivityManager.startActivityForResult(getContext(), classIntent, 16);
		}
			break;
		case R.id.id_campus_setting_college_faculty_year: { //查询年选择列表
			StatisticsAgentUtil.onEvent(getContext(),"E_7_1_15");
			// The selected year returns as request 17 in the "edu_start_date" extra.
			Intent selectClassYears = new Intent(getContext(), ActCampusDateSelect.class);
			CampusActivityManager.startActivityForResult(getContext(), selectClassYears, 17);
		}
			break;
		case R.id.id_campus_setting_college_faculty_pr:
			StatisticsAgentUtil.onEvent(getContext(),"E_7_1_16");
			// School privacy is gated on the faculty being set, not the school, since the faculty
			// is the last school field chosen.
			if (student != null && !TextUtils.isEmpty(student.faculty)) {
				privacyTarget = 2;
				showPrivacyDialog(student.schoolPr).show();
			} else {
				ToastUtil.show(getContext(), R.string.plz_set_school, Toast.LENGTH_SHORT, 1);
			}
			break;
		case R.id.id_campus_setting_mobile: //修改电话
			StatisticsAgentUtil.onEvent(getContext(),"E_7_1_17");
			Intent mobileIntent = new Intent(getContext(), ActCampusEdit.class);
			mobileIntent.putExtra("editLimit", 12);
			mobileIntent.putExtra("title", getContext().getString(R.string.profile_edit_mobile_title));
			mobileIntent.putExtra("data", student.mobile);
			// The mobile number returns as request 18 and is saved without the school completeness
			// check.
			mobileIntent.putExtra("isMobile", true);
			CampusActivityManager.startActivityForResult(getContext(), mobileIntent, 18);
			break;
		case R.id.id_campus_setting_mobile_pr:
			StatisticsAgentUtil.onEvent(getContext(),"E_7_1_18");
			if (student != null && !TextUtils.isEmpty(student.mobile)) {
				privacyTarget = 3;
				showPrivacyDialog(student.mobilePr).show();
			} else {
				ToastUtil.show(getContext(), R.string.plz_set_mobile, Toast.LENGTH_SHORT, 1);
			}
			break;
		case R.id.id_online_status:
			StatisticsAgentUtil.onEvent(getContext(),"E_1_1_1");
			StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("OnlineStatus"));
			showOnlineStatusDialog();
			break;
		}
	}

	/**
	 * Walks the view tree depth first; every TextView at any depth is disabled and made
	 * unfocusable, nested ViewGroups are recursed into, and other views are left alone.
	 */
	private void disableTextViews(ViewGroup viewGroup) {
		int numOfChilds = viewGroup.getChildCount();
		for (int i = 0; i < numOfChilds; i++) {
			View child = viewGroup.getChildAt(i);
			if (child instanceof TextView) {
				child.setEnabled(false);
				child.setFocusable(false);
				child.setFocusableInTouchMode(false);
			} else if (child instanceof ViewGroup) {
				disableTextViews((ViewGroup) child);
			}
		}
	}

	/**
	 * Checks school, then faculty, then school year, returning 1, 2 or 3 for the first empty one
	 * and 0 when all are set; for example, a set school with an empty faculty and year gives 2.
	 * The number selects the text in getIncompleteDialog.
	 */
	public int findFirstIncompleteStep() {
		if (StringUtil.isNullOrEmpty(student.school))
			return 1;
		else if (StringUtil.isNullOrEmpty(student.faculty))
			return 2;
		else if (StringUtil.isNullOrEmpty(student.school_year))
			return 3;
		return 0;
	}

	/**
	 * state is the index picked in the range dialog, in item order public, friends, private. A
	 * field is written, its icon updated and the profile saved only when the value changes; for
	 * example, target 3 with mobilePr 0 and state 2 sets mobilePr to 2 and saves. An unknown
	 * target changes nothing.
	 */
	void applyPrivacy(int state) {
		switch (privacyTarget) {
			case 2:
				if (student.schoolPr != state) {
					student.schoolPr = state;
					getView().updatePrivacyById(student.schoolPr, R.id.id_campus_college_faculty_pr);
					saveProfile(false);
				}
				break;
			case 3:
				if (student.mobilePr != state) {
					student.mobilePr = state;
					getView().updatePrivacyById(student.mobilePr, R.id.id_campus_mobile_pr);
					saveProfile(false);
				}
				break;
			case 1:
				if (student.birthdayPr != state) {
					student.birthdayPr = state;
					getView().updatePrivacyById(student.birthdayPr, R.id.id_campus_birthday_pr);
					saveProfile(false);
				}
				break;
			case 4:
				if (student.realNamePr != state) {
					student.realNamePr = state;
					getView().updatePrivacyById(student.realNamePr, R.id.id_campus_name_privacy);
					saveProfile(false);
				}
				break;
		}
		privacyTarget = -1;
	}

	@SuppressLint("NewApi")
	private void showBirthdayPicker() {
		Calendar c = Calendar.getInstance();
		if (student.getBirthday() == 0) {
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 18);
			birthdayDialog = new DatePickerDialogCompat(getContext(), birthdaySetListener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		} else {
			c.setTimeInMillis(student.getBirthday());
			birthdayDialog = new DatePickerDialogCompat(getContext(), birthdaySetListener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Keep the picker's text fields from being edited directly
			disableTextViews(birthdayDialog.getDatePicker());
		}
		birthdayDialog.show();
	}

	/**
	 * Calendar.getInstance keeps the current time of day, so the stored birthday carries it;
	 * monthOfYear is zero-based, as Calendar.set expects. A future date only shows a toast and
	 * saves nothing; otherwise the constellation is recomputed from the birthday so the two always
	 * agree.
	 */
	private DatePickerDialog.OnDateSetListener birthdaySetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar c = Calendar.getInstance();
			c.set(year, (monthOfYear), dayOfMonth);
			long birthday = c.getTimeInMillis();

			if (birthday > System.currentTimeMillis()) {
				ToastUtil.show(getContext(), getContext().getString(R.string.birthday_set_wrong), Toast.LENGTH_SHORT, 1);
				return;
			}
			student.setBirthday(birthday);
			student.setConstellation(Constellation.fromBirthday(birthday).getIndex());
			getView().showStudentInfo(student);
			showConstellation();
			saveProfile(false);
		}
	};

	/**
	 * Type 5 clears the faculty, so it must be picked again; any other type gets the default
	 * faculty name with server id "0", which lets step 2 of findFirstIncompleteStep pass.
	 */
	public void updateFaculty() {
		if (student.topEduType == 5) {
			clearFaculty();
		} else {
			student.faculty = getContext().getString(R.string.faculty_default);
			student.faculty_server_id = String.valueOf(0);
			getView().setFacultyName(student.faculty);
		}
	}

	/**
	 * Empty strings make findFirstIncompleteStep report step 2 until a faculty is chosen.
	 */
	public void clearFaculty() {
		student.faculty = "";
		student.faculty_server_id = "";
		getView().setFacultyName(student.faculty);
	}

	/**
	 * A step outside 1 to 3 leaves info null, and that null is passed to setContentText; the
	 * confirm handler itself does nothing.
	 */
	public CustomDialog getIncompleteDialog(int step) {
		String info = null;
		switch (step) {
		case 1:
			info = getContext().getString(R.string.profile_not_complete_college);
			break;
		case 2:
			info = getContext().getString(R.string.profile_not_complete_faculty);
			break;
		case 3:
			info = getContext().getString(R.string.profile_not_complete_year);
			break;
		}

		if (incompleteDialog == null) {
			incompleteDialog = new CustomDialog.Builder(getContext())
					.setTitle(getContext().getString(R.string.edit_profile))
					.setContentText(R.string.profile_not_complete_college)
					.setPositiveButton(getContext().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();
		}
		incompleteDialog.setContentText(info);
		return incompleteDialog;
	}

	/**
	 * Returns true here, so setEduType always asks for confirmation; subclasses can return false
	 * to apply the type directly.
	 */
	protected boolean isCollegeTipRequired() {
		return true;
	}

	/**
	 * Returns true and shows a toast when verifyState is 2; the real-name, school type, school and
	 * faculty actions all stop on true.
	 */
	protected boolean blockIfRealNameVerified() {
		if (student.verifyState == 2) {
			ToastUtil.show(getContext(), R.string.toast_already_real_name_user, Toast.LENGTH_SHORT, 1);
			return true;
		}
		return false;
	}

	/**
	 * Any range dialog still showing is dismissed and a new one built each time, preselecting
	 * privacy; the caller must set privacyTarget first, because the pick is routed through
	 * applyPrivacy and must also call show().
	 */
	private CustomDialog showPrivacyDialog(int privacy) {
		if (rangeDialog != null && rangeDialog.isShowing()) {
			rangeDialog.dismiss();
		}
		rangeDialog = new CustomDialog.Builder(getContext()).setTitle(
				getContext().getString(R.string.pri_range)).setChoiceItems(
				new String[] { getContext().getString(R.string.pri_public),
						getContext().getString(R.string.pri_friend),
						getContext().getString(R.string.pri_private) }, privacy,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						applyPrivacy(which);
						dialog.dismiss();
					}
				}).create();
		rangeDialog.setPageName("P_7_2");
		return rangeDialog;
	}

	/**
	 * The chosen index is stored directly as student.visible, shown from the same array and saved,
	 * even when it equals the previous value.
	 */
	protected CustomDialog showSpaceVisibleDialog(int visible) {
		spaceDialog = new CustomDialog.Builder(getContext())
                .setTitle(R.string.profile_my_space_setting)
				.setChoiceItems(spaceVisibleOptions, visible, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int visible) {
						if(visible==0){
                            StatisticsAgentUtil.onEvent(getContext(),"E_7_4_3");
						}else if (visible == 2) {
                            StatisticsAgentUtil.onEvent(getContext(),"E_7_4_2");
						} else if (visible == 1) {
                            StatisticsAgentUtil.onEvent(getContext(),"E_7_4_1");
						}
						student.visible = visible;
						showSpaceVisible();
						dialog.dismiss();
						saveProfile(false);
					}
				}).create();
        spaceDialog.setPageName("P_7_4");
		return spaceDialog;
	}

	protected void chooseSchoolType() {
		if (blockIfRealNameVerified()){
			return;
		}
		showSchoolTypeDialog();
	}

	protected void showSchoolTypeDialog() {
		// Maps topEduType to the dialog item: 3 to 2, 4 to 1, and 5 or any other value to 0; the
		// click handler maps the index back the other way (0 to 5, 1 to 4, 2 to 3).
		int checked;
		switch (student.topEduType) {
		case 3:
			checked = 2;
			break;
		case 4:
			checked = 1;
			break;
		case 5:
		default:
			checked = 0;
			break;
		}

		new CustomDialog.Builder(getContext()).setTitle(R.string.school_type).setChoiceItems(
				new String[] {
						getContext().getString(R.string.type_college),
						getContext().getString(R.string.type_technical_school),
						getContext().getString(R.string.campus_search_middle) }, checked,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							setEduType(5);
							break;
						case 1:
							setEduType(4);
							break;
						case 2:
							setEduType(3);
							break;
						}
					}
				}).create().show();
	}

	/**
	 * Picking the current type returns at once; otherwise the new type waits in eduType until
	 * saveEduType applies it, either immediately or after the tip dialog is confirmed, and
	 * cancelling leaves the student unchanged.
	 */
	protected void setEduType(int type) {
		eduType = student.topEduType;
		if (eduType == type) {
			return;
		}
		eduType = type;
		if (!isCollegeTipRequired()) {
			saveEduType();
		} else {
			showCollegeTipDialog().show();
		}
	}

	/**
	 * topEduType is written first because updateFaculty and updateEduTypeLabel both read it; the
	 * school is then cleared. Nothing is uploaded here; the new type is sent the next time
	 * saveProfile runs.
	 */
	protected void saveEduType() {
		student.topEduType = eduType;
		updateFaculty();
		updateEduTypeLabel();
		clearSchoolInfo();
	}

	/**
	 * Built once; its confirm button calls saveEduType, which reads eduType at click time, so the
	 * most recent pending type is the one applied.
	 */
	private CustomDialog showCollegeTipDialog() {
		if (collegeTipDialog == null) {
			collegeTipDialog = new CustomDialog.Builder(getContext())
					.setTitle(getContext().getString(R.string.edit_profile))
					.setContentText(R.string.profile_edit_college_tips)
					.setPositiveButton(getContext().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									saveEduType();
								}
							})
					.setNegativeButton(getContext().getString(R.string.cancel), null).create();
		}
		collegeTipDialog.setContentText(getContext().getString(R.string.profile_edit_college_tips));
		return collegeTipDialog;
	}

	/**
	 * Empties the school address and school identity fields and redraws the school row;
	 * updateBirthPlaceView redraws the address row from the birth fields.
	 */
	private void clearSchoolInfo() {
		student.school_address = "";
		student.school_address_province_id = "";
		updateBirthPlaceView();
		student.school = "";
		student.school_server_id = "";
		student.school_group_id = "";
		getView().setSchoolName(student.school);
	}

	/**
	 * With saveSchoolRecently true (school, faculty, class and year edits), an incomplete profile
	 * only shows the dialog for the first missing step and sends nothing; for example, a new
	 * faculty with no year shows step 3. Otherwise the record is uploaded; result 0 resyncs groups
	 * only for school edits, 1002 shows a name toast and redraws from the local record, and any
	 * other value shows a network error.
	 */
	protected void saveProfile(final boolean saveSchoolRecently) {
		int firstIncompleteStep = findFirstIncompleteStep();
		if (saveSchoolRecently && firstIncompleteStep != 0) {
			getIncompleteDialog(firstIncompleteStep).show();
		} else {
			MessageSender.getInstance().updateStudent(student, null, new DeleteCallback() {
				@Override
				public void onResult(int value) {
					if (value == 0) {
						if (saveSchoolRecently) {
							ProcessorFactory.get(GroupDataSource.class).syncGroups(false, 1);
						}
					} else if (value == 1002){
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.show(AppContext.getInstance(), R.string.profile_illege_name, Toast.LENGTH_SHORT, 1);
								refreshProfile();
							}
						});
					} else {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.show(AppContext.getInstance(), R.string.network_error_failed, Toast.LENGTH_SHORT);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * A null constellation leaves the current label unchanged.
	 */
	private void showConstellation() {
		if (student.constellation != null) {
			getView().setConstellation(student.constellation.getName());
		}
	}

	private void showConstellationPicker() {
		// 12 is the preselected item whenever the student has no constellation yet.
		int checked = 12;
		try {
			if (student.constellation != null) {
				checked = student.constellation.getIndex();
			}
		} catch (NumberFormatException e) {
			// ignore
		}
		new CustomDialog.Builder(getContext()).setTitle(
				getContext().getString(R.string.title_select_constellation)).setChoiceItems(
				Constellation.getNames(true), checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Constellation c = Constellation.fromIndex(which);
						setConstellation(c);
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * A null result from fromIndex is ignored; otherwise the constellation is stored, shown and
	 * saved without the school check.
	 */
	void setConstellation(Constellation c) {
		if (c != null && !String.valueOf(c.getIndex()).equals(student.constellation)) {
			student.constellation = c;
			showConstellation();
			saveProfile(false);
		}
	}

	/**
	 * student.visible is used as an array index, so it must lie within spaceVisibleOptions.
	 */
	void showSpaceVisible() {
		int visible = student.visible;
		getView().setSpaceText(spaceVisibleOptions[visible]);
	}

	void showPhotos(List<CachePhoto> list) {
		getView().showPhotos(list);
	}

	/**
	 * Builds "province " and appends the city only when provinceCityNames is loaded and does not
	 * contain the province name; for example, a province listed in that string shows as "P ", and
	 * any other as "P C". An empty province contributes nothing.
	 */
	protected void updateBirthPlaceView() {
		String address = "";
		if (!StringUtil.isNullOrEmpty(student.birth_province)) {
			address = address + student.birth_province + " ";
		}
		if (provinceCityNames != null && student.birth_province != null
				&& !provinceCityNames.contains(student.birth_province)) {
			if (!StringUtil.isNullOrEmpty(student.birth_city)) {
				address = address + student.birth_city;
			}
		}
		getView().setAddress(address);
	}

	/**
	 * Starts the school chain: the province comes back as request 13, which then opens the city or
	 * school selector.
	 */
	protected void selectSchool() {
		if (blockIfRealNameVerified()) {
			return;
		}
		Intent schoolIntent = new Intent(getContext(), ActCampusProvinceSelect.class);
		schoolIntent.putExtra("title", getContext().getString(R.string.search_school));
		CampusActivityManager.startActivityForResult(getContext(), schoolIntent, 13);
	}

	/**
	 * A faculty can be picked only after the school, since the selector is given the school's
	 * server id; the result returns as request 15.
	 */
	protected void selectFaculty() {
		if (blockIfRealNameVerified()) {
			return;
		}
		if (!StringUtil.isNullOrEmpty(student.school_server_id)) {
			Intent facultyIntent = new Intent(getContext(), ActCampusFacultySelect.class);
			facultyIntent.putExtra("title", getContext().getString(R.string.search_faculty));
			facultyIntent.putExtra("school", student.school_server_id);
			CampusActivityManager.startActivityForResult(getContext(), facultyIntent, 15);
		} else {
			ToastUtil.show(getContext(), R.string.campus_select_school, Toast.LENGTH_SHORT, 1);
		}
	}

	/**
	 * Only type 5 passes true to the view; any value other than 3, 4 or 5 leaves the label
	 * untouched.
	 */
	private void updateEduTypeLabel() {
		switch (student.topEduType) {
		case 5:
			getView().setSchoolType(getContext().getString(R.string.type_college),
					true);
			break;
		case 4:
			getView().setSchoolType(
					getContext().getString(R.string.type_technical_school), false);
			break;
		case 3:
			getView().setSchoolType(
					getContext().getString(R.string.campus_search_middle), false);
			break;
		}
	}

	/**
	 * Loader 1 reads the user's photos from the provider and loader 2 runs the photo list request;
	 * restarting makes every refresh query again.
	 */
	private void startLoaders() {
		restartLoader(1, null, photoLoaderCallbacks);
		restartLoader(2, null, new StudentInfoLoader(getContext(), this));
	}

	/**
	 * Redraws every row from the local record; the name hint is set only while verifyState is not
	 * 2 (1 shows the verifying hint). It ends by restarting both loaders, so each refresh also
	 * reloads photos.
	 */
	public void refreshProfile() {
		getView().showStudentInfo(student);
		showSpaceVisible();
		if (student.verifyState != 2) {
			if (student.verifyState == 1) {
				getView().setNameHint(R.string.str_real_name_varifying);
			} else {
				getView().setNameHint(R.string.str_please_varify_real_name);
			}
		}
		getView().updatePrivacyById(student.realNamePr, R.id.id_campus_name_privacy);
		showConstellation();
		getView().updatePrivacyById(student.birthdayPr, R.id.id_campus_birthday_pr);
		updateBirthPlaceView();
		getView().updatePrivacyById(student.schoolPr, R.id.id_campus_college_faculty_pr);
		updateEduTypeLabel();
		getView().updatePrivacyById(student.mobilePr, R.id.id_campus_mobile_pr);
		startLoaders();
	}

	/**
	 * Selects the photo rows whose publisher is the signed-in user and copies each row into a
	 * CachePhoto before handing the list to the view.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> photoLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			CursorLoader loader = new CursorLoader(getContext());
			loader.setUri(ProviderUris.URI_PHOTO);
			loader.setSelection("_publisher_id=?");
			loader.setSelectionArgs(new String[]{LoochaCookie.getLoochaUserId()});
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			List<CachePhoto> photos = new ArrayList<CachePhoto>();
			if (cursor != null) {
				// The loader owns the cursor, so it is not closed here after copying the rows. A
				// null cursor yields an empty list, which still reaches the view.
				if (cursor.moveToFirst()) {
					do {
						CachePhoto photo = new CachePhoto();
						photo.fromCursor(cursor);
						photos.add(photo);
					} while (cursor.moveToNext());
				}
			}
			showPhotos(photos);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};

	/**
	 * Calls queryPhotoList for the signed-in user in the background; connection and HTTP failures
	 * are printed and swallowed. The result is always null and onLoadFinished ignores it, so any
	 * visible effect comes from what the request processor does.
	 */
	static class StudentInfoLoader extends HTTPDataLoader {

		public StudentInfoLoader(Context context, CampusSettingPresenter presenter) {
			super(context, presenter);
		}

		public CacheStudent loadStudentInfo() throws java.net.ConnectException,
				HttpException, HttpRequestStatusException {
			try {
				ProcessorFactory.get(PhotoListRequest.class).queryPhotoList("0",
						LoochaCookie.getLoochaUserId(), 2);
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public CacheStudent doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return loadStudentInfo();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
		}

	}

	/**
	 * Only the student URI is handled: the record is reloaded from CampusSettings and the student
	 * info redrawn, replacing the local object that later edits change.
	 */
	@Override
	protected void onContentChange(Uri uri) {
		super.onContentChange(uri);
		if (uri == ProviderUris.URI_STUDENT) {
			student = CampusSettings.getSelfStudent();
			getView().showStudentInfo(student);
		}
	}

	/**
	 * The observer is registered and provinceCityNames loaded before refreshProfile, because
	 * updateBirthPlaceView reads that string.
	 */
	@Override
	public void initUIData() {
		super.initUIData();
		registerContentObserver(ProviderUris.URI_STUDENT);
		provinceCityNames = getContext().getResources().getString(R.string.provincity_names);
		refreshProfile();
	}

	/**
	 * Observers are removed before the base class tears down.
	 */
	@Override
	public void onDestroy() {
		unregisterAllContentObservers();
		super.onDestroy();
	}

	/**
	 * Preselects item 0 when the cookie holds the ONLINE string and 1 otherwise. Either choice
	 * needs a network; it then updates presence, the cookie and the "loochaonlinemode" preference,
	 * and only the online choice also calls autoLogin. Without a network a toast is shown; the
	 * status label is refreshed and the dialog dismissed in every case.
	 */
	private void showOnlineStatusDialog() {
		CustomDialog dialog = new CustomDialog.Builder(getContext()).setTitle(R.string.str_campus_self_presence_title)
				.setChoiceItems(new String[] { getContext().getString(R.string.str_campus_self_presence_online),
						getContext().getString(R.string.str_campus_self_presence_invisible) },
						(LoochaCookie.onlineMode.equals(PushToTalkPresence.LoochaOnlineMode.ONLINE
								.toString())) ? 0 : 1, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case 0:
										StatisticsAgentUtil.onEvent(getContext(),"E_2_1_1");
										if (NetworkUtil.isNetworkAvailable(getContext())) {
											PushToTalkPresence.getInstance()
													.updateSelfOnlineMode(PushToTalkPresence.LoochaOnlineMode.ONLINE);
											LoochaCookie.onlineMode = PushToTalkPresence.LoochaOnlineMode.ONLINE
													.toString();
											PreferenceUtil.putString(getContext(), "loochaonlinemode",
														PushToTalkPresence.LoochaOnlineMode.ONLINE.toString());
											CampusHelper.autoLogin();
										} else {
											ToastUtil.show(getContext(), R.string.network_error_try_later,
													Toast.LENGTH_SHORT);
										}
										break;
									case 1:
											StatisticsAgentUtil.onEvent(getContext(),"E_2_1_2");
										if (NetworkUtil.isNetworkAvailable(getContext())) {
											PushToTalkPresence.getInstance()
													.updateSelfOnlineMode(PushToTalkPresence.LoochaOnlineMode.INVISIBLE);
											LoochaCookie.onlineMode = PushToTalkPresence.LoochaOnlineMode.INVISIBLE
													.toString();
											PreferenceUtil.putString(getContext(), "loochaonlinemode",
														PushToTalkPresence.LoochaOnlineMode.INVISIBLE.toString());
										} else {
											ToastUtil.show(getContext(), R.string.network_error_try_later,
													Toast.LENGTH_SHORT);
										}
										break;
								}
								getView().updateOnlineStatus();
								dialog.dismiss();
							}
						})
				.create();
		dialog.setPageName("P_2_1");
		dialog.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		// Cancelled or failed results are dropped before any request code is examined.
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
		case 1:
		case 5:
			// The avatar control processes the result first, so getChangePath returns the new
			// image; that path is stored as both avatar and savatar and saved.
			if (getView().getAvatarControl() != null) {
				getView().getAvatarControl().onActivityResult(requestCode, resultCode, intent);
				this.student.avatar = getView().getAvatarControl().getChangePath();
				this.student.savatar=this.student.avatar;
				saveProfile(false);
			}
			break;
		case 12:
			if (intent != null) {
				String value = intent.getStringExtra("data");
                // An unchanged nickname is ignored; otherwise a progress dialog is shown and
                // NicknameLoader, keyed by the nickname row's id, sends the new name held in its
                // bundle.
                if(!TextUtils.equals(value,student.name)) {
                    showInteractingProgressDialog(R.string.str_campus_handling);
                    Bundle bundle = new Bundle();
                    bundle.putString("key_user_nike_name", value);
                    restartLoader(R.id.id_campus_nickname, bundle, new NicknameLoader(getContext(),this));
                }
			}
			break;
		case 13:
			if(intent!=null){
				schoolProvince = (Province)intent.getSerializableExtra("province");
				// The city task is started only after the null check below, so a result without a
				// province reaches the early return.
				if(schoolProvince==null||schoolProvince.getId()==null){
					return ;
				}
				// City data is loaded for every valid province; a province that is not a province
				// city and a type other than 5 go to the city selector (27), and all other cases
				// go straight to the school selector (14).
				new CityLoadTask(getContext(),schoolProvince.getId()).execute();
				if(!schoolProvince.provinCity&&this.student.topEduType!=5){
					Intent cityLoadIntent = new Intent(getContext(),ActCampusCitySelect.class);
					cityLoadIntent.putExtra("province", schoolProvince.getId());
					cityLoadIntent.putExtra("title", getContext().getString(R.string.search_school));
					CampusActivityManager.startActivityForResult(getContext(), cityLoadIntent, 27);
				}else{
					Intent schoolloadInent = new Intent(getContext(),ActCampusSchoolSelect.class);
					schoolloadInent.putExtra("title", getContext().getString(R.string.search_school));
					schoolloadInent.putExtra("province",schoolProvince.getId());
					schoolloadInent.putExtra("type", this.student.topEduType);
					CampusActivityManager.startActivityForResult(getContext(), schoolloadInent, 14);
				}
			}
			break;
		case 15:
			if (intent != null) {
				// The faculty is saved with the completeness check, so a missing year shows the
				// step 3 dialog instead of uploading.
				CampusDepartment faculty = (CampusDepartment) intent.getSerializableExtra("faculty");
				student.faculty = faculty.name;
				student.faculty_server_id = faculty.getId();
				getView().setFaculty(student);
				saveProfile(true);
			}
			break;
		case 16:
			if (intent != null) {
	            String cls = intent.getStringExtra("data");
				// Empty or unchanged class names are ignored, which avoids an upload when the
				// editor returns the same text.
				if (!StringUtil.isNullOrEmpty(cls) && !cls.equals(student.school_class)) {
					student.school_class = cls;
					getView().showStudentInfo(student);
	                saveProfile(true);
				}
			}
			break;
		case 17:
			if (intent != null) {
				// -1 stands for a missing extra and is ignored, as is a year equal to the stored
				// one.
				int year = intent.getIntExtra("edu_start_date", -1);
				if (year != -1 && !String.valueOf(year).equals(student.school_year)) {
					student.school_year = String.valueOf(year);
					getView().showStudentInfo(student);
					saveProfile(true);
				}
			}
			break;
		case 18:
			if (intent != null) {
				String mobile = intent.getStringExtra("data");
				if (!StringUtil.isNullOrEmpty(mobile) && !mobile.equals(student.mobile)) {
					student.mobile = mobile;
					getView().showStudentInfo(student);
					saveProfile(false);
				}
			}
			break;
		case 61:
			if (intent != null) {
				String name = intent.getStringExtra("data");
				if (!StringUtil.isNullOrEmpty(name) && !name.equals(student.real_name)) {
					student.real_name = name;
					getView().showStudentInfo(student);
					saveProfile(false);
				}
			}
			break;
		case 23: //更改地址第二步：省份的选择
			if (intent != null) {
				// Second address step; the province is kept in birthProvince until the city result
				// (24) arrives.
				birthProvince = (Province)intent.getSerializableExtra("province");
				if(birthProvince==null||StringUtil.isNullOrEmpty(birthProvince.getId())){
					return ;
				}else{
					Intent addressCityIntent = new Intent(getContext(),ActCampusCitySelect.class);
					addressCityIntent.putExtra("province", birthProvince.getId());
					CampusActivityManager.startActivityForResult(getContext(), addressCityIntent, 24);
				}
			}
			break;
		case 24: //更改地址第三步：城市的选择
			if(intent!=null){
				birthCity = (City) intent.getSerializableExtra("city");
				if (birthCity==null||StringUtil.isNullOrEmpty(birthCity.getId())) {
					return;
				} else {
					// Ids are written only when they convert to a value above 0, while names are
					// always copied; with no birthProvince only the city is updated.
					if (birthProvince != null) {
						long provinceId = ConvertUtil.stringToLong(birthProvince.getId());
						if (provinceId > 0) {
							student.setBirth_province_id(provinceId);
						}
						student.birth_province = birthProvince.name;
					}
					long cityId = ConvertUtil.stringToLong(birthCity.getId());
					if (cityId > 0) {
						student.setBirth_city_id(cityId);
					}
					student.birth_city = birthCity.name;
					updateBirthPlaceView();
					this.saveProfile(false);
				}
			}
			break;
		case 27://选择完学校所在城市
			if(intent!=null){
				// The school selector receives both the province kept from request 13 and this
				// city.
				schoolCity = (City) intent.getSerializableExtra("city");
				if (schoolCity==null||StringUtil.isNullOrEmpty(schoolCity.getId())) {
					return;
				} else {
					Intent schoolAddressIntent = new Intent(getContext(),ActCampusSchoolSelect.class);
					schoolAddressIntent.putExtra("title", getContext().getString(R.string.search_school));
					schoolAddressIntent.putExtra("province", schoolProvince.getId());
					schoolAddressIntent.putExtra("city", schoolCity.getId());
					schoolAddressIntent.putExtra("type", this.student.topEduType);
					CampusActivityManager.startActivityForResult(getContext(), schoolAddressIntent, 14);
				}
			}
			break;
		case 14://选择完学校信息
			if (intent != null) {
				school = (School) intent.getSerializableExtra("school");
				// The result is ignored when there is no school or group id, when the school's
				// group equals the current one, or when the province from request 13 is missing.
				if (school == null || school.group_id == null || school.group_id.equals(student.school_group_id)
						|| schoolProvince == null || schoolProvince.getId() == null) {
					return;
				} else {
					student.school_address = schoolProvince.name;
					student.school_address_province_id = schoolProvince.getId();
					updateBirthPlaceView();
					student.school = school.name;
					student.school_server_id = school.getId();
					student.school_group_id = school.group_id;
					student.school_address_city_id = school.city_id;
					getView().setSchool(student);
					// Type 5 clears the faculty because it belongs to the previous school, so the
					// save below shows the step 2 dialog until a new faculty is picked.
					if (student.topEduType == 5) {
						clearFaculty();
					}
					this.saveProfile(true);
				}
			}
			break;
		}
	}

    /**
     * In the background, saveNickname stores the name on the presenter and sends it through
     * RecommendStudentProcessor; when loading finishes the presenter's onNicknameSaved handles the
     * status.
     */
    private static class NicknameLoader extends HTTPDataLoader{
		public NicknameLoader(Context context, CampusSettingPresenter presenter) {
			super(context, presenter);
		}

		@Override
		public Void doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return saveNickname();
		}

		public Void saveNickname() throws ConnectException, HttpException, HttpRequestStatusException {
			String nickname = getBundleArgs().getString("key_user_nike_name");
			((CampusSettingPresenter)getPresenter()).pendingNickname = nickname;
            ProcessorFactory.get(RecommendStudentProcessor.class).updateStudentName(nickname);
			return null;
		}

		@Override
		public void onLoadFinished(final Loader loader, final EntityWrapper result) {
			super.onLoadFinished(loader, result);
			((CampusSettingPresenter)getPresenter()).onNicknameSaved(loader, result);
		}
	}

	/**
	 * The status string is converted to an int. 0 copies pendingNickname into the local record and
	 * redraws it without calling saveProfile; -1 shows a network toast, 1002 a sensitive-word
	 * toast, and any other value a generic failure toast. The progress dialog closes in every
	 * case.
	 */
	void onNicknameSaved(final Loader<EntityWrapper<Void>> loader, final EntityWrapper<Void> result) {
		dismissInteractingProgressDialog();
        int statusCode = ConvertUtil.stringToInt(result.getStatusCode());
        if (statusCode == 0) {
            student.name = pendingNickname;
            getView().showStudentInfo(student);
        } else if (statusCode == -1){
            ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
        } else if (statusCode == 1002){
            ToastUtil.show(getContext(), R.string.nick_has_sensitive_word, Toast.LENGTH_SHORT, 1);
        } else {
            ToastUtil.show(getContext(), R.string.nick_modify_fail, Toast.LENGTH_SHORT, 1);
        }
	}

}
