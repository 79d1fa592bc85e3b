/*
 * Runs the anonymous-entry screen. It routes the exit, experience, login and start buttons, and
 * registers a visitor for a chosen gender. After registration it either uploads the chosen avatar
 * or fetches the anonymous member, then tells the view to showProgress. Registration goes through
 * registerWithGender, then AutoRegisterLoader, then onRegisterResult, and from there to
 * uploadAvatar or queryMemberFromServer, whose results come back through onUploadFinished or
 * onGpMemberLoaded. The intent flags read in initUIData decide whether leaving the screen just
 * finishes it or opens ActNewMain first. initUIData also registers a back-to-main receiver and
 * sets CampusSettings.nameSet, and onDestroy undoes both.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatTrickCallbacks;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MainPresenterCallbacksB;
import com.teltano.loochadroid.campuscloud.mvp.presenter.Presenter2;
import com.teltano.loochadroid.campuscloud.mvp.view.AnonymousView;
import com.teltano.loochadroid.campuscloud.service.CampusCloudService;
import com.teltano.loochadroid.campuscloud.task.GpMemberLoader;
import com.teltano.loochadroid.campuscloud.task.UserInfoLoader;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.campus.GpMember;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.stats.Session;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.ServerSettingManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class AnonymousLoginPresenter extends BasePresenter2<AnonymousView> implements MainPresenterCallbacksB<AnonymousView>,ChatTrickCallbacks<AnonymousView>, Presenter2<AnonymousView>{
    /**
     * Read only by onRegisterResult: when it is non-empty, the avatar is uploaded instead of
     * querying the member. Nothing in this class assigns it.
     */
    public String avatar;
    /**
     * Set from the "rematch" extra. Together with fromHomepage, it lets exit, experience and back
     * simply finish the activity instead of opening ActNewMain. When an account already exists, it
     * also makes initUIData show progress at once.
     */
    private boolean rematch = false;
    private boolean fromHomepage = false;
    /**
     * Read from "from_temp_guide" on every initUIData. When set, experience and back finish
     * without the skip check and clear the flag first.
     */
    private boolean fromTempGuide = false;

    @Override
    public void handleClick(int i) {
        switch(i) {
            case R.id.id_goto_exit:
                StatisticsAgentUtil.onEvent(getContext(), "E_15_25_1");
                // Exit finishes directly for rematch or home-page entry without consulting
                // isSkipCheck, unlike experience and back. Otherwise it opens ActNewMain through
                // the activity manager before finishing.
                if(rematch||fromHomepage) {
                    getContext().finish();
                } else {
                    Intent intent = new Intent(getContext(), ActNewMain.class);
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                    getContext().finish();
                }
                break;
            case R.id.id_goto_experience:
                // Temp-guide entry takes priority over every other route here and only finishes
                // the activity; the flag is cleared before finishing.
                if (fromTempGuide) {
                    fromTempGuide = false;
                    getContext().finish();
                    return;
                }
                if (CampusActivityManager.isSkipCheck() && (rematch||fromHomepage)) {
                    getContext().finish();
                } else {
                    Intent intent = new Intent(getContext(), ActNewMain.class);
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                    getContext().finish();
                }
                break;
            case R.id.id_goto_login:
                StatisticsAgentUtil.onEvent(getContext(), "E_15_25_2");
                CampusActivityManager.startLoginActivity(getContext());
                break;
            case R.id.id_start_anonymouse:
                // Start only delegates to the view's loadUserState; no loader is run here.
                getView().loadUserState();
                break;
        }
    }

    /**
     * Runs the visitor registration as a loader task for registerWithGender, reading the gender
     * from the loader's bundle args and handing the finished result back to the presenter.
     */
    static class AutoRegisterLoader extends HTTPDataLoader{
        public AutoRegisterLoader(Context context, AnonymousLoginPresenter baseViewer) {
            super(context, baseViewer);
        }

        public String doRegister()throws ConnectException, HttpException, HttpRequestStatusException {
            // Bundle.getInt returns 0 when the "gender" key is absent, so a registration without
            // it sends 0.
            int gender = getBundleArgs().getInt("gender");
            // wait until the server has assigned a device id, retrying a few times
            for(int i = 0; i < 5; i++) {
                LogUtil2.log("AutoRegisterLoader", "retry count: ", i);
                String deviceId = ServerSetting.getServerDeviceId();
                // While the stored id still starts with "Client_", a new id is requested and the
                // loop sleeps 2000 ms. Five such rounds give up after about 10 seconds and return
                // null.
                if(deviceId.startsWith("Client_")) {
                    ServerSettingManager.getInstance().requestServerDeviceId();
                }else {
                    return ProcessorFactory.getProcessor(ChatMessageProcessor.class).registerVisitor(deviceId,gender);
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return doRegister();
        }
        @Override
        public void processFinishedResult(Loader loader, EntityWrapper result) {
            // The base handling runs first. The presenter callback is skipped when getPresenter
            // returns null.
            super.processFinishedResult(loader,result);
            if(getPresenter() != null) {
                ((AnonymousLoginPresenter)getPresenter()).onRegisterResult(loader, result);
            }
        }
    }
    void onRegisterResult(Loader<EntityWrapper<String>> loader, EntityWrapper<String> result) {
        // The loader is destroyed before anything else, whatever the outcome.
        destroyLoader(loader.getId());
        if(result.getEntity() != null) {
            // Without a chosen avatar the member is only fetched from the server; with one, the
            // upload's result is what signals showProgress instead.
            if(TextUtils.isEmpty(avatar)) {
                queryMemberFromServer(false);
            } else {
                uploadAvatar(avatar);
            }
            // The CampusCloudService is started with the login-success action on either branch.
            // The progress dialog opened by registerWithGender is left showing; onUploadFinished
            // and onGpMemberLoaded are the callbacks here that dismiss it.
            Intent intent = new Intent();
            intent.setAction("com.teltano.loochadroid.intent.action.LOGIN_SUCCESS");
            intent.setClass(getContext(), CampusCloudService.class);
            getContext().startService(intent);
        }else {
            // On failure the dialog is closed. The fail toast appears only for status "0" with an
            // HTTP code other than -1; other failures end silently.
            dismissInteractingProgressDialog();
            if (TextUtils.equals(result.getStatusCode(), "0") && result.getHttpCode() != -1) {//登录失败
                ToastUtil.show(getContext(), R.string.anony_get_role_fail, Toast.LENGTH_SHORT, 1);
                return;
            }
        }
    }

    @Override
    public void uploadAvatar(String filePath) {
        // The flag is true when not logged in, so the server can tell a visitor's avatar from the
        // logged-in user's anonymous identity. GpMemberLoader is started under id_anony_avatar
        // with this presenter as its target.
        Bundle args = new Bundle();
        args.putString("user_avatar",filePath);
        if(LoochaCookie.isLoginPass()){
            args.putBoolean("is_visitor_anony_user", false);
        }else {
            args.putBoolean("is_visitor_anony_user", true);
        }
        restartLoader(R.id.id_anony_avatar,args,new GpMemberLoader(getContext(),this));
    }

    @Override
    public void onUploadFinished(Loader loader, EntityWrapper result) {
        // Any upload outcome closes the dialog and drops the loader. With an entity the view
        // advances even when the status is not "0"; only the success toast depends on the status.
        // Without an entity, the failure toast needs an HTTP code other than -1 and a non-"0"
        // status.
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        if (result != null && result.getEntity() != null) {
            if (TextUtils.equals(result.getStatusCode(), "0")) {
                ToastUtil.show(getContext(), R.string.upload_student_card_successful, Toast.LENGTH_SHORT, 1);
            }
            getView().showProgress();
        } else if (result != null && result.getHttpCode() != -1 && (!TextUtils.equals(result.getStatusCode(), "0"))) {
            ToastUtil.show(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT, 1);
        }
    }

    @Override
    public void queryMemberFromServer(boolean z) {
        // A load happens only when no anonymous member is cached for the current mode:
        // getAnonymousMemberForUser when logged in, getAnonymousMember for a visitor. With a
        // member cached, the view advances straight away.
        if ((LoochaCookie.isLoginPass() && LoochaCookie.getAnonymousMemberForUser()==null)
                ||(!LoochaCookie.isLoginPass() && LoochaCookie.getAnonymousMember()==null)) {
            // z only decides whether a new dialog is shown. onRegisterResult passes false because
            // the registration dialog is still open.
            if(z)
                showInteractingProgressDialog(R.string.str_process_now);
            Bundle bundle = new Bundle();
            if (LoochaCookie.isLoginPass()) {
                // The id sent matches the mode: the user id when logged in, otherwise the
                // visitor's anonymous id, with the visitor flag set to match.
                bundle.putString("userId", LoochaCookie.getLoochaUserId());
                bundle.putBoolean("is_visitor_anony_user", false);
            } else {
                bundle.putString("userId", LoochaCookie.getVisitorAnonymousId());
                bundle.putBoolean("is_visitor_anony_user", true);
            }
            initLoader(R.id.id_query_member_from_server, bundle, new UserInfoLoader(getContext(), this));
        }else {
            getView().showProgress();
        }
    }

    @Override
    public void registerWithGender(int gender) {
        // Opens the dialog that stays up through registration and the follow-up upload or query,
        // then starts AutoRegisterLoader with the gender in its args.
        showInteractingProgressDialog(R.string.str_process_now);
        Bundle args = new Bundle();
        args.putInt("gender", gender);
        restartLoader(R.id.id_campus_register, args, new AutoRegisterLoader(getContext(), this));
    }

    @Override
    public void onGpMemberLoaded(Loader<EntityWrapper<GpMember>> loader, EntityWrapper<GpMember> result) {
        dismissInteractingProgressDialog();
        // The result's gender is pushed to the view before showProgress. On failure, the role
        // toast shows only for status "0" with an HTTP code other than -1, and the view stays
        // where it was.
        destroyLoader(loader.getId());
        int gender = 0;
        if (result.getEntity() != null) {
            gender = result.getEntity().gender;
            getView().setGender(gender);
            getView().showProgress();
        } else if (TextUtils.equals(result.getStatusCode(), "0") && result.getHttpCode() != -1) {
            ToastUtil.show(getContext(), R.string.anony_get_role_fail, Toast.LENGTH_SHORT, 1);
        }
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // nameSet stays true while this screen lives; onDestroy resets it to false.
        CampusSettings.nameSet = true;
        int gender = 0;

        Intent intent= getContext().getIntent();
        // rematch and fromHomepage keep their defaults unless the extra is present, while
        // fromTempGuide is read every time and falls back to false.
        if (intent!=null&&intent.hasExtra("rematch")){
            rematch=intent.getBooleanExtra("rematch", false);
        }
        if (intent!=null&&intent.hasExtra("from_homepage")) {
            this.fromHomepage = intent.getBooleanExtra("from_homepage", false);
        }
        if(intent != null) {
            this.fromTempGuide = intent.getBooleanExtra("from_temp_guide", false);
        }
        //判断是否已有登录or匿名账号。
        if (LoochaCookie.isLoginPass()||LoochaCookie.getVisitorAnonymousId() != null) {
            // The gender comes from the cached self student when logged in and from the cached
            // anonymous member for a visitor. A cached gender of 0 is skipped, leaving the view's
            // gender unset.
            if(LoochaCookie.isLoginPass()) {
                CacheStudent selfStudent = CampusSettings.getSelfStudent();
                if(selfStudent != null && selfStudent.gender != 0) {
                    gender = selfStudent.gender;
                    getView().setGender(gender);
                }
            } else {
                GpMember anonymousMember = LoochaCookie.getAnonymousMember();
                if(anonymousMember != null && anonymousMember.gender != 0) {
                    gender = anonymousMember.gender;
                    getView().setGender(gender);
                }
            }
            // A rematch with an existing account goes straight to progress without waiting for any
            // click.
            if(rematch) {
                getView().showProgress();
            }
            Session.send(getContext());
        }

        // Registered here and unregistered in onDestroy, so onDestroy must follow a completed
        // initUIData. Android's unregisterReceiver throws IllegalArgumentException for a receiver
        // that was never registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_BACK_TO_MAIN);
        getContext().registerReceiver(exitReceiver, filter);
    }

    @Override
    public boolean onBackPressed() {
        // Back follows the same routing as the experience button and returns true in every case.
        if (fromTempGuide) {
            this.fromTempGuide = false;
            getContext().finish();
        } else if (CampusActivityManager.isSkipCheck() && (rematch || fromHomepage)) {
            getContext().finish();
        } else {
            Intent intent = new Intent(getContext(), ActNewMain.class);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
            getContext().finish();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(exitReceiver);
        CampusSettings.nameSet = false;
    }

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On ACTION_BACK_TO_MAIN the screen opens ActNewMain and finishes, the same exit taken
            // when no skip applies.
            if (TextUtils.equals(intent.getAction(), BroadcastActions.ACTION_BACK_TO_MAIN)) {
                Intent intent2 =new Intent(getContext(), ActNewMain.class);
                CampusActivityManager.startActivityWithCheck(getContext(), intent2);
                getContext().finish();
            }
        }
    };
}
