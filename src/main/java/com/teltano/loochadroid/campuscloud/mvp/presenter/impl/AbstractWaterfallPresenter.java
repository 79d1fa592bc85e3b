/*
 * Loads a paged list of CacheWaterfall items from a content-provider query on a loader and pushes
 * them into the view. Subclasses supply the URI, the selection and its arguments. initUIData
 * registers a broadcast receiver and a content observer, then starts the loader; a content change
 * on the presenter's URI restarts it with prefetch on. WaterfallLoader reads the presenter's query
 * hooks and builds valid items. On a non-zero page index it trims them to those after the view's
 * last item id, then hands them to deliverLoadResult, which chooses refresh or append by page
 * index. onDestroy unregisters both listeners.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.cachebean.CacheSendSMsg;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IWaterfallPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.IWaterfallView;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.microvideo.VideoDecoder;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWaterfallPresenter<V extends IWaterfallView<List<CacheWaterfall>>> extends
        BasePresenter3<V> implements IWaterfallPresenter<List<CacheWaterfall>,V> {

    protected int loaderId;
    private boolean networkAvailable = true;

    public AbstractWaterfallPresenter() {
        super();
        // Integer division drops the last digit of the hash before adding 4, e.g. a hashCode of
        // 12345 gives 1234 + 4 = 1238.
        loaderId= 4+hashCode()/10;
    }

    /**
     * Reaches the presenter only through getPresenter(), and each method does nothing, or returns
     * an empty list, when that is null.
     */
    static class WaterfallLoader extends PresenterLoader{

        public WaterfallLoader(Context context,AbstractWaterfallPresenter presenter) {
            super(context, presenter);
        }

        public List<CacheWaterfall> loadCursorData(){
            List<CacheWaterfall> data = new ArrayList<CacheWaterfall>();
            AbstractWaterfallPresenter presenter = (AbstractWaterfallPresenter)getPresenter();
            if(presenter!=null) {
                Uri uri = presenter.getContentUri();
                String selection = presenter.getSelection();
                String[] selectionArgs = presenter.getSelectionArgs();
                String sortOrder = presenter.getSortOrder();
                // A null projection returns every column, and CacheWaterfall builds itself from
                // the current row.
                Cursor cursor = getContext().getContentResolver().query(uri, null,
                        selection, selectionArgs, sortOrder);
                if(cursor!=null){
                    boolean isHome=presenter.isHomeFeed();
                    if(cursor.moveToFirst()){
                        CacheWaterfall item=null;
                        do{
                            item=new CacheWaterfall(cursor);
                            // Rows that fail isValid are skipped entirely, so onItemLoaded and the
                            // result never see them.
                            if(item.isValid()){
                                item.isHome=isHome;
                                presenter.onItemLoaded(item);
                                data.add(item);
                            }
                        }
                        while(cursor.moveToNext());
                    }
                    cursor.close();

                    // Any page index other than "0" is a load-more. The list is cut to the items
                    // after the view's last shown id: with ids [a,b,c,d] and last id b, position
                    // is 2 and the result is [c,d]. If the id is empty or not found, the whole
                    // list is kept. If it is the final item, the result is empty.
                    if (!String.valueOf(0).equals(presenter.getPageIndex())){
                        String lastId = ((IWaterfallView) presenter.getView()).getLastItemId();
                        LogUtil2.log("######","getLastItemId: ",lastId);
                        int count = data.size();
                        int position = -1;
                        if (!TextUtils.isEmpty(lastId)){
                            for(int i=0;i<count;i++){
                                if(lastId.equals(data.get(i).getId())){
                                    position = i+1;
                                    break;
                                }
                            }
                        }
                        if(position != -1){
                            //Find the next position and return
                            data = new ArrayList<CacheWaterfall>(data.subList(position, count));
                        }
                    }

                }
            }
            return data;
        }


        public void deliverLoaderResult(Loader loader, List<CacheWaterfall> data) {
            AbstractWaterfallPresenter presenter = (AbstractWaterfallPresenter)getPresenter();
            if(presenter!=null) {
                presenter.deliverLoadResult(loader, data);

                // Prefetch happens only when the bundle flag is set, the page index is "0" and the
                // delivered list is non-empty. It then triggers one loadMoreData after the first
                // page has been delivered.
                if (getBundleArgs().getBoolean("need_prefetch") && TextUtils.equals("0", presenter.getPageIndex()) && data.size() > 0) {

                    //prefetch next page
                    LogUtil2.log("######", "prefetch next page data");
                    presenter.loadMoreData();
                }
            }
        }

        @Override
        public Object loadInBackground() {
            // All query and trimming work happens here, and onLoadFinished receives this list.
            return loadCursorData();
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            deliverLoaderResult(loader,(List<CacheWaterfall>)data);
        }
    }


    protected abstract Uri getContentUri();

    protected abstract String getSelection();

    protected abstract String[] getSelectionArgs();

    /**
     * Default ordering is by _id ascending; subclasses may override it.
     */
    protected String getSortOrder(){
        return "_id ASC";
    }

    /**
     * The value is copied into each loaded item's isHome field.
     */
    protected boolean isHomeFeed(){
        return false;
    }

    protected void deliverLoadResult(Loader<List<CacheWaterfall>> loader, List<CacheWaterfall> data){
        // The finished loader is destroyed before the view is updated, so the same id can be
        // restarted later.
        destroyLoader(loader.getId());
        // The loading view stays up on an empty result. Page "0" ends the refresh and passes false
        // to setResultData; other pages end load-more and pass true.
        if(data.size()>0){
            getView().dismissDataLoadingView();
        }
        if (String.valueOf(0).equals(getPageIndex())) {
            getView().onRefreshComplete();
            getView().setResultData(data, false);
        } else {
            getView().onLoadComplete();
            getView().setResultData(data,true);
        }
    }
    //hook for each valid item read from the cursor
    protected void onItemLoaded(CacheWaterfall item){

    }

    protected  void onSendMsgReceived(CacheSendSMsg msg){

    }

    /**
     * deliverLoaderResult reads the need_prefetch flag back from this bundle. Restarting under the
     * same loaderId replaces any load still running for this presenter.
     */
    protected void reloadData( boolean needPrefetch){
        Bundle args = new Bundle();
        args.putBoolean("need_prefetch", needPrefetch);
        restartLoader(loaderId, args, new WaterfallLoader(getContext(),this));
    }

    protected boolean checkNetworkAvailable() {
        // The latest check is also kept in the field.
        networkAvailable = NetworkUtil.isNetworkAvailable(getContext());
        return networkAvailable;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        registerActionReceiver();
        registerContentObserver(getContentUri());
        // The first load asks for no prefetch; only content-change reloads pass true.
        reloadData(false);
    }

    @Override
    public void loadMoreData() {
        if (checkNetworkAvailable()) {
            super.loadMoreData();
        } else {
            // When offline, the page index is set to "1", the load-more state is ended and a toast
            // is shown instead of fetching.
            mPageIndex = String.valueOf(1);
            getView().onLoadComplete();
            ToastUtil.show(AppContext.getInstance(),
                    R.string.network_error_try_later, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onContentChange(Uri uri) {
        // A change for this presenter's content URI reloads from the provider with prefetch
        // enabled.
        if (uri == getContentUri()){
            reloadData(true);
        }
    }

    @Override
    public void onDestroy() {
        // Both listeners are removed before the base class tears down.
        unregisterAllContentObservers();
        unregisterActionReceiver();
        super.onDestroy();
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        // The status string is parsed with -1 as the fallback, and only status 0 reads the entity
        // as an Integer count. A missing or non-positive count ends the loading view and the
        // refresh or load-more state here. A positive count leaves them to the loader path.
        int statusCode = ConvertUtil.stringToInt(data.getStatusCode(), -1);
        Integer result = null;
        if (statusCode == 0) {
            result = (Integer) data.getEntity();
        }
        if ((result == null || result <= 0)) {
            getView().dismissDataLoadingView();
            if (!String.valueOf(0).equals(getPageIndex())) {
                getView().onLoadComplete();
            } else {
                getView().onRefreshComplete();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Video decoding tasks are paused with the presenter and resumed in onResume.
        VideoDecoder.getInstance().pauseAllTasks();
    }

    @Override
    public void onRefreshCompleted() {
        // Only the loader under remote_data_id is released here; the local cursor loader is
        // destroyed in deliverLoadResult.
        destroyLoader(remote_data_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        VideoDecoder.getInstance().resumeAllTasks();
    }

    @Override
    public void refreshData() {
        // Offline refresh ends the refresh state and loading view at once and shows a toast.
        if (checkNetworkAvailable()) {
            super.refreshData();
        } else {
            getView().onRefreshComplete();
            getView().dismissDataLoadingView();
            ToastUtil.show(AppContext.getInstance(),
                    R.string.network_error_try_later, Toast.LENGTH_SHORT);
        }
    }

    /**
     * A send-message broadcast goes to the onSendMsgReceived hook. An item-changed broadcast
     * either removes the item or updates it, depending on remove_flag. The update uses code
     * (default -1) plus the praise and comment counts.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil2.log("waterfall", " BroadcastReceiver ===> " + action);

            if (BroadcastActions.ACTION_SEND_MESSAGE.equals(action)) {
                CacheSendSMsg msg = (CacheSendSMsg) intent.getSerializableExtra("cache_element");
                onSendMsgReceived(msg);
            }
            else if(BroadcastActions.ACTION_WATERFALL_ITEM_CHANGED.equals(action)) {
                boolean remove = intent.getBooleanExtra("remove_flag", false);
                String itemId = intent.getStringExtra("message_id");
                if (remove) {
                    getView().removeItemById(itemId);
                } else {
                    int flag = intent.getIntExtra("code", -1);
                    String praiseCount = intent.getStringExtra("praise_count");
                    String commentCount = intent.getStringExtra("comment_count");
                    if (getView() != null)
                        getView().updateItem(itemId, flag, praiseCount, commentCount);
                }
            }
        }
    };

    /**
     * The receiver is registered on the application context, not the view, so onDestroy must
     * unregister it.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_SEND_MESSAGE);

        filter.addAction(BroadcastActions.ACTION_WATERFALL_ITEM_CHANGED);
        AppContext.getInstance().registerReceiver(actionReceiver, filter);
    }

    private void unregisterActionReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, and any
        // such exception is ignored here.
        try {
            AppContext.getInstance().unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }

}
