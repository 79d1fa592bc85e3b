/*
 * Runs a settings screen's actions, handing each toggle or command as a Bundle to restartLoader
 * together with a dedicated PresenterLoader subclass that does the network or disk work in
 * loadInBackground. When a loader finishes, onLoadFinished forwards its result to a matching
 * on...Result method here. That method destroys the loader by its id, closes the progress UI, and
 * then either updates the view or shows a toast. The Integer results follow a shared pattern: 0
 * for success, -1 for a connection failure or missing input, and -2 or -3 for other failures, with
 * each task using its own subset. loadSettings fills the view from the same preference key names
 * and CampusSettings statics that the tasks write after a successful server update.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.BuzzingService;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoTagService;
import com.teltano.loochadroid.campuscloud.mvp.view.SettingsView;
import com.teltano.loochadroid.campuscloud.task.CheckUpdateTask;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.provider.processor.AccostProcessor;
import com.teltano.loochadroid.provider.processor.ActionCreditProcessor;
import com.teltano.loochadroid.provider.processor.CampusRemote;
import com.teltano.loochadroid.provider.processor.ChatProcessorApi;
import com.teltano.loochadroid.provider.processor.ContactInviteProcessor;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.NoticeProcessor;
import com.teltano.loochadroid.provider.processor.PersonalMessageProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorConstants;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.ServerSettingManager;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.microvideo.MicroVideoManager;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each nested task is a static class that reaches its presenter only through getPresenter(), so a
 * finished load is delivered only while that returns non-null.
 */
public class SettingsPresenter extends BasePresenter2<SettingsView> implements
		com.teltano.loochadroid.campuscloud.mvp.presenter.SettingsPresenter<SettingsView> {


	/**
	 * Deletes every local cache directory, then calls onRefresh on a series of processors and
	 * resets the sync tasks of the action-credit and notice singletons.
	 */
	private static class ClearCacheTask extends PresenterLoader {

		public ClearCacheTask(Context context, SettingsPresenter presenter) {
			super(context, presenter);
		}

		/**
		 * Always returns 0: failures inside deleteDir are not inspected, so the presenter cannot
		 * tell a partial clear from a full one.
		 */
		public Integer clearAllCaches() {
			File cacheDir = new File(LoochaCookie.photoCacheDir);
			FileUtils.deleteDir(cacheDir);
			cacheDir = new File(LoochaCookie.photoThumbCacheDir);
			FileUtils.deleteDir(cacheDir);
			cacheDir = new File(LoochaCookie.cameraPhotoCacheDir);
			FileUtils.deleteDir(cacheDir);
			cacheDir = new File(LoochaCookie.tmpDir);
			FileUtils.deleteDir(cacheDir);
			cacheDir = new File(LoochaCookie.getCacheDir());
			FileUtils.deleteDir(cacheDir);
			cacheDir = new File(MicroVideoManager.MICRO_VIDEO_PATH);
			FileUtils.deleteDir(cacheDir);
			ProcessorFactory.getProcessor(AccostProcessor.class).onRefresh();
			ProcessorFactory.getProcessor(PhotoTagService.class).onRefresh();
			ProcessorFactory.getProcessor(BuzzingService.class).onRefresh();
			ProcessorFactory.getProcessor(FriendProcessor.class).onRefresh();
			ProcessorFactory.getProcessor(GroupDataSource.class).onRefresh();
			ProcessorFactory.getProcessor(ChatRoomService.class).onRefresh();
			ActionCreditProcessor.getInstance().resetSyncTask();
			NoticeProcessor.getInstance().resetSyncTask();
			ProcessorFactory.getProcessor(PersonalMessageProcessor.class).onRefresh();
			ProcessorFactory.getProcessor(ChatProcessorApi.class).onRefresh();
			return 0;
		}

		/**
		 * If the presenter is gone, the result is dropped and neither destroyLoader nor the dialog
		 * dismissal runs.
		 */
		public void deliverClearCacheResult(Loader<Integer> loader, Integer result) {
			if (getPresenter() != null) {
				((SettingsPresenter) getPresenter()).onClearCacheResult(loader, result);
			}
		}

		@Override
		public Object loadInBackground() {
			return clearAllCaches();
		}

		@Override
		public void onLoadFinished(Loader loader, Object o) {
			deliverClearCacheResult(loader, (Integer) o);
		}

	}

	/**
	 * The boolean is inverted before it is sent: updateSetting(true, 3) stores checkbox_state 0,
	 * ChangeStateTask turns that into disabled = true, and "notification_sound" is then saved as
	 * false and shown unchecked.
	 */
	@Override
	public void updateSetting(boolean checkBoxState, int implSetting) {
		Bundle bundle = new Bundle();
		bundle.putInt("checkbox_state", (checkBoxState ? 0 : 1));
		bundle.putInt("impl_setting", implSetting);
		// Every setting code shares the loader id R.id.id_change_state, and implSetting travels in
		// the same Bundle to tell the cases apart.
		restartLoader(R.id.id_change_state, bundle, new ChangeStateTask(getContext(), this));
	}

	@Override
	public void checkUpdate() {
		// Fire-and-forget: the update check runs on the shared executor and has no result path
		// back through this presenter.
		LoochaExecutor.getInstance().execute(
				new CheckUpdateTask(ProcessorConstants.SYNC_TYPE));
	}

	/**
	 * The result value is ignored; this only ends the loader and closes the dialog opened by
	 * clearCache.
	 */
	void onClearCacheResult(Loader<Integer> loader, Integer result) {
		destroyLoader(loader.getId());
		this.dismissInteractingProgressDialog();
	}

	static class ChangeStateTask extends PresenterLoader {

		/**
		 * These are fields rather than locals because deliverChangeStateResult reads them after
		 * loadInBackground has set them.
		 */
		boolean disabled;
		private int checkboxState;
		private int implSetting;

		public ChangeStateTask(Context context, SettingsPresenter presenter) {
			super(context, presenter);
		}

		// Returns 0 on success, -1 on connection failure, -2 on other HTTP errors, -3 without arguments
		public Integer applyChangeState() {
			Bundle bundle = getBundleArgs();
			if (bundle == null || bundle.isEmpty()) {
				return -3;
			}
			checkboxState = bundle.getInt("checkbox_state");
			implSetting = bundle.getInt("impl_setting");
			// checkbox_state 0 means disabled, so every branch below stores !disabled, except code
			// 8, which stores disabled itself.
			disabled = checkboxState == 0 ? true : false;
			try {
				// The server is updated only when logged in, yet the local preference below is
				// still written and 0 is returned either way.
				if (LoochaCookie.isLoginPass()) {
					ProcessorFactory.getProcessor(CampusRemote.class).updateUserSetting(implSetting,
							String.valueOf(checkboxState));
				}
				// Codes 3, 7, 4, 5 and 8 each update local state; any other code only reaches the
				// server call.
				if (implSetting == 3) {
					PreferenceUtil.putBoolean(AppContext.getInstance(), "notification_sound",
							!disabled);
					LoochaCookie.notificationSound = !disabled;
				} else if (implSetting == 7) {
					PreferenceUtil.putBoolean(getContext(), "notification_vibrate", !disabled);
					LoochaCookie.notificationVibrate = !disabled;
				} else if (implSetting == 4) {
					LoochaCookie.setPostContacts(!disabled);
					// The contact import starts only when the post-contacts flag reads true after
					// setPostContacts.
					if (LoochaCookie.postContacts) {
						ContactInviteProcessor.getInstance().importPhoneContactsAsync();
					}
				} else if (implSetting == 5) {
					PreferenceUtil.putBoolean(AppContext.getInstance(), "notification_personal_new_msg",
							!disabled);
					LoochaCookie.personalNewMsg = !disabled;
				} else if (implSetting == 8) {
					// The shake flag is stored inverted (true means the checkbox shows off), which
					// is why loadSettings and onChangeStateResult both negate it.
					CampusSettings.setBuzzingAlertShake(disabled);
				}
				return 0;
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
				return -1;
			}
			// Reached only after an HttpRequestStatusException or HttpException; a
			// ConnectException has already returned -1.
			return -2;
		}

		public void deliverChangeStateResult(Loader<Integer> loader, Integer result) {
			if (getPresenter() != null) {
				((SettingsPresenter) getPresenter()).onChangeStateResult(loader, result,
						implSetting, disabled);
			}
		}

		@Override
		public Object loadInBackground() {
			return applyChangeState();
		}

		@Override
		public void onLoadFinished(Loader loader, Object o) {
			deliverChangeStateResult(loader, (Integer) o);
		}

	}

	/**
	 * The view is changed only on 0, so on failure the checkbox keeps whatever the view last
	 * showed; -2 and -3 both produce the generic failure toast.
	 */
	void onChangeStateResult(Loader<Integer> loader, Integer result, int implSetting,
			boolean disabled) {
		destroyLoader(loader.getId());
		this.getView().dismissProgress();
		if (result == 0) {
			if (implSetting == 3) {
				getView().setVoiceChecked(!disabled);
			} else if (implSetting == 7) {
				getView().setVibrateChecked(!disabled);
			} else if (implSetting == 4) {
				getView().setPostContactsChecked(!disabled);
			} else if (implSetting == 5) {
				getView().setGroupNotifyChecked(!disabled);
			} else if (implSetting == 8) {
				getView().setBuzzingShakeChecked(!disabled);
			}
		} else if (result == -1) {
			ToastUtil.show(AppContext.getInstance(), R.string.network_error_try_later,
					Toast.LENGTH_SHORT);
		} else {
			ToastUtil.show(AppContext.getInstance(), R.string.change_buzzing_state_fail,
					Toast.LENGTH_SHORT, 1);
		}
	}

	/**
	 * Sends the hide-location choice to the cloud; local preference and static state change only
	 * later, in onHideGpsResult, after a 0 result.
	 */
	static class HideGpsTask extends PresenterLoader {
		private boolean enabled;

		public HideGpsTask(Context context, SettingsPresenter presenter) {
			super(context, presenter);
		}

		public Integer updateHideGps() {
			Bundle bundle = getBundleArgs();
			if (bundle == null || bundle.isEmpty()) {
				return -1;
			}
			boolean checkboxState = bundle.getBoolean("checkbox_state");
			// Worked case: setHideGpsLocation(true) puts checkbox_state false, so enabled is true
			// and the posted "disabled" parameter is "1".
			enabled = !checkboxState;
			try {
				// The request identifies the user through a user_id header taken from the cookie
				// store.
				final Map<String, String> mHeaders = new HashMap<String, String>();
				mHeaders.put("user_id", LoochaCookie.getLoochaUserId());
				List<ParamEntity> list = new ArrayList<ParamEntity>();
				ParamEntity param = new ParamSendEntity();
				param.setParaName("disabled");
				param.setContenBody(checkboxState ? "0" : "1");
				list.add(param);
				NewBaseProcessor.postToCloud(mHeaders, ApiUrls.HIDE_OPEN_GPS, null, list,
						BaseServerResponse.class);
				return 0;
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof HttpRequestStatusException) {
					String statusCode = ((HttpRequestStatusException) e).getStatusCode();
					if (statusCode.equals("-1")) {
					}
				}
			}
			// Every failure path, including missing arguments and any caught exception, ends here
			// with -1, which the handler shows as a network error.
			return -1;
		}

		public void deliverHideGpsResult(Loader<Integer> loader, Integer result) {
			if (getPresenter() != null) {
				((SettingsPresenter) getPresenter()).onHideGpsResult(loader, result, enabled);
			}
		}

		@Override
		public Object loadInBackground() {
			return updateHideGps();
		}

		@Override
		public void onLoadFinished(Loader loader, Object o) {
			deliverHideGpsResult(loader, (Integer) o);
		}

	}

	/**
	 * Only case 0 persists the choice: it writes CampusSettings.hideGpsKey and the static, while
	 * the checkbox is set to the negation, matching loadSettings.
	 */
	void onHideGpsResult(Loader<Integer> loader, Integer result, boolean enabled) {
		destroyLoader(loader.getId());
		this.getView().dismissProgress();
		switch (result) {
		case -2:
			ToastUtil.show(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT, 1);
			break;
		case -1:
			ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
			break;
		case 0:
			getView().setHideGpsLocationChecked(!enabled);
			PreferenceUtil
					.putBoolean(getContext(), CampusSettings.hideGpsKey, enabled);
			CampusSettings.hideGpsLocation = enabled;
			break;
		default:
			break;
		}

	}

	@Override
	public void setBuzzingEnabled(boolean checked) {
		Bundle bundle = new Bundle();
		// Unlike updateSetting, the checked value is passed through without inversion.
		bundle.putBoolean("checkbox_state", checked);
		restartLoader(R.id.id_change_buzz_alert_state, bundle, new BuzzAlertStateTask(getContext(),
				this));
	}

	static class BuzzAlertStateTask extends PresenterLoader {
		private boolean checked;

		public BuzzAlertStateTask(Context context, SettingsPresenter presenter) {
			super(context, presenter);
		}

		public Integer updateBuzzAlert() {
			Bundle bundle = getBundleArgs();
			if (bundle == null || bundle.isEmpty()) {
				return -3;
			}
			checked = bundle.getBoolean("checkbox_state");
			// Checked maps to "1" and unchecked to "0", sent under setting code 1.
			int alertState = checked ? 1 : 0;
			try {
				ProcessorFactory.getProcessor(CampusRemote.class).updateUserSetting(1, "" + alertState);
				// The local buzzing flag is saved only after updateUserSetting returns without an
				// exception, so local state follows the server.
				CampusSettings.setBuzzingAlert(checked);
				return 0;
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (ConnectException e) {
				e.printStackTrace();
				return -1;
			}
			return -2;
		}

		public void deliverBuzzAlertResult(Loader<Integer> loader, Integer result) {
			if (getPresenter() != null) {
				((SettingsPresenter) getPresenter()).onBuzzAlertResult(loader, result, checked);
			}
		}

		@Override
		public Object loadInBackground() {
			return updateBuzzAlert();
		}

		@Override
		public void onLoadFinished(Loader loader, Object o) {
			deliverBuzzAlertResult(loader, (Integer) o);
		}

	}

	/**
	 * On success the view is set to the value sent; -2 and -3 both fall to the failure toast.
	 */
	void onBuzzAlertResult(Loader<Integer> loader, Integer result, boolean checked) {
		destroyLoader(loader.getId());
		this.getView().dismissProgress();
		if (result == 0) {
			getView().setBuzzingFunChecked(checked);
		} else if (result == -1) {
			ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
		} else {
			ToastUtil.show(getContext(), R.string.change_buzzing_state_fail, Toast.LENGTH_SHORT, 1);
		}
	}

	@Override
	public void exportData() {
		// This toast appears before the export starts; completion is announced separately in
		// onExportDatabaseResult.
		ToastUtil.show(getContext(), R.string.str_export_db, Toast.LENGTH_SHORT, 1);
		restartLoader(R.id.id_export_database, null, new ExportDatabaseTask(getContext(), this));
	}

	static class ExportDatabaseTask extends PresenterLoader {

		public ExportDatabaseTask(Context context, SettingsPresenter presenter) {
			super(context, presenter);

		}

		/**
		 * Copies the app's SQLite files whose names start with "db_" and end with ".db" to the SD
		 * card path as "copy_" plus the original name; any exception is printed and swallowed.
		 */
		public Void copyDatabases() {
			try {
				// The databases directory sits next to the app's files directory
				String databasePath = AppContext.getInstance().getFilesDir()
						.getAbsolutePath();
				// The databases directory is found by replacing the last path segment of the files
				// directory, e.g. /data/data/pkg/files becomes /data/data/pkg/databases.
				int pos = databasePath.lastIndexOf(File.separator);
				databasePath = databasePath
						.substring(0, pos)
						.concat(File.separator)
						.concat("databases");
				File databasesFiles = new File(databasePath);
				if (databasesFiles.exists() && databasesFiles.isDirectory()) {
					File[] files = databasesFiles.listFiles();
					for (File file : files) {
						if (file.exists() && file.isFile()) {
							String name = file.getName();
							if (name.startsWith("db_") && name.endsWith(".db")) {
								FileUtils.copy(file, new File(FileUtils.SD_CARD_PATH, "copy_" + name));
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public void deliverExportResult(Loader<Void> loader, Void result) {
			if (getPresenter() != null) {
				((SettingsPresenter) getPresenter()).onExportDatabaseResult(loader, result);
			}
		}

		@Override
		public Object loadInBackground() {
			return copyDatabases();
		}

		@Override
		public void onLoadFinished(Loader loader, Object o) {
			deliverExportResult(loader, (Void) o);
		}

	}

	/**
	 * The result is always null, so "Export Complete" is shown even when no file matched or
	 * copying failed.
	 */
	void onExportDatabaseResult(Loader<Void> loader, Void result) {
		destroyLoader(loader.getId());
		ToastUtil.show(getContext(), "Export Complete", Toast.LENGTH_SHORT, 1);
	}

	/**
	 * Preference-backed switches default to true when unset; hide-location and buzzing-shake are
	 * shown negated because their stored flags mean the opposite of the checkbox.
	 */
	@Override
	public void loadSettings() {
		getView().setVoiceChecked(
				PreferenceUtil.getBoolean(getContext(), "notification_sound",
						"loocha_preference.xml", true));
		getView().setVibrateChecked(
				PreferenceUtil.getBoolean(AppContext.getInstance(), "notification_vibrate",
						"loocha_preference.xml", true));
		getView().setGroupNotifyChecked(
				PreferenceUtil.getBoolean(getContext(), "notification_personal_new_msg",
						"loocha_preference.xml", true));
		getView().setPostContactsChecked(
				PreferenceUtil.getBoolean(AppContext.getInstance(), "key_post_contacts",
						"loocha_preference.xml", true));
		getView().setHideGpsLocationChecked(!CampusSettings.hideGpsLocation);
		// The "0" argument is the same value AccostStateTask writes with and onAccostStateResult
		// reads back.
		boolean accostState = ProcessorFactory.getProcessor(AccostProcessor.class).isAccostEnabled("0");
		getView().setAccostChecked(accostState);
		getView().setBuzzingFunChecked(CampusSettings.isBuzzingAlert());
		getView().setBuzzingShakeChecked(!CampusSettings.isBuzzingAlertShake());
	}

	@Override
	public void clearCache() {
		// The dialog opened here is closed only by onClearCacheResult, once the clear-cache loader
		// reports back.
		this.showInteractingProgressDialog(R.string.clearing_cache);
		restartLoader(R.id.id_clear_cache_loader, null, new ClearCacheTask(getContext(), this));
	}

	@Override
	public void setAccostEnabled(boolean checked) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("checkbox_state", checked);
		restartLoader(R.id.id_change_accost_enable, bundle, new AccostStateTask(getContext(), this));
	}

	static class AccostStateTask extends PresenterLoader {

		public AccostStateTask(Context context, SettingsPresenter presenter) {
			super(context, presenter);
		}

		public Integer updateAccostState() {
			// A missing key reads as false, which then maps to accost state 1.
			boolean checked = getBundleArgs().getBoolean("checkbox_state", false);
			// Checked maps to 0 and unchecked to 1, passed together with the string "2".
			int accostState = checked ? 0 : 1;
			try {
				ProcessorFactory.getProcessor(AccostProcessor.class).setAccostState("0",
						String.valueOf(2), accostState);
				return 0;
			} catch (ConnectException e) {
				e.printStackTrace();
				return -1;
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}
			// Reached after an HttpRequestStatusException or HttpException, giving the generic
			// error toast.
			return -2;
		}

		public void deliverAccostResult(Loader<Integer> loader, Integer result) {
			if (getPresenter() != null) {
				((SettingsPresenter) getPresenter()).onAccostStateResult(loader, result);
			}
		}

		@Override
		public Object loadInBackground() {
			return updateAccostState();
		}

		@Override
		public void onLoadFinished(Loader loader, Object o) {
			deliverAccostResult(loader, (Integer) o);
		}

	}

	void onAccostStateResult(Loader<Integer> loader, Integer result) {
		destroyLoader(loader.getId());
		this.getView().dismissProgress();
		// Mapping null to -1000 keeps the switch from unboxing null and sends it to the default
		// error toast.
		if (result == null) {
			result = -1000;
		}
		switch (result) {
		case 0:
			// On success the checkbox is set from the processor's stored state rather than from
			// the requested value.
			boolean enabled = ProcessorFactory.getProcessor(AccostProcessor.class).isAccostEnabled("0");
			getView().setAccostChecked(enabled);
			break;
		case -1:
			ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
			break;
		default:
			ToastUtil.show(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT, 1);
			break;
		}
	}

	@Override
	public void setHideGpsLocation(boolean enabled) {
		Bundle bundle = new Bundle();
		// The flag is inverted into checkbox_state; HideGpsTask inverts it back into enabled.
		bundle.putBoolean("checkbox_state", !enabled);
		restartLoader(R.id.id_hide_open_gps, bundle, new HideGpsTask(getContext(), this));
	}

	/**
	 * Returns the stored "apk_name" entry from loocha_preference.xml, or the default passed to
	 * getString when the entry is absent.
	 */
	private String getApkName() {
		SharedPreferences settings = AppContext
				.getInstance()
				.getSharedPreferences("loocha_preference.xml",
						Activity.MODE_PRIVATE);
		return settings.getString("apk_name", "");
	}

	@Override
	public boolean isUpdating() {
		String apkName = getApkName();
		// An update counts as in progress while a file named "tmp" plus the stored apk name exists
		// in tmpDir; clearing the cache deletes tmpDir, so afterwards this returns false.
		File pathName = new File(LoochaCookie.tmpDir, "tmp" + apkName);
		if (pathName.exists()) {
			return true;
		}
		return false;
	}

	@Override
	public void cleanLoginNumbers() {
		// The start toast is shown before clearLocalData, which then runs on the calling thread
		// with no completion callback here.
		ToastUtil.show(getContext(), getContext().getString(R.string.str_admin_clean_start), Toast.LENGTH_SHORT, 1);
		ServerSettingManager.getInstance().clearLocalData();
	}
}
