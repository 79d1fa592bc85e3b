package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.widget.TextView;
import com.teltano.loochadroid.campuscloud.R;

/**
 * Picks the topic classes the user subscribes to; the chosen one goes back to the caller.
 */
public class ActCampusSubcribe extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.information_subscribe);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        titleView.setText(R.string.information_subscribe);
        contentView.setText(R.string.str_subscription);
    }

    /** Something with a name to show in the subscription list. */
    public interface Nameable {
        String getName();
    }

    /** A topic class that the user can subscribe to. */
    public interface SubscribeItem extends Nameable {
        String getIcon();

        String getDescribe();

        Integer getSubscribe();
    }
}
