/*
 * Inflates layout_task_content_view into itself and keeps references to its header BrowseView and
 * its description TextView. All three constructors run the same initView right after the
 * superclass constructor, so both fields are set before the view is used.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.ui.view.BrowseView;

public class TaskContentView extends BaseLayout {

    BrowseView headImage;
    TextView description;

    public TaskContentView(Context context) {
        super(context);
        initView(context);
    }

    public TaskContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TaskContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The inflated layout is attached to this view, which becomes its root, so findViewById
        // below searches only its children.
        LayoutInflater.from(context).inflate(R.layout.layout_task_content_view, this);
        headImage = (BrowseView) findViewById(R.id.id_head_image);
        description = (TextView) findViewById(R.id.id_description);
    }
}
