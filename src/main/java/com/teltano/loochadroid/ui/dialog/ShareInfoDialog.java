/*
 * Shares a user's profile card with friends chosen in the base share dialog. Set the ShareInfo and
 * UserEntity first; userEntity is read without a null check. shareToFriendList builds a mixed list
 * of message items, then downloads the user's avatar through CacheDownloader. Once the file is on
 * disk, ShareAvatarCallback hands the items, the local avatar path, the friend ids and
 * friendShareType to sendToMySpace.
 */
package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.http.download.CacheDownloadAdapter;
import com.teltano.loochadroid.http.download.CacheDownloader;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.campus.ShareInfo;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareInfoDialog extends ShareDialogNew {

    private UserEntity userEntity;
    private ShareInfo shareInfo;

    public ShareInfoDialog(Context context) {
        super(context);
    }

    public ShareInfoDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    @Override
    public void shareToFriendList(List<CacheFriend> friends) {
        // Friend ids are sent as strings, in the order the friends were selected.
        List<String> friendIds = new ArrayList<String>();
        for (CacheFriend friend : friends) {
            friendIds.add(String.valueOf(friend.getFriend_id()));
        }
        ArrayList<Object> messages = new ArrayList<Object>();
        // With no ShareInfo the list stays empty, but the avatar is still downloaded and
        // sendToMySpace is still called.
        if (shareInfo != null) {
            MContent content = new MContent();
            // Items go in a fixed order: type 59 holds andRedirect, type 60 holds iosRedirect, and
            // type 20 holds the user entity serialized to JSON.
            content.setType(String.valueOf(59));
            content.setMessage(shareInfo.andRedirect);
            messages.add(content);

            content = new MContent();
            content.setType(String.valueOf(60));
            content.setMessage(shareInfo.iosRedirect);
            messages.add(content);

            content = new MContent();
            content.setType(String.valueOf(20));
            String jsonString = JsonUtil.getJsonString(userEntity);
            content.setObject_data(jsonString);
            messages.add(content);

            // An empty pm aborts the whole share after a toast: the three items built above are
            // dropped and the listener is not called.
            if (TextUtils.isEmpty(shareInfo.pm)) {
                ToastUtil.show(getContext(), R.string.get_share_user_error, Toast.LENGTH_SHORT, 1);
                return;
            }
            // Every occurrence of the share_name_replace text becomes the user's name plus a
            // space. The fans-count line and the support line are then appended, with count parsed
            // by ConvertUtil.stringToLong.
            String pm = shareInfo.pm.replace(getContext().getString(R.string.share_name_replace), userEntity.name + " ");
            pm = pm + getContext().getString(R.string.share_fans_count, String.valueOf(ConvertUtil.stringToLong(shareInfo.count)));
            pm = pm + getContext().getString(R.string.share_support_little);
            // The text is added as a plain String after the MContent items, which is why the list
            // holds Object.
            messages.add(pm);
        }

        String filePath = "";

        // The empty filePath is passed as the callback's shareText argument.
        ShareAvatarCallback shareAvatarCallback = new ShareAvatarCallback(messages, userEntity.avatar, filePath);
        shareAvatarCallback.setFriendIds(friendIds);
        // The avatar URL is both the download key and the callback's getDownloadUrl, so the two
        // stay the same.
        CacheDownloader.getInstance().download(userEntity.avatar, shareAvatarCallback);
    }

    // Downloads the avatar, then sends the collected messages to the selected friends
    class ShareAvatarCallback extends CacheDownloadAdapter<File> {
        private List<String> friendIds;
        private ArrayList<Object> messages;
        private String avatarUrl;
        private String shareText;

        public ShareAvatarCallback(ArrayList<Object> messages, String avatarUrl, String shareText) {
            this.messages = messages;
            this.avatarUrl = avatarUrl;
            this.shareText = shareText;
        }

        @Override
        public void onDownloadFailed(String url, Exception e) {
            // The toast uses the application context rather than the dialog's.
            ToastUtil.show(AppContext.getInstance(), R.string.share_fail, Toast.LENGTH_SHORT, 1);
            if (listener != null) {
                // The listener, inherited from the base dialog, is told the "friends" share failed
                // with -1.
                listener.onResult("friends", -1);
            }
        }

        @Override
        public String getDownloadUrl() {
            return avatarUrl;
        }

        public void setFriendIds(List<String> friendIds) {
            this.friendIds = friendIds;
        }

        @Override
        public boolean onDownloadComplete(String url, File response) {
            // The absolute path of the downloaded avatar file goes to sendToMySpace together with
            // the messages captured at construction.
            sendToMySpace(messages, response.getAbsolutePath(), shareText, friendIds, friendShareType);
            return true;
        }
    }
}
