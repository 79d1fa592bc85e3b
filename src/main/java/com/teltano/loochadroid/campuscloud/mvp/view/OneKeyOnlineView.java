/*
 * View contract that adds to QRCodeView an offline state, a connection result, a goto button's
 * visibility and requests to replace content at a position.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.BaseView;
import java.util.Map;

public interface OneKeyOnlineView extends QRCodeView {
    void setOfflineVisibility(boolean isOffline);
    void setResultIsConn(boolean isConn);
    void updateGotoVisibility();
    void dispatchReplaceContent(int position, Map<String, Object> args);
    void onReplaceContentRequested();

}
