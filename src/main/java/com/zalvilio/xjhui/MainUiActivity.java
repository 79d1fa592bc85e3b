/*
 * Drives a portal login screen with three panels: a login form, a connected panel with an
 * elapsed-time counter, and a no-wifi panel. Network calls for ticket, login, keep-alive and
 * logout run in AsyncTasks on one shared thread pool, and their results come back through
 * onPostExecute or the Handler on the main thread. Session state lives in shared preferences:
 * "SID" set to "1" marks a logged-in account, "preTimeMillis" holds the login start time, and
 * UID/PID and the saved ssid sit beside them. Each refresh goes through mainactivityTellHere,
 * which reloads the form, restores the start time and picks the panel; onResume, both broadcast
 * receivers and the logout paths all call it. The static helpers read mContext, so onCreate must
 * have run before they are used.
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
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilio.http.Http;
import com.zalvilio.jscportal.TimeService;
import com.zalvilio.msgs.Shows;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.Logger;
import com.zalvilio.utils.MyTools;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.loginUtils.DefaultUtils;
import com.zalvilio.xjhui.loginUtils.KeepUtils;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.loginUtils.LoginParams;
import com.zalvilio.xjhui.loginUtils.LoginUtils;
import com.zalvilio.xjhui.loginUtils.WifiDefaultUtils;
import com.zalvilio.xjhui.noactivity.AuthCode;
import com.zalvilio.xjhui.noactivity.AuthCore;
import com.example.portalgd_lib.R;

import java.sql.Timestamp;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class MainUiActivity extends Activity implements OnClickListener{
	/**
	 * Set in onCreate and read by the static helpers bindService, unBindService and comparessid,
	 * which have no Context parameter of their own.
	 */
	public static Context mContext = null;
	
	/**
	 * Assigned in initdata, which onCreate calls before any listener can fire; the password-eye
	 * listener and tologin both write through it.
	 */
	SharedPreferences m_SP;
	final String TAG = "MainUiActivity";
	
	private EditText network_login_user_et;
	private EditText network_login_pwd_et;
	private CheckBox network_login_eye_iv;
	
	private Button zhu_login_tv;
	private RelativeLayout nowifi_rl;
	/**
	 * These three views are static, so every onCreate overwrites them with the newest instance's
	 * views; updateTimes checks zhu_times_tv for null before using it.
	 */
	private static LinearLayout zhu_visible_ll;
	private static LinearLayout zhu_login_visible_ll;
	private static TextView zhu_times_tv;
	private TextView am_tv;
	private ImageView about_app_back_iv;
	
	//定时器相关
	private Timer m_CounterTimer = null;
	private TimerTask m_CounterTask = null;
	private long preTimeMillis = 0;
	private Timestamp preTimestamp = null;
	private Button zhu_loginout_bt;
	
	//handler
	private Handler m_Handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == Constant.Handler_ShowMessage){
				alert(msg.obj.toString());
			}
			if(msg.what == Constant.Handler_UpdateTimes){
				updateTimes();
			}
			
			if(msg.what == Constant.Handler_NetworkChanged){
				// Account is set only after a successful tologin, so before that the log upload
				// gets an empty string.
				AuthCore.uploadLog(MainUiActivity.this, Account);
			}
			
			super.handleMessage(msg);
		}
	};
	private ProgressDialog progressDialog;
	//广播接收器
	private StateReceiver m_Receiver = null;
	private ServiceReceiver s_Receiver = null;
	
	//任务
	private boolean challengeSuccess = false;
			
	/**
	 * Every AsyncTask here runs on this shared pool of 10 threads when SDK_INT is 11 or more, so
	 * several tasks can run at once instead of one after another.
	 */
	public static final ExecutorService executorService = Executors.newFixedThreadPool(10);
	
	
	String Account = "";
	/**
	 * m_Task and out_Task stay non-null while a login or a button logout is running; loginAction
	 * and onClick check them to ignore repeated taps.
	 */
	private AsyncTask<Object,Object , Object> m_Task = null;
	private AsyncTask<Object,Object , Object> check_Task = null;
	private AsyncTask<Object,Object , Object> out_Task = null;
	/**
	 * Static so the static DologinoutAction can keep its task; set back to null when that task
	 * finishes or is cancelled.
	 */
	static AsyncTask task;

	/**
	 * Runs the keep-alive check in the background. A result of 0 restarts TimeService and
	 * refreshes the panels; any other code logs out with reason 5, unless no ssid has been saved.
	 */
	private  void doConnectOrLoginOut(){
		AsyncTask  doConnetOrloginout_Task= new AsyncTask<Object,Object , Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				return doConnectOrLoginOut111();
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// The result is the boxed int from doConnectOrLoginOut111, read back through
				// toString.
				int resultcode = Integer.parseInt(result.toString());
				if(resultcode == 0){
					//先停止再开启service
					unBindService();
					bindService();
					
					if(m_CounterTimer != null){
						m_CounterTimer.cancel();
						m_CounterTimer = null;
					}
					
					// Clearing preTimestamp makes gettime, called inside mainactivityTellHere
					// below, reload the start time from "preTimeMillis" instead of keeping the old
					// one.
					preTimestamp = null;
					
					
					mainactivityTellHere();
					
				}else{//下线啦
					// With no saved ssid the logout is skipped and only a log line is written.
					if("".equals(PreferencesUtils.getString(MainUiActivity.this,Constant.WIFISSID, ""))){
						
						Logger.write("HNSDKCDCLogs", "987哒");
						
						return;
					}
					// Reason 5 makes mainSameStep refresh the panels and then stop TimeService.
					loginoutAction(5);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
				};
        if(Build.VERSION.SDK_INT>= 11){
        	doConnetOrloginout_Task.executeOnExecutor(executorService);
		}else{
			doConnetOrloginout_Task.execute();
		}
        
	
	}

	
	// 判断当前保存的ssid 和 当前连接 的ssid是否相等
 	public static boolean comparessid(){
 		
 		// A null WifiInfo leaves both strings empty, so the method returns false; the saved value
 		// must match getSSID exactly, because String.equals is case-sensitive and compares every
 		// character, including any quotes.
 		WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
 		WifiInfo wifiinfo = wm.getConnectionInfo();
 		
 		String currentssid = "";
 		String ssid_sp = "";
 		if(wifiinfo != null){
 			currentssid = wifiinfo.getSSID();
 			ssid_sp = PreferencesUtils.getString(mContext, Constant.WIFISSID, "");
 		}
			
 			
		
			if("".equals(ssid_sp)||"".equals(currentssid)){  // 当前保存的ssid为空  和 当前连接 的ssid为空 都为不相等
				return false;
			}
			
			if(currentssid.equals(ssid_sp)){
				return  true;
			}else{
				return false;
			}
    }
	
	/**
	 * Returns 0 only when both ssids are present and equal, isloginSuccess is true, and DoKeep
	 * finally yields 0; every other path returns 404. For example, a first DoKeep of 13 and a
	 * second of 0 return 0, while a first of 13 and a second of 200 return 404.
	 */
	private int doConnectOrLoginOut111() {
		
 		int resultcode = 404;
 		
 		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
 		WifiInfo wifiinfo = wm.getConnectionInfo();
 		
 		String currentssid = "";
 		String ssid_sp = "";
 		if(wifiinfo != null){
 			currentssid = wifiinfo.getSSID();
 			ssid_sp = PreferencesUtils.getString(MainUiActivity.this, Constant.WIFISSID, "");
 		}
 		Logger.xjhui_write("hehe", "t7");
		if(!"".equals(ssid_sp) && !"".equals(currentssid)){  // 当前保存的ssid和当前连接的ssid都不为空
			Logger.xjhui_write("hehe", "t8");
			if(currentssid.equals(ssid_sp)){
				if(LoginUtils.isloginSuccess(MainUiActivity.this)){  // 判断 当前的是否已经登录上
					int DoKeepCode  = KeepUtils.DoKeep(MainUiActivity.this); // 返回200或者13重试一次
					if(DoKeepCode == 200 || DoKeepCode == 13){
						
						DoKeepCode = KeepUtils.DoKeep(MainUiActivity.this);
						
					}
					// Any non-zero keep code, including a second 200 or 13, falls through to the
					// 404 below.
					if(DoKeepCode == 0){
						return DoKeepCode;
					}
					
				}
			}
		}
		Logger.xjhui_write("hehe", "t9");
		return resultcode;
	}
	
	/**
	 * Logs out with reason 1 and the stored ticket, using any Context, so it works without an
	 * activity instance; portalDestroy calls it. There is no UI step: only preferences change, and
	 * only for non-zero codes.
	 */
	public  static void DologinoutAction( final Context context){
		task = new AsyncTask<Object,Object , Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				String ticket = PreferencesUtils.getString(context, Constant.TICKET, "");
				
				Logger.write("HNSDKCDCLogs", "MainUiactivity  DologinoutAction  被掌大调用的  " );
				int resultcode = LoginOutUtils.DoLoginOut(1, ticket,context);
				// Same rule as the other logout paths: a 200 or 13 triggers exactly one more
				// DoLoginOut with the same ticket, and that second code is the final one.
				if(resultcode == 200 || resultcode == 13){
					resultcode = LoginOutUtils.DoLoginOut(1, ticket, context);
				}
				
				return resultcode;
			}
			
			@Override  
		    protected void onCancelled() {
		      task = null;
		    }

			@Override
			protected void onPostExecute(Object result) {
				int resultcode = Integer.parseInt(result.toString());
				
				// A result of 0 writes nothing here; code 14 clears the logout data, and any other
				// code marks the account logged out and resets the start time.
				if(resultcode != 0 ){
					if(resultcode == 14){
						LoginOutUtils.logoutRemoveSPdata(context);
					}else{
						PreferencesUtils.putString(context, "SID", "0");
						PreferencesUtils.putLong(context, "preTimeMillis", 0);
					}
				}
				task = null;
				
			}

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}
			
		};
        if(Build.VERSION.SDK_INT>= 11){
        	task.executeOnExecutor(executorService);
		}else{
			task.execute();
		}

	
	} 
	
	/**
	 * Reached through Handler_ShowMessage, so background code shows a dialog by calling sendMsg
	 * rather than this method.
	 */
	private void alert(String string) {
		Shows.alert(this, "校园光宽", string);		
	}

	/**
	 * Starts TimeService with startService, using an explicit class, action and this package;
	 * unBindService sends the same Intent to stopService.
	 */
	public static void bindService() {
		Intent serviceIntent  = new Intent();
		serviceIntent.setClass(mContext, TimeService.class);
		serviceIntent.setAction("com.zalvilio.jscportal.TimeService");
		serviceIntent.setPackage(mContext.getPackageName());
		mContext.startService(serviceIntent);
	}

	 /**
	  * Runs on the main thread from tologin's onPostExecute. Code 0 shows a toast, sends marketing
	  * data, posts Handler_NetworkChanged to upload the log, starts TimeService if SID is "1" and
	  * refreshes the panels. Codes 222 and 202 show their descriptions. tologin itself posts the
	  * messages for other failures.
	  */
	 private void callbackRequest(Object result){
		 Logger.write("HNSDKCDCLogs", "login callbackRequest : "+result);
			hideLoading();	
			// The result is the Integer returned by tologin's doInBackground.
			int errorcode = Integer.parseInt(result.toString());
			if(errorcode == AuthCode.NoError){//0
				Toast.makeText(MainUiActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				String schoolid = PreferencesUtils.getString(this, "schoolid", "");
				String uid = PreferencesUtils.getString(this, "UID", "");
				sendPhoneMarketingData(this, schoolid+"", uid+"");
				sendStatus(Constant.Handler_NetworkChanged);
				
				if(PreferencesUtils.getString(this, "SID", "0").equals("1")){
					bindService();
				}
				
				initdata();
				gettime();
				updateStatus();
			}else if(errorcode == 222){ //您已登录
				sendMsg(AuthCode.getErrorDesc(222));  
			}else if (errorcode == 202){
				sendMsg(AuthCode.getErrorDesc(202));
			}
			// Clearing m_Task lets loginAction start a new login on the next tap.
			m_Task = null;
	}

	// 仅在wifi已连接时检查在线状态
	private void checkOnLine(){
	
		if(!isWIFIConnect(this)){ // 没有连接wifi的情况下
			return;
		}
		
		// A set term flag leads to the keep-alive and logout path; otherwise only the portal URL
		// lookup runs.
		if(LoginOutUtils.isDoTerm(MainUiActivity.this)){
			doConnectOrLoginOut(); // 启动保持在线
			
		}else{
			DefaultConfig();
		}
	}

	//默认的参数配置
	private void DefaultConfig(){
		
		// Runs only for its side effects: onPostExecute ignores the result.
		AsyncTask	DefaultConfig = new AsyncTask<Object,Object , Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				
				return DefaultConfig111();
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				
				super.onPreExecute();
			}
				};
        if(Build.VERSION.SDK_INT>= 11){
			DefaultConfig.executeOnExecutor(executorService);
		}else{
			DefaultConfig.execute();
		}
	}
	
	
	/**
	 * Always returns 404; getUseFulurl is called only when isOnLine reports offline.
	 */
	private int DefaultConfig111(){
		int result = 404;
		boolean old = AuthCore.isOnLine("MUAdefault",this);
		if(!old){ // 不在线
			LoginParams.getUseFulurl(MainUiActivity.this);
		}
		return result;
	}
	
	
	/**
	 * Called from tologin's background thread, which is why it posts through the Handler instead
	 * of showing a dialog directly.
	 */
	private void faildefault(){
		sendMsg(AuthCode.getErrorDesc(202));
	}

	/**
	 * Any network type other than 4 shows the no-wifi panel and resets the counter; type 4 hands
	 * off to domanyThing. Exceptions are only logged, so a failed check leaves the panels as they
	 * were.
	 */
	private void doinOncreat(){
		int nowNetworkType = 0;
		try{
			nowNetworkType = MyTools.getNetWorkType(MainUiActivity.this);
			
			// nowNetworkType ： 4   -------  is wifi
			if(nowNetworkType != 4){
				
				nowifi_rl.setVisibility(RelativeLayout.VISIBLE);
				zhu_login_visible_ll.setVisibility(LinearLayout.GONE);
				zhu_visible_ll.setVisibility(LinearLayout.GONE);
				am_tv.setText("请登录");
				
				if(m_CounterTimer != null){
					m_CounterTimer.cancel();
					m_CounterTimer = null;
				}
				// Resetting both fields makes the next gettime reload the start time from
				// preferences.
				preTimeMillis = 0;
				preTimestamp = null;
			    
			}else{
				domanyThing();
			}
		}catch (Exception e) {
			Logger.write("HNSDKCDCLogs", "NetWorkFragment doinOncreat Exception");
			Logger.write("HNSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("HNSDKCDCLogs", e.toString());
		}
	
		
	}

	/**
	 * SID "1" with a matching ssid shows the connected panel and starts the one-second counter.
	 * SID "1" with a different ssid, or any other SID, shows the login form and resets the
	 * counter.
	 */
	protected void domanyThing() {
		String useIsLogin = PreferencesUtils.getString(this, "SID", "0");
		
		if(useIsLogin.equals("1")){		// 账密登陆成功
			if(!comparessid()){  // 当前保存的ssid 和 当前连接 的ssid不相等
				if(m_CounterTimer != null){
					m_CounterTimer.cancel();
					m_CounterTimer = null;
				}
				preTimeMillis = 0;
				preTimestamp = null;
				Logger.xjhui_write("hehe", "t6");
				zhu_login_visible_ll.setVisibility(LinearLayout.VISIBLE);
				zhu_visible_ll.setVisibility(LinearLayout.GONE);
				nowifi_rl.setVisibility(RelativeLayout.GONE);
				am_tv.setText("请登录");
			}else{ // 已连接
				
				zhu_visible_ll.setVisibility(LinearLayout.VISIBLE);
				zhu_login_visible_ll.setVisibility(LinearLayout.GONE);
				nowifi_rl.setVisibility(RelativeLayout.GONE);
				am_tv.setText("已连接");
				
				PreferencesUtils.getString(this, "UID", "");
				
				// Cancelling the old task and timer first stops two timers from posting ticks
				// together when refreshes come in a row, as from onResume followed by a broadcast.
				if(m_CounterTask != null) {m_CounterTask.cancel(); m_CounterTask= null;}
		    	if(m_CounterTimer != null) {m_CounterTimer.cancel(); m_CounterTimer= null;}
		    	// The TimerTask runs on the Timer's own thread, so it only posts a message and
		    	// updateTimes then runs on the main thread.
		    	m_CounterTask = new TimerTask()
		    	{          
					@Override
					public void run()
					{       
						
						sendStatus(Constant.Handler_UpdateTimes);
			        			        	           			           		
					}       
		    	};    
	    	
		    	m_CounterTimer = new Timer();
		    	// A delay of 0 and a period of 1000 ms give one tick at once and then one per
		    	// second; the direct call below draws the text before the first message is
		    	// handled.
		    	m_CounterTimer.schedule(m_CounterTask, 0, 1000);
					
				updateTimes();
				
			}
		}else{ // 未登录 显示登录视图 
			if(m_CounterTimer != null){
				m_CounterTimer.cancel();
				m_CounterTimer = null;
			}
			preTimeMillis = 0;
			preTimestamp = null;
			
			zhu_login_visible_ll.setVisibility(LinearLayout.VISIBLE);
			zhu_visible_ll.setVisibility(LinearLayout.GONE);
			nowifi_rl.setVisibility(RelativeLayout.GONE);
			am_tv.setText("请登录");
		}
	
		
	}
 	
	
	/**
	 * Decides in the background whether to switch to the no-wifi page. When online, it returns
	 * true only if the network type is 4, ishaveNet is true and ishaveSpAndSsid is true. When
	 * offline, it returns true for school wifi; otherwise it calls getUseFulurl and still returns
	 * true, because canshought starts as true.
	 */
	private void dosomethinggood() {
		check_Task = new AsyncTask<Object,Object , Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				boolean ww = false;
				boolean canshought = true;
				ww = AuthCore.isOnLine("NWFdstg",MainUiActivity.this);
				
				Logger.write("HNSDKCDCLogs", "998 Network onok : "+ww);
				
				if(ww){ // 在线
					int NetWorkType = MyTools.getNetWorkType(MainUiActivity.this);
					if(NetWorkType == 4){
						if(WifiDefaultUtils.ishaveNet(MainUiActivity.this)){
							if(WifiDefaultUtils.ishaveSpAndSsid(MainUiActivity.this)){
								canshought = true;
							}else{
								canshought = false;
							}
						}else{
							canshought = false;
						}
					
					}else{
						canshought = false;
					}
					
				}else{ // 不在线 
					boolean  isSchoolWifi =  DefaultUtils.isschoolwifi(MainUiActivity.this);
					if(isSchoolWifi){
						canshought = true; 
					}else{
						  LoginParams.getUseFulurl(MainUiActivity.this);
					}
				}
				
				return canshought;
			}
			
			@Override  
		    protected void onCancelled() {
				check_Task = null;
		    }
			@Override
			protected void onPostExecute(Object result) {
				// nohaveNet holds canshought; false switches to the no-wifi page, and true leaves
				// the panels unchanged.
				boolean nohaveNet = Boolean.parseBoolean(result.toString());
				Logger.write("HNSDKCDCLogs", "998 Network bbb : "+nohaveNet);
				if(!nohaveNet){
					nowifipage();
				}				
				
				check_Task = null;
			}

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}
			
		};
		
		
        if(Build.VERSION.SDK_INT>= 11){
        	check_Task.executeOnExecutor(executorService);
		}else{
			check_Task.execute();
		}
	
		
		
	}

	/**
	 * Must run before setonclick and initdata, which use these fields right away.
	 */
	private void findviewbyid() {
		am_tv = (TextView) findViewById(R.id.am_tv);
		about_app_back_iv =(ImageView) findViewById(R.id.about_app_back_iv);
		
		zhu_login_visible_ll = (LinearLayout) findViewById(R.id.zhu_login_visible_ll);
		network_login_user_et = (EditText) findViewById(R.id.network_login_user_et);
		network_login_pwd_et = (EditText) findViewById(R.id.network_editTextPassword);
		network_login_eye_iv = (CheckBox) findViewById(R.id.network_login_eye_iv);
		zhu_login_tv = (Button)findViewById(R.id.zhu_login_tv);
		
		nowifi_rl = (RelativeLayout) findViewById(R.id.nowifi_rl);
		
		zhu_visible_ll = (LinearLayout) findViewById(R.id.zhu_visible_ll);
		zhu_times_tv = (TextView) findViewById(R.id.zhu_times_tv);
		zhu_loginout_bt = (Button) findViewById(R.id.zhu_loginout_bt);
		
	}
	   
    /**
     * Shows only the no-wifi panel and stops and resets the counter, the same reset that
     * doinOncreat does for a network other than wifi.
     */
    protected void nowifipage(){
    	
    	zhu_login_visible_ll.setVisibility(LinearLayout.GONE);
    	zhu_visible_ll.setVisibility(LinearLayout.GONE);
    	nowifi_rl.setVisibility(RelativeLayout.VISIBLE);
    	am_tv.setText("请登录");
    	
		if(m_CounterTimer != null){
			m_CounterTimer.cancel();
			m_CounterTimer = null;
		}
		
		preTimeMillis = 0;
		preTimestamp = null;
	    	
    }

	/**
	 * Compares the wifi NetworkInfo state name with "CONNECTED", so CONNECTING, DISCONNECTED and
	 * every other state give false; any exception while querying is logged and also gives false.
	 */
	public  static boolean isWIFIConnect(Context context) {
		try{
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			String WifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState().toString();
			
			String WifiStatus = "";
			if (WifiNetwork.equals("CONNECTED")) { WifiStatus = "Open"; } 
			else { WifiStatus = "Close"; }
			if("Open".equals(WifiStatus)){ //当前的 WiFi已连接
				return true;
			}else{
				return  false;
			}
			
		}catch(Exception e){
			e.printStackTrace();
			Logger.write("HNSDKCDCLogs", "CheckNetActivity isWIFIConnect Exception");
			Logger.write("HNSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("HNSDKCDCLogs", e.toString());
			return false;
		}
	}
	
	
	/**
	 * Logout runs only when no button logout is already in flight; the back icon just finishes the
	 * activity.
	 */
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.zhu_login_tv){
			loginAction();
		}
		
		if(view.getId() == R.id.zhu_loginout_bt){
			if(out_Task ==null){
				loginoutAction();
			}
		}
		if(view.getId() == R.id.about_app_back_iv){
			finish();
		}
	}

	// 用输入的账号密码登录
	private void loginAction() {
		// Only an exactly empty field is rejected; a value made only of spaces passes on to
		// tologin.
		String account = this.network_login_user_et.getText().toString();
		String pwd =  this.network_login_pwd_et.getText().toString();
		
		if(account == null || "".equals(account)){
			 Toast.makeText(MainUiActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(pwd == null || "".equals(pwd)){
			Toast.makeText(MainUiActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// While a login is running, another tap does nothing and shows no message.
		if(m_Task == null){
			tologin(account,pwd);
		}
	}
	
	// 注销
	private void loginoutAction() {
		out_Task = new AsyncTask<Object,Object , Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				String ticket = PreferencesUtils.getString(MainUiActivity.this, Constant.TICKET, "");
				
				Logger.write("HNSDKCDCLogs", "MainUiactivity  loginoutAction  点击下线按钮" );
				int resultcode = LoginOutUtils.DoLoginOut(1, ticket, MainUiActivity.this);
				if(resultcode == 200 || resultcode == 13){
					resultcode = LoginOutUtils.DoLoginOut(1, ticket, MainUiActivity.this);
				}
				
				return resultcode;
			}

			@Override  
		    protected void onCancelled() {
				out_Task= null;
				hideLoading();
		    }
			
			@Override
			protected void onPostExecute(Object result) {
				int resultcode = Integer.parseInt(result.toString());
				
				if(resultcode == 0 ){ //退出返回成功
					
					sameoutStep();
				}else if(resultcode == 14){ //清除注销数据
					
					LoginOutUtils.logoutRemoveSPdata(MainUiActivity.this);
				
					sameoutStep();
				
				}else{
					
					PreferencesUtils.putString(MainUiActivity.this, "SID", "0");
					PreferencesUtils.putLong(MainUiActivity.this, "preTimeMillis", 0);

					sameoutStep();
				}
				// Clearing out_Task lets the logout button work again, through the check in
				// onClick.
				out_Task= null;
				hideLoading();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				 loading();
			}
			
		};
        if(Build.VERSION.SDK_INT>= 11){
			out_Task.executeOnExecutor(executorService);
		}else{
			out_Task.execute();
		}
	}
	
	// 按指定原因注销
	private void loginoutAction(final int reason) {
		AsyncTask task = new AsyncTask<Object,Object , Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				String ticket = PreferencesUtils.getString(MainUiActivity.this, Constant.TICKET, "");
				
				Logger.write("HNSDKCDCLogs", "MainUiactivity  loginoutAction  reason : " + reason);
				int resultcode = LoginOutUtils.DoLoginOut(reason, ticket, MainUiActivity.this);
				if(resultcode == 200 || resultcode == 13){
					resultcode = LoginOutUtils.DoLoginOut(reason, ticket, MainUiActivity.this);
				}
				
				return resultcode;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				int resultcode = Integer.parseInt(result.toString());
				
				if(resultcode == 0 ){ //退出返回成功
					
					mainSameStep(reason);
				}else if(resultcode == 14){ //清除注销数据
					
					LoginOutUtils.logoutRemoveSPdata(MainUiActivity.this);
				
					mainSameStep(reason);
				
				}else{
					
					PreferencesUtils.putString(MainUiActivity.this, "SID", "0");
					PreferencesUtils.putLong(MainUiActivity.this, "preTimeMillis", 0);

					mainSameStep(reason);
				}
				
			}

			@Override
			protected void onPreExecute() {
				
				super.onPreExecute();
			}
			
		};
        if(Build.VERSION.SDK_INT>= 11){
			task.executeOnExecutor(executorService);
		}else{
			task.execute();
		}
	}
	
	
	/**
	 * Reason 2 finishes the activity, and reasons 5 and 6 refresh the panels; every reason then
	 * stops TimeService.
	 */
	protected void mainSameStep(int reason) {
		if(reason == 2 ){
			finish();
		}
		if(reason == 6 || reason == 5){
			mainactivityTellHere();
		}
		unBindService();
		
	}
	
	/**
	 * The order matters: initdata reloads m_SP and the form, gettime restores preTimestamp, and
	 * only then does updateStatus choose the panel and call updateTimes, which draws nothing while
	 * preTimestamp is null.
	 */
	public void mainactivityTellHere(){
		initdata();
		gettime();
		updateStatus();
	}

	/**
	 * Keeps an existing preTimestamp. Otherwise it uses the saved start time, or the current time
	 * when none is saved (0), so the counter starts at 00 时 00 分 00 秒. A start saved 90,000 ms
	 * earlier shows 00 时 01 分 30 秒.
	 */
	private void gettime() {
		if(preTimestamp == null){
			preTimeMillis = PreferencesUtils.getLong(MainUiActivity.this, "preTimeMillis",
					0);
			
			if (preTimeMillis != 0) {
				preTimestamp = new Timestamp(preTimeMillis);
			}else{
				preTimestamp = new Timestamp(System.currentTimeMillis());
			}
		}
	}

	/**
	 * Shared end of a button logout: toast, stop TimeService, stop and reset the counter, and show
	 * only the login form.
	 */
	protected void sameoutStep() {
		Toast.makeText(MainUiActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
		unBindService();					
	
	
		if(m_CounterTimer != null){
			m_CounterTimer.cancel();
			m_CounterTimer = null;
		}
		preTimeMillis = 0;
		preTimestamp = null;

		zhu_login_visible_ll.setVisibility(LinearLayout.VISIBLE);
		zhu_visible_ll.setVisibility(LinearLayout.GONE);
		nowifi_rl.setVisibility(RelativeLayout.GONE);
		am_tv.setText("请登录");
	}

	public static void unBindService() {
		Intent serviceIntent  = new Intent();
		serviceIntent.setClass(mContext, TimeService.class);
		serviceIntent.setAction("com.zalvilio.jscportal.TimeService");
		serviceIntent.setPackage(mContext.getPackageName());
		mContext.stopService(serviceIntent); //停止定时器
	}

	  /**
	   * mContext is set first because the static helpers need it; the layout must be set before
	   * findviewbyid; and initdata must create m_SP before the eye listener can write. Both
	   * receivers are registered before checkOnLine starts background work.
	   */
	  @Override
	 protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mContext = this;
			setContentView(R.layout.aaa);
			
			findviewbyid();
			
			setonclick();
			
			initdata();
			
			registerWifiReceiver();
			registerServiceTermReceiver();
			
			checkOnLine();
		}
	  
	  /**
	   * Wires the three buttons to onClick and stores the eye state, so that initdata can restore
	   * the password visibility on the next refresh.
	   */
	  private void setonclick() {
		zhu_login_tv.setOnClickListener(this);
		zhu_loginout_bt.setOnClickListener(this);
		about_app_back_iv.setOnClickListener(this);
		
		
		//密码 显示 隐藏
		network_login_eye_iv.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				
				if(isChecked){ //显示密码 
					network_login_eye_iv.setBackgroundResource(R.drawable.unvisible_eye);
					network_login_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{//隐藏密码
					network_login_eye_iv.setBackgroundResource(R.drawable.visible_eey);
					network_login_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
				}
				 // commit writes at once; initdata reads "eyeischeck" back on every refresh.
				 m_SP.edit().putBoolean("eyeischeck", isChecked).commit();
			}
		});
	}

	/**
	 * Fills the form from the "HNSDKCDCLogs" preferences. mainactivityTellHere calls it on every
	 * resume and broadcast, so text that was typed but not submitted is replaced by the saved UID
	 * and PID.
	 */
	private void initdata() {

		m_SP = getSharedPreferences("HNSDKCDCLogs",Activity.MODE_PRIVATE);
		
		String user = m_SP.getString("UID", "");
		String pwd = m_SP.getString("PID", "");
		boolean eyeischeck = m_SP.getBoolean("eyeischeck", false);
		
		network_login_user_et.setText(user);
		network_login_pwd_et.setText(pwd);
		
		if(eyeischeck){
			network_login_eye_iv.setBackgroundResource(R.drawable.unvisible_eye);
			network_login_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			network_login_eye_iv.setBackgroundResource(R.drawable.visible_eey);
			network_login_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
		}
	}
	
	private void tologin(final String mAccount, final String mPassword){	
        // Login steps in order: end any earlier term session; stop early if already online; clear
        // old data and check the ip and the school wifi; get a ticket; then log in. Ticket and
        // login calls are each retried once on 200 or 13. The last code reached goes to
        // callbackRequest.
        m_Task = new AsyncTask<Object,Object , Object>(){

				@Override
				protected Object doInBackground(Object... params) {
					
					int result = AuthCode.UnknownError;
					try {
						
						// When a term flag is set, that session is logged out first, and the flag
						// is cleared only on code 0 or 14.
						if(LoginOutUtils.isDoTerm(MainUiActivity.this)){
							
							String ticket = PreferencesUtils.getString(MainUiActivity.this, Constant.TICKET, "");
							int outCode = LoginOutUtils.DoLoginOut(1, ticket, MainUiActivity.this);
							if(outCode == 200 || outCode == 13){
								outCode = LoginOutUtils.DoLoginOut(1, ticket, MainUiActivity.this);
							}
							Logger.write("HNSDKCDCLogs", "tologin logout resultcode : "+outCode);
							if(outCode == 0 || outCode == 14){
								LoginOutUtils.ClearisDoTerm(MainUiActivity.this);
							}
						}
						
						Logger.write("HNSDKCDCLogs", "NetWorkFragment aaa");
						// Already online means no login: 222 when DefaultUtils.IsHaveNet is true,
						// 202 otherwise; callbackRequest shows the matching description.
						if(AuthCore.isOnLine("NWFlogin",MainUiActivity.this)){
							if(DefaultUtils.IsHaveNet(MainUiActivity.this)){
								return 222;
							}else{
								return 202;
							}
						}
						
						// The service is stopped and the logout and school data are removed before
						// the portal URL is fetched again, so the checks below work on fresh
						// values.
						unBindService();
						LoginOutUtils.logoutRemoveSPdata(MainUiActivity.this);
						LoginOutUtils.SchoolRemoveSPdata(MainUiActivity.this);
						LoginParams.getUseFulurl(MainUiActivity.this);
						Logger.write("HNSDKCDCLogs", "NetWorkFragment bbb");
						
						// Either failed check posts the 202 message and returns
						// AuthCode.UnknownError, because result has not changed yet.
						if(!LoginParams.checkip(MainUiActivity.this)){
							Logger.write("HNSDKCDCLogs", "ip不一致");
							faildefault();
							return result;
						}
						if(!DefaultUtils.isschoolwifi(MainUiActivity.this)){
							Logger.write("HNSDKCDCLogs", "不是校园wifi");
							faildefault();
							return result;
						}
						
						LoginUtils.RemoveTicketSPdata(MainUiActivity.this);
						 //预登录
						int ticketCode = LoginUtils.DoTicket(mAccount, false, MainUiActivity.this);
						result = ticketCode;
						LoginUtils.seeTicketSPdata(MainUiActivity.this);
						
						// The stored ticket data is removed before the retry, so isDoTicketSuccess
						// judges only the second attempt.
						if(ticketCode == 200 || ticketCode == 13){
							
							LoginUtils.RemoveTicketSPdata(MainUiActivity.this);
							ticketCode  = LoginUtils.DoTicket(mAccount, false, MainUiActivity.this);
							result = ticketCode;
							LoginUtils.seeTicketSPdata(MainUiActivity.this);
						}
						
					
						Logger.write("HNSDKCDCLogs", "NetWorkFragment ccc result "+result);
						
						Logger.write("HNSDKCDCLogs", "NetWorkFragment ddd result : "+result);
						// Success is judged by the stored ticket state, not by ticketCode; on
						// failure the description of the last code is shown.
						if(!LoginUtils.isDoTicketSuccess(MainUiActivity.this)){  //预登陆不成功
							String errorDesc = AuthCode.getErrorDesc(result);
							sendMsg(errorDesc);
						}else{
							//正式登录
							
							
							int loginCode = LoginUtils.DoLogin(mAccount, mPassword, ""/*capt*/, MainUiActivity.this);
							result = loginCode;
							LoginUtils.seeAuthSPdata(MainUiActivity.this);
							
							if(loginCode == 200 || loginCode == 13){
								
								loginCode  = LoginUtils.DoLogin(mAccount, mPassword, ""/*capt*/, MainUiActivity.this);
								result = loginCode;
								LoginUtils.seeAuthSPdata(MainUiActivity.this);
								
							}
						
							Logger.write("HNSDKCDCLogs", "NetWorkFragment eee result : "+result);
							//判断登陆是否成功
							if(LoginUtils.isloginSuccess(MainUiActivity.this)){

								SharedPreferences.Editor editor = m_SP.edit();
								
								
								if(LoginUtils.isloginSuccess(MainUiActivity.this)){

									Account = mAccount;
									// These values are written through m_SP and saved by the
									// commit below; SID "1" is what domanyThing and updateTimes
									// test.
									editor.putString("SID", "1");
									editor.putString("UID", mAccount);
									editor.putString("portal_user_password", mPassword);
									editor.putString("PID", mPassword);
									
									if(m_CounterTimer != null){
										m_CounterTimer.cancel();
										m_CounterTimer = null;
									}
									preTimestamp = null;
									// The start time is stored now and preTimestamp is cleared, so
									// the next gettime reads this value and the counter starts
									// from zero.
									preTimeMillis =  System.currentTimeMillis();
									PreferencesUtils.putLong(MainUiActivity.this, "preTimeMillis", preTimeMillis);
									LoginParams.setwifiinfo(MainUiActivity.this);
									
								}else{
								
									editor.putString("SID", "0");
									editor.putString("UID", "");
									editor.putString("PID", "");
									editor.putString("portal_user_password", "");
								}
								editor.commit();

							}
							else if(result != 11061000){
								String errorDesc = AuthCode.getErrorDesc(result);
								sendMsg(errorDesc);	
							}
						}
						
					} catch (Exception e) {
						Logger.write("HNSDKCDCLogs", "LoginActivity tologin Exception");
						Logger.write("HNSDKCDCLogs", Logger.getStackElement(e));
						Logger.write("HNSDKCDCLogs", e.toString());
						e.printStackTrace();
					}
					// An exception is logged and the last assigned code is still returned, so
					// callbackRequest always runs and hides the spinner.
					return result;
				}
				@Override
				protected void onCancelled() {
					m_Task = null;
					hideLoading();
				}
				@Override
				protected void onPostExecute(Object result) {
					callbackRequest(result);
				}
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					loading();
				}
		};
		
        if(Build.VERSION.SDK_INT>= 11){
			m_Task.executeOnExecutor(executorService);
		}else{
			m_Task.execute();
		}
	}
     
    /**
     * Logs out with reason 1 and clears the term flag on 0 or 14, with no change to the UI or to
     * SID.
     */
    private void tologinOutAction() {
    	
    	AsyncTask task = new AsyncTask<Object,Object , Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				String ticket = PreferencesUtils.getString(MainUiActivity.this, Constant.TICKET, "");
				
				Logger.write("HNSDKCDCLogs", "MainUiactivity  tologinOutAction  用在点击上线登录按钮 " );
				int resultcode = LoginOutUtils.DoLoginOut(1, ticket, MainUiActivity.this);
				if(resultcode == 200 || resultcode == 13){
					resultcode = LoginOutUtils.DoLoginOut(1, ticket, MainUiActivity.this);
				}
				
				return resultcode;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				
				int resultcode = Integer.parseInt(result.toString());
				
				Logger.write("HNSDKCDCLogs", "tologinOutAction resultcode : "+resultcode);
				if(resultcode == 0 || resultcode == 14){
					LoginOutUtils.ClearisDoTerm(MainUiActivity.this);
				}
				
			}

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}
			
		};
        if(Build.VERSION.SDK_INT>= 11){
			task.executeOnExecutor(executorService);
		}else{
			task.execute();
		}
	}


	/**
	 * Hides the notice icon and redraws the panels from the saved state each time the screen
	 * returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		Shows.hideNotice(this, Constant.NoticeID_Icon);
		Logger.xjhui_write("hehe", "mainactivity onresume");
		mainactivityTellHere();

	}

    /**
     * Unregisters the two receivers that onCreate registered and dismisses the spinner if it is
     * showing.
     */
    @Override
	public void onDestroy() {
		super.onDestroy();
		Logger.xjhui_write("haha", "MainUiActivity onDestroy ");
		unregisterReceiver(m_Receiver);
		unregisterReceiver(s_Receiver);
		hideLoading();
	}

	/**
	 * Starts a reason-1 logout only when the term flag is set; an exception while starting the
	 * task is only printed.
	 */
	public static void portalDestroy(Context context){ 
    	if(LoginOutUtils.isDoTerm(context)){
    		try{
	    		DologinoutAction(context);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	
    }
	/**
	 * Stops the one-second ticks while the screen is paused; onResume goes through domanyThing,
	 * which makes a new timer when the connected panel is shown.
	 */
	@Override
	protected void onPause() {
		
			if(m_CounterTimer != null){
				m_CounterTimer.cancel();
				m_CounterTimer = null;
			}
			
		super.onPause();
		
	}

	/**
	 * Listens for Constant.Action_NetworkChanged; StateReceiver refreshes the panels for every
	 * DATA value except "RSSI_CHANGED".
	 */
	private void registerWifiReceiver()
	{
		m_Receiver = new StateReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Constant.Action_NetworkChanged);
		registerReceiver(m_Receiver, iFilter);
	}
	/**
	 * Listens for Constant.Action_Termed; ServiceReceiver stops TimeService and refreshes the
	 * panels.
	 */
	private void registerServiceTermReceiver()
	{
		s_Receiver = new ServiceReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Constant.Action_Termed);
		registerReceiver(s_Receiver, iFilter);
	}
	
	/**
	 * Posts a message that has only a code; it can be called from the timer or a background
	 * thread, because handling happens on the main thread.
	 */
	private void sendStatus(int status)
	{
		Message msgObj = new Message();
		msgObj.what = status;			
		m_Handler.sendMessage(msgObj);	
	}
	
	/**
	 * Background code uses this to show a dialog; the text travels in obj and is shown by alert.
	 */
	private void sendMsg(String msg){
		Message msgObj = new Message();
		msgObj.what = Constant.Handler_ShowMessage;			
		msgObj.obj = msg;
		m_Handler.sendMessage(msgObj);	
	}
	
	class StateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String status = intent.getStringExtra("DATA");			  
			if(!status.equals("RSSI_CHANGED")){
				mainactivityTellHere();
			}	  
		}
	}
	
	
	class ServiceReceiver extends BroadcastReceiver { 
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Logger.write("HNSDKCDCLogs", "222 : 111");
		 
          unBindService();

				mainactivityTellHere();	
				
		}
	}
	/**
	 * The dialog is made once and reused, and touches outside it do not close it; login and button
	 * logout show it in onPreExecute.
	 */
	protected void loading(){
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("通讯中，请稍后.");
		}	
		
		progressDialog.show();
	}
	protected void hideLoading(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	
	/**
	 * Leaves the choice of panel to doinOncreat; exceptions from the block below are only logged.
	 */
	private void updateStatus(){
		
		doinOncreat();
		
		try{
			boolean NetWorkFragment = Constant.Version;
		}catch(Exception e){
			Logger.write("HNSDKCDCLogs", "NetWorkFragment dosomethinggood Exception");
			Logger.write("HNSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("HNSDKCDCLogs", e.toString());
		}
	}   
	
	/**
	 * Shows the time since preTimestamp as hours, minutes and seconds, with a leading zero only
	 * for values of 0 to 9, so 100 hours prints as 100. For example, tt = 3725 gives h = 1, m = 2,
	 * s = 5 and "01 时 02 分 05 秒 ". When SID is not "1", the empty text clears the label.
	 */
	private void updateTimes() {
		long h;
		long m;
		long s;
		StringBuilder sb = new StringBuilder();
		
		try{
			
			
			if(zhu_times_tv == null){
				return;
			}
			if(preTimestamp == null) {
				return;
			}
			String useIsLogin = PreferencesUtils.getString(this, "SID", "0");
			
			if(useIsLogin.equals("1")){
				Timestamp currentTimestamp  = new Timestamp(System.currentTimeMillis());
				
				long tt = (currentTimestamp.getTime() - preTimestamp.getTime()) / 1000;     //秒
				h = tt/3600;
				m = (tt % 3600) / 60;
				s = tt % 60;
				
				sb.append(h > 9 ? h : "0"+h);
				sb.append(" 时 ");
				sb.append(m > 9 ? m : "0"+m);
				sb.append(" 分 ");
				sb.append(s > 9 ? s : "0"+s);
				sb.append(" 秒 ");
				
			}
			
			zhu_times_tv.setText(sb.toString());
		}catch(Exception e){
			e.printStackTrace();
			Logger.write("HNSDKCDCLogs", "NetWorkFragment updateTimes Exception");
			Logger.write("HNSDKCDCLogs", Logger.getStackElement(e));
			Logger.write("HNSDKCDCLogs", e.toString());
		}
	}

	/**
	 * Any exception is swallowed so that this call cannot interrupt callbackRequest's success
	 * path.
	 */
	private void sendPhoneMarketingData(final Context context, final String schoolid,final String uid ){
		//To send data for phone marketing
		try {
			Http.sendPhoneMarketingData(context,schoolid,uid);
		} catch (Exception e) {
		}
	}
	
}
