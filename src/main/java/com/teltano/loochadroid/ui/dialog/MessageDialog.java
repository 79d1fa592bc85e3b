package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A text dialog of a screen: shows a message (or a title alone); its OK button tells the
 * listener which dialog (its id) was confirmed, with the tag given when it was shown.
 */
public class MessageDialog {

	public interface MessageDialogListener {
		void onMessageDialogClick(int mId, Object tag);
	}

	private final Context context;
	private final MessageDialogListener listener;
	private CustomDialog dialog;

	public MessageDialog(Context context, MessageDialogListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void show(final int id, String message, final Object tag) {
		// Any earlier dialog is dismissed first, so at most one is ever open.
		dismiss();
		dialog = new CustomDialog.Builder(context).setContentText(message)
				.setPositiveButton(com.teltano.loochadroid.R.string.string_campus_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onMessageDialogClick(id, tag);
						}
					}
				}).create();
		dialog.show();
	}

	public void show(int messageResId) {
		// The id is 0 and the tag is null.
		show(0, context.getString(messageResId), null);
	}

	public void show(String title) {
		dismiss();
		dialog = new CustomDialog.Builder(context).setTitle(title)
				.setPositiveButton(com.teltano.loochadroid.R.string.string_campus_confirm, null).create();
		dialog.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * The dialog is only hidden and stays referenced; dismiss() is what releases it.
	 */
	public void hide() {
		if (dialog != null) {
			dialog.hide();
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
