/*
 * Side-panel profile header: shows the signed-in student's avatar, name, level and score, or only
 * login, register and settings entries when no student is bound, and forwards each click to a
 * ProfilePresenterImpl by view id. Presence is shown as an icon read from the login cookie and
 * refreshed when the view starts or the panel opens. Statistics are registered on start and on
 * panel open and unregistered on stop and on panel close. A friend news badge is attached to the
 * message notice manager.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.SlidingProfileView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SlidingProfilePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ProfilePresenterImpl;
import com.teltano.loochadroid.net.PushToTalkPresence;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.ui.view.HorizontalScrollSupportSlidingPaneLayout;
import com.teltano.loochadroid.ui.view.NoticeObserverRelativeLayout;
import com.teltano.loochadroid.ui.widget.VerifyNameTextView;

public class SlidingBackgroundContentView extends BaseLayout<SlidingProfilePresenter<SlidingProfileView>> implements
        View.OnClickListener, SlidingProfileView, HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener {

    public SlidingBackgroundContentView(Context context) {
        super(context);
        initViews();
    }

    public SlidingBackgroundContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SlidingBackgroundContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    UserAvatarView avatar;
    VerifyNameTextView nameView;
    View levelScoreArea;
    TextView curLevel;
    TextView levelUp;
    TextView totalScores;
    TextView realName;
    TextView setting;
    TextView newerGuide;
    TextView login;
    TextView register;
    ImageView onlineStatus;
    View mySpace;
    View emojiStore;
    NoticeObserverRelativeLayout friendsNews;//好友消息

    private void initViews() {
        // Inflates into this view, so the lookups below search its children; each id must exist in
        // the layout or the casts and setters that follow would throw.
        inflate(getContext(), R.layout.layout_sliding_base_background, this);
        avatar = (UserAvatarView) findViewById(R.id.id_avatar);
        nameView = (VerifyNameTextView) findViewById(R.id.id_name);
        levelScoreArea = findViewById(R.id.id_level_score_area);
        curLevel = (TextView) findViewById(R.id.id_cur_level);
        levelUp = (TextView) findViewById(R.id.id_level_up);
        totalScores = (TextView) findViewById(R.id.id_total_scores);
        realName = (TextView) findViewById(R.id.id_real_name);
        setting = (TextView) findViewById(R.id.id_setting);
        newerGuide = (TextView) findViewById(R.id.id_newer_guid);
        login = (TextView) findViewById(R.id.id_login);
        register = (TextView) findViewById(R.id.id_register);
        onlineStatus = (ImageView) findViewById(R.id.id_online_status);
        emojiStore = findViewById(R.id.id_emoji_store);
        mySpace = findViewById(R.id.id_my_space);
        friendsNews=(NoticeObserverRelativeLayout) findViewById(R.id.id_friends_news);
        // The badge text view and the notice ids it watches are assigned before the layout is
        // registered with the notice manager.
        friendsNews.noticeView = (TextView) findViewById(R.id.id_friend_circle_point);
        friendsNews.noticeIds = new int[]{7};
        MessageNoticeManager.getInstance().registerObserver(friendsNews);
        avatar.setDefaultImage(R.drawable.ic_face_avatar);
        avatar.setCover(R.drawable.ic_user_avatar_cover);
        // Every listed view, plus the wallet entry below, sends its clicks to onClick, which
        // passes only the view id to the presenter.
        View[] views = {avatar, realName, setting, newerGuide, login, register, levelUp, emojiStore, mySpace,friendsNews};
        for(View view : views){
            view.setOnClickListener(this);
        }
        // the wallet entry (StatisticsAgentUtil.SIDEBAR_SIDEBAR_WALLET)
        findViewById(R.id.id_my_wallet).setOnClickListener(this);
        // The presenter is attached last, after every view it may act on exists.
        setPresenter(new ProfilePresenterImpl());
    }

    /**
     * When logged in, shows the online icon if the cookie mode string equals the text of ONLINE
     * and the invisible icon for any other value, including null; when logged out, the icon is
     * hidden but keeps its space.
     */
    public void updateOnlineStatus() {
        if (LoochaCookie.isLoginPass()) {
            onlineStatus.setVisibility(View.VISIBLE);
            if (TextUtils.equals(LoochaCookie.onlineMode,
                    PushToTalkPresence.LoochaOnlineMode.ONLINE.toString())) {
                onlineStatus.setImageResource(R.drawable.ic_online);
            } else {
                onlineStatus.setImageResource(R.drawable.ic_invisible);
            }
        } else {
            onlineStatus.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void bindStudent(CacheStudent student) {
        if (student == null) {
            avatar.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            levelScoreArea.setVisibility(View.GONE);
            realName.setVisibility(View.GONE);
            setting.setVisibility(View.VISIBLE);
            newerGuide.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
            register.setVisibility(View.VISIBLE);
            emojiStore.setVisibility(View.GONE);
            avatar.setAvatar(null);

            mySpace.setVisibility(View.GONE);
            friendsNews.setVisibility(View.GONE);
        } else {
            avatar.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            levelScoreArea.setVisibility(View.VISIBLE);
            // The real-name entry is hidden only when the campus verify state is 2.
            if( LoochaCookie.getCampusVerifyState() == 2){
            	realName.setVisibility(View.GONE);
            }else{
            	realName.setVisibility(View.VISIBLE);
            }
            setting.setVisibility(View.VISIBLE);
            newerGuide.setVisibility(View.VISIBLE);
            emojiStore.setVisibility(View.VISIBLE);
            login.setVisibility(View.GONE);
            register.setVisibility(View.GONE);
            nameView.setDisplayName(student.name, student.user_id);
            // The verified mark depends on whether the current user id is among the cookie's
            // cached ids, not on the student passed in.
            boolean isGreenVip = LoochaCookie.isCachedId(LoochaCookie.getLoochaUserId());
            nameView.setVerifyName(isGreenVip);

            avatar.setDefaultImg(0);
            avatar.setCacheUser(student.getCacheUser());

            curLevel.setText(getResources().getString(R.string.str_current_level,
                    String.valueOf(student.getLevel())));
            totalScores.setText(String.valueOf(student.getCredit_sum()));
            // The level-up entry is shown only when realtimeInfo allows it, and it is made
            // clickable again on each bind.
            levelUp.setVisibility(student.realtimeInfo.canLevelUp()? View.VISIBLE : View.GONE);
            setLevelUpClickable(true);
            mySpace.setVisibility(View.VISIBLE);
            friendsNews.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reserves statusBarHeight pixels at the top when hasNotification is true; both branches also
     * set left, right and bottom padding to 0.
     */
    public void setTopPadding(boolean hasNotification, int statusBarHeight) {
        if (hasNotification) {
            setPadding(0, statusBarHeight, 0, 0);
        } else {
            setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public String getPageName() {
        return "P_1_1";
    }

    @Override
    public void onClick(View view) {
        getPresenter().onViewClicked(view.getId());
    }

    /**
     * Closing the panel and stopping the view both unregister statistics; opening the panel and
     * starting the view register them and refresh the online icon.
     */
    @Override
    public void onPanelClosed(View panel) {
        unregisterStatistics();
    }

    @Override
    public void onPanelOpened(View panel) {
        this.updateOnlineStatus();
        registerStatistics();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerStatistics();
        this.updateOnlineStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterStatistics();
    }

    @Override
    public void setLevelUpClickable(boolean clickable) {
        levelUp.setClickable(clickable);
    }
}
