/*
 * Full-screen and launch ad dialog built on AdDialog. setContent fills the container with the ad
 * view and adds a close button whose asset depends on the launch flag. It also adds a bottom-right
 * tag image and plays a fade-in if an animation was set. initContent, run from onCreate, makes the
 * window transparent and undimmed, hardware-accelerated on API 11 and later, and sized to the
 * stored width and height.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.DensityUtil;

/**
 * 
 * @ClassName: FullScreenDialog 
 * @Description: 全屏及开屏广告对话框
 */
public class FullScreenDialog extends AdDialog {
	private boolean enterScreen = false; //是否为开屏广告
	private View adContent = null; //界面展示
	private final int closeStyle = 5; //关闭按钮样式

	public FullScreenDialog(Context context, boolean isEnterScreen) {
		super(context);
		enterScreen = isEnterScreen;
		// Runs after AdDialog's constructor has built container, so container is non-null here;
		// this private initDialog is separate from the superclass method of the same name.
		initDialog();
	}

	private void initDialog() {
		LogUtil.log("全屏弹出框初始化");
		container.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	private void playEnterAnimation() {
		LogUtil.log("设置动画效果");
		if (animation == null) {
			animation = new AlphaAnimation(0.0F, 1.0F);
			animation.setRepeatCount(0);
			animation.setDuration(1500L);
			animation.setFillAfter(true);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
		}
		// Binds the animation to the current content view and starts it at once.
		adContent.setAnimation(animation);
		animation.startNow();
	}

	@Override
	public void setContent(View view, int duration, int area) {
		// Ignores null and the view already shown. Any other view replaces every child, including
		// the earlier close button and tag.
		if (view != null && adContent != view) {
			if (container.getChildCount() > 0) {
				container.removeAllViews();
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			container.addView(view, params);
			adContent = view;
			// 5 dp margins and a 40 dp square close button placed at the top right.
			int margin = DensityUtil.dpToPx(getContext(), 5);
			int size = DensityUtil.dpToPx(getContext(), 40);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					size, size);
			imageParams.setMargins(margin, margin, margin, margin);
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// TODO 文件路径写死了，不具备定制功能
			if (this.enterScreen) {
				this.addCloseButton(
						"com.cyrovio.ads/ad_enterscreen.png", imageParams,
						container);
			} else {
				this.addCloseButton(
						"com.cyrovio.ads/ad_fullscreen.png", imageParams,
						container);
			}

			RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(
					DensityUtil.dpToPx(getContext(), 40), DensityUtil.dpToPx(
							getContext(), 20));
			tagParams.setMargins(0, 0, margin, margin);
			tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tagParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			this.addTagView("com.cyrovio.ads/ad_tag.png", tagParams,
					container);

			// The fade plays only when an animation was set with setAnimation before this call.
			if (animation != null) {
				playEnterAnimation();
			}

		} else {
			LogUtil.log("广告内容view为空或一致，不需要重新设置");
		}
	}

	@Override
	protected void initContent() {
		// An outside touch cancels the dialog only when the back key is enabled; the flag is read
		// at onCreate, so setBackKeyEnabled must be called before the first show.
		this.setCanceledOnTouchOutside(this.isBackKeyEnabled());
		Window window = this.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { //开启硬件加速
			window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		WindowManager.LayoutParams p = window.getAttributes();
		// A dim amount of 0 leaves whatever is behind the dialog undarkened.
		p.dimAmount = 0;
		p.x = 0;
		p.y = 0;
		window.setAttributes(p);
		// Uses the size stored by setSize or setLayoutSize; both stay 0 unless one of them
		// received non-zero values.
		window.setLayout(width, height);
	}

}
