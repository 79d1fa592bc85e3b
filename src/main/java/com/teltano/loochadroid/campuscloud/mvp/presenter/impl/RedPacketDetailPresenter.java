/*
 * Shows a red packet. initUIData claims it through WalletApi with BonusTokenLoader, and
 * handleTokenResult maps the returned status code and bonus type either to a view state or to a
 * single or group detail screen. The claimed Bonus is stored in the presenter and reused by later
 * steps. Group queries from startGroupLoad and detail fetches from onDetailClicked both feed
 * handleBonusResult, which repeats much of the same code mapping and retries the group query while
 * the server reports code 90006. Most outcomes that open another screen also finish this activity.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActRedPackageForGroupDetail;
import com.teltano.loochadroid.campuscloud.appui.ActRedPackageForSingleDetail;
import com.teltano.loochadroid.campuscloud.appui.ActRedPackageSend;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RedPacketDetailContract;
import com.teltano.loochadroid.campuscloud.mvp.view.RedPacketDetailView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.ServerResponsePay;
import com.teltano.loochadroid.model.server.pay.Bonus;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class RedPacketDetailPresenter extends BasePresenter2<RedPacketDetailView> implements RedPacketDetailContract<RedPacketDetailView>{

    /**
     * Id read from the "bonus_id" intent extra; each loader receives it through its Bundle.
     */
    private String bonusId;
    private CacheUser cacheUser;
    /**
     * Set by handleTokenResult. onDetailClicked, openGroupDetail and openSingleDetail read its
     * fields directly, so they must run only after a token result has supplied a non-null bonus.
     */
    private Bonus bonus;

    @Override
    public void initUIData() {
        super.initUIData();
        bonusId = getContext().getIntent().getStringExtra("bonus_id");
        cacheUser = (CacheUser) getContext().getIntent().getSerializableExtra("cache_user");
        showInteractingProgressDialog("",true);
        Bundle bundle = new Bundle();
        bundle.putString("bonus_id",bonusId);
        initLoader(R.id.id_query_token,bundle,new BonusTokenLoader(getContext(),this));
    }
    /**
     * Counts group query attempts in the current cycle; it is reset once the limit is reached.
     */
    int retryCount = 0;


    @Override
    public void startGroupLoad() {
            // The dialog is shown only on the first attempt; retries reuse the dialog that
            // handleBonusResult kept open.
            if(retryCount < 1){
                showInteractingProgressDialog("",true);
            }
            // give up after a few retries
            if(retryCount > 2){
                retryCount = 0;
                dismissInteractingProgressDialog();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("bonus_id",bonusId);
            // initLoader can reuse this id because handleBonusResult destroys the previous loader
            // before any retry.
            initLoader(R.id.id_bonus_group,bundle,new BonusGroupLoader(getContext(),this));
            retryCount++;
    }
    private void handleTokenResult(Loader<EntityWrapper<Bonus>> loader, EntityWrapper<Bonus> data) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        int sCode = ConvertUtil.stringToInt(data.getStatusCode());
        bonus = data.getEntity();
        // Falls back to the bonus carried by a ServerResponsePay when the wrapper has no entity.
        if(bonus == null && (data.getServerResponse() instanceof ServerResponsePay)){
             bonus = ((ServerResponsePay)data.getServerResponse()).bonus;
        }
        if(bonus == null){
            ToastUtil.show(getContext(),R.string.str_red_packet_info_fail, Toast.LENGTH_SHORT,1);
            getContext().finish();
            return;
        }
        // Type 0 picks the first state of each pair below, and any other type picks the second.
        int type = bonus.type;
        // Example: code 0 shows state 0 for type 0 and state 1 for type 2; code 90000 maps the
        // same way to state 2 or 3.
        if(sCode == 0){
            getView().showBonusState((type==0)?0:1, bonus);
            return;
        }else if(90000 == sCode){
            getView().showBonusState((type==0)?2:3, bonus);
            return;
        }else if(90001 == sCode){
            // Code 90001 opens the single detail marked as grabbed for type 0, and shows state 4
            // for other types.
            if(type == 0){
                openSingleDetail(true);
                return;
            }else{
                getView().showBonusState(4, bonus);
               return;
            }
        }else if(90002 == sCode){
            openSingleDetail(false);
            return;
        }else if(90003 == sCode){
            openGroupDetail();
            return;
        }else if(90006 == sCode){
            // Code 90006 shows a busy message and leaves the activity open; any code not handled
            // above finishes the activity.
            ToastUtil.show(getContext(),R.string.str_server_business, Toast.LENGTH_SHORT);
            return;
        }
        else if(sCode == 90011){
            ToastUtil.show(getContext(),R.string.str_red_package_give_up_errpr, Toast.LENGTH_SHORT);
            getContext().finish();
            return;
        }
        getContext().finish();
    }
    private void handleBonusResult(Loader<EntityWrapper<Bonus>> loader, EntityWrapper<Bonus> data){
        // keep the dialog open while a busy server is retried
        if(data.getEntity() != null || bonus == null || !TextUtils.equals(data.getStatusCode(),String.valueOf(90006))){
            dismissInteractingProgressDialog();
        }
        destroyLoader(loader.getId());
        // A returned entity replaces the stored bonus and leads to the group detail, which
        // redirects type 0 to the single detail.
        if(data.getEntity() != null){
            bonus = data.getEntity();
            openGroupDetail();
        }else if(bonus != null){
            int sCode = ConvertUtil.stringToInt(data.getStatusCode());
            int type = bonus.type;
            if(90000 == sCode){
                getView().showBonusState((type==0)?2:3, bonus);
                return;
            }else if(90001 == sCode){
                if(type == 0){
                    openSingleDetail(true);
                    return;
                }else{
                    getView().showBonusState(4, bonus);
                    return;
                }
            }else if(90002 == sCode){
                openSingleDetail(false);
                return;
            }else if(90003 == sCode){
                openGroupDetail();
                return;
            }else if(90006 == sCode){
                // Retries through startGroupLoad, which stops after its attempt limit.
                startGroupLoad();
                return;
            }else if(sCode != 0){
                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                getContext().finish();
                return;
            }
            else if(sCode == 90011){
                ToastUtil.show(getContext(),R.string.str_red_package_give_up_errpr, Toast.LENGTH_SHORT);
                getContext().finish();
                return;
            }
        }
    }

    private void openGroupDetail(){
        // Type 0 bonuses always go to the single detail as grabbed.
        if(bonus.type == 0){openSingleDetail(true);return;}
        Intent group = new Intent(getContext(),ActRedPackageForGroupDetail.class);
        group.putExtra("bonus",bonus);
        CampusActivityManager.startActivityWithCheck(getContext(), group);
        getContext().finish();
    }
    public void openSingleDetail(boolean fStatus){
        Intent icon = new Intent(getContext(),ActRedPackageForSingleDetail.class);
        icon.putExtra("cache_element",bonus);
        icon.putExtra("cache_user",cacheUser);
        // fStatus is passed as "is_grabed"; this screen always gets type 1, while
        // ActRedPackageSend gets type 0.
        icon.putExtra("is_grabed",fStatus);
        icon.putExtra("type",1);
        CampusActivityManager.startActivityWithCheck(getContext(), icon);
        getContext().finish();
    }
    @Override
    public void onDetailClicked() {
        // For type 0 no detail is fetched. If the current user sent the bonus, the send screen
        // opens for cacheUser, which must then be non-null; either way this activity finishes.
        if(bonus.type == 0){
            if(bonus.user != null && TextUtils.equals(LoochaCookie.getLoochaUserId(),bonus.user.id)){ // sent by the current user
                Intent icon = new Intent(getContext(),ActRedPackageSend.class);
                icon.putExtra("name",cacheUser.getDisplayName());
                icon.putExtra("other_user",cacheUser.getUserId());
                icon.putExtra("type",0);
                CampusActivityManager.startActivityWithCheck(getContext(), icon);
            }
            getContext().finish();
            return;
        }
        // Other types fetch full details, and the result goes through handleBonusResult just like
        // a group query.
        showInteractingProgressDialog("",true);
        Bundle bundle = new Bundle();
        bundle.putString("bonus_id",bonusId);
        initLoader(R.id.id_bonus_info,bundle,new BonusInfoLoader(getContext(), this));
    }

    static class BonusTokenLoader extends HTTPDataLoader{
        public BonusTokenLoader(Context context, RedPacketDetailPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadBonusToken();
        }

        public Bonus loadBonusToken() throws ConnectException, HttpException, HttpRequestStatusException {
            String bonus_id = getBundleArgs().getString("bonus_id");
            // Claims the bonus by id; handleTokenResult handles the wrapped result.
            return ProcessorFactory.getProcessor(WalletApi.class).claimBonus(bonus_id);
        }
        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            // super.onLoadFinished runs before the presenter's handler, which then destroys this
            // loader.
            super.onLoadFinished(loader, data);
            ((RedPacketDetailPresenter)getPresenter()).handleTokenResult(loader, (EntityWrapper<Bonus>) data);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            // The untyped callback is cast and forwarded to the EntityWrapper overload.
            onLoadFinished(loader, (EntityWrapper)data);
        }
    }

    static class BonusGroupLoader extends HTTPDataLoader{
        public BonusGroupLoader(Context context, RedPacketDetailPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadBonusGroup();
        }

        public Bonus loadBonusGroup() throws ConnectException, HttpException, HttpRequestStatusException {
            String bonus_id = getBundleArgs().getString("bonus_id");
            // Queries the bonus by id; startGroupLoad and its retries use this.
            return ProcessorFactory.getProcessor(WalletApi.class).queryBonus(bonus_id);
        }
        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((RedPacketDetailPresenter)getPresenter()).handleBonusResult(loader, (EntityWrapper<Bonus>) data);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper)data);
        }
    }

    static class BonusInfoLoader extends HTTPDataLoader{
        public BonusInfoLoader(Context context, RedPacketDetailPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadBonusInfo();
        }

        public Bonus loadBonusInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            String bonus_id = getBundleArgs().getString("bonus_id");
            // Fetches the bonus by id for onDetailClicked.
            return ProcessorFactory.getProcessor(WalletApi.class).fetchBonus(bonus_id);
        }
        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((RedPacketDetailPresenter)getPresenter()).handleBonusResult(loader, (EntityWrapper<Bonus>) data);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper)data);
        }
    }
}
