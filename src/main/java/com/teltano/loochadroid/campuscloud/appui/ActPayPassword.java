package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.teltano.loochadroid.campuscloud.R;

/**
 * Sets, checks or resets the pay password of the wallet ("type"), under the title of the caller ("title").
 */
public class ActPayPassword extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitleText(title);
        }
        titleView.setText(R.string.str_pay_password_input);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setHint(R.string.str_pay_password_input);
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
                data.putExtra("password", text);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
