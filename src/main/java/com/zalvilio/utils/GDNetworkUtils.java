/*
 * Returns the same 0 to 4 code as MyTools.getNetWorkType, which it calls directly.
 */
package com.zalvilio.utils;

import android.content.Context;

/**
 * 当前网络类型：0无网络，1为2G，2为3G，3为4G，4为WiFi
 */
public class GDNetworkUtils {

	public static int getCurrentNetType(Context context) {
		return MyTools.getNetWorkType(context);
	}
}
