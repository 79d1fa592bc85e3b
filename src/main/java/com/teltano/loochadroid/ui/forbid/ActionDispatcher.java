package com.teltano.loochadroid.ui.forbid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.teltano.loochadroid.R;

/**
 * Runs the item actions that context menus offer, by their menu string id. The menu's data
 * (an Intent with the item's extras) goes to the action.
 */
public class ActionDispatcher {

	/** One menu action. */
	interface Action {
		void perform(Intent data, Context context, Object extra);
	}

	private static ActionDispatcher instance;

	private final SparseArray<Action> actions = new SparseArray<Action>();

	private ActionDispatcher() {
		actions.put(R.string.menu_message_copy, new Action() {
			@Override
			public void perform(Intent data, Context context, Object extra) {
				String text = data.getStringExtra("message_text");
				if (!TextUtils.isEmpty(text)) {
					ClipboardHelper.copy(context, text);
				}
			}
		});
	}

	public static synchronized ActionDispatcher getInstance(Context context) {
		if (instance == null) {
			instance = new ActionDispatcher();
		}
		return instance;
	}

	/** Runs the action of menu item actionId; returns false when there is none. */
	public boolean dispatch(int actionId, Intent data, Context context, Object extra) {
		Action action = actions.get(actionId);
		if (action == null) {
			return false;
		}
		action.perform(data, context, extra);
		return true;
	}
}
