/*
 * Runs a panel of six step views that lead a user through binding a telecom Wi-Fi account and
 * getting its password, with the work done by a WifiPasswordPresenter. The presenter calls back
 * through the CampusWifiView methods (showPasswordStatus, updateCountdown, showStatus,
 * setBindedStatus and others), and button clicks in onClick go back to presenter calls. Each
 * showStep method hides the other five step views, shows its own and records currentStep. The
 * presenter's isFromQRCodeScanner flag picks the path: without it the panel moves among steps 1, 2
 * and 3; with it, statuses lead to steps 2, 4 and 5, and the status callbacks lead to step 6. The
 * fields currentStep and bindState carry state between callbacks, and page changes are passed to
 * an optional ReplaceContentListener.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusView2;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusWifiView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GetPasswordPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.WifiPasswordPresenter;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.Map;

public class GetTelecomPasswordNormalView extends BaseLayout<GetPasswordPresenter<CampusWifiView>> implements OnClickListener, CampusWifiView {

    private View stepOneView;
    private View stepTwoView;
    private View stepThreeView;
    private View stepFourView;
    private View stepFiveView;
    private View stepSixView;
    /**
     * Set to 0 when step 1 starts a bind or showUnbindState runs, and set to 2 after step 2 or 3
     * actions and bind statuses 6 and 7; on status 0 in the normal flow, a value above 0 shows
     * step 3 rather than step 1.
     */
    private int bindState = 0;

    /**
     * Page path passed to the presenter's openHelpPage when either help button is tapped.
     */
    private static String helpPagePath = "/telecom/wifi/help2.html";

    /**
     * USELESS is set only when the step 5 rebind button is tapped, and it stops a following status
     * 0 from moving the scanner flow back to step 2.
     */
    enum PasswordStep {
        USELESS, STEP1, STEP2, STEP3, STEP4, STEP5, STEP6
    }

    /**
     * Receives content clicks and page changes; every use checks it for null, and onDestroy clears
     * it.
     */
    private CampusView2.ReplaceContentListener replaceContentListener;

    /**
     * Read by updateCountdown, handleBindStatus and refreshSecondaryButtons to decide whether a
     * callback should redraw the panel.
     */
    private PasswordStep currentStep = PasswordStep.STEP1;

    public GetTelecomPasswordNormalView(Context context) {
        super(context);
        // Must run after super so the layout is inflated into this view before bindViews looks up
        // its children.
        init(context);
    }

    private void init(Context context) {
        // Inflates into this view, so bindViews and every later findViewById find the step views
        // as children of this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_china_telecom_password_normal, this);
        setPresenter(new WifiPasswordPresenter());
        bindViews();
    }

    private void bindViews() {
        // The six step views are cached once; each showStep method only switches their visibility
        // and rebinds the controls inside them.
        stepOneView = findViewById(R.id.id_china_telecom_step_1);
        stepTwoView = findViewById(R.id.id_china_telecom_step_2);
        stepThreeView = findViewById(R.id.id_china_telecom_step_3);
        stepFourView = findViewById(R.id.id_china_telecom_step_4);
        stepFiveView = findViewById(R.id.id_china_telecom_step_5);
        stepSixView = findViewById(R.id.id_china_telecom_step_6);
    }

    private CustomDialog czTipDialog;

    /**
     * Builds the dialog lazily on first use and reuses it afterwards; it has an OK button with no
     * listener and cannot be dismissed by touching outside it.
     */
    private CustomDialog getCZTipDialog() {
        if (czTipDialog == null) {
            czTipDialog = new CustomDialog.Builder(getContext()).setTitle(R.string.alert_title)
                    .setPositiveButton(getContext().getString(R.string.ok), (DialogInterface.OnClickListener) null)
                    .setContentText(Html.fromHtml(getContext().getString(R.string.cz_get_telecom_success)))
                    .create();
            czTipDialog.setCanceledOnTouchOutside(false);
        }
        return czTipDialog;
    }

    /**
     * Step 1 is the start screen: which controls it shows depends on the student's privileges and
     * on whether a local QR code id is stored.
     */
    private void showStep1() {
        currentStep = PasswordStep.STEP1;
        stepTwoView.setVisibility(GONE);
        stepThreeView.setVisibility(GONE);
        stepFourView.setVisibility(GONE);
        stepFiveView.setVisibility(GONE);
        stepSixView.setVisibility(GONE);
        stepOneView.setVisibility(VISIBLE);
        View startButton = stepOneView.findViewById(R.id.id_confirm_button_step_1);
        // The start button is shown only when the student may get a Wi-Fi password, and the
        // device-management button only with canManagerWifiDevice.
        if (!CampusSettings.getSelfStudent().canGetWifiPassword()) {
            startButton.setVisibility(GONE);
        } else {
            startButton.setVisibility(VISIBLE);
        }
        // Listeners are attached every time this runs; setting them again just replaces the same
        // listener.
        startButton.setOnClickListener(this);

        View kickOffDevice = stepOneView.findViewById(R.id.id_kickoff_device);
        if (!CampusSettings.getSelfStudent().canManagerWifiDevice()) {
            kickOffDevice.setVisibility(GONE);
        } else {
            kickOffDevice.setVisibility(VISIBLE);
        }
        kickOffDevice.setOnClickListener(this);
        stepOneView.findViewById(R.id.id_disconnect).setOnClickListener(this);
        Button jumpBtn = (Button) stepOneView.findViewById(R.id.id_jump_chinacn_wifi_step_1);
        jumpBtn.setOnClickListener(this);
        // When a local QR code id is stored, the disconnect button takes the place of the one-key
        // jump button; otherwise disconnect is hidden and the jump button depends on
        // canOneKeyOnLine.
        if (!TextUtils.isEmpty(CampusSettings.getLocalQrcodeId())) {
            stepOneView.findViewById(R.id.id_disconnect).setVisibility(VISIBLE);
            jumpBtn.setVisibility(GONE);
        } else {
            stepOneView.findViewById(R.id.id_disconnect).setVisibility(GONE);
            if (!CampusSettings.getSelfStudent().canOneKeyOnLine()) {
                jumpBtn.setVisibility(GONE);
            } else {
                jumpBtn.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Step 2 asks the user to bind; it turns its buttons back on in case setBtnEnable(false) left
     * them off, and sets the label back to the plain start text, which showRebindStep2 can
     * override afterwards.
     */
    private void showStep2() {
        currentStep = PasswordStep.STEP2;
        stepOneView.setVisibility(GONE);
        stepThreeView.setVisibility(GONE);
        stepFourView.setVisibility(GONE);
        stepFiveView.setVisibility(GONE);
        stepSixView.setVisibility(GONE);
        stepTwoView.setVisibility(VISIBLE);
        Button startBindButton = (Button) stepTwoView.findViewById(R.id.id_confirm_button_step_2);
        startBindButton.setText(R.string.str_start_bind);
        startBindButton.setOnClickListener(this);
        startBindButton.setEnabled(true);
        startBindButton.setClickable(true);
        Button tvText = (Button) stepTwoView.findViewById(R.id.id_text_step_2);
        tvText.setOnClickListener(this);
        tvText.setEnabled(true);
        tvText.setClickable(true);
        TextView description = (TextView) stepTwoView.findViewById(R.id.id_description);
        // The middle string is wrapped in a red font tag so that Html.fromHtml shows that part of
        // the description in red.
        description.setText(Html.fromHtml(
                getContext().getString(R.string.str_bind_wifi_1)
                + "<font color='red'>"
                + getContext().getString(R.string.str_bind_wifi_2)
                + "</font>"
                + getContext().getString(R.string.str_bind_wifi_3)));
    }

    /**
     * Only statuses 2, 4, 8 and 9 (small grey tip text) and 3 and 6 (larger teal password text)
     * restyle the result; any other value, such as the -100 used by countdown ticks, leaves size
     * and colour as they were.
     */
    private void setStep3Style(int status) {
        float size = -1;
        int color = -1;
        if (status == 2 || status == 4 || status == 8 || status == 9) {
            size = getResources().getDimension(R.dimen.tip_get_psw);
            color = Color.parseColor("#ffafafaf");
        } else if (status == 3 || status == 6) {
            size = getResources().getDimension(R.dimen.psw_get_psw);
            color = Color.parseColor("#0fb9ac");
        }
        // Both values are always set together, so this is true only for the six styled statuses;
        // status 3, for example, gets the psw_get_psw dimension in pixels and colour #0fb9ac.
        if (size != -1 || color != -1) {
            TextView getPassword = (TextView) stepThreeView.findViewById(R.id.id_get_password_result);
            getPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            getPassword.setTextColor(color);
        }
    }

    /**
     * The status argument is not used; in the normal flow each tick redraws step 3 with a null
     * result text, so the password text stays, and only the button suffix changes.
     */
    @Override
    public void updateCountdown(int status, int length) {
        if (!getPresenter().isFromQRCodeScanner()) {
            // For example, length 5 makes the step 3 button read the "get again" string followed
            // by "(5)"; at 1 or below the suffix is empty and the countdown disappears.
            if (length > 1) {
                showStep3Details(-100, null, "(" + String.valueOf(length) + ")");
            } else {
                showStep3Details(-100, null, "");
            }
        } else {
            // In the scanner flow a finished result (step 5, or the step 6 status screen) is not
            // replaced by further ticks.
            if (currentStep == PasswordStep.STEP5 || currentStep == PasswordStep.STEP6) {
                return;
            } else if (length <= 1) {
                // A length of 1 or less becomes tick 0, which showStep4 turns into the step 5
                // rebind screen.
                showStep4(-100, "", 0);
            } else {
                showStep4(-100, "", length);
            }
        }
    }

    @Override
    public void showRichStatus(int status, SpannableString spannableString) {
        showStep6(status, spannableString);
    }


    @Override
    public void showStatus(int status, String contentText1) {
        showStep6(status, contentText1);
    }

    @Override
    public void showPasswordStatus(int status, String content, boolean isCampusBind) {
        if (isCampusBind) {
            if (status == 3) {
                status = 6;
            } else if (status == 1 || status == 5) {
                status = 7;
            } else if (status == 2) {
                status = 8;
            }
        }
        handleBindStatus(status, content);
    }

    @Override
    public void replaceContent(int page, Map<String, Object> params) {
        if (replaceContentListener != null) {
            replaceContentListener.replaceContent(page, params);
        }
    }

    /**
     * Codes with no case here, such as 1 and 5 when not a campus bind, change nothing on screen.
     */
    private void handleBindStatus(int status, String content) {
        switch (status) {
            case 0: {
                // In the normal flow a status 0 after a bind attempt (bindState above 0) shows
                // step 3 with the confirm text; before any attempt it goes back to step 1.
                if (!getPresenter().isFromQRCodeScanner()) {
                    if (bindState > 0) {
                        showStep3Details(status, getContext().getString(R.string.str_get_china_telecom_password_confirm), "");
                    } else {
                        showStep1();
                    }
                } else if (currentStep != PasswordStep.USELESS) {
                    showStep2();
                }
            }
            break;
            case 2: {
                if (!getPresenter().isFromQRCodeScanner()) {
                    showStep3(status, getContext().getString(R.string.str_get_china_telecom_password_status_timeout));
                }
            }
            break;
            case 3: {
                // In the scanner flow a success shows step 5 with only a Next button (status
                // -1000); in the normal flow the content is shown as the password result.
                if (getPresenter().isFromQRCodeScanner()) {
                    showStep5(-1000, "");
                } else {
                    showStep3(status, content);
                }
            }
            break;
            case 4: {
                if (getPresenter().isFromQRCodeScanner()) {
                    showStep5(status, getContext().getString(R.string.str_get_china_telecom_password_status_bind_error));
                } else {
                    showStep3(status, getContext().getString(R.string.str_get_china_telecom_password_status_bind_error));
                }
            }
            break;
            case 6: {
                // Code 6, the campus-bind form of 3, also records that a bind happened so a later
                // status 0 shows step 3.
                bindState = 2;
                if (getPresenter().isFromQRCodeScanner()) {
                    showStep5(-1000, "");
                } else {
                    showStep3(status, content);
                }
            }
            break;
            case 7: {
                // Code 7 only records the bind and leaves the current screen in place.
                bindState = 2;
            }
            break;
            case 8:
                if (!getPresenter().isFromQRCodeScanner()) {
                    showStep3(status, getContext().getString(R.string.str_get_china_telecom_password_binded_getting_timeout));
                }
                break;
            case 9: {
                if (getPresenter().isFromQRCodeScanner()) {
                    // The content is HTML here, so it is parsed before being shown in step 5 or
                    // step 3.
                    showStep5(status, Html.fromHtml(content));
                } else {
                    showStep3(status, Html.fromHtml(content));
                }
            }
            break;

        }
    }

    /**
     * Passing null as the suffix leaves the confirm button with just the "get again" label.
     */
    private void showStep3(int status, CharSequence contentText1) {
        showStep3Details(status, contentText1, null);
    }


    /**
     * Step 3 shows the password result; contentText1 replaces the result text only when it is not
     * null, and contentText2 is added after the button label as the countdown suffix.
     */
    private void showStep3Details(int status, CharSequence contentText1, CharSequence contentText2) {
        currentStep = PasswordStep.STEP3;
        stepOneView.setVisibility(GONE);
        stepTwoView.setVisibility(GONE);
        stepFourView.setVisibility(GONE);
        stepFiveView.setVisibility(GONE);
        stepSixView.setVisibility(GONE);
        stepThreeView.setVisibility(VISIBLE);
        // Styling is applied before the text is set, so a status that has no style keeps whatever
        // style was last applied.
        setStep3Style(status);
        Button confirmButton = (Button) stepThreeView.findViewById(R.id.id_confirm_button_step_3);
        Button tvText3 = (Button) stepThreeView.findViewById(R.id.id_text);
        confirmButton.setOnClickListener(this);
        tvText3.setOnClickListener(this);
        // Without the password privilege, the retry button, the help button and the id_hidden view
        // are all hidden together.
        if (!CampusSettings.getSelfStudent().canGetWifiPassword()) {
            confirmButton.setVisibility(GONE);
            tvText3.setVisibility(GONE);
            stepThreeView.findViewById(R.id.id_hidden).setVisibility(GONE);
        } else {
            confirmButton.setVisibility(VISIBLE);
            tvText3.setVisibility(VISIBLE);
            stepThreeView.findViewById(R.id.id_hidden).setVisibility(VISIBLE);
        }
        View kickOffDevice = stepThreeView.findViewById(R.id.id_kickoff_device);
        if (!CampusSettings.getSelfStudent().canManagerWifiDevice()) {
            kickOffDevice.setVisibility(GONE);
        } else {
            kickOffDevice.setVisibility(VISIBLE);
        }
        kickOffDevice.setOnClickListener(this);
        Button onekeyonline = (Button) stepThreeView.findViewById(R.id.id_jump_chinacn_wifi);
        onekeyonline.setOnClickListener(this);
        stepThreeView.findViewById(R.id.id_disconnect_step_3).setOnClickListener(this);
        // Same rule as in step 1: a stored local QR code id shows disconnect instead of the
        // one-key jump button.
        if (!TextUtils.isEmpty(CampusSettings.getLocalQrcodeId())) {
            onekeyonline.setVisibility(GONE);
            stepThreeView.findViewById(R.id.id_disconnect_step_3).setVisibility(VISIBLE);
        } else {
            if (!CampusSettings.getSelfStudent().canOneKeyOnLine()) {
                onekeyonline.setVisibility(GONE);
            } else {
                onekeyonline.setVisibility(VISIBLE);
            }
            stepThreeView.findViewById(R.id.id_disconnect_step_3).setVisibility(GONE);
        }
        TextView getPassword = (TextView) stepThreeView.findViewById(R.id.id_get_password_result);
        if (contentText1 != null)
            getPassword.setText(contentText1);
        confirmButton.setText(getContext().getString(R.string.str_get_china_telecom_password_again) + ((TextUtils.isEmpty(contentText2)) ? "" : contentText2));
    }

    /**
     * Step 4 is the scanner-flow waiting screen; it does something only for countdown ticks
     * (status -100) with a tick count of 0 or more.
     */
    private void showStep4(int status, CharSequence contentText1, int ticketNum) {
        currentStep = PasswordStep.STEP4;
        stepOneView.setVisibility(GONE);
        stepTwoView.setVisibility(GONE);
        stepThreeView.setVisibility(GONE);
        stepFiveView.setVisibility(GONE);
        stepSixView.setVisibility(GONE);
        stepFourView.setVisibility(VISIBLE);
        TextView getPasswordTextView = (TextView) stepFourView.findViewById(R.id.id_scanner_password_status);
        LogUtil2.log("setupStep4", "status : ", String.valueOf(status), " tick : ", String.valueOf(ticketNum), " contentText : ", contentText1);
        if (status == -100 && ticketNum >= 0) {
            // The tail is always three characters wide: tick 5 gives 5 % 3 = 2, so one dot and two
            // spaces; tick 4 gives two dots and one space; tick 3 gives three dots.
            if (ticketNum > 1) {
                // Trailing dots cycle with the tick count, padded to a fixed width
                StringBuffer sb = new StringBuffer(getContext().getString(R.string.binded_by_qrcode_waitting));
                for (int i = 0; i < 3 - ticketNum % 3; i++) {
                    sb.append(".");
                }
                for (int i = 0; i < ticketNum % 3; i++) {
                    sb.append(" ");
                }
                getPasswordTextView.setText(sb.toString());
                getPasswordTextView.setVisibility(VISIBLE);
            } else {
                // When the countdown ends (tick 0 or 1) the waiting screen gives way to step 5
                // with status -1002, which falls into the rebind branch.
                showStep5(-1002, "");
            }
        }
    }


    /**
     * Step 5 shows the scanner bind result; the status is stored as the button's tag so onClick
     * can tell Next from rebind.
     */
    private void showStep5(int status, CharSequence contentText1) {
        currentStep = PasswordStep.STEP5;
        stepOneView.setVisibility(GONE);
        stepTwoView.setVisibility(GONE);
        stepThreeView.setVisibility(GONE);
        stepFourView.setVisibility(GONE);
        stepSixView.setVisibility(GONE);
        stepFiveView.setVisibility(VISIBLE);
        TextView result = (TextView) stepFiveView.findViewById(R.id.id_scanner_password_result);
        Button confirmButton = (Button) stepFiveView.findViewById(R.id.id_confirm_button_step_5);
        confirmButton.setOnClickListener(this);
        confirmButton.setTag(status);
        // Status -1000 means success: the result text is hidden and the button reads Next.
        if (status == -1000) {
            result.setVisibility(GONE);
            confirmButton.setVisibility(VISIBLE);
            confirmButton.setText(R.string.next);
        } else if (status == 9 || status == 4) {
            result.setVisibility(VISIBLE);
            confirmButton.setVisibility(GONE);
            result.setText(contentText1);
        } else {
            result.setVisibility(GONE);
            confirmButton.setVisibility(VISIBLE);
            confirmButton.setText(R.string.binded_by_qrcode_rebind);
        }
    }

    /**
     * Shows a status text from the presenter, either plain or with spans.
     */
    private void showStep6(int status, CharSequence contentText1) {
        currentStep = PasswordStep.STEP5;
        stepOneView.setVisibility(GONE);
        stepTwoView.setVisibility(GONE);
        stepThreeView.setVisibility(GONE);
        stepFourView.setVisibility(GONE);
        stepFiveView.setVisibility(GONE);
        stepSixView.setVisibility(VISIBLE);
        TextView result = (TextView) stepSixView.findViewById(R.id.id_upload_qrcode_status);
        // LinkMovementMethod makes any clickable spans in a SpannableString respond to taps.
        result.setMovementMethod(LinkMovementMethod.getInstance());
        result.setText(contentText1);

        View tvText3 = stepSixView.findViewById(R.id.id_chinacn_wifi_step_6);
        tvText3.setOnClickListener(this);
        LogUtil2.trace("gdtime", "XXXXXXXXXXXXXXXXXXXXnd= pr= " + CampusSettings.getSelfStudent().getPrivilege() + " , wifi=" + CampusSettings.carrierType + " ,passw=" + CampusSettings.hasUrlType1() + " ,prd=" + CampusSettings.provinceId);
        // The button leading back to the normal Wi-Fi page is shown only with the
        // canSimpleOneKeyOnLine privilege.
        if (!CampusSettings.getSelfStudent().canSimpleOneKeyOnLine()) {
            tvText3.setVisibility(GONE);
        } else {
            tvText3.setVisibility(VISIBLE);
        }

        // Status 0 is drawn in teal (#32bdb0), and any other status in grey (#737373).
        if (status != 0) {
            result.setTextColor(Color.parseColor("#737373"));
        } else {
            result.setTextColor(Color.parseColor("#32bdb0"));
        }
    }

    @Override
    public void refreshSecondaryButtons() {
        if (currentStep == PasswordStep.STEP1) {
            showStep1();
        } else if (currentStep == PasswordStep.STEP3) {
            View disconnect = stepThreeView.findViewById(R.id.id_disconnect_step_3);
            View onekeyonline = stepThreeView.findViewById(R.id.id_jump_chinacn_wifi);
            disconnect.setOnClickListener(this);
            onekeyonline.setOnClickListener(this);
            if (TextUtils.isEmpty(CampusSettings.getLocalQrcodeId())) {
                if (!CampusSettings.getSelfStudent().canOneKeyOnLine()) {
                    onekeyonline.setVisibility(GONE);
                } else {
                    onekeyonline.setVisibility(VISIBLE);
                }
                disconnect.setVisibility(GONE);
            } else {
                onekeyonline.setVisibility(GONE);
                disconnect.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void refreshContent() {
        if (replaceContentListener != null) {
            replaceContentListener.refreshContent();
        }
    }

    @Override
    public void showRebindStep2() {
        // showStep2 sets the start label first, so the rebind label has to be applied after it.
        showStep2();
        ((Button) stepTwoView.findViewById(R.id.id_confirm_button_step_2)).setText(R.string.str_bind_wifi_rebind);
    }

    /**
     * Each branch matches a view id; the kickoff id is shared by steps 1 and 3, so both buttons
     * reach the same branch.
     */
    @Override
    public void onClick(View v) {
        // Notify the listener for every button except help and device management
        if (v.getId() != R.id.id_kickoff_device && v.getId() != R.id.id_text
                && v.getId() != R.id.id_text_step_2) {
            if (replaceContentListener != null) {
                replaceContentListener.onContentClicked();
            }
        }
        if (v.getId() == R.id.id_confirm_button) {
            getPresenter().getPassword();
        } else if (v.getId() == R.id.id_disconnect) {
            getPresenter().disconnect();
        } else if (v.getId() == R.id.id_get_password_close) {
            onBackPressed();
        } else if (v.getId() == R.id.id_text || v.getId() == R.id.id_text_step_2) {
            StatisticsAgentUtil.onEvent(getContext(), "E_27_1_4");
            getPresenter().openHelpPage(helpPagePath);
        } else if (v.getId() == R.id.id_resend_sms) {
            getPresenter().requestBind(true, true);
        } else if (v.getId() == R.id.id_confirm_button_step_1) {
            // canRequest gates the three bind and retry buttons; when it returns false the click
            // does nothing, and bindState stays as it was.
            if(getPresenter().canRequest()){
                StatisticsAgentUtil.onEvent(getContext(), "E_27_1_1");
                getPresenter().startBind(false);
                // startBind(false) from step 1 clears bindState, while startBind(true) from step 2
                // sets it to 2, which decides later whether status 0 shows step 1 or step 3.
                bindState = 0;
            }
        } else if (v.getId() == R.id.id_confirm_button_step_2) {
            if(getPresenter().canRequest()){
                getPresenter().startBind(true);
                bindState = 2;
            }

        } else if (v.getId() == R.id.id_confirm_button_step_3) {
            if(getPresenter().canRequest()){
                // bindState is set before getPassword so that a status 0 arriving during the
                // request already shows step 3.
                bindState = 2;
                getPresenter().getPassword();
            }
        } else if (v.getId() == R.id.id_confirm_button_step_4) {
            getPresenter().requestBind(false, false);
        } else if (v.getId() == R.id.id_confirm_button_step_5) {
            // The tag was set by showStep5; -1000 moves on, 9 and 4 have no visible button, and
            // any other value starts a new bind.
            Integer status = (Integer) v.getTag();
            if (status != null) {
                if (status == -1000) {
                    getPresenter().goNext();
                } else if (status != 9 && status != 4) {
                    // Marks the step as USELESS so that a status 0 during the rebind does not move
                    // the panel back to step 2.
                    currentStep = PasswordStep.USELESS;
                    getPresenter().requestBind(false, false);
                }
            }
        } else if (v.getId() == R.id.id_disconnect_step_3) {
            getPresenter().disconnect();
        } else if (v.getId() == R.id.id_kickoff_device) {
            StatisticsAgentUtil.onEvent(getContext(), "E_27_1_3");
            // Device management is delegated entirely to the presenter.
            getPresenter().kickOffDevice();
        } else if (v.getId() == R.id.id_chinacn_wifi_step_6) {
            ((Activity) getContext()).getIntent().removeExtra("from_qrcode_scanner");
            ((Activity) getContext()).getIntent().putExtra("from_scanner_finish", true);
            ((Activity) getContext()).getIntent().putExtra("force_refresh", true);
            // Changes the host activity's intent so it no longer counts as coming from the scanner
            // and asks for a forced refresh, then lets the listener rebuild the content; this
            // assumes the context is an Activity.
            refreshContent();
        } else if (v.getId() == R.id.id_jump_chinacn_wifi || v.getId() == R.id.id_jump_chinacn_wifi_step_1) {
            // The jump is refused with a long toast until the presenter reports it is synced with
            // the server.
            if (!getPresenter().isSyncedWithServer()) {
                ToastUtil.show(getContext(), R.string.sync_with_server, Toast.LENGTH_LONG);
                return;
            }
            if (((Activity) getContext()).getIntent() != null) {
                Intent intent = ((Activity) getContext()).getIntent();
                // Removing the QR code extras before switching to page 2 means the next page does
                // not see a scanner launch.
                intent.removeExtra("qrcode");
                intent.removeExtra("qrcode_id");
                if (replaceContentListener != null) {
                    replaceContentListener.replaceContent(2, null);
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the listener first makes any callback arriving later skip its null-checked
        // listener calls.
        replaceContentListener = null;
        super.onDestroy();
    }

    @Override
    public void setBtnEnable(boolean enable) {
        // Toggles the bind button of step 2 and the retry button of step 3 together, whichever
        // step is on screen.
        stepTwoView.findViewById(R.id.id_confirm_button_step_2).setEnabled(enable);
        stepThreeView.findViewById(R.id.id_confirm_button_step_3).setEnabled(enable);
    }

    /**
     * Guarded by this view's monitor in both accessors, so a value written on one thread is seen
     * by reads on another.
     */
    private boolean autoGetPassword = false;

    @Override
    public void setAutoGetPassword(boolean isAuto) {
        synchronized (this) {
            this.autoGetPassword = isAuto;
        }
    }

    @Override
    public boolean isAutoGetPassword() {
        synchronized (this) {
            return autoGetPassword;
        }
    }

    private CustomDialog faqDialog;

    @Override
    public void showNotBoundAlert() {
        // The FAQ dialog is inflated and built only once; later calls show the same instance
        // again.
        if (faqDialog == null) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_telecom_bind_faq_dialog_view, null);
            ((TextView) dialogView.findViewById(R.id.id_telecom_dialog_content_2)).setText(Html.fromHtml(getContext().getString(R.string.str_bind_faq_dialog_2)));
            faqDialog = new CustomDialog.Builder(getContext()).setTitle(R.string.alert_title).addContentView(dialogView).setPositiveButton(R.string.ok, null).create();
        }
        faqDialog.show();
    }

    @Override
    public void onPasswordBound() {
        // Checking isShowing stops a second show call while the tip dialog is already on screen.
        if (!getCZTipDialog().isShowing()) {
            getCZTipDialog().show();
        }
    }

    /**
     * Set by the host; without it, clicks and page changes stay inside this view.
     */
    public void setReplaceContentListener(CampusView2.ReplaceContentListener replaceContentListener) {
        this.replaceContentListener = replaceContentListener;
    }

    /** The account has no bound Wi-Fi password: the first step (bind) shows. */
    @Override
    public void showUnbindState() {
        // Clearing bindState first means a later status 0 in the normal flow returns to step 1
        // rather than step 3.
        bindState = 0;
        showStep1();
    }

    @Override
    public void setBindedStatus(int status) {
        // Shows step 5 with no message text, so any status other than -1000, 4 or 9 gives the
        // rebind button.
        showStep5(status, "");
    }

    public void setIsJumpFromQRCodeScanner(boolean b) {
        // The flag is kept in the presenter, and isFromQRCodeScanner reads it back to pick the
        // scanner or normal flow in every callback.
        getPresenter().setIsJumpFromQRCodeScanner(b);
    }

    public void setIsJumpFromOneKeyOnline(boolean b) {
        // Passed straight to the presenter; this view never reads it.
        getPresenter().setIsJumpFromOneKeyOnline(b);
    }
}
