/*
 * A judge sign-up form. The presenter fills its fields and the ID card photo paths, and reads back
 * the judge info and isFormValid.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.ActivityJudgeInfo;
import com.teltano.mvp.view.IView;

public interface JudgeSignUpView extends IView {
    String getIdCardPath();
    ActivityJudgeInfo getJudgeInfo();
    boolean isFormValid();
    void setCompanyOrSchool(String companyStr);
    void setIdCard(String idCardStr);
    void setIdCardBackPath(String localPath);
    void setIdCardFrontPath(String localPath);
    void setRealName(String nameStr);
    void setWork(String workStr);
    /**
     * isCamera chooses whether the picker starts with the camera.
     */
    void showPhotoPicker(boolean isCamera);
    String getPageId();
}
