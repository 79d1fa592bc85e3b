package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheFile;

/**
 * A rich media editor that takes shared files: pictures, media and other files.
 */
public interface RichMediaEditorView extends RichMediaView {
    /**
     * Files are sorted by kind: images, media, and any other file.
     */
    void addImageFile(CacheFile file);
    void addMediaFile(CacheFile file);
    void addOtherFile(CacheFile file);
}
