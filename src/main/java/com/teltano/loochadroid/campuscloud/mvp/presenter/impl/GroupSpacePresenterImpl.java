/*
 * Lists a group's space posts from the local database and asks the server to fetch further pages
 * into it. Nothing is queried or loaded until loadGroup stores a group id: while groupId is null
 * the URI is null and needLoadNetDataOnStart returns false. loadGroup then restarts the cursor
 * loader, so the query is built again with the new id, and refreshes the network data. The network
 * task stores its results through AreaListRequest and returns nothing, so the list changes only
 * through the local query.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActRichMediaEditor;
import com.teltano.loochadroid.campuscloud.mvp.model.AreaListRequest;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupSpacePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CursorView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

/**
 * The posts of a group's space: the list shows the group's space messages stored locally (space
 * type 5, owned by the group, newest first) and pages them from the server; publishing opens the
 * editor for a new post of the group.
 */
public class GroupSpacePresenterImpl extends BaseListPresenter<CursorView> implements GroupSpacePresenter<CursorView> {
    /** The space type of a group's posts. */
    private static final int GROUP_SPACE = 5;

    /**
     * Null until loadGroup is called. The same id serves as the _owner selection argument and as
     * the owner of a new post.
     */
    private String groupId;
    /**
     * Used only to pass on to the editor under the key "select_type".
     */
    private String groupType;

    @Override
    public void loadGroup(String id, String type) {
        groupId = id;
        groupType = type;
        // Restarted so the local query is built again with the new group id.
        restartCursorLoaderCallback();
        refreshData();
    }

    @Override
    protected boolean needLoadNetDataOnStart() {
        return groupId != null;
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // The request stores the fetched page itself, and null is returned because the list reads
        // its rows back from the local database.
        ProcessorFactory.getInstance(AreaListRequest.class).loadMySpaceMessages(getPageIndex(), groupId);
        return null;
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return groupId == null ? null : ProviderUris.SPACE_MESSAGE;
    }

    @Override
    public String getLocalDBQuerySelection() {
        return "_area=? and _owner=?";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return new String[]{String.valueOf(GROUP_SPACE), groupId};
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        // The newest posts come first, by _create_time.
        return "_create_time DESC";
    }

    @Override
    public void onLocalDBQueryFinished(Cursor cursor) {
        getView().onQueryComplete(cursor, false);
    }

    @Override
    public void startPublish() {
        Intent intent = new Intent(getContext(), ActRichMediaEditor.class);
        CacheSpaceMessage cacheSpaceMessage = new CacheSpaceMessage(false);
        cacheSpaceMessage.setSpace_type(GROUP_SPACE);
        cacheSpaceMessage.setMessage_type(2004);
        // The new post is owned by the group, which matches the _owner filter of this list's
        // query.
        cacheSpaceMessage.setOwner_id(groupId);
        intent.putExtra("cache_element", cacheSpaceMessage);
        intent.putExtra("title", getContext().getString(R.string.send_group_space));
        intent.putExtra("choice_for_home", true);
        intent.putExtra("select_type", groupType);
        CampusActivityManager.startActivity(getContext(), intent);
    }
}
