/*
 * Takes an Intent to handle, and is told of sharing and back presses.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.content.Intent;
import com.teltano.mvp.view.IView;

public interface RedPackageGroupView extends IView {
    void handleIntent(Intent intent);
    void onShared();
    void onBackPressed();
}
