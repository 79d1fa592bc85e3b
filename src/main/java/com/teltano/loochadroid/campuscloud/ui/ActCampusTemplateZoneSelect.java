/*
 * Lets the user choose a zone for a template activity. The base body view is hidden and handed to
 * a CampusTemplateZones control, which then becomes the body. A title-bar button resets that
 * control. Tapping a zone that has not started opens ActCampusTemplateZoneEmpty. Tapping a started
 * zone returns its row id to the caller as activity_id with RESULT_OK and closes this screen.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.ui.control.CampusTemplateZones;
import com.teltano.loochadroid.model.server.campus.TelecomZone;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class ActCampusTemplateZoneSelect extends ActSlidingBase implements AdapterView.OnItemClickListener{

    private CampusTemplateZones zonesControl;
    
    private View defaultView;

    private String type;
    private String activityTitle;
    private int template;

    @Override
    public String getPageId() {
        return "P_22_3";
    }
    
    @Override
	public void onActionSelected(int viewId) {
		// Only the default-zone button is handled; it resets the zone control if that control
		// exists.
		if (viewId == R.id.id_default_zone) {
			if (zonesControl != null) {
				zonesControl.reset();
			}
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       
        if(getIntent()!=null){
            activityTitle = getIntent().getStringExtra("title");
        }
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        template = getIntent().getIntExtra("_template", 2);
    	super.onCreate(savedInstanceState);
    	
    	// title is always null here, so the zone-select title resource is always used.
    	String title = null;
    	setTitle(TextUtils.isEmpty(title) ? getString(R.string.top_ten_zone_select_title) : null);
    	setButtonText(R.id.id_default_zone, getString(R.string.top_ten_zone_default));
    	// The base body is kept but made invisible, so it still takes up layout space, and it is
    	// passed to the zone control before setBody swaps in that control.
    	defaultView = bodyView;
    	defaultView.setVisibility(View.INVISIBLE);
    	zonesControl = new CampusTemplateZones(this);
        zonesControl.setTemplate(template);
    	zonesControl.setDefaultView(defaultView);
        zonesControl.setType(type);
        zonesControl.setActivityTitle(activityTitle);
    	zonesControl.inflateContent(this);
    	zonesControl.setItemClickListener(this);
    	
    	setBody(zonesControl);
    	setPresenter(new BasePresenter());
    	getPresenter().addSubPresenter(zonesControl.getPresenter());
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(zonesControl!=null){
			TelecomZone telecomZone = zonesControl.getZone(position);
			if(telecomZone!=null){
				if(!telecomZone.start_flag){
					Intent intent = new Intent(this,ActCampusTemplateZoneEmpty.class);
					intent.putExtra("telecom_zone_info", telecomZone);
                    // type is added only when it is non-null, while _template is always added.
                    if(type!=null){
                        intent.putExtra("type", type);
                    }
                    intent.putExtra("_template", template);
                    intent.putExtra("title",telecomZone.area_name);
					intent.putExtra("sub_title", activityTitle);
                    CampusActivityManager.startActivityWithCheck(this,intent);
				}else{
					// Unlike ActCampusTemplateZoneEmpty, a started zone is returned to the caller
					// instead of opening the home page.
					Intent intent = new Intent();
					intent.putExtra("activity_id",String.valueOf(id));
                    setResult(RESULT_OK,intent);
					finish();
				}
			}
		}
	}
}
