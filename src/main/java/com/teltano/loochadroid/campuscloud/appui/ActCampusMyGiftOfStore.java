/*
 * Shows the user's gift counts on store menu rows and hands every row tap to MyGiftPresenter by
 * view id. The rows are first filled from a new MyGiftInfo, then the presenter, started during
 * creation, supplies the real counts through showGiftInfo.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MyGiftContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.MyGiftPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.MyGiftView;
import com.teltano.loochadroid.model.server.campus.MyGiftInfo;

/**
 * The user's own page of the store: how many gifts they received, sent and liked (from its
 * MyGiftPresenter), each row opening its list, and their orders.
 */
public class ActCampusMyGiftOfStore extends ActSlidingBase<MyGiftContract<MyGiftView>> implements MyGiftView, View.OnClickListener {

    /**
     * The four clickable rows; the first three also display a count, while the order row keeps its
     * label from the layout.
     */
    private static final int[] ROWS = { R.id.id_my_rev, R.id.id_my_send, R.id.id_my_enjoy, R.id.id_my_order };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.receive_my_gift);
        setBodyLayout(R.layout.layout_campus_store_mygift);
        for (int row : ROWS) {
            findViewById(row).setOnClickListener(this);
        }
        // Filled before the presenter starts, so the rows show the values of a new MyGiftInfo
        // until real counts arrive.
        showGiftInfo(new MyGiftInfo());
        setPresenter(new MyGiftPresenter());
        startPresenter();
    }

    @Override
    public void onClick(View v) {
        // The presenter picks the page to open from the tapped row's id.
        getPresenter().openMenuItem(v.getId());
    }

    @Override
    public void showGiftInfo(Object info) {
        // The received and liked counts go into format strings; the sent count is appended after
        // its title with a single space.
        MyGiftInfo counts = (MyGiftInfo) info;
        ((TextView) findViewById(R.id.id_my_rev)).setText(getString(R.string.receive_gift, String.valueOf(counts.rcount)));
        ((TextView) findViewById(R.id.id_my_send)).setText(getString(R.string.send_gift_title) + " " + counts.scount);
        ((TextView) findViewById(R.id.id_my_enjoy)).setText(getString(R.string.str_store_love, String.valueOf(counts.lcount)));
    }
}
