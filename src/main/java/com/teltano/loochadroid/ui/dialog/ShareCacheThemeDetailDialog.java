/*
 * Shares a cached theme post from a dialog. setThemeDetail must run first, because every other
 * method reads themeDetail. finishShare hands the picked source to shareTheme. shareTheme reloads
 * the title and text, takes the first picture or media file, and routes the share to ShareManager,
 * a QQ request or the group path, then dismisses the dialog. sendToFriends posts the message id to
 * the chosen friends, and initShareItems fetches a share link only while shareUrl is unset.
 */
package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.teltano.share.ShareManager;
import com.teltano.share.platform.QqShareRequest;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.ui.controls.task.FriendShareTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ShareCacheThemeDetailDialog extends ShareDialogNew {
    protected CacheThemeDetail themeDetail;

    public ShareCacheThemeDetailDialog(Context c) {
        super(c);
    }

    public ShareCacheThemeDetailDialog(Context c, int shareMode) {
        super(c, shareMode);
    }

    @Override
    protected void finishShare(String source) {
        shareTheme(source);
    }

    private void shareTheme(String source) {
        CacheThemeDetail.ThemeContent themeContent = themeDetail.getMessage_content();
        this.content = themeContent.message_title;
        this.message = themeContent.text_message;

        // A null shareTarget is passed to ShareManager as an empty path.
        String path = (shareTarget == null ? "" : shareTarget);
        // friendIds is cleared and then filled with at most one entry, the URI of the first
        // matching file rather than a friend id.
        if (friendIds != null) {
            friendIds.clear();
        }
        if (themeContent.mMContents != null) {
            List<SyncFile> pictures = themeContent.mMContents.getSyncFilesByType(3, 5);
            if (pictures != null && !pictures.isEmpty()) {
                SyncFile syncFile = pictures.get(0);
                // Type 5 files contribute sub_uri and other types contribute uri. For type 3,
                // filePath prefers sub_uri and falls back to uri when that is empty.
                if (TextUtils.equals(syncFile.type, String.valueOf(5))) {
                    friendIds.add(syncFile.sub_uri);
                } else {
                    friendIds.add(syncFile.uri);
                }
                if (TextUtils.equals(syncFile.type, String.valueOf(3))) {
                    filePath = syncFile.sub_uri;
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = syncFile.uri;
                    }
                }
            }
        }
        HashSet<String> engines = new HashSet<String>();
        engines.add(source);

        userId=themeDetail.getMessage_id();
        // engines holds only source, so this branch runs exactly when source is "group". It alone
        // forwards shareMode, selectedGroupIds and defaultFlags, while the last branch fixes the
        // mode at 1.
        if (engines.contains("group")) {
            ShareManager.getInstance().share(path, null, content,
                    message, friendIds, engines, userId, true, false, true, null,shareUrl,shareMode,listener,selectedGroupIds,defaultFlags);
        } else if (TextUtils.equals(source,"QQ") || TextUtils.equals(source,"QqQzone")) {
            // The flag is true for "QQ" and false for "QqQzone", which selects the QQ target for
            // both the request and shareFile.
            sharePlatformHelper=new QqShareRequest(TextUtils.equals(source,"QQ"),listener);
            shareFile(content,message,filePath,shareUrl,TextUtils.equals(source,"QQ"),sharePlatformHelper);
        } else {
            ShareManager.getInstance().share(path, null, content,
                    message, friendIds, engines, userId, false, false, true, null,shareUrl,1,listener);
        }

        this.dismiss();
    }

    @Override
    public void sendToFriends(List<CacheFriend> friends) {
        ArrayList<Long> friendIds = new ArrayList<Long>();
        for (CacheFriend friend : friends) {
            friendIds.add((long) friend.getFriend_id());
        }
        String content_id = themeDetail.getMessage_id();
        // An empty friend list or an empty message id sends nothing.
        if (!TextUtils.isEmpty(content_id) && !friendIds.isEmpty()) {
            new FriendShareTask(content_id, 0, friendIds).execute(2, new Void[0]);
        }
    }

    @Override
    public void initShareItems() {
        String content_id = themeDetail.getMessage_id();
        String type = "1";
        // type is fixed at "1", so only a null message id or an already set shareUrl skips the
        // link request.
        if(content_id!=null && type!=null && shareUrl==null){
            setSending(true);
            setSharing(false);
            new ShareTask().execute(2, new String[]{content_id,type});
        }
    }

    public void setThemeDetail(CacheThemeDetail themeDetail) {
        this.themeDetail = themeDetail;
        this.userId=themeDetail.getMessage_id();
        this.content = themeDetail.getMessage_content().message_title;
        this.message = themeDetail.getMessage_content().text_message;
    }
}
