/*
 * Binds one message row's views to its content: text that folds past 140 characters, photo and
 * video thumbnails, a voice clip played through VoicePlayer, and a music track driven by
 * MusicService. initViews must run first, because it looks up every child view and wires the click
 * and seek listeners, and any of those lookups may return null when a layout leaves a view out.
 * The bind methods then fill the views and store state that the listeners read back: view tags,
 * voiceUrl and the icon sets. Voice progress is polled with runnables on the shared handler. Music
 * progress is polled with message 0 on the same handler.
 */
package com.teltano.loochadroid.ui.adapter.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.http.download.VoicePlayer;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.LogUtil2;

import java.lang.ref.WeakReference;

public class MessageItemHolder {
    /**
     * Holds the pair of drawable ids swapped on the voice icon: playIcon while idle and stopIcon
     * while a clip plays.
     */
    public static class VoiceIconSet {
        public int playIcon;
        public int stopIcon;

        /**
         * With no argument this uses the non-orange pair, the same as passing false.
         */
        public VoiceIconSet() {
            this(false);
        }

        public VoiceIconSet(int pplayIcon, int pstopIcon) {
            this.playIcon = pplayIcon;
            this.stopIcon = pstopIcon;
        }

        public VoiceIconSet(boolean isOrange) {
            this(isOrange ? com.teltano.loochadroid.R.drawable.ic_new_audio_player_play : com.teltano.loochadroid.R.drawable.ic_message_item_voice_play_my_space,
                    isOrange ? com.teltano.loochadroid.R.drawable.ic_new_audio_player_pause : com.teltano.loochadroid.R.drawable.ic_message_item_voice_stop_my_space);
        }
    }

    /**
     * Adds a background drawable to the play and stop pair. setImageAndBackground applies it to
     * the music icon together with either image.
     */
    public static class MusicIconSet extends VoiceIconSet {
        public int background;

        public MusicIconSet(int pplayIcon, int pstopIcon, int pbackground) {
            super(pplayIcon, pstopIcon);
            this.background = pbackground;
        }

        /**
         * The orange set gets a transparent background, so only the icon shape shows. The other
         * set draws its own play/pause background.
         */
        public MusicIconSet(boolean isOrange) {
            this(isOrange ? com.teltano.loochadroid.R.drawable.ic_new_audio_player_play : com.teltano.loochadroid.R.drawable.icon_campus_music_play,
                    isOrange ? com.teltano.loochadroid.R.drawable.ic_new_audio_player_pause : com.teltano.loochadroid.R.drawable.icon_campus_music_pause,
                    isOrange ? com.teltano.loochadroid.R.drawable.transparent : com.teltano.loochadroid.R.drawable.bg_campus_music_playorpause);
        }
    }

    public TextView plainText;
    public TextView moreText;
    public View thumbGroup;
    public LoadableImageView thumb1;
    public LoadableImageView thumb2;
    public TextView thumbTips;

    public View voiceGroup;
    public ImageView voiceIcon;
    public TextView voiceTips;
    public ProgressBar voiceProgress;

    public View musicGroup;
    public ImageView musicIcon;
    public ProgressBar musicProgress;
    public TextView musicTips;
    public View musicTipsOriginal;
    public TextView musicNotify;
    public SeekBar musicSeek;

    /**
     * Untruncated text from setFullText. updateExpandableText cuts it down from here each time, so
     * collapsing never loses characters.
     */
    private String fullText;
    /**
     * Starts true, but setFullText always resets it to false, so newly bound text opens collapsed.
     * The moreText click flips it.
     */
    boolean expanded = true;

    public Context context;

    public OnClickListener thumbClickListener;
    public OnClickListener musicClickListener;
    public OnClickListener voiceClickListener;

    /**
     * Replaced by a non-null set passed to bindMusic and kept afterwards, so later state updates
     * use the last set bound.
     */
    public MusicIconSet musicIcons;
    public VoiceIconSet voiceIcons;
    /**
     * When false, updateSeekBar shows the seek bar only for the track that is currently playing.
     */
    private boolean seekEnabled = true;

    public MessageItemHolder(int layoutId, View div, Context context) {
        initViews(layoutId, div, false, context);
    }

    /**
     * 构造函数
     */
    public MessageItemHolder(int layoutId, View div, boolean isOrange, Context context) {
        initViews(layoutId, div, isOrange, context);
    }

    /**
     * Empties the text fields and hides every content group so a reused row shows no stale
     * content. Each helper skips views the layout lacks.
     */
    public void clearViews() {
        setTextValue(plainText, "");
        setTextValue(thumbTips, "");
        setTextValue(voiceTips, "");
        setTextValue(musicTips, "");

        setViewVisibility(plainText, View.GONE);
        setViewVisibility(thumbGroup, View.GONE);
        setViewVisibility(voiceGroup, View.GONE);
        setViewVisibility(musicGroup, View.GONE);
    }

    /**
     * Message 0 is the music progress tick. It refreshes the position/duration label and the
     * progress bar in msg.obj, then re-sends itself one second later while the weakly held bar is
     * still alive. Once the bar is collected the loop ends by itself, and updateMusicState removes
     * it on stop, pause or a change of track.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (musicNotify != null) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(MusicService.getInstance().getPositionText()).append("/")
                                .append(MusicService.getInstance().getDurationText());
                        musicNotify.setText(sb.toString());
                    }
                    if (msg.obj != null) {
                        // updateMusicState sends a WeakReference to a SeekBar here. The cast works
                        // because SeekBar extends ProgressBar.
                        WeakReference<ProgressBar> ref = (WeakReference<ProgressBar>) msg.obj;
                        ProgressBar bar = ref.get();
                        if (bar != null) {
                            bar.setProgress(MusicService.getInstance().getProgress());
                            handler.sendMessageDelayed(handler.obtainMessage(0, ref), 1000);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts the idle icon state rather than setting it directly, so it runs after any voice
     * runnables already queued. It then stops the shared MusicService.
     */
    public void resetVoice() {
        handler.post(idleRunnable);
        MusicService.getInstance().stop();
    }

    public void setVoiceGroupVisibility(int visibility) {
        if (voiceGroup != null) {
            voiceGroup.setVisibility(visibility);
        }
    }

    public void bindMediaSummary(int photoCount, int videoCount, String photoUrl, String videoUrl) {
        bindMediaSummary(photoCount, videoCount, photoUrl, videoUrl, null);
    }

    /**
     * Does nothing when both counts are zero, so the thumbnail group keeps whatever visibility it
     * had. For example, 3 photos and 0 videos appends only the photo description. Each thumbnail
     * is shown only when its URL is non-empty.
     */
    protected void bindMediaSummary(int photoCount, int videoCount, String photoUrl, String videoUrl, String tag) {
        if (photoCount > 0 || videoCount > 0) {
            StringBuilder sb = new StringBuilder();
            if (photoCount > 0) {
                sb.append(context.getString(R.string.message_photo_desc, photoCount));
            }
            if (videoCount > 0) {
                sb.append(context.getString(R.string.message_video_desc, videoCount));
            }
            thumbTips.setText(sb.toString());

            // Stores the tag on both thumbnails for thumbClickListener to read back from the
            // clicked view.
            thumb1.setTag(tag);
            thumb2.setTag(tag);
            if (!StringUtil.isEmpty(photoUrl)) {
                thumb1.load(photoUrl);
                thumb1.setVisibility(View.VISIBLE);
            } else {
                thumb1.setVisibility(View.GONE);
            }
            if (!StringUtil.isEmpty(videoUrl)) {
                thumb2.load(videoUrl);
                thumb2.setVisibility(View.VISIBLE);
            } else {
                thumb2.load(null);
                thumb2.setVisibility(View.GONE);
            }

            thumbGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Repeated calls rebuild the icon sets from isOrange and replace the listeners, which discards
     * any set passed earlier through a bind method.
     */
    public void initViews(int layoutId, View div, boolean isOrange, Context context) {
        this.context = context;

        musicIcons = new MusicIconSet(isOrange);
        voiceIcons = new VoiceIconSet(isOrange);

        plainText = (TextView) div.findViewById(R.id.id_message_item_plain_text);
        moreText = (TextView) div.findViewById(R.id.id_message_item_text_more);
        // The fold toggle is wired only when both text views exist, the same condition
        // updateExpandableText checks before doing anything.
        if (plainText != null && moreText != null) {
            moreText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    expanded = !expanded;
                    updateExpandableText();
                }
            });
        }

        thumbClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();

            }
        };

        musicClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                onMusicIconClick(v);
            }
        };

        voiceClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the URL that bindVoice stored under this tag id, so clicking before
                // bindVoice passes a null URL.
                String url = (String) v.getTag(com.teltano.loochadroid.R.id.indexPosition);
                playVoice(url, MessageItemHolder.this.context);
            }
        };

        thumbGroup = div.findViewById(R.id.id_message_item_thumb_group);
        thumb1 = (LoadableImageView) div.findViewById(R.id.id_message_item_thumb_1);
        thumb2 = (LoadableImageView) div.findViewById(R.id.id_message_item_thumb_2);
        thumbTips = (TextView) div.findViewById(R.id.id_message_item_thumb_tips);

        voiceGroup = div.findViewById(R.id.id_message_item_voice_group);
        voiceIcon = (ImageView) div.findViewById(com.teltano.loochadroid.R.id.id_message_item_voice_icon);
        voiceTips = (TextView) div.findViewById(R.id.id_message_item_voice_tips);
        voiceProgress = (ProgressBar) div.findViewById(R.id.operation_prepare_progress);

        musicGroup = div.findViewById(R.id.id_message_item_music_group);
        musicIcon = (ImageView) div.findViewById(R.id.id_message_item_music_icon);
        musicProgress = (ProgressBar) div.findViewById(R.id.id_music_operation_prepare_progress);
        musicTips = (TextView) div.findViewById(R.id.id_message_item_music_tips);
        musicTipsOriginal = div.findViewById(R.id.id_message_item_music_tips_original);
        musicNotify = (TextView) div.findViewById(R.id.id_music_notify_group);
        musicSeek = (SeekBar) div.findViewById(R.id.id_message_item_music_seek);
        if (musicSeek != null) {
            musicSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks only when this bar's tag, set by bindMusicWithTag, matches the message
                    // MusicService is playing. A drag on any other row's bar moves only that bar
                    // and leaves playback alone.
                    if (MusicService.getInstance() != null && seekBar.getTag() != null
                            && seekBar.getTag().toString().equals(MusicService.getInstance().getMessageId())) {
                        // The bar's progress goes straight to seekToPercent, so the bar's range is
                        // treated as a percentage.
                        MusicService.getInstance().seekToPercent(seekBar.getProgress());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
        }

        // Runs last because the click listeners above must exist before they are attached to the
        // views looked up here.
        setClickListeners();
    }

    public void bindMusic(int messageId, String fileId, long messageTime, MusicService.State state, MusicService.Locale locale,
                          CacheFile file, SyncFile syncFile, MusicIconSet mis) {

        bindMusic(messageId, fileId, messageTime, state, locale, file, syncFile, mis, false);
    }

    public void bindMusic(int messageId, String fileId, long messageTime, MusicService.State state, MusicService.Locale locale,
                          CacheFile file, SyncFile syncFile, MusicIconSet mis, boolean isOriginal) {
        // Ids below 1 return early and leave every music view as it was.
        if (messageId < 1) {
            return;
        }
        if (mis != null) {
            // The musicIcon tag is what onMusicIconClick reads to decide which file to play.
            musicIcons = mis;
        }
        if (musicIcon != null) {
            musicIcon.setImageResource(musicIcons.playIcon);
            musicIcon.setTag(R.id.syncfile, syncFile);
        }
        if (musicGroup != null) {
            musicGroup.setVisibility(View.VISIBLE);
        }

        // Parses the file's JSON metadata for its duration, which becomes the initial label before
        // any playback tick replaces it.
        FileMetaData meta = JsonUtil.getObject(syncFile.meta_data, FileMetaData.class);
        // For type "4" the stored duration is divided by 1000 before formatting, so 215000 is
        // shown as the formatted value of 215. For any other type the stored value is formatted as
        // is and the file-name tip is hidden.
        if (TextUtils.equals(syncFile.type, String.valueOf(4))) {
            if (musicTips != null) {
                musicTips.setVisibility(View.VISIBLE);
                musicTips.setText(fileId);
                if (musicTipsOriginal != null) {
                    musicTipsOriginal.setVisibility(isOriginal ? View.VISIBLE : View.GONE);
                }
            }
            if (musicNotify != null) {
                musicNotify.setText(MusicService.formatDuration(meta.duration / 1000L));
            }
        } else {
            if (musicTips != null) {
                musicTips.setVisibility(View.GONE);
            }
            if (musicNotify != null) {
                musicNotify.setText(MusicService.formatDuration(meta.duration));
            }
        }
        updateMusicState(musicIcon, musicProgress, musicNotify, musicSeek, state, locale, file, syncFile);
    }

    /**
     * The seek tag must be set before bindMusic, because bindMusic ends in updateMusicState, and
     * the seek listener compares this tag against MusicService's current message id.
     */
    public void bindMusicWithTag(int messageId, String fileId, long messageTime, MusicService.State state,
                                 MusicService.Locale locale, CacheFile file, SyncFile syncFile, String msgId, MusicIconSet mis) {
        if (musicSeek != null) {
            musicSeek.setTag(msgId);
        }
        bindMusic(messageId, fileId, messageTime, state, locale, file, syncFile, mis);
    }

    protected void onMusicIconClick(View v) {
        SyncFile file = (SyncFile) v.getTag(R.id.syncfile);
        if (file != null) {
            MusicService.getInstance().playFile(file, true);
        }
    }

    /**
     * This and the next two helpers are null-safe because layouts may lack any of these views.
     */
    public static void setViewVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    public static void setTextValue(TextView v, String value) {
        if (v != null) {
            v.setText(value);
        }
    }

    /**
     * A resource id of 0 means "leave unchanged", so callers can update only the background or
     * only the image.
     */
    public static void setImageAndBackground(ImageView v, int drawResId, int bgResId) {
        if (v != null) {
            if (drawResId != 0) {
                v.setImageResource(drawResId);
            }
            if (bgResId != 0) {
                v.setBackgroundResource(bgResId);
            }
        }
    }

    private void updateSeekBar(MusicService.State state, boolean hasFile) {
        if (musicSeek != null) {
            if (!seekEnabled) {
                musicSeek.setVisibility(state == MusicService.State.PLAY && hasFile ? View.VISIBLE : View.GONE);
            } else {
                musicSeek.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Compares with endsWith, so the player's URL may carry a prefix before this row's voiceUrl.
     * When another clip is loaded, this row falls back to the idle state. The poll re-posts itself
     * every 300 ms only while preparing or playing, so any other state ends the loop after a
     * single idle post.
     */
    private Runnable progressPollRunnable = new Runnable() {
        @Override
        public void run() {
            String loadingUrl = VoicePlayer.getInstance().getPlayingUrl();
            boolean isCurrentUrl = !StringUtil.isEmpty(loadingUrl)
                    && !StringUtil.isEmpty(voiceUrl) && loadingUrl.endsWith(voiceUrl);
            // states 1 and 3 reset the icon, 4 shows playback progress, 2 shows preparing
            int state = isCurrentUrl ? VoicePlayer.getInstance().getState() : 1;
            if (state == 1 || state == 3) {
                handler.post(idleRunnable);
            } else if (state == 4) {
                handler.post(playingRunnable);
                handler.postDelayed(this, 300);
            } else if (state == 2) {
                handler.post(preparingRunnable);
                handler.postDelayed(this, 300);
            }
        }
    };
    Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            if (voiceProgress != null) {
                voiceProgress.setVisibility(View.GONE);
            }
            voiceIcon.setImageResource(voiceIcons.playIcon);
        }
    };
    /**
     * Shows the stop icon and sets the determinate bar to the played fraction. For example,
     * position 3000 of duration 12000 on a bar with max 100 gives 25.
     */
    Runnable playingRunnable = new Runnable() {

        @Override
        public void run() {
            voiceIcon.setImageResource(voiceIcons.stopIcon);
            int duration = VoicePlayer.getInstance().getDuration();
            int currentPos = VoicePlayer.getInstance().getCurrentPosition();
            LogUtil2.log("dev_log", new Object[]{"current position:", currentPos, "; duration:", duration});
            if (voiceProgress != null) {
                voiceProgress.setVisibility(View.VISIBLE);
                voiceProgress.setIndeterminate(false);
                // Multiplies before dividing so the integer division keeps precision. A division
                // done first would be 0 for every position short of the end.
                int currentProgress = currentPos * voiceProgress.getMax() / duration;
                voiceProgress.setProgress(currentProgress);
            }
        }
    };
    /**
     * Switches the bar to indeterminate, because no position exists yet while the clip prepares.
     */
    Runnable preparingRunnable = new Runnable() {
        @Override
        public void run() {
            if (voiceProgress != null) {
                voiceProgress.setVisibility(View.VISIBLE);
                voiceProgress.setIndeterminate(true);
            }
        }
    };
    /**
     * The URL last bound by bindVoice. The poll runnable reads it to tell whether the player is
     * playing this row's clip.
     */
    String voiceUrl;

    /**
     * The parameter shadows the voiceUrl field, and only the player receives it. The poll then
     * compares against the field set by bindVoice.
     */
    void playVoice(String voiceUrl, Context context) {
        VoicePlayer.getInstance().play(voiceUrl, context);
        if (progressPollRunnable != null) {
            handler.post(progressPollRunnable);
        }
    }

    /**
     * An empty URL leaves the holder untouched. An empty duration still records the URL but does
     * not show or tag the icon, so the click listener gets no URL.
     */
    public void bindVoice(String voiceUrl, String voiceSeconds, VoiceIconSet vis) {
        if (!StringUtil.isEmpty(voiceUrl)) {
            if (vis != null) {
                voiceIcons = vis;
            }
            this.voiceUrl = voiceUrl;
            if (!StringUtil.isEmpty(voiceSeconds)) {
                voiceIcon.setImageResource(voiceIcons.playIcon);
                voiceIcon.setTag(com.teltano.loochadroid.R.id.indexPosition, voiceUrl);
                voiceIcon.setVisibility(View.VISIBLE);
                if (voiceTips != null) {
                    voiceTips.setText(context.getString(com.teltano.loochadroid.circle.R.string.message_voice_desc, voiceSeconds));
                }
                if (voiceGroup != null) {
                    voiceGroup.setVisibility(View.VISIBLE);
                }
            }
            // Restarts polling when the row is bound to the clip already playing, for example
            // after scrolling back to it, so the icon and bar catch up. This check needs an exact
            // match, unlike the endsWith test in the poll.
            String loadingUrl = VoicePlayer.getInstance().getPlayingUrl();
            if (progressPollRunnable != null
                    && !StringUtil.isEmpty(loadingUrl)
                    && this.voiceUrl.equals(loadingUrl)) {
                handler.post(progressPollRunnable);
            }
        }
    }


    /**
     * Skips setVisibility when the visibility would not change.
     */
    public void setMusicGroupVisible(boolean visible) {
        if (musicGroup != null) {
            int musicVisibility = visible ? View.VISIBLE : View.GONE;
            if (musicVisibility != musicGroup.getVisibility()) {
                musicGroup.setVisibility(musicVisibility);
            }
        }
    }

    protected void setClickListeners() {
        if (thumb1 != null) {
            thumb1.setOnClickListener(thumbClickListener);
        }
        if (thumb2 != null) {
            thumb2.setOnClickListener(thumbClickListener);
        }
        if (voiceIcon != null) {
            voiceIcon.setOnClickListener(voiceClickListener);
        }
        if (musicIcon != null) {
            musicIcon.setOnClickListener(musicClickListener);
        }
    }

    /**
     * Uses the spannable form when TextSpanUtil returns one. Otherwise it shows the raw text, and
     * a null text hides the view and clears it.
     */
    public void setPlainText(String text) {
        SpannableString string = TextSpanUtil.toSpannable(null, text, context);
        if (string != null) {
            plainText.setText(string);
            plainText.setVisibility(View.VISIBLE);
        } else {
            plainText.setVisibility(text == null ? View.GONE : View.VISIBLE);
            plainText.setText(text == null ? "" : text);
        }
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
        this.expanded = false;
        updateExpandableText();
    }

    /**
     * Texts of at most 140 characters are shown whole and the toggle is hidden. A 200-character
     * text shows its first 140 characters plus "..." with an "open" link while collapsed, and all
     * 200 with a "close" link while expanded. A null fullText leaves the toggle visible and the
     * text unchanged.
     */
    void updateExpandableText() {
        if (plainText != null && moreText != null) {
            moreText.setVisibility(View.VISIBLE);
            String fullText = this.fullText;
            if (fullText != null) {
                int maxEms = 140;
                if (fullText.length() <= maxEms) {
                    setPlainText(fullText);
                    moreText.setVisibility(View.GONE);
                } else {
                    moreText.setVisibility(View.VISIBLE);
                    if (!expanded) {
                        setPlainText(fullText.substring(0, maxEms) + "...");
                        moreText.setText(context.getResources().getString(R.string.open_up) + ">>");
                    } else {
                        setPlainText(fullText);
                        moreText.setText("<<" + context.getResources().getString(R.string.close_up));
                    }
                }
            }
        }
    }

    public void setSeekEnabled(boolean seekEnabled) {
        this.seekEnabled = seekEnabled;
    }


    /**
     * A given loadingBar takes priority. Only when it is null does the toggle view show the
     * spinning drawable as its right compound drawable, started or stopped with the loading flag.
     */
    public void setLoading(ProgressBar loadingBar, TextView toggleView, boolean isLoading) {
        if (loadingBar != null) {
            loadingBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            loadingBar.setIndeterminate(true);
        } else if (toggleView != null) {
            if (isLoading) {
                toggleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getProgressDrawable(), null);
                getProgressDrawable().start();
            } else {
                toggleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                getProgressDrawable().stop();
            }
        }
    }
    private com.aviary.android.feather.graphics.AnimatedRotateDrawable progressDrawable;
    /**
     * Created lazily once and shared by every setLoading call on this holder, so start and stop
     * act on the same instance.
     */
    public com.aviary.android.feather.graphics.AnimatedRotateDrawable getProgressDrawable() {
        if (progressDrawable == null) {
            progressDrawable = new com.aviary.android.feather.graphics.AnimatedRotateDrawable(AppContext.getInstance().getResources(), R.drawable.ic_progress_small_b);
        }
        return progressDrawable;
    }
    /**
     * 更新音频的显示状态
     */
    public void updateMusicState(final ImageView icon, final ProgressBar progress, final TextView tips, SeekBar seek,
                                 MusicService.State s, MusicService.Locale locale, CacheFile mf, SyncFile file) {
        // A file without a server id is matched by the hash of a CacheFile built from its local
        // URI and only under the LOCAL locale. A server file must match both file_id and messageId
        // under the SERVER locale. If mf or file is null the row is never current.
        boolean isCurrent = false;
        if (mf != null && file != null) {
            if (StringUtil.isEmpty(file.file_id)) {
                CacheFile cf = new CacheFile(file.local_uri, file);
                isCurrent = locale == MusicService.Locale.LOCAL && cf.hashCode() == mf.hashCode();
            } else {
                isCurrent = locale == MusicService.Locale.SERVER && file.file_id.equals(mf.syncFile.file_id)
                        && file.messageId.equals(mf.syncFile.messageId);
            }
        }
        // Clears any loading spinner left from an earlier PREPARE before the new state is drawn.
        setLoading(progress, musicTips, false);
        // Any row that is not current, or any stopped state, gets the play icon, a zero bar and no
        // pending progress ticks.
        if (!isCurrent || s == MusicService.State.STOP) {
            setImageAndBackground(icon, musicIcons.playIcon, musicIcons.background);
            if (seek != null) {
                seek.setProgress(0);
            }
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
        } else {
            int drawable = 0;
            int background = musicIcons.background;
            if (s == MusicService.State.PLAY) {
                drawable = musicIcons.stopIcon;
                if (seek != null) {
                    // Starts the one-second tick loop in the handler, which keeps the bar and time
                    // label moving until pause, stop or a change of track removes message 0.
                    handler.sendMessageDelayed(handler.obtainMessage(0, new WeakReference<SeekBar>(seek)), 1000);
                }
            } else if (s == MusicService.State.PAUSE) {
                drawable = musicIcons.playIcon;
                if (handler.hasMessages(0)) {
                    handler.removeMessages(0);
                }
            } else if (s == MusicService.State.PREPARE) {
                // Posted rather than run directly so it executes after the synchronous
                // setImageAndBackground below. The transparent background and spinner then win
                // over the icon background set there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setImageAndBackground(icon, 0, android.R.color.transparent);
                        setLoading(progress, musicTips, true);
                    }
                });
            }
            // In PREPARE the drawable stays 0, so only the background is applied here and the
            // current image is left alone.
            setImageAndBackground(icon, drawable, background);
        }
        // Runs in every state, so the seek bar's visibility always follows the latest state and
        // match.
        updateSeekBar(s, isCurrent);
    }
}
