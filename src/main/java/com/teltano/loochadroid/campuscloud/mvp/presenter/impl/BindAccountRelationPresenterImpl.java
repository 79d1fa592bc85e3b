/*
 * Pages the invite-bind friends of one account type from RecommendStudentProcessor. bindType is
 * the state the methods share: initUIData seeds it from the intent, onTabChanged replaces it and
 * reloads, and doNetDataLoadingTask sends it with the page index. onNetDataLoadFinished then
 * chooses between the not-bound hint and the list and passes the students to the view.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.BindAccountRelationPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.BindAccountRelationIView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusBindAccounts;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * The friends found through a bound account (1 QQ, 2 Sina, 3 Renren; the screen's intent
 * "tab_index" picks the first): pages them from the server; an account that is not bound shows
 * its hint, and binding opens the account screen.
 */
public class BindAccountRelationPresenterImpl extends BasePresenter3<BindAccountRelationIView> implements BindAccountRelationPresenter<BindAccountRelationIView> {
    /**
     * The account type sent to the server as a string; it stays 1 until the intent or a tab
     * changes it.
     */
    private int bindType = 1;

    @Override
    public void initUIData() {
        Intent intent = getContext().getIntent();
        if (intent != null) {
            // tab_index is zero-based, so a missing extra (0) gives type 1 and index 1 gives type
            // 2.
            bindType = intent.getIntExtra("tab_index", 0) + 1;
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                getView().showTitle(title);
            }
        }
        // Runs after bindType is read, so a load started by the base uses the intent's type rather
        // than the default 1.
        super.initUIData();
    }

    @Override
    public int getBindType() {
        return bindType;
    }

    @Override
    public void onTabChanged(int checkedId) {
        // Maps the checked tab to a type; any id other than the two named tabs falls back to 1.
        if (checkedId == R.id.id_third_login_sina) {
            bindType = 2;
        } else if (checkedId == R.id.id_third_login_renren) {
            bindType = 3;
        } else {
            bindType = 1;
        }
        // Reloads so that the list shows the friends of the new type.
        refreshData();
    }

    @Override
    public void bindAccount() {
        // Opens the bind screen through startActivityWithCheck rather than starting it directly.
        CampusActivityManager.startActivityWithCheck(getContext(), new Intent(getContext(), ActCampusBindAccounts.class));
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // The page index comes from the base as a string, and the type is sent as its decimal
        // string, so bindType 3 becomes "3".
        return ProcessorFactory.getProcessor(RecommendStudentProcessor.class).getInviteBindFriends(getPageIndex(), String.valueOf(bindType));
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
        // A null wrapper or entity counts as an empty list; the unchecked cast assumes the
        // processor returned a List of RecommendStudent.
        List<RecommendStudent> students = entityWrapper == null || entityWrapper.getEntity() == null
                ? new ArrayList<RecommendStudent>() : (List<RecommendStudent>) entityWrapper.getEntity();
        // Page index "0" marks the first page. The not-bound hint shows only when that page is
        // empty, and an empty later page just hides the hint.
        boolean firstPage = "0".equals(getPageIndex());
        if (firstPage && students.isEmpty()) {
            getView().showNotBound(bindType);
        } else {
            getView().hideNotBound();
        }
        // The firstPage flag goes along so the view can tell a fresh list from a further page.
        getView().setRecommendStudents(students, firstPage);
    }
}
