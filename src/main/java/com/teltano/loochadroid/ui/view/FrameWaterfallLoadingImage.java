/*
 * Draws a horizontally centred bitmap that is either a static image or one of two looping
 * animations: ten bird refreshing frames or five mouth frames. The frames are looked up by
 * resource name at construction. Each onDraw of an animation picks the frame from frameIndex,
 * loads it through Picasso into an LRU cache, and posts a delayed Handler message. The message
 * triggers the next invalidate, which keeps the loop going. setAnimationDrawable selects the
 * animation type and restarts it from the first frame; showStatic switches to a single image.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltano.loochadroid.picasso.Picasso;

import java.text.MessageFormat;

public class FrameWaterfallLoadingImage extends ImageView {
    int[] refreshingFrames;
    int[] mouthFrames;
    Context context;
    int frameIndex;
    Bitmap currentFrame;
    Paint paint;
    boolean showingStatic = false, pendingSwitch = false;

    int animationType = -1;

    private LruCache<Integer, Bitmap> bitmapCache;

    public FrameWaterfallLoadingImage(Context context) {
        super(context);
        init(context);
    }

    public FrameWaterfallLoadingImage(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public FrameWaterfallLoadingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // Budget is one eighth of the maximum heap, counting each bitmap as width times height
        // times two, e.g. 200x200 counts 80,000.
        bitmapCache = new LruCache<Integer, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return bitmapSize(key, value);
            }

            protected int bitmapSize(Integer key, Bitmap value) {
                int size = value.getWidth() * value.getHeight() * 2;
                return size >= 0 ? size : 0;
            }
        };
        refreshingFrames = new int[10];
        for (int idx = 0; idx < refreshingFrames.length; idx++) {
            // Builds names numbered from 1, e.g. idx 0 gives ic_bird_refreshing_1; getIdentifier
            // returns 0 for a name it cannot find.
            String seq = MessageFormat.format("ic_bird_refreshing_{0}", String.format("%d", idx + 1));
            int resId = getResources().getIdentifier(seq, "drawable", getContext().getPackageName());
            refreshingFrames[idx] = resId;
        }

        mouthFrames = new int[5];
        for (int idx = 0; idx < mouthFrames.length; idx++) {
            String seq = MessageFormat.format("ic_brid_mouth_{0}", String.format("%d", idx + 1));
            int resId = getResources().getIdentifier(seq, "drawable", getContext().getPackageName());
            mouthFrames[idx] = resId;
        }
    }


    private void cacheBitmap(Integer key, Bitmap bitmap) {
        if (getCachedBitmap(key) != null || bitmap == null)
            return;
        bitmapCache.put(key, bitmap);
    }

    public Bitmap loadBitmap(Context context, int id) {
        Bitmap bitmap = getCachedBitmap(id);
        // A cached bitmap that was recycled elsewhere is reloaded; cacheBitmap will not replace
        // the stale entry because its key is still present.
        if (null != bitmap && !bitmap.isRecycled()) {
            return bitmap;
        }
        // Loads synchronously through Picasso's get(), so this blocks the calling thread, which
        // for onDraw is the UI thread.
        bitmap = Picasso.getInstance().load(id).get().first;
        cacheBitmap(id, bitmap);
        return bitmap;
    }

    public Bitmap getCachedBitmap(Integer key) {
        return bitmapCache.get(key);
    }

    public void showStatic(int resId) {
        showingStatic = true;
        currentFrame = loadBitmap(context, resId);
        invalidate();
    }

    public boolean isAnimating() {
        return !showingStatic;
    }

    public void reset() {
        animationType = -1;
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (bitmapCache != null) bitmapCache.evictAll();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message what carries the animation type; during a pending switch only messages of
            // the current type redraw.
            if (!pendingSwitch || msg.what == animationType)
                invalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        // Drops any pending frame message so only the message posted at the end of this draw
        // drives the next frame.
        handler.removeCallbacksAndMessages(null);
        if (showingStatic) {
            if (currentFrame != null) {
                // Centres horizontally with its top at 0, e.g. a 200 px bitmap in a 300 px view
                // draws at x = 50.
                canvas.drawBitmap(currentFrame, (getMeasuredWidth() - currentFrame.getWidth()) / 2, 0, paint);
            }
        } else {
            // The animated branch does nothing until currentFrame holds a bitmap, set by
            // showStatic or an earlier animated draw, so no message is posted and the loop does
            // not start without one.
            if (currentFrame != null) {
                int id;
                if (animationType == 0) {
                    // frameIndex grows without bound and the modulo wraps it, e.g. index 12 picks
                    // refreshingFrames[2]; any type other than 0, including -1, uses the mouth
                    // frames.
                    id = refreshingFrames[frameIndex % refreshingFrames.length];
                } else {
                    id = mouthFrames[frameIndex % mouthFrames.length];
                }
                currentFrame = loadBitmap(context, id);
                canvas.drawBitmap(currentFrame, (getMeasuredWidth() - currentFrame.getWidth()) / 2, 0, paint);
                frameIndex++;
                // The message what is the current type; type 0 advances every 50 ms and others
                // every 100 ms.
                handler.sendEmptyMessageDelayed(animationType, animationType == 0 ? 50 : 100);
            }
        }
    }

    public void setAnimationDrawable(int animationType) {
        // Requesting the type already playing keeps the current frame position and clears
        // pendingSwitch; a different type sets pendingSwitch and restarts from frame 0, and the
        // first type after -1 clears it.
        if (this.animationType != -1)
            if (animationType == this.animationType) {
                pendingSwitch = false;
                return;
            } else
                pendingSwitch = true;
        else
            pendingSwitch = false;
        frameIndex = 0;
        showingStatic = false;
        switch (animationType) {
            case 0:
                this.animationType = 0;
                break;
            case 1:
                this.animationType = 1;
                break;
            default:
                this.animationType = -1;
                break;
        }

        // Removing pending messages ensures a frame queued for the old animation does not fire
        // after the switch.
        handler.removeCallbacksAndMessages(null);
        invalidate();
    }
}
