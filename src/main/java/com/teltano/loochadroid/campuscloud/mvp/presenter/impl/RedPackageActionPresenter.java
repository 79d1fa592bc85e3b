/*
 * Handles the actions on the bonus receive screen. initUIData and onNewIntent read the same intent
 * extras, store the type and the user, and pass them to the view together with the bonus and the
 * grabbed flag. handleAction then branches on the clicked view id and, for the wallet button, on
 * the stored type. Most actions start another activity and finish this one. The share callback
 * that takes an Object also finishes the screen.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;

import com.teltano.share.ShareCallback;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActRedPackageRecord;
import com.teltano.loochadroid.campuscloud.appui.ActRedPackageSend;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RedPackageSinglePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RedPackageSingleView;
import com.teltano.loochadroid.model.server.pay.Bonus;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BasePresenter2;

/**
 * 红包领取页面实现
 */

public class RedPackageActionPresenter extends BasePresenter2<RedPackageSingleView> implements ShareCallback,RedPackageSinglePresenter<RedPackageSingleView> {

    /**
     * Sender of the bonus, read from the "cache_user" extra. handleAction reads its id and name
     * when type is 1.
     */
    CacheUser cacheUser;
    /**
     * Read from the "type" extra and -1 when the extra is absent. A value of 1 makes the wallet
     * button resend a bonus; 2 and any other value make it do nothing. getShareState returns this
     * value.
     */
    int type;

    @Override
    public int getShareState() {
        return type;
    }

    @Override
    public void handleAction(int id) {
        if (id == R.id.id_red_package_get_into_wallet) {
            if (type == 1) {
                /**个人红包续发红包*/
                Intent intent = new Intent(getContext(), ActRedPackageSend.class);
                intent.putExtra("other_user", cacheUser.getUserId());
                intent.putExtra("name", cacheUser.getDisplayName());
                inner:
                {
                    // Whether FriendProcessor holds an alias for the user decides the type passed
                    // on: 0 for a friend, 1 otherwise.
                    boolean isFriend = ProcessorFactory.get(FriendProcessor.class).hasAlias(cacheUser.getUserId());
                    if (isFriend) {
                        intent.putExtra("type", 0);
                    } else {
                        intent.putExtra("type", 1);
                    }
                }
                CampusActivityManager.startActivity(getContext(), intent);
                // The receive screen finishes after the send screen is launched, so pressing back
                // from the send screen does not return here.
                getContext().finish();
            } else if (type == 2) {

            }
        } else if (id == R.id.id_red_package_rule) {
            // 跳转到红包规则描述界面
            Intent intent = new Intent(getContext(), ActWebView.class);
            intent.putExtra("title", getContext().getString(R.string.red_package_rule));
            intent.putExtra("intent_url", "/rules/bonus/detail.html");
            CampusActivityManager.startActivity(getContext(), intent);
            getContext().finish();
        } else if (id == R.id.id_jump) {
            // 跳转到 红包领取记录 界面
            Intent intent = new Intent(getContext(), ActRedPackageRecord.class);
            CampusActivityManager.startActivity(getContext(), intent);
            getContext().finish();
        } else if (id == R.id.id_popup_ignore) {
            // The ignore action closes the screen without launching anything.
            getContext().finish();
        } else if (id == R.id.id_share_title) {
        }
    }

    @Override
    public void onResult(String action, Object object) {
        // Any share result delivered through this overload closes the screen, whatever the action.
        // The int overload does nothing.
        getContext().finish();
    }

    @Override
    public void onResult(String action, int position) {

    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        // A missing extra gives -1, so handleAction's wallet branch does nothing for such an
        // intent.
        type = intent.getIntExtra("type", -1);
        Bonus bonus = (Bonus) intent.getSerializableExtra("cache_element");
        cacheUser = (CacheUser) intent.getSerializableExtra("cache_user");
        boolean isGrabed = intent.getBooleanExtra("is_grabed", false);
        getView().showRedPackage(cacheUser, bonus, isGrabed, type);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the reads in initUIData, so a new intent delivered to the running screen
        // replaces the stored type and user before the next click.
        type = intent.getIntExtra("type", -1);
        Bonus bonus = (Bonus) intent.getSerializableExtra("cache_element");
        cacheUser = (CacheUser) intent.getSerializableExtra("cache_user");
        boolean isGrabed = intent.getBooleanExtra("is_grabed", false);
        getView().showRedPackage(cacheUser, bonus, isGrabed, type);
    }
}
