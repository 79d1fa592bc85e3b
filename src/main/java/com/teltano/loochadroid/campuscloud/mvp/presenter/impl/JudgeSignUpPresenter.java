/*
 * Collects a judge application form and sends it to the server. initUIData reads the judge type
 * from the intent. handleClick handles the buttons: cancel closes the page, and commit checks
 * mobile binding, form validity and the submitting flag before it starts SignUpSubmitLoader with
 * the type, the judge info and the ID card path. Each field tap opens an ActCampusEdit page with a
 * length limit and its own request code. onActivityResult sends the returned text, or the first
 * picked file path, to the matching view setter for that request code. onSignUpFinished turns the
 * server status code into a toast, closes the page only on code 0, and clears the submitting flag
 * so the user can submit again.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.JudgeRemoteService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.JudgeSignUpContract;
import com.teltano.loochadroid.campuscloud.mvp.view.JudgeSignUpView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusEdit;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;

/**
 * 评委报名Presenter
 */
public class JudgeSignUpPresenter extends BasePresenter2<JudgeSignUpView> implements JudgeSignUpContract<JudgeSignUpView> {

    /**
     * 评委类型
     */
    private String type;

    /**
     * 防快速提交
     */
    private boolean submitting;

    @Override
    public void initUIData() {
        // The type is read before super.initUIData(); it is null if the intent has no "type"
        // extra, and it is sent as is with the form.
        this.type = this.getContext().getIntent().getStringExtra("type");
        super.initUIData();
    }

    @Override
    public void handleClick(int viewId) {
        switch (viewId) {
            case R.id.id_real_name_upload_cancel:
                getContext().finish();
                break;
            case R.id.id_real_name_upload_commit:
                // Mobile binding is checked before form validation, so an unbound user is sent to
                // the binding flow and nothing is submitted.
                if (!PreferenceUtil.isMobileBound()) {
                    PreferenceUtil.showToast(getContext().getString(R.string.need_bind_mobile), 0, 1);
                    PreferenceUtil.startBindMobile();
                    return;
                }
                // 提交要验证表单
                if(getView().isFormValid()) {
                    // A second tap while a request is still running does nothing; the flag is
                    // cleared only in onSignUpFinished.
                    if(submitting) {
                        return;
                    }
                    StatisticsAgentUtil.onEvent(this.getContext(), "E_22_7_1");
                    submitting = true;
                    showInteractingProgressDialog("", true);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    // The judge info is put into the bundle as a Serializable, and the loader
                    // reads it back from there.
                    bundle.putSerializable("judge_info", getView().getJudgeInfo());
                    bundle.putString("id_card_path", getView().getIdCardPath());
                    // The upload has its own loader id; onSignUpFinished destroys that loader when
                    // the request finishes.
                    restartLoader(R.id.id_upload_content,bundle,new SignUpSubmitLoader(getContext(),this));
                }
                break;
            case R.id.id_upload_cover:
                getView().showPhotoPicker(true);
                break;
            case R.id.id_image_show2:
                getView().showPhotoPicker(false);
                break;
            case  R.id.id_campus_real_name:
                Intent intent1 = new Intent(this.getContext(), ActCampusEdit.class);
                // Each field edit uses a request code that onActivityResult maps back to a setter:
                // 61 name with a limit of 12, 64 work with 60, 65 company or school with 60, 66 ID
                // card with 18.
                intent1.putExtra("editLimit", 12);
                intent1.putExtra("title",getContext().getString(R.string.profile_edit_name));
                CampusActivityManager.startActivityForResultWithCheck(this.getContext(),intent1
                        ,61);
                break;
            case R.id.id_campus_real_work:
                Intent intent2 = new Intent(this.getContext(), ActCampusEdit.class);
                intent2.putExtra("editLimit", 60);
                intent2.putExtra("title",getContext().getString(R.string.company_work));
                CampusActivityManager.startActivityForResultWithCheck(this.getContext(),intent2
                        ,64);
                break;
            case R.id.id_campus_real_company_or_school:
                Intent intent3 = new Intent(this.getContext(), ActCampusEdit.class);
                intent3.putExtra("editLimit", 60);
                intent3.putExtra("title",getContext().getString(R.string.company_or_scholl));
                CampusActivityManager.startActivityForResultWithCheck(this.getContext(),intent3
                        ,65);
                break;
            case R.id.id_campus_real_id_card:
                Intent intent4 = new Intent(this.getContext(), ActCampusEdit.class);
                intent4.putExtra("editLimit", 18);
                intent4.putExtra("title",getContext().getString(R.string.id_card));
                CampusActivityManager.startActivityForResultWithCheck(this.getContext(),intent4
                        ,66);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit, or a result with no data, leaves the form unchanged.
        if (resultCode != android.app.Activity.RESULT_OK || data == null)
            return;
        switch (requestCode){
            case 61:
                if(data != null){
                    getView().setRealName(data.getStringExtra("data"));
                }
                break;
            case 64:
                if(data != null){
                    getView().setWork(data.getStringExtra("data"));
                }
                break;
            case 66:
                if(data != null){
                    getView().setIdCard(data.getStringExtra("data"));
                }
                break;
            case 65:
                if(data != null){
                    getView().setCompanyOrSchool(data.getStringExtra("data"));
                }
                break;
            case 67:
                if (data != null) {
                    // Codes 67 and 68 return a list of CacheFile under "_result_file_list"; only
                    // the first entry's local path is used, and a null or empty list changes
                    // nothing.
                    ArrayList<CacheFile> list = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
                    if (list == null || list.isEmpty()) {
                        return;
                    } else {
                        CacheFile file = list.get(0);
                        getView().setIdCardFrontPath(file.localPath);
                    }
                }
                break;
            case 68:
                if (data != null) {
                    ArrayList<CacheFile> list = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
                    if (list == null || list.isEmpty()) {
                        return;
                    } else {
                        CacheFile file = list.get(0);
                        getView().setIdCardBackPath(file.localPath);
                    }
                }
                break;
            default:
                break;
        }
    }

    void onSignUpFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> result) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        // A non-200 response shows no toast; the dialog is still dismissed and submitting is still
        // cleared below.
        if (result.getHttpCode() == 200) {
            switch (ConvertUtil.stringToInt(result.getStatusCode())) {
                // Only code 0 closes the page; every other code, 3508 included, shows a toast and
                // leaves the form open for another try.
                case 0:
                    //报名提交成功,关闭当前页面
                    ToastUtil.show(AppContext.getInstance(), R.string.judges_sign_up_commit_success, Toast.LENGTH_SHORT, 1);
                    getContext().finish();
                    break;
                case 1:
                    //缺失必填参数或格式错误
                    ToastUtil.show(AppContext.getInstance(),R.string.judges_sign_up_apply_for_error, Toast.LENGTH_SHORT, 1);
                    break;
                case 6:
                    //参数错误
                    ToastUtil.show(AppContext.getInstance(), R.string.judges_sign_up_params_error, Toast.LENGTH_SHORT, 1);
                    break;
                case 3503:
                    //该用户在参赛模板中为参赛选手
                    ToastUtil.show(AppContext.getInstance(), R.string.is_player_not_judge, Toast.LENGTH_SHORT, 1);
                    break;
                case 3507:
                    //资料审核中
                    ToastUtil.show(AppContext.getInstance(), R.string.judge_info_checking, Toast.LENGTH_SHORT, 1);
                    break;
                case 3508:
                    //申请成功
                    ToastUtil.show(AppContext.getInstance(), R.string.judges_sign_up_apply_for_success, Toast.LENGTH_SHORT, 1);
                    break;
                case 3516:
                    //参赛模板不存在
                    ToastUtil.show(AppContext.getInstance(), R.string.activity_template_not_exist, Toast.LENGTH_SHORT, 1);
                    break;
                case 3517:
                    //身份认证不合法或被删除
                    ToastUtil.show(AppContext.getInstance(), R.string.judge_qualification_delete, Toast.LENGTH_SHORT, 1);
                    break;
                case 3518:
                    //该活动不支持评委报名
                    ToastUtil.show(AppContext.getInstance(), R.string.activity_not_support_judge_enroll, Toast.LENGTH_SHORT, 1);
                    break;
                case 3524:
                    //不在报名时间
                    ToastUtil.show(AppContext.getInstance(), R.string.un_enroll_time, Toast.LENGTH_SHORT, 1);
                    break;
                default:
                    ToastUtil.show(AppContext.getInstance(), R.string.toast_send_friend_request_fail, Toast.LENGTH_SHORT, 1);
                    break;
            }
        }
        // Cleared on every path, including a non-200 response, so the commit button works again
        // after any result.
        submitting = false;
    }

    /**
     * Rebuilds the form from the bundle and uploads it.
     */
    static class SignUpSubmitLoader extends HTTPDataLoader<Void, JudgeSignUpPresenter> {

        public SignUpSubmitLoader(Context context, JudgeSignUpPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return submitSignUp();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper result) {
            super.onLoadFinished(loader, result);
            if(getPresenter() != null) {
                getPresenter().onSignUpFinished(loader, (EntityWrapper<Void>) result);
            }
        }

        /**
         * Returns null, so onSignUpFinished relies only on the HTTP code and status code, not on
         * an entity.
         */
        public Void submitSignUp() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            String type = bundle.getString("type");
            ActivityJudgeInfo judgeInfo = (ActivityJudgeInfo) bundle.getSerializable("judge_info");
            String idCardPath = bundle.getString("id_card_path");
            JudgeRemoteService judgeRemoteService = ProcessorFactory.getService(JudgeRemoteService.class);
            judgeRemoteService.saveJudgeInfo(type,judgeInfo,idCardPath);
            return null;
        }
    }
}
