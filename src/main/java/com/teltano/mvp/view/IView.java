package com.teltano.mvp.view;

/**
 * Marker for everything a presenter can drive as its view.
 */
public interface IView {
}
