/*
 * LinearLayout base for controls whose local query results arrive through an AsyncQueryHandler and
 * are handed to the abstract onQueryResult. Subclasses supply the query token, URI, layout and
 * result handling. The handler holds the control weakly and checks the token and that the owning
 * Activity is not finishing before delivery. It closes the cursor when the control is gone, the
 * Activity is finishing or delivery throws. isRequestData and fromAutomaticRequest track an
 * in-flight request and are cleared together by resetRequest, which an update completion with a
 * matching token triggers.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.teltano.loochadroid.drawing.Resettable;
import com.teltano.loochadroid.ui.view.async.AsyncView;
import com.teltano.loochadroid.utils.LogUtil2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class AbstractAsyncLinearControl extends LinearLayout implements AsyncView {

    private boolean inflated = false;

    public AbstractAsyncLinearControl(Context context) {
        super(context);
        queryHandler = new LinearControlQueryHandler(context, this);
        selectionArgs = new ArrayList<String>();
    }

    public AbstractAsyncLinearControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        queryHandler = new LinearControlQueryHandler(context, this);
        selectionArgs = new ArrayList<String>();
    }

    /**
     * 防止多次请求网络，给出的标志位时候在请求网络，在请求成功后，会重置该值为false
     */
    protected boolean isRequestData = false;

    protected boolean contentChanged = false;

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
     * The token of the asynchronous update.
     */
    public int updateToken = 0;
    public LinearControlQueryHandler queryHandler;
    public ArrayList<String> selectionArgs;
    public Uri queryUri = null;
    protected boolean firstRequest = true;
    protected int emptyCount = 0;
    protected String pageIndex = "0";

    public abstract int getAsyncQueryToken();

    public abstract Uri getAsyncQueryUri();

    protected int getAsyncUpdateToken() {
        return -1;
    }

    protected Uri getAsyncUpdateUri() {
        return null;
    }

    protected String getOrderBy() {
        return null;
    }

    /**
     * Held weakly so the control does not keep a destroyed fragment alive; getFragment returns
     * null when the reference is unset or has been collected.
     */
    private WeakReference<Fragment> fragmentRef;

    public void setFragmentRef(Fragment fragment) {
        fragmentRef = new WeakReference<Fragment>(fragment);
    }

    public Fragment getFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }

    /**
     * Both arguments are ignored; the two flags are cleared only if a request was marked in
     * flight.
     */
    protected void resetRequest(int token, boolean fromComplete) {
        if (isRequestData) {
            LogUtil2.log("AsyncLinearControl", "reset isRequestData");
            isRequestData = false;
            fromAutomaticRequest = false;
        }
    }

    public abstract int getInflateLayout();

    public abstract void onQueryResult(Cursor cursor);

    public void setDataLoaded(boolean hasData) {
        this.dataLoaded = hasData;
    }

    @Override
    public void setInvalidateListener(Resettable invalidateListener) {
        this.invalidateListener = invalidateListener;
    }

    /**
     * Same role as the relative control's handler, but it finds the Activity by unwrapping context
     * wrappers instead of casting.
     */
    static class LinearControlQueryHandler extends AsyncQueryHandler {
        private final WeakReference<AbstractAsyncLinearControl> controlRef;

        public LinearControlQueryHandler(Context context, AbstractAsyncLinearControl control) {
            super(context.getApplicationContext().getContentResolver());
            controlRef = new WeakReference<AbstractAsyncLinearControl>(control);
        }

        /**
         * Walks getBaseContext through ContextWrapper layers until one is an Activity, so a
         * ContextThemeWrapper around an Activity yields that Activity; a chain that ends in a
         * non-wrapper gives null.
         */
        private static Activity findActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            try {
                AbstractAsyncLinearControl control = controlRef.get();
                // No control is left to take the cursor, so it is closed.
                if (control == null) {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    return;
                } else if (control.queryToken == token) {
                    Activity context = findActivity(control.getContext());
                    // A null Activity, returned when the chain holds none, is treated like a
                    // finishing one, and the cursor is closed.
                    if (context != null && !context.isFinishing())
                        control.onQueryResult(cursor);
                    else if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                        cursor = null;
                    }
                }
            } catch (java.lang.Exception ex) {
                // An exception from onQueryResult closes the cursor before the stack trace is
                // printed.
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
                AbstractAsyncLinearControl control = controlRef.get();
                if (control == null) {
                    return;
                }
                // Only the current update token clears the request flags; the update result is
                // passed as the token argument.
                if (control.updateToken == token) {
                    control.resetRequest(result, true);
                }
            } catch (java.lang.Exception ex) {
                ex.printStackTrace();
            }
            super.onUpdateComplete(token, cookie, result);
        }
    }
}
