/*
 * Lets the user pick a tag for a group and hands it back to the calling screen. The tag list lives
 * in a NewGroupDetailTagControl created once in initControl. The control's selection callback puts
 * the chosen GroupOwnTag under the result extra tag, sets RESULT_OK and finishes. Pause and
 * destroy reach the control before the base handler runs, and resume reaches it after.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.campus.GroupOwnTag;
import com.teltano.loochadroid.ui.controls.NewGroupDetailTagControl;
import com.teltano.loochadroid.ui.controls.NewGroupDetailTagControl.OnGroupTagSelectListener;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class ActNewGroupTag extends ActCampusThirdParent implements OnGroupTagSelectListener {

    private NewGroupDetailTagControl tagControl;

    @Override
    protected void initControl() {
        // The null guard keeps repeated initControl calls from building and adding a second
        // control.
        if(tagControl == null){
            tagControl = new NewGroupDetailTagControl(this);
            tagControl.inflateContent(this);
            tagControl.setOnGroupTagSelectListener(this);
            setBodyView(tagControl);
        }
    }

    @Override
    public void onTagSelected(GroupOwnTag tag) {
        // Logs E_15_16_1, then returns the chosen tag to the caller and closes this screen.
        StatisticsAgentUtil.onEvent(this,"E_15_16_1");
        Intent intent = new Intent();
        intent.putExtra("tag",tag);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected View initHeader() {
        // Only sets the title text; null is returned in place of a header view.
        getTitleBar().setTitleText(R.string.new_group_tags);
        return null;
    }

    @Override
    public String getPageId() {
        return "P_15_16";
    }

    @Override
    protected void onDestroy() {
        if(tagControl != null) {
            tagControl.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if(tagControl != null) {
            tagControl.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(tagControl != null){
            tagControl.onResume();
        }
    }

}
