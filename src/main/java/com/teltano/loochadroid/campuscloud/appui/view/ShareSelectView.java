/*
 * Row of six share-target items inflated from a layout, acting as a single-choice group that may
 * also be left empty. Clicks go through selectItem, which updates both the item highlights and
 * selectedIndex. getSelectShareKey turns that index into a target key. The item at index 3 starts
 * selected, and when shareImmediately is on, each click also reports the current key to the
 * listener.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.teltano.loochadroid.campuscloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享到哪（好友、圈子等)
 */
public class ShareSelectView extends LinearLayout implements View.OnClickListener {
    public interface OnShareSelectListener {
        void onShareSelected(String key);
    }

    /**
     * Items in registration order; the list index is also the item's tag and its key index.
     */
    List<ShareItemView> items = new ArrayList<ShareItemView>();
    int selectedIndex = -1;

    boolean shareImmediately = false;

    OnShareSelectListener listener;

    public ShareSelectView(Context context) {
        this(context, null);
    }

    public ShareSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Keeps at most one item selected. Clicking the selected item clears it, and clicking another
     * moves the highlight: with 3 selected, a click on 1 selects 1, and a second click on 1 leaves
     * nothing selected.
     */
    private void selectItem(int index) {
        if (selectedIndex > -1) {
            if (selectedIndex != index) {
                items.get(index).setSelected(true);
                items.get(selectedIndex).setSelected(false);
                selectedIndex = index;
            } else {
                items.get(index).setSelected(false);
                selectedIndex = -1;
            }
        } else {
            items.get(index).setSelected(true);
            selectedIndex = index;
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_share_select, this);

        // Registration order fixes each item's index, so it must match the cases in
        // getSelectShareKey.
        ShareItemView itemView;
        itemView = (ShareItemView) findViewById(R.id.id_ss_friend);
        registerItem(itemView, 0);

        itemView = (ShareItemView) findViewById(R.id.id_ss_group);
        registerItem(itemView, 1);

        itemView = (ShareItemView) findViewById(R.id.id_ss_weichat_friend);
        registerItem(itemView, 2);

        itemView = (ShareItemView) findViewById(R.id.id_ss_weichat_circle);
        ShareItemView circleView = itemView;
        registerItem(itemView, 3);

        itemView = (ShareItemView) findViewById(R.id.id_ss_qq);
        registerItem(itemView, 4);

        itemView = (ShareItemView) findViewById(R.id.id_ss_qzone);
        registerItem(itemView, 5);

        // 默认选中微信的朋友圈
        circleView.setSelected(true);
        selectedIndex = 3; // 注意index从0开始
    }

    private void registerItem(ShareItemView v, Integer tag) {
        v.setOnClickListener(this);
        v.setTag(R.id.id_position, tag);
        items.add(v);
    }

    /**
     * 清空选择
     */
    public void clearSelection() {
        // 取消默认选中的朋友圈
        items.get(3).setSelected(false);
        // Removes the highlight from item 3, the default, and records no selection.
        selectedIndex = -1;
    }

    public String getSelectShareKey() {
        // Index 0 yields null, while no selection (-1) yields an empty string, so callers see
        // different results for these two cases.
        switch (selectedIndex) {
            case 0:
                return null;
            case 1:
                return "group";
            case 2:
                return "WeiChatSession";
            case 3:
                return "WeiChat";
            case 4:
                return "QQ";
            case 5:
                return "QqQzone";
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // The tag was set by registerItem; the range check keeps selectItem from indexing outside
        // the list.
        Integer position = (Integer) v.getTag(R.id.id_position);
        if (position > -1 && position < items.size()) {
            selectItem(position);
        }

        // Fires after selectItem, so a click that clears the selection reports an empty string.
        if (shareImmediately) {
            if (listener != null) {
                listener.onShareSelected(getSelectShareKey());
            }
        }
    }

    public void setShareImmediately(boolean r) {
        shareImmediately = r;
    }

    public void setShareListener(OnShareSelectListener listener) {
        this.listener = listener;
    }
}
