/*
 * Opens the friend picker as soon as the screen starts and passes the picker's result on as this
 * screen's own result. initUIData also keeps the group id and name from the intent. On a matching
 * success that carries data, the picker's Intent becomes this activity's result before it
 * finishes. On a matching success with null data, neither branch runs, so the screen stays open.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Intent;

import com.teltano.loochadroid.campuscloud.mvp.view.InviteFriendsView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.InviteFriendsPresenter;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BasePresenter2;

public class InviteFriendsPresenterImpl<V extends InviteFriendsView> extends BasePresenter2<V> implements InviteFriendsPresenter<V>{
	private String groupId;
	private String groupName;
	@Override
	public void initUIData() {
		super.initUIData();
		groupId = getContext().getIntent().getStringExtra("group_Id");
		groupName = getContext().getIntent().getStringExtra("group_name");
		// The friend picker opens straight away with request code 50, but onActivityResult accepts
		// only 19 as success.
		CampusActivityManager.startFriendChoiceForResult((Activity)getContext(), 50, null, false, false);
	}	
	
	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data){
		// A non-OK result or another request code finishes with no result; on success with data,
		// the picker's Intent is passed through as this activity's result.
		if(!(resultCode == Activity.RESULT_OK && 19 == requestCode)){
			getContext().finish();
		}else if (data !=null){
			// The result must be set before finish, because a result set after finishing is not
			// delivered to the caller.
			getContext().setResult(Activity.RESULT_OK, data);
			getContext().finish();
		}
	}
}
