/*
 * Runs the main screen of a campus-network portal client. From Wi-Fi state and stored preferences
 * it shows one of three panels: a "connect to campus Wi-Fi" prompt, a login prompt, or a logged-in
 * panel with a running session clock. Login, keep-alive, logout and online checks run as
 * AsyncTasks on one shared pool, and their results come back to the UI thread through
 * onPostExecute or Handler messages, which redraw views, start or stop GDTimeService, and refresh
 * an announcement ticker and an ad view. State is split between static fields (context, counter
 * timer, session start) and preference keys such as "SID", "UID", "schoolid" and "preTimeMillis",
 * where "SID" equal to "1" is the logged-in flag most paths read. onCreate looks up views and
 * registers two receivers before the first online check, and onResume redraws the status on each
 * resume.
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
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilio.crypto.Crypto;
import com.zalvilio.http.GDHttp;
import com.zalvilio.jscportal.GDTimeService;
import com.zalvilio.msgs.Shows;
import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDMyTools;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.HttpAsyncTask;
import com.zalvilio.utils.Logger;
import com.zalvilio.xjhui.loginUtils.GDDefaultUtils;
import com.zalvilio.xjhui.loginUtils.GDKeepUtils;
import com.zalvilio.xjhui.loginUtils.GDLoginOutUtils;
import com.zalvilio.xjhui.loginUtils.GDLoginParams;
import com.zalvilio.xjhui.loginUtils.GDLoginUtils;
import com.zalvilio.xjhui.loginUtils.GDWifiDefaultUtils;
import com.zalvilio.xjhui.noactivity.Fragment.GDMeFragment;
import com.zalvilio.xjhui.noactivity.Fragment.GDToolFragment;
import com.zalvilio.xjhui.noactivity.GDAuthCode;
import com.zalvilio.xjhui.noactivity.GDAuthCore;
import com.cyrovio.ads.listener.AdViewListener;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.view.AdSize;
import com.cyrovio.ads.view.AdView;
import com.example.portalgd_gd_lib.R;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses NewApi lint checks for the whole class; every executeOnExecutor call here sits behind
 * an SDK_INT >= 11 check. The activity is its own OnClickListener, so one onClick handles every
 * registered view by its id.
 */
@SuppressLint("NewApi")
public class GDMainUiActivity extends Activity implements   OnClickListener {
	/**
	 * Set to this activity in onCreate. The static helpers bindService, unBindService, comparessid
	 * and ServiceAlert all go through it, so they need an onCreate to have run first.
	 */
	public static Context mContext = null;
	private LinearLayout zhu_networkcheck_ll, zhu_onlinemoney_ll;
	/**
	 * Static, so they hold the views from the most recent onCreate and are shared with static
	 * code.
	 */
	private static LinearLayout zhu_login_visible_ll, zhu_visible_ll;
	private Button zhu_login_tv, zhu_nowifi_bt, zhu_loginout_bt;
	private static TextView zhu_nowifi_tv, zhu_num_tv, zhu_times_tv;
	private ImageView sdk_back_iv;
	private TextView sdk_tool_tv, sdk_me_tv, sdk_guide_tv;
	/**
	 * Fixed pool of 15 worker threads that runs every AsyncTask started in this class, including
	 * the static DologinoutAction.
	 */
	public static final ExecutorService executorService = Executors
			.newFixedThreadPool(15);
	final String TAG = "MainUiActivity";
	SharedPreferences m_SP;
	private StateReceiver m_Receiver = null;
	private ServiceReceiver s_Receiver = null;
	/**
	 * Non-null while the dosomethinggood check is running; updateStatus starts no second check
	 * while it is set, and the task clears it in onPostExecute and onCancelled.
	 */
	private AsyncTask<Object, Object, Object> check_Task;
	static AsyncTask out_task;
	/**
	 * Start of the current login session, used by updateTimes to compute elapsed time. Null means
	 * "not known yet": gettime refills it from the saved "preTimeMillis", and every logout or
	 * reset path sets it back to null.
	 */
	private static Timestamp preTimestamp = null;
	/**
	 * One-second timer that drives the session clock. Every path that stops or replaces it cancels
	 * it first, because a cancelled Timer cannot be scheduled again.
	 */
	private static Timer m_CounterTimer = null;
	private TimerTask m_CounterTask = null;
	private boolean challengeSuccess = false;
	static String authenticator = null;
	/**
	 * Created on the UI thread, so its messages run there; background tasks and the counter timer
	 * reach the views only through it. The three later checks are independent ifs, so a single
	 * message is matched against each of them.
	 */
	private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {// 处理消息

			if (msg.what == GDConstant.Handler_UpdateTimes) {
				updateTimes();
			} else if (msg.what == 300) {
				// Passes the stored "UID" and the challengeSuccess flag to GDMyTools.recharge.
				GDMyTools.recharge(
						GDPreferencesUtils.getString(GDMainUiActivity.this,
								"UID", ""), GDMainUiActivity.mContext,
						challengeSuccess);
			}
			if (msg.what == GDConstant.Handler_ShowMessage) {
				alert(msg.obj.toString());
			}
			if (msg.what == GDConstant.Handler_NetworkChanged) {
				// Account is filled in by tologin after a successful login; until then it is the
				// empty string.
				GDAuthCore.uploadLog(GDMainUiActivity.this, Account);
			}
			super.handleMessage(msg);
		}
	};
	private static long preTimeMillis = 0;
	/**
	 * Static counterpart of m_Handler, so that static code such as ServiceSendMsg can raise an
	 * alert from any thread; the dialog is built on mContext.
	 */
	private static Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {// 处理消息
			if (msg.what == GDConstant.Handler_ShowMessage) {
				ServiceAlert(msg.obj.toString());
			}
			super.handleMessage(msg);
		}
	};

	private static void ServiceAlert(String text) {
		Shows.alert(mContext, "天翼校园客户端", text);
	}

	/**
	 * Callable from any thread, including code outside this activity; the text is shown later,
	 * when mhandler processes the message.
	 */
	public static void ServiceSendMsg(String text) {
		Message msg = new Message();
		msg.what = GDConstant.Handler_ShowMessage;
		msg.obj = text;
		mhandler.sendMessage(msg);
	}

	private void alert(String text) {
		Shows.alert(mContext, "天翼校园客户端", text);
	}

	/**
	 * Lets code inside doInBackground show an alert, because posting to m_Handler moves the dialog
	 * onto the UI thread.
	 */
	private void sendMsg(String text) {
		Message msg = new Message();
		msg.what = GDConstant.Handler_ShowMessage;
		msg.obj = text;
		m_Handler.sendMessage(msg);
	}

	/**
	 * Sends an empty message carrying only a what code; the counter TimerTask uses it to ask for
	 * updateTimes from the timer thread.
	 */
	private void sendStatus(int status) {
		Message msg = new Message();
		msg.what = status;
		m_Handler.sendMessage(msg);
	}

	private Thread thead = null;
	private Thread rethead = null;
	/**
	 * On non-campus Wi-Fi it first does an online check on a new thread and fetches the portal URL
	 * again if that check fails. Only after that does it open GDOnlineMoneyActivity, from the same
	 * thread. On campus Wi-Fi it opens the screen at once.
	 */
	private void waittimeToOpenMoney() {
		if (!GDDefaultUtils.isschoolwifi(GDMainUiActivity.this)) {
			thead = new Thread() {
				public void run() {
					if (!GDAuthCore.isOnLine("NWFmoney",
							GDMainUiActivity.this)) {
						GDLoginParams.getUseFulurl(GDMainUiActivity.this);
					}
					Intent mintent = new Intent(GDMainUiActivity.this,
							GDOnlineMoneyActivity.class);
					startActivity(mintent);

				}
			};
			thead.start();
		} else {// 不是非法ip
			Intent mintent = new Intent(GDMainUiActivity.this,
					GDOnlineMoneyActivity.class);
			startActivity(mintent);
		}
	}

	/**
	 * Same flow as waittimeToOpenMoney, with a different check tag and
	 * GDFreeRegisterAccountActivity as the target.
	 */
	private void waittimeToOpenRegister() {
		if (!GDDefaultUtils.isschoolwifi(GDMainUiActivity.this)) {
			rethead = new Thread() {
				public void run() {
					if (!GDAuthCore.isOnLine("NWFregister",
							GDMainUiActivity.this)) {
						GDLoginParams.getUseFulurl(GDMainUiActivity.this);
					}
					Intent mintent = new Intent(GDMainUiActivity.this,
							GDFreeRegisterAccountActivity.class);
					startActivity(mintent);

				}
			};
			rethead.start();
		} else {// 不是非法ip
			Intent mintent = new Intent(GDMainUiActivity.this,
					GDFreeRegisterAccountActivity.class);
			startActivity(mintent);
		}
	}
	/**
	 * Ad space id handed to AdView in initView. changenews sets it to "585" or "587" before
	 * rebuilding the ad.
	 */
	private String ADSPACE_ID = "";
	/**
	 * Passed with APP_SECRET to AdManager.init on each initnews call.
	 */
	private final String APP_KEY = "YOUR_APP_KEY";// 在联盟上申请的AppKey
	private final String APP_SECRET = "YOUR_APP_SECRET";
	// 在联盟上申请的AppKey对应的antuCode
	RelativeLayout layoutnews;
	/**
	 * Receives one announcement map from the autoScroll timer. It shows the title and packs url
	 * and title into the content description as url + "*" + title, which onClick later splits. For
	 * example, url "u1" and title "T1" give "u1*T1".
	 */
	private Handler mHandler_ = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			final Map<String, Object> map = (Map<String, Object>) msg.obj;
			String title = map.get("title").toString();
			String url = map.get("url").toString();
			final String urlandtitle = url + "*" + title;
			mTextSwitcher.setText(title);
			mTextSwitcher.setContentDescription(urlandtitle);

		}
	};
	private TextSwitcher mTextSwitcher;
	/**
	 * Index of the next announcement to show. It lives in the activity, not in the timer task, so
	 * it carries over when autoScroll restarts with a new list.
	 */
	private int count = 0;
	private Timer mScrollTimer = null;
	/**
	 * "moreurl" from the last announcement response, forwarded to GDAnnouncementActivity on a
	 * ticker click.
	 */
	private String moreurl = null;

	public static boolean registerisopen = false;
	public static boolean moneyisopen = false;
	/**
	 * Order matters. Views are looked up before setonclick and doinOncreat touch them, and gettime
	 * restores the saved session start before doinOncreat decides whether to keep it or clear it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjhui_gd_activity_network);
		mContext = this;
		findviewbyid();
		initnews();
		setonclick();
		gettime();
		doinOncreat();
		registerWifiReceiver();

		registerServiceTermReceiver();

		// Does nothing when Wi-Fi is not connected.
		checkOnLine();

	}

	/**
	 * Shared refresh used by onResume and updatepage. It restores the session start, reloads
	 * announcements or ads, then redraws the status panels.
	 */
	private void mainactivityTellHere() {
		gettime();
		getAdver();
		updateStatus();
	}

	private void findviewbyid() {
		mTextSwitcher = (TextSwitcher) findViewById(R.id.mTextSwitcher);
		// The factory has to be set before setCurrentText, which fills the switcher's text view
		// made by the factory.
		mTextSwitcher.setFactory(new BaseTextSwitcherFactory());
		mTextSwitcher.setCurrentText("暂无公告");
		zhu_login_tv = (Button) findViewById(R.id.zhu_login_tv);
		zhu_nowifi_bt = (Button) findViewById(R.id.zhu_nowifi_bt);
		zhu_networkcheck_ll = (LinearLayout) findViewById(R.id.zhu_networkcheck_ll);
		zhu_onlinemoney_ll = (LinearLayout) findViewById(R.id.zhu_onlinemoney_ll);
		zhu_login_visible_ll = (LinearLayout) findViewById(R.id.zhu_login_visible_ll);
		zhu_nowifi_tv = (TextView) findViewById(R.id.zhu_nowifi_tv);
		zhu_num_tv = (TextView) findViewById(R.id.zhu_num_tv);
		zhu_times_tv = (TextView) findViewById(R.id.zhu_times_tv);
		zhu_loginout_bt = (Button) findViewById(R.id.zhu_loginout_bt);
		zhu_visible_ll = (LinearLayout) findViewById(R.id.zhu_visible_ll);
		sdk_tool_tv = (TextView) findViewById(R.id.sdk_tool_tv);
		sdk_me_tv = (TextView) findViewById(R.id.sdk_me_tv);
		sdk_guide_tv = (TextView) findViewById(R.id.sdk_guide_tv);
		sdk_back_iv = (ImageView) findViewById(R.id.sdk_back_iv);
	}

	private void setonclick() {
		zhu_login_tv.setOnClickListener(this);
		zhu_networkcheck_ll.setOnClickListener(this);
		zhu_onlinemoney_ll.setOnClickListener(this);
		zhu_loginout_bt.setOnClickListener(this);
		sdk_tool_tv.setOnClickListener(this);
		sdk_me_tv.setOnClickListener(this);
		sdk_guide_tv.setOnClickListener(this);
		sdk_back_iv.setOnClickListener(this);
	}

	/**
	 * Three outcomes: without Wi-Fi it returns at once; with a pending termination it runs the
	 * keep-alive or logout flow; otherwise it runs the default config check.
	 */
	private void checkOnLine() {
		if (!GDCheckNetActivity.isWIFIConnect(this)) {
			return;
		}
		// 直接断线
		if (GDLoginOutUtils.isDoTerm(this)) {
			doConnectOrLoginOut();
			return;
		}
		DefaultConfig();
	}

	/**
	 * Moves DefaultConfig111 off the UI thread, because it makes network calls; its result is not
	 * used.
	 */
	private void DefaultConfig() {
		AsyncTask<Object, Object, Object> check = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			protected Object doInBackground(Object... arg0) {

				return DefaultConfig111();
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}

		};
		// From API 11, work goes to the shared pool of 15 threads so these tasks can run side by
		// side instead of queueing one after another.
		if (Build.VERSION.SDK_INT >= 11) {
			check.executeOnExecutor(executorService);
		} else {
			check.execute();
		}
	}

	/**
	 * When the online check with tag "MUAdc" fails, the usable portal URL is fetched again. The
	 * constant 404 it returns is ignored by its caller.
	 */
	private int DefaultConfig111() {
		if (!GDAuthCore.isOnLine("MUAdc", this)) {
			GDLoginParams.getUseFulurl(this);
		}
		return 404;
	}

	/**
	 * Same check as DefaultConfig111 with tag "NWFdc", followed on the UI thread by getAdver on
	 * campus Wi-Fi. While "schoolid" stays unset, getAdver calls this method again, so the pair
	 * repeats until a school id is stored or one of the Wi-Fi checks fails.
	 */
	private void DefaultConfig_net() {
		AsyncTask<Object, Object, Object> check = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			protected Object doInBackground(Object... arg0) {
				if (!GDAuthCore.isOnLine("NWFdc", GDMainUiActivity.this)) {
					GDLoginParams.getUseFulurl(GDMainUiActivity.this);
				}
				return 404;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (GDDefaultUtils.isschoolwifi(GDMainUiActivity.this)) {
					getAdver();
				}
			}

		};
		if (Build.VERSION.SDK_INT >= 11) {
			check.executeOnExecutor(executorService);
		} else {
			check.execute();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Clears the status-bar notice when the screen comes back to the front.
		Shows.hideNotice(this, GDConstant.NoticeID_Icon);
		Logger.xjhui_write("hehe", "mainactivity onresume");
		mainactivityTellHere();

	}

	/**
	 * Handles the logout button with a progress dialog. Every result code ends in gdOutSameStep,
	 * which always shows the success toast. Code 14 also clears the stored logout data. Codes
	 * other than 0 and 14 just mark the local state as logged out: "SID" becomes "0" and the saved
	 * start time 0.
	 */
	private void loginoutAction() {

		AsyncTask<Object, Object, Object> loginout = new AsyncTask<Object, Object, Object>() {
			protected Object doInBackground(Object... arg0) {
				String token = GDPreferencesUtils.getString(
						mContext, GDConstant.TICKET, "");
				Logger.write("GDSDKCDCLogs", "GDMainUiActivity  loginoutAction  点击了下线按钮 ");
				int code = GDLoginOutUtils.DoLoginOut(1, token,
						GDMainUiActivity.this);
				// Codes 200 and 13 get exactly one retry with the same token, and the second
				// result is final whatever it is.
				if (code == 200 || code == 13) {
					code = GDLoginOutUtils.DoLoginOut(1, token,
							GDMainUiActivity.this);
				}
				return code;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loading();
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoading();
				// The boxed Integer from doInBackground is turned back into an int through its
				// string form.
				int code = Integer.parseInt(result.toString());
				if (code == 0) {
					gdOutSameStep();
				} else if (code == 14) {
					GDLoginOutUtils.logoutRemoveSPdata(GDMainUiActivity.this);
					gdOutSameStep();
				} else {
					GDPreferencesUtils.putString(GDMainUiActivity.this, "SID",
							"0");
					GDPreferencesUtils.putLong(GDMainUiActivity.this,
							"preTimeMillis", 0);
					gdOutSameStep();
				}

			}
		};
		if (Build.VERSION.SDK_INT >= 11) {
			loginout.executeOnExecutor(executorService);
		} else {
			loginout.execute();
		}
	}

	/**
	 * Logout variant with no dialog and no toast. The reason code goes to the server call and to
	 * outSameStep; doConnectOrLoginOut passes 5.
	 */
	private void loginoutAction(final int reason) {
		AsyncTask<Object, Object, Object> loginout_yd = new AsyncTask<Object, Object, Object>() {
			protected Object doInBackground(Object... arg0) {
				String token = GDPreferencesUtils.getString(
						mContext, GDConstant.TICKET, "");
				Logger.write("GDSDKCDCLogs",
						"GDMainUiActivity  loginoutAction  reason : " + reason);
				int code = GDLoginOutUtils.DoLoginOut(reason, token,
						GDMainUiActivity.this);
				if (code == 200 || code == 13) {
					code = GDLoginOutUtils.DoLoginOut(reason, token,
							GDMainUiActivity.this);
				}
				return code;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				int code = Integer.parseInt(result.toString());

				if (code == 0) {
					outSameStep(reason);
				} else if (code == 14) {
					GDLoginOutUtils.logoutRemoveSPdata(GDMainUiActivity.this);
					outSameStep(reason);
				} else {
					GDPreferencesUtils.putString(GDMainUiActivity.this, "SID",
							"0");
					GDPreferencesUtils.putLong(GDMainUiActivity.this,
							"preTimeMillis", 0);
					outSameStep(reason);
				}
			}
		};
		if (Build.VERSION.SDK_INT >= 11) {
			loginout_yd.executeOnExecutor(executorService);
		} else {
			loginout_yd.execute();
		}
	}

	/**
	 * Resets the local session after the logout button. It clears the auto-login flag, stops the
	 * time service, drops the counter and session start, shows the login panel and switches the ad
	 * space to "585".
	 */
	protected void gdOutSameStep() {
		Toast.makeText(GDMainUiActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
		GDPreferencesUtils.putBoolean(GDMainUiActivity.this, "iszdlj", false);
		unBindService();
		if (m_CounterTimer != null) {
			m_CounterTimer.cancel();
			m_CounterTimer = null;
		}
		preTimeMillis = 0;
		preTimestamp = null;
		zhu_login_visible_ll.setVisibility(View.VISIBLE);
		zhu_visible_ll.setVisibility(View.GONE);
		changenews("585");
	}

	/**
	 * Reason 2 closes the screen, and reasons 5 and 6 redraw it. Every reason stops the time
	 * service.
	 */
	protected void outSameStep(int reason) {
		if (reason == 2) {
			finish();
		}
		if (reason == 6 || reason == 5) {
			updatepage();
		}
		unBindService();

	}

	@Override
	protected void onPause() {
		// Stops the clock so no ticks are posted while paused. onResume leads back to domanyThing,
		// which starts a new timer if the user is still logged in.
		if (m_CounterTimer != null) {
			m_CounterTimer.cancel();
			m_CounterTimer = null;
		}

		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Unregisters both receivers from onCreate, closes the ad manager, and stops the ticker
		// timer. It also drops queued ticker messages, so none reaches the switcher after
		// destruction.
		super.onDestroy();
		unregisterReceiver(m_Receiver);
		unregisterReceiver(s_Receiver);
		hideLoading();
		manager.close();
		if (mScrollTimer != null) {
			mScrollTimer.cancel();
			mScrollTimer = null;
		}
		mHandler_.removeCallbacksAndMessages(null);
		if (thead != null) {
			thead.interrupt();
			if (thead.isAlive() && !thead.isInterrupted()) {
				thead.interrupt();
			}
			thead = null;
		}
		if (rethead != null) {
			rethead.interrupt();
			if (rethead.isAlive() && !rethead.isInterrupted()) {
				rethead.interrupt();
			}
			rethead = null;
		}
	}

	/**
	 * Despite the name, it starts GDTimeService with an explicit, package-limited intent; there is
	 * no binding.
	 */
	public static void bindService() {
		Intent intent = new Intent();
		intent.setClass(mContext, GDTimeService.class);
		intent.setAction("com.zalvilio.jscportal.TimeService");
		intent.setPackage(mContext.getPackageName());
		mContext.startService(intent);
	}

	/**
	 * Stops the service started by bindService, using the same intent. Calling it when the service
	 * is not running just returns false from stopService.
	 */
	public static void unBindService() {

		Intent intent = new Intent();
		intent.setClass(mContext, GDTimeService.class);
		intent.setAction("com.zalvilio.jscportal.TimeService");
		intent.setPackage(mContext.getPackageName());
		mContext.stopService(intent);
	}

	/**
	 * Runs for the login button and reads its own "GDSDKCDCLogs" preferences file. Stored
	 * credentials are used directly only when "ischeck" is set and both UID and PID are non-empty;
	 * every other case opens GDLoginActivity. It also assigns m_SP, which tologin later edits, so
	 * it must run before tologin.
	 */
	private void getSpdata() {
		m_SP = getSharedPreferences("GDSDKCDCLogs", MODE_PRIVATE);
		String UID = m_SP.getString("UID", "");
		String PID = m_SP.getString("PID", "");
		boolean ischeck = m_SP.getBoolean("ischeck", false);
		if (ischeck) {
			if ("".equals(UID) || "".equals(PID)) {
				startActivity(new Intent(this, GDLoginActivity.class));
			} else {
				tologin(UID, PID);
			}
		} else {
			startActivity(new Intent(this, GDLoginActivity.class));
		}

	}

	/**
	 * Background login. If the device is already online, no login happens: the code is 222 with
	 * internet access and 202 without. Otherwise it clears local data, fetches the portal URL,
	 * checks IP and campus Wi-Fi, requests a ticket, then logs in. Ticket and login each get one
	 * retry on codes 200 or 13. The code goes to callbackRequest on the UI thread.
	 */
	private void tologin(final String UID, final String PID) {
		m_Task = new AsyncTask<Object, Object, Object>() {

			protected void onPreExecute() {
				super.onPreExecute();
				loading();
			}

			@Override
			protected void onCancelled() {
				m_Task = null;
				hideLoading();
			}

			protected Object doInBackground(Object... params) {
				// Returned unchanged after an exception or after either early exit below.
				int code = GDAuthCode.UnknownError;
				try {
					//直接断线
					if (GDLoginOutUtils.isDoTerm(GDMainUiActivity.this)) {
						// A pending termination is carried out before any online check or login
						// attempt.
						GDLoginOutUtils.DoPendingLoginOut(GDMainUiActivity.this);
					}

					Logger.write("GDSDKCDCLogs", "NetWorkFragment aaa");

					if (GDAuthCore.isOnLine("NWFlogin", GDMainUiActivity.this)) {
						if (GDDefaultUtils.IsHaveNet(GDMainUiActivity.this)) {
							code = 222;
						} else {
							code = 202;
						}
					} else {// 不能正常打开
						// Before a fresh login the time service is stopped and stored logout and
						// school data are removed, then the portal URL is fetched again.
						unBindService();
						GDLoginOutUtils
						.logoutRemoveSPdata(GDMainUiActivity.this);
						GDLoginOutUtils
								.SchoolRemoveSPdata(GDMainUiActivity.this);
						GDLoginParams.getUseFulurl(GDMainUiActivity.this);
						Logger.write("GDSDKCDCLogs", "NetWorkFragment bbb");
						boolean b = false;
						// A failed IP check or campus Wi-Fi check shows the 202 description and
						// ends the login with UnknownError.
						b = GDLoginParams.checkip(GDMainUiActivity.this);
						if (!b) {
							Logger.write("GDSDKCDCLogs", "ip不一致");
							faildefault();
							return code;
						}
						// 再次检测
						if (!GDDefaultUtils
								.isschoolwifi(GDMainUiActivity.this)) {
							Logger.write("GDSDKCDCLogs", "不是校园wifi");
							faildefault();
							return code;
						}

						// Stored ticket data is removed before each DoTicket call, the retry
						// included.
						GDLoginUtils.RemoveTicketSPdata(GDMainUiActivity.this);
						code = GDLoginUtils.DoTicket(UID, false,
								GDMainUiActivity.this);
						GDLoginUtils.seeTicketSPdata(GDMainUiActivity.this);
						if (code == 200 || code == 13) {
							GDLoginUtils
									.RemoveTicketSPdata(GDMainUiActivity.this);
							code = GDLoginUtils.DoTicket(UID, false,
									GDMainUiActivity.this);
							GDLoginUtils.seeTicketSPdata(GDMainUiActivity.this);
						}
						Logger.write("GDSDKCDCLogs",
								"NetWorkFragment ccc result " + code);
						// Whether the ticket step worked is read from stored state, not from code;
						// code is kept for the error text.
						boolean b1 = GDLoginUtils.isDoTicketSuccess(
								GDMainUiActivity.this);
						if (b1) {
							code = GDLoginUtils.DoLogin(UID, PID, "",
									GDMainUiActivity.this);
							GDLoginUtils.seeAuthSPdata(GDMainUiActivity.this);
							if (code == 200 || code == 13) {
								code = GDLoginUtils.DoLogin(UID, PID, "",
										GDMainUiActivity.this);
								GDLoginUtils
										.seeAuthSPdata(GDMainUiActivity.this);
							}
							Logger.write("GDSDKCDCLogs",
									"NetWorkFragment eee result : " + code);

							boolean b2 = GDLoginUtils
									.isloginSuccess(GDMainUiActivity.this);
							if (b2) {
								// Writes the logged-in flag "SID" = "1" into the m_SP file, with
								// the session start also saved under "preTimeMillis", so gettime
								// can restore it after a restart.
								Editor edit = m_SP.edit();
								Account = UID;
								edit.putString("SID", "1");
								preTimeMillis = System.currentTimeMillis();
								GDPreferencesUtils.putLong(
										GDMainUiActivity.this, "preTimeMillis",
										preTimeMillis);

								 GDLoginParams.setwifiinfo(GDMainUiActivity.this);
								edit.commit();
							} else {
								// Any failed login opens the login screen except code 11061000,
								// which stays on this screen.
								if (code != 11061000) {
									Intent it = new Intent(
											GDMainUiActivity.this,
											GDLoginActivity.class);
									startActivity(it);
								}

							}

						} else {
							String desc = GDAuthCode.getErrorDesc(code);
							// This runs on the worker thread, so the error text reaches the user
							// through m_Handler.
							sendMsg(desc);
						}

					}
				} catch (Exception e) {
					Logger.write("GDSDKCDCLogs", "LoginActivity tologin Exception");
					Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
					Logger.write("GDSDKCDCLogs", e.toString());
					e.printStackTrace();
				}
				return code;
			}

			@Override
			protected void onPostExecute(Object result) {
				// onPostExecute runs on the UI thread, so callbackRequest may touch views.
				callbackRequest(result);
			}
		};
		if (Build.VERSION.SDK_INT >= 11) {
			m_Task.executeOnExecutor(executorService);
		} else {
			m_Task.execute();
		}
	}

	private void faildefault() {
		sendMsg(GDAuthCode.getErrorDesc(202));
	}

	/**
	 * Needs Wi-Fi. With a stored "schoolid" it loads the announcements; without one it runs
	 * DefaultConfig_net, which can lead back here.
	 */
	private void getAdver() {
		String schoolid = GDPreferencesUtils.getString(this, "schoolid",
				null);
		// 是否打开wifi 看看是否配置打开

		if (!GDCheckNetActivity.isWIFIConnect(this)) {
			return;
		}
		if (schoolid != null) {
			// 走广告的流程
			queryannouncement(schoolid);
		} else {
			DefaultConfig_net();
		}

	}

	/**
	 * Account id set by tologin on success; passed to GDAuthCore.uploadLog on
	 * Handler_NetworkChanged.
	 */
	String Account = "";

	/**
	 * On NoError it sends marketing data, queues a log upload, starts the time service if "SID" is
	 * "1", restores the session start and redraws. Codes 222 and 202 show their descriptions.
	 * Every code then reloads announcements and clears m_Task.
	 */
	private void callbackRequest(Object result) {
		Logger.write("GDSDKCDCLogs", "login callbackRequest : " + result);
		hideLoading();
		int code = Integer.parseInt(result.toString());
		if (code == GDAuthCode.NoError) {
			Toast.makeText(GDMainUiActivity.this, "登录成功", Toast.LENGTH_SHORT)
					.show();
			String schoolid = GDPreferencesUtils.getString(this, "schoolid",
					"");
			String UID = GDPreferencesUtils.getString(this, "UID", "");
			sendPhoneMarketingData(this, schoolid + "", UID + "");
			sendStatus(GDConstant.Handler_NetworkChanged);
			boolean iszdlj = GDPreferencesUtils
					.getString(GDMainUiActivity.this, "SID", "0").equals("1");
			if (iszdlj) {
				bindService();
			}
			gettime();
			updateStatus();

		} else if (code == 222) {
			sendMsg(GDAuthCode.getErrorDesc(222));
		} else if (code == 202) {
			sendMsg(GDAuthCode.getErrorDesc(202));
		}

		getAdver();

		m_Task = null;
	}

	/**
	 * Puts up the "connect to campus Wi-Fi" panel and drops the session clock, the same as the
	 * non-Wi-Fi branch of doinOncreat.
	 */
	protected void nowifipage() {
		zhu_login_visible_ll.setVisibility(View.VISIBLE);
		zhu_visible_ll.setVisibility(View.GONE);
		zhu_login_tv.setVisibility(View.GONE);
		zhu_nowifi_bt.setVisibility(View.VISIBLE);
		zhu_nowifi_tv.setText("你还没有连接校园网络，请先连接！");

		if (m_CounterTimer != null) {
			m_CounterTimer.cancel();
			m_CounterTimer = null;
		}
		preTimeMillis = 0;
		preTimestamp = null;
		changenews("585");
	}

	/**
	 * Chooses the panel for a Wi-Fi connection. With "SID" "1" and a current SSID that matches the
	 * saved one, it shows the logged-in panel and restarts the clock. With "SID" "1" but another
	 * SSID, or with "SID" not "1", it shows the login prompt. For example, a session saved on one
	 * SSID and then opened on another Wi-Fi lands on the login prompt.
	 */
	protected void domanyThing() {
		boolean iszdlj = GDPreferencesUtils
				.getString(GDMainUiActivity.this, "SID", "0").equals("1");
		if (iszdlj) {
			if (!comparessid()) {
				if (m_CounterTimer != null) {
					m_CounterTimer.cancel();
					m_CounterTimer = null;
				}
				preTimeMillis = 0;
				preTimestamp = null;
				Logger.xjhui_write("hehe", "t6");
				zhu_login_visible_ll.setVisibility(View.VISIBLE);
				zhu_visible_ll.setVisibility(View.GONE);
				zhu_nowifi_bt.setVisibility(View.GONE);
				zhu_login_tv.setVisibility(View.VISIBLE);
				zhu_nowifi_tv.setText("您还没有登录，请先登录。");
				changenews("585");

			} else {
				zhu_login_visible_ll.setVisibility(View.GONE);
				zhu_visible_ll.setVisibility(View.VISIBLE);
				zhu_nowifi_bt.setVisibility(View.GONE);
				zhu_login_tv.setVisibility(View.VISIBLE);
				zhu_nowifi_tv.setText("您还没有登录，请先登录。");
				String UID = GDPreferencesUtils
						.getString(this, "UID", "");
				zhu_num_tv.setText(UID + " , ");
				// Both the old task and the old timer are cancelled so only one clock ticks after
				// each redraw.
				if (m_CounterTask != null) {
					m_CounterTask.cancel();
					m_CounterTask = null;
				}

				if (m_CounterTimer != null) {
					m_CounterTimer.cancel();
					m_CounterTimer = null;
				}
				// The task runs on the timer thread, so it only posts Handler_UpdateTimes;
				// updateTimes itself then runs on the UI thread.
				m_CounterTask = new TimerTask() {
					public void run() {
						sendStatus(GDConstant.Handler_UpdateTimes);
					}
				};
				m_CounterTimer = new Timer();
				m_CounterTimer.schedule(m_CounterTask, 0, 1000);
				// Sets the text during this call, before the timer's first posted message is
				// handled.
				updateTimes();
				changenews("587");

			}

		} else {
			if (m_CounterTimer != null) {
				m_CounterTimer.cancel();
			}
			preTimeMillis = 0;
			preTimestamp = null;
			zhu_login_visible_ll.setVisibility(View.VISIBLE);
			zhu_visible_ll.setVisibility(View.GONE);
			zhu_nowifi_bt.setVisibility(View.GONE);
			zhu_login_tv.setVisibility(View.VISIBLE);
			zhu_nowifi_tv.setText("您还没有登录，请先登录。");
			changenews("585");

		}
	}

	/**
	 * Shows the time since preTimestamp as hours, minutes and seconds, padding values under 10
	 * with a zero. For example, 3725 seconds gives 1 hour, 125 % 60 = 5 seconds and 125 / 60 = 2
	 * minutes, shown as "01 时 02 分 05 秒". When "SID" is not "1", the builder stays empty and the
	 * text is cleared.
	 */
	private void updateTimes() {
		try {
			// Without a session start it leaves the current text as it is.
			if (zhu_times_tv == null || preTimestamp == null) {
				return;
			}
			long hour = 0;
			long minute = 0;
			long second = 0;
			StringBuilder builder = new StringBuilder();
			boolean isLogin = GDPreferencesUtils
					.getString(this, "SID", "0").equals("1");
			if (isLogin) {
				Timestamp nowTimestamp = new Timestamp(
						System.currentTimeMillis());
				long timeMillis = nowTimestamp.getTime()
						- preTimestamp.getTime();
				long diff = timeMillis / 1000;
				hour = diff / 3600;
				minute = (diff % 3600) / 60;
				second = (diff % 3600) % 60;

				builder.append(hour > 9 ? hour : ("0" + hour)).append(" 时 ");
				builder.append(minute > 9 ? minute : ("0" + minute)).append(
						" 分 ");
				builder.append(second > 9 ? second : ("0" + second)).append(
						" 秒 ");
			}
			zhu_times_tv.setText(builder.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.write("GDSDKCDCLogs", "NetWorkFragment updateTimes Exception");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());
		}
	}

	/**
	 * Only fills preTimestamp when it is null. A saved nonzero "preTimeMillis" is used; otherwise
	 * the clock starts from now. After a logout that saved 0, counting restarts at the current
	 * time.
	 */
	private void gettime() {
		if (preTimestamp == null) {
			preTimeMillis = GDPreferencesUtils
					.getLong(GDMainUiActivity.this, "preTimeMillis", 0);
			if (preTimeMillis != 0) {
				preTimestamp = new Timestamp(preTimeMillis);
			} else {
				preTimestamp = new Timestamp(System.currentTimeMillis());
			}
		}
	}


	private AsyncTask<Object, Object, Object> m_Task;

	/**
	 * One dialog is created lazily and reused by later calls; a touch outside it does not dismiss
	 * it.
	 */
	protected void loading() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("通讯中，请稍后.");
		}
		progressDialog.show();
	}

	protected void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private ProgressDialog progressDialog;

	/**
	 * Handles Action_NetworkChanged broadcasts by their "DATA" extra. "RSSI_CHANGED" just redraws.
	 * "ZDCL_CHANGED" first drops the clock and the in-memory session start, then redraws, which
	 * makes gettime reload the start from preferences.
	 */
	class StateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String flag = intent.getStringExtra("DATA");
			if (flag.equals("RSSI_CHANGED")) {
				updatepage();
			}
			if (flag.equals("ZDCL_CHANGED")) {
				if (m_CounterTimer != null) {
					m_CounterTimer.cancel();
					m_CounterTimer = null;
				}
				preTimeMillis = 0;
				preTimestamp = null;
				updatepage();
			}
		}
	}

	/**
	 * On Action_Termed it stops the time service and redraws, whatever the intent holds.
	 */
	class ServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			unBindService();
			updatepage();
		}

	}

	// 注册wifi变化广播
	private void registerWifiReceiver() {
		m_Receiver = new StateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GDConstant.Action_NetworkChanged);
		registerReceiver(m_Receiver, filter);
	}

	private void registerServiceTermReceiver() {
		s_Receiver = new ServiceReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GDConstant.Action_Termed);
		registerReceiver(s_Receiver, filter);
	}

	/**
	 * Also refreshes the phone number in GDMeFragment while that screen reports itself open.
	 */
	private void updatepage() {
		mainactivityTellHere();
		if (GDMeFragment.isMeOpen) {
			GDMeFragment.initphonenum();
		}
	}
	/**
	 * Redraws the panels, then, when GDConstant.Version is set, Wi-Fi is connected and no check is
	 * running, starts the background connectivity check.
	 */
	private void updateStatus() {
		doinOncreat();
		try {
			if (GDConstant.Version && check_Task == null) {
				if (GDCheckNetActivity.isWIFIConnect(this)) {
					dosomethinggood();

				}
			}
		} catch (Exception e) {
			Logger.write("GDSDKCDCLogs", "NetWorkFragment dosomethinggood Exception");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());
		}

	}

	/**
	 * Any network type other than 4 gets the "connect to campus Wi-Fi" panel with the clock
	 * dropped; type 4 goes on to domanyThing.
	 */
	private void doinOncreat() {
		try {
			// 不是校园wifi
			if (GDMyTools.getNetWorkType(this) != 4) {
				zhu_login_visible_ll.setVisibility(View.VISIBLE);
				zhu_visible_ll.setVisibility(View.GONE);
				zhu_login_tv.setVisibility(View.GONE);
				zhu_nowifi_bt.setVisibility(View.VISIBLE);
				zhu_nowifi_tv.setText("你还没有连接校园网络，请先连接！");
				if (m_CounterTimer != null) {
					m_CounterTimer.cancel();
					m_CounterTimer = null;
				}
				preTimeMillis = 0;
				preTimestamp = null;
				changenews("585");

			} else {
				domanyThing();
			}

		} catch (Exception e) {
			Logger.write("GDSDKCDCLogs", "NetWorkFragment updateStatus Exception");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());
		}
	}

	/**
	 * Background check whose false result switches to the no-Wi-Fi panel. When online, the result
	 * is false unless the network type is 4, ishaveNet holds and ishaveSpAndSsid holds. When
	 * offline, the result stays true, and the portal URL is fetched again off campus Wi-Fi.
	 */
	private void dosomethinggood() {
		check_Task = new AsyncTask<Object, Object, Object>() {
			protected Object doInBackground(Object... arg0) {
				boolean connected = GDAuthCore.isOnLine(
						"NWFdstg", GDMainUiActivity.this);
				Logger.write("GDSDKCDCLogs", "998 Network onok : " + connected);
				boolean ok = true;
				if (connected) {
					// wifi状态下
					if (GDMyTools.getNetWorkType(GDMainUiActivity.this) == 4) {
						if (GDWifiDefaultUtils
								.ishaveNet(GDMainUiActivity.this)) {
							if (!GDWifiDefaultUtils
									.ishaveSpAndSsid(GDMainUiActivity.this)) {
								ok = false;
							}
						} else {
							ok = false;
						}
					} else {
						ok = false;
					}
				} else {
					boolean istrue = GDDefaultUtils.isschoolwifi(GDMainUiActivity.this);
					if (!istrue) {
						GDLoginParams.getUseFulurl(GDMainUiActivity.this);
					}
				}
				return ok;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Object result) {
				boolean ok = Boolean.parseBoolean(result.toString());
				Logger.write("GDSDKCDCLogs", "998 Network bbb : " + ok);
				if (!ok) {
					nowifipage();
				}
				check_Task = null;
			}

			@Override
			protected void onCancelled() {
				check_Task = null;
			}
		};
		if (Build.VERSION.SDK_INT >= 11) {
			check_Task.executeOnExecutor(executorService);
		} else {
			check_Task.execute();
		}
	}

	/**
	 * True only when a connection info exists, both the current and the saved SSID are non-empty,
	 * and they match exactly. Any empty value gives false.
	 */
	public static boolean comparessid() {
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		String connectssid = "";
		String savessid = "";
		if (info != null) {
			connectssid = info.getSSID();
			savessid = GDPreferencesUtils.getString(mContext,
					GDConstant.WIFISSID, "");
		}
		if (!"".equals(savessid) && !"".equals(connectssid)) {
			// 两个ssid完全相同
			if (connectssid.equals(savessid)) {
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

	/**
	 * Keep-alive flow run when a termination is pending. If the keep-alive returns 0, the time
	 * service restarts, the clock is reset and the page is redrawn. Any other result logs out with
	 * reason 5, unless no SSID is saved, in which case it only writes a log line.
	 */
	private void doConnectOrLoginOut() {
		AsyncTask<Object, Object, Object> go = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected Object doInBackground(Object... arg0) {
				return doConnectOrLoginOut111();
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				int code = Integer.parseInt(result.toString());
				if (code == 0) {
					unBindService();
					bindService();

					if (m_CounterTimer != null) {
						m_CounterTimer.cancel();
						m_CounterTimer = null;
					}
					// Only the in-memory start is dropped; "preTimeMillis" is kept, so gettime
					// inside updatepage reloads the original login time.
					preTimestamp = null;
					updatepage();

				} else {

					if (("")
							.equals(GDPreferencesUtils
									.getString(mContext,
											GDConstant.WIFISSID, ""))) {// 不能自动登陆，需要手动重登陆
						Logger.write("GDSDKCDCLogs", "987哒");
					} else {
						loginoutAction(5);
					}

				}
			}

		};
		if (Build.VERSION.SDK_INT >= 11) {
			go.executeOnExecutor(executorService);
		} else {
			go.execute();
		}
	}

	/**
	 * Sends keep-alive requests only when the saved and current SSIDs match and the stored login
	 * state counts as successful. It retries once on 200 or 13. A final 0 is returned as is; every
	 * other outcome, including skipping the request, gives 404.
	 */
	private int doConnectOrLoginOut111() {
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		String connectssid = "";
		String savessid = "";
		if (info != null) {
			connectssid = info.getSSID();
			savessid = GDPreferencesUtils.getString(this,
					GDConstant.WIFISSID, "");
		}
		if (!"".equals(savessid) && !"".equals(connectssid)) {
			// 两个ssid完全相同
			if (connectssid.equals(savessid)
					&& GDLoginUtils.isloginSuccess(this)) {

				int code = GDKeepUtils.DoKeep(this);
				if (code == 200 || code == 13) {
					code = GDKeepUtils.DoKeep(this);
				}
				if (code == 0) {
					return code;
				}
			}
		}

		return 404;
	}

	/**
	 * Clears the ad container and rebuilds the ad for the given space id. With GDConstant.Version
	 * false the school id is fixed to "111". customData only changes when a school id is present,
	 * and initView overwrites it again whenever a "schoolid" preference is stored.
	 */
	private void changenews(String schoolid) {
		layoutnews.removeAllViews();
		String UID = "";
		String schid = GDPreferencesUtils.getString(this, "schoolid",
				"");
		if (!GDConstant.Version) {
			schid = "111";
		}
		UID = GDPreferencesUtils.getString(this, "UID", "");
		if (!"".equals(schid) && schid != null) {
			customData = "tabSource=8&schoolId=" + schid + "&broadAcc=";
			if (!"".equals(UID) && UID != null) {
				customData = "tabSource=8&schoolId=" + schid + "&broadAcc="
						+ UID;
			}
		}
		ADSPACE_ID = schoolid;
		initnews();

	}

	/**
	 * Every call inits the ad manager and builds a brand-new AdView; changenews empties the
	 * container first.
	 */
	private void initnews() {
		// 设置为全局测试模式，正式发布必须去掉此行！
		AdManager.setLogMode(true);
		manager = AdManager.getInstance();
		manager.init(this, APP_KEY, APP_SECRET);// 将程序中的appKey和antuCode设置到广告管理类中
		manager.enablePhoneMode(this);
		manager.setLocationMode(this, true);
		initView();
	}

	/**
	 * Adds the new AdView to the adview_layout container and starts it with customData. The view
	 * appears only when MyAdListener.onReceiveAd calls show.
	 */
	private void initView() {
		layoutnews = (RelativeLayout) findViewById(R.id.adview_layout);
		adView = new AdView(this, ADSPACE_ID, false, new AdSize(-1, -1));
		RelativeLayout.LayoutParams paramsAdview = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutnews.addView(adView);

		adView.setCloseable(true);
		adView.setAdViewListener(new MyAdListener());
		String UID = "";
		String schoolid = "";
		schoolid = GDPreferencesUtils.getString(this, "schoolid", "");
		 UID = GDPreferencesUtils.getString(this, "UID", "");
		if (!"".equals(schoolid) && schoolid != null) {
			customData = "tabSource=8&schoolId=" + schoolid + "&broadAcc=";
			if (!"".equals(UID) && UID != null) {
				customData = "tabSource=8&schoolId=" + schoolid + "&broadAcc="
						+ UID;
			}

		}
		adView.start(customData);

	}

	/**
	 * Parameter string for the ad request. "broadAcc" is left empty until a UID is stored.
	 */
	String customData = "tabSource=8&schoolId=&broadAcc=";
	AdView adView;

	/**
	 * Accepts only a response whose "rescode" is "0", then turns each "content" entry into a
	 * title/url map. Missing fields become empty strings through optString. "moreurl" is stored
	 * and the ticker restarts with the new list. A missing or empty content array leaves the
	 * current ticker running.
	 */
	private void parseJSON4(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String rescode = json.optString("rescode");
			if (!rescode.equals("0")) {
				return;
			}
			JSONArray content = json.optJSONArray("content");
			if (content != null && content.length() > 0) {
				List<Map<String, Object>> anlist = new ArrayList<Map<String, Object>>();// 存放网络地址的list
				for (int i = 0; i < content.length(); i++) {
					String title = content.optJSONObject(i).optString("title");
					String url = content.optJSONObject(i).optString("url");
					Map<String, Object> uiMap = new HashMap<String, Object>();
					uiMap.put("title", title);
					uiMap.put("url", url);
					anlist.add(uiMap);
				}
				String resinfo = json.optString("resinfo");
				moreurl = json.optString("moreurl");
				autoScroll(anlist);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			Logger.write("GDSDKCDCLogs", "NetWorkFragment parseJSON4 Exception");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());
		}

	}

	/**
	 * Signs the request with the upper-case MD5 of school id, current millis and a fixed suffix,
	 * sending the same timestamp so the server can check it. The signature is also kept in the
	 * static authenticator field. A successful reply feeds parseJSON4; errors are ignored.
	 */
	private void queryannouncement(String schoolid) {
		long timestamp = System.currentTimeMillis();
		JSONObject json = new JSONObject();
		String s = "";
		try {
			s = Crypto.getMD5(
					(schoolid + timestamp + "YOUR_SALT").getBytes())
					.toUpperCase();
			authenticator = s;
			json.put("schoolid", schoolid);
			json.put("authenticator", s);
			json.put("timestamp", timestamp + "");
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.write("GDSDKCDCLogs", "NetWorkFragment queryannouncement Exception");
			Logger.write("GDSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs", e.toString());
		}
		HttpAsyncTask.post(
				GDConstant.queryannouncement,
				json.toString(), new HttpAsyncTask.CallBack() {

					@Override
					public void onSuccess(String json) {
						parseJSON4(json);
					}

					@Override
					public void onError(String msg) {

					}
				}, false);

	}

	AdManager manager;

	/**
	 * Only onReceiveAd acts, showing the ad view once an ad arrives; the other callbacks do
	 * nothing.
	 */
	class MyAdListener implements AdViewListener {

		@Override
		public void onClickAd(int arg0, String arg1) {

		}

		@Override
		public void onClickAd() {

		}

		@Override
		public void onCloseAd() {

		}

		@Override
		public void onDisplayAd(){

		}


		@Override
		public void onReceiveAd(String arg0) {
			adView.show();

		}

		@Override
		public void onReceiveFailed() {

		}

	}

	/**
	 * Shows the next announcement every 3 seconds after a first 3-second delay. With 3 items,
	 * count runs 0, 1, 2, 0 and so on. The ticker itself becomes clickable here.
	 */
	private void autoScroll(List<Map<String, Object>> anlist) {

		mTextSwitcher.setInAnimation(this, R.anim.xjhui_gd_slide_in_top);
		mTextSwitcher.setOutAnimation(this, R.anim.xjhui_gd_slide_out_bottom);
		mTextSwitcher.setOnClickListener(this);
		// Pending handler messages are dropped and the timer from an earlier call is cancelled
		// before the new one starts.
		mHandler_.removeCallbacksAndMessages(null);

		if (mScrollTimer != null) {
			mScrollTimer.cancel();
		}
		mScrollTimer = new Timer();
		Timer timer = mScrollTimer;
		final List<Map<String, Object>> data = anlist;
		// The list size is captured once, so each timer cycles only over the list it was started
		// with.
		final int i = data.size();
		final TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {

				// Wrap before reading so a shrunk-back index cannot outrun the list; count is
				// kept across calls of this method.
				if (count >= i) {
					count = 0;
				}
				final Message msg = mHandler_.obtainMessage();
				msg.arg1 = count;
				msg.obj = data.get(count);
				mHandler_.sendMessage(msg);
				count++;
				if (count >= i) {
					count = 0;
				}
			}
		};
		timer.schedule(timerTask, 3000, 3000);

	}

	/**
	 * Any exception from the marketing call is swallowed, so callbackRequest goes on to its
	 * remaining steps.
	 */
	private void sendPhoneMarketingData(Context context, String schoolId,
			String uId) {
		try{
			GDHttp.sendPhoneMarketingData(context, schoolId, uId);
			}catch(Exception e){

			}
	}

	/**
	 * Builds the two text views a TextSwitcher alternates between: single-line and ellipsized, so
	 * a long title is cut off instead of wrapping.
	 */
	private class BaseTextSwitcherFactory implements
			android.widget.ViewSwitcher.ViewFactory {
		@Override
		public View makeView() {
			TextView textShow = new TextView(GDMainUiActivity.this);
			textShow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textShow.setSingleLine(true);
			textShow.setEllipsize(TruncateAt.END);
			textShow.setTextSize(18);
			textShow.setTextColor(getResources().getColor(R.color.xjhui_gd_white));
			// FrameLayout params, matching the FrameLayout-based TextSwitcher that holds these
			// views.
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			params.leftMargin = 10;
			textShow.setLayoutParams(params);
			return textShow;
		}
	}

	@Override
	public void onClick(View v) {
		// Each id check is its own if; the ids differ, so a click runs one branch.
		if (v.getId() == R.id.sdk_back_iv) {
			finish();
		}
		if (v.getId() == R.id.sdk_tool_tv) {
			startActivity(new Intent(GDMainUiActivity.this,GDToolFragment.class));
		}
		if (v.getId() == R.id.sdk_me_tv) {
			startActivity(new Intent(GDMainUiActivity.this,GDMeFragment.class));
		}
		if (v.getId() == R.id.sdk_guide_tv) {
			Intent intent_1 = new Intent(this, GDHlepGuideActivity.class);
			startActivity(intent_1);
		}

		if (v.getId() == R.id.zhu_login_tv) {
			getSpdata();
		}

		if (v.getId() == R.id.zhu_networkcheck_ll) {
			startActivity(new Intent(GDMainUiActivity.this,
					GDFreeRegisterAccountActivity.class));
		}
		if (v.getId() == R.id.zhu_onlinemoney_ll) {
			startActivity(new Intent(GDMainUiActivity.this,
					GDOnlineMoneyActivity.class));
		}
		if (v.getId() == R.id.zhu_loginout_bt) {
			loginoutAction();
		}

		if (v.getId() == R.id.mTextSwitcher) {
			// no announcement is shown before the first scroll tick
			CharSequence description = v.getContentDescription();
			if (description != null) {
				String urlandtitle = description.toString();
				// A url that itself contains "*" splits at the wrong place; the limit of -1 keeps
				// an empty title as the second element.
				String url = urlandtitle.split("\\*")[0];
				String title = urlandtitle.split("\\*", -1)[1];
				Bundle bundle = new Bundle();
				bundle.putString("title", title + "");
				bundle.putString("url", url + "");
				bundle.putString("moreurl", moreurl + "");
				Intent intent = new Intent(this, GDAnnouncementActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * Static logout that needs only a context and touches no views. A failure code other than 14
	 * still clears "SID" and the saved start time, and code 0 changes nothing locally. out_task is
	 * cleared when the task ends or is cancelled.
	 */
	public static void DologinoutAction(final Context context) {
		out_task = new AsyncTask<Object, Object, Object>() {
			protected Object doInBackground(Object... arg0) {
				String token = GDPreferencesUtils.getString(
						context, GDConstant.TICKET, "");
				Logger.write("GDSDKCDCLogs",
						"GDMainUiActivity  DologinoutAction  掌大调用这里 ");
				int code = GDLoginOutUtils.DoLoginOut(1, token, context);
				if (code == 200 || code == 13) {
					code = GDLoginOutUtils.DoLoginOut(1, token, context);
				}
				return code;
			}

			@Override
			protected void onCancelled() {
				out_task = null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Object result) {
				int code = Integer.parseInt(result.toString());
				if (code == 0) {
				} else if (code == 14) {
					GDLoginOutUtils.logoutRemoveSPdata(context);
				} else {
					GDPreferencesUtils.putString(context, "SID", "0");
					GDPreferencesUtils.putLong(context, "preTimeMillis", 0);
				}
				out_task = null;
			}
		};
		if (Build.VERSION.SDK_INT >= 11) {
			out_task.executeOnExecutor(executorService);
		} else {
			out_task.execute();
		}
	}

	/**
	 * Logs out only when a termination is pending. An exception while starting the task is printed
	 * and not rethrown.
	 */
	public static void portalDestroy(Context c) {
		if (GDLoginOutUtils.isDoTerm(c)) {//直接断线
			try {
				DologinoutAction(c);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Logout with reason 1 whose only local effect is clearing the pending-termination flag, on
	 * code 0 or 14.
	 */
	private void tologinOutAction() {

		AsyncTask<Object, Object, Object> loginout_con = new AsyncTask<Object, Object, Object>() {
			protected Object doInBackground(Object... arg0) {
				String token = GDPreferencesUtils.getString(
						mContext, GDConstant.TICKET, "");
				Logger.write("GDSDKCDCLogs", "GDMainUiActivity  tologinOutAction ");
				int code = GDLoginOutUtils.DoLoginOut(1, token,
						GDMainUiActivity.this);
				if (code == 200 || code == 13) {
					code = GDLoginOutUtils.DoLoginOut(1, token,
							GDMainUiActivity.this);
				}
				return code;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				int code = Integer.parseInt(result.toString());
				Logger.write("GDSDKCDCLogs", "登录界面，点击登录按钮，调用下线接口，返回码是 ： " + code);
				if (code == 0 || code == 14) {
					GDLoginOutUtils.ClearisDoTerm(GDMainUiActivity.this);
				}
			}
		};
		if (Build.VERSION.SDK_INT >= 11) {
			loginout_con.executeOnExecutor(executorService);
		} else {
			loginout_con.execute();
		}

	}

}
