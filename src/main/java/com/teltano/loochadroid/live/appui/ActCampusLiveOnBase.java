/*
 * Runs the live-room screen: it inflates the live layout, finds its widgets and acts as the
 * LiveRoomView that the presenter calls back to update names, counts, comments, gift animations
 * and the recommendation dialog. onCreate sets the body layout, then initViews finds the widgets
 * and creates the viewer-card view, and only then is the presenter created and linked to the
 * sub-presenters of the card view and the comment view. The isHost flag is shared state: it hides
 * or shows the follow button, the cover and the loading view, and it decides what back handling
 * and comment clicks do. Touch events slide scrollContainer horizontally between 0 and minus the
 * screen width, and snap it to one of those ends on release.
 */
package com.teltano.loochadroid.live.appui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheLiveGift;
import com.teltano.loochadroid.campuscloud.CampusApplication;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.ui.control.SilenceLookerSelectView;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.model.server.VideoChat;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.live.mvp.presenter.LiveRoomContract;
import com.teltano.loochadroid.live.mvp.view.LiveRoomView;
import com.teltano.loochadroid.live.mvp.view.impl.LiveCommentView;
import com.teltano.loochadroid.live.mvp.view.impl.LiveGiftShowView;
import com.teltano.loochadroid.live.mvp.view.impl.MediaLoadingView;
import com.teltano.loochadroid.live.mvp.view.impl.MutilHumanView;
import com.teltano.loochadroid.live.mvp.view.impl.RecommendLiveDialog;
import com.teltano.loochadroid.model.server.campus.UserInfo;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.view.LiveSurfaceView;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.BitmapSaver;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can override the protected getLayoutId() to change what is inflated into the view
 * stub, and createPresenter() to supply another presenter.
 */
public class ActCampusLiveOnBase extends ActSlidingBase<LiveRoomContract<LiveRoomView>>
        implements View.OnClickListener, LiveRoomView, LiveCommentView.LiveCommentListener {

    private static final String TAG = ActCampusLiveOnBase.class.getSimpleName();
    ViewGroup scrollContainer;
    LiveCommentView commentView;
    MutilHumanView humanView;
    RelativeLayout topLayout;
    LoadableImageView avatarView;
    TextView nameView;
    TextView countView;
    TextView attentionView;
    TextView onlineCountView;

    ListView commentList;
    CommentAdapter commentAdapter;

    /**
     * Set to true by initViews through setHost(true). It is read by updateLiveInfo,
     * onBackRequested, the exit dialog's animation setting and the comment row click.
     */
    boolean isHost = false;
    LiveGiftShowView giftShowView;
    protected MediaLoadingView loadingView;
    protected LiveSurfaceView surfaceView = null;
    View guidBgView;
    LoadableImageView mainImageView;
    View coverView;
    TextView rateView;
    protected ViewStub liveViewStub;
    ImageView backButton;
    /**
     * Becomes true the first time a host asks to leave through onBackRequested, so the next
     * request finishes the activity instead of loading the salary again.
     */
    protected boolean leaveRequested;

    protected CustomDialog exitDialog;

    private SilenceLookerSelectView silenceLookerView;

    private final int maxCommentCount = 100;
    /**
     * Gates all swipe handling in onTouchEvent; while false, touches only hide the keyboard and
     * reset the comment bar.
     */
    private boolean scrollEnabled = true;

    /**
     * Called once from onCreate, after initViews, because the presenter is linked to views that
     * initViews creates.
     */
    protected LiveRoomContract<LiveRoomView> createPresenter() {
        return LivePresenterUtil.getInstance().createLivePresenter();
    }

    /**
     * The layout returned here is what inflateLiveStub puts in place of liveViewStub.
     */
    protected int getLayoutId() {
        return R.layout.layout_live_publish_contain;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initViews() {
        // Requires initContentView to have set the body layout first, otherwise every lookup here
        // returns null.
        topLayout = (RelativeLayout) findViewById(com.teltano.loochadroid.R.id.id_temp_line1);
        liveViewStub = (ViewStub) findViewById(R.id.id_live_view_stub);
        // The stub is inflated straight after it is found, so the findViewById calls that follow
        // can also reach views from getLayoutId()'s layout.
        inflateLiveStub();

        surfaceView = (LiveSurfaceView) findViewById(com.teltano.loochadroid.R.id.id_content);
        mainImageView = (LoadableImageView) findViewById(R.id.id_main_image);
        coverView = findViewById(R.id.id_come_across_cover);
        guidBgView = findViewById(R.id.id_guid_bg);
        // The guide background is forced to the full screen size reported by the application,
        // whatever its layout file says.
        ViewGroup.LayoutParams lp = guidBgView.getLayoutParams();
        lp.height = CampusApplication.getInstance().getScreenHeight();
        lp.width = CampusApplication.getInstance().getScreenWidth();
        guidBgView.setLayoutParams(lp);

        humanView = (MutilHumanView) findViewById(R.id.id_live_mutilhuman);
        commentView = (LiveCommentView) findViewById(R.id.id_live_commentview);

        giftShowView = (LiveGiftShowView) findViewById(R.id.id_name_region);

        avatarView = (LoadableImageView) findViewById(com.teltano.loochadroid.R.id.id_avatar);
        nameView = (TextView) findViewById(com.teltano.loochadroid.R.id.id_name);
        countView = (TextView) findViewById(com.teltano.loochadroid.R.id.id_count);
        attentionView = (TextView) findViewById(com.teltano.loochadroid.circle.R.id.id_attention);
        onlineCountView = (TextView) findViewById(R.id.id_live_online_count);

        commentList = (ListView) findViewById(R.id.id_list_view);
        scrollContainer = (ViewGroup) findViewById(R.id.id_cover_layout);
        rateView = (TextView) findViewById(R.id.id_current_rate);

        backButton = (ImageView) findViewById(R.id.id_once_back);
        backButton.setOnClickListener(this);
        ImageView lightButton = (ImageView) findViewById(R.id.id_live_light);

        // The rate text is only left visible in debug builds.
        if (!AppContext.DEBUG && rateView != null) {
            rateView.setVisibility(View.GONE);
        }

        // These clicks all go to onClick below, which tells them apart by view id.
        attentionView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        onlineCountView.setOnClickListener(this);
        humanView.setOnClickListener(this);

        commentView.setListener(this);
        // This must be created before setHost() runs below, because setHost() calls
        // silenceLookerView.setLiveState().
        silenceLookerView = new SilenceLookerSelectView(this);

        commentAdapter = new CommentAdapter(this);
        commentList.setAdapter(commentAdapter);
        // 点击空白处
        commentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftInput();
                    commentView.resetToCommentBar();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isHost) {
                    }
                }
                return false;
            }
        });

        // The screen starts in host mode, so the follow button starts hidden until setHost(false)
        // is called.
        setHost(true);

        // The root layout changing height is taken as the soft keyboard opening or closing. When
        // the bottom grows, the chrome is restored. When it drops below screen height plus the
        // unread offset minus 100dp, the chrome is hidden. For example, with a 1920px screen, no
        // offset and 100dp equal to 300px, a bottom of 1100 is below 1620 and hides the top bar,
        // viewers, back button and online count.
        scrollContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom > oldBottom) {
                    hideSoftInput();
                    commentView.resetToCommentBar();
                    backButton.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                    // Only views this listener made INVISIBLE are restored. A view set to GONE
                    // elsewhere stays gone.
                    if (humanView.getVisibility() == View.INVISIBLE) {
                        humanView.setVisibility(View.VISIBLE);
                    }
                    if (onlineCountView.getVisibility() == View.INVISIBLE) {
                        onlineCountView.setVisibility(View.VISIBLE);
                    }
                } else if (bottom < CampusApplication.getInstance().getScreenHeight() + LoochaCookie.getUnreadOffset() - ConvertUtil.convertDpToPixel(100.0f)) {
                    topLayout.setVisibility(View.INVISIBLE);
                    humanView.setVisibility(View.INVISIBLE);
                    backButton.setVisibility(View.INVISIBLE);
                    onlineCountView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // showLoading, hideLoading, onSettingClick and onDestroy all use this view, so none of
        // them may run before initViews.
        loadingView = (MediaLoadingView) findViewById(R.id.id_live_on_media_loading);
    }

    /**
     * A ViewStub can be inflated only once, so this runs once from initViews. If the layout has no
     * stub, it does nothing.
     */
    private void inflateLiveStub() {
        if (liveViewStub != null) {
            liveViewStub.setLayoutResource(getLayoutId());
            liveViewStub.inflate();
        }
    }

    /**
     * Must run before initViews, because every view lookup depends on this body layout.
     */
    protected void initContentView() {
        setBodyLayout(R.layout.layout_live_on);
    }

    @Override
    public boolean isHost() {
        return this.isHost;
    }

    public void showLoading() {
        loadingView.show();
    }

    public void hideLoading() {
        loadingView.hide();
    }

    @Override
    public void onFollowed() {
        // Unparsable text becomes -1 and leaves the count unchanged. Otherwise it is bumped by
        // one, so "12" becomes "13".
        int count = ConvertUtil.stringToInt(countView.getText().toString(), -1);
        if (count >= 0) {
            countView.setText(String.valueOf(count + 1));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AlphaAnimation aa_out = new AlphaAnimation(1.0f, 0.0f);
            aa_out.setDuration(200);
            // The starting width is captured once, so each frame shrinks from the original size.
            // At an animated value of 45, percent is 0.5, and a width of 120 becomes 60.
            final int width = attentionView.getLayoutParams().width;
            final ValueAnimator animator = ValueAnimator.ofFloat(0, 90);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams lps = attentionView.getLayoutParams();
                    float value = (Float) animator.getAnimatedValue();
                    float percent = value / 90.0f;
                    lps.width = (int) (width - (percent * width));
                    attentionView.setLayoutParams(lps);
                }
            });
            animator.setDuration(500);
            aa_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The width shrink starts only after the 200ms fade ends, so the two run one
                    // after the other.
                    animator.start();
                    // The view is made invisible at the end of the fade because an AlphaAnimation
                    // without fill-after draws the view at full opacity again once it finishes.
                    attentionView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            attentionView.startAnimation(aa_out);
        } else {
            // Older platforms without ValueAnimator skip the animation and just remove the button.
            attentionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearComments() {
        this.commentView.clearComments();
    }

    @Override
    public SilenceLookerSelectView getUserCardView() {
        return silenceLookerView;
    }

    @Override
    public boolean isRecommendShowing() {
        // False until one of the recommendation methods has created the dialog.
        return (recommendDialog != null && recommendDialog.isShowing());
    }

    @Override
    public SeekBar getSeekBar() {
        // This screen has no seek bar, so it always returns null to the presenter.
        return null;
    }

    @Override
    public void onCaptureClick() {

    }

    @Override
    public void onFlashClick() {

    }

    @Override
    public void onShareClick() {
        getPresenter().showShareDialog();
    }

    @Override
    public void onSettingClick() {
        // The viewer list is not opened while the loading view is up.
        if (!loadingView.isShowing()) {
            getPresenter().showViewerList();
        }
    }

    @Override
    public void exitRoom() {
        // Used by the exit dialog's confirm button and the back button, so both leave by finishing
        // the activity.
        finish();
    }

    @Override
    public void onGiftPanelHidden() {
        // The back button is hidden while the gift panel is open and shown again when it closes.
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGiftPanelShown() {
        backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * A host's first leave request only asks the presenter for the salary and marks the leave as
     * requested. A second request, or any request from a viewer, finishes the activity.
     */
    protected void onBackRequested() {
        if (isHost && !leaveRequested) {
            getPresenter().loadAnchorSalary();
            leaveRequested = true;
        } else {
            finish();
        }
    }

    @Override
    public void setOnlineCount(long count) {
        // Zero or negative counts keep the previous text. A count of 37 shows as "37" and "online"
        // on two lines.
        if (count > 0) {
            onlineCountView.setText(count + "\nonline");
        }
    }

    @Override
    public void onUriReceived(Uri url) {
    }

    @Override
    public void showGiftAnimation(VideoChat videoChat) {
        // videoChat.user must be non-null here, because its id, avatar and name are read without
        // checks.
        UserInfo user = videoChat.user;
        Bitmap bitmap = BitmapSaver.getCachedBitmap(videoChat.giftId);
        if (bitmap != null) {
            // The gift key joins user id and gift id, so user 5 sending gift 12 gives "5_12". A
            // cached bitmap is passed directly; otherwise the view gets the gift URL.
            giftShowView.addGiftWithBitmap(user.getId() + "_" + videoChat.giftId, String.valueOf(videoChat.sendNum), user.avatar, bitmap,
                    getString(R.string.str_live_send_gift_to, user.name, videoChat.giftName));
        } else {
            giftShowView.addGiftWithoutBitmap(user.getId() + "_" + videoChat.giftId, String.valueOf(videoChat.sendNum),
                    user.avatar, videoChat.giftUrl, getString(R.string.str_live_send_gift_to, user.name, videoChat.giftName));
        }
    }

    @Override
    public void bindRoom(VideoRoom videoRoom) {
        // The room is stored on the avatar view. The avatar click handler and setAttentionVisible() read
        // it back from there.
        avatarView.setTag(R.id.id_cache_data, videoRoom);
    }

    @Override
    public void onTextReceived(String text) {

    }

    @Override
    public void onPairReceived(String first, String second) {

    }

    @Override
    public void updateLiveInfo(String avatar, String userName, int onlineCount, String cover) {
        // Empty arguments leave what is already shown, so partial updates are safe.
        if (!TextUtils.isEmpty(avatar)) {
            avatarView.load(avatar);
        }
        //加载主播封面
        if (!isHost) {
            if (!TextUtils.isEmpty(cover)) {
                mainImageView.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.VISIBLE);
                mainImageView.load(cover);
                showLoading();
            }
        } else {
            mainImageView.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userName)) {
            nameView.setText(userName);
        }
        // Counts below 1 keep the earlier text, as in setOnlineCount.
        if (onlineCount >= 1) {
            onlineCountView.setText(onlineCount + "\nonline");
        }
    }

    /**
     * Created on first use by showRecommendRooms, showEndMessage or showRoomTip, and kept for the
     * life of the activity.
     */
    protected RecommendLiveDialog recommendDialog;

    @Override
    public void showRecommendRooms(String cover, String name, List<VideoRoom> rooms) {
        // The recommendation dialog is created lazily and shared by this method,
        // showEndMessage() and showRoomTip().
        if (recommendDialog == null) {
            recommendDialog = new RecommendLiveDialog(this);
            recommendDialog.setCanceledOnTouchOutside(true);
        }
        // Title and rooms are rebound on every call, even while the dialog is showing. show() is
        // only called when it is not already up.
        recommendDialog.showTitleAndButton(cover, name);
        recommendDialog.bindRecommendRooms(rooms);
        if (!recommendDialog.isShowing()) {
            recommendDialog.show();
        }
    }

    @Override
    public void showOnlineUsers(List<UserInfo> users) {
        // A null list keeps the current viewer strip.
        if (users != null) {
            humanView.setUsers(users);
        }
    }

    @Override
    public void setGifts(List<CacheLiveGift> gifts, CacheLiveGift kissGift) {
        // The separate kissGift is handed to the comment view as its kiss tag.
        commentView.setGifts(gifts, false);
        commentView.setKissTag(kissGift);
    }

    @Override
    public void addComments(List<VideoChat> chats, boolean fromHead) {
        // After the adapter updates, the list scrolls smoothly to the newest row. An empty result
        // does not scroll.
        commentAdapter.addComments(chats, fromHead);
        if (commentAdapter.getCount() > 0) {
            commentList.smoothScrollToPosition(commentAdapter.getCount() - 1);
        }
    }

    @Override
    public void setFavorCount(int count) {
        // Negative counts are ignored, so the last valid count stays.
        if (count >= 0) {
            countView.setText(String.valueOf(count));
        }
    }

    @Override
    public void showEndMessage(String cover) {
        if (recommendDialog == null) {
            recommendDialog = new RecommendLiveDialog(this);
            recommendDialog.setCanceledOnTouchOutside(true);
        }
        // Only sets the no-data text on the dialog. It does not show the dialog itself.
        recommendDialog.setNoDataText(true, cover);
    }

    /**
     * Requires commentView and silenceLookerView to exist already, which initViews ensures before
     * its own call. Host mode hides the follow button and viewer mode shows it.
     */
    public void setHost(boolean isHost) {
        this.isHost = isHost;
        commentView.setHost(isHost);
        silenceLookerView.setLiveState(isHost);
        if (isHost) {
            attentionView.setVisibility(View.GONE);
        } else {
            attentionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRoomTip(String cover) {
        if (recommendDialog == null) {
            recommendDialog = new RecommendLiveDialog(this);
            recommendDialog.setCanceledOnTouchOutside(true);
        }
        // Unlike showEndMessage, this also shows the dialog if it is not already up.
        recommendDialog.showInfoText(cover);
        if (!recommendDialog.isShowing()) {
            recommendDialog.show();
        }
    }

    @Override
    public void onNoticeText(String text) {
    }

    @Override
    public void setAttentionVisible(boolean isMe) {
        // When isMe is false, the room bound by bindRoom, if any, gets favorState 1 and the follow
        // button is removed.
        if (isMe) {
            attentionView.setVisibility(View.VISIBLE);
        } else {
            VideoRoom videoRoom = (VideoRoom) avatarView.getTag(R.id.id_cache_data);
            if (videoRoom != null) {
                videoRoom.favorState = 1;
            }
            attentionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCurrentTime(String text) {

    }

    @Override
    public void setBottomBarHidden(boolean hidden) {

    }

    @Override
    public void onFlagChanged(boolean hasFlag) {

    }

    @Override
    public void onBeautyToggled(boolean hasState2) {

    }

    @Override
    public void onBackPressed() {
        // The statistics event is recorded on every back press, including presses that only close
        // the comment panel.
        StatisticsAgentUtil.onEvent(this, "E_39_2_11");
        // An open comment panel absorbs the back press. Only when it is closed is the exit dialog
        // offered.
        if (commentView.isPanelShown()) {
            commentView.resetToCommentBar();
        } else if (exitDialog == null || !exitDialog.isShowing() || exitDialog == null) {
            // The dialog is built once and reused. Its animation is turned off in host mode.
            if (exitDialog == null) {
                exitDialog = new CustomDialog.Builder(this).setTitle(com.teltano.loochadroid.R.string.alert_title)
                        .setContentText(R.string.sure_to_leave_live_room).setPositiveButton(com.teltano.loochadroid.R.string.string_campus_confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming leaves the room through exitRoom. Cancelling
                                        // only closes the dialog.
                                        exitRoom();
                                    }
                                }).setNegativeButton(R.string.string_campus_cancel, null)
                        .setAnimationEnabled(isHost() ? false : true).create();
            }
            exitDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Following is delegated to the presenter, which answers through onFollowed.
            case com.teltano.loochadroid.circle.R.id.id_attention:
                StatisticsAgentUtil.onEvent(this, "E_39_2_6");
                getPresenter().followAnchor();
                break;
            case com.teltano.loochadroid.R.id.id_avatar:
                // Nothing happens if no room has been bound yet, or if the room's user is the
                // signed-in user.
                VideoRoom videoRoom = (VideoRoom) v.getTag(R.id.id_cache_data);
                if (videoRoom == null || TextUtils.equals(LoochaCookie.getLoochaUserId(), videoRoom.user.getId())) {
                    break;
                }
                getPresenter().showLiverInfo(videoRoom);
                break;
            case R.id.id_live_mutilhuman:
            case R.id.id_live_online_count:
                // Both the viewer strip and the online count open the viewer list, hiding the
                // keyboard first.
                hideSoftInput();
                getPresenter().showViewerList();
                break;
            case R.id.id_once_back:
                StatisticsAgentUtil.onEvent(this, "E_39_2_10");
                hideSoftInput();
                exitRoom();
                break;
        }
    }

    /**
     * The order matters: the layout must exist before initViews, and initViews must create
     * silenceLookerView and find commentView before their presenters are added as sub-presenters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersive(true);
        initContentView();
        initViews();
        setPresenter(createPresenter());
        getPresenter().addSubPresenter(silenceLookerView.getPresenter());
        getPresenter().addSubPresenter(commentView.getPresenter());
        commentView.setSendGiftListener(getPresenter());
        giftShowView.setOnGiftAnimationListener(getPresenter());
        // Keeps the screen on for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        LogUtil2.log(TAG, "onDestroy");
        // The gift view's listener is cleared before the loading view is released and the activity
        // is torn down.
        giftShowView.setOnGiftAnimationListener(null);
        loadingView.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        LogUtil2.log(TAG, "onStop");
        super.onStop();
    }

    /**
     * touchDownX holds the x of the latest event during a drag and is updated on every move.
     * touchLastX keeps the x where the finger first went down.
     */
    int touchDownX;
    int touchLastX;

    /**
     * Receives only touches that no child view consumed. The swipe below moves scrollContainer
     * between scroll 0 and minus the screen width.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
            commentView.resetToCommentBar();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isHost) {
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (scrollEnabled) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = (int) event.getX();
                        touchLastX = (int) event.getX();
                        // A new touch with the container at or right of the origin resets it to
                        // exactly 0.
                        if (scrollContainer.getScrollX() >= 0) {
                            scrollContainer.scrollTo(0, 0);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int currentScrolledX = scrollContainer.getScrollX();
                        // realScrollX is the finger movement since the previous event. The content
                        // follows the finger only while the new scroll stays negative. From -200,
                        // moving right 30 gives -230; moving left 250 would pass 0, so it snaps to
                        // 0.
                        int realScrollX = (int) (event.getX() - touchDownX);
                        if (currentScrolledX <= 0) {
                            if (currentScrolledX - realScrollX < 0) {
                                scrollContainer.scrollBy(-realScrollX, 0);
                            } else {
                                scrollContainer.scrollTo(0, 0);
                            }
                        } else {
                            scrollContainer.scrollTo(0, 0);
                        }
                        touchDownX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ValueAnimator valueAnimator = null;
                        // On release, movement of less than 100px either way counts as a tap, and
                        // anything longer counts as a drag. With no movement at all and a scroll
                        // inside [-W, 0), the tap settles at -W.
                        if (touchLastX - touchDownX < 100 && touchDownX - touchLastX < 100) {
                            //本次触碰是个点击事件
                            if (touchDownX - touchLastX > 0) {
                                if (scrollContainer.getScrollX() <= -CampusApplication.getInstance().getScreenWidth()) {
                                    valueAnimator = ValueAnimator.ofInt(scrollContainer.getScrollX(), -CampusApplication.getInstance().getScreenWidth());
                                } else if (scrollContainer.getScrollX() > -CampusApplication.getInstance().getScreenWidth() &&
                                        scrollContainer.getScrollX() <= 0) {
                                    valueAnimator = ValueAnimator.ofInt(scrollContainer.getScrollX(), 0);
                                }
                            } else {
                                if (scrollContainer.getScrollX() >= -CampusApplication.getInstance().getScreenWidth() &&
                                        scrollContainer.getScrollX() < 0) {
                                    valueAnimator = ValueAnimator.ofInt(scrollContainer.getScrollX(), -CampusApplication.getInstance().getScreenWidth());
                                }
                            }
                        } else {
                            //进行了滚动,拖动足够长的距离
                            if (touchDownX - touchLastX > 0) {
                                if (scrollContainer.getScrollX() <= -CampusApplication.getInstance().getScreenWidth()) {
                                    valueAnimator = ValueAnimator.ofInt(scrollContainer.getScrollX(), -CampusApplication.getInstance().getScreenWidth());
                                } else if (scrollContainer.getScrollX() > -CampusApplication.getInstance().getScreenWidth() &&
                                        scrollContainer.getScrollX() <= 0) {
                                    valueAnimator = ValueAnimator.ofInt(scrollContainer.getScrollX(), -CampusApplication.getInstance().getScreenWidth());
                                }
                            } else {
                                if (scrollContainer.getScrollX() >= -CampusApplication.getInstance().getScreenWidth() &&
                                        scrollContainer.getScrollX() < 0) {
                                    valueAnimator = ValueAnimator.ofInt(scrollContainer.getScrollX(), 0);
                                }
                            }
                        }
                        // The chosen target is reached over 250ms by scrolling the container on
                        // each frame. Without a target, the container stays where the drag left
                        // it.
                        if (null != valueAnimator) {
                            valueAnimator.setDuration(250);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    scrollContainer.scrollTo((Integer) animation.getAnimatedValue(), 0);
                                }
                            });
                            valueAnimator.start();
                        }
                        break;
                }
            }
        }
        // The event is still passed to the activity's default handling after the swipe logic.
        return super.onTouchEvent(event);
    }

    /**
     * Supplies the chat rows for commentList. Each row is tagged with its sender, so a row click
     * can open that user's card.
     */
    private class CommentAdapter extends BaseAdapter implements View.OnClickListener {
        List<VideoChat> comments;
        Context context;

        public CommentAdapter(Context context) {
            this.context = context;
            this.comments = new ArrayList<>();
        }

        public void addComments(List<VideoChat> chats, boolean fromHead) {
            // A null or empty batch leaves the list and its view unchanged.
            if (chats == null || chats.isEmpty()) {
                return;
            }
            // fromHead false replaces the whole list; true adds the batch after the existing rows.
            if (!fromHead) {
                this.comments.clear();
            }
            comments.addAll(chats);
            // Above 200 rows, as many of the oldest rows are dropped as the batch added. For
            // example, 195 plus 10 gives 205, then the first 10 are removed, leaving 195.
            if (comments.size() > 200) {
                for (int index = 0; index < chats.size(); ++index) {
                    comments.remove(0);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentViewHolder holder = null;
            // Recycled rows reuse the holder stored in the tag, so the message view is only looked
            // up once per row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_live_comment_item, null);
                holder = new CommentViewHolder();
                holder.messageView = (TextView) convertView.findViewById(com.teltano.loochadroid.circle.R.id.id_message);
                convertView.setTag(holder);
                convertView.setOnClickListener(this);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            VideoChat chat = (VideoChat) getItem(position);
            if (chat.user != null) {
                // A giftId that parses to a number above zero marks a gift row. The sender's name,
                // replaced by the "me" string for the signed-in user, is followed by the gift
                // word, the gift name and two spaces. An empty name shows just the gift name.
                if (ConvertUtil.stringToLong(chat.giftId) > 0) {
                    String name = chat.user.name;
                    if (TextUtils.equals(chat.user.id, LoochaCookie.getLoochaUserId())) {
                        name = getResources().getString(R.string.str_me);
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = chat.giftName;
                    } else {
                        name += getResources().getString(R.string.str_live_gift_word) + chat.giftName + "  ";
                    }
                    holder.messageView.setText(TextSpanUtil.buildGiftText(context, chat.giftId, name, true));
                } else {
                    // Text rows read "name" plus a colon plus the message, with line breaks
                    // removed so each chat fits one row.
                    String name = chat.user.name;
                    if (TextUtils.equals(chat.user.id, LoochaCookie.getLoochaUserId())) {
                        name = getResources().getString(R.string.str_me);
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = chat.message;
                    } else {
                        name += getResources().getString(R.string.colon) + chat.message;
                    }
                    holder.messageView.setText(TextSpanUtil.toSpannable(name.replace("\n", ""), context));
                }
                // The sender is stored under a separate key so it does not overwrite the view
                // holder kept in the plain tag.
                convertView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, chat.user);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            UserInfo userInfo = (UserInfo) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
            // The user card only opens for the host, or when CampusHelper reports the ad version.
            if (userInfo != null && (isHost || CampusHelper.isAdVersion())) {
                getPresenter().showUserCard(userInfo.id);
            }
        }

    }

    /**
     * Caches a row's message view so recycled rows skip findViewById.
     */
    static class CommentViewHolder {
        TextView messageView;
    }

    @Override
    public Object getPlayer() {
        // This screen exposes no player object, so it always returns null.
        return null;
    }
}
