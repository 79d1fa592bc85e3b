/*
 * A location picker: a map filling about half the screen with a pin fixed at its center, and a
 * list of nearby POIs below it. The presenter LocationPickPresenter listens to map status changes.
 * At a move start it calls showLoading, which clears the list. At a move end it runs the pin
 * bounce, and later it calls showPoiList, which fills the adapter and sets hasResult. The send
 * button calls onActionSelected, which shows a progress dialog and takes a map snapshot with the
 * presenter as the callback. Tapping a POI row moves the map while the status listener is
 * detached, then reattaches the listener after 300 ms.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.PoiInfo;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.CommonMapView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.LocationPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.LocationPickPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.LocationPickView;
import com.teltano.loochadroid.campuscloud.mvp.view.PoiPickView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.List;

public class ActLocationPosition extends ActSlidingBase<LocationPresenter<PoiPickView>> implements View.OnClickListener, PoiPickView, LocationPickView {

    CommonMapView mapView;
    ImageView pinView;
    private ListView poiList;
    private View loadingHead;
    private View loadingBottom;
    private PoiAdapter poiAdapter;

    private TranslateAnimation pinAnimation;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so
     * refreshRunnable runs on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Reattaches the presenter as the map status listener after a row tap has moved the map.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            bindMapListener();
        }
    };

    private ProgressDialog progressDialog;
    /**
     * Set by a non-empty POI list or by setSendEnabled(true); cleared by showLoading and by each
     * send. onActionSelected sends only while this is true.
     */
    private boolean hasResult = false;

    @Override
    public int getThemeResId() {
        return R.style.WhiteBgTheme;
    }

    private void showProgress() {
        // The dialog is created once and reused. It is a spinner with a maximum of 100, and
        // setProgress updates it.
        if (progressDialog == null) {
            progressDialog = ActivityRouter.getInstance().createProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMax(100);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    @Override
    public void setMapZoom(float zoom) {
        mapView.setZoom(zoom);
        // Zooming through the presenter also turns off the map's my-location layer.
        mapView.setMyLocationEnabled(false);
    }

    @Override
    public void showPoiList(List<PoiInfo> infos) {
        poiList.setVisibility(View.VISIBLE);
        loadingBottom.setVisibility(View.INVISIBLE);
        // Before onCreate assigns the adapter, nothing is filled, but the list is still shown and
        // the bottom loader is hidden.
        if (poiAdapter == null) {
            return;
        }
        poiAdapter.clear();
        for (PoiInfo info : infos) {
            poiAdapter.add(info);
        }
        // An empty result leaves hasResult as it was and keeps the top loading indicator visible.
        if (infos != null && !infos.isEmpty()) {
            setHasResult(true);
            loadingHead.setVisibility(View.INVISIBLE);
        }
    }

    // The presenter (LocationPickPresenter) names the same steps of this view otherwise.
    @Override
    public void onMapMoveStart() {
        showLoading();
    }

    @Override
    public void onMapMoveFinish() {
        startPinAnimation();
    }

    @Override
    public void setZoom(float zoom) {
        setMapZoom(zoom);
    }

    @Override
    public void setSendEnabled(boolean enabled) {
        setHasResult(enabled);
    }

    @Override
    public void setProgress(Object value) {
        if (progressDialog != null) {
            // The value may be of any type; it is turned into a String and then into an int
            // through ConvertUtil.stringToInt.
            progressDialog.setProgress(ConvertUtil.stringToInt(String.valueOf(value)));
        }
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onLocationError(int errCode) {
        // Posting to the map view runs the toast and the click-listener change on the UI thread.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(ActLocationPosition.this, R.string.get_location_error, Toast.LENGTH_SHORT);
                mapView.setOnMapClickListener(getPresenter());
            }
        });
    }

    public boolean isHasResult() {
        return hasResult;
    }

    @Override
    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    @Override
    public void onActionSelected(int action) {
        // hasResult is cleared before the snapshot, so a second tap while the snapshot is pending
        // shows the hint toast and does not start a second snapshot.
        if (isHasResult()) {
            showProgress();
            setHasResult(false);
            // The presenter must implement BaiduMap.SnapshotReadyCallback, or this cast fails.
            mapView.snapshot((BaiduMap.SnapshotReadyCallback) getPresenter());
        } else {
            ToastUtil.show(ActLocationPosition.this, R.string.get_location_info, Toast.LENGTH_SHORT, 1);
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.id_refresh) {
            mapView.locateWithoutCheck(getPresenter());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.location_position);
        addTitleButton(R.id.id_send, getString(R.string.send));
        setBodyLayout(R.layout.layout_location_position_new);

        poiList = (ListView) findViewById(R.id.id_list_view);
        mapView = (CommonMapView) findViewById(R.id.id_map_view);
        loadingHead = findViewById(R.id.id_loading_head);
        loadingBottom = findViewById(R.id.id_loading_bottom);

        // The map gets half of the screen height after subtracting
        // ConvertUtil.convertDpToPixel(40). For example, a 1920 px screen with 120 px subtracted
        // gives (1920 - 120) / 2 = 900 px.
        mapView.getLayoutParams().height = (AppContext.getInstance().getScreenHeight() - ConvertUtil.convertDpToPixel(40)) / 2;

        // The pin is added as a child centered in the map view, so it stays at the map's center
        // while the map moves underneath it.
        pinView = new ImageView(this);
        pinView.setImageResource(R.drawable.ic_location_selection);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mapView.addView(pinView, layoutParams);

        poiAdapter = new PoiAdapter(this);
        poiList.setAdapter(poiAdapter);

        // The presenter must be set before bindMapListener and locateWithoutCheck, since both hand
        // it to the map. The listener is bound first so that the first locate move reaches the
        // presenter.
        setPresenter(new LocationPickPresenter());
        getPresenter().addSubPresenter(mapView.getPresenter());
        ToastUtil.show(ActLocationPosition.this, R.string.get_location_position, Toast.LENGTH_SHORT);
        bindMapListener();
        mapView.locateWithoutCheck(getPresenter());
        findViewById(R.id.id_refresh).setOnClickListener(this);

    }

    @Override
    public void showLoading() {
        // Clearing the adapter also resets the selection to row 0. The pin animation is stopped so
        // that a new bounce starts at the end of the move.
        setHasResult(false);
        poiAdapter.clear();
        poiList.setVisibility(View.INVISIBLE);
        loadingHead.setVisibility(View.VISIBLE);
        loadingBottom.setVisibility(View.VISIBLE);
        pinView.clearAnimation();
    }

    @Override
    public void startPinAnimation() {
        if (pinAnimation == null) {
            // The animation lifts the pin by 30% of its own height. With REVERSE and one repeat it
            // then returns, for 400 ms up and 400 ms down. It is built once and reused.
            pinAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                    0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -0.3f);
            pinAnimation.setRepeatMode(TranslateAnimation.REVERSE);
            pinAnimation.setRepeatCount(1);
            pinAnimation.setDuration(400);
        }
        pinView.startAnimation(pinAnimation);
    }

    @Override
    public PoiInfo getSelectedPoi() {
        return poiAdapter.getSelected();
    }

    public void bindMapListener() {

        mapView.setOnMapStatusChangeListener(getPresenter());

    }

    static class ViewHolder {
        TextView nameView;
        TextView addressView;

        View groupView;
        View selectedView;
    }

    /**
     * An ArrayAdapter of POIs that tracks one selected row. Row 0 is labelled as the user's own
     * location, and tapping a row recenters the map on that POI.
     */
    class PoiAdapter extends ArrayAdapter<PoiInfo> implements View.OnClickListener {

        public PoiAdapter(Context context) {
            super(context, R.layout.layout_location_position_item_new, R.id.id_location_position_name);
        }

        /**
         * The selection starts at 0 and returns to 0 on every clear, so the first row is selected
         * after each reload.
         */
        private int selectedPosition = 0;

        public PoiInfo getSelected() {
            return getItem(selectedPosition);
        }

        @Override
        public void clear() {
            super.clear();
            selectedPosition = 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.groupView = convertView.findViewById(R.id.id_location_position_group);
                holder.nameView = (TextView) convertView.findViewById(R.id.id_location_position_name);
                holder.addressView = (TextView) convertView.findViewById(R.id.id_location_position_address);
                holder.selectedView = convertView.findViewById(R.id.id_location_position_selected);
            }
            PoiInfo poiInfo = getItem(position);
            // Row 0 shows the "my location" string in place of the POI name, but it still shows
            // that POI's address.
            holder.nameView.setText(position != 0 ? poiInfo.name : getContext().getString(R.string.str_my_location));
            holder.addressView.setText(poiInfo.address);
            // Only the selected row gets the highlight color and the visible marker; every other
            // row gets the default color and a hidden marker.
            if (position != selectedPosition) {
                holder.nameView.setTextColor(0xff282828);
                holder.selectedView.setVisibility(View.GONE);
            } else {
                holder.nameView.setTextColor(0xff21bacb);
                holder.selectedView.setVisibility(View.VISIBLE);
            }
            holder.groupView.setOnClickListener(this);
            // The row's position is stored on its group view, so the shared onClick knows which
            // POI was tapped.
            holder.groupView.setTag(R.id.id_position, position);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            Integer position = (Integer) view.getTag(R.id.id_position);
            selectedPosition = position;
            PoiInfo poiInfo = getItem(position);
            // The status listener is detached before animateTo, so the programmatic move does not
            // trigger a new POI search that would wipe the list. Removing any pending
            // refreshRunnable before posting a new one means rapid taps reattach the listener only
            // once, 300 ms after the last tap.
            mapView.setOnMapStatusChangeListener(null);
            mapView.animateTo(poiInfo.location.latitude, poiInfo.location.longitude);
            notifyDataSetChanged();
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 300);
        }
    }
}
