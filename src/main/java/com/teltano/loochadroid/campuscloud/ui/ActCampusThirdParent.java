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
 * hooks set up the title bar and may return a view for the head; the content hooks fill the body.
 * Title actions are handed to onViewClick with the action's id.
 */
public class ActCampusThirdParent extends ActCampusBase implements View.OnClickListener {

	protected RelativeLayout rootLayout;
	private PageContentControl pageContentControl;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageContentControl = (PageContentControl) getLayoutInflater().inflate(getLayoutResId(), null);
		setContentView(pageContentControl);
		rootLayout = (RelativeLayout) pageContentControl.findViewById(R.id.id_page_content_control_body);
		pageContentControl.setOnActionClickListener(this);
		// The title hooks run before the content, so extras read before super.onCreate are seen
		// by both.
		View headView = createHeadView();
		if (headView != null) {
			pageContentControl.setHeadView(headView);
		}
		handleAction(0, savedInstanceState);
		rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// The body shrinks when the soft keyboard opens; the form then scrolls to its end.
				if (oldBottom != 0 && bottom < oldBottom) {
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
		super.onCreate(savedInstanceState);
	}

	private View createHeadView() {
		View[] views = new View[] { initHeader(), initTitle(), initTitleView(), setupTitle(), setupTitleBar(),
				createTitleBar(), createTitleBarView(), updateTitle() };
		for (View view : views) {
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Action 0 builds the body through the content hooks. Returns whether the action was handled.
	 */
	protected boolean handleAction(int action, Object t) {
		initControl();
		initContent();
		initContentView();
		setupContent();
		return true;
	}

	protected int getLayoutResId() {
		return R.layout.layout_secondary_parent_page;
	}

	protected int[] getActivityAnimations() {
		return null;
	}

	@Override
	protected int[] getEnterAnimation() {
		int[] animations = getActivityAnimations();
		return animations != null ? animations : super.getEnterAnimation();
	}

	protected int getScrollViewId() {
		return 0;
	}

	protected void scrollToBottom(ScrollView scrollView) {
	}

	protected View initHeader() {
		return null;
	}

	protected View initTitle() {
		return null;
	}

	protected View initTitleView() {
		return null;
	}

	protected View setupTitle() {
		return null;
	}

	protected View setupTitleBar() {
		return null;
	}

	protected View createTitleBar() {
		return null;
	}

	protected View createTitleBarView() {
		return null;
	}

	protected View updateTitle() {
		return null;
	}

	protected void initControl() {
	}

	protected void initContent() {
	}

	protected void initContentView() {
	}

	protected void setupContent() {
	}

	public PageContentControl getTitleBar() {
		return pageContentControl;
	}

	public PageContentControl getPageContentControl() {
		return pageContentControl;
	}

	protected void addHeaderAction(int id, CharSequence text) {
		pageContentControl.addAction(id, text);
	}

	/**
	 * Replaces the title bar's actions with the given views.
	 */
	protected void setHeaderViews(View[] views) {
		pageContentControl.clearActions();
		for (View view : views) {
			pageContentControl.addActionView(view);
		}
	}

	protected void setTitleRightViews(View[] views) {
		setHeaderViews(views);
	}

	public void setBody(View view) {
		pageContentControl.addDefaultContent(view);
	}

	protected void setBodyView(View view) {
		setBody(view);
	}

	protected void setContentBody(View view) {
		setBody(view);
	}

	protected void setPageContent(View view) {
		setBody(view);
	}

	protected void setPageView(View view) {
		setBody(view);
	}

	protected void setContentControl(View view) {
		setBody(view);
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
		if (scrollViewId != 0 && scrollView == null) {
			scrollView = new ScrollView(this);
			scrollView.setId(scrollViewId);
			scrollView.addView(control);
			pageContentControl.addContent(scrollView, params);
		} else if (scrollViewId == 0) {
			pageContentControl.addContent(control, params);
		}
	}

	protected void addControlToRoot(View control) {
		rootLayout.addView(control, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void onViewClick(int viewId) {
	}

	@Override
	public void onClick(View v) {
		onViewClick(v.getId());
	}
}
