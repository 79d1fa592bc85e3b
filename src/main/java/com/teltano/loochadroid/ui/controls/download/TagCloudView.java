/*
 * Turns a list of CacheSmallClassify into text views and arranges them left to right, starting a
 * new row when the next view would overflow the width. onMeasure and onLayout run the same wrap
 * rule over the children's measured sizes, so the rows laid out are the rows that were measured.
 * Each view carries its classify as tag for onClick to pass to the listener.
 */
package com.teltano.loochadroid.ui.controls.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheSmallClassify;

import java.util.List;

/**
 * Tags (classify names) laid out in rows that wrap like words; tapping a tag tells the listener.
 */
public class TagCloudView extends ViewGroup implements View.OnClickListener {

	public interface OnTagClickListener<T> {
		void onTagClick(T tag);
	}

	private OnTagClickListener<CacheSmallClassify> listener;
	private final int horizontalSpacing;
	private final int verticalSpacing;
	private final int textColor;
	private final float textSize;
	private final int tagBackground;

	public TagCloudView(Context context) {
		this(context, null);
	}

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagCloudView);
		// Spacing defaults to 8 dp in each direction, the text to 14 sp in grey, and the
		// background to none.
		horizontalSpacing = a.getDimensionPixelSize(R.styleable.TagCloudView_tcvItemBorderHorizontal, (int) (8 * density));
		verticalSpacing = a.getDimensionPixelSize(R.styleable.TagCloudView_tcvItemBorderVertical, (int) (8 * density));
		textColor = a.getColor(R.styleable.TagCloudView_tcvTextColor, 0xff666666);
		textSize = a.getDimension(R.styleable.TagCloudView_tcvTextSize, 14 * getResources().getDisplayMetrics().scaledDensity);
		tagBackground = a.getResourceId(R.styleable.TagCloudView_tcvBackground, 0);
		a.recycle();
	}

	public void setOnTagClickListener(OnTagClickListener<CacheSmallClassify> listener) {
		this.listener = listener;
	}

	public void setTags(List<CacheSmallClassify> tags) {
		// Earlier tags are always dropped, so each call replaces the whole set and a null list
		// leaves it empty.
		removeAllViews();
		if (tags == null) {
			return;
		}
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		for (CacheSmallClassify tag : tags) {
			TextView view = new TextView(getContext());
			view.setText(tag.name);
			view.setTextColor(textColor);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Gives 6 dp at top and bottom and 12 dp at the sides.
			view.setPadding(padding * 2, padding, padding * 2, padding);
			if (tagBackground != 0) {
				view.setBackgroundResource(tagBackground);
			}
			view.setTag(tag);
			view.setOnClickListener(this);
			addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onTagClick((CacheSmallClassify) v.getTag());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child is limited to the inner width and left free in height.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// x already includes the spacing after the previous tag. With a width of 300, tags of
			// 120, 120 and 80 px and 8 px spacing, x becomes 128, then 256, and 256 + 80 > 300
			// wraps the third tag. The x > 0 test puts a tag wider than the row alone on its own
			// row instead of leaving an empty one.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + horizontalSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Width is always the full spec size. Height is the last row's bottom plus padding, fitted
		// to the height spec by resolveSize.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Must repeat onMeasure's wrap rule. The width here is the laid-out width, so the rows
		// match when the parent gives the measured width.
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x, top = getPaddingTop() + y;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + horizontalSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
