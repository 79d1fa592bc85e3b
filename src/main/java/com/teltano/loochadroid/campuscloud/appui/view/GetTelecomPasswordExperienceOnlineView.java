/*
 * Drives a telecom wifi page whose visible controls depend on a view state. State 1 shows a
 * register link, 2 shows bind and buy-phone links, 3 shows an experience-online button when the
 * student may use it, and 4 hides the QR code and shows only a disconnect button. updateViewState
 * looks up the views and wires the two buttons, so it must run before the link, button or advert
 * code touches them. Button clicks first call the replace-content listener and then reach the
 * WifiExperiencePresenter made by createPresenter. confirmLogin either sends the SMS request at
 * once or, while the first-entry flag is set, asks first in a reusable dialog, and showAdvert
 * shows an advert dialog that is closed after a delay.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.dialog.ChinaTelecomAdvertDialog;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusView2;
import com.teltano.loochadroid.campuscloud.mvp.view.TelecomPasswordView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MvpPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.WifiExperiencePresenter;
import com.teltano.loochadroid.model.server.TelecomWifiRes;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.util.CampusActivityManager;

public class GetTelecomPasswordExperienceOnlineView extends GetTelecomPasswordQRCodeBaseView<TelecomPasswordView> implements View.OnClickListener, TelecomPasswordView {

    TextView registerText;
    TextView bindAccountText;
    TextView buyPhoneText;
    View experienceOnlineView;
    View disconnectView;
    View qrcodeGroup;
    CampusView2.ReplaceContentListener replaceContentListener;
    CustomDialog promptDialog;
    ChinaTelecomAdvertDialog advertDialog;
    /**
     * Hold the account and password from the latest confirmLogin call, which the prompt dialog's
     * OK handler reads.
     */
    private String pendingAccount;
    private String pendingPassword;

    public GetTelecomPasswordExperienceOnlineView(Context context) {
        super(context);
    }

    @Override
    protected int getInflateLayout(){
        return R.layout.layout_china_telecom_password_experience_online;
    }

    private void setupRegisterLink(){
        String s_wifi = getContext().getString(R.string.str_register_to_online);
        SpannableString spannableString = new SpannableString(s_wifi);
        // the last two characters act as the link
        ClickableSpan registerClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PreferenceUtil.startRegister();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#15bca8"));
            }
        };
        // Example: for a 10-character string the span runs from 8 to 10. EXCLUSIVE_EXCLUSIVE keeps
        // the span from growing when text is inserted at its edges.
        spannableString.setSpan(registerClickableSpan, s_wifi.length() - 2, s_wifi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        registerText.setMovementMethod(LinkMovementMethod.getInstance());
        registerText.setText(spannableString);
    }

    private void setupBindLinks(){
        String s_buy_phone_string = getContext().getString(R.string.str_buy_phone);
        String s_buy_phone = getContext().getString(R.string.str_bind_to_online_buy_phone);
        String s_bind_phone_number = getContext().getString(R.string.str_bind_to_online_bind_phone_number);
        SpannableString spannableString1 = new SpannableString(s_buy_phone_string);
        ClickableSpan buyPhoneSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#15bca8"));
            }
        };
        // The span covers the first occurrence of the buy-phone phrase inside the full sentence,
        // so the phrase must appear there. If indexOf returned -1, setSpan would get a negative
        // start, which it rejects.
        spannableString1.setSpan(buyPhoneSpan, s_buy_phone_string.indexOf(s_buy_phone),
                s_buy_phone_string.indexOf(s_buy_phone) + s_buy_phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        buyPhoneText.setText(spannableString1);

        String s = getContext().getString(R.string.str_bind_to_online);
        SpannableString spannableString = new SpannableString(s);
        ClickableSpan bindClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent pintent = new Intent();
                // The bind screen is reached through an implicit intent whose action is the app's
                // package name plus ".bind". NEW_TASK is needed because the activity is started
                // from the application context, not from an activity.
                pintent.setAction(AppContext.getInstance().getPackageName() + ".bind");
                pintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CampusActivityManager.startActivityWithCheck(AppContext.getInstance(), pintent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#15bca8"));
            }
        };
        // Uses the same indexOf lookup, so the bind phrase must occur inside the bind sentence.
        spannableString.setSpan(bindClickableSpan, s.indexOf(s_bind_phone_number),
                s.indexOf(s_bind_phone_number) + s_bind_phone_number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bindAccountText.setMovementMethod(LinkMovementMethod.getInstance());
        bindAccountText.setText(spannableString);
    }

    @Override
    protected MvpPresenter createPresenter() {
        // The casts to WifiExperiencePresenter in confirmLogin and onClick depend on this return
        // type.
        return new WifiExperiencePresenter();
    }


    @Override
    public void updateViewState(int viewState) {
        // Views are looked up and listeners set on every call, so these fields stay null until the
        // first state update.
        registerText = (TextView) findViewById(R.id.id_register);
        bindAccountText = (TextView) findViewById(R.id.id_bind_account);
        buyPhoneText = (TextView) findViewById(R.id.id_buy_phone);
        experienceOnlineView = findViewById(R.id.id_experience_online);
        disconnectView = findViewById(R.id.id_disconnect);
        qrcodeGroup = findViewById(R.id.id_qrcode_group);
        experienceOnlineView.setOnClickListener(this);
        disconnectView.setOnClickListener(this);

        // The line and the QR group are shown first so that states 1 to 3 bring them back after
        // state 4 has hidden them.
        qrcodeGroup.setVisibility(VISIBLE);
        findViewById(R.id.id_line).setVisibility(VISIBLE);
        if (viewState == 1) {
            registerText.setVisibility(VISIBLE);
            bindAccountText.setVisibility(GONE);
            buyPhoneText.setVisibility(GONE);

            experienceOnlineView.setVisibility(GONE);
            disconnectView.setVisibility(GONE);
            setupRegisterLink();
        } else if (viewState == 2) {
            registerText.setVisibility(GONE);
            bindAccountText.setVisibility(VISIBLE);
            buyPhoneText.setVisibility(VISIBLE);

            experienceOnlineView.setVisibility(GONE);
            disconnectView.setVisibility(GONE);
            setupBindLinks();
        } else if (viewState == 3) {
            registerText.setVisibility(GONE);
            bindAccountText.setVisibility(GONE);
            buyPhoneText.setVisibility(GONE);
            // In state 3 the experience button appears only when the current student is allowed to
            // try wifi.
            if(CampusSettings.getSelfStudent().canExperienceWifi()){
                experienceOnlineView.setVisibility(VISIBLE);
            }else{
                experienceOnlineView.setVisibility(GONE);
            }
            disconnectView.setVisibility(GONE);
        } else if (viewState == 4) {
            findViewById(R.id.id_line).setVisibility(GONE);
            qrcodeGroup.setVisibility(GONE);
            registerText.setVisibility(GONE);
            bindAccountText.setVisibility(GONE);
            buyPhoneText.setVisibility(GONE);
            experienceOnlineView.setVisibility(GONE);
            disconnectView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
    }

    @Override
    public void showAdvert(TelecomWifiRes response) {
        // A null response shows nothing and never notifies the presenter.
        if(response != null){
            advertDialog = new ChinaTelecomAdvertDialog(getContext());
            advertDialog.showAdDatas(response.adverts);
            // Posted on experienceOnlineView, so updateViewState must have run first. After
            // getDuration() ms the dialog is dismissed if it is still showing, any exception from
            // dismiss is caught, and onAdvertDismissed is called either way.
            experienceOnlineView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(advertDialog.isShowing()){
                        try {
                            advertDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    getPresenter().onAdvertDismissed();
                }
            },response.getDuration());
        }
    }

    @Override
    public void confirmLogin(final String account, final String password) {
        // While the first-entry flag is set, the user confirms in a dialog before the SMS request
        // is sent. Otherwise the request is sent straight away.
        if(LoochaCookie.firstEnterTelecomPage){
            // The dialog is built once and reused. Its OK handler uses the account and password
            // from the latest call.
            pendingAccount = account;
            pendingPassword = password;
            if(promptDialog==null){
                View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_telecom_prompt_send_sms_view,null);
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.id_telecom_dialog_checkbox);

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Ticking the box clears the flag, so later calls skip the dialog, and
                        // unticking sets it again. Each change is also saved under
                        // cookie_first_enter_telecom_page in store_first_login, so it lasts across
                        // launches.
                        if(!isChecked){
                            LoochaCookie.firstEnterTelecomPage = true;
                            PreferenceUtil.putBoolean(getContext(),"cookie_first_enter_telecom_page",true,"store_first_login");
                        }else{
                            LoochaCookie.firstEnterTelecomPage = false;
                            PreferenceUtil.putBoolean(getContext(),"cookie_first_enter_telecom_page",false,"store_first_login");
                        }
                    }
                });
                promptDialog = new CustomDialog.Builder(getContext()).setTitle(R.string.alert_title).addMarginContentView(v).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((WifiExperiencePresenter)getPresenter()).sendSmsRequest(pendingAccount, pendingPassword);
                    }
                }).create();
            }
            promptDialog.show();
        }else{
            ((WifiExperiencePresenter)getPresenter()).sendSmsRequest(account,password);
        }
    }

    @Override
    public void replaceContent(){
        // Does nothing until setReplaceContentListener has been called.
        if(replaceContentListener!=null){
            replaceContentListener.onReplaceContent();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, including those passed on to super, first tells the listener to replace the
        // content.
        replaceContent();
        if(v.getId() == R.id.id_experience_online){
            ((WifiExperiencePresenter)getPresenter()).scheduleQueryState();
        }else if(v.getId() == R.id.id_disconnect){
            // Disconnect only reports to the presenter that wifi is no longer connected.
            getPresenter().setWifiConnected(false);
        }else{
            super.onClick(v);
        }
    }

    public void setReplaceContentListener(CampusView2.ReplaceContentListener replaceContentListener) {
        this.replaceContentListener = replaceContentListener;
    }
}
