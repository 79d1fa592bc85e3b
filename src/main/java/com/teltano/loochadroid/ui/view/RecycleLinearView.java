/*
 * Builds a vertical list of link rows from an array of items. When the list is replaced, the old
 * row views go into two pools, one per kind, and the next setData call takes rows from the pool of
 * the same kind before building new ones. Each row's tag holds its item: setData reads it to sort
 * old rows into pools, and the click handlers read it to report which item was acted on. Inside a
 * row, the picture and title are found by the tags "image" and "text", which both builders set.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of link items (a news digest): the large kind shows a wide picture with its title over
 * it, the small kind a title line with a small picture. Item views are reused by kind when new
 * data comes. A tap opens an item's link, a long press asks to delete it.
 */
public class RecycleLinearView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	public static final int TYPE_LARGE = 0;
	public static final int TYPE_SMALL = 1;

	public interface TypedLinkItem {
		int getType();

		String getUrl();

		String getText();
	}

	public interface OnItemActionListener {
		void openLink(View view, TypedLinkItem item);

		void showDeleteMenu(View view, TypedLinkItem item);
	}

	/**
	 * Pools of detached rows; a row leaves its pool when it is reused. For example, after rows of
	 * 2 large items and 1 small item are pooled, a new list of 3 small items reuses the one small
	 * row and builds two more.
	 */
	private final List<View> recycledLarge = new ArrayList<View>();
	private final List<View> recycledSmall = new ArrayList<View>();
	private OnItemActionListener listener;

	public RecycleLinearView(Context context) {
		this(context, null);
	}

	public RecycleLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnItemClickListener(OnItemActionListener listener) {
		this.listener = listener;
	}

	public void setData(TypedLinkItem[] items) {
		// Every child must carry an item tag, set in setData, for its kind to be read here.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			(((TypedLinkItem) child.getTag()).getType() == TYPE_LARGE ? recycledLarge : recycledSmall).add(child);
		}
		removeAllViews();
		for (TypedLinkItem item : items) {
			boolean large = item.getType() == TYPE_LARGE;
			List<View> recycled = large ? recycledLarge : recycledSmall;
			View view = recycled.isEmpty() ? (large ? createLarge() : createSmall()) : recycled.remove(recycled.size() - 1);
			view.setTag(item);
			ImageView image = (ImageView) view.findViewWithTag("image");
			TextView text = (TextView) view.findViewWithTag("text");
			text.setText(item.getText());
			Picasso.getInstance().load(item.getUrl()).into(image);
			addView(view);
		}
	}

	/**
	 * Converts dp to pixels and truncates, e.g. 160 at density 2 gives 320.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private View createLarge() {
		FrameLayout frame = new FrameLayout(getContext());
		frame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp(160)));
		ImageView image = new ImageView(getContext());
		image.setTag("image");
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		frame.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView text = new TextView(getContext());
		text.setTag("text");
		text.setTextColor(0xffffffff);
		// A half-transparent black band behind the white title keeps it readable over the picture.
		text.setBackgroundColor(0x80000000);
		text.setPadding(dp(8), dp(4), dp(8), dp(4));
		frame.addView(text, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		frame.setOnClickListener(this);
		frame.setOnLongClickListener(this);
		return frame;
	}

	private View createSmall() {
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(dp(8), dp(6), dp(8), dp(6));
		TextView text = new TextView(getContext());
		text.setTag("text");
		// Zero width with weight 1 lets the title take all the width left beside the 48 dp
		// picture.
		row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		ImageView image = new ImageView(getContext());
		image.setTag("image");
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		row.addView(image, new LayoutParams(dp(48), dp(48)));
		row.setOnClickListener(this);
		row.setOnLongClickListener(this);
		return row;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.openLink(v, (TypedLinkItem) v.getTag());
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (listener != null) {
			// The menu reads this view's position tag from the group.
			listener.showDeleteMenu(this, (TypedLinkItem) v.getTag());
			// Consuming the long press keeps a click from following it; without a listener the
			// long press is left unconsumed.
			return true;
		}
		return false;
	}
}
