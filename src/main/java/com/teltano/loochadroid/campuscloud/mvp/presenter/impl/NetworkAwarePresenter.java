/*
 * Base presenter that calls the subclass hook onNetworkChanged when a login-pass broadcast arrives
 * or connectivity comes back. initUIData registers one receiver for both actions, but only while
 * the user is not logged in or the device is offline. onDestroy unregisters that receiver before
 * the base teardown.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;
import com.teltano.mvp.view.IView;

public abstract class NetworkAwarePresenter<V extends IView> extends BasePresenter2<V>{
    /**
     * A login pass always triggers the hook, but a connectivity broadcast does so only when a
     * network is available.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), BroadcastActions.ACTION_LOGIN_PASS)) {
                onNetworkChanged();
            } else if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    onNetworkChanged();
                }
            }
        }
    };

    /**
     * Subclasses reload here, and it may be called more than once if several broadcasts arrive.
     */
    protected abstract void onNetworkChanged();

    @Override
    public void initUIData() {
        super.initUIData();
        // Only listen while not logged in or offline
        if (!LoochaCookie.isLoginPass() || !NetworkUtil.isNetworkAvailable(getContext())) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BroadcastActions.ACTION_LOGIN_PASS);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(connectionReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        // If initUIData found the user logged in and online, nothing was registered, so
        // unregisterReceiver throws IllegalArgumentException and the empty catch absorbs it.
        try{
            if (connectionReceiver != null) {
                getContext().unregisterReceiver(connectionReceiver);
            }
        }catch(Exception e){}
        super.onDestroy();
    }
}
