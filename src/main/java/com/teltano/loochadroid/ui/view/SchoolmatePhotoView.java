/*
 * Shows a post's photos as a row of up to four square tiles, or as one photo sized by its aspect
 * ratio, and opens a gallery activity when a tile is tapped. setPhotos stores the urls, sizes and
 * ids, and loadImage shows and loads each tile; with scale set it loads the url plus ".jpg" and
 * may start a GifDownloadTask that checks the GIF's size off the main thread and swaps the GIF in
 * afterwards. onMeasure lays out tiles from the state setPhotos left behind. onClick reports the
 * message and, when totalCount exceeds 4, fetches the full photo list before openGallery runs. A
 * static list of confirmed GIF urls is shared by every instance under a lock.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.SayMedia;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SchoolmatePhotoView extends RelativeLayout implements View.OnClickListener {

    private LoadableImageView firstImage;
    private LoadableImageView secondImage;
    private LoadableImageView thirdImage;
    private LoadableImageView fourthImage;
    private TextView countView;
    /**
     * Both limits come to the same value, 0.618 of the screen width (a 1080 px screen gives 667),
     * so a single photo's longer side is always this length.
     */
    public final static int maxImageSize = (int) (AppContext.getInstance().getScreenWidth() * 0.618f);
    public final static int minImageSize = (int) (AppContext.getInstance().getScreenWidth() * 0.618f);
    /**
     * Set by setPhotos and read by onMeasure; sourceWidth and sourceHeight are only used to size a
     * single photo, and totalCount may be larger than the number of urls held, which shows the
     * count badge and triggers a full fetch on click.
     */
    private int photoCount;
    private int sourceWidth;
    private int sourceHeight;
    private int totalCount;
    /**
     * Read by loadImage and createSyncFile; when true the ".jpg" variant of each url is loaded and
     * GIF checking is enabled.
     */
    private boolean scale = false;
    private List<String> photoUrls;
    private String messageId;
    private String sayId;
    /**
     * Pixel gap between tiles; it is also passed to the gallery with the start geometry.
     */
    private int itemMargin = 10;
    /**
     * Same order as the tiles, so indexOf on a clicked view's id gives that photo's position in
     * photoUrls.
     */
    private List<Integer> imageViewIds = new ArrayList<Integer>();
    /**
     * Used by onClick to return to the UI thread after the background fetch.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // GIFs whose size was confirmed small enough to be loaded directly.
    private static final List<String> recentGifPaths = new ArrayList<String>();
    /**
     * Cap on recentGifPaths; once it is exceeded the oldest entries are dropped.
     */
    private static final int MAX_RECENT_GIFS = 10;

    /**
     * recentGifPaths is written from executor threads in GifDownloadTask and read on the UI thread
     * in loadImage, so every access goes through this lock.
     */
    private static final Object recentGifLock = new Object();

    public SchoolmatePhotoView(Context context) {
        this(context, null);
    }

    public SchoolmatePhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SchoolmatePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Returns null for a null url, and openGallery skips that entry; sub_uri gets ".jpg" under
     * scale, the same way loadImage picks its url.
     */
    private SyncFile createSyncFile(String url, int index, String messageId) {
        if (url != null) {
            SyncFile syncFile = new SyncFile();
            syncFile.uri = url;
            syncFile.sub_uri = (scale ? (url + ".jpg") : url);
            syncFile.type = String.valueOf(index);
            syncFile.messageId = messageId;
            syncFile.local_uri = url;
            return syncFile;
        } else {
            return null;
        }
    }

    /**
     * Resets a reused view so that tiles from an earlier, larger photo set do not stay visible
     * when setPhotos is given fewer photos.
     */
    private void hideAll() {
        firstImage.setVisibility(GONE);
        secondImage.setVisibility(GONE);
        thirdImage.setVisibility(GONE);
        fourthImage.setVisibility(GONE);
        countView.setVisibility(GONE);
    }

    /**
     * Builds four tiles with identical settings and adds countView last, so it is drawn above the
     * tiles it overlaps; the tiles only receive their ids later, in setViewParams.
     */
    private void initViews(Context context) {
        firstImage = new LoadableImageView(context);
        secondImage = new LoadableImageView(context);
        thirdImage = new LoadableImageView(context);
        fourthImage = new LoadableImageView(context);
        firstImage.setOnClickListener(this);
        secondImage.setOnClickListener(this);
        thirdImage.setOnClickListener(this);
        fourthImage.setOnClickListener(this);

        firstImage.setNoFade();
        secondImage.setNoFade();
        thirdImage.setNoFade();
        fourthImage.setNoFade();

        firstImage.needAplhaAnim();
        secondImage.needAplhaAnim();
        thirdImage.needAplhaAnim();
        fourthImage.needAplhaAnim();

        firstImage.setDefaultImage(R.drawable.bg_default_img);
        secondImage.setDefaultImage(R.drawable.bg_default_img);
        thirdImage.setDefaultImage(R.drawable.bg_default_img);
        fourthImage.setDefaultImage(R.drawable.bg_default_img);

        firstImage.setBrokenImage(R.drawable.bg_default_img);
        secondImage.setBrokenImage(R.drawable.bg_default_img);
        thirdImage.setBrokenImage(R.drawable.bg_default_img);
        fourthImage.setBrokenImage(R.drawable.bg_default_img);

        firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        fourthImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        firstImage.setScaleResize(LoadableImageView.ScaleResize.CENTER_CROP);
        secondImage.setScaleResize(LoadableImageView.ScaleResize.CENTER_CROP);
        thirdImage.setScaleResize(LoadableImageView.ScaleResize.CENTER_CROP);
        fourthImage.setScaleResize(LoadableImageView.ScaleResize.CENTER_CROP);

        countView = new TextView(context);
        countView.setGravity(Gravity.CENTER);
        countView.setTextColor(context.getResources().getColor(com.teltano.loochadroid.R.color.white));
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtil.convertDpToPixel(13.0F));
        countView.setBackgroundResource(R.drawable.bg_textview_corner);

        firstImage.setVisibility(GONE);
        secondImage.setVisibility(GONE);
        thirdImage.setVisibility(GONE);
        fourthImage.setVisibility(GONE);
        countView.setVisibility(GONE);

        addView(firstImage);
        addView(secondImage);
        addView(thirdImage);
        addView(fourthImage);
        addView(countView);
        // These ids match the ones setViewParams gives the tiles, in the same order.
        imageViewIds.add(R.id.id_img_1);
        imageViewIds.add(R.id.id_img_2);
        imageViewIds.add(R.id.id_img_3);
        imageViewIds.add(R.id.id_img_4);
    }

    /**
     * Builds the gallery list from every url in photoUrls, which may be the expanded list from
     * onClick, and passes the tapped tile's screen position and size as the start of the opening
     * animation. With a single photo the computed display size from getOneImageSize is sent
     * instead of the view's size. If every url was null the list is empty and no activity is
     * started.
     */
    private void openGallery(View clickView) {
        StatisticsAgentUtil.onEvent(getContext(), "E_36_1_6");
        ArrayList<CacheFile> cacheFileList = new ArrayList<CacheFile>();
        int index = imageViewIds.indexOf(clickView.getId());
        for (int i = 0; i < photoUrls.size(); i++) {
            String url = photoUrls.get(i);
            SyncFile syncFile = createSyncFile(url, 3, messageId);
            if (syncFile != null) {
                cacheFileList.add(new CacheFile(syncFile.local_uri, syncFile));
            }
        }
        if (!cacheFileList.isEmpty()) {
            Intent show = new Intent(getContext(), ActPhotoGallery.class);
            show.putExtra("cacheFileList", cacheFileList);
            show.putExtra("pic_index", index);
            show.putExtra("need_water_mark", true);
            int[] location = new int[2];
            clickView.getLocationOnScreen(location);
            show.putExtra("scaleStartX", location[0]);
            show.putExtra("scaleStartY", location[1] + LoochaCookie.getUnreadOffset());
            show.putExtra("itemMargin", itemMargin);
            if (cacheFileList.size() == 1) {
                int[] size = getOneImageSize();
                show.putExtra("scaleStartViewWidth", size[0]);
                show.putExtra("scaleStartViewHeight", size[1]);
            } else {
                show.putExtra("scaleStartViewWidth", clickView.getWidth());
                show.putExtra("scaleStartViewHeight", clickView.getHeight());
            }
            getContext().startActivity(show);
        }
    }

    /**
     * Removing before adding moves an existing path to the end, so the list has no duplicates and
     * stays oldest first; with 10 entries, adding an eleventh trims index 0.
     */
    private static void rememberGif(String path) {
        synchronized (recentGifLock) {
            recentGifPaths.remove(path);
            recentGifPaths.add(path);
            while (recentGifPaths.size() > MAX_RECENT_GIFS) {
                recentGifPaths.remove(0);
            }
        }
    }

    private static boolean isRecentGif(String path) {
        synchronized (recentGifLock) {
            return recentGifPaths.contains(path);
        }
    }

    /**
     * Under scale, a url already confirmed as a small GIF is loaded as is, and any other url loads
     * its ".jpg" form; without scale the url is loaded unchanged and no GIF task is started.
     */
    private void loadImage(LoadableImageView image, String url) {
        image.setVisibility(VISIBLE);
        boolean isRecent = isRecentGif(url);
        String loadUrl = (scale ? (isRecent ? url : url + ".jpg") : url);
        image.load(loadUrl);
        // The still JPG is shown first; the GIF replaces it once its size has been checked.
        if (scale && !isRecent && shouldAnimateGif(url)) {
            LoochaExecutor.getInstance().execute(new GifDownloadTask(image, url));
        }
    }

    /**
     * The ".gif" check ignores case; gif status 2 animates on any network, 1 only on Wi-Fi, and
     * any other value never animates. Null, empty or non-GIF urls return false.
     */
    boolean shouldAnimateGif(String url){
        if(url != null)  url = url.toLowerCase();
        boolean isGif = !TextUtils.isEmpty(url) && url.endsWith(".gif");
        if(isGif){
            switch(LoochaCookie.getGifStatus()){
                case 2:
                    return true;
                case 1:
                    return NetworkUtil.isWifi(getContext());
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Uses the same sizing as the single-photo branch of onMeasure and also sets firstImage's crop
     * mode. For a 600x1200 source the ratio is 0.5, so with a 667 px limit it returns 412x667 and
     * uses TOP_LEFT_CROP because 0.5 < 0.618. For 1600x900 the ratio of 1.78 is clamped to 1.618,
     * which gives 667x412.
     */
    private int[] getOneImageSize() {
        float ratio = 1.0f * sourceWidth / sourceHeight;
        // When creating scene animation, get the Image's size on view;
        firstImage.setScaleResize(ratio < 0.618f ? LoadableImageView.ScaleResize.TOP_LEFT_CROP : LoadableImageView.ScaleResize.CENTER_CROP);
        firstImage.setImageSize(LoadableImageView.ImageSize.CUSTOM);
        int[] ret = new int[2];
        if (ratio <= 1.0F) {
            ret[0] = (int) (minImageSize * Math.max(ratio, 0.618f));
            ret[1] = minImageSize;
        } else {
            ratio = Math.min(ratio, 1.618123f);
            ret[0] = maxImageSize;
            ret[1] = (int) (maxImageSize / ratio);
        }
        return ret;
    }

    /**
     * Chains the tiles left to right with RIGHT_OF and their ids; countView gets the same size and
     * is placed right of the third tile, so it covers the fourth. The casts rely on the children
     * having been added to this RelativeLayout.
     */
    private void setViewParams(int itemWidth) {
        RelativeLayout.LayoutParams first = (RelativeLayout.LayoutParams) firstImage.getLayoutParams();
        first.width = itemWidth;
        first.height = itemWidth;
        first.rightMargin = itemMargin;
        firstImage.setId(R.id.id_img_1);

        RelativeLayout.LayoutParams second = (RelativeLayout.LayoutParams) secondImage.getLayoutParams();
        second.width = itemWidth;
        second.height = itemWidth;
        second.rightMargin = itemMargin;
        second.addRule(RelativeLayout.RIGHT_OF, R.id.id_img_1);
        secondImage.setId(R.id.id_img_2);

        RelativeLayout.LayoutParams third = (RelativeLayout.LayoutParams) thirdImage.getLayoutParams();
        third.width = itemWidth;
        third.height = itemWidth;
        third.rightMargin = itemMargin;
        third.addRule(RelativeLayout.RIGHT_OF, R.id.id_img_2);
        thirdImage.setId(R.id.id_img_3);

        RelativeLayout.LayoutParams forth = (RelativeLayout.LayoutParams) fourthImage.getLayoutParams();
        forth.width = itemWidth;
        forth.height = itemWidth;
        forth.addRule(RelativeLayout.RIGHT_OF, R.id.id_img_3);
        fourthImage.setId(R.id.id_img_4);

        RelativeLayout.LayoutParams count = (RelativeLayout.LayoutParams) countView.getLayoutParams();
        count.width = itemWidth;
        count.height = itemWidth;
        count.addRule(RelativeLayout.RIGHT_OF, R.id.id_img_3);
    }

    /**
     * itemWidth comes from the width of the previous measure pass: a measured width of 1000 with a
     * margin of 10 gives (1000 - 30) / 4 = 242. Only firstImage gets a custom decode size here. At
     * most four urls are loaded, and the rest only reach the gallery. An empty list leaves
     * everything hidden.
     */
    public void setPhotos(final List<String> photos, int totalSize, int sourceWidth, int sourceHeight, String messageId, String sayId) {
        hideAll();
        photoCount = photos.size();
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.totalCount = totalSize;
        this.photoUrls = photos;
        this.messageId = messageId;
        this.sayId = sayId;
        int avlibleWidth = getMeasuredWidth() - itemMargin * 3;
        int itemWidth = avlibleWidth / 4;
        if (photos.size() >= 4) {
            firstImage.setImageSize(LoadableImageView.ImageSize.CUSTOM);
            firstImage.customImgWidth = itemWidth;
            firstImage.customImgHeight = itemWidth;
            firstImage.setScaleResize(LoadableImageView.ScaleResize.CENTER_CROP);
            loadImage(firstImage, photos.get(0));
            loadImage(secondImage, photos.get(1));
            loadImage(thirdImage, photos.get(2));
            loadImage(fourthImage, photos.get(3));
        } else if (photos.size() >= 3) {
            firstImage.setImageSize(LoadableImageView.ImageSize.CUSTOM);
            firstImage.customImgWidth = itemWidth;
            firstImage.customImgHeight = itemWidth;
            firstImage.setScaleResize(LoadableImageView.ScaleResize.CENTER_CROP);
            loadImage(firstImage, photos.get(0));
            loadImage(secondImage, photos.get(1));
            loadImage(thirdImage, photos.get(2));
        } else if (photos.size() >= 2) {
            firstImage.setImageSize(LoadableImageView.ImageSize.CUSTOM);
            firstImage.customImgWidth = itemWidth;
            firstImage.customImgHeight = itemWidth;
            firstImage.setScaleResize(LoadableImageView.ScaleResize.CENTER_CROP);
            loadImage(firstImage, photos.get(0));
            loadImage(secondImage, photos.get(1));
        } else if (photos.size() >= 1) {
            int[] ret = getOneImageSize();
            firstImage.customImgWidth = ret[0];
            firstImage.customImgHeight = ret[1];
            loadImage(firstImage, photos.get(0));
        }
    }

    /**
     * The report runs on its own executor and does not wait. With more than four photos the view
     * only holds the shown urls, so the full list is fetched first and openGallery then runs on
     * the main thread through mainHandler.
     */
    @Override
    public void onClick(final View view) {
        LoochaExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MessageService service = ProcessorFactory.getProcessor(MessageService.class);
                service.reportSpeak(messageId);
            }
        });
        if (totalCount > 4) {
            LoochaExecutor.getNormal().execute(new Runnable() {
                @Override
                public void run() {
                    SayMedia say = null;
                    try {
                        MessageService service = ProcessorFactory.getProcessor(MessageService.class);
                        say = service.fetchMediaDetail(messageId, sayId);
                    } catch (HttpRequestStatusException e) {
                        e.printStackTrace();
                    } catch (HttpException e) {
                        e.printStackTrace();
                    } catch (ConnectException e) {
                        e.printStackTrace();
                    } finally {
                        // The gallery is opened whether or not the full photo list could be fetched.
                        final SayMedia result = say;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != result && (result.photos != null && result.photos.size() > 0)) {
                                    // photoUrls is the same list object passed to setPhotos, so
                                    // the caller's list is cleared and refilled as well.
                                    photoUrls.clear();
                                    for (int i = 0; i < result.photos.size(); i++) {
                                        photoUrls.add(result.photos.get(i).src);
                                    }
                                }
                                openGallery(view);
                            }
                        });
                    }
                }
            });
        } else {
            openGallery(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (photoCount > 1) {
            int avlibleWidth = getMeasuredWidth() - itemMargin * 3;
            int itemWidth = avlibleWidth / 4;
            setViewParams(itemWidth);
            if (totalCount > 4) {
                countView.setVisibility(VISIBLE);
                countView.setText(String.valueOf(totalCount));
            }
        } else if (photoCount == 1 && sourceWidth > 0 && sourceHeight > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) firstImage.getLayoutParams();
            if (params != null) {
                float ratio = 1.0f * sourceWidth / sourceHeight;
                if (ratio <= 1.0F) {
                    params.width = (int) (minImageSize * Math.max(ratio, 0.618f));
                    params.height = minImageSize;
                } else {
                    ratio = Math.min(ratio, 1.618123f);
                    params.width = maxImageSize;
                    params.height = (int) (maxImageSize / ratio);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * loadImage reads this flag, so set it before setPhotos.
     */
    public void setScale(boolean scale) {
        this.scale = scale;
    }

    /**
     * Only the response status and Content-Length are read, never the body. A GIF of at most
     * 1048576 bytes is remembered, and on the main thread its tile is reloaded with the GIF url,
     * but only if the tile's current url still starts with this url. A tile that has been given
     * another photo meanwhile is left alone, while a tile still showing url.jpg matches.
     */
    class GifDownloadTask implements Runnable {
        String url;
        LoadableImageView imageView;
        String downloadUrl;
        public GifDownloadTask(LoadableImageView img, String url) {
            imageView = img;
            this.url = url;

            String temp = FileUtils.getDownloadUrl(url);
            // Only http, https or file URLs are checked, so for any other scheme downloadUrl stays
            // null and run does nothing.
            if(!TextUtils.isEmpty(temp) && (temp.toLowerCase().startsWith("http:") || temp.toLowerCase().startsWith("https:") || temp.startsWith("file://"))){
                downloadUrl = temp;
            }
        }

        @Override
        public void run() {
            if(!TextUtils.isEmpty(downloadUrl)){
                try{
                    URL u = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                    // 60-second connect timeout and 600-second read timeout.
                    conn.setConnectTimeout(60000);
                    conn.setReadTimeout(600000);
                    // Asks the server to close the connection after this response instead of
                    // keeping it alive.
                    conn.setRequestProperty("Connection", "Close");
                    if (conn.getResponseCode() == 200) {
                        int len = conn.getContentLength();
                        LogUtil2.log("Gif Test", "length=",len,", path=",downloadUrl);
                        // loadImage already displayed the JPG
                        if (len <= 1048576) {
                            rememberGif(this.url);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run(){
                                    String url = imageView.getUrl();
                                    if(!TextUtils.isEmpty(url) && url.startsWith(SchoolmatePhotoView.GifDownloadTask.this.url)){
                                        imageView.load(SchoolmatePhotoView.GifDownloadTask.this.url);
                                    }
                                }
                            });
                        }
                    }
                    conn.disconnect();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
