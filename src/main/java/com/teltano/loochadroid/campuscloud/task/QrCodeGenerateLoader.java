/*
 * Renders the "qrcode" bundle argument as a QR code bitmap on the loader's background thread and
 * hands the result to the presenter the loader was built with. loadInBackground has ZXing build a
 * bit matrix and copies it pixel by pixel into an ARGB_8888 bitmap. onLoadFinished then dispatches
 * by instanceof, checking MvpPresenter first, so a presenter that is also one of the other two
 * types only gets the MvpPresenter call.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MvpPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.QRCodeGeneratePresenter;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.wifi.presenter.IPresenterShWifiBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the QR code of the text in the "qrcode" argument (black on white, SIZE pixels square) and
 * gives the bitmap, or null, to the presenter.
 */
public class QrCodeGenerateLoader extends PresenterLoader<Bitmap, Object> {

    /**
     * Width and height requested from the encoder in pixels; the bitmap itself is sized from the
     * returned matrix, not from this value.
     */
    public static final int SIZE = 480;

    public QrCodeGenerateLoader(Context context, Object presenter) {
        super(context, presenter);
    }

    @Override
    public Bitmap loadInBackground() {
        String text = getBundleArgs().getString("qrcode");
        // A missing or empty argument yields a null bitmap without calling the encoder.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A quiet zone of one module around the code, narrower than ZXing's default of four,
            // so the code fills more of the square.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: pixel (x, y) sits at y * width + x, the order setPixels
                    // below reads with stride width; with width 480, pixel (3, 2) goes to index
                    // 963.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // An encoding failure, such as text too long to fit a QR code, is only logged and ends
            // in the null return below.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Bitmap> loader, Bitmap bitmap) {
        Object presenter = getPresenter();
        // A presenter of none of the three types gets no callback.
        if (presenter instanceof MvpPresenter) {
            ((MvpPresenter) presenter).onGenerateQRCodeFinish(loader, bitmap);
        } else if (presenter instanceof QRCodeGeneratePresenter) {
            ((QRCodeGeneratePresenter) presenter).onGenerateQRCodeFinish(loader, bitmap);
        } else if (presenter instanceof IPresenterShWifiBase) {
            ((IPresenterShWifiBase) presenter).onGenerateQRCodeFinish(loader, bitmap);
        }
    }
}
