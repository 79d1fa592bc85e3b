/*
 * Serves two requests from one network task, and the stored query chooses which one. With no query
 * the task fetches the school group's own tags; otherwise it searches groups at the current page
 * index near the last known location. The inherited refreshData runs that task.
 * onNetDataLoadFinished tells the two results apart by the entity's type, not by the query, and
 * passes either tag names or wrapped groups to the view.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupSearchPresenter2;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupSearchView2;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.campus.GroupOwnTag;
import com.teltano.loochadroid.model.server.campus.GroupOwnTags;
import com.teltano.loochadroid.model.server.Groups;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches groups by name, page by page, near the user's last position; before a search the page
 * shows the group tags of the user's school.
 */
public class GroupSearchPresenter extends BasePresenter3<GroupSearchView2> implements GroupSearchPresenter2<GroupSearchView2> {
    /**
     * A null or empty query selects the tag request. searchGroups stores it before calling
     * refreshData, so the task sees the new value.
     */
    private String query;

    @Override
    public void searchGroups(String query) {
        this.query = query;
        refreshData();
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        GroupDataSource groups = ProcessorFactory.getProcessor(GroupDataSource.class);
        if (TextUtils.isEmpty(query)) {
            return groups.getGroupOwnTags(CampusSettings.getSchoolGroupId(), 0);
        }
        GeoLocation location = GeoLocation.getLastLocation();
        // With no last location both coordinates are sent as null. y carries the latitude and x
        // the longitude.
        String y = location == null ? null : String.valueOf(location.latitude);
        String x = location == null ? null : String.valueOf(location.longitude);
        // The page index is passed as a string, and Group.LEAGUE_VERIFY_ALL is sent as its string
        // form.
        return groups.searchGroups(getPageIndex(), query, String.valueOf(Group.LEAGUE_VERIFY_ALL), y, x);
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
        // A null wrapper or entity, or an entity of any other type, matches neither branch and
        // leaves the view unchanged.
        Object result = entityWrapper == null ? null : entityWrapper.getEntity();
        if (result instanceof GroupOwnTags) {
            List<String> tags = new ArrayList<String>();
            for (GroupOwnTag tag : ((GroupOwnTags) result).getList()) {
                tags.add(tag.name);
            }
            getView().showTags(tags);
        } else if (result instanceof Groups) {
            List<CacheGroup> found = new ArrayList<CacheGroup>();
            for (Group group : ((Groups) result).getList()) {
                found.add(new CacheGroup(group));
            }
            // The flag is false only for page "0", so the view can tell the first page from later
            // ones. For example, page "2" gives true.
            getView().showGroups(found, !"0".equals(getPageIndex()));
        }
    }
}
