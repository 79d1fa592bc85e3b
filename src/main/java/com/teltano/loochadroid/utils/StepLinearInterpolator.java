/*
 * Rounds animation progress up to one of steps equal parts; with steps fixed at 1, input 0 gives 0
 * and any input above 0, such as 0.3, gives 1.
 */
package com.teltano.loochadroid.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class StepLinearInterpolator implements Interpolator {

	private int steps = 1;

	public StepLinearInterpolator(Context context,AttributeSet attributeSet){
	}

   @Override
	public float getInterpolation(float input) {
		return (float) (Math.ceil(input * steps) / steps);
	}
}
