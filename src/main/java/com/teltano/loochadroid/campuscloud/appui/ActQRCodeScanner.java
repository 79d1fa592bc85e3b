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
 * Reads a QR code: the code is typed in (there is no camera to scan with) and goes back to the caller as "qrcode".
 */
public class ActQRCodeScanner extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.qr_code_scan);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        titleView.setText(R.string.qr_code_scan);
        contentView.setText(R.string.str_qr_code_input_hint);
        final EditText input = new EditText(this);
        input.setHint(R.string.str_qr_code_input_hint);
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
                data.putExtra("qrcode", text);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
