/*
 * Emoji image view that loads a file from the emoji directory when one already exists there, and
 * otherwise loads the given path unchanged. url and dest are each checked on their own, and
 * whichever of them exists locally is replaced before both go to the base load. It shows no fade,
 * starts with a transparent placeholder and shows thumbnails.
 */
package com.teltano.loochadroid.ui.controls.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;

import java.io.File;

public class AnimationEmojiLoadableImageView extends LoadableImageView {

    public AnimationEmojiLoadableImageView(Context context) {
        super(context);
    }

    public AnimationEmojiLoadableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnimationEmojiLoadableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void load(String url, String dest) {
        if(!TextUtils.isEmpty(url)){
            String localPath = null;
            // A slash is added only when it is missing, so "a.gif" and "/a.gif" resolve to the
            // same file in the emoji directory.
            localPath = LoochaCookie.getEmojiDir() + (url.startsWith("/")?url:"/"+url);
            File localFile = new File(localPath);
            if(localFile.exists()){
                url = localPath;
            }
        }

        if(!TextUtils.isEmpty(dest)){
            String localDestPath = LoochaCookie.getEmojiDir() + (dest.startsWith("/")?dest:"/"+dest);
            File localFile = new File(localDestPath);
            if(localFile.exists()){
                dest = localDestPath;
            }
        }
        // Values with no local file pass through unchanged, as do empty ones.
        super.load(url,dest);
    }

    @Override
    protected boolean noFade() {
        return true;
    }

    @Override
    protected void setDefaultData(Context context) {
        setDefaultImage(R.drawable.transparent);
        setBrokenImage(0);
        setShowThumbnail(true);
    }

}
