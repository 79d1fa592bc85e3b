/*
 * Horizontal list that sets its own width to adapter count times itemWidth. The width is capped at
 * screen width minus a right margin and passed to the superclass as an exact width spec. The
 * height spec is passed through unchanged.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import com.liu.hz.view.HorizontalListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.utils.StringUtil;

/**
 * 根据Item的宽度决定该View的宽度，用于横向GridVIew
 *
 */
public class AutoWidthHorizontalListView extends HorizontalListView {

	private int maxWidth;
	private int itemWidth;
	public AutoWidthHorizontalListView(Context context) {
		super(context);
		// Defaults in code: a 100 dp right margin and 40 dp items.
		maxWidth = AppContext.getInstance().getScreenWidth() - StringUtil.dpToPx(context, 100);
		itemWidth = StringUtil.dpToPx(context, 40);
	}

	public AutoWidthHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoWidthHorizontalListView);
			// In XML, index 1 holds the right margin and index 0 the item width. The fallbacks are
			// 100 and 40 raw pixels, not dp. With null attrs both fields stay 0, and every measure
			// then yields width 0.
			maxWidth = AppContext.getInstance().getScreenWidth() - a.getDimensionPixelOffset(1, 100);
			itemWidth = a.getDimensionPixelOffset(0, 40);
			a.recycle();
		}
	}

	public void setItemSize(int width){
		// Takes dp, while setMinMaginRight takes raw pixels.
		this.itemWidth = StringUtil.dpToPx(getContext(), width);
	}
	
	public void setMinMaginRight(int maginRight){
		maxWidth = AppContext.getInstance().getScreenWidth() - maginRight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if(getAdapter() != null) {
			// With itemWidth 120 px and maxWidth 780 px, 5 items give 600 px and 8 items give 960,
			// capped to 780. With no adapter the width is 0.
			width = getAdapter().getCount() * itemWidth;
		}
		if(width > maxWidth)
			width = maxWidth;
		super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                heightMeasureSpec);
	}
}
