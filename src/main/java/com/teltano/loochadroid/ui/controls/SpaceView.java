/*
 * Renders a user's profile space as an MVP view: init inflates the base layout and attaches a
 * SpacePresenter, then setUserId decides whether the viewer owns the space, inflates the matching
 * owner or visitor header from a ViewStub and asks the presenter to load data. The presenter
 * pushes results back through the setters here (name, avatar, gender, badge, signature, counters,
 * voice intro), and every click on a wired view is forwarded to the presenter. Counter modules
 * keep their raw text and a column count in view tags, so a long counter can raise the shared
 * column count and make its siblings re-render. A voice introduction plays through the shared
 * VoicePlayer, and a self-rescheduling Runnable polls its state to drive the progress bar. Views
 * that belong to only one header layout stay null for the other, so many setters check for null
 * first.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.model.Constellation;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceMvpView;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceStudentControlRef;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SpacePresenter;

import com.teltano.loochadroid.http.download.VoicePlayer;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.ui.controls.download.PhotoChangeLoadableImageView;
import com.teltano.loochadroid.ui.dialog.SpaceVoiceDialog;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.List;

/**
 * Acts as its own click, dialog-dismiss and photo-change listener, so onClick delegates to the
 * presenter and onDismiss tells its dialog apart by identity.
 */
public class SpaceView extends BaseLayout<SpacePresenter<SpaceMvpView>> implements DialogInterface.OnDismissListener, View.OnClickListener, SpaceMvpView , PhotoChangeLoadableImageView.PhotoChangeListener{
	/**
	 * Assigned in setUserId and read by bindControls to choose the header layout, so it must be
	 * set before bindControls runs; the crush, signature, voice and width logic also branch on it.
	 */
	public boolean isSelf;
	public PhotoChangeLoadableImageView photoView;
	private UserAvatarView avatarView;
	private RelativeLayout nameRegion;
    /**
     * -1 marks the width as not yet computed; getModuleItemWidth fills it once and never
     * recomputes it, so the isSelf value at that first call fixes the column count used.
     */
    private int moduleItemWidth = -1;
    private final int selfColumnCount = 5;
    private final int otherColumnCount = 4;

	private View onlineView;

	private TextView nameView;
	private ImageView sexView;
	private TextView creditView;
	private TextView logsNumView;
	private TextView visitorView;
	private TextView crushView;
	private TextView collectionView;
	private TextView signatureView;
	private TextView groupView;
	private TextView giftView;
	private TextView praiseView;
	private TextView messageView;
	private View dailyRecordOtherView;
	private View dailyRecordWriteView;
	private View dailyRecordCreditView;
	private TextView emptyLogView;
	private SpaceVoiceDialog voiceDialog;
	private View signatureContainer;
	private ViewStub controlStub;

	/**
	 * Shared column count for the counter modules; it starts at 4, and setModuleText only ever
	 * raises it, never above 5.
	 */
	private int moduleColumns = otherColumnCount;
	
	public SpaceView(Context context) {
		super(context);
		init(context, null);
	}

	public SpaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SpaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Formats the label from a string resource and the raw count, and stores the raw text and the
	 * column count it was rendered for in the view's tags. The new count is max(current, min(5,
	 * max(4, text length))): with a current count of 4, "12" gives 4 and changes nothing, while
	 * "123456" gives 5, which raises moduleColumns and makes refreshModuleTags re-render the other
	 * modules.
	 */
	private void setModuleText(TextView textView, int resId,
                               String predefineText) {
		String text = String.format(this.getResources().getString(resId),
				predefineText);
		int predeinedSize = predefineText.length();
		int newModuleColumns = Math.max(moduleColumns, Math.min(5, Math.max(otherColumnCount, predeinedSize)));
		textView.setText(text);
		textView.setTag(com.teltano.loochadroid.campuscloud.R.id.tag_first, predefineText);
		textView.setTag(com.teltano.loochadroid.campuscloud.R.id.tag_second, newModuleColumns);
		// When refreshModuleTags calls back into setModuleText, the count has already been raised,
		// so this branch does not fire again and the refresh cannot recurse.
		if(newModuleColumns != moduleColumns){
			moduleColumns = newModuleColumns;
			refreshModuleTags();
		}

	}

	/**
	 * Finds the counter views that live in the base layout, then inflates the owner or visitor
	 * header into controlStub and shows or hides modules to match. It must run after init and
	 * after isSelf is set.
	 */
	private void bindControls() {
		visitorView = (TextView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_control_visitor);
		crushView = (TextView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_control_crush);
		collectionView = (TextView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_control_collection);
		messageView = (TextView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_control_leve_message);
		giftView = (TextView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_control_gift);
		praiseView = (TextView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_control_praise);
		groupView = (TextView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_control_group);
		dailyRecordOtherView = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_daily_record_other);
		dailyRecordWriteView = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_daily_record_write);
		dailyRecordCreditView = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_daily_record_credit);
		// Owner header: also binds the online icon and the signature views, hides the visitor-only
		// diary entry and the group module, and shows write, credit, praise and crush.
		if (isSelf) {
			controlStub.setLayoutResource(com.teltano.loochadroid.campuscloud.R.layout.layout_myspace_control_blurview);
			// A ViewStub loses its parent once inflated, so a repeated call returns here and skips
			// the listeners, the counter reset and the message load below; the header chosen on
			// the first call stays.
			if(controlStub.getParent()==null){
				return;
			}
			View myControlLayout = controlStub.inflate();
			avatarView  = (UserAvatarView)myControlLayout.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_loocha_item_avatar);
			nameRegion = (RelativeLayout)myControlLayout.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_name_region);
			onlineView = myControlLayout.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_loocha_item_online);
			nameView = (TextView) myControlLayout.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_loocha_item_name);
			sexView = (ImageView) myControlLayout.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_loocha_item_sex);
			creditView = (TextView) myControlLayout.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_loocha_item_constellation);
			signatureContainer = myControlLayout.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_signature);
			signatureView = (TextView) myControlLayout.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_control_signature);
			dailyRecordOtherView.setVisibility(GONE);
			groupView.setVisibility(GONE);
			dailyRecordWriteView.setVisibility(VISIBLE);
			dailyRecordCreditView.setVisibility(VISIBLE);
			praiseView.setVisibility(VISIBLE);
			crushView.setVisibility(VISIBLE);
		} else {
			// Visitor header: onlineView, signatureContainer and signatureView are not bound on
			// this path, so the setters that use them do nothing on another user's space.
			controlStub.setLayoutResource(com.teltano.loochadroid.campuscloud.R.layout.layout_otherspace_control_blurview);
			if(controlStub.getParent()==null){
				return;
			}
			View otherControlLayout = controlStub.inflate();
			avatarView  = (UserAvatarView)otherControlLayout.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_loocha_item_avatar);
			nameView = (TextView) otherControlLayout.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_loocha_item_name);
			sexView = (ImageView) otherControlLayout.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_loocha_item_sex);
			creditView = (TextView) otherControlLayout.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_loocha_item_constellation);
			nameRegion = (RelativeLayout)otherControlLayout.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_name_region);
			dailyRecordOtherView.setVisibility(VISIBLE);
			dailyRecordWriteView.setVisibility(GONE);
			dailyRecordCreditView.setVisibility(GONE);
			crushView.setVisibility(GONE);
			groupView.setVisibility(VISIBLE);
		}
		// Null views, such as the signature container in the visitor header, are skipped by the
		// varargs helper.
		this.setOnClickListener(signatureContainer, groupView, praiseView,
				giftView, messageView, dailyRecordWriteView,
				dailyRecordCreditView, collectionView, visitorView, crushView,avatarView);
		// Counters start at "0" so the labels are filled before the presenter's data arrives;
		// loadMessages runs here, before setUserId asks for the student.
		resetModuleCounts();
		getPresenter().loadMessages();
	}

	/**
	 * Re-renders the gift, group, message and praise modules whose stored column count differs
	 * from moduleColumns, using the raw text kept in tag_first. A view that has never been set has
	 * null tags and is left alone. The four views are used without null checks, so bindControls
	 * must have run first.
	 */
	private void refreshModuleTags(){
		String tagValue = (String)giftView.getTag(com.teltano.loochadroid.campuscloud.R.id.tag_first);
		Integer tagCount = (Integer)giftView.getTag(com.teltano.loochadroid.campuscloud.R.id.tag_second);
		if(tagValue!=null && tagCount!=null){
			if(tagCount!=moduleColumns){
				setGiftModule(tagValue);
			}
		}
		tagValue = (String)groupView.getTag(com.teltano.loochadroid.campuscloud.R.id.tag_first);
		tagCount = (Integer)groupView.getTag(com.teltano.loochadroid.campuscloud.R.id.tag_second);
		if(tagValue!=null && tagCount!=null){
			if(tagCount!=moduleColumns){
				setGroupModule(tagValue);
			}
		}
		tagValue = (String)messageView.getTag(com.teltano.loochadroid.campuscloud.R.id.tag_first);
		tagCount = (Integer)messageView.getTag(com.teltano.loochadroid.campuscloud.R.id.tag_second);
		if(tagValue!=null && tagCount!=null){
			if(tagCount!=moduleColumns){
				setMessageModule(tagValue);
			}
		}
		tagValue = (String)praiseView.getTag(com.teltano.loochadroid.campuscloud.R.id.tag_first);
		tagCount = (Integer)praiseView.getTag(com.teltano.loochadroid.campuscloud.R.id.tag_second);
		if(tagValue!=null && tagCount!=null){
			if(tagCount!=moduleColumns){
				setPraiseCount(tagValue);
			}
		}
	}
	/**
	 * Reads the default display's metrics through the WindowManager service; getScreenWidth takes
	 * widthPixels from it.
	 */
	private DisplayMetrics getDisplayMetrics(){
		DisplayMetrics outMetrics = new DisplayMetrics ();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics;
	}
	/**
	 * 获取空间界面各模块 的宽度
	 */
	private int getModuleItemWidth(){
		// Width per module = (screen width - (columns*2+4) * dimens_5_dp) / columns. If that
		// dimension resolves to 15 px on a 1080 px screen, the owner's 5 columns give (1080 -
		// 14*15) / 5 = 174 px and a visitor's 4 columns give (1080 - 12*15) / 4 = 225 px.
		if(moduleItemWidth==-1){
			float screenWidth = getScreenWidth();
			if(isSelf){
				moduleItemWidth = (int)((screenWidth-(selfColumnCount*2+4)*(getContext().getResources().getDimensionPixelSize(com.teltano.loochadroid.campuscloud.R.dimen.dimens_5_dp)))/(float)selfColumnCount);
			}else{
				moduleItemWidth = (int)((screenWidth-(otherColumnCount*2+4)*(getContext().getResources().getDimensionPixelSize(com.teltano.loochadroid.campuscloud.R.dimen.dimens_5_dp)))/(float)otherColumnCount);
			}
		}
		return moduleItemWidth;
	}

	/**
	 * 获取屏幕的宽度
	 * @return	屏幕宽度
	 */
	private float getScreenWidth(){
		return getDisplayMetrics().widthPixels;
	}
	/**
	 * Registers this view as the click listener for each non-null argument; the nulls are views
	 * that the current header does not contain.
	 */
	private void setOnClickListener(View... views) {
		for (View view : views) {
			if (view != null)
				view.setOnClickListener(this);
		}
	}

    /**
     * Needs photoView to be non-null; later photo changes then reach onPhotoChanged.
     */
    public void bindPhotoListener(){
        this.photoView.setOnPhotoChangeListener(this);
    }

	ProgressBar voiceSeekBar;
	ImageView voiceIcon;

	/**
	 * Polls the shared VoicePlayer while it plays this user's voice, matching when the playing URL
	 * ends with the user's audioUrl. States 1 and 3 reset the bar, 4 draws progress and 2 shows
	 * the indeterminate bar, and only 4 and 2 reschedule the check 300 ms later. A different or
	 * empty URL resets the bar and stops; any other state stops polling without touching the bar.
	 */
	private Runnable voiceProgressUpdater = new Runnable() {

		@Override
		public void run() {
			String audioUrl = VoicePlayer.getInstance().getPlayingUrl();
			if(!StringUtil.isEmpty(audioUrl) && !StringUtil.isEmpty(getPresenter().getUserInfo().audioUrl) && audioUrl.endsWith(getPresenter().getUserInfo().audioUrl)){
				int status = VoicePlayer.getInstance().getState();
				if(status == 1 || status == 3){
					post(hideVoiceProgress);
				}else if(status == 4){
					post(showVoicePlaying);
					postDelayed(this, 300);
				}else if(status == 2){
					post(showVoiceLoading);
					postDelayed(this, 300);
				}
			}else{
				post(hideVoiceProgress);
			}
		}
	};

	/**
	 * Sets the bar back to zero and shows the play icon, without changing the bar's visibility or
	 * indeterminate flag.
	 */
	Runnable hideVoiceProgress = new Runnable() {

		@Override
		public void run() {
			voiceSeekBar.setProgress(0);
			voiceIcon.setImageResource(R.drawable.ic_message_item_voice_play_my_space);
		}
	};

	/**
	 * Switches to the stop icon and a determinate bar, then scales the position into the bar's
	 * range: position 15000 of duration 60000 with a max of 100 gives 15000*100/60000 = 25.
	 */
	Runnable showVoicePlaying = new Runnable() {

		@Override
		public void run() {
			voiceIcon
                    .setImageResource(R.drawable.ic_message_item_voice_stop_my_space);
			voiceSeekBar.setVisibility(View.VISIBLE);
			voiceSeekBar.setIndeterminate(false);

			int duration = VoicePlayer.getInstance().getDuration();
			int currentPosition = VoicePlayer.getInstance().getCurrentPosition();
			LogUtil2.log("robin", "current position:", currentPosition,
                    "; duration:", duration);
			voiceSeekBar.setProgress(currentPosition * voiceSeekBar.getMax()
					/ duration);
		}
	};

	/**
	 * Shown while the player reports state 2: the bar becomes visible and switches to
	 * indeterminate mode.
	 */
	Runnable showVoiceLoading = new Runnable() {

		@Override
		public void run() {
			voiceSeekBar.setVisibility(View.VISIBLE);
			voiceSeekBar.setIndeterminate(true);
		}
	};

	/**
	 * Called from every constructor: inflates layout_space_view into this layout, keeps the views
	 * shared by owner and visitor modes, and attaches a new presenter. Header views are bound
	 * later by bindControls, once setUserId knows whose space this is.
	 */
	public void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(
				com.teltano.loochadroid.campuscloud.R.layout.layout_space_view, this);
		voiceSeekBar = ((ProgressBar) findViewById(R.id.id_message_item_voice_seek));
		voiceIcon = ((ImageView) findViewById(R.id.id_message_item_voice_icon));

		emptyLogView = (TextView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_text_space_log_empty);
		logsNumView = (TextView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_space_logs_num);
		// This stub receives the owner or visitor header in bindControls.
		controlStub = (ViewStub)findViewById(R.id.editor_emoflipper_stub);
		View spaceCoverView = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_loocha_space_cover);
		this.setOnClickListener(spaceCoverView, voiceIcon);
		setPresenter(new com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpacePresenter());
	}

    @Override
    public void onPhotoChanged(PhotoChangeLoadableImageView.PhotoItem photoItem, boolean isDefault) {
        // Only schedules a redraw half a second later; the photo item and the default flag are not
        // used.
        postInvalidateDelayed(500);
    }

    /**
     * Starts playback through the shared player and begins polling at once, so the bar follows the
     * loading and playing states.
     */
    @Override
    public void playVoice(String audioUrl, Context context) {
		VoicePlayer.getInstance().play(audioUrl, context);
		if(voiceProgressUpdater!=null){
			post(voiceProgressUpdater);
		}
	}

	/**
	 * Does nothing before the header is bound. Admin campus ids get the launcher icon; otherwise
	 * the avatar is shown, and a non-empty avatar is also written into the presenter's user info,
	 * with smallAvatar falling back to the avatar when empty.
	 */
	public void setAvatar(String userId, String avatar , String smallAvatar) {
		if(avatarView != null ){
			if (LoochaCookie.isAdminCampus(userId)) {
				avatarView.setImageResource(R.drawable.ic_launcher);
			} else {
				avatarView.setAvatar(avatar);
				if(!TextUtils.isEmpty(avatar)){
					getPresenter().getUserInfo().avatar = avatar;
					getPresenter().getUserInfo().smallAvatar = TextUtils.isEmpty(smallAvatar) ? avatar : smallAvatar;
				}
			}
		}
	}

	@Override
	public void setUserName(String realName, String cName, String userId,String avatar) {
		if (nameView != null) {
			if(!TextUtils.isEmpty(realName)){
				nameView.setText(realName + "(" +cName+ ")");
			}else{
				CacheUser cacheUser = new CacheUser(userId,cName,avatar);
				nameView.setText(cacheUser.getDisplayName());
			}
            CampusHelper.setVerifyName(nameView,userId);
		}
	}

	@Override
	public void setPhotoList(List<PhotoChangeLoadableImageView.PhotoItem> photoList) {
        // A null or empty list leaves the photos already shown.
        if(photoList != null && !photoList.isEmpty()){
            PhotoChangeLoadableImageView.PhotoItem[] items = photoList.toArray(new PhotoChangeLoadableImageView.PhotoItem[photoList.size()]);
			photoView.setPhotos(items);
		}
	}
	
	public void setEmptyLogVisible(boolean visible) {
		emptyLogView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Setters for views missing from the current header skip themselves, setCrushModule acts only
	 * for the owner, and a log count of 0 clears the label.
	 */
	public void resetModuleCounts() {
		setVisitorModule("0");
		setCrushModule("0");
		setPraiseCount("0");
		setGroupModule("0");
		setGiftModule("0");
		setMessageModule("0");
		setLogsNum(0);
	}

	/**
	 * Shows the credit if given, otherwise the constellation taken from its index or from the birthday.
	 */
	public void setCreditBadge(String credit,String constellation,String birthday){
		// Precedence is credit, then constellation
		// index, then birthday, and "0" counts as no birthday.
		if(creditView!=null){
			// The badge is made visible even when no branch below sets its text; in that case it
			// keeps whatever text it had.
			creditView.setVisibility(View.VISIBLE);
			if(!StringUtil.isEmpty(credit)) {
				creditView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(com.teltano.loochadroid.campuscloud.R.drawable.ic_space_credit), null, null, null);
				creditView.setText(credit);
			}else if(!StringUtil.isEmpty(constellation)) {
				// constellation must hold an integer, because Integer.parseInt throws otherwise; a
				// null result from fromIndex leaves the icon and text unchanged.
				Constellation constellationObject = Constellation.fromIndex(Integer.parseInt(constellation));
				if(constellationObject != null){
					creditView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(constellationObject.getIconRes()), null, null, null);
					creditView.setText(constellationObject.getName());
				}
			}else if(!StringUtil.isEmpty(birthday) && !"0".equals(birthday)){
				// The birthday string is parsed as a long before it is mapped to a sign.
				Constellation constellationObject = Constellation.fromBirthday(Long.parseLong(birthday));
				if(constellationObject != null) {
					creditView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(constellationObject.getIconRes()), null, null, null);
					creditView.setText(constellationObject.getName());
				}
			}
		}
	}




	/**
	 * Created lazily once and reused, with this view as its dismiss listener, which is how
	 * onDismiss recognises it by identity.
	 */
	@Override
	public SpaceVoiceDialog getSpaceVoiceDialog() {
		if (voiceDialog == null) {
			voiceDialog = new SpaceVoiceDialog(getContext());
			voiceDialog.setOnDismissListener(this);
		}
		return voiceDialog;
	}

	@Override
	public PhotoChangeLoadableImageView getPhotoView(){
		return  this.photoView;
	}

	/**
	 * Every click, whether from the cover, the voice icon or the header and module views, is
	 * handled by the presenter.
	 */
	@Override
	public void onClick(View v) {
		getPresenter().onClick(v);
	}
	
	/**
	 * Releases the photo view's faders before the base class tears down.
	 */
	@Override
	public void onDestroy() {
		if(photoView != null){
            photoView.releaseFaders();
        }
        super.onDestroy();
	}

	/**
	 * Acts only on the voice dialog. Result code 1 with a non-empty URL stores the URL on the
	 * cached self student and sends the update. On success (what == 0) the presenter gets the new
	 * URL and a short confirmation toast appears; any other result shows a network error toast.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dialog == voiceDialog) {
			switch (voiceDialog.getResultCode()) {
			case 1:
				final String url = voiceDialog.getVoiceUrl();
				if (!TextUtils.isEmpty(url)) {
					CacheStudent studentCache = CampusSettings
							.getSelfStudent();
					studentCache.audio_url = url;
					MessageSender.getInstance().updateStudent(studentCache, null, new DeleteCallback() {

						@Override
						public void onResult(int what) {
							if (what == 0) {
								getPresenter().setAudioUrl(url);
								ToastUtil
										.show(getContext(),
												getResources().getString(
                                                        com.teltano.loochadroid.campuscloud.R.string.have_uploaded),
												Toast.LENGTH_SHORT, 1);
							} else {
								ToastUtil.show(
										getContext(),
										getResources().getString(
                                                R.string.network_error_failed),
										Toast.LENGTH_SHORT);
							}
						}
					});
				}
				break;
			default:
				break;
			}
			// Resetting the result to -1 means a later dismiss without a new result falls into the
			// default case and uploads nothing.
			voiceDialog.setResultCode(-1);
		}
	}

	/**
	 * The crush module is shown only in the owner header, so this setter does nothing on a
	 * visitor's view.
	 */
	@Override
	public void setCrushModule(String predefineText) {
		if (isSelf && crushView != null) {
			setModuleText(crushView, com.teltano.loochadroid.campuscloud.R.string.space_crush,
					predefineText);
		}
	}

    /**
     * 1 and 2 pick the two gender icons; any other value hides the icon with INVISIBLE, which
     * keeps its space. sexView has no null check, so bindControls must have run.
     */
    public void setGender(int gender) {
        sexView.setVisibility(View.VISIBLE);
        if (1 == gender) {
            sexView.setImageResource(com.teltano.loochadroid.campuscloud.R.drawable.ic_boy_blue);
        } else if (2 == gender) {
            sexView.setImageResource(com.teltano.loochadroid.campuscloud.R.drawable.ic_girl_red);
        }else{
            sexView.setVisibility(View.INVISIBLE);
        }
    }

	@Override
	public void setGiftModule(String predefineText) {
		if (giftView != null) {
			setModuleText(giftView, com.teltano.loochadroid.campuscloud.R.string.space_handler_gift,
					predefineText);
		}
	}

	/**
	 * Besides the usual tags, the raw count is also stored under group_count on the view.
	 */
	@Override
	public void setGroupModule(String predefineText) {
		if (groupView != null) {
			setModuleText(groupView, com.teltano.loochadroid.campuscloud.R.string.space_group,
					predefineText);
			groupView.setTag(com.teltano.loochadroid.campuscloud.R.id.group_count,predefineText);
		}
	}

	/**
	 * Zero or negative counts clear the label instead of formatting a number; logsNumView comes
	 * from init, so this works before the header is bound.
	 */
	@Override
	public void setLogsNum(int logsNum) {
		if(logsNum>0){
			logsNumView.setText(String.format(getContext()
					.getString(com.teltano.loochadroid.campuscloud.R.string.number_logs), logsNum));
		}else{
			logsNumView.setText("");
		}
	}

	@Override
	public void setMessageModule(String predefineText) {
		if (messageView != null) {
			setModuleText(messageView, com.teltano.loochadroid.campuscloud.R.string.space_leave_message,
					predefineText);
		}
	}

	/**
	 * onlineView is bound only in the owner header, so this does nothing for visitors.
	 */
	@Override
	public void setOfficalIcon(boolean isOffical) {
		if (onlineView != null) {
			onlineView.setVisibility(isOffical ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Forces the praise module visible before updating it, also when refreshModuleTags re-renders
	 * it.
	 */
	@Override
	public void setPraiseCount(String praiseCount) {
		if (praiseView != null) {
			praiseView.setVisibility(VISIBLE);
			setModuleText(praiseView, com.teltano.loochadroid.campuscloud.R.string.space_praise, praiseCount);
		}
	}

	/**
	 * signatureView exists only in the owner header; there, an empty signature falls back to the
	 * owner's default text.
	 */
	@Override
	public void setSignature(String signature) {
		if (signatureView != null) {
			if (!StringUtil.isEmpty(signature)) {
				signatureView.setText(signature);
			} else {
				signatureView
						.setText(isSelf ? com.teltano.loochadroid.campuscloud.R.string.str_space_signature_owner_default
								: com.teltano.loochadroid.campuscloud.R.string.str_space_signature_default);
			}
		}
	}

	/**
	 * Passes the reference to the presenter's bindView.
	 */
	public void setSpaceMessageStudentControlRef(SpaceStudentControlRef studentControlRef){
		getPresenter().bindView(studentControlRef);
	}

	/**
	 * Applies a loaded profile to each part of the header. The owner always takes the credit
	 * branch, since String.valueOf never returns an empty string. For others the constellation
	 * wins over the birthday, and with neither the badge is left untouched.
	 */
	@Override
	public void setSpaceUserInfo(com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpacePresenter.SpaceUserInfo userInfo){
		setUserName(userInfo.realName, userInfo.name,userInfo.getUserId(), userInfo.avatar);
		setAvatar(userInfo.getUserId(), userInfo.avatar,userInfo.smallAvatar);
		setGender(userInfo.gender);
		setSignature(userInfo.signature);
		setVoiceView(userInfo.audioUrl);
		if(userInfo.isSelf){
			setCreditBadge(String.valueOf(userInfo.credit),null,null);
		} else {
			if(!StringUtil.isEmpty(userInfo.constellation)){
				setCreditBadge(null,userInfo.constellation,null);
			}else if(!StringUtil.isEmpty(userInfo.birthday)){
				setCreditBadge(null,null,userInfo.birthday);
			}
		}
	}
	
	/**
	 * Entry point after construction. The presenter gets the id first, then isSelf is decided by
	 * comparing it with the logged-in id, and only then can bindControls pick the header. A visit
	 * is recorded only for someone else's space, and the student is loaded only for a non-empty
	 * id.
	 */
	public void setUserId(CacheStudent studentCache){
		getPresenter().setUserId(studentCache.user_id);
		isSelf = LoochaCookie.getLoochaUserId().equals(studentCache.user_id);
		bindControls();
		if (!isSelf) {
			getPresenter().recordVisit();
		}
		if(!StringUtil.isEmpty(studentCache.user_id)){
			getPresenter().loadStudent(studentCache);
		}
	}

	@Override
	public void setVisitorModule(String predefineText) {
		if (visitorView != null) {
			setModuleText(visitorView, com.teltano.loochadroid.campuscloud.R.string.space_visitor,
					predefineText);
		}
	}

	/**
	 * The owner always sees the voice introduction image, whatever the URL. For others with a URL,
	 * the play icon is shown, the URL goes into the icon's indexPosition tag, and if the player is
	 * already on exactly this URL, polling resumes so the bar catches up with playback already
	 * under way. For another user with no URL the icon is left unchanged.
	 */
	public void setVoiceView(String audioUrl){
		if(isSelf){
			voiceIcon.setImageResource(com.teltano.loochadroid.campuscloud.R.drawable.bg_voice_introduce);
		}else if(!StringUtil.isEmpty(audioUrl)){
			voiceIcon.setImageResource(R.drawable.ic_message_item_voice_play_my_space);
			voiceIcon.setTag(R.id.indexPosition,audioUrl);
			String url  = VoicePlayer.getInstance().getPlayingUrl();
			if(voiceProgressUpdater!=null && !StringUtil.isEmpty(url) && audioUrl.equals(url)){
				post(voiceProgressUpdater);
			}
		}
	}
}
