/*
 * Holds an ad's requested size, either in dp or as the MATCH_PARENT or WRAP_CONTENT markers, and
 * converts it to pixels for the current screen. Each layout getter reads fresh screen metrics and
 * caches its result in layoutWidth or layoutHeight. A WRAP_CONTENT side is derived from the other
 * side's cached value using the 320:50 banner ratio, so the other side's getter must be called
 * first. The public constants are shared instances, so every user of FIT_SCREEN shares that cache.
 * Screen width and height are reported as the shorter and longer side, whatever the orientation.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 用于表示本地广告的尺寸类<br/>
 * 该类提供了常用的尺寸广告大小，如横幅广告等。
 */
public class AdSize {
	/** 表示要求广告的组件大小，与父组件宽度相同 */
	public static final int MATCH_PARENT = -1;
	/** 表示要求广告的组件大小，与实际广告大小相同 */
	public static final int WRAP_CONTENT = -2;
	/** 标准横幅广告的的高度 */
	public static final int BANNER_DEFAULT_HEIGHT = 50;
	/** 标准横幅广告的的宽度 */
	public static final int BANNER_DEFAULT_WIDTH = 320;
	
	/** 横版对话框广告的默认高度*/
	public static final int DIALOG_DEFAULT_HEIGHT = 320;
	/** 横版对话框广告的默认宽度*/
	public static final int DIALOG_DEFAULT_WIDTH = 400;
	
	/** 最适合屏幕大小的广告或者布局组件样式 */
	public static final AdSize FIT_SCREEN = new AdSize(MATCH_PARENT, WRAP_CONTENT);
	
	/** 横版对话框广告的样式 */
	public static final AdSize SIZE_DIALOG_LANDSCAPE = new AdSize(DIALOG_DEFAULT_WIDTH, DIALOG_DEFAULT_HEIGHT);
	/** 竖版对话框广告的样式 */
	public static final AdSize SIZE_DIALOG_PORTRAIT = new AdSize(DIALOG_DEFAULT_HEIGHT, DIALOG_DEFAULT_WIDTH);
	
	/**
	 * 表示广告的高度，可以是整数或者是WRAP_CONTENT|MATCH_PARENT这样的常量；
	 * <li/>整数的单位是DP
	 */
	private int adHeight;
	/**
	 * 表示广告的宽度，可以是整数或者是WRAP_CONTENT|MATCH_PARENT这样的常量；
	 * <li/>整数的单位是DP
	 */
	private int adWidth;
	
	/** 组件的布局宽度 */
	private int layoutWidth = 0;
	/** 组件的布局高度 */
	private int layoutHeight = 0;
	
	/**
	 * 广告尺寸类的构造方法
	 * 
	 * @param width 表示广告的宽度，可以是整数或者WRAP_CONTENT|MATCH_PARENT这样的常量
	 * @param height 表示广告的高度，可以是整数或者WRAP_CONTENT|MATCH_PARENT这样的常量
	 */
	public AdSize(int width, int height) {
		// Values are not checked; any value other than the two marker constants is treated as a dp
		// size.
		adWidth = width;
		adHeight = height;
	}

	/**
	 * 获得设定的广告高度
	 * @return
	 */
	public int getAdHeight() {
		return adHeight;
	}

	/**
	 * 获得组件相对于当前屏幕的正式高度
	 * @param context
	 * @return
	 */
	public int getAdLayoutHeight(Context context) {
		 ScreenMetrics screenMetrics = ScreenMetrics.create(context);
		 // MATCH_PARENT height is the full screen height, which ScreenMetrics always makes the
		 // longer side.
		 if (adHeight == MATCH_PARENT) {
			 layoutHeight = screenMetrics.getHeight();
		 } else {
			 // Uses the width cached by getAdLayoutWidth: a width of 1080 gives 1080 * 50 / 320 =
			 // 168 with integer division. If no width has been computed yet, layoutWidth is 0 and
			 // the height is 0.
			 if (adHeight == WRAP_CONTENT) {
				// 表示要根据广告指定宽度来进行对应的高度换算
				 layoutHeight = layoutWidth * BANNER_DEFAULT_HEIGHT / BANNER_DEFAULT_WIDTH;
			 } else {
				 // Converts dp to pixels by density, truncating: 50 dp at density 3.0 gives 150
				 // px.
				 layoutHeight = (int) (adHeight * screenMetrics.getDensity());
			 }
		 }
		 
		 return layoutHeight;
	}
	
	/**
	 * 获得组件相对于当前屏幕的正式宽度
	 * @param context
	 * @return
	 */
	public int getAdLayoutWidth(Context context) {
		ScreenMetrics screenMetrics = ScreenMetrics.create(context);
		// Derived from the cached height: 150 * 320 / 50 = 960. If no height has been computed
		// yet, the result is 0.
		if (adWidth == WRAP_CONTENT) {
			// 表示要根据广告指定高度来进行对应的宽度换算
			layoutWidth = layoutHeight * BANNER_DEFAULT_WIDTH / BANNER_DEFAULT_HEIGHT;
		} else {
			if (adWidth == MATCH_PARENT) {
				layoutWidth = screenMetrics.getWidth();
			} else {
				layoutWidth = (int) (adWidth * screenMetrics.getDensity());
			}
		}
		
		return layoutWidth;
	}
	
	/**
	 * 获得设定的广告宽度
	 * @return
	 */
	public int getAdWidth() {
		return adWidth;
	}
	
	private static class ScreenMetrics {
		private int width;
		private int height;
		private float density = 1.0f;
		private int densityDpi = 160;
		
		public ScreenMetrics(DisplayMetrics outMetrics, DisplayMetrics windowMetrics) {
			this.width = outMetrics.widthPixels;
			this.height = outMetrics.heightPixels;
			this.density = outMetrics.density;
			// These density values are kept even when width and height are recomputed from the
			// window metrics below.
			this.densityDpi = outMetrics.densityDpi;
			//在低密度设备上有可能取到和屏幕一样大小的尺寸，既然取不到正确的，就手动算一个
			if (this.densityDpi == 160) {
				this.width = Math.round(windowMetrics.widthPixels * windowMetrics.density);
				this.height = Math.round(windowMetrics.heightPixels * windowMetrics.density);
			}
			
			//处理可能的宽高翻转
			if (this.width > this.height) {
				// Swaps the sides so that width is always the shorter one, which keeps the results
				// the same in landscape and portrait.
				int temp = this.width;
				this.width = this.height;
				this.height = temp;
			}
		}
		
		public static ScreenMetrics create(Context context) {
			try {
				DisplayMetrics windowMetrics = new DisplayMetrics();
				WindowManager windowManager  = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				
				display.getMetrics(windowMetrics);
				return new ScreenMetrics(context.getResources().getDisplayMetrics(), windowMetrics);
			} catch (Exception e) {
				return null;
			}
		}
		
		public float getDensity() {
			return this.density;
		}
		
		public int getWidth() {
			return this.width;
		}
		
		public int getHeight() {
			return this.height;
		}
	}
}
