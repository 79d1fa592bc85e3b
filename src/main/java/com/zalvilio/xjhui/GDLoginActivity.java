/*
 * Runs the login screen of a campus Wi‑Fi portal client: it restores saved credentials and
 * options, checks input, runs the multi-step portal login on a background task, and either
 * finishes on success or reveals a verification-code row. Tapping the login button leads to
 * loginAction, then tologin (an AsyncTask), then callbackRequest on the UI thread. Requesting a
 * code posts a JSON request, then parseJSON3 starts the 60-second countdown and registers AutoSMS,
 * whose parsed code comes back through m_Handler to fill the field. m_Handler is the one bridge
 * from background work to UI alerts, dialogs and log upload, and the "GDSDKCDCLogs" preferences
 * hold the remembered account, password and checkbox states.
 */
package com.zalvilio.xjhui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilio.crypto.Crypto;
import com.zalvilio.http.GDHttp;
import com.zalvilio.msgs.Shows;
import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.HttpAsyncTask;
import com.zalvilio.utils.Logger;
import com.zalvilio.xjhui.loginUtils.GDDefaultUtils;
import com.zalvilio.xjhui.loginUtils.GDLoginOutUtils;
import com.zalvilio.xjhui.loginUtils.GDLoginParams;
import com.zalvilio.xjhui.loginUtils.GDLoginUtils;
import com.zalvilio.xjhui.noactivity.GDAuthCode;
import com.zalvilio.xjhui.noactivity.GDAuthCore;
import com.example.portalgd_gd_lib.R;

import org.json.JSONException;
import org.json.JSONObject;

// 登陆
@SuppressLint("NewApi")
public class GDLoginActivity extends Activity implements OnClickListener {

	private EditText me_login_user_et;// 账号
	private EditText me_login_pwd_et;// 密码
	private CheckBox me_login_eye_iv;// 密码显示
	private CheckBox me_login_checkbox;// 保存密码

	private TextView me_login_resetpwd;// 修改密码
	private Button me_login_button;// 登陆按钮
	private TextView me_login_here_tv1;

	private CheckBox xal_checkbox_zdlj;// 自动连接
	private CheckBox xal_checkbox_wifi; // 保持wifi

	private RelativeLayout mRelativeLayout;
	private ImageView me_login_back_iv;

	private Handler m_Handler;// 消息处理

	/**
	 * Set to the logged-in user name inside the background task only after a successful login,
	 * then read by the Handler_NetworkChanged branch to tag the uploaded SDK log.
	 */
	String Account = "";

	private long preTimeMillis = 0;

	private MyCountDownTimer mc;// 计时器

	/**
	 * Private message code for hiding the spinner; it is negative so it stays apart from the
	 * addCode value and from the handler codes taken from GDConstant.
	 */
	private final int hideProgress_what = -900;

	/**
	 * These three flags mirror the checkboxes; the listeners update them and only the success
	 * branch of tologin writes them back to preferences.
	 */
	private boolean islogin_check;// 保存密码
	private boolean iszdlj;// 自动连接
	private boolean iskeepwifi;// 保持wifi开机状态

	/**
	 * Opened in initdata, so any method that touches m_SP (the eye listener, needAuthCode,
	 * onDestroy) relies on onCreate having already run.
	 */
	private SharedPreferences m_SP = null;

	private EditText et_verificatecode;
	private TextView tv_get_verificatecode_link;// 获取验证码按钮
	/**
	 * Holds either the code typed or autofilled in the UI, or the code last saved after a
	 * successful login; tologin passes it to DoLogin.
	 */
	private String verificatecode = "";
	/**
	 * Message code used by AutoSMS to hand an extracted SMS code to m_Handler.
	 */
	private int addCode = 10010;
	private String schoolid;

	/**
	 * True while requesting a new code is allowed. The countdown ticks set it false and onFinish
	 * sets it true, so getVerificatecode ignores taps during the 60 seconds.
	 */
	private boolean timeout = true;

	private ProgressDialog progressDialog;

	private AutoSMS autoSMS;// 等待验证码短信

	public GDLoginActivity() {
		// Built in the constructor, on the thread that creates the activity. It runs every UI-side
		// effect that background code asks for: alert dialogs, hiding the spinner, filling the
		// verification code and uploading logs after login.
		m_Handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Alert texts that contain "11061000" are dropped. That matches the code paths
				// that treat this result as something to ignore.
				if (msg.what == GDConstant.Handler_ShowMessage
						&& !msg.obj.toString().contains("11061000")) {
					try {
						alert(msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (msg.what == hideProgress_what) {
					try {
						hideLoading();
					} catch (Exception e) {
					}
				}

				if (msg.what == addCode) {
					verificatecode = msg.obj + "";
					et_verificatecode.setText(verificatecode);
				}
				if (msg.what == GDConstant.Handler_NetworkChanged) {// 登陆成功后发送消息，上传sdk日志
					// Sent only from callbackRequest after a successful login, so Account has
					// already been set by the background task.
					int sendLogfile = GDAuthCore.uploadLog(GDLoginActivity.this, Account);
					Logger.write("GDSDKCDCLogs", "登陆成功后上传日志 : " + sendLogfile);
				}
				super.handleMessage(msg);
			};
		};

	}

	private void alert(String msg) {
		Shows.alert(this, "天翼校园客户端", msg);
	}

	/**
	 * A non-null value means a login is running. loginAction starts nothing while it is set, and
	 * callbackRequest or onCancelled clears it.
	 */
	private AsyncTask<Object, Object, Object> m_Task = null;;

	// 异步登陆结果处理
	private void callbackRequest(Object response) {
		Logger.write("GDSDKCDCLogs", "login callbackRequest : " + response);
		// The spinner is hidden through the handler, not directly, so the same path works whatever
		// the result.
		hideProgress();

		// The background task always returns an Integer, either a result code or the UnknownError
		// default, so the string form parses back to the same number.
		int result = Integer.parseInt(response.toString());
		if (result == GDAuthCode.NoError) {
			Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();

			// The school ID and phone are read back from preferences that the login steps filled
			// in, and they are sent as strings; a missing value becomes an empty string.
			String schoolid = GDPreferencesUtils.getString(
					GDLoginActivity.this, "schoolid", "");// 学校ID
			String Phone = GDPreferencesUtils.getString(GDLoginActivity.this,
					"UID", "");// 手机号码
			sendPhoneMarketingData(this, schoolid + "", Phone + "");

			// 发送消息，上传sdk日志
			sendStatus(GDConstant.Handler_NetworkChanged);

			// SID is written as "1" by the success branch of tologin, so after a normal successful
			// login the service is always rebound before the screen closes.
			String isOPen = GDPreferencesUtils.getString(this, "SID", "0");
			if (isOPen.equals("1")) {
				GDMainUiActivity.bindService();
			}
			finish();

		} else {
			// 1 表示要输入验证码
			if (result == 11060000) {
				// These three result codes only reveal the hidden verification-code row. The next
				// loginAction sees that the row is visible and requires a typed code.
				mRelativeLayout.setVisibility(View.VISIBLE);
			} else if (result == 11062000) {// 2 表示要连续输入错误三次
				mRelativeLayout.setVisibility(View.VISIBLE);
			} else if (result == 11063000) {// 3 表示最后一次连续错误
				mRelativeLayout.setVisibility(View.VISIBLE);
			} else if (result == 222) {
				sendMsg(GDAuthCode.getErrorDesc(222));
			} else if (result == 202) {
				sendMsg(GDAuthCode.getErrorDesc(202));
			}
		}
		// Cleared last, so a second tap on the login button cannot start a new task while this
		// result is still being handled.
		m_Task = null;
	}

	// 开始计时
	private void countdown() {
		// Runs 60000 ms with 1000 ms ticks. For example, a tick at 42000 ms left shows "42s" on
		// the link, and onFinish restores the link text after 60 s.
		mc = new MyCountDownTimer(60000, 1000);
		mc.start();
		// The SMS receiver is registered only once per activity instance, even if codes are
		// requested many times, and onDestroy unregisters it.
		if (autoSMS == null) {
			autoSMS = new AutoSMS();
			registerReceiver(autoSMS, new IntentFilter(AutoSMS.SMS_RECEIVED_ACTION));
		}
		// Disabled until MyCountDownTimer.onFinish enables it again; the timeout flag also guards
		// the click handler.
		tv_get_verificatecode_link.setEnabled(false);
	}

	// 时间计时器
	class MyCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_get_verificatecode_link.setText("获取验证码");
			tv_get_verificatecode_link.setEnabled(true);
			timeout = true;
		}

		@Override
		public void onTick(long msl) {
			// Each tick keeps the request blocked. Integer division drops the remainder, so 59999
			// ms shows "59s".
			timeout = false;
			long resMsl = msl / 1000;
			tv_get_verificatecode_link.setText(resMsl + "s");
		}
	}

	private void faildefault() {
		// Shows the same generic failure text as the 202 result code, and is used when the IP or
		// Wi‑Fi checks stop the login.
		sendMsg(GDAuthCode.getErrorDesc(202));
	}

	// 发送进行中消息
	private void sendStatus(int what) {
		// A plain status message with no payload; the handler acts only on the what code.
		Message msg = new Message();
		msg.what = what;
		m_Handler.sendMessage(msg);
	}

	// 隐藏进度条
	private void hideProgress() {
		m_Handler.sendEmptyMessage(hideProgress_what);
	}

	// 初始化数据
	private void initdata() {
		// The same preferences file keeps the remembered account (UID), password (PID), login
		// state (SID) and checkbox states. It is also the SharedPreferences that tologin and
		// onDestroy write to.
		m_SP = this.getSharedPreferences("GDSDKCDCLogs", 0);
		String username = m_SP.getString("UID", "");
		String password = m_SP.getString("PID", "");

		islogin_check = m_SP.getBoolean("ischeck", false);
		iszdlj = m_SP.getBoolean("iszdlj", false);
		iskeepwifi = m_SP.getBoolean("iskeepwifi", false);

		me_login_user_et.setText(username);
		me_login_pwd_et.setText(password);

		me_login_checkbox.setChecked(islogin_check);
		xal_checkbox_zdlj.setChecked(iszdlj);
		xal_checkbox_wifi.setChecked(iskeepwifi);

		// The eye state is restored before initonclick attaches its listener, so restoring the
		// state does not trigger another preferences write; this is why the drawable and
		// transformation are set directly here.
		boolean ischeck = m_SP.getBoolean("eyeischeck", false);
		if (ischeck) {
			me_login_eye_iv.setBackgroundResource(R.drawable.xjhui_gd_unvisible_eye);
			me_login_pwd_et
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			me_login_eye_iv.setBackgroundResource(R.drawable.xjhui_gd_visible_eey);
			me_login_pwd_et
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}

	}

	// 返回键监听实现
	private void initback() {
		me_login_back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 控件点击监听器
	private void initonclick() {
		me_login_resetpwd.setOnClickListener(this);
		me_login_button.setOnClickListener(this);
		me_login_here_tv1.setOnClickListener(this);

		me_login_eye_iv
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							me_login_eye_iv
									.setBackgroundResource(R.drawable.xjhui_gd_unvisible_eye);
							me_login_pwd_et
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							me_login_eye_iv
									.setBackgroundResource(R.drawable.xjhui_gd_visible_eey);
							me_login_pwd_et
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
						// Saved at once with commit, so the chosen password visibility survives
						// the next launch on its own.
						m_SP.edit()
								.putBoolean("eyeischeck", isChecked)
								.commit();
					}

				});

		me_login_checkbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Both branches store isChecked, so the flag always tracks the box; it
							// is only persisted after a successful login.
							islogin_check = isChecked;
						} else {
							islogin_check = isChecked;
						}
					}
				});
		xal_checkbox_zdlj
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							iszdlj = isChecked;
						} else {
							iszdlj = isChecked;
						}
					}
				});
		xal_checkbox_wifi
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							iskeepwifi = isChecked;
						} else {
							iskeepwifi = isChecked;
						}
					}
				});
	}

	// 控件点击事件处理
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.me_login_resetpwd) {
			// Each id is tested on its own, and the ids are distinct, so exactly one action runs
			// per click.
			toUpdatePwd(GDLoginActivity.this, m_Handler);
		}
		if (v.getId() == R.id.tv_get_verificatecode_link) {
			getVerificatecode();
		}
		if (v.getId() == R.id.me_login_button) {
			loginAction();
		}
		if (v.getId() == R.id.me_login_here_tv1) {
			Intent intent = new Intent(this, GDFreeRegisterAccountActivity.class);
			startActivity(intent);
		}
	}

	// 获取验证码
	private void getVerificatecode() {
		// Read from stored preferences; if it is missing, schoolid stays null and the string
		// "null" becomes part of the hash input and request below.
		schoolid = GDPreferencesUtils.getString(this, "schoolid", null);
		if (schoolid == null || schoolid.equals("")) {
		}

		// Blocks repeat requests while the 60-second countdown runs.
		if (!timeout) {
			return;
		}
		// One timestamp is used both in the hashed string and in the timestamp field, so the two
		// always agree.
		long pretime = System.currentTimeMillis();
		JSONObject params = new JSONObject();

		String username = me_login_user_et.getText().toString();
		// The authenticator is the upper-case MD5 of schoolid, the millisecond timestamp and a
		// fixed suffix, joined in that order.
		String temp = schoolid + pretime + "AUTH_SALT_PLACEHOLDER";

		String authenticator = null;

		if (TextUtils.isEmpty(username)) {
			me_login_user_et.setError("请输入该参数");
			return;
		}
		// The spinner is shown only after the user name passes the check; every later path
		// dismisses it with hideLoading.
		loading();
		try {
			authenticator = Crypto.getMD5(temp.getBytes()).toUpperCase();
			params.put("schoolid", schoolid + "");
			params.put("authenticator", authenticator);
			params.put("username", username);
			params.put("timestamp", pretime + "");
		} catch (Exception e) {
			Logger.write("GDSDKCDCLogs",  "LoginActivity getVerificatecode Exception");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());
			e.printStackTrace();
		}
		// On success parseJSON3 handles the reply and hides the spinner; onError hides it here.
		HttpAsyncTask.post(GDConstant.verificatecode, params.toString(),
				new HttpAsyncTask.CallBack() {

					@Override
					public void onSuccess(String json) {
						parseJSON3(json);
					}

					@Override
					public void onError(String errcode) {
						hideLoading();
						Toast.makeText(GDLoginActivity.this, "获取验证码失败！请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}, false);
	}

	private void parseJSON3(String json) {
		JSONObject jo;
		try {
			jo = new JSONObject(json);
			String resCode = jo.optString("rescode");
			String resInfo = jo.optString("resinfo");

			// Only rescode "0" starts the countdown and the SMS listener; "11061000" is ignored
			// silently and any other code shows a generic failure toast.
			if (resCode.equals("0")) {
				String phone = jo.optString("phone");
				countdown();
				// 验证码已发送至您的130*******手机，请注意查收
				Toast.makeText(GDLoginActivity.this,
						"验证码已发送至" + phone + "的手机，请注意查收！", Toast.LENGTH_SHORT).show();
			} else if (resCode.equals("11061000")) {

			} else {
				Toast.makeText(GDLoginActivity.this, "获取验证码失败，请稍后重试！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.write("GDSDKCDCLogs", "LoginActivity parseJSON3 Exception");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());
		}
		// Runs after every branch, even after a JSON parse error, so the spinner never stays up.
		hideLoading();
	}

	// 登陆操作
	private void loginAction() {
		String username = me_login_user_et.getText().toString();
		String password = me_login_pwd_et.getText().toString();
		// getText().toString() does not return null, so in practice only the empty-string test
		// matters.
		if ("".equals(username) || username == null) {
			Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if ("".equals(password) || password == null) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		boolean needAuthCode = false; // 是否需要输入验证码，默认不需要
		// Ignores the tap while a previous login task is still running.
		if (m_Task == null) {
			et_verificatecode.setError(null);
			// The visible code row means an earlier result asked for a code, so the user must type
			// one; otherwise the code saved after the last successful login is reused.
			if (mRelativeLayout.getVisibility() == View.VISIBLE) {
				needAuthCode = true;
			}
			if (needAuthCode) { // 从界面输入
				verificatecode = et_verificatecode.getText().toString();
				if (TextUtils.isEmpty(verificatecode)) {
					Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
					return;
				}
			} else { // 从本地保存
				verificatecode = GDPreferencesUtils.getString(this,
						"verificatecode", "");
			}
			tologin(needAuthCode, username, password);

		}
	}

	// 异步登陆请求
	private void tologin(final boolean needAuthCode, final String userName,
			final String userPassword) {
		// Runs the portal steps in a fixed order: log out if pending, stop if already online,
		// reset state, check the IP and campus Wi‑Fi, get a ticket, maybe query whether a code is
		// needed, log in, then save preferences on success.
		m_Task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgress();
			}

			@Override
			protected Object doInBackground(Object... params) {
				// UnknownError is the default result for early exits and for any exception caught
				// below.
				int resp = GDAuthCode.UnknownError;
				try {
					// 前台: 下线校验
					if (GDLoginOutUtils.isDoTerm(GDLoginActivity.this)) {
						// 注销登陆（同步执行，完成后再继续上线流程）
						GDLoginOutUtils.DoPendingLoginOut(GDLoginActivity.this);
					}

					// 前台:1,已在线则终止后续执行步骤
					Logger.write("GDSDKCDCLogs",  "aaa");
					// When already online the task returns 222 or 202, depending on whether a
					// network is present, and callbackRequest shows the matching text.
					boolean online = GDAuthCore.isOnLine("LAlogin", GDLoginActivity.this);
					if (online) {
						// 前台:2,根据手机网络状态返回对应结果
						boolean haveNet = GDDefaultUtils
								.IsHaveNet(GDLoginActivity.this);
						if (haveNet) {
							return 222;
						} else {
							return 202;
						}
					}

					// Unbinds the service and clears the saved login and school data before
					// fetching fresh node information, so later steps start from a clean state.
					GDMainUiActivity.unBindService();
					GDLoginOutUtils.logoutRemoveSPdata(GDLoginActivity.this);
					GDLoginOutUtils.SchoolRemoveSPdata(GDLoginActivity.this);
					GDLoginParams.getUseFulurl(GDLoginActivity.this);

					// 前台: 3.上线流程
					Logger.write("GDSDKCDCLogs",  "bbb");

					// 5.校验ip (校验没通过，就终止后续执行步骤)
					boolean checkip = GDLoginParams.checkip(GDLoginActivity.this);
					// Stops early with the generic failure text and the UnknownError result.
					if (!checkip) {
						Logger.write("GDSDKCDCLogs", "ip不一致");
						faildefault();
						return resp;
					}

					// 6.判断是否是 校园wifi (如果不是就终止后续执行步骤)
					boolean isschoolwifi = GDDefaultUtils.isschoolwifi(GDLoginActivity.this);
					if (!isschoolwifi) {
						Logger.write("GDSDKCDCLogs", "不是校园wifi");
						faildefault();
						return resp;
					}

					// 7.dotoken步骤
					GDLoginUtils.RemoveTicketSPdata(GDLoginActivity.this);
					// Ticket data is cleared before each attempt, and a result of 200 or 13
					// triggers exactly one retry; any other result goes straight on.
					int dotoken = GDLoginUtils.DoTicket(userName, false,
							GDLoginActivity.this);
					GDLoginUtils.seeTicketSPdata(GDLoginActivity.this);
					// 200或13 则重试一次
					if (dotoken == 200 || dotoken == 13) {
						GDLoginUtils.RemoveTicketSPdata(GDLoginActivity.this);
						dotoken = GDLoginUtils.DoTicket(userName, false,
								GDLoginActivity.this);
						GDLoginUtils.seeTicketSPdata(GDLoginActivity.this);
					}

					// The ticket result becomes the current response, so if the ticket step
					// failed, its code is what the error text describes.
					resp = dotoken;
					Logger.write("GDSDKCDCLogs",  "ccc result " + resp);
					// 7.1 校验是否需要验证码
					if (!needAuthCode) {// 如果本地不需要输入验证码，才需要查询用户是否需要输入码
						// Asks the server about codes only when the account differs from the saved
						// UID or none is saved. Typing the same account as last time skips this
						// query.
						if (needAuthCode(userName)) {
							schoolid = GDPreferencesUtils.getString(
									GDLoginActivity.this, GDConstant.SCHOOLID,
									null);// 学校ID
							// If the school ID is missing, node information is fetched again only
							// when SID is "0", and then the ID is read a second time; it may still
							// be null.
							if (schoolid == null || "".equals(schoolid)) {
								String isOPen = GDPreferencesUtils.getString(
										GDLoginActivity.this, "SID", "0");
								if (isOPen.equals("0")) {
									// 如果 schoolid 为空,则获取一次 节点
									GDLoginParams
											.getUseFulurl(GDLoginActivity.this);
								}
								schoolid = GDPreferencesUtils.getString(
										GDLoginActivity.this,
										GDConstant.SCHOOLID, null);// 学校ID
							}

							// 7.2 查询账号验证码开关
							int queryauthcode = GDAuthCore.queryauthcode(
									userName, schoolid);
							// A query result of 11061000 leaves resp as the ticket result; any
							// other value replaces it.
							if (queryauthcode != 11061000) {// 接口通，就显示，否则忽略
								resp = queryauthcode;
							}
							if (resp == GDAuthCode.needauthcode) {// 8 上网账号需要验证码
								Toast.makeText(GDLoginActivity.this,
										"请输入验证码！", Toast.LENGTH_SHORT)
										.show();
								return GDAuthCode.needauthcode;
							}
						}
					}
					Logger.write("GDSDKCDCLogs", "ddd result : " + resp);
					// The login runs only when the ticket step is recorded as successful;
					// otherwise the current code's description is shown and returned.
					if (GDLoginUtils.isDoTicketSuccess(GDLoginActivity.this)) {
						// 9.dologin，有码 有token
						resp = GDLoginUtils.DoLogin(userName, userPassword,
								verificatecode, GDLoginActivity.this);
						GDLoginUtils.seeAuthSPdata(GDLoginActivity.this);
						// 200或13 则重试一次
						if (resp == 200 || resp == 13) {
							resp = GDLoginUtils.DoLogin(userName,
									userPassword, verificatecode,
									GDLoginActivity.this);
							GDLoginUtils.seeAuthSPdata(GDLoginActivity.this);
						}
					} else {
						String errorDesc = GDAuthCode.getErrorDesc(resp);
						sendMsg(errorDesc);
						return resp;
					}
					Logger.write("GDSDKCDCLogs", "eee result : " + resp);
					// Success is read from stored state through isloginSuccess, not from resp, so
					// a login that stored a success is saved here whatever the numeric code.
					if (GDLoginUtils.isloginSuccess(GDLoginActivity.this)) {
						Editor edit = m_SP.edit();
						// -------------- 登录成功保存账号密码---------

						Account = userName;
						// SID "1" makes onDestroy stop saving the raw typed fields and makes
						// callbackRequest rebind the service.
						edit.putString("SID", "1");// 标记已登陆过
						edit.putString("UID", userName);// 设置账号
						edit.putString("portal_user_password", userPassword);// 登录密码

						// 记住密码
						if (islogin_check) {
							// When "remember password" is off, PID is blanked, so initdata shows
							// an empty password next time.
							edit.putString("PID", userPassword);// 设置默认密码
							edit.putBoolean("ischeck", true);// 保存密码checkbox
						} else {
							edit.putString("PID", "");// 设置默认密码
							edit.putBoolean("ischeck", false);// 保存密码checkbox
						}
						// 自动连接密码
						if (iszdlj) {

							edit.putString("zdlj_password",
									userPassword);// 赋值自动连接密码
							edit.putBoolean("iszdlj", true);

						} else {
							edit.putBoolean("iszdlj", false);
						}
						if (iskeepwifi) {
							edit.putBoolean("iskeepwifi", true);

						} else {
							edit.putBoolean("iskeepwifi", false);
						}

						// The code is saved only when it was typed through the visible row;
						// loginAction reuses it on later logins without the row.
						if (mRelativeLayout.getVisibility() == View.VISIBLE) {
							GDPreferencesUtils.putString(GDLoginActivity.this,
									"verificatecode", verificatecode);
						}

						preTimeMillis = System.currentTimeMillis();
						GDPreferencesUtils.putLong(GDLoginActivity.this,
								"preTimeMillis", preTimeMillis);
						// --------------------------------
						// 12. 保存wifi信息
						GDLoginParams.setwifiinfo(GDLoginActivity.this);
						// The editor changes are committed in one go at the end; the
						// GDPreferencesUtils writes above are separate calls.
						edit.commit();

					} else {
						// A failure result of 11061000 shows no text and falls through to the
						// final return.
						if (resp != 11061000) {// 没开启-的认证，忽略起来算了
							String errorDesc = GDAuthCode.getErrorDesc(resp);
							sendMsg(errorDesc);
							return resp;
						}
					}
				} catch (Exception e) {
					Logger.write("GDSDKCDCLogs",  "LoginActivity tologin Exception");
					Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
					Logger.write("GDSDKCDCLogs", e.toString());
					e.printStackTrace();
				}
				// Exceptions end here with the last resp value, so callbackRequest still runs and
				// hides the spinner.
				return resp;

			}

			@Override
			protected void onPostExecute(Object result) {
				callbackRequest(result);
			}

			@Override
			protected void onCancelled() {
				// Cancelling from onDestroy skips onPostExecute, so the task reference is cleared
				// and the spinner hidden here.
				m_Task = null;
				hideProgress();
			}

		};
		// On newer versions, the task runs on the executor shared by GDMainUiActivity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 3.0及以上使用线程池执行
			m_Task.executeOnExecutor(GDMainUiActivity.executorService);
		} else {
			m_Task.execute();// 执行异步任务
		}
	}

	// 注销登陆
	private void tologinOutAction() {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {

				int resp;
				// Logs out with operation type 1 and the saved ticket, retrying once when the
				// result is 200 or 13.
				int optype = 1;
				String ticket = GDPreferencesUtils.getString(GDMainUiActivity.mContext,
						GDConstant.TICKET, "");
				Logger.write("GDSDKCDCLogs",
						"GDLoginActivity  tologinOutAction");
				resp = GDLoginOutUtils.DoLoginOut(optype, ticket,
						GDLoginActivity.this);
				if (resp == 200 || resp == 13) {
					resp = GDLoginOutUtils.DoLoginOut(optype, ticket,
							GDLoginActivity.this);
				}
				return resp;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				int resp = Integer.parseInt(result.toString());
				Logger.write("GDSDKCDCLogs",
						 "登录界面，点击登录按钮，调用下线接口，返回码是 ： " + resp);

				// Codes 0 and 14 both count as logged out, so the pending-logout flag is cleared.
				if (resp == 0 || resp == 14) {
					// 14，重复下线，访问成功
					GDLoginOutUtils.ClearisDoTerm(GDLoginActivity.this);
				}
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 3.0及以上使用线程池执行
			task.executeOnExecutor(GDMainUiActivity.executorService);
		} else {
			task.execute();
		}
	}

	// 获取是否需要输入验证码
	private boolean needAuthCode(String username) {
		boolean needAuthCode = false;
		// Example: the saved UID matches the typed account, so no check is needed (false); if it
		// differs, or nothing is saved, the server must be asked (true).
		String beforename = m_SP.getString("UID", "");
		if (beforename != null && !"".equals(beforename)) {
			if (beforename.equals(username)) {
				needAuthCode = false;
			} else {
				needAuthCode = true;
			}
		} else {
			needAuthCode = true;
		}
		return needAuthCode;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up before initdata and initonclick, which both use them.
		setContentView(R.layout.xjhui_gd_activity_login);
		me_login_back_iv = (ImageView) findViewById(R.id.me_login_back_iv);
		initback();
		me_login_user_et = (EditText) findViewById(R.id.me_login_user_et);
		me_login_pwd_et = (EditText) findViewById(R.id.editTextPassword);
		me_login_eye_iv = (CheckBox) findViewById(R.id.me_login_eye_iv);
		me_login_checkbox = (CheckBox) findViewById(R.id.me_login_checkbox);
		me_login_resetpwd = (TextView) findViewById(R.id.me_login_resetpwd);
		me_login_button = (Button) findViewById(R.id.me_login_button);

		xal_checkbox_zdlj = (CheckBox) findViewById(R.id.xal_checkbox_zdlj);
		xal_checkbox_wifi = (CheckBox) findViewById(R.id.xal_checkbox_wifi);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_verificatecode);

		tv_get_verificatecode_link = (TextView) findViewById(R.id.tv_get_verificatecode_link);// 获取验证码按钮
		et_verificatecode = (EditText) findViewById(R.id.et_verificatecode);
		tv_get_verificatecode_link.setOnClickListener(this);
		tv_get_verificatecode_link.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		tv_get_verificatecode_link.getPaint().setAntiAlias(true);

		me_login_here_tv1 = (TextView) findViewById(R.id.me_login_here_tv1);
		// initdata runs before the listeners are attached, so restoring the checkbox states does
		// not fire the handlers.
		initdata();
		initonclick();
	}

	/**
	 * Receives incoming SMS while registered and takes the code from messages of one fixed sender,
	 * passing it to m_Handler on the UI thread.
	 */
	public class AutoSMS extends BroadcastReceiver {

		private String TAG = "AutSMS";
		public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

		// 当短信到来时 系统会检测所有已注册的接受者 如果接受者设置的广播标签与 系统检测到的标签相匹配则会执行此方法
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "引发接收事件");
			// android.provider.Telephony.SMS_RECEIVED 是短信到来后系统默认发出的一条广播
			if (SMS_RECEIVED_ACTION.equals(intent.getAction())) {
				Object[] objs = null;

				// 接受短信携带的信息都是从pdus中获得的 所以先要获得pdus
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// pdus holds one byte array per SMS part; each part is parsed on its own.
					objs = (Object[]) bundle.get("pdus");
					// 需要接受的信息都保存在 pdus这个Object数组中这个pdus包含所有发送过来的信息 注意是所有
					// 返回的是一个数组里面的元素都是byte 数组 数组的长度就是接受的短信拆解后短信段的数目
					// 数组中每一个byte数组是一段短信的内容
					// 首先需要将每段短信内容取出来 这个时候就需要SmsMessage 实例来解析短信内容
					SmsMessage[] msg = new SmsMessage[objs.length];
					for (int i = 0; i < msg.length; i++) {
						// 获得每段短信的SmsMessage实例
						msg[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
					}
					// 每次短信到来都需要对传进来的 回执信息 解析
					for (SmsMessage smsMessage : msg) {
						String smsBody = smsMessage.getMessageBody();
						String Address = smsMessage.getOriginatingAddress();
						// 只处理来自验证码发送号码的短信，截取其中的验证码
						if ("10006011".equals(Address)) {
							// The code is the text after the marker 验证码是 up to one character
							// before 请您尽快. Example: a body "…验证码是123456，请您尽快…" gives "123456";
							// trim drops any spaces.
							String pass = smsBody.substring(
									4 + smsBody.indexOf("验证码是"),
									smsBody.indexOf("请您尽快") - 1);
							// Handed off through the handler, which writes the code into the input
							// field.
							Message message = m_Handler.obtainMessage();
							message.what = addCode;
							message.obj = pass.trim();
							m_Handler.sendMessage(message);
						}
					}
				}

			}
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Unregistered only if countdown registered it, and the reference is cleared.
		if (autoSMS != null) {
			unregisterReceiver(autoSMS);
			autoSMS = null;
		}

		// The raw typed fields are saved only when SID is exactly "0"; if the key is missing the
		// default "" matches neither test, so nothing is saved.
		String isOPen = m_SP.getString("SID", "");
		if (isOPen.equals("0")) {// 如果没登陆过，就保存输入账号
			String userN = me_login_user_et.getText().toString();
			if (userN != null) {
				m_SP.edit().putString("UID", userN).commit();
			}
		}
		if (isOPen.equals("0")) {// 如果没登陆过，就保存输入密码
			String userpwd = me_login_pwd_et.getText().toString();
			if (userpwd != null) {
				m_SP.edit().putString("PID", userpwd).commit();
			}
		}

		// Stops a running login so it does not deliver a result to a destroyed screen; onCancelled
		// then clears m_Task.
		if (m_Task != null && !m_Task.isCancelled()) {
			m_Task.cancel(true);
		}
	}

	// 打开修改密码页面
	public void toUpdatePwd(final Context context, final Handler m_Handler) {
		// With both the saved user IP and AC IP present, the password page opens in a browser
		// right away; otherwise a background check fetches node information first.
		String old_beforeip = GDPreferencesUtils.getString(context,
				GDConstant.WLANUSERIP, null);
		// 获取 ac_ip
		String beforeacip = GDPreferencesUtils.getString(context,
				GDConstant.WLANACIP, null);
		if (old_beforeip != null && beforeacip != null) {
			String updatePwdUrl = String.format(GDConstant.ip + "dc/password.jsp?wlanuserip=%S&wlanacip=%S",
					old_beforeip, beforeacip);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri url = Uri.parse(updatePwdUrl);

			intent.setData(url);

			context.startActivity(intent);
		} else {
			AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					loading();
				}

				@Override
				protected Object doInBackground(Object... params) {
					boolean isCanReSetPWD = false;
					// If the portal is offline, node information is fetched once, which may store
					// the IPs used in onPostExecute.
					boolean isOnLine = GDAuthCore.isOnLine("LAudpwd", 
							GDLoginActivity.this);
					if (!isOnLine) {// 如果网络没连通，就尝试获取一次节点
						GDLoginParams.getUseFulurl(GDLoginActivity.this);
					}
					isCanReSetPWD = GDDefaultUtils
							.isCanReSetPWD(GDLoginActivity.this);

					return isCanReSetPWD;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					hideLoading();
					// A true result shows the error text for 201 and opens no page; a false result
					// opens the page only if both IPs are now stored.
					if ((result + "").equals("true")) {
						String errorDesc = GDAuthCode.getErrorDesc(201);
						sendMsg(errorDesc);
					} else {
						String old_beforeip = GDPreferencesUtils.getString(
								context, GDConstant.WLANUSERIP, null);
						// 获取 ac_ip
						String beforeacip = GDPreferencesUtils.getString(
								context, GDConstant.WLANACIP, null);
						if (old_beforeip != null && beforeacip != null) {
							String updatePwdUrl = String.format(
									GDConstant.ip + "dc/password.jsp?wlanuserip=%S&wlanacip=%S",
									old_beforeip, beforeacip);
							Logger.write("GDSDKCDCLogs", " updatePwdUrl : " + updatePwdUrl);

							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri url = Uri.parse(updatePwdUrl);

							intent.setData(url);

							context.startActivity(intent);
						}
					}
				}

			};
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 3.0及以上使用线程池执行
				task.executeOnExecutor(GDMainUiActivity.executorService);
			} else {
				task.execute();
			}
		}

	}

	protected void loading() {
		// A single dialog is created lazily and reused, so repeated calls only show it again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("通讯中，请稍后.");
		}
		progressDialog.show();
	}

	protected void hideLoading() {
		// Safe to call when nothing is showing; every finishing path calls it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	private void sendPhoneMarketingData(Context context, String schoolid, String phone) {
		try {
			// Any exception from the marketing upload is swallowed, so it can never block the
			// success path.
			GDHttp.sendPhoneMarketingData(context, schoolid, phone);			
		} catch (Exception e) {
			
		}		
	}

	private void sendMsg(String string) {
		// Always routed through m_Handler, because several callers run on the background thread.
		Message msg = new Message();
		msg.what = GDConstant.Handler_ShowMessage;
		msg.obj = string;
		m_Handler.sendMessage(msg);
	}

	private void showProgress() {
		// Wrapped because tologin calls this from onPreExecute, and a failing dialog must not stop
		// the login task.
		try {
			loading();
		} catch (Exception e) {
			Logger.write("GDSDKCDCLogs", " showProgress : " + e.toString());
		}
	}

}
