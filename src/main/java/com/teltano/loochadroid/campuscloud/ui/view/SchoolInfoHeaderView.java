/*
 * Header for a school page: it inflates its layout, wires the post button and the newer and 3d
 * views to one click handler, and acts on clicks by view id. onClick picks an action, then always
 * passes the same id to selectTab. selectTab asks the TabSelectListener and records the id as
 * selected only if the listener agrees. As a SelectPopupView.ItemSelectListener, it turns a picked
 * item into a school level and then starts province selection for a result. openCampusLink is
 * static and reads only CampusSettings, so it runs without an instance.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.ui.ActCampusPkRuleLink;
import com.teltano.loochadroid.campuscloud.ui.ActCampusProvinceSelect;
import com.teltano.loochadroid.model.server.campus.City;
import com.teltano.loochadroid.model.server.campus.Province;
import com.teltano.loochadroid.model.server.campus.School;
import com.teltano.loochadroid.model.server.campus.SchoolAppInfo;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class SchoolInfoHeaderView extends RelativeLayout implements View.OnClickListener,SelectPopupView.ItemSelectListener{
    private PostClickListener postClickListener;
    private TabSelectListener tabSelectListener;

    private School school;
    private View postButton;
    private View school3dView;
    private View schoolNewerView;
    private LinearLayout headerItemLayout;
    /**
     * View id of the last tab the listener accepted; it starts at 0, so the first click on any
     * real view id is passed on.
     */
    private int selectedTab;
    /**
     * School level set by the last popup pick, 5, 4 or 3; it stays 0 until onItemSelected runs.
     */
    private int schoolLevel;
    /**
     * Cleared, along with city, each time province selection opens, so a choice from an earlier
     * pick is not kept.
     */
    Province province;
    City city;

    public SchoolInfoHeaderView(Context context) {
        super(context);
        initView();
    }

    public SchoolInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SchoolInfoHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_school_info_header_view,this);
        postButton = findViewById(R.id.id_campus_space_post);
        postButton.setVisibility(VISIBLE);
        postButton.setOnClickListener(this);

        headerItemLayout = (LinearLayout)findViewById(R.id.id_school_info_header_item_linear);
        school3dView = findViewById(R.id.id_school_3d);
        schoolNewerView = findViewById(R.id.id_school_newer);
        school3dView.setOnClickListener(this);
        schoolNewerView.setOnClickListener(this);
    }
    /**
     * The title falls back to the plain university string and adds the short name when one is
     * stored; the activity starts only when a custom URL is stored, otherwise the call does
     * nothing.
     */
    public static void openCampusLink(Context context){
        Intent intent = new Intent(context, ActCampusPkRuleLink.class);
        String title = context.getString(R.string.my_university);
        if(!TextUtils.isEmpty(CampusSettings.getSchoolShortName(context))){
            title = context.getString(R.string.my_university_school, CampusSettings.getSchoolShortName(context)) ;
        }
        intent.putExtra("title", title);

        String url = CampusSettings.getSchoolCustomUrl(context);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("intent_url", url);
            CampusActivityManager.startActivityWithCheck(context, intent);
        }
    }
    private void openProvinceSelect() {
        province = null;
        city = null;
        Intent intent = new Intent(getContext(), ActCampusProvinceSelect.class);
        intent.putExtra("title", getResources().getString(R.string.campus_province));
        // The context is cast to Activity, so this view must be built with an Activity context;
        // request code 13 marks this launch in the host's result callback.
        CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 13);
    }

    public void setTabSelectedListener(TabSelectListener tabSelectedListener) {
        this.tabSelectListener = tabSelectedListener;
    }

    /**
     * Position is a view id, not an index. A repeat of the current id is ignored, and with no
     * listener or a false return selectedTab stays unchanged, so the listener can veto a switch.
     */
    private void selectTab(int position) {
        if (position == selectedTab) {
            return;
        }
        if (tabSelectListener != null && tabSelectListener.onTabSelected(position)) {
            selectedTab = position;
        }
    }

    @Override
    public void onItemSelected(int itemId) {
        // 5 is preset so that an item id matching none of the branches still gives the college
        // level; for example, id_switch_high_school gives 3.
        schoolLevel = 5;
        if (R.id.id_switch_college == itemId) {
            schoolLevel = 5;
        } else if (R.id.id_switch_secondary_school == itemId) {
            schoolLevel = 4;
        } else if (R.id.id_switch_high_school == itemId) {
            schoolLevel = 3;
        }

        openProvinceSelect();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_back_my_school) {
            // Rebuilds the user's own school from stored settings; the short name is copied only
            // when it is non-empty.
            School school = new School();
            if(!TextUtils.isEmpty(CampusSettings.getSchoolShortName(getContext()))){
                school.short_name = CampusSettings.getSchoolShortName(getContext());
            }
            school.group_id = CampusSettings.getSchoolGroupId();
            school.name = CampusSettings.getCollege(getContext());
            setSchool(school);
        }else if (v.getId() == R.id.id_temp) {
            // The clicked view must carry a SchoolAppInfo tag; its name and link become the opened
            // page's title and URL.
            SchoolAppInfo appInfo = (SchoolAppInfo) v.getTag();
            Intent intent = new Intent(getContext(), ActCampusPkRuleLink.class);
            intent.putExtra("title", appInfo.name);
            intent.putExtra("intent_url", appInfo.link);
            intent.putExtra("back", true);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        } else if (v.getId() == R.id.id_campus_space_post) {
            StatisticsAgentUtil.onEvent(getContext(), "E_13_14_1");
            if (postClickListener != null) {
                postClickListener.onPostClick();
            }
        } else if (v.getId() == R.id.id_school_group) {
            openCampusLink(getContext());
        } else if (v.getId() != R.id.id_school_newer && v.getId() != R.id.id_school_3d) {
            postButton.setVisibility(GONE);
        }
        // Runs after every branch, the post button included, so each click also becomes a tab
        // request keyed by its view id.
        selectTab(v.getId());
    }

    public void setPostClickListener(PostClickListener postClickListener) {
        this.postClickListener = postClickListener;
    }

    public interface TabSelectListener {
        /**
         * 当tab选中的时候回调此方法
         * @param  id 被选中的tabid
         * @return true 表示进行选中，false表示不需要进行选中
         */
        boolean onTabSelected(int id);
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public interface PostClickListener{
        /** 触发发布 */
        void onPostClick();
    }
}
