/*
 * Presenter for a photo detail screen. initUIData reads the tapped photo's id, source, total count
 * and origin geometry from the launching Intent, shows that one photo (setPhotos flag false) and
 * starts the enter animation. It then calls loadInitialData, which starts two loaders: a cursor
 * query over cached PhotoSimpleInfo rows for the user, and an HTTP page fetch through
 * PhotoPageLoader. Each loader hands a non-empty result to setPhotos with flag true and then
 * destroys itself. userId must be set by initUIData before any loader runs, because both queries
 * are keyed by it.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.cachebean.CacheUniverseData;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PhotoDetailContract;
import com.teltano.loochadroid.campuscloud.mvp.view.PhotoDetailView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.PhotoSimpleInfo;
import com.teltano.loochadroid.model.server.campus.PhotoSimpleInfos;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class PhotoDetailPresenter extends BasePresenter2<PhotoDetailView> implements PhotoDetailContract<PhotoDetailView> {

    /**
     * Comes from the "photo_sum_num" extra. A missing or non-numeric extra gives 1, but a parsed
     * "0" stays 0.
     */
    public int photoCount;
    String photoId;
    String photoSrc;
    String userId;

    /**
     * Reads the local cache once: its selection binds the placeholders to userId and the
     * PhotoSimpleInfo class name, in that order.
     */
    private LoaderManager.LoaderCallbacks<Cursor> localLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader loader = new CursorLoader(getContext());
            loader.setUri(ProviderUris.UNIVERSE_DATA_URI);
            loader.setSelection("_user_id=? and _type=?");
            loader.setSelectionArgs(new String[]{
                    userId, PhotoSimpleInfo.class.getName()
            });
            return loader;
        }

        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

            List<PhotoSimpleInfo> list = new ArrayList<PhotoSimpleInfo>();

            CacheUniverseData<PhotoSimpleInfo> uniData = new CacheUniverseData<PhotoSimpleInfo>();
            // Every matching row is read. If there is no row, or no data field is set,
            // the view is left with the photo it already shows.
            while (data != null && data.moveToNext()) {

                // One holder is reused for every row, and its data reference is added to the list
                // straight after each fill.
                uniData.fromCursor(data, PhotoSimpleInfo.class);

                PhotoSimpleInfo photoInfo = uniData.data;
                if (photoInfo != null)
                    list.add(photoInfo);
            }
            if (list.size() > 0) {

                PhotoDetailView photoDetailView = getView();
                photoDetailView.setPhotos(list, true);
            }

            // Destroying the loader after one delivery means the next restartLoader with
            // R.id.local_data builds a new query.
            destroyLoader(loader.getId());
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * Both loaders use separate ids, so the cache query and the first network page (pageIndex "0")
     * run side by side, and whichever finishes last with photos sets the list last.
     */
    private void loadInitialData() {

        restartLoader(R.id.local_data, null, localLoaderCallbacks);

        Bundle bundle = new Bundle();
        bundle.putString("id", userId);
        bundle.putString("pageIndex", "0");
        restartLoader(R.id.load_data, bundle, new PhotoPageLoader(getContext(), PhotoDetailPresenter.this));
    }

    @Override
    public int getPhotoCount() {
        return photoCount;
    }

    /**
     * Called by PhotoPageLoader.onLoadFinished. The loader is destroyed first, so a later
     * loadNextPage under the same id starts fresh. A null entity, null list or empty list leaves
     * the view unchanged.
     */
    void handleResult(Loader<EntityWrapper<PhotoSimpleInfos>> loader, EntityWrapper<PhotoSimpleInfos> wrapper) {

        destroyLoader(loader.getId());

        PhotoSimpleInfos photoSimpleInfos = wrapper.getEntity();
        if (photoSimpleInfos != null && photoSimpleInfos.infos != null && photoSimpleInfos.infos.size() > 0) {

            PhotoDetailView photoDetailView = getView();
            photoDetailView.setPhotos(photoSimpleInfos.infos, true);
        }
    }

    /**
     * The page index "1" only marks a following page: PhotoProcessor goes on from the index that
     * the server returned with the last page, so repeated calls move forward.
     */
    @Override
    public void loadNextPage() {

        Bundle bundle = new Bundle();
        bundle.putString("id", userId);
        bundle.putString("pageIndex", "1");
        restartLoader(R.id.load_data, bundle, new PhotoPageLoader(getContext(), PhotoDetailPresenter.this));
    }

    @Override
    public void initUIData() {
        super.initUIData();

        Intent intent = getContext().getIntent();
        this.userId = intent.getStringExtra("userId");
        this.photoId = intent.getStringExtra("photo_id");
        this.photoSrc = intent.getStringExtra("photo_src");
        try {
            // parseInt throws on a null or non-numeric extra; any exception falls back to a count
            // of 1.
            this.photoCount = Integer.parseInt(intent.getStringExtra("photo_sum_num"));
        } catch (Exception ignored) {
            this.photoCount = 1;
        }

        // A count of 0 is shown as 1, so "0" gives an indicator of 1 of 1 and "12" gives 1 of 12.
        getView().setPageIndicator(1, photoCount == 0 ? 1 : photoCount);

        List<PhotoSimpleInfo> list = new ArrayList<>();
        PhotoSimpleInfo photoInfo = new PhotoSimpleInfo();
        photoInfo.setId(photoId);
        photoInfo.src = photoSrc;
        list.add(photoInfo);

        PhotoDetailView photoDetailView = getView();
        photoDetailView.setPhotos(list, false);

        // Each missing geometry extra defaults to 0.
        photoDetailView.setOriginViewInfo(intent.getIntExtra("originViewX", 0),
                intent.getIntExtra("originViewY", 0),
                intent.getIntExtra("originViewWidth", 0),
                intent.getIntExtra("originViewHeight", 0),
                intent.getIntExtra("srcWidth", 0),
                intent.getIntExtra("srcHeight", 0),
                photoSrc,
                intent.getIntExtra("statusHeight", 0));

        photoDetailView.startEnterAnimation();

        loadInitialData();
    }


    /**
     * Being static, it keeps no implicit presenter reference. It reaches the presenter only
     * through getPresenter, which is null-checked before handing results back.
     */
    static class PhotoPageLoader extends HTTPDataLoader {

        public PhotoPageLoader(Context context, PhotoDetailPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchPhotos();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            if (getPresenter() != null) {
                PhotoDetailPresenter presenter = (PhotoDetailPresenter) getPresenter();
                presenter.handleResult(loader, data);
            }
        }

        /**
         * Reads "id" and "pageIndex" from the Bundle that was passed to restartLoader together
         * with this loader.
         */
        public PhotoSimpleInfos fetchPhotos() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle data = getBundleArgs();
            String id = data.getString("id");
            String pageIndex = data.getString("pageIndex");
            return ProcessorFactory.getProcessor(PhotoService.class).fetchPhotoSimpleInfos(id, pageIndex);
        }
    }
}
