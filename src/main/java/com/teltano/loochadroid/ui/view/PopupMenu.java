/*
 * A compound view that shows one button and, when it holds more than one item, opens a popup list
 * of those items on click. Items are TextViews built by getNewDefaultItem and kept in step in an
 * ordered list and an id-keyed SparseArray. Each add, replace or remove notifies the ItemAdapter
 * and calls refreshMenuButton, which sets the button from the item count: hidden for zero, the
 * single item's icon or text for one, the expand image for more. A click with one item reports
 * that item's id straight to the listener; with several it places and shows the MenuPopupWindow
 * with a grow animation, and picking a row reports its view id and closes with a shrink animation.
 */
package com.teltano.loochadroid.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * A custom drop down menu component that displays a vertical list of menu
 * items. The list is shown in a popup window upon the click of the menu
 * button when there is more than one item.
 */
public class PopupMenu extends RelativeLayout implements//
		View.OnClickListener, // OnClickListener to handle menu button clicks
		AdapterView.OnItemClickListener, // OnItemClickListener to handle child item click
		PopupWindow.OnDismissListener,
		MenuPopupWindow.MenuPopupWindowCallback{
	/**
	 * Interface to be used with {@link #setPopupMenuOnItemClickListener} to
	 * register a call back to be invoked upon the click of an menu item.
	 */
	public static interface OnItemSelectedListener {
		/**
		 * Callback method which is called when an menu item is selected.
		 * 
		 * @param id
		 *            the id of selected menu item
		 * @see #setPopupMenuOnItemClickListener(OnItemSelectedListener)
		 */
		void onItemSelected(int id);
	}

	/**
	 * Hands the prepared item views back unchanged: getView ignores convertView, so each row is
	 * the very View stored in the shared itemViews list, and getItem and getItemId both return the
	 * position.
	 */
	static class ItemAdapter extends BaseAdapter {
		/**
		 * Same list object as PopupMenu.itemViews, so edits there show up once
		 * notifyDataSetChanged is called.
		 */
		private List<View> items;

		private ItemAdapter(List<View> items) {
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return items.get(position);
		}
	}

	/**
	 * readAttributes uses the integer read from XML as the index into this array, so the order
	 * here decides which scale type each integer selects; an index outside 0..7 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	ImageView.ScaleType[] scaleTypes = {
			ImageView.ScaleType.MATRIX,     // 0
            ImageView.ScaleType.FIT_XY,         // 1
            ImageView.ScaleType.FIT_START,     // 2
            ImageView.ScaleType.FIT_CENTER, // 3
            ImageView.ScaleType.FIT_END,     // 4
            ImageView.ScaleType.CENTER,        // 5
            ImageView.ScaleType.CENTER_CROP,     // 6
            ImageView.ScaleType.CENTER_INSIDE     // 7
};
	private Context context;
	private AttributeSet attrs;
	MenuPopupWindow popupWindow;
	private RelativeLayout itemsContainer;
	ListView listView;
	private List<View> itemViews;
	private SparseArray<View> itemViewsById;
	private ItemAdapter adapter;
	public TextImageView menuButton;
	/**
	 * Held weakly, so if nothing else keeps the listener alive it can be collected, after which
	 * get() returns null and clicks are silently not reported.
	 */
	WeakReference<OnItemSelectedListener> itemClickListener;

	/**
	 * Starts as DIP for the default of 13; readAttributes and setMenuButtonTextSizeInPx switch it
	 * to PX because the size they store is in pixels.
	 */
	private int menuButtonTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
	private float menuButtonTextSize = 13;
	/**
	 * Calling getContext() in a field initializer works because initializers run after the super
	 * constructor has set the context.
	 */
	private int menuButtonTextColor = getContext().getResources().getColor(
			R.color.theme_color_text_title_bar);
	private int menuButtonTextStyle = Typeface.NORMAL;

	/**
	 * Holds the layout constant -1 until XML or a setter supplies a pixel size; the value is
	 * passed on to TextImageView.setImageSize.
	 */
	private float menuButtonImageWidth = LayoutParams.MATCH_PARENT;
	private float menuButtonImageHeight = LayoutParams.MATCH_PARENT;
	private ImageView.ScaleType menuButtonImageScaleType = ImageView.ScaleType.CENTER_INSIDE;

	/**
	 * Zero means no background resource was given.
	 */
	private int menuButtonBackground = 0;
	private int menuButtonDrawableUp = R.drawable.ic_popup_menu_expand_icon;
	private int menuButtonDrawableDown = R.drawable.ic_popup_menu_expand_icon;

	/**
	 * WRAP_CONTENT (-2) until set; setupListView casts this to int as the list width once, during
	 * construction, so later setItemWidth calls do not change the list.
	 */
	private float itemWidth = LayoutParams.WRAP_CONTENT;
	/**
	 * Cast to int as each new item's row height in getNewDefaultItem, so -2 makes rows wrap their
	 * content.
	 */
	private float itemHeight = LayoutParams.WRAP_CONTENT;

	private int itemTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
	private float itemTextSize = 13;
	private int itemTextColor = Color.GRAY;
	private int itemTextStyle = Typeface.NORMAL;

	/**
	 * getNewDefaultItem uses this resource unless it is 0, in which case itemBackgroundColor is
	 * applied instead.
	 */
	private int itemBackgroundImage = R.drawable.bg_popup_menu_item;
	private int itemBackgroundColor = Color.WHITE;

	/**
	 * Added in pixels to the list's top margin in updateListMargin.
	 */
	private float itemListOffsetY = 0;
	/**
	 * Only onClick checks this; rows of an already open popup still go through onItemClick.
	 */
	private boolean disabled = false;

	/**
	 * The constructor of this component takes in all customizable attributes
	 * from xml layout
	 * 
	 * @param context
	 * @param attrs
	 */
	public PopupMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PopupMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Replaces in place or appends. Example: items A(id 1), B(id 2); putting C with id 1 finds A
	 * at index 0, removes it and inserts C there, giving C, B; a new id 3 would append, giving A,
	 * B, C.
	 */
	private void putItemView(int id, View v) {
		View original = itemViewsById.get(id);
		itemViewsById.put(id, v);
		if (original == null) {
			itemViews.add(v);
		} else {
			int index = itemViews.indexOf(original);
			itemViews.remove(index);
			itemViews.add(index, v);
		}
		adapter.notifyDataSetChanged();
		refreshMenuButton();
	}

	/**
	 * The order matters: the button and popup must exist before setupListView looks up the list
	 * inside itemsContainer, and attributes must be read first so they are applied to the button.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		this.attrs = attrs;
		readAttributes();
		createMenuButton();
		createItemsPopup();
		setupListView();
	}

	/**
	 * Loops only over attributes actually set in XML, so unset ones keep the field defaults;
	 * getDimension returns pixels, hence the unit switch to PX for text sizes.
	 */
	private void readAttributes() {
		TypedArray a = context.getApplicationContext().obtainStyledAttributes(
				attrs, R.styleable.popupMenu);
		int N = a.getIndexCount();
		for (int i = 0; i < N; i++) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.popupMenu_menuButtonTextSize) {
				menuButtonTextSizeUnit = TypedValue.COMPLEX_UNIT_PX;
				menuButtonTextSize = a.getDimension(attr, menuButtonTextSize);
			} else if (attr == R.styleable.popupMenu_menuButtonTextColor) {
				menuButtonTextColor = a.getInteger(attr, menuButtonTextColor);
			} else if (attr == R.styleable.popupMenu_menuButtonTextStyle) {
				menuButtonTextStyle = a.getInteger(attr, menuButtonTextStyle);
			} else if (attr == R.styleable.popupMenu_menuButtonImageWidth) {
				menuButtonImageWidth = a.getDimension(attr,
						menuButtonImageWidth);
			} else if (attr == R.styleable.popupMenu_menuButtonImageHeight) {
				menuButtonImageHeight = a.getDimension(attr,
						menuButtonImageHeight);
			} else if (attr == R.styleable.popupMenu_menuButtonImageScaleType) {
				int index = a.getInt(attr, 6/* center_crop */);
				menuButtonImageScaleType = scaleTypes[index];
			} else if (attr == R.styleable.popupMenu_menuButtonBackground) {
				menuButtonBackground = a.getResourceId(attr,
						menuButtonBackground);
			}else if(attr == R.styleable.popupMenu_menuButtonDrawableUp){
				menuButtonDrawableUp = a.getResourceId(attr,
						menuButtonDrawableUp);
			}else if(attr == R.styleable.popupMenu_menuButtonDrawableDown){
				menuButtonDrawableDown = a.getResourceId(attr,
						menuButtonDrawableDown);
			} else if (attr == R.styleable.popupMenu_itemTextSize) {
				itemTextSizeUnit = TypedValue.COMPLEX_UNIT_PX;
				itemTextSize = a.getDimension(attr, itemTextSize);
			} else if (attr == R.styleable.popupMenu_itemTextColor) {
				itemTextColor = a.getInteger(attr, itemTextColor);
			} else if (attr == R.styleable.popupMenu_itemTextStyle) {
				itemTextStyle = a.getInteger(attr, menuButtonTextStyle);
			} else if (attr == R.styleable.popupMenu_itemWidth) {
				itemWidth = a.getDimension(attr, itemWidth);
			} else if (attr == R.styleable.popupMenu_itemHeight) {
				itemHeight = a.getDimension(attr, itemHeight);
			} else if (attr == R.styleable.popupMenu_itemBackgroundImage) {
				itemBackgroundImage = a.getResourceId(attr, itemBackgroundImage);
			} else if (attr == R.styleable.popupMenu_itemBackgroundColor) {
				itemBackgroundColor = a.getColor(attr, itemBackgroundColor);
			} else if (attr == R.styleable.popupMenu_itemListOffsetY) {
				itemListOffsetY = a.getDimension(attr, itemListOffsetY);
			}
		}
	}

	private void createMenuButton() {
		// The button fills this view and routes its clicks to onClick; styling is applied after it
		// is added.
		menuButton = new TextImageView(context.getApplicationContext(), null);
		menuButton.setOnClickListener(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(menuButton, lp);
		menuButton.setTextSize(menuButtonTextSizeUnit, menuButtonTextSize);
		menuButton.setTextColor(menuButtonTextColor);
		menuButton.setTextStyle(menuButtonTextStyle);
		menuButton.setImageSize(menuButtonImageWidth, menuButtonImageHeight);
		menuButton.setImageScaleType(menuButtonImageScaleType);
		menuButton.setBackground(menuButtonBackground);
	}

	/**
	 * Inflates the popup content with no parent, then wraps the whole container in a
	 * MenuPopupWindow whose dismiss and dismiss-with-animation callbacks come back to this view.
	 */
	private void createItemsPopup() {
		LayoutInflater inflater = LayoutInflater.from(context
				.getApplicationContext());
		itemsContainer = (RelativeLayout) inflater.inflate(
				R.layout.layout_popup_menu_items, null);

		popupWindow = new MenuPopupWindow(itemsContainer);

		popupWindow.setOnDismissListener(this);
		popupWindow.setCallback(this);
	}

	/**
	 * Creates the list storage before the adapter that wraps it, then sizes the ListView and gives
	 * it a 1-pixel divider.
	 */
	private void setupListView() {
		itemViews = new LinkedList<View>();
		itemViewsById = new SparseArray<View>();
		adapter = new ItemAdapter(itemViews);
		listView = (ListView) itemsContainer.findViewById(R.id.list);
		listView.setAdapter(adapter);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		params.width = (int)itemWidth;
		listView.setLayoutParams(params);
		listView.setDivider(getResources().getDrawable(R.drawable.bg_poplist_divider));
		listView.setDividerHeight(1);
	}

	/**
	 * Puts the list's top just under this view. Example: view at window y=75, height 48, status
	 * bar 25, offset 0 gives a top margin of 75 + 48 - 25 + 0 = 98 pixels.
	 */
	private void updateListMargin() {
		int[] locationInWindow = new int[2];
		getLocationInWindow(locationInWindow);
		float yOffset = locationInWindow[1];
		float height = getHeight();
		RelativeLayout.LayoutParams params = (LayoutParams) listView
				.getLayoutParams();
		// The params object is edited in place; onClick calls this right before showing the popup
		// so the margin is current for that layout.
		params.setMargins(0, (int) (yOffset + height - getStatusBarHeight() + itemListOffsetY), 0,
				0);
	}

	private void refreshMenuButton() {
		int count = itemViews.size();
		// With one item or none a list is no longer needed, so an open popup is closed.
		if (0 == count || 1 == count) {
			if (popupWindow.isShowing()) {
				dismissWithAnimation();
			}
		}

		if (0 == count) {
			menuButton.setVisibility(GONE);
		} else {
			menuButton.setVisibility(VISIBLE);
			if (1 == count) {
				// Casts the item to TextView; if that fails the exception is swallowed and the
				// button keeps whatever it showed before.
				try {
					View view = itemViews.get(0);
					if(view == null){
						return;
					}
					Drawable[] ds = ((TextView)view).getCompoundDrawables();
					// The item's left compound drawable wins over its text; only when there is
					// none is the text shown, with null text becoming an empty string.
					if (ds != null && ds[0] != null) {
						menuButton.setImage(ds[0]);
						return;
					}
					CharSequence text = ((TextView) view).getText();
					if (text != null) {
						menuButton.setText(text.toString());
					}else{
						menuButton.setText("");
					}
					return;
				} catch (Exception e) {
				}
			} else {
				// Two or more items: show the expand image to signal that a list will open.
				menuButton.setImage(menuButtonDrawableUp);
			}
		}
	}

	/**
	 * Builds a row with the current item style fields, so style setters only affect items added
	 * after them. AbsListView.LayoutParams are used because the row lives in a ListView.
	 */
	private TextView getNewDefaultItem() {
		TextView text = new TextView(context.getApplicationContext());
		text.setTextSize(itemTextSizeUnit, itemTextSize);
		text.setTextColor(itemTextColor);
		text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		text.setTypeface(Typeface.defaultFromStyle(itemTextStyle));
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) itemHeight);
		text.setLayoutParams(lp);
		if (itemBackgroundImage == 0) {
			text.setBackgroundColor(itemBackgroundColor);
		} else {
			text.setBackgroundResource(itemBackgroundImage);
		}
		// Keeps the existing top and bottom padding and sets left and right both to the
		// menu_item_padding_left dimension.
		int paddingTop = text.getPaddingTop();
		int paddingBottom = text.getPaddingBottom();
		int nPadddingLeft = getContext().getResources().getDimensionPixelSize(R.dimen.menu_item_padding_left);
		int nPadddingRight = nPadddingLeft;
		text.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.menu_item_padding_left), paddingTop, nPadddingRight, paddingBottom);
		text.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelOffset(R.dimen.menu_item_drawable_padding));
		return text;
	}

	/**
	 * Returns the top of the window's visible display frame in pixels; the context must be an
	 * Activity or the cast throws ClassCastException.
	 */
	private int getStatusBarHeight() {
		Rect outRect = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect);
		return outRect.top;
	}

	/**
	 * Remove all items from the menu, leaving it empty.
	 * 
	 */
	public void clearItems() {
		// Both stores are emptied and the adapter notified before refreshMenuButton hides the
		// button and closes any open popup.
		itemViews.clear();
		adapter.notifyDataSetChanged();
		itemViewsById.clear();
		refreshMenuButton();
	}

	/**
	 * remove one item of specified id
	 * 
	 * @param id
	 */
	public void removeItem(int id) {
		// An unknown id finds no view and leaves everything unchanged.
		View v = itemViewsById.get(id);
		if (v != null) {
			itemViews.remove(v);
			adapter.notifyDataSetChanged();
			itemViewsById.remove(id);
			refreshMenuButton();
		}
	}

	/**
	 * add an item with default look and feel upon its internal id and text
	 * content
	 * 
	 * @param id
	 *            the item id; an existing item with the same id is replaced
	 *            in place, otherwise the item is appended to the list.
	 * @param text
	 *            the text content
	 */
	public void addItem(int id, String text) {
		TextView child = getNewDefaultItem();
		child.setId(id);
		child.setText(text);
		putItemView(id, child);
	}

	/**
	 * same as above, but add two icon images
	 */
	public void addItemWithIcons(int id, String text, int leftIcon,
			int rightIcon) {
		TextView child = getNewDefaultItem();
		child.setId(id);
		child.setText(text);
		// Icons are drawable resource ids placed left and right of the text; 0 means no icon on
		// that side.
		child.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, rightIcon, 0);
		child.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		putItemView(id, child);
	}

	public int getItemBackgroundColor() {
		return itemBackgroundColor;
	}

	public int getItemBackgroundImage() {
		return itemBackgroundImage;
	}

	/**
	 * Counts entries in the id map, which matches itemViews because every add and remove updates
	 * both.
	 */
	public int getItemCount() {
		return itemViewsById.size();
	}

	public float getItemHeight() {
		return itemHeight;
	}

	public int getItemTextColor() {
		return itemTextColor;
	}

	public float getItemTextSize() {
		return itemTextSize;
	}

	public int getItemTextSizeUnit() {
		return itemTextSizeUnit;
	}

	public int getItemTextStyle() {
		return itemTextStyle;
	}

	public float getItemWidth() {
		return itemWidth;
	}

	public int getMenuButtonBackground() {
		return menuButtonBackground;
	}

	public int getMenuButtonDrawableDown() {
		return menuButtonDrawableDown;
	}

	public int getMenuButtonDrawableUp() {
		return menuButtonDrawableUp;
	}

	public float getMenuButtonImageHeight() {
		return menuButtonImageHeight;
	}

	public ImageView.ScaleType  getMenuButtonImageScaleType() {
		return menuButtonImageScaleType;
	}

	public float getMenuButtonImageWidth() {
		return menuButtonImageWidth;
	}

	public int getMenuButtonTextColor() {
		return menuButtonTextColor;
	}

	public float getMenuButtonTextSize() {
		return menuButtonTextSize;
	}

	public int getMenuButtonTextStyle() {
		return menuButtonTextStyle;
	}

	/**
	 * Zero items does nothing here; the button is hidden then anyway.
	 */
	public void onClick(View v) {
		if (disabled) {
			return;
		}
		// A single item is reported directly without opening the popup, using the id set on its
		// view.
		if (1 == itemViews.size()) {
			if (itemClickListener != null) {
				OnItemSelectedListener popupMenuOnItemClickListener = itemClickListener
						.get();
				if (popupMenuOnItemClickListener != null) {
					try {
						View view = itemViews.get(0);
						popupMenuOnItemClickListener.onItemSelected(view
								.getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return;
		} else if (1 < itemViews.size()) {
			updateListMargin();
			popupWindow.showAtLocation(menuButton, Gravity.CENTER, 0, 0);
			// Grows the list from 0 to full size, pivoting at 90% of its width and its top edge;
			// dismissWithAnimation runs the reverse.
			ScaleAnimation alpha = new ScaleAnimation(0, 1, 0, 1,
					Animation.RELATIVE_TO_SELF, 0.9f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			alpha.setDuration(100);
			listView.startAnimation(alpha);
			// Shows the collapse image while the popup is open; onDismiss puts the expand image
			// back.
			menuButton.setImage(menuButtonDrawableDown);
		}
	}

	/**
	 * The expand image is restored only while more than one item exists. With no items the button
	 * is hidden, and with one item it keeps that item's icon or text.
	 */
	public void onDismiss() {
		if (itemViews.size() <= 1) {
			return;
		}
		menuButton.setImage(menuButtonDrawableUp);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reports the clicked row's view id, which addItem set to the caller's item id, and closes
		// the popup only when the listener is still alive.
		if (itemClickListener != null) {
			OnItemSelectedListener popupMenuOnItemClickListener = itemClickListener
					.get();
			if (popupMenuOnItemClickListener != null) {
				popupMenuOnItemClickListener.onItemSelected(view.getId());
				dismissWithAnimation();
			}
		}
	}

	public void setDisable(boolean disable) {
		disabled = disable;
	}

	public void setItemBackgroundColor(int itemBackgroundColor) {
		this.itemBackgroundColor = itemBackgroundColor;
	}

	public void setItemBackgroundImage(int background) {
		this.itemBackgroundImage = background;
	}

	public void setItemHeight(float itemHeight) {
		this.itemHeight = itemHeight;
	}

	public void setItemTextColor(int itemTextColor) {
		this.itemTextColor = itemTextColor;
	}

	/**
	 * Applies only to items created afterwards; existing rows keep their size.
	 */
	public void setItemTextSizeInPx(float itemTextSize) {
		this.itemTextSizeUnit = TypedValue.COMPLEX_UNIT_PX;
		this.itemTextSize = itemTextSize;
	}

	/**
	 * Stores the size with COMPLEX_UNIT_DIP and applies to items created afterwards.
	 */
	public void setItemTextSizeInSp(float itemTextSize) {
		this.itemTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
		this.itemTextSize = itemTextSize;
	}

	public void setItemTextStyle(int itemTextStyle) {
		this.itemTextStyle = itemTextStyle;
	}

	public void setItemWidth(float itemWidth) {
		this.itemWidth = itemWidth;
	}

	/**
	 * Unlike the item setters, this updates the button immediately.
	 */
	public void setMenuButtonBackground(int background) {
		this.menuButtonBackground = background;
		menuButton.setBackground(background);
	}

	/**
	 * Read only when onClick opens the popup, so it shows on the next opening.
	 */
	public void setMenuButtonDrawableDown(int drawableDown) {
		this.menuButtonDrawableDown = drawableDown;
	}

	/**
	 * Read by refreshMenuButton and onDismiss when more than one item exists.
	 */
	public void setMenuButtonDrawableUp(int drawableUp) {
		this.menuButtonDrawableUp = drawableUp;
	}

	public void setMenuButtonImageHeight(float menuButtonImageHeight) {
		this.menuButtonImageHeight = menuButtonImageHeight;
		menuButton.setImageSize(menuButtonImageWidth, menuButtonImageHeight);

	}

	public void setMenuButtonImageScaleType(
			ImageView.ScaleType menuButtonImageScaleType) {
		this.menuButtonImageScaleType = menuButtonImageScaleType;
		menuButton.setImageScaleType(menuButtonImageScaleType);
	}

	public void setMenuButtonImageWidth(float menuButtonImageWidth) {
		this.menuButtonImageWidth = menuButtonImageWidth;
	}

	public void setMenuButtonTextColor(int menuButtonTextColor) {
		this.menuButtonTextColor = menuButtonTextColor;
		// Guards against calls before the button has been created.
		if (menuButton != null) {
			menuButton.setTextColor(menuButtonTextColor);
		}
	}

	public void setMenuButtonTextSizeInPx(float menuButtonTextSize) {
		this.menuButtonTextSizeUnit = TypedValue.COMPLEX_UNIT_PX;
		this.menuButtonTextSize = menuButtonTextSize;
	}

	public void setMenuButtonTextSizeInSp(float menuButtonTextSize) {
		this.menuButtonTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
		this.menuButtonTextSize = menuButtonTextSize;
		menuButton.setTextSize(menuButtonTextSizeUnit, menuButtonTextSize);
	}

	public void setMenuButtonTextStyle(int menuButtonTextStyle) {
		this.menuButtonTextStyle = menuButtonTextStyle;
		menuButton.setTextStyle(menuButtonTextStyle);
	}

	/**
	 * Also registers this view for row clicks; until this is called, taps on list rows are not
	 * reported.
	 */
	public void setPopupMenuOnItemClickListener(OnItemSelectedListener listener) {
		this.itemClickListener = new WeakReference<OnItemSelectedListener>(
				listener);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void dismissWithAnimation() {
		ScaleAnimation alpha = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF,
				0.0f);
		alpha.setDuration(100);
		alpha.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
	            // Posting the dismiss to the list's message queue closes the window after the
	            // animation callback has returned rather than inside it.
	            listView.post(new Runnable() {
	                @Override
	                public void run() {
	                    popupWindow.dismiss();
	                }
	            });
			}
		});
		listView.startAnimation(alpha);
	}
}
