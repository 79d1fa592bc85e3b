/*
 * A row of page indicator images where the current page shows its own background from a per-page
 * array and every other page shows one shared background. setIndicators must supply both before
 * setPageCount builds the views. The shared background is read when each view is created, and the
 * array is read on every selection.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltano.loochadroid.utils.ConvertUtil;

public class PagerIndexView extends LinearLayout {
    private SparseArray<View> indicatorViews;
    private int indicatorMargin = 2;
    private int pageCount=0;
    private int indicatorRes;
    private int[] indicatorIds;

    public PagerIndexView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public PagerIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
    }
    public void setPageCount(int pageCount) {
        // Nothing is rebuilt when the count is unchanged; a count of 0 or 1 clears the row and
        // leaves it empty.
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
                View view;
                do {
                    view = new ImageView(getContext());
                    ((ImageView) view).setBackgroundResource(indicatorRes);
                    indicatorViews.put(i, view);
                    // Weight 1 on each view splits the row's width equally, with the margin
                    // (indicatorMargin dp converted to pixels) on both sides.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                    lp.weight = 1;
                    lp.setMargins(margin, 0, margin, 0);
                    addView(view, lp);
                } while (++i < pageCount);
                setCurrentPager(0);
            }
        }
    }

    public void setIndicators(int indicatorRes,int[] indicatorIds){
        this.indicatorIds = indicatorIds;
        this.indicatorRes = indicatorRes;
    }

    public void setCurrentPager(int index) {
        if (indicatorViews != null) {
            for (int i = 0; i < indicatorViews.size(); i++) {
                ImageView imageView = (ImageView) indicatorViews.get(i);
                if(i==index){
                    // E.g. with three pages and index 1, view 1 gets indicatorIds[1] and views 0
                    // and 2 get indicatorRes.
                    imageView.setBackgroundResource(indicatorIds[index]);
                }else{
                    imageView.setBackgroundResource(indicatorRes);
                }
            }
        }
    }
}
