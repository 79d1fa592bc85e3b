/*
 * RelativeLayout that hosts one ad content view plus a close button and an ad tag image loaded
 * from assets, both created hidden in the constructor. setContent swaps in a new view and sizes
 * the layout from AdSize. It then re-adds the overlays above the content and asks the AdBaseView
 * handler to show itself, or to hide when the view is null. Close-button clicks, content display
 * and detaching from the window are reported to the listener, which receives nothing until
 * setListener has been called.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.cyrovio.ads.listener.AdEventListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.DensityUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 广告内容容器
 * @ClassName: ContentLayout 
 */
public class ContentLayout extends RelativeLayout implements View.OnClickListener {

	/**
	 *  广告视图界面处理器
	 */
	private AdBaseView viewHandler = null;
	/**
	 *  用于展示广告内容的视图
	 */
	private View contentView = null;
	/**
	 * 广告大小
	 */
	private AdSize adSize = null;
	/**
	 * 广告事件监听器
	 */
	private AdEventListener listener = null;
	/**
	 * 广告关闭按钮
	 */
	private ImageView closeButton = null;
	/**
	 * 广告标签图
	 */
	private ImageView tagView = null;
	/**
	 * 广告样式
	 */
	private int adType = 6;

	/**
	 * 构造广告内容容器
	 * @param context 上下文
	 * @param viewHandler 广告视图界面处理器
	 * @param adSize 广告大小
	 * @param adType 广告类型
	 */
	public ContentLayout(Context context, AdBaseView viewHandler,
			AdSize adSize, int adType) {
		super(context);
		this.viewHandler = viewHandler;
		this.adSize = adSize;
		this.adType = adType;
		setupViews(context);
	}

	/**
	 * Starts from the AdSize layout sizes and replaces any side whose ad width or height is 0 or
	 * WRAP_CONTENT. The new value is the given dp value times density, or 320x50 dp when the given
	 * value is not positive; e.g. density 2 and w = 0 give a width of 640 px. Without an AdSize
	 * both sides stay -1, the MATCH_PARENT value.
	 */
	private void adjustSize(int w, int h) {
		int width = -1;
		int height = -1;

		if (adSize != null) {
			width = adSize.getAdLayoutWidth(getContext());
			height = adSize.getAdLayoutHeight(getContext());
			Resources resource = getResources();
			DisplayMetrics dm = resource.getDisplayMetrics();
			if (adSize.getAdWidth() == 0 || adSize.getAdWidth() == AdSize.WRAP_CONTENT) {
				width = w <= 0 ? (int) (320 * dm.density)
						: (int) (w * dm.density);
			}
			if (adSize.getAdHeight() == 0 || adSize.getAdHeight() == AdSize.WRAP_CONTENT) {
				height = h <= 0 ? (int) (50 * dm.density) : (int) (h * dm.density);
			}
		}
		LogUtil.log("适配广告实际尺寸:" + width + "," + height);
		// Existing params are edited in place, which assumes the parent supplied RelativeLayout
		// params; any other type makes this cast throw.
		LayoutParams params = (LayoutParams) this.getLayoutParams();
		if (params == null) {
			setLayoutParams(new LayoutParams(width, height));
		} else {
			params.width = width;
			params.height = height;
		}
	}

	/**
	 * 添加广告关闭按钮
	 * @param left  左
	 * @param top  上
	 * @param right  右
	 * @param bottom  下
	 */
	private void addCloseButton(int left, int top, int right, int bottom) {
		try {
			String fileName = "com.cyrovio.ads/ad_adview.png";
			int size = 0;
			// adType picks the asset and square size: 8 uses the full-screen image at 40 dp, 9 the
			// launch image at 40 dp, 7 the interstitial image at 30 dp, and any other type the
			// default image at 35 dp.
			if (adType == 8) { // 全屏广告
				fileName = "com.cyrovio.ads/ad_fullscreen.png";
				size = DensityUtil.dpToPx(getContext(), 40);
			} else if (adType == 9) { // 开屏广告
				fileName = "com.cyrovio.ads/ad_enterscreen.png";
				size = DensityUtil.dpToPx(getContext(), 40);
			} else if (adType == 7) { // 插屏广告
				fileName = "com.cyrovio.ads/ad_interspace.png";
				size = DensityUtil.dpToPx(getContext(), 30);
			} else {
				size = DensityUtil.dpToPx(getContext(), 35);
			}
			InputStream is = getContext().getAssets().open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			closeButton = new ImageView(getContext());
			closeButton.setScaleType(ScaleType.FIT_XY);
			closeButton.setImageBitmap(bitmap);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					size, size);
			// Only type 6 centres the button vertically; the others stay at the top right.
			if (adType == 6) { // 横幅广告
				params.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.setMargins(left, top, right, bottom);
			closeButton.setLayoutParams(params);
			closeButton.setOnClickListener(this);
			// Hidden until setCloseVisible(true) is called.
			closeButton.setVisibility(ImageView.GONE);
			is.close();
		} catch (Exception e) {
			LogUtil.log("add close button error:" + e.getMessage());
		}
	}

	private void setupViews(Context context) {
		int margin = DensityUtil.dpToPx(context, 3);
		// The close button gets a 3 dp margin on every side, and the tag only a right margin so it
		// sits in the bottom-right corner.
		addCloseButton(margin, margin, margin, margin);
		addTagView(0, 0, margin, 0);
	}

	private void addTagView(int left, int top, int right, int bottom) {
		AssetManager am = getContext().getAssets();

		try {
			InputStream is = am.open("com.cyrovio.ads/ad_tag.png");
			tagView = new ImageView(getContext());
			tagView.setImageBitmap(BitmapFactory.decodeStream(is));
			tagView.setScaleType(ScaleType.FIT_XY);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					DensityUtil.dpToPx(getContext(), 40), DensityUtil.dpToPx(
							getContext(), 20));
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);// 设置tagview位于底部
			params.setMargins(left, top, right, bottom);
			tagView.setLayoutParams(params);
			// Hidden until setTagVisible(true) is called.
			tagView.setVisibility(View.GONE);
			is.close();
		} catch (IOException ex) {
			LogUtil.log("初始化推广标签失败：" + ex.getMessage());
		}
	}

	/**
	 * 设置广告内容
	 * @param view  广告内容视图
	 * @param width 
	 * @param height
	 */
	public void setContent(View view, int width, int height) {
		if (view != null) { //广告视图不为空
			// Passing the view already shown keeps the current children and size but still shows
			// the handler and fires onAdShown again.
			if (contentView != view) { //广告视图与当前内容视图不同
				this.contentView = view; //记录新的广告内容视图
				this.adjustSize(width, height); //适配广告实际尺寸
				// Clearing removes the old content and the overlays. They are added back after the
				// new content so they draw on top, because RelativeLayout draws children in
				// insertion order.
				if (getChildCount() > 0) {
					this.removeAllViews();
				}
				addView(view, new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				if (closeButton != null) {
					this.addView(closeButton);
				}
				if (tagView != null) {
					this.addView(tagView);
				}
			} else {
				LogUtil.log("广告内容view一致，不需要重新设置");
			}
			this.viewHandler.applyVisibility(true);

			if (listener != null) {
				listener.onAdShown();
			}
		} else {
			LogUtil.log("展示控件为空");
			this.viewHandler.applyVisibility(false);
		}
	}

	/**
	 * Same flow as setContent, but after a swap the close button and tag are removed with the old
	 * children and are not added back.
	 */
	public void setContentWithoutButtons(View view, int width, int height,
			boolean showCloseButton) {
		if (view != null) { //广告视图不为空
			if (contentView != view) { //广告视图与当前内容视图不同
				this.contentView = view; //记录新的广告内容视图
				this.adjustSize(width, height); //适配广告实际尺寸
				if (getChildCount() > 0) {
					this.removeAllViews();
				}
				addView(view, new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			} else {
				LogUtil.log("广告内容view一致，不需要重新设置");
			}
			this.viewHandler.applyVisibility(true);

			if (listener != null) {
				listener.onAdShown();
			}
		} else {
			LogUtil.log("展示控件为空");
			this.viewHandler.applyVisibility(false);
		}
	}

	/**
	 * 设置广告事件监听器
	 * @param listener
	 */
	public void setListener(AdEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes effect only at the next adjustSize, which runs when setContent receives a different
	 * view.
	 */
	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * 
	 * @Title: setCloseVisible	   
	 * @Description: 设置广告视图中的关闭按钮是否可见
	 * @param visible       
	 */
	public void setCloseVisible(boolean visible) {
		if (closeButton == null) {
			return;
		}
		if (visible) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置广告标签图是否可见
	 * @param visible
	 */
	public void setTagVisible(boolean visible) {
		if (tagView != null) {
			tagView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// A close-button click is reported as an ad click; the layout does not hide or remove
		// itself here.
		if (listener != null) {
			listener.onAdClick();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtil.log("ContentLayout detach from window");
		if (listener != null) {
			listener.onAdDetached();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

}
