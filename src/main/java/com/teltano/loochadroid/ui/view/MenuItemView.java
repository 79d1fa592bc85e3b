/*
 * Builds a centred icon-and-label menu item from MainPageMenuItemView attributes. Each constructor
 * runs initAttributes, which picks one of two layouts by orientation, adds it centred, and applies
 * the icon, text, colour, gap and text size before recycling the attribute array. setImageResId
 * and setText change the icon and label later, and do nothing if those children were not found.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

public class MenuItemView extends RelativeLayout {

    /**
     * 0 selects layout_mainpage_menu_item_1 with the gap as a top margin; any other value selects
     * layout_mainpage_menu_item_2 with the gap as a left margin.
     */
    protected int orientation;
    protected View contentView;
    private LoadableImageView iconView;
    private TextView textView;

    public MenuItemView(Context context) {
        super(context);
        this.initAttributes(context,null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAttributes(context, attrs);
    }

    protected void initAttributes(Context context, AttributeSet attrs) {

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MainPageMenuItemView, 0, 0);
        try {
            orientation = array.getInt(R.styleable.MainPageMenuItemView_orientation, 0);
            String menuText = array.getString(R.styleable.MainPageMenuItemView_text);
            // -1 means no image attribute, so the layout's own image is kept.
            int drawableId = array.getResourceId(R.styleable.MainPageMenuItemView_image, -1);
            int gapInTextAndImg = array.getDimensionPixelSize(R.styleable.MainPageMenuItemView_gapInTextAndImg, 0);
            // Black doubles as the "not set" value, so an explicit black attribute leaves the
            // layout's text colour unchanged.
            int textColor = array.getColor(R.styleable.MainPageMenuItemView_menuTextColor, Color.BLACK);
            // getDimension returns pixels, so a non-zero size is applied in COMPLEX_UNIT_PX; 0
            // keeps the layout's size.
            float textSize = array.getDimension(R.styleable.MainPageMenuItemView_menuTextSize, 0);

            LayoutInflater inflater = LayoutInflater.from(context);
            if (orientation == 0) {
                // Inflated without a parent, then added with wrap_content params centred in this
                // layout.
                contentView = inflater.inflate(R.layout.layout_mainpage_menu_item_1, null);
            } else {
                contentView = inflater.inflate(R.layout.layout_mainpage_menu_item_2, null);
            }
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(contentView, layoutParams);
            iconView = (LoadableImageView) findViewById(R.id.menu_image);
            if (drawableId != -1) {
                iconView.setImageResource(drawableId);
            }
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            textView = (TextView) findViewById(R.id.menu_text);
            textView.setText(menuText);
            if (textColor != Color.BLACK) {
                textView.setTextColor(textColor);
            }
            // Both layouts must place menu_text directly in a RelativeLayout for this cast to
            // work; a gap of 8 px becomes an 8 px top or left margin.
            RelativeLayout.LayoutParams params = (LayoutParams) textView.getLayoutParams();
            if (orientation == 0) {
                params.setMargins(0, gapInTextAndImg, 0, 0);
            } else {
                params.setMargins(gapInTextAndImg, 0, 0, 0);
            }
            if (textSize != 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        } finally {
            // Recycled in finally, so the array is released even if a lookup or inflation throws.
            array.recycle();
        }
    }
    public void setImageResId(int resId) {
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }
}
