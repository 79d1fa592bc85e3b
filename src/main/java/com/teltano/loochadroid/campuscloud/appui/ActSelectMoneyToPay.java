/*
 * Lets the user type an amount and pay it through a channel chosen by payType, which comes from
 * the launching intent or saved state; values 0, 1 and 2 each set their own title and icon. A text
 * watcher limits the amount to two decimals. The pay button's click checks the parsed amount
 * against a lower and an upper bound, then disables the button and hands amount and type to
 * PayRedPackagePresenter. setPayEnabled is the PayView hook that switches the button back.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.PayView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PayPresenterApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.PayRedPackagePresenter;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StringUtil;

public class ActSelectMoneyToPay extends ActSlidingBase<PayPresenterApi<PayView>> implements View.OnClickListener,PayView{

    int payType = 1;
    EditText moneyInput;
    TextView payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // payType starts at 1. A value saved by onSaveInstanceState is restored first, then an
        // intent extra "type" overrides it, so after recreation the intent's value wins whenever
        // the intent carries one.
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey("type")){
                payType = savedInstanceState.getInt("type");
            }
        }
        if (getIntent() != null) {
            if (getIntent().hasExtra("type")) {
                payType = getIntent().getIntExtra("type",1);
            }
        }
        setBodyLayout(R.layout.layout_select_money_to_pay);
        moneyInput = (EditText)findViewById(R.id.id_input_money);
        payButton = (TextView)findViewById(R.id.id_jump_to_pay);
        payButton.setOnClickListener(this);
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String inputString = s.toString();
                // Trims a third decimal. For "12.345" the dot is at 2 and 6 - 2 - 1 = 3 digits
                // follow, so the character at index 5 is removed, giving "12.34". Deleting from s
                // runs this watcher again, so a longer tail loses one character per pass until two
                // remain.
                int dotPosition = inputString.indexOf(".");
                if(dotPosition > 0){
                    if(inputString.length() - dotPosition - 1 > 2){
                        //最多两位小数
                        s.delete(dotPosition + 3, dotPosition + 4);
                    }
                }
            }
        });
        showPayType(payType);

        setPresenter(new PayRedPackagePresenter());
    }

    @Override
    public int getThemeResId() {
        return R.style.WhiteBgTheme;
    }

    @Override
    public String getPageId() {
        return "P_5_7";
    }

    /**
     * Values other than 0, 1 and 2 leave the layout's default title and icon untouched.
     */
    public void showPayType(int payType){
        switch (payType){
            case 0:
                setTitleRes(R.string.str_pay_weichat);
                ((ImageView)findViewById(R.id.id_icon)).setBackgroundResource(R.drawable.ic_pay_weichat);
                break;
            case 1:
                setTitleRes(R.string.str_pay_alipay);
                ((ImageView)findViewById(R.id.id_icon)).setBackgroundResource(R.drawable.ic_pay_alipay);
                break;
            case 2:
                setTitleRes(R.string.str_pay_telecom_bestpay);
                ((ImageView)findViewById(R.id.id_icon)).setBackgroundResource(R.drawable.ic_pay_telecom_bestpay);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("type",payType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Yuan with up to two decimals, sent in fen as the other wallet requests are; 1 to 100000 fen is accepted.
        long money = StringUtil.parseMoney(moneyInput.getText().toString());
        // An out-of-range amount stops here with a toast and leaves the button enabled.
        if(money < 1) {
            ToastUtil.show(this, R.string.str_input_pay_money_alert, Toast.LENGTH_SHORT, 1);
            return;
        } else if (money > 100000){
            ToastUtil.show(this, R.string.str_input_pay_money_max_alert, Toast.LENGTH_SHORT, 1);
            return;
        }
        // Disabled before the request so that repeated taps cannot start a second payment; only
        // setPayEnabled(true) makes the button tappable again.
        setPayEnabled(false);
        getPresenter().pay(money,payType);
    }

    @Override
    public void setPayEnabled(boolean enabled) {
        payButton.setEnabled(enabled);
        payButton.setClickable(enabled);
    }
}
