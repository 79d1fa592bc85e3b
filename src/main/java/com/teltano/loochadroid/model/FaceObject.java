package com.teltano.loochadroid.model;

import android.graphics.drawable.Drawable;

/**
 * A face (emotion) picked in the panel: the text that stands for it and its picture.
 */
public class FaceObject {
	private String text;
	private Drawable drawable;

	/**
	 * Both values are kept as given; nothing here checks them for null.
	 */
	public FaceObject(String text, Drawable drawable) {
		this.text = text;
		this.drawable = drawable;
	}

	public String getText() {
		return text;
	}

	public Drawable getDrawable() {
		return drawable;
	}
}
