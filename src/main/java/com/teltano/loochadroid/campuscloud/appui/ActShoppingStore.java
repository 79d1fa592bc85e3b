package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.util.CampusActivityManager;

/**
 * The gift store, a web page ("intent_url"); with "need_my_tab" the title bar leads to the orders of the user.
 */
public class ActShoppingStore extends ActWebView {

    @Override
    public void onActionSelected(int id) {
        // The button with id_jump exists only when "need_my_tab" was set.
        if (id == R.id.id_jump) {
            CampusActivityManager.startActivityWithCheck(this, new Intent(this, ActCampusMyOrderOfStore.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is false when absent, so by default the store shows no orders button.
        if (getIntent().getBooleanExtra("need_my_tab", false)) {
            addTitleTextButton(R.id.id_jump, getString(R.string.str_my_orders));
        }
    }
}
