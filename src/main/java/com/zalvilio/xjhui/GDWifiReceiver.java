/*
 * Reacts to Wi-Fi network state broadcasts. On a disconnect or a connect it sends two update
 * broadcasts through Shows.setBroadcasts. On a connect it also calls GDAuthCore.dozdlj when the
 * stored "iszdlj" preference is true.
 */
package com.zalvilio.xjhui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zalvilio.msgs.Shows;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.Logger;
import com.zalvilio.xjhui.noactivity.GDAuthCore;

public class GDWifiReceiver extends BroadcastReceiver {

	private void tellupdatepage(Context context){
		Shows.setBroadcasts(context, GDConstant.Action_NetworkChanged, "RSSI_CHANGED");
		// One broadcast uses the GDConstant action and the other the Constant action, so receivers
		// registered for either action are reached.
		Shows.setBroadcasts(context, Constant.Action_NetworkChanged, "STATE_CHANGE");
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions are ignored, and so are network states other than DISCONNECTED and
		// CONNECTED, such as CONNECTING.
		if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			Logger.write("GDSDKCDCLogs", "网络状态改变");
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if(info.getState().equals(NetworkInfo.State.DISCONNECTED)){
				Logger.write("GDSDKCDCLogs", "wifi网络连接断开");
				tellupdatepage(context);
			}else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {  
				WifiManager wifiManager = (WifiManager) context  
						.getSystemService(Context.WIFI_SERVICE);  
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
				Logger.write("GDSDKCDCLogs", "连接到网络 " + wifiInfo.getSSID());
				tellupdatepage(context);
				// The preference defaults to false, so dozdlj runs only after true has been
				// stored.
				boolean iszdlj = GDPreferencesUtils.getBoolean(context, "iszdlj", false);
				if(iszdlj){
					Logger.write("GDSDKCDCLogs", "自动连接缓存值为true");
					GDAuthCore.dozdlj(context);
				}
			}  
		} 
	}

}
