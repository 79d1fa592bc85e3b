/*
 * Drives a student search screen in one of three modes chosen by the "type" extra: type 0 finds
 * schoolmates (searchMode 2), type 1 finds people from the same hometown (mode 3), and type 2
 * finds people in the same school city (mode 4). initUIData seeds the filters from the user's
 * cached profile and an opposite-gender default. modifySchool opens pickers whose results come
 * back through onActivityResult, which sets a new filter and calls refreshData.
 * doNetDataLoadingTask fills the shared students list through searchStudents, and
 * onNetDataLoadFinished passes it to the view; both lock the presenter so the list is not read
 * while it is being filled. Until the user picks a place, profile changes arriving through the
 * STUDENT_URI observer also update the filter.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.NearbyUserPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.NearbyUserView;
import com.teltano.loochadroid.campuscloud.task.CityLoadTask;
import com.teltano.loochadroid.campuscloud.ui.ActCampusCitySelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusMyProfile;
import com.teltano.loochadroid.campuscloud.ui.ActCampusProvinceSelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusSchoolLocalSelect;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.City;
import com.teltano.loochadroid.model.server.campus.Province;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.statistic.SimpleStatisticModel;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;

public class StudentSearchPresenter extends BasePresenter3<NearbyUserView> implements NearbyUserPresenter<NearbyUserView> {

    /**
     * Screen title, taken from the intent. In school mode it is replaced by the user's school name
     * when a profile exists.
     */
    private String title;

    /**
     * The user's own profile, read once in initUIData. It is null when no profile is cached.
     */
    private CacheStudent student;

    /**
     * One list reused for every page. It is cleared before each search, filled by the processor,
     * and only touched under the presenter's lock.
     */
    private ArrayList<RecommendStudent> students = new ArrayList<RecommendStudent>();

    /**
     * Server id of a school chosen in the school picker (request 51). The profile never sets it.
     */
    private String schoolServerId;

    private String schoolCityId;

    /**
     * Gender id kept as a string for the processor. It is set in initUIData, so it is non-empty
     * from the first search on.
     */
    private String genderFilter;

    /**
     * Label passed through to the search request; it depends on friend_request_mode.
     */
    private String actionLabel;

    private String birthCityId;

    /**
     * Stays 1 when the type extra is missing or not 0 to 2; otherwise it becomes 2, 3 or 4.
     */
    private int searchMode = 1;

    /**
     * The raw "type" extra ("0", "1" or "2"), compared as a string in some places and as a
     * converted int in others.
     */
    private String searchType;

    /**
     * School group from the profile. It is cleared when a specific school is picked, so the search
     * then goes by schoolServerId.
     */
    private String schoolGroupId;

    private int friendRequestMode;

    /**
     * Starts as the opposite of the user's gender: 1 becomes 2, 2 becomes 1, any other value
     * becomes 2, and no profile gives 0.
     */
    private int defaultGender;

    public StudentSearchPresenter() {
    }

    /**
     * Request codes for the province and city pickers. The school picker uses the literal 51.
     */
    private final int birthProvinceRequest = 5;//用户选择出生地省的请求
    private final int cityProvinceRequest = 3;//用户选择東校省份的请求
    private final int cityRequest = 4;//用户选择東校市区的请求
    private final int birthCityRequest = 6;//用户选择出生地市 区的请求

    /**
     * Places chosen in the pickers; only their ids and names are used after the result arrives.
     */
    private Province birthProvince;//出生地 省
    private City birthCity;//出生地 市 区
    private Province cityProvince;//學校 省
    private City selectedCity;//學校 市 区

    /**
     * Only hometown mode (3) has a requirement: the cached profile must exist with a birth city id
     * above 0. The check reads the profile, not birthCityId.
     */
    private boolean hasRequiredCity() {
        if (this.searchMode == 3) {
            //出生地不能为空
            return student != null && student.getBirth_city_id() > 0;
        }

        return true;
    }


    @Override
    public void modifySchool() {
        // Each type opens a different picker chain: type 0 opens the school picker, type 2 opens
        // province then city for the school city, and type 1 opens province then city for the
        // hometown.
        if (TextUtils.equals(this.searchType, String.valueOf(0))) {
            StatisticsAgentUtil.onEvent(getContext(), "E_26_3_1");
            Intent intent = new Intent(getContext(), ActCampusSchoolLocalSelect.class);
            intent.putExtra("title", getContext().getString(R.string.profile_edit_college));
            CampusActivityManager.startActivityForResult(getContext(), intent, 51);
        } else if (TextUtils.equals(this.searchType, String.valueOf(2))) {
            Intent intent = new Intent(getContext(), ActCampusProvinceSelect.class);
            intent.putExtra("title", getContext().getString(R.string.activities_field_swith_city));
            CampusActivityManager.startActivityForResult(getContext(), intent, cityProvinceRequest);
        } else if (TextUtils.equals(this.searchType, String.valueOf(1))) {
            StatisticsAgentUtil.onEvent(getContext(), "E_26_4_1");
            Intent intent = new Intent(getContext(), ActCampusProvinceSelect.class);
            intent.putExtra("title", getContext().getResources().getString(R.string.campus_search_birthprovince));
            CampusActivityManager.startActivityForResult(getContext(), intent, birthProvinceRequest);
        }
    }

    @Override
    public void setGender(int genderId) {
        // Any gender change triggers a new search, after an analytics event for types 0 and 1.
        this.genderFilter = String.valueOf(genderId);
        if (ConvertUtil.stringToInt(searchType) == 0) {
            StatisticsAgentUtil.onEvent(getContext(), "E_26_3_2");
        } else if(ConvertUtil.stringToInt(searchType) == 1) {
            StatisticsAgentUtil.onEvent(getContext(), "E_26_4_2");
        }
        refreshData();
    }


    /**
     * Runs one page of the search and puts the results into students. It always returns null,
     * because the data travels through the field. In hometown mode with no birth city in the
     * profile, nothing is cleared or fetched.
     */
    public String searchStudents() throws ConnectException, HttpException, HttpRequestStatusException {
        synchronized (this) {
            // Guarded by StringUtil.isAllEmpty over the five filters and by hasRequiredCity.
            if (!StringUtil.isAllEmpty(schoolCityId, birthCityId, schoolGroupId, schoolServerId, genderFilter) && hasRequiredCity()) {
                students.clear();
                // The arguments are positional. Only mode, gender, group, school server id, action
                // label, school city and birth city are given values here.
                ProcessorFactory.getProcessor(RecommendStudentProcessor.class).searchStudents(students,getPageIndex(),searchMode,genderFilter,
                        schoolGroupId,
                        schoolServerId,
                        null,
                        null,
                        null,
                        null,
                        actionLabel,
                        schoolCityId,
                        null,
                        birthCityId,
                        null,
                        0);
            }

        }
        return null;
    }



    /**
     * Shown when hometown search has no birth city. OK opens the profile editor, and Cancel
     * finishes the activity.
     */
    public void showHometownDialog() {
        new CustomDialog.Builder(getContext()).setTitle(R.string.string_loocha_exit_application_title).setContentText(R.string.str_profile_without_hometown).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getContext(), ActCampusMyProfile.class);
                CampusActivityManager.startActivity(getContext(), intent);
            }

        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getContext().finish();
            }

        }).create().show();
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Loading hook of BasePresenter3; its null return is fine because onNetDataLoadFinished
        // reads students, not the result.
        return searchStudents();
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (null != intent) {
            title = intent.getStringExtra("title");
            searchType = intent.getStringExtra("type");
            // An unknown or missing type matches no case, which leaves searchMode at 1 and logs no
            // statistic.
            switch (ConvertUtil.stringToInt(searchType)) {
                case 0:
                    // 搜索校友
                    StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("SearchSchool"));
                    searchMode = 2;
                    title = CampusSettings.getSelfStudent() != null ? CampusSettings.getSelfStudent().school : title;
                    break;
                case 1:
                    StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("SearchHometown"));
                    searchMode = 3;
                    break;
                case 2:
                    StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("SearchCity"));
                    searchMode = 4;
                    break;
            }
            friendRequestMode = intent.getIntExtra("friend_request_mode", 0);
            // A non-zero friend_request_mode selects cs_relation; 0 or an absent extra selects
            // cs_search.
            actionLabel = false == (friendRequestMode == 0) ? getContext().getString(R.string.cs_relation) : getContext().getString(R.string.cs_search);
        }
        if (!TextUtils.isEmpty(title)) {
            getView().setTitle(title);
        }
        student = CampusSettings.getSelfStudent();
        if (student == null) {
            defaultGender = 0;
        } else {
            // Example: a user of gender 1 gets defaultGender 2, which is sent to the view and
            // stored as genderFilter "2".
            switch (student.gender) {
                case 1:
                    defaultGender = 2;
                    break;
                case 2:
                    defaultGender = 1;
                    break;
                default:
                    defaultGender = 2;
            }
        }
        getView().setGender(defaultGender);
        // Because this is set before any load, the first search always has at least one non-empty
        // filter.
        genderFilter = String.valueOf(defaultGender);

        // These branches read the user's own profile, so they are skipped when it is missing.
        if (student == null) {
            // 没有本人资料时不设置筛选条件
        } else if (TextUtils.equals(this.searchType, String.valueOf(0))) {
            schoolGroupId = student.school_group_id;
            getView().setHeaderVisibility(View.VISIBLE);
            getView().setHeader(getContext().getString(R.string.str_find_head_school), student.school, getContext().getString(R.string.str_other_school));
        } else if (TextUtils.equals(this.searchType, String.valueOf(1))) {
            // A profile without a birth city gets the dialog, and birthCityId stays null.
            if (student.getBirth_city_id() <= 0) {
                showHometownDialog();
            } else {
                birthCityId = String.valueOf(student.getBirth_city_id());
                getView().setHeaderVisibility(View.VISIBLE);
                getView().setHeader(getContext().getString(R.string.str_find_head_city), student.birth_city, getContext().getString(R.string.str_other_city));
            }
        } else if (TextUtils.equals(this.searchType, String.valueOf(2))) {
            schoolCityId = student.school_address_city_id;
            getView().setHeaderVisibility(View.VISIBLE);
            getView().setHeader(getContext().getString(R.string.str_find_head_city), student.school_address, getContext().getString(R.string.str_other_city));
        }

        // Registered last. Picking a place by hand unregisters it, so later profile edits no
        // longer override the user's choice.
        registerContentObserver(ProviderUris.STUDENT_URI);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data are ignored.
        if (resultCode == getContext().RESULT_OK && data != null) {
            switch (requestCode) {
                case cityProvinceRequest://學校省份
                    cityProvince = (Province) data.getSerializableExtra("province");
                    // 開始加載省市列表数据
                    if (this.cityProvince != null) {
                        // Loads the province's cities in the background while the city picker is
                        // opened with the same province id. An empty id ends the chain here.
                        new CityLoadTask(getContext(), this.cityProvince.getId()).execute();
                    }

                    if (this.cityProvince != null && !TextUtils.isEmpty(cityProvince.getId())) {
                        Intent intent = new Intent(getContext(), ActCampusCitySelect.class);
                        intent.putExtra("title", getContext().getResources().getString(R.string.select_city));
                        intent.putExtra("province", this.cityProvince.getId());
                        CampusActivityManager.startActivityForResult(getContext(), intent, cityRequest);
                    } else {
                        return;
                    }
                    break;
                case cityRequest://學校城市
                    selectedCity = (City) data.getSerializableExtra("city");
                    if (this.selectedCity != null) {
                        // The manual choice replaces the profile-based filter, so profile updates
                        // are no longer followed.
                        unregisterAllContentObservers();
                        this.schoolCityId = selectedCity.getId();
                        getView().setHeaderVisibility(View.VISIBLE);
                        getView().setHeader(getContext().getString(R.string.str_find_head_city), selectedCity.name, getContext().getString(R.string.str_other_city));
                        getView().setTitle(this.selectedCity.name);
                        // The list is reset before refreshing for both city pickers. The school
                        // pick under 51 does not reset it.
                        getView().resetList();
                        refreshData();
                    }
                    break;
                case birthProvinceRequest://出生地省
                    birthProvince = (Province) data.getSerializableExtra("province");
                    // 開始加載省市列表数据
                    if (this.birthProvince != null) {
                        new CityLoadTask(getContext(), this.birthProvince.getId()).execute();
                    }

                    if (this.birthProvince != null && !TextUtils.isEmpty(this.birthProvince.getId())) {
                        Intent intent = new Intent(getContext(), ActCampusCitySelect.class);
                        intent.putExtra("title", getContext().getResources().getString(R.string.select_city));
                        intent.putExtra("province", this.birthProvince.getId());
                        CampusActivityManager.startActivityForResult(getContext(), intent, birthCityRequest);
                    } else {
                        return;
                    }
                    break;
                case birthCityRequest://出生地市 区
                    birthCity = (City) data.getSerializableExtra("city");
                    if (this.birthCity != null) {
                        unregisterAllContentObservers();
                        this.birthCityId = birthCity.getId();
                        getView().setHeaderVisibility(View.VISIBLE);
                        getView().setHeader(getContext().getString(R.string.str_find_head_city), birthCity.name, getContext().getString(R.string.str_other_city));
                        getView().setTitle(this.birthCity.name);
                        getView().resetList();
                        refreshData();
                    }
                    break;
                case 51:
                    String schoolName = data.getStringExtra("school");
                    String serverId = data.getStringExtra("school_server_id");
                    if (!TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(schoolName)) {
                        unregisterAllContentObservers();
                        // The group id is cleared so the search narrows to the chosen school.
                        // Picking the same school again changes nothing, apart from dropping the
                        // observer and the group.
                        schoolGroupId = null;
                        if (!TextUtils.equals(this.schoolServerId, serverId)) {
                            this.schoolServerId = serverId;
                            getView().setHeaderVisibility(View.VISIBLE);
                            getView().setHeader(getContext().getString(R.string.str_find_head_school), schoolName, getContext().getString(R.string.str_other_school));
                            getView().setTitle(schoolName);
                            refreshData();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onContentChange(Uri uri) {
        super.onContentChange(uri);
        if (uri == ProviderUris.STUDENT_URI) {
            // The profile is re-read on each notification. Only types 0 and 1 react; type 2 does
            // not follow school-city edits.
            CacheStudent student = CampusSettings.getSelfStudent();
            switch (ConvertUtil.stringToInt(searchType)) {
                case 0:
                    if (!TextUtils.equals(schoolGroupId, student.school_group_id)) {
                        schoolGroupId = student.school_group_id;
                        refreshData();
                        getView().setHeader(getContext().getString(R.string.str_find_head_school), student.school, getContext().getString(R.string.str_other_school));
                    }
                    break;
                case 1:
                    // A birth city id of 0 becomes "0", which differs from a null birthCityId and
                    // so still triggers a refresh.
                    String birthCityId = String.valueOf(student.getBirth_city_id());
                    if (!TextUtils.equals(this.birthCityId, birthCityId)) {
                        this.birthCityId = birthCityId;
                        refreshData();
                        getView().setHeader(getContext().getString(R.string.str_find_head_city), student.birth_city, getContext().getString(R.string.str_other_city));
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also covers the case where no picker result ever removed the observer.
        unregisterAllContentObservers();
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
        synchronized (this) {
            // Only status code "0" is handled; any other status, or a null wrapper, leaves the
            // view unchanged.
            if (entityWrapper != null && TextUtils.equals(entityWrapper.getStatusCode(), "0")) {
                if (students.isEmpty()) {
                    // An empty page "0" with the required city shows the empty list and a
                    // no-content toast. An empty page "1" shows the empty view unless the HTTP
                    // code is -1. Other empty pages change nothing.
                    if (TextUtils.equals("0", getPageIndex()) && hasRequiredCity()) {
                        getView().setStudents(students, false);
                        ToastUtil.show(getContext(), R.string.no_content_to_send, Toast.LENGTH_SHORT, 1);
                    } else {
                        if (entityWrapper.getHttpCode() != -1 && TextUtils.equals("1", getPageIndex())) {
                            getView().showEmptyView(null);
                        }
                    }
                } else {
                    // The first page (a new search, or the same one for another gender) starts a
                    // fresh list; later pages pass false to append.
                    getView().setStudents(students, TextUtils.equals("0", getPageIndex()) ? true : false);
                }
            }
        }
    }

}
