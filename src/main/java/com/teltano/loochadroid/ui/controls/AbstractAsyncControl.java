/*
 * Base relative-layout control that loads content along two asynchronous paths: a local cursor
 * query run through an AsyncQueryHandler, and a background update task that writes through the
 * content resolver or CampusProvider. startQuery and startUpdate each resolve their token and URI
 * lazily from the overridable getters, and rebuild selectionArgs just before use. Results come
 * back to onQueryResult, or to resetRequest or onUpdateResult; both callbacks hold the control
 * only weakly and drop results whose token no longer matches. isRequestData marks an update in
 * flight, so a second startUpdate is ignored until resetRequest clears it. Static helpers strip
 * disabled entities, merge paged collections and copy a collection into an ArrayAdapter.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.campuscloud.provider.CampusProvider;
import com.teltano.loochadroid.drawing.Resettable;
import com.teltano.loochadroid.model.server.PageCollection;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.ui.view.async.AsyncView;
import com.teltano.loochadroid.utils.LogUtil2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractAsyncControl extends RCRelativeLayout implements AsyncView {

    /**
     * Row threshold for AbstractControl.onQueryResult: dataLoaded becomes true only when the
     * cursor has more than minCount rows, and it stays 0 unless a subclass sets it.
     */
    protected int minCount;

    public AbstractAsyncControl(Context context) {
        super(context);
        queryHandler = new ControlQueryHandler(context, this);
        selectionArgs = new CopyOnWriteArrayList<String>();
    }

    public AbstractAsyncControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        queryHandler = new ControlQueryHandler(context, this);
        selectionArgs = new CopyOnWriteArrayList<String>();
    }

    /**
     * Set by inflateContent; onResume inflates only while this is false, so the layout is added
     * once.
     */
    private boolean inflated = false;
    /**
     * 防止多次请求网络，给出的标志位时候在请求网络，在请求成功后，会重置该值为false
     */
    protected boolean isRequestData = false;

    protected View loadingArea;
    protected View loadingProgress;
    protected TextView loadingTips;

    /**
     * Set when the adapter reports changed content; the next query result clears it and calls
     * resetRequest.
     */
    protected boolean contentChanged = false;

    /**
     * 下来刷新或向上加载更多时分页的是，0代表下来刷新，其它代表向上加载更多内容
     */
    protected String pageIndex = "0";

    protected Resettable invalidateListener;
    /**
     * 是否已加载数据
     */
    protected boolean dataLoaded = false;
    /**
     * 标识是否为自动请求
     */
    protected boolean fromAutomaticRequest = false;

    /**
     * The token of the local query.
     */
    public int queryToken = 0;

    /**
     * Together with queryToken, cached by the first startQuery that finds it unset; 0 and null
     * mean not yet resolved, and resetState puts both back.
     */
    public Uri queryUri;

    /**
     * The token of the asynchronous update.
     */
    public int updateToken = 0;

    /**
     * updateToken and updateUri follow the same lazy pattern in startUpdate; a getter result of -1
     * or null there means the control has no update, and the request is dropped.
     */
    public Uri updateUri = null;

    /**
     * Built in each constructor on the application context's content resolver, so it is never null
     * once the control exists.
     */
    public ControlQueryHandler queryHandler;
    /**
     * Arguments for both the local query and the update task; UpdateTask copies them into its own
     * list at construction, so later changes do not reach a running task.
     */
    public CopyOnWriteArrayList<String> selectionArgs;

    /**
     * The most recent update task; startUpdateTask cancels it before starting another.
     */
    protected UpdateTask updateTask;
    /**
     * While true, the first query result in AbstractControl decides whether to refresh from the
     * network, and then this is cleared.
     */
    protected boolean firstRequest = true;

    /**
     * Default 0 leaves queryToken at 0, so startQuery asks this getter again on every call.
     */
    public int getAsyncQueryToken() {
        return 0;
    }

    public Uri getAsyncQueryUri() {
        return null;
    }

    /**
     * 获取异步更新消息TOKEN ID
     */
    protected int getAsyncUpdateToken() {
        // -1 is the no-update value: startUpdate aborts on it, so a subclass that updates must
        // return another token.
        return -1;
    }

    /**
     * 获取异步更新URI
     */
    protected Uri getAsyncUpdateUri() {
        return null;
    }

    protected String getOrderBy() {
        return null;
    }

    /**
     * Returning false sends onResume straight to the network instead of a local query, and makes
     * UpdateTask call CampusProvider instead of the content resolver.
     */
    protected boolean shouldQuery() {
        return true;
    }

    public boolean isAutoRefresh() {
        return true;
    }

    public void clearSelectionArgs() {
        selectionArgs.clear();
    }

    /**
     * Delivers local query results back to a control held only weakly, so a pending query does not
     * keep a discarded view alive.
     */
    static class ControlQueryHandler extends AsyncQueryHandler {
        private final WeakReference<AbstractAsyncControl> controlRef;

        public ControlQueryHandler(Context context, AbstractAsyncControl control) {
            super(context.getApplicationContext().getContentResolver());
            controlRef = new WeakReference<AbstractAsyncControl>(
                    control);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            try {
                AbstractAsyncControl control = controlRef.get();
                // With the control gone nothing will consume the cursor, so it is closed here.
                if (control == null) {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    return;
                } else if (control.queryToken == token) {
                    Activity context = (Activity) control.getContext();
                    // A finishing Activity will not show the rows, so the cursor is closed instead
                    // of handed over.
                    if (context != null && !context.isFinishing())
                        control.onQueryResult(cursor);
                    else if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                        cursor = null;
                    }
                } else {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                        cursor = null;
                    }
                }
            } catch (Exception ex) {
                // An exception thrown while delivering, for example from onQueryResult, closes the
                // cursor before the stack trace is printed.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
                ex.printStackTrace();
            }
            super.onQueryComplete(token, cookie, cursor);
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            try {
                AbstractAsyncControl control = controlRef.get();
                if (control == null) {
                    return;
                }
                // A matching token clears the in-flight flag through resetRequest, passing the
                // update result as the token argument.
                if (control.updateToken == token) {
                    control.resetRequest(result, true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.onUpdateComplete(token, cookie, result);
        }
    }

    /**
     * Returns the cached tokens and URIs to their unresolved values, so the next startQuery and
     * startUpdate read them from the getters again.
     */
    public void resetState() {
        queryToken = 0;
        queryUri = null;
        updateToken = 0;
        updateUri = null;
    }

    protected void resetRequest(int token, boolean fromComplete) {
        // Both arguments are ignored here; the two flags change only while a request is marked in
        // flight, and subclasses can override to act on the result.
        if (isRequestData) {
            LogUtil2.log("AsyncControl", "reset isRequestData");
            isRequestData = false;
            fromAutomaticRequest = false;
        }
    }

    /**
     * 加载布局文件
     */
    @Override
    public void inflateContent(Context context) {
        // Inflates getInflateLayout into this layout; the loading area starts hidden until
        // showLoading.
        LayoutInflater.from(context).inflate(getInflateLayout(), this, true);
        loadingArea = findViewById(R.id.id_campus_loading_area);
        loadingProgress = findViewById(R.id.id_campus_loading_pb);
        loadingTips = (TextView) findViewById(R.id.id_campus_loading_tips);
        if (loadingArea != null) {
            loadingArea.setVisibility(View.GONE);
        }
        inflated = true;
    }

    public void onQueryResult(Cursor cursor) {
    }

    /**
     * 异步更新完毕时会调用对应方法
     *
     * @param result 结果
     */
    protected void onUpdateResult(Object result) {
        // The result object is not inspected; 1 is passed as the token argument.
        resetRequest(1, true);
    }

    /**
     * 开始异步更新数据
     */
    public void startUpdate(String pageIndex) {
        LogUtil2.log("AbstractAsyncControl", "startGetNetResAndUpdate and pageIndex is: ",
                pageIndex, " and isRequestData is: ", isRequestData);
        // A second call during an update is dropped, and it also clears fromAutomaticRequest, so
        // the running request no longer counts as automatic.
        if (isRequestData) {
            fromAutomaticRequest = false;
            return;
        }
        isRequestData = true;
        // 0 means the token has not been resolved yet; resetState sets it back to 0.
        if (updateToken == 0) {
            updateToken = getAsyncUpdateToken();
        }

        if (updateUri == null) {
            updateUri = getAsyncUpdateUri();
        }

        // Example: with the default getters updateToken becomes -1 and stays -1, so this call and
        // every later one abort until resetState sets it back to 0.
        if (updateToken == -1 || updateUri == null) {
            isRequestData = false;
            return;
        }

        this.pageIndex = pageIndex;
        // The arguments are rebuilt before the task copies them: subclasses override
        // clearSelectionArgs to fill in their own.
        clearSelectionArgs();
        startUpdateTask();
    }

    /**
     * 显示正在加载视图组件
     */
    protected void showLoading() {
        if (loadingArea != null) {
            loadingArea.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (loadingArea != null) {
            loadingArea.setVisibility(View.GONE);
        }
    }

    /**
     * 返回false不会直接询本地数据库，会直接强制刷新网络。<br>
     * true：在onResume状态首先直接查询本地数据库，直到有数据为止才会刷新！
     */
    public boolean shouldLoadOnResume() {
        return false;
    }

    protected void startQuery() {
        if (!shouldQuery()) {
            return;
        }
        if (queryToken == 0) {
            queryToken = getAsyncQueryToken();
        }
        if (queryUri == null) {
            queryUri = getAsyncQueryUri();
        }
        // The arguments are rebuilt right before use: subclasses override clearSelectionArgs to fill
        // in their own, and a control that adds none queries with the single empty-string placeholder.
        clearSelectionArgs();
        String[] selectionArgs_str;
        if (selectionArgs.size() > 0) {
            selectionArgs_str = new String[selectionArgs.size()];
            selectionArgs.toArray(selectionArgs_str);
        } else {
            selectionArgs_str = new String[]{""};
        }
        // Cancels a still-pending query with the same token so only the newest request's cursor
        // reaches onQueryResult; projection and selection are null, so the URI and arguments alone
        // define the query.
        queryHandler.cancelOperation(queryToken);
        queryHandler.startQuery(queryToken, null, queryUri, null, null, selectionArgs_str, getOrderBy());
    }

    @Override
    public void onResume() {
        // Inflation happens lazily on the first resume rather than in the constructor.
        if (!inflated) {
            inflateContent(getContext());
        }
        // This version starts no local query here; only a control that skips the query goes to the
        // network, and it does so on every resume.
        if (!shouldQuery()) {
            this.refreshFromNetwork();
        }
    }

    public void refreshFromNetwork() {
        // Marks the request automatic and asks for page "0"; if an update is already running,
        // startUpdate drops the call and clears the mark again.
        fromAutomaticRequest = true;
        startUpdate("0");
    }

    public void setDataLoaded(boolean hasData) {
        this.dataLoaded = hasData;
    }

    public void setFromAutomaticRequest(boolean fromAutomaticRequest) {
        this.fromAutomaticRequest = fromAutomaticRequest;
    }

    @Override
    public void setInvalidateListener(Resettable invalidateListener) {
        this.invalidateListener = invalidateListener;
    }

    public void setmFirstRequest(boolean firstRequest) {
        this.firstRequest = firstRequest;
    }


    /**
     * Runs one update off the main thread, and reports back only if the control still exists and
     * still returns the same update token.
     */
    static class UpdateTask extends AsyncTask<Void, Void, Object> {
        private Uri uri;
        private List<String> selectionArgs;
        private int updateToken;
        private WeakReference<AbstractAsyncControl> controlRef = null;

        public UpdateTask(Uri uri, List<String> selectionArgs, AbstractAsyncControl control) {
            super();
            this.uri = uri;
            // Copies the arguments and captures the token now, so changes made to the control
            // after execute do not affect this run.
            this.selectionArgs = new ArrayList<String>(selectionArgs);
            this.controlRef = new WeakReference<AbstractAsyncControl>(control);
            this.updateToken = control.updateToken;
        }

        protected Object runUpdate(Void... params) {
            String[] selectionArgs_str = null;
            if (selectionArgs.size() > 0) {
                selectionArgs_str = new String[selectionArgs.size()];
                selectionArgs.toArray(selectionArgs_str);
            } else {
                selectionArgs_str = new String[]{""};
            }
            AbstractAsyncControl control = this.controlRef.get();
            if (control == null) {
                // -4 signals that the control was collected before the update ran; onPostExecute
                // will not deliver it either, because the control is gone.
                return -4;
            }
            // The target follows shouldQuery: the content resolver when it is true, CampusProvider
            // directly otherwise; values and selection are null, and only the arguments are
            // passed.
            if (control.shouldQuery()) {
                return AppContext.getInstance().getApplicationContext()
                        .getContentResolver()
                        .update(uri, null, null, selectionArgs_str);
            } else {
                return CampusProvider.getInstance().update(uri, selectionArgs_str);
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            return runUpdate(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            AbstractAsyncControl control = this.controlRef.get();
            if (control != null) {
                LogUtil2.log("AbstractAsyncControl", "updateComplete and result is: ", result);
                // Compares with the getter rather than the field, so a control whose update token
                // changed since construction ignores this result; shouldQuery then picks
                // resetRequest with the result as an Integer, or onUpdateResult with the raw
                // result.
                if (updateToken == control.getAsyncUpdateToken()) {
                    if (control.shouldQuery()) {
                        control.resetRequest((Integer) result, true);
                    } else {
                        control.onUpdateResult(result);
                    }
                }
            }
        }
    }

    /**
     * 开始异步更新任务
     */
    protected void startUpdateTask() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the older task's
        // result never reaches the control.
        if (this.updateTask != null) {
            updateTask.cancel(true);
        }
        updateTask = new UpdateTask(updateUri, selectionArgs, this);
        updateTask.execute();
    }

    /**
     * Removes in place every entity whose disabled flag is "true" or "1", and returns the same
     * collection; null or empty input comes back unchanged.
     */
    public static <S extends ServerEntity, E extends QueryCollection<S>> E removeDisabled(E entitys) {
        if (entitys != null && entitys.getList() != null
                && !entitys.getList().isEmpty()) {
            // Iterates over a copy because removing from the list being iterated would throw
            // ConcurrentModificationException; remove(Object) drops the first equal element.
            List<S> list_without_disabled = new ArrayList<S>(entitys.getList());
            // remove disabled entitys.
            for (S entity : list_without_disabled) {
                if (entity.getDisabled() != null && (TextUtils.equals("true", entity.getDisabled()) || TextUtils.equals("1", entity.getDisabled()))) {
                    entitys.getList().remove(entity);
                }
            }
        }
        return entitys;
    }

    /**
     * Merges newer into current in place: each new entity first replaces any equal one, and is
     * kept only when its disabled flag is null, "false" or "0". When one side is null, the other
     * side is returned after removeDisabled.
     */
    protected static <S extends ServerEntity, E extends QueryCollection<S>> E mergeCollections(E current, E newer, boolean isReverse) {
        E result = null;
        if (current == null) {
            result = removeDisabled(newer);
        } else {
            if (newer == null) {
                return removeDisabled(current);
            }
            List<S> list = current.getList();
            // Example: with current [c, d], newer [a, b] and isReverse true, b is inserted at
            // index 0 and then a, giving [a, b, c, d]; newer items reach the head in their own
            // order, and only the after marker is taken.
            if (isReverse) {
                for (int i = newer.getList().size() - 1; i >= 0; i--) {
                    S update_entity = newer.getList().get(i);
                    list.remove(update_entity);
                    if (update_entity.getDisabled() == null
                            || TextUtils.equals("false", update_entity.getDisabled())
                            || TextUtils.equals("0", update_entity
                            .getDisabled())) {
                        list.add(0, update_entity);
                    }
                }
                current.setAfter(newer.getAfter());
            } else {
                // The forward merge appends in newer's order, so [c, d] merged with [a, b] gives
                // [c, d, a, b], and both the before and after markers are taken from newer.
                for (int i = 0; i < newer.getList().size(); i++) {
                    S update_entity = newer.getList().get(i);
                    list.remove(update_entity);
                    if (update_entity.getDisabled() == null
                            || TextUtils.equals("false", update_entity.getDisabled())
                            || TextUtils.equals("0", update_entity
                            .getDisabled())) {
                        list.add(update_entity);
                    }
                }
                current.setBefore(newer.getBefore());
                current.setAfter(newer.getAfter());
            }

            // Paging index and limit are copied only when both collections are PageCollection.
            if (newer instanceof PageCollection && current instanceof PageCollection) {
                ((PageCollection) current).setIndex(((PageCollection) newer).getIndex());
                ((PageCollection) current).setLimit(((PageCollection) newer).getLimit());
            }
            result = current;
        }
        return result;
    }

    /**
     * Replaces the adapter's contents with the collection's items in order; a null collection or
     * list leaves the adapter empty, and a null adapter is left alone.
     */
    public static <S, E extends QueryCollection<S>> void fillAdapter(E collections, ArrayAdapter<S> adapter) {
        if (adapter != null) {
            adapter.clear();
            if (collections != null && collections.getList() != null) {
                for (int i = 0; i < collections.getList().size(); i++) {
                    adapter.add(collections.getList().get(i));
                }
            }
        }
    }
}
