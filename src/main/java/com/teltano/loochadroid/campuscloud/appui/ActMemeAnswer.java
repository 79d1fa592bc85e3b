/*
 * Shows a pull-to-refresh list of answer entries with a banner header made of an image and a
 * title. createRefreshView builds the banner, adapter and presenter. The presenter then feeds rows
 * through setCursor and the banner through showPageInfo, and page loads go back to the presenter
 * through onLoadMore. Between onStart and onStop the adapter is registered with MusicService for
 * playback state. That step passes the adapter field, so createRefreshView must already have
 * created it.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.MemeAnswerView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MemeAnswerPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.MemeListPresenter;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.adapter.AdapterMemeAnswer;
import com.teltano.loochadroid.ui.controls.download.SimpleLoadableImageView;
import com.teltano.loochadroid.utils.LogUtil2;

public class ActMemeAnswer extends ActSlidingPullToRefreshListView<MemeAnswerPresenter<MemeAnswerView>,ListView> implements View.OnClickListener,MemeAnswerView{
    PullToRefreshListView pullListView;
    AdapterMemeAnswer adapter;
    TextView titleView;
    SimpleLoadableImageView imageView;
    View bannerView;
    @Override
    public void setCursor(Cursor cursor) {
        // The presenter's query result replaces the adapter's data, and the list redraws its rows
        // from it.
        adapter.changeCursor(cursor);
    }

    @Override
    public void showPageInfo(String url, String title) {
        LogUtil2.log("test",url);
        // The banner view was inflated in createRefreshView, so this must not run before that
        // method.
        imageView.load(url);
        titleView.setText(title);
    }

    @Override
    public void onLoadMore(int pageNo) {
        // The page number goes only to the base class, because the presenter's loadMore call takes
        // no argument.
        super.onLoadMore(pageNo);
        getPresenter().loadMore();
    }

    @Override
    public String getPageId() {
        return "P_38_3";
    }

    @Override
    protected PullToRefreshBase createRefreshView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.id_list_view);
        bannerView = LayoutInflater.from(this).inflate(R.layout.layout_meme_answer_banner, null);
        titleView = (TextView) bannerView.findViewById(R.id.id_title);
        imageView = (SimpleLoadableImageView) bannerView.findViewById(R.id.id_image_show);
        // The banner is added as a header before setAdapter is called, since older ListView
        // versions reject headers added after an adapter is set.
        pullListView.getRefreshableView().addHeaderView(bannerView);
        adapter = new AdapterMemeAnswer(this);
        pullListView.getRefreshableView().setAdapter(adapter);
        setPresenter(new MemeListPresenter());
        // The cast requires MemeListPresenter to implement AdapterMemeAnswer.MessageClickListener;
        // otherwise it throws ClassCastException here.
        adapter.setListener((AdapterMemeAnswer.MessageClickListener) getPresenter());
        return pullListView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // BOTH allows pulling down from the top and pulling up from the bottom of the list.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_meme_answer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_meme_da_new);
        addTitleButton(R.id.id_popup_add, getResources().getString(R.string.publish), R.drawable.ic_theme_send, 0);
        startLoading();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The service instance can be null, so registration is skipped when it has not been
        // created.
        if (MusicService.getInstance() != null)
            MusicService.getInstance().addStateListener(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering on stop means the service no longer calls the adapter while the screen is
        // hidden.
        if (MusicService.getInstance() != null)
            MusicService.getInstance().removeStateListener(adapter);
    }
}
