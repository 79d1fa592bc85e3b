/*
 * Loads two lists of recommended students for the logged-in user, one by school and one by birth
 * city, and hands them to a SchoolMvpView. Three paths call reloadRecommendations: initUIData,
 * network changes and changes to the student-info content URI. That method restarts a
 * RecommendStudentLoader for each list whose key (school id or birth city id) differs from the
 * last one requested. Each loader runs its search as a background task and reports back through
 * onRecommendLoaded, which may retry once with the user's own gender when a list comes back empty.
 * The fields hold the last keys, the retry flags and the pending-load state that these paths
 * share.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SchoolPresenter;
import com.teltano.loochadroid.campuscloud.mvp.views.SchoolMvpView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusMyProfile;
import com.teltano.loochadroid.campuscloud.ui.ActFindFriendByKeyword;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.net.ConnectException;
import java.util.ArrayList;

public class CoeducationalRecommendPresenter extends NetworkAwarePresenter<SchoolMvpView> implements SchoolPresenter<SchoolMvpView> {

    /**
     * Set when initUIData could not load because the user was not logged in or the network was
     * down; onNetworkChanged then does the load, and reloadRecommendations clears the flag.
     */
    boolean needsInitialLoad = false;
    /**
     * True when the last birth city id was empty or not positive, so no birth-city load was
     * started; passed to the view through updateState.
     */
    boolean birthUnset = false;
    /**
     * The last school id and birth city id sent to loaders; reloadRecommendations compares new
     * values against them to skip repeat loads, and retries reuse them.
     */
    String schoolId = null;
    /**
     * Each retry flag allows one retry per reloadRecommendations call for its list; both flags are
     * reset there.
     */
    boolean birthRetried = false;
    boolean coeducationalRetried = false;
    String birthCityId = null;

    @Override
    public void onAction(int id) {
        switch (id) {
            case R.id.id_goto_set_city:
                Intent intent = new Intent(getContext(), ActCampusMyProfile.class);
                CampusActivityManager.startActivity(getContext(), intent);
                break;
            case R.id.id_goto_login_body:
                CacheStudent cacheStudent = CampusSettings.getSelfStudent();
                // Reloads from the cached self student; if school and birth city match the last
                // request, nothing is restarted and only the retry flags are reset.
                reloadRecommendations(cacheStudent.school_group_id, String.valueOf(cacheStudent.getBirth_city_id()));
                break;
            case R.id.id_double_arrows_1:
            case R.id.id_list_1:
                // The arrow and the list row open the same school keyword search; only the
                // analytics event differs.
                if (id == R.id.id_double_arrows_1) {
                    StatisticsAgentUtil.onEvent(getContext(), "E_15_6_1");
                } else {
                    StatisticsAgentUtil.onEvent(getContext(), "E_15_6_3");
                }
                intent = new Intent(getContext(), ActFindFriendByKeyword.class);
                intent.putExtra("back", true);
                intent.putExtra("title", getContext().getResources().getString(R.string.str_find_friend_by_school));
                // Type "0" goes with the school title; the case below pairs "1" with the place
                // title.
                intent.putExtra("type", String.valueOf(0));
                CampusActivityManager.startActivity(getContext(), intent);
                break;
            case R.id.id_double_arrows_2:
            case R.id.id_list_2:
                if (id == R.id.id_double_arrows_2) {
                    StatisticsAgentUtil.onEvent(getContext(), "E_15_7_1");
                } else {
                    StatisticsAgentUtil.onEvent(getContext(), "E_15_7_3");
                }
                intent = new Intent(getContext(), ActFindFriendByKeyword.class);
                intent.putExtra("back", true);
                intent.putExtra("title", getContext().getResources().getString(R.string.str_find_friend_by_place));
                intent.putExtra("type", String.valueOf(1));
                CampusActivityManager.startActivity(getContext(), intent);
                break;
            case R.id.id_goto_login:
                CampusActivityManager.startLoginActivity(getContext());
                break;
        }
    }

    /**
     * Runs when either list finishes loading: loadType 0 is the school list and 1 the birth-city
     * list. The loader is destroyed first so its id can be restarted for a retry. Only status code
     * "0" reaches the view; null data or any other status only dismisses the progress indicator.
     */
    private void onRecommendLoaded(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data, ArrayList<RecommendStudent> list, int loadType) {
        destroyLoader(loader.getId());
        getView().dismissProcessing();
        if (data != null && TextUtils.equals(data.getStatusCode(), "0")) {
            // An empty first result triggers one retry with the same school and birth city but the
            // user's own gender instead of the swapped one; e.g. gender 1 first queries "2", then
            // retries with "1".
            if (list.isEmpty()) {
                if (!birthRetried && loadType == 1) {
                    birthRetried = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("school", schoolId);
                    bundle.putString("birth", birthCityId);
                    int gender = CampusSettings.getSelfStudent().gender;
                    // A gender of 0 returns here with no retry and without showing the empty list.
                    if (gender == 0) return;
                    bundle.putString("gender", String.valueOf(gender));
                    getView().showProcessing();
                    // Reuses the same loader id, so the new loader replaces the finished one.
                    restartLoader(R.id.id_get_fellow_villager, bundle, new RecommendStudentLoader(getContext(), this, 1));
                    return;
                } else if (!coeducationalRetried && loadType == 0) {
                    coeducationalRetried = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("school", schoolId);
                    bundle.putString("birth", birthCityId);
                    int gender = CampusSettings.getSelfStudent().gender;
                    if (gender == 0) return;
                    bundle.putString("gender", String.valueOf(gender));
                    restartLoader(R.id.id_get_coeducational, bundle, new RecommendStudentLoader(getContext(), this, 0));
                    return;
                }
            }
            // Reached for a non-empty list, or for an empty one whose retry was already used.
            getView().showStudents(list, loadType);
        }
    }

    /**
     * Restarts only the loaders whose key changed. Example: last school "12", new school "12",
     * birth changed from "5" to "0": no school load, birthCityId becomes "0", which is not
     * positive, so birthUnset is set and no birth load starts.
     */
    private void reloadRecommendations(String schoolId, String birth) {
        coeducationalRetried = false;
        birthRetried = false;
        Bundle bundle = new Bundle();
        int gender = CampusSettings.getSelfStudent().gender;
        // 1 -> 2, 2 -> 1, anything else -> 0
        gender = (gender == 1) ? 2 : ((gender == 2) ? 1 : 0);
        // One bundle serves both loaders; each loader reads gender plus only the key its loadType
        // needs.
        bundle.putString("gender", String.valueOf(gender));
        if (!TextUtils.equals(schoolId, this.schoolId)) {
            this.schoolId = schoolId;
            getView().showProcessing();
            bundle.putString("school", this.schoolId);
            restartLoader(R.id.id_get_coeducational, bundle, new RecommendStudentLoader(getContext(), this, 0));
        }

        if (!TextUtils.equals(birth, this.birthCityId)) {
            this.birthCityId = birth;
            // An empty or non-positive id counts as unset; e.g. "0" parses to 0 and sets
            // birthUnset.
            if (!TextUtils.isEmpty(this.birthCityId) && ConvertUtil.stringToInt(this.birthCityId) > 0) {
                birthUnset = false;
                bundle.putString("birth", this.birthCityId);
                restartLoader(R.id.id_get_fellow_villager, bundle, new RecommendStudentLoader(getContext(), this, 1));
            } else {
                birthUnset = true;
            }
        }

        // Cleared even when nothing was restarted, so onNetworkChanged will not repeat the
        // deferred load.
        needsInitialLoad = false;
    }

    @Override
    protected void onNetworkChanged() {
        // Only the load deferred by initUIData is done here; the view state is refreshed on every
        // network change.
        if (LoochaCookie.isLoginPass() && needsInitialLoad) {
            CacheStudent self = CampusSettings.getSelfStudent();
            reloadRecommendations(self.school_group_id, String.valueOf(self.getBirth_city_id()));
        }
        getView().updateState(needsInitialLoad, birthUnset, NetworkUtil.isNetworkAvailable(getContext()));
    }

    @Override
    public void initUIData() {
        super.initUIData();
        if (LoochaCookie.isLoginPass() && NetworkUtil.isNetworkAvailable(getContext())) {
            CacheStudent cacheStudent = CampusSettings.getSelfStudent();
            reloadRecommendations(cacheStudent.school_group_id, String.valueOf(cacheStudent.getBirth_city_id()));
        } else {
            needsInitialLoad = true;
        }
        getView().updateState(needsInitialLoad, birthUnset, NetworkUtil.isNetworkAvailable(getContext()));
        // Registered after the first load attempt, so later changes to the student info URI call
        // reloadRecommendations through onContentChange.
        registerContentObserver(ProviderUris.STUDENT_INFO_URI);
    }

    @Override
    protected void onContentChange(Uri uri) {
        super.onContentChange(uri);
        if (uri == ProviderUris.STUDENT_INFO_URI) {
            CacheStudent cacheStudent = CampusSettings.getSelfStudent();
            reloadRecommendations(cacheStudent.school_group_id, String.valueOf(cacheStudent.getBirth_city_id()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the observer registered in initUIData.
        unregisterAllContentObservers();
    }

    /**
     * Background loader for one list; loadType picks the search, and datas is passed to
     * searchStudents and later to onRecommendLoaded as the result list.
     */
    static class RecommendStudentLoader extends HTTPDataLoader {
        int loadType;
        private ArrayList<RecommendStudent> datas = new ArrayList<>();

        public RecommendStudentLoader(Context context, CoeducationalRecommendPresenter presenter, int loadType) {
            super(context, presenter);
            this.loadType = loadType;
        }

        public Void loadRecommendStudents() throws ConnectException, HttpException, HttpRequestStatusException {
            // Locks on the loader so clearing and filling datas cannot overlap onLoadFinished
            // reading it.
            synchronized (this) {
                String gender = getBundleArgs().getString("gender");
                datas.clear();
                // LoadType 0 searches by school id and 1 by birth city; the other key is passed as
                // null.
                if (loadType == 0) {
                    String schoolId = getBundleArgs().getString("school");
                    ProcessorFactory.getProcessor(RecommendStudentProcessor.class).searchStudents(datas, "0", 2, gender, schoolId, null, null, null, null
                            , null, getContext().getString(R.string.cs_search), null, null, null, null, 0);
                } else if (loadType == 1) {
                    String birth = getBundleArgs().getString("birth");
                    ProcessorFactory.getProcessor(RecommendStudentProcessor.class).searchStudents(datas, "0", 3, gender, null, null, null, null, null
                            , null, getContext().getString(R.string.cs_search), null, null, birth, null, 0);
                }
            }
            // Returns null because the results travel through datas, not through the return value.
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadRecommendStudents();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            synchronized (this) {
                super.onLoadFinished(loader, data);
                ((CoeducationalRecommendPresenter) getPresenter()).onRecommendLoaded(loader, data, datas, loadType);
            }
        }
    }
}
