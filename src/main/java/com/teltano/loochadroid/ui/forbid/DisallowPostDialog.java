/*
 * Shows an admin dialog for barring a user, or with forbidFlag 1 a device, from posting, then
 * sends the choice to the server and reports the result as a toast. prepare stores the context,
 * finds the target user and an optional message id and type in the Intent extras, and opens the
 * dialog only when a target user was found. In the dialog, spinner callbacks keep durationHours
 * current, and the confirm button joins the checked reasons and passes them with durationHours to
 * sendDisallow. sendDisallow picks one of three endpoints from the message id, the user id and
 * forbidFlag, and maps the reply's HTTP and status codes to toast texts.
 */
package com.teltano.loochadroid.ui.forbid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;

import org.apache.http.HttpStatus;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The instance is its own spinner listener, so selections write durationHours directly;
 * fillReasonList and tag are not declared here and are inherited.
 */
public class DisallowPostDialog extends AdminCommand implements AdapterView.OnItemSelectedListener {

    /**
     * Set only from a CacheThemeDetail or CacheComment element and null otherwise, which keeps
     * sendDisallow off the message endpoint unless the user id is "0".
     */
    private String messageId;
    /**
     * Holds the Intent's int "type" extra as text, defaulting to "1"; it stays null when the
     * target came from "cache_user", and is sent as mType only on the message endpoint.
     */
    private String messageType;
    /**
     * 1 selects the device tip text and, on the user route, the device endpoint; any other value
     * uses the plain posting endpoint there. The value is also sent as the flag body field on the
     * message route.
     */
    private int forbidFlag = 0;
    public DisallowPostDialog(int forbidFlag) {
        super();
        this.forbidFlag = forbidFlag;
    }

    /**
     * Filled in prepare; while it is null no dialog opens and sendDisallow returns at once.
     */
    private CacheUser targetUser;
    /**
     * Ban length in hours; 12 matches spinner position 0 and is replaced by onItemSelected.
     */
    long durationHours = 12;
    View dialogView;
    LinearLayout reasonList;
    Spinner timeSpinner;
    TextView timeTipView;
    ArrayAdapter<String> timeAdapter;
    /**
     * Taken from prepare and used for inflating, resource lookups, the network check and toasts
     * inside the dialog.
     */
    private Context context;
    /**
     * Must run after prepare has set context, because every view and resource lookup goes through
     * it.
     */
    private void showForbidDialog() {

        dialogView = LayoutInflater.from(context).inflate(R.layout.layout_forbid_detail_dlg, null);
        timeTipView = (TextView) dialogView.findViewById(R.id.id_frobid_time_tip);
        reasonList = (LinearLayout) dialogView.findViewById(R.id.id_reason_list);
        final String[] reasons = context.getResources().getStringArray(R.array.forbid_reason_array);
        // The confirm handler expects each child of reasonList to carry a CheckBox as its tag, and
        // that CheckBox to carry the reason text as its own tag; both casts fail otherwise.
        fillReasonList(context, reasons, this.reasonList);
        timeSpinner = (Spinner) dialogView.findViewById(R.id.id_forbid_spinner);
        // The user tip is set first and replaced by the device tip only when forbidFlag is 1.
        timeTipView.setText(AppContext.getInstance().getString(R.string.forbid_user_to_post));
        if(forbidFlag == 1){
            timeTipView.setText(AppContext.getInstance().getString(R.string.forbid_device_to_post));
        }
        timeAdapter = new ArrayAdapter<String>(context, R.layout.layout_forbid_time_item, R.id.id_time_item);
        String[] timeLoops = context.getResources().getStringArray(R.array.forbid_time_array);
        if (timeLoops != null) {
            // Notifications are paused while items are added so the adapter refreshes once rather
            // than once per item.
            timeAdapter.setNotifyOnChange(false);
            for (String time : timeLoops) {
                timeAdapter.add(time);
            }
            timeAdapter.setNotifyOnChange(true);
            timeAdapter.notifyDataSetChanged();
        }
        timeSpinner.setAdapter(timeAdapter);
        // The item order must match the position table in onItemSelected, since only the position,
        // not the item text, sets the hours.
        timeSpinner.setOnItemSelectedListener(this);

        CustomDialog.Builder builder = new CustomDialog.Builder(context).setTitle(R.string.admin_operations).addContentView(dialogView);
        builder.setPositiveButton(com.teltano.loochadroid.R.string.string_campus_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Returns before reading the reasons, so nothing is sent while offline.
                if (!NetworkUtil.isNetworkAvailable(context)){
                    ToastUtil.show(context, context.getString(com.teltano.loochadroid.R.string.network_error_try_later),Toast.LENGTH_SHORT);
                    return;
                }
                // Each checked reason is appended with a trailing comma, so checking reasons
                // tagged A and B gives "A,B,"; the string is empty only when nothing is checked.
                StringBuffer complainReason = new StringBuffer();
                for(int i=0;i<reasonList.getChildCount();i++){
                    View layout = reasonList.getChildAt(i);
                    CheckBox cb = (CheckBox)layout.getTag();
                    if(cb.isChecked()){
                        complainReason.append((String) cb.getTag());
                        complainReason.append(",");
                    }
                }
                String reason = complainReason.toString();
                if(TextUtils.isEmpty(reason)){
                    // clearing mShowing makes dismiss() a no-op, so the dialog stays open
                    try {
                        // The field is looked up only on the dialog's direct superclass; if it is
                        // not found, the exception skips dismiss() and the toast below still
                        // shows.
                        Field field = dialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtil.show(context,
                            context.getString(R.string.choose_complain_reason), Toast.LENGTH_SHORT, 1);
                    return;
                }
                // The request is handed off before the dialog closes; its outcome appears later as
                // a toast from the response callback.
                sendDisallow(reason,durationHours);
                try {
                    // mShowing is set back to true so that dismiss() really closes the dialog,
                    // even if an earlier confirm with no reason had cleared it.
                    Field field = dialog.getClass().getSuperclass()
                            .getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(R.string.string_campus_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Cancel restores mShowing the same way, so the dialog closes whatever state
                    // an earlier empty confirm left.
                    Field field = dialog.getClass().getSuperclass()
                            .getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).create().show();

    }

    @Override
    public void prepare(Intent intent, final Context context, Object data) {
        this.context = context;
        if (intent.hasExtra("cache_user")) {
            targetUser = (CacheUser) intent.getSerializableExtra("cache_user");
        } else if (intent.hasExtra("cache_element")) {
            Serializable serializable = intent.getSerializableExtra("cache_element");
            // The int "type" extra defaults to 1 and is stored as text, so 3 becomes "3".
            messageType = String.valueOf(intent.getIntExtra("type", 1));
            if (serializable instanceof CacheThemeDetail) {
                // The theme detail is read as a CacheSpaceBase for its publisher's user, then that
                // user's userId is overwritten with the publisher's publisher_id.
                targetUser = ((CacheSpaceBase) serializable).getPublisher().getCacheUser();
                targetUser.userId = ((CacheThemeDetail)serializable).getPublisher().publisher_id;
                messageId = ((CacheThemeDetail)serializable).getMessage_id();
            } else if (serializable instanceof CacheComment) {
                targetUser = ((CacheComment) serializable).publisher.getCacheUser();
                messageId = ((CacheComment)serializable).comment_id;
            }
        }
        // Any other element type leaves targetUser null, and then no dialog opens.
        if (targetUser != null) {
            showForbidDialog();
        }
    }

    /**
     * Sends the ban for targetUser: the signed-in user's id and the target's id go in the params
     * map, and time and reason go in the body list.
     */
    protected void sendDisallow(String reason,long hours) {

        if(targetUser == null) return ;
        final AppContext appContext = AppContext.getInstance();
        // Converts hours to milliseconds in long arithmetic: 12 hours gives 43,200,000 and 720
        // hours gives 2,592,000,000, which is above the int range.
        long time = hours * 60 * 60 * 1000;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_id", LoochaCookie.getLoochaUserId());
            params.put("other_user_id", targetUser.userId);
            UrlConstant url = null;
            List<ParamEntity> bodyContents = new ArrayList<ParamEntity>();
            // Each body field has its own try, so a HttpRequestStatusException drops only that
            // field and the others are still sent.
            try {
                ParamEntity paramEntity = new ParamSendEntity();
                paramEntity.setParaName("time");
                paramEntity.setContenBody(Long.toString(time));
                bodyContents.add(paramEntity);
            }catch (HttpRequestStatusException e){}
            try {
                ParamEntity paramEntity = new ParamSendEntity();
                paramEntity.setParaName("reason");
                paramEntity.setContenBody(reason);
                bodyContents.add(paramEntity);

            }catch (HttpRequestStatusException e){}
            // A user id of "0" or any non-empty message id selects the message endpoint, which
            // also carries messageId, flag and mType; otherwise the posting or device endpoint
            // gets only time and reason.
            if(TextUtils.equals(targetUser.userId,"0") || !TextUtils.isEmpty(messageId)){
                params.put("messageId",messageId);

                try {
                    ParamEntity paramEntity = new ParamSendEntity();
                    paramEntity.setParaName("flag");
                    paramEntity.setContenBody(String.valueOf(forbidFlag));
                    bodyContents.add(paramEntity);
                }catch (HttpRequestStatusException e){}

                try {
                    ParamEntity paramEntity = new ParamSendEntity();
                    paramEntity.setParaName("mType");
                    paramEntity.setContenBody(messageType);
                    bodyContents.add(paramEntity);
                }catch (HttpRequestStatusException e){}

                url = ApiUrls.disallowMessagePostUrl();
            }else{
                url = ApiUrls.disallowPostUrl();
                if(forbidFlag == 1){
                    url = ApiUrls.disallowDevicePostUrl();
                }
            }
            // The callback turns the reply into at most one toast, shown on appContext, which was
            // fetched before the request, not on the dialog's context.
            HttpBodyReader.request(url, params, bodyContents, BaseServerResponse.class, new HttpBodyReader.HttpResponseCallback<BaseServerResponse>() {

                @Override
                public void onResponse(EntityWrapper<BaseServerResponse> response) {
                    // For HTTP 200 the server status code picks the text: 0 success, 1 failure,
                    // 449 already barred, 448 not admin, 6 not found or deleted; any other code is
                    // only logged.
                    if (response.getHttpCode() == HttpStatus.SC_OK) {
                        LogUtil2.log(tag, "status code: ", response.getStatusCode());
                        if ("1".equals(response.getStatusCode())) {
                            ToastUtil.show(appContext,
                                    R.string.fail_to_disallow_user_to_post, Toast.LENGTH_SHORT, 1);
                        }else if ("449".equals(response.getStatusCode())) {
                            ToastUtil.show(appContext,
                                    R.string.user_post_is_already_disallowed, Toast.LENGTH_SHORT, 1);
                        }
                        else if ("448".equals(response.getStatusCode())) {
                            ToastUtil.show(appContext,
                                    R.string.user_is_not_admin, Toast.LENGTH_SHORT, 1);
                        }
                        else if ("0".equals(response.getStatusCode())) {
                            ToastUtil.show(appContext,
                                    R.string.operation_success, Toast.LENGTH_SHORT, 1);
                        }
                       else if ("6".equals(response.getStatusCode())) {
                            ToastUtil.show(appContext,
                                    R.string.not_exist_or_deleted, Toast.LENGTH_SHORT, 1);
                        }

                    }
                    else if(response.getHttpCode() == HttpStatus.SC_FORBIDDEN){
                        // HTTP 403 is also shown as not admin, and every other HTTP code is shown
                        // as a network error.
                        ToastUtil.show(appContext,
                                R.string.user_is_not_admin, Toast.LENGTH_SHORT, 1);
                    }
                    else {
                        ToastUtil.show(appContext,com.teltano.loochadroid.R.string.network_error_try_later,Toast.LENGTH_SHORT);
                    }
                }
            });
        } catch (NumberFormatException e) {
            // A NumberFormatException thrown while the request is built or handed off becomes a
            // prompt toast instead of propagating.
            ToastUtil.show(appContext,
                    R.string.pls_input_number, Toast.LENGTH_SHORT, 1);
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Positions 0 to 4 map to 12, 24, 48, 168 (one week) and 720 (30 days) hours; any other
        // position keeps the previous value.
        switch (position) {
            case 0:
                durationHours = 12;
                break;
            case 1:
                durationHours = 24;
                break;
            case 2:
                durationHours = 48;
                break;
            case 3:
                durationHours = 168;
                break;
            case 4:
                durationHours = 30 * 24;
                break;
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
