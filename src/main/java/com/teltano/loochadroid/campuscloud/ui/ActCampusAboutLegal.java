/*
 * Shows a legal statement screen inside the sliding base activity's body, with a line giving the
 * app name and version and a description whose links can be tapped.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.utils.PreferenceUtil;

public class ActCampusAboutLegal extends ActSlidingBase{

	private View bodyView;
	private TextView versionText;
	private TextView descText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.legal_statement);
		// The layout is inflated with no parent, and the view is attached afterwards through
		// setBody.
		bodyView = getLayoutInflater().inflate(R.layout.layout_campus_about_legal, null);
		versionText=(TextView) bodyView.findViewById(R.id.setting_about_software_version);
		descText= (TextView)bodyView.findViewById(R.id.id_campus_desc);
		String appName = ActCampusAboutLegal.this.getString(R.string.app_name);
		String version=PreferenceUtil.getVersionName();
		String text = ActCampusAboutLegal.this.getString(R.string.setting_about_version, appName, version);
		versionText.setText(text);
		// LinkMovementMethod makes link spans in the description respond to taps; without it they
		// still display but do nothing when tapped.
		descText.setMovementMethod(LinkMovementMethod.getInstance());
		setBody(bodyView);

	}
}
