/*
 * A personal photo viewer. The presenter sets the photo list and the current position, shows a
 * photo with its counts and tags, toggles the header, footer, info and chrome, and starts the
 * entry animation or shows the page without it. The view reports the photo's size, zoom and load
 * state back.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.view.KeyEvent;
import com.teltano.loochadroid.cachebean.CachePersonalPhoto;
import com.teltano.loochadroid.cachebean.CachePhotoTag;
import com.teltano.mvp.view.IView;
import java.util.ArrayList;
import java.util.List;

public interface PersonalPhotoView extends IView {
    void closePage();
    boolean isPhotoZoomed();
    void onExitRequested(int finishAction);
    void setChromeVisibility(int visible);
    void setPhotoVisibility(int visibility);
    void setTagsLoading(boolean isLoading);
    void showPhotoCounts(String photoCount, String favourCount);
    int getPhotoViewHeight();
    int getPhotoViewWidth();
    boolean isPhotoLoaded();
    void onPhotoChanged(String userId);
    /**
     * action says what happened to the tag, and notify says whether to pass the change on.
     */
    void onTagChanged(int action, CachePhotoTag tag, boolean notify);
    void refreshTag(CachePhotoTag tag, boolean enabled);
    void refreshViews();
    void setCurrentPosition(int position);
    void setFooterVisibility(int visibility);
    void setHeaderVisibility(int visibility);
    void setInfoVisible(boolean visible);
    void setPhotos(ArrayList<CachePersonalPhoto> photos, boolean append);
    void showLoadError(int resId);
    void showPersonalPhoto(CachePersonalPhoto personalPhoto);
    /**
     * selectedCount and maxCheckedCount give how many tags are checked and the most that may be
     * checked.
     */
    void showPhotoTags(List<CachePhotoTag> tags, int selectedCount, int maxCheckedCount);
    void showWithoutAnimation();
    /**
     * Takes margins, the initial photo size, the bar heights, the initial and target left and top,
     * the image URL and which animation to run.
     */
    void startEnterAnimation(int topMargin, int bottomMargin, int initPhotoWidth, int initPhotoHeight, int statusBarHeight, int titleBarHeight, int initialLeft, int initialTop, int left, int top, String url, int whichAnim);
    String getPageId();
    boolean onKeyDown(int keyCode, KeyEvent event);
}
