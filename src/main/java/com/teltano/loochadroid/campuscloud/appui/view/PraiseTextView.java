/*
 * Plays a one-shot like animation as the left compound drawable. While it plays, icon ids given to
 * setCompoundDrawableIcons are stored, and the handler applies them once the animation stops; when
 * it isn't playing, they apply at once.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.utils.ConvertUtil;

public class PraiseTextView extends TextView {
	AnimationDrawable animation;
	public PraiseTextView(Context context) {
		super(context);
		initAnimation(context);
	}
	public PraiseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation(context);
	}
	public PraiseTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnimation(context);
	}
	private void initAnimation(Context context) {
		// The animation is one-shot so it stops on its last frame. Fixed 35dp bounds are needed
		// because setCompoundDrawables draws with the bounds already set.
		animation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_like);
		animation.setOneShot(true);
		animation.setBounds(0, 0, ConvertUtil.convertDpToPixel(35.0F), ConvertUtil.convertDpToPixel(35.0F));
	}
	public void playAnimation() {
		// The animation replaces all four compound drawables.
		this.setCompoundDrawables(animation, null, null, null);
		animation.start();
	}
	int compoundLeft = 0;
	int compoundTop = 0;
	int compoundRight = 0;
	int compoundBottom = 0;
	
	// Applies the pending compound drawables once the like animation has finished
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (animation == null || !animation.isRunning()) {
					setCompoundDrawablesWithIntrinsicBounds(compoundLeft, compoundTop, compoundRight, compoundBottom);
				} else {
					// If it is still running, the check is repeated after the first frame's
					// duration.
					handler.sendEmptyMessageDelayed(0, animation.getDuration(0));
				}
			}
		}
	};
	
	public void setCompoundDrawableIcons(int left,int top,int right,int bottom){
		// The ids are stored first, so the latest call wins even when a deferred apply is already
		// queued.
		compoundLeft = left;
		compoundTop = top;
		compoundRight = right;
		compoundBottom = bottom;
		if (!animation.isRunning()) {
			this.setCompoundDrawablesWithIntrinsicBounds(left,top,right,bottom);
		} else {
			// The hasMessages check keeps at most one apply pending.
			if (!handler.hasMessages(0)) {
				handler.sendEmptyMessage(0);
			}
		}
	}
}
