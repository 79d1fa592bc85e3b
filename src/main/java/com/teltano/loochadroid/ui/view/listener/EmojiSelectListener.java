package com.teltano.loochadroid.ui.view.listener;

import com.teltano.loochadroid.model.FaceObject;

/**
 * Told of the face (emoji) that the user picks in an emotion panel.
 */
public interface EmojiSelectListener {
	/**
	 * Receives the picked FaceObject; acting on it is left to the implementer.
	 */
	void onFaceSelected(FaceObject face);
}
