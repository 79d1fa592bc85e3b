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
 * Asks for the refund of a store order ("order_id"): the user gives the reason, which goes back to the caller.
 */
public class ActRefundStore extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_apply_for_refund);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        titleView.setText(getString(R.string.str_order_num_of_store, getIntent().getStringExtra("order_id")));
        contentView.setText(R.string.str_refund_declare);
        final EditText input = new EditText(this);
        input.setHint(R.string.str_refund_declare_hint);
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
                data.putExtra("reason", text);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
