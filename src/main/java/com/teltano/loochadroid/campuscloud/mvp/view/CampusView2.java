/*
 * Campus home screen that loads data as an IViewDataLoading. It binds a speak message and updates
 * its Cursor and ads. It switches or replaces content by type with an extra map, and answers
 * queries on source type, back navigation and reload state. ReplaceContentListener is a separate
 * IView with its own content actions.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.model.server.campus.TelecomPromotion;
import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfo;
import com.teltano.mvp.view.IView;
import com.teltano.mvp.view.IViewDataLoading;
import java.util.List;
import java.util.Map;

public interface CampusView2 extends IViewDataLoading {
    void bindSpeakMessage(CacheSpeakMessage speakMessage);
    int getSourceType();
    boolean isBackAllowed();
    void onItemAction(int pos);
    void onVisibilityChanged(boolean show);
    void refreshData();
    /**
     * Takes the same type and extra map as switchView, plus a replacePrevious flag.
     */
    void replaceContent(int type, Map<String, Object> extra, boolean replacePrevious);
    void scrollToAd();
    void showBonusIfNeeded(List<CacheWaterfall> waterfalls);
    void switchView(int type, Map<String, Object> extra);
    /**
     * Four advert or promotion lists and a promotion title arrive in one call.
     */
    void updateAds(List<TelecomPwdAdvertInfo> list, List<TelecomPromotion> promotions, List<TelecomPwdAdvertInfo> adverts, String promotionTitle, List<TelecomPwdAdvertInfo> cards);
    void updateCursor(Cursor data, boolean append);
    /** Whether the page must pick its wifi page again when it comes back (CampusHomePresenter.onResume). */
    boolean shouldReloadState();
    /** Shows or hides the wifi entry after the wifi check. */
    void showWifiEntry(boolean show);

    /**
     * Its replaceContent has no replacePrevious flag, unlike the outer interface's method.
     */
    interface ReplaceContentListener extends IView {
        void replaceContent(int type, Map<String, Object> extra);
        void onActionClicked();
        void onContentClicked();
        void onReplaceContent();
        void refreshContent();
    }
}
