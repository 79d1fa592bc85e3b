/*
 * A transparent, frameless activity that shows a dialog for choosing a recharge payment channel
 * and then forwards the choice to ActSelectMoneyToPay. onCreate sets a gray backdrop and calls
 * showPayTypeDialog, which first requires a bound mobile number; without one it starts the binding
 * flow and closes. The dialog's three rows and the backdrop send their clicks to onClick. A row
 * click logs a statistics event, starts the payment screen with a type code and closes this
 * chooser. Dismissing the dialog also closes the activity.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.teltano.pay.AppConfig;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;

public class ActSelectRechargeType extends ActSlidingBase implements  DialogInterface.OnDismissListener,View.OnClickListener {
    /**
     * Built on the first showPayTypeDialog call and reused after that; this activity is its
     * dismiss listener.
     */
    CustomDialog rechargeDialog;

    @Override
    protected int[] getOpenAnimations() {
        return new int[] { 0, 0 };
    }

    @Override
    public int getThemeResId() {
        return R.style.CustomDialog_NoFrame;
    }

    @Override
    protected int[] getCloseAnimations() {
        return new int[] { 0,0 };
    }

    /**
     * Passes the channel code as the "type" extra. onClick uses 1 for the alipay row, 0 for the
     * weichat row and 2 for the telecom row.
     */
    private void startPayActivity(int type) {
        // type 0 is the WeChat payment, which needs the WeChat app
        if (type == 0 && !AppConfig.isWxInstalled(AppContext.getInstance())) {
            ToastUtil.show(ActSelectRechargeType.this,R.string.str_not_installed_wx,Toast.LENGTH_SHORT,1);
            // Nothing is started here, but every caller calls finish right after, so the chooser
            // still closes once the toast is shown.
            return;
        }
        Intent intent = new Intent(ActSelectRechargeType.this, ActSelectMoneyToPay.class);
        intent.putExtra("type", type);
        CampusActivityManager.startActivityWithCheck(ActSelectRechargeType.this, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the gray backdrop only closes the screen.
            case R.id.id_gray_body:
                finish();
                break;
            case R.id.id_select_pay_alipay_group:
                // Each payment row logs its own event before starting payment, then calls finish
                // so that going back skips this chooser.
                StatisticsAgentUtil.onEvent(this,"E_5_6_1");
                startPayActivity(1);
                finish();
                break;
            case R.id.id_select_pay_weichat_group:
                StatisticsAgentUtil.onEvent(this,"E_5_6_2");
                startPayActivity(0);
                finish();
                break;
            case R.id.id_select_pay_telecom_best_group:
                StatisticsAgentUtil.onEvent(this,"E_5_6_3");
                startPayActivity(2);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gray_translate);
        findViewById(R.id.id_gray_body).setOnClickListener(this);
        showPayTypeDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal of the pay-type dialog ends the activity, so the gray backdrop is never
        // left on screen by itself.
        finish();
    }

    public void showPayTypeDialog() {
        // Recharging needs a bound mobile number; without one the user is sent to binding and no
        // dialog is built.
        if(!PreferenceUtil.isMobileBound()){
            ToastUtil.show(this,R.string.need_bind_mobile,Toast.LENGTH_SHORT,1);
            PreferenceUtil.startBindMobile();
            finish();
            return;
        }
        // The content view's rows get their listeners only once, when the dialog is first created.
        if (rechargeDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_third_types, null);
            view.findViewById(R.id.id_select_pay_alipay_group).setOnClickListener(this);
            view.findViewById(R.id.id_select_pay_weichat_group).setOnClickListener(this);
            view.findViewById(R.id.id_select_pay_telecom_best_group).setOnClickListener(this);
            rechargeDialog = new CustomDialog.Builder(this).centerTitle()
                    .setTitle(R.string.str_select_recharge_pay_type)
                    .setTitleBackground(R.drawable.custom_dialog_white_top)
                    .setTitleColor(Color.BLACK)
                    .removeTitleIcon()
                    .addMarginContentView(view).create();
            rechargeDialog.setPageName("P_5_6");
            // Wiring dismissal to onDismiss ties the activity's lifetime to the dialog.
            rechargeDialog.setOnDismissListener(this);
        }
        rechargeDialog.show();
    }
}
