package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.widget.TextView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RedPacketPayPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.PayPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.PayPresenter2;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.RedPackagePayPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RedPacketPayView;
import com.teltano.loochadroid.utils.StringUtil;

/**
 * Pays an order ("order_id") or an amount ("pay_money"), with the wallet or another way, in the
 * payment dialog of its presenter: a store order ("model_type" 0, PayPresenter), a red packet
 * ("model_type" 1, RedPackagePayPresenter) or an award to a message ("model_type" 2, "message_id",
 * PayPresenter2).
 */
public class ActPay extends ActSlidingBase<RedPacketPayPresenter<RedPacketPayView>> implements RedPacketPayView {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_order_pay);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        titleView.setText(R.string.str_order_pay);
        // The amount defaults to 0 when "pay_money" is missing.
        contentView.setText(getString(R.string.str_order_price, StringUtil.formatMoney(getIntent().getLongExtra("pay_money", 0))));
        // A missing "model_type", and any value other than 1 or 2, pays a store order with
        // PayPresenter.
        if (getIntent().getIntExtra("model_type", 0) == 1) {
            setPresenter(new RedPackagePayPresenter());
        } else if (getIntent().getIntExtra("model_type", 0) == 2) {
            setPresenter(new PayPresenter2());
        } else {
            setPresenter(new PayPresenter());
        }
        startPresenter();
    }

    /** Closing, it hands the payment's status to its caller and to the screens that wait for it (ACTION_PAY_STATUS). */
    @Override
    public void finish() {
        // The guard reports the result and sends the broadcast once, even if finish is called
        // twice. A finish before a presenter is set reports nothing.
        if (!isFinishing() && getPresenter() != null) {
            getPresenter().finishWithResult();
            getPresenter().sendPayStatusBroadcast();
        }
        super.finish();
    }
}
