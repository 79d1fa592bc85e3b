/*
 * Shows a city picker as a full-screen, translucent screen with no transitions, and closes it on a
 * touch outside its views. The province id is read from the "province" extra before super.onCreate
 * and handed to a CityControl that is built once. The control's presenter is attached under a
 * plain BasePresenter.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.ui.controls.CityControl;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class ActCampusCitySelect extends ActSlidingBase<BasePresenter> {

	private CityControl cityControl;
	private String province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("province")) {
			province = intent.getStringExtra("province");
		}
		super.onCreate(savedInstanceState);
		setFullScreenMode(true);
		setSlideMode(0);
		if (cityControl == null) {
			cityControl = new CityControl(this);
			cityControl.inflateContent(this);
			cityControl.setProvinceId(province);
			cityControl.onResume();
			setBody(cityControl);
		}
		cityControl.setVisibility(View.VISIBLE);
		setPresenter(new BasePresenter());
		getPresenter().addSubPresenter(cityControl.getPresenter());
	}

	@Override
	protected int[] getOpenAnimations() {
		// {0, 0} turns off the open transition, and getCloseAnimations does the same for closing.
		return new int[] { 0, 0 };
	}

	@Override
	public int getThemeResId() {
		return R.style.TransNoTitleBar;
	}

	@Override
	protected int[] getCloseAnimations() {
		return new int[] { 0, 0 };
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onTouchEvent receives only touches that no view handled. A press there finishes the
		// screen when a focused view holds a window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				finish();
			}

		}
		return super.onTouchEvent(event);
	}
}
