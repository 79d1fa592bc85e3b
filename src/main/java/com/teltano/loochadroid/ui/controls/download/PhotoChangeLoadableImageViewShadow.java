/*
 * Lays out its children as a RelativeLayout but sets its own height from its width at a 6:5 ratio,
 * minus the title bar height.
 */
package com.teltano.loochadroid.ui.controls.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.R;

/**
 * 按宽高比测量并减去标题栏高度的布局
  */
public class PhotoChangeLoadableImageViewShadow extends RelativeLayout {
    private int aspectWidth = 6;
    private int aspectHeight = 5;
    private int titleBarHeight = 0;


    public PhotoChangeLoadableImageViewShadow(Context context) {
        super(context);
    }

    public PhotoChangeLoadableImageViewShadow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoChangeLoadableImageViewShadow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // The title bar height is read from resources on the first measure, rounded to whole
        // pixels, and reused after that.
        if(titleBarHeight==0)
            titleBarHeight = Math.round(getResources().getDimension(R.dimen.theme_dimen_title_bar_height));
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With a width of 1080 and a 150-pixel title bar, 1080 * 5 / 6 - 150 gives 750. The
        // children were already measured by super.onMeasure against the original specs.
        int height = width * aspectHeight / aspectWidth - titleBarHeight;
        setMeasuredDimension(width, height);
    }
}
