/*
 * Shows another user's profile card. The view inflates its layout, binds the widgets and hands
 * every load and user action to a FriendProfilePresenter. The ProfileView methods overridden here
 * are the entry points through which data reaches the widgets. The CacheUser stored by
 * setCacheUser is shared state read by onClick, updateRelation and setRealtimeInfo, so it has to
 * be set before they do anything useful. Most tap targets start non-clickable and are switched on
 * only once matching data arrives or the presenter calls enableLoveArea or enablePraiseArea.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import com.teltano.loochadroid.provider.processor.FriendProcessor;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.CacheVisitor;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ProfilePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FriendProfilePresenter;
import com.teltano.loochadroid.campuscloud.mvp.model.BuzzingService;
import com.teltano.loochadroid.campuscloud.mvp.view.ProfileView;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.provider.processor.AccostProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.LevelView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's ProfileView and as the one click listener for all its tappable widgets,
 * telling them apart by view id in onClick.
 */
public class SimpleProfileView extends BaseLayout<ProfilePresenter<ProfileView>> implements View.OnClickListener, ProfileView {

    /**
     * Profile on screen. A new user id replaces it; the same id is merged into it. onClick returns
     * early while it is null, and updateRelation writes to it without a null check.
     */
    private CacheUser cacheUser;

    /**
     * Bound to the main looper, so the delayed runnable in bindViews changes clickability on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private UserAvatarView avatarView;
    private ImageView boastIcon, loveIcon, giftIcon, remindIcon;
    private TextView nameText, honoraryText, constellationText, schoolText, signatureText;
    private TextView intakeText, hometownText, facultyText, realNameText;
    private TextView birthItemText, loveText, praiseText, remindText, giftText, sendText, addText, deleteGroupMemberText, heartDistanceText;
    private TextView spaceText;
    private LevelView levelView;
    private View intakeTitleArea, hometownTitleArea, facultyTitleArea, realNameTitleArea;
    private View signArea;
    private View moreArea, detailArea, loveArea, praiseArea, remindArea, giftArea, albumsArea, arrowView;
    private View region0Check, arrowSmallView;

    /**
     * Album preview slots, filled by showAlbums from at most the first three photos.
     */
    private LoadableImageView photo1View, photo2View, photo3View;
    /**
     * Toggles for the two buzzing bits shown by showRemindStatus.
     */
    private TextView onlineBuzzingText, nearbyBuzzingText;

    /**
     * Action-row container. bindViews makes all its children non-clickable and turns them back on
     * 800 ms later.
     */
    private ViewGroup region0Group;

    /**
     * Inflates and binds at once, so every widget field is set when construction returns.
     */
    public SimpleProfileView(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Used by XML inflation; it runs the same initLayout as the code constructor.
     */
    public SimpleProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Passes through to the two-argument constructor, which does the inflation and binding.
     */
    public SimpleProfileView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * Order matters here. The layout must be inflated before bindViews can find widgets, and
     * avatarView must be bound before its presenter is added as a sub-presenter of the new
     * FriendProfilePresenter.
     */
    private void initLayout() {
        // attachToRoot is true, so the inflated children go straight under this layout and
        // findViewById on this finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_profile, this, true);
        bindViews();
        setPresenter(new FriendProfilePresenter());
        getPresenter().addSubPresenter(avatarView.getPresenter());
    }

    /**
     * Looks up every widget, registers this as their click listener, switches most targets off
     * until data arrives, and fills the action row with zero-count defaults.
     */
    private void bindViews() {
        avatarView = UserAvatarView.fromView(this);
        nameText = (TextView) findViewById(R.id.id_name);
        levelView = (LevelView) findViewById(R.id.id_level);
        honoraryText = (TextView) findViewById(R.id.id_honorary);
        constellationText = (TextView) findViewById(R.id.id_constellation);
        loveText = (TextView) findViewById(R.id.id_love);
        praiseText = (TextView) findViewById(R.id.id_praise);
        giftText = (TextView) findViewById(R.id.id_gift);
        remindText = (TextView) findViewById(R.id.id_remind);
        loveArea = findViewById(R.id.id_love_area);
        praiseArea = findViewById(R.id.id_praise_area);
        giftArea = findViewById(R.id.id_gift_area);
        remindArea = findViewById(R.id.id_remind_area);
        loveIcon = (ImageView) findViewById(R.id.id_image1);
        boastIcon = (ImageView) findViewById(R.id.id_image2);
        giftIcon = (ImageView) findViewById(R.id.id_image3);
        remindIcon = (ImageView) findViewById(R.id.id_image4);

        moreArea = findViewById(R.id.id_more);
        detailArea = findViewById(R.id.id_detail_area);

        realNameTitleArea = findViewById(R.id.id_real_name_title);
        realNameText = (TextView) findViewById(R.id.id_real_name);
        hometownTitleArea = findViewById(R.id.id_hometown_title);
        hometownText = (TextView) findViewById(R.id.id_hometown);
        facultyTitleArea = findViewById(R.id.id_faculty_title);
        facultyText = (TextView) findViewById(R.id.id_faculty);
        intakeTitleArea = findViewById(R.id.id_intake_title);
        intakeText = (TextView) findViewById(R.id.id_intake);

        schoolText = (TextView) findViewById(R.id.id_school);
        signArea = findViewById(R.id.id_sign);
        signatureText = (TextView) findViewById(R.id.id_signature);
        birthItemText = (TextView) findViewById(R.id.id_birth_item);

        albumsArea = findViewById(R.id.id_albums);
        photo3View = (LoadableImageView) findViewById(R.id.id_photo_3);
        photo2View = (LoadableImageView) findViewById(R.id.id_photo_2);
        photo1View = (LoadableImageView) findViewById(R.id.id_photo_1);
        // Each thumbnail shows the loading placeholder until load() is called with a URL.
        photo1View.setDefaultImage(R.drawable.ic_thumb_loading_default);
        photo2View.setDefaultImage(R.drawable.ic_thumb_loading_default);
        photo3View.setDefaultImage(R.drawable.ic_thumb_loading_default);
        arrowView = findViewById(R.id.id_arrow);

        sendText = (TextView) findViewById(R.id.id_send);
        addText = (TextView) findViewById(R.id.id_add);
        spaceText = (TextView) findViewById(R.id.id_space);
        deleteGroupMemberText = (TextView) findViewById(R.id.id_delete_group_member);
        heartDistanceText = (TextView) findViewById(R.id.id_heart_distance);


        // setOnClickListener also makes a view clickable. That is why the setClickable(false)
        // calls further down must come after these registrations, or they would be undone.
        loveArea.setOnClickListener(this);
        praiseArea.setOnClickListener(this);
        giftArea.setOnClickListener(this);
        deleteGroupMemberText.setOnClickListener(this);
        heartDistanceText.setOnClickListener(this);

        moreArea.setOnClickListener(this);
        signArea.setOnClickListener(this);
        albumsArea.setOnClickListener(this);

        sendText.setOnClickListener(this);
        addText.setOnClickListener(this);
        spaceText.setOnClickListener(this);

        remindArea.setOnClickListener(this);

        // Photos stay inert throughout. Praise, love, gift, signature and albums keep their
        // listener but ignore taps until setRealtimeInfo, showStudentInfo or showAlbums enables
        // them.
        photo3View.setClickable(false);
        photo2View.setClickable(false);
        photo1View.setClickable(false);
        praiseArea.setClickable(false);
        loveArea.setClickable(false);
        giftArea.setClickable(false);
        // The avatar has no action until showStudentInfo installs a listener for the loaded
        // student.
        avatarView.setOnClickListener(null);
        avatarView.setClickable(false);
        signArea.setClickable(false);
        albumsArea.setClickable(false);
        // These views are bound after the disabling block and are only shown by showRemindStatus
        // or setRealtimeInfo when a buzzing visitor exists.
        arrowSmallView = findViewById(R.id.id_arrow_small);
        region0Check = findViewById(R.id.id_check);
        onlineBuzzingText = (TextView) findViewById(R.id.id_online_buzzing);
        nearbyBuzzingText = (TextView) findViewById(R.id.id_nearby_buzzing);
        onlineBuzzingText.setOnClickListener(this);
        nearbyBuzzingText.setOnClickListener(this);

        // Counters start at "(0)" so the row reads sensibly before setRealtimeInfo supplies real
        // counts.
        loveIcon.setImageResource(R.drawable.icon_love);
        loveText.setText(getContext().getResources().getString(R.string.realtime_love) + " (0)");

        boastIcon.setImageResource(R.drawable.icon_boast);
        praiseText.setText(getContext().getResources().getString(R.string.realtime_praise) + " (0)");

        giftIcon.setImageResource(R.drawable.icon_gift);
        giftText.setText(getContext().getResources().getString(R.string.to_send_gift) + " (0)");

        // Remind starts in the off state; showRemindStatus switches it when a visitor record
        // exists.
        remindIcon.setImageResource(R.drawable.icon_remind_unselect);
        remindText.setText(getContext().getResources().getString(R.string.vibration_remind));

        region0Group = (ViewGroup) findViewById(R.id.id_region_0);

        // Taps on any action-row child during the first 800 ms after binding are ignored.
        for (int i = 0; i < region0Group.getChildCount(); i++) {
            region0Group.getChildAt(i).setClickable(false);
        }
        // Re-enable the action row after a short delay.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The child count is read again when the runnable runs, so every child present at
                // that moment is made clickable.
                for (int i = 0; i < region0Group.getChildCount(); i++) {
                    region0Group.getChildAt(i).setClickable(true);
                }
            }
        }, 800);
    }

    /**
     * Wraps the current user in an Intent under the "cache_user" extra. The intent has no action
     * or target set.
     */
    private Intent getUserIntent() {
        Intent intent = new Intent();
        intent.putExtra("cache_user", cacheUser);
        return intent;
    }

    /**
     * Delegates reloading to the presenter; the results come back through the ProfileView methods.
     */
    public void refresh() {
        getPresenter().refresh();
    }

    /**
     * Stores the relation on the shown user, because onClick reads it later to choose pickup or
     * message and addFriend or handleAdd. It then lays out the bottom buttons; space is shown in
     * every case.
     */
    public void updateRelation(int relation, boolean isVerified) {
        cacheUser.relation = relation;
        spaceText.setVisibility(View.VISIBLE);
        spaceText.setText(R.string.option_menu_space);
        // Without a passed login, pickup and add are both offered whatever the relation is.
        if (!LoochaCookie.isLoginPass()) {
            sendText.setVisibility(View.VISIBLE);
            sendText.setText(R.string.pickup_ta);
            addText.setVisibility(View.VISIBLE);
            addText.setText(R.string.option_menu_add);
        } else {
            sendText.setVisibility(View.GONE);
            addText.setVisibility(View.GONE);
            // With a login, both buttons start hidden. Relation 2 shows pickup and add, 3 and 4
            // show send-message only, and any other value shows neither.
            switch (relation) {
                case 2:
                    sendText.setVisibility(View.VISIBLE);
                    sendText.setText(R.string.pickup_ta);
                    addText.setVisibility(View.VISIBLE);
                    addText.setText(R.string.option_menu_add);
                    break;
                case 3:
                    sendText.setVisibility(View.VISIBLE);
                    sendText.setText(R.string.option_menu_send_msg);
                    break;
                case 4:
                    sendText.setVisibility(View.VISIBLE);
                    sendText.setText(R.string.option_menu_send_msg);
                    break;
                default:
                    break;
            }
            // Verified users never get an add button. Example: relation 2 with isVerified true
            // leaves only pickup and space visible.
            if (isVerified) {
                addText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showStudentInfo(final CacheStudent student) {
        // Only gender 1 or 2 stores a boy or girl drawable in the name view's tag under
        // id_drawable_right and reapplies setVerifyName. Other values leave the tag and name as
        // they were.
        if (student.gender == 1) {
            nameText.setTag(R.id.id_drawable_right, getResources().getDrawable(R.drawable.ic_boy_blue));
            CampusHelper.setVerifyName(nameText, cacheUser.getUserId());
        } else if (student.gender == 2) {
            nameText.setTag(R.id.id_drawable_right, getResources().getDrawable(R.drawable.ic_girl_red));
            CampusHelper.setVerifyName(nameText, cacheUser.getUserId());
        }
        levelView.setLevel(student.getLevel());
        honoraryText.setText(student.honorary_title);
        // A null constellation leaves the previous icon and text in place.
        if (student.constellation != null) {
            constellationText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(student.constellation.getIconRes()), null, null, null);
            constellationText.setText(student.constellation.getName());
        }

        schoolText.setText(student.school);
        signatureText.setText(student.signature);
        // Only a non-empty signature gets the arrow and makes the signature area open
        // showSignature on tap.
        if (!TextUtils.isEmpty(student.signature)) {
            signatureText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pager_unright, 0);
            signArea.setClickable(true);
        } else {
            signArea.setClickable(false);
        }
        // A birthday of zero or below leaves the birth text unchanged.
        if (0 < student.getBirthday()) {
            birthItemText.setText(TimeUtil.formatDate(student.getBirthday()));
        }

        // The more toggle is hidden only when all six detail fields are empty. Otherwise each
        // detail row is shown only when it has data.
        boolean noRealName = TextUtils.isEmpty(student.real_name);
        boolean noBirthProvince = TextUtils.isEmpty(student.birth_province);
        boolean noBirthCity = TextUtils.isEmpty(student.birth_city);
        boolean noFaculty = TextUtils.isEmpty(student.faculty);
        boolean noSchoolClass = TextUtils.isEmpty(student.school_class);
        boolean noSchoolYear = TextUtils.isEmpty(student.school_year);

        if (noRealName && noBirthProvince && noBirthCity && noFaculty && noSchoolClass && noSchoolYear) {
            moreArea.setVisibility(View.GONE);
        } else {
            moreArea.setVisibility(View.VISIBLE);
            if (!noRealName) {
                realNameTitleArea.setVisibility(VISIBLE);
                realNameText.setVisibility(VISIBLE);
                realNameText.setText(student.real_name);
            } else {
                realNameTitleArea.setVisibility(GONE);
                realNameText.setVisibility(GONE);
            }
            // Province and city are joined with a space even when one is missing. Example:
            // province "A" with no city gives "A ".
            if (noBirthProvince && noBirthCity) {
                hometownTitleArea.setVisibility(GONE);
                hometownText.setVisibility(GONE);
            } else {
                hometownTitleArea.setVisibility(VISIBLE);
                hometownText.setVisibility(VISIBLE);
                hometownText.setText((noBirthProvince ? "" : student.birth_province) + " " + (noBirthCity ? "" : student.birth_city));
            }
            // Faculty and class are joined the same way, so one missing half leaves a leading or
            // trailing space.
            if (noFaculty && noSchoolClass) {
                facultyTitleArea.setVisibility(GONE);
                facultyText.setVisibility(GONE);
            } else {
                facultyTitleArea.setVisibility(VISIBLE);
                facultyText.setVisibility(VISIBLE);
                facultyText.setText((noFaculty ? "" : student.faculty) + " " + (noSchoolClass ? "" : student.school_class));
            }
            if (!noSchoolYear) {
                intakeTitleArea.setVisibility(VISIBLE);
                intakeText.setVisibility(VISIBLE);
                // school_year is passed as the argument of the year_suffix format string.
                intakeText.setText(getContext().getResources().getString(R.string.year_suffix, student.school_year));
            } else {
                intakeTitleArea.setVisibility(GONE);
                intakeText.setVisibility(GONE);
            }
        }

        // A new listener is installed on each call and captures this student, so the latest call
        // decides what a tap shows.
        avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Nothing is shown when either avatar URI is empty or the profile belongs to the
                // signed-in user.
                if (StringUtil.isEmpty(student.avatar) ||
                        StringUtil.isEmpty(student.savatar) ||
                        LoochaCookie.isCurrentUser(student.user_id)) {
                    return;
                }
                ArrayList<SyncFile> syncFiles = new ArrayList<SyncFile>();
                SyncFile syncFile = new SyncFile();
                syncFile.uri = student.savatar;
                syncFile.sub_uri = student.avatar;
                syncFile.local_uri = student.savatar;
                syncFile.type = String.valueOf(3);
                syncFiles.add(syncFile);
                // Passes a one-entry list built from the student's avatar URIs, along with the
                // tapped view, to the presenter.
                getPresenter().showAvatar(syncFiles, view);
            }
        });
    }

    @Override
    public void showRemindStatus(String userId) {
        CacheVisitor visitor = ProcessorFactory.getInstance(BuzzingService.class).getVisitor(userId);
        if (visitor == null) {
            remindIcon.setImageResource(R.drawable.icon_remind_unselect);
            remindText.setText(getContext().getResources().getString(R.string.vibration_remind));
            region0Check.setVisibility(View.GONE);
            arrowSmallView.setVisibility(View.GONE);
        } else {
            remindIcon.setImageResource(R.drawable.icon_remind_select);
            remindText.setText(getContext().getResources().getString(R.string.vibration_remind_already));
            region0Check.setVisibility(View.VISIBLE);
            arrowSmallView.setVisibility(View.VISIBLE);
            // Bit 0: online buzzing, bit 1: nearby buzzing.
            if ((visitor.getSwitch_value() & 0x01) > 0) {
                onlineBuzzingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_check_buzzing_checked, 0, 0, 0);
            } else {
                onlineBuzzingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_check_buzzing_normal, 0, 0, 0);
            }
            // Example: a switch value of 3 checks both toggles, 2 checks only nearby, and 0 leaves
            // both unchecked.
            if ((visitor.getSwitch_value() & 0x02) > 0) {
                nearbyBuzzingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_check_buzzing_checked, 0, 0, 0);
            } else {
                nearbyBuzzingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_check_buzzing_normal, 0, 0, 0);
            }
        }
    }

    @Override
    public void showAlbums(List<CachePhoto> photos) {
        photo1View.setVisibility(View.INVISIBLE);
        photo2View.setVisibility(View.INVISIBLE);
        photo3View.setVisibility(View.INVISIBLE);
        arrowView.setVisibility(View.GONE);
        // A null list leaves all slots and the arrow hidden, and does not change whether albums is
        // clickable.
        if (photos == null) {
            return;
        }
        // Up to three thumbnails; the cases fall through on purpose.
        switch (Math.min(photos.size(), 3)) {
            // Example: five photos give case 3 and load indexes 2, 1 and 0; two photos start at
            // case 2. An empty list gives 0 and reaches default, so nothing is shown.
            case 3:
                CachePhoto.PhotoContent photoData3 = photos.get(2).getMessage_content();
                // A photo with null content keeps its slot invisible, but the later cases still
                // run.
                if (photoData3 != null) {
                    photo3View.setVisibility(View.VISIBLE);
                    photo3View.load(photoData3.thumb_1_url);
                }
            case 2:
                CachePhoto.PhotoContent photoData2 = photos.get(1).getMessage_content();
                if (photoData2 != null) {
                    photo2View.setVisibility(View.VISIBLE);
                    photo2View.load(photoData2.thumb_1_url);
                }
            case 1:
                CachePhoto.PhotoContent photoData1 = photos.get(0).getMessage_content();
                if (photoData1 != null) {
                    photo1View.setVisibility(View.VISIBLE);
                    photo1View.load(photoData1.thumb_1_url);
                }
                // The arrow and the album tap are enabled whenever the list has at least one
                // entry, even if every entry's content was null.
                arrowView.setVisibility(View.VISIBLE);
                albumsArea.setClickable(true);
            default:
                break;
        }
    }

    @Override
    public void setDeleteGroupMemberVisibility(int visibility) {
        deleteGroupMemberText.setText(R.string.simple_profile_delete_group_member);
        deleteGroupMemberText.setVisibility(visibility);
    }

    @Override
    public void setBlocked(boolean blocked) {
        if (cacheUser != null) {
            cacheUser.setUserBlocked(blocked);
        }
    }

    @Override
    public void setHeartDistanceVisibility(int visibility) {
        heartDistanceText.setText(R.string.heart_beat_distance);
        heartDistanceText.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (cacheUser == null) {
            return;
        }
        CacheVisitor mVisitor = ProcessorFactory.getInstance(BuzzingService.class).getVisitor(cacheUser.getUserId());
        ChatFriend friend = cacheUser.getChatFriend();

        switch (v.getId()) {
            case R.id.id_online_buzzing:
                getPresenter().toggleOnlineBuzzing(mVisitor);
                break;
            case R.id.id_nearby_buzzing:
                getPresenter().toggleNearbyBuzzing(mVisitor);
                break;
            case R.id.id_love_area:
                // Love and praise disable themselves before the request so repeated taps are
                // dropped. enableLoveArea, enablePraiseArea or setRealtimeInfo make them tappable
                // again.
                loveArea.setClickable(false);
                getPresenter().toggleLove();
                break;
            case R.id.id_gift_area:
                getPresenter().sendGift(cacheUser);
                break;
            case R.id.id_praise_area:
                v.setClickable(false);
                getPresenter().praise();
                break;
            case R.id.id_remind_area:
                getPresenter().toggleRemind();
                break;
            case R.id.id_more:
                // Expands or collapses the detail rows that showStudentInfo filled.
                if (detailArea.getVisibility() == View.VISIBLE) {
                    detailArea.setVisibility(GONE);
                } else {
                    detailArea.setVisibility(VISIBLE);
                }
                break;
            case R.id.id_sign:
                getPresenter().showSignature(friend);
                break;
            case R.id.id_albums:
                getPresenter().openAlbums();
                break;
            case R.id.id_delete_group_member:
                getPresenter().deleteGroupMember();
                break;
            case R.id.id_heart_distance:
                getPresenter().showHeartDistance(cacheUser);
                break;
            case R.id.id_send:
                // Relation 2 is the case where updateRelation labelled this button pickup; every
                // other relation sends a message.
                if (cacheUser.relation == 2) {
                    getPresenter().pickup(friend);
                } else {
                    getPresenter().sendMessage(friend);
                }
                break;
            case R.id.id_add:
                // Matches updateRelation: relation 2 adds the friend directly, and other relations
                // go to the presenter's handleAdd.
                if (cacheUser.relation == 2) {
                    getPresenter().addFriend(cacheUser);
                } else {
                    getPresenter().handleAdd();
                }
                break;
            case R.id.id_space:
                getPresenter().openSpace(friend);
                break;
        }
    }

    @Override
    public void enableLoveArea() {
        loveArea.setClickable(true);
    }

    @Override
    public void enablePraiseArea() {
        praiseArea.setClickable(true);
    }


    public void resetFState() {
        Intent intent = new Intent();
        intent.putExtra("fstate", false);
    }

    @Override
    public void setCacheUser(CacheUser cacheUser) {
        if (cacheUser == null || TextUtils.isEmpty(cacheUser.getUserId())) {
            return;
        }
        if (ProcessorFactory.getInstance(AccostProcessor.class).isBlocked(cacheUser.getUserId())) {
            cacheUser.setUserBlocked(true);
        } else {
            cacheUser.setUserBlocked(false);
        }
        cacheUser.setShowOnline(false);

        // A different id replaces the stored user. The same id keeps the stored object and copies
        // in only name and avatar, plus friendRecordId when the stored one is empty. The rest of
        // this method reads the incoming argument, not the stored object.
        if (this.cacheUser == null || !TextUtils.equals(this.cacheUser.userId, cacheUser.userId)) {
            this.cacheUser = cacheUser;
        } else {
            this.cacheUser.update(cacheUser.name, cacheUser.avatar);
            if (TextUtils.isEmpty(this.cacheUser.friendRecordId)) {
                this.cacheUser.friendRecordId = cacheUser.friendRecordId;
            }
        }
        avatarView.setCacheUser(cacheUser);
        String alias = cacheUser.getAlias();
        // When an alias exists and differs from the name, the name is shortened by
        // StringUtil.ellipsize with a limit of 14 and the display name is added in parentheses.
        if (!TextUtils.isEmpty(alias) &&
                !TextUtils.equals(cacheUser.name, alias)) {
            nameText.setText(StringUtil.ellipsize(cacheUser.name, 14, AppContext.getInstance().getString(R.string.one_char_with_three_dot), false) + "(" + cacheUser.getDisplayName() + ")");
        } else {
            nameText.setText(cacheUser.getDisplayName());
        }
        CampusHelper.setVerifyName(nameText, cacheUser.getUserId());
        // isOfficial fills the isVerified role, so official accounts get no add button.
        updateRelation(cacheUser.relation, cacheUser.isOfficial);
        // The presenter learns the id only after the view state is in place.
        getPresenter().setUserId(cacheUser.getUserId());
    }

    @Override
    public void setRealtimeInfo(CacheStudent student) {
        if (student == null) {
            return;
        }
        loveArea.setClickable(true);
        // A positive relationId means the viewer already loves this user, so the loved icon and
        // dismiss text are shown. Example: a count string "12" gives "... (12)".
        if (ConvertUtil.stringToInt(student.realtimeInfo.relationId) > 0) {
            loveIcon.setImageResource(R.drawable.icon_loved);
            loveText.setText(getContext().getResources().getString(R.string.dismiss_love) + " (" + ConvertUtil.stringToInt(student.realtimeInfo.relationed_count) + ")");
        } else {
            loveIcon.setImageResource(R.drawable.icon_love);
            loveText.setText(getContext().getResources().getString(R.string.realtime_love) + " (" + ConvertUtil.stringToInt(student.realtimeInfo.relationed_count) + ")");
        }

        // praise_flag picks the praised or unpraised icon and text, with praise_count in
        // parentheses.
        boolean isPraised = ConvertUtil.stringToBoolean(student.realtimeInfo.praise_flag);
        praiseArea.setClickable(!isPraised);
        if (isPraised) {
            praiseArea.setClickable(true);
            boastIcon.setImageResource(R.drawable.icon_boasted);
            praiseText.setText(getContext().getResources().getString(R.string.realtime_has_praise) + " (" + ConvertUtil.stringToInt(student.realtimeInfo.praise_count) + ")");
        } else {
            boastIcon.setImageResource(R.drawable.icon_boast);
            praiseText.setText(getContext().getResources().getString(R.string.realtime_praise) + " (" + ConvertUtil.stringToInt(student.realtimeInfo.praise_count) + ")");
        }

        // Gift is always tappable once real-time data has arrived.
        giftArea.setClickable(true);
        giftIcon.setImageResource(R.drawable.icon_gift);
        giftText.setText(getContext().getResources().getString(R.string.to_send_gift) + " (" + ConvertUtil.stringToInt(student.realtimeInfo.gift_count) + ")");

        if (!TextUtils.isEmpty(student.getLevel() + "")) {
            levelView.setLevel(student.getLevel());
        }
        // Only a non-empty title overwrites the honorary text, whereas showStudentInfo sets it
        // unconditionally.
        if (!TextUtils.isEmpty(student.honorary_title)) {
            honoraryText.setText(student.honorary_title);
        }

        // Remind state is taken from the student's id. The check below uses the stored user's id,
        // so setCacheUser must have run first.
        showRemindStatus(student.user_id);
        if (ProcessorFactory.getInstance(BuzzingService.class).getVisitor(cacheUser.getUserId()) != null) {
            region0Check.setVisibility(View.VISIBLE);
            arrowSmallView.setVisibility(View.VISIBLE);
        }
    }

    public void setType(int type) {
        // Passes the type straight to the presenter.
        getPresenter().setType(type);
    }

    public void setUser(CacheUser cacheUser) {
        // Another name for setCacheUser, with the same null and empty-id rules.
        setCacheUser(cacheUser);
    }

    @Override
    public void setUserAlias(String userAlias) {
        // An empty alias keeps the name set by setCacheUser.
        if (!TextUtils.isEmpty(userAlias)) {
            nameText.setText(userAlias);
        }
    }

    @Override
    public void loadUserAlias(String userId) {
        // Takes the alias from FriendProcessor for userId and shows it through setUserAlias, so an
        // empty result changes nothing.
        setUserAlias(ProcessorFactory.getInstance(FriendProcessor.class).getAlias(userId));
    }

    /** The friend was deleted: the profile is loaded again. */
    @Override
    public void onCloseFriendDeleted() {
        refresh();
    }

    /** This view shows no admin entries. */
    @Override
    public void setAdminVisibility(int visibility) {
    }

    public void setUserId(String userId) {
        // Sets the id on the presenter only. cacheUser is untouched, so onClick still returns
        // early until a user is stored.
        getPresenter().setUserId(userId);
    }
}
