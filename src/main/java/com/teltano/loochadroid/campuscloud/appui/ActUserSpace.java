/*
 * Shows a student's personal space: a SpaceView header whose photo scales when the list is pulled,
 * followed by that student's messages in a pull-to-refresh list. createRefreshView wires it all:
 * it sets the StudentSpacePresenter, adds the SpaceView's presenter as a sub-presenter, builds the
 * adapter, and links the list, the scale view and the header photo. The presenter then calls back
 * with the student, message cursors and visibility states, and pulls at either end map to refresh
 * and loadMore.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.PullToScaleView;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceStudentControlRef;
import com.teltano.loochadroid.campuscloud.mvp.presenter.StudentSpaceContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.StudentSpacePresenter;
import com.teltano.loochadroid.ui.adapter.SpaceMessageAdapter;
import com.teltano.loochadroid.ui.controls.SpaceView;
import com.teltano.loochadroid.ui.controls.download.PhotoChangeLoadableImageView;
import com.teltano.microvideo.VideoDecoder;

public class ActUserSpace extends ActSlidingPullToRefreshListView<StudentSpaceContract<SpaceStudentControlRef>, ListView> implements SpaceStudentControlRef {
    /**
     * Built in createRefreshView; methods that may run at other times check it for null.
     */
    private SpaceView spaceView;
    private PullToScaleView pullToScaleView;
    @Override
    public void onCursorLoaded(Cursor cursor, boolean reset) {
        // Each load replaces the whole list; reset is not consulted, so a fresh load and a further
        // page are handled the same way.
        adapter.changeCursor(cursor);
    }

    @Override
    public void bindStudent(CacheStudent student) {
        if(spaceView!=null){
            spaceView.setUserId(student);
        }
        adapter.setCurrentUserId(student.user_id);
    }

    @Override
    public void onRefreshState(boolean enable) {
        // When enable is true the empty log shows and the list is cleared with a null cursor
        // (swapped, not closed: the cursor is the loader's, which reloads it on each change).
        spaceView.setEmptyLogVisible(enable);
        if(enable){
            adapter.swapCursor(null);
        }
    }

    /**
     * Created in createRefreshView; the callbacks that use it rely on that having happened.
     */
    protected SpaceMessageAdapter adapter;

    @Override
    public String getPageId() {
        return "P_24_1";
    }

    @Override
    public boolean useCustomHeader() {
        return true;
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        // The presenter must be set before the sub-presenter is added and before the adapter is
        // built, since both steps read getPresenter.
        PullToRefreshListView listView = (PullToRefreshListView)findViewById(R.id.id_loocha_space_list);
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setDivider(null);
        setPresenter(new StudentSpacePresenter());
        spaceView = new SpaceView(this);
        // The photo view lives in the activity layout, not inside SpaceView, and is assigned
        // before bindPhotoListener so the listener has a target.
        spaceView.photoView = (PhotoChangeLoadableImageView)findViewById(R.id.id_pull_to_scale_body);
        spaceView.bindPhotoListener();
        spaceView.onResume();
        spaceView.setSpaceMessageStudentControlRef(this);
        getPresenter().addSubPresenter(spaceView.getPresenter());
        listView.getRefreshableView().addHeaderView(spaceView);
        adapter = new SpaceMessageAdapter(this,R.layout.layout_user_space_item,getPresenter());
        listView.getRefreshableView().setAdapter(adapter);
        // NOHEAD suppresses the list's own pull header; the pull distance goes to pullToScaleView,
        // which forwards the pulling to the header photo.
        listView.setPullType(PullToRefreshBase.PullType.NOHEAD);
        pullToScaleView = (PullToScaleView)findViewById(R.id.id_pull_to_scale_view);
        listView.setPullYListener(pullToScaleView);
        pullToScaleView.setOnPullToScaleViewPullingListener(spaceView.photoView);
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Pulling works at both ends, matching onRefresh and onLoadMore below.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_space_content_control_pull_to_refresh_width_pull_scale_head;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(spaceView!=null){
            // Results are also forwarded to the header, which may have started the request.
            spaceView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAutoRefresh(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Video decoding pauses during a fling and resumes once the list is idle; a touch scroll
        // leaves it unchanged.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            VideoDecoder.getInstance().pauseAllTasks();
        } else if(scrollState == SCROLL_STATE_IDLE){
            VideoDecoder.getInstance().resumeAllTasks();
        }
    }

    @Override
    public void onRefresh() {
        getPresenter().refresh();
    }

    @Override
    public void onLoadMore() {
        getPresenter().loadMore();
    }

    /** The owner hid the space: its messages are not shown. */
    @Override
    public void setSpaceInvisible(boolean invisible) {
        // Only true clears the list; false leaves it as it is.
        if (invisible) {
            adapter.swapCursor(null);
            showToast(getString(R.string.space_not_open));
        }
    }

    @Override
    public void writeRecord() {
        getPresenter().showPublishDialog();
    }

    @Override
    public void showCredit() {
        getPresenter().loadCredits();
    }
}
