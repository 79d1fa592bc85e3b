/*
 * Shows a contestant's photo wall in a grid backed by AdapterCampusNetEditPhotoWall, driven by
 * SpaceFileUploadPresenter through the view methods. The presenter adds a pending upload with
 * addMessage, drops it by id with removeMessage, replaces or extends the wall with setDataList,
 * and sets the wall's type and owner. The progress calls map onto the base page's loading
 * indicator.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.widget.GridView;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ISpaceFileUploadPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpaceFileUploadPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceFileUploadView;
import com.teltano.loochadroid.ui.adapter.AdapterCampusNetEditPhotoWall;

import java.util.List;

/**
 * The photo wall of a contestant of a campus activity ("userId", "cache_element" with the activity,
 * "templateId"), where its owner adds pictures or videos; an upload, once sent, shows on the wall.
 */
public class ActCampusNetPhotoWallEdit extends ActSlidingBase<ISpaceFileUploadPresenter<SpaceFileUploadView<List<CacheSpaceMessage>>>>
        implements SpaceFileUploadView<List<CacheSpaceMessage>> {

    private AdapterCampusNetEditPhotoWall adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "title" extra replaces the default photo wall title.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitleText(title);
        } else {
            setTitleRes(R.string.str_campus_profile_edit_photo_wall);
        }
        setBodyLayout(R.layout.layout_campus_local_photo_wall);
        adapter = new AdapterCampusNetEditPhotoWall(this);
        ((GridView) findViewById(R.id.id_grid)).setAdapter(adapter);
        // The presenter is set but not started here.
        setPresenter(new SpaceFileUploadPresenter());
    }

    @Override
    public void addMessage(CacheSpaceMessage cacheElement) {
        adapter.addMessage(cacheElement);
    }

    @Override
    public void removeMessage(Object messageId) {
        // The id arrives as an Object and must be a String.
        adapter.removeMessage((String) messageId);
        // the upload is sent: the wall shows what the server holds
        getPresenter().refreshData();
    }

    @Override
    public void setDataList(List<CacheSpaceMessage> spaceList, boolean nextPage) {
        adapter.updateMessages(spaceList, nextPage);
    }

    @Override
    public void setTemplateId(Object templateId) {
        // The template id arrives as an Object and must be an Integer; it sets the wall's type in
        // the adapter.
        adapter.setPhotoWallType((Integer) templateId);
    }

    @Override
    public void setUserId(String userId) {
        adapter.updateSelfState(userId);
        // The adapter is redrawn after the owner changes so that each cell reflects whether the
        // viewer owns the wall.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showProgress() {
        // The presenter's progress is shown with the base page's own loading indicator.
        showLoading();
    }

    @Override
    public void dismissProgress() {
        hideLoading();
    }
}
