/*
 * Hosts the full-screen view for a photo that can be seen once. The body holds an image view, a
 * loading indicator and a back control. Clicks on the back control go to the presenter by view id.
 * showThumbnail loads the thumbnail, shows the loading indicator and animates the image;
 * showOriginalImage hides the indicator and loads the presenter's image data into the same view.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IOriginalImagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.OriginalImagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.OriginalImageView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * A photo that can be seen once (a chat's burn-after-reading photo): the given OriginalImagePresenter
 * shows the blurred thumbnail growing from where it lay in the chat, asks the server for the photo
 * and shows it; leaving the page burns it.
 */
public class ActOncePhotoDetail extends ActSlidingBase<IOriginalImagePresenter<OriginalImageView>> implements OriginalImageView,
        View.OnClickListener {

    private LoadableImageView imageView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View body = setBodyLayout(R.layout.layout_once_photo);
        imageView = (LoadableImageView) body.findViewById(R.id.id_image);
        loadingView = body.findViewById(R.id.id_loading);
        body.findViewById(R.id.id_once_back).setOnClickListener(this);
        setPresenter(new OriginalImagePresenter());
    }

    @Override
    public boolean shouldShowTitle() {
        // The page runs without a title bar.
        return false;
    }

    @Override
    public void onClick(View v) {
        getPresenter().onClick(v.getId());
    }

    @Override
    public void showThumbnail(Object originViewX, Object originViewY, Object originViewWidth, Object originViewHeight, int arg4, int arg5,
            Object arg6, Object arg7, Object originWidth, Object originHeight, String thumb, Object statusHeight) {
        imageView.load(thumb);
        loadingView.setVisibility(View.VISIBLE);
        DisplayMetrics screen = getResources().getDisplayMetrics();
        AnimationSet grow = new AnimationSet(true);
        // The image starts scaled to the origin view's share of the screen and grows to full size.
        // For example, a 180-pixel-wide origin on a 1080-pixel screen starts at 1/6 scale. The
        // float cast keeps the division from truncating to 0, and each origin argument must be an
        // Integer.
        grow.addAnimation(new ScaleAnimation((Integer) originViewWidth / (float) screen.widthPixels, 1f,
                (Integer) originViewHeight / (float) screen.heightPixels, 1f));
        // The image starts offset by the origin view's x and y in pixels and slides to its own
        // place, running together with the scaling.
        grow.addAnimation(new TranslateAnimation((Integer) originViewX, 0, (Integer) originViewY, 0));
        grow.setDuration(300);
        imageView.startAnimation(grow);
    }

    @Override
    public void showOriginalImage() {
        loadingView.setVisibility(View.GONE);
        // The presenter's image data replaces the thumbnail in the same view.
        imageView.load(getPresenter().getImageData());
    }
}
