/*
 * Shows an announcement detail page as a CircleDetailHeadView inside a LazyScrollView. The head
 * view's presenter is added under a SimplePresenter. Intent extras set the title, decide whether
 * an edit button appears, and supply the owner id. Editing opens the space-message edit activity
 * with a new CacheSpaceMessage carrying space type 11, message type 6301 and that owner id. Every
 * scroll event tells the head view to refresh its browse content.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.view.CircleDetailHeadView;
import com.teltano.loochadroid.ui.view.LazyScrollView;
import com.teltano.loochadroid.ui.view.ScrollListener;
import com.teltano.mvp.presenter.photo.SimplePresenter;

public class ActCircleAnnounceDetail extends ActSlidingBase implements ScrollListener{
    CircleDetailHeadView headView;
    String ownerId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LazyScrollView lazyScrollView = new LazyScrollView(this);
        lazyScrollView.setVerticalScrollBarEnabled(false);
        headView = new CircleDetailHeadView(this);
        lazyScrollView.addView(headView);
        lazyScrollView.setOnScrollListener(this);
        setBody(lazyScrollView);
        setPresenter(new SimplePresenter());
        getPresenter().addSubPresenter(headView.getPresenter());
        // The edit button appears only when the extra is true. A missing extra counts as false.
        final boolean editable = getIntent().getBooleanExtra("can_edit_circle_banner", false);
        if (editable) {
            addTitleButton(R.id.id_create_circle_banner, getString(R.string.edit));
        }
        String title = getString(R.string.str_announce_detail);
        // A "title" extra replaces the default announce-detail string.
        if(getIntent().hasExtra("title")){
            title = getIntent().getStringExtra("title");
        }
        setTitleText(title);
        // Null when the extra is absent. Its value is copied into the message's
        // uploadInfo.activityId when editing.
        ownerId = getIntent().getStringExtra("owner_id");
    }

    @Override
    public void onActionSelected(int id) {
        switch (id){
            case R.id.id_create_circle_banner:
                Intent intent = new Intent(this, ActivityRouter.getInstance().getSpaceMessageEditActivity());
                // A fresh message built from the owner id alone. The field values are sent to the
                // edit activity under "cache_element".
                CacheSpaceMessage cacheSpaceMessage = new CacheSpaceMessage(false);
                cacheSpaceMessage.setSpace_type(11);
                cacheSpaceMessage.setMessage_type(6301);
                cacheSpaceMessage.uploadInfo.activityId = ownerId;
                intent.putExtra("cache_element", cacheSpaceMessage);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount, int firstItemTop) {
        // Every scroll callback refreshes the head view. The other scroll callbacks below have
        // empty bodies.
        headView.refreshBrowse();
    }

    @Override
    public void onScrollTop() {

    }

    @Override
    public void onScrollBottom() {

    }

    @Override
    public void onScrollUp() {

    }

    @Override
    public void onScrollDown() {

    }

    @Override
    public void onScrollIdle() {

    }

    @Override
    public void onScrollStart() {

    }
}
