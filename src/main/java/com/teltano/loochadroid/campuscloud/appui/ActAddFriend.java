package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.util.CampusActivityManager;

/**
 * The ways to find friends: search, people nearby, new friends, scanning a QR code and the own QR code.
 */
public class ActAddFriend extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;
    /** The pages of the entries, in the order of R.array.add_friend_entries. */
    private static final Class[] TARGETS = {ActSearchFriend.class, ActNearbyUser.class, ActNewFriends.class,
            ActQRCodeScanner.class, ActMyQrCode.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.add_friend);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);

        titleView.setText(R.string.add_friend);
        contentView.setVisibility(View.GONE);
        ListView list = (ListView) findViewById(R.id.id_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.add_friend_entries)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActAddFriend.this, TARGETS[position]);
                // the choice mode the caller asked for goes on to the page that picks the friend
                intent.putExtra("friend_choice_mode", getIntent().getIntExtra("friend_choice_mode", 0));
                CampusActivityManager.startActivityWithCheck(ActAddFriend.this, intent);
            }
        });
    }
}
