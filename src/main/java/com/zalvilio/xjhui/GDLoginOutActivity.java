/*
 * Logout screen that shows the stored account, lets the user reveal or mask the stored password,
 * keep or drop the remember-password choice, open a password-change page, or log out. onCreate
 * finds the views, fills them from the "GDSDKCDCLogs" preferences in initdata, then attaches
 * listeners. Logout runs GDLoginOutUtils.DoLoginOut on a background task, and whatever code comes
 * back, LoaSameStep saves the remember choice and closes the screen. Both background tasks share
 * one progress dialog through loading and hideLoading, and messages reach the user through
 * m_Handler on the main thread.
 */
package com.zalvilio.xjhui;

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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilio.msgs.Shows;
import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.Logger;
import com.zalvilio.xjhui.loginUtils.GDDefaultUtils;
import com.zalvilio.xjhui.loginUtils.GDLoginOutUtils;
import com.zalvilio.xjhui.loginUtils.GDLoginParams;
import com.zalvilio.xjhui.noactivity.GDAuthCode;
import com.zalvilio.xjhui.noactivity.GDAuthCore;
import com.example.portalgd_gd_lib.R;

/**
 * 注销页面
 */
@SuppressLint("NewApi")
public class GDLoginOutActivity extends Activity implements OnClickListener {

	/**
	 * Mirrors the remember-password checkbox; LoaSameStep reads it to decide whether "PID" keeps a
	 * password or is cleared.
	 */
	private boolean islogin_check;
	private CheckBox me_login_out_checkbox;
	private TextView me_loginout_user_et;
	private TextView me_loginout_pwd_et;
	private ImageView me_loginout_eye_iv;
	private TextView me_loginout_resetpwd;
	private Button me_loginout_button;
	SharedPreferences m_SP;
	/**
	 * Static reference to the latest created instance, set in onCreate.
	 */
	public static Context mContext;
	private ProgressDialog progressDialog;
	private ImageView me_loginout_back_iv;
	/**
	 * Password read from "portal_user_password"; an empty value makes display and saving fall back
	 * to the "PID" entry.
	 */
	String xjhui_password;

	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only Handler_ShowMessage messages are handled; their obj is shown as an alert
			// dialog, and any exception while building it is only printed.
			if (msg.what == GDConstant.Handler_ShowMessage) {
				try {
					alert(msg.obj.toString());
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			super.handleMessage(msg);
		}
	};

	private void alert(String msg) {
		Shows.alert(GDLoginOutActivity.this, "天翼校园客户端", msg);
	}

	private void initback() {
		me_loginout_back_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GDLoginOutActivity.this.finish();

			}
		});

	}

	private void initdata() {
		// Mode 0 is Context.MODE_PRIVATE; this is the same file LoaSameStep writes and onClick
		// updates.
		m_SP = getSharedPreferences("GDSDKCDCLogs", 0);
		String user = m_SP.getString("UID", null);
		xjhui_password = m_SP.getString("portal_user_password", "");
		me_loginout_user_et.setText(user);

		islogin_check = m_SP.getBoolean("ischeck", false);
		me_login_out_checkbox.setChecked(islogin_check);

		// "LOAeyeischeck" remembers whether the password was last shown in clear, so the screen
		// reopens in that state.
		if (m_SP.getBoolean("LOAeyeischeck", false)) {
			me_loginout_eye_iv
					.setBackgroundResource(R.drawable.xjhui_gd_unvisible_eye);
			if ("".equals(xjhui_password)) {
				me_loginout_pwd_et.setText(GDPreferencesUtils.getString(
						GDLoginOutActivity.this, "PID", ""));
			} else {
				me_loginout_pwd_et.setText(xjhui_password);
			}

		} else {
			me_loginout_eye_iv
					.setBackgroundResource(R.drawable.xjhui_gd_visible_eey);
			// Masking text; onClick detects the masked state by finding a run of these dots in the
			// field.
			me_loginout_pwd_et.setText("···············");
		}

	}

	private void initonclick() {
		me_loginout_eye_iv.setOnClickListener(this);
		me_loginout_resetpwd.setOnClickListener(this);
		me_loginout_button.setOnClickListener(this);
		// Both branches assign the same value, so islogin_check always follows the checkbox; this
		// listener is attached after initdata sets the box, so that initial setChecked does not
		// reach it.
		me_login_out_checkbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							islogin_check = isChecked;
						} else {
							islogin_check = isChecked;
						}
					}
				});
	}

	private void loginoutAction() {
		AsyncTask<Object, Object, Object> mAsyncTask = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				String ticket = GDPreferencesUtils.getString(GDLoginOutActivity.this,
								GDConstant.TICKET, "");
				Logger.write("GDSDKCDCLogs", "GDLoginOutActivity  loginoutAction");
				int ret = 0;
				// Sends the logout with the stored ticket, which is empty if none was saved.
				ret = GDLoginOutUtils.DoLoginOut(
						1, ticket,
						GDLoginOutActivity.this);
				// A return of 200 or 13 triggers exactly one more attempt, and that second result
				// is what onPostExecute sees.
				if(ret == 200 || ret == 13){
				     ret = GDLoginOutUtils.DoLoginOut(
						1, ticket,
						GDLoginOutActivity.this);
				}
				return ret;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoading();
				// The background result is an Integer, so its string form always parses.
				int errcode = Integer.parseInt(result.toString());
				if (errcode == 0) {// 退出成功
					LoaSameStep();
				} else if (errcode == 14) {// 直接退出
					GDLoginOutUtils.logoutRemoveSPdata(GDLoginOutActivity.this);
					LoaSameStep();
				} else { // 退出失败
					GDPreferencesUtils.putString(GDLoginOutActivity.this, "SID", "0");
					GDPreferencesUtils.putLong(GDLoginOutActivity.this,
							"preTimeMillis", 0);
					LoaSameStep();
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loading();
			}
		};
		// From Honeycomb on, the task runs on the executor shared with GDMainUiActivity; older
		// versions use the default execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mAsyncTask.executeOnExecutor(
					GDMainUiActivity.executorService, new Object[0]);
		} else
			mAsyncTask
					.execute(new Object[0]);
	}

	/**
	 * Posts text to m_Handler so the alert is shown on the main thread.
	 */
	private void sendMsg(String msg) {
		Message msg2 = new Message();
		msg2.what = GDConstant.Handler_ShowMessage;
		msg2.obj = msg;
		m_Handler.sendMessage(msg2);
	}

	/**
	 * 退出后的共同步骤：保存记住密码的设置并关闭页面
	 */
	protected void LoaSameStep() {
		Toast.makeText(GDLoginOutActivity.this, "退出成功", Toast.LENGTH_SHORT)
				.show();

		// Called on every logout outcome, so the service binding held by GDMainUiActivity is
		// released whatever code the server returned.
		GDMainUiActivity.unBindService();

		SharedPreferences.Editor edit = getSharedPreferences(
				"GDSDKCDCLogs", 0).edit();
		// With remember checked, "PID" keeps xjhui_password, or re-saves the existing "PID" value
		// when that is empty; unchecked, it is blanked.
		if (islogin_check) {
			if ("".equals(xjhui_password)) {
				edit.putString(
						"PID",
						GDPreferencesUtils.getString(GDLoginOutActivity.this,
								"PID", ""));
			} else {
				edit.putString("PID", xjhui_password);
			}

		} else {
			edit.putString("PID", "");
		}

		edit.putBoolean("ischeck", islogin_check);
		edit.putBoolean("iszdlj", false);
		// commit writes synchronously, so the values are stored before finish closes the screen.
		edit.commit();
		GDLoginOutActivity.this.finish();
	}

	protected void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void loading() {

		// One dialog is created lazily and reused by every later call.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("通讯中，请稍后." );
		}
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.me_loginout_eye_iv) {
			String mi_ma = me_loginout_pwd_et.getText().toString();
			// A field containing eight dots is treated as masked, so this click reveals the
			// password; any other text is treated as revealed and gets masked.
			boolean eyeis = mi_ma.contains("········");
			if (eyeis) {// 明文

				me_loginout_eye_iv
						.setBackgroundResource(R.drawable.xjhui_gd_unvisible_eye);
				if ("".equals(xjhui_password)) {
					me_loginout_pwd_et.setText(GDPreferencesUtils.getString(
							GDLoginOutActivity.this, "PID", ""));
				} else {
					me_loginout_pwd_et.setText(xjhui_password);
				}

				// Stores the new visibility so initdata restores it the next time the screen
				// opens.
				m_SP.edit().putBoolean("LOAeyeischeck", true)
						.commit();
			} else {// 密码
				me_loginout_eye_iv
						.setBackgroundResource(R.drawable.xjhui_gd_visible_eey);

				me_loginout_pwd_et.setText("···············");

				m_SP.edit().putBoolean("LOAeyeischeck", false)
						.commit();
			}

		}

		if (v.getId() == R.id.me_loginout_resetpwd) {// 重设密码

			toUpdatePwd(GDLoginOutActivity.this, m_Handler);

		}

		if (v.getId() == R.id.me_loginout_button) {// 下线

			loginoutAction();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjhui_gd_login_out);
		// Set before the view setup so the static field refers to this instance.
		mContext = this;
		me_loginout_back_iv = (ImageView) findViewById(R.id.me_loginout_back_iv);
		initback();
		me_loginout_user_et = (TextView) findViewById(R.id.me_loginout_user_et);
		me_loginout_pwd_et = (TextView) findViewById(R.id.me_loginout_pwd_et);
		me_loginout_eye_iv = (ImageView) findViewById(R.id.me_loginout_eye_iv);
		me_login_out_checkbox = (CheckBox) findViewById(R.id.me_login_out_checkbox);
		me_loginout_resetpwd = (TextView) findViewById(R.id.me_loginout_resetpwd);
		me_loginout_button = (Button) findViewById(R.id.me_loginout_button);
		// initdata must follow the findViewById calls because it writes into those views.
		initdata();
		initonclick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 描述：打开浏览器登录密码修改页面
	 */
	public void toUpdatePwd(final Context context, Handler mHandler) {
		// Both values default to null, so the direct browser path is taken only when both
		// addresses are already stored.
		String wlanuserip = GDPreferencesUtils.getString(context,
				GDConstant.WLANUSERIP, null);
		String wlanacip = GDPreferencesUtils.getString(context,
				GDConstant.WLANACIP, null);
		if (wlanuserip != null && wlanacip != null) {
			// %S upper-cases both arguments, e.g. "ab12" becomes "AB12" in the query string.
			String updatePwdUrl = String
					.format(GDConstant.ip + "dc/password.jsp?wlanuserip=%S&wlanacip=%S",
							wlanuserip, wlanacip);
			Logger.write("GDSDKCDCLogs", "0 updatePwdUrl : " + updatePwdUrl);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(updatePwdUrl);
			intent.setData(content_url);
			context.startActivity(intent);
		} else {
			AsyncTask<Object, Object, Object> mAsyncTask = new AsyncTask<Object, Object, Object>() {

				@Override
				protected Object doInBackground(Object... params) {
					// When not online, GDLoginParams.getUseFulurl runs first; after it the
					// addresses are read again in onPostExecute.
					if (!GDAuthCore.isOnLine("LOAudpwd",GDLoginOutActivity.this)) {
						GDLoginParams
								.getUseFulurl(GDLoginOutActivity.this);
					}
					boolean result = GDDefaultUtils
							.isCanReSetPWD(GDLoginOutActivity.this);
					return result;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					hideLoading();
					String rStr = result + "";
					// A true result shows the text for error code 201 and does not open the page.
					if (rStr.equals("true")) {
						String msg1 = GDAuthCode
								.getErrorDesc(201);
						sendMsg(msg1);
					} else {
						String wlanuserip = GDPreferencesUtils.getString(context,
								GDConstant.WLANUSERIP, null);
						String wlanacip = GDPreferencesUtils.getString(context,
								GDConstant.WLANACIP, null);
						// If the addresses are still missing after the background step, nothing is
						// opened and no message is shown.
						if (wlanuserip != null && wlanacip != null) {
							String updatePwdUrl = String
									.format(GDConstant.ip + "dc/password.jsp?wlanuserip=%S&wlanacip=%S",
											wlanuserip, wlanacip);
							Logger.write("GDSDKCDCLogs",
									" updatePwdUrl : " + updatePwdUrl);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(updatePwdUrl);
							intent.setData(content_url);
							context.startActivity(intent);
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
				mAsyncTask
						.executeOnExecutor(
								GDMainUiActivity.executorService,
								new Object[0]);
			} else
				mAsyncTask
						.execute(new Object[0]);
		}
	}
}
