/*
 * Title bar with a home icon and a title text. The constructors inflate nothing, so inflateViews
 * must run before the views exist, and subclasses can switch layouts through getInflateLayout as
 * long as the new layout keeps both ids.
 */
package com.teltano.loochadroid.campuscloud.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;

public class CampusTitledHead extends RelativeLayout {
    protected ImageView homeView;
    protected TextView titleView;

    public CampusTitledHead(Context context) {
        super(context);
    }

    public CampusTitledHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void inflateViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing true attaches the inflated children straight to this layout, so no separate
        // addView is needed.
        inflater.inflate(getInflateLayout(), this, true);
        homeView = (ImageView) findViewById(R.id.id_campus_head_home);
        titleView = (TextView) findViewById(R.id.id_campus_head_title);
    }

    public ImageView getHeadHomeView() {
        return homeView;
    }

    protected int getInflateLayout() {
        return R.layout.layout_campus_titled_head_control;
    }

    /**
     * Before inflateViews has found the title view, both setTitle versions silently do nothing.
     */
    public void setTitle(int titleId) {
        if (titleView != null) {
            titleView.setText(titleId);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

}
