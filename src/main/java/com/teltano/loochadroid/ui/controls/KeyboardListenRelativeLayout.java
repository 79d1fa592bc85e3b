/*
 * Detects the soft keyboard by watching this layout's bottom edge. onLayout remembers the largest
 * bottom seen, treats a smaller one as the keyboard shown and a return to the maximum as hidden,
 * and reports -1, -3 or -2 to a single listener. Each report carries the ScrollView found from the
 * id given by the scrollView XML attribute or by setScrollViewId. The listener must be set before
 * the first layout to receive the -1 call.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.teltano.loochadroid.R;

/***
 * 当键盘弹出隐藏时发出的事件
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    /**
     * state: -1 first layout, -3 keyboard shown, -2 keyboard hidden
     */
    public interface OnKeyboardStateChangedListener {
        public void onKeyboardStateChanged(ScrollView scrollView, int state);
    }

    private static final String TAG = KeyboardListenRelativeLayout.class.getSimpleName();

    /**
     * Largest bottom coordinate seen so far; it never shrinks, so it stands for the height with no
     * keyboard.
     */
    private int maxBottom;
    private OnKeyboardStateChangedListener keyboardListener;

    private boolean initialized = false;
    private boolean keyboardVisible = false;
    /**
     * -1 means none; getScrollView only looks up ids above zero, so it returns null until a real
     * id is set.
     */
    private int scrollViewId = -1;

    public KeyboardListenRelativeLayout(Context context) {
        // Attributes are not read here, so the scroll view id stays -1 unless setScrollViewId is
        // called.
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KeyboardLayout);
        if(ta.hasValue(R.styleable.KeyboardLayout_scrollView))
            setScrollViewId(ta.getResourceId(R.styleable.KeyboardLayout_scrollView,-1));
        ta.recycle();
    }

    public ScrollView getScrollView(){
        ScrollView scrollView = null;
        if(scrollViewId > 0)
            scrollView = (ScrollView)this.findViewById(scrollViewId);
        return scrollView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!initialized) {
            initialized = true;
            maxBottom = b;
            if (keyboardListener != null)
                keyboardListener.onKeyboardStateChanged(getScrollView(), -1);
        } else {
            // Only grows: bottoms of 1920 and then 1200 leave maxBottom at 1920.
            maxBottom = maxBottom < b ? b : maxBottom;
        }

        // Fires on every layout pass while the bottom stays below the maximum, so -3 can repeat;
        // with 1920 and then 1200, the second pass reports -3.
        if (initialized && (maxBottom > b)) {
            keyboardVisible = true;
            if (keyboardListener != null)
                keyboardListener.onKeyboardStateChanged(getScrollView(), -3);
        }

        // keyboardVisible limits -2 to once per shown/hidden cycle; on the first layout b equals
        // maxBottom but the flag is false, so nothing fires.
        if (initialized && keyboardVisible && (maxBottom == b)) {
            keyboardVisible = false;
            if (keyboardListener != null)
                keyboardListener.onKeyboardStateChanged(getScrollView(), -2);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        this.keyboardListener = onKeyboardStateChangedListener;
    }

    public void setScrollViewId(int id){
        this.scrollViewId = id;
    }
}
