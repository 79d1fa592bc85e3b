/*
 * Builds a variant of the shared wifi list screen, driven by a ShWifiQrcodePresenter, whose head
 * shows a QR code image and a refresh button. The refresh click goes through the base onClick to
 * the presenter's jump, and each showQrCode call replaces the displayed bitmap.
 */
package com.teltano.wifi.appui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.wifi.view.ShWifiQrcodeView;
import com.teltano.wifi.presenter.IPresenterShWifiBase;
import com.teltano.wifi.presenter.IPresenterShWifiQrcode;
import com.teltano.wifi.presenter.impl.ShWifiQrcodePresenter;

public class ActShWifiQrcode extends ActShWifiBase implements ShWifiQrcodeView {

    ImageView qrImage;

    protected IPresenterShWifiQrcode<ShWifiQrcodeView> createPresenter5() {
        return new ShWifiQrcodePresenter();
    }

    @Override
    protected IPresenterShWifiBase createPresenter() {
        return createPresenter5();
    }

    @Override
    protected View createHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_sh_wifi_qrcode_head, null);
        // The head must also hold the base ids, including id_ad_view, since initHeadViews and
        // createRefreshView look them up in it.
        bindViews(view);
        initHeadViews(view);
        return view;
    }

    private void bindViews(View headView){
        qrImage = (ImageView)headView.findViewById(R.id.id_qrcode);
        headView.findViewById(R.id.id_sh_wifi_refresh).setOnClickListener(this);
    }

    @Override
    public void showQrCode(Bitmap bitmap) {
        qrImage.setImageBitmap(bitmap);
    }

    @Override
    public void updateLoginState() {
        //不需要实现
    }
}
