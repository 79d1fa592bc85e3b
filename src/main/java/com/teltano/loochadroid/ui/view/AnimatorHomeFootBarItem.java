/*
 * Tab item for a footer bar that stacks three icon views: an outline icon for the unchecked state,
 * a solid icon that is animated in on API 11 and above, and a second solid icon used on older
 * platforms or when animation is turned off. setChecked records the new state and calls
 * updateState. On the animated path updateState builds an AnimatorSet: a jump-then-bounce for
 * check, or a fade back for uncheck. Otherwise it only swaps visibility. The jump height scales
 * with the outline icon's captured y position. Setting checkedPending delays the next real state
 * change by three seconds.
 */
package com.teltano.loochadroid.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;

import com.teltano.loochadroid.campuscloud.R;

public class AnimatorHomeFootBarItem extends FrameLayout{

	/**
	 * One-shot flag set by callers. The next setChecked call that actually changes the state
	 * clears it and posts updateState 3000 ms later instead of running it at once.
	 */
	public boolean checkedPending;
	Handler handler;
	AnimatorSet animatorSet; // 动画集合
	private View iconView;
	private View iconView2;
	private View lowSdkIconView;
	/**
	 * Y position of the outline icon, read before each update until positionLocked is set; it
	 * scales the jump distance in playCheckAnimation.
	 */
	private float iconY;
	private boolean positionLocked;
	private int footHeight;
	
	/**
	 * The jump offset is -8 * iconY * translationFactor. For example, iconY = 20 px with factor
	 * 0.1 gives a jump of -16 px.
	 */
	private float translationFactor = 0.1f; // 移动距离比例
	private float stepFactor = 0.08f;
	private float bounceFactor = 0.15f;
	private float overshootFactor = 0.1f;
    /**
     * Base duration in ms. The check bounce runs 5x (2000 ms), the check fade-in 1x (400 ms), and
     * every uncheck animator 2x (800 ms).
     */
    private long animDuration = 400;// 动画执行时间
    
	private int strokeIconRes;
	private int solidIconRes;
	private int solidLowSdkIconRes;
	private boolean animationEnabled = true; //是否需要动画效果
	private boolean checked; // item 的状态
	private boolean animateOnChange = true; // 是否动画随着item改变而改变
	
	public AnimatorHomeFootBarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		readAttributes(attrs);
	}
	
	public AnimatorHomeFootBarItem(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
		readAttributes(attrs);
	}
	
	public AnimatorHomeFootBarItem(Context context){
		super(context);
		initView(context);
	}
	
	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.layout_animator_home_footbar_item, this);
		iconView = findViewById(R.id.item_icon);
		iconView2 = findViewById(R.id.item_icon_2);
		lowSdkIconView = findViewById(R.id.item_icon_low_sdk);
		handler = new Handler();
	}
	
	private void readAttributes(AttributeSet attrs){
		TypedArray attributes = getContext().getApplicationContext().obtainStyledAttributes(
				attrs, R.styleable.AnimatorHomeFootBarItem);
		int nIndexCount = attributes.getIndexCount();
		for(int i=0;i<nIndexCount;++i){
			int nItem = attributes.getIndex(i);
			
			// getIndex returns positions within R.styleable.AnimatorHomeFootBarItem, so cases 0, 2
			// and 4 pick attributes by their position in that array. Reordering the styleable
			// changes which setter runs.
			switch (nItem) {
			case 0:
				// The fallback is the current field value, which is still 0 while the constructor
				// runs.
				setIconStroke(attributes.getResourceId(nItem, strokeIconRes));
				break;
			case 2:
				setIconSolid(attributes.getResourceId(nItem, solidIconRes));
				break;
				case 4:
					setIconSolidLowSDK(attributes.getResourceId(nItem, solidLowSdkIconRes));
					break;
			default:
				break;
			}

		}
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void captureIconY(){
		if(!positionLocked){
			iconY = iconView.getY();
			if(footHeight > 0 && iconY > 0f){
				positionLocked = true;
			}
		}
	}
	
	/*********************************************************
	 * Properties
	 *********************************************************/
	public boolean getChecked(){
		return checked;
	}
	
	/*********************************************************
	 * Updating icon
	 ********************************************************/
	@TargetApi(11)
	void updateState(){
		// getY and property animators need Honeycomb, so older platforms skip capturing and use
		// the visibility-only branches below.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && animationEnabled){
			captureIconY();
		}
		if(checked){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && animationEnabled){
				if(animatorSet != null){
					// end() jumps a running animation to its final values before the new one
					// starts. The uncheck branch uses cancel() instead, which leaves the values
					// where they stopped.
					animatorSet.end();
				}
				animatorSet = new AnimatorSet();
				playCheckAnimation(animatorSet);
				animatorSet.start();
			}else {
				// The non-animated checked state shows only the low-SDK solid icon.
				iconView.setVisibility(View.GONE);
				iconView2.setVisibility(View.GONE);
				lowSdkIconView.setVisibility(View.VISIBLE);
			}
		}else {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && animationEnabled){
				if(animatorSet != null){
					animatorSet.cancel();
				}
				animatorSet = new AnimatorSet();
				playUncheckAnimation(animatorSet);
				animatorSet.start();
			}else {
				iconView.setVisibility(View.VISIBLE);
				iconView2.setVisibility(View.GONE);
				lowSdkIconView.setVisibility(View.GONE);
			}
		}
		
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void playCheckAnimation(AnimatorSet animatorSet){
		// The zero-duration first animator snaps the icon up at once. The second animator then
		// drops it back to 0 over 2000 ms through BounceEaseInterpolator.
		ObjectAnimator iconTransY = ObjectAnimator.ofFloat(iconView, "translationY", 0f,-8*(iconY*translationFactor));
		ObjectAnimator iconTransY1 = ObjectAnimator.ofFloat(iconView, "translationY", -8*(iconY*translationFactor), 0f);
		iconTransY.setDuration(0);
		iconTransY1.setDuration(animDuration*5);
		iconTransY1.setInterpolator(new BounceEaseInterpolator());
		ObjectAnimator icon2TransY = ObjectAnimator.ofFloat(iconView2, "translationY", 0f,-8*(iconY*translationFactor));
		ObjectAnimator icon2TransY1 = ObjectAnimator.ofFloat(iconView2, "translationY", -8*(iconY*translationFactor), 0f);
		icon2TransY.setDuration(0);
		icon2TransY1.setDuration(animDuration*5);
		icon2TransY1.setInterpolator(new BounceEaseInterpolator());
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(iconView2, "alpha", 0f, 1f);
		fadeIn.setDuration(animDuration);
		// Visibility is swapped straight away, so the outline icon is already hidden while its
		// animators run; the visible motion comes from iconView2.
		iconView.setVisibility(View.GONE);
    	iconView2.setVisibility(View.VISIBLE);
	    // The snap-up animators and the 400 ms fade-in start together. Both drop animators start
	    // after the snap-up, so the fade-in overlaps the start of the fall.
	    animatorSet.play(iconTransY).before(iconTransY1);
	    animatorSet.play(iconTransY).with(icon2TransY).with(fadeIn);
	    animatorSet.play(iconTransY1).with(icon2TransY1);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void playUncheckAnimation(AnimatorSet animatorSet){
		// A single-value ofFloat animates from the current translationY to 0, so an interrupted
		// check animation returns from wherever it stopped.
		ObjectAnimator iconTransY = ObjectAnimator.ofFloat(iconView, "translationY", 0);
		iconTransY.setDuration(animDuration*2);
		ObjectAnimator icon2TransY = ObjectAnimator.ofFloat(iconView2, "translationY", 0);
		icon2TransY.setDuration(animDuration*2);
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(iconView2, "alpha", 1f, 0f);
		fadeIn.setDuration(animDuration*2);
		// iconView2 is not set to GONE here. It fades to alpha 0 and stays VISIBLE.
		iconView.setVisibility(View.VISIBLE);
		animatorSet.play(iconTransY).with(icon2TransY).with(fadeIn);
	}
	
	public static class BounceEaseInterpolator extends BounceInterpolator{
		/**
		 * Returns 8 * t^2, not the plain square.
		 */
		private static float square(float t){
			return 8 * (t * t);
		}
		@Override
		public float getInterpolation(float t) {
			// Scaling t by 1.1226 lines the curve's final segment up with the end of the
			// animation. t = 0 gives 0, and t = 1 gives t' = 1.1226 and 0.95 + 8 * (0.0791)^2 ≈
			// 1.0.
			t *= 1.1226f;
			if (t < 0.3035f) return 1.3f * square(t);
			else if (t < 0.6808f) return 0.4f + 2f * square(t - 0.49219f);
			else if (t < 0.9644f) return 0.65f + 2f * square(t - 0.8226f);
			else return 0.95f + square(t - 1.0435f);
		}
		
	}
	/*********************************************************
	 * Setter and getter
	 *********************************************************/
	@TargetApi(11)
	public void setChecked(boolean checked){
		// Setting the same value again does nothing: no animation restarts and checkedPending is
		// left untouched.
		if(this.checked != checked){
			this.checked = checked;
			// When animateOnChange is false the field changes but the icons are not updated.
			if(animateOnChange){
				if(checkedPending){
					checkedPending = false;
					// The runnable reads checked when it runs, so it shows whatever the state is
					// after 3 s. It is never cancelled, so another change inside that window
					// updates at once and is then applied again when the runnable fires.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							updateState();
						}
					}, 3000);
					return;
				}
				updateState();
			}
		}
	}
	
	public void setIconSolid(int iconId){
		solidIconRes = iconId;
		iconView2.setBackgroundResource(solidIconRes);
		// Before Honeycomb the checked state only hides the outline icon here; the low-SDK icon is
		// shown by setIconSolidLowSDK.
		if(checked){
			iconView.setVisibility(View.GONE);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				iconView2.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setIconSolidLowSDK(int iconId){
		solidLowSdkIconRes = iconId;
		lowSdkIconView.setBackgroundResource(solidLowSdkIconRes);
		if(checked){
			iconView.setVisibility(View.GONE);
			iconView2.setVisibility(View.GONE);
			lowSdkIconView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setIconStroke(int iconId){
		strokeIconRes = iconId;
		iconView.setBackgroundResource(strokeIconRes);
		if(!checked){
			iconView.setVisibility(View.VISIBLE);
			iconView2.setVisibility(View.GONE);
		}
	}
	
	public void setNeedAnimation(boolean anim){
		// Affects only later updateState calls; the icons currently shown are not changed.
		animationEnabled = anim;
	}
}
