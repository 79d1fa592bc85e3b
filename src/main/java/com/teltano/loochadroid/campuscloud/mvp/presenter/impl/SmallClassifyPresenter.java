/*
 * Lists the small classifies flagged as new from the local small-classify table and lets the user
 * pin or unpin them and open one. The query getters give the base list presenter a selection, its
 * arguments, a sort order and a URI, and doNetDataLoadingTask syncs the table from the server.
 * onLocalDBQueryFinished turns each row into a CacheSmallClassify, records the highest user order
 * and passes the list to the view. When the user is logged out or offline at start, a broadcast
 * receiver calls refreshData on a refresh broadcast or once the network is back.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SmallClassifyPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusSubscribeView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class SmallClassifyPresenter extends BaseListPresenter<CampusSubscribeView> implements
		SmallClassifyPresenterContract<CampusSubscribeView> {
	/**
	 * Highest user_order seen in any query result; it only grows, and toggleTop uses it to place a
	 * newly pinned item above all others.
	 */
	int maxUserOrder = 0;
	List<CacheSmallClassify> classifies;

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, BroadcastActions.ACTION_REFRESH_CLASSIFY)) {
				SmallClassifyPresenter.this.refreshData();
			} else if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (NetworkUtil.isNetworkAvailable(context)) {
					SmallClassifyPresenter.this.refreshData();
				}
			}

		}
	};

	@Override
	public void toggleTop(CacheSmallClassify classify) {
		/** 置顶或取消置顶 **/
		try {
			// A positive user_order means pinned, so it goes back to 0; otherwise it becomes
			// maxUserOrder + 1, e.g. with a current maximum of 3 the item gets 4 and sorts first
			// under _user_order DESC.
			if (classify.user_order > 0) {
				ProcessorFactory.getProcessor(ClassifyProcessor.class).updateUserOrder(classify, 0);
			} else {
				ProcessorFactory.getProcessor(ClassifyProcessor.class).updateUserOrder(classify, maxUserOrder + 1);
			}

		} catch (Exception e) {
			// Any exception from either update call ends here with a short toast.
			ToastUtil.show(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void openClassify(CacheSmallClassify classify) {
		// A null id is sent as the string "-1".
		long id = -1;
		if (classify.id != null) {
			id = classify.id;
		}
		CampusActivityManager.openInfoDetail(getContext(), classify.type, String.valueOf(id), classify.template, false);
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		ProcessorFactory.getProcessor(ClassifyProcessor.class).syncSmallClassifies();
		return null;
	}

	@Override
	public String getLocalDBQuerySelection() {
		return "_new_smallclassify" + "=?";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		// Matches rows whose _new_smallclassify column holds the text true.
		return new String[] { "true" };
	}

	@Override
	public String getLocalDBQuerySortOrder() {
		// Pinned items come first by descending user order, then ascending server order, then
		// descending view count.
		return "_user_order" + " DESC ,_server_order ASC ," + "_view_count" + " DESC ";
	}

	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.SMALL_CLASSIFY_URI;
	}

	@Override
	public void initUIData() {
		super.initUIData();
		classifies = new ArrayList<CacheSmallClassify>();
		// The receiver is registered only when logged out or offline, so a later refresh broadcast
		// or a restored connection can reload the list.
		if (!LoochaCookie.isLoginPass() || !NetworkUtil.isNetworkAvailable(getContext())) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BroadcastActions.ACTION_REFRESH_CLASSIFY);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			getContext().registerReceiver(refreshReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, which happens whenever initUIData skipped registration; the catch absorbs
		// that.
		try {
			if (refreshReceiver != null) {
				getContext().unregisterReceiver(refreshReceiver);
			}
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	public void onLocalDBQueryFinished(Cursor cursor) {
		// An empty result keeps the previous list and view contents.
		if (cursor != null && cursor.getCount() > 0) {
			classifies.clear();
			if (cursor.moveToFirst()) {
				do {
					CacheSmallClassify classify = new CacheSmallClassify();
					classify.fromCursor(cursor);
					// Example: user orders 2, 5, 0 leave maxUserOrder at 5.
					if (classify.user_order >= maxUserOrder) {
						maxUserOrder = classify.user_order;
					}
					classifies.add(classify);
				} while (cursor.moveToNext());
				getView().setData(classifies);
			}

		}
	}
}
