/*
 * Drives a campus sign-in screen: it requests verification codes, logs in, resets passwords,
 * builds a student profile from a chain of picker activities, saves that profile and then finishes
 * the login. Each network call runs in a nested static loader that reads its inputs from a Bundle
 * filled by the matching request method, and calls back into the presenter when it finishes. A
 * successful login or profile save leads to queryProfile, and onProfileQueried then either
 * completes the login or sends the view to another page. The profile draft in student is shared
 * state: picker results change it, it is pushed to the view, and saveProfile sends it.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSchoolSelectNew;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoTagService;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AccountPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.LoginRegisterIView;
import com.teltano.loochadroid.campuscloud.service.CampusCloudService;
import com.teltano.loochadroid.campuscloud.ui.ActCampusCitySelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusClassSelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusDateSelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusEdit;
import com.teltano.loochadroid.campuscloud.ui.ActCampusFacultySelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusProvinceSelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusSchoolSelect;
import com.teltano.loochadroid.exception.AccountException;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.exception.LoginException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.model.server.VerifyCode;
import com.teltano.loochadroid.model.server.campus.CampusDepartment;
import com.teltano.loochadroid.model.server.campus.City;
import com.teltano.loochadroid.model.server.campus.Province;
import com.teltano.loochadroid.model.server.campus.School;
import com.teltano.loochadroid.provider.processor.AccountProcessor;
import com.teltano.loochadroid.provider.processor.ActionCreditProcessor;
import com.teltano.loochadroid.provider.processor.CampusRemote;
import com.teltano.loochadroid.provider.processor.ChatProcessorApi;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.SettingUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;

public class CampusProfilePresenter<V extends LoginRegisterIView> extends BasePresenter2<V> implements AccountPresenter<V> {

	/**
	 * Profile draft that is never replaced, only changed. Picker results and setGender write into
	 * it, showStudent displays it, and saveProfile uploads it.
	 */
	protected CacheStudent student = new CacheStudent();
	protected String mobile = null;
	/**
	 * Set to true only when the save callback reports 0. onBackPressed checks it together with
	 * stored login info to decide between finishing the login and logging out.
	 */
	protected boolean profileSaved = false;
	/**
	 * Kept from the province step (request 13) so the city step (request 27) can send the province
	 * along with the chosen city.
	 */
	String selectedProvinceId ;

	/**
	 * A Handler built without a Looper binds to the thread that constructs the presenter, so the
	 * save result relayed from saveProfile's callback is handled there.
	 */
	protected Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is handled; saveProfile posts what 1 with the save result in arg1.
			if (msg.what == 1) {
				dismissInteractingProgressDialog();
				// A result of 0 marks the profile as saved and queries it again, so
				// onProfileQueried can complete the login.
				if (msg.arg1 == 0) {
					profileSaved = true;
					queryProfile();
				} else {
					// A result of 53 shows the school-not-found toast; any other non-zero result,
					// for example 7, shows the generic network failure toast.
					if (msg.arg1 == 53) {
						ToastUtil.show(AppContext.getInstance(),
								R.string.school_not_found, Toast.LENGTH_SHORT);
					} else {
						ToastUtil.show(AppContext.getInstance(),
								R.string.network_error_failed, Toast.LENGTH_SHORT);
					}
				}
			}
		}
	};

	/**
	 * The result comes from LoginLoader.doLogin, which encodes failures in the HTTP code: -1 for
	 * LoginException, -2 with a status code for account errors or a null user, and otherwise the
	 * code carried by the exception.
	 */
	protected void onLoginResult(Loader<EntityWrapper<User>> loader, EntityWrapper<User> result) {
		dismissInteractingProgressDialog();
		// Destroying the loader after use keeps the loader manager from delivering this same
		// result again.
		destroyLoader(loader.getId());
		User user = result.getEntity();
		// A successful login only sets the login flag here; completeLogin waits until the profile
		// query succeeds.
		if (user != null) {
			PreferenceUtil.setFlag(AppContext.getInstance(), CampusSettings.KEY_LOGIN_STATE);
			queryProfile();
			ProcessorFactory.get(PhotoTagService.class).onRefresh();
			ProcessorFactory.get(ChatProcessorApi.class).onRefresh();
		}else if (result.getHttpCode()!= -1 && result.getHttpCode()!= -2) {
			ToastUtil.show(getContext(),
					R.string.network_error_failed, Toast.LENGTH_SHORT);
		}else if (result.getHttpCode()== -2){
			// Status "1000" is also what doLogin sets when login returns null. "1002" and "1003"
			// show the blocked-account toast, and any other -2 status shows nothing.
			if(TextUtils.equals(result.getStatusCode(),"1000")){
				ToastUtil.show(getContext(),
						R.string.user_unexist_or_password_failed, Toast.LENGTH_SHORT);
			}else if(TextUtils.equals(result.getStatusCode(),"1002")||
					TextUtils.equals(result.getStatusCode(),"1003")){
				ToastUtil.show(getContext(),
						R.string.account_blocked, Toast.LENGTH_SHORT,Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * The status string is parsed to an int with -1 passed as the fallback. Codes not listed in
	 * the switch produce no feedback at all.
	 */
	protected void onVerifyCodeResult(Loader<EntityWrapper<VerifyCode>> loader, EntityWrapper<VerifyCode> result) {
		destroyLoader(loader.getId());
		int statusCode = ConvertUtil.stringToInt(result.getStatusCode(), -1);
		switch (statusCode) {
			case 0:
				VerifyCode code = result.getEntity();
				// When the server returns the code itself, the view shows it directly; otherwise
				// the user is told it was sent.
				if (code != null && !TextUtils.isEmpty(code.code)) {
					getView().showVerifyCode(code.code);
				} else {
					ToastUtil.show(getContext(), getContext().getString(R.string.get_validate_code_success), Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
					getView().onVerifyCodeSent();
				}
				break;
			// Also reached when parsing falls back to -1.
			case -1:
				ToastUtil.show(getContext(), getContext().getString(R.string.network_error_try_later), Toast.LENGTH_SHORT);
				break;
			// Codes 2000, 2001 and 6 also tell the view the request failed; 2002, 469 and 470 only
			// show a toast.
			case 2000:
				ToastUtil.show(getContext(), getContext().getString(R.string.register_textview_occupied), Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
				getView().onVerifyCodeFailed();
				break;
			case 2001:
				ToastUtil.show(getContext(), getContext().getString(R.string.user_unexist_failed), Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
				getView().onVerifyCodeFailed();
				break;
			case 2002:
				ToastUtil.show(getContext(), getContext().getString(R.string.dont_get_code_too_often), Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
				break;
			case 6:
				ToastUtil.show(getContext(), getContext().getString(R.string.prompt_phonenumber_input_format), Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
				getView().onVerifyCodeFailed();
				break;
			case 469:
				ToastUtil.show(getContext(), getContext().getString(R.string.user_bind_mobile_has_been_account), Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
				break;
			case 470:
				ToastUtil.show(getContext(), getContext().getString(R.string.bind_has_bind_mobile), Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
				break;
		}
	}

	/**
	 * Only status 0 moves the view, to page 0, without refreshing the student. Codes 2001 to 2005
	 * toast, and any other code, including -1, does nothing.
	 */
	protected void onResetPasswordResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> result) {
		destroyLoader(loader.getId());
		int statusCode = ConvertUtil.stringToInt(result.getStatusCode(), -1);
		switch (statusCode) {
			case 0:
				//重置密码成功
				ToastUtil.show(getContext(),
						getContext().getString(R.string.rest_success), Toast.LENGTH_SHORT,Toast.LENGTH_LONG);
				jumpToPage(0, false);
				break;
			case 2001:
				ToastUtil.show(getContext(),
						getContext().getString(R.string.user_unexist_failed), Toast.LENGTH_SHORT,Toast.LENGTH_LONG);
				break;
			case 2003:
				ToastUtil.show(getContext(),
						getContext().getString(R.string.err_validate_code), Toast.LENGTH_SHORT,Toast.LENGTH_LONG);
				break;
			case 2004:
				ToastUtil.show(getContext(),
						getContext().getString(R.string.err_validate_code_expire), Toast.LENGTH_SHORT,Toast.LENGTH_LONG);
				break;
			case 2005:
				ToastUtil.show(getContext(),
						getContext().getString(R.string.prompt_pwd_input), Toast.LENGTH_SHORT,Toast.LENGTH_LONG);
				break;
		}
	}

	/**
	 * Completing the login needs both HTTP 200 and status 0. With HTTP 200 and status 4 the view
	 * goes to page 3; anything else, for example status -1, toasts and returns to page 0. Both of
	 * those redisplay the student.
	 */
	protected void onProfileQueried(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> result) {
		dismissInteractingProgressDialog();
		destroyLoader(loader.getId());
		int statusCode = ConvertUtil.stringToInt(result.getStatusCode(), -1);
		if (result.getHttpCode() == 200 && statusCode == 0) {
			completeLogin();
		} else if (statusCode == 4) {
			jumpToPage(3, true);
		} else {
			ToastUtil.show(getContext(), R.string.str_get_profile_fail,Toast.LENGTH_SHORT,Toast.LENGTH_LONG);
			jumpToPage(0, true);
		}
	}

	/**
	 * The keys "mobile" and "type" are read back by VerifyCodeLoader, which uses type 1 if the key
	 * is missing. restartLoader replaces any earlier request under the same id.
	 */
	@Override
	public void requestVerifyCode(String mobile, int type) {
		this.mobile = mobile;
		Bundle args = new Bundle();
		args.putString("mobile", mobile);
		args.putInt("type", type);
		restartLoader(R.id.id_verify_code, args, new VerifyCodeLoader(getContext(), this));
	}

	/**
	 * The verify code is stored under "end_time" because that is the key LoginLoader.doLogin reads
	 * it from; the two must change together. The progress dialog is dismissed in onLoginResult.
	 */
	@Override
	public void login(String mobile, String password, String verifyCode) {
		showInteractingProgressDialog(getContext().getString(R.string.login_verify), true);
		Bundle args = new Bundle();
		args.putString("mobile", mobile);
		args.putString("password", password);
		args.putString("end_time", verifyCode);
		restartLoader(R.id.id_login, args, new LoginLoader(getContext(), this));
	}

	/**
	 * A school and a gender are both required, and gender 0 counts as not chosen. An empty name is
	 * taken from the logged-in user. The outcome arrives later through messageHandler, not through
	 * a loader.
	 */
	@Override
	public void saveProfile() {
		//判断是否选择学校
		if (TextUtils.isEmpty(student.school)) {
			ToastUtil.show(getContext(),
					getContext().getString(R.string.prompt_school_name), Toast.LENGTH_SHORT,Toast.LENGTH_LONG);
			return;
		}
		if (student.gender == 0) {
			ToastUtil.show(getContext(),
					getContext().getString(R.string.gender_select), Toast.LENGTH_SHORT,Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(student.name)) {
			student.name = LoochaCookie.getLoginUser().name;
		}
		showInteractingProgressDialog(getContext().getString(R.string.upload_profile), true);
		// The callback only forwards the int result as what 1 and arg1, so all UI work happens in
		// messageHandler.
		MessageSender.getInstance().updateStudent(student, null, new DeleteCallback() {
			@Override
			public void onResult(int result) {
				messageHandler.sendMessage(messageHandler
						.obtainMessage(1, result, 0));
			}
		});
	}

	@Override
	public void setGender(int gender) {
		student.gender = gender;
	}

	/**
	 * Passes no arguments; ProfileLoader uses the current user id from LoochaCookie, and the
	 * outcome reaches onProfileQueried.
	 */
	public void queryProfile() {
		showInteractingProgressDialog(getContext().getString(R.string.query_profile), true);
		restartLoader(R.id.id_profile, null, new ProfileLoader(getContext(), this));
	}

	/**
	 * Both login flags are set before finishLogin finishes the activity.
	 */
	protected void completeLogin() {
		LoochaCookie.setCampusLoginPass(true);
		PreferenceUtil.setFlag(AppContext.getInstance(), CampusSettings.KEY_LOGIN_STATE);
		finishLogin(getContext());
	}

	/**
	 * Despite its name, querySchool only pushes the current student draft to the view; no request
	 * is made.
	 */
	@Override
	public void jumpToPage(int pageState, boolean querySchool) {
		getView().showPage(pageState);
		if (querySchool) {
			getView().showStudent(student);
		}
	}

	/**
	 * The verify code goes under "code" here, which is the key ForgetPasswordLoader reads.
	 */
	@Override
	public void resetPassword(String mobile, String password, String verifyCode) {
		Bundle args = new Bundle();
		args.putString("mobile", mobile);
		args.putString("password", password);
		args.putString("code", verifyCode);
		restartLoader(R.id.id_forget_pwd, args, new ForgetPasswordLoader(getContext(), this));
	}

	/**
	 * The type is stored for every value. Type 5 opens the school picker under request 51, type 3
	 * starts the province, city and school chain under request 13, and any other type opens
	 * nothing.
	 */
	@Override
	public void selectTopEduType(int type) {
		student.topEduType = type;
		if(type == 5){
			Intent intent = new Intent(getContext(), ActCampusSchoolSelectNew.class);
			intent.putExtra("title", getContext().getString(R.string.profile_edit_college));
			CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 51);
		}else if(type == 3){
			Intent intent = new Intent(getContext(), ActCampusProvinceSelect.class);
			intent.putExtra("title", getContext().getString(R.string.search_school));
			CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 13);
		}
	}

	@Override
	public void selectFaculty() {
		// school_server_id is set only by a school result (request 14 or 51) and cleared by
		// clearSchoolSelection, so a school must be picked before a faculty.
		if (!TextUtils.isEmpty(student.school_server_id)) {
			Intent intent = new Intent(getContext(), ActCampusFacultySelect.class);
			intent.putExtra("title", getContext().getString(R.string.search_faculty));
			intent.putExtra("school", student.school_server_id);
			CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 15);
		} else {
			ToastUtil.show(getContext(), getContext().getString(R.string.campus_select_school), Toast.LENGTH_SHORT,Toast.LENGTH_LONG);
		}
	}

	@Override
	public void selectClass() {
		Intent intent ;
		// With class selection disabled or no router, a free-text editor is opened instead,
		// limited to 30 characters with an empty start value. Both return under request 16 in the
		// extra "data".
		if(ActivityRouter.getInstance()!=null&&ActivityRouter.getInstance().isClassSelectEnabled()){
			intent = new Intent(getContext(), ActCampusClassSelect.class);
		}else{
			intent = new Intent(getContext(), ActCampusEdit.class);
			intent.putExtra("editLimit", 30);
			intent.putExtra("title", getContext().getString(R.string.profile_edit_college_faculty_class));
			intent.putExtra("data", "");
		}
		CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 16);
	}

	@Override
	public void selectDate() {
		// The chosen year comes back under request 17 as the int extra "edu_start_date".
		Intent intent = new Intent(getContext(), ActCampusDateSelect.class);
		CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 17);
	}

	/**
	 * Request codes form chains: 13 (province) leads to 27 (city) or straight to 14 (school); 14
	 * and 51 set the school, 15 the faculty, 16 the class, 17 the year, and 1 or 5 the avatar.
	 * Results other than RESULT_OK are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			if((5 == requestCode ||
					1 == requestCode)&& data!=null) {
				ArrayList<CacheFile> files = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
				if(files!=null && !files.isEmpty()){
					// Only the first returned file is used, and its local path fills both avatar
					// fields.
					String localPath = files.get(0).localPath;
					student.avatar=localPath;
					student.savatar=localPath;
					getView().showStudent(student);

				}
			} else if(51 == requestCode){
				student.school = data.getStringExtra("school");
				student.school_server_id = data.getStringExtra("school_server_id");
				// Faculty, class and year belong to a school, so they are cleared whenever a new
				// school is picked.
				student.faculty = null;
				student.faculty_server_id = null;
				student.school_class = null;
				student.school_year = null;
				getView().showStudent(student);
			}else if(13 == requestCode){
				Province Province = (Province) data.getSerializableExtra("province");
				if (Province == null || Province.getId() == null) {
					return;
				}
				else {
					selectedProvinceId = Province.getId();
					// When provinCity is true the city step is skipped and the school picker is
					// opened with only the province, under request 14.
					if(Province.provinCity){
						Intent intent = new Intent(getContext(), ActCampusSchoolSelect.class);
						intent.putExtra("title", getContext().getString(R.string.search_school));
						intent.putExtra("province",
								selectedProvinceId);
						intent.putExtra("type", student.topEduType);
						getContext().startActivityForResult(intent, 14);
					}else{
						Intent intent = new Intent(getContext(), ActCampusCitySelect.class);
						intent.putExtra("province", selectedProvinceId);
						intent.putExtra("title", getContext().getString(R.string.search_school));
						CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent,27);
					}
				}
			} else if(27 == requestCode){
				City city = (City) data.getSerializableExtra("city");
				if (city == null || TextUtils.isEmpty(city.getId())) {
					return;
				}
				// The school picker gets both the province saved in step 13 and this city.
				Intent intent = new Intent(getContext(), ActCampusSchoolSelect.class);
				intent.putExtra("title", getContext().getString(R.string.search_school));
				intent.putExtra("province", selectedProvinceId);
				intent.putExtra("city",
						city.getId());
				intent.putExtra("type", student.topEduType);
				CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 14);
			}else if(14 == requestCode){
				School school = (School) data.getSerializableExtra("school");
				if (school == null || school.getId() == null) {
					return;
				} else{
					student.school = school.name;
					student.school_server_id = school.getId();
					student.faculty = null;
					student.faculty_server_id = null;
					student.school_class = null;
					student.school_year = null;
					getView().showStudent(student);
				}
			} else if(15 == requestCode) {
				if(data != null) {
					CampusDepartment faculty = (CampusDepartment) data.getSerializableExtra("faculty");
					// A new faculty clears the class but keeps the school year.
					student.faculty = faculty.name;
					student.faculty_server_id = faculty.getId();
					student.school_class = null;
					getView().showStudent(student);
				}
			} else if(16 == requestCode) {
				if(data != null) {
					String schoolClass = data.getStringExtra("data");
					// The view is redrawn only when the text changed; returning the same class
					// text does nothing.
					if (!TextUtils.equals(student.school_class,schoolClass)){
						student.school_class = schoolClass;
						getView().showStudent(student);

					}
				}
			} else if(17 == requestCode){
				if(data != null) {
					// -1 marks a missing extra. For example, 2015 is stored as "2015" when it
					// differs from the current year.
					int schoolDate = data.getIntExtra("edu_start_date", -1);
					if(schoolDate != -1 && !TextUtils.equals(student.school_year,String.valueOf(schoolDate))){
						student.school_year = String.valueOf(schoolDate);
						getView().showStudent(student);
					}
				}
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Without a saved profile or stored login info, the partly finished sign-in is undone by
		// logout before the base class handles back.
		if (profileSaved&&PreferenceUtil.hasLoginInfo()) {
			finishLogin(getContext());
		} else {
			logout();
		}
		return super.onBackPressed();
	}

	/**
	 * Static so it can be used without a presenter. The context must be an Activity because of the
	 * casts, and the finally block sets RESULT_OK and finishes it even if a step above throws.
	 */
	public static void finishLogin(Context context) {
		try {

			// 清除群组的MAP缓存
			LoochaCookie.clearGroupMapCache();
			// 恢复 setting
			SettingUtil.restore();
			SettingUtil.getInstance();
			LoochaCookie.emojiDir = null;

			// The steps before this line reset per-user caches and settings so the new user starts
			// without stale state.
			StatisticsAgentUtil.onProfileSignIn(LoochaCookie.getLoochaUserId());

			// The service is started with the login-success action, and after that two broadcasts
			// announce the config change and ask for notifications.
			Intent serviceIntent = new Intent();
			serviceIntent.setAction("com.teltano.loochadroid.intent.action.LOGIN_SUCCESS");
			serviceIntent.setClass(context,
					CampusCloudService.class);
			context.startService(serviceIntent);

			Intent intent = new Intent();
			intent.setAction(BroadcastActions.CONFIG_CHANGED);
			context.sendBroadcast(intent);

			Intent notification = new Intent();
			notification.setAction(BroadcastActions.CREATE_NOTIFICATIONS);
			context.sendBroadcast(notification);

			User loginUser = LoochaCookie.getLoginUser();
			// A credit sync is requested only when the user's sign field is 1.
			if (loginUser != null && loginUser.sign == 1) {
				ActionCreditProcessor.getInstance().requestSync();
			}
			// 判断是否需要跳转用户登录前的操作
			CampusActivityManager.resumePendingIntent(context);

			LoochaCookie.setChatEnabled(true);

			// The settings sync runs on LoochaExecutor, and only when there is no router or class
			// selection is disabled. Its exceptions are printed and otherwise ignored.
			LoochaExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					if (ActivityRouter.getInstance() == null||!ActivityRouter.getInstance().isClassSelectEnabled() ) {
						try {
							ProcessorFactory.get(CampusRemote.class).syncUserSettings();
						} catch (ConnectException e) {
							e.printStackTrace();
						} catch (HttpException e) {
							e.printStackTrace();
						} catch (HttpRequestStatusException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} finally {
			((Activity) context).setResult(Activity.RESULT_OK);
			((Activity) context).finish();
		}
	}

	/**
	 * Clears stored preferences and resets the cookie identity: user id "0", empty password and
	 * mobile, no login user, and no pending intent to resume.
	 */
	public static void logout() {
		PreferenceUtil.clearUserPreferences();
		LoochaCookie.setLoochaUserId("0");
		LoochaCookie.setUserPassword("");
		LoochaCookie.setUserMobile("");
		LoochaCookie.setLoginUser(null, false);
		CampusActivityManager.clearPendingIntent();
	}

	/**
	 * Fetches a verification code for the mobile and type in the bundle. The result is forwarded
	 * only while a presenter is still attached.
	 */
	static class VerifyCodeLoader extends HTTPDataLoader {

		public VerifyCodeLoader(Context context, CampusProfilePresenter presenter) {
			super(context, presenter);
		}

		public VerifyCode fetchVerifyCode() throws ConnectException, HttpException,
				HttpRequestStatusException {
			String mobile = getBundleArgs().getString("mobile");
			int type = getBundleArgs().getInt("type", 1);
			return ProcessorFactory.get(AccountProcessor.class).getVerifyCode(type, mobile);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException,
				HttpRequestStatusException {
			return fetchVerifyCode();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper result) {
			super.onLoadFinished(loader, result);
			if (getPresenter() != null) {
				((CampusProfilePresenter) getPresenter()).onVerifyCodeResult(loader, result);
			}
		}
	}

	/**
	 * Builds its own EntityWrapper instead of extending HTTPDataLoader, so each exception can be
	 * mapped to the HTTP and status codes that onLoginResult checks.
	 */
	static class LoginLoader extends PresenterLoader {

		public LoginLoader(Context context, CampusProfilePresenter presenter) {
			super(context, presenter);
		}

		public EntityWrapper<User> doLogin() {
			EntityWrapper<User> result = new EntityWrapper<User>();
			try {
				String mobile = getBundleArgs().getString("mobile");
				String password = getBundleArgs().getString("password");
				String code = getBundleArgs().getString("end_time");
				User user = ProcessorFactory.get(AccountProcessor.class).login(
						mobile, password, code, "1");
				// A null user is reported like a failed credential check: HTTP -2 with status
				// "1000".
				if (user != null) {
					result.setEntity(user);
					result.setHttpCode(200);
					result.setStatusCode(Integer.toString(0));
				} else {
					result.setHttpCode(-2);
					result.setStatusCode("1000");
				}
			} catch (LoginException e){
				e.printStackTrace();
				result.setHttpCode(-1);
			}catch (AccountException e){
				e.printStackTrace();
				result.setHttpCode(-2);
				result.setStatusCode(e.getErrorCode());
			} catch (HttpException e) {
				e.printStackTrace();
				if(e.getCode() == -1){
					ToastUtil.show(getContext(), R.string.network_error_failed, Toast.LENGTH_SHORT);
				}
				result.setHttpCode(e.getCode());
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
				result.setHttpCode(e.getHttpCode());
				result.setStatusCode(e.getStatusCode());
				result.setServerResponse(e.getServerResponse());
			}
			return result;
		}

		public void deliverResult(Loader<EntityWrapper<User>> loader, EntityWrapper<User> result) {
			if (getPresenter() != null) {
				((CampusProfilePresenter) getPresenter()).onLoginResult(loader, result);
			}
		}

		@Override
		public Object loadInBackground() {
			return doLogin();
		}

		@Override
		public void onLoadFinished(Loader loader, Object result) {
			deliverResult(loader, (EntityWrapper) result);
		}
	}

	/**
	 * Loads the current user's student record and returns null. The presenter reads only the
	 * wrapper's HTTP and status codes.
	 */
	static class ProfileLoader extends HTTPDataLoader {

		public ProfileLoader(Context context, CampusProfilePresenter presenter) {
			super(context, presenter);
		}

		public Void doQueryProfile() throws ConnectException, HttpException,
				HttpRequestStatusException {

			RecommendStudentProcessor processor = ProcessorFactory.get(RecommendStudentProcessor.class);
			processor.loadStudent(LoochaCookie.getLoochaUserId());
			return null;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException,
				HttpRequestStatusException {
			return doQueryProfile();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper result) {
			super.onLoadFinished(loader, result);
			if (getPresenter() != null) {
				((CampusProfilePresenter) getPresenter()).onProfileQueried(loader, result);
			}
		}
	}

	/**
	 * Sends the mobile, the new password and the code from the bundle, and returns null. The
	 * outcome is read from the wrapper's status code in onResetPasswordResult.
	 */
	static class ForgetPasswordLoader extends HTTPDataLoader {

		public ForgetPasswordLoader(Context context, CampusProfilePresenter presenter) {
			super(context, presenter);
		}

		public Void doResetPassword() throws ConnectException, HttpException,
				HttpRequestStatusException {

			String mobile = getBundleArgs().getString("mobile");
			String password = getBundleArgs().getString("password");
			String code = getBundleArgs().getString("code");
			ProcessorFactory.get(AccountProcessor.class).resetPassword(mobile,password,code);
			return null;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException,
				HttpRequestStatusException {
			return doResetPassword();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper result) {
			super.onLoadFinished(loader, result);
			if (getPresenter() != null) {
				((CampusProfilePresenter) getPresenter()).onResetPasswordResult(loader, result);
			}
		}
	}

	/**
	 * Clears school and faculty, but class and year are left as they are, unlike the picker paths
	 * that reset them.
	 */
	@Override
	public void clearSchoolSelection() {
		student.school = null;
		student.school_server_id = null;
		student.faculty = null;
		student.faculty_server_id = null;
		getView().showStudent(student);
	}
}
