/*
 * Shows one ad image in an ImageView. A path ending in ".ots" is decoded as a still bitmap, and a
 * path ending in ".gs" is decoded as an animated GIF. Qualifying taps become onAdClick calls. Both
 * show methods need a measured size, so setMaterial may do nothing at first, and the layout
 * listener set up in init retries once the view has a positive size. Decoded bitmaps and raw GIF
 * bytes go through AdMaterialCache, keyed by path.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cyrovio.ads.listener.AdEventListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.AdMaterialCache;
import com.cyrovio.ads.util.DensityUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AdImageView extends ImageView {
    private Movie movie = null;
    /**
     * Uptime in ms at which the current animation loop began; 0 means the next frame starts a new
     * loop.
     */
    private long movieStart = 0;
    private float movieWidth = 0;
    private float movieHeight = 0;

    private AdEventListener listener = null;

    private String bitmapPath;
    private Bitmap bitmap;

    private int radius = 6;
    private AdMaterialCache cache;

    /**
     * View size in pixels, captured by the layout listener; while either value is 0 both show
     * methods return early.
     */
    private int width, height;
    // 各分割点的比例
    private float[] segmentRatios;
    // 各分隔区域点击有效性
    // eg:{1, 0, 1, 1}
    private boolean[] clickableSegments;

    public AdImageView(Context context, int radius) {
        super(context);
        this.radius = radius;
        init();
    }

    /**
     * Uses the shorter side's integer quotient by its requested size. Example: a 1080x1920 file
     * for a 540x960 view has width <= height, so 1080 / 540 = 2 and the image decodes at half
     * size. A quotient below 1, as in 500 / 600 = 0, gives 0, which BitmapFactory treats like 1.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        if (width > reqWidth || height > reqHeight) {
            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round(height / reqHeight);
            } else {
                inSampleSize = Math.round(width / reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * The first pass only reads the file's dimensions into options; the second decodes at the
     * chosen sample size and returns null if the file cannot be decoded.
     */
    private Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        LogUtil.log("从本地保存路径读取bitmap");
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        LogUtil.log("sample size:" + options.inSampleSize);
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Segments stack from the top, each segmentRatios[i] times the view height tall. Example:
     * height 400, ratios {0.5, 0.5}, flags {false, true}: y 100 is in an unclickable segment, y
     * 300 returns true, and y exactly 200 returns false because the bounds are strict.
     */
    private boolean isInClickableArea(float eventX, float eventY) {
        boolean ret = true;
        try {
            LogUtil.log("点击点：" + eventX + "," + eventY);
            if (segmentRatios == null || clickableSegments == null){
                // 若没有设定可点击区域，则默认全部可点击
                return ret;
            }
            int segLength = segmentRatios.length;
            float delta = 0;
            for (int i = 0; i < segLength; i++) {
                float segHeight = segmentRatios[i] * height;
                if (clickableSegments[i] && eventX > 0 && eventX < width && eventY > delta && eventY < delta + segHeight) {
                    return ret;
                }
                delta += segHeight;
            }
        } catch (Exception e) {
            // Any exception, such as clickableSegments being shorter than segmentRatios, makes the
            // tap count as clickable.
            LogUtil.log("判断可点击区域发生异常：" + e.getMessage());
            return ret;
        }
        return false;
    }

    /**
     * Returns null when the file cannot be opened; readStreamToBytes closes the stream after a
     * successful read.
     */
    private InputStream openGifStream(String pathName) {
        LogUtil.log("从本地保存路径中读取Gif文件");
        InputStream is = null;
        try {
            is = new FileInputStream(pathName);
        } catch (FileNotFoundException e) {
            LogUtil.log("从本地保存路径中读取gif失败");
            e.printStackTrace();
        }
        return is;
    }

    private void init() {
        cache = AdMaterialCache.getInstance(getContext());

        // 广告图片在这里不做居中处理
        setScaleType(ScaleType.FIT_XY);
        // Field initializers run before the constructor body, so touchSlop already holds 5 here
        // and is converted from dp to pixels once.
        initTouchSlop();
        // The listener stays registered while width or height is 0, so it runs again on later
        // layouts. At the first positive size it shows the stored path and then removes itself,
        // after which width and height no longer follow size changes.
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取实际的宽、高值
                width = getWidth();
                height = getHeight();
                if (width <= 0 || height <= 0)
                    return;
                LogUtil.log("广告图展示布局大小：" + width + "," + height);
                if (bitmapPath != null) {
                    if (bitmapPath.endsWith(".gs")) {
                        showGif();

                    } else if (bitmapPath.endsWith(".ots")) {
                        showBitmap();
                    }
                }
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * 展示bitmap
     */
    private void showBitmap() {
        if (bitmap != null) {
            LogUtil.log("展示的bitmap已经存在");
            return;
        }
        if (TextUtils.isEmpty(bitmapPath) || width <= 0 || height <= 0)
            return;
        // Cache first; on a miss the file is decoded, sampled down to the current view size, and
        // stored back under the same path.
        bitmap = cache.getBitmap(bitmapPath);
        if (bitmap == null) {
            bitmap = decodeSampledBitmap(bitmapPath, width, height);
            if (bitmap != null) {
                cache.putBitmap(bitmapPath, bitmap);
            }
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }
    private void initTouchSlop() {
        touchSlop = DensityUtil.dip2px(getContext(), touchSlop);
    }

    public AdImageView setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    public void showGif() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // An existing Movie is only logged; decoding below still runs and replaces it.
        if (movie != null) {
            LogUtil.log("展示的Gif已经存在");
        }
        if (!TextUtils.isEmpty(bitmapPath) && width > 0 && height > 0) {
            byte[] byteStream = cache.getGifBytes(bitmapPath);
            if (byteStream == null) {
                LogUtil.log("mBitmapPath位置：" + bitmapPath);
                InputStream is = openGifStream(bitmapPath);
                if (is != null) {
                    byteStream = readStreamToBytes(is);
                    cache.putGifBytes(bitmapPath, byteStream);
                }
            } else {
                LogUtil.log("从缓存中读取gif的byte数组成功");
            }
            if (byteStream != null) {
                try {
                    // A null result sets movie to null, so onDraw falls back to ImageView drawing;
                    // an exception leaves movie as it was.
                    movie = Movie.decodeByteArray(byteStream, 0, byteStream.length);
                    if (movie != null) {
                        movieWidth = movie.width();
                        movieHeight = movie.height();
                        LogUtil.log("Gif动画解码成功");
                    } else {
                        LogUtil.log("Gif动画解码为null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            LogUtil.log("mBitmapPath 为null");
        }
    }

    public void setMaterialPath(String path) {
        setMaterial(path, null, null);
    }

    /**
     * path must not be null, because endsWith is called on it. The segment arrays replace earlier
     * ones on every call, and a path with neither suffix is stored but not shown.
     */
    public void setMaterial(String path, float[] segmentRatios, boolean[] clickableSegments) {
        // Keeping the bitmap for an unchanged path lets showBitmap return at once.
        if (!TextUtils.equals(path, this.bitmapPath)) {
            bitmap = null;
        }
        this.bitmapPath = path;
        this.segmentRatios = segmentRatios;
        this.clickableSegments = clickableSegments;
        if (path.endsWith(".ots")) {
            showBitmap();
        } else if (path.endsWith(".gs")) {
            showGif();

        }
    }

    /**
     * Returns true once a full duration has elapsed and resets movieStart. Example: with an 800 ms
     * duration and 1000 ms elapsed, relTime is 200 and the method returns true, so the next call
     * restarts at frame time 0.
     */
    protected boolean drawMovieFrame(Canvas canvas) {
        LogUtil.log("play Movie");
        long sysTime = SystemClock.uptimeMillis();
        int duration = movie.duration();
        if (movieStart == 0) {
            movieStart = sysTime;
        }
        // A zero duration becomes 1000 ms, which also keeps the modulo below from dividing by
        // zero.
        if (duration == 0) {
            duration = 1000;
        }
        int relTime = (int) ((sysTime - movieStart) % duration);
        movie.setTime(relTime);
        // Separate x and y factors stretch the GIF like FIT_XY: a 200x100 GIF in a 600x600 view
        // scales by 3 and 6.
        canvas.scale(width / movieWidth, height / movieHeight);
        movie.draw(canvas, 0, 0);
        if ((sysTime - movieStart) >= duration) {
            movieStart = 0;
            return true;
        }
        return false;
    }

    public byte[] readStreamToBytes(InputStream inputStream) {

        try {
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            outSteam.close();
            inputStream.close();
            return outSteam.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private float downX = 0, downY = 0;
    private float touchSlop = 5;
    private boolean moved = false;
    private long downTime = 0;
    private final int clickTimeout = 1500;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // moved reflects only the latest move, so a finger that strays and comes back
                // within touchSlop still clicks.
                if (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop) {
                    moved = true;
                } else {
                    moved = false;
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved || System.currentTimeMillis() - downTime > clickTimeout || !isInClickableArea(event.getX(), event.getY())) {
                    break;
                }
                LogUtil.log("点击命中");
                if (listener != null) {
                    listener.onAdClick();
                }
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.log("广告ImageView attach to window");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.log("广告ImageView detach from window");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Invalidating after each frame schedules the next draw, so the GIF animates as long as
        // movie is set; the loop flag is ignored.
        if (movie != null) {
            drawMovieFrame(canvas);
            invalidate();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
