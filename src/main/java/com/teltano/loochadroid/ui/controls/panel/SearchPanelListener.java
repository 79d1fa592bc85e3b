package com.teltano.loochadroid.ui.controls.panel;

/**
 * Told the text to search for each time the user changes it in a search panel.
 */
public interface SearchPanelListener {
	/**
	 * Coming from AutoSearchPanel, text is trimmed and may be empty.
	 */
	void onSearch(String text);
}
