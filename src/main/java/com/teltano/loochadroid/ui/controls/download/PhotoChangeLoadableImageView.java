/*
 * Shows a slideshow of photos fetched by URL, cross-fading from one to the next and moving on by
 * itself every five seconds. setPhotos builds a map from each PhotoItem to a PhotoTarget, plus an
 * array of its keys. A posted start task, and later switchRunnable, pick an item from that array
 * by index and ask its target to load. When a bitmap arrives, the target moves the current picture
 * into the secondary fader and the new one into the primary fader, and onDraw paints both. Pull
 * events from a PullToScaleView set the paused flag, which holds back the automatic switching and
 * the redraw loop.
 */
package com.teltano.loochadroid.ui.controls.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.PullToScaleView;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.picasso.Target;
import com.teltano.loochadroid.utils.ArrayUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class PhotoChangeLoadableImageView extends ImageView implements PullToScaleView.OnPullToScaleViewPullingListener {

    protected static final String TAG = PhotoChangeLoadableImageView.class.getSimpleName();
    /**
     * Position in photoItems; the switch task only ever increments it, so it is reduced modulo the
     * array length wherever it is read.
     */
    int index ;
    PhotoFader secondaryFader;
    PhotoFader primaryFader;
    PhotoItem[] photoItems;
    /**
     * Keyed by URL alone, since PhotoItem equality ignores type; the map is also the lock that the
     * switching code synchronizes on.
     */
    protected Map<PhotoItem, PhotoTarget> photos;
    PhotoChangeListener listener;
    boolean paused = false;
    private int aspectWidth = 6;
    private int aspectHeight = 5;

    public PhotoChangeLoadableImageView(Context context) {
        super(context);
    }

    public PhotoChangeLoadableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoChangeLoadableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRatio(int w, int h) {
        aspectWidth = w;
        aspectHeight = h;
        requestLayout();
    }

    // Shows the next photo every 5 seconds; while paused it only reschedules itself.
    Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (photos) {
                try {
                    if (!paused) {
                        if (photos != null && photoItems != null && !photos.isEmpty() && photoItems.length > 0) {
                            // Pre-increment, then wrap: with 3 items and index 2, index becomes 3
                            // and item 0 is shown.
                            PhotoItem item = photoItems[++index % photoItems.length];
                            photos.get(item).loadPhoto(true);
                            // Rescheduled only when a photo was loaded; with empty lists the
                            // rotation stops until setPhotos or changePhoto schedules it again.
                            PhotoChangeLoadableImageView.this.postDelayed(this, 5000);
                        }
                    } else {
                        PhotoChangeLoadableImageView.this.postDelayed(this, 5000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    void removePhoto(String url) {
        // The type given here plays no part in the lookup, because equals and hashCode use only
        // the URL.
        PhotoItem item = new PhotoItem(url, 3);
        photos.remove(item);
        Set<PhotoItem> keys = photos.keySet();
        // Rebuilt from the remaining keys so the removed URL drops out of rotation; index is left
        // as is and wraps on its next use.
        photoItems = new PhotoItem[keys.size()];
        keys.toArray(photoItems);
    }

    @Override
    public void onPullChanged(boolean paused) {
        this.paused = paused;
    }

    public void setPhotos(PhotoItem... items) {
        // Null input, or the same items as now as judged by ArrayUtils.isSame, leaves the current
        // slideshow running.
        if (items == null || ArrayUtils.isSame(photoItems, items))
            return;
        if (photos == null)
            photos = new HashMap<>();
        // Stops the switch task and drops both faders, so the next loaded bitmap gets new faders
        // sized to the current measured size.
        releaseFaders();
        if (items != null && items.length != 0) {
            photos.clear();
            for (PhotoItem item : items) {
                // Items without a URL are skipped, and a repeated URL keeps its first entry, so
                // the map can hold fewer items than were passed.
                if (TextUtils.isEmpty(item.url))
                    continue;

                if (!photos.containsKey(item)) {
                    PhotoTarget target = new PhotoTarget();
                    target.setUrl(item.url);
                    photos.put(item, target);
                }
            }
        } else {
            photos.clear();
            setImageResource(getDefaultImage());
        }
        if (!photos.isEmpty()) {
            // Posted so it runs on the view's thread after the map is filled; any pending switch
            // is cancelled first so only one timer is queued.
            post(new Runnable() {
                @Override
                public void run() {
                    removeCallbacks(switchRunnable);
                    synchronized (photos) {
                        photoItems = new PhotoItem[photos.keySet().size()];
                        photos.keySet().toArray(photoItems);
                        // The slideshow starts at a random photo, and switching is scheduled only
                        // when there is more than one.
                        index = new Random().nextInt(photos.keySet().size());
                        photos.get(photoItems[index % photoItems.length]).loadPhoto(true);
                        if (photos.keySet().size() > 1)
                            PhotoChangeLoadableImageView.this.postDelayed(switchRunnable, 5000);
                    }
                }
            });
        }
    }

    public boolean isEmpty() {
        return photos == null || photos.isEmpty();
    }

    PhotoItem findPhoto(String url) {
        PhotoItem item = new PhotoItem(url);
        // A URL not in the map yields a new item with type 0.
        for (PhotoItem i : photos.keySet())
            if (item.equals(i)) return i;
        return item;
    }

    public void releaseFaders() {
        PhotoChangeLoadableImageView.this.removeCallbacks(switchRunnable);
        if (primaryFader != null) {
            primaryFader.release();
            primaryFader = null;
        }
        if (secondaryFader != null) {
            secondaryFader.release();
            secondaryFader = null;
        }
    }

    public void changePhoto(boolean next) {

      if(photos == null || photos.isEmpty()){
        return;
       }
       
        System.out.println("changePhoto isNext=" + next);
        PhotoChangeLoadableImageView.this.removeCallbacks(switchRunnable);
        synchronized (photos) {
            if (photos != null && photoItems != null && !photos.isEmpty() && photoItems.length > 0) {
                int count = photoItems.length;
                // Brings the unbounded index back into range before stepping. With 3 items and
                // index 7, it becomes 1, then 2 for next; stepping back from 0 gives -1, which
                // wraps to 2.
                index %= count;
                if(next)
                   index ++;
                else index --;
                
                if(index < 0)
                   index = count - 1;
                else if(index >= count)
                   index = 0;

                PhotoItem item = photoItems[index % count];
                photos.get(item).loadPhoto(next);
                // A manual change restarts the five-second timer, so the next automatic switch
                // comes a full interval later.
                if (count > 1)
                    PhotoChangeLoadableImageView.this.postDelayed(switchRunnable, 5000);
            }
        }
    }

    protected int getBrokenImage() {
        return R.drawable.image_cover_big_5;
    }

    protected int getDefaultImage() {
        return R.drawable.image_cover_big_5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (primaryFader != null) {
                primaryFader.draw(canvas);
                secondaryFader.draw(canvas);
                // Keeps requesting redraws while either fade is running; while paused, no further
                // redraw is requested from here.
                if (!paused && (primaryFader.isFadingIn() || secondaryFader.isFadingOut()))
                    invalidate();
            } else super.onDraw(canvas);
        } catch (Throwable throwable) {
            // Any drawing failure clears the bitmap and falls back to plain ImageView drawing.
            setImageBitmap(null);
            super.onDraw(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows the width at the aspect ratio, using integer division: at the default
        // 6:5, a width of 1080 gives 900. The height spec is ignored.
        int height = width * aspectHeight / aspectWidth;
        setMeasuredDimension(width, height);
    }

    public void setOnPhotoChangeListener(PhotoChangeListener listener) {
        this.listener = listener;
    }

    public interface PhotoChangeListener {
        public void onPhotoChanged(PhotoItem photo,boolean next);
    }

    public static class PhotoItem {

        public int type;
        public String url;

        public PhotoItem(String url) {
            this.url = url;
        }

        public PhotoItem(String url, int type) {
            this.url = url;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            // Two items are equal when their URLs match, whatever their type; two null URLs also
            // count as equal.
            if (o instanceof PhotoItem) {
                PhotoItem item = (PhotoItem) o;
                return TextUtils.equals(item.url, url);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return url != null ? url.hashCode() : 0;
        }
    }

    class PhotoTarget implements Target {

        private String url;

        private boolean next;

        public void setUrl(String url) {
            this.url = url;
        }

        public void loadPhoto(boolean next) {
            Picasso.getInstance().load(url).noPlaceholder().into(this);
            // The direction is kept so onBitmapLoaded can pass it on to the listener.
            this.next = next;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed load removes this URL from both the map and the array.
            removePhoto(url);
        }

        @Override
        public void onBitmapLoaded(Drawable placeHolderDrawable, Bitmap loadedBitmap, Picasso.LoadedFrom from) {
            if (loadedBitmap != null) {
                PhotoFader fader = prepareFader();
                if (fader != null) {
                    fader.setBitmap(loadedBitmap);
                    invalidate();
                    if (listener != null) {
                        // findPhoto returns the stored key, so the listener sees the type that was
                        // given in setPhotos.
                        listener.onPhotoChanged(findPhoto(url), next);
                    }
                }
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        // Moves the current bitmap to the secondary fader so the new one can fade in over it.
        private PhotoFader prepareFader() {
            if (primaryFader == null) {
                primaryFader = new PhotoFader(getMeasuredWidth(), getMeasuredHeight());
                primaryFader.setSpeed(PhotoFader.FadeSpeed.FAST);
            }

            if (secondaryFader == null) {
                secondaryFader = new PhotoFader(getMeasuredWidth(), getMeasuredHeight());
                secondaryFader.setSpeed(PhotoFader.FadeSpeed.FAST);
                secondaryFader.setFadeOut();
            }

            // The primary fader's bitmap is read before the caller replaces it with setBitmap.
            secondaryFader.setBitmap(primaryFader.getBitmap());
            return primaryFader;
        }
    }

}
