/*
 * The campus main page: a WaterFallView feed at index 0 and a NewThemeView at index 1, with two
 * tab titles. Pop-up icons exist only for tab 1. Its notice map is empty, so setupPages registers
 * no NoticeInfo, and the offline branch of onPageEnter finds no types to disable. Pop-up clicks
 * and pop-up indexes are delegated to pages that implement RollTitle.TabSwitchListener.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.PageLifecycle;
import com.teltano.loochadroid.campuscloud.ui.view.NewThemeView;
import com.teltano.loochadroid.campuscloud.ui.view.RollTitle;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.utils.NetworkUtil;

import java.lang.reflect.Array;

public class MainPageCampus extends MainPageAdapterViewBase implements PageLifecycle.PageLifecycleOwner {
    public MainPageCampus(Context context) {
        super(context);
    }

    @Override
    public void onPageEnter() {
        // Replaces the base onPageEnter: it forwards to the shown page without logging, then adds
        // the offline handling below.
        View view = adapter.views.get(currentPage);
        if ((view instanceof PageLifecycle)) {
            ((PageLifecycle) view).onPageEnter();
        }
        // When offline, every type array in the notice map is disabled in MessageNoticeManager;
        // with this class's empty map the loop body never runs.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            SparseArray<int[]> sparseArray = getNoticeTypeMap();
            int[] types = null;
            for (int m = 0; m < sparseArray.size(); m++) {
                types = sparseArray.get(sparseArray.keyAt(m));
                if (types != null) {
                    MessageNoticeManager.getInstance().disableTypes(types);
                }
            }
        }
    }

    @Override
    protected Pair<View, View> createPagePair() {
        WaterFallView scrollContainer = new WaterFallView(getContext());
        NewThemeView newThemeView = new NewThemeView(getContext());
        return new Pair(scrollContainer, newThemeView);
    }

    @Override
    public CharSequence[] getTabTitles() {
        return new CharSequence[]{getContext().getString(R.string.fresh_things), getContext().getString(R.string.classmate_meet)};
    }

    @Override
    public boolean onPopItemClick(int position) {
        View view = adapter.views.get(currentPage);
        if ((view instanceof RollTitle.TabSwitchListener)) {
            // Only the shown page decides whether it handles the click; any other page yields
            // false.
            return ((RollTitle.TabSwitchListener) view).onPopItemClick(position);
        }

        return false;
    }

    @Override
    public int[] getPopItemIcons(int index) {
        // Only tab index 1 has pop-up icons, male then female; every other index gets an empty
        // array.
        switch (index) {
            case 1:
                return new int[]{R.drawable.ic_roll_title_item_male, R.drawable.ic_roll_title_item_female};
        }
        return new int[0];
    }

    @Override
    public int[] getPopItemSubIcons(int index) {
        return new int[0];
    }

    @Override
    public SparseArray<int[]> getNoticeTypeMap() {
        return new SparseArray<>();
    }

    @Override
    public int getPopItemIndex(int index) {
        // The argument is used as the page index, not currentPage, so the caller picks the page to
        // ask.
        View view = adapter.views.get(index);
        if ((view instanceof RollTitle.TabSwitchListener)) {
            return ((RollTitle.TabSwitchListener) view).getCurrentPopItemIndex();
        }

        return 0;
    }

    @Override
    public TitleType getTitleType() {
        return TitleType.TAB;
    }

    public void refreshWaterFall() {
        try {
            if (null != adapter.views) {
                // Index 0 holds the WaterFallView built in createPagePair. Any failure in the cast
                // or the call is caught and printed rather than thrown.
                WaterFallView view = (WaterFallView) adapter.views.get(0);
                if (null != view) {
                    view.startRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CharSequence[][] getPopItemTitles(int index) {
        // A zero-by-zero array, so no tab has pop-up titles.
        return (CharSequence[][]) Array.newInstance(CharSequence.class, 0, 0);
    }
}
