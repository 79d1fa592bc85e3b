/*
 * Presenter for searching the members of one group. initUIData takes the group id and a user-id
 * list from the launching intent. Each new keyword restarts a loader that runs raw SQL over the
 * member table, joined to the group table so that each row gets an _admin flag. The owner is
 * listed first, and an optional name LIKE filter narrows the rows. The presenter also supplies a
 * provider URI and selection args for the base list query and syncs members from the network page
 * by page.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupMemberService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupMemberListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupMemberListView;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;
import java.util.ArrayList;

public class GroupMemberSearchPresenter extends BaseListPresenter<GroupMemberListView> implements GroupMemberListPresenter<GroupMemberListView> {

	/**
	 * Comma-joined userList; for example ["a","b"] gives "a,b". It stays null when the intent has
	 * no list.
	 */
	String userIds;
	ArrayList<String> userList;
	String groupId;
	String keyword;

	public GroupMemberSearchPresenter() {
	}

	private void onSearchResultLoaded(Loader<Cursor> loader, Cursor cursor) {
		destroyLoader(loader.getId());
		// A null cursor shows a toast instead of updating the list.
		if (cursor != null) {
			getView().updateCursor(cursor);
		} else {
			ToastUtil.show(getContext(), R.string.top_ten_search_player_empty, Toast.LENGTH_SHORT, 1);
		}
	}

	@Override
	public void search(String key) {
		// The raw key is compared with the stored, trimmed keyword. For example, " bob" stores
		// "bob", so a later "bob" is skipped but " bob" runs the query again.
		if (!TextUtils.equals(keyword, key)) {
			keyword = key.trim();
			Bundle args = new Bundle();
			args.putString("group_Id", groupId);
			args.putString("search_student_keyword", keyword);
			restartLoader(R.id.id_query_group_member, args, new MemberSearchLoader(getContext(), this));
		}
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		return ProcessorFactory.getProcessor(GroupMemberService.class).syncGroupMembers(getPageIndex(), groupId);
	}

	static class MemberSearchLoader extends PresenterLoader {

		public MemberSearchLoader(Context context, GroupMemberSearchPresenter presenter) {
			super(context, presenter);
		}

		// 转义 SQL 字符串中的单引号
		private static String escapeQuotes(String value) {
			// Doubles each single quote; for example O'Neil becomes O''Neil, so the quote stays
			// inside the SQL literal.
			return value == null ? null : value.replace("'", "''");
		}

		public Cursor queryMembers() {
			String groupId = getBundleArgs().getString("group_Id");
			String keyword = getBundleArgs().getString("search_student_keyword");
			// The LEFT JOIN keeps members that have no matching group row; for those, _admin is 0.
			String rawSql = "SELECT m.* , CASE WHEN m._user_id = g._owner_id THEN 1 ELSE 0 END _admin FROM _group_members m LEFT JOIN _groups g ON m._group_id = g._id WHERE m._group_id = '" + escapeQuotes(groupId) + "'";
			// An empty keyword returns every member of the group.
			if (!TextUtils.isEmpty(keyword)) {
				rawSql += " AND m._member_name like '%" + escapeQuotes(keyword) + "%'";
			}
			// Orders by the _admin flag so that the owner comes first.
			rawSql += " ORDER BY _admin DESC";
			return DatabaseManager.getInstance().rawQuery(rawSql);
		}

		public void deliverResult(Loader<Cursor> loader, Cursor dbCursor) {
			((GroupMemberSearchPresenter) getPresenter()).onSearchResultLoaded(loader, dbCursor);
		}

		@Override
		public Object loadInBackground() {
			return queryMembers();
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			deliverResult(loader, (Cursor) data);
		}
	}

	@Override
	public String getLocalDBQuerySelection() {
		return null;
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		// Positional args: two null slots, then the group id and the comma-joined user ids.
		return new String[] { null, null, groupId, userIds };
	}

	@Override
	public void onLocalDBQueryFinished(Cursor cursor) {
		getView().updateCursor(cursor);
	}

	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.URI_GROUP_MEMBER_LIST;
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// getContext() is used as the launching activity here, since its intent carries the group
		// id and the user list.
		Intent intent = getContext().getIntent();
		if (intent != null) {
			groupId = intent.getStringExtra("group_Id");
			userList = (ArrayList<String>) intent.getSerializableExtra("user_list");
		}
		if (userList != null) {
			userIds = TextUtils.join(",", userList);
		}
	}
}
