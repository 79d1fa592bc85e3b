/*
 * Draws a URL-loaded bitmap into a rectangle that animates between a thumbnail's screen bounds and
 * a fitted full-screen size, over a black backdrop whose alpha follows the progress. loadImage
 * records the geometry and insets and starts a Picasso load through UrlTarget, whose result
 * reaches showBitmap. runAnimation sets the direction: 1 expands and any other value collapses.
 * The later of the load and runAnimation starts startTransitionAnimation, coordinated by the
 * needAnimation and animationStart flags under the view's monitor. Each animator frame recomputes
 * destRect and srcRect for onDraw, and AnimCallback hears load results and completion.
 */
package com.teltano.loochadroid.ui.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.appui.view.photo.AnimCallback;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.picasso.Target;
import com.teltano.loochadroid.utils.BitmapSaver;

/**
 * 按一定动画过程显示图片
 *
 */
public class ExpandImageView extends ImageView {
    /**
     * 图片的全部显示和恢复成小图加两个动画标识，加标志是为了避免多次反复的触发全部显示和恢复成小图的动画
     */
    public boolean fullyVisible;
    /**
     * Set together with fullyVisible on a progress-1 frame while it is still false, and cleared on
     * progress-0 frames; onDraw fires onAnimStateChanged(1) only while both are true.
     */
    public boolean finishedOnce;
    /**
     * 左留白
     */
    private int insetLeft;
    /**
     * 上留白
     */
    private int insetTop;
    /**
     * 右留白
     */
    private int insetRight;
    /**
     * 底留白
     */
    private int insetBottom;
    /**
     * 剪切区域
     */
    private Rect srcRect = new Rect();
    /**
     * 目标区域
     */
    private Rect destRect = new Rect();
    /**
     * 是否按宽度自适应
     */
    private boolean fitWidth = false;
    /**
     * 是否按高度自适应
     */
    private boolean fitHeight = false;
    /**
     * 图片组件所在容纳组件的高度
     */
    private int containerWidth;
    /**
     * 图片组件所在容纳组件的宽度
     */
    private int containerHeight;
    /**
     * 图片组件距离屏幕左侧的像素数
     */
    private int originX;
    /**
     * 图片组件距离屏幕顶部的像素数
     */
    private int originY;
    /**
     * 图片组件的宽度
     */
    private int originWidth;
    /**
     * 图片组件的高度
     */
    private int originHeight;
    /**
     * 不带留白的图片宽度
     */
    private int imageWidth;
    /**
     * 不带留白的图片高度
     */
    private int imageHeight;
    /**
     * 实际使用的图片
     */
    private Bitmap bitmap;
    /**
     * 全部显示过
     */
    private boolean animDone = false;
    /**
     * 动画过程回调
     */
    private AnimCallback animCallback;
    /**
     * Changes only on the first frame per run that reports progress 0 (count drops from 1 to 0):
     * false for type 1, true otherwise; onAnimDone is called on progress-0 frames only while it is
     * true.
     */
    private boolean expanded = true;
    /**
     * 动画的标识，1表示全部显示，2表示恢复成小图
     */
    private int animType;
    /**
     * 动画是否已经启动，如果动画已经启动，则不能再启动动画，否则会导致连续多次逐步放大图片
     */
    private boolean animationStart = true;
    /**
     * 是否需要延时启动动画，延时动画启动标志
     */
    private boolean needAnimation = false;
    /**
     * 动画的进度
     */
    private float progress = 0f;
    /**
     * 动画的缩放比例
     */
    private float scale = 0;
    /**
     * 默认透明
     */
    private int alpha = 0;
    /**
     * 是否需要变透明
     */
    private boolean useAlpha = true;
    /**
     * 最大透明化
     */
    private int maxAlpha = 255;
    /**
     * Milliseconds handed to ValueAnimator.setDuration; a change applies from the next
     * startTransitionAnimation.
     */
    private int animationDuration = 500;
    /**
     * Created by the first loadImage and reused, so every later load goes into the same Target
     * instance.
     */
    private UrlTarget urlTarget;
    /**
     * Insets and inset-free size from the latest loadImage, copied into the view's fields by
     * showBitmap only when the bitmap arrives.
     */
    private ImageInfo imageInfo;

    /**
     * Every constructor ends in init, which seeds the container size from the screen.
     */
    public ExpandImageView(Context context) {
        super(context);
        init(context, null);
    }

    public ExpandImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ExpandImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 更新图片组件的剪切尺寸，按给定百分比剪切图片原图在组件上显示的区域
     */
    public void updateSrcRect() {
        // Scale 0 selects the whole image (0, 0, imageWidth, imageHeight) and scale 1 moves left
        // and top to the insets; e.g. imageWidth 100, insetLeft 10, insetRight 20 and scale 0.5
        // give srcLeft 5 and srcRight 100 - 70 * 0.5 = 65.
        int srcLeft = (int) (insetLeft * scale);
        int srcTop = (int) (insetTop * scale);
        int srcRight = (int) (imageWidth - (imageWidth - insetRight - insetLeft) * scale);
        int srcBottom = (int) (imageHeight - (imageHeight - insetBottom - insetTop) * scale);
        srcRect.set(srcLeft, srcTop, srcRight, srcBottom);
    }

    /**
     * Records the direction in animType, which the animator's listener reads on every frame, and
     * clears animationStart so a start is allowed. With no bitmap it only sets needAnimation and
     * leaves the start to showBitmap; otherwise it starts at once. Both branches act alike, so
     * type matters only through animType.
     */
    public void runAnimation(final int type) {
        animType = type;
        setAnimationStart(false);
        if (type == 1) {
            if (bitmap == null) {
                this.setNeedAnimation(true);
            } else if (!isAnimationStart()) {
                setAnimationStart(true);
                startTransitionAnimation();
            }
        } else {
            if (bitmap == null) {
                setNeedAnimation(true);
            } else if (!isAnimationStart()) {
                setAnimationStart(true);
                startTransitionAnimation();
            }
        }
    }

    /**
     * 加载图片
     * @param originX 图片组件距离屏幕左侧的像素数
     * @param originY 图片组件距离屏幕顶部的像素数
     * @param originWidth 图片组件的宽度
     * @param originHeight 图片组件的高度
     * @param leftInset 图片组件上图片左侧的留白
     * @param topInset 图片组件上图片顶部的留白
     * @param rightInset 图片组件上图片右侧的留白
     * @param bottomInset 图片组件上图片底部的留白
     * @param fullWidth 不带留白的图片宽度
     * @param fullHeight 不带留白的图片高度
     * @param url 图片链接地址
     * @param totalInset 图片所在容纳组件的总宽度
     */
    public void loadImage(int originX, int originY, int originWidth, int originHeight, int leftInset, int topInset, int rightInset, int bottomInset, int fullWidth, int fullHeight, String url,
            int totalInset) {
        // Zero sizes are rejected before any state changes; startTransitionAnimation repeats the
        // check because it divides by these sizes.
        if (fullWidth == 0 || fullHeight == 0 || originWidth == 0 || originHeight == 0) {
            return;
        }
        this.originX = originX;
        this.originY = originY;
        this.originWidth = originWidth;
        this.originHeight = originHeight;
        // The container is the screen height minus the outer insets; this overwrites the value set
        // in init.
        containerWidth = AppContext.getInstance().getScreenHeight() - totalInset;
        // Clearing the bitmap makes runAnimation defer until the new image arrives and makes
        // onBitmapLoaded treat whatever bitmap it gets as new.
        bitmap = null;
        // Insets are held aside and applied in showBitmap, so the view's fields keep describing
        // the shown bitmap until the new one loads.
        imageInfo = new ImageInfo(leftInset, topInset, rightInset, bottomInset, fullWidth, fullHeight);
        if (urlTarget == null) {
            urlTarget = new UrlTarget();
        }
        urlTarget.load(url);
    }

    /**
     * Stores the screen height in containerWidth and the screen width in containerHeight; the fit
     * test and destination math read them in that sense, and loadImage lowers containerWidth by
     * its totalInset.
     */
    protected void init(Context context, AttributeSet attrs) {
        containerWidth = AppContext.getInstance().getScreenHeight();
        containerHeight = AppContext.getInstance().getScreenWidth();
    }

    /**
     * Installs the bitmap and its insets, then starts the animation runAnimation deferred while no
     * bitmap was present, clearing the deferral so it runs once.
     */
    public void showBitmap(Bitmap bitmap, ImageInfo imageInfo) {
        synchronized (this) {
            this.bitmap = bitmap;
            this.setImgInfo(imageInfo);
            if (isNeedAnimation() && !isAnimationStart()) {
                setAnimationStart(true);
                startTransitionAnimation();
                setNeedAnimation(false);
            }
        }
    }

    /**
     * 图片动画的实际执行过程
     */
    @SuppressLint("NewApi")
    void startTransitionAnimation() {
        synchronized (this) {
            // Returns without animating or calling back while the sizes are unknown, e.g. before
            // showBitmap has copied an ImageInfo.
            if (imageWidth == 0 || imageHeight == 0 || originWidth == 0 || originHeight == 0) {
                return;
            }
            // Only a portrait or square image can take the container's height; a landscape image
            // always takes the measured width.
            if (imageWidth <= imageHeight) {
                // fitWidth holds when the image is at least as tall, relative to its width, as the
                // container (containerHeight is its width, containerWidth its height); the image
                // then takes the container's height.
                if (1.0f * imageWidth / imageHeight <= 1.0f * containerHeight / containerWidth) {
                    fitWidth = true;
                } else {
                    fitWidth = false;
                }
                if (originWidth <= originHeight) {
                    if (1.0f * imageWidth / imageHeight <= 1.0f * originWidth / originHeight) {
                        fitHeight = false;
                    } else {
                        fitHeight = true;
                    }
                } else {
                    fitHeight = false;
                }
            } else {
                fitWidth = false;
                if (originWidth <= originHeight) {
                    fitHeight = true;
                } else {
                    if (1.0f * imageWidth / imageHeight <= 1.0f * originWidth / originHeight) {
                        fitHeight = true;
                    } else {
                        fitHeight = false;
                    }
                }
            }
            int from;
            int to;
            // from and to only set the animator's int range; the listener reads the animated
            // fraction, so every frame depends on progress and scale alone.
            if (fitWidth) {
                from = originWidth;
                to = imageWidth * originHeight / imageHeight;
            } else {
                from = originHeight;
                to = originHeight;
            }
            // A one-element array lets the anonymous listener change the counter; it is reset to 1
            // on each progress-1 frame and decremented on progress-0 frames.
            final int[] count = new int[] { 1 };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
                valueAnimator.setDuration(animationDuration);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        animDone = false;
                        // Type 1 runs progress from 0 to 1 (growing rectangle, darkening
                        // backdrop); other types run it from 1 to 0. scale is 1 - progress in
                        // both.
                        if (animType == 1) {
                            progress = animation.getAnimatedFraction();
                            scale = 1 - progress;
                        } else {
                            scale = animation.getAnimatedFraction();
                            progress = 1 - scale;
                        }
                        if (useAlpha) {
                            // E.g. progress 0.5 with maxAlpha 255 gives alpha 127.
                            alpha = (int) (progress * maxAlpha);
                        }
                        // Progress 0 is the collapsed state, the first frame of an expand or the
                        // last of a collapse; the visibility flags are cleared and the click
                        // listener removed.
                        if (progress == 0.) {
                            fullyVisible = false;
                            finishedOnce = false;
                            count[0] = count[0] - 1;
                            if (count[0] == 0) {
                                if (animType == 1) {
                                    expanded = false;
                                } else {
                                    expanded = true;
                                }
                            }
                            if (expanded) {
                                // animCallback must be set through setAnimCallBack before any
                                // animation reaches this call.
                                animCallback.onAnimDone();
                            }
                            setOnClickListener(null);
                        } else if (progress == 1.) {
                            count[0] = 1;
                            animDone = true;
                            // A collapse starting from a completed expand clears fullyVisible so
                            // onDraw does not report the expanded state again.
                            if (fullyVisible && finishedOnce && animType == 2) {
                                fullyVisible = false;
                            }
                            if (!finishedOnce && !finishedOnce) {
                                fullyVisible = true;
                                finishedOnce = true;
                            }
                            if (animType == 2) {
                                setOnClickListener(null);
                            }
                        }
                        int left;
                        int top;
                        int right;
                        int bottom;
                        // With fitWidth the image grows to containerWidth tall and targetHeight
                        // wide, centred horizontally; e.g. measured width 1080, containerWidth
                        // 1920 and a 1000x2000 image give targetHeight 960, so at scale 0 left is
                        // (1080 - 960) / 2 = 60, right 1020, top 0, bottom 1920.
                        if (fitWidth) {
                            int targetHeight = imageWidth * containerWidth / imageHeight;
                            float offsetLeft = getMeasuredWidth() - targetHeight + (targetHeight + 2 * originX - getMeasuredWidth()) * scale;
                            left = (int) (offsetLeft / 2);
                            top = (int) (originY * scale);
                            right = (int) (left + progress * (targetHeight - originWidth) + originWidth);
                            bottom = (int) (top + progress * (containerWidth - originHeight) + originHeight);
                        } else {
                            // Otherwise the image grows to the measured width and targetHeight
                            // tall, centred vertically in containerWidth; e.g. a 2000x1000 image,
                            // width 1080 and containerWidth 1920 give targetHeight 540, so at
                            // scale 0 top is (1920 - 540) / 2 = 690 and bottom 1230.
                            int targetHeight = imageHeight * getMeasuredWidth() / imageWidth;
                            left = (int) (originX * scale);
                            float offsetTop = containerWidth - targetHeight + (targetHeight + 2 * originY - containerWidth) * scale;
                            top = (int) (offsetTop / 2);
                            right = (int) (left + progress * (getMeasuredWidth() - originWidth) + originWidth);
                            bottom = (int) (top + progress * (targetHeight - originHeight) + originHeight);
                        }
                        destRect.set(left, top, right, bottom);
                        // srcRect follows the same scale, so the insets are cropped away as the
                        // rectangle returns to the thumbnail.
                        updateSrcRect();
                        invalidate();
                    }
                });
                valueAnimator.start();
            } else {
                // Without the animator API the callback hears the end state at once: type 1
                // reports the expanded state, type 2 completion, other types nothing.
                if (animType == 1) {
                    animCallback.onAnimStateChanged(1);
                } else if (animType == 2) {
                    animCallback.onAnimDone();
                }
            }
        }
    }

    boolean isAnimationStart() {
        synchronized (this) {
            return animationStart;
        }
    }

    public boolean isNeedAnimation() {
        synchronized (this) {
            return needAnimation;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(bitmap != null) {
            // The backdrop fills the whole canvas at the current alpha before the bitmap is drawn
            // over it; nothing is drawn until a bitmap is installed.
            canvas.drawARGB(alpha, 0, 0, 0);
            canvas.drawBitmap(bitmap, srcRect, destRect, null);
            if (fullyVisible && finishedOnce && animDone) {
                // Cleared before the callback so the expanded state is reported once per
                // progress-1 frame, however often the view redraws.
                animDone = false;
                animCallback.onAnimStateChanged(1);
            }
        }
    }

    public void setAnimCallBack(AnimCallback animCallBack) {
        this.animCallback = animCallBack;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    void setAnimationStart(boolean animationStart) {
        synchronized (this) {
            this.animationStart = animationStart;
        }
    }

    /**
     * Must run before startTransitionAnimation, whose size check returns early while imageWidth or
     * imageHeight is 0.
     */
    public void setImgInfo(ImageInfo imgInfo) {
        synchronized (this) {
            this.insetLeft = imgInfo.left;
            this.insetTop = imgInfo.top;
            this.insetRight = imgInfo.right;
            this.insetBottom = imgInfo.bottom;
            this.imageWidth = imgInfo.width;
            this.imageHeight = imgInfo.height;
        }
    }

    public void setMaxAlpha(int maxAlpha) {
        this.maxAlpha = maxAlpha;
    }

    public void setNeedAnimation(boolean needAnimation) {
        synchronized (this) {
            this.needAnimation = needAnimation;
        }
    }

    public void setUseAlpha(boolean useAlpha) {
        this.useAlpha = useAlpha;
        // With alpha off the backdrop stays at the maxAlpha current at this call; a later
        // setMaxAlpha changes nothing until useAlpha is turned back on.
        if (!useAlpha) {
            alpha = maxAlpha;
        }
    }

    /**
     * 图片信息
     *
     */
    static class ImageInfo {
        int left;
        int top;
        int right;
        int bottom;
        int width;
        int height;

        public ImageInfo( int left, int top, int right, int bottom, int width, int height) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * 图片加载监听器实体
     *
     */
    class UrlTarget implements Target {
        public void load(String url) {
            Picasso.getInstance().load(url).noPlaceholder().noFade().into(this);
        }

        @Override
        public void onBitmapLoaded(Drawable drawable, Bitmap bitmap, Picasso.LoadedFrom from) {
            // Success is reported before the bitmap is checked, so a callback with neither bitmap
            // nor drawable still counts as loaded.
            animCallback.onLoadResult(true);
            if (bitmap == null && drawable != null) {
                bitmap = BitmapSaver.toBitmap(drawable);
            }
            // A bitmap identical to the one shown is ignored; loadImage clears the field so each
            // new load passes.
            if (bitmap != null && bitmap != getBitmap()) {
                showBitmap(bitmap, imageInfo);
                // Starts the animation only if animationStart is still false, i.e. neither
                // runAnimation with a bitmap nor showBitmap has started it.
                if (!isAnimationStart()) {
                    setAnimationStart(true);
                    startTransitionAnimation();
                }
                invalidate();
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Only the failure is reported; no bitmap is installed and a deferred animation stays
            // pending.
            animCallback.onLoadResult(false);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {}
    }
}
