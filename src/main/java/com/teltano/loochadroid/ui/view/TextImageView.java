/*
 * A RelativeLayout that shows either one centred TextView or one centred ImageView, never both at
 * once. The constructor copies styled XML attributes into fields, and each later setText or
 * setImage call builds a fresh child from those fields, nulls the reference to the other kind of
 * child, and swaps it in through replaceContent. The appearance setters store their value for
 * children built later and also apply it to the current child when one of the matching kind
 * exists. Clicks on the child reach the registered OnTextImageViewClickListener only when
 * handleClickAction was enabled in XML.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.R;

public class TextImageView extends RelativeLayout implements OnClickListener {

	/**
	 * Keeps the application context rather than the one passed in, so every child view and string
	 * lookup uses it. Attributes are read here, before any child exists, because the create
	 * methods take their settings from the fields loadAttributes fills.
	 */
	public TextImageView(Context context, AttributeSet a) {
		super(context, a);
		this.context = context.getApplicationContext();
		this.attributes = a;
		loadAttributes();
	}

	/**
	 * Visits only the attributes actually present in the XML, so fields not mentioned keep their
	 * declared defaults. Each getter also receives the current field value as its fallback.
	 */
	private void loadAttributes() {
		TypedArray array = context.obtainStyledAttributes(attributes,
				R.styleable.textImageView);
		int count = array.getIndexCount();

		for (int i = 0; i < count; i++) {
			int attributeId = array.getIndex(i);

			if (attributeId == R.styleable.textImageView_textSize)
				textSize = array.getDimension(attributeId, textSize);
			else if (attributeId == R.styleable.textImageView_textColor)
				textColor = array.getInteger(attributeId, textColor);
			else if (attributeId == R.styleable.textImageView_textStyle) {
				this.textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
				textStyle = array.getInteger(attributeId, textStyle);
			} else if (attributeId == R.styleable.textImageView_textWidth)
				textWidth = array.getInteger(attributeId, textWidth);
			else if (attributeId == R.styleable.textImageView_textHeight)
				textHeight = array.getInteger(attributeId, textHeight);
			else if (attributeId == R.styleable.textImageView_imageWidth)
				imageWidth = array.getDimension(attributeId, imageWidth);
			else if (attributeId == R.styleable.textImageView_imageHeight)
				imageHeight = array.getDimension(attributeId, imageHeight);
			else if (attributeId == R.styleable.textImageView_imageScaleType) {
				// index into scaleTypes; defaults to CENTER_CROP
				int scaleTypeIndex = array.getInt(attributeId, 6);
				// The XML integer picks an entry in scaleTypes by position, so 3 gives FIT_CENTER.
				// A value outside 0 to 7 throws ArrayIndexOutOfBoundsException here.
				imageScaleType = scaleTypes[scaleTypeIndex];
			} else if (attributeId == R.styleable.textImageView_background) {
				// Resolves to 0 when the attribute holds no resource, and setBackgroundResource(0)
				// leaves the child with no background.
				backgroundResourceId = array.getResourceId(attributeId, 0);
			} else if (attributeId == R.styleable.textImageView_handleClickAction) {
				handleClickAction = array.getBoolean(attributeId, handleClickAction);
			}
		}
	}
	
	/**
	 * Builds the image child but does not attach it; setImage must follow with replaceContent.
	 * Nulling textView makes the text setters only record their values while an image is shown.
	 */
	private void createImageFromResource(int resId) {
		textView = null;

		imageView = new ImageView(context);
		imageView.setImageResource(resId);
		imageView.setScaleType(imageScaleType);
		imageView.setBackgroundResource(backgroundResourceId);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) imageWidth, (int) imageHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(lp);
		// handleClickAction can only be set from XML, so whether the child forwards clicks is
		// fixed when the view is inflated.
		if(handleClickAction){
			imageView.setOnClickListener(this);
		}
	}

	/**
	 * Same construction as createImageFromResource, but the picture comes from an existing
	 * Drawable.
	 */
	private void createImageFromDrawable(Drawable drawable) {
		textView = null;

		imageView = new ImageView(context);
		imageView.setImageDrawable(drawable);
		imageView.setScaleType(imageScaleType);
		imageView.setBackgroundResource(backgroundResourceId);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) imageWidth, (int) imageHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(lp);
		if(handleClickAction){
			imageView.setOnClickListener(this);
		}
	}
	
	private void replaceContent(View v) {
		// Clearing first keeps the layout at exactly one child, which the null checks on imageView
		// and textView rely on.
		removeAllViews();
		addView(v);
	}
	
	/**
	 * Builds the text child with the current text fields; setText attaches it. Nulling imageView
	 * stops the image setters from touching a detached view.
	 */
	private void createTextView(CharSequence text) {
		imageView = null;

		textView = new TextView(context);
		// Text of more than eight characters is cut and given an ellipsis, for example
		// "Wednesday!" (10 characters) becomes "Wednesda...". Text of exactly eight characters is
		// shown whole.
		if (text.toString().length() > 8) {
			textView.setText(text.toString().substring(0, 8) + "...");
		} else {
			textView.setText(text);
		}
		// Uses the recorded unit, which defaults to pixels, so the default size of 16 means 16 px.
		textView.setTextSize(textSizeUnit, textSize);
		textView.setTextColor(textColor);
		textView.setTypeface(Typeface.defaultFromStyle(textStyle));
		textView.setBackgroundResource(backgroundResourceId);
		textView.setPadding(0, 0, 0, 0);

		textView.setGravity(Gravity.CENTER);
		textView.setCompoundDrawablePadding(5);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(textWidth, textHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(lp);
		if(handleClickAction){
			textView.setOnClickListener(this);
		}

		TextPaint textPaint = textView.getPaint();
		Rect bounds = new Rect();
		textPaint.getTextBounds(text.toString(), 0, text.length(), bounds);
	}

	// ////////////////////////////////////////////////////////////
	// public methods
	// ////////////////////////////////////////////////////////////

	public void setImageSize(float width, float height) {
		// Values are stored even when no image is shown, so the next setImage call uses them.
		this.imageWidth = width;
		this.imageHeight = height;

		if (imageView == null)
			return;

		// The new params carry the CENTER_IN_PARENT rule, so after resizing the image stays
		// centred.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) width, (int) height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(lp);
	}

	public void setTextSize(int textSizeUnit, float textSize) {
		this.textSizeUnit = textSizeUnit;
		this.textSize = textSize;
		if (textView == null)
			return;
		textView.setTextSize(textSizeUnit, textSize);
	}

	// ////////////////////////////////////////////////////////////
	// getters/setters
	// ////////////////////////////////////////////////////////////

	public int getBackgroundResourceId() {
		return backgroundResourceId;
	}

	public float getImageHeight() {
		return imageHeight;
	}

	public ScaleType getImageScaleType() {
		return imageScaleType;
	}

	public float getImageWidth() {
		return imageWidth;
	}

	public OnTextImageViewClickListener getOnTextImageViewClickListener() {
		return onTextImageViewClickListener;
	}

	/**
	 * Returns null while an image is shown or before any content has been set.
	 */
	public TextView getText() {
		return textView;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public int getTextStyle() {
		return textStyle;
	}

	@Override
	public void onClick(View view) {
		if (onTextImageViewClickListener == null)
			return;
		onTextImageViewClickListener.onClick(view);
	}

	public void setBackground(int backgroundResourceId) {
		this.backgroundResourceId = backgroundResourceId;

		// At most one child reference is non-null, so at most one branch runs; with no content the
		// id is only stored.
		if (textView != null)
			textView.setBackgroundResource(this.backgroundResourceId);
		else if (imageView != null) 
			imageView.setBackgroundResource(this.backgroundResourceId);
	}

	/**
	 * Each call creates a new ImageView, even when an image is already shown.
	 */
	public void setImage(int resId) {
		createImageFromResource(resId);
		replaceContent(imageView);
	}

	public void setImage(Drawable drawable) {
		createImageFromDrawable(drawable);
		replaceContent(imageView);
	}

	public void setImageScaleType(ScaleType imageScaleType) {
		this.imageScaleType = imageScaleType;

		if (imageView == null)
			return;

		imageView.setScaleType(imageScaleType);
	}

	public void setOnTextImageViewClickListener(OnTextImageViewClickListener listener) {
		this.onTextImageViewClickListener = listener;
	}

	public void setText(int resId) {
		// The string is resolved through the application context kept by the constructor.
		String text = context.getString(resId);
		createTextView(text);
		replaceContent(textView);
	}

	public void setText(CharSequence text) {
		createTextView(text);
		replaceContent(textView);
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		if (textView == null)
			return;
		textView.setTextColor(textColor);
	}

	public void setTextSizeInPx(int textSize) {
		this.textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
		this.textSize = textSize;
		if (textView == null)
			return;
		// The size is applied in the pixel unit recorded above.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public void setTextSizeInSp(int textSize) {
		// The unit stored here is also used by any text view built later.
		this.textSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
		this.textSize = textSize;
		if (textView == null)
			return;
		textView.setTextSize(this.textSizeUnit, textSize);
	}

	public void setTextStyle(int textStyle) {
		this.textStyle = textStyle;
		if (textView == null)
			return;
		textView.setTypeface(Typeface.defaultFromStyle(textStyle));
	}

	public void setTextWidth(int textWidth) {
		// Only stored, so the width takes effect at the next setText call and the current text
		// view keeps its old layout.
		this.textWidth = textWidth;
	}

	// ////////////////////////////////////////////////////////////
	// class members
	// ////////////////////////////////////////////////////////////

	private Context context;
	private AttributeSet attributes;

	// view members
	public ImageView imageView;
	private TextView textView;

	// text parameters
	private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
	private float textSize = 16;
	private int textColor = Color.BLACK;
	private int textStyle = Typeface.NORMAL;
	/**
	 * The LayoutParams constant is held as a float so it can share fields with pixel sizes read by
	 * getDimension.
	 */
	private float imageWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private float imageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int textWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private int textHeight = ViewGroup.LayoutParams.MATCH_PARENT;
	private ScaleType imageScaleType = ScaleType.CENTER_INSIDE;
	private int backgroundResourceId = 0;
	private boolean handleClickAction = false;

	/**
	 * The array position is the integer an XML imageScaleType value selects, from 0 for MATRIX to
	 * 7 for CENTER_INSIDE. Reordering it changes what existing layouts pick.
	 */
	ScaleType[] scaleTypes = new ScaleType[] {
			ScaleType.MATRIX, 
			ScaleType.FIT_XY, 
			ScaleType.FIT_START,
			ScaleType.FIT_CENTER, 
			ScaleType.FIT_END, 
			ScaleType.CENTER,
			ScaleType.CENTER_CROP,
			ScaleType.CENTER_INSIDE };

	private OnTextImageViewClickListener onTextImageViewClickListener = null;
	
	private static final String TAG = TextImageView.class.getSimpleName();

	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	interface OnTextImageViewClickListener {
		void onClick(View view);
	}
}
