/*
 * Shows an anchor's profile card by inflating a layout, filling it from UserInfo and AnchorInfo,
 * and forwarding clicks on its buttons to a LiveUserPresenter. setUserInfo sets the follow
 * button's look, hiding it when the profile belongs to the logged-in user. It also stores the user
 * id or a CacheUser on the clickable views as tags, which is how the presenter's onViewClick
 * learns which user a click refers to. onFollowSuccess switches the button to its followed look
 * after a follow completes.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.AnchorInfoView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.LiveInfoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.LiveUserPresenter;
import com.teltano.loochadroid.live.model.server.AnchorInfo;
import com.teltano.loochadroid.live.mvp.view.impl.MinePageAvatarView;
import com.teltano.loochadroid.model.server.campus.UserInfo;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.List;

public class LiverInfoView extends BaseLayout<LiveInfoPresenter<AnchorInfoView>> implements View.OnClickListener ,AnchorInfoView{
    LoadableImageView avatar;
    TextView nameText;
    TextView schoolText;
    TextView followButton;
    TextView fansNumText;
    TextView followNumText;
    TextView sendNumText;
    MinePageAvatarView fansAvatar;

    TextView contributionText;
    TextView liveHistoryButton;
    TextView liveMoreInfoButton;

    public LiverInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public LiverInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LiverInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The presenter is attached after the click listeners, but clicks only reach it through
     * getPresenter() when onClick runs.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.layout_live_info_view, this);
        avatar = (LoadableImageView) findViewById(R.id.id_avatar);
        nameText = (TextView) findViewById(R.id.id_name);
        schoolText = (TextView) findViewById(R.id.id_school);
        followButton = (TextView) findViewById(R.id.id_follow);
        fansNumText = (TextView) findViewById(R.id.id_fans_num);
        followNumText = (TextView) findViewById(R.id.id_follow_num);
        sendNumText = (TextView) findViewById(R.id.id_send_num);
        fansAvatar = (MinePageAvatarView) findViewById(R.id.id_fans_avatar);
        contributionText = (TextView) findViewById(R.id.id_contribution);
        liveHistoryButton = (TextView) findViewById(R.id.id_live_history_list);
        liveMoreInfoButton = (TextView) findViewById(R.id.id_live_more_info);

        followButton.setOnClickListener(this);
        contributionText.setOnClickListener(this);
        liveHistoryButton.setOnClickListener(this);
        liveMoreInfoButton.setOnClickListener(this);
        setPresenter(new LiveUserPresenter());
    }

    /**
     * Sets the same look as the followed branch in setUserInfo and disables clicks, so a second
     * follow cannot be sent.
     */
    @Override
    public void onFollowSuccess() {
        followButton.setClickable(false);
        followButton.setBackgroundResource(R.drawable.bg_corner_gray_13dp);
        followButton.setText(R.string.top_ten_has_attention);
        followButton.setTextColor(getResources().getColor(R.color.color_live_already_follow));
    }

    @Override
    public void setUserInfo(UserInfo userInfo, Integer isFollow) {
        avatar.load(userInfo.avatar);
        nameText.setText(userInfo.name);
        // Sex "1" puts the blue boy icon to the right of the name and "2" puts the red girl icon;
        // any other value, null included, clears the icon.
        if(TextUtils.equals(userInfo.sex,"1")){
            nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_boy_blue,0);
        }else if(TextUtils.equals(userInfo.sex,"2")){
            nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_girl_red,0);
        }else{
            nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        schoolText.setText(userInfo.schoolName);
        // Compares the logged-in user id with the profile's id; if they are equal, the user is
        // looking at their own card and no follow button is shown.
        if(!TextUtils.equals(LoochaCookie.getLoochaUserId(),userInfo.getId())) {
            followButton.setVisibility(VISIBLE);
            // isFollow is unboxed here, so it must be non-null for other users' profiles; only 1
            // counts as followed, and every other value shows the clickable follow style.
            if(isFollow == 1){
                followButton.setClickable(false);
                followButton.setBackgroundResource(R.drawable.bg_corner_gray_13dp);
                followButton.setText(R.string.top_ten_has_attention);
                followButton.setTextColor(getResources().getColor(R.color.color_live_already_follow));
            }else{
                followButton.setClickable(true);
                followButton.setBackgroundResource(R.drawable.bg_corner_blue_13dp);
                followButton.setText(R.string.str_live_focus);
                followButton.setTextColor(getResources().getColor(R.color.color_live_follow));
            }
        }else{
            followButton.setVisibility(GONE);
        }
        // The tags are set even when the follow button is hidden. Three views carry the bare id
        // under id_user_info, while the more-info button carries a CacheUser of id, name and
        // avatar under id_user_function.
        CacheUser cacheUser = new CacheUser(userInfo.id,userInfo.name,userInfo.avatar);
        followButton.setTag(R.id.id_user_info,userInfo.id);
        contributionText.setTag(R.id.id_user_info,userInfo.id);
        liveHistoryButton.setTag(R.id.id_user_info,userInfo.id);
        liveMoreInfoButton.setTag(R.id.id_user_function,cacheUser);
    }

    @Override
    public void onClick(View v) {
        // Every registered view goes to the same presenter method, which tells them apart by the
        // view it receives.
        getPresenter().onViewClick(v);
    }

    @Override
    public void setContributeInfo(List<String> favorUrlList){
        fansAvatar.setAvatar(favorUrlList);
    }

    @Override
    public void setInfo(AnchorInfo item){
        // followerCount fills the fans counter and favorCount the follow counter; moneySent is
        // passed through StringUtil.formatNumber, while the other two are shown as plain integers.
        fansNumText.setText(String.valueOf(item.followerCount));
        followNumText.setText(String.valueOf(item.favorCount));
        sendNumText.setText(StringUtil.formatNumber(item.moneySent));
    }


}
