/*
 * Shows another user's profile card. onCreate inflates the body, binds the views and attaches a
 * FriendProfilePresenter, with the avatar view's presenter linked beneath it. Data then arrives
 * through the SimpleProfileView callbacks: setCacheUser, showStudentInfo, setRealtimeInfo,
 * showAlbums and showRemindStatus. The cacheUser field is the state most handlers read;
 * setCacheUser fills it, and onClick ignores every tap until then. Taps and title-menu picks go to
 * the presenter, or to AdminAction commands for the admin entries. The love and praise areas
 * disable themselves on tap and are re-enabled through enableLoveArea, enablePraiseArea or fresh
 * realtime data.
 */
package com.teltano.loochadroid.campuscloud.appui;

import com.teltano.loochadroid.provider.processor.FriendProcessor;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.CacheVisitor;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.model.BuzzingService;
import com.teltano.loochadroid.campuscloud.mvp.view.SimpleProfileView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SimpleProfilePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FriendProfilePresenter;
import com.teltano.loochadroid.model.server.Friend;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.provider.processor.AccostProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.LevelView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own views and as the view the presenter drives, so presenter
 * callbacks and user taps both end up in this one class.
 */
public class ActSimpleProfile extends ActSlidingBase<SimpleProfilePresenter<SimpleProfileView>> implements View.OnClickListener, SimpleProfileView {

    /**
     * The user being shown, null until setCacheUser accepts one. When a user with the same id
     * arrives again, the existing instance is kept and only name, avatar and a missing
     * friendRecordId are copied into it. Values stored here, such as relation and the block flag,
     * therefore stay on the same object.
     */
    private CacheUser cacheUser;
    /**
     * The three thumbnails are filled by list index in showAlbums: photoView1 takes the first
     * photo, photoView2 the second and photoView3 the third.
     */
    private LoadableImageView photoView3;
    private LoadableImageView photoView2;
    private LoadableImageView photoView1;
    private TextView constellationView;

    private TextView schoolView;
    private TextView birthView;
    private View realNameTitle;
    private TextView realNameView;
    private View hometownTitle;
    private TextView hometownView;
    private View facultyTitle;
    private TextView facultyView;
    private View intakeTitle;
    private TextView intakeView;
    private TextView signatureView;
    private TextView praiseView;
    private TextView loveView;
    private TextView giftView;
    private TextView remindView;
    private View praiseArea;
    private View loveArea;
    private View giftArea;
    private View remindArea;

    private TextView sendView;
    private TextView addView;
    private TextView spaceView;
    /**
     * Toggles detailArea open and closed; showStudentInfo hides it entirely when the student has
     * none of the six detail fields.
     */
    private View moreView;
    private View signArea;
    private View detailArea;
    private View arrowView;
    /**
     * arrowSmallView and checkView are shown only while BuzzingService returns a visitor for the
     * user, as set by showRemindStatus and setRealtimeInfo.
     */
    private View arrowSmallView;
    private View checkView;
    /**
     * The left drawable of these two rows mirrors the visitor's switch value: bit value 1 drives
     * onlineBuzzingView and bit value 2 drives nearbyBuzzingView.
     */
    private TextView onlineBuzzingView;
    private TextView nearbyBuzzingView;
    private View albumsArea;

    private UserAvatarView avatarView;
    private TextView nameView;
    private LevelView levelView;
    private TextView honoraryView;
    private TextView deleteGroupMemberView;
    private TextView heartDistanceView;
    /**
     * Bound to the main looper, so the delayed re-enable posted in initViews runs on the UI
     * thread, which is where views may be touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Its children start unclickable in initViews and become clickable again 800 ms later.
     */
    private ViewGroup regionView;

    /**
     * Clears the title buttons and rebuilds them, so repeated calls from setCacheUser and
     * setBlocked do not stack entries. An official account, or a login that has not passed, gets
     * only the admin entries. Relations other than 3 and 4 get the block toggle, labelled by
     * isStrange; relations 3 and 4 get the alias entry instead. Example: relation 3, a non-empty
     * friendRecordId and not blocked gives alias, delete-friend and complaints, then any admin
     * entries.
     */
    private void showMenuItems(int relation, boolean isOfficial, boolean isStrange) {
        clearTitleButtons();
        if (!isOfficial && LoochaCookie.isLoginPass()) {
            if (relation != 3 && relation != 4) {
                if (isStrange) {
                    addTitleButton(R.id.id_block, getString(R.string.enable_message), R.drawable.ic_unblock, Menu.NONE);
                } else {
                    addTitleButton(R.id.id_block, getString(R.string.ignore_message), R.drawable.ic_block, Menu.NONE);
                }
            } else {
                addTitleButton(R.id.id_modify, getString(R.string.change_alias), R.drawable.ic_modify, Menu.NONE);
            }
            // A delete entry needs a friendRecordId. Without one, relation 3 or 4 shows no delete
            // option, and every other relation never gets one.
            if (!TextUtils.isEmpty(cacheUser.friendRecordId)) {
                if (relation == 3) {
                    addTitleButton(R.id.id_delete, getString(R.string.delete_friend), R.drawable.ic_delete, Menu.NONE);
                } else if (relation == 4) {
                    addTitleButton(R.id.id_delete, getString(R.string.delete_close), R.drawable.ic_delete, Menu.NONE);
                }
            }
            addTitleButton(R.id.id_complaints, getString(R.string.complaints), R.drawable.ic_complaint, Menu.NONE);
        }
        showAdminActions();
    }

    /**
     * Adds the four admin entries only when CampusHelper.isAdVersion() is true. Each label comes
     * from an AdminAction, and onActionSelected maps each id back to that same action. Note that
     * id_delete_user is paired with ACCOUNT_FORBID.
     */
    private void showAdminActions() {
        if (CampusHelper.isAdVersion()) {
            addTitleButton(R.id.id_delete_user, getString(AdminAction.ACCOUNT_FORBID.getStringResource()), Menu.NONE, Menu.NONE);
            addTitleButton(R.id.id_user_forbid, getString(AdminAction.USER_FORBID.getStringResource()), Menu.NONE, Menu.NONE);
            addTitleButton(R.id.id_function_forbid, getString(AdminAction.FUNCTION_FORBID.getStringResource()), Menu.NONE, Menu.NONE);
            addTitleButton(R.id.id_user_view, getString(AdminAction.USER_VIEW.getStringResource()), Menu.NONE, Menu.NONE);
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.WhiteBgTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The body layout must be in place before initViews looks up its views by id.
        setBodyLayout(R.layout.layout_simple_profile);
        setTitleRes(R.string.personal_details);
        // Views are bound before the presenter is created because the sub-presenter comes from
        // avatarView, which initViews obtains.
        initViews();
        FriendProfilePresenter presenter = new FriendProfilePresenter();
        setPresenter(presenter);
        presenter.addSubPresenter(avatarView.getPresenter());
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        avatarView = UserAvatarView.fromActivity(this);
        nameView = (TextView) findViewById(R.id.id_name);
        levelView = (LevelView) findViewById(R.id.id_level);
        honoraryView = (TextView) findViewById(R.id.id_honorary);
        constellationView = (TextView) findViewById(R.id.id_constellation);
        praiseView = (TextView) findViewById(R.id.id_praise);
        loveView = (TextView) findViewById(R.id.id_love);
        giftView = (TextView) findViewById(R.id.id_gift);
        remindView = (TextView) findViewById(R.id.id_remind);
        praiseArea = findViewById(R.id.id_praise_area);
        loveArea = findViewById(R.id.id_love_area);
        giftArea = findViewById(R.id.id_gift_area);
        remindArea = findViewById(R.id.id_remind_area);

        moreView = findViewById(R.id.id_more);
        detailArea = findViewById(R.id.id_detail_area);
        realNameTitle = findViewById(R.id.id_real_name_title);
        realNameView = (TextView) findViewById(R.id.id_real_name);
        hometownTitle = findViewById(R.id.id_hometown_title);
        hometownView = (TextView) findViewById(R.id.id_hometown);
        facultyTitle = findViewById(R.id.id_faculty_title);
        facultyView = (TextView) findViewById(R.id.id_faculty);
        intakeTitle = findViewById(R.id.id_intake_title);
        intakeView = (TextView) findViewById(R.id.id_intake);
        schoolView = (TextView) findViewById(R.id.id_school);
        signArea = findViewById(R.id.id_sign);
        signatureView = (TextView) findViewById(R.id.id_signature);
        birthView = (TextView) findViewById(R.id.id_birth_item);
        albumsArea = findViewById(R.id.id_albums);
        photoView3 = (LoadableImageView) findViewById(R.id.id_photo_3);
        photoView2 = (LoadableImageView) findViewById(R.id.id_photo_2);
        photoView1 = (LoadableImageView) findViewById(R.id.id_photo_1);
        // Each thumbnail shows a loading placeholder until showAlbums calls load on it.
        photoView1.setDefaultImage(R.drawable.ic_thumb_loading_default);
        photoView2.setDefaultImage(R.drawable.ic_thumb_loading_default);
        photoView3.setDefaultImage(R.drawable.ic_thumb_loading_default);
        arrowView = findViewById(R.id.id_arrow);

        sendView = (TextView) findViewById(R.id.id_send);
        addView = (TextView) findViewById(R.id.id_add);
        spaceView = (TextView) findViewById(R.id.id_space);
        deleteGroupMemberView = (TextView) findViewById(R.id.id_delete_group_member);
        heartDistanceView = (TextView) findViewById(R.id.id_heart_distance);

        // setOnClickListener makes a view clickable, so the setClickable(false) calls below must
        // come after these assignments to take effect.
        praiseArea.setOnClickListener(this);
        loveArea.setOnClickListener(this);
        giftArea.setOnClickListener(this);

        deleteGroupMemberView.setOnClickListener(this);
        heartDistanceView.setOnClickListener(this);

        moreView.setOnClickListener(this);
        signArea.setOnClickListener(this);
        albumsArea.setOnClickListener(this);

        sendView.setOnClickListener(this);
        addView.setOnClickListener(this);
        spaceView.setOnClickListener(this);
        remindArea.setOnClickListener(this);

        // These areas keep their listener but start unclickable. setRealtimeInfo enables love,
        // praise and gift, showStudentInfo enables the signature area when there is a signature,
        // and showAlbums enables the albums area once it has photos.
        photoView3.setClickable(false);
        photoView2.setClickable(false);
        photoView1.setClickable(false);

        praiseArea.setClickable(false);
        loveArea.setClickable(false);
        giftArea.setClickable(false);

        // Avatar taps do nothing until showStudentInfo installs its own listener, which also makes
        // the view clickable again.
        avatarView.setOnClickListener(null);
        avatarView.setClickable(false);
        signArea.setClickable(false);
        albumsArea.setClickable(false);
        arrowSmallView = findViewById(R.id.id_arrow_small);
        checkView = findViewById(R.id.id_check);
        onlineBuzzingView = (TextView) findViewById(R.id.id_online_buzzing);
        nearbyBuzzingView = (TextView) findViewById(R.id.id_nearby_buzzing);
        onlineBuzzingView.setOnClickListener(this);
        nearbyBuzzingView.setOnClickListener(this);

        // Counts start at zero; setRealtimeInfo later rewrites these labels with the parsed
        // counts.
        loveView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_love, 0, 0);
        loveView.setText(getString(R.string.realtime_love) + " (0)");
        praiseView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_boast, 0, 0);
        praiseView.setText(getString(R.string.realtime_praise) + " (0)");
        giftView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_gift, 0, 0);
        giftView.setText(getString(R.string.to_send_gift) + " (0)");
        remindView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_remind_unselect, 0, 0);
        remindView.setText(getString(R.string.vibration_remind));

        regionView = (ViewGroup) findViewById(R.id.id_region_0);
        // Every child of the region starts unclickable, which holds off taps on it while the
        // screen first appears.
        for (int i = 0; i < regionView.getChildCount(); i++) {
            regionView.getChildAt(i).setClickable(false);
        }
        // Re-enable the region's children after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < regionView.getChildCount(); i++) {
                    regionView.getChildAt(i).setClickable(true);
                }
            }
        }, 800);
    }

    /**
     * Wraps cacheUser under the "cache_user" extra; this intent is the input for each admin
     * command in onActionSelected.
     */
    private Intent buildUserIntent() {
        Intent intent = new Intent();
        intent.putExtra("cache_user", cacheUser);
        return intent;
    }

    /**
     * Stores relation into cacheUser, so cacheUser must already be set, then lays out the bottom
     * buttons. The space button is always shown. Without a passed login, pickup and add show
     * whatever the relation is. Otherwise both start hidden: relation 2 shows pickup and add, 3
     * and 4 show send-message only, and any other value leaves both hidden. Example: logged in,
     * relation 2, isSelf true ends with pickup visible and add gone.
     */
    public void updateRelation(int relation, boolean isSelf) {
        cacheUser.relation = relation;
        spaceView.setVisibility(View.VISIBLE);
        spaceView.setText(R.string.option_menu_space);
        if (!LoochaCookie.isLoginPass()) {
            sendView.setVisibility(View.VISIBLE);
            sendView.setText(R.string.pickup_ta);
            addView.setVisibility(View.VISIBLE);
            addView.setText(R.string.option_menu_add);
            return;
        }
        sendView.setVisibility(View.GONE);
        addView.setVisibility(View.GONE);
        switch (relation) {
            case 2:
                sendView.setVisibility(View.VISIBLE);
                sendView.setText(R.string.pickup_ta);
                addView.setVisibility(View.VISIBLE);
                addView.setText(R.string.option_menu_add);
                break;
            case 3:
                sendView.setVisibility(View.VISIBLE);
                sendView.setText(R.string.option_menu_send_msg);
                break;
            case 4:
                sendView.setVisibility(View.VISIBLE);
                sendView.setText(R.string.option_menu_send_msg);
                break;
        }
        if (isSelf) {
            addView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void showStudentInfo(final CacheStudent student) {
        if (student.gender == 1) {//男
            nameView.setTag(R.id.id_drawable_right, getResources().getDrawable(R.drawable.ic_boy_blue));
            CampusHelper.setVerifyName(nameView, cacheUser.getUserId());
        } else if (student.gender == 2) {//女
            nameView.setTag(R.id.id_drawable_right, getResources().getDrawable(R.drawable.ic_girl_red));
            CampusHelper.setVerifyName(nameView, cacheUser.getUserId());
        }
        levelView.setLevel(student.getLevel());
        honoraryView.setText(student.honorary_title);
        if (student.constellation != null) {
            constellationView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(student.constellation.getIconRes()), null, null, null);
            constellationView.setText(student.constellation.getName());
        }
        schoolView.setText(student.school);
        signatureView.setText(student.signature);

        // A signature makes signArea tappable and adds an arrow drawable. An empty one only turns
        // clickability off.
        if (!TextUtils.isEmpty(student.signature)) {
            signatureView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pager_unright, 0);
            signArea.setClickable(true);
        } else {
            signArea.setClickable(false);
        }
        if (0 < student.getBirthday()) {
            birthView.setText(TimeUtil.formatDate(student.getBirthday()));
        }
        // The more button appears if at least one of the six fields is present. Each row then
        // hides on its own when all of its fields are empty.
        boolean noRealName = TextUtils.isEmpty(student.real_name);
        boolean noHomeTownProvince = TextUtils.isEmpty(student.birth_province);
        boolean noHomeTownCity = TextUtils.isEmpty(student.birth_city);
        boolean noFaculty = TextUtils.isEmpty(student.faculty);
        boolean noClass = TextUtils.isEmpty(student.school_class);
        boolean noYear = TextUtils.isEmpty(student.school_year);
        if (noRealName && noHomeTownProvince && noHomeTownCity && noFaculty && noClass && noYear) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            if (!noRealName) {
                realNameTitle.setVisibility(View.VISIBLE);
                realNameView.setVisibility(View.VISIBLE);
                realNameView.setText(student.real_name);
            } else {
                realNameTitle.setVisibility(View.GONE);
                realNameView.setVisibility(View.GONE);
            }
            if (noHomeTownProvince && noHomeTownCity) {
                hometownTitle.setVisibility(View.GONE);
                hometownView.setVisibility(View.GONE);
            } else {
                hometownTitle.setVisibility(View.VISIBLE);
                hometownView.setVisibility(View.VISIBLE);
                // Province and city are joined by one space, with an empty string for a missing
                // half. Example: province "A" with no city gives "A ", and no province with city
                // "B" gives " B".
                hometownView.setText(new StringBuilder().append(noHomeTownProvince ? "" : student.birth_province)
                                .append(" ")
                                .append(noHomeTownCity ? "" : student.birth_city)
                                .toString()
                );
            }
            if (noFaculty && noClass) {
                facultyTitle.setVisibility(View.GONE);
                facultyView.setVisibility(View.GONE);
            } else {
                facultyTitle.setVisibility(View.VISIBLE);
                facultyView.setVisibility(View.VISIBLE);
                facultyView.setText(new StringBuilder().append(noFaculty ? "" : student.faculty)
                                .append(" ")
                                .append(noClass ? "" : student.school_class)
                                .toString()
                );
            }
            if (!noYear) {
                intakeTitle.setVisibility(View.VISIBLE);
                intakeView.setVisibility(View.VISIBLE);
                // year_suffix is a format string that takes the school year as its one argument.
                intakeView.setText(getString(R.string.year_suffix, student.school_year));
            } else {
                intakeTitle.setVisibility(View.GONE);
                intakeView.setVisibility(View.GONE);
            }
        }
        // The listener cleared in initViews is replaced here. The avatar opens only when both
        // avatar and savatar are non-empty and LoochaCookie.isAdminCampus is false for this user
        // id. It is passed to the presenter as a one-item SyncFile list, with savatar as uri and
        // local_uri, avatar as sub_uri, and type "3".
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(student.avatar) && !StringUtil.isEmpty(student.savatar)) {
                    if( !LoochaCookie.isAdminCampus(student.user_id)){
                        List<SyncFile> files = new ArrayList<>();
                        SyncFile file = new SyncFile();
                        file.uri = student.savatar;
                        file.sub_uri = student.avatar;
                        file.local_uri = student.savatar;
                        file.type = String.valueOf(3);
                        files.add(file);
                        getPresenter().showAvatar(files, v);
                    }
                }
            }
        });
    }

    @Override
    public void setDeleteGroupMemberVisibility(int visible) {
        // The label is reset on every call, so the button has its text whenever the presenter
        // makes it visible.
        deleteGroupMemberView.setText(R.string.simple_profile_delete_group_member);
        deleteGroupMemberView.setVisibility(visible);
    }

    @Override
    public void setHeartDistanceVisibility(int visible) {
        // As with the delete button, the label is set before the visibility the presenter asks
        // for.
        heartDistanceView.setText(R.string.heart_beat_distance);
        heartDistanceView.setVisibility(visible);
    }

    @Override
    public void setBlocked(boolean isStrange) {
        // Ignored until cacheUser is set. The flag is stored and the menu rebuilt, so the block
        // entry flips between its ignore and enable labels.
        if (cacheUser != null) {
            cacheUser.setUserBlocked(isStrange);
            showMenuItems(cacheUser.relation, cacheUser.isOfficial, cacheUser.userBlocked);
        }
    }

    @Override
    public void onActionSelected(int id) {
        switch (id) {
            case R.id.id_block:
                getPresenter().toggleBlock();
                break;
            case R.id.id_delete:
                Friend friend = cacheUser.getFriend();
                if (cacheUser.relation == 4) {
                    friend.setDeleteCloseFriend(true);
                }
                getPresenter().deleteFriend(friend);
                break;
            case R.id.id_modify:
                getPresenter().modifyAlias(cacheUser.getFriend());
                break;
            case R.id.id_complaints:
                getPresenter().complain();
                break;
            case R.id.id_function_forbid:
                AdminAction.FUNCTION_FORBID.getAdminCommand().prepare(buildUserIntent(), this, null);
                break;
            case R.id.id_user_forbid:
                AdminAction.USER_FORBID.getAdminCommand().prepare(buildUserIntent(), this, null);
                break;
            case R.id.id_delete_user:
                AdminAction.ACCOUNT_FORBID.getAdminCommand().prepare(buildUserIntent(), this, null);
                break;
            case R.id.id_user_view:
                AdminAction.USER_VIEW.getAdminCommand().prepare(buildUserIntent(), this, null);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap is dropped until setCacheUser has set cacheUser. The visitor and chat friend
        // below are looked up on every tap, even for cases that do not use them.
        if (cacheUser == null) {
            return;
        }
        CacheVisitor visitor = ProcessorFactory.getProcessor(BuzzingService.class).getVisitor(cacheUser.getUserId());
        ChatFriend friend = cacheUser.getChatFriend();
        switch (v.getId()) {
            case R.id.id_delete_group_member:
                getPresenter().deleteGroupMember();
                break;
            case R.id.id_heart_distance:
                StatisticsAgentUtil.onEvent(this, "E_12_5_10");
                getPresenter().showHeartDistance(cacheUser);
                break;
            case R.id.id_send:
                StatisticsAgentUtil.onEvent(this, "E_12_5_5");
                // Like the label set by updateRelation, the action follows relation: 2 picks the
                // user up, and any other value sends a message.
                if (cacheUser.relation == 2) {
                    StatisticsAgentUtil.onEvent(this, "E_12_5_8");
                    getPresenter().pickup(friend);
                }else{
                    StatisticsAgentUtil.onEvent(this, "E_12_5_5");
                    getPresenter().sendMessage(friend);
                }
                break;
            case R.id.id_add:
                // Relation 2 adds cacheUser directly, while any other relation goes through
                // requestAdd.
                if (cacheUser.relation == 2) {
                    StatisticsAgentUtil.onEvent(this, "E_12_5_7");
                    getPresenter().addFriend(cacheUser);
                } else {
                    StatisticsAgentUtil.onEvent(this, "E_12_5_6");
                    getPresenter().requestAdd();
                }
                break;
            case R.id.id_sign:
                getPresenter().showSignature(friend);
                break;
            case R.id.id_albums:
                getPresenter().openAlbums();
                break;
            case R.id.id_space:
                StatisticsAgentUtil.onEvent(this, "E_12_5_9");
                getPresenter().openSpace(friend);
                break;
            case R.id.id_love_area:
                StatisticsAgentUtil.onEvent(this, "E_12_5_2");
                // Love and praise disable their area before calling the presenter, so repeated
                // taps do not reach it again until enableLoveArea, enablePraiseArea or
                // setRealtimeInfo restores clickability.
                loveArea.setClickable(false);
                getPresenter().toggleLove();
                break;
            case R.id.id_praise_area:
                StatisticsAgentUtil.onEvent(this, "E_12_5_3");
                v.setClickable(false);
                getPresenter().praise();
                break;
            case R.id.id_gift_area:
                StatisticsAgentUtil.onEvent(this, "E_12_5_4");
                getPresenter().sendGift(cacheUser);
                break;
            case R.id.id_remind_area:
                StatisticsAgentUtil.onEvent(this, "E_12_5_1");
                getPresenter().toggleRemind();
                break;
            case R.id.id_more:
                // Expands or collapses the detail rows; showStudentInfo has already hidden the
                // rows whose fields are empty.
                if (detailArea.getVisibility() == View.VISIBLE) {
                    detailArea.setVisibility(View.GONE);
                } else {
                    detailArea.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.id_online_buzzing:
                // The visitor may be null when no vibration reminder exists; it is passed on as
                // is.
                getPresenter().toggleOnlineBuzzing(visitor);
                break;
            case R.id.id_nearby_buzzing:
                getPresenter().toggleNearbyBuzzing(visitor);
                break;
        }
    }

    @Override
    public void setCacheUser(CacheUser user) {
        // A null user, or one with an empty id, closes the screen without touching cacheUser.
        if (user == null || TextUtils.isEmpty(user.getUserId())) {
            finish();
        	return;
        }

        // The block flag from AccostProcessor and the turned-off online display are written onto
        // the incoming object before it is merged.
        user.setUserBlocked(ProcessorFactory.getProcessor(AccostProcessor.class).isBlocked(user.getUserId()));
        user.setShowOnline(false);
        // With the same id, the existing instance gets the new name and avatar, and the
        // friendRecordId only if it had none. A different id replaces cacheUser. The UI below is
        // refreshed from the incoming user, not the merged one.
        if(cacheUser != null && TextUtils.equals(cacheUser.userId, user.userId)) {
        	cacheUser.update(user.name, user.avatar);
        	if(TextUtils.isEmpty(cacheUser.friendRecordId)) cacheUser.friendRecordId = user.friendRecordId;
        } else {
        	cacheUser = user;
        }
        avatarView.setCacheUser(user);
        String alias = user.getAlias();
        // When an alias exists and differs from the name, the name is shortened with
        // StringUtil.ellipsize at 14, followed by getDisplayName in parentheses. Otherwise
        // getDisplayName is shown alone.
        if ((!TextUtils.isEmpty(alias)) && (!TextUtils.equals(user.name, alias))) {
            nameView.setText(StringUtil.ellipsize(user.name, 14, AppContext.getInstance().getString(R.string.one_char_with_three_dot), false)
                    + "(" + user.getDisplayName() + ")");
        } else {
            nameView.setText(user.getDisplayName());
        }
        CampusHelper.setVerifyName(nameView, user.getUserId());
        updateRelation(user.relation, user.isOfficial);
        showMenuItems(user.relation, user.isOfficial, user.userBlocked);
        // Starts the presenter's load for this user id; it runs after relation and menu state have
        // been set from the incoming user.
        getPresenter().loadUser(user.getUserId());
    }

    @Override
    public void loadUserAlias(String userId) {
        // Reads the alias stored in FriendProcessor for the id; setUserAlias keeps the current
        // name when none is stored.
        setUserAlias(ProcessorFactory.getProcessor(FriendProcessor.class).getAlias(userId));
    }

    /** The admin entries of the title menu (an admin's own profile hides them). */
    @Override
    public void setAdminVisibility(int visibility) {
        // VISIBLE re-adds the entries through showAdminActions, which still requires isAdVersion.
        // Any other value removes all four ids.
        if (visibility == View.VISIBLE) {
            showAdminActions();
        } else {
            removeTitleMenu(R.id.id_delete_user);
            removeTitleMenu(R.id.id_user_forbid);
            removeTitleMenu(R.id.id_function_forbid);
            removeTitleMenu(R.id.id_user_view);
        }
    }

    @Override
    public void setUserAlias(String alias) {
        // An empty alias leaves whatever name text is already shown.
        if (!TextUtils.isEmpty(alias)) {
            nameView.setText(alias);
        }
    }

    @Override
    public void setRealtimeInfo(CacheStudent student) {
        // A null student changes nothing. Otherwise realtimeInfo is read without a check, so it
        // must be non-null. Counts pass through ConvertUtil.stringToInt, and a relationId above
        // zero switches love to its loved icon and dismiss label. Example: relationId "5" and
        // relationed_count "12" give the dismiss label followed by " (12)".
        if (student != null) {
            loveArea.setClickable(true);
            if (ConvertUtil.stringToInt(student.realtimeInfo.relationId) > 0) {
                loveView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_loved, 0, 0);
                loveView.setText(getString(R.string.dismiss_love) + " (" + ConvertUtil.stringToInt(student.realtimeInfo.relationed_count) + ")");
            } else {
                loveView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_love, 0, 0);
                loveView.setText(getString(R.string.realtime_love) + " (" + ConvertUtil.stringToInt(student.realtimeInfo.relationed_count) + ")");
            }
            // praise_flag, parsed by ConvertUtil.stringToBoolean, chooses between the praised and
            // unpraised icon and label; the count comes from praise_count.
            boolean hasPraise = ConvertUtil.stringToBoolean(student.realtimeInfo.praise_flag);
            praiseArea.setClickable(!hasPraise);
            if (hasPraise) {
                praiseArea.setClickable(true);
                praiseView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_boasted, 0, 0);
                praiseView.setText(getString(R.string.realtime_has_praise) + " (" + ConvertUtil.stringToInt(student.realtimeInfo.praise_count) + ")");
            } else {
                praiseView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_boast, 0, 0);
                praiseView.setText(getString(R.string.realtime_praise) + " (" + ConvertUtil.stringToInt(student.realtimeInfo.praise_count) + ")");
            }
            giftArea.setClickable(true);
            giftView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_gift, 0, 0);
            giftView.setText(getString(R.string.to_send_gift) + " (" + ConvertUtil.stringToInt(student.realtimeInfo.gift_count) + ")");

            if (!TextUtils.isEmpty(student.getLevel() + "")) {
                levelView.setLevel(student.getLevel());
            }
            if (!TextUtils.isEmpty(student.honorary_title)) {
                honoraryView.setText(student.honorary_title);
            }
            // showRemindStatus looks up the visitor by the student's user_id, while the check
            // below uses cacheUser's id, so cacheUser must be set. When a visitor exists, both
            // paths show checkView and arrowSmallView.
            showRemindStatus(student.user_id);
            CacheVisitor cacheVisitor = ProcessorFactory.getProcessor(BuzzingService.class).getVisitor(cacheUser.getUserId());
            if (cacheVisitor != null) {
                checkView.setVisibility(View.VISIBLE);
                arrowSmallView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showAlbums(List<CachePhoto> photos) {
        // Everything is hidden first, so a null or empty list leaves the album row blank.
        // albumsArea then keeps the clickability it already had, which is off from initViews.
        photoView3.setVisibility(View.INVISIBLE);
        photoView2.setVisibility(View.INVISIBLE);
        photoView1.setVisibility(View.INVISIBLE);
        arrowView.setVisibility(View.GONE);
        if (photos == null) {
            return;
        }
        // Each case falls through to show the remaining thumbnails
        switch (Math.min(photos.size(), 3)) {
            default :
                return;
            case 3 :
                CachePhoto.PhotoContent photo = photos.get(2).getMessage_content();
                if (photo != null) {
                    photoView3.setVisibility(View.VISIBLE);
                    photoView3.load(photo.thumb_1_url);
                }
            case 2 :
                photo = photos.get(1).getMessage_content();
                if (photo != null) {
                    photoView2.setVisibility(View.VISIBLE);
                    photoView2.load(photo.thumb_1_url);
                }
            case 1 :
                photo = photos.get(0).getMessage_content();
                if (photo != null) {
                    photoView1.setVisibility(View.VISIBLE);
                    photoView1.load(photo.thumb_1_url);
                }
        }
        arrowView.setVisibility(View.VISIBLE);
        albumsArea.setClickable(true);
    }

    @Override
    public void showRemindStatus(final String receiver) {
        // With no visitor from BuzzingService, the remind row shows its unselected state and the
        // buzzing controls are hidden. Otherwise the two rows follow bits of the switch value.
        // Example: a switch value of 3 checks both, 2 checks only nearby, and 0 checks neither.
        CacheVisitor visitor = ProcessorFactory.getProcessor(BuzzingService.class).getVisitor(receiver);
        if (visitor == null) {
            remindView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_remind_unselect, 0, 0);
            remindView.setText(getString(R.string.vibration_remind));
            checkView.setVisibility(View.GONE);
            arrowSmallView.setVisibility(View.GONE);
            return;
        }
        remindView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_remind_select, 0, 0);
        remindView.setText(getString(R.string.vibration_remind_already));
        checkView.setVisibility(View.VISIBLE);
        arrowSmallView.setVisibility(View.VISIBLE);
        if ((1 & visitor.getSwitch_value()) > 0) {
            onlineBuzzingView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_check_buzzing_checked, 0, 0, 0);
        } else {
            onlineBuzzingView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_check_buzzing_normal, 0, 0, 0);
        }
        if ((2 & visitor.getSwitch_value()) > 0) {
            nearbyBuzzingView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_check_buzzing_checked, 0, 0, 0);
        } else {
            nearbyBuzzingView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_check_buzzing_normal, 0, 0, 0);
        }
    }

    @Override
    public void onCloseFriendDeleted() {
        // Returns RESULT_OK with "fstate" false to the caller, then closes the screen.
        Intent data = new Intent();
        data.putExtra("fstate", false);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void enableLoveArea() {
        // Undoes the disable that onClick applies to the love area.
        loveArea.setClickable(true);
    }

    @Override
    public void enablePraiseArea() {
        // Undoes the disable that onClick applies to the praise area.
        praiseArea.setClickable(true);
    }

    @Override
    public String getPageId() {
        return "P_12_5";
    }
}
