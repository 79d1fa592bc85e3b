/*
 * Drives the screen that lists circles for one school. It reads the school id and page title from
 * the launching intent, then starts five loaders whose callbacks feed the view: a cursor over the
 * stored circles, HTTP reads of the user's circles with their manager, one page of the school's
 * other circles, the recommended stations, and a local count of unread notices. Each HTTP callback
 * hands its result to a private show method, which destroys the loader and passes accepted data to
 * the CircleView. Content observers on the notices and circles URIs rerun the count and the circle
 * reads when stored data changes. Clicks open other screens and carry the school id with them.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import android.support.v4.content.CursorLoader;
import java.util.ArrayList;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.circle.ActApplyMaster;
import com.teltano.loochadroid.circle.ActCircleChat;
import com.teltano.loochadroid.circle.ActCircleDetailPre;
import com.teltano.loochadroid.circle.ActCircleMain;
import com.teltano.loochadroid.circle.ActCircleNotices;
import com.teltano.loochadroid.circle.ActCreateCircle;
import com.teltano.loochadroid.circle.ActMyTask;
import com.teltano.loochadroid.circle.ActSchoolManage;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.cache.CircleItem;
import com.teltano.loochadroid.circle.presenter.CircleMainContract;
import com.teltano.loochadroid.circle.processor.CircleItemProcessor;
import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.circle.view.CircleView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.RecommendSchool;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

public class CircleListPresenter extends BasePresenter3<CircleView> implements CircleMainContract<CircleView> {
    /**
     * School id from the launching intent; it is sent to the circle and station loaders and to
     * most screens opened from clicks.
     */
    String schoolServerId;
    String pageName;
    /**
     * Station manager returned with the user's circles. It stays null until showSelfCircles gets a
     * status "0" reply, and the manager button does nothing while it is null.
     */
    UserEntity currentOwner;
    /**
     * Kept in a field so the same callbacks object is reused; no show method destroys the cursor
     * loader it creates, so it keeps delivering stored rows.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> selfCursorCallback = new SelfCircleCursorCallbacks(this);

    /**
     * Reads the intent extras and then starts the loaders with one shared bundle. page_index "0"
     * is put in only after the two self-circle loaders are started, so that it asks the
     * school-circle and station reads for their first page.
     */
    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if(intent != null) {
            schoolServerId = intent.getStringExtra("school_server_id");
            pageName = intent.getStringExtra("page_name");
        }
        // A missing school id finishes the activity; a missing page name leaves the title as the
        // view set it.
        if(TextUtils.isEmpty(schoolServerId)){
            getContext().finish();
        }else if(!TextUtils.isEmpty(pageName)){
            getView().setStationTitle(pageName);
        }
        getView().dismissDataLoadingView();
        Bundle bundle = new Bundle();
        bundle.putString("school_server_id", schoolServerId);
        restartLoader(R.id.id_circle_list_self_cursor, bundle, selfCursorCallback);
        restartLoader(R.id.id_circle_list_self, bundle, new SelfCircleListCallbacks(getContext(), this));
        bundle.putString("page_index", "0");
        restartLoader(R.id.id_circle_list_school,bundle,new SchoolCircleListCallbacks(getContext(),this));
        restartLoader(R.id.id_station_list,bundle,new StationListCallbacks(getContext(),this));
        // Changes under these URIs come back through onContentChange, which reloads the matching
        // data; onDestroy unregisters both.
        registerContentObserver(CircleChatContract.NOTICES_URI);
        registerContentObserver(CircleChatContract.CIRCLES_URI);

        //初始化的时候获取通知的数量
        restartNoticeCountLoader();
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return null;
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entity) {
    }

    /**
     * Dispatches on the clicked view's id. List rows carry their key, name and item as view tags,
     * and those tags are read back here.
     */
    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.id_connect_mgr) {
            // The manager button works only after showSelfCircles has stored a manager. If the
            // manager is the signed-in user, the school management screen opens; otherwise that
            // user's profile opens.
            if (currentOwner != null) {
                if(!TextUtils.equals(currentOwner.id,LoochaCookie.getLoochaUserId())){
                    StatisticsAgentUtil.onEvent(getContext(),"E_35_1_6");
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ActivityRouter.getInstance().getUserProfileActivity());
                    intent.putExtra("cache_user",new CacheUser(currentOwner.id,currentOwner.name,currentOwner.avatar));
                    getContext().startActivity(intent);
                }else {
                    StatisticsAgentUtil.onEvent(getContext(),"E_35_1_5");
                    Intent intent = new Intent(getContext(), ActSchoolManage.class);
                    intent.putExtra("school_server_id", schoolServerId);
                    getContext().startActivity(intent);
                }
            }
        }else if (id == R.id.id_circle_create) {
            // Creating a circle needs campus verify state 1 or 2. Any other state opens the verify
            // screen with request code 87, and onActivityResult opens the create screen once that
            // screen returns RESULT_OK.
            int campus_verify_state = LoochaCookie.getCampusVerifyState();
            if (campus_verify_state == 2 || campus_verify_state == 1) {
                StatisticsAgentUtil.onEvent(getContext(),"E_35_1_8");
                Intent intent = new Intent(getContext(), ActCreateCircle.class);
                intent.putExtra("school_server_id", schoolServerId);
                getContext().startActivity(intent);
            }else{
                Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getCampusVerifyActivityClass());
                ((Activity) getContext()).startActivityForResult(intent, 87);
            }

        }else if (id == R.id.id_my_task || id == R.id.id_my_task_2) {
            StatisticsAgentUtil.onEvent(getContext(),"E_35_1_9");
            Intent intent = new Intent(getContext(), ActMyTask.class);
            intent.putExtra("school_server_id", schoolServerId);
            getContext().startActivity(intent);
        }else if (id == R.id.id_apply_manager) {
            // Same gate as circle creation, but it uses request code 86, which onActivityResult
            // maps to the apply-master screen.
            int campus_verify_state = LoochaCookie.getCampusVerifyState();
            if (campus_verify_state == 2 || campus_verify_state == 1) {
                StatisticsAgentUtil.onEvent(getContext(),"E_35_1_7");
                Intent intent = new Intent(getContext(), ActApplyMaster.class);
                intent.putExtra("school_server_id", schoolServerId);
                getContext().startActivity(intent);
            }else{
                Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getCampusVerifyActivityClass());
                ((Activity) getContext()).startActivityForResult(intent, 86);
            }
        }else if(v.getId() == R.id.id_self_area){
            StatisticsAgentUtil.onEvent(getContext(),"E_35_1_2");
            String key = (String) v.getTag(R.id.id_key);
            String name = (String) v.getTag(R.id.id_name);
            CircleItem item = (CircleItem) v.getTag(R.id.cache_element);
            Intent intent = new Intent(getContext(), ActCircleChat.class);
            intent.putExtra("community_id",key);
            intent.putExtra("community_name",name);
            // The counts are strings converted to ints. For noticeCount "12" and readCount "9",
            // unread_count 3 is passed to the chat screen, the row is marked read in the view and
            // "12" is saved as the read count, so the badge clears before the chat opens. If the
            // counts are equal, the chat opens with no unread_count.
            if (ConvertUtil.stringToInt(item.noticeCount) > ConvertUtil.stringToInt(item.readCount)) {
                intent.putExtra("unread_count",ConvertUtil.stringToInt(item.noticeCount)-ConvertUtil.stringToInt(item.readCount));
                getView().markRead(item);
                CircleItemProcessor
                        processor = ProcessorFactory.getProcessor(CircleItemProcessor.class);
                processor.saveReadCount(item.id, item.noticeCount);
            }
            getContext().startActivity(intent);
        }else if(v.getId() == R.id.id_school_area){
            StatisticsAgentUtil.onEvent(getContext(), "E_35_1_3");
            // School-area rows carry the circle id under the id_school_job tag and open that
            // circle's detail screen.
            String key = (String) v.getTag(R.id.id_school_job);
            Intent intent = new Intent(getContext(), ActCircleDetailPre.class);
            intent.putExtra("community_id", key);
            getContext().startActivity(intent);
        }else if(v.getId() == R.id.id_recommend_area){
            StatisticsAgentUtil.onEvent(getContext(), "E_35_1_4");
            // Recommended stations reopen this screen: the station id becomes the next
            // school_server_id and its name becomes the page title.
            String key = (String) v.getTag(R.id.id_content);
            String name = (String) v.getTag(R.id.id_content_title);

            Intent intent = new Intent(getContext(), ActCircleMain.class);
            intent.putExtra("school_server_id", key);
            intent.putExtra("page_name", name);
            getContext().startActivity(intent);
        }
    }

    /**
     * Shared end of the self-circle read. Status "0" with a pair sets the user's circles and
     * records the manager; the list is appended when pageIndex is not "0" and replaced otherwise.
     * Status 84208 shows the no-manager state, and any other status or a null wrapper changes
     * nothing.
     */
    private void showSelfCircles(Loader<EntityWrapper<Pair<List<CircleItem>, UserEntity>>> loader, EntityWrapper<Pair<List<CircleItem>, UserEntity>> entityPair,String pageIndex) {
        // The loader is destroyed on every outcome, so each restartLoader gives a single read.
        destroyLoader(loader.getId());
        if(entityPair != null ){
            if(TextUtils.equals(entityPair.getStatusCode(),String.valueOf(0))){
                Pair<List<CircleItem>, UserEntity> pair = entityPair.getEntity();
                if(pair !=null){
                    List<CircleItem> selfList = pair.first;
                    if(selfList != null ){
                        getView().setMyCircles(selfList, !TextUtils.equals(pageIndex, "0"));
                    }
                    // The manager is stored even when it is null, and showManagerState(true, ...)
                    // runs whether or not the list was present.
                    currentOwner = pair.second;
                    getView().showManagerState(true,currentOwner);
                }
            }else if(TextUtils.equals(entityPair.getStatusCode(),String.valueOf(84208))){
                getView().showManagerState(false,null);
            }
        }
    }

    /**
     * Continues the create or apply flow after the verify screen started in onViewClick returns
     * RESULT_OK; request codes 86 and 87 match those two branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 86){
                Intent intent = new Intent(getContext(), ActApplyMaster.class);
                intent.putExtra("school_server_id", schoolServerId);
                getContext().startActivity(intent);
            }else if(requestCode == 87){
                Intent intent = new Intent(getContext(), ActCreateCircle.class);
                intent.putExtra("school_server_id", schoolServerId);
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Notice changes rerun only the unread count. Circle changes rerun the two HTTP circle reads,
     * with the school read starting from page "0"; the station list is not reloaded.
     */
    @Override
    protected void onContentChange(Uri uri) {
        super.onContentChange(uri);
        if(uri == CircleChatContract.NOTICES_URI){
            restartNoticeCountLoader();
        }else if(uri == CircleChatContract.CIRCLES_URI){
            Bundle bundle = new Bundle();
            bundle.putString("school_server_id", schoolServerId);
            restartLoader(R.id.id_circle_list_self, bundle, new SelfCircleListCallbacks(getContext(), this));
            bundle.putString("page_index", "0");
            restartLoader(R.id.id_circle_list_school, bundle, new SchoolCircleListCallbacks(getContext(), this));
        }
    }

    /**
     * Removes the observers registered in initUIData before the base teardown runs.
     */
    @Override
    public void onDestroy() {
        unregisterAllContentObservers();
        super.onDestroy();
    }

    /**
     * Destroys the count loader and then sets the badge from the row count: 1 to 99 show as the
     * number (7 shows "7"), 100 or more show the str_notice_count string, and 0 shows empty text.
     * The cursor is closed here after it is read, and a null cursor leaves the badge unchanged.
     */
    private void showNoticeCount(Loader<Cursor> loader, Cursor data){
        destroyLoader(loader.getId());
        if (data != null){
            int count = data.getCount();
            if (count > 0){
                if (count < 100) {
                    getView().setNoticeText(String.valueOf(count));
                }else{
                    getView().setNoticeText(getContext().getString(R.string.str_notice_count));
                }
            }else{
                getView().setNoticeText("");
            }

            data.close();
        }
    }

    /**
     * Shows the stations only for status "0" with a non-empty list, and that list replaces what
     * the view had; failures and empty lists leave the view as it was.
     */
    private void showRecommendSchools(Loader<EntityWrapper<List<RecommendSchool>>> loader, EntityWrapper<List<RecommendSchool>> entityWrapper) {
        destroyLoader(loader.getId());
        if (entityWrapper != null) {
            if (TextUtils.equals(entityWrapper.getStatusCode(), String.valueOf(0))) {
                List<RecommendSchool> recommendSchools = entityWrapper.getEntity();
                if (recommendSchools != null && !recommendSchools.isEmpty()) {
                    getView().setRecommendSchools(recommendSchools, false);
                }
            }
        }
    }

    /**
     * Null args are passed because NoticeCountCallbacks builds its query without reading the
     * bundle.
     */
    private void restartNoticeCountLoader(){
        restartLoader(R.id.id_query_notice_count, null, new NoticeCountCallbacks(getContext(), this));
    }

    /**
     * 查看通知
     */
    @Override
    public void openNotices() {
        StatisticsAgentUtil.onEvent(getContext(), "E_35_1_1");
        Intent intent = new Intent(getContext(), ActCircleNotices.class);
        getContext().startActivity(intent);
    }

    /**
     * Shows the user's circles of the school as they are kept, each time they change.
     */
    static class SelfCircleCursorCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private final CircleListPresenter presenter;

        public SelfCircleCursorCallbacks(CircleListPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Selects the stored circles whose _school_group_id equals the school id from the args
            // bundle. No projection or sort order is given.
            return new CursorLoader(presenter.getContext(), CircleChatContract.CIRCLES_URI, null, "_school_group_id=?",
                    new String[]{args.getString("school_server_id")}, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Returns without touching the view when there is no cursor or the view is gone; the
            // cursor is left to the loader that owns it.
            if (data == null || presenter.getView() == null) {
                return;
            }
            List<CircleItem> circles = new ArrayList<CircleItem>();
            while (data.moveToNext()) {
                CircleItem item = new CircleItem();
                item.fromCursor(data);
                circles.add(item);
            }
            // Always replaces the list with the full stored set, so this result and the HTTP
            // self-circle result can overwrite each other in the view.
            presenter.getView().setMyCircles(circles, false);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    /**
     * Reads the user's circles of the school and the station's manager.
     */
    static class SelfCircleListCallbacks extends HTTPDataLoader<Pair<List<CircleItem>, UserEntity>, CircleListPresenter> {
        public SelfCircleListCallbacks(Context context, CircleListPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            // Reads only school_server_id from the args; the result reaches the presenter through
            // showSelfCircles.
            return ProcessorFactory.getProcessor(CommunityProcessor.class).loadSelfCircles(getBundleArgs().getString("school_server_id"));
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Pair<List<CircleItem>, UserEntity>>> loader, EntityWrapper<Pair<List<CircleItem>, UserEntity>> data) {
            super.onLoadFinished(loader, data);
            CircleListPresenter presenter = getPresenter();
            if (presenter != null) {
                // page_index defaults to "0" when absent, which makes showSelfCircles replace the
                // list instead of appending.
                presenter.showSelfCircles(loader, data, getBundleArgs().getString("page_index", "0"));
            }
        }
    }

    /**
     * Reads a page of the school's other circles.
     */
    static class SchoolCircleListCallbacks extends HTTPDataLoader<Pair<List<CircleItem>, String>, CircleListPresenter> {
        public SchoolCircleListCallbacks(Context context, CircleListPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            // Requests the page named by page_index for the school; the third argument is always
            // 1.
            return ProcessorFactory.getProcessor(CommunityProcessor.class).loadCommunityList(args.getString("page_index"),
                    args.getString("school_server_id"), 1);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Pair<List<CircleItem>, String>>> loader, EntityWrapper<Pair<List<CircleItem>, String>> data) {
            super.onLoadFinished(loader, data);
            CircleListPresenter presenter = getPresenter();
            if (presenter == null) {
                return;
            }
            // The loader is destroyed before the data is checked, so a failed read is not retried
            // unless something restarts it.
            presenter.destroyLoader(loader.getId());
            if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0)) && data.getEntity() != null) {
                // The pair's second value sets the more-data flag: "20" passes true, and only "0"
                // passes false.
                presenter.getView().setOtherCircles(data.getEntity().first, !TextUtils.equals(data.getEntity().second, "0"));
            }
        }
    }

    /**
     * Reads the stations recommended beside the school.
     */
    static class StationListCallbacks extends HTTPDataLoader<List<RecommendSchool>, CircleListPresenter> {
        public StationListCallbacks(Context context, CircleListPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            // Unlike the school-circle read, this call takes the school id before page_index.
            return ProcessorFactory.getProcessor(CommunityProcessor.class).loadRecommendSchools(args.getString("school_server_id"),
                    args.getString("page_index"));
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<List<RecommendSchool>>> loader, EntityWrapper<List<RecommendSchool>> data) {
            super.onLoadFinished(loader, data);
            CircleListPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.showRecommendSchools(loader, data);
            }
        }
    }

    /**
     * Counts the notices not read yet.
     */
    static class NoticeCountCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private final Context context;
        private final CircleListPresenter presenter;

        public NoticeCountCallbacks(Context context, CircleListPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Counts the notice rows whose _read is null or differs from the string "true". Only
            // _id is projected, since showNoticeCount uses just the row count.
            return new CursorLoader(context, CircleChatContract.NOTICES_URI, new String[]{"_id"}, "_read IS NULL OR _read<>?",
                    new String[]{String.valueOf(true)}, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Hands the cursor to showNoticeCount, which destroys this loader and closes the
            // cursor.
            presenter.showNoticeCount(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }
}
