/*
 * Shows one group's page. initUIData takes the group id from the launching intent and starts a
 * local cursor query for the group row. Unless told otherwise, it also starts a local query for
 * the group's newest space message and a network loader that syncs space messages, group data and
 * members. The group row fills the shared group field that openGroupDetail and openSpaceEditor
 * read, so those carry no group, or no type, until that cursor has loaded. A missing group id, or
 * a group absent from the local table, closes this screen; request code 52 ties openGroupDetail to
 * onActivityResult.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusNewGroupSpace;
import com.teltano.loochadroid.campuscloud.appui.ActRichMediaEditor;
import com.teltano.loochadroid.campuscloud.mvp.model.AreaListRequest;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupMemberService;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IGroupSpacePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupSpaceView;
import com.teltano.loochadroid.campuscloud.ui.ActNewGroupGroupDetail;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class GroupSpacePresenter extends BasePresenter2<GroupSpaceView> implements IGroupSpacePresenter<GroupSpaceView> {

    /**
     * Filled from the group cursor and reused on later loads; null until the first non-empty
     * result.
     */
    CacheGroup group;

    /**
     * Network loader whose work is storing data through the processors; it returns nothing for the
     * view to show.
     */
    static class GroupDataLoader extends HTTPDataLoader {

        public GroupDataLoader(Context context, GroupSpacePresenter presenter) {
            super(context, presenter);
        }

        public Void loadGroupData() throws ConnectException, HttpException, HttpRequestStatusException {
            // The id comes from the bundle built in initUIData under the same "group_Id" key.
            String groupId = getBundleArgs().getString("group_Id");
            // The three requests run one after another on the loader thread; an exception from one
            // skips the ones after it.
            ProcessorFactory.getInstance(AreaListRequest.class).loadMySpaceMessages("0", groupId);
            ProcessorFactory.getInstance(GroupDataSource.class).fetchGroup(groupId);
            ProcessorFactory.getInstance(GroupMemberService.class).loadMessages(groupId, "1", null, 10);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadGroupData();
        }

        public void onLoadFinished(Loader loader, com.teltano.loochadroid.http.entity.EntityWrapper entityWrapper) {
            super.onLoadFinished(loader, entityWrapper);
            // Destroying the finished loader means a later initLoader with this id creates and
            // runs a new load instead of returning this one's result.
            if (getPresenter() != null) {
                ((GroupSpacePresenter) getPresenter()).destroyLoader(loader.getId());
            }
        }

    }

    private String groupId;

    @Override
    public void openGroupDetail() {
        Intent intent = new Intent(getContext(), ActNewGroupGroupDetail.class);
        intent.putExtra("cache_group", group);
        intent.putExtra("group_Id", groupId);
        // Request code 52 is the value onActivityResult checks to decide whether to close this
        // screen.
        CampusActivityManager.startActivityForResult(getContext(), intent, 52);
    }

    @Override
    public void openGroupSpace(int resId) {
        // Only the tab layout id is handled; any other id does nothing.
        switch (resId) {
            case R.id.id_tab_layout:
                StatisticsAgentUtil.onEvent(getContext(), "E_15_12_2");
                Intent intent = new Intent(getContext(), ActCampusNewGroupSpace.class);
                intent.putExtra("group_Id", groupId);
                // In initUIData the same extra decides whether the space loaders start; the
                // launched screen receives false.
                intent.putExtra("need_load_space", false);
                CampusActivityManager.startActivity(getContext(), intent);
                break;
        }
    }

    @Override
    public void openSpaceEditor() {
        Intent intent = new Intent(getContext(), ActRichMediaEditor.class);
        CacheSpaceMessage cacheSpaceMessage = new CacheSpaceMessage(false);
        // Space type 5 matches the _area value that spaceLoaderCallbacks filters on for this
        // group's space messages.
        cacheSpaceMessage.setSpace_type(5);
        cacheSpaceMessage.setMessage_type(2004);
        cacheSpaceMessage.setOwner_id(groupId);
        intent.putExtra("cache_element", cacheSpaceMessage);
        intent.putExtra("title", getContext().getString(R.string.send_group_space));
        intent.putExtra("choice_for_home", true);
        // The group's type is known once the group cursor has loaded; before that none is sent.
        intent.putExtra("select_type", null != group ? group.type : null);
        intent.putExtra("page_name" , "P_15_20");
        CampusActivityManager.startActivity(getContext(), intent);
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        // Defaults to loading the space when there is no intent or the extra is absent.
        boolean needLoadSpace = true;
        if (null != intent) {
            groupId = intent.getStringExtra("group_Id");
            needLoadSpace = intent.getBooleanExtra("need_load_space", true);
        }
        if (TextUtils.isEmpty(groupId)) {
            // Without a group id nothing can be queried, so the screen closes.
            getContext().finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("group_Id", groupId);
            // The group query always starts, and the space queries start only when needLoadSpace
            // is true. All loaders share one bundle holding the id.
            initLoader(R.id.id_query, bundle, groupLoaderCallbacks);
            if (needLoadSpace) {
                initLoader(R.id.id_local_loading_space, bundle, spaceLoaderCallbacks);
                initLoader(R.id.id_net_loading_space, bundle, new GroupDataLoader(getContext(), this));
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 52 && resultCode == Activity.RESULT_OK) {
            // Only a detail result with need_close equal to "1" closes this screen. Any other
            // RESULT_OK for code 52 is consumed here without reaching super.
            if (data != null && TextUtils.equals(data.getStringExtra("need_close"), "1")) {
                getContext().finish();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //使用组Id取得组的详细信息
    private LoaderManager.LoaderCallbacks<Cursor> groupLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        public void onGroupCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
            // moveToFirst fails on an empty cursor, which takes the else branch.
            if (cursor != null && cursor.moveToFirst()) {
                if (group == null) {
                    group = new CacheGroup();
                }
                group.fromCursor(cursor);
                if (getView() != null) {
                    getView().showGroup(group);
                }
            } else {
                // A group not found in the local table sends the user to the detail screen with
                // only the id and closes this one.
                Intent intent = new Intent(getContext(), ActNewGroupGroupDetail.class);
                intent.putExtra("group_Id", groupId);
                CampusActivityManager.startActivity(getContext(), intent);
                getContext().finish();
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle params) {
            String groupId = params.getString("group_Id");
            CursorLoader cursorLoader = new CursorLoader(getContext());
            cursorLoader.setUri(ProviderUris.GROUP);
            // Parameterised selection on the group's _id; onCreateLoader expects the bundle to
            // carry group_Id.
            cursorLoader.setSelection("_id=?");
            String[] selectionArgs = new String[]{groupId};
            cursorLoader.setSelectionArgs(selectionArgs);
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            onGroupCursorLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

    };
    //查询本地动态数据
    private LoaderManager.LoaderCallbacks<Cursor> spaceLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        public void onSpaceCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
            CacheSpaceMessage cacheSpaceMessage = null;
            if (cursor != null && cursor.moveToFirst()) {
                cacheSpaceMessage = new CacheSpaceMessage();
                cacheSpaceMessage.fromCursor(cursor);
            }
            // The view receives null when the group has no stored space message.
            getView().showLatestSpace(cacheSpaceMessage);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle params) {
            String groupId = params.getString("group_Id");
            CursorLoader cursorLoader = new CursorLoader(getContext());
            cursorLoader.setUri(ProviderUris.SPACE_MESSAGE);
            cursorLoader.setSelection("_area=? and _owner=?");
            String[] selectionArgs = new String[]{String.valueOf(5), groupId};
            cursorLoader.setSelectionArgs(selectionArgs);
            // Appending LIMIT 1 to the sort order makes the query return only the newest row by
            // _create_time.
            cursorLoader.setSortOrder("_create_time DESC LIMIT 1");
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            onSpaceCursorLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

    };
}
