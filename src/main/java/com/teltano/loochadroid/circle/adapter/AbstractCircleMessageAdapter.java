/*
 * Cursor-backed list adapter base for circle chat messages: it sorts each cursor row into a left,
 * right or info layout, binds message content by attachment-type bit flags, and decides when a
 * row's time label shows. getMessageType is the single rule shared by getItemViewType and newView,
 * so the reported view type and the inflated layout always agree. Playback state pushed through
 * onStateChanged is kept in fields and read again when audio rows are rebound. A tap on a picture
 * opens a gallery built from every enabled picture and video row in the cursor. Subclasses supply
 * isContentType and bindContent.
 */
package com.teltano.loochadroid.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.util.LruCache;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.adapter.holder.AttachmentClickSpan;
import com.teltano.loochadroid.circle.adapter.holder.CircleMessageHolder;
import com.teltano.loochadroid.circle.adapter.holder.LinkTouchMovementMethod;
import com.teltano.loochadroid.circle.cache.CircleMembersRequest;
import com.teltano.loochadroid.circle.cache.CircleMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.adapter.CacheElementCursorAdapter;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Besides adapting rows, the class listens for clicks, long clicks, attachment actions from the
 * message holder and music state changes, so one instance serves as the callback target for every
 * row it creates.
 */
public abstract class AbstractCircleMessageAdapter<T extends CacheElement> extends CacheElementCursorAdapter<T> implements View.OnClickListener, View.OnLongClickListener,
        CircleMessageHolder.MessageAttachmentListener, MusicService.MusicStateChangeListener {

    /**
     * Holds timestamps, in milliseconds, whose label has been judged visible; once added, a time
     * stays visible on later rebinds, so scrolling back and forth does not flip labels, and
     * messages sharing a timestamp share the decision.
     */
    protected HashSet<Long> timeVisibleIds = new HashSet<>();
    /**
     * The last playback state, locale and file from onStateChanged, passed to the holder whenever
     * an audio row is bound.
     */
    protected MusicService.State musicState;
    protected MusicService.Locale musicLocale;
    protected CacheFile playingFile;

    private ViewGroup parentView;

    /**
     * Starts with no cursor and the left layout as default resource; a cursor is attached later
     * through changeCursorAndReset.
     */
    public AbstractCircleMessageAdapter(Context mContext, ViewGroup parentView) {
        super(mContext, R.layout.layout_circle_message_item_left, null);
        this.parentView = parentView;
    }

    private LruCache<Integer, View> viewCache = new LruCache<Integer, View>(15);
    private HashMap<Integer, Integer> itemTypeCache = new HashMap<Integer, Integer>();

    /**
     * With reset false only the cursor is swapped; with reset true the 15-entry view cache is
     * replaced and the item type cache emptied as well.
     */
    public void changeCursorAndReset(Cursor cursor, boolean reset) {
        super.changeCursor(cursor);
        if (reset) {
            viewCache = new LruCache<Integer, View>(15);
            itemTypeCache.clear();
        }
    }

    /**
     * setViewResource changes the layout that super.newView inflates, so it must run right before
     * that call; view type 1 marks the right-hand holder, and the holder is stored as the view's
     * tag for later binding.
     */
    public View createRightView(Context context, Cursor cursor, ViewGroup parent) {
        setViewResource(R.layout.layout_circle_message_item_right);
        View result = super.newView(context, cursor, parent);
        MessageViewHolder viewHolder = new MessageViewHolder(context, 1, result, this);
        viewHolder.contentView.setOnLongClickListener(this);
        viewHolder.avatar.setCornerRadius(ConvertUtil.convertDpToPixel(4.0f));
        result.setTag(viewHolder);
        return result;
    }

    /**
     * Same as createRightView but with view type 0; bindMessage's notice branch checks viewType ==
     * 0 to tell the holder it is on the left side.
     */
    public View createLeftView(Context context, Cursor cursor, ViewGroup parent) {
        setViewResource(R.layout.layout_circle_message_item_left);
        View result = super.newView(context, cursor, parent);
        MessageViewHolder viewHolder = new MessageViewHolder(context, 0, result, this);
        viewHolder.contentView.setOnLongClickListener(this);
        viewHolder.avatar.setCornerRadius(ConvertUtil.convertDpToPixel(4.0f));
        result.setTag(viewHolder);
        return result;
    }

    /**
     * Info rows get no holder tag; bindAttachment finds their text and time views with
     * findViewById instead.
     */
    public View createInfoView(Context context, Cursor cursor, ViewGroup parent) {
        setViewResource(R.layout.layout_chat_item_info_message);
        return super.newView(context, cursor, parent);
    }

    /**
     * Called by bindAttachment after an info row is filled, with that row's time view, so
     * subclasses set the time for info rows too.
     */
    protected abstract void bindContent(Cursor cursor, TextView messageTime);

    /**
     * Spins the view from 360 to 0 degrees around its centre, one turn per second with a linear
     * rate, restarting forever until stopRotation clears it; any exception is printed and
     * swallowed.
     */
    protected void startRotation(ImageView view) {
        try {
            RotateAnimation rotate = new RotateAnimation(360, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            rotate.setInterpolator(lin);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(Animation.RESTART);
            view.startAnimation(rotate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void stopRotation(ImageView view) {
        view.clearAnimation();
    }

    /**
     * Returns null for a null message; otherwise uri and local_uri both take src, and the numeric
     * type becomes a string (3 for pictures, 4 for audio, 5 for video in the callers below).
     */
    protected SyncFile createSyncFile(CircleMessage circleMessage, int type) {
        if (circleMessage != null) {
            SyncFile syncFile = new SyncFile();
            syncFile.uri = circleMessage.src;
            syncFile.type = String.valueOf(type);
            syncFile.name = circleMessage.name;
            syncFile.messageId = circleMessage.id;
            syncFile.local_uri = circleMessage.src;
            return syncFile;
        }
        return null;
    }

    /**
     * The link movement method lets clickable spans such as AttachmentClickSpan respond to
     * touches; padding is 10dp left and right and 1.5dp top and bottom, converted to pixels.
     */
    protected void setupTextStyle(TextView m_TextView) {
        m_TextView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        int padding_lr = ConvertUtil.convertDpToPixel(10.0f);
        int padding_tb = ConvertUtil.convertDpToPixel(1.5f);
        m_TextView.setPadding(padding_lr, padding_tb, padding_lr, padding_tb);
    }


    /**
     * If either date is null the label is left exactly as it was, neither text nor visibility
     * touched.
     */
    protected void bindTime(TextView messageTime, long currentTime, String currentDate, long previousTime, String previousDate) {
        if (currentDate == null || previousDate == null) {
            return;
        }

        // A time not yet marked is shown when it equals the previous time, when it is at least one
        // minute later on a different date, or when it is at least ten minutes later. Example:
        // previous 23:59:30, current 00:00:40 next day gives a 70000 ms gap and differing dates,
        // so shown; 10:00:00 then 10:05:00 on one date is 300000 ms, so hidden.
        if (!timeVisibleIds.contains(currentTime)) {
            if (currentTime == previousTime) {
                timeVisibleIds.add(currentTime);
            } else if (previousTime + 60000 <= currentTime
                    && !currentDate.equals(previousDate)) {
                timeVisibleIds.add(currentTime);
            } else if (previousTime + 600000 <= currentTime) {
                timeVisibleIds.add(currentTime);
            }
        }
        messageTime.setText(TimeUtil.formatTime(currentTime));
        messageTime.setVisibility(timeVisibleIds.contains(currentTime) ? View.VISIBLE : View.GONE);
    }

    /**
     * Type bits are tested in a fixed order (0x20000, 0x10000, 0x800, 0x100, 0x10, 8, 2, then
     * plain text) and the first match wins, so a type carrying both 8 and 2 binds as video. The
     * report view is hidden first so a recycled row never keeps an old report button.
     */
    protected void bindMessage(MessageViewHolder viewHolder, String currentID, CircleMessage circleMessage, CacheUser cacheUser, int position) {
        boolean showBubble = true;
        viewHolder.messageHolder.setPosition(position);
        if (viewHolder.reportHolder != null) {
            viewHolder.reportHolder.setVisible(false);
        }
        long type = circleMessage.type;
        if ((type & 0x20000L) > 0) {
            // The members request must already be stored on the content view under
            // R.id.cache_element before this method runs; its state drives the request layout.
            CircleMembersRequest request = (CircleMembersRequest) viewHolder.contentView.getTag(R.id.cache_element);
            viewHolder.messageHolder.bindRequest(circleMessage, request.state);
            showBubble = false;
        } else if ((type & 0x10000L) > 0) {
            // Notices hide the user info and return early, so showBubble at the end is never
            // reached for them.
            viewHolder.showUserInfo(false, false);
            viewHolder.messageHolder.bindNotice(viewHolder.viewType == 0, circleMessage.m, circleMessage, null);
            return;
        } else if ((type & 0x800L) > 0) {
            if (circleMessage != null) {
                // The same src serves both files: src + ".gif" for the animation and src + ".png"
                // for the still, with width and height parsed from their string fields.
                viewHolder.messageHolder.bindGif(circleMessage.src + ".gif", circleMessage.src + ".png", ConvertUtil.stringToInt(circleMessage.width), ConvertUtil.stringToInt(circleMessage.height));
                showBubble = false;
            }
        } else if ((type & 0x100L) > 0) {
            viewHolder.messageHolder.bindVoice(circleMessage.src, circleMessage.duration);
        } else if ((type & 0x10L) > 0) {
            SyncFile audioFile = createSyncFile(circleMessage, 4);
            // The audio file's messageId, first copied from the message, is replaced by currentID,
            // and file_id takes the same value.
            audioFile.messageId = currentID;
            audioFile.file_id = currentID;
            viewHolder.messageHolder.bindAudio(circleMessage.name, circleMessage.duration, musicState, musicLocale, playingFile, audioFile);
            showBubble = false;
        } else if ((type & 8L) > 0) {
            SyncFile videoFile = createSyncFile(circleMessage, 5);
            // The thumbnail comes from link when present, otherwise from src + "_s"; showBubble is
            // still true at this point.
            if (circleMessage.link != null) {
                viewHolder.messageHolder.bindPicture(videoFile, circleMessage.link, showBubble, ConvertUtil.stringToInt(circleMessage.width, 0), ConvertUtil.stringToInt(circleMessage.height, 0));
            } else {
                viewHolder.messageHolder.bindPicture(videoFile, circleMessage.src + "_s", showBubble, ConvertUtil.stringToInt(circleMessage.width, 0), ConvertUtil.stringToInt(circleMessage.height, 0));
            }
        } else if ((type & 2L) > 0) {
            // Plain pictures use the full src with no bubble flag and zero sizes.
            SyncFile attachmentFile = createSyncFile(circleMessage, 3);
            viewHolder.messageHolder.bindPicture(attachmentFile, circleMessage.src, false, 0, 0);
        } else {
            viewHolder.messageHolder.bindText(circleMessage.m);
            if (viewHolder.hasReportView()) {
                // The report view is filled and shown only for text matching the report pattern;
                // showBubble is always true on this branch, so a match makes it visible.
                if (ConvertUtil.isMatchReportRegx(circleMessage.m)) {
                    viewHolder.reportHolder.messageId = currentID;
                    viewHolder.reportHolder.userId = cacheUser.userId;
                    viewHolder.reportHolder.reportType = 5;
                    viewHolder.reportHolder.content = circleMessage.m;
                    viewHolder.reportHolder.setVisible(showBubble);
                } else {
                    viewHolder.reportHolder.setVisible(false);
                }
            }
        }
        viewHolder.showBubble(showBubble);
    }

    /**
     * Walks the whole cursor from its first row, moving the shared cursor. continue inside
     * do-while still evaluates moveToNext, so disabled rows are skipped without stalling. Returns
     * true even when the cursor is null or empty and nothing opens.
     */
    @Override
    public boolean openGallery(SyncFile syncFile, View imageView) {
        Cursor cursor = getCursor();
        if (cursor != null && cursor.moveToFirst()) {
            ArrayList<CacheFile> dataList = new ArrayList<>();
            int dataIndex = 0;
            do {
                if (cursor.getInt(cursor.getColumnIndex("_disabled")) != 0) {
                    continue;
                }
                CircleMessage circleMessage = buildMessage(cursor);
                // When both bits are set the video file overwrites the picture one, and video
                // entries point local_uri at the "_s" thumbnail.
                if ((circleMessage.type & 2L) > 0 || (circleMessage.type & 8L) > 0) {
                    SyncFile targetFile = null;
                    if ((circleMessage.type & 2L) > 0) {
                        targetFile = createSyncFile(circleMessage, 3);
                    }

                    if ((circleMessage.type & 8L) > 0) {
                        targetFile = createSyncFile(circleMessage, 5);
                        targetFile.local_uri = targetFile.local_uri + "_s";
                    }

                    if (targetFile != null) {
                        CacheFile cacheFile = new CacheFile(targetFile.local_uri, targetFile);
                        dataList.add(cacheFile);
                        // dataIndex is the position of the tapped file among collected entries and
                        // stays 0 if none matches. Example: rows [text, picture A, disabled
                        // picture, video B] give list [A, B]; tapping B yields index 1.
                        if (cacheFile.syncFile.equals(syncFile)) {
                            dataIndex = dataList.size() - 1;
                        }
                    }
                }
            } while (cursor.moveToNext());
            if (!dataList.isEmpty()) {
                Intent action = new Intent(mContext, ActPhotoGallery.class);
                action.putExtra("cacheFileList", dataList);
                action.putExtra("pic_index", dataIndex);
                action.putExtra("need_water_mark", false);
                action.putExtra("gallery_function", 3);
                // The on-screen position and measured size of the tapped view are passed along,
                // with the unread offset added to Y.
                int[] startLocation = new int[2];
                imageView.getLocationOnScreen(startLocation);
                action.putExtra("scaleStartX", startLocation[0]);
                action.putExtra("scaleStartY", startLocation[1] + LoochaCookie.getUnreadOffset());
                action.putExtra("scaleStartViewWidth", imageView.getMeasuredWidth());
                action.putExtra("scaleStartViewHeight", imageView.getMeasuredHeight());
                mContext.startActivity(action);
            }

        }
        return true;
    }


    /**
     * Returning true makes the row view type 1, the right-hand layout.
     */
    protected abstract boolean isContentType(Cursor attachment);

    /**
     * notifyDataSetChanged makes the list rebind its visible rows, so audio rows pick up the new
     * state through bindMessage.
     */
    @Override
    public void onStateChanged(MusicService.State state, MusicService.Locale locale, CacheFile file) {
        this.musicState = state;
        this.musicLocale = locale;
        this.playingFile = file;
        notifyDataSetChanged();
    }

    protected boolean isSpecialType(long type) {
        return CircleMessage.isUpdateMessage(type);
    }

    /**
     * Yields 0 for left, 1 for right and 2 for info. Attachment types -1 and -2 are checked before
     * isContentType and always give info; a special type gives info only for rows isContentType
     * rejects. A missing _attach_type column counts as 0.
     */
    public int getMessageType(Cursor cursor) {
        long attachmentType = 0;
        int attachmentIndex = cursor.getColumnIndex("_attach_type");
        if (attachmentIndex != -1) {
            attachmentType = cursor.getLong(attachmentIndex);
            if (attachmentType == -1 || attachmentType == -2) {
                return 2;
            }
        }
        if (isContentType(cursor)) {
            return 1;
        }
        if (isSpecialType(attachmentType) && attachmentType != 0) {
            return 2;
        }
        return 0;
    }

    /**
     * Returns true when the row was filled as an info row (types -1, -2 or special) and false for
     * ordinary messages, including type 0 or a missing column.
     */
    public boolean bindAttachment(View convertView, Context context, Cursor cursor) {
        int attachment_type_cursor_index = cursor.getColumnIndex("_attach_type");
        long attach_type = 0;
        if (attachment_type_cursor_index != -1) {
            attach_type = cursor.getLong(attachment_type_cursor_index);
        }
        if (attach_type == 0) {
            return false;
        }
        // The -1 case is wrapped in try, so a missing column or text shorter than two characters
        // only prints a trace and the time is still bound.
        if (attach_type == -1) {
            try {
                int attach_m_cursor_index = cursor
                        .getColumnIndex("_attach_m");
                int attach_url_cursor_index = cursor
                        .getColumnIndex("_attach_src");
                String attach_m = cursor.getString(attach_m_cursor_index);
                String attach_url = cursor
                        .getString(attach_url_cursor_index);
                SpannableString spStr = new SpannableString(attach_m);
                int length = attach_m.length();
                // The click span covers the last two characters: a 12-character text gets a span
                // from 10 to 12 that opens attach_url.
                spStr.setSpan(new AttachmentClickSpan(attach_url), length - 2,
                        length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final TextView m_TextView = (TextView) convertView
                        .findViewById(R.id.id_chat_room_extra_text);
                m_TextView.setText(spStr);
                m_TextView.setBackgroundResource(R.drawable.bg_chat_bonus);
                setupTextStyle(m_TextView);
                m_TextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bonus_item, 0, 0, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            TextView messageTime = (TextView) convertView.findViewById(R.id.id_item_time);
            bindContent(cursor, messageTime);
            return true;
        }

        if (attach_type == -2) {
            int attach_m_cursor_index = cursor
                    .getColumnIndex("_attach_m");
            String attach_m = cursor.getString(attach_m_cursor_index);
            TextView m_TextView = (TextView) convertView
                    .findViewById(R.id.id_chat_room_extra_text);
            if (m_TextView != null) {
                m_TextView.setBackgroundResource(R.drawable.bg_chat_info);
                m_TextView.setText(attach_m);
                setupTextStyle(m_TextView);
                m_TextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            TextView messageTime = (TextView) convertView.findViewById(R.id.id_item_time);
            bindContent(cursor, messageTime);
            return true;
        }

        if (isSpecialType(attach_type)) {
            // Special types show a fixed string from resources rather than any cursor text.
            String attachText = context.getString(R.string.chat_msg_update);
            SpannableString spStr = new SpannableString(attachText);
            int length = attachText.length();
            TextView m_TextView = (TextView) convertView
                    .findViewById(R.id.id_chat_room_extra_text);
            if (m_TextView != null) {
                m_TextView.setText(spStr);
                m_TextView.setBackgroundResource(R.drawable.bg_chat_info);
                setupTextStyle(m_TextView);
                m_TextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            TextView messageTime = (TextView) convertView.findViewById(R.id.id_item_time);
            bindContent(cursor, messageTime);
            return true;
        }
        return false;
    }

    /**
     * Reads the row at the cursor's current position into a new message object on each call.
     */
    protected CircleMessage buildMessage(Cursor cursor) {
        CircleMessage circleMessage = new CircleMessage();
        circleMessage.fromCursor(cursor);
        return circleMessage;
    }

    @Override
    public int getItemViewType(int position) {
        // Moves the shared cursor only when it is elsewhere and leaves it on that row for
        // getMessageType.
        Cursor cursor = getCursor();
        if (cursor.getPosition() != position) {
            cursor.moveToPosition(position);
        }
        return getMessageType(cursor);
    }

    @Override
    public int getViewTypeCount() {
        // getMessageType yields 0 to 2, all within the 0 to 3 range this count allows.
        return 4;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // Uses the same getMessageType as getItemViewType, so recycled views are always handed to
        // rows of the matching layout.
        int type = getMessageType(cursor);
        if (type == 2) {
            return createInfoView(context, cursor, parent);
        } else if (type == 1) {
            return createRightView(context, cursor, parent);
        } else {
            return createLeftView(context, cursor, parent);
        }
    }
}
