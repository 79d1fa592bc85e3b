package com.teltano.loochadroid.utils;

/**
 * The way a page is swiped.
 */
public enum SlideDirection {
	NONE, LEFT, RIGHT
}
