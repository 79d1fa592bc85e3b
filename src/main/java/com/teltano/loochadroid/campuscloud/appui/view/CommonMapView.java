/*
 * Hosts a Baidu MapView built in code and passes locating, moving and clearing to a
 * MarkerMapPresenter bound at construction. animateTo, animateToZoom, setZoom and zoomToFit, and
 * each location request, wrap their work in a Runnable, post it to a Handler and record it in
 * pendingTasks; each of these tasks checks baiduMap for null when it runs. Locating first checks
 * whether GPS is on and may show a dialog offering the location settings before the request
 * reaches the presenter. onDestroy turns off the location layer, destroys the MapView, drops the
 * recorded tasks and nulls baiduMap, after which the null-checked methods do nothing.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MapPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.MarkerMapPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ICommonMapView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.ui.widget.MapOverlay;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ObserverSet;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.location.LocationHelper;

import java.util.List;
import java.util.Set;

/**
 * 百度地图界面
 */
public class CommonMapView extends BaseLayout<MapPresenter<ICommonMapView>> implements ICommonMapView {

    private MapView mapView;
    /**
     * Set in initMap and nulled by onDestroy; methods that check it do nothing after destruction.
     */
    BaiduMap baiduMap;
    /**
     * Starts from the stored preference and is set to true for this instance whenever the GPS
     * dialog is dismissed, so each view shows the dialog at most once.
     */
    boolean gpsDialogSuppressed = false;//关闭GPS提示是否能持久
    /**
     * new Handler() binds to the Looper of the thread that creates the view, so posted tasks run
     * on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Each posted task is added here so onDestroy can unqueue it; entries stay until onDestroy
     * clears the set.
     */
    private Set<Runnable> pendingTasks = new ObserverSet<>();

    public CommonMapView(Context context) {
        super(context);
        initMap(context);
    }

    public CommonMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMap(context);
    }

    public CommonMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMap(context);
    }

    private void initMap(Context context) {
        gpsDialogSuppressed = PreferenceUtil.getBoolean(getContext(), "store_not_show_gps_dialog");
        MapStatus.Builder builder = new MapStatus.Builder();  // 中心点
        // A fixed starting view at zoom 6, kept until the presenter or a caller moves the map.
        builder.target(new LatLng(32.047730, 118.790797)).zoom(6);
        BaiduMapOptions options = new BaiduMapOptions()
                .mapStatus(builder.build())// 地图初始化的可视区域参数
                .zoomControlsEnabled(false) // 不显示缩放键
                .overlookingGesturesEnabled(false) // 不显示3D 地图
                .rotateGesturesEnabled(false); // 禁用地图旋转

        mapView = new MapView(context, options);
        baiduMap = mapView.getMap();
        addView(mapView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        setPresenter(new MarkerMapPresenter());
    }

    /**
     * 检测GPS并定位
     */
    private void locateWithGpsCheck(final int mode, final LocationHelper.LocationListener callback) {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(
                Context.LOCATION_SERVICE);
        try {
            // The dialog is skipped when GPS is on or the user chose not to see it; either way
            // locating still happens, here or on dismissal.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !gpsDialogSuppressed) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_gps_dialog_body, null);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.id_check);
                // The listener is attached before setChecked(true), so if the layout leaves the
                // box unchecked, true is stored as soon as the dialog is built; unticking the box
                // stores false.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        PreferenceUtil.putBoolean(getContext(), "store_not_show_gps_dialog", isChecked);
                    }
                });
                checkBox.setChecked(true);

                CustomDialog dialog = new CustomDialog.Builder(getContext()).setTitle(R.string.alert_title).
                        addMarginContentView(view).
                        setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Casts the context to Activity, so this view must live in an
                                // Activity, which receives the result with request code 0.
                                CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 0);
                            }
                        }).setNegativeButton(R.string.cancel, null).create();
                // Runs on any dismissal, whether by OK, Cancel or back, so locating goes ahead
                // even if GPS stays off.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        gpsDialogSuppressed = true;
                        postLocationCallback(mode, callback);
                    }
                });
                dialog.show();
            } else {
                postLocationCallback(mode, callback);
            }
        } catch (Exception e) {
            // Only a SecurityException reaches the callback, with code -300; other exceptions are
            // only printed, and the callback never hears of them.
            if (e instanceof SecurityException) {
                ToastUtil.show(getContext(), getContext().getString(R.string.please_open_location_permission_for_hi_student, getContext().getString(R.string.app_name)), Toast.LENGTH_SHORT, 1);
                if (callback != null)
                    callback.onLocationError(-300);//权限检查错误
            }
            e.printStackTrace();
        }
    }

    @Override
    public Overlay addOverlay(OverlayOptions options) throws Exception {
        // Returns null once onDestroy has run, so callers must handle a null overlay.
        if (baiduMap == null) {
            return null;
        }
        return baiduMap.addOverlay(options);
    }

    /**
     * 重置操作
     */
    public void reset() {
        getPresenter().reset();
    }

    /**
     * 地图动画
     */
    public void animateTo(double latitude, double longitude) {
        AnimateStatusTask task = new AnimateStatusTask(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        // Queued rather than applied at once, so it runs after tasks already on the handler and
        // can be dropped by onDestroy.
        handler.post(task);
        pendingTasks.add(task);
    }


    /**
     * 移动地图并放缩
     */
    @Override
    public void animateToZoom(double latitude, double longitude, float zoom) {
        // Levels at or beyond 3 and 19 are ignored, so 19 does nothing and 18.5 is applied. The
        // update goes through setMapStatus, so the move is immediate, not animated.
        if (zoom <= 3 || zoom >= 19)
            return;
        SetStatusTask task = new SetStatusTask(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        handler.post(task);
        pendingTasks.add(task);
    }


    /**
     * 限制地图缩放
     */
    public void setZoomRange(float maxZoomLevel, float minZoomLevel) {
        if (baiduMap != null)
            baiduMap.setMaxAndMinZoomLevel(maxZoomLevel, minZoomLevel);
    }

    void postLocationCallback(int mode, LocationHelper.LocationListener callback) {
        // Queues the presenter's locate call instead of running it inside the caller, including
        // inside the dialog's dismiss listener.
        LocationTask task = new LocationTask(mode, callback);
        handler.post(task);
        pendingTasks.add(task);
    }


    class LocationTask implements Runnable {

        int mode;
        LocationHelper.LocationListener callback;

        public LocationTask(int mode, LocationHelper.LocationListener callback) {
            this.mode = mode;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Does nothing if onDestroy ran before this queued task.
            if (baiduMap == null) {
                return;
            }
            getPresenter().locate(mode, callback);
            // After asking the presenter to locate, turns on the my-location layer in NORMAL mode,
            // with no direction arrow and the default marker (null).
            baiduMap.setMyLocationEnabled(true);
            baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, null));
        }
    }

    public void locate(LocationHelper.LocationListener callback) {
        // Modes -1 and 0 go unchanged to the presenter's locate; the GPS check is the same for
        // both.
        locateWithGpsCheck(-1, callback);
    }

    public void requestLocation(LocationHelper.LocationListener callback) {
        locateWithGpsCheck(0, callback);
    }

    /**
     * Locates at once, without asking to turn GPS on (the user asked for the location), and
     * centres the map on the first fix as requestLocation does.
     */
    public void locateWithoutCheck(LocationHelper.LocationListener callback) {
        postLocationCallback(0, callback);
    }

    /** Locates (with the GPS check) only to center the map; no one is told the result. */
    public void locate() {
        locate(null);
    }


    /**
     * 将地图中心移到指定经纬度
     */
    public void centerOn(LatLng latLng) {
        getPresenter().moveTo(latLng);
    }

    /**
     * 获取地图的截图
     */
    public void snapshot(BaiduMap.SnapshotReadyCallback callback) {
        // Uses baiduMap without a null check, so it must be called before onDestroy; the same
        // holds for showInfoWindow, getProjection and setMyLocationEnabled.
        baiduMap.snapshot(callback);
    }

    /**
     * 展示信息窗口
     */
    public void showInfoWindow(InfoWindow infoWindow) {
        baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * 展示overlays
     */
    public void showOverlay(OverlayManager overlayManager) {
        // Overlays are added before zoomToSpan so the span covers them.
        overlayManager.addToMap();
        overlayManager.zoomToSpan();
    }

    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    /**
     * 使地图可以跟踪用户位置
     */
    public void setTracking(boolean track) {
        getPresenter().setTracking(track);
    }

    public void setListener(MapOverlay overlay) {
        this.getPresenter().setMapOverlay(overlay);
    }

    public void clearAll() {
        // Clears the map's own overlays first, then lets the presenter clear its side; clearMap
        // below does the same with the presenter's clearMap.
        if (baiduMap != null) {
            baiduMap.clear();
        }
        getPresenter().clearAll();
    }

    @Override
    public MapView getMapView() {
        return mapView;
    }

    @Override
    public void clearMap() {
        if (baiduMap != null) {
            baiduMap.clear();
        }
        getPresenter().clearMap();
    }

    @Override
    public Projection getProjection() {
        return baiduMap.getProjection();
    }

    @Override
    public void onDestroy() {
        if (baiduMap != null)
            baiduMap.setMyLocationEnabled(false);
        if (mapView != null) {
            // Exceptions from the MapView teardown are swallowed, so the tasks are still unqueued
            // and baiduMap is still nulled.
            try {
                mapView.onDestroy();
            } catch (Exception ignored) {
            }
        }
        for (Runnable runnable : pendingTasks)//移除队列任务
            removeCallbacks(runnable);
        pendingTasks.clear();
        // Nulled last; any queued task that still runs sees null and returns.
        baiduMap = null;
    }

    @Override
    public void setMyLocationData(MyLocationData locData) {
        if (baiduMap != null)
            baiduMap.setMyLocationData(locData);
    }

    public void setMyLocationEnabled(boolean enabled) {
        baiduMap.setMyLocationEnabled(enabled);
    }

    public void setOnMapClickListener(BaiduMap.OnMapClickListener listener) {
        if (baiduMap != null)
            baiduMap.setOnMapClickListener(listener);
    }

    public void setOnMapStatusChangeListener(BaiduMap.OnMapStatusChangeListener listener) {
        if (baiduMap != null)
            baiduMap.setOnMapStatusChangeListener(listener);
    }

    public void setOnOverlayClickListener(MapPresenter.OnOverlayClickListener listener) {
        if (baiduMap != null) {
            this.getPresenter().setOnOverlayClickListener(listener);
            // The presenter keeps the listener and itself receives marker clicks, so it must
            // implement BaiduMap.OnMarkerClickListener or this cast throws. With no map, neither
            // is set.
            baiduMap.setOnMarkerClickListener((BaiduMap.OnMarkerClickListener) this.getPresenter());
        }
    }

    public void setOnOverlayShowCallback(MapPresenter.OnOverlayShowCallback showCallback) {
        this.getPresenter().setOnOverlayShowCallback(showCallback);
    }

    public void setZoom(float level) {
        // Uses the same open range as animateToZoom, but is applied with a 100 ms animation
        // through AnimateStatusTask.
        if (level <= 3 || level >= 19)
            return;
        AnimateStatusTask task = new AnimateStatusTask(MapStatusUpdateFactory.zoomTo(level));
        handler.post(task);
        pendingTasks.add(task);
    }

    /**
     * 变化地图状态
     */
    class SetStatusTask implements Runnable {

        protected MapStatusUpdate update;

        public SetStatusTask(MapStatusUpdate update) {
            this.update = update;
        }

        @Override
        public void run() {
            if (baiduMap != null)
                baiduMap.setMapStatus(update);
        }
    }

    /**
     * 地图状态动画
     */
    class AnimateStatusTask extends SetStatusTask {

        public AnimateStatusTask(MapStatusUpdate update) {
            super(update);
        }

        @Override
        public void run() {
            if (baiduMap != null)
                baiduMap.animateMapStatus(update, 100);
        }
    }

    public void zoomToFit(List<LatLng> points) {
        if (points == null || points.isEmpty())
            return;
        // The bounds grow to include every point; for example, two points become opposite corners
        // of the box, and the map animates to show it.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points)
            builder.include(point);
        AnimateStatusTask task = new AnimateStatusTask(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        handler.post(task);
        pendingTasks.add(task);
    }
}
