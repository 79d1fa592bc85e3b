/*
 * Presenter for one campus activity's detail screen: it keeps the ActivityInfo handed in through
 * showActivityInfo and, through the inherited waterfall machinery, lists that activity's group
 * messages. Taps on the view's operate items arrive in onItemAction as string resource ids, and
 * each one either starts another screen or sends a background request. Requests go through
 * startEnrollLoader, which restarts a loader keyed by an R.id action. ActivityDataLoader picks the
 * HTTP call by that id, and its onLoadFinished hands the result to onLoaderResult, which
 * dispatches to one handler per id. The praised and enrolled flags are set from outside and by
 * those handlers, and they decide whether a tap sends a request or opens a list. getSelectionArgs,
 * doNetDataLoadingTask, onItemLoaded and getGroupId read activityInfo without a null check, so
 * showActivityInfo must run before them.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSendSMsg;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusClassGroupSpace;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.appui.dialog.PublishDialog;
import com.teltano.loochadroid.campuscloud.mvp.model.ActivityCursorRepository;
import com.teltano.loochadroid.campuscloud.mvp.model.CampusGuideProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CampusActivityPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusActivityView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusActvitityPraised;
import com.teltano.loochadroid.campuscloud.ui.ActCampusYoungParticipants;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.ActivityInfo;
import com.teltano.loochadroid.model.server.campus.ActivityRealtimeInfo;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ActivityDetailProcessor;
import com.teltano.loochadroid.provider.processor.EnrollProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.SntpTimeService;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class CampusActivityPresenterImpl extends AbstractWaterfallPresenter<CampusActivityView> implements CampusActivityPresenter<CampusActivityView> {
    /**
     * Null until showActivityInfo is called; the request methods do nothing while it is null, but
     * several overrides below dereference it directly.
     */
    private ActivityInfo activityInfo;
    /**
     * When true, a support or reward tap opens the praised list instead of sending another praise;
     * set through setPraised or by a successful praise result.
     */
    private boolean praised = false;
    /**
     * Chooses between enrolling and quitting or a toast in onItemAction; set through setEnrolled,
     * set true by handleEnrollResult and set false by showEnrollResult on status 0.
     */
    private boolean enrolled = false;
    /**
     * Created once by showShareDialog and reused; publishClickListener dismisses it after any
     * button tap.
     */
    CustomDialog shareDialog;

    /**
     * Runs one request per loader, choosing it by the loader id that startEnrollLoader was given,
     * and reports back to the presenter it was built with.
     */
    static class ActivityDataLoader extends HTTPDataLoader<Object, CampusActivityPresenterImpl> {

        public ActivityDataLoader(Context context, CampusActivityPresenterImpl campusActivityPresenter) {
            super(context, campusActivityPresenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            // The ids come from the Bundle built by the request methods; requestTicket puts no
            // group id, so group_id is null on the id_ticket path, which reads only activity_id.
            String group_id = getBundleArgs().getString("key_group_id");
            String activity_id = getBundleArgs().getString("key_activity_id");
            ActivityCursorRepository activityCursorRepository = ProcessorFactory.get(ActivityCursorRepository.class);
            switch (getId()) {
                case R.id.id_enroll:
                    // The joining user is built from the logged-in user's id, avatar and name,
                    // with enterprise_id always the string "1".
                    UserEntity userEntity = new UserEntity();
                    userEntity.id = LoochaCookie.getLoginUser().getId();
                    userEntity.avatar = LoochaCookie.getLoginUser().avatar;
                    userEntity.name = LoochaCookie.getLoginUser().name;
                    userEntity.enterprise_id = "1";
                    return activityCursorRepository.joinActivity(group_id, activity_id, userEntity);
                case R.id.id_refresh:
                    return activityCursorRepository.loadGroupRealtimeInfo(group_id, activity_id);
                case R.id.id_enroll_quit:
                    try {
                        return EnrollProcessor.getInstance().quitEnroll(group_id, activity_id);
                    } catch (Exception e) {
                        // Errors other than the three declared HTTP/connection types fail the
                        // quit as well, as a failed request (no status).
                        if (e instanceof ConnectException)
                            throw (ConnectException) e;
                        else if (e instanceof HttpException)
                            throw (HttpException) e;
                        else if (e instanceof HttpRequestStatusException)
                            throw (HttpRequestStatusException) e;
                        else
                            throw new RuntimeException(e);
                    }
                case R.id.id_praise:
                    // The action answers only a text; the result is the realtime info that follows it.
                    activityCursorRepository.postActivityAction(activity_id);
                    return activityCursorRepository.loadGroupRealtimeInfo(group_id, activity_id);
                case R.id.id_ticket:
                    return activityCursorRepository.loadRealtimeInfo(activity_id);
            }
            // An id with no case loads nothing and yields a null entity.
            return null;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> object) {
            // The base handling runs first; the result is forwarded only while getPresenter
            // returns a presenter, and is otherwise dropped.
            super.onLoadFinished(loader, object);
            if (getPresenter() != null) {
                getPresenter().onLoaderResult(loader, object);
            }
        }
    }

    /**
     * Shared by the four buttons of the share dialog. Each one opens the rich media editor for
     * this group with space type "4" and message type "1707", and passes 4 for music, 3 for both
     * picture and take-photo, and 5 for video.
     */
    private OnClickListener publishClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_publish_music:
                    PublishDialog.openRichMediaEditor(getContext(), getGroupId(), getSpaceTypeKey(),
                            getMessageTypeKey(), true, 4, getContext().getString(R.string.send_group_space));
                    break;
                case R.id.id_publish_picture:
                    PublishDialog.openRichMediaEditor(getContext(), getGroupId(), getSpaceTypeKey(),
                            getMessageTypeKey(), true, 3, getContext().getString(R.string.send_group_space));
                    break;
                case R.id.id_publish_take_photo:
                    PublishDialog.openRichMediaEditor(getContext(), getGroupId(), getSpaceTypeKey(),
                            getMessageTypeKey(), true, 3, getContext().getString(R.string.send_group_space));
                    break;
                case R.id.id_publish_video:
                    PublishDialog.openRichMediaEditor(getContext(), getGroupId(), getSpaceTypeKey(),
                            getMessageTypeKey(), true, 5, getContext().getString(R.string.send_group_space));
                    break;
                default:
                    break;
            }
            // The dialog closes after every tap, including ids that match no case.
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
        }
    };


    @Override
    public void onItemAction(int action) {
        switch (action) {
            case R.string.str_campus_young_comment:
                StatisticsAgentUtil.onEvent(getContext(), "E_21_3_2");
                // Opens the group space for this activity's group, titled with the activity name.
                Intent intent = new Intent(getContext(), ActCampusClassGroupSpace.class);
                intent.putExtra("space_title", getContext().getResources().getString(R.string.str_young_title));
                intent.putExtra("group_Id", activityInfo.group_id);
                intent.putExtra("title", activityInfo.name);
                intent.putExtra("sub_title", getContext().getString(R.string.campus_young_comment));
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
                break;
            case R.string.str_campus_young_player:
                StatisticsAgentUtil.onEvent(getContext(), "E_21_3_3");
                Intent intent_player = new Intent(getContext(), ActCampusYoungParticipants.class);
                intent_player.putExtra("_activities_info", activityInfo.getCacheActivityNewInfo());
                CampusActivityManager.startActivityWithCheck(getContext(), intent_player);
                break;
            case R.string.str_campus_young_result: {
                StatisticsAgentUtil.onEvent(getContext(), "E_21_3_5");
                // Opens the web page of type RESULT. The rank title is added only when attribute
                // bit 0x100000 is set.
                Intent result_intent = new Intent(getContext(), ActWebView.class);
                result_intent.putExtra("activity_id", activityInfo.getId());
                result_intent.putExtra("attribute", ConvertUtil.stringToLong(activityInfo.attribute));
                result_intent.putExtra("intent_link_type", WebViewLinkPresenter.LinkType.RESULT);
                result_intent.putExtra("use_link_activity", true);
                if (isRankEnabled()) {
                    result_intent.putExtra("title", getContext().getString(R.string.str_campus_activity_rank));
                }
                CampusActivityManager.startActivityWithCheck(getContext(), result_intent);
                break;
            }
            case R.string.str_campus_young_detail: {
                StatisticsAgentUtil.onEvent(getContext(), "E_21_3_1");
                Intent web_intent = new Intent(getContext(), ActWebView.class);
                web_intent.putExtra("activity_id", String.valueOf(activityInfo.getId()));
                web_intent.putExtra("attribute", ConvertUtil.stringToLong(activityInfo.attribute));
                web_intent.putExtra("intent_link_type", WebViewLinkPresenter.LinkType.DETAIL);
                web_intent.putExtra("use_link_activity", true);
                CampusActivityManager.startActivityWithCheck(getContext(), web_intent);
                break;
            }
            case R.string.str_campus_young_support_reward: {
                StatisticsAgentUtil.onEvent(getContext(), "E_21_3_4");
                // If the login check itself throws, the exception is printed and the flow goes on
                // as if the user were logged in.
                try {
                    if (!LoochaCookie.isLoginPass()) {
                        PreferenceUtil.requestLogin();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An earlier praise opens the praised list under the reward title; otherwise a
                // praise request is sent, and handlePraiseResult later sets praised.
                if (praised) {
                    Intent donation_intent = buildActivityIntent(R.string.young_has_favor_reward, "activity_praised");
                    CampusActivityManager.startActivityWithCheck(getContext(), donation_intent);
                } else {
                    requestPraise();
                }
                break;
            }
            // Same as the reward case but without a statistics event or a login check, and with
            // the plain "has favor" title.
            case R.string.str_campus_young_support: {

                if (praised) {
                    Intent support_intent = buildActivityIntent(R.string.young_has_favor, "activity_praised");
                    CampusActivityManager.startActivityWithCheck(getContext(), support_intent);
                } else {
                    requestPraise();
                }
                break;
            }
            case R.string.str_campus_young_list: {
                StatisticsAgentUtil.onEvent(getContext(), "E_21_3_7");
                // Opens the same list screen as the praised cases, tagged "activity_normal_apply".
                Intent list_intent = buildActivityIntent(R.string.str_campus_young_list, "activity_normal_apply");
                CampusActivityManager.startActivityWithCheck(getContext(), list_intent);
                break;
            }
            case R.string.str_campus_young_enroll: {
                StatisticsAgentUtil.onEvent(getContext(), "E_21_3_6");
                if (!LoochaCookie.isLoginPass()) {
                    CampusActivityManager.startLoginActivity(getContext());
                    return;
                }

                // A user who is not enrolled gets the end-time check and an enroll request; an
                // enrolled user can quit only in a special activity and otherwise sees a toast.
                if (!enrolled) {
                    //检查报名时间戳
                    try {
                        // Network-synced time is compared with end_time read as a long. With
                        // end_time "1000" and current time 1001, a toast shows and no request is
                        // sent. If the time lookup or the parse throws, the exception is printed
                        // and the enrollment goes ahead.
                        long currentTime = SntpTimeService.getInstance().currentTime();
                        if (currentTime > ConvertUtil.stringToLong(activityInfo.end_time)) {
                            ToastUtil.show(getContext(), R.string.activity_has_end, Toast.LENGTH_SHORT);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    requestEnroll();
                } else {
                    if (isSpecialActivity()) {
                        requestEnrollQuit();
                    } else {
                        ToastUtil.show(getContext(), R.string.str_campus_young_enroll_already, Toast.LENGTH_SHORT);
                    }
                }
                break;
            }
            // No login check here; the ticket request is sent whenever activityInfo is set.
            case R.string.young_grab_ticket:
                requestTicket();
                break;
            case R.string.young_grab_start_game: {
                // A logged-in user gets the GAME web page and anyone else the login screen.
                if (LoochaCookie.isLoginPass()) {
                    Intent game_intent = new Intent(getContext(), ActWebView.class);
                    game_intent.putExtra("activity_id", String.valueOf(activityInfo.getId()));
                    game_intent.putExtra("attribute", ConvertUtil.stringToLong(activityInfo.attribute));
                    game_intent.putExtra("intent_link_type", WebViewLinkPresenter.LinkType.GAME);
                    game_intent.putExtra("use_link_activity", true);
                    CampusActivityManager.startActivityWithCheck(getContext(), game_intent);
                } else {
                    CampusActivityManager.startLoginActivity(getContext());
                }
                break;
            }
            case R.string.young_spokesperson_apply: {
                // Only the string values 0, 1 and 2 of show_message_flag act. Value 0 and value 2
                // show toasts, and value 1 opens the image picker for a logged-in user or the
                // login screen otherwise. Any other value does nothing.
                if (isRankEnabled() && null != activityInfo) {
                    StatisticsAgentUtil.onEvent(getContext(), "E_21_3_6");
                    if (String.valueOf(0).equals(activityInfo.realtimeInfo.show_message_flag)) {
                        ToastUtil.show(getContext(), R.string.toast_spokesperson_not_show, Toast.LENGTH_SHORT, 1);
                    } else if (String.valueOf(1).equals(activityInfo.realtimeInfo.show_message_flag)) {
                        if (LoochaCookie.isLoginPass()) {
                            ImagePicker.pickImage(getContext(), 1, 1, null, 38);
                        } else {
                            CampusActivityManager.startLoginActivity(getContext());
                        }
                    } else if (String.valueOf(2).equals(activityInfo.realtimeInfo.show_message_flag)) {
                        ToastUtil.show(getContext(), R.string.toast_spokesperson_checking, Toast.LENGTH_SHORT, 1);
                    }
                }
                break;
            }
            case R.string.young_spokesperson_checking: {
                ToastUtil.show(getContext(), R.string.toast_spokesperson_checking, Toast.LENGTH_SHORT, 1);
                break;
            }
        }
    }

    @Override
    public void onShareClick() {
        if (null != activityInfo) {
            long endTime = ConvertUtil.stringToLong(activityInfo.interacting_end, 0L);
            if (0L != endTime && endTime < SntpTimeService.getInstance().currentTime()) {
                ToastUtil.show(getContext(), R.string.exceed_send_activity_content, Toast.LENGTH_SHORT, 1);
                return;
            }
            if (LoochaCookie.isLoginPass()) {
                // A bound mobile number is required: the user sees a toast and the binding flow
                // starts instead of the dialog.
                if (!PreferenceUtil.isMobileBound()) {
                    ToastUtil.show(getContext(), R.string.need_bind_mobile, Toast.LENGTH_SHORT, 1);
                    PreferenceUtil.startBindMobile();
                    return;
                }
                showShareDialog();
            } else {
                CampusActivityManager.startLoginActivity(getContext());
            }
        }
    }

    @Override
    public boolean isSpecialActivity() {
        // Type 6 or any type of 200 and up counts as special: 250 gives true and 199 gives false.
        // False while activityInfo is null.
        return null != activityInfo && (activityInfo.type == 6 || activityInfo.type >= 200);
    }

    @Override
    public boolean isRankEnabled() {
        // Tests bit 0x100000 of attribute read as a long: "1048576" gives true and "1048575" gives
        // false.
        return null != activityInfo && (0 != (0x100000L & ConvertUtil.stringToLong(activityInfo.attribute)));
    }

    /**
     * Builds the intent for the praised/list screen. It passes the activity id under
     * "_activities_info", where the participants screen gets the cached info object, and the
     * address as space title. It needs activityInfo to be non-null.
     */
    private Intent buildActivityIntent(int tile_res_id, String tag) {
        Intent intent = new Intent(getContext(), ActCampusActvitityPraised.class);
        intent.putExtra("title", getContext().getString(tile_res_id));
        intent.putExtra("space_title", activityInfo.address);
        intent.putExtra("_activities_info", activityInfo.getId());
        intent.putExtra("group_Id", activityInfo.group_id);
        intent.putExtra("tag", tag);
        return intent;
    }

    /**
     * The finished loader is destroyed before its result is handled; each later request builds a
     * new loader through startEnrollLoader.
     */
    void onLoaderResult(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> result) {
        destroyLoader(loader.getId());
        // The status code arrives as a string and is turned into an int here; a failed request
        // carries none and gives -1, which the handlers below treat as a network failure.
        int status_code = ConvertUtil.stringToInt(result.getStatusCode(), -1);
        switch (loader.getId()) {
            case R.id.id_refresh:
                handleRefreshResult((ActivityRealtimeInfo) result.getEntity(), status_code);
                break;
            case R.id.id_enroll:
                // The entity's text is read as an int, giving -1 when it is null or not numeric;
                // handleEnrollResult then applies this result code and the status code in turn.
                int enroll_result = -1;
                if (null != result.getEntity()) {
                    enroll_result = ConvertUtil.stringToInt(result.getEntity().toString(), -1);
                }
                handleEnrollResult(enroll_result, status_code);
                break;
            case R.id.id_enroll_quit: {
                int enroll_quit_result = -1;
                if (null != result.getEntity()) {
                    enroll_quit_result = ConvertUtil.stringToInt(result.getEntity().toString(), -1);
                }
                showEnrollResult(enroll_quit_result, status_code);
                break;
            }
            case R.id.id_praise:
                // The raw server response text is passed on, to be used as the toast when the
                // praise yields no realtime info.
                String msg = null;
                if (null != result.getServerResponse()) {
                    msg = result.getServerResponse().response;
                }
                handlePraiseResult((ActivityRealtimeInfo) result.getEntity(), msg, status_code);
                break;
            case R.id.id_ticket:
                handleTicketResult(result.getEntity(), status_code);
                break;
            default:
                break;
        }
    }

    /**
     * A realtime info plus a known activity is merged in, the view is redrawn, and once voting has
     * started the delete option is taken off every loaded message. With no info and status 59, the
     * stored activity record is deleted instead; status 59 means the activity was deleted, the
     * same code handleTicketResult maps.
     */
    private void handleRefreshResult(ActivityRealtimeInfo activityRealtimeInfo, int status_code) {
        if (null != activityRealtimeInfo && null != activityInfo) {
            mergeRealtimeInfo(activityRealtimeInfo);
            if(isVoteStarted()){
                // Assumes the view's data list holds CacheWaterfall items; the double cast only
                // changes the static type.
                List<CacheWaterfall> items = (List<CacheWaterfall>) (List) getView().getData();
                for(CacheWaterfall cacheWaterfall : items){
                    cacheWaterfall.removeOption(R.string.menu_activity_message_delete);
                }
            }
            getView().setOperateFlags(ConvertUtil.stringToLong(activityInfo.attribute));
            getView().showActivityInfo(activityInfo);
        } else if (59 == status_code && null != activityInfo) {
            ActivityDetailProcessor.getInstance().deleteActivity(activityInfo.getId());
        }
    }

    /**
     * The first result is adopted as is. Later results are copied field by field into the existing
     * object, so the activityInfo shared with the view is updated in place. Vote start and end
     * times are overwritten only by non-empty values, so an empty time from the server keeps the
     * earlier one; every other copied field is overwritten even with null.
     */
    private void mergeRealtimeInfo(ActivityRealtimeInfo activityRealtimeInfo) {
        if (null != activityRealtimeInfo) {
            if (null == activityInfo.realtimeInfo) {
                activityInfo.realtimeInfo = activityRealtimeInfo;
            } else {
                ActivityRealtimeInfo localRealTimeInfo = activityInfo.realtimeInfo;
                localRealTimeInfo.user_sum = activityRealtimeInfo.user_sum;
                localRealTimeInfo.enter_flag = activityRealtimeInfo.enter_flag;
                localRealTimeInfo.praise_count = activityRealtimeInfo.praise_count;
                localRealTimeInfo.message_count = activityRealtimeInfo.message_count;
                localRealTimeInfo.image_count = activityRealtimeInfo.image_count;
                localRealTimeInfo.praise_flag = activityRealtimeInfo.praise_flag;
                localRealTimeInfo.donation_flag = activityRealtimeInfo.donation_flag;
                localRealTimeInfo.show_message_flag = activityRealtimeInfo.show_message_flag;
                localRealTimeInfo.vote_message_id = activityRealtimeInfo.vote_message_id;
                if (!TextUtils.isEmpty(activityRealtimeInfo.vote_start_time)) {
                    localRealTimeInfo.vote_start_time = activityRealtimeInfo.vote_start_time;
                }
                if (!TextUtils.isEmpty(activityRealtimeInfo.vote_end_time)) {
                    localRealTimeInfo.vote_end_time = activityRealtimeInfo.vote_end_time;
                }
            }
        }
    }

    /**
     * The result goes to the support item if the view has one, else to the reward item, and that
     * item is re-enabled whatever the outcome.
     */
    private void handlePraiseResult(ActivityRealtimeInfo praiseResult, String msg, int status_code) {
        int tips_res_id = R.string.str_campus_young_support;
        if (getView().indexOfOperate(tips_res_id) == -1) {
            tips_res_id = R.string.str_campus_young_support_reward;
        }
        getView().setOperateEnabled(tips_res_id, true);
        if (null != praiseResult) {
            // The realtime info loaded after the praise: a true praise_flag (the user's praise
            // counted) makes the button read "has favor, reward", else "has favor"; either way
            // praised becomes true, and later taps open the praised list instead of praising again.
            if (ConvertUtil.stringToBoolean(praiseResult.praise_flag)) {
                getView().setOperateText(tips_res_id, R.string.young_has_favor_reward);
            } else {
                getView().setOperateText(tips_res_id, R.string.young_has_favor);
            }
            praised = true;
        } else {
            // A server message takes precedence. Without one, status 72 and status 73 get their
            // own toasts and every other status gets the generic retry toast.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(getContext(), msg, Toast.LENGTH_SHORT);
            } else {
                if (72 == status_code) {
                    ToastUtil.show(getContext(), R.string.reward_fail_not_start_again, Toast.LENGTH_SHORT);
                } else if (73 == status_code) {
                    ToastUtil.show(getContext(), R.string.reward_fail_time_out, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.show(getContext(), R.string.reward_fail_try_again, Toast.LENGTH_SHORT);
                }
            }

        }
    }

    /**
     * Status 0 shows the entity's text when it is non-empty. The listed error codes map to fixed
     * toasts, and -1 (a failed request) shows the network error. tips_resid stays -1 for status 0
     * and for unlisted codes, which suppresses the second toast.
     */
    private void handleTicketResult(Object obj, int status_code) {
        int tips_resid = -1;
        switch (status_code) {
            case 0:
                if (null != obj && !TextUtils.isEmpty(obj.toString())) {
                    ToastUtil.show(getContext(), obj.toString(), Toast.LENGTH_SHORT);
                }
                break;
            case 59:
                tips_resid = R.string.activity_deleted;
                break;
            case 446:
                tips_resid = R.string.str_campus_young_tick_already;
                break;
            case 72:
                tips_resid = R.string.str_campus_young_tick_time_not_begin;
                break;
            case 73:
                tips_resid = R.string.str_campus_young_tick_time_already_end;
                break;
            case -1:
                tips_resid = R.string.network_error_try_later;
                break;
            default:
                break;
        }
        if (-1 != tips_resid)
            ToastUtil.show(getContext(), tips_resid, Toast.LENGTH_SHORT);
    }

    /**
     * Runs two passes: the result code first, then the status code, which overrides what the first
     * set. At the end the button is always re-enabled and relabelled, and a toast shows. Result 2
     * with status 0 gives the "already enrolled" label (or the delete label in a special
     * activity), sets enrolled to true and keeps the success toast. Result -1 with status -1
     * resets the label to "add" and shows the network error.
     */
    private void handleEnrollResult(int enroll_result, int status_code) {
        int tips_resid = R.string.str_campus_activities_proposer_add_success;
        int enroll_resid = R.string.str_campus_activities_proposer_add_success;
        // Results 0 and 3 also open the proposer tip screen; only result 2 marks the user
        // enrolled.
        switch (enroll_result) {
            case 0:
                tips_resid = R.string.proposer_add_success_need_audit;
                showProposerTip();
                break;
            case 1:
                tips_resid = R.string.proposer_add_success_auditing;
                break;
            case 2:
                getView().setOperateEnabled(R.string.str_campus_young_enroll, false);
                enroll_resid = isSpecialActivity() ? R.string.str_campus_activities_proposer_delete : R.string.str_campus_young_enroll_already;
                enrolled = true;
                break;
            case 3:
                tips_resid = R.string.proposer_add_success_need_reaudit;
                showProposerTip();
                break;
            default:
                break;
        }
        // Statuses 3 and 465 mark the user enrolled. Statuses 464 and 466 keep the "added" label
        // with audit tips. Statuses -1 and 459 reset the label to "add".
        switch (status_code) {
            case 3:
                getView().setOperateEnabled(R.string.str_campus_young_enroll, false);
                enroll_resid = isSpecialActivity() ? R.string.str_campus_activities_proposer_delete : R.string.str_campus_young_enroll_already;
                enrolled = true;
                tips_resid = R.string.proposer_add_fail_exist;
                break;
            case 464:
                tips_resid = R.string.proposer_add_success_auditing_e;
                enroll_resid = R.string.str_campus_activities_proposer_add_success;
                break;
            case 465:
                getView().setOperateEnabled(R.string.str_campus_young_enroll, false);
                enroll_resid = isSpecialActivity() ? R.string.str_campus_activities_proposer_delete : R.string.str_campus_young_enroll_already;
                enrolled = true;
                tips_resid = R.string.str_campus_activities_proposer_add_success;
                break;
            case 466:
                tips_resid = R.string.proposer_add_success_need_reaudit_e;
                enroll_resid = R.string.str_campus_activities_proposer_add_success;
                break;
            case -1:
                enroll_resid = R.string.str_campus_activities_proposer_add;
                tips_resid = R.string.network_error_try_later;
                break;
            case 459:
                enroll_resid = R.string.str_campus_activities_proposer_add;
                tips_resid = R.string.enroll_condition_unmatch;
                break;
            default:
                break;
        }
        getView().setOperateEnabled(R.string.str_campus_young_enroll, true);
        getView().setOperateText(R.string.str_campus_young_enroll, enroll_resid);
        ToastUtil.show(getContext(), tips_resid, Toast.LENGTH_SHORT);
    }

    /**
     * Handles the result of quitting. The defaults leave the delete label and a failure toast,
     * with enrolled unchanged. Status 0 clears enrolled and restores the "add" label. Statuses 468
     * and -1 restore the "add" label without clearing enrolled.
     */
    private void showEnrollResult(int enroll_result, int status_code) {
        int tips_resid = R.string.str_campus_activities_proposer_delete_failure;
        int enroll_resid = R.string.str_campus_activities_proposer_delete;
        switch (status_code) {
            case 0:
                enroll_resid = R.string.str_campus_activities_proposer_add;
                tips_resid = R.string.str_campus_activities_proposer_delete_success;
                enrolled = false;
                break;
            case 468:
                enroll_resid = R.string.str_campus_activities_proposer_add;
                tips_resid = R.string.proposer_delete_failure_force;
                break;
            case -1:
                enroll_resid = R.string.str_campus_activities_proposer_add;
                tips_resid = R.string.network_error_try_later;
                break;
            default:
                break;
        }
        // Any exception from the view or the toast is printed rather than thrown.
        try {
            getView().setOperateEnabled(R.string.str_campus_young_enroll, true);
            getView().setOperateText(R.string.str_campus_young_enroll, enroll_resid);
            ToastUtil.show(getContext(), tips_resid, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for every request type, not only enrolling. A null args is replaced with an empty
     * Bundle, and the action id becomes the loader id that ActivityDataLoader and onLoaderResult
     * switch on.
     */
    private void startEnrollLoader(int action_id, Bundle args) {
        if (null == args) {
            args = new Bundle();
        }
        restartLoader(action_id, args, new ActivityDataLoader(getContext(), this));
    }

    /**
     * The button stays disabled and shows the "adding" text until handleEnrollResult relabels it
     * and enables it again.
     */
    private void requestEnroll() {
        if (null != activityInfo) {
            getView().setOperateEnabled(R.string.str_campus_young_enroll, false);
            getView().setOperateText(R.string.str_campus_young_enroll, R.string.str_campus_activities_proposer_adding);
            Bundle args = new Bundle();
            args.putString("key_group_id", activityInfo.group_id);
            args.putString("key_activity_id", String.valueOf(activityInfo.getId()));
            startEnrollLoader(R.id.id_enroll, args);
        }
    }

    /**
     * Disables the enroll item and shows the "deleting" text until showEnrollResult restores both.
     */
    private void requestEnrollQuit() {
        if (null != activityInfo) {
            getView().setOperateEnabled(R.string.str_campus_young_enroll, false);
            getView().setOperateText(R.string.str_campus_activities_proposer_delete, R.string.str_campus_activities_proposer_deleting);
            Bundle args = new Bundle();
            args.putString("key_group_id", activityInfo.group_id);
            args.putString("key_activity_id", String.valueOf(activityInfo.getId()));
            startEnrollLoader(R.id.id_enroll_quit, args);
        }
    }

    /**
     * Only the support item is disabled here; handlePraiseResult re-enables whichever of support
     * or reward the view holds.
     */
    private void requestPraise() {
        if (null != activityInfo) {
            getView().setOperateEnabled(R.string.str_campus_young_support, false);
            Bundle args = new Bundle();
            args.putString("key_group_id", activityInfo.group_id);
            args.putString("key_activity_id", String.valueOf(activityInfo.getId()));
            startEnrollLoader(R.id.id_praise, args);
        }
    }

    /**
     * Puts only the activity id, since the ticket path of ActivityDataLoader needs no group.
     */
    private void requestTicket() {
        if (null != activityInfo) {
            Bundle args = new Bundle();
            args.putString("key_activity_id", String.valueOf(activityInfo.getId()));
            startEnrollLoader(R.id.id_ticket, args);
        }
    }

    /**
     * Opens the screen CampusHelper starts for code 6; called for enroll results 0 and 3.
     */
    private void showProposerTip() {
        CampusHelper.startActivityByCode(getContext(), 6, null);
    }

    /**
     * The first call inflates the layout, wires all four buttons to publishClickListener and
     * builds the dialog; later calls only show the existing one.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            View shareView = LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_show, null);
            View picture = shareView.findViewById(R.id.id_publish_picture);
            View camera = shareView.findViewById(R.id.id_publish_take_photo);
            View video = shareView.findViewById(R.id.id_publish_video);
            View audio = shareView.findViewById(R.id.id_publish_music);
            picture.setOnClickListener(publishClickListener);
            camera.setOnClickListener(publishClickListener);
            video.setOnClickListener(publishClickListener);
            audio.setOnClickListener(publishClickListener);
            shareDialog = new CustomDialog.Builder(getContext()).setTitle(R.string.young_share)
                    .addMarginContentView(shareView).create();
            shareDialog.setPageName("P_21_4");
        }
        shareDialog.show();
    }

    @Override
    protected void onSendMsgReceived(CacheSendSMsg msg) {
        // Only a sent message whose space type and message type equal this presenter's keys (4 and
        // 1707, compared as ints) becomes a waterfall entry of presenter type 9 and is saved; all
        // others are ignored.
        if (null != msg && ConvertUtil.stringToInt(getSpaceTypeKey()) == msg.getSpace_type()
                && ConvertUtil.stringToInt(getMessageTypeKey()) == msg.getMessage_type()) {
            CacheWaterfall temp = new CacheWaterfall(getPresenterType());
            temp.parserElement(msg);
            ProcessorFactory.get(CampusGuideProcessor.class).saveWaterfall(temp);
        }
    }

    // Own messages get a delete option while the vote has not started yet
    @Override
    protected void onItemLoaded(CacheWaterfall waterfall) {
        // With no realtime info the start time is 0, which the check below treats as not started.
        long voteStartTime = null != activityInfo.realtimeInfo ? ConvertUtil.stringToLong(activityInfo.realtimeInfo.vote_start_time) : 0L;
        boolean voteStarted;
        if (voteStartTime > 0L && SntpTimeService.getInstance().currentTime() > voteStartTime) {
            voteStarted = true;
        } else {
            voteStarted = false;
        }
        // Besides the timing, the message must be the logged-in user's own and the rank bit must
        // be set; otherwise its menu options are left as they are. handleRefreshResult removes the
        // option again once voting starts.
        if (LoochaCookie.isLoginPass() && isRankEnabled() && LoochaCookie.getLoochaUserId().equals(waterfall.getPublisher().userId)
                && !voteStarted) {
            List<Integer> options = new ArrayList<>();
            options.add(R.string.menu_activity_message_delete);
            waterfall.setMenuOption(options);
        }
    }

    @Override
    protected Uri getContentUri() {
        return ProviderUris.URI_WATERFALL;
    }

    @Override
    protected String getSelection() {
        // Selects provider rows by presenter type, owning group and message type, newest info id
        // first; the three placeholders are filled in order by getSelectionArgs.
        return "_type=? AND _owner_id=? AND _message_type=?";
    }

    @Override
    protected String[] getSelectionArgs() {
        // Order must match the selection: type 9, the activity's group id, then message type 1707.
        return new String[]{String.valueOf(getPresenterType()), activityInfo.group_id, String.valueOf(1707)};
    }

    @Override
    protected String getSortOrder() {
        return "_info_id DESC";
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException,
            HttpException, HttpRequestStatusException {
        // Loads one page of the group's type-1707 messages from the network at the inherited page
        // index.
        return ProcessorFactory.get(CampusGuideProcessor.class).loadMessages(getPageIndex(),
                activityInfo.group_id, String.valueOf(1707));
    }

    /**
     * Type 9 tags both the rows this presenter queries and the entries it saves in
     * onSendMsgReceived, so the two must stay equal.
     */
    protected int getPresenterType() {
        return 9;
    }

    @Override
    public void showActivityInfo(ActivityInfo activityInfo) {
        // Only stores the reference; the view is updated later by initUIData or by a refresh
        // result.
        this.activityInfo = activityInfo;
    }

    @Override
    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    @Override
    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }

    /**
     * Long.parseLong throws on a null, empty or non-numeric start time, and a missing realtimeInfo
     * also throws; each of these reads as not started. With start 1000, a current time of 1500
     * gives true, and a current time of exactly 1000 gives false.
     */
    public boolean isVoteStarted() {
        try {
            long startTime = Long.parseLong(activityInfo.realtimeInfo.vote_start_time);
            long currentTime = SntpTimeService.getInstance().currentTime();
            if (currentTime > startTime)
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Read by publishClickListener to target the editor at this activity's group.
     */
    public String getGroupId() {
        return activityInfo.group_id;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        registerContentObserver(ProviderUris.URI_ACTIVITY_SPACE);
        if (null != activityInfo) {
            getView().setOperateFlags(ConvertUtil.stringToLong(activityInfo.attribute));
            getView().showActivityInfo(activityInfo);
        }
    }

    /**
     * These keys are passed as strings to the editor and read back as ints in onSendMsgReceived,
     * so the values must stay numeric.
     */
    public String getSpaceTypeKey() {
        return String.valueOf(4);
    }

    public String getMessageTypeKey() {
        return String.valueOf(1707);
    }

    @Override
    protected void onContentChange(android.net.Uri uri) {
        // The URI is compared by identity with the registered constant. On a match the page index
        // resets to "0" and the list reloads from the first page; other URIs get the base
        // handling.
        if (uri == ProviderUris.URI_ACTIVITY_SPACE) {
            this.mPageIndex = "0";
            reloadData(false);
        } else {
            super.onContentChange(uri);
        }
    }

    @Override
    public void refreshData() {
        if (null != activityInfo) {
            Bundle args = new Bundle();
            args.putString("key_group_id", activityInfo.group_id);
            args.putString("key_activity_id", String.valueOf(activityInfo.getId()));
            startEnrollLoader(R.id.id_refresh, args);
            super.refreshData();
        } else {
            getView().onRefreshComplete();
        }
    }
}
