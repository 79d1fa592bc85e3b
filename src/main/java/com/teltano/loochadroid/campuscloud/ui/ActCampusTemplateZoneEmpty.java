/*
 * Lists zones for the TelecomZone passed in the telecom_zone_info extra and routes a tap on one of
 * them. A zone whose start_flag is false opens another instance of this screen for that zone,
 * carrying over type, template and sub-title. A started zone opens ActCampusTemplateHome for the
 * tapped row's id. The zone control is built in initControl and the title is set in initHeader.
 * The activity forwards onPause, onResume and onDestroy to the control.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.control.CampusTemplateZonesTran;
import com.teltano.loochadroid.model.server.campus.TelecomZone;
import com.teltano.loochadroid.util.CampusActivityManager;

public class ActCampusTemplateZoneEmpty extends ActCampusThirdParent implements AdapterView.OnItemClickListener {
	private CampusTemplateZonesTran zonesTran;

	private TelecomZone telecomZone;
    private String subTitle;
    private String type;
    private int template;
    /**
     * The null guard builds the control only once; the setters run before inflateContent, and the
     * click listener is attached after it.
     */
    @Override
	protected void initControl() {
		if (zonesTran == null) {
			zonesTran = new CampusTemplateZonesTran(this);
			zonesTran.setTelecomZone(telecomZone);
            zonesTran.setType(type);
            zonesTran.setActivityTitle(subTitle);
            zonesTran.setTemplate(template);
			zonesTran.inflateContent(this);
			zonesTran.setItemClickListener(this);
			// The top margin is set after setBodyView by reading the control's layout params back
			// as RelativeLayout params.
			setBodyView(zonesTran);
			((RelativeLayout.LayoutParams)zonesTran.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.list_padding);
		}
	}

	@Override
	protected View initHeader() {
		// A null or empty title falls back to the default top-ten title resource.
		String title = getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(title)){
			getTitleBar().setTitleText(R.string.top_ten_default_title);
		}else{
			getTitleBar().setTitleText(title);
		}
		// No header view is supplied; only the title bar text is set.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // sub_title is read only when zone info is present; otherwise it stays null.
        if(getIntent().hasExtra("telecom_zone_info")){
            telecomZone = (TelecomZone)getIntent().getSerializableExtra("telecom_zone_info");
            subTitle = getIntent().getStringExtra("sub_title");
        }
        type = getIntent().getStringExtra("type");
        template = getIntent().getIntExtra("_template", 2);
        // finish() only marks the activity to close, so super.onCreate still runs even when the
        // zone is null.
        if (telecomZone == null) {
            finish();
        }
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (zonesTran != null) {
			zonesTran.onDestroy();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(zonesTran!=null){
            TelecomZone telecomZone = zonesTran.getZone(position);
            if(telecomZone!=null){
                // A zone that has not started opens the next level of this same screen, titled
                // with that zone's area_name.
                if(!telecomZone.start_flag){
                    Intent intent = new Intent(this,ActCampusTemplateZoneEmpty.class);
                    intent.putExtra("telecom_zone_info", telecomZone);
                    intent.putExtra("type",type);
                    intent.putExtra("_template", template);
                    intent.putExtra("title",telecomZone.area_name);
                    intent.putExtra("sub_title",subTitle);
                    CampusActivityManager.startActivityWithCheck(this,intent);
                }else{
                    Intent intent = new Intent(ActCampusTemplateZoneEmpty.this,ActCampusTemplateHome.class);
                    // The row id, not the position, becomes activity_id; for example, a row id of
                    // 42 is sent as "42".
                    intent.putExtra("activity_id",String.valueOf(id));
                    intent.putExtra("type", type);
                    intent.putExtra("title", subTitle);
                    intent.putExtra("_template", template);
                    CampusActivityManager.startActivityWithCheck(ActCampusTemplateZoneEmpty.this,intent);
                }
            }
        }
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (zonesTran != null) {
			zonesTran.onPause();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (zonesTran != null) {
			zonesTran.onResume();
		}
	}
}
