/*
 * Presenter for one group's member list. setGroup must be called before initUIData, because both
 * initUIData and doNetDataLoadingTask read group.id. Members are read through a cursor loader,
 * which is restarted on each URI_GROUP_MEMBERS change, while network syncs run page by page
 * through syncGroupMembers. An empty view appears when the first page reports no members.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupMemberService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupMembersPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupMembersMvpView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;

public class GroupMemberListPresenter extends BasePresenter3<GroupMembersMvpView> implements GroupMembersPresenter<GroupMembersMvpView> {

	/**
	 * Group whose members are shown; set through setGroup.
	 */
	private CacheGroup group;

	public void onMembersLoaded(Loader<Cursor> load, Cursor dbCursor) {
		// Destroying the loader by id lets a later content change restart it from scratch.
		destroyLoader(load.getId());
		getView().setMembersCursor(dbCursor, false);
	}

	@Override
	public void setGroup(CacheGroup group) {
		this.group = group;
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// The current page index and the group id are passed to the member sync.
		return ProcessorFactory.getProcessor(GroupMemberService.class).syncGroupMembers(getPageIndex(), group.id);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		registerContentObserver(ProviderUris.URI_GROUP_MEMBERS);

		Bundle bundle = new Bundle();
		// The "group_Id" key must match the one queryGroupMembers reads.
		bundle.putString("group_Id", group.id);
		restartLoader(R.id.id_load_group_member, bundle, new GroupMembersLoader(getContext(), this));
	}

	@Override
	protected void onContentChange(Uri uri) {
		super.onContentChange(uri);
		// Re-queries whenever the members URI reports a change, so synced rows appear without a
		// manual refresh.
		if (uri == ProviderUris.URI_GROUP_MEMBERS) {
			Bundle bundle = new Bundle();
			bundle.putString("group_Id", group.id);
			restartLoader(R.id.id_load_group_member, bundle, new GroupMembersLoader(getContext(), this));
		}
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> result) {
		// Page "1" is treated as the first page here.
		if (TextUtils.equals("1", getPageIndex())) {
			// The entity is read as an Integer count; null or a value of zero or less shows the
			// empty view.
			if (result.getEntity() == null || ((Integer) result.getEntity() <= 0)) {
				getView().showEmptyView(null);
			}
		}
	}

	private static class GroupMembersLoader extends PresenterLoader {

		public GroupMembersLoader(Context context, GroupMemberListPresenter presenter) {
			super(context, presenter);
		}

		public Cursor queryGroupMembers() {
			// Reads the group id that initUIData or onContentChange put in the loader's bundle.
			String groupId = getBundleArgs().getString("group_Id");
			return ProcessorFactory.getProcessor(GroupMemberService.class).queryMembers(groupId, null);
		}

		public void deliverResult(Loader<Cursor> loader, Cursor dbCursor) {
			((GroupMemberListPresenter) getPresenter()).onMembersLoaded(loader, dbCursor);
		}

		@Override
		public Object loadInBackground() {
			return queryGroupMembers();
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			deliverResult(loader, (Cursor) data);
		}
	}

}
