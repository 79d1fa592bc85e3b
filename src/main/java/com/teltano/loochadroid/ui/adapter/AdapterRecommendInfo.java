/*
 * Turns a cursor of CacheSpeakMessage posts into list rows of seven kinds, chosen per row from two
 * advert flags and the message template. newView inflates the layout for a kind and caches its
 * subviews in a ViewHolder, and bindView then reads the row again and fills only the fields that
 * kind's holder holds. Each bound item is stored as a view tag on the clickable subviews and on
 * the row, so onClick can read the post back and pass it to the ItemActionListener.
 * showContextMenu builds admin or resend menus from the post's status and the user's role. Music
 * service callbacks are stored and trigger a refresh, so audio players show the current playback.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.appui.view.AdinallNativeView;
import com.teltano.loochadroid.campuscloud.appui.view.AdvertNativeView;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.forbid.ActionDispatcher;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.view.SchoolmatePhotoView;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.MediaPlayerView;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * The view type is worked out again from the cursor row each time it is needed, so
 * getViewTypeForTemplate, getViewTypeForCursor, newView, bindView and getViewTypeCount must agree
 * on the numbers 0 to 6.
 */
public class AdapterRecommendInfo extends CacheElementCursorAdapter<CacheSpeakMessage> implements View.OnClickListener, MusicService.MusicStateChangeListener {

    /**
     * The last playback state reported by onStateChanged, null until the first callback, and
     * handed to every audio player that bindView loads.
     */
    protected MusicService.State musicState;
    protected MusicService.Locale musicLocale;
    protected CacheFile musicFile;

    /**
     * Starts with showTags false and no listener, so tags stay hidden and clicks do nothing until
     * setShowTags and setListener are called.
     */
    public AdapterRecommendInfo(Context context) {
        super(context, -1);
    }

    /**
     * showHotArea decides whether the status icon area is shown; the jump methods are called from
     * onClick for the detail area, the avatar and the tag.
     */
    public static interface ItemActionListener {
        public boolean showHotArea();

        public void jumpToUserProfile(CacheSpeakMessage message);

        public void jumpToDetail(CacheSpeakMessage message);

        public void jumpToHead(CacheSpeakMessage message);
    }

    /**
     * May stay null: onClick then ignores every click, and updateStatusIcons shows the status
     * area.
     */
    private ItemActionListener listener;
    /**
     * Read only while binding, so a change shows up on rows bound after it, not on rows already
     * drawn.
     */
    private boolean showTags = false;

    /**
     * Only the fields that newView looks up for a row's view type are filled; the rest stay null,
     * so bindView must touch only the fields of that type.
     */
    static class ViewHolder {
        public TextView tagView;
        public TextView titleView;
        public TextView messageView;
        public LoadableImageView avatarView;
        public TextView timeView;
        public TextView loveCountView;
        public TextView commentCountView;
        public TextView readCountView;
        public TextView nameView;
        public TextView schoolView;
        public ImageView realNameIcon;
        public SchoolmatePhotoView photosView;
        public MediaPlayerView videoPlayer;
        public ViewGroup headLayout;

        public LoadableImageView bigImageView;
        public TextView testCountView;
        //status layout:
        public View statusLayout;
        public ImageView essenceIcon;
        public ImageView topIcon;
        public ImageView ownerIcon;
        public ImageView hotIcon;
    }

    /**
     * Looks up the fields shared by the topic, invitation, test and classify layouts. The tag view
     * is used straight away, so every layout passed here must contain it.
     */
    private void findViews(ViewHolder holder, View v) {
        holder.avatarView = (LoadableImageView) v.findViewById(R.id.id_avatar);
        holder.tagView = (TextView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_tag);
        holder.tagView.setClickable(true);
        // The tag view is clickable on its own and reports to this adapter, and onClick sends it
        // to jumpToHead.
        holder.tagView.setOnClickListener(AdapterRecommendInfo.this);
        holder.titleView = (TextView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_schoolmate_title);
        holder.messageView = (TextView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_schoolmate_msg);
        holder.timeView = (TextView) v.findViewById(R.id.id_time);
        holder.loveCountView = (TextView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_schoolmate_love_count);
        holder.commentCountView = (TextView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_schoolmate_comment_count);
        holder.readCountView = (TextView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_schoolmate_read_count);
    }

    /**
     * Fills the tag, message, status and count fields. It needs a holder filled by findViews, so
     * it is never called for the theme layout, whose holder lacks these views.
     */
    private void fillCommonViews(ViewHolder holder, CacheSpeakMessage item) {
        if (showTags && item.getTag() != null) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(item.getTag());
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        // The item is stored even when the tag is hidden, so a later click on the tag view can
        // always find its post.
        holder.tagView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, item);
        String msg = item.getTitle();
        String message = item.getMessage();
        // For types 2 and 3 a non-empty title replaces the body; for example a type 3 post titled
        // "Quiz" with body "Answer below" shows "Quiz", while a type 1 post shows its body.
        if ((item.getType() == 2 || item.getType() == 3)
                && !TextUtils.isEmpty(msg)) {
            message = msg;
        }
        if (!TextUtils.isEmpty(message)) {
            final SpannableString str = TextSpanUtil.toSpannable(message, mContext, true);
            holder.messageView.setText(str);
            holder.messageView.setVisibility(View.VISIBLE);
        } else {
            holder.messageView.setVisibility(View.GONE);
        }

        // Status -1 shows the sending text and any status other than 0 or -1, such as 1 or -2,
        // shows the send-failed text.
        if (item.status == 0) {
            holder.timeView.setText(String.valueOf(item.getStatus()));
        } else if (item.status == -1) {
            holder.timeView.setText(com.teltano.loochadroid.campuscloud.R.string.pm_sending);
        } else {
            holder.timeView.setText(com.teltano.loochadroid.campuscloud.R.string.pm_send_fail);
        }

        // A null or zero count gives empty text rather than "0", and the same rule holds for the
        // comment and read counts below.
        if (item.getLoveCount() == null || item.getLoveCount() == 0) {
            holder.loveCountView.setText("");
        } else {
            holder.loveCountView.setText(String.valueOf(item.getLoveCount()));
        }

        if (item.getCommentCount() == null || item.getCommentCount() == 0) {
            holder.commentCountView.setText("");
        } else {
            holder.commentCountView.setText(String.valueOf(item.getCommentCount()));
        }

        if (item.getReadCount() == null || item.getReadCount() == 0) {
            holder.readCountView.setText("");
        } else {
            holder.readCountView.setText(String.valueOf(item.getReadCount()));
        }
    }

    /**
     * Only invitation holders (types 1 and 2) look up a status layout, so for the other kinds this
     * does nothing.
     */
    private void updateStatusIcons(ViewHolder holder, CacheSpeakMessage item) {
        if (holder.statusLayout != null) {
            if (listener == null || listener.showHotArea()) {
                holder.statusLayout.setVisibility(View.VISIBLE);
                // Whenever the status area is shown, the hot icon is hidden; the essence icon
                // follows isHot() instead.
                holder.hotIcon.setVisibility(View.GONE);
                if (item.isMaster()) {
                    holder.ownerIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.ownerIcon.setVisibility(View.GONE);
                }
                if (item.isTop()) {
                    holder.topIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.topIcon.setVisibility(View.GONE);
                }
                if (item.isHot()) {
                    holder.essenceIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.essenceIcon.setVisibility(View.GONE);
                }
            } else {
                holder.statusLayout.setVisibility(View.GONE);
            }
        }
    }

    // Maps a message template to the view type used by this adapter.
    public int getViewTypeForTemplate(int template) {
        // Any template not listed, such as 0 or 7, gets the same result as template 3, the test
        // layout; template 6 shares the invitation layout with template 2.
        int result = 4;
        if (template == 1) {
            result = 0;
        } else if (template == 2) {
            result = 1;
        } else if (template == 5) {
            result = 2;
        } else if (template == 4) {
            result = 3;
        } else if (template == 3) {
            result = 4;
        } else if (template == 6) {
            result = 1;
        }
        return result;

    }

    /**
     * Builds a fresh item from the cursor's current row, so the cursor must already be on the row
     * in question.
     */
    public int getViewTypeForCursor(Cursor cursor) {
        CacheSpeakMessage item = new CacheSpeakMessage();
        item.fromCursor(cursor);
        // Advert flags win over the template: an advert row gets type 5 or 6 whatever its template
        // is.
        if (item.isYouDaoAdvertise()) {
            return 5;
        } else if (item.isAdinallAdvertise()) {
            return 6;
        }
        return getViewTypeForTemplate(item.getTemplate());

    }

    /**
     * Set by showContextMenu to the post whose menu was opened last, even when no menu ends up
     * shown.
     */
    CacheSpeakMessage currentMessage;

    public CacheSpeakMessage getCurrentMessage() {
        return currentMessage;
    }

    /**
     * Role 1 adds the top and essence menu entries in showContextMenu outside the advert build; no
     * other value is checked.
     */
    int userRole;

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    /**
     * Stores the new playback state and redraws, so that bindView passes it to each row's audio
     * player.
     */
    @Override
    public void onStateChanged(MusicService.State state, MusicService.Locale locale, CacheFile file) {
        this.musicState = state;
        this.musicLocale = locale;
        this.musicFile = file;
        notifyDataSetChanged();
    }

    /** The message whose menu was shown last (an admin action on it may come back later). */
    public CacheSpeakMessage getSelectedMessage() {
        // Returns null when no menu has been shown yet, and also after a resend menu, whose intent
        // holds "task_id" rather than "cache_element".
        Intent data = menuDialog.getIntent();
        return data == null ? null : (CacheSpeakMessage) data.getSerializableExtra("cache_element");
    }

    /**
     * Picks a menu from the post's status: 1 and -2 get resend and delete, -1 gets nothing, and
     * every other status gets admin options. It returns true on every path.
     */
    @Override
    public boolean showContextMenu(CacheSpeakMessage message, Integer data) {
        currentMessage = message;
        ArrayList<Integer> menus = new ArrayList<Integer>();
        if (message.status != -1 && message.status != 1 && message.status != -2) {
            EnumSet<AdminAction> actions = null;
            // Inside ActNewMain, posts of type 1 in classify "1", type 3 posts and template 4
            // posts get no menu at all.
            if (mContext instanceof ActNewMain) {
                if ((message.getType() == 1 && TextUtils.equals(message.getClassifyId(), "1")) || message.getType() == 3 || message.getTemplate() == 4) {
                    return true;
                }
                actions = AdminActionDialog.optionsOf(new AdminAction[]{AdminAction.SCHOOLMATE_HEAVY_STICK});
                if (!message.isAnonymous()) {
                    actions.add(AdminAction.SCHOOLMATE_RECOMMEND_HOME);
                }
            } else {
                // For example, with status 0, top 1, hot 0 and role 1 outside the advert build,
                // the menu holds the remove-top and set-essence entries along with the seven admin
                // actions.
                if (userRole == 1 && !CampusHelper.isAdVersion()) {
                    if (message.top == 1) {
                        menus.add(com.teltano.loochadroid.campuscloud.R.string.str_manager_set_theme_top_remove);
                    } else {
                        menus.add(com.teltano.loochadroid.campuscloud.R.string.str_manager_set_theme_top);
                    }
                    if (message.hot == 1) {
                        menus.add(com.teltano.loochadroid.campuscloud.R.string.str_manager_set_theme_essence_remove);
                    } else {
                        menus.add(com.teltano.loochadroid.campuscloud.R.string.str_manager_set_theme_essence);
                    }
                }

                // This set of seven admin actions is offered to every role outside ActNewMain; the
                // role only adds the text entries above.
                actions = AdminActionDialog.optionsOf(new AdminAction[]{AdminAction.SCHOOLMATE_RECOMMEND_ADD, AdminAction.SCHOOLMATE_CHANGE_TYPE, AdminAction.SCHOOLMATE_HEAVY_STICK,
                        AdminAction.USER_FORBID, AdminAction.ACCOUNT_FORBID, AdminAction.FUNCTION_FORBID, AdminAction.SPACE_DELETE});
                // In the advert build, the top and essence toggles come as admin actions instead
                // of text entries, along with recommend-home for posts that are not anonymous.
                if (CampusHelper.isAdVersion()) {
                    if (!message.isAnonymous()) {
                        actions.add(AdminAction.SCHOOLMATE_RECOMMEND_HOME);
                    }
                    if (message.top == 1) {
                        actions.add(AdminAction.SET_THEME_TOP_REMOVE);
                    } else {
                        actions.add(AdminAction.SET_THEME_TOP);
                    }
                    if (message.hot == 1) {
                        actions.add(AdminAction.SET_THEME_ESSENCE_REMOVE);
                    } else {
                        actions.add(AdminAction.SET_THEME_ESSENCE);
                    }
                }
            }

            Intent data1 = new Intent();
            // getSelectedMessage reads the post back from this extra once the dialog reports a
            // choice.
            data1.putExtra("cache_element", message);
            menuDialog.show(mContext, menus, actions, null, data1);
        } else if (message.status == 1 || message.status == -2) {
            menus.add(com.teltano.loochadroid.campuscloud.R.string.menu_speak_message_resend);
            menus.add(com.teltano.loochadroid.campuscloud.R.string.menu_speak_message_delete);
            Intent data1 = new Intent();
            data1.putExtra("task_id", message.fail_job_id);
            menuDialog.show(mContext, menus, null, null, data1);
        }
        return true;
    }

    /**
     * Reads the row into a new item and fills the holder of the row's view type. The item is
     * tagged on the row view last, so a click anywhere on the row can find its post.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int type = getItemViewType(cursor.getPosition());
        // The view type is worked out before the null check, and that call may move the cursor.
        if (view == null)
            return;
        // Advert views never get a holder, so holder is null for types 5 and 6 and is not used in
        // those cases.
        ViewHolder holder = (ViewHolder) view.getTag();
        final CacheSpeakMessage item = new CacheSpeakMessage();
        item.fromCursor(cursor);
        switch (type) {
            case 5:
                // The instanceof check guards against a recycled view of another class; the item
                // id goes through ConvertUtil.stringToLong before the advert loads.
                if (view instanceof AdvertNativeView) {
                    ((AdvertNativeView) view).loadAd(item.msgId, ConvertUtil.stringToLong(item.id), item.getBigImgUrl(), item.redirect);
                }
                break;
            case 6:
                if (view instanceof AdinallNativeView) {
                    ((AdinallNativeView) view).loadAd(item.msgId, ConvertUtil.stringToLong(item.id), item.getBigImgUrl(), item.redirect);
                }
                break;
            // Topic row: common fields plus cover image and title; only the head layout gets the
            // item, so clicks there open the detail.
            case 0:
                fillCommonViews(holder, item);
                holder.bigImageView.load(item.getBigImgUrl());
                holder.titleView.setText(item.getTitle());
                holder.headLayout.setTag(com.teltano.loochadroid.circle.R.id.cache_element, item);
                break;
            // Types 1 and 2 share the invitation layout, and only they fill the school, real-name
            // and status icons.
            case 1:
            case 2:
                fillCommonViews(holder, item);
                if (item.isAnonymous()) {
                    // Anonymous posts use a bundled asset image rather than the author's avatar
                    // address.
                    holder.avatarView.load("file:///android_asset/res/drawable/ic_face_avatar.png");
                } else {
                    holder.avatarView.load(item.getAvatar());
                }
                if (TextUtils.isEmpty(item.getDesc())) {
                    holder.schoolView.setVisibility(View.GONE);
                } else {
                    holder.schoolView.setText(item.getDesc());
                    holder.schoolView.setVisibility(View.VISIBLE);
                }
                holder.nameView.setText(item.isAnonymous() ? context.getResources().getString(com.teltano.loochadroid.campuscloud.R.string.anonymous) : item.getDisplayName());
                // The real-name icon shows only when verifyState is the string "2".
                if (TextUtils.equals(item.verifyState, String.valueOf(2))) {
                    holder.realNameIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.realNameIcon.setVisibility(View.GONE);
                }
                // Media type 5 loads video and hides the photos; scaling is on only for sent posts
                // (status 0) that are not type 2, and the photo view below uses the same rule.
                if (item.getMediaType() == 5) {
                    holder.videoPlayer.loadVideo(item.getPlayUrl(), item.getSrcW(), item.getSrcH(), item.status == 0 && item.getType() != 2);
                    holder.photosView.setVisibility(View.GONE);
                } else {
                    if (item.getPhotoCount() > 0) {
                        holder.photosView.setVisibility(View.VISIBLE);
                        holder.photosView.setScale(item.status == 0 && item.getType() != 2);
                        holder.photosView.setPhotos(item.getImgeUrls(), item.getPhotoCount(), item.getSrcW(), item.getSrcH()
                                , item.getMessageId(), String.valueOf(item.getType()));
                    } else {
                        holder.photosView.setVisibility(View.GONE);
                    }
                    // Any post with a play address gets an audio player; its SyncFile uses that
                    // address as both remote and local URI, and the message id as both file and
                    // message id.
                    if (item.getPlayUrl() != null) {
                        SyncFile playInfo = new SyncFile();
                        playInfo.uri = item.getPlayUrl();
                        playInfo.type = String.valueOf(4);
                        playInfo.name = item.getPlayName();
                        playInfo.messageId = item.getMessageId();
                        playInfo.local_uri = item.getPlayUrl();
                        playInfo.file_id = item.getMessageId();
                        // Handing over the stored music state lets the player match the service,
                        // and onStateChanged calls notifyDataSetChanged so this runs again on each
                        // change.
                        holder.videoPlayer.loadAudio(item.getPlayName(), item.getDuration(), musicState, musicLocale, musicFile, playInfo);
                    } else {
                        holder.videoPlayer.setAudioVisible(false);
                    }
                }
                // Runs after the media fields; it uses the listener's showHotArea answer and the
                // post's master, top and hot flags.
                updateStatusIcons(holder, item);
                holder.headLayout.setTag(com.teltano.loochadroid.circle.R.id.cache_element, item);
                holder.avatarView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, item);
                break;
            // Theme row: its holder has only the image and the title, so common fields are not
            // filled here.
            case 3:
                holder.bigImageView.load(item.getBigImgUrl());
                holder.titleView.setText(item.getTitle());
                break;
            // Test layout, used for template 3 and unknown templates: it shows getName() rather
            // than the display name, and a drawable for anonymous posts.
            case 4:
                fillCommonViews(holder, item);
                if (item.isAnonymous()) {
                    holder.avatarView.setImageResource(R.drawable.ic_face_avatar);
                    holder.nameView.setText(context.getResources().getString(com.teltano.loochadroid.campuscloud.R.string.anonymous));
                } else {
                    holder.avatarView.load(item.getAvatar());
                    holder.nameView.setText(item.getName());
                }
                // ".jpg" is appended to the stored cover address before loading.
                holder.bigImageView.load(item.getBigImgUrl() + ".jpg");
                holder.headLayout.setTag(com.teltano.loochadroid.circle.R.id.cache_element, item);
                // Type 3 posts swap the love and read counts for the test count. Both branches set
                // every visibility because rows are recycled, and INVISIBLE keeps the hidden
                // counts' space in the layout.
                if (item.getType() == 3) {
                    holder.loveCountView.setVisibility(View.INVISIBLE);
                    holder.readCountView.setVisibility(View.INVISIBLE);
                    if (holder.testCountView != null) {
                        holder.testCountView.setVisibility(View.VISIBLE);
                        if (item.testCount == null || item.testCount == 0) {
                            holder.testCountView.setText("");
                        } else {
                            holder.testCountView.setText(String.valueOf(item.testCount));
                        }
                    }
                } else {
                    holder.loveCountView.setVisibility(View.VISIBLE);
                    holder.readCountView.setVisibility(View.VISIBLE);
                    if (holder.testCountView != null) {
                        holder.testCountView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            default:
                fillCommonViews(holder, item);
                if (item.isAnonymous()) {
                    holder.avatarView.setImageResource(R.drawable.ic_face_avatar);
                    holder.nameView.setText(context.getResources().getString(com.teltano.loochadroid.campuscloud.R.string.anonymous));
                } else {
                    holder.avatarView.load(item.getAvatar());
                    holder.nameView.setText(item.getDisplayName());
                }
                if (item.getMediaType() == 5) {
                    holder.videoPlayer.loadVideo(item.getPlayUrl(), item.getSrcW(), item.getSrcH(), item.status == 0 && item.getType() != 2);
                    holder.photosView.setVisibility(View.GONE);
                } else {
                    if (item.getPhotoCount() > 0) {
                        holder.photosView.setVisibility(View.VISIBLE);
                        holder.photosView.setScale(item.status == 0 && item.getType() != 2);
                        holder.photosView.setPhotos(item.getImgeUrls(), item.getPhotoCount(), item.getSrcW(), item.getSrcH(),
                                item.getMessageId(), String.valueOf(item.getType()));
                    } else {
                        holder.photosView.setVisibility(View.GONE);
                    }
                    if (item.getPlayUrl() != null) {
                        SyncFile playInfo = new SyncFile();
                        playInfo.uri = item.getPlayUrl();
                        playInfo.type = String.valueOf(4);
                        playInfo.name = item.getPlayName();
                        playInfo.messageId = item.getMessageId();
                        playInfo.local_uri = item.getPlayUrl();
                        playInfo.file_id = item.getMessageId();
                        holder.videoPlayer.loadAudio(item.getPlayName(), item.getDuration(), musicState, musicLocale, musicFile, playInfo);
                    } else {
                        holder.videoPlayer.setAudioVisible(false);
                    }
                }
                holder.headLayout.setTag(com.teltano.loochadroid.circle.R.id.cache_element, item);
                if (item.getType() == 3) {
                    holder.loveCountView.setVisibility(View.INVISIBLE);
                    holder.readCountView.setVisibility(View.INVISIBLE);
                    if (holder.testCountView != null) {
                        holder.testCountView.setVisibility(View.VISIBLE);
                        if (item.testCount == null || item.testCount == 0) {
                            holder.testCountView.setText("");
                        } else {
                            holder.testCountView.setText(String.valueOf(item.testCount));
                        }
                    }
                } else {
                    holder.loveCountView.setVisibility(View.VISIBLE);
                    holder.readCountView.setVisibility(View.VISIBLE);
                    if (holder.testCountView != null) {
                        holder.testCountView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
        // The row view itself gets the item, so onClick works for a click on the whole row as well
        // as on tagged subviews.
        view.setTag(com.teltano.loochadroid.circle.R.id.cache_element, item);
    }

    /**
     * Moves the shared cursor to the position when it is elsewhere, so callers must not rely on
     * the cursor keeping its earlier position.
     */
    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        if (cursor.getPosition() != position) {
            cursor.moveToPosition(position);
        }
        return getViewTypeForCursor(cursor);
    }

    /**
     * Seven kinds: templates give 0 to 4 and the two advert kinds give 5 and 6.
     */
    @Override
    public int getViewTypeCount() {
        return 7;
    }

    /**
     * Builds a row for the kind found at the cursor's current row, so the cursor must already be
     * placed there.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int type = getViewTypeForCursor(cursor);
        View v = null;
        switch (type) {
            case 5:
                // Advert views are built in code and get no ViewHolder, which is why bindView only
                // calls loadAd on them.
                v = new AdvertNativeView(context);
                break;
            case 6:
                v = new AdinallNativeView(context);
                break;
            case 0:
                ViewHolder holder0 = new ViewHolder();
                // Inflated with no parent; the topic holder gets the common views, the cover image
                // and a clickable head layout.
                v = LayoutInflater.from(mContext).inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_schoolmate_topic, null);
                findViews(holder0, v);
                holder0.bigImageView = (LoadableImageView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_img_1);
                holder0.headLayout = (ViewGroup) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_head_layout);
                holder0.headLayout.setOnClickListener(this);
                v.setTag(holder0);
                break;
            case 1:
            case 2:
                ViewHolder holder1 = new ViewHolder();
                v = LayoutInflater.from(mContext).inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_schoolmate_invitation, null);
                // The media player view is built around the whole row view, unlike the subviews
                // that are looked up by id.
                holder1.videoPlayer = new MediaPlayerView(mContext, v);
                findViews(holder1, v);
                holder1.schoolView = (TextView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_school);
                holder1.realNameIcon = (ImageView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_real_name);
                holder1.photosView = (SchoolmatePhotoView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_schoolmate_imgs);
                holder1.nameView = (TextView) v.findViewById(R.id.id_name);
                holder1.headLayout = (ViewGroup) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_head_layout);

                // Only this layout's status views are looked up, which is why updateStatusIcons
                // checks statusLayout for null.
                holder1.statusLayout = v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_post_status_layout);
                holder1.essenceIcon = (ImageView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_post_jing);
                holder1.topIcon = (ImageView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_post_ding);
                holder1.hotIcon = (ImageView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_post_hot);
                holder1.ownerIcon = (ImageView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_post_owner);

                holder1.headLayout.setOnClickListener(this);
                // Only invitation rows make the avatar clickable, so avatar clicks reach
                // jumpToUserProfile only for types 1 and 2.
                holder1.avatarView.setOnClickListener(this);
                v.setTag(holder1);
                break;
            case 3:
                ViewHolder holder3 = new ViewHolder();
                // The theme holder fills just these two fields; any other field used for this kind
                // would be null.
                v = LayoutInflater.from(mContext).inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_schoolmate_theme, null);
                holder3.bigImageView = (LoadableImageView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_img_1);
                holder3.titleView = (TextView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_schoolmate_title);
                v.setTag(holder3);
                break;
            case 4:
                ViewHolder holder4 = new ViewHolder();
                v = LayoutInflater.from(mContext).inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_schoolmate_test, null);
                holder4.bigImageView = (LoadableImageView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_img_1);
                holder4.nameView = (TextView) v.findViewById(R.id.id_name);
                holder4.headLayout = (ViewGroup) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_head_layout);
                holder4.headLayout.setOnClickListener(this);
                findViews(holder4, v);
                holder4.testCountView = (TextView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_schoolmate_test_count);
                v.setTag(holder4);
                break;
            default:
                ViewHolder holder = new ViewHolder();
                v = LayoutInflater.from(mContext).inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_schoolmate_classify, null);
                holder.videoPlayer = new MediaPlayerView(mContext, v);
                holder.photosView = (SchoolmatePhotoView) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_schoolmate_imgs);
                holder.nameView = (TextView) v.findViewById(R.id.id_name);
                holder.headLayout = (ViewGroup) v.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_head_layout);
                holder.headLayout.setOnClickListener(this);
                findViews(holder, v);

                v.setTag(holder);
                break;
        }
        // Every row, adverts included, sends both clicks and long presses to this adapter.
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        return v;
    }

    /**
     * Reads the post stored in the clicked view's tag and chooses the action by view id; ids not
     * listed do nothing.
     */
    @Override
    public void onClick(View v) {
        final CacheSpeakMessage item = (CacheSpeakMessage) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
        // Views clicked before any bind have no item, and with no listener there is nowhere to
        // send the action.
        if (item == null || listener == null) {
            return;
        }
        switch (v.getId()) {
            case com.teltano.loochadroid.campuscloud.R.id.id_head_layout:
            case com.teltano.loochadroid.campuscloud.R.id.id_schoolmate_item_layout:
                // Only sent posts open the detail; any other status asks whether to resend
                // instead.
                if (item.status == 0) {
                    StatisticsAgentUtil.onEvent(mContext, "E_36_1_1");
                    listener.jumpToDetail(item);
                } else {
                    // The job id is read before the dialog opens, so the button uses the id of the
                    // post that was clicked.
                    final long jobId = item.fail_job_id;
                    new CustomDialog.Builder(mContext).setTitle(com.teltano.loochadroid.campuscloud.R.string.string_loocha_exit_application_title).setContentText(com.teltano.loochadroid.campuscloud.R.string.str_resend_again).setPositiveButton(com.teltano.loochashareutil.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActionDispatcher actionDispatcher = ActionDispatcher.getInstance(mContext);
                            Intent data = new Intent();
                            data.putExtra("task_id", jobId);
                            // Resend goes through the same dispatcher command and "task_id" extra
                            // as the resend entry in showContextMenu.
                            actionDispatcher.dispatch(com.teltano.loochadroid.campuscloud.R.string.menu_speak_message_resend, data, mContext, null);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
                }
                break;
            // A statistics event is recorded before the profile opens; the tag case below does the
            // same before jumpToHead.
            case R.id.id_avatar:
                StatisticsAgentUtil.onEvent(mContext, "E_36_1_5");
                listener.jumpToUserProfile(item);
                break;
            case com.teltano.loochadroid.campuscloud.R.id.id_tag:
                StatisticsAgentUtil.onEvent(mContext, "E_36_1_2");
                listener.jumpToHead(item);
                break;
            default:
                break;
        }
    }

    /**
     * The listener is read on each click and bind, so a new listener applies at once; null turns
     * click handling off.
     */
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * No refresh is triggered, so visible rows keep their old tag visibility until they are bound
     * again.
     */
    public void setShowTags(boolean showTags) {
        this.showTags = showTags;
    }

}
