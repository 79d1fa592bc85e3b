/*
 * Presents a paged list of topics related to one message and tag. initUIData reads the message id
 * and tag from the launching intent, and each page load sends both with the page index and a page
 * size of 20. Loaded themes replace the list on page "0" and are appended on later pages.
 * openTopic opens the detail screen for a chosen theme.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.campuscloud.appui.ActTopicDetail;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeDetailService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TopicListCallbacks;
import com.teltano.loochadroid.campuscloud.mvp.view.TopicListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class TopicListPresenter extends BasePresenter3<TopicListView> implements TopicListCallbacks<TopicListView> {

	String tag;
	String messageId;

	@Override
	public void openTopic(CacheTheme theme) {
		Intent intent = new Intent(getContext(), ActTopicDetail.class);
		intent.putExtra("cache_element", theme);
		intent.putExtra("_from", 4);
		// A tag id of 23 marks the detail screen with tag=false.
		if(TextUtils.equals(String.valueOf(theme.getTagId()),"23")){
			intent.putExtra("tag", false);
		}
		// A classify id of "1" maps to topic_type 0 and "23" to 1; any other id adds no topic_type
		// extra.
		if (TextUtils.equals(theme.classifyId, "1")) {
			intent.putExtra("topic_type", 0);
		} else if (TextUtils.equals(theme.classifyId, "23")) {
			intent.putExtra("topic_type", 1);
		}
		CampusActivityManager.startActivityWithCheck(getContext(), intent);
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// A one-element list holding the tag read in initUIData, which is null if the intent had
		// no tag.
		List<String> tagIds = new ArrayList<String>(1);
		tagIds.add(tag);
		return ProcessorFactory.getProcessor(ThemeDetailService.class).loadRelativeThemes(messageId, tagIds, getPageIndex(), 20);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
		// Each field is set only when its extra is present, so a missing extra leaves the earlier
		// value.
		if (intent.hasExtra("tag")) {
			tag = intent.getStringExtra("tag");
		}
		if (intent.hasExtra("message_id")) {
			messageId = intent.getStringExtra("message_id");
		}
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> data) {
		// Anything other than status "0" with a non-null entity is ignored, and the view is not
		// changed.
		if (TextUtils.equals(data.getStatusCode(), "0") && data.getEntity() != null) {
			List<CacheTheme> themes = (List<CacheTheme>) data.getEntity();
			if (TextUtils.equals(getPageIndex(), "0")) {
				getView().showThemes(themes, false);
			} else {
				getView().showThemes(themes, true);
			}
			// The empty state is shown only when page "1" comes back with no themes.
			if(TextUtils.equals("1", getPageIndex()) && themes.size() <= 0){
				getView().showEmpty(null);
			}
		}
	}
}
