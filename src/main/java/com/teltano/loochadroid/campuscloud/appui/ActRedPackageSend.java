/*
 * Lets the user compose a red package for one person or a group and start paying for it through a
 * PayBillPresenter. The "type" intent extra picks the single or group layout; the group layouts
 * also enable a toggle between two modes, held in sendMode. In mode 0 the entered amount is the
 * total; in mode 1 it is per person and is multiplied by the people count. Send validates the
 * fields and calls pay with that total. The view methods report the same amount, count, mode and
 * message, and finish reports whether payment happened.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RedPackageSendPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.PayBillPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RedPackageSendView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;

public class ActRedPackageSend extends ActSlidingBase<RedPackageSendPresenter<RedPackageSendView>>
        implements View.OnClickListener, RedPackageSendView {

    private EditText countEdit;
    private EditText peopleCountEdit;
    private EditText messageEdit;
    private TextView sendButton;
    private LinearLayout redPackageLayout;
    private ScrollView rootScroll;
    private int type;
    private View titleGroup;
    private TextView changeView;
    private TextView moneyTitleView;
    private boolean groupMode;
    /**
     * 0 means the entered amount is the total and 1 means it is per person; this activity changes
     * it only in updateChangeTip.
     */
    private int sendMode = 0;

    int scrollOffsetPx;

    @Override
    public void showImage(CacheFile cacheFile) {

    }

    @Override
    public void finish() {
        // Returns result code 103 when the presenter reports no payment and RESULT_OK after
        // payment.
        if (!getPresenter().isPaid()) {
            setResult(103);
        } else {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public String getPageId() {
        String statId = super.getPageId();
        // Types 0 and 1 share one page id, and type 5 or any other type keeps the base class id.
        if (type == 0) {
            statId = "P_5_12";
        } else if (type == 1) {
            statId = "P_5_12";
        } else if (type == 3) {
            statId = "P_5_14";
        } else if (type == 2) {
            statId = "P_5_13";
        }
        return statId;
    }

    @Override
    public void onBackPressed() {
        hideSoftInput();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Tapping the package area only dismisses the keyboard.
        if (view.getId() == R.id.id_red_package) {
            hideSoftInput();
        } else if (view.getId() == R.id.id_send) {
            hideSoftInput();
            if (validateInput()) {
                if (sendMode == 0) {
                    // Mode 0 pays the entered amount; mode 1 pays amount × count, so an amount
                    // parsing to 200 with 5 people pays 1000. getPayMoney returns the same value.
                    getPresenter().pay(StringUtil.parseMoney(countEdit.getText().toString()));
                } else {
                    getPresenter().pay((StringUtil.parseMoney(countEdit.getText().toString()) * getCount()));
                }
            }
        } else if (view.getId() == R.id.id_red_package_change) {
            // Switches to the other mode. In single mode updateChangeTip returns at once, so the
            // toggle does nothing there.
            if (sendMode == 0) {
                updateChangeTip(false);
            } else if (sendMode == 1) {
                updateChangeTip(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTheme(R.style.WhiteBgTheme);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 0, which is a single package. Types 2, 3 and 5 use the
            // group layout and set groupMode.
            type = intent.getIntExtra("type", 0);
            switch (type) {
                case 2:
                case 3:
                    setBodyLayout(R.layout.layout_red_package_send_for_group);
                    groupMode = true;
                    break;
                case 0:
                case 1:
                    setBodyLayout(R.layout.layout_red_package_send_for_single);
                    break;
                case 5:
                    setBodyLayout(R.layout.layout_red_package_send_for_group);
                    groupMode = true;
                    break;

            }
            String name = intent.getStringExtra("name");
            // Long names are shortened to 12 characters with a trailing ellipsis string before
            // they go into the title.
            name = StringUtil.ellipsize(name, 12, getString(R.string.one_char_with_three_dot), false);
            TextView titleText = (TextView) findViewById(R.id.id_red_package_title);
            titleText.setText(getString(R.string.str_send_red_packet_to_sb, name));
        }
        setTitleRes(R.string.red_package_send);
        setTitleBarColor(this.getResources().getColor(R.color.color_red_package_red));
        countEdit = (EditText) findViewById(R.id.id_red_package_count);
        peopleCountEdit = (EditText) findViewById(R.id.id_red_package_people_count);
        messageEdit = (EditText) findViewById(R.id.id_red_package_message);
        sendButton = (TextView) findViewById(R.id.id_send);
        redPackageLayout = (LinearLayout) findViewById(R.id.id_red_package);
        rootScroll = (ScrollView) findViewById(R.id.id_red_package_root);
        titleGroup = findViewById(R.id.id_red_package_title_group);
        changeView = (TextView) findViewById(R.id.id_red_package_change);
        moneyTitleView = (TextView) findViewById(R.id.id_red_package_money_title);
        // The toggle view may be missing from the layout, so its listener is set only if the view
        // is found.
        if (changeView != null) {
            changeView.setOnClickListener(this);
        }
        // Group mode starts in mode 0 (total amount); single mode keeps the default 0.
        updateChangeTip(true);
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int index = text.indexOf(".");
                // Cuts the amount to two decimals: "1.234" has index 1 and 5 − 1 − 1 = 3 decimals,
                // so delete(4, 5) gives "1.23". The edit triggers the watcher again, so a paste
                // with more digits is trimmed one character at a time. A leading "." (index 0) is
                // not trimmed.
                if (index > 0
                        //小数点后超过两位
                        && text.length() - index - 1 > 2) {
                    //去掉小数后多余的
                    s.delete(index + 3, index + 4);
                }
            }
        });
        sendButton.setOnClickListener(this);
        redPackageLayout.setOnClickListener(this);
        setPresenter(new PayBillPresenter());

        // The 60 dp offset is converted once to pixels for the scroll below.
        scrollOffsetPx = ConvertUtil.convertDpToPixel(60);
        rootScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A height gap over 250 px between the root view and the scroll view is taken to
                // mean the soft keyboard is shown. The view then scrolls past the title group plus
                // the offset; otherwise it scrolls back to the top. This runs on every layout
                // pass.
                if (rootScroll.getRootView().getHeight() - rootScroll.getHeight() > 250) {
                    rootScroll.smoothScrollTo(0, titleGroup.getHeight() + scrollOffsetPx);
                } else {
                    rootScroll.smoothScrollTo(0, 0);
                }
            }
        });
        countEdit.requestFocus();
    }

    @Override
    public int getCount() {
        // Single types always count one person. Group types parse the people field, and a layout
        // without that field gives 0.
        if (type == 0 || type == 1) {
            return 1;
        }
        if (peopleCountEdit != null) {
            return ConvertUtil.stringToInt(peopleCountEdit.getText().toString());
        }
        return 0;
    }


    private void updateChangeTip(boolean isEqual) {
        if (!groupMode) {
            return;
        }
        if (isEqual) {
            changeView.setText(Html.fromHtml(getResources().getString(R.string.red_package_change_tip_1)));
            moneyTitleView.setText(R.string.red_package_count);
            sendMode = 0;
        } else {
            changeView.setText(Html.fromHtml(getResources().getString(R.string.red_package_change_tip_2)));
            moneyTitleView.setText(R.string.red_package_count_2);
            sendMode = 1;
        }
    }

    @Override
    public String getDivision() {
        // Reports the mode as the string "0" or "1".
        return sendMode + "";
    }

    /**
     * Checks run in order and the first failure shows its toast. total is the entered amount
     * before any multiplication: it must be 1..30000, and the count must be 1..50. Mode 0 also
     * needs at least 1 and at most 30000 per person, so 2 for 3 people fails. Mode 1 caps amount ×
     * count at 30000, so 1000 for 50 people (50000) fails.
     */
    private boolean validateInput() {
        long total = StringUtil.parseMoney(countEdit.getText().toString());
        int peopleCount = getCount();
        if (total < 1) {
            ToastUtil.show(this, R.string.str_eidt_money_sum, Toast.LENGTH_SHORT, 1);
            return false;
        }
        if (total > 30000) {
            ToastUtil.show(this, R.string.str_eidt_money_sum_max, Toast.LENGTH_SHORT, 1);
            return false;
        }
        if (peopleCount < 1) {
            ToastUtil.show(this, R.string.str_eidt_people_count, Toast.LENGTH_SHORT, 1);
            return false;
        }
        if (peopleCount > 50) {
            ToastUtil.show(this, R.string.str_eidt_people_count_max, Toast.LENGTH_SHORT, 1);
            return false;
        }
        if (sendMode == 0) {
            // peopleCount is at most 50 here, so peopleCount * 30000 stays within int range.
            if (total < peopleCount || total > peopleCount * 30000) {
                ToastUtil.show(this, R.string.str_eidt_money_people_sum, Toast.LENGTH_SHORT, 1);
                return false;
            }
        } else if (sendMode == 1) {
            if ((total * peopleCount) > 30000) {
                ToastUtil.show(this, R.string.str_eidt_money_people_sum, Toast.LENGTH_SHORT, 1);
                return false;
            }
        }
        return true;
    }

    /** The payment ways the pay page offers (a bit mask, all by default). */
    @Override
    public int getAttribute() {
        // Read from the launching intent on every call.
        return getIntent().getIntExtra("attribute", 15);
    }

    @Override
    public int getMaxInputLength() {
        return 15;
    }

    @Override
    public long getPayMoney() {
        if (sendMode == 0) {
            return StringUtil.parseMoney(countEdit.getText().toString());
        } else {
            return StringUtil.parseMoney(countEdit.getText().toString()) * getCount();
        }
    }

    @Override
    public String getPayMessage() {
        String message = null;
        if (messageEdit != null) {
            message = messageEdit.getText().toString();
        }
        // An empty or missing message field falls back to the red_package_hint text.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.red_package_hint);
        }
        return message;
    }


}
