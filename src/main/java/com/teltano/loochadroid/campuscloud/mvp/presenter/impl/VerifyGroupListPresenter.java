/*
 * Searches groups of the league verify type, page by page, using a tag taken from the launching
 * Intent, and gives each page to the view. initUIData reads the tag first. doNetDataLoadingTask
 * then passes it with the page index, and onNetDataLoadFinished turns the result into the view's
 * group list or a load error.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupSearchPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupSearchView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.Groups;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

public class VerifyGroupListPresenter extends BasePresenter3<GroupSearchView> implements GroupSearchPresenter<GroupSearchView> {
    /**
     * Empty until initUIData reads the "tag" extra; getTag returns it for each search.
     */
    public String tag = "";

    @Override
    public String getTag() {
        return tag;
    }

    public String getVerifyGroupType(){
        return String.valueOf(Group.LEAGUE_VERIFY_GROUP);
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Arguments in order: the page index, the tag, an empty string, the text "true" and the
        // verify group type as text.
        return ProcessorFactory.getProcessor(GroupDataSource.class).searchGroups(getPageIndex(), getTag(), "", String.valueOf(true), getVerifyGroupType());
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        // A null wrapper shows the load error; a wrapper whose entity is null leaves the screen
        // unchanged.
        if (data != null) {
            Groups groups = (Groups) data.getEntity();
            if (groups != null) {
                getView().setGroups(groups.getList(), true);
            }
        } else {
            getView().showLoadError();
        }
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            if (intent.hasExtra("tag")) {
                tag = intent.getStringExtra("tag");
            }
            // The search field is filled only for a non-empty tag; TextUtils.isEmpty also covers a
            // null extra value.
            if (!TextUtils.isEmpty(tag)) {
                getView().setSearchTag(tag);
            }
        }
    }
}
