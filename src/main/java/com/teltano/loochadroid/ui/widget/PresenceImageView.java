package com.teltano.loochadroid.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltano.loochadroid.net.PushToTalkPresence;

/**
 * The online mark of a user: shown while the user is online; with auto-hide the mark is hidden
 * while the user is offline, otherwise it is shown dimmed.
 */
public class PresenceImageView extends ImageView {

	private boolean autoHide;

	public PresenceImageView(Context context) {
		super(context);
	}

	public PresenceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
	}

	public void setUserId(String userId) {
		// A null id counts as offline.
		boolean online = userId != null && PushToTalkPresence.getInstance().isOnline(userId);
		if (online) {
			setVisibility(VISIBLE);
			// Visibility and alpha are both set each time, since an earlier offline call may have
			// hidden or dimmed the mark.
			setAlpha(1f);
		} else if (autoHide) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			setAlpha(0.4f);
		}
	}
}
