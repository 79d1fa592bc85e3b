/*
 * Shows the detail header for a two-sided space message, with the publisher (champion) on the left
 * and the challenger on the right. bindData hands the message to the base class and then to
 * bindMessage. bindMessage fills, in order, the thumbnails, the names with constellation and sex
 * icons, the voice players, the two texts, and the like/comment/share counters, all from the same
 * CacheSpaceMessage. Every constructor runs initViews first, because each bind step writes into
 * the views it looks up, and the photo handlers read data through the presenter it installs. Long
 * texts are cut to two lines after layout, and tapping them or their "more" view opens
 * ActSpaceDoublePickup with the full text taken from the view's tag.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CachePublisher;
import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSpaceDoublePickup;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.model.Constellation;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceMessageView2;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SpaceMessagePresenter2;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpaceMessagePresenterImpl2;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.ui.controls.download.ChallengeImageView;
import com.teltano.loochadroid.ui.view.VoicePlayerView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.SpannableUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.ContentPopupHelper;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpaceMessageDetailHeadViewForDouble extends DetailHeadBase<CacheSpaceMessage, SpaceMessagePresenter2<CacheSpaceMessage, SpaceMessageView2<CacheSpaceMessage>>>
        implements View.OnClickListener,SpaceMessageView2<CacheSpaceMessage>{

    /**
     * Draws both thumbnails side by side, but its child size is taken from the left side's
     * thumbnail only.
     */
    ChallengeImageView challengeImage;
    UserAvatarView leftAvatar;
    TextView leftName;
    TextView leftConstellation;
    UserAvatarView rightAvatar;
    TextView rightName;
    TextView rightConstellation;

    /**
     * One voice player per side. Each is made visible when its side has a voice URL, and is bound
     * and started only when that side's sync file list is non-empty.
     */
    VoicePlayerView championVoice;
    VoicePlayerView challengerVoice;
    TextView championMessage;
    TextView challengerMessage;

    TextView preferButton;
    TextView commentButton;
    TextView shareButton;
    /**
     * moreView pairs with championMessage and moreTestView with challengerMessage. Each stays
     * without a click listener unless setupEllipsizedText finds the text truncated, and its tag
     * holds the full text for the detail screen.
     */
    TextView moreView;
    TextView moreTestView;

    public SpaceMessageDetailHeadViewForDouble(Context context) {
        super(context);
        initViews();
    }

    public SpaceMessageDetailHeadViewForDouble(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SpaceMessageDetailHeadViewForDouble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Opens the publisher's images in a popup starting at index 0. Nothing happens when the
     * presenter has no data, the message has no content, the photo count is zero, or the file list
     * is null or empty.
     */
    private void showPublisherPhotos(View view) {
        CacheSpaceMessage spaceMessage = getPresenter().getData();
        if (spaceMessage != null) {
            SpaceContent msgContent = spaceMessage.getMessage_content();
            if (msgContent != null && msgContent.getPhoto_count() > 0) {
                List<SyncFile> syncFiles = spaceMessage.getPublisherSyncFiles(3);
                if (syncFiles != null && !syncFiles.isEmpty()) {
                    for (SyncFile syncFile : syncFiles) {
                        // Each returned SyncFile is stamped with the message id before it is
                        // handed to the popup.
                        syncFile.messageId = spaceMessage.getMessage_id();
                    }
                    ContentPopupHelper.showImages(syncFiles, getContext(), 0, view);
                }
            }
        }
    }

    /**
     * Same flow as showPublisherPhotos, but the photo count comes from pkContent and the files
     * from getChallengerSyncFiles(3). A missing pkContent means nothing is shown.
     */
    private void showChallengerPhotos(View view) {
        CacheSpaceMessage spaceMessage = getPresenter().getData();
        if (spaceMessage != null) {
            SpaceContent msgContent = spaceMessage.getMessage_content();
            if (msgContent != null) {
                SpaceContent.PkContent pkContent = msgContent.pkContent;
                if (pkContent != null && pkContent.getPhoto_count() > 0) {
                    List<SyncFile> syncFiles = spaceMessage.getChallengerSyncFiles(3);
                    if (syncFiles != null && !syncFiles.isEmpty()) {
                        for (SyncFile syncFile : syncFiles) {
                            syncFile.messageId = spaceMessage.getMessage_id();
                        }
                        ContentPopupHelper.showImages(syncFiles, getContext(), 0, view);
                    }
                }
            }
        }
    }

    /**
     * Each side uses its photo thumbnail when its photo count is above zero and its video
     * thumbnail otherwise. The right URL stays null when there is no pkContent, so loadImages then
     * receives only a left URL.
     */
    private void bindThumbnails(CacheSpaceMessage message) {
        if (message != null) {
            SpaceContent msgContent = message.getMessage_content();
            if (msgContent != null) {
                String leftThumbUrl = null;
                int leftThumbW = 0;
                int leftThumbH = 0;
                if (msgContent.getPhoto_count() > 0) {
                    // photo
                    leftThumbUrl = msgContent.thumb_1_url;
                    leftThumbW = msgContent.getThumb_1_w();
                    leftThumbH = msgContent.getThumb_1_h();
                } else {
                    // video
                    leftThumbUrl = msgContent.video_thumb_1_url;
                    leftThumbW = msgContent.getVideo_thumb_1_w();
                    leftThumbH = msgContent.getVideo_thumb_1_h();
                }
                String rightThumbUrl = null;
                SpaceContent.PkContent pkContent = msgContent.pkContent;
                if (pkContent != null) {
                    if (pkContent.getPhoto_count() > 0) {
                        // photo
                        rightThumbUrl = pkContent.thumb_1_url;
                    } else {
                        rightThumbUrl = pkContent.video_thumb_1_url;
                    }
                }
                // Only the left thumbnail's width and height are passed; the right side's
                // dimensions are never read.
                challengeImage.setChildSize(leftThumbW, leftThumbH);
                challengeImage.loadImages(leftThumbUrl, rightThumbUrl);
            }
        }
    }

    /**
     * Binds nothing unless the message has both a publisher and pkInfo. The left side comes from
     * the publisher's CacheUser plus extraInfo. The right side is filled only when pkInfo carries
     * a non-empty challengeId.
     */
    private void bindUserInfo(CacheSpaceMessage message) {
        if (message != null) {
            CachePublisher publisher = message.getPublisher();
            if (publisher != null) {
                CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
                if (pkInfo != null) {
                    CacheUser user = publisher.getCacheUser();
                    leftAvatar.setAvatar(publisher.publisher_avatar);
                    leftAvatar.setCacheUser(user);
                    leftName.setText(user.getDisplayName());
                    CacheSpaceMessage.ExtraInfo extraInfo = message.extraInfo;
                    if (extraInfo != null && !TextUtils.isEmpty(extraInfo.constellation)) {
                        Constellation constellation = null;
                        try {
                            // The constellation string is parsed as an index first. Only when
                            // fromIndex returns null and the birthday is not "0" is the birthday,
                            // converted with stringToLong, tried instead. A non-numeric string
                            // such as "abc" throws before either lookup, so the constellation view
                            // is left unchanged.
                            constellation = Constellation.fromIndex(Integer.parseInt(extraInfo.constellation));
                            if (constellation == null && !"0".equals(message.extraInfo.birthday)) {
                                constellation = Constellation.fromBirthday(ConvertUtil.stringToLong(message.extraInfo.birthday));
                            }
                            if (constellation != null) {
                                leftConstellation.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(constellation.getIconRes()), null, null, null);
                                leftConstellation.setText(constellation.getName());
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    if (extraInfo != null && !TextUtils.isEmpty(extraInfo.sex)) {
                        try {
                            // "1" puts the boy icon to the right of the name, "2" the girl icon,
                            // and any other number clears all compound drawables. Non-numeric text
                            // is ignored and keeps whatever drawables were there.
                            switch (Integer.parseInt(extraInfo.sex)) {
                                case 1:
                                    leftName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_boy_blue, 0);
                                    break;
                                case 2:
                                    leftName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_girl_red, 0);
                                    break;
                                default:
                                    leftName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            }
                        } catch (NumberFormatException e) {}
                    }

                    // The challenger has no CacheUser of its own here, so one is built from
                    // pkInfo's id, name and avatar for the avatar view and display name.
                    if (!TextUtils.isEmpty(pkInfo.challengeId)) {
                        user = new CacheUser(pkInfo.challengeId, pkInfo.challengeName, pkInfo.challengeAvatar);
                        rightAvatar.setAvatar(pkInfo.challengeAvatar);
                        rightAvatar.setCacheUser(user);
                        rightName.setText(user.getDisplayName());
                        if (!TextUtils.isEmpty(pkInfo.constellation)) {
                            Constellation constellation = null;
                            try {
                                constellation = Constellation.fromIndex(Integer.parseInt(pkInfo.constellation));
                                if (constellation == null && !"0".equals(message.pkInfo.birthday)) {
                                    constellation = Constellation.fromBirthday(ConvertUtil.stringToLong(message.pkInfo.birthday));
                                }
                                if (constellation != null) {
                                    rightConstellation.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(constellation.getIconRes()), null, null, null);
                                    rightConstellation.setText(constellation.getName());
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!TextUtils.isEmpty(pkInfo.sex)) {
                            try {
                                switch (Integer.parseInt(pkInfo.sex)) {
                                    case 1:
                                        rightName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_boy_blue, 0);
                                        break;
                                    case 2:
                                        rightName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_girl_red, 0);
                                        break;
                                    default:
                                        rightName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                }
                            } catch (NumberFormatException e) {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds nothing without content and a publisher. The player UUID is "uuid" followed by the
     * message id and the side's user id, so the two players differ. For example, message 55 with
     * publisher 7 gives "uuid557". bindVoiceFile runs before onStart on the player's presenter.
     */
    private void bindVoice(CacheSpaceMessage message) {
        if (message != null) {
            SpaceContent msgContent = message.getMessage_content();
            if (msgContent != null) {
                CachePublisher publisher = message.getPublisher();
                if (publisher != null) {
                    if (!TextUtils.isEmpty(msgContent.voice_url)) {
                        championVoice.setVisibility(View.VISIBLE);
                        List<SyncFile> syncFiles = message.getPublisherSyncFiles(6);
                        if (syncFiles != null && !syncFiles.isEmpty()) {
                            championVoice.setPlayerUUID("uuid" + message.getMessage_id() + publisher.publisher_id);
                            championVoice.getPresenter().bindVoiceFile(message.getMessage_id(), syncFiles.get(0));
                            championVoice.getPresenter().onStart();
                        }
                    }

                    SpaceContent.PkContent pkContent = msgContent.pkContent;
                    CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
                    // The challenger player is set up only when pkInfo, pkContent and a non-empty
                    // challengeId are all present.
                    if (pkInfo != null && pkContent != null && !TextUtils.isEmpty(pkInfo.challengeId)) {
                        if (!TextUtils.isEmpty(pkContent.voice_url)) {
                            challengerVoice.setVisibility(View.VISIBLE);
                            List<SyncFile> syncFiles = message.getChallengerSyncFiles(6);
                            if (syncFiles != null && !syncFiles.isEmpty()) {
                                challengerVoice.setPlayerUUID("uuid" + message.getMessage_id() + pkInfo.challengeId);
                                challengerVoice.getPresenter().bindVoiceFile(message.getMessage_id(), syncFiles.get(0));
                                challengerVoice.getPresenter().onStart();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns without touching either text when there is no publisher. The challenger text is
     * shown only when pkInfo, pkContent, challengeId and the text itself are all present; in any
     * other case it is set to GONE.
     */
    private void bindTextMessages(CacheSpaceMessage message) {
        if (message != null) {
            SpaceContent msgContent = message.getMessage_content();
            if (msgContent != null) {
                CachePublisher publisher = message.getPublisher();
                if (publisher == null) return;
                if (!TextUtils.isEmpty(msgContent.text_message)) {
                    // The full text is stored as a tag on both the message and its "more" view,
                    // because onClick reads the tag from whichever of the two was tapped.
                    championMessage.setTag(msgContent.text_message);
                    moreView.setTag(msgContent.text_message);
                    setupEllipsizedText(championMessage, msgContent.text_message, 2, moreView);
                    championMessage.setVisibility(VISIBLE);
                } else {
                    championMessage.setVisibility(GONE);
                }
                SpaceContent.PkContent pkContent = msgContent.pkContent;
                CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
                if (pkInfo != null && pkContent != null && !TextUtils.isEmpty(pkInfo.challengeId)) {
                    if (!TextUtils.isEmpty(pkContent.text_message)) {
                        challengerMessage.setTag(pkContent.text_message);
                        moreTestView.setTag(pkContent.text_message);
                        setupEllipsizedText(challengerMessage, pkContent.text_message, 2,moreTestView);
                        challengerMessage.setVisibility(VISIBLE);
                        // Returning here skips the GONE below, which otherwise covers every case
                        // where the challenger has no text.
                        return;
                    }
                }
                challengerMessage.setVisibility(GONE);
            }
        }
    }

    /**
     * Each label is a string resource, a space and a count, for example the praised string
     * followed by " 12". When the message is already liked, the button is made unclickable and
     * given the liked icon. The other branch makes it clickable again but does not change its
     * icon.
     */
    private void bindRealtimeInfo(CacheSpaceMessage message) {
        if (message != null) {
            CacheRealtimeInfo realtimeInfo = message.getRealtime_info();
            if (realtimeInfo != null) {
                if (realtimeInfo.isCommended()) {
                    preferButton.setClickable(false);
                    preferButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_liked,0,0,0);
                    preferButton.setText(getContext().getString(R.string.haspraised) + " " + realtimeInfo.getCommended_count());
                } else {
                    preferButton.setClickable(true);
                    preferButton.setText(getContext().getString(R.string.praised) + " " + realtimeInfo.getCommended_count());
                }

                commentButton.setText(getContext().getString(R.string.comment) + " " + realtimeInfo.getComment_count());
                if (realtimeInfo.isShared()) {
                    shareButton.setText(getContext().getString(R.string.hasshared) + " " + realtimeInfo.getShare_count());
                } else {
                    shareButton.setText(getContext().getString(R.string.share) + " " + realtimeInfo.getShare_count());
                }
            }
        }
    }

    /**
     * The "more" views and message text get click listeners only after truncation is detected in
     * setupEllipsizedText; the image and button listeners are set here.
     */
    public void initViews(){
        // The layout must be inflated into this view before any findViewById below can find its
        // children.
        inflate(getContext(), R.layout.layout_space_message_detail_head_for_double, this);
        challengeImage = (ChallengeImageView) findViewById(R.id.id_space_double_image_content);
        leftAvatar = (UserAvatarView) findViewById(R.id.id_space_message_item_avatar_left);
        leftName = (TextView) findViewById(R.id.id_space_message_item_name_left);
        leftConstellation = (TextView) findViewById(R.id.id_space_message_item_constellation_left);
        rightAvatar = (UserAvatarView) findViewById(R.id.id_space_message_item_avatar_right);
        rightName = (TextView) findViewById(R.id.id_space_message_item_name_right);
        rightConstellation = (TextView) findViewById(R.id.id_space_message_item_constellation_right);

        championVoice = (VoicePlayerView) findViewById(R.id.id_message_item_champion_voice_group);
        challengerVoice = (VoicePlayerView) findViewById(R.id.id_message_item_challenger_voice_group);
        championMessage = (TextView) findViewById(R.id.id_campus_champion_message);
        // LinkMovementMethod lets the spans produced by SpannableUtil.toSpannable respond to taps.
        championMessage.setMovementMethod(LinkMovementMethod.getInstance());
        challengerMessage = (TextView) findViewById(R.id.id_campus_challenger_message);
        challengerMessage.setMovementMethod(LinkMovementMethod.getInstance());

        preferButton = (TextView) findViewById(R.id.id_button_prefer);
        commentButton = (TextView) findViewById(R.id.id_button_comment);
        shareButton = (TextView) findViewById(R.id.id_button_share);
        moreView = (TextView) findViewById(R.id.id_more);
        moreTestView = (TextView) findViewById(R.id.id_more_test);
        challengeImage.setOnClickListener(this);
        preferButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The presenter is installed last. The photo handlers call getPresenter().getData(), so
        // they depend on this step.
        setPresenter(new SpaceMessagePresenterImpl2());
    }

    // 文字超过 maxLines 行时截断，并显示“更多”
    public void setupEllipsizedText(final TextView textView,final String text,final int maxLines,final TextView readMoreView){
        // Truncation needs the real width, so the work waits for a global layout pass. The
        // listener removes itself after its first callback, and the text is set only if the width
        // is positive at that moment.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int viewWidth = textView.getWidth();
                if(viewWidth>0){
                    TextPaint paint=textView.getPaint();
                    int paddingLeft=textView.getPaddingLeft();
                    int paddingRight=textView.getPaddingRight();
                    int textSize = (int)paint.getTextSize();
                    // This budget covers maxLines lines of inner width, minus one text size of
                    // room for the ellipsis. For example, width 600, padding 20 and 20, two lines
                    // and 40 px text give (600 - 40) * 2 - 40 = 1080 px.
                    int valueAvailable=(viewWidth-paddingLeft-paddingRight)*maxLines-textSize;
                    String ellipsisedString=(String) TextUtils.ellipsize(text, paint,valueAvailable , TextUtils.TruncateAt.END);
                    String tempText = ellipsisedString;
                    // An ellipsis at the end means ellipsize had to cut the text, so the "more"
                    // view is shown and clicks are enabled. Otherwise the full text is shown with
                    // no click handling.
                    if(ellipsisedString.endsWith("…")||ellipsisedString.endsWith("...")){
                        // 省略号截断了 @昵称(id) 时，补全括号再加省略号
                        Pattern oPattern = Pattern.compile("\\@([^\\(|^\\@]+)\\(([0-9]+)\u2026$");
                        Pattern oPattern2 = Pattern.compile("\\@([^\\(|^\\@]+)\\(([0-9]+)...$");
                        Pattern oPattern3 = Pattern.compile("\\@([^\\(|^\\@]+)\\(([0-9]+)\\)\u2026$");
                        Pattern oPattern4 = Pattern.compile("\\@([^\\(|^\\@]+)\\(([0-9]+)\\)...$");
                        Matcher oMatcher = oPattern.matcher(tempText);
                        Matcher oMatcher2 = oPattern2.matcher(tempText);
                        Matcher oMatcher3 = oPattern3.matcher(tempText);
                        Matcher oMatcher4 = oPattern4.matcher(tempText);
                        // The first matching pattern wins. When the cut fell after the digits of
                        // an "@name(digits" mention, the text before the ellipsis keeps its
                        // closing parenthesis, so "hi @Tom(123…" becomes "hi @Tom(123) …". When
                        // the parenthesis was already closed, only a space is put before the
                        // ellipsis.
                        if(oMatcher.find()) {
                            ellipsisedString = ellipsisedString.substring(0,ellipsisedString.indexOf("…"))+") …";
                        } else if(oMatcher2.find()) {
                            ellipsisedString = ellipsisedString.substring(0,ellipsisedString.contains("...")?ellipsisedString.indexOf("..."):ellipsisedString.length())+") ...";
                        }  else if(oMatcher3.find()) {
                            ellipsisedString = ellipsisedString.substring(0,ellipsisedString.indexOf("…"))+" …";
                        } else if(oMatcher4.find()) {
                            ellipsisedString = ellipsisedString.substring(0,ellipsisedString.contains("...")?ellipsisedString.indexOf("..."):ellipsisedString.length())+" ...";
                        }

                        readMoreView.setVisibility(View.VISIBLE);
                        SpannableString spannable = SpannableUtil.toSpannable(ellipsisedString);
                        if(spannable != null){
                            textView.setText(spannable);
                        }else{
                            textView.setText(ellipsisedString);
                        }
                        // Both the text and the "more" view open the full-text screen through
                        // onClick. In the untruncated branch these listeners are cleared, so a
                        // reused view does not keep stale clicks.
                        textView.setOnClickListener(SpaceMessageDetailHeadViewForDouble.this);
                        readMoreView.setOnClickListener(SpaceMessageDetailHeadViewForDouble.this);
                    }else{
                        readMoreView.setVisibility(View.GONE);
                        SpannableString spannable = SpannableUtil.toSpannable(text);
                        if(spannable != null){
                            textView.setText(spannable);
                        }else{
                            textView.setText(text);
                        }
                        textView.setOnClickListener(null);
                        readMoreView.setOnClickListener(null);
                    }
                }
                // Below API 16 only the older, deprecated removeGlobalOnLayoutListener exists.
                if(Build.VERSION.SDK_INT< Build.VERSION_CODES.JELLY_BEAN){
                    textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }else{
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * A null message is ignored. Otherwise every bind step runs in a fixed order, and each step
     * also checks for its own missing parts.
     */
    public void bindMessage(CacheSpaceMessage message) {
        if (message == null) {
            return;
        }
        bindThumbnails(message);
        bindUserInfo(message);
        bindVoice(message);
        bindTextMessages(message);
        bindRealtimeInfo(message);
    }

    @Override
    public void bindData(CacheSpaceMessage data, boolean notifyDataChanged) {
        // The base class receives the data first, and only then are the views filled.
        super.bindData(data, notifyDataChanged);
        bindMessage(data);
    }

    @Override
    public void onPrepare() {
        // Shows the requesting text on the like button; bindRealtimeInfo replaces it with the
        // label and count when data is bound again.
        preferButton.setText(R.string.requesting);
    }

    @Override
    public void onClick(View v) {
        // The two negative ids open the publisher's or the challenger's photos, anchored to the
        // tapped view. The like, comment and share buttons call base-class methods. All four
        // text-related ids open the full-text screen.
        switch (v.getId()) {
            case -1001:
                showPublisherPhotos(v);
                break;
            case -1002:
                showChallengerPhotos(v);
                break;
            case R.id.id_button_prefer:
                onLoadSpace();
                break;
            case R.id.id_button_comment:
                refresh();
                break;
            case R.id.id_button_share:
                requestPage(4092);
                break;
            case R.id.id_more:
            case R.id.id_more_test:
            case R.id.id_campus_champion_message:
            case R.id.id_campus_challenger_message:
                Intent intent = new Intent(getContext(), ActSpaceDoublePickup.class);
                // The tag was set to the full text in bindTextMessages, so the cast to String
                // holds for these four views.
                intent.putExtra("content", (String)v.getTag());
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
                break;
            default:
                break;
        }
    }
}
