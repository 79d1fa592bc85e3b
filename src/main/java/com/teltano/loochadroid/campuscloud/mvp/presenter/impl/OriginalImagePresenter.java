/*
 * Shows a chat image that is meant to be viewed once. It first draws the thumbnail at the position
 * and size passed in by the opening screen, then asks the server for the full image through
 * ViewStatusLoader. initUIData reads the launching extras into fields and starts the loader.
 * onViewStatusLoaded either stores the image data or closes the screen. When the screen closes,
 * onDestroy reads those same fields: if the image was obtained or reported as already viewed, it
 * clears the local attachment and fuzzy URL and deletes the server copy on a background executor.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IOriginalImagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.OriginalImageView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ChatProcessorApi;
import com.teltano.loochadroid.provider.processor.PersonalMessageProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class OriginalImagePresenter extends BasePresenter2<OriginalImageView> implements IOriginalImagePresenter<OriginalImageView> {
    /**
     * The thumbnail's rectangle in the opening screen, used as the start position and as the
     * fallback image size. Each value is 0 when its extra is missing.
     */
    private int originViewX = 0;
    private int originViewY = 0;
    private int originViewWidth = 0;
    private int originViewHeight = 0;
    private int statusHeight;
    /**
     * Set only from a status "0" response. A non-empty value makes onDestroy run the cleanup.
     */
    private String imageData;
    private String messageId;
    private String myUserId;
    /**
     * Overwritten in initUIData from the "type" extra, which gives false when the extra is absent.
     */
    private boolean anonymousChat = true;
    private String otherUser;
    /**
     * Set when the server reports the image as already viewed, so onDestroy still cleans up even
     * though imageData is empty.
     */
    private boolean alreadyViewed = false;

    @Override
    public String getImageData() {
        // Returns null until a status "0" response has arrived.
        return imageData;
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.id_once_back:
                getContext().finish();
                break;
        }
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Bundle args = getContext().getIntent().getExtras();
        originViewX = args.getInt("originViewX", 0);
        originViewY = args.getInt("originViewY", 0);
        originViewWidth = args.getInt("originViewWidth", 0);
        originViewHeight = args.getInt("originViewHeight", 0);
        statusHeight = args.getInt("statusHeight", 0);
        messageId = args.getString("message_id");
        myUserId = args.getString("my_user_id");
        anonymousChat = args.getBoolean("type");
        otherUser = args.getString("other_user");
        // Without both ids the image can be neither requested nor cleaned up, so the screen closes
        // before anything is drawn or loaded.
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(myUserId)) {
            getContext().finish();
            return;
        }
        int originWidth = args.getInt("width");
        int originHeight = args.getInt("height");
        String thumb = args.getString("thumb");
        // If the width and height extras are missing, a 120x80 thumbnail rectangle gives an image
        // size of 120x80.
        if (originWidth == 0 || originHeight == 0) {
            originWidth = originViewWidth;
            originHeight = originViewHeight;
        }
        // Passes the origin rectangle, a rectangle at 0,0 of the same size, the image size, the
        // thumbnail and the status bar height.
        getView().showThumbnail(originViewX, originViewY, originViewWidth, originViewHeight, 0, 0, originViewWidth, originViewHeight, originWidth, originHeight, thumb,statusHeight);
        Bundle viewBundle = new Bundle();
        viewBundle.putString("message_id", messageId);
        viewBundle.putString("my_user_id", myUserId);
        // The flag is stored under a different key, "is_anonymous_chat", which is the key
        // ViewStatusLoader reads.
        viewBundle.putBoolean("is_anonymous_chat", anonymousChat);
        viewBundle.putString("other_user", otherUser);
        initLoader(R.id.query, viewBundle, new ViewStatusLoader(getContext(), this));
    }

    void onViewStatusLoaded(Loader<EntityWrapper<String>> loader, EntityWrapper<String> wrapper) {
        destroyLoader(loader.getId());
        // An HTTP code of -1 closes the screen without a toast and leaves both cleanup flags
        // unset.
        if (wrapper.getHttpCode() == -1) {//no net
            getContext().finish();
            return;
        }
        if (TextUtils.equals("0", wrapper.getStatusCode())) {
            imageData = wrapper.getEntity();
            getView().showOriginalImage();
        } else if (TextUtils.equals("7018", wrapper.getStatusCode())) {
            // the image has already been viewed
            PreferenceUtil.showToast(getContext().getString(R.string.already_view_snapchat_img), 0, 1);
            alreadyViewed = true;
            getContext().finish();
        } else {
            PreferenceUtil.showToast(getContext().getString(R.string.get_original_img_failed), 0, 1);
            // This failure sets neither imageData nor alreadyViewed, so onDestroy skips the
            // cleanup.
            getContext().finish();

        }
    }

    static class ViewStatusLoader extends HTTPDataLoader {

        public ViewStatusLoader(Context context,
                                OriginalImagePresenter presenter) {
            super(context, presenter);
        }

        /**
         * Sends two anonymity flags. The first is true only when myUserId equals the visitor
         * anonymous id; the second is the "type" extra passed through the bundle.
         */
        public String queryViewStatus() throws ConnectException,
                HttpException, HttpRequestStatusException {
            Bundle viewBundle = getBundleArgs();
            String myUserId = viewBundle.getString("my_user_id");
            String messageId = viewBundle.getString("message_id");
            boolean anonymous = viewBundle.getBoolean("is_anonymous_chat");
            String otherUser = viewBundle.getString("other_user");
            boolean anonymousChat;
            if (TextUtils.equals(myUserId, LoochaCookie.getVisitorAnonymousId())) {
                anonymousChat = true;
            } else {
                anonymousChat = false;
            }
            return ProcessorFactory.getInstance(ChatMessageProcessor.class).querySnapchatRealImg(anonymousChat, messageId, anonymous, otherUser);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException,
                HttpException, HttpRequestStatusException {
            return queryViewStatus();
        }

        /**
         * The result is forwarded only while a presenter is attached; otherwise it is dropped.
         */
        @Override
        public void processFinishedResult(Loader loader,
                                          EntityWrapper wrapper) {
            if (getPresenter() != null) {
                ((OriginalImagePresenter) getPresenter()).onViewStatusLoaded(loader, wrapper);
            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((alreadyViewed || !TextUtils.isEmpty(imageData)) && !TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(myUserId)) {
            ProcessorFactory.getInstance(ChatProcessorApi.class).clearChatAttach(messageId, myUserId);
            ProcessorFactory.getInstance(PersonalMessageProcessor.class).clearFuzzyUrl(messageId, myUserId);
            LoochaExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean anonymousChat;
                    if (TextUtils.equals(myUserId, LoochaCookie.getVisitorAnonymousId())) {
                        anonymousChat = true;
                    } else {
                        anonymousChat = false;
                    }
                    try {
                        // The argument order differs from querySnapchatRealImg: otherUser comes
                        // before the presenter's chat flag.
                        ProcessorFactory.getInstance(ChatMessageProcessor.class).deleteSnapchatImg(anonymousChat, messageId, otherUser, OriginalImagePresenter.this.anonymousChat);
                    } catch (HttpRequestStatusException e) {
                        e.printStackTrace();
                    } catch (ConnectException e) {
                        e.printStackTrace();
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
