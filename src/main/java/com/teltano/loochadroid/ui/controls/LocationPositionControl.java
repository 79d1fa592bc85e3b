/*
 * Lets the user pick a place on a Baidu map and returns it to the hosting Activity. After
 * inflateContent wires the views, it starts the map and asks for the device location. Each new
 * location is centred and reverse-geocoded, and the nearby POIs fill the list. Typing runs a
 * keyword search within 5000 metres of the current location, debounced by 800 ms; if locating
 * fails, map clicks supply the location instead. Tapping a result with coordinates sets the
 * Activity result and finishes it, and the host must forward resume, pause and destroy.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.CommonMapView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MapPresenter;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.loochadroid.utils.location.LocationTracker;

import java.util.List;

public class LocationPositionControl extends RCLinearLayout implements ListView.OnItemClickListener, BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, com.teltano.loochadroid.utils.location.LocationHelper.LocationListener {
    private ListView resultList;
    private AdapterLocationPosition resultAdapter;
    private GeoCoder geoCoder = GeoCoder.newInstance();
    CommonMapView mapView;
    /**
     * Shared by the search, reverse-geocode and map-click paths; it is null until a location
     * arrives or the map is clicked, and is reset to null on a location error.
     */
    GeoLocation currentLocation;
    PoiSearch poiSearch = PoiSearch.newInstance();
    EditText searchInput;
    /**
     * Does nothing without a location, so typing before one is known starts no search; results
     * arrive in onGetPoiResult.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentLocation != null) {
                String keyword = searchInput.getText().toString();
                PoiNearbySearchOption option = new PoiNearbySearchOption();
                option.location(currentLocation.toLatLng());
                option.radius(5000);
                option.keyword(keyword);
                poiSearch.searchNearby(option);
            }
        }
    };

    private void requestReverseGeocode() {
        if (currentLocation != null) {
            LatLng latLng = currentLocation.toLatLng();
            // The map is centred before the request, so the view moves even if no result comes
            // back.
            mapView.centerOn(latLng);
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            reverseGeoCodeOption.location(latLng);
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
        }
    }

    private MapPresenter getMapPresenter() {
        return (MapPresenter) mapView.getPresenter();
    }

    public LocationPositionControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LocationPositionControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationPositionControl(Context context) {
        super(context);
    }

    public void resume() {
        getMapPresenter().onResume();
    }

    @Override
    public void inflateContent(Context context) {
        super.inflateContent(context);
        setOrientation(LinearLayout.VERTICAL);
        searchInput = (EditText) findViewById(R.id.id_input_text);
        resultList = (ListView) findViewById(R.id.id_list_view);
        mapView = (CommonMapView) findViewById(R.id.id_map_view);
        resultAdapter = new AdapterLocationPosition(getContext());
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending run before reposting means only the last edit within 800 ms
                // starts a search.
                removeCallbacks(searchRunnable);
                postDelayed(searchRunnable, 800);
            }
        });
        ToastUtil.show(getContext(), R.string.get_location_position, Toast.LENGTH_SHORT);
        geoCoder.setOnGetGeoCodeResultListener(this);
        poiSearch.setOnGetPoiSearchResultListener(this);
        getMapPresenter().onStart();
        // Location is requested last, after both result listeners are registered, so the first
        // reverse-geocode reply has a handler.
        mapView.locateWithoutCheck(this);
    }

    @Override
    public void onLocationChanged(GeoLocation location) {
        this.currentLocation = location;
        requestReverseGeocode();
    }

    public void pause() {
        getMapPresenter().onPause();
    }

    public void destroy() {
        // Also releases the search and geocoder objects created in the field initialisers; call
        // this only once the control is finished.
        getMapPresenter().onDestroy();
        poiSearch.destroy();
        geoCoder.destroy();
    }

    Runnable locationFailRunnable = new Runnable() {
        @Override
        public void run() {
            ToastUtil.show(getContext(), R.string.get_location_error, Toast.LENGTH_SHORT);
            // Map clicks are handled only from here on, so tapping the map picks a location only
            // after locating has failed.
            mapView.setOnMapClickListener(LocationPositionControl.this);
        }
    };

    @Override
    public void onLocationError(int code) {
        // Clearing the location stops keyword searches until a map click supplies a new one.
        currentLocation = null;
        // post runs the runnable on the UI thread, so the toast and listener registration happen
        // there whatever thread reports the error.
        post(locationFailRunnable);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.layout_location_position;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        boolean bad = true;
        // Single-pass loop: each break jumps to the toast, so a missing adapter, result or POI
        // list, or an empty list, all report no address.
        do {
            if (resultAdapter == null) {
                break;
            }
            if (poiResult == null) {
                break;
            }
            if (poiResult.getAllPoi() == null) {
                break;
            }
            List<PoiInfo> infoList = poiResult.getAllPoi();
            if (infoList.isEmpty()) {
                break;
            }
            bad = false;
            // The list is cleared only once a non-empty result exists; if every entry is a bus or
            // subway line, the list ends empty and no toast shows.
            resultAdapter.clear();
            for (PoiInfo poiInfo : infoList) {
                if (poiInfo.type == PoiInfo.POITYPE.BUS_LINE || poiInfo.type == PoiInfo.POITYPE.SUBWAY_LINE) {
                    continue;
                }
                resultAdapter.add(poiInfo);
            }
        } while (false);
        if (bad) {
            ToastUtil.show(getContext(), R.string.unaddress_result, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (resultAdapter == null) {
            return;
        }
        if (reverseGeoCodeResult == null) {
            return;
        }
        if (reverseGeoCodeResult.getPoiList() == null) {
            return;
        }
        // Unlike the keyword search, an empty POI list here still clears the list and shows no
        // message.
        List<PoiInfo> infoList = reverseGeoCodeResult.getPoiList();
        resultAdapter.clear();
        for (PoiInfo poiInfo : infoList) {
            resultAdapter.add(poiInfo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (resultAdapter != null) {
            PoiInfo poiInfo = resultAdapter.getItem(position);
            String name = poiInfo.name;
            if (null != poiInfo.location) {
                double latitude = poiInfo.location.latitude;
                double longtitude = poiInfo.location.longitude;
                // Assumes the control's context is an Activity; it receives RESULT_OK with the
                // chosen place and is then finished.
                Intent intent = new Intent();
                // The keys differ in case ("Latitude" against "longitude") and the values are
                // decimal strings, so readers must use these exact keys and parse the values.
                intent.putExtra("Latitude", String.valueOf(latitude));
                intent.putExtra("longitude", String.valueOf(longtitude));
                intent.putExtra("name", name);
                ((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
                ((Activity) getContext()).finish();
            } else {
                ToastUtil.show(getContext(), R.string.str_map_not_get_location, Toast.LENGTH_SHORT, 1);
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (currentLocation == null) {
            // Creates the location when none exists, otherwise updates the shared object in place,
            // then reverse-geocodes the tapped point to refill the list.
            currentLocation = new GeoLocation(latLng.latitude, latLng.longitude);
        } else {
            currentLocation.latitude = latLng.latitude;
            currentLocation.longitude = latLng.longitude;
        }
        requestReverseGeocode();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    static class AdapterLocationPosition extends ArrayAdapter<PoiInfo> {
        public AdapterLocationPosition(Context context) {
            // The item layout and its name TextView id let ArrayAdapter inflate and recycle the
            // rows.
            super(context, R.layout.layout_location_position_item, R.id.id_location_position_name);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Overwrites the text ArrayAdapter set from the item's toString with the POI name.
            TextView name = (TextView) view.findViewById(R.id.id_location_position_name);
            name.setText(getItem(position).name);
            return view;
        }
    }
}
