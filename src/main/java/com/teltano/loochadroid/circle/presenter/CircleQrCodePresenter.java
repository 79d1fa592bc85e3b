package com.teltano.loochadroid.circle.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.circle.view.CircleQrCodeView;
import com.teltano.mvp.presenter.IPresenter;

/**
 * Shows a circle's QR code.
 */
public interface CircleQrCodePresenter<V extends CircleQrCodeView> extends IPresenter<FragmentActivity, V> {
}
