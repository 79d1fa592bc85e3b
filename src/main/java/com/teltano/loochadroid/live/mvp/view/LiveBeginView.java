/*
 * Declares a view that shows a cover address, a title and a time.
 */
package com.teltano.loochadroid.live.mvp.view;

import com.teltano.mvp.view.BaseView;

public interface LiveBeginView extends BaseView {
    void showInfo(String coverUrl, String title, String time);
}
