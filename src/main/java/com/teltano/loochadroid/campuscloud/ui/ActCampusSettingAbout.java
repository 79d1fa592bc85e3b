/*
 * Builds the about screen. It inflates a layout, shows a version line formatted from the app name
 * and PreferenceUtil.getVersionName(), makes links in the description clickable, and sets the
 * layout as the body. The legal-statement row is wired to open ActCampusAboutLegal but is hidden.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.PreferenceUtil;

public class ActCampusSettingAbout extends ActSlidingBase implements View.OnClickListener {
    private View aboutView;
    private View legalView;
    private TextView versionText;
    private TextView descText;

    @Override
	public String getPageId() {
		return "P_8_8";
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_campus_legal_statement:
                Intent intent = new Intent(this, ActCampusAboutLegal.class);
                CampusActivityManager.startActivityWithCheck(this, intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_settings_about_app);
        aboutView = getLayoutInflater().inflate(R.layout.layout_campus_setting_about, null);
        legalView = aboutView.findViewById(R.id.id_campus_legal_statement);
        legalView.setOnClickListener(this);
        // Hidden right after its listener is set, so the legal screen opens only if the row
        // becomes visible again.
        legalView.setVisibility(View.GONE);
        versionText = (TextView) aboutView.findViewById(R.id.setting_about_software_version);
        descText = (TextView) aboutView.findViewById(R.id.id_campus_desc);

        String version = getString(R.string.setting_about_version, getString(R.string.app_name), PreferenceUtil.getVersionName());
        versionText.setText(version);
        // LinkMovementMethod lets link spans in the description text respond to taps.
        descText.setMovementMethod(LinkMovementMethod.getInstance());

        setBody(aboutView);
    }
}
