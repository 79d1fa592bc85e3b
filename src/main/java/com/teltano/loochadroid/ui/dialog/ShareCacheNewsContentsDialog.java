/*
 * Adapts the inherited share dialog to a news item. setNewsContents copies the item's id, title
 * and HTML-stripped body into inherited fields, and the other methods dereference newsContents, so
 * it must be called first. initShareItems requests a share URL once. sendToFriends forwards the
 * item to chosen friends. finishShare collects the item's images and sends the share along one of
 * three routes by platform: group, QQ file share, or a general ShareManager call.
 */
package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.teltano.share.ShareManager;
import com.teltano.share.platform.QqShareRequest;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.CacheNewsContents;
import com.teltano.loochadroid.model.server.campus.NewsImage;
import com.teltano.loochadroid.ui.controls.task.FriendShareTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareCacheNewsContentsDialog extends ShareDialogNew {
    protected CacheNewsContents newsContents;

    public ShareCacheNewsContentsDialog(Context context) {
        super(context);
    }

    public ShareCacheNewsContentsDialog(Context context, int shareMode) {
        super(context, shareMode);
    }

    public void setNewsContents(CacheNewsContents newsContents) {
        this.newsContents = newsContents;
        // The news id is kept in userId, which the group route later passes as its id argument.
        this.userId = newsContents.id;
        this.content = newsContents.title;
        // Html.fromHtml turns the HTML body into plain text, so message carries no markup.
        this.message = Html.fromHtml(newsContents.content).toString();
    }

    @Override
    public void sendToFriends(List<CacheFriend> targetFriends) {
        ArrayList<Long> targetIds = new ArrayList<Long>();
        // Friend ids are converted with Long.valueOf; nothing is sent when the news id is empty or
        // no friends were chosen.
        for (CacheFriend friend : targetFriends) {
            targetIds.add(Long.valueOf(friend.getFriend_id()));
        }
        String msgId = newsContents.id;
        if (!TextUtils.isEmpty(msgId) && !targetIds.isEmpty()) {
            new FriendShareTask(msgId, 1, targetIds).execute(2, new Void[]{});
        }
    }

    @Override
    public void initShareItems() {
        // MODE_SINGLE is set on every call, even when the method returns early below.
        defaultFlags = ShareDialogBase.MODE_SINGLE;
        String accountId = newsContents.id;
        // A fixed second argument for ShareTask; the space-message dialog passes "1" here instead.
        String compareAccountId = "2";
        if (accountId == null) {
            return;
        } else if (compareAccountId == null) {
            return;
        }
        // The URL is requested only while none is known; meanwhile the dialog is marked as sending
        // and not sharing.
        if (shareUrl == null) {
            setSending(true);
            setSharing(false);
            new ShareTask().execute(2, new String[]{accountId, compareAccountId});
        }
    }

    @Override
    protected void finishShare(String platform) {

        Set<String> types = new HashSet<String>();
        types.add(platform);
        // Defaults to an empty string when there is no share target.
        String toDate = "";
        if (shareTarget != null) {
            toDate = shareTarget;
        }
        if (friendIds == null) {
            friendIds = new ArrayList<String>();
        }

        // The first image's md_img becomes filePath and every md_img is appended to friendIds,
        // which is passed as the image list. With three images, filePath is the first one and
        // friendIds gains all three.
        if (newsContents.images != null) {
            if (!newsContents.images.isEmpty()) {
                List<NewsImage> imgs = newsContents.images.allimg;

                if (imgs != null) {
                    for (int i = 0; i < imgs.size(); i++) {
                        NewsImage im = imgs.get(i);
                        if (i == 0) {
                            filePath = im.md_img;
                        }
                        friendIds.add(im.md_img);
                    }
                }
            }
        }
        // Stays null when the news has no body, and that null is what the QQ and general routes
        // receive.
        String text = null;
        if (newsContents.content != null) {
            text = Html.fromHtml(newsContents.content).toString();
        }
        // False unless realtime info exists and reports the item as shared.
        boolean isVote = false;
        if (newsContents.realtimeInfo != null) {
            isVote = newsContents.realtimeInfo.isShared();
        }
        String messageId = newsContents.id;
        content = newsContents.title;
        // The group route uses the inherited message, userId and selected group ids. The QQ route
        // builds a QqShareRequest where isQQ is true only for "QQ". Every other platform goes to
        // ShareManager with the plain text, the news id and share type 1.
        if (types.contains("group")) {
            ShareManager.getInstance().share(toDate, null, content, message, friendIds, types, userId, true, false, true, null, shareUrl, shareMode, listener, selectedGroupIds, defaultFlags);
        } else if (TextUtils.equals(platform, "QQ") || TextUtils.equals(platform, "QqQzone")) {
            boolean isQQ = TextUtils.equals(platform, "QQ");
            sharePlatformHelper = new QqShareRequest(isQQ, listener);
            shareFile(content, text, filePath, shareUrl, isQQ, sharePlatformHelper);
        } else {
            ShareManager.getInstance().share(toDate, "", content, text, friendIds, types, messageId, isVote, true, true, null, shareUrl, 1, listener);
        }
    }
}
