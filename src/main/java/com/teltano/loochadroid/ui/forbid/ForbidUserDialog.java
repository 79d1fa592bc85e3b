/*
 * Shows an admin dialog for forbidding a user, with the tip text chosen by forbidFlag, and posts
 * reasons, duration, message type and flag to a single forbid endpoint. prepare fills targetUser,
 * messageId and messageType from the Intent extras in a fixed order in which later extras override
 * earlier ones, then opens the dialog only when a target user is set. Spinner callbacks keep
 * durationHours current, and the confirm button joins the checked reasons and passes them with
 * durationHours to sendForbid. The response callback maps the reply's HTTP and status codes to
 * toast texts.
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
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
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
 * fillReasonList and tag are inherited.
 */
public class ForbidUserDialog extends AdminCommand implements AdapterView.OnItemSelectedListener {

    /**
     * 3 shows the function tip, 1 the account tip and any other value the posting tip; the value
     * is always sent as the flag body field.
     */
    private int forbidFlag;
    /**
     * Starts as "0", which prepare treats like an empty id by setting messageType to 0; always
     * sent as the message_id parameter.
     */
    private String messageId="0";
    /**
     * Sent as mType: 0 when there is no usable message id, 2 for message types 17 and 18, 3 for
     * class message types, and otherwise the default 1.
     */
    private int messageType=1;
    /**
     * Ban length in hours; 12 matches spinner position 0 and is replaced by onItemSelected.
     */
    long durationHours = 12;
    View dialogView;
    LinearLayout reasonList;
    Spinner timeSpinner;
    TextView timeTipView;
    ArrayAdapter<String> timeAdapter;
    public ForbidUserDialog(int forbidFlag) {
        super();
        this.forbidFlag = forbidFlag;
    }

    /**
     * For a speak message this is a new CacheUser with only userId filled in.
     */
    private CacheUser targetUser;
    private Context context;
    /**
     * Builds the same reason list, duration spinner and mShowing-based close handling as
     * DisallowPostDialog; only the tip text and the sendForbid call differ. It needs the context
     * set by prepare.
     */
    private void showForbidDialog() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.layout_forbid_detail_dlg, null);
        timeTipView = (TextView) dialogView.findViewById(R.id.id_frobid_time_tip);
        reasonList = (LinearLayout) dialogView.findViewById(R.id.id_reason_list);
        final String[] reasons = context.getResources().getStringArray(R.array.forbid_reason_array);
        fillReasonList(context, reasons, this.reasonList);
        timeSpinner = (Spinner) dialogView.findViewById(R.id.id_forbid_spinner);
        timeTipView.setText(AppContext.getInstance().getString(R.string.forbid_user_to_post));
        // The posting tip is the default; flag 3 and flag 1 each replace it with their own text.
        if(forbidFlag == 3){
            timeTipView.setText(AppContext.getInstance().getString(R.string.forbid_function));
        }else if(forbidFlag == 1){
            timeTipView.setText(AppContext.getInstance().getString(R.string.forbid_acount));
        }
        timeAdapter = new ArrayAdapter<String>(context, R.layout.layout_forbid_time_item, R.id.id_time_item);
        String[] timeLoops = context.getResources().getStringArray(R.array.forbid_time_array);
        if (timeLoops != null) {
            // Notifications are paused while items are added so the adapter refreshes once.
            timeAdapter.setNotifyOnChange(false);
            for (String time : timeLoops) {
                timeAdapter.add(time);
            }
            timeAdapter.setNotifyOnChange(true);
            timeAdapter.notifyDataSetChanged();
        }
        timeSpinner.setAdapter(timeAdapter);
        // The item order must match the position table in onItemSelected.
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
                // Checking reasons tagged A and B gives "A,B,"; the string is empty only when no
                // box is checked, and the casts rely on the tags fillReasonList sets.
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
                        // missing, the exception skips dismiss() and the toast below still shows.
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
                // The request is handed off first; its outcome appears later as a toast from the
                // response callback.
                sendForbid(reason,durationHours);
                try {
                    // mShowing is set back to true so that dismiss() closes the dialog even after
                    // an earlier empty confirm cleared it.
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
                    // Cancel restores mShowing the same way so the dialog always gets a real
                    // dismiss() when the field is found.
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
    public void prepare(Intent intent, Context context, Object data) {
        this.context = context;
        if (intent.hasExtra("cache_user")) {
            targetUser = (CacheUser) intent.getSerializableExtra("cache_user");
        } else if (intent.hasExtra("cache_element")) {
            Serializable serializable = intent.getSerializableExtra("cache_element");
            // CacheSpaceBase is tested before CacheComment, so an element that is both is handled
            // as a space item.
            if (serializable instanceof CacheSpaceBase) {
                targetUser = ((CacheSpaceBase) serializable).getPublisher().getCacheUser();
                messageId = ((CacheSpaceBase)serializable).getMessage_id();
            } else if (serializable instanceof CacheComment) {
                targetUser = ((CacheComment) serializable).publisher.getCacheUser();
                messageId = ((CacheComment)serializable).comment_id;
            }else if(serializable instanceof CacheSpeakMessage){
                // A speak message carries only ids, so the target user is built from its userId
                // alone.
                CacheSpeakMessage cacheSpeakMessage = (CacheSpeakMessage)serializable;
                targetUser = new CacheUser();
                targetUser.userId = cacheSpeakMessage.userId;
                messageId = cacheSpeakMessage.msgId;
            }
        }
        // An explicit "message_id" extra replaces any id taken from the element.
        if(intent.hasExtra("message_id")){
            messageId = intent.getStringExtra("message_id");
        }
        if(intent.hasExtra("message_type")){
            String msgType = intent.getStringExtra("message_type");
            // "17" or "18" gives 2 without consulting CampusHelper; otherwise a class message type
            // gives 3, and any other value keeps the current messageType.
            if(TextUtils.equals(msgType,String.valueOf(17))
                    || TextUtils.equals(msgType,String.valueOf(18))){
                messageType = 2;
            }else if(CampusHelper.isClassMessageType(ConvertUtil.stringToInt(msgType))){
                messageType = 3;
            }
        }
        // Runs last, so it overrides message_type: with only a "cache_user" extra, messageId stays
        // "0" and mType is sent as 0.
        if(TextUtils.isEmpty(messageId) || TextUtils.equals("0",messageId)){
            messageType = 0;
        }
        // With no recognised extra targetUser stays null and no dialog opens.
        if (targetUser != null) {
            showForbidDialog();
        }
    }

    /**
     * Sends the forbid for targetUser: the signed-in user's id, the target's id and messageId go
     * in the params map, and the rest goes in the body list.
     */
    protected void sendForbid(String reason,long hours) {

        if(targetUser == null) return ;
        // Converts hours to milliseconds in long arithmetic, so 48 hours gives 172,800,000 and 720
        // hours gives 2,592,000,000.
        long time = hours * 60 * 60 * 1000;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("other_user_id", targetUser.userId);
        params.put("message_id",messageId);

        List<ParamEntity> bodyContents = new ArrayList<ParamEntity>();
        // All four fields share one try, so a HttpRequestStatusException skips the fields after it
        // while those already added are still sent.
        try {
            ParamEntity paramEntity = new ParamSendEntity();
            paramEntity.setParaName("reason");
            paramEntity.setContenBody(reason);
            bodyContents.add(paramEntity);

            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("mType");
            paramEntity.setContenBody(String.valueOf(messageType));
            bodyContents.add(paramEntity);

            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("flag");
            paramEntity.setContenBody(String.valueOf(forbidFlag));
            bodyContents.add(paramEntity);

            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("time");
            paramEntity.setContenBody(String.valueOf(time));
            bodyContents.add(paramEntity);
        }catch (HttpRequestStatusException e){}
        // The same endpoint serves every forbidFlag; the server tells the cases apart by the flag
        // field.
        HttpBodyReader.request(ApiUrls.forbidUserUrl(), params, bodyContents, BaseServerResponse.class, new HttpBodyReader.HttpResponseCallback<BaseServerResponse>() {
            @Override
            public void onResponse(EntityWrapper<BaseServerResponse> response) {
                // AppContext is fetched when the reply arrives, so the toasts do not depend on the
                // dialog's context.
                AppContext appContext = AppContext.getInstance();
                // For HTTP 200 the status code picks the text: 0 success, 1 failure, 450 user
                // missing, 448 not admin, 449 already forbidden, 6 not found or deleted; any other
                // code is only logged.
                if (response.getHttpCode() == HttpStatus.SC_OK) {
                    LogUtil2.log(tag, "status code: ", response.getStatusCode());
                    if ("1".equals(response.getStatusCode())) {
                        ToastUtil.show(appContext,
                                R.string.operation_fail, Toast.LENGTH_SHORT, 1);
                    }else if ("450".equals(response.getStatusCode())) {
                        ToastUtil.show(appContext,
                                R.string.user_not_exist_or_deleted, Toast.LENGTH_SHORT, 1);
                    }
                    else if ("448".equals(response.getStatusCode())) {
                        ToastUtil.show(appContext,
                                R.string.user_is_not_admin, Toast.LENGTH_SHORT, 1);
                    }
                    else if ("0".equals(response.getStatusCode())) {
                        ToastUtil.show(appContext,
                                R.string.operation_success, Toast.LENGTH_SHORT, 1);
                    }
                    else if ("449".equals(response.getStatusCode())) {
                        ToastUtil.show(appContext,
                                R.string.user_post_is_already_disallowed, Toast.LENGTH_SHORT, 1);
                    }
                  else if ("6".equals(response.getStatusCode())) {
                        ToastUtil.show(appContext,
                                R.string.not_exist_or_deleted, Toast.LENGTH_SHORT, 1);
                    }
                } else if(response.getHttpCode() == HttpStatus.SC_FORBIDDEN){
                    // HTTP 403 is also shown as not admin, and every other HTTP code is shown as a
                    // network error.
                    ToastUtil.show(appContext,
                            R.string.user_is_not_admin, Toast.LENGTH_SHORT, 1);
                }
                else {
                    ToastUtil.show(appContext,com.teltano.loochadroid.R.string.network_error_try_later,Toast.LENGTH_SHORT);
                }
            }
        });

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
