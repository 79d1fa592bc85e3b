/*
 * Lists entertainment entries. Every wired view sends its id to the presenter's handleClick, so
 * the presenter, not this class, decides what each entry does. Subclasses override initViews and
 * call it again after setting their own layout.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.EntertainmentPresenter;
import com.teltano.loochadroid.ui.view.NavigationImageButton;
import com.teltano.mvp.view.IViewDataLoading;

public class ActEntertainmentCenter extends ActSlidingBase<EntertainmentPresenter<IViewDataLoading>> implements View.OnClickListener, IViewDataLoading {

    protected void initViews() {
        setNavigationType(NavigationImageButton.NavigationType.BACK);
        setTitleRes(R.string.str_mine_plus_entertainment_center);

        // Ids that this layout lacks come back null and are skipped. That also lets a subclass's
        // layout hold only some of these entries.
        View[] views = new View[]{
                findViewById(R.id.id_gift),
                findViewById(R.id.id_test),
                findViewById(R.id.id_we_video),
                findViewById(R.id.id_tao_space),
                findViewById(R.id.id_pair_boll),
                findViewById(R.id.id_daqian_world),
                findViewById(R.id.id_challenge),
        };
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only views wired in initViews reach here, and a presenter must already be set when they
        // are clicked.
        getPresenter().handleClick(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_mine_plus_entertainment_center);
        initViews();
    }

}
