/*
 * Loads one user's reward records page by page and hands them to the view, and opens a profile
 * screen for a tapped user. initUIData picks the target user from the intent's "userId" extra,
 * falling back to the logged-in user. doNetDataLoadingTask asks LiveService for 10 records from
 * the saved cursor, and onNetDataLoadFinished stores the next cursor and the all-loaded flag from
 * the reply. A page index of "0" resets both, so a refresh starts over.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.mvp.presenter.LiveSpendPresenter;
import com.teltano.loochadroid.live.mvp.view.LiveSpendView;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.model.server.RewardList;
import com.teltano.mvp.presenter.base.BasePresenter3;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.ArrayList;

public class RewardListPresenter extends BasePresenter3 <LiveSpendView> implements LiveSpendPresenter<LiveSpendView> {

	String userId;
	/**
	 * Holds the server's "all" value; only the exact string "true" stops further requests.
	 */
	String allLoaded= "false";
	/**
	 * Position the server returned for the next request; "0" means start from the beginning.
	 */
	String cursor = "0";

	@Override
	public void openUserProfile(String userId,String nikeName){

		final CacheUser user=new CacheUser(userId, "", nikeName);
		if (user != null) {
			// A logged-out viewer, or a different user, gets the other-user profile with the
			// CacheUser extra; the logged-in user tapping themself gets their own profile screen
			// with no extra.
			if (!LoochaCookie.isLoginPass() || !LoochaCookie.getLoochaUserId().equals(user.getUserId())) {
				Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getUserProfileActivity());
				intent.putExtra("cache_user", user);
				CampusActivityManager.startActivity(getContext(), intent);
			} else {
				Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getMyProfileActivity());
				CampusActivityManager.startActivity(getContext(), intent);
			}
		}
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// A first page, or a cursor that converts to a negative number such as "-1", restarts from
		// "0".
		if(TextUtils.equals(getPageIndex(),"0") || ConvertUtil.stringToInt(cursor) <0){
			cursor = "0";
		}
		if(TextUtils.equals(getPageIndex(),"0")){
			allLoaded = "false";
		}
		// Once the server reported everything loaded, null is returned instead of making a
		// request.
		if(TextUtils.equals(allLoaded,"true")){
			return null;
		}
		return ProcessorFactory.get(LiveService.class).getRewards(userId, cursor, "10");
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
		if(intent!=null){
			userId =  intent.getStringExtra("userId");
		}
		if(TextUtils.isEmpty(userId)){
			userId= LoochaCookie.getLoochaUserId();
		}
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
		// With no entity, cursor and allLoaded keep their earlier values.
		if(entityWrapper == null || entityWrapper.getEntity() == null){
			return;
		}
		RewardList rewardList =(RewardList) entityWrapper.getEntity();
		// Saved before display so the next doNetDataLoadingTask continues from this point.
		cursor = rewardList.index;
		allLoaded = rewardList.all;
		// A missing list still reaches the view, as an empty list with true.
		if(rewardList.rewards == null){
			getView().showRecords(new ArrayList<>(),true);
		}else{
			// Later pages pass true and page "0" passes false.
			if(!TextUtils.equals(getPageIndex(),"0")){
				getView().showRecords(rewardList.rewards,true);
			}else{
				getView().showRecords(rewardList.rewards,false);
			}

		}
	}
}
