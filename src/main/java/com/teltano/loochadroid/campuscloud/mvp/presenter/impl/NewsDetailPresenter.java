/*
 * Drives a news detail screen. It resolves the item id from the launching intent, shows any item
 * passed in, then reads the stored row from NEWS_CONTENT through cacheCallbacks, and lists type-1
 * comments from SPACE_COMMENTS. If no local row exists, MessageStatusLoader asks the server
 * whether the item still exists, and handleExistResult finishes the activity when it is gone or
 * the status is nonzero. Praise, dig credit, sharing, the gallery, clipboard copy and comment
 * opening are user actions that check login or content first. content is the shared state: the
 * cursor callback fills it and most actions read it, and onDestroy releases the share dialog's
 * friends and the NEWS_CHANGED receiver.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.share.ShareCallback;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheDigMessage;
import com.teltano.loochadroid.cachebean.CacheNewsContents;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.NewsService;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DetailPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.view.NewsDetailView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.campus.NewsImage;
import com.teltano.loochadroid.model.server.campus.SpaceRealtimeInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CommentProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.ui.forbid.ClipboardHelper;
import com.teltano.loochadroid.ui.dialog.DigCreditGetDialog;
import com.teltano.loochadroid.ui.dialog.ShareDialogFactory;
import com.teltano.loochadroid.ui.dialog.ShareDialogNew;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;
import com.tencent.tauth.Tencent;

import java.net.ConnectException;
import java.util.ArrayList;

public class NewsDetailPresenter extends BaseListPresenter<NewsDetailView> implements ShareCallback, DetailPresenterContract<NewsDetailView> {

    /******************************private ui component******************************/
    private ShareDialogNew shareDialog;
    /**
     * Set when refreshReceiver is registered and cleared in onDestroy before unregistering, so
     * unregistering happens at most once per registration.
     */
    private boolean refreshReceiverRegistered;

    /**
     * Comes from the "infoId" extra or falls back to the passed item's id; it is the selection
     * argument for both the cached row and the comment queries.
     */
    protected String infoId;
    /**
     * Null until the first cursor row arrives, and set back to null when another news item is
     * chosen from the dig credit dialog.
     */
    protected CacheNewsContents content;

    /**
     * Loads the NEWS_CONTENT row whose _ID equals infoId and copies it into content.
     */
    protected LoaderManager.LoaderCallbacks<Cursor> cacheCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        protected void handleCursor(Loader<Cursor> loader, Cursor data) {
            if (data != null && data.moveToFirst()) {
                // Only the first row delivery creates content, calls refreshData and dismisses the
                // loading view; later deliveries refill the same object and show it again.
                if (content == null) {
                    content = new CacheNewsContents();
                    refreshData();
                    getView().dismissDataLoadingView();
                }
                content.fromCursor(data);
                getView().showContent(content, false);
            } else {
                // A null or empty cursor means there is no local copy, so the server is asked
                // whether the item still exists.
                loadMessageStatus();
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader cursorLoader = new CursorLoader(getContext());
            cursorLoader.setUri(ProviderUris.NEWS_CONTENT);
            cursorLoader.setSelection(BaseColumns._ID + "=?");
            // infoId must already be set; initUIData starts this loader only when infoId is
            // non-empty.
            cursorLoader.setSelectionArgs(new String[]{infoId});
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleCursor(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /******************************private ui logic******************************/
    private void showDigCreditDialog(CacheDigMessage digMessage) {
        // A null dig message shows no dialog.
        if (digMessage == null) {
            return;
        }
        DigCreditGetDialog creditDialog = new DigCreditGetDialog(getContext());
        // content is read without a check here; loadDigMessage starts the request only while
        // content is set. Type "3" is used when there is no image_url, otherwise "2".
        creditDialog.setCreditType(TextUtils.isEmpty(content.image_url) ? "3" : "2");
        creditDialog.setListener(new DigCreditGetDialog.CreditActionListener() {
            @Override
            public void onNewsSelected(CacheNewsContents news) {
                // Clearing content and shareDialog makes the cursor callback and showOptionsDialog
                // rebuild them for the newly chosen item.
                content = null;
                shareDialog = null;
                Intent intent = new Intent();
                intent.putExtra("cache_element", news);
                // The new intent has no "infoId" extra, so initUIData takes infoId from news.id.
                getContext().setIntent(intent);
                initUIData();
                reInitUIData();
                restartCursorLoaderCallback();
            }

            @Override
            public void onSpaceMessageSelected(CacheSpaceMessage spaceMessage) {
            }
        });
        creditDialog.showCredit(digMessage);
    }

    /**
     * 检查该条消息是否存在
     */
    void handleExistResult(Loader<EntityWrapper<Integer>> loader, EntityWrapper<Integer> result) {
        // The loader is destroyed before the result is looked at, whatever the result holds.
        destroyLoader(loader.getId());
        if (result != null) {
            // The item counts as gone when the entity is -1 or the status is 19; the local copy is
            // deleted and the activity finishes 1500 ms later, after the toast from
            // MessageStatusLoader.
            if ((result.getEntity() != null && result.getEntity() == -1) || 19 == ConvertUtil.stringToInt(result.getStatusCode())) {
                ProcessorFactory.getProcessor(ShareService.class).deleteById(infoId);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getContext().finish();
                    }
                }, 1500);
            } else {
                // Any other nonzero status finishes the activity at once; status 0, or a null
                // result, keeps the screen open.
                int status = ConvertUtil.stringToInt(result.getStatusCode());
                if (status != 0) {
                    getContext().finish();
                    return;
                }
            }
        }
    }

    /******************************override ui logic************************************/
    @Override
    public CacheNewsContents getContent() {
        return content;
    }

    /**
     * On NEWS_CHANGED it refreshes the comment list and restarts the cached-row loader, so content
     * is read again from the provider.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), BroadcastActions.NEWS_CHANGED)) {
                refreshData();
                restartCursorLoaderCallback();
                restartLoader(R.id.id_cache_data, null, cacheCallbacks);
            }
        }
    };

    @Override
    public void showOptionsDialog(int entrance) {
        if (content == null) {
            return;
        }
        // The dialog is created from the content present at that time and reused on later
        // calls until another news item is selected.
        if (shareDialog == null) {
            shareDialog = ShareDialogFactory.create(getContext(), content, entrance, this);
        }
        shareDialog.show();
    }

    @Override
    public void openImageGallery(NewsImage imageInfo, int scaleStartX, int scaleStartY,
                                 int scaleStartViewWidth, int scaleStartViewHeight) {
        // Nothing opens without at least one image in content.
        if (content == null || content.images == null || content.images.allimg == null || content.images.allimg.isEmpty()) {
            return;
        }
        ArrayList<String> images = new ArrayList<String>();
        int index = 0;
        // index ends at the last match among non-empty URLs; for example, allimg [a, "", b] with
        // imageInfo b gives images [a, b] and index 1, and no match leaves index 0.
        for (NewsImage item : content.images.allimg) {
            if (!TextUtils.isEmpty(item.img)) {
                images.add(item.img);
                if (TextUtils.equals(item.img, imageInfo.img)) {
                    index = images.size() - 1;
                }
            }
        }
        if (images.isEmpty()) {
            return;
        }

        Intent intent = new Intent(getContext(), ActPhotoGallery.class);
        intent.putExtra("photoUrlList", images);
        intent.putExtra("pic_index", index);
        intent.putExtra("scaleStartX", scaleStartX);
        intent.putExtra("scaleStartY", scaleStartY);
        intent.putExtra("scaleStartViewWidth", scaleStartViewWidth);
        intent.putExtra("scaleStartViewHeight", scaleStartViewHeight);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public void onResult(String content, int from) {
    }

    @Override
    public void shareText(String text) {
        // When no text is given, it is built from the title and the body; for example, title "T"
        // and content "C" give "T\nC".
        if (TextUtils.isEmpty(text) && content != null) {
            if (!TextUtils.isEmpty(content.title)) {
                text = content.title + "\n";
            }
            if (!TextUtils.isEmpty(content.content)) {
                text = TextUtils.isEmpty(text) ? content.content : text + content.content;
            }
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Every literal occurrence of STRIP_PATTERN is removed before copying.
        text = text.replace(StringUtil.STRIP_PATTERN, "");
        ClipboardHelper.copy(getContext(), text);
    }

    @Override
    public void onResult(String shareTo, Object thirdUser) {
        SpaceRealtimeInfo realtimeInfo = new SpaceRealtimeInfo();
        // Builds a partial update: the current share count plus one (4 becomes "5") and share_flag
        // "true". content and its realtimeInfo must be set.
        realtimeInfo.share_count = String.valueOf(1 + content.realtimeInfo.getShare_count());
        realtimeInfo.share_flag = String.valueOf(true);
        SpaceMessage spaceMessage = new SpaceMessage();
        spaceMessage.setId(content.id);
        spaceMessage.realtimeInfo = realtimeInfo;
        ProcessorFactory.getProcessor(NewsService.class).updateEntity(spaceMessage);
    }

    @Override
    public void openMessage() {
        if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
        } else if (content != null) {
            // The comment view opens only when the host activity is an ActSlidingFrame; otherwise
            // nothing happens.
            if (getContext() instanceof ActSlidingFrame) {
                ((ActSlidingFrame) getContext()).showCommentById(content.id, content.getMessageType());
            }
        }
    }


    /**
     * Sends a praise for the "infoId" bundle argument and yields no entity; when it finishes, it
     * destroys its own loader id if the presenter is still attached.
     */
    static class PraiseLoader extends HTTPDataLoader<Void, NewsDetailPresenter> {

        public PraiseLoader(Context context, NewsDetailPresenter presenter) {
            super(context, presenter);
        }


        public Void submitPraise() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundleArgs = getBundleArgs();
            String infoId = bundleArgs.getString("infoId");
            ProcessorFactory.getProcessor(NewsService.class).praiseNews(infoId);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return submitPraise();
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> ret) {
            super.onLoadFinished(loader, ret);
            if (getPresenter() == null) {
                return;
            }
            getPresenter().destroyLoader(loader.getId());
        }
    }

    @Override
    public void praise() {
        if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
        } else {
            // An item already commended sends no request; with content still null, the praise is
            // sent for infoId anyway.
            if (content != null && content.realtimeInfo.isCommended()) {
                return;
            }
            getView().showLoading();
            Bundle bundle = new Bundle();
            bundle.putString("infoId", infoId);
            // PraiseLoader destroys R.id.id_post_praise when it finishes, so a later praise starts
            // with that id free.
            initLoader(R.id.id_post_praise, bundle, new PraiseLoader(getContext(), this));
        }
    }

    public void handleDigResult(Loader<EntityWrapper<CacheDigMessage>> loader, EntityWrapper<CacheDigMessage> ret) {
        // Status "0" with an entity opens the credit dialog and status "19" shows the
        // toast_dig_self toast; any other status shows nothing. The loader is destroyed in every
        // case.
        if ("0".equals(ret.getStatusCode()) && ret.getEntity() != null) {
            showDigCreditDialog(ret.getEntity());
        } else if ("19".equals(ret.getStatusCode())) {
            ToastUtil.show(getContext(), getContext().getString(R.string.toast_dig_self), Toast.LENGTH_SHORT);
        }
        destroyLoader(loader.getId());
    }

    /**
     * Posts a credit request built from the "infoId" and "message_type" bundle arguments.
     */
    static class DigMessageLoader extends HTTPDataLoader<CacheDigMessage, NewsDetailPresenter> {

        public DigMessageLoader(Context context, NewsDetailPresenter presenter) {
            super(context, presenter);
        }

        public CacheDigMessage fetchDigMessage() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundleArgs = getBundleArgs();
            String infoId = bundleArgs.getString("infoId");
            int type = bundleArgs.getInt("message_type");
            return ProcessorFactory.getProcessor(NewsService.class).postCredit(infoId, type);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchDigMessage();
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<CacheDigMessage>> loader, EntityWrapper<CacheDigMessage> ret) {
            getPresenter().handleDigResult(loader, ret);
        }
    }

    @Override
    public void loadDigMessage() {
        if (content == null) {
            return;
        }
        // Unlike the praise and status loaders, this one uses restartLoader, so each call replaces
        // the loader under R.id.id_dig_message.
        Bundle bundle = new Bundle();
        bundle.putString("infoId", infoId);
        bundle.putInt("message_type", content.getMessageType());
        restartLoader(R.id.id_dig_message, bundle, new DigMessageLoader(getContext(), this));
    }


    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // The comment type 1 here matches the "1" in getLocalDBQuerySelectionArgs. The raw Class
        // cast lets NewsService.class fit the SpaceMessageProcessor class parameter.
        return ProcessorFactory
                .getProcessor(CommentProcessor.class)
                .loadComments(
                        getPageIndex(),
                        infoId,
                        null,
                        1,
                        (Class<SpaceMessageProcessor>) (Class) NewsService.class
                );
    }

    @Override
    public void openClassify() {
        // content is read without a check; a null cacheSmallClassify does nothing. The subscribed
        // flag is true only when subcribe converts to 1.
        if (content.cacheSmallClassify != null) {
            StatisticsAgentUtil.onEvent(getContext(), "E_36_5_1");
            CampusActivityManager.openInfoDetail(getContext(), content.cacheSmallClassify.getType(), String.valueOf(content.cacheSmallClassify.getId()), content.cacheSmallClassify.getTemplate(), (ConvertUtil.returnInt(content.cacheSmallClassify.subcribe) == 1));
        }
    }

    /**
     * The comment list is not loaded at start; the first refreshData comes from the cursor
     * callback once a stored row exists, or from the NEWS_CHANGED receiver.
     */
    @Override
    protected boolean needLoadNetDataOnStart() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results go to the Tencent SDK only while the share dialog has a platform helper.
        if (shareDialog != null && shareDialog.getSharePlatformHelper() != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog.getSharePlatformHelper());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareDialog != null) {
            shareDialog.refreshFriends();
        }
        // Registered only when initUIData found an infoId, so it is unregistered only in that case.
        if (refreshReceiverRegistered) {
            refreshReceiverRegistered = false;
            getContext().unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onLocalDBQueryFinished(Cursor data) {
        getView().showCursor(data, false);
    }

    /**
     * Asks the server for the item's status as an Integer, shows the not-exist toast for status 19
     * or entity -1, and then hands the result to handleExistResult.
     */
    static class MessageStatusLoader extends HTTPDataLoader<Integer, NewsDetailPresenter> {

        public MessageStatusLoader(Context context, NewsDetailPresenter presenter) {
            super(context, presenter);
        }

        public Integer fetchDeleteStatus() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundleArgs = getBundleArgs();
            String infoId = bundleArgs.getString("infoId");
            return ProcessorFactory.getProcessor(NewsService.class).fetchNewsContent(infoId);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchDeleteStatus();
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Integer>> loader, EntityWrapper<Integer> ret) {
            super.onLoadFinished(loader, ret);
            if (ret != null) {
                int statusCode = ConvertUtil.stringToInt(ret.getStatusCode());
                // A null entity counts as 0, so unboxing cannot fail here.
                int model = ret.getEntity() != null ? ret.getEntity() : 0;
                if (19 == statusCode || model == -1) {
                    PreferenceUtil.showToast(AppContext.getInstance().getString(R.string.space_message_not_exist), Toast.LENGTH_SHORT, 1);
                }
            }
            if (getPresenter() != null) {
                getPresenter().handleExistResult(loader, ret);
            }
        }
    }

    void loadMessageStatus() {
        Bundle bundle = new Bundle();
        bundle.putString("infoId", infoId);
        initLoader(R.id.load_data, bundle, new MessageStatusLoader(getContext(), this));
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> result) {
        // Status 19 or 2 shows the deleted toast and finishes the activity, but the entity check
        // below still runs.
        if (String.valueOf(19).equals(result.getStatusCode()) || String.valueOf(2).equals(result.getStatusCode())) {
            ToastUtil.show(getContext(), R.string.space_message_deleted, Toast.LENGTH_SHORT, 1);
            getContext().finish();
        }
        // The entity is expected to be an Integer; 0 shows the not-found view.
        if (result.getEntity() != null && ((Integer) result.getEntity()) == 0) {
            getView().showNotFound();
        }
    }

    @Override
    public String getLocalDBQuerySelection() {
        return "_replied_msg_id = ? AND _type = ? ";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        // Type "1" matches the type passed to loadComments, so only comments of that kind are
        // listed.
        return new String[]{infoId, String.valueOf(1)};
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        // Newest comments first.
        return "_create_time DESC";
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.SPACE_COMMENTS;
    }

    @Override
    public void initUIData() {
        // Order matters: infoId is resolved and any passed item is shown before super.initUIData,
        // because the comment query arguments read infoId. The cached-row loader and the receiver
        // start only after that.
        Intent intent = getContext().getIntent();
        if (intent != null) {
            infoId = intent.getStringExtra("infoId");
            CacheNewsContents cacheNewsContents = (CacheNewsContents) intent.getSerializableExtra("cache_element");
            if (cacheNewsContents != null) {
                if (TextUtils.isEmpty(infoId)) {
                    infoId = cacheNewsContents.id;
                }
                getView().showContent(cacheNewsContents, true);
            }
        }
        super.initUIData();
        if (TextUtils.isEmpty(infoId)) {
            // Without an id there is nothing to load, so the activity finishes and no receiver is
            // registered.
            getContext().finish();
        } else {
            restartLoader(R.id.id_cache_data, null, cacheCallbacks);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BroadcastActions.NEWS_CHANGED);
            getContext().registerReceiver(refreshReceiver, intentFilter);
            refreshReceiverRegistered = true;
        }
    }
}
