/*
 * Renders one chat bubble as exactly one of many message kinds (plain text, image or video thumb,
 * view-once image, location, new group member, dynamic emoji, red packet, mall order, share card,
 * live share, music and voice) and reacts to taps on it. Each public bind method inflates its
 * kind's ViewStub inside itemGroup on first use, hides every other inflated kind through
 * showOnlyView, clears the per-message fields the other kinds use, and stores the data onClick
 * will need. onClick then dispatches on the tapped view's id to start an activity, a playback or a
 * background send. A Handler polls MusicService and VoicePlayer on the main thread to keep the
 * progress widgets of the bubble that is playing up to date.
 */
package com.teltano.loochadroid.ui.adapter.holder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.MContents;
import com.teltano.loochadroid.campuscloud.appui.ActAcquireRedPacket;
import com.teltano.loochadroid.campuscloud.appui.ActCampusContentInfoDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceBrowseDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceChallenge;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceDouble;
import com.teltano.loochadroid.campuscloud.appui.ActOncePhotoDetail;
import com.teltano.loochadroid.campuscloud.appui.ActPayForAnotherDetailOfStore;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.ActStoreConfirmGift;
import com.teltano.loochadroid.campuscloud.appui.ActTopicDetail;
import com.teltano.loochadroid.campuscloud.appui.ActTuCaoDetail;
import com.teltano.loochadroid.campuscloud.appui.ActUserSpace;
import com.teltano.loochadroid.campuscloud.appui.ActWeLocation;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.download.VoicePlayer;
import com.teltano.loochadroid.media.ActVideoPlayer;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.GossipFile;
import com.teltano.loochadroid.model.server.LiveContent;
import com.teltano.loochadroid.model.server.Locate;
import com.teltano.loochadroid.model.server.MAttach;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.MallOrder;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.PMAppInfo;
import com.teltano.loochadroid.model.server.campus.PMShareMessageInfo;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.parser.MContentDataParser;
import com.teltano.loochadroid.provider.processor.PersonalMessageProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.SpannableUtil;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.ContentPopupHelper;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;

import java.io.File;
import java.net.ConnectException;

public class ChatMessageHolder implements View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Callbacks to the owning list: onItemSelected fires when the view-once fade starts, with the
	 * position tagged on itemView, and onImageOpened fires 50 ms after that fade ends.
	 */
	public interface MessageActionListener {
		void onImageOpened(String messageId, String myUserId);
		void onItemSelected(int position);

		/**
		 * 拦截附件文件打开行为
		 * @param file 附件
		 * @param v 被点击的View
		 * @return true if the action was intercepted, otherwise false
		 */
		boolean interceptFileOpen(SyncFile file, View v);
	}

	/**
	 * May be null; every callback site checks it before use.
	 */
	private MessageActionListener listener;
	private Context context;
	private View itemView;

	private View itemGroup;
	private TextView chatText;
	private View imageGroup;
	private LoadableImageView imageThumb;
	private View videoPlay;
	
	
	private LoadableImageView dynamicEmoji;
    private View locationView;
    private LoadableImageView locationThumb;
    private TextView locationAddress;

	private View groupNewUserView;
	private LoadableImageView groupNewUserAvatar;

    private View snapchatImageView;
    private LoadableImageView snapchatThumb;
    private TextView snapchatInfo;
    private View snapchatInfoArea;
    
    private View bonusView;
    private TextView bonusContent;
    private TextView bonusAlert;
    
    private View orderView;
    private LoadableImageView orderThumb;
    private TextView orderDesc;
    private TextView orderGoto;
    
    private View liveShareView;
    private View liveShareGroup;
    private ImageView liveShareIcon;
    private TextView liveShareState;
    private TextView liveShareTitle;
    private TextView liveShareDesc;
    private LoadableImageView liveShareBig;
    
	private View musicView;
	private TextView musicTips;
	private ProgressBar musicProgress;
	private ImageView musicIcon;
	private TextView musicNotify;
	private SeekBar musicSeek;

	private View voiceView;
	/**
	 * Icon resource ids for the voice bubble; playIcon and stopIcon are swapped in as VoicePlayer
	 * changes state.
	 */
	MessageItemHolder.VoiceIconSet voiceIcons = new MessageItemHolder.VoiceIconSet();
	/**
	 * Icon and background resource ids for the music bubble, used by bindMusic and
	 * setMusicIconRes.
	 */
	private MessageItemHolder.MusicIconSet musicIcons = new MessageItemHolder.MusicIconSet(true);
	private ProgressBar voiceProgress;
	private ImageView voiceIcon;
	private TextView voiceTips;

	private View shareView;
	private LoadableImageView shareBig;
	private LoadableImageView shareThumb;
	private TextView shareTitle;
	private TextView shareDesc;
	private TextView shareGoto;
    
    private CacheUser user;
    private MContents contents;
    
	private SyncFile musicFile;
	private SyncFile voiceFile;
	private MAttach attach;
	private String messageId;
	private String myUserId;
	/**
	 * Address the voice bubble plays: the local file when it exists, otherwise the remote uri;
	 * null for every other kind, which makes a voice tap do nothing.
	 */
	String playUrl;
    private String otherUserId;
    
	/**
	 * Built with no Looper argument, so it runs on the thread that creates the holder; that thread
	 * needs a Looper, normally the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// What 0 carries is the music progress tick: it refreshes the position text and, when
			// obj is a ProgressBar (the seek bar), its progress.
			switch (msg.what) {
			case 0:
				ProgressBar updateDest = null;
				MusicService service = MusicService.getInstance();
				musicNotify.setText(service.getPositionText());
				if (msg.obj != null) {
					updateDest = (ProgressBar) msg.obj;
					updateDest.setProgress(service.getProgress());
				}
				// Re-posts itself every 1000 ms with the same target, so the tick runs until
				// bindMusic removes what-0 messages on a miss, a stop or a pause.
				handler.sendMessageDelayed(handler.obtainMessage(0, msg.obj), 1000);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every ViewStub the inflate methods look for sits inside itemGroup, so this lookup must
	 * succeed before any bind call.
	 */
	public ChatMessageHolder(Context context, View v, MessageActionListener actionListener) {
		this.context = context;
		this.itemView = v;
		itemGroup = v.findViewById(com.teltano.loochadroid.circle.R.id.id_item_group);
		listener = actionListener;
	}

	/**
	 * Same pattern as every inflate method: a ViewStub replaces itself when inflated and cannot be
	 * found again, so the null check on the kept view makes inflation happen once per holder.
	 */
	private void inflateText() {
		if (chatText == null) {
			ViewStub stub = (ViewStub) itemGroup.findViewById(com.teltano.loochadroid.circle.R.id.id_chat_stub_text);
			stub.setLayoutResource(com.teltano.loochadroid.circle.R.layout.chat_inflate_text);
			chatText = (TextView) stub.inflate();
			chatText.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Views still null were never inflated and are skipped; the target becomes visible and every
	 * other inflated kind goes GONE, so only one kind shows at a time.
	 */
	private void showOnlyView(View targetView) {
		if (chatText != null) {
			chatText.setVisibility(targetView == chatText ? View.VISIBLE : View.GONE);
		}
		if (imageGroup != null) {
			imageGroup.setVisibility(targetView == imageGroup ? View.VISIBLE : View.GONE);
		}
		if (voiceView != null) {
			voiceView.setVisibility(targetView == voiceView ? View.VISIBLE : View.GONE);
		}
		if (musicView != null) {
			musicView.setVisibility(targetView == musicView ? View.VISIBLE : View.GONE);
		}
		if (shareView != null) {
			shareView.setVisibility(targetView == shareView ? View.VISIBLE : View.GONE);
		}
		if(dynamicEmoji != null){
			dynamicEmoji.setVisibility(targetView == dynamicEmoji ? View.VISIBLE : View.GONE);
		}

		if(locationView != null){
			locationView.setVisibility(targetView == locationView ? View.VISIBLE : View.GONE);
		}
		if(groupNewUserView != null){
			groupNewUserView.setVisibility(targetView == groupNewUserView ? View.VISIBLE : View.GONE);
		}
		if(snapchatImageView != null){
			snapchatImageView.setVisibility(targetView == snapchatImageView ? View.VISIBLE : View.GONE);
		}
		if(bonusView != null){
			bonusView.setVisibility(targetView == bonusView ? View.VISIBLE : View.GONE);
		}
		if(orderView != null){
			orderView.setVisibility(targetView == orderView ? View.VISIBLE : View.GONE);
		}
		if(liveShareView != null){
			liveShareView.setVisibility(targetView == liveShareView ? View.VISIBLE : View.GONE);
		}
	}

	// only mode 0 allows opening snapchat images
	private int viewMode = 0;

	/**
	 * Modes other than 0 make a tap on the view-once info area return at once.
	 */
	public void setViewMode(int mode) {
		viewMode = mode;
	}

	/**
	 * Text reset also clears contents, user and the ids, so a later tap on this reused bubble
	 * cannot act on the previous message's data.
	 */
	public void bindText(String message) {
		setRootVisible(true);
		inflateText();
		showOnlyView(chatText);
		playUrl = null;
		musicFile = null;
		contents = null;
		voiceFile = null;
		messageId = null;
		myUserId = null;
		user = null;
		// Only when SpannableUtil returns a spannable is link-click handling kept on the TextView;
		// otherwise the movement method is removed before the final text is set.
		SpannableString spannableString = SpannableUtil.toSpannable(message);
		if (spannableString != null) {
			message = spannableString.toString();
			chatText.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			chatText.setMovementMethod(null);
		}
		spannableString = TextSpanUtil.toSpannable(spannableString, message, context);
		chatText.setText(spannableString);
	}

	/**
	 * Static and lazily resolved: 0 means the dimension has not been read yet, so the first holder
	 * to size an image loads it and all holders share it.
	 */
	private static int minImageHeight;
	private static int maxImageHeight;

	/**
	 * The image group gets both listeners; its long click goes through onLongClick to itemGroup.
	 */
	private void inflateImage() {
		if (imageGroup == null) {
			ViewStub stub = (ViewStub) itemGroup.findViewById(com.teltano.loochadroid.circle.R.id.id_chat_stub_image);
			stub.setLayoutResource(com.teltano.loochadroid.circle.R.layout.chat_inflate_image);
			imageGroup = stub.inflate();
			imageThumb = (LoadableImageView) imageGroup.findViewById(com.teltano.loochadroid.circle.R.id.id_message_thumb);
			videoPlay = imageGroup.findViewById(com.teltano.loochadroid.R.id.id_video_play);
			imageGroup.setOnClickListener(this);
			imageGroup.setOnLongClickListener(this);
		}
	}
	/**
	 * The thumbnail, not the whole location view, is the click target, and onClick matches on
	 * id_location_thumb.
	 */
	private void inflateLocation(){
		if(locationView == null){
			ViewStub stub = (ViewStub) itemGroup.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_chat_stub_location);
			stub.setLayoutResource(com.teltano.loochadroid.campuscloud.R.layout.chat_inflate_location);
			locationView = stub.inflate();
			locationAddress = (TextView) locationView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_location_address);
			locationThumb = (LoadableImageView) locationView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_location_thumb);
			locationThumb.setOnClickListener(this);
			locationThumb.setOnLongClickListener(this);
		}
	}
	
	/**
	 * Inflates on first use and then stores the user as a tag under id_key; onClick reads the user
	 * back from that tag instead of from the user field.
	 */
	private void showGroupNewUser(CacheUser user, boolean isNewGroup){
		if(groupNewUserView == null){
			ViewStub stub = (ViewStub) this.itemGroup.findViewById(com.teltano.loochadroid.circle.R.id.id_chat_stub_group_new_user);
			stub.setLayoutResource(com.teltano.loochadroid.campuscloud.R.layout.chat_inflate_group_new_user);
			groupNewUserView = stub.inflate();
			groupNewUserAvatar = (LoadableImageView) groupNewUserView.findViewById(com.teltano.loochadroid.circle.R.id.id_group_new_user_avatar);
			groupNewUserView.setOnClickListener(this);
			groupNewUserView.setOnLongClickListener(this);
		}
		groupNewUserView.setTag(com.teltano.loochadroid.circle.R.id.id_key, user);
	}
	
	/**
	 * Only the info area over the thumbnail is clickable; onClick matches on
	 * id_message_snapchat_info_area.
	 */
	private void inflateSnapchatImage(){
		if(snapchatImageView == null) {
			ViewStub stub = (ViewStub) itemGroup.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_chat_stub_snapchat_img);

			stub.setLayoutResource(com.teltano.loochadroid.campuscloud.R.layout.chat_inflate_snapchat_image);
			snapchatImageView = stub.inflate();
			snapchatThumb = (LoadableImageView) snapchatImageView
					.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_message_snapchat_thumb);
			snapchatInfoArea = snapchatImageView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_message_snapchat_info_area);
			snapchatInfo = (TextView) snapchatImageView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_message_snapchat_info);
			snapchatInfoArea.setOnClickListener(this);
			snapchatInfoArea.setOnLongClickListener(this);
		}
	}
	
	/**
	 * The whole bonus view is the click target; it has no long-click listener, unlike most other
	 * kinds.
	 */
	private void inflateBonus(){
		if(bonusView == null){
			ViewStub stub = (ViewStub) itemGroup.findViewById(com.teltano.loochadroid.circle.R.id.id_chat_stub_bonus);
			stub.setLayoutResource(com.teltano.loochadroid.circle.R.layout.chat_inflate_bonus);
			bonusView = stub.inflate();
			bonusContent = (TextView) bonusView.findViewById(com.teltano.loochadroid.circle.R.id.id_message_content);
			bonusAlert = (TextView) bonusView.findViewById(com.teltano.loochadroid.R.id.id_message_alert);
			bonusView.setOnClickListener(this);
		}
	}
	
	/**
	 * The whole order view is the click target, with no long-click listener.
	 */
	private void inflateOrder(){
		if(orderView == null){
			ViewStub stub = (ViewStub) itemGroup.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_chat_stub_order);
			stub.setLayoutResource(com.teltano.loochadroid.campuscloud.R.layout.chat_inflate_order);
			orderView = stub.inflate();
			orderThumb = (LoadableImageView) orderView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_order_thumb);
			orderDesc = (TextView) orderView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_order_desc);
			orderGoto = (TextView) orderView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_order_goto);
			orderView.setOnClickListener(this);
		}
	}
	
	/**
	 * Only the inner share group receives clicks, and onClick matches on id_share_group.
	 */
	private void inflateLiveShare(){
		if(liveShareView == null){
			ViewStub stub = (ViewStub) itemGroup.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_chat_stub_live_share);
			stub.setLayoutResource(com.teltano.loochadroid.campuscloud.R.layout.chat_inflate_live_share);
			liveShareView = stub.inflate();
			liveShareGroup = liveShareView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_share_group);
			liveShareTitle = (TextView) liveShareView.findViewById(com.teltano.loochadroid.circle.R.id.id_share_title);
			liveShareDesc = (TextView) liveShareView.findViewById(com.teltano.loochadroid.circle.R.id.id_share_desc);
			liveShareState = (TextView) liveShareView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_share_state);
			liveShareBig = (LoadableImageView) liveShareView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_share_big);
			liveShareIcon = (ImageView) liveShareView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_icon);
			liveShareGroup.setOnClickListener(this);
		}
	}

	/**
	 * Shared by the gossip and attach binders. name is stored as myUserId and passed to
	 * onImageOpened, and otherUserId goes into the detail screen's bundle.
	 */
	private void showImageMessage(String url, int width, int height, final String msgId, final String name, final String otherUserId) {
		setRootVisible(true);
		inflateSnapchatImage();
		showOnlyView(snapchatImageView);
		playUrl = null;
		musicFile = null;
		voiceFile = null;
		user = null;
		// Scales the thumb box by the image's aspect ratio within the two dimension limits. If
		// max_image_height were 300 px and min 100 px, an 800x400 image gives ratio 0.5, width
		// min(800,300)=300 and height min(400,150)=150, so 300x150. A 60x120 image gives ratio 2,
		// width max(60,100)=100 and height max(min(120,600),200)=200, so 100x200.
		if (width > 0 && height > 0) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) snapchatThumb
					.getLayoutParams();
			if (param != null) {
				float ratio = ((float) height) / ((float) width);
				if (maxImageHeight == 0)
					maxImageHeight = context.getResources().getDimensionPixelSize(com.teltano.loochadroid.R.dimen.max_image_height);
				int targetHeight = (int) (maxImageHeight * ratio);
				if (minImageHeight == 0)
					minImageHeight = context.getResources().getDimensionPixelSize(com.teltano.loochadroid.R.dimen.min_image_height);
				int minHeight = (int) (minImageHeight * ratio);
				param.width = Math.min(width, maxImageHeight);
				param.height = Math.min(height, targetHeight);
				param.width = Math.max(param.width, minImageHeight);
				param.height = Math.max(param.height, minHeight);
			}
		}
		messageId = msgId;
		myUserId = name;
		this.otherUserId = otherUserId;
		// A non-empty url means the image can still be opened: the blurred thumb loads and the
		// prompt to tap appears. An empty url takes the other branch and plays the close animation
		// at once.
		if (!TextUtils.isEmpty(url)) {
			snapchatThumb.load(url);
			snapchatInfo.setText(com.teltano.loochadroid.campuscloud.R.string.click_to_load_photo);
			snapchatInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			snapchatInfoArea.setBackgroundColor(context.getResources().getColor(com.teltano.loochadroid.R.color.five_translucent));
		}else{
			// Fade to 0 over 400 ms and shrink to 70% around the centre over 200 ms; fillAfter
			// keeps the bubble faded until setRootVisible clears the animation on the next bind.
			AnimationSet animationSet = new AnimationSet(context, null);
			animationSet.setFillAfter(true);
			AlphaAnimation alphaAnimation= new AlphaAnimation(1.f,0.f);
			alphaAnimation.setDuration(400);
			alphaAnimation.setFillAfter(true);
			animationSet.addAnimation(alphaAnimation);
			// Pivot 0.5 relative to self on both axes, so the bubble shrinks toward its own
			// centre.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.f, 0.7f,1.f, 0.7f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(200);
			scaleAnimation.setFillAfter(true);
			animationSet.addAnimation(scaleAnimation);
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (listener != null) {
						// Unboxes the id_position tag, so itemView must carry its position as an
						// Integer before this animation runs.
						listener.onItemSelected((Integer)itemView.getTag(com.teltano.loochadroid.campuscloud.R.id.id_position));
					}
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (listener != null) {
						final String messageId = msgId;
						final String myUserId = name;
						// Copies the arguments into finals for the delayed runnable; the 50 ms
						// delay lets the end-of-animation frame settle before the listener is
						// told.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listener.onImageOpened(messageId, myUserId);
							}
						}, 50);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			// Animates itemView itself, not only the snapchat view, so the whole row fades.
			itemView.startAnimation(animationSet);
		}
	}

	/**
	 * Binds a view-once image from gossip contents: the type-67 content must hold a GossipFile,
	 * otherwise nothing is bound at all. attach is cleared so onClick takes the contents branch.
	 */
	public void bindGossipImage(String messageId, String myUserId, MContents gossipContents) {
		MContent content = gossipContents.getMContentByType(67);
		if (content != null) {
			GossipFile gossipFile = (GossipFile) content.getBase();
			if (gossipFile != null) {
				this.contents = gossipContents;
				this.attach = null;
				// Argument order: the logged-in user id from LoochaCookie goes in the name slot,
				// stored as myUserId, and this method's myUserId becomes otherUserId.
				showImageMessage(gossipFile.fuzzyUrl, gossipFile.width, gossipFile.height, messageId
						, LoochaCookie.getLoochaUserId(), myUserId);
			}
		}
	}
	
	/**
	 * Picks the image address: link when set, else src with ".jpg" appended when src is not a
	 * media file, else src as is. For src "abc" with no link the url is "abc.jpg".
	 */
	public void bindAttachImage(String messageId, String myUserId, MAttach attach, String otherUserId) {
		String imageUrl = attach.src;
		if (!TextUtils.isEmpty(attach.link)) {
			imageUrl = attach.link;
		} else {
			if (!TextUtils.isEmpty(attach.src) && !FileUtils.isMediaFile(attach.src)) {
				imageUrl = attach.src + ".jpg";
			}
		}
		// contents is cleared so that onClick's view-once branch falls through to the attach
		// branch.
		this.contents = null;
		this.attach = attach;
		showImageMessage(imageUrl, ConvertUtil.stringToInt(attach.width), ConvertUtil.stringToInt(attach.height),
				messageId, myUserId, otherUserId);
	}
	
	/**
	 * Normal image or video thumb; contents is kept for onClick, which looks for type-7 files in
	 * it.
	 */
	public void bindImage(String url, boolean isVideo, MContents content, int width, int height) {
		setRootVisible(true);
		inflateImage();
		showOnlyView(imageGroup);
		playUrl = null;
		musicFile = null;
		voiceFile = null;
		messageId = null;
		myUserId = null;
		user = null;
		contents = content;
		// Same sizing rule as showImageMessage, applied to imageThumb; without a positive width
		// and height the layout's own size stays.
		if(width>0 && height>0){
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageThumb.getLayoutParams();
			if(param!=null){
				float ratio=((float)height)/((float)width);
				if(maxImageHeight==0){
					maxImageHeight=context.getResources().getDimensionPixelSize(com.teltano.loochadroid.R.dimen.max_image_height);
				}
				int targetHeight=(int)(maxImageHeight*ratio);
				if(minImageHeight==0){
					minImageHeight=context.getResources().getDimensionPixelSize(com.teltano.loochadroid.R.dimen.min_image_height);
				}
				int minHeight=(int)(minImageHeight*ratio);
				param.width=Math.min(width, maxImageHeight);
				param.height=Math.min(height, targetHeight);
				param.width=Math.max(param.width, minImageHeight);
				param.height=Math.max(param.height, minHeight);
			}
		}
		imageThumb.load(url);
		// The play badge is the only difference between a video and a plain image.
		videoPlay.setVisibility(isVideo?View.VISIBLE:View.GONE);
	}
	
	/**
	 * contents must carry the type-46 Locate and type-0 address entries for the thumb tap to open
	 * the map screen.
	 */
	public void bindLocation(String address, String image, MContents gossipContent){
		setRootVisible(true);
		inflateLocation();
		showOnlyView(locationView);
		playUrl = null;
		musicFile = null;
		voiceFile = null;
		messageId = null;
		myUserId = null;
		this.contents = gossipContent;
		user = null;
		locationThumb.load(image);
		locationAddress.setText(address);
	}
	
	/**
	 * The user lives on the view tag set by showGroupNewUser, so the user field is cleared here.
	 * user must be non-null because its avatar is read.
	 */
	public void bindGroupNewUser(CacheUser user, boolean isNewGroup){
		setRootVisible(true);
		showGroupNewUser(user, isNewGroup);
		showOnlyView(groupNewUserView);
		playUrl = null;
		musicFile = null;
		voiceFile = null;
		messageId = null;
		myUserId = null;
		contents = null;
		// this.user refers to the field; the parameter stays in the view tag.
		this.user = null;
		groupNewUserAvatar.load(user.avatar);
	}
	
	/**
	 * Width and height are applied as given when both are non-zero; otherwise the layout size is
	 * kept.
	 */
	public void bindDynamicEmoji(String url, String uuid, int width, int height){
		setRootVisible(true);
		inflateDynamicEmoji();
		showOnlyView(dynamicEmoji);
		playUrl = null;
		musicFile = null;
		contents = null;
		voiceFile = null;
		messageId = null;
		myUserId = null;
		user = null;
		if(width != 0 && height != 0){
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) dynamicEmoji.getLayoutParams();
			if(param!=null){
				param.width = width;
				param.height = height;
			}
		}
		dynamicEmoji.load(url, uuid);
	}
	
	private void inflateDynamicEmoji(){
		if(dynamicEmoji == null){
			ViewStub stub = (ViewStub) itemGroup.findViewById(com.teltano.loochadroid.circle.R.id.id_chat_stub_dynmaic_emoji);
			stub.setLayoutResource(com.teltano.loochadroid.circle.R.layout.layout_inflate_dynamic_emoji);
			dynamicEmoji = (LoadableImageView) stub.inflate();
		}
	}

	/**
	 * contents must be non-null and hold a type-63 entry, since its message is read unguarded. A
	 * message of "1" shows the bonus_get text; any other value, including a non-number, shows
	 * look_bonus.
	 */
	public void bindBonus(boolean isIncome, String message, MContents content, CacheUser user) {
		setRootVisible(true);
		inflateBonus();
		showOnlyView(bonusView);
		playUrl = null;
		musicFile = null;
		voiceFile = null;
		this.contents = content;
		this.user = user;
		bonusContent.setText(message);
		MContent contentr = contents.getMContentByType(63);
		if(ConvertUtil.stringToInt(contentr.getMessage())==1){
			bonusAlert.setText(com.teltano.loochadroid.circle.R.string.bonus_get);
		}else{
			bonusAlert.setText(com.teltano.loochadroid.circle.R.string.look_bonus);
		}
		// Income and outgoing packets differ only in background.
		bonusView.setBackgroundResource(isIncome ? com.teltano.loochadroid.circle.R.drawable.ic_chat_income_bonus_bg : com.teltano.loochadroid.circle.R.drawable.ic_chat_send_out_bonus_bg);
	}
	/**
	 * Shows the type-68 MallOrder icon and description; without that entry the views keep their
	 * previous content.
	 */
	public void bindOrder(MContents orders, CacheUser user) {
		setRootVisible(true);
		inflateOrder();
		showOnlyView(orderView);
		playUrl = null;
		musicFile = null;
		voiceFile = null;
		this.contents = orders;
		this.user = user;
		MContent contentr = contents.getMContentByType(68);
		if(contentr!=null){
			MallOrder order = (MallOrder) contentr.getBase();
			if(order!=null){
				orderThumb.load(order.icon);
				orderDesc.setText(order.desc);
				// Order type 2 gets the pay-order prompt and every other type the gift prompt;
				// onClick splits on the same value.
				if(order.type != 2){
					orderGoto.setText(com.teltano.loochadroid.campuscloud.R.string.goto_get_gift);
				}else{
					orderGoto.setText(com.teltano.loochadroid.campuscloud.R.string.goto_pay_order);
				}
			}
		}
	}

	/**
	 * Shows a shared item from its contents alone: the app's name and icon (type 43), the thumb
	 * (type 34) and the description (type 12). A click opens it as any share bubble does.
	 */
	public void setContents(MContents contents) {
		// All three start null, so an absent type leaves its part hidden in showShareMessage.
		String title = null;
		String image = null;
		String desc = null;
		if (contents != null && contents.contentList != null) {
			// Later entries of the same type overwrite earlier ones. A type-34 thumb always wins
			// over the app icon: the icon only fills an empty image, and a later type 34 replaces
			// it.
			for (MContent content : contents.contentList) {
				int type = ConvertUtil.stringToInt(content.getType());
				if (type == 12) {
					desc = content.getMessage();
				} else if (type == 34) {
					image = content.getMessage();
				} else if (type == 43 && content.getBase() instanceof PMAppInfo) {
					PMAppInfo app = (PMAppInfo) content.getBase();
					title = app.name;
					if (image == null) {
						image = app.icon;
					}
				}
			}
		}
		// With a null url the goto link stays hidden, so the result of bindShare is false here.
		bindShare(title, image, desc, null, contents);
	}

	/**
	 * Returns true only when a non-empty url is shown as the goto link.
	 */
	public boolean bindShare(String title, String image, String desc, String url, MContents contents) {
		this.contents = contents;
		return showShareMessage(title,image,desc,url);
	}
	
	/**
	 * contents must hold a type-73 entry, whose object data is parsed into a LiveContent.
	 */
	public void bindLiveShare(MContents contents){
		setRootVisible(true);
		inflateLiveShare();
		showOnlyView(liveShareView);
		this.contents = contents;
		MContent content = contents.getMContentByType(73);
		MContentDataParser parser = new MContentDataParser();
		LiveContent live = (LiveContent) parser.parse(73, content.getObject_data());
		if(live!= null){
			// The big image, icon and title are only ever made visible here; when a field is
			// empty, those views keep whatever visibility they already had.
			if(!TextUtils.isEmpty(live.icon)){
				liveShareBig.setVisibility(View.VISIBLE);
				liveShareIcon.setVisibility(View.VISIBLE);
				liveShareBig.load(live.icon);
			}
			if(!TextUtils.isEmpty(live.title)){
				liveShareTitle.setVisibility(View.VISIBLE);
				liveShareTitle.setText(live.title);
			}
			// A description equal to 1, 2, 4, 8, 16 or 32, or an empty one, hides the description
			// line; any other text is shown with ":" appended.
			if(TextUtils.isEmpty(live.desc) || TextUtils.equals(live.desc, String.valueOf(2))
					|| TextUtils.equals(live.desc, String.valueOf(1))
					|| TextUtils.equals(live.desc, String.valueOf(4))
					|| TextUtils.equals(live.desc, String.valueOf(8))
					|| TextUtils.equals(live.desc, String.valueOf(16))
					|| TextUtils.equals(live.desc, String.valueOf(32))){
				liveShareDesc.setVisibility(View.GONE);
			} else {
				liveShareDesc.setVisibility(View.VISIBLE);
				liveShareDesc.setText(live.desc + ":");
			}
			
		}
	}
	/**
	 * Both the thumb and the big image are inflated here; showShareMessage shows at most one of
	 * them.
	 */
	private void inflateShare() {
		if (shareView == null) {
			ViewStub stub = (ViewStub) itemGroup.findViewById(com.teltano.loochadroid.circle.R.id.id_chat_stub_share);
			stub.setLayoutResource(com.teltano.loochadroid.campuscloud.R.layout.chat_inflate_share);
			shareView = stub.inflate();
			shareTitle = (TextView) shareView.findViewById(com.teltano.loochadroid.circle.R.id.id_share_title);
			shareBig = (LoadableImageView) shareView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_share_big);
			shareThumb = (LoadableImageView) shareView.findViewById(com.teltano.loochadroid.circle.R.id.id_share_thumb);
			shareDesc = (TextView) shareView.findViewById(com.teltano.loochadroid.circle.R.id.id_share_desc);
			shareGoto = (TextView) shareView.findViewById(com.teltano.loochadroid.circle.R.id.id_share_goto);
			shareView.setOnClickListener(this);
			shareView.setOnLongClickListener(this);
		}
	}
	/**
	 * Layout rule: image and description together use the small thumb beside the text; an image
	 * alone uses the big image; a description alone shows neither.
	 */
	private boolean showShareMessage( String title, String image, String desc, String url) {
		setRootVisible(true);
		inflateShare();
		showOnlyView(shareView);
		playUrl = null;
		musicFile = null;
		voiceFile = null;
		messageId = null;
		myUserId = null;
		user = null;
		if (TextUtils.isEmpty(title)) {
			shareTitle.setVisibility(View.GONE);
		} else {
			shareTitle.setVisibility(View.VISIBLE);
			shareTitle.setText(title);
		}
		if (!TextUtils.isEmpty(image)||!TextUtils.isEmpty(desc)) {
			if(TextUtils.isEmpty(image)){
				shareThumb.setVisibility(View.GONE);
				shareBig.setVisibility(View.GONE);
			}else if(TextUtils.isEmpty(desc)){
				shareThumb.setVisibility(View.GONE);
				shareBig.setVisibility(View.VISIBLE);
				shareBig.load(image);
			}else{
				shareThumb.setVisibility(View.VISIBLE);
				shareBig.setVisibility(View.GONE);
				shareThumb.load(image);
			}
			
		} else {// 图片和描述都为空
			// With null contents both images keep their previous visibility.
			if(contents!=null){
				try {
					MContent content = contents.getMContentByType(7);
					SyncFile file = (SyncFile) content.getBase();
					int type = ConvertUtil.stringToInt(file.type);
					if (type == 4) {// 音乐
						shareThumb.setVisibility(View.VISIBLE);
						shareBig.setVisibility(View.GONE);
						shareThumb.setImageResource(com.teltano.loochadroid.campuscloud.R.drawable.icon_share_music_new);
						desc = file.name;
					} else if(type == 6){//语音
						shareThumb.setVisibility(View.VISIBLE);
						shareBig.setVisibility(View.GONE);
						shareThumb.setImageResource(com.teltano.loochadroid.campuscloud.R.drawable.icon_share_voice_new);
						desc = AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.str_voice_tip);
					} else {
						shareThumb.setVisibility(View.GONE);
						shareBig.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// Any failure while reading the type-7 file, such as a missing entry or a base
					// that is not a SyncFile, lands here and hides both images.
					e.printStackTrace();
					shareThumb.setVisibility(View.GONE);
					shareBig.setVisibility(View.GONE);
				}
			}
		}

		// desc may have been filled from the type-7 file above, so a music or voice share still
		// shows a text line.
		if (!TextUtils.isEmpty(desc)) {
			// The 8 dp left gap only appears when the small thumb sits beside the text.
			int left = shareThumb.getVisibility() == View.VISIBLE ? ConvertUtil.convertDpToPixel(8f) : 0;
			shareDesc.setPadding(left , 0, 0, 0);
			shareDesc.setVisibility(View.VISIBLE);
			shareDesc.setText(TextSpanUtil.toSpannable(desc, context, true));
			// Applied only above API 16. Without an image the text may take 10 lines, with one
			// only 4; the getter check skips a redundant setMaxLines call.
			if (Build.VERSION.SDK_INT> 16) {
				int maxlines = TextUtils.isEmpty(image) ? 10 : 4;
				if (shareDesc.getMaxLines() != maxlines) {
					shareDesc.setMaxLines(maxlines);
				}
			}
			
			// With no title the description is the main text and is black; under a title it is
			// grey.
			shareDesc.setTextColor(TextUtils.isEmpty(title) ? Color.BLACK : Color.parseColor("#7e7e7e"));
		} else {
			shareDesc.setVisibility(View.GONE);
		}
		
		if (TextUtils.isEmpty(url)) {
			shareGoto.setVisibility(View.GONE);
			return false;
		} else {
			shareGoto.setVisibility(View.VISIBLE);
			shareGoto.setText(url);
			return true;
		}
	}

	/**
	 * Inflates the share view if needed, so this can be called before bindShare.
	 */
	public void setShareGotoBackground(int resId) {
		inflateShare();
		shareGoto.setBackgroundResource(resId);
	}

	/**
	 * The seek bar reports to this holder; only onStopTrackingTouch acts, seeking the service.
	 */
	private void inflateMusic() {
		if (musicView == null) {
			ViewStub stub = (ViewStub) itemGroup.findViewById(com.teltano.loochadroid.circle.R.id.id_chat_stub_music);
			stub.setLayoutResource(com.teltano.loochadroid.circle.R.layout.chat_inflate_music);
			musicView = stub.inflate();
			musicTips = (TextView) musicView.findViewById(com.teltano.loochadroid.circle.R.id.id_music_tips);
			musicProgress = (ProgressBar) musicView.findViewById(com.teltano.loochadroid.circle.R.id.id_music_prepare_progress);
			musicIcon = (ImageView) musicView.findViewById(com.teltano.loochadroid.circle.R.id.id_music_icon);
			musicNotify = (TextView) musicView.findViewById(com.teltano.loochadroid.circle.R.id.id_music_notify);
			musicSeek = (SeekBar) musicView.findViewById(com.teltano.loochadroid.circle.R.id.id_music_seek);
			musicIcon.setOnClickListener(this);
			musicIcon.setOnLongClickListener(this);
			musicSeek.setOnSeekBarChangeListener(this);
		}
	}

	/**
	 * file must be non-null, since its meta_data is read before any null check. A hit means
	 * MusicService's current cache file is this file; only then do the icon, seek tag and polling
	 * reflect the service state.
	 */
	public void bindMusic(String title, long size, MusicService.State state, MusicService.Locale locale, CacheFile cacheFile, SyncFile file) {
		setRootVisible(true);
		inflateMusic();
		showOnlyView(musicView);
		playUrl = null;
		contents = null;
		voiceFile = null;
		messageId = null;
		myUserId = null;
		user = null;
		musicFile = file;
		musicIcon.setImageResource(musicIcons.playIcon);
		musicTips.setText(title);
		// meta_data is parsed as JSON; the millisecond duration is divided by 1000 before
		// formatting, so 215000 ms is passed as 215.
		FileMetaData meta = JsonUtil.getObject(file.meta_data, FileMetaData.class);
		if (meta != null) {
			musicNotify.setText(MusicService.formatDuration(meta.duration / 1000L));
		} else {
			musicNotify.setText("");
		}
		musicView.setVisibility(View.VISIBLE);
		boolean hit = false;
		// A file without a file_id is only local and matches on CacheFile hash plus the LOCAL
		// locale; a server file matches on both file_id and messageId plus the SERVER locale.
		if (cacheFile != null && file != null) {
			if (TextUtils.isEmpty(file.file_id)) {// local check
				CacheFile tmp = new CacheFile(file.local_uri, file);
				hit = locale == MusicService.Locale.LOCAL && tmp.hashCode() == cacheFile.hashCode();
			} else {// remote check
				hit = locale == MusicService.Locale.SERVER && file.file_id.equals(cacheFile.syncFile.file_id) && file.messageId.equals(cacheFile.syncFile.messageId);
			}
		}
		// On a miss or a stopped service the bubble shows the play icon at zero and the shared
		// progress tick is cancelled.
		if (!hit || state == MusicService.State.STOP) {
			musicSeek.setTag(null);
			setMusicIconRes(musicIcons.playIcon, musicIcons.background);
			musicSeek.setProgress(0);
			if (handler.hasMessages(0)) {
				handler.removeMessages(0);
			}
		} else {// hit!
			// The tag records which message this bar belongs to; onStopTrackingTouch only seeks
			// when it equals the service's current message id.
			musicSeek.setTag(musicFile.messageId);
			int icon = 0;
			int background = musicIcons.background;
			if (state == MusicService.State.PLAY) {
				icon = musicIcons.stopIcon;
				// Starts the 1 s tick, targeting this seek bar.
				handler.sendMessageDelayed(handler.obtainMessage(0, musicSeek), 1000);
			} else if (state == MusicService.State.PAUSE) {
				icon = musicIcons.playIcon;
				if (handler.hasMessages(0)) {
					handler.removeMessages(0);
				}
			} else if (state == MusicService.State.PREPARE) {
				// In PREPARE icon stays 0, so setMusicIconRes below sets only the background; the
				// posted runnable then clears the background to transparent after that call.
				handler.post(new Runnable() {

					@Override
					public void run() {
						setMusicIconRes(0, android.R.color.transparent);
					}
				});
			}
			setMusicIconRes(icon, background);
		}
	}

	/**
	 * A 0 for either argument leaves that resource unchanged.
	 */
	void setMusicIconRes(int screenIcon, int bgIcon) {
		if (screenIcon != 0) {
			musicIcon.setImageResource(screenIcon);
		}
		if (bgIcon != 0) {
			musicIcon.setBackgroundResource(bgIcon);
		}
	}

	/**
	 * The icon is the play/stop button; onClick matches on id_voice_icon.
	 */
	private void inflateVoice() {
		if (voiceView == null) {
			ViewStub stub = (ViewStub) itemGroup.findViewById(com.teltano.loochadroid.circle.R.id.id_chat_stub_voice);
			stub.setLayoutResource(com.teltano.loochadroid.circle.R.layout.chat_inflate_voice);
			voiceView = stub.inflate();
			voiceProgress = (ProgressBar) voiceView.findViewById(com.teltano.loochadroid.circle.R.id.id_prepare_progress);
			voiceIcon = (ImageView) voiceView.findViewById(com.teltano.loochadroid.circle.R.id.id_voice_icon);
			voiceTips = (TextView) voiceView.findViewById(com.teltano.loochadroid.circle.R.id.id_voice_tips);
			voiceIcon.setOnClickListener(this);
			voiceIcon.setOnLongClickListener(this);
		}
	}

	/**
	 * A null voice still shows the voice view but leaves playUrl and voiceFile from the previous
	 * bind untouched.
	 */
	public void bindVoice(SyncFile voice) {
		setRootVisible(true);
		inflateVoice();
		showOnlyView(voiceView);
		musicFile = null;
		contents = null;
		myUserId = null;
		messageId = null;
		user = null;
		if (voice == null) {
			return;
		}
		voiceFile = voice;
		// Prefers the downloaded copy; if local_uri is null or the file is gone, the remote uri is
		// used.
		playUrl = voice.local_uri != null && new File(voice.local_uri).exists() ? voice.local_uri : voice.uri;
		try {
			// If the parsed metadata is null the dereference throws; the catch below prints it and
			// the rest of the bind, polling included, is skipped.
			String duration = String.valueOf(JsonUtil.getObject(voice.meta_data, FileMetaData.class).duration);
			if (!TextUtils.isEmpty(duration)) {
				voiceIcon.setImageResource(voiceIcons.playIcon);
				voiceIcon.setVisibility(View.VISIBLE);
				if (voiceTips != null) {
					voiceTips.setText(context.getString(com.teltano.loochadroid.circle.R.string.message_voice_desc, duration));
				}
			}
			String tmp = VoicePlayer.getInstance().getPlayingUrl();
			// Progress polling starts only if this voice is the url VoicePlayer is playing
			// now.
			if (TextUtils.isEmpty(tmp) || !playUrl.equals(tmp)) {
				return;
			}
			this.handler.post(this.progressPoller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-checks VoicePlayer every 300 ms while this bubble's url is loading or playing, and stops
	 * re-posting otherwise.
	 */
	private Runnable progressPoller = new Runnable() {

		@Override
		public void run() {
			String url = VoicePlayer.getInstance().getPlayingUrl();

			// Matches when the playing url ends with playUrl, looser than the equality test in
			// bindVoice; if another clip plays, this bubble reverts to idle.
			if (TextUtils.isEmpty(url) || TextUtils.isEmpty(playUrl) || !url.endsWith(playUrl)) {
				handler.post(idleRunnable);
				return;
			}

			// States 1 and 3 show idle and stop polling, 4 shows playing and 2 shows loading, each
			// of those two re-posting itself; any other state stops polling with no UI change.
			int tmp = VoicePlayer.getInstance().getState();
			if (tmp == 1 || tmp == 3) {
				handler.post(idleRunnable);
			} else if (tmp == 4) {
				handler.post(playingRunnable);
				handler.postDelayed(this, 300);
			} else if (tmp == 2) {
				handler.post(loadingRunnable);
				handler.postDelayed(this, 300);
			}
		}
	};

	/**
	 * Hides the progress bar and restores the play icon.
	 */
	Runnable idleRunnable = new Runnable() {

		@Override
		public void run() {
			if (voiceProgress != null) {
				voiceProgress.setVisibility(View.GONE);
			}
			voiceIcon.setImageResource(voiceIcons.playIcon);
		}

	};

	/**
	 * Shows the stop icon and a determinate bar.
	 */
	Runnable playingRunnable = new Runnable() {

		@Override
		public void run() {
			voiceIcon.setImageResource(voiceIcons.stopIcon);
			int duration = VoicePlayer.getInstance().getDuration();
			int current = VoicePlayer.getInstance().getCurrentPosition();
			LogUtil2.log("dev","current position:",current,"; duration:",duration);
			if (voiceProgress != null) {
				voiceProgress.setVisibility(View.VISIBLE);
				voiceProgress.setIndeterminate(false);
				// Scales the position to the bar's max; with max 100, 1500 ms into a 6000 ms clip
				// gives 1500*100/6000 = 25.
				voiceProgress.setProgress(current * voiceProgress.getMax() / duration);
			}
		}

	};

	/**
	 * Shows an indeterminate bar while VoicePlayer is still preparing the clip.
	 */
	Runnable loadingRunnable = new Runnable() {

		@Override
		public void run() {
			if (voiceProgress != null) {
				voiceProgress.setVisibility(View.VISIBLE);
				voiceProgress.setIndeterminate(true);
			}
		}

	};

	/**
	 * Dispatches on the tapped view's id. Each branch reads only the fields its bind method
	 * stored, which is why every bind clears the fields of the other kinds.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == com.teltano.loochadroid.circle.R.id.id_voice_icon) {
			// Records the file and message ids with VoicePlayer after starting playback, then
			// starts polling so this bubble tracks it.
			if (!TextUtils.isEmpty(playUrl) && voiceFile != null) {
				VoicePlayer.getInstance().play(playUrl, context);
				VoicePlayer.getInstance().setPlayingFile(voiceFile.file_id, voiceFile.messageId);
				this.handler.post(this.progressPoller);
			}
		} else if (v.getId() == com.teltano.loochadroid.circle.R.id.id_music_icon) {
			// Starts the stored music file; the bubble's icon changes on a later bindMusic or
			// through the progress tick.
			if (musicFile != null) {
				MusicService service = MusicService.getInstance();
				service.playFile(musicFile, true);
			}
		} else if (v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_share_group) {
			// Scans every content entry; for a repeated type, the last one wins.
			if (contents!=null&&contents.contentList != null && !contents.contentList.isEmpty()) {
				PMShareMessageInfo mBase = null;
				PMAppInfo appInfo = null;
				String link = null;
				String info = null;
				String desc = "";
				for (MContent shareContent : contents.contentList) {
					int type = ConvertUtil.stringToInt(shareContent.getType());
					int item = ConvertUtil.stringToInt(shareContent.getItem());
					if (type == 54) {
						mBase = (PMShareMessageInfo) shareContent.getBase();
					} else if (type == 53) {
						link = shareContent.getMessage();
					} else if (type == 59) {
						info = shareContent.getMessage();
					} else if (type == 12) {
						desc = shareContent.getMessage();
					} else if (type == 27 && item == 3) {
						// A non-empty type-27 item-3 message goes to ForwardMessageTask, and the
						// tap ends without opening any screen.
						String apkUrl = shareContent.getMessage();
						if (!TextUtils.isEmpty(apkUrl)) {
							new ForwardMessageTask().execute(2, new String[]{apkUrl});
							return;
						}
					} else if (type == 43) {
						appInfo = (PMAppInfo) shareContent.getBase();
					}
				}
				// Priority: share-message info opens its target, then a type-59 value goes to
				// openPluginOrUrl, then an app opens its link in the web view, then a plain link
				// opens in the web view titled with the description.
				if (mBase != null) {
					openShareMessage(mBase, link, desc);
				}else if (info!=null) {
					CampusHelper.openPluginOrUrl(context, info);
				}else if (appInfo != null) {
					Intent intent = new Intent(context, ActWebView.class);
					intent.putExtra("title", appInfo.name);
					intent.putExtra("intent_url", appInfo.link);
					CampusActivityManager.startActivityWithCheck(context, intent);
				} else if (!TextUtils.isEmpty(link)) {
					Intent intent = new Intent(context, ActWebView.class);
					intent.putExtra("title", desc);
					intent.putExtra("intent_url", link);
					CampusActivityManager.startActivityWithCheck(context, intent);
				}
			}
		} else if (v.getId() == com.teltano.loochadroid.circle.R.id.id_thumb_group) {
			// Handles every type-7 file in the contents, so a message with several such files acts
			// on each in turn.
			if (contents != null) {
				for (MContent shareContent : contents.contentList) {
					if (!TextUtils.equals(String.valueOf(7), shareContent.getType())) {
						continue;
					}
					SyncFile file = (SyncFile) shareContent.getBase();
					if (file != null) {
						int type = ConvertUtil.stringToInt(file.type);
						// File type 5 plays its uri in the video player; when no activity is
						// found, a toast is shown instead.
						if (type == 5) {
							if (!TextUtils.isEmpty(file.uri)) {
								try {
									Intent intent = new Intent(context, ActVideoPlayer.class);
									intent.setDataAndType(Uri.parse(file.uri), "video/*");
									CampusActivityManager.startActivityWithCheck(context, intent);
								} catch (ActivityNotFoundException anfe) {
									PreferenceUtil.showToast(context.getString(com.teltano.loochadroid.R.string.video_err), 0, 1);
								}
							}
						} else if (type == 3) {
							// File type 3 is opened by ContentPopupHelper unless the listener
							// intercepts it.
							if (listener == null || !listener.interceptFileOpen(file, v)) {
								ContentPopupHelper.openFile(context, file, false, v);
							}
						}
					}
				}
			}
		}else if (v.getId()== com.teltano.loochadroid.campuscloud.R.id.id_location_thumb){
			// Needs both the type-46 Locate and the type-0 address; the type-20 user is optional
			// and only adds the cache_user extra.
			if(contents!=null){
				MContent content = contents.getMContentByType(46);
				if(content!=null){
					Intent intent = new Intent(context, ActWeLocation.class);
					MContent userContent = contents.getMContentByType(20);
					Locate location = (Locate) content.getBase();
					MContent addressContent = contents.getMContentByType(0);
					if(location!=null&&addressContent!=null){
						if(userContent!=null&&userContent.getBase()!=null) {
							intent.putExtra("cache_user", new CacheUser((UserEntity) userContent.getBase()));
						}
						intent.putExtra("latitude",location.lat);
						intent.putExtra("longitude", location.lng);
						intent.putExtra("address",addressContent.getMessage());
						// NEW_TASK lets the map screen start from a context that is not an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						CampusActivityManager.startActivityWithCheck(context, intent);
					}
				}
			}
		}
		else if (v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_group_new_user) {
			// The user comes from the tag set in showGroupNewUser, not from the user field.
			Object object = v.getTag(com.teltano.loochadroid.circle.R.id.id_key);
			if (object != null && object instanceof CacheUser) {
				CacheUser cacheUser = (CacheUser) object;
				Intent intent = new Intent();
				// Tapping oneself opens the own user space; anyone else opens a simple profile
				// carrying that user.
				if (TextUtils.equals(LoochaCookie.getLoochaUserId(),cacheUser.getUserId())) {
					intent.setClass(context, ActUserSpace.class);
				} else {
					intent.setClass(context, ActSimpleProfile.class);
					intent.putExtra("cache_user", cacheUser);
				}
				CampusActivityManager.startActivityWithCheck(context, intent);
			}
		}else if (v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_message_snapchat_info_area) {
			// The existing mode check guards the whole view-once branch before any lookup.
			if(viewMode!=0){
				return;
			}

			String url = null;
			boolean isAttach = false;
			Integer width = null;
			Integer height = null;
			// Gossip contents take precedence: when contents is set the attach is not consulted
			// even if the gossip file is missing, and url stays null.
			if(contents != null){
				MContent content = contents.getMContentByType(67);
				GossipFile file=null;
				if(content != null && (file = (GossipFile) content.getBase()) != null){
					width = file.width;
					height = file.height;
					url = file.fuzzyUrl;
				}
			}
			else if(attach != null){
				// Same url choice as bindAttachImage, so the detail screen receives the same
				// address the thumb loaded.
				url = attach.src;
				if(!TextUtils.isEmpty(attach.link)){
					url = attach.link;
				}else if(!TextUtils.isEmpty(attach.src) && !FileUtils.isMediaFile(attach.src)){
					url = attach.src + ".jpg";
				}
				
				isAttach = true;
				width = ConvertUtil.stringToInt(attach.width);
				height = ConvertUtil.stringToInt(attach.height);
			}
			// width and height are only null when no source was found, in which case url is null
			// too.
			if(!TextUtils.isEmpty(url) && width != null && height != null){
				Intent intent = new Intent(context, ActOncePhotoDetail.class);

				// The origin rectangle is measured on screen and shifted up by the status bar
				// height, so the detail screen can start from the bubble's position.
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int statusHeight = PreferenceUtil.getStatusBarHeight(context);

				Bundle bundle = new Bundle();
				bundle.putInt("originViewX", location[0]);
				bundle.putInt("originViewY", location[1] - statusHeight);
				bundle.putInt("originViewWidth", v.getWidth());
				bundle.putInt("originViewHeight", v.getHeight());
				bundle.putInt("statusHeight", statusHeight);
				bundle.putString("message_id", messageId);
				bundle.putString("my_user_id", myUserId);
				bundle.putInt("width", width);
				bundle.putInt("height", height);
				bundle.putString("thumb", url);
				bundle.putBoolean("type", isAttach);
				bundle.putString("other_user", otherUserId);

				intent.putExtras(bundle);

				CampusActivityManager.startActivityWithCheck(context, intent);
			}else {
				// An empty url means the image has already been viewed, and the user gets a toast.
				if(TextUtils.isEmpty(url)){
					PreferenceUtil.showToast(context.getString(com.teltano.loochadroid.campuscloud.R.string.already_view_snapchat_img), 0, 1);
					return;
				}
			}
		}else if (v.getId() == com.teltano.loochadroid.circle.R.id.id_bonus_group) {
			// Checks the network first, so offline taps only get a toast; contents must hold the
			// data set by bindBonus.
			if(!NetworkUtil.isNetworkAvailable(context)){
				ToastUtil.show(context, com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT);
				return;
			}
			// The packet id is taken from the item field of the type-63 entry and passed on with
			// the stored user.
			MContent content = contents.getMContentByType(63);
			if(content!=null){
				Intent intent = new Intent(context, ActAcquireRedPacket.class);
				intent.putExtra("bonus_id",content.getItem());
				intent.putExtra("cache_user",user);
				CampusActivityManager.startActivityWithCheck(context,intent);
			}
		}else if (v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_order_group) {
			// The order screens need the type-68 MallOrder; without it the tap does nothing.
			MContent content = contents.getMContentByType(68);
			if(content!=null){
				MallOrder order = (MallOrder) content.getBase();
				if(order!=null){
					Intent intent = new Intent();
					// Non-type-2 orders open the gift confirmation with the other user's id; user
					// must be non-null here, as set by bindOrder.
					if(order.type!=2){
						intent.setClass(context, ActStoreConfirmGift.class);
						intent.putExtra("order_id",order.orderId);
						intent.putExtra("other_id",user.userId);
						MContent music = contents.getMContentByType(7);
						if(music!=null){
							// The optional type-7 entry is parsed from its raw object data to pass
							// its uri as voice_url, and the optional type-0 text becomes
							// message_content.
							SyncFile syncFile = JsonUtil.getObject(music.getObject_data(), SyncFile.class);
							if(syncFile!=null){
								intent.putExtra("voice_url",syncFile.uri);
							}
						}
						MContent text = contents.getMContentByType(0);
						if(text!=null){
							intent.putExtra("message_content",text.getMessage());
						}
					}else{
						intent.setClass(context, ActPayForAnotherDetailOfStore.class);
						intent.putExtra("preOrderId",order.orderId);
					}
					CampusActivityManager.startActivityWithCheck(context, intent);
				}
			}
		}
	}
	/**
	 * Static, so a running task holds no reference to the holder or its views; the result toast
	 * uses the application context.
	 */
	static class ForwardMessageTask extends AsyncTasks.BaseAsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			// forwardMessage receives the task's params and sends params[0] through
			// PersonalMessageProcessor.
			return forwardMessage((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((Integer) result);
		}

		/**
		 * Status codes: 0 on success, -2 on ConnectException, -1 on the two HTTP exceptions.
		 */
		protected Integer forwardMessage(String... params) {
			try {
				ProcessorFactory.getProcessor(PersonalMessageProcessor.class).sendPersonalMessage(params[0]);
				return 0;
			} catch (ConnectException e) {
				e.printStackTrace();
				return -2;
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
			}
			return -1;
		}

		/**
		 * Toasts only for 0 and -2; -1 leaves msgId at 0 and shows nothing.
		 */
		protected void showResult(Integer status) {
			int msgId = 0;
			switch (status) {
			case 0:
				msgId = com.teltano.loochadroid.R.string.string_pms_despise;
				break;
			case -2:
				msgId = com.teltano.loochadroid.R.string.network_error_try_later;
				break;
			}
			if (msgId != 0) {
				ToastUtil.show(AppContext.getInstance(), msgId, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * url and title come from the type-53 link and type-12 description; without a message_id the
	 * share opens as a plain web page.
	 */
	private void openShareMessage(PMShareMessageInfo info, String url, String title) {
		String message_id = info.message_id;
		String space_type = info.space_type;
		String messageType = info.message_type;
		String owner_id = info.space_owner_id;

		// A missing message_id means there is nothing in-app to open, so the link goes to the web
		// view.
		if (TextUtils.isEmpty(message_id)) {
			Intent intent = new Intent(context, ActWebView.class);
			intent.putExtra("title", title);
			intent.putExtra("intent_url", url);
			CampusActivityManager.startActivityWithCheck(context, intent);
			return;
		}
		// Information messages or a set news flag win over every message-type test below.
		if(CacheSpaceMessage.isInformationType(ConvertUtil.stringToInt(messageType))
				|| ConvertUtil.stringToBoolean(info.news_flag)){
			Intent intent = new Intent(context, ActCampusContentInfoDetail.class);
			intent.putExtra("infoId", message_id);
			CampusActivityManager.startActivityWithCheck(context, intent);			
		}else if (String.valueOf(15).equals(messageType)) {
			Intent intent = new Intent(context, ActTopicDetail.class);
			intent.putExtra("message_id", message_id);
			intent.putExtra("_from", 10);// specify source
			CampusActivityManager.startActivityWithCheck(context, intent);
		} else if (String.valueOf(17).equals(messageType)
				|| String.valueOf(18).equals(messageType)) {
			Intent intent = new Intent(context, ActTuCaoDetail.class);
			intent.putExtra("message_id", message_id);
			intent.putExtra("_from", 10);// specify source
			CampusActivityManager.startActivityWithCheck(context, intent);
		} else if (String.valueOf(13).equals(messageType)) {
			Intent intent = new Intent(context, ActCampusSpaceDouble.class);
			intent.putExtra("message_id", message_id);
			CampusActivityManager.startActivityWithCheck(context, intent);
		} else if (String.valueOf(4000).equals(messageType)) {
			Intent intent = new Intent(context, ActCampusSpaceChallenge.class);
			intent.putExtra("message_id", message_id);
			CampusActivityManager.startActivityWithCheck(context, intent);
		} else if(!TextUtils.isEmpty(url)){
			// Any other message type with a link is handed to openSpaceDetail with the owner id.
			com.teltano.loochadroid.util.CampusHelper.openSpaceDetail(context, message_id, owner_id, url);
		} else if (String.valueOf(0).equals(space_type) && (String.valueOf(17).equals(messageType) || String.valueOf(18).equals(messageType))) {
			Intent intent = new Intent(context, ActTuCaoDetail.class);
			intent.putExtra("message_id", message_id);
			CampusActivityManager.startActivityWithCheck(context, intent);
		} else if (String.valueOf(0).equals(space_type) && String.valueOf(15).equals(messageType)) {
			Intent intent = new Intent(context, ActTopicDetail.class);
			intent.putExtra("message_id", message_id);
			CampusActivityManager.startActivityWithCheck(context, intent);
		} else {
			// The fallback: type 14 opens the space detail with the message_boll title, every
			// other type opens the browse detail; both get all four ids.
			Intent intent = new Intent();
			if (String.valueOf(14).equals(messageType)) {
				intent.setClass(context, ActCampusSpaceDetail.class);
				intent.putExtra("title", context.getString(com.teltano.loochadroid.campuscloud.R.string.message_boll));
			} else {
				intent.setClass(context, ActCampusSpaceBrowseDetail.class);
			}
			intent.putExtra("owner_id", owner_id);
			intent.putExtra("message_id", message_id);
			intent.putExtra("space_type", space_type);
			intent.putExtra("message_type", messageType);
			CampusActivityManager.startActivityWithCheck(context, intent);
		}
	}

	/**
	 * Clearing the animation undoes the fade that fillAfter kept from the view-once animation, so
	 * a reused row becomes visible again.
	 */
	public void setRootVisible(boolean visible) {
		itemGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
		itemView.clearAnimation();
	}

	/**
	 * Forwards every long press from a child view to itemGroup, so all kinds share one long-click
	 * handler; returns true so the child consumes the event.
	 */
	@Override
	public boolean onLongClick(View view) {
		itemGroup.performLongClick();
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Seeks only when this bar's tag, set by bindMusic on a hit, equals the message id
	 * MusicService is playing; the raw progress value is passed to seekToPercent.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (MusicService.getInstance() != null && seekBar.getTag() != null && seekBar.getTag().toString().equals(MusicService.getInstance().getMessageId())) {
			MusicService.getInstance().seekToPercent(seekBar.getProgress());
		}
	}
}
