// Stand-in for the Baidu maps SDK's route search (com.baidu.mapapi.search.route.RoutePlanSearch). No
// route server can be had: a search between two points is answered with one straight route line
// from the asked start to the asked end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchAnswer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class RoutePlanSearch {

    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    private static boolean located(PlanNode from, PlanNode to) {
        return from != null && to != null && from.location != null && to.location != null;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        if (located(option.from, option.to)) {
            result.lines = new ArrayList<WalkingRouteLine>();
            // The route line holds only its start and end nodes, with no steps or distance between
            // them, unlike a route line from the SDK.
            result.lines.add(new WalkingRouteLine(new RouteNode(option.from.location), new RouteNode(option.to.location)));
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        SearchAnswer.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        if (located(option.from, option.to)) {
            result.lines = new ArrayList<DrivingRouteLine>();
            result.lines.add(new DrivingRouteLine(new RouteNode(option.from.location), new RouteNode(option.to.location)));
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        SearchAnswer.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
