/*
 * Runs the second step of an activity sign-up form. The user enters a declaration of up to 90
 * characters, picks a music or voice file from a selection dialog when the template calls for it,
 * and ticks share platforms. Every button click goes through onClick. Submit checks the input,
 * then sends an EnrollInfo plus the selected file and the photo through MessageSender and turns
 * the result code into a toast or a navigation. Sharing first fetches a share URL in a background
 * task, then a share link through ShareController, and then hands both to ShareManager. The
 * setters (template, activity id, photo, type, title) hold state that inflateContent and submit
 * read later.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.login.LoginCallback;
import com.teltano.share.ShareCallback;
import com.teltano.share.ShareManager;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateHome;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.EnrollInfo;
import com.teltano.loochadroid.provider.processor.ActivityDetailProcessor;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.adapter.holder.MessageItemHolder;
import com.teltano.loochadroid.ui.controls.share.ShareController;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.ui.dialog.SelectMusicDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Handles four kinds of events: dismissal of the music dialog, view clicks, share results from
 * ShareManager, and playback state changes from MusicService.
 */
public class TemplateActivitySignUpSecondControl extends RCRelativeLayout implements DialogInterface.OnDismissListener, View.OnClickListener, ShareCallback, MusicService.MusicStateChangeListener {

	protected EditText declarationInput;
	TextView lengthCounter;
	protected ViewGroup musicContainer;
	View weichatSessionShare;
	View weichatShare;
	protected Button submitButton;

	String activityId;
	protected CacheFile cachePhoto;
	/**
	 * Platform keys that are currently ticked. updateShareView and restoreSelectedShares change
	 * it; when it is non-empty after a successful submit, publishWithLink shares to these keys.
	 */
	protected HashSet<String> selectedShares = new HashSet<String>();
	/**
	 * musicState and musicLocale keep the last values pushed by MusicService and are passed to
	 * bindMusic, so the music row reflects current playback.
	 */
	protected MusicService.State musicState;
	protected MusicService.Locale musicLocale;

	public TemplateActivitySignUpSecondControl(Context context) {
		super(context);
	}

	public TemplateActivitySignUpSecondControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TemplateActivitySignUpSecondControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int getInflateLayout() {
		return R.layout.layout_campus_top_ten_sign_up_next;
	}

	@Override
	public void inflateContent(Context context) {
		// initPresenter must run before initInputViews, because the latter uses the views that
		// initPresenter looks up. The state listener is added only if a MusicService instance
		// exists at this point; otherwise this control gets no playback updates.
		super.inflateContent(context);
		initPresenter();
		initInputViews();
		if (MusicService.getInstance() != null) {
			MusicService.getInstance().addStateListener(this);
		}
	}

	@Override
	public void onStateChanged(MusicService.State state, MusicService.Locale locale, CacheFile cacheFile) {
		musicState = state;
		musicLocale = locale;
		updateMediaView(true);
	}

	@Override
	public void onPause() {
		// Stops any recording in the music dialog so it does not go on while the host is paused.
		super.onPause();
		if (musicDialog != null) {
			musicDialog.stopIfRecording();
		}
	}

	@Override
	public void onDestroy() {
		// Removes the listener that inflateContent added, so the service no longer calls back into
		// this view after destroy.
		if (MusicService.getInstance() != null) {
			MusicService.getInstance().removeStateListener(this);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private ViewGroup voiceGroup;
	private ViewGroup musicGroup;
	/**
	 * The file picked in the music dialog. Null means nothing is picked, which blocks submit when
	 * needsMusic is true.
	 */
	private CacheFile selectedFile;// 音乐或者语音
	private MessageItemHolder mediaHolder;

	/**
	 * Set by setTemplate; it decides whether the picker is shown and whether a file is required
	 * and sent.
	 */
	private boolean needsMusic;

	/**
	 * 初始化基本UI
	 */
	protected void initPresenter() {
		declarationInput = (EditText) findViewById(R.id.id_sign_up_input);
		lengthCounter = (TextView) findViewById(R.id.id_input_length);
		musicContainer = (ViewGroup) findViewById(R.id.id_music);
		shareCheckView = (TextView) findViewById(R.id.id_check_share);
		renrenShare = findViewById(R.id.id_share_to_renren);
		sinaShare = findViewById(R.id.id_share_to_sina);
		weichatSessionShare = findViewById(R.id.id_share_to_weichat_session);
		weichatShare = findViewById(R.id.id_share_to_weichat);
		tencentShare = findViewById(R.id.id_share_to_tencent);
		musicContainer = (ViewGroup) findViewById(R.id.id_music);
		voiceGroup = (ViewGroup) findViewById(R.id.id_message_item_voice_group);
		musicGroup = (ViewGroup) findViewById(R.id.id_message_item_music_group);
		mediaHolder = new MessageItemHolder(-1, getRootView(), getContext());
		// The dialog's positive button works as a finish action and the negative button as submit;
		// onClick tells them apart by these ids.
		positiveButton = (Button) findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_positive_btn);
		submitButton = (Button) findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_negative_btn);
		// Every clickable view registers this control, so all taps are routed through the single
		// onClick switch.
		shareCheckView.setOnClickListener(this);
		renrenShare.setOnClickListener(this);
		sinaShare.setOnClickListener(this);
		weichatSessionShare.setOnClickListener(this);
		weichatShare.setOnClickListener(this);
		tencentShare.setOnClickListener(this);
		voiceGroup.findViewById(R.id.id_delete_voice).setOnClickListener(this);
		musicGroup.findViewById(com.teltano.loochadroid.R.id.id_delete_music).setOnClickListener(this);
		musicContainer.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void updateMediaView(boolean show) {
		// show=true rebinds the selected file's row. With no file selected it only clears the
		// holder and leaves visibility as it was. show=false drops the file and brings the picker
		// back.
		if (show) {
			mediaHolder.clearViews();
			if (selectedFile != null) {
				SyncFile syncFile = selectedFile.syncFile;
				// Empty ids are filled with the calling thread's CPU time in milliseconds as a
				// string, for example "1532", so the holder has ids to bind against.
				if (TextUtils.isEmpty(syncFile.file_id)) {
					syncFile.file_id = String.valueOf(SystemClock.currentThreadTimeMillis());
				}
				if (TextUtils.isEmpty(syncFile.messageId)) {
					syncFile.messageId = String.valueOf(SystemClock.currentThreadTimeMillis());
				}
				// Type "4" binds the music row and type "6" binds the voice row. Any other type
				// binds neither row, but the picker is still hidden.
				if (syncFile != null && String.valueOf(4).equals(syncFile.type)) {
					long duration = 0;
					long fileSize = 0;
					// 音乐
					try {
						// If parsing meta_data fails, the exception is printed and fileSize stays
						// 0, which is then passed to bindMusic.
						FileMetaData metaData = JsonUtil.getObject(syncFile.meta_data, FileMetaData.class);
						duration = metaData.duration;
						fileSize = metaData.fileSize;
					} catch (Exception e) {
						e.printStackTrace();
					}
					mediaHolder.bindMusic(1, "", fileSize, musicState, musicLocale, selectedFile, syncFile, null);
					voiceGroup.setVisibility(View.GONE);
					musicGroup.setVisibility(View.VISIBLE);
					String musicName = FileUtils.getMusicNameNoEx(selectedFile.fileName);
					((TextView) musicGroup.findViewById(R.id.id_message_item_music_name)).setText(musicName);
				} else if (syncFile != null && String.valueOf(6).equals(syncFile.type)) {
					// 语音
					long duration = 0;
					try {
						FileMetaData metaData = JsonUtil.getObject(syncFile.meta_data, FileMetaData.class);
						duration = metaData.duration;
					} catch (Exception e) {
						e.printStackTrace();
					}
					String length = "";
					// The length label is the duration as a string, for example 12 gives "12". A
					// zero or unparsable duration gives an empty label.
					if (duration > 0) {
						length = String.valueOf(duration);
					}
					mediaHolder.bindVoice(syncFile.local_uri, length, null);
					voiceGroup.setVisibility(View.VISIBLE);
					musicGroup.setVisibility(View.GONE);
					String musicName = FileUtils.getMusicNameNoEx(selectedFile.fileName);
					((TextView) voiceGroup.findViewById(R.id.id_message_item_voice_name)).setText(musicName);
				}
				// Hides the picker entry once a file is bound; the delete buttons call
				// updateMediaView(false) to show it again.
				musicContainer.setVisibility(View.GONE);
			}
		} else {
			selectedFile = null;
			voiceGroup.setVisibility(View.GONE);
			musicGroup.setVisibility(View.GONE);
			musicContainer.setVisibility(View.VISIBLE);
		}
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setCachePhoto(CacheFile cachePhoto) {
		this.cachePhoto = cachePhoto;
	}

	int template;

	public void setTemplate(int template) {
		this.template = template;
		// A music template, or template 2, requires a file. Template 2 also skips the success
		// navigation in submitEnrollment.
		this.needsMusic = (ActivityDetailProcessor.isMusicTemplate(template) || this.template == 2) ? true : false;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setActivityTitle(String title) {
		this.activityTitle = title;
	}

	String type;
	String activityTitle;

	public void setType(String type) {
		this.type = type;
	}

	private Button positiveButton;
	/**
	 * Maximum declaration length, shared by the input filter and the counter text.
	 */
	private static final int LENGTH_CONTENT = 90;
	private SelectMusicDialog musicDialog;
	/**
	 * Sent as music_name. It is taken from the dialog's selection and stays "" if nothing was ever
	 * picked.
	 */
	private String musicName = "";
	private String mobile;

	private void initInputViews() {
		// needsMusic is read only here, so setTemplate must be called before inflateContent for
		// the picker visibility to match the template.
		musicContainer.setVisibility(needsMusic ? VISIBLE : GONE);
		// Pre-ticks every platform that ShareManager already reports as authorized.
		restoreSelectedShares();
		declarationInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH_CONTENT) });
		declarationInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows typed length over the limit, for example 12 characters gives "12/90".
				int length = s.length();
				lengthCounter.setText(String.valueOf(length) + "/" + LENGTH_CONTENT);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only while the music dialog is showing; otherwise they are
		// dropped.
		if (musicDialog != null && musicDialog.isShowing()) {
			musicDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	private CustomProgressDialog sendingDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_music:
			showMusicDialog();
			break;
		case R.id.id_share_to_renren:
			selectShare(renrenShare, "RenRen");
			break;
		case R.id.id_share_to_sina:
			selectShare(sinaShare, "Sina");
			break;
		case R.id.id_share_to_tencent:
			selectShare(tencentShare, "Tecent");
			break;
		case R.id.id_check_share:
			// The check view toggles. If anything is selected it deselects every platform; if
			// nothing is, it re-ticks the authorized ones and shows a toast when there are none.
			if (!selectedShares.isEmpty()) {
				StatisticsAgentUtil.onEvent(getContext(), "E_22_6_2");
				updateShareView(renrenShare, false, "RenRen");
				updateShareView(sinaShare, false, "Sina");
				updateShareView(tencentShare, false, "Tecent");
				updateShareView(weichatSessionShare, false, "WeiChat");
			} else {
				restoreSelectedShares();
				if (selectedShares.isEmpty()) {
					PreferenceUtil.showToast(getContext().getString(R.string.share_select), Toast.LENGTH_SHORT, 1);
				}
			}
			break;
		case R.id.id_delete_voice:
		case com.teltano.loochadroid.R.id.id_delete_music:
			// Both delete buttons clear the bound file and reset voice playback in the holder.
			updateMediaView(false);
			mediaHolder.resetVoice();
			selectedFile = null;
			break;
		case com.teltano.loochadroid.R.id.id_dialog_custom_positive_btn:
			Intent intent = new Intent();
			// Returns RESULT_OK with this extra set to 1 and closes the host. The context must be
			// an Activity for the cast to succeed.
			intent.putExtra("top_ten_sign_up_need_finish", 1);
			((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
			((Activity) getContext()).finish();
			break;
		case com.teltano.loochadroid.R.id.id_dialog_custom_negative_btn:
			if (validateInput()) {
				StatisticsAgentUtil.onEvent(getContext(), "E_22_6_5");
				// Submit stays disabled until submitEnrollment returns early or its callback
				// finishes, which blocks a double send.
				submitButton.setClickable(false);
				submitEnrollment();
			}
			break;
		case R.id.id_share_to_weichat:
			StatisticsAgentUtil.onEvent(getContext(), "E_22_6_4");
			// These two buttons share at once instead of toggling a selection.
			shareOnPlatform("WeiChat");
			break;
		case R.id.id_share_to_weichat_session:
			StatisticsAgentUtil.onEvent(getContext(), "E_22_6_3");
			shareOnPlatform("WeiChatSession");
			break;
		}

	}

	private void shareOnPlatform(String platform) {
		// If either the URL or the link is missing, both are fetched, with the progress dialog
		// showing; otherwise the share is published directly.
		if (TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(shareLink)) {
			showProgress();
			new FetchShareUrlTask().execute(platform);
		} else {
			publishShare(platform);
		}
	}

	private void updateCheckIcon() {
		// Shows the checked icon whenever at least one platform is selected.
		shareCheckView.setCompoundDrawablesWithIntrinsicBounds(selectedShares.isEmpty() ? R.drawable.ic_checkbox_home_green_nomal
				: R.drawable.ic_checkbox_home_green_checked, 0, 0, 0);
	}

	private void showMusicDialog() {
		// Created once and reused; this control is its dismiss callback, which is how a pick
		// reaches onDismiss.
		if (musicDialog == null) {
			musicDialog = new SelectMusicDialog(getContext());
			musicDialog.setOnDismissCallback(this);
		}
		musicDialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A dismissal with no selection keeps the previous file and view as they are.
		if (musicDialog.getSelectedFile() != null) {
			musicName = musicDialog.getSelectedFile().syncFile.name;
			selectedFile = musicDialog.getSelectedFile();
			updateMediaView(true);
		}
	}

	protected boolean validateInput() {
		// The music check runs first, so only one toast shows. A declaration of only whitespace
		// counts as empty.
		if (needsMusic && selectedFile == null) {
			String tipString = getContext().getString(R.string.top_ten_sign_up_select_music);
			PreferenceUtil.showToast(tipString, Toast.LENGTH_SHORT, 1);
			return false;
		}
		if (TextUtils.isEmpty(declarationInput.getText().toString().trim())) {
			String tipString = getContext().getString(R.string.top_ten_sign_up_slogan_hint);
			PreferenceUtil.showToast(tipString, Toast.LENGTH_SHORT, 1);
			return false;
		}
		return true;
	}

	private void submitEnrollment() {
		// Without a bound mobile it starts the bind flow, re-enables submit, and sends nothing.
		if (!PreferenceUtil.isMobileBound()) {
			// 未绑定手机号
			PreferenceUtil.showToast(getContext().getString(com.teltano.loochadroid.R.string.need_bind_mobile), Toast.LENGTH_SHORT, 1);
			PreferenceUtil.startBindMobile();
			submitButton.setClickable(true);
			return;
		}
		showSendingDialog();
		EnrollInfo enrollInfo = new EnrollInfo();
		enrollInfo.activityId = activityId;
		enrollInfo.mobile = mobile;
		// The declaration is sent untrimmed, although validation checked the trimmed text.
		enrollInfo.declaration = declarationInput.getText().toString();
		enrollInfo.music_name = musicName;
		enrollInfo.template = template;
		List<CacheFile> files = new ArrayList<CacheFile>();
		if (needsMusic) {
			// The selected file is marked as type "4" before sending, whatever type it was bound
			// with.
			selectedFile.syncFile.type = String.valueOf(4);
			files.add(selectedFile);
		}
		// The photo is always added last, so the list is either [file, photo] or [photo].
		files.add(cachePhoto);

		MessageSender.getInstance().sendEnroll(enrollInfo, files, new DeleteCallback() {
			@Override
			public void onResult(final int code) {
				// Posts to the main looper so the dialog, button and toasts are updated on the UI
				// thread, whichever thread delivers the result.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						dismissSendingDialog();
						submitButton.setClickable(true);
						// -1 is a network failure, 0 is success, and 994 shows nothing. Codes
						// 650–654 and 665 each show their own message, and any other code shows
						// the generic failure.
						switch (code) {
						case -1:
							PreferenceUtil.showToast(getContext().getString(com.teltano.loochadroid.R.string.network_error_try_later));
							break;
						case 0:
							Intent intent = new Intent();
							// When template is 2, success only dismisses the dialog and re-enables
							// submit.
							if (template != 2) {
								intent.setClass(getContext(), ActCampusTemplateHome.class);
								intent.putExtra("title", activityTitle);
								intent.putExtra("type", type);
								intent.putExtra("_template", template);
								intent.putExtra("back", true);
								CampusActivityManager.startActivity(getContext(), intent);
								PreferenceUtil.showToast(getContext().getString(R.string.top_ten_sign_up_success), Toast.LENGTH_SHORT,
										1);
								((Activity) getContext()).setResult(Activity.RESULT_CANCELED, new Intent());
								((Activity) getContext()).finish();
								// Sharing starts after finish() and uses this control's fields, to
								// share with the platforms ticked at submit time.
								if (selectedShares.size() > 0) {
									publishWithLink();
								}
							}
							break;
						case 654:
							PreferenceUtil.showToast(getContext().getString(R.string.error_telecom_activity_has_enrolled), Toast.LENGTH_SHORT, 1);
							break;
						case 650:
							PreferenceUtil.showToast(getContext().getString(R.string.error_telecom_activity_declaration_null), Toast.LENGTH_SHORT, 1);
							break;
						case 652:
							PreferenceUtil.showToast(getContext().getString(R.string.error_telecom_activity_photo_null), Toast.LENGTH_SHORT, 1);
							break;
						case 651:
							PreferenceUtil.showToast(getContext().getString(R.string.error_telecom_activity_mobile), Toast.LENGTH_SHORT, 1);
							break;
						case 653:
							PreferenceUtil.showToast(getContext().getString(R.string.error_telecom_activity_music_null), Toast.LENGTH_SHORT, 1);
							break;
						case 665:
							PreferenceUtil.showToast(getContext().getString(R.string.un_enroll_time), Toast.LENGTH_SHORT, 1);
							break;
						case -2:
							PreferenceUtil.showToast(getContext().getString(com.teltano.loochadroid.R.string.need_bind_mobile), Toast.LENGTH_SHORT, 1);
							break;
						case 994:
							break;
						default:
							PreferenceUtil.showToast(getContext().getString(R.string.error_telecom_sign_up_fail), Toast.LENGTH_SHORT, 1);
							break;
						}
					}
				});
			}
		});
	}

	protected void showSendingDialog() {
		// Created once and reused for later submits.
		if (sendingDialog == null) {
			sendingDialog = new CustomProgressDialog(getContext());
			sendingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			sendingDialog.setMessage(AppContext.getInstance().getString(R.string.sending_sms_now));
		}
		sendingDialog.show();
	}

	protected void dismissSendingDialog() {
		if (sendingDialog != null) {
			sendingDialog.dismiss();
		}
	}

	/**
	 * Called recursively once the link arrives: the second pass finds shareLink set and shares to
	 * every selected platform. If the link comes back empty, sharing is skipped.
	 */
	protected void publishWithLink() {
		if (!TextUtils.isEmpty(shareLink)) {
			ShareManager.getInstance().share(shareLink, null, null, null, null, selectedShares, UUID.randomUUID().toString(), true, false, false, null, null);
		} else {// 先获取分享链接
			new ShareController(new ShareController.ShareListener() {
				@Override
				public void onShareLinkReady(int methodType, String shareLink, Object extra) {
					TemplateActivitySignUpSecondControl.this.shareLink = shareLink;
					if (!TextUtils.isEmpty(shareLink)) {
						publishWithLink();
					}
				}
			}).requestShareLink(type, 5);
		}
	}

	/********************************* share **************************************/
	private TextView shareCheckView;
	private View renrenShare;
	private View sinaShare;
	private View tencentShare;
	String shareLink;
	String shareUrl;
	CustomProgressDialog progressDialog;

	public View getShareView(String platform) {
		// Maps only the three toggleable keys to their views and returns null for any other key;
		// restoreSelectedShares uses that null to skip a key.
		if ("Sina".equals(platform)) {
			return sinaShare;
		} else if ("Tecent".equals(platform)) {
			return tencentShare;
		} else if ("RenRen".equals(platform)) {
			return renrenShare;
		}
		return null;
	}

	public void restoreSelectedShares() {
		// Only adds keys, so calling it again never clears a selection.
		List<String> platforms = ShareManager.getInstance().getAuthorizedPlatforms();
		if (platforms == null || platforms.isEmpty()) {
			return;
		}
		for (String platform : platforms) {
			if (getShareView(platform) != null) {
				selectedShares.add(platform);
				updateShareView(getShareView(platform), true, platform);
			}
		}
	}

	public void selectShare(final View shareView, final String name) {
		// An authorized platform flips its tick. Otherwise authorization starts, and only success
		// ticks it; cancel or failure leaves it as it was.
		if (ShareManager.getInstance().isAuthorized(name)) {
			updateShareView(shareView, !selectedShares.contains(name), name);
		} else {
			ShareManager.getInstance().authorize(getContext(), name, new LoginCallback() {
				@Override
				public void onAuthCancel() {

				}

				@Override
				public void onAuthSuccess(String result) {
					updateShareView(shareView, true, name);
				}

				@Override
				public void onAuthFail(String result) {
				}
			});
		}
	}

	public void updateShareView(View platformView, boolean enable, String platform) {
		// The icon variant depends on whether the platform is authorized, not on enable. enable
		// drives the selected marker and membership in selectedShares.
		boolean hasLogin = ShareManager.getInstance().getAuthorizedPlatforms().contains(platform);
		int resid = -1;
		if (TextUtils.equals(platform, "RenRen")) {
			resid = hasLogin ? (R.drawable.ic_sign_up_renren_normal) : (R.drawable.ic_sign_up_renren_disable);
		} else if (TextUtils.equals(platform, "Sina")) {
			resid = hasLogin ? (R.drawable.ic_sign_up_sina_normal) : (R.drawable.ic_sign_up_sina_disable);
		} else if (TextUtils.equals(platform, "Tecent")) {
			resid = hasLogin ? (R.drawable.ic_sign_up_tencent_normal) : (R.drawable.ic_sign_up_tencent_disable);
		} else {
			// Keys other than the three mapped ones return here and never touch selectedShares, so
			// passing another key changes nothing.
			return;
		}

		if (resid != -1) {
			ImageView imageView = (ImageView) platformView.findViewById(R.id.id_share_image);
			imageView.setImageResource(resid);
		}
		if (enable) {
			selectedShares.add(platform);
			platformView.findViewById(R.id.id_share_selected).setVisibility(View.VISIBLE);
		} else {
			selectedShares.remove(platform);
			platformView.findViewById(R.id.id_share_selected).setVisibility(View.GONE);
		}
		updateCheckIcon();
	}

	@Override
	public void onResult(String taskId, int percent) {

	}

	@Override
	public void onResult(final String platform, final Object tag) {
		// getHandler is null when the view is not attached to a window; in that case the result is
		// dropped and the dialog stays up.
		Handler handler = getHandler();
		if(handler == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Shows the selected marker on whichever of the two immediate share buttons
				// matches the tag.
				if (tag != null && tag instanceof String && TextUtils.equals((String) tag, "WeiChat")) {
					View shareView = weichatShare;
					if (shareView.findViewById(R.id.id_share_selected) != null) {
						shareView.findViewById(R.id.id_share_selected).setVisibility(View.VISIBLE);
					}
				} else if (tag != null && tag instanceof String && TextUtils.equals((String) tag, "WeiChatSession")) {
					View shareView = weichatSessionShare;
					if (shareView.findViewById(R.id.id_share_selected) != null) {
						shareView.findViewById(R.id.id_share_selected).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	void publishShare(String platform) {
		// A share from publishShare targets just this one platform.
		Set<String> platforms = new HashSet<String>(1);
		platforms.add(platform);
		if (TextUtils.isEmpty(shareLink)) {
			ToastUtil.show(getContext(), R.string.get_link_fail, Toast.LENGTH_SHORT, 0);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return;
		}
		String text = shareLink;
		int index = shareLink.indexOf("http://");
		if (index != -1) {
			text = shareLink.substring(0, index);
		}
		ShareManager.getInstance().share(text, null, text, text, null, platforms, UUID.randomUUID().toString(), true, false, true, null, shareUrl, 17, this);

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds the share URL off the UI thread, then, back on it, asks ShareController for a link
	 * and publishes to the stored platform.
	 */
	class FetchShareUrlTask extends AsyncTask<String, Void, String> {

		String platform;

		@Override
		protected String doInBackground(String... params) {
			return requestShareUrl(params);
		}

		protected String requestShareUrl(String[] params) {
			// The platform is stored here, on the background thread, and read in handleShareUrl
			// after onPostExecute.
			platform = params[0];
			String shareRequest = ActivityDetailProcessor.getInstance().queryActivityLink(String.valueOf(0), activityId, String.valueOf(1708));
			if (TextUtils.isEmpty(shareRequest)) {
				// A null result here ends up replaced by the default URL resource in
				// handleShareUrl.
				return null;
			}
			return HttpRequests.resolveUrl(shareRequest);
		}

		@Override
		protected void onPostExecute(String result) {
			handleShareUrl(result);
		}

		protected void handleShareUrl(String url) {
			if (url == null) {
				// Both an empty query and a null resolve end up here, so the default URL string
				// resource is used.
				url = getContext().getString(R.string.default_telcom_activity_share_url);
			}
			shareUrl = url;
			if (TextUtils.isEmpty(shareUrl)) {
				if (!NetworkUtil.isNetworkAvailable(getContext())) {
					ToastUtil.show(getContext(), com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT, 0);
				} else {
					ToastUtil.show(getContext(), R.string.get_link_fail, Toast.LENGTH_SHORT, 0);
				}
				// showProgress runs before execute in shareOnPlatform, so progressDialog has been
				// created by this point.
				progressDialog.dismiss();
				return;
			}
			new ShareController(new ShareController.ShareListener() {
				@Override
				public void onShareLinkReady(int methodType, String shareLink, Object extra) {
					TemplateActivitySignUpSecondControl.this.shareLink = shareLink;
					// This runs even when the link comes back empty; publishShare then shows the
					// get-link failure toast and dismisses the progress dialog.
					publishShare(platform);
				}
			}).requestShareLink(type, 5);
		}
	}

	private void showProgress() {
		// Created once and reused; the same dialog is dismissed by publishShare, handleShareUrl,
		// onResult and onDestroy.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(getContext());
			progressDialog.setMessageResource(R.string.request_handling);
		}
		progressDialog.show();
	}

}
