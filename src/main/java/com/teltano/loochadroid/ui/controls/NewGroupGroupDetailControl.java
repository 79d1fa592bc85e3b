/*
 * Runs a group detail screen: it shows one group's data, switches the layout between manager,
 * member and visitor modes, and sends edits, joins, invites, quits and deletions to the server.
 * The setters must run before inflateContent, which either binds a preset group or starts
 * LoadGroupTask to read it from the local cache, the server, or a notice. bindGroup fills the
 * views, picks the mode and starts the member loaders; loadGroupDetail then refreshes from the
 * server, and onResume repeats that refresh. Edits come back through onActivityResult into
 * updateGroupField, which rolls the field back if the server rejects it. The background tasks all
 * share the fields group, mode, notice and the invite flags, plus one progress dialog.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.cachebean.CacheNotice;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusGroupAnnounce;
import com.teltano.loochadroid.campuscloud.appui.ActCampusNewGroupMembers;
import com.teltano.loochadroid.campuscloud.appui.ActGroupInviteFriends;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.ActTextSend;
import com.teltano.loochadroid.campuscloud.appui.ActUserSpace;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupMemberService;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.campuscloud.ui.ActCampusLocationPosition;
import com.teltano.loochadroid.campuscloud.ui.ActNewGroupTag;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.model.server.GMember;
import com.teltano.loochadroid.model.server.GMembers;
import com.teltano.loochadroid.model.server.GroupLoc;
import com.teltano.loochadroid.model.server.Notice;
import com.teltano.loochadroid.model.server.campus.GroupOwnTag;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.NoticeProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.SendCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.ui.adapter.GroupCardHelper;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.ui.dialog.JoinGroupRequestDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewGroupGroupDetailControl extends AbstractAsyncControl implements
		android.content.DialogInterface.OnClickListener,
		android.content.DialogInterface.OnDismissListener, View.OnClickListener {

	/**
	 * Selectors for updateGroupField, which uses them to decide which group field to restore to
	 * its old value when an update fails.
	 */
	static int FIELD_LOGO = 0;
	static int FIELD_TAG = 1;
	static int FIELD_DESCRIPTION = 2;
	static int FIELD_TYPE = 3;
	private final static String TAG = NewGroupGroupDetailControl.class.getSimpleName();
	String signature;// 签名
	/**
	 * Set through setIsGroupInvite, but inflateContent recomputes it from the notice whenever no
	 * group was preset. When true, updateInviteButtons reads notice's type, so notice must then be
	 * non-null.
	 */
	boolean isGroupInvite = false;
	boolean isOwnerInvite = false;
	Notice notice;
	CacheGroup group;

	/**
	 * Set by openLocationPicker and checked only by showLocationRemind. It limits the manager's
	 * location prompt to one showing per control.
	 */
	private boolean locationPromptShown = false;// 是否已经提示过打开"位置信息"页面
	/**
	 * Set in onDestroy so that a late group-detail result does not open the location prompt.
	 */
	private boolean destroyed = false;

	private UserAvatarView logoView;
	private TextView nameView;
	private TextView createTimeView;
	private TextView descriptionView;
	private View managerLayout;
	private TextView memberCountView;
	private TextView membersCountTipView;
	private TextView checkView;
	private TextView typeView;
	TextView locationView;
	TextView messageView;
	private TextView inviteView;
	TextView signView;
	LinearLayout membersContainer;
	private View signLayout;
	private View inviteLayout;
	private View checkLayout;
	private View dividerView;
	private View typeLayout;
	private View locationLayout;
	private View messageLayout;
	private LoadableImageView managerAvatarView;
	private TextView managerNameView;
	private Button exitButton;
	private ImageView signMoreView;
	private ImageView membersMoreView;
	private ImageView checkMoreView;
	private ImageView inviteMoreView;
	private ImageView typeMoreView;
	private ImageView locationMoreView;
	private View membersLayout;
	private View inviteGroupLayout;
	private Button acceptInviteButton;
	private Button refusalInviteButton;

	/**
	 * 0 means the current user manages the group, 1 means a plain member, and 2 means a visitor.
	 * bindGroup sets it, the join, accept and quit tasks change it, and onClick uses it to pick
	 * what the bottom button does.
	 */
	int mode = 2;
	CustomDialog exitDialog;
	private JoinGroupRequestDialog joinReqDialog;
	private CustomDialog privacyDialog;
	private CustomDialog addPositionDialog;
	private CustomDialog locationRemindDialog;
	/**
	 * Kept so that onDestroy can cancel the request that is still in flight. Each call to
	 * loadGroupDetail replaces it.
	 */
	private LoadGroupDetailTask loadDetailTask;
	CustomDialog buzzDialog;
	private OnActivityFinishListener finishListener;
	private String groupId;
	private CustomProgressDialog progressDialog;
	/**
	 * Reads the cached member rows for one group from the content provider. The group id arrives
	 * in the "group_Id" argument that initMemberLoader supplies.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			String groupId = args.getString("group_Id");
			CursorLoader loader = new CursorLoader(getContext());
			loader.setUri(ProviderUris.GROUP_MEMBERS_URI);
			loader.setSelection("_group_id = ?");
			loader.setSelectionArgs(new String[]{groupId});
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// The do/while stops once number reaches 10. A group with 25 cached rows therefore
			// gives 10 users, and a group with 3 rows gives 3. An empty cursor leaves the current
			// avatars untouched.
			if (cursor != null && cursor.moveToFirst()) {
				List<CacheUser> users = new ArrayList<CacheUser>();
				int number = 0;
				do {
					users.add(new CacheUser(cursor.getString(cursor
							.getColumnIndex("_user_id")), cursor
							.getString(cursor
									.getColumnIndex("_member_name")),
							cursor.getString(cursor
									.getColumnIndex("_member_avatar"))));
					number++;
				} while (cursor.moveToNext() && number < 10);
				showMemberAvatars(users);
			}

		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}
	};


	/**
	 * Runs only when the local group_set records the current user as belonging to this group. It
	 * starts two sources that both end in showMemberAvatars: the cursor loader, where initLoader
	 * reuses a running loader with the same id, and a network LoadMembersTask. The one that
	 * finishes last wins.
	 */
	private void initMemberLoader() {
		String userId = LoochaCookie.getLoochaUserId();
		if (LoochaCookie.hasGroupItem("group_set", groupId, userId)) {
			Bundle args = new Bundle();
			args.putString("group_Id", groupId);
			((FragmentActivity) getContext()).getSupportLoaderManager().initLoader
					(R.id.id_query_member_from_db, args, loaderCallbacks);
			new LoadMembersTask().execute();
		}
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	public void setOnActivityFinishListener(OnActivityFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	public interface OnActivityFinishListener {
		void onFinish(boolean result);
	}

	Handler handler = new Handler();

	/**
	 * Fits as many avatars as the container width allows. Each avatar takes 38dp plus a 6dp right
	 * margin, which is a 44dp slot. For example, a 300dp container gives 300/44 = 6 slots, so 10
	 * users show as 6 avatars. If the container has not been laid out yet, its width is 0, and the
	 * existing views are cleared with none added.
	 */
	public void showMemberAvatars(final List<CacheUser> users) {
		int avatarWidth = membersContainer.getWidth() / ConvertUtil.convertDpToPixel(44);
		int total = users.size() > avatarWidth ? avatarWidth : users.size();
		membersContainer.removeAllViews();
		LinearLayout.LayoutParams layoutParams = null;
		int width = ConvertUtil.convertDpToPixel(38);
		int margin = ConvertUtil.convertDpToPixel(6);
		UserAvatarView userAvatarView;
		for (int i = 0; i < total; i++) {
			userAvatarView = new UserAvatarView(getContext());
			layoutParams = new LinearLayout.LayoutParams(width, width);
			layoutParams.setMargins(0, 0, margin, 0);
			userAvatarView.setLayoutParams(layoutParams);
			userAvatarView.setCacheUser(users.get(i));
			membersContainer.addView(userAvatarView);
		}
	}

	/**
	 * The activity finishes whenever the dialog is dismissed, whether by the OK button or
	 * otherwise. The load and accept tasks use it for fatal server codes.
	 */
	public void showAlertAndFinish(int id) {
		CustomDialog dialog = new CustomDialog.Builder(getContext())
				.setTitle(com.teltano.loochadroid.R.string.alert_title)
				.setContentText(id)
				.setPositiveButton(com.teltano.loochashareutil.R.string.ok, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				((Activity) getContext()).finish();
			}
		});
		dialog.show();
	}

	/**
	 * Manager-only prompt that offers to open the location picker, which sets locationPromptShown.
	 * Any exception from show() is swallowed, so a failed show just drops the prompt.
	 */
	void showLocationRemind() {
		if (locationPromptShown || destroyed) {
			return;
		}
		if (locationRemindDialog == null) {
			locationRemindDialog = new CustomDialog.Builder(getContext())
					.setTitle(com.teltano.loochadroid.R.string.reminder)
					.setContentText(R.string.group_position_add_remind)
					.setPositiveButton(com.teltano.loochadroid.R.string.string_campus_confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									openLocationPicker();
								}
							}).setNegativeButton(com.teltano.loochadroid.R.string.cancel, null)
					.create();
		}
		try {
			locationRemindDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Member-mode prompt. Confirming it starts a SendGroupRequestTask for the current group id.
	 * The dialog is built once and reused.
	 */
	void showAddPositionRemind() {
		if (addPositionDialog == null) {
			addPositionDialog = new CustomDialog.Builder(getContext())
					.setTitle(com.teltano.loochadroid.R.string.reminder)
					.setContentText(R.string.post_add_group_position)
					.setPositiveButton(com.teltano.loochadroid.R.string.string_campus_confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									new SendGroupRequestTask().execute(2,
											new String[]{group.id});
								}
							}).setNegativeButton(com.teltano.loochadroid.R.string.cancel, null)
					.create();
		}
		addPositionDialog.show();
	}

	/**
	 * 用户自己添加群位置。
	 */
	public void openLocationPicker() {
		// The flag is set before the check, so even a group that already has a location tag counts
		// as prompted. Result code 56 is handled in onActivityResult.
		locationPromptShown = true;
		if (group.loc != null && !TextUtils.isEmpty(group.loc.loc_tag)) {
			return;
		} else {
			Intent intent = new Intent(getContext(),
					ActCampusLocationPosition.class);
			CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent,
					56);
		}
	}

	/**
	 * Does nothing without a group or manager id. The current user's own id opens their own space
	 * with no extras. Any other id opens the simple profile with a CacheUser built from the
	 * group's manager fields.
	 */
	public void openManagerProfile() {
		if (group == null) {
			return;
		}
		if (TextUtils.isEmpty(group.managerId)) {
			return;
		}
		CacheUser cacheUser = new CacheUser(group.managerId,
				group.managerName, group.managerAvatar);
		Intent intent = new Intent();
		if (LoochaCookie.getLoochaUserId().equals(group.managerId)) {
			intent.setClass(getContext(), ActUserSpace.class);
		} else {
			intent.setClass(getContext(), ActSimpleProfile.class);
			intent.putExtra("cache_user", cacheUser);
		}

		CampusActivityManager.startActivityWithCheck(getContext(), intent);
	}

	public NewGroupGroupDetailControl(final Context context) {
		super(context);
	}

	/**
	 * When a listener is registered, it is told the result is true and the activity is left open
	 * for it to handle.
	 */
	void finishActivity() {
		if (finishListener != null) {
			finishListener.onFinish(true);
		} else {
			((Activity) getContext()).finish();
		}
	}

	/**
	 * Used as a format argument in the group messages, so every "%s" in those strings gets the
	 * same group label.
	 */
	Object getGroupCategoryName() {
		return getContext().getString(R.string.group);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes here match those the control starts: 19 invite friends, 53 image pick,
		// 21 tag, 56 location, 36 announcement, 20 description. Each edit first writes the new
		// value into group and the view, then passes the old value to updateGroupField so that it
		// can be restored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 19) {
				if (data != null) {
					ArrayList<CacheFriend> cacheUsers = (ArrayList<CacheFriend>) data
							.getSerializableExtra("chat_friend_list");
					String inviteMsg = data
							.getStringExtra("invite_msg");
					// Friend ids are converted to strings for the invite call. An empty selection
					// sends nothing.
					if (cacheUsers != null && !cacheUsers.isEmpty()) {
						ArrayList<String> userIds = new ArrayList<String>();
						for (CacheFriend cacheUser : cacheUsers) {
							userIds.add(String.valueOf(cacheUser.getFriend_id()));
						}
						new InviteFriendsTask(userIds, group.enterprise_id,
								group.id, inviteMsg).execute();
					}
				}
			} else if (requestCode == 53) {
				ArrayList<CacheFile> cacheFiles = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
				if (cacheFiles != null && !cacheFiles.isEmpty()) {
					String localPath = cacheFiles.get(0).localPath;
					logoView.setAvatar(localPath);
					String oldLogo = group.logo;
					group.logo = localPath;
					updateGroupField(FIELD_LOGO, oldLogo);
				}
			} else if (requestCode == 21) {
				GroupOwnTag groupTag = (GroupOwnTag) data.getSerializableExtra("tag");
				typeView.setText(groupTag.name);
				String oldTag = group.tag;
				group.tag = groupTag.name;
				updateGroupField(FIELD_TAG, oldTag);
			} else if (requestCode == 56) {
				String locationName = data.getStringExtra("name");
				String latitude = data.getStringExtra("Latitude");
				String longitude = data.getStringExtra("longitude");
				GroupLoc groupLoc = new GroupLoc();
				groupLoc.x = longitude;
				groupLoc.y = latitude;
				groupLoc.loc_tag = locationName;
				updateLocation(group.id, groupLoc);
			} else if (requestCode == 36) {
				// The announcement screen may have changed the signature, so the detail is fetched
				// again rather than patched.
				loadGroupDetail();
			} else if (requestCode == 20) {
				String text = data.getStringExtra("input_text");
				String oldDesc = group.description;
				group.description = text;
				descriptionView.setText(text);
				updateGroupField(FIELD_DESCRIPTION, oldDesc);
			}
		}
	}

	/**
	 * A value passes if either the group field or the visible text is non-empty. For example, a
	 * null group.tag with "Sports" showing in typeView still passes.
	 */
	private boolean validateInput() {
		if (TextUtils.isEmpty(group.name) && TextUtils.isEmpty(nameView.getText().toString().trim())) {
			ToastUtil.show(getContext(), R.string.new_group_name_is_not_write, Toast.LENGTH_SHORT, 1);
			return false;
		}
		if (TextUtils.isEmpty(group.tag) && TextUtils.isEmpty(typeView.getText().toString().trim())) {
			ToastUtil.show(getContext(), R.string.new_group_tag_is_not_write, Toast.LENGTH_SHORT, 1);
			return false;
		}
		return true;
	}

	/**
	 * Type "1" offers two choices and type "2" offers three. Any other type gives an empty list.
	 * The positions map back to types in onClick(DialogInterface, int): 0 to "1", 1 to "0", 2 to
	 * "2". Only the private label preselects position 2; everything else preselects 0.
	 */
	private Dialog buildPrivacyDialog(String currentValue) {
		int selectedIndex = 0;
		String[] values = null;
		if (TextUtils.equals(currentValue, getResources().getString(R.string.str_group_privacy_private))) {
			selectedIndex = 2;
		}
		if (TextUtils.equals(group.type, String.valueOf(1))) {
			values = new String[]{getResources().getString(R.string.str_group_privacy_protected),
					getResources().getString(R.string.str_group_privacy_public)};
		} else if (TextUtils.equals(group.type, String.valueOf(2))) {
			values = new String[]{getResources().getString(R.string.str_group_privacy_protected),
					getResources().getString(R.string.str_group_privacy_public),
					getResources().getString(R.string.str_group_privacy_private)};
		}
		if (values == null) {
			values = new String[0];
		}
		privacyDialog = new CustomDialog.Builder(getContext()).setTitle(getResources().getString(R.string.str_group_privacy,
				getGroupCategoryName())).setChoiceItems(values,
				selectedIndex, this).create();
		return privacyDialog;
	}

	/**
	 * Sends the whole group object, not only the changed field. The callback may run off the UI
	 * thread, so both branches post to the view before touching dialogs or views. Any result
	 * except 0, including -2 which shows no toast, restores the old value (an empty value becomes
	 * null) and rebinds the views through initPresenter.
	 */
	private void updateGroupField(final int field, final String fieldValue) {
		if (!validateInput()) {
			return;
		}
		getProgressDialog().show();
		MessageSender.getInstance().updateGroup(group, null, new
																   SendCallback() {
																	   @Override
																	   public void onResult(final int resultCode) {
																		   post(new Runnable() {
																			   @Override
																			   public void run() {
																				   boolean resultRight = false;
																				   getProgressDialog().dismiss();
																				   if (resultCode == 102) {
																					   ToastUtil.show(getContext(), getContext().getString(R.string.group_group_create_fail_limit), Toast.LENGTH_SHORT, 1);
																				   } else if (resultCode == 109) {
																					   resultRight = false;
																					   ToastUtil.show(getContext(), getContext().getString(R.string.group_group_create_fail_level_limit), Toast.LENGTH_SHORT, 1);
																				   } else if (resultCode == 1002) {
																					   ToastUtil.show(getContext(), getContext().getString(R.string.group_illege_name, getGroupCategoryName()), Toast.LENGTH_SHORT, 1);
																				   } else if (resultCode == -1) {
																					   ToastUtil.show(getContext(), getContext().getString(com.teltano.loochadroid.R.string.network_error_try_later, getGroupCategoryName()), Toast.LENGTH_SHORT);
																				   } else if (resultCode == -2) {
																				   } else if (resultCode == 0) {
																					   ToastUtil.show(getContext(), getContext().getString(R.string.group_modify_col_success), Toast.LENGTH_SHORT, 1);
																					   resultRight = true;
																				   } else {
																					   ToastUtil.show(getContext(), getContext().getString(R.string.group_modify_fail, getGroupCategoryName()), Toast.LENGTH_SHORT, 1);
																				   }

																				   if (!resultRight) {
																					   if (field == FIELD_LOGO) {
																						   group.logo = (TextUtils.isEmpty(fieldValue) ? null : fieldValue);
																					   } else if (field == FIELD_TAG) {
																						   group.tag = TextUtils.isEmpty(fieldValue) ? null : fieldValue;
																					   } else if (field == FIELD_DESCRIPTION) {
																						   group.description = TextUtils.isEmpty(fieldValue) ? null : fieldValue;
																					   } else if (field == FIELD_TYPE) {
																						   group.type = TextUtils.isEmpty(fieldValue) ? null : fieldValue;
																					   }
																					   initPresenter();
																				   }
																			   }
																		   });
																	   }

																	   @Override
																	   public void onFailure(int reason) {
																		   post(new Runnable() {
																			   @Override
																			   public void run() {
																				   getProgressDialog().dismiss();
																				   initPresenter();
																			   }
																		   });
																	   }
																   }
		);

	}

	/**
	 * Item 0 means buzz on and item 1 means buzz off. The toggle is called only when the stored
	 * state differs from the choice, so picking the current state changes nothing. The label then
	 * shows the resulting state.
	 */
	private void showBuzzDialog() {
		if (buzzDialog == null) {
			buzzDialog = new CustomDialog.Builder(getContext())
					.setTitle(getContext().getString(R.string.new_group_message))
					.setItems(new String[]{
							getContext().getString(R.string.open_buzz),
							getContext().getString(R.string.close_buzz),
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							boolean toggle = CampusSettings.isGroupMessageDisturb(group.id);
							if ((i == 0 && !toggle) || (i == 1 && toggle)) {
								toggle = CampusSettings.toggleGroupMessageDisturb(group.id);
							}
							messageView.setText(toggle ? R.string.open_buzz : R.string.close_buzz);

						}
					}).create();
		}
		buzzDialog.show();
	}

	/**
	 * Fills groupId from the bound group when it was never set, so the member list always receives
	 * an id once a group is bound.
	 */
	private void openMemberList() {
		Intent intent = new Intent(getContext(),
				ActCampusNewGroupMembers.class);
		if (TextUtils.isEmpty(groupId) && group != null) {
			groupId = group.id;
		}
		intent.putExtra("group_Id", groupId);
		intent.putExtra("need_load_space", false);
		CampusActivityManager.startActivityWithCheck(getContext(), intent);
	}

	/**
	 * Routes by state. A login is requested first if needed. A pending invite is accepted. Types
	 * "1" and "2" open the request dialog, whose dismissal sends JoinRequestTask through
	 * onDismiss. Type "0" joins directly. Any other type does nothing.
	 */
	private void joinGroup() {
		if (!LoochaCookie.isLoginPass()) {
			PreferenceUtil
					.requestLogin();
		} else {
			if (isGroupInvite) {
				new AcceptInviteTask().execute(true);
			} else {
				if (String.valueOf(1).equals(group.type)) {
					getJoinReqDialog().setInputHint();
					getJoinReqDialog().showRequest(group.logo, group.name);
				} else if (String.valueOf(2).equals(group.type)) {
					getJoinReqDialog().setInputHint();
					getJoinReqDialog().showRequest(group.logo, group.name);
				} else if (String.valueOf(0).equals(group.type)) {
					new JoinGroupTask().execute();
				}
			}
		}
	}

	private void confirmDelete() {
		buildExitConfirmDialog(getContext().getString(R.string.new_group_sure_to_delete_group)).show();
	}

	/**
	 * The dialog is created once and cached, so its text is whichever text confirmDelete or
	 * confirmQuit passed first. In both cases, confirming runs DeleteGroupTask.
	 */
	private CustomDialog buildExitConfirmDialog(String text) {
		if (exitDialog == null) {
			exitDialog = new CustomDialog.Builder(getContext()).setTitle(getContext().getString(R.string.string_loocha_exit_application_title))
					.setContentText((CharSequence) text)
					.setPositiveButton(com.teltano.loochashareutil.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DeleteGroupTask().execute();
						}
					}).setNegativeButton(com.teltano.loochadroid.R.string.cancel, null)
					.create();
		}
		return exitDialog;
	}

	private void confirmQuit() {
		buildExitConfirmDialog(getContext().getString(R.string.new_group_sure_to_quit_group)).show();
	}

	private void openTagPicker() {
		Intent tagIntent = new Intent(getContext(), ActNewGroupTag.class);
		CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), tagIntent, 21);
	}

	/**
	 * Needs either a bound group or a groupId. The group id takes priority. Location clicks stay
	 * disabled until onGroupLoaded receives a location.
	 */
	void loadGroupDetail() {
		if (group == null) {
			if (TextUtils.isEmpty(groupId)) {
				return;
			}
		}

		locationView.setClickable(false);
		loadDetailTask = new LoadGroupDetailTask();
		loadDetailTask.execute(2, new String[]{group == null ? groupId : group.id});
	}

	void initPresenter() {
		bindGroup(group);
	}

	/**
	 * A null group is ignored. The mode comes from the manager id first and then from group_set
	 * membership, so a manager is never treated as a plain member.
	 */
	void bindGroup(CacheGroup cacheGroup) {
		if (cacheGroup == null) {
			return;
		}
		if (TextUtils.isEmpty(groupId)) {
			groupId = cacheGroup.id;
		}
		group = cacheGroup;
		if (isManager(cacheGroup)) {
			mode = 0;
		} else if (!isManager(cacheGroup) && isMember(cacheGroup)) {
			mode = 1;
		} else {
			mode = 2;
		}
		updateButtons(mode);
		logoView.setAvatar(cacheGroup.logo);
		nameView.setText(!TextUtils.isEmpty(cacheGroup.name) ? cacheGroup.name : "");
		// time is parsed as epoch milliseconds and formatted with a pattern taken from a string
		// resource. A non-numeric value makes parseLong throw.
		if (!TextUtils.isEmpty(cacheGroup.time)) {
			SimpleDateFormat format = new SimpleDateFormat(getContext().getString(R.string.new_group_create_time));
			createTimeView.setText(format.format(new Date(Long.parseLong(cacheGroup.time))));
		} else {
			createTimeView.setText("");
		}
		descriptionView.setText(!TextUtils.isEmpty(cacheGroup.description) ? cacheGroup.description : "");
		managerAvatarView.load(cacheGroup.managerAvatar);
		managerNameView.setText(!TextUtils.isEmpty(cacheGroup.managerName) ? cacheGroup.managerName : "");
		signView.setText(!TextUtils.isEmpty(cacheGroup.signature) ? cacheGroup.signature : "");
		String memberCount = TextUtils.isEmpty(cacheGroup.member_count) ? "0" : cacheGroup.member_count;
		memberCountView.setText(getContext().getString(R.string.group_member_item_count, memberCount));
		membersCountTipView.setText(getContext().getString(R.string.str_students_counts, memberCount));
		// Types other than "0", "1" and "2" keep the protected label.
		String privacy = getResources().getString(R.string.str_group_privacy_protected);
		if (TextUtils.equals(cacheGroup.type, String.valueOf(1))) {
			cacheGroup.type = String.valueOf(1);
			privacy = getResources().getString(R.string.str_group_privacy_protected);
		} else if (TextUtils.equals(cacheGroup.type, String.valueOf(0))) {
			cacheGroup.type = String.valueOf(0);
			privacy = getResources().getString(R.string.str_group_privacy_public);
		} else if (TextUtils.equals(cacheGroup.type, String.valueOf(2))) {
			cacheGroup.type = String.valueOf(2);
			privacy = getResources().getString(R.string.str_group_privacy_private);
		}
		checkView.setText(privacy);
		typeView.setText(cacheGroup.tag);
		// Without a location tag, the location text keeps whatever it showed before.
		if (cacheGroup.loc != null && !TextUtils.isEmpty(cacheGroup.loc.loc_tag)) {
			locationView.setText(cacheGroup.loc.loc_tag);
		}
		messageView.setText(CampusSettings.isGroupMessageDisturb(cacheGroup.id) ? R.string.open_buzz
				: R.string.close_buzz);
		initMemberLoader();
	}

	/**
	 * Every listener is cleared first, so targets from the previous mode stop responding. Only the
	 * current mode's targets are then re-registered.
	 */
	void updateButtons(int mode) {
		setClickListeners(null, logoView, descriptionView, signLayout,
				inviteLayout, membersCountTipView, membersLayout,
				membersMoreView, checkLayout, typeLayout, messageView, messageLayout, locationLayout);
		boolean hideExit = false;
		switch (mode) {
			// Visitor layout: member-only sections are hidden, and the bottom button becomes a
			// green join button.
			case 2: {
				membersLayout.setVisibility(View.GONE);
				inviteLayout.setVisibility(View.GONE);
				checkLayout.setVisibility(View.GONE);
				messageLayout.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
				signLayout.setVisibility(View.GONE);
				exitButton.setText(R.string.news_join_group);
				exitButton.setBackgroundResource(com.teltano.loochadroid.R.drawable.theme_button_green);
				setViewsVisibility(View.INVISIBLE, signMoreView, inviteMoreView,
						checkMoreView, typeMoreView, locationMoreView, typeMoreView);
				break;
			}
			// Manager layout: every section is editable, and the bottom button deletes the group.
			// Its background is not reset here.
			case 0: {
				membersLayout.setVisibility(View.VISIBLE);
				inviteLayout.setVisibility(View.VISIBLE);
				checkLayout.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				signLayout.setVisibility(View.VISIBLE);
				exitButton.setText(R.string.new_group_delete_group);
				setOnClickListener(logoView, descriptionView, signLayout, membersLayout,
						inviteLayout, checkLayout, typeLayout, locationLayout);
				setViewsVisibility(View.VISIBLE, signMoreView, inviteMoreView,
						typeMoreView, locationMoreView, typeMoreView);
				break;
			}
			case 1: {
				membersLayout.setVisibility(View.VISIBLE);
				inviteLayout.setVisibility(View.VISIBLE);
				checkLayout.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				signLayout.setVisibility(View.VISIBLE);
				exitButton.setText(R.string.new_group_exit);
				exitButton.setBackgroundResource(com.teltano.loochadroid.R.drawable.theme_button_tomato);
				// A numeric type from 200 to 250 hides the quit button. A non-numeric type fails
				// parseInt, the exception is ignored, and the button stays.
				try {
					int enterpriseGroup = Integer.parseInt(group.type);
					if (enterpriseGroup >= 200 && enterpriseGroup <= 250) {
						exitButton.setVisibility(View.GONE);
						hideExit = true;
					}
				} catch (Exception e) {
				}
				setOnClickListener(inviteLayout, membersLayout,
						membersCountTipView, membersMoreView, signLayout);
				setViewsVisibility(View.VISIBLE, inviteMoreView, signMoreView);
				// This call runs after the previous one, so signMoreView ends up invisible in
				// member mode.
				setViewsVisibility(View.INVISIBLE, signMoreView,
						typeMoreView, locationMoreView, typeMoreView);
				break;
			}
		}
		// These targets are active in every mode. updateInviteButtons can hide the exit button
		// again for a pending invite, and the member-mode hide is applied after it.
		setOnClickListener(exitButton, managerLayout, acceptInviteButton, refusalInviteButton, messageView, messageLayout);
		updateInviteButtons(isGroupInvite, isOwnerInvite, notice);
		if (hideExit) {
			exitButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares the stored manager id with the logged-in user id, so a null managerId matches only
	 * a null user id.
	 */
	public static boolean isManager(CacheGroup group) {
		return TextUtils.equals(LoochaCookie.getLoochaUserId(), group.managerId);
	}

	/**
	 * Reads local group membership, not server data, so it reflects the last sync.
	 */
	public static boolean isMember(CacheGroup group) {
		String userId = LoochaCookie.getLoochaUserId();
		return LoochaCookie.hasGroupItem("group_set", group.id, userId);
	}

	/**
	 * Starts UpdateLocationTask unless group.loc exists and the comparison with it finds the
	 * coordinates and tag equal. group.loc is replaced only when the server answers 0.
	 */
	private void updateLocation(String groupId, GroupLoc groupLoc) {
		if (groupLoc != null) {
			if (group.loc == null
					|| !(TextUtils.equals(groupLoc.x, group.loc.y)
					&& TextUtils.equals(groupLoc.y, group.loc.y) && TextUtils.equals(groupLoc.loc_tag, group.loc.loc_tag))) {
				new UpdateLocationTask(getContext(), group.id).execute(groupLoc);
			}
		}
	}

	/**
	 * Null entries are skipped, so views missing from the layout do not break mode switches.
	 */
	private void setViewsVisibility(int visibility, View... views) {
		for (View view : views) {
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}

	private void setClickListeners(View.OnClickListener clickListener, View... views) {
		for (View view : views) {
			if (view != null) {
				view.setOnClickListener(clickListener);
			}
		}
	}

	private void dismissDialogs(Dialog... dialogs) {
		if (dialogs != null) {
			for (Dialog dialog : dialogs) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	}

	/**
	 * The invite bar replaces the bottom button only for a group invite whose notice type is not
	 * "15". Both owner and non-owner invites currently get the same labels.
	 */
	private void updateInviteButtons(boolean isGroupInvite, boolean ownerInvite, Notice notice) {
		if (isGroupInvite && !TextUtils.equals(notice.getType(), String.valueOf(15))) {
			exitButton.setVisibility(View.GONE);
			inviteGroupLayout.setVisibility(View.VISIBLE);
			if (!ownerInvite) {
				acceptInviteButton.setText(R.string.group_accept_invite);
				refusalInviteButton.setText(R.string.group_ignore_invite);
			} else {
				acceptInviteButton.setText(R.string.group_accept_invite);
				refusalInviteButton.setText(R.string.group_ignore_invite);
			}
		} else {
			exitButton.setVisibility(View.VISIBLE);
			inviteGroupLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Views must be bound before any group data is shown. With no preset group, a notice makes
	 * this an invite unless it is a display notice or an owner-response notice.
	 */
	@Override
	public void inflateContent(Context context) {
		super.inflateContent(context);
		bindViews();
		if (group == null) {
			isGroupInvite = (notice != null && (notice.isGroupDisplayNotice() || notice.isGroupOwnResponseNotice())) ? false : notice != null;
			loadGroupByNotice(notice);
		} else {
			initPresenter();
		}
	}

	private void bindViews() {
		logoView = (UserAvatarView) findViewById(R.id.id_group_logo);
		logoView.setDefaultImage(com.teltano.loochadroid.R.drawable.ic_group_default);
		logoView.setImageResource(com.teltano.loochadroid.R.drawable.ic_group_default);
		nameView = (TextView) findViewById(R.id.id_group_name);
		createTimeView = (TextView) findViewById(com.teltano.loochadroid.circle.R.id.id_create_time);
		descriptionView = (TextView) findViewById(R.id.id_group_detail);
		managerAvatarView = (LoadableImageView) findViewById(R.id.id_group_manager_avatar);
		managerNameView = (TextView) findViewById(R.id.id_group_manager);
		managerLayout = findViewById(R.id.id_group_manager_l);
		signView = (TextView) findViewById(R.id.id_group_sign);
		signLayout = findViewById(R.id.id_group_sign_l);
		signView.setHint(getResources().getString(R.string.group_group_announcement_hint, getGroupCategoryName()));
		signMoreView = (ImageView) findViewById(R.id.id_sign_more);
		membersContainer = (LinearLayout) findViewById(R.id.id_group_members_layout);
		membersLayout = findViewById(R.id.id_group_members_l);
		membersMoreView = (ImageView) findViewById(R.id.id_group_members_more);
		membersCountTipView = (TextView) findViewById(R.id.id_group_members_tip_count);
		inviteView = (TextView) findViewById(R.id.id_group_invite);
		inviteLayout = findViewById(R.id.id_group_invite_l);
		inviteMoreView = (ImageView) findViewById(R.id.id_invite_more);
		dividerView = findViewById(R.id.id_group_divider_2);
		checkView = (TextView) findViewById(R.id.id_group_check);
		checkLayout = findViewById(R.id.id_group_check_l);
		checkMoreView = (ImageView) findViewById(R.id.id_check_more);
		typeView = (TextView) findViewById(R.id.id_group_type);
		typeLayout = findViewById(R.id.id_group_type_l);
		typeMoreView = (ImageView) findViewById(R.id.id_type_more);
		locationView = (TextView) findViewById(R.id.id_group_location);
		locationLayout = findViewById(R.id.id_group_location_l);
		locationMoreView = (ImageView) findViewById(R.id.id_location_more);
		memberCountView = (TextView) findViewById(R.id.id_group_member_count);
		messageView = (TextView) findViewById(R.id.id_group_message);
		messageLayout = findViewById(R.id.id_group_message_l);
		exitButton = (Button) findViewById(R.id.id_exit_group);
		inviteGroupLayout = findViewById(R.id.id_invite_group);
		acceptInviteButton = (Button) findViewById(R.id.id_access_invite);
		refusalInviteButton = (Button) findViewById(R.id.id_refusal_invite);
	}

	private void setOnClickListener(View... views) {
		setClickListeners(this, views);
	}

	/**
	 * Passes the control's own handler, so the task's error dialogs are posted to the thread that
	 * created this control.
	 */
	private void loadGroupByNotice(Notice notice) {
		new LoadGroupTask(groupId, notice, handler).execute();
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * The flag is set before the task is cancelled, so a result already queued cannot show the
	 * location prompt.
	 */
	@Override
	public void onDestroy() {
		destroyed = true;
		if (loadDetailTask != null) {
			loadDetailTask.cancel(true);
			loadDetailTask = null;
		}
		super.onDestroy();
	}

	/**
	 * Handles a choice in the privacy dialog built by buildPrivacyDialog. The label and group.type
	 * change at once, and the old type is kept so that updateGroupField can restore it.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String privacy = getResources().getString(R.string.str_group_privacy_protected);
		String oldType = group.type;
		switch (which) {
			case 0:
				group.type = String.valueOf(1);
				privacy = getResources().getString(R.string.str_group_privacy_protected);
				break;
			case 1:
				group.type = String.valueOf(0);
				privacy = getResources().getString(R.string.str_group_privacy_public);
				break;
			case 2:
				group.type = String.valueOf(2);
				privacy = getResources().getString(R.string.str_group_privacy_private);
				break;
		}
		checkView.setText(privacy);
		updateGroupField(FIELD_TYPE, oldType);
		dialog.dismiss();
	}

	/**
	 * Dispatches by view id. Each branch logs a statistics event before acting. Targets registered
	 * for the current mode are the only ones that can arrive here.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.id_group_logo) {
			StatisticsAgentUtil.onEvent(getContext(), "E_15_11_1");
			ImagePicker.pickImage((Activity) getContext(), 1, 1, 1, 53);

		} else if (view.getId() == R.id.id_group_detail) {
			StatisticsAgentUtil.onEvent(getContext(), "E_15_11_2");
			Intent intent = new Intent(getContext(), ActTextSend.class);
			intent.putExtra("for_other", false);
			intent.putExtra("input_limit", 150);
			intent.putExtra("page_name", "P_15_13");
			intent.putExtra("title", getResources().getString(R.string.group_description, getContext().getString(R.string.publish)));
			// The description is cut to 150 characters to match the input limit passed to the text
			// screen.
			intent.putExtra("content_text", group.description == null ? "" : StringUtil.ellipsize(group.description, 150, "", false));
			CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 20);
		} else if (view.getId() == R.id.id_group_type_l) {
			StatisticsAgentUtil.onEvent(getContext(), "E_15_11_7");
			openTagPicker();
		} else if (view.getId() == R.id.id_group_location_l) {
			StatisticsAgentUtil.onEvent(getContext(), "E_15_11_8");
			openLocationPicker();
		} else if (view.getId() == R.id.id_group_members_l
				|| view.getId() == R.id.id_group_members_tip
				|| view.getId() == R.id.id_group_members_layout
				|| view.getId() == R.id.id_group_members_more) {
			StatisticsAgentUtil.onEvent(getContext(), "E_15_11_3");
			openMemberList();
		} else if (view.getId() == R.id.id_exit_group) {
			if (mode == 1) {//退群
				StatisticsAgentUtil.onEvent(getContext(), "E_15_11_13");
				confirmQuit();
			} else if (mode == 0) {//删除群
				StatisticsAgentUtil.onEvent(getContext(), "E_15_11_11");
				confirmDelete();
			} else {//加群
				StatisticsAgentUtil.onEvent(getContext(), "E_15_11_12");
				joinGroup();
			}
		} else if (view.getId() == R.id.id_group_invite_l) {
			StatisticsAgentUtil.onEvent(getContext(), "E_15_11_4");
			// A full group blocks the invite screen, with a different message for managers and
			// members. If either count is missing or non-numeric, parseInt throws, the error is
			// printed, and the invite screen still opens.
			try {
				if (group != null && Integer.parseInt(group.member_count) >= Integer.parseInt(group.max_member)) {
					if (mode == 0) {
						ToastUtil.show(getContext(), getContext().getString(R.string.group_member_count_full_plz_upgrade), Toast.LENGTH_SHORT, 1);
					} else if (mode == 1) {
						ToastUtil.show(getContext(), getContext().getString(R.string.group_member_count_full), Toast.LENGTH_SHORT, 1);
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (group != null) {
				Intent intent = new Intent(getContext(),
						ActGroupInviteFriends.class);
				intent.putExtra("group_Id", group.id);
				intent.putExtra("group_name", group.name);
				CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent,
						19);
			}
		} else if (view.getId() == R.id.id_group_message_l
				|| view.getId() == R.id.id_group_message
				|| view.getId() == R.id.id_group_message_more) {
			StatisticsAgentUtil.onEvent(getContext(), "E_15_11_10");
			showBuzzDialog();
		} else if (view.getId() == R.id.id_group_check_l) {
			// Public groups (type "0") never open the privacy dialog. The current label decides
			// which choice is preselected.
			if (!TextUtils.equals(group.type, String.valueOf(0))) {
				CharSequence privacy = checkView.getText();
				if (!TextUtils.isEmpty(privacy)) {
					StatisticsAgentUtil.onEvent(getContext(), "E_15_11_9");
					buildPrivacyDialog(privacy.toString()).show();
				}
			}
		} else if (view.getId() == R.id.id_group_sign_l) {
			StatisticsAgentUtil.onEvent(getContext(), "E_15_11_5");
			// Opens the announcement screen for the manager, for privilege "116", or when any
			// signature is known. Only the manager or privilege "116" gets the userId extra.
			// Result code 36 reloads the detail.
			if (group != null
					&& (TextUtils.equals(LoochaCookie.getLoochaUserId(),
					group.managerId)
					|| !TextUtils.isEmpty(signature)
					|| !TextUtils
					.isEmpty(group.signature) || TextUtils.equals(
					group.privilege, String.valueOf(116)))) {
				Intent intent = new Intent(getContext(),
						ActCampusGroupAnnounce.class);
				intent.putExtra(
						"league_verify_code",
						(String) getGroupCategoryName());
				if (mode == 0
						|| TextUtils.equals(group.privilege,
						String.valueOf(116))) {
					intent.putExtra("userId",
							LoochaCookie.getLoochaUserId());
				}
				intent.putExtra("input_limit", 150);
				intent.putExtra("space_owner_id", group.id);
				CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent,
						36);
			} else if (TextUtils.equals(
					LoochaCookie.getLoochaUserId(), group.managerId)
					|| !TextUtils.isEmpty(signature)
					|| !TextUtils.isEmpty(group.signature)) {

			} else {
				ToastUtil.show(getContext(),
						getContext().getString(
								R.string.str_group_has_no_notice),
						Toast.LENGTH_SHORT);
			}
		} else if (view.getId() == R.id.id_group_manager_l) {
			StatisticsAgentUtil.onEvent(getContext(), "E_15_11_6");
			openManagerProfile();
		} else if (view.getId() == R.id.id_access_invite) {
			if (isGroupInvite && group != null) {
				new AcceptInviteTask().execute(true);
			}
		} else if (view.getId() == R.id.id_refusal_invite) {
			// Declining an invite only closes the screen; nothing is sent to the server.
			if (isGroupInvite) {
				((Activity) getContext()).finish();
			}
		}
	}

	/**
	 * Joins an open group directly. Network failures map to "-1", HTTP errors to their code, and
	 * status errors to their status string. onPostExecute switches on these strings.
	 */
	class JoinGroupTask extends AsyncTask<Boolean, Integer, Object> {

		@Override
		protected void onPreExecute() {
			getProgressDialog().show();
		}

		@Override
		protected Object doInBackground(Boolean... params) {
			try {
				return ProcessorFactory.getProcessor(GroupDataSource.class)
						.joinGroup(group.id, false, null);
			} catch (ConnectException e) {
				e.printStackTrace();
				return "-1";
			} catch (HttpException e) {
				e.printStackTrace();
				return String.valueOf(e.getCode());
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
				return e.getStatusCode();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// On "0" the invite state is cleared and the join is marked with notifyFlag 1. The
			// activity is finished before the group card opens, so the card replaces this screen.
			if ("0".equals(result)) {
				mode = 1;
				isGroupInvite = false;
				isOwnerInvite = false;
				notice = null;
				if (group != null) {
					group.notifyFlag = 1;
				}
				PreferenceUtil.showToast(
						getContext().getString(
								R.string.join_group_success), Toast.LENGTH_SHORT, 1);
				((Activity) getContext()).finish();
				GroupCardHelper.openGroupCard(getContext(), group, null, null, false, 0
				);
			} else {
				Context context = AppContext.getInstance().getApplicationContext();
				if ("-1".equals(result)) {
					ToastUtil.show(context, context
							.getString(com.teltano.loochadroid.R.string.network_error_try_later), Toast.LENGTH_SHORT);
				} else if (String.valueOf(2).equals(result)) {
					ToastUtil.show(context,
							context.getString(
									R.string.group_group_has_deleted),
							Toast.LENGTH_SHORT, 1);
				} else if (String.valueOf(4).equals(result)) {
					ToastUtil.show(
							context,
							context.getString(
									R.string.group_group_privacy_not_public),
							Toast.LENGTH_SHORT, 1);
				} else if (String.valueOf(107).equals(result)) {// 群成员已满
					ToastUtil.show(
							context,
							context.getString(
									R.string.group_group_member_full,
									getGroupCategoryName(),
									getGroupCategoryName()),
							Toast.LENGTH_SHORT, 1);
				} else if ("104".equals(result)) {
					ProcessorFactory.getProcessor(GroupDataSource.class).syncGroups(true,
							1);
					mode = 1;
					updateButtons(mode);
				} else {
					ToastUtil.show(context, context
							.getString(R.string.operation_fail), Toast.LENGTH_SHORT, 1);
				}
			}
			getProgressDialog().dismiss();
		}

	}

	/**
	 * Static, so it holds no reference to the control. It posts the user id and group id to the
	 * group position request URL and toasts through the application context.
	 */
	public static class SendGroupRequestTask extends AsyncTasks.BaseAsyncTask {

		protected String sendRequest(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id", LoochaCookie.getLoochaUserId());
			map.put("group_id", params[0]);
			try {
				NoticeProcessor.getInstance().postToCloudServerResponse(map, UrlConstant.URL_GROUP_POSITION_REQUEST);
			} catch (Exception e) {
				e.printStackTrace();
				// Connection and HTTP errors both report "-1", which showRequestResult shows as a
				// network error. A status error reports its own code, which shows as a failure.
				if (e instanceof ConnectException || e instanceof HttpException) {
					return String.valueOf(-1);
				} else if (e instanceof HttpRequestStatusException) {
					String statusCode = ((HttpRequestStatusException) e)
							.getStatusCode();
					return statusCode;
				}
			}
			return String.valueOf(0);
		}

		protected void showRequestResult(String result) {
			Context context = AppContext.getInstance();
			int msgId = com.teltano.loochadroid.R.string.send_success;
			if (String.valueOf(-1).equals(result)) {
				msgId = com.teltano.loochadroid.R.string.network_error_try_later;
			} else if (!String.valueOf(0).equals(result)) {
				msgId = R.string.operation_fail;
			}
			ToastUtil.show(context, msgId,
					Toast.LENGTH_SHORT);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return sendRequest((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showRequestResult((String) result);
		}
	}

	/**
	 * Static, so it keeps only copies of the references it needs. It maps the integer result to a
	 * toast.
	 */
	static class InviteFriendsTask extends AsyncTask<Void, Void, Integer> {
		private ArrayList<String> userIds;
		private String enterpriseId;
		private String groupId;
		private String message;

		public InviteFriendsTask(ArrayList<String> userIds,
								 String enterpriseId, String groupId, String message) {
			this.userIds = userIds;
			this.enterpriseId = enterpriseId;
			this.groupId = groupId;
			this.message = message;
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			try {
				return ProcessorFactory.getProcessor(GroupDataSource.class)
						.inviteUsers(userIds, groupId, enterpriseId, message);
			} catch (ConnectException e) {
				e.printStackTrace();
				return -1;
			} catch (HttpException e) {
				e.printStackTrace();
				return e.getCode();
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
				// The status string is converted to an int so that it can be matched in the switch
				// on the result.
				return ConvertUtil.stringToInt(e
						.getStatusCode());
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			AppContext context = AppContext.getInstance();
			int msgId = R.string.group_invition_sended;
			switch (result) {
				case 0:// 已发送邀请
					msgId = R.string.group_invition_sended;
					break;
				case 2:// 群不存在或者已删除
					msgId = R.string.group_not_exist;
					break;
				case 4:// 无权限
					msgId = R.string.group_insufficient_permissions;
					break;
				// A network failure uses a shorter toast call and returns early, skipping the
				// shared toast at the end.
				case -1:
					msgId = com.teltano.loochadroid.R.string.network_error_try_later;
					ToastUtil.show(context, msgId,
							Toast.LENGTH_SHORT);
					return;
				default:
					msgId = R.string.toast_send_friend_request_fail;
					break;
			}
			ToastUtil.show(context, msgId, Toast.LENGTH_SHORT,
					1);
		}
	}

	/**
	 * Without a notice, the local cache is read first and the server is asked only when it has no
	 * entry. With a notice, the group comes from the notice endpoint: a friend alias, when
	 * present, replaces the manager name, and notifyFlag is set to 1.
	 */
	public class LoadGroupTask extends AsyncTask<Void, Void, CacheGroup> {

		private String groupId;
		private Notice notice;
		private Handler handler;

		public LoadGroupTask(String groupId, Notice notice, Handler handler) {
			this.groupId = groupId;
			this.notice = notice;
			this.handler = handler;
		}

		@Override
		protected CacheGroup doInBackground(Void... arg0) {
			try {
				if (notice == null) {//内部数据
					CacheGroup result = ProcessorFactory.getProcessor(GroupDataSource.class).loadGroup(groupId);
					if (result == null) {
						result = ProcessorFactory.getProcessor(GroupDataSource.class).fetchGroup(groupId);
					}
					return result;
				} else if (notice != null) {//外部公告转入
					CacheGroup cacheGroup = ProcessorFactory.getProcessor(GroupDataSource.class).fetchGroupNotice(groupId, notice.getId());
					String managerName = ProcessorFactory.getProcessor(FriendProcessor.class).getAlias(cacheGroup.managerId);
					if (!StringUtil.isEmpty(managerName)) {
						cacheGroup.managerName = managerName;
					}
					cacheGroup.notifyFlag = 1;
					return cacheGroup;
				}
			} catch (Exception e) {
				// Errors run on the worker thread, so the alert dialogs are posted through a
				// handler. A status of "2", "4" or any other value ends the screen with a matching
				// message. Every failure returns null, which onPostExecute ignores.
				e.printStackTrace();
				if (e instanceof HttpRequestStatusException) {
					String statusCode = ((HttpRequestStatusException) e).getStatusCode();
					if ("2".equals(statusCode)) {// 群不存在或已被删除
						handler.post(new Runnable() {
							@Override
							public void run() {
								showAlertAndFinish(R.string.group_group_has_deleted);
							}
						});
					} else if (String.valueOf(4).equals(statusCode)) {// 群是私有的
						NewGroupGroupDetailControl.this.handler.post(new Runnable() {

							@Override
							public void run() {
								showAlertAndFinish(R.string.group_group_privacy_not_public);
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								showAlertAndFinish(R.string.get_group_group_content_fail);
							}
						});
					}
				} else if (e instanceof ConnectException) {
					ToastUtil.show(AppContext.getInstance(), com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(CacheGroup result) {
			super.onPostExecute(result);
			if (result != null) {
				// After binding what was loaded, a fresh server fetch is started so that location,
				// signature and counts are current.
				group = result;
				bindGroup(result);
				loadGroupDetail();
			}
		}
	}

	/**
	 * Sends the new location and stores it in group.loc only on result 0. Any exception gives -1,
	 * which falls to the generic failure message.
	 */
	class UpdateLocationTask extends AsyncTask<GroupLoc, Void, Integer> {

		private Context context;
		private String groupId;
		private GroupLoc location;

		public UpdateLocationTask(Context context, String groupId) {
			this.context = context;
			this.groupId = groupId;
		}

		@Override
		protected Integer doInBackground(GroupLoc... arg0) {
			try {
				location = arg0[0];
				return ProcessorFactory.getProcessor(GroupDataSource.class)
						.updateGroupLocation(groupId, arg0[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			int msgId;
			switch (result) {
				case 0:
					locationView.setText(location.loc_tag);
					group.loc = location;
					return;
				case 6:
					msgId = R.string.post_location_fail_group_not_exist;
					break;
				case 110:
					msgId = R.string.post_location_fail_not_group_owner;
					break;
				case 504:
					msgId = R.string.post_location_fail_no_location;
					break;
				default:
					msgId = R.string.post_location_fail;
					break;
			}
			ToastUtil.show(context, msgId, Toast.LENGTH_SHORT, 1);
		}

	}

	/**
	 * Fetches the first page of at most 10 members from the server. It records the server's member
	 * count so that both count labels can be updated.
	 */
	public class LoadMembersTask extends
			AsyncTask<Void, Void, List<CacheUser>> {

		String memberCount;

		public LoadMembersTask() {
			this.memberCount = null;
		}

		@Override
		protected List<CacheUser> doInBackground(Void... arg0) {
			// a failure while converting members returns those already read
			List<CacheUser> users = null;
			try {
				GMembers members = ProcessorFactory
						.getProcessor(GroupMemberService.class)
						.fetchMembers(group.id, "1", null, 10);
				// An empty page returns null, which leaves the avatars as they are. Entries
				// without a member object are skipped.
				if (members != null && !members.getList().isEmpty()) {
					memberCount = members.member_count;
					users = new ArrayList<CacheUser>();
					for (GMember member : members.getList()) {
						if (member.member != null) {
							users.add(new CacheUser(member.member));
						}
					}
					return users;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return users;
		}

		@Override
		protected void onPostExecute(List<CacheUser> result) {
			if (result != null) {
				showMemberAvatars(result);
			}
			if (!TextUtils.isEmpty(memberCount)) {
				memberCountView
						.setText(getContext()
								.getString(
										R.string.group_member_item_count,
										memberCount));
				membersCountTipView.setText(getContext().getString(
						R.string.str_students_counts, memberCount));
			}
		}
	}

	/**
	 * Calls leaveGroup for both quitting and deleting. The outcome codes match JoinGroupTask's,
	 * and the UI work is posted to the view queue.
	 */
	public class DeleteGroupTask extends AsyncTask<Boolean, Integer, Object> {

		@Override
		protected void onPreExecute() {
			getProgressDialog().show();
		}

		@Override
		protected Object doInBackground(Boolean... params) {
			try {
				return ProcessorFactory.getProcessor(GroupDataSource.class)
						.leaveGroup(group);
			} catch (ConnectException e) {
				e.printStackTrace();
				return "-1";
			} catch (HttpException e) {
				e.printStackTrace();
				return String.valueOf(e.getCode());
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
				return e.getStatusCode();
			}
		}

		@Override
		protected void onPostExecute(final Object result) {
			super.onPostExecute(result);
			post(new Runnable() {
				@Override
				public void run() {
					if ("0".equals(result)) {
						// The deletion toast is shown only to the manager. Any successful leave
						// then closes the screen through finishActivity.
						if (TextUtils.equals(group.managerId,//是社区自己创建的社区
								LoochaCookie.getLoochaUserId())) {
							ToastUtil
									.show(AppContext
													.getInstance()
													.getApplicationContext(),
											R.string.group_group_has_deleted_success,
											Toast.LENGTH_SHORT,
											1
									);
						}
						finishActivity();
					} else {
						Context context = AppContext.getInstance().getApplicationContext();
						if ("-1".equals(result)) {
							ToastUtil.show(context, context
									.getString(com.teltano.loochadroid.R.string.network_error_try_later), Toast.LENGTH_SHORT);
						} else if (String.valueOf(2).equals(result)) {
							ToastUtil.show(context,
									context.getString(
											R.string.group_group_has_deleted),
									Toast.LENGTH_SHORT, 1);
						} else if (String.valueOf(4).equals(result)) {
							ToastUtil.show(
									context,
									context.getString(
											R.string.group_group_privacy_not_public),
									Toast.LENGTH_SHORT, 1);
						} else if (String.valueOf(107).equals(result)) {// 群成员已满
							ToastUtil.show(
									context,
									context.getString(
											R.string.group_group_member_full,
											getGroupCategoryName(),
											getGroupCategoryName()),
									Toast.LENGTH_SHORT, 1);
						} else if ("104".equals(result)) {
							ProcessorFactory.getProcessor(GroupDataSource.class).syncGroups(true,
									1);
							updateButtons(1);
						} else {
							ToastUtil.show(context,
									context.getString(R.string.operation_fail),
									Toast.LENGTH_SHORT, 1);
						}
					}
					getProgressDialog().dismiss();
				}
			});
		}

	}

	/**
	 * Refreshes only location, signature, member count and the buzz label. It does not call
	 * bindGroup, so the mode from the last bind stays. Any fetch error gives null and no change.
	 */
	class LoadGroupDetailTask extends AsyncTasks.BaseAsyncTask {

		protected CacheGroup loadGroup(String... params) {
			try {
				return ProcessorFactory.getProcessor(GroupDataSource.class).fetchGroup(params[0]);
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onGroupLoaded(CacheGroup result) {
			if (result != null) {
				// group is replaced before the location check. A missing location therefore leaves
				// group.loc null, and it is set to an empty GroupLoc before the manager or member
				// prompt is shown.
				group = result;
				GroupLoc groupLoc = result.loc;
				if (groupLoc != null && group != null) {
					if (locationView != null) {
						locationView.setText(groupLoc.loc_tag);
						locationView.setClickable(true);
					}
					group.loc = result.loc;
				} else {
					if (group.loc == null) {
						group.loc = new GroupLoc();
						if (mode == 0) {
							showLocationRemind();
						} else if (mode == 1) {
							showAddPositionRemind();
						}
					}
				}
				if (signView != null) {
					signView.setText(result.signature);
				}
				signature = result.signature;
				group.member_count = result.member_count;
				messageView
						.setText(CampusSettings.isGroupMessageDisturb(group.id) ? R.string.open_buzz
								: R.string.close_buzz);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadGroup((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onGroupLoaded((CacheGroup) result);
		}

	}

	/**
	 * Sends a join request that carries the message typed in the request dialog. On "0", the
	 * request-sent toast is shown and the screen closes.
	 */
	class JoinRequestTask extends AsyncTask<String, Integer, Object> {

		@Override
		protected void onPreExecute() {
			getProgressDialog().show();
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				return ProcessorFactory.getProcessor(GroupDataSource.class)
						.joinGroup(group.id, true, params[0]);
			} catch (ConnectException e) {
				e.printStackTrace();
				return "-1";
			} catch (HttpException e) {
				e.printStackTrace();
				return String.valueOf(e.getCode());
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
				return e.getStatusCode();
			}
		}

		@Override
		protected void onPostExecute(final Object result) {
			super.onPostExecute(result);
			post(new Runnable() {
				@Override
				public void run() {
					if ("0".equals(result)) {
						Context context = AppContext
								.getInstance().getApplicationContext();
						ToastUtil
								.show(context,
										context.getString(R.string.toast_send_friend_request),
										Toast.LENGTH_SHORT, 1);
						finishActivity();
					} else {
						Context context = AppContext.getInstance().getApplicationContext();
						if ("-1".equals(result)) {
							ToastUtil.show(context, context
									.getString(com.teltano.loochadroid.R.string.network_error_try_later), Toast.LENGTH_SHORT);
						} else if (String.valueOf(2).equals(result)) {
							ToastUtil.show(context,
									context.getString(
											R.string.group_group_has_deleted),
									Toast.LENGTH_SHORT, 1);
						} else if (String.valueOf(4).equals(result)) {
							ToastUtil.show(
									context,
									context.getString(
											R.string.group_group_privacy_not_public,
											getGroupCategoryName()),
									Toast.LENGTH_SHORT, 1);
						} else if (String.valueOf(107).equals(result)) {// 群成员已满
							ToastUtil.show(
									context,
									context.getString(
											R.string.group_group_member_full,
											getGroupCategoryName(),
											getGroupCategoryName()),
									Toast.LENGTH_SHORT, 1);
						} else if ("104".equals(result)) {
							ProcessorFactory.getProcessor(GroupDataSource.class).syncGroups(true,
									1);
							mode = 1;
							updateButtons(mode);
							getProgressDialog().dismiss();
							return;
						} else {
							ToastUtil.show(context, context
									.getString(R.string.operation_fail), Toast.LENGTH_SHORT, 1);
						}
						mode = 2;
						updateButtons(mode);
					}
					getProgressDialog().dismiss();
				}
			});
		}

	}

	/**
	 * Created once and shared by every task. Overlapping tasks therefore show and dismiss the same
	 * dialog.
	 */
	CustomProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(getContext());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getContext().getString(R.string.please_wait));
		}
		return progressDialog;
	}

	/**
	 * 接受或者拒绝加群邀请
	 */
	public class AcceptInviteTask extends AsyncTask<Boolean, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			getProgressDialog().show();
		}

		/**
		 * Both shown callers pass true. The method returns the negation of accept on success, so
		 * false means the invite was accepted and true means it was refused. Null means the call
		 * failed. The notice is updated locally after the server accepts.
		 */
		@Override
		protected Boolean doInBackground(Boolean... arg0) {
			boolean accept = arg0[0];
			try {
				ProcessorFactory.getProcessor(GroupDataSource.class)
						.acceptGroupInvite(group, notice.getId(), accept);
				if (notice != null) {
					List<CacheNotice> noticeList = new ArrayList<CacheNotice>();
					CacheNotice cacheNotice = new CacheNotice(notice);
					cacheNotice.setId(notice.getId());
					cacheNotice.groupId = group.id;
					noticeList.add(cacheNotice);
					MessageSender.getInstance().updateNotices(noticeList);
				}
				return !accept;
			} catch (Exception e) {
				e.printStackTrace();
				// "107", "2", "4" and any other status end the screen through an alert. "104"
				// instead syncs the groups and shows member buttons on the main looper.
				if (e instanceof HttpRequestStatusException) {
					String statusCode = ((HttpRequestStatusException) e).getStatusCode();
					if (String.valueOf(107).equals(
							statusCode)) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								showAlertAndFinish(R.string.group_group_member_full);
							}
						});
					} else if (String.valueOf(2)
							.equals(statusCode)) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								showAlertAndFinish(R.string.group_group_has_deleted);
							}
						});
					} else if (String
							.valueOf(4)
							.equals(statusCode)) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								showAlertAndFinish(R.string.group_group_privacy_not_public);
							}
						});
					} else if (
							"104".equals(statusCode)) {
						ProcessorFactory.getProcessor(GroupDataSource.class).syncGroups(true,
								1);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								updateButtons(1);
							}
						});
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								showAlertAndFinish(R.string.operation_fail);
							}
						});
					}
				} else if (e instanceof ConnectException) {
					ToastUtil.show(AppContext.getInstance(), com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			getProgressDialog().dismiss();
			// Null after a failure skips both branches, because the error handling already ran in
			// doInBackground.
			if (result != null) {
				if (!result) {//接受邀请
					isGroupInvite = false;
					isOwnerInvite = false;
					notice = null;
					mode = 1;
					GroupCardHelper.openGroupCard(getContext(), group, null, null, false, 0);
					((Activity) getContext()).finish();
				} else {//拒绝邀请
					isGroupInvite = false;
					isOwnerInvite = false;
					notice = null;
					mode = 2;
					updateButtons(mode);
				}
			}
		}
	}

	/**
	 * The request dialog sets this control as its dismiss listener. A request is sent only when
	 * the dialog reports isPlainSend, so other dismissals send nothing.
	 */
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (getJoinReqDialog().isPlainSend()) {
			String msg = getJoinReqDialog().getMessage();
			new JoinRequestTask().execute(msg);
		}
	}

	@Override
	public int getInflateLayout() {
		return R.layout.layout_campus_new_group_detail;
	}

	private JoinGroupRequestDialog getJoinReqDialog() {
		if (joinReqDialog == null) {
			joinReqDialog = new JoinGroupRequestDialog(getContext());
			joinReqDialog.setOnDismissListener(this);
		}
		return joinReqDialog;
	}

	/**
	 * Every return to the screen fetches the group again, including returns from the screens this
	 * control opens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadGroupDetail();
	}

	/**
	 * Closes the progress, join-request, privacy and exit dialogs. The buzz and location dialogs
	 * are left open.
	 */
	@Override
	public void onStop() {
		dismissDialogs(progressDialog, joinReqDialog, privacyDialog, exitDialog);
	}

	public void setIsOwnerInvite(boolean isOwnerInvite) {
		this.isOwnerInvite = isOwnerInvite;
	}

	public void setIsGroupInvite(boolean isGroupInvite) {
		this.isGroupInvite = isGroupInvite;
	}

	public void setCacheGroup(CacheGroup group) {
		this.group = group;
	}
}
