/*
 * Builds a title bar widget: a centred TitleMenuButton that, when tapped, opens a MenuPopupWindow
 * holding either a ListView of items (DROPDOWN) or a row of equal-width tabs (TABS), chosen once
 * from the expandType attribute. Items are TextViews keyed by id; addItem and addItemWithSubTexts
 * create them, addItemView places them, and the id maps record which title a click should put back
 * on the button. Button clicks, tab clicks and list-row clicks end in onClick or onItemClick,
 * which open the popup or pass through handleItemClick to the weakly held OnTitleMenuListener
 * before dismissWithAnimation closes it. The title and item methods each end in updateMenuButton,
 * which decides the button's visibility, arrow and background.
 */
package com.teltano.loochadroid.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TitleMenu extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnDismissListener, MenuPopupWindow.MenuPopupWindowCallback {

	private Context context;
	private AttributeSet attrs;
	/**
	 * Horizontal row inside popupContent that holds the tab items in TABS mode; it stays empty in
	 * DROPDOWN mode.
	 */
	LinearLayout tabContainer;

	private RelativeLayout popupContent;
	MenuPopupWindow popup;
	ListView listView;
	/**
	 * Listed in the declaration order of the ScaleType enum, so an integer read from XML can be
	 * used directly as an index.
	 */
	ImageView.ScaleType[] scaleTypes = { ImageView.ScaleType.MATRIX,
			ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START,
			ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END,
			ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP,
			ImageView.ScaleType.CENTER_INSIDE };
	public TitleMenuButton menuButton;
	/**
	 * Unit paired with menuButtonTextSize; readAttributes switches it to pixels because
	 * TypedArray.getDimension returns pixels.
	 */
	private int menuButtonTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
	private float menuButtonTextSize = 16.0f;
	private int menuButtonTextColor = Color.WHITE;
	private int menuButtonTextStyle = Typeface.NORMAL;
	/**
	 * The defaults are the negative layout constant MATCH_PARENT (-1) stored as a float; XML
	 * values replace them with pixel sizes.
	 */
	private float menuButtonImageWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private float menuButtonImageHeight = ViewGroup.LayoutParams.MATCH_PARENT;
	private ImageView.ScaleType menuButtonImageScaleType = ImageView.ScaleType.CENTER_INSIDE;
	/**
	 * Resource id 0 clears the background when passed to setBackgroundResource.
	 */
	private int menuButtonBackground = 0;
	private int menuButtonDrawableUp = R.drawable.ic_arrow_up;
	private int menuButtonDrawableDown = R.drawable.ic_arrow_down;
	/**
	 * WRAP_CONTENT (-2) by default. These values are cast to int for the list width and item
	 * sizes, so a fractional pixel value from XML is truncated.
	 */
	private float itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private float itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int itemTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
	private float itemTextSize = 14.0f;
	private int itemTextColor = Color.WHITE;
	private int itemTextStyle = Typeface.NORMAL;
	private int itemBackgroundImage = 0;
	private int itemBackgroundColor = Color.WHITE;
	private float itemListOffsetY = 0;
	/**
	 * Only the XML attribute sets this, so it is fixed after readAttributes, and initItems and
	 * every item method branch on it. With a value other than DROPDOWN or TABS, neither branch
	 * runs: items are recorded in itemViews but placed in no container.
	 */
	private int expandType = ExpandType.DROPDOWN;
	/**
	 * When both are non-null, updateMenuButton shows the two-line title; setTitleText and
	 * setTitleWithDrawables set them to null.
	 */
	public CharSequence mainTitle;
	public CharSequence subTitle;
	/**
	 * Ordered dropdown item views. The adapter holds this same list object, so any edit must be
	 * followed by notifyDataSetChanged.
	 */
	private List<View> items;
	/**
	 * Current view for each item id in either mode; addItemView uses it to detect an id that is
	 * added again, and getItemCount returns its size.
	 */
	private SparseArray<View> itemViews;
	/**
	 * For each item id, the single title text that handleItemClick puts on the button; filled by
	 * addItem.
	 */
	private Map<Integer, CharSequence> itemTexts;
	/**
	 * For each item id, the title and subtitle pair shown after a click; filled by
	 * addItemWithSubTexts.
	 */
	private Map<Integer, CharSequence> itemLeftTexts;
	private Map<Integer, CharSequence> itemRightTexts;
	private boolean disableItems;
	private ItemAdapter adapter;
	/**
	 * Held weakly, so this widget does not keep the listener alive; once the listener is
	 * collected, callbacks stop.
	 */
	WeakReference<OnTitleMenuListener> listener;
	private CharSequence titleText;
	private int titleLeftDrawable;
	private int titleRightDrawable;
	private int titleImage;

	public TitleMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public TitleMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	/**
	 * Places the view for itemId in the active container. A new id is appended. A known id has its
	 * old view replaced at the same position, so adding an id again keeps its place. In TABS mode,
	 * an old view that is no longer in the row is simply appended.
	 */
	private void addItemView(int itemId, View view) {
		View itemView = itemViews.get(itemId);
		itemViews.put(itemId, view);
		if (itemView == null) {
			if (ExpandType.DROPDOWN == this.expandType) {
				items.add(view);
			} else if (ExpandType.TABS == this.expandType) {
				tabContainer.addView(view);
			}
		} else {
			if (ExpandType.DROPDOWN == this.expandType) {
				int index = items.indexOf(itemView);
				items.remove(index);
				items.add(index, view);
			} else if (ExpandType.TABS == this.expandType) {
				int index = tabContainer.indexOfChild(itemView);
				if (-1 != index) {
					tabContainer.removeView(itemView);
					tabContainer.addView(view, index);
				} else {
					tabContainer.addView(view);
				}
			}
		}
		// Refreshes the list even in TABS mode, then calls updateMenuButton so the arrow appears
		// with the first item.
		adapter.notifyDataSetChanged();
		updateMenuButton();
	}

	/**
	 * Order matters: readAttributes fills the fields the later steps read, and initPopup must
	 * inflate popupContent before initItems looks up the list and the tab row inside it.
	 */
	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		this.attrs = attrs;
		readAttributes();
		initMenuButton();
		initPopup();
		initItems();
	}

	private void readAttributes() {
		TypedArray ta = context.getApplicationContext().obtainStyledAttributes(
				attrs, R.styleable.popupMenu);
		// getIndexCount covers only the attributes actually set in XML, so each unset attribute
		// keeps its field default.
		final int N = ta.getIndexCount();
		for (int i = 0; i < N; i++) {
			int attr = ta.getIndex(i);
			if (attr == R.styleable.popupMenu_menuButtonTextSize) {
				// getDimension has already converted to pixels, so the unit switches to PX; for
				// example, 18sp at a scaled density of 3.0 is stored as 54 px.
				menuButtonTextSizeUnit = TypedValue.COMPLEX_UNIT_PX;
				menuButtonTextSize = ta.getDimension(attr, menuButtonTextSize);
			} else if (attr == R.styleable.popupMenu_menuButtonTextColor) {
				menuButtonTextColor = ta.getInteger(attr, menuButtonTextColor);
			} else if (attr == R.styleable.popupMenu_menuButtonTextStyle) {
				menuButtonTextStyle = ta.getInteger(attr, menuButtonTextStyle);
			} else if (attr == R.styleable.popupMenu_menuButtonImageWidth) {
				menuButtonImageWidth = ta.getDimension(attr,
						menuButtonImageWidth);
			} else if (attr == R.styleable.popupMenu_menuButtonImageHeight) {
				menuButtonImageHeight = ta.getDimension(attr,
						menuButtonImageHeight);
			} else if (attr == R.styleable.popupMenu_menuButtonImageScaleType) {
				// With no usable value, the default is CENTER_CROP's ordinal, 6, which maps back
				// to CENTER_CROP in scaleTypes.
				int index = ta
						.getInt(attr, ImageView.ScaleType.CENTER_CROP.ordinal());
				menuButtonImageScaleType = scaleTypes[index];
			} else if (attr == R.styleable.popupMenu_menuButtonBackground) {
				menuButtonBackground = ta.getResourceId(attr,
						menuButtonBackground);
			} else if (attr == R.styleable.popupMenu_menuButtonDrawableUp) {
				menuButtonDrawableUp = ta.getResourceId(attr,
						menuButtonDrawableUp);
			} else if (attr == R.styleable.popupMenu_menuButtonDrawableDown) {
				menuButtonDrawableDown = ta.getResourceId(attr,
						menuButtonDrawableDown);
			} else if (attr == R.styleable.popupMenu_itemTextSize) {
				itemTextSizeUnit = TypedValue.COMPLEX_UNIT_PX;
				itemTextSize = ta.getDimension(attr, itemTextSize);
			} else if (attr == R.styleable.popupMenu_itemTextColor) {
				itemTextColor = ta.getInteger(attr, itemTextColor);
			} else if (attr == R.styleable.popupMenu_itemTextStyle) {
				itemTextStyle = ta.getInteger(attr, itemTextStyle);
			} else if (attr == R.styleable.popupMenu_itemWidth) {
				itemWidth = ta.getDimension(attr, itemWidth);
			} else if (attr == R.styleable.popupMenu_itemHeight) {
				itemHeight = ta.getDimension(attr, itemHeight);
			} else if (attr == R.styleable.popupMenu_itemBackgroundImage) {
				itemBackgroundImage = ta.getResourceId(attr,
						itemBackgroundImage);
			} else if (attr == R.styleable.popupMenu_itemBackgroundColor) {
				itemBackgroundColor = ta.getColor(attr, itemBackgroundColor);
			} else if (attr == R.styleable.popupMenu_itemListOffsetY) {
				itemListOffsetY = ta.getDimension(attr, itemListOffsetY);
			} else if (attr == R.styleable.popupMenu_expandType) {
				expandType = ta.getInteger(attr, expandType);
			}
		}
	}

	private void initMenuButton() {
		// Created in code with the application context and no attributes. onClick tells button
		// clicks from tab clicks by the id title_menu, so item ids must differ from it.
		menuButton = new TitleMenuButton(context.getApplicationContext(), null);
		menuButton.setId(R.id.title_menu);
		menuButton.setOnClickListener(this);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(menuButton, params);
		menuButton.setTitleTextSize(menuButtonTextSizeUnit, menuButtonTextSize);
		menuButton.setTextColor(menuButtonTextColor);
		menuButton.setTextStyle(menuButtonTextStyle);
		// A background of 0 leaves the button without a background.
		menuButton.setBackgroundResource(menuButtonBackground);
	}

    private void initPopup() {
        // Inflated without a parent. The popup takes this whole RelativeLayout, containing both
        // the list and the tab row, as its content.
        popupContent = (RelativeLayout) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_title_menu_items, null);
        popup=new MenuPopupWindow(popupContent);
        popup.setOnDismissListener(this);
        // This widget is both the dismiss listener, which resets the arrow, and the popup
        // callback, which goes through dismissWithAnimation.
        popup.setCallback(this);
    }

	private void initItems() {
		items = new LinkedList<View>();
		itemViews = new SparseArray<View>();
		itemTexts = new HashMap<Integer, CharSequence>();
		itemLeftTexts = new HashMap<Integer, CharSequence>();
		itemRightTexts = new HashMap<Integer, CharSequence>();
		// The adapter wraps the same list object, so later edits to items show up after
		// notifyDataSetChanged.
		adapter = new ItemAdapter(items);
		listView = (ListView) popupContent.findViewById(R.id.list);
		listView.setAdapter(adapter);
		// The cast requires the list's parent in layout_title_menu_items to be a RelativeLayout;
		// only the width is taken from itemWidth.
		LayoutParams layoutParams = (LayoutParams) listView.getLayoutParams();
		layoutParams.width = (int) itemWidth;
		listView.setLayoutParams(layoutParams);
        listView.setDivider(getResources().getDrawable(R.drawable.bg_poplist_divider));
        listView.setDividerHeight(1);

		tabContainer=(LinearLayout)popupContent.findViewById(R.id.id_title_tab_style_list);
		// Only the container for the active mode is made visible; updatePopupPosition checks that
		// visibility to decide which margin to set.
		if (ExpandType.DROPDOWN == expandType) {
			listView.setVisibility(View.VISIBLE);
			tabContainer.setVisibility(View.GONE);
		} else if (ExpandType.TABS == expandType) {
			listView.setVisibility(View.GONE);
			tabContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 在popUpWindow显示之前更新menu放下访问的位置
	 *
	 */
	private void updatePopupPosition() {
		// Pushes the visible container down by a top margin so the content starts just below this
		// view. The list also subtracts the status bar height, but the tab row does not. Example:
		// top 75, height 48, status bar 25 and offset 0 give a list margin of 98 and a tab margin
		// of 123.
		int[] location = new int[2];
		this.getLocationInWindow(location);
		float viewTop=location[1];
		float viewHeight=this.getHeight();

		if(listView.getVisibility()==View.VISIBLE) {
			LayoutParams listViewLayoutParams = (LayoutParams) listView.getLayoutParams();
			listViewLayoutParams.setMargins(0,(int)(viewTop+viewHeight-getStatusBarHeight()+itemListOffsetY),0,0);
		}
		if(tabContainer.getVisibility()==View.VISIBLE) {
			LayoutParams listViewLayoutParams = (LayoutParams) tabContainer.getLayoutParams();
			listViewLayoutParams.setMargins(0,(int)(viewTop+viewHeight+itemListOffsetY),0,0);
		}

	}

	private void updateMenuButton() {
		// Hides the button when there is no title text, no main title, no subtitle and no image.
		if (TextUtils.isEmpty(titleText) && TextUtils.isEmpty(mainTitle)
				&& TextUtils.isEmpty(subTitle) && titleImage == 0) {
			menuButton.setVisibility(GONE);
		} else {
			menuButton.setVisibility(VISIBLE);
			// Because && binds tighter than ||, the text is set when titleText is non-empty or
			// when both mainTitle and subTitle are non-empty. A title made only of an image leaves
			// the text as it was.
			if (!TextUtils.isEmpty(titleText) || !TextUtils.isEmpty(mainTitle)
					&& !TextUtils.isEmpty(subTitle)) {
				// Two non-null fields select the two-line form, even when titleText is also set.
				if (mainTitle != null && subTitle != null) {
					menuButton.setTitleAndSubTitle(mainTitle, subTitle,
							titleLeftDrawable, titleRightDrawable);
				} else {
					menuButton.setTitleWithDrawables(titleText,
							titleLeftDrawable, titleRightDrawable);
				}
				// With items present, the up arrow shows and bg_trans_black is used unless items
				// are disabled. With no items, the arrow is hidden and the plain background
				// returns; for example, setTitleText with no items gives a visible button without
				// an arrow.
				if (items.size() > 0 || tabContainer.getChildCount() > 0) {
					menuButton.setExpandImage(R.drawable.icon_title_menu_arrow_up);
					if(!disableItems) {
						menuButton.setBackgroundResource(R.drawable.bg_trans_black);
					} else {
						menuButton.setBackgroundResource(menuButtonBackground);
					}
				} else {
					menuButton.setExpandImage(R.drawable.transparent);
					menuButton.setExpandImageVisible(false);
					menuButton.setBackgroundResource(menuButtonBackground);
				}
			}
		}
	}

	/**
	 * Builds an item from the current item style fields, so the style setters affect only items
	 * created afterwards.
	 */
	private TextView getNewDefaultItem() {
		TextView textView = new TextView(context.getApplicationContext());
		textView.setTextSize(itemTextSizeUnit, itemTextSize);
		textView.setTextColor(itemTextColor);
		textView.setGravity(Gravity.CENTER);
		textView.setTypeface(Typeface.defaultFromStyle(itemTextStyle));

		if(ExpandType.DROPDOWN == expandType) {
			// List rows get AbsListView params, the type ListView uses for its children, sized
			// from itemWidth and itemHeight.
			textView.setPadding(12, 0, 12, 0);
            textView.setCompoundDrawablePadding(10);
            textView.setLayoutParams(new AbsListView.LayoutParams((int) itemWidth, (int) itemHeight));
		}else if (ExpandType.TABS == expandType) {
			// Tabs get width 0 and weight 1 so each tab takes an equal share of the row. They
			// listen through onClick because the tab row is not an AdapterView.
			textView.setPadding(0, StringUtil.dpToPx(getContext(),5), 0, StringUtil.dpToPx(getContext(),5));
			textView.setCompoundDrawablePadding(7);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, (int) itemHeight);
			layoutParams.weight = 1;
			textView.setLayoutParams(layoutParams);
			textView.setOnClickListener(this);
		}

		// Background image id 0 means no image, so the solid colour is used.
		if (itemBackgroundImage == 0) {
			textView.setBackgroundColor(itemBackgroundColor);
		} else {
			textView.setBackgroundResource(itemBackgroundImage);
		}
		return textView;
	}

	/**
	 * Uses the top of the window's visible frame as the status bar height. The context given to
	 * the constructor must be an Activity, or the cast throws ClassCastException.
	 */
	private int getStatusBarHeight() {
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * Empties the active container and all the id maps. The adapter is notified only in DROPDOWN
	 * mode, where the list is in use.
	 */
	public void clearItems() {
		if (ExpandType.DROPDOWN == expandType) {
			items.clear();
			adapter.notifyDataSetChanged();
		} else if (ExpandType.TABS == expandType) {
			tabContainer.removeAllViews();
		}
		itemViews.clear();
		itemTexts.clear();
		itemLeftTexts.clear();
		itemRightTexts.clear();
		updateMenuButton();
	}

	/**
	 * Adds item itemId with label text, or replaces it if the id exists. content is the title put
	 * on the button when the item is clicked. Icons go left and right in a list row, and top and
	 * bottom in a tab.
	 */
	public void addItem(int itemId, CharSequence text, CharSequence content,
						int topIcon, int bottomIcon) {
		TextView textView = getNewDefaultItem();
		textView.setId(itemId);
		textView.setText(text);
		if (ExpandType.DROPDOWN == expandType) {
            textView.setCompoundDrawablesWithIntrinsicBounds(topIcon, 0, bottomIcon, 0);
		} else if(ExpandType.TABS == expandType) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, topIcon, 0, bottomIcon);
		}
		addItemView(itemId, textView);
		// This entry is what handleItemClick reads to retitle the button.
		itemTexts.put(itemId, content);
	}

	public void addItemWithSubTexts(int itemId, CharSequence text,
			CharSequence leftText, CharSequence rightText, int topIcon,
			int bottomIcon) {
		// Without a right text, the item falls back to addItem, which uses leftText as the click
		// title and the current title drawables as icons instead of topIcon and bottomIcon. If a
		// titleText is set, the two-line title fields are cleared first.
		if (rightText == null || StringUtil.isEmpty(rightText.toString())) {
			if (!TextUtils.isEmpty(titleText)) {
				mainTitle = null;
				subTitle = null;
			}
            addItem(itemId, text, leftText, titleLeftDrawable, titleRightDrawable);
			return;
		}
		// Setting these directly means the addItemView call below already shows this item's texts
		// on the button.
		mainTitle = leftText;
		subTitle = rightText;
		TextView textView = getNewDefaultItem();
		textView.setId(itemId);
		textView.setText(text);
		if (ExpandType.DROPDOWN == expandType) {
            textView.setCompoundDrawablesWithIntrinsicBounds(topIcon, 0, bottomIcon, 0);
		} else if(ExpandType.TABS == expandType) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, topIcon, 0, bottomIcon);
		}
		addItemView(itemId, textView);
		itemLeftTexts.put(itemId, leftText);
		itemRightTexts.put(itemId, rightText);
	}

	public void handleItemClick(View view) {
		// Acts only once a listener has been registered. If the listener is still alive, it may
		// intercept: the popup is dismissed either way, and a true result stops here. If the
		// listener has been collected, the title still changes, but the popup is not dismissed
		// here.
		if (listener != null) {
			OnTitleMenuListener listener2 = listener.get();
			if (listener2 != null) {
				boolean intercepted = listener2.interceptItemClick(view.getId());
				dismissWithAnimation();
				if (intercepted) {
					return;
				}
			}
			// The content text from addItem takes priority; otherwise the left and right texts
			// from addItemWithSubTexts are used.
			if (!itemTexts.isEmpty()
					&& !TextUtils.isEmpty(itemTexts.get(view.getId()))) {
				setTitleText(itemTexts.get(view.getId()));
			} else if ((!itemLeftTexts.isEmpty() && !StringUtil
                    .isEmpty(String.valueOf(itemLeftTexts.get(view.getId()))))
					|| (!itemRightTexts.isEmpty() && !StringUtil
                    .isEmpty(String.valueOf(itemRightTexts.get(view.getId()))))) {
				setTitleAndSubTitle(itemLeftTexts.get(view.getId()),
						itemRightTexts.get(view.getId()));
			}
		}
	}

	/**
	 * 设置标题文本和图标,如果所有文本为空则menu button不可见.
	 *
	 * @param text
	 *            The text to set (or null)
	 * @param topIcon
	 *            The resource identifier of the icon left of the text
	 * @param bottomIcon
	 *            The resource identifier of the icon right of the text
	 */
	public void setTitleWithDrawables(CharSequence text, int topIcon,
			int bottomIcon) {
		// Clearing mainTitle and subTitle makes updateMenuButton choose the single-line form.
		this.titleText = text;
		this.mainTitle = null;
		this.subTitle = null;
		this.titleLeftDrawable = topIcon;
		this.titleRightDrawable = bottomIcon;
		updateMenuButton();
	}

	/**
	 * 设置标题文本和子标题(如果加载列表数据时有值则用addItemWithSubTexts方法).
	 *
	 * @param text
	 *            标题的文本
	 * @param subText
	 *            子标题的文本
	 */
	public void setTitleAndSubTitle(CharSequence text, CharSequence subText) {
		// An empty subtitle falls back to a single-line title.
		if (subText == null || StringUtil.isEmpty(subText.toString())) {
			setTitleText(text);
			return;
		}
		this.titleText = null;
		this.mainTitle = text;
		this.subTitle = subText;
		updateMenuButton();
	}

	public int getItemBackgroundColor() {
		return itemBackgroundColor;
	}

	public int getItemBackgroundImage() {
		return itemBackgroundImage;
	}

	public int getItemCount() {
		// Counts distinct item ids; adding the same id again does not increase the count.
		return itemViews.size();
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

	public View getMenuBtn() {
		return menuButton;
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

	public ImageView.ScaleType getMenuButtonImageScaleType() {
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

	public void onClick(View v) {
		// Handles the menu button and, in TABS mode, the tab views. For the button, the popup
		// opens only when items exist and are not disabled, but the title click is reported in
		// every case.
		if (R.id.title_menu == v.getId()) {//menu button的点击事件
			if ((items.size() > 0 || tabContainer.getChildCount()>0 ) && !disableItems) {
				// The margins are set before showing so the content opens just below this view.
				updatePopupPosition();
				menuButton
						.setExpandImage(R.drawable.icon_title_menu_arrow_down);
				popup.showAtLocation(menuButton, Gravity.CENTER, 0, 0);
				if (ExpandType.DROPDOWN == expandType) {
					// Dropdown grows from the top centre on both axes, from 0 to 1 over 180 ms;
					// tabs grow only vertically.
					ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
							ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
							ScaleAnimation.RELATIVE_TO_SELF, 0f);
					// 设置动画执行时间
					scaleAnimation.setDuration(180);
					listView.startAnimation(scaleAnimation);
				}else if(ExpandType.TABS == expandType) {
					ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0f, 1f,
							ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
							ScaleAnimation.RELATIVE_TO_SELF, 0f);
					// 设置动画执行时间
					scaleAnimation.setDuration(180);
					tabContainer.startAnimation(scaleAnimation);
				}

			}
			if (listener != null) {
				OnTitleMenuListener listener2 = listener.get();
				if (listener2 != null) {
					// A failing listener is caught and printed, so the click itself does not
					// throw.
					try {
						listener2.onTitleClick(v);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {//item的点击事件
			handleItemClick(v);
		}
	}

	/**
	 * Runs on every dismissal and restores the up arrow that onClick replaced.
	 */
	public void onDismiss() {
		menuButton.setExpandImage(R.drawable.icon_title_menu_arrow_up);
	}

	/**
	 * List rows reach this method only after setTitleMenuOnItemClickListener has registered this
	 * widget on the list.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		handleItemClick(view);
	}

	public void setDisableItems(boolean disable) {
		// Calling again with the same value skips the redraw.
		if (this.disableItems == disable) {
			return;
		}
		this.disableItems = disable;
		updateMenuButton();
	}



	/**
	 * The item style setters only store values; items already created keep their current look.
	 */
	public void setItemBackgroundColor(int itemBackgroundColor) {
		this.itemBackgroundColor = itemBackgroundColor;
	}

	public void setItemBackgroundImage(int itemBackgroundImage) {
		this.itemBackgroundImage = itemBackgroundImage;
	}

	public void setItemHeight(float itemHeight) {
		this.itemHeight = itemHeight;
	}

	public void setItemTextColor(int itemTextColor) {
		this.itemTextColor = itemTextColor;
	}

	/**
	 * Stores a pixel size for items created afterwards.
	 */
	public void setItemTextSizeInPx(float itemTextSize) {
		this.itemTextSizeUnit = TypedValue.COMPLEX_UNIT_PX;
		this.itemTextSize = itemTextSize;
	}

	/**
	 * Records COMPLEX_UNIT_DIP together with the size, the same as the default unit.
	 */
	public void setItemTextSizeInSp(float itemTextSize) {
		this.itemTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
		this.itemTextSize = itemTextSize;
	}

	public void setItemTextStyle(int itemTextStyle) {
		this.itemTextStyle = itemTextStyle;
	}

	/**
	 * Affects only new items; the list width was fixed in initItems.
	 */
	public void setItemWidth(float itemWidth) {
		this.itemWidth = itemWidth;
	}

	/**
	 * Used the next time updateMenuButton picks the plain background; the background the button
	 * has now stays.
	 */
	public void setMenuButtonBackground(int menuButtonBackground) {
		this.menuButtonBackground = menuButtonBackground;
	}

	public void setMenuButtonDrawableDown(int menuButtonDrawableDown) {
		this.menuButtonDrawableDown = menuButtonDrawableDown;
	}

	public void setMenuButtonDrawableUp(int menuButtonDrawableUp) {
		this.menuButtonDrawableUp = menuButtonDrawableUp;
	}

	public void setMenuButtonImageHeight(float menuButtonImageHeight) {
		this.menuButtonImageHeight = menuButtonImageHeight;
	}

	public void setMenuButtonImageScaleType(
			ImageView.ScaleType menuButtonImageScaleType) {
		this.menuButtonImageScaleType = menuButtonImageScaleType;
	}

	public void setMenuButtonImageWidth(float menuButtonImageWidth) {
		this.menuButtonImageWidth = menuButtonImageWidth;
	}

	public void setMenuButtonTextColor(int menuButtonTextColor) {
		// Applied to the button immediately, on both title lines.
		this.menuButtonTextColor = menuButtonTextColor;
		menuButton.setTextColor(menuButtonTextColor);
	}

	public void setMenuButtonTextSizeInPx(float menuButtonTextSize) {
		// Only stored; the button's text size was set in initMenuButton and is not changed here.
		this.menuButtonTextSizeUnit = TypedValue.COMPLEX_UNIT_PX;
		this.menuButtonTextSize = menuButtonTextSize;
	}

	public void setMenuButtonTextSizeInSp(float menuButtonTextSize) {
		this.menuButtonTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
		this.menuButtonTextSize = menuButtonTextSize;
	}

	public void setMenuButtonTextStyle(int menuButtonTextStyle) {
		this.menuButtonTextStyle = menuButtonTextStyle;
		menuButton.setTextStyle(menuButtonTextStyle);
	}

	public void setOnTouchListener(OnTouchListener l) {
		// Sends touch events to the menu button rather than to this layout; the null check covers
		// calls made before initMenuButton has run.
		if(menuButton!=null)
			menuButton.setOnTouchListener(l);
	}

	public void setTitleImage(int titleImage) {
		// Clears the single-line title and its drawables but leaves mainTitle and subTitle. In
		// updateMenuButton, the image only counts toward the button's visibility.
		this.titleImage = titleImage;
		this.titleText = null;
		this.titleLeftDrawable = 0;
		this.titleRightDrawable = 0;
		updateMenuButton();
	}

	public void setTitleMenuOnItemClickListener(OnTitleMenuListener listener) {
		// Also registers this widget on the list, which is what makes dropdown rows clickable. The
		// caller must keep its own strong reference to the listener.
		this.listener = new WeakReference<OnTitleMenuListener>(listener);
		listView.setOnItemClickListener(this);
	}

	public void setTitleText(CharSequence titleText) {
		// Clearing the two-line fields makes this text win in updateMenuButton.
		this.titleText = titleText;
		this.mainTitle = null;
		this.subTitle = null;
		updateMenuButton();
	}

	@Override
	public void dismissWithAnimation() {
		// Shrinks the visible container toward its top centre over 180 ms, then dismisses the
		// popup; the dismiss is posted to the container's queue so it runs after the animation
		// callback returns. Dropdown shrinks on both axes, tabs only vertically.
		if (ExpandType.DROPDOWN == expandType) {
			ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0f);
			// 设置动画执行时间
			scaleAnimation.setDuration(180);
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					listView.post(new Runnable() {
						public void run() {
							popup.dismiss();
						}
					});
				}
			});
			listView.startAnimation(scaleAnimation);
		}else if(ExpandType.TABS==expandType) {
			ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 1f, 0f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0f);
			// 设置动画执行时间
			scaleAnimation.setDuration(180);
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					tabContainer.post(new Runnable() {
						public void run() {
							popup.dismiss();
						}
					});
				}
			});
			tabContainer.startAnimation(scaleAnimation);
		}
	}

	/**
	 * menu的item的适配器
	 */
	private static class ItemAdapter extends BaseAdapter {

		/**
		 * The same list object as TitleMenu.items.
		 */
		private List<View> views;

		private ItemAdapter(List<View> views) {
			this.views = views;
		}

		public int getCount() {
			return views.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not a view.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the stored view unchanged and ignores convertView, so each row keeps its own
			// view for the adapter's lifetime.
			return views.get(position);
		}

	}

	/**
	 * menu的item点击和title点击的接口
	 */
	public interface OnTitleMenuListener {

		/**
		 * Receives the clicked item's id. Returning true skips the title update in
		 * handleItemClick, but the popup is still dismissed.
		 */
		public boolean interceptItemClick(int buttonId);

		/**
		 * Called on every menu button click, whether or not the popup opens.
		 */
		public void onTitleClick(View v);

	}

	/**
	 * 显示menu的类型
	 */
	public static class ExpandType {
		/**
		 * Compared against the integer read from the expandType attribute.
		 */
		public static int DROPDOWN=0;
		public static int TABS=1;
	}


}
