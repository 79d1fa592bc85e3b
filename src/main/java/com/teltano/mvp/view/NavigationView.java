/*
 * The navigation button's view, which handles its own clicks through onClick.
 */
package com.teltano.mvp.view;

import android.view.View;

public interface NavigationView extends BaseView {
    void onClick(View v);
}
