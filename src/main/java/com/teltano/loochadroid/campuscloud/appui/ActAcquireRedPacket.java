/*
 * Shows a red packet someone sent and lets the user act on it. The title names the sender from the
 * intent until the presenter's answer gives the bonus owner's name. The presenter reports the
 * packet's state through showBonusState, which sets the text and the label of the single button.
 * The button's click is then routed by that stored state.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RedPacketDetailContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.RedPacketDetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RedPacketDetailView;
import com.teltano.loochadroid.model.server.pay.Bonus;

/**
 * A red packet sent to the user ("bonus_id", its sender "cache_user"): its RedPacketDetailPresenter
 * claims it and either opens its detail or shows its state here: 0 a packet of one's own to one
 * user, 1 a group packet to open, 2 and 3 expired, 4 none left.
 */
public class ActAcquireRedPacket extends ActSlidingBase<RedPacketDetailContract<RedPacketDetailView>> implements RedPacketDetailView {

    private TextView titleView;
    private TextView contentView;
    private Button okButton;
    /**
     * Stays -1 until the presenter reports a state, so an early click goes to onDetailClicked.
     */
    private int state = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is the red_package string formatted with the app's name.
        setTitleText(getString(R.string.red_package, getString(R.string.app_name)));
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);

        // May be null; the title then keeps the layout's text until showBonusState names the bonus
        // owner.
        final CacheUser sender = (CacheUser) getIntent().getSerializableExtra("cache_user");
        if (sender != null) {
            titleView.setText(getString(R.string.bonus_who, sender.getDisplayName()));
        }
        okButton = (Button) findViewById(R.id.id_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only state 1, an unopened group packet, starts the group load; every other
                // state, including -1, asks for the detail.
                if (state == 1) {
                    getPresenter().startGroupLoad();
                } else {
                    getPresenter().onDetailClicked();
                }
            }
        });
        // The views and click listener exist before the presenter is attached and started, so its
        // first answer has somewhere to land.
        setPresenter(new RedPacketDetailPresenter());
        startPresenter();
    }

    @Override
    public void showBonusState(int state, Bonus bonus) {
        this.state = state;
        // bonus itself is dereferenced, so the presenter must pass a non-null one; its owner's
        // name replaces the sender from the intent.
        if (bonus.user != null) {
            titleView.setText(getString(R.string.bonus_who, bonus.user.name));
        }
        if (state == 1) {
            // An empty description falls back to the generic open hint.
            contentView.setText(TextUtils.isEmpty(bonus.desc) ? getString(R.string.str_open_red_package_hint) : bonus.desc);
            okButton.setText(R.string.str_open_red_package);
        } else {
            // State 0 gives the not-received-by-the-other text and 4 the none-left text; any other
            // value, such as 2 or 3, gives the expired text.
            contentView.setText(state == 0 ? R.string.str_other_not_reveice_red_packet
                    : state == 4 ? R.string.red_package_unrecieved : R.string.str_goods_expire);
            okButton.setText(com.teltano.loochadroid.circle.R.string.look_bonus);
        }
        // Made visible here whatever the state.
        okButton.setVisibility(View.VISIBLE);
    }
}
