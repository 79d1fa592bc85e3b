/*
 * Builds a WeChat webpage share (link, title, text, thumbnail) from a ShareTask and sends it
 * through the WeChat SDK. getScene picks where it goes, so a subclass can aim at a chat instead of
 * the moments. send returns false when WeChat isn't installed, and SharePlatformService then
 * reports -1 to the listener. Otherwise WeChat's answer arrives later, outside this class.
 * reportShare is a separate call that tells the server about a share that went out.
 */
package com.teltano.share.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.provider.processor.CloudApi;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.pay.AppConfig;
import com.teltano.share.SharePlatformService;
import com.teltano.share.ShareTask;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * Shares a link to the WeChat moments. The request's transaction starts with the scene (1 the
 * moments, 0 a chat), which tells WXEntryActivity whose answer it got.
 */
public class WeChatShareService extends SharePlatformService {

	protected int getScene() {
		return SendMessageToWX.Req.WXSceneTimeline;
	}

	@Override
	protected boolean send(ShareTask task) {
		IWXAPI api = AppConfig.createWxApi(AppContext.getInstance());
		if (!api.isWXAppInstalled()) {
			return false;
		}
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(task.getLink()));
		message.title = task.getTitle();
		message.description = task.getText();
		message.thumbData = readThumb(task.getImagePath());
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The scene goes in front of the current time in milliseconds; e.g. scene 0 and time 123
		// give the transaction "0123".
		req.transaction = getScene() + String.valueOf(System.currentTimeMillis());
		req.message = message;
		req.scene = getScene();
		return api.sendReq(req);
	}

	private static byte[] readThumb(String path) {
		if (path == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		// A null path or an undecodable file leaves the thumbnail null. Otherwise the image is
		// squeezed to 120 by 120 regardless of its aspect ratio and JPEG-encoded at quality 80.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	/**
	 * Tells the server that the message went out to WeChat (its id, the share's mode, the scene).
	 */
	public void reportShare(ShareTask task) {
		// A message id that can't be read as a number yields the fallback -1, and then no report
		// is made. Errors from the server call are only printed.
		long objectId = ConvertUtil.stringToLong(task.getMessageId(), -1);
		if (objectId == -1) {
			return;
		}
		try {
			ProcessorFactory.getProcessor(CloudApi.class).reportShare(objectId, task.getMode(), getScene());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
