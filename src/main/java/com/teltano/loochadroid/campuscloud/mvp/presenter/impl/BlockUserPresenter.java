/*
 * Extends the private chat presenter with blocking. It keeps the chat type in step with
 * friendship, tracks whether the other user is blocked, and toggles that state. onResume restarts
 * BlockStatusLoader, which reads the local block state on the loader thread and passes it to
 * onBlockStatusLoaded, which stores it in needsReload. onViewReady starts BlockActionLoader, whose
 * HTTP result reaches onBlockActionLoaded. needsReload is the shared flag that both callbacks
 * write and that onViewReady reads to choose between block and unblock.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.dialog.AccostDialog;
import com.teltano.loochadroid.campuscloud.appui.dialog.GpsLocationDialog;
import com.teltano.loochadroid.campuscloud.mvp.presenter.LoaderPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.PrivateChatView;
import com.teltano.loochadroid.campuscloud.task.LoadConversationsTask;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.AccostProcessor;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;

public class BlockUserPresenter extends PrivateChatPresenter<PrivateChatView> implements
		LoaderPresenter<FragmentActivity, PrivateChatView>, GpsLocationDialog.GpsDialogListener {

	@Override
	public void setChatType(int chatType) {
		super.setChatType(chatType);
		// Only chat type 2 triggers the check. The AccostDialog gets this presenter as its
		// listener, so its outcome comes back through onResult or onCancel.
		if (getChatType() == 2
				&& ProcessorFactory.getInstance(AccostProcessor.class).isBlocked("0")) {
			new AccostDialog(getContext(), this, null).show();
		}
	}

	@Override
	public void onResult(int action, int resultCode, Object object) {
		// Whatever the dialog reports, the chat type is recomputed from whether the friend
		// processor holds an alias for the user: 0 for a friend, 2 otherwise. Setting type 2 again
		// can show the dialog again if the blocked check still holds.
		boolean isFriend = ProcessorFactory.getInstance(FriendProcessor.class).hasAlias(friendUserId);
		if (isFriend)
			setChatType(0);
		else
			setChatType(2);

	}

	@Override
	public void onBlockActionLoaded(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
		dismissInteractingProgressDialog();
		int msgId;
		// Only status "0" counts as success. On success the block state is re-read from the accost
		// processor rather than inferred from which loader ran. The toast text is picked by loader
		// id, e.g. id_block with status "0" gives shield_success.
		if ("0".equals(data.getStatusCode())) {
			needsReload = ProcessorFactory.getInstance(AccostProcessor.class)
					.isBlocked(friendUserId);
			getView().showBlockState(needsReload);
			msgId = loader.getId() == R.id.id_block ? R.string.shield_success
					: R.string.unshield_success;
		} else {
			msgId = loader.getId() == R.id.id_block ? R.string.shield_error
					: R.string.unshield_error;
		}

		ToastUtil.show(getContext(), getContext().getString(msgId), Toast.LENGTH_SHORT, 1);
		// Destroying the loader makes the next initLoader with this id in onViewReady build a
		// fresh loader instead of redelivering this result.
		destroyLoader(loader.getId());
	}

	void onBlockStatusLoaded(Loader<Boolean> loader, Boolean data) {
		// The loader is destroyed first so that the next restartLoader in onResume starts clean.
		// The result then becomes the flag that onViewReady reads.
		destroyLoader(loader.getId());

		needsReload = data;
		getView().showBlockState(needsReload);
	}

	@Override
	public void onCancel(int action) {
		// Cancelling the accost dialog closes the whole chat screen.
		getContext().finish();
	}

	@Override
	boolean handleErrorCode(String code) {
		// The superclass gets the first chance. Only codes it leaves unhandled are checked here,
		// and any code other than these two stays unhandled.
		boolean handled = super.handleErrorCode(code);
		if (!handled) {
			if (TextUtils.equals(code, "4008")) {
				new CustomDialog.Builder(getContext()).setTitle(R.string.alert_title)
						.setContentText(R.string.u_block_other_cant_send_msg)
						.setPositiveButton(R.string.enable_message, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Choosing enable re-runs onViewReady, which starts the unblock
								// loader while needsReload is true.
								onViewReady();
							}
						}).setNegativeButton(R.string.cancel, null).create().show();
				handled = true;
			} else if (TextUtils.equals(code, "4007")) {
				ToastUtil.show(getContext(), R.string.other_block_all, Toast.LENGTH_SHORT, 1);
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public void onViewReady() {
		Bundle bundle = new Bundle();
		bundle.putString("userId", friendUserId);
		bundle.putString("message_type", String.valueOf(getChatType()));
		int loaderId;
		// A true needsReload selects the unblock loader with disabled 1; false selects the block
		// loader with disabled 0. Both bundles carry the user id and the current chat type as
		// text, e.g. type 2 becomes "2".
		if (needsReload) {
			loaderId = R.id.id_unblock;
			bundle.putInt("disabled", 1);
		} else {
			loaderId = R.id.id_block;
			bundle.putInt("disabled", 0);
		}
		showInteractingProgressDialog(R.string.str_campus_handling);
		initLoader(loaderId, bundle, new BlockActionLoader(getContext(), this));
	}

	@Override
	public String getLocalDBQuerySelection() {
		// Chat type 0 keeps the superclass query. Other types use this selection, whose nine
		// placeholders match getLocalDBQuerySelectionArgs one for one.
		if (getChatType() == 0) {
			return super.getLocalDBQuerySelection();
		}
		return "_other_id=? AND _message_type IN (?, ?) AND _extra_mcontent_type NOT IN (?, ?, ?, ?, ?, ?) ";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		if (getChatType() == 0) {
			return super.getLocalDBQuerySelectionArgs();
		}
		// Order matters: index 0 fills _other_id, indexes 1 and 2 the two allowed message types,
		// and indexes 3 to 8 the six excluded content types.
		String[] selectArgs = new String[9];
		selectArgs[0] = friendUserId;
		selectArgs[1] = String.valueOf(0);
		selectArgs[2] = String.valueOf(2);
		selectArgs[3] = String.valueOf(4);
		selectArgs[4] = String.valueOf(5);
		selectArgs[5] = String.valueOf(36);
		selectArgs[6] = String.valueOf(37);
		selectArgs[7] = String.valueOf(38);
		selectArgs[8] = String.valueOf(39);
		return selectArgs;
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// Registering on the friends URI lets onContentChange switch a type 2 chat to type 0 once
		// the user gains a friend alias.
		registerContentObserver(ProviderUris.PROVIDER_FRIENDS_URI);
		Intent intent = getContext().getIntent();
		// An explicit message_type extra wins, read with 0 as the default. Without it the type
		// comes from the friend alias, and conversations are loaded on the shared executor.
		if (intent != null && intent.hasExtra("message_type")) {
			setChatType(intent.getIntExtra("message_type", 0));
		} else {
			boolean isFriend = ProcessorFactory.getInstance(FriendProcessor.class).hasAlias(friendUserId);
			if (isFriend)
				setChatType(0);
			else
				setChatType(2);

			LoochaExecutor.getInstance().execute(new LoadConversationsTask());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 69
				&& getChatType() == 0) {
			if (data != null) {
				// A missing fstate extra defaults to true and leaves the type unchanged; only an
				// explicit false drops a type 0 chat to type 2. Other request codes, and request
				// 69 in any other chat type, go to the superclass.
				boolean isfstate = data.getBooleanExtra("fstate", true);
				if (!isfstate) {
					setChatType(2);
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onContentChange(Uri uri) {
		// The URI is matched by reference against the same constant used at registration. This
		// path only ever moves type 2 to type 0.
		if (uri == ProviderUris.PROVIDER_FRIENDS_URI) {
			boolean isFriend = ProcessorFactory.getInstance(FriendProcessor.class).hasAlias(friendUserId);
			if (isFriend && getChatType() == 2)
				setChatType(0);
		} else {
			super.onContentChange(uri);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// restartLoader discards any earlier check, so each resume re-reads the block state. With
		// no user id there is nothing to query.
		if (!TextUtils.isEmpty(friendUserId)) {
			Bundle bundle = new Bundle();
			bundle.putString("userId", friendUserId);
			restartLoader(R.id.id_check_block, bundle, new BlockStatusLoader(getContext(), this));
		}
	}

	/**
	 * Reads the block state for the bundle's userId from local data on the loader thread. It
	 * forwards the result to the presenter and skips delivery if the presenter is gone.
	 */
	static class BlockStatusLoader extends PresenterLoader{

		public BlockStatusLoader(Context context, BlockUserPresenter presenter) {
			super(context, presenter);
		}

		public Boolean queryBlockStatus() {
			String userId = getBundleArgs().getString("userId");
			return ProcessorFactory.getInstance(AccostProcessor.class).isBlocked(userId);
		}

		public void onBlockStatusLoaded(Loader<Boolean> loader, Boolean data) {
			if (getPresenter() != null) {
				((BlockUserPresenter) getPresenter()).onBlockStatusLoaded(loader, data);
			}
		}

		@Override
		public Object loadInBackground() {
			return queryBlockStatus();
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onBlockStatusLoaded(loader, (Boolean) data);
		}

	}

	public static class BlockActionLoader extends HTTPDataLoader {

		public BlockActionLoader(Context context, LoaderPresenter presenter) {
			super(context, presenter);
		}

		/**
		 * Sends the stored userId, message_type and disabled flag to the accost processor. The
		 * result carries no entity, so the presenter judges success only from the wrapper status.
		 */
		public Void executeBlockAction() throws ConnectException, HttpException, HttpRequestStatusException{
			Bundle args = getBundleArgs();
			String userId = args.getString("userId");
			String messageType = args.getString("message_type");
			int disable = args.getInt("disabled");
			ProcessorFactory.getInstance(AccostProcessor.class).setAccostState(userId, messageType, disable);
			return null;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return executeBlockAction();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			// The superclass handles the wrapper first; the presenter then gets the result if it
			// is still attached.
			super.onLoadFinished(loader, data);
			if (getPresenter() != null) {
				((LoaderPresenter) getPresenter()).onBlockActionLoaded(loader, data);
			}
		}
	}

}
