/*
 * Screen for paying for a store product on behalf of friends: onCreate binds the views, attaches a
 * FriendSelectAdapter to the horizontal image list and installs a StorePreOrderPresenter. Through
 * the FillAddressView methods, the presenter fills in the pre-order with showPreOrder and the
 * chosen friends with showChosenUsers. A tap on the select layout asks the presenter to pick
 * friends. A tap on the send button submits the order only when the adapter holds at least one
 * friend, so the adapter's contents are the state that selection and submission share.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FillAddressPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.StorePreOrderPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.FillAddressView;
import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.loochadroid.model.server.campus.StoreProduct;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.AutoWidthHorizontalListView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.List;

@FeatureFlags(enabled = true)
public class ActStorePayForAnother extends ActSlidingBase<FillAddressPresenter<FillAddressView>>
        implements View.OnClickListener, FillAddressView {

    private Button sendButton;
    private ViewGroup selectLayout;
    private TextView giftNameView;
    private TextView timeView;
    private TextView nameView;
    private LoadableImageView giftImageView;
    private TextView giftDescView;
    private TextView newPriceView;

    private AutoWidthHorizontalListView imageList;
    private ActFillAddressStore.FriendSelectAdapter addressAdapter;
    private UserAvatarView avatarView;
    private TextView friendsView;

    /**
     * The adapter's row count stands for the chosen friends; with zero rows this shows a toast and
     * blocks submission.
     */
    private boolean checkFriendsSelected(){
        if (addressAdapter.getCount() == 0) {
            ToastUtil.show(this, R.string.str_pay_for_another_3, Toast.LENGTH_SHORT, 1);
            return false;
        }
        return true;
    }

    @Override
    public void showPreOrder(PreOrderInfo preOrderInfoCache) {
        StoreProduct item = preOrderInfoCache.product;
        giftImageView.load(item.icon);
        giftDescView.setText(item.message);
        setTitleText(item.name);
        // The total is unit price times count; for example, a price of 150 with count 3 passes 450
        // to formatMoney. With no price, the price view keeps its earlier text.
        if (item.price != null) {
            newPriceView.setText(getResources().getString(R.string.str_order_price, StringUtil.formatMoney((long) (item.price.intValue() * preOrderInfoCache.count))));
        }
        giftNameView.setText(item.name);
        // The sender name comes from the current student's settings, not from the order.
        nameView.setText(CampusSettings.getSelfStudent().name);
        timeView.setText(TimeUtil.formatDate(preOrderInfoCache.time, "yyyy-MM-dd"));
    }

    @Override
    public void showChosenUsers(List<CacheUser> friends) {
        // The adapter gets the whole list, but only the first friend fills the single avatar and
        // name line; the list needs at least one entry, or get(0) throws.
        addressAdapter.setUsers(friends);
        avatarView.setCacheUser(friends.get(0));
        friendsView.setText(friends.get(0).getDisplayName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_friends:
            case R.id.id_layout_select:
                // Both ids open friend selection through the presenter, which receives the
                // pay-for-another string.
                getPresenter().selectFriends(getString(R.string.str_pay_for_another));
                break;
            case R.id.id_send_2:
                if(checkFriendsSelected())
                getPresenter().submitOrder();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_store_pay_for_another);
        setTitleBarColor(getResources().getColor(R.color.red));
        sendButton = (Button) findViewById(R.id.id_send_2);
        selectLayout = (ViewGroup) findViewById(R.id.id_layout_select);
        giftNameView = (TextView) findViewById(R.id.id_gift_name);
        timeView = (TextView) findViewById(R.id.id_time);
        nameView = (TextView) findViewById(R.id.id_name);
        giftImageView = (LoadableImageView) findViewById(R.id.id_gift_avatar);
        giftDescView = (TextView) findViewById(R.id.id_gift_desc);
        newPriceView = (TextView) findViewById(R.id.id_gift_new_price);
        imageList = (AutoWidthHorizontalListView) findViewById(R.id.id_image_list);
        // The adapter must exist and be attached before the presenter calls showChosenUsers,
        // because that method writes into it.
        addressAdapter = new ActFillAddressStore.FriendSelectAdapter(this, this);
        imageList.setAdapter(addressAdapter);
        sendButton.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        StorePreOrderPresenter presenter = new StorePreOrderPresenter();
        setPresenter(presenter);
        friendsView = (TextView) findViewById(R.id.id_friends);
        avatarView = (UserAvatarView) findViewById(R.id.id_avatar);
    }
}
