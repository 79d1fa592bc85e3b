/*
 * Builds a bottom action sheet in code. The Builder keeps the item labels and one click listener.
 * create lays out a white vertical column with one centred text row per item and a cancel row
 * last, then docks the window at the bottom at full width. Tapping an item dismisses the sheet and
 * then tells the listener the item's index; the cancel row cancels the dialog instead, so the item
 * listener is not called.
 */
package com.teltano.loochadroid.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An action sheet that slides up from the bottom: its items, and a cancel row under them.
 */
public class TranslationDialog extends Dialog {

	public TranslationDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String[] items;
		private DialogInterface.OnClickListener listener;

		public Builder(Context context) {
			this(context, 0);
		}

		/** style is kept for the callers that pass one; the sheet looks the same. */
		public Builder(Context context, int style) {
			this.context = context;
		}

		public Builder setItems(String[] items, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.listener = listener;
			return this;
		}

		public TranslationDialog create() {
			final TranslationDialog dialog = new TranslationDialog(context);
			// Window features must be requested before setContentView below, as Android requires,
			// so this call has to stay ahead of it.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout sheet = new LinearLayout(context);
			sheet.setOrientation(LinearLayout.VERTICAL);
			sheet.setBackgroundColor(0xffffffff);
			// A null items array gives a sheet with only the cancel row; with two items, rows 0
			// and 1 come first and cancel is the third row.
			for (int i = 0; i < (items == null ? 0 : items.length); i++) {
				// The loop index is copied into a final local so that each row's listener reports
				// its own position.
				final int which = i;
				addRow(sheet, items[i]).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (listener != null) {
							listener.onClick(dialog, which);
						}
					}
				});
			}
			addRow(sheet, context.getString(android.R.string.cancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.setContentView(sheet);
			Window window = dialog.getWindow();
			// Bottom gravity, full width and wrapped height make the column sit as a strip along
			// the screen's lower edge rather than as a centred box.
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(android.R.style.Animation_InputMethod);
			return dialog;
		}

		private TextView addRow(LinearLayout sheet, String text) {
			TextView row = new TextView(context);
			row.setText(text);
			row.setGravity(Gravity.CENTER);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			// The vertical padding is 14dp converted to pixels for the current display; at a
			// density of 2.0 that is 28 px above and below the text.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
			row.setPadding(0, padding, 0, padding);
			sheet.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return row;
		}
	}
}
