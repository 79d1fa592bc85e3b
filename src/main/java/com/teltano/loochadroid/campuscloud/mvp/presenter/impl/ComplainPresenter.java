/*
 * Lets the user file a complaint tied to the "userId" extra on the launching intent. initUIData
 * stores the intent's "symbol" and starts a loader that fetches the complaint types;
 * onComplainTypesLoaded hands them to the view when the status is "0". submitComplain packs the
 * user id, the chosen type ids, the attached files and the stored symbol into a bundle and starts
 * a submit loader, which calls RecommendStudentProcessor.submitComplain. The submit loader's
 * onLoadFinished routes to onSubmitFinished, which shows a toast for the outcome, closes the
 * dialog and notifies the view. The symbol field links the two paths, so initUIData must run
 * before submitComplain.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.view.ComplainView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.ComplainType;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class ComplainPresenter extends BasePresenter2<ComplainView> implements com.teltano.loochadroid.campuscloud.mvp.presenter.ComplainPresenter<ComplainView> {

    /**
     * Read from the intent extras in initUIData and forwarded unchanged in every submit bundle.
     */
    private int symbol;

    @Override
    public void submitComplain(ArrayList<String> typeId,ArrayList<Object> filePath) {
        // Expects the launching intent to carry extras; getExtras() returning null would throw
        // here.
        String userId = getContext().getIntent().getExtras().getString("userId");
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putStringArrayList("type",typeId);
        // The file list travels as a Serializable, and the loader reads it back and casts it to
        // List<Object>.
        bundle.putSerializable("CacheFile", filePath);
        bundle.putInt("symbol", symbol);
        // onSubmitFinished destroys this id afterwards, so a later submit starts with no loader
        // under the same id.
        initLoader(R.id.id_button_submit, bundle, new SubmitComplainLoader(getContext(), this));
        showInteractingProgressDialog(R.string.pm_sending);
    }

    static class SubmitComplainLoader extends HTTPDataLoader {

        public SubmitComplainLoader(Context context, ComplainPresenter presenter) {
            super(context, presenter);
        }

        /**
         * Returns null because no response body is used; the outcome reaches onSubmitFinished only
         * through the wrapper's status code.
         */
        public Void submit() throws ConnectException, HttpException, HttpRequestStatusException {
            String userId = getBundleArgs().getString("userId");
            ArrayList<String> type = getBundleArgs().getStringArrayList("type");
            List<Object> filePaths= (List<Object>) getBundleArgs().getSerializable("CacheFile");
            int symbol = getBundleArgs().getInt("symbol");
            ProcessorFactory.getProcessor(RecommendStudentProcessor.class).submitComplain(userId, type, filePaths,symbol);
            return null;
        }

        @Override
        public Void doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return submit();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((ComplainPresenter) getPresenter()).onSubmitFinished(loader, data);
        }
    }

    /**
     * The loader is destroyed first, and a null wrapper or a non-"0" status leaves the type list
     * unshown with no message.
     */
    public void onComplainTypesLoaded(Loader<EntityWrapper<List<ComplainType>>> loader, EntityWrapper<List<ComplainType>> wrapper) {
        destroyLoader(loader.getId());
        if (wrapper != null && TextUtils.equals(wrapper.getStatusCode(), "0")) {
            List<ComplainType> complainTypes = wrapper.getEntity();
            getView().showComplainTypes(complainTypes);
        }
    }

    public void onSubmitFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> wrapper) {
        // Only status "0" counts as success and asks the view to finish; any other status shows
        // the failure toast and keeps the screen open.
        if ("0".equals(wrapper.getStatusCode())) {
            ToastUtil.show(getContext(), getContext().getString(R.string.submit_success), Toast.LENGTH_SHORT, 1);
            getView().onFinishRequested();
        } else {
            ToastUtil.show(getContext(), getContext().getString(R.string.submit_failure), Toast.LENGTH_SHORT, 1);
        }
        // Cleanup runs after the toast in both branches, and the view's onSubmitFinished is always
        // called last.
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        getView().onSubmitFinished();
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // Stored before the type loader starts, because submitComplain reads it later.
        symbol = getContext().getIntent().getExtras().getInt("symbol");
        // 加载投诉理由
        initLoader(R.id.id_complain_reason, null, new ComplainTypeLoader(getContext(), this));
    }

    /**
     * Started with null arguments, since fetching the complaint types needs no input.
     */
    static class ComplainTypeLoader extends HTTPDataLoader {

        public ComplainTypeLoader(Context context, ComplainPresenter presenter) {
            super(context, presenter);
        }

        public List<ComplainType> loadComplainTypes() throws ConnectException, HttpException, HttpRequestStatusException {
            return ProcessorFactory.getProcessor(RecommendStudentProcessor.class).getComplainTypes();
        }

        @Override
        public List<ComplainType> doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadComplainTypes();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((ComplainPresenter) getPresenter()).onComplainTypesLoaded(loader, data);
        }
    }
}
