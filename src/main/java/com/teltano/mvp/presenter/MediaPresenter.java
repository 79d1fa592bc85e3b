package com.teltano.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.model.FaceObject;

import java.util.List;

/**
 * The listeners of a media bar's presenter: what the user attaches through the bar.
 */
public interface MediaPresenter {

    interface AttachmentChangeListener {
        void removeAttachment(CacheFile cache);
    }

    interface AttachmentListener {
        /**
         * One file at a time; addAttachments takes several at once.
         */
        void addAttachment(CacheFile cache);

        void addAttachments(List<CacheFile> caches);

        void addFace(FaceObject faceObject);
    }

    interface ImageListener {
        void addImageAttachment(CacheFile cache);
    }
}
