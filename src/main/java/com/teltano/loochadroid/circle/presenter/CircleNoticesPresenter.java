/*
 * Drives the circle-notices list. The base list presenter loads pages from the server on start and
 * queries every stored notice, newest first. onLocalDBQueryFinished splits the rows by type into a
 * notice group (types 1–3) and a message group (types 0 and 4), and lists one group depending on
 * showAll. Join replies run through JoinNoticeCallbacks and end in onJoinDone. During the
 * lifecycle, onPause and onResume store read counts on a background executor, and onDestroy
 * submits the view's notices before teardown.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.cache.CircleNoticeCache;
import com.teltano.loochadroid.circle.presenter.NoticePresenter;
import com.teltano.loochadroid.circle.processor.CircleNoticeProcessor;
import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.circle.view.CircleNoticesView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.CommunityNotice;
import com.teltano.loochadroid.model.server.CommunityNotices;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class CircleNoticesPresenter extends BaseListPresenter<CircleNoticesView> implements NoticePresenter<CircleNoticesView> {
	/**
	 * Chooses which group fills the list: true lists types 1–3 and false lists types 0 and 4.
	 * Changing it through setShowAll reruns the stored query.
	 */
	boolean showAll = true;
	/**
	 * Stays true until the first non-null cursor has been handled; while it is true, an empty list
	 * shows the empty page.
	 */
	boolean firstLoad = true;
	/**
	 * These three flags are recomputed on every query. hasAny is set if any type 1–3 row exists;
	 * hasUnjoined and hasUnread are set if an unread row of the notice or message group has an id
	 * that is not in the view's list.
	 */
	boolean hasAny = false;
	boolean hasUnjoined = false;
	boolean hasUnread = false;

	@Override
	public void initUIData() {
		super.initUIData();
	}

	@Override
	protected boolean needLoadNetDataOnStart() {
		return true;
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		CircleNoticeProcessor processor = ProcessorFactory.getProcessor(CircleNoticeProcessor.class);
		// Fetches the page given by the base class's page index.
		return processor.getNotices(getPageIndex());
	}

	@Override
	public Uri getLocalDBQueryUri() {
		return CircleChatContract.NOTICES_URI;
	}

	@Override
	public String getLocalDBQuerySortOrder() {
		return "_time desc";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		return null;
	}

	@Override
	public String getLocalDBQuerySelection() {
		// No selection and no args, so the query returns every stored notice.
		return null;
	}

	@Override
	public void onLocalDBQueryFinished(Cursor data) {
		hasAny = false;
		hasUnjoined = false;
		hasUnread = false;
		List<CircleNoticeCache> notices = new ArrayList<CircleNoticeCache>();
		List<CircleNoticeCache> messages = new ArrayList<CircleNoticeCache>();
		// Ids in this list count as already handled: rows with these ids never raise the unread
		// flags, even when they are not read.
		ArrayList<String> ids = getView().ensureCommentView();
		if (data != null) {
			if (data.moveToFirst()) {
				do {
					CircleNoticeCache cache = new CircleNoticeCache();
					cache.fromCursor(data);
					int messageType = cache.getType();
					switch (messageType) {
						case 1:
						case 2:
						case 3:
							hasAny = true;
							if (!cache.read && !ids.contains(cache.noticeId)) {
								hasUnjoined = true;
							}
							if (showAll) {
								notices.add(cache);
							}
							break;
						case 0:
						case 4:
							if (!cache.read && !ids.contains(cache.noticeId)) {
								hasUnread = true;
							}
							if (!showAll) {
								notices.add(cache);
							}
							messages.add(cache);
							break;
						default:
							break;
					}
				} while (data.moveToNext());
			}

			// The empty page shows on a first load with nothing to list, or in show-all mode when
			// no type 1–3 row exists. For example, a first load in message mode with one type 0
			// row lists that row.
			if ((firstLoad && notices.isEmpty()) || (showAll && !hasAny)) {
				getView().showEmptyPage(false);
			} else {
				getView().showNotices(notices, false);
			}

			getView().setHasNotices(hasAny);
			getView().setFooterVisibility(showAll, hasUnjoined, hasUnread);

			// Cleared only after a non-null cursor, so a null cursor leaves the next load treated
			// as the first.
			firstLoad = false;
		}
	}

	/**
	 * Ends a join reply. The dialog and loader are closed on every outcome. Status "0" shows the
	 * success toast; any other status shows the failure toast and calls handleJoinFailure, unless
	 * the wrapper's handleAlert is set. A null wrapper does nothing more.
	 */
	private void onJoinDone(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> result, String notice_id) {
		dismissInteractingProgressDialog();
		destroyLoader(loader.getId());
		if (result != null) {
			if (TextUtils.equals(result.getStatusCode(), String.valueOf(0))) {
				PreferenceUtil.showToast(getContext().getString(R.string.str_process_success), 0, 1);
			} else{
				if(!result.handleAlert){
					PreferenceUtil.showToast(getContext().getString(R.string.str_process_fail), 0, 1);
					CircleNoticeProcessor processor = ProcessorFactory.getProcessor(CircleNoticeProcessor.class);
					processor.handleJoinFailure(notice_id);
				}
			}
		}
	}

	@Override
	public void joinNotice(CircleNoticeCache notice, boolean agree) {
		showInteractingProgressDialog("",true);
		Bundle bundle = new Bundle();
		bundle.putString("enterprise_id", String.valueOf(notice.communityId));
		bundle.putString("publisher_id", notice.voterId);
		bundle.putString("notice_id", notice.noticeId);
		if (agree) {
			bundle.putString("select_type", String.valueOf(0));
		} else {
			bundle.putString("select_type", String.valueOf(2));
		}
		restartLoader(R.id.id_progress_join, bundle, new JoinNoticeCallbacks(getContext(), this));
	}

	private void uploadNotices() {
		// Returns early on a null or empty list; otherwise the list is wrapped and its submission
		// is handed to LoochaExecutor.
		ArrayList<CommunityNotice> notices = getView().getNotices();
		if (notices == null || notices.isEmpty()) {
			return;
		}
		CommunityNotices result = new CommunityNotices();
		result.notices = notices;
		LoochaExecutor executor = LoochaExecutor.getInstance();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				CircleNoticeProcessor processor = ProcessorFactory.getProcessor(CircleNoticeProcessor.class);
				processor.submitNotices(result);
			}
		});
	}

	@Override
	public void onDestroy() {
		uploadNotices();
		super.onDestroy();
	}

	@Override
	public void setShowAll(boolean showAll) {
		// The same value returns early with no reload; a new value restarts the cursor loader so
		// that onLocalDBQueryFinished regroups the rows.
		if (this.showAll == showAll) {
			return;
		}
		this.showAll = showAll;
		restartCursorLoaderCallback();
	}

	@Override
	public void onResume() {
		// In a background task, counts the notices under READ_KEY0 and READ_KEY1 and stores the
		// difference under READ_KEY0; counts of 10 and 4 store "6". The view refresh is then
		// posted to the UI, with a check for a view that is already gone.
		LoochaExecutor.getNormal().execute(new Runnable() {
			@Override
			public void run() {
				CircleNoticeProcessor circleNoticeProcessor = ProcessorFactory.getProcessor(CircleNoticeProcessor.class);
				int total = circleNoticeProcessor.countNotices(CircleNoticeCache.NOTICE_LIST_NAME, CircleNoticeCache.TABLE_NAME, "_time", "desc", 0, CircleNoticeCache.READ_KEY0);
				int readed = circleNoticeProcessor.countNotices(CircleNoticeCache.NOTICE_LIST_NAME, CircleNoticeCache.TABLE_NAME, "_time", "desc", 0, CircleNoticeCache.READ_KEY1);
				String key = CircleNoticeCache.READ_KEY0;
				String value = String.valueOf(total - readed);
				circleNoticeProcessor.saveNoticeState(CircleNoticeCache.NOTICE_LIST_NAME, key, value);
				getUI().post(new Runnable() {
					@Override
					public void run() {
						CircleNoticesView view = getView();
						if (view != null) {
							view.refreshNoticeCount();
						}
					}
				});
			}
		});
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stores the current READ_KEY0 count under READ_KEY1, which the next onResume subtracts.
		LoochaExecutor.getNormal().execute(new Runnable() {
			@Override
			public void run() {
				CircleNoticeProcessor circleNoticeProcessor = ProcessorFactory.getProcessor(CircleNoticeProcessor.class);
				String key = CircleNoticeCache.READ_KEY1;
				String value = String.valueOf(circleNoticeProcessor.countNotices(CircleNoticeCache.NOTICE_LIST_NAME, CircleNoticeCache.TABLE_NAME, "_time", "desc", 0, CircleNoticeCache.READ_KEY0));
				circleNoticeProcessor.saveNoticeState(CircleNoticeCache.NOTICE_LIST_NAME, key, value);
			}
		});
		super.onPause();
	}

    /**
     * Answers a join request (select_type 0 agrees, 2 refuses).
     */
    static class JoinNoticeCallbacks extends HTTPDataLoader<Void, CircleNoticesPresenter> {
        public JoinNoticeCallbacks(Context context, CircleNoticesPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            ProcessorFactory.getProcessor(CircleNoticeProcessor.class).replyNotice(args.getString("enterprise_id"), args.getString("publisher_id"),
                    args.getString("notice_id"), args.getString("select_type"));
            return null;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
            super.onLoadFinished(loader, data);
            CircleNoticesPresenter presenter = getPresenter();
            if (presenter != null) {
                // The notice id is read back from the args so that a failure is handled for that
                // same notice.
                presenter.onJoinDone(loader, data, getBundleArgs().getString("notice_id"));
            }
        }
    }
}
