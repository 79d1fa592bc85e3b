package com.teltano.loochadroid.live.mvp.view.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.view.StrokeText;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.ArrayList;

public class LiveGiftShowView extends RelativeLayout {

    /**
     * Image 1 of each row is loaded from the sender icon URL, and image 2 shows the gift picture;
     * see showGift for how each is filled.
     */
    LoadableImageView line1Image1, line2Image1, line1Image2, line2Image2;
    StrokeText line1Count, line2Count;
    TextView line1Text, line2Text;
    ArrayList<GiftEntry> gifts;
    RelativeLayout line1, line2;
    /**
     * These animations are built once in initViews and reused for every gift. Setting a listener
     * on one of them replaces the listener an earlier addGift call installed, even if that earlier
     * run is still playing.
     */
    ScaleAnimation textAnimation;
    Animation giftLayoutAnimation;
    TranslateAnimation translateAnimation;

    /**
     * May be null; every callback site checks for null before calling it.
     */
    GiftAnimationListener listener;

    public void setOnGiftAnimationListener(GiftAnimationListener listener) {
        this.listener = listener;
    }

    // what == 1 hides line 1, what == 2 hides line 2; the gift in obj is dropped from the list
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // This runs 3000 ms after a gift was shown or last bumped, on the thread whose Looper
            // the no-argument Handler picked up when the view was built. The entry is removed
            // before the row starts hiding, so the list no longer holds it by the time
            // onGiftHidden arrives.
            GiftEntry giftEntry = (GiftEntry) msg.obj;
            removeGift(giftEntry.userId);
            if (msg.what == 1) {
                hideLine1();
            }
            if (msg.what == 2) {
                hideLine2();
            }
        }
    };

    /**
     * One gift on screen, keyed by userId: another gift from the same userId updates this entry
     * instead of adding a second one. count is kept as text and parsed with ConvertUtil when it is
     * displayed.
     */
    class GiftEntry {
        public String userId;
        String iconUrl;
        String nickname;
        String imageUrl;
        String count;
        Bitmap bitmap;
    }

    /**
     * Linear search by userId; TextUtils.equals counts two nulls as equal. It returns -1 when
     * nothing matches, and addGift uses that to tell a new sender from a repeat one.
     */
    private int indexOfGift(GiftEntry item) {
        int index = -1;
        for (int i = 0; i < gifts.size(); i++) {
            if (TextUtils.equals(item.userId, gifts.get(i).userId))
                return i;
        }
        return index;
    }

    /**
     * Builds an entry without adding it; addGift either appends it to gifts or uses it only to
     * redraw a row for an existing sender.
     */
    private GiftEntry createGift(String userId, String count, String nickname, String iconUrl,  String imageUrl,  Bitmap bitmap) {
        GiftEntry giftEntry = new GiftEntry();
        giftEntry.userId = userId;
        giftEntry.count = count;
        giftEntry.nickname = nickname;
        giftEntry.iconUrl = iconUrl;
        giftEntry.imageUrl = imageUrl;
        giftEntry.bitmap = bitmap;
        return giftEntry;
    }

    public LiveGiftShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveGiftShowView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Delegates to the two-argument constructor, so defStyle is not applied.
     */
    public LiveGiftShowView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    private void initViews() {
        // The software layer is set on API 11 and later and reset to none in onDetachedFromWindow.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        // attachToRoot is true, so the inflated rows become children of this layout and the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_gift_show_view, this, true);
        line1Image1 = (LoadableImageView) findViewById(R.id.id_image1);
        line2Image1 = (LoadableImageView) findViewById(R.id.id_image2);
        line1Image2 = (LoadableImageView) findViewById(R.id.id_image3);
        line2Image2 = (LoadableImageView) findViewById(R.id.id_image4);
        line1Count = (StrokeText) findViewById(R.id.id_live_gift_count1);
        line2Count = (StrokeText) findViewById(R.id.id_live_gift_count2);
        line1Text = (TextView) findViewById(com.teltano.loochadroid.R.id.id_text1);
        line2Text = (TextView) findViewById(com.teltano.loochadroid.R.id.id_text2);
        line1 = (RelativeLayout) findViewById(com.teltano.loochadroid.R.id.id_temp_line1);
        line2 = (RelativeLayout) findViewById(R.id.id_temp_line2);
        gifts = new ArrayList<GiftEntry>() {
        };
        // All three animations are created once here; later calls only swap their listeners and
        // restart them.
        giftLayoutAnimation = getGiftLayoutAnimation();
        textAnimation = getTextAnimation();
        translateAnimation = getTranslateAnimation();
    }

    /**
     * Fills one row's child views from an entry and makes them visible. It does not animate
     * anything or change the row container's own visibility; the callers' animation listeners
     * handle that.
     */
    private void showGift(int line, GiftEntry giftEntry, boolean isNew) {
        switch (line) {
            case 1:
                showLine1Views();
                line1Count.setVisibility(VISIBLE);
                // A bitmap takes priority; if setting it throws, the image URL is loaded instead.
                if (giftEntry.bitmap != null) {
                    try {
                        line1Image2.setImageBitmap(giftEntry.bitmap);
                    } catch (Exception e) {
                        line1Image2.load(giftEntry.imageUrl);
                    }
                } else {
                    line1Image2.load(giftEntry.imageUrl);
                }
                line1Text.setText(giftEntry.nickname);
                // The badge shows text only for counts above one: "3" shows "+3", while "1" leaves
                // the badge blank.
                if (ConvertUtil.stringToInt(giftEntry.count) <= 1) {
                    line1Count.setText("");
                } else {
                    line1Count.setText("+" + giftEntry.count, TextView.BufferType.NORMAL);
                }
                line1Image1.load(giftEntry.iconUrl);
                break;
            case 2:
                showLine2Views();
                line2Count.setVisibility(VISIBLE);
                if (giftEntry.bitmap != null) {
                    try{
                        line2Image2.setImageBitmap(giftEntry.bitmap);
                    }catch (Exception e){
                        line2Image2.load(giftEntry.imageUrl);
                    }
                } else
                    line2Image2.load(giftEntry.imageUrl);
                line2Text.setText(giftEntry.nickname);
                if (ConvertUtil.stringToInt(giftEntry.count) <= 1) {
                    line2Count.setText("");
                } else {
                    line2Count.setText("+" + giftEntry.count, TextView.BufferType.NORMAL);
                }
                line2Image1.load(giftEntry.iconUrl);
                break;
        }
    }

    /**
     * Moves the row left by its own width (x goes from 0 to -1 of its width) over 200 ms, then
     * makes it invisible and reports onGiftHidden. The child views keep their content, so a later
     * showGift can reuse them.
     */
    private void slideOut(final View view) {
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(INVISIBLE);
                if (listener != null)
                    listener.onGiftHidden();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Removes entries whose userId matches. addGift only appends after indexOfGift finds no match
     * or the list is empty, so at most one entry shares a userId.
     */
    private void removeGift(String userId) {
        for (int i = 0; i < gifts.size(); i++) {
            GiftEntry giftEntry = gifts.get(i);
            if (TextUtils.equals(giftEntry.userId, userId))
                gifts.remove(i);
        }
    }

    private void hideLine1() {
        // Only a visible row slides out, so a hide message for a row that is already hidden
        // changes nothing beyond the list removal in handleMessage.
        if (line1.getVisibility() == VISIBLE) {
            // The count badge is cleared and hidden at once rather than sliding with the row.
            line1Count.clearAnimation();
            line1Count.setVisibility(INVISIBLE);
            slideOut(line1);
        }
    }

    private void hideLine2() {
        if (line2.getVisibility() == VISIBLE) {
            line2Count.clearAnimation();
            line2Count.setVisibility(INVISIBLE);
            slideOut(line2);
        }
    }

    /**
     * Count visibility is handled separately in showGift.
     */
    private void showLine1Views() {
        line1Image1.setVisibility(VISIBLE);
        line1Text.setVisibility(VISIBLE);
        line1Image2.setVisibility(VISIBLE);
    }

    private void showLine2Views() {
        line2Image2.setVisibility(VISIBLE);
        line2Text.setVisibility(VISIBLE);
        line2Image1.setVisibility(VISIBLE);
    }

    private Animation getGiftLayoutAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        return getTranslateAnimation();
    }

    /**
     * Scales the count from 4x down to normal size around its centre over 400 ms with a bounce; it
     * plays when a repeat sender's count is redrawn.
     */
    private ScaleAnimation getTextAnimation() {
        ScaleAnimation textAnimation = new ScaleAnimation(4, 1, 4, 1,
                ScaleAnimation.RELATIVE_TO_SELF,
                0.5f, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f);
        textAnimation.setDuration(400);
        textAnimation.setInterpolator(new BounceInterpolator());
        return textAnimation;
    }

    /**
     * Starts the view half its own height lower and settles it in place over 200 ms. For a 100 px
     * tall row, that is a 50 px rise.
     */
    private TranslateAnimation getTranslateAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        return translateAnimation;
    }

    /**
     * With an empty imageUrl, the given bitmap is shown directly, and the URL load is reached only
     * if setting the bitmap throws.
     */
    public void addGiftWithBitmap(String userId, String count, String iconUrl, Bitmap bitmap, String name) {
        addGift(userId, count, iconUrl, "", bitmap, name);
    }

    // Line 2 shows the newest gift, line 1 the one before it; a repeated sender only updates the count
    public void addGift(final String userId, final String count, String iconUrl, String imageUrl, Bitmap Bitmap, final String name) {
        if (gifts.size() == 0) {
            final GiftEntry giftEntry = createGift(userId, count, name, iconUrl, imageUrl, Bitmap);
            showGift(2, giftEntry, true);
            gifts.add(giftEntry);
            giftLayoutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    line2.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Message message = handler.obtainMessage();
                    message.obj = giftEntry;
                    message.what = 2;
                    handler.sendMessageDelayed(message, 3000);
                    if (listener != null) {
                        listener.onGiftShown();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            line2.clearAnimation();
            line2.startAnimation(giftLayoutAnimation);
            return;
        } else if (gifts.size() == 1) {
            final GiftEntry giftEntry = createGift(userId, count, name, iconUrl, imageUrl, Bitmap);

            // Same sender again. The stored count is replaced by the new value, not added to, so a
            // later gift with count "4" makes the entry "4". The value also passes through
            // stringToInt before it is stored.
            if (indexOfGift(giftEntry) == 0) {
                gifts.get(0).count = "" + ConvertUtil.stringToInt(count);
                giftEntry.count = gifts.get(0).count;
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                    showGift(1, giftEntry, false);
                    textAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            line1.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Message message = handler.obtainMessage();
                            message.obj = giftEntry;
                            message.what = 1;
                            if (!handler.hasMessages(1))
                                handler.sendMessageDelayed(message, 3000);
                            if (listener != null) {
                                listener.onGiftShown();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    line1.clearAnimation();
                    line1Count.clearAnimation();
                    line1Count.startAnimation(textAnimation);
                    return;
                } else {
                    if (handler.hasMessages(2)) {
                        handler.removeMessages(2);
                    }
                    showGift(2, giftEntry, false);
                    textAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (!handler.hasMessages(2)) {
                                Message message = handler.obtainMessage();
                                message.obj = giftEntry;
                                message.what = 2;
                                handler.sendMessageDelayed(message, 3000);
                            }
                            if (listener != null) {
                                listener.onGiftShown();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    line2.clearAnimation();
                    line2Count.clearAnimation();
                    if (line2.getVisibility() != VISIBLE) {
                        line2.setVisibility(VISIBLE);
                    }
                    line2Count.setAnimation(textAnimation);
                    textAnimation.start();
                }
                return;
            } else {
                if (handler.hasMessages(1)) {
                    showGift(2, giftEntry, true);
                    gifts.add(giftEntry);
                    giftLayoutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            line2.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Message message = handler.obtainMessage();
                            message.obj = giftEntry;
                            message.what = 2;
                            handler.sendMessageDelayed(message, 3000);
                            if (listener != null) {
                                listener.onGiftShown();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    line2.clearAnimation();
                    line2.startAnimation(giftLayoutAnimation);
                    return;
                } else {
                    if (handler.hasMessages(2)) {
                        handler.removeMessages(2);
                    }
                    final GiftEntry previousEntry = gifts.get(0);
                    showGift(1, previousEntry, true);
                    showGift(2, giftEntry, true);
                    gifts.add(giftEntry);
                    giftLayoutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            line2.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Message message = handler.obtainMessage();
                            message.obj = giftEntry;
                            message.what = 2;
                            handler.sendMessageDelayed(message, 3000);
                            if (listener != null) {
                                listener.onGiftShown();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            line1.setVisibility(VISIBLE);
                            line2.setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            line2.clearAnimation();
                            line2.startAnimation(giftLayoutAnimation);
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.obj = previousEntry;
                            handler.sendMessageDelayed(message, 3000);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    line1.clearAnimation();
                    line1.startAnimation(translateAnimation);
                }
            }
        } else if (gifts.size() == 2) {
            final GiftEntry giftEntry = createGift(userId, count, name, iconUrl, imageUrl, Bitmap);
            switch (indexOfGift(giftEntry)) {
                case -1:
                    if (handler.hasMessages(2)) {
                        handler.removeMessages(2);
                    }
                    if (gifts.get(0).userId.contains(LoochaCookie.getLoochaUserId()) && !userId.contains(LoochaCookie.getLoochaUserId())) {
                        if (!handler.hasMessages(1)) {
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.obj = gifts.get(0);
                            handler.sendMessageDelayed(message, 3000);
                        }
                        gifts.remove(gifts.size() - 1);
                        showGift(2, giftEntry, true);
                        gifts.add(giftEntry);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                line2.setVisibility(VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Message message = handler.obtainMessage();
                                message.what = 2;
                                message.obj = giftEntry;
                                handler.sendMessageDelayed(message, 3000);
                                if (listener != null) {
                                    listener.onGiftShown();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        line2.clearAnimation();
                        line2.startAnimation(translateAnimation);
                    } else {
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1);
                        }
                        final GiftEntry previousEntry = gifts.get(1);
                        showGift(1, previousEntry, true);
                        showGift(2, giftEntry, true);
                        // Index 0 is removed before appending, so the list stays at two entries in
                        // the same order as the rows.
                        gifts.remove(0);
                        gifts.add(giftEntry);
                        giftLayoutAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                line2.setVisibility(VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Message message = handler.obtainMessage();
                                message.obj = giftEntry;
                                message.what = 2;
                                handler.sendMessageDelayed(message, 3000);
                                if (listener != null) {
                                    listener.onGiftShown();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                line1.setVisibility(VISIBLE);
                                line2.setVisibility(INVISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                line2.clearAnimation();
                                line2.startAnimation(giftLayoutAnimation);
                                Message message = handler.obtainMessage();
                                message.what = 1;
                                message.obj = previousEntry;
                                handler.sendMessageDelayed(message, 3000);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        line1.clearAnimation();
                        line1.startAnimation(translateAnimation);
                    }
                    return;
                case 0:
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1);
                    }
                    gifts.get(0).count = "" + ConvertUtil.stringToInt(count);
                    giftEntry.count = gifts.get(0).count;
                    showGift(1, giftEntry, false);
                    textAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            line1.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Message message = handler.obtainMessage();
                            message.obj = giftEntry;
                            message.what = 1;
                            if (!handler.hasMessages(1))
                                handler.sendMessageDelayed(message, 3000);
                            if (listener != null) {
                                listener.onGiftShown();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    line1Count.clearAnimation();
                    line1Count.startAnimation(textAnimation);
                    return;
                case 1:
                    if (handler.hasMessages(2)) {
                        handler.removeMessages(2);
                    }
                    gifts.get(1).count = "" + ConvertUtil.stringToInt(count);
                    giftEntry.count = gifts.get(1).count;
                    showGift(2, giftEntry, false);
                    textAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            line2.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Message message = handler.obtainMessage();
                            message.obj = giftEntry;
                            message.what = 2;
                            if (!handler.hasMessages(2))
                                handler.sendMessageDelayed(message, 3000);
                            if (listener != null) {
                                listener.onGiftShown();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    line2Count.clearAnimation();
                    line2Count.startAnimation(textAnimation);
                    return;
            }
        }
    }

    /**
     * Forwards the five arguments in order to addGift with a null bitmap, so showGift loads the
     * picture from the fourth argument.
     */
    public void addGiftWithoutBitmap(String userIcon, String uid, String type, String image, String name) {
        addGift(userIcon, uid, type, image, null, name);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the software layer set in initViews.
        if (Build.VERSION.SDK_INT >= 11)
            setLayerType(LAYER_TYPE_NONE, null);

        // Bitmaps of entries still in the list are recycled here. A bitmap handed to addGift
        // therefore belongs to this view while it is listed and must not be drawn elsewhere after
        // detach.
        for (GiftEntry giftEntry : gifts) {
            if (giftEntry.bitmap != null)
                giftEntry.bitmap.recycle();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Both callbacks are invoked from animation listeners: onGiftShown after an entrance or count
     * bounce finishes, and onGiftHidden after a row has slid out.
     */
    public interface GiftAnimationListener {
        void onGiftShown();

        void onGiftHidden();
    }
}
