/*
 * Shows two horizontal lists of recommended students, and switches between these lists and the
 * prompts for no network, login, and setting a city. The presenter pushes state through
 * updateState and data through showStudents, where type 0 fills the first list and any other value
 * fills the second. Button clicks and pull or more gestures on either list are forwarded to the
 * presenter's onAction by view id, so the presenter decides what each control does. Tapping an
 * avatar logs a list-specific event and opens that user's profile.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CoeducationalRecommendPresenter;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.mvp.views.SchoolMvpView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SchoolPresenter;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.loochadroid.ui.adapter.UserCommAdapter;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SchoolView extends BaseLayout<SchoolPresenter<SchoolMvpView>> implements View.OnClickListener, PullToHorizontalListView.OnTriggerListener, SchoolMvpView {

    PullToHorizontalListView firstList;
    PullToHorizontalListView secondList;
    View loginPrompt;
    UserCommAdapter firstAdapter;
    UserCommAdapter secondAdapter;
    View noNetworkView;
    View cacheLoadView;
    View container;
    View container2;

    public SchoolView(Context context) {
        super(context);
        initView(context);
    }

    public SchoolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SchoolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_school_view, this, true);
        firstList = (PullToHorizontalListView) findViewById(R.id.id_list_1);
        secondList = (PullToHorizontalListView) findViewById(R.id.id_list_2);
        loginPrompt = findViewById(R.id.id_goto_login_body);
        noNetworkView = findViewById(R.id.id_container_no_network);
        cacheLoadView = findViewById(R.id.id_load_cache_data);
        container = findViewById(R.id.id_container);
        container2 = findViewById(R.id.id_container1);
        firstList.setmArrowLeft(findViewById(R.id.id_school_arrow_left_1));
        firstList.setmArrowRight(findViewById(R.id.id_school_arrow_right_1));
        secondList.setmArrowLeft(findViewById(R.id.id_school_arrow_left_2));
        secondList.setmArrowRight(findViewById(R.id.id_school_arrow_right_2));
        findViewById(R.id.id_double_arrows_1).setOnClickListener(this);
        findViewById(R.id.id_double_arrows_2).setOnClickListener(this);
        findViewById(R.id.id_goto_login).setOnClickListener(this);
        findViewById(R.id.id_goto_set_city).setOnClickListener(this);

        firstAdapter = new UserCommAdapter<CacheUser>(context);
        secondAdapter = new UserCommAdapter<CacheUser>(context);
        firstAdapter.setAvatarClickListener(firstAvatarClickListener);
        secondAdapter.setAvatarClickListener(secondAvatarClickListener);
        firstList.setAdapter(firstAdapter);
        secondList.setAdapter(secondAdapter);
        int height = AppContext.getInstance().getScreenHeight();
        // On screens taller than 854 pixels, both list containers get an extra 23dp top margin.
        if (height > 854) {
            ((RelativeLayout.LayoutParams) container.getLayoutParams()).setMargins(0, DisplayUtils.dipToPx(getContext(), 23), 0, 0);
            ((RelativeLayout.LayoutParams) container2.getLayoutParams()).setMargins(0, DisplayUtils.dipToPx(getContext(), 23), 0, 0);
        }
        // Both lists report pull and more gestures to this view's onTrigger, which tells them
        // apart by view id.
        firstList.setmOnRefreshListener(this);
        secondList.setmOnRefreshListener(this);
        firstList.setmOnMoreListener(this);
        secondList.setmOnMoreListener(this);
        cacheLoadView.setOnClickListener(this);
        setPresenter(new CoeducationalRecommendPresenter());
    }


    @Override
    public void showProcessing() {
        showDataLoading(getContext().getString(R.string.str_process_now));
    }

    @Override
    public void dismissProcessing() {
        dismissDataLoadingView();
    }

    @Override
    public void showStudents(List<RecommendStudent> users, int type) {
        // Null entries and the signed-in user are dropped, and at most six students are kept:
        // count is checked before it is incremented, so the sixth accepted student is added and
        // then the loop breaks at count 5.
        int count = 0;
        final List<RecommendStudent> students = new ArrayList<RecommendStudent>();
        for (RecommendStudent recommendStudent : users) {
            if (recommendStudent != null && !TextUtils.equals(recommendStudent.id, LoochaCookie.getLoochaUserId())) {
                students.add(recommendStudent);
                if (count > 4) {
                    break;
                }
                count++;
            }
        }
        // Type 0 feeds the first list; any other type feeds the second.
        if (type == 0) {
            firstAdapter.updateData(students,false);
            if (firstAdapter.getCount() > 0) {
                firstList.setVisibility(VISIBLE);
                findViewById(R.id.id_show_no_school_friend).setVisibility(INVISIBLE);
            } else {
                firstList.setVisibility(INVISIBLE);
                findViewById(R.id.id_show_no_school_friend).setVisibility(VISIBLE);
            }
        } else {
            secondAdapter.updateData(students, false);
            if (secondAdapter.getCount() > 0) {
                secondList.setVisibility(VISIBLE);
                findViewById(R.id.id_set_city).setVisibility(INVISIBLE);
            } else {
                secondList.setVisibility(INVISIBLE);
                findViewById(R.id.id_set_city).setVisibility(VISIBLE);
                findViewById(R.id.id_prompt_3).setVisibility(VISIBLE);
                findViewById(R.id.id_prompt_2).setVisibility(INVISIBLE);
                findViewById(R.id.id_goto_set_city).setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void updateState(boolean needLogin, boolean needCity, boolean isNetworkAvailable) {
        // Checks run in priority order: no network first, then login, then a missing city; each
        // earlier case returns so later prompts are not shown.
        if (!isNetworkAvailable) {
            noNetworkView.setVisibility(VISIBLE);
            findViewById(R.id.id_show_body).setVisibility(INVISIBLE);
            loginPrompt.setVisibility(INVISIBLE);
            return;
        }

        if (needLogin) {
            findViewById(R.id.id_show_body).setVisibility(INVISIBLE);
            loginPrompt.setVisibility(VISIBLE);
            noNetworkView.setVisibility(INVISIBLE);
            return;
        }

        findViewById(R.id.id_show_body).setVisibility(VISIBLE);
        findViewById(R.id.id_show_body).setOnClickListener(firstAvatarClickListener);
        noNetworkView.setVisibility(INVISIBLE);
        loginPrompt.setVisibility(INVISIBLE);
        // A missing city hides the second list and shows prompt_2 with its set-city button; the
        // first list is left visible.
        if (needCity) {
            secondList.setVisibility(INVISIBLE);
            findViewById(R.id.id_set_city).setVisibility(VISIBLE);
            findViewById(R.id.id_prompt_2).setVisibility(VISIBLE);
            findViewById(R.id.id_goto_set_city).setVisibility(VISIBLE);
            findViewById(R.id.id_prompt_3).setVisibility(INVISIBLE);
            return;
        }
        secondList.setVisibility(VISIBLE);
        findViewById(R.id.id_set_city).setVisibility(INVISIBLE);
        return;
    }

    @Override
    public void onClick(View view) {
        // Every registered control, including the arrow buttons, login, set city and the
        // cache-load view, is handled by the presenter according to the view's id.
        getPresenter().onAction(view.getId());
    }

    @Override
    public boolean onTrigger(final PullToHorizontalListView listView, boolean isMore) {
        // The action waits 280 ms, and afterwards the list's more indicator is reset.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().onAction(listView.getId());
                listView.resetMoreIndicator();
            }
        }, 280);
        // Returns true right away, before the delayed action has run.
        return true;
    }

    @Override
    public String getPageName() {
        return "P_15_6";
    }

    OnClickListener firstAvatarClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only on avatar views that carry a CacheUser tag under id_cache_data; clicks on
            // anything else are ignored.
            if (R.id.id_avatar == v.getId() && v.getTag(R.id.id_cache_data) != null) {
                CacheUser cacheUser = (CacheUser) v.getTag(R.id.id_cache_data);
                if (cacheUser == null) {
                    return;
                }
                StatisticsAgentUtil.onEvent(getContext(), "E_15_6_2");
                Intent intent = new Intent(getContext(), ActSimpleProfile.class);
                intent.putExtra("cache_user", cacheUser);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }
        }
    };

    OnClickListener secondAvatarClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.id_avatar == v.getId() && v.getTag(R.id.id_cache_data) != null) {
                CacheUser cacheUser = (CacheUser) v.getTag(R.id.id_cache_data);
                if (cacheUser == null) {
                    return;
                }
                // Same flow as the first list's listener, but it logs a different event id so the
                // two lists can be told apart.
                StatisticsAgentUtil.onEvent(getContext(), "E_15_7_2");
                Intent intent = new Intent(getContext(), ActSimpleProfile.class);
                intent.putExtra("cache_user", cacheUser);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }
        }
    };
}
