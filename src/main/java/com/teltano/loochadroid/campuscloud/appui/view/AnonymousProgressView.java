/*
 * Shows an animated waiting screen for an anonymous match: a gender-specific loading image, a back
 * button and a GIF view whose picture is chosen by position. Calling setGenderAndStartAnimation
 * fills a table of seven asset GIF paths for that gender and then asks the presenter to start its
 * animation. showGif and loadGif then pick entries from that table by position. A tap on the back
 * button is reported to the registered AnonymousActionListener.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.AnonymousActionListener;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AnonymousProgressPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.AnonymousProgressPresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.IAnonymousProgressView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.BaseLayout;

import java.util.HashMap;

public class AnonymousProgressView extends BaseLayout<AnonymousProgressPresenter<IAnonymousProgressView>> implements OnClickListener, IAnonymousProgressView {

    private LoadableImageView gifView;
    private ImageView loadImage;
    private ImageView backButton;
    /**
     * Maps positions 0 to 6 to asset GIF paths. It is empty until setGenderAndStartAnimation
     * succeeds, so a lookup before that, or for a position outside 0 to 6, yields null.
     */
    private HashMap<Integer,String> gifUrls;
    /**
     * Package-private and may stay null; onClick checks for null before reporting the back tap.
     */
    AnonymousActionListener listener;

    public AnonymousProgressView(Context context) {
        super(context);
        initView(context);
    }

    public AnonymousProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnonymousProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The presenter is attached before the layout is inflated, so it exists as soon as any
        // constructor returns; setGenderAndStartAnimation relies on getPresenter() being non-null.
        setPresenter(new AnonymousProgressPresenterImpl<IAnonymousProgressView>());
        LayoutInflater.from(context).inflate(R.layout.layout_anonymouse_progress, this);

        gifView = (LoadableImageView) (findViewById(R.id.id_gif));
        gifView.setDefaultImage(0);
        loadImage = (ImageView) findViewById(R.id.id_load_image);
        backButton = (ImageView) findViewById(R.id.id_back);
        backButton.setOnClickListener(this);
        gifUrls = new HashMap<Integer, String>();
    }

    /**
     * Both branches write the same keys 0 to 6, so calling this again for the other gender
     * overwrites every entry instead of mixing the two sets. setGenderAndStartAnimation passes
     * true for gender 1 and false for gender 2.
     */
    private void setGifUrls(boolean isFemale) {
        if(!isFemale) {
            gifUrls.put(0, "file:///android_asset/res/gif/gif_boy_dress_brief.gif");
            gifUrls.put(1, "file:///android_asset/res/gif/gif_boy_excercise.gif");
            gifUrls.put(2, "file:///android_asset/res/gif/gif_boy_goatee.gif");
            gifUrls.put(3, "file:///android_asset/res/gif/gif_boy_play_game.gif");
            gifUrls.put(4, "file:///android_asset/res/gif/gif_boy_smoke.gif");
            gifUrls.put(5, "file:///android_asset/res/gif/gif_boy_work.gif");
            gifUrls.put(6, "file:///android_asset/res/gif/gift_boy_beauty_man.gif");
        } else {
            gifUrls.put(0, "file:///android_asset/res/gif/gif_girl_bathe.gif");
            gifUrls.put(1, "file:///android_asset/res/gif/gif_girl_eat_snakes.gif");
            gifUrls.put(2, "file:///android_asset/res/gif/gif_girl_shift.gif");
            gifUrls.put(3, "file:///android_asset/res/gif/gif_girl_shopping.gif");
            gifUrls.put(4, "file:///android_asset/res/gif/gif_girl_watch_tv.gif");
            gifUrls.put(5, "file:///android_asset/res/gif/gift_girl_dressup.gif");
            gifUrls.put(6, "file:///android_asset/res/gif/gift_girl_sleep.gif");
        }
    }

    /**
     * Calls restore on the GIF view, then loads the path stored for pos. For example, pos 3 after
     * gender 2 loads the boy play-game GIF.
     */
    @Override
    public void loadGif(int pos) {
        gifView.restore();
        gifView.load(gifUrls.get(pos));
    }

    /** The match presenter's next picture: its position. */
    @Override
    public void showGif(Object pos) {
        // Casts the Object to Integer and unboxes it. A value of another type throws
        // ClassCastException, and null throws NullPointerException on unboxing.
        loadGif((Integer) pos);
    }

    public void setActionListener(AnonymousActionListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view that registers this listener. It reports the id of the
        // whole progress view, R.id.id_anony_progress, rather than the button's own id.
        if (v.getId() == R.id.id_back) {
            if(listener != null)
            listener.onViewIdAction(R.id.id_anony_progress);
        }
    }

    /**
     * Gender 1 selects the goddess loading image and the female GIF set, and gender 2 selects the
     * male-god image and the male GIF set; each also gets its own back-button background. Any
     * other value returns early, so the table stays as it was and the presenter's animation is not
     * started.
     */
    public void setGenderAndStartAnimation(int gender){
        if (gender == 1) {
            loadImage.setImageResource(R.drawable.loading_goddess);
            backButton.setBackgroundResource(R.drawable.bg_anony_progress_back);
            setGifUrls(true);
        } else if (gender == 2){
            loadImage.setImageResource(R.drawable.loading_male_god);
            backButton.setBackgroundResource(R.drawable.bg_anony_progress_woman_back);
            setGifUrls(false);
        } else{
            return;
        }
        getPresenter().startAnimation();
    }
}
