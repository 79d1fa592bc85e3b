package com.teltano.mvp.presenter.photo;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;

import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plain presenter: holds its context and view, runs loaders through the activity's
 * LoaderManager, watches content URIs, shows a progress dialog, forwards the lifecycle to its
 * sub-presenters and keeps a page's data across a recreation of the page (the page cache).
 */
public class BasePresenter<C extends Context, V> implements IPresenter<C, V> {
    /** Presenters kept by page name after their page was destroyed, see needPageDataCache. */
    private static final Map<String, BasePresenter> pageCache = new HashMap<String, BasePresenter>();

    private C context;
    private V view;
    /**
     * The loops below walk a copy of this list, so a sub-presenter may add or remove presenters,
     * itself included, during a callback without a ConcurrentModificationException.
     */
    private final List<IPresenter> subPresenters = new ArrayList<IPresenter>();
    /**
     * One observer per Uri, keyed by Uri equality, so a second registration of an equal Uri is a
     * no-op.
     */
    private final Map<Uri, ContentObserver> contentObservers = new HashMap<Uri, ContentObserver>();
    private Handler uiHandler;
    private CustomProgressDialog interactingProgressDialog;
    private boolean uiDataInitialized;

    public BasePresenter() {
    }

    @Override
    public void setContext(C context) {
        this.context = context;
    }

    @Override
    public C getContext() {
        return context;
    }

    @Override
    public void setView(V view) {
        this.view = view;
    }

    @Override
    public V getView() {
        return view;
    }

    /**
     * A handler on the main thread, for work that must touch the view.
     */
    protected Handler getUI() {
        if (uiHandler == null) {
            // Created on first use and bound to the main looper, so a post from a background
            // thread still runs on the main thread.
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    /**
     * Called once, on the first onStart (or directly by the owner). Restores the page data kept by
     * an earlier presenter of the same page.
     */
    @Override
    public void initUIData() {
        // Set first, so onStart never runs this again, even when the owner called it directly.
        uiDataInitialized = true;
        if (needPageDataCache()) {
            BasePresenter cache;
            synchronized (pageCache) {
                // Removed, not read, so a cached presenter is handed out at most once; a later
                // presenter of the same page gets null.
                cache = pageCache.remove(getFileCacheStorePageName());
            }
            onPageCacheRestored(cache);
        }
    }

    @Override
    public void onStart() {
        if (!uiDataInitialized) {
            initUIData();
        }
        for (IPresenter presenter : new ArrayList<IPresenter>(subPresenters)) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        for (IPresenter presenter : new ArrayList<IPresenter>(subPresenters)) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        for (IPresenter presenter : new ArrayList<IPresenter>(subPresenters)) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        for (IPresenter presenter : new ArrayList<IPresenter>(subPresenters)) {
            presenter.onStop();
        }
    }

    /**
     * Tears down the sub-presenters, the content observers and the progress dialog. A page that
     * wants its data cached hands this presenter to the page cache first.
     */
    @Override
    public void onDestroy() {
        for (IPresenter presenter : new ArrayList<IPresenter>(subPresenters)) {
            presenter.onDestroy();
        }
        // Cleared only after each sub-presenter got onDestroy.
        subPresenters.clear();
        unregisterAllContentObservers();
        dismissInteractingProgressDialog();
        interactingProgressDialog = null;
        // Only a presenter that still has its view is cached. It replaces any presenter kept
        // earlier under the same key.
        if (needPageDataCache() && getView() != null) {
            fillDataInCurrentPresenter();
            synchronized (pageCache) {
                pageCache.put(getFileCacheStorePageName(), this);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (IPresenter presenter : new ArrayList<IPresenter>(subPresenters)) {
            presenter.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IPresenter presenter : new ArrayList<IPresenter>(subPresenters)) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (IPresenter presenter : new ArrayList<IPresenter>(subPresenters)) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (IPresenter presenter : new ArrayList<IPresenter>(subPresenters)) {
            presenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * True when a sub-presenter consumed the back key.
     */
    @Override
    public boolean onBackPressed() {
        for (IPresenter presenter : new ArrayList<IPresenter>(subPresenters)) {
            // The first sub-presenter that consumes the key ends the loop; later ones are not
            // asked.
            if (presenter.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addSubPresenter(IPresenter presenter) {
        // Null, duplicates and this presenter itself are ignored; adding itself would make every
        // forwarded callback recurse without end.
        if (presenter != null && presenter != this && !subPresenters.contains(presenter)) {
            subPresenters.add(presenter);
        }
    }

    @Override
    public void removeSubPresenter(IPresenter presenter) {
        subPresenters.remove(presenter);
    }

    @Override
    public void removeAllSubPresenter() {
        subPresenters.clear();
    }

    protected List<IPresenter> getSubPresenters() {
        return subPresenters;
    }

    // ---- page cache ----

    /**
     * Whether this page's data is kept when the page is destroyed and handed to the next presenter
     * of the same page (onPageCacheRestored).
     */
    protected boolean needPageDataCache() {
        return false;
    }

    /**
     * Copies the data the view shows into this presenter before it goes into the page cache.
     */
    protected void fillDataInCurrentPresenter() {
    }

    /**
     * Called from initUIData with the cached presenter of the same page, or null when none was
     * kept (a first start).
     */
    public void onPageCacheRestored(BasePresenter cache) {
    }

    /**
     * The key of this page in the page cache.
     */
    protected String getFileCacheStorePageName() {
        // All instances of one class share this key and so one cache slot; override to tell pages
        // apart.
        return getClass().getName();
    }

    // ---- loaders ----

    /**
     * The loaders of the screen the context belongs to (a view's or dialog's context wraps it).
     */
    public LoaderManager getLoaderManager() {
        Context c = getContext();
        // Unwraps wrappers until a FragmentActivity. For example, a ContextThemeWrapper around the
        // activity resolves to the activity; an application context ends with null.
        while (c instanceof ContextWrapper && !(c instanceof FragmentActivity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof FragmentActivity) {
            return ((FragmentActivity) c).getSupportLoaderManager();
        }
        return null;
    }

    public void restartLoader(int id, Bundle args, LoaderManager.LoaderCallbacks callbacks) {
        LoaderManager manager = getLoaderManager();
        // Without a FragmentActivity the loader call is dropped without notice.
        if (manager != null) {
            manager.restartLoader(id, args, callbacks);
        }
    }

    public void initLoader(int id, Bundle args, LoaderManager.LoaderCallbacks callbacks) {
        LoaderManager manager = getLoaderManager();
        if (manager != null) {
            manager.initLoader(id, args, callbacks);
        }
    }

    public void destroyLoader(int id) {
        LoaderManager manager = getLoaderManager();
        if (manager != null) {
            manager.destroyLoader(id);
        }
    }

    // ---- content observers ----

    /**
     * Watches the uri (and its descendants); a change calls onContentChange on the main thread
     * with the very Uri instance registered here.
     */
    protected void registerContentObserver(final Uri uri) {
        // A null uri, a missing context or a uri already watched registers nothing.
        if (uri == null || getContext() == null || contentObservers.containsKey(uri)) {
            return;
        }
        ContentObserver observer = new ContentObserver(getUI()) {
            @Override
            public void onChange(boolean selfChange) {
                onContentChange(uri);
            }
        };
        contentObservers.put(uri, observer);
        // true also reports changes to descendants, e.g. a change to uri/5 when uri is watched.
        getContext().getContentResolver().registerContentObserver(uri, true, observer);
    }

    protected void unregisterAllContentObservers() {
        if (getContext() != null) {
            for (ContentObserver observer : contentObservers.values()) {
                getContext().getContentResolver().unregisterContentObserver(observer);
            }
        }
        // The map is cleared even when there is no context to unregister with.
        contentObservers.clear();
    }

    protected void onContentChange(Uri uri) {
    }

    // ---- progress dialog ----

    public void showInteractingProgressDialog(int messageResId) {
        if (getContext() == null) {
            return;
        }
        showInteractingProgressDialog(getContext().getString(messageResId), true);
    }

    /**
     * One dialog is reused; nothing is shown once the activity is finishing.
     */
    public void showInteractingProgressDialog(String message, boolean cancelable) {
        Context c = getContext();
        // Only a FragmentActivity is checked for finishing; other contexts always get the dialog.
        if (c == null || (c instanceof FragmentActivity && ((FragmentActivity) c).isFinishing())) {
            return;
        }
        if (interactingProgressDialog == null) {
            interactingProgressDialog = new CustomProgressDialog(c);
        }
        // An empty message keeps the text the reused dialog showed last.
        if (!TextUtils.isEmpty(message)) {
            interactingProgressDialog.setMessage(message);
        }
        interactingProgressDialog.setCancelable(cancelable);
        // A touch outside never cancels; when cancelable, the back key still does.
        interactingProgressDialog.setCanceledOnTouchOutside(false);
        interactingProgressDialog.show();
    }

    public void dismissInteractingProgressDialog() {
        if (interactingProgressDialog != null && interactingProgressDialog.isShowing()) {
            interactingProgressDialog.dismiss();
        }
    }
}
