/*
 * Shows one school's post feed in a pull-to-refresh list, with a header holding an ad banner, four
 * fixed function entries, an optional custom entry and a recommended-users strip. A
 * SchoolMemePresenter is set in onCreate, and from then on it drives the screen by calling the
 * view methods below: showCursor, showMemeTab, showAdverts, showSchoolName and resetList. Every
 * click on the header or on a row goes to the presenter's onViewClick, and tags stored on the
 * clicked views tell it which item was hit. The adapter picks one of three row layouts for each
 * cursor row. While the activity is started, the adapter listens to MusicService so that audio
 * rows show the current playback state.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheAdverInfo;
import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.AdViewNew;
import com.teltano.loochadroid.campuscloud.appui.view.MemeUserView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MemePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SchoolMemePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.MemeView;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.MemeTab;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.adapter.CacheElementCursorAdapter;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.ui.view.SchoolmatePhotoView;
import com.teltano.loochadroid.util.MediaPlayerView;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class ActMemeMain extends ActSlidingPullToRefreshListView<MemePresenter<MemeView>, ListView> implements OnClickListener, MemeView {

    PullToRefreshListView listView;
    MemeMessageAdapter adapter;
    /**
     * Strip of recommended users inside the header; its own presenter starts loading in
     * createHeaderView, is refreshed by refreshData and is stopped and destroyed in onDestroy.
     */
    MemeUserView userView;
    /**
     * Header entry whose visibility and click target (the id_click_url tag) are set only by
     * showMemeTab.
     */
    View customGroup;
    AdViewNew adView;
    LoadableImageView customIcon;
    View headerView;

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pull_refresh_list_without_divider;
    }

    /**
     * Binds CacheSpeakMessage rows from the presenter's cursor to three row kinds: regular post,
     * user strip and recommended answer. It also forwards row clicks to the presenter and keeps
     * the latest music playback state so audio rows can be drawn to match it.
     */
    private class MemeMessageAdapter extends CacheElementCursorAdapter<CacheSpeakMessage> implements OnClickListener, MusicService.MusicStateChangeListener {

        /**
         * Last values reported by MusicService through onStateChanged; bindView passes all three
         * to each audio row.
         */
        protected MusicService.State state;
        protected MusicService.Locale locale;
        protected CacheFile currentFile;

        public MemeMessageAdapter(Context context) {
            // newView below inflates or builds every row itself, so no single layout id is given
            // here.
            super(context, -1);
        }

        @Override
        public View newView(Context ctx, Cursor cur, ViewGroup parent) {
            View view = null;
            MemeMessageViewHolder holder;
            // The layout is chosen from the row the cursor points at, with the same rule
            // getItemViewType uses, so a recycled view is only handed back to rows of its own
            // kind.
            int messageType = getMessageViewType(cur);
            switch (messageType) {
                case 0:
                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_post_item, null);
                    holder = new MemeMessageViewHolder();
                    holder.container = view.findViewById(R.id.id_schoolmate_item_layout);
                    holder.avatar = (LoadableImageView) view.findViewById(R.id.id_avatar);
                    holder.nameView = (TextView) view.findViewById(R.id.id_name);
                    holder.infoView = (TextView) view.findViewById(R.id.id_info);
                    holder.tagView = (TextView) view.findViewById(R.id.id_tag);
                    holder.messageView = (TextView) view.findViewById(R.id.id_message);
                    holder.photosView = (SchoolmatePhotoView) view.findViewById(R.id.id_schoolmate_imgs);
                    holder.timeView = (TextView) view.findViewById(R.id.id_time);
                    holder.loveCountView = (TextView) view.findViewById(R.id.id_schoolmate_love_count);
                    holder.commentCountView = (TextView) view.findViewById(R.id.id_schoolmate_comment_count);
                    holder.readCountView = (TextView) view.findViewById(R.id.id_schoolmate_read_count);
                    View mediaView = view.findViewById(R.id.id_media_layout);
                    holder.mediaHolder = new MediaPlayerView(ctx, mediaView);
                    // Container, tag and avatar clicks reach onClick below and go on to the
                    // presenter; the tags written in bindView identify the message.
                    holder.container.setOnClickListener(this);
                    holder.tagView.setOnClickListener(this);
                    holder.container.setOnLongClickListener(this);
                    holder.avatar.setOnClickListener(this);
                    view.setTag(holder);
                    break;
                case 1:
                    // The user-strip row is built in code and has no holder; bindView only asks it
                    // to show users.
                    view = new MemeUserView(ctx);
                    break;
                case 2:
                    // The recommended-answer row reuses the holder fields: nameView holds the
                    // title, infoView the content and avatar a wide banner image.
                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_meme_answer_recommend, null);
                    holder = new MemeMessageViewHolder();
                    holder.container = view.findViewById(R.id.id_layout_content);
                    holder.nameView = (TextView) view.findViewById(R.id.id_title);
                    holder.infoView = (TextView) view.findViewById(R.id.id_content);
                    holder.avatar = (LoadableImageView) view.findViewById(R.id.id_image1);
                    holder.tagView = (TextView) view.findViewById(R.id.id_tag);
                    holder.tagView.setOnClickListener(this);
                    view.setTag(holder);
                    break;
            }
            return view;
        }

        @Override
        public void bindView(final View view, Context ctx, Cursor cur) {
            // The row index is saved before anything else reads the cursor, so it can be stored in
            // the container's position tag.
            final int position = cur.getPosition();
            int itemViewType = getItemViewType(position);
            if (view != null) {
                MemeMessageViewHolder holder;
                // A new message object is filled from the cursor's current row on every bind, so
                // recycled views never keep data from an earlier row.
                CacheSpeakMessage cacheData = new CacheSpeakMessage();
                cacheData.fromCursor(cur);
                switch (itemViewType) {
                    case 0:
                        holder = (MemeMessageViewHolder) view.getTag();
                        // Anonymous posts show a stock avatar and the anonymous label instead of
                        // the author's picture and name.
                        if (cacheData.isAnonymous()) {
                            holder.avatar.setImageResource(R.drawable.ic_face_avatar);
                            holder.nameView.setText(ctx.getResources().getString(R.string.anonymous));
                        } else {
                            holder.avatar.load(cacheData.getAvatar());
                            holder.nameView.setText(cacheData.getDisplayName());
                        }
                        // With no description line under it, the name is pushed down to 10dp so it
                        // stays centred by the avatar; with a description it moves up to 2dp.
                        if (TextUtils.isEmpty(cacheData.getDesc())) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
                            params.topMargin = ConvertUtil.convertDpToPixel(10);
                            holder.nameView.setLayoutParams(params);
                        } else {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
                            params.topMargin = ConvertUtil.convertDpToPixel(2);
                            holder.nameView.setLayoutParams(params);
                        }
                        holder.infoView.setText(cacheData.getDesc());
                        String message = cacheData.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            holder.messageView.setVisibility(View.VISIBLE);
                            holder.messageView.setText(TextSpanUtil.toSpannable(message, mContext, true));
                        } else {
                            holder.messageView.setVisibility(View.GONE);
                        }
                        // Message types 1609 and 1610 get the answer label; any other type gets
                        // the group label. The recommended-answer case uses the same rule.
                        if (cacheData.getMessageType() == 1609 || cacheData.getMessageType() == 1610) {
                            holder.tagView.setText(ActMemeMain.this.getString(R.string.meme_answer));
                        } else {
                            holder.tagView.setText(ActMemeMain.this.getString(R.string.str_meme_group));
                        }
                        // Media type 5 plays through the video player and hides the photo grid.
                        // The last flag is true only when status is 0 and type is not 2, and the
                        // photo grid gets the same condition through setScale.
                        if (cacheData.getMediaType() == 5) {
                            holder.mediaHolder.loadVideo(cacheData.getPlayUrl(), cacheData.getSrcW(), cacheData.getSrcH(), cacheData.status == 0 && cacheData.getType() != 2);
                            holder.photosView.setVisibility(View.GONE);
                        } else {
                            if (cacheData.getPhotoCount() > 0) {
                                holder.photosView.setVisibility(View.VISIBLE);
                                holder.photosView.setScale(cacheData.status == 0 && cacheData.getType() != 2);
                                holder.photosView.setPhotos(cacheData.getImgeUrls(), cacheData.getPhotoCount(), cacheData.getSrcW(), cacheData.getSrcH(), cacheData.getMessageId(), String.valueOf(cacheData.getType()));
                            } else {
                                holder.photosView.setVisibility(View.GONE);
                            }
                            // A post with a play URL gets an audio control. The SyncFile uses that
                            // URL as both uri and local_uri and the message id as the file id, and
                            // it is passed in with the adapter's current music state.
                            if (cacheData.getPlayUrl() != null) {
                                SyncFile syncFile = new SyncFile();
                                syncFile.uri = cacheData.getPlayUrl();
                                syncFile.type = String.valueOf(4);
                                syncFile.name = cacheData.getPlayName();
                                syncFile.messageId = cacheData.getMessageId();
                                syncFile.local_uri = cacheData.getPlayUrl();
                                syncFile.file_id = cacheData.getMessageId();
                                holder.mediaHolder.loadAudio(cacheData.getPlayName(), cacheData.getDuration(), state, locale, currentFile, syncFile);
                            } else {
                                holder.mediaHolder.setAudioVisible(false);
                            }
                        }
                        holder.timeView.setText(TimeUtil.formatTime(mContext, cacheData.time));
                        // A count of zero or less shows empty text instead of "0".
                        holder.loveCountView.setText(cacheData.getLoveCount() > 0 ? String.valueOf(cacheData.getLoveCount()) : "");
                        holder.commentCountView.setText(cacheData.getCommentCount() > 0 ? String.valueOf(cacheData.getCommentCount()) : "");
                        holder.readCountView.setText(cacheData.getReadCount() > 0 ? String.valueOf(cacheData.getReadCount()) : "");
                        // The presenter reads these tags on click: the container carries the
                        // message and its row index, the tag view carries the message type and the
                        // avatar carries the message.
                        holder.container.setTag(R.id.cache_element, cacheData);
                        holder.container.setTag(R.id.position, position);
                        holder.tagView.setTag(R.id.id_key, cacheData.getMessageType());
                        holder.avatar.setTag(R.id.id_cache, cacheData);
                        break;
                    case 1:
                        if (view instanceof MemeUserView) {
                            ((MemeUserView) view).showUsers(null, false);
                        }
                        break;
                    case 2:
                        holder = (MemeMessageViewHolder) view.getTag();
                        holder.nameView.setText(cacheData.getTitle());
                        holder.infoView.setText(cacheData.getMessage());

                        if (cacheData.getPhotoCount() > 0) {
                            // The banner shows the first image URL with ".jpg" added to it.
                            holder.avatar.load(cacheData.getImgeUrls().get(0) + ".jpg");
                            // The listener keeps its own copy of this row's URL list, and a new
                            // listener replaces the old one each time the row is bound.
                            final ArrayList<String> imageUrls = new ArrayList<>(cacheData.getImgeUrls());
                            ViewGroup.LayoutParams params = holder.avatar.getLayoutParams();
                            // The height follows the screen width at a 240:586 ratio, for example
                            // 240 * 1080 / 586 = 442 px on a 1080 px wide screen. Multiplying
                            // before dividing keeps integer division from cutting the ratio down
                            // to zero.
                            params.height = 240 * AppContext.getInstance().getScreenWidth() / 586;
                            holder.avatar.setLayoutParams(params);
                            holder.avatar.setVisibility(View.VISIBLE);
                            holder.avatar.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActMemeMain.this.getPresenter().showImages(view, imageUrls);
                                }
                            });
                        } else {
                            holder.avatar.setVisibility(View.GONE);
                        }
                        if (cacheData.getMessageType() == 1609 || cacheData.getMessageType() == 1610) {
                            holder.tagView.setText(ActMemeMain.this.getString(R.string.meme_answer));
                        } else {
                            holder.tagView.setText(ActMemeMain.this.getString(R.string.str_meme_group));
                        }
                        // Recommended rows always tag 1609 as their message type, whatever type
                        // their label came from.
                        holder.tagView.setTag(R.id.id_key, 1609);
                        holder.container.setTag(R.id.cache_element, cacheData);
                        holder.container.setTag(R.id.position, position);
                        // For this row kind the listeners are set on every bind, not once in
                        // newView.
                        holder.container.setOnClickListener(this);
                        holder.container.setOnLongClickListener(this);
                        break;
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every value getMessageViewType returns (0, 1 and 2), or ListView
            // recycling would break.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            final Cursor cursor = getCursor();
            // The adapter's shared cursor is moved only when it points elsewhere, and it stays on
            // the new row afterwards. During bindView it already points at this row, so no move
            // happens there.
            if (cursor.getPosition() != position) {
                cursor.moveToPosition(position);
            }
            return getMessageViewType(cursor);
        }

        // 2: recommended answer (template 7), 1: user recommendation row (negative id), 0: regular post
        private int getMessageViewType(Cursor c) {
            // The whole row is parsed just to read its template and id.
            CacheSpeakMessage cacheData = new CacheSpeakMessage();
            cacheData.fromCursor(c);
            int type = cacheData.template;
            // Template 7 is checked first, so a row with template 7 is a recommended answer even
            // when its id is negative.
            if (type == 7) {
                return 2;
            } else {
                long id = ConvertUtil.stringToLong(cacheData.id);
                if (id < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

        @Override
        public void onStateChanged(MusicService.State s, MusicService.Locale currentLocale, CacheFile currentFile) {
            // notifyDataSetChanged rebinds the visible rows, so every audio control is redrawn
            // with the new state and current file.
            state = s;
            locale = currentLocale;
            this.currentFile = currentFile;
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View view) {
            ActMemeMain.this.getPresenter().onViewClick(view);
        }

        @Override
        public boolean showContextMenu(CacheSpeakMessage message, Integer position) {
            ArrayList<Integer> customMenu = new ArrayList<Integer>();
            // Delete and resend are offered only for the current user's own message when its
            // status is 1.
            if (TextUtils.equals(message.userId, LoochaCookie.getLoochaUserId()) && message.status == 1) {
                customMenu.add(R.string.menu_speak_space_message_delete);
                customMenu.add(R.string.menu_space_message_resend);
            }
            if (!TextUtils.isEmpty(message.message)) {
                customMenu.add(R.string.menu_message_copy);
            }
            // The menu is skipped only when there are no custom entries and this admin-action set
            // is null.
            EnumSet<AdminAction> excludeSet = AdminActionDialog.getAvailableActions(new AdminAction[]{AdminAction.SPACE_DELETE, AdminAction.USER_FORBID, AdminAction.ACCOUNT_FORBID, AdminAction.FUNCTION_FORBID, AdminAction.SCHOOLMATE_HEAVY_STICK});
            if (customMenu.size() == 0 && excludeSet == null) {
                return false;
            } else {
                Intent intent = new Intent();
                // The message and its text travel in the intent so the handler of the chosen item
                // can act on them.
                intent.putExtra("cache_element", message);
                intent.putExtra("message_text", message.getMessage());
                menuDialog.show(mContext, customMenu, excludeSet, null, intent);
                return true;
            }
        }

        /**
         * The regular-post row fills every field; the recommended-answer row uses only container,
         * avatar, nameView, infoView and tagView.
         */
        class MemeMessageViewHolder {
            View container;
            LoadableImageView avatar;
            TextView nameView;
            TextView infoView;
            TextView tagView;
            TextView messageView;
            SchoolmatePhotoView photosView;
            TextView timeView;
            TextView loveCountView;
            TextView commentCountView;
            TextView readCountView;
            MediaPlayerView mediaHolder;
        }
    }

    /**
     * Builds the list header. The four function groups and the custom group send clicks to the
     * activity's onClick and from there to the presenter. The recommended-user strip starts
     * loading as soon as it is created.
     */
    private View createHeaderView(Context context) {
        View headView = LayoutInflater.from(context).inflate(R.layout.layout_meme_head, null);
        adView = (AdViewNew) headView.findViewById(R.id.id_advert);
        adView.setPagerVisible(false);
        adView.setScale(0.28125f);
        adView.setEventName("E_38_1_10");
        customGroup = headView.findViewById(R.id.id_func_custom_group);
        customIcon = (LoadableImageView) headView.findViewById(R.id.id_func_custom_icon);
        View llv = headView.findViewById(R.id.id_func_group1);
        View rlv = headView.findViewById(R.id.id_func_group2);
        View llv2 = headView.findViewById(R.id.id_func_group3);
        View rlv2 = headView.findViewById(R.id.id_func_group4);
        llv.setOnClickListener(this);
        rlv.setOnClickListener(this);
        llv2.setOnClickListener(this);
        rlv2.setOnClickListener(this);
        customGroup.setOnClickListener(this);
        userView = (MemeUserView) headView.findViewById(R.id.id_recommend);
        // The user strip's own divider is hidden inside the header.
        userView.findViewById(R.id.id_divider).setVisibility(View.GONE);
        userView.getPresenter().loadUsers(null);
        return headView;
    }

    @Override
    public void showCursor(Cursor cursor) {
        adapter.changeCursor(cursor);
    }

    @Override
    public void showMemeTab(MemeTab tab) {
        if (tab != null) {
            // The custom entry shows only when the tab is open, and its redirect is stored as a
            // tag for the presenter to use on click.
            customGroup.setVisibility(tab.isOpen ? View.VISIBLE : View.GONE);
            customGroup.setTag(R.id.id_click_url, tab.redirect);
            if (!TextUtils.isEmpty(tab.icon)) {
            }

            // The school-profile title button exists only while the tab has a profile id;
            // otherwise it is removed.
            if (tab.profileId != null) {
                addTitleButton(R.id.id_school_profile, getString(R.string.str_school_profile), R.drawable.ic_meme_school_profile, 0);
            } else {
                removeTitleMenu(R.id.id_school_profile);
            }
        } else {
            // With no tab data, the custom entry is hidden.
            customGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSchoolName(String title) {
        setTitleText(title);
    }

    @Override
    public void showAdverts(List<CacheAdverInfo> list) {
        // A null or empty advert list hides the whole banner.
        if (list != null && !list.isEmpty()) {
            adView.setVisibility(View.VISIBLE);
            adView.setAdDatas(list);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /** A reload of the first page starts from an empty list. */
    @Override
    public void resetList() {
        // A null cursor empties the list before the first page loads again.
        adapter.changeCursor(null);
    }

    @Override
    public String getPageId() {
        return "P_38_1";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must be set before startLoading, since loading goes through it.
        addTitleButton(R.id.id_modify_school, getString(R.string.str_meme_select_school), R.drawable.ic_select_meme_school, 0);
        setPresenter(new SchoolMemePresenter());
        startLoading();
    }

    @Override
    protected void onDestroy() {
        // The user strip's presenter is not the activity's, so it is stopped and destroyed here by
        // hand, before the base teardown.
        userView.getPresenter().onStop();
        userView.getPresenter().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        getPresenter().onItemSelected(position);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter, created in createRefreshView, listens only while the activity is started,
        // and onStop removes it. The null check covers the case where no MusicService instance
        // exists.
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().addStateListener(adapter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().removeStateListener(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        getPresenter().onViewClick(view);
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView = (PullToRefreshListView) findViewById(R.id.id_pull_list_view);
        headerView = createHeaderView(this);
        listView.getRefreshableView().addHeaderView(headerView);
        adapter = new MemeMessageAdapter(this);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void refreshData() {
        // Only the recommended-user strip is refreshed here. The null check covers calls made
        // before the header exists.
        if (userView != null) {
            userView.getPresenter().refresh();
        }
    }
}
