/*
 * Runs a five-step network diagnosis and shows each step's outcome in a list. A button starts or
 * stops the run. checknow resets the list and uses short delay threads to send message codes to a
 * main-thread Handler, which runs the checks one after another. Steps two, four and five run in
 * background AsyncTasks that store their verdict in a field and post a reply code; steps one and
 * three run directly in the Handler. Every posted verdict is written into the adapter, a failure
 * ends the run with an error text, and the holdboolean flag lets a stop request end it after the
 * current step.
 */
package com.zalvilio.xjhui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.Logger;
import com.zalvilio.xjhui.adapter.GDCheckNetAdapter;
import com.zalvilio.xjhui.loginUtils.GDDefaultUtils;
import com.zalvilio.xjhui.loginUtils.GDLoginParams;
import com.zalvilio.xjhui.loginUtils.GDLoginUtils;
import com.zalvilio.xjhui.loginUtils.GDWifiDefaultUtils;
import com.zalvilio.xjhui.noactivity.GDAuthCode;
import com.zalvilio.xjhui.noactivity.GDAuthCore;
import com.example.portalgd_gd_lib.R;

/**
 * Suppresses the lint API-level warning for executeOnExecutor, which the tasks call only after
 * checking that the SDK level is at least 11.
 */
@SuppressLint("NewApi")
public class GDCheckNetActivity extends Activity {
	private ImageView net_check_iv;
	private RelativeLayout check_background;
	private GifView net_check_gif;
	private ImageView net_check_logoiv;
	private TextView check_yellow_pictv;
	private ListView check_listview;
	private Button check_click_btn;
	private Context context;
	/**
	 * Verdicts of steps two, four and five. Each is set inside a background task before it posts
	 * its reply code (222, 444 or 555), and the Handler reads it when that code arrives.
	 */
	private boolean isschoolwifi;
	private boolean step4;
	private boolean step5;
	GDCheckNetAdapter checkadapter;
	/**
	 * Stop flag with inverted sense: true lets the run go on, and the stop button sets it to
	 * false. It is checked only when a step result arrives, so a stop takes effect after the step
	 * in progress finishes; the Handler then resets it to true before posting 100.
	 */
	private boolean holdboolean=true;
	/**
	 * Most recent delay thread from waittimeTodoNextTask; each call replaces it, so onDestroy can
	 * interrupt only the latest one.
	 */
	private Thread waitThread = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjhui_gd_wait_check);
		context=this;
		net_check_iv = (ImageView) findViewById(R.id.net_check_iv);
		// initback needs net_check_iv, looked up just above, while the other views come from
		// findviewbyid; setonclick and setadapter must follow findviewbyid because they use
		// check_click_btn and check_listview.
		initback();
		findviewbyid();
		setonclick();
		setadapter();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If the delay thread is still sleeping, interrupting it makes Thread.sleep throw, which
		// the thread catches and logs, so its pending message code is not sent to this finished
		// Activity.
		if(waitThread!= null){
			waitThread.interrupt();
			if(waitThread.isAlive() && (!waitThread.isInterrupted())){
				waitThread.interrupt();
			}
			waitThread = null;
		}
	}
	private void findviewbyid() {
		check_background=(RelativeLayout) findViewById(R.id.check_background);
		net_check_gif = (GifView) findViewById(R.id.net_check_gif);
		// The animation stays hidden until checknow shows it while a run is in progress.
		net_check_gif.setGifImageType(GifView.GifImageType.COVER);
		net_check_gif.setGifImage(R.drawable.xjhui_gd_checkinggif);
		net_check_gif.setVisibility(View.GONE);
		net_check_logoiv=(ImageView) findViewById(R.id.net_check_logoiv);
		check_yellow_pictv=(TextView) findViewById(R.id.check_yellow_pictv);
		check_listview=(ListView) findViewById(R.id.check_listview);
		check_click_btn=(Button) findViewById(R.id.check_click_btn);
	}
	private void setadapter() {
		checkadapter=new GDCheckNetAdapter(this);
		check_listview.setAdapter(checkadapter);
	}
	private void initback() {
		net_check_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 第二步
	 * 判断是不是校园无线WIFI   异步任务方式
	 */
	private void isschoolwifi(){
		// Step two decides whether the device is on the campus wireless network, then posts 222 so
		// the Handler records the verdict for list row 1.
		m_Task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				int errorCode=GDAuthCode.UnknownError;
				try {
					// If isOnLine reports false the step passes at once; otherwise it passes only
					// when ishaveNet and ishaveSpAndSsid both return true.
					if(!GDAuthCore.isOnLine("CNAisw", GDCheckNetActivity.this)){
						isschoolwifi = true;
					}else{
						if(GDWifiDefaultUtils.ishaveNet(context)){
							if(GDWifiDefaultUtils.ishaveSpAndSsid(context)){
								isschoolwifi = true;
							}else{
								isschoolwifi = false;
							}
						}else{
							isschoolwifi = false;
						}
					}
					handler.sendEmptyMessage(222);//是否是校园网
				} catch (Exception e) {
					Logger.write("GDSDKCDCLogs","CheckNetActivity isschoolwifi Exception");
					Logger.write("GDSDKCDCLogs",Logger.getStackElement(e));
					Logger.write("GDSDKCDCLogs",e.toString());
					e.printStackTrace();
				}
				// The returned code is always UnknownError and is only passed to callbackRequest,
				// which ignores it.
				return errorCode;
			}
			@Override
			protected void onCancelled() {
				m_Task = null;
			}
			@Override
			protected void onPostExecute(Object result) {
				callbackRequest(result);
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		};
		// executeOnExecutor exists from API level 11, and there the task runs on the executor
		// shared through GDMainUiActivity; older releases fall back to execute().
		if (Build.VERSION.SDK_INT >= 11) {
			m_Task.executeOnExecutor(GDMainUiActivity.executorService);
		} else {
			m_Task.execute();
		}
	}
	/**
	 * Holds the task of whichever step is running; each step overwrites it, and completion or
	 * cancellation sets it back to null.
	 */
	private AsyncTask<Object, Object, Object> m_Task = null;
	private void callbackRequest(Object object) {
		m_Task = null;
	}
	
	/**
	 * 第四步
	 * 是否能正常登录
	 */
	private void iscanlogin(){
		m_Task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				int errorCode=GDAuthCode.UnknownError;
				try {
					// A cached SID of "1" passes step four without calling DoTicket; when nothing
					// is stored the default "0" sends it through DoTicket.
					String cachesid = GDPreferencesUtils.getString(GDCheckNetActivity.this, "SID", "0");
					if(cachesid.equals("1")){
						step4 = true;
					}else{
				// When isschoolwifi returns false, getUseFulurl runs before DoTicket; either way
				// the verdict is then read from GDLoginUtils.ischecknet.
				if(GDDefaultUtils.isschoolwifi(context)){
							GDLoginUtils.DoTicket("", true, context);
						}else{
							GDLoginParams.getUseFulurl(context);
							GDLoginUtils.DoTicket("", true, context);
						}
				if(GDLoginUtils.ischecknet){
							step4 = true;
						}else{
							step4 = false;
						}
					}
					handler.sendEmptyMessage(444);
				} catch (Exception e) {
					Logger.write("GDSDKCDCLogs","CheckNetActivity iscanlogin Exception");
					// Unlike steps two and five, a failure here still posts 444, with step4 forced
					// to false, so the run ends with an error text.
					step4 = false;
					handler.sendEmptyMessage(444);
					Logger.write("GDSDKCDCLogs",Logger.getStackElement(e));
					Logger.write("GDSDKCDCLogs",e.toString());
					e.printStackTrace();
				}
				return errorCode;
			}
			@Override
			protected void onCancelled() {
				m_Task = null;
			}
			@Override
			protected void onPostExecute(Object result) {
				callbackRequest(result);
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		};
		if (Build.VERSION.SDK_INT >= 11) {
			m_Task.executeOnExecutor(GDMainUiActivity.executorService);
		} else {
			m_Task.execute();
		}
	}
	/**
	 * 第五步
	 * 网络是否通畅 异步任务
	 */
	private void is10000ok(){
		m_Task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				int errorCode=GDAuthCode.UnknownError;
				try {
					// Step five stores the step5CheckNet result and posts 555; as in step two,
					// nothing is posted on an exception.
					step5=GDDefaultUtils.step5CheckNet(context);
					handler.sendEmptyMessage(555);
				} catch (Exception e) {
					Logger.write("GDSDKCDCLogs","CheckNetActivity is10000ok Exception");
					Logger.write("GDSDKCDCLogs",Logger.getStackElement(e));
					Logger.write("GDSDKCDCLogs",e.toString());
					e.printStackTrace();
				}
				return errorCode;
			}
			@Override
			protected void onCancelled() {
				m_Task = null;
			}
			@Override
			protected void onPostExecute(Object result) {
				callbackRequest(result);
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		};
		if (Build.VERSION.SDK_INT >= 11) {
			m_Task.executeOnExecutor(GDMainUiActivity.executorService);
		} else {
			m_Task.execute();
		}
	}
	/**
	 * Static, so it needs no Activity instance. Returns true only when the Wi-Fi network state's
	 * string form is CONNECTED; any exception, such as one from a null NetworkInfo, is logged and
	 * yields false.
	 */
	public static boolean isWIFIConnect(Context context) {
		try {
			boolean wificonect=false;
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			State state = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (state.toString().equals("CONNECTED"))
			{
				wificonect = true;
			} else {
				wificonect= false;
			}
			// The Open/Close string only relays the same boolean, so the result equals wificonect.
			String connectstatus = wificonect ? "Open" : "Close";
			if ("Open".equals(connectstatus)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.write("GDSDKCDCLogs","CheckNetActivity isWIFIConnect Exception");
			Logger.write("GDSDKCDCLogs",Logger.getStackElement(e));
			Logger.write("GDSDKCDCLogs",e.toString());
		}
		return false;
	}
	private void setonclick() {
		check_click_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dispatches on the labels the code itself sets. Both start labels begin a run,
				// while the stop label only clears holdboolean, so the running step finishes
				// before the run halts.
				String btn=check_click_btn.getText().toString();
				if(btn.equals("立即检测")){
					checknow();		
				}
				if(btn.equals("重新检测")){
					checknow();	
				}
				if(btn.equals("停止检测")){
					holdboolean = false;
				}
			}
		});
	}
	/**
	 * Final state after all five steps pass: the button returns to the restart label, the
	 * animation is hidden, and the finish background and a completion text appear.
	 */
	protected void setsuccessdata() {
		check_click_btn.setText("重新检测");
		check_click_btn.setTextColor(getResources().getColor(R.color.xjhui_gd_checknet_succes));
		check_click_btn.setBackgroundResource(R.drawable.xjhui_gd_check_button_selector);
		net_check_gif.setVisibility(View.GONE);
		net_check_logoiv.setVisibility(View.GONE);
		check_background.setBackgroundResource(R.drawable.xjhui_gd_check_finish_bg);
		check_yellow_pictv.setVisibility(View.VISIBLE);
		check_yellow_pictv.setText("检测完成");
		check_yellow_pictv.setTextColor(getResources().getColor(R.color.xjhui_gd_checknet_succes));
	}
	
	/**
	 * Same layout as setsuccessdata, but with the fail background and the given message in the
	 * error colour. It does not touch the adapter, so the rows keep their last verdicts.
	 */
	protected void seterrordata(String data) {
		check_click_btn.setText("重新检测");
		check_click_btn.setTextColor(getResources().getColor(R.color.xjhui_gd_checknet_succes));
		check_click_btn.setBackgroundResource(R.drawable.xjhui_gd_check_button_selector);
		net_check_gif.setVisibility(View.GONE);
		net_check_logoiv.setVisibility(View.GONE);
		check_background.setBackgroundResource(R.drawable.xjhui_gd_check_fail_bg);
		check_yellow_pictv.setVisibility(View.VISIBLE);
		check_yellow_pictv.setText(data);
		check_yellow_pictv.setTextColor(getResources().getColor(R.color.xjhui_gd_checknet_error));
		
	}
	/**
	 * Reached through message 100 after a stop request. Unlike seterrordata, it also resets the
	 * adapter with the same call checknow uses to clear it.
	 */
	protected void stopnow() {
		check_click_btn.setText("重新检测");
		check_click_btn.setTextColor(getResources().getColor(R.color.xjhui_gd_checknet_succes));
		check_click_btn.setBackgroundResource(R.drawable.xjhui_gd_check_button_selector);
		net_check_gif.setVisibility(View.GONE);
		net_check_logoiv.setVisibility(View.GONE);
		check_background.setBackgroundResource(R.drawable.xjhui_gd_check_finish_bg);
		check_yellow_pictv.setVisibility(View.VISIBLE);
		check_yellow_pictv.setText("检测已停止");
		check_yellow_pictv.setTextColor(getResources().getColor(R.color.xjhui_gd_checknet_error));
		checkadapter.setdatas(-1, true, -1, handler, false);
		checkadapter.notifyDataSetChanged();
	}
	/**
	 * Starts a run: switches the button to the stop label, shows the animation, and clears the
	 * list before marking row 0 as the step in progress.
	 */
	protected void checknow() {
		check_click_btn.setText("停止检测");
		check_click_btn.setTextColor(getResources().getColor(R.color.xjhui_gd_checknet_stop));
		check_click_btn.setBackgroundResource(R.drawable.xjhui_gd_checkstop_button_selector);
		net_check_gif.setVisibility(View.VISIBLE);
		net_check_logoiv.setVisibility(View.GONE);
		check_background.setBackgroundResource(R.drawable.xjhui_gd_check_bg);
		check_yellow_pictv.setVisibility(View.GONE);
		// The first call clears the list. The second passes 0 as the first argument, the pattern
		// used throughout to mark the step about to run (1 to 4 for later steps).
		checkadapter.setdatas(-1, true, -1, handler, false);
		checkadapter.notifyDataSetChanged();
		checkadapter.setdatas(0, false, 1, handler, false);
		checkadapter.notifyDataSetChanged();
		// Message 1 starts step one after 2 seconds; each later step waits 1 second.
		waittimeTodoNextTask(2,1);
	}
	
	/**
	 * Created with no Looper argument on the main thread, so every message is handled on the UI
	 * thread, where the adapter and views may be touched.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Step one runs synchronously here. Each result case follows one pattern: record the
			// verdict for its row, then, on success with no stop pending, mark the next row and
			// schedule the next code. If a stop was requested, it resets holdboolean and posts
			// 100; otherwise it shows the step's error text. For example, with Wi-Fi connected and
			// no stop, row 0 passes, row 1 is marked, and message 2 arrives after 1 second.
			case 1:
				boolean wificonnect=isWIFIConnect(GDCheckNetActivity.this);
				checkadapter.setdatas(-1, wificonnect, 0, handler, false);
				checkadapter.notifyDataSetChanged();
				if(wificonnect&&holdboolean){
					checkadapter.setdatas(1, false, 1, handler, false);
					checkadapter.notifyDataSetChanged();
					waittimeTodoNextTask(1, 2);
				}else if(!holdboolean){
					holdboolean=true;
					handler.sendEmptyMessage(100);
				} else {
					seterrordata("无线开关配置不正确");
				}
				break;
			// Reply from the step-two task; on success it schedules message 3.
			case 222:
				checkadapter.setdatas(-1, isschoolwifi, 1, handler, false);
				checkadapter.notifyDataSetChanged();
				if(isschoolwifi&&holdboolean){
					checkadapter.setdatas(2, false, 1, handler, false);
					checkadapter.notifyDataSetChanged();
					waittimeTodoNextTask(1, 3);
				}else if(!holdboolean){
					holdboolean=true;
					handler.sendEmptyMessage(100);
				} else {
					seterrordata("校园无线配置不正确");
				}
				break;
			// Codes 2, 4 and 5 launch background steps whose replies arrive as 222, 444 and 555.
			case 2:
				isschoolwifi();
				break;
			case 3:
				// Step three runs checkip directly on the UI thread rather than in a task.
				boolean checkip=GDLoginParams.checkip(context);
				checkadapter.setdatas(-1, checkip, 2, handler, false);
				checkadapter.notifyDataSetChanged();
				if(checkip&&holdboolean){
					checkadapter.setdatas(3, false, 1, handler, false);
					checkadapter.notifyDataSetChanged();
					waittimeTodoNextTask(1, 4);
				}else if(!holdboolean){
					holdboolean=true;
					handler.sendEmptyMessage(100);
				} else {
					seterrordata("路由检测配置不正确");
				}
				break;
			case 4:
				iscanlogin();
				break;
			case 444:
				checkadapter.setdatas(-1, step4, 3, handler, false);
				checkadapter.notifyDataSetChanged();
				if(step4&&holdboolean){
					checkadapter.setdatas(4, false, 1, handler, false);
					checkadapter.notifyDataSetChanged();
					waittimeTodoNextTask(1, 5);
				} else if (!holdboolean) {
					holdboolean=true;
					handler.sendEmptyMessage(100);
				} else {
					seterrordata("认证服务器不正确");
				}
				break;
			case 5:
				is10000ok();
				break;
			// Last step: success shows the completion screen and schedules nothing further.
			case 555:
				checkadapter.setdatas(-1, step5, 4, handler, false);
				checkadapter.notifyDataSetChanged();
				if(step5&&holdboolean){
					setsuccessdata();
				}else if (!holdboolean) {
					holdboolean=true;
					handler.sendEmptyMessage(100);
				} else {
					seterrordata("客户端服务器不正确");
				}
				break;
			// The case that posted 100 has just set holdboolean back to true, so stopnow runs.
			case 100:
				if(holdboolean){
					stopnow();
				}
				break;
			// No code in this class posts codes 20 to 24 or 30 to 34. Each passes the row index
			// given by its last digit to setdatas, with the final argument true for the 2x codes
			// and false for the 3x codes.
			case 21:
				checkadapter.setdatas(-1, false, 1, handler, true);
				checkadapter.notifyDataSetChanged();
				break;
			case 31:
				checkadapter.setdatas(-1, false, 1, handler, false);
				checkadapter.notifyDataSetChanged();
				break;
			case 20:
				checkadapter.setdatas(-1, false, 0, handler, true);
				checkadapter.notifyDataSetChanged();
				break;
			case 22:
				checkadapter.setdatas(-1, false, 2, handler, true);
				checkadapter.notifyDataSetChanged();
				break;
			case 23:
				checkadapter.setdatas(-1, false, 3, handler, true);
				checkadapter.notifyDataSetChanged();
				break;
			case 24:
				checkadapter.setdatas(-1, false, 4, handler, true);
				checkadapter.notifyDataSetChanged();
				break;
			case 30:
				checkadapter.setdatas(-1, false, 0, handler, false);
				checkadapter.notifyDataSetChanged();
				break;
			case 32:
				checkadapter.setdatas(-1, false, 2, handler, false);
				checkadapter.notifyDataSetChanged();
				break;
			case 33:
				checkadapter.setdatas(-1, false, 3, handler, false);
				checkadapter.notifyDataSetChanged();
				break;
			case 34:
				checkadapter.setdatas(-1, false, 4, handler, false);
				checkadapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * 等待N秒去干某件事
	 */
	protected void waittimeTodoNextTask(final int time, final int what) {
			// The delay is in seconds. For example, time 2 sleeps 2000 ms before sending the
			// message code given as what.
			waitThread = new Thread(){
				// Runs on its own thread and only posts the code after the delay; the Handler does
				// the actual work on the UI thread.
				public void run() {
					try {
						Thread.sleep(time*1000);
						// Not reached when onDestroy interrupts the sleep, because the exception
						// jumps to the catch.
						handler.sendEmptyMessage(what);
					} catch (Exception e) {
						Logger.write("GDSDKCDCLogs","CheckNetActivity waittimeTodoNextTask Exception");
						Logger.write("GDSDKCDCLogs",Logger.getStackElement(e));
						Logger.write("GDSDKCDCLogs",e.toString());
						e.printStackTrace();
					}
				};
			};
			// Each call starts a new thread and overwrites waitThread without stopping the
			// previous one.
			waitThread.start();
	}
	
}
