/*
 * Shows a list of photos full-screen in a ViewPager and keeps the title showing "position/total".
 * The presenter delivers photos through setPhotos. A first, not-loaded call gives the tapped photo
 * alone and fixes which photo is shown. Later loaded calls replace that placeholder and then
 * append new pages, skipping ids already held. The adapter builds a fresh image view for each page
 * from the shared photos list. onPageSelected records the shown id and asks the presenter for the
 * next page at the last photo while fewer than its photo count are held.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PhotoDetailContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.PhotoDetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.PhotoDetailView;
import com.teltano.loochadroid.model.server.campus.PhotoSimpleInfo;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of the photo wall of a user ("userId") at full size, from the one tapped ("photo_id",
 * "photo_src"); the next page is asked for at the last photo.
 */
public class ActPersonalPhotosGalleryBrowser extends ActSlidingBase<PhotoDetailContract<PhotoDetailView>> implements PhotoDetailView,
        ViewPager.OnPageChangeListener {

    private final List<PhotoSimpleInfo> photos = new ArrayList<PhotoSimpleInfo>();
    /** Whether the list holds only the photo tapped, until the loaded ones come. */
    private boolean placeholder = true;
    /**
     * Id of the photo on screen; setPhotos looks it up again after the list changes so the pager
     * stays on the same photo.
     */
    private String shownId;
    /**
     * Total last passed to setPageIndicator; setPhotos and onPageSelected pass the larger of it
     * and the list size, so the total they show never drops below the photos held.
     */
    private int count = 1;
    private ViewPager pager;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LoadableImageView image = new LoadableImageView(ActPersonalPhotosGalleryBrowser.this);
            // Each page gets a new view that loads the photo's src; views are not reused between
            // pages.
            image.load(photos.get(position).src);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, which is
            // needed when the one-photo placeholder is replaced and position 0 becomes a different
            // photo.
            return POSITION_NONE;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_campus_profile_edit_photo_wall);
        View body = setBodyLayout(R.layout.layout_photo_gallery);
        pager = (ViewPager) body.findViewById(R.id.id_view_pager);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        setPresenter(new PhotoDetailPresenter());
    }

    @Override
    public void setOriginViewInfo(Object originViewX, Object originViewY, Object originViewWidth, Object originViewHeight, Object srcWidth,
            Object srcHeight, String photoSrc, Object statusHeight) {
    }

    @Override
    public void setPageIndicator(int current, int count) {
        this.count = count;
        setTitleText(current + "/" + count);
    }

    @Override
    public void setPhotos(List<PhotoSimpleInfo> list, boolean loaded) {
        // Example: placeholder [A]; a loaded [B, A, C] clears first, giving [B, A, C] with A still
        // shown at index 1; a later loaded [D, C] appends only D.
        if (!loaded || placeholder) {
            photos.clear();
        }
        for (PhotoSimpleInfo photo : list) {
            if (indexOf(photo.getId()) < 0) {
                photos.add(photo);
            }
        }
        if (!loaded) {
            // Only a not-loaded list sets the shown photo, to its first entry; an empty list gives
            // null, and indexOf then matches only a photo whose id is null.
            shownId = list.isEmpty() ? null : list.get(0).getId();
        }
        placeholder = !loaded;
        adapter.notifyDataSetChanged();
        // If the shown id is not in the list, the pager falls back to the first page.
        int shown = Math.max(indexOf(shownId), 0);
        pager.setCurrentItem(shown, false);
        setPageIndicator(shown + 1, Math.max(count, photos.size()));
    }

    /**
     * Linear search by id, -1 when absent; TextUtils.equals treats two nulls as equal.
     */
    private int indexOf(String id) {
        for (int i = 0; i < photos.size(); i++) {
            if (TextUtils.equals(id, photos.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void startEnterAnimation() {
    }

    @Override
    public void onPageSelected(int position) {
        shownId = photos.get(position).getId();
        setPageIndicator(position + 1, Math.max(count, photos.size()));
        // More is asked for only on the last page and only while the presenter reports more photos
        // than are held.
        if (position == photos.size() - 1 && photos.size() < getPresenter().getPhotoCount()) {
            getPresenter().loadNextPage();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
