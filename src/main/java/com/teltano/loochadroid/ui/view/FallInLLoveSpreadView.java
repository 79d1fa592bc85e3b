/*
 * Supplies the layout and child views for a SpreadView variant with an avatar, two text blocks and
 * dislike and like buttons with shadows. initViews inflates the layout into this view and binds
 * the fields; the get*Views methods return fixed arrays of those fields, so initViews must run
 * before they are read. playEnterAnimation slides the views in on a fixed stagger and then calls
 * fadeOutAndHide.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * 约会界面推广页
 *
 */
public class FallInLLoveSpreadView extends SpreadView {
	public FallInLLoveSpreadView(Context context) {
		super(context);
	}

	public FallInLLoveSpreadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View[] getVisibleViews() {
		return new View[] {
			spreadView, avatar, avatarShadow,
			textContainer1, nameText, descriptionText,
			dislikeButton, dislikeShadow,
			likeButton, likeShadow,
			textContainer2
		};
	}

	@Override
	protected void initViews(Context context, AttributeSet attrs) {
		// Passing this with attachToRoot true adds the inflated children directly to this view.
		LayoutInflater.from(context).inflate(R.layout.layout_fallinlove_spread_view, this, true);
		spreadView = findViewById(R.id.id_spread_view);

		avatar = (LoadableImageView) findViewById(R.id.id_avatar);
		avatarShadow = findViewById(R.id.id_avatar_shadow);
		textContainer1 = findViewById(R.id.id_text1);
		nameText = (TextView) findViewById(R.id.id_name);
		descriptionText = (TextView) findViewById(R.id.id_description);
		dislikeButton = findViewById(R.id.id_btn_dislike);
		dislikeShadow = findViewById(R.id.id_btn_dislike_shadow);
		likeButton = findViewById(R.id.id_btn_like);
		likeShadow = findViewById(R.id.id_btn_like_shadow);
		textContainer2 = findViewById(R.id.id_text2);

		bannerImage = (LoadableImageView) findViewById(R.id.id_image);
	}

	@Override
	protected View[] getClickViews() {
		return new View[] {
				spreadView, avatar, avatarShadow,
				textContainer1, nameText, descriptionText,
				dislikeButton, dislikeShadow,
				likeButton, likeShadow,
				textContainer2
		};
	}

	@Override
	protected View[] getEnterAnimationViews() {
		// Same views as getRotationViews; spreadView, the avatar and its shadow are left out, and
		// the avatar gets its own slide at time 0.
		return new View[] {
				textContainer1, nameText, descriptionText,
				dislikeButton, dislikeShadow,
				likeButton, likeShadow, textContainer2
		};
	}

	@Override
	public void playEnterAnimation() {
		animateSlide(avatar, 0, true);

		// Each step adds staggerDelay; with, say, slideUpDuration 300 and staggerDelay 50,
		// textContainer1 starts at 350, nameText 400, descriptionText 450, both dislike views 500,
		// both like views 550, textContainer2 600, and fadeOutAndHide gets 600.
		int currentTime = 0;
		currentTime += slideUpDuration + staggerDelay;
		animateSlide(textContainer1, currentTime, false);

		currentTime += staggerDelay;
		animateSlide(nameText, currentTime, false);

		currentTime += staggerDelay;
		animateSlide(descriptionText, currentTime, false);

		currentTime += staggerDelay;
		animateSlide(dislikeButton, currentTime, false);
		animateSlide(dislikeShadow, currentTime, false);

		currentTime += staggerDelay;
		animateSlide(likeButton, currentTime, false);
		animateSlide(likeShadow, currentTime, false);

		currentTime += staggerDelay;
		animateSlide(textContainer2, currentTime, false);

		fadeOutAndHide(currentTime);
	}

	@Override
	protected View[] getRotationViews() {
		return new View[] {
				textContainer1, nameText, descriptionText,
				dislikeButton, dislikeShadow,
				likeButton, likeShadow, textContainer2
		};
	}

	/**
	 * Set in initViews; the other bound children are fields declared in a superclass.
	 */
	View dislikeButton;
	View dislikeShadow;
	View likeButton;
	View likeShadow;
}
