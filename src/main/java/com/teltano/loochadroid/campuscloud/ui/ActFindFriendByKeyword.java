/*
 * Lists students from a keyword search in a pull-to-refresh list, with StudentSearchPresenter as
 * the presenter. A school header at the top of the list has a link for changing the school. The
 * presenter fills the screen through resetList, setHeader, setStudents, setHeaderVisibility,
 * showEmptyView and setGender. Title buttons switch the gender filter, and each change goes back
 * to the presenter. A "page_name" intent extra, read while the list is built, can replace the page
 * id.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshListView;
import com.teltano.loochadroid.campuscloud.mvp.view.NearbyUserView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.NearbyUserPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.StudentSearchPresenter;
import com.teltano.loochadroid.campuscloud.ui.adapter.SearchFriendCommonAdapter;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;

import java.util.List;

@FeatureFlags(enabled = true)
public class ActFindFriendByKeyword extends ActSlidingPullToRefreshListView<NearbyUserPresenter<NearbyUserView>, ListView> implements NearbyUserView {

    private SearchFriendCommonAdapter resultAdapter;
    private View headView;
    /**
     * Gender codes follow onActionSelected: the man button maps to 2 and the woman button to 1.
     * The default is 2.
     */
    private int gender = 2;
    private TextView headInfoView;
    private View bodyView;
    private TextView schoolNameView;
    private TextView modifySchoolView;
    /**
     * Null unless the launching intent carries "page_name"; it is read in createRefreshView.
     */
    String pageName;
    private PullToRefreshListView listView;
    /**
     * Inflates the school header and keeps references to its parts for setHeader and
     * setHeaderVisibility. A tap on the modify link calls the presenter's modifySchool.
     */
    private View createHeadView() {

        headView = LayoutInflater.from(this).inflate(R.layout.layout_school_head_view, null);
        bodyView=headView.findViewById(R.id.id_body_view);
        headInfoView = (TextView) headView.findViewById(R.id.id_head_info_text);
        schoolNameView = (TextView) headView.findViewById(R.id.id_school_name);
        modifySchoolView = (TextView) headView.findViewById(R.id.id_modify_school);
        modifySchoolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().modifySchool();
            }
        });
        return headView;
    }
    @Override
    public void resetList(){
        resultAdapter.clearItems();
    }

    @Override
    public void setTitle(String text){
        setTitleText(text);
    }

    @Override
    public void setHeader(String headInfo, String schoolName, String moidfyName) {
        // Each part is replaced only when its string is non-empty, so passing null or "" keeps the
        // text already shown.
        if(!TextUtils.isEmpty(headInfo)){
            headInfoView.setText(headInfo);
        }
        if(!TextUtils.isEmpty(schoolName)){
            schoolNameView.setText(schoolName);
        }
        if(!TextUtils.isEmpty(moidfyName)){
            modifySchoolView.setText(moidfyName);
        }
    }

    @Override
    public void setStudents(List<RecommendStudent> students, boolean clearBeforAdd) {
        // The adapter's flag is the inverse: clearBeforAdd true passes false (replace the list),
        // and false passes true (append).
        resultAdapter.setData(students, !clearBeforAdd);
    }

    @Override
    public void setHeaderVisibility(int visibility) {
        // Only the header's body is hidden or shown; the header view itself stays in the list.
        bodyView.setVisibility(visibility);
    }

    @Override
    public void showEmptyView(String tips) {
        showNoMoreData(tips);
    }

    @Override
    public void onActionSelected(int id) {
        // Ids other than the two gender buttons are ignored. The chosen code goes both to the
        // presenter and to setGender, which rebuilds the title button.
        if (id == R.id.id_gender_man) {
            gender = 2;
            getPresenter().setGender(gender);
            setGender(gender);
        } else if (id == R.id.id_gender_woman) {
            gender = 1;
            getPresenter().setGender(gender);
            setGender(gender);
        }
    }

    @Override
    public void setGender(int gender) {
        // The title shows the button for the other gender, so the filter can be toggled. With
        // gender 1 the man button appears, and tapping it sets 2, which then shows the woman
        // button. Any other value leaves no button.
        clearTitleButtons();
        this.gender = gender;
        if (gender == 1) {
            addTitleButton(R.id.id_gender_man, "", R.drawable.ic_pop_gender_man, 0);
        } else if (gender == 2) {
            addTitleButton(R.id.id_gender_woman, "", R.drawable.ic_pop_gender_woman, 0);
        }
    }

    @Override
    public String getPageId() {
        // A null or empty pageName falls back to the base page id.
        if(TextUtils.isEmpty(pageName)){
            return super.getPageId();
        }
        return pageName;
    }
    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        // The extra is read here, so getPageId returns the custom name only after the list has
        // been created.
        if(getIntent() != null && getIntent().hasExtra("page_name")){
            pageName = getIntent().getStringExtra("page_name");
        }
        listView = (PullToRefreshListView) findViewById(R.id.id_list);
        listView.getRefreshableView().setSelector(R.drawable.transparent);
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.transparent));
        listView.getRefreshableView().setDividerHeight(0);

        // empty header view before the school header
        View padding = new View(this);
        padding.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        listView.getRefreshableView().addHeaderView(padding);
        listView.getRefreshableView().addHeaderView(createHeadView());
        // 添加结果adapter
        resultAdapter = new SearchFriendCommonAdapter(this);
        // The headers are added before the adapter is set; older Android ListView versions reject
        // addHeaderView after setAdapter.
        listView.setAdapter(resultAdapter);
        return listView;

    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Only pulling at the bottom is enabled, so more results load at the end of the list and
        // pulling at the top does nothing.
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_nearby_user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached after the base onCreate has built the screen.
        StudentSearchPresenter presenter = new StudentSearchPresenter();
        setPresenter(presenter);
    }
}
