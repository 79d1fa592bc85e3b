/*
 * Draws a multi-option vote as a stack of horizontal bars, one row per item. setData keeps the
 * item list, and buildItems adds two children per item, a clickable dot ImageView and then a name
 * TextView, so children 2k and 2k+1 belong to item k. onMeasure measures the names and stores each
 * row height in the item's magin. onLayout stacks the children using those heights, and onDraw
 * paints tracks, bars, dots and counts, moving the canvas down by the same magin per row. A click
 * on a dot before any choice exists may add one to that item's count, animates the bars and passes
 * the item's ids to the callback.
 */
package com.teltano.loochadroid.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.widget.VoteItem;
import com.teltano.loochadroid.util.VoteHelper;

import java.util.List;

public class VoteMultiView extends ViewGroup implements View.OnClickListener {

	/**
	 * Item k owns children 2k and 2k+1 and the dot view id k, and onClick uses that id to index
	 * this list.
	 */
	private List<VoteItem> voteItems;
	/**
	 * init replaces this dp default with the screen width minus both margins, and onMeasure may
	 * replace it again with the last measured width minus margins.
	 */
	private int maxBarWidth = dpToPx(getContext(), 250);
	private Paint fillPaint;
	private Paint textPaint;
	/**
	 * Scratch rectangle reused by every text measurement in buildItems and onDraw.
	 */
	private Rect textBounds;
	private int dotRadius = dpToPx(getContext(), 13);
	private int leftMargin = dpToPx(getContext(), 30);
	private int barCenterY = dpToPx(getContext(), 25);
	private float strokeWidth = dpToPx(getContext(), 3);
	private float itemSpacing = dpToPx(getContext(), 70);
	private int textColor = 0xff7c7c7c;
	private int unselectedColor = 0xffd6d6d6;
	/**
	 * Set once an item is chosen, from the checked id in setData or from a click. It makes bars
	 * scale to their counts, shows the counts and blocks further clicks.
	 */
	private boolean selected;
	private int trackColor = 0xfff5f5f5;
	/**
	 * Minimum bar length, and the length of every bar until a choice exists; buildItems resets it
	 * from the first item's count.
	 */
	private int textWidth = dpToPx(getContext(), 50);
	private SparseIntArray buttonDrawables = new SparseIntArray();
	private SparseIntArray circleColors = new SparseIntArray();
	private long firstVoteNum;
	private int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
			14, getContext().getResources().getDisplayMetrics());
	/**
	 * Passed to TextView.setTextSize, so it is read as sp.
	 */
	private int voteNameTextSize = 12;
	/**
	 * Largest vote count; getNiceMax rounds it up to the count that fills a whole bar.
	 */
	private long maxVoteNum;

	private VoteHelper.VoteCallback listener;

	public VoteMultiView(Context context) {
		super(context);
		init(context, null);
	}

	public VoteMultiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public VoteMultiView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * Calculate the width of the line according to the votenum passed in
	 *
	 * @param w The votenum passed in
	 * @return Width of the line
	 */
	private float calcBarWidth(float w) {
		float width;

		// Zero counts and the state before any choice both give the minimum length. Example:
		// maxVoteNum 37 gives a nice max of 50; with w 25, maxBarWidth 600 and textWidth 50 the
		// result is 25/50*550+50 = 325.
		if (w == 0 || !selected) {
			width = textWidth;
		} else {
			width = w / getNiceMax(maxVoteNum) * (maxBarWidth - textWidth) + textWidth;
			if (width < textWidth) {
				width = textWidth;
			}
		}
		return width;
	}

	public static int dpToPx(Context context, float dp) {
		// Adds 0.5 before the int cast so the result rounds to nearest, e.g. density 1.5 and 13dp
		// gives 19.5+0.5, truncated to 20.
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	// Rounds the largest vote count up to the next step of a 1-2-5 scale
	private long getNiceMax(long max) {
		// A value one below a multiple of 10, 20 or 50 is bumped first, which moves it up one
		// band: 19 becomes 20 and returns 50, while 18 returns 20, and 9 returns 20 rather than
		// 10.
		if ((max + 1) % 10 == 0 || (max + 1) % 20 == 0 || (max + 1) % 50 == 0) {
			max += 1;
		}
		if (max > 0 && max < 10) {
			return 10;
		} else if (max >= 10 && max < 20) {
			return 20;
		} else if (max >= 20 && max < 50) {
			return 50;
		} else if (max >= 50 && max < 100) {
			return 100;
		} else if (max >= 100 && max < 200) {
			return 200;
		} else if (max >= 200 && max < 500) {
			return 500;
		} else if (max >= 500 && max < 1000) {
			return 1000;
		} else if (max >= 1000 && max < 2000) {
			return 2000;
		} else if (max >= 2000 && max < 5000) {
			return 5000;
		} else if (max >= 5000 && max < 10000) {
			return 10000;
		} else if (max >= 10000 && max < 20000) {
			return 20000;
		} else if (max >= 20000 && max < 50000) {
			return 50000;
		} else if (max >= 50000 && max < 100000) {
			return 100000;
		}
		// Zero, negatives and values from 100000 upward come back unchanged apart from that bump.
		return max;
	}

	@SuppressLint("NewApi")
	private void animateBars(final int no) {
		// Every item except the clicked one animates intervalCount from 0 up to its count over 500
		// ms, redrawing each frame so those bars grow to their scaled lengths. Below API 11
		// nothing animates here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			for (int i = 0; i < voteItems.size(); i++) {
				final int finalI = i;
				if (i != no) {
					ValueAnimator valueAnimator;
					valueAnimator = ValueAnimator.ofFloat(0, voteItems.get(i).getVoteNum());
					valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							voteItems.get(finalI).intervalCount = (float) animation.getAnimatedValue();
							refresh();
						}

					});
					valueAnimator.setDuration(500);
					valueAnimator.start();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void animateVote(final View view, float start, float end, final int index) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The dot fades in and grows to 1.5x while the clicked item's intervalCount runs from
			// the old count to the new one. All four animations share 500 ms and an accelerating
			// curve.
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					voteItems.get(index).intervalCount = (float) animation.getAnimatedValue();
					refresh();
				}

			});
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f);
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(animator1).with(animatorY).with(animatorX).with(valueAnimator);
			animatorSet.setDuration(500);
			animatorSet.setInterpolator(new AccelerateInterpolator());
			animatorSet.start();
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The scale animators end at 1.5, so the dot is reset to normal size here,
					// then redrawn once more half a second later.
					view.setScaleX(1.0f);
					view.setScaleY(1.0f);
					postDelayed(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					}, 500);
				}
			});

		} else {
			// Without animators, the final count and a visible dot are applied at once.
			voteItems.get(index).intervalCount = end;
			view.setAlpha(1.0f);
			refresh();
		}
	}

	@SuppressLint("NewApi")
	private void buildItems(String checkedVoteId) {
		// Clears old children and resets the max and the selection, so each setData call rebuilds
		// from scratch.
		this.removeAllViews();
		maxVoteNum = 0;
		selected = false;

		for (int i = 0; i < voteItems.size(); i++) {
			ImageView imageView = new ImageView(getContext());
			android.view.ViewGroup.LayoutParams imageLp = new android.view.ViewGroup.LayoutParams(2 * dotRadius, 2 * dotRadius);
			imageView.setLayoutParams(imageLp);
			voteItems.get(i).circleColor = circleColors.get(i % 6);
			imageView.setImageResource(buttonDrawables.get(i % 6));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The vote id is compared as a string. The matching item is marked chosen with a
			// visible dot, and the other dots stay transparent but still take clicks.
			if ((voteItems.get(i).getVoteId() + "").equals(checkedVoteId)) {
				voteItems.get(i).isSelected = true;
				imageView.setAlpha(1.0f);
				selected = true;
			} else {
				imageView.setAlpha(0f);
			}
			// The id is the item index, not the child index, because onClick uses it to index
			// voteItems.
			imageView.setId(i);
			imageView.setOnClickListener(this);

			// The dot is added before its name. onMeasure and onLayout depend on this even/odd
			// order.
			this.addView(imageView);
			TextView textView = new TextView(getContext());
			android.view.ViewGroup.LayoutParams textLp = new android.view.ViewGroup.LayoutParams(maxBarWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(textLp);
			textView.setSingleLine(false);
			textView.setTextSize(voteNameTextSize);
			textView.setTextColor(textColor);
			textView.setText(voteItems.get(i).geteVoteName());
			this.addView(textView);
			if (maxVoteNum < voteItems.get(i).getVoteNum()) {
				maxVoteNum = voteItems.get(i).getVoteNum();
			}
			if (i == 0) {
				firstVoteNum = voteItems.get(i).getVoteNum();
			}
		}

		// Pads the first item's count with a "0" on each side, e.g. 7 is measured as "070", so the
		// minimum bar leaves room for a count. With an empty list the previous firstVoteNum is
		// used.
		textPaint.getTextBounds("0" + firstVoteNum + "0", 0, ("0" + firstVoteNum + "0").length(), textBounds);
		textWidth = textBounds.width();
	}

	public void refresh() {
		// invalidate is only called on the main thread; from any other thread the redraw is posted
		// instead.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	public void init(Context context, AttributeSet attrs) {
		// ViewGroups skip onDraw by default, and without this line no bars would be painted.
		this.setWillNotDraw(false);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xffffffff);
		textPaint.setTextSize(textSize);

		textBounds = new Rect();

		buttonDrawables.put(0, R.drawable.vote_button_selected_1);
		buttonDrawables.put(1, R.drawable.vote_button_selected_2);
		buttonDrawables.put(2, R.drawable.vote_button_selected_3);
		buttonDrawables.put(3, R.drawable.vote_button_selected_4);
		buttonDrawables.put(4, R.drawable.vote_button_selected_5);
		buttonDrawables.put(5, R.drawable.vote_button_selected_6);

		circleColors.put(0, 0xfffb6a7c);
		circleColors.put(1, 0xff03b8cc);
		circleColors.put(2, 0xfff19249);
		circleColors.put(3, 0xff63c99c);
		circleColors.put(4, 0xffaa7fb4);
		circleColors.put(5, 0xff7aa1d5);
		maxBarWidth = AppContext.getInstance().getScreenWidth() - 2 * leftMargin;
	}

	public void setListener(VoteHelper.VoteCallback listener) {
		this.listener = listener;
	}

	public void setData(List<? extends VoteItem> voteList, String checkedVoteId) {
		// The caller's list is stored by reference, so the isSelected and setVoteNum changes made
		// in onClick land on the caller's items.
		this.voteItems = (List<VoteItem>) voteList;
		buildItems(checkedVoteId);
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(final View v) {
		// Only the first choice counts; after it, clicks do nothing.
		if (!selected) {
			int i = v.getId();
			final long current;
			// When the user id is "0", the local increment and animations are skipped, but the
			// callback below still runs.
			if (!"0".equals(LoochaCookie.getLoochaUserId())) {
				voteItems.get(i).isSelected = true;
				current = voteItems.get(i).getVoteNum();
				voteItems.get(i).setVoteNum(current + 1);
				selected = true;
				animateVote(v, current, current + 1, i);
				animateBars(i);
				// maxVoteNum is raised after the animators start, and calcBarWidth reads it on
				// each frame, so the first frame already scales to the new count.
				if (voteItems.get(i).getVoteNum() > maxVoteNum) {
					maxVoteNum = voteItems.get(i).getVoteNum();
				}
			}
			if (null != listener) {
				listener.loadVote(voteItems.get(i).getMessageId(), voteItems.get(i).getVoteId());
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each row ends by moving the canvas down by its magin, and restore undoes the total.
		if (null != voteItems) {
			canvas.save();
			for (int i = 0; i < voteItems.size(); i++) {
				fillPaint.setStyle(Paint.Style.FILL);
				float width;
				// An intervalCount of 0 means no animated value, so the stored count is drawn
				// instead.
				if (voteItems.get(i).intervalCount == 0) {
					width = voteItems.get(i).getVoteNum();
				} else {
					width = voteItems.get(i).intervalCount;
				}

				// A full-length light track with a round cap at its right end sits under every
				// bar.
				fillPaint.setColor(trackColor);
				canvas.drawRect(leftMargin, barCenterY - dotRadius - strokeWidth / 2, leftMargin + maxBarWidth, barCenterY + dotRadius + strokeWidth / 2, fillPaint);
				fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				fillPaint.setStrokeWidth(strokeWidth);
				canvas.drawCircle(leftMargin + maxBarWidth, barCenterY, dotRadius, fillPaint);

				fillPaint.setStyle(Paint.Style.FILL);
				if (voteItems.get(i).isSelected) {
					fillPaint.setColor(voteItems.get(i).circleColor);
				} else {
					fillPaint.setColor(unselectedColor);
				}
				// The bar and its round end take the item's colour if it is chosen and grey
				// otherwise. Length comes from calcBarWidth.
				canvas.drawRect(leftMargin, barCenterY - dotRadius - strokeWidth / 2, leftMargin + calcBarWidth(width), barCenterY + dotRadius + strokeWidth / 2, fillPaint);
				fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				fillPaint.setStrokeWidth(strokeWidth);
				canvas.drawCircle(leftMargin + calcBarWidth(width), barCenterY, dotRadius, fillPaint);

				// Draws a filled, stroked circle in the item colour and then a smaller white
				// circle, which leaves a coloured ring about three quarters of strokeWidth thick.
				fillPaint.setColor(voteItems.get(i).circleColor);
				canvas.drawCircle(leftMargin, barCenterY, dotRadius, fillPaint);

				fillPaint.setColor(0xffffffff);

				fillPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(leftMargin, barCenterY, dotRadius - strokeWidth / 4, fillPaint);

				textPaint.setColor(0xffffffff);
				String text = voteItems.get(i).getVoteNum() + "";
				textPaint.getTextBounds(text, 0, text.length(), textBounds);
				// Counts appear only after a choice, inset from the bar end by the text width
				// divided by 1.2.
				if (selected) {
					canvas.drawText(text, leftMargin + calcBarWidth(width) - textBounds.width() / 1.2f, barCenterY + textBounds.height() / 2, textPaint);
				}
				// Items that were not chosen show their 1-based position in grey over the white
				// dot. For the first row the centring offset is taken from the bounds of "2"
				// instead of "1".
				if (!voteItems.get(i).isSelected) {
					textPaint.setColor(unselectedColor);
					fillPaint.setTextAlign(Paint.Align.CENTER);
					String text_num = (i + 1) + "";
					textPaint.getTextBounds(text_num, 0, text_num.length(), textBounds);
					Log.d("VoteMutiView", "text_width:" + textBounds.width());
					if (i == 0) {
						textPaint.getTextBounds("2", 0, "2".length(), textBounds);
					}
					canvas.drawText(text_num, leftMargin - textBounds.width() / 1.9f, barCenterY + textBounds.height() / 2, textPaint);
				}
				canvas.translate(0, voteItems.get(i).magin);
			}
			canvas.restore();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int increase = 0;
		int childCount = this.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View childView = this.getChildAt(i);
			int w = childView.getMeasuredWidth();
			int h = childView.getMeasuredHeight();
			int width = 0;
			int height = 0;
			// Even children are dots centred on the bar start. Odd children are names placed just
			// under the bar, after which increase grows by that item's magin. Example: with magin
			// 90, the second dot is centred at barCenterY+90.
			switch (i % 2) {
				case 0:
					width = leftMargin - w / 2;
					height = barCenterY - h / 2 + increase;
					break;
				case 1:
					width = leftMargin;
					height = (int) (barCenterY + dotRadius + strokeWidth + increase);
					increase = increase + voteItems.get(i / 2).magin;
					break;
				default:
					break;
			}
			childView.layout(width, height, width + w, height + h);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int modeW = MeasureSpec.getMode(widthMeasureSpec);
		int modeH = MeasureSpec.getMode(heightMeasureSpec);
		int sizeW = MeasureSpec.getSize(widthMeasureSpec);
		int sizeH = MeasureSpec.getSize(heightMeasureSpec);

		// Name views have a fixed width of maxBarWidth and wrap their height, so their measured
		// height gives each row's text height.
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		// Each item's row height is its name text plus the bar and a small gap
		for (int i = 0; i < getChildCount(); i++) {
			if (i % 2 == 1) {
				// Example at density 2: a 34px name, 26px dot and 6px stroke give 34+52+12+10 =
				// 108.
				voteItems.get(i / 2).magin = (int) (getChildAt(i).getMeasuredHeight() + 2 * dotRadius + 2 * strokeWidth + dpToPx(getContext(), 5));
			}
		}
		int v = 0;
		for (int i = 0, size = voteItems == null ? 0 : voteItems.size(); i < size; i++) {
			v += voteItems.get(i).magin;
		}
		// Adds 20 px below the last row.
		v += 20;

		int width = (int) (2 * dotRadius + 2 * strokeWidth + maxBarWidth);
		// getMeasuredWidth still holds the previous pass's result here, so bars adopt the last
		// width minus margins. On the first pass it is 0 and nothing changes.
		int tempMaxBarWidth = getMeasuredWidth() - 2 * leftMargin;
		if (getMeasuredWidth() > 0 && maxBarWidth != tempMaxBarWidth) {
			maxBarWidth = tempMaxBarWidth;
		}
		// An exact spec from the parent overrides the computed width or height.
		if (modeW == MeasureSpec.EXACTLY) {
			width = sizeW;
		}
		int height = v;
		if (modeH == MeasureSpec.EXACTLY) {
			height = sizeH;
		}

		this.setMeasuredDimension(width, height);
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
