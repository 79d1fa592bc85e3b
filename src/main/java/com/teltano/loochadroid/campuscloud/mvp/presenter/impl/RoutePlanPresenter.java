/*
 * Draws a Baidu map route from the device's current position to a marker for a user passed in the
 * launching intent. initUIData reads the user, coordinates and address, places the marker, and
 * finishes the activity if the coordinates fail validation or the address is empty. The first
 * location fix chooses walking or driving by distance and starts one route search with this
 * presenter as listener; later fixes only stop locating. Each route result clears the old route,
 * draws the first line, moves the marker to that line's end point and pans the map there.
 * userMarker is shared by all these callbacks, so they rely on initUIData having built it, and
 * onDestroy frees the search.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RoutePlanContract;
import com.teltano.loochadroid.campuscloud.mvp.view.RoutePlanView;
import com.teltano.loochadroid.ui.widget.MapOverlay;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.base.BasePresenter2;

public class RoutePlanPresenter extends BasePresenter2<RoutePlanView> implements OnGetRoutePlanResultListener, RoutePlanContract<RoutePlanView> {

    /**
     * Null until initUIData accepts the intent data; the location, route and map callbacks read it
     * without a null check.
     */
    public UserMarkerItem userMarker;
    /**
     * Created on the first location fix only, so it is still null if the activity closes before
     * any fix; onDestroy checks for that.
     */
    private RoutePlanSearch routeSearch;
    private boolean walkingMode;
    /**
     * Starts true and is cleared on the first fix, so only one route search is ever started no
     * matter how many fixes arrive.
     */
    private boolean pendingLocate = true;

    @Override
    public void showProgress(int resId) {
        showInteractingProgressDialog(resId);
    }

    @Override
    public void onMarkerClick(MapOverlay overlay) {
        // Only user markers react to a tap; any other overlay is ignored.
        if (overlay instanceof UserMarkerItem) {
            CacheUser user = ((UserMarkerItem) overlay).getUser();
            if (user != null) {
                // Another user's marker opens their profile with the CacheUser attached, while the
                // signed-in user's own marker goes to screen code 5 instead.
                if (!TextUtils.equals(LoochaCookie.getLoochaUserId(), user.getUserId())) {
                    Intent intent = new Intent(getContext(), ActSimpleProfile.class);
                    intent.putExtra("cache_user", user);
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                } else {
                    CampusHelper.startActivityByCode(getContext(), 5);
                }
            }
        }
    }

    @Override
    public void onLocationReceived(GeoLocation location) {
        // Locating stops on every fix, even when pendingLocate has already been cleared.
        if (getView() != null) {
            getView().stopLocating();
        }
        if (pendingLocate) {
            pendingLocate = false;
            // DistanceUtil measures in metres, so a target 9,800 m away walks, exactly 10,000 m
            // still walks, and 10,001 m drives.
            LatLng user = location.toLatLng();
            // walk when the target is within 10 km, otherwise drive
            walkingMode = DistanceUtil.getDistance(userMarker.getLocation(), user) <= 10000;
            // Both ends of the route are drawn before the search, so they are visible while the
            // route is being fetched.
            getView().showRouteEnds(user, userMarker.getLocation(), true);
            showInteractingProgressDialog(R.string.search_route_line);
            routeSearch = RoutePlanSearch.newInstance();
            routeSearch.setOnGetRoutePlanResultListener(this);
            PlanNode from = PlanNode.withLocation(user);
            PlanNode to = PlanNode.withLocation(userMarker.getLocation());
            if (walkingMode) {
                routeSearch.walkingSearch((new WalkingRoutePlanOption()).from(from).to(to));
            } else {
                routeSearch.drivingSearch((new DrivingRoutePlanOption()).from(from).to(to));
            }
        }
        dismissInteractingProgressDialog();
    }

    @Override
    public void onLocationError(int code) {
        if (getContext() instanceof Activity) {
            // The toast uses the application context because the activity is finished on the next
            // line.
            ToastUtil.show(AppContext.getInstance(), R.string.get_location_error, Toast.LENGTH_SHORT);
            getContext().finish();
        }
    }

    public void initUIData() {
        super.initUIData();
        // Missing coordinates default to 0.0 and then go through the same validity check as real
        // values.
        CacheUser user = (CacheUser) getContext().getIntent().getSerializableExtra("cache_user");
        double latitude = getContext().getIntent().getDoubleExtra("latitude", 0.0d);
        double longitude = getContext().getIntent().getDoubleExtra("longitude", 0.0d);
        String address = getContext().getIntent().getStringExtra("address");
        if (MarkerMapPresenter.isValidCoordinate(latitude, longitude) && !TextUtils.isEmpty(address)) {
            if (user == null) {
                // With no user in the intent, the marker shows the signed-in user.
                user = CacheUser.getSelfUser();
            }
            LatLng center = new LatLng(latitude, longitude);
            userMarker = new UserMarkerItem(user, center);
            // The map centres on the target at zoom level 17 before any location fix arrives.
            getView().centerMap(latitude, longitude, 17);
            getView().showUserMarker(userMarker);
            // The address label is shown only for another user's marker, not for the signed-in
            // user's own marker.
            if (!TextUtils.equals(user.getUserId(), LoochaCookie.getLoochaUserId())) {
                getView().showAddress(address, center);
            }
        } else {
            ToastUtil.show(AppContext.getInstance(), R.string.location_error, Toast.LENGTH_SHORT, 1);
            getContext().finish();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        if (routeSearch != null) {
            routeSearch.destroy();
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult arg0) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        dismissInteractingProgressDialog();
        // An ambiguous-address result returns here, leaving any earlier route and the marker
        // untouched, with no toast.
        if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        getView().clearRoute();
        // A failed or missing result shows a toast but does not return, so the marker is still
        // redrawn and the map moved to its original location.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.show(getContext(), R.string.route_line_not_found, Toast.LENGTH_SHORT);
        }
        LatLng target = userMarker.getLocation();
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first suggested line is drawn, and the marker moves to that line's end
            // point, which may differ from the coordinates given in the intent.
            DrivingRouteLine line = result.getRouteLines().get(0);
            getView().showDrivingRoute(line);
            target = line.getTerminal().getLocation();
            userMarker.setLocation(target);
        }
        getView().showUserMarker(userMarker);
        getView().moveToLocation(target);
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        dismissInteractingProgressDialog();
        // Same handling as the driving result: ambiguous results are dropped without clearing the
        // route or showing a toast.
        if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        getView().clearRoute();
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.show(getContext(), R.string.route_line_not_found, Toast.LENGTH_SHORT);
        }
        LatLng target = userMarker.getLocation();
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // As with driving, only the first walking line is used and its end point becomes the
            // marker's position.
            WalkingRouteLine line = result.getRouteLines().get(0);
            getView().showWalkingRoute(line);
            target = line.getTerminal().getLocation();
            userMarker.setLocation(target);
        }
        getView().showUserMarker(userMarker);
        getView().moveToLocation(target);
    }

    /**
     * Map marker that pairs a CacheUser with a position that route results can move; the user must
     * be non-null because the key and avatar are read from it.
     */
    static class UserMarkerItem extends MapOverlay {

        private CacheUser user;

        private LatLng location;

        public UserMarkerItem(CacheUser user, LatLng location) {
            this.user = user;
            this.location = location;
        }

        @Override
        public String getKey() {
            return user.getUserId();
        }

        public void setLocation(LatLng location) {
            // A null position is ignored, so the marker keeps its last known location.
            if (location == null) {
                return;
            }
            this.location = location;
        }

        @Override
        public String getAvatarUrl() {
            return user.avatar;
        }

        @Override
        public LatLng getLocation() {
            return this.location;
        }


        public CacheUser getUser() {
            return user;
        }

        @Override
        public int getDefaultIconRes() {
            return R.drawable.ic_face_avatar;
        }

        @Override
        public Object getUserTag() {
            // The tag is the CacheUser itself, the same object onMarkerClick reads back through
            // getUser().
            return getUser();
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // The view may already be gone when a map gesture starts, hence the null check.
        if (getView() != null) {
            getView().onMapMoveStart();
        }
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
    }
}
