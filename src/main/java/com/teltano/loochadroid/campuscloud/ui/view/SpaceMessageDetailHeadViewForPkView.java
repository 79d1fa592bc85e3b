/*
 * Shows a detail header with a publisher (champion) side and a challenger side. bindData passes
 * each message to bindPkMessage, which first reads pkInfo's status string into pkState. It then
 * runs the binders for images, votes, users, countdown, score, bet, voice, music and text, most of
 * which branch on pkState. The bound message and pkState stay in fields so that click handlers,
 * the bet dialog callback and the countdown can act on them later. Votes and bets go to the
 * presenter created in initViews. The countdown ticks on the view's own message queue and is
 * removed in onDestroy.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CachePublisher;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.PkMessageDetailView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PkMessageDetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpaceMessageDetailPresenterImpl;
import com.teltano.loochadroid.media.ActVideoPlayer;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.ui.controls.download.ChallengeImageView;
import com.teltano.loochadroid.ui.dialog.CompeteBetView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.PkCompeteView;
import com.teltano.loochadroid.ui.view.AudioPlayerView;
import com.teltano.loochadroid.ui.view.VoicePlayerView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.SpannableUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.loochadroid.utils.ContentPopupHelper;

import java.io.File;
import java.util.List;

/**
 * Every binder below reads the same message, publisher and pkInfo, and returns without touching
 * any view when one of them is null. In that case the views keep whatever the previous bind left
 * in them.
 */
public class SpaceMessageDetailHeadViewForPkView extends DetailHeadBase<CacheSpaceMessage,PkMessageDetailPresenter<CacheSpaceMessage,PkMessageDetailView<CacheSpaceMessage>>>
		implements View.OnClickListener,PkMessageDetailView<CacheSpaceMessage>, CompeteBetView.OnBetActionListener {

	/**
	 * Holds both sides' thumbnails: the publisher's through setLeftImage and the challenger's
	 * through setRightImage. After each bind, its measured height is copied to three other views.
	 */
	private ChallengeImageView challengeImage;
	private View championVideoPlay;
	private TextView leftImageCount;
	private TextView preferChampion;
	private View championResultGroup;
	private TextView championResult;

	private View challengerGroup;
	private View challengerVideoPlay;
	private TextView rightImageCount;
	private TextView preferChallenger;
	private View challengerResultGroup;
	private TextView challengerResult;

	private ImageButton waitAcceptButton;

	private View userInfoGroup;
	private UserAvatarView leftAvatar;
	private TextView leftName;
	private TextView leftConstellation;
	private UserAvatarView rightAvatar;
	private TextView rightName;
	private TextView rightConstellation;
	/**
	 * Written by CountdownRunnable on every tick, showing either the formatted remaining time or
	 * the over text.
	 */
	TextView remainTimeView;

	private TextView scoreView;
	private View divideLine;
	private TextView betView;
	private TextView commentView;
	private View tempLine;

	private View voiceGroup;
	private View challengerVoiceGroup;
	private VoicePlayerView championVoicePlayer;
	private VoicePlayerView challengerVoicePlayer;
	private AudioPlayerView championMusicPlayer;
	private AudioPlayerView challengerMusicPlayer;

	private View messageGroup;
	private TextView championMessage;
	private View championMessageDivider;
	private TextView challengerMessage;
	/**
	 * The one countdown chain currently posted. It is kept so that a new countdown or onDestroy
	 * can remove it first.
	 */
	private Runnable countdownTask;

	/**
	 * The last message given to bindPkMessage. Click handlers, votes and bet callbacks read it,
	 * and while it is null they all do nothing.
	 */
	private CacheSpaceMessage message;
	/**
	 * Stays 0 until updatePkState sees status "1", "2" or "3", and any other status keeps the
	 * previous value. With 0, the state branches in the binders match nothing.
	 */
	int pkState;
	/**
	 * Built lazily by buildPkDialog together with pkCompeteView, and reused for every later bet.
	 */
	private CustomDialog pkDialog;
	private CompeteBetView pkCompeteView;
	private View thirdRootGroup;

	public SpaceMessageDetailHeadViewForPkView(Context context) {
		super(context);
		initViews();
	}

	public SpaceMessageDetailHeadViewForPkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SpaceMessageDetailHeadViewForPkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Returns null when message, publisher or pkInfo is missing, so the caller must check the
	 * result. Each call resets the compete view and refills both players' avatars and names, so a
	 * reopened dialog starts without the previous input.
	 */
	private CustomDialog buildPkDialog(int showStyle) {
		if (message == null) {
			return null;
		}
		CachePublisher publisher = message.getPublisher();
		if (publisher == null) {
			return null;
		}
		CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
		if (pkInfo == null) {
			return null;
		}

		// The dialog and its content view are created only once. showStyle is applied on every
		// call, so a later call with a different pkState gets that state's style and title.
		if (pkDialog == null) {
			if (pkCompeteView == null) {
				pkCompeteView = new PkCompeteView(getContext());
			}
			pkDialog = new CustomDialog.Builder(getContext())
					.setHeaderImage(R.drawable.bg_pk_dialog_head)
					.setTitle(getContext().getString(R.string.bet_now))
					.setTitleColor(getResources().getColor(R.color.light_black))
					.addContentView(pkCompeteView)
					.setTitleIcon(R.drawable.ic_pk_score_green)
					.create();
			// The compete view reports its outcome to onBetResult through this listener.
			// onBetResult only acts while this dialog is still showing.
			pkCompeteView.setOnDismissListener(this);
		}

		// With style 1 the bettor choice is hidden and no bet side has to be picked. Style 2
		// shows the choice and requires one. Any other value leaves the style as it is
		// (the builder defaults at first).
		if (showStyle == 1) {
			pkCompeteView.setBeterVisibility(GONE);
			pkCompeteView.setNeedChooseBet(false);
			pkDialog.setTitle(R.string.bet_champion_to_win_title);
		} else if (showStyle == 2) {
			pkCompeteView.setBeterVisibility(VISIBLE);
			pkCompeteView.setNeedChooseBet(true);
			pkDialog.setTitleText(getContext().getString(R.string.bet_now));
		}
		if (pkCompeteView != null) {
			pkCompeteView.reset();
			pkCompeteView.setPlayerInfo(publisher.publisher_avatar, publisher.publisher_name, pkInfo.challengeAvatar, pkInfo.challengeName);
		}

		return pkDialog;
	}

	/**
	 * Opens the image popup at index 0 only when the content reports at least one photo and the
	 * publisher file list is non-empty. Each file is stamped with the message id before the list
	 * is handed to the popup.
	 */
	private void openPublisherPhotos(View view) {
		if (message == null) {
			return;
		}
		SpaceContent content = message.getMessage_content();
		if (content == null || content.getPhoto_count() <= 0) {
			return;
		}
		List<SyncFile> publisherShowFiles = message.getPublisherSyncFiles(3);
		if (publisherShowFiles == null || publisherShowFiles.isEmpty()) {
			return;
		}
		for (SyncFile syncFile : publisherShowFiles) {
			syncFile.messageId = message.getMessage_id();
		}
		ContentPopupHelper.showImages(publisherShowFiles, getContext(), 0, view);
	}

	/**
	 * The video count is checked on pkContent rather than on the publisher content, and only the
	 * first file of the challenger list is played. The Uri comes from getSyncFileUri, so nothing
	 * starts when neither a local nor a remote address exists.
	 */
	private void openChallengerVideo() {
		if (message == null) {
			return;
		}
		SpaceContent spaceContent = message.getMessage_content();
		if (spaceContent == null) {
			return;
		}
		SpaceContent.PkContent pkContent = spaceContent.pkContent;
		if (pkContent == null || pkContent.getVideo_count() <= 0) {
			return;
		}
		List<SyncFile> publisherShowFiles = message.getChallengerSyncFiles(5);
		if (publisherShowFiles == null || publisherShowFiles.isEmpty()) {
			return;
		}
		Uri videoUri = getSyncFileUri(publisherShowFiles.get(0));
		if (videoUri != null) {
			Intent intent = new Intent(getContext(), ActVideoPlayer.class);
			intent.setDataAndType(videoUri, "video/*");
			CampusActivityManager.startActivityWithCheck(getContext(), intent);
		}
	}

	/**
	 * Publisher counterpart of openChallengerVideo. It is gated by the top-level content's video
	 * count and plays the first publisher file.
	 */
	private void openPublisherVideo() {
		if (message == null) {
			return;
		}
		SpaceContent spaceContent = message.getMessage_content();
		if (spaceContent == null || spaceContent.getVideo_count() <= 0) {
			return;
		}
		List<SyncFile> publisherShowFiles = message.getPublisherSyncFiles(5);
		if (publisherShowFiles == null || publisherShowFiles.isEmpty()) {
			return;
		}
		Uri videoUri = getSyncFileUri(publisherShowFiles.get(0));
		if (videoUri != null) {
			Intent intent = new Intent(getContext(), ActVideoPlayer.class);
			intent.setDataAndType(videoUri, "video/*");
			CampusActivityManager.startActivityWithCheck(getContext(), intent);
		}
	}

	/**
	 * Challenger counterpart of openPublisherPhotos. It is gated by pkContent's photo count and
	 * also stamps the message id on each file.
	 */
	private void openChallengerPhotos(View view) {
		if (message == null) {
			return;
		}
		SpaceContent spaceContent = message.getMessage_content();
		if (spaceContent == null) {
			return;
		}
		SpaceContent.PkContent pkContent = spaceContent.pkContent;
		if (pkContent == null || pkContent.getPhoto_count() <= 0) {
			return;
		}
		List<SyncFile> publisherShowFiles = message.getChallengerSyncFiles(3);
		if (publisherShowFiles == null || publisherShowFiles.isEmpty()) {
			return;
		}
		for (SyncFile syncFile : publisherShowFiles) {
			syncFile.messageId = message.getMessage_id();
		}
		ContentPopupHelper.showImages(publisherShowFiles, getContext(), 0, view);
	}

	/**
	 * Prefers a local file that still exists, falls back to parsing the remote uri, and otherwise
	 * returns null. For example, local_uri set but the file deleted and uri set gives the parsed
	 * remote uri; both empty gives null.
	 */
	public Uri getSyncFileUri(SyncFile syncFile) {
		Uri returnValue = null;
		if (syncFile != null) {
			if (!TextUtils.isEmpty(syncFile.local_uri)) {
				File file = new File(syncFile.local_uri);
				if (file != null && file.exists()) {
					returnValue = Uri.fromFile(file);
				} else if (!TextUtils.isEmpty(syncFile.uri)) {
					returnValue = Uri.parse(syncFile.uri);
				}
			} else if (!TextUtils.isEmpty(syncFile.uri)) {
				returnValue = Uri.parse(syncFile.uri);
			}
		}
		return returnValue;
	}

	/**
	 * Must run before the other binders, because they all branch on pkState. The status is
	 * compared as a string, so a status of null or "4" leaves pkState unchanged.
	 */
	private void updatePkState(CacheSpaceMessage message) {
		if (message == null) {
			return;
		}
		CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
		if (pkInfo == null) {
			return;
		}

		if ("1".equals(pkInfo.pkStatus)) {
			pkState = 1;
		} else if ("2".equals(pkInfo.pkStatus)) {
			pkState = 2;
		} else if ("3".equals(pkInfo.pkStatus) ){
			pkState = 3;
		}

	}

	/**
	 * Fills the challenger side. The thumbnail falls back to the video thumb when the photo thumb
	 * is empty. The play icon shows when the video count is above 0. The count badge shows only
	 * for two or more photos: 3 photos show the badge with "3", 1 photo shows none.
	 */
	private void bindPkContent(SpaceContent spaceContent) {
		if (spaceContent == null) {
			return;
		}
		SpaceContent.PkContent pkContent = spaceContent.pkContent;
		if (pkContent == null) {
			return;
		}

		if (!TextUtils.isEmpty(pkContent.thumb_1_url)) {
			challengeImage.setRightImage(pkContent.thumb_1_url);
		} else {
			challengeImage.setRightImage(pkContent.video_thumb_1_url);
		}

		if (pkContent.getVideo_count() > 0) {
			challengerVideoPlay.setVisibility(VISIBLE);
		} else {
			challengerVideoPlay.setVisibility(GONE);
		}

		if (pkContent.getPhoto_count() <= 1) {
			rightImageCount.setVisibility(GONE);
		} else {
			rightImageCount.setVisibility(VISIBLE);
			rightImageCount.setText(getContext().getString(R.string.multi_photo_count, String.valueOf(pkContent.getPhoto_count())));
		}
	}

	/**
	 * Turns a "[champion_logo]" or "[challenger_logo]" tag into its drawable. A tag is only
	 * replaced when it does not start the text; the name and space that bindMessages puts first
	 * place it at index 1 or later.
	 */
	private void setSpannableText(String text, TextView textView) {
		if (TextUtils.isEmpty(text) || textView == null) {
			return;
		}
		SpannableString spannableString = SpannableUtil.toSpannable(text);
		if (spannableString == null) {
			spannableString = new SpannableString(text);
		}

		String leftTag = "[champion_logo]";
		int start = text.indexOf(leftTag);
		if (start > 0) {
			// The span runs from the tag start up to, but not including, the first colon after it.
			// For "Ann [champion_logo] : hi" that is indices 4 to 20, so the tag and the space
			// after it draw as one icon.
			int end = text.indexOf(":", start);
			spannableString.setSpan(new ImageSpan(getContext(), R.drawable.ic_campus_challenge_champion),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		String rightTag = "[challenger_logo]";
		start = text.indexOf(rightTag);
		if (start > 0) {
			int end = text.indexOf(":", start);
			spannableString.setSpan(new ImageSpan(getContext(), R.drawable.ic_campus_challenge_challenger),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(spannableString);
	}

	/**
	 * Always fills the publisher side. The challenger side, and whether the wait button replaces
	 * it, depend on pkState.
	 */
	private void bindPkImages(CacheSpaceMessage message) {
		if (message == null) {
			return;
		}
		SpaceContent spaceContent = message.getMessage_content();
		if (spaceContent == null) {
			return;
		}
		CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
		if (pkInfo == null) {
			return;
		}
		CachePublisher publisher = message.getPublisher();
		if (publisher == null) {
			return;
		}

		// With no photo thumb, the video thumb is shown. The child size is taken from the same
		// source's width and height, so the size matches the image actually shown.
		if (TextUtils.isEmpty(spaceContent.thumb_1_url)) {
			challengeImage.setChildSize(spaceContent.getVideo_thumb_1_w(),spaceContent.getVideo_thumb_1_h());
			challengeImage.setLeftImage(spaceContent.video_thumb_1_url);
		} else {
			challengeImage.setChildSize(spaceContent.getThumb_1_w(),spaceContent.getThumb_1_h());
			challengeImage.setLeftImage(spaceContent.thumb_1_url);
		}
		if (spaceContent.getVideo_count() > 0) {
			championVideoPlay.setVisibility(VISIBLE);
		} else {
			championVideoPlay.setVisibility(GONE);
		}
		if (spaceContent.getPhoto_count() <= 1) {
			leftImageCount.setVisibility(GONE);
		} else {
			leftImageCount.setVisibility(VISIBLE);
			leftImageCount.setText(getContext().getString(R.string.multi_photo_count, String.valueOf(spaceContent.getPhoto_count())));
		}

		// In state 1 the wait button is shown to everyone but only takes clicks from viewers other
		// than the publisher. The challenger side stays hidden.
		if (1 == pkState) {
			waitAcceptButton.setVisibility(VISIBLE);
			//非自己
			if(!LoochaCookie.getLoochaUserId().equals(publisher.publisher_id)){
				waitAcceptButton.setEnabled(true);
				waitAcceptButton.setClickable(true);
			}else {
				waitAcceptButton.setEnabled(false);
				waitAcceptButton.setClickable(false);
			}
			challengerGroup.setVisibility(GONE);
		} else if (2 == pkState) {
			waitAcceptButton.setVisibility(GONE);
			challengerGroup.setVisibility(VISIBLE);
			bindPkContent(spaceContent);
		} else if (3 == pkState) {
			// In state 3 an empty challengeId means nobody joined. The wait button then shows the
			// failed icon and stops taking clicks; otherwise the challenger side is shown as in
			// state 2.
			if (TextUtils.isEmpty(pkInfo.challengeId)) {
				waitAcceptButton.setVisibility(VISIBLE);
				waitAcceptButton.setImageResource(R.drawable.ic_campus_accept_challenge_failed);
				waitAcceptButton.setClickable(false);
				challengerGroup.setVisibility(GONE);
			} else {
				waitAcceptButton.setVisibility(GONE);
				challengerGroup.setVisibility(VISIBLE);
				bindPkContent(spaceContent);
			}
		}
	}

	/**
	 * Shows the prefer buttons only in state 2, and the vote result boxes only in state 3 when a
	 * challenger exists. In state 1 both are hidden.
	 */
	private void bindVoteState(CacheSpaceMessage message) {
		if (message == null) {
			return;
		}
		SpaceContent spaceContent = message.getMessage_content();
		if (spaceContent == null) {
			return;
		}
		CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
		if (pkInfo == null) {
			return;
		}
		CachePublisher publisher = message.getPublisher();
		if (publisher == null) {
			return;
		}

		if (1 == pkState) {
			preferChallenger.setVisibility(GONE);
			preferChampion.setVisibility(GONE);
			this.championResultGroup.setVisibility(GONE);
			this.challengerResultGroup.setVisibility(GONE);
		} else if (2 == pkState) {
			// Voting is hidden when there is no challenger yet, or when the viewer is either of
			// the two players.
			if (TextUtils.isEmpty(pkInfo.challengeId)
					|| publisher.publisher_id.equals(LoochaCookie.getLoochaUserId())
					|| pkInfo.challengeId.equals(LoochaCookie.getLoochaUserId())) {
				preferChallenger.setVisibility(GONE);
				preferChampion.setVisibility(GONE);
			} else {
				// A non-empty voteId means the viewer already voted: only the chosen side's button
				// stays, disabled and with the favor text. With no vote, both buttons are enabled
				// with the prefer text.
				if (!TextUtils.isEmpty(pkInfo.voteId)) {
					if (publisher.publisher_id.equals(pkInfo.voteId)) {
						preferChampion.setVisibility(VISIBLE);
						preferChampion.setBackgroundResource(R.drawable.bg_challenge_prefer_challenger_press);
						preferChampion.setText(R.string.young_has_favor);
						preferChampion.setEnabled(false);
						preferChallenger.setVisibility(GONE);
					} else {
						preferChampion.setVisibility(GONE);
						preferChallenger.setVisibility(VISIBLE);
						preferChallenger.setBackgroundResource(R.drawable.bg_challenge_prefer_champion_press);
						preferChallenger.setText(R.string.young_has_favor);
						preferChallenger.setEnabled(false);
					}
				} else {
					preferChampion.setVisibility(VISIBLE);
					preferChampion.setBackgroundResource(R.drawable.bg_challenge_prefer_challenger_press);
					preferChampion.setText(R.string.prefer_one);
					preferChampion.setEnabled(true);
					preferChallenger.setVisibility(VISIBLE);
					preferChallenger.setBackgroundResource(R.drawable.bg_challenge_prefer_champion_press);
					preferChallenger.setText(R.string.prefer_one);
					preferChallenger.setEnabled(true);
				}
			}
			this.championResultGroup.setVisibility(GONE);
			this.challengerResultGroup.setVisibility(GONE);
		} else if (3 == pkState) {
			preferChallenger.setVisibility(GONE);
			preferChampion.setVisibility(GONE);
			if (StringUtil.isEmpty(pkInfo.challengeId)) {
				this.championResultGroup.setVisibility(GONE);
				this.challengerResultGroup.setVisibility(GONE);
			} else {
				this.championResultGroup.setVisibility(VISIBLE);
				this.challengerResultGroup.setVisibility(VISIBLE);

				int championVoted = 0;
				int challengeVoted = 0;

				try {
					if (pkInfo.championVoted != null) {
						championVoted = Integer.valueOf(pkInfo.championVoted);
					}
					if (pkInfo.challengeVoted != null) {
						challengeVoted = Integer.valueOf(pkInfo.challengeVoted);
					}
				} catch (Exception e) {
					// counts that cannot be parsed stay 0
				}
				// Counts above 999 are capped only in the text, so 1200 shows "999+". The
				// comparison below still uses the full numbers.
				championResult.setText(championVoted > 999 ? "999+" : String.valueOf(championVoted));
				challengerResult.setText(challengeVoted > 999 ? "999+" : String.valueOf(challengeVoted));

				View view1 = championResultGroup;
				TextView textView1 = championResult;
				View view2 = challengerResultGroup;
				TextView textView2 = challengerResult;
				// The champion side keeps the winning style on a tie, because the swap happens
				// only when the champion has strictly fewer votes. For 5 against 7 the challenger
				// box gets the win background and color; for 7 against 7 the champion keeps them.
				if (championVoted < challengeVoted) {
					view1 = challengerResultGroup;
					textView1 = challengerResult;
					view2 = championResultGroup;
					textView2 = championResult;
				}
				view1.setBackgroundResource(R.drawable.bg_pk_result_win);
				view2.setBackgroundResource(R.drawable.bg_pk_result_lose);
				textView1.setTextColor(getResources().getColor(R.color.color_pk_win));
				textView2.setTextColor(getResources().getColor(R.color.color_pk_fail));

				// The winner's count text gets a -6dp bottom margin and the loser's gets -3dp,
				// both negative and converted to pixels for this context.
				int topMargin = StringUtil.dpToPx(getContext(), -6);
				int bottomMargin = StringUtil.dpToPx(getContext(), -3);
				((RelativeLayout.LayoutParams)textView1.getLayoutParams()).bottomMargin = topMargin;
				((RelativeLayout.LayoutParams)textView2.getLayoutParams()).bottomMargin = bottomMargin;
			}
		}

	}

	/**
	 * The right avatar and name are only filled when a challenger id exists. Otherwise they keep
	 * what an earlier bind put there.
	 */
	private void bindUserInfo(CacheSpaceMessage message) {
		if (message == null) {
			return;
		}
		CachePublisher publisher = message.getPublisher();
		if (publisher == null) {
			return;
		}
		CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
		if (pkInfo == null) {
			return;
		}

		CacheUser championUser = publisher.getCacheUser();
		leftAvatar.setAvatar(publisher.publisher_avatar);
		leftAvatar.setCacheUser(championUser);
		leftName.setText(championUser.getDisplayName());

		if (!TextUtils.isEmpty(pkInfo.challengeId)) {
			// A CacheUser is built from pkInfo's id, name and avatar, so the right avatar gets a
			// user object just as the left one does.
			CacheUser challengerUser = new CacheUser(pkInfo.challengeId,
					pkInfo.challengeName, pkInfo.challengeAvatar);
			rightAvatar.setAvatar(pkInfo.challengeAvatar);
			rightAvatar.setCacheUser(challengerUser);
			rightName.setText(challengerUser.getDisplayName());
		}
	}

	/**
	 * Runs only when the presenter reports the detail as loaded, and clears that flag at once,
	 * even when message or pkInfo is null. Repeated binds therefore start one countdown per loaded
	 * detail. remain is parsed as a long and counted down in steps of 1000.
	 */
	private void startCountdown(CacheSpaceMessage message) {
		if (!getPresenter().isDetailLoaded()) {
			return;
		}
		getPresenter().setDetailLoaded(false);
		if (message == null) {
			return;
		}
		CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
		if (pkInfo == null) {
			return;
		}
		try {
			long remain = Long.valueOf(pkInfo.remain);

			// Removing the old chain first keeps a single ticker running. Otherwise two runnables
			// would each repost themselves and update the text.
			if (countdownTask != null) {
				removeCallbacks(countdownTask);
			}
			countdownTask = new CountdownRunnable(remain);
			post(countdownTask);
		} catch (Exception e) {
			// no countdown when the remaining time cannot be parsed
		}
	}

	/**
	 * Shows the totalScore string as given, without parsing or formatting.
	 */
	private void bindScore(CacheSpaceMessage message) {
		if (message == null) {
			return;
		}
		CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
		if (pkInfo == null) {
			return;
		}

		scoreView.setText(pkInfo.totalScore);
	}

	/**
	 * Replaces the bet button with a summary text when someone else has bet, and picks which
	 * divider line to show.
	 */
	private void bindBet(CacheSpaceMessage message) {
		if (message == null) {
			return;
		}
		CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
		if (pkInfo == null) {
			return;
		}
		CachePublisher publisher = message.getPublisher();
		if (publisher == null) {
			return;
		}

		// The summary only appears when betId is non-empty, not "0" and not the current user. The
		// button then loses its click, background and icon and becomes plain text.
		if (!TextUtils.isEmpty(pkInfo.betId) && !pkInfo.betId.equals(LoochaCookie.getLoochaUserId())
				&& !"0".equals(pkInfo.betId)) {
			betView.setClickable(false);
			betView.setBackgroundColor(Color.TRANSPARENT);
			betView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			// index: length of the fixed prefix that is not highlighted
			String target = "";
			int index = 0;
			// If betId matches neither player, target stays empty and index stays 0, so the view
			// shows empty text.
			if (pkInfo.betId.equals(publisher.publisher_id)) {
				target = getResources().getString(R.string.bet_champion_score, String.valueOf(pkInfo.betScore));
				index = 6;
			} else if (pkInfo.betId.equals(pkInfo.challengeId)) {
				target = getResources().getString(R.string.bet_challenger_score, String.valueOf(pkInfo.betScore));
				index = 7;
			}

			SpannableStringBuilder ssb = new SpannableStringBuilder(target);
			ssb.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.color_text_green)), index,
					target.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			betView.setText(ssb);
		}

		// tempLine shows under the same condition that shows the voting buttons in state 2: a
		// challenger exists and the viewer is neither player. divideLine is hidden in both
		// branches.
		if (pkState == 2 && !StringUtil.isEmpty(pkInfo.challengeId)
				&& !publisher.publisher_id.equals(LoochaCookie.getLoochaUserId())
				&& !pkInfo.challengeId.equals(LoochaCookie.getLoochaUserId())) {
			tempLine.setVisibility(VISIBLE);
			divideLine.setVisibility(GONE);
		} else {
			tempLine.setVisibility(GONE);
			divideLine.setVisibility(GONE);
		}
	}

	/**
	 * Binds the champion voice player when voice_url is set, using the first file of the publisher
	 * list. The player UUID joins the message id with that side's user id, so the two sides of one
	 * message get different ids. onStart is called only after bindSyncFile.
	 */
	private void bindVoicePlayers(CacheSpaceMessage message) {
		if (message == null) {
			return;
		}
		SpaceContent spaceContent = message.getMessage_content();
		if (spaceContent == null) {
			return;
		}
		CachePublisher publisher = message.getPublisher();
		if (publisher == null) {
			return;
		}

		if (!TextUtils.isEmpty(spaceContent.voice_url)) {
			voiceGroup.setVisibility(VISIBLE);
			championVoicePlayer.setVisibility(VISIBLE);
			List<SyncFile> voiceFiles = message.getPublisherSyncFiles(6);
			if (voiceFiles != null && !voiceFiles.isEmpty()) {
				String uuid = "uuid" + message.getMessage_id() + publisher.publisher_id;
				championVoicePlayer.setPlayerUUID(uuid);
				championVoicePlayer.getPresenter().bindSyncFile(message.getMessage_id(), voiceFiles.get(0));
				championVoicePlayer.getPresenter().onStart();
			}
		}

		SpaceContent.PkContent pkContent = spaceContent.pkContent;
		CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
		// With no challenger, the challenger group is shown and its voice player hidden.
		// bindMusicPlayers runs later and writes the same group, so its setting wins wherever both
		// touch it.
		if (pkInfo == null || pkContent == null || TextUtils.isEmpty(pkInfo.challengeId)) {
			challengerVoiceGroup.setVisibility(VISIBLE);
			challengerVoicePlayer.setVisibility(GONE);
			return;
		}

		if (!TextUtils.isEmpty(pkContent.voice_url)) {
			challengerVoiceGroup.setVisibility(GONE);
			challengerVoicePlayer.setVisibility(VISIBLE);
			List<SyncFile> voiceFiles = message.getChallengerSyncFiles(6);
			if (voiceFiles != null && !voiceFiles.isEmpty()) {
				String uuid = "uuid" + message.getMessage_id() + pkInfo.challengeId;
				challengerVoicePlayer.setPlayerUUID(uuid);
				challengerVoicePlayer.getPresenter().bindSyncFile(message.getMessage_id(), voiceFiles.get(0));
				challengerVoicePlayer.getPresenter().onStart();
			}
		}
	}

	/**
	 * Same flow as bindVoicePlayers, but driven by the music count and a different file list, and
	 * bound to the music players.
	 */
	private void bindMusicPlayers(CacheSpaceMessage message) {
		if (message == null) {
			return;
		}
		SpaceContent spaceContent = message.getMessage_content();
		if (spaceContent == null) {
			return;
		}
		CachePublisher publisher = message.getPublisher();
		if (publisher == null) {
			return;
		}

		if (spaceContent.getMusic_count() > 0) {
			voiceGroup.setVisibility(VISIBLE);
			championMusicPlayer.setVisibility(VISIBLE);
			List<SyncFile> voiceFiles = message.getPublisherSyncFiles(4);
			if (voiceFiles != null && !voiceFiles.isEmpty()) {
				String uuid = "uuid" + message.getMessage_id() + publisher.publisher_id;
				championMusicPlayer.setPlayerUUID(uuid);
				championMusicPlayer.getPresenter().bindSyncFile(message.getMessage_id(), voiceFiles.get(0));
				championMusicPlayer.getPresenter().onStart();
			}
		}

		SpaceContent.PkContent pkContent = spaceContent.pkContent;
		CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
		// Shares challengerVoiceGroup with bindVoicePlayers. When the challenger has no music,
		// this method leaves the group as the voice binder set it.
		if (pkContent == null || pkInfo == null
				|| TextUtils.isEmpty(pkInfo.challengeId)) {
			challengerVoiceGroup.setVisibility(VISIBLE);
			challengerMusicPlayer.setVisibility(GONE);
			return;
		}

		if (pkContent.getMusic_count() > 0) {
			challengerVoiceGroup.setVisibility(GONE);
			challengerMusicPlayer.setVisibility(VISIBLE);
			List<SyncFile> voiceFiles = message.getChallengerSyncFiles(4);
			if (voiceFiles != null && !voiceFiles.isEmpty()) {
				String uuid = "uuid" + message.getMessage_id() + pkInfo.challengeId;
				challengerMusicPlayer.setPlayerUUID(uuid);
				challengerMusicPlayer.getPresenter().bindSyncFile(message.getMessage_id(), voiceFiles.get(0));
				challengerMusicPlayer.getPresenter().onStart();
			}
		}
	}

	/**
	 * Builds each side's line as "name [tag] : text" and lets setSpannableText swap the tag for
	 * that side's icon.
	 */
	private void bindMessages(CacheSpaceMessage message) {
		if (message == null) {
			return;
		}
		SpaceContent spaceContent = message.getMessage_content();
		if (spaceContent == null) {
			return;
		}
		CachePublisher publisher = message.getPublisher();
		if (publisher == null) {
			return;
		}

		if (!TextUtils.isEmpty(spaceContent.text_message)) {
			messageGroup.setVisibility(VISIBLE);
			championMessage.setVisibility(VISIBLE);
			String champion = publisher.publisher_name + " " +
					"[champion_logo]" + " : " + spaceContent.text_message;
			setSpannableText(champion, championMessage);
		} else {
			championMessage.setVisibility(GONE);
		}

		SpaceContent.PkContent pkContent = spaceContent.pkContent;
		CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
		// With no challenger, the divider and the challenger line are hidden.
		if (pkContent == null || pkInfo == null
				|| TextUtils.isEmpty(pkInfo.challengeId)) {
			championMessageDivider.setVisibility(GONE);
			challengerMessage.setVisibility(GONE);
			return;
		}
		if (!TextUtils.isEmpty(pkContent.text_message)) {
			messageGroup.setVisibility(VISIBLE);
			// The divider appears only when both sides have text.
			if (!TextUtils.isEmpty(spaceContent.text_message)) {
				championMessageDivider.setVisibility(VISIBLE);
			}
			challengerMessage.setVisibility(VISIBLE);
			String challenger = pkInfo.challengeName + " " +
					"[challenger_logo]" + " : " + pkContent.text_message;
			setSpannableText(challenger, challengerMessage);
		} else {
			challengerMessage.setVisibility(GONE);
		}
	}

	/**
	 * The vote is written into pkInfo and the vote state re-rendered before the presenter call.
	 * The buttons therefore switch to their voted form without waiting for a reply.
	 */
	private void voteForChampion() {
		if (message == null) {
			return;
		}
		CachePublisher publisher = message.getPublisher();
		if (publisher == null) {
			return;
		}
		CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
		if (pkInfo == null) {
			return;
		}
		pkInfo.voteId = publisher.publisher_id;
		bindVoteState(message);
		getPresenter().preferMessage(publisher.publisher_id);
	}

	/**
	 * Same local-first flow as voteForChampion, with voteId set to the challenger id.
	 */
	private void voteForChallenger() {
		if (message == null) {
			return;
		}
		CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
		if (pkInfo == null) {
			return;
		}
		pkInfo.voteId = pkInfo.challengeId;
		bindVoteState(message);
		getPresenter().preferMessage(pkInfo.challengeId);
	}

	/**
	 * Called from every constructor. It inflates the layout into this view and looks up every
	 * field the binders use, so no binder may run before it. The presenter is created last.
	 */
	public void initViews() {
		inflate(getContext(),R.layout.layout_space_message_detail_head_view_for_pk, this);
		challengeImage = (ChallengeImageView) findViewById(R.id.id_challenge_image_content);
		championVideoPlay = findViewById(R.id.id_champion_video_play);
		leftImageCount = (TextView) findViewById(R.id.id_layout_image_count_left);
		preferChampion = (TextView) findViewById(R.id.id_prefer_champion);
		championResultGroup = findViewById(R.id.id_champion_result_group);
		championResult = (TextView) findViewById(R.id.id_champion_result);
		challengerGroup = findViewById(R.id.id_challenge_challenger_group);
		challengerVideoPlay = findViewById(R.id.id_challenger_video_play);
		rightImageCount = (TextView) findViewById(R.id.id_layout_image_count_right);
		preferChallenger = (TextView) findViewById(R.id.id_prefer_challenger);
		challengerResultGroup = findViewById(R.id.id_challenger_result_group);
		challengerResult = (TextView) findViewById(R.id.id_challenger_result);
		waitAcceptButton = (ImageButton) findViewById(R.id.id_challenge_wait_accept);

		userInfoGroup = findViewById(R.id.id_challenge_user_info_group);
		leftAvatar = (UserAvatarView) findViewById(R.id.id_space_message_item_avatar_left);
		leftName = (TextView) findViewById(R.id.id_space_message_item_name_left);
		leftConstellation = (TextView) findViewById(R.id.id_constellation_left);
		rightAvatar = (UserAvatarView) findViewById(R.id.id_space_message_item_avatar_right);
		rightName = (TextView) findViewById(R.id.id_space_message_item_name_right);
		rightConstellation = (TextView) findViewById(R.id.id_constellation_right);
		remainTimeView = (TextView) findViewById(R.id.id_challenge_remain_time);

		scoreView = (TextView) findViewById(R.id.id_challenge_score);
		divideLine = findViewById(R.id.id_divide_line);
		tempLine = findViewById(R.id.id_temp_line1);
		betView = (TextView) findViewById(R.id.id_challenge_bet);
		commentView = (TextView) findViewById(R.id.id_challenge_comment);

		voiceGroup = findViewById(R.id.id_challenge_voice_group);
		challengerVoiceGroup = findViewById(R.id.id_message_item_challenger_voice_group);
		championVoicePlayer = (VoicePlayerView) findViewById(R.id.id_comment_content_voice_champion);
		challengerVoicePlayer = (VoicePlayerView) findViewById(R.id.id_comment_content_voice_challenge);
		championMusicPlayer = (AudioPlayerView) findViewById(R.id.id_comment_content_music_champion);
		challengerMusicPlayer = (AudioPlayerView) findViewById(R.id.id_comment_content_music_challenge);

		messageGroup = findViewById(R.id.id_campus_challenge_message_group);
		championMessage = (TextView) findViewById(R.id.id_campus_champion_message);
		// LinkMovementMethod lets any clickable spans in the message text receive taps.
		championMessage.setMovementMethod(LinkMovementMethod.getInstance());
		championMessageDivider = findViewById(R.id.id_campus_champion_message_divider);
		challengerMessage = (TextView) findViewById(R.id.id_campus_challenger_message);
		challengerMessage.setMovementMethod(LinkMovementMethod.getInstance());

		thirdRootGroup = findViewById(R.id.id_group_third_root);

		challengeImage.setOnClickListener(this);
		championVideoPlay.setOnClickListener(this);
		preferChampion.setOnClickListener(this);
		challengerVideoPlay.setOnClickListener(this);
		preferChallenger.setOnClickListener(this);
		waitAcceptButton.setOnClickListener(this);
		betView.setOnClickListener(this);
		commentView.setOnClickListener(this);

		setPresenter(new SpaceMessageDetailPresenterImpl());
	}

	/**
	 * The order matters: updatePkState must come first, and bindMusicPlayers must follow
	 * bindVoicePlayers because both set challengerVoiceGroup.
	 */
	public void bindPkMessage(CacheSpaceMessage message) {
		if (message == null) {
			return;
		}
		this.message = message;
		updatePkState(message);
		bindPkImages(message);
		bindVoteState(message);
		bindUserInfo(message);
		startCountdown(message);
		bindScore(message);
		bindBet(message);
		bindVoicePlayers(message);
		bindMusicPlayers(message);
		bindMessages(message);

		// Once the image is laid out, the listener removes itself and copies the image height to
		// thirdRootGroup, the play icon and the wait button. Each bind while the image is visible
		// registers a fresh one-shot listener.
		if (challengeImage.getVisibility() == VISIBLE) {
			challengeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					challengeImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					((RelativeLayout.LayoutParams)thirdRootGroup.getLayoutParams()).height = challengeImage.getHeight();
					((RelativeLayout.LayoutParams)championVideoPlay.getLayoutParams()).height = challengeImage.getHeight();
					((RelativeLayout.LayoutParams)waitAcceptButton.getLayoutParams()).height = challengeImage.getHeight();
				}
			});
		}
	}

	/**
	 * Lets the base class bind its part first, then binds the challenge-specific parts.
	 */
	@Override
	public void bindData(CacheSpaceMessage data, boolean isFromDB) {
		super.bindData(data, isFromDB);
		bindPkMessage(data);
	}

	/**
	 * Posts itself again every 1000 ms through the enclosing view until the remaining time reaches
	 * zero.
	 */
	public class CountdownRunnable implements Runnable {
		private long remainMillis;
		private boolean firstTick = true;

		public CountdownRunnable(long remainMillis) {
			this.remainMillis = remainMillis;
		}

		@Override
		public void run() {
			// The first run shows the full time without subtracting, and each later run subtracts
			// 1000. Starting from 2500, the runs show 2500, 1500 and 500, and then -500 reaches
			// the over text.
			if (firstTick) {
				firstTick = false;
			} else {
				remainMillis -= 1000;
			}
			if (remainMillis > 0) {
				postDelayed(this, 1000);
				remainTimeView.setText(getContext().getString(R.string.announce_result_remain_time,
						TimeUtil.formatRemainTime(remainMillis)));
			} else {
				remainTimeView.setText(R.string.pk_state_over);
				// Unless the state is already 3, the presenter is asked to reload the detail 2000
				// ms after the time runs out.
				if (pkState != 3) {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							getPresenter().reloadDetail();
						}
					}, 2000);
				}
			}
		}
	}

	/**
	 * Ignores results that arrive while no dialog is showing. Otherwise it dismisses the dialog
	 * and, only on a positive result, sends the bet.
	 */
	@Override
	public void onBetResult(boolean scanResult, int betWho, int betScore) {
		if (message == null) {
			return;
		}
		CachePublisher publisher = message.getPublisher();
		if (publisher == null) {
			return;
		}
		if (pkDialog == null || !pkDialog.isShowing() ) {
			return ;
		}
		pkDialog.dismiss();
		if (!scanResult) {
			return;
		}
		// In state 1 the bet always goes to the publisher. In state 2, betWho 0 bets on the
		// publisher and 1 on the challenger. Other betWho values or states send nothing.
		if (pkState == 1) {
			getPresenter().betScore(publisher.publisher_id, String.valueOf(betScore));
		} else if (pkState == 2) {
			if (betWho == 0) {
				getPresenter().betScore(publisher.publisher_id, String.valueOf(betScore));
			} else if (betWho == 1) {
				CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
				if (pkInfo == null) {
					return;
				}
				getPresenter().betScore(pkInfo.challengeId, String.valueOf(betScore));
			}
		}
	}

	/**
	 * Voting, accepting and betting all require a login and otherwise open the login screen. The
	 * two negative ids are routed to the photo openers.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case -1002 :
				openChallengerPhotos(v);
				break;
			case -1001:
				openPublisherPhotos(v);
				break;
			case R.id.id_champion_video_play:
				openPublisherVideo();
				break;
			case R.id.id_challenger_video_play:
				openChallengerVideo();
				break;
			case R.id.id_prefer_champion:
				StatisticsAgentUtil.onEvent(getContext(),"E_13_10_1");
				if (LoochaCookie.isLoginPass()) {
					voteForChampion();
				} else {
					CampusActivityManager.startLoginActivity(getContext());
				}
				break;
			case R.id.id_prefer_challenger:
				StatisticsAgentUtil.onEvent(getContext(),"E_13_10_1");
				if (LoochaCookie.isLoginPass()) {
					voteForChallenger();
				} else {
					CampusActivityManager.startLoginActivity(getContext());
				}
				break;
			case R.id.id_challenge_wait_accept:
				if (!LoochaCookie.isLoginPass()) {
					CampusActivityManager.startLoginActivity(getContext());
				} else {
					getPresenter().openPkEditor();
				}
				break;
			case R.id.id_challenge_bet:
				StatisticsAgentUtil.onEvent(getContext(),"E_13_10_2");
				if (!LoochaCookie.isLoginPass()) {
					CampusActivityManager.startLoginActivity(getContext());
				} else {
					// No bet dialog is offered in state 3. pkState is passed as the dialog style,
					// so state 1 gets style 1 and state 2 gets style 2.
					if (pkState != 3) {
						CustomDialog dialog = buildPkDialog(pkState);
						if (dialog != null) {
							dialog.show();
						}
					}
				}
				break;
			// The comment button only calls refresh().
			case R.id.id_challenge_comment:
				refresh();
				break;
		}
	}

	/**
	 * Removes the pending countdown tick, so the chain stops reposting itself once the view is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		removeCallbacks(countdownTask);
	}
}
