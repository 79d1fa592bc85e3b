/*
 * Video-recording screen whose presenter, once the recorded video's thumbnail has loaded, returns
 * the video to the caller. The result is a list with a single CacheFile, under
 * "_result_file_list", sent with RESULT_OK, and the activity then closes.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MicroVideoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.VideoSendPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RecordVideoView;

import java.util.ArrayList;

public class ActMicroVideo extends ActRecordVideo {
    @Override
    protected MicroVideoPresenter<RecordVideoView> createPresenter() {
        return new UploadCallback();
    }

    private class UploadCallback extends VideoSendPresenter {
        @Override
        public void onThumbnailLoaded(Loader<String> loader, String file) {
            // The loader and the progress dialog are dismissed before the result is built.
            destroyLoader(loader.getId());
            dismissInteractingProgressDialog();
            Intent intent = new Intent();
            // A local cache file of type 5 for the recorded video: sub_uri holds the thumbnail
            // path, local_uri the video path and rotate the recording's rotation mode as a string.
            CacheFile cacheFile = CacheFile.createLocalCacheFile(filePath, 5, null);
            cacheFile.syncFile.sub_uri = file;
            cacheFile.syncFile.local_uri = filePath;
            cacheFile.syncFile.rotate = String.valueOf(ActMicroVideo.this.rotationMode);
            ArrayList<CacheFile> intentData = new ArrayList<CacheFile>();
            intentData.add(cacheFile);
            intent.putExtra("_result_file_list", intentData);
            getContext().setResult(Activity.RESULT_OK, intent);
            getContext().finish();
        }
    }
}
