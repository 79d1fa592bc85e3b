/*
 * A real-name page; the presenter sets the confirm state and receives activity results.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.content.Intent;
import com.teltano.mvp.view.IView;

public interface RealNameView extends IView {
    void setConfirmState(int status);
    String getPageId();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
