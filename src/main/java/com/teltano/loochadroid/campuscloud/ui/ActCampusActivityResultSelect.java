/*
 * Hosts a ResultSelectControl inside the sliding base screen, set up with the id and group id of
 * the activity passed in the intent, and unregisters the control's observer when the screen is
 * destroyed.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;

import com.teltano.loochadroid.cachebean.CacheActivityNewInfo;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.ui.controls.ResultSelectControl;

public class ActCampusActivityResultSelect extends ActSlidingBase{
    private CacheActivityNewInfo activityInfo;
    private ResultSelectControl resultSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityInfo=(CacheActivityNewInfo)getIntent().getSerializableExtra("_activities_info");
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.campus_activities_select_result_member);
        resultSelect=new ResultSelectControl(this);
        resultSelect.setActivityIds(String.valueOf(activityInfo.id),String.valueOf(activityInfo.groupId));
        resultSelect.initViews(this);
        setBody(resultSelect);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(resultSelect!=null){
            resultSelect.unregisterObserver();
        }
    }
}
