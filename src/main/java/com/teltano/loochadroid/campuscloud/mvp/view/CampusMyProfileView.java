/*
 * Own profile screen. The presenter fills in school, faculty, address, constellation, photos and
 * student info, sets a name hint, the space text and privacy, and updates the online status. It
 * reads back the avatar control and the page id.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.ui.controls.download.AvatarEditableControl;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface CampusMyProfileView extends IView {
    AvatarEditableControl getAvatarControl();
    void setAddress(String text);
    void setConstellation(String text);
    void setFaculty(CacheStudent cacheStudent);
    void setFacultyName(String name);
    void setNameHint(int hint);
    void setSchool(CacheStudent cacheStudent);
    void setSchoolName(String text);
    void setSchoolType(String text, boolean show);
    void setSpaceText(String id);
    void showPhotos(List<CachePhoto> photoList);
    void showStudentInfo(CacheStudent cacheStudent);
    void updateOnlineStatus();
    /**
     * The privacy value arrives together with the resource id to show for it.
     */
    void updatePrivacyById(int privacy, int resId);
    String getPageId();
}
