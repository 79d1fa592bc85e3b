/*
 * LinearLayout whose height is forced to a fixed ratio of the width it is given. The ratio comes
 * from two integer attributes read once when the view is built from XML, and onMeasure applies it
 * on each measure pass.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.teltano.loochadroid.campuscloud.R;

/**
 * 定比例linearLayout
 */
public class CertainProportionLinearLayout extends LinearLayout {
    /**
     * Height divided by width; stays 1, a square, when either attribute is missing or 0.
     */
    float proportion = 1;/*当前的比例*/
    public CertainProportionLinearLayout(Context context) {
        this(context,null);
    }

    public CertainProportionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * 获取在attr.xml中定义的比例数量
     */
    public void readAttributes(Context context, AttributeSet attrs) {
        if(attrs!=null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs,
                    R.styleable.CertainProportionRelativeLayout, 0, 0/*默认*/);
            // Indices 0 and 1 are the width and height parts of the ratio in the
            // CertainProportionRelativeLayout styleable.
            int scaleW = attributes.getInt(0, 0);
            int scaleH = attributes.getInt(1, 0);
            if(scaleW!=0&&scaleH!=0){
                /*都不为默认值*/
                proportion = (float)scaleH/scaleW;
            }
            attributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored; e.g. attributes 16 and 9 give 0.5625, so a width of
        // 1080 becomes an exact height of 607 after truncation.
        int hspec = MeasureSpec.makeMeasureSpec((int) (w * proportion), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, hspec);
    }
}
