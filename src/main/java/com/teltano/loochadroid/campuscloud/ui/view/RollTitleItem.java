/*
 * One tab of the roll title: it holds a title menu and acts as a notice observer whose observed
 * types are set from outside. A status change updates the menu button's notice point through a
 * posted runnable, so the view is touched on the UI thread.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.ui.view.TitleMenu;

public class RollTitleItem extends RelativeLayout implements MessageNoticeManager.NoticeObserver {
	private boolean noticeVisible;
	public int[] noticeTypes;

	public TitleMenu titleMenu;

	/**
	 * Pending updates are removed before posting, so rapid calls collapse into one run that uses
	 * the latest value.
	 */
	public void setNoticeVisible(boolean visible) {
		noticeVisible = visible;
		removeCallbacks(updateNoticeRunnable);
		post(updateNoticeRunnable);
	}

	public RollTitleItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public RollTitleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public RollTitleItem(Context context) {
		super(context);
		initViews(context);
	}

	public void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_roll_tab_bar_item, this);
		titleMenu = (TitleMenu) findViewById(R.id.id_text);
	}

	@Override
	public int[] getObservedTypes() {
		// A missing array is reported as empty rather than null.
		if (noticeTypes == null)
			return new int[] {};
		return noticeTypes;
	}

	@Override
	public void onStatusChanged(boolean hasNotice) {
		setNoticeVisible(hasNotice);
	}

	private Runnable updateNoticeRunnable = new Runnable() {

		@Override
		public void run() {
			// Hiding the point also clears any animation running on it.
			titleMenu.menuButton.pointView.setVisibility(noticeVisible ? View.VISIBLE : View.GONE);
			if (!noticeVisible)
				titleMenu.menuButton.pointView.clearAnimation();
		}
	};

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		if (titleMenu != null)
			titleMenu.setOnTouchListener(l);
	}

}
