/*
 * A row of page indicators that marks the current page with a selected background. When
 * displayCurrentNumber is set in XML, it also shows that page's 1-based number as text. Drawables,
 * margin, number mode and text size come from styled attributes in initAttributes. setPageCount
 * builds one view per page and selects page 0, and setCurrentPager restyles every view for a new
 * selection.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.utils.ConvertUtil;

public class PagerNumberView extends LinearLayout {
    private int selectedIndicator = R.drawable.ic_pager_indicator_selected;
    private int unselectedIndicator = R.drawable.ic_pager_indicator_unselected;
    private SparseArray<View> indicatorViews;
    private int indicatorMargin = 2;
    private int pageCount=0;
    private boolean displayNumber=false;
    private float numberTextSize;

    public PagerNumberView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public PagerNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Without attributes (the one-argument constructor) the field defaults stay: the default
     * drawables, margin 2, number mode off and a text size of 0.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PagerNumberView, 0, 0);
            try {
                selectedIndicator = a.getResourceId(R.styleable.PagerNumberView_selectedIndicator, selectedIndicator);
                unselectedIndicator = a.getResourceId(R.styleable.PagerNumberView_unselectedIndicator, unselectedIndicator);
                indicatorMargin = (int) a.getDimension(R.styleable.PagerNumberView_indicatorMargin, indicatorMargin);
                // Read only here, so the mode is fixed at construction and setPageCount and
                // setCurrentPager always see the same value.
                displayNumber = a.getBoolean(R.styleable.PagerNumberView_displayCurrentNumber,false);
                // Stored in pixels; the fallback of 12 is therefore 12 px, and setPageCount
                // applies it with COMPLEX_UNIT_PX.
                numberTextSize = a.getDimension(R.styleable.PagerNumberView_numberTextSize,12);
            } finally {
                a.recycle();
            }
        }
    }

    public void setPageCount(int pageCount) {
        // Nothing is rebuilt when the count is unchanged; a count of 0 or 1 removes all indicators
        // and selects nothing.
        if(this.pageCount != pageCount) {
            if (indicatorViews == null) {
                indicatorViews = new SparseArray();
            } else {
                indicatorViews.clear();
            }
            removeAllViews();
            setGravity(Gravity.CENTER);
            int margin = ConvertUtil.convertDpToPixel(indicatorMargin);
            this.pageCount = pageCount;
            if (pageCount > 1) {
                int i = 0;
                do {
                    View view;
                    // In number mode each indicator is a white, centred, unpadded TextView drawn
                    // over the indicator background; otherwise it is a plain ImageView.
                    if (displayNumber) {
                        view = new TextView(getContext());
                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);
                        ((TextView) view).setGravity(Gravity.CENTER);
                        ((TextView) view).setTextColor(Color.WHITE);
                        ((TextView) view).setPadding(0, 0, 0, 0);
                        ((TextView) view).setBackgroundResource(unselectedIndicator);
                    } else {
                        view = new ImageView(getContext());
                        ((ImageView) view).setBackgroundResource(unselectedIndicator);
                    }
                    indicatorViews.put(i, view);
                    // Weight 1 gives every indicator an equal share of the row's width, with the
                    // converted margin on both sides.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                    lp.weight = 1;
                    lp.setMargins(margin, 0, margin, 0);
                    addView(view, lp);
                } while (++i < pageCount);
                setCurrentPager(0);
            }
        }
    }

    public void setCurrentPager(int index) {
        if (indicatorViews != null) {
            for (int i = 0; i < indicatorViews.size(); i++) {
                View view = indicatorViews.get(i);
                // Clearing every number first means only the selected view shows one after the
                // loop.
                if(displayNumber && view instanceof TextView){
                    ((TextView)view).setText("");
                }
                if(i==index) {
                    if (displayNumber) {
                        ((TextView) view).setBackgroundResource(selectedIndicator);
                        ((TextView) view).setText((i+1)+"");
                    } else {
                        ((ImageView) view).setBackgroundResource(selectedIndicator);
                    }
                }else{
                    if (displayNumber) {
                        view.setBackgroundResource(unselectedIndicator);
                    } else {
                        ((ImageView) view).setBackgroundResource(unselectedIndicator);
                    }
                }
            }
        }
    }
}
