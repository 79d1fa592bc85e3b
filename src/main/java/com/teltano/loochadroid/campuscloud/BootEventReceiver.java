/*
 * Reacts to two kinds of broadcast. A device boot, whether standard or quick-boot power-on, starts
 * CampusCloudService. An action ending in ".alarm.start" purges stored news content older than a
 * week through the NewsService processor, but only when LoochaCookie reports the campus login as
 * passed.
 */
package com.teltano.loochadroid.campuscloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.model.NewsService;
import com.teltano.loochadroid.campuscloud.service.CampusCloudService;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.LogUtil2;

public class BootEventReceiver extends BroadcastReceiver {
    public BootEventReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil2.log("BootEventReceiver", "onReceive");
        // Broadcasts without an action are ignored, which also keeps the endsWith check below from
        // running on null.
        if (intent != null && intent.getAction() != null) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                    || "android.intent.action.QUICKBOOT_POWERON".equals(intent.getAction())) {
                // 判断是开机自动广播，便去启动service
                LogUtil2.log("BootEventReceiver", "start");
                Intent campusCloudServiceIntent = new Intent();
                // The service gets ACTION_BOOT_COMPLETED as its action whichever boot broadcast
                // arrived, so a quick-boot is handled like a normal boot.
                campusCloudServiceIntent.setAction(Intent.ACTION_BOOT_COMPLETED);
                campusCloudServiceIntent.setClass(context, CampusCloudService.class);
                context.startService(campusCloudServiceIntent);
            }else if(intent.getAction().endsWith(".alarm.start")){
                // 定时清理一周前的新闻内容
                LogUtil2.log("BootEventReceiver","receive delete newscontent request");
                if(!LoochaCookie.isCampusLoginPass()){
                    LogUtil2.log("BootEventReceiver","No Need to Clean newscontent");
                    return;
                }
                // Cutoff is now minus 7*86400*1000 = 604,800,000 ms (seven days); the int product
                // fits before it is subtracted from the long time.
                long deleteTime = System.currentTimeMillis()-7*86400*1000;
                ProcessorFactory.getProcessor(NewsService.class).deleteOlderThan(deleteTime);
            }
        }
    }
}
