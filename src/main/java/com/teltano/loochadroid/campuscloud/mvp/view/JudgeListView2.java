/*
 * Shows a raw-typed list with a needUpdate flag, and takes clicks on its items.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.view.View;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface JudgeListView2 extends BaseView {
    void updateList(List dataList, boolean needUpdate);
    void onItemClick(View v);
}
