/*
 * Opens a read-only dialog for the comment carried as "cache_element": the publisher's name is the
 * title, the comment text is the body, and the one confirm button only closes it.
 */
package com.teltano.loochadroid.ui.forbid;

import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.ui.dialog.CustomDialog;

/**
 * Shows a comment (the "cache_element") in full: its publisher as the title and its text.
 */
public class CommentDetailLauncher extends AdminCommand {

	@Override
	public void prepare(Intent data, Context context, Object extra) {
		// Any other element, or none at all, shows nothing.
		if (data.getSerializableExtra("cache_element") instanceof CacheComment) {
			CacheComment comment = (CacheComment) data.getSerializableExtra("cache_element");
			new CustomDialog.Builder(context).setTitle(comment.publisher.publisher_name)
					.setContentText(comment.getCommentText())
					.setPositiveButton(com.teltano.loochadroid.R.string.string_campus_confirm, null).create().show();
		}
	}
}
