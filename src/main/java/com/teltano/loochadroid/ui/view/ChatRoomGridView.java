/*
 * GridView that measures to the full height of all its rows so it can sit inside a scrolling
 * parent.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ChatRoomGridView extends GridView {

    public ChatRoomGridView(Context context) {
        super(context);
    }

    public ChatRoomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // measure with an effectively unlimited height so that all rows are shown
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // The top two bits of a measure spec hold the mode, so the size is shifted right by 2 to
        // fit the remaining bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


}
