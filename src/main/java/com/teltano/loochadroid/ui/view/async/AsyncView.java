package com.teltano.loochadroid.ui.view.async;

import com.teltano.loochadroid.drawing.Resettable;

/**
 * A view that loads its content asynchronously; the listener is reset whenever the content
 * scrolls, so pending work tied to the old position can be dropped.
 */
public interface AsyncView {
	/**
	 * Takes the Resettable whose reset drops work tied to the old position.
	 */
	void setInvalidateListener(Resettable listener);
}
