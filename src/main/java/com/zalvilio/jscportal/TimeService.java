/*
 * Keeps a portal login alive from a started Android service. onCreate takes a Wi-Fi lock and
 * starts two threads: a heartbeat loop and a five-minute check for USB or Bluetooth tethering. The
 * threads never touch the UI; they post codes to m_Handler on the main thread, where 404 starts a
 * background logout through LoginOutUtils. Every logout result ends in serSameStep, which
 * broadcasts Constant.Action_Termed and calls stopSelf, so onDestroy then releases the lock and
 * interrupts both threads.
 */
package com.zalvilio.jscportal;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.zalvilio.msgs.Shows;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.Logger;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.MainUiActivity;
import com.zalvilio.xjhui.loginUtils.KeepUtils;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.noactivity.AuthCore;
import com.example.portalgd_lib.R;
import com.usb.MainActivity;
import com.usb.USBtethering;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class TimeService extends Service {
	// Wifi锁
	WifiLock wifiLock;
	// Heartbeat rounds that failed in a row after their retries; any success sets it back to 0.
	private int holdcounts = 0;
	private Context m_Context = null;
	/**
	 * 处理注销结果
	 */
	private Handler m_Handler = new Handler() {
		// Runs on the main thread because the Handler was created during service construction
		// without a Looper. 303 shows the disconnect toast, 404 runs logout type 3, and 505 posts
		// the tethering notice and toast.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 303) {
				Toast.makeText(m_Context,
						"网络已断开，可能原因：网络状态异常或帐号已在别处登录，请稍后再试（20010009）", 0)
						.show();
			}
			if (msg.what == 404) {
				loginoutAction(3);
			}

			if (msg.what == 505) {
				setAppIcon(m_Context, "检测到USB或蓝牙网络共享冲突,请关闭对应的网络共享后重新登录.");
				Toast.makeText(m_Context, "检测到USB或蓝牙网络共享冲突,请关闭对应的网络共享后重新登录.",
						0).show();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 后台注销，完成后结束服务
	 */
	private void loginoutAction(int type) {
		// The result travels as a boxed Integer from doInBackground to onPostExecute, which runs
		// on the main thread.
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				String sidstr = PreferencesUtils.getString(m_Context,
						Constant.TICKET, "");
				Logger.write("HNSDKCDCLogs", "TimeService  loginoutAction");
				int result = LoginOutUtils.DoLoginOut(type, sidstr, m_Context);
				// 200 and 13 trigger a single repeat with the same ticket; whatever it returns is
				// used.
				if (result == 200 || result == 13) {// 再请求一次
					result = LoginOutUtils
							.DoLoginOut(type, sidstr, m_Context);
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				int resultcode = Integer.parseInt(result.toString());
				Logger.write("HNSDKCDCLogs",
						"TimeService loginoutAction resultcode : "
								+ resultcode);

				// Every branch stops the service. 14 additionally wipes stored login data via
				// logoutRemoveSPdata, and unexpected codes reset SID to "0" and preTimeMillis to 0
				// first.
				if (resultcode == 0) {
					serSameStep();
					return;
				} else if (resultcode == 14) {
					LoginOutUtils.logoutRemoveSPdata(m_Context);
					serSameStep();
					return;
				}
				PreferencesUtils.putString(m_Context, "SID", "0");
				PreferencesUtils.putLong(m_Context, "preTimeMillis", 0);
				serSameStep();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		};
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(MainUiActivity.executorService);
		} else {
			task.execute();
		}
	}

	// Nulls the field after release so the next takeWifiLock builds a fresh lock; a second call
	// does nothing.
	private void releaseWifiLock() {
		Logger.write("HNSDKCDCLogs", "releaseWifiLock");
		if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        } 
	}

	/**
	 * 设置显示应用图标
	 * 
	 * @param context
	 * @param text
	 */
	private void setAppIcon(Context context, String text) {

		String title = getString(R.string.app_name);
		Shows.showNotice(context, MainActivity.class, R.drawable.ic_launcher,
				title, text, Constant.NoticeID_Icon);
	}

	/**
	 * 开始任务
	 */
	private Thread thead = null;

	private void startWork() {
		Logger.write("HNSDKCDCLogs", "TimeService startWork");
		thead = new Thread() {
			private boolean cancel;

			// Setting cancel before super.interrupt lets the loop end after the woken sleep throws
			// and the catch logs it.
			@Override
			public void interrupt() {
				cancel = true;
				super.interrupt();
			}

			@Override
			public void run() {
				while (!cancel) {
					try {
						// The value is read on every pass, so a changed interval applies from the
						// next heartbeat. "60" waits 60000 ms, and an empty value sends at once.
						String interval = PreferencesUtils.getString(m_Context,
								Constant.INTERVAL, ""); // 心跳间隔
						if (!"".equals(interval) && interval != null) {
							int max = Integer.parseInt(interval);
							Logger.write("HNSDKCDCLogs", "interval : " + max);
							Thread.sleep(max * 1000);
						}
						int result = KeepUtils.DoKeep(m_Context);
						if (result == 200 || result == 13) {// 再请求一次
							result = KeepUtils.DoKeep(m_Context);
						}
						Logger.write("HNSDKCDCLogs", "TimeService result : "
								+ result);
						// 123 becomes a kick only when AuthCore.isOnLine reports offline.
						if (result == 123
								&& !AuthCore.isOnLine("TService", m_Context)) {
							result = 302;
						}
						// A kick posts the toast and then the logout, skipping the retries and the
						// holdcounts update.
						if (result == 302) {
							Logger.write("HNSDKCDCLogs", "302心跳被踢，不能上网");
							m_Handler.sendEmptyMessage(303);// 网络已断开，可能原因：网络状态异常或帐号已在别处登陆，请稍后再试（20010009）
							m_Handler.sendEmptyMessage(404);
							continue;
						}

						// At most three extra attempts 3 s apart; the loop exits early on the
						// first 0.
						if (result != 0) {
							for (int i = 0; i < 3; i++) {
								Thread.sleep(3000);
								result = KeepUtils.DoKeep(m_Context); // 固定重试3次，间隔3s

								if (result == 0) {
									break;
								}
							}
						}

						if (result == 0) {
							holdcounts = 0;
							Logger.write("HNSDKCDCLogs", "TimeService 请求心跳成功");
							continue;
						}

						// With the default "2", two fully failed rounds in a row post 404 once.
						// Later failures push holdcounts past 2 and post nothing more, because the
						// test is equality.
						String retrystr = PreferencesUtils.getString(m_Context,
								Constant.KEEP_RETRY, ""); // 获得心跳请求失败后注销尝试
						Logger.write("HNSDKCDCLogs",
								"TimeService retrystr111 : " + retrystr);
						if ("".equals(retrystr)) {
							retrystr = "2";
						}
						holdcounts++;
						Logger.write("HNSDKCDCLogs", "TimeService holdcounts : "
								+ holdcounts);
						if (holdcounts == Integer.parseInt(retrystr)) { // 达到重试次数后发注销
							Logger.write("HNSDKCDCLogs", "全部都失败\t");
							m_Handler.sendEmptyMessage(404);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Logger.write("HNSDKCDCLogs", "TimeService  Exception");
						Logger.write("HNSDKCDCLogs",
								Logger.getStackElement(e));
						Logger.write("HNSDKCDCLogs", e.toString());
					}
				}
			}
		};
		thead.start();
	}
	
	 private Thread usbthead = null;
	//usb checkService
	 private void UsbWork() {
		 // Sleeps 5 minutes before each check, and onDestroy's interrupt breaks that sleep.
		 usbthead = new Thread() {
			private boolean usbcancel;

			public void interrupt() {
				usbcancel = true;
				super.interrupt();
			}

			public void run() {
				while (!usbcancel) {
					try {
						Logger.write("HNSDKCDCLogs", "TimeService UsbWork 检测usb 和 蓝牙");
						Thread.sleep(5 * 60 * 1000);  //5分钟
												 
						checkUsbInService();
						
					} catch (Exception e) {
						e.printStackTrace();
						Logger.write("HNSDKCDCLogs", "TimeService UsbWork Exception");
						Logger.write("HNSDKCDCLogs",Logger.getStackElement(e));
						Logger.write("HNSDKCDCLogs",e.toString());
					}
				}
			}
		};
		usbthead.start();
	}

	// The lock is not reference counted, so repeated acquires are all undone by the single release
	// in releaseWifiLock.
	private void takeWifiLock() {
		Logger.write("HNSDKCDCLogs", "takeWifiLock");

		if (wifiLock == null) {
			wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
					.createWifiLock("SwiFTP");
			wifiLock.setReferenceCounted(false);
		}
		wifiLock.acquire();
	}

	/***
	 * usb or 蓝牙检测
	 */
	protected void checkUsbInService() {
		try {
			// Tethering found posts 505 and then 404, handled in that order, so the notice appears
			// before the logout.
			boolean usbTethered = USBtethering.isUSBConnected(m_Context);
			if (usbTethered) {
				// 有usb或有蓝牙
				m_Handler.sendEmptyMessage(505); // 不要做任何操作，在m_Handler中处理
				m_Handler.sendEmptyMessage(404);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.write("HNSDKCDCLogs", "checkUsbInService  Exception");
			Logger.write("HNSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("HNSDKCDCLogs", e.toString());
		}
	}

	// No binder is returned; the service is only started.
	@Override
	public IBinder onBind(Intent intent) {
		Logger.write("HNSDKCDCLogs", "TimeService onBind ");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.write("HNSDKCDCLogs", "TimeService onCreate ");
		m_Context = this;
		// The lock is taken before the threads start, so the first heartbeat already runs under
		// it.
		takeWifiLock();
		startWork();
		UsbWork();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.write("HNSDKCDCLogs", "TimeService onDestroy");
		// The context is kept so a worker or task still running can use it; queued messages
		// are dropped.
		m_Handler.removeCallbacksAndMessages(null);
		// Releases the lock, then stops each worker. A second interrupt is sent only if the thread
		// is still alive and its interrupt flag was cleared, as after a caught
		// InterruptedException.
		releaseWifiLock();
		if (thead != null) {
			thead.interrupt();
			if (thead.isAlive() && !thead.isInterrupted()) {
				thead.interrupt();
			}
			thead = null;
		}

		if (usbthead != null) {
			usbthead.interrupt();
			if (usbthead.isAlive() && !usbthead.isInterrupted()) {
				usbthead.interrupt();
			}
			usbthead = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.write("HNSDKCDCLogs", "TimeService onStart ");
	}

	// The superclass call runs onStart and returns a sticky start mode, letting the system restart
	// the service.
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	// Final step of every logout result: receivers of Action_Termed are notified before the
	// service stops itself.
	protected void serSameStep() {
		// 发送注销广播
		Intent re = new Intent(Constant.Action_Termed);
		sendBroadcast(re);
		// 结束自身
		this.stopSelf();
	}

}
