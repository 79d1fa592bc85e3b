/*
 * Setters for an avatar widget: the image path or resource, the lower-right corner's placement,
 * drawable and visibility, the upper-right visibility, and presence text with an auto-hide flag.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.mvp.view.BaseView;

public interface AvatarView extends BaseView {
    void setAvatar(String path);
    void setImageResourceInner(int resId);
    void setLowerRightCorner(UserAvatarView.CornerPlacement corner);
    void setLowerRightDrawable(int resId);
    void setLowerRightVisibility(int visibility);
    void setPresence(String presence, boolean autoHide);
    void setUpperRightVisibility(int visibility);
}
