/*
 * Shows the best-pair ranking page, whose BestDoubleView is inflated from a ViewStub on demand.
 * ensureTabView inflates that view once, links its presenter under the page's BasePresenter, and
 * starts and resumes that presenter directly.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.ui.controls.BestDoubleView;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class ActCampusDoubleRank extends ActSlidingBase {

    private BestDoubleView tabView;

    private void ensureTabView() {
        // A ViewStub can be inflated only once, so the null check under the lock stops a second
        // call from inflating it again.
        synchronized (this) {
            if (tabView == null) {
                ViewStub vs = (ViewStub) findViewById(R.id.id_view_stub_tab_1);
                tabView = ((BestDoubleView) vs.inflate());
                if(getPresenter() != null){
                    getPresenter().addSubPresenter(tabView.getPresenter());
                }
                tabView.getPresenter().onStart();
                tabView.getPresenter().onResume();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.best_hand_in_hand);
        setBodyLayout(R.layout.layout_double_rank);
        // Set before ensureTabView so the tab view's presenter is added as a sub-presenter of this
        // one.
        setPresenter(new BasePresenter());
        ensureTabView();
        tabView.setVisibility(View.VISIBLE);
    }
}
