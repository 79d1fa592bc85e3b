/*
 * Two-tab title bar that holds the selected item at full scale and the other at 0.75 using
 * fill-after scale animations. handleScroll and onScrollProgress follow swipe progress: reaching
 * progress 1 swaps which item is current and animates both items. While switchPending is set, it
 * blocks moves, tab requests and menu clicks. Menu data, titles and notice types reach an item by
 * index 0 or 1 through the tabs list. Tab choices go out through the TabSwitchListener, which must
 * be set before requestTabSwitch is called.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.InfiniteTabSwitchView;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.ui.view.TitleMenu;
import com.teltano.loochadroid.utils.SlideDirection;

import java.util.ArrayList;
import java.util.List;

public class RollTitle extends LinearLayout implements InfiniteTabSwitchView.MoveAllowListener, TitleMenu.OnTitleMenuListener {
	/**
	 * Holds the two items in layout order, tab1 then tab2, while currentItem and otherItem swap;
	 * indices passed in refer to this fixed order. Only 0 and 1 are valid, because List.get throws
	 * for any other index before the null checks run.
	 */
	private List<RollTitleItem> tabs;
	private RollTitleItem currentItem;
	private RollTitleItem otherItem;
	private Handler handler;

	private boolean switchPending;
	private float scrollProgress;
	private final float normalScale = 1f;
	private final float shrunkScale = 0.75f;

	private AnimationSet otherExitAnim;
	private AnimationSet otherIdleAnim;
	private AnimationSet selectedEnterAnim;
	private AnimationSet selectedIdleAnim;

	/**
	 * Exchanges the two references and starts both animations. A duration of 0 snaps both items to
	 * their resting scales instead of animating. The animated flag is not read.
	 */
	private void swapTabs(boolean animated, long duration) {
		synchronized (this) {
			RollTitleItem temp = currentItem;
			currentItem = otherItem;
			otherItem = temp;

			animateSelectedItem(duration);
			animateOtherItem(duration);
		}
	}

	public RollTitle(Context context) {
		super(context);
		initViews();
	}

	public RollTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		setOrientation(HORIZONTAL);
		LayoutInflater.from(getContext()).inflate(R.layout.layout_roll_title, this);
		currentItem = (RollTitleItem) findViewById(R.id.tab1);
		otherItem = (RollTitleItem) findViewById(R.id.tab2);
		currentItem.titleMenu.setTitleMenuOnItemClickListener(this);
		otherItem.titleMenu.setTitleMenuOnItemClickListener(this);
		// The other tab's menu starts with its items disabled.
		otherItem.titleMenu.setDisableItems(true);
		tabs = new ArrayList<RollTitleItem>();
		tabs.add(currentItem);
		tabs.add(otherItem);

		handler = new Handler();
		// Applies the resting scales 1.5 seconds after construction, putting the selected item at
		// 1.0 and the other at 0.75.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateSelectedItem(0);
				animateOtherItem(0);
			}
		}, 1500);
	}

	public void resetTab(int tabIndex) {
		if (tabs.get(tabIndex) == null)
			return;
		tabs.get(tabIndex).setNoticeVisible(false);
		tabs.get(tabIndex).titleMenu.clearItems();
	}

	public void setTabMenuData(int tabIndex, int menuIndex, CharSequence title, CharSequence subTitle, CharSequence description, int rid, int noticeType) {
		if (tabs.get(tabIndex) == null)
			return;
		tabs.get(tabIndex).titleMenu.addItemWithSubTexts(menuIndex, title, subTitle, description, rid, noticeType);
	}

	public void handleScroll(final int tabIndex, final SlideDirection direction, boolean bySwipe, float progress) {
		if (tabs.get(tabIndex) == null)
			return;
		// Progress on the non-current tab either feeds onScrollProgress with a 300 ms animation
		// or, when not from a swipe, swaps at once. If the tab is current and a switch is pending,
		// the pending swap happens first, followed by the same swipe or immediate-swap step.
		if (tabs.get(tabIndex) != currentItem) {
			if (bySwipe) {
				onScrollProgress(direction, 300, progress);
			} else {
				swapTabs(false, 0);
			}
		} else if (switchPending) {
			swapTabs(true, 0);
			switchPending = false;
			scrollProgress = 0;
			if (bySwipe) {
				onScrollProgress(direction, 300, progress);
			} else {
				swapTabs(false, 0);
			}
		}
	}

	public void setTabTitles(int tabIndex, CharSequence title, CharSequence detailed) {
		if (tabs.get(tabIndex) == null)
			return;
		tabs.get(tabIndex).titleMenu.setTitleAndSubTitle(title, detailed);
		animateSelectedItem(0);
		animateOtherItem(0);
	}

	public void setTabNoticeTypes(int tabIndex, int[] noticeTypes) {
		if (tabs.get(tabIndex) == null)
			return;
		// The item is unregistered before its array is replaced and registered again afterwards,
		// so the registration happens with the new types.
		MessageNoticeManager.getInstance().unregisterObserver(tabs.get(tabIndex));
		tabs.get(tabIndex).noticeTypes = noticeTypes;
		MessageNoticeManager.getInstance().registerObserver(tabs.get(tabIndex));
	}

	/**
	 * Duration 0 snaps the selected item to full scale. A non-zero duration grows it from 0.75 to
	 * 1.0 about its center over that duration; the set's duration overrides the child's 0. Both
	 * sets are built once, then cancelled, re-timed and reset before each restart.
	 */
	void animateSelectedItem(long duration) {
		if (duration == 0) {
			if (selectedIdleAnim == null) {
				selectedIdleAnim = new AnimationSet(true);
				selectedIdleAnim.setFillAfter(true);
				ScaleAnimation scaleAnimation = new ScaleAnimation(normalScale, normalScale, normalScale, normalScale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(0);
				scaleAnimation.setFillAfter(true);
				selectedIdleAnim.addAnimation(scaleAnimation);
			} else {
				selectedIdleAnim.cancel();
				selectedIdleAnim.reset();
			}
			currentItem.startAnimation(selectedIdleAnim);
		} else {
			if (selectedEnterAnim == null) {
				selectedEnterAnim = new AnimationSet(true);
				selectedEnterAnim.setFillAfter(true);
				ScaleAnimation scaleAnimation = new ScaleAnimation(shrunkScale, normalScale, shrunkScale, normalScale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(0);
				scaleAnimation.setFillAfter(true);
				selectedEnterAnim.addAnimation(scaleAnimation);
				selectedEnterAnim.setDuration(duration);
			} else {
				selectedEnterAnim.cancel();
				selectedEnterAnim.setDuration(duration);
				selectedEnterAnim.reset();
			}
			currentItem.startAnimation(selectedEnterAnim);
		}
	}

	/**
	 * A progress of 1.0 or more marks a switch pending and performs it at once with animTime, then
	 * clears the flag and the stored progress. While the stored progress is 0, any non-negative
	 * progress disables the current item's menu. A progress of 0 after a non-zero stored value
	 * re-enables it. For example, 0.4 followed by 0 disables the menu and then re-enables it,
	 * while 1.0 swaps the tabs and disables the new current menu.
	 */
	public void onScrollProgress(SlideDirection direction, int animTime, float progress) {
		if (normalScale <= progress)
			switchPending = true;
		if (switchPending && normalScale <= progress) {
			swapTabs(true, animTime);
			switchPending = false;
			scrollProgress = 0;
		}
		if (0 == scrollProgress && scrollProgress <= progress) {
			currentItem.titleMenu.setDisableItems(true);
		} else if (0 == progress) {
			currentItem.titleMenu.setDisableItems(false);
		}
		scrollProgress = progress;
	}

	@Override
	public boolean allowMove() {
		// Moves are allowed only while no switch is pending.
		if (!switchPending)
			return true;
		return false;
	}

	public void requestTabSwitch(int tabIndex) {
		if (tabs.get(tabIndex) == null)
			return;
		// Asks the listener only for a tab that is not already current, and only when no switch is
		// pending. The swap itself waits for later scroll calls.
		if (!switchPending && tabs.get(tabIndex) != currentItem) {
			itemClickListener.onTabSelected(tabIndex);
		}
	}

	public static interface TabSwitchListener {

		void onTabSelected(int tabId);

		int getCurrentPopItemIndex();

		boolean onPopItemClick(int menuId);
	}

	/**
	 * Mirrors animateSelectedItem for the other item: duration 0 holds it at 0.75, and otherwise
	 * it shrinks from 1.0 to 0.75.
	 */
	void animateOtherItem(long duration) {
		if (duration == 0) {
			if (otherIdleAnim == null) {
				otherIdleAnim = new AnimationSet(true);
				otherIdleAnim.setFillAfter(true);
				ScaleAnimation scaleAnimation = new ScaleAnimation(shrunkScale, shrunkScale, shrunkScale, shrunkScale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(0);
				scaleAnimation.setFillAfter(true);
				otherIdleAnim.addAnimation(scaleAnimation);
			} else {
				otherIdleAnim.cancel();
				otherIdleAnim.reset();
			}
			otherItem.startAnimation(otherIdleAnim);
		} else {
			if (otherExitAnim == null) {
				otherExitAnim = new AnimationSet(true);
				otherExitAnim.setFillAfter(true);

				ScaleAnimation scaleAnimation = new ScaleAnimation(normalScale, shrunkScale, normalScale, shrunkScale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(0);
				scaleAnimation.setFillAfter(true);
				otherExitAnim.addAnimation(scaleAnimation);
				otherExitAnim.setDuration(duration);
			} else {
				otherExitAnim.cancel();
				otherExitAnim.setDuration(duration);
				otherExitAnim.reset();
			}
			otherItem.startAnimation(otherExitAnim);
		}
	}

	private TabSwitchListener itemClickListener;

	@Override
	public boolean interceptItemClick(int position) {
		if (itemClickListener != null && !switchPending)
			return itemClickListener.onPopItemClick(position);
		return false;
	}

	@Override
	public void onTitleClick(View v) {
		if (itemClickListener != null && !switchPending && otherItem.titleMenu.getMenuBtn() == v) {
			// The index comes from the view id because, after swaps, otherItem may be either tab1
			// or tab2.
			int index = otherItem.getId() == R.id.tab1 ? 0 : 1;
			itemClickListener.onTabSelected(index);
		}

	}

	public void setOnRollTitleItemClickListener(TabSwitchListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		if (currentItem != null)
			currentItem.setOnTouchListener(l);
		if (otherItem != null)
			otherItem.setOnTouchListener(l);
	}
}
