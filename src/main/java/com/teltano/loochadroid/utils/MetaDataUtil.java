/*
 * Reads one value from the application's manifest meta-data and returns it as a string.
 */
package com.teltano.loochadroid.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

public class MetaDataUtil {

	public static String getApplicationMetaData(Context context,String key){
		String value = null;
		if(!TextUtils.isEmpty(key)){
			ApplicationInfo applicationInfo = null;
			try {
				applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			if(applicationInfo!=null && applicationInfo.metaData!=null){
				value = applicationInfo.metaData.getString(key);
				// getString gives null for a missing key or a non-string value, and getInt then
				// returns 0 in both cases, so an absent key yields "0" while an integer entry such
				// as 42 yields "42". An empty key returns null.
				if(value==null){
					value = String.valueOf(applicationInfo.metaData.getInt(key));
				}
			}
		}
		return value;
	}
}
