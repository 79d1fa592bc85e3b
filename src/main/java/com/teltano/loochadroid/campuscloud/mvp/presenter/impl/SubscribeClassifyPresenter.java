/*
 * Drives a two-level picker: a list of large classifies beside the small classifies of the
 * selected one, with subscribe actions and a mode that hands a picked small classify back to the
 * caller. initUIData creates the shared lists and three reusable HTTP loaders, then starts a
 * server sync of large classifies and a local cursor query. When the local large list arrives and
 * no small classifies are shown, the small classifies of the selected large classify are fetched
 * online and queried locally, and clicking a large classify repeats that pair for its position.
 * Subscribe results come back through showSubscribeResult on a Handler, and a login started from
 * toggleSubscribe makes onResume reload from index 0.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheLargeClassify;
import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.SyncClassifyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.LargeClassifyPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.view.LargeClassifyView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubscribeClassifyPresenter extends BasePresenter2<LargeClassifyView> implements
		AdapterView.OnItemClickListener, LargeClassifyPresenterContract<LargeClassifyView> {
	/**
	 * Created in initUIData, then cleared and refilled in place; the view receives these same list
	 * objects.
	 */
	List<CacheLargeClassify> largeClassifies;
	List<CacheSmallClassify> smallClassifies;
	/**
	 * Each loader object is built once in initUIData and reused; its fields keep the values of the
	 * last request until set again.
	 */
	SubscribeSmallClassifyLoader smallClassifyLoader;
	SubscribeClassifyLoader subscribeLoader;
	SyncLargeClassifyLoader largeClassifyLoader;
	/**
	 * Set when toggleSubscribe sends the user to log in; onResume reloads and clears it once login
	 * has passed.
	 */
	boolean needReload = false;
	/**
	 * Index into largeClassifies of the current large classify; loadLargeClassifies reads it to
	 * pick which small classifies to fetch.
	 */
	int selectedLargeIndex = 0;
	Handler handler;
	boolean rechooseMode = false;// 是否重选mode
	String messageId;// 由topic选择标签跳转的

	private LoaderManager.LoaderCallbacks<Cursor> smallCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			CursorLoader loader = new CursorLoader(getContext());
			loader.setUri(ProviderUris.SMALL_CLASSIFY_URI);
			// The bundle must not be null; an empty bundle sets no selection, so every small
			// classify row would load.
			if (!args.isEmpty()) {
				loader.setSelection("_large_classify_id=?");
				loader.setSelectionArgs(new String[] { "" + args.getLong("largeClassify_id") });
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			loadSmallClassifies(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}
	};

	private LoaderManager.LoaderCallbacks<Cursor> largeCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			CursorLoader loader = new CursorLoader(getContext());
			// No selection or sort order, so every row comes back in the provider's default order.
			loader.setUri(ProviderUris.LARGE_CLASSIFY_URI);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			loadLargeClassifies(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}
	};

	/* 订阅请求loader */
	static class SubscribeClassifyLoader extends HTTPDataLoader {

		/**
		 * subscribeClassify fills this with its flag argument, which reaches setSubscribe and
		 * later showSubscribeResult.
		 */
		public int position;
		public Long classifyId;

		public SubscribeClassifyLoader(Context context, SubscribeClassifyPresenter presenter) {
			super(context, presenter);
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public Integer subscribe() throws ConnectException, HttpException, HttpRequestStatusException {
			ProcessorFactory.getProcessor(ClassifyProcessor.class).setSubscribe(classifyId, position);
			// The returned 0 does not decide success: onLoadFinished reads the wrapper's status
			// code, with "0" meaning success.
			return 0;
		}

		public void setClassifyId(Long classifyId) {
			this.classifyId = classifyId;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return subscribe();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			// After the base handling, the loader id is destroyed and the result of the
			// status-code test goes to showSubscribeResult with the stored flag.
			super.onLoadFinished(loader, data);
			((SubscribeClassifyPresenter) getPresenter()).destroyLoader(loader.getId());
			((SubscribeClassifyPresenter) getPresenter()).showSubscribeResult(TextUtils.equals(data.getStatusCode(),
					"0"), position);

		}
	}

	// 小分类查询/订阅loader
	static class SubscribeSmallClassifyLoader extends HTTPDataLoader {
		public int position;
		public Long subscribeId;
		/**
		 * Chooses between the two jobs of executeSubscribe; both callers here set it to true
		 * before each run.
		 */
		public boolean queryOnly = false;
		public Long classifyId;

		public SubscribeSmallClassifyLoader(Context context, SubscribeClassifyPresenter presenter) {
			super(context, presenter);
		}

		public Integer executeSubscribe() throws ConnectException, HttpException, HttpRequestStatusException {
			if (queryOnly) {
				// Query mode returns the count from fetchSmallClassifies; subscribe mode returns
				// -1 after setSubscribe.
				return ProcessorFactory.getProcessor(ClassifyProcessor.class).fetchSmallClassifies(classifyId);
			} else {
				ProcessorFactory.getProcessor(ClassifyProcessor.class).setSubscribe(subscribeId, position);
				return -1;
			}
		}

		public void setClassifyId(Long classifyId) {
			this.classifyId = classifyId;
		}

		public void setQueryOnly(boolean queryOnly) {
			this.queryOnly = queryOnly;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return executeSubscribe();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			((SubscribeClassifyPresenter) getPresenter()).destroyLoader(loader.getId());
			if (!queryOnly) {
				((SubscribeClassifyPresenter) getPresenter()).showSubscribeResult(TextUtils.equals(data.getStatusCode(),
						"0"), position);
			} else {
				if (TextUtils.equals(data.getStatusCode(), "0")) {
					// In query mode the entity is the Integer count returned by executeSubscribe.
					int count = (Integer) data.getEntity();
					if (count <= 0)
						return;
				}
			}
		}
	}

	// 大分类loader
	static class SyncLargeClassifyLoader extends HTTPDataLoader {

		public SyncLargeClassifyLoader(Context context, SubscribeClassifyPresenter presenter) {
			super(context, presenter);
		}

		public Integer syncClassifies() throws ConnectException, HttpException, HttpRequestStatusException {
			// Only syncs; the large list on screen comes from the local cursor query started
			// beside this loader.
			ProcessorFactory.getProcessor(SyncClassifyProcessor.class).syncLargeClassifies();
			return 0;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return syncClassifies();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			((SubscribeClassifyPresenter) getPresenter()).destroyLoader(loader.getId());
		}
	}

	@Override
	public void onActionClick(int id) {
		// 保存与排序
		if (id == R.id.id_setting) {
			// Setting switches the action button to complete with the save label and true;
			// complete switches it back to setting with the sort label and false.
			getView().updateActionButton(R.id.id_complete, getContext().getResources().getString(R.string.str_save), true);
		} else if (id == R.id.id_complete) {
			getView().updateActionButton(R.id.id_setting, getContext().getResources().getString(R.string.str_sort), false);
		}
	}

	@Override
	public void subscribeClassify(int position, int flag) {
		// Logged-out users get no request and no message.
		if (LoochaCookie.isLoginPass()) {// 需要登陆
			// position indexes smallClassifies, and the entry's id must be non-null since it is
			// unboxed to long.
			long id = smallClassifies.get(position).id;
			subscribe(id, flag);
		}
	}

	public void subscribe(long id, int position) {
		subscribeLoader.setPosition(position);
		subscribeLoader.setClassifyId(id);
		// Restarting under the same id replaces any subscribe request still running.
		restartLoader(R.id.id_subcribe_smallclassify, null, subscribeLoader);// 发起订阅请求
	}

	// 大分类查询结束
	public void loadLargeClassifies(Loader<Cursor> loader, Cursor data) {
		// The list is cleared even for an empty cursor, but the view is only updated when rows
		// exist.
		largeClassifies.clear();
		if (data != null && data.moveToFirst()) {
			do {
				CacheLargeClassify item = new CacheLargeClassify();
				item.fromCursor(data);
				largeClassifies.add(item);
			} while (data.moveToNext());
			getView().setLargeClassifies(largeClassifies);
			getView().dismissDataLoadingView();
		}
		// Fetching only while the small list is empty keeps a later reload of the large list from
		// replacing the small classifies already shown.
		if (largeClassifies.size() > 0 && smallClassifies.size() <= 0) {// 请求当前大分类的小分类
			// selectedLargeIndex must be within the freshly loaded list; it is reset to 0 together
			// with the view in onResume.
			Long largeClassifyId = largeClassifies.get(selectedLargeIndex).id;
			// 在线查询小分类
			smallClassifyLoader.setQueryOnly(true);// 只查询
			smallClassifyLoader.setClassifyId(largeClassifyId);
			// The online query and the local cursor query use separate loader ids, so both run at
			// once.
			restartLoader(R.id.id_query_online_smallclassify, null, smallClassifyLoader);

			// 查询本地小分类
			Bundle args = new Bundle();
			args.putLong("largeClassify_id", largeClassifyId);
			restartLoader(R.id.id_query_local_smallclassify, args, smallCallbacks);
		}
	}

	@Override
	public void toggleSubscribe(CheckBox view) {
		if (!LoochaCookie.isLoginPass()) {
			CampusActivityManager.startLoginActivity(getContext());
			needReload = true;// 标记在onresume的时候重新请求
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
			return;
		}
		// The box is flipped from its current state, e.g. a checked box becomes unchecked.
		boolean updateValue = !view.isChecked();
		// 立即操作ui
		view.setChecked(updateValue);
	}

	/**
	 * 数据替换
	 * 
	 * @param from
	 *            被替换的索引
	 * @param to
	 *            替换的索引
	 */
	@Override
	public <T> void moveItem(List<T> data, int from, int to) {
		// The element at from travels to to by adjacent swaps, moving each item in between one
		// place toward from; e.g. [A, B, C, D] with from 0 and to 2 becomes [B, A, C, D], then [B,
		// C, A, D]. Equal indices leave the list as is, and both must be valid.
		T object = data.get(from);
		if (from < to) {
			for (int i = from; i < to; i++) {
				Collections.swap(data, i, i + 1);
			}
		} else if (from > to) {
			for (int i = from; i > to; i--) {
				Collections.swap(data, i, i - 1);
			}
		}
		// Writes the moved element to index to, where the swaps have already brought it.
		data.set(to, object);
		getView().notifyDataChanged();
	}

	public void showSubscribeResult(final boolean success, final int flag) {
		// Runs after 700 ms on the Handler made in initUIData, so initUIData must have run first;
		// a failure shows str_action_failed, while a success shows str_subcribe_sucess for flag 1
		// and str_subcribe_failed for any other flag.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!success) {
					ToastUtil.show(getContext(), R.string.str_action_failed, Toast.LENGTH_SHORT);
				} else {
					if (flag == 1) {
						ToastUtil.show(getContext(), R.string.str_subcribe_sucess, Toast.LENGTH_SHORT);
					} else {
						ToastUtil.show(getContext(), R.string.str_subcribe_failed, Toast.LENGTH_SHORT);
					}
				}
			}
		}, 700);
	}

	/*
	 * 大分类切换方法
	 */
	public void selectLargeClassify(int position) {
		StatisticsAgentUtil.onEvent(getContext(), "E_36_4_4");
		// position must be a valid index into largeClassifies.
		selectedLargeIndex = position;
		// Hands the view the current small list before the new queries finish; loadSmallClassifies
		// replaces its contents when the local query ends.
		getView().setSmallClassifies(smallClassifies);
		Long largeClassifyId = largeClassifies.get(position).id;
		// 在线查询小分类
		smallClassifyLoader.setQueryOnly(true);// 只查询
		smallClassifyLoader.setClassifyId(largeClassifyId);
		restartLoader(R.id.id_query_online_smallclassify, null, smallClassifyLoader);

		// 查询本地小分类
		Bundle args = new Bundle();
		args.putLong("largeClassify_id", largeClassifyId);
		restartLoader(R.id.id_query_local_smallclassify, args, smallCallbacks);
	}

	public void loadSmallClassifies(Loader<Cursor> loader, Cursor data) {
		smallClassifies.clear();
		// The view is updated even for an empty cursor, so switching to a large classify with no
		// rows clears the small list.
		if (data != null && data.moveToFirst()) {
			do {
				CacheSmallClassify item = new CacheSmallClassify();
				item.fromCursor(data);
				smallClassifies.add(item);
			} while (data.moveToNext());
		}
		getView().setSmallClassifies(smallClassifies);
	}

	public void openSmallClassify(int position) {
		// 进入详情页
		long smallClassifyId = -1;
		if (smallClassifies.get(position).id != null) {
			smallClassifyId = smallClassifies.get(position).id;
		}
		// In rechoose mode the id goes back as a string extra, "-1" when null, with message_id,
		// and the screen finishes with RESULT_OK.
		if (!rechooseMode) {
			StatisticsAgentUtil.onEvent(getContext(), "E_36_4_3");
			CampusActivityManager.openInfoDetail(getContext(), smallClassifies.get(position).type, String.valueOf(smallClassifyId),
					smallClassifies.get(position).template, false);
		} else {// 如果是选择标签
			Intent intent = new Intent();
			intent.putExtra("smallclassify_id", String.valueOf(smallClassifyId));
			intent.putExtra("message_id", messageId);
			getContext().setResult(Activity.RESULT_OK, intent);
			getContext().finish();
		}
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
		if (intent != null) {
			// Without rechoose_flag the screen opens details instead of returning a result.
			rechooseMode = intent.getBooleanExtra("rechoose_flag", false);
			messageId = intent.getStringExtra("message_id");
			getView().setRechooseMode(rechooseMode);
		}

		getView().setOnItemClickListener(this);
		// Lists and loaders must exist before the loaders below start, because their callbacks
		// clear and fill these lists.
		largeClassifies = new ArrayList<CacheLargeClassify>();
		smallClassifies = new ArrayList<CacheSmallClassify>();

		smallClassifyLoader = new SubscribeSmallClassifyLoader(getContext(), this);
		largeClassifyLoader = new SyncLargeClassifyLoader(getContext(), this);
		subscribeLoader = new SubscribeClassifyLoader(getContext(), this);

		getView().setLargeClassifies(largeClassifies);// 初始化大分类列表
		getView().setSmallClassifies(smallClassifies);// 初始化小分类列表
		// 查询大分类
		restartLoader(R.id.id_query_online_largeclassify, null, largeClassifyLoader);
		// Paired with the sync above, this cursor query is what fills largeClassifies through
		// loadLargeClassifies.
		restartLoader(R.id.id_query_local_largeclassify, null, largeCallbacks);
		// Handler() binds to the looper of the thread running initUIData, and showSubscribeResult
		// posts to it.
		handler = new Handler();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The same listener serves both lists, told apart by the AdapterView id.
		if (parent.getId() == R.id.id_subcribe_list) {
			getView().setSelectedLargeClassify(position);// 切换大分类
			getView().showDataLoading(getContext().getResources().getString(R.string.loading_data));
			selectLargeClassify(position);
			getView().dismissDataLoadingView();
		}
		if (parent.getId() == R.id.id_subcribe_item) {
			// 进入小分类详情页
			openSmallClassify(position);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (needReload && LoochaCookie.isLoginPass()) {
			// Index and both lists are reset together, so loadLargeClassifies sees an empty small
			// list and fetches the small classifies of the first large classify.
			getView().setSelectedLargeClassify(0);
			selectedLargeIndex = 0;
			largeClassifies.clear();
			smallClassifies.clear();
			getView().setLargeClassifies(largeClassifies);// 初始化大分类列表
			getView().setSmallClassifies(smallClassifies);// 初始化小分类列表
			// 查询大分类
			restartLoader(R.id.id_query_online_largeclassify, null, largeClassifyLoader);
			restartLoader(R.id.id_query_local_largeclassify, null, largeCallbacks);
			// Cleared only after a reload, so returning while still logged out keeps the reload
			// pending.
			needReload = false;
		}
	}
}
