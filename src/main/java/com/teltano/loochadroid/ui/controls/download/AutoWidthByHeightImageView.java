/*
 * Image view whose width comes from its height instead of from the parent's width constraint.
 */
package com.teltano.loochadroid.ui.controls.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Description:根据高度自动计算宽度
 *
 */
public class AutoWidthByHeightImageView extends ImageView {

    public AutoWidthByHeightImageView(Context context) {
        super(context);
    }

    public AutoWidthByHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWidthByHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec = MeasureSpec.getSize(heightMeasureSpec);
        // The width is the height size times 1.044444, truncated. For example, a 100 px height
        // gives (int) 104.44 = 104 px. The height spec's mode is not checked.
        int widthSpec = (int) (1.044444F * heightSpec);
        // EXACTLY makes the parent ImageView use this width as is.
        widthSpec = MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec,heightMeasureSpec);
    }
}
