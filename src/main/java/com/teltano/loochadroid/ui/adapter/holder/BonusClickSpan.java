/*
 * A clickable chat span that opens the red packet screen for its content's item, after a network
 * check and behind the login check, and draws itself in the link colour without an underline.
 */
package com.teltano.loochadroid.ui.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.appui.ActAcquireRedPacket;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.util.ToastUtil;

/**
 * The clickable last words of a red packet notice in a chat (content type 64): a click opens the
 * red packet the notice is about, as the red packet group of a chat message does.
 */
public class BonusClickSpan extends ClickableSpan {

	private final MContent content;

	public BonusClickSpan(MContent content) {
		this.content = content;
	}

	public MContent getContent() {
		return content;
	}

	@Override
	public void onClick(View widget) {
		Context context = widget.getContext();
		// A span built without content does nothing on click.
		if (content == null) {
			return;
		}
		// With no network only a toast shows, and the red packet screen is not opened.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.show(context, com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT);
			return;
		}
		Intent intent = new Intent(context, ActAcquireRedPacket.class);
		intent.putExtra("bonus_id", content.getItem());
		// Without a login the intent is kept as the pending intent and the login screen opens; the
		// intent is started after the login.
		CampusActivityManager.startActivityWithCheck(context, intent);
	}

	/** The link keeps the text's colour, in the link colour, without an underline. */
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
