/*
 * Reads per-corner radii, border, an oval flag and default and error images from XML attributes,
 * all defaulting to zero or off. loadImage shows the default picture at once and hands the address
 * to the image loader. onDraw clips the normal image drawing to a rounded or oval path rebuilt
 * from the current size, then strokes the same path when a border width is set.
 */
package com.teltano.loochadroid.ui.controls.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.picasso.Picasso;

/**
 * An image view with its own radius for each corner (or an oval) and an optional border, that
 * loads its picture from an address, showing the default picture meanwhile and the error picture
 * when loading fails.
 */
public class SelectableRoundedImageView extends ImageView {

	private final float[] radii = new float[8];
	private final Path clip = new Path();
	private final RectF rect = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean oval;
	private int defaultImageId;
	private int errorImageId;

	public SelectableRoundedImageView(Context context) {
		this(context, null);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView);
		float lt = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0);
		float rt = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0);
		float rb = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0);
		float lb = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0);
		// Path.addRoundRect takes an x and a y radius for each corner, clockwise from the top
		// left, so each corner's value appears twice.
		float[] corners = { lt, lt, rt, rt, rb, rb, lb, lb };
		System.arraycopy(corners, 0, radii, 0, 8);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(a.getDimension(R.styleable.SelectableRoundedImageView_sriv_border_width, 0));
		borderPaint.setColor(a.getColor(R.styleable.SelectableRoundedImageView_sriv_border_color, 0));
		oval = a.getBoolean(R.styleable.SelectableRoundedImageView_sriv_oval, false);
		defaultImageId = a.getResourceId(R.styleable.SelectableRoundedImageView_default_drawable, 0);
		errorImageId = a.getResourceId(R.styleable.SelectableRoundedImageView_broken_drawable, 0);
		a.recycle();
	}

	public void setDefaultImgeId(int resId) {
		defaultImageId = resId;
	}

	public void setErrorImageId(int resId) {
		errorImageId = resId;
	}

	public void loadImage(String url) {
		if (defaultImageId != 0) {
			setImageResource(defaultImageId);
		}
		Picasso.getInstance().load(url).placeholder(defaultImageId).error(errorImageId).into(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw so the path always matches the current size.
		rect.set(0, 0, getWidth(), getHeight());
		clip.reset();
		if (oval) {
			clip.addOval(rect, Path.Direction.CW);
		} else {
			clip.addRoundRect(rect, radii, Path.Direction.CW);
		}
		// Saving and restoring keeps the clip from cutting the border stroke drawn afterwards.
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (borderPaint.getStrokeWidth() > 0) {
			// The stroke is centred on the path, so half its width lies outside the 0..width by
			// 0..height rectangle.
			canvas.drawPath(clip, borderPaint);
		}
	}
}
