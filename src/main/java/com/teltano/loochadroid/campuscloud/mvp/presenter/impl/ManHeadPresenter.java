/*
 * Presents a person's cover header from one CoverInfo that is set from outside, and routes taps on
 * its views to the user's space, the photo gallery, a share dialog, the group chat, joining the
 * group or sending a gift. Joining the group and fetching gift commodities run in loaders whose
 * onLoadFinished hands the result back to onAddGroupFinished or onCommodityLoadFinished. Those
 * callbacks update the shared coverInfo and push it to the view. initUIData registers a user-event
 * receiver that adds to the gift count, and onDestroy unregisters it, so the two calls are paired.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltano.share.ShareCallback;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusNewGroupMsg;
import com.teltano.loochadroid.campuscloud.appui.ActUserSpace;
import com.teltano.loochadroid.campuscloud.mvp.model.CommodityListRequest;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CoverInfoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CoverInfoView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.loochadroid.model.server.LoverPhoto;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.dialog.ShareDialogFactory;
import com.teltano.loochadroid.ui.dialog.ShareDialogNew;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class ManHeadPresenter extends BasePresenter2<CoverInfoView> implements CoverInfoPresenter<CoverInfoView>{
    /**
     * The cover being shown; every click handler and loader callback reads it, and onViewClicked
     * does nothing while it is null.
     */
    private CoverInfo coverInfo;
    /**
     * Kept after share() so onActivityResult can forward results to its platform helper; null
     * until the first share.
     */
    private ShareDialogNew shareDialog;
    /**
     * Gift recipient built from coverInfo on the first successful commodity load and reused on
     * later loads; setCoverInfo does not reset it.
     */
    private CacheUser cacheUser;

    @Override
    public void setCoverInfo(CoverInfo coverInfo) {
        this.coverInfo=coverInfo;
    }

    @Override
    public CoverInfo getCoverInfo() {
        return coverInfo;
    }

    /**
     * The cover owner's numeric userId is passed as a string extra.
     */
    private void openUserSpace(){
        Intent intent = new Intent(getContext(), ActUserSpace.class);
        intent.putExtra("userId",String.valueOf(coverInfo.userId));
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    /**
     * Collects every zoneimgs src in order, leaving the list empty when zoneimgs is null, and
     * passes the tapped view's screen position and measured size as the scaleStart extras.
     */
    private  void openPhotoGallery(View view){
        ArrayList<String> photoUrlList = new ArrayList<String>();
        List<LoverPhoto> photoList = coverInfo.zoneimgs;
        if (photoList != null) {
            for (LoverPhoto one : photoList) {
                photoUrlList.add(one.src);
            }
        }
        int []locations = new int[2];
        view.getLocationOnScreen(locations);
        Intent intent = new Intent(AppContext.getInstance(), ActPhotoGallery.class);
        // The activity is started from the application context rather than an activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("photoUrlList", photoUrlList);
        intent.putExtra("scaleStartX", locations[0]);
        // The Y position is shifted by LoochaCookie's unread offset before it is passed.
        intent.putExtra("scaleStartY", locations[1] + LoochaCookie.getUnreadOffset());
        intent.putExtra("scaleStartViewWidth", view.getMeasuredWidth());
        intent.putExtra("scaleStartViewHeight", view.getMeasuredHeight());
        CampusActivityManager.startActivityWithCheck(AppContext.getInstance(), intent);
    }

    /**
     * Gifting oneself is refused with a toast. The check compares strings, so the numeric userId
     * goes through String.valueOf first. Otherwise the progress dialog is shown and SendGiftLoader
     * fetches commodities, whose result arrives in onCommodityLoadFinished, which hides the
     * dialog.
     */
    private void sendGift(){
        if(!TextUtils.equals(LoochaCookie.getLoochaUserId(),String.valueOf(coverInfo.userId))){
            showInteractingProgressDialog("",true);
            restartLoader(R.id.id_send_gift, new Bundle(), new SendGiftLoader(getContext(), this));
        }else{
            ToastUtil.show(getContext(), R.string.str_not_send_gifts_to_self, Toast.LENGTH_SHORT, 1);
        }
    }

    /**
     * Shows the progress dialog that onAddGroupFinished later dismisses; the group id travels as a
     * string in the Bundle under group_Id, the key AddGroupLoader reads back.
     */
    private void addToGroup(){
        showInteractingProgressDialog("",true);
        Bundle bundle = new Bundle();
        bundle.putString("group_Id",String.valueOf(coverInfo.groupId));
        restartLoader(R.id.id_add_group,bundle,new AddGroupLoader(getContext(),this));
    }

    private void openGroupMessages(){
        String groupId = String.valueOf(coverInfo.groupId);
        Intent intent = new Intent(getContext(), ActCampusNewGroupMsg.class);
        intent.putExtra("group_Id",groupId);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    /**
     * Builds a share dialog for the cover's link, description and thumbnail, and keeps it in
     * shareDialog for onActivityResult. The thumb is given twice: once turned into a download URL
     * through setFriendIds, and once as the file path.
     */
    private void share() {
        shareDialog = ShareDialogFactory.create(getContext(), 2012, null);
        shareDialog.setShareMode(16);
        shareDialog.show();
        shareDialog.setShareUrl(coverInfo.link);
        shareDialog.setShareInfo(null, getContext().getResources().getString(R.string.str_share_cover_tip), coverInfo.desc);
        shareDialog.setFriendIds(new String[]{FileUtils.getDownloadUrl(coverInfo.coverimg.thumb)});
        shareDialog.setFilePath(coverInfo.coverimg.thumb);
        shareDialog.setListener(new ShareCallback() {
            @Override
            public void onResult(String result, int requestCode) {
            }

            @Override
            public void onResult(String error, Object type) {
            }
        });
    }

    /**
     * Calls GroupDataSource.joinGroup with the group id taken from its Bundle and hands the result
     * to the presenter's onAddGroupFinished.
     */
    static class AddGroupLoader extends HTTPDataLoader<Object, ManHeadPresenter> {

        public AddGroupLoader(Context context, ManHeadPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            // The key must match the one addToGroup puts in the Bundle.
            String id = getBundleArgs().getString("group_Id");
            return ProcessorFactory.get(
                    GroupDataSource.class).joinGroup(id,false, null);
        }

        @Override
        public void onLoadFinished(android.support.v4.content.Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> data) {
            getPresenter().onAddGroupFinished(loader, data);
        }
    }

    /**
     * Destroys the finished loader and hides the progress dialog first, then branches on the
     * entity as a string code. "0" adds a member, sets addGroup to 1, records groupId|userId under
     * group_set and refreshes the view. "104" does the same local steps without the member count
     * and also calls syncGroups. -1, 2, 4 and 107 each show their own toast, and any other value
     * shows the generic failure toast. Example: "107" shows the member-full message and leaves
     * coverInfo unchanged.
     */
    void onAddGroupFinished(android.support.v4.content.Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> wrapper){
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if ("0".equals(wrapper.getEntity())) {
            ToastUtil.show(getContext(), R.string.man_add_fans_group_success,
                    Toast.LENGTH_SHORT, 1);
            coverInfo.members++;
            // Once addGroup is 1, the next tap on the group icon opens the chat instead of joining
            // again.
            coverInfo.addGroup=1;
            LoochaCookie.addGroupItem("group_set", coverInfo.groupId+"|"+coverInfo.userId, LoochaCookie.getLoochaUserId());
            getView().setCoverInfo(coverInfo);
        } else if (String.valueOf(-1).equals(wrapper.getEntity())) {
            ToastUtil.show(getContext(), R.string.network_error_try_later,
                    Toast.LENGTH_SHORT);
        }  else if (String.valueOf(2).equals(wrapper.getEntity())) {
            ToastUtil.show(getContext(), R.string.group_group_has_deleted,
                    Toast.LENGTH_SHORT, 1);
        }  else if (String.valueOf(4).equals(wrapper.getEntity())) {
            ToastUtil.show(getContext(), R.string.group_group_privacy_not_public,
                    Toast.LENGTH_SHORT, 1);
        }  else if (String.valueOf(107).equals(wrapper.getEntity())) {
            ToastUtil.show(getContext(), R.string.group_group_member_full,
                    Toast.LENGTH_SHORT, 1);
        }  else if ("104".equals(wrapper.getEntity())) {
            ProcessorFactory.get(GroupDataSource.class).syncGroups(true,1);
            LoochaCookie.addGroupItem("group_set", coverInfo.groupId+"|"+coverInfo.userId, LoochaCookie.getLoochaUserId());
            coverInfo.addGroup=1;
            getView().setCoverInfo(coverInfo);
        }else {
            ToastUtil.show(getContext(), R.string.operation_fail,
                    Toast.LENGTH_SHORT, 1);
        }
    }

    /**
     * Adds to the cover's gift count and shows the new total; does nothing while no cover is set.
     * userReceiver calls it with 1 for each SEND_GIFT event.
     */
    public void addGiftCount(int giftCount){
        if(coverInfo !=null){
            coverInfo.giftCount+=giftCount;
            getView().setGiftCount(coverInfo.giftCount);
        }
    }

    /**
     * Gift and group taps require login and otherwise open the login screen. The group icon joins
     * the group while addGroup is not 1 and opens the group messages once it is.
     */
    @Override
    public void onViewClicked(View v) {
        if(coverInfo==null){
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.id_cover_man_share://share
                share();
                break;
            case R.id.id_man_head_person_avatar://前往个人主页
                StatisticsAgentUtil.onEvent(getContext(), "E_19_2_4");
                openUserSpace();
                break;
            case R.id.id_man_head_person_send_gift_bg://送礼物
            case R.id.id_man_head_person_send_gift://送礼物
                if (LoochaCookie.isLoginPass()) {
                    StatisticsAgentUtil.onEvent(getContext(), "E_19_2_5");
                    sendGift();
                } else
                    CampusActivityManager.startLoginActivity(getContext());
                break;
            case R.id.id_man_head_imgs://照片墙
                StatisticsAgentUtil.onEvent(getContext(), "E_19_2_1");
                openPhotoGallery(v);
                break;
            case R.id.id_man_head_group_icon://进入群聊天
                if(LoochaCookie.isLoginPass()){
                    if(coverInfo.addGroup==1){
                        StatisticsAgentUtil.onEvent(getContext(), "E_19_2_3");
                        openGroupMessages();
                    }else{
                        StatisticsAgentUtil.onEvent(getContext(), "E_19_2_2");
                        addToGroup();
                    }
                }else{
                    CampusActivityManager.startLoginActivity(getContext());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Raw-typed loader that fetches the commodity list; the Object overload of onLoadFinished
     * casts the data to EntityWrapper and delegates to the other overload, which calls
     * onCommodityLoadFinished.
     */
    static class SendGiftLoader extends HTTPDataLoader{
        public SendGiftLoader(Context context, ManHeadPresenter presenter) {
            super(context, presenter);
        }
        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadCommodities();
        }

        @Override
        public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper) data);
        }

        @Override
        public void onLoadFinished(android.support.v4.content.Loader loader, EntityWrapper cacheCommodities) {
            ((ManHeadPresenter) getPresenter()).onCommodityLoadFinished(loader, cacheCommodities);
        }
        public List<CacheCommodity> loadCommodities() throws ConnectException,
                HttpException, HttpRequestStatusException {
            return ProcessorFactory.get(CommodityListRequest.class).getActivityCommodities("0");
        }
    }
    /**
     * Destroys the loader and hides the dialog, then requires HTTP 200 with status code "0", or
     * else shows the network-error toast. A null entity on success shows nothing. Otherwise the
     * first element becomes the coin commodity and the second the bubble commodity, and either
     * stays null when the list is shorter: a one-item list gives (item, null) and an empty list
     * gives (null, null).
     */
    void onCommodityLoadFinished(android.support.v4.content.Loader<EntityWrapper<List<CacheCommodity>>> loader, EntityWrapper<List<CacheCommodity>> cacheCommodities){
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (cacheCommodities.getHttpCode() == 200 && TextUtils.equals(cacheCommodities.getStatusCode(), "0")) {
            if (cacheCommodities.getEntity() != null) {
                // keeps the first two commodities of the list
                CacheCommodity coinCommodity=null;
                CacheCommodity bubbleCommodity=null;
                for (CacheCommodity one : cacheCommodities.getEntity()) {
                    if(coinCommodity==null){
                        coinCommodity = one;
                    }else if(bubbleCommodity==null){
                        bubbleCommodity = one;
                    }
                }
                // The recipient is created only once, from coverInfo's userId, name and avatar.
                if(cacheUser==null){
                    cacheUser = new CacheUser(String.valueOf(coverInfo.userId),coverInfo.name,coverInfo.avatar);
                }
                getView().showSendGift(coinCommodity, bubbleCommodity, cacheUser);
            }
        } else {
            ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Registers userReceiver for user events; onDestroy unregisters it, so this must run first.
     */
    @Override
    public void initUIData() {
        super.initUIData();
        IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_USER_EVENT);
        getContext().registerReceiver(userReceiver, filter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the last share dialog's platform helper through the share
        // SDK's static handler, only when both the dialog and its helper exist.
        if(shareDialog != null && shareDialog.getSharePlatformHelper() != null){
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog.getSharePlatformHelper());
        }
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(userReceiver);
        super.onDestroy();
    }

    /**
     * Adds one gift for each user event of type SEND_GIFT; other types are ignored.
     */
    private BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BroadcastActions.ACTION_USER_EVENT.equals(intent.getAction())) {
                BroadcastActions.ActionType type = (BroadcastActions.ActionType) intent.getSerializableExtra("type");
                if (BroadcastActions.ActionType.SEND_GIFT == type) {
                    addGiftCount(1);
                }
            }
        }
    };

}
