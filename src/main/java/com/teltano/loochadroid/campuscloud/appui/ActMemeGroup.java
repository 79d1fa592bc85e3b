/*
 * Shows a pull-to-refresh list of group posts under an optional banner. onCreate sets a
 * SchoolGroupPostsPresenter and starts loading, and the presenter pushes rows through setCursor
 * and the banner URL through showHeaderInfo. The inner MemeGroupAdapter turns each cursor row into
 * a CacheSpeakMessage and binds the avatar, name, text, video or photos plus audio, and counters.
 * It routes taps to a profile, a resend prompt, message detail or login, and long presses to a
 * context menu with admin actions. MusicService state reaches the adapter while the activity is
 * started, and the adapter redraws rows so audio controls show the current playback.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.MemeGroupView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SchoolGroupPostsPresenter;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.adapter.CacheElementCursorAdapter;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.controls.download.SimpleLoadableImageView;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.forbid.ActionDispatcher;
import com.teltano.loochadroid.ui.view.SchoolmatePhotoView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.MediaPlayerView;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.EnumSet;

public class ActMemeGroup extends ActSlidingPullToRefreshListView<ListPresenter<MemeGroupView>,ListView> implements MemeGroupView {
    PullToRefreshListView pullListView;
    MemeGroupAdapter adapter;
    View headerView;
    SimpleLoadableImageView headerImage;
    TextView headerTitle;
    /**
     * Keeps the banner's image and title in fields that showHeaderInfo uses later.
     * createRefreshView calls this, so showHeaderInfo must not run before it.
     */
    private View  createHeaderView(){
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_banner_view, null);
        headerImage = (SimpleLoadableImageView) headerView.findViewById(R.id.id_head_image);
        headerTitle = (TextView) headerView.findViewById(R.id.id_title_big);
        return headerView;
    }


    @Override
    public void setCursor(Cursor cursor) {
        adapter.changeCursor(cursor);
    }

    @Override
    public void showHeaderInfo(String url) {
        // A null or empty URL hides the whole banner with GONE, so it takes no space; any other
        // URL shows the banner and loads the image.
        if(TextUtils.isEmpty(url)){
            headerView.setVisibility(View.GONE);
        }else{
            headerView.setVisibility(View.VISIBLE);
            headerImage.load(url);
        }
    }

    @Override
    public void onLoadMore(int pageNo) {
        super.onLoadMore(pageNo);
        // Unlike the answer screen, the page number is passed on to the presenter.
        getPresenter().loadPage(pageNo);
    }

    @Override
    public String getPageId() {
        return "P_38_4";
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.id_pull_list_view);
        // The header goes in before the adapter is set, which older ListView versions require.
        pullListView.getRefreshableView().addHeaderView(createHeaderView());
        adapter = new MemeGroupAdapter(this);
        pullListView.setAdapter(adapter);
        return pullListView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pull_refresh_list_without_divider;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.str_meme_ba_new));
        addTitleButton(R.id.id_campus_send_btn, null, R.drawable.ic_theme_send, 0);
        // The presenter is set before startLoading, so the load can reach it.
        setPresenter(new SchoolGroupPostsPresenter());
        startLoading();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check skips registration when the service instance does not exist yet.
        if (MusicService.getInstance() != null)
            MusicService.getInstance().addStateListener(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (MusicService.getInstance() != null)
            MusicService.getInstance().removeStateListener(adapter);
    }


    private class MemeGroupAdapter extends CacheElementCursorAdapter<CacheSpeakMessage> implements View.OnClickListener,MusicService.MusicStateChangeListener {

        /**
         * Playback locale from the last MusicService callback; null until the first one arrives.
         */
        protected MusicService.Locale locale;
        /**
         * File the last callback reported, passed to every audio row.
         */
        protected CacheFile cacheFile;
        /**
         * Last playback state; bindView passes it, with locale and cacheFile, to each audio
         * control.
         */
        protected MusicService.State musicState;

        public MemeGroupAdapter(Context context) {
            // -1 goes to the base constructor; row views are built by newView below.
            super(context, -1);
        }

        @Override
        public void onStateChanged(MusicService.State state, MusicService.Locale locale, CacheFile file) {
            musicState = state;
            this.locale = locale;
            cacheFile = file;
            // Rebinding the visible rows lets each audio control compare the new state and file
            // with its own.
            notifyDataSetChanged();
        }


        @Override
        public boolean showContextMenu(CacheSpeakMessage element, Integer id) {
            // Holds the string ids of the plain menu entries; admin actions are collected
            // separately.
            ArrayList<Integer> actionList = new ArrayList<Integer>();
            // own message whose sending failed
            if (TextUtils.equals(element.userId, LoochaCookie.getLoochaUserId()) && element.status.intValue() == 1) {
                actionList.add(R.string.menu_speak_space_message_delete);
                actionList.add(R.string.menu_space_message_resend);
            }
            if(!TextUtils.isEmpty(element.message)){
                actionList.add(R.string.menu_message_copy);
            }
            // The result is treated as "no admin actions" only when it is null.
            EnumSet<AdminAction> actionSet = AdminActionDialog.getAvailableActions(
                     AdminAction.SPACE_DELETE, AdminAction.USER_FORBID, AdminAction.ACCOUNT_FORBID, AdminAction.FUNCTION_FORBID, AdminAction.SCHOOLMATE_HEAVY_STICK);
            // The menu is skipped only when there are no plain entries and no admin set; a
            // non-null set alone is enough to show it.
            if (actionList.size() == 0 && actionSet == null) {
                return false;
            } else {
                Intent intent = new Intent();
                // The element and its text travel in the intent so the menu's action handlers can
                // act on this message.
                intent.putExtra("cache_element", element);
                intent.putExtra("message_text", element.getMessage());
                menuDialog.show(mContext, actionList, actionSet, null, intent);
                // Returning true marks the long click as handled.
                return true;
            }
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // The holder was attached to the row by newView, so this cast relies on rows coming
            // from that method.
            ViewHolder viewHolder = (ViewHolder) view.getTag();

                CacheSpeakMessage message = new CacheSpeakMessage();
                // A new message object is filled from the cursor's current row on each bind, so no
                // state carries over between recycled rows.
                message.fromCursor(cursor);

                // Anonymous posts never load the real avatar or name; a placeholder image and the
                // anonymous label are shown instead.
                if (message.isAnonymous()) {
                    viewHolder.avatarView.setImageResource(R.drawable.ic_face_avatar);
                    viewHolder.nameView.setText(context.getResources().getString(R.string.anonymous));
                } else {
                    viewHolder.avatarView.load(message.getAvatar());
                    viewHolder.nameView.setText(message.getDisplayName());
                }
                viewHolder.infoView.setText(message.getDesc());
                // With no description line the name gets a 10dp top margin, and with one it gets
                // 2dp. The margin is set both ways because recycled rows keep the previous row's
                // value.
                if (TextUtils.isEmpty(message.getDesc())) {
                    RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) viewHolder.nameView.getLayoutParams();
                    l.topMargin = ConvertUtil.convertDpToPixel(10);
                    viewHolder.nameView.setLayoutParams(l);
                } else {
                    RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) viewHolder.nameView.getLayoutParams();
                    l.topMargin = ConvertUtil.convertDpToPixel(2);
                    viewHolder.nameView.setLayoutParams(l);
                }
                String msg = message.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    viewHolder.messageView.setVisibility(View.VISIBLE);
                    viewHolder.messageView.setText(TextSpanUtil.toSpannable(msg, context, true));
                } else {
                    viewHolder.messageView.setVisibility(View.GONE);
                }

                // media type 5: video
                if (message.getMediaType() == 5) {
                    // The last argument is true only when status is 0 and type is not 2. For
                    // example, status 0 and type 1 give true, while status 1 gives false. Photos
                    // use the same test at setScale.
                    viewHolder.mediaView.loadVideo(
                            message.getPlayUrl(), message.getSrcW(), message.getSrcH(), (message.status.intValue() == 0 && message.getType() != 2 ? true : false));
                    viewHolder.photosView.setVisibility(View.GONE);
                } else {
                    // The photo grid is shown only for a positive photo count; zero or less hides
                    // it.
                    if (message.getPhotoCount() > 0) {
                        viewHolder.photosView.setVisibility(View.VISIBLE);
                        viewHolder.photosView.setScale((message.status.intValue() == 0 && message.getType() != 2 ? true : false));
                        viewHolder.photosView.setPhotos(
                                message.getImgeUrls(), message.getPhotoCount(), message.getSrcW(), message.getSrcH(), message.getMessageId(), String.valueOf(message.getType()));
                    } else
                        viewHolder.photosView.setVisibility(View.GONE);
                    // An audio control is built only when a play URL exists. Both uri and
                    // local_uri take the play URL, and both messageId and file_id take the message
                    // id.
                    if (message.getPlayUrl() != null) {
                        SyncFile syncFile = new SyncFile();
                        syncFile.uri = message.getPlayUrl();
                        // file type 4: audio
                        syncFile.type = String.valueOf(4);
                        syncFile.name = message.getPlayName();
                        syncFile.messageId = message.getMessageId();
                        syncFile.local_uri = message.getPlayUrl();
                        syncFile.file_id = message.getMessageId();
                        viewHolder.mediaView.loadAudio(
                                message.getPlayName(),
                                message.getDuration(),
                                musicState,
                                locale,
                                cacheFile,
                                syncFile);
                    } else {
                        // Posts without audio hide the audio part of the media view.
                        viewHolder.mediaView.setAudioVisible(false);
                    }
                }
                // Status 0 shows the formatted post time; any other status shows the send-failure
                // text in its place.
                if (message.status.intValue() == 0) {
                    viewHolder.timeView.setText(TimeUtil.formatTime(mContext, message.time.longValue()));
                } else {
                    viewHolder.timeView.setText(R.string.pm_send_fail);
                }
                // Zero counts show as blank text; for example, 0 loves shows nothing and 3 shows
                // "3".
                viewHolder.loveCountView.setText(message.getLoveCount() > 0 ? String.valueOf(message.getLoveCount()) : "");
                viewHolder.commentCountView.setText(message.getCommentCount() > 0 ? String.valueOf(message.getCommentCount()) : "");
                viewHolder.readCountView.setText(message.getReadCount() > 0 ? String.valueOf(message.getReadCount()) : "");
                // Tagging the row and the avatar with the message lets onClick find the message
                // behind the tapped view; each bind overwrites the tags, so recycled rows point at
                // their current message.
                viewHolder.view.setTag(R.id.cache_element, message);
                viewHolder.avatarView.setTag(R.id.id_cache, message);
        }

        /**
         * Caches the row's child views so bindView avoids repeated findViewById lookups.
         */
        class ViewHolder {
            View view;
            LoadableImageView avatarView;
            TextView nameView;
            TextView infoView;
            TextView tagView;
            TextView messageView;
            SchoolmatePhotoView photosView;
            TextView timeView;
            TextView loveCountView;
            TextView commentCountView;
            TextView readCountView;
            MediaPlayerView mediaView;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_post_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.view = view.findViewById(R.id.id_schoolmate_item_layout);
            viewHolder.avatarView = (LoadableImageView) view.findViewById(R.id.id_avatar);
            viewHolder.nameView = (TextView) view.findViewById(R.id.id_name);
            viewHolder.infoView = (TextView) view.findViewById(R.id.id_info);
            viewHolder.tagView = (TextView) view.findViewById(R.id.id_tag);
            // The tag label is hidden once when the row is created, and bindView never shows it.
            viewHolder.tagView.setVisibility(View.GONE);
            viewHolder.messageView = (TextView) view.findViewById(R.id.id_message);
            viewHolder.photosView = (SchoolmatePhotoView) view.findViewById(R.id.id_schoolmate_imgs);
            viewHolder.timeView = (TextView) view.findViewById(R.id.id_time);
            viewHolder.loveCountView = (TextView) view.findViewById(R.id.id_schoolmate_love_count);
            viewHolder.commentCountView = (TextView) view.findViewById(R.id.id_schoolmate_comment_count);
            viewHolder.readCountView = (TextView) view.findViewById(R.id.id_schoolmate_read_count);
            // Video and audio for the row both go through this wrapper around the media layout.
            viewHolder.mediaView = new MediaPlayerView(context, view.findViewById(R.id.id_media_layout));

            // The adapter handles both clicks and long clicks; a long click is assumed to reach
            // showContextMenu through the base class.
            viewHolder.view.setOnClickListener(this);
            viewHolder.view.setOnLongClickListener(this);
            // Avatar taps go to the same onClick as row taps, which tells them apart by view id.
            viewHolder.avatarView.setOnClickListener(this);
            view.setTag(viewHolder);
            return view;
        }

        @Override
        public void onClick(View v) {
            // Avatar taps open a profile; taps on the item layout open the post or offer a resend.
            if (v.getId() == R.id.id_avatar) {
                CacheSpeakMessage message = (CacheSpeakMessage) v.getTag(R.id.id_cache);
                // Avatar taps on anonymous posts do nothing.
                if (!message.isAnonymous()) {
                    CacheUser user = new CacheUser(message.userId, message.getName(), message.getAvatar());
                    if (user != null) {
                        // Only a logged-in user tapping their own avatar opens their own profile;
                        // every other case opens the user profile page with the user passed as an
                        // extra.
                        if (LoochaCookie.isLoginPass() && LoochaCookie.getLoochaUserId().equals(user.getUserId())) {
                            Intent intent = new Intent(mContext, ActivityRouter.getInstance().getMyProfileActivity());
                            CampusActivityManager.startActivity(mContext, intent);
                        } else {
                            Intent intent = new Intent(mContext, ActivityRouter.getInstance().getUserProfileActivity());
                            intent.putExtra("cache_user", user);
                            CampusActivityManager.startActivity(mContext, intent);
                        }
                        return;
                    }
                }
            } else if (v.getId() == R.id.id_schoolmate_item_layout) {
                // The event is recorded before the login check, so taps by logged-out users are
                // counted too.
                StatisticsAgentUtil.onEvent(mContext, "E_38_4_2");
                if (LoochaCookie.isLoginPass()) {
                    final CacheSpeakMessage message = (CacheSpeakMessage) v.getTag(R.id.cache_element);
                    // a status other than 0 means sending failed: offer to resend
                    if (v.getId() == R.id.id_schoolmate_item_layout && message != null && message.status.intValue() != 0) {
                        message.fail_job_id.longValue();
                        new CustomDialog.Builder(mContext)
                                .setTitle(R.string.string_loocha_exit_application_title)
                                .setContentText(R.string.str_resend_again)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActionDispatcher actionDispatcher = ActionDispatcher.getInstance(mContext);
                                        Intent intent = new Intent();
                                        intent.putExtra("cache_element", message);
                                        // Confirming sends the stored message to the resend
                                        // action, using the same string id and extra key as the
                                        // context menu.
                                        actionDispatcher.dispatch(R.string.menu_space_message_resend, intent, mContext, null);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null).create().show();
                    } else {
                        // Photo width and height are stored as strings and converted to int here.
                        // The last argument is true when the classify id is "1" or "23".
                        CampusActivityManager.openMessageDetail(
                                mContext,
                                message.getMessageType(),
                                message.getSpaceType(),
                                message.msgId,
                                message.getSpaceOwnerId(),
                                message.getMessageId(),
                                message.mediaContent.photo_1_url,
                                ConvertUtil.stringToInt(message.mediaContent.photo_1_w),
                                ConvertUtil.stringToInt(message.mediaContent.photo_1_h),
                                message.redirect,
                                -1,
                                message.userId,
                                message.isVideo(),
                                TextUtils.equals(message.getClassifyId(),String.valueOf(1)) || TextUtils.equals(message.getClassifyId(),String.valueOf(23))
                        );
                    }
                } else {
                    // Logged-out users are sent to the login and registration screen instead of
                    // the post.
                    Intent intent = new Intent(mContext, ActCampusRegisterAndLogin.class);
                    CampusActivityManager.startActivity(mContext, intent);
                }
            }

        }
    }
}
