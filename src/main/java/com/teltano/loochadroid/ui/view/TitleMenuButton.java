/*
 * A composite button: it inflates layout_title_menu_button into itself and exposes its parts: a
 * main title, a subtitle line, an expand arrow that is shown and hidden together with emptyView,
 * and pointView. TitleMenu drives it through the title, arrow and style setters, and each title
 * setter also decides whether the subtitle line is shown.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.R;

public class TitleMenuButton extends RelativeLayout {
	public TextView pointView;
	public TextView mainTitle;
	public ImageView expandImage;
	public TextView subTitle;
	public View emptyView;

	public TitleMenuButton(Context context) {
		super(context);
		initView(context, null);
	}

	public TitleMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public TitleMenuButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public void setTitleTextSize(int unit, float size) {
		// Sizes only the main title; the subtitle keeps the size from the layout.
		mainTitle.setTextSize(unit, size);
	}

	public void initView(Context context, AttributeSet attrs) {
		// Inflates with this view as the root so the parts become its children; the lookups below
		// depend on it.
		LayoutInflater.from(context).inflate(R.layout.layout_title_menu_button, this);
		expandImage = (ImageView) findViewById(R.id.id_image);
		emptyView = findViewById(R.id.id_empty);
		mainTitle = (TextView) findViewById(R.id.id_main_title);
		subTitle = (TextView) findViewById(R.id.id_sub_title);
		pointView = (TextView) findViewById(R.id.id_point);
	}

	/**
	 * 设置主标题和图标，子标题为空
	 * 
	 * @param text
	 * @param leftDrawable
	 * @param rightDrawable
	 */
	public void setTitleWithDrawables(CharSequence text, int leftDrawable,
			int rightDrawable) {
		mainTitle.setText(text);
		mainTitle.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0,
				rightDrawable, 0);
		setSubTitleVisible(false);
	}

	/**
	 * 设置主标题和副标题及图标
	 * 
	 * @param text
	 * @param subText
	 * @param leftDrawable
	 * @param rightDrawable
	 */
	public void setTitleAndSubTitle(CharSequence text, CharSequence subText,
			int leftDrawable, int rightDrawable) {
		mainTitle.setText(text);
		mainTitle.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0,
				rightDrawable, 0);
		subTitle.setText(subText);
		setSubTitleVisible(true);
	}

	/**
	 * 设置下图标的可见与不可见
	 * 
	 * @param visible
	 */
	public void setExpandImageVisible(boolean visible) {
		// emptyView always follows the arrow. INVISIBLE keeps the space both take up, so the title
		// does not shift when the arrow hides.
		if (visible) {
			expandImage.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			expandImage.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置子标题可见与不可见
	 * 
	 * @param visible
	 */
	public void setSubTitleVisible(boolean visible) {
		// Hiding also clears the subtitle text, so showing the line again needs new text.
		if (visible) {
			subTitle.setVisibility(View.VISIBLE);
		} else {
			subTitle.setText(null);
			subTitle.setVisibility(View.GONE);
		}
	}

	public void setExpandImage(int resid) {
		// Setting any arrow image makes the arrow visible again, undoing
		// setExpandImageVisible(false).
		expandImage.setImageResource(resid);
		setExpandImageVisible(true);
	}

	/**
	 * 仅设置menu button的标题，无子标题
	 * 
	 * @param resid
	 */
	public void setText(int resid) {
		mainTitle.setText(getContext().getString(resid));
		setSubTitleVisible(false);
	}

	/**
	 * 仅设置menu button的标题，无子标题
	 * 
	 * @param title
	 */
	public void setText(CharSequence title) {
		mainTitle.setText(title);
		setSubTitleVisible(false);
	}

	public void setTextColor(int color) {
		// Colour, like the style below, is applied to both lines.
		mainTitle.setTextColor(color);
		subTitle.setTextColor(color);
	}

	public void setTextStyle(int textStyle) {
		mainTitle.setTypeface(Typeface.defaultFromStyle(textStyle));
		subTitle.setTypeface(Typeface.defaultFromStyle(textStyle));
	}

}
