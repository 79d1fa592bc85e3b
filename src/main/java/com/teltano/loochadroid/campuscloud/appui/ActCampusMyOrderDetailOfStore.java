/*
 * Shows one store order's details and lets the user act on it. onCreate sets the title, the
 * title-bar colour, the body layout and the presenter, then binds the widgets. The presenter fills
 * the screen by calling showOrder with an Order, and calls showRefunding when the order enters
 * refund. Every click is passed unchanged to the presenter. Data that click handling needs
 * (service contact, hotline, product link, copy text, the order itself) is stored in view tags, so
 * the handler can read it from the clicked view.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusMyOrderDetailView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.OrderDetailPresenter;
import com.teltano.loochadroid.model.server.campus.Order;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

@FeatureFlags(enabled = true)
public class ActCampusMyOrderDetailOfStore extends ActSlidingBase<OrderDetailPresenter<CampusMyOrderDetailView>> implements View.OnClickListener, CampusMyOrderDetailView {

    private TextView title;
    private TextView status;
    private LoadableImageView image;
    private TextView description;
    private TextView moneyPayFor;
    private TextView number;
    private TextView inLove;
    private TextView orderTime;

    private TextView contactServiceMan;
    private TextView refundGoods;

    /**
     * Kept as plain View because only a click listener and a tag are set on these two, never text.
     */
    private View contactServiceMan2;
    private View dialPhone;

    private TextView rev;
    private TextView mobileInfo;
    private TextView addressItem;
    private TextView orderId;
    private TextView copyTransactionInfo;
    private TextView transactionId;

    private TextView createTime;
    private TextView payTime;
    private TextView finishTime;

    private View addressLayout;
    private View messageContent;
    private View divider;

    /**
     * Must run after setBodyLayout, because findViewById searches the inflated body layout. Six of
     * the views register this activity as their click listener.
     */
    private void initViews() {
        title = (TextView) findViewById(R.id.id_title);
        status = (TextView) findViewById(R.id.id_status);
        image = (LoadableImageView) findViewById(R.id.id_image_1);
        description = (TextView) findViewById(R.id.id_description);
        moneyPayFor = (TextView) findViewById(R.id.id_money_pay_for);
        number = (TextView) findViewById(R.id.id_number);
        inLove = (TextView) findViewById(R.id.id_in_love);
        orderTime = (TextView) findViewById(R.id.id_time);

        contactServiceMan = (TextView) findViewById(R.id.id_contact_service_man);
        refundGoods = (TextView) findViewById(R.id.id_refund_goods);

        contactServiceMan2 = findViewById(R.id.id_contact_service_man2);
        dialPhone = findViewById(R.id.id_dial_phone);
        rev = (TextView) findViewById(R.id.id_rev);
        mobileInfo = (TextView) findViewById(R.id.id_mobile_info);
        copyTransactionInfo = (TextView) findViewById(R.id.id_copy_transaction_info);
        addressItem = (TextView) findViewById(R.id.id_address_item);

        orderId = (TextView) findViewById(R.id.id_order_id);
        transactionId = (TextView) findViewById(R.id.id_transaction_id);
        createTime = (TextView) findViewById(R.id.id_create_time);
        payTime = (TextView) findViewById(R.id.id_pay_time);
        finishTime = (TextView) findViewById(R.id.id_finish_time);
        addressLayout = findViewById(R.id.id_address);
        messageContent = findViewById(R.id.id_message_content);
        divider = findViewById(R.id.id_divider_1);

        contactServiceMan.setOnClickListener(this);
        refundGoods.setOnClickListener(this);
        contactServiceMan2.setOnClickListener(this);
        dialPhone.setOnClickListener(this);
        copyTransactionInfo.setOnClickListener(this);
        messageContent.setOnClickListener(this);
    }

    @Override
    public void showOrder(Order order) {
        // Collects the detail lines that are shown (order id, transaction id, create time, pay
        // time, finish time). Each is followed by a newline except the finish line. With an order
        // id and a create time only, the text is "<order line>\n<create line>\n". It ends up as
        // the tag of copyTransactionInfo.
        String copy = "";
        if (order.product != null) {
            if (!TextUtils.isEmpty(order.product.name)) {
                title.setText(order.product.name);
            }
            if (!TextUtils.isEmpty(order.product.icon)) {
                image.load(order.product.icon);
            }
            // The price goes through intValue(), so only its integer part reaches
            // StringUtil.formatMoney.
            if (order.product.price != null) {
                moneyPayFor.setText(getString(R.string.str_order_goods_price, StringUtil.formatMoney(order.product.price.intValue())));
            }
            if (!TextUtils.isEmpty(order.product.message)) {
                description.setText(order.product.message);
            }
            if (order.product.like != null) {
                inLove.setText(getString(R.string.str_store_love, order.product.like));
            }
            // The product link rides on the message area's tag, so a tap on that area carries the
            // link to the click handler.
            messageContent.setTag(order.product.link);
        }
        // The address block and its divider are hidden together when the order type is 4 or the
        // product type is 0, and shown otherwise. Both are set explicitly each time, so a repeated
        // showOrder call cannot leave a stale visibility.
        if (order.type.intValue() == 4 || order.product.type.intValue() == 0) {
            addressLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        if (order.count != null) {
            number.setText(getString(R.string.str_order_goods_num, order.count));
        }
        if (!TextUtils.isEmpty(order.receipt.name)) {
            rev.setText(getString(R.string.str_order_rev, order.receipt.name));
        }
        if (!TextUtils.isEmpty(order.receipt.mobile)) {
            mobileInfo.setText(order.receipt.mobile);
        }
        if (!TextUtils.isEmpty(order.receipt.address)) {
            addressItem.setText(getString(R.string.str_order_detail_address_of_store, order.receipt.address));
        }
        // The summary time prefers payTime and falls back to time, and it treats 0 like null. For
        // example, with payTime 0 and time set, the create time is shown. With neither set, the
        // row is hidden.
        if (order.payTime != null && order.payTime != 0) {
            orderTime.setText(TimeUtil.formatTime(order.payTime.longValue()));
            orderTime.setVisibility(View.VISIBLE);
        } else if (order.time != null && order.time != 0) {
            orderTime.setText(TimeUtil.formatTime(order.time.longValue()));
            orderTime.setVisibility(View.VISIBLE);
        } else {
            orderTime.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(order.orderId)) {
            String order_id_detail = getString(R.string.str_order_num_of_store, order.orderId);
            orderId.setText(order_id_detail);
            copy += order_id_detail + "\n";
            orderId.setVisibility(View.VISIBLE);
        } else {
            orderId.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(order.payOrderId)) {
            String pay_id_detail = getString(R.string.str_order_transaction_num_of_store, order.payOrderId);
            transactionId.setText(pay_id_detail);
            transactionId.setVisibility(View.VISIBLE);
            copy += pay_id_detail + "\n";
        } else {
            transactionId.setVisibility(View.GONE);
        }
        // Unlike the summary row above, this line is shown whenever time is non-null, including
        // when it is 0.
        if (order.time != null) {
            String create_time = getString(R.string.str_order_create_time_of_store, TimeUtil.formatTime(order.time));
            createTime.setText(create_time);
            createTime.setVisibility(View.VISIBLE);
            copy += create_time + "\n";
        } else {
            createTime.setVisibility(View.GONE);
        }
        // Uses the same non-null and non-zero test as the summary row, so this line and the
        // pay-time summary appear together.
        if (order.payTime != null && order.payTime != 0) {
            String pay_time = getString(R.string.str_order_pay_time_of_store, TimeUtil.formatTime(order.payTime));
            payTime.setText(pay_time);
            payTime.setVisibility(View.VISIBLE);
            copy += pay_time + "\n";
        } else {
            payTime.setVisibility(View.GONE);
        }
        // The refund button shows only when payState is 3 and none of the excluded cases hold:
        // state 6 to 8, type 2 with state 9, or type 4 with state 1. For example, payState 3 with
        // state 5 and type 1 shows it, while state 7 hides it. INVISIBLE keeps its layout space,
        // so neighbouring buttons do not shift.
        if (order.payState == 3 &&
                !(order.state.intValue() >= 6 && order.state.intValue() < 9) &&
                !(order.type.intValue() == 2 && order.state.intValue() == 9) &&
                !(order.type.intValue() == 4 && order.state.intValue() == 1)) {
            refundGoods.setVisibility(View.VISIBLE);
        } else {
            refundGoods.setVisibility(View.INVISIBLE);
        }
        // States 1, 2, 3, 4, 5, 8 and 9 each hide the finish-time row and set a fixed status text.
        // States 6 and 7 show the finish time when available. Any other state leaves both the
        // status and the finish row as they were.
        if ((order.state.intValue() == 9) ||
                (order.state.intValue() == 1) ||
                (order.state.intValue() == 2) ||
                (order.state.intValue() == 3) ||
                (order.state.intValue() == 4) ||
                (order.state.intValue() == 5) ||
                (order.state.intValue() == 8)) {
            if (order.state.intValue() == 1) {
                finishTime.setVisibility(View.GONE);
                // Type 4 orders in state 1 get their own waiting text instead of the paid text.
                if (order.type.intValue() == 4) {
                    status.setText(getString(R.string.str_send_gift_wait));
                } else {
                    status.setText(getString(R.string.str_pay_success));
                }
            } else if (order.state.intValue() == 2) {
                finishTime.setVisibility(View.GONE);
                status.setText(getString(R.string.str_store_wait_pay));
            } else if (order.state.intValue() == 9) {
                finishTime.setVisibility(View.GONE);
                status.setText(getString(R.string.str_goods_invalid));
            } else if (order.state.intValue() == 3 || order.state.intValue() == 4) {
                finishTime.setVisibility(View.GONE);
                status.setText(getString(R.string.str_store_wait_deliver_goods));
            } else if (order.state.intValue() == 5) {
                finishTime.setVisibility(View.GONE);
                status.setText(getString(R.string.str_store_deliver_goods));
                // A product of type 0 in state 5 overrides the delivered text just set with a
                // success text.
                if (order.product.type.intValue() == 0) {
                    status.setText(getString(R.string.str_transaction_success_2));
                }
            } else if (order.state.intValue() == 8) {
                finishTime.setVisibility(View.GONE);
                status.setText(R.string.str_store_refund_success);
            }
        } else if (order.state.intValue() == 6) {
            // The finish time is shown only when sucTime is non-null and non-zero. Its line is
            // appended last to the copy text, without a trailing newline.
            if (order.sucTime != null && order.sucTime != 0) {
                String finish = getString(R.string.str_order_finish_time_of_store, TimeUtil.formatTime(order.sucTime));
                finishTime.setText(finish);
                copy += finish;
                finishTime.setVisibility(View.VISIBLE);
            }
            status.setText(getString(R.string.str_transaction_success));
        } else if (order.state.intValue() == 7) {
            // Same finish-time handling as state 6; only the status text differs.
            if (order.sucTime != null && order.sucTime != 0) {
                String finish = getString(R.string.str_order_finish_time_of_store, TimeUtil.formatTime(order.sucTime));
                finishTime.setText(finish);
                finishTime.setVisibility(View.VISIBLE);
                copy += finish;
            }
            status.setText(getString(R.string.str_refund_ongoing));
        }
        // A non-empty stateDesc from the order replaces whatever status text the state branches
        // chose.
        if (!TextUtils.isEmpty(order.stateDesc))
            status.setText(order.stateDesc);
        // The tag is set even when nothing was collected, so the copy action then finds an empty
        // string.
        copyTransactionInfo.setTag(copy);

        // The service value goes on both contact views, so either one reaches the same contact.
        contactServiceMan.setTag(order.service);
        contactServiceMan2.setTag(order.service);
        dialPhone.setTag(order.hotLine);
        // The whole order is attached to the refund button, so a refund click has everything
        // needed to start the request.
        refundGoods.setTag(order);
    }

    @Override
    public void showRefunding() {
        // Only the status and the refund button change; every other field keeps what showOrder
        // set.
        status.setText(getString(R.string.str_refund_ongoing));
        refundGoods.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // One handler serves all six views; the presenter tells them apart through v.
        getPresenter().onViewClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the body layout must be set before initViews looks up its views.
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_order_detail);
        setTitleBarColor(getResources().getColor(R.color.red));
        setBodyLayout(R.layout.layout_campus_myorder_detail_of_store);
        // The concrete presenter is written with its full name because the simple name
        // OrderDetailPresenter is already imported for the generic type used in the class
        // declaration.
        setPresenter(new com.teltano.loochadroid.campuscloud.mvp.presenter.impl.OrderDetailPresenter());
        initViews();
    }
}
