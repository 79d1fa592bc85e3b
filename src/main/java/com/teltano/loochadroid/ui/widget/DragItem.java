package com.teltano.loochadroid.ui.widget;

/**
 * What a DragImageView holds and hands over when it is dragged.
 */
public class DragItem {

	/**
	 * The payload a slot holds; DragSpace stores CacheFileWidget objects here.
	 */
	private final Object data;

	public DragItem(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
