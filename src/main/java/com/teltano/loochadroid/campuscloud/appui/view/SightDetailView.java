/*
 * Shows a lover's photos in a swipeable pager and animates between a thumbnail rectangle on the
 * caller's screen and the full photo. bindLover records that rectangle, asks the ExpandImageView
 * to load the cover image and fills the pager. The image view reports back through onLoadResult,
 * onAnimStateChanged and onAnimDone, which switch display between the expanding image and the
 * gallery. pendingState and animReady are shared across these callbacks: onLoadResult plays a
 * queued animation type only when the load succeeds and animReady is still set. Tapping a page
 * calls expandToPhoto, which queues animation type 2 for the current photo and makes that photo
 * the cover.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.photo.AnimCallback;
import com.teltano.loochadroid.model.server.FirstSightLover;
import com.teltano.loochadroid.model.server.LoverPhoto;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.controls.download.SimpleLoadableImageView;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.ui.view.ExpandImageView;
import com.teltano.loochadroid.ui.view.PagerNumberView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SightDetailView extends BaseLayout implements ViewPager.OnPageChangeListener, AnimCallback {

    public SightDetailView(Context context) {
        super(context);
        // canFinishActivity is set here and again inside initView through the synchronized setter,
        // so each constructor leaves the view allowing the activity to finish.
        canFinishActivity = true;
        initView(context);
    }

    public SightDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        canFinishActivity = true;
        initView(context);
    }

    public SightDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        canFinishActivity = true;
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the layout into this view itself, so the lookups below search its children;
        // each id must exist in that layout or the setter calls that follow would throw.
        LayoutInflater.from(context).inflate(R.layout.layout_sight_in_love_detail, this);
        expandImageView = (ExpandImageView) findViewById(R.id.id_sight_in_love_ex);
        // Registering this view as the callback is what routes onLoadResult, onAnimStateChanged
        // and onAnimDone back here.
        expandImageView.setAnimCallBack(this);
        expandImageView.setAnimationDuration(300);
        expandImageView.setMaxAlpha(136);
        galleryImage = findViewById(R.id.id_gallery_image);
        pager = (ViewPager) findViewById(R.id.id_pager_view);
        pagerNumber = (PagerNumberView) findViewById(R.id.id_pager_view_number);
        setCanFinishActivity(true);
    }

    /**
     * Pager adapter that keeps one page view per position for its whole lifetime and remembers the
     * drawable of each successfully loaded page, so scrolling back to a page shows it again
     * without a new load.
     */
    class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener {
        /**
         * destroyItem only detaches a view from the pager, so an entry stays here until setUrls
         * replaces the list.
         */
        private SparseArray<View> viewCache = new SparseArray<View>();
        private Context context;
        private List<String> urls;
        /**
         * Keys are page views that viewCache also holds, so an entry lives as long as its view is
         * cached; clearCache and setUrls empty it, which makes the next instantiateItem load from
         * the URL again.
         */
        Map<View, Drawable> photoCache = new WeakHashMap<View, Drawable>();

        public PhotoPagerAdapter(Context context) {
            super();
            this.context = context;
            urls = new ArrayList<String>();
        }

        public String getUrl(int index) {
            return urls.get(index);
        }

        public void clearCache() {
            photoCache.clear();
        }

        /**
         * A null or empty list is ignored and the current URLs stay; otherwise both caches are
         * dropped because positions may now map to different URLs.
         */
        public void setUrls(List<String> s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            urls.clear();
            viewCache.clear();
            photoCache.clear();
            urls.addAll(s);
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = viewCache.get(position);
            if (v != null) {
                ViewHolder h = (ViewHolder) v.getTag();
                if (h != null) {
                    SimpleLoadableImageView img = h.image;
                    if (img != null && img.isSuccess()) {
                        Drawable drawable = ((ViewHolder) v.getTag()).image.getDrawable();
                        if (drawable != null) {
                            photoCache.put(v, drawable);
                        }
                    }
                }
            }
            if (v != null) {
                container.removeView(v);
            }
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = viewCache.get(position);
            ViewHolder holder = null;
            if (v == null) {
                // Inflated with no parent because the view is added to the container explicitly
                // below.
                v = LayoutInflater.from(context).inflate(R.layout.layout_sight_in_love_item, null);
                holder = new ViewHolder();
                holder.image = (SimpleLoadableImageView) v.findViewById(R.id.id_sight_in_love);
                v.setOnClickListener(this);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // The check is false when the layout has no image with that id, and the page is then
            // shown without an image.
            if (holder.image instanceof SimpleLoadableImageView) {
                try {
                    holder.image.restore();
                    Drawable cacheDrawable = photoCache.get(v);
                    if (cacheDrawable != null) {
                        holder.image.setImageDrawable(cacheDrawable);
                    } else {
                        holder.image.load(getUrl(position));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Stored before addView so destroyItem can find this view by its position.
            viewCache.put(position, v);
            container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by the view object itself, since instantiateItem returns the view.
            return view == object;
        }

        class ViewHolder {
            SimpleLoadableImageView image;
        }

        /**
         * Tapping any page expands the photo at currentIndex, which is the page last selected or
         * the one bindLover chose.
         */
        @Override
        public void onClick(View v) {
            expandToPhoto();
        }
    }

    private ViewPager pager;
    private PhotoPagerAdapter adapter;
    private PagerNumberView pagerNumber;
    /**
     * Screen rectangle and corner radius of the thumbnail given to bindLover; each expand
     * animation starts from it.
     */
    private int sourceX;
    private int sourceY;
    private int sourceWidth;
    private int sourceHeight;
    /**
     * Index into the lover's photos and into the pager; bindLover and onPageSelected keep it in
     * step with currentUrl.
     */
    private int currentIndex = 0;
    private int imageRadius;
    private ExpandImageView expandImageView;
    private LoadableImageView coverImage;
    private FirstSightLover lover;
    /**
     * Read and written through the synchronized accessors below; startAnimation clears it while
     * animation type 1 runs.
     */
    public boolean canFinishActivity;
    private String currentUrl;
    private View galleryImage;

    /**
     * Uses the photo at currentIndex: its srcW and srcH strings become the target width and
     * height, and pendingState 2 makes onLoadResult run animation type 2 once the image has
     * loaded. The adapter's drawable cache is cleared, and when a cover image was bound the photo
     * becomes the lover's cover and is loaded into it.
     */
    public void expandToPhoto() {
        LoverPhoto photo = lover.photos.get(currentIndex);
        int pw = ConvertUtil.stringToInt(photo.srcW);
        int ph = ConvertUtil.stringToInt(photo.srcH);
        String url = photo.src;
        pendingState = 2;
        animReady = true;
        expandImageView.loadImage(sourceX, sourceY, sourceWidth, sourceHeight, 0, 0, pw, ph, pw, ph, url, imageRadius);
        adapter.clearCache();
        if (coverImage != null && lover != null) {
            lover.setCoverPhoto(currentIndex);
            coverImage.load(url);
        }
    }

    public void setCanFinishActivity(boolean value) {
        // Both accessors lock on this view, so a read sees the last value written from any thread.
        synchronized (this) {
            this.canFinishActivity = value;
        }
    }

    public boolean isCanFinishActivity() {
        synchronized (this) {
            return canFinishActivity;
        }
    }

    /**
     * bindLover sets pendingState 1 before loadImage, so onLoadResult plays the opening animation
     * from the given thumbnail rectangle.
     */
    public void bindLover(int x, int y, int w, int h, int radius, LoadableImageView coverImg, FirstSightLover l) {
        this.sourceX = x;
        this.sourceY = y;
        this.sourceWidth = w;
        this.sourceHeight = h;
        this.imageRadius = radius;
        this.coverImage = coverImg;
        this.lover = l;
        // Called before coverPhoto and allUrls are read below.
        this.lover.parserAllPhotoUrls();
        LoverPhoto cover = this.lover.coverPhoto;
        int pw = ConvertUtil.stringToInt(cover.srcW);
        int ph = ConvertUtil.stringToInt(cover.srcH);
        currentUrl = cover.src;
        // indexOf returns -1 if the cover URL is not in allUrls; currentIndex then falls back to
        // the first page, matching where setCurrentItem goes.
        currentIndex = Math.max(0, l.allUrls.indexOf(currentUrl));
        pendingState = 1;
        animReady = true;
        // The image load starts before the pager is filled; the opening animation waits for
        // onLoadResult, not for the pager.
        expandImageView.loadImage(x, y, w, h, 0, 0, pw, ph, pw, ph, currentUrl, radius);
        // setPhotoUrls must run before setPhotoIndex, because it installs the adapter the pager
        // needs before it can move to currentIndex.
        setPhotoUrls(this.lover.allUrls);
        setPhotoIndex(currentIndex);

    }

    /**
     * Shows the expanding image over a hidden gallery and runs the given animation. Type 1 blocks
     * finishing the activity until onAnimDone; any other type allows it. If runAnimation throws,
     * onAnimDone is called directly so the views and the finish flag are restored.
     */
    public void startAnimation(int type) {
        expandImageView.setVisibility(View.VISIBLE);
        galleryImage.setVisibility(View.INVISIBLE);
        try {
            setCanFinishActivity(type == 1 ? false : true);
            expandImageView.runAnimation(type);
        } catch (Exception e) {
            onAnimDone();
        }
    }

    /**
     * -1 means no animation is waiting; bindLover queues 1 and expandToPhoto queues 2, and a
     * successful onLoadResult consumes it.
     */
    private int pendingState = -1;
    /**
     * Set whenever an animation is queued and cleared by onAnimStateChanged, a failed load or
     * onAnimDone, so a load result arriving after those does not start the queued animation.
     */
    private boolean animReady = true;

    @Override
    public void onAnimStateChanged(int type) {
        if (type == 1) {
            if (!TextUtils.isEmpty(currentUrl)) {
                animReady = false;
                galleryImage.setVisibility(View.VISIBLE);
                expandImageView.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onLoadResult(boolean success) {
        // On success the queued type is played if animReady allows it and is cleared either way;
        // on failure a toast is shown, both views are hidden and pendingState is kept.
        if (success) {
            if (pendingState != -1 && animReady) {
                startAnimation(pendingState);
            }
            pendingState = -1;
        } else {
            animReady = false;
            ToastUtil.show(getContext(), R.string.net_res_load_error, Toast.LENGTH_SHORT);
            expandImageView.setVisibility(View.INVISIBLE);
            galleryImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimDone() {
        if (coverImage != null && lover != null) {
            lover.setCoverPhoto(currentIndex);
            coverImage.load(currentUrl);
        }
        setCanFinishActivity(true);
        animReady = false;
        expandImageView.setVisibility(View.INVISIBLE);
        galleryImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentIndex and currentUrl equal to the page on screen, which expandToPhoto and
        // onAnimDone read.
        pagerNumber.setCurrentPager(position);
        currentIndex = position;
        currentUrl = adapter.getUrl(position);
    }

    public void setPhotoIndex(int index) {
        pager.setCurrentItem(index);
    }

    /**
     * A null or empty list returns early and leaves any earlier adapter in place. Otherwise each
     * call makes a fresh adapter, sets it on the pager before giving it the URLs, and sizes the
     * page number view to the list.
     */
    public void setPhotoUrls(List<String> l) {
        if (l == null || l.isEmpty()) {
            return;
        }
        adapter = new PhotoPagerAdapter(getContext());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        adapter.setUrls(l);
        pagerNumber.setPageCount(l.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

}
