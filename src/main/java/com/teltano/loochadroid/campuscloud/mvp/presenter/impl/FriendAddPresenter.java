/*
 * Turns clicks on the add-friend screen into navigation. Each recognised view id except
 * add_friend_by_school logs its analytics event, then opens the matching screen through
 * CampusActivityManager or CampusHelper. It holds no state; every case builds a fresh Intent with
 * its own extras.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActNearbyUser;
import com.teltano.loochadroid.campuscloud.appui.ActSearchFriend;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FriendAddPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendAddView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusBindAccountsRelation;
import com.teltano.loochadroid.campuscloud.ui.ActFindFriendByKeyword;
import com.teltano.loochadroid.campuscloud.ui.ActNewestRegister;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class FriendAddPresenter extends BasePresenter<FragmentActivity,FriendAddView> implements FriendAddPresenterContract<FriendAddView> {

    /**
     * Ids not listed fall through the switch and do nothing.
     */
    @Override
    public void onClick(int id) {
        switch (id) {

            // The three keyword-search cases open the same activity and differ only by title and
            // type ("0", "1", "2"); the first two also pass a page_name extra.
            case R.id.find_friend_by_school: {
                StatisticsAgentUtil.onEvent(getContext(), "E_26_2_1");
                Intent intent = new Intent(getContext(), ActFindFriendByKeyword.class);
                intent.putExtra("back", true);
                intent.putExtra("title", getContext().getResources().getString(R.string.str_find_friend_by_school));
                intent.putExtra("page_name", "P_26_3");
                intent.putExtra("type", String.valueOf(0));
                CampusActivityManager.startActivity(getContext(), intent);
            }
            break;
            case R.id.find_friend_by_place: {
                StatisticsAgentUtil.onEvent(getContext(), "E_26_2_2");
                Intent intent = new Intent(getContext(), ActFindFriendByKeyword.class);
                intent.putExtra("back", true);
                intent.putExtra("title", getContext().getResources().getString(R.string.str_find_friend_by_place));
                intent.putExtra("page_name", "P_26_4");
                intent.putExtra("type", String.valueOf(1));
                CampusActivityManager.startActivity(getContext(), intent);
            }
            break;
            case R.id.find_friend_by_city: {
                StatisticsAgentUtil.onEvent(getContext(), "E_26_2_3");
                Intent intent = new Intent(getContext(), ActFindFriendByKeyword.class);
                intent.putExtra("back", true);
                intent.putExtra("title", getContext().getResources().getString(R.string.str_find_friend_by_city));
                // Unlike the school and place cases, no page_name is passed here.
                intent.putExtra("type", String.valueOf(2));
                CampusActivityManager.startActivity(getContext(), intent);
            }
            break;
            case R.id.id_search_by_phone_or_name: {
                StatisticsAgentUtil.onEvent(getContext(), "E_26_2_4");
                Intent intent = new Intent(getContext(), ActSearchFriend.class);
                CampusActivityManager.startActivity(getContext(), intent);
            }
            break;
            case R.id.add_friend_by_nearby: {
                StatisticsAgentUtil.onEvent(getContext(), "E_26_2_5");
                Intent intent = new Intent(getContext(), ActNearbyUser.class);
                CampusActivityManager.startActivity(getContext(), intent);
            }
            break;
            case R.id.add_friend_by_newest: {
                StatisticsAgentUtil.onEvent(getContext(), "E_26_2_6");
                Intent intent = new Intent(getContext(), ActNewestRegister.class);
                CampusActivityManager.startActivity(getContext(), intent);
            }
            break;
            case R.id.add_friend_by_common_friend: {
                StatisticsAgentUtil.onEvent(getContext(), "E_26_2_7");
                // Common friends reuse the bind-accounts screen with type "2"; the third-party
                // case below passes "20" with no title or back flag.
                Intent intent = new Intent();
                intent.setClass(getContext(), ActCampusBindAccountsRelation.class);
                intent.putExtra("back", true);
                intent.putExtra("title", getContext().getResources().getString(R.string.friend_common));
                intent.putExtra("type", String.valueOf(2));
                CampusActivityManager.startActivity(getContext(), intent);
            }
            break;
            case R.id.add_friend_exact: {
                StatisticsAgentUtil.onEvent(getContext(), "E_26_2_8");
                // Uses the same code 7 as add_friend_by_school below, which skips the event.
                CampusHelper.startActivityByCode(getContext(), 7, "");
            }
            break;
            // No analytics event is logged for this id.
            case R.id.add_friend_by_school:
                CampusHelper.startActivityByCode(getContext(), 7, "");
                break;
            case R.id.add_friend_by_invite: {
                StatisticsAgentUtil.onEvent(getContext(), "E_26_2_9");
                // Uses the overload without the string argument.
                CampusHelper.startActivityByCode(getContext(), 24);
            }
            break;
            case R.id.add_friend_by_third_part_friend: {
                StatisticsAgentUtil.onEvent(getContext(), "E_26_2_10");
                Intent intent = new Intent(getContext(), ActCampusBindAccountsRelation.class);
                // Type is passed as the literal "20" rather than through String.valueOf.
                intent.putExtra("type", "20");
                CampusActivityManager.startActivity(getContext(), intent);
            }
            break;


        }
    }

}
