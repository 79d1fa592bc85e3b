/*
 * Binds contestant rows of a voting list and drives two actions per row. Voting opens the
 * gift-vote screen for another user once a mobile number is bound. Inviting fetches share content
 * on a background task and broadcasts a share request. getView stores each row's position and user
 * as view tags, and the click handlers read them back, so the tags must be refreshed on every
 * bind. A one-shot ShareReceiver is registered just before each share broadcast; it reports a
 * share count for the chosen target and then unregisters itself.
 */
package com.teltano.loochadroid.campuscloud.ui.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.share.ShareCallback;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateGiftVote;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplatePre;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.ShareInfo;
import com.teltano.loochadroid.model.server.campus.TelecomUser;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.processor.CloudApi;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.campus.TelecomProcessor;
import com.teltano.loochadroid.ui.controls.TemplateContestantControl;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.ShareDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.net.ConnectException;

/**
 * Row clicks open the user detail screen through onClick. Both ShareCallback methods are empty, so
 * share results arrive only through the broadcast receiver.
 */
public class AdapterTemplateVote extends ArrayAdapter<TelecomUser> implements View.OnClickListener,ShareCallback {
	
	/**
	 * Activity id as text. It is parsed to a long for share reporting and passed as an extra to
	 * the detail, gift-vote and share-info requests.
	 */
	protected String activityInfo;
	protected String groupId;
	/**
	 * Selects the school line: 1 picks the department name and any other value picks the school
	 * name, before getView overwrites the line with both joined.
	 */
	protected int activityType;
	protected String recordId;
	/**
	 * Round of the contest as a whole, compared with each user's own round to set the row badge.
	 */
	protected int contestRound;
	
	/**
	 * Must be called before sharing or reporting, since both do nothing while activityInfo is
	 * empty, and reporting also does nothing while it does not parse.
	 */
	public void setVoteParams(String activityInfo,String groupId,int activityType){
		this.activityInfo=activityInfo;
		this.groupId=groupId;
		this.activityType=activityType;
	}
	/**
	 * Passed through unchanged as an extra to the gift-vote screen.
	 */
	protected boolean showFlowerAndKiss;
	/**
	 * When true, the vote button is gone on every row.
	 */
	private boolean hideVote = false;
	
	/**
	 * Shows a toast instead of opening the gift-vote screen when offline or when userId is the
	 * logged-in user. context must be an Activity because of the cast below. recordId travels as
	 * the record id extra, which the vote button fills from the user's activity_user_id.
	 */
	public static void startGiftVote(Context context,String userId,String activityInfo,String recordId,boolean showFlowerAndKiss){
		if(!NetworkUtil.isNetworkAvailable(context)){
			ToastUtil.show(context,R.string.network_error_try_later,Toast.LENGTH_SHORT,0);
		}else if(LoochaCookie.getLoochaUserId().equals(userId)){
			ToastUtil.show(context,R.string.top_ten_vote_gift_self_tips,Toast.LENGTH_SHORT,1);
		}else{
			ChatFriend chatUser = new ChatFriend(userId, null, null);
			Intent giftVote = new Intent(context,ActCampusTemplateGiftVote.class);
			giftVote.putExtra("_activities_info", activityInfo);
			giftVote.putExtra("chat_friend", chatUser);
			giftVote.putExtra("record_id", recordId);
			giftVote.putExtra("show_flower_and_kiss", showFlowerAndKiss);
			CampusActivityManager.startActivityWithCheck((Activity)context, giftVote);
		}
	}
	
	/**
	 * Subclasses can swap the row layout, but it must still contain every view id that getView
	 * looks up.
	 */
	protected int getLayoutId() {
		return R.layout.layout_campus_learn_pa_vote_item;
	}
	
	public void setRecordId(String recordId){
		this.recordId=recordId;
	}
	public void setShowFlowerAndKiss(boolean showFlowerAndKiss){
		this.showFlowerAndKiss=showFlowerAndKiss;
	}
	public void setContestRound(int round){
		this.contestRound=round;
	}
	public AdapterTemplateVote(Context context) {
		super(context,R.layout.layout_campus_learn_pa_vote_item);
	}
	/**
	 * Reports count for the current activity on the background executor. Nothing is sent when
	 * count is zero or when activityInfo does not parse, which gives the -1 default. Network and
	 * HTTP errors are only printed, so a failed report is lost.
	 */
	public void addVoteCount(final int count){
		final long activityId=ConvertUtil.stringToLong(activityInfo, -1);
		if(count!=0&&activityId!=-1){
			BackgroundExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						ProcessorFactory.getProcessor(CloudApi.class).reportShare(activityId,3,count);
					} catch (ConnectException e) {
						e.printStackTrace();
					} catch (HttpRequestStatusException e) {
						e.printStackTrace();
					} catch (HttpException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	public void setHideVote(boolean hideVote) {
		this.hideVote = hideVote;
		// Rebinds the visible rows so the new vote visibility shows at once.
		notifyDataSetChanged();
	}
	/**
	 * position comes from the row tag set in getView. A null item does nothing.
	 */
	protected void openUserDetail(int position){
		TelecomUser user = getItem(position);
		if(user!=null){
			Intent intend = new Intent(getContext(),ActCampusTemplatePre.class);
			intend.putExtra("_activities_info", activityInfo);
			intend.putExtra("userId", user.entity.id);
			intend.putExtra("group_Id",groupId);
			CampusActivityManager.startActivityWithCheck(getContext(),intend);
		}
	}

	/**
	 * Reuses a row's ViewHolder when convertView is given. Listeners are attached only when a row
	 * is inflated, so they read position and user from tags instead of capturing them, which keeps
	 * recycled rows acting on the data they now show.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView = LayoutInflater.from(getContext()).inflate(getLayoutId(), parent, false);
			holder=new ViewHolder();
			holder.avatar=(LoadableImageView) convertView.findViewById(R.id.id_space_message_item_avatar);
			holder.roundBadge=convertView.findViewById(R.id.id_top_ten_contestant_remind);
			holder.name=(TextView) convertView.findViewById(R.id.id_campus_top_ten_name);
			holder.gender=(ImageView) convertView.findViewById(R.id.id_campus_top_ten_gender);
			holder.schoolInfo=(TextView) convertView.findViewById(R.id.id_campus_top_ten_school_info);
			holder.musicName=(TextView) convertView.findViewById(R.id.id_campus_top_ten_music_name);
			holder.vote=convertView.findViewById(R.id.id_campus_top_ten_vote);
			holder.invite=convertView.findViewById(R.id.id_campus_top_ten_gift_k);
			holder.inviteDesc=(TextView) convertView.findViewById(R.id.id_campus_top_ten_gift_k_desc);
			holder.declaration=(TextView) convertView.findViewById(R.id.id_campus_top_ten_desc);
			holder.rank=(TextView) convertView.findViewById(R.id.id_campus_top_ten_rank);
			holder.voteCount=(TextView) convertView.findViewById(R.id.id_campus_top_ten_vote_count);
			convertView.setOnClickListener(AdapterTemplateVote.this);
			holder.vote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the position tagged at the end of the latest bind, not the position
					// the row had when it was inflated.
					int position = (Integer) v.getTag(R.id.position);
					TelecomUser singer = getItem(position);
					if (singer != null && singer.entity != null) {
						// Self-votes are refused before the mobile binding check, so a user
						// without a bound number who votes for themself sees the self-vote toast.
						if (LoochaCookie.isLoginPass() && LoochaCookie.getLoochaUserId().equals(singer.entity.id)) {
							ToastUtil.show(getContext(),R.string.top_ten_canot_vote_self,Toast.LENGTH_SHORT,1);
						}else{
							// Without a bound mobile number, the vote leads to the binding screen
							// instead of the gift-vote screen.
							if(!PreferenceUtil.isMobileBound()){
								ToastUtil.show(getContext(),R.string.need_bind_mobile,Toast.LENGTH_SHORT,1);
								PreferenceUtil.startBindMobile();
							}else{
								startGiftVote(getContext(), singer.entity.id, activityInfo, singer.activity_user_id,showFlowerAndKiss);
							}
						}
					}
				}
			});
			holder.invite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// Checks binding first and network second, and only then reads the tagged
						// user.
						if(!PreferenceUtil.isMobileBound()){
							ToastUtil.show(getContext(),R.string.need_bind_mobile,Toast.LENGTH_SHORT,1);
							PreferenceUtil.startBindMobile();
						}else if(!NetworkUtil.isNetworkAvailable(getContext())){
							ToastUtil.show(getContext(),R.string.network_error_try_later,Toast.LENGTH_SHORT,0);
						}else{
							// This tag is set during binding only for non-null items. A missing
							// tag or a missing entity gives the share error toast.
							TelecomUser user=(TelecomUser) v.getTag(R.id.id_user);
							if(user!=null&&user.entity!=null){
								startShare(user);
							}else{
								ToastUtil.show(getContext(),R.string.get_share_user_error,Toast.LENGTH_SHORT,1);
							}
						}
				}
			});
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		if(!hideVote){
			holder.vote.setVisibility(View.VISIBLE);
		}else{
			holder.vote.setVisibility(View.GONE);	
		}
		// Not kept in the holder, so it is looked up on every bind.
		View likeView=convertView.findViewById(R.id.id_campus_top_ten_attention);
		TelecomUser user=getItem(position);
		if(user!=null){
				// user.entity must be non-null here, because only the vote handler checks it.
				holder.avatar.load(user.entity.avatar);
				holder.name.setText(user.entity.name);
				// Only the wording differs between the logged-in user and others. Both branches
				// tag the invite view with the user for the share click.
				if (LoochaCookie.isLoginPass() && LoochaCookie.getLoochaUserId().equals(user.entity.id)) {
					holder.inviteDesc.setText(R.string.top_ten_invite_fans);
					holder.invite.setTag(R.id.id_user, user);
				}else{
					holder.inviteDesc.setText(R.string.top_ten_help_invite);
					holder.invite.setTag(R.id.id_user, user);
				}
				// Gender "1" shows the boy icon. Any other value, including null, shows the girl
				// icon.
				if(String.valueOf(1).equals(user.gender)){
					holder.gender.setImageResource(R.drawable.ic_boy_blue);
				}else{
					holder.gender.setImageResource(R.drawable.ic_girl_red);
				}
				if(activityType==1){
					holder.schoolInfo.setText(user.depart_name);
				}else{
					holder.schoolInfo.setText(user.school_name);
				}
				if(!TextUtils.isEmpty(user.music_name)){
					holder.musicName.setText(FileUtils.getMusicNameNoEx(user.music_name));
				}else{
					holder.musicName.setText("");
				}
				holder.declaration.setText(user.declaration);
				holder.rank.setText(user.rank);
				// Counts above 9999 are shown in truncated units of ten thousand. For example,
				// 123456 becomes 12 followed by the ten_thousand string, while 9999 stays 9999.
				int count=ConvertUtil.stringToInt(user.vote_count);
				String voteCountText=String.valueOf(count);
				if(count>9999){
					voteCountText=String.valueOf(count/10000)+getContext().getString(R.string.ten_thousand);
				}
				holder.voteCount.setText(getContext().getString(R.string.top_ten_vote_count_2,voteCountText));
				// A round that does not parse counts as round 1.
				int round=ConvertUtil.stringToInt(user.round,1);
				TemplateContestantControl.setRoundBadge(holder.roundBadge, round, contestRound);
				int flag=String.valueOf(1).equals(user.follow_flag)?View.VISIBLE:View.GONE;
				likeView.setVisibility(flag);
		}else{
				// Clears every field so a recycled row shows nothing from its previous item.
				holder.avatar.load(null);
				holder.name.setText("");
				holder.gender.setImageResource(R.drawable.ic_boy_blue);
				holder.schoolInfo.setText("");
				holder.musicName.setText("");
				holder.declaration.setText("");
				holder.rank.setText("");
				holder.voteCount.setText("");
		}
		// Tags are written on every bind so the click handlers get the current position.
		convertView.setTag(holder);
		convertView.setTag(R.id.position, position);
		holder.vote.setTag(R.id.position, position);
		holder.invite.setTag(R.id.position, position);
		likeView.setVisibility(View.GONE);
		// Final school line: the school name followed by the department name, with empty parts
		// dropped. This replaces the activityType choice above.
		if (user != null) {
			StringBuilder builder = new StringBuilder();
			String schoolName = TextUtils.isEmpty(user.school_name) ? "" : user.school_name;
			String departName = TextUtils.isEmpty(user.depart_name) ? "" : user.depart_name;
			builder.append(schoolName).append(departName);
			holder.schoolInfo.setText(builder.toString());
		}
		// Same listener as at inflation; it opens the user detail for the tagged position.
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		openUserDetail((Integer) v.getTag(R.id.position));
	}
	
	@Override
	public void onResult(String key, Object value) {
		
	}
	@Override
	public void onResult(String fileName, int state) {		
	}
	/**
	 * Caches the row views found at inflation and is stored as the row tag.
	 */
	static class ViewHolder{
		public LoadableImageView avatar;
		public View roundBadge;
		public TextView name;
		public ImageView gender;
		public TextView schoolInfo;
		public TextView musicName;
		View vote;
		View invite;
		TextView inviteDesc;
		public TextView declaration;
		public TextView rank;
		public TextView voteCount;
	
	}
	//分享
	private ShareReceiver shareReceiver;
	/**
	 * An AsyncTask may run only once, so startShare replaces this task after it finishes. A
	 * finished task keeps its shareInfo and targetUser as a cache.
	 */
	private ShareInfoTask shareTask = new ShareInfoTask();
	/**
	 * Registers the share receiver before broadcasting so that the result broadcast is caught; a
	 * registration failure is printed and the share still goes out. Title and description have the
	 * share_name_replace text swapped for the user's name in place, so on reuse for the same user
	 * there is nothing left to swap.
	 */
	public void sendShareBroadcast(ShareInfo info,TelecomUser user){
		IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_SHARE_RESULT);
		filter.setPriority(1000);
		if(shareReceiver == null){
			shareReceiver = new ShareReceiver();
		}
		try {
			getContext().registerReceiver(shareReceiver, filter);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		String sharePath = ShareDialog.getSharePicturePath(getContext());
		final Intent intent = new Intent(BroadcastActions.ACTION_SHARE);
		intent.putExtra("share_type", 4092);
		info.title = info.title.replace(getContext().getString(R.string.share_name_replace), user.entity.name);
		info.desc = info.desc.replace(getContext().getString(R.string.share_name_replace), user.entity.name);
		intent.putExtra("title", info.title);
		intent.putExtra("message_text", info.desc);
		intent.putExtra("image_url", sharePath);
		intent.putExtra("http_url", info.link);
		intent.putExtra("share_need_copy", true);
		intent.putExtra("add_url",sharePath);
		// mode flags built from which parts of the content are present
		int type = (TextUtils.isEmpty(sharePath) ? 0 : 2) |
				(TextUtils.isEmpty(info.link) ? 0 : 0x10) |
				(TextUtils.isEmpty(info.desc) && TextUtils.isEmpty(info.title) ? 0 : 1);
		// The flags add 2 for an image path, 0x10 for a link and 1 for title or description text.
		// With all three, 2|0x10|1 = 19, which becomes 17 by dropping the image flag.
		if(type == 19){
			type = 17;
		}
		intent.putExtra("share_mode_type", type);
		// The share content carries the user's follow count.
		info.count=user.follow_count;
		intent.putExtra("share_content", info);
		intent.putExtra("share_user_entity",new UserEntity(user.entity.id, user.entity.name, user.entity.avatar));
		getContext().sendBroadcast(intent);
	}
	/**
	 * Reuses cached share info when it was fetched for the same user id, skipping the network.
	 * Otherwise a new fetch starts unless one is already running, in which case the tap is
	 * dropped. An empty activityInfo or user id also means no fetch and no feedback.
	 */
	public void startShare(TelecomUser user) {
		if(shareTask.shareInfo != null && shareTask.targetUser != null && TextUtils.equals(shareTask.targetUser.entity.id, user.entity.id)){
			sendShareBroadcast(shareTask.shareInfo,user);
		}else{
			if(shareTask.getStatus() == AsyncTask.Status.FINISHED){
				shareTask = new ShareInfoTask();
			}
			if(shareTask.getStatus()!= AsyncTask.Status.RUNNING){
				// The task's group id is the target user's id, not the adapter's groupId field.
				String groupId = user.entity.getId();
				if(!TextUtils.isEmpty(activityInfo)&&!TextUtils.isEmpty(groupId)){
					shareTask.setActivityInfo(activityInfo);
					shareTask.setGroupId(groupId);
					shareTask.setTargetUser(user);
					shareTask.execute();
				}
			}
		}
	}
	/**
	 * Fetches share info for one user. doInBackground returns a status string, and onPostExecute
	 * turns it into a broadcast or a toast on the main thread.
	 */
	class ShareInfoTask extends AsyncTask<String, Void, String> {
		public ShareInfo shareInfo;
		private String groupId;
		private String activityInfo;
		private TelecomUser targetUser;
		
		public void setTargetUser(TelecomUser user) {
			this.targetUser = user;
		}

		public void setActivityInfo(String activityInfo) {
			this.activityInfo = activityInfo;
		}
		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}
		
		/**
		 * Returns "0" when info arrived, "-1" when the processor returned null, the status code
		 * from a status exception, and "-3" for any other exception. shareInfo is written on the
		 * background thread and read later on the main thread.
		 */
		protected String fetchShareInfo(String... params) {
			try {
				shareInfo = TelecomProcessor.getInstance().fetchShareInfo(groupId,activityInfo);
				if(shareInfo != null)
					return String.valueOf(0);
				return String.valueOf(-1);
			} catch (Exception e) {
				if(e instanceof HttpRequestStatusException)
					return ((HttpRequestStatusException)e).getStatusCode();
				else
					return String.valueOf(-3);
			}
		}
		
		protected void handleResult(String result){
			super.onPostExecute(result);
			if(!TextUtils.isEmpty(result)){
				
				// Non-numeric codes parse to -1 and fall through to the generic error toast. 70001
				// and 70002 get their own messages.
				int value = ConvertUtil.stringToInt(result, -1);
				switch (value) {
				case 0:
					sendShareBroadcast(shareInfo, targetUser);
					break;
				case 70001:
					ToastUtil.show(getContext(),R.string.activity_template_not_exist,Toast.LENGTH_SHORT,1);
					break;
				case 70002:
					ToastUtil.show(getContext(),R.string.singer_not_this_activity,Toast.LENGTH_SHORT,1);
					break;
				default:
					ToastUtil.show(getContext(),R.string.get_share_user_error,Toast.LENGTH_SHORT,1);
					break;
				}
				
			}else{
				ToastUtil.show(getContext(),R.string.get_share_user_error,Toast.LENGTH_SHORT,1);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return fetchShareInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}
	}
	
	/**
	 * Handles one share result. On success it reports a count chosen by the target, then it
	 * unregisters itself whether or not the share succeeded.
	 */
	class ShareReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil2.log("ShareCompleteReceiver",new Object[]{"action:"+action});
			if(action!=null&&BroadcastActions.ACTION_SHARE_RESULT.equals(action)){
				// A missing state reads as -1, so only an explicit 0 counts as success.
				int state = intent.getIntExtra("share_state",-1);
				if(state == 0){
					// Each target maps to its own count, from 1 to 1000. Unknown targets report
					// nothing.
					String type = intent.getStringExtra( "share_target");
					if("Sina".equals(type)) {
						addVoteCount(1);
					} else if("Tecent".equals(type)) {
						addVoteCount(10);
					} else if("RenRen".equals(type)) {
						addVoteCount(100);
					} else if("WeiChat".equals(type) || "WeiChatSession".equals(type)) {
						addVoteCount(1000);
					}
				}
				try {
					// Unregistering makes the receiver one-shot; the next share registers it
					// again.
					getContext().unregisterReceiver(shareReceiver);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
}
