/*
 * Displays one report: the names of the reporter and the reported user, the time, the description,
 * the attached content in a BrowseView, and a button that confirms the report as processed. The
 * ReportDetailView method showComplaintInfo fills the views and caches the complaint and its
 * content list. The click handlers later read that cache to open either user's profile through
 * ProfileLauncher. Taps on file items go to the presenter with screen coordinates for a file menu,
 * confirm taps call confirmProcess, and each scroll of the LazyScrollView refreshes the
 * BrowseView's visible items.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.circle.presenter.ReportDetailPresenter;
import com.teltano.loochadroid.circle.presenter.impl.ReportDetailPresenterImpl;
import com.teltano.loochadroid.circle.helper.ProfileLauncher;
import com.teltano.loochadroid.circle.view.ReportDetailView;
import com.teltano.loochadroid.model.server.ComplaintInfo;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.ui.view.BrowseView;
import com.teltano.loochadroid.ui.view.LazyScrollView;
import com.teltano.loochadroid.ui.view.ScrollListener;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.List;

public class ActReportDetail extends ActSlidingFrame<ReportDetailPresenter<ReportDetailView>> implements View.OnClickListener,ReportDetailView,BrowseView.OnContentClickListener,ScrollListener{

    TextView nameTextView;
    TextView otherNameTextView;
    TextView timeTextView;
    TextView descTextView;
    BrowseView browseView;
    TextView confirmTextView;

    ViewGroup reporterLayout;
    ViewGroup reportedManLayout;

    /**
     * Kept by showComplaintInfo for the profile clicks; it is null until then, which is why
     * onClick checks it before use.
     */
    ComplaintInfo complaintInfo;

    /**
     * The content list last given to browseView; the whole list goes to the presenter along with a
     * tapped file, and it is null before showComplaintInfo runs.
     */
    List<Object> browseContents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_report_detail);
        setHeadTitleRes(R.string.str_report_detail);
        nameTextView = (TextView) findViewById(R.id.id_name_l);
        otherNameTextView = (TextView) findViewById(R.id.id_name_2);
        timeTextView = (TextView) findViewById(R.id.id_time);
        descTextView = (TextView) findViewById(R.id.id_report_des);
        browseView = (BrowseView) findViewById(R.id.id_head_image);
        confirmTextView = (TextView) findViewById(R.id.id_confirm);
        reporterLayout = (ViewGroup) findViewById(R.id.id_reporter);
        reportedManLayout = (ViewGroup) findViewById(R.id.id_reported_man);
        LazyScrollView mScrollView = (LazyScrollView) findViewById(R.id.id_scroll_view);
        mScrollView.setOnScrollListener(this);
        browseView.setOnContentClickListener(this);
        confirmTextView.setOnClickListener(this);
        reporterLayout.setOnClickListener(this);
        reportedManLayout.setOnClickListener(this);
        // Attached last, after every view field and listener is in place, so that view methods
        // such as showComplaintInfo find their targets bound.
        setPresenter(new ReportDetailPresenterImpl());
    }

    /**
     * Only onScroll does any work; this callback and the other empty ones exist to satisfy
     * ScrollListener.
     */
    @Override
    public void onScrollUp() {

    }

    @Override
    public void onScroll(int slideOffset, int pixelOffset, int scrollState, int itemCount) {
        // Each scroll event asks browseView to recompute which of its items are on screen.
        if(browseView != null)
            browseView.updateVisibleItems();
    }

    @Override
    public void onContentClick(int type, Object object, int y, int height) {
        // type 1: a file item
        if (type == 1 && object instanceof SyncFile) {
            SyncFile mSyncFile = (SyncFile) object;
            int[] mFeature = new int[2];
            // Converts the tap to screen space: getLocationOnScreen gives the view's left and top,
            // and y is the item's offset inside the view. With the view at (0, 300) and y = 120,
            // the presenter gets x 0 and top 420, plus the view's width and the item's height.
            browseView.getLocationOnScreen(mFeature);
            getPresenter().showFileMenu(mSyncFile, browseContents, mFeature[0], mFeature[1] + y, browseView.getWidth(), height);
        }
    }

    @Override
    public void showComplaintInfo(ComplaintInfo complaintInfo) {
        this.complaintInfo = complaintInfo;
        nameTextView.setText(new CacheUser(complaintInfo.user).getDisplayName());
        otherNameTextView.setText(new CacheUser(complaintInfo.otherUser).getDisplayName());
        timeTextView.setText(TimeUtil.formatTime(ConvertUtil.stringToLong(complaintInfo.time)));
        descTextView.setText(complaintInfo.desc);
        browseContents = complaintInfo.getBrowseContents();
        browseView.setContent(complaintInfo.getId(),browseContents);
        // Posted so that the visible-item pass runs after browseView has laid out the new content,
        // when its sizes are known.
        browseView.post(new Runnable() {
            @Override
            public void run() {
                browseView.updateVisibleItems();
            }
        });
        // A state of -1 enables the confirm button, 0 shows it as processed and disabled, and any
        // other state leaves the button as it was.
        if(complaintInfo.state == -1){
            updateConfirmButton(true);
        } else if(complaintInfo.state == 0){
            confirmTextView.setText(R.string.str_processed);
            updateConfirmButton(false);
        }
    }

    @Override
    public void updateConfirmButton(boolean canConfirm) {
        if (canConfirm){
            confirmTextView.setText(R.string.str_cofirm_process);
        } else {
            confirmTextView.setText(R.string.str_processed);
        }
        // Enabled and clickable are always set together with the label, so a button labelled
        // processed never accepts a tap.
        confirmTextView.setEnabled(canConfirm);
        confirmTextView.setClickable(canConfirm);
    }

    @Override
    public void onScrollTop() {

    }

    @Override
    public void onScrollBottom() {

    }

    @Override
    public void onScrollDown() {

    }

    @Override
    public void onScrollStart() {

    }

    @Override
    public void onScrollStop() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_confirm){
            getPresenter().confirmProcess();
        } else if(v.getId() == R.id.id_reporter){
            // Profile taps made before a complaint has arrived do nothing.
            if(complaintInfo != null){
                ProfileLauncher.launch(this, new CacheUser(complaintInfo.user));
            }
        } else if(v.getId() == R.id.id_reported_man){
            if(complaintInfo != null){
                ProfileLauncher.launch(this, new CacheUser(complaintInfo.otherUser));
            }
        }
    }
}
