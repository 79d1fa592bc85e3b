/*
 * A horizontal tab strip that styles TitleTabBarItem children and tracks which one is selected.
 * Construction reads the screen width and the styled attributes to fix item size, text and
 * background. getNewDefaultItem then builds each item from those values, and getDividerView builds
 * the separators that sit between items in main mode. A click goes to the weakly held
 * OnItemClickListener. Only when that listener returns false does updateSelection restyle every
 * item in tabItems: bold text for sub tabs, or swapped backgrounds and hidden dividers for main
 * tabs. tabType and the other setters take effect on items built after they are called.
 */
package com.teltano.loochadroid.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.utils.StringUtil;

import java.lang.ref.WeakReference;

public class TitleTabBar extends LinearLayout implements View.OnClickListener {

	/**
	 * Items are walked by position with valueAt, and position i is also used to find that item's
	 * divider at child index i*2-1.
	 */
	protected SparseArray<TitleTabBarItem> tabItems;
	private Context context;

	private AttributeSet attributeSet;

	private float itemWidth = -2;//类似wrapcontent
	private float itemHeight = -1;//类似 fill parent
	private int itemTextSizeType = TypedValue.COMPLEX_UNIT_DIP;
	private float textSize = 16;
	/**
	 * Field initializers run after the LinearLayout constructor, so getContext() is already set
	 * here; an itemTextColor attribute replaces this default.
	 */
	private int textColor = getContext().getResources().getColor(R.color.tab_bar_divider);
	private int textColorChecked = Color.BLACK;
	private int textStyle = Typeface.NORMAL;

	private int itemBackground = R.drawable.transparent;
	private int itemBackgroundChecked = R.drawable.theme_tab_title_menu;
	boolean itemHasBg = false;
	private int backgroundColor = R.drawable.transparent;
	public TabType tabType = TabType.SUB_TITLE_TAB_BAR;

	WeakReference<OnItemClickListener> itemClickListener;

	public enum TabType {
		SUB_TITLE_TAB_BAR, MAIN_TITLE_TAB_BAR
	}

	public interface OnItemClickListener {
		/**
		 * Callback when an item is clicked.
		 *
		 * @param id The id of the item.
		 * @return true if you consumed the click
		 * false if you want the default behavior of updating the selection
		 */
		boolean onItemClick(int id);
	}

	public TitleTabBar(Context context) {
		super(context);
		init(context, null);
	}

	public TitleTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Only the indices reported by the TypedArray are visited, so any attribute that is not set
	 * keeps its current default.
	 */
	private void readAttributes() {
		TypedArray a = context.getApplicationContext().obtainStyledAttributes(attributeSet, R.styleable.popupMenu);
		int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.popupMenu_itemTextSize) {
				// getDimension already returns pixels, so the unit switches from dip to px to keep
				// the size from being scaled a second time.
				itemTextSizeType = TypedValue.COMPLEX_UNIT_PX;
				textSize = a.getDimension(attr, textSize);
			} else if (attr == R.styleable.popupMenu_itemTextStyle) {
				textStyle = a.getInteger(attr, textStyle);
			} else if (attr == R.styleable.popupMenu_itemTextColor) {
				textColor = a.getInteger(attr, textColor);
			} else if (attr == R.styleable.popupMenu_itemTextColorChecked) {
				textColorChecked = a.getInteger(attr, textColorChecked);
			} else if (attr == R.styleable.popupMenu_itemWidth) {
				itemWidth = a.getDimension(attr, itemWidth);
			} else if (attr == R.styleable.popupMenu_itemHeight) {
				itemHeight = a.getDimension(attr, itemHeight);
			} else if (attr == R.styleable.popupMenu_itemBackgroundImage) {
				itemBackground = a.getResourceId(attr, itemBackground);
			}
		}
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		this.attributeSet = attrs;

		// the context must be an Activity to read the screen width
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A 1080 px wide screen gives 216; the division is integer before the float assignment,
		// and an itemWidth attribute read next overrides it.
		itemWidth = dm.widthPixels / 5;
		readAttributes();
		tabItems = new SparseArray<>();
	}

	/**
	 * Children alternate item, divider, item, so item 0 has no divider before it. In main mode
	 * both dividers touching the selected item are hidden: the one before it here, and the one
	 * before the next item via itemIndex, which works because the selected item is visited first.
	 * Selecting item 1 of three hides children 1 and 3.
	 */
	private void updateSelection(View selectedView) {
		int itemIndex = -1;
		int itemCount = tabItems.size();
		for (int i = 0; i < itemCount; i++) {
			TitleTabBarItem item = tabItems.valueAt(i);
			if (selectedView == item) {
				item.selected = true;
				if (TabType.MAIN_TITLE_TAB_BAR == tabType) {
					item.setBackgroundResource(itemBackgroundChecked);
					if (i != 0) {
						getChildAt(i * 2 - 1).setVisibility(View.INVISIBLE);
					}
					itemIndex = i;
				} else {
					// Sub mode marks selection by bold text in textColorChecked; the background
					// changes only when setIfItemHasBg(true) was called.
					if (itemHasBg) {
						item.setBackgroundResource(R.drawable.bg_group_tab);
					}
					item.titleView.setTextColor(textColorChecked);
					item.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
			} else {
				item.selected = false;
				if (TabType.MAIN_TITLE_TAB_BAR == tabType) {
					item.setBackgroundResource(itemBackground);
					if (i != 0) {
						View child = getChildAt(i * 2 - 1);
						if (-1 != itemIndex && itemIndex + 1 == i) {
							child.setVisibility(View.INVISIBLE);
						} else {
							child.setVisibility(View.VISIBLE);
						}
					}
				} else {
					item.titleView.setTextColor(textColor);
					item.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					if (itemHasBg) {
						item.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
		}
	}

	/**
	 * tabType is read here, so it decides the layout of each item at creation time; later
	 * setTabType calls do not resize existing items.
	 */
	private TitleTabBarItem getNewDefaultItem() {
		TitleTabBarItem item = new TitleTabBarItem(context.getApplicationContext());
		item.titleView.setTextSize(itemTextSizeType, textSize);
		item.titleView.setTextColor(textColor);
		item.titleView.setGravity(Gravity.CENTER);
		item.titleView.setTypeface(Typeface.defaultFromStyle(textStyle));
		if (TabType.MAIN_TITLE_TAB_BAR == tabType) {
			int dip_1 = StringUtil.dpToPx(getContext(), 2);
			int dip_2 = StringUtil.dpToPx(getContext(), 1);
			// With itemWidth 216 and a density of 3, dip_1 is 6 px, so the width is 216 - 18 = 198
			// with 6 px margins on each side.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (itemWidth - 3 * dip_1), (int) itemHeight);
			params.setMargins(dip_1, dip_2, dip_1, dip_2);
			item.setLayoutParams(params);
		} else {
			// Zero width with weight 1 makes sub tabs share the bar width equally regardless of
			// itemWidth.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) itemHeight);
			params.weight = 1;
			item.setLayoutParams(params);
		}
		item.setBackgroundResource(itemBackground);
		item.setClickable(true);
		// Every item routes clicks back to this bar's onClick.
		item.setOnClickListener(this);
		return item;
	}

	/**
	 * The divider image is drawn as the TextView's left compound drawable; the view wraps its
	 * width and fills the bar height.
	 */
	public View getDividerView() {
		TextView divider = new TextView(getContext());
		divider.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_tab_bar_divider, 0, 0, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);
		divider.setLayoutParams(layoutParams);
		return divider;
	}

	@Override
	public void onClick(View v) {
		// With no listener, or one already collected, a click changes nothing, not even the
		// selection.
		if (itemClickListener != null && itemClickListener.get() != null) {
			if (!itemClickListener.get().onItemClick(v.getId())) {
                updateSelection(v);
            }
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		// Records the color in backgroundColor, which starts out holding a drawable resource id
		// rather than a color.
		this.backgroundColor = color;
		super.setBackgroundColor(color);
	}

	public void setIfItemHasBg(boolean hasBg) {
		itemHasBg = hasBg;
	}

	public void setItemTextColorChecked(int color) {
		textColorChecked = color;
	}

	public void setTabType(TabType tabType) {
		this.tabType = tabType;
	}

	public void setTitleTabBarOnItemClickListener(OnItemClickListener listener) {
		// Only a weak reference is kept, so the caller must hold the listener strongly or clicks
		// stop being handled once it is collected.
		itemClickListener = new WeakReference<>(listener);
	}
}
