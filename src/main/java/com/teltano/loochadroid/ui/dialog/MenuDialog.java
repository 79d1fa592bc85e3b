package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A menu of items (string ids) under a title; the chosen item goes to the listener with the
 * tag the menu was shown for.
 */
public class MenuDialog {

	public interface MenuDialogListener {
		void onMenuItemSelected(int itemId, Object tag);
	}

	private final MenuDialogListener listener;

	public MenuDialog(MenuDialogListener listener) {
		this.listener = listener;
	}

	public void showMenu(Context context, String title, final List<Integer> items, final Object tag) {
		// The labels keep the order of items, so which indexes items directly.
		String[] labels = new String[items.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = context.getString(items.get(i));
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		// With a null title the builder keeps its default.
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					// The listener gets the chosen string id, not its position.
					listener.onMenuItemSelected(items.get(which), tag);
				}
			}
		}).create().show();
	}
}
