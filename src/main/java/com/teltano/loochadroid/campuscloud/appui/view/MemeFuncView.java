/*
 * A row of three equal square icons laid out in code. The views are created and added in a fixed
 * order, and each measure pass sizes them from the container's measured width and links them by id
 * so the outer two sit beside the centered one. A click listener set on the container goes to the
 * three icons instead.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.utils.ConvertUtil;

public class MemeFuncView extends RelativeLayout {
	public MemeFuncView(Context context) {
		super(context);
		createIcons(context);
	}

	public MemeFuncView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createIcons(context);
	}

	public MemeFuncView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createIcons(context);
	}
	
	ImageView leftIcon;
	ImageView centerIcon;
	ImageView rightIcon;
	
	private void createIcons(Context context) {
		leftIcon = new ImageView(context);
		centerIcon = new ImageView(context);
		rightIcon = new ImageView(context);
		// The explicit indices keep the child order left, center, right.
		this.addView(leftIcon,0);
		this.addView(centerIcon,1);
		this.addView(rightIcon,2);
	
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Two gaps are taken off the width and the rest is split into thirds. For example, if 10
		// dp is 30 px, a width of 1080 gives (1080 - 60) / 3 = 340 px per icon.
		int space = ConvertUtil.convertDpToPixel(10f);
		int width = (getMeasuredWidth() - space*2)/3;
		
		LayoutParams params = (LayoutParams)centerIcon.getLayoutParams();
		// Only the width of the center icon is set here; its height keeps its existing layout
		// params.
		params.width = width;
		params.addRule(CENTER_IN_PARENT);
		centerIcon.setScaleType(ScaleType.CENTER);
		// The ids must be set so that the LEFT_OF and RIGHT_OF rules below can find the center
		// icon. Setting them again on each pass gives the same values.
		centerIcon.setId(R.id.id_icon_1);
		
		params = (LayoutParams)leftIcon.getLayoutParams();
		params.width = width;
		params.height = width;
		params.leftMargin = space;
		params.addRule(LEFT_OF, R.id.id_icon_1);
		params.addRule(CENTER_VERTICAL);
		leftIcon.setScaleType(ScaleType.CENTER);
		leftIcon.setId(R.id.id_icon_0);
		
		params = (LayoutParams)rightIcon.getLayoutParams();
		params.width = width;
		params.height = width;
		params.rightMargin = space;
		params.addRule(RIGHT_OF, R.id.id_icon_1);
		params.addRule(CENTER_VERTICAL);
		rightIcon.setScaleType(ScaleType.CENTER);
		rightIcon.setId(R.id.id_icon_2);
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// super is not called, so the container itself gets no listener; only the three icons
		// respond to taps.
		leftIcon.setOnClickListener(listener);
		centerIcon.setOnClickListener(listener);
		rightIcon.setOnClickListener(listener);
	}
}
