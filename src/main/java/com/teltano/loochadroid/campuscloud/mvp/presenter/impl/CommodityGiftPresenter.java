/*
 * Shows the gift commodities of one category from the local props provider and sends a chosen gift
 * to a user. setGType stores the category, queries the provider through CommodityLoader and calls
 * refreshData. A content observer on the props URI repeats the query whenever the provider
 * changes. A tap leads through onItemClick, sometimes via a buy dialog first, to showGiftDialog,
 * which tags the shared dialog with the commodity. The send view then calls onSend, which starts
 * GiftSendLoader, and onGiftSent reports the outcome.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.cachebean.CacheCondition;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.CommodityListRequest;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CommodityListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CommodityListView;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.GType;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.ui.adapter.AdapterCommodityNew;
import com.teltano.loochadroid.ui.controls.GiftSendViewNew;
import com.teltano.loochadroid.ui.controls.campusactivity.ActivitiesDialogUtil;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class CommodityGiftPresenter extends BasePresenter<CommodityListView<List<CacheCommodity>>> implements
        CommodityListPresenter<CommodityListView<List<CacheCommodity>>>, AdapterCommodityNew.ItemClickListener<CacheCommodity>, GiftSendViewNew.GiftSendListener {

    /**
     * Recipient taken from the intent's cache_user extra. When it is set, it is applied to the
     * send view each time the dialog opens.
     */
    private CacheUser cacheUser;
    /**
     * The selected gift category, null until setGType runs. Both the local query and the network
     * task read its id.
     */
    private GType gType = null;
    private GiftSendViewNew giftSendView;
    /**
     * Created once and reused. Its tag holds the commodity currently shown, which onSend reads
     * back.
     */
    protected CustomDialog giftDialog;

    private void onCommodityListLoaded(Loader<List<CacheCommodity>> loader, List<CacheCommodity> data) {
        destroyLoader(loader.getId());
        getView().showList(data, false);
    }

    private void loadCommodities() {
        // Does nothing until a category is set. restartLoader replaces any query still running for
        // an earlier category.
        if (gType != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", gType.id);
            restartLoader(R.id.id_query_common, bundle, new CommodityLoader(getContext(), this));
        }
    }

    @Override
    public void onCancel() {
        if (giftDialog != null) {
            giftDialog.dismiss();
        }
    }

    protected void onGiftSent(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> wrapper) {
        destroyLoader(loader.getId());
        int code = ConvertUtil.stringToInt(wrapper.getStatusCode());
        // Status 0 with a false entity counts as failure and keeps the dialog open; with true the
        // dialog closes. Codes 96, 254, 259 and 68 each map to their own toast, and any other code
        // shows nothing.
        if (0 == code) {
            if (!wrapper.getEntity()) {
                ToastUtil.show(getContext(), R.string.send_gift_fail_toast, Toast.LENGTH_SHORT, 1);
                return;
            }
            if (null != giftDialog) {
                giftDialog.dismiss();
            }
            ToastUtil.show(getContext(), R.string.send_gift_success_toast, Toast.LENGTH_SHORT, 1);
        } else if (96 == code) {
            ToastUtil.show(getContext(), R.string.credit_not_enough, Toast.LENGTH_SHORT, 1);
        } else if (254 == code) {
            ToastUtil.show(getContext(), R.string.buy_gift_not_exsit, Toast.LENGTH_SHORT, 1);
        } else if (259 == code) {
            ToastUtil.show(getContext(), R.string.buy_gift_exceed_limit, Toast.LENGTH_SHORT, 1);
        } else if (68 == code) {
            ToastUtil.show(getContext(), R.string.top_ten_vote_gift_finish, Toast.LENGTH_SHORT, 1);
        }
    }

    @Override
    public void onItemClick(final CacheCommodity commodity) {
        if (commodity != null) {
            // Both low bits must be set to require the buy dialog first. E.g. attribute 7 goes
            // through the buy dialog, while attribute 1 or 2 opens the gift dialog directly.
            if ((commodity.getAttribute() & 3) != 3) {
                showGiftDialog(commodity);
            } else {
                ActivitiesDialogUtil.showBuyDialog(getContext(), commodity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showGiftDialog(commodity);
                    }
                });
            }
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Reads gType.id, so it relies on setGType having set a category first.
        return ProcessorFactory.getInstance(CommodityListRequest.class).syncGiftCommodities(getPageIndex(), gType.id);
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> wrapper) {

    }

    @Override
    protected boolean needLoadNetDataOnStart() {
        // Returns false; gType is still null at start, and doNetDataLoadingTask needs it.
        return false;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        // Without a cache_user extra, cacheUser stays null and showGiftDialog sets no recipient.
        if (intent.hasExtra("cache_user")) {
            cacheUser = (CacheUser) intent.getSerializableExtra("cache_user");
        }
        EventDispatcher.dispatch(8);
        // Any change to the props provider reloads the list through onContentChange.
        registerContentObserver(ProviderUris.PROVIDER_PROPS_URI);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // The send view gets the result first; only results it does not consume reach the
        // superclass.
        if (null != giftSendView && giftSendView.handleActivityResult(requestCode, resultCode, resultData))
            return;

        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    protected void onContentChange(Uri uri) {
        // Only the props URI, matched by reference, triggers a reload. Other URIs are ignored, and
        // the superclass is not called.
        if (uri == ProviderUris.PROVIDER_PROPS_URI) {
            loadCommodities();
        }
    }

    @Override
    public void onDestroy() {
        // Observers are removed before the superclass tears down.
        unregisterAllContentObservers();
        super.onDestroy();
    }

    @Override
    public void onSend(CacheUser user, String words) {
        // giftDialog must already exist here, since this listener is the one showGiftDialog
        // registers on the send view. The tag supplies the commodity, whose id and credit go with
        // the recipient and words into GiftSendLoader.
        Object tag = giftDialog.getTag();
        if (tag instanceof CacheCommodity) {
            CacheCommodity cacheCommodity = (CacheCommodity) tag;
            Bundle bundle = new Bundle();
            bundle.putString("message_id", cacheCommodity.id);
            bundle.putString("friendUserId", user.userId);
            bundle.putString("message_text", words);
            bundle.putString("credit", cacheCommodity.getCredit());
            restartLoader(R.id.id_send_gift, bundle, new GiftSendLoader(getContext(), this));
        }
    }

    @Override
	public void setGType(GType object) {
		// Ignores null and the same instance. A new category both reloads the local list and calls
		// refreshData.
		if(object != null && object != gType){
            gType = object;
            loadCommodities();
            refreshData();
		}
	}

    protected void showGiftDialog(CacheCommodity cacheCommodity) {
        CacheCondition condition = cacheCommodity.condition;
        boolean enable = condition.isMeetConditions();
        // The send view and dialog are built lazily once; later calls only refill them, so one
        // dialog instance serves every commodity.
        if (giftSendView == null) {
            giftSendView = new GiftSendViewNew(getContext());
            giftSendView.setOnGiftClickListener(this);
        }
        // enable comes from whether the commodity's condition is met. It styles the condition text
        // and is passed to the send view together with the unmet reason.
        SpannableString sp = AdapterCommodityNew.buildSpannableCondition(AdapterCommodityNew.buildConditionText(condition),
                enable);
        giftSendView.showGift(cacheCommodity.getType(), cacheCommodity.name, cacheCommodity.src,
                cacheCommodity.getAnimationMetadata(), sp, cacheCommodity.default_desc, enable, condition.unMeetConditionsReason());
        if (cacheUser != null) {
            giftSendView.setCacheUser(cacheUser);
        }

        if (giftDialog == null) {
            giftDialog = new CustomDialog.Builder(getContext()).setTitleIcon(R.drawable.ic_credit_decrease_new).setTitle(R.string.send_gift_title)
                    .addContentView(giftSendView).setTitleColor(getContext().getResources().getColor(R.color.custom_dialog_title)).create();
        }

        if (null != giftDialog) {
            // The right title shows the cost with a minus sign, e.g. need_credit "50" shows "-50".
            if (condition.need_credit != null) {
                giftDialog.setRightTitleText("-" + condition.need_credit);
            }
            // Tagging before show is what tells onSend which commodity is being sent.
            giftDialog.setTag(cacheCommodity);
            giftDialog.show();
        }
    }

    static class CommodityLoader extends PresenterLoader {

        public CommodityLoader(Context context, CommodityGiftPresenter presenter) {
            super(context, presenter);
        }

        public List<CacheCommodity> queryCommodities() {
            Bundle bundle = getBundleArgs();
            String type = bundle.getString("type");
            // Selects items whose _type is between 21 and 30 inclusive and whose _gtype equals the
            // requested category id.
            Cursor cursor = getContext().getContentResolver().query(ProviderUris.PROVIDER_PROPS_URI,
                    null, "_type>=? AND _type<=? AND _gtype=?",
                    new String[]{String.valueOf(21), String.valueOf(30), type
                    }, null);
            // Returns an empty list, never null, when the cursor is null or has no rows. The
            // cursor is closed after all rows are read.
            List<CacheCommodity> data = new ArrayList<CacheCommodity>();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        CacheCommodity commodity = new CacheCommodity();
                        commodity.fromCursor(cursor);
                        data.add(commodity);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return data;
        }

        /**
         * Forwards to the presenter only while it is still attached.
         */
        public void onCommodityListLoaded(Loader<List<CacheCommodity>> loader, List<CacheCommodity> data) {
            if (getPresenter() != null) {
                ((CommodityGiftPresenter) getPresenter()).onCommodityListLoaded(loader, data);
            }
        }

        @Override
        public Object loadInBackground() {
            return queryCommodities();
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onCommodityListLoaded(loader, (List<CacheCommodity>) data);
        }
    }

    static class GiftSendLoader extends HTTPDataLoader {

        public GiftSendLoader(Context context, CommodityGiftPresenter presenter) {
            super(context, presenter);
        }

        /**
         * Reads the four values that onSend put in the bundle and passes two further arguments as
         * null.
         */
        public Boolean sendGift() throws ConnectException, HttpException, HttpRequestStatusException {
            String messageId = getBundleArgs().getString("message_id");
            String id = getBundleArgs().getString("friendUserId");
            String text = getBundleArgs().getString("message_text");
            String credit = getBundleArgs().getString("credit");
            return ProcessorFactory.getInstance(CommodityListRequest.class).sendGift(messageId, id, text, credit,
                    null, null);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return sendGift();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            // The superclass sees the wrapper first; the presenter then maps its status to a
            // toast.
            super.onLoadFinished(loader, data);
            if (getPresenter() != null) {
                ((CommodityGiftPresenter) getPresenter()).onGiftSent(loader, data);
            }
        }
    }
}
