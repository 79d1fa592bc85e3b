/*
 * Shows a list of WifiOnline devices, passed along with a boolean flag.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.WifiOnline;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface OnlineDevicesView extends IView {
    void showOnlineDevices(List<WifiOnline> onlineDevices, boolean arg1);
}
