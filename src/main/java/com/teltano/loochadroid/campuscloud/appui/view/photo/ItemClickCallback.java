package com.teltano.loochadroid.campuscloud.appui.view.photo;

import android.view.View;

/**
 * Hears a click on an item that an adapter or a view shows; the item is found from the clicked
 * view (its id and tags).
 */
public interface ItemClickCallback {
    /**
     * The item is read from the clicked view's id and tags.
     */
    void onItemClick(View view);
}
