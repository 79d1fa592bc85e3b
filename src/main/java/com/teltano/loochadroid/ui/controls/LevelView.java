/*
 * Shows a user level as a text label plus a row of icon images. updateLevel stores the level and
 * either blinks an "Up" label or shows the formatted level text. It then splits level+1 into icon
 * indices and renders each index as an ImageSpan over one placeholder character. setLevel is the
 * non-blinking entry point, and showLevelLabel stops the blink and restores the label.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;

import java.util.ArrayList;
import java.util.List;

public class LevelView extends LinearLayout {
	private TextView levelText;
	private TextView iconView;
	/**
	 * Indexed by the numbers splitLevel returns; updateLevel clamps any index past the last entry
	 * to the last one.
	 */
	private int[] levelIcons = new int[] { 
			R.drawable.ic_level_1, R.drawable.ic_level_2,
			R.drawable.ic_level_3, R.drawable.ic_level_4,
			R.drawable.ic_level_5, R.drawable.ic_level_6,
			R.drawable.ic_level_7, R.drawable.ic_level_8,
			R.drawable.ic_level_9,
			R.drawable.ic_level_10, R.drawable.ic_level_11,
			R.drawable.ic_level_12, R.drawable.ic_level_13,
			R.drawable.ic_level_14, R.drawable.ic_level_15,
			R.drawable.ic_level_16, R.drawable.ic_level_17,
			R.drawable.ic_level_18, R.drawable.ic_level_19,
			R.drawable.ic_level_20 };
	private int groupSize = 3;
	private int level ;

	public LevelView(Context context) {
		super(context);
		initView(context);
	}

	public LevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Only the count matters: one "#" per list element, each later covered by one ImageSpan.
	 */
	private String buildLevelText(List<Integer> levels) {
		StringBuffer buffer = new StringBuffer();
		for (int i : levels) {
			buffer.append("#");
		}
		return buffer.toString();
	}

	/**
	 * Returns one or two icon indices: the quotient by groupSize, plus a second entry chosen by
	 * the remainder. Traces: 3 gives [1], 4 gives [1, 0], 5 gives [1, 1], 1 gives [0] because
	 * subPart is -1, and 31 gives [10, 10].
	 */
	private List<Integer> splitLevel(int level) {
		List<Integer> levels = new ArrayList<Integer>();
		int parentPart = level / groupSize;
		levels.add(parentPart);
		switch (level % groupSize) {
        case 1: {
            int subPart = parentPart - 1;
            if (parentPart == 10) {
                levels.add(10);
            } else if (subPart >= 0) {
                levels.add(subPart);
            }
        }
        break;
		case 2:
			levels.add(parentPart);
			break;
		}
		return levels;
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.level_view,this,true);
		levelText = (TextView) findViewById(R.id.id_campus_level_txt);
		iconView = (TextView) findViewById(R.id.id_campus_level_icon);
	}
	
	private Animation getBlinkAnimation() {
		// Fades from full to 20% opacity over one second and restarts forever, until
		// showLevelLabel clears the animation.
		Animation blink_anim = new AlphaAnimation(1, 0.2f);
		blink_anim.setDuration(1000);
		blink_anim.setInterpolator(new LinearInterpolator());
		blink_anim.setRepeatCount(Animation.INFINITE);
		blink_anim.setRepeatMode(Animation.RESTART);
		return blink_anim;
	}
	
	public void startBlink(){
		if (levelText != null) {
			levelText.startAnimation(getBlinkAnimation());
			levelText.setText("Up");
		}
	}
	
	public void updateLevel(int newLevel,boolean direction) {
		level = newLevel;
		if (levelText != null) {
			if(direction){
				startBlink();
			}
			else{
				showLevelLabel();
			}
		}
		if (iconView != null) {
			List<Integer> levels = splitLevel(level + 1);  //level从0开始,公式从1开始，所以等级先加1再计算
			SpannableString spannableString = new SpannableString(buildLevelText(levels));
			int index = 0;
			// index walks the placeholder characters in step with levels, so span i covers
			// character i.
			for (Integer l : levels) {
				if (l >= levelIcons.length)
					l = levelIcons.length - 1;
				Drawable drawable = getResources().getDrawable(levelIcons[l]);
				// Bounds must be set before an ImageSpan can draw the drawable; the intrinsic size
				// keeps its own dimensions.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				ImageSpan ims = new ImageSpan(drawable);
				spannableString.setSpan(ims, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				index++;
			}
			iconView.setText(spannableString);
		}
	}
	
	public void showLevelLabel(){
		if(levelText != null){
			levelText.clearAnimation();
			// Shows the stored zero-based level, not the +1 value used to pick icons.
			levelText.setText(getContext().getString(R.string.level_x,String.valueOf(level)));
		}
	}
	
	public void setLevel(int level){
		updateLevel(level,false);
	}
}
