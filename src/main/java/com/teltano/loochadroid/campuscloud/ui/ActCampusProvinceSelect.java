/*
 * Hosts a ProvinceControl as a translucent, unanimated overlay. onCreate builds the control from
 * the intent's show_return and name extras, sets it as the body, and chains its presenter under a
 * BasePresenter. A touch on the page while a view holds focus closes the screen.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.ui.controls.ProvinceControl;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class ActCampusProvinceSelect extends ActSlidingBase {
    private ProvinceControl provinceControl;

    @Override
    protected int[] getOpenAnimations() {
        // Zero for both entries means no animation on open; getCloseAnimations does the same on
        // close.
        return new int[]{0, 0};
    }

    @Override
    public int getThemeResId() {
        return R.style.TransNoTitleBar;
    }

    @Override
    protected int[] getCloseAnimations() {
        return new int[]{0, 0};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucent(true);
        setSlideMode(0);
        // The control is built at most once per activity instance. inflateContent and onResume run
        // before it becomes the body.
        if (provinceControl == null) {
            provinceControl = new ProvinceControl(this);
            provinceControl.setShowReturn(getIntent().getBooleanExtra("show_return", false));
            provinceControl.setName(getIntent().getStringExtra("name"));
            provinceControl.inflateContent(this);
            provinceControl.onResume();
            setBody(provinceControl);
        }
        provinceControl.setVisibility(View.VISIBLE);
        setPresenter(new BasePresenter());
        getPresenter().addSubPresenter(provinceControl.getPresenter());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and the event is passed to super whether or not finish ran.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //有焦点时点击页面即关闭
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                finish();
            }
        }
        return super.onTouchEvent(event);
    }



}
