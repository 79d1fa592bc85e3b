/*
 * The view side of MyQrCodePresenter. onCreate inflates the layout, installs the presenter, finds
 * the three views and adds three title menu actions. The presenter fills the page by calling
 * showStudent and showQrCode. Menu picks come back through onActionSelected with the same ids
 * given to addTitleButton and are forwarded to the presenter as share, save or scan. The presenter
 * can end the page through close.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.QrCodePresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.MyQrCodePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.QrCodeView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * The own QR code of the user, which others scan to add them as a friend: the user's name and
 * avatar over the code, and share, save and scan actions handled by the presenter.
 */
public class ActMyQrCode extends ActSlidingBase<QrCodePresenterContract<QrCodeView>> implements QrCodeView {

    private ImageView qrCodeView;
    private TextView nameView;
    private LoadableImageView avatarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_my_qr_code);
        setPresenter(new MyQrCodePresenter());
        setTitleRes(R.string.my_qr_code);
        qrCodeView = (ImageView) findViewById(R.id.id_my_qr_code);
        nameView = (TextView) findViewById(R.id.id_name);
        avatarView = (LoadableImageView) findViewById(R.id.id_avatar);
        // These three ids are the ones onActionSelected matches; an action added under another id
        // would do nothing.
        addTitleButton(R.id.id_share, getString(R.string.share_qr_code));
        addTitleButton(R.id.id_save, getString(R.string.save_qr_code));
        addTitleButton(R.id.id_scan, getString(R.string.scan_qr_code));
    }

    @Override
    public void showStudent(CacheStudent currentStudent) {
        // A null student leaves the name and avatar as they were.
        if (currentStudent != null) {
            nameView.setText(currentStudent.name);
            avatarView.load(currentStudent.avatar);
        }
    }

    @Override
    public void showQrCode(Bitmap qrBitmap) {
        qrCodeView.setImageBitmap(qrBitmap);
    }

    @Override
    public void onActionSelected(int action) {
        // Any id other than the three added in onCreate is ignored.
        switch (action) {
            case R.id.id_share:
                getPresenter().shareQrCode();
                break;
            case R.id.id_save:
                getPresenter().saveQrCode();
                break;
            case R.id.id_scan:
                getPresenter().openQrCodeScanner();
                break;
        }
    }

    @Override
    public void close() {
        finish();
    }

    /** This screen reads no codes. */
    @Override
    public void promptNetLogin(String barcode) {
    }
}
