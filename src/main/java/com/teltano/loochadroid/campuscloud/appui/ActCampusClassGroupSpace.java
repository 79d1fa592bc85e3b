/*
 * Lists a class group space's messages in a list that can be pulled from both ends, under a
 * header. The header is the "post a message" entry alone, or, when the intent supplies both an
 * activity id and a picture, a tappable picture stacked above that entry. onCreate reads the
 * intent extras before calling super.onCreate, and createHeaderView relies on those fields.
 * createRefreshView installs a VoteListPresenter, and the presenter then pushes rows through
 * bindCursor and the class name through setSubTitle.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.ClassGroupSpaceView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.VoteListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ClassGroupSpacePresenter;
import com.teltano.loochadroid.ui.adapter.AdapterClassGroupSpace;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.StringUtil;

public class ActCampusClassGroupSpace extends ActSlidingPullToRefreshListView<ClassGroupSpacePresenter<ClassGroupSpaceView>, ListView> implements ClassGroupSpaceView {

    private AdapterClassGroupSpace adapter;
    /**
     * 活动id
     */
    String activityId;
    /**
     * Image to load for the header's activity picture; it is shown only if activityId is also
     * non-empty.
     */
    private String lotteryPic;

    private View postView;

    private View createHeaderView() {
        // Both values must be non-empty for the picture to appear; if either is missing, the
        // header is the post view alone.
        if (!StringUtil.isEmpty(activityId) && !StringUtil.isEmpty(lotteryPic)) {
            LoadableImageView logoImg = (LoadableImageView) LayoutInflater.from(this).inflate(R.layout.page_logo_image, null);
            logoImg.load(lotteryPic);
            logoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().openActivity(activityId);
                }
            });
            // The post entry sits below the picture, with a top margin taken from
            // R.dimen.list_padding.
            LinearLayout.LayoutParams postParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            postParams.topMargin = getResources().getDimensionPixelSize(R.dimen.list_padding);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(logoImg);
            layout.addView(createPostView(), postParams);
            return layout;
        } else {
            return createPostView();
        }
    }

    private View createPostView() {
        // Inflated once and then reused, so every call returns the same view with its click
        // listener.
        if (postView == null) {
            postView = LayoutInflater.from(this).inflate(R.layout.layout_campus_space_post, null);
            postView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().postMessage();
                }
            });
        }
        return postView;
    }


    @Override
    public void bindCursor(Cursor cursor, boolean clear) {
        adapter.changeCursor(cursor);
    }

    @Override
    public void setSubTitle(String className) {
        // A class name that arrives while the adapter is still null, before createRefreshView has
        // run, is dropped.
        if (adapter != null) adapter.setClassName(className);
    }

    /** The space has no message: the list says so. */
    @Override
    public void showEmpty(String tips) {
        showNoMoreData(tips);
    }

    @Override
    public int getThemeResId() {
        return R.style.WhiteBgTheme;
    }

    @Override
    public String getPageId() {
        return "P_22_9";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_campus_message;
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        PullToRefreshListView refreshListView = (PullToRefreshListView) findViewById(R.id.id_list);
        (refreshListView.getRefreshableView()).setDividerHeight(0);
        (refreshListView.getRefreshableView()).setDivider(null);
        // The presenter is installed here rather than in onCreate; the header listeners built next
        // look it up only when tapped.
        setPresenter(new VoteListPresenter());
        refreshListView.getRefreshableView().addHeaderView(createHeaderView());
        adapter = new AdapterClassGroupSpace(this);
        (refreshListView.getRefreshableView()).setAdapter(adapter);
        return refreshListView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Both pull directions are enabled, refreshing from the top and loading more from the
        // bottom.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any missing extra leaves its field unset; the title falls back to an empty string.
        Intent intent = getIntent();
        String title = "";
        if (intent != null && intent.hasExtra("title"))
            title = intent.getStringExtra("title");
        if (intent != null && intent.hasExtra("activity_id"))
            activityId = intent.getStringExtra("activity_id");
        if (intent != null && intent.hasExtra("lottery_pic"))
            lotteryPic = intent.getStringExtra("lottery_pic");
        super.onCreate(savedInstanceState);
        setTitleText(title);
    }

}
