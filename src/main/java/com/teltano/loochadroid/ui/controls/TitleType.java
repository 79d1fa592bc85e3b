package com.teltano.loochadroid.ui.controls;

/**
 * How the main screen's title bar presents a page: a plain title, tabs, or a title with a popup
 * menu.
 */
public enum TitleType {
	TITLE, TAB, POPUP
}
