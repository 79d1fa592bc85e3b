/*
 * Extends the search panel with its own header layout and an add button that starts
 * ActCampusInviteReward through CampusActivityManager.startActivityWithCheck.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.ActCampusInviteReward;
import com.teltano.loochadroid.ui.controls.panel.AutoSearchPanel;
import com.teltano.loochadroid.util.CampusActivityManager;

public class AutoSearchWithAdd extends AutoSearchPanel {

    protected Button addButton;

    public AutoSearchWithAdd(Context context) {
        super(context);
    }

    public AutoSearchWithAdd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        addButton = (Button) findViewById(R.id.id_loocha_friend_add);
        // The button may be absent from the layout. In that case no listener is set and
        // setAddVisibility does nothing.
        if (addButton != null) {
            addButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AutoSearchWithAdd.this.getContext(), ActCampusInviteReward.class);
                    CampusActivityManager.startActivityWithCheck(AutoSearchWithAdd.this.getContext(), intent);
                }
            });
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_loocha_friend_list_header;
    }

    public void setAddVisibility(int visibility) {
        if (addButton != null) {
            addButton.setVisibility(visibility);
        }
    }
}
