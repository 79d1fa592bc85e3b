/*
 * Lays out, draws and hit-tests a vertical list of mixed rows on one canvas without child views:
 * wrapped text with an optional web link, news images, file images or video frames, and inline
 * audio players. setContent turns strings, SyncFile and NewsImage objects into BrowseItem rows.
 * onMeasure gives each row its top at a running offset, and onDraw walks the same list in the same
 * order. updateVisibleItems starts or cancels Picasso loads as rows enter or leave the visible
 * rectangle. A GestureDetector maps touches to rows and reports them to an OnContentClickListener,
 * and MusicService callbacks keep the audio rows' state and progress current.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.media.ActVideoPlayer;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.NewsImage;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.picasso.RequestCreator;
import com.teltano.loochadroid.picasso.Target;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.adapter.holder.LinkSpan;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows must be measured before they are drawn or hit-tested, because each row's top and bottom
 * start at 0 and are only set in measure. The view registers itself with MusicService in init and
 * again on attach, and on detach it drops that registration and every row's resources.
 */
public class BrowseView extends RelativeLayout implements MusicService.MusicStateChangeListener {

    /**
     * Base for one drawn row. top and bottom are in this view's coordinates, including its top
     * padding, so they compare directly with touch coordinates and with the rectangle from
     * getLocalVisibleRect. The view is held through a WeakReference, so a row does not by itself
     * keep the view reachable.
     */
    static abstract class BrowseItem<T> {

        int top;
        int bottom;
        boolean visible = false;
        WeakReference<BrowseView> viewRef;

        public BrowseItem(BrowseView view) {
            viewRef = new WeakReference<BrowseView>(view);
        }

        /**
         * Redraws only when the row is visible and the view still exists. false invalidates just
         * the band from top to bottom across the full width, and true invalidates the whole view.
         */
        public void invalidateItem(boolean invalidate) {
            if (visible && viewRef != null && viewRef.get() != null) {
                if (!invalidate) {
                    viewRef.get().invalidate(0, top, viewRef.get().getWidth(), bottom);
                } else {
                    viewRef.get().invalidate();
                }
            }
        }

        /**
         * Overlap test with inclusive edges: a row with top 100 and bottom 200 counts as visible
         * for a rect spanning 200 to 600, because 200 <= 200. It acts only on a change: becoming
         * hidden calls recycle(false), and becoming visible redraws the whole view.
         */
        public void updateVisibility(Rect rect) {
            int viewTop = rect.top;
            int viewBottom = rect.bottom;
            boolean visible = (viewTop <= bottom && viewBottom >= top);
            if (visible != this.visible) {
                this.visible = visible;
                if (!this.visible) {
                    recycle(false);
                } else {
                    invalidateItem(true);
                }
            }
        }

        /**
         * 回收本项占用的图片等资源
         *
         * @param clearCache 是否需要从Item数据中释放bitmap的引用(本视图被销毁时需要)
         */
        public void recycle(boolean clearCache) {
        }

        /**
         * Removes any pending copy of the same Runnable before posting, so repeated calls leave at
         * most one pending run of it. Does nothing once the view is gone.
         */
        public void postDelayed2(Runnable action, long delayMillis) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().removeCallbacks(action);
                viewRef.get().postDelayed(action, delayMillis);
            }
        }

        /**
         * The state is a TouchGestureListener code, not a real action. The default hit covers only
         * code 1 (the value of ACTION_UP, a tap) and code 2 (the value of ACTION_MOVE, a long
         * press). Only y is checked, with strict bounds: a row from 100 to 200 is hit at y 150 but
         * not at y 100. The scroll codes 3, 0 and -2 never hit here.
         */
        public boolean hitTest(float x, float y, int state) {
            switch (state) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    return top < y && bottom > y;
            }
            return false;
        }

        /**
         * @return 返回当前数据的引用
         */
        public abstract T getData();

        /**
         * 根据视图宽度等信息预置本视图的高度
         *
         * @param width
         * @param height
         * @param top
         * @return
         */
        public abstract int measure(int width, int height, int top);

        /**
         * Draws at the canvas's current origin. It must leave the canvas translated down by
         * exactly the height measure returned, even when the row is not visible, because onDraw
         * places the next row from that origin.
         */
        public abstract void draw(Canvas canvas);
    }

    /**
     * Row of wrapped text. The first web URL found in the text, if any, becomes a LinkSpan, and a
     * tap anywhere in the row then opens that URL in ActWebView.
     */
    static class TextItem extends BrowseItem {

        TextPaint paint;
        CharSequence text;
        StaticLayout layout;
        int height = 0;
        String url;

        /**
         * When TextSpanUtil returns a spannable, the URL is searched for in that spannable's plain
         * string, so the span index matches the converted text rather than the raw input. indexOf
         * finds the first occurrence, so one span is set even if the URL repeats. linkColor is
         * written to the passed paint, which setContent shares across text and image rows.
         */
        public TextItem(BrowseView browseView, String text, TextPaint paint) {
            super(browseView);
            SpannableString spannableContent = TextSpanUtil.toSpannable(null, text, browseView.getContext());
            if (spannableContent != null) {
                text = spannableContent.toString();
            } else {
                spannableContent = new SpannableString(text);
            }
            url = ConvertUtil.getWebUrl(text);
            if (!TextUtils.isEmpty(url)) {
                int index = text.indexOf(url);
                paint.linkColor = 0xFF13B8CB;
                spannableContent.setSpan(new LinkSpan(url), index, (index + url.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.text = spannableContent;
            this.paint = paint;
        }

        /**
         * Builds the StaticLayout on the first call with non-null text, using that call's width, a
         * line spacing multiplier of 1 and 4 dp of extra spacing. The layout and its height are
         * then kept, so later calls with another width only move top and bottom. The height is
         * read again while it is still 0.
         */
        @Override
        public int measure(int width, int height, int top) {
            if (text != null && layout == null) {
                layout = new StaticLayout(text, paint, width,
                        Layout.Alignment.ALIGN_NORMAL, 1, ConvertUtil
                        .convertDpToPixel(4f), false);
            }
            if (this.height == 0 && layout != null) {
                this.height = layout.getHeight();
            }
            this.top = top;
            this.bottom = top + this.height;
            return this.height;
        }

        public String getText() {
            return text.toString();
        }

        /**
         * The layout draws at the current origin. The translate by the cached height happens
         * whether or not the row is visible, so later rows stay at their measured offsets.
         */
        @Override
        public void draw(Canvas canvas) {
            if (visible) {
                if (layout != null) {
                    layout.draw(canvas);
                }
            }
            canvas.translate(0, height);
        }

        /**
         * Taps and long presses inside the row count as hits, but only a tap (code 1) on a row
         * with a URL starts ActWebView. FLAG_ACTIVITY_NEW_TASK is needed because the activity is
         * started from the application context, not from an Activity.
         */
        @Override
        public boolean hitTest(float x, float y, int state) {
            if (super.hitTest(x, y, state)) {
                if (state == MotionEvent.ACTION_UP) {
                    if (!TextUtils.isEmpty(url)) {
                        AppContext context = AppContext.getInstance();
                        Intent intent = new Intent(context, ActWebView.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title", "");
                        intent.putExtra("intent_url", url);
                        CampusActivityManager.startActivityWithCheck(context, intent);
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * Returns the displayed text, which updateItems compares with equals to decide whether the
         * content changed.
         */
        @Override
        public Object getData() {
            return getText();
        }
    }

    /**
     * Row showing a remote image that Picasso loads into this row as its Target. A loaded bitmap
     * is drawn scaled into bounds. A Drawable result instead gets this row as its callback, so its
     * own invalidations repaint just this row. Until either arrives, the placeholder nine-patch
     * fills the measured size.
     */
    static abstract class ImageItem<T> extends BrowseItem<T> implements Target, Drawable.Callback {

        T data;
        int width = 0;
        int height = 0;
        /**
         * Set by the subclasses' measure to (0, 0, width, height) once the size is known. While it
         * is null, only the placeholder is drawn.
         */
        Rect bounds;
        Bitmap bitmap;
        Drawable drawable;
        Paint paint;

        NinePatchDrawable placeholder;
        boolean inRange = false;

        public ImageItem(BrowseView browseView, T data, Paint paint) {
            super(browseView);
            this.data = data;
            this.paint = paint;
            // The cast requires that drawable resource to be a nine-patch.
            this.placeholder = (NinePatchDrawable) browseView.getResources().getDrawable(R.drawable.bg_button_conn_disable);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
        }

        /**
         * A bitmap is kept in preference to a drawable when both are passed. Setting the callback
         * and making the drawable visible lets a drawable that invalidates itself reach
         * invalidateDrawable, which redraws only this row.
         */
        @Override
        public void onBitmapLoaded(Drawable drawable, Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap != null) {
                this.bitmap = bitmap;
                invalidateItem(true);
            } else if (drawable != null) {
                this.drawable = drawable;
                drawable.setCallback(this);
                drawable.setVisible(true, true);
                invalidateItem(true);
            }
        }

        protected abstract String getUrl();

        public T getData() {
            return data;
        }

        @Override
        public void updateVisibility(Rect rect) {
            int viewTop = rect.top;
            int viewBottom = rect.bottom;
            // Images use a 100 px margin around the visible rect, so loading starts slightly
            // before the item scrolls into view. The band state is tracked separately from
            // `visible`, so load and unload fire only on a change.
            boolean visible = (viewTop <= bottom + 100 && viewBottom >= top - 100);
            if (visible != this.inRange) {
                this.inRange = visible;
                if (visible) {
                    loadImage();
                } else {
                    unloadImage();
                }
            }
            super.updateVisibility(rect);
        }

        /**
         * Only clearCache true releases anything. It cancels the pending request, drops the
         * placeholder, bitmap and drawable, and unhooks their callbacks from this row.
         * recycle(false), called when the row scrolls out of view, keeps them, because leaving the
         * preload band is handled by unloadImage. draw checks placeholder for null, so a recycled
         * row paints nothing in its place.
         */
        public void recycle(boolean clearCache) {
            if (clearCache) {
                Picasso.getInstance().cancelRequest(this);
                placeholder.setCallback(null);
                placeholder = null;
                bitmap = null;
                if (drawable != null) {
                    drawable.setCallback(null);
                    drawable = null;
                }
            }
        }

        /**
         * Requests getUrl() without a placeholder. Once measure has produced a size, the image is
         * resized to it with centerInside; before that it is requested without resizing.
         */
        protected void loadImage() {
            RequestCreator creator = Picasso.getInstance().load(getUrl()).noPlaceholder();
            if (width > 0 && height > 0) creator.resize(width, height).centerInside();
            creator.into(this);
        }

        /**
         * Cancels the request and drops the bitmap while the row is outside the band. A Drawable
         * result is kept, and the next loadImage requests the image again.
         */
        protected void unloadImage() {
            Picasso.getInstance().cancelRequest(this);
            bitmap = null;
        }

        /**
         * The drawable, when present and sized, takes precedence over the bitmap. The placeholder shows
         * until either is available and uses the measured size.
         */
        public void draw(Canvas canvas) {
            if (visible) {
                if (drawable != null && bounds != null) {
                    drawable.setBounds(bounds);
                    drawable.draw(canvas);
                } else if (bitmap != null && bounds != null) {
                    canvas.drawBitmap(bitmap, null, bounds, paint);
                } else {
                    if (placeholder != null) {
                        // width and height stay 0 until measure learns the size, so an unsized
                        // image row paints a zero-size placeholder.
                        placeholder.setBounds(0, 0, width, height);
                        placeholder.draw(canvas);
                    }
                }
                // drawOverlay runs after the image so that subclasses paint on top of it, and it
                // runs only for visible rows.
                drawOverlay(canvas);
            }
            canvas.translate(0, height);
        }

        protected void drawOverlay(Canvas canvas) {

        }

        @Override
        public void invalidateDrawable(Drawable who) {
            // Only the current drawable triggers a redraw, and only of this row's band; callbacks
            // from any other drawable are ignored.
            if (drawable == who) {
                invalidateItem(false);
            }
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {

        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {

        }
    }

    /**
     * Image row for a NewsImage. Its size comes from the img_w and img_h strings and its image
     * from img.
     */
    static class NewsImageItem extends ImageItem<NewsImage> {

        public NewsImageItem(BrowseView browseView, NewsImage data, Paint paint) {
            super(browseView, data, paint);
        }

        /**
         * Scales to the full content width while keeping the aspect ratio, using integer division:
         * img_w 800, img_h 600 and width 400 give a height of 600 * 400 / 800 = 300. If either
         * dimension parses to 0 or less, the size stays 0, the row takes no height, and the
         * calculation is tried again on the next measure. Once the row is sized, later widths are
         * ignored.
         */
        @Override
        public int measure(int width, int height, int top) {
            if ((this.width == 0 || this.height == 0) && data != null) {
                int imgWidth = ConvertUtil.stringToInt(data.img_w);
                int imgHeight = ConvertUtil.stringToInt(data.img_h);
                if (imgWidth > 0 && imgHeight > 0) {
                    this.width = width;
                    this.height = imgHeight * width / imgWidth;
                    bounds = new Rect(0, 0, this.width, this.height);
                }
            }
            this.top = top;
            this.bottom = top + this.height;
            return this.height;
        }

        public String getUrl() {
            return data.img;
        }
    }

    /**
     * Image row for a SyncFile. Type 5 is handled as video: the row shows the image at sub_uri
     * with a centred play icon, and a tap starts ActVideoPlayer. Other types show the image at
     * uri, and when meta_data gives thumbnail dimensions, the image at sub_uri is drawn over it
     * until the uri image arrives.
     */
    static class FileItem extends ImageItem<SyncFile> {

        int isVideo;

        int iconX = 0;
        int iconY = 0;
        Bitmap playIcon;
        ThumbnailTarget thumbnail;

        public FileItem(BrowseView browseView, SyncFile data, Paint paint) {
            super(browseView, data, paint);
            // meta_data is parsed here only for non-video files. The ThumbnailTarget is created
            // only when both thumbnail sizes are positive, so video rows never have one.
            if (ConvertUtil.stringToInt(data.type) == 5) {
                isVideo = 1;
            } else {
                isVideo = 0;
                FileMetaData metaData = JsonUtil.getObject(data.meta_data, FileMetaData.class);
                if (metaData != null) {
                    if (metaData.thumbnailWidth > 0 && metaData.thumbnailHeight > 0) {
                        thumbnail = new ThumbnailTarget(data.sub_uri, metaData.thumbnailWidth, metaData.thumbnailHeight);
                    }
                }
            }
        }

        @Override
        public int measure(int width, int height, int top) {
            // Requires non-empty meta_data. The source size is preferred and the thumbnail size is
            // the fallback: srcWidth 0 with a 200 by 150 thumbnail and width 600 give a height of
            // 150 * 600 / 200 = 450. For video the play icon is centred, so a 96 px icon gives
            // iconX = (600 - 96) / 2 = 252.
            if ((this.width == 0 || this.height == 0) && data != null && !TextUtils.isEmpty(data.meta_data)) {
                FileMetaData metaData = JsonUtil.getObject(data.meta_data, FileMetaData.class);
                if (metaData != null) {
                    int imgWidth = metaData.srcWidth;
                    int imgHeight = metaData.srcHeight;
                    if (imgWidth <= 0 || imgHeight <= 0) {
                        imgWidth = metaData.thumbnailWidth;
                        imgHeight = metaData.thumbnailHeight;
                    }
                    if (imgWidth > 0 && imgHeight > 0) {
                        this.width = width;
                        this.height = imgHeight * width / imgWidth;
                        bounds = new Rect(0, 0, this.width, this.height);
                        if (isVideo == 1) {
                            this.iconX = (this.width - getPlayIcon().getWidth()) / 2;
                            this.iconY = (this.height - getPlayIcon().getHeight()) / 2;
                        }
                    }
                }
                // This runs inside the size-unknown branch, and setSize ignores calls once bounds
                // exist, so the overlay's bounds come from the first width seen.
                if (thumbnail != null) {
                    thumbnail.setSize(width, height);
                }
            }
            this.top = top;
            this.bottom = top + this.height;
            return this.height;
        }

        public String getUrl() {
            return isVideo == 1 ? data.sub_uri : data.uri;
        }

        /**
         * In addition to the base release, drops the cached play icon and cancels and releases the
         * thumbnail target.
         */
        public void recycle(boolean clearCache) {
            super.recycle(clearCache);
            if (clearCache) {
                playIcon = null;
                if (thumbnail != null) {
                    Picasso.getInstance().cancelRequest(thumbnail);
                    thumbnail.unload();
                    thumbnail = null;
                }
            }
        }

        /**
         * Uses the base range check. For a video tap, a local_uri that names an existing file is
         * played from disk; otherwise uri is used when it is non-empty. Without either, nothing
         * starts, but the row still reports a hit, so the content listener is still told.
         */
        @Override
        public boolean hitTest(float x, float y, int state) {
            if (super.hitTest(x, y, state)) {
                if (state == MotionEvent.ACTION_UP) {
                    if (isVideo == 1) {
                        Uri playUri = null;
                        if (!TextUtils.isEmpty(data.local_uri)) {
                            File file = new File(data.local_uri);
                            if (file != null && file.exists()) {
                                playUri = Uri.fromFile(new File(data.local_uri));
                            } else if (!TextUtils.isEmpty(data.uri)) {
                                playUri = Uri.parse(data.uri);
                            }
                        } else if (!TextUtils.isEmpty(data.uri)) {
                            playUri = Uri.parse(data.uri);
                        }
                        if (playUri != null) {
                            AppContext context = AppContext.getInstance();
                            Intent intent = new Intent(context, ActVideoPlayer.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(playUri, "video/*");
                            CampusActivityManager.startActivityWithCheck(context, intent);
                        }
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * Requests the sub_uri image before the full one.
         */
        @Override
        protected void loadImage() {
            if (thumbnail != null) {
                thumbnail.load();
            }
            super.loadImage();
        }

        /**
         * The thumbnail draws over the image only while it is loading and has a bitmap. The play
         * icon is drawn last, at its centred offset.
         */
        protected void drawOverlay(Canvas canvas) {
            if (thumbnail != null) {
                thumbnail.draw(canvas, paint);
            }
            if (isVideo == 1) {
                canvas.drawBitmap(getPlayIcon(), iconX, iconY, paint);
            }
        }

        protected void unloadImage() {
            if (thumbnail != null) {
                thumbnail.unload();
            }
            super.unloadImage();
        }

        /**
         * 原图加载完成前显示的缩略图
         */
        class ThumbnailTarget extends Target.BitmapTarget {

            private String url;
            private int srcWidth;
            private int srcHeight;
            private Rect bounds;
            /**
             * Gates drawing: load sets it and unload clears it, so a thumbnail that arrives after
             * unload is not drawn.
             */
            private boolean loading;

            public ThumbnailTarget(String url, int width, int height) {
                this.url = url;
                this.srcHeight = height;
                this.srcWidth = width;
            }

            /**
             * Sets bounds once, from the first positive width, keeping the thumbnail's aspect
             * ratio: width 600 with a 200 by 150 thumbnail gives bounds of 600 by 450. The height
             * comes from that ratio, not from the argument.
             */
            public void setSize(int width, int height) {
                if (this.bounds == null && width > 0) {
                    this.bounds = new Rect(0, 0, width, width * srcHeight / srcWidth);
                }
            }

            public void draw(Canvas canvas, Paint paint) {
                if (loading && bitmap != null && bounds != null) {
                    canvas.drawBitmap(bitmap, null, bounds, paint);
                }
            }

            /**
             * Marks the thumbnail as drawable before requesting the image at url.
             */
            public void load() {
                loading = true;
                Picasso.getInstance().load(url).into(this);
            }

            /**
             * Stops the thumbnail from being drawn and drops the bitmap reference. The request
             * itself is cancelled in FileItem.recycle.
             */
            public void unload() {
                loading = false;
                bitmap = null;
            }

            /**
             * After the base handling, a non-null bitmap redraws the whole view through the
             * enclosing row's invalidateItem.
             */
            @Override
            public void onBitmapLoaded(Drawable from, Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                super.onBitmapLoaded(from, bitmap, loadedFrom);
                if (bitmap != null) {
                    invalidateItem(true);
                }
            }
        }

        /**
         * Taken from the drawable resource on first use and cached until recycle(true). Both
         * measure and drawOverlay read it.
         */
        public Bitmap getPlayIcon() {
            if (playIcon == null) {
                BitmapDrawable drawable = (BitmapDrawable) AppContext.getInstance().getResources()
                        .getDrawable(com.teltano.loochadroid.campuscloud.R.drawable.ic_detail_video_play);
                playIcon = drawable.getBitmap();
            }
            return playIcon;
        }

        /**
         * The uri image has arrived, so the thumbnail is released before the base stores the
         * image. Without this, drawOverlay would keep painting the thumbnail over it.
         */
        @Override
        public void onBitmapLoaded(Drawable drawable, Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            if ((drawable != null || bitmap != null) && thumbnail != null) {
                thumbnail.unload();
            }
            super.onBitmapLoaded(drawable, bitmap, loadedFrom);
        }
    }

    /**
     * Icons and one TextPaint for drawing an audio row, plus baselines that centre text against
     * icons. useMediumText and useSmallText switch the paint's size and colour, so callers must
     * pick a size before measuring or drawing text.
     */
    static class AudioItemResources {
        TextPaint paint;
        Resources resources;
        Bitmap nameIcon;
        Bitmap playIcon;
        Bitmap pauseIcon;
        Bitmap pointIcon;
        float nameBaseline;
        float playBaseline;

        public AudioItemResources(Resources resources) {
            this.resources = resources;
            this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setStrokeWidth(3f);
            this.paint.setTypeface(Typeface.DEFAULT);
            this.nameIcon = ((BitmapDrawable) resources.getDrawable(R.drawable.ic_new_audio_player_name)).getBitmap();
            this.playIcon = ((BitmapDrawable) resources.getDrawable(R.drawable.ic_new_audio_player_play)).getBitmap();
            this.pauseIcon = ((BitmapDrawable) resources.getDrawable(R.drawable.ic_new_audio_player_pause)).getBitmap();
            this.pointIcon = ((BitmapDrawable) resources.getDrawable(R.drawable.ic_new_audio_player_point)).getBitmap();

            // Baseline for the name row: the text box, from the absolute top to the absolute
            // bottom of the font metrics, is centred within the name icon's height. For example,
            // top -30 and bottom 8 give a 38 px box, and with a 48 px icon the baseline is 30 +
            // (48 - 38) / 2 = 35.
            useMediumText();
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float top = Math.abs(fontMetrics.top);
            float textHeight = top + Math.abs(fontMetrics.bottom);
            int imgHeight = nameIcon.getHeight();
            nameBaseline = top + (imgHeight - textHeight) / 2;

            // Same centring for the time text against the play icon, at the small size. That size
            // is still selected when the constructor returns.
            useSmallText();
            fontMetrics = paint.getFontMetrics();
            top = Math.abs(fontMetrics.top);
            textHeight = top + Math.abs(fontMetrics.bottom);
            imgHeight = playIcon.getHeight();
            playBaseline = top + (imgHeight - textHeight) / 2;
        }

        public float measureText(String text) {
            return paint.measureText(text);
        }

        /**
         * Drops only the icon bitmaps; the paint and the Resources reference stay.
         */
        public void recycle() {
            nameIcon = null;
            playIcon = null;
            pauseIcon = null;
            pointIcon = null;
        }

        public void useMediumText() {
            paint.setColor(Color.WHITE);
            paint.setTextSize(resources.getDimensionPixelSize(R.dimen.theme_dimen_text_medium));
        }

        public void useSmallText() {
            paint.setColor(Color.WHITE);
            paint.setTextSize(resources.getDimensionPixelSize(com.teltano.loochadroid.circle.R.dimen.theme_dimen_text_ex_small));
        }
    }

    /**
     * Inline player row for a SyncFile of type 4 or 6 (see setContent). Only type 4 counts as
     * audio and gets a name row above the controls. state follows MusicService for this file, and
     * progress is a percentage from 0 to 100 set by the poller or by a thumb drag.
     */
    static class AudioItem extends BrowseItem {

        SyncFile file;
        String nameText;    //如果是音频则显示name
        String durationText = "";
        String progressText;
        int progress;
        int progressColor;

        boolean isAudio = false;

        NinePatchDrawable background;
        AudioItemResources resources;

        int viewWidth = 0;
        int viewHeight = 0;
        int padding = 0;

        int nameX = 0;
        int barLength = 0;
        float barStart = 0;
        float barEnd = 0;
        float thumbX = 0;
        float thumbY = 0;

        MusicService.State state = MusicService.State.STOP;
        boolean dragging = false;

        /**
         * Polls MusicService every 300 ms, but only while the row is in the PLAY state. Each poll
         * takes the new position text and also takes the new percentage unless a drag is in
         * progress. PAUSE redraws once and stops polling; any other state resets progress and text
         * and stops. Because postDelayed2 removes the pending copy first, repeated starts never
         * stack pollers.
         */
        Runnable progressUpdater = new Runnable() {
            @Override
            public void run() {
                if (state == MusicService.State.PAUSE) {
                    invalidateItem(false);
                } else if (state == MusicService.State.PLAY) {
                    MusicService musicService = MusicService.getInstance();
                    int currentProgress = musicService.getProgress();
                    String currentProgressText = musicService.getPositionText();
                    if (currentProgress != progress || !currentProgressText.equals(progressText)) {
                        if (!dragging) {
                            progress = currentProgress;
                        }
                        progressText = currentProgressText;
                        invalidateItem(false);
                    }
                    postDelayed2(this, 300);
                } else {
                    progress = 0;
                    progressText = "";
                    invalidateItem(false);
                }
            }
        };

        /**
         * If MusicService reports this file as current, the row takes the service's state and
         * starts the poller at once. Each row builds its own AudioItemResources from the view's
         * Resources.
         */
        public AudioItem(BrowseView browseView, SyncFile data, AudioItemResources resources) {
            super(browseView);
            file = data;
            isAudio = ConvertUtil.stringToInt(data.type) == 4;
            try {
                FileMetaData fileMetaData = JsonUtil.toObject(data.meta_data, FileMetaData.class);
                long duration = 0;
                if (isAudio) {
                    // For audio (type 4) the duration is divided by 1000 before formatting. Other
                    // types are formatted as stored. A parse failure leaves durationText empty.
                    duration = fileMetaData.duration / 1000L;
                } else {
                    duration = fileMetaData.duration;
                }
                durationText = MusicService.formatDuration(duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.resources = new AudioItemResources(browseView.getResources());
            background = (NinePatchDrawable) browseView.getResources()
                    .getDrawable(com.teltano.loochadroid.circle.R.drawable.bg_new_audio_player);
            progressColor = Color.parseColor("#26ffb3");
            padding = browseView.getResources()
                    .getDimensionPixelSize(com.teltano.loochadroid.campuscloud.R.dimen.dimen_10_dp);
            MusicService service = MusicService.getInstance();
            boolean bcurrent = service.isCurrentFile(data);
            if (bcurrent) {
                state = service.getState();
                postDelayed2(progressUpdater, 0);
            }
        }

        /**
         * Cuts six characters from the end and appends "..." until the text fits, measuring at the
         * current text size. It stores the result in nameText and returns its width. Each pass
         * after the first also cuts the previous "...", so it removes three real characters:
         * "abcdefghij" becomes "abcd..." and then "a...".
         */
        private float ellipsize(String text, float width) {
            float actualWidth = resources.measureText(text);
            if (actualWidth > width) {
                return ellipsize(text.substring(0, text.length() - 6) + "...", width);
            }
            nameText = text;
            return actualWidth;
        }

        /**
         * Recomputes only when the width changes. The vertical gap is first fitted into the
         * background's intrinsic height: three gaps for audio, two otherwise. If the fitted gap is
         * below padding, the row grows; otherwise it keeps the background height. Example, audio
         * with a 120 px background, 40 px icons and padding 27: (120 - 80) / 3 = 13 is below 27,
         * so the height is 80 + 81 = 161.
         */
        @Override
        public int measure(int width, int height, int top) {
            if (viewWidth != width) {
                viewWidth = width;
                int bgHeight = background.getIntrinsicHeight();
                int iconWidth = resources.nameIcon.getWidth();
                int iconHeight = resources.nameIcon.getHeight();
                int playIconWidth = resources.playIcon.getWidth();
                int playIconHeight = resources.playIcon.getHeight();
                int actualPadding = 0;
                if (isAudio) {
                    actualPadding = (bgHeight - iconHeight - playIconHeight) / 3;
                } else {
                    actualPadding = (bgHeight - playIconHeight) / 2;
                }
                if (actualPadding < padding) {
                    if (isAudio) {
                        viewHeight = iconHeight + playIconHeight + 3 * padding;
                    } else {
                        viewHeight = playIconHeight + 2 * padding;
                    }
                } else {
                    // padding is overwritten here, so after a later width change the fitted value
                    // serves as the minimum.
                    padding = actualPadding;
                    viewHeight = bgHeight;
                }
                background.setBounds(0, 0, viewWidth, viewHeight);
                // The name's width leaves room for the name icon and five paddings. nameX then
                // centres the icon, one padding and the shortened name across the row.
                int iconGap = 5 * padding;
                if (isAudio) {
                    resources.useMediumText();
                    int nameActualWidth = 0;
                    //获得音频名称布局
                    float nameWidth = viewWidth - iconGap - iconWidth;
                    if (file.name != null) {
                        nameActualWidth = (int) ellipsize(file.name, nameWidth);
                    } else {
                        nameText = "";
                    }
                    nameX = (viewWidth - nameActualWidth - iconWidth - padding) / 2;
                }

                resources.useSmallText();
                //计算进度条的长度和默认时间文字
                float timeWidth = resources.measureText("00:00/00:00");
                // The bar leaves room for a time string as wide as "00:00/00:00" at the small
                // size. Example: width 600, play icon 40, padding 20 and a time width of 100 give
                // barStart 80, barLength 600 - 80 - 100 - 20 = 400 and barEnd 480.
                barStart = playIconWidth + 2 * padding;
                barLength = (int) (viewWidth - barStart - timeWidth - padding);
                barEnd = barStart + barLength;
            }
            this.top = top;
            this.bottom = top + viewHeight;
            return viewHeight;
        }

        @Override
        public Object getData() {
            return getFile();
        }

        public SyncFile getFile() {
            return file;
        }

        /**
         * Redraws only this row's band, and only when the value changes.
         */
        public void setProgress(int progress) {
            if (progress != this.progress) {
                this.progress = progress;
                invalidateItem(false);
            }
        }

        /**
         * Draws in row-local coordinates: the name row sits at padding from the top, then the
         * canvas moves down to the control row, so barY and playBaseline are relative to that row.
         * save and restore undo that inner translate before the final translate by viewHeight.
         */
        @Override
        public void draw(Canvas canvas) {
            if (visible) {
                canvas.save();
                background.draw(canvas);
                int iconWidth = resources.nameIcon.getWidth();
                int iconHeight = resources.nameIcon.getHeight();
                int playIconWidth = resources.playIcon.getWidth();
                int playIconHeight = resources.playIcon.getHeight();
                int pointIconWidth = resources.pointIcon.getWidth();
                int pointIconHeight = resources.pointIcon.getHeight();
                float barY = playIconHeight / 2f;
                float bottomY = 0;
                Paint paint = resources.paint;
                // Medium text also sets the colour to white, so the full bar line drawn below is
                // white; the progress colour is set only after it.
                resources.useMediumText();
                if (isAudio) {
                    canvas.drawBitmap(resources.nameIcon, nameX, padding, paint);
                    canvas.drawText(nameText, nameX + iconWidth + padding, resources.nameBaseline + padding, paint);
                    bottomY = iconHeight + 2 * padding;
                } else {
                    bottomY = padding;
                }
                canvas.translate(0, bottomY);

                // Shows the pause icon while playing and the play icon in every other state.
                Bitmap bitmap = state == MusicService.State.PLAY ? resources.pauseIcon : resources.playIcon;
                canvas.drawBitmap(bitmap, padding, 0, paint);
                float barBegin = 2 * padding + playIconWidth;

                canvas.drawLine(barBegin, barY, barBegin + barLength, barY, paint);
                //画已完成进度条
                paint.setColor(progressColor);
                // thumbX is a row-local x. thumbY adds bottomY so it is measured from the row's
                // top, and hitTest compares it after subtracting top. Example: progress 25,
                // barLength 400 and barBegin 80 give thumbX = 80 + 25 * 400 / 100 = 180.
                thumbX = barBegin + progress * barLength / 100f;
                thumbY = barY + bottomY;
                canvas.drawLine(barBegin, barY, thumbX, barY, paint);
                //画拖动条中小圆点
                resources.useSmallText();
                // useSmallText just above switched the paint back to white for the dot and the
                // time string.
                canvas.drawBitmap(resources.pointIcon, thumbX - pointIconWidth / 2f, barY - pointIconHeight / 2f, paint);
                //画整个时间
                String time = durationText;
                // The live position text replaces the duration only while playing or paused, and
                // only once the poller has set it.
                if ((state == MusicService.State.PLAY || state == MusicService.State.PAUSE) && progressText != null) {
                    time = progressText;
                }
                canvas.drawText(time, barBegin + barLength + padding, resources.playBaseline, paint);
                canvas.restore();
            }
            canvas.translate(0, viewHeight);
        }

        /**
         * clearCache removes the poller from the view's queue, so it stops running for a dropped
         * row, and then releases the icons and the background.
         */
        @Override
        public void recycle(boolean clearCache) {
            super.recycle(clearCache);
            if (clearCache) {
                if (viewRef != null && viewRef.get() != null) {
                    ((BrowseView) viewRef.get()).removeCallbacks(progressUpdater);
                }
                resources.recycle();
                background.setCallback(null);
                background = null;
            }
        }

        /**
         * Receives TouchGestureListener codes; the ACTION_DOWN constant has the value 0, the
         * scroll-end code. Inside the row: a tap (1) may start playback; a scroll end (0) finishes
         * a drag, seeks to the dragged percentage if playing, and returns false; a scroll (3)
         * handles the thumb drag; a long press (2) reports a hit; any other code clears dragging
         * and reports no hit.
         */
        @Override
        public boolean hitTest(float x, float y, int state) {
            if (top < y && bottom > y) {
                if (state == MotionEvent.ACTION_UP) {
                    if (isAudio) {
                        // A tap starts playback only when x is left of padding plus the play
                        // icon's width. For audio rows, y must also be past top plus padding plus
                        // the name icon's width. Audio rows pass false to playFile and other types
                        // pass true.
                        if (top + padding + resources.nameIcon.getWidth() < y && y < bottom) {
                            if (x < padding + resources.playIcon.getWidth()) {
                                MusicService.getInstance().playFile(file, false);
                            }
                        }
                    } else {
                        if (top < y && y < bottom) {
                            if (x < padding + resources.playIcon.getWidth()) {
                                MusicService.getInstance().playFile(file, true);
                            }
                        }
                    }
                } else if (state == MotionEvent.ACTION_DOWN) {
                    if (dragging) {
                        dragging = false;
                        if (this.state == MusicService.State.PLAY) {
                            MusicService.getInstance().seekToPercent(progress);
                        }
                    }
                    return false;
                } else if (state == 3) {
                    if (!dragging) {
                        if (Math.abs(x - thumbX) < resources.pointIcon.getWidth() &&
                                Math.abs(y - thumbY - top) < resources.pointIcon.getHeight()) {
                            dragging = true;
                            setProgress(100 * ((int) Math.max(barStart, Math.min(barEnd, x)) - (int) barStart) / barLength);
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        int progress = ((int) Math.max(barStart, Math.min(barEnd, x)) - (int) barStart);
                        setProgress(100 * progress / barLength);
                        return true;
                    }
                } else if (state != 2) {
                    dragging = false;
                    return false;
                }
                return true;
            }
            return false;
        }

        /**
         * Checks whether the service's current CacheFile is this row. Rows without a file_id
         * compare CacheFile hash codes, and only for LOCAL playback; rows with one compare file_id
         * and messageId, and only for SERVER playback. On a match the row takes the new state and
         * returns whether it is visible; otherwise the state becomes STOP. Either way, the finally
         * block runs the poller once, which starts or resets progress to match.
         */
        public boolean updateState(MusicService.State newState, MusicService.Locale locale, CacheFile cacheFile) {
            try {
                if (cacheFile != null && file != null) {
                    if (TextUtils.isEmpty(file.file_id)) {
                        CacheFile currentFile = new CacheFile(file.local_uri, file);
                        if (locale == MusicService.Locale.LOCAL && currentFile.hashCode() == cacheFile.hashCode()) {
                            state = newState;
                            return visible;
                        }
                    } else {
                        // file_id here carries the suffix added in setContent, so the ids are
                        // compared in that suffixed form.
                        if (locale == MusicService.Locale.SERVER && file.file_id.equals(cacheFile.syncFile.file_id) && file.messageId.equals(cacheFile.syncFile.messageId)) {
                            state = newState;
                            return visible;
                        }
                    }
                }
                state = MusicService.State.STOP;
            } finally {
                postDelayed2(progressUpdater, 0);
            }
            return false;
        }
    }

    /**
     * state is a TouchGestureListener code, top is the row's top plus
     * LoochaCookie.getUnreadOffset(), and height is the row's bottom minus its top.
     */
    public interface OnContentClickListener {
        public void onContentClick(int state, Object data, int top, int height);
    }

    // 触摸状态: -1 按下, 1 单击, 2 长按, 3 滑动, 0 滑动结束, -2 滑动被取消
    private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Holds the current gesture code from the list above; onSingleTapUp stores ACTION_UP,
         * whose value is 1.
         */
        private int touchState = 0;

        /**
         * 当需要处理滚动事件时，可能已经没有真正的UP事件发出了，因此需要调用这个方法告诉系统在这种状态下视为UP事件
         *
         * @param upEvent
         */
        public void onTouchEnd(MotionEvent upEvent) {
            // Acts only after a scroll: it turns code 3 into 0, or into -2 for a cancel, and
            // offers that code to the rows. None of the rows here return true for 0 or -2, so
            // their effects happen inside hitTest itself, such as AudioItem ending a drag, and the
            // listener is not called.
            if (touchState == 3) {
                touchState = upEvent.getAction() == MotionEvent.ACTION_CANCEL ? -2 : 0;
                float x = upEvent.getX();
                float y = upEvent.getY();
                for (BrowseItem item : items) {
                    if (item.hitTest(x, y, touchState)) {
                        if (contentClickListener != null) {
                            contentClickListener.onContentClick(touchState, item.getData(), item.top + LoochaCookie.getUnreadOffset(), item.bottom - item.top);
                        }
                        return;
                    }
                }
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            touchState = -1;
            return true;
        }

        /**
         * Fires only if no scroll has begun since the down, and reports code 2 for the first row
         * hit.
         */
        public void onLongPress(MotionEvent e) {
            if (touchState == -1) {
                touchState = 2;
                float x = e.getX();
                float y = e.getY();
                for (BrowseItem item : items) {
                    if (item.hitTest(x, y, touchState)) {
                        if (contentClickListener != null) {
                            contentClickListener.onContentClick(touchState, item.getData(), item.top + LoochaCookie.getUnreadOffset(), item.bottom - item.top);
                        }
                        return;
                    }
                }
            }
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
            touchState = 3;
            float x = currentEvent.getX();
            float y = currentEvent.getY();
            for (BrowseItem item : items) {
                if (item.hitTest(x, y, touchState)) {
                    if (contentClickListener != null) {
                        contentClickListener.onContentClick(touchState, item.getData(), item.top + LoochaCookie.getUnreadOffset(), item.bottom - item.top);
                    }
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            touchState = MotionEvent.ACTION_UP;
            float x = e.getX();
            float y = e.getY();
            for (BrowseItem item : items) {
                if (item.hitTest(x, y, touchState)) {
                    if (contentClickListener != null) {
                        contentClickListener.onContentClick(touchState, item.getData(), item.top + LoochaCookie.getUnreadOffset(), item.bottom - item.top);
                    }
                    break;
                }
            }
            return true;
        }
    }

    /**
     * Rows in drawing order; onMeasure, onDraw and the touch handlers all walk this list in the
     * same order.
     */
    List<BrowseItem> items;

    private TextPaint textPaint;
    private AudioItemResources audioResources;
    /**
     * Gap added after every row, including the last, in both onMeasure and onDraw.
     */
    private int itemSpacing = 0;
    private GestureDetector gestureDetector;
    private Rect visibleRect;
    OnContentClickListener contentClickListener;
    private TouchGestureListener gestureListener;

    public BrowseView(Context context) {
        super(context);
        items = new ArrayList<BrowseItem>();
        visibleRect = new Rect();
        gestureListener = new TouchGestureListener();
        init(context);
    }

    public BrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayList<BrowseItem>();
        visibleRect = new Rect();
        gestureListener = new TouchGestureListener();
        init(context);
    }

    public BrowseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        items = new ArrayList<BrowseItem>();
        visibleRect = new Rect();
        gestureListener = new TouchGestureListener();
        init(context);
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default. The text paint
     * is used by text rows and is also passed as the bitmap paint for image rows.
     */
    protected void init(Context context) {
        setWillNotDraw(false);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setColor(context.getResources().getColor(R.color.theme_color_content_text));
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.theme_dimen_text_large));
        itemSpacing = context.getResources()
                .getDimensionPixelSize(com.teltano.loochadroid.campuscloud.R.dimen.dimen_13_dp);
        gestureDetector = new GestureDetector(context, gestureListener);

        MusicService.getInstance().addStateListener(this);
    }

    /**
     * Updates every audio row, not just the first that matches. If any matching row was visible,
     * one whole-view invalidate is posted to the view's queue.
     */
    @Override
    public void onStateChanged(MusicService.State newState, MusicService.Locale locale, CacheFile cacheFile) {
        boolean shouldInvalidate = false;
        for (BrowseItem item : items) {
            if (item instanceof AudioItem && ((AudioItem) item).updateState(newState, locale, cacheFile)) {
                shouldInvalidate = true;
            }
        }
        if (shouldInvalidate) {
            post(new Runnable() {
                @Override
                public void run() {
                    postInvalidate();
                }
            });
        }
    }

    /**
     * Null or empty input keeps the current content. Non-empty strings become text rows; SyncFiles
     * of type 4 or 6 become audio rows and other SyncFiles become file rows; NewsImages become
     * news image rows. Other objects are skipped. messageId is set on the result of copy(), not on
     * the passed SyncFile.
     */
    public void setContent(String messageId, List<Object> dataList) {
        if (dataList == null || dataList.isEmpty()) return;
        List<BrowseItem> browseItems = new ArrayList<BrowseItem>();
        for (Object object : dataList) {
            if (object instanceof String && !TextUtils.isEmpty(object.toString())) {
                browseItems.add(new TextItem(this, object.toString(), textPaint));
            } else if (object instanceof SyncFile) {
                SyncFile syncFile = ((SyncFile) object).copy();
                syncFile.messageId = messageId;
                int fileType = ConvertUtil.stringToInt(syncFile.type);
                if (fileType == 4 || fileType == 6) {
                    if (!TextUtils.isEmpty(syncFile.file_id)) {
                        // Appends the literal "uuid" and the message id to a non-empty file_id, so
                        // the same file_id in different messages gives different ids.
                        syncFile.file_id = syncFile.file_id + "uuid" + messageId;
                    }
                    browseItems.add(new AudioItem(this, syncFile, audioResources));
                } else {
                    browseItems.add(new FileItem(this, syncFile, textPaint));
                }
            } else if (object instanceof NewsImage) {
                browseItems.add(new NewsImageItem(this, (NewsImage) object, textPaint));
            }
        }
        updateItems(browseItems);
    }

    /**
     * Child views get the event first. A cancel is not passed to the detector; instead onScroll
     * runs at the cancel point so the code becomes 3, which onTouchEnd then turns into -2. Both up
     * and cancel go to onTouchEnd, which matters after a scroll, because GestureDetector then
     * reports no single tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        if (ev.getAction() != MotionEvent.ACTION_CANCEL) {
            result |= gestureDetector.onTouchEvent(ev);
        } else {
            gestureListener.onScroll(ev, ev, 0, 0);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            gestureListener.onTouchEnd(ev);
        }
        return result;
    }

    /**
     * Removes before adding, so a view already registered in init is not added a second time.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MusicService.getInstance().removeStateListener(this);
        MusicService.getInstance().addStateListener(this);
    }

    /**
     * Releases every row with clearCache and empties the list, so a reattached view shows nothing
     * until setContent is called again.
     */
    @Override
    protected void onDetachedFromWindow() {
        MusicService.getInstance().removeStateListener(this);
        super.onDetachedFromWindow();
        for (BrowseItem item : items) {
            item.recycle(true);
        }
        items.clear();
    }

    /**
     * Compares old and new rows pairwise with equals on getData. If the counts and all data match,
     * the old rows stay with their loaded images and player state, and the new rows are recycled
     * at once, which also removes any poller a new AudioItem posted. Otherwise the old rows are
     * released and replaced, and a layout is requested.
     */
    private void updateItems(List<BrowseItem> newItems) {
        boolean changed = false;
        if (newItems.size() == items.size()) {
            for (int i = 0, size = newItems.size(); i < size; i++) {
                BrowseItem dst = newItems.get(i);
                BrowseItem src = items.get(i);
                if (!dst.getData().equals(src.getData())) {
                    changed = true;
                    break;
                }
            }
        } else {
            changed = true;
        }
        if (changed) {
            for (BrowseItem item : items) {
                item.recycle(true);
            }
            items.clear();
            items.addAll(newItems);
            requestLayout();
        } else {
            for (BrowseItem item : newItems) {
                item.recycle(true);
            }
        }
        // Posted to run on a later turn of the message loop rather than now, while the rows' top
        // and bottom may not yet reflect a new measure.
        post(new Runnable() {
            @Override
            public void run() {
                updateVisibleItems();
            }
        });
    }

    /**
     * Does nothing when no part of the view is on screen, so rows keep their last state. Rows
     * change their load and draw state only when this runs.
     */
    public void updateVisibleItems() {
        if (getLocalVisibleRect(visibleRect)) {
            for (BrowseItem item : items) {
                item.updateVisibility(visibleRect);
            }
        }
    }

    /**
     * Starts at the padding corner; each row translates the canvas by its height and then the
     * spacing is added, matching the top offsets onMeasure gave each row.
     */
    @Override
    protected void onDraw(Canvas c) {
        int top = getPaddingTop();
        int left = getPaddingLeft();
        c.save();
        c.translate(left, top);
        for (BrowseItem item : items) {
            item.draw(c);
            c.translate(0, itemSpacing);
        }
        c.restore();
    }

    /**
     * Takes the full width from the spec and sums the row heights for its own height, ignoring the
     * spec modes. Rows get the width minus horizontal padding. Example: top and bottom padding 10,
     * rows of 100 and 50 and spacing 20 give 10 + 120 + 70 + 10 = 210.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int actualWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int actualHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int bottom = getPaddingBottom();
        int width = actualWidth - left - getPaddingRight();
        int height = actualHeight - top;
        for (BrowseItem item : items) {
            top += item.measure(width, height, top) + itemSpacing;
        }
        setMeasuredDimension(actualWidth, top + bottom);
    }

    public void setOnContentClickListener(OnContentClickListener listener) {
        this.contentClickListener = listener;
    }
}
