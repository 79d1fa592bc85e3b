/*
 * Feeds a detail head from three sources: the element handed in on the intent, a re-read of the
 * stored row after a change, and SpaceLoader's server result. All three go through onDataLoaded,
 * which keeps the element in both fields, binds it on the view and tells the listener. initUIData
 * resolves messageId and ownerId and shows any handed-in element at once. It then watches the data
 * URI and asks the server for a fresh copy. Without a messageId, neither the re-read nor the
 * server load runs. Sharing, video, classification and the owner check all act on the element last
 * shown.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.share.ShareCallback;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor2;
import com.teltano.loochadroid.provider.ProviderUris;
import android.database.Cursor;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.DetailView;
import com.teltano.loochadroid.campuscloud.ui.ActSchoolmateTopicsList;
import com.teltano.loochadroid.media.ActVideoPlayer;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.ShareDialogNew;
import com.teltano.loochadroid.ui.dialog.ShareDialogFactory;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

/**
 * The presenter of a detail head: it holds the element the page shows (handed in as the intent's
 * "cache_element", or loaded from the server by "owner_id" and "message_id"), shows it on the
 * head, and tells the page's listener. Subclasses add the actions of their page.
 */
public class BaseSpacePresenter<T extends CacheSpaceBase, V extends DetailView> extends BasePresenter2<V> implements DetailPresenter<T, V>, ShareCallback {
    /**
     * Taken from the handed-in element, then overridden by explicit intent extras; while it is
     * null, nothing is loaded.
     */
    protected String messageId;
    protected String ownerId;
    /**
     * Read from the intent's "group_Id" extra; it is null when the extra is absent.
     */
    protected String groupId;
    /** The element shown, as the page's list and comments see it. */
    protected CacheSpaceBase cacheElement;
    /** The element shown, typed. */
    protected T spaceElement;
    protected ShareDialogNew shareDialog;
    /** The signed-in user, who shares the element. */
    protected String userId;
    /**
     * Told each time an element is shown, whether it came from the intent, the stored row or the
     * server.
     */
    private OnLoadSpaceDetailListener detailListener;

    @Override
    public void initUIData() {
        super.initUIData();
        userId = LoochaCookie.getLoochaUserId();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            // instanceof also rejects a missing extra, since null is never an instance.
            if (intent.getSerializableExtra("cache_element") instanceof CacheSpaceBase) {
                cacheElement = (CacheSpaceBase) intent.getSerializableExtra("cache_element");
                // The cast is unchecked, so the element is taken as T without a runtime check
                // here.
                spaceElement = (T) cacheElement;
                messageId = cacheElement.getMessage_id();
                ownerId = cacheElement.getOwner_id();
            }
            // Explicit extras take precedence over the ids read from the element, e.g. an element
            // with message 5 and an extra message_id 9 loads message 9.
            if (intent.hasExtra("message_id")) {
                messageId = intent.getStringExtra("message_id");
            }
            if (intent.hasExtra("owner_id")) {
                ownerId = intent.getStringExtra("owner_id");
            }
            groupId = intent.getStringExtra("group_Id");
        }
        // A handed-in element is shown before any load, so the head is filled while the server
        // answers.
        if (spaceElement != null) {
            onDataLoaded(spaceElement);
        }
        // Stored changes under getDataUri come back through onContentChange.
        registerContentObserver(getDataUri());
        loadIfEnabled();
    }

    /** The table the element is stored in; a stored change is shown again. */
    protected Uri getContentUri() {
        return ProviderUris.SPACE_MESSAGE_URI;
    }

    /**
     * Both the observer and the re-read in onContentChange use this URI, so a page can override it
     * apart from getContentUri.
     */
    protected Uri getDataUri() {
        return getContentUri();
    }

    /** An empty element of the page's type, filled from the stored row. */
    protected CacheSpaceBase createCacheBean() {
        return new CacheSpaceMessage();
    }

    /**
     * The chain newBean, createCacheSpace, createCacheBean lets a page override any one of the
     * three names; the row re-reads and server loads both build their bean here.
     */
    protected CacheSpaceBase newBean() {
        return createCacheSpace();
    }

    /** The bean a stored row is read into (the name some pages override). */
    protected CacheSpaceBase createCacheSpace() {
        return createCacheBean();
    }

    /** The processor that stores the element's comments and realtime counts. */
    protected Class getProcessorClass() {
        return SpaceMessageProcessor2.class;
    }

    /** The processor of the element's type, as the pages that name it so override it. */
    protected Class getEntityClass() {
        return getProcessorClass();
    }

    @Override
    protected void onContentChange(Uri uri) {
        // Without an id there is no row to look up.
        if (messageId == null) {
            return;
        }
        // Looks up the row whose _id is the message id, whichever URI reported the change.
        Cursor cursor = getContext().getContentResolver().query(getDataUri(), null, "_id = ?", new String[]{messageId}, null);
        if (cursor != null) {
            try {
                // An id that is not stored leaves the shown element unchanged.
                if (cursor.moveToFirst()) {
                    CacheSpaceBase element = newBean();
                    element.fromCursor(cursor);
                    onDataLoaded((T) element);
                }
            } finally {
                // Closed in finally, so a throwing fromCursor or listener does not leave the
                // cursor open.
                cursor.close();
            }
        }
    }

    /** Loads the element from the server when the page knows which one. */
    protected void loadIfEnabled() {
        if (messageId != null) {
            loadSpace();
        }
    }

    @Override
    public void loadSpace() {
        // Also guards refresh and the share result, which call here directly.
        if (messageId == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("owner_id", ownerId);
        args.putString("message_id", messageId);
        // The ids travel in the loader's args, where SpaceLoader reads them back, and the loader
        // holds this presenter to hand the result back.
        restartLoader(R.id.id_query, args, new SpaceLoader(getContext(), this));
    }

    /**
     * Shows the element on the head and tells the page.
     */
    protected void onDataLoaded(T element) {
        // After this, both fields always hold the same element.
        spaceElement = element;
        cacheElement = element;
        if (getView() != null) {
            getView().bindData(element, true);
        }
        // The listener is told even when no view is attached.
        if (detailListener != null) {
            // ownerId is the presenter's key, which may differ from the element's own owner when
            // the intent overrode it.
            detailListener.onLoadSpaceDetail(element, ownerId);
        }
    }

    public T getData() {
        return spaceElement;
    }

    public CacheSpaceBase getCacheElement() {
        return cacheElement;
    }

    @Override
    public CacheSpaceBase getSpace() {
        return cacheElement;
    }

    @Override
    public CacheSpaceBase getSpaceMessage() {
        return cacheElement;
    }

    @Override
    public void refresh() {
        loadSpace();
    }

    /** Pages that list more under the head load it here. */
    @Override
    public void loadMore() {
    }

    /** The head's share button: page is the share dialog's platform flags (e.g. 4095, 4092). */
    @Override
    public void requestPage(int page) {
        showShareDialog(page);
    }

    /** Shares the shown element; nothing is shared until it was loaded. */
    public void showShareDialog(int shareSource) {
        // Until an element is shown, the button does nothing.
        if (cacheElement == null) {
            return;
        }
        shareDialog = ShareDialogFactory.create(getContext(), cacheElement, shareSource, this);
        // A null dialog from the factory is skipped.
        if (shareDialog != null) {
            shareDialog.setUserId(userId);
            shareDialog.show();
        }
    }

    /** A pair (PK) message's challenge; pages that offer it check it here. */
    public void checkRushPair() {
    }

    /** Whether the shown element is the user's own. */
    public boolean isOwner() {
        // Checked against the user id read at call time, not the userId field; TextUtils.equals
        // counts two null ids as equal.
        return cacheElement != null && TextUtils.equals(cacheElement.getOwner_id(), LoochaCookie.getLoochaUserId());
    }

    /** Plays a video of the element in the player. */
    public void playVideo(SyncFile file, int x, int y, int width, int height) {
        // Without a file or a uri there is nothing to play.
        if (file == null || TextUtils.isEmpty(file.uri)) {
            return;
        }
        Intent intent = new Intent(getContext(), ActVideoPlayer.class);
        intent.setDataAndType(Uri.parse(file.uri), "video/*");
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    /** Opens the topics of the classification the element belongs to. */
    public void openClassification() {
        // Only a CacheSpaceMessage carries a classifyId; other element types and a null id do
        // nothing.
        if (!(cacheElement instanceof CacheSpaceMessage) || ((CacheSpaceMessage) cacheElement).classifyId == null) {
            return;
        }
        Intent intent = new Intent(getContext(), ActSchoolmateTopicsList.class);
        // The id goes out as a string extra, e.g. 12 becomes "12".
        intent.putExtra("classify_id", String.valueOf(((CacheSpaceMessage) cacheElement).classifyId));
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    public void showClassify() {
        openClassification();
    }

    /** A share of the shown element ended; a finished share shows the new counts. */
    @Override
    public void onResult(String platform, Object result) {
        loadSpace();
    }

    @Override
    public void onResult(String platform, int code) {
    }

    @Override
    public void setOnLoadSpaceDetailListener(OnLoadSpaceDetailListener l) {
        detailListener = l;
    }

    /** Loads the element from the server into the presenter's own bean (newBean). */
    static class SpaceLoader extends HTTPDataLoader<CacheSpaceBase, BaseSpacePresenter> {
        SpaceLoader(Context context, BaseSpacePresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            // The ids are the ones loadSpace put into the args.
            SpaceMessage message = ProcessorFactory.getProcessor(ShareService.class).loadSpaceMessage(getBundleArgs().getString("message_id"),
                    getBundleArgs().getString("owner_id"), false);
            BaseSpacePresenter presenter = getPresenter();
            // A missing message or a presenter that is gone gives no element.
            if (message == null || presenter == null) {
                return null;
            }
            // The presenter's newBean picks the element type, so a page's override also types the
            // server loads.
            CacheSpaceBase element = presenter.newBean();
            element.fillContentValues(null, message);
            return element;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<CacheSpaceBase>> loader, EntityWrapper<CacheSpaceBase> data) {
            BaseSpacePresenter presenter = getPresenter();
            if (presenter != null) {
                // The loader is destroyed once it is done, whether or not an element came back.
                presenter.destroyLoader(loader.getId());
                if (data != null && data.getEntity() != null) {
                    // Delivered through onDataLoaded like a row re-read, so the head, both fields
                    // and the listener are updated.
                    presenter.onDataLoaded(data.getEntity());
                }
            }
        }
    }
}
