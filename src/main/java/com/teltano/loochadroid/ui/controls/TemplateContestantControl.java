/*
 * Drives a contestant profile screen for a campus activity: it inflates the layout, fills name,
 * school, vote, judge and tab counts from one shared TelecomUser, and routes taps to follow,
 * comment, vote, judge and share actions. The profile is first restored from a page file named by
 * getStoreFileName, then replaced through setUserAndRefresh or onUpdateResult, and both paths end
 * in initPresenter, which redraws every header view from it; onStop writes it back to the same
 * file. Network work runs in inner async tasks whose results patch telecomUser and redraw. Sharing
 * fetches share info once, caches it in shareInfoTask, broadcasts a share request and reports a
 * completed share through a receiver registered just before the broadcast.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.codec.blob.BlobDeserializer;
import com.teltano.share.ShareCallback;
import com.teltano.share.ShareManager;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusNetPhotoWallEdit;
import com.teltano.loochadroid.campuscloud.appui.ActRichMediaEditor;
import com.teltano.loochadroid.campuscloud.appui.ActTemplateMyJudge;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.model.JudgeRemoteService;
import com.teltano.loochadroid.campuscloud.ui.ActCampusBindAccountsRelation;
import com.teltano.loochadroid.campuscloud.ui.ActCampusInvite;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateHome;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateParticipant;
import com.teltano.loochadroid.campuscloud.ui.adapter.AdapterTemplateVote;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.Myspace;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeState;
import com.teltano.loochadroid.model.server.campus.ShareInfo;
import com.teltano.loochadroid.model.server.campus.TelecomUser;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.PageFileHandler;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.CloudApi;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.campus.TelecomProcessor;
import com.teltano.loochadroid.ui.controls.task.ControlDataTask;
import com.teltano.loochadroid.ui.controls.share.ShareController;
import com.teltano.loochadroid.ui.controls.download.PhotoChangeLoadableImageView;
import com.teltano.loochadroid.ui.controls.download.PhotoChangeLoadableImageView.PhotoItem;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.ui.dialog.ShareDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.loochadroid.utils.async.BaseAsyncTask;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Most view fields stay null until inflateContent has run, and telecomUser stays null until a
 * cached or fetched profile arrives; most handlers check telecomUser first, but
 * increaseLeaveCount, increaseUploadCount and getNewCacheSpaceMessage expect it to be set already.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class TemplateContestantControl extends AbstractAsyncControl implements View.OnClickListener, ShareCallback, ShareController.ShareListener,
		ControlDataTask.DataListener, PhotoChangeLoadableImageView.PhotoChangeListener {

	protected View careView;
	protected View commentView;
	protected RadioButton giftButton;
	protected View giftImageView;
	protected RadioGroup tabGroup;
	protected View supportView;
	protected View emptyView;
	// Read by onShareLinkReady: it is passed to the bind-accounts screen, and when it is 4 the
	// content is shared straight to a single target instead.
	protected int tabIndex;

	protected ImageView shareButton;

	// Stored by loadJudgeState; together with userId it names the cache file, fills the selection
	// arguments and goes into every request the inner tasks send.
	protected String activityId;
	protected String userId;
	private View inviteEditView;
	protected PhotoChangeLoadableImageView photoView;
	protected TextView voteView;
	protected TextView voteCountText;
	protected TextView judgeCountText;
	protected TextView collegeText;
	protected TextView departText;
	protected TextView nameText;
	protected TextView declarationText;
	protected UserAvatarView avatarView;
	protected TelecomUser telecomUser;
	protected String sourceType = "0";
	// Passed to the gift vote screen; setSourceIds sets it, and setTelecomUser fills it from the
	// profile only while it is still empty, so an explicitly set value wins.
	protected String activityUserId;
	protected View remindView;
	TextView originalFlagView;
	View creditsGroup;
	TextView creditsText;

	// Optional; told the profile's music message id and activity type each time a profile is
	// applied, and asked to refresh after a successful follow change.
	public MainMusicListener mainMusicListener;

	protected int templateId;
	// Created by loadJudgeState or reloadJudgeState; the vote click and showSupportDialog read its
	// status and judge state, so one of those must have run before a judge taps the vote button.
	private ControlDataTask judgeStateTask;
	private CustomProgressDialog progressDialog;
	// Created once and registered again on each shareTemplate call; it unregisters itself when the
	// share-complete broadcast arrives.
	private ShareReceiver shareReceiver;
	// Also acts as the cache of the fetched share info; shareTemplateAction replaces it with a new
	// task only after it has finished.
	private ShareInfoTask shareInfoTask = new ShareInfoTask();

	protected ImageView playButton;

	// Kept so loadPhotos can tell whether an earlier load is still in flight before starting
	// another.
	protected PhotoListTask photoListTask;
	/** listener of the tab group **/
	public RadioGroup.OnCheckedChangeListener checkedChangeListener;

	/** judge comment dialog **/
	private CustomProgressDialog handlingDialog;
	// At most one comment request is tracked; cancelCommentTask drops the previous one before the
	// confirm button starts a new one.
	private CommentTask commentTask;
	TextView commentLimitText;
	EditText commentEdit;
	// Built lazily by showSupportDialog and then reused; onDataResult only reacts once it exists,
	// which marks that the support dialog was requested.
	private CustomDialog commentDialog;
	private TextView cancelButton;
	private TextView confirmButton;
	private TextView countInfoText;
	private TextView alertInfoText;
	protected ShareController shareController;

	public TemplateContestantControl(Context context) {
		super(context);
	}

	public TemplateContestantControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Cancels a still-running comment request with interruption and clears the reference, so the
	// next request always starts from an empty slot.
	private void cancelCommentTask() {
		if (commentTask != null && !commentTask.isCancelled())
			commentTask.cancel(true);
		commentTask = null;
	}

	// Hides the badge for single-round activities; otherwise a contestant whose round is behind
	// the activity's current round gets the eliminated icon and everyone else the promotion icon.
	// Example: round 2 with activityRound 3 gives eliminated, round 3 with activityRound 3 gives
	// promotion.
	public static void setRoundBadge(View view, int round, int activityRound) {
		if (activityRound == 1) {
			view.setVisibility(GONE);
			return;
		}
		view.setVisibility(VISIBLE);
		if (round < activityRound) {
			view.setBackgroundResource(R.drawable.ic_eliminate);
		} else {
			view.setBackgroundResource(R.drawable.ic_promotion);
		}
	}

	// Formats the string resource with count and shrinks the last count.length() characters to
	// 68.5% size. Example: count "12" spans the final two characters of the label, so the format
	// is expected to end with the number.
	public static void setTabLabel(RadioButton radioButton, int stringResId, String count) {
		String labelText = AppContext.getInstance().getString(stringResId, count);
		SpannableString labelString = new SpannableString(labelText);
		labelString.setSpan(new RelativeSizeSpan(0.685f), labelText.length() - count.length(), labelText.length(), 0);
		radioButton.setText(labelString);
	}

	// Redraws the whole header from telecomUser and does nothing while it is null; it can be
	// called repeatedly, so the count helpers and tasks simply change fields of telecomUser and
	// call it again.
	public void initPresenter() {
		if (telecomUser != null) {
			tabGroup.setVisibility(VISIBLE);
			careView.setClickable(true);
			commentView.setClickable(true);
			declarationText.setText(telecomUser.declaration);
			// Bit 0x0400000 of the parsed attribute toggles both the gift tab and its image;
			// openVoteDialog tests the same bit for its group flag.
			if ((0x0400000 & ConvertUtil.stringToInt(telecomUser.attribute)) != 0) {
				giftButton.setVisibility(VISIBLE);
				giftImageView.setVisibility(View.VISIBLE);
			} else {
				giftButton.setVisibility(GONE);
				giftImageView.setVisibility(View.GONE);
			}
			if (telecomUser.entity != null) {
				avatarView.setCacheUser(new CacheUser(telecomUser.entity.id, telecomUser.entity.name,
						telecomUser.entity.avatar));
				// A friend alias, when one exists, is shown in place of the profile name.
				String remarkName = ProcessorFactory.get(FriendProcessor.class).getAlias(telecomUser.entity.id);
				if (!TextUtils.isEmpty(remarkName)) {
					nameText.setText(remarkName);
				} else {
					nameText.setText(telecomUser.entity.name);
				}
				// Only on the participant screen is the title bar changed: a personal title when
				// the profile belongs to the logged-in user, otherwise the user-home title
				// formatted with the name, or with an empty name when it is null.
				if (((Activity) getContext()) instanceof ActCampusTemplateParticipant) {
					if (TextUtils.equals(telecomUser.entity.id, LoochaCookie.getLoochaUserId())) {
						((ActCampusTemplateParticipant) getContext()).getTitleBar().setTitleText(R.string.personal_home);
					} else {
						((ActCampusTemplateParticipant) getContext()).getTitleBar().setTitleText(getContext().getString(R.string.user_home,
								telecomUser.entity.name != null ? telecomUser.entity.name : ""));
					}
				}
				CampusHelper.setVerifyName(nameText, telecomUser.entity.id);
			}
			// Gender "1" and "2" each pick an icon on the right of the name; any other value
			// leaves the compound drawables as they were.
			if (String.valueOf(1).equals(telecomUser.gender)) {
				nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_boy_blue, 0);
			} else if (String.valueOf(2).equals(telecomUser.gender)) {
				nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_girl_red, 0);
			}
			collegeText.setText(telecomUser.school_name);
			if (!StringUtil.isEmpty(telecomUser.depart_name)) {
				departText.setText(telecomUser.depart_name);
			}

			// follow_flag is compared with the text "true"; level "4" swaps in a separate icon set
			// and a separate label pair for both follow states.
			boolean following = String.valueOf(true).equals(telecomUser.follow_flag);
			int followResId = following ? R.drawable.ic_already_care : R.drawable.ic_fllow_it_b;
			if (TextUtils.equals(telecomUser.level, String.valueOf(4))) {
				followResId = following ? R.drawable.ic_fllow_it_final : R.drawable.ic_fllow_it_final_b;
			}
			// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
			// intrinsic width and height before being placed above the text.
			Drawable pt = getContext().getResources().getDrawable(followResId);
			pt.setBounds(0, 0, pt.getIntrinsicWidth(), pt.getIntrinsicHeight());
			((TextView) careView).setCompoundDrawables(null, pt, null, null);
			if (!TextUtils.equals(telecomUser.level, String.valueOf(4))) {
				((TextView) careView).setText(following ? R.string.top_ten_has_attention : R.string.learn_pa_empty_btn_fans);
			} else {
				((TextView) careView).setText(following ? R.string.already_second_win : R.string.second_win);
			}

			if (voteView != null) {
				voteView.setVisibility(View.VISIBLE);
				// judgeFlag "0" labels the button for voting; every other value labels it for
				// judging.
				voteView.setText(TextUtils.equals(telecomUser.judgeFlag, String.valueOf(0)) ? R.string.learn_pa_vote : R.string.learn_pa_judge);
			}
			// round and activity_round are parsed with 1 as the fallback value; when
			// activity_round is 1 setRoundBadge hides the badge.
			int round = ConvertUtil.stringToInt(telecomUser.round, 1);
			int activityRound = ConvertUtil.stringToInt(telecomUser.activity_round, 1);
			setRoundBadge(remindView, round, activityRound);
			if (voteCountText != null) {
				// An empty vote_count shows zero. Otherwise the server count is written only while
				// the label is empty or shows the template unformatted or with "0", so a count
				// already raised by addVoteCount or a comment result is not replaced by an older
				// profile value.
				if (TextUtils.isEmpty(telecomUser.vote_count)) {
					setVoteCount("0");
				} else {
					voteCountText.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(voteCountText.getText().toString())
							|| getContext().getString(R.string.learn_pa_vote_count).equals(voteCountText.getText().toString())
							|| getContext().getString(R.string.learn_pa_vote_count, "0").equals(voteCountText.getText().toString())) {
						setVoteCount(telecomUser.vote_count);
					}
				}
			}
			// The label text falls back to 0, but visibility is only switched on for a positive
			// count; with 0 its current visibility is kept.
			int judgedCount = ConvertUtil.stringToInt(telecomUser.judgedCount);
			if (judgedCount > 0) {
				judgeCountText.setVisibility(View.VISIBLE);
				judgeCountText.setText(getResources().getString(R.string.judge_support_count, judgedCount));
			} else {
				judgeCountText.setText(getResources().getString(R.string.judge_support_count, 0));
			}

			originalFlagView.setVisibility( telecomUser.isOriginal()?View.VISIBLE:View.INVISIBLE);
			// A positive credit count shows the credits group; the number text is set either way.
			creditsGroup.setVisibility(telecomUser.getCredits() > 0 ? View.VISIBLE : View.GONE);
			creditsText.setText(String.valueOf(telecomUser.getCredits()));

			refreshTabCounts();
		}
	}

	// Lazily builds one spinner dialog for follow requests and reuses it with a new message each
	// time; it is separate from getProgressDialog, which serves the judge and comment flow.
	void showProgress(int stringResId) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(getContext());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.setMessageResource(stringResId);
		progressDialog.show();
	}

	// Fills the friend-name placeholder; any failure, such as a missing profile or name, is logged
	// and the content is used unchanged. Types 4 and 2 open the invite screen; other types share
	// directly to one target when tabIndex is 4, else open the bind-accounts screen with tabIndex
	// and type "20".
	@Override
	public void onShareLinkReady(int type, String content, Object bitmapFactory) {
		try {
			content = content.replace("{friend_name}", telecomUser.entity.name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (type == 4 || type == 2) {
			Intent it = new Intent(getContext(), ActCampusInvite.class);
			it.putExtra("title", getContext().getString(R.string.top_ten_invite_fans_contact));
			it.putExtra("invite_message", content);
			CampusActivityManager.startActivity(getContext(), it);
		} else {
			if (tabIndex == 4) {
				Set<String> targetSet = new HashSet<String>();
				targetSet.add("WeiChatSession");
				ShareManager.getInstance().share(content, null, content, content, null, targetSet, null, true, false, false, null, null, 1, this);
				return;
			}
			Intent it2 = new Intent(getContext(), ActCampusBindAccountsRelation.class);
			it2.putExtra("title", getResources().getString(R.string.top_ten_invite_fans_third));
			it2.putExtra("tab_index", tabIndex);
			it2.putExtra("type", "20");
			it2.putExtra("invite_message", content);
			CampusActivityManager.startActivity(getContext(), it2);
		}
	}

	// Looks up views after the base class inflates, wires clicks, then starts two loads: the photo
	// list for the photo view and the cached profile from the page file. Every tab starts with a
	// "0" label until refreshTabCounts runs.
	@Override
	public void inflateContent(Context context) {
		super.inflateContent(context);
		inviteEditView = this.findViewById(R.id.id_top_ten_edit_invite);
		photoView = (PhotoChangeLoadableImageView) this.findViewById(R.id.id_top_ten_contestant_photo);
		judgeCountText = (TextView) this.findViewById(R.id.id_top_ten_contestant_judge);
		remindView = this.findViewById(R.id.id_top_ten_contestant_remind);
		declarationText = (TextView) this.findViewById(R.id.id_top_ten_declaration);
		avatarView = (UserAvatarView) this.findViewById(R.id.id_top_ten_contestant_avatar);
		nameText = (TextView) this.findViewById(R.id.id_top_ten_contestant_name);
		collegeText = (TextView) this.findViewById(R.id.id_top_ten_contestant_college);
		departText = (TextView) this.findViewById(R.id.id_top_ten_contestant_depart);
		voteCountText = (TextView) this.findViewById(R.id.id_top_ten_contestant_vote_count);
		careView = this.findViewById(R.id.id_top_ten_care);
		commentView = this.findViewById(R.id.id_top_ten_comment);
		voteView = (TextView) this.findViewById(R.id.id_top_ten_vote);
		tabGroup = (RadioGroup) this.findViewById(R.id.id_top_ten_tab_list_tab);
		emptyView = this.findViewById(R.id.id_text_space_log_empty);

		originalFlagView = (TextView)this.findViewById(R.id.id_original_flag);
		creditsGroup = this.findViewById(R.id.id_dream_credits_group);
		creditsText = (TextView)this.findViewById(R.id.id_dream_credits);

		// Views absent from the layout are skipped by the null check in setOnClickListener.
		setOnClickListener(inviteEditView, judgeCountText, photoView, voteView, careView, commentView, creditsGroup);
		// The listener is attached only here, so setOnCheckedChangeListener has to be called
		// before this method to take effect.
		tabGroup.setOnCheckedChangeListener(checkedChangeListener);

		loadPhotos();

		shareButton = (ImageView) this.findViewById(R.id.id_top_ten_tab_list_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		playButton = (ImageView) this.findViewById(R.id.id_top_ten_play);

		photoView.setOnPhotoChangeListener(this);
		setTabLabel((RadioButton) tabGroup.findViewById(R.id.id_top_ten_tab_list_upload), R.string.learn_pa_upload_list, "0");
		setTabLabel((RadioButton) tabGroup.findViewById(R.id.id_top_ten_tab_list_fans), R.string.learn_pa_fans_list, "0");
		giftButton = (RadioButton) tabGroup.findViewById(R.id.id_top_ten_tab_list_gift);
		setTabLabel(giftButton, R.string.learn_pa_gift_list, "0");
		giftImageView = tabGroup.findViewById(R.id.id_top_ten_tab_list_gift_img);
		setTabLabel((RadioButton) tabGroup.findViewById(R.id.id_top_ten_tab_List_comment), R.string.learn_pa_comment_list, "0");

		// Restores the profile that onStop wrote under the same store file name; the result goes
		// through setUserAndRefresh, which ignores null.
		new TelecomUserLoadTask(getStoreFileName(), TelecomUser.class, this).execute();
	}

	// Requires a loaded profile with an entity. Registers the completion receiver before
	// broadcasting, replaces the name placeholder in title and description of both infos, falls
	// back to the default icon when there is no image, and derives the share mode from the parts
	// present. info and infoAlt are edited in place, and on the cached path they are the objects
	// held by shareInfoTask.
	public void shareTemplate(ShareInfo info, ShareInfo infoAlt) {
		if (telecomUser == null || telecomUser.entity == null) {
			ToastUtil.show(getContext(), R.string.get_share_user_error, Toast.LENGTH_SHORT, 1);
			return;
		}

		IntentFilter intentFilter = new IntentFilter(BroadcastActions.ACTION_SHARE_COMPLETE);
		// Priority 1000 places this receiver ahead of lower-priority receivers when the completion
		// broadcast is delivered in order.
		intentFilter.setPriority(1000);
		if (shareReceiver == null) {
			shareReceiver = new ShareReceiver();
		}
		try {
			getContext().registerReceiver(shareReceiver, intentFilter);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		String shareImage = info.image;
		if (TextUtils.isEmpty(shareImage)) {
			shareImage = ShareDialog.getIconUrl(getContext());
		}

		Intent intent = new Intent(BroadcastActions.ACTION_SHARE);
		intent.putExtra("share_type", 4092);
		info.title = info.title.replace(getContext().getString(R.string.share_name_replace), telecomUser.entity.name);
		info.desc = info.desc.replace(getContext().getString(R.string.share_name_replace), telecomUser.entity.name);
		infoAlt.title = infoAlt.title.replace(getContext().getString(R.string.share_name_replace), telecomUser.entity.name);
		infoAlt.desc = infoAlt.desc.replace(getContext().getString(R.string.share_name_replace), telecomUser.entity.name);
		intent.putExtra("title", info.title);
		intent.putExtra("message_text", info.desc);
		intent.putExtra("image_url", shareImage);
		intent.putExtra("http_url", info.link);
		intent.putExtra("add_url", shareImage);
		intent.putExtra("share_need_copy", true);
		// bit flags: 0x2 image, 0x10 link, 0x1 text
		int shareModeType = 0;
		if (!TextUtils.isEmpty(shareImage)) {
			shareModeType = shareModeType | 2;
		}
		if (!TextUtils.isEmpty(info.link)) {
			shareModeType = shareModeType | 0x10;
		}
		if (!TextUtils.isEmpty(info.desc) || !TextUtils.isEmpty(info.title)) {
			shareModeType = shareModeType | 1;
		}
		// Image, link and text together give 2 | 16 | 1 = 19, which is reduced to 17, link plus
		// text, so the image flag is dropped only in that full combination.
		if (shareModeType == 19) {
			shareModeType = 17;
		}
		intent.putExtra("share_mode_type", shareModeType);
		// The follow count is copied into info, while infoAlt is what the share screen receives as
		// share_content.
		info.count = telecomUser.follow_count;
		intent.putExtra("share_content", infoAlt);
		intent.putExtra("share_user_entity", new UserEntity(telecomUser.entity.id, telecomUser.entity.name,
				telecomUser.entity.avatar));
		getContext().sendBroadcast(intent);
	}

	// Fetches both share info parts for the stored user and activity and reports the outcome as a
	// numeric string: "0" when both arrived, the server status code for a status exception, "-3"
	// for any other exception and "-1" when either part is null. setActivityId and setUserId must
	// be called before execute.
	class ShareInfoTask extends AsyncTask<String, Void, String> {

		private String activityId;
		private String userId;
		public ShareInfo shareInfo;
		public ShareInfo shareInfoAlt;

		@Override
		protected String doInBackground(String... params) {
			try {

				shareInfo = TelecomProcessor.getInstance().fetchShareInfo(userId, activityId);
				shareInfoAlt = TelecomProcessor.getInstance().fetchShareInfoDetail(userId, activityId);
				if (shareInfo != null && shareInfoAlt != null) {
					return String.valueOf(0);
				}
			} catch (Exception e) {
				if (e instanceof HttpRequestStatusException) {
					return ((HttpRequestStatusException) e).getStatusCode();
				}
				return String.valueOf(-3);
			}
			return String.valueOf(-1);
		}

		public void setActivityId(String activityId) {
			this.activityId = activityId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		/**
		 * Only "0" proceeds to shareTemplate; 70001 and 70002 get dedicated messages, an empty
		 * result and every other code get the generic share error.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				switch (ConvertUtil.stringToInt(result, -1)) {
				case 0:
					shareTemplate(shareInfo, shareInfoAlt);
					break;
				case 70001:
					ToastUtil.show(getContext(), R.string.activity_template_not_exist, Toast.LENGTH_SHORT, 1);
					break;
				case 70002:
					ToastUtil.show(getContext(), R.string.singer_not_this_activity, Toast.LENGTH_SHORT, 1);
					break;
				default:
					ToastUtil.show(getContext(), R.string.get_share_user_error, Toast.LENGTH_SHORT, 1);
					break;
				}
			} else {
				ToastUtil.show(getContext(), R.string.get_share_user_error, Toast.LENGTH_SHORT, 1);
			}
		}
	}

	@Override
	public void onResult(String content, int type) {

	}

	@Override
	public void onResult(String content, Object result) {

	}

	// Type 5 items are the ones PhotoListTask builds from a file's sub_uri; the play button shows
	// only for them.
	@Override
	public void onPhotoChanged(PhotoItem photo, boolean loadSuccess) {
		if (photo != null && photo.type == 5) {
			playButton.setVisibility(VISIBLE);
		} else {
			playButton.setVisibility(GONE);
		}
	}

	// Handles the result of the async update for getAsyncUpdateUri; a TelecomUser is applied the
	// same way as in setUserAndRefresh, and other results are left to the base class.
	@Override
	protected void onUpdateResult(Object result) {
		super.onUpdateResult(result);
		if (result instanceof TelecomUser) {
			setTelecomUser((TelecomUser) result);
			initPresenter();
			if (mainMusicListener != null) {
				mainMusicListener.onMusicMessageId(((TelecomUser) result).music_message_id);
				mainMusicListener.onActivityType(((TelecomUser) result).activity_type);
			}
		}
	}

	// Stores the ids used by every later request and starts the judge state fetch; this control is
	// the task's DataListener, so completion arrives in onDataResult.
	public void loadJudgeState(String activityId, String userId) {
		this.activityId = activityId;
		this.userId = userId;
		judgeStateTask = new ControlDataTask(this);
		judgeStateTask.execute(2, this.activityId);
	}

	// Shows or hides the empty placeholder and sets its text and button per tab index: 8 fans, 2
	// comments, 4 gifts, 1 uploads; other indexes keep the previous texts. Index 4 reads
	// telecomUser.judgeFlag, so the profile must be loaded before the gift tab calls this.
	public void showEmptyView(boolean isEmpty, final int tabIndex) {
		emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_detail);
		TextView signupView = (TextView) emptyView.findViewById(R.id.id_campus_activity_to_signup);
		switch (tabIndex) {
		case 8:
			emptyText.setText(R.string.learn_pa_empty_fans);
			signupView.setText(R.string.learn_pa_empty_btn_fans);
			signupView.setVisibility(View.VISIBLE);
			break;
		case 2:
			emptyText.setText(R.string.learn_pa_empty_comment);
			signupView.setText(R.string.learn_pa_empty_btn_comment);
			signupView.setVisibility(View.VISIBLE);
			break;
		case 4:
			if (!TextUtils.equals(telecomUser.judgeFlag, String.valueOf(0))) {
				emptyText.setText(R.string.learn_pa_empty_gift_small);
				signupView.setVisibility(View.INVISIBLE);
			} else {
				emptyText.setText(R.string.learn_pa_empty_gift);
				signupView.setText(R.string.learn_pa_empty_btn_gift);
				signupView.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			emptyText.setText(R.string.learn_pa_empty_upload);
			signupView.setVisibility(View.GONE);
			break;
		}
		// The button reuses the same index: 8 toggles follow after a login check, 2 opens the
		// message editor and 4 opens the gift vote; other indexes do nothing on click.
		signupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (tabIndex) {
				case 8:
					if (LoochaCookie.isLoginPass()) {
						if (telecomUser != null)
							new FollowTask().execute(2, new String[0]);
					} else {
						CampusActivityManager.startLoginActivity(getContext());
					}
					break;
				case 2:
					openLeaveMessage();
					break;
				case 4:
					openVoteDialog();
					break;
				}
			}
		});
		if (avatarView != null && telecomUser != null && telecomUser.entity != null) {
			avatarView.setCacheUser(new CacheUser(telecomUser.entity.id, telecomUser.entity.name,
					telecomUser.entity.avatar));
		}
	}

	// Relabels the four tabs from telecomUser; the upload count depends on templateId, and empty
	// counts show "0".
	public void refreshTabCounts() {
		if (telecomUser != null) {
			RadioButton uploadTab = (RadioButton) tabGroup.findViewById(R.id.id_top_ten_tab_list_upload);
			RadioButton commentTab = (RadioButton) tabGroup.findViewById(R.id.id_top_ten_tab_List_comment);
			RadioButton giftTab = (RadioButton) tabGroup.findViewById(R.id.id_top_ten_tab_list_gift);
			RadioButton fansTab = (RadioButton) tabGroup.findViewById(R.id.id_top_ten_tab_list_fans);
			setTabLabel(uploadTab, R.string.learn_pa_upload_list, String.valueOf(telecomUser.getUploadCount(templateId)));
			if (!TextUtils.isEmpty(telecomUser.leave_count)) {
				setTabLabel(commentTab, R.string.learn_pa_comment_list, telecomUser.leave_count);
			} else {
				setTabLabel(commentTab, R.string.learn_pa_comment_list, "0");
			}
			if (!TextUtils.isEmpty(telecomUser.gift_count)) {
				setTabLabel(giftTab, R.string.learn_pa_gift_list, telecomUser.gift_count);
			} else {
				setTabLabel(giftTab, R.string.learn_pa_gift_list, "0");
			}
			if (TextUtils.isEmpty(telecomUser.follow_count)) {
				setTabLabel(fansTab, R.string.learn_pa_fans_list, "0");
			} else {
				setTabLabel(fansTab, R.string.learn_pa_fans_list, telecomUser.follow_count);
			}
		}
	}

	// Judge state has arrived; if the vote click already built the support dialog, it is filled
	// and shown now. The result code itself is not inspected.
	@Override
	public void onDataResult(int code) {
		if (commentDialog != null) {
			showSupportDialog();
		}
	}

	public void setSourceIds(String sourceType, String activityUserId) {
		this.sourceType = sourceType;
		this.activityUserId = activityUserId;
	}

	// Adds one to the stored leave count, e.g. "4" becomes "5", then redraws the header and tab
	// labels.
	public void increaseLeaveCount() {
		int leaveCount = 1 + ConvertUtil.stringToInt(telecomUser.leave_count);
		telecomUser.leave_count = String.valueOf(leaveCount);
		initPresenter();
	}

	// Reads the number back from the label by dropping its last character, so the vote count
	// format is expected to end with exactly one character after the number. If that parse throws,
	// counting restarts from 0. Example: a label of 12 plus one suffix character and count 3
	// becomes 15.
	public void addVoteCount(int count) {
		if (voteCountText == null) {
			return;
		}
		String voteCountString = voteCountText.getText().toString();
		int voteCountNumber = 0;
		try {
			voteCountNumber = ConvertUtil.stringToInt(voteCountString.substring(0, voteCountString.length() - 1));
		} catch (Exception e) {
		}
		setVoteCount(String.valueOf(voteCountNumber + count));
	}

	// Raises the upload counter kept for the current templateId and redraws the header and tabs.
	public void increaseUploadCount() {
		telecomUser.plusUploadCount(templateId);
		initPresenter();
	}

	// One handler serves the header views and the support dialog's cancel and confirm buttons,
	// dispatching on view id.
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_top_ten_edit_invite) {
			if (NetworkUtil.isNetworkAvailable(getContext())){
				StatisticsAgentUtil.onEvent(getContext(),"E_22_15_4");
				shareTemplateAction();
			}
			else
				ToastUtil.show(getContext(), getContext().getString(com.teltano.loochadroid.R.string.network_error_try_later), Toast.LENGTH_SHORT);


		} else if (v.getId() == R.id.id_top_ten_contestant_photo) {
			if (telecomUser != null) {
				Intent intent = new Intent(getContext(), ActCampusNetPhotoWallEdit.class);
				intent.putExtra("userId", userId);
				intent.putExtra("cache_element", getNewCacheSpaceMessage());
				intent.putExtra("templateId", templateId);
				intent.putExtra("title", getResources().getString(R.string.profile_photo_wall_titled));
				CampusActivityManager.startActivity(getContext(), intent);
			}
		} else if (v.getId() == R.id.id_top_ten_care) {
			// Following needs a login; FollowTask then flips the current follow state.
			if (!LoochaCookie.isLoginPass()) {
				CampusActivityManager.startLoginActivity(getContext());
				return;
			}
			if (telecomUser != null) {
				StatisticsAgentUtil.onEvent(getContext(),"E_22_15_6");
				new FollowTask().execute(2, new String[0]);
			}
		} else if (v.getId() == R.id.id_top_ten_comment) {
			StatisticsAgentUtil.onEvent(getContext(),"E_22_15_5");
			openLeaveMessage();
		} else if (v.getId() == R.id.id_top_ten_vote) {
			// judgeFlag "1" starts the judge flow: a progress dialog shows while the judge state
			// task still runs, showSupportDialog opens the dialog only once judge state exists,
			// and a missing state starts a new fetch whose result reopens it through onDataResult.
			// Other flags first require a bound mobile number; "0" opens the gift vote and "2"
			// reports that a comment was already given.
			if (telecomUser != null) {
				if (!LoochaCookie.isLoginPass()) {
					CampusActivityManager.startLoginActivity(getContext());
					return;
				}
				if (TextUtils.equals(telecomUser.judgeFlag, String.valueOf(1))) {
					if(judgeStateTask.getStatus()!= BaseAsyncTask.TaskStatus.FINISHED) {
						getProgressDialog().show();
					}
					StatisticsAgentUtil.onEvent(getContext(),"E_22_15_3");
					showSupportDialog();
					// commentDialog is non-null here because showSupportDialog has just built it.
					if (judgeStateTask.getJudgeState() == null && !commentDialog.isShowing()) {
						reloadJudgeState();
					}
				}else{
					if(!PreferenceUtil.isMobileBound()) {
						ToastUtil.show(getContext(), com.teltano.loochadroid.R.string.need_bind_mobile, Toast.LENGTH_SHORT, 1);
						PreferenceUtil.startBindMobile();
						return;
					}
					if (TextUtils.equals(telecomUser.judgeFlag, String.valueOf(0)) ) {
						openVoteDialog();
					} else if (TextUtils.equals(telecomUser.judgeFlag, String.valueOf(2))) {
						ToastUtil.show(getContext(), R.string.judge_commented, Toast.LENGTH_SHORT, 1);
					}
				}
			}
		} else if (v.getId() == R.id.id_top_ten_contestant_judge) {
			Intent intent = new Intent(getContext(), ActTemplateMyJudge.class);
			intent.putExtra("activity_id", activityId);
			intent.putExtra("singer_id", userId);
			CampusActivityManager.startActivity(getContext(), intent);
		} else if (v.getId() == R.id.btn_cancel) {
			commentDialog.cancel();
		} else if (v.getId() == R.id.btn_confirm) {
			// Blank or whitespace-only comments are refused; otherwise any earlier request is
			// cancelled and the dialog closes while the new task reads the text from commentEdit
			// in the background.
			if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
				cancelCommentTask();
				commentTask = new CommentTask();
				commentTask.execute();
				commentDialog.cancel();
			} else {
				ToastUtil.show(getContext(), R.string.comment_not_null, Toast.LENGTH_SHORT, 1);
			}
		} else if (v.getId() == R.id.id_dream_credits_group) {
			new CustomDialog.Builder(getContext()).setTitle(com.teltano.loochadroid.R.string.alert_title).setContentText(R.string.str_dream_credit_message)
					.setPositiveButton(getContext().getString(com.teltano.loochashareutil.R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		}
	}

	// Releases the photo view's faders and the share controller after the base class has torn
	// down.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (photoView != null) {
			photoView.releaseFaders();
		}
		if (shareController!= null) shareController.release();
	}

	// Serializes the current profile on a background executor into the page file that
	// TelecomUserLoadTask reads on the next inflate, named by getStoreFileName and the logged-in
	// user id.
	@Override
	public void onStop() {
		LoochaExecutor.getNormal().execute(new Runnable() {
			@Override
			public void run() {
				String src = BlobDeserializer.serialize(getTelecomUser());
				ProcessorFactory.get(PageFileHandler.class).writePage(src, getStoreFileName(), LoochaCookie.getLoochaUserId());
			}
		});
		super.onStop();
	}

	// Reports a completed share for the activity in the background. A zero share type, or an
	// activityId that does not parse and so yields the -1 fallback, skips the report; connection
	// and HTTP failures are only logged.
	public void reportShare(final int shareType) {
		final long activityId = ConvertUtil.stringToLong(this.activityId, -1);
		if (shareType != 0 && activityId != -1) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						ProcessorFactory.get(CloudApi.class).reportShare(activityId, 3, shareType);
					} catch (ConnectException e) {
						e.printStackTrace();
						return;
					} catch (HttpRequestStatusException e) {
						e.printStackTrace();
						return;
					} catch (HttpException e) {
						e.printStackTrace();
						return;
					}

				}
			};
			BackgroundExecutor.getInstance().execute(runnable);
		}

	}

	// Replaces the judge state task with a fresh one, since an async task runs only once, and
	// fetches with the stored activityId.
	public void reloadJudgeState() {
		judgeStateTask = new ControlDataTask(this);
		judgeStateTask.execute(2, this.activityId);
	}

	// Opens the activity home with the profile's show name and type, then finishes the current
	// screen; getContext must be an Activity.
	public void openHome() {
		if (telecomUser == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getContext(), ActCampusTemplateHome.class);
		intent.putExtra("title", telecomUser.show_name);
		intent.putExtra("type", telecomUser.activity_type);
		intent.putExtra("_template", templateId);
		intent.putExtra("activity_id", activityId);
		intent.putExtra("back", true);
		CampusActivityManager.startActivity(getContext(), intent);
		((Activity) getContext()).finish();
	}

	// Opens the gift vote only when both ids are set; isGroup uses the same attribute bit that
	// shows the gift tab.
	void openVoteDialog() {
		if (telecomUser == null) {
			return;
		}
		boolean isGroup = (0x0400000 & ConvertUtil.stringToInt(telecomUser.attribute)) != 0;
		if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(activityId)) {
			AdapterTemplateVote.startGiftVote(getContext(), userId, activityId, activityUserId, isGroup);
		}
	}

	void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// Sends the opposite of the current follow_flag; the result array holds "true" at index 0 on
	// success and, at index 1, either the new follow count or an error reason. The flag only
	// changes after success, so the background and UI threads compute the same toFollow.
	class FollowTask extends BaseAsyncTask<String, Void, String[]> {

		protected String[] fetchFollowState(String... params) {
			boolean toFollow = String.valueOf(true).equals(telecomUser.follow_flag) ? false : true;
			return TelecomProcessor.getInstance().sendFollowAction(userId, toFollow, activityId);
		}

		@Override
		protected String[] doInBackground(String... params) {
			return this.fetchFollowState(params);
		}

		@Override
		protected void onPreExecute() {
			showProgress(R.string.send_bind_mobile_info);
		}

		protected void applyFollowResult(String[] strings) {
			dismissProgress();
			Context context = AppContext.getInstance();
			boolean toFollow = String.valueOf(true).equals(telecomUser.follow_flag) ? false : true;
			// On success the flag and, when given, the count are updated before the redraw and
			// listener refresh; the toast wording follows level "4" like the care button label.
			if (String.valueOf(true).equals(strings[0])) {
				telecomUser.follow_flag = String.valueOf(toFollow);
				if (!StringUtil.isEmpty(strings[1]))
					telecomUser.follow_count = strings[1];
				initPresenter();
				if (mainMusicListener != null) {
					mainMusicListener.onMainRefresh();
				}
				if (!TextUtils.equals(telecomUser.level, String.valueOf(4))) {
					ToastUtil.show(context, toFollow ? R.string.top_ten_attention_success : R.string.top_ten_unattention, Toast.LENGTH_SHORT, 1);
				} else {
					ToastUtil.show(context, toFollow ? R.string.top_ten_has_second : R.string.top_ten_unsecond, Toast.LENGTH_SHORT, 1);
				}
			} else {
				// On failure the server reason is shown, or a generic message when it is empty.
				String reason;
				if (StringUtil.isEmpty(strings[1])) {
					reason = context.getString(R.string.operation_fail);
				} else {
					reason = strings[1];
				}
				ToastUtil.show(context, reason, Toast.LENGTH_SHORT, 1);
			}
		}

		@Override
		protected void onPostExecute(String[] object) {
			this.applyFollowResult(object);
		}
	}

	// Refetches the profile and copies only the counters into the current one; vote_count is
	// copied only when non-empty, so a missing count keeps the old value. A failed fetch returns
	// null and changes nothing, as does a control that has no profile yet.
	class UserCountTask extends BaseAsyncTask {

		protected TelecomUser fetchTelecomUser(String... params) {
			try {
				return TelecomProcessor.getInstance().fetchTelecomUserProfile(activityId, userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return this.fetchTelecomUser((String[]) params);
		}

		protected void applyUserCounts(TelecomUser telecomUser) {
			if (telecomUser != null && TemplateContestantControl.this.telecomUser != null) {
				TemplateContestantControl.this.telecomUser.music_count = telecomUser.music_count;
				TemplateContestantControl.this.telecomUser.image_count = telecomUser.image_count;
				TemplateContestantControl.this.telecomUser.video_count = telecomUser.video_count;
				TemplateContestantControl.this.telecomUser.follow_count = telecomUser.follow_count;
				TemplateContestantControl.this.telecomUser.leave_count = telecomUser.leave_count;
				TemplateContestantControl.this.telecomUser.gift_count = telecomUser.gift_count;
				if (!TextUtils.isEmpty(telecomUser.vote_count)) {
					TemplateContestantControl.this.telecomUser.vote_count = telecomUser.vote_count;
				}
				refreshTabCounts();
			}
		}

		@Override
		protected void onPostExecute(Object object) {
			this.applyUserCounts((TelecomUser) object);
		}
	}

	// Opens the rich media editor with a draft of message type 204 owned by this contestant and
	// tied to the activity.
	void openLeaveMessage() {
		Intent intent = new Intent(getContext(), ActRichMediaEditor.class);
		CacheSpaceMessage cacheMessage = new CacheSpaceMessage(false);
		cacheMessage.setSpace_type(0);
		cacheMessage.setMessage_type(204);
		cacheMessage.setOwner_id(userId);
		cacheMessage.uploadInfo.activityId = activityId;
		intent.putExtra("cache_element", cacheMessage);
		intent.putExtra("title", getContext().getString(R.string.leave_message));
		CampusActivityManager.startActivity(getContext(), intent);
	}

	// Parses the label by dropping its last five characters, so the judge count format is expected
	// to end with five characters after the number. A count of zero also makes the label visible.
	// Example: 3 followed by a five-character suffix becomes 4.
	void incrementJudgeCount() {
		if (judgeCountText == null) {
			return;
		}
		String judgeString = judgeCountText.getText().toString();
		int judgeCount = ConvertUtil.stringToInt(judgeString.substring(0, judgeString.length() - 5));
		if (judgeCount == 0) {
			judgeCountText.setVisibility(View.VISIBLE);
		}
		judgeCountText.setText(getResources().getString(R.string.judge_support_count, String.valueOf(judgeCount + 1)));
	}

	// Builds the support dialog once, then fills and shows it only when judge state is available;
	// without state it returns without showing and leaves any progress dialog up until
	// onDataResult calls again.
	public void showSupportDialog() {
		if (commentDialog == null) {
			supportView = LayoutInflater.from(getContext()).inflate(R.layout.layout_support_view, null);

			alertInfoText = (TextView) supportView.findViewById(R.id.id_alert_info);
			countInfoText = (TextView) supportView.findViewById(R.id.id_count_info);
			commentEdit = (EditText) supportView.findViewById(R.id.id_comment_info);
			commentLimitText = (TextView) supportView.findViewById(R.id.id_comment_limit);
			cancelButton = (TextView) supportView.findViewById(R.id.btn_cancel);
			confirmButton = (TextView) supportView.findViewById(R.id.btn_confirm);
			confirmButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			// The limit label shows the current character count after every edit.
			commentEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					commentLimitText.setText(getContext().getString(R.string.judge_comment_limit, s.toString().length() + ""));
				}
			});

			commentDialog = new CustomDialog.Builder(getContext()).setTitleIcon(R.drawable.ic_dialog_support).setTitle(R.string.support_player)
					.addMarginContentView(supportView).create();
			commentDialog.setPageName("P_22_17");
			commentDialog.setCanceledOnTouchOutside(false);
		}
		ActivityJudgeState judgeStateInfo = judgeStateTask.getJudgeState();
		if (judgeStateInfo != null) {
			String upInfoText = "<small><font color=\"#fe5858\">" + getResources().getString(R.string.alert_info_for_judge_up, judgeStateInfo.promote)
					+ "</font></small>";
			// A zero promotion in any of these four spellings removes the red promotion line from
			// the alert text.
			if ("0".equals(judgeStateInfo.promote) || "0%".equals(judgeStateInfo.promote) || "0.0%".equals(judgeStateInfo.promote)
					|| "0.00%".equals(judgeStateInfo.promote)) {
				upInfoText = "";
			}
			String alertInfoCreatedText = getResources().getString(R.string.alert_info_for_judge, upInfoText, judgeStateInfo.supportLimit);
			alertInfoText.setText(Html.fromHtml(alertInfoCreatedText));
			String hintedCommentEditText = getResources().getString(R.string.input_something);
			// Characters from index 8 to the end of the hint get the red color and 85% size, so
			// the hint string needs at least 8 characters or setSpan throws.
			int start = 8;
			SpannableString hintText = new SpannableString(hintedCommentEditText);
			ForegroundColorSpan hintColor = new ForegroundColorSpan(0xfffe5858);
			RelativeSizeSpan hintSize = new RelativeSizeSpan(0.85f);
			hintText.setSpan(hintColor, start, hintedCommentEditText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			hintText.setSpan(hintSize, start, hintedCommentEditText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			commentEdit.setHint(hintText);
			countInfoText.setText(getResources().getString(R.string.comment_player_count, judgeStateInfo.supportedCount));
			// The handling dialog shown by the vote click is dismissed just before the support
			// dialog appears.
			getProgressDialog().dismiss();
			commentDialog.show();
		}
	}

	// Sends the judge comment and turns failures into a status: "-2" for a connection failure,
	// "-1" for other HTTP errors and the server code for status errors.
	class CommentTask extends AsyncTask<Void, Integer, BaseServerResponse> {

		protected BaseServerResponse sendComment(Void... params) {
			BaseServerResponse result = null;
			try {
				result = ProcessorFactory.get(JudgeRemoteService.class).sendJudgeComment(activityId, userId, commentEdit.getText().toString());
			} catch (final ConnectException ce) {
				ce.printStackTrace();
				result = new BaseServerResponse();
				result.setStatus("-2");
			} catch (final HttpException he) {
				he.printStackTrace();
				result = new BaseServerResponse();
				result.setStatus("-1");
			} catch (final HttpRequestStatusException e) {
				e.printStackTrace();
				result = new BaseServerResponse();
				result.setStatus(e.getStatusCode());
			}
			return result;
		}

		@Override
		protected BaseServerResponse doInBackground(Void... params) {
			return this.sendComment(params);
		}

		@Override
		protected void onPreExecute() {
			getProgressDialog().show();
		}

		/**
		 * Status 0 marks the user as having commented, shows the returned vote count and adds one
		 * to the judge count; each other listed code picks its own message and unlisted codes keep
		 * the default. -2 shows the network error instead of any of these.
		 */
		protected void handleCommentResponse(BaseServerResponse result) {
			getProgressDialog().dismiss();
			int toastResId = R.string.toast_send_friend_request_fail;
			int statusCode = ConvertUtil.stringToInt(result.getStatus(), -1);
			switch (statusCode) {
			case 0:
				toastResId = R.string.comment_success;
				telecomUser.judgeFlag = String.valueOf(2);
				setVoteCount(result.response);
				incrementJudgeCount();
				break;
			case 6:
				toastResId = R.string.judges_sign_up_params_error;
				break;
			case 1002:
				toastResId = R.string.include_illege_word;
				break;
			case 3510:
				toastResId = R.string.judge_not_this_activity;
				break;
			case 65:
				toastResId = R.string.singer_not_this_activity;
				break;
			case 3506:
				toastResId = R.string.not_enroll_judege;
				break;
			case 3504:
				toastResId = R.string.judge_commented;
				break;
			case 3523:
				toastResId = R.string.judge_comment_limit_out;
				break;
			case 3507:
				toastResId = R.string.judge_info_checking;
				break;
			case 3509:
				toastResId = R.string.judge_info_refused;
				break;
			case 3517:
				toastResId = R.string.judge_qualification_delete;
				break;
			}
			if (statusCode == -2) {
				ToastUtil.show(getContext(), getContext().getString(com.teltano.loochadroid.R.string.network_error_failed), Toast.LENGTH_SHORT);
			} else {
				ToastUtil.show(getContext(), getContext().getString(toastResId), Toast.LENGTH_SHORT, 1);
			}
		}

		@Override
		protected void onPostExecute(BaseServerResponse object) {
			this.handleCommentResponse(object);
		}
	}

	// Lazily creates the handling spinner shared by the judge flow and comment requests, distinct
	// from the follow progress dialog.
	protected CustomProgressDialog getProgressDialog() {
		if (handlingDialog == null) {
			handlingDialog = new CustomProgressDialog(getContext());
			handlingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			handlingDialog.setMessage(getContext().getString(R.string.str_campus_handling));
		}
		return handlingDialog;
	}

	// Shares at once when the share info is cached; otherwise starts the fetch unless one is
	// running or an id is missing, and the fetch calls shareTemplate when it succeeds.
	public void shareTemplateAction() {

		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			ToastUtil.show(getContext(), com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT, 0);
		} else {
			// shareInfo and its detail are cached once both are fetched, so later shares reuse them
			// without another request.
			if (shareInfoTask.shareInfo != null && shareInfoTask.shareInfoAlt != null) {
				shareTemplate(shareInfoTask.shareInfo, shareInfoTask.shareInfoAlt);
			} else if (shareInfoTask.getStatus() != AsyncTask.Status.RUNNING && !TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(userId)) {
				if (shareInfoTask.getStatus() == AsyncTask.Status.FINISHED) {
					// a finished task cannot be executed again
					shareInfoTask = new ShareInfoTask();
				}
				shareInfoTask.setActivityId(activityId);
				shareInfoTask.setUserId(userId);
				shareInfoTask.execute();
			}

		}
	}

	@Override
	public int getInflateLayout() {
		return R.layout.layout_learn_pa_contestant;
	}

	@Override
	protected boolean shouldQuery() {
		return false;
	}

	// Resets the selection arguments to activityId followed by userId, in that order.
	@Override
	public void clearSelectionArgs() {
		selectionArgs.clear();
		selectionArgs.add(activityId);
		selectionArgs.add(userId);
	}

	// Builds the photo wall draft tied to the activity with the profile's activity_type as owner
	// id; telecomUser must be set, as the photo click checks before calling.
	protected CacheSpaceMessage getNewCacheSpaceMessage() {
		CacheSpaceMessage cacheMessage = new CacheSpaceMessage(false);
		cacheMessage.setSpace_type(0);
		cacheMessage.uploadInfo.activityId = activityId;
		cacheMessage.setOwner_id(telecomUser.activity_type);
		return cacheMessage;
	}

	public String getActivityId() {
		return activityId;
	}

	@Override
	protected int getAsyncUpdateToken() {
		return 1361;
	}

	@Override
	protected Uri getAsyncUpdateUri() {
		return ProviderUris.TELECOM_USER_URI;
	}

	// Callbacks to the hosting screen: onMusicMessageId and onActivityType follow every applied
	// profile, and onMainRefresh follows a successful follow change.
	public interface MainMusicListener {
		public void onMainRefresh();

		public void onMusicMessageId(String messageId);

		public void onActivityType(String type );
	}

	// Example: activityId "7" and userId "9" give the runtime class name followed by "_7_9"; ids
	// that are still null appear as "null", and each subclass gets its own file.
	String getStoreFileName() {
		return this.getClass().getName() + "_" + activityId + "_" + userId;
	}

	/**
	 * Loads the photos and videos of the contestant's first space page.
	 */
	static class PhotoListTask extends BaseAsyncTask<Void, Void, List<PhotoItem>> {

		private String userId;
		private WeakReference<TemplateContestantControl> controlRef;

		/**
		 * Holds the control weakly so a pending load does not keep it alive; userId is captured at
		 * creation, not read later.
		 */
		public PhotoListTask(TemplateContestantControl parent, String userId) {
			this.controlRef = new WeakReference<TemplateContestantControl>(parent);
			this.userId = userId;
		}

		/**
		 * Fetches the first space page and collects type 3 files by uri and type 5 files by
		 * sub_uri, in message order. Returns null when the page is missing or empty or the fetch
		 * throws; once the control is collected, the remaining messages add nothing.
		 */
		protected List<PhotoItem> loadPhotoList(Void... params) {
			List<PhotoItem> synFiles = null;
			String activityId = "";
			try {
				if (controlRef != null && controlRef.get() != null) {
					activityId = controlRef.get().getActivityId();
				}
				Myspace myspace = TelecomProcessor.getInstance().fetchMyspaceFirstPage(null, "1", activityId,
						this.userId);
				if (myspace != null && !myspace.getList().isEmpty()) {
					synFiles = new ArrayList<PhotoItem>();
					List<SyncFile> photoSynFiles = null;
					for (SpaceMessage msg : myspace.getList()) {
						if (controlRef != null && controlRef.get() != null) {
							photoSynFiles = TelecomProcessor.filterSyncFiles(msg, 3, 5);
						} else {
							photoSynFiles = null;
						}
						if (photoSynFiles != null && !photoSynFiles.isEmpty()) {
							for (SyncFile file : photoSynFiles) {
								if (TextUtils.equals(file.type, String.valueOf(3))) {
									synFiles.add(new PhotoItem(file.uri, Integer.valueOf(file.type)));
								} else if (TextUtils.equals(file.type, String.valueOf(5))) {
									synFiles.add(new PhotoItem(file.sub_uri, Integer.valueOf(file.type)));
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return synFiles;
		}

		/**
		 * Pushes the list into the photo view while the control is still alive; a null list leaves
		 * the current photos in place.
		 */
		protected void applyPhotos(List<PhotoItem> photoItems) {
			if (photoItems == null) {
				return;
			}
			if(controlRef!= null&&controlRef.get() !=null) {
				PhotoItem[] photos = photoItems.toArray(new PhotoItem[photoItems.size()]);
				controlRef.get().photoView.setPhotos(photos);
			}
		}

		@Override
		protected List<PhotoItem> doInBackground(Void... params) {
			return this.loadPhotoList(params);
		}

		@Override
		protected void onPostExecute(List<PhotoItem> object) {
			this.applyPhotos(object);
		}

	}

	public TelecomUser getTelecomUser() {
		return telecomUser;
	}

	// Ignores null, so an empty or unreadable cache changes nothing on screen.
	public void setUserAndRefresh(TelecomUser user) {
		if (user != null) {
			setTelecomUser(user);
			initPresenter();
			if (mainMusicListener != null) {
				mainMusicListener.onMusicMessageId(user.music_message_id);
				mainMusicListener.onActivityType(user.activity_type);
			}
		}
	}

	// Null is ignored, so a failed load never clears an existing profile.
	public void setTelecomUser(TelecomUser user) {
		if (user != null) {
			this.telecomUser = user;
			if (StringUtil.isEmpty(activityUserId)) {
				activityUserId = user.activity_user_id;
			}
		}
	}

	public void setTemplate(int template) {
		templateId = template;
	}

	// Only the upload tab is relabeled, as the other counts do not depend on the template.
	public void setTemplateAndUpdateUploadCount(int template) {
		setTemplate(template);
		if (telecomUser != null && tabGroup != null) {
			setTabLabel((RadioButton) tabGroup.findViewById(R.id.id_top_ten_tab_list_upload), R.string.learn_pa_upload_list, String.valueOf(telecomUser.getUploadCount(templateId)));
		}
	}

	// Before inflation tabGroup is null and the call does nothing.
	public void setChecked(int id) {
		if (tabGroup != null) {
			tabGroup.check(id);
		}
	}

	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
		this.checkedChangeListener = onCheckedChangeListener;
	}

	// Starts a new load only when none exists or the last one finished, so two loads never run at
	// once.
	protected void loadPhotos() {
		if (photoListTask == null || photoListTask.getStatus() == BaseAsyncTask.TaskStatus.FINISHED) {
			photoListTask = new PhotoListTask(this, userId);
			photoListTask.execute(2, new Void[0]);
		}
	}

	// Shrinks the font as the number grows: over 7 characters 10dip, 6 to 7 give 11dip, 4 to 5
	// give 12dip, otherwise 13dip. Example: "12345" has 5 characters and gets 12dip.
	protected void setVoteCount(String voteCount) {
		int length = voteCount.length();
		if (length > 7) {
			voteCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		} else if (length > 5) {
			voteCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		} else if (length > 3) {
			voteCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		} else {
			voteCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		}
		voteCountText.setText(getContext().getString(R.string.learn_pa_vote_count, voteCount));
	}

	// Null entries are skipped, so views absent from a layout can be passed unchecked.
	protected void setOnClickListener(View... views) {
		for (View view : views) {
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	public void setOnMainMusicListener(MainMusicListener mainMusicListener) {
		this.mainMusicListener = mainMusicListener;
	}

	public Context getViewContext() {
		return getContext();
	}

	// Refetches only the counters; see UserCountTask for how they are merged.
	public void refreshUserCounts() {
		new UserCountTask().execute(2, new String[0]);
	}

	// Reads the page file for the logged-in user and deserializes it; a missing file or a parse
	// failure yields null, which setUserAndRefresh ignores.
	static class TelecomUserLoadTask extends AsyncTask<Void, Void, TelecomUser> {
		private String storeFileName;
		private Class<TelecomUser> clazz;
		private WeakReference<TemplateContestantControl> controlRef;

		public TelecomUserLoadTask(String storeFileName, Class<TelecomUser> clazz, TemplateContestantControl parent) {
			this.storeFileName = storeFileName;
			this.clazz = clazz;
			this.controlRef = new WeakReference<TemplateContestantControl>(parent);
		}

		@Override
		protected TelecomUser doInBackground(Void... params) {
			String src = null;
			TelecomUser result = null;
			src = ProcessorFactory.get(PageFileHandler.class).readPage(storeFileName, LoochaCookie.getLoochaUserId());
			if (src != null) {
				try {
					result = BlobDeserializer.deserialize(src, clazz);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(TelecomUser result) {
			super.onPostExecute(result);
			if (controlRef != null && controlRef.get() != null) {
				controlRef.get().setUserAndRefresh(result);
			}
		}
	}

	/**
	 * Receives the result broadcast of the share screen.
	 */
	class ShareReceiver extends BroadcastReceiver {

		/**
		 * Only a share_state of 0 is reported, with one code per recognized target name: 1, 10,
		 * 100 or 1000, where two target names share 1000. The receiver unregisters on any
		 * completion broadcast, successful or not.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil2.log("ShareCompleteReceiver", "action:" + action);
			if (action != null && BroadcastActions.ACTION_SHARE_COMPLETE.equals(action)) {
				int state = intent.getIntExtra("share_state", -1);
				if (state == 0) {
					String target = intent.getStringExtra("share_target");
					if ("Sina".equals(target)) {
						reportShare(1);
					} else if ("Tecent".equals(target)) {
						reportShare(10);
					} else if ("RenRen".equals(target)) {
						reportShare(100);
					} else if ("WeiChat".equals(target) || "WeiChatSession".equals(target)) {
						reportShare(1000);
					}
				}
				try {
					getContext().unregisterReceiver(shareReceiver);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
}
