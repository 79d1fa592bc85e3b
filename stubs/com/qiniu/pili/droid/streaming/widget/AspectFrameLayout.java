/* Stand-in for the Qiniu PLDroid streaming SDK's AspectFrameLayout (a media engine that can't be had): the frame that holds the camera preview. */
package com.qiniu.pili.droid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {
    public enum SHOW_MODE {
        REAL,
        FULL
    }

    private SHOW_MODE showMode = SHOW_MODE.REAL;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(SHOW_MODE mode) {
        showMode = mode;
        requestLayout();
    }

    public SHOW_MODE getShowMode() {
        return showMode;
    }
}
