/*
 * Runs a school's circle list screen on top of BasePresenter3. The base class drives paging and
 * calls doNetDataLoadingTask, whose result comes back to onNetDataLoadFinished and fills the view.
 * Clicks open the banner manager or a circle's chat, passing on the school id or the circle's id
 * and name. onDeliverFinished handles the result of a delivery loader: it shows a toast and
 * reloads the list on success. A delete confirmation dialog is also offered.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Intent;
import android.content.DialogInterface;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.teltano.loochadroid.circle.ActBannerListMgr;
import com.teltano.loochadroid.circle.ActCircleChat;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.cache.CircleItem;
import com.teltano.loochadroid.circle.presenter.CircleListContract;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.circle.view.SchoolManageView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

/**
 * Presenter for a school's circle list; the school id comes from the launching intent and is
 * passed on to both the list request and the banner manager screen.
 */
public class SchoolManagePresenter extends BasePresenter3<SchoolManageView> implements CircleListContract<SchoolManageView> {
    /**
     * Read once in initUIData; it is null when the extra is missing.
     */
    String schoolServerId;
    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        // A null intent leaves schoolServerId null as well.
        if(intent != null){
            // Stays null when the extra is absent; the list request and the banner intent then
            // carry a null school id.
            schoolServerId = intent.getStringExtra("school_server_id");
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // The page index comes from the base class, so each call loads whichever page the base
        // presenter is currently on.
        return ProcessorFactory.getProcessor(CommunityProcessor.class).loadCommunityList(getPageIndex(),schoolServerId,2);
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        // Only status code "0" counts as success; any other code, or a null wrapper, leaves the
        // view unchanged with no message.
        if(data != null && TextUtils.equals(data.getStatusCode(),String.valueOf(0))){
            // Unchecked cast: the entity must be the Pair that loadCommunityList returns,
            // otherwise a ClassCastException is thrown here. Only the list half is used.
            Pair<List<CircleItem>,String> pair = (Pair<List<CircleItem>,String>)data.getEntity();
            // A null pair or a null list is skipped without updating the view.
            if(pair != null){
                List<CircleItem> list = pair.first;
                if(list != null){
                    // The second argument is true for every page except "0", so the first page
                    // replaces the list and later pages are appended.
                    getView().updateCircles(list, !TextUtils.equals(getPageIndex(),"0"));
                }
            }
        }
    }

    /**
     * The loader is destroyed before the result is handled, so a restart with the same id creates
     * a new request rather than redelivering this result.
     */
    private void onDeliverFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        this.destroyLoader(loader.getId());
        // The progress dialog is dismissed on both outcomes, before any toast.
        this.dismissInteractingProgressDialog();
        if(data != null && TextUtils.equals(data.getStatusCode(),String.valueOf(0))){
            // Status "0" here matches the success check in onNetDataLoadFinished.
            PreferenceUtil.showToast(this.getContext().getString(R.string.str_circle_deliver_success));
            // The list is reloaded only after a successful delivery.
            this.refreshData();
        }else{
            PreferenceUtil.showToast(this.getContext().getString(R.string.str_circle_deliver_fail));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_circle_report) {

        } else if (view.getId() == R.id.id_add_banner){
            // Passes the same school id this screen was opened with.
            Intent intent = new Intent(this.getContext(),ActBannerListMgr.class);
            intent.putExtra("school_server_id",schoolServerId);
            this.getContext().startActivity(intent);
        }
    }

    @Override
    public void showDeleteConfirm(final CircleItem circleItem) {
        // Built with a confirm and a cancel button and the delete tip as its text.
        CustomDialog dialog = new CustomDialog.Builder(getContext())
                .setPositiveButton(R.string.string_campus_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setContentText(R.string.str_circle_delete_tip).setNegativeButton(R.string.cancel, null).create();
        dialog.setTitle(R.string.download_tips);
        // Back presses and outside touches cannot close it, so one of the buttons must be used.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void openCircleChat(CircleItem item) {
        // The extras use the keys that CircleChatPresenter.initUIData reads; a null id there makes
        // the chat screen close at once.
        Intent intent = new Intent(getContext(), ActCircleChat.class);
        intent.putExtra("community_id", item.id);
        intent.putExtra("community_name", item.name);
        getContext().startActivity(intent);
    }
}
