/*
 * Shows a pull-to-refresh list backed by a Cursor that the presenter delivers through setCursor or
 * showFirstPageEmpty, both of which swap the adapter's cursor. createRefreshView builds the list,
 * a header view and an empty view. The header's post action and the empty view's button both open
 * the same rich-media editor for the current student's school group. Video playback and decoding
 * follow the activity lifecycle and the list's scroll state.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshListView;
import com.teltano.loochadroid.campuscloud.appui.dialog.PublishDialog;
import com.teltano.loochadroid.campuscloud.mvp.presenter.OwnerAreaListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.OwnerAreaPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.OwnerAreaView;
import com.teltano.loochadroid.campuscloud.ui.view.SchoolInfoHeaderView;
import com.teltano.loochadroid.ui.adapter.AdapterCampusSchoolInfo;
import com.teltano.microvideo.MicroVideoManager;
import com.teltano.microvideo.VideoDecoder;

@FeatureFlags(enabled = true,hidden = true)
public class ActCampusSchoolInfo extends ActSlidingPullToRefreshListView<OwnerAreaListPresenter<OwnerAreaView>, ListView> implements OwnerAreaView {
    private PullToRefreshListView listView;
    private AdapterCampusSchoolInfo adapter;
    private View emptyView;

    @Override
    public void setCursor(Cursor cursor, boolean fullData) {
        // adapter is created in createRefreshView, so this relies on that having run before the
        // presenter delivers data.
        adapter.changeCursor(cursor);
    }

    @Override
    public void showEmptyView(boolean visibility) {
        emptyView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFirstPageEmpty(Object cursor) {
        // The result arrives as an Object and is cast to Cursor, so the presenter must pass a
        // Cursor or null.
        adapter.changeCursor((Cursor) cursor);
    }

    @Override
    public int getThemeResId() {
        return R.style.WhiteBgTheme;
    }

    @Override
    public String getPageId() {
        return "P_13_14";
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        listView = (PullToRefreshListView) findViewById(R.id.id_list);
        // Both divider calls together remove the separators between rows.
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setDivider(null);
        SchoolInfoHeaderView schoolInfoHeaderView = new SchoolInfoHeaderView(this);
        schoolInfoHeaderView.setPostClickListener(postClickListener);
        // The header becomes position 0 of the inner ListView, ahead of all cursor rows.
        listView.getRefreshableView().addHeaderView(schoolInfoHeaderView);
        emptyView = findViewById(R.id.id_empty_group);
        ImageView commonEmptyTextView = (ImageView) emptyView.findViewById(R.id.id_empty);
        commonEmptyTextView.setBackgroundResource(R.drawable.empty_schoolinfo);
        Button clickCommonEmptyTextView = (Button) emptyView.findViewById(R.id.id_post_msg);
        clickCommonEmptyTextView.setVisibility(View.VISIBLE);
        clickCommonEmptyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call as postClickListener, so both entry points open the editor with
                // identical arguments.
                PublishDialog.openRichMediaEditorDefault(ActCampusSchoolInfo.this, CampusSettings.getSelfStudent().school_group_id, String.valueOf(4), String.valueOf(0), false, null);
            }
        });
        // The adapter is set only after the header was added to the list.
        adapter = new AdapterCampusSchoolInfo(this);
        listView.getRefreshableView().setAdapter(adapter);
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // BOTH allows pulling at the top and at the bottom of the list.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_campus_message_new;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returned result, whatever its codes, scrolls back to position 0, the header,
        // before the base class handles it.
        listView.getRefreshableView().setSelection(0);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.my_university_hall);
        setPresenter(new OwnerAreaPresenter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback after the base teardown has run.
        MicroVideoManager.getInstance().stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing both playback and decoding here, and resuming both in onResume, keeps the two
        // paired across the lifecycle.
        MicroVideoManager.getInstance().pause();
        VideoDecoder.getInstance().pauseAllTasks();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MicroVideoManager.getInstance().resume();
        VideoDecoder.getInstance().resumeAllTasks();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling pauses decoding and idle resumes it; SCROLL_STATE_TOUCH_SCROLL changes nothing,
        // so slow dragging keeps decoding running.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            VideoDecoder.getInstance().pauseAllTasks();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            VideoDecoder.getInstance().resumeAllTasks();
        }

    }

    /**
     * Invoked from the header view's post action.
     */
    private SchoolInfoHeaderView.PostClickListener postClickListener = new SchoolInfoHeaderView.PostClickListener() {
        @Override
        public void onPostClick() {
            PublishDialog.openRichMediaEditorDefault(ActCampusSchoolInfo.this, CampusSettings.getSelfStudent().school_group_id, String.valueOf(4), String.valueOf(0), false, null);
        }
    };
}
