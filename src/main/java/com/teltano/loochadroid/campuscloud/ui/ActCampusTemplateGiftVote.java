/*
 * A dialog-only activity for voting by sending gifts to a ChatFriend in an activity. onCreate
 * picks one of three paths. When flowers and kisses are hidden, it opens the send dialog straight
 * away. When the activity id differs from the cached lastActivityId, it fetches vote functions in
 * the background. Otherwise it reuses the cached list. showGiftDialog chooses a multi-gift dialog
 * for more than three functions and the single send dialog otherwise. Dismissing either dialog
 * sets RESULT_OK if a vote went out, then finishes unless finishOnDismiss is false. giftFuncs and
 * lastActivityId are static, so every instance shares them until resetCache clears them.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.util.Pair;
import android.widget.Toast;

import com.teltano.loochadroid.ActLoochaBase;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.CommodityListRequest;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.ActivityVoteFunc;
import com.teltano.loochadroid.model.server.campus.ActivityVoteFuncs;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.VoteGiftMultiSendView;
import com.teltano.loochadroid.ui.controls.VoteGiftSendView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.List;

/**
 * 活动投票:送礼物投票的Activity
 */
@FeatureFlags(enabled = true)
public class ActCampusTemplateGiftVote extends ActLoochaBase implements OnDismissListener {

	/**
	 * When false, only the gift is offered: the dialog opens at once and sends automatically.
	 */
	private boolean showFlowerAndKiss = true;
	/**
	 * Static cache of the last fetched vote functions, matched to lastActivityId.
	 */
	static List<ActivityVoteFunc> giftFuncs;
	static String lastActivityId;
	private VoteGiftSendView sendView;
	private VoteGiftMultiSendView multiSendView;
	private CustomDialog pendingDialog;
	private CustomProgressDialog progressDialog;
	private CustomDialog supportDialog;
	private CustomDialog multiSendDialog;
	private ChatFriend chatFriend;
	private String activityId;
	private String recordId;
	/**
	 * Public so callers can keep the activity alive after a dialog is dismissed.
	 */
	public boolean finishOnDismiss = true;

	/**
	 * With lastActivityId null, no non-empty id matches it, so the next open refetches.
	 */
	public static void resetCache() {
		lastActivityId = null;
		giftFuncs = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			chatFriend = (ChatFriend) getIntent().getSerializableExtra("chat_friend");
			activityId = getIntent().getStringExtra("_activities_info");
			recordId = getIntent().getStringExtra("record_id");
			showFlowerAndKiss = getIntent().getBooleanExtra("show_flower_and_kiss", true);//只显示送礼物-不显示送鲜花与飞吻
		}
		// A missing friend or empty activity id ends the screen without any dialog.
		if (chatFriend == null || StringUtil.isEmpty(activityId)) {
			finish();
		} else {
			// This path skips fetching and binds whatever giftFuncs currently holds.
			if (!showFlowerAndKiss) {
				showSendDialog();
			} else if (!activityId.equals(lastActivityId)) {
				// The activity id travels to the task inside a String array.
				new FetchVoteFuncsTask().execute(2, new String[] { activityId });
			} else {
				showGiftDialog();
			}
		}
	}

	class FetchVoteFuncsTask extends AsyncTasks.BaseAsyncTask {

		/**
		 * Returns a status code paired with the result. "0" means success. An
		 * HttpRequestStatusException contributes its own status code. Any other exception gives
		 * "-2". lastActivityId is set only after the request returns.
		 */
		protected Pair<String, ActivityVoteFuncs> queryVoteFuncs(String... params) {
			try {
				String activityId = params[0];
				ActivityVoteFuncs activityVoteFuncs = ProcessorFactory.get(CommodityListRequest.class).getVoteFunctions(activityId);
				lastActivityId = params[0];
				return new Pair("0", activityVoteFuncs);
			} catch (Exception ex) {
				ex.printStackTrace();
				if (ex instanceof HttpRequestStatusException) {
					return new Pair(((HttpRequestStatusException) ex).getStatusCode(), null);
				} else {
					return new Pair("-2", null);
				}
			}
		}

		protected void showResult(Pair<String, ActivityVoteFuncs> params) {
			// The progress dialog is dismissed first, whatever the outcome.
			dismissProgressDialog();
			if ("0".equals(params.first)) {
				ActivityVoteFuncs activityVoteFuncs = params.second;
				// The cache is filled on the main thread, after lastActivityId was already set in
				// the background step.
				giftFuncs = activityVoteFuncs.voteFuncs;
				showGiftDialog();
			} else if ("70019".equals(params.first)) {
				ToastUtil.show(AppContext.getInstance(), R.string.str_activity_not_in_voting_period, Toast.LENGTH_SHORT, 1);
				finish();
			} else if ("70018".equals(params.first)) {
				ToastUtil.show(AppContext.getInstance(), R.string.str_activity_not_support_vote, Toast.LENGTH_SHORT, 1);
				finish();
			} else {
				// Any other code, including "-2", closes the screen without a message.
				finish();
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return queryVoteFuncs((String[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			showResult((Pair) o);
		}

		@Override
		protected void onPreExecute() {
			// The spinner shows before the background query starts.
			getProgressDialog().show();
			super.onPreExecute();
		}
	}

	/**
	 * The view and dialog are created once and reused; each call only rebinds the activity id,
	 * functions, friend and record id.
	 */
	private void showSendDialog() {
		if (sendView == null) {
			sendView = new VoteGiftSendView(ActCampusTemplateGiftVote.this);
		}
		if (supportDialog == null) {
			supportDialog = new CustomDialog.Builder(ActCampusTemplateGiftVote.this).setTitleIcon(R.drawable.ic_support).setTitle(R.string.vote_support_title).addContentView(sendView).setRightTitleColor(getResources().getColor(R.color.decrease_credit)).create();
			// The activity listens for dismissal, which decides the result and whether to finish.
			supportDialog.setOnDismissListener(this);
			sendView.setCustomDialogRef(supportDialog);
			supportDialog.setPageName("P_22_17");
		}
		sendView.setActivityId(activityId);
		sendView.bindVoteFuncs(giftFuncs, chatFriend);
		sendView.setRecordId(recordId);
		if (!showFlowerAndKiss) {
			// Both vote options are hidden for the gift-only path.
			sendView.setVoteVisible(false, false);
		}
		// A failure in show() is only logged and does not crash the activity.
		try {
			supportDialog.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (!showFlowerAndKiss) {
			// On the gift-only path the vote is sent right after the dialog appears.
			sendView.sendRecordVote();
		}
	}

	@Override
	protected void onDestroy() {
		// Every dialog is closed before super.onDestroy so none outlives the activity's window.
		dismissProgressDialog();
		dismissDialogs();
		dismissPendingDialog();
		super.onDestroy();
	}

	private void dismissDialogs() {
		if (supportDialog != null && supportDialog.isShowing()) {
			supportDialog.dismiss();
		}
		if (multiSendDialog != null && multiSendDialog.isShowing()) {
			multiSendDialog.dismiss();
		}
	}

	private void dismissPendingDialog() {
		if (pendingDialog != null && pendingDialog.isShowing()) {
			pendingDialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		// Either view can mark success; calling setResult twice with RESULT_OK changes nothing.
		if (sendView != null && sendView.isVoteSent()) {
			setResult(RESULT_OK);
		}
		if (multiSendView != null && multiSendView.isSendable()) {
			setResult(RESULT_OK);
		}
		if(finishOnDismiss){
			finish();
		}
	}

	public void showGiftDialog() {
		// A null or empty list closes the screen, since there is nothing to send.
		if (giftFuncs != null && !giftFuncs.isEmpty()) {
			// For example, 4 functions open the multi-send dialog and 3 open the single send
			// dialog.
			if (giftFuncs.size() > 3) {
				showMultiSendDialog();
			} else {
				showSendDialog();
			}
		} else {
			finish();
		}
	}

	/**
	 * Works like showSendDialog, but hands the full gift list to the multi-send view.
	 */
	private void showMultiSendDialog() {
		if (multiSendView == null) {
			multiSendView = new VoteGiftMultiSendView(ActCampusTemplateGiftVote.this);
		}
		if (multiSendDialog == null) {
			multiSendDialog = new CustomDialog.Builder(ActCampusTemplateGiftVote.this).setTitleIcon(R.drawable.ic_support).setTitle(R.string.vote_support_title).addContentView(multiSendView).setRightTitleColor(getResources().getColor(R.color.decrease_credit)).create();
			multiSendDialog.setOnDismissListener(this);
			multiSendView.setCustomDialogRef(multiSendDialog);
			multiSendDialog.setPageName("P_22_17");
		}
		multiSendView.setActivityId(activityId);
		multiSendView.setChatFriend(chatFriend);
		multiSendView.setRecordId(recordId);
		multiSendView.setGiftsInfo(giftFuncs);
		try {
			multiSendDialog.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (!showFlowerAndKiss) {
			// The gift-only path sends automatically here too.
			multiSendView.sendMultiGifts();
		}
	}

	/**
	 * Created lazily on first use and reused after that.
	 */
	public CustomProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessageResource(R.string.pull_to_refresh_more_label);
		}
		return progressDialog;
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
