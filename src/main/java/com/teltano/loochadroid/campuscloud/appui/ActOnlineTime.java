/*
 * Shows a pull-to-refresh page with a remaining-time text, a headline and a list of recommended
 * messages. createRefreshView looks up the views from rootView, creates the FreeOnlinePresenter
 * and attaches the recommendation adapter, with that presenter as the adapter's listener. The
 * presenter then drives the page through the view callbacks: the Wi-Fi resource starts its
 * countdown, and each tick comes back through showOnlineTime. Adverts and waterfalls are accepted
 * but not shown.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IFreeOnlinePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FreeOnlinePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.FreeOnlineView;
import com.teltano.loochadroid.model.server.TelecomWifiRes;
import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfo;
import com.teltano.loochadroid.ui.adapter.AdapterRecommendInfo;
import java.util.List;

/**
 * The online time left of the free experience of the telecom Wi-Fi on the device of a QR code
 * ("qrcode_id"), counted down by FreeOnlinePresenter, above the recommended messages.
 */
public class ActOnlineTime extends ActSlidingPullToRefreshListView<IFreeOnlinePresenter<FreeOnlineView>, ListView> implements FreeOnlineView {

    TextView timeView;
    private TextView headlineView;
    private AdapterRecommendInfo recommendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_online_time);
        // The presenter itself is set inside createRefreshView, not here; this call only starts
        // it.
        startPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_qrcode_online_time;
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        // rootView must already hold the layout from getLayoutId, since every view here is looked
        // up from it.
        timeView = (TextView) rootView.findViewById(R.id.id_online_time);
        headlineView = (TextView) rootView.findViewById(R.id.id_content);
        PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(R.id.id_list);
        FreeOnlinePresenter presenter = new FreeOnlinePresenter();
        setPresenter(presenter);
        recommendAdapter = new AdapterRecommendInfo(this);
        // The presenter is both the page's presenter and the adapter's listener, so events from
        // the recommendation rows reach the same object.
        recommendAdapter.setListener(presenter);
        listView.getRefreshableView().setAdapter(recommendAdapter);
        return listView;
    }

    @Override
    public void showOnlineTime(Object time, boolean finished) {
        // Any object is shown through String.valueOf, so null would display as "null".
        timeView.setText(String.valueOf(time));
    }

    @Override
    public void showWifiRes(TelecomWifiRes presetWifiRes) {
        ((FreeOnlinePresenter) getPresenter()).startCountdown(presetWifiRes.time);
    }

    @Override
    public void showLatestMessage(CacheSpeakMessage result) {
        headlineView.setVisibility(result == null ? View.GONE : View.VISIBLE);
        // The headline is hidden when there is no message. Otherwise it shows the title, or the
        // message text when the title is empty; for example, an empty title with the message "Hi"
        // shows "Hi".
        headlineView.setText(result == null ? "" : (TextUtils.isEmpty(result.title) ? result.message : result.title));
    }

    @Override
    public void showMessages(Cursor cursor, boolean append) {
        // Each call swaps in the new cursor whether or not it is an append.
        recommendAdapter.changeCursor(cursor);
    }

    @Override
    public void showAdverts(List<TelecomPwdAdvertInfo> topAdvs, List<TelecomPwdAdvertInfo> footTopAdvs) {
    }

    @Override
    public void showWaterfalls(List<CacheWaterfall> listDatas) {
    }
}
