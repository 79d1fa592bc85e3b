/*
 * A button made of a text label over a pulsing wave image, which handles its own touches. Pressing
 * nudges the label down 3dp and stops the wave, and releasing moves the label back and restarts
 * the wave when showWave is set. A click reaches the listener only on release, when both the press
 * point and the release point fall inside bounds. onMeasure sets bounds to a square the width of
 * the view.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.utils.ConvertUtil;

public class FloatButton extends RelativeLayout implements View.OnTouchListener {

    private TextView textView;
    private OnFloatButtonClickListener clickListener;

    public static interface OnFloatButtonClickListener {
        public void onClick(FloatButton button);
    }

    private ImageView waveView;

    public FloatButton(Context context) {
        super(context);
        init(context, null);
    }

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FloatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * setFillAfter keeps the label at its shifted spot until pressUp animates it back.
     */
    public void pressDown() {
        if (showWave) {
            stopWave();
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, ConvertUtil.convertDpToPixel(3));
        translateAnimation.setFillAfter(true);
        textView.startAnimation(translateAnimation);
    }

    public void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_float_button, this);
        textView = (TextView) findViewById(R.id.id_image);
        waveView = (ImageView) findViewById(R.id.id_wave);
        if(attrs!=null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatButton);
            if(typedArray==null){
                return;
            }
            // Attributes are read by index: 0 is the label background, 1 its text and 2 the wave
            // image. Without attributes, the layout's own values remain.
            int bg = typedArray.getResourceId(0, 0);
            textView.setBackgroundResource(bg);
            String text = typedArray.getString(1);
            textView.setText(text);

            int waveImage = typedArray.getResourceId(2, 0);
            waveView.setImageResource(waveImage);
        }
        // The view is not measured yet at this point, so this starts as an empty rect, and
        // onMeasure later gives it its real size.
        bounds = new Rect(0, 0, getWidth(), getHeight());
        setOnTouchListener(this);
    }

    public void pressUp() {
        if (showWave) {
            startWave();
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,ConvertUtil.convertDpToPixel(3), 0);
        translateAnimation.setFillAfter(true);
        textView.startAnimation(translateAnimation);
    }

    public void startWave() {
        // Grows the wave by 36dp in each dimension around its center while fading it out. Example:
        // a 48dp wave scales to (48 + 36) / 48 = 1.75 times its size. Both parts last 1512 ms and
        // restart until stopWave clears them.
        float w = ConvertUtil.convertDpToPixel(36);

        float iw = waveView.getWidth();
        float ih = waveView.getHeight();

        // false lets each animation keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, (iw + w) / iw, 1, (w + ih) / ih, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(1512);
        scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1512);
        alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);

        waveView.setVisibility(View.VISIBLE);
        waveView.startAnimation(animationSet);
    }

    public void stopWave() {
        waveView.clearAnimation();
        // INVISIBLE rather than GONE keeps the wave's space in the layout.
        waveView.setVisibility(View.INVISIBLE);
    }

    Rect bounds;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // bounds becomes a width-by-width square from the top-left, so on a view taller than it is
        // wide, a release below that square gives no click.
        bounds.left=0;
        bounds.top=0;
        bounds.right=width;
        bounds.bottom=width;
    }

    //cache down loc
    int downX=-1;
    /**
     * downX and downY start at -1, so bounds.contains fails until a down event has been seen.
     */
    int downY=-1;
    //cache up loc
    int upX;
    int upY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Coordinates are relative to this view, since the view is its own touch listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressDown();
                downX=(int)event.getX();
                downY=(int)event.getY();
                break;
            // Cancel releases the press like up, but only up fires a click, and only if both
            // down and up points lie inside the bounds.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressUp();
                upX=(int)event.getX();
                upY=(int)event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP && bounds.contains(downX,downY)&&bounds.contains(upX, upY) && clickListener!=null){
                    clickListener.onClick(this);
                }
                break;
        }

        // Returning true claims the whole gesture, so the up event also arrives here.
        return true;
    }

    public void setButtonClickListener(OnFloatButtonClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Read on each press and release; changing it does not stop a wave already running.
     */
    private boolean showWave=true;
    public void setNeedShowWave(boolean show){
        this.showWave=show;
    }
}
