/*
 * A user's space page. The presenter sets the name, avatar, signature, official icon, praise and
 * log counts and the photo list, and fills the crush, gift, group, message and visitor modules
 * with predefined text. It also plays voice from an audio URL. The view hands out its photo view
 * and voice dialog.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.content.Context;
import android.database.Cursor;
import android.widget.AbsListView;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpacePresenter;
import com.teltano.loochadroid.ui.controls.download.PhotoChangeLoadableImageView;
import com.teltano.loochadroid.ui.dialog.SpaceVoiceDialog;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface SpaceMvpView extends BaseView {
    /**
     * Needs a Context along with the audio URL.
     */
    void playVoice(String audioUrl, Context context);
    void setUserName(String realName, String cName, String userId,String avatar);
    void setPhotoList(List<PhotoChangeLoadableImageView.PhotoItem> photoList);
    SpaceVoiceDialog getSpaceVoiceDialog();
    PhotoChangeLoadableImageView getPhotoView();
    void setCrushModule(String predefineText);
    void setGiftModule(String predefineText);
    void setGroupModule(String predefineText);
    void setLogsNum(int logsNum);
    void setMessageModule(String predefineText);
    void setOfficalIcon(boolean isOffical);
    void setPraiseCount(String praiseCount);
    void setSignature(String signature);
    /**
     * Takes the SpaceUserInfo type that is nested in SpacePresenter.
     */
    void setSpaceUserInfo(SpacePresenter.SpaceUserInfo userInfo);
    void setVisitorModule(String predefineText);
}
