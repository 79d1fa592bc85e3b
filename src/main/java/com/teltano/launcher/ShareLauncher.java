package com.teltano.launcher;

import android.app.Activity;
import android.os.Bundle;

import com.teltano.share.platform.QqShareRequest;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * Opens QQ's share screen for a link, to a QQ chat or to the QQ zone; QQ's answer goes to the
 * request.
 */
public class ShareLauncher {

	/**
	 * @param imageUrl an image url or local path shown with the link
	 * @param scope    the share's scope (a WeChat notion: QQ has none)
	 */
	public static void shareToQq(Activity activity, String title, String text, String imageUrl, String link, int scope,
			boolean isQq, QqShareRequest request) {
		// The app id comes from the share library's resources, the same one QQ sign-in uses.
		Tencent tencent = Tencent.createInstance(activity.getString(com.teltano.loochashareutil.R.string.tencent_app_id), activity);
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", text);
		params.putString("targetUrl", link);
		// QQ takes one image under "imageUrl", and the zone takes a list under the same key. A
		// null image gives QQ a null entry and the zone an empty list.
		if (isQq) {
			params.putString("imageUrl", imageUrl);
			tencent.shareToQQ(activity, params, request);
		} else {
			ArrayList<String> images = new ArrayList<String>();
			if (imageUrl != null) {
				images.add(imageUrl);
			}
			params.putStringArrayList("imageUrl", images);
			tencent.shareToQzone(activity, params, request);
		}
	}
}
