package com.teltano.loochadroid.ui.forbid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.ui.dialog.CustomDialog;

/**
 * One operation picked from a context or admin menu. prepare takes the menu's data (the element
 * under "cache_element" and other extras) and either runs the operation or first asks the user
 * (a confirm dialog that leads to execute, or a report dialog that leads to submitReport).
 */
public abstract class AdminCommand {

	/** The log tag of the command: its class name. */
	protected final String tag = getClass().getSimpleName();

	/**
	 * Reads what the operation needs from data, then runs it or opens a dialog. When the data
	 * lacks the expected element, the subclasses shown do nothing. The extra argument is never
	 * read by the subclasses shown.
	 */
	public abstract void prepare(Intent data, Context context, Object extra);

	/** Runs the operation once the user has confirmed it. */
	protected void execute() {
	}

	/** Sends the operation with the note the user wrote in the report dialog. */
	protected void submitReport(String note) {
	}

	/**
	 * Only the positive button leads to execute(). The negative button has no listener of its own.
	 */
	protected void showConfirmDialog(Context context, int titleRes, int contentRes, int positiveRes, int negativeRes) {
		new CustomDialog.Builder(context).setTitle(titleRes).setContentText(contentRes)
				.setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						execute();
					}
				}).setNegativeButton(negativeRes, null).create().show();
	}

	/**
	 * Opens a dialog with a text input and a cancel button. Confirming passes the typed text to
	 * submitReport().
	 */
	protected void showReportDialog(Context context, String title) {
		final CustomDialog dialog = new CustomDialog.Builder(context).setTitle(title)
				.setContentInput(null, null)
				.setNegativeButton(R.string.cancel, null).create();
		// The positive button is added after create() because its listener reads the input text
		// from the built dialog itself.
		dialog.setPositiveButton(context.getString(R.string.string_campus_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				submitReport(dialog.getInputText());
			}
		});
		dialog.show();
	}

	/**
	 * Adds one check box row per reason. Each row keeps its CheckBox as its tag, and the CheckBox
	 * keeps its reason; tapping the row toggles the box.
	 */
	protected void fillReasonList(Context context, String[] reasons, LinearLayout reasonList) {
		// Cleared first so that filling the same list again does not duplicate rows.
		reasonList.removeAllViews();
		for (String reason : reasons) {
			LinearLayout row = new LinearLayout(context);
			final CheckBox checkBox = new CheckBox(context);
			checkBox.setText(reason);
			// The reason is kept on the box so that a caller can collect the reasons of the
			// checked boxes from the row tags.
			checkBox.setTag(reason);
			row.addView(checkBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			row.setTag(checkBox);
			// A tap anywhere in the row, not only on the box, toggles it.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkBox.toggle();
				}
			});
			reasonList.addView(row);
		}
	}
}
