/*
 * Shows a pull-to-refresh list of space messages and drives a floating music control that lives in
 * a separate item holder. getPullToRefreshBase builds the list, creates the adapter once with
 * original content hidden, registers that adapter with MusicService and installs
 * ActivityMyspacePresenter; updateMessages then fills the adapter. The control also listens to
 * MusicService: onStateChanged records the state and rebinds or hides the holder, and the touch
 * listener added by setMusicViewHolder shows or hides it as the list is dragged, but only during
 * PLAY. setMusicViewHolder uses listView, so it must run after getPullToRefreshBase; onDestroy
 * unregisters both listeners.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ActivityMyspacePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SpaceMessagePresenter3;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceMessageView3;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.adapter.AdapterSpaceMsg;
import com.teltano.loochadroid.ui.adapter.holder.MessageItemHolder;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.JsonUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class TemplateOriginalList extends PullToRefreshLayout<SpaceMessagePresenter3<SpaceMessageView3>,ListView> implements SpaceMessageView3, MusicService.MusicStateChangeListener {
	AdapterSpaceMsg adapter;

	/**
	 * Held weakly so this control does not keep the holder alive; every use checks both the
	 * reference and get() for null.
	 */
	WeakReference<MessageItemHolder> musicViewHolderRef;

	/**
	 * Last state reported by MusicService; it starts as STOP, so drag gestures change nothing
	 * until a PLAY state arrives.
	 */
	MusicService.State musicState = MusicService.State.STOP;

	public TemplateOriginalList(Context context) {
		super(context);
        MusicService.getInstance().addStateListener(this);
	}

    @Override
    public void onStateChanged(MusicService.State state,MusicService.Locale locale,CacheFile cacheFile) {
        // Stored before the holder check so the touch listener sees the current state even while
        // no holder is set.
        musicState = state;
        if(musicViewHolderRef==null||musicViewHolderRef.get()==null)return;

        // Only PLAY with a synced file rebinds the holder; any other state, or any exception while
        // parsing meta_data or binding, falls through to hide the music group.
        if(cacheFile!=null&&cacheFile.syncFile!=null&&state==MusicService.State.PLAY){
            try {
                SyncFile syncFile = cacheFile.syncFile;
                FileMetaData fileMetaData = JsonUtil.getObject(syncFile.meta_data,FileMetaData.class);
                musicViewHolderRef.get().bindMusicWithTag(1,FileUtils.getMusicNameNoEx(syncFile.name),fileMetaData.fileSize,state,locale,cacheFile,syncFile,syncFile.messageId,null);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        musicViewHolderRef.get().setMusicGroupVisible(false);
    }

    @Override
    public void updateMessages(List<SpaceMessage> messages, boolean forceRefresh) {
               // A null or empty result leaves the adapter untouched, even without forceRefresh;
               // otherwise forceRefresh appends (10 shown + 5 new = 15) and a normal update
               // replaces (5).
               if(messages==null||messages.isEmpty())return;
        if(!forceRefresh){
            adapter.clear();
        }
        for(SpaceMessage spaceMessage:messages){
            adapter.add(spaceMessage);
        }
    }

    @Override
	protected int getLayoutResourceId() {
		return R.layout.layout_topic_view;
	}
	
	@Override
	protected PullToRefreshBase<ListView> getPullToRefreshBase() {
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.id_list_view);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setPadding(0,0,0,ConvertUtil.convertDpToPixel(10));
        // Created only once, so a repeated call keeps the same adapter and its messages.
        if(adapter ==null){
            adapter = new AdapterSpaceMsg(getContext());
            adapter.setHideOriginal(true);
        }
        // Paired with removeStateListener in onDestroy.
        MusicService.getInstance().addStateListener(adapter);
		listView.setAdapter(adapter);
		setPresenter(new ActivityMyspacePresenter());
		return pullToRefreshListView;
	}

	@Override
	protected PullToRefreshBase.Mode getRefreshMode() {
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        MusicService.getInstance().removeStateListener(adapter);
        MusicService.getInstance().removeStateListener(this);
    }

	@Override
	public void setActivityId(String activityId) {
		// Needs the adapter, which exists only after getPullToRefreshBase has run.
		adapter.setSpaceId(activityId);
	}

    ListView listView;

    public void setMusicViewHolder(MessageItemHolder holder){
        musicViewHolderRef = new WeakReference<MessageItemHolder>(holder);

        // Replaces any touch listener set by an earlier call.
        listView.setOnTouchListener(new OnTouchListener() {
            private int touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(AppContext.getInstance()));
            private float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    float moveY = event.getY();
                    float slop = moveY - downY;
                    // With a slop of 16 and a press at y=100, a move to 110 is ignored; a move to
                    // 120 (+20) reports a downward drag and resets downY to 120, so the next
                    // report needs another full slop of travel.
                    if(Math.abs(slop) > touchSlop){
                        boolean isScrollDown = slop>=0;
                        notifyScrollDirection(isScrollDown);
                        downY = moveY;
                        // Returning false lets the list still handle the event and scroll
                        // normally.
                        return false;
                    }
                }
                return false;
            }

            private void notifyScrollDirection(boolean isScrollDown){
                // A downward drag shows the music group and an upward drag hides it.
                if(musicViewHolderRef!=null&&musicViewHolderRef.get()!=null&&musicState== MusicService.State.PLAY){
                    musicViewHolderRef.get().setMusicGroupVisible(isScrollDown);
                }
            }
        });
    }
}
