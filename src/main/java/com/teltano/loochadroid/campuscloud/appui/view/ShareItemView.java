/*
 * Text item whose top compound drawable follows its selected state, switching between two
 * drawables given as layout attributes.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltano.loochadroid.R;

public class ShareItemView extends TextView {
    int unselectedIconRes = 0;
    int selectedIconRes = 0;

    public ShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,  R.styleable.ShareItemView);
            // The attributes are read by position: 0 is the unselected drawable and 1 the selected
            // one. A missing attribute stays 0.
            unselectedIconRes = a.getResourceId(0, 0);
            selectedIconRes = a.getResourceId(1, 0);
            a.recycle();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int resId = selected ? selectedIconRes : unselectedIconRes;
        // A resource id of 0 leaves the top drawable slot empty.
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
}
