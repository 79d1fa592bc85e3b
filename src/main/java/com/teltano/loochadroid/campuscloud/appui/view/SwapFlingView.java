/*
 * Shows adapter items as a stack of overlapping cards. fillStack inflates views from the adapter
 * and inserts them beneath the existing children, giving each a scale and a downward offset by
 * depth, so the last child is the top card. After each layout pass, bindTopCard attaches a
 * CardTouchListener to the top card and records the scale and offset of the cards under it. While
 * the top card is dragged, cardCallback moves those cards up from the recorded values; when it is
 * dismissed, cardCallback removes it, refills and asks for more data near the end. currentIndex is
 * the next adapter position to load, and a DataSetObserver refills the stack when the adapter
 * changes.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.util.CardTouchListener;

@TargetApi(11)
public class SwapFlingView extends FrameLayout {
    /**
     * Static, so the value read from attributes in any constructor applies to every instance; the
     * fill loop in fillStack stops at this many children.
     */
    public static int visibleCount = 3;
    /**
     * Sizes baseScales and baseTranslations: 4 gives three slots, one for each card under the top
     * card.
     */
    public static int stackSize = 4;
    /**
     * Vertical offset step between stacked cards, used with setTranslationY; setItemSpace changes
     * it for all instances.
     */
    public static int itemSpace = 10;
    private int stackLimit = 6;
    /**
     * Passed to each CardTouchListener created in bindTopCard.
     */
    private float swipeThreshold = 10f;
    FlingListener flingListener;
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    /**
     * Next adapter position to load; it only grows, and setAdapter resets it to 0.
     */
    int currentIndex = 0;
    /**
     * The current top card (last child); cleared on dismissal and on adapter change.
     */
    View topView = null;

    /**
     * Child index for the next inserted card. It is reset to 0 on each call, so new cards go under
     * the existing ones, each new card above the one added before it.
     */
    private int insertIndex;

    SwapFlingView.OnItemClickListener onItemClickListener;

    private CardTouchListener topTouchListener;

    /**
     * Scale and translationY of the cards under the top card, recorded when the top card was
     * bound; slot 0 is the card directly under the top, and onCardDragged animates from these
     * values.
     */
    float[] baseScales = new float[stackSize - 1];
    float[] baseTranslations = new float[stackSize - 1];
    /**
     * Adapter position tag of the card last bound; the value -1 forces the next layout pass to
     * rebind.
     */
    Integer lastTopTag = -1;//用于检查顶部卡片是否需要重新绑定

    ListAdapter adapter;
    private DataSetChangeObserver dataObserver;
    private int pendingCount;

    public SwapFlingView(Context context) {
        super(context, null);
    }

    public void setOnItemClickListener(SwapFlingView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SwapFlingView(Context context, AttributeSet attrs) {
        // Falls back to the SwapFlingStyle theme attribute for default values.
        this(context, attrs, R.attr.SwapFlingStyle);
    }

    public SwapFlingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwapFlingView, defStyle, 0);
        // A missing attribute keeps the current value; because visibleCount is static, this
        // overwrites it for every instance.
        visibleCount = a.getInt(1, visibleCount);
        stackLimit = a.getInt(2, stackLimit);
        swipeThreshold = a.getFloat(3, swipeThreshold);
        a.recycle();
    }

    public void setFlingListener(FlingListener mFlingListener) {
        this.flingListener = mFlingListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Adds anti-alias, bitmap-filter and dither flags to drawing on this canvas, which smooths
        // the scaled cards.
        canvas.setDrawFilter(drawFilter);
        paint.setColor(Color.TRANSPARENT);
        canvas.drawPaint(paint);
        super.onDraw(canvas);
    }

    /**
     * Null until a layout pass with a non-empty adapter has bound a top card.
     */
    public CardTouchListener getFirstCardListener() throws NullPointerException {
        return topTouchListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass with data calls bindTopCard, which returns early while the top card's
        // position tag is unchanged.
        if (adapter != null && adapter.getCount() != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                bindTopCard();
            } else {
                // Older API levels get a plain click listener instead of swipe handling, and
                // fillStack keeps a single card there; the position is read from the
                // id_positive_btn tag and the data from the id_cache_data tag.
                topView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick((Integer) v.getTag(R.id.id_positive_btn), v.getTag(R.id.id_cache_data), v.findViewById(R.id.id_avatar));
                        }
                    }

                });
            }
        }
    }

    private void bindTopCard() {
        if (getChildCount() > 0) {
            // FrameLayout draws later children on top, so the last child is the visible top card.
            topView = getChildAt(getChildCount() - 1);
            if (null == topView) {
                return;
            }
            // Adapter views must store their position as an Integer under this tag; the same value
            // selects the item passed to the touch listener.
            Integer currentTag = (Integer) topView.getTag(R.id.id_positive_btn);
            // Skips rebinding while the same card stays on top, so repeated layout passes keep the
            // existing listener and recorded values.
            if (lastTopTag != currentTag) {
                lastTopTag = currentTag;
            } else {
                return;
            }

            // Writes childCount - 1 slots, capped at the length of the three-slot arrays.
            if (getChildCount() > 1) {//更新缩放系数
                int childCount = getChildCount();
                for (int i = 0; i < childCount - 1 && i < baseScales.length; i++) {
                    // i = 0 is the child just below the top, counting downward; with 4 children,
                    // slots 0 to 2 hold the three cards under the top.
                    View view1 = getChildAt(childCount - 2 - i);
                    baseScales[i] = view1.getScaleX();
                    baseTranslations[i] = view1.getTranslationY();
                }
            }

            // A new listener is created for each top card and holds that card's adapter item; its
            // events come back through cardCallback.
            topTouchListener = new CardTouchListener(topView, adapter.getItem(currentTag), this.swipeThreshold, cardCallback);
            topView.setOnTouchListener(topTouchListener);

        }
    }

    public void animateCardsIn() {//动画
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Starts from the top child: i = 0 runs 800 ms and the next runs 1000 ms, so lower
            // cards settle later.
            View view = getChildAt(childCount - (i + 1));
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_card_in_from_up);
            animation.setDuration(800 + 200 * i);
            view.startAnimation(animation);
        }
    }

    /**
     * Adds cards beneath the existing ones until visibleCount children exist or the adapter runs
     * out. With second set, the new cards are loaded in reverse so the lowest position is on top.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void fillStack(boolean second) {
        // When the adapter is used up, an empty stack is reported only if no top card remains.
        if (currentIndex >= adapter.getCount()) {
            if (topView == null) {
                flingListener.onStackChanged(0);
            }
            return;
        }
        // Reports 1 whenever any position is left to load, however many cards end up added.
        flingListener.onStackChanged(1);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            // Below API 12 only one card is shown at a time: the stack is cleared and the card at
            // currentIndex is added, with a 20 px top margin when the view has no params.
            removeAllViewsInLayout();
            topView = null;
            View newUnderChild = adapter.getView(currentIndex, null, this);
            LayoutParams lp = (FrameLayout.LayoutParams) newUnderChild.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                lp.topMargin = 20;
            }
            addViewInLayout(newUnderChild, 0, lp, true);
            topView = newUnderChild;
            requestLayout();
            ++currentIndex;
        } else {

            insertIndex = 0;
            // pendingCount starts at the number of cards to add and selects which position the
            // second-pass branch loads.
            pendingCount = Math.min(visibleCount - getChildCount(), adapter.getCount() - currentIndex);
            int startIndex = currentIndex;
            int totalCount = adapter.getCount();
            for (; currentIndex < adapter.getCount() && getChildCount() < visibleCount; ) {
                // Depth slot, clamped to visibleCount - 1; higher slots sit nearer the top. With
                // visibleCount 3, slot 0 gets scale 0.8 + 0.2 × 1/3 ≈ 0.867 and y = 2 × itemSpace,
                // slot 1 gets ≈ 0.933 and y = itemSpace, and slot 2 gets 1.0 and y = 0.
                int itemIndex = insertIndex > visibleCount - 1 ? visibleCount - 1 : insertIndex;
                float newScale = (float) (itemIndex + 1) / (float) visibleCount;
                int y = (1 * (visibleCount - itemIndex - 1)) * itemSpace;
                View newUnderChild = null;
                if (second && getChildCount() < visibleCount) {
                    // Loads the highest pending position first, so the card at the starting
                    // currentIndex ends up on top.
                    newUnderChild = adapter.getView(startIndex + pendingCount - 1, null, this);
                } else {
                    newUnderChild = adapter.getView(currentIndex, null, this);
                }
                if (newUnderChild != null) {
                    newUnderChild.setOnClickListener(null);
                }
                // With one or two items in total, the divisor shrinks so the highest filled slot
                // reaches scale 1.0. For visibleCount 3, one item gives slot 0 a ratio of 1/1 and
                // so a scale of 1.0, and two items give 0.9 and 1.0. translationY still uses the
                // visibleCount-based y.
                if (totalCount == 1) {
                    newScale = (float) (itemIndex + 1) / (float) (visibleCount - 2);
                    newScale = 0.8f + (0.2f * newScale);
                    newUnderChild.setScaleX(newScale);
                } else if (totalCount == 2) {
                    newScale = (float) (itemIndex + 1) / (float) (visibleCount - 1);
                    newScale = 0.8f + (0.2f * newScale);
                    newUnderChild.setScaleX(newScale);
                } else {
                    newScale = 0.8f + (0.2f * newScale);
                    newUnderChild.setScaleX(newScale);
                }
                newUnderChild.setTranslationY(y);
                newUnderChild.setAlpha(1.0f);
                LayoutParams lp = (FrameLayout.LayoutParams) newUnderChild.getLayoutParams();
                if (lp == null) {
                    lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                }
                // Inserting at insertIndex keeps the earlier children above the new card; with two
                // cards left after a dismissal, the next position goes to index 0, the bottom.
                addViewInLayout(newUnderChild, insertIndex, lp, true);
                ++insertIndex;
                ++currentIndex;
                --pendingCount;
            }

            // With exactly three cards and more data, one more card is added at the bottom with
            // the same scale and offset as the lowest visible card, so it stays hidden behind it
            // until the cards above move up.
            if (getChildCount() == 3 && currentIndex < totalCount) {
                float newScale = (float) 1 / (float) visibleCount;
                newScale = 0.8f + (0.2f * newScale);
                float newY = itemSpace * (visibleCount - 1);
                View newUnderChild = adapter.getView(currentIndex, null, this);
                newUnderChild.setScaleX(newScale);
                newUnderChild.setTranslationY(newY);
                newUnderChild.setAlpha(1.0f);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) newUnderChild.getLayoutParams();
                if (lp == null) {
                    lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                }
                addViewInLayout(newUnderChild, 0, lp, true);
                ++insertIndex;
                ++currentIndex;
                --pendingCount;
            }
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children declared in XML get FrameLayout params, the type fillStack casts to.
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    CardTouchListener.CardCallback cardCallback = new CardTouchListener.CardCallback() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        public void onCardDismissed() {
            // removeView requests a new layout, in which bindTopCard binds the next child.
            // fillStack runs while topView still holds the removed card, so its empty-adapter
            // branch does not send onStackChanged(0) here.
            removeView(topView);
            fillStack(false);
            topView = null;
            flingListener.onCardRemoved();
            // 当前列表里的个数
            int count = adapter.getCount();
            // Asks for more once loading reaches the last visibleCount positions. With 10 items
            // and visibleCount 3, this happens on every dismissal from currentIndex 7 on.
            if (currentIndex >= count - visibleCount) {
                flingListener.onLoadMore(count);
            }
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        public void onCardDragged(float progress) {
            int childCount = getChildCount();
            if (childCount > 1) {
                // With a spare bottom card, only the childCount - 2 cards under the top move; the
                // lowest card stays in place until it is revealed.
                if (childCount >= 4) {
                    for (int i = 0; i < childCount - 2 && i < baseScales.length; i++) {
                        View view1 = getChildAt(childCount - 2 - i);

                        int width = view1.getWidth();
                        float newScale;
                        // Up to half the card width, the scale grows linearly by at most one step
                        // (0.2 / visibleCount) and the card rises by up to itemSpace; past that
                        // point both stay at the full step. For example, width 600 and progress
                        // 150 give a ratio of 0.5, so the scale grows by about 0.033 and the card
                        // rises 5 px with itemSpace 10. width / 2 is integer division.
                        if (progress <= width / 2) {
                            newScale = baseScales[i] + (progress / (width / 2)) * ((0.2f) / visibleCount);
                        } else {
                            newScale = baseScales[i] + (0.2f / visibleCount);
                        }
                        float translationY;
                        if (progress <= width / 2) {
                            translationY = baseTranslations[i] - (progress / (width / 2)) * itemSpace;
                        } else {
                            translationY = baseTranslations[i] - itemSpace;
                        }
                        view1.setScaleX(newScale);
                        view1.setTranslationY(translationY);
                    }
                } else if (childCount == 3) {
                    // Moves both cards under the top, using the slots 0 and 1 recorded by
                    // bindTopCard.
                    for (int i = 0; i < childCount - 1; i++) {
                        View view1 = getChildAt(childCount - 2 - i);
                        int itemIndex = i;
                        int width = view1.getWidth();
                        float newScale;
                        if (progress <= width / 2) {
                            newScale = baseScales[itemIndex] + (progress / (width / 2)) * ((0.2f) / visibleCount);
                        } else {
                            newScale = baseScales[itemIndex] + (0.2f / visibleCount);
                        }
                        float translationY;
                        if (progress <= width / 2) {
                            translationY = baseTranslations[i] - (progress / (width / 2)) * itemSpace;
                        } else {
                            translationY = baseTranslations[i] - itemSpace;
                        }
                        view1.setScaleX(newScale);
                        view1.setTranslationY(translationY);
                    }
                } else if (childCount == 2) {
                    // Only one card lies under the top, and it uses slot 0.
                    View view1 = getChildAt(childCount - 2);
                    int itemIndex = 0;
                    int width = view1.getWidth();
                    float newScale;
                    if (progress <= width / 2) {
                        newScale = baseScales[itemIndex] + (progress / (width / 2)) * ((0.2f) / visibleCount);
                    } else {
                        newScale = baseScales[itemIndex] + (0.2f / visibleCount);
                    }
                    float translationY;
                    if (progress <= width / 2) {
                        translationY = baseTranslations[0] - (progress / (width / 2)) * itemSpace;
                    } else {
                        translationY = baseTranslations[0] - itemSpace;
                    }
                    view1.setScaleX(newScale);
                    view1.setTranslationY(translationY);
                }
            }
        }

        @Override
        public void onCardReleased(View view, float posX, boolean isRight, float distance, int mLastTouchX) {
            // Forwarded unchanged, so the FlingListener must be set before any card is touched.
            flingListener.onCardExited(view, posX, isRight, distance, mLastTouchX);
        }

        @Override
        public void onCardLeft(Object dataObject) {
            flingListener.onCardLeft(dataObject);
        }

        @Override
        public boolean canSwipe(boolean isRight) {
            return flingListener.canSwipe(isRight);
        }

        @Override
        public void onCardsEmpty() {
            flingListener.onCardsEmpty();
        }

        @Override
        public void onCardRight(Object dataObject) {
            flingListener.onCardRight(dataObject);
        }

        @Override
        public void onCardTapped(Object cacheData) {
            if (onItemClickListener != null) {
                // Reads the same tags as the pre-API-12 click path, taken from the current top
                // card rather than from the data passed in.
                onItemClickListener.onItemClick((Integer) topView.getTag(R.id.id_positive_btn), topView.getTag(R.id.id_cache_data), topView.findViewById(R.id.id_avatar));
            }
        }
    };

    public void setAdapter(ListAdapter adapter) {

        // Detaches from the old adapter first, so its changes no longer refill this view.
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
            dataObserver = null;
        }
        this.adapter = adapter;

        if (this.adapter != null && dataObserver == null) {
            dataObserver = new DataSetChangeObserver();
            this.adapter.registerDataSetObserver(dataObserver);
        }
        // Clears the cards and resets the position and bound-tag state; new cards come later from
        // fillStack, for example when the new adapter reports a change.
        this.removeAllViewsInLayout();
        currentIndex = 0;
        topView = null;
        lastTopTag = -1;
    }

    class DataSetChangeObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // Changes that leave the adapter empty are ignored, so the cards already shown stay in
            // place.
            if (adapter.getCount() > 0) {
                // Up to visibleCount children loads the new cards in reverse; more adds them from
                // currentIndex.
                if (getChildCount() <= visibleCount) {
                    fillStack(true);
                } else {
                    fillStack(false);
                }
                // Triggers onLayout, which binds the new top card.
                requestLayout();
            }
        }

        @Override
        public void onInvalidated() {
            if (adapter.getCount() > 0) {
                // Refills the same way as onChanged.
                if (getChildCount() <= visibleCount) {
                    fillStack(true);
                } else {
                    fillStack(false);
                }
                requestLayout();
            }
        }
    }

    public void setItemSpace(int itemSpace) {
        SwapFlingView.itemSpace = itemSpace;
    }

    public interface FlingListener {
        void onCardExited(View view, float posX, boolean isRight, float distance, int mLastTouchX);

        void onCardLeft(Object dataObject);

        void onCardRight(Object dataObject);

        boolean canSwipe(boolean isRight);

        /**
         * Receives 0 when the adapter is used up and no top card is set, and 1 whenever fillStack
         * finds positions left to load.
         */
        void onStackChanged(int size);

        /**
         * Receives the adapter's current item count.
         */
        void onLoadMore(int stackSize);

        void onCardsEmpty();

        void onCardRemoved();
    }


    public interface OnItemClickListener {
        /**
         * pos is the card's id_positive_btn tag, cacheData its id_cache_data tag, and cardImage
         * its id_avatar child.
         */
        void onItemClick(int pos, Object cacheData, View cardImage);
    }
}
