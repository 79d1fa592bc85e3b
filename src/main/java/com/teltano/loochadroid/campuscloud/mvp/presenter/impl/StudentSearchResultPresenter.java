/*
 * Runs the paged recommended-student search. initUIData copies the filter extras and a title from
 * the launching intent. Each page load calls loadStudents, which clears the shared list and lets
 * RecommendStudentProcessor fill it. onNetDataLoadFinished then reads that same list to show a
 * total, an empty state or the students. Both methods lock on the presenter, so only one of them
 * touches the list at a time.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RecommendPresenter2;
import com.teltano.loochadroid.campuscloud.mvp.view.StudentSearchResultView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;

/**
 * Presenter for the recommended-student list; the search filters are read once from the launching
 * intent and then passed to every page load.
 */
public class StudentSearchResultPresenter extends BasePresenter3<StudentSearchResultView> implements RecommendPresenter2<StudentSearchResultView> {
	/**
	 * The same list object goes to showStudents every time, so the view receives a list that the
	 * next page load clears and refills.
	 */
	private ArrayList<RecommendStudent> recommendStudents = new ArrayList<>();
	private String province;
	private String groupId;
	private String faculty;
	private String schoolYear;
	private String searchKeyword;
	private String gender;
	private String city;
	private String birthProvince;
	private String birthCity;
	private String schoolType;
	/**
	 * Used only to choose the title; it is not among the arguments passed to searchStudents.
	 */
	private int friendRequestMode;
	private String title;

	public String loadStudents() throws ConnectException, HttpException, HttpRequestStatusException {
		// Shares the lock with onNetDataLoadFinished, so the list is never refilled while a
		// finished page is being shown.
		synchronized (this) {
			// The list holds only the current page; the processor fills it in place and its return
			// value becomes the entity handed to onNetDataLoadFinished.
			recommendStudents.clear();
			// The arguments are positional: page index, 1, gender, groupId, null, faculty, school
			// year, keyword, province, title, city, birth province, birth city, school type and a
			// closing 0. Any filter missing from the intent is passed as null.
			return ProcessorFactory.getProcessor(RecommendStudentProcessor.class).searchStudents(recommendStudents, getPageIndex(),
					1, gender, groupId, null, faculty, schoolYear, searchKeyword, province, title, city, birthProvince, birthCity, schoolType, 0);
		}
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// Network and status exceptions from loadStudents pass up to BasePresenter3 unchanged
		// through the throws clause.
		return this.loadStudents();
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
		if (intent != null) {
			this.province = intent.getStringExtra("province");
			// This key is spelled group_Id with a capital I, unlike the other snake-case keys, so
			// callers must use that exact spelling.
			this.groupId = intent.getStringExtra("group_Id");
			this.faculty = intent.getStringExtra("faculty");
			this.schoolYear = intent.getStringExtra("school_year");
			this.searchKeyword = intent.getStringExtra("search_student_keyword");
			this.gender = intent.getStringExtra("gender");
			this.city = intent.getStringExtra("city");
			this.birthProvince = intent.getStringExtra("birth_province");
			this.birthCity = intent.getStringExtra("birth_city");
			this.schoolType=intent.getStringExtra("school_type");
			this.friendRequestMode = intent.getIntExtra("friend_request_mode", 0);
			// A friend_request_mode of 0 (also the default when the extra is absent) gives the
			// search title; any other value gives the relation title.
			this.title = friendRequestMode == 0 ? getContext().getString(R.string.cs_search) : getContext().getString(R.string.cs_relation);
		} else {
			// With no intent there are no filters, so the screen is closed instead of loading.
			getContext().finish();
		}
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> data) {
		synchronized (this) {
			// Only status code "0" counts as success; a null wrapper or any other code leaves the
			// view untouched.
			if (data == null || !TextUtils.equals(data.getStatusCode(), "0")) {
				return;
			}
			Object entity = data.getEntity();
			// A String entity is read as the total result count, for example "42" shows 42.
			if (entity instanceof String) {
				getView().showTotalCount(ConvertUtil.stringToInt((String) entity));
			}
			if (recommendStudents.isEmpty()) {
				// On page "0" an empty result only raises a toast; on page "1" the empty state is
				// shown only if an HTTP code other than -1 came back.
				if (TextUtils.equals("0", getPageIndex())) {
					ToastUtil.show(getContext(), R.string.no_content_to_send, Toast.LENGTH_SHORT, 1);
				} else if (data.getHttpCode() != -1 && TextUtils.equals("1", getPageIndex())) {
					getView().showEmpty(null);
				}
			} else {
				// Page "1" replaces the shown list; later pages are appended to it.
				boolean clear = TextUtils.equals("1", getPageIndex());
				getView().showStudents(recommendStudents, clear);
			}
		}
	}
}
