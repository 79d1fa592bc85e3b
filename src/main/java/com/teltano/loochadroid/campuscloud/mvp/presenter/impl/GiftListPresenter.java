/*
 * Shows a paged list of gifts fetched from PreOrderService and lets the user remove one by
 * long-pressing it. initUIData reads the list type from the launching intent, doNetDataLoadingTask
 * fetches one page for that type, and onNetDataLoadFinished merges the page into the held list. A
 * long press stores the gift and shows a confirm dialog; its confirm button (onClick) starts
 * GiftLikeLoader, whose finish callback calls onGiftDeleted, which drops the stored gift from the
 * list and redraws it.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActShoppingStore;
import com.teltano.loochadroid.campuscloud.mvp.model.PreOrderService;
import com.teltano.loochadroid.campuscloud.mvp.view.GiftListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.Gift;
import com.teltano.loochadroid.model.server.campus.Gifts;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class GiftListPresenter extends com.teltano.mvp.presenter.base.BasePresenter3<GiftListView> implements DialogInterface.OnClickListener, com.teltano.loochadroid.campuscloud.mvp.presenter.GiftListPresenter<GiftListView> {

    /**
     * Read from the intent extra "type" with default 1, passed to getGifts on every page load;
     * isMyGifts treats only the value 2 as the user's own gifts.
     */
    private int type;
    private CustomDialog dialog;
    /**
     * Set on each long press and read both when the dialog is confirmed and when the request
     * finishes, so a second long press before completion changes which gift gets removed.
     */
    private Gift selectedGift;
    /**
     * Accumulates every loaded page; stays null until the first successful page arrives.
     */
    private List<Gift> gifts;

    /**
     * The loader is destroyed first so the same loader id can start a fresh request on the next
     * confirm. Only status "0" counts as success; the gift is removed locally without re-fetching,
     * and the whole list is passed with false, whereas page loads pass only the new page with
     * true.
     */
    public void onGiftDeleted(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
            if (gifts != null) {
                gifts.remove(selectedGift);
                getView().showGifts(gifts, false);
            }
        }
    }

    @Override
    public void onGiftLongClick(Gift gift) {
        selectedGift = gift;
        // The dialog is built once and reused. The negative button, labelled with the submit
        // string, is the one wired to this presenter's onClick; the positive button's handler is
        // empty.
        if (dialog == null) {
            dialog = new CustomDialog.Builder(getContext()).setPositiveButton(R.string.pickerview_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setContentText(R.string.sure_to_delete).setNegativeButton(R.string.pickerview_submit, this).create();
            dialog.setTitle(R.string.alert_title);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.show();
    }

    /**
     * Sends the gift state report using the "infoId" and "type" loader arguments; the result type
     * is Void, so the caller reads only the status code.
     */
    static class GiftLikeLoader extends HTTPDataLoader<Void, GiftListPresenter> {

        public GiftLikeLoader(Context context, GiftListPresenter presenter) {
            super(context, presenter);
        }


        public Void likeGift() throws ConnectException, HttpException, HttpRequestStatusException {
            long id = getBundleArgs().getLong("infoId");
            int type = getBundleArgs().getInt("type");
            ProcessorFactory.getProcessor(PreOrderService.class).reportGiftState(id, type);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return likeGift();
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
            super.onLoadFinished(loader, data);
            getPresenter().onGiftDeleted(loader, data);
        }

    }

    @Override
    public void openShoppingStore(String url) {
        Intent intent = new Intent(getContext(), ActShoppingStore.class);
        intent.putExtra("intent_url", url);
        intent.putExtra("need_my_tab", false);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public boolean isMyGifts() {
        if (type == 2) {
            return true;
        }
        return false;
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return ProcessorFactory.getProcessor(PreOrderService.class).getGifts(type, getPageIndex());
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 1);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Guards against a confirm with no gift stored; nothing is sent then.
        if (selectedGift != null) {
            Bundle args = new Bundle();
            args.putLong("infoId", selectedGift.id);
            args.putInt("type", selectedGift.type);
            showInteractingProgressDialog(R.string.please_wait);
            // Uses a fixed loader id, which onGiftDeleted destroys once the request finishes.
            initLoader(R.id.id_gift_my_like, args, new GiftLikeLoader(getContext(), GiftListPresenter.this));
        }
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
        if (entityWrapper != null && TextUtils.equals(entityWrapper.getStatusCode(), String.valueOf(0))) {
            Gifts entity = (Gifts) entityWrapper.getEntity();
            if (entity != null) {
                // Page index "0" starts a new list. Example: page 0 with 10 gifts and then page 1
                // with 5 leave 15 in the list, while the view receives 10 and then 5.
                if (gifts == null || TextUtils.equals(getPageIndex(), "0")) {
                    gifts = new ArrayList<Gift>();
                }
                if (entity.gifts != null) {
                    gifts.addAll(entity.gifts);
                }
                if (entity.gifts != null && !entity.gifts.isEmpty()) {
                    getView().showGifts(entity.gifts, true);
                }
            }
            // The empty view is shown only when the first page has no gifts; any other successful
            // load, even an empty later page, hides it.
            if (TextUtils.equals(getPageIndex(), "0") && (entity == null || (entity.gifts == null || entity.gifts.isEmpty()))) {
                getView().setEmptyViewVisibility(View.VISIBLE);
            }else{
                getView().setEmptyViewVisibility(View.INVISIBLE);
            }
        }
    }
}
