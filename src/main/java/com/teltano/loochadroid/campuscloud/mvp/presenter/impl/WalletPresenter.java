/*
 * Runs the wallet screen's logic for a WalletView. initUIData registers an observer on the user's
 * own-info URI, shows a progress dialog and starts three loaders: one fetches the amount, one
 * syncs the service center with the server, and one queries cached service items from the content
 * provider. Each HTTP loader's onLoadFinished calls back into this presenter through
 * getPresenter(), and the callback destroys the loader and updates the view. Withdrawals read
 * saved account details from preferences and pass them to a WithdrawLoader in a Bundle. Menu
 * clicks and activity results open other screens, including a two-step red packet flow: pick a
 * person (request 19), then the send screen (request 78).
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.CacheUniverseData;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActConsumRecord;
import com.teltano.loochadroid.campuscloud.appui.ActPayPassword;
import com.teltano.loochadroid.campuscloud.appui.ActRedPackageSend;
import com.teltano.loochadroid.campuscloud.appui.ActSelectRechargeType;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IWalletPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.WalletView;
import com.teltano.loochadroid.campuscloud.ui.ActPayManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.ServicesItem;
import com.teltano.loochadroid.model.server.campus.ServicesItems;
import com.teltano.loochadroid.model.server.pay.BonusHistorys;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class WalletPresenter extends BasePresenter2<WalletView> implements IWalletPresenter<WalletView> {

    /**
     * Reads name, accounts, money and type from the Bundle that withdrawMoney passes to
     * restartLoader, so these keys must match the ones written there; a missing long or int reads
     * as 0, the Bundle default.
     */
    static class WithdrawLoader extends HTTPDataLoader {
        public WithdrawLoader(Context context, WalletPresenter subjectPresenter) {
            super(context, subjectPresenter);
        }

        public BonusHistorys submitWithdraw() throws ConnectException, HttpException, HttpRequestStatusException {
            String name = getBundleArgs().getString("name");
            String accounts = getBundleArgs().getString("accounts");
            long money = getBundleArgs().getLong("money");
            int type = getBundleArgs().getInt("type");
            return ProcessorFactory.getProcessor(WalletApi.class).withdraw(name, accounts, money, type);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return submitWithdraw();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            // If no presenter is attached, the result is dropped; the cast holds because the
            // constructor only accepts a WalletPresenter.
            if (getPresenter() != null) {
                ((WalletPresenter) getPresenter()).handleWithdrawResult(loader, wrapper);
            }
        }
    }

    /**
     * Fetches a BonusHistorys whose money field becomes the amount shown by showBalance.
     */
    static class BalanceLoader extends HTTPDataLoader {
        public BalanceLoader(Context context, WalletPresenter subjectPresenter) {
            super(context, subjectPresenter);
        }

        public BonusHistorys loadBonusHistory() throws ConnectException, HttpException, HttpRequestStatusException {
            return ProcessorFactory.getProcessor(WalletApi.class).loadBonusHistory();
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadBonusHistory();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            if (getPresenter() != null) {
                ((WalletPresenter) getPresenter()).showBalance(loader, wrapper);
            }
        }
    }

    /**
     * Calls syncServiceCenter only for its effect and returns null, so the wrapper carries no
     * entity and handleVoidResult only destroys the loader; the service list on screen comes from
     * servicesLoaderCallbacks instead.
     */
    static class ServicesSyncLoader extends HTTPDataLoader {
        public ServicesSyncLoader(Context context, WalletPresenter subjectPresenter) {
            super(context, subjectPresenter);
        }

        public Void syncServices() throws ConnectException, HttpException, HttpRequestStatusException {
            ProcessorFactory.getProcessor(WalletApi.class).syncServiceCenter();
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return syncServices();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            if (getPresenter() != null) {
                ((WalletPresenter) getPresenter()).handleVoidResult(loader, wrapper);
            }
        }
    }

    /**
     * Queries UNIVERSE_DATA_URI for rows whose type is the ServicesItems class name and whose user
     * is the current user, then hands the cursor to dispatchServices; onLoaderReset does nothing
     * because no cursor is kept here.
     */
    private LoaderManager.LoaderCallbacks<Cursor> servicesLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
            CursorLoader cursorLoader = new CursorLoader(getContext());
            cursorLoader.setUri(ProviderUris.UNIVERSE_DATA_URI);
            // The placeholders bind in order: the first gets the class name, the second the user
            // id.
            cursorLoader.setSelection("_type=? AND _user_id = ? ");
            cursorLoader.setSelectionArgs(new String[]{
                    ServicesItems.class.getName(),
                    LoochaCookie.getLoochaUserId()});
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
            dispatchServices(cursorLoader, cursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };


    private void handleVoidResult(Loader loader, EntityWrapper<Void> wrapper) {
        destroyLoader(loader.getId());
    }

    /**
     * 显示余额
     */
    private void showBalance(Loader loader, EntityWrapper<BonusHistorys> wrapper) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        BonusHistorys bile = wrapper.getEntity();
        if (bile != null) {
            long mSum = bile.money;
            // A negative value is formatted from its absolute value with a "-" prefix, so -150
            // shows as "-" + formatMoney(150); a missing entity shows "0".
            getView().showBalance(mSum >= 0 ? StringUtil.formatMoney(Math.abs(mSum)) : "-" + StringUtil.formatMoney(Math.abs(mSum)));
        } else {
            getView().showBalance("0");
        }
    }

    /**
     * 处理提现的结果
     */
    private void handleWithdrawResult(Loader loader, EntityWrapper<BonusHistorys> wrapper) {
        // This and showBalance are the only callbacks that dismiss the progress dialog.
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        if (wrapper != null) {
            // Status "0" means success: if an entity came back, its money refreshes the displayed
            // amount before the success message is shown.
            if (TextUtils.equals(wrapper.getStatusCode(), "0")) {
                if (wrapper.getEntity() != null) {
                    long mSum = wrapper.getEntity().money;
                    getView().showBalance(mSum >= 0 ? StringUtil.formatMoney(mSum) : "-" + StringUtil.formatMoney(Math.abs(mSum)));
                }
                getView().showWithdrawResult(true, getContext().getString(R.string.str_result_msg));
            } else if (TextUtils.equals(wrapper.getStatusCode(), "90007")) {
                getView().showWithdrawResult(false, getContext().getString(R.string.str_money_less));
            } else if (TextUtils.equals(wrapper.getStatusCode(), "6")) {
                getView().showWithdrawResult(false, getContext().getString(R.string.kuaidi_error_msg));
            } else {
                getView().showWithdrawResult(false, "");
            }
        } else {
            getView().showWithdrawResult(false, "");
        }
    }

    @Override
    public void openRecharge() {
        Intent intent = new Intent(getContext(), ActSelectRechargeType.class);
        CampusActivityManager.startActivity(getContext(), intent);
    }

    @Override
    public void onMenuItemClick(int itemID) {
        // The bill and set-password items also log a statistics event before opening their
        // screens.
        if (itemID == R.id.id_bill) {//账单
            StatisticsAgentUtil.onEvent(getContext(), "E_5_1_1");
            Intent intent = new Intent(getContext(), ActConsumRecord.class);
            CampusActivityManager.startActivity(getContext(), intent);
        } else if (itemID == R.id.id_pay_manager) {
            Intent intent = new Intent(getContext(), ActPayManager.class);
            CampusActivityManager.startActivity(getContext(), intent);
        } else if (itemID == R.id.id_send_redpacket_from_my_wallet) {//发红包
            // Opens the friend picker with a title and the "P_5_8" statistics tag.
            CampusActivityManager.startSelectFriend(getContext(), getContext().getString(R.string.str_select_person), "P_5_8", 1, 3, null, null, null, false, true);
        } else if (itemID == R.id.id_set_password) {
            StatisticsAgentUtil.onEvent(getContext(), "E_5_1_2");
            Intent intent = new Intent(getContext(), ActPayPassword.class);
            intent.putExtra("title", getContext().getString(R.string.str_set_pay_password));
            // The pay password screen receives its title and type 6 as extras.
            intent.putExtra("type", 6);
            CampusActivityManager.startActivity(getContext(), intent);
        }
    }

    /**
     * 提现
     */
    @Override
    public void withdrawMoney(long withdrawMoney, int type) {
        // Preference keys are built per withdrawal type, so type 1 reads
        // key_withdrae_deposit_account_1 and key_withdrae_deposit_account_name_1; the keys must
        // keep this spelling to match the stored values.
        String withdrawDepositAccount = PreferenceUtil.getString(getContext(), "key_withdrae_deposit_account_" + type);
        String withdrawDepositAccountName = PreferenceUtil.getString(getContext(), "key_withdrae_deposit_account_name_" + type);
        // Shows the dialog before the loader starts; handleWithdrawResult dismisses it.
        showInteractingProgressDialog("", true);
        Bundle params = new Bundle();
        params.putString("name", withdrawDepositAccountName);
        params.putString("accounts", withdrawDepositAccount);
        params.putLong("money", withdrawMoney);
        params.putInt("type", type);
        restartLoader(R.id.post_data, params, new WithdrawLoader(getContext(), this));
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // The observer is registered before the loaders start, so onContentChange can refresh the
        // amount whenever own-info data changes.
        registerContentObserver(ProviderUris.SELF_INFO_URI);
        // Only the balance loader dismisses this dialog; the sync and query loaders do not touch
        // it.
        showInteractingProgressDialog("", true);
        // Each loader uses its own id, so the three requests run side by side and each callback
        // destroys only its own loader.
        restartLoader(R.id.id_get_bill_sum, null, new BalanceLoader(getContext(), this));
        restartLoader(R.id.id_get_services_items, null, new ServicesSyncLoader(getContext(), this));
        restartLoader(R.id.id_query_services_items, null, servicesLoaderCallbacks);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Builds the send screen intent either from direct name, other_user and type extras (type
        // defaults to 3), or from the first friend in chat_friend_list with type 0; if neither
        // extra is present, it returns without launching anything.
        if (requestCode == 19) {//选择用户
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(getContext(), ActRedPackageSend.class);
                if (data.hasExtra("name") && data.hasExtra("other_user") && data.hasExtra("type")) {
                    intent.putExtra("name", data.getStringExtra("name"));
                    intent.putExtra("other_user", data.getStringExtra("other_user"));
                    intent.putExtra("type", data.getIntExtra("type", 3));
                } else if (data.hasExtra("chat_friend_list")) {
                    ArrayList<CacheFriend> friends = (ArrayList<CacheFriend>) data.getSerializableExtra("chat_friend_list");
                    // A null or empty friend list still launches the send screen, just without
                    // name, user or type extras.
                    if (friends != null && !friends.isEmpty()) {
                        CacheFriend sender = friends.get(0);
                        intent.putExtra("name", sender.getDisplayName());
                        intent.putExtra("other_user", String.valueOf(sender.getFriend_id()));
                        intent.putExtra("type", 0);
                    }
                } else {
                    return;
                }
                // Request code 78 routes the send screen's result back to the branch below.
                CampusActivityManager.startActivityForResult(getContext(), intent, 78);
            }
        } else if (requestCode == 78) {
            // Result 103 from the send screen reopens the friend picker, this time without a
            // statistics tag.
            if (resultCode == 103) {
                CampusActivityManager.startSelectFriend(getContext(), getContext().getString(R.string.str_select_person), null, 1, 3, null, null, null, false, true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onContentChange(Uri uri) {
        super.onContentChange(uri);
        // Reads the amount from the cached self student record rather than from the network, and
        // formats it the same way showBalance does.
        if (uri == ProviderUris.SELF_INFO_URI) {
            long money = CampusSettings.getSelfStudent().realtimeInfo.money;
            getView().showBalance(money >= 0 ? StringUtil.formatMoney(Math.abs(money)) : "-" + StringUtil.formatMoney(Math.abs(money)));
        }
    }

    /**
     * Splits the cursor rows into service items and shortcut items using isServiceItem, skipping
     * any row that fromCursor fails to parse; one CacheUniverseData instance is reused for every
     * row.
     */
    private void dispatchServices(Loader loader, Cursor cursor) {
        List<ServicesItem> servicesItems = new ArrayList<ServicesItem>();
        List<ServicesItem> shortcutServicesItems = new ArrayList<ServicesItem>();
        // The view is updated only when the cursor has at least one row, so a null or empty result
        // leaves the lists already on screen unchanged.
        if (cursor != null && cursor.moveToFirst()) {
            CacheUniverseData<ServicesItem> cacheUniverseData = new CacheUniverseData<ServicesItem>();
            do {
                if (cacheUniverseData.fromCursor(cursor, ServicesItem.class)) {
                    if (cacheUniverseData.data.isServiceItem()) {
                        servicesItems.add(cacheUniverseData.data);
                    } else {
                        shortcutServicesItems.add(cacheUniverseData.data);
                    }
                }

            } while (cursor.moveToNext());
            getView().showServicesItems(servicesItems, shortcutServicesItems);
        }
    }

}
