/*
 * TextView that opens a drop-down PopupWindow of choices and reports the picked one by view id.
 * The constructor reads the XML attributes, and onFinishInflate builds the popup and its rows, so
 * show and onClick need inflation from a layout to have run first. A tap on the text calls show. A
 * tap on a row calls onClick, which notifies the listener, stores the id, may copy the row's text,
 * and dismisses the popup. The arrow drawable is swapped on show and again on dismiss.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SelectPopupView extends TextView implements OnClickListener {


    private PopupWindow mPopW;
    private LinearLayout mPopupLine;

    private WeakReference<ItemSelectListener> listenerRef;
    private int selectedId = 0;
    private Drawable bg;
    private int layout_id;
    /**
     * When false, show hides the row whose id matches selectedId, so the current choice is not
     * offered again.
     */
    private boolean allowSelectedItem;
    int dismissDrawableRes = 0;
    private int popupOffset = 0;
    private int arrowDrawableRes = 0;
    /**
     * When true, a pick copies the tapped row's text onto this view.
     */
    private boolean updateText = true;
    private int itemStyleRes = 0;

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectPopupView);
        if (typedArray == null) {
            return;
        }
        // Styleable values are read by index 0 to 7; each fallback applies when its attribute is
        // absent from the XML.
        bg = typedArray.getDrawable(0);
        layout_id = typedArray.getResourceId(1, R.drawable.bg_default_pop_item);
        allowSelectedItem = typedArray.getBoolean(2, false);
        dismissDrawableRes = typedArray.getResourceId(3, 0);
        arrowDrawableRes = typedArray.getResourceId(4, 0);

        popupOffset = typedArray.getDimensionPixelOffset(5, 0);
        updateText = typedArray.getBoolean(6, true);
        itemStyleRes = typedArray.getResourceId(7, 0);
        typedArray.recycle();
        // The listener is set here, so every constructor path makes a tap on the view open its
        // popup.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    public SelectPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @SuppressLint("NewApi")
    public SelectPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Rows are keyed by view id in layout order; a duplicate id keeps only the last row in this
     * map, though every TextView row still gets the click listener.
     */
    private Map<Integer, TextView> itemViews = new LinkedHashMap<Integer, TextView>();

    private void updateItemVisibility() {
        Set<Integer> ids = itemViews.keySet();
        for (int id : ids) {
            // selectedId starts at 0, so no generated row id matches and nothing is hidden before
            // the first pick.
            if (selectedId == id) {
                itemViews.get(id).setVisibility(View.GONE);
            } else {
                itemViews.get(id).setVisibility(View.VISIBLE);
            }
        }
    }

    public void show() {
        if (!allowSelectedItem) {
            updateItemVisibility();
        }
        int xOffset = 0;
        // Centers a wider popup under the view: with popupOffset 300 and a measured width of 100,
        // xOffset is 100 and the popup is shown 100 px to the left.
        if (popupOffset > 0) {
            xOffset = (popupOffset - getMeasuredWidth()) / 2;
        }
        mPopW.showAsDropDown(this, xOffset * -1, 0);
        if (arrowDrawableRes != 0) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowDrawableRes, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is held weakly, so once it is collected a pick still updates this view but
        // is reported to no one.
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onItemSelected(v.getId());
        }
        selectedId = v.getId();
        if (updateText) {
            setText(((TextView) v).getText());
        }
        mPopW.dismiss();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_topic_sort_menu, null);
        mPopupLine = (LinearLayout) view.findViewById(R.id.id_select_popup_line);
        if (bg != null) {
            mPopupLine.setBackgroundDrawable(bg);
        }
        // The non-null background, together with focusable, lets a touch outside dismiss the
        // popup, and that also runs the dismiss listener below.
        mPopW = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopW.setAnimationStyle(R.style.NoAnimation);
        mPopW.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopW.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopW.setFocusable(true);
        mPopW.setBackgroundDrawable(new BitmapDrawable());
        mPopW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissDrawableRes != 0) {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, dismissDrawableRes, 0);
                }
            }
        });
        // Each row of the inflated list is registered here, so updateItemVisibility can hide
        // the current selection and a tapped row reaches onClick.
        for (int i = 0; i < mPopupLine.getChildCount(); i++) {
            View child = mPopupLine.getChildAt(i);
            if (child instanceof TextView) {
                child.setOnClickListener(this);
                itemViews.put(child.getId(), (TextView) child);
            }
        }
    }

    public void setSelectPopupListener(ItemSelectListener listener) {
        // Only the first listener is kept; later calls are ignored.
        if (listenerRef == null) {
            listenerRef = new WeakReference<ItemSelectListener>(listener);
        }
    }

    public interface ItemSelectListener {
        public void onItemSelected(int itemId);
    }

}
