/*
 * Shows an order that someone else asked the user to pay. onCreate sends clicks on the refuse
 * button, the accept button and the requester's info area to the PayOrderPresenter's
 * onClick(View). The presenter loads the order and fills the page through showPreOrderInfo, and
 * onRefuseFinished closes the page after a refusal.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PayOrderContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.PayOrderPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.PayOrderView;
import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.loochadroid.utils.StringUtil;

/**
 * An order that someone asked the user to pay ("preOrderId"), loaded by its PayOrderPresenter:
 * who asks, the product and its price; the user refuses it or pays it.
 */
public class ActPayForAnotherDetailOfStore extends ActSlidingBase<PayOrderContract<PayOrderView>> implements PayOrderView,
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_pay_for_another);
        setBodyLayout(R.layout.layout_campus_store_pay_for_another);
        findViewById(R.id.id_refuse_order).setOnClickListener(this);
        findViewById(R.id.id_accept_order).setOnClickListener(this);
        // Clicks on the requester's info area go to the presenter too; the view carries the
        // requester as its tag once showPreOrderInfo has run.
        findViewById(R.id.id_man_head_person_info).setOnClickListener(this);
        setPresenter(new PayOrderPresenter());
        startPresenter();
    }

    @Override
    public void onClick(View v) {
        getPresenter().onClick(v);
    }

    @Override
    public void showPreOrderInfo(PreOrderInfo info) {
        // If the order has no user, the avatar and name keep their layout defaults and the info
        // area has no tag.
        if (info.user != null) {
            // The numeric user id is converted to a String to build the CacheUser.
            CacheUser user = new CacheUser(String.valueOf(info.user.id), info.user.name, info.user.avatar);
            ((UserAvatarView) findViewById(R.id.id_avatar)).setCacheUser(user);
            ((TextView) findViewById(R.id.id_name)).setText(user.getDisplayName());
            // The user is stored as the view's tag, so it travels with the view into the
            // presenter's onClick.
            findViewById(R.id.id_man_head_person_info).setTag(user);
        }
        if (info.product != null) {
            ((TextView) findViewById(R.id.id_gift_name)).setText(info.product.name);
        }
        ((TextView) findViewById(R.id.id_gift_new_price)).setText(getString(R.string.str_order_price, StringUtil.formatMoney(info.total)));
    }

    @Override
    public void onRefuseFinished() {
        // After a refusal there is nothing left to act on, so the page closes.
        finish();
    }
}
