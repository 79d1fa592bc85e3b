/*
 * Wraps a FriendsSelectListView in a dialog whose back and OK buttons both just close it; the
 * caller then reads the choice from getSelectedFriends. The dialog's lifecycle calls are forwarded
 * to the list's presenter, and initUIData runs once the dialog is created.
 */
package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.control.FriendsSelectListView;

import java.util.List;

public class FriendsSelectDialog extends AbstractDialog{
	private FriendsSelectListView friendsList;
	public FriendsSelectDialog(Context context) {
		super(context);
	}

	@Override
	protected View createFooterView() {
		pageControl.setTitleText(R.string.select_friends);
		pageControl.backButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FriendsSelectDialog.this.dismiss();
					}
				}
		);
		return null;
	}
	
	/**
	 * friendsList is assigned in createContentView, so this method must be called after the
	 * content view exists.
	 */
	public void setChoiceLimit(int choiceLimit){
		this.friendsList.setChoiceLimit(choiceLimit);
	}

	@Override
	protected View createContentView() {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.layout_friend_select_dialog, null);
		friendsList = (FriendsSelectListView)view.findViewById(R.id.id_friends);
		friendsList.setShowSelectionBarSearchImg(false);
		view.findViewById(R.id.id_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FriendsSelectDialog.this.dismiss();
			}
		});
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		friendsList.getPresenter().onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		friendsList.getPresenter().onPause();
	}

	@Override
	public void onDestroy() {
		// The presenter is torn down before the dialog's own onDestroy runs.
		friendsList.getPresenter().onDestroy();
		super.onDestroy();
	}
	
	/** Loads the friends again, as after a share changed them. */
	public void refresh() {
		friendsList.getPresenter().reload();
	}

	public List<CacheFriend> getSelectedFriends(){
		return friendsList.getSelectedFriends();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it uses friendsList, which only createContentView
		// assigns.
		friendsList.getPresenter().initUIData();
	}
}
