/*
 * Shows a circle for review. onCreate binds the views and sends clicks on the confirm, refuse,
 * name-row and mobile-row views to this activity, then attaches a CircleVerifyPresenter.
 * showCircle fills the banner, logo, name, id line, creator name, phone number, school and
 * description from a CommunityCache. Every click is passed unchanged to the presenter's
 * onViewClick, which decides what the tap means.
 */
package com.teltano.loochadroid.circle;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.circle.cache.CommunityCache;
import com.teltano.loochadroid.circle.presenter.CircleExaminePresenter;
import com.teltano.loochadroid.circle.presenter.CircleVerifyPresenter;
import com.teltano.loochadroid.circle.view.CircleExamineView;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

public class ActCircleExamine extends ActSlidingFrame<CircleExaminePresenter<CircleExamineView>> implements View.OnClickListener, CircleExamineView {
    LoadableImageView bannerImage;
    LoadableImageView logoImage;
    TextView nameText;
    TextView descText;
    TextView nameValueText;
    TextView mobileText;
    TextView schoolText;
    TextView selfProfileText;
    TextView confirmOkText;
    TextView confirmRefuseText;
    ViewGroup nameLayout;
    ViewGroup mobileLayout;

    @Override
    public void showCircle(CommunityCache communityCache) {
        setHeadTitle(communityCache.name);
        // The banner and the logo both load communityCache.logo.
        bannerImage.load(communityCache.logo);
        logoImage.load(communityCache.logo);
        nameText.setText(communityCache.name);
        // getString with an argument does the same formatting ActCircleDetail does through
        // String.format.
        descText.setText(getString(R.string.str_circle_id, communityCache.communityId));
        nameValueText.setText(communityCache.creatorName);
        mobileText.setText(communityCache.phoneNum);
        schoolText.setText(communityCache.schoolName);
        selfProfileText.setText(communityCache.description);
    }

    @Override
    public void onClick(View v) {
        // Passes the whole View instead of only its id, which is what ActCircleDetail passes.
        getPresenter().onViewClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_circle_examine);
        bannerImage = (LoadableImageView) findViewById(R.id.id_circle_banner);
        logoImage = (LoadableImageView) findViewById(R.id.id_circle_logo);
        nameText = (TextView) findViewById(R.id.id_circle_name);
        descText = (TextView) findViewById(R.id.id_circle_desc);
        // The creator-name text is found by id_name_l, while its clickable row uses
        // id_circle_name_l.
        nameValueText = (TextView) findViewById(R.id.id_name_l);
        mobileText = (TextView) findViewById(R.id.id_circle_mobile);
        schoolText = (TextView) findViewById(R.id.id_circle_school);
        selfProfileText = (TextView) findViewById(R.id.id_self_profile);
        confirmOkText = (TextView) findViewById(R.id.id_confirm_ok);
        confirmRefuseText = (TextView) findViewById(R.id.id_confirm_refuse);
        nameLayout = (ViewGroup) findViewById(R.id.id_circle_name_l);
        mobileLayout = (ViewGroup) findViewById(R.id.id_circle_mobile_l);

        confirmOkText.setOnClickListener(this);
        confirmRefuseText.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);

        // Attached only after every field is bound and every listener is set.
        setPresenter(new CircleVerifyPresenter());
    }
}
