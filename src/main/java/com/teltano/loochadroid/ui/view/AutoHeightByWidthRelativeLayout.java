/*
 * RelativeLayout whose height is always forced to 67% of its width, whatever height constraint the
 * parent passes.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;
import android.widget.RelativeLayout;

/**
 * 根绝固定宽高比,自动确定按正常高度
 *
 */
public class AutoHeightByWidthRelativeLayout extends RelativeLayout {
	public AutoHeightByWidthRelativeLayout(Context context) {
		super(context);
	}

	public AutoHeightByWidthRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoHeightByWidthRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A width spec of 300 px gives an EXACTLY height of 201 px; the cast truncates, and a
		// zero-size width spec gives zero height.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((MeasureSpec.getSize(widthMeasureSpec)*0.67)), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
