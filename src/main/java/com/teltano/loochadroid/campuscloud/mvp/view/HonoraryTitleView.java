/*
 * A tabbed commodity list. The presenter reports the picked tab by its id and passes commodities
 * with a more flag, and TabItem gives TextTabAdapter each tab's label.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.ui.adapter.TextTabAdapter;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface HonoraryTitleView<T> extends BaseView {
    void onTabSelected(int tabID);
    void showCommodities(List<CacheCommodity> commodities, boolean more);

    /**
     * A tab of the honorary title list: its commodity type and its label.
     */
    class TabItem implements TextTabAdapter.TabText {
        /**
         * Public and final, so callers read a tab's commodity type directly; it is fixed once the
         * tab is built.
         */
        public final int type;
        private final String text;

        public TabItem(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }
    }
}
