package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AuthPresenter;

/**
 * Login with an account of another platform (QQ, WeChat, Sina, RenRen); the way back leads to the
 * login page.
 */
public class SecondaryLoginView extends AccountBaseView<AuthPresenter, CacheStudent> {

    public SecondaryLoginView(Context context, AuthPresenter presenter) {
        super(context, presenter);
    }

    @Override
    public void initViews(Context context) {
        // The layout is inflated into this view, so the ids below are found in it.
        LayoutInflater.from(context).inflate(R.layout.layout_third_login, this);
        findViewById(R.id.id_third_login_qq).setOnClickListener(this);
        findViewById(R.id.id_third_login_weixin).setOnClickListener(this);
        findViewById(R.id.id_third_login_sina).setOnClickListener(this);
        findViewById(R.id.id_third_login_renren).setOnClickListener(this);
        findViewById(R.id.id_jump_to_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The platform names are the ones the account binding uses; false asks for a login, not a
        // binding to the signed-in account.
        if (v.getId() == R.id.id_third_login_qq) {
            getPresenter().bindThirdAccount("Tecent", false);
        } else if (v.getId() == R.id.id_third_login_weixin) {
            getPresenter().bindThirdAccount("WeiChat", false);
        } else if (v.getId() == R.id.id_third_login_sina) {
            getPresenter().bindThirdAccount("Sina", false);
        } else if (v.getId() == R.id.id_third_login_renren) {
            getPresenter().bindThirdAccount("RenRen", false);
        } else {
            // Any other click, id_jump_to_login among them, goes to the base view.
            super.onClick(v);
        }
    }
}
