/*
 * Collects an anchor application. The view supplies the photo lists, while the video comes from
 * the picker through onActivityResult and is held in videoFile. submitApply checks the three
 * parts, hands the upload to BackgroundExecutor and closes the screen at once, so the outcome is
 * recorded only through CampusSettings. pickVideo, playVideo and deleteVideo share videoFile,
 * which decides whether a tap picks or plays.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.presenter.ApplyLivePresenter;
import com.teltano.loochadroid.live.mvp.view.ApplyLiveView;
import com.teltano.loochadroid.media.ActVideoPlayer;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;

/**
 * The anchor application: identification photos, personal photos and a video. The application
 * is uploaded in the background (VideoRoomProcessor keeps it for a retry) and the screen closes.
 */
public class ApplyLivePresenterImpl extends BasePresenter2<ApplyLiveView> implements ApplyLivePresenter<ApplyLiveView> {
    /**
     * Ties the picker started in pickVideo to the result handled in onActivityResult; other
     * request codes only reach the super call.
     */
    private static final int REQUEST_PICK_VIDEO = 33;

    CacheFile videoFile;

    @Override
    public void submitApply(final ArrayList<CacheFile> identifyFiles, final ArrayList<CacheFile> personalFiles) {
        // The checks run identify photos, then personal photos, then video, and only the first
        // missing part gets a toast.
        if (identifyFiles == null || identifyFiles.isEmpty()) {
            ToastUtil.show(getContext(), R.string.apply_live_upload_identify, Toast.LENGTH_SHORT);
            return;
        }
        if (personalFiles == null || personalFiles.isEmpty()) {
            ToastUtil.show(getContext(), R.string.apply_live_upload_photo, Toast.LENGTH_SHORT);
            return;
        }
        if (videoFile == null) {
            ToastUtil.show(getContext(), R.string.apply_live_type_identifyvideo_input, Toast.LENGTH_SHORT);
            return;
        }
        // The video is copied into a final local so the task uploads the one chosen now, even if
        // deleteVideo clears the field later.
        final CacheFile video = videoFile;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Flag 3 is set before the upload and 4 after a caught failure. The failure
                    // status is the HTTP status code, the HttpException code, or "-1" for a failed
                    // connection.
                    CampusSettings.setLiveFlag(3);
                    ProcessorFactory.getInstance(LiveService.class).submitAnchorApply(identifyFiles, personalFiles, video);
                } catch (HttpRequestStatusException e) {
                    CampusSettings.setLiveOrderStatus(false, e.getStatusCode());
                    CampusSettings.setLiveFlag(4);
                } catch (HttpException e) {
                    CampusSettings.setLiveOrderStatus(false, String.valueOf(e.getCode()));
                    CampusSettings.setLiveFlag(4);
                } catch (ConnectException e) {
                    CampusSettings.setLiveOrderStatus(false, "-1");
                    CampusSettings.setLiveFlag(4);
                }
            }
        });
        // The toast and finish run right after queuing, without waiting for the upload.
        ToastUtil.show(getContext(), R.string.apply_live_response, Toast.LENGTH_SHORT);
        getContext().finish();
    }

    @Override
    public void pickVideo() {
        if (!FileUtils.hasStorage(true)) {
            PreferenceUtil.showToast(getContext().getString(com.teltano.loochadroid.R.string.no_sdcard), Toast.LENGTH_SHORT, 1);
            return;
        }
        // Once a video is chosen, a tap plays it; picking another needs deleteVideo first.
        if (videoFile != null) {
            playVideo();
        } else {
            ImagePicker.pick(getContext(), REQUEST_PICK_VIDEO);
        }
    }

    @Override
    public void playVideo() {
        // Requires a non-empty uri, but opens the player on the local url.
        if (videoFile != null && !TextUtils.isEmpty(videoFile.getUri())) {
            Intent intent = new Intent(getContext(), ActVideoPlayer.class);
            intent.setDataAndType(Uri.parse(videoFile.getLocalUrl()), "video/*");
            CampusActivityManager.startActivity(getContext(), intent);
        }
    }

    @Override
    public void deleteVideo() {
        videoFile = null;
        getView().showPhotoMode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data counts, and of several picked files only the first is
        // kept.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_VIDEO && data != null) {
            ArrayList<CacheFile> files = ImagePicker.getPicked(data);
            if (files != null && !files.isEmpty()) {
                videoFile = files.get(0);
                getView().showVideo(videoFile);
            }
        }
    }
}
