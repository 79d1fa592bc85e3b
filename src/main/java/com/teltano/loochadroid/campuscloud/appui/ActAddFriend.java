package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FriendAddPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FriendAddPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendAddView;

/**
 * The ways to find friends (search by number or name, by school, place or city, nearby, newest, ...):
 * each entry's click goes to FriendAddPresenter, which opens its page.
 */
public class ActAddFriend extends ActSlidingBase<FriendAddPresenterContract<FriendAddView>>
        implements FriendAddView, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.add_friend);
        // The entries are the children of the layout's first child. Any other view in the layout
        // gets no listener.
        ViewGroup entries = (ViewGroup) ((ViewGroup) setBodyLayout(R.layout.layout_add_friend)).getChildAt(0);
        for (int i = 0; i < entries.getChildCount(); i++) {
            entries.getChildAt(i).setOnClickListener(this);
        }
        setPresenter(new FriendAddPresenter());
    }

    @Override
    public void onClick(View v) {
        // The presenter picks the page by view id, so every entry needs its own id.
        getPresenter().onClick(v.getId());
    }
}
