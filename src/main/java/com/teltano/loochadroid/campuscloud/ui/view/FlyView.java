/*
 * Builds one AnimationSet for this layout from the fly arguments and starts it. The position
 * argument picks a two-step body: a tilt of 8 degrees about the centre, or a vertical shift of 0.2
 * or 0.35 of the view's own height. The first step moves away, and the second moves back by the
 * same amount, starting 588 ms after startTime. An optional slide-in from two view sizes away can
 * be layered on top. The view's visibility is set from isIn just before the set starts, and the
 * shorter overloads pass a startTime of 0 and no slide.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * 执行旋转、位移组合动画的布局
 */
public class FlyView extends RelativeLayout {

	public FlyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FlyView(Context context) {
		super(context);
	}

	public FlyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param position
	 *            动画类型：0 旋转，1、2 纵向位移
	 * @param isIn
	 *            为 0 时视图可见，否则隐藏
	 * @param direction
	 *            决定动画方向
	 */
	public void fly(final int position, final int isIn, final int direction) {
		// Same as the four-argument form with startTime 0, so the return step begins at 588 ms.
		fly(position, isIn, direction, 0);
	}

	public void fly(final int position, final int isIn, final int direction, final int startTime) {
		fly(position, isIn, direction, startTime, false);
	}

	/**
	 * The set is built with shareInterpolator false, so each child keeps its own interpolator;
	 * only the slide added under bouble sets one.
	 */
	public void fly(final int position, final int isIn, final int direction, final int startTime, final boolean bouble) {
		AnimationSet animationSet = new AnimationSet(false);
		switch (position) {
		case 0:
			int toDegreesFromX = 0;
			if (direction == 0) {
				toDegreesFromX = -8;
			} else {
				toDegreesFromX = 8;
			}
			RotateAnimation animFromX = new RotateAnimation(0, toDegreesFromX, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			// When isIn is 0 the tilt has zero duration, so the view jumps straight to the tilted
			// pose; otherwise it tilts over 336 ms.
			animFromX.setDuration(isIn == 0 ? 0L : 336);
			animFromX.setFillAfter(true);
			animationSet.addAnimation(animFromX);
			// The second rotation is the reverse of the first and composes with it inside the set,
			// so the net tilt is 0 once it ends: for direction 0 it goes -8 then +8.
			RotateAnimation animToX = new RotateAnimation(0, direction == 0 ? 8 : -8, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animToX.setDuration(336);
			// With startTime 100 the return rotation runs from 688 ms to 1024 ms.
			animToX.setStartOffset(startTime + 588);
			animFromX.setFillAfter(true);
			animationSet.addAnimation(animToX);
			break;
		case 1:
			float toXDelta = 0f;
			if (direction == 0) {
				toXDelta = -0.2f;
			} else {
				toXDelta = -0.35f;
			}
			// Only the Y end value is non-zero, so this lifts the view by 20% of its height for
			// direction 0 and by 35% otherwise.
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, toXDelta);
			translateAnimation.setDuration(isIn == 0 ? 0L : 336);
			translateAnimation.setFillAfter(true);
			animationSet.addAnimation(translateAnimation);

			// Moves back down by the same fraction, so the two shifts cancel when this one ends.
			TranslateAnimation translateAnimationTemp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, direction == 0 ? 0.2f : 0.35f);
			translateAnimationTemp.setDuration(336);
			translateAnimationTemp.setStartOffset(startTime + 588);
			translateAnimationTemp.setFillAfter(true);
			animationSet.addAnimation(translateAnimationTemp);

			break;
		case 2:
			float toXDelta1 = 0f;
			// Same as position 1 with the two fractions swapped: direction 0 rises by 35% of the
			// height, and any other direction by 20%.
			if (direction == 0 ? true : false) {
				toXDelta1 = -0.35f;
			} else {
				toXDelta1 = -0.2f;
			}
			TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, toXDelta1);
			translateAnimation1.setDuration(isIn == 0 ? 0L : 336);
			translateAnimation1.setFillAfter(true);
			animationSet.addAnimation(translateAnimation1);
			TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, direction == 0 ? 0.35f : 0.2f);
			translateAnimation2.setDuration(336);
			translateAnimation2.setStartOffset(startTime + 588);
			translateAnimation2.setFillAfter(true);
			animationSet.addAnimation(translateAnimation2);

			break;
		// Any other position adds no body animation; only the slide below runs, and only if bouble
		// is set.
		default:
			break;
		}

		if (bouble) {
			// The offsets are multiples of the view's own size and are start values, and the slide
			// ends at 0. With isIn 0 the view comes in horizontally from two widths to the right
			// (direction 0) or left; otherwise it comes in vertically from two heights above
			// (direction 0) or below.
			float toXDelta = isIn == 0 ? (direction == 0 ? 2f : -2f) : 0;
			float toYDelta = isIn == 0 ? 0 : direction == 0 ? -2 : 2;
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, toYDelta, Animation.RELATIVE_TO_SELF, 0f);
			// The slide lasts 756 ms from startTime, eases at both ends, and keeps its final
			// position.
			translateAnimation.setDuration(756);
			AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
			translateAnimation.setInterpolator(accelerateDecelerateInterpolator);
			translateAnimation.setStartOffset(startTime);
			translateAnimation.setFillAfter(true);
			animationSet.addAnimation(translateAnimation);

		}

		// Visibility is set before startAnimation: isIn 0 makes the layout VISIBLE, and any other
		// value makes it GONE.
		this.setVisibility(isIn == 0 ? VISIBLE : GONE);
		this.startAnimation(animationSet);
	}
}
