/*
 * Page frame variant with its own layout whose default content is full width but wrap-height,
 * inset by the page horizontal and vertical margin dimensions; the other content adders still fill
 * the body.
 */
package com.teltano.loochadroid.campuscloud.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;

public class PageWrapContentControl extends PageContentControl {

	public PageWrapContentControl(Context context) {
		super(context);
	}

	public PageWrapContentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addDefaultContent(View content) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = getResources().getDimensionPixelSize(R.dimen.page_horizontal_margin);
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.page_horizontal_margin);
		params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.page_vertival_margin);
		params.topMargin = getResources().getDimensionPixelSize(R.dimen.page_vertival_margin);
		// Goes through addContent, so null or already-attached views are ignored just as in the
		// base class.
		addContent(content, params);
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.layout_page_content_control_wrap;
	}
}
