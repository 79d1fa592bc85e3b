/*
 * Translucent activity with no open or close animation that shows one piece of text and closes
 * when its container is tapped. onCreate sets the body layout, transparency and translucent window
 * format, installs SpaceDoublePickupPresenter, then finds the views. setContent writes to the view
 * that initViews looks up, so it works only once initViews has run.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceDoublePickupView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.Presenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpaceDoublePickupPresenter;
import com.teltano.loochadroid.util.SpannableUtil;

public class ActSpaceDoublePickup extends ActSlidingBase<Presenter<SpaceDoublePickupView>> implements SpaceDoublePickupView {

	@Override
	protected int[] getOpenAnimations() {
		// Zero resources mean no transition animation when the screen opens or closes.
		return new int[]{0,0};
	}

	@Override
	public int getThemeResId() {
		return 16973840;
	}

	@Override
	protected int[] getCloseAnimations() {
		return new int[]{0,0};
	}

	private TextView contentText;
	private View containerView;
	
	private void initViews(){
		contentText = (TextView)findViewById(R.id.id_content);
		// LinkMovementMethod makes link spans in the shown content tappable.
		contentText.setMovementMethod(LinkMovementMethod.getInstance());
		containerView = findViewById(R.id.id_container);
		containerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_space_double_pick_up);
		setBackgroundTransparent(true);
		setForegroundResource(0);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setPresenter(new SpaceDoublePickupPresenter());
		initViews();
	}

	@Override
	public void setContent(String content) {
		// Content that SpannableUtil does not turn into a spannable is shown as plain text.
		SpannableString contentString = SpannableUtil.toSpannable(content);
		if(contentString != null){
			contentText.setText(contentString);
		}else{
			contentText.setText(content);
		}
	}
}
