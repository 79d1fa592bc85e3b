package com.teltano.loochadroid.ui.view;

/**
 * Told when the user deletes the attachment that a player view shows.
 */
public interface DeleteListener {
	/**
	 * Called after the user deletes the attachment.
	 */
	void onDelete();
}
