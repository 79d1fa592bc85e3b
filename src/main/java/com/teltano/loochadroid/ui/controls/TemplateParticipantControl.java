/*
 * Shows one participant's page inside an activity as a list with four tabs (upload, comment, gift,
 * fans), each backed by its own adapter that is created once and then reused. For the current tab
 * it builds provider selection arguments, picks a query URI and token, and merges each result into
 * that tab's adapter. Every merged collection is also stored in an AdapterDataContainer. onStop
 * writes that container to a page file, and inflateContent reads it back on a background task so
 * cached lists show before network results arrive. Broadcast receivers add or remove list items
 * live and update header counts. setIdentifiers must be called before inflateContent and
 * getHeadView, because the file name and the header choice depend on sourceId and ownerId.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.codec.blob.BlobDeserializer;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.Content;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ActivityDetailProcessor;
import com.teltano.loochadroid.provider.processor.PageFileHandler;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.adapter.AdapterTemplateComment;
import com.teltano.loochadroid.ui.adapter.AdapterTemplateFans;
import com.teltano.loochadroid.ui.adapter.AdapterTemplateGift;
import com.teltano.loochadroid.ui.adapter.AdapterTemplateUpload;
import com.teltano.loochadroid.ui.adapter.BaseTemplateAdapter;
import com.teltano.loochadroid.ui.adapter.holder.MessageItemHolder;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Active list that include upload, comment and gift.
 * 活动界面中的作品集合界面控件.<br>
 */
public class TemplateParticipantControl extends AbstractControlPullToRefresh implements MusicService.MusicStateChangeListener, BaseTemplateAdapter.TemplateAdapterListener,Serializable {
	/**
	 * Passed to the upload adapter as the activity id and appended to the query arguments of every
	 * tab; it is also part of the cache file name.
	 */
	protected String sourceId;
	/**
	 * Selects the editor header when it matches the logged-in user id; broadcast messages of
	 * non-comment types count only when their publisher matches it.
	 */
	protected String ownerId;
    /**
     * Decides, through ActivityDetailProcessor.allows*, which message types count as uploads; -1
     * means unset, and a restored container may then supply the value.
     */
    protected int templateId;
	protected String searchKey;
	protected String searchValue;
    protected AdapterTemplateUpload uploadAdapter;
	/**
	 * Created lazily in getHeadView, so it can be null before that call, which is why most uses
	 * check it first.
	 */
	protected TemplateContestantControl headControl;
	// Tabs are bit flags: 1 upload, 2 comment, 4 gift, 8 fans.
	protected int currentTab = 1;

	/**
	 * Keeps a constructor type of 124 or 126 so inflateContent can select the matching comment tab
	 * in the header; otherwise it stays -1.
	 */
	private int initialTab = -1;
    /**
     * Weak so that a recycled list row holding the floating music controls is not kept alive by
     * this control.
     */
    WeakReference<MessageItemHolder> musicViewHolder;
    /**
     * Last state reported by MusicService; the touch listener shows or hides the music group only
     * while this is PLAY.
     */
    MusicService.State musicState = MusicService.State.STOP;

	/**
	 * Registered in inflateContent and unregistered in onDestroy; it keeps the cached tab adapters
	 * in step with messages added or deleted elsewhere and with vote updates.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastActions.ACTION_SPACE_MESSAGE_ADDED.equals(action)) {
                CacheSpaceMessage cacheSpaceMessage = (CacheSpaceMessage) intent.getSerializableExtra("cache_element");
                // Only cached messages with status 0 are applied; messages with any other status
                // are ignored.
                if (cacheSpaceMessage != null && cacheSpaceMessage.getStatus() == 0) {
                    int messageType = cacheSpaceMessage.getMessage_type();
                    // Messages of type 204 go to the comment tab (key "2") whatever their
                    // publisher, while every other type is handled only for the page owner.
                    if (204 == messageType) {
                        BaseTemplateAdapter templateAdapter = adapters.get(String.valueOf(2));
                        if (templateAdapter != null) {
                            templateAdapter.addMessage(cacheSpaceMessage.translateSpaceMessage());
                            templateAdapter.notifyDataSetChanged();
                        }
                        // The header count still rises when the comment adapter has not been
                        // created yet, so the header stays right even though no list exists to
                        // update.
                        if (headControl != null) {
                            headControl.increaseLeaveCount();
                        }
                        if (headControl != null) {
                            // With no comment adapter, false is passed, so the empty view is not
                            // shown.
                            headControl.showEmptyView(templateAdapter != null ? templateAdapter.getCount() == 0 : false, 2);
                        }
                    } else if (ownerId != null && ownerId.equals(cacheSpaceMessage.getPublisher().publisher_id)) {
                        // A type counts as an upload only if the template allows that media. For
                        // example, type 212 under a template that disallows video is ignored, and
                        // the upload count is not raised.
                        if ((ActivityDetailProcessor.allowsMusic(templateId) && 211 == messageType)
                                || (ActivityDetailProcessor.allowsPhoto(templateId) && 210 == messageType)
                                || (ActivityDetailProcessor.allowsVideo(templateId) && 212 == messageType)
                                || (ActivityDetailProcessor.allowsPhoto(templateId) && 206 == messageType)) {
                            BaseTemplateAdapter templateAdapter = adapters.get(String.valueOf(1));
                            if (templateAdapter != null) {
                                templateAdapter.addMessage(cacheSpaceMessage.translateSpaceMessage());
                                templateAdapter.notifyDataSetChanged();
                            }
                            if (headControl != null) {
                                headControl.increaseUploadCount();
                            }
                        }
                    }
                }

            } else if (BroadcastActions.ACTION_SPACE_MESSAGE_DELETED.equals(action)) {
                // Deletions reuse the owner and type filter and remove the item by message id from
                // the upload tab only.
                CacheSpaceMessage cacheSpaceMessage = (CacheSpaceMessage) intent.getSerializableExtra("cache_element");
                if (cacheSpaceMessage != null) {
                    int messageType = cacheSpaceMessage.getMessage_type();
                    if (ownerId != null && ownerId.equals(cacheSpaceMessage.getPublisher().publisher_id) && ((ActivityDetailProcessor.allowsMusic(templateId) && 211 == messageType) || (ActivityDetailProcessor.allowsPhoto(templateId) && 210 == messageType) || (ActivityDetailProcessor.allowsVideo(templateId) && 212 == messageType) || (ActivityDetailProcessor.allowsVideo(templateId) && 206 == messageType))) {
                        BaseTemplateAdapter templateAdapter = adapters.get(String.valueOf(1));
                        if (templateAdapter != null)
                            templateAdapter.removeMessage(cacheSpaceMessage.getMessage_id());
                    }
                }
            } else if ("vote_count_receiver_action".equals(action)) {
                String userIds = intent.getStringExtra("tag");
                SpaceMessage spaceMessage = new SpaceMessage();
                User user = LoochaCookie.getLoginUser();
                Content content = new Content();
                content.publisher = user.getId();
                content.name = user.name;
                content.avatar = user.avatar;
                content.content = new ArrayList<MContent>();
                MContent mContent = new MContent();
                mContent.setType(String.valueOf(24));
                GoodsItem goodsItem = new GoodsItem();
                goodsItem.name = userIds;
                mContent.setObject_data(goodsItem);
                content.content.add(mContent);
                content.time = String.valueOf(System.currentTimeMillis());
                spaceMessage.content = content;
                BaseTemplateAdapter templateAdapter = adapters.get(String.valueOf(4));
                // The message is built either way, but it is added only when the tag is non-empty
                // and the gift adapter already exists.
                if (templateAdapter != null && !TextUtils.isEmpty(userIds)) {
                    templateAdapter.addMessage(spaceMessage);
                    templateAdapter.notifyDataSetChanged();
                }

                if (headControl != null) {
                    // "count" is added to the current total and wins when both extras are present;
                    // "sum" replaces the total with the given string.
                    if (intent.hasExtra("count")) {
                        int count = intent.getIntExtra("count", 0);
                        headControl.addVoteCount(count);
                    } else if (intent.hasExtra("sum")) {
                        String sumValue = intent.getStringExtra("sum");
                        headControl.setVoteCount(sumValue);
                    }
                }
            }
        }

    };

	/**
	 * Both plain constructors start on the upload tab.
	 */
	public TemplateParticipantControl(Context context) {
		super(context);
		currentTab = 1;
	}

	public TemplateParticipantControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentTab = 1;
	}

	/**
	 * Types 124 and 126 start on the comment tab and keep the type in initialTab; any other value
	 * starts on the upload tab.
	 */
	public TemplateParticipantControl(Context context, int type) {
		super(context);
		if (124 == type || 126 == type) {
			this.currentTab = 2;
			initialTab = type;
		} else {
			this.currentTab = 1;
		}
	}

	/**
	 * The cache written to the page file on stop: the last merged collection per tab, keyed by the
	 * tab flag as a string, plus the template id so a restore can fill in an unset template.
	 */
	public static class AdapterDataContainer implements Serializable {
		public HashMap<String, QueryCollection> collectionsByTab = new HashMap<String, QueryCollection>();
        public int templateId;
	}

	/**
	 * Replaced with an empty container in inflateContent, and later given the restored map by
	 * applyDataContainer.
	 */
	protected AdapterDataContainer	    dataContainer;
	@Deprecated
	protected Map<String,BaseTemplateAdapter>    adapters;
	/**
	 * Per tab, true means the next provider result replaces the list (all = true) and false means
	 * it is merged as a further page. loadCollection sets it to true, and each provider result
	 * sets it to false.
	 */
	HashMap<String, Boolean>		    tabNeedsLoad;
	/**
	 * Bitwise OR of tab flags whose refresh was requested while another tab was shown; a tab's bit
	 * is cleared when that tab is next selected.
	 */
	int								    pendingTabMask						= 0;

	/**
	 * Installed on the header's radio group in getHeadView; it maps each tab button to its flag
	 * and refreshes the newly shown list when needed.
	 */
	protected RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.id_top_ten_tab_List_comment) {
				TemplateParticipantControl.this.currentTab = 2;
			} else if (checkedId == R.id.id_top_ten_tab_list_gift) {
				TemplateParticipantControl.this.currentTab = 4;
            }
            else if (checkedId == R.id.id_top_ten_tab_list_fans) {
                TemplateParticipantControl.this.currentTab = 8;
            }
            else if (checkedId == R.id.id_top_ten_tab_list_upload) {
                TemplateParticipantControl.this.currentTab = 1;
            } else {
                // Any other checked id leaves the current tab and adapter unchanged.
                return;
            }

            // Creates the new tab's adapter if needed and attaches it to the list before its count
            // is read.
            setupAdapter();
            ArrayAdapter arrayAdapter = adapters.get(String.valueOf(currentTab));
            // The list is reloaded when it is empty or its refresh is pending. For example, with
            // pendingTabMask 10 (tabs 2 and 8) and a switch to tab 2, 2 & 10 = 2, so it reloads
            // and the mask becomes 8.
            if (arrayAdapter.getCount() == 0 || (currentTab & pendingTabMask) == currentTab) {
                // A cached collection is shown first, then a network refresh follows.
                QueryCollection collection = dataContainer.collectionsByTab.get(String.valueOf(currentTab));
                if (collection != null) {
                    loadCollection(collection, true);
                }
                resetState();
                refreshFromNetwork();
                pendingTabMask &= ~currentTab;
            }
        }
    };

    /**
     * Registered by setupAdapter while offline. Once the network is back it disables pull, reruns
     * onResume, reloads the header photos and unregisters itself; the exception is swallowed in
     * case it is already unregistered.
     */
    BroadcastReceiver reconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtil.isNetworkAvailable(TemplateParticipantControl.this.getContext())) {
                TemplateParticipantControl.this.setMode(PullToRefreshBase.Mode.DISABLED);
                onResume();
                if (headControl != null) {
                    headControl.loadPhotos();
                }
                try {
                    TemplateParticipantControl.this.getContext().unregisterReceiver(reconnectReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Matches the platform's connectivity-change broadcast, so reconnectReceiver runs whenever the
     * connection changes.
     */
    public static final IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    /**
     * Merges a result into the current tab's adapter. With all set and a non-empty new list (or
     * always on the fans tab), the old list is cleared first, so the result replaces it; otherwise
     * the two are combined by mergeCollections. For example, all = true with an empty new list on
     * the upload tab keeps the old items.
     */
    private void applyCollection(QueryCollection collection, boolean all) {
        // Requires setupAdapter to have already created the adapter for currentTab.
        BaseTemplateAdapter templateAdapter = adapters.get(String.valueOf(currentTab));
        QueryCollection oldCollection = templateAdapter.getCollection();
        if (oldCollection != null) {
            if (all && (currentTab == 8 || (!collection.getList().isEmpty()))) {
                oldCollection.getList().clear();
            }
            collection = mergeCollections(oldCollection, collection, all);
        }
        templateAdapter.setCollection(collection);
        // The pull mode follows the merged collection, so a collection marked complete only allows
        // pulling from the end.
        setMode(collection);
        if (headControl != null) {
            headControl.showEmptyView(adapters.get(String.valueOf(currentTab)).getCount() == 0, currentTab);
        }
        templateAdapter.notifyDataSetChanged();
        // The container keeps the merged collection, which is what onStop persists.
        dataContainer.collectionsByTab.put(String.valueOf(currentTab), collection);
    }

    /**
     * All four tabs begin as needing a full replacing load.
     */
    private void initTabFlags() {
        tabNeedsLoad = new HashMap<String, Boolean>();
        tabNeedsLoad.put(String.valueOf(1), true);
        tabNeedsLoad.put(String.valueOf(2), true);
        tabNeedsLoad.put(String.valueOf(4), true);
        tabNeedsLoad.put(String.valueOf(8), true);
    }

    public void initPresenter() {
        if(headControl!= null)
            headControl.openHome();
    }

    /**
     * A request for the current tab refreshes at once; for any other tab it only sets that tab's
     * bit, and the refresh happens when that tab is selected.
     */
    public void requestTab(int tabId) {
        if (currentTab == tabId) {
            resetState();
            refreshFromNetwork();
        } else {
            pendingTabMask |= tabId;
        }
    }

	/**
	 * Pull gestures start disabled here; pullListView modes are set later through setMode.
	 */
	@Override
	protected boolean isPullEnabled() {
		return false;
	}

	@Override
	public void inflateContent(Context context) {
		super.inflateContent(context);

        listView.setHeaderDividersEnabled(false);

        // Vertical drags beyond the paging touch slop show the music group when moving down and
        // hide it when moving up. Returning false keeps normal list scrolling.
        listView.setOnTouchListener(new View.OnTouchListener() {
            private float lastY = 0.0f;
            private int touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(AppContext.getInstance()));

            private void notifyScroll(boolean isDown) {
                if (musicViewHolder != null && musicViewHolder.get() != null && musicState == MusicService.State.PLAY) {
                    musicViewHolder.get().setMusicGroupVisible(isDown);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    lastY = event.getY();
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    float currentY = event.getY();
                    float deltaY = currentY - lastY;
                    // lastY moves only after the slop is passed, so small moves add up. With a
                    // slop of 16, two 10-pixel moves give a delta of 20 and trigger on the second.
                    if (Math.abs(deltaY) > touchSlop) {
                        notifyScroll(deltaY >= 0);
                    } else {
                        return false;
                    }
                    lastY = currentY;
                }
                return false;
            }
        });
        // Removed again in onDestroy.
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().addStateListener(this);
        }
		listView.setDividerHeight(0);

		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.ACTION_SPACE_MESSAGE_ADDED);
		filter.addAction(BroadcastActions.ACTION_SPACE_MESSAGE_DELETED);
		filter.addAction("vote_count_receiver_action");
		getContext().registerReceiver(actionReceiver, filter);

		initTabFlags();
		// Starts empty so that applyCollection has somewhere to store results before the async
		// restore finishes.
		dataContainer = new AdapterDataContainer();
        // The file name is built from sourceId and ownerId, so setIdentifiers must already have
        // run for the right cache to load.
        new DataLoadTask(getStoreFileName(), AdapterDataContainer.class, this).execute();
		// When constructed with type 124 or 126, the header's comment button is checked so it
		// matches currentTab 2.
		if (headControl != null
				&& (124 == initialTab || 126 == initialTab)) {
			headControl.setChecked(R.id.id_top_ten_tab_List_comment);
		}
	}

	@Override
	protected int getDividerHeight() {
		return 1;
	}

    /**
     * After showing a collection as a full list, the tab is marked again so the next provider
     * result replaces the list rather than appending to it.
     */
    void loadCollection(QueryCollection collection, boolean all) {
        applyCollection(collection, all);
        tabNeedsLoad.put(String.valueOf(currentTab), true);
    }

    /**
     * Passes the state to the current adapter if that adapter listens for it, then updates the
     * floating music holder: it binds on PLAY with a synced file and hides in any other case.
     */
    @Override
    public void onStateChanged(MusicService.State state, MusicService.Locale locale, CacheFile cache) {
        musicState = state;
        ArrayAdapter adapter = adapters.get(String.valueOf(currentTab));
        if (adapter instanceof MusicService.MusicStateChangeListener) {
            ((MusicService.MusicStateChangeListener) adapter).onStateChanged(state, locale, cache);
        }
        if (musicViewHolder != null && musicViewHolder.get() != null) {
            if (cache != null && cache.syncFile != null && state == MusicService.State.PLAY) {
                try {
                    final SyncFile file = cache.syncFile;
                    // The file's JSON metadata supplies the size; any parse or bind exception
                    // hides the music group.
                    FileMetaData metaData = JsonUtil.getObject(file.meta_data, FileMetaData.class);
                    musicViewHolder.get().bindMusicWithTag(1, FileUtils.getMusicNameNoEx(file.name), metaData.fileSize, state, locale, cache, file, file.messageId, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    musicViewHolder.get().setMusicGroupVisible(false);
                }
            } else {
                musicViewHolder.get().setMusicGroupVisible(false);
            }
        }
    }

    /**
     * Called on the main thread with the restored container, or null when there is no cache. It
     * shows the current tab's cached list, takes over the whole map so other tabs have data when
     * selected, and fills in the template id when it is unset.
     */
    public void applyDataContainer(AdapterDataContainer supplier) {
        if (supplier != null) {
            HashMap<String, QueryCollection> collectionFiles = supplier.collectionsByTab;
            if (collectionFiles != null) {
                QueryCollection cachedCollection = collectionFiles.get(String.valueOf(currentTab));
                if (cachedCollection != null) {
                    loadCollection(cachedCollection, true);
                }
                dataContainer.collectionsByTab = collectionFiles;
                if (headControl != null) {
                    headControl.showEmptyView(adapters.get(String.valueOf(currentTab)).getCount() == 0, currentTab);
                }
            }
            if (templateId == -1 && supplier.templateId != -1) {
                setTemplate(supplier.templateId);
                headControl.setTemplateAndUpdateUploadCount(supplier.templateId);
            }
        }
    }

    @Override
	protected void onUpdateResult(Object newResult) {
		super.onUpdateResult(newResult);

        // Read before applying, so the first result after a load replaces the list and later pages
        // are merged.
        Boolean isRefresh = tabNeedsLoad.get(String.valueOf(currentTab));
        if (newResult instanceof QueryCollection) {
            QueryCollection queryCollection = (QueryCollection) newResult;
            applyCollection(queryCollection, isRefresh);
            // From here on, further results for this tab merge until loadCollection marks it
            // again.
            tabNeedsLoad.put(String.valueOf(currentTab), false);
        }
        if (headControl != null) {
            headControl.showEmptyView(adapters.get(String.valueOf(currentTab)).getCount() == 0, currentTab);
        }
    }

	/**
	 * Must run before inflateContent and getHeadView, because the cache file name, the header
	 * variant and the adapters read these values.
	 */
	public void setIdentifiers(String sourceId, String ownerId) {
		this.sourceId = sourceId;
		this.ownerId = ownerId;
	}

	@Override
	protected void setupAdapter() {
        BaseTemplateAdapter templateAdapter = null;
        if (adapters == null) {
            adapters = new HashMap<String, BaseTemplateAdapter>();
        }
        templateAdapter = adapters.get(String.valueOf(currentTab));
        if (templateAdapter == null) {
            switch (currentTab) {
                case 1:
                    uploadAdapter = new AdapterTemplateUpload(getContext());
                    uploadAdapter.setUserId(ownerId);
                    uploadAdapter.setActivityId(sourceId);
                    templateAdapter = uploadAdapter;
                    break;
                case 2:
                    templateAdapter = new AdapterTemplateComment(getContext());
                    ((AdapterTemplateComment) templateAdapter).setUserId(ownerId);
                    break;
                case 4:
                    templateAdapter = new AdapterTemplateGift(getContext());
                    break;
                case 8:
                    templateAdapter = new AdapterTemplateFans(getContext());
                    break;
                default:
                    break;
            }
            templateAdapter.setTemplateAdapterListener(this);
            adapters.put(String.valueOf(currentTab), templateAdapter);
        }
        listView.setAdapter(templateAdapter);

        // While offline, reconnectReceiver waits for connectivity to run the refresh.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            getContext().registerReceiver(reconnectReceiver, connectivityFilter);
        }
        // Pull stays off until setMode(QueryCollection) runs on the next result.
        setMode(PullToRefreshBase.Mode.DISABLED);
        if (headControl != null) {
            headControl.showEmptyView(templateAdapter.getCount() == 0, currentTab);
        }
    }

	@Override
	public void startUpdate(String token) {
		if (String.valueOf(0).equals(token)) {
			headControl.refreshUserCounts();
		}
		super.startUpdate(token);
	}

	public void setSearchParams(String searchKey, String searchValue) {
		this.searchKey = searchKey;
		this.searchValue = searchValue;
		if (headControl != null)
			headControl.setSourceIds(this.searchKey, this.searchValue);
	}

	@Override
	protected boolean showEmptyView() {
		return false;
	}

	@Override
	protected boolean shouldQuery() {
		return false;
	}

	@Override
	protected void showLoading() {
	}

	@Override
	public void clearSelectionArgs() {
		selectionArgs.clear();
		String after = null;
		String before = null;
		QueryCollection collection = adapters.get(String.valueOf(currentTab)).getCollection();
		if (collection != null && !StringUtil.isEmpty(collection.getBefore()) && !"0".equals(pageIndex)) {
			after = null;
            before = collection.getBefore();
		} else {
            after = "1";
            before = null;
		}
		selectionArgs.add(before);
		selectionArgs.add(after);
		selectionArgs.add(ownerId);
		switch (currentTab) {
		case 1:
			selectionArgs.add(sourceId);
			break;
		case 2:
			// The comment tab passes message type 204 before sourceId, so its argument list has
			// one more entry than the other tabs.
			selectionArgs.add(String.valueOf(204));
			selectionArgs.add(sourceId);
			break;
		case 4:
			selectionArgs.add(sourceId);
			break;
		case 8:
			selectionArgs.add(sourceId);
			break;
		default:
			break;
		}
		selectionArgs.add(pageIndex);

	}

	/**
	 * Stamps the current templateId so a later restore can recover it; onStop calls this from a
	 * background thread.
	 */
	public AdapterDataContainer getAdapterDataContainer() {
        dataContainer.templateId = templateId;
		return dataContainer;
	}

	@Override
	protected int getAsyncUpdateToken() {
		switch (currentTab) {
		case 1:
			return 1353;
		case 2:
			return 1352;
		case 4:
			return 1363;
		case 8:
			return 1364;
		default:
			return 1362;
		}
	}

	@Override
	protected Uri getAsyncUpdateUri() {
		switch (currentTab) {
		case 1:
			return ProviderUris.TEMPLATE_UPLOAD_URI;
		case 2:
			return ProviderUris.TEMPLATE_COMMENT_URI;
		case 4:
			return ProviderUris.TEMPLATE_GIFT_URI;
		case 8:
			return ProviderUris.TEMPLATE_FANS_URI;
		default:
			return ProviderUris.TEMPLATE_ACTIVE_USER_URI;
		}
	}

	@Override
	protected Drawable getDividerDrawable() {
		return getContext().getResources().getDrawable(R.drawable.ic_space_comment_list_divider_line);
	}

	@Override
	public View getHeadView() {
		if (headControl == null) {
            if(LoochaCookie.getLoochaUserId().equals(ownerId)){
                headControl = new TemplateEditorControl(getContext());
            }else{
                headControl = new TemplateContestantControl(getContext());
            }
		    headControl.setOnMainMusicListener(new TemplateContestantControl.MainMusicListener() {
				@Override
				public void onMainRefresh() {
					requestTab(8);
				}

				@Override
				public void onMusicMessageId(String mainMessageId) {
					setMainMusicId(mainMessageId);
				}

                @Override
                public void onActivityType(String isUrlId) {
                    ArrayAdapter templateAdapter = adapters.get(String.valueOf(1));
                    if (templateAdapter != null && templateAdapter instanceof AdapterTemplateUpload) {
                        ((AdapterTemplateUpload) templateAdapter).setSpaceId(isUrlId);
                    }
                }
            });
			headControl.setOnCheckedChangeListener(tabCheckListener);
			headControl.loadJudgeState(sourceId, ownerId);
			headControl.setTemplate(templateId);
			headControl.inflateContent(this.getContext());
		}
		return headControl;
	}

	@Override
	public int getInflateLayout() {
		return R.layout.layout_learn_pa_content;
	}

	String getStoreFileName() {
		// The class name, sourceId and ownerId together give a separate cache file per subclass
		// and per activity and owner pair; reads and writes are also keyed by the login user id.
		return TemplateParticipantControl.this.getClass().getName() + "_" + sourceId + "_" + ownerId;
	}

	/**
	 * Static, and holds the control only weakly, so a running load does not keep a destroyed
	 * control alive.
	 */
	static class DataLoadTask extends AsyncTask<Void, Void, AdapterDataContainer> {
		private String fileName;
		private Class<AdapterDataContainer> containerClass;
        private WeakReference<TemplateParticipantControl> controlRef;

		public DataLoadTask(String fileName, Class<AdapterDataContainer> containerClass, TemplateParticipantControl baseControl) {
			this.fileName = fileName;
			this.containerClass = containerClass;
			this.controlRef = new WeakReference<TemplateParticipantControl>(baseControl);
		}

		@Override
		protected AdapterDataContainer doInBackground(Void... params) {
			return loadContainer(params);
		}

		protected AdapterDataContainer loadContainer(Void... params) {
			String dataFromFile = ProcessorFactory.getProcessor(PageFileHandler.class).readPage(fileName, LoochaCookie.getLoochaUserId());
			// With no cached page it returns null, and applyDataContainer then does nothing.
			if (dataFromFile == null) return null;
			AdapterDataContainer dataContainer = null;
			try {
				dataContainer = BlobDeserializer.deserialize(dataFromFile, containerClass);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dataContainer;
		}

		protected void deliverResult(AdapterDataContainer result) {
            super.onPostExecute(result);
            // The result is dropped if the control has already been collected.
            if (controlRef != null && controlRef.get() != null) {
                controlRef.get().applyDataContainer(result);
            }
        }

        @Override
		protected void onPostExecute(AdapterDataContainer result) {
			deliverResult(result);
		}
	}

    public void onHeadRefresh() {
        if (headControl != null) {
            headControl.shareTemplateAction();
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(headControl!=null){
			headControl.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().removeStateListener(this);
        }
        if (headControl != null) {
            headControl.onDestroy();
        }

		super.onDestroy();

		try {
			getContext().unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			getContext().unregisterReceiver(reconnectReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		if(headControl != null)
		headControl.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		if(headControl != null)
		headControl.onResume();
		if (adapters != null && currentTab != 8) {
			BaseTemplateAdapter adapter = adapters.get(String.valueOf(currentTab));
			if (adapter != null && !adapter.needsReload())
				return;
		}
		super.onResume();

	}

	@Override
	public void onStop() {
        LoochaExecutor.getNormal().execute(new Runnable() {
            @Override
            public void run() {
                String fileContent = BlobDeserializer.serialize(getAdapterDataContainer());
                String fileName = getStoreFileName();
                ProcessorFactory.getProcessor(PageFileHandler.class).writePage(fileContent, fileName, LoochaCookie.getLoochaUserId());
            }
        });
        if (headControl != null) {
            headControl.onStop();
        }
		super.onStop();
	}

	public void setMainMusicId(String mainMessageId) {
		ArrayAdapter templateAdapter = adapters.get(String.valueOf(1));
		if (templateAdapter != null && templateAdapter instanceof AdapterTemplateUpload) {
			((AdapterTemplateUpload) templateAdapter).setFavoriteMessageId(mainMessageId);
		}
	}

	public void setMode(PullToRefreshBase.Mode mode) {
		pullListView.setMode(mode);
	}

    public void setMode(QueryCollection queryCollection) {
        // A collection marked complete with "true", or no network, allows only pulling from the
        // end; otherwise both directions are allowed.
        if (queryCollection != null && String.valueOf(true).equals(queryCollection.getAll())) {
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                pullListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }

    }
    public void setMusicViewHolder(MessageItemHolder viewHolder) {
        this.musicViewHolder = new WeakReference<MessageItemHolder>(viewHolder);
    }

    public void setTemplate(int templateId) {
        this.templateId = templateId;
    }

    @Override
    public void resetState() {
        isRequestData = false;
        super.resetState();
    }

}
