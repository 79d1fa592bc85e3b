/*
 * Helpers for the GD flow: the network type (delegated to MyTools), the installed version code,
 * and opening the recharge page for an account.
 */
package com.zalvilio.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvilio.xjhui.GDRechargeActivity;

import java.net.URLEncoder;

/**
 * 天翼校园门户的工具方法
 */
public class GDMyTools {

	/** 网络类型：0无网络，1为2G，2为3G，3为4G，4为WiFi */
	public static int getNetWorkType(Context context) {
		return MyTools.getNetWorkType(context);
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Falls back to GDConstant.VersionCode (1) if the package info cannot be read.
			return GDConstant.VersionCode;
		}
	}

	/**
	 * 打开账号充值页面；没有登录账号时提示先登录
	 */
	public static void recharge(String account, Context context, boolean online) {
		if (account == null || account.length() == 0) {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		String url;
		try {
			// The account is URL-encoded; for example, account "a b" with online true gives
			// RechargeURL?account=a+b&online=1.
			url = GDConstant.RechargeURL + "?account=" + URLEncoder.encode(account, "UTF-8")
					+ "&online=" + (online ? 1 : 0);
		} catch (Exception e) {
			return;
		}
		Bundle args = new Bundle();
		args.putString("url", url);
		Intent intent = new Intent(context, GDRechargeActivity.class);
		intent.putExtra("args", args);
		// Starting an activity from a non-activity context needs NEW_TASK, or startActivity
		// throws.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
