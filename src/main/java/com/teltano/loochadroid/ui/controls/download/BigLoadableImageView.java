/*
 * Loadable image view that takes its height from the original image's aspect ratio and holds back
 * the image request until that size is measured. into only stores the request. onMeasure, once the
 * width and the ratio are known, resizes the stored request to the measured box and starts it
 * through the parent's into. Callers supply the ratio with setLayoutParams(width, height).
 */
package com.teltano.loochadroid.ui.controls.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.picasso.RequestCreator;

public class BigLoadableImageView extends LoadableImageView {
    /**
     * Zero means unknown. onMeasure then keeps the parent's measurement and the stored request
     * keeps waiting.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    public BigLoadableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BigLoadableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigLoadableImageView(Context context) {
        super(context);
    }

    /**
     * Request waiting for a measure pass with a known ratio. It is cleared after it starts, so it
     * runs once.
     */
    private RequestCreator requestCreator;
    @Override
    protected void into(RequestCreator creator) {
        requestCreator = creator;
    }

    protected void intoSuper(RequestCreator creator) {
        super.into(creator);
    }

    @Override
    protected void setDefaultData(Context context) {
        setDefaultImage(R.drawable.bg_button_conn_disable);
        setBrokenImage(R.drawable.ic_campus_waterfall_item_load_failure);
        setImageSize(ImageSize.ORIGINAL);
        setScaleResize(ScaleResize.CENTER_INSIDE);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setShowThumbnail(true);
    }

    /**
     * 图片原始宽度/高度
     *
     * @param imageWidth
     * @param imageHeight
     */
    public void setLayoutParams(int imageWidth, int imageHeight) {
        // Layout is requested only when the size changes. The next onMeasure can then start a
        // waiting request at the new height.
        if (this.imageWidth != imageWidth || this.imageHeight != imageHeight) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = 0;
        if (imageWidth != 0 && imageHeight != 0 && measuredWidth > 0) {
            // The height keeps the image's ratio at the measured width. For example, a 1200x800
            // image in a 600 px wide view gives 600*800/1200 = 400 px, with integer truncation.
            measuredHeight = measuredWidth * imageHeight / imageWidth;
            setMeasuredDimension(measuredWidth, measuredHeight);
            // measureProgress gets the same final size as the view.
            measureProgress(measuredWidth, measuredHeight);
            if(requestCreator != null) {
                requestCreator.resize(measuredWidth, measuredHeight);
                intoSuper(requestCreator);
                requestCreator = null;
            }
        }
    }
}
