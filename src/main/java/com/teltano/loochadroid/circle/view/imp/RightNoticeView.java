package com.teltano.loochadroid.circle.view.imp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.circle.R;

/**
 * The notices button in the title bar of the circle page, with the count of unread notices.
 */
public class RightNoticeView extends RelativeLayout {
	private TextView countView;

	public RightNoticeView(Context context) {
		super(context);
		// The layout is attached under this view and must contain R.id.id_count.
		LayoutInflater.from(context).inflate(R.layout.layout_right_notice_view, this);
		countView = (TextView) findViewById(R.id.id_count);
	}

	/** The count shown on the button; an empty text hides it. */
	public void setText(String text) {
		countView.setText(text);
		// A null text counts as empty too, so a count of nothing hides the badge instead of
		// showing a blank one.
		countView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
