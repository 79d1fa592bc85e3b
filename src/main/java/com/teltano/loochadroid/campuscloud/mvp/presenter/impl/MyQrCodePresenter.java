/*
 * Backs the user's own QR code screen. initUIData shows the current student and decodes the stored
 * QR image into qrBitmap. saveQrCode writes that bitmap as a JPEG into the photo directory.
 * shareQrCode copies and captions it, writes the copy as a PNG named after the user id, and opens
 * a share dialog with this presenter as its callback. Both dialog callbacks delete that PNG,
 * onActivityResult forwards share results to the dialog's platform helper, and onDestroy recycles
 * qrBitmap.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.share.ShareCallback;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActQRCodeScanner;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.QrCodePresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.view.QrCodeView;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.dialog.ShareDialogFactory;
import com.teltano.loochadroid.ui.dialog.ShareDialogNew;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.BitmapSaver;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.mvp.presenter.base.BasePresenter2;
import com.tencent.tauth.Tencent;

import java.io.File;

/**
 * Presenter for the user's own QR code screen: shows it, saves it as a JPEG, and shares a
 * captioned PNG copy that is deleted once the share dialog closes.
 */
public class MyQrCodePresenter extends BasePresenter2<QrCodeView> implements QrCodePresenterContract<QrCodeView>, ShareCallback {

    private static final String TAG = MyQrCodePresenter.class.getSimpleName();

    /**
     * Decoded once in initUIData and stays null when no photo path is stored; share and save do
     * nothing with a null bitmap.
     */
    private Bitmap qrBitmap;
    /**
     * Path of the temporary PNG written for sharing; cleared by deleteQrImage so the file is
     * removed at most once.
     */
    private String qrImagePath;
    /**
     * Kept after shareQrCode so that onActivityResult can reach its platform helper; it stays null
     * until the first share.
     */
    private ShareDialogNew shareDialog;

    @Override
    public void openQrCodeScanner() {
        Intent intent = new Intent(getContext(), ActQRCodeScanner.class);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
        // The scanner replaces this screen rather than stacking on top of it.
        getContext().finish();
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // The student is shown even when no QR image is stored.
        CacheStudent currentStudent = CampusSettings.getSelfStudent();
        getView().showStudent(currentStudent);
        String photoPath = ProcessorFactory.getProcessor(RecommendStudentProcessor.class).getQrCodePath(LoochaCookie.getLoochaUserId());
        if (!TextUtils.isEmpty(photoPath)) {
            // decodeFile returns null for a missing or unreadable file, so qrBitmap can stay null
            // even when a path exists, and showQrCode then receives null.
            qrBitmap = BitmapFactory.decodeFile(photoPath);
            getView().showQrCode(qrBitmap);
        }
    }

    @Override
    public void shareQrCode() {
        // Storage is checked before the bitmap, so without storage the toast appears even when
        // there is no QR image.
        if(!FileUtils.hasStorage(true)){
            ToastUtil.show(getContext(), R.string.no_sdcard_cannot_share_qr_code, Toast.LENGTH_SHORT);
            return;
        }
        // With no bitmap nothing happens at all, not even a toast.
        if (qrBitmap != null) {
            String fileName = "qrcode_" + LoochaCookie.getLoochaUserId();
            // The name ends in .png only if the user id does, so the suffix is nearly always
            // added; for example, id 42 gives qrcode_42.png.
            if(!fileName.endsWith(".png")){
                fileName += ".png";
            }
            LogUtil2.log(TAG, "photo path: ", LoochaCookie.tempPhotoDir);

            // Captioning works on a mutable copy so qrBitmap stays unmarked for saveQrCode and
            // later shares.
            Bitmap copy = qrBitmap.copy(Bitmap.Config.RGB_565, true);

            if (copy != null) {
                // Draw the share caption along the bottom edge of the copy
                Canvas canvas = new Canvas(copy);
                String content = AppContext.getInstance().getString(R.string.weichat_qrcode_share_text);
                // Integer division happens before the float conversion, so an odd width loses half
                // a pixel, e.g. 301 gives 150.0.
                float x = canvas.getWidth() / 2;
                // The baseline sits 10 px above the bottom edge so the 20 px text stays inside the
                // image.
                float y = canvas.getHeight() - 10;

                Paint p = new Paint();
                p.setColor(Color.BLACK);
                p.setAntiAlias(true);
                p.setTextSize(20);
                p.setTextAlign(Paint.Align.CENTER);

                // The paint is centre-aligned, so x marks the middle of the caption, not its left
                // edge.
                canvas.drawText(content, x, y, p);
                canvas.drawBitmap(copy, 0, 0, p);

                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();

                // If the copy fails, qrImagePath keeps its previous value, which may be null or a
                // path already deleted.
                qrImagePath = BitmapSaver.saveBitmap(fileName, copy, true);
            }

            // Passing this presenter as the callback is what routes the dialog's closing to
            // onResult and so to deleteQrImage. The dialog opens even when the copy failed.
            shareDialog = ShareDialogFactory.create(getContext(), 2012, this);
            shareDialog.initShareItems();
            shareDialog.setShareMode(2);
            shareDialog.show();
            // The saved image path goes into the friend-id slot, and it is set after show().
            shareDialog.setFriendIds(new String[]{qrImagePath});
        }
    }

    @Override
    public void saveQrCode() {
        if(!FileUtils.hasStorage(true)){
            ToastUtil.show(getContext(), R.string.no_sdcard_or_unmounted, Toast.LENGTH_SHORT);
            return;
        }
        if (qrBitmap != null) {
            // The file name is built from the login user's name, so a second save for the same
            // user reuses the same name.
            String fileName = "qrcode_" + LoochaCookie.getLoginUser().name;
            // For example, a user named abc gets qrcode_abc.jpg.
            if(!fileName.endsWith(".jpg")){
                fileName += ".jpg";
            }
            LogUtil2.log(TAG, "photo path: ", LoochaCookie.photoDir);

            // The saved JPEG uses quality 80 and, unlike the shared PNG, is left in place.
            String filepath = BitmapSaver.saveBitmap(new File(LoochaCookie.photoDir, fileName), qrBitmap,
                    80, Bitmap.CompressFormat.JPEG, false);

            // The toast shows whatever path saveBitmap returned.
            ToastUtil.show(getContext(), getContext().getString(R.string.qrcode_saved_in_path, filepath), Toast.LENGTH_SHORT);
        } else {
            // Unlike shareQrCode, a missing bitmap is reported here.
            ToastUtil.show(getContext(), R.string.qrcode_not_exist, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onResult(String where, int mode) {
        // Both dismiss and cancel remove the temporary share image; deleteQrImage tolerates being
        // called twice.
        deleteQrImage();
    }

    @Override
    public void onResult(String where, Object tag) {
        deleteQrImage();
    }

    @Override
    public void onDestroy() {
        // The check guards against recycling twice; any copy made in shareQrCode is not recycled
        // here.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results come back through this activity, so they are passed on to the dialog's
        // platform helper, but only while a dialog with a helper exists.
        if (shareDialog != null && shareDialog.getSharePlatformHelper() != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog.getSharePlatformHelper());
        }
    }

    /**
     * Clears the field even if delete fails, so a failed delete is not retried and the file stays.
     */
    private void deleteQrImage() {
        if (qrImagePath != null) {
            File qr = new File(qrImagePath);
            if (qr.exists()) {
                qr.delete();
            }
            qrImagePath = null;
        }
    }
}
