/*
 * Shows a circle passed in the starting Intent and draws its QR code off the main thread.
 * initUIData reads the serialized "group" extra and shows the circle. When the circle has a qrcode
 * value, it builds a share link from that value, puts it in a Bundle under "code" and restarts
 * QrCodeLoader. The loader loads a QR generator class from a plugin jar at run time, turns the
 * text into a Bitmap and hands it back to the view through showQrCode.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;
import com.teltano.loochadroid.loader.QRCodeInterface;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.utils.PluginLoader;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.cache.CommunityCache;
import com.teltano.loochadroid.circle.presenter.CircleQrCodePresenter;
import com.teltano.loochadroid.circle.view.CircleQrCodeView;
import com.teltano.mvp.presenter.base.BasePresenter2;

public class CircleQrPresenter extends BasePresenter2<CircleQrCodeView> implements CircleQrCodePresenter<CircleQrCodeView> {
    CommunityCache circle;
    /**
     * QrCodeLoader calls this when it finishes; data is null when generation failed, and it is
     * passed to the view as it is.
     */
    void showQrCode(Loader<Bitmap> loader, Bitmap data) {
        getView().showQrCode(data);
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if(intent!=null){
            circle = (CommunityCache)intent.getSerializableExtra("group");
            if(circle!=null){
                getView().showCircle(circle);
                // A circle without a qrcode value is still shown, but no loader is started, so the
                // view never gets a QR bitmap.
                if(circle.qrcode!=null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code","http://www.circle-share.example/?qr="+circle.qrcode);
                    restartLoader(R.id.id_key, bundle, new QrCodeLoader(getContext(), this));
                }
            }
        }
    }

    /**
     * Draws the QR code of the text given as "code".
     */
    static class QrCodeLoader extends PresenterLoader<Bitmap, CircleQrPresenter> {
        public QrCodeLoader(Context context, CircleQrPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Bitmap loadInBackground() {
            try {
                // Any exception from loading the plugin or generating the code is printed and
                // turned into a null result, so the load does not fail.
                QRCodeInterface qrImpl = (QRCodeInterface) PluginLoader.getInstance().loadInstance("loochalibrary.jar", "com.teltano.loochadroid.loader.impl.QRCodeImpl");
                return qrImpl.generateQRCode(getBundleArgs().getString("code"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<Bitmap> loader, Bitmap data) {
            CircleQrPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.showQrCode(loader, data);
            }
        }
    }
}
