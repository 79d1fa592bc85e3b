/*
 * Header layout that stretches its body and cover views when a pull-to-refresh container pulls it
 * down, shifts them when it scrolls, and shows a progress bar for the pull amount. a(int) scales
 * both views for negative offsets and b(int) scrolls them for positive ones. Each hands the
 * opposite sign to the other through the scaleMode and offsetMode flags and their counters. At
 * rest both views are scrolled down by the title bar height, which hides that strip.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.campuscloud.R;

public class PullToScaleView extends RelativeLayout implements PullToRefreshBase.PullYListener {

	private OnPullToScaleViewPullingListener pullingListener;
	private View bodyView;
	private ScaleAnimation scaleAnimation;
	private View coverView;
	private ScaleAnimation coverScaleAnimation;
	/**
	 * Body height taken at the first call to a(int) that finds a nonzero height; it serves as
	 * scale 1.0 from then on.
	 */
	private float baseHeight = 0;
	/**
	 * Start value of the next ScaleAnimation, so each step continues from the scale the previous
	 * one left.
	 */
	private float currentScale = 1;
	private int scrollOffset=0;
	private int pullOffset=0;
	private int titleBarHeight = 0;
	private int baseOffset = 0;
	private ProgressBar progressBar;
	public PullToScaleView(Context context) {
		super(context);
		initView(context);
	}

	public PullToScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullToScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public interface OnPullToScaleViewPullingListener{
		void onPullChanged(boolean pulling);
	}
	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.layout_pull_to_scale_view, this);
		progressBar = (ProgressBar)findViewById(R.id.id_custom_progress);
		progressBar.setVisibility(View.GONE);
		bodyView = findViewById(R.id.id_pull_to_scale_body);
		coverView = findViewById(R.id.id_pull_to_scale_cover);
		titleBarHeight = Math.round(getResources().getDimension(R.dimen.theme_dimen_title_bar_height));
		baseOffset = titleBarHeight;
		// scrollBodyEnabled is already true here, because field initializers run before the
		// constructor body calls initView.
		if(bodyView!=null&&scrollBodyEnabled){
			bodyView.scrollTo(0, titleBarHeight);
		}
		if(coverView!=null){
			coverView.scrollTo(0, titleBarHeight);
		}
	}


	public void setOnPullToScaleViewPullingListener(OnPullToScaleViewPullingListener pullingListener){
		this.pullingListener = pullingListener;
	}
	public OnPullToScaleViewPullingListener getOnPullToScaleViewPullingListener(){
		return  pullingListener;
	}

	// 下拉时正值偏移转交给b()处理
	boolean scaleMode = false;

	// 偏移时负值偏移转交给a()处理
	boolean offsetMode = false;

	int scaleCount = 0;

	int offsetCount= 0;
	@Override
	public void a(int offset) {
		// The listener hears false for offset 0 and true for any other offset.
		if(pullingListener!=null){
			if(offset==0){
				pullingListener.onPullChanged(false);
			}else{
				pullingListener.onPullChanged(true);
			}
		}
		if(this.bodyView!=null){
			// Once a positive offset arrives, later positive offsets go to b(int). The first two
			// non-positive offsets in this mode are dropped, and the third, or any zero, ends the
			// mode and is applied here.
			if(offset==0||scaleCount>1){
				scaleMode = false;
				scaleCount = 0;
			}else{
				if(scaleMode||offset>0){
					scaleMode = true;
				}
			}
			if(scaleMode){
				if(offset>0){
					b(offset);
					scaleCount = 0;
				}else
					scaleCount++;
				return;
			}
			if(0==baseHeight) baseHeight = this.bodyView.getHeight();
			if(0!=baseHeight){
				float currentHeight = baseHeight;
				float scale = 1f;
				if(offset<0){
					// Example: baseHeight 300 and offset -60 give height 360 and scale 1.2; a
					// positive offset keeps scale 1.
					currentHeight= baseHeight-offset;
					scale = currentHeight/baseHeight;
				}
				if(scaleAnimation!=null){
					scaleAnimation.cancel();
				}
				// The pivot is the horizontal center at the top edge, so the view grows downward
				// and sideways; duration 0 with fillAfter applies the scale at once and keeps it.
				scaleAnimation = new ScaleAnimation(currentScale,scale,currentScale,scale, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0);
				scaleAnimation.setDuration(0);
				scaleAnimation.setFillAfter(true);
				this.bodyView.startAnimation(scaleAnimation);
				if(this.coverView!=null){
					if(coverScaleAnimation!=null){
						coverScaleAnimation.cancel();
					}
					coverScaleAnimation = new ScaleAnimation(currentScale,scale,currentScale,scale, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0);
					coverScaleAnimation.setDuration(0);
					coverScaleAnimation.setFillAfter(true);
					this.coverView.startAnimation(coverScaleAnimation);
				}
				currentScale = scale;
				// With titleBarHeight 48 and scale 1.2, offY = round(48 × -0.2) = -10 and scrollY
				// is 38; the clamp at 0 means that from scale 2 on, the title strip is fully
				// uncovered.
				int offY= Math.round(baseOffset * (1-scale));
				int scrollY=titleBarHeight+  offY;
				if(scrollBodyEnabled){
					this.bodyView.scrollTo(0,scrollY< 0?0:scrollY);
				}
				if(this.coverView!=null){
					this.coverView.scrollTo(0,scrollY < 0?0:scrollY);
				}
			}
		}
	}

	boolean scrollBodyEnabled = true;

	@Override
	public void b(int offset) {
		if(this.bodyView==null){
			this.bodyView = findViewById(R.id.id_pull_to_scale_body);
		}
		if(this.bodyView!=null){
			// Mirror of a(int): negative offsets switch offsetMode on and go to a(int), with the
			// same two-drop counter before the mode ends.
			if(offset==0||offsetCount>1){
				offsetMode = false;
				offsetCount = 0;
			}else{
				if(offsetMode||offset<0){
					offsetMode = true;
				}
			}
			if(offsetMode){
				if(offset<0){
					a(offset);
					offsetCount = 0;
				}else
					offsetCount++;
				return;
			}
			// Positive offsets are added to the at-rest scroll; for example, offset 30 with title
			// bar 48 gives scrollY 78.
			scrollOffset = offset;
			if(scrollBodyEnabled){
				this.bodyView.scrollTo(0,scrollOffset+titleBarHeight);
			}
			if(coverView!=null){
				this.coverView.scrollTo(0,scrollOffset+titleBarHeight);
			}
		}
	}

	@Override
	public void c(int offset) {
		if(this.bodyView==null){
			this.bodyView = findViewById(R.id.id_pull_to_scale_body);
		}
		if(this.bodyView!=null){
			// Negates the offset on top of the at-rest scroll; for example, offset 20 with title
			// bar 48 gives scrollY 28.
			pullOffset = -offset;
			if(scrollBodyEnabled){
				this.bodyView.scrollTo(0,pullOffset+titleBarHeight);
			}
			if(coverView!=null){
				this.coverView.scrollTo(0,pullOffset+titleBarHeight);
			}
		}
	}

	public void setCover(View coverView){
		this.coverView = coverView;
	}
	@Override
	public void s_() {
		progressBar.setIndeterminate(true);
	}

	@Override
	public void t_() {
		progressBar.setProgress(0);
		progressBar.setIndeterminate(false);
		progressBar.setVisibility(GONE);
		// The bar is set GONE before the 150 ms fade-out starts on it.
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
		animation.setDuration(150);
		progressBar.startAnimation(animation);
	}

	@Override
	public void a(float percent) {
		progressBar.setVisibility(VISIBLE);
		progressBar.bringToFront();
		// percent is a fraction: 0.42 shows 42, and anything above 1 caps at 100; bringToFront
		// keeps the bar drawn above the body and cover.
		if(percent<=1){
			progressBar.setProgress(Math.round(percent*100));
		}else{
			progressBar.setProgress(100);
		}
	}
	/**
	 * When false, the body keeps whatever scroll it has and only the cover moves in a, b and c.
	 */
	public void setScrollBodyEnable(boolean enable){
		this.scrollBodyEnabled = enable;
	}
}
