/*
 * A cursor adapter base for chat message lists. Each row is classified by getMessageType into one
 * of four view types; newView inflates the left, right, info or official-news layout, and
 * subclasses bind rows through bindMessageContent, bindExtraInfo and bindOfficialNews.
 * bindMessageContent picks a card, image, voice, music or text rendering from the conversation
 * type and the extra content type, then sets the bubble background and padding. Beside binding,
 * recordItemAndAnimate caches each bound view and its height by position, and onItemSelected uses
 * those caches and the visible range kept by onScroll to slide neighbouring rows, ended later by
 * changeCursorAndReset.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.codec.blob.BlobDeserializer;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CachePersonalMessage;
import com.teltano.loochadroid.cachebean.CacheSpaceComment;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.MContents;
import com.teltano.loochadroid.cachebean.PMContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.appui.view.photo.ItemClickCallback;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.Emoji;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.ShareContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.model.server.campus.SubSecretaryContentData;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.ui.adapter.holder.ActionClickSpan;
import com.teltano.loochadroid.ui.adapter.holder.BonusClickSpan;
import com.teltano.loochadroid.ui.adapter.holder.ChatLinkMovementMethod;
import com.teltano.loochadroid.ui.adapter.holder.ChatMessageHolder;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.ui.forbid.ReportCommentCommand;
import com.teltano.loochadroid.ui.view.RecycleLinearView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.SpannableUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Subclasses supply isTextMessage and bindSubtitle. The adapter itself is the click, long-click,
 * scroll, music-state and message-action listener, and the item listener of official news groups.
 */
public abstract class BaseChatMessageAdapter<T extends CacheElement> extends CacheElementCursorAdapter<T> implements OnClickListener, OnLongClickListener,
        AbsListView.OnScrollListener, MusicService.MusicStateChangeListener,ChatMessageHolder.MessageActionListener, RecycleLinearView.OnItemActionListener {

    /**
     * The list's parent view: its bottom edge is compared with row bottoms in onItemSelected, and
     * it runs the delayed and posted runnables of the animations.
     */
    private ViewGroup container;
    /**
     * 动画相关变量
     */
    private android.support.v4.util.LruCache<Integer, View> viewCache;
    /**
     * Heights by position, recorded at bind time. It has no size limit, unlike viewCache, and only
     * changeCursorAndReset with reset clears it.
     */
    private HashMap<Integer, Integer> heightCache;
    /**
     * Set by onItemSelected; changeCursorAndReset and recordItemAndAnimate test it.
     */
    public boolean animating;
    public boolean overflowed;
    /**
     * True from onItemSelected until 800 ms after the next cursor swap while animating; it gates
     * the entry animation in recordItemAndAnimate.
     */
    public boolean animationRunning;
    public boolean reversed;
    /**
     * Position of the tapped row, -1 before any selection; entry animations take their direction
     * and delay from it.
     */
    public int anchorPosition;
    /**
     * First and last positions shifted by onItemSelected, -1 until set; rows bound outside this
     * range get the entry animation.
     */
    public int firstAnimated;
    public int lastAnimated;
    /**
     * Visible window from onScroll, used as the edges of the shift in onItemSelected.
     */
    private int firstVisible;
    private int lastVisible;
    /**
     * Row count when the shift started, compared in recordItemAndAnimate.
     */
    private int lastCount;

    /**
     * Timestamps whose time label is shown. Once added, a timestamp stays shown on every later
     * bind, so the label does not come and go while scrolling.
     */
    protected HashSet<Long> shownTimeIds;


    /**
     * Background drawables for incoming and outgoing bubbles; Chat and Share use the same outgoing
     * drawable.
     */
    public enum BubbleStyle {
        Chat(com.teltano.loochadroid.circle.R.drawable.ic_pmessage_chat_income_bg, com.teltano.loochadroid.circle.R.drawable.ic_pmessage_chat_send_out_bg_sending),
        Share(R.drawable.ic_pmessage_share_system_bg, com.teltano.loochadroid.circle.R.drawable.ic_pmessage_chat_send_out_bg_sending),
        Redirect(R.drawable.ic_pmessage_share_income_bg, R.drawable.ic_pmessage_share_send_out_bg_sending);

        public final int bubbleIncomeRes;
        public final int bubbleOutRes;

        private BubbleStyle(int incomeRes, int outRes) {
            bubbleIncomeRes = incomeRes;
            bubbleOutRes = outRes;
        }
    }

    /**
     * The layout given to super is only a starting value; newLeftView and newRightView switch it
     * before each inflation. The view cache holds at most 15 views, so onItemSelected can only
     * move rows still in it.
     */
    public BaseChatMessageAdapter(Context context, ViewGroup container) {
        super(context, R.layout.layout_personal_message_item_left);
        viewCache = new android.support.v4.util.LruCache<Integer, View>(15);
        heightCache = new HashMap<Integer, Integer>();

        animating = false;
        overflowed = false;

        animationRunning = false;
        reversed = false;
        anchorPosition = -1;
        firstAnimated = -1;
        lastAnimated = -1;
        shownTimeIds = new HashSet<>();

        this.container = container;
    }

    /**
     * Outgoing messages (holder viewType 1) use the right-hand layout; the long-click goes to the
     * bubble, not to the whole row.
     */
    public View newRightView(Context context, Cursor cursor, ViewGroup parent) {
        // setViewResource changes adapter state that super.newView reads, so it has to come right
        // before that call.
        setViewResource(R.layout.layout_personal_message_item_right);
        View view = super.newView(context, cursor, parent);
        // viewType 1 marks the holder as outgoing; bubble drawables, padding sides and several
        // binding branches test it.
        MessageViewHolder holder = new MessageViewHolder(context, 1, view, this);
        holder.contentView.setOnLongClickListener(this);
        view.setTag(holder);
        return view;
    }

    /*****
     * 根据{@code contents}和{@code subType}，查询指定附件的{@link SyncFile}
     *
     * @param contents 用于查询的{@link MContents}
     * @param subType  附件子类型
     * @return 返回指定子类型的{@link SyncFile}；
     * 如果不存在满足{@code content }和{@code subType}的{@link SyncFile}，则返回空
     */
    protected SyncFile findFileContent(final MContents contents, final int subType) {
        if (contents == null || contents.contentList == null || contents.contentList.isEmpty()) {
            return null;
        }

        // Only entries whose type converts to 7 are looked at, and their base is cast to SyncFile;
        // the subtype is compared with syncFile.type after conversion to int, and the first match
        // in list order wins.
        for (MContent content : contents.contentList) {
            if (ConvertUtil.stringToInt(content.getType()) == 7) {
                SyncFile syncFile = (SyncFile) content.getBase();
                if (syncFile != null && ConvertUtil.stringToInt(syncFile.type) == subType) {
                    return syncFile;
                }
            }
        }

        return null;
    }

    @Override
    public void onItemSelected(int index) {
        // Marks the adapter as in an item animation; recordItemAndAnimate and changeCursorAndReset
        // read these flags. Previous bounds are cleared before the new anchor is set.
        animating = true;
        reversed = false;
        animationRunning = true;
        firstAnimated = -1;
        lastAnimated = -1;
        anchorPosition = index;

        ((ActSlidingBase) mContext).showLoadingView();

        // The anchor is the tapped row; the rest of this method needs its laid-out height, so
        // nothing is shifted when the view is not cached or has not been measured yet (height 0).
        View anchorView = viewCache.get(index);

        if (anchorView != null && anchorView.getHeight() > 0) {
            // The anchor's height is the gap that the neighbouring rows have to close, shared
            // between rows below and rows above.
            int overflow = anchorView.getHeight();

            int deltaHeight = 0;

            // Looks at most 10 rows past the last visible one and sums their cached heights until
            // they would cover the anchor's height. For the last visible row only the part hanging
            // below the container is counted, so a row sticking out by 30 px adds 30 rather than
            // its full height.
            for (int i = lastVisible; i < Math.min(10 + lastVisible, getCount()); i++) {
                // Positions never bound, with no cached height, or with height 0 are skipped
                // without ending the look-ahead.
                if (heightCache.containsKey(i)) {
                    View view = null;
                    view = viewCache.get(i);

                    int height = heightCache.get(i);

                    // Worked example: anchor height 300, last visible row hanging 40 px below the
                    // container, next rows 150 and 200 px. deltaHeight becomes 40, then 190, then
                    // 200 + 190 is not under 300, so overflowed is set and deltaHeight is 300; the
                    // rows above then move 0 px.
                    if (height > 0) {
                        if (view != null && i == lastVisible) {
                            // If the last visible row's view has left viewCache, this branch is
                            // not taken and the row counts its full cached height instead.
                            deltaHeight += view.getBottom() - container.getBottom();
                        } else if (height + deltaHeight < overflow) {
                            deltaHeight += height;
                        } else {
                            // Once the rows below cannot absorb the whole anchor height, the shift
                            // is capped at the anchor height and overflowed is set so later code
                            // knows the lower rows alone filled the gap.
                            overflowed = true;
                            deltaHeight = overflow;
                            break;
                        }
                    }
                }
            }

            // Shifts under 20 px are dropped so a tiny upward move is not animated; the full
            // anchor height then falls to the rows above.
            if (deltaHeight < 20) {
                deltaHeight = 0;
            }

            if (deltaHeight > 0) {
                // Rows below the anchor, up to the last visible row, slide up by deltaHeight. Each
                // row starts 50 ms later per step of distance from the anchor, so with index 4 row
                // 5 starts at 50 ms and row 7 at 150 ms.
                for (int i = index + 1; i < Math.min(1 + lastVisible, getCount()); i++) {
                    View view = viewCache.get(i);

                    if (view != null) {
                        // setFillAfter keeps each row at its shifted place after the 400 ms, until
                        // its animation is cleared or replaced.
                        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -deltaHeight);
                        animation.setDuration(400);
                        animation.setFillAfter(true);
                        animation.setStartOffset(50 * Math.abs(i - index));
                        animation.setInterpolator(new DecelerateInterpolator());

                        view.startAnimation(animation);
                        // Records the furthest row moved so recordItemAndAnimate can tell which
                        // newly bound rows lie beyond the shifted block.
                        lastAnimated = i;
                    }
                }

            }

            // Whatever part of the anchor height the rows below did not take is pushed onto the
            // rows above, which move down by overflow - deltaHeight. With an anchor of 300 px and
            // deltaHeight 120, the upper rows move 180 px.
            if (overflow > deltaHeight) {

                // Rows from firstVisible up to but not including the anchor; firstAnimated ends as
                // the lowest of them that was still cached.
                for (int i = firstVisible; i < index; i++) {
                    View view = viewCache.get(i);

                    if (view != null) {
                        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, overflow - deltaHeight);
                        animation.setDuration(400);
                        animation.setFillAfter(true);
                        animation.setStartOffset(50 * Math.abs(i - index));
                        animation.setInterpolator(new DecelerateInterpolator());

                        view.startAnimation(animation);

                        if (-1 == firstAnimated) {
                            firstAnimated = i;
                        }
                    }
                }

            }

            // Falls back to the visible range when no row was animated on a side, so the bounds
            // used by recordItemAndAnimate are never left at -1 after a shift.
            if (-1 == firstAnimated) {
                firstAnimated = firstVisible;
            }

            if (-1 == lastAnimated) {
                lastAnimated = lastVisible;
            }

            // Saved so recordItemAndAnimate can tell whether the cursor has changed in size since
            // the shift started.
            lastCount = getCount();
        }

    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void onImageOpened(String url, String absPath) {
    }

    /**
     * Swaps the cursor. When reset is true, the position-keyed view and height caches are
     * replaced, because positions in the old cursor no longer match the new one.
     */
    public void changeCursorAndReset(Cursor newCursor, boolean reset) {
        super.changeCursor(newCursor);

        // Without reset the caches stay keyed by old positions, and onItemSelected would read
        // heights and views that belong to other rows.
        if (reset) {
            // A new LruCache is made rather than cleared, so every cached view is dropped at once.
            viewCache = new android.support.v4.util.LruCache<Integer, View>(15);
            heightCache.clear();
        }

        // While animating, the loading view stays up for 800 ms after the swap, which covers the
        // 400 ms animations plus their staggered start offsets; animationRunning is then cleared
        // so later binds stop animating.
        if (animating) {
            ((ActSlidingBase) mContext).showLoadingView();
            // Each animating swap queues its own runnable; if another swap follows within 800 ms,
            // each runnable hides the loading view and clears animationRunning when its time
            // comes.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ActSlidingBase) mContext).hideLoadingView();
                    animationRunning = false;
                }
            }, 800);
        }

    }

    /**
     * Stores the bound view and its height by position for onItemSelected. When an item animation
     * is running, rows bound outside the already shifted range slide in 200 dp from the anchor's
     * side while fading in.
     */
    protected void recordItemAndAnimate(final View view, int position) {
        // A recycled view is put again under its new position, so the same view can sit in
        // viewCache under older positions too until they are evicted.
        view.setTag(R.id.id_position, position);
        viewCache.put(position, view);
        // Measures the view with unspecified constraints (spec 0) before reading its height.
        view.measure(0, 0);

        // measure only sets the measured size; getHeight is the size from the last layout, so a
        // view made just now stores 0 here, and onItemSelected skips positions whose height is 0.
        heightCache.put(position, view.getHeight());

        // When the count has not changed since onItemSelected, the bounds are moved by one
        // position before comparing; when the count changed, they are used as they stand.
        int offset = lastCount == getCount() ? 1 : 0;

        // Example: with lastAnimated 7 and firstAnimated 2 and the same count, offset is 1, so
        // positions 8 and up or 2 and below animate; after the count changes, 7 and up or 1 and
        // below.
        if (animating && animationRunning && (position >= offset + lastAnimated || position < offset + firstAnimated)) {
            // Example with anchor 4: position 9 starts after 50 × |9 − 4 − 1| = 200 ms and
            // position 2 after 150 ms.
            AnimationSet animation = new AnimationSet(mContext, null);
            // Fill-before on the set and on both parts keeps the starting state, 200 dp away and
            // alpha 0, during the start delay, so a staggered row does not show at its final place
            // before it moves.
            animation.setFillBefore(true);
            animation.setDuration(400);
            // Stagger matches onItemSelected, 50 ms per row from the row after the anchor; the row
            // right after the anchor starts at once.
            animation.setStartOffset(50 * Math.abs(position - anchorPosition - 1));
            animation.setInterpolator(new DecelerateInterpolator());

            // Rows after the anchor enter from below (positive offset), rows at or before it enter
            // from above.
            int direction = position > anchorPosition ? 1 : -1;
            // StringUtil.dpToPx converts the 200 dp into pixels for this context.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, direction * StringUtil.dpToPx(mContext, 200), 0);
            translateAnimation.setFillBefore(true);
            translateAnimation.setDuration(400);
            animation.addAnimation(translateAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setFillBefore(true);
            alphaAnimation.setDuration(400);
            animation.addAnimation(alphaAnimation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing is posted rather than done inside the end callback, so the view is
                    // not changed while the animation is still finishing its own callback.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            view.clearAnimation();
                        }
                    });
                }
            });

            // Any animation left from an earlier bind of this recycled view is dropped before the
            // new one starts.
            view.clearAnimation();
            view.startAnimation(animation);
        }
    }

    /**
     * Clears any animation on the view, not only one started by startRotation.
     */
    protected void stopRotation(ImageView imageView) {
        imageView.clearAnimation();
    }

    /**
     * Spins the image without end, one turn per second counter-clockwise around its centre, until
     * stopRotation clears it. Errors from building or starting the animation are only printed.
     */
    protected void startRotation(ImageView imageView) {
        try {
            // From 360 to 0 degrees with both pivots at half the view's own size, so the image
            // turns on the spot.
            RotateAnimation rotateAnimation = new RotateAnimation(360, 0,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            imageView.startAnimation(rotateAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the link movement method so click spans in the text respond, and a padding of 10 dp
     * left and right and 1.5 dp top and bottom.
     */
    protected void applyTextStyle(TextView textView) {
        textView.setMovementMethod(ChatLinkMovementMethod.getInstance());
        int h = ConvertUtil.convertDpToPixel(10f);
        int v = ConvertUtil.convertDpToPixel(1.5f);
        textView.setPadding(h, v, h, v);
    }

    /**
     * Incoming and other messages (holder viewType 0) use the left-hand layout.
     */
    public View newLeftView(Context context, Cursor cursor, ViewGroup parent) {
        setViewResource(R.layout.layout_personal_message_item_left);
        View view = super.newView(context, cursor, parent);
        // viewType 0 makes the holder use incoming drawables and put the larger padding on the
        // left.
        MessageViewHolder holder = new MessageViewHolder(context, 0, view, this);
        holder.contentView.setOnLongClickListener(this);
        view.setTag(holder);
        return view;
    }

    /**
     * 显示时间
     *
     * @param timeView              时间显示的时间控件
     * @param currentTime           当前时间
     * @param currentTimeStr        当前时间格式化后的显示字符串
     * @param previousTime          前一时间
     * @param previousTimeStr       前一时间的显示字符串
     */
    protected void showTimeIfNeeded(TextView timeView, long currentTime,
                                    String currentTimeStr, long previousTime, String previousTimeStr) {
        // With either formatted string null the method returns before touching the view, so a
        // recycled view keeps its old label text and visibility.
        if (currentTimeStr == null || previousTimeStr == null) {
            return;
        }

        // Only forward gaps count: a time earlier than the previous one is never added unless
        // equal. Example: 5 minutes after the previous row with a different formatted string shows
        // the label; 30 seconds after does not.
        if (!shownTimeIds.contains(currentTime)) {
            // A timestamp equal to the previous one is shown as well.
            if (currentTime == previousTime) {
                shownTimeIds.add(currentTime);
            } else if (previousTime + 1000*60 <= currentTime &&
            		!currentTimeStr.equals(previousTimeStr )) {
                // One minute or more later is enough only when the formatted strings differ.
                shownTimeIds.add(currentTime);
            } else if (previousTime + 1000*60*10 <= currentTime) {
                // Ten minutes or more later shows the label even when both formatted strings are
                // the same.
                shownTimeIds.add(currentTime);
            }
        }

        // The text is always set; only the visibility depends on shownTimeIds.
        timeView.setText(TimeUtil.formatTime(currentTime));
        timeView.setVisibility(shownTimeIds.contains(currentTime) ? View.VISIBLE : View.GONE);
    }
    
    
    /**
     * Playback state from onStateChanged, passed to bindMusic so music rows can show what is
     * playing.
     */
    protected CacheFile playingFile;
    protected MusicService.State musicState;
    protected MusicService.Locale musicLocale;

    @Override
    public void onStateChanged(MusicService.State state, MusicService.Locale locale, CacheFile playingFile) {
        musicState = state;
        musicLocale = locale;
        this.playingFile = playingFile;
        // Every state change redraws the whole list, not only the affected row.
        notifyDataSetChanged();
    }

    /**
     * 默认的内容绑定
     *
     * @param viewHolder  viewHolder
     * @param id          message id
     * @param content     具体的pm content
     * @param userInfo    用户信息
     * @param displayMode display mode
     */
    protected void bindMessageContent(final MessageViewHolder viewHolder, String id, PMContent content, CacheUser userInfo, int displayMode) {
        // basicPadding is handed to setChatBubble at the end, where it chooses between the Chat
        // bubble background and none; the standard padding is applied either way. Emoji and music
        // clear it, so those rows end without a bubble background.
        boolean basicPadding = true;
        String text = content.text_message;
        // The photo thumbnail is used first, and the video thumbnail only when it is empty.
        String thumbUrl = content.thumb_1_url;
        if (TextUtils.isEmpty(thumbUrl)) {
            thumbUrl = content.video_thumb_1_url;
        }
        int conversationType = content.conversationType;

        int extra_mcontent_type = content.getExtra_mcontent_type();
        MContents mContents = content.mMContents;

        String actionDesc = null;
        // The action label is only set for incoming messages (viewType 0) whose extra type is 43;
        // it then selects a share-style card further down.
        if (viewHolder.viewType == 0 &&
        		extra_mcontent_type == 43) {
            if (conversationType == 11 ||
            		conversationType == 13) {
                actionDesc = mContext.getString(R.string.str_challenge_ta);
            } else if (conversationType == 12) {
                actionDesc = mContext.getString(R.string.str_despise_ta);
            } else {
                actionDesc = mContext.getString(R.string.str_goto);
            }
        }

        // The view mode is set before any branch, so every path below binds with it.
        viewHolder.contentHolder.setViewMode(displayMode);
        // The report strip is hidden first so a recycled view does not keep it; only the
        // plain-text path can show it again.
        if (viewHolder.reportHolder != null)
            viewHolder.reportHolder.setReportVisible(false);
        // When type 27 has no type-70 share content, no later branch runs and the message ends at
        // the generic chat bubble with an empty body.
        if (conversationType == 27) {
            MContent mcontent = content.getMContentByType(70);
            if (mcontent != null) {
                ShareContent base = (ShareContent) mcontent.getBase();
                if (base != null) {
                    boolean asSpaceRedirect = viewHolder.contentHolder.bindShare(base.title, base.icon, base.desc, base.button, mContents);
                    viewHolder.applyBubbleWithPadding(asSpaceRedirect ? BubbleStyle.Redirect : BubbleStyle.Share, true);
                    return;
                }
            }
        } else if ((conversationType == 20) ||
                extra_mcontent_type == 20) {
            // Reached for conversation type 20 or extra type 20, ahead of every later
            // conversation-type test. Whether the row is incoming goes first, and the card ends
            // with no background and no padding.
            viewHolder.contentHolder.bindBonus(viewHolder.viewType == 0, text, mContents, userInfo);
            viewHolder.setBubbleStyle(false, false);
            return;
        } else if (conversationType == PMContent.TYPE_ORDER) {
            // Order messages also get no background and no padding, and skip the final
            // setChatBubble.
            viewHolder.contentHolder.bindOrder(mContents, userInfo);
            viewHolder.setBubbleStyle(false, false);
            return;
        } else if (conversationType == 9 || conversationType == 10) {
            // Type 10 takes the topic prefix, type 9 the message prefix; bindShare's result then
            // picks the Redirect bubble over the Share bubble, as in the other share branches.
            String title = mContext.getString(conversationType == 10 ? R.string.share_topic_message_pre : R.string.share_message_pre);
            if (text != null)
                text = text.trim().replaceAll("\\r\\n|\\r|\\n|\\s", "");
            text = SpannableUtil.toPlainText(text);
            // Longer than 80 characters, the preview keeps the first 80 and appends the ellipsis
            // resource; exactly 80 stays whole.
            if (text != null && text.length() > 80)
                text = text.substring(0, 80) + mContext.getResources().getString(com.teltano.loochadroid.R.string.one_char_with_three_dot);
            // With no thumbnail and extra type 34, the message of the type-34 entry becomes the
            // thumbnail URL; this assumes that entry is present.
            if (TextUtils.isEmpty(thumbUrl) && extra_mcontent_type == 34) {
                thumbUrl = content.mMContents.getMContentByType(34).getMessage();
            }
            boolean asSpaceRedirect = viewHolder.contentHolder.bindShare(title, thumbUrl, text, actionDesc, mContents);
            viewHolder.applyBubbleWithPadding(asSpaceRedirect ? BubbleStyle.Redirect : BubbleStyle.Share, true);
            return;
        } else if (conversationType == 14) {
            String title = mContext.getString(R.string.share_message_pre);
            text = SpannableUtil.toPlainText(text);
            // Same preview for type 14 but capped at 150 characters and without removing
            // whitespace.
            if (text != null && text.length() > 150)
                text = text.substring(0, 150) + mContext.getResources().getString(com.teltano.loochadroid.R.string.one_char_with_three_dot);
            boolean asSpaceRedirect = viewHolder.contentHolder.bindShare(title, thumbUrl, text, actionDesc, mContents);
            viewHolder.applyBubbleWithPadding(asSpaceRedirect ? BubbleStyle.Redirect : BubbleStyle.Share, true);
            return;
        } else if (conversationType == 16) {
            MContent mcontent = content.getMContentByType(45);
            // Without a type-45 entry or its Emoji base nothing is bound here, and the row still
            // reaches the final setChatBubble with basicPadding true.
            if (mcontent != null) {
                Emoji base = (Emoji) mcontent.getBase();
                if (base != null) {
                    // The animated and still images share one base name, with .gif and .png added.
                    // The emoji gets no bubble padding.
                    viewHolder.contentHolder.bindDynamicEmoji(base.src + ".gif",
                            base.src + ".png", ConvertUtil.stringToInt(base.width), ConvertUtil.stringToInt(base.height));
                    basicPadding = false;
                }
            }
        } else if ((conversationType == 17) || (content.getExtra_mcontent_type() == 17)) {
            // The URI of the subtype-3 file replaces the thumbnail when it is not empty.
            SyncFile syncFile = findFileContent(content.mMContents, 3);
            if (syncFile != null && !TextUtils.isEmpty(syncFile.uri))
                thumbUrl = syncFile.uri;
            // For incoming location messages a type-20 entry carrying the sender is added to the
            // content list before binding, so the location card can show who sent it. This changes
            // content.mMContents itself.
            if (viewHolder.viewType == 0) {
                MContent mContent = new MContent();
                mContent.setType(String.valueOf(20));
                // Assumes userInfo is not null for incoming rows.
                mContent.setObject_data(new UserEntity(userInfo.userId, userInfo.name, userInfo.avatar));
                mContents.contentList.add(mContent);
            }
            viewHolder.contentHolder.bindLocation(text, thumbUrl, mContents);
        } else if (conversationType == 19 || (content.getExtra_mcontent_type() == 19)) {
            // Outgoing group-join notices show the logged-in user instead of the row's user.
            if (viewHolder.viewType != 0) {
                User loginUser = LoochaCookie.getLoginUser();
                userInfo = new CacheUser(loginUser.getId(), loginUser.name, loginUser.avatar);
            }
            viewHolder.applyBubbleWithPadding(BubbleStyle.Share, true);
            // The second argument is true for outgoing rows.
            viewHolder.contentHolder.bindGroupNewUser(userInfo, viewHolder.viewType != 0);
            return;
        }else if(extra_mcontent_type == 59) {
        	// Extra type 59 is a share card without a title.
        	boolean asSpaceRedirect = viewHolder.contentHolder.bindShare(null,thumbUrl,text,actionDesc,mContents);
        	viewHolder.applyBubbleWithPadding(asSpaceRedirect?BubbleStyle.Redirect:BubbleStyle.Share, true);
            return;
		} else if (conversationType == 11) {
            // Types 11, 12 and 13 differ only in the title string; they are reached only when the
            // extra type is none of 20, 17, 19 and 59, which are tested earlier.
            String title = mContext.getString(com.teltano.loochadroid.R.string.string_pms_conversation_challenge_success);
            boolean asSpaceRedirect = viewHolder.contentHolder.bindShare(title, thumbUrl, text, actionDesc, mContents);
            viewHolder.applyBubbleWithPadding(asSpaceRedirect ? BubbleStyle.Redirect : BubbleStyle.Share, true);
            return;
        } else if (conversationType == 12) {
            String title = mContext.getString(com.teltano.loochadroid.R.string.string_pms_conversation_challenge_failed);
            boolean asSpaceRedirect = viewHolder.contentHolder.bindShare(title, thumbUrl, text, actionDesc, mContents);
            viewHolder.applyBubbleWithPadding(asSpaceRedirect ? BubbleStyle.Redirect : BubbleStyle.Share, true);
            return;
        } else if (conversationType == 13) {
            String title = mContext.getString(com.teltano.loochadroid.R.string.string_pms_conversation_challenge_despise);
            boolean asSpaceRedirect = viewHolder.contentHolder.bindShare(title, thumbUrl, text, actionDesc, mContents);
            viewHolder.applyBubbleWithPadding(asSpaceRedirect ? BubbleStyle.Redirect : BubbleStyle.Share, true);
            return;
        } else if (conversationType == 24) {
            // The gossip image keeps the default ending: the Chat bubble with padding from
            // setChatBubble.
            viewHolder.contentHolder.bindGossipImage(id, userInfo.userId, content.mMContents);
        } else if (!TextUtils.isEmpty(actionDesc)) {
            // Any remaining incoming extra-43 message becomes an untitled share card whose button
            // text is the action label chosen above.
            boolean asSpaceRedirect = viewHolder.contentHolder.bindShare(null, thumbUrl, text, actionDesc, mContents);
            viewHolder.applyBubbleWithPadding(asSpaceRedirect ? BubbleStyle.Redirect : BubbleStyle.Share, true);
            return;
        } //可能是图片
        else if (!TextUtils.isEmpty(thumbUrl)) {
            // Photo messages use the photo thumb size, others the video thumb size. When either is
            // not positive, the size is read from the attached file's JSON metadata, file type 3
            // for photos and 5 for videos.
            boolean isImage = content.getPhoto_count() > 0;
            int thumbW = (isImage) ? content.getThumb_1_w() : content.getVideo_thumb_1_w();
            int thumbH = (isImage) ? content.getThumb_1_h() : content.getVideo_thumb_1_h();
            if(thumbW <= 0 || thumbH <= 0){
                SyncFile syncFile = findFileContent(content.mMContents, (isImage) ? 3 : 5);
                if (syncFile != null && !TextUtils.isEmpty(syncFile.meta_data)) {
                    FileMetaData metaData = JsonUtil.getObject(syncFile.meta_data, FileMetaData.class);
                    if (metaData != null) {
                        thumbW = metaData.thumbnailWidth;
                        thumbH = metaData.thumbnailHeight;
                    }
                }
            }
            // The second argument tells bindImage whether the message has a video. Example: a
            // photo with thumb sizes 0 and no metadata passes 0 and 0 on.
            viewHolder.contentHolder.bindImage(thumbUrl, content.getVideo_count() > 0, content.mMContents, thumbW, thumbH);
        } //可能是语音
        else if (!TextUtils.isEmpty(content.voice_url)) {
            // An exception while looking up or binding the voice file is only printed, and the row
            // keeps the default bubble.
            try {
                SyncFile file = findFileContent(mContents, 6);
                file.messageId = id;
                viewHolder.contentHolder.bindVoice(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 音乐消息则显示音乐
        else if (content.getMusic_count() > 0) {
            try {
                // basicPadding is cleared only after bindMusic returns, so on an exception the
                // music row keeps the Chat bubble.
                SyncFile file = findFileContent(mContents, 4);
                file.messageId = id;
                viewHolder.contentHolder.bindMusic(content.music_name, ConvertUtil.stringToLong(content.music_size), musicState, musicLocale, playingFile, file);
                basicPadding = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // For these status types the stored text is replaced by a localized sentence that
            // depends on the direction; other types keep their text.
            switch (extra_mcontent_type) {
                case 37: {
                    // challenge response
                    if (viewHolder.viewType == 1)
                        text = mContext.getString(R.string.send_sms_response_ok);
                    else
                        text = mContext.getString(R.string.receive_sms_response_ok, userInfo.name);
                    break;
                }
                case 38: {
                    // reject response
                    if (viewHolder.viewType == 1)
                        text = mContext.getString(R.string.send_sms_response_no);
                    else
                        text = mContext.getString(R.string.receive_sms_response_no, userInfo.name);
                    break;
                }
                case 5: {
                    // 发送了加好友，接受了加好友
                    if (viewHolder.viewType == 1)
                        text = mContext.getString(R.string.send_friend_response);
                    else
                        text = mContext.getString(R.string.receiver_friend_response);
                    break;
                }
                case 39: {
                    // cancel
                    if (viewHolder.viewType == 1)
                        text = mContext.getString(R.string.send_sms_response_clear, userInfo.name);
                    else
                        text = mContext.getString(R.string.receiver_sms_response_clear, userInfo.name);
                    break;
                }
            }
            viewHolder.contentHolder.bindText(text);

            // For senders who are not campus admins, text matching the report pattern shows a
            // report strip prefilled with this message, report type 5. The strip is inflated on
            // first use.
            if(!LoochaCookie.isAdminCampus(userInfo.userId)){
                // When the stub cannot be inflated the report test is skipped entirely.
                if(viewHolder.ensureReport()){
                    if(ConvertUtil.isMatchReportRegx(text)){
                        viewHolder.reportHolder.commentId = id;
                        viewHolder.reportHolder.publisherId = userInfo.userId;
                        viewHolder.reportHolder.reportType = 5;
                        viewHolder.reportHolder.reportMessage = text;
                        viewHolder.reportHolder.setReportVisible(true);
                    }else{
                        viewHolder.reportHolder.setReportVisible(false);
                    }
                }
            }
        }

        // Reached by the emoji, location, gossip, image, voice, music and text paths and by type
        // 27 without share content; every other branch has already returned.
        viewHolder.setChatBubble(basicPadding);
    }

    /**
     * A true result gives view type 1, the right-hand layout, unless the conversation type already
     * chose info or official news.
     */
    protected abstract boolean isTextMessage(Cursor cursor);


    /**
     * Info rows get no holder and no long-click; bindExtraInfo looks up their views directly.
     */
    public View newInfoView(Context context, Cursor cursor, ViewGroup parent) {
        setViewResource(com.teltano.loochadroid.circle.R.layout.layout_chat_item_info_message);
        return super.newView(context, cursor, parent);
    }

    /**
     * Official news rows get the long-click on the whole row and no holder.
     */
    public View newOfficialView(Context context, Cursor cursor, ViewGroup parent) {
        setViewResource(R.layout.layout_chat_item_offical_news);
        View view = super.newView(context, cursor, parent);
        view.setOnLongClickListener(this);
        return view;
    }

    /**
     * Binds only rows of type 23, whose content list is assumed to hold SubSecretaryContentData
     * items. The row position goes on the group view for showDeleteMenu. Any deserialize or cast
     * error leaves the group as it is.
     */
    public boolean bindOfficialNews(View view, Context context, Cursor cursor) {
        int i = cursor.getColumnIndex("_conversation_type");
        if (i != -1 && cursor.getInt(i) == 23) {
            RecycleLinearView newsGroup = (RecycleLinearView) view.findViewById(R.id.id_offical_news_group);
            newsGroup.setTag(com.teltano.loochadroid.R.id.position, cursor.getPosition());
            newsGroup.setOnItemClickListener(this);
            i = cursor.getColumnIndex("_mcontents_buf");
            if (i != -1) {
                try {
                    // A null or empty list leaves setData uncalled, so the group keeps what it
                    // showed before.
                    MContents mContents = BlobDeserializer.deserialize(cursor.getBlob(i), MContents.class);
                    if (null != mContents) {
                        int size = mContents.contentList.size();
                        if (size > 0) {
                            SubSecretaryContentData[] sources = new SubSecretaryContentData[size];
                            for (int idx = 0; idx < size; idx++) {
                                // Any entry whose base is not SubSecretaryContentData throws here
                                // and the whole list is dropped by the catch.
                                sources[idx] = (SubSecretaryContentData) mContents.contentList.get(idx).getBase();
                            }
                            newsGroup.setData(sources);
                        }
                    }
                } catch (Exception e) {
                	
                }
            }
            TextView timeView = (TextView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_item_time);
            // The time label is bound even when the blob is missing or cannot be read.
            bindSubtitle(cursor, timeView);
            return true;
        }
        return false;
    }

    protected abstract void bindSubtitle(Cursor cursor, TextView view);

    /**
     * Binds info rows: type 21 with a clickable last two characters, type -2 as plain text, and
     * messages with an unknown content type as an update notice whose last four characters are
     * clickable. Returns false for every other row.
     */
    public boolean bindExtraInfo(View view, Context context, Cursor cursor) {
        int i = cursor.getColumnIndex("_conversation_type");
        if (i != -1 && cursor.getInt(i) == 21) {
        	try {
        		// The text and blob columns are assumed present; a missing column or a null text
        		// throws inside the try, and then nothing is set on the text view while the time
        		// label is still bound.
        		String text = cursor.getString(cursor.getColumnIndex("_conversation_text"));
                byte[] bytes = cursor.getBlob(cursor.getColumnIndex("_mcontents_buf"));
                MContents mContents = BlobDeserializer.deserialize(bytes, MContents.class);
                if (mContents != null) {
                    MContent mContent = mContents.getMContentByType(64);
                    if (mContent != null) {
                        SpannableString spannableString = new SpannableString(text);
                        final int length = text.length();
                        // Example: for a 10-character text the click span covers characters 8 and
                        // 9; a text shorter than two characters makes setSpan throw, which the
                        // catch prints.
                        spannableString.setSpan(new BonusClickSpan(mContent), length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        TextView textView = (TextView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_chat_room_extra_text);
                        textView.setText(spannableString);
                        textView.setBackgroundResource(com.teltano.loochadroid.circle.R.drawable.bg_chat_bonus);
                        applyTextStyle(textView);
                        textView.setCompoundDrawablesWithIntrinsicBounds(com.teltano.loochadroid.circle.R.drawable.ic_bonus_item, 0, 0, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextView timeView = (TextView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_item_time);
            bindSubtitle(cursor, timeView);
            return true;
        } else if (i != -1 && cursor.getInt(i) == -2) {
            // Rows of type -2 show their stored text as it is, with the info background.
            String text = cursor.getString(cursor.getColumnIndex("_conversation_text"));
            TextView extraTextView = (TextView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_chat_room_extra_text);
            if (null != extraTextView) {
                extraTextView.setBackgroundResource(com.teltano.loochadroid.circle.R.drawable.bg_chat_info);
                extraTextView.setText(text);
                applyTextStyle(extraTextView);
                // Compound drawables are cleared because a recycled info view may still carry the
                // bonus icon.
                extraTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            TextView timeView = (TextView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_item_time);
            bindSubtitle(cursor, timeView);
            return true;
        } else if (isUnparsedMessage(cursor)) {
            String text = context.getString(com.teltano.loochadroid.circle.R.string.chat_msg_update);
            SpannableString spannableString = new SpannableString(text);
            final int length = text.length();
            // The update string resource has to be at least four characters long for this span.
            spannableString.setSpan(new ActionClickSpan(), length - 4, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView extraTextView = (TextView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_chat_room_extra_text);
            if (null != extraTextView) {
                extraTextView.setText(spannableString);
                extraTextView.setBackgroundResource(com.teltano.loochadroid.circle.R.drawable.bg_chat_info);
                applyTextStyle(extraTextView);
                extraTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            TextView timeView = (TextView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_item_time);
            bindSubtitle(cursor, timeView);
            return true;
        }
        return false;
    }

    protected boolean isUnparsedMessage(Cursor cursor) {
        return PMContent.hasUnparserMType(cursor.getString(cursor.getColumnIndex("_mcontents_type")));
    }

    /**
     * Maps rows to the four view types counted by getViewTypeCount: 0 left, 1 right, 2 info, 3
     * official news. A conversation type takes precedence over the text test, and the text test
     * over the unparsed-content test.
     */
    public int getMessageType(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("_conversation_type");
        if (columnIndex != -1) {
            int conversationType = cursor.getInt(columnIndex);
            if (conversationType == 21 ||
                    conversationType == -2) {
                // info message
                return 2;
            } else if (conversationType == 23) {
                return 3;
            }
        }
        if (isTextMessage(cursor)) {
            // text message
            return 1;
        } else if (isUnparsedMessage(cursor)) {
            return 2;
        } else {
            // other message
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        // The cursor's position is shared with binding, so asking for a view type can leave the
        // cursor on another row.
        if (cursor.getPosition() != position) {
            cursor.moveToPosition(position);
        }
        return getMessageType(cursor);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the values getMessageType can return (0 to 3).
        return 4;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Any type other than 1, 2 and 3 falls to the left-hand view.
        int messageType = getMessageType(cursor);
        View result = null;
        if (messageType == 2) {
            result = newInfoView(context, cursor, parent);
        } else if (messageType == 3) {
            result = newOfficialView(context, cursor, parent);
        } else if (messageType == 1) {
            result = newRightView(context, cursor, parent);
        } else {
            result = newLeftView(context, cursor, parent);
        }
        return result;
    }

    @Override
    public void openLink(View view, RecycleLinearView.TypedLinkItem item) {
        // Items of any other class are ignored.
        if(item instanceof SubSecretaryContentData){
            SubSecretaryContentData data = (SubSecretaryContentData) item;
            final String url = data.androidLinkUrl;
            CampusHelper.openPluginOrUrl(mContext,url);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last visible index is clamped to the count. It is used as the lower edge of the
        // look-ahead in onItemSelected.
        firstVisible = firstVisibleItem;
        // Example: firstVisibleItem 5 with 8 visible rows gives 12; with a count of 10 it becomes
        // 10.
        lastVisible = Math.min(getCount(), firstVisibleItem + visibleItemCount - 1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Collects all attached images of types 5 and 6 from the whole cursor in order and opens the
     * gallery at the file that was tapped, from index 0 when it is not found. This moves the
     * shared cursor.
     */
    @Override
    public boolean interceptFileOpen(SyncFile file, View view) {
    	Cursor cursor = getCursor();
        // A null or empty cursor opens nothing.
        if (cursor != null && cursor.moveToFirst()) {
        	ArrayList<CacheFile> files = new ArrayList<CacheFile>();
        	 int startPosition = 0; 
             do {
            	 PMContent content = readPMContent(cursor);
            	 // Every row of the cursor is read into a full PMContent, so the work grows with
            	 // the whole conversation, not the visible rows.
            	 if(content.conversationType == 5
            			 || content.conversationType == 6){
            		MContent mcontent = content.getMContentByType(7);
 					if(mcontent != null) {
 						SyncFile base = (SyncFile) mcontent
 								.getBase();
 						if (base != null) {
 							CacheFile cacheFile = new CacheFile(base.local_uri, base);
 							files.add(cacheFile);
 							// Matching uses SyncFile.equals; if several entries are equal, the
 							// last one sets the start index.
 							if(cacheFile.syncFile.equals(file)){
 								startPosition = files.size()-1;
 							}
 						}
 					}
            	 }
             } while (cursor.moveToNext());
             if(!files.isEmpty()){
                 Intent intent = new Intent(mContext,
                         ActPhotoGallery.class);
                 intent.putExtra("cacheFileList", files);
                 intent.putExtra("pic_index", startPosition);
                 intent.putExtra("need_water_mark", false);
                 intent.putExtra("gallery_function",
                         3);
                 int[] location = new int[2];
                 view.getLocationOnScreen(location);
   
                 // Screen position and size of the tapped view let the gallery zoom from it; the Y
                 // value also adds LoochaCookie.getUnreadOffset().
                 intent.putExtra("scaleStartX",
                         location[0]);
                 intent.putExtra("scaleStartY",
                         location[1] + LoochaCookie.getUnreadOffset());
                 intent.putExtra("scaleStartViewWidth",
                         view.getMeasuredWidth());
                 intent.putExtra("scaleStartViewHeight",
                         view.getMeasuredHeight());
                 CampusActivityManager.startActivityWithCheck(mContext, intent);
             }
        }
        // Returns true on every path, including when no gallery was opened.
        return true;
    }

    protected PMContent readPMContent(Cursor cursor){
        PMContent pmContent = new PMContent();
        pmContent.fromCursor(cursor);
        return pmContent;
    }

    @Override
    public void showDeleteMenu(View view, RecycleLinearView.TypedLinkItem linkItem) {
        // Depends on the position tag set in bindOfficialNews; the cast fails when the tag is
        // absent.
        int position = (Integer) view.getTag(com.teltano.loochadroid.R.id.position);
        Cursor cursor = getCursor();
        // A position no longer in the cursor skips the menu.
        if(cursor != null && cursor.moveToPosition(position)) {
            // The dialog is made on first use and reused for later menus.
            if(menuDialog == null){
                menuDialog = new AdminActionDialog();
            }
            ArrayList<Integer> captions = new ArrayList<Integer>();
            captions.add(R.string.menu_personal_message_delete);
            CachePersonalMessage cachePersonalMessage = new CachePersonalMessage();
            cachePersonalMessage.fromCursor(cursor);
            Intent intent = new Intent();
            intent.putExtra("cachePersonalMessage",cachePersonalMessage);
            // The only caption is delete, and the row's message goes along in the intent under
            // cachePersonalMessage.
            menuDialog.show(mContext,captions,"",intent);
        }
    }

    /**
     * Holds one message row's views. Answer, card and report parts are view stubs, inflated on
     * first use by the ensure methods.
     */
    protected static class MessageViewHolder {
        public Context context;
        public int viewType;
        public ChatMessageHolder contentHolder;
        public TextView timeView;
        public TextView nameView;
        public UserAvatarView avatarView;
        public View contentView;
        public ImageView statusIcon;

        public ViewStub answerStub;
        public AnswerOptionsHolder answerHolder;

        public ViewStub cardStub;
        public UserCardHolder cardHolder;

        public ViewStub reportStub;
        public ReportHolder reportHolder;

        /**
         * Read once per holder from dimension resources; applyBubbleWithPadding puts them on the
         * bubble.
         */
        private int smallPadding;
        private int largePadding;

        /**
         * Views that the inflated layout lacks stay null, and the three stubs are left uninflated
         * until an ensure method runs.
         */
        public MessageViewHolder(Context context, int viewType, View view, ChatMessageHolder.MessageActionListener listener) {
            this.viewType = viewType;
            this.context = context;
            this.timeView = (TextView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_item_time);
            this.avatarView = (UserAvatarView) view.findViewById(com.teltano.loochadroid.R.id.id_avatar);
            this.nameView = (TextView) view.findViewById(com.teltano.loochadroid.R.id.id_name);
            this.contentView = view.findViewById(com.teltano.loochadroid.circle.R.id.id_item_group);
            this.statusIcon = (ImageView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_item_status);

            this.contentHolder = new ChatMessageHolder(context, view, listener);

            this.answerStub = (ViewStub) view.findViewById(R.id.id_answer_options);
            this.cardStub = (ViewStub) view.findViewById(R.id.id_chat_stub_card);
            this.reportStub = (ViewStub) view.findViewById(com.teltano.loochadroid.R.id.id_report_stub);

            smallPadding = context.getResources().getDimensionPixelSize(com.teltano.loochadroid.circle.R.dimen.chat_item_padding);
            largePadding = context.getResources().getDimensionPixelSize(com.teltano.loochadroid.circle.R.dimen.chat_item_padding_large);
        }

        /**
         * The padding here is fixed in dp and does not use the resource paddings of
         * applyBubbleWithPadding.
         */
        public void applyBubble(BubbleStyle style) {
            boolean isLeft = viewType == 0;
            if (style != null) {
                contentView.setBackgroundResource(isLeft ? style.bubbleIncomeRes : style.bubbleOutRes);
            } else {
                // A null style removes the background entirely.
                contentView.setBackgroundDrawable(null);
            }
            // Gives the bubble tail side more horizontal padding: 7 dp for incoming messages and 6
            // dp for outgoing ones, on opposite edges.
            contentView.setPadding(isLeft ? ConvertUtil.convertDpToPixel(7f) : ConvertUtil.convertDpToPixel(1.6f),
                    ConvertUtil.convertDpToPixel(2f),
                    isLeft ? ConvertUtil.convertDpToPixel(1.6f) : ConvertUtil.convertDpToPixel(6f),
                    ConvertUtil.convertDpToPixel(1.4f));
        }

        public void applyBubbleWithPadding(BubbleStyle style, boolean basicPadding) {
            boolean isLeft = viewType == 0;
            if (style != null) {
                contentView.setBackgroundResource(isLeft ? style.bubbleIncomeRes : style.bubbleOutRes);
            } else {
                contentView.setBackgroundDrawable(null);
            }
            if (basicPadding) {
                // The large padding goes on the tail side: left for incoming, right for outgoing.
                contentView.setPadding(isLeft ? largePadding : smallPadding, smallPadding,
                        isLeft ? smallPadding : largePadding, smallPadding);
            } else {
                contentView.setPadding(0, 0, 0, 0);
            }
        }

        public void setChatBubble(boolean fixPadding) {
            // The argument goes to border, so it picks the Chat background or none, while padding
            // is always on; setChatBubble(false) gives a row with no background but standard
            // padding.
            setBubbleStyle(fixPadding, true);
        }

        /**
         * border chooses the Chat bubble or no background; fixPadding chooses the standard padding
         * or none.
         */
        public void setBubbleStyle(boolean border, boolean fixPadding) {
            applyBubbleWithPadding(border ? BubbleStyle.Chat : null, fixPadding);
        }

        public boolean ensureUserCard() {
            // Each stub is inflated at most once; the stub is cleared even when inflation gives
            // null, so later calls return false without trying again.
            if (cardHolder == null && cardStub != null) {
                View cardView = cardStub.inflate();
                if (cardView != null) {
                    cardHolder = new UserCardHolder(context, cardView);
                }
                cardStub = null;
            }
            return cardHolder != null;
        }

        /**
         * Same one-time inflation as ensureUserCard, for the answer options.
         */
        public boolean ensureAnswerOptions() {
            if (answerHolder == null && answerStub != null) {
                View holderView = answerStub.inflate();
                if (holderView != null) {
                    answerHolder = new AnswerOptionsHolder(context, holderView);
                }
                answerStub = null;
            }
            return answerHolder != null;
        }
        /**
         * Same one-time inflation, for the report strip that bindMessageContent shows for matching
         * text.
         */
        public boolean ensureReport(){
            if (reportHolder == null && reportStub != null) {
                View holderView = reportStub.inflate();
                if (holderView != null) {
                    reportHolder = new ReportHolder(context, holderView);
                }
                reportStub = null;
            }
            return reportHolder != null;
        }

        /**
         * Shows a question with up to four answers. Each answer view carries its index as a string
         * tag, "0" to "3", plus the object given to bindOptions, and a click hands the view to the
         * callback.
         */
        class AnswerOptionsHolder implements OnClickListener {
            public Context context;
            public View rootView;
            public TextView questionView;
            public TextView answerAView;
            public TextView answerBView;
            public TextView answerCView;
            public TextView answerDView;

            private ItemClickCallback clickListener;

            public AnswerOptionsHolder(Context context, View rootView) {
                this.rootView = rootView;
                this.context = context;
                questionView = (TextView) rootView.findViewById(R.id.id_question);
                answerAView = (TextView) rootView.findViewById(R.id.id_answer_a);
                answerBView = (TextView) rootView.findViewById(R.id.id_answer_b);
                answerCView = (TextView) rootView.findViewById(R.id.id_answer_c);
                answerDView = (TextView) rootView.findViewById(R.id.id_answer_d);

                answerAView.setTag(com.teltano.loochadroid.R.id.position, "0");
                answerBView.setTag(com.teltano.loochadroid.R.id.position, "1");
                answerCView.setTag(com.teltano.loochadroid.R.id.position, "2");
                answerDView.setTag(com.teltano.loochadroid.R.id.position, "3");

                answerAView.setOnClickListener(this);
                answerBView.setOnClickListener(this);
                answerCView.setOnClickListener(this);
                answerDView.setOnClickListener(this);
            }

            public void bindOptions(String question, List<String> answers, ItemClickCallback clickListener, Object object) {
                this.clickListener = clickListener;
                // When the question converts to a spannable its plain text is used, otherwise the
                // movement method is removed; either way TextSpanUtil builds the final text from
                // both.
                SpannableString spannableString = SpannableUtil.toSpannable(question);
                if (spannableString != null)
                    question = spannableString.toString();
                else
                    questionView.setMovementMethod(null);
                spannableString = TextSpanUtil.toSpannable(spannableString, question, context);
                questionView.setText(spannableString);
                // All four answers are hidden first and only the first answers.size() shown, up to
                // four, so a recycled view does not keep old answers.
                int answerCount = answers != null ? answers.size() : 0;

                if (answerAView == null || answerBView == null || answerCView == null || answerDView == null) {
                    return;
                }
                answerAView.setVisibility(View.GONE);
                answerBView.setVisibility(View.GONE);
                answerCView.setVisibility(View.GONE);
                answerDView.setVisibility(View.GONE);
                answerAView.setTag(R.id.object, object);
                answerBView.setTag(R.id.object, object);
                answerCView.setTag(R.id.object, object);
                answerDView.setTag(R.id.object, object);
                // Example: with three answers, A, B and C show and D stays hidden.
                if (answerCount > 0) {
                    answerAView.setText(answers.get(0));
                    answerAView.setVisibility(View.VISIBLE);
                }
                if (answerCount > 1) {
                    answerBView.setText(answers.get(1));
                    answerBView.setVisibility(View.VISIBLE);
                }
                if (answerCount > 2) {
                    answerCView.setText(answers.get(2));
                    answerCView.setVisibility(View.VISIBLE);
                }
                if (answerCount > 3) {
                    answerDView.setText(answers.get(3));
                    answerDView.setVisibility(View.VISIBLE);
                }
            }

            public void setOptionsVisible(boolean visible) {
                rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onClick(View v) {
                // Clicks before bindOptions has set a callback are ignored.
                if (clickListener != null) {
                    clickListener.onItemClick(v);
                }
            }
        }

        /**
         * Clicks on the card or on its status are forwarded to the avatar view's click.
         */
        class UserCardHolder implements OnClickListener {
            public Context context;
            public View rootView;
            public UserAvatarView avatarView;
            public TextView nameView;
            public TextView schoolView;
            public TextView statusView;

            public UserCardHolder(Context context, View rootView) {
                this.context = context;
                this.rootView = rootView;
                avatarView = (UserAvatarView) rootView.findViewById(com.teltano.loochadroid.R.id.id_avatar);
                nameView = (TextView) rootView.findViewById(com.teltano.loochadroid.R.id.id_name);
                schoolView = (TextView) rootView.findViewById(R.id.id_school);
                statusView = (TextView) rootView.findViewById(R.id.id_status);

                rootView.setOnClickListener(this);
                if (statusView != null) {
                    statusView.setOnClickListener(this);
                }
            }

            public void bindUser(CacheUser cacheUser, String school) {
                avatarView.setCacheUser(cacheUser);
                nameView.setText(cacheUser.getDisplayName());
                schoolView.setText(school);
            }

            /**
             * Once set, the status stays visible; nothing in this holder hides it again.
             */
            public void setStatus(String status) {
                if (statusView != null) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(status);
                }
            }

            public void setCardVisible(boolean visible) {
                if (rootView != null) {
                    rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                if (avatarView != null)
                    avatarView.performClick();
            }
        }
        /**
         * Keeps the details of the message to report, filled in by bindMessageContent, and on a
         * button click sends them as a CacheSpaceComment to ReportCommentCommand.
         */
        class ReportHolder implements OnClickListener{
            public TextView reportButton;
            public Context context;
            public View rootView;
            public String commentId;
            public String publisherId;
            public int reportType;
            public String reportMessage;
            public ReportHolder(Context context,View rootView){
                this.context = context;
                this.rootView = rootView;
                reportButton = (TextView) rootView.findViewById(com.teltano.loochadroid.R.id.id_report_btn);
                reportButton.setOnClickListener(this);
                // The text is formatted with ConvertUtil.getReportDesc(); the span below needs the
                // result to be at least two characters long.
                String content = context.getString(com.teltano.loochadroid.R.string.str_report_desc,ConvertUtil.getReportDesc());
                SpannableString spannableString = new SpannableString(content);
                // Colours the last two characters of the report text.
                spannableString.setSpan(new ForegroundColorSpan(0xff02b8cd), content.length() - 2,
                        content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                reportButton.setText(spannableString);
            }
            public void setReportVisible(boolean visible){
                if (rootView != null) {
                    rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
            @Override
            public void onClick(View v) {
                // Only the report button is registered with this listener, so only it reaches this
                // branch.
                if(v.getId() == com.teltano.loochadroid.R.id.id_report_btn){
                    CacheComment cacheComment = new CacheSpaceComment();
                    cacheComment.publisherId = publisherId;
                    cacheComment.comment_id = commentId;
                    cacheComment.reportType = reportType;
                    cacheComment.reportMsg = reportMessage;
                    Intent intent = new Intent();
                    intent.putExtra("cache_element",cacheComment);
                    ReportCommentCommand commentLauncher = new ReportCommentCommand();
                    // The fields are copied when the button is clicked, so they hold whatever the
                    // last bind of this row put there.
                    commentLauncher.prepare(intent, context, null);
                }
            }
        }
    }
}
