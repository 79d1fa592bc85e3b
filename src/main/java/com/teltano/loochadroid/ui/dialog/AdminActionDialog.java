package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.forbid.ActionDispatcher;
import com.teltano.loochadroid.util.CampusHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * The context menu of an item: its own menu entries (string ids, handled by the
 * ActionDispatcher) followed, for admins, by the admin actions (each running its AdminCommand).
 * The item's data goes to whichever entry is picked.
 */
public class AdminActionDialog {

	/** The actions, when the user is an admin; null otherwise. */
	public static EnumSet<AdminAction> getAvailableActions(AdminAction... actions) {
		// When isAdVersion() is false the answer is null, and callers show no admin entries.
		if (!CampusHelper.isAdVersion()) {
			return null;
		}
		return optionsOf(actions);
	}

	public static EnumSet<AdminAction> optionsOf(AdminAction... actions) {
		// Starting from noneOf lets an empty actions array give an empty set. Duplicates collapse,
		// and the set iterates in enum order, not argument order.
		EnumSet<AdminAction> set = EnumSet.noneOf(AdminAction.class);
		set.addAll(Arrays.asList(actions));
		return set;
	}

	public void show(Context context, List<Integer> items, String title, Intent data) {
		show(context, items, null, title, data);
	}

	/** The data of the item whose menu was shown last, or null. */
	public Intent getIntent() {
		return data;
	}

	private Intent data;

	public void show(final Context context, List<Integer> items, EnumSet<AdminAction> adminActions, String title, final Intent data) {
		// Kept for getIntent() even when nothing is shown below.
		this.data = data;
		final List<Object> entries = new ArrayList<Object>();
		if (items != null) {
			entries.addAll(items);
		}
		// Checked again here, so admin actions passed in still stay out when isAdVersion() is
		// false.
		if (adminActions != null && CampusHelper.isAdVersion()) {
			entries.addAll(adminActions);
		}
		// With no entries at all, no dialog is shown.
		if (entries.isEmpty()) {
			return;
		}
		String[] labels = new String[entries.size()];
		for (int i = 0; i < labels.length; i++) {
			Object entry = entries.get(i);
			// An Integer entry is itself a string id; an AdminAction supplies its own.
			labels[i] = context.getString(entry instanceof AdminAction ? ((AdminAction) entry).getStringResource() : (Integer) entry);
		}
		new CustomDialog.Builder(context)
				.setTitle(title != null && title.length() > 0 ? title : context.getString(R.string.menu_dialog_default_title))
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes entries in the same order the labels were built.
						Object entry = entries.get(which);
						if (entry instanceof AdminAction) {
							((AdminAction) entry).getAdminCommand().prepare(data, context, null);
						} else {
							ActionDispatcher.getInstance(context).dispatch((Integer) entry, data, context, null);
						}
					}
				}).create().show();
	}
}
