/*
 * Drives one circle's chat screen. It reads the circle id from the launching intent, shows chat
 * rows from the local chat table through cursor loaders, and fetches older pages and the banner
 * from the server through the base list presenter. Local loads go through loadChatPage and land in
 * onChatLoaded, which either asks the base class for more network data or ends the refresh, then
 * hands the cursor to the view. A content observer on the chat URI reloads the page whenever the
 * table changes, so network writes show up without further calls. On back press the circle's read
 * state is written from the stored circle row, or from the last banner load.
 */
package com.teltano.loochadroid.circle.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.circle.ActCircleDetail;
import com.teltano.loochadroid.circle.ActTaskList;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.cache.CircleItem;
import com.teltano.loochadroid.circle.cache.CommunityCache;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.model.server.CommunityMessages;
import com.teltano.loochadroid.circle.cache.CircleRead;
import com.teltano.loochadroid.circle.presenter.CirclePresenter;
import com.teltano.loochadroid.circle.processor.CircleChatMessage;
import com.teltano.loochadroid.circle.processor.impl.CircleChatConstants;
import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.circle.view.CircleChatView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.UiStorageFactory;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.SharedPreferencesUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

/**
 * Presents one circle's chat and pages it from the local chat table. pageIndex starts at 1 and
 * grows by one per refreshData call; each load asks for the whole range up to that page, not one
 * page.
 */
public class CircleChatPresenter extends BaseListPresenter<CircleChatView> implements CirclePresenter<CircleChatView> {

	/**
	 * Set once in initUIData from the intent. Every query, loader argument and preference write
	 * uses it, and an empty value stops both loadChatPage and the onResume write.
	 */
	private String communityId;
	private int pageIndex = 1;
    /**
     * Read from the intent in initUIData and not changed afterwards in this class; it decides both
     * the scroll target and the unread tip.
     */
    int unreadCount = 0;
    /**
     * Null until onNetDataLoadFinished runs. After that it is never null, because a missing stored
     * row yields a new CircleItem. Banner clicks do nothing while it is null.
     */
    CircleItem circleInfo;
    /**
     * Set from outside through setRefreshPending and consumed by the next onChatLoaded, which
     * clears it after one scroll.
     */
    boolean refreshPending = false;

	@Override
	public void initUIData() {
		super.initUIData();
		// The community id arrives as the "community_id" extra; without it the screen cannot query
		// anything, so it is closed at once.
		communityId = getContext().getIntent().getStringExtra("community_id");
		// The name may be null; it is passed to the view as it is.
		String communityName = getContext().getIntent().getStringExtra("community_name");
		if(TextUtils.isEmpty(communityId)){
			((Activity) getContext()).finish();
			return;
		}
		getView().insertText(communityId);
		unreadCount = getContext().getIntent().getIntExtra("unread_count", 0);
		getView().onTextChanged(communityName);
		// The observer is registered before the first load so that changes written while loading
		// still trigger loadChatPage through onContentChange.
		registerContentObserver(getLocalDBQueryUri());
		// Loader id 1 uses the loaderCallbacks field, which its field initializer builds before
		// initUIData runs. It runs the same query as loadChatPage under a different id, and both
		// deliver to onChatLoaded.
		restartLoader(1,null,loaderCallbacks);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 7 is the one openCircleDetail uses; a RESULT_OK answer from that screen
		// closes this one too.
		if(resultCode == Activity.RESULT_OK &&requestCode ==7){
			getContext().finish();
		}
	}

	@Override
	public boolean onBackPressed() {
		// The read-state write runs off the UI thread so leaving the screen is not delayed by the
		// database query and update.
		LoochaExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = UiStorageFactory.getUiStorageFactory().getCircleStorage().queryJumpCommunityCircleInfo(communityId,getContext());
				CircleItem circle=null;
				 // The cursor is used only when it has a first row; an empty result leaves circle
				 // null, and circleInfo is used instead.
				 if(null != cursor&& cursor.moveToFirst()){
					circle = (CircleItem) UiStorageFactory.getUiStorageFactory().getCircleStorage().getPropertyValues(CircleItem.class, cursor);
				}
				if(circle==null&&circleInfo==null){
					return;
				}
				CircleRead circleRead = new CircleRead();
				// Values come from the stored circle row when one is found, and from circleInfo
				// otherwise; if neither exists nothing is written.
				circleRead.setCount(circle!=null?circle.readCount:circleInfo.readCount);
				circleRead.setCommunityId(communityId);
				circleRead.setLastMessageTime(circle!=null?circle.lastMessageTime:circleInfo.lastMessageTime);
				circleRead.setLast_message_id(circle!=null?circle.lastMessageId:circleInfo.lastMessageId);
				circleRead.setTime(circle!=null?circle.time:circleInfo.time);
				circleRead.setTipsCount(circle!=null?circle.countTips:circleInfo.countTips);
				UiStorageFactory.getUiStorageFactory().getCircleStorage().updateCircleRead(circleRead);
			}
		});
		// Returns without waiting for the background write, so the screen may already be gone when
		// the read state is stored.
		return super.onBackPressed();
	}

	@Override
	protected void onContentChange(Uri uri) {
		// This compares references, so it matches only when the observer hands back the same Uri
		// instance that getLocalDBQueryUri returns.
		if(uri==getLocalDBQueryUri()){
			loadChatPage();
		}
	}

	@Override
	public void onDestroy() {
		unregisterAllContentObservers();
		super.onDestroy();
	}

	@Override
	public void onInnerStart() {
		// The network refresh runs at most once when needAutoRefreshDataOnlyOnce holds; the local
		// chat page is reloaded on every start.
		if (!refreshLoaded && needLoadNetDataOnStart()) {
			// This calls the base class refresh, not this class's refreshData override, so it
			// fetches network data without moving pageIndex.
			super.refreshData();
		}
		if (needAutoRefreshDataOnlyOnce()) {
			refreshLoaded = true;
		}
		loadChatPage();
	}

	/**
	 * Left empty because both cursor loaders report through onChatLoaded instead.
	 */
	@Override
	public void onLocalDBQueryFinished(Cursor cursor) {
	}


	@Override
	public void onPause() {
		LoochaExecutor.getNormal().execute(new Runnable() {
			@Override
			public void run() {
				// The background tasks in onPause and onResume write the same keys. Their order on
				// the executor decides whether the banner tip flag ends up true or false.
				SharedPreferencesUtil.getInstance().putStringValue(SharedPreferencesUtil.communityIdKey, communityId);
				SharedPreferencesUtil.getInstance().putBooleanValue(SharedPreferencesUtil.banner_edit_tip_Key, false);
			}
		});
		super.onPause();
	}

	@Override
	public void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		// Restoring pageIndex keeps the list as deep as before, for example page 3 reloads up to 3
		// × PAGE_SIZE rows.
		pageIndex = bundle.getInt("page_index", 1);
	}

	@Override
	public void onResume() {
		LoochaExecutor.getNormal().execute(new Runnable() {
			@Override
			public void run() {
                // onResume can run after initUIData has closed the screen for a missing id; the
                // guard keeps an empty id out of the preferences.
                if(TextUtils.isEmpty(communityId))
                    return;
				SharedPreferencesUtil.getInstance().putStringValue(SharedPreferencesUtil.communityIdKey, communityId);
				SharedPreferencesUtil.getInstance().putBooleanValue(SharedPreferencesUtil.banner_edit_tip_Key, true);
			}
		});
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Saved under the same key that onRestoreInstanceState reads.
		bundle.putInt("page_index", pageIndex);
	}

	@Override
	public void openCircleDetail(int type) {
		StatisticsAgentUtil.onEvent(getContext(), "E_35_3_9");
		Intent intent = new Intent(getContext(), ActCircleDetail.class);
		// Uses the extra key that initUIData reads, so the detail screen gets the same circle id.
		intent.putExtra("community_id", communityId);
		intent.putExtra("is_from_notice", false);
		((Activity) getContext()).startActivityForResult(intent, 7);
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException,
            HttpException, HttpRequestStatusException {
		// getPageIndex is the base presenter's page, passed as a string. It is separate from the
		// int pageIndex field that sizes the local query.
		return ProcessorFactory.getProcessor(CircleChatMessage.class).loadMessages(getPageIndex(), communityId);
	}

	/**
	 * The page read tells the circle's announcement and its count of tasks; the banner row shows
	 * them, and may be edited by the circle's owner and managers.
	 */
	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> data) {
		// Nothing is shown when the result is missing, has another type, or the view is already
		// detached.
		if (data == null || !(data.getEntity() instanceof CommunityMessages) || getView() == null) {
			return;
		}
		CommunityMessages messages = (CommunityMessages) data.getEntity();
		Cursor cursor = UiStorageFactory.getUiStorageFactory().getCircleStorage().queryJumpCommunityCircleInfo(communityId, getContext());
		try {
			// A circle with no stored row still gets a fresh CircleItem, so circleInfo is non-null
			// from here on and the banner click can use it.
			circleInfo = cursor != null && cursor.moveToFirst()
					? (CircleItem) UiStorageFactory.getUiStorageFactory().getCircleStorage().getPropertyValues(CircleItem.class, cursor) : new CircleItem();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		CommunityCache circle = ProcessorFactory.getProcessor(CommunityProcessor.class).findCommunity(communityId);
		if (circle != null) {
			// The privilege goes in as text and is passed unchanged to showBanner. When the
			// community is not found, the stored verifyState stays.
			circleInfo.verifyState = String.valueOf(circle.getPrivilege());
		}
		// A missing banner id is stored as null, which the conversion in onViewClicked then treats
		// as no banner.
		circleInfo.bannerMessageId = messages.bannerId == null ? null : String.valueOf(messages.bannerId);
		getView().showBanner(messages.bannerImg, messages.bannerMsg, messages.taskCount == null ? 0 : messages.taskCount, circleInfo.verifyState);
	}

    /**
     * Each call builds fresh callbacks and restarts the same loader id, so a newer request
     * replaces one still running.
     */
    private void loadChatPage() {
		// This also guards the content observer and onInnerStart paths, which can run without a
		// valid id.
		if (TextUtils.isEmpty(communityId))
            return;
        Bundle args = new Bundle();
        args.putString("community_id", communityId);
        args.putInt("page_index", pageIndex);
		// ChatLoaderCallbacks is static and holds the context and presenter passed here, so the
		// loader reads the query settings from this presenter when it is created.
		restartLoader(R.id.id_circle_chat, args, new ChatLoaderCallbacks(getContext(),this));
    }

	public void onJumpLoaded(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
		// The jump loader is one-shot; destroying it stops a later start from delivering the
		// result again and repeating the jump.
		destroyLoader(loader.getId());
		getView().scrollToMessage(unreadCount);
	}

	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new	LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// Returning null when the context is gone means no loader is created for this id.
			if (getContext() == null)
				return null;
			return new CursorLoader(getContext(), getLocalDBQueryUri(), null, getLocalDBQuerySelection(),
					getLocalDBQuerySelectionArgs(), getLocalDBQuerySortOrder());
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			onChatLoaded(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};

	/**
	 * Mirrors the anonymous loaderCallbacks but takes its context and presenter explicitly; both
	 * route results to onChatLoaded.
	 */
	static class ChatLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        Context context;
        CircleChatPresenter presenter;
		public ChatLoaderCallbacks(Context context,CircleChatPresenter presenter) {
			this.context = context;
            this.presenter = presenter;
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// The selection arguments are read at creation, so the loader queries the community id
			// set at that moment.
			return new CursorLoader(context, presenter.getLocalDBQueryUri(), null, presenter.getLocalDBQuerySelection(),
					presenter.getLocalDBQuerySelectionArgs(), presenter.getLocalDBQuerySortOrder());
		}

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            presenter.onChatLoaded(loader,data);
        }

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	}

	/**
	 * The cursor loader stays, so the cursor the view shows stays open; later database changes
	 * reload it through the content observer.
	 */
	void onChatLoaded(Loader<Cursor> loader, Cursor data) {
		// A cursor shorter than the requested range means the local table holds too few rows for
		// this page. For example, page 3 with 25 rows and a page size of 10 needs 30, so more data
		// is fetched from the network instead of ending the refresh. Page 1 always ends the
		// refresh.
		if (data!= null && pageIndex != 1 && data.getCount() < pageIndex* CircleChatConstants.PAGE_SIZE) {
			// loadMoreData belongs to the base list presenter; once loadMessages stores the
			// network page, the content observer reloads this wider range.
			super.loadMoreData();
		}else{
			onRefreshCompleted();
		}
		getView().showMessages(data,false);
		// A pending refresh is handled once: the view jumps to the unread messages and the flag is
		// cleared. Otherwise only the unread tip is shown.
		if(refreshPending) {
            refreshPending=false;
            getView().scrollToMessage(unreadCount);
        } else {
            getView().showUnreadCount(unreadCount);
        }
	}


	@Override
	public void onViewClicked(int viewId) {
		// The more button and the count both open the task list for this circle.
		if (viewId == R.id.id_more || viewId == R.id.id_count) {
				StatisticsAgentUtil.onEvent(getContext(), "E_35_3_8");
				Intent intent = new Intent(getContext(), ActTaskList.class);
				intent.putExtra("community_id", communityId);
				getContext().startActivity(intent);
		} else if (viewId == R.id.id_banner) {
				if(circleInfo!=null) {
					// A banner id that does not convert to a positive number counts as no banner.
					// Only members who may edit are then sent to create one.
					long messageId = ConvertUtil.stringToLong(circleInfo.bannerMessageId);
					if (messageId > 0) {
						StatisticsAgentUtil.onEvent(getContext(), "E_35_3_7");
						Intent intent1 = new Intent(getContext(), ActivityRouter.getInstance().getBannerDetailActivity());
						intent1.putExtra("message_id", circleInfo.bannerMessageId);
						intent1.putExtra("owner_id", communityId);
						intent1.putExtra("can_edit_circle_banner", circleInfo.canEditBanner());
						getContext().startActivity(intent1);
					} else if (circleInfo.canEditBanner()) {
						Intent intent2 = new Intent(getContext(), ActivityRouter.getInstance().getSpaceMessageEditActivity());
						CacheSpaceMessage spaceMessage = new CacheSpaceMessage(false);
						spaceMessage.setSpace_type(11);
						spaceMessage.setMessage_type(6301);
						spaceMessage.uploadInfo.activityId = communityId;
						intent2.putExtra("cache_element", spaceMessage);
						getContext().startActivity(intent2);
					}
				}
		} else if (viewId == R.id.id_jump) {
                // The jump loader queries the chat storage for this community in the background.
                // onJumpLoaded then scrolls to unreadCount.
                Bundle argument = new Bundle();
                argument.putString("community_id", communityId);
                argument.putInt("unread_count", unreadCount);
                restartLoader(R.id.id_jump, argument, new JumpLoaderCallbacks(getContext(),this));
		}

	}
    /**
     * loadInBackground runs the jump query but ignores its result and returns null. onJumpLoaded
     * therefore gets null data and uses the load only as a signal that the query finished.
     */
    static class JumpLoaderCallbacks implements LoaderManager.LoaderCallbacks<EntityWrapper<Void>> {

        Context context;
        CircleChatPresenter presenter;
        public JumpLoaderCallbacks(Context context,CircleChatPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
        }

        @Override
        public Loader<EntityWrapper<Void>> onCreateLoader(int id, final Bundle args) {
            return new AsyncTaskLoader<EntityWrapper<Void>>(context) {
                @Override
                protected void onStartLoading() {
                    // There is no cached result, so every start forces a new background query.
                    forceLoad();
                }

                @Override
                public EntityWrapper<Void> loadInBackground() {
                    String id = args.getString("community_id");
                    UiStorageFactory.getUiStorageFactory().getChatStorage().queryJumpCommunityChat(id,getContext());
                    return null;
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
            presenter.onJumpLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<EntityWrapper<Void>> loader) {
        }
    }

	@Override
	public String getLocalDBQuerySortOrder() {
		// No direction is given, so SQL sorts the rows by time in ascending order.
		return "_time";
	}

	@Override
	public String getLocalDBQuerySelection() {
		return "_community_id=?";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		// The single argument is the community id.
		return new String[]{communityId};
	}

	@Override
	public void refreshData() {
		// Paging moves forward by widening the loaded range; nothing resets pageIndex except
		// restoring saved state.
		pageIndex++;
		loadChatPage();
	}

	@Override
	public Uri getLocalDBQueryUri() {
		// The same constant serves the observer registration, both loaders and the reference
		// compare in onContentChange.
		return CircleChatContract.CONTENT_URI;
	}

    @Override
    public void setRefreshPending(boolean refreshPending) {
        // The flag takes effect on the next local load, not at once.
        this.refreshPending = refreshPending;
    }
}
