/*
 * Shows up to six recommended commodities as a fixed two-row grid of three equal cells, and opens
 * a full listing when the "more" control is tapped. The presenter delivers data through
 * showCommodities, which rebuilds both rows from scratch on every call using an adapter only as a
 * cell-view factory. Tapping a cell goes through CommodityClickHandler, which logs a statistics
 * event, delegates to the shared commodity action logic, and asks the presenter to refresh when a
 * commodity changes. With no data, both rows stay empty and a placeholder view is shown instead.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.views.RecommodHonoraryMvpView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RecommodHonoraryPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CommodityActionPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CommodityListPresenter2;
import com.teltano.loochadroid.campuscloud.ui.ActCampusCommdityHonoraryTitle;
import com.teltano.loochadroid.ui.adapter.AdapterCommodityNew;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.List;

public class RecommodHonoraryHeadView extends BaseLayout<RecommodHonoraryPresenter<RecommodHonoraryMvpView>> implements View.OnClickListener, RecommodHonoraryMvpView {

    LinearLayout firstGroup;
    LinearLayout secondGroup;
    View hiddenView;
    /**
     * Seven dp in pixels; it is used both as the padding of the two row containers and as the
     * margin around every cell.
     */
    int padding;
    /**
     * Created on the first showCommodities call and kept; it is used here only to build cell views
     * through getView, not attached to any list.
     */
    AdapterCommodityNew<CacheCommodity> adapter;
    public RecommodHonoraryHeadView(Context context) {
        this(context, null);
    }

    public RecommodHonoraryHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_recommod_honorary_head_view,this);
        findViewById(R.id.id_more).setOnClickListener(this);
        firstGroup = (LinearLayout)findViewById(R.id.id_group2);
        secondGroup = (LinearLayout)findViewById(R.id.id_group3);
        hiddenView = findViewById(R.id.id_hidden);
        padding = ConvertUtil.convertDpToPixel(7f);
        setPresenter(new CommodityListPresenter2());
    }

    @Override
    @SuppressLint("NewApi")
    public void showCommodities(List<CacheCommodity> data) {
        // The adapter and its click handler are built once and reused on later calls; the cast
        // requires this view to sit inside a FragmentActivity, otherwise it throws
        // ClassCastException.
        if(adapter == null){
            adapter = new AdapterCommodityNew(getContext());
            CommodityClickHandler handler = new CommodityClickHandler();
            handler.setContext((FragmentActivity)getContext());
            adapter.setListener(handler);
        }
        // Both rows are emptied before refilling, so repeated calls replace the cells instead of
        // adding more.
        adapter.clear();
        adapter.addAll(data);
        firstGroup.removeAllViews();
        secondGroup.removeAllViews();
        if(data!=null&&!data.isEmpty()){
            // Caps the grid at six cells: the first three go to the top row and up to three more
            // to the bottom row.
            int count = Math.min(data.size(),6);
            // With a second row in use, the top row gets no bottom padding and the bottom row no
            // top padding, so the two rows sit together as one block; with three or fewer, only
            // the top row is padded and the bottom row collapses to zero padding.
            if(count > 3) {
                firstGroup.setPadding(padding, padding, padding, 0);
                secondGroup.setPadding(padding, 0, padding, padding);
            }else{
                firstGroup.setPadding(padding, padding, padding, padding);
                secondGroup.setPadding(0, 0, 0, 0);
            }
            for(int i=0;i<count;i++) {
                // Passing a null convertView makes the adapter inflate a fresh view for each cell,
                // because the rows were just cleared and nothing can be recycled.
                View view = adapter.getView(i,null,null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,1);
                params.setMargins(padding, padding, padding, padding);
                view.setLayoutParams(params);
                if(i<3){
                    firstGroup.addView(view);
                }else{
                    secondGroup.addView(view);
                }
            }
            // Blank views with the same weight of 1 fill the unused slots so real cells keep a
            // third of the row width. For example, 5 items give 6 - 5 = 1 filler in the bottom
            // row, and 2 items give 3 - 2 = 1 filler in the top row.
            if(count > 3) {
                int left = 6 - count;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                for (int j = 1; j <= left; j++) {
                    View v = new View(getContext());
                    v.setLayoutParams(params);
                    secondGroup.addView(v);
                }
            }else{
                int left = 3 - count;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                for (int j = 1; j <= left; j++) {
                    View v = new View(getContext());
                    v.setLayoutParams(params);
                    firstGroup.addView(v);
                }
            }
            hiddenView.setVisibility(GONE);
        }else{
            firstGroup.setPadding(0,0,0,0);
            secondGroup.setPadding(0,0,0,0);
            hiddenView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_more){
            StatisticsAgentUtil.onEvent(getContext(),"E_32_3");
            final Intent intent = new Intent(getContext(), ActCampusCommdityHonoraryTitle.class);
            CampusActivityManager.startActivityWithCheck(getContext(),intent);
        }
    }
    /**
     * Adds statistics logging and a list refresh on top of the inherited commodity actions; as an
     * inner class it reaches this view's context and presenter.
     */
    class CommodityClickHandler extends CommodityActionPresenter {

        @Override
        public void onCommodityClick(CacheCommodity commodity) {
            StatisticsAgentUtil.onEvent(getContext(),"E_32_2");
            super.onCommodityClick(commodity);
        }

        @Override
        protected void onCommodityChanged(CacheCommodity commodity) {
            super.onCommodityChanged(commodity);
            // Reloads the list through the presenter so the grid reflects the changed commodity.
            RecommodHonoraryHeadView.this.getPresenter().refresh();
        }
    }
}
