/*
 * A centred ad view that hides itself until an ad arrives. The view reads its settings from layout
 * attributes or constructor arguments, adds a content container in its middle, and starts a
 * request through an AdRequester whose callbacks go to EnterScreenAdListener. Only the first
 * result is passed to the AdEnterScreenListener, and a successful result is shown if autoShow is
 * set. A result flagged as cached starts one extra server-only request. When a waiting duration is
 * set, a timer started on attach posts a message to the handler, and the handler hides the view
 * and reports failure if no ad has loaded by then.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.cyrovio.ads.listener.AdEnterScreenListener;
import com.cyrovio.ads.listener.AdControlEventListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.manage.AdRequester;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 入口广告位
 * 提供入口视图
 *
 */
public class AdEnterScreen extends AdBaseView{
	private Context context;
	// 是否已从平台重新请求过广告
	private boolean hasFromWeb;
    private AdEnterScreenListener listener = null;
    // 动画
    private Animation animation = null;
    
	/**
	 * Guards loaded, which is only read and written through setLoaded and isAdLoaded.
	 */
	private Object lock = new Object();	
	private boolean loaded = false;

	// 已接受广告？
	private boolean advanceResponse = false;

	/**
	 * Delay in milliseconds before the timeout check. Zero or less means no timer is started and
	 * the check in onAdReceived that skips a -10 result is off.
	 */
	private int waitingDuration = 0;

	/**
	 * 传入上下文及属性，在布局文件中使用此参数构建
	 * 
	 * @param context
	 * @param attrs
	 */
	public AdEnterScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context, attrs);
	}

	/**
	 * 传入上下文及属性，在布局文件中使用此参数构建
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public AdEnterScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context, attrs);
	}

	/**
	 * 传入上下文、广告空间ID，默认自动展现广告，使用此参数构建
	 * 
	 * @param context
	 * @param adSpaceId
	 */
	public AdEnterScreen(Context context, String adSpaceId) {
		this(context, adSpaceId, true);
	}

	/**
	 * 传入上下文、广告空间ID，是否显示广告，使用此参数构建
	 * 
	 * @param context
	 * @param adSpaceId
	 */
	public AdEnterScreen(Context context, String adSpaceId, boolean autoShow) {
		// Fields are assigned before init because init passes adSpaceId to the AdRequester, and
		// with null attrs it does not overwrite them.
		super(context);
		this.adSpaceId = adSpaceId;
		this.autoShow = autoShow;
		this.context = context;
		init(context, null);
	}

	/**
	 * Attributes are looked up with a null namespace. Without attrs, the view is closeable and the
	 * tag view is hidden. adSpaceId must be settled before the requester is built, which is why
	 * parsing comes first.
	 */
	private void init(Context context, AttributeSet attrs) {
		boolean closeable = true;
		boolean tagViewVisible = false;
		if (attrs != null) {
			adSpaceId = attrs.getAttributeValue(null, "adSpaceId");
			autoShow = attrs.getAttributeBooleanValue(null, "autoShow", false);
			customData = attrs.getAttributeValue(null, "adCustomData");
			closeable = attrs.getAttributeBooleanValue(null, "adCloseable", true);
			tagViewVisible = attrs.getAttributeBooleanValue(null, "adTagVisible", false);
		}
		
		container = new ContentLayout(context, this, null, 9);

		RelativeLayout.LayoutParams containerParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(container, containerParams);

		setCloseable(closeable);
		setTagViewVisible(tagViewVisible);
		
		renderer = new AdRequester(context, adSpaceId, 9);
		renderer.setAdListener(new EnterScreenAdListener());
		// Starts hidden, and stays hidden until show or a visible applyVisibility call.
		applyVisibility(false);
	}

	private void setLoaded(boolean status) {
		synchronized (lock) {
			this.loaded = status;
		}
	}

	/**
	 * 从平台获取广告，会重新下载广告
	 */
	private void loadLatestAd() {
		LogUtil.log("startControllerToLoadLastest 只请求从平台获取的数据");
		backupRenderer = new AdRequester(context, adSpaceId, 9);
		backupRenderer.setOnlyFromServer(true);
		backupRenderer.setAdListener(new EnterScreenAdListener());

		if(isRequesting()) {
			LogUtil.log("已经在请求广告数据中");
			return;
		}

		markRunning();
		backupRenderer.setCustomData(customData).request();
	}

	private boolean isAdLoaded() {
		boolean flag;
		synchronized (lock) {
			flag = loaded;
		}
		return flag;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the view. Message
	 * 32 comes only from startWaitingTimer. When a listener is set, advanceResponse is set too, so
	 * a late onAdReceived skips the notify block.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (32 == msg.what) {
				Log.i(">>", "isAdLoaded=" + isAdLoaded() + ", isAdvanceResponse="
						+ advanceResponse + ", mListener=" + listener);
				
				if (!isAdLoaded()) {
					applyVisibility(false);
					if (listener != null) {
						listener.onReceiveFailed();
						advanceResponse = true;
					}
				}
			}
		}
	};

	/**
	 * Shared by renderer and backupRenderer, so both the first reply and the server-only reply
	 * pass through the same state checks.
	 */
	private class EnterScreenAdListener implements AdControlEventListener {
	    @Override
	    public void onAdReceived(int status, String msg) {
	    	markStopped();
	    	
	    	int result = status;
	    	boolean isFromCache = false;
	    	// Any status above 9000 is treated as offset by 10000 and flagged as cached. For
	    	// example, 10001 gives result 1 from cache, plain 1 gives result 1 not cached, and
	    	// 9500 gives -500 from cache.
	    	if (status > 9000) {
	    		result = status - 10000;
	    		isFromCache = true;
	    	}
	    	
	    	// With a timer pending, a -10 result returns before loaded is set, so the timer later
	    	// reports failure.
	    	if(waitingDuration>0 && result == -10){
	    		return;
	    	}

	    	if (!advanceResponse) {
	    		advanceResponse = true;
	    		setLoaded(true);
	    		// Only result 1 counts as success. Every other value hides the view and calls
	    		// onReceiveFailed.
	    		if (result == 1) {
	    			LogUtil.log("AdEnterScreen onAdReceive success");
	    			if (listener != null) {
	    				listener.onReceiveEnterScreenAd();
	    			} else {
	    				LogUtil.log("no listener or listener recycle");
	    			}
	    			if (autoShow)
	    				show();
	    		} else {
	    			LogUtil.log("AdEnterScreen onAdReceive fail:" + msg
	    					+ status + result);

	    			applyVisibility(false);
	    			
	    			if (listener != null) {
	    				listener.onReceiveFailed();
	    			} else {
	    				LogUtil.log("no listener or listener recycle");
	    			}
	    		}
	    	}
	    	
	    	// The first cached result other than -10 starts a server-only reload. Its reply comes
	    	// back here with advanceResponse already true, so it does not notify again.
	    	if (isFromCache && !hasFromWeb) { 
	    		if (result != -10) {
	    			hasFromWeb = true;
	    			loadLatestAd();
	    		}
	    	} 
	    	LogUtil.log("adenterscreen MyAdListener onAdReceive status " + status +", result "+ result 
					+ ", hasFromWeb " + hasFromWeb +", isFromCache " + advanceResponse );
	    }

	    @Override
	    public void onAdClicked(int resultCode, String resultString) {
	    	LogUtil.log("AdEnterScreen onAdClick:" + resultCode);
			if (listener != null) {
				listener.onClickEnterScreenAd(resultCode, resultString);
			} else {
				LogUtil.log("no listener or listener recycle");
			}
	    }

	    @Override
	    public void onAdDisplayed() {
	    	 LogUtil.log("AdEnterScreen onAdDisplay");
	  		if (listener != null) {
	  			listener.onDisplayEnterScreenAd();
	  		} else {
	  			LogUtil.log("no listener or listener recycle");
	  		}
	    }

	    @Override
	    public void onAdClosed() {
	    	LogUtil.log("AdEnterScreen onAdClose");
				
			// Hides the view before telling the listener.
			applyVisibility(false);
			
			if (listener != null) {
				listener.onCloseEnterScreenAd();
			} else {
				LogUtil.log("no listener or listener recycle");
			}
	    }

	    @Override
	    public void onAdClick() { 
	    	LogUtil.log("AdEnterScreen onAdClick");
	  		if (listener != null) {
	  			listener.onClickEnterScreenAd();
	  		} else {
	  			LogUtil.log("no listener or listener recycle");
	  		}
	    }
    }
	
	@Override
	void applyVisibility(boolean visible) {
		super.applyVisibility(visible);
		if(animation!=null && visible)
			animation.startNow();
	}
	
	/**
	 * Timer(true) runs as a daemon thread. The task only posts to handler, so view changes happen
	 * on the handler's thread. Each call creates its own Timer.
	 */
	private void startWaitingTimer() {
		if (waitingDuration <= 0 ) {
			return;
		}
		//启动计时器
		try {
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(32);
				}
			};
			Timer timer = new Timer(true);
			timer.schedule(task, waitingDuration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startWaitingTimer();
	}

	/**
	* 设置广告事件监听器
	*/
	public AdEnterScreen setAdEnterScreenListener(AdEnterScreenListener listtener){
		this.listener = listtener;
		return this;
	}
	
	@Override
	public void setAnimation(Animation animation) {
		if(container!=null){
			this.animation = animation;
			container.setAnimation(animation);
		}
	}

	/**
	 * A 1.5 second fade from fully transparent to opaque that plays once and keeps its final
	 * state.
	 */
	public void setAnimationDefault() {
		Animation animation = new AlphaAnimation(0.0f,1.0f);
        animation.setRepeatCount(0);
        animation.setDuration(1500);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        setAnimation(animation);
	}

	/**
	 * 设置等待超时的时长，超过此时间未返回广告则自动disappear,单位为毫秒
	 * 设置为0，表示不限制时间，直到有广告返回
	 * @param duration
	 */
	public void setWaitingDuration(int duration) {
		this.waitingDuration = duration;
	}
}
