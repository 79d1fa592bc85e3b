/*
 * Runs a step-by-step network check and shows the state of each step and the overall result. The
 * "type" intent extra picks the mode in initViews. Type 0 shows five one-key wifi steps and uses a
 * WifiCheckPresenter, and type 1 shows four server and login checks and uses a
 * NetworkCheckPresenter. The one-key button starts the presenter's test, and the presenter reports
 * progress through showStepState or showCheckState for rows 1 to 5. It finishes with showAllResult
 * or showOneKeyResult, which fill the result banners. hideResults clears those banners, and
 * setCheckEnabled toggles the button.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.NetworkTestPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.NetworkCheckPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.WifiCheckPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.NetworkTestView;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.Properties;

public class ActNetworkTest extends ActSlidingBase<NetworkTestPresenter<NetworkTestView>> implements View.OnClickListener, NetworkTestView {
	/**
	 * Read from the "type" intent extra, defaulting to 0. It decides the rows, the title, the
	 * presenter and the page id.
	 */
	int testType;
	Button oneKeyButton;
	View line1;
	View line2;
	View line3;
	View line4;
	View line5;
	TextView oneKeyResultView;
	TextView allResultView;
	TextView errorResultView;

	@Override
	public void showStepState(int type, int index) {
		// Same as showCheckState with no message, so the row's message line is hidden.
		showCheckState(type, index, null);
	}

	@Override
	public void showCheckState(int type, int index, String errorStr) {
		View targetView = null;
		// type must be 1 to 5 to select a row. Any other value leaves targetView null for the
		// lookups below.
		switch (type) {
		case 1:
			targetView = line1;
			break;
		case 2:
			targetView = line2;
			break;
		case 3:
			targetView = line3;
			break;
		case 4:
			targetView = line4;
			break;
		case 5:
			targetView = line5;
			break;
		}

		TextView resultText = (TextView) targetView.findViewById(R.id.id_result);
		// A null or empty errorStr hides the row's message line. Otherwise the message is shown in
		// red, and a success state below turns it grey.
		if (TextUtils.isEmpty(errorStr)) {
			resultText.setVisibility(View.GONE);
		} else {
			resultText.setText(errorStr);
			resultText.setTextColor(Color.RED);
			resultText.setVisibility(View.VISIBLE);
		}

		// 0: success, 1: fail, 3: not tested, anything else: still checking
		if (index == 0) {
			targetView.findViewById(R.id.id_test_point).setBackgroundResource(R.drawable.bg_test_wifi_point_success);
			targetView.findViewById(R.id.id_test_result).setVisibility(View.VISIBLE);
			((ImageView) targetView.findViewById(R.id.id_test_result)).setImageResource(R.drawable.ic_check_wifi_success);
			if (!TextUtils.isEmpty(errorStr)) {
				resultText.setTextColor(0xFF949494);
			}
		} else if (index == 1) {
			targetView.findViewById(R.id.id_test_point).setBackgroundResource(R.drawable.bg_test_wifi_point_fail);
			targetView.findViewById(R.id.id_test_result).setVisibility(View.VISIBLE);
			((ImageView) targetView.findViewById(R.id.id_test_result)).setImageResource(R.drawable.ic_check_wifi_fail);
		} else if (index == 3) {
			targetView.findViewById(R.id.id_test_point).setBackgroundResource(R.color.transparent);
			targetView.findViewById(R.id.id_test_result).setVisibility(View.INVISIBLE);
		} else {
			// Any other index means the step is still running. It clears the point background and
			// shows a rotating drawable that is started right away.
			com.aviary.android.feather.graphics.AnimatedRotateDrawable drawable = new com.aviary.android.feather.graphics.AnimatedRotateDrawable(
					getResources(), R.drawable.bg_checking);
			targetView.findViewById(R.id.id_test_point).setBackgroundResource(R.color.transparent);
			targetView.findViewById(R.id.id_test_result).setVisibility(View.VISIBLE);
			((ImageView) targetView.findViewById(R.id.id_test_result)).setImageDrawable(drawable);
			drawable.start();
		}
	}

	@Override
	public void showAllResult(boolean isSuccess) {
		// A full run has ended, so the one-key button is enabled again before the banner is
		// filled.
		setCheckEnabled(true);
		if (isSuccess) {
			String carrierArea = null;
			try {
				Properties props = new Properties();
				// Looks up the carrier area in an asset properties file, keyed by the number in
				// CampusSettings.carrierType.
				props.load(getAssets().open("text/province.properties"));
				carrierArea = props.getProperty(String.valueOf(CampusSettings.carrierType));
				// Properties.load reads its stream as ISO-8859-1, so the bytes are decoded again
				// as UTF-8 to recover text that was stored in UTF-8.
				carrierArea = new String(carrierArea.getBytes("ISO-8859-1"), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				carrierArea = null;
			}
			if (carrierArea == null) {
				carrierArea = "";
			}
			allResultView.setBackgroundResource(R.drawable.bg_check_wifi_success);
			allResultView.setText(getString(R.string.test_all_success, carrierArea));
			allResultView.setTextColor(Color.parseColor("#7bd2d6"));
		} else {
			allResultView.setBackgroundResource(R.drawable.bg_check_wifi_fail);
			allResultView.setText(R.string.test_all_fail);
			allResultView.setTextColor(Color.parseColor("#e54d5b"));
		}
		allResultView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showOneKeyResult(boolean isSuccess) {
		if (isSuccess) {
			oneKeyResultView.setBackgroundResource(R.drawable.bg_check_wifi_success);
			oneKeyResultView.setText(R.string.test_one_key_success);
			oneKeyResultView.setTextColor(Color.parseColor("#7bd2d6"));
			// The error line is shown only when the one-key test fails, with the text the
			// presenter gives.
			errorResultView.setVisibility(View.GONE);
		} else {
			oneKeyResultView.setBackgroundResource(R.drawable.bg_check_wifi_fail);
			oneKeyResultView.setText(R.string.test_one_key_fail);
			oneKeyResultView.setTextColor(Color.parseColor("#e54d5b"));
			errorResultView.setVisibility(View.VISIBLE);
			errorResultView.setText(getPresenter().getErrorMessage());
		}
		oneKeyResultView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setCheckEnabled(boolean isEnabled) {
		oneKeyButton.setEnabled(isEnabled);
		// Sets both flags, so a disabled button also ignores taps while a test runs.
		oneKeyButton.setClickable(isEnabled);
	}

	@Override
	public String getPageId() {
		// Only the one-key wifi mode reports its own page id. Other modes use the base class's id.
		if (testType == 0) {
			return "P_8_7";
		} else {
			return super.getPageId();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_one_key_test) {
			StatisticsAgentUtil.onEvent(this, "E_8_7_1");
			// Logs the analytics event before starting, so each tap is counted.
			getPresenter().startTest();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_test_network);
		// Must be read before initViews, which uses it to choose the rows and the presenter.
		testType = getIntent().getIntExtra("type", 0);
		initViews();
	}

	@Override
	public void hideResults() {
		allResultView.setVisibility(View.GONE);
		oneKeyResultView.setVisibility(View.GONE);
		errorResultView.setVisibility(View.GONE);
	}

	public void initViews() {
		ScrollView scrollv = ((ScrollView) findViewById(R.id.id_temp_line1));
		// Scrolls the page back to the top when it opens.
		scrollv.smoothScrollTo(0, 0);
		oneKeyButton = (Button) findViewById(R.id.id_one_key_test);
		oneKeyButton.setOnClickListener(this);
		line1 = findViewById(R.id.id_line1);
		line2 = findViewById(R.id.id_line2);
		line3 = findViewById(R.id.id_line3);
		line4 = findViewById(R.id.id_line4);
		line5 = findViewById(R.id.id_line5);
		oneKeyResultView = (TextView) findViewById(R.id.id_check_result_one_key_online);
		allResultView = (TextView) findViewById(R.id.id_check_result_all);
		errorResultView = (TextView) findViewById(R.id.id_check_result_error);
		// Mode 0 shows all five rows. Mode 1 shows four and hides row 4's connector line, since
		// that row is last. Any other type sets no title, row text or presenter.
		if (testType == 0) {
			setTitleRes(R.string.str_one_key_test_title);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			line4.setVisibility(View.VISIBLE);
			line4.findViewById(R.id.id_item_line).setVisibility(View.VISIBLE);
			line5.setVisibility(View.VISIBLE);
			((TextView) line1.findViewById(R.id.id_test_content)).setText(R.string.str_one_key_test_step1);
			((TextView) line2.findViewById(R.id.id_test_content)).setText(R.string.str_one_key_test_step2);
			((TextView) line3.findViewById(R.id.id_test_content)).setText(R.string.str_one_key_test_step3);
			((TextView) line4.findViewById(R.id.id_test_content)).setText(R.string.str_one_key_test_step4);
			((TextView) line5.findViewById(R.id.id_test_content)).setText(R.string.str_one_key_test_step5_new);
			setPresenter(new WifiCheckPresenter());
		} else if (testType == 1) {
			setTitleRes(R.string.network_check);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			line4.setVisibility(View.VISIBLE);
			line4.findViewById(R.id.id_item_line).setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
			((TextView) line1.findViewById(R.id.id_test_content)).setText(R.string.str_check_web_server);
			((TextView) line2.findViewById(R.id.id_test_content)).setText(R.string.str_check_file_server);
			((TextView) line3.findViewById(R.id.id_test_content)).setText(R.string.str_check_wifi_server);
			((TextView) line4.findViewById(R.id.id_test_content)).setText(R.string.str_is_login);
			setPresenter(new NetworkCheckPresenter());
		}
	}
}
