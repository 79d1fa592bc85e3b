/*
 * Shows the details of one cover person. onCreate binds the views and attaches CoverPresenterImpl,
 * and the presenter then delivers a CoverInfo to showCoverInfo. That call fills in the gender
 * images, issue date and number, school, name and cover image. Only at that point is the title
 * bar's right button wired, and tapping it asks the presenter to open the cover list.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.CoverView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CoverPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CoverPresenterImpl;
import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

public class ActCoverPeople extends ActSlidingBase<CoverPresenter<CoverView>> implements OnClickListener, CoverView {
    private ImageView genderIcon;
    private TextView dateView;
    private TextView schoolView;
    private TextView nameView;
    private LoadableImageView avatarView;
    private ImageView tagView;

    @Override
    public void showCoverInfo(CoverInfo info) {

        updateGender(info.gender);
        // The date text is the formatted issue time followed by the cover_index string filled with
        // the formatted issue number.
        dateView.setText(TimeUtil.formatIssueDate(info.issueTime) + getString(R.string.cover_index, StringUtil.formatNumber(String.valueOf(info.issue))));
        schoolView.setText(info.schoolName);
        nameView.setText(info.name);
        avatarView.load(info.coverimg.src);
        // Wired here rather than in onCreate, so this code gives the right title button no action
        // until cover data has been shown.
        titleRightView.setOnClickListener(this);
    }


    public void updateGender(int gender) {
        // Only genders 1 and 2 change the images; any other value leaves whatever the layout
        // already shows.
        switch (gender) {
            case 1:
                genderIcon.setImageResource(R.drawable.cover_people_title_male);
                tagView.setImageResource(R.drawable.cover_people_tag_male);
                break;
            case 2:
                genderIcon.setImageResource(R.drawable.cover_people_title_female);
                tagView.setImageResource(R.drawable.cover_people_tag_female);
                break;
        }
    }

    @Override
    public String getPageId() {
        return "P_19_1";
    }

    @Override
    public void onClick(View v) {
        getPresenter().openCoverList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentTitleBar(true);
        setBodyLayout(R.layout.layout_cover_people);

        genderIcon = (ImageView) findViewById(R.id.id_title_1);
        dateView = (TextView) findViewById(R.id.id_date);
        schoolView = (TextView) findViewById(R.id.id_school);
        nameView = (TextView) findViewById(R.id.id_name);
        avatarView = (LoadableImageView) findViewById(R.id.id_avatar);
        tagView = (ImageView) findViewById(R.id.id_tag);
        // The presenter is attached after every view field is bound, because showCoverInfo writes
        // to all of them.
        setPresenter(new CoverPresenterImpl());
    }

}
