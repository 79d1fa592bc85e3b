/*
 * The view side of WalletPresenter. onCreate wires the recharge button and the title menu, and the
 * presenter fills the page through showBalance and showServicesItems. Every click goes through the
 * one onClick. The recharge button logs a statistics event and then asks the presenter to open
 * recharge. A service row carries its ServicesItem as a tag and opens ActWebView at that item's
 * link. Title menu picks go to the presenter's onMenuItemClick by id.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IWalletPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.WalletPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.WalletView;
import com.teltano.loochadroid.model.server.campus.ServicesItem;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.List;

/**
 * My wallet, opened from the side panel: the balance, the recharge button, the service center's
 * items, and the menu of bills, pay manager, red packets and setting the pay password. Hosts
 * WalletPresenter on layout_my_wallet.
 */
public class ActMyWallet extends ActSlidingBase<IWalletPresenter<WalletView>> implements WalletView, View.OnClickListener {

    private TextView balanceView;
    private ViewGroup servicesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_my_wallet);
        setTitleRes(R.string.str_my_wallet);
        balanceView = (TextView) findViewById(R.id.id_my_wallet_sum);
        servicesView = (ViewGroup) findViewById(R.id.id_container);
        findViewById(R.id.id_pay_money_from_my_wallet).setOnClickListener(this);
        addTitleButton(R.id.id_bill, getString(R.string.str_bill));
        addTitleButton(R.id.id_pay_manager, getString(R.string.str_pay_manager));
        addTitleButton(R.id.id_send_redpacket_from_my_wallet, getString(R.string.str_send_red_packet_from_my_wallet));
        // the password is set once; changing it is the pay manager's
        if (!CampusSettings.isWalletPasswordSet()) {
            // Added only while CampusSettings reports that no pay password is set.
            addTitleButton(R.id.id_set_password, getString(R.string.str_set_pay_password));
        }
        setPresenter(new WalletPresenter());
    }

    @Override
    public String getPageId() {
        // Identifies this page to StatisticsAgentUtil.
        return StatisticsAgentUtil.PAGE_MY_WALLET;
    }

    @Override
    public void onActionSelected(int id) {
        // Every menu id, including id_set_password when present, is left to the presenter.
        getPresenter().onMenuItemClick(id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_pay_money_from_my_wallet) {
            // The event is logged before the presenter opens recharge.
            StatisticsAgentUtil.onEvent(this, StatisticsAgentUtil.MYWALLET_MYWALLET_RECHARGE);
            getPresenter().openRecharge();
        } else if (v.getTag(R.id.id_cache_data) instanceof ServicesItem) {
            ServicesItem item = (ServicesItem) v.getTag(R.id.id_cache_data);
            Intent intent = new Intent(this, ActWebView.class);
            // ActWebView receives the item's title and its link as "intent_url".
            intent.putExtra("title", item.title);
            intent.putExtra("intent_url", item.link);
            CampusActivityManager.startActivity(this, intent);
        }
    }

    @Override
    public void showBalance(Object balance) {
        // String.valueOf accepts any type the presenter sends; a null balance prints as "null".
        balanceView.setText(String.valueOf(balance));
    }

    @Override
    public void showServicesItems(List<ServicesItem> servicesItems, List<ServicesItem> shortcutServicesItems) {
        // Clearing first makes a repeated call replace the rows instead of adding a second set.
        servicesView.removeAllViews();
        for (ServicesItem item : servicesItems) {
            // Inflated with the container as parent for its layout params but not attached;
            // addView attaches it below.
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.layout_services_item, servicesView, false);
            row.setText(item.title);
            row.setTag(R.id.id_cache_data, item);
            row.setOnClickListener(this);
            servicesView.addView(row);
        }
    }

    @Override
    public void showWithdrawResult(boolean success, Object message) {
        // Only a non-empty message is toasted; the cast means the message is expected to be text
        // or null.
        if (!TextUtils.isEmpty((CharSequence) message)) {
            ToastUtil.show(this, String.valueOf(message), Toast.LENGTH_SHORT);
        }
    }
}
