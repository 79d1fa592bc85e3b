/*
 * Lists the devices online under the user's account. Each row shows the device name and a
 * formatted time, plus a kick-off button. OnlineDevicesPresenter delivers the list through
 * showOnlineDevices, which swaps the adapter's items and toggles an empty-state text. A kick-off
 * button click looks up its device from the view tag and passes the device's id, WAN IP and BRAS
 * IP to the presenter.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IOnlineDevicesPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.OnlineDevicesPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.OnlineDevicesView;
import com.teltano.loochadroid.model.server.WifiOnline;
import com.teltano.loochadroid.utils.TimeUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * The devices that are online with the campus internet account of the user, each with a button
 * that kicks it off (OnlineDevicesPresenter loads and kicks off).
 */
public class ActOnlineDevicesPage extends ActSlidingBase<IOnlineDevicesPresenter<OnlineDevicesView>> implements OnlineDevicesView {

    private DevicesAdapter adapter;
    private TextView emptyView;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_online_devices);
        View page = setBodyLayout(R.layout.layout_online_devices_page);
        emptyView = (TextView) page.findViewById(R.id.id_empty);
        listView = (ListView) page.findViewById(R.id.id_list);
        adapter = new DevicesAdapter();
        listView.setAdapter(adapter);
        setPresenter(new OnlineDevicesPresenter());
        // The presenter is set and started only after the list has its adapter, so the first
        // delivered list has somewhere to go.
        startPresenter();
    }

    @Override
    public void showOnlineDevices(List<WifiOnline> onlineDevices, boolean arg1) {
        // A null list is replaced with an empty one, so the adapter and isEmpty never see null.
        adapter.items = onlineDevices == null ? new ArrayList<WifiOnline>() : onlineDevices;
        adapter.notifyDataSetChanged();
        // The empty text shows only when there are zero devices and is hidden otherwise.
        emptyView.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    class DevicesAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * This starts as an empty list, so the list shows zero rows before the first delivery.
         */
        List<WifiOnline> items = new ArrayList<WifiOnline>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(ActOnlineDevicesPage.this).inflate(R.layout.layout_online_devices_page_item, parent, false);
                // The click listener is attached only when a row is first inflated, because the
                // adapter itself is the listener and identifies the device from the tag rather
                // than the position.
                view.findViewById(R.id.id_kickoff_device).setOnClickListener(this);
            }
            WifiOnline item = items.get(i);
            ((TextView) view.findViewById(R.id.id_name)).setText(item.device);
            ((TextView) view.findViewById(R.id.id_time)).setText(TimeUtil.formatTime(item.time));
            // The tag is rewritten on every bind, so a recycled button always refers to the device
            // it currently shows.
            view.findViewById(R.id.id_kickoff_device).setTag(R.id.id_cache, item);
            return view;
        }

        @Override
        public void onClick(View v) {
            WifiOnline item = (WifiOnline) v.getTag(R.id.id_cache);
            // A button without a tagged device is ignored.
            if (item != null) {
                // The device's id, WAN IP and BRAS IP are passed to the presenter, which performs
                // the kick-off.
                getPresenter().kickoffDevice(item.id, item.wanIp, item.brasIp);
            }
        }
    }
}
