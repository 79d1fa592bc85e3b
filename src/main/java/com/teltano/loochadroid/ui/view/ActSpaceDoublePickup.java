/*
 * Shows a text message in a translucent activity that closes when its container is tapped.
 * onCreate sets the body layout, a transparent background and the presenter, then looks up the
 * views. Text arrives through setContent, which shows it as a spannable when conversion succeeds.
 */
package com.teltano.loochadroid.ui.view;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceDoublePickupView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.Presenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpaceDoublePickupPresenter;
import com.teltano.loochadroid.util.SpannableUtil;

public class ActSpaceDoublePickup extends ActSlidingBase<Presenter<SpaceDoublePickupView>> implements SpaceDoublePickupView {
	private View containerView;
	private TextView titleView;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.id_content);
		// LinkMovementMethod lets clickable spans in the text respond to taps.
		titleView.setMovementMethod(LinkMovementMethod.getInstance());
		containerView = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_container);
		containerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setContent(String content) {
		// A null result means conversion gave nothing, so the raw string is shown unchanged.
		SpannableString spannableString = SpannableUtil.toSpannable(content);
		if (spannableString != null) {
			titleView.setText(spannableString);
		} else {
			titleView.setText(content);
		}
	}

	@Override
	protected int[] getOpenAnimations() {
		// Both entries are 0, so no animation resource is given for opening or closing.
		return new int[]{0, 0};
	}

	@Override
	protected int[] getCloseAnimations() {
		return new int[]{0, 0};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBodyLayout(com.teltano.loochadroid.campuscloud.R.layout.layout_space_double_pick_up);
		this.setBackgroundTransparent(true);
		this.setSlideMode(0);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setPresenter(new SpaceDoublePickupPresenter());
		// Runs last because it looks up views from the body layout set above.
		initViews();
	}
}
