/*
 * Lists the user's store orders in a pull-to-refresh list that can be pulled both ways, fed page
 * by page by StoreOrderPresenter through showOrders. The nested OrderAdapter keeps the rows, and
 * each row carries its Order in a view tag so the page's one click listener can tell which order
 * was tapped. After an order is confirmed, deleted or refunded, the presenter reloads the whole
 * list instead of the adapter editing a single row.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.StoreOrderContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.StoreOrderPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.StoreOrderView;
import com.teltano.loochadroid.model.server.campus.Order;
import com.teltano.loochadroid.model.server.campus.Orders;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders of the user in the store, paged by its StoreOrderPresenter; a row opens the order's
 * detail.
 */
public class ActCampusMyOrderOfStore extends ActSlidingPullToRefreshListView<StoreOrderContract<StoreOrderView>, ListView>
        implements StoreOrderView, View.OnClickListener {

    /**
     * Created in createRefreshView; showOrders writes to it.
     */
    private OrderAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_my_order_of_store;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        PullToRefreshListView list = (PullToRefreshListView) findViewById(R.id.id_list);
        // The activity serves as both the context and the click listener that each inflated row
        // receives.
        adapter = new OrderAdapter(this, this);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_my_orders);
        setPresenter(new StoreOrderPresenter());
        startPresenter();
    }

    @Override
    public void showOrders(Orders response, boolean more) {
        // more is false for a first or refreshed page, which replaces the rows, and true for a
        // following page, which is appended.
        adapter.addItems(response.orders, more);
    }

    @Override
    public void setEmptyVisibility(Object visibility) {
        // The presenter passes a View visibility constant boxed as an Integer, such as View.GONE;
        // any other type fails the cast.
        findViewById(R.id.id_empty_view).setVisibility((Integer) visibility);
    }

    @Override
    public void onOrderConfirmed(String orderId) {
        // Each change to an order reloads the list from the presenter; the order id itself is not
        // used.
        getPresenter().refreshData();
    }

    @Override
    public void onOrderDeleted(String orderId) {
        getPresenter().refreshData();
    }

    @Override
    public void onOrderRefunded(String orderId) {
        getPresenter().refreshData();
    }

    @Override
    public void onClick(View view) {
        // A view without the tag yields null and the tap is ignored.
        Order order = (Order) view.getTag(R.id.id_cache_data);
        if (order != null) {
            getPresenter().openOrderDetail(order.orderId);
        }
    }

    /**
     * Keeps the rows in order in its own list; every change goes through addItems, which redraws
     * the list.
     */
    static class OrderAdapter extends BaseAdapter {
        final List<Order> items = new ArrayList<Order>();
        final Context context;
        final View.OnClickListener clickListener;

        OrderAdapter(Context context, View.OnClickListener clickListener) {
            this.context = context;
            this.clickListener = clickListener;
        }

        /** A page replaces the rows, a further page adds to them. */
        void addItems(List<Order> more, boolean isLoadMore) {
            // For example, rows A and B followed by a first page holding C leave only C; a further
            // page holding D then leaves C and D.
            if (!isLoadMore) {
                items.clear();
            }
            // A null page adds nothing, so a first page that is null leaves the list empty.
            if (more != null) {
                items.addAll(more);
            }
            notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        public long getItemId(int i) {
            // Ids are positions, so they shift whenever the rows are replaced.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_my_order_item, null);
                // The listener is attached only when a row is inflated; a recycled row keeps the
                // one it got then, which is this same listener.
                view.setOnClickListener(clickListener);
            }
            Order order = items.get(i);
            // The tag is reset on every bind so that a recycled row points at its current order,
            // not the one it showed before.
            view.setTag(R.id.id_cache_data, order);
            ((TextView) view.findViewById(R.id.id_name)).setText(order.product == null ? "" : order.product.name);
            ((TextView) view.findViewById(R.id.id_count)).setText(context.getString(R.string.str_order_price,
                    StringUtil.formatMoney(order.money == null ? 0 : order.money)));
            ((TextView) view.findViewById(R.id.id_text)).setText(order.stateDesc);
            // A null product shows an empty name and a null amount is formatted as 0.
            return view;
        }
    }
}
