/*
 * Lays out up to five avatars from a list of addresses in one row. Each avatar is a square as tall
 * as the view's measured height, or 30dp before the view is measured. Each avatar is shifted right
 * from the one before by its size less 5dp, so neighbours overlap.
 */
package com.teltano.loochadroid.live.mvp.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.List;

/**
 * A row of avatars, each one overlapping the one before it by 5dp; it is as tall as the view.
 */
public class MinePageAvatarView extends RelativeLayout {
    private static final int MAX_AVATARS = 5;

    public MinePageAvatarView(Context context) {
        this(context, null);
    }

    public MinePageAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(List<String> avatars) {
        // Old avatars are removed first, so a null list leaves the row empty.
        removeAllViews();
        if (avatars == null) {
            return;
        }
        // Before the first layout the measured height is 0, so the 30dp size is used instead.
        int size = getMeasuredHeight() > 0 ? getMeasuredHeight() : ConvertUtil.convertDpToPixel(30);
        // For example, with a 40px size and 5dp equal to 10px, the step is 30, so the avatars
        // start at 0, 30, 60, 90 and 120px.
        int step = size - ConvertUtil.convertDpToPixel(5);
        // Addresses past the fifth are not shown.
        for (int i = 0; i < avatars.size() && i < MAX_AVATARS; i++) {
            LoadableImageView avatar = new LoadableImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = i * step;
            addView(avatar, params);
            avatar.load(avatars.get(i));
        }
    }
}
