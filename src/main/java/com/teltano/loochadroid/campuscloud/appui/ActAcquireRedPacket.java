package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.util.CampusActivityManager;

/**
 * A red packet sent to the user: who sent it, and a button that opens it.
 */
public class ActAcquireRedPacket extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.red_package, getString(R.string.app_name)));
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);

        final CacheUser sender = (CacheUser) getIntent().getSerializableExtra("cache_user");
        if (sender != null) {
            titleView.setText(getString(R.string.bonus_who, sender.getDisplayName()));
        }
        contentView.setText(R.string.str_open_red_package_hint);
        Button okButton = (Button) findViewById(R.id.id_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(R.string.str_open_red_package);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getIntent());
                intent.setClass(ActAcquireRedPacket.this, ActRedPackageForSingleDetail.class);
                CampusActivityManager.startActivityWithCheck(ActAcquireRedPacket.this, intent);
                finish();
            }
        });
    }
}
