/*
 * A notice list fed by a Cursor. The presenter reads the list back and updates the header with a
 * user name, time and id.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface NoticeView extends BaseView {
    List getNoticeList();
    void setCursor(Cursor cursor, boolean arg1);
    void updateNoticeHeader(Object state, int arg1, String userName, String time, int arg4, String loochaId);
}
