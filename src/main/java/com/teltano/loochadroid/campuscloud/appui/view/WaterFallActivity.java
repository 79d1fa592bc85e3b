/*
 * A waterfall view for space messages: it supplies a SpaceMessageListPresenter, its layout
 * resource and an adapter bound to the base class's grid. The base class calls these hooks while
 * it sets up its views.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.WaterFallView2;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WaterFallPresenterBase;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WaterFallPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpaceMessageListPresenter;
import com.teltano.loochadroid.ui.adapter.WaterFallCellAdapter;

public class WaterFallActivity extends WaterFallBaseNew implements WaterFallView2 {

    public WaterFallActivity(Context context) {
        super(context);
    }

    public WaterFallActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterFallActivity(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A hook that lets subclasses supply a different presenter, since createPresenter only
     * delegates here.
     */
    protected WaterFallPresenterBase<WaterFallView2> newPresenter(){
        return new SpaceMessageListPresenter();
    }

    @Override
    protected WaterFallPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_waterfall_activity;
    }

    @Override
    protected WaterFallCellAdapter getWaterFallAdapter() {
        // gridView has already been found by the base class when this is called, so the adapter
        // receives the live grid.
        WaterFallCellAdapter waterFallAdapter = new WaterFallCellAdapter(getContext(), gridView);
        waterFallAdapter.setMode(-1);
        waterFallAdapter.setType(0);
        return waterFallAdapter;
    }
}
