/*
 * The chat main page: a conversation list at index 0 and a friend list at index 1. Page 0 watches
 * six notice types and page 1 one type, so pending notices can force refreshPage to restart those
 * pages. Tab titles are built once from the application context and then cached.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.PageLifecycle;
import com.teltano.loochadroid.ui.controls.ConversationsControl;

public class MainPageChat extends MainPageAdapterViewBase {
    private String[] tabTitles;

    public MainPageChat(Context context) {
        super(context);
    }

    @Override
    protected Pair<View, View> createPagePair() {
        ConversationsControl conversationsControl = new ConversationsControl(getContext());
        FriendListView friendListView = new FriendListView(getContext());
        return new Pair(conversationsControl, friendListView);
    }

    @Override
    public SparseArray<int[]> getNoticeTypeMap() {
        // A new map on each call; setupPages turns each entry into a registered NoticeInfo keyed
        // by page index.
        SparseArray noticeTypeSparseArray = new SparseArray();
        noticeTypeSparseArray.put(0, new int[]{1, 6, 2, 4, 13, 14});
        noticeTypeSparseArray.put(1, new int[]{11});
        return noticeTypeSparseArray;
    }

    @Override
    public String[] getTabTitles() {
        // Built on first use and reused afterwards, using the application context rather than this
        // view's context.
        if (null == tabTitles) {
            Context context = AppContext.getInstance();
            tabTitles = new String[]{context.getString(R.string.str_campus_waterfall_item_pms_label), context.getString(R.string.id_friend)};
        }
        return tabTitles;
    }

    @Override
    public PageLifecycle.TitleType getTitleType() {
        return PageLifecycle.TitleType.TAB;
    }
}
