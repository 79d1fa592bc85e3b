/*
 * Builds the shared pull-to-refresh list for the wifi screens: two auto-scrolling ad banners and a
 * subclass head view with one featured message sit as headers above an AdapterRecommendInfo list
 * fed by a cursor. createRefreshView runs the subclass hooks createPresenter and createHeadView.
 * createHeadView is expected to call initHeadViews so the message holder exists before the
 * presenter calls bindMessage. The presenter pushes data back through onCursorLoaded, bindMessage,
 * bindAds and showBonus. onClick sends views tagged with a message to profile, detail or tag
 * pages, and other clicks to the presenter's jump with the view id.
 */
package com.teltano.wifi.appui;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.CampusApplication;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshListView;
import com.teltano.loochadroid.campuscloud.appui.dialog.LayoutDialog;
import com.teltano.loochadroid.campuscloud.appui.view.AdViewNew;
import com.teltano.loochadroid.campuscloud.appui.view.BonusShowView;
import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfo;
import com.teltano.loochadroid.ui.adapter.AdapterRecommendInfo;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.wifi.view.ShWifiBaseView;
import com.teltano.wifi.presenter.IPresenterShWifiBase;

import java.util.List;

public abstract class ActShWifiBase<P extends IPresenterShWifiBase<? extends ShWifiBaseView>> extends ActSlidingPullToRefreshListView<P ,ListView> implements View.OnClickListener,ShWifiBaseView{

    /**
     * Created on first use and reused; onDestroy dismisses it if it is still showing.
     */
    LayoutDialog bonusDialog;
    /**
     * Shows the bonus view for one item and closes it after 4 * 1000 = 4000 ms; the isShowing
     * check covers a dialog the user has already closed.
     */
    private void showBonusDialog(final CacheWaterfall cacheWaterfall){
        if( bonusDialog == null ){
            bonusDialog = new LayoutDialog(this,R.layout.layout_bonus_show_dialog);
        }
        bonusDialog.show();
        BonusShowView bonusShowView = (BonusShowView)bonusDialog.getView().findViewById(R.id.id_bonus_show);
        bonusShowView.setCacheWaterfall(cacheWaterfall);
        bonusShowView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bonusDialog.isShowing()) {
                    bonusDialog.dismiss();
                }
            }
        },4 * 1000);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy; each ad view is released afterwards, and
        // only if createRefreshView has built it.
        if( bonusDialog != null && bonusDialog.isShowing() ){
            bonusDialog.dismiss();
        }
        super.onDestroy();
        if( adView!= null ){
            adView.release();
        }

        if( headAdView!= null ){
            headAdView.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The foreground flag is set here only below API level 14; on newer versions nothing in
        // this class sets it.
        if( Build.VERSION.SDK_INT < 14 ) {
            CampusApplication.getInstance().isForeground = true;
        }
    }

    @Override
    public void onCursorLoaded(Cursor cursor, boolean homePageIsClear) {
        adapter.changeCursor(cursor);
    }

    PullToRefreshBase<ListView> refreshList;
    private AdViewNew adView,headAdView;
    /**
     * Subclasses call this from createHeadView, and all lookups run on the given head view. The
     * item layout stays hidden until bindMessage receives a message. tag, headLayout and
     * itemLayout get this activity as click listener so onClick can read the message tagged on
     * them.
     */
    protected void initHeadViews(View headView){
        // A second call reuses the holder and overwrites its fields with views from the new head.
        if( headHolder == null ){
            headHolder = new ViewHolder();
        }
        headHolder.avatar = (LoadableImageView)headView.findViewById(com.teltano.loochadroid.R.id.id_avatar);
        headHolder.tag = (TextView)headView.findViewById(R.id.id_tag);
        headHolder.tag.setClickable(true);
        headHolder.tag.setOnClickListener(this);
        headHolder.title = (TextView)headView.findViewById(R.id.id_schoolmate_title);
        headHolder.message = (TextView)headView.findViewById(R.id.id_schoolmate_msg);
        headHolder.time = (TextView)headView.findViewById(com.teltano.loochadroid.R.id.id_time);
        headHolder.loveCount = (TextView)headView.findViewById(R.id.id_schoolmate_love_count);
        headHolder.commentCount = (TextView)headView.findViewById(R.id.id_schoolmate_comment_count);
        headHolder.readCount = (TextView)headView.findViewById(R.id.id_schoolmate_read_count);
        headHolder.image = (LoadableImageView)headView.findViewById(R.id.id_img_1);
        headHolder.headLayout = (ViewGroup)headView.findViewById(R.id.id_head_layout);
        headHolder.headLayout.setOnClickListener(this);
        headHolder.itemLayout = headView.findViewById(R.id.id_schoolmate_item_layout);
        headHolder.itemLayout.setOnClickListener(this);
        headHolder.itemLayout.setVisibility(View.GONE);
    }
    private AdapterRecommendInfo adapter;
    private ViewHolder headHolder;
    @Override
    public void bindMessage(CacheSpeakMessage cacheSpeakMessage) {
        if( cacheSpeakMessage == null ){
            headHolder.itemLayout.setVisibility(View.GONE);
            return;
        }
        headHolder.itemLayout.setVisibility(View.VISIBLE);
        if( cacheSpeakMessage.getTag() != null ){
            headHolder.tag.setVisibility(View.VISIBLE);
            headHolder.tag.setText(cacheSpeakMessage.getTag());
        }else {
            headHolder.tag.setVisibility(View.GONE);
        }
        headHolder.tag.setTag(com.teltano.loochadroid.circle.R.id.cache_element, cacheSpeakMessage);
        headHolder.headLayout.setTag(com.teltano.loochadroid.circle.R.id.cache_element, cacheSpeakMessage);
        headHolder.itemLayout.setTag(com.teltano.loochadroid.circle.R.id.cache_element,cacheSpeakMessage);
        String title = cacheSpeakMessage.getTitle();
        String message = cacheSpeakMessage.getMessage();
        // message types 2 and 3 show their title instead of the message body
        if( (cacheSpeakMessage.getType() == 2 || cacheSpeakMessage.getType() == 3) && !TextUtils.isEmpty(title)){
            message = title;
        }

        // message is the body, or the title after the substitution above; for example, type 2 with
        // title "Hi" shows "Hi". Empty text hides the view, and other text passes through
        // TextSpanUtil.toSpannable.
        if(!TextUtils.isEmpty(message)){
            SpannableString spannableString = TextSpanUtil.toSpannable(message, this, true);
            headHolder.message.setText(spannableString);
            headHolder.message.setVisibility(View.VISIBLE);
        }else {
            headHolder.message.setVisibility(View.GONE);
        }

        headHolder.time.setText(String.valueOf(cacheSpeakMessage.getStatus()));
        // Counts are boxed, and null and zero both leave the field empty: a love count of 0 shows
        // nothing and 5 shows "5". The comment and read counts below follow the same rule.
        if(cacheSpeakMessage.getLoveCount() != null && cacheSpeakMessage.getLoveCount() != 0){
            headHolder.loveCount.setText(String.valueOf(cacheSpeakMessage.getLoveCount()));
        }else {
            headHolder.loveCount.setText("");
        }

        if(cacheSpeakMessage.getCommentCount() != null && cacheSpeakMessage.getCommentCount() != 0){
            headHolder.commentCount.setText(String.valueOf(cacheSpeakMessage.getCommentCount()));
        }else {
            headHolder.commentCount.setText("");
        }

        if(cacheSpeakMessage.getReadCount() != null && cacheSpeakMessage.getReadCount() != 0){
            headHolder.readCount.setText(String.valueOf(cacheSpeakMessage.getReadCount()));
        }else {
            headHolder.readCount.setText("");
        }
        headHolder.image.load(cacheSpeakMessage.getBigImgUrl());
        headHolder.title.setText(cacheSpeakMessage.getTitle());
    }

    @Override
    public void showBonus(List<CacheWaterfall> list) {
        if( list == null || (bonusDialog!=null && bonusDialog.isShowing())){
            return;
        }

        for( CacheWaterfall cacheWaterfall : list ){
            if( !cacheWaterfall.isBonus() ){
                continue;
            }
            if( LoochaCookie.isLoginPass() && TextUtils.equals(LoochaCookie.getLoochaUserId(),cacheWaterfall.getPublisher().getUserId()) ){
                continue;
            }

            String MESSAGE_KEY = "key_show_bonus_message_id";
            String messageIDs = PreferenceUtil.getString(this,MESSAGE_KEY);
            // Ids are stored wrapped in semicolons so a lookup matches whole ids: with stored
            // ";12;", id 2 searches for ";2;" and is not found, while id 12 is skipped.
            if( messageIDs.contains(";"+cacheWaterfall.getInfoId()+";") ){
                continue;
            }

            // The id is recorded before the dialog shows, so each item appears at most once across
            // calls; for stored ";12;" and id 15 the string becomes ";12;;15;".
            PreferenceUtil.putString(this, MESSAGE_KEY, messageIDs + ";"+cacheWaterfall.getInfoId() + ";");
            showBonusDialog(cacheWaterfall);
            break;
        }
    }

    @Override
    public void bindAds(List<TelecomPwdAdvertInfo> data,List<TelecomPwdAdvertInfo> headData) {
        if( adView != null ){
            if( data == null || data.isEmpty() ){
                adView.setVisibility(View.GONE);
                adView.setClickable(false);
            }else{
                adView.setVisibility(View.VISIBLE);
                adView.setAdDatas(data);
                adView.setClickable(true);
            }
        }

        if( headAdView != null ){
            if( headData == null || headData.isEmpty() ){
                headAdView.setVisibility(View.GONE);
                headAdView.setClickable(false);
            }else{
                headAdView.setVisibility(View.VISIBLE);
                headAdView.setAdDatas(headData);
                headAdView.setClickable(true);
            }
        }
    }

    @Override
    protected PullToRefreshBase createRefreshView() {
        IPresenterShWifiBase<? extends ShWifiBaseView> presenter = createPresenter();
        setPresenter((P)presenter);
        refreshList = (PullToRefreshListView)findViewById(R.id.id_china_telecom_passwd_list);

        View adViewContainer = LayoutInflater.from(this).inflate(R.layout.layout_china_telecom_password_adview, null);
        adView = (AdViewNew)adViewContainer.findViewById(R.id.id_ad_view);
        adView.setAutoScroll(true);
        // The 1.0f forces float division: 120 / 320 in int would be 0, while here it is 0.375; the
        // head banner below uses 50 / 320 = 0.15625.
        adView.setScale(1.0f * 120 / 320);
        refreshList.getRefreshableView().setPadding(0,0,0,0);
        refreshList.getRefreshableView().addHeaderView(adViewContainer);

        View headView = createHeadView();

        // The subclass head layout must contain id_ad_view; otherwise headAdView is null and the
        // next call throws.
        headAdView = (AdViewNew)headView.findViewById(R.id.id_ad_view);
        headAdView.setAutoScroll(true);
        headAdView.setScale(1.0f * 50 / 320);
        refreshList.getRefreshableView().addHeaderView(headView);

        adapter = new AdapterRecommendInfo(this);
        adapter.setListener(presenter);
        adapter.setShowTags(false);
        refreshList.getRefreshableView().setAdapter(adapter);
        // A transparent selector removes the pressed highlight on list rows.
        refreshList.getRefreshableView().setSelector(com.teltano.loochadroid.R.drawable.transparent);
        return refreshList;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_china_telecom_passwd;
    }

    /**
     * createPresenter is called once, from createRefreshView. createHeadView must return a view
     * holding the message ids and id_ad_view, and must call initHeadViews on it.
     */
    protected abstract P createPresenter();
    protected abstract View createHeadView();

    static class ViewHolder{
        public LoadableImageView avatar;
        public TextView tag;
        public TextView title;
        public TextView message;
        public LoadableImageView image;
        public TextView time;
        public TextView loveCount;
        public TextView commentCount;
        public TextView readCount;
        public ViewGroup headLayout;
        public View itemLayout;
    }

    @Override
    public void onClick(View v) {
        CacheSpeakMessage cacheElement = (CacheSpeakMessage)v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
        if( cacheElement != null ){
            switch (v.getId()){
                case com.teltano.loochadroid.R.id.id_avatar:
                    ((IPresenterShWifiBase)getPresenter()).jumpToUserProfile(cacheElement);
                    break;
                case R.id.id_head_layout:
                case R.id.id_schoolmate_item_layout:
                    ((IPresenterShWifiBase)getPresenter()).jumpToDetail(cacheElement);
                    break;
                case R.id.id_tag:
                    ((IPresenterShWifiBase)getPresenter()).jumpToHead(cacheElement);
                    break;
                default:
                    break;
            }
            return;
        }
        ((IPresenterShWifiBase)getPresenter()).jump(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_sh_wifi_title);
    }
}
