/*
 * Collects an account and a password for the QR code passed as "qrcode" and hands all three back
 * to the caller through setResult; the page makes no network call itself. The OK button first
 * checks the trimmed account and then the password, with a toast for whichever is empty. Only when
 * both are present does it fill the result intent and finish.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.util.ToastUtil;

/**
 * Binds the campus internet account of the user by the QR code ("qrcode") of a device: returns
 * the account, its password and the QR code to the presenter that opened it.
 */
public class ActInternetBind extends ActSlidingBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_internet_bind);
        View page = setBodyLayout(R.layout.layout_internet_bind);
        final String qrcode = getIntent().getStringExtra("qrcode");
        TextView contentView = (TextView) page.findViewById(R.id.id_content);
        // A missing code shows empty text instead of formatting the message with null.
        contentView.setText(qrcode == null ? "" : getString(R.string.str_internet_bind_code, qrcode));
        final EditText accountInput = (EditText) page.findViewById(R.id.id_login_accout);
        final EditText passwordInput = (EditText) page.findViewById(R.id.id_login_pwd);
        page.findViewById(R.id.id_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is not, so spaces typed in a password
                // are kept.
                String account = accountInput.getText().toString().trim();
                String password = passwordInput.getText().toString();
                // After trimming, an account of only spaces counts as empty and is refused.
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.show(ActInternetBind.this, R.string.str_wifi_input_account_tip, Toast.LENGTH_SHORT, 1);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(ActInternetBind.this, R.string.str_wifi_input_password_tip, Toast.LENGTH_SHORT, 1);
                    return;
                }
                Intent data = new Intent();
                data.putExtra("account", account);
                data.putExtra("password", password);
                // The code is returned as it came in, which may be null.
                data.putExtra("qrcode", qrcode);
                // RESULT_OK is set only here; leaving the page any other way keeps the default
                // cancelled result.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
