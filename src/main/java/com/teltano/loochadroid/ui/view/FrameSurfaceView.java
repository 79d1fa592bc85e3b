/*
 * Plays a looping frame animation from drawable resource ids on a transparent surface that sits on
 * top of the window. setFrames must run first: it stores the ids and delay and fills a queue that
 * the worker rotates through. start hands a FrameDrawer to a single-thread executor. That worker
 * takes the head id, draws it via drawFrame, and puts it back at the tail. Decoded frames are
 * scaled to the view size and kept in an LRU cache keyed by resource id. stop pauses the worker;
 * release ends it and empties the cache.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class FrameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private final String tag = FrameSurfaceView.class.getSimpleName();

    private SurfaceHolder holder;
    private Context context;
    private boolean surfaceReady = false;

    private BlockingQueue<Integer> frameQueue;
    private int[] frameIds;
    private int frameDelay;
    private Resources resources;

    Options decodeOptions;
    Paint clearPaint;

    private boolean prepared = false;
    private LruCache<Integer, Bitmap> bitmapCache;


    private FrameDrawer drawer;
    private ExecutorService executor;

    public FrameSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public FrameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.holder = getHolder();
        holder.addCallback(this);

        this.context = context;

        // setZOrderOnTop with a TRANSPARENT format places the surface above the window and lets
        // whatever is behind show through the pixels each frame clears.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        decodeOptions = new Options();
        // The density is fixed to DENSITY_XHIGH for decoding, and RGB_565 uses two bytes per
        // pixel, which matches the sizeOf estimate below.
        decodeOptions.inDensity = DisplayMetrics.DENSITY_XHIGH;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;

        executor = Executors.newSingleThreadExecutor();
        // The budget is one eighth of the maximum heap, measured in the units sizeOf returns
        // (bytes per the estimate).
        bitmapCache = new LruCache<Integer, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return bitmapSize(key, value);
            }

            protected int bitmapSize(Integer key, Bitmap value) {
                // Two bytes per pixel for RGB_565, e.g. 720x1280 gives 1,843,200; an
                // int-overflowed negative product is clamped to 0.
                int size = value.getWidth() * value.getHeight() * 2;
                return size >= 0 ? size : 0;
            }
        };
    }

    private void cacheBitmap(Integer key, Bitmap bitmap) {
        // An id already cached is never replaced, so the first scaled bitmap for an id stays until
        // evicted.
        if (getCachedBitmap(key) != null || bitmap == null)
            return;
        bitmapCache.put(key, bitmap);
    }

    private void prepare() {
        prepared = true;
        fillFrameQueue();
        resources = context.getResources();
    }

    private void fillFrameQueue() {
        // Capacity equals the frame count, so putting a frame back after taking it never blocks; a
        // zero-length array makes this constructor throw IllegalArgumentException.
        frameQueue = new LinkedBlockingQueue<Integer>(frameIds.length);
        for (int idx : frameIds) {
            try {
                frameQueue.put(idx);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public Bitmap loadBitmap(Context context, int id) {
        Bitmap bitmap = getCachedBitmap(id);
        if (null != bitmap)
            return bitmap;
        bitmap = BitmapFactory.decodeResource(context.getResources(), id,
                decodeOptions);
        // Scales each axis independently to fill the view, e.g. a 360x640 frame in a 720x1280 view
        // gives sx = sy = 2; aspect ratio is not preserved when the ratios differ.
        float sx = ((float) FrameSurfaceView.this.getWidth())
                / bitmap.getWidth();
        float sy = ((float) FrameSurfaceView.this.getHeight())
                / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        final Bitmap processImage = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself when no scaling is needed, so the source is
        // recycled only if a new bitmap was made.
        if (bitmap != processImage)
            bitmap.recycle();
        bitmap = processImage;
        cacheBitmap(id, bitmap);
        return bitmap;
    }

    public Bitmap getCachedBitmap(Integer key) {
        return bitmapCache.get(key);
    }

    public void start() {
        // Does nothing until setFrames has run prepare; calling stop first pauses any running
        // drawer before it is resumed or replaced.
        if (!prepared)
            return;
        stop();
        setVisibility(VISIBLE);
        // A drawer that was paused but not terminated is woken by touch instead of starting a
        // second worker on the executor.
        if (drawer != null && !drawer.stopped) {
            drawer.touch();
        } else {
            drawer = new FrameDrawer(frameDelay, this);
            drawer.touch();
            executor.execute(drawer);
        }
    }

    public void drawFrame(int id) {
        Canvas canvas = holder.lockCanvas();
        if (canvas == null)
            return;
        try {
            // Drawing with the CLEAR xfermode wipes the previous frame to transparent before the
            // next bitmap is drawn at the origin.
            canvas.drawPaint(clearPaint);
            Bitmap bitmap = loadBitmap(context, id);
            canvas.drawBitmap(bitmap, 0, 0, null);
        } finally {
            // The canvas must be posted even when decoding throws, or the surface stays locked for
            // later draws.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    public void setFrames(int[] ids, int delay) {
        this.frameIds = ids;
        this.frameDelay = delay;

        prepare();
    }

    public void stop() {
        // resume() sets paused to true, so this stops drawing and hides the view; a drawer already
        // paused is left alone.
        if (drawer != null && !drawer.paused) {
            drawer.resume();
            setVisibility(GONE);
        }
    }

    public void release() {
        if (drawer != null)
            drawer.terminate();
        // shutdownNow interrupts the worker thread, and terminate's stopped flag makes its loop
        // exit instead of continuing after the interrupt.
        executor.shutdownNow();
        if (bitmapCache != null)
            bitmapCache.trimToSize(0);
    }

    public boolean isRunning() {
        return drawer != null && !drawer.paused;
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        this.surfaceReady = true;
    }

    public boolean isSurfaceReady() {
        return this.surfaceReady;
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        this.surfaceReady = false;
    }

    /**
     * Cycles through the frame queue on a worker thread, waiting while paused.
     */
    static class FrameDrawer implements Runnable {
        /**
         * Starts paused so a new drawer does nothing until touch is called.
         */
        private volatile boolean paused = true;
        private volatile boolean stopped = false;
        private int period = 0;
        private int margin = 3;
        private volatile long lastActiveTime = 0;
        private long idleTimeout = 1000;
        private String lock = "";

        private WeakReference<FrameSurfaceView> viewRef;

        public FrameDrawer(int period, FrameSurfaceView view) {
            this.period = period;
            this.viewRef = new WeakReference<FrameSurfaceView>(view);
        }

        /**
         * Despite its name, this sets paused to true; stop uses it to halt drawing.
         */
        public void resume() {
            paused = true;
        }

        public void touch() {
            synchronized (lock) {
                long now = System.currentTimeMillis();
                // The worker waits on the lock only after more than idleTimeout of inactivity, so
                // notify is needed only in that case to wake it.
                if (now - lastActiveTime > idleTimeout) {
                    lock.notify();
                }
                paused = false;
                lastActiveTime = now;
            }
        }

        public void terminate() {
            stopped = true;
            synchronized (lock) {
                paused = false;
                // paused is cleared and the lock notified so a waiting run loop wakes, rechecks
                // stopped and returns.
                lock.notify();
            }
        }

        @Override
        public void run() {
            FrameSurfaceView surfaceView = viewRef.get();
            if (surfaceView == null)
                return;
            while (!stopped) {
                long now = System.currentTimeMillis();

                // While paused, the loop waits on the lock only once idleTimeout has passed since
                // the last touch; before that it keeps looping without waiting.
                if (paused) {
                    synchronized (lock) {
                        if (paused && now - lastActiveTime > idleTimeout) {
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    continue;
                }

                // Drawing starts only after more than idleTimeout (1000 ms) since the last touch;
                // until then the loop sleeps half the timeout and rechecks.
                if (now - lastActiveTime < idleTimeout) {
                    try {
                        Thread.sleep(idleTimeout / 2);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (surfaceView.isSurfaceReady()) {
                    try {
                        long start = System.currentTimeMillis();
                        // Taking the head and putting it back at the tail rotates the queue, so
                        // frames repeat in setFrames order; the finally keeps the frame in the
                        // cycle even if drawing throws.
                        int frameId = surfaceView.frameQueue.take();
                        try {
                            surfaceView.drawFrame(frameId);
                        } finally {
                            surfaceView.frameQueue.put(frameId);
                        }

                        int elapsed = (int) (System.currentTimeMillis() - start);
                        // Sleeps off the rest of the period, e.g. period 80 with a 30 ms draw
                        // sleeps 50 ms; a draw of 78 ms exceeds period minus margin (77) and the
                        // next frame follows at once.
                        if (elapsed < period - margin)
                            Thread.sleep(period - elapsed);

                    } catch (InterruptedException e) {

                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
