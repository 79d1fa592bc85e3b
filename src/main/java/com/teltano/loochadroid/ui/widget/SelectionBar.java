package com.teltano.loochadroid.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The index bar of a friend list: a search entry on top (when shown), which brings the list back
 * to its top where the search box is, then the letters of a SideBar.
 */
public class SelectionBar extends SideBar {

	private static final String SEARCH = "\u2315";

	private boolean searchShow = true;

	public SelectionBar(Context context) {
		super(context);
	}

	public SelectionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSearchShow(boolean show) {
		this.searchShow = show;
		invalidate();
	}

	@Override
	protected String[] getEntries() {
		String[] letters = super.getEntries();
		if (!searchShow) {
			return letters;
		}
		// The search mark takes index 0 and the letters move down by one. super.onEntryTouched
		// reads the same overridden getEntries(), so each touched index still matches its letter.
		String[] entries = new String[letters.length + 1];
		entries[0] = SEARCH;
		System.arraycopy(letters, 0, entries, 1, letters.length);
		return entries;
	}

	@Override
	protected void onEntryTouched(int entry) {
		// Entry 0 means search only while the mark is shown; otherwise it is the first letter.
		if (searchShow && entry == 0) {
			if (getListView() != null) {
				// Row 0 counts header rows too, so this reaches the very top of the list, where
				// the search box is.
				getListView().setSelection(0);
			}
		} else {
			super.onEntryTouched(entry);
		}
	}
}
