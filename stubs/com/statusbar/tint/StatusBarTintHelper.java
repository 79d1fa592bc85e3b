/*
 * Stand-in for the status-bar tint library (com.statusbar.tint.StatusBarTintHelper, not served by
 * a registry): with a translucent status bar, it puts a view of the status bar's height at the top
 * of the activity's decor view and colours it.
 */
package com.statusbar.tint;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class StatusBarTintHelper {

	private final View statusBarTintView;

	public StatusBarTintHelper(Activity activity) {
		ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
		statusBarTintView = new View(activity);
		int height = 0;
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			height = activity.getResources().getDimensionPixelSize(resourceId);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		statusBarTintView.setVisibility(View.GONE);
		decorViewGroup.addView(statusBarTintView);
	}

	public void setTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setTintResource(int res) {
		statusBarTintView.setBackgroundResource(res);
	}
}
