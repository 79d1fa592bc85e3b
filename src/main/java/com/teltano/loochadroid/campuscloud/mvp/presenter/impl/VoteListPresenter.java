/*
 * Shows a group's area 8 messages. It reads the group id and titles from the launching intent,
 * fetches pages of area 8 messages for that group from the server, and binds rows from the local
 * AREA_CONTENTS_URI table that match area 8 and the group, newest first. It also opens the
 * rich-media editor for posting and a web view for one activity. The SPACE_MESSAGE_URI cache
 * registration made in initUIData is undone in onDestroy.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.appui.dialog.PublishDialog;
import com.teltano.loochadroid.campuscloud.mvp.model.AreaListRequest;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ClassGroupSpacePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ClassGroupSpaceView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.friend.CacheRegistry;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class VoteListPresenter extends BaseListPresenter<ClassGroupSpaceView> implements ClassGroupSpacePresenter<ClassGroupSpaceView>{

    private String groupId;
    private String spaceTitle;
    private String subTitle;

    @Override
    public void postMessage() {
        // The editor title falls back to the campus hall string when spaceTitle is null or empty.
        PublishDialog.openRichMediaEditorDefault(getContext(),groupId,String.valueOf(4),String.valueOf(1706),false,TextUtils.isEmpty(spaceTitle)? getContext().getString(R.string.str_campus_hall_title):spaceTitle);
    }

    @Override
    public void openActivity(String activityId) {
        Intent intent = new Intent(getContext(),ActWebView.class);
        intent.putExtra("activity_id",activityId);
        intent.putExtra("intent_link_type", WebViewLinkPresenter.LinkType.VOTEDESC);
        intent.putExtra("use_link_activity",true);
        CampusActivityManager.startActivityWithCheck(getContext(),intent);
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Requests the base's current page index for the same groupId used in the local selection.
        return ProcessorFactory.getInstance(AreaListRequest.class).loadArea8Messages(getPageIndex(), groupId);
    }

    @Override
    public String getLocalDBQuerySelection() {
        return "_area=? and _owner=?";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        // The two placeholders are filled in order: area 8 first, then groupId.
        return new String[]{String.valueOf(8),groupId};
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        return "_create_time DESC";
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.AREA_CONTENTS_URI;
    }

    @Override
    public void initUIData() {
        // Extras are read before super.initUIData, so groupId is already set if the base's setup
        // calls the query methods above.
        Intent intent = getContext().getIntent();
        if(intent!=null && intent.hasExtra("group_Id")){
            groupId = intent.getStringExtra("group_Id");
        }
        if(intent!=null && intent.hasExtra("space_title")){
            spaceTitle = intent.getStringExtra("space_title");
        }
        if(intent!=null && intent.hasExtra("sub_title")){
            subTitle = intent.getStringExtra("sub_title");

        }
        super.initUIData();
        // subTitle stays null when the intent had no sub_title extra.
        getView().setSubTitle(subTitle);
        CacheRegistry.register(ProviderUris.SPACE_MESSAGE_URI);
    }

    @Override
    public void onDestroy() {
        CacheRegistry.unregister(ProviderUris.SPACE_MESSAGE_URI);
        super.onDestroy();
    }

    @Override
    public void onLocalDBQueryFinished(Cursor c) {
        getView().bindCursor(c, false);
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        super.onNetDataLoadFinished(data);
        // Only on page "1" does a null entity or a count of zero or less show the empty state;
        // later pages never do. The entity is read as an Integer count, so page "1" with 0 shows
        // empty while 5 does not.
        if(TextUtils.equals("1",getPageIndex())&&(data.getEntity()==null||(Integer)data.getEntity()<=0)){
            getView().showEmpty(null);
        }
    }
}
