package com.teltano.loochadroid.circle.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.circle.view.TaskDetailView;
import com.teltano.loochadroid.model.server.CommunityTask;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.mvp.presenter.IPresenter;

import java.util.List;

/**
 * One task: applying for it, handing it to the users picked, reporting it, and its pictures.
 */
public interface TaskDetailContract<V extends TaskDetailView> extends IPresenter<FragmentActivity, V> {
	/**
	 * Applies for the task shown.
	 */
	void applyTask();

	/**
	 * A menu entry, told apart by its id, was chosen.
	 */
	void onActionClick(int id);

	void saveTask(CommunityTask task);

	/**
	 * Opens the pictures, zooming from the tapped view's place and size.
	 */
	void showPhotoGallery(SyncFile syncFile, List<Object> list, int startLocationX, int startLocationY, int startViewWidth, int startViewHeight);

	/**
	 * Opens the profile of the given user.
	 */
	void openUserProfile(UserEntity user);
}
