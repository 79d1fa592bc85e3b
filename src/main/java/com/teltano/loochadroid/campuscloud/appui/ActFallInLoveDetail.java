/*
 * Translucent activity that shows one person's photos. ExpandImageView animates an image from the
 * frame passed to setAnimationFrame, and a ViewPager gallery with a page counter shows the photos.
 * The presenter drives the screen through the FallInLoveDetailView calls. When the expand
 * animation reports state 1, the gallery is revealed if the presenter has a pending photo url.
 * showImageAt hides the gallery and runs the expand animation again, finishing the activity if
 * that throws. Each page change updates the counter and the result intent, and tapping a page
 * reports the current page to the presenter.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.photo.AnimCallback;
import com.teltano.loochadroid.campuscloud.mvp.view.FallInLoveDetailView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FallInLoveDetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FallInLoveDetailPresenterImpl;
import com.teltano.loochadroid.ui.controls.download.SimpleLoadableImageView;
import com.teltano.loochadroid.ui.view.ExpandImageView;
import com.teltano.loochadroid.ui.view.PagerNumberView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 照片详情的界面
 *
 */
public class ActFallInLoveDetail extends ActSlidingBase<FallInLoveDetailPresenter<FallInLoveDetailView>> implements ViewPager.OnPageChangeListener, AnimCallback, FallInLoveDetailView {


    /**
     * Set true when the expand animation reports state 1; showGallery does nothing before that.
     */
    private boolean detailShown = false;
    private ViewPager imagePager;
    private PagerNumberView pagerNumber;
    private View galleryView;
    private PhotoPagerAdapter pagerAdapter;
    private ExpandImageView expandImageView;
    int currentPage = 0;

    private void showGallery() {
        if (detailShown) {
            galleryView.setVisibility(View.VISIBLE);
            expandImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setAnimationFrame(int screenX, int screenY, int initialWidth, int initialHeight, int initialInsetLeft,
                                  int initialInsetTop, int initialInsetRight, int initialInsetBottom, int endWidth, int endHeight,
                                  String imageUrl, int index) {
        expandImageView.loadImage(screenX, screenY, initialWidth, initialHeight, initialInsetLeft, initialInsetTop, initialInsetRight, initialInsetBottom,
                endWidth, endHeight, imageUrl, index);
    }

    @Override
    public void showPhotos(List<String> photos) {
        // A null or empty list is ignored, so the photos already loaded stay in the pager.
        if (photos == null || photos.isEmpty()) {
            return;
        }

        pagerAdapter.setPhotos(photos);
        pagerNumber.setPageCount(photos.size());
    }

    @Override
    protected int[] getOpenAnimations() {
        // No window transition is used; ExpandImageView does its own animation.
        return new int[]{0, 0};
    }

    @Override
    public void onAnimStateChanged(int state) {
        // Only state 1 is handled. The gallery appears only when the presenter also has a
        // non-empty pending photo url.
        if (state == 1) {
            detailShown = true;
            if (!TextUtils.isEmpty(getPresenter().getPendingPhotoUrl())) {
                showGallery();
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void showImageAt(int pos) {
        galleryView.setVisibility(View.INVISIBLE);
        expandImageView.setVisibility(View.VISIBLE);
        // Any exception from the animation closes the screen through finishDetail.
        try {
            expandImageView.runAnimation(pos);
        } catch (Exception e) {
            finishDetail();
        }
    }

    @Override
    public void setPhotoIndex(int index) {
        imagePager.setCurrentItem(index);
    }

    @Override
    public int getThemeResId() {
        return android.R.style.Theme_Translucent_NoTitleBar;
    }

    @Override
    protected int[] getCloseAnimations() {
        return new int[]{0, 0};
    }

    @Override
    public void finishDetail() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackgroundTransparent(true);
        setForegroundResource(0);
        setBodyLayout(R.layout.layout_sight_in_love_detail);
        expandImageView = (ExpandImageView) findViewById(R.id.id_sight_in_love_ex);
        expandImageView.setAnimCallBack(this);
        expandImageView.setAnimationDuration(300);
        expandImageView.setMaxAlpha(136);
        galleryView = findViewById(R.id.id_gallery_image);
        imagePager = (ViewPager) findViewById(R.id.id_pager_view);
        pagerNumber = (PagerNumberView) findViewById(R.id.id_pager_view_number);
        pagerAdapter = new PhotoPagerAdapter(this);
        imagePager.setAdapter(pagerAdapter);
        imagePager.setOnPageChangeListener(this);
        setPresenter(new FallInLoveDetailPresenterImpl());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The result is replaced on every page change, so the last selection wins. For example,
     * selecting page 2 returns photo 2's url with pic_index 2.
     */
    @Override
    public void onPageSelected(int position) {
        pagerNumber.setCurrentPager(position);
        currentPage = position;
        Intent data = new Intent();
        data.putExtra("url", pagerAdapter.getPhotoUrl(position));
        data.putExtra("pic_index", currentPage);
        setResult(RESULT_OK, data);
    }

    /**
     * Keeps one view per position in a SparseArray. destroyItem removes the view from the
     * container but keeps it cached, so instantiateItem reuses it and reloads the url after
     * restore().
     */
    class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener {
        private Context context;
        private SparseArray<View> itemViews;
        private List<String> photoUrls;

        public PhotoPagerAdapter(Context context) {
            super();
            this.context = context;
            itemViews = new SparseArray<View>();
            photoUrls = new ArrayList<String>();
        }

        public String getPhotoUrl(int pos) {
            // List.get throws IndexOutOfBoundsException when pos is outside the list.
            return photoUrls.get(pos);
        }

        public void setPhotos(List<String> photos) {
            if (photos == null || photos.isEmpty()) {
                return;
            }
            photoUrls.clear();
            photoUrls.addAll(photos);
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = itemViews.get(position);
            if (v != null) {
                container.removeView(v);
            }
        }


        @Override
        public int getCount() {
            return photoUrls.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View retView = itemViews.get(position);
            PhotoHolder holder;
            if (retView == null) {
                retView = LayoutInflater.from(context).inflate(R.layout.layout_sight_in_love_item, null);
                holder = new PhotoHolder();
                holder.photoView = (SimpleLoadableImageView) retView.findViewById(R.id.id_sight_in_love);
                retView.setOnClickListener(this);
                retView.setTag(holder);
            } else {
                holder = (PhotoHolder) retView.getTag();
            }
            // instanceof is also false when photoView is null. Errors from restore or load are
            // printed and the page is still added.
            if (holder.photoView instanceof SimpleLoadableImageView) {
                try {
                    holder.photoView.restore();
                    holder.photoView.load(getPhotoUrl(position));
                } catch (Throwable tt) {
                    tt.printStackTrace();
                }

            }

            itemViews.put(position, retView);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(retView, params);

            return retView;
        }

        /**
         * Each page object is its own view, so identity is the match.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            if (arg0 == arg1) {
                return true;
            } else {
                return false;
            }
        }

        class PhotoHolder {
            SimpleLoadableImageView photoView;
        }

        @Override
        public void onClick(View v) {
            // Reports currentPage, the last selected position, which stays 0 until a page change
            // has occurred.
            getPresenter().onPhotoClick(currentPage);
        }
    }
}
