/*
 * Shows one recommended user once per presenter instance. The first onResume schedules
 * showRecommend on the main thread after 3 seconds; if the view still wants a recommendation, it
 * restarts a network loader. The loader builds its request from the current student's profile and
 * last known location. Its finish callback hands the result to onRecommendLoaded, which destroys
 * the loader and shows the user on success. onDestroy removes the pending callback so it cannot
 * run afterwards.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ThemePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ThemeView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class RecommendPresenter2 extends BasePresenter2<ThemeView> implements ThemePresenter<ThemeView> {
    /**
     * Bound to the main looper, so the delayed showRecommend runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void showRecommend() {
        if (getView().isShowRecommend()) {
            // restartLoader discards any earlier loader with this id, so each call starts a fresh
            // request with no bundle.
            restartLoader(R.id.id_show_recommend, null, new RecommendUserLoader(getContext(), this));
        }
    }

    static class RecommendUserLoader extends HTTPDataLoader {

        public RecommendUserLoader(Context context, RecommendPresenter2 presenter) {
            super(context, presenter);
        }

        public RecommendUser loadRecommendUser() throws ConnectException, HttpException, HttpRequestStatusException {
            RecommendUser userNearBy = null;
            CacheStudent student = CampusSettings.getSelfStudent();
            // Without the current student, no request is made and null is returned.
            if (student != null) {
                String sex = String.valueOf(student == null ? 0 : student.gender);
                // Location stays 0,0 when none is known.
                double longitude = 0;
                double latitude = 0;
                GeoLocation location = GeoLocation.getLastLocation();
                if (location != null) {
                    longitude = location.longitude;
                    latitude = location.latitude;
                }
                userNearBy = ProcessorFactory.getInstance(RecommendStudentProcessor.class).getRecommendUser(sex, student.school_group_id, student.school_server_id, student.faculty, student.school_year, student.name, student.school_address_province_id, student.school_address_city_id, String.valueOf(student.getBirth_province_id()), String.valueOf(student.getBirth_city_id()), null, longitude, latitude);
            }
            return userNearBy;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadRecommendUser();
        }

        public void onLoadFinished(Loader loader, EntityWrapper entityWrapper) {
            super.onLoadFinished(loader, entityWrapper);
            ((RecommendPresenter2) getPresenter()).onRecommendLoaded(loader, entityWrapper);
        }
    }

    /**
     * Cleared after the first schedule, so later resumes do not schedule again.
     */
    boolean pendingRecommend = true;

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRecommend) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRecommend();
                }
            }, 3000L);
            pendingRecommend = false;
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback and message, including the delayed
            // showRecommend.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void onRecommendLoaded(Loader<EntityWrapper<RecommendUser>> loader, EntityWrapper<RecommendUser> entityWrapper) {
        // The loader is destroyed first, so its result is not delivered again.
        destroyLoader(loader.getId());
        // The view is updated only for a non-null entity with status code "0".
        if (entityWrapper.getEntity() != null && TextUtils.equals(String.valueOf(0), entityWrapper.getStatusCode())) {
            RecommendUser recommendUser = entityWrapper.getEntity();
            getView().showRecommendView(recommendUser);
        }
    }
}
