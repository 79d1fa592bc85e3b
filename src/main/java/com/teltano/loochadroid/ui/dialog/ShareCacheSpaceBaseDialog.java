/*
 * Shares a space message. setSpaceBase copies the message's id, title and text into inherited
 * fields. sendToFriends forwards it to friends, and initShareItems requests a share URL once.
 * finishShare picks a preview path and a media list, a title, body text and an "addition" prefix,
 * then chooses a route. Messages with a web link are shared at once to QQ, or otherwise through
 * WebLinkShareTask, which downloads the page and uses one of its tags as the text. All others go
 * to group, QQ or general sharing the same way as news items.
 */
package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.teltano.share.ShareCallback;
import com.teltano.share.ShareManager;
import com.teltano.share.platform.QqShareRequest;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.ui.controls.task.FriendShareTask;
import com.teltano.loochadroid.util.SpannableUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareCacheSpaceBaseDialog extends ShareDialogNew {

    /**
     * Set by setSpaceBase; sendToFriends and initShareItems dereference it without checking, and
     * only finishShare guards against null.
     */
    protected CacheSpaceBase spaceBase;

    public ShareCacheSpaceBaseDialog(Context context) {
        super(context);
    }

    public ShareCacheSpaceBaseDialog(Context context, int shareMode) {
        super(context, shareMode);
    }

    public void setSpaceBase(CacheSpaceBase spaceBase) {
        this.spaceBase = spaceBase;
        // The message id is stored in userId, which the group route passes as its id.
        this.userId = spaceBase.getMessage_id();
        this.content = spaceBase.getMessage_content().message_title;
        this.message = spaceBase.getMessage_content().text_message;
    }

    @Override
    public void sendToFriends(List<CacheFriend> targetFriends) {
        ArrayList<Long> targetIds = new ArrayList<Long>();
        for (CacheFriend friend : targetFriends) {
            targetIds.add(Long.valueOf(friend.getFriend_id()));
        }
        String msgId = spaceBase.getMessage_id();
        if (!TextUtils.isEmpty(msgId) && !targetIds.isEmpty()) {
            // Passes 0 as the second argument, where the news dialog passes 1.
            new FriendShareTask(msgId, 0, targetIds).execute(2, new Void[]{});
        }
    }

    @Override
    public void initShareItems() {
        String accountId = spaceBase.getMessage_id();
        String compareAccountId = "1";
        if (accountId == null) {
            return;
        } else if (compareAccountId == null) {
            return;
        }
        // Runs only while no share URL is known, marking the dialog as sending and not sharing
        // until the task answers.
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

        String toDate = "";
        if (shareTarget != null) {
            toDate = shareTarget;
        }
        if (friendIds == null) {
            friendIds = new ArrayList<String>();
        }

        // With no message set, the method adds nothing and shares nothing.
        if (spaceBase != null) {
            // Starts at 1 and is switched to 4 only in the audio case below.
            int title_style = 1;
            String publisherName = "";
            MessageContent messageContent = spaceBase.getMessage_content();
            List<SyncFile> gifAndVideoList = null;

            // For message types 4000 and 13 no media list is fetched, so only the large image can
            // supply a preview.
            if (4000 == spaceBase.getMessage_type() || 13 == spaceBase.getMessage_type()) {
                gifAndVideoList = null;
            } else {
                gifAndVideoList = messageContent.mMContents.getSyncFilesByType(3, 5);
            }

            // The SpaceContent large image is preferred, but the first media item's non-empty
            // sub_uri replaces it. For example, large_image "a.jpg" with a first item whose
            // sub_uri is "v.jpg" gives filePath "v.jpg", and that path is added to friendIds.
            if (messageContent instanceof SpaceContent && !TextUtils.isEmpty(((SpaceContent) messageContent).large_image)) {
                filePath = ((SpaceContent) messageContent).large_image;
                if (gifAndVideoList != null && gifAndVideoList.size() > 0) {
                    SyncFile gifOrVideo = gifAndVideoList.get(0);
                    if (!TextUtils.isEmpty(gifOrVideo.sub_uri)) {
                        filePath = gifOrVideo.sub_uri;
                    }
                }
                friendIds.add(filePath);
            } else if (gifAndVideoList != null && !gifAndVideoList.isEmpty()) {
                SyncFile gifOrVideo = gifAndVideoList.get(0);
                if (TextUtils.equals(gifOrVideo.type, String.valueOf(5))) {
                    friendIds.add(gifOrVideo.sub_uri);
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = gifOrVideo.sub_uri;
                    }
                } else {
                    friendIds.add(gifOrVideo.uri);
                }
                if (TextUtils.equals(gifOrVideo.type, String.valueOf(3)) && TextUtils.isEmpty(filePath)) {
                    filePath = gifOrVideo.uri;
                }
            }
            // An empty title falls back to the text of the type-12 content, if that is non-empty.
            content = messageContent.message_title;
            if (TextUtils.isEmpty(content)) {
                MContent mc = messageContent.getMContentByType(12);
                if (mc != null && !TextUtils.isEmpty(mc.getMessage())) {
                    content = mc.getMessage();
                }
            }
            String messageId = spaceBase.getMessage_id();
            // The realtime info and the publisher must be non-null here, because both are
            // dereferenced without checks.
            boolean isVote = spaceBase.getRealtime_info().isShared();
            String text = SpannableUtil.toPlainText(messageContent.text_message);
            String addition = "";
            boolean useDefaultShareTxt = false;
            publisherName = spaceBase.getPublisher().publisher_name;
            // Only a CacheSpaceMessage gets an addition, web-link handling and type-specific
            // texts. Other subtypes set useDefaultShareTxt, which skips the audio, video and photo
            // defaults below.
            if (spaceBase instanceof CacheSpaceMessage) {
                CacheSpaceMessage message = (CacheSpaceMessage) spaceBase;
                SpaceContent spaceContent = message.getMessage_content();
                addition = "";
                if (message.shareInfo != null) {
                    String userName = message.shareInfo.userName;
                    String userId = message.shareInfo.userId;
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)) {
                        // addition is the formatted mention of the sharing user, then the type-42
                        // text, and the result is prefixed with "//". A mention of "Ann" with id
                        // "7" plus extra text "hi" becomes "//" followed by the formatted mention
                        // and "hi".
                        addition = getContext().getString(R.string.at_friends_formate, userName, userId);
                    }
                }
                MContent userContent = messageContent.getMContentByType(42);
                if (userContent != null && !TextUtils.isEmpty(userContent.getMessage())) {
                    addition += userContent.getMessage();
                }
                if (!TextUtils.isEmpty(addition)) {
                    addition = "" + "//" + addition;
                }

                // A web link ends the method early. QQ and QqQzone share it directly as the URL;
                // every other platform, "group" included, goes to WebLinkShareTask, which fetches
                // the page's "title" tag and uses it as the text.
                if (!TextUtils.isEmpty(spaceContent.web_link)) {
                    if (TextUtils.equals(platform, "QQ") || TextUtils.equals(platform, "QqQzone")) {
                        shareUrl = spaceContent.web_link;
                        boolean isQQ = platform == "QQ";
                        sharePlatformHelper = new QqShareRequest(isQQ, listener);
                        shareFile(content, text, filePath, shareUrl, isQQ, sharePlatformHelper);
                    } else {
                        WebLinkShareTask webLinkShareTask = new WebLinkShareTask(toDate, addition, content, text, friendIds, types, messageId, isVote, false, true, null, shareUrl, title_style, listener, publisherName);
                        webLinkShareTask.execute(spaceContent.web_link, "title");
                    }
                    return;
                }

                // Pair and PK messages replace the text entirely with a template naming the
                // publisher. A double message puts its template, with the challenge name or an
                // empty topic, in front of the existing text.
                if (spaceBase.isPairMessage()) {
                    useDefaultShareTxt = true;
                    text = AppContext.getInstance().getString(R.string.share_boll_default_input, publisherName);
                } else if (spaceBase.isDoubleMessage()) {
                    useDefaultShareTxt = true;
                    String topic = "";
                    if (message.pkInfo != null && !TextUtils.isEmpty(message.pkInfo.challengeName)) {
                        topic = message.pkInfo.challengeName;
                    }
                    text = AppContext.getInstance().getString(R.string.share_hand_pull_default_input, publisherName, topic) + text;
                } else if (spaceBase.isPkMessage()) {
                    useDefaultShareTxt = true;
                    text = AppContext.getInstance().getString(R.string.share_pk_default_input, publisherName);
                }
            } else {
                useDefaultShareTxt = true;
            }
            // With no image collected but music or a voice URL present, an empty text gets the
            // audio default and the title style becomes 4. Otherwise, when images were collected,
            // an empty text gets the video default if videos exist, or else the photo default if
            // photos exist.
            if (!useDefaultShareTxt && friendIds.isEmpty() && (messageContent.getMusic_count() > 0 || !TextUtils.isEmpty(messageContent.voice_url))) {
                if (TextUtils.isEmpty(text)) {
                    text = AppContext.getInstance().getString(R.string.share_audio_default_input, publisherName);
                }
                title_style = 4;
            } else if (!useDefaultShareTxt && !friendIds.isEmpty()) {
                if (messageContent.getVideo_count() > 0 && TextUtils.isEmpty(text)) {
                    text = AppContext.getInstance().getString(R.string.share_video_default_input, publisherName);
                } else if (messageContent.getPhoto_count() > 0 && TextUtils.isEmpty(text)) {
                    text = AppContext.getInstance().getString(R.string.share_photo_default_input, publisherName);
                }
            }
            // Same three routes as for news items, except that the general route here also passes
            // the addition and the chosen title style.
            if (types.contains("group")) {
                ShareManager.getInstance().share(toDate, null, content, message, friendIds, types, userId, true, false, true, null, shareUrl, shareMode, listener, selectedGroupIds, defaultFlags);
            } else if (TextUtils.equals(platform, "QQ") || TextUtils.equals(platform, "QqQzone")) {
                boolean isQQ = platform == "QQ";
                sharePlatformHelper = new QqShareRequest(isQQ, listener);
                shareFile(content, text, filePath, shareUrl, isQQ, sharePlatformHelper);
            } else {
                ShareManager.getInstance().share(toDate, addition, content, text, friendIds, types, messageId, isVote, false, true, null, shareUrl, title_style, listener);
            }

        }

    }


    /**
     * Stores every ShareManager.share argument, fetches the page text off the UI thread, then
     * shares with that text in place of shareContent.
     */
    class WebLinkShareTask extends AsyncTask<String, Void, String> {
        String shareAccount;
        String shareSummary;
        String shareTitle;
        String shareContent;
        List<String> imageUrls;
        Set<String> targetIds;
        String messageId;
        boolean isShared;
        boolean flagA;
        boolean flagB;
        MContent extraContent;
        String shareSource;
        int shareType;
        ShareCallback shareManager;
        String publisherName;
        /**
         * Passed to extractTagContents; the download loop decodes the bytes with its own "utf-8"
         * literal.
         */
        String charset = "UTF-8";

        public WebLinkShareTask(String shareAccount, String shareSummary, String shareTitle,
                                String shareContent, List<String> imageUrls, Set<String> targetIds,
                                String messageId, boolean isShared, boolean flagA, boolean flagB,
                                MContent extraContent, String shareSource, int shareType,
                                ShareCallback shareManager, String publisherName) {
            super();
            this.shareAccount = shareAccount;
            this.shareSummary = shareSummary;
            this.shareTitle = shareTitle;
            this.shareContent = shareContent;
            this.imageUrls = imageUrls;
            this.targetIds = targetIds;
            this.messageId = messageId;
            this.isShared = isShared;
            this.flagA = flagA;
            this.flagB = flagB;
            this.extraContent = extraContent;
            this.shareSource = shareSource;
            this.shareType = shareType;
            this.shareManager = shareManager;
            this.publisherName = publisherName;
        }

        // Downloads the linked page and extracts the text of the given tag
        protected String fetchTitle(String... params) {
            // Both the URL and the tag name are required; otherwise the result is null and the
            // share still goes ahead with null text.
            if (TextUtils.isEmpty(params[0]) || TextUtils.isEmpty(params[1])) {
                return null;
            }
            StringBuffer data = new StringBuffer();
            try {
                HttpURLConnection get = (HttpURLConnection) new URL(params[0]).openConnection();
                get.setRequestMethod("GET");
                // Only the connect phase is limited, to 5000 ms; no read timeout is set.
                get.setConnectTimeout(5000);
                InputStream is = get.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                int len = 0;
                byte[] buffer = new byte[1204];
                // Reads until end of stream and appends each decoded chunk to data, which is then
                // searched for the tag.
                while ((len = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                    data.append(new String(buffer, 0, len, "utf-8"));
                }
                is.close();
                outStream.close();

                List<String> titles = StringUtil.extractTagContents(data, params[1], charset);

                // The first match wins; no match gives the default HTML share text with the
                // publisher name, and any exception gives null.
                if (titles != null && !titles.isEmpty()) {
                    return titles.get(0);
                } else {
                    return AppContext.getInstance().getString(R.string.share_html_default_input, publisherName);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onTitleFetched(String result) {
            super.onPostExecute(result);
            // The fetched result replaces shareContent whatever it is, null included, and the
            // share is sent in every case.
            shareContent = result;
            ShareManager.getInstance().share(shareAccount, shareSummary, shareTitle, shareContent, imageUrls, targetIds, messageId, isShared, flagA, flagB, extraContent, shareSource, shareType, shareManager);
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchTitle(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onTitleFetched(result);
        }
    }
}
