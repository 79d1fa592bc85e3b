/*
 * Prepares a recorded video for sending by making a thumbnail in the background and then opening
 * the send screen. prepareVideo stores the path and rotation, shows a progress dialog and starts
 * VideoThumbnailLoader. When the loader returns, onThumbnailLoaded reads those stored fields, so
 * prepareVideo must be called first. Separately, initUIData shows a tip when a network is
 * available but it is not Wi-Fi.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.view.View;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSendVideo;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MicroVideoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RecordVideoView;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.BitmapSaver;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

public class VideoSendPresenter extends BasePresenter2<RecordVideoView> implements MicroVideoPresenter<RecordVideoView> {

    /**
     * Path of the video to send. prepareVideo sets it, and it is forwarded to the send screen
     * together with the thumbnail.
     */
    protected String filePath;
    /**
     * Rotation passed to prepareVideo and forwarded unchanged to the send screen under "rotation".
     */
    private int rotation;

    /**
     * Loader that produces a thumbnail path in the background from the "file_path" argument.
     */
    static class VideoThumbnailLoader extends PresenterLoader {
        public VideoThumbnailLoader(Context context, VideoSendPresenter presenter) {
            super(context, presenter);
        }

        public String createThumbnail() {
            String filePath = getBundleArgs().getString("file_path");
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
                    MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap != null) {// 对生成的图片重新保存
                // The new bitmap is written under a temporary name from
                // FileUtils.createTmpFileName, and the saved path becomes the loader's result.
                return BitmapSaver.saveBitmap(FileUtils.createTmpFileName(filePath),bitmap , true);
            } else {// 如果生成失败，使用 FileUtils 提供的缩略图路径
                return FileUtils.getThumbnailPath(getContext(), filePath);
            }
        }

        public void deliverThumbnail(Loader<String> loader, String thumbPath) {
            // With no presenter there is nothing to deliver to, so the thumbnail path is dropped.
            if (getPresenter() != null) {
                ((VideoSendPresenter) getPresenter()).onThumbnailLoaded(loader, thumbPath);
            }
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            deliverThumbnail(loader, (String) data);
        }

        @Override
        public Object loadInBackground() {
            return createThumbnail();
        }
    }

    public void onThumbnailLoaded(Loader<String> loader, String thumbPath) {
        destroyLoader(loader.getId());
        // The dialog is closed whatever thumbPath holds. The send screen is opened even when the
        // path is null.
        dismissInteractingProgressDialog();
        Intent intent = new Intent(getContext(), ActSendVideo.class);
        intent.putExtra("file_path", filePath);
        intent.putExtra("thumb", thumbPath);
        intent.putExtra("space_type", String.valueOf(0));
        intent.putExtra("message_type", String.valueOf(0));
        intent.putExtra("owner_id", LoochaCookie.getLoochaUserId());
        intent.putExtra("need_waiting", false);
        intent.putExtra("result_code", 102);
        intent.putExtra("rotation",rotation);
        CampusActivityManager.startActivity(getContext(), intent);
        // This screen finishes after the hand-off, so the send screen replaces it.
        getContext().finish();
    }

    @Override
    public void prepareVideo(String filePath, String _path,int rotation) {
        this.filePath = filePath;
        this.rotation = rotation;
        showInteractingProgressDialog(R.string.str_process_now);
        Bundle bundle = new Bundle();
        bundle.putString("file_path", this.filePath);
        // initLoader reuses a loader that still exists under R.id.progress. A repeat call
        // therefore relies on the earlier one having reached onThumbnailLoaded, which destroys it.
        initLoader(R.id.progress, bundle, new VideoThumbnailLoader(getContext(), this));
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // The tip is shown only when a connection exists and it is not Wi-Fi. With no network at
        // all the tip stays hidden.
        if(NetworkUtil.isNetworkAvailable(getContext()) && !NetworkUtil.isWifi(getContext())){
            getView().setTipVisibility(View.VISIBLE);
        }else{
            getView().setTipVisibility(View.GONE);
        }
    }
}
