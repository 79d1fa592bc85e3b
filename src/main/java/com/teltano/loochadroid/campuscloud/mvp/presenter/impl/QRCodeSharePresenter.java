/*
 * Presenter for a chat room's QR code screen. initUIData reads the chat room from the launching
 * intent, builds a QR payload from its qrCode and starts a loader. onGenerateQRCodeFinish stores
 * the bitmap in qrBitmap and shows it. Sharing and saving both depend on that stored bitmap.
 * Sharing also writes a captioned temporary copy whose path sits in sharePath until either share
 * callback deletes it.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheChatRoom;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActQRCodeScanner;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomQrPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.QRCodeGeneratePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomQrView;
import com.teltano.loochadroid.campuscloud.task.QrCodeGenerateLoader;
import com.teltano.loochadroid.ui.dialog.ShareDialogFactory;
import com.teltano.loochadroid.ui.dialog.ShareDialogNew;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.BitmapSaver;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;
import com.teltano.share.ShareCallback;

import java.io.File;

public class QRCodeSharePresenter extends BasePresenter2<ChatRoomQrView> implements ShareCallback, QRCodeGeneratePresenter<ChatRoomQrView>,ChatRoomQrPresenter<ChatRoomQrView> {
	/**
	 * Null until onGenerateQRCodeFinish passes the generated bitmap through setQrBitmap;
	 * shareQrCode does nothing and saveQrCode shows an error toast while it is null.
	 */
	private Bitmap qrBitmap;
	private ShareDialogNew sharDialog;
	/**
	 * Path of the temporary captioned image for the current share; deleteSharePath removes the
	 * file and resets this to null.
	 */
	private String sharePath;
	private CacheChatRoom chatRoom;
	@Override
	public void shareQrCode() {
		if(FileUtils.hasStorage(true)){
			if(qrBitmap != null){
				// The name is keyed to the user id, so repeated shares write to the same file
				// name.
				String strTime = "qrcode_" + LoochaCookie.getLoochaUserId();
	    		if(!strTime.endsWith(".png")){
	    			strTime += ".png";
	    		}
				// A mutable copy lets the canvas draw on it while qrBitmap stays as it was;
				// RGB_565 drops any alpha channel.
				Bitmap copy = qrBitmap.copy(Bitmap.Config.RGB_565, true);
				if(copy != null){
					Canvas canvas = new Canvas(copy);
					String shareText = AppContext.getInstance().getString(R.string.weichat_qrcode_share_text);
					// caption is drawn centered near the bottom edge of the image
					int x = canvas.getWidth() / 2; 
					int y = canvas.getHeight() - 10;
		            Paint p = new Paint(); 
		            p.setColor(Color.BLACK);
		            p.setAntiAlias(true);
		            p.setTextSize(20); 
		            p.setTextAlign(Align.CENTER);  
		            canvas.drawText(shareText,x,y, p); 
		            canvas.drawBitmap(copy, 0f,0f,  p);
		            canvas.save(Canvas.ALL_SAVE_FLAG);
		            canvas.restore();
		            sharePath = BitmapSaver.saveBitmap(strTime,copy, true);
				}
				sharDialog = ShareDialogFactory.create(getContext(), 2012,this);
				sharDialog.initShareItems();
				sharDialog.setShareMode(2);
				sharDialog.show();
				// The saved image path is handed to the dialog through setFriendIds after it is
				// shown.
				sharDialog.setFriendIds(new String[]{sharePath});
			}
		}else{
			Toast.makeText(getContext(), R.string.no_sdcard_cannot_share_qr_code, Toast.LENGTH_SHORT).show();
		}
	}
	public void setQrBitmap(final Bitmap qrBitmap) {
		this.qrBitmap = qrBitmap;
	}
	@Override
	public void onResult(String from, int error) {
		// Both result callbacks end the share, so each removes the temporary file.
		deleteSharePath();
	}
	@Override
	public void onResult(String type,Object result) {
	   deleteSharePath();
	}
	/**
	 * The null check and the reset make a second call do nothing, so a duplicate callback cannot
	 * delete anything else.
	 */
	private void deleteSharePath(){
		if(sharePath != null){
			File file = new File(sharePath);
			if(file.exists()){
				file.delete();
			}
			sharePath = null;
		}
	}
	@Override
	public void saveQrCode() {
		if(FileUtils.hasStorage(true)){
			if(qrBitmap != null){
				// Unlike the share file, this JPEG (quality 100) goes to photoDir under the login
				// user's name and is never deleted here.
				String strTime = "qrcode_" + LoochaCookie.getLoginUser().name;
	    		if(!strTime.endsWith(".jpg")){
	    			strTime += ".jpg";
	    		}
	    		String path = BitmapSaver.saveBitmap(new File(LoochaCookie.photoDir, strTime),qrBitmap,100,Bitmap.CompressFormat.JPEG, false);
				Toast.makeText(getContext(), getContext().getString(R.string.qrcode_saved_in_path,path), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getContext(), R.string.qrcode_not_exist, Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getContext(), R.string.no_sdcard_or_unmounted, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void scanQrCode(){
		Intent intent = new Intent(getContext(), ActQRCodeScanner.class);
		CampusActivityManager.startActivity(getContext(), intent);
		// This screen is finished so the scanner replaces it rather than stacking on top.
		getContext().finish();
	}
	
	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
        chatRoom = (CacheChatRoom) intent.getSerializableExtra("cachechatroom");
        // The view is given the chat room even when the extra is missing and chatRoom is null.
        getView().showChatRoom(chatRoom);
        if(LoochaCookie.isLoginPass() && chatRoom != null) {
            // Only selected fields are copied and serialized; the JSON is used only as a non-empty
            // check before generating.
            CacheChatRoom cacheInfo = new CacheChatRoom();
            cacheInfo.setId(chatRoom.getId());
            cacheInfo.name = chatRoom.name;
            cacheInfo.qrCode=chatRoom.qrCode;
            cacheInfo.local_name = chatRoom.local_name;
            cacheInfo.memberCount = chatRoom.memberCount;
            String jsonInfo = JsonUtil.getJsonString(cacheInfo);
            if (!TextUtils.isEmpty(jsonInfo) && chatRoom.qrCode != null && chatRoom.qrCode.length() > 0) {
                showInteractingProgressDialog(R.string.please_wait);
                Bundle bundle = new Bundle();
                String url = "http://qrcode.example/?loocha_qr_type=" + String.valueOf(1);
                // With qrCode "abc", the payload ends in "loocha_qr_type=1&loocha_qr_data=abc".
                String qrcode = url + "&" + "loocha_qr_data" + "=" + chatRoom.qrCode;
                bundle.putString("qrcode", qrcode);
                showInteractingProgressDialog(R.string.loading_please_wait);
                // The loader delivers its bitmap to onGenerateQRCodeFinish, which closes the
                // progress dialog.
                restartLoader(R.id.query_message, bundle, new QrCodeGenerateLoader(getContext(),this));
            }
        }
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach the Tencent SDK only after shareQrCode has created a dialog with a
		// platform helper.
		if(sharDialog != null && sharDialog.getSharePlatformHelper() != null){
			com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, sharDialog.getSharePlatformHelper());
		}
	}

    @Override
    public void onGenerateQRCodeFinish(Loader loader, Bitmap bitmap) {
        dismissInteractingProgressDialog();
        // The loader is destroyed once its result is used so it is not delivered again.
        destroyLoader(loader.getId());
        setQrBitmap(bitmap);
        getView().showQRCode(bitmap);
    }
}
