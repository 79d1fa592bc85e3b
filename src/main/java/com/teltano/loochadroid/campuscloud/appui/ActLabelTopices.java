/*
 * An activity that lists the topics of one theme tag in a pull-to-refresh list, with an
 * "all"/"city" radio filter. The filter exists twice: one copy floats in the layout, and the other
 * sits inside a header view added to the list. StickyHeaderListener receives both copies and
 * watches the list's scrolling. createRefreshView wires both groups to this activity, and onCreate
 * checks "all" in the header group. That check mirrors into the floating group and sets presenter
 * type 0. The presenter then calls showThemeTag to build headers and the adapter, and showCursor
 * to feed rows.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.PerformRadioButton;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TopicPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ThemeTopicPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.TopicView;
import com.teltano.loochadroid.campuscloud.ui.adapter.CacheThemeAdapter;
import com.teltano.loochadroid.model.server.campus.ThemeTag;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.widget.StickyHeaderListener;

public class ActLabelTopices extends ActSlidingPullToRefreshListView<TopicPresenter<TopicView>, ListView> implements RadioGroup.OnCheckedChangeListener, PerformRadioButton.LoginCheck, TopicView {

    /**
     * Set through setLoginPending and cleared when a result for request code 35 arrives;
     * isLoggedIn returns this flag as it stands.
     */
    public boolean loginPending = false;
    /**
     * The radio id last handled by onCheckedChanged; canPerformClick refuses a click on this same
     * id, so re-tapping the current filter does nothing.
     */
    private int lastCheckedId = -1;
    /**
     * The radio id that needsLogin blocked, or -1 for none; onActivityResult checks it once a
     * login result comes back OK.
     */
    private int pendingModifyId = -1;

    private View listContainer;
    protected ListView listView;

    private View extraView;
    private RadioGroup modifyGroup;
    private PerformRadioButton allButton;
    private PerformRadioButton cityButton;

    private View bannerView;
    private LoadableImageView bannerImage;
    private TextView bannerTitle;

    private View headView;
    private View headExtraView;
    private RadioGroup headModifyGroup;
    private PerformRadioButton headAllButton;
    private PerformRadioButton headCityButton;

    private StickyHeaderListener stickyListener;

    private CacheThemeAdapter adapter;

    /**
     * clickReady and lastClickTime throttle filter switches in canPerformClick; clickReady is
     * reset on every call, so it is never carried from one click to the next.
     */
    private boolean clickReady = false;
    private long lastClickTime = 0;

    /**
     * Inflates a new banner on each call and overwrites bannerView, bannerImage and bannerTitle
     * with it.
     */
    private View createBannerView() {
        bannerView = LayoutInflater.from(this).inflate(R.layout.layout_banner_view, null);
        bannerImage = (LoadableImageView) bannerView.findViewById(R.id.id_head_image);
        bannerTitle = (TextView) bannerView.findViewById(R.id.id_title_big);
        return bannerView;
    }

    @Override
    public void showCursor(Cursor cursor, boolean init) {
        // The adapter gets the presenter's current filter type together with the cursor.
        adapter.setCursor(cursor, getPresenter().getType());
    }

    /** The list's footer: a text such as "no data", or none. */
    @Override
    public void setFooterText(String text) {
        if (text == null) {
            hideLoadingFooter();
        } else {
            showNoMoreData(text);
        }
    }

    @Override
    public void showThemeTag(ThemeTag themeTag) {
        setTitleText(themeTag.title);
        // A banner header is added only when the tag has an image, and it is added before
        // headView, so it sits above the filter header.
        if (!TextUtils.isEmpty(themeTag.img)) {
            listView.addHeaderView(createBannerView());
            bannerImage.load(themeTag.img);
            bannerTitle.setText(themeTag.content);
        }
        // For tag id 1 there is no filter header: the floating bar is GONE and sticky mode is off.
        // Any other id adds headView, starts the floating bar INVISIBLE and turns sticky mode on.
        if (themeTag.id != 1) {
            listView.addHeaderView(headView);
            extraView.setVisibility(View.INVISIBLE);
            stickyListener.setSticky(true);
        } else {
            extraView.setVisibility(View.GONE);
            stickyListener.setSticky(false);
        }
        // The adapter is set after the headers are added, because before API 19 ListView accepts
        // addHeaderView only before setAdapter.
        setupAdapter(themeTag);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        super.onPullUpToRefresh(refreshView);
        StatisticManager.getInstance().recordRefresh(this);
    }

    /**
     * Builds a new CacheThemeAdapter on every call and attaches it to the list before giving it
     * the tag.
     */
    public void setupAdapter(ThemeTag tag) {
        adapter = new CacheThemeAdapter(this, R.layout.layout_label_topices_item);
        listView.setAdapter(adapter);
        if (adapter != null) {
            adapter.setThemeTag(tag);
        }
    }

    @Override
    public void setLoginPending(boolean loginPending) {
        this.loginPending = loginPending;
    }

    @Override
    public boolean needsLogin(int id) {
        if (!LoochaCookie.isLoginPass()) {
            if (id == R.id.id_tucao_city) {
                pendingModifyId = id;
                return true;
            }
        }
        pendingModifyId = -1;
        return false;
    }

    @Override
    public void onActionSelected(int action) {
        getPresenter().onActionClick(action);
    }

    @Override
    public boolean canPerformClick(int id) {
        if (id == lastCheckedId) {
            return false;
        }
        // Allow a switch at most once every 500 ms
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) > 500) {
            clickReady = true;
            lastClickTime = currentTime;
        }
        boolean ret = clickReady;
        clickReady = false;
        return ret;
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        // Looks up the floating filter bar in the layout and inflates a second copy inside
        // layout_topic_head for the list header. Both groups report to onCheckedChanged, and all
        // four buttons ask this activity for login and click checks.
        PullToRefreshListView result = ((PullToRefreshListView) findViewById(R.id.id_list_view));
        listContainer = (View) result.getParent();
        listView = result.getRefreshableView();
        extraView = findViewById(R.id.id_tucao_extra);
        modifyGroup = (RadioGroup) findViewById(R.id.id_extra_modify);
        allButton = (PerformRadioButton) findViewById(R.id.id_tucao_all);
        cityButton = (PerformRadioButton) findViewById(R.id.id_tucao_city);
        modifyGroup.setOnCheckedChangeListener(this);
        allButton.setICheckLogin(this);
        cityButton.setICheckLogin(this);
        headView = LayoutInflater.from(this).inflate(R.layout.layout_topic_head, null);
        headExtraView = headView.findViewById(R.id.id_tucao_extra);
        headModifyGroup = (RadioGroup) headView.findViewById(R.id.id_extra_modify);
        headAllButton = (PerformRadioButton) headView.findViewById(R.id.id_tucao_all);
        headCityButton = (PerformRadioButton) headView.findViewById(R.id.id_tucao_city);
        headModifyGroup.setOnCheckedChangeListener(this);
        headAllButton.setICheckLogin(this);
        headCityButton.setICheckLogin(this);
        // The sticky listener gets the floating bar, the list's parent container, the header bar's
        // id twice, and 1, and it is then installed as the list's scroll listener.
        stickyListener = new StickyHeaderListener(this, extraView, (ViewGroup) listContainer, headExtraView.getId(), headExtraView.getId(), 1);
        listView.setOnScrollListener(stickyListener);
        addTitleButton(R.id.id_send_tucao, null, R.drawable.ic_send_tucao, 0);
        return result;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Both pull directions are enabled; a pull-up also records a refresh statistic in
        // onPullUpToRefresh.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_label_topices;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 35 clear loginPending. The pending city choice is applied
        // only when the result is RESULT_OK.
        if (requestCode == 35) {
            loginPending = false;
            if (resultCode == RESULT_OK && pendingModifyId != -1) {
                // Checking the header group runs onCheckedChanged, which mirrors the choice into
                // the floating group and sets presenter type 1.
                headModifyGroup.check(pendingModifyId);
                pendingModifyId = -1;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The id_not_process tag marks a group that is being checked from code. Without it, the
        // mirrored check would re-enter this method, mirror back and call setType a second time.
        // The tag is set before check and cleared right after.
        if ((Boolean) group.getTag(R.id.id_not_process) != null) {
            return;
        }
        // Keep the floating group and the list header group in sync
        if (group == modifyGroup) {
            headModifyGroup.setTag(R.id.id_not_process, true);
            headModifyGroup.check(checkedId);
            headModifyGroup.setTag(R.id.id_not_process, null);
        } else if (group == headModifyGroup) {
            modifyGroup.setTag(R.id.id_not_process, true);
            modifyGroup.check(checkedId);
            modifyGroup.setTag(R.id.id_not_process, null);
        }
        // The "all" button maps to type 0 and the city button to type 1; any other id leaves the
        // presenter's type unchanged.
        switch (checkedId) {
            case R.id.id_tucao_all:
                getPresenter().setType(0);
                break;
            case R.id.id_tucao_city:
                getPresenter().setType(1);
                break;
        }
        lastCheckedId = checkedId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before the check below, because that check calls
        // getPresenter().setType(0). headModifyGroup is assigned only in createRefreshView, so
        // that method must already have run.
        setPresenter(new ThemeTopicPresenter());
        headModifyGroup.check(R.id.id_tucao_all);
    }

    @Override
    public boolean isLoggedIn() {
        return loginPending;
    }
}
