/*
 * Full-screen ad controller that pairs an AdRequester with a FullScreenDialog through the fields
 * of AdController. At construction, customLayout picks the requester variant and dialog mode. Both
 * are then sized to the screen's layout width and its layout height minus the status bar.
 * FullScreenAdListener forwards requester events to the AdFullScreenListener, or logs when none is
 * set. The setters return this so calls can be chained.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cyrovio.ads.listener.AdControlEventListener;
import com.cyrovio.ads.listener.AdFullScreenListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdRequester;

public class AdFullScreen extends AdController{	
	/**
	 * Passed to AdSize for both width and height in init.
	 */
	public static final int MATCH_SCREEN = -1;
	private AdFullScreenListener listener = null;
	/**
	 * Chooses the requester variant and dialog mode, and is the only thing that allows setAdLayout
	 * to resize.
	 */
	private boolean customLayout = false;
    private Context context = null;
		
	/**
	 * 传入上下文，广告空间位ID，使用此参数构建
	 * 
	 * @param context
	 * @param adSpaceId
	 */
	public AdFullScreen(Context context,String adSpaceId) {
		this(context,adSpaceId,false);
	}
	
	/** 
	 * 传入上下文，广告空间位ID，是否支持广告位自定义
	 * @param context
	 * @param adSpaceId
	 * @param customLayout
	 */
	public AdFullScreen(Context context,String adSpaceId,
			boolean customLayout) {
		super(adSpaceId);
		this.context = context;
		this.customLayout = customLayout;	
		init(context);
	}
	
	/**
	 * Dialog auto-show is turned off, so the ad appears only when shown explicitly. setLayoutSize
	 * runs after both objects exist because it skips null targets.
	 */
	private void init(Context context){
		if (!customLayout) {
			adHandler = new AdRequester(context, adSpace, 8);
		} else {
			adHandler = new AdRequester(context, adSpace, 9);
		}
		adHandler.setAdListener(new FullScreenAdListener());	
		dialog = new FullScreenDialog(context,customLayout);
		dialog.setAutoShow(false);//默认不自动展现广告
					
		// For example, a layout height of 1920 with a 72-pixel status bar gives 1848.
		AdSize adSize = new AdSize(MATCH_SCREEN, MATCH_SCREEN);
		setLayoutSize(adSize.getAdLayoutWidth(context),
				adSize.getAdLayoutHeight(context)-getStatusBarHeight());	
	}

	/**
	 * Looks up the platform dimension by name. A resource id of 0 means not found and gives 0. It
	 * reads the context field, which the constructor sets before calling init.
	 */
	private int getStatusBarHeight(){
		int statusBarHeight = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}	
	
	/**
	 * 设置广告布局宽高
	 * @return
	 */
	private AdFullScreen setLayoutSize(int width,int height){
		if (null!=dialog){
			dialog.setLayoutSize(width, height);	
		}
		if (null!=adHandler){
			adHandler.setAdSize(width, height);	
		}
		return this;
	}
	
	@Override
	public void destroy() {
		// The listener is cleared after super.destroy, so any later callback only logs.
		super.destroy();
		listener = null;
	}	
	
	private class FullScreenAdListener implements AdControlEventListener{
        @Override
        public void onAdReceived(int resultCode, String resultString) {
        	// markStopped runs even with no listener. Only code 1 counts as success, so for
        	// example 10001 goes to onReceiveFailed.
        	markStopped();
        	if(listener!=null){
        		 if(resultCode == 1){
                     LogUtil.log("AdFullScreen onAdReceive success");
                     listener.onReceiveFullScreenAd();
                 }
                 else {
                     LogUtil.log("AdFullScreen onAdReceive fail:"+resultString);
                     listener.onReceiveFailed();
                 }
        	}
        	else LogUtil.log("no listener or listener recycle");
        }

        @Override
        public void onAdClicked(int resultCode, String resultString) {
             LogUtil.log("AdFullScreen onAdClick:" + resultCode);
             if(listener!=null)listener.onClickFullScreenAd(resultCode, resultString);
             else LogUtil.log("no listener or listener recycle");
        }

        @Override
        public void onAdDisplayed() {
         LogUtil.log("AdFullScreen onAdDisplay");
         if(listener!=null)listener.onDisplayFullScreenAd();
         else LogUtil.log("no listener or listener recycle");
        }

        @Override
        public void onAdClosed() {
         LogUtil.log("AdFullScreen onAdClose");
         if(listener!=null)listener.onCloseFullScreenAd();
         else LogUtil.log("no listener or listener recycle");
        }

        @Override
        public void onAdClick() {
        	LogUtil.log("AdFullScreen onAdClick");
			if (listener != null) {
				listener.onClickFullScreenAd();
			} else {
				LogUtil.log("no listener or listener recycle");
			}
        }
    }
	
	/**
	* 设置广告事件监听器
	*/
	public AdFullScreen setAdFullScreenListener(AdFullScreenListener listtener){
		listener = listtener;
		return this;
	}
	
	/**
	 * 设置广告宽度、高度
	 * @param width
	 * @param height
	 * @return
	 */
	public AdFullScreen setAdLayout(int width,int height){
		if(customLayout && context!=null){
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			if(width<=0) width=metrics.widthPixels;
			if(height<=0) height=metrics.heightPixels;
			setLayoutSize(width, height);
		}
		return this;
	}
	
	/**
	 * 设置用户点击广告空间是否可点击
	 * @param clickable
	 * @return
	 */
	public AdFullScreen setClickable(boolean clickable){
		// Forwarded to the requester. Does nothing if adHandler is null.
		if(adHandler!=null)adHandler.setClickable(clickable);
		return this;
	}
	
	/**
	 * 设置广告的切换时间间隔
	 * @param interval
	 * @return
	 */
	public AdFullScreen setInterval(int interval){
		// Forwarded to the dialog, which handles the switching.
		if(dialog!=null)dialog.setInterval(interval);
		return this;
	}

	public void setAnimation(Animation animation) {
		if(dialog!=null) dialog.setAnimation(animation);
	}

	public void setAnimationDefault() {
		Animation animation = new AlphaAnimation(0.0f,1.0f);
        animation.setRepeatCount(0);
        animation.setDuration(1500);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
	}
}
