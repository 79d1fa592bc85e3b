/*
 * The activity holds no views or state of its own. onCreate runs base setup, turns translucency
 * on, sets slide mode 0, installs InviteFriendsPresenterImpl and only then calls initContent, so
 * the presenter already exists when the content is built.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.InviteFriendsView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.InviteFriendsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.InviteFriendsPresenterImpl;

/**
 * Invite-friends screen with a translucent, title-less theme and sliding turned off; the
 * InviteFriendsPresenterImpl presenter supplies the content.
 */
public class ActGroupInviteFriends extends ActSlidingBase<InviteFriendsPresenter<InviteFriendsView>> implements InviteFriendsView{

    @Override
    public int getThemeResId() {
        return R.style.TransNoTitleBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucent(true);
        setSlideMode(0);
        setPresenter(new InviteFriendsPresenterImpl());
        initContent();
    }

}
