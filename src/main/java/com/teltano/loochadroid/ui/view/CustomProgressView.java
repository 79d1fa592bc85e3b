/*
 * Shows a spinning loading indicator above an optional message, using a layout inflated into this
 * vertical, horizontally centred LinearLayout. startLoading picks the animation by platform level.
 * On Honeycomb or later it lazily builds a MultiCircularProgressDrawable and runs it in the image
 * view. Older platforms instead spin the image view with a lazily built RotateAnimation.
 * stopLoading checks the same platform level to stop whichever one is running, while setMessage
 * and setImageLayout only adjust the views found during construction.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.drawable.MultiCircularProgressDrawable;

public class CustomProgressView extends LinearLayout{
    /**
     * Built on first use by the pre-Honeycomb branch and reused by every later start.
     */
    private Animation rotateAnimation;
    /**
     * Built on first use on Honeycomb or later and installed in the image view once; later starts
     * only restart it.
     */
    private MultiCircularProgressDrawable drawable;

    private ImageView imageView;
    private TextView messageView;

    public CustomProgressView(Context context) {
        super(context);
        initViews();
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomProgressView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Each constructor calls this once; inflating with this as root attaches the layout's children
     * directly, so the ids below are found inside this view.
     */
    public void initViews(){
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), R.layout.layout_custom_progress_view, this);

        imageView = (ImageView) findViewById(R.id.id_custom_progress);
        messageView = (TextView) findViewById(R.id.id_custom_progress_text);
    }

    public void setImageLayout(int width, int height,int margin){
        // Replaces whatever params the image had from the layout with fresh ones, applying the
        // same margin to all four sides.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.setMargins(margin, margin, margin,margin);
        imageView.setLayoutParams(lp);
    }

    public void startLoading() {
        if (isHoneycombOrLater()) {
            if (drawable == null) {
                drawable = new MultiCircularProgressDrawable.Builder(getContext()).build();
                imageView.setImageDrawable(drawable);
            }
            drawable.start();
        } else {
            // Older platforms fall back to rotating the image view
            if (rotateAnimation == null) {
                LinearInterpolator interpolator = new LinearInterpolator();
                // One full turn about the view's centre every 1000 ms, repeated forever at
                // constant speed.
                rotateAnimation = new RotateAnimation(0, 360,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(interpolator);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
                rotateAnimation.setRepeatMode(RotateAnimation.RESTART);

            }
            // Clearing first makes a repeated start restart the rotation from zero degrees.
            imageView.clearAnimation();
            imageView.startAnimation(rotateAnimation);
        }
    }

    public void stopLoading() {
        if (isHoneycombOrLater()) {
            // If loading never started on this path there is nothing to stop.
            if (drawable != null) {
                drawable.stop();
            }
        } else {
            imageView.clearAnimation();
        }
    }

    public void setMessage(CharSequence msg) {
        // Null or empty text hides the message so it takes no space instead of leaving a blank
        // line.
        if (TextUtils.isEmpty(msg)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setVisibility(VISIBLE);
            messageView.setText(msg);
        }
    }
}
