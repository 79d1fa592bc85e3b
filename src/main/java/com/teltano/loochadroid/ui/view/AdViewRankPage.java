/*
 * Ad pager page showing up to three ranked users, each as an avatar plus a rank badge. initLayout
 * inflates the rankings layout into the base page's view stub while the base constructor runs.
 * setCacheData fills the slots from the advert's user list. onClick sends a tap on a slot's avatar
 * or badge to that user's redirect, the left image to the user ranks screen, and other views to
 * the base handler.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.teltano.loochadroid.cachebean.CacheAdverInfo;
import com.teltano.loochadroid.cachebean.IAdData;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.ActCampusUserRanks;
import com.teltano.loochadroid.model.server.campus.AdvertUser;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.List;

public class AdViewRankPage extends AdViewPage {

    private LoadableImageView avatarView1;
    private LoadableImageView avatarView2;
    private LoadableImageView avatarView3;
    /**
     * Plain ImageViews whose image setCacheData never changes; it only sets their visibility and
     * tag.
     */
    private ImageView rankNo1;
    private ImageView rankNo2;
    private ImageView rankNo3;

    public AdViewRankPage(Context context) {
        super(context);
    }

    @Override
    protected void initLayout(Context context) {
        super.initLayout(context);

        // super.initLayout must run first because it inflates the base layout that holds the stub,
        // which can be inflated only once.
        ViewStub viewStub = (ViewStub) findViewById(R.id.id_ad_view_stub);
        viewStub.setLayoutResource(R.layout.layout_ad_pager_item_rankings);
        View stubInflate = viewStub.inflate();

        avatarView1 = (LoadableImageView) stubInflate.findViewById(R.id.id_user1);
        avatarView2 = (LoadableImageView) stubInflate.findViewById(R.id.id_user2);
        avatarView3 = (LoadableImageView) stubInflate.findViewById(R.id.id_user3);
        rankNo1 = (ImageView) stubInflate.findViewById(R.id.id_no1);
        rankNo2 = (ImageView) stubInflate.findViewById(R.id.id_no2);
        rankNo3 = (ImageView) stubInflate.findViewById(R.id.id_no3);


        // The badge and avatar of one slot share a branch in onClick, so either one opens that
        // user.
        avatarView1.setOnClickListener(this);
        rankNo1.setOnClickListener(this);
        avatarView2.setOnClickListener(this);
        rankNo2.setOnClickListener(this);
        avatarView3.setOnClickListener(this);
        rankNo3.setOnClickListener(this);
    }

    /**
     * Clicks do nothing unless cacheData is a CacheAdverInfo. Slot n maps to users.get(n-1), so
     * tapping id_no2 or id_user2 opens the second user's redirect. Each branch first logs
     * eventName when it is set.
     */
    @Override
    public void onClick(View v) {
        if (cacheData instanceof CacheAdverInfo) {
            CacheAdverInfo cacheAdverInfo = (CacheAdverInfo) cacheData;
            if (v.getId() == R.id.id_ad_image_left) {
                if (!TextUtils.isEmpty(eventName)) {
                    StatisticsAgentUtil.onEvent(getContext(), eventName);
                }
                Intent intent = new Intent(getContext(), ActCampusUserRanks.class);
                // Starts the ranks screen with no extras.
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            } else if (v.getId() == R.id.id_user1 || v.getId() == R.id.id_no1) {
                if (!TextUtils.isEmpty(eventName)) {
                    StatisticsAgentUtil.onEvent(getContext(), eventName);
                }
                CampusHelper.openPluginOrUrl(getContext(), cacheAdverInfo.users.get(0).redirect);
            } else if (v.getId() == R.id.id_user2 || v.getId() == R.id.id_no2) {
                if (!TextUtils.isEmpty(eventName)) {
                    StatisticsAgentUtil.onEvent(getContext(), eventName);
                }
                CampusHelper.openPluginOrUrl(getContext(), cacheAdverInfo.users.get(1).redirect);
            } else if (v.getId() == R.id.id_user3 || v.getId() == R.id.id_no3) {
                if (!TextUtils.isEmpty(eventName)) {
                    StatisticsAgentUtil.onEvent(getContext(), eventName);
                }
                CampusHelper.openPluginOrUrl(getContext(), cacheAdverInfo.users.get(2).redirect);
            } else {
                // Other views, such as the right image, go to the base handler, which logs the
                // event itself and opens the advert's own redirect.
                super.onClick(v);
            }
        }
    }

    @Override
    public void setCacheData(IAdData data) {
        super.setCacheData(data);
        // Every slot is hidden first, so a shorter list after a longer one leaves the extra slots
        // hidden. For example, one user shows only slot 1.
        avatarView1.setVisibility(INVISIBLE);
        rankNo1.setVisibility(INVISIBLE);
        avatarView2.setVisibility(INVISIBLE);
        rankNo2.setVisibility(INVISIBLE);
        avatarView3.setVisibility(INVISIBLE);
        rankNo3.setVisibility(INVISIBLE);
        if (data instanceof CacheAdverInfo) {
            CacheAdverInfo cacheAdverInfo = (CacheAdverInfo) data;
            if (cacheAdverInfo.users != null) {
                List<AdvertUser> users = cacheAdverInfo.users;
                if (users.size() > 0) {
                    AdvertUser advertUser = users.get(0);
                    // Without an avatar url the slot is still shown, keeping whatever image the
                    // view had before.
                    if (!TextUtils.isEmpty(advertUser.avatar))
                        avatarView1.load(advertUser.avatar);
                    avatarView1.setVisibility(VISIBLE);
                    rankNo1.setVisibility(VISIBLE);
                    // Both views of the slot carry the whole advert as a tag under the
                    // R.id.content key.
                    avatarView1.setTag(com.example.portalgd_gd_lib.R.id.content, cacheAdverInfo);
                    rankNo1.setTag(com.example.portalgd_gd_lib.R.id.content, cacheAdverInfo);
                }

                if (users.size() > 1) {
                    AdvertUser advertUser = users.get(1);
                    if (!TextUtils.isEmpty(advertUser.avatar))
                        avatarView2.load(advertUser.avatar);
                    avatarView2.setVisibility(VISIBLE);
                    rankNo2.setVisibility(VISIBLE);
                    avatarView2.setTag(com.example.portalgd_gd_lib.R.id.content, cacheAdverInfo);
                    rankNo2.setTag(com.example.portalgd_gd_lib.R.id.content, cacheAdverInfo);
                }

                // A list longer than three users shows only the first three.
                if (users.size() > 2) {
                    AdvertUser advertUser = users.get(2);
                    if (!TextUtils.isEmpty(advertUser.avatar))
                        avatarView3.load(advertUser.avatar);
                    avatarView3.setVisibility(VISIBLE);
                    rankNo3.setVisibility(VISIBLE);
                    avatarView3.setTag(com.example.portalgd_gd_lib.R.id.content, cacheAdverInfo);
                    rankNo3.setTag(com.example.portalgd_gd_lib.R.id.content, cacheAdverInfo);
                }
            }
        }
    }
}
