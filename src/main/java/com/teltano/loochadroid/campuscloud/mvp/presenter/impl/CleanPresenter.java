/*
 * Lists notices of type 2 and offers two bulk actions on them. Pages come from NoticeProcessor
 * over the network; the local copy comes from the notice content URI, and its cursor goes straight
 * to the view. clearUp and setAllRead both start CampusCleanTask under the same loader id and
 * differ only in the flag, so onCleanFinished reports either outcome. When the screen is
 * destroyed, the list shown in the view is saved through MessageSender.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CampusListContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CleanPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.view.CleanView;
import com.teltano.loochadroid.campuscloud.task.CampusCleanTask;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NoticeProcessor;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class CleanPresenter<V extends CleanView> extends BaseListPresenter<V>
        implements CleanPresenterContract<V>, CampusListContract<V> {

    @Override
    public Object doNetDataLoadingTask() throws ConnectException,
            HttpException, HttpRequestStatusException {
        // The page index comes from the base list presenter, and the type "2" matches the local
        // query argument.
        return NoticeProcessor.getInstance().fetchNoticesByType(getPageIndex(), "2");
    }

    @Override
    public String getLocalDBQuerySelection() {
        return null;
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return new String[] { String.valueOf(2) };
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.NOTICE_CONTENT_URI;
    }

    @Override
    public void onLocalDBQueryFinished(Cursor data) {
        getView().bindCursor(data, true);
    }
    
    @Override
    public void clearUp() {
    	showInteractingProgressDialog(R.string.str_campus_handling);
    	Bundle args = new Bundle();
    	// A flag of true marks the clearUp request; setAllRead sends false with the same type.
    	args.putInt("select_type", 2);
    	args.putBoolean("flag", true);
    	restartLoader(R.id.id_clean, args, new CampusCleanTask(getContext(), this));
    }

    @Override
    public void setAllRead() {
    	showInteractingProgressDialog(R.string.str_campus_handling);
    	Bundle args = new Bundle();
    	args.putInt("select_type", 2);
    	args.putBoolean("flag", false);
    	restartLoader(R.id.id_clean, args, new CampusCleanTask(getContext(), this));
    }

    @Override
    public void onCleanFinished(Loader<EntityWrapper<Void>> loader,EntityWrapper<Void> data) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if(null != data){
            if (TextUtils.equals(data.getStatusCode(), "0")){
                ToastUtil.show(getContext(), R.string.operation_success, Toast.LENGTH_SHORT ,1);
            } else {
                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
            }
        }else{
            ToastUtil.show(getContext(),R.string.operation_fail,Toast.LENGTH_SHORT ,1);
        }
    }

    /**
     * Copies the view's list so later additions or removals in the view do not change what is
     * saved; a null or empty list saves nothing.
     */
    private void cacheCurrentList(){
        List currentNotices = getView().getNoticeList();
        if(null!=currentNotices && !currentNotices.isEmpty()){
            List notices = new ArrayList<>();
            notices.addAll(currentNotices);
            MessageSender.getInstance().saveNotices(notices);
        }
    }

    @Override
    public void onDestroy() {
        cacheCurrentList();
        super.onDestroy();
    }
}
