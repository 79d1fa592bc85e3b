/*
 * Looping image carousel on a ViewPager, built only when there are two or more ads. For n ads it
 * creates n+2 pages: page 0 copies the last ad and page n+1 copies the first. When a swipe lands
 * on a copy, onPageSelected records the matching real page, and onPageScrollStateChanged jumps
 * there without animation once scrolling is idle. PageHandler advances one page after each
 * autoScrollInterval; a user drag, detaching or hiding cancels the pending advance. Page views are
 * created lazily and take their image path from pageUrls, which setPageUrl fills per ad index.
 * With fewer than two ads nothing is built, and setPageUrl and the attach, detach and visibility
 * hooks return early.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyrovio.ads.listener.AdEventListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.DensityUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 对ViewPager进行封装的组件控件<br/>
 * 实现自动循环和手动循环播放
 */
public class AdPagerView extends RelativeLayout implements ViewPager.OnPageChangeListener {
	private final int maxIndicators = 3;
	/** 素材缓存个数 */
	private int pageCacheSize = 6;
	/** 广告页面滚动事件监听器 */
	private AdEventListener pageListener;
	/** 广告页面组件 */
	private LockableViewPager pager;
	/** 所有页面的URL */
	private String[] pageUrls;
	/** 所有页面的对象 */
	private AdImageView[] pageViews;
	/** 分页指示器数组 */
	private ImageView[] indicators;
	/** 获得焦点时的指示器样式 */
	private Bitmap focusedIndicator = null;
	/** 默认的指示器样式 */
	private Bitmap unfocusedIndicator = null;
	/** 记录当前选择的页面 */
	private int currentPage = 0;
	/**
	 * Created only when there are at least two ads; code that runs after the pager null checks
	 * assumes it exists.
	 */
	private Handler handler;
	/** 自动滚动的间隔 */
	private int autoScrollInterval = 0;
	/** 是否用户手动滚动 */
	private boolean userScrolling = false;
	/** 广播滚动状态，含义同ViewPager.onPageScrollStateChanged的参数 */
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;
	/** 即将前往的页面 */
	private int pendingPage = 0;
	/** 是否正在跳转页面 */
	private boolean jumping = false;
	/** 广告图片的缩放方式 */
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

	/**
	 * 广告页面组件构造方法
	 * 
	 * @param context 上下文
	 * @param resCount 素材缓存个数
	 * @param adCount 所有广告的个数
	 */
	public AdPagerView(Context context, int resCount, int adCount) {
		super(context);
		// Passed on to every AdImageView created in getPageView as its cache size.
		pageCacheSize = resCount;
		initPager(context, adCount);
	}

	/**
	 * 加载页面指示器
	 */
	private void loadIndicators() {
		try {
			AssetManager am = getContext().getAssets();
			// If either asset fails to open or decode, the exception is only logged and the
			// bitmaps not yet decoded stay null, so the dots may show no image.
			InputStream is1 = am.open("com.cyrovio.ads/ad_viewpager_indicator_focused.png");
			focusedIndicator = BitmapFactory.decodeStream(is1);
			InputStream is2 = am.open("com.cyrovio.ads/ad_viewpager_indicator_unfocused.png");
			unfocusedIndicator = BitmapFactory.decodeStream(is2);
			is1.close();
			is2.close();
		} catch (Exception e) {
			LogUtil.log("init indicator error:" + e.getMessage());
		}
	}
	
	/**
	 * 初始化分页组件和分页指示器组件
	 */
	private void initPager(Context context, int adCount) {
		// 广告的个数小于2时之间展示就行了，不需要实现自滚动
		if (adCount >= 2) {
			// 添加自滚动消息处理
			handler = new PageHandler(this);

			// 初始化分页指示器下面的多个指示器样式
			indicators = new ImageView[adCount];
			// The two extra slots are the wrap-around copies: with 3 ads the pages are 0 to 4, and
			// pages 0 and 4 show ads 2 and 0.
			pageViews = new AdImageView[adCount + 2];
			pageUrls = new String[adCount];
			
			// 初始化页面组件
			pager = new LockableViewPager(context);
			pager.setAdapter(new AdPagerAdapter());
			// 添加到主显示组件上
			LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			this.addView(pager, layoutParam);
			// 加载分页指示器
			loadIndicators();

			// 加入分页指示器到视图中
			int sep = DensityUtil.dpToPx(context, 3);
			// The same 3 dp gap is used as the bottom margin of the dot row and as the left and
			// right margin of each dot.
			LinearLayout indicatorLayout = new LinearLayout(context);
			indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);

			layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParam.addRule(ALIGN_PARENT_BOTTOM);
			layoutParam.addRule(CENTER_HORIZONTAL);
			layoutParam.setMargins(0, 0, 0, sep);
			this.addView(indicatorLayout, layoutParam);

			// 初始化每个指示器的布局参数
			int size = DensityUtil.dpToPx(context, 10);
			LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParam2.leftMargin = sep;
			layoutParam2.rightMargin = sep;

			// 初始化每个指示器并加入到视图中
			for (int i = 0; i < adCount; i++) {
				ImageView imgView = new ImageView(context);
				imgView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
				indicators[i] = imgView;
				// Only the first dot starts focused, which matches currentPage starting at 0.
				if (i == 0) {
					// 默认只有第一页的时候才是获得焦点
					if (focusedIndicator != null) {
						imgView.setImageBitmap(focusedIndicator);
					}
				} else {
					if (unfocusedIndicator != null) {
						imgView.setImageBitmap(unfocusedIndicator);
					}
				}

				indicatorLayout.addView(imgView, layoutParam2);
			}
		}
	}

	/**
	 * 更新页面指示器的图片
	 * 
	 * @param i 指示器的位置
	 */
	private void updateIndicator(int i) {
		// Takes ad indices 0 to n-1, not pager positions. It only swaps the two images; callers
		// are responsible for updating currentPage.
		if (i != currentPage) {
			indicators[currentPage].setImageBitmap(unfocusedIndicator);
			indicators[i].setImageBitmap(focusedIndicator);
		}
	}

	/**
	 * 获得指定位置的页面显示组件，首尾两页分别对应最后一个和第一个广告
	 * 
	 * @param i 分页位置
	 * @return 页面显示组件
	 */
	private AdImageView getPageView(int i) {
		AdImageView pageView = pageViews[i];
		if (pageView == null) {
			pageView = new AdImageView(getContext(), pageCacheSize);
			pageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			pageView.setScaleType(scaleType);
			pageView.setListener(pageListener);
			pageViews[i] = pageView;
		}

		// 判断当前位置是否有图片
		int j = 0;
		// Maps a pager position to an ad index: position i shows ad i-1, position 0 shows the last
		// ad, and the final position shows ad 0. With 3 ads, positions 0 to 4 map to ads 2, 0, 1,
		// 2, 0.
		if (i > 0) {
			j = i - 1;
		}
		if (i == 0) {
			j = pageUrls.length - 1;
		}
		if (i == pageViews.length - 1) {
			j = 0;
		}
		// If that ad's URL is not known yet, the view is returned without material, and setPageUrl
		// refreshes it later.
		if (pageUrls[j] != null) {
			pageView.setMaterialPath(pageUrls[j]);
		}

		return pageView;
	}

	/**
	 * 设置个一个广播分页的滚动间隔时间
	 * 
	 * @param interval
	 * @return
	 */
	public AdPagerView setAutoScrollInterval(int interval) {
		autoScrollInterval = interval;

		return this;
	}

	/**
	 * 设置广告页面的滚动事件的监听器
	 * 
	 * @param l
	 * @return
	 */
	public AdPagerView setPageListener(AdEventListener l) {
		pageListener = l;

		return this;
	}

	/**
	 * 设置指定广告位置的素材路径
	 * 
	 * @param i
	 * @param url
	 */
	public void setPageUrl(int i, String url) {
		if (pageViews == null) {
			return;
		}
		// Only the first URL given for an index is kept; a later call for the same index keeps the
		// old URL but still refreshes the page views.
		if (pageUrls[i] == null) {
			pageUrls[i] = url;
		}

		// Ad 0 appears on page 1 and on the last copy page, so both are refreshed, and the pager
		// moves to page 1, the first real page.
		if (i == 0) {
			getPageView(1);
			getPageView(pageViews.length - 1);
			if (pager != null) {
				pager.setCurrentItem(1);
			}
		} else {
			// The last ad appears on its real page and on copy page 0: with 3 ads, i = 2 refreshes
			// pages 0 and 3.
			if (i == pageUrls.length - 1) {
				getPageView(0);
				getPageView(pageViews.length - 2);
			} else {
				// Every other ad appears only on its real page, i + 1.
				getPageView(i + 1);
			}
		}
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 注册页面变换监听器
		if (pager != null) {
			pager.addOnPageChangeListener(this);

			// 设置了滚动间隔时开始自动滚动
			if (autoScrollInterval > 0) {
				// Message 1 means advance; the first advance comes one interval after attaching.
				handler.sendEmptyMessageDelayed(1, autoScrollInterval);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (pager == null) {
			return;
		}
		// 取消页面变换监听器
		pager.removeOnPageChangeListener(this);
		// 取消自滚动动作
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		LogUtil.log("广告滑动状态：" + state);
		// 判断滚动开始结束
		if (scrollState != ViewPager.SCROLL_STATE_DRAGGING
				&& state == ViewPager.SCROLL_STATE_DRAGGING) {
			LogUtil.log("用户手动滑动");
			// A drag starting from any other state marks the scroll as user-driven and cancels the
			// queued advance; the flag clears only when settling ends in idle.
			userScrolling = true;
			handler.removeMessages(1);
		} else if (scrollState == ViewPager.SCROLL_STATE_SETTLING
				&& state == ViewPager.SCROLL_STATE_IDLE) {
			userScrolling = false;
		}

		// 如果滚动停止，做跳转处理
		if (state == ViewPager.SCROLL_STATE_IDLE && jumping) {
			// After landing on a copy page, jumps without animation to the matching real page once
			// motion stops. That jump fires onPageSelected again with a real position, which
			// clears jumping and schedules the next advance.
			pager.setCurrentItem(pendingPage, false);
		}

		scrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Cleared on every selection; the copy-page branch below sets it again.
		jumping = false;

		LogUtil.log("广告选择：" + position);
		int realPage = 0;
		// Position 0 maps to real page n and position n+1 maps to page 1. With 3 ads, position 0
		// becomes 3, position 4 becomes 1, and positions 1 to 3 stay the same.
		if (position == 0) {
			realPage = indicators.length;
		} else {
			if (position == indicators.length + 1) {
				realPage = 1;
			} else {
				realPage = position;
			}
		}
		// On a copy page the indicator and listener use the real ad index, but currentPage and the
		// timer are left for the selection that follows the jump.
		if (realPage != position) {
			pendingPage = realPage;
			jumping = true;

			// 更新分页指示器图标
			updateIndicator(pendingPage - 1);

			// 进行页面变换事件的通知
			if (pageListener != null) {
				pageListener.onPageChanged(userScrolling, currentPage, pendingPage - 1);
			}
		} else {
			// 如果位置没有问题，进行下面的处理
			updateIndicator(position - 1);

			int prevPage = currentPage;
			// Ad indices are one less than pager positions because of the leading copy page.
			currentPage = position - 1;
			// 进行页面变换事件的通知
			if (pageListener != null) {
				pageListener.onPageChanged(userScrolling, prevPage, currentPage);
			}

			// Each real selection schedules the next advance, so auto-scroll is a chain of
			// one-shot messages, not a repeating timer.
			if (autoScrollInterval > 0) {
				handler.sendEmptyMessageDelayed(1, autoScrollInterval);
			}
		}

	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (pager == null) {
			return;
		}

		// Both branches remove the pending message first, so becoming visible never leaves two
		// advances queued.
		if (visibility != VISIBLE) {
			// 取消自滚动动作
			handler.removeMessages(1);
		} else {
			// 转为可见状态时重新开始自动滚动
			handler.removeMessages(1);
			if (autoScrollInterval > 0) {
				handler.sendEmptyMessageDelayed(1, autoScrollInterval);
			}
		}
	}

	/**
	 * 静态构造类，避免handler泄露
	 */
	private static class PageHandler extends Handler {
		/**
		 * A queued delayed message keeps the handler alive; the weak reference lets the view be
		 * collected anyway, in which case messages are ignored.
		 */
		private WeakReference<AdPagerView> viewRef;
		public PageHandler(AdPagerView pagerView) {
			super();
			viewRef = new WeakReference<AdPagerView>(pagerView);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AdPagerView pagerView = viewRef.get();
			if (pagerView == null) {
				return;
			}
			
			switch (msg.what) {
			// 收到滚动操作的消息：
			case 1:
				// 如果当前非用户手动滑动，开始滚动到下一个页面
				if (!pagerView.userScrolling) {
					if (pagerView.pager.isSwipeEnabled()) {
						// currentPage is an ad index, so +2 is the next pager position. With 3 ads
						// and currentPage 2 this goes to copy page 4, which is then swapped for
						// page 1.
						pagerView.pager.setCurrentItem(pagerView.currentPage + 2, true);
					}
				}
				break;
			case 2:
				pagerView.handler.removeMessages(1);
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * 可以禁止滑动的广告分页
	 */
	private static class LockableViewPager extends ViewPager {
		/** 是否允许滑动，默认允许 */
		private boolean swipeEnabled = true;

		public LockableViewPager(Context context) {
			super(context);
		}

		public boolean isSwipeEnabled() {
			return swipeEnabled;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			// When swiping is disabled, touches are neither intercepted nor consumed, so they go
			// to other views.
			if (!swipeEnabled) {
				return false;
			}
			
			return super.onInterceptTouchEvent(event);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (!swipeEnabled) {
				return false;
			}

			return super.onTouchEvent(event);
		}

	}

	/**
	 * 广告分页适配器
	 */
	private class AdPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is removed from the pager but kept in pageViews, so instantiateItem reuses
			// it through getPageView.
			container.removeView(pageViews[position]);
		}

		@Override
		public int getCount() {
			return pageViews == null ? 0 : pageViews.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LogUtil.log("pager view instantiate:" + position);

			AdImageView pageView = getPageView(position);
			container.addView(pageView);
			return pageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page key is the AdImageView itself, so an identity comparison is enough.
			if (view == object) {
				return true;
			}
			return false;
		}

	}

	
}
