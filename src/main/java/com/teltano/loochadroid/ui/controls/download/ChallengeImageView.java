/*
 * Horizontal pair of image views of equal width, each loading its own URL. initViews builds both
 * children at construction, reads a spacing value from the styleable attributes and splits it
 * between the two inner margins. setChildSize passes original image dimensions to both children,
 * which sets their height from their measured width. A click listener set on the row is also set
 * on each child.
 */
package com.teltano.loochadroid.ui.controls.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.picasso.RequestCreator;

public class ChallengeImageView extends LinearLayout {

    protected ChallengeLoadableView leftView;
    protected ChallengeLoadableView rightView;

    @SuppressLint("NewApi")
    public ChallengeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public ChallengeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ChallengeImageView(Context context) {
        super(context);
        initViews(context, null);
    }

    /**
     * Sizes of zero or less are ignored, so the children keep their previous ratio.
     */
    public void setChildSize(int width, int height) {
        if (width > 0 && height > 0) {
            leftView.setLayoutParams(width, height);
            rightView.setLayoutParams(width, height);
        }
    }

    protected LayoutParams createLeftParams(int margin) {
        // A width of 0 with weight 1 on both children splits the row's width evenly between them.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        // Half the spacing goes on each inner side, so the gap between the images is about the
        // full margin. Odd values lose a pixel, for example 9 gives 4 + 4.
        params.rightMargin = margin / 2;
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    protected LayoutParams createRightParams(int margin) {
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.leftMargin = margin / 2;
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    protected void initViews(Context context, AttributeSet attrs) {
        int margin = 0;
        if (attrs != null) {
            TypedArray a = context
                    .obtainStyledAttributes(
                            attrs,
                            R.styleable.ChallengeImageView);
            // Reads the first attribute of the ChallengeImageView styleable. Without attrs the
            // spacing stays 0.
            margin = a.getDimensionPixelOffset(0, 0);
            a.recycle();
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        leftView = new ChallengeLoadableView(getContext());
        leftView.setId(-1001);
        addView(leftView, createLeftParams(margin));

        rightView = new ChallengeLoadableView(getContext());
        rightView.setId(-1002);
        addView(rightView, createRightParams(margin));
    }

    /**
     * Child that starts its request at once instead of waiting for a measure pass, and shows no
     * thumbnail.
     */
    static class ChallengeLoadableView extends BigLoadableImageView {

        public ChallengeLoadableView(Context context) {
            super(context);
        }

        @Override
        protected void setDefaultData(Context context) {
            super.setDefaultData(context);
            setImageSize(ImageSize.ORIGINAL);
            setShowThumbnail(false);
        }

        @Override
        protected void into(RequestCreator creator) {
            // Skips the deferral in BigLoadableImageView. requestCreator stays null, so onMeasure
            // sets the height but never resizes or restarts the request.
            intoSuper(creator);
        }

    }


    public void loadImages(String url1, String url2) {
        leftView.load(url1);
        rightView.load(url2);
    }

    public void setLeftImage(String url1) {
        leftView.load(url1);
    }

    public void setRightImage(String url2) {
        rightView.load(url2);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The same listener goes on the container and on both children, so a tap on either image
        // reaches it as well.
        super.setOnClickListener(l);
        leftView.setOnClickListener(l);
        rightView.setOnClickListener(l);
    }

}
