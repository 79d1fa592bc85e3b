/*
 * Lists the signed-in account as the single online terminal, using values from stored preferences,
 * or shows a not-logged-in message instead. In the logged-out case the list is empty, but the
 * adapter is still set, so the ListView always has one.
 */
package com.zalvilio.xjhui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.portalgd_gd_lib.R;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.xjhui.adapter.GDManagerNetAdapter;
import com.zalvilio.xjhui.model.GDManagerNetModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 上网终端管理：列出本账号在线的终端（本机），未登录时显示提示
 */
public class GDManagerInternetActivity extends Activity {
	private ImageView ternminal_manager_back_iv;
	private ListView ternminal_manager_listview;
	private View manager_llinear;
	private View manager_error_llinear;
	private TextView manager_test_error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjhui_gd_internet_terminal_management);
		ternminal_manager_back_iv = (ImageView) findViewById(R.id.ternminal_manager_back_iv);
		ternminal_manager_listview = (ListView) findViewById(R.id.ternminal_manager_listview);
		manager_llinear = findViewById(R.id.manager_llinear);
		manager_error_llinear = findViewById(R.id.manager_error_llinear);
		manager_test_error = (TextView) findViewById(R.id.manager_test_error);
		ternminal_manager_back_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<GDManagerNetModel> datas = new ArrayList<GDManagerNetModel>();
		String account = GDPreferencesUtils.getString(this, "UID", "");
		// Counts as logged in only when SID is "1" and UID is not empty; SID defaults to "0", the
		// value of GDConstant.OFFLINE.
		if ("1".equals(GDPreferencesUtils.getString(this, "SID", "0")) && !"".equals(account)) {
			// Reads preTimeMillis from GDSDKCDCLogs, the same file GDPreferencesUtils uses; 0
			// means no login time was saved.
			long loginTime = getSharedPreferences("GDSDKCDCLogs", MODE_PRIVATE).getLong("preTimeMillis", 0);
			// A zero time is shown blank rather than as the epoch date; otherwise it is formatted
			// as MM-dd HH:mm with the default locale.
			String time = loginTime == 0 ? "" : new SimpleDateFormat("MM-dd HH:mm").format(new Date(loginTime));
			// The raw millisecond value is also passed, as a string, next to the formatted time.
			datas.add(new GDManagerNetModel(2, account, time, String.valueOf(loginTime), 1));
			manager_llinear.setVisibility(View.VISIBLE);
			manager_error_llinear.setVisibility(View.GONE);
		} else {
			manager_llinear.setVisibility(View.GONE);
			manager_error_llinear.setVisibility(View.VISIBLE);
			manager_test_error.setText("您还未登录，没有在线的终端");
		}
		// A new Handler created here on the main thread is handed to the adapter.
		ternminal_manager_listview.setAdapter(new GDManagerNetAdapter(this, datas, new Handler()));
	}
}
