/*
 * Interstitial ad controller that pairs an AdRequester with an AdInterspaceDialog through the
 * fields of AdController. The requester receives the ad size and the dialog receives the layout
 * size, both taken from an AdSize, which defaults to SIZE_DIALOG_PORTRAIT. A null AdSize leaves
 * both unsized. InterspaceAdListener forwards each requester event to the AdInterspaceListener, or
 * logs when none is set. The dialog never shows an ad on its own.
 */
package com.cyrovio.ads.view;

import android.content.Context;

import com.cyrovio.ads.listener.AdControlEventListener;
import com.cyrovio.ads.listener.AdInterspaceListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdRequester;

public class AdInterspace extends AdController{	
	private AdInterspaceListener listener = null;
	/**
	 * Assigned before init because init reads it.
	 */
	private AdSize adSize;
	
	/**
	 * 传入上下文，广告空间位ID，使用此参数构建
	 * 
	 * @param context
	 * @param adSpaceId
	 */
	public AdInterspace(Context context,String adSpaceId) {
		this(context, adSpaceId, AdSize.SIZE_DIALOG_PORTRAIT);
	}
	
	/**
	 * 传入上下文，广告空间位ID，定制广告宽度、高度，使用此参数构建
	 * 
	 * adSize为null时不设置宽/高
	 * @param context
	 * @param adSpaceId
	 * @param adSize
	 */
	public AdInterspace(Context context,String adSpaceId, AdSize adSize) {
		super(adSpaceId);
		this.adSize = adSize;	
		init(context);
	}

	/**
	 * The requester and the dialog get different pairs: the ad width and height versus the layout
	 * width and height, which are computed with the context.
	 */
	private void init(Context context){
		adHandler = new AdRequester(context, adSpace, 7);
		adHandler.setAdListener(new InterspaceAdListener());	
		dialog = new AdInterspaceDialog(context);
		dialog.setAutoShow(false);//默认不自动展现广告
		
		if (adSize != null) {
			adHandler.setAdSize(adSize.getAdWidth(), adSize.getAdHeight());			
			dialog.setLayoutSize(adSize.getAdLayoutWidth(context), adSize.getAdLayoutHeight(context));
		}
	}


	@Override
	public void destroy() {
		super.destroy();
		// Cleared after super.destroy, so later callbacks only log.
		listener = null;
	}
	
	
	private class InterspaceAdListener implements AdControlEventListener{
        @Override
        public void onAdReceived(int resultCode, String resultString) {
        	// Only code 1 counts as success. markStopped runs whether or not a listener is set.
        	markStopped();
        	if(listener!=null){
        		 if(resultCode == 1){
                     LogUtil.log("AdInterspace onAdReceive success");
                     listener.onReceiveInterspaceAd();
                 }
                 else {
                     LogUtil.log("AdInterspace onAdReceive fail:"+resultString);
                     listener.onReceiveFailed();
                 }
        	}
        	else LogUtil.log("no listener or listener recycle");
        }

        @Override
        public void onAdClicked(int resultCode, String resultString) {
             LogUtil.log("AdInterspace onAdClick:" + resultCode);
             if(listener!=null)listener.onClickInterspaceAd(resultCode, resultString);
             else LogUtil.log("no listener or listener recycle");
        }

        @Override
        public void onAdDisplayed() {
	        LogUtil.log("AdInterspace onAdDisplay");
	        if(listener!=null)listener.onDisplayInterspaceAd();
	        else LogUtil.log("no listener or listener recycle");
        }

        @Override
        public void onAdClosed() {
	        LogUtil.log("AdInterspace onAdClose");
	        if(listener!=null)listener.onCloseInterspaceAd();
	        else LogUtil.log("no listener or listener recycle");
        }

        @Override
        public void onAdClick() {
        	LogUtil.log("AdInterspace onAdClick");
			if (listener != null) {
				listener.onClickInterspaceAd();
			} else {
				LogUtil.log("no listener or listener recycle");
			}
        }
    }
	
	/**
	* 设置广告事件监听器
	*/
	public AdInterspace setAdInterspaceListener(AdInterspaceListener listtener){
		// The listener may be swapped at any time, because each callback reads the field when it
		// fires.
		listener = listtener;
		return this;
	}
}
