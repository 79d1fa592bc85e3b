package com.teltano.loochadroid.loader.impl;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.teltano.loochadroid.loader.QRCodeInterface;

import java.util.EnumMap;
import java.util.Map;

/**
 * The QR code drawer of the plugin library (loaded by PluginLoader from loochalibrary.jar, or
 * from the app itself): black modules on white, UTF-8 text, medium error correction, a one-module
 * margin, at least SIZE pixels wide.
 */
public class QRCodeImpl implements QRCodeInterface {

	static final int SIZE = 400;

	@Override
	public Bitmap generateQRCode(String content) {
		// QRCodeWriter throws on empty text, so null is returned before the call.
		if (content == null || content.length() == 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			// Text too long for any QR code raises WriterException, which also gives null.
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
		} catch (WriterException e) {
			return null;
		}
		// Read from the matrix, not SIZE, since the matrix can be wider than asked.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			int row = y * w;
			for (int x = 0; x < w; x++) {
				// Row-major: with w = 400, module (3, 2) lands at index 2 × 400 + 3 = 803.
				pixels[row + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
