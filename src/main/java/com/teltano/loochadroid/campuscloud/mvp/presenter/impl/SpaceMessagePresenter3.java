/*
 * List presenter for the detail page of a single space message. initUIData reads a CacheSpaceBase
 * from the launching intent's "cache_element" extra and shows it, or finishes the activity. The
 * getLocalDB* methods describe a query on spaceMessages for replies to that message with type 0,
 * newest first, and the resulting cursor reaches onLocalDBQueryFinished. doNetDataLoadingTask
 * loads pages of comments from the network. Both paths dereference cacheSpace, so they depend on
 * initUIData having set it.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceMessageView5;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SpaceMessagePresenterContract;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CommentProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.forbid.ReportCommentCommand;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

/**点击空间消息后进入的空间消息详情页面*/
public class SpaceMessagePresenter3 extends BaseListPresenter<SpaceMessageView5> implements SpaceMessagePresenterContract<SpaceMessageView5> {

    /**
     * Set only in initUIData; it stays null if the intent is null or has no "cache_element" extra.
     */
    protected CacheSpaceBase cacheSpace;

    @Override
    public CacheSpaceBase getCacheSpace() {
        return cacheSpace;
    }

    @Override
    public void openCommentDetail(CacheComment cacheComment) {
        Intent intent = new Intent();
        // The comment goes under the same "cache_element" key that this page reads its space from.
        intent.putExtra("cache_element",cacheComment);
        new ReportCommentCommand().prepare(intent,getContext(),null);
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Type 0 here matches the "0" bound to _type in the local query; the page index comes from
        // the base list presenter.
        return ProcessorFactory.getProcessor(CommentProcessor.class).loadComments(getPageIndex(),cacheSpace.getMessage_id(),cacheSpace.getOwner_id(),0, ShareService.class);
    }

    @Override
    public String getLocalDBQuerySelection() {
        return "_replied_msg_id = ? AND _type = ? ";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        // Fills the two ? placeholders in order: the message id for _replied_msg_id and "0" for
        // _type.
        return new String[]{cacheSpace.getMessage_id(),String.valueOf(0)};
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        return "_create_time DESC";
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.spaceMessages;
    }

	@Override
	public void initUIData(){
        Intent intent = getContext().getIntent();
        if(intent!=null){
            cacheSpace = (CacheSpaceBase) intent.getSerializableExtra("cache_element");
            if(cacheSpace!=null){
                getView().showSpace(cacheSpace);
            }else{
                // A missing extra finishes the activity, but super.initUIData below still runs.
                getContext().finish();
            }
        }
		super.initUIData();
	}

	@Override
    public void onLocalDBQueryFinished(Cursor data) {
		getView().showComments(data, false);
	}

	@Override
	public void onNetDataLoadFinished( EntityWrapper<Object> wrapper) {
        // The status code is compared as a string, so only "19" or "2" toasts and closes the page;
        // any other status does nothing here.
        if(String.valueOf(19).equals(wrapper.getStatusCode())|| String.valueOf(2).equals(wrapper.getStatusCode())){
            ToastUtil.show(getContext(),R.string.space_message_deleted,Toast.LENGTH_SHORT,1);
            getContext().finish();
        }
	}
}
