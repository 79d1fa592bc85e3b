/*
 * Lists online entries by user name, each with a kick button, in a pull-to-refresh list. The
 * ShWifiOnlinePresenter pushes pages through setOnlineList, either replacing or appending, and
 * drops entries through removeItem. The kick button passes its row's item to the presenter's kill.
 * The adapter keeps the list and rebinds rows from it on each notifyDataSetChanged.
 */
package com.teltano.wifi.appui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshListView;
import com.teltano.wifi.view.ShWifiOnlineView;
import com.teltano.wifi.model.ShWifiOnlineInfo;
import com.teltano.wifi.presenter.IPresenterShWifiOnline;
import com.teltano.wifi.presenter.impl.ShWifiOnlinePresenter;

import java.util.ArrayList;
import java.util.List;

public class ActShWifiOnline extends ActSlidingPullToRefreshListView<IPresenterShWifiOnline<ShWifiOnlineView>, ListView> implements ShWifiOnlineView{

    OnlineAdapter onlineAdapter;

    @Override
    public void removeItem(ShWifiOnlineInfo item) {
        // Removes by equals, the first matching entry only, and refreshes the list.
        onlineAdapter.remove(item);
    }

    @Override
    public void setOnlineList(List<ShWifiOnlineInfo> list, boolean isLoadMore) {
        onlineAdapter.setData(list,isLoadMore);
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        // The adapter and presenter are both created here, so the adapter exists before any
        // presenter callback can reach removeItem or setOnlineList.
        PullToRefreshListView listView = (PullToRefreshListView)findViewById(R.id.id_list);
        onlineAdapter = new OnlineAdapter(this);
        listView.getRefreshableView().setAdapter(onlineAdapter);

        setPresenter(new ShWifiOnlinePresenter());

        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected int getLayoutId() {
        // The layout comes from the campuscloud R class, while row ids such as id_name use the
        // loochadroid R class.
        return com.teltano.loochadroid.campuscloud.R.layout.layout_sh_wifi_online;
    }

    static class OnlineViewHolder{
        TextView nameView;
        Button kickButton;
    }

    class OnlineAdapter extends BaseAdapter implements View.OnClickListener{

        List<ShWifiOnlineInfo> items;
        Context context;
        public OnlineAdapter(Context context){
            items = new ArrayList<ShWifiOnlineInfo>();
            this.context = context;
        }

        public void remove(ShWifiOnlineInfo item){
            items.remove(item);
            notifyDataSetChanged();
        }

        /**
         * A null list is ignored and the current rows stay. Load-more appends; otherwise the
         * caller's list itself becomes the backing list. With 3 rows, a load-more of 2 gives 5 and
         * a refresh of 2 gives 2.
         */
        public void setData(List<ShWifiOnlineInfo> list,boolean isLoadMore){
            if( list == null ){
                return;
            }
            if( isLoadMore ){
                items.addAll(list);
            }else{
                items = list;
            }
            notifyDataSetChanged();
        }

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
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            OnlineViewHolder holder;
            // Rows are recycled: the listener is attached once when a row is inflated, while the
            // item tag on the kick button is rewritten on every bind, so a reused row kicks its
            // current item.
            if( view == null ){
                view = LayoutInflater.from(context).inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_sh_online_item,null);
                holder = new OnlineViewHolder();
                holder.nameView = (TextView)view.findViewById(R.id.id_name);
                holder.kickButton = (Button)view.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_kickoff_device);
                holder.kickButton.setOnClickListener(this);
                view.setTag(holder);
            }else{
                holder = (OnlineViewHolder) view.getTag();
            }
            ShWifiOnlineInfo item = items.get(i);
            holder.nameView.setText(item.username);
            holder.kickButton.setTag(com.teltano.loochadroid.campuscloud.R.id.id_cache,item);
            return view;
        }

        @Override
        public void onClick(View v) {
            ShWifiOnlineInfo item = (ShWifiOnlineInfo) v.getTag(com.teltano.loochadroid.campuscloud.R.id.id_cache);
            if( item != null ){
                getPresenter().kill(item);
            }
        }
    }
}
