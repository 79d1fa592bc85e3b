/*
 * Shows a circle's cached details and a QR code that arrives as an already drawn bitmap.
 */
package com.teltano.loochadroid.circle.view;

import android.graphics.Bitmap;

import com.teltano.loochadroid.circle.cache.CommunityCache;
import com.teltano.mvp.view.BaseView;

/**
 * A circle's QR code.
 */
public interface CircleQrCodeView extends BaseView {
	void showCircle(CommunityCache communityCache);

	void showQrCode(Bitmap bitmap);
}
