/*
 * An ImageView that draws its own bitmaps rather than its drawable, and can animate a Y-axis flip
 * of the front image. setupFlip decodes and scales the front and back resources to the given size
 * and resets the angle to -180. While flipping, onDraw steps the angle and redraws itself until
 * the rotation passes 0. Touches switch to the back bitmap while the finger is down and back to
 * the front when it is lifted.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.teltano.loochadroid.utils.SlideDirection;

public class FlipEffectView extends ImageView{
    Bitmap frontBitmap, backBitmap, currentBitmap;
	Matrix matrix;
	Camera camera;
	private Paint paint;
	boolean flipping = false;
	int angle, angleStep = 0, centerX, centerY;
	public FlipEffectView(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		initMatrixAndCamera();
	}
	
	public FlipEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		initMatrixAndCamera();
	}
	
	public FlipEffectView(Context context, AttributeSet attrs,	int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		initMatrixAndCamera();
	}
	private void initMatrixAndCamera(){
		matrix = new Matrix();
		camera = new Camera();
	}
	public void startFlip(int frontid, int backid, int width, int height, boolean flipEnabled) {
		setupFlip(false, SlideDirection.NONE, 0, frontid, backid, width, height, flipEnabled);
	}
	public void setupFlip(boolean flipping, SlideDirection direction, int duration, int frontid, int backid, int width, int height, boolean flipEnabled) {
		this.flipping      = flipping;
		this.flipType      = direction;
		this.flipEnabled   = flipEnabled;
		if(duration>0){
			// This assumes 24 frames per second to cover 180 degrees. For example, a duration of
			// 500 gives 24 * 0.5 = 12 frames, so a step of 15 degrees. A duration of 0 or less
			// leaves the previous step unchanged.
			this.angleStep = (int) (180/(24*((float) duration)/1000.0f));
		}
		this.width = width;
		this.height = height;
		this.angle = -180;

		// A resource id of 0 or less skips decoding and keeps the earlier bitmap.
		if(frontid>0){
			frontBitmap   = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), frontid), width, height, true);
			currentBitmap = frontBitmap;
		}
		if(backid>0){
			backBitmap    = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), backid), width, height, true);
		}
		invalidate();
	}
	SlideDirection flipType;
	public boolean isFlipEnabled() {
		return this.flipEnabled;
	}
	boolean flipEnabled = true;
	int width, height;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN: 
			currentBitmap = backBitmap;
			break;
		case MotionEvent.ACTION_MOVE: break;
		case MotionEvent.ACTION_UP: 
			currentBitmap = frontBitmap;
			if(isEnabled())
				performClick();
			break;
		default: currentBitmap = frontBitmap; break;
		}
		invalidate();
		return true;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// The center comes from the size passed to setupFlip, not from the view's measured size.
		centerX= width/2;
		centerY= height/2;

	    if(currentBitmap==null)
	    	return;

		if(!flipping){
			matrix = new Matrix();
			canvas.drawBitmap(currentBitmap, matrix, paint);
			return;
		}
		
		camera.save();
		// With a step of 15, the angle climbs from -180 to 0 in 12 frames. Frame 13 moves it to
		// 15, and on the next frame it is above 0, so flipping stops and the image is drawn
		// unrotated.
		if(angle<= 0){
			angle+=this.angleStep;
			camera.rotateY(angle);
		}else{
			this.flipping = false;
			camera.rotateY(0f);
		}
		camera.getMatrix(matrix);
		camera.restore();
		
		
		// Moving the pivot to the bitmap's center makes it rotate about its middle rather than its
		// top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		canvas.drawBitmap(currentBitmap, matrix, paint);
	    invalidate();
	}

}
