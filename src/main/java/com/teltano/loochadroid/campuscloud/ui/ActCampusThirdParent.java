package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.control.PageContentControl;

/**
 * Secondary page: a PageContentControl (title bar and body) inflated from getLayoutResId. The title
 * hook sets up the title bar and may return a view for the head; the content hook fills the body.
 * Title actions are handed to onViewClick with the action's id.
 */
public class ActCampusThirdParent extends ActCampusBase implements View.OnClickListener {

	protected RelativeLayout rootLayout;
	private PageContentControl pageContentControl;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout from getLayoutResId must have a PageContentControl root containing a
		// RelativeLayout with id_page_content_control_body, or these casts throw.
		pageContentControl = (PageContentControl) getLayoutInflater().inflate(getLayoutResId(), null);
		setContentView(pageContentControl);
		rootLayout = (RelativeLayout) pageContentControl.findViewById(R.id.id_page_content_control_body);
		// Title action clicks reach onClick, which passes the view id to onViewClick.
		pageContentControl.setOnActionClickListener(this);
		// The title hook runs before the content hook, so extras read before super.onCreate are seen
		// by both.
		View headView = initHeader();
		if (headView != null) {
			pageContentControl.setHeadView(headView);
		}
		// Action 0 is creation; the saved state goes in as its argument.
		handleAction(0, savedInstanceState);
		rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// The body shrinks when the soft keyboard opens; the form then scrolls to its end.
				if (oldBottom != 0 && bottom < oldBottom) {
					// scrollView stays null until addControl creates it, so pages with no scroll
					// view id pass null here.
					scrollToBottom(scrollView);
				}
			}
		});
	}

	/**
	 * Runs the activity's own creation without inflating the page, for pages that only forward and
	 * finish.
	 */
	protected void onCreateWithoutContent(Bundle savedInstanceState) {
		// Skips this class's inflation, so pageContentControl and rootLayout stay null and the
		// page helpers below cannot be used.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Action 0 builds the body through the content hook. Returns whether the action was handled.
	 */
	protected boolean handleAction(int action, Object t) {
		initControl();
		return true;
	}

	protected int getLayoutResId() {
		return R.layout.layout_secondary_parent_page;
	}

	/**
	 * 0 means no scroll view. A nonzero id wraps the first control added in a ScrollView with that
	 * id.
	 */
	protected int getScrollViewId() {
		return 0;
	}

	/**
	 * Hook for the keyboard-opened case. The default does nothing, and its argument may be null.
	 */
	protected void scrollToBottom(ScrollView scrollView) {
	}

	protected View initHeader() {
		return null;
	}

	protected void initControl() {
	}

	public PageContentControl getTitleBar() {
		return pageContentControl;
	}

	protected void addHeaderAction(int id, CharSequence text) {
		pageContentControl.addAction(id, text);
	}

	/**
	 * Replaces the title bar's actions with the given views.
	 */
	protected void setTitleRightViews(View[] views) {
		// Actions are cleared first, so repeated calls replace the actions rather than stacking
		// them.
		pageContentControl.clearActions();
		for (View view : views) {
			pageContentControl.addActionView(view);
		}
	}

	protected void setBodyView(View view) {
		pageContentControl.addDefaultContent(view);
	}

	protected void addControl(View control) {
		addControl(control, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Adds the control to the body; a page with a scroll view id gets the control inside a
	 * ScrollView of that id.
	 */
	protected void addControl(View control, RelativeLayout.LayoutParams params) {
		int scrollViewId = getScrollViewId();
		// A ScrollView holds one child, so with a scroll view id only the first control is added
		// and later calls add nothing.
		if (scrollViewId != 0 && scrollView == null) {
			scrollView = new ScrollView(this);
			scrollView.setId(scrollViewId);
			scrollView.addView(control);
			pageContentControl.addContent(scrollView, params);
		} else if (scrollViewId == 0) {
			pageContentControl.addContent(control, params);
		}
	}

	public void onViewClick(int viewId) {
	}

	@Override
	public void onClick(View v) {
		onViewClick(v.getId());
	}
}
