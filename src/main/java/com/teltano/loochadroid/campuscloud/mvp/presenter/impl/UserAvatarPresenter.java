/*
 * Presents a user avatar: setCacheUser stores a CacheUser, refreshView picks the image and corner
 * badge on the AvatarView, and onClick opens that user's profile. Clicks pass through a
 * clickEnabled flag and a one-second rapid-click filter before reaching the static openProfile,
 * which can also be called directly. The user field is the shared state that refreshView and
 * onClick both read.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AvatarPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.AvatarView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class UserAvatarPresenter extends BasePresenter<Context, AvatarView> implements AvatarPresenter<AvatarView> {
    private CacheUser user;
    private boolean clickEnabled = true;
    private long lastClickTime;
    public UserAvatarPresenter() {

    }

    /**
     * Does nothing for a null user or an invitation account. A logged-in user opening their own
     * avatar goes to screen code 5. Anyone else goes to ActSimpleProfile with the user as the
     * cache_user extra, started for result with request code 69 when the context is an Activity.
     */
    public static void openProfile(Context context, CacheUser user) {
        if (null == user || LoochaCookie.isInvitationAccount(user.userId)) {
            return;
        }
        if (LoochaCookie.isLoginPass() && LoochaCookie.getLoochaUserId().equals(user.getUserId())) {
            CampusHelper.startActivityByCode(context, 5);
        } else {
            Intent it = new Intent(context, ActSimpleProfile.class);
            it.putExtra("cache_user", user);
            if (context instanceof Activity) {
                CampusActivityManager.startActivityForResultWithCheck((Activity) context, it, 69);
            } else {
                CampusActivityManager.startActivityWithCheck(context, it);
            }
        }
    }

    /**
     * Every call moves lastClickTime, so a burst keeps blocking. Clicks at t, t+600 and t+1400 ms
     * return false, true, true, because each gap is under 1000 ms; only a full second of quiet
     * lets the next click through.
     */
    private boolean isRapidClick() {
        long time = System.currentTimeMillis();
        if (lastClickTime == 0) { // 初始化
            lastClickTime = time;
            return false;
        }

        if (time - lastClickTime < 1000) {
            lastClickTime = time;
            return true;
        }

        lastClickTime = time;
        return false;
    }

    public void refreshView() {
        if (user == null) {
            return;
        }
        if (LoochaCookie.isVisitorId(user.userId)) {   //系统账号:只显示图标
            getView().setAvatar(null);
            getView().setImageResourceInner(R.drawable.ic_launcher);
        } else if (LoochaCookie.isInvitationAccount(user.userId)) {   //邀请:只显示图标
            getView().setAvatar(null);
            getView().setImageResourceInner(R.drawable.ic_splendid_invitation);
        } else {
            getView().setAvatar(user.avatar);
        }

        // The official mark takes precedence over the online badge and hides presence.
        if (user.isOfficial){
            getView().setPresence(null, false);
            getView().setLowerRightVisibility(View.VISIBLE);
            getView().setLowerRightDrawable(R.drawable.v);
            getView().setLowerRightCorner(UserAvatarView.CornerPlacement.LRIGHT_OUT);
        }else if (user.showOnline) {
            getView().setPresence(user.getUserId(), user.showOnline);
            getView().setLowerRightVisibility(View.VISIBLE);
            getView().setLowerRightDrawable(R.drawable.ic_presence_state_online);
            getView().setLowerRightCorner(UserAvatarView.CornerPlacement.LRIGHT_OUT);
        } else {
            // With neither mark, the corner stays VISIBLE but shows drawable 0.
            getView().setPresence(null, false);
            getView().setLowerRightVisibility(View.VISIBLE);
            getView().setLowerRightDrawable(0);
        }
        getView().setUpperRightVisibility(View.INVISIBLE);


        // A user id of "0" turns clicks off. Nothing here turns them back on for a later user, so
        // only setClickable(true) restores them.
        if(TextUtils.equals("0", user.userId)){
            setClickable(false);
        }
    }

    @Override
    public void setCacheUser(CacheUser user) {
        // A null user clears the image, both corners and presence directly instead of calling
        // refreshView, which would just return.
        if (user == null) {
            this.user = null;
            getView().setAvatar(null);
            getView().setLowerRightVisibility(View.INVISIBLE);
            getView().setUpperRightVisibility(View.INVISIBLE);
            getView().setPresence(null, false);
        } else {
            this.user = user;
            refreshView();
        }
    }

    @Override
    public void setClickable(boolean enabled) {
        this.clickEnabled = enabled;
    }

    @Override
    public void onClick(View view) {
        if (!clickEnabled || isRapidClick()) {
            return;
        }
        openProfile(getContext(), user);
    }
}
