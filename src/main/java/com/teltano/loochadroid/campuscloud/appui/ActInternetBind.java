package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.teltano.loochadroid.campuscloud.R;

/**
 * Binds the campus internet account of the user by the QR code ("qrcode") of a device.
 */
public class ActInternetBind extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_internet_bind);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        String qrcode = getIntent().getStringExtra("qrcode");
        titleView.setText(R.string.str_internet_bind);
        contentView.setText(qrcode == null ? "" : getString(R.string.str_internet_bind_code, qrcode));
        final EditText input = new EditText(this);
        input.setHint(R.string.str_internet_bind_account_hint);
        ((ViewGroup) contentView.getParent()).addView(input, 2);
        Button okButton = (Button) findViewById(R.id.id_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("account", text);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
