/*
 * Shows a circle's QR code. The presenter supplies the bitmap through showQrCode and the circle's
 * name and logo through showCircle, which write into the views found by bindViews.
 */
package com.teltano.loochadroid.circle;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.circle.cache.CommunityCache;
import com.teltano.loochadroid.circle.presenter.CircleQrCodePresenter;
import com.teltano.loochadroid.circle.presenter.CircleQrPresenter;
import com.teltano.loochadroid.circle.view.CircleQrCodeView;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

public class ActCircleDetailQrCode extends ActSlidingFrame<CircleQrCodePresenter<CircleQrCodeView>> implements CircleQrCodeView {
	ImageView qrCodeImage;
	TextView nameTipText;
	LoadableImageView avatarImage;

	private void bindViews() {
		// The QR ImageView is looked up under the id id_qr_code_l.
		qrCodeImage = (ImageView) findViewById(R.id.id_qr_code_l);
		nameTipText = (TextView) findViewById(R.id.id_name_tip);
		avatarImage = (LoadableImageView) findViewById(R.id.id_avatar);
	}

	@Override
	public void showQrCode(Bitmap bitmap) {
		qrCodeImage.setImageBitmap(bitmap);
	}

	@Override
	public void showCircle(CommunityCache communityCache) {
		nameTipText.setText(communityCache.name);
		// The avatar shows the circle's logo, not a user photo.
		avatarImage.load(communityCache.logo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound after setPresenter, so any presenter callback that runs before
		// bindViews would find the fields still null.
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_circle_detail_qrcode);
		setPresenter(new CircleQrPresenter());
		// The title is set after the presenter is attached but before the views are bound.
		setHeadTitleRes(R.string.str_qr_code);
		bindViews();
	}

}
