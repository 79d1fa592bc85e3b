/*
 * Shows a pull-to-refresh list of TelecomUsers for a type and sub-type in one of two modes, and
 * keeps a separate music item holder in step with MusicService. listMode picks the adapter's
 * activity type, the query URI, the async token and the page name: mode 1 uses URI_TEMPLATE_LIST,
 * and any other value uses URI_TEMPLATE_POP_LIST. Paging continues from the index and limit of the
 * last merged result. The control registers with MusicService in its constructors and unregisters
 * in onDestroy. The weakly held holder is rebound or hidden on state changes and toggled by
 * vertical drags while music plays.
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
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.TelecomUsers;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.adapter.AdapterTemplatePop;
import com.teltano.loochadroid.ui.adapter.holder.MessageItemHolder;
import com.teltano.loochadroid.ui.controls.AbstractControlPullToRefresh;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.lang.ref.WeakReference;

public class CampusTemplatePopList extends AbstractControlPullToRefresh implements MusicService.MusicStateChangeListener {

    private String type;
    private String subType;
    private TelecomUsers telecomUsers;
    private AdapterTemplatePop adapter;
    /**
     * The branches below handle 0 and 1. Any other value skips setActivityType and falls back to
     * the pop list URI, token 1345 and the base page name.
     */
    private int listMode = 0;
    private int template;
    WeakReference<MessageItemHolder> musicViewHolderRef;

    public CampusTemplatePopList(Context context) {
        super(context);
        initPresenter();
    }

    public CampusTemplatePopList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPresenter();
    }

    public void initPresenter() {
        MusicService.getInstance().addStateListener(this);
    }

    public void setMode(int mode,String subType) {
        listMode = mode;
        // An existing adapter is switched and redrawn at once. If none exists yet, setupAdapter
        // applies listMode when it creates one. Mode 0 maps to activity type 0, and mode 1 to
        // activity type 2.
        if (adapter != null) {
            if (listMode == 0) {
                adapter.setActivityType(0);
                adapter.notifyDataSetChanged();
            } else if (listMode == 1) {
                adapter.setActivityType(2);
                adapter.notifyDataSetChanged();
            }
        }
        // subType is read only by clearSelectionArgs, so a new value takes effect with the next
        // query.
        this.subType = subType;
    }

    MusicService.State playState = MusicService.State.STOP;
    @Override
    public void onStateChanged(MusicService.State state, MusicService.Locale locale, CacheFile cacheFile) {
        // Kept for the touch listener, which toggles the holder only in PLAY.
        playState = state;
        if (musicViewHolderRef != null && musicViewHolderRef.get() != null) {
            if (cacheFile != null && cacheFile.syncFile != null && state == MusicService.State.PLAY) {
                try {
                    SyncFile syncFileClone = cacheFile.syncFile;
                    // If the meta_data JSON fails to parse, or parses to null so that reading
                    // fileSize throws, the catch hides the music group.
                    FileMetaData metaData = JsonUtil.getObject(syncFileClone.meta_data, FileMetaData.class);
                    musicViewHolderRef.get().bindMusicWithTag(1, FileUtils.getMusicNameNoEx(syncFileClone.name), metaData.fileSize, state, locale, cacheFile, syncFileClone, syncFileClone.messageId, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    musicViewHolderRef.get().setMusicGroupVisible(false);
                }
            } else {
                musicViewHolderRef.get().setMusicGroupVisible(false);
            }
        }

    }

    /***
     * 更新adapter的结果
     */
    @Override
    protected void onUpdateResult(Object result) {
        super.onUpdateResult(result);
        if (result instanceof TelecomUsers) {
            TelecomUsers newTelecomUsers = (TelecomUsers) result;
            // The third argument is true only on the first page (pageIndex "0"); telecomUsers
            // keeps the merged result, whose index and limit drive the next query.
            telecomUsers = mergeCollections(telecomUsers, newTelecomUsers, "0".equals(pageIndex));
            fillAdapter(telecomUsers, adapter);
        }
    }

    @Override
    protected void setupAdapter() {
        if (adapter == null) {
            adapter = new AdapterTemplatePop(getContext());
            if (listMode == 0) {
                adapter.setActivityType(0);
                adapter.notifyDataSetChanged();
            } else if (listMode == 1) {
                adapter.setActivityType(2);
                adapter.notifyDataSetChanged();
            }

        }
        listView.setAdapter(adapter);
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
        // On the first page, or when no index is known yet, the query starts from index "0" with
        // limit "24"; otherwise it resumes from the stored result. If that result had index "48"
        // and limit "24", the arguments become "48", "24", subType, type.
        if (String.valueOf(0).equals(pageIndex) || telecomUsers == null || StringUtil.isEmpty(telecomUsers.getIndex())) {
            selectionArgs.add("0");
            selectionArgs.add(String.valueOf(24));
        } else {
            selectionArgs.add(telecomUsers.getIndex());
            selectionArgs.add(telecomUsers.getLimit());
        }
        selectionArgs.add(subType);
        // The order is fixed: start index, limit, sub-type, type.
        selectionArgs.add(type);
    }

    @Override
    protected int getAsyncUpdateToken() {
        // Mode 1 returns 1348 and every other mode returns 1345, in step with the URI choice
        // below.
        if (listMode == 1) {
            return 1348;
        } else {
            return 1345;
        }
    }

    @Override
    protected Uri getAsyncUpdateUri() {
        if (listMode == 1) {
            return ProviderUris.URI_TEMPLATE_LIST;
        } else {
            return ProviderUris.URI_TEMPLATE_POP_LIST;
        }
    }

    @Override
    protected PullToRefreshBase.Mode getMode() {
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    public String getPageName() {
        if (listMode == 0) {
            return "P_22_12";
        } else {
            if (listMode == 1) {
                return "P_22_13";
            } else {
                // Modes other than 0 and 1 defer to the base class.
                return super.getPageName();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicService.getInstance().removeStateListener(this);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setMusicViewHolder(MessageItemHolder holder) {
        musicViewHolderRef = new WeakReference<MessageItemHolder>(holder);
        listView.setOnTouchListener(new OnTouchListener() {
            private float downY = 0;
            private float currentY;
            private int touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(AppContext.getInstance()));

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = motionEvent.getY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    float moveY = motionEvent.getY();
                    currentY = moveY - downY;
                    // Only moves longer than the paging slop count. Downward moves (positive
                    // delta) show the music group and upward ones hide it. downY is reset, so each
                    // further slop-length move dispatches again.
                    if (Math.abs(currentY) > touchSlop) {
                        dispatchScroll(currentY >= 0);
                        downY = moveY;
                        return false;
                    }
                }
                // Returns false in every case, so the list still receives the touch and scrolls
                // with it.
                return false;
            }

            private void dispatchScroll(boolean isInScreen) {
                if (musicViewHolderRef != null && musicViewHolderRef.get() != null && playState == MusicService.State.PLAY) {
                    musicViewHolderRef.get().setMusicGroupVisible(isInScreen);
                }
            }
        });
    }

}
