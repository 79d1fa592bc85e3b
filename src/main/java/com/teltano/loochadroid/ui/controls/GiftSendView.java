/*
 * Dialog body for sending a gift, showing the gift's animation and name, a target label, a message
 * field, and send and cancel buttons. bindGift fills the view and clears the target, so
 * setCacheUser must be called after it, and the host dialog is handed in through
 * setCustomDialogRef. Pressing send runs GiftSendTask, which calls the CommodityListRequest
 * processor off the main thread and reduces the outcome to a code string. handleResult maps that
 * code to a toast and, on success, marks the gift sent and closes the dialog.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.CommodityListRequest;
import com.teltano.loochadroid.exception.AccountException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.AnimationMetadata;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.download.GiftLoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.lang.ref.WeakReference;
import java.net.ConnectException;

public class GiftSendView extends LinearLayout {
    private GiftLoadableImageView animationView;
    private TextView honoraryNameView;
    private TextView targetView;
    private EditText messageEdit;
    private TextView conditionView;
    Button positiveButton;
    private Button cancelButton;

    CacheUser targetUser;
    /**
     * Held weakly so this view does not keep the dialog alive; dismissDialog does nothing once the
     * reference has been cleared.
     */
    private WeakReference<CustomDialog> dialogRef;

    String giftId;
    String targetName;
    String bizId;

    String activityId;
    String sendType;
    /**
     * Set only after a successful send; callers read it through isSent.
     */
    boolean sent = false;
    /**
     * Lets only one send run at a time; see sendGift.
     */
    private GiftSendTask sendTask;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_gift_target:
                    onTargetClick();
                    break;
                case R.id.id_campus_gift_cancel:
                    dismissDialog();
                    break;
                case R.id.id_campus_gift_send_desc:
                    sendGift();
                    break;
            }
        }
    };

    /**
     * Spinner shown on the send button from onPreExecute until handleResult.
     */
    com.aviary.android.feather.graphics.AnimatedRotateDrawable loadingDrawable;

    public GiftSendView(Context context) {
        super(context);
        // Created before initViews, so it already exists before any send can start.
        loadingDrawable = new com.aviary.android.feather.graphics.AnimatedRotateDrawable(getResources(), R.drawable.ic_progress_small);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.padding_large);
        setPadding(padding, 0, padding, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_campus_gift_send, this, true);
        animationView = (GiftLoadableImageView) findViewById(R.id.id_ani_gift);
        honoraryNameView = (TextView) findViewById(R.id.id_honorary_name);
        targetView = (TextView) findViewById(R.id.id_gift_target);
        messageEdit = (EditText) findViewById(R.id.id_gift_message);
        positiveButton = (Button) findViewById(R.id.id_campus_gift_send_desc);
        cancelButton = (Button) findViewById(R.id.id_campus_gift_cancel);
        conditionView = (TextView) findViewById(R.id.id_honorary_condition);
        targetView.setOnClickListener(clickListener);
        positiveButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }


    /**
     * Hook for taps on the target label. It does nothing here, and subclasses may override it to
     * choose a target.
     */
    protected void onTargetClick() {
    }

    /**
     * Resets the target to null, so a user set earlier is lost; the target label ends up showing
     * honoraryName. An empty hint becomes an empty hint string, which sendGift then sends if the
     * message is left blank.
     */
    public void bindGift(String giftId, String honoraryName, String animationId, AnimationMetadata animationMetaData, String bizId, String hint) {
        this.giftId = giftId;
        this.targetName = honoraryName;
        this.bizId = bizId;
        targetUser = null;
        targetView.setText(R.string.send_gift_friend_select);
        honoraryNameView.setText(honoraryName);
        targetView.setText(honoraryName);
        if (TextUtils.isEmpty(hint)) {
            messageEdit.setHint("");
        } else {
            messageEdit.setHint(hint);

        }
        animationView.restore();
        animationView.loadAnimationMetadata(animationMetaData, animationId);
    }

    public boolean isSent() {
        return sent;
    }

    void sendGift() {
        // A target with a user id is required, otherwise a toast asks the user to pick one. An
        // empty giftId returns silently.
        if (targetUser == null || TextUtils.isEmpty(targetUser.userId)) {
            ToastUtil.show(getContext(), getContext().getString(R.string.send_gift_friend_select_toast), Toast.LENGTH_SHORT, 1);
            return;
        }
        if (TextUtils.isEmpty(giftId)) {
            return;
        }
        String giftDesc = "";
        // A blank message falls back to the hint text, so the hint also serves as the default
        // message.
        if (TextUtils.isEmpty(messageEdit.getText().toString())) {
            giftDesc = messageEdit.getHint().toString().trim();
        } else {
            giftDesc = messageEdit.getText().toString().trim();
        }
        // A new task starts only when none exists or the last one has finished, so taps while a
        // send is running are ignored.
        if (sendTask == null || sendTask.getStatus() == AsyncTask.Status.FINISHED) {
            sendTask = new GiftSendTask();
            sendTask.execute(giftDesc);
        }
    }

    void dismissDialog() {
        // Any exception thrown by dismiss is caught and printed.
        try {
            if (dialogRef != null && dialogRef.get() != null) {
                dialogRef.get().dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getActivityId() {
        return activityId;
    }

    public EditText getETSendMessage() {
        return messageEdit;
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setCacheUser(CacheUser targetUser) {
        // A null argument is ignored and the current target is kept.
        if (targetUser != null) {
            this.targetUser = targetUser;
        }
    }

    public void setCustomDialogRef(CustomDialog dialog) {
        this.dialogRef = new WeakReference<CustomDialog>(dialog);
    }

    public void setType(String sendType) {
        this.sendType = sendType;
    }

    /**
     * Result strings: "0" for success, "-1" for ConnectException, "-3" for AccountException, "-2"
     * for any other exception, or the status code carried by an HttpRequestStatusException.
     */
    class GiftSendTask extends AsyncTask<String, Void, String> {
        /**
         * Runs on the background thread and reads giftId, targetUser, bizId, activityId and
         * sendType from the outer view at that moment; args[0] is the message text.
         */
        protected String sendInBackground(String... args) {
            try {
                ProcessorFactory.getInstance(CommodityListRequest.class).sendGift(GiftSendView.this.giftId,
                        GiftSendView.this.targetUser.userId, args[0], GiftSendView.this.bizId, activityId, sendType);
            } catch (Exception ex) {
                return ex instanceof ConnectException ? (-1 + "")
                        : (ex instanceof HttpRequestStatusException ? ((HttpRequestStatusException) ex)
                        .getStatusCode() : (ex instanceof AccountException ? -3
                        + "" : -2 + ""));
            }

            return "0";
        }

        /**
         * Runs on the main thread after the send. It first restores the send button's idle text,
         * removes the spinner and re-enables the button, then shows a toast chosen by the result
         * code.
         */
        protected void handleResult(String result) {
            loadingDrawable.stop();
            positiveButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            positiveButton.setText(R.string.send_gift_btn);
            positiveButton.setEnabled(true);
            Context context = AppContext.getInstance();
            // Both branches show the same network error text. The four-argument toast call is used
            // when a network, Wi-Fi or mobile limit preference is on and no connection is present.
            if (String.valueOf(-1).equals(result)) {
                if (((PreferenceUtil.isNetworkLimited(context) && !PreferenceUtil
                        .isNetworkConnected(context))
                        || (PreferenceUtil.isWifiLimited() && !PreferenceUtil
                        .isNetworkConnected(context)) || (PreferenceUtil
                        .isMobileLimited() && !PreferenceUtil
                        .isNetworkConnected(context)))) {
                    ToastUtil.show(
                            context,
                            context.getString(com.teltano.loochadroid.R.string.network_error_try_later),
                            Toast.LENGTH_SHORT, 1);
                } else {
                    ToastUtil.show(
                            context,
                            context.getString(com.teltano.loochadroid.R.string.network_error_try_later),
                            Toast.LENGTH_SHORT);
                }
            } else if (String.valueOf(96).equals(result)) {
                // Status 96 maps to the credit-not-enough message; the dialog stays open so the
                // user can try again.
                ToastUtil.show(
                        context,
                        context.getString(R.string.credit_not_enough),
                        Toast.LENGTH_SHORT, 1);
            } else if (String.valueOf(254).equals(result)) {
                ToastUtil.show(
                        context,
                        context.getString(R.string.buy_gift_not_exsit),
                        Toast.LENGTH_SHORT, 1);
            } else if (String.valueOf(259).equals(result)) {
                // Code 259 closes the dialog before showing the limit toast, unlike the other
                // failure codes.
                dismissDialog();
                ToastUtil.show(
                        context,
                        context.getString(R.string.buy_gift_exceed_limit),
                        Toast.LENGTH_SHORT, 1);
            } else if ("0".equals(result)) {
                // Success is the only other case that closes the dialog, and the only one that
                // sets sent.
                sent = true;
                dismissDialog();
                ToastUtil.show(context, context.getString(R.string.send_gift_success_toast), Toast.LENGTH_SHORT, 1);
            } else if ("-3".equals(result)) {
                ToastUtil.show(getContext(), com.teltano.loochadroid.R.string.need_bind_mobile,
                        Toast.LENGTH_SHORT, 1);
            } else if ("68".equals(result)) {
                ToastUtil.show(getContext(), R.string.top_ten_vote_gift_finish,
                        Toast.LENGTH_SHORT, 1);
            } else {
                // Any code not listed above, including "-2", shows the generic failure toast.
                ToastUtil.show(
                        context,
                        context.getString(R.string.send_gift_fail_toast),
                        Toast.LENGTH_SHORT, 1);
            }


        }

        @Override
        protected String doInBackground(String[] params) {
            return sendInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            // Disables the button and starts the spinner before the background work begins, so the
            // button cannot fire another click while the send is running.
            positiveButton.setText(R.string.sending_gift);
            positiveButton.setCompoundDrawablesWithIntrinsicBounds(loadingDrawable, null, null, null);
            positiveButton.setEnabled(false);
            loadingDrawable.start();
            super.onPreExecute();
        }
    }

}
