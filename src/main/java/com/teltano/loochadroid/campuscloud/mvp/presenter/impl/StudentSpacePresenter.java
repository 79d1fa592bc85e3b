/*
 * Drives a student's space page: it lists space messages from the local provider newest first,
 * pages more from SpaceListRequest, and runs a two-step credit claim. The student comes from the
 * launching Intent or falls back to the logged-in student set in the constructor, and its user_id
 * keys both the local query and the network paging. Claiming credits chains two loaders:
 * CreditQueryLoader fetches the claimable maximum, and a confirm dialog then starts
 * CreditReceiveLoader. Each loader's finish callback dismisses the progress dialog and destroys
 * that loader. Video playback is paused, resumed and stopped along with the screen lifecycle.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.CreditRewardHelper;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.dialog.PublishDialog;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceListRequest;
import com.teltano.loochadroid.campuscloud.mvp.presenter.StudentSpaceContract;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceStudentControlRef;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.UserCredit;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ActionCreditProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.friend.CacheRegistry;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.microvideo.MicroVideoManager;
import com.teltano.microvideo.VideoDecoder;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class StudentSpacePresenter extends BaseListPresenter<SpaceStudentControlRef> implements StudentSpaceContract<SpaceStudentControlRef> {

	private String userId;
	long credit;
	/**
	 * Starts as the logged-in student; initUIData may replace it from the Intent.
	 */
	CacheStudent student;
	private boolean isSelf = false;
	public StudentSpacePresenter(){
		super();
		student = CampusSettings.getSelfStudent();
	}

	@Override
	public void showPublishDialog() {
		PublishDialog.openRichMediaEditorDefault(getContext(), userId, String.valueOf(0), String.valueOf(0), false, null);
	}

	static class CreditQueryLoader extends PresenterLoader<Long,StudentSpacePresenter> {
		public CreditQueryLoader(Context context, StudentSpacePresenter presenter) {
			super(context, presenter);
		}

		public Long queryCredit() {
			// Asks for the claimable maximum with the fixed argument "1500". onLoadFinished passes
			// the Long straight on to onCreditQueried.
			return ActionCreditProcessor.getInstance().getDecreaseCreditMax(String.valueOf(1500));
		}

		public void onCreditLoaded(Loader<Long> loader, Long credit) {
			if (getPresenter() != null) {
				getPresenter().onCreditQueried(loader,credit);
			}
		}

		@Override
		public Long loadInBackground() {
			return queryCredit();
		}

		@Override
		public void onLoadFinished(Loader<Long> loader, Long result) {
			onCreditLoaded(loader,result);
		}
	}

	/**
	 * Runs when the query loader finishes. A null credit still closes the progress dialog but
	 * shows no prompt. The value is kept in the field so that the confirm click puts the queried
	 * amount into the receive loader's Bundle.
	 */
	void onCreditQueried(Loader<Long> loader,Long credit){
		dismissInteractingProgressDialog();
		destroyLoader(loader.getId());
		if(credit != null){
			this.credit = credit;
			String button = getContext().getString(R.string.receive_all_credit,credit);
			CustomDialog dialog = new CustomDialog.Builder(getContext())
					.setTitle(R.string.receive_all_credit_title).setContentText(button)
					.setNegativeButton(R.string.string_campus_cancel,null).setPositiveButton(R.string.string_campus_confirm,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
							showInteractingProgressDialog(R.string.str_process_now);
							Bundle args = new Bundle();
							args.putLong("credit", StudentSpacePresenter.this.credit);
							restartLoader(R.id.id_receive, args, new CreditReceiveLoader(getContext(), StudentSpacePresenter.this));
				}
			}).create();
			dialog.show();
		}
	}

	@Override
	public void loadCredits(){
		showInteractingProgressDialog(R.string.str_process_now);
		restartLoader(R.id.id_query, null, new CreditQueryLoader(getContext(), this));
	}
	/**
	 * Returns either the server result or a String code that onCreditReceived matches: "-1" for no
	 * connection, the server status code for a status error, or "0" for any other failure.
	 */
	static class CreditReceiveLoader extends PresenterLoader<Object,StudentSpacePresenter> {
		public CreditReceiveLoader(Context context, StudentSpacePresenter presenter) {
			super(context, presenter);
		}

		@Override
		public Object loadInBackground() {
			Bundle bd = getBundleArgs();
			try {
				long credit = bd.getLong("credit");
				return ProcessorFactory.getProcessor(SpaceListRequest.class).receiveCredit(null, String.valueOf(credit));//发送积分
			} catch (Exception e) {
				if (e instanceof ConnectException) {
					return "-1";//无网络
				} else if (e instanceof HttpRequestStatusException) {
					HttpRequestStatusException se = (HttpRequestStatusException) e;
					// Status 98 also asks ActionCreditProcessor to sync before the code is
					// returned, and onCreditReceived then shows the wait-for-sync message.
					if (String.valueOf(98).equals(se.getStatusCode())) {
						ActionCreditProcessor.getInstance().requestSync();
					}
					return se.getStatusCode();
				} else {
					e.printStackTrace();
				}
			}
			return "0";
		}

		@Override
		public void onLoadFinished(Loader<Object> loader, Object data) {
			if (getPresenter() != null) {
				getPresenter().onCreditReceived(loader,data);
			}
		}
	}

	void onCreditReceived(Loader<Object> loader, Object data){
		dismissInteractingProgressDialog();
		destroyLoader(loader.getId());
		// Counts as success only when the result is a UserCredit with a non-empty now_credit.
		// Anything else, including a UserCredit whose now_credit is empty, falls to the code
		// checks below; past "-1", "98" and "256", it shows the generic failure toast.
		if(data!=null && data instanceof UserCredit && !StringUtil.isEmpty(((UserCredit)data).now_credit)){
			CreditRewardHelper.showReward(getContext(), ((UserCredit)data).now_credit, ((UserCredit) data).commos);
		}else {
			if ("-1".equals(data)) {
				ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(R.string.network_error_try_later), Toast.LENGTH_SHORT);
			} else {
				if (String.valueOf(98).equals(data))
					ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(R.string.wait_sync_credit), Toast.LENGTH_SHORT);
				else if (String.valueOf(256).equals(data))
					ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(R.string.receive_credit_no), Toast.LENGTH_SHORT);
				else {
					ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(R.string.receive_credit_from_message_fail), Toast.LENGTH_SHORT);
				}
			}
		}
	}
	@Override
	public Object doNetDataLoadingTask()
			throws ConnectException, HttpException, HttpRequestStatusException {
		// Fetches the network page for the chosen userId at the current page index.
		return ProcessorFactory.getProcessor(SpaceListRequest.class).querySpaceList(userId, getPageIndex());
	}

	@Override
	public String getLocalDBQuerySelection() {
		return "_owner = ? ";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		return new String[] { userId };
	}

	@Override
	public String getLocalDBQuerySortOrder() {	
		return "_create_time DESC";
	}
	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.spaceMessageUri;
	}


	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
		if(intent != null){
			// Extras are checked in the order cache_student, chat_friend, userId, and the first
			// one present wins. The latter two build a CacheStudent that holds only the user id.
			if (intent.hasExtra("cache_student")) {
				student = (CacheStudent) intent.getSerializableExtra("cache_student");
			} else if (intent.hasExtra("chat_friend")) {
				ChatFriend friend = (ChatFriend) intent.getSerializableExtra("chat_friend");
				student = new CacheStudent();
				student.user_id = friend.friendId;
			} else if (intent.hasExtra("userId")) {
				student = new CacheStudent();
				student.user_id = intent.getStringExtra("userId");
			}
		}
		// With no student at all, the screen closes before any view binding or registration
		// happens.
		if (student == null) {
			getContext().finish();
			return;
		}
		// An empty id falls back to the logged-in user, which also makes isSelf true and triggers
		// the credit sync below.
		if (TextUtils.isEmpty(student.user_id)) {
			student.user_id = LoochaCookie.getLoochaUserId();
		}
		userId = student.user_id;
		isSelf = LoochaCookie.getLoochaUserId().equals(userId);
		getView().bindStudent(student);
		CacheRegistry.register(ProviderUris.spaceMessageUri);
		if(isSelf)
			ActionCreditProcessor.getInstance().requestSync();
	}

	@Override
	public void onDestroy() {
		CacheRegistry.unregister(ProviderUris.spaceMessageUri);
		MicroVideoManager.getInstance().stop();
		super.onDestroy();
	}

	@Override
	public void onLocalDBQueryFinished(Cursor cursor) {
		getView().onCursorLoaded(cursor, false);
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> result) {
		super.onNetDataLoadFinished(result);
		// A true Boolean entity sets the view's refresh state unless the status is "61". Status
		// "61" instead makes the space invisible, and any other status makes it visible.
		if(result.getEntity() instanceof Boolean && (Boolean)result.getEntity() && !TextUtils.equals(String.valueOf(61),result.getStatusCode())){
			getView().onRefreshState(true);
		}
		getView().setSpaceInvisible(String.valueOf(61).equals(result.getStatusCode()));
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new Intent reloads both the network pages and the local cursor query.
		refreshData();
		restartCursorLoaderCallback();
	}
	
	@Override
	public void onPause() {
		// Video playback is paused before the base pause and resumed after the base resume;
		// onDestroy stops it outright.
		MicroVideoManager.getInstance().pause();
		VideoDecoder.getInstance().pauseAllTasks();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MicroVideoManager.getInstance().resume();
		VideoDecoder.getInstance().resumeAllTasks();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key name that initUIData reads as an Intent extra.
		if (userId != null) {
			outState.putString("userId", userId);
		}
	}

	@Override
	public void loadMore() {
		loadMoreData();
	}
}
