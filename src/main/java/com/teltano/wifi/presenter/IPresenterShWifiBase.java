/*
 * Declares the presenter calls shared by the hotspot pages. These are a jump keyed by a view id,
 * QR code generation with a loader callback that receives the bitmap, and, through
 * ItemActionListener, the recommend list's item actions.
 */
package com.teltano.wifi.presenter;

import android.graphics.Bitmap;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.ui.adapter.AdapterRecommendInfo;
import com.teltano.mvp.presenter.BasePresenter;
import com.teltano.wifi.view.ShWifiBaseView;

/**
 * 热点页面公共逻辑：按控件id跳转、生成二维码、推荐列表的条目动作
 */
public interface IPresenterShWifiBase<V extends ShWifiBaseView> extends BasePresenter<V>, AdapterRecommendInfo.ItemActionListener {

	void jump(int id);

	void generateQRCode();

	void onGenerateQRCodeFinish(Loader<Bitmap> loader, Bitmap bitmap);
}
