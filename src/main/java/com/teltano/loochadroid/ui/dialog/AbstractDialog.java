package com.teltano.loochadroid.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.campuscloud.ui.control.PageWrapContentControl;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

/**
 * Abstract Dialog Template wrapped with PageWrapContentControl.
 */
public abstract class AbstractDialog extends Dialog implements View.OnClickListener {

	protected Context context;
	protected PageWrapContentControl contentControl;

	/**
	 * Get the content view to display in the dialog frame
	 */
	protected abstract View getContentView();

	/**
	 * Get the bottom view to display in the dialog frame.
	 */
	protected abstract View getBottomView();

	/**
	 * init() runs inside this constructor, before any subclass field initialisers. So
	 * getContentView() and getBottomView() must not rely on fields that the subclass sets itself.
	 */
	public AbstractDialog (Context context) {
		super(context, R.style.AbsDialog);
		this.context = context;
		this.init(context);
	}

	protected void init(final Context context) {
		contentControl = new PageWrapContentControl(context);
		contentControl.setMainView(this.getContentView());
		contentControl.setBottomView(this.getBottomView());
		this.setContentView(contentControl);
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
	 * You may override this method to return the page name.
	 * If you return the page name, the onPageStart() and onPageEnd()
	 * statistics will be called on show and dismiss.
	 */
	public String getPageName() {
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
		// Page statistics are recorded only when getPageName() is non-null. It should return the
		// same name here and in dismiss() so start and end pair up.
		if (getPageName() != null) StatisticsAgentUtil.onPageStart(getContext(), getPageName());
		onPreShow();
		super.show();
	}

	@Override
	public void dismiss (){
		// The page end is recorded before onPreDismiss(), and on every dismiss call, even one that
		// did not follow show().
		if (getPageName() != null) StatisticsAgentUtil.onPageEnd(getContext(), getPageName());
		onPreDismiss();
		super.dismiss();
	}
}
