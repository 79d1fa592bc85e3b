/*
 * Turns a serialized list of space messages into the flat list of photo files that ActPhotoGallery
 * shows. It keeps a parallel list mapping each picture back to its message. The launch intent is
 * rewritten before super.onCreate, putting the built files in "cacheFileList" and the tapped
 * picture's message in "cache_element". With the custom foot bar on, which is the default, the
 * bar's presenter joins the gallery's presenter and the bar is rebound to the message of each
 * selected page.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;
import com.teltano.loochadroid.holder.BeanList;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.campuscloud.ui.view.PhotoGalleryFootBarForSpaceMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.ui.ActPhotoGallery;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of space messages ("cache_space_message"), from the one tapped ("pic_index"), with
 * the praise and comment counts of the message of the picture shown in the foot bar.
 */
public class ActPhotoGalleryForSpaceMessage extends ActPhotoGallery {

    /** The message of each picture, in the gallery's order. */
    private final List<CacheSpaceBase> pictureMessages = new ArrayList<CacheSpaceBase>();
    /**
     * Null when "need_custom_foot_bar" is false; initPresenter and onPageSelected check for that.
     */
    private PhotoGalleryFootBarForSpaceMessage footBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        BeanList<?> messages = (BeanList<?>) intent.getSerializableExtra("cache_space_message");
        ArrayList<CacheFile> files = new ArrayList<CacheFile>();
        if (messages != null && messages.getItems() != null) {
            for (CacheSpaceBase message : messages.getItems()) {
                MessageContent content = message.getMessage_content();
                // Messages without content add neither files nor entries, so the two lists stay
                // the same length.
                if (content == null || content.mMContents == null) {
                    continue;
                }
                // Each photo adds one file and one reference to its message. Example: M1 with two
                // photos and M2 with one give [M1, M1, M2], so "pic_index" 2 picks M2.
                for (SyncFile file : content.mMContents.getSyncFilesByType(SyncFile.TYPE_FILE_PHOTO)) {
                    files.add(new CacheFile(file.local_uri, file));
                    pictureMessages.add(message);
                }
            }
        }
        // the gallery's presenter shows these files, and the foot bar's the message tapped
        intent.putExtra("cacheFileList", files);
        // Defaults to 0; an index outside the built list puts no "cache_element" at all.
        int index = intent.getIntExtra("pic_index", 0);
        if (index >= 0 && index < pictureMessages.size()) {
            intent.putExtra("cache_element", pictureMessages.get(index));
        }
        // Runs after the extras are written, so the base gallery starts with the rewritten intent.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void ensureFootBar() {
        super.ensureFootBar();
        if (getIntent().getBooleanExtra("need_custom_foot_bar", true)) {
            footBar = new PhotoGalleryFootBarForSpaceMessage(this);
            setCustomFootBar(footBar);
            bottomBar = footBar;
        }
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        if (footBar != null) {
            // The bar's presenter is joined only if ensureFootBar has already created the bar by
            // this point.
            getPresenter().addSubPresenter(footBar.getPresenter());
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Positions outside the built list leave the bar as it was.
        if (footBar != null && position >= 0 && position < pictureMessages.size()) {
            footBar.bindData(pictureMessages.get(position), false);
        }
    }
}
