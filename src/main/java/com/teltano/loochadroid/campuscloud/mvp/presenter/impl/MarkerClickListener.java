package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.ui.widget.MapOverlay;

/**
 * Told which overlay's marker was clicked on the map.
 */
public interface MarkerClickListener {
    /**
     * Receives the clicked marker's overlay, not the marker itself.
     */
    void onMarkerClick(MapOverlay overlay);
}
