/*
 * One callback that shows whether the user is blocked.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface BlockUserView extends IView {
    void showBlockState(boolean blocked);
}
