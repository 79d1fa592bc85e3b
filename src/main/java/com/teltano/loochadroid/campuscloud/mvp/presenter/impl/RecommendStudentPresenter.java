/*
 * Drives a paged list of recommended students whose title and search type come from the launching
 * Intent. Each page load asks RecommendStudentProcessor for recommendations at the current page
 * index. onNetDataLoadFinished then pushes the rows to RecommendStudentView and shows the empty
 * view when the first page is empty. Page caching is on: fillDataInCurrentPresenter copies the
 * view's list into this presenter before caching, and onPageCacheRestored shows that list from the
 * cached instance.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RecommendStudentPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.view.RecommendStudentView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.mvp.presenter.photo.BasePresenter;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

/**
 * 推荐同学列表
 */
public class RecommendStudentPresenter extends BasePresenter3<RecommendStudentView> implements RecommendStudentPresenterContract<RecommendStudentView> {

    /**
     * A copy of the view's list reference, kept only for the page cache.
     */
    private  List<RecommendStudent> recommendStudents ;
    private String title;
    private String searchType;

    /**
     * Returns null when searchType is empty. The three declared exception types are rethrown so
     * the loading framework sees them; any other exception is printed and null is returned.
     */
    public List<RecommendStudent> loadRecommendStudents() throws ConnectException, HttpException, HttpRequestStatusException{
        if(!TextUtils.isEmpty(searchType)){
            try {
                return ProcessorFactory.getProcessor(RecommendStudentProcessor.class).getFriendRecommends(getPageIndex(), searchType);
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof ConnectException) {
                    throw (ConnectException) e;
                }
                else if (e instanceof HttpException) {
                    throw (HttpException) e;
                }
                else if (e instanceof HttpRequestStatusException) {
                    throw (HttpRequestStatusException) e;
                }
            }
        }
        return null;
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return loadRecommendStudents();
    }

    @Override
    protected void fillDataInCurrentPresenter() {
        if(getView().getListData()!=null && getView().getListData().size()>0){
            // An empty or null view list leaves the previous snapshot in place.
            recommendStudents = getView().getListData();
        }
    }

    @Override
    protected String getFileCacheStorePageName() {
        // Keyed by search type so each type gets its own cache entry; e.g. type "1" appends "1" to
        // the class name, and a null type appends "null".
        return getClass().getName()+searchType;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        //标题传过来
        Intent intent = getContext().getIntent();
        if(intent != null){
            title = intent.getStringExtra("title");
            searchType = intent.getStringExtra("type");
        }else{
            // With no Intent the activity is finished, and title and searchType stay null.
            getContext().finish();
        }
        if(!TextUtils.isEmpty(title)){
            getView().setTitle(title);
        }
    }

    @Override
    protected boolean needPageDataCache() {
        return true;
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        if(data!=null) {
            List<RecommendStudent> students = (List<RecommendStudent>) data.getEntity();
            if ((students != null && !students.isEmpty()) || TextUtils.equals("0", getPageIndex())) {
            }
            if (students != null) {
                // The second argument is true only on page "1".
                getView().showStudents(students , TextUtils.equals("1" ,getPageIndex()));
            }
            // The empty view appears only for a successful, empty first page; later empty pages
            // show nothing.
            if (TextUtils.equals("0", data.getStatusCode()) && TextUtils.equals("1" ,getPageIndex())&&(students==null || students.size()==0)) {
                getView().showEmptyView(null);
            }
        }
    }

    @Override
    public void onPageCacheRestored(BasePresenter cache) {
        RecommendStudentPresenter cachePresenter = (RecommendStudentPresenter) cache;
        if(cachePresenter!=null && cachePresenter.recommendStudents!=null && cachePresenter.recommendStudents.size()>0){
            // False is passed here, unlike the true used for a freshly loaded first page.
            getView().showStudents(cachePresenter.recommendStudents , false);
        }
    }
}
