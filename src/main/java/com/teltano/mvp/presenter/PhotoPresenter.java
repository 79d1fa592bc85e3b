package com.teltano.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

/**
 * The presenter of the photo gallery: hands the photos to the view and saves or edits the shown
 * one.
 */
public interface PhotoPresenter<V> extends IPresenter<FragmentActivity, V> {
    void onMoreClicked(int position);

    void saveImage(String url);

    void editPhoto(int position);

    /**
     * One page of the gallery: a photo (its full and thumbnail address) or a video (its address
     * and a preview picture).
     */
    class PhotoItem {
        private String imageUrl;
        private String thumbUrl;
        private String videoUrl;
        public boolean isVideo;
        public String key;

        public PhotoItem(String imageUrl, String thumbUrl) {
            // setUrls takes the thumbnail first, then the full picture: the reverse of this
            // constructor's order.
            setUrls(thumbUrl, imageUrl);
        }

        public PhotoItem(String imageUrl, String thumbUrl, String videoUrl) {
            this(imageUrl, thumbUrl);
            this.videoUrl = videoUrl;
            // A null or empty video address makes the item a photo.
            this.isVideo = !TextUtils.isEmpty(videoUrl);
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /** The thumbnail, or the full picture when there is none. */
        public String getThumbUrl() {
            return TextUtils.isEmpty(thumbUrl) ? imageUrl : thumbUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        /**
         * The thumbnail comes first here, unlike the constructors, which take the full picture
         * first.
         */
        public void setUrls(String thumb, String uri) {
            this.thumbUrl = thumb;
            this.imageUrl = uri;
        }
    }
}
