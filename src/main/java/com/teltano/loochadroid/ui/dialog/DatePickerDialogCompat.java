package com.teltano.loochadroid.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * A date picker dialog that tells its listener the date once, when the user confirms (some
 * systems also called it on dismiss).
 */
public class DatePickerDialogCompat extends DatePickerDialog {

	private final OnDateSetListener listener;

	public DatePickerDialogCompat(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		// Null goes to the superclass, so the platform never reports the date itself. Only the OK
		// button below calls the listener.
		super(context, null, year, monthOfYear, dayOfMonth);
		this.listener = listener;
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				if (DatePickerDialogCompat.this.listener != null) {
					// Clearing focus commits a value still being typed into a field before the
					// date is read.
					getDatePicker().clearFocus();
					DatePickerDialogCompat.this.listener.onDateSet(getDatePicker(), getDatePicker().getYear(),
							getDatePicker().getMonth(), getDatePicker().getDayOfMonth());
				}
			}
		});
	}
}
