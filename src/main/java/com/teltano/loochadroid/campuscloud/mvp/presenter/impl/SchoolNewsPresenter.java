/*
 * Runs a keyword news search through a loader and passes the returned docs to the view. searchNews
 * puts the word into bundle args and restarts the loader, which calls NewsSearchService. Its
 * callback destroys the loader and hands the docs to showNews with false. The base class's own
 * network hooks do nothing here.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.NewsSearchService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SchoolListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SchoolListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.SchoolNews;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;

public class SchoolNewsPresenter extends BasePresenter3<SchoolListView> implements SchoolListPresenter<SchoolListView> {


  /**
   * Reads the word from the "searchWord" argument set by searchNews.
   */
  static class NewsSearchLoader extends HTTPDataLoader {

    public NewsSearchLoader(Context context, SchoolNewsPresenter presenter){
      super(context, presenter);
    }

    public SchoolNews fetchNews() throws ConnectException, HttpException, HttpRequestStatusException{
      String searchWord = getBundleArgs().getString("searchWord");
      return ProcessorFactory.getProcessor(NewsSearchService.class).searchByName(searchWord);
    }

    @Override
    public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
      return fetchNews();
    }

    @Override
    public void onLoadFinished(Loader loader, EntityWrapper data) {
      super.onLoadFinished(loader, data);
      ((SchoolNewsPresenter)getPresenter()).onNewsLoaded(loader, data);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
      // Casts the untyped result and forwards it to the typed overload.
      onLoadFinished(loader, (EntityWrapper<SchoolNews>) data);
    }
  }

  /**
   * Destroys the loader before showing results; null data or a null entity leaves the view
   * unchanged.
   */
  private void onNewsLoaded(Loader<EntityWrapper<SchoolNews>> loader, EntityWrapper<SchoolNews> data){
    this.destroyLoader(loader.getId());
    if (data != null){
      SchoolNews schoolNews = data.getEntity();
      if (schoolNews != null){
        getView().showNews(schoolNews.docs, false);
      }
    }
  }

  @Override
  public void searchNews(String text) {
    Bundle bundleArgs = new Bundle();
    bundleArgs.putString("searchWord", text);
    // Each call builds a new loader under the same id with the new word.
    this.restartLoader(R.id.id_group_keywords, bundleArgs, new NewsSearchLoader(getContext(), this));
  }

  /**
   * Returns null because searches run through NewsSearchLoader.
   */
  @Override
  public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
    return null;
  }

  @Override
  public void onNetDataLoadFinished(EntityWrapper<Object> data) {

  }
}
