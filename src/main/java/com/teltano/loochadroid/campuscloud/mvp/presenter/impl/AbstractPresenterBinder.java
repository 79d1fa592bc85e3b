/*
 * Runs on BaseListPresenter's loaders. Nothing is loaded from the network at start; the first
 * non-null message given to onLoadSpaceDetail restarts the cursor loader and starts a refresh.
 * From then on, the local query selects that message's comments from SPACE_COMMENTS, newest first,
 * and passes the cursor to the view. doNetDataLoadingTask fetches the comment page and, on page
 * "0", the message itself.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.database.Cursor;
import android.net.Uri;

import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PresenterBinder;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceDetailPageView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CommentProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor;
import com.teltano.mvp.presenter.base.BaseListPresenter;
import com.teltano.mvp.view.IListDataView;

import java.net.ConnectException;

/**
 * The presenter of a space message's detail page. When the head has loaded the message the page
 * is told and lists the message's comments (kept under the message they reply to, type 0); a
 * refresh reloads the message through the page's model (getModelClass, a ShareService), which
 * stores it so the head shows the new state, and loads the comments' page.
 */
public abstract class AbstractPresenterBinder extends BaseListPresenter<SpaceDetailPageView> implements PresenterBinder<SpaceDetailPageView> {
    /**
     * Null until onLoadSpaceDetail runs; both the query arguments and the network load read it.
     */
    private CacheSpaceBase message;

    /** The model that loads and stores the page's messages. */
    protected abstract Class getModelClass();

    @Override
    protected boolean needLoadNetDataOnStart() {
        return false;
    }

    @Override
    public void onLoadSpaceDetail(CacheSpaceBase space, String userId) {
        // first is true only when going from no message to a message, so later updates refresh the
        // view without restarting the loads. A null space clears message, and the next non-null
        // one starts the loads again.
        boolean first = message == null && space != null;
        message = space;
        if (getView() != null) {
            getView().onDetailLoaded(space, userId);
            getView().onDetailLoaded();
        }
        if (first) {
            restartCursorLoaderCallback();
            refreshData();
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        if (message == null) {
            return null;
        }
        Object model = ProcessorFactory.getProcessor(getModelClass());
        Object loaded = null;
        // The message is reloaded only on page "0" and only when the model is a ShareService;
        // other pages load only comments and return null.
        if (model instanceof ShareService && String.valueOf(0).equals(getPageIndex())) {
            loaded = ((ShareService) model).loadSpaceMessage(message.getMessage_id(), message.getOwner_id(), true);
        }
        // The model class is passed to the comment load only when the model is a
        // SpaceMessageProcessor; otherwise null is passed.
        ProcessorFactory.getProcessor(CommentProcessor.class).loadComments(getPageIndex(), message.getMessage_id(),
                message.getOwner_id(), 0, model instanceof SpaceMessageProcessor ? (Class<? extends SpaceMessageProcessor>) getModelClass() : null);
        return loaded;
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return message == null ? null : ProviderUris.SPACE_COMMENTS;
    }

    @Override
    public String getLocalDBQuerySelection() {
        return "_replied_msg_id = ? AND _type = ? ";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        // These two values fill the two placeholders of the selection: the message id and type 0.
        return new String[]{message.getMessage_id(), String.valueOf(0)};
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        return "_create_time DESC";
    }

    @Override
    public void onLocalDBQueryFinished(Cursor cursor) {
        // A view that is not an IListDataView gets no cursor.
        if (getView() instanceof IListDataView) {
            ((IListDataView<Cursor>) getView()).setCursor(cursor, false);
        }
    }
}
