package com.teltano.loochadroid.drawing;

/**
 * Told that what it shows is out of date: reset() makes it load again. The pages of the main
 * screen hand it to their views (which take any Resettable).
 */
public interface InvalidateListener extends Resettable {
}
