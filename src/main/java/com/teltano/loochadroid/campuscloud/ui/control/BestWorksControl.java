/*
 * Shows a pull-to-refresh list of space messages for one activity and type, loaded page by page
 * from URI_BEST_WORKS into an AdapterSpaceMsg. It also keeps a separate music item holder in step
 * with MusicService. The control and its adapter both register as MusicService state listeners,
 * and onDestroy removes both. The holder is held weakly: onStateChanged rebinds or hides it as
 * playback changes, and the touch listener installed by setMusicViewHolder shows or hides it on
 * vertical drags while something plays. Set activityId and type before the first query, because
 * setupAdapter and clearSelectionArgs read them.
 */
package com.teltano.loochadroid.campuscloud.ui.control;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.Myspace;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.adapter.AdapterSpaceMsg;
import com.teltano.loochadroid.ui.adapter.holder.MessageItemHolder;
import com.teltano.loochadroid.ui.controls.AbstractControlPullToRefresh;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.JsonUtil;

import java.lang.ref.WeakReference;

public class BestWorksControl extends AbstractControlPullToRefresh implements MusicService.MusicStateChangeListener {

	private String activityId;
	private String type;
	private Myspace userSpace;
	private AdapterSpaceMsg msgAdapter;
	/**
	 * Weak so this control does not keep the holder alive; once the holder is collected, get()
	 * returns null and every update to it is skipped.
	 */
	WeakReference<MessageItemHolder> musicViewHolderRef;

	public BestWorksControl(Context context) {
		super(context);
        initPresenter();
	}

	public BestWorksControl(Context context, AttributeSet attrs) {
		super(context, attrs);
        initPresenter();
	}

    public void initPresenter(){
        MusicService.getInstance().addStateListener(this);
    }

    /**
     * Last state reported by MusicService, starting at STOP; the touch listener reads it so that
     * drags change the holder only during playback.
     */
    MusicService.State playState = MusicService.State.STOP;
    @Override
    public void onStateChanged(MusicService.State state, MusicService.Locale locale, CacheFile cacheFile) {
        playState = state;
        if(musicViewHolderRef != null && musicViewHolderRef.get()!=null){
            if(cacheFile!=null && cacheFile.syncFile!=null && state==MusicService.State.PLAY){
                try{
                    SyncFile syncFileClone = cacheFile.syncFile;
                    // Parses the file's meta_data JSON for its size. If parsing throws, or yields
                    // null so that reading fileSize throws, the catch below hides the music group
                    // instead.
                    FileMetaData metaData = JsonUtil.getObject(syncFileClone.meta_data,FileMetaData.class);
                    musicViewHolderRef.get().bindMusicWithTag(1,FileUtils.getMusicNameNoEx(syncFileClone.name),metaData.fileSize,state,locale,cacheFile,syncFileClone,syncFileClone.messageId,null);
                }catch (Exception e){
                    e.printStackTrace();
                    musicViewHolderRef.get().setMusicGroupVisible(false);
                }
            }else{
                // Any state other than PLAY, or a missing file or syncFile, hides the music group.
                musicViewHolderRef.get().setMusicGroupVisible(false);
            }
        }

    }
	
	@Override
	protected void onUpdateResult(Object result) {
		super.onUpdateResult(result);
		if (result instanceof Myspace){
			Myspace telecomSpaces = (Myspace) result;
			// The third argument is true only when pageIndex is "0", the first page; userSpace
			// keeps the merged result for the pages that follow.
			userSpace = mergeCollections(userSpace, telecomSpaces,"0".equals(pageIndex));
			fillAdapter(userSpace, msgAdapter);
		}
	}

	@Override
	protected void setupAdapter() {
		// The adapter is made once, so setActivityId must be called before the first setupAdapter
		// for the space id to reach it; later calls only reattach the same adapter.
		if (msgAdapter == null){
			msgAdapter = new AdapterSpaceMsg(getContext());
			msgAdapter.setSpaceId(activityId);
		}
        // Registers the adapter with MusicService on every call; onDestroy removes it again.
        MusicService.getInstance().addStateListener(msgAdapter);
		listView.setAdapter(msgAdapter);
	}

    @Override
    protected void showLoading() {

    }

    @Override
    protected boolean shouldQuery() {
        return false;
    }

	@Override
	protected boolean showEmptyView() {
		return false;
	}

	@Override
	public void clearSelectionArgs() {
		selectionArgs.clear();
		// Four values in a fixed order: page index, activity id, type and a constant "0". Swapping
		// them changes which value fills each position of the query.
		selectionArgs.add(pageIndex); 	// pageindex
		selectionArgs.add(activityId);	// activity id
		selectionArgs.add(type); 		// type
		selectionArgs.add(String.valueOf(0));

	}

	@Override
	protected int getAsyncUpdateToken() {
		return 1347;
	}

	@Override
	protected Uri getAsyncUpdateUri() {
		return ProviderUris.URI_BEST_WORKS;
	}

	@Override
	protected PullToRefreshBase.Mode getMode() {
		// Only pulling from the end of the list is enabled.
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}

	@Override
	public String getPageName() {
		return "P_22_14";
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicService.getInstance().removeStateListener(msgAdapter);
        MusicService.getInstance().removeStateListener(this);
    }

	public void setType(String type) {
		this.type = type;
	}
	
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

    public void setMusicViewHolder(MessageItemHolder holder){
        musicViewHolderRef = new WeakReference<MessageItemHolder>(holder);
        listView.setOnTouchListener(new OnTouchListener() {
            private float downY = 0;
            private float currentY;
            // Paging touch slop in pixels for the app context; moves shorter than this are
            // ignored.
            private int touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(AppContext.getInstance()));
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    downY = motionEvent.getY();
                }else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                    float moveY = motionEvent.getY();
                    // Distance since the last down event or the last dispatch, positive when the
                    // finger moves down the screen. With a slop of 16, a move from y 100 to y 120
                    // gives 20, which dispatches true and resets downY to 120.
                    currentY = moveY - downY;
                    if(Math.abs(currentY)>touchSlop){
                        dispatchScroll(currentY>=0);
                        downY = moveY;
                        // Returning false in every case leaves the event to the list, so scrolling
                        // still works.
                        return false;
                    }
                }
                return false;
            }
            private void dispatchScroll(boolean isInScreen){
                if(musicViewHolderRef !=null && musicViewHolderRef.get()!=null && playState==MusicService.State.PLAY){
                    musicViewHolderRef.get().setMusicGroupVisible(isInScreen);
                }
            }
        });
    }

}
