/*
 * Builds and sends shares from a dialog that offers several targets: posts to the user's space,
 * direct messages to picked friends or groups, and external platforms through ShareManager or
 * ShareLauncher. show and resetShare start a background ShareTask that fetches a share URL when
 * none is set. The synchronized sending and sharing flags let interceptShare hold a share until
 * that fetch has returned a URL. Content, message, URL and file path are stored in fields by the
 * setters and read by the send paths, so they must be set before a target is picked. Sends with a
 * file path first pass through CacheDownloader, and ShareFileCallback resumes them once the file
 * is local; results come back on the main thread as toasts and listener calls.
 */
package com.teltano.loochadroid.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.teltano.launcher.ShareLauncher;
import com.teltano.share.ShareManager;
import com.teltano.share.platform.QqShareRequest;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActShareDialog;
import com.teltano.loochadroid.campuscloud.appui.dialog.LayoutDialog;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.campuscloud.ui.view.GroupSelectListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.service.CacheFileConverter;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.http.download.CacheDownloadAdapter;
import com.teltano.loochadroid.http.download.CacheDownloader;
import com.teltano.loochadroid.model.server.BaseContent;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.MessageSent;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.task.FriendShareTask;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ActivityUtil;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.DebugLog;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareDialogNew extends ShareDialogBase {
	public static final String TAG = ShareDialogNew.class.getSimpleName();
	/**
	 * Recipient ids for platform shares; show and resetShare empty it, and finishShare adds
	 * filePath when it is empty, so onCopy may copy that path when there is no URL.
	 */
	public List<String> friendIds;
	/**
	 * Filled from the group picker when it closes, and passed to ShareManager only for the "group"
	 * platform.
	 */
	public List<String> selectedGroupIds;
	/**
	 * sending is set once a URL fetch starts and sharing once it returns; interceptShare reads the
	 * pair to tell a pending fetch from a finished one.
	 */
	private boolean sending = false;
	private boolean sharing = false;
	public boolean fromFriendList = false;

	/**
	 * Set just before the base dismiss runs, so further dismiss calls are skipped; show,
	 * resetShare and onDismissed clear it.
	 */
	private boolean dismissed = false;
	QqShareRequest sharePlatformHelper;
	/**
	 * Platform stored by shareToPlatformDirect or shareToOther so that onShareSuccess can finish
	 * the share later.
	 */
	private String pendingPlatform;
	public String shareUrl;
	public String content;
	public String shareTarget;
	public String message;
	public String userId;
	public int shareMode = 16;
	/**
	 * Set false when a picker or a QQ-string share starts, and back to true by show and
	 * resetShare.
	 */
	public boolean ready = true;
	/**
	 * shareType values carried along the send paths; sendCampusMessage, sendToMySpace and
	 * ShareFileCallback compare against mySpaceShareType to pick the result label and the space or
	 * group path.
	 */
	public int friendShareType = 0;
	public int mySpaceShareType = 1;
	public String filePath;
	public boolean isLocalFile;
	protected FriendsSelectDialog friendsSelectDialog;

	/**
	 * Chooses the fallback share image URL by whether the package name ends with the college
	 * suffix resource; shareFile uses it when a share has no file path.
	 */
	public static String getShareIconUrl(Context context) {
		if(context.getPackageName().endsWith(context.getString(R.string.college_end_string))) {
			return context.getString(R.string.str_college_icon_url);
		}
		return context.getString(R.string.str_tongxue_icon_url);
	}
	public ShareDialogNew(Context context, int shareFlags) {
		super(context, shareFlags);
		this.context = context;
		this.shareFlags = shareFlags;
	}
	
	public ShareDialogNew(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Posts the share to the user's space with up to three typed items built from message, content
	 * (message when content is empty) and shareUrl. For example, with content empty, message "hi"
	 * and a URL, the list holds a type 12 item "hi", a type 0 item "hi" and a type 53 item with
	 * the URL.
	 */
	private void sendShare() {
		String strContent = content;
		if(TextUtils.isEmpty(content))
			strContent = message;
		ArrayList<Object> items = new ArrayList<Object>();
		// content types: 12 share, 0 text, 53 url
		if(!TextUtils.isEmpty(message)) {
			MContent mContent = new MContent();
			mContent.setType(String.valueOf(12));
			mContent.setMessage(message);
			items.add(mContent);
		}
		if(!TextUtils.isEmpty(strContent)) {
			MContent mContent = new MContent();
			mContent.setType(String.valueOf(0));
			mContent.setMessage(strContent);
			items.add(mContent);
		}
		if(!TextUtils.isEmpty(shareUrl)) {
			MContent mContent = new MContent();
			mContent.setType(String.valueOf(53));
			mContent.setMessage(shareUrl);
			items.add(mContent);
		}
		// A file path routes through CacheDownloader, and the message is sent only from
		// ShareFileCallback once the file is local; returning here keeps it from going out twice.
		if(!TextUtils.isEmpty(filePath)){
			CacheDownloader.getInstance().download(filePath, new ShareFileCallback(items, filePath, shareUrl, isLocalFile, mySpaceShareType));
			return;
		}
		// filePath is empty here, so the space message carries no file and is not marked as local.
		sendCampusMessage(items, filePath, shareUrl, false, mySpaceShareType);
	}

	public void setShareMode(int shareMode){
		this.shareMode = shareMode;
	}

	public void setShareInfo(String shareTarget, String content,
			String message) {
		this.shareTarget = shareTarget;
		this.content = content;
		this.message = message;
	}

	public void setShareParams(String content,
							   String message, String shareUrl, String filePath,boolean isLocalFile) {
		this.content = content;
		this.message = message;
		this.shareUrl = shareUrl;
		this.filePath = filePath;
		this.isLocalFile = isLocalFile;
	}

	/**
	 * Hands a share to ShareLauncher on the main thread. An empty path is replaced by the icon
	 * URL, and a path with no file behind it is passed on unchanged; an existing file is first
	 * converted on the executor so that its converted image URI can be shared instead of the local
	 * path.
	 */
	public void shareFile(final String content,final String message,String path,final String shareUrl,
						  final boolean isQQ,final QqShareRequest callback){
		if(TextUtils.isEmpty(path) || !new File(path).exists()){
			if(TextUtils.isEmpty(path)){
				path = getShareIconUrl(getContext());
			}
			// The context must be an Activity here, or the cast throws.
			ShareLauncher.shareToQq((Activity) context, content, message, path, shareUrl,shareMode, isQQ,callback);
		}else{

			final String shareFilePath  = path;
			LoochaExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					String shareImage = shareFilePath;
					// type 3: image
					CacheFile cacheFile = new CacheFile(shareFilePath, 3);
					ArrayList<Object> items = new ArrayList<Object>();
					items.add(cacheFile);
					try {
						// Only the first converted item is checked; it replaces the path when it
						// is file content wrapping a SyncFile of type 3, with sub_uri preferred
						// over uri.
						ArrayList<?> contents = CacheFileConverter.convert(items, false);
						if(contents != null && !contents.isEmpty()){
							MContent content = (MContent) contents.get(0);
							// type 7: file content
							if(content != null && TextUtils.equals(content.getType(), String.valueOf(7))){
								BaseContent baseContent = content.getBase();
								if(baseContent != null && baseContent instanceof SyncFile) {
									SyncFile file = (SyncFile)baseContent;
									if(TextUtils.equals(file.type, String.valueOf(3))){
										if(!TextUtils.isEmpty(file.sub_uri)){
											shareImage = file.sub_uri;
										} else if(!TextUtils.isEmpty(file.uri)){
											shareImage = file.uri;
										}
									}
								}
							}
						}
					} catch (Exception e) {
						// Any failure keeps shareImage as the local path, so the share still goes
						// out with that file.
						e.printStackTrace();
					}
					final String finalShareImage = shareImage;
					// This runs on an executor thread, so ShareLauncher is called from a post to
					// the main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							ShareLauncher.shareToQq((Activity) context, content,
									message, finalShareImage, shareUrl,shareMode, isQQ,callback);
						}
					});
				}
			});
		}
	}
	
	/**
	 * 分享到空间
	 */
	void sendCampusMessage(ArrayList<Object> items, String fileKey,
			String shareUrl, final boolean isLocalFile, final int shareType) {

		// The file at fileKey is added as an image cache item only when it exists on disk, so a
		// missing key sends the text items alone; filePaths reaches ActivityUtil only when
		// isLocalFile is true.
		final ArrayList<String> filePaths = new ArrayList<String>();
		if (!TextUtils.isEmpty(fileKey)) {
			File target = new File(fileKey);
			if (target.exists()) {
				CacheFile cacheFile = CacheFile
						.createLocalCacheFile(fileKey,
								3, null);
				items.add(cacheFile);
				filePaths.add(fileKey);
			}
		}
		CacheSpaceMessage message = new CacheSpaceMessage(isLocalFile);
		message.setSpace_type(0);
		message.setMessage_type(0);
		// The message is owned by the signed-in user from LoochaCookie.
		message.setOwner_id(LoochaCookie.getLoochaUserId());
		if (isLocalFile) {
			ActivityUtil.getInstance().addLocalFiles(filePaths);
		}
		message.setUseForShare(true);
		// The result is reposted to the main looper before toasts and listener calls; status 0
		// counts as success and any other value as failure, and the listener gets "Campus" for
		// mySpaceShareType and "friends" otherwise, with 0 or -1.
		MessageSender.getInstance().sendMessage(message, items, new DeleteCallback() {
			@Override
			public void onResult(final int status) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (status == 0) {
							ToastUtil.show(AppContext.getInstance(),
									R.string.create_share_message_successful,Toast.LENGTH_SHORT, 1);
							if(listener != null) {
								listener.onResult(shareType == mySpaceShareType?"Campus":"friends", 0);
							}
						} else {
							ToastUtil.show(AppContext.getInstance(),
									R.string.share_fail,Toast.LENGTH_SHORT, 1);
							if(listener != null) {
								listener.onResult(shareType == mySpaceShareType ?"Campus":"friends",-1);
							}
						}
					}
				});
			}
		});
	}


	/**
	 * Replaces the contents rather than the list and drops null or empty ids; for example ("a",
	 * "", null) leaves just ["a"].
	 */
	public void setFriendIds(String... ids){
		if(friendIds == null) {
			friendIds = new ArrayList<String>();
		}
		friendIds.clear();
		for(String id : ids){
			if(!TextUtils.isEmpty(id))
				friendIds.add(id);
		}
	}

	/**
	 * 分享给朋友
	 */
	public void sendToFriends(
			List<CacheFriend> selectedFriends) {
		// Used when the dialog was not opened from the friend list; all picked friend ids go in
		// one FriendShareTask, and nothing is sent without a userId or with no friends.
		List<Long> friends = new ArrayList<Long>();
		for (CacheFriend friend : selectedFriends) {
			friends.add((long) friend.getFriend_id());
		}
		String loochaUserId = userId;
		if (!TextUtils.isEmpty(loochaUserId) && !friends.isEmpty()) {
			new FriendShareTask(loochaUserId,
					0, friends)
					.execute(2);
		}
	}

	/**
	 * Sends items as one MessageSent addressed to every id in groups, attaching filePath only when
	 * it exists locally. Without a network it only shows a toast, and with an empty groups list it
	 * does nothing, so in both cases the listener is never called.
	 */
	void sendToMySpace(List items, String filePath, final String shareUrl,
					   List<String> groups, final int shareType){
		if(!NetworkUtil.isNetworkAvailable(AppContext.getInstance())) {
			ToastUtil.show(AppContext.getInstance(),com.teltano.loochadroid.R.string.network_unavailable_cannot_write, Toast.LENGTH_SHORT);
			return;
		}
		if (groups.size() > 0) {
			MessageSent messageSent = new MessageSent();
			messageSent.type = 0;
			for (String groupId : groups) {
				// enterpriseId gets the same value on each pass, so it is the same for one group
				// or many.
				messageSent.enterpriseId = "1";
				messageSent.addReceiver(groupId);
			}
			if (!TextUtils.isEmpty(filePath)) {
				File target = new File(filePath);
				if (target.exists()) {
					CacheFile cacheFile = CacheFile
							.createLocalCacheFile(filePath,
									3, null);
					items.add(cacheFile);
				}
			}
			// Same result handling as sendCampusMessage, except the space type is reported as
			// "Myspace" instead of "Campus".
			MessageSender.getInstance().sendMessage(messageSent, items, new DeleteCallback() {
				@Override
				public void onResult(final int status) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (status == 0) {
								ToastUtil.show(AppContext.getInstance(),
										R.string.create_share_message_successful,Toast.LENGTH_SHORT, 1);
								if (listener != null) {
									listener.onResult(shareType == mySpaceShareType ?"Myspace" : "friends", 0);
								}
							} else {
								ToastUtil.show(AppContext.getInstance(),
										R.string.share_fail,Toast.LENGTH_SHORT, 1);
								if (listener != null) {
									listener.onResult(shareType == mySpaceShareType ?"Myspace" : "friends", -1);
								}
							}
						}
					});
				}
			});
		}
	}
	
	/**
	 * This flag, like sending and sharing, is read and written only under the instance lock.
	 */
	public void setDismissed(boolean dismissed) {
		synchronized (this) {
			this.dismissed = dismissed;
		}
	}

	/**
	 * Starts a ShareTask only when a userId is set and no shareUrl is known yet; marking sending
	 * true and sharing false first makes interceptShare hold shares until the task's result
	 * arrives.
	 */
	public void initShareItems(){
		String loochaUserId = userId;
		String maindId = "1";
		if (loochaUserId != null && maindId != null && shareUrl == null) {
			setSending(true);
			setSharing(false);
			new ShareTask().execute(2, loochaUserId,maindId);
		}
	}

	/**
	 * 分享到指定平台
	 */
	public void shareToPlatform(String shareTarget, String platform) {
		// Routes by platform string: the two QQ strings go through shareFile with a new
		// QqShareRequest kept for getSharePlatformHelper. The two WeiChat strings and "group" go
		// to ShareManager with shareMode and defaultFlags, and only "group" passes
		// selectedGroupIds; any other platform uses the shorter ShareManager overload.
		Set<String> selectedPlatforms = new HashSet<String>();
		selectedPlatforms.add(platform);
		if(TextUtils.equals(platform, "QQ") ||
				TextUtils.equals(platform, "QqQzone")){
			boolean isQQ = TextUtils.equals(platform, "QQ");
			sharePlatformHelper = new QqShareRequest(isQQ,listener);
			shareFile(content, message, filePath, shareUrl, TextUtils.equals(platform, "QQ"), sharePlatformHelper);
		} else if(selectedPlatforms.contains("WeiChatSession") || selectedPlatforms.contains("WeiChat"))
			ShareManager.getInstance().share(shareTarget, null, content, message, friendIds, selectedPlatforms, userId, true, false, true, null, shareUrl,shareMode, listener,null, defaultFlags);
		else if(selectedPlatforms.contains("group")){
			ShareManager.getInstance().share(shareTarget, null, content, message, friendIds, selectedPlatforms, userId, true, false, true, null, shareUrl,shareMode, listener,selectedGroupIds, defaultFlags);
		} else
			ShareManager.getInstance().share(shareTarget, null, content, message, friendIds, selectedPlatforms, userId, true, false, true, null, shareUrl, listener);
	}

	public void shareToChats(List<CacheFriend> selectedFriends) {
		shareToFriendList(selectedFriends);
	}

	/**
	 * 选择好友分享
	 */
	public void shareToFriendList(
			List<CacheFriend> selectedFriends) {
		// Turns picked friends into string ids and sends the shared items to them through
		// sendToIds.
		List<String> friendChatIds = new ArrayList<String>();
		for (CacheFriend friend : selectedFriends) {
			friendChatIds.add(String.valueOf(friend.getFriend_id()));
		}
		sendToIds(friendChatIds);
	}

	/**
	 * fromFriendList chooses the path: false sends numeric ids through FriendShareTask, true sends
	 * chat messages to string ids.
	 */
	public void shareToSelected(List<CacheFriend> selectedFriends) {
		if (!fromFriendList) {
			sendToFriends(selectedFriends);
			return;
		}
		shareToChats(selectedFriends);
	}

	public void setSending(boolean sending) {
		synchronized (this) {
			this.sending = sending;
		}
	}
	/**
	 * Fetches the share URL off the main thread from ShareService.queryMessageType, using the
	 * first two string params, and stores it on the dialog when done.
	 */
	class ShareTask extends AsyncTasks.BaseAsyncTask<String, Object, String> {

		@Override
		protected void onPreExecute() {
		}

		protected String requestShareUrl(String... params){
			DebugLog.log(TAG, "GetHttpAsyncTask");
			// Connection and HTTP errors are logged and become a null URL, which still reaches
			// applyShareUrl.
			try {
				return ProcessorFactory.getProcessor(ShareService.class).queryMessageType(params[0], params[1]);
			} catch(ConnectException e){
				e.printStackTrace();
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Sets sharing true even when the URL is null or empty, so interceptShare then sees a
		 * finished fetch with no URL and starts another.
		 */
		protected void applyShareUrl(String shareUrl){
			setSharing(true);
			ShareDialogNew.this.shareUrl = shareUrl;
			if(!TextUtils.isEmpty(ShareDialogNew.this.shareUrl)) {
				DebugLog.log("ShareDialog", "shareHttpUrl : ", ShareDialogNew.this.shareUrl);
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			return requestShareUrl(params);
		}

		@Override
		protected void onPostExecute(String shareUrl) {
			applyShareUrl(shareUrl);
		}

	}

	public boolean isSending() {
		synchronized (this) {
			return sending;
		}
	}

	public boolean isSharing() {
		synchronized (this) {
			return sharing;
		}
	}

	/**
	 * Same reset as show, without showing again: clears the dismissed flag, refetches the URL if
	 * needed, empties friendIds and sets ready.
	 */
	public void resetShare(){
		setDismissed(false);
		initShareItems();
		if(friendIds != null)
			friendIds.clear();
		ready = true;
	}

	public void setSharing(boolean sharing) {
		synchronized (this) {
			this.sharing = sharing;
		}
	}

	/**
	 * Only the first call while dismissed is false reaches the base dismiss; later calls are
	 * ignored until onDismissed, show or resetShare clear the flag.
	 */
	@Override
	public void dismiss() {
		if (!dismissDirectly()) {
			setDismissed(true);
			super.dismiss();
		}
	}

	@Override
	public void onDismissed() {
		setDismissed(false);
	}

	public boolean dismissDirectly() {
		synchronized (this) {
			return dismissed;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCopy() {
		// Copies shareUrl, or the first friendIds entry when there is no URL, as plain text; with
		// neither, nothing is copied but the dialog still closes.
		String url = "";
		if(!TextUtils.isEmpty(shareUrl))
			url = shareUrl;
		else if(friendIds != null && !friendIds.isEmpty())
			url = friendIds.get(0);
		if(!TextUtils.isEmpty(url)){
			ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText(null, url);
			clipboardManager.setPrimaryClip(clipData);
			ToastUtil.show(getContext(),R.string.copy_url_clipboard, Toast.LENGTH_SHORT, 1);
		}
		dismiss();
	}

	/**
	 * Sends the share as direct messages to the given ids. Unlike sendShare, the type 12 item
	 * carries no text, the type 0 item is the raw message, and a URL adds a type 54 item with a
	 * SpaceMessage as JSON. For example, content "c", an empty message and a URL give items of
	 * type 12, 53 and 54.
	 */
	public void sendToIds(List<String> ids) {
		String tmp = content;
		if (TextUtils.isEmpty(tmp)) {
			tmp = message;
		}

		ArrayList<Object> items = new ArrayList<Object>();
		// content types: 12 share, 0 text, 53 url, 54 share info
		if (!TextUtils.isEmpty(tmp)) {
			MContent mContent = new MContent();
			mContent.setType(String.valueOf(12));
			items.add(mContent);
		}
		if (!TextUtils.isEmpty(message)) {
			MContent mContent = new MContent();
			mContent.setType(String.valueOf(0));
			mContent.setMessage(message);
			items.add(mContent);
		}
		if (!TextUtils.isEmpty(shareUrl)) {
			MContent mContent = new MContent();
			mContent.setType(String.valueOf(53));
			mContent.setMessage(shareUrl);
			items.add(mContent);

			MContent infoContent = new MContent();
			infoContent.setType(String.valueOf(54));
			SpaceMessage spaceMessage = new SpaceMessage();
			spaceMessage.message_type = "0";
			infoContent.setObject_data(JsonUtil.getJsonString(spaceMessage));
			items.add(infoContent);
		}
		if (!TextUtils.isEmpty(filePath)){
			// The ids travel on the callback and reach sendToMySpace after the download;
			// friendShareType makes the callback take the group path.
			ShareFileCallback callBack = new ShareFileCallback(items, filePath, shareUrl, isLocalFile, friendShareType);
			callBack.setGroupIds(ids);
			CacheDownloader.getInstance().download(filePath, callBack);
		} else {
			// filePath is empty here, so sendToMySpace attaches no file.
			sendToMySpace(items, filePath, shareUrl, ids, friendShareType);
		}
	}

	@Override
	public boolean interceptShare() {
		// Returns true to stop a share while the fetch is pending, or when it finished with no
		// URL, in which case the fetch is retried; while sending is false the share always
		// proceeds.
		if(isSending()){
			if(!isSharing()){
				ToastUtil.show(getContext(),R.string.get_share_url_error, Toast.LENGTH_SHORT, 1);
				return true;
			}
			if(TextUtils.isEmpty(shareUrl)){
				ToastUtil.show(getContext(),R.string.get_share_url_error, Toast.LENGTH_SHORT, 1);
				initShareItems();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onShareSuccess(String shareTarget) {
		// Resumes the stored pendingPlatform; with none stored, a success callback does nothing.
		if(!TextUtils.isEmpty(pendingPlatform)) {
			finishShare(pendingPlatform);
		}
	}

	@Override
	public void onShareFailed(String shareTarget) {

	}

	@Override
	public void onShareCancelled() {

	}

	public void setFromFriendList(boolean fromFriendList) {
		this.fromFriendList = fromFriendList;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	@Override
	public void show() {
		// Resets per-showing state around the base show: a URL fetch starts if needed and
		// friendIds is emptied, so ids from an earlier showing are not reused.
		setDismissed(false);
		super.show();
		initShareItems();
		if(friendIds != null)
			friendIds.clear();
		ready = true;
	}

	/**
	 * The parameter is the platform, while this.shareTarget, empty when null, is passed on as the
	 * target. When no ids are set, a non-empty filePath becomes the only friendIds entry, and the
	 * dialog is closed right after shareToPlatform returns.
	 */
	protected void finishShare(String shareTarget){
		String realShareTarget = this.shareTarget == null?"":this.shareTarget;
		if(friendIds == null)
			friendIds = new ArrayList<String>();
		if(friendIds.isEmpty()){
			if(!TextUtils.isEmpty(filePath))
				friendIds.add(filePath);
		}
		shareToPlatform(realShareTarget, shareTarget);
		dismiss();
	}

	public void refreshFriends(){
		// Does nothing until shareToFriends has created the picker.
		if(friendsSelectDialog != null)
			friendsSelectDialog.refresh();
	}

	/**
	 * Shares at once for an authorized platform; otherwise ShareManager is asked to authorize with
	 * this dialog as the callback, and pendingPlatform keeps the platform for onShareSuccess.
	 */
	public void shareToPlatformDirect(String platform) {
		pendingPlatform = platform;
		if(ShareManager.getInstance().isAuthorized(pendingPlatform)) {
			finishShare(platform);
		} else {
			ShareManager.getInstance().authorize(context,pendingPlatform,this);
		}
	}

	public QqShareRequest getSharePlatformHelper(){
		return sharePlatformHelper;
	}

	@Override
	public void shareToOther(final String platform) {
		// The two QQ strings skip the authorization check and share at once; other platforms go
		// through shareToPlatformDirect.
		if(TextUtils.equals(platform, "QQ") || TextUtils.equals(platform, "QqQzone")){
			pendingPlatform = platform;
				ready = false;
				finishShare(pendingPlatform);
		}else {
			shareToPlatformDirect(platform);
		}
	}

	@Override
	public void shareToFriends(String platform) {
		ready = false;
		// The picker is created once, limited to 10 choices, and reused on later calls. Its
		// dismiss listener does the sending, so closing it with friends selected shares to them,
		// and an ActShareDialog host is finished whether or not anyone was picked.
		if (friendsSelectDialog == null) {
			friendsSelectDialog = new FriendsSelectDialog(context);
			friendsSelectDialog.setChoiceLimit(10);
			friendsSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(friendsSelectDialog != null){
						List<CacheFriend> friends = friendsSelectDialog.getSelectedFriends();
						if(friends != null && !friends.isEmpty())
							shareToSelected(friends);
					}
					if(context instanceof ActShareDialog){
						((ActShareDialog)context).finish();
					}
				}
			});
		}
		friendsSelectDialog.show();
	}

	@Override
	public void shareToGroups(String platform) {
		ready = false;
		// A new group picker is built on each call; its OK button only dismisses it, and the
		// dismiss listener does the work.
		final LayoutDialog dialog = new LayoutDialog(context, R.layout.layout_select_group);
		dialog.show();
		final GroupSelectListView view = (GroupSelectListView) dialog.getView().findViewById(R.id.id_group_select);
		((Button) dialog.getView().findViewById(R.id.id_ok)).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		view.getPresenter().initUIData();
		final String finalPlatform = platform;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The picked ids replace any earlier selection; with at least one group the share
				// goes to the platform, then an ActShareDialog host has the view destroyed and is
				// finished, while closing with none picked sends nothing.
				selectedGroupIds = new ArrayList<>();
				selectedGroupIds.addAll(view.getGroupIds());
				if(selectedGroupIds != null && !selectedGroupIds.isEmpty()){
					shareToPlatformDirect(finalPlatform);
					if(context instanceof ActShareDialog){
						view.onDestroy();
						((ActShareDialog)context).finish();
					}
				}
			}
		});
	}

	@Override
	public void shareToMySpace(String platForm) {
		// Stops unless checkLoginBeforeJump allows it; then the platform path runs when not opened
		// from the friend list, and sendShare posts straight to the space otherwise.
		if(!CampusActivityManager.checkLoginBeforeJump(context)) {
			return;
		}
		if (!fromFriendList) {
			shareToPlatformDirect(platForm);
		} else
			sendShare();
	}

	/**
	 * Carries a pending send through CacheDownloader: getDownloadUrl supplies the key, a failure
	 * shows a toast and reports -1, and completion resumes the send with the downloaded file's
	 * absolute path, to the space for mySpaceShareType and to groupIds otherwise.
	 */
	class ShareFileCallback extends CacheDownloadAdapter<File> {
		private ArrayList<Object> items;
		private String fileKey;
		private String shareUrl;
		private boolean isLocalFile;
		private int shareType;
		/**
		 * Set only by sendToIds; it stays null for callbacks made by sendShare, which take the
		 * space path.
		 */
		private List<String> groupIds;

		public ShareFileCallback(ArrayList<Object> items, String fileKey,
								 String shareUrl, boolean isLocalFile, int shareType) {
			this.items = items;
			this.fileKey = fileKey;
			this.shareUrl = shareUrl;
			this.isLocalFile = isLocalFile;
			this.shareType = shareType;
		}

		@Override
		public void onDownloadFailed(String filePath, Exception e) {
			ToastUtil.show(AppContext.getInstance(),
					R.string.share_fail,Toast.LENGTH_SHORT, 1);
			if(listener != null) {
				listener.onResult(shareType == mySpaceShareType ? "Myspace" : "friends", -1);
			}
		}

		public void setGroupIds(List<String> groupIds) {
			this.groupIds = groupIds;
		}

		@Override
		public boolean onDownloadComplete(String filePath, File object) {
			if (shareType == mySpaceShareType) {
				sendCampusMessage(items, object.getAbsolutePath(), shareUrl,
						isLocalFile, shareType);
			}else {
				sendToMySpace(items, object.getAbsolutePath(), shareUrl, groupIds, shareType);
			}
			return true;
		}

		@Override
		public String getDownloadUrl() {
			// The key given to the constructor, the same path that was passed to download.
			return fileKey;
		}
	}

}
