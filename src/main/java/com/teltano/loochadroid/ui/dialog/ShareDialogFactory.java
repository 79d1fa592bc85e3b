package com.teltano.loochadroid.ui.dialog;

import android.content.Context;

import com.teltano.loochadroid.cachebean.CacheNewsContents;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.model.server.campus.ShareInfo;
import com.teltano.share.ShareCallback;

import java.io.Serializable;

/**
 * Makes the share dialog that fits what is shared: plain (by its share flags), a news article, a
 * space message or theme, a share info, a live room or a circle; the listener is told the
 * results.
 */
public class ShareDialogFactory {

	public static ShareDialogNew create(Context context, int flags, ShareCallback listener) {
		return withListener(new ShareDialogNew(context, flags), listener);
	}

	public static ShareDialogNew create(Context context, CacheNewsContents contents, int flags, ShareCallback listener) {
		ShareCacheNewsContentsDialog dialog = new ShareCacheNewsContentsDialog(context, flags);
		dialog.setNewsContents(contents);
		return withListener(dialog, listener);
	}

	public static ShareDialogNew create(Context context, CacheSpaceBase spaceBase, int flags, ShareCallback listener) {
		// A theme detail gets its own dialog; any other space base gets the generic one.
		if (spaceBase instanceof CacheThemeDetail) {
			ShareCacheThemeDetailDialog dialog = new ShareCacheThemeDetailDialog(context, flags);
			dialog.setThemeDetail((CacheThemeDetail) spaceBase);
			return withListener(dialog, listener);
		}
		ShareCacheSpaceBaseDialog dialog = new ShareCacheSpaceBaseDialog(context, flags);
		dialog.setSpaceBase(spaceBase);
		return withListener(dialog, listener);
	}

	public static ShareLiveRoomDialog createLiveRoomDialog(Context context, String roomId, String shareInfoId, int flags, ShareCallback listener) {
		// The listener is set directly here; this dialog does not go through withListener.
		ShareLiveRoomDialog dialog = new ShareLiveRoomDialog(context, roomId, shareInfoId, flags);
		dialog.setListener(listener);
		return dialog;
	}

	/** A dialog for content of any of the kinds above, or a plain one. */
	public static ShareDialogNew createContentShareDialog(Context context, Serializable content, int flags, ShareCallback listener) {
		// Checked in this order: news, space base, share info. Anything else, null included, gets
		// the plain dialog.
		if (content instanceof CacheNewsContents) {
			return create(context, (CacheNewsContents) content, flags, listener);
		}
		if (content instanceof CacheSpaceBase) {
			return create(context, (CacheSpaceBase) content, flags, listener);
		}
		if (content instanceof ShareInfo) {
			ShareInfoDialog dialog = new ShareInfoDialog(context, flags);
			dialog.setShareInfo((ShareInfo) content);
			return withListener(dialog, listener);
		}
		return create(context, flags, listener);
	}

	/** A dialog sharing the circle communityId; its share info loads at once. */
	public static ShareDialogNew createCommunityShareDialog(Context context, String communityId, String circleKey, int flags, ShareCallback listener) {
		ShareCircleDialog dialog = new ShareCircleDialog(context, flags);
		// Loading starts here, before the caller shows the dialog.
		dialog.startLoading(communityId, circleKey);
		return withListener(dialog, listener);
	}

	private static ShareDialogNew withListener(ShareDialogNew dialog, ShareCallback listener) {
		// The listener is set after the content, just before the dialog is returned.
		dialog.setListener(listener);
		return dialog;
	}
}
