/*
 * Shows the screen after a store order is paid: onCreate sets a translucent theme, the layout, a
 * red title bar and a default title, binds the views and installs a PreOrderDetailPresenter. As
 * the OrderDetailView, the activity receives showOrderInfo with the order and fills in the product
 * image, the product name and a send-to line chosen by order and product type. Taps on the
 * check-order, more-order and pay-complete views all go to the presenter by view id, so the
 * presenter decides what each one does.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.OrderDetailPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.PreOrderDetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.OrderDetailView;
import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.loochadroid.model.server.campus.StoreProduct;
import com.teltano.loochadroid.ui.controls.download.SimpleLoadableImageView;

@FeatureFlags(enabled = true)
public class ActStoreOrderComplete extends ActSlidingBase<OrderDetailPresenterContract<OrderDetailView>> implements View.OnClickListener, OrderDetailView {

    TextView payCompleteView;
    TextView sendToView;
    SimpleLoadableImageView giftImageView;
    TextView giftNameView;
    TextView checkOrderView;
    TextView moreOrderView;

    @Override
    public void showOrderInfo(String preName, PreOrderInfo preOrderInfoCache) {
        // Every branch reads from the order's product, so product must be non-null when this is
        // called.
        StoreProduct item = preOrderInfoCache.product;
        giftImageView.load(item.icon);
        giftNameView.setText(item.name);
        if (preOrderInfoCache.type == 4) {
            // Gift orders show who the gift was sent to and keep the original title
            sendToView.setText(Html.fromHtml(getResources().getString(R.string.str_gift_send_to_tip, preName)));
        } else {
            // For any other order type, the product type picks the line: 1 shows a fixed string, 0
            // shows the product's own success message, and any other value leaves sendToView with
            // the text the layout gave it.
            if (item.type == 1) {
                sendToView.setText(R.string.str_order_has_offered);
            } else if (item.type == 0) {
                sendToView.setText(item.sucMessage);
            }
            setTitleRes(R.string.str_order_pay);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the view id is passed on, so the presenter tells the three clickable views apart by
        // id alone.
        getPresenter().onViewClick(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.translucentStyle);
        setBodyLayout(R.layout.layout_gift_order_complete);
        setTitleRes(R.string.str_gift_order_complete);
        setTitleBarColor(getResources().getColor(R.color.red));
        setPresenter(new PreOrderDetailPresenter());
        payCompleteView = (TextView) findViewById(R.id.id_order_pay_complete);
        sendToView = (TextView) findViewById(R.id.id_order_send_to);
        giftImageView = (SimpleLoadableImageView) findViewById(R.id.id_order_gift_src);
        giftNameView = (TextView) findViewById(R.id.id_order_gift_name);
        checkOrderView = (TextView) findViewById(R.id.id_check_order);
        moreOrderView = (TextView) findViewById(R.id.id_more_order);
        checkOrderView.setOnClickListener(this);
        moreOrderView.setOnClickListener(this);
        payCompleteView.setOnClickListener(this);
    }
}
