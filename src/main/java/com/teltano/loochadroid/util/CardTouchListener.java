package com.teltano.loochadroid.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lets the top card of a stack be dragged: it follows the finger (tilting as it goes), and let go
 * past a quarter of its width it flies out to that side, else it comes back. A touch that barely
 * moves (less than the threshold, in dp) is a tap. flingLeft()/flingRight() send the card out
 * without a touch.
 */
public class CardTouchListener implements View.OnTouchListener {

	/** Told what happens to the card. */
	public interface CardCallback {
		/** The card is gone from the screen. */
		void onCardDismissed();

		/** The card was dragged this far (pixels, either way) from its place. */
		void onCardDragged(float progress);

		/** The finger let the card go at posX, toward the right or not, this far from its place. */
		void onCardReleased(View view, float posX, boolean isRight, float distance, int lastTouchX);

		void onCardLeft(Object dataObject);

		void onCardRight(Object dataObject);

		/** Whether the card may leave toward this side. */
		boolean canSwipe(boolean isRight);

		void onCardsEmpty();

		void onCardTapped(Object dataObject);
	}

	private static final float MAX_ROTATION = 15f;
	private static final long EXIT_DURATION = 250;

	private final View card;
	private final Object dataObject;
	private final float tapSlop;
	private final CardCallback callback;

	/**
	 * The resting place is read once, here. Build the listener after the card has its final
	 * position, or releases send it back to the wrong spot.
	 */
	private final float originX;
	private final float originY;
	private float downX;
	private float downY;
	private int lastTouchX;
	private boolean moved;
	private boolean leaving;

	public CardTouchListener(View card, Object dataObject, float threshold, CardCallback callback) {
		this.card = card;
		this.dataObject = dataObject;
		// The threshold is in dp: 10 at density 3 gives a 30 px slop.
		this.tapSlop = threshold * card.getResources().getDisplayMetrics().density;
		this.callback = callback;
		this.originX = card.getX();
		this.originY = card.getY();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// leaving is never cleared, so after an exit every touch is swallowed; one listener serves
		// one card.
		if (leaving) {
			return true;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				lastTouchX = (int) event.getX();
				moved = false;
				if (v.getParent() != null) {
					// Keeps the parent from taking over the gesture while the card is dragged.
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE: {
				// Uses raw screen coordinates because the card moves under the finger, and
				// view-relative ones would shift with it.
				float dx = event.getRawX() - downX;
				float dy = event.getRawY() - downY;
				// Once the slop is passed the touch stays a drag, even if the finger comes back
				// near the start.
				if (!moved && Math.hypot(dx, dy) < tapSlop) {
					return true;
				}
				moved = true;
				lastTouchX = (int) event.getX();
				card.setX(originX + dx);
				card.setY(originY + dy);
				card.setRotation(rotationFor(dx));
				callback.onCardDragged(Math.abs(dx));
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (v.getParent() != null) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				float dx = card.getX() - originX;
				if (!moved) {
					// A cancel without movement is not a tap.
					if (event.getActionMasked() == MotionEvent.ACTION_UP) {
						callback.onCardTapped(dataObject);
					}
					return true;
				}
				boolean isRight = dx > 0;
				callback.onCardReleased(card, card.getX(), isRight, Math.abs(dx), lastTouchX);
				// Example: a 400 px card must be let go more than 100 px from its place, and
				// canSwipe must allow that side; otherwise it returns.
				if (Math.abs(dx) > card.getWidth() / 4f && callback.canSwipe(isRight)) {
					exit(isRight);
				} else {
					resetCard();
				}
				return true;
			}
			default:
				return false;
		}
	}

	private float rotationFor(float dx) {
		// At least 1, so an unmeasured card does not divide by zero. Example: dx 200 on a 400 px
		// card gives 7.5 degrees; the result is capped at 15 either way.
		int w = Math.max(1, card.getWidth());
		float r = MAX_ROTATION * dx / w;
		return Math.max(-MAX_ROTATION, Math.min(MAX_ROTATION, r));
	}

	private void resetCard() {
		card.animate().x(originX).y(originY).rotation(0).setDuration(200).setListener(null);
		callback.onCardDragged(0);
	}

	public void flingLeft() {
		if (!leaving && callback.canSwipe(false)) {
			exit(false);
		}
	}

	public void flingRight() {
		if (!leaving && callback.canSwipe(true)) {
			exit(true);
		}
	}

	private void exit(final boolean isRight) {
		leaving = true;
		// With no ViewGroup parent, twice the card's width stands in for the parent's.
		int parentWidth = card.getParent() instanceof ViewGroup ? ((ViewGroup) card.getParent()).getWidth() : card.getWidth() * 2;
		float targetX = isRight ? parentWidth + card.getWidth() : -2f * card.getWidth();
		card.animate().x(targetX).rotation(isRight ? MAX_ROTATION : -MAX_ROTATION).setDuration(EXIT_DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Cleared so a later animation of this card does not report the exit
						// again. The side callback always comes before onCardDismissed.
						card.animate().setListener(null);
						if (isRight) {
							callback.onCardRight(dataObject);
						} else {
							callback.onCardLeft(dataObject);
						}
						callback.onCardDismissed();
					}
				});
	}
}
