/*
 * Builds a refund form for a store order: a single-choice list of reasons from a string array, a
 * free-text field and an attachment list. Confirming without a reason shows a toast and stops
 * there. Otherwise the chosen reason's text, 0 and the trimmed input go to the presenter's
 * submitRefund. Adding pictures is handed to the presenter's file picker, and showAttachments
 * lists the file names it is given.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RefundPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.StoreRefundPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RefundView;
import com.teltano.loochadroid.util.ToastUtil;

import java.util.List;

/**
 * Asks for the refund of a store order ("order_id") through its StoreRefundPresenter: the user
 * picks the reason and may say more and add pictures; the presenter tells the caller when it is done.
 */
public class ActRefundStore extends ActSlidingBase<RefundPresenter<RefundView>> implements RefundView {

    private ListView reasonList;
    private TextView input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order id from the intent is formatted into the title string.
        setTitleText(getString(R.string.str_order_num_of_store, getIntent().getStringExtra("order_id")));
        setBodyLayout(R.layout.layout_refund);
        reasonList = (ListView) findViewById(R.id.id_reason_list);
        reasonList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.array_store_refund_reasons)));
        input = (TextView) findViewById(R.id.id_input);
        findViewById(R.id.id_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checked = reasonList.getCheckedItemPosition();
                // INVALID_POSITION means no row is checked yet.
                if (checked == ListView.INVALID_POSITION) {
                    ToastUtil.show(ActRefundStore.this, R.string.str_refund_reason, Toast.LENGTH_SHORT, 1);
                    return;
                }
                // The item at the checked position is the reason string itself, taken from the
                // array.
                getPresenter().submitRefund((String) reasonList.getItemAtPosition(checked), 0, getTextContent());
            }
        });
        findViewById(R.id.id_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().openFilePicker();
            }
        });
        // Set after the listeners exist; they reach the presenter through getPresenter only at
        // click time.
        setPresenter(new StoreRefundPresenter());
        startPresenter();
    }

    @Override
    public String getTextContent() {
        // Trimmed, so input of only spaces becomes an empty string.
        return input.getText().toString().trim();
    }

    @Override
    public void showAttachments(List<CacheFile> attachments) {
        StringBuilder names = new StringBuilder();
        for (CacheFile file : attachments) {
            // Names are separated by a newline only between them: files a and b give "a\nb", and
            // an empty list clears the text.
            names.append(names.length() == 0 ? "" : "\n").append(file.fileName);
        }
        ((TextView) findViewById(R.id.id_content)).setText(names);
    }
}
