/*
 * Drives a topic detail screen and its comment list, with subclasses supplying the comment
 * processor class and the topic bean factory. initUIData reads the topic id from the launching
 * intent, closes the screen if it is empty, starts a cursor loader for the topic row into
 * spaceBean, and registers a receiver for reload and refresh broadcasts. The local comment query
 * selects unflagged comments replying to that id, newest first. When it finishes, a background
 * loader fetches replied comment ids for expanded floors. Praise, share completion and floor
 * fetches run as loaders keyed by resource ids and destroyed once their result arrives.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheThemeComment;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeCommentCursorSource;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TreeCommentPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ThemeCommentView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.SmallClassify;
import com.teltano.loochadroid.model.server.campus.TopicComment;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.campuscloud.appui.ActComplain;
import com.teltano.loochadroid.ui.forbid.CommentDetailLauncher;
import com.teltano.loochadroid.ui.forbid.DeleteCommentCommand;
import com.teltano.loochadroid.ui.forbid.ReportCommentCommand;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.ui.dialog.ShareDialog;
import com.teltano.loochadroid.ui.dialog.ShareDialogFactory;
import com.teltano.loochadroid.ui.dialog.ShareDialogNew;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;
import com.teltano.share.ShareCallback;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public abstract class ThemeCommentPresenter<E extends CacheSpaceBase, F extends CacheThemeComment, V extends ThemeCommentView<E,F>>
        extends BaseListPresenter<V> implements TreeCommentPresenter<F,V>, ShareCallback{
    /**
     * Topic id taken from the "message_id" intent extra; it fills the detail selection, the
     * comment query arguments and every loader bundle.
     */
    protected String messageId;
    protected SmallClassify classify;
    /**
     * Stays null until the topic cursor yields a row, so long click, share and resend behave
     * differently before that.
     */
    protected E spaceBean;
    /**
     * Updated only when a net load returns a Boolean entity, so a non-Boolean result keeps the
     * previous value.
     */
    protected boolean hasMore = false;
    /**
     * Created on the first long click and reused for later ones.
     */
    protected AdminActionDialog actionDialog;
    private ShareDialog shareDialog;
    /**
     * Set only after registerReceiver succeeds, so onDestroy never unregisters a receiver that was
     * not registered, which Android rejects with an exception.
     */
    private boolean receiverRegistered = false;

    private LoaderManager.LoaderCallbacks<Cursor> cursorCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
            // moveToFirst is false on an empty cursor, so an empty result leaves both the bean and
            // the view untouched; the same bean instance is refilled on each reload.
            if (null != data && data.moveToFirst()) {
                if (spaceBean == null) {
                    spaceBean = createCacheBean();
                }
                spaceBean.fromCursor(data);
                getView().onSpaceLoaded(spaceBean);
            }
        }

        @Override
        public CursorLoader onCreateLoader(int id, Bundle args) {
            // Queries getQueryUri with getIdSelection and getSelectionArgs, by default the detail
            // URI filtered by "_id = ?" on messageId; a null projection returns all columns.
            CursorLoader cursorLoader = new CursorLoader(getContext());
            cursorLoader.setUri(getQueryUri());
            cursorLoader.setProjection(null);
            cursorLoader.setSelection(getIdSelection());
            cursorLoader.setSelectionArgs(getSelectionArgs());
            return cursorLoader;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Delegates so the row-reading logic lives in one method.
            onCursorLoaded(loader, data);
        }
    };

    /**
     * RELOAD restarts the topic cursor loader before refreshing the list, so the header row is
     * reread too; REFRESH refreshes only the list.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, BroadcastActions.ACTION_RELOAD)) {
                restartCursorLoaderCallback();
                refreshData();
            } else if (TextUtils.equals(action, BroadcastActions.ACTION_REFRESH)) {
                refreshData();
                return;
            }
        }
    };

    /**
     * CommentIdSetLoader and FloorLoader pass this class to ProcessorFactory and cast the
     * processor they get back to ThemeCommentCursorSource.
     */
    protected abstract Class<? extends ThemeCommentCursorSource> getProcessorClass();

    protected abstract E createCacheBean();

    /**
     * Returns true, consuming the click, only when the topic has loaded and getAvailableActions
     * yields a non-null set; otherwise no dialog appears and false is returned.
     */
    @Override
    public boolean onCommentLongClick(F cacheThemeComment) {
        if (spaceBean != null) {
            if (null == actionDialog) {
                actionDialog = new AdminActionDialog();
            }
            // Runs before spaceInfo is read for the message type extra below, attaching the loaded
            // topic to the comment.
            cacheThemeComment.setUploadInfo(spaceBean);
            CacheUser cacheUser = cacheThemeComment.publisher.getCacheUser();
            Intent extras = new Intent();
            extras.putExtra("cache_user", cacheUser);
            extras.putExtra("cache_element", cacheThemeComment);
            extras.putExtra("type", 2);
            extras.putExtra("message_type", cacheThemeComment.spaceInfo.messageType);
            extras.putExtra("message_id", cacheThemeComment.comment_id);
            EnumSet<AdminAction> adminActionEnumSet = AdminActionDialog.getAvailableActions(AdminAction.COMMENT_DELETE, AdminAction.USER_FORBID, AdminAction.ACCOUNT_FORBID, AdminAction.FUNCTION_FORBID);
            if (null != adminActionEnumSet) {
                List<Integer> otherActions = new ArrayList<Integer>();
                // A comment with status 1 gets an extra resend entry next to the admin actions.
                if (cacheThemeComment.getStatus() == 1) {
                    otherActions.add(R.string.menu_space_comment_resend);
                }
                actionDialog.show(getContext(), otherActions, adminActionEnumSet, null, extras);
                return true;
            }
        }
        return false;
    }

    /**
     * First stops playback if this comment's audio is playing, then either hands the comment to
     * MessageSender or, for status 1, rewrites its local record.
     */
    @Override
    public void resendComment(F cacheThemeComment) {
        if (null == cacheThemeComment) {
            return;
        }
        MessageContent messageContent = cacheThemeComment.message_content;
        if (null != messageContent) {
            String playingFileId = MusicService.getInstance().getFileId();
            // The playing id for a comment is this prefix plus its id, so comment "c9" matches
            // "uuid_topic_comment_c9".
            String musicFileId = "uuid_topic_comment_" + cacheThemeComment.comment_id;
            // Playback is stopped only when the comment carries music or a voice URL and the
            // service's current file id equals that id.
            if ((messageContent.getMusic_count() > 0 || !TextUtils.isEmpty(messageContent.voice_url)) && TextUtils.equals(playingFileId, musicFileId)) {
                MusicService.getInstance().stop();
            }
        }
        // Any status other than 1 is sent as a one-element list with the topic's upload info
        // attached.
        if (cacheThemeComment.getStatus() != 1) {
            cacheThemeComment.setUploadInfo(spaceBean);
            List list = new ArrayList();
            list.add(cacheThemeComment);
            MessageSender.getInstance().send(list);
        } else {
            /*resend message that failed to send.*/
            final int spaceType = ConvertUtil.stringToInt(cacheThemeComment.spaceInfo.spaceType);
            TopicComment topicComment = new TopicComment();
            topicComment.setId(cacheThemeComment.comment_id);
            topicComment.status = 1;
            topicComment.relatedSpaceMessageId = cacheThemeComment.replied_msg_id;
            final int msgType = ConvertUtil.stringToInt(cacheThemeComment.spaceInfo.messageType);
            // The local record is saved only for space type 0 with one of the three listed message
            // types; other combinations change nothing.
            if (0 == spaceType &&
                    (15 == msgType
                            || 17 == msgType
                            || 18 == msgType)) {
                ProcessorFactory.getProcessor(ThemeCommentCursorSource.class).saveEntity(topicComment);
            }
        }
    }

    /**
     * Runs on the PraiseLoader background thread and may throw network exceptions; this base
     * version does nothing.
     */
    protected void sendPraise(String messageId) throws HttpRequestStatusException, ConnectException, HttpException {}

    /**
     * Destroying the loader here means the next praise starts a fresh request rather than
     * redelivering the old result.
     */
    void onPraiseLoaded(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        destroyLoader(loader.getId());
    }

    /**
     * After a share completes, runs ShareCompleteLoader with the current topic id; restartLoader
     * makes each share trigger a new run.
     */
    @Override
    public void onResult(String shareType, Object args) {
        Bundle args1 = new Bundle();
        args1.putString("message_id", messageId);
        restartLoader(R.id.id_share_complete, args1, new ShareCompleteLoader(getContext(), this));

    }

    /**
     * Called from ShareCompleteLoader's background work with the topic id; does nothing here.
     */
    public void onMessageDeleted(String messageId) {}

    /**
     * Calls the presenter's onMessageDeleted off the main thread, returns null, and destroys
     * itself once loading finishes.
     */
    static class ShareCompleteLoader extends PresenterLoader {
        public ShareCompleteLoader(Context context, ThemeCommentPresenter presenter) {
            super(context, presenter);
        }

        public Void requestMessageDeleted() {
            String messageId = getBundleArgs().getString("message_id");
            ((ThemeCommentPresenter) getPresenter()).onMessageDeleted(messageId);
            return null;
        }

        public void finishLoader(Loader<Void> loader, Void data) {
            ((ThemeCommentPresenter) getPresenter()).destroyLoader(loader.getId());
        }

        @Override
        public Object loadInBackground() {
            return requestMessageDeleted();
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            finishLoader(loader, (Void) data);
        }
    }

    /**
     * Posts the praise through sendPraise in the background and reports back to onPraiseLoaded;
     * the result payload is always null.
     */
    static class PraiseLoader extends HTTPDataLoader {
        public PraiseLoader(Context context, ThemeCommentPresenter presenter) {
            super(context, presenter);
        }

        public Void requestPraise() throws ConnectException, HttpException, HttpRequestStatusException {
            String messageId = getBundleArgs().getString("message_id");
            ((ThemeCommentPresenter) getPresenter()).sendPraise(messageId);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return requestPraise();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            // The presenter is checked here before the callback so a finished load does not call
            // into a missing presenter.
            if (getPresenter() != null)
                ((ThemeCommentPresenter) getPresenter()).onPraiseLoaded(loader, data);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            // Casts the untyped result and forwards it to the EntityWrapper overload, which also
            // runs the superclass handling.
            onLoadFinished(loader, (EntityWrapper<Void>) data);
        }
    }

    /**
     * Reads the replied comment ids for the topic from the subclass processor in the background
     * and delivers them to onCommentIdsLoaded.
     */
    static class CommentIdSetLoader extends PresenterLoader {
        public CommentIdSetLoader(Context context, ThemeCommentPresenter presenter) {
            super(context, presenter);
        }

        public Set<String> requestCommentIds() {
            final String messageId = getBundleArgs().getString("message_id");
            return ((ThemeCommentCursorSource) ProcessorFactory.getProcessor(((ThemeCommentPresenter) getPresenter()).getProcessorClass())).getRepliedCommentIds(messageId);
        }

        public void deliverCommentIds(Loader<Set<String>> loader, Set<String> data) {
            ((ThemeCommentPresenter) getPresenter()).onCommentIdsLoaded(loader, data);
        }

        @Override
        public Object loadInBackground() {
            return requestCommentIds();
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            deliverCommentIds(loader, (Set<String>) data);
        }
    }

    /**
     * The loader is destroyed before the view update so the id set is not delivered again later.
     */
    void onCommentIdsLoaded(Loader<Set<String>> loader, Set<String> data) {
        destroyLoader(loader.getId());
        getView().onExpandedFloorsLoaded(data);
    }

    @Override
    public void openCommentDetail(F cacheThemeComment) {
        // The comment travels under the "cache_element" key, the same key the forward and delete
        // paths use.
        Intent extras = new Intent();
        extras.putExtra("cache_element", cacheThemeComment);
        new CommentDetailLauncher().prepare(extras, getContext(), null);
    }

    @Override
    public void forwardComment(F cacheThemeComment) {
        // Attaches the topic before the category id is written into spaceInfo; without a category,
        // classifyId keeps whatever it held.
        cacheThemeComment.setUploadInfo(spaceBean);
        if (classify != null) {
            cacheThemeComment.spaceInfo.classifyId = ConvertUtil.stringToLong(classify.getId());
        }
        Intent extras = new Intent();
        extras.putExtra("cache_element", cacheThemeComment);
        new ReportCommentCommand().prepare(extras, getContext(), null);
    }

    @Override
    public void loadFloor(String commentId, String floorId) {
        // FloorLoader reads these three values back from the bundle, and the comment id is passed
        // on to onFloorLoaded.
        Bundle arg = new Bundle();
        arg.putString("message_id", messageId);
        arg.putString("comment_id", commentId);
        arg.putString("floor_id", floorId);
        initLoader(R.id.id_floor, arg, new FloorLoader(getContext(), this));
    }

    public void onFloorLoaded(Loader<EntityWrapper<Integer>> loader, EntityWrapper<Integer> data, String commentId) {
        destroyLoader(loader.getId());
        // Any status code that converts to a nonzero int counts as having a floor, so "0" gives
        // false and "200" gives true.
        boolean hasFloor = ConvertUtil.stringToInt(data.getStatusCode()) != 0 ? true : false;
        getView().onFloorLoaded(commentId, hasFloor);
    }

    @Override
    public void setReplyTarget(F spaceComment) {
        // A user who is not logged in gets a login request and the view is not told about the
        // reply target.
        if (!LoochaCookie.isLoginPass()) {
            PreferenceUtil.requestLogin();
            return;
        }
        getView().onCommentAdded(spaceBean, spaceComment);
    }


    /**
     * Asks the subclass processor to fetch new comments for the topic, comment and floor ids,
     * returning an Integer.
     */
    static class FloorLoader extends HTTPDataLoader {

        public FloorLoader(Context context, ThemeCommentPresenter presenter) {
            super(context, presenter);
        }

        public Integer requestFloor() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            String messageId = args.getString("message_id");
            String commentId = args.getString("comment_id");
            String floorId = args.getString("floor_id");
            return ((ThemeCommentCursorSource) ProcessorFactory.getProcessor(((ThemeCommentPresenter) getPresenter())
                    .getProcessorClass())).fetchNewComments(messageId, commentId, floorId);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return requestFloor();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            String commentId = getBundleArgs().getString("comment_id");
            ((ThemeCommentPresenter) getPresenter()).onFloorLoaded(loader, (EntityWrapper<Integer>) data, commentId);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper<Integer>) data);
        }
    }

    @Override
    public String getLocalDBQuerySelection() {
        // Placeholders are filled in order by getLocalDBQuerySelectionArgs: flag 0 first, then the
        // topic id.
        return "_flag = ? AND _replied_msg_id = ?";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return new String[]{String.valueOf(0), messageId};
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        // Newest comments come first.
        return "_create_time DESC ";
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.THEME_COMMENT_URI;
    }

    @Override
    public void onLocalDBQueryFinished(Cursor data) {
        // The comment cursor goes to the view before replied ids are requested, so expanded floors
        // are applied to an already shown list.
        getView().onCursorLoaded(data, false);
        Bundle args = new Bundle();
        args.putString("message_id", messageId);
        initLoader(R.id.id_comment_id_set, args,
                new CommentIdSetLoader(getContext(), this));
    }

    @Override
    public void praise() {
        // The animation plays before the request is queued; if the request fails the animation has
        // still run.
        if (LoochaCookie.isLoginPass()) {
            getView().playPraiseAnimation();
            Bundle arg = new Bundle();
            arg.putString("message_id", messageId);
            restartLoader(R.id.id_praise, arg, new PraiseLoader(getContext(), this));
        } else {
            CampusActivityManager.startLoginActivity(getContext());
        }
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        // For example, an entity of false hides the footer, while a null entity leaves hasMore
        // unchanged, and a still true value makes the foot bar be ensured again.
        if (data.getEntity() != null && data.getEntity() instanceof Boolean) {
            hasMore = ((Boolean) data.getEntity()).booleanValue();
            getView().enableFooter(hasMore);
        }
        if (hasMore) {
            getView().ensureFootBar();
        }
    }

    @Override
    public void onResult(String id, int changeType) {

    }

    /**
     * These three hooks feed the topic cursor loader; subclasses can override them to query
     * another table or key.
     */
    protected Uri getQueryUri() {
        return ProviderUris.THEME_DETAIL_URI;
    }

    protected String getIdSelection() {
        return "_id = ?";
    }

    protected String[] getSelectionArgs() {
        return new String[]{messageId};
    }

    /**
     * A null intent leaves messageId as it was, which initUIData then checks for emptiness.
     */
    protected void readIntentArgs() {
        Intent intent = getContext().getIntent();
        if (null == intent) {
            return;
        }
        messageId = intent.getStringExtra("message_id");
    }

    @Override
    public void share() {
        // Does nothing until the topic row has loaded.
        if (spaceBean != null) {
            showShareDialog(spaceBean);
        }
    }

    private void showShareDialog(E cacheSpaceBase) {
        // This presenter is passed as the ShareCallback, so a finished share reaches
        // onResult(String, Object); a null dialog is simply not shown.
        ShareDialogNew shareDialog = ShareDialogFactory.create(getContext(), cacheSpaceBase, 0xFFF, this);
        if (shareDialog != null)
            shareDialog.show();
    }

    @Override
    public void initUIData() {
        // Order matters: the id must be read before the emptiness check, and the receiver is
        // registered only after it, so a finished screen leaves receiverRegistered false.
        super.initUIData();
        readIntentArgs();
        if (TextUtils.isEmpty(messageId)) {
            getContext().finish();
            return;
        }
        // A bean kept from earlier is shown at once, before the cursor loader refreshes it.
        if (spaceBean != null) {
            getView().onSpaceLoaded(spaceBean);
        }
        initLoader(R.id.id_topic_db, null, cursorCallbacks);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_RELOAD);
        filter.addAction(BroadcastActions.ACTION_REFRESH);
        getContext().registerReceiver(refreshReceiver, filter);
        receiverRegistered = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is also forwarded to the Tencent SDK whenever a share dialog with a QQ share
        // helper is present.
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null && shareDialog.getQqShareHelper() != null) {
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog.getQqShareHelper());
        }
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before unregistering so a second onDestroy call skips this block.
        if (refreshReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            getContext().unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null id is saved, under the same key used in the intent.
        if (messageId != null) {
            outState.putString("message_id", messageId);
        }
    }

    /**
     * Asks the admin to confirm, then deletes the comment on the server.
     */
    @Override
    public void deleteComment(F comment) {
        // The DeleteCommentCommand receives the comment under "cache_element" and handles the
        // confirmation flow.
        Intent data = new Intent();
        data.putExtra("cache_element", comment);
        new DeleteCommentCommand().prepare(data, getContext(), null);
    }

    /**
     * Opens the complaint screen about the comment's publisher.
     */
    @Override
    public void reportComment(F comment) {
        // The publisher's id goes under "userId" with symbol 3, and the screen opens through
        // startActivityWithCheck instead of a plain startActivity.
        Intent intent = new Intent(getContext(), ActComplain.class);
        intent.putExtra("userId", comment.publisher.publisher_id);
        intent.putExtra("symbol", 3);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }
}
