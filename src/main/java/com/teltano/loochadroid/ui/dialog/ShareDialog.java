/*
 * Builds a dialog that shares one piece of content through in-app channels (friends, a circle or
 * campus hall), third-party platforms through ShareManager, QQ or Qzone through ShareLauncher, or
 * the clipboard. The content can be a space message, a news item, a theme detail, or loose title,
 * description, link and image fields. show() starts FetchShareUrlTask, which fills shareLink and
 * sets the busy and ready flags that onClick checks before any share. onClick reads the
 * ShareItemHolder tag of the tapped view and routes to the friend selector, shareMySpace,
 * shareToChannel (which may authorize first and resume in onAuthSuccess) or doShare. Private and
 * space messages go through MessageSender, after CacheDownloader has fetched the image when one is
 * set. dismiss() plays a slide-out animation and only then closes the dialog.
 */
package com.teltano.loochadroid.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.share.ShareCallback;
import com.teltano.share.ShareManager;
import com.teltano.share.platform.QqShareRequest;
import com.teltano.launcher.ShareLauncher;
import com.teltano.login.LoginCallback;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.CacheNewsContents;
import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.appui.ActShareDialog;
import com.teltano.loochadroid.campuscloud.model.ShareUsers;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.circle.api.CircleUrls;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.download.CacheDownloadAdapter;
import com.teltano.loochadroid.http.download.CacheDownloader;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseContent;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.MessageSent;
import com.teltano.loochadroid.model.server.ServerResponsePay;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.NewsImage;
import com.teltano.loochadroid.model.server.campus.ShareInfo;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.CacheFileConverter;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.ui.controls.task.FriendShareTask;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.SpannableUtil;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ActivityUtil;
import com.teltano.loochadroid.utils.async.BaseAsyncTask;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.ServerConfig;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * doShare, loadShareUrl and the friend selector test spaceBase, then newsContents, then
 * themeDetail, and otherwise use the loose title, desc and messageId fields, so when several
 * sources are set the earliest in that order wins.
 */
public class ShareDialog extends Dialog implements View.OnClickListener ,LoginCallback{
	public final static String TAG = ShareDialog.class.getSimpleName();
	protected CacheSpaceBase spaceBase;
	protected CacheNewsContents newsContents;
	protected CacheThemeDetail themeDetail;
	private String sourceUrl;
	private List<String> imageUris;
	private String title;
	private boolean linkOnly;
	private String desc;
    String shareLink;
    /**
     * When true, the MySpace item calls shareMySpace and friends picked in the selector get direct
     * messages; when false, both go through channel sharing and FriendShareTask.
     */
    private boolean shareToCircle=false;
    private String imageUrl;
	/**
	 * loadShareUrl sets busy to true when it starts a link fetch, and FetchShareUrlTask sets ready
	 * to true when the fetch returns; onClick reads both before sharing.
	 */
	private boolean busy = false;
	private boolean ready = false;
	/**
	 * Bit flags that initShareItems reads in onCreate: 0x20 Friends, 0x1 MySpace, 0x2 Campus_Hall,
	 * 0x80 Wechat_Moment, 0x400 Qzone, 0x40 Wechat_Friend, 0x200 QQ, 0x8 Sina, 0x100 Copy; with
	 * the default 0 the top row is hidden and no lower slot is bound.
	 */
	private int shareMask = 0;
	private String messageId;

	/**
	 * Set while the exit animation runs, so repeated dismiss() calls start only one animation.
	 */
	private boolean dismissing = false;

    /**
     * Passed unchanged to ShareLauncher.shareToQq and to ShareManager for the WeChat channels.
     */
    private int shareScope = 16;

	/**
	 * Created on the thread that builds the dialog; dismiss() posts the exit animation to it.
	 */
	private Handler handler = new Handler();

	/**
	 * Keeps the context for inflating, the clipboard and ShareLauncher; shareTo casts it to
	 * Activity, so QQ sharing needs an Activity here.
	 */
	public ShareDialog(Context context) {
		super(context, com.teltano.loochadroid.R.style.CustomDialog_NoFrame);
		autoClose = true;
		this.context = context;
	}

	/**
	 * Read only by the fallback branch of doShare, which fills them from title and desc when they
	 * are empty.
	 */
	private String shareTitle;
	private String shareContent;
	protected ShareCallback shareCallback;
	protected FriendsSelectDialog friendsDialog;

    /**
     * Returns the absolute path of the default share image in the app files directory, copying the
     * asset of that name there on first use; if the lookup or the copy throws, it returns an empty
     * string.
     */
    public static String getSharePicturePath(Context context) {
        String path, name;
        if (context.getPackageName().endsWith(context.getString(R.string.college_end_string))) {
            path = context.getString(R.string.share_image_college_default_path);
        } else {
            path = context.getString(R.string.share_image_hi_default_path);
        }
        name = context.getString(R.string.share_image_default_name);
        File filesDir = context.getFilesDir();
        String file = null;
        try {
            file = FileUtils.getFileAbsolutePath(filesDir, name);
            // An empty first lookup means the file is not in filesDir yet, so the asset is copied
            // in and the path is looked up again.
            if (TextUtils.isEmpty(file)) {
                FileUtils.copyAssetsFile(new File(filesDir, name).getAbsolutePath(), name);
                file = FileUtils.getFileAbsolutePath(filesDir, name);
            }
        } catch (Exception e) {
            file = "";
        }
        return file;
    }
	/**
	 * Posts the contents as a space message owned by the current user, with an optional local
	 * image attached; the outcome is shown as a toast.
	 */
	final static void sendSpaceMessage(ArrayList<Object> contents, String imageUri, String text, final boolean isSelf) {
		ArrayList<String> localFiles = new ArrayList<String>();
		// Only an existing local file is attached, so a remote URL or a missing path adds no
		// image.
		if (!TextUtils.isEmpty(imageUri) && new File(imageUri).exists()) {
			CacheFile file = CacheFile.createLocalCacheFile(imageUri, 3, null);
			contents.add(file);
			localFiles.add(imageUri);
		}
		CacheSpaceMessage spaceMessage = new CacheSpaceMessage(isSelf);
		spaceMessage.setSpace_type(0);
		spaceMessage.setMessage_type(0);
		spaceMessage.setOwner_id(LoochaCookie.getLoochaUserId());
		// The local file list is handed to ActivityUtil only for self messages.
		if (isSelf) {
			ActivityUtil.getInstance().addLocalFiles(localFiles);
		}
		MessageSender.getInstance().sendMessage(spaceMessage, contents, new DeleteCallback() {
			@Override
			public void onResult(final int result) {
				// The toast is posted to the main looper, so it is shown on the UI thread
				// whichever thread reports the result.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// A result of 0 means success; any other value shows the failure toast.
						if (result == 0) {
							ToastUtil.show(AppContext.getInstance(), R.string.create_share_message_successful, Toast.LENGTH_SHORT, 1);
						} else {
							ToastUtil.show(AppContext.getInstance(), R.string.share_fail, Toast.LENGTH_SHORT, 1);
						}						
					}					
				});
			}
		});
	}
	/**
	 * Builds the private-message contents for the chosen friends. With title empty and desc "Hi",
	 * realTitle becomes "Hi", so the list gets type 12 "Hi" and then type 0 "Hi".
	 */
	private void shareWithContents(List<String> receivers) {
		String realTitle;
		if (!TextUtils.isEmpty(title))
			realTitle = title;
		else
			realTitle = desc;

		ArrayList<Object> contents = new ArrayList<Object>();
		if (!TextUtils.isEmpty(realTitle)) {
			MContent content = new MContent();
			content.setType(String.valueOf(12));
			content.setMessage(realTitle);
			contents.add(content);
		}
		if (!TextUtils.isEmpty(desc)) {
			MContent content = new MContent();
			content.setType(String.valueOf(0));
			content.setMessage(desc);
			contents.add(content);
		}

		// A link adds two entries: type 53 with the URL, and type 54 whose object data is a
		// serialized SpaceMessage with message_type "0".
		if (!TextUtils.isEmpty(shareLink)) {
			MContent content = new MContent();
			content.setType(String.valueOf(53));
			content.setMessage(shareLink);
			contents.add(content);

			MContent space = new MContent();
			space.setType(String.valueOf(54));
			SpaceMessage spaceData = new SpaceMessage();
			spaceData.message_type = "0";
			space.setObject_data(JsonUtil.getJsonString(spaceData));
			contents.add(space);
		}

		// With an image, the send waits for CacheDownloader; ShareFileCallback in MODE_LIST then
		// calls sendPrivateMessage with the downloaded file, and it does not read the linkOnly
		// flag in that mode.
		if (!TextUtils.isEmpty(imageUrl)) {
			ShareFileCallback callback = new ShareFileCallback(contents, imageUrl, shareLink, linkOnly, ShareFileCallback.MODE_LIST);
			callback.setReceivers(receivers);
			CacheDownloader.getInstance().download(imageUrl, callback);
		} else {
			// imageUrl is empty on this branch, so sendPrivateMessage attaches nothing.
			sendPrivateMessage(contents, imageUrl, shareLink, receivers);
		}
	}
	/**
	 * Sends one private message to every id in receivers. The list must not be null, because
	 * size() is called on it, and the caller's contents list is changed when an image is attached.
	 */
	final static void sendPrivateMessage(final List contents, String imageUri, String text, List<String> receivers) {
		// With no network it shows a toast and returns before the empty-receiver check or any
		// send.
		if (!NetworkUtil.isNetworkAvailable(AppContext.getInstance())) {
			ToastUtil.show(AppContext.getInstance(), com.teltano.loochadroid.R.string.network_unavailable_cannot_write, Toast.LENGTH_SHORT);
			return;
		}
		// An empty receiver list returns without any message or toast.
		if (receivers.size() <= 0)
			return;

		MessageSent sent = new MessageSent();
		sent.type = 0;
		// All receivers go into a single MessageSent; enterpriseId gets the same value on each
		// pass.
		for (String stringId : receivers){
			sent.enterpriseId = "1";
			sent.addReceiver(stringId);
		}
		// The image is attached as a CacheFile of type 3 only when the path names an existing
		// local file.
		if (!TextUtils.isEmpty(imageUri) && new File(imageUri).exists()) {
			CacheFile file = CacheFile.createLocalCacheFile(imageUri, 3, null);
			contents.add(file);
		}
		MessageSender.getInstance().sendMessage(sent, contents, new DeleteCallback() {
			@Override
			public void onResult(final int result) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result == 0) {
							ToastUtil.show(AppContext.getInstance(), R.string.create_share_message_successful, Toast.LENGTH_SHORT, 1);
						} else {
							ToastUtil.show(AppContext.getInstance(), R.string.share_fail, Toast.LENGTH_SHORT, 1);
						}
					}
				});
			}
		});
	}

    /**
     * Picks the icon URL from the package-name suffix; shareTo uses it as the QQ image when no
     * image path is given.
     */
    public static String getIconUrl(Context context) {
        if (context.getPackageName().endsWith(context.getString(R.string.college_end_string))) {
            return context.getString(R.string.str_college_icon_url);
        } else {
            return context.getString(R.string.str_tongxue_icon_url);
        }
    }

	/**
	 * Builds a user-card message for the chosen friends and sends it once the user's avatar has
	 * downloaded. userEntity must be non-null here, and showFriendsSelector calls this only when
	 * shareInfo and userEntity are both set.
	 */
	private void shareUserCard(List<String> receivers) {
		ArrayList<Object> contents = new ArrayList<Object>();
		if (shareInfo != null) {
			// The card has three typed entries: type 59 carries andRedirect, type 60 carries
			// iosRedirect, and type 20 carries the user entity serialized to JSON.
			MContent content = new MContent();
			content.setType(String.valueOf(59));
			content.setMessage(shareInfo.andRedirect);
			contents.add(content);

			MContent mContentIos = new MContent();
			mContentIos.setType(String.valueOf(60));
			mContentIos.setMessage(shareInfo.iosRedirect);
			contents.add(mContentIos);

			MContent mContent = new MContent();
			mContent.setType(String.valueOf(20));
			mContent.setObject_data(JsonUtil.getJsonString(userEntity));
			contents.add(mContent);

			// An empty pm aborts with an error toast after the entries are built but before
			// anything is downloaded or sent.
			if (TextUtils.isEmpty(shareInfo.pm)) {
				ToastUtil.show(getContext(), R.string.get_share_user_error, Toast.LENGTH_SHORT, 1);
				return;
			}

			// The text is pm with the name placeholder replaced by the user name and a space, then
			// the fans-count sentence, then the closing string, joined with no separator, and it
			// is added as a plain String entry.
			String text = new StringBuilder()
					.append(shareInfo.pm.replace(getContext().getString(R.string.share_name_replace), userEntity.name + (" "))).append(getContext().getString(R.string.share_fans_count, String.valueOf(ConvertUtil.stringToLong(shareInfo.count)))).append(getContext().getString(R.string.share_support_little))
					.toString();
			contents.add(text);
		} 
		// ShareContentCallback attaches the downloaded avatar file and sends to the receivers set
		// on the next line.
		ShareContentCallback callback = new ShareContentCallback(contents, userEntity.avatar, "");
		callback.setReceivers(receivers);
		CacheDownloader.getInstance().download(userEntity.avatar, callback);
	}

	/**
	 * Shares a theme detail. The title and text come from its message content, and the first sync
	 * file of type 3 or 5 supplies the image. imageUris must be non-null, which doShare ensures
	 * before calling this.
	 */
	private void shareThemeDetail(String share){
		CacheThemeDetail.ThemeContent messageContent = themeDetail.getMessage_content();
		String realTitle = messageContent.message_title;

		String text = messageContent.text_message;
		String uri = null;
		if (sourceUrl == null)
			uri = "";
		else
			uri = sourceUrl;

		// Clearing first drops any URIs left from an earlier share, so at most one image is sent.
		imageUris.clear();
		if (messageContent.mMContents != null) {
			List<SyncFile> sFiles = messageContent.mMContents.getSyncFilesByType(3, 5);
			if (sFiles != null && !sFiles.isEmpty()) {
				SyncFile sFile = sFiles.get(0);
				// A type 5 file contributes sub_uri and any other type contributes uri; imageUrl
				// is only updated for type 3, preferring sub_uri and falling back to uri, so a
				// type 5 file leaves imageUrl as it was.
				if(TextUtils.equals(sFile.type, String.valueOf(5))){
					imageUris.add(sFile.sub_uri);	
				}else{
					imageUris.add(sFile.uri);						
				}

				if(TextUtils.equals(sFile.type, String.valueOf(3))){
					imageUrl = sFile.sub_uri;
					if (TextUtils.isEmpty(imageUrl)) {
						imageUrl = sFile.uri;
					}
				}
			}
		}
		Set<String> channels = new HashSet<String>();
		channels.add(share);
		String messageId = themeDetail.getMessage_id();
		boolean isShare = false;
		// Every channel except QQ and Qzone goes through ShareManager with the theme's message id
		// and isShare false.
		if (!TextUtils.equals(share, "QQ") && !TextUtils.equals(share, "QqQzone")) {
			ShareManager.getInstance().share(uri, null, realTitle, text,
					imageUris, channels, messageId, isShare, false, true, null, shareLink, 1, shareCallback);

		} else {
			boolean isQq = false;
			if (share == "QQ") {
				isQq = true;
			}
			// The request is stored so the host can reach it through getQqShareHelper.
			this.qqShareHelper = new QqShareRequest(isQq, shareCallback);
			shareTo(realTitle, text, imageUrl, shareLink, share == "QQ", this.qqShareHelper);
		}
	}
	/**
	 * Set to true by the constructor and at the start of each click, and to false when Friends, QQ
	 * or Qzone is picked.
	 */
	public boolean autoClose;
	/**
	 * Remembered so onAuthSuccess can resume the share on this channel after authorization.
	 */
	private String currentChannel;
	private UserEntity userEntity;
	/**
	 * Inflates the layout, binds the share items, and makes the root view clickable; a tap on the
	 * root has no holder tag, so onClick skips routing and dismisses, unless the network check
	 * returns first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_share, null);
		setContentView(rootView);
		initShareItems();
		rootView.setOnClickListener(this);
	}

	View rootView;
	Context context;
	private View weichatFriendItem;

	/**
	 * Wraps each item view in a ShareItemHolder, three top slots and six lower slots, then binds
	 * channels in a fixed order for each set shareMask bit. Slots fill one after another, so an
	 * item's position depends on which earlier bits are set. For example, mask 0x80|0x8 puts
	 * Wechat_Moment in the first lower slot and Sina in the second.
	 */
	private void initShareItems() {
		View shareFriendsItem = findViewById(R.id.id_share_to_friends_item);
		ShareItemHolder shareFriends = new ShareItemHolder(shareFriendsItem, R.id.id_share_to_friends, R.id.id_share_to_friends_txt);

		View shareCampusItem = findViewById(R.id.id_share_to_space_item);
		ShareItemHolder shareSpace = new ShareItemHolder(shareCampusItem, R.id.id_share_to_space, R.id.id_share_to_space_txt);

		View shareCampusHallItem = findViewById(R.id.id_share_to_campus_item);
		ShareItemHolder shareCampusHall = new ShareItemHolder(shareCampusHallItem, R.id.id_share_to_campus, R.id.id_share_to_campus_txt);

		ShareItemHolder[] shareHorizontalTops = new ShareItemHolder[] { shareFriends, shareSpace, shareCampusHall };

		weichatFriendItem = findViewById(R.id.id_share_to_weichat_friend_item);
		ShareItemHolder shareWeichatFriend = new ShareItemHolder(weichatFriendItem, R.id.id_share_to_weichat_friend, R.id.id_share_to_weichat_friend_txt);

		View shareWeichatCirclItem = findViewById(R.id.id_share_to_weichat_circle_item);
		ShareItemHolder shareWeichatCircle = new ShareItemHolder(shareWeichatCirclItem, R.id.id_share_to_weichat_circle, R.id.id_share_to_weichat_circle_txt);

		View shareTencentItem = findViewById(R.id.id_share_to_tencent_item);
		ShareItemHolder qqZone = new ShareItemHolder(shareTencentItem, R.id.id_share_to_tencent, R.id.id_share_to_tencent_txt);

		View shareSinaItem = findViewById(R.id.id_share_to_sina_item);
		ShareItemHolder share163 = new ShareItemHolder(shareSinaItem, R.id.id_share_to_sina, R.id.id_share_to_sina_txt);

		View shareCopyItem = findViewById(R.id.id_share_to_copy_item);
		ShareItemHolder copy = new ShareItemHolder(shareCopyItem, R.id.id_share_to_copy, R.id.id_share_to_copy_txt);

		View shareRenRenItem = findViewById(R.id.id_share_to_renren_item);
		ShareItemHolder renren = new ShareItemHolder(shareRenRenItem, R.id.id_share_to_renren, R.id.id_share_to_renren_txt);
		ShareItemHolder[] shareTops = new ShareItemHolder[] { shareWeichatFriend, shareWeichatCircle, qqZone, share163, copy, renren };

		cancelView = findViewById(R.id.id_share_cancel);
		// The cancel view and every item container send clicks to this dialog; the holder tag on
		// each container tells onClick its channel.
		setClickListeners(shareFriendsItem, shareCampusHallItem, shareCampusItem, cancelView, weichatFriendItem, shareWeichatCirclItem, shareTencentItem, shareRenRenItem, shareSinaItem, shareCopyItem);

		// shareMask bits select which channels get bound to the item slots, in order
		int shareHorizontalIndex = 0;
		int visibleHorizontalIcons = 0;
		if ((shareMask & 0x20) != 0) {
			shareHorizontalTops[shareHorizontalIndex++].bind(ShareChannel.Friends);
			visibleHorizontalIcons++;
		}
		if ((shareMask & 0x1) != 0) {
			shareHorizontalTops[shareHorizontalIndex++].bind(ShareChannel.MySpace);
			visibleHorizontalIcons++;
		}
		if ((shareMask & 0x2) != 0) {
			shareHorizontalTops[shareHorizontalIndex++].bind(ShareChannel.Campus_Hall);
			visibleHorizontalIcons++;
		}
		// The top row is hidden only when no top bit is set; top slots that stay unbound keep
		// their layout visibility.
		if (visibleHorizontalIcons == 0) {
			shareFriends.container.setVisibility(View.GONE);
			shareSpace.container.setVisibility(View.GONE);
			shareCampusHall.container.setVisibility(View.GONE);
		}

		// Six lower bits feed six lower slots, so the index cannot pass the end of shareTops; the
		// Tencent and Renren constants are never bound here.
		int shareTopIndex = 0;
		if ((shareMask & 0x80) != 0) {
			shareTops[shareTopIndex++].bind(ShareChannel.Wechat_Moment);
		}
		if ((shareMask & 0x400) != 0) {
			shareTops[shareTopIndex++].bind(ShareChannel.Qzone);
		}
		if ((shareMask & 0x40) != 0) {
			shareTops[shareTopIndex++].bind(ShareChannel.Wechat_Friend);
		}
		if ((shareMask & 0x200) != 0) {
			shareTops[shareTopIndex++].bind(ShareChannel.QQ);
		}
		if ((shareMask & 0x8) != 0) {
			shareTops[shareTopIndex++].bind(ShareChannel.Sina);
		}
		if ((shareMask & 0x100) != 0) {
			shareTops[shareTopIndex++].bind(ShareChannel.Copy);
		}

	}

	/**
	 * Links an item container to its icon and label. The holder stores itself in the container's
	 * tag under id_key, which is how onClick finds the channel of a tapped view. The channel stays
	 * null until bind is called.
	 */
	static class ShareItemHolder {
		View container;
		ImageButton iconButton;
		TextView labelView;
		ShareChannel channel;

		public ShareItemHolder(View container, int iconButtonId, int labelViewId) {
			this.container = container;
			this.iconButton = (ImageButton) container.findViewById(iconButtonId);
			this.labelView = (TextView) container.findViewById(labelViewId);
			container.setTag(com.teltano.loochadroid.circle.R.id.id_key, this);
		}

		/**
		 * Binding makes the container visible and sets the icon background and the label from the
		 * channel constants.
		 */
		public void bind(ShareChannel channel) {
			this.channel = channel;
			container.setVisibility(View.VISIBLE);
			iconButton.setBackgroundResource(channel.iconRes);
			labelView.setText(channel.labelRes);
		}
	}

	/**
	 * Each constant carries an icon, a label and the key passed to ShareManager. Friends and Copy
	 * have a null key and are handled in onClick without it, and the keys "QQ" and "QqQzone" are
	 * the ones routed to shareTo.
	 */
	public enum ShareChannel {
		Friends(R.drawable.ic_share_friends_new, R.string.friends_head_title, null), Campus_Hall(R.drawable.ic_share_campus_new, R.string.my_university_hall, "Campus"), MySpace(R.drawable.ic_share_space_new, R.string.friends_circle, "Myspace"), Wechat_Friend(R.drawable.ic_share_weichat_friend_new, R.string.share_tag_weichat_friend, "WeiChatSession"), Wechat_Moment(R.drawable.ic_share_weichat_circle_new, R.string.share_tag_weichat_circle, "WeiChat"), Tencent(R.drawable.ic_share_tencent, R.string.share_tag_tencent, "Tecent"), Sina(R.drawable.ic_share_sina_new, R.string.share_tag_sina, "Sina"), Renren(R.drawable.ic_share_renren, R.string.str_renren, "RenRen"), QQ(R.drawable.ic_share_qq_new, com.teltano.loochashareutil.R.string.share_tag_qq, "QQ"), Qzone(R.drawable.ic_share_qzone_new, com.teltano.loochashareutil.R.string.share_tag_qzone, "QqQzone"), Copy(R.drawable.ic_share_copy_new, R.string.copy_url, null);

		public final int iconRes;
		public final int labelRes;
		public final String channelKey;
		ShareChannel(int iconRes, int labelRes, String key) {
			this.iconRes = iconRes;
			this.labelRes = labelRes;
			this.channelKey = key;
		}
	}

	/**
	 * Starts a QQ or Qzone share through ShareLauncher. A remote or empty image path is used at
	 * once, with the app icon URL taking the place of an empty path. An existing local file is
	 * first converted on a LoochaExecutor thread, and the resulting remote URI is shared from the
	 * main looper.
	 */
	public void shareTo(final String title, final String text, final String imagePath, final String link, final boolean isQq, final QqShareRequest rq) {
		if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
			String realImagePath;
			if (TextUtils.isEmpty(imagePath)) {
				realImagePath = getIconUrl(getContext());
			} else {
				realImagePath = imagePath;
			}
			ShareLauncher.shareToQq((Activity) context, title, text, realImagePath, link, shareScope, isQq, rq);
			return;
		}
		// local image: upload it first and share the remote uri
		LoochaExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String finalImagePath = imagePath;
				CacheFile cacheFile = new CacheFile(imagePath, 3);
				ArrayList<Object> contents = new ArrayList<Object>();
				contents.add(cacheFile);
				try {
					ArrayList<MContent> mContents = CacheFileConverter.convert(contents, false);
					if (mContents != null && !mContents.isEmpty()) {
						MContent content = mContents.get(0);
						// Only a first entry of type 7 whose base is a SyncFile of type 3 replaces
						// the path, using sub_uri when set and otherwise uri; any other result or
						// any exception keeps the local path.
						if (content != null && TextUtils.equals(content.getType(), String.valueOf(7))) {
							BaseContent baseContent = content.getBase();
							if (baseContent != null && baseContent instanceof SyncFile) {
								SyncFile fileContent = (SyncFile) baseContent;
								if (TextUtils.equals(fileContent.type, String.valueOf(3))) {
									if (!TextUtils.isEmpty(fileContent.sub_uri)) {
										finalImagePath = fileContent.sub_uri;
									} else if (!TextUtils.isEmpty(fileContent.uri)) {
										finalImagePath = fileContent.uri;
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The final copy lets the posted runnable capture whichever path was chosen.
				final String tmp = finalImagePath;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						ShareLauncher.shareToQq((Activity) context, title, text, tmp, link, shareScope, isQq, rq);
					}
				});
			}
		});
	}

	/**
	 * Download callback that sends shared contents once the image file is local. MODE_FLAG sends a
	 * space message, with isPrivate passed as isSelf, and MODE_LIST sends a private message. In
	 * MODE_LIST, setReceivers must be called before the download completes.
	 */
	static class ShareFileCallback extends CacheDownloadAdapter<File> {
		private ArrayList<Object> contents;
		private String url;
		private String shareText;
		private boolean isPrivate;
		public static int MODE_LIST=0;
		public static int MODE_FLAG=1;
		private int mode=MODE_LIST;
		public  ShareFileCallback(ArrayList<Object> contents, String url, String shareText, boolean isPrivate, int mode){
			this.contents=contents;
			this.url=url;
			this.shareText=shareText;
			this.isPrivate=isPrivate;
			this.mode=mode;
		}
		private List<String> receivers;

		@Override
		public boolean onDownloadComplete(String key, File result) {
			if(mode==MODE_FLAG){
				sendSpaceMessage(contents, result.getAbsolutePath(), shareText, isPrivate);
			}else{
				sendPrivateMessage(contents, result.getAbsolutePath(), shareText, receivers);
			}
			// Returning true reports that the downloaded file was handled.
			return true;
		}
		@Override
		public String getDownloadUrl() {
			return url;
		}
		@Override
		public void onDownloadFailed(String key, Exception reason) {
			// A failed download only shows a toast; no message is sent, with or without the image.
			ToastUtil.show(AppContext.getInstance(), R.string.share_fail, Toast.LENGTH_SHORT, 1);		
		}

		public void setReceivers(List<String> receivers) {
			this.receivers = receivers;
		}

	}

	/**
	 * Download callback used by shareUserCard; it always sends a private message to the receivers
	 * set with setReceivers, with the downloaded avatar attached.
	 */
	static class ShareContentCallback extends CacheDownloadAdapter<File> {
		private ArrayList<Object> contents;
		private String url;
		private String shareText;
		private List<String> receivers;

		public ShareContentCallback(ArrayList<Object> contents, String url, String shareText) {
			this.contents = contents;
			this.url = url;
			this.shareText = shareText;
		}

		@Override
		public boolean onDownloadComplete(String key, File result) {
			sendPrivateMessage(contents, result.getAbsolutePath(), shareText, receivers);
			return true;
		}

		@Override
		public String getDownloadUrl() {
			return url;
		}

		@Override
		public void onDownloadFailed(String key, Exception reason) {
			ToastUtil.show(AppContext.getInstance(), R.string.share_fail, Toast.LENGTH_SHORT, 1);
		}

		public void setReceivers(List<String> receivers) {
			this.receivers = receivers;
		}

	}

	/**
	 * Fetches a web page in the background, takes the contents of one tag from it, and then calls
	 * ShareManager.share with the stored arguments in the order they were passed. onPostExecute
	 * replaces the fourth constructor argument with the fetched value, and doShare passes the
	 * message text in that position.
	 */
	class HtmlShareTask extends AsyncTask<String, Void, String> {
		String channel, title, text, htmlBody;
		List<String> receivers;
		Set<String> receiverSet;
		String messageId;
		boolean isShared;
		boolean isPrivate;
		boolean hasLink;
		MContent content;
		String shareLink;

		int shareScope;
		ShareCallback callback;

		String charset="UTF-8";
		String publisherName;

		public HtmlShareTask(String channel, String title, String text, String htmlBody, List<String> receivers, Set<String> receiverSet, String messageId, boolean isShared, boolean isPrivate, boolean hasLink, MContent content, String shareLink, int shareScope, ShareCallback callback, String publisherName) {
			super();
			this.channel = channel;
			this.title = title;
			this.text = text;
			this.htmlBody = htmlBody;
			this.receivers = receivers;
			this.receiverSet = receiverSet;
			this.messageId = messageId;
			this.isShared = isShared;
			this.isPrivate = isPrivate;
			this.hasLink = hasLink;
			this.content = content;
			this.shareLink = shareLink;
			this.shareScope = shareScope;
			this.callback = callback;
			this.publisherName = publisherName;
		}
		/**
		 * urls[0] is the page URL and urls[1] is the tag name, and either one empty yields null. A
		 * page without the tag gives the default string built with publisherName, and any
		 * exception yields null.
		 */
		protected String fetchHtml(String... urls) {
			if(TextUtils.isEmpty(urls[0])||TextUtils.isEmpty(urls[1])){
				return null;
			}
			try {
				URL url = new URL(urls[0]);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// Only the connect timeout is set to five seconds; reading the body uses the
				// connection's default timeout.
				conn.setConnectTimeout(5 * 1000);
                InputStream inStream = conn.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1204];
                int len = 0;
                StringBuffer sb = new StringBuffer();
                while ((len = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                        sb.append(new String(buffer, 0, len, "utf-8"));
                }
                inStream.close();
                outStream.close();
                // Tag contents are pulled from the decoded page, and only the first match is used.
                List<String> list=StringUtil.extractTagContents(sb, urls[1],charset);
                if(list!=null&&!list.isEmpty()){
                	return list.get(0);
                }else{
                	return AppContext.getInstance().getString(R.string.share_html_default_input,publisherName); // default body
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected String doInBackground(String... params) {
			return fetchHtml(params);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			this.htmlBody = result;
			ShareManager.getInstance().share(channel, title, text, htmlBody, receivers, receiverSet, messageId, isShared, isPrivate, hasLink, content, shareLink, shareScope, callback);
		}
	}

	QqShareRequest qqShareHelper;

	/**
	 * Routes a tap in this order: cancel, network check, Copy, link readiness, login gate for the
	 * in-app channels, then the channel itself. For example, tapping Sina while the link fetch is
	 * still running, with busy true and ready false, shows a toast and returns with the dialog
	 * still open.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		autoClose = true;
		// The cancel view and the root view carry no holder tag, so holder is null for them.
		ShareItemHolder holder = (ShareItemHolder) view.getTag(com.teltano.loochadroid.circle.R.id.id_key);
		if (view.getId() == R.id.id_share_cancel){
			dismiss();
			return;
		}
		
		// With no network it returns before the final dismiss, so the dialog stays open.
		if(!NetworkUtil.isNetworkAvailable(AppContext.getInstance().getApplicationContext())){
			ToastUtil.show(AppContext.getInstance().getApplicationContext(), com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT);
			return;
		}

		if (holder != null) {
			if (holder.channel == ShareChannel.Copy) {
				// Copy puts shareLink on the clipboard, or the first image URI when there is no
				// link; with neither, nothing is copied, but the dialog still closes.
				String realUrl = null;
				if (!TextUtils.isEmpty(shareLink)) {
					realUrl = shareLink;
				} else if (imageUris != null && !imageUris.isEmpty()) {
					realUrl = imageUris.get(0);
				}
				if (!TextUtils.isEmpty(realUrl)) {
					ClipboardManager c = (ClipboardManager) (context.getSystemService(Context.CLIPBOARD_SERVICE));
					c.setPrimaryClip(ClipData.newPlainText(null, realUrl));
					ToastUtil.show(getContext(), R.string.copy_url_clipboard, Toast.LENGTH_SHORT, 1);
				}
				dismiss();
				return;
			}

			// Once a fetch has started, a share waits for it to return; if it returned with no
			// link, loadShareUrl is called again, and it starts a new fetch only while shareLink
			// is null.
			if (isBusy()) {
				if (isReady()) {
					if (TextUtils.isEmpty(shareLink)) {
						ToastUtil.show(getContext(), R.string.get_share_url_error, Toast.LENGTH_SHORT, 1);
						loadShareUrl();
						return;
					}

				} else {
					ToastUtil.show(getContext(), R.string.get_share_url_error, Toast.LENGTH_SHORT, 1);
					return;

				}
			}
			// A user who is not logged in is sent to login for the three in-app channels, and the
			// dialog is not dismissed.
			if(!LoochaCookie.isLoginPass()){
				if((holder.channel == ShareChannel.Friends||holder.channel == ShareChannel.Campus_Hall || holder.channel == ShareChannel.MySpace) ){
					CampusActivityManager.startLoginActivity(context);
					return;
				}
			}
			// Friends opens the selector; the dismiss at the end of this method still runs
			// afterwards, and sending happens in the selector's dismiss listener.
			if (holder.channel == ShareChannel.Friends) {
				autoClose = false;
				showFriendsSelector();
			} else if (holder.channel == ShareChannel.Campus_Hall) {
				if(!CampusActivityManager.checkLoginBeforeJump(context))
					return;
				shareToChannel(holder.channel.channelKey);
			} else if (holder.channel == ShareChannel.MySpace) {
				if(!CampusActivityManager.checkLoginBeforeJump(context))
					return;
				if(shareToCircle){
					shareMySpace();
				}else {
					shareToChannel(holder.channel.channelKey);
				}
			} else if (holder != null) {
				// For a community share, tapping before share info has loaded restarts
				// FetchShareInfoTask if the last run finished, shows a wait toast and keeps the
				// dialog open; shareInfoTask must already exist here.
				if (communityId != null && shareInfo == null) {
					if (shareInfoTask.getStatus() == BaseAsyncTask.TaskStatus.FINISHED) {
						shareInfoTask = new FetchShareInfoTask();
						shareInfoTask.execute(2, new String[] { shareKey });
					}
					ToastUtil.show(getContext(), R.string.str_wait_get_share_info, Toast.LENGTH_SHORT, 1);
					return;
				}
				String channel = holder.channel.channelKey;

				// QQ and Qzone skip the authorization check in shareToChannel and share directly.
				if (TextUtils.equals(channel, "QQ") || TextUtils.equals(channel, "QqQzone")) {
					currentChannel = channel;
					autoClose = false;
					doShare(currentChannel);
				} else {
					shareToChannel(channel);
				}
			}
		}
		// Every route that does not return above ends by starting the animated dismissal.
		dismiss();
	}

	/**
	 * Posts the current fields as a space message. Compared with shareWithContents, desc and
	 * realTitle take the opposite types and no type 54 entry is added. With title "T", desc "D"
	 * and link L, the contents are 12:"D", 0:"T", 53:L.
	 */
	private void shareMySpace() {
		String realTitle;
		if (!TextUtils.isEmpty(title))
			realTitle = title;
		else
			realTitle = desc;

		ArrayList<Object> contents = new ArrayList<Object>();
		if (!TextUtils.isEmpty(desc)) {
			MContent content = new MContent();
			content.setType(String.valueOf(12));
			content.setMessage(desc);
			contents.add(content);
		}
		if (!TextUtils.isEmpty(realTitle)) {
			MContent content = new MContent();
			content.setType(String.valueOf(0));
			content.setMessage(realTitle);
			contents.add(content);
		}
		if (!TextUtils.isEmpty(shareLink)) {
			MContent content = new MContent();
			content.setType(String.valueOf(53));
			content.setMessage(shareLink);
			contents.add(content);
		}

		// With an image, MODE_FLAG sends after the download and passes linkOnly as isSelf; without
		// one, the message is sent at once as a non-self message.
		if (!TextUtils.isEmpty(imageUrl)) {
			CacheDownloader.getInstance().download(imageUrl, new ShareFileCallback(contents, imageUrl, shareLink, linkOnly,ShareFileCallback.MODE_FLAG));
		} else {
			sendSpaceMessage(contents, imageUrl, shareLink, false);
		}

	}


	/**
	 * Looks up the share link for a source id and type in the background. ConnectException,
	 * HttpRequestStatusException and HttpException are caught and logged and leave a null result.
	 * onPostExecute then sets ready and stores that result in shareLink, so a failed lookup leaves
	 * ready true with no link.
	 */
	class FetchShareUrlTask extends BaseAsyncTask {
		@Override
		protected void onPreExecute() {

		}

		/**
		 * params[0] is the source id and params[1] the source type, as loadShareUrl passes them.
		 */
		protected String fetchShareUrl(String... params) {
			LogUtil2.log(TAG, "GetHttpAsyncTask");
			String s = null;
			try {
				s = ProcessorFactory.getProcessor(ShareService.class).queryMessageType(params[0], params[1]);
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}
			return s;
		}

		protected void applyShareUrl(String result) {
			ShareDialog.this.setReady(true);
			ShareDialog.this.shareLink = result;
			if (!TextUtils.isEmpty(shareLink))
				LogUtil2.log("ShareDialog", "shareHttpUrl : ", shareLink);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchShareUrl((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyShareUrl((String) result);
		}

	}

	private ShareInfo shareInfo;
	/**
	 * Loads share info for shareKey in the background and copies its title, description, link and
	 * image into the dialog's fields. A null result changes nothing and leaves shareInfo null, so
	 * onClick keeps asking the user to wait.
	 */
	class FetchShareInfoTask extends BaseAsyncTask {

		protected ShareInfo fetchShareInfo(String... params) {
			try {
				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("user_id", LoochaCookie.getLoochaUserId());
				List<ParamEntity> httpParams = new ArrayList<ParamEntity>();
				ParamEntity param;
				param = new ParamSendEntity();
				param.setParaName("key");
				param.setContenBody(params[0]);
				httpParams.add(param);
				// Any exception from the request is logged and treated like a null response.
				ServerResponsePay response = NewBaseProcessor.queryFromCloud(requestParams, CircleUrls.SHARE_INFO, httpParams, ServerResponsePay.class);
				if(response == null)
					return null;
				return response.shareInfo;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void applyShareInfo(ShareInfo result) {
			if (result != null) {
				shareInfo = result;

				title = result.title;
				desc = result.desc;
				shareLink = result.link;
				imageUrl = result.image;
				// A relative path gets the server URL and exactly one slash: "s/1" and "/s/1" both
				// become server URL plus "/s/1". startsWith("http") also matches "https" links.
				if (!TextUtils.isEmpty(shareLink) && !shareLink.startsWith("http"))
					shareLink = ServerConfig.getInstance().getServerUrl() + (shareLink.startsWith("/") ? "" : "/") + shareLink;
				if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http"))
					imageUrl = ServerConfig.getInstance().getServerUrl() + (imageUrl.startsWith("/") ? "" : "/") + imageUrl;
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchShareInfo((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyShareInfo((ShareInfo) result);
		}
	}

	/**
	 * Posts the chosen friend ids to the community share endpoint. Result codes: "0" for success,
	 * "-1" for ConnectException, "-2" for HttpException, or the status code from
	 * HttpRequestStatusException. onPostExecute gives "4" its own toast and treats any other
	 * unknown code as a failure.
	 */
	class CommunityShareTask extends AsyncTask<Void, Void, String> {
		String communityId;
		ShareUsers shareUsers;

		public CommunityShareTask(String communityId, ShareUsers shareUsers) {
			super();
			this.communityId = communityId;
			this.shareUsers = shareUsers;
		}

		protected String postToCommunity(Void... params) {
			String response = "-2";
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("user_id", LoochaCookie.getLoochaUserId());
			requestParams.put("community_id", communityId);
			try {
				NewBaseProcessor.postToCloud(requestParams, CircleUrls.COMMUNITY_SHARE,shareUsers, BaseServerResponse.class);
				response = "0";
			} catch (ConnectException e) {
				response = "-1";
			} catch (HttpException e) {
				response = "-2";
			} catch (HttpRequestStatusException e) {
				response = e.getStatusCode();
			}
			return response;
		}

		@Override
		protected String doInBackground(Void... params) {
			return postToCommunity(params);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (TextUtils.equals("0", result)) {
				ToastUtil.show(getContext(), R.string.create_share_message_successful, Toast.LENGTH_SHORT, 1);
			} else if (TextUtils.equals("4", result)) {
				ToastUtil.show(getContext(), R.string.str_circle_not_exist_or_people, Toast.LENGTH_SHORT, 1);
			} else if (TextUtils.equals("-1", result)) {
				ToastUtil.show(getContext(), com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT);
			} else {
				ToastUtil.show(getContext(), R.string.share_fail, Toast.LENGTH_SHORT, 1);
			}
		}
	}

	/**
	 * A non-empty communityId switches onClick to wait for share info and the friend selector to
	 * CommunityShareTask; shareKey is the key FetchShareInfoTask sends.
	 */
	String communityId, shareKey;
	protected View cancelView;
	/**
	 * onClick calls getStatus on this task whenever communityId is set, so it must be created
	 * before such a click.
	 */
	FetchShareInfoTask shareInfoTask;

	/**
	 * Clears the dismissing flag so the next dismiss animates again. The link fetch and slide-in
	 * run after super.show(), which runs onCreate the first time and so creates rootView.
	 * imageUris is cleared so images from an earlier share are not reused.
	 */
	@Override
	public void show() {
		setDismissing(false);
		super.show();
		loadShareUrl();
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.share_dialog_flide_in_anim);
		rootView.startAnimation(anim);
		if (imageUris != null)
			imageUris.clear();
	}


	/**
	 * Returns the request made by the latest QQ or Qzone share, or null before any.
	 */
	public QqShareRequest getQqShareHelper() {
		return qqShareHelper;
	}

    /**
     * The busy, ready and dismissing accessors lock on the dialog because the flags are written
     * from task callbacks and read during click handling.
     */
    public boolean isReady() {
		synchronized (this) {
			return ready;
		}
	}
	/**
	 * Shares at once when ShareManager has authorized the channel; otherwise it starts
	 * authorization with this dialog as the callback, and onAuthSuccess resumes with
	 * currentChannel.
	 */
	public void shareToChannel(String channel){
		currentChannel = channel;
		if(ShareManager.getInstance().isAuthorized(currentChannel)){
			doShare(channel);
		}else{
			ShareManager.getInstance().authorize(context, currentChannel, this);
		}
	
	}
	public boolean isDismissing() {
		synchronized (this) {
			return dismissing;
		}
	}

	public void setDismissing(boolean dismissing) {
		synchronized (this) {
			this.dismissing = dismissing;
		}
	}

    public void setBusy(boolean busy) {
		synchronized (this) {
			this.busy = busy;
		}

	}

    public void setReady(boolean ready) {
		synchronized (this) {
			this.ready = ready;
		}
	}

	public boolean isBusy() {
		synchronized (this) {
			return busy;
		}
	}
	/**
	 * Chooses the source in the same order as doShare: a space message gives type "1", a news item
	 * "2", a theme detail "1", and otherwise messageId with "1". A fetch starts only when the id
	 * is non-null and no link is stored yet. For example, news id "42" starts the task with "42"
	 * and "2".
	 */
	protected void loadShareUrl() {
		String srcType = null;
		String srcId = null;
		if(spaceBase!=null){
			srcType = "1";
			srcId = spaceBase.getMessage_id();
		}else if(newsContents!=null){
			srcType = "2";
			srcId = newsContents.id;
		}else if(themeDetail!=null){
			srcType="1";
			srcId = themeDetail.getMessage_id();
		}else{
			srcType = "1";
			srcId = messageId;
		}
		// srcType is set on every branch above, so only a null srcId stops the fetch.
		if (srcId != null && srcType != null) {
			if (shareLink == null) {
				setBusy(true);
				setReady(false);
				// fetch the share link from the server
				new FetchShareUrlTask().execute(2, new String[] { srcId, srcType });
			}
		}
	}

	protected void setClickListeners(View... views) {
		for (View v : views) {
			v.setOnClickListener(this);
		}
	}

	/**
	 * Creates the friend selector once, with a limit of 10; its listener runs on every dismissal
	 * of the selector and sends to the friends selected at that moment. When the host is an
	 * ActShareDialog, the listener finishes it afterwards, whether or not anyone was selected.
	 */
	protected void showFriendsSelector() {
		if (friendsDialog == null) {
			friendsDialog = new FriendsSelectDialog(context);
			friendsDialog.setChoiceLimit(10);
			friendsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (friendsDialog != null) {
						List<CacheFriend> friends = friendsDialog.getSelectedFriends();
						if (friends != null && !friends.isEmpty()) {
							// Without shareToCircle, the ids go to FriendShareTask with source
							// type 1 for news and 0 otherwise, and nothing is sent when the source
							// id is empty.
							if(!shareToCircle){
								List<Long> userIds = new ArrayList<Long>();
								for (CacheFriend friend : friends) {
									userIds.add(Long.valueOf(friend.getFriend_id()));
								}
								int channleType=0;
								String srcId = null;
								if(spaceBase!=null){
									channleType=0;
									srcId = spaceBase.getMessage_id();
								}else if(newsContents!=null){
									channleType=1;
									srcId = newsContents.id;
								}else if(themeDetail!=null){
									channleType=0;
									srcId = themeDetail.getMessage_id();
								}else{
									channleType=0;
									srcId = messageId;
								}
								if (!TextUtils.isEmpty(srcId)&&!userIds.isEmpty()) {
									new FriendShareTask(srcId, channleType, userIds).execute(2, new Void[0]);
								}
							}else{
								// With shareToCircle and no community, each friend gets a direct
								// message: the user card when shareInfo and userEntity are both
								// loaded, and the general contents otherwise.
								if(TextUtils.isEmpty(communityId)){
									List<String> receivers = new ArrayList<String>();
									for (CacheFriend cacheFriend : friends) {
										receivers.add(String.valueOf(cacheFriend.getFriend_id()));
									}
                                    if(shareInfo!=null&&userEntity!=null){
                                        shareUserCard(receivers);
                                    }else{
                                        shareWithContents(receivers);
                                    }
								}else{
									ShareUsers shareUsers = new ShareUsers();
									shareUsers.type = 1;
									shareUsers.receivers = new ArrayList<Long>();
									for(CacheFriend friend : friends)
										shareUsers.receivers.add(Long.valueOf(friend.getFriend_id()));
									new CommunityShareTask(communityId, shareUsers).execute();
								}
							}
						}
					}
					if (context instanceof ActShareDialog) {
						((ActShareDialog) context).finish();
					}
				}
			});
		}
		friendsDialog.show();
	}

	/**
	 * Builds the platform share for the current source and sends it through ShareManager,
	 * HtmlShareTask or shareTo. It overwrites the title, imageUrl and imageUris fields as it goes,
	 * so the values left by one share carry into the next.
	 */
	protected void doShare(String share) {
		Set<String> channels = new HashSet<String>();
		channels.add(share);

		String atText = "";
		String uri = "";
		if (sourceUrl == null)
			uri = "";
		else
			uri = sourceUrl;
		String text = null;
		String messageId = null;
		boolean isShare = false;

		// The theme and fallback branches need a list to add to, so imageUris is created when
		// absent.
		if(imageUris==null){
			imageUris = new ArrayList<String>();
		}
		if (spaceBase != null) {
			MessageContent messageContent = spaceBase.getMessage_content();
			List<SyncFile> sFiles=null;
			// Message types 4000 and 13 take no sync files, so they can only get an image from
			// large_image.
			if(4000 == spaceBase.getMessage_type() || 13 == spaceBase.getMessage_type()){
				sFiles=null;
			}else{
			   sFiles = messageContent.mMContents.getSyncFilesByType(3, 5);
			}
			// A non-empty large_image wins, unless the first sync file has a sub_uri, which
			// replaces it; either way exactly one URL is added.
			if(messageContent instanceof SpaceContent&&!TextUtils.isEmpty(((SpaceContent) messageContent).large_image)){
				imageUrl = ((SpaceContent) messageContent).large_image;
				if(sFiles!=null&&sFiles.size()>0){
					SyncFile sFile = sFiles.get(0);
					if(!TextUtils.isEmpty(sFile.sub_uri)){
						imageUrl= sFile.sub_uri;
					}
				}
				imageUris.add(imageUrl);		
			}else if (sFiles != null && !sFiles.isEmpty()) {
				SyncFile sFile = sFiles.get(0);
				if(TextUtils.equals(sFile.type, String.valueOf(5))){
					imageUris.add(sFile.sub_uri);	
					if(TextUtils.isEmpty(imageUrl)){
						imageUrl = sFile.sub_uri;
					}
				}else{
					imageUris.add(sFile.uri);						
				}
				if(TextUtils.equals(sFile.type, String.valueOf(3))&&(TextUtils.isEmpty(imageUrl))){
						imageUrl = sFile.uri;	
				}
			}
			title = messageContent.message_title;
			messageId = spaceBase.getMessage_id();
			CacheRealtimeInfo realtimeInfo = spaceBase.getRealtime_info();
			// realtimeInfo is dereferenced without a check in this branch, unlike the news branch.
			isShare = realtimeInfo.isShared();
			text=SpannableUtil.toPlainText(messageContent.text_message);

			String publisherName = spaceBase.getPublisher().publisher_name;
			boolean isSetShareTitleNeeded=false;
			int messageType=1;
			if (spaceBase instanceof CacheSpaceMessage) {
				CacheSpaceMessage baseSpace = (CacheSpaceMessage) spaceBase;
				SpaceContent spaceMessage = baseSpace.getMessage_content();
                // "//" followed by the @-mentions of the original publisher
                {
                    String fellowPublisher = "";
                    if(baseSpace.shareInfo != null){
                        String pName = baseSpace.shareInfo.userName;
                        String pId = baseSpace.shareInfo.userId;
                        if(!TextUtils.isEmpty(pId)&&!TextUtils.isEmpty(pName)){
                            fellowPublisher = context.getString(R.string.at_friends_formate, pName, pId);
                        }
                    }

                    MContent card = messageContent.getMContentByType(42);
                    if(card != null&&!TextUtils.isEmpty(card.getMessage())){
                        fellowPublisher+=card.getMessage();
                    }
                    if(!TextUtils.isEmpty(fellowPublisher)){
                        atText =atText+"//"+fellowPublisher;
                    }

                }
                // A web link is shared as a page: most channels fetch the page's title tag through
                // HtmlShareTask, while QQ and Qzone replace shareLink with the web link. Both
                // return before the dismiss() at the end of this method.
                if(!TextUtils.isEmpty(spaceMessage.web_link)){
                    if (!TextUtils.equals(share, "QQ") && !TextUtils.equals(share, "QqQzone")) {
                        HtmlShareTask htmlTask = new HtmlShareTask(uri, atText, this.title, text,
                                imageUris, channels, messageId, isShare, false, true, null, shareLink, messageType, shareCallback,publisherName);
                        htmlTask.execute(spaceMessage.web_link, "title");
                    } else {

                        shareLink = spaceMessage.web_link;
                        boolean isQq = false;
                        if (share == "QQ") {
                            isQq = true;
                        }
                        this.qqShareHelper = new QqShareRequest(isQq, shareCallback);
                        shareTo(this.title, text, imageUrl, shareLink, share == "QQ", this.qqShareHelper);
                    }
                    return;
                }else{

                    // Pair, double and PK messages replace the text with a template and set
                    // isSetShareTitleNeeded, which skips the audio, video and photo defaults
                    // below.
                    if(spaceBase.isPairMessage()){
                        text=AppContext.getInstance().getString(R.string.share_boll_default_input,publisherName);
                        isSetShareTitleNeeded=true;
                    }else if(spaceBase.isDoubleMessage()){
                        String doubleTitle="";
                        if(baseSpace.pkInfo!=null&&!TextUtils.isEmpty(baseSpace.pkInfo.challengeName)){
                            doubleTitle=baseSpace.pkInfo.challengeName;
                        }
                        text=AppContext.getInstance().getString(R.string.share_hand_pull_default_input,publisherName,doubleTitle)+text;
                        isSetShareTitleNeeded=true;
                    }else if(spaceBase.isPkMessage()){
                        text=AppContext.getInstance().getString(R.string.share_pk_default_input,publisherName);
                        isSetShareTitleNeeded=true;
                    }

                }
			} else {
				// Space bases that are not CacheSpaceMessage also skip those defaults.
				isSetShareTitleNeeded=true;
			}

			// With no images but music or a voice URL, an empty text gets the audio template and
			// messageType becomes 4; with images, an empty text gets the video template if there
			// is a video, or else the photo template if there is a photo, and messageType stays 1.
			if(!isSetShareTitleNeeded&&imageUris.isEmpty()&&(messageContent.getMusic_count() > 0 || !TextUtils.isEmpty(messageContent.voice_url))){
				if(TextUtils.isEmpty(text)){
					text=AppContext.getInstance().getString(R.string.share_audio_default_input,publisherName);
				}
				messageType=4;

			}else if(!isSetShareTitleNeeded&&!imageUris.isEmpty()){
				if(messageContent.getVideo_count() > 0&&TextUtils.isEmpty(text)){
					text=AppContext.getInstance().getString(R.string.share_video_default_input,publisherName);
				}else if(messageContent.getPhoto_count()>0&&TextUtils.isEmpty(text)){
					text=AppContext.getInstance().getString(R.string.share_photo_default_input,publisherName);
				}
			}
            if (!TextUtils.equals(share, "QQ") && !TextUtils.equals(share, "QqQzone")) {
                ShareManager.getInstance().share(uri, atText, this.title, text,
                        imageUris, channels, messageId, isShare, false, true, null, shareLink, messageType, shareCallback);

            } else {
                boolean isQq = false;
                if (share == "QQ") {
                    isQq = true;
                }
                this.qqShareHelper = new QqShareRequest(isQq, shareCallback);
                shareTo(this.title, text, imageUrl, shareLink, share == "QQ", this.qqShareHelper);
            }
		} else if (newsContents != null) {
			// Every md_img URL is added in order, and the first one also becomes imageUrl for the
			// QQ path.
			if (newsContents.images != null && !newsContents.images.isEmpty()) {
				List<NewsImage> images = newsContents.images.allimg;
				if (images != null) {
					for (int i = 0; i < images.size(); i++) {
						NewsImage image = images.get(i);
						if (i == 0) {
							imageUrl = image.md_img;
						}
						imageUris.add(image.md_img);
					}
				}
			}
			if(newsContents.content!=null){
	            // The HTML body is reduced to plain text before sharing.
	            text= Html.fromHtml(newsContents.content).toString();
			}
            CacheRealtimeInfo realtimeInfo = newsContents.realtimeInfo;
            boolean isShared = false;
            if (realtimeInfo != null) {
                isShared = newsContents.realtimeInfo.isShared();
            }

            String newsId = newsContents.id;
            title = newsContents.title;
            // News shares pass true in the fifth flag position and use a fixed scope of 1, unlike
            // space messages.
            if (!TextUtils.equals(share, "QQ") && !TextUtils.equals(share, "QqQzone")) {
                ShareManager.getInstance().share(uri, atText, this.title, text,
                        imageUris, channels, newsId, isShared, true, true, null, shareLink, 1, shareCallback);

            } else {
                boolean isQq = false;
                if (share == "QQ") {
                    isQq = true;
                }
                this.qqShareHelper = new QqShareRequest(isQq, shareCallback);
                shareTo(this.title, text, imageUrl, shareLink, share == "QQ", this.qqShareHelper);
            }

		} else if(themeDetail!=null){
			shareThemeDetail(share);
		}
		else {
			// The fallback source uses shareTitle and shareContent, filling them from title and
			// desc when empty, and falls back to imageUrl as the only image.
			if(TextUtils.isEmpty(shareTitle)){
				shareTitle = title;
			}
			if(TextUtils.isEmpty(shareContent)){
				shareContent = desc;
			}
			if(imageUris.isEmpty()&&!TextUtils.isEmpty(imageUrl)){
				imageUris.add(imageUrl);
			}
			if (!TextUtils.equals(share, "QQ") && !TextUtils.equals(share, "QqQzone")) {
				// Only the two WeChat keys get the shareScope argument; other channels use the
				// overload without it.
				if(channels.contains("WeiChatSession") || channels.contains("WeiChat")){
					ShareManager.getInstance().share(uri, null, this.shareTitle, this.shareContent,
							imageUris, channels, this.messageId, true, false, true, null, shareLink, shareScope, shareCallback);
				}
				else{
					ShareManager.getInstance().share(uri, null, this.shareTitle, this.shareContent,
							imageUris, channels, this.messageId, true, false, true, null, shareLink, shareCallback);
				}
			} else {
				boolean isQq = false;
				if (share == "QQ") {
					isQq = true;
				}
				this.qqShareHelper = new QqShareRequest(isQq, shareCallback);
				shareTo(this.shareTitle, this.shareContent, imageUrl, shareLink, share == "QQ", this.qqShareHelper);
			}
		}

		// Reached by every branch except the web-link return above.
		dismiss();
	}

	/**
	 * The first call sets the flag and posts the slide-out animation; the real Dialog.dismiss runs
	 * through dismissNow when the animation ends, and the flag is then cleared. Calls made while
	 * the animation runs are ignored.
	 */
	@Override
	public void dismiss() {
		if(!isDismissing() ){
			setDismissing(true);
			handler.post(new Runnable() {
				@Override
				public void run() {
					final Animation animation = AnimationUtils.loadAnimation(context, R.anim.share_dialog_flide_out_anim);
					rootView.startAnimation(animation);
					animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismissNow();
                            setDismissing(false);
                        }
                    });
				}
			});
		}
	}
	/**
	 * Closes the dialog at once, without the exit animation.
	 */
	void dismissNow() {
		super.dismiss();
	}

	/**
	 * Resumes the share on the stored channel; the platform name passed in is only available to
	 * the log, and nothing happens if no channel was stored.
	 */
	@Override
	public void onAuthSuccess(String plantformName) {
		LogUtil2.log(TAG, "auth success");
		if(!TextUtils.isEmpty(currentChannel)){
			doShare(currentChannel);
		}
	}
	
	/**
	 * Cancelled authorization is only logged; no share is attempted.
	 */
	@Override
	public void onAuthCancel() {
		LogUtil2.log(TAG, "auth cancel");
		
	}
	/**
	 * Failed authorization is only logged with its reason; no toast is shown and no share is
	 * attempted.
	 */
	@Override
	public void onAuthFail(String reason) {
		LogUtil2.error(TAG, "auth fail, message : ", reason);
	}
}
