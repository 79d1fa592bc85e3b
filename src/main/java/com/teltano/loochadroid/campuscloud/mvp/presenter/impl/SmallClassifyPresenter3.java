/*
 * Drives a list screen of speak messages that belong to one small classify, whose id comes from
 * the "infoId" intent extra read in initUIData. Two cursor loaders feed the view:
 * classifyLoaderCallbacks reads the classify row for the header and the subscribe state, and
 * hotLoaderCallbacks reads hot messages once the page first becomes visible. The getLocalDBQuery*
 * methods supply the URI, selection and order for ordinary messages, which arrive in
 * onLocalDBQueryFinished. Network pages come from one of two processors, chosen by hotMode, which
 * setPageVisible sets. An upload-status receiver is registered in initUIData and unregistered in
 * onDestroy, and clicks, subscription results and request code 84 become activity launches,
 * loaders or an admin request.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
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
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCircleAnnounceDetail;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.mvp.model.CacheSpeakMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ClassifyMessagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupTypePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SmallClassifyView;
import com.teltano.loochadroid.campuscloud.task.GroupTypeSelectLoader;
import com.teltano.loochadroid.campuscloud.ui.ActCampusYoungPre;
import com.teltano.loochadroid.campuscloud.ui.ActSendTuCao;
import com.teltano.loochadroid.campuscloud.ui.ActThemeTopicEditor;
import com.teltano.loochadroid.circle.helper.ProfileLauncher;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.adapter.AdapterRecommendInfo;
import com.teltano.loochadroid.ui.forbid.MessageAdminAction;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;
import java.util.HashMap;

/**
 * 对应的分类中的具体的人群的页面
 */
public class SmallClassifyPresenter3 extends BaseListPresenter<SmallClassifyView>
        implements GroupTypePresenter<SmallClassifyView>,
        ClassifyMessagePresenter<SmallClassifyView>,AdapterRecommendInfo.ItemActionListener {

    /**
     * Classify row read by classifyLoaderCallbacks; it stays null until that cursor returns a row,
     * so every reader here checks it for null first.
     */
    CacheSmallClassify smallClassify;
    /**
     * Classify id from the "infoId" extra; it is the selection argument for both cursor loaders
     * and the local message query, and is converted with ConvertUtil.stringToLong for subscribe
     * and publish.
     */
    String infoId;
    /**
     * Value of the "is_subscription" extra; when true the header shows subscribed even if the
     * row's subcribe field is not 1.
     */
    private boolean subscription;
    /**
     * Makes loadHotMessages start the hot loader only on the first call, after which it is false.
     */
    private boolean firstLoad = true;
    /**
     * Mirrors page visibility and chooses which processor doNetDataLoadingTask uses.
     */
    protected boolean hotMode;

    /**
     * Loads the single classify row whose _id equals infoId and copies its name, background,
     * description, counts and announcement into the view.
     */
    private LoaderManager.LoaderCallbacks<Cursor> classifyLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            CursorLoader cursorLoader = new CursorLoader(getContext());
            cursorLoader.setUri(ProviderUris.SMALL_CLASSIFY_URI);
            cursorLoader.setSelection("_id = ? ");
            // infoId must be set before this runs; initUIData reads the extras before calling
            // restartLoader.
            cursorLoader.setSelectionArgs(new String[]{infoId});
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // When moveToFirst fails there is no row, and the header is left as it was.
            if (cursor != null && cursor.moveToFirst()) {
                smallClassify = new CacheSmallClassify();
                smallClassify.fromCursor(cursor);
                getView().setHeaderInfo(smallClassify.name,smallClassify.background,smallClassify.des,smallClassify.mcount+"");
                getView().setClassifyInfo(smallClassify.vCount+"",smallClassify.mcount+"",smallClassify.des,smallClassify.announceMessage);
                // && binds tighter than ||, so this reads (subcribe not null and equal to 1) or
                // subscription; with a null subcribe only the intent flag decides.
                if (smallClassify.subcribe != null && smallClassify.subcribe == 1 || subscription) {
                    getView().showSubscribed();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * When hotMode is true the page comes from CacheSpeakMessageProcessor.loadPage, otherwise from
     * MessageService.fetchClassifySpeaks; both take the current page index and infoId.
     */
    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        if(hotMode)
            return ProcessorFactory.getProcessor(CacheSpeakMessageProcessor.class).loadPage(getPageIndex(), infoId);
        return ProcessorFactory.getProcessor(MessageService.class).fetchClassifySpeaks(getPageIndex(),infoId);
    }

    /**
     * Picks this classify's messages with _flag 2; the single placeholder is bound to infoId by
     * getLocalDBQuerySelectionArgs.
     */
    @Override
    public String getLocalDBQuerySelection(){
        return "_small_classify_id =? and _flag=2";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs(){
        return new String[]{infoId};
    }

    @Override
    public String getLocalDBQuerySortOrder(){
        // Pinned rows (_top) come first, then rows by ascending _status.
        return "_top DESC ,_status ASC ";
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.SPEAK_MESSAGE_URI;
    }

    /**
     * The extras are read before restartLoader so the classify loader sees infoId. Registration
     * sits in a try so a failure only prints a stack trace, and onDestroy ignores a failed
     * unregister.
     */
    @Override
    public void initUIData(){
        super.initUIData();
        Intent intent = getContext().getIntent();
        if(intent != null){
            infoId = intent.getStringExtra("infoId");
            subscription = intent.getBooleanExtra("is_subscription", false);
        }
        restartLoader(R.id.id_schoolmate_content, null, classifyLoaderCallbacks);
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BroadcastActions.ACTION_UPLOAD_STATUS);
            getContext().registerReceiver(uploadReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An upload_status other than 0 shows the wait dialog; 0, which is also the default when the
     * extra is absent, refreshes only if a network is available and dismisses the dialog either
     * way.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(),BroadcastActions.ACTION_UPLOAD_STATUS)) {
                int status = intent.getIntExtra("upload_status",0);
                if(status!=0){
                    showInteractingProgressDialog(R.string.please_wait);
                }else{
                        if(NetworkUtil.isNetworkAvailable(context))
                            refreshData();
                    dismissInteractingProgressDialog();
                }
            }
        }
    };

    /**
     * Starts GroupTypeSelectLoader with the classify id as a long and select_type 1; this
     * presenter gets the outcome in onGroupTypeSaved.
     */
    public void subscribeClassify(){
        Bundle bundle = new Bundle();
        bundle.putLong("group_Id", ConvertUtil.stringToLong(infoId));
        bundle.putInt("select_type", 1);
        restartLoader(R.id.id_subcribe_smallclassify, bundle, new GroupTypeSelectLoader(getContext(), this));
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.id_subscription:
                subscribeClassify();
                break;
            case R.id.id_publish:
                Intent intent = new Intent();
                // Classify id "1" opens the theme topic editor and any other id opens the send
                // page; the template extra is added only once smallClassify has loaded.
                if (TextUtils.equals(infoId,String.valueOf(1))){
                    intent.setClass(getContext(), ActThemeTopicEditor.class);
                }else {
                    intent.setClass(getContext(), ActSendTuCao.class);
                }
                if (smallClassify != null) {
                    intent.putExtra("_template", smallClassify.template);
                }
                // The classify id goes out as a long under "tag", converted with
                // ConvertUtil.stringToLong.
                intent.putExtra("tag",ConvertUtil.stringToLong(infoId));
                getView().onPublishClick();
                CampusActivityManager.startActivity(getContext(),intent);
                StatisticsAgentUtil.onEvent(getContext(), "E_36_7_6");
                break;

            case R.id.id_text:
                // Opens the announcement detail for the classify's announceId with owner id "0";
                // the click is ignored while smallClassify is null.
                if(smallClassify!=null){
                    intent = new Intent(getContext(), ActCircleAnnounceDetail.class);
                    intent.putExtra("message_id", String.valueOf(smallClassify.announceId));
                    intent.putExtra("owner_id", "0");
                    CampusActivityManager.startActivity(getContext(),intent);
                    StatisticsAgentUtil.onEvent(getContext(), "E_36_7_4");
                }
                break;
            // Reads smallClassify, so this branch does nothing until the classify row has
            // loaded.
            case R.id.id_head_bg:
                if(smallClassify!=null){
                    intent = new Intent(getContext(), ActCampusYoungPre.class);
                    intent.putExtra("group_Id", String.valueOf(0));
                    intent.putExtra("activity_id", String.valueOf(smallClassify.activity_id));
                    CampusActivityManager.startActivity(getContext(),intent);
                }
                break;
        }
    }

    @Override
    public void onGroupTypeSaved(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> entityWrapper) {
        destroyLoader(loader.getId());
        if (TextUtils.equals(entityWrapper.getStatusCode(), "0")) {
            getView().showSubscribed();
            ToastUtil.show(getContext(), R.string.str_subcribe_sucess, Toast.LENGTH_SHORT, 1);
        } else if (LoochaCookie.isLoginPass())
            ToastUtil.show(getContext(), R.string.str_action_failed, Toast.LENGTH_SHORT, 1);
    }

    /**
     * Reads this classify's hot messages (_hot = 1, _flag 2) from the hot message URI with pinned
     * rows first, and passes them to the view with a third argument of true, where
     * onLocalDBQueryFinished passes false.
     */
    LoaderManager.LoaderCallbacks<Cursor> hotLoaderCallbacks=new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader cursorLoader = new CursorLoader(getContext());
            cursorLoader.setUri(ProviderUris.HOT_SPEAK_MESSAGE_URI);
            cursorLoader.setSelection("_small_classify_id =? and _flag=2 and _hot = 1 ");
            cursorLoader.setSelectionArgs(new String[]{infoId});
            cursorLoader.setSortOrder("_top DESC");
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // An empty cursor is not passed on, so the view keeps what it showed before.
            if(data!=null&&data.moveToFirst())
                getView().setMessageCursor(data,false,true);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };
    /**
     * Called from setPageVisible only while hotMode is true; firstLoad keeps later visible calls
     * from restarting the loader.
     */
    private void loadHotMessages() {
        if(firstLoad){
            restartLoader(R.id.id_load_cache_data,null,hotLoaderCallbacks);
            firstLoad = false;
        }
    }
    @Override
    public void setPageVisible(boolean isVisibleToUser) {
        hotMode=isVisibleToUser;
        if(hotMode) {
            loadHotMessages();
        }
        if (getView().getMessageAdapter()!=null&&getView().getMessageAdapter().getCount() == 0)
            refreshData();
    }

    @Override
    public void jumpToDetail(CacheSpeakMessage message) {
        if(message.getMessageType() == 17||
                message.getMessageType() == 18||message.getMessageType() == 15){
            CampusActivityManager.openActivityMessageDetail(getContext(), message.msgId, TextUtils.equals(message.getClassifyId(), String.valueOf(1)) || TextUtils.equals(message.getClassifyId(), String.valueOf(23)), message.getClassifyId());
        } else if(message.getTemplate() == 4) {
            Intent intent = new Intent(getContext(), ActWebView.class);
            intent.putExtra("intent_url", message.redirect);
            CampusActivityManager.startActivity(getContext(),intent);
        }else{
            // The activity id comes from smallClassify and is null until the classify row has
            // loaded.
            CampusActivityManager.openMessageDetail(getContext(),message.getMessageType(),message.getSpaceType(),message.msgId, message.getSpaceOwnerId(), smallClassify != null ? String.valueOf(smallClassify.getActivityId()) : null, message.mediaContent.photo_1_url, ConvertUtil.stringToInt(message.mediaContent.photo_1_w),ConvertUtil.stringToInt(message.mediaContent.photo_1_h),message.redirect,-1,message.getSpaceOwnerId(),message.isVideo(),TextUtils.equals(message.getClassifyId(), String.valueOf(1)) || TextUtils.equals(message.getClassifyId(), String.valueOf(23)));
        }
    }

    @Override
    public void jumpToHead(CacheSpeakMessage message) {
        jumpToDetail(message);
    }
    @Override
    public void jumpToUserProfile(CacheSpeakMessage message) {
        // When anony is 0 no profile opens; any other value launches the profile built from the
        // message's user id, name and avatar.
        if (message.anony == 0) {
            return;
        }
        CacheUser cacheUser = new CacheUser(message.userId, message.getName(), message.getAvatar());
        ProfileLauncher.launch(getContext(), cacheUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 84){
                if(intent != null){
                    final String classifyId = intent.getStringExtra("smallclassify_id");
                    CacheSpeakMessage selected = getView().getMessageAdapter().getSelectedMessage();
                    if (selected != null) {
                        final CacheSpeakMessage cacheSpeakMessage = selected;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("user_id", LoochaCookie.getLoochaUserId());
                        params.put("other_user_id", String.valueOf(0));
                        params.put("message_id", cacheSpeakMessage.getMessageId());
                        params.put("classify_id", classifyId);
                        params.put("type", String.valueOf(4));
                        HttpBodyReader.request(ApiUrls.getMessageAdminUrl(), params, null, BaseServerResponse.class,
                                new HttpBodyReader.HttpResponseCallback<BaseServerResponse>() {
                                    @Override
                                    public void onResponse(final EntityWrapper<BaseServerResponse> entityWrapper) {
                                        // handleResult runs for every response, successful or not,
                                        // before the success check.
                                        MessageAdminAction.handleResult(entityWrapper.getHttpCode(),
                                                entityWrapper.getStatusCode(), 2);
                                        if (entityWrapper.getHttpCode() == 200 && TextUtils.equals(entityWrapper.getStatusCode(), String.valueOf(0))) {
                                            BackgroundExecutor.getInstance().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The update object carries only the row id of the
                                                    // selected message, the new classify id and flag 2.
                                                    CacheSpeakMessage message = new CacheSpeakMessage();
                                                    message.id = cacheSpeakMessage.id;
                                                    message.setClassifyId(Long.valueOf(classifyId));
                                                    message.flag = 2;
                                                    try {
                                                        ProcessorFactory.getProcessor(MessageService.class).updateCacheMessage(message, DatabaseManager.getInstance().getWritableDatabase());
                                                        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPEAK_MESSAGE_URI, null);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if(uploadReceiver!=null){
            try{
                getContext().unregisterReceiver(uploadReceiver);
            } catch (Exception e){
            }
        }
        super.onDestroy();
    }

    @Override
    public void onLocalDBQueryFinished(Cursor data){
        if(data!=null&&data.moveToFirst())
            getView().setMessageCursor(data,false,false);
    }

    @Override
    public boolean showHotArea() {
        return true;
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data){
        if(data!=null&&data.getEntity()!=null){
            getView().showNewMessageCount(((Integer) data.getEntity()).intValue());
        }
    }
}
