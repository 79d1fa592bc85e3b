/*
 * Builds the settings screen as the view side of a SettingsPresenter. onCreate installs the
 * presenter before initViews, because initViews inflates the layout, asks the presenter to load
 * settings and wires every row to onClick. Toggle rows show the shared progress dialog and call
 * the presenter. The SettingsView methods below take results back: they update the checkboxes and
 * the boolean fields that the next click sends, and dismissProgress closes the dialog. Navigation
 * rows start other screens through CampusActivityManager, and onResume refreshes the
 * account-restriction rows and the micro video and GIF labels each time the screen returns.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActDemo;
import com.teltano.loochadroid.campuscloud.appui.ActModifyMobile;
import com.teltano.loochadroid.campuscloud.appui.ActNetworkTest;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.mvp.view.SettingsView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SettingsPresenter;
import com.teltano.loochadroid.receiver.StatisticUploadTaskReceiver;
import com.teltano.loochadroid.service.MusicNotificationManager;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.PluginLauncher;

/**
 * 设置界面
 */
public class ActLoochaSettings extends ActSlidingBase<SettingsPresenter<SettingsView>> implements OnClickListener,SettingsView{

	@SuppressWarnings("unused")
	private static final String TAG = ActLoochaSettings.class.getSimpleName();
	
	/**设置界面主结构*/
	private View									rootView;
	/**声音开关*/
	private CheckBox								voiceCheck;
	/**震动开关*/	
	private CheckBox								vibrateCheck;
	/**群组消息通知*/
	private CheckBox								groupNotifyCheck;
	/**通讯录开关*/
	private CheckBox								postContactsCheck;
	/**隐藏我的位置信息开关*/
	private CheckBox								hideGpsLocationCheck;
	/**"接受陌生人搭讪"*/
	private CheckBox								accostCheck;
	/**摇一摇功能开关*/
	private CheckBox								buzzingFunCheck;
	/**控制摇一摇事件*/
	private CheckBox								buzzingShakeCheck;
	/**读取sdcard插件*/
	private CheckBox 								sdcardPluginCheck;
	/**声音开关行*/
	private View									voiceRow;
	/**震动开关行*/
	private View									vibrateRow;
	/**群组消息通知行*/
	private View									groupNotifyRow;
	/**隐藏我的位置信息行*/
	private View									hideGpsLocationRow;
	/**搭讪行*/
	private View									accostRow;
	/**摇一摇功能行*/
	private View									buzzingFunRow;
	/**摇一摇提醒行*/
	private View									buzzingShakeRow;
	/**系统更新行*/
	private View									updateRow;
	/**意见反馈行*/
	private View 									feedbackRow;
	/**修改密码行*/
	private View 									changePasswordRow;
	/**关于行*/
	private View 									aboutRow;
	/**绑定帐号行*/
	private View 									bindAccountRow;
	/**退出登录行*/
	private View 									logoutRow;
	/**清除缓存行*/
	private View 									clearCacheRow;
	/**微视频设置*/
	private View 									microVideoRow;
	/**微视频设置当前情况*/
	private TextView								microVideoSettingText;
	/**gif图设置*/
	private View									gifRow;
	/**gif图设置当前情况*/
	private TextView								gifSettingText;
	/**一键网络检测*/
	private View									oneKeyTestRow;
	/**网络检测*/
	private View									networkTestRow;
	/**修改密码面板*/
	private RelativeLayout 							passwordModifyLayout;
	/**数据导出行*/
	private View									exportRow;
	/**统计上传行*/
	private View									statisticRow;
	/**通讯录行*/
	private View									postContactsRow;
	/**清除本地登录号码*/
	private View									cleanLoginNumRow;
	/**测试行*/
	private View									testRow;
	/**sdcard插件行*/
	private View 									sdcardPluginRow;
	/**等待对话框*/
	private CustomProgressDialog				 	progressDialog;
	/**网络流量行*/
	private View 									trafficRow;

	/**是否接受语音通知的标记*/
	private boolean									voiceEnabled;
	/**是否震动的标记*/
	private boolean									vibrateEnabled;
	/**通讯录设置的标记*/
	private boolean									postContactsEnabled;
	/**是否支持摇一摇的标志*/
	private boolean                                 buzzShakeEnabled;
	/**群组消息通知的标志*/
	private boolean                                 groupNotifyEnabled;
	/**通讯录面板*/
	private RelativeLayout 							asyncContactsLayout;
	/**地图定位*/
	private RelativeLayout 							gpsLocationLayout;
	/**搭讪*/
	private RelativeLayout 							enableAccostLayout;
	/** 摇一摇*/
	private RelativeLayout 							buzzModifyLayout;

	/**
	 * Creates the dialog lazily on first use and reuses the same instance afterwards, so repeated
	 * clicks show one dialog; dismissProgress closes it and does nothing if it was never created.
	 */
	private void showProgressDialog(){
		if(progressDialog == null){
		  progressDialog = new CustomProgressDialog(this);
		  progressDialog.setMessage(getString(R.string.str_campus_handling));
		  progressDialog.setIndeterminate(true);
		}
		progressDialog.show();
	}
	
	/**
	 * 初始化
	 */
	private void initViews(){
		// The layout is inflated without a parent and is only handed to setBody in onCreate, so
		// every lookup here searches rootView rather than the activity's content.
		rootView = LayoutInflater.from(this).inflate(R.layout.layout_campus_settings, null);
		//普通设置
		voiceRow = rootView.findViewById(R.id.id_campus_setting_voice);
		// The modify-mobile row gets its listener here directly; it is not in viewArray below.
		rootView.findViewById(R.id.id_campus_modify_mobile).setOnClickListener(this);
		vibrateRow = rootView.findViewById(R.id.id_campus_setting_vibrate);
		groupNotifyRow = rootView.findViewById(R.id.id_campus_setting_group_notify);
		hideGpsLocationRow = rootView.findViewById(R.id.id_campus_setting_hide_my_gps_location);
		buzzingFunRow = rootView.findViewById(R.id.id_buzzing_fun_switch);
		buzzingShakeRow = rootView.findViewById(R.id.id_buzzing_shake_switch);
		accostRow = rootView.findViewById(R.id.id_accost);
		voiceCheck = (CheckBox)rootView.findViewById(R.id.id_campus_voice_check);
		vibrateCheck = (CheckBox)rootView.findViewById(R.id.id_campus_vibrate_check);
		groupNotifyCheck = (CheckBox)rootView.findViewById(R.id.id_campus_group_notify_check);
		postContactsCheck = (CheckBox)rootView.findViewById(R.id.id_campus_post_contacts_check);
		hideGpsLocationCheck = (CheckBox)rootView.findViewById(R.id.id_campus_group_hide_my_gps_location_check);
		accostCheck = (CheckBox)rootView.findViewById(R.id.id_accost_check);
		buzzingFunCheck = (CheckBox)rootView.findViewById(R.id.id_buzzing_fun_switch_img);
		buzzingShakeCheck = (CheckBox)rootView.findViewById(R.id.id_buzzing_shake_switch_img);
		sdcardPluginCheck= (CheckBox)rootView.findViewById(R.id.id_use_sdcard_plugin_img);
		// Runs only after every checkbox above is assigned, so set...Checked callbacks fired by
		// the load find their views; the null checks in those setters guard calls made while a
		// checkbox is still unassigned.
		getPresenter().loadSettings();
		//本地缓存
		clearCacheRow = rootView.findViewById(R.id.id_clear_cache);
		//关于
		updateRow = rootView.findViewById(R.id.id_campus_setting_update);
		feedbackRow = rootView.findViewById(R.id.id_campus_setting_feed_back);
		aboutRow = rootView.findViewById(R.id.id_campus_setting_about);
		//调试选项
		exportRow = rootView.findViewById(R.id.id_campus_setting_export);
		cleanLoginNumRow = rootView.findViewById(R.id.id_campus_setting_clean_login_num);
		statisticRow = rootView.findViewById(R.id.id_campus_setting_statistic);
		testRow = rootView.findViewById(R.id.id_campus_setting_test);
		sdcardPluginRow = rootView.findViewById(R.id.id_use_sdcard_plugin);
		// Test mode or the is_debug resource shows the export, clean-login and statistic rows with
		// their dividers; only is_debug also shows the test and SD card plugin rows. For example,
		// test mode on with is_debug false reveals three rows and leaves the other two as the
		// layout defines them.
		if(LoochaCookie.isTestMode()|| getResources().getBoolean(R.bool.is_debug)){
			rootView.findViewById(R.id.divider_19).setVisibility(View.VISIBLE);
			exportRow.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.divider_20).setVisibility(View.VISIBLE);
			cleanLoginNumRow.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.divider_21).setVisibility(View.VISIBLE);
			statisticRow.setVisibility(View.VISIBLE);
			if (getResources().getBoolean(R.bool.is_debug)) {
				rootView.findViewById(R.id.divider_22).setVisibility(View.VISIBLE);
				testRow.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.divider_23).setVisibility(View.VISIBLE);
				sdcardPluginRow.setVisibility(View.VISIBLE);				
				sdcardPluginCheck.setVisibility(View.VISIBLE);
			}
		}
		// The traffic row is made visible regardless of login or debug state.
		trafficRow = rootView.findViewById(R.id.id_campus_setting_traffic);
		trafficRow.setVisibility(View.VISIBLE);
		//通讯录
		postContactsRow = rootView.findViewById(R.id.id_campus_setting_post_contacts);
		//退出登录
		logoutRow = rootView.findViewById(R.id.id_campus_setting_logout);
		//微视频、gif图
		microVideoRow = rootView.findViewById(R.id.id_setting_micro_video);
		gifRow = rootView.findViewById(R.id.id_setting_gif);
		changePasswordRow = rootView.findViewById(R.id.id_campus_change_passwd);
		bindAccountRow = rootView.findViewById(R.id.id_campus_bind_account);
		microVideoSettingText = (TextView)rootView.findViewById(R.id.id_current_micro_setting);
		gifSettingText = (TextView)rootView.findViewById(R.id.id_current_gif_setting);
		//网络检测
		oneKeyTestRow = rootView.findViewById(R.id.id_one_key_test);
		networkTestRow = rootView.findViewById(R.id.id_network_test);
		passwordModifyLayout = (RelativeLayout)rootView.findViewById(R.id.id_password_modify);
		asyncContactsLayout = (RelativeLayout)rootView.findViewById(R.id.id_async_contacts);
        gpsLocationLayout = (RelativeLayout)rootView.findViewById(R.id.id_gps_location);
        enableAccostLayout = (RelativeLayout) rootView.findViewById(R.id.id_enable_accost);
        buzzModifyLayout = (RelativeLayout) rootView.findViewById(R.id.id_buzz_modify);

		//设置点击事件
		View[] viewArray = {voiceRow,vibrateRow,groupNotifyRow,hideGpsLocationRow,buzzingFunRow,buzzingShakeRow,updateRow,accostRow,feedbackRow,aboutRow,exportRow,cleanLoginNumRow,statisticRow,trafficRow,postContactsRow,logoutRow,clearCacheRow,microVideoRow,gifRow,changePasswordRow,bindAccountRow,oneKeyTestRow,networkTestRow,testRow,sdcardPluginRow};
		// Rows hidden above still receive listeners; a row that is not visible cannot be tapped,
		// so registering all of them needs no visibility check.
		for(View v : viewArray){
			v.setOnClickListener(this);
		}
		// 匿名用户不显示以下功能
		if(!LoochaCookie.isLoginPass()){
			View[] views = {passwordModifyLayout,asyncContactsLayout,gpsLocationLayout,enableAccostLayout,buzzModifyLayout,logoutRow};
			for(View v : views){
				v.setVisibility(View.GONE);
			}
		}
		// Reapplies the persisted SD card plugin flag, which sets the checkbox and writes the same
		// value back to preferences.
		setSdcardPluginEnabled(PreferenceUtil.getBoolean(this, "key_is_read_plugin_from_sdcard"));
	}

	/**
	 * Only the positive button acts: it unregisters the music notification, clears campus state
	 * and then logs out to ActCampusProductGuide using the presenter's context.
	 */
	private void showLogoutDialog(){
		new CustomDialog.Builder(this)
		.setTitle(R.string.alert_title)
		.setContentText(R.string.confirm_logout)
		.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MusicNotificationManager.getInstance().unregister();
				CampusActivityManager.clearCampusState();
				PreferenceUtil.logoutTo(getPresenter().getContext(), ActCampusProductGuide.class);
			}
		}).setNegativeButton(getString(R.string.cancel), null)
		.create().show();
	}

	@Override
	public void dismissProgress() {
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void setBuzzingFunChecked(boolean result) {
		if(buzzingFunCheck != null)
			buzzingFunCheck.setChecked(result);
		// When the shake function is reported off while the shake reminder flag is still on, this
		// also sends the shake setting (kind 8) with true, the same call a click on the shake
		// reminder row makes in that state. For example, result false with buzzShakeEnabled true
		// shows the progress dialog and calls updateSetting(true, 8).
		if(!result && this.buzzShakeEnabled){
			showProgressDialog();
			getPresenter().updateSetting(true, 8);
		}
	}

	@Override
	public void setAccostChecked(boolean result) {
		if(accostCheck != null)
			accostCheck.setChecked(result);
	}
	
	@Override
	public String getPageId() {
		return "P_8_1";
	}
	
	/**
	 * Each of these setters keeps a checkbox and its matching field in step; the field, not the
	 * checkbox, is what onClick sends for that row.
	 */
	@Override
	public void setVoiceChecked(boolean result) {
		if(voiceCheck != null)
			voiceCheck.setChecked(result);
		this.voiceEnabled = result;
	}
	
	@Override
	public void setVibrateChecked(boolean result) {
		if(vibrateCheck!= null)
			vibrateCheck.setChecked(result);
		this.vibrateEnabled = result;
	}
	
	@Override
	public void setPostContactsChecked(boolean result) {
		if(postContactsCheck != null)
			postContactsCheck.setChecked(result);
		this.postContactsEnabled = result;
	}
	
	@Override
	public void setGroupNotifyChecked(boolean result) {
		if(groupNotifyCheck!=null)
			groupNotifyCheck.setChecked(result);
		this.groupNotifyEnabled = result;
	}

	/**
	 * Shake reminder state is shown by swapping the checkbox background rather than its checked
	 * state, so buzzShakeEnabled is the only record of it here.
	 */
	@Override
	public void setBuzzingShakeChecked(boolean result) {
		if (result) {
			buzzingShakeCheck.setBackgroundResource(R.drawable.ic_buzzing_checked);
		} else {
			buzzingShakeCheck.setBackgroundResource(R.drawable.ic_buzzing_unchecked);
		}
		this.buzzShakeEnabled = result;
	}

	@Override
	public void setHideGpsLocationChecked(boolean result) {
		if(hideGpsLocationCheck != null)
			hideGpsLocationCheck.setChecked(result);
	}

	/**
	 * Writes through to the preference key read at the end of initViews, so the choice is restored
	 * the next time this screen is built.
	 */
	public void setSdcardPluginEnabled(boolean result) {
		sdcardPluginCheck.setChecked(result);
		PreferenceUtil.putBoolean(this, "key_is_read_plugin_from_sdcard", result);
	}

	@Override
	public void onClick(View v) {
		// Toggle rows below follow one pattern: log the event, show the progress dialog, then call
		// the presenter; the dialog is closed later through dismissProgress.
		switch (v.getId()) {
			case R.id.id_campus_setting_voice:{//声音
					StatisticsAgentUtil.onEvent(this, "E_8_1_4");
					showProgressDialog();
					// Sends the stored field, last set by setVoiceChecked, together with the
					// setting kind; the vibrate, group notify and contacts cases do the same with
					// their own field and kind.
					getPresenter().updateSetting(this.voiceEnabled,3);
				}
				break;
			case R.id.id_campus_setting_vibrate:{//震动
					StatisticsAgentUtil.onEvent(this, "E_8_1_5");
					showProgressDialog();
					getPresenter().updateSetting(this.vibrateEnabled,7);
				}
				break;
			case R.id.id_campus_setting_group_notify:{//群组消息通知
					StatisticsAgentUtil.onEvent(this, "E_8_1_7");
					showProgressDialog();
					getPresenter().updateSetting(this.groupNotifyEnabled,5);
				}
				break;
			case R.id.id_campus_setting_post_contacts:{//通讯录
					StatisticsAgentUtil.onEvent(this, "E_8_1_6");
					showProgressDialog();
					getPresenter().updateSetting(this.postContactsEnabled,4);
				}
				break;
			case R.id.id_campus_setting_hide_my_gps_location:{//隐藏我的位置信息
					StatisticsAgentUtil.onEvent(this, "E_8_1_8");
					showProgressDialog();
					// Unlike the rows above, this sends the checkbox's current state directly
					// instead of a stored field.
					getPresenter().setHideGpsLocation(this.hideGpsLocationCheck.isChecked());
				}
				break;
			case R.id.id_buzzing_fun_switch:{//摇一摇功能开关
					StatisticsAgentUtil.onEvent(this, "E_8_1_11");
					showProgressDialog();
					// Sends the opposite of the checkbox state, the requested new value; for
					// example, a checked box sends false. The accost case below does the same.
					getPresenter().setBuzzingEnabled(this.buzzingFunCheck.isChecked() ? false : true);
				}
				break;
			case R.id.id_buzzing_shake_switch:{ //摇一摇提醒switch
					StatisticsAgentUtil.onEvent(this, "E_8_1_12");
					// With the shake function off, the reminder cannot be turned on: the icon is
					// reset to unchecked and a toast is shown without calling the presenter.
					if (!this.buzzingFunCheck.isChecked()) {
						this.buzzingShakeCheck.setBackgroundResource(R.drawable.ic_buzzing_unchecked);
						ToastUtil.show(this, R.string.buzzing_closed, Toast.LENGTH_SHORT, 1);
					} else {
						showProgressDialog();
						getPresenter().updateSetting(this.buzzShakeEnabled, 8);
					}
				}
				break;
		    case R.id.id_accost:{//接受陌生人搭讪
				StatisticsAgentUtil.onEvent(this, "E_8_1_9");
					showProgressDialog();
					getPresenter().setAccostEnabled(this.accostCheck.isChecked() ? false : true);
				}
				break;
		    case R.id.id_clear_cache:{//本地缓存
					StatisticsAgentUtil.onEvent(this, "E_8_1_16");
					// Clearing the cache shows no progress dialog here, unlike the toggle rows.
					getPresenter().clearCache();
				}
				break;
			case R.id.id_campus_setting_feed_back:{//意见反馈
					StatisticsAgentUtil.onEvent(this, "E_8_1_13");
					Intent intent = new Intent(this,ActCampusFeedback.class);
					intent.putExtra("back", true);
					CampusActivityManager.startActivityWithCheck(this,intent);
				}
				break;
			case R.id.id_campus_setting_traffic:{//流量统计
					StatisticsAgentUtil.onEvent(this, "E_8_1_14");
					Intent intent = new Intent(this,ActCampusFlowChart.class);
					intent.putExtra("back", true);
					CampusActivityManager.startActivityWithCheck(this,intent);
				}
				break;
			// This and the statistic, export and test rows are the debug rows revealed in
			// initViews; none of them logs a statistics event.
			case R.id.id_campus_setting_clean_login_num: {//清除登录帐号信息
				getPresenter().cleanLoginNumbers();
				break;
			}
			case R.id.id_campus_setting_about: {//关于
					StatisticsAgentUtil.onEvent(this, "E_8_1_18");
					Intent intent = new Intent(this,ActCampusSettingAbout.class);
					CampusActivityManager.startActivityWithCheck(this,intent);
				}
				break;	
			case R.id.id_campus_setting_statistic: {
					StatisticUploadTaskReceiver.uploadNow();
				}
				break;
			case R.id.id_campus_setting_update:{//系统更新
					StatisticsAgentUtil.onEvent(this, "E_8_1_15");
					// While the presenter reports an update in progress, a toast is shown instead
					// of starting another check.
					if(getPresenter().isUpdating()){
						ToastUtil.show(this, getString(R.string.is_updating),Toast.LENGTH_SHORT);
					}else{
						getPresenter().checkUpdate();
					}
				}
				break;
			case R.id.id_campus_setting_logout:{
				// Logged-in users are asked to confirm logout; otherwise the row opens the login
				// screen.
				if(LoochaCookie.isLoginPass())
					showLogoutDialog();
				else
					CampusActivityManager.startLoginActivity(this);
			}
			break;
			case R.id.id_campus_change_passwd:{//修改密码
					StatisticsAgentUtil.onEvent(this, "E_8_1_1");
					CampusActivityManager.startActivityWithCheck(this,new Intent(this,ActCampusPasswdModify.class));
				}
				break;
			case R.id.id_campus_bind_account:{//绑定帐号
					StatisticsAgentUtil.onEvent(this, "E_8_1_2");
					CampusActivityManager.startActivityWithCheck(this,new Intent(this,ActCampusBindAccounts.class));
				}
				break;
			case R.id.id_campus_modify_mobile:{//修改手机号
					StatisticsAgentUtil.onEvent(this, "E_8_1_3");
					CampusActivityManager.startActivityWithCheck(this,new Intent(this,ActModifyMobile.class));
				}
				break;
			case R.id.id_setting_micro_video:{//微视频
					StatisticsAgentUtil.onEvent(this, "E_8_1_10");
					CampusActivityManager.startActivityWithCheck(this,
							new Intent(this,ActMicroVideoSetting.class));
				}
				break;
			case R.id.id_setting_gif:{//gif图
						// The GIF row opens the same screen as the micro video row, told apart by
						// the type extra 1; the micro video row sends no type extra.
						Intent intent = new Intent(this,ActMicroVideoSetting.class);
						intent.putExtra("type", 1);
						CampusActivityManager.startActivityWithCheck(this,intent);
				}
				break;
			case R.id.id_campus_setting_export:{//导出数据
					getPresenter().exportData();
				}
				break;
			case R.id.id_campus_setting_test:{//测试
					CampusActivityManager.startActivityWithCheck(this,new Intent(this,ActDemo.class));
				}
				break;
			case R.id.id_network_test: {//网络测试
					Intent intent = new Intent(this,ActNetworkTest.class);
					// Network test and one-key test open the same screen with type 1 and type 0
					// respectively.
					intent.putExtra("type", 1);
					CampusActivityManager.startActivityWithCheck(this,intent);
				}
				break;
			case R.id.id_one_key_test:{//一键测试
					StatisticsAgentUtil.onEvent(this, "E_8_1_17");
					Intent intent = new Intent(this,ActNetworkTest.class);
					intent.putExtra("type", 0);
					CampusActivityManager.startActivityWithCheck(this,intent);
				}
				break;
			case R.id.id_use_sdcard_plugin:{
					// Resets the plugin launcher before flipping and persisting the SD card plugin
					// flag.
					PluginLauncher.reset();
					setSdcardPluginEnabled(!sdcardPluginCheck.isChecked());
				}
				break;
		 }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.system_settings);
		// The presenter must be set before initViews, which calls getPresenter to load settings,
		// and the views must exist before setBody receives rootView.
		setPresenter(new com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SettingsPresenter());
		initViews();
		setBody(rootView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so once these rows are hidden nothing in this class makes them
		// visible again; the null checks skip the step if the views were not created.
		if(LoochaCookie.isAccountModifyRestricted() && !PreferenceUtil.canModifyAccount() 
				&& changePasswordRow != null && rootView != null ){
			changePasswordRow.setVisibility(View.GONE);
			rootView.findViewById(R.id.divider_1).setVisibility(View.GONE);
			rootView.findViewById(R.id.id_campus_modify_mobile).setVisibility(View.GONE);
			rootView.findViewById(R.id.divider_2).setVisibility(View.GONE);
		}
		
		// Runs on every resume so a choice made in ActMicroVideoSetting shows on return. Statuses
		// 0, 1 and 2 map to the never, Wi-Fi and always strings in parentheses, so status 1 gives
		// "( " plus the Wi-Fi text plus " )"; any other value leaves the label as it was.
		switch (LoochaCookie.getMicroVideoStatus()) {
		case 0:
			microVideoSettingText.setText("( "+getString(R.string.str_micro_video_play_never)+" )");
			break;
		case 1:
			microVideoSettingText.setText("( "+getString(R.string.str_micro_video_play_wifi)+" )");
			break;
		case 2:
			microVideoSettingText.setText("( "+getString(R.string.str_micro_video_play_anyway)+" )");
			break;
		default:
			break;
		}
		
		// The GIF label uses the same three strings and the same status mapping as the micro video
		// label.
		switch (LoochaCookie.getGifStatus()) {
		case 0:
			gifSettingText.setText("( "+getString(R.string.str_micro_video_play_never)+" )");
			break;
		case 1:
			gifSettingText.setText("( "+getString(R.string.str_micro_video_play_wifi)+" )");
			break;
		case 2:
			gifSettingText.setText("( "+getString(R.string.str_micro_video_play_anyway)+" )");
			break;
		default:
			break;
		}
	}
}
