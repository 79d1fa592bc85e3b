/*
 * Keeps a portal login alive from a started Android service. onCreate may take Wi-Fi and wake
 * locks, then starts two threads: a heartbeat loop and a check for USB or Bluetooth tethering.
 * Both threads post message codes to m_Handler, which runs on the main thread and shows toasts or
 * a notice, and for 404 starts loginoutAction. Every logout outcome ends in serSameStep, which
 * broadcasts GDConstant.Action_Termed and stops the service. onDestroy then releases the locks and
 * interrupts both threads; holdcounts counts the heartbeat loop's consecutive failed rounds.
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
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.widget.Toast;

import com.zalvilio.msgs.Shows;
import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.Logger;
import com.zalvilio.xjhui.GDMainUiActivity;
import com.zalvilio.xjhui.loginUtils.GDKeepUtils;
import com.zalvilio.xjhui.loginUtils.GDLoginOutUtils;
import com.zalvilio.xjhui.noactivity.GDAuthCore;
import com.example.portalgd_gd_lib.R;
import com.usb.MainActivity;
import com.usb.USBtethering;

@SuppressLint({"HandlerLeak", "NewApi"})
public class GDTimeService extends Service {
	
	// Consecutive heartbeat rounds that still failed after all retries; reset to 0 on any success
	// and compared against the KEEP_RETRY preference.
	private int holdcounts = 0;
	// Set to the service itself in onCreate and null before that, so the handler, threads and
	// tasks depend on onCreate having run.
	private Context m_Context = null;
	
	/**
	 * 处理注销结果
	 */
	private Handler m_Handler = new Handler() {
		// The Handler was built without a Looper while the service was constructed, so this runs
		// on the main thread and the worker threads only post codes here. 303 shows the disconnect
		// toast, 404 starts logout type 3, and 505 posts the tethering notice and toast.
		public void handleMessage(Message msg) {
			if (msg.what == 303) {
				Toast.makeText(m_Context,
						"网络已断开，可能原因：网络状态异常或帐号已在别处登录，请稍后再试（20010009）",
						0).show();
			}
			if(msg.what ==404) {
				loginoutAction(3);
			}
			if(msg.what ==505) {
				setAppIcon(m_Context, "检测到USB或蓝牙网络共享冲突,请关闭对应的网络共享后重新登录.");
				Toast.makeText(m_Context,
						"检测到USB或蓝牙网络共享冲突,请关闭对应的网络共享后重新登录.", 0).show();
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 后台注销，完成后结束服务
	 */
	private void loginoutAction(int type){
		// The network logout runs off the main thread; the int result is boxed as an Object and
		// parsed back in onPostExecute.
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				String sidstr = GDPreferencesUtils.getString(m_Context, GDConstant.TICKET, "");
				Logger.write("GDSDKCDCLogs",
						"TimeService  loginoutAction");
				int result = GDLoginOutUtils.DoLoginOut(type, sidstr, m_Context);
				// Codes 200 and 13 get exactly one more attempt with the same ticket, and the
				// second result is final whatever it is.
				if (result == 200 || result == 13) {//再请求一次
					result = GDLoginOutUtils.DoLoginOut(type, sidstr, m_Context);
				}
				return result;
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				int resultcode = Integer.parseInt(result.toString());
				Logger.write("GDSDKCDCLogs",
						"TimeService loginoutAction resultcode : "+ resultcode );
				
				// All three branches end in serSameStep. 0 just stops, 14 first clears stored
				// login data via logoutRemoveSPdata, and any other code resets SID to "0" and
				// preTimeMillis to 0.
				if(resultcode ==0){
					serSameStep();
					return;
				}else if(resultcode ==14){
					GDLoginOutUtils.logoutRemoveSPdata(m_Context);
					serSameStep();
					return;
				}
				GDPreferencesUtils.putString(m_Context, "SID", "0");
				GDPreferencesUtils.putLong(m_Context, "preTimeMillis", 0);
				serSameStep();
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		};
		// On API 11 and up the shared executor is used, so this logout does not wait behind other
		// AsyncTasks on the serial executor.
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(GDMainUiActivity.executorService);
		} else {
			task.execute();
		}
	}
	
	
	// Acts only when iskeepwifi is true, matching takeWifiLock. isHeld is checked first so the
	// reference-counted Wi-Fi lock is never released below zero.
	private void releaseWifiLock() {
		
		Logger.write("GDSDKCDCLogs",
				"TimeService releaseWifiLock");
		if(GDPreferencesUtils.getBoolean(m_Context, "iskeepwifi", false)) {
				
			if (getWifiLock(getApplicationContext()).isHeld()) {
				getWifiLock(getApplicationContext()).release();
			}
			if(mStartingService != null) {
				mStartingService.release();
			}
		}
		
    }
	
	private static final String CLASS_TAG = "notifiertest";
	// Static, so every instance of this service in the process shares one Wi-Fi lock and one wake
	// lock.
	private static WifiLock wifilock;
	private static WakeLock mStartingService;

    // Creates the lock lazily under the class monitor so concurrent callers get the same instance;
    // it is reference counted, so each acquire needs its own release.
    protected  static WifiLock getWifiLock(Context context) {
        synchronized (GDTimeService.class) {
            if (wifilock == null) {
            	wifilock = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
            			.createWifiLock(CLASS_TAG);
                wifilock.setReferenceCounted(true);
               
            }
        }
        return wifilock;
    }
	/**
	 * 设置显示应用图标
	 * 
	 * @param context
	 * @param text
	 */
	private void setAppIcon(Context context, String text) {

		String title = getString(R.string.app_name);

		Shows.showNotice(context, MainActivity.class,
				R.drawable.ic_launcher, title, text,
				GDConstant.NoticeID_Icon);
	}
	/**
	 * 开始任务
	 */
	private Thread thead = null;
	private void startWork() {
		Logger.write("GDSDKCDCLogs", "TimeService startWork");
		thead = new Thread() {
			private boolean cancel;

			// Overridden so that interrupt both sets the loop flag and wakes any sleep; the
			// InterruptedException is caught below, and the while test then sees cancel and ends
			// the thread.
			public void interrupt() {
				cancel = true;
				super.interrupt();
			}

			public void run() {
				while (!cancel) {
					try {
						// The interval is in seconds, so "30" sleeps 30000 ms before each
						// heartbeat. When it is unset the heartbeat is sent without waiting, and a
						// non-numeric value throws and is logged by the catch.
						String interval = GDPreferencesUtils.getString(m_Context, GDConstant.INTERVAL, ""); //心跳间隔
						if(!"".equals(interval)&& interval !=null){
							int max = Integer.parseInt(interval);
							Logger.write("GDSDKCDCLogs", "interval : "+ max);
							Thread.sleep(max * 1000);
						}
						int result = GDKeepUtils.DoKeep(m_Context);
						if (result == 200 || result == 13) {//再请求一次
							result = GDKeepUtils.DoKeep(m_Context);
						}
						Logger.write("GDSDKCDCLogs", "TimeService result : "+ result);
						// Code 123 counts as a kick only when GDAuthCore.isOnLine reports the
						// device offline; otherwise it goes through the normal retry path.
						if(result ==123 && !GDAuthCore.isOnLine("TService", m_Context)){
							result =302;
						}
						// A kick posts the toast and then the logout. continue skips the retries
						// and holdcounts, and the loop keeps running until the logout stops the
						// service.
						if (result == 302) {
							Logger.write("GDSDKCDCLogs", "302心跳被踢，不能上网");
							m_Handler.sendEmptyMessage(303);//网络已断开，可能原因：网络状态异常或帐号已在别处登陆，请稍后再试（20010009）
							m_Handler.sendEmptyMessage(404);
							continue;
						} 
							
						// Up to three more tries, 3 s apart, stopping at the first 0; a kick code
						// seen here counts only as a plain failure.
						if (result != 0) {
							for (int i = 0; i < 3; i++) {
								Thread.sleep(3000);
								result = GDKeepUtils.DoKeep(m_Context); //固定重试3次，间隔3s
								
								if (result == 0) {
									break;
								}
							}
						}

						if (result == 0) {
							holdcounts = 0;
							Logger.write("GDSDKCDCLogs", "TimeService 请求心跳成功");
							continue;
						} 
						
						// KEEP_RETRY defaults to 2. With that value, the first fully failed round
						// makes holdcounts 1, and the second makes it 2 and posts the logout. The
						// test is equality, so only the round that reaches the count posts 404.
						String retrystr = GDPreferencesUtils.getString(m_Context, GDConstant.KEEP_RETRY, ""); //获得心跳请求失败后注销尝试
						Logger.write("GDSDKCDCLogs", "TimeService retrystr111 : "+ retrystr);
						if("".equals(retrystr)){
							retrystr = "2";
						}
						holdcounts++;
						Logger.write("GDSDKCDCLogs", "TimeService holdcounts : "+ holdcounts);
						if(holdcounts==Integer.parseInt(retrystr)){ //达到重试次数后发注销
							Logger.write("GDSDKCDCLogs", "全部都失败\t");
							m_Handler.sendEmptyMessage(404);
						}					
					} catch (Exception e) {
						e.printStackTrace();
						Logger.write("GDSDKCDCLogs", "TimeService  Exception");
						Logger.write("GDSDKCDCLogs",Logger.getStackElement(e));
						Logger.write("GDSDKCDCLogs",e.toString());
					}
				}
			}
		};
		thead.start();
	}
	
	 private Thread usbthead = null;
	//usb checkService
	 private void UsbWork() {
		 // Each pass sleeps first, so the first tethering check happens 5 minutes after onCreate;
		 // the interrupt from onDestroy lands in this sleep.
		 usbthead = new Thread() {
			private boolean usbcancel;

			public void interrupt() {
				usbcancel = true;
				super.interrupt();
			}

			public void run() {
				while (!usbcancel) {
					try {
						Logger.write("GDSDKCDCLogs", "TimeService UsbWork 检测usb 和 蓝牙 ");
						Thread.sleep(5 * 60 * 1000);  //5分钟
												 
						checkUsbInService();
						
					} catch (Exception e) {
						e.printStackTrace();
						Logger.write("GDSDKCDCLogs", "TimeService UsbWork Exception");
						Logger.write("GDSDKCDCLogs",Logger.getStackElement(e));
						Logger.write("GDSDKCDCLogs",e.toString());
					}
				}
			}
		};
		usbthead.start();
	}

	// Returns null, so clients can start this service but cannot bind to it.
	@Override
	public IBinder onBind(Intent intent) {
		Logger.write("GDSDKCDCLogs", "TimeService onBind ");
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		m_Context = this;
		Logger.write("GDSDKCDCLogs", "TimeService onCreate ");
		// The locks are taken before either thread starts, so when iskeepwifi is set the first
		// heartbeat already runs under them.
		takeWifiLock();
		startWork();
		UsbWork();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWifiLock();
		// The context is kept so a worker or task still running can use it; queued messages
		// are dropped.
		m_Handler.removeCallbacksAndMessages(null);
		Logger.write("GDSDKCDCLogs", "TimeService onDestroy");
		// interrupt sets cancel and wakes a sleep. The second call happens only when the thread is
		// alive with its interrupt flag already cleared, such as after its sleep threw. The
		// threads are not joined; only the references are dropped.
		if(thead != null) {
			thead.interrupt();
			if(thead.isAlive() && !thead.isInterrupted()) {
				thead.interrupt();
			}
			thead = null;
		}
		
		if(usbthead != null) {
			usbthead.interrupt();
			if(usbthead.isAlive() && !usbthead.isInterrupted()) {
				usbthead.interrupt();
			}
			usbthead = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.write("GDSDKCDCLogs", "TimeService onStart ");
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// super.onStartCommand calls onStart and returns a sticky start mode, so the system may
		// restart the service after killing it.
		return super.onStartCommand(intent, START_STICKY, startId);
	 }
	//takewifiLock
	private void takeWifiLock() {
		// Does nothing unless iskeepwifi is true. The wake lock is created once and is not
		// reference counted, so one release undoes any number of acquires. The Wi-Fi lock is
		// acquired only when not held, which keeps its count at one.
		if(GDPreferencesUtils.getBoolean(m_Context, "iskeepwifi", false)) {
		
			Logger.write("GDSDKCDCLogs", "TimeService takeWifiLock");

	        if(mStartingService ==null) {
		        mStartingService = ((PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE))
		                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, CLASS_TAG);
		        mStartingService.setReferenceCounted(false);
	        }

			mStartingService.acquire();
			if(!getWifiLock(getApplicationContext()).isHeld()) {
				getWifiLock(getApplicationContext()).acquire();
			}
		}
	
    }
	/***
	 * usb or 蓝牙检测
	 */
	protected  void checkUsbInService(){
		try {
			// A tethering hit posts 505 and then 404. The handler processes them in that order, so
			// the notice and toast appear before the logout starts.
			boolean usbTethered =USBtethering.isUSBConnected(m_Context);
			Log.i("haha", "usbTethered : "+usbTethered);
			if(usbTethered){
				//有usb或有蓝牙
				m_Handler.sendEmptyMessage(505);  //不要做任何操作，在m_Handler中处理
				m_Handler.sendEmptyMessage(404);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.write("GDSDKCDCLogs", "checkUsbInService  Exception");
			Logger.write("GDSDKCDCLogs",Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs",e.toString());
		}
	}
	
	// The shared last step of every logout outcome: listeners get the Action_Termed broadcast,
	// then stopSelf leads to onDestroy.
	protected void serSameStep() {
		//发送注销广播
		Intent re = new Intent(GDConstant.Action_Termed);
		sendBroadcast(re);
		//结束自身
		this.stopSelf();
	}
}
