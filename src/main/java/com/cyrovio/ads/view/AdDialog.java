/*
 * Abstract Dialog base that builds a transparent, title-less RelativeLayout as content and leaves
 * subclasses to fill it through setContent and through initContent, which runs from onCreate. It
 * loads close-button and tag images from assets. It dismisses on a close-button click or on the
 * back key unless that is disabled, and it can schedule an automatic dismiss when shown. Listener
 * callbacks report show, click and detach. Pending delayed dismisses are cleared when the window
 * detaches.
 */
package com.cyrovio.ads.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.cyrovio.ads.listener.AdEventListener;
import com.cyrovio.ads.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 对话框基类
 * 
 * @ClassName: AdDialog
 */
abstract public class AdDialog extends Dialog implements View.OnClickListener {
	protected Context context = null; //上下文
	protected RelativeLayout container = null; //容器
	protected ImageView closeButton = null; //关闭按钮
	protected ImageView tagView = null; //广告标签图
	protected int width = 0; //宽
	protected int height = 0; //高
	protected Animation animation = null; //启动动画
	private boolean backKeyEnabled = true; //返回键是否可用
	private AdEventListener listener = null; //广告事件监听器
	/**
	 * Zero means no automatic dismiss; setAutoDismissDelay keeps values of 3000 or more and turns
	 * anything smaller, e.g. 2500, into 0.
	 */
	private int autoDismissDelay = 0; //自动关闭延时（毫秒）
	private Handler handler = null; //消息管理
	private boolean tagVisible = false;
	protected RelativeLayout rootLayout = null; //根布局
	protected int dialogWidth = 0; //对话框布局宽
	protected int dialogHeight = 0; //对话框布局高
	private boolean autoShow = true; //素材就绪后是否自动展示（由控制器设置）
	private int interval = 0; //轮播广告切换间隔（毫秒）

	public AdDialog(Context context) {
		super(context);
		this.context = context;
		initDialog();
	}

	/**
	 * The window size is applied only when both sides are positive; otherwise the window keeps its
	 * current layout.
	 */
	private AdDialog applySize(int width, int height) {
		if (width > 0 && height > 0) {
			getWindow().setLayout(width, height);
		}
		return this;
	}

	private void initDialog() {
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		container = new RelativeLayout(context);
		container.setBackgroundColor(Color.TRANSPARENT);
		setContentView(container);
		rootLayout = container;
		// Created on the constructing thread's Looper; the auto-dismiss runnable is posted here.
		handler = new Handler();
	}

	public void setAutoShow(boolean autoShow) {
		this.autoShow = autoShow;
	}

	/**
	 * 设置对话框布局大小（像素）
	 */
	public void setLayoutSize(int width, int height) {
		this.dialogWidth = width;
		this.dialogHeight = height;
		setSize(width, height);
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getInterval() {
		return interval;
	}

	public AdDialog setListener(AdEventListener listener) {
		this.listener = listener;
		return this;
	}

	public AdDialog setBackKeyEnabled(boolean enabled) {
		this.backKeyEnabled = enabled;
		return this;
	}

	public void setAutoDismissDelay(int ms) {
		if (ms >= 3000) { //小于3秒则不自动关闭
			autoDismissDelay = ms;
		} else {
			autoDismissDelay = 0;
		}
	}

	public void setSize(int w, int h) {
		// A zero on either side keeps the previous size, which is then applied again; e.g.
		// setSize(0, 600) after setSize(400, 300) re-applies 400x300. Negative sizes are stored
		// but not applied by applySize.
		if (w != 0 && h != 0) {
			this.width = w;
			this.height = h;
		}
		this.applySize(width, height);
	}

	
	 /**
	  * 
	  * @Title: setContent
	  * @Description: 广告展示内容控件
	  */
	abstract public void setContent(View v, int duration, int area);

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	protected void addCloseButton(String fileName, ViewGroup.LayoutParams params,
			ViewGroup container) {
		try {
			LogUtil.log("添加关闭按钮");
			// A missing or unreadable asset is only logged, and no button is added.
			InputStream is = this.context.getAssets().open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			closeButton = new ImageView(context);
			closeButton.setScaleType(ScaleType.FIT_XY);
			closeButton.setImageBitmap(bitmap);
			container.addView(closeButton, params);
			closeButton.setOnClickListener(this);
			is.close();
		} catch (Exception e) {
			LogUtil.log("添加关闭按钮失败:" + e.getMessage());
		}
	}

	public boolean isBackKeyEnabled() {
		return backKeyEnabled;
	}

	/**
	 * @Description: 广告外部框架初始化
	 */
	abstract protected void initContent();

	protected void addTagView(String fileName, ViewGroup.LayoutParams params,
			ViewGroup container) {
		try {
			LogUtil.log("添加广告标签图");
			InputStream is = this.getContext().getAssets().open(fileName);
			tagView = new ImageView(getContext());
			tagView.setImageBitmap(BitmapFactory.decodeStream(is));
			tagView.setScaleType(ScaleType.FIT_XY);
			tagView.setLayoutParams(params);
			// Uses the stored tagVisible flag, so a setTagVisible call made before the view
			// existed still takes effect.
			this.tagView.setVisibility(tagVisible ? View.VISIBLE : View.GONE);
			container.addView(tagView);
			is.close();
		} catch (IOException ex) {
			LogUtil.log("初始化推广标签失败：" + ex.getMessage());
		}
	}

	public void setTagVisible(boolean visible) {
		// Stored so that a tag view created later by addTagView picks up this value.
		this.tagVisible = visible;
		if (tagView != null) {
			tagView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) {
			listener.onAdClick();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initContent runs here, on the first show, after subclass constructors have finished.
		this.initContent();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtil.log("AdDialog detach from window");
		// Drops any pending auto-dismiss runnable so it cannot fire after the window is gone.
		handler.removeCallbacksAndMessages(null);
		if (listener != null) {
			listener.onAdDetached();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backKeyEnabled) {
				this.dismiss();
			}
			// The back key is always consumed, so when it is disabled it neither dismisses the
			// dialog nor reaches the default Dialog handling.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @Description: 显示对话框,设置自动消失时间
	 */
	@Override
	public void show() {
		super.show();
		// Every show posts a new delayed dismiss. The runnable checks isShowing, so it has no
		// effect if the dialog was already closed.
		if (autoDismissDelay > 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (AdDialog.this.isShowing()) {
						AdDialog.this.dismiss();
					}
				}
			}, autoDismissDelay);
		}
		if (listener != null) {
			listener.onAdShown();
		}
	}

}
