package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.ActivityJudgeInfo;
import com.teltano.mvp.view.IView;

public interface JudgeSignUpView extends IView {
    ActivityJudgeInfo buildJudgeInfo();
    String getIdCardPhotoUrl();
    void setCompanyText(String companyStr);
    void setIdCardPhoto(String url);
    void setIdCardText(String idCardStr);
    void setNameText(String nameStr);
    void setPersonalPhoto(String url);
    void setWorkText(String workStr);
    void showImageSelector(boolean isCamera);
    boolean validateInput();
    String getIdCardPath();
    ActivityJudgeInfo getJudgeInfo();
    boolean isFormValid();
    void setCompanyOrSchool(Object arg0);
    void setIdCard(Object arg0);
    void setIdCardBackPath(Object localPath);
    void setIdCardFrontPath(Object localPath);
    void setRealName(Object arg0);
    void setWork(Object arg0);
    void showPhotoPicker(boolean arg0);
    String getPageName();
}
