package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;

import java.util.EnumSet;
import java.util.List;

/**
 * Opens the context menu of a list row: its menu items (string ids), the admin actions open to
 * the user, an optional title, and the row's data for the chosen action.
 */
public class ContextMenuHelper {

	public static void showMenu(Context context, List<Integer> items, EnumSet<AdminAction> adminActions, String title, Intent data) {
		// A new dialog per call, so two menus share no state.
		new AdminActionDialog().show(context, items, adminActions, title, data);
	}

	/**
	 * The same menu without admin actions.
	 */
	public static void showMenu(Context context, List<Integer> items, String title, Intent data) {
		new AdminActionDialog().show(context, items, title, data);
	}
}
