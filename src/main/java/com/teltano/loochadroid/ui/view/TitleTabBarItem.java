/*
 * One tab of TitleTabBar: it inflates a title text view and a notice point, and, as a
 * MessageNoticeManager observer, shows or hides the point when its status changes.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.service.MessageNoticeManager;

/**
 * 标题标签栏中的单个选项
 *
 */
public class TitleTabBarItem extends RelativeLayout implements MessageNoticeManager.NoticeObserver {

	public TextView titleView, pointView;
	public int[] observedTypes;
	public boolean selected;
	private boolean pointVisible;

	@Override
	public int[] getObservedTypes() {
		// A null observedTypes is reported as an empty array, so callers never receive null.
		return (observedTypes == null) ? new int[0] : observedTypes;
	}

	@Override
	public void onStatusChanged(boolean shown) {
		showPoint(shown);
	}

	/**
	 * Removing the pending runnable before posting means a burst of calls applies only the last
	 * value, on the view's message queue.
	 */
	public void showPoint(boolean visible) {
		pointVisible = visible;
		removeCallbacks(updatePointRunnable);
		post(updatePointRunnable);
	}

	/**
	 * pointVisible is read when the runnable runs, not when it was posted.
	 */
	private Runnable updatePointRunnable = new Runnable() {
		public void run() {
			if (pointView == null) {
				return;
			}
			pointView.setVisibility(pointVisible ? View.VISIBLE : View.GONE);
		}
	};

	public TitleTabBarItem(Context context) {
		super(context);
		initView(context);
	}

	public TitleTabBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleTabBarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The layout is inflated into this view itself, so titleView and pointView are children of the
	 * item.
	 */
	public void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_title_tab_bar_item, this);
		titleView = (TextView) findViewById(R.id.id_text);
		pointView = (TextView) findViewById(R.id.id_point);
	}
}
