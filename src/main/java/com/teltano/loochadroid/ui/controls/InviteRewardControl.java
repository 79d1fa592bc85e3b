/*
 * Header panel for invite rewards: counts of all and of successful invites, a bonus total, and
 * actions to invite from contacts or by phone number. initViews inflates the layout and starts the
 * embedded InviteRewardListControl. Whenever that list finishes a query it calls setTotalInvite,
 * which runs two BonusCountTask instances that recount from ContactInviteProcessor and fill in the
 * texts. The phone path runs from the dialog through isValidPhone to InviteTask, which checks SIM
 * and network, uploads the invite, sends an SMS and records the number. Dialogs are built lazily
 * and reused, and onDestroy cancels the count tasks and releases the list.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.ui.ActCampusInvite;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.Invite;
import com.teltano.loochadroid.net.ConnectionService;
import com.teltano.loochadroid.provider.processor.ContactInviteProcessor;
import com.teltano.loochadroid.provider.processor.InviteProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.photo.BasePresenter;

import java.net.ConnectException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 赏金计算
 */
public class InviteRewardControl extends BaseLayout implements OnClickListener, OnItemClickListener,
		InviteRewardListControl.QueryCompleteListener {

	TextView alreadyInviteCount;
	TextView successInviteCount;
	TextView bonusText;
	private View alreadyInviteStart;
	private View successInviteStart;
	private View bonusButton;
	private View allView;
	private View successView;
	private View resultView;
	private View contactInviteView;
	private View phoneInviteView;
	private InviteRewardListControl rewardList;

	/**
	 * One count task per mode; the getters cancel a previous live task before creating a new one.
	 */
	private BonusCountTask bonusTaskAll;
	private BonusCountTask bonusTaskSuccess;

	private CustomDialog phoneDialog;
	private CustomProgressDialog progressDialog;
	private CustomDialog tipsDialog;
	/**
	 * Number supplied through setPhoneNumber; onResume reopens the phone dialog pre-filled with
	 * it.
	 */
	private String phoneNumber;

	EditText phoneInput;

	/**
	 * Used to post toasts from code that may run inside doInBackground on a worker thread.
	 */
	Handler handler = new Handler();

	public InviteRewardControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPresenter();
	}

	public InviteRewardControl(Context context) {
		super(context);
		initPresenter();
	}

	/**
	 * The flag becomes the list's only selection argument through
	 * InviteRewardListControl.clearSelectionArgs, and the query restarts as a first request.
	 * onClick passes 0 for all invites and 1 for successful ones.
	 */
	private void requestList(int requestFlag) {

		rewardList.setRequestFlag(String.valueOf(requestFlag));
		rewardList.setmFirstRequest(true);
		rewardList.startQuery();
	}

	/**
	 * Keeps exactly one of the three panels visible. The others are INVISIBLE, so they still take
	 * layout space. Ids other than 0, 1 and 2 change nothing.
	 */
	private void showStatePanel(int itemID) {
		switch (itemID) {
			case 0:
				allView.setVisibility(View.VISIBLE);
				successView.setVisibility(View.INVISIBLE);
				resultView.setVisibility(View.INVISIBLE);
				return;
			case 1:
				allView.setVisibility(View.INVISIBLE);
				successView.setVisibility(View.VISIBLE);
				resultView.setVisibility(View.INVISIBLE);
				return;
			case 2:
				allView.setVisibility(View.INVISIBLE);
				successView.setVisibility(View.INVISIBLE);
				resultView.setVisibility(View.VISIBLE);
				return;
			default:
				return;
		}
	}

	private void initPresenter() {
		setPresenter(new BasePresenter<>());
	}

	private CustomDialog getPhoneNumberDialog() {

		// Built once and cached. phoneInput is only assigned here, so it stays null until this
		// first runs.
		if (phoneDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
			LinearLayout container = new LinearLayout(getContext());
			LayoutInflater.from(getContext()).inflate(R.layout.dialog_content_input, container);
			phoneInput = (EditText) container.findViewById(R.id.id_dialog_content_input);
			container.findViewById(R.id.id_dialog_content_text).setVisibility(View.GONE);
			phoneInput.setVisibility(View.VISIBLE);
			phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
			phoneInput.setHint(getContext().getString(com.teltano.loochadroid.campuscloud.R.string.his_phone_number));
			builder.setTitle(com.teltano.loochadroid.campuscloud.R.string.invite_phone_number).setTitleIcon(
					com.teltano.loochadroid.campuscloud.R.drawable.ic_phone_number_invite_dialog)
					.addMarginContentView(container);

			builder.setPositiveButton(getContext().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog closes before validation. Invalid input therefore shows a toast
					// rather than keeping the dialog open.
					dialog.dismiss();

					if (phoneInput != null) {
						String phone = phoneInput.getText().toString().trim();
						// The empty check and isValidPhone must both pass before InviteTask
						// starts.
						if(!StringUtil.isAnyEmpty(new String[]{phone}) && isValidPhone(phone)){
							new InviteTask(phone).execute(new String[]{});
						}else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// phone 非法
									ToastUtil.show(
											AppContext.getInstance(),
											AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.str_campus_input_error), Toast.LENGTH_SHORT, 1);
								}
							});
						}

					}
				}
			});

			// A null listener means cancel only closes the dialog.
			builder.setNegativeButton(getContext().getString(R.string.cancel), null);
			phoneDialog = builder.create();
		}
		return phoneDialog;
	}

	private CustomDialog getTipsDialog() {
		if (tipsDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
			builder.setTitle(R.string.menu_dialog_default_title);
			builder.setContentText(com.teltano.loochadroid.campuscloud.R.string.get_bonus_confim);
			builder.setPositiveButton(getContext().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			tipsDialog = builder.create();
		}
		return tipsDialog;
	}

	/**
	 * 格式化赏金
	 */
	String formatBonus(String originBonus) {
		// The server value is in hundredths. For example, "12345" gives 123.45, which formats as
		// "123.45". A null or empty input gives 0, a zero or negative value gives "0", and a
		// non-numeric string is caught and also gives "0".
		double bonus = 0.0;
		try {
			if (!StringUtil.isEmpty(originBonus)) {
				bonus = Double.valueOf(originBonus);
			}
			bonus = bonus/ 100;
			if (bonus <= 0) {
				return "0";
			}

			// 保留两位小数
			DecimalFormat format = new DecimalFormat("#.00");
			return format.format(bonus);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return "0";
	}

	public void showTips() {
		getTipsDialog().show();
	}

	/**
	 * 初始化操作
	 */
	public void initViews(Context context) {
		// Must run before clicks or setTotalInvite, since those use the views found here. The head
		// layout is attached directly to this control.
		LayoutInflater factory = LayoutInflater.from(context);
		factory.inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_campus_invite_reward_head, this, true);
		alreadyInviteStart = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_has_already_invite_start);
		alreadyInviteStart.setOnClickListener(this);
		alreadyInviteCount = (TextView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_has_already_invite_count);
		successInviteStart = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_has_successful_invite_start);
		successInviteStart.setOnClickListener(this);
		successInviteCount = (TextView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_invite_successful_count);
		bonusButton = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_get_bonus);
		bonusButton.setOnClickListener(this);

		rewardList = (InviteRewardListControl) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_invite_reward_content);
		rewardList.setmOnQueryCompleteListen(this);

		allView = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_invite_reward_all);
		successView = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_invite_reward_success);
		resultView = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_invite_reward_result);
		contactInviteView = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_start_invite_contact);
		contactInviteView.setOnClickListener(this);
		phoneInviteView = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_start_invite_phone_number);
		phoneInviteView.setOnClickListener(this);
		bonusText = (TextView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_invite_get_bonus);
		// The query-complete listener is registered above, before the list is resumed, because
		// onQueryResult calls it without a null check.
		rewardList.inflateContent(getContext());
		rewardList.onResume();

	}

	boolean checkNetwork() {
		// Returns false when offline. The toast is posted through handler because the caller
		// InviteTask runs this in doInBackground.
		if (!ConnectionService.getInstance().isConnected()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Context applicationContext = AppContext.getInstance();
					ToastUtil.show(applicationContext,
							applicationContext.getResources().getString(R.string.network_error_try_later), Toast.LENGTH_SHORT);
				}
			});
			return false;
		}
		return true;
	}

	boolean isValidPhone(String phone) {
		boolean valid = false;
		if (phone != null) {
			// 去掉空格
			phone = phone.replaceAll("\\s*", "");
			phone = phone.replace("-", "");
			Pattern p = Pattern.compile("^((\\+86)|(86))?(1)\\d{10}$");
			Matcher matcher = p.matcher(phone);
			valid = matcher.matches();
		}
		return valid;
	}

	protected CustomProgressDialog getProgressDialog() {
		// A spinner created once. InviteTask shows it in onPreExecute and dismisses it in
		// onPostExecute.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(getContext());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(AppContext.getInstance().getString(
					com.teltano.loochadroid.campuscloud.R.string.sending_sms_now));
		}
		return progressDialog;
	}

	public BonusCountTask getmBonusBinderTaskAll() {
		// A new task is needed each time, because an AsyncTask can execute only once. A
		// still-running earlier task is cancelled with interruption first.
		if (bonusTaskAll != null && !bonusTaskAll.isCancelled()) {
			bonusTaskAll.cancel(true);
			bonusTaskAll = null;
		}
		bonusTaskAll = new BonusCountTask(0);
		return bonusTaskAll;
	}

	public BonusCountTask getmBonusBinderTaskSucess() {
		if (bonusTaskSuccess != null && !bonusTaskSuccess.isCancelled()) {
			bonusTaskSuccess.cancel(true);
			bonusTaskSuccess = null;
		}
		bonusTaskSuccess = new BonusCountTask(1);
		return bonusTaskSuccess;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case com.teltano.loochadroid.campuscloud.R.id.id_campus_has_already_invite_start: {
				requestList(0);
				showStatePanel(0);
				break;
			}
			case com.teltano.loochadroid.campuscloud.R.id.id_campus_has_successful_invite_start: {
				requestList(1);
				showStatePanel(1);
				break;
			}
			// The bonus button only shows an informational dialog and requests nothing.
			case com.teltano.loochadroid.campuscloud.R.id.id_campus_get_bonus: {
				showTips();
				break;
			}

			case com.teltano.loochadroid.campuscloud.R.id.id_start_invite_contact: {
				StatisticsAgentUtil.onEvent(getContext(), "E_26_10_1");
				Intent contactInviteIntent = new Intent(getContext(), ActCampusInvite.class);
				contactInviteIntent.putExtra("title",getContext().getString(com.teltano.loochadroid.campuscloud.R.string.invite_contact));
				// The intent carries the invite-contact title under the "title" extra.
				CampusActivityManager.startActivityWithCheck(getContext(), contactInviteIntent);
				break;
			}

			case com.teltano.loochadroid.campuscloud.R.id.id_start_invite_phone_number: {
				StatisticsAgentUtil.onEvent(getContext(), "E_26_10_2");
				getPhoneNumberDialog().show();
				break;
			}
			default:
				break;
		}

	}

	/**
	 * 释放资源
	 */
	@Override
	public void onDestroy() {
		if (rewardList != null) {
			rewardList.onDestroy();
			rewardList = null;
		}
		if (bonusTaskAll != null && !bonusTaskAll.isCancelled()) {
			bonusTaskAll.cancel(true);
			bonusTaskAll = null;
		}
		if (bonusTaskSuccess != null && !bonusTaskSuccess.isCancelled()) {
			bonusTaskSuccess.cancel(true);
			bonusTaskSuccess = null;
		}
	}

	/**
	 * 列表 item 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

	}

	/**
	 * background to foregroud
	 */
	@Override
	public void onResume() {

		// getPhoneNumberDialog runs before setText, so phoneInput is assigned by the time it is
		// filled. The dialog is not reopened if it is already showing.
		if (!StringUtil.isAnyEmpty(new String[]{phoneNumber}) && !getPhoneNumberDialog().isShowing()) {
			getPhoneNumberDialog().show();
			phoneInput.setText(phoneNumber);
		}
	}

	/**
	 * Mode 0 fills the all-invites count. Any other mode fills the successful count and the
	 * formatted bonus.
	 */
	class BonusCountTask extends AsyncTask<Void, Void, String[]> {

		private int mode;

		public BonusCountTask(int what) {
			mode = what;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}

			if (mode == 0) {
				alreadyInviteCount.setText(getContext().getString(com.teltano.loochadroid.campuscloud.R.string.str_students_counts,
						new Object[] { result[0] }));
			} else {
				successInviteCount.setText(getContext().getString(com.teltano.loochadroid.campuscloud.R.string.str_students_counts,
						new Object[] { result[0] }));
				bonusText.setText(getContext().getString(com.teltano.loochadroid.campuscloud.R.string.bonus,
						new Object[] { formatBonus(result[1]) }));
			}
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Both slots default to "0", so a failed or empty query shows zero.
			String[] result = new String[2];
			result[0] = "0";
			result[1] = "0";
			// Mode 0 returns early only if the flag "0" query yields a cursor. If that cursor is
			// null, execution continues into the flag "1" query below.
			if (mode == 0) {
				Cursor cursor = ContactInviteProcessor.getInstance().queryInviteRewards("0");
				if (cursor != null) {
					result[0] = String.valueOf(cursor.getCount());
					cursor.close();

					return result;
				}
			}

			Cursor cursor = ContactInviteProcessor.getInstance().queryInviteRewards("1");
			// For an empty cursor moveToFirst is false, so the defaults stay and the cursor is
			// closed in the else branch. Otherwise result[0] is the row count and result[1] is the
			// stored reward total.
			if (cursor != null && cursor.moveToFirst()) {
				try {
					result[0] = String.valueOf(cursor.getCount());
					result[1] = ContactInviteProcessor.getInstance().getRewardTotal();

				} catch (NumberFormatException e) {
					e.printStackTrace();

				} finally {
					cursor.close();

				}

			} else if (cursor != null) {
				cursor.close();
			}

			return result;

		}

	}

	/**
	 * Sends one phone invite. doInBackground returns the "no sim card" marker or null on every
	 * path that reaches the upload.
	 */
	class InviteTask extends AsyncTask<String, Void, Object> {

		private String phone;

		public InviteTask(String phone) {
			this.phone = phone;
		}

		protected Object doInBackground(String... params) {
			// The SIM is checked first, so a device with no SIM gets that message even when
			// offline.
			if (!hasSimCard()) {
				return "no sim card";
			}
			if (!checkNetwork()) {
				return null;
			}
			if (TextUtils.isEmpty(phone)) {
				return null;
			}

			boolean result = true;
			try {

				if (!"".equals(phone)) {
					Invite invite = new Invite();
					invite.mobiles = new ArrayList<String>(1);
					invite.mobiles.add(phone);
					try {
						// Connect and HTTP errors show the network toast, and a status error shows
						// invite-failed. Each of these ends the task with null before any SMS is
						// sent.
						result = ProcessorFactory.getProcessor(InviteProcessor.class).uploadInvite(invite);
					} catch (ConnectException e) {
						PreferenceUtil.showToast(AppContext.getInstance().getString(
								R.string.network_error_try_later));
						result = false;
					} catch (HttpException e) {
						PreferenceUtil.showToast(AppContext.getInstance().getString(
								R.string.network_error_try_later));
						result = false;
					} catch (HttpRequestStatusException e) {
						PreferenceUtil.showToast(AppContext.getInstance().getString(
								R.string.invite_fail), 0, 1);
						result = false;
					}

					if (!result) {
						return null;
					}

					// send invite message to friend
					final List<String> mobiles = new ArrayList<>();
					final String sendPhone = this.phone;
					// The SMS goes out only after the server accepted the invite. The number is
					// then recorded in invite history asynchronously.
					CampusHelper.sendSms(getContext(), sendPhone, LoochaCookie.getInviteSmsText(null));
					//记录邀请历史信息
					mobiles.add(phone);
					ContactInviteProcessor.getInstance().inviteMobilesAsync(mobiles);
				} else {
					return "" + 0 + "/" + 1;
				}

			} catch (Exception e) {
				// Any other exception, including one from the SMS or history steps, ends with a
				// generic failure toast and a null result.
				ToastUtil.show(getContext(), R.string.network_error_failed, Toast.LENGTH_SHORT);
				return null;
			}

			return null;

		}

		public boolean hasSimCard() {
			try {
				// Only SIM_STATE_READY counts. An absent or locked SIM, or any exception while
				// reading the state, returns false.
				TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
				if (TelephonyManager.SIM_STATE_READY == manager.getSimState())
					return true;
				return false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Dismissed before the null check, so the spinner closes on every outcome.
			getProgressDialog().dismiss();
			super.onPostExecute(result);

			if (result == null)
				return;
			try {
				if (result instanceof String) {
					// The "no sim card" marker from doInBackground is turned into a toast here.
					if ("no sim card".equals((String) result)) {
						ToastUtil
								.show(AppContext.getInstance(),
										AppContext.getInstance().getString(
												com.teltano.loochadroid.campuscloud.R.string.send_invite_sms_failure_no_card), 0, 1);
						return;
					}
				} else if (result instanceof ChatFriend) {
					ChatFriend friend = (ChatFriend) result;

					Intent userProfileIntent = new Intent(getContext(), ActSimpleProfile.class);
					userProfileIntent.putExtra("cache_user", new CacheUser(friend.friendId, friend.friendName, friend.friendAvatar));
					CampusActivityManager.startActivityWithCheck(getContext(), userProfileIntent);
				} else {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			getProgressDialog().show();
			super.onPreExecute();
		}
	}

	public void setPhoneNumber(String phoneNumber) {
		// Only stores the number. It takes effect at the next onResume.
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void setTotalInvite(int totalInvite) {
		// The count from the list is ignored. Both modes are recounted from the processor,
		// cancelling any previous runs first.
		getmBonusBinderTaskAll().execute();
		getmBonusBinderTaskSucess().execute();
	}

}
