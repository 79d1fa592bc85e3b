/*
 * Shows one campus template zone: a header with an ad image, a ranking link and sign-up buttons
 * above a list of zones loaded through a content provider. getHeadView must build the header and
 * setTelecomZone must supply the zone before inflateContent, onUpdateResult or clearSelectionArgs
 * run, since all of them use both without null checks. Each update result first sets the empty
 * view, then starts a judge task whose onDataResult callback decides which sign-up button shows. A
 * sign-up tap runs EnrollCheckTask, which shows a progress dialog, posts an enroll check and then
 * either opens the sign-up screen or shows a toast.
 */
package com.teltano.loochadroid.campuscloud.ui.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateActivitySignUp;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplatePopList;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeState;
import com.teltano.loochadroid.model.server.campus.TelecomZone;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.campus.TelecomProcessor;
import com.teltano.loochadroid.ui.controls.task.ControlDataTask;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.async.BaseAsyncTask;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

public class CampusTemplateZonesTran extends CampusTemplateZones implements OnClickListener,
        ControlDataTask.DataListener {
    private LoadableImageView adLogoView;
    private TextView popListView;

    private View emptyView;
    private TextView signupView;
    private TextView toSignupView;
    private TextView noActivityText;

    /**
     * Source of activity_id, level, ad_pic and attribute for every request, label and intent; it
     * is only assigned through setTelecomZone.
     */
    private TelecomZone telecomZone;

    /**
     * Replaced on every update result; onDataResult reads the judge state from whichever task this
     * field holds at that moment.
     */
    private ControlDataTask judgeTask;
    /**
     * Created on the first showProgressDialog call and reused after that.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Kept so that a tap made while a check is still running does not start a second request.
     */
    private EnrollCheckTask checkEnroll;
    public CampusTemplateZonesTran(Context context) {
        super(context);
    }

    public CampusTemplateZonesTran(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes the activity id, type, template, attribute and a localized title to the ranking list
     * screen; with no zone set, a tap does nothing.
     */
    private void openPopList() {
        if (telecomZone != null) {
            Intent intent = new Intent(getContext(), ActCampusTemplatePopList.class);
            intent.putExtra("activity_id", telecomZone.activity_id);
            intent.putExtra("type", type);
            intent.putExtra("_template", template);
            intent.putExtra("attribute", telecomZone.attribute);
            intent.putExtra("title", getContext()
                    .getString(R.string.str_mine_plus_ranking));
            CampusActivityManager.startActivity(getContext(), intent);
        }
    }


    private void checkEnroll() {
        // A new task is made only when none exists yet or the previous one reports FINISHED, so
        // taps during a pending check are ignored.
        if (checkEnroll == null || checkEnroll.getStatus() == BaseAsyncTask.TaskStatus.FINISHED) {
            checkEnroll = new EnrollCheckTask(this);
            // requestEnroll later reads the activity id from args[0], so it has to be the first
            // string here.
            checkEnroll.execute(2, new String[]{telecomZone.activity_id});
        }
    }

    /**
     * Loads the ad picture, then builds the ranking label as a scope prefix chosen by level plus
     * the pair-rank string. Level "3" gives the province string followed by the rank string; any
     * other number leaves the prefix empty.
     */
    @Override
    public void inflateContent(Context context) {
        super.inflateContent(context);
        adLogoView.load(telecomZone.ad_pic);
        int level = 2;
        String templateStr = "";
        Resources res = getResources();
        try {
            level = Integer.parseInt(telecomZone.level);
            switch (level) {
                case 2:
                    templateStr = res.getString(R.string.all_city);
                    break;
                case 3:
                    templateStr = res.getString(R.string.all_province);
                    break;
                case 4:
                    templateStr = res.getString(R.string.all_country);
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        templateStr = templateStr + res.getString(R.string.str_pair_rank);
        popListView.setText(templateStr);
    }
    /**
     * A null or empty list shows the empty view and hides both sign-up buttons. The ranking link
     * is also hidden when level is below 4, with 2 passed as ConvertUtil's fallback: level "3"
     * hides it, "4" keeps it.
     */
    @Override
    protected void onUpdateResult(Object param) {
        super.onUpdateResult(param);

        if (telecomZones == null || telecomZones.getList() == null
                || telecomZones.getList().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            signupView.setVisibility(View.GONE);
            toSignupView.setVisibility(View.GONE);
            if (ConvertUtil.stringToInt(telecomZone.level, 2) < 4) {
                popListView.setVisibility(GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // A new judge task is started on every result, and onDataResult reads its state, so
        // this must run after the empty view's visibility is set above.
        judgeTask = new ControlDataTask(this);
        judgeTask.execute(2, new String[]{telecomZone.activity_id});
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        // Load-more is switched off after the base adapter is created, so this list never asks for
        // extra pages from the adapter.
        adapter.setLoadMoreEnabled(false);
    }

    /**
     * Branches on the empty view's visibility from onUpdateResult. With rows, the sign-up button
     * shows unless errorCode is 3507 or the judge state marks the user as judge or player; a null
     * state leaves it showing.
     */
    @Override
    public void onDataResult(int errorCode) {
        if (emptyView.getVisibility() != View.VISIBLE) {// 非空界面 只需判断是否是评委
            signupView.setVisibility(View.VISIBLE);
            if (errorCode == 3507) {
                signupView.setVisibility(GONE);
                return;
            }
            ActivityJudgeState state = judgeTask.getJudgeState();
            if (state == null) {//没有判断到个人状态成功
                return;
            }
            if ("true".equals(state.isJudgeInfo) || "true".equals(state.isPlayer)) {
                signupView.setVisibility(GONE);
            }
        } else {
            // In the empty layout, any non-null judge state hides the to-sign-up button whatever
            // its flags hold; errorCode 0 with a null state shows it with the not-enrolled text.
            boolean isGone = errorCode == 3507;
            if (!isGone) {
                ActivityJudgeState state = judgeTask.getJudgeState();
                if (state != null) {
                    isGone = true;
                }
            }
            if (isGone) {
                toSignupView.setVisibility(GONE);
                noActivityText.setText(R.string.no_activity);
            } else {
                toSignupView.setVisibility(View.VISIBLE);
                noActivityText.setText(R.string.activity_no_enroll);
            }
        }
    }

    /**
     * Arguments always go in the order index, limit, activity id, type. Paging continues from the
     * previous result's index and keeps existing rows only when pageIndex is not "0" and that
     * index is not empty; otherwise it starts over: ["0", "500", id, type] with clearExisting
     * true.
     */
    @Override
    public void clearSelectionArgs() {
        selectionArgs.clear();
        // 分页
        if (telecomZones != null && !"0".equals(pageIndex)
                && !StringUtil.isEmpty(telecomZones.getIndex())) {
            selectionArgs.add(telecomZones.getIndex());
            selectionArgs.add(telecomZones.getLimit());
            clearExisting = false;
        } else {
            selectionArgs.add("0");
            selectionArgs.add(String.valueOf(500));
            clearExisting = true;
        }
        selectionArgs.add(telecomZone.activity_id);
        selectionArgs.add(type);
    }

    @Override
    protected int getAsyncUpdateToken() {
        return 1344;
    }

    @Override
    protected Uri getAsyncUpdateUri() {
        return ProviderUris.TEMPLATE_ZONES;
    }

    @Override
    public View getHeadView() {
        // This creates the header views that the other methods dereference, so it has to run
        // before inflateContent, onUpdateResult or onDataResult.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_campus_top_ten_zones_header, null);
        adLogoView = (LoadableImageView) contentView.findViewById(R.id.id_campus_activity_logo);
        popListView = (TextView) contentView.findViewById(R.id.id_campus_activity_pop_list);
        signupView = (TextView) contentView.findViewById(R.id.id_campus_activity_signup);
        emptyView = contentView.findViewById(R.id.id_campus_activity_empty);
        toSignupView = (TextView) contentView.findViewById(R.id.id_campus_activity_to_signup);
        noActivityText = (TextView) contentView.findViewById(R.id.no_activity_text);
        // All three clickable header views share onClick, which tells them apart by view id.
        popListView.setOnClickListener(this);
        signupView.setOnClickListener(this);
        toSignupView.setOnClickListener(this);
        return contentView;
    }

    @Override
    public int getInflateLayout() {
        return R.layout.layout_top_ten_zones;
    }

    @Override
    void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getContext());
            progressDialog.setMessage(getContext()
                    .getString(R.string.loading_more));
        }
        progressDialog.show();
    }

    @Override
    void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The context is cast to Activity, so this control must be created with an Activity context or
     * the cast throws ClassCastException; the screen opens for a result with request code 2000.
     */
    void openSignUp() {
        if (telecomZone != null ) {
            Intent intent = new Intent(getContext(), ActCampusTemplateActivitySignUp.class);
            intent.putExtra("_activities_info", telecomZone.activity_id);
            intent.putExtra("type", type);
            intent.putExtra("activity_title", activityTitle);
            intent.putExtra("_template", template);
            intent.putExtra("back", true);
            CampusActivityManager.startActivityForResult((Activity) getContext(), intent, 2000);
        }
    }
    /**
     * Both sign-up buttons only start an enroll check; the sign-up screen opens later, from
     * handleResult, and only when the check returns 0.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_campus_activity_pop_list) {
            openPopList();
        } else if (v.getId() == R.id.id_campus_activity_signup
                || v.getId() == R.id.id_campus_activity_to_signup) {
            if (telecomZone != null) {
                checkEnroll();
            }
        }
    }

    @Override
    public void setItemClickListener(OnItemClickListener listener) {
        // A listener passed in before setupAdapter has created the adapter is dropped.
        if (adapter != null) {
            adapter.setItemClickListener(listener);
        }
    }

    public void setTelecomZone(TelecomZone telecomZone) {
        this.telecomZone = telecomZone;
    }
    /**
     * Static and holding only a weak reference, so a pending request does not keep the control
     * alive; each UI step first checks that the control still exists.
     */
    private static class EnrollCheckTask extends BaseAsyncTask {
        private WeakReference<CampusTemplateZonesTran> viewRef;
        /**
         * Filled only from an HttpRequestStatusException; when it is non-empty, its text wins over
         * every code-based toast.
         */
        private String errorMessage;
        public EnrollCheckTask(CampusTemplateZonesTran instance) {
            viewRef = new WeakReference<>(instance);
        }

        /**
         * Result codes: 0 for any non-null response, 1 for ConnectException or HttpException, the
         * parsed HTTP status for HttpRequestStatusException, and -1 for a null response or any
         * other exception. A status of "665" returns 665 and also keeps the server's response
         * text.
         */
        protected Integer requestEnroll(String... args) {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", LoochaCookie.getLoochaUserId());
                params.put("activity_id", args[0]);
                ServerResponse response = TelecomProcessor.getInstance().postEntityToCloud(params, ApiUrls.CHECK_ENROLL, null, ServerResponse.class);
                if (response != null) {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof ConnectException || e instanceof HttpException) {
                    return 1;
                } else if (e instanceof HttpRequestStatusException) {
                    HttpRequestStatusException request = (HttpRequestStatusException) e;
                    errorMessage = request.getServerResponse().response;
                    return Integer.parseInt(request.getStatusCode());
                }
            }
            return -1;
        }

        /**
         * The dialog is hidden before anything else. A non-zero code toasts the server message if
         * there is one, otherwise the text for 665 or 661, otherwise a generic network error; code
         * 1 with no message gives the generic one.
         */
        protected void handleResult(Integer integer) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().hideProgressDialog();
            }
            // The application context is used for toasts, so a message still shows after the
            // control has been collected.
            Context context = AppContext.getInstance();
            if (integer == 0) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().openSignUp();
                }
            } else {
                if (!StringUtil.isEmpty(errorMessage)) {
                    ToastUtil.show(context, errorMessage, Toast.LENGTH_SHORT, 1);
                } else if (integer == 665) {
                    ToastUtil.show(context, R.string.un_enroll_time, Toast.LENGTH_SHORT, 1);
                } else if (integer == 661) {
                    ToastUtil.show(context, R.string.play_start, Toast.LENGTH_SHORT, 1);
                } else {
                    ToastUtil.show(context, R.string.network_error_try_later, Toast.LENGTH_SHORT);
                }
            }
        }
        @Override
        protected Object doInBackground(Object[] params) {
            // The parameters are cast to String[], so execute must be given strings only.
            return requestEnroll((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((Integer) o);
        }

        @Override
        protected void onPreExecute() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showProgressDialog();
            }
        }
    }
}
