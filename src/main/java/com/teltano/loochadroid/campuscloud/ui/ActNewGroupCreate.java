/*
 * Hosts the group-creation form and hands its content and logic to a NewGroupCreateControl.
 * onCreate builds and inflates the control, optionally seeds it with a tag from the intent, and
 * attaches the control's presenter under a BasePresenter. On save, the control's getSaveBundle
 * result is stored under cache_group. On restore, the whole bundle is handed to restoreState
 * before the base class restores its own state.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.ui.controls.NewGroupCreateControl;
import com.teltano.mvp.presenter.photo.BasePresenter;

@FeatureFlags(enabled = true,hidden = true)
public class ActNewGroupCreate extends ActSlidingBase {

    protected NewGroupCreateControl createControl;

    @Override
    public String getPageId() {
        return "P_15_10";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.new_group_create_title);
        createControl = new NewGroupCreateControl(this);
        createControl.inflateContent(this);
        setBody(createControl);

        // An optional tag extra presets the group's tag in the form.
        if(getIntent().hasExtra("tag")){
            createControl.setGroupTag(getIntent().getStringExtra("tag"));
        }
        setPresenter(new BasePresenter());
        getPresenter().addSubPresenter(createControl.getPresenter());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        createControl.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(createControl != null) {
            // The control's state is written into the outgoing bundle under the key cache_group.
            outState.putSerializable("cache_group",createControl.getSaveBundle());
            super.onSaveInstanceState(outState);
        }
    }
}
