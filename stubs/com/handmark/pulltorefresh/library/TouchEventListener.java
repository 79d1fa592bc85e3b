/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, customised for
 * this app). A host (the view's Context) that implements this is handed every touch event that
 * reaches a PullToRefreshBase.
 */
package com.handmark.pulltorefresh.library;

import android.view.MotionEvent;

public interface TouchEventListener {
	void a(MotionEvent event);
}
