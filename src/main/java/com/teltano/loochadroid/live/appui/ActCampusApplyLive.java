/*
 * Runs the screen where a user applies for live streaming by attaching identity photos, personal
 * photos and one video. The presenter drives what is shown through the ApplyLiveView callbacks:
 * showPhotoMode switches to the empty video slot, showVideo switches to a filled one, and
 * showPhotos fills the two photo grids. Every click is routed through onClick to a presenter
 * action: submit, pick, play or delete the video. onCreate must bind the views before it sets the
 * presenter and registers each grid's own presenter as a sub-presenter. getPendingPresenter
 * reports which grid is in the middle of picking.
 */
package com.teltano.loochadroid.live.appui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.mvp.presenter.ApplyLivePresenter;
import com.teltano.loochadroid.live.mvp.view.ApplyLiveView;
import com.teltano.loochadroid.ui.view.GalleryPickerGridView;
import com.teltano.loochadroid.ui.widget.SimpleVideoPlayerView;
import com.teltano.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

@FeatureFlags(enabled = true)
public class ActCampusApplyLive extends ActSlidingBase<ApplyLivePresenter<ApplyLiveView>> implements View.OnClickListener,ApplyLiveView {

    GalleryPickerGridView identifyPhotoGrid;
    GalleryPickerGridView personalPhotoGrid;
    TextView confirmButton;

    TextView videoApplyButton;
    View coverView;
    View videoDescView;
    SimpleVideoPlayerView videoPlayer;
    ImageView videoPlayButton;
    ImageView deleteButton;

    @Override
    public List<CacheFile> getIdentifyFiles() {
        return identifyPhotoGrid.getFiles();
    }

    @Override
    public List<CacheFile> getPersonalFiles() {
        return personalPhotoGrid.getFiles();
    }

    /**
     * Reverses showVideo: the apply button and cover return and the player and its description are
     * hidden.
     */
    @Override
    public void showPhotoMode() {
        videoApplyButton.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
        videoDescView.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.GONE);
    }

    @Override
    public void showVideo(CacheFile video) {
        // A null video leaves the current layout unchanged.
        if(video != null){
            // Prefers the on-device file and falls back to the URI when localPath is null or
            // empty.
            if(!TextUtils.isEmpty(video.localPath)){
                videoPlayer.setVideoPath(video.localPath);
            }else{
                videoPlayer.setVideoPath(video.getUri());
            }

            // The player's built-in play icon is replaced by a transparent drawable.
            videoPlayer.setPlayIcon(com.teltano.loochadroid.R.drawable.transparent);
            // Expects video.syncFile to be set, since the thumbnail comes from its sub_uri.
            videoPlayer.setThumbPath(video.syncFile.sub_uri);
            videoPlayer.setVisibility(View.VISIBLE);
            videoApplyButton.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            videoDescView.setVisibility(View.VISIBLE);

            // Once a video is shown the player is no longer clickable, so taps on it stop reaching
            // the pick-video branch of onClick.
            videoPlayer.setClickable(false);
        }
    }

    @Override
    public void showPhotos(List<CacheFile> identifyPhoto, List<CacheFile> personalPhoto) {
        // A null list leaves that grid's current files in place, so either grid can be updated on
        // its own.
        if(identifyPhoto != null){
            identifyPhotoGrid.setFiles(identifyPhoto,false);
        }
        if(personalPhoto != null){
            personalPhotoGrid.setFiles(personalPhoto,false);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_confirm_apply){
            // The casts require getFiles to return ArrayList instances; any other List type throws
            // ClassCastException here.
            getPresenter().submitApply((ArrayList<CacheFile>) identifyPhotoGrid.getFiles(), (ArrayList<CacheFile>) personalPhotoGrid.getFiles());
        }else if(v.getId() == R.id.id_video_apply || ((View) v.getParent()).getId() == com.teltano.loochadroid.R.id.id_content || v.getId() == R.id.id_cover){
            getPresenter().pickVideo();
        }else if(v.getId() == com.teltano.loochadroid.R.id.id_video_play){
            getPresenter().playVideo();
        }else if(v.getId() == com.teltano.loochadroid.circle.R.id.id_delete){
            getPresenter().deleteVideo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.apply_live);
        setBodyLayout(R.layout.layout_live_apply);
        bindViews();

        // The presenter comes from the shared LivePresenterUtil instance and is set after
        // bindViews, so the views exist before it can call back.
        setPresenter(LivePresenterUtil.getInstance().getApplyLivePresenter());

        // Runs after setPresenter so that getPresenter returns the apply presenter the grid
        // presenters are attached to.
        getPresenter().addSubPresenter(identifyPhotoGrid.getPresenter());
        getPresenter().addSubPresenter(personalPhotoGrid.getPresenter());
    }

    // Presenter of the first photo grid whose picking flag is set
    @Override
    public IPresenter getPendingPresenter() {
        if(identifyPhotoGrid.picking){
            return identifyPhotoGrid.getPresenter();
        }
        if(personalPhotoGrid.picking){
            return personalPhotoGrid.getPresenter();
        }
        return null;
    }

    /**
     * The ids come from three R classes (campuscloud, loochadroid and circle), so each lookup has
     * to use the package that owns its layout id.
     */
    private void bindViews(){
        identifyPhotoGrid = (GalleryPickerGridView)findViewById(R.id.id_photo_identify_upload);
        personalPhotoGrid = (GalleryPickerGridView)findViewById(R.id.id_photo_personal_upload);
        confirmButton = (TextView)findViewById(R.id.id_confirm_apply);
        videoApplyButton = (TextView)findViewById(R.id.id_video_apply);
        videoPlayer = (SimpleVideoPlayerView)findViewById(com.teltano.loochadroid.R.id.id_content);
        videoDescView = findViewById(R.id.id_video_desc);
        videoPlayButton = (ImageView)findViewById(com.teltano.loochadroid.R.id.id_video_play);
        deleteButton = (ImageView)findViewById(com.teltano.loochadroid.circle.R.id.id_delete);
        coverView = findViewById(R.id.id_cover);

        deleteButton.setOnClickListener(this);
        videoPlayButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        videoApplyButton.setOnClickListener(this);
        // Video picking is turned off in both grids because the video goes through the separate
        // player slot.
        personalPhotoGrid.setVideoEnabled(false);
        identifyPhotoGrid.setVideoEnabled(false);

        // The grids, player and cover also report to onClick, where they are told apart by id.
        personalPhotoGrid.setOnClickListener(this);
        identifyPhotoGrid.setOnClickListener(this);
        videoPlayer.setOnClickListener(this);
        coverView.setOnClickListener(this);
    }

}
