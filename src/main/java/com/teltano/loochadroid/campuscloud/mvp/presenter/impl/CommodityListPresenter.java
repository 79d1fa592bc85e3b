/*
 * Shows the goods items of one selected tab type. Selecting a tab sets the type, starts a network
 * sync of that type through the goods processor, and restarts a loader that reads the cached rows
 * for that type from the content provider and hands them to the view. Content observers on the
 * goods item and refresh URIs either re-run the local query or ask the view to redraw its list.
 * The sync task and the loader share the type field, which stays -1 until a tab is chosen, so no
 * local query runs before then.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.cachebean.CacheGoodsItem;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.GoodsItemSyncTarget;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CommodityPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ListDataView;
import com.teltano.loochadroid.campuscloud.mvp.view.HonoraryTitleView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.ui.adapter.AbstractTabAdapter;
import com.teltano.loochadroid.ui.adapter.AdapterCommodityNew;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class CommodityListPresenter extends BasePresenter<ListDataView<List<CacheGoodsItem>>> implements CommodityPresenter<ListDataView<List<CacheGoodsItem>>>, AbstractTabAdapter.OnTabSelectedListener,AdapterCommodityNew.ItemClickListener<CacheGoodsItem>  {
    /**
     * -1 means no tab has been chosen yet, and loadItems does nothing while it holds that value.
     */
    int type=-1;
    /**
     * Runs the provider query on a background thread and, when it finishes, passes the list back
     * to the presenter that created it.
     */
    static class CommodityListLoader extends PresenterLoader {

        public CommodityListLoader(Context context, CommodityListPresenter presenter) {
            super(context, presenter);
        }

        /**
         * Reads the "type" int from the loader arguments and turns each matching row into a
         * CacheGoodsItem. A null cursor or a cursor with no rows yields an empty list, not null.
         */
        public ArrayList<CacheGoodsItem> queryItems(){
            int type=getBundleArgs().getInt("type");
            Cursor items=getContext().getContentResolver().query(ProviderUris.GOODS_ITEM_URI,
                    null, "_type = ?", new String[]{String.valueOf(type)}, null);
            ArrayList<CacheGoodsItem> list = new ArrayList<CacheGoodsItem>();
            if(items != null){
                if(items.moveToFirst()){
                    do{
                        CacheGoodsItem item = new CacheGoodsItem();
                        item.fromCursor(items);
                        list.add(item);
                    }while(items.moveToNext());
                }
                // The cursor is closed only after every row has been copied into its own item.
                items.close();
            }
            return list;
        }

        public void deliverItems(Loader<ArrayList<CacheGoodsItem>> loader, ArrayList<CacheGoodsItem> items){
            // If the presenter reference is gone by the time loading finishes, the results are
            // dropped.
            if(getPresenter() != null){
                ((CommodityListPresenter) getPresenter()).onItemsLoaded(loader,items);
            }
        }

        @Override
        public Object loadInBackground() {
            return queryItems();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onLoadFinished(Loader loader, Object o) {
            deliverItems(loader, (ArrayList<CacheGoodsItem>)o);
        }
    }

    /**
     * The type travels in a Bundle because the loader reads it from its arguments on its own
     * thread. Restarting under the same id replaces any earlier query.
     */
    private void loadItems(){
        if(type!=-1){
            Bundle bundle = new Bundle();
            bundle.putInt("type",type);
            restartLoader(R.id.id_query_honorary, bundle, new CommodityListLoader(getContext(),this));
        }
    }

    private void onItemsLoaded(Loader<ArrayList<CacheGoodsItem>> loader, ArrayList<CacheGoodsItem> items) {
        // The loader is destroyed after each delivery, so every later change has to call loadItems
        // again to requery.
        destroyLoader(loader.getId());
        getView().addItems(items, false);
    }

    public void onItemClick(CacheGoodsItem item) {
        if(item!=null){
            showHonoraryDialog(item.getType(),item.name,item.id);
        }
    }

    /**
     * Selecting the tab that is already current does nothing. A new type first calls refreshData
     * and then reloads the cached rows for that type.
     */
    public void selectType(HonoraryTitleView.TabItem tabItem) {
        if(tabItem.type!=type){
            type=tabItem.type;
            refreshData();
            loadItems();
        }
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> result) {
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Syncs the current page of items for the selected type and returns null. The view is then
        // updated from the provider through the GOODS_ITEM_URI observer, not from this return
        // value, which is why onNetDataLoadFinished is empty.
        ProcessorFactory.get(GoodsItemSyncTarget.class).syncHonoraryItems(getPageIndex(),String.valueOf(type));
        return null;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // These registrations are what make onContentChange fire; onDestroy removes them.
        registerContentObserver(ProviderUris.GOODS_ITEM_URI);
        registerContentObserver(ProviderUris.GOODS_REFRESH_URI);
    }

    @Override
    protected void onContentChange(Uri uri) {
        // A change to the item data requeries the cached list for the current type, while a
        // refresh notification only asks the view to redraw.
        if (uri == ProviderUris.GOODS_ITEM_URI) {
            loadItems();
        } else if(uri == ProviderUris.GOODS_REFRESH_URI){
            getView().refreshList();
        }
    }

    @Override
    public void onDestroy() {
        // The observers are removed before the base teardown runs.
        unregisterAllContentObservers();
        super.onDestroy();
    }

    @Override
    public void onTabSelected(Object tabItem) {
        // The adapter hands over an untyped object, which is cast to a HonoraryTitleView.TabItem.
        selectType((HonoraryTitleView.TabItem)tabItem);
    }
}
