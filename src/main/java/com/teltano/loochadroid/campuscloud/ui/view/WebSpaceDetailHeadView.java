/*
 * Header view for a web-based space message. It inflates a layout that holds a WebView, a progress
 * bar and an action row with praise, comment and share controls, and installs a
 * SpaceMessagePresenter2 through setPresenter. bindData takes a CacheSpaceMessage and adds a
 * delete popup item for the message's owner. It loads the message's web link into the WebView only
 * once, and updates the praise and share counts on every call. The WebSpaceMessageView methods
 * expose the progress bar, the WebView and the video and non-video regions, and action-row clicks
 * are passed on to base-class calls.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.WebSpaceMessageView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SpaceMessageContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpaceMessagePresenter2;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.ui.ActSlidingFrame;

public class WebSpaceDetailHeadView extends DetailHeadBase<CacheSpaceMessage, SpaceMessageContract<CacheSpaceMessage, WebSpaceMessageView<CacheSpaceMessage>>> implements OnClickListener,
        WebSpaceMessageView<CacheSpaceMessage> {
    protected WebView webView;
    private ProgressBar progressBar;
    private View actionRow;
    private TextView praiseText;
    private TextView shareText;
    private View commentView;
    /**
     * Set the first time bindData reaches the load step, so later bindData calls skip reloading
     * the page and only refresh the counts.
     */
    private boolean urlLoaded = false;

    /**
     * Each constructor runs initView after the superclass constructor, so the layout, listeners
     * and presenter exist whichever inflation path creates the view.
     */
    public WebSpaceDetailHeadView(Context context) {
        super(context);
        initView(context, null);
    }

    public WebSpaceDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public WebSpaceDetailHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @Override
    public void setLoadingProgress(int progress) {
        // The value goes straight to the bar, so it must fit the bar's max, which is 100 by
        // default for a ProgressBar.
        progressBar.setProgress(progress);
    }

    public void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children to it, so the later
        // findViewById calls in getNonVideoView and getVideoRegionView find them.
        View view = inflater.inflate(R.layout.layout_web_space_detail, this);
        webView = (WebView) view.findViewById(R.id.id_campus_activity_link_web);
        progressBar = (ProgressBar) view.findViewById(R.id.id_campus_activity_link_loading);
        actionRow = view.findViewById(R.id.id_line1);
        // Praise, comment and share are looked up inside the action row, not across the whole
        // layout.
        praiseText = (TextView) actionRow.findViewById(R.id.id_praise_txt);
        commentView = actionRow.findViewById(R.id.id_comment);
        shareText = (TextView) actionRow.findViewById(R.id.id_share_txt);
        praiseText.setOnClickListener(this);
        commentView.setOnClickListener(this);
        shareText.setOnClickListener(this);
        // Each instance gets its own new presenter, handed to the base class.
        setPresenter(new SpaceMessagePresenter2());
    }

    @Override
    public void bindData(CacheSpaceMessage message, boolean showMapView) {
        if (message == null) {
            return;
        }
        // The popup menu is dismissed before the item is added. The delete item is added only when
        // a user is logged in and their id equals the owner id, and TextUtils.equals makes a null
        // id compare as unequal instead of throwing.
        if (getContext() instanceof ActSlidingFrame) {
            ActSlidingFrame actSlidingFrame = (ActSlidingFrame) getContext();
            actSlidingFrame.dismissPopupMenu();
            if (LoochaCookie.isLoginPass() && TextUtils.equals(LoochaCookie.getLoochaUserId(), message.getOwner_id())) {
                actSlidingFrame.addPopupMenuItem(R.id.id_delete, getContext().getString(R.string.delete), R.drawable.ic_delete, 0);
            }
        }
        CacheRealtimeInfo realtimeInfo = message.getRealtime_info();
        // Without realtime info nothing else is bound, so the web link is not loaded either.
        if (realtimeInfo == null) {
            return;
        }
        String link = message.getMessage_content().web_link;
        // A null or empty link finishes the hosting activity, which is reached by casting the
        // context to Activity.
        if (TextUtils.isEmpty(link)) {
            ((Activity) getContext()).finish();
            return;
        }
        // The flag is set before loadUrl, and the link goes through HttpRequests.resolveUrl before
        // it is loaded.
        if (!urlLoaded) {
            urlLoaded = true;
            webView.loadUrl(HttpRequests.resolveUrl(link));
        }
        if (realtimeInfo != null) {
            // Once the user has praised, the praise text stops taking clicks. Either way it shows
            // the count after a leading space, so a count of 12 becomes " 12".
            if (realtimeInfo.isCommended()) {
                praiseText.setClickable(false);
                praiseText.setText(" " + realtimeInfo.getCommended_count());
            } else {
                praiseText.setClickable(true);
                praiseText.setText(" " + realtimeInfo.getCommended_count());
            }
            // The left drawable switches between the praised and unpraised icons, and passing 0
            // clears the other three sides.
            praiseText.setCompoundDrawablesWithIntrinsicBounds(realtimeInfo.isCommended() ? R.drawable.icon_new_praised : R.drawable.icon_new_praise, 0, 0, 0);
            shareText.setText(" " + realtimeInfo.getShare_count());
        }
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setWebViewVisible(boolean visible) {
        if (visible) {
            webView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepare() {
        // The requesting text replaces the praise count until the next bindData writes the count
        // back.
        praiseText.setText(R.string.requesting);
    }

    @Override
    public View getNonVideoView() {
        return findViewById(R.id.nonVideoLayout);
    }

    @Override
    public ViewGroup getVideoRegionView() {
        return (ViewGroup) findViewById(R.id.videoLayout);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id: praise calls onLoadSpace, comment calls refresh, and
        // share calls requestPage with 3837.
        if (view.getId() == R.id.id_praise_txt) {
            onLoadSpace();
        } else if (view.getId() == R.id.id_comment) {
            refresh();
        } else if (view.getId() == R.id.id_share_txt) {
            requestPage(3837);
        }
    }
}
