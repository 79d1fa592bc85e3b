package com.teltano.loochadroid.loader;

import android.graphics.Bitmap;

/**
 * Draws QR codes; the implementation (loader.impl.QRCodeImpl) is loaded by PluginLoader from
 * loochalibrary.jar.
 */
public interface QRCodeInterface {

	/** The QR code of this text as a bitmap, or null when it can't be drawn. */
	Bitmap generateQRCode(String content);
}
