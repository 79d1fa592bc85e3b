package com.teltano.loochadroid.circle.adapter.holder;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.teltano.loochadroid.campuscloud.appui.ActAcquireRedPacket;
import com.teltano.loochadroid.util.CampusActivityManager;

/**
 * The link at the end of a red packet notice in a circle's chat: it opens the red packet. The
 * notice's source is "bonusId#userId#userName#otherId#otherName".
 */
public class AttachmentClickSpan extends ClickableSpan {
	private final String source;

	public AttachmentClickSpan(String source) {
		this.source = source;
	}

	@Override
	public void onClick(View widget) {
		// A notice with no source does nothing when tapped.
		if (source == null) {
			return;
		}
		Intent intent = new Intent(widget.getContext(), ActAcquireRedPacket.class);
		// Only the first field is passed on, so "b1#u#n#o#m" opens "b1". A source with no '#' is
		// passed on whole.
		intent.putExtra("bonus_id", source.split("#")[0]);
		CampusActivityManager.startActivityWithCheck(widget.getContext(), intent);
	}
}
