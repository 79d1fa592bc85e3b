/*
 * Renders the header of a space-message detail screen: poster identity, main media, text, counters
 * and the like, comment and share actions. The constructors inflate the layout and attach a
 * presenter, and `bindData` then fills every part from one `CacheSpaceMessage`. The video, music,
 * voice and shared-original sections sit behind view stubs that are inflated on first use, so
 * their fields stay null until then. Clicks go either to the presenter or to base-class methods.
 * The lifecycle callbacks pass pause, resume and release on to the video player once it exists.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CachePublisher;
import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceDetail;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.model.Constellation;
import com.teltano.loochadroid.campuscloud.mvp.view.DetailView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CircleDetailPresenterBase;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpaceMessageOperationPresenterImpl;
import com.teltano.loochadroid.media.ActVideoPlayer;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.ui.controls.download.BigLoadableImageView;
import com.teltano.loochadroid.ui.view.AudioPlayerView;
import com.teltano.loochadroid.ui.view.VoicePlayerView;
import com.teltano.loochadroid.ui.widget.SimpleVideoPlayerView;
import com.teltano.loochadroid.ui.widget.VerifyNameTextView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.SpannableUtil;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.LoadingHelper;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.List;

public class SpaceMessageDetailHeadView extends DetailHeadBase<CacheSpaceMessage, CircleDetailPresenterBase<CacheSpaceMessage, DetailView<CacheSpaceMessage>>> implements View.OnClickListener {

    VerifyNameTextView nameView;
    ImageView genderView;
    TextView signView;
    TextView ageView;
    TextView schoolView;
    RelativeLayout digMessageArea;
    TextView digMessage;

    RelativeLayout messageTextLayout;
    TextView firstCommentHint;
    TextView messageView;
    VoicePlayerView commentVoicePlayer;
    AudioPlayerView commentAudioPlayer;
    TextView preferButton;
    TextView commentButton;
    TextView shareButton;
    /**
     * Read only in bindData to show or hide the dig area, so setHome must run before binding for
     * it to take effect.
     */
    boolean home;
    /**
     * Set on the first showVideo call and never cleared here, so the thumbnail and video URL are
     * applied at most once per view instance.
     */
    boolean videoInitialized;


    ViewGroup postClassificationLayout;
    TextView tagView;

    /**
     * Each stub can be inflated only once, so the code checks the view field it fills (null until
     * inflated) before inflating.
     */
    ViewStub videoPlayerStub;
    ViewStub musicPlayerStub;
    ViewStub voicePlayerStub;

    /**
     * Inflated on the first bindShareInfo call; originalInfoArea then becomes non-null and marks
     * the original-message views as ready.
     */
    ViewStub originalInfoStub;

    RelativeLayout shareLayout;
    RelativeLayout headImageLayout;
    /**
     * Stays null until the first bindData inflates its stub, which is why stopVideo and the
     * lifecycle callbacks null-check it.
     */
    SimpleVideoPlayerView videoPlayerView;
    BigLoadableImageView headImage;
    ImageView videoPlayButton;
    RelativeLayout pairBollArea;
    TextView pairBollNumber;
    TextView photoCount;

    RelativeLayout originalInfoArea;
    VoicePlayerView originalVoicePlayer;
    AudioPlayerView originalAudioPlayer;
    TextView originalMessage;
    RelativeLayout originalMessageGroup;
    TextView originalMessageTime;
    TextView originalForwardCount;
    TextView originalCommentCount;
    TextView originalLoveCount;
    RelativeLayout userInfoGroup;
    UserAvatarView avatarView;
    TextView timeView;

    /**
     * Every constructor ends in initViews, so the layout and presenter exist before any bind or
     * click.
     */
    public SpaceMessageDetailHeadView(Context context) {
        super(context);
        initViews(context);
    }

    public SpaceMessageDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SpaceMessageDetailHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Returns the first type-7 content whose JSON parses to a SyncFile with the given type; for
     * example, type 5 matches a file whose type string is "5". A null or empty list yields null.
     * Entries whose JSON fails to parse are printed and skipped, so one bad entry does not hide
     * later matches.
     */
    private SyncFile findSyncFile(List<MContent> contents, int type) {
        if (contents == null || contents.isEmpty()) return null;
        for (MContent mContent : contents) {
            // content type 7 carries a sync file as JSON
            if (TextUtils.equals(mContent.getType(), String.valueOf(7))) {
                try {
                    SyncFile syncFile = JsonUtil.toObject(mContent.getObject_data(), SyncFile.class);
                    if (syncFile != null && TextUtils.equals(syncFile.type, String.valueOf(type)))
                        return syncFile;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Both players are already visible when this is called. If no file of the requested type
     * exists, the player is left visible but not started.
     */
    private void startAudioPlayer(CacheSpaceMessage message, AudioPlayerView player, int fileSource) {
        SpaceContent spaceContent = message.getMessage_content();
        if (spaceContent == null || spaceContent.getContents() == null)
            return;
        SyncFile file = findSyncFile(spaceContent.getContents(), fileSource);
        if (file != null) {
            // The player id is built from the message id, so message "123" gives "uuid123".
            player.setPlayerUUID("uuid" + message.getMessage_id());
            player.getPresenter().setAudio(message.getMessage_id(), file);
            player.getPresenter().onStart();
        }
    }

    /**
     * Type 5 is the file type looked up here for the message's video. Null content or no such file
     * gives null, and callers then skip playback.
     */
    public Uri getVideoUri(SpaceContent spaceContent) {
        if (spaceContent == null || spaceContent.getContents() == null) return null;
        SyncFile file = findSyncFile(spaceContent.getContents(), 5);
        return file != null ? Uri.parse(file.uri) : null;
    }

    public void stopVideo() {
        if (videoPlayerView != null) videoPlayerView.pause(true);
    }

    /**
     * The tag, the action buttons, the dig link and the share layout get their click listener
     * here. The head image and the play button get theirs later in bindData, because their use
     * depends on the media type.
     */
    public void initViews(Context context) {
        inflate(context, R.layout.layout_space_message_detail_head_view, this);
        videoPlayerStub = (ViewStub) findViewById(R.id.id_simple_video_view_stub);
        voicePlayerStub = (ViewStub) findViewById(R.id.id_voice_player_stub);
        musicPlayerStub = (ViewStub) findViewById(R.id.id_music_player_stub);

        originalInfoStub = (ViewStub) findViewById(R.id.id_original_info_stub);
        shareLayout = (RelativeLayout) findViewById(R.id.id_share_layout);

        headImageLayout = (RelativeLayout) findViewById(R.id.id_head_image_layout);
        headImage = (BigLoadableImageView) findViewById(R.id.id_head_image);
        videoPlayButton = (ImageView) findViewById(R.id.id_video_play);

        pairBollArea = (RelativeLayout) findViewById(R.id.id_pair_boll_area);
        pairBollNumber = (TextView) findViewById(R.id.id_pair_boll_number);
        photoCount = (TextView) findViewById(R.id.id_photo_count);

        userInfoGroup = (RelativeLayout) findViewById(R.id.id_user_info_group);
        avatarView = (UserAvatarView) findViewById(R.id.id_avatar);
        timeView = (TextView) findViewById(R.id.id_time);
        nameView = (VerifyNameTextView) findViewById(R.id.id_name);
        genderView = (ImageView) findViewById(R.id.id_gender);
        signView = (TextView) findViewById(R.id.id_sign);
        ageView = (TextView) findViewById(R.id.id_age);
        schoolView = (TextView) findViewById(R.id.id_school_big);
        digMessageArea = (RelativeLayout) findViewById(R.id.id_dig_message_area);
        digMessage = (TextView) findViewById(R.id.id_dig_message);

        messageTextLayout = (RelativeLayout) findViewById(R.id.id_message_text_layout);
        firstCommentHint = (TextView) findViewById(R.id.id_show_to_home_first);
        messageView = (TextView) findViewById(R.id.id_message);
        preferButton = (TextView) findViewById(R.id.id_button_prefer);
        commentButton = (TextView) findViewById(R.id.id_button_comment);
        shareButton = (TextView) findViewById(R.id.id_button_share);
        // Without a movement method, link spans added to the message text would not respond to
        // taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        postClassificationLayout = (ViewGroup) findViewById(R.id.id_layout_post_classification);
        tagView = (TextView) findViewById(R.id.id_tag);
        tagView.setOnClickListener(this);
        preferButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        digMessage.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        // spaceLoader is wrapped around the award stub and later configured per message in
        // bindData.
        spaceLoader = new LoadingHelper((ViewStub) findViewById(R.id.id_award_stub));
        spaceLoader.init();
        // The presenter must be in place before bindShareInfo, showVoice or showAudio run, since
        // they register sub-presenters on it.
        setPresenter(new SpaceMessageOperationPresenterImpl());
    }

    /**
     * Returns early unless the message, its content and its share info are all present.
     */
    public void bindShareInfo(CacheSpaceMessage message) {
        if (message == null) return;
        SpaceContent spaceContent = message.getMessage_content();
        if (spaceContent == null) return;
        CacheSpaceMessage.ShareInfo shareInfo = message.shareInfo;
        if (shareInfo == null) return;
        // The original-message views and their player sub-presenters are wired only once, on first
        // inflation, so rebinding does not register duplicates.
        if (originalInfoArea == null) {
            originalInfoStub.inflate();
            originalInfoArea = (RelativeLayout) findViewById(R.id.id_original_info_area);
            originalVoicePlayer = (VoicePlayerView) findViewById(R.id.id_comment_content_voice_original);
            originalAudioPlayer = (AudioPlayerView) findViewById(R.id.id_comment_content_audio_original);
            originalMessage = (TextView) findViewById(R.id.id_original_message);
            originalMessageGroup = (RelativeLayout) findViewById(R.id.id_original_message_group);
            originalMessageTime = (TextView) findViewById(R.id.id_original_message_time);
            originalForwardCount = (TextView) findViewById(R.id.id_original_message_forward_count);
            originalCommentCount = (TextView) findViewById(R.id.id_original_message_comment_count);
            originalLoveCount = (TextView) findViewById(R.id.id_original_message_love_count);
            originalMessage.setMovementMethod(LinkMovementMethod.getInstance());
            getPresenter().addSubPresenter(originalVoicePlayer.getPresenter());
            getPresenter().addSubPresenter(originalAudioPlayer.getPresenter());
        }
        // The background and the 10dp margins on every side are reapplied on each call. When the
        // layout has no params yet, new match-parent/wrap-content params are created.
        shareLayout.setBackgroundResource(R.drawable.bg_share_message);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareLayout.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int marginLeft = StringUtil.dpToPx(getContext(), 10);
        layoutParams.setMargins(marginLeft, marginLeft, marginLeft, marginLeft);
        shareLayout.setLayoutParams(layoutParams);

        if (shareInfo.isValidShare()) {
            // A valid share shows "@name(id) " followed by the shared text, with the text omitted
            // when null. An invalid share shows the deleted-message string instead.
            String content = getContext().getString(R.string.share_from, "@" + shareInfo.userName + "(" + shareInfo.userId + ") ");
            if (spaceContent.text_message != null)
                content += spaceContent.text_message;
            SpannableString builder = SpannableUtil.toSpannable(content);
            originalMessage.setText(builder);
        } else
            originalMessage.setText(R.string.space_message_has_deleted);

        String time = "";
        // If the time value does not parse as a long or cannot be formatted, the time label is
        // left empty.
        try {
            time = TimeUtil.formatTime(getContext(), Long.valueOf(shareInfo.time));
        } catch (Exception ex) {
        }
        originalMessageTime.setText(time);
        // Missing counters show "0" instead of blank text.
        originalForwardCount.setText(shareInfo.shareCount == null ? "0" : shareInfo.shareCount);
        originalCommentCount.setText(shareInfo.commentCount == null ? "0" : shareInfo.commentCount);
        originalLoveCount.setText(shareInfo.likeCount == null ? "0" : shareInfo.likeCount);

        // file type 4 is music, 6 is voice
        if (spaceContent.getMusic_count() > 0) {
            originalAudioPlayer.setVisibility(VISIBLE);
            startAudioPlayer(message, originalAudioPlayer, 4);
        } else if (!TextUtils.isEmpty(spaceContent.voice_url)) {
            originalVoicePlayer.setVisibility(VISIBLE);
            startAudioPlayer(message, originalVoicePlayer, 6);
        }
    }

    @Override
    public void bindData(CacheSpaceMessage message, boolean refresh) {
        // A null message is ignored before the base class sees it.
        if (message == null) return;
        super.bindData(message, refresh);
        CachePublisher publisher = message.getPublisher();
        if (spaceLoader != null) {
            // Pair, double and PK messages hide the loader. Other messages get their id, an owner
            // flag set when the publisher id equals the current user id, and the reward count.
            if (message.isPairMessage() || message.isDoubleMessage() || message.isPkMessage()) {
                spaceLoader.setVisible(false);
            } else {
                spaceLoader.setMessageId(message.getMessage_id());
                if (publisher != null && TextUtils.equals(publisher.publisher_id, LoochaCookie.getLoochaUserId()))
                    spaceLoader.setOwner(true);
                else
                    spaceLoader.setOwner(false);
                spaceLoader.setRewardCount(message.rewardCount);
            }
        }
        SpaceContent spaceContent = message.getMessage_content();
        if (spaceContent == null) return;
        // When there are photos, the source image size is used; otherwise the first video
        // thumbnail size is used. For example, photo_count 0 with a 640x360 thumbnail sizes the
        // head image to 640x360.
        int width = spaceContent.getPhoto_count() > 0 ? spaceContent.getSrcWidth() : spaceContent.getVideo_thumb_1_w();
        int height = spaceContent.getPhoto_count() > 0 ? spaceContent.getSrcHeight() : spaceContent.getVideo_thumb_1_h();
        // The head image is revealed unless a video player is already showing. On the first bind
        // the player is still null, so the image is shown.
        if (videoPlayerView == null || videoPlayerView.getVisibility() != View.VISIBLE) {
            headImageLayout.setVisibility(VISIBLE);
            headImage.setVisibility(VISIBLE);
        }
        headImage.setLayoutParams(width, height);
        if (getContext() instanceof ActCampusSpaceDetail) {
            ((ActCampusSpaceDetail) getContext()).showOwnerActions(message, getPresenter().isOwner());
        }
        // The player is hidden, or created hidden on the first bind, so that only showVideo,
        // reached for micro videos, makes it visible.
        if (videoPlayerView != null)
            videoPlayerView.setVisibility(GONE);
        if (videoPlayerView == null) {
            videoPlayerStub.inflate();
            videoPlayerView = (SimpleVideoPlayerView) findViewById(R.id.id_simple_video_player);
            videoPlayerView.setVisibility(GONE);
        }
        // Micro video comes first, then photos, then a plain video thumbnail. The play button is
        // tagged with the message so onClick can recover it.
        if (message.isMicroVideo()) {
            showVideo(message);
        } else if (spaceContent.getPhoto_count() > 0) {
            headImage.setVisibility(VISIBLE);
            headImage.setNoFade();
            headImage.load(spaceContent.large_image, spaceContent.getThumb());
            headImage.setOnClickListener(this);
        } else if (spaceContent.getVideo_count() > 0) {
            headImage.setVisibility(VISIBLE);
            videoPlayButton.setVisibility(VISIBLE);
            headImage.load(spaceContent.video_thumb_1_url);
            videoPlayButton.setOnClickListener(this);
            videoPlayButton.setTag(message);
        }

        int pictureCount = spaceContent.getPhoto_count();
        int videoCount = spaceContent.getVideo_count();
        // The count badge starts hidden and appears only when photos and videos together exceed
        // one. One photo plus one video shows the play button instead. More than one photo shows
        // the combined total, so 3 photos and 1 video shows 4. Other mixes, such as 2 videos and
        // no photos, show no badge.
        photoCount.setVisibility(View.GONE);
        if ((pictureCount + videoCount) > 1) {
            if (pictureCount == 1 && videoCount == 1) {
                videoPlayButton.setVisibility(VISIBLE);
                videoPlayButton.setOnClickListener(this);
                videoPlayButton.setTag(message);
            } else if (pictureCount > 1) {
                photoCount.setVisibility(View.VISIBLE);
                if (pictureCount > 0) {
                    photoCount.setText(getContext().getString(R.string.multi_photo_count, String.valueOf(pictureCount + videoCount)));
                } else {
                    photoCount.setText(getContext().getString(R.string.multi_photo));
                }
            }
        }
        if (publisher != null) {
            CacheUser cacheUser = publisher.getCacheUser();
            avatarView.setCacheUser(cacheUser);
            // The display name comes from the publisher's cached user, and the verification
            // styling is then applied by publisher id.
            nameView.setText(cacheUser.getDisplayName());
            CampusHelper.setVerifyName(nameView, publisher.publisher_id);
        }


        CacheSpaceMessage.ExtraInfo extraInfo = message.extraInfo;
        // Sex "1" shows the boy icon and "2" the girl icon. Any other value makes the icon
        // INVISIBLE, so it keeps its space in the layout.
        genderView.setVisibility(View.VISIBLE);
        if (TextUtils.equals(extraInfo.sex, String.valueOf(1)))
            genderView.setImageResource(R.drawable.ic_boy_blue);
        else if (TextUtils.equals(extraInfo.sex, String.valueOf(2)))
            genderView.setImageResource(R.drawable.ic_girl_red);
        else
            genderView.setVisibility(View.INVISIBLE);
        // The age label appears only for a non-empty birthday whose computed age is above zero.
        if (!TextUtils.isEmpty(extraInfo.birthday) && TimeUtil.getAge(extraInfo.birthday) > 0) {
            ageView.setVisibility(View.VISIBLE);
            ageView.setText(getContext().getString(R.string.age_year, TimeUtil.getAge(extraInfo.birthday)));
        } else
            ageView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(extraInfo.schoolName)) {
            schoolView.setVisibility(View.VISIBLE);
            schoolView.setText(extraInfo.schoolName);
        } else
            schoolView.setVisibility(View.GONE);

        // The constellation index is tried first. If it maps to nothing and the birthday is not
        // "0", the sign is derived from the birthday as a number. A non-numeric index is printed
        // and swallowed, so the sign view stays visible with its earlier text.
        if (!TextUtils.isEmpty(extraInfo.constellation)) {
            signView.setVisibility(View.VISIBLE);
            try {
                Constellation constellation = Constellation.fromIndex(Integer.parseInt(extraInfo.constellation));
                if (constellation == null && !"0".equals(message.extraInfo.birthday)) {
                    constellation = Constellation.fromBirthday(ConvertUtil.stringToLong(message.extraInfo.birthday));
                }
                if (constellation != null) {
                    signView.setText(constellation.getName());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else
            signView.setVisibility(View.GONE);

        String time = "";
        // A formatting failure leaves the time label empty instead of stopping the bind.
        try {
            time = TimeUtil.formatTime(getContext(), message.getCreate_time());
        } catch (Exception ex) {
        }
        timeView.setText(time);
        digMessageArea.setVisibility(home ? View.VISIBLE : View.GONE);
        // Share messages bind only the original-message section. The hint, the message text and
        // the comment players are not updated for them.
        if (message.isShareMessage()) {
            bindShareInfo(message);
        } else {
            // the lowest flag bit shows the first-comment hint
            int firstCommentProfitVisibility = (1 & extraInfo.flag) == 1 ? View.VISIBLE : View.GONE;
            if (firstCommentProfitVisibility == View.VISIBLE) {
                // The double-credit text is wrapped in a red font tag and passed as the format
                // argument of the first-comment string, and Html.fromHtml then renders the color.
                String first_comment_str = "<font color=\"#e45950\">" + getResources().getString(R.string.str_double_credit) + "</font>";
                Spanned first_comment_spanned = Html.fromHtml(getResources().getString(R.string.str_first_space_message_comment, first_comment_str));
                firstCommentHint.setText(first_comment_spanned);
            }
            firstCommentHint.setVisibility(firstCommentProfitVisibility);
            String contents = spaceContent.text_message;
            messageView.setVisibility(TextUtils.isEmpty(contents) ? View.GONE : View.VISIBLE);
            // The text is turned into a spannable and then given link spans. If no span results,
            // the plain text is shown, or an empty string when the text is null.
            SpannableString span = SpannableUtil.toSpannable(contents);
            String source = span != null ? span.toString() : contents;
            span = TextSpanUtil.addLinkSpans(span, source, getContext());
            if (span != null) messageView.setText(span);
            else messageView.setText(source == null ? "" : source);

            // Music takes priority over voice. When there is neither, any player created by an
            // earlier bind is hidden.
            if (spaceContent.getMusic_count() > 0) {
                showAudio(message);
            } else if (!TextUtils.isEmpty(spaceContent.voice_url)) {
                showVoice(message);
            } else {
                if (commentAudioPlayer != null)
                    commentAudioPlayer.setVisibility(GONE);
                if (commentVoicePlayer != null)
                    commentVoicePlayer.setVisibility(GONE);
            }
        }

        boolean isPairSpaceMessage = message.isPairMessage();
        // The pair area shows for every pair message, but the pair number is made visible only
        // once extraInfo reports a pair.
        if (isPairSpaceMessage) {
            pairBollArea.setVisibility(View.VISIBLE);
            if (message.extraInfo.isPair()) {
                pairBollNumber.setVisibility(View.VISIBLE);
                pairBollNumber.setText(message.getPairNumber());
            }
        } else {
            pairBollArea.setVisibility(View.GONE);
        }

        CacheRealtimeInfo realtime_info = message.getRealtime_info();
        if (realtime_info != null) {
            // A message the user has already liked gets an unclickable prefer button with the
            // liked icon. Both states append the like count to the label.
            if (realtime_info.isCommended()) {
                preferButton.setClickable(false);
                preferButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_liked, 0, 0, 0);
                preferButton.setText(getContext().getString(R.string.haspraised) + " "
                        + realtime_info.getCommended_count());
            } else {
                preferButton.setClickable(true);
                preferButton.setText(getContext().getString(R.string.praised) + " "
                        + realtime_info.getCommended_count());
            }
            // For a pair message that is not yet paired, a viewer who is not the owner sees the
            // rush label instead of the comment count.
            if (isPairSpaceMessage && !message.extraInfo.isPair() && !LoochaCookie.getLoochaUserId().equals(message.getOwner_id())) {
                commentButton.setText(R.string.rush_pair_boll);
            } else {
                commentButton.setText(getContext().getString(R.string.comment) + " "
                        + realtime_info.getComment_count());
            }
            if (realtime_info.isShared()) {
                shareButton.setText(getContext().getString(R.string.hasshared) + " "
                        + realtime_info.getShare_count());
            } else {
                shareButton.setText(getContext().getString(R.string.share) + " "
                        + realtime_info.getShare_count());
            }
        }

        // The classification row is shown only for a non-null, non-zero classify id and is not
        // hidden again here.
        if (message.classifyId != null && message.classifyId != 0) {
            postClassificationLayout.setVisibility(View.VISIBLE);
            tagView.setText(message.classsifyName);
        }
    }

    /**
     * Relies on bindData having inflated videoPlayerView already, since there is no null check on
     * it here.
     */
    public void showVideo(CacheSpaceMessage message) {
        if (message == null) return;
        if (videoPlayerView.getVisibility() != View.VISIBLE) {
            videoPlayerView.setVisibility(VISIBLE);
        }
        SpaceContent spaceContent = message.getMessage_content();
        // The thumbnail and URL are set only on the first call. The play button is hidden because
        // the inline player replaces it.
        if (spaceContent != null && !videoInitialized) {
            videoInitialized = true;
            videoPlayerView.setThumbPath(spaceContent.video_thumb_1_url);
            Uri uri = getVideoUri(spaceContent);
            if (uri != null)
                videoPlayerView.setVideoUrl(uri);
            videoPlayButton.setVisibility(GONE);
        }

    }

    /**
     * The voice stub is inflated and its presenter registered only once, then the player is shown
     * and started with file type 6.
     */
    public void showVoice(CacheSpaceMessage message) {
        if (message == null) return;
        if (commentVoicePlayer == null) {
            voicePlayerStub.inflate();
            commentVoicePlayer = (VoicePlayerView) findViewById(R.id.id_comment_content_voice);
            getPresenter().addSubPresenter(commentVoicePlayer.getPresenter());
        }
        commentVoicePlayer.setVisibility(View.VISIBLE);
        startAudioPlayer(message, commentVoicePlayer, 6);
    }

    @Override
    public void onOverlayChanged(boolean show) {
        preferButton.setVisibility(show ? View.VISIBLE : View.GONE);
        commentButton.setVisibility(show ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Works like showVoice, using the music stub, the audio player and file type 4.
     */
    public void showAudio(CacheSpaceMessage message) {
        if (message == null) return;
        if (commentAudioPlayer == null) {
            musicPlayerStub.inflate();
            commentAudioPlayer = (AudioPlayerView) findViewById(R.id.id_comment_content_audio);
            getPresenter().addSubPresenter(commentAudioPlayer.getPresenter());
        }
        commentAudioPlayer.setVisibility(View.VISIBLE);
        startAudioPlayer(message, commentAudioPlayer, 4);
    }

    public void playVideo(CacheSpaceMessage cacheSpaceMessage) {
        if (cacheSpaceMessage != null) {
            SpaceContent spaceContent = cacheSpaceMessage.getMessage_content();
            if (spaceContent != null) {
                Uri uri = getVideoUri(spaceContent);
                if (uri == null) return;
                Intent intent = new Intent(getContext(), ActVideoPlayer.class);
                intent.setDataAndType(uri, "video/*");
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }
        }

    }

    @Override
    public void onPrepare() {
        // The prefer button shows the requesting label until a later bind writes the label and
        // count again.
        preferButton.setText(R.string.requesting);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageView != null) {
            // After the base handling, the message text view is made non-focusable.
            messageView.setFocusable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id. The like, comment and share buttons use base-class
        // methods, and the other targets go to the presenter.
        switch (v.getId()) {
            case R.id.id_tag:
                getPresenter().openClassification();
                break;
            case R.id.id_button_prefer:
                onLoadSpace();
                break;
            case R.id.id_button_comment:
                refresh();
                break;
            case R.id.id_button_share:
                // Pair messages request page 4092 and all others 4095.
                int page = getPresenter().getData().isPairMessage() ? 4092 : 4095;
                requestPage(page);
                break;
            case R.id.id_dig_message:
                getPresenter().digMessage();
                break;
            case R.id.id_video_play:
                // The tag is the message set on the play button in bindData.
                CacheSpaceMessage cacheSpaceMessage = (CacheSpaceMessage) v.getTag();
                playVideo(cacheSpaceMessage);
                break;
            case R.id.id_share_layout:
                getPresenter().openSharedContent();
                break;
            case R.id.id_head_image:
                // The tapped image is passed on so the presenter can anchor the contents menu to
                // it.
                getPresenter().showContentsMenu(v);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayerView != null)
            videoPlayerView.releaseSimplePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayerView != null)
            videoPlayerView.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayerView != null)
            videoPlayerView.resumeAll();
    }

    /**
     * Takes effect on the next bindData call, which is where the dig area visibility is decided.
     */
    public void setHome(boolean home) {
        this.home = home;
    }
}
