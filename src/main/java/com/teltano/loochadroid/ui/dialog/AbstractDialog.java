package com.teltano.loochadroid.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.campuscloud.ui.control.PageWrapContentControl;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

/**
 * Abstract Dialog Template wrapped with PageWrapContentControl: an optional head, the content and
 * an optional footer.
 */
public abstract class AbstractDialog extends Dialog implements View.OnClickListener {

	protected Context context;
	/** The page frame: its head shows the title and back button unless createHeadView gives one. */
	protected DialogPageControl pageControl;

	/**
	 * Get the content view to display in the dialog frame
	 */
	protected abstract View createContentView();

	/**
	 * A head that replaces the frame's title bar; null keeps the title bar.
	 */
	protected View createHeadView() {
		return null;
	}

	/**
	 * Get the bottom view to display in the dialog frame, below the content; null for none.
	 */
	protected View createFooterView() {
		return null;
	}

	/**
	 * init() runs inside this constructor, before any subclass field initialisers. So
	 * createContentView() and createFooterView() must not rely on fields that the subclass sets
	 * itself.
	 */
	public AbstractDialog (Context context) {
		super(context, R.style.AbsDialog);
		this.context = context;
		this.init(context);
	}

	protected void init(final Context context) {
		pageControl = new DialogPageControl(context);
		View head = this.createHeadView();
		if (head != null) {
			pageControl.setHeadView(head);
		}
		View content = this.createContentView();
		View footer = this.createFooterView();
		if (footer != null) {
			LinearLayout body = new LinearLayout(context);
			body.setOrientation(LinearLayout.VERTICAL);
			if (content != null) {
				body.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			body.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			content = body;
		}
		pageControl.addDefaultContent(content);
		this.setContentView(pageControl);
	}

	/**
	 * The page frame of a dialog: the wrapping page control, with its navigation button exposed
	 * as the back button.
	 */
	public static class DialogPageControl extends PageWrapContentControl {
		public View backButton;

		public DialogPageControl(Context context) {
			super(context);
			backButton = findViewById(com.teltano.loochadroid.campuscloud.R.id.navigation_image_button);
			if (backButton == null) {
				backButton = new View(context);
			}
		}
	}

	/** The dialog came to the front: called on each start. */
	public void onResume() {
	}

	/** The dialog left the front: called on each stop. */
	public void onPause() {
	}

	/** The dialog is done for good: called when it stops while its activity is finishing. */
	public void onDestroy() {
	}

	/** Called when the dialog's data finished loading; nothing by default. */
	public void onLoadComplete() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		onResume();
	}

	@Override
	protected void onStop() {
		onPause();
		super.onStop();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			onDestroy();
		}
	}

	/**
	 * Set corresponding click listeners to the views
	 */
	protected void setClickListeners(View... views) {
		for (View view : views) {
			if (view != null) view.setOnClickListener(this);
		}
	}

	public void onClick(View v) {

	}

	/**
	 * Resets the dialog's state; does nothing by default.
	 */
	public void reset() {
	}

	/**
	 * You may override this method to return the page id.
	 * If you return the page id, the onPageStart() and onPageEnd()
	 * statistics will be called on show and dismiss.
	 */
	public String getPageId() {
		return null;
	}

	protected void onPreShow() {
	}

	/**
	 * Called before the dialog is dismissed.
	 */
	protected void onPreDismiss() {
	}
	@Override
	public void show() {
		// Nothing is shown or recorded when there is no context or the owning Activity is
		// finishing. onPreShow() is skipped as well.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) return;
		// Page statistics are recorded only when getPageId() is non-null. It should return the
		// same name here and in dismiss() so start and end pair up.
		if (getPageId() != null) StatisticsAgentUtil.onPageStart(getContext(), getPageId());
		onPreShow();
		super.show();
	}

	@Override
	public void dismiss (){
		// The page end is recorded before onPreDismiss(), and on every dismiss call, even one that
		// did not follow show().
		if (getPageId() != null) StatisticsAgentUtil.onPageEnd(getContext(), getPageId());
		onPreDismiss();
		super.dismiss();
	}
}
