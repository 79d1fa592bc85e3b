package com.teltano.loochadroid.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The count line of a friend list: "online/total" (mode 1) or the total alone (mode 0). The
 * administrator account is left out of the total unless it is included.
 */
public class OnlineTextView extends TextView {

	private int mode;
	private boolean includeAdmin = true;

	public OnlineTextView(Context context) {
		super(context);
	}

	public OnlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Whether the total counts the administrator; anything but Boolean.FALSE counts as yes. */
	public void setIncludeAdmin(Object includeAdmin) {
		// Null and anything but Boolean.FALSE count as yes.
		this.includeAdmin = !Boolean.FALSE.equals(includeAdmin);
	}

	public void setTotalCount(Object total) {
		setText(String.valueOf(total(toInt(total))));
	}

	public void setCounts(int total, int online) {
		int all = total(total);
		// Online is capped at the shown total: with the administrator left out, 5 online of 5
		// reads 4/4.
		setText(mode == 1 ? Math.min(online, all) + "/" + all : String.valueOf(all));
	}

	private int total(int count) {
		// Never negative: 0 stays 0 when the administrator is left out.
		return includeAdmin ? count : Math.max(count - 1, 0);
	}

	private static int toInt(Object value) {
		if (value instanceof Number) {
			// Decimals are truncated: 3.7 gives 3.
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(value));
		} catch (NumberFormatException e) {
			// Null or unreadable text gives 0.
			return 0;
		}
	}
}
