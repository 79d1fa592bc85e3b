/*
 * An Activity that shows the signed-in phone number and offers rows for login or logout, password
 * change, the help guide and going back. The Activity, the shown number view and the login flag
 * sit in static fields, so the static methods changepage and initphonenum work only after onCreate
 * has stored them. On resume, changepage fills the number from saved preferences at once. If
 * GDConstant.Version is set, a Wi-Fi check runs in the background and can clear the number. A
 * password change opens a browser page directly when both IPs are saved, and otherwise runs a
 * background task first.
 */
package com.zalvilio.xjhui.noactivity.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilio.msgs.Shows;
import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDMyTools;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.Logger;
import com.zalvilio.xjhui.GDCheckNetActivity;
import com.zalvilio.xjhui.GDHlepGuideActivity;
import com.zalvilio.xjhui.GDLoginActivity;
import com.zalvilio.xjhui.GDLoginOutActivity;
import com.zalvilio.xjhui.GDMainUiActivity;
import com.zalvilio.xjhui.loginUtils.GDDefaultUtils;
import com.zalvilio.xjhui.loginUtils.GDLoginParams;
import com.zalvilio.xjhui.loginUtils.GDWifiDefaultUtils;
import com.zalvilio.xjhui.noactivity.GDAuthCode;
import com.zalvilio.xjhui.noactivity.GDAuthCore;
import com.example.portalgd_gd_lib.R;

public class GDMeFragment extends Activity implements OnClickListener {
	private LinearLayout me_loginnum_ll;
	private static TextView me_loginnum_tv;
	private LinearLayout me_resetpwd_ll;
	private LinearLayout me_hlepguide_ll;
	private ImageView me_back_iv;
	/**
	 * True from onCreate until onDestroy; nothing in this class reads it.
	 */
	public static boolean isMeOpen=false;
	/**
	 * Set to this Activity in onCreate; changepage, initphonenum and the check task read it
	 * through this static field.
	 */
	private static Context context;
	public GDMeFragment() {
		
	}

	/**
	 * Runs on the thread that created the Activity, so sendMsg can be called from a task and the
	 * alert still shows on the UI thread.
	 */
	private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == GDConstant.Handler_ShowMessage) {
				alert(msg.obj.toString());
			}

			super.handleMessage(msg);
		}
	};
	private void alert(String errmsg){
		Shows.alert(this, "天翼校园客户端", errmsg);
	}

	/**
	 * Decides whether tapping the number row opens the logout screen or the login screen.
	 */
	static boolean islogin = false;
	/**
	 * Non-null while a background check is running; initphonenum starts no second check while it
	 * is set, and onPostExecute and onCancelled reset it.
	 */
	private static AsyncTask<Object, Object, Object> check_Task = null;
	protected static void changepage(){
		
		//只有wifi网络且在线并有SSID记录时才显示登录号码
		int networkType = GDMyTools.getNetWorkType(context);
		// Only network type 4 goes on to the saved session; every other type clears the number.
		if (networkType == 4) {
				
			SharedPreferences sp = context.getSharedPreferences("GDSDKCDCLogs",
					Context.MODE_PRIVATE);
			String sid = sp.getString("SID", "0");
			// A missing SID reads as "0"; only a value equal to GDConstant.OFFLINE counts as
			// logged out here.
			if (sid.equals(GDConstant.OFFLINE)) {

				me_loginnum_tv.setText("");
				islogin = false;
			} else {
				// Online but with no saved SSID still counts as logged out.
				if("".equals(GDPreferencesUtils.getString(context,
						GDConstant.WIFISSID,""))){
					Logger.write("GDSDKCDCLogs", "333哒");
					me_loginnum_tv.setText("");
					islogin = false;
				}else{
				
					String phoneNumber = sp.getString("UID", null);

					me_loginnum_tv.setText(phoneNumber+"");
					islogin = true;
				}

			}

		}else{
			me_loginnum_tv.setText("");
			islogin = false;
		}
	}
	/**
	 * 后台检测wifi下的在线状态，不在线时清空登录号码显示
	 */
	@SuppressLint("NewApi")
	private static void dosomethingInFrgment() {
		
		// Reads and writes the static fields, so it relies on context and me_loginnum_tv from the
		// last onCreate.
		check_Task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {
				// Starts true, so when isOnLine is false the result stays true and the number is
				// kept. Only an online device that fails the type-4, ishaveNet or ishaveSpAndSsid
				// checks returns false.
				boolean ishave_net = true;

				//判断是否联网
				boolean ishavenet_now = GDAuthCore.isOnLine(
						"MFdstif", context);

				Logger.write("GDSDKCDCLogs", "998 MeFragment onok : "
						+ ishavenet_now + "");

				//若果连接上网络
				if (ishavenet_now) {

					//若果是连wifi网络
					if (GDMyTools.getNetWorkType(context) == 4) {

						boolean haveNet = GDWifiDefaultUtils
								.ishaveNet(context);
						if (haveNet) {

							ishave_net = GDWifiDefaultUtils
									.ishaveSpAndSsid(context);

						} else {
							ishave_net = false;
						}
					} else {
						ishave_net = false;
					}
				} else {
					// When offline and isschoolwifi is false, getUseFulurl is called; the result
					// is still true.
					boolean isUseFulUrl = GDDefaultUtils.isschoolwifi(context);
					if (!isUseFulUrl) {

						GDLoginParams.getUseFulurl(context);
					}
				}
				
				return ishave_net;

			}

			@Override
			protected void onCancelled() {
				check_Task = null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// The result is a boxed Boolean, so toString gives "true" or "false" for
				// parseBoolean.
				boolean bb = Boolean.parseBoolean(result.toString());
				Logger.write("GDSDKCDCLogs", "998 MeFragment bbb : " + bb + "");
				if (!bb) {

					me_loginnum_tv.setText("");
					islogin = false;
				}
				check_Task = null;

			}

		};
		// From Honeycomb on, the task runs on GDMainUiActivity's shared executor; older versions
		// use the plain execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			check_Task.executeOnExecutor(GDMainUiActivity.executorService);
		} else {

			check_Task.execute();

		}
	}
	

	/**
	 * 刷新登录号码显示，wifi连接时再到后台检测在线状态
	 */
	public static void initphonenum(){
		changepage();
		try {
			// With GDConstant.Version false, only the synchronous changepage result is shown.
			if(GDConstant.Version){
				if (check_Task == null ) {
					//wifi网络状态下调接口
					if (GDCheckNetActivity.isWIFIConnect(context)) {
						dosomethingInFrgment();
					}
				}
			}
			
		} catch (Exception e) {
			Logger.write("GDSDKCDCLogs",
					"MeFragment dosomethingInFrgment Exception");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());
		}

}
	private void sendMsg(String msg) {

		Message tempMsg = new Message();
		tempMsg.what = GDConstant.Handler_ShowMessage;
		tempMsg.obj = msg;
		m_Handler.sendMessage(tempMsg);
	}
	private ProgressDialog progressDialog;
	private void showProgress() {
		try {
			// Any exception from building or showing the dialog is dropped.
			loading();
		} catch (Exception e) {
		}
		
	}
	protected void hideLoading(){
		if(progressDialog!=null)
		{
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}
	protected void loading() {
		// The dialog is built once and reused by later calls.
		if (progressDialog == null) {
			 progressDialog = new ProgressDialog(this);
			 progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("通讯中，请稍后.");	
		}
		progressDialog.show();
	}
	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.me_loginnum_ll) {
			if (islogin) {
				Intent i = new Intent(this, GDLoginOutActivity.class);
				this.startActivity(i);
			} else {
				Intent i = new Intent(this, GDLoginActivity.class);
				this.startActivity(i);
			}
		}
		if (arg0.getId() == R.id.me_resetpwd_ll) {

			Logger.xjhui_write("haha", "修改密码");
			toUpdatePwd(this, m_Handler);
			

			
		}if (arg0.getId() == R.id.me_hlepguide_ll) {
			Intent i = new Intent(this, GDHlepGuideActivity.class);
			this.startActivity(i);
		}
		if(arg0.getId()==R.id.me_back_iv){
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjhui_gd_activity_me);
		
		// Must come before changepage, which reads context.
		context=this;
		me_loginnum_tv = (TextView)findViewById(R.id.me_loginnum_tv);
		me_loginnum_ll = (LinearLayout)findViewById(R.id.me_loginnum_ll);
		me_resetpwd_ll = (LinearLayout)findViewById(R.id.me_resetpwd_ll);
		me_hlepguide_ll=(LinearLayout)findViewById(R.id.me_hlepguide_ll);
		me_back_iv=(ImageView)findViewById(R.id.me_back_iv);
		me_loginnum_ll.setOnClickListener(this);
		me_resetpwd_ll.setOnClickListener(this);
		me_hlepguide_ll.setOnClickListener(this);
		me_back_iv.setOnClickListener(this);
		changepage();
		isMeOpen=true;
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isMeOpen=false;
	}
	
	@Override
	public void onResume() {
		// Refreshes on every return to the screen, including the first one after onCreate, so
		// changepage runs twice at startup.
		initphonenum();
		super.onResume();
	}

	/**
	 * 修改密码
	 */
	@SuppressLint("NewApi")
	public void toUpdatePwd(Context context, Handler m_Handler) {
		String clientip = GDPreferencesUtils.getString(context,
				GDConstant.WLANUSERIP, null);
		String nasip = GDPreferencesUtils.getString(context,
				GDConstant.WLANACIP, null);
		Logger.xjhui_write("haha", "clientip : " + clientip);
		Logger.xjhui_write("haha", "nasip : " + nasip);
		if (clientip != null && nasip != null) {
			String updatePwdUrl = String
					.format(GDConstant.ip + "dc/password.jsp?wlanuserip=%S&wlanacip=%S",
							clientip, nasip);
			Logger.write("GDSDKCDCLogs", "0 updatePwdUrl : " + updatePwdUrl);

			Intent it = new Intent();
			it.setAction("android.intent.action.VIEW");
			it.setData(Uri.parse(updatePwdUrl));

			context.startActivity(it);

		} else {
			
			// onPreExecute shows the dialog. doInBackground refreshes the URL when offline and
			// then asks isCanReSetPWD. onPostExecute hides the dialog before it branches.
			AsyncTask<Object, Object, Object >  updatePwdTask = new AsyncTask<Object, Object, Object >(){
				@Override
				protected Object doInBackground(Object... arg0) {
					// Passes the Activity itself, not the context parameter, to isOnLine.
					boolean isonOK =GDAuthCore.isOnLine("MFUDpwd",GDMeFragment.this);
					if (!isonOK) {
						GDLoginParams.getUseFulurl(context);
					}
					boolean isCanReSetPWD = 	GDDefaultUtils.isCanReSetPWD(context);
					return isCanReSetPWD;
				}
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					hideLoading();
					// A true result shows the text for code 201 through the handler. Otherwise the
					// IPs are read again, and the page opens only if both are saved now; if not,
					// nothing more happens.
					if ((result+"").equals("true") ) {
						
						String errorDesc = GDAuthCode.getErrorDesc(201);
						sendMsg(errorDesc);
					} else {

						String clientip = GDPreferencesUtils.getString(context,
								GDConstant.WLANUSERIP, null);

						String nasip = GDPreferencesUtils.getString(context,
								GDConstant.WLANACIP, null);
						if (clientip != null && nasip != null) {
							String updatePwdUrl = String
									.format(GDConstant.ip + "dc/password.jsp?wlanuserip=%S&wlanacip=%S",
											clientip, nasip);
							Logger.write("GDSDKCDCLogs", " updatePwdUrl : " + updatePwdUrl);

							Intent it = new Intent();
							it.setAction("android.intent.action.VIEW");
							it.setData(Uri.parse(updatePwdUrl));

							context.startActivity(it);

						}
						
					}
				}
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					loading();
				}
			};
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				updatePwdTask.executeOnExecutor(GDMainUiActivity.executorService);
			} else {
				updatePwdTask.execute();
			}

		}
	}
}
