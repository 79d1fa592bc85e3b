/*
 * Backs a map screen where the user picks a place and sends it as a chat message. Map taps,
 * finished camera moves and location fixes all go through requestAddress, which reverse-geocodes
 * the point; results come back asynchronously in onGetReverseGeoCodeResult and reach the view as a
 * POI list. Sending starts at onSnapshotReady: MapSnapshotLoader stamps a marker on the snapshot
 * off the main thread, saves it, and hands the path to sendLocationMessage. That method builds the
 * message from the selected POI and sends it to the receivers. Those receivers are read from the
 * intent in initUIData, which must run before any send.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.campuscloud.mvp.presenter.LocationPresenter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ILocationPickPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.LocationPickView;
import com.teltano.loochadroid.model.server.Locate;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.MessageSent;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.BitmapSaver;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class LocationPickPresenter<V extends LocationPickView> extends BasePresenter2<V> implements LocationPresenter<V>, OnGetGeoCoderResultListener {

    /**
     * Created lazily on the first lookup, with this presenter registered as its result listener.
     */
    private GeoCoder geoCoder;
    /**
     * Read from the "cacheFriendList" intent extra; if it is null or empty, initUIData finishes
     * the screen.
     */
    private ArrayList<CacheUser> receivers;
    /**
     * Read from the "type" intent extra, defaulting to 0, and copied into each MessageSent.
     */
    private int messageType = 0;

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        List<PoiInfo> places = null;
        // A null result or a missing POI list becomes an empty list, so the view never receives
        // null.
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.getPoiList() != null) {
            places = reverseGeoCodeResult.getPoiList();
        } else {
            places = new ArrayList<>();
        }
        getView().showPoiList(places);
    }


    /**
     * A null location is ignored. Each call issues a new asynchronous request, and its answer
     * arrives in onGetReverseGeoCodeResult.
     */
    private void requestAddress(GeoLocation geoLocation) {
        if (geoLocation != null) {
            LatLng latLng = geoLocation.toLatLng();
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            reverseGeoCodeOption.location(latLng);
            if (geoCoder == null) {
                geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(this);
            }
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        requestAddress(new GeoLocation(latLng.latitude, latLng.longitude));
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // POI taps start no lookup; only plain map taps, camera moves and location fixes do.
        return false;
    }

    /** A fix of the user's position (CommonMapView.locateWithoutCheck) selects that point. */
    @Override
    public void onLocationUpdated(GeoLocation location) {
        onPointSelected(location);
    }

    @Override
    public void onPointSelected(GeoLocation geoLocation) {
        // Zooms in to level 17 before looking up the chosen point.
        getView().setZoom(17.0F);
        requestAddress(geoLocation);
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        getView().onMapMoveFinish();
        // The camera target is the map centre, so dragging the map re-runs the lookup at the new
        // centre.
        requestAddress(new GeoLocation(mapStatus.target.latitude, mapStatus.target.longitude));
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        getView().onMapMoveStart();
    }

    @Override
    public void showProgress(int value) {
        getView().setProgress(value);
    }


    @Override
    public void onSnapshotReady(Bitmap snapshot) {
        // Uses R.id.id_send as the loader id, the same id sendLocationMessage later destroys.
        restartLoader(R.id.id_send, null, new MapSnapshotLoader(getContext(), this, snapshot));
    }

    /**
     * Holds the snapshot and does the image work in loadInBackground, away from the UI thread.
     */
    static class MapSnapshotLoader extends PresenterLoader {
        private Bitmap snapshot;

        public MapSnapshotLoader(Context context, LocationPickPresenter presenter, Bitmap snapshot) {
            super(context, presenter);
            this.snapshot = snapshot;
        }

        // Draws the selection marker centred on the map snapshot and saves the result.
        public String createMarkedSnapshot() {
            if (snapshot == null)
                return null;
            BitmapDrawable mapLocation_bitmapDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.ic_location_selection);
            Bitmap markBitmap = mapLocation_bitmapDrawable.getBitmap();
            // Centres the marker by integer division: for a 1080x1920 snapshot and a 60x90 marker,
            // markX = 510 and markY = 915.
            int markX = (snapshot.getWidth() - markBitmap.getWidth()) / 2;
            int markY = (snapshot.getHeight() - markBitmap.getHeight()) / 2;
            // RGB_565 keeps no alpha. The snapshot is drawn first so that the marker sits on top
            // of it.
            Bitmap bitmap = Bitmap.createBitmap(snapshot.getWidth(), snapshot.getHeight(), Bitmap.Config.RGB_565);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(snapshot, 0, 0, paint);
            canvas.drawBitmap(markBitmap, markX, markY, paint);

            // The file name is made unique per millisecond, and the string saveBitmap returns
            // becomes the loader result.
            String imagePath = "map_" + System.currentTimeMillis();
            return BitmapSaver.saveBitmap(imagePath, bitmap, true);
        }

        /**
         * Casts the presenter back to LocationPickPresenter to reach its package-private send
         * method.
         */
        public void deliverResult(Loader<String> outFile, String inFile) {
            ((LocationPickPresenter) getPresenter()).sendLocationMessage(outFile, inFile);
        }

        @Override
        public Object loadInBackground() {
            return createMarkedSnapshot();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onLoadFinished(Loader loader, Object results) {
            // A null result, which happens when there was no snapshot, ends up in the error branch
            // of sendLocationMessage.
            deliverResult(loader, (String) results);
        }
    }

    void sendLocationMessage(Loader<String> loader, String inFile) {
        // The loader is released before anything else, so it is freed whether the send succeeds or
        // fails.
        destroyLoader(loader.getId());
        getView().dismissProgress();
        try {
            if (!TextUtils.isEmpty(inFile)) {
                PoiInfo poiInfo = getView().getSelectedPoi();
                if (poiInfo == null || TextUtils.isEmpty(inFile)) {
                    getView().setSendEnabled(true);
                    ToastUtil.show(getContext(), R.string.send_map_position_error, Toast.LENGTH_SHORT, 1);
                    return;
                }
                // The coordinates come from the POI the user selected, not from the centre of the
                // snapshot.
                Locate locate = new Locate();
                locate.lat = poiInfo.location.latitude;
                locate.lng = poiInfo.location.longitude;
                // The message has three parts in order: the address text, an MContent of type "46"
                // carrying the Locate JSON, and the saved image as a local cache file.
                List<Object> messages = new ArrayList<>();
                messages.add(poiInfo.address);
                MContent locateObject = new MContent();
                locateObject.setType(String.valueOf(46));
                locateObject.setObject_data(JsonUtil.toString(locate));
                messages.add(locateObject);
                messages.add(CacheFile.createLocalCacheFile(inFile, 3, null));
                MessageSent messageSent = new MessageSent();
                messageSent.type = messageType;
                // Every receiver's userId is added to the same MessageSent, so the message goes
                // out once to all of them.
                for (CacheUser cacheUser : receivers) {
                    messageSent.enterpriseId = "1";
                    messageSent.addReceiver(cacheUser.userId);
                }
                MessageSender.getInstance().sendMessage(messageSent, messages, null);
                // The screen closes as soon as the message is handed to MessageSender.
                getContext().finish();
            } else {
                // With no image path, the send button is re-enabled and an error toast lets the
                // user retry.
                getView().setSendEnabled(true);
                ToastUtil.show(getContext(), R.string.send_map_position_error, Toast.LENGTH_SHORT, 1);
            }
        } catch (Exception e) {
            // Any failure while building or sending ends the same way as a missing path: the
            // button is re-enabled and the error toast is shown.
            e.printStackTrace();
            getView().setSendEnabled(true);
            ToastUtil.show(getContext(), R.string.send_map_position_error, Toast.LENGTH_SHORT, 1);
        }

    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            // An unchecked cast; the extra is expected to hold an ArrayList of CacheUser.
            receivers = (ArrayList<CacheUser>) intent.getSerializableExtra("cacheFriendList");
            messageType = intent.getIntExtra("type", 0);
        }
        // This check also runs when there is no intent, so a screen opened without receivers
        // closes at once.
        if (receivers == null || receivers.isEmpty()) {
            getContext().finish();
        }
    }
}
