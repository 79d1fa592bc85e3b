/*
 * Builds the custom dialogs for campus activity purchases and rewards and chains them through two
 * background tasks. showBuyDialog's buy button starts ScissorsLoadTask, which fetches ScissorsInfo
 * off the UI thread and then calls showCommodityDetailDialog. That dialog's positive button starts
 * RewardLoadTask, which fetches a Reward and passes it to showRewardDialog. Every dialog is an
 * ActivityDialog whose content is an ActivityView, and each button runs its listener before
 * dismissing. Both tasks hold the activity through a weak reference and show a progress dialog
 * until the server call returns.
 */
package com.teltano.loochadroid.ui.controls.campusactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActUserSpace;
import com.teltano.loochadroid.campuscloud.ui.ActCampusCommdityGiftReturn;
import com.teltano.loochadroid.model.server.BaseReward;
import com.teltano.loochadroid.model.server.Commodity;
import com.teltano.loochadroid.model.server.Reward;
import com.teltano.loochadroid.model.server.ScissorsInfo;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.processor.CommodityProcessor;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StringUtil;

import java.lang.ref.WeakReference;

public class ActivitiesDialogUtil {

    /**
     * The content view and button listeners must be set before show, because onCreate attaches the
     * root view that the constructor inflated.
     */
    public static class ActivityDialog extends Dialog{

        private Context context;
        private View rootView;
        private LinearLayout contentLayout;
        private TextView positiveButton, negativeButton;
        private ImageView buttonLine;

        /**
         * The layout is inflated with no parent so it can later become the dialog's content view;
         * the child views are looked up once and kept in fields.
         */
        public ActivityDialog(Context context){
            super(context, com.teltano.loochadroid.R.style.CustomDialog);
            this.context=context;
            rootView= LayoutInflater.from(context).inflate(R.layout.layout_activity_dialog,null);
            contentLayout=(LinearLayout)rootView.findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_content_layout);
            positiveButton=(TextView)rootView.findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_positive_btn);
            negativeButton=(TextView)rootView.findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_negative_btn);
            buttonLine=(ImageView)rootView.findViewById(R.id.id_dialog_custom_button_line);
        }

        /**
         * Looks each button up again by id rather than using the fields; any value other than
         * BUTTON_POSITIVE or BUTTON_NEGATIVE, such as BUTTON_NEUTRAL, returns null.
         */
        public TextView getButton(int which){
            if(rootView!=null){
                switch(which){
                    case Dialog.BUTTON_POSITIVE:
                        return (TextView)rootView.findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_positive_btn);
                    case Dialog.BUTTON_NEGATIVE:
                        return (TextView)rootView.findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_negative_btn);
                }
            }
            return null;
        }

        public void setPositiveButton(int txtId, DialogInterface.OnClickListener listener){
            setPositiveButton(getContext().getResources().getString(txtId),listener);
        }

        /**
         * Clears any earlier content first, so a second call replaces the view instead of stacking
         * it; the view fills the width and wraps its height.
         */
        public void setCustomView(View view){
            contentLayout.removeAllViews();
            contentLayout.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Showing a button also shows the divider line. On click the listener runs before dismiss,
         * so it still sees a showing dialog; a null listener only dismisses. A null txt keeps the
         * label from the layout.
         */
        public void setPositiveButton(String txt, final DialogInterface.OnClickListener listener){
            buttonLine.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onClick(ActivityDialog.this, Dialog.BUTTON_POSITIVE);
                    }
                    ActivityDialog.this.dismiss();
                }
            });
            if(txt!=null){
                positiveButton.setText(txt);
            }
        }

        public void setNegativeButton(int txtId, DialogInterface.OnClickListener listener){
            setNegativeButton(getContext().getResources().getString(txtId),listener);
        }

        /**
         * Same contract as setPositiveButton, except the listener receives BUTTON_NEGATIVE.
         */
        public void setNegativeButton(String txt, final DialogInterface.OnClickListener listener){
        	buttonLine.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onClick(ActivityDialog.this, Dialog.BUTTON_NEGATIVE);
                    }
                    ActivityDialog.this.dismiss();
                }
            });
            if(txt!=null){
                negativeButton.setText(txt);
            }
        }

        /**
         * Dialog calls onCreate on the first show, so setContentView is delayed until then.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(rootView);
        }

        @Override
        public void show(){
            if (context instanceof Activity){
                Activity act = (Activity) context;
                if (!act.isFinishing()){
                    super.show();
                }
            }
        }
    }

    /**
     * Returns silently if either argument is null. The null message hides the message view. The
     * buy button starts ScissorsLoadTask with a null extraParam, so the detail dialog that follows
     * uses the buy wording. The send button uses the caller's listener.
     */
    public static void showBuyDialog(final Activity activity, final CacheCommodity commodity , final DialogInterface.OnClickListener listener) {
        if(activity==null || commodity==null){
            return;
        }
        ActivityView dialogView=new ActivityView(activity);
        dialogView.setBackground(commodity.self_bg);
        dialogView.setMessage((String)null);
        ActivityDialog dialog=new ActivityDialog(activity);
        dialog.setCustomView(dialogView);
        dialog.setPositiveButton(R.string.campus_buy,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The click can arrive long after the dialog was built, so the activity is checked
                // again before the task starts.
                if(activity!=null && !activity.isFinishing()){
                    new ScissorsLoadTask(activity,commodity,null).execute();
                }
            }
        });
        dialog.setNegativeButton(R.string.campus_send, listener);;
        dialog.show();
    }

    /**
     * scissorsInfo must be non-null, and its sum must be a decimal integer or parseInt throws
     * NumberFormatException. commodity is read only when count > 0 and extraParam is empty.
     */
    public static void showCommodityDetailDialog(final Activity activity, final CacheCommodity commodity, final String extraParam, ScissorsInfo scissorsInfo){
        if(activity==null){
            return;
        }
        ActivityView dialogView=new ActivityView(activity);
        dialogView.setBackground(scissorsInfo.bgImg);
        int count =Integer.parseInt(scissorsInfo.sum);
        // Three cases follow. If count > 0 and there is no extraParam, the message shows the
        // credit in big green text and the buttons are buy and cancel. If count > 0 and extraParam
        // is set, the message is the server desc and the only button is open. If count <= 0, the
        // message is desc and the only button is cancel. For example, sum "3" with a null
        // extraParam gives the buy message with buy and cancel.
        if(count>0 && StringUtil.isEmpty(extraParam)){
            dialogView.setMessage(activity.getResources().getString(R.string.str_campus_consume_buy, "<big><font color=\"#00ff00\">" + commodity.self_credit + "</font></big>"));
        }else{
            dialogView.setMessage(scissorsInfo.desc);
        }
        // The count controls both the icon's alpha and the badge text in ActivityView.
        dialogView.setNeedInfo(scissorsInfo.img, count);
        ActivityDialog dialog=new ActivityDialog(activity);
        dialog.setCustomView(dialogView);
        if(count>0){
            dialog.setPositiveButton(StringUtil.isEmpty(extraParam)?R.string.campus_buy:R.string.str_campus_open,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(activity!=null && !activity.isFinishing()){
                        // extraParam is forwarded into the server reward request.
                        new RewardLoadTask(activity,commodity,extraParam).execute();
                    }
                }
            });
            if(StringUtil.isEmpty(extraParam)){
                dialog.setNegativeButton(R.string.string_campus_cancel, null);
            }
        }else{
            dialog.setNegativeButton(R.string.string_campus_cancel, null);
        }
        dialog.show();
    }

    /**
     * reward and reward.base must be non-null; RewardLoadTask checks both before calling this. The
     * negative label defaults to confirm, and the positive button appears only for type 3 with an
     * item, types 4 and 5 with a user, and type 11.
     */
    public static void showRewardDialog(final Context context, final Reward reward, final CacheCommodity commodity) {
        final BaseReward base = reward.base;
        ActivityView dialogView=new ActivityView(context);
        String cancel = context.getResources().getString(com.teltano.loochadroid.R.string.string_campus_confirm);
        String action = null;
        DialogInterface.OnClickListener listener = null;
        // reward.type is a string, so a non-numeric value throws NumberFormatException here.
        int type = Integer.parseInt(reward.type);
        // type 0 shows only background and message
        if (type != 0) {
            switch (type) {
                // The gift image comes through LoadableImageView.load, not the file converter. The
                // negative label becomes throw even when base.item is null, in which case there is
                // no send button.
                case 3:
                    if (base.item != null) {
                        Commodity giftCommodity = base.item;
                        // The converted cache bean, not the server Commodity, is passed to the
                        // gift return screen under the "cache_element" extra.
                        final CacheCommodity finalCommodity = new CacheCommodity();
                        finalCommodity.parserElement(giftCommodity);
                        dialogView.loadImage(giftCommodity.src, false);
                        dialogView.setTitle(giftCommodity.name, context.getResources().getDrawable(R.drawable.ic_campus_activity_props_success));
                        action = context.getResources().getString(R.string.str_campus_gift_send);
                        listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, ActCampusCommdityGiftReturn.class);
                                intent.putExtra("cache_element", finalCommodity);
                                CampusActivityManager.startActivityWithCheck(context, intent);
                            }
                        };
                    }
                    cancel = context.getResources().getString(R.string.str_campus_throw);
                    break;
                case 4:
                case 5:
                    // For types 4 and 5 without a user, the method returns and no dialog is shown
                    // at all.
                    if (base.user != null) {
                        final UserEntity user=base.user;
                        dialogView.setSrcAndName(base.user.avatar, base.user.name);
                        dialogView.setTitle(base.name,context.getResources().getDrawable(R.drawable.ic_campus_activity_props_success));
                        action = context.getResources().getString(R.string.str_campus_look_ta);
                        listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent=new Intent(context, ActUserSpace.class);
                                // Only friendId is read from the ChatFriend, and it is passed as
                                // the "userId" extra.
                                ChatFriend chatFriend=new ChatFriend(user.id,user.name,user.avatar);
                                intent.putExtra("userId",chatFriend.friendId);
                                CampusActivityManager.startActivityWithCheck(context, intent);
                            }
                        };
                    } else {
                        return;
                    }
                    break;
                // Without an item, type 1 shows no image and no title, and has no action button.
                case 1:
                    if (base.item != null) {
                        dialogView.loadImage(base.item.src, true);
                        dialogView.setTitle(base.item.name, context.getResources().getDrawable(R.drawable.ic_campus_activity_props_success));
                    }
                    break;
                // These types run the same steps as the default branch.
                case 2:
                case 6:
                case 7:
                case 8:
                    dialogView.loadImage(base.rewardImg, true);
                    dialogView.setTitle(base.name, context.getResources().getDrawable(R.drawable.ic_campus_activity_props_success));
                    break;
                case 11:
                    dialogView.loadImage(base.rewardImg, true);
                    dialogView.setTitle(base.name, context.getResources().getDrawable(R.drawable.ic_campus_activity_props_success));
                    action = context.getResources().getString(R.string.str_campus_get_look);
                    // If andRedir is empty, clicking the button only dismisses the dialog.
                    listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!StringUtil.isEmpty(reward.andRedir)) {
                                CampusActivityManager.startActivityFromNameWithParams(context, reward.andRedir, reward.andParam, false,false);
                            }
                        }
                    };
                    break;
                default:
                    dialogView.loadImage(base.rewardImg, true);
                    dialogView.setTitle(base.name, context.getResources().getDrawable(R.drawable.ic_campus_activity_props_success));
            }
            // Every non-zero type that reaches this line shows base.title as the type label.
            dialogView.setTypeName(base.title);
        }
        // Background and message are applied for every type, including type 0.
        dialogView.setBackground(base.bgImg);
        dialogView.setMessage(base.desc);
        ActivityDialog dialog=new ActivityDialog(context);
        dialog.setCustomView(dialogView);
        if (listener != null) {
            dialog.setPositiveButton(action, listener);
        }
        // The negative button is always added; its listener is null, so a click only dismisses.
        dialog.setNegativeButton(cancel, null);
        dialog.show();
    }

	/**
	 * onPreExecute shows a please-wait progress dialog, doInBackground requests the reward, and
	 * onPostExecute dismisses the progress dialog and opens the reward dialog. The weak reference
	 * lets the activity be collected while the request runs.
	 */
	static class RewardLoadTask extends AsyncTask<String, Void, Reward> {

        private CustomProgressDialog progressDialog;
        private WeakReference<Activity> activityRef;
        private CacheCommodity commodity;
        private String extraParam;

        public RewardLoadTask(Activity activity, CacheCommodity commodity, String extraParam) {
            activityRef=new WeakReference<Activity>(activity);
            this.commodity = commodity;
            this.extraParam = extraParam;
        }

        /**
         * The task's params are ignored; the request uses the commodity's id and credit plus
         * extraParam.
         */
        protected Reward loadReward(String... params){
            return CommodityProcessor.getReward(commodity.id, extraParam, commodity.self_credit);
        }

        protected void onRewardLoaded(Reward reward){
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            // A null reward or base, or a collected activity, ends the flow once the progress
            // dialog is gone.
            if (reward != null && reward.base != null && activityRef!=null && activityRef.get()!=null) {
                ActivitiesDialogUtil.showRewardDialog(activityRef.get(), reward , commodity);
            }
        }

        @Override
        protected Reward doInBackground(String... params){
            return loadReward(params);
        }

        @Override
        protected void onPostExecute(Reward reward){
            onRewardLoaded(reward);
        }

        @Override
        protected void onPreExecute(){
            // If the activity is already gone, no progress dialog is created; the null check in
            // onRewardLoaded covers this.
            if(activityRef!=null && activityRef.get()!=null){
                progressDialog = new CustomProgressDialog(activityRef.get());
                progressDialog.setMessageResource(R.string.please_wait);
                progressDialog.show();
            }
        }
    }

    /**
     * Same flow as RewardLoadTask, but it fetches ScissorsInfo by commodity id and hands
     * extraParam on to showCommodityDetailDialog.
     */
    public static class ScissorsLoadTask extends AsyncTask<String, Void, ScissorsInfo> {

        private CustomProgressDialog progressDialog;
        private WeakReference<Activity> activityRef;
        private CacheCommodity commodity;
        private String extraParam;

        public ScissorsLoadTask(Activity activity,CacheCommodity commodity,String extraParam) {
            activityRef=new WeakReference<Activity>(activity);
            this.commodity = commodity;
            this.extraParam = extraParam;
        }

        protected ScissorsInfo loadScissorsInfo(String... params){
            return CommodityProcessor.getScissorsInfo(commodity.id);
        }

        protected void onScissorsInfoLoaded(ScissorsInfo scissorsInfo){
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            // A null ScissorsInfo shows nothing further, so the detail dialog never reads a null
            // bean.
            if(scissorsInfo!=null && activityRef!=null && activityRef.get()!=null){
                showCommodityDetailDialog(activityRef.get(), commodity, extraParam, scissorsInfo);
            }
        }

        @Override
        protected ScissorsInfo doInBackground(String... params){
            return loadScissorsInfo(params);
        }

        @Override
        protected void onPostExecute(ScissorsInfo scissorsInfo){
            onScissorsInfoLoaded(scissorsInfo);
        }

        @Override
        protected void onPreExecute(){
            if(activityRef!=null && activityRef.get()!=null){
                progressDialog = new CustomProgressDialog(activityRef.get());
                progressDialog.setMessageResource(R.string.activity_props_condition);
                progressDialog.show();
            }
        }

    }

}
