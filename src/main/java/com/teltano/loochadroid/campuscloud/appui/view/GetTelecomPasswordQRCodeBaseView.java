/*
 * Abstract base for views that show a QR code beside a status line. Its constructor inflates the
 * subclass layout and attaches the subclass presenter, and the view then switches between a
 * content area and a state area. The QR bitmap is kept in the image's tag so blurring and the
 * enlarged dialog can reuse the unblurred original. The dialog is built on first use and dismissed
 * on a type-0 status or on destroy.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.QRCodeView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MvpPresenter;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.view.BaseLayout;

import eu.masconsult.blurview.library.BlurUtil;

public abstract class GetTelecomPasswordQRCodeBaseView<V extends QRCodeView> extends BaseLayout<MvpPresenter<V>> implements View.OnClickListener, QRCodeView{

	protected abstract int getInflateLayout();
	protected abstract MvpPresenter createPresenter();
	/**
	 * This is true while the state area is shown, and isContentVisible returns its negation.
	 */
	private boolean stateAreaShown = false;
	/**
	 * These are package-private so subclasses can release the dialog in their own onDestroy.
	 */
	CustomDialog qrCodeDialog;
	View qrCodeDialogView;

	public GetTelecomPasswordQRCodeBaseView(Context context) {
		super(context);
		// initView and the subclass hooks it calls run before any subclass constructor body or
		// field initializer.
		initView(context);
	}

	protected void initView(Context context) {
		LayoutInflater.from(context).inflate(getInflateLayout(), this);
		setPresenter(createPresenter());
	}

	@Override
	public void showContentArea() {
		stateAreaShown = false;
		findViewById(R.id.id_content_area).setVisibility(VISIBLE);
		findViewById(R.id.id_state_area).setVisibility(GONE);
	}

	/***
	 * Hides the content area and shows the status message; a type of 0 also dismisses the QR code dialog.
	 */
	@Override
	public void showStatus(int type,CharSequence message) {
		stateAreaShown = true;
		findViewById(R.id.id_content_area).setVisibility(GONE);
		View stateArea = findViewById(R.id.id_state_area);
		stateArea.setVisibility(VISIBLE);
		((TextView) stateArea.findViewById(R.id.id_status)).setText(message);
		// Type 0 gets its own text color and also closes the QR code dialog; any other type leaves
		// the dialog as it is.
		if (type != 0) {
			((TextView) stateArea.findViewById(R.id.id_status)).setTextColor(Color.parseColor("#737373"));
		} else {
			((TextView) stateArea.findViewById(R.id.id_status)).setTextColor(Color.parseColor("#32bdb0"));
			if(qrCodeDialog!=null){
				qrCodeDialog.dismiss();
			}
		}
	}

	@Override
	public boolean isContentVisible(){
		if(!stateAreaShown){
			return true;
		}
		return false;
	}

	@Override
	public void setQRCode(Bitmap qrBitmap){
		ImageView imageView = (ImageView)findViewById(R.id.id_qrcode);
		// isShown is false unless the image and all its ancestors are visible, so a bitmap that
		// arrives while it is hidden is dropped and the tag keeps the previous one.
		if(imageView!=null && imageView.isShown()){
			imageView.setImageBitmap(qrBitmap);
			imageView.setTag(qrBitmap);
		}
	}
	@Override
	public void blurQRCode(){
		View maskView = findViewById(R.id.id_qrcode_masking);
		if(maskView!=null){
			maskView.setVisibility(VISIBLE);
			View view = findViewById(R.id.id_qrcode);
			if(view!=null){
				ImageView imageView = (ImageView)view;
				if(imageView.getTag()!=null && imageView.getTag() instanceof Bitmap) {
					// The blur always starts from the tag, which stays unblurred, so repeated
					// calls do not stack blur and the dialog still shows the sharp code.
					Bitmap bitmap = BlurUtil.a((Bitmap)imageView.getTag(),2.0F);
					if(bitmap!=null){
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}
	}

	private void showQRCodeDialog(Bitmap qrBitmap) {
		// The dialog is built once and reused, and each call only swaps the bitmap.
		if(qrCodeDialog==null) {
			qrCodeDialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_telecom_qr_code_dialog, null);
			qrCodeDialog = new CustomDialog.Builder(getContext()).setTitle(R.string.str_qrcode).addMarginContentView(qrCodeDialogView).create();
		}
		ImageView qrcode = (ImageView)qrCodeDialogView.findViewById(R.id.id_my_qr_code);
		qrcode.setImageBitmap(qrBitmap);
		System.gc();
		qrCodeDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_qrcode && v.getTag() instanceof Bitmap) {
			showQRCodeDialog((Bitmap) v.getTag());
		}
	}

	@Override
	public void onDestroy() {
		if(qrCodeDialog!=null){
			qrCodeDialog.dismiss();
		}
		if(qrCodeDialogView!=null){
			qrCodeDialogView = null;
		}
		super.onDestroy();
	}
}
