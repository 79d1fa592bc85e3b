/*
 * A gallery of files that a presenter adds to and reads back; it reports when its limit is reached
 * and can hide its add button.
 */
package com.teltano.mvp.view;

import com.teltano.loochadroid.cachebean.CacheFile;
import java.util.List;

public interface GalleryView extends BaseView {
    void addFiles(List<CacheFile> files);
    List<CacheFile> getFiles();
    boolean isLimitReached();
    void setAddButtonHidden(boolean addButtonHidden);
    void setAnimationEmojiEnabled(boolean isAnimationEmojiEnabled);
    void setAnonymousEnabled(boolean anonymousEnabled);
}
