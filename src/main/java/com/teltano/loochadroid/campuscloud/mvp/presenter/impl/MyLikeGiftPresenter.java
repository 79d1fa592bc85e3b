/*
 * Drives a screen listing liked gifts: the user's own, or another user's when the launching intent
 * carries "other_id". Paged fetching runs through doNetDataLoadingTask and onNetDataLoadFinished,
 * which pass the list, the user and the list visibility to the view. A long press stores the gift
 * and shows a confirmation dialog. Confirming starts LikeDeleteLoader, whose result returns
 * through onDeleteLikeFinished to drop that gift from the cached list. Opening the store sets
 * needRefresh so that onResume reloads the data on return.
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
import com.teltano.loochadroid.campuscloud.mvp.presenter.GiftLikePresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.view.GiftLikeView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.LikeGift;
import com.teltano.loochadroid.model.server.campus.LikeGifts;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

public class MyLikeGiftPresenter extends BasePresenter3<GiftLikeView> implements DialogInterface.OnClickListener,
        GiftLikePresenterContract<GiftLikeView> {

    /**
     * 0 requests the own list and 1 another user's list; set in initUIData and passed straight to
     * getLikeGifts.
     */
    private int viewMode = 0;
    private String otherId;
    /**
     * Holds the list from the latest successful load; onDeleteLikeFinished edits it in place.
     */
    private List<LikeGift> likes;
    /**
     * Kept between the long press and the dialog confirmation so that onClick knows which gift to
     * send.
     */
    private LikeGift selectedGift;
    private boolean needRefresh;
    private CustomDialog deleteDialog;

    @Override
    public void onGiftLongClick(LikeGift like) {
        selectedGift = like;
        // The dialog is built once and reused; later long presses only replace selectedGift before
        // showing it.
        if (deleteDialog == null) {
            deleteDialog = new CustomDialog.Builder(getContext())
                    .setNegativeButton(R.string.pickerview_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setContentText(R.string.sure_to_delete)
                    .setPositiveButton(R.string.pickerview_submit, MyLikeGiftPresenter.this).create();
            deleteDialog.setTitle(R.string.alert_title);
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(true);
        }
        deleteDialog.show();
    }

    @Override
    public void openShoppingStore(String launchUrl) {
        // Set before leaving so that the next onResume reloads the list.
        needRefresh = true;
        Intent intent = new Intent(getContext(), ActShoppingStore.class);
        intent.putExtra("intent_url", launchUrl);
        intent.putExtra("need_my_tab", false);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Uses the page index kept by the base presenter, so each call fetches whichever page is
        // current there.
        return ProcessorFactory.getService(PreOrderService.class).getLikeGifts(viewMode, getPageIndex(), otherId);
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            otherId = intent.getStringExtra("other_id");
        }
        // A missing intent and an empty "other_id" both fall back to mode 0.
        if (TextUtils.isEmpty(otherId)) {
            viewMode = 0;
        } else {
            viewMode = 1;//返回别人的喜欢列表
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (selectedGift != null) {
            Bundle bundle = new Bundle();
            // Concatenation turns the id into text, e.g. 42 becomes "42", because the loader reads
            // it with getString.
            bundle.putString("infoId", selectedGift.productId + "");
            showInteractingProgressDialog(R.string.please_wait);
            // The loader receives this presenter so that its finish callback can reach
            // onDeleteLikeFinished.
            initLoader(R.id.id_gift_my_like, bundle, new LikeDeleteLoader(getContext(), this));
        }
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> object) {
        if (object != null) {
            if (TextUtils.equals(object.getStatusCode(), "0")) {
                LikeGifts data = (LikeGifts) object.getEntity();
                if (data != null) {
                    likes = data.likes;
                    // The second flag is true only for a non-empty list while needRefresh is
                    // false; a null or empty list, or any load after opening the store, passes
                    // false.
                    if (likes != null && likes.size() > 0 && !needRefresh) {
                        getView().showLikes(likes, true);
                    } else {
                        getView().showLikes(likes, false);
                    }
                    if (data.user != null) {
                        getView().showUser(data.user);
                    }
                }
                // VISIBLE goes to the view only when page "0" came back with no likes; every other
                // successful response passes INVISIBLE.
                if(TextUtils.equals(getPageIndex(), "0") && (data == null || data.likes == null || data.likes.isEmpty())) {
                    getView().setListVisibility(View.VISIBLE);
                } else {
                    getView().setListVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            refreshData();
        }
    }

    public void onDeleteLikeFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> object) {
        // Frees the loader under this id, because the next confirmation starts a loader with the
        // same id.
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        // The cached list changes only on status "0" with a loaded list; any other outcome just
        // closes the progress dialog.
        if (object != null && TextUtils.equals(object.getStatusCode(), String.valueOf(0)) && likes != null) {
            // Removes the first element equal to selectedGift, then redraws with the flag false.
            likes.remove(selectedGift);
            getView().showLikes(likes, false);
        }
    }

    static class LikeDeleteLoader extends HTTPDataLoader {

        public LikeDeleteLoader(Context context, MyLikeGiftPresenter presenter) {
            super(context, presenter);
        }

        /**
         * Sends the stored id with 1 to queryProductStatus and returns null, so the finished
         * result carries no entity and only its status code matters.
         */
        public Void requestDeleteLike() throws ConnectException, HttpException, HttpRequestStatusException {
            String infoId = getBundleArgs().getString("infoId");
            ProcessorFactory.getService(PreOrderService.class).queryProductStatus(infoId, 1);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return requestDeleteLike();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper object) {
            // Runs the base handling first, then forwards to the presenter, whose cast holds
            // because the constructor only accepts a MyLikeGiftPresenter.
            super.onLoadFinished(loader, object);
            ((MyLikeGiftPresenter) getPresenter()).onDeleteLikeFinished(loader, object);
        }
    }
}
