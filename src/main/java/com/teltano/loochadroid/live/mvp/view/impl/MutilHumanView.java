/*
 * Fills a horizontal row with at most six avatars of the given users, each 32dp square and 4dp
 * from the one before. Each call replaces what the row showed.
 */
package com.teltano.loochadroid.live.mvp.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.teltano.loochadroid.model.server.campus.UserInfo;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.List;

/**
 * The row of the room's online viewers' avatars at the top of a live room.
 */
public class MutilHumanView extends LinearLayout {
    private static final int MAX_USERS = 6;

    public MutilHumanView(Context context) {
        this(context, null);
    }

    public MutilHumanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setUsers(List<UserInfo> users) {
        // Every call starts from an empty row.
        removeAllViews();
        int size = ConvertUtil.convertDpToPixel(32);
        int margin = ConvertUtil.convertDpToPixel(4);
        // Users past the sixth are not shown; for example, ten users give six avatars.
        for (int i = 0; i < users.size() && i < MAX_USERS; i++) {
            LoadableImageView avatar = new LoadableImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // The 4dp margin is on each avatar's left side, the first avatar included.
            params.leftMargin = margin;
            addView(avatar, params);
            // Each avatar loads the user's avatar field.
            avatar.load(users.get(i).avatar);
        }
    }
}
