/*
 * Provides a header with two tappable options, normal and special. Each option has a description
 * text and an indicator bar beneath it, and a click shows one bar and hides the other. A click
 * asks SelectionListener.canSelect about that option and moves the indicator only when it returns
 * true. With no listener set, clicks change nothing. The setters style the texts, indicators and
 * optional divider, and they rely on the views found in initViews.
 */
package com.teltano.loochadroid.ui.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;

public class CommdityTypeSelectedControl extends LinearLayout implements View.OnClickListener {

	public CommdityTypeSelectedControl(Context context) {
		super(context);
		initViews();
	}

	public CommdityTypeSelectedControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@SuppressLint("NewApi")
	public CommdityTypeSelectedControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * onClick never passes FREE. updateIndicator treats every non-NORMAL value, FREE included, as
	 * the special option.
	 */
	public enum SelectionType {
		FREE,
		NORMAL, SPECIAL
	}

	private View specialIndicator;
	private View normalIndicator; // 正常的下标
	private View normalView;
	private View specialView;
	private TextView normalDescView;
	private TextView specialDescView;
	private SelectionListener listener;

	/**
	 * Lets the owner veto a choice. Returning false leaves the indicator where it was.
	 */
	interface SelectionListener {
		boolean canSelect(SelectionType defaultSelectionType);
	}

	/**
	 * Runs from every constructor, so a subclass's getInflateLayout override executes before that
	 * subclass's fields are initialised. The layout must contain the normal and special views, or
	 * the setOnClickListener calls throw.
	 */
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(getInflateLayout(), this, true);
		normalIndicator = findViewById(R.id.id_campus_normal_indicator);
		normalView = findViewById(R.id.id_campus_normal);
		normalDescView = (TextView) findViewById(R.id.id_campus_normal_desc);
		normalView.setOnClickListener(this);

		specialIndicator = findViewById(R.id.id_campus_special_indicator);
		specialView = findViewById(R.id.id_campus_special);
		specialDescView = (TextView) findViewById(R.id.id_campus_special_desc);
		specialView.setOnClickListener(this);
	}

	protected void updateIndicator(SelectionType type) {
		if (type == SelectionType.NORMAL) {
			// INVISIBLE rather than GONE keeps the hidden bar's space, so the options do not shift
			// when the selection changes.
			normalIndicator.setVisibility(View.VISIBLE);
			specialIndicator.setVisibility(View.INVISIBLE);
		} else {
			normalIndicator.setVisibility(View.INVISIBLE);
			specialIndicator.setVisibility(View.VISIBLE);
		}
	}

	protected int getInflateLayout() {
		return R.layout.layout_campus_commditys_type_header;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (v.getId() == R.id.id_campus_normal) {
				if (listener.canSelect(SelectionType.NORMAL))
					updateIndicator(SelectionType.NORMAL);
			} else if (v.getId() == R.id.id_campus_special) {
				if (listener.canSelect(SelectionType.SPECIAL))
					updateIndicator(SelectionType.SPECIAL);
			}

		}
	}

	public void setCenterDivierBackgroundResource(int drawableId) {
		// The divider is optional in the layout. Without it, this call does nothing.
		if (findViewById(R.id.id_divide_line) != null) {
			findViewById(R.id.id_divide_line).setBackgroundResource(drawableId);
		}
	}

	public void setIndicatorColor(int color) {
		normalIndicator.setBackgroundColor(color);
		specialIndicator.setBackgroundColor(color);
	}

	public void setIndicatorHeight(int height) {
		// Replaces the indicators' existing layout params with full width, the given pixel height
		// and bottom alignment. Both indicators therefore need a RelativeLayout parent, and any
		// other rules they had from the layout are lost.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.height = height;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		normalIndicator.setLayoutParams(params);
		specialIndicator.setLayoutParams(params);
	}

	public void setNormalDesc(int stringId) {
		normalDescView.setText(stringId);
	}

	public void setNormalDesc(String normalDesc) {
		normalDescView.setText(normalDesc);
	}

	public void setNormalTextColor(int color) {
		normalDescView.setTextColor(color);
	}

	public void setNormalTextSize(int sizeDip) {
		// The size is taken in dip, not scaled pixels.
		normalDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
	}

	public void setOnSelectedListener(SelectionListener l) {
		listener = l;
	}

	public void setSpecialDesc(int stringId) {
		specialDescView.setText(stringId);
	}

	public void setSpecialTextColor(int color) {
		specialDescView.setTextColor(color);
	}

	public void setSpecialTextSize(int sizeDip) {
		specialDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
	}

}
