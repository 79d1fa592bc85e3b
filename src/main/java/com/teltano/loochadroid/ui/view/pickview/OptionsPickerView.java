/*
 * Builds, on each show call, a dialog of NumberPicker wheels from the lists set beforehand. The
 * first wheel lists options1; when options2 is set, a second wheel lists the options2 entry at the
 * first wheel's index and is refilled whenever the first wheel moves. Setters only store values,
 * so they take effect at the next show. OK reports wheel indexes, not values, with option3 always
 * 0.
 */
package com.teltano.loochadroid.ui.view.pickview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * A dialog with two linked wheels: the second wheel offers the options that belong to the first
 * wheel's choice. OK tells the listener the chosen indexes.
 */
public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int option1, int option2, int option3);
	}

	private final Context context;
	private String title;
	private ArrayList<T> options1 = new ArrayList<T>();
	private ArrayList<ArrayList<T>> options2;
	private boolean cyclic = true;
	private OnOptionsSelectListener listener;

	public OptionsPickerView(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The first wheel's options and, for each, the second wheel's (linked). */
	public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, boolean linkage) {
		this.options1 = options1;
		this.options2 = options2;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (options1 == null || options1.isEmpty()) {
			return;
		}
		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		final NumberPicker first = newWheel(options1);
		// Index 0 matches the first wheel's starting value, which fill sets to 0; options2 needs
		// an entry for each options1 index.
		final NumberPicker second = newWheel(options2 != null ? options2.get(0) : null);
		wheels.addView(first, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		if (options2 != null) {
			wheels.addView(second, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					fill(second, options2.get(newVal));
				}
			});
		}
		new AlertDialog.Builder(context).setTitle(title).setView(wheels)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onOptionsSelect(first.getValue(), options2 != null ? second.getValue() : 0, 0);
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private NumberPicker newWheel(ArrayList<T> options) {
		NumberPicker wheel = new NumberPicker(context);
		fill(wheel, options);
		return wheel;
	}

	private void fill(NumberPicker wheel, ArrayList<T> options) {
		int size = options == null ? 0 : options.size();
		// An empty or null list still gets one blank entry, so the range is 0..0; 3 options give a
		// max value of 2.
		String[] values = new String[Math.max(size, 1)];
		for (int i = 0; i < size; i++) {
			values[i] = String.valueOf(options.get(i));
		}
		if (size == 0) {
			values[0] = "";
		}
		// Clearing the labels before changing the range, and setting them after, keeps them from
		// being checked against a range they do not match; NumberPicker rejects a label array
		// shorter than its range.
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(values.length - 1);
		wheel.setDisplayedValues(values);
		wheel.setValue(0);
		wheel.setWrapSelectorWheel(cyclic);
	}
}
