/*
 * Shows a list of comment messages loaded through a Myspace query, parsing each SpaceMessage into
 * a CacheSpaceMessage once per position and keeping it until clear(). getView binds publisher,
 * time, text, voice, thumbnails and music into a reused row holder, passing each music binding the
 * playback state last received by onStateChanged. Row and thumbnail clicks read the position tag
 * that getView stores on each clickable view, then open the message detail or a photo gallery. The
 * first button of the reply dialog resends the item whose position travels in that dialog's
 * intent.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusTemplateLeaveDetail;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.model.server.Myspace;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.adapter.holder.MessageItemHolder;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterTemplateComment extends BaseTemplateAdapter<SpaceMessage> implements DialogInterface.OnClickListener,
        View.OnClickListener, MusicService.MusicStateChangeListener {
    /**
     * Parsed messages keyed by list position, created lazily; an entry is only correct while the
     * item at that position is unchanged, which is why clear() empties it together with the base
     * data.
     */
    protected Map<Integer, CacheSpaceMessage> messageCache;
    protected AdminActionDialog replyDialog;
    /**
     * Playback state, locale and file from the last onStateChanged call; getView hands all three
     * to bindMusic, so they start as null until the first callback.
     */
    protected MusicService.State musicState;
    protected MusicService.Locale musicLocale;
    protected CacheFile currentFile;
    protected String userId;

    public AdapterTemplateComment(Context context) {
        super(context, R.layout.layout_learn_pa_topic_comment_item, R.id.id_space_comment_reply);
    }

    /**
     * Parses getItem(position) only on the first request for a position; later calls for the same
     * position return the same cached object, so getView and onClick share one instance.
     */
    protected CacheSpaceMessage getCacheMessage(int position) {
        if (messageCache == null) {
            messageCache = new HashMap<Integer, CacheSpaceMessage>();
        }
        CacheSpaceMessage message = messageCache.get(position);
        if (message == null) {
            message = new CacheSpaceMessage();
            message.parserElement(getItem(position));
            messageCache.put(position, message);
        }
        return message;
    }

    @Override
    protected QueryCollection<SpaceMessage> createQuery() {
        // Comments are fetched through the same Myspace query type that the gift list uses.
        return new Myspace();
    }

    /**
     * Opens the detail screen for one message, passing the parsed message, the user id set through
     * setUserId (null if never set) and a flag that disables item clicks there.
     */
    protected void openLeaveDetail(CacheSpaceMessage cacheMessage) {
        Intent intent = new Intent(getContext(), ActCampusTemplateLeaveDetail.class);
        intent.putExtra("cache_element", cacheMessage);
        intent.putExtra("userId", userId);
        intent.putExtra("can_list_item_click", false);
        intent.putExtra("title", getContext().getString(R.string.leave_message));
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public void onStateChanged(MusicService.State state, MusicService.Locale locale, CacheFile file) {
        this.musicState = state;
        this.musicLocale = locale;
        this.currentFile = file;
        // Redraws every visible row so each music binding picks up the new state.
        notifyDataSetChanged();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void clear() {
        super.clear();
        if (messageCache != null) {
            messageCache.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The position is stored on every call, not just on first inflation, because a recycled
        // view moves to a new position.
        view.setTag(com.teltano.loochadroid.R.id.position, position);
        CommentViewHolder holder = (CommentViewHolder) view.getTag();
        // The thumbnails are looked up on every call instead of being kept in the holder; their
        // listeners are attached only once, when the holder is created.
        View thumbView1 = view.findViewById(R.id.id_message_item_thumb_1);
        View thumbView2 = view.findViewById(R.id.id_message_item_thumb_2);
        // A null tag means a newly inflated view, so its children are found and its listeners
        // attached here just once.
        if (holder == null) {
            holder = new CommentViewHolder();
            holder.groupView = view.findViewById(R.id.id_space_comment_item_group);
            holder.messageHolder = view.findViewById(R.id.id_layout_message_holder);
            holder.replyView = view.findViewById(R.id.id_space_comment_reply);
            holder.nameView = (TextView) view.findViewById(R.id.id_space_comment_item_name);
            holder.timeView = (TextView) view.findViewById(R.id.id_space_comment_item_time);
            holder.floorView = (TextView) view.findViewById(R.id.id_space_comment_item_floor);
            // -1 is passed as the holder's first argument and true as its third; all text and
            // media for the row are drawn through this holder.
            holder.contentHolder = new MessageItemHolder(-1, view, true, getContext());
            holder.avatarView = (UserAvatarView) view.findViewById(R.id.id_space_comment_item_avatar);
            holder.groupView.setOnClickListener(this);
            thumbView1.setOnClickListener(this);
            thumbView2.setOnClickListener(this);
            if (holder.replyView != null) {
                // The reply view is hidden on every row of this list.
                holder.replyView.setVisibility(View.GONE);
            }
            view.setTag(holder);
        }
        // Click handlers read these tags to find the item, so they must be refreshed on each bind.
        thumbView1.setTag(com.teltano.loochadroid.R.id.position, position);
        thumbView2.setTag(com.teltano.loochadroid.R.id.position, position);
        holder.groupView.setTag(com.teltano.loochadroid.R.id.position, position);
        // Any exception while binding is printed and swallowed; the row keeps whatever was set
        // before the failure, and the background step below still runs.
        try {
            CacheSpaceMessage cacheMessage = getCacheMessage(position);
            SpaceContent content = cacheMessage.getMessage_content();
            String timeStr = TimeUtil.formatTime(getContext(), cacheMessage.getCreate_time());
            holder.timeView.setText(timeStr);
            CacheUser cacheUser = cacheMessage.getPublisher().getCacheUser();
            holder.avatarView.setCacheUser(cacheUser);
            holder.nameView.setText(cacheUser.name);
            // Clears the previous message's media from a recycled row before the new content is
            // bound.
            holder.contentHolder.clearViews();
            holder.contentHolder.setFullText(content.text_message);
            //---------------- set voice info.
            if (!TextUtils.isEmpty(content.voice_url)) {
                // Voice is bound only when the content has a voice URL and a sync file of type 6
                // exists.
                SyncFile fileInfo = content.mMContents.getSyncFileByType(6);
                if (fileInfo != null) {
                    // The message id and file id are changed on the result of copy(), not on the
                    // object held by content. The "uuid" suffix makes the id unique per message:
                    // file "f1" in message 42 becomes "f1uuid42".
                    fileInfo = fileInfo.copy();
                    fileInfo.messageId = cacheMessage.getMessage_id();
                    fileInfo.file_id += "uuid" + cacheMessage.getMessage_id();
                    holder.contentHolder.bindMusic(1, "", 0, musicState, musicLocale, currentFile, fileInfo, null);
                }
            }
            // Photos take priority: with one or more photos the first photo thumbnail is shown,
            // otherwise the first video thumbnail.
            String thumb_1 = content.getPhoto_count() > 0 ? content.thumb_1_url
                    : content.video_thumb_1_url;
            String thumb_2 = content.thumb_2_url;
            //---------------- set thumb images.
            holder.contentHolder.bindMediaSummary(content.getPhoto_count(),
                    content.getVideo_count(), thumb_1, thumb_2);
            //---------------- set music info.
            if (content.getMusic_count() > 0) {
                // Music uses the sync file of type 4, re-keyed per message the same way as the
                // voice file, with music_size converted from text to a long.
                SyncFile syncFile = content.mMContents.getSyncFileByType(4);
                if (syncFile != null) {
                    syncFile = syncFile.copy();
                    syncFile.messageId = cacheMessage.getMessage_id();
                    syncFile.file_id += "uuid" + cacheMessage.getMessage_id();
                    holder.contentHolder.bindMusic(content.getMusic_count(), content.music_name,
                            ConvertUtil.stringToLong(content.music_size),
                            musicState, musicLocale, currentFile, syncFile, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The last row (position equal to getCount() - 1) gets the bottom background and no
        // divider; every other row gets the middle background and a visible divider.
        if (position >= getCount() - 1) {
            view.findViewById(R.id.item_bg).setBackgroundResource(R.drawable.bg_learn_pa_bottom);
            view.findViewById(R.id.id_learn_pa_item_divider).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.item_bg).setBackgroundResource(R.drawable.bg_learn_pa_mid);
            view.findViewById(R.id.id_learn_pa_item_divider).setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only button index 0 acts. The position comes from the dialog's intent extras, where -1
        // means the extra is missing, so nothing is sent.
        if (which == 0) {
            if (replyDialog != null && replyDialog.getIntent() != null) {
                int position = replyDialog.getIntent().getIntExtra("position", -1);
                if (position != -1) {
                    SpaceMessage message = getItem(position);
                    if (message != null) {
                        // A fresh CacheSpaceMessage built with false is used here instead of the
                        // cached one for this position, and it goes to MessageSender as a
                        // one-element list.
                        CacheSpaceMessage spaceMessage = new CacheSpaceMessage(false);
                        spaceMessage.parserElement(message);

                        List messages = new ArrayList();
                        messages.add(spaceMessage);

                        MessageSender.getInstance().send(messages);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The position tag is the one set in getView; a missing tag would make this unboxing
        // throw.
        int position = (Integer) v.getTag(com.teltano.loochadroid.R.id.position);
        CacheSpaceMessage cacheMessage = getCacheMessage(position);
        if (v.getId() == R.id.id_space_comment_item_group) {
            openLeaveDetail(cacheMessage);
        } else {
            int index;
            // Only the second thumbnail opens the gallery at index 2; the first thumbnail, or any
            // other view that reaches this branch, uses index 1.
            if (v.getId() == R.id.id_message_item_thumb_2) {
                index = 2;
            } else {
                index = 1;
            }
            if (cacheMessage != null) {
                SpaceContent content = cacheMessage.getMessage_content();
                // Gathers the sync files of types 3 and 5; if there are none, the click does
                // nothing.
                List<SyncFile> photoFiles = content.mMContents.getSyncFilesByType(3, 5);
                if (photoFiles != null && !photoFiles.isEmpty()) {
                    ArrayList<CacheFile> files = new ArrayList<CacheFile>();
                    for (SyncFile syncFile : photoFiles) {
                        CacheFile file = new CacheFile(syncFile.local_uri, syncFile);
                        // Each file's database id is its own hash code, so the gallery gets an id
                        // for files that may have no database row.
                        file.databaseId = file.hashCode();
                        files.add(file);
                    }
                    Intent intent = new Intent(getContext(), ActPhotoGallery.class);
                    intent.putExtra("cacheFileList", files);
                    intent.putExtra("mediaSetId", 1L);
                    intent.putExtra("pic_index", index);
                    // The gallery receives the clicked view's screen position and measured size,
                    // with Y shifted by LoochaCookie.getUnreadOffset(), as the starting rectangle
                    // of its scale animation.
                    int[] loc = new int[2];
                    v.getLocationOnScreen(loc);
                    intent.putExtra("scaleStartX", loc[0]);
                    intent.putExtra("scaleStartY", loc[1] + LoochaCookie.getUnreadOffset());
                    intent.putExtra("scaleStartViewWidth", v.getMeasuredWidth());
                    intent.putExtra("scaleStartViewHeight", v.getMeasuredHeight());
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                }
            }
        }
    }

    /**
     * View references found once per inflated row and kept in the row's default tag.
     */
    static final class CommentViewHolder {
        public View groupView;
        public View messageHolder;
        public UserAvatarView avatarView;
        public TextView nameView;
        public TextView timeView;
        public TextView floorView;
        public MessageItemHolder contentHolder;
        public View replyView;
    }
}
