/*
 * Shows one space message with its replies: the message comes from the launching Intent, replies
 * are read from the local MESSAGE_REPLY_URI table and fetched page by page through
 * CommentProcessor. The getLocalDBQuery* overrides describe the reply query whose cursor arrives
 * in onLocalDBQueryFinished and goes to showReplies. These methods and doNetDataLoadingTask
 * dereference cacheMessage, so initUIData sets it first, and the screen is closed when the message
 * is absent or userId is empty. The presenter also copies the message text, opens the reply box
 * and opens a gallery of the message's pictures.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.MContents;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.NewsService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SpaceReplyPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceReplyView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CommentProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.ui.forbid.ClipboardHelper;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.io.Serializable;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class MessageReplyPresenter extends BaseListPresenter<SpaceReplyView> implements SpaceReplyPresenter<SpaceReplyView> {

    protected String userId;
    protected CacheSpaceMessage cacheMessage;

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Loads this message's comments for the current page; NewsService.class goes through a raw
        // Class cast to fit the Class<SpaceMessageProcessor> parameter.
        return ProcessorFactory.getProcessor(CommentProcessor.class).loadComments(getPageIndex(), cacheMessage.getMessage_id(), null, 0, (Class<SpaceMessageProcessor>) (Class) NewsService.class);
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        // Newest replies first.
        return "_create_time DESC";
    }

    @Override
    public void onLocalDBQueryFinished(Cursor cursor) {
        getView().showReplies(cursor, false);
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.MESSAGE_REPLY_URI;
    }

    @Override
    public String getLocalDBQuerySelection() {
        // Matches replies to this message whose _type is 0; the two placeholders are filled by
        // getLocalDBQuerySelectionArgs in the same order.
        return "_replied_msg_id = ? AND _type = ? ";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return new String[]{cacheMessage.getMessage_id(), String.valueOf(0)};
    }

    @Override
    public void initUIData() {
        // Extras are read before super.initUIData(), so cacheMessage and userId are already set
        // when the base setup runs.
        Intent intent = getContext().getIntent();
        if (intent != null) {
            cacheMessage = (CacheSpaceMessage) intent.getSerializableExtra("cache_element");
            userId = intent.getStringExtra("userId");
            if (cacheMessage != null) {
                getView().showMessage(cacheMessage, true);
                // Gives the view both the current userId and the message publisher's id.
                getView().setUsers(userId,cacheMessage.getPublisher().publisher_id);
            }
        }
        super.initUIData();
        // A missing cache_element or an empty userId finishes the activity.
        if (cacheMessage == null || TextUtils.isEmpty(userId)) {
            this.getContext().finish();
        }
    }

    @Override
    public void onAction(int actionID) {
        // The reply box opens only when the host activity is an ActSlidingFrame and a message is
        // loaded; otherwise the action is ignored.
        if (actionID == R.id.id_reply && cacheMessage != null && getContext() instanceof ActSlidingFrame) {
            ActSlidingFrame actSlidingFrame = (ActSlidingFrame) getContext();
            actSlidingFrame.showCommentBase(cacheMessage);
        }
    }

    @Override
    public void copyText(String content) {
        // An empty argument falls back to the message's own text; e.g. copyText(null) copies
        // text_message, with every StringUtil.SPECIAL_CHAR removed before it reaches the
        // clipboard.
        if (TextUtils.isEmpty(content) && cacheMessage != null){
            SpaceContent spaceContent = cacheMessage.getMessage_content();
            content = spaceContent.text_message;
        }
        if (!TextUtils.isEmpty(content)) {
            content = content.replace(StringUtil.SPECIAL_CHAR, "");
            ClipboardHelper.copy(getContext(), content);
        }
    }
    @Override
    public void showPhotos(SyncFile syncFile,int x,int y,int width,int height) {
        if (cacheMessage == null) {
            return;
        }
        SpaceContent spaceContent = cacheMessage.getMessage_content();
        if (spaceContent == null) {
            return;
        }
        MContents contents = spaceContent.mMContents;
        if (contents == null || contents.contentList == null || contents.contentList.isEmpty()) {
            return;
        }
        // Index of the tapped picture in pictureList; stays 0 when no synced file matches
        // syncFile.file_id, and a later match overwrites an earlier one.
        int cursor = 0;
        List<CacheFile> pictureList = new ArrayList<CacheFile>();
        for (MContent mContent : contents.contentList) {
            int type = ConvertUtil.stringToInt(mContent.getType());
            switch (type) {
                // content holding a synced file
                case 7:
                    SyncFile file = (SyncFile) mContent.getBase();
                    if (file != null) {
                        int fileType = ConvertUtil.stringToInt(file.type);
                        // only the two picture file types go to the gallery
                        if (3 == fileType || 5 == fileType) {
                            CacheFile cacheFile = new CacheFile(file.local_uri, file);
                            pictureList.add(cacheFile);
                            // E.g. contents [type 7 picture A, type 34 local, type 7 picture B]
                            // with B tapped give pictureList [A, local, B] and cursor 2.
                            if (TextUtils.equals(cacheFile.syncFile.file_id, syncFile.file_id)){
                                cursor = pictureList.size() - 1;
                            }
                        }
                    }
                    break;
                // content holding a local picture path
                case 34:
                    // Local pictures are added with file type 3 and are never matched against the
                    // tapped file.
                    pictureList.add(CacheFile.createLocalCacheFile(mContent.getMessage(), 3,null));
                    break;
            }
        }
        // Nothing opens when no entry qualified; x, y, width and height go to the gallery under
        // the scaleStart keys.
        if (!pictureList.isEmpty()) {
            Intent intent = new Intent(getContext(), ActPhotoGallery.class);
            intent.putExtra("cacheFileList", (Serializable)pictureList);
            intent.putExtra("pic_index",cursor);
            intent.putExtra("scaleStartX",x);
            intent.putExtra("scaleStartY",y);
            intent.putExtra("scaleStartViewWidth",width);
            intent.putExtra("scaleStartViewHeight",height);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }
    }


    @Override
    public CacheSpaceMessage getMessage() {
        return cacheMessage;
    }
}
