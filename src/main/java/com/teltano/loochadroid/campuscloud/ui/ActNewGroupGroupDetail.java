/*
 * Shows a group's details through a NewGroupGroupDetailControl, configured from intent extras: a
 * cached group, a group id, a notice and an owner-invite flag. It reports back to the caller in
 * two ways. A normal finish returns the cached group under cache_group, while the control's
 * onFinish callback returns need_close set to "1". The control is configured, inflated and set as
 * the body before the optional location picker opens, and its presenter is attached under a
 * BasePresenter.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.model.server.Notice;
import com.teltano.loochadroid.ui.controls.NewGroupGroupDetailControl;
import com.teltano.loochadroid.ui.controls.NewGroupGroupDetailControl.OnActivityFinishListener;
import com.teltano.mvp.presenter.photo.BasePresenter;

@FeatureFlags(enabled = true)
public class ActNewGroupGroupDetail extends ActSlidingBase implements OnActivityFinishListener {

    protected NewGroupGroupDetailControl groupControl;
    private CacheGroup cacheGroup;
    private String groupId;
    private Notice notice;
    private boolean ownerInvited;

    @Override
    public void onFinish(boolean isAnimation) {
        // Calls super.finish() rather than this class's finish(), so the need_close result is not
        // replaced by the cache_group result.
        Intent result = new Intent();
        result.putExtra("need_close","1");
        setResult(RESULT_OK,result);
        super.finish();
    }

    @Override
    public void finish() {
        // With no cached group, no result is set here and any earlier setResult stays in place.
        if(cacheGroup != null) {
            Intent result = new Intent();
            result.putExtra("cache_group",cacheGroup);
            setResult(RESULT_OK,result);
        }
        super.finish();
    }

    @Override
    public String getPageId() {
        return "P_15_11";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.new_group_detail);
        Intent data = getIntent();
        // Each extra is optional; an absent one leaves its field null or false, and that value is
        // still passed to the control.
        if(data.hasExtra("cache_group")){
            cacheGroup = (CacheGroup) data.getSerializableExtra("cache_group");
        }
        if (data.hasExtra("group_Id")) {
            groupId = data.getStringExtra("group_Id");
        }
        if (data.hasExtra("notice")) {
            notice = (Notice) data.getSerializableExtra("notice");
        }
        if (data.hasExtra("is_owner_invate")) {
            ownerInvited = data.getBooleanExtra("is_owner_invate", false);
        }
        // add_position true opens the location picker, but only after the control has been
        // inflated and set as the body.
        boolean openPicker = getIntent().getBooleanExtra("add_position", false);
        groupControl = new NewGroupGroupDetailControl(this);
        groupControl.setCacheGroup(cacheGroup);
        groupControl.setGroupId(groupId);
        groupControl.setNotice(notice);
        groupControl.setIsOwnerInvite(ownerInvited);
        groupControl.setOnActivityFinishListener(this);
        groupControl.inflateContent(this);
        setBody(groupControl);
        if (openPicker) {
            groupControl.openLocationPicker();
        }
        setPresenter(new BasePresenter());
        getPresenter().addSubPresenter(groupControl.getPresenter());
    }
}
