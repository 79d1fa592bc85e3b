/*
 * Drives a paged list of posts for one school group, using the school_group_id from the launching
 * intent. Pages load over the network through SpaceMessageDao.loadAnswers, while rows come from a
 * local query of the school space message provider limited to two message types. Adapter clicks
 * open the post detail, the author's or commenter's space, or the publish editor, and opening a
 * post or publishing requires login first. An upload-status receiver is registered in initUIData
 * and unregistered in onDestroy; it toggles the progress dialog and refreshes the list.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceBrowseDetail;
import com.teltano.loochadroid.campuscloud.appui.dialog.PublishDialog;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceMessageDao;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MemeAnswerPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.MemeAnswerView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.adapter.AdapterMemeAnswer;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class MemeListPresenter extends BaseListPresenter<MemeAnswerView> implements MemeAnswerPresenter<MemeAnswerView>, AdapterMemeAnswer.MessageClickListener {
    /**
     * Read from the intent in initUIData and used for network loads, local query arguments and the
     * publish editor; the activity finishes when it is missing or empty.
     */
    String schoolGroupId;

    @Override
    public void onPublishClicked() {
        StatisticsAgentUtil.onEvent(getContext(), "E_38_3_1");
        if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
            return;
        }
        // Opens the editor for this group, with the str_meme_input_question text as the last
        // argument.
        PublishDialog.openRichMediaEditorDefault(getContext(), schoolGroupId, String.valueOf(4)
                , String.valueOf(1609),false,getContext().getString(R.string.str_meme_input_question));
    }

    @Override
    public void onMessageClick(CacheSpeakMessage cacheSpeakMessage) {
        StatisticsAgentUtil.onEvent(getContext(), "E_38_3_2");
        if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
            return;
        }
        Intent intent = new Intent(getContext(), ActCampusSpaceBrowseDetail.class);
        CacheSpaceMessage messageDetail = new CacheSpaceMessage();
        messageDetail.setMessage_id(cacheSpeakMessage.getMessageId());
        messageDetail.setOwner_id(cacheSpeakMessage.getSpaceOwnerId());
        SpaceContent content=messageDetail.getMessage_content();
        content.thumb_1_url=cacheSpeakMessage.mediaContent.photo_1_url;
        content.setThumb_1_w(ConvertUtil.stringToInt(cacheSpeakMessage.mediaContent.photo_1_w));
        content.setThumb_1_h(ConvertUtil.stringToInt(cacheSpeakMessage.mediaContent.photo_1_h));
        intent.putExtra("cache_element", messageDetail);
        intent.putExtra("publisher_id", cacheSpeakMessage.userId);
        if (cacheSpeakMessage.getTemplate() == 7) {
            intent.putExtra("space_title", cacheSpeakMessage.getTitle());
            intent.putExtra("title", getContext().getString(R.string.str_school_strategy));
            intent.putExtra("_show_flag", false);
            intent.putExtra("_hide_reward_view",true);
        }
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public void onAvatarClick(CacheSpeakMessage cacheSpeakMessage, boolean commentResponer) {
        CacheUser cacheUser = null;
        if (!commentResponer) {
            if (cacheSpeakMessage.cacheComment.publisher.isAnonymous())
                return;
            cacheUser = new CacheUser(cacheSpeakMessage.cacheComment.publisher.publisher_id,
                    cacheSpeakMessage.cacheComment.publisher.publisher_name,
                    cacheSpeakMessage.cacheComment.publisher.publisher_avatar);
        } else {
            if (cacheSpeakMessage.isAnonymous())
                return;
            cacheUser = new CacheUser(cacheSpeakMessage.userId, cacheSpeakMessage.getName(), cacheSpeakMessage.getAvatar());
        }
        if (cacheUser != null) {
            if (LoochaCookie.isLoginPass() &&
                    LoochaCookie.getLoochaUserId().equals(cacheUser.getUserId())) {
                Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getMySpaceActivity());
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            } else {
                Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getUserSpaceActivity());
                intent.putExtra("cache_user", cacheUser);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return ProcessorFactory.get(SpaceMessageDao.class).loadAnswers(getPageIndex(),schoolGroupId);
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        if (data != null) {
            String pageCount = (String) data.getEntity();
            if(!TextUtils.isEmpty(pageCount)) {
                getView().showPageInfo(pageCount, "");
            }
        }
    }

    @Override
    public void onLocalDBQueryFinished(Cursor cursor) {
        getView().setCursor(cursor);
    }

    @Override
    public String getLocalDBQuerySelection() {
        return "_school_group_id=? AND (_mtype =? OR _mtype =?)";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return new String[]{schoolGroupId,String.valueOf(40001609),String.valueOf(40001610)};
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        // Newest rows first.
        return "_time DESC ";
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.URI_SCHOOL_SPACE_MESSAGE;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BroadcastActions.ACTION_UPLOAD_STATUS);
            getContext().registerReceiver(uploadReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        schoolGroupId=getContext().getIntent().getStringExtra("school_group_id");
        if(TextUtils.isEmpty(schoolGroupId)){
            getContext().finish();
        }
    }

    @Override
    public void onDestroy() {
        try {
            getContext().unregisterReceiver(uploadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * upload_status defaults to 0 when absent. 1 hides the progress dialog and any other non-zero
     * value shows please_wait. 0 refreshes the list only when the network is available and hides
     * the dialog either way.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), BroadcastActions.ACTION_UPLOAD_STATUS)) {
                int status = intent.getIntExtra("upload_status", 0);
                if (status != 0) {
                    if (status == 1) {
                        dismissInteractingProgressDialog();
                    } else {
                        showInteractingProgressDialog(R.string.please_wait);
                    }
                } else {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        refreshData();
                    }
                    dismissInteractingProgressDialog();
                }
            }
        }
    };

    @Override
    public void loadMore() {
        loadMoreData();
    }
}
