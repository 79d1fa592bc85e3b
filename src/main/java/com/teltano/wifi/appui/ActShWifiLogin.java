/*
 * Shows the wifi account form, or skips it when CampusSettings already holds a wifi login and
 * forwards straight to ActShWifi with the saved account and password. The OK button checks that
 * account and password are non-empty, passes the account to CampusSettings.saveWifiLogin, and
 * forwards the typed values with the remember choice and any QR code extra. The eye button toggles
 * password masking. Each forward finishes this activity.
 */
package com.teltano.wifi.appui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;

public class ActShWifiLogin extends ActSlidingBase implements View.OnClickListener {

    EditText accountInput;
    EditText passwordInput;
    CheckBox rememberCheck;
    TextView loginButton;

    String qrcodeData;

    /**
     * Packs the credentials, remember flag and QR data into the intent, then finishes, so back
     * from ActShWifi does not return to this form.
     */
    private void launchWifi(String account, String password, boolean remember){
        Intent intent = new Intent(this,ActShWifi.class);
        intent.putExtra("from_wifi_login",true);
        intent.putExtra("account",account);
        intent.putExtra("password",password);
        intent.putExtra("need_save",remember);
        intent.putExtra("qrcode",qrcodeData);
        CampusActivityManager.startActivityWithCheck(this,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if( v.getId() == R.id.id_sh_wifi_ok ){
            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            // The account is checked first: an empty account shows only the account tip, even if
            // the password is empty too.
            if( !TextUtils.isEmpty(account) ){
                if( TextUtils.isEmpty(password) ){
                    ToastUtil.show(this,R.string.str_wifi_input_password_tip,0,1);
                }else{
                    CampusSettings.saveWifiLogin(account,"");
                    launchWifi(account,password,rememberCheck.isChecked());
                }
            }else{
                ToastUtil.show(this,R.string.str_wifi_input_account_tip,0,1);
            }
            return;
        }

        if( v.getId() == R.id.id_wifi_pwd_show){
            // Only the exact text-plus-password type counts as masked, and any other type switches
            // to masked. The selection is moved to the end after each change so the cursor stays
            // after the text.
            if( passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) ){
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                passwordInput.setSelection(passwordInput.length());
            }else{
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordInput.setSelection(passwordInput.length());
            }
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_sh_wifi_title);
        // Read before the shortcut below so the forwarded intent still carries the QR code data.
        if( getIntent() != null ){
            qrcodeData = getIntent().getStringExtra("qrcode");
        }
        // With a saved login this returns before setBodyLayout, so the form views are never bound.
        if( CampusSettings.hasWifiLogin() ){
            launchWifi(CampusSettings.getWifiLoginAccount(),CampusSettings.getWifiLoginPassword(),true);
            return;
        }
        setBodyLayout(R.layout.layout_sh_wifi_login);
        accountInput = (EditText)findViewById(R.id.id_sh_wifi_account);
        passwordInput = (EditText)findViewById(R.id.id_sh_wifi_password);
        rememberCheck = (CheckBox)findViewById(R.id.id_sh_wifi_remember);
        loginButton = (TextView)findViewById(R.id.id_sh_wifi_ok);
        loginButton.setOnClickListener(this);
        findViewById(R.id.id_wifi_pwd_show).setOnClickListener(this);

        // Prefills the account from the saved settings.
        accountInput.setText(CampusSettings.getWifiLoginAccount());
    }
}
