/*
 * Fills the gift-store screen from three loads started together: a cursor query over the local
 * commodity table whose rows become CacheCommodity objects for the view, a network fetch of gift
 * types that become the view's tabs, and a network gift-commodity sync. The presenter keeps the
 * last non-empty gift-type list in gTypes. Because needPageDataCache returns true, a cached
 * presenter can hand that list back through onPageCacheRestored, so the tabs show without waiting
 * for the fetch. Each network loader releases its own loader id when it finishes.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.CommodityListRequest;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GiftStorePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GiftStoreView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.GType;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.mvp.presenter.photo.BasePresenter;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class GTypePresenter extends BasePresenter2<GiftStoreView> implements GiftStorePresenter<GiftStoreView> {

    /**
     * Last non-empty gift-type list given to the view as tabs; onPageCacheRestored reads it from a
     * cached presenter, so it must match what the view was shown.
     */
    ArrayList<GType> gTypes = new ArrayList<>();
    private LoaderManager.LoaderCallbacks<Cursor> cursorCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader cursorLoader = new CursorLoader(getContext());
            cursorLoader.setUri(ProviderUris.URI_COMMODITY);
            // Matches rows whose _type lies in the inclusive range set by the first two args and
            // whose _gtype equals the third; the three placeholders must stay in step with the
            // three args below.
            cursorLoader.setSelection("_type>=? AND _type<=? AND _gtype=?");
            cursorLoader.setSelectionArgs(new String[]{String.valueOf(21), String.valueOf(30), "1"});
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // Built fresh on every load, so a null or empty cursor hands the view an empty list
            // rather than leaving earlier items in place.
            List cacheBases = new ArrayList();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CacheCommodity cacheCommodity = new CacheCommodity();
                    cacheCommodity.fromCursor(cursor);
                    cacheBases.add(cacheCommodity);
                } while (cursor.moveToNext());
            }
            getView().setCommodities(cacheBases);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

    };

    private void onGTypesLoaded(Loader<EntityWrapper<List<GType>>> loader, EntityWrapper<List<GType>> gtypesWrapper) {
        // The loader id is released before the result is used, so a later load with the same id
        // starts a new request.
        destroyLoader(loader.getId());
        List<GType> gTypes = gtypesWrapper.getEntity();
        // A null entity leaves the tabs already shown untouched.
        if (gTypes != null) {
            showGTypes(gTypes);
        }
    }

    public void showGTypes(List<GType> gTypeSource) {
        // A null or empty list is ignored, so an empty fetch never wipes tabs already shown; the
        // elements are copied into gTypes, so later changes to the source list do not reach it.
        if(gTypeSource != null && !gTypeSource.isEmpty()) {
            this.gTypes.clear();
                this.gTypes.addAll(gTypeSource);
                getView().setTabs(gTypes);
            }
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // All three loads start together and finish independently, so the view must accept
        // commodities and tabs in either order.
        restartLoader(R.id.id_query_special_local, null, cursorCallbacks);
        restartLoader(R.id.id_query_recommod_hononrary, null, new GTypeListLoader(getContext(), this));
        restartLoader(R.id.id_query_special, null, new HonoraryCountLoader(getContext(), this));
    }

    @Override
    protected boolean needPageDataCache() {
        return true;
    }

    @Override
    public void onPageCacheRestored(BasePresenter cache) {
        // The cast expects the cached page to be a GTypePresenter; a null cache is skipped, and an
        // empty cached list is then ignored by showGTypes.
        GTypePresenter presenter = (GTypePresenter) cache;
        if(presenter != null){
            showGTypes(presenter.gTypes);
        }
    }

    /**
     * Runs the gift-type request through the CommodityListRequest processor and hands the wrapped
     * list to the presenter's onGTypesLoaded.
     */
    static class GTypeListLoader extends HTTPDataLoader {
        public GTypeListLoader(Context context, GTypePresenter presenter) {
            super(context, presenter);
        }

        public List<GType> fetchGTypes() throws ConnectException, HttpException, HttpRequestStatusException {
            return ProcessorFactory.getProcessor(CommodityListRequest.class).getGiftTypes();
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchGTypes();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper listEntityWrapper) {
            super.onLoadFinished(loader, listEntityWrapper);
            GTypePresenter presenter = (GTypePresenter) getPresenter();
            // The presenter may be gone when the result arrives, so the null check stops delivery
            // to it.
            if(presenter!=null){
                presenter.onGTypesLoaded(loader, listEntityWrapper);
            }
        }

    }

    /**
     * Runs a gift-commodity sync with the arguments "0" and "1"; on finishing, it only releases
     * its loader id.
     */
    static class HonoraryCountLoader extends HTTPDataLoader {
        public HonoraryCountLoader(Context context, GTypePresenter presenter) {
            super(context, presenter);
        }

        public Integer fetchHonoraryCount() throws ConnectException, HttpException, HttpRequestStatusException {
            return ProcessorFactory.getProcessor(CommodityListRequest.class).syncGiftCommodities("0", "1");
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchHonoraryCount();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper integerEntityWrapper) {
            super.onLoadFinished(loader, integerEntityWrapper);
            GTypePresenter presenter = (GTypePresenter) getPresenter();
            if(presenter!=null){
                presenter.destroyLoader(loader.getId());
            }
        }

    }

}
