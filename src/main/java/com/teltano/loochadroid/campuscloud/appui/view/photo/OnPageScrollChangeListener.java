package com.teltano.loochadroid.campuscloud.appui.view.photo;

import com.teltano.loochadroid.utils.SlideDirection;

/**
 * Hears a main page scroll between its sub-pages and the sub-page that ends up selected.
 */
public interface OnPageScrollChangeListener {
    /**
     * This is called during the scroll; onPageSelected is called once the sub-page at tabIndex is
     * chosen.
     */
    void onPageScrolled(int position, int positionOffsetNum, float positionOffset, int positionOffsetPixels,
                        SlideDirection slideDirection);

    void onPageSelected(int tabIndex, SlideDirection slideDirection);
}
