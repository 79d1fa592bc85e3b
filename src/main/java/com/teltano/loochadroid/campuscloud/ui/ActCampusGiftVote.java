/*
 * Lets the user spend credit on a gift for an activity vote, shown as a dialog over this activity.
 * onCreate needs a CacheUser under "cache_user" and a non-empty activity id under
 * "_activities_info". It fetches that activity's commodities in the background unless the static
 * cache already holds them for the same id. showBestCommodity picks one commodity by the optional
 * PRE_SMALL preference, and showVoteDialog binds it into a reused GiftVoteSendView inside a reused
 * CustomDialog. Dismissing that dialog finishes the activity, with RESULT_OK only when the view
 * reports the gift as sent.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.teltano.loochadroid.ActLoochaBase;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.CommodityListRequest;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.GiftSendView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.async.BaseAsyncTask;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

@FeatureFlags(enabled = true)
public class ActCampusGiftVote extends ActLoochaBase implements OnDismissListener {

    private CustomProgressDialog loadingDialog;
    private CustomDialog voteDialog;
    private GiftVoteSendView voteView;
    private CustomDialog giftDialog;
    private CacheUser user;
    private String activitiesInfo;
    /**
     * Static cache shared by every instance: the activity id of the last successful fetch and its
     * commodity list, reset together by clearCache.
     */
    static String lastActivitiesInfo;
    static List<CacheCommodity> commodities;
    /**
     * Null means no preference; TRUE selects the commodity with the smallest numeric id, FALSE the
     * largest, and any non-null value also disables the gift chooser.
     */
    Boolean preSmall;
    /**
     * Index picked in the gift chooser; it starts at 0, which matches the first commodity shown
     * when there is no preference.
     */
    int selectedIndex = 0;

    public static void clearCache() {
        lastActivitiesInfo = null;
        commodities = null;
    }

    private class FetchCommoditiesTask extends BaseAsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return fetchCommodities((String[]) params);
        }

        @Override
        protected void onPostExecute(Object params) {
            onFetchResult((Boolean) params);
        }

        @Override
        protected void onPreExecute() {
            getProgressDialog().show();
            super.onPreExecute();
        }

        /**
         * Returns three states: TRUE after storing the list, FALSE for an HTTP status error and
         * null for any other failure. lastActivitiesInfo is written only after the request
         * returns, so a failed fetch never marks the id as cached.
         */
        protected Boolean fetchCommodities(String... activitiesInfo) {
            try {
                commodities = ProcessorFactory.getProcessor(CommodityListRequest.class).getActivityCommodities(activitiesInfo[0]);
                lastActivitiesInfo = activitiesInfo[0];
                return Boolean.TRUE;
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof HttpRequestStatusException) {
                    return Boolean.FALSE;
                } else {
                    return null;
                }
            }
        }

        /**
         * Null shows a network-error toast and closes. TRUE with commodities shows the chosen one,
         * and TRUE with an empty list closes. FALSE only removes the spinner and leaves the
         * activity open.
         */
        protected void onFetchResult(Boolean result) {
            dismissProgressDialog();
            try {
                if (result == null) {
                    ToastUtil.show(AppContext.getInstance(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                    if (!isFinishing()) {
                        finish();
                    }
                } else if (Boolean.TRUE.equals(result)) {
                    if (commodities != null && !commodities.isEmpty()) {
                        showBestCommodity();
                    } else {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissVoteDialog() {
        if (voteDialog != null && voteDialog.isShowing()) {
            voteDialog.dismiss();
        }
    }

    private void dismissGiftDialog() {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    void showBestCommodity() {
        if (commodities == null || commodities.isEmpty()) {
            finish();
            return;
        }
        // Without a preference the first item is used, otherwise the one with the smallest or largest id
        CacheCommodity chosenGift = null;
        if (preSmall == null) {
            chosenGift = commodities.get(0);
        } else {
            // For example, ids "5", "3" and "9" give "3" when preSmall is TRUE and "9" when FALSE;
            // on equal ids the earlier item stays because the comparison is strict.
            for (CacheCommodity giftItem : commodities) {

                if (chosenGift == null) {
                    chosenGift = giftItem;
                    continue;
                }
                if (Boolean.TRUE.equals(preSmall) ? ConvertUtil.stringToLong(chosenGift.id) > ConvertUtil.stringToLong(giftItem.id)
                        : ConvertUtil.stringToLong(chosenGift.id) < ConvertUtil.stringToLong(giftItem.id)) {
                    chosenGift = giftItem;
                }
            }
        }
        showVoteDialog(chosenGift);
    }

    void showVoteDialog(CacheCommodity commodity) {
        if (voteView == null) {
            voteView = new GiftVoteSendView(this);
        }
        // Type "1" marks the smallest-id preference and "2" the largest; with no preference the
        // type is left unset.
        if (preSmall != null) {
            voteView.setType(preSmall ? "1" : "2");
        }

        // Built once and reused for later picks; the activity is its dismiss listener, so closing
        // the dialog ends the activity.
        if (voteDialog == null) {
            voteDialog = new CustomDialog.Builder(this).setTitleIcon(R.drawable.ic_credit_decrease_new).setTitle(R.string.vote_gift_title)
                    .addMarginContentView(voteView).setRightTitleColor(this.getResources().getColor(R.color.custom_dialog_title)).create();
            voteDialog.setOnDismissListener(this);
            voteView.setCustomDialogRef(voteDialog);
        }
        voteView.setActivityId(activitiesInfo);
        voteView.bindGift(commodity.id, commodity.name, commodity.src, commodity.getAnimationMetadata(), commodity.getCredit(), commodity.default_desc);
        voteView.setCacheUser(user);
        voteView.getPositiveButton().setEnabled(true);
        // For example, a credit of 10 puts "-10" on the title's right side; a null credit leaves
        // whatever text was there.
        if (commodity.getCredit() != null) {
            voteDialog.setRightTitleText("-" + commodity.getCredit());
        }
        voteDialog.show();
    }

    /**
     * Builds a new single-choice dialog each time with the current selection checked. Picking a
     * different entry rebinds the vote dialog to commodities at that index, which lines up because
     * the names were listed in commodities order.
     */
    void showGiftChooser(String[] items) {
        giftDialog = new CustomDialog.Builder(this).setTitle(R.string.gift)
                .setChoiceItems(items, selectedIndex, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (selectedIndex == which) {
                            return;
                        }
                        selectedIndex = which;
                        showVoteDialog(commodities.get(selectedIndex));
                    }
                }).create();
        giftDialog.show();
    }

    CustomProgressDialog getProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new CustomProgressDialog(this);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setMessageResource(R.string.pull_to_refresh_more_label);
        }
        return loadingDialog;
    }

    void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // PRE_SMALL is read only when present, so an absent extra keeps preSmall null instead of
        // taking the default true.
        if (getIntent() != null && getIntent().hasExtra("PRE_SMALL")) {
            preSmall = getIntent().getBooleanExtra("PRE_SMALL",true);
        }
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            user = (CacheUser) getIntent().getSerializableExtra("cache_user");
            activitiesInfo = getIntent().getStringExtra("_activities_info");
        }
        if (user == null || StringUtil.isEmpty(activitiesInfo)) {
            finish();
            return;
        }
        // The cached list is reused when this activity id was the last one fetched, so no second
        // request is made.
        if (!activitiesInfo.equals(lastActivitiesInfo)) {
            new FetchCommoditiesTask().execute(2, new String[]{activitiesInfo});
        } else {
            showBestCommodity();
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed before destruction, since a dialog left showing
        // would leak its window.
        dismissProgressDialog();
        dismissVoteDialog();
        dismissGiftDialog();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (voteView != null && voteView.isSent()) {
            setResult(RESULT_OK);
        }
        finish();
    }

    class GiftVoteSendView extends GiftSendView {

        public GiftVoteSendView(Context context) {
            super(context);
            // Removing the key listener stops keyboard input into the message field.
            getETSendMessage().setKeyListener(null);

        }

        @Override
        protected void onTargetClick() {
            // The chooser opens only with no preference and a loaded list; with PRE_SMALL set, the
            // gift stays fixed to the computed one.
            if (commodities == null || commodities.isEmpty() || preSmall != null) {
                return;
            }
            List<String> list = new ArrayList<String>();
            for (CacheCommodity item : commodities) {
                list.add(item.name);
            }
            String[] items = new String[list.size()];
            list.toArray(items);
            showGiftChooser(items);
        }
    }
}
