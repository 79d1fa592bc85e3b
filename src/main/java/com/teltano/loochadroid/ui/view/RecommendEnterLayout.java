/*
 * Card that shows one recommended user. setContent fills the avatar, two text lines and the button
 * background from the bean's type. startAnimations slides the four children in one after another,
 * then after removeTime milliseconds the handler runs playSlideIn, which moves the body away and
 * hides everything. playSlideOut runs the same exit on demand, starting 300 ms later and first
 * cancelling the timed message so the exit does not run twice. Only the two- and three-argument
 * constructors inflate the layout and look up the children; with the one-argument constructor
 * every view field stays null.
 */
package com.teltano.loochadroid.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.loochadroid.model.server.campus.UserInfo;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.ConvertUtil;

/**
 * setRotation, used in initViews, requires API 11.
 */
@TargetApi(11)
public class RecommendEnterLayout extends RelativeLayout{
    /**
     * Called at the end of each child's entry animation.
     */
    public interface LayoutListener{
      void onContentShown();
    };
    TextView timeView;
    TextView descView;
    LoadableImageView imageView;
    TextView jumpButton;
    LinearLayout bodyStub;


    int type = 0;
    /**
     * Delay in milliseconds before the timed exit; a negative value turns off the timer in
     * startAnimations. setRemoveTime stores its argument here unchanged.
     */
    int removeTime = 4*1000;

    public RecommendEnterLayout(Context context) {
        super(context);
    }


    public RecommendEnterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_new,this,true);
        initViews();
    }

    public RecommendEnterLayout(Context context, AttributeSet attrs, int defStyle) {
        // Delegates to the two-argument constructor and ignores defStyle.
        this(context, attrs);
    }
    private void initViews(){
        descView = (TextView)findViewById(R.id.id_description);
        timeView = (TextView)findViewById(R.id.id_time);
        jumpButton = (TextView)findViewById(R.id.id_jump_btn);
        imageView = (LoadableImageView)findViewById(R.id.id_image);

        imageView.setDefaultImage(R.drawable.ic_corner_face);
        imageView.setBrokenImage(R.drawable.ic_corner_face);
        bodyStub = (LinearLayout)findViewById(R.id.id_body_stub);

        // Each text view and the button are tilted 8 degrees counter-clockwise.
        descView.setRotation(-8);
        timeView.setRotation(-8);
        jumpButton.setRotation(-8);

        setType(type);
    }

    private void playSlideIn(){
        // The animation moves the body by its own width to the right and by 30% of its height
        // upward. For a 200 by 100 px body it ends offset at (200, -30).
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,(float)1.0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-(float)0.3);
        animation.setDuration(480);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bodyStub.setVisibility(VISIBLE);
                imageView.setVisibility(VISIBLE);
                descView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                jumpButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the animation ends, the children are hidden and then the whole layout is
                // hidden as well.
                imageView.setVisibility(View.INVISIBLE);
                descView.setVisibility(View.INVISIBLE);
                timeView.setVisibility(View.INVISIBLE);
                jumpButton.setVisibility(View.INVISIBLE);
                RecommendEnterLayout.this.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bodyStub.startAnimation(animation);
    }
    private void setImage(String url){
        imageView.load(url);
    }
    private void setLayoutContentListener(LayoutListener listener){
        contentListener = listener;
    }
    /**
     * Only type 2 gets the pink background; every other value, including unknown ones, gets blue.
     */
    private void setType(int type){
        switch (type){
            case 3:
                this.jumpButton.setBackgroundResource(R.drawable.bg_corner_16_blue);
                break;
            case 1:
                this.jumpButton.setBackgroundResource(R.drawable.bg_corner_16_blue);
                break;
            case 2:
                this.jumpButton.setBackgroundResource(R.drawable.bg_corner_16_pink);
                break;
            case 0:
                this.jumpButton.setBackgroundResource(R.drawable.bg_corner_16_blue);
                break;
            case 4:
                this.jumpButton.setBackgroundResource(R.drawable.bg_corner_16_blue);
                break;
            case 5:
                this.jumpButton.setBackgroundResource(R.drawable.bg_corner_16_blue);
                break;
            default:
                this.jumpButton.setBackgroundResource(R.drawable.bg_corner_16_blue);
                break;
        }
    }
    public void setContent(final RecommendUser bean){
        // bean.user must be non-null, because the avatar and the text lines below read from it.
        setType(bean.type);
        setImage(bean.user.avatar);
        switch (bean.type){
            case 3:
                this.descView.setText(bean.user.name);
                this.timeView.setText(bean.user.schoolName);
                break;
            case 1:
                this.descView.setText(bean.user.schoolName);
                // The raw distance is parsed with returnInt and then formatted by
                // getDistanceString into the distance template.
                this.timeView.setText(getContext().getString(R.string.str_spread_distance, ConvertUtil.getDistanceString(ConvertUtil.returnInt(bean.distance))));
                break;
            case 2:
                this.descView.setText(bean.user.name);
                this.timeView.setText(bean.user.schoolName);
                break;
            case 0:
                this.descView.setText(bean.user.name);
                this.timeView.setText(bean.user.schoolName);
                break;
            case 4:
                this.descView.setText(bean.user.schoolName);
                this.timeView.setText(getContext().getString(R.string.str_spread_fellow_townsman, bean.hometown));
                break;
            case 5:
                this.descView.setText(bean.user.schoolName);
                // The HTML font tag is parsed as HTML, so the group name shows in colour.
                timeView.setText(Html.fromHtml(new StringBuffer().append(getContext().getString(R.string.str_spread_from_group)).append("<font color=\"#02b8cd\">#").append(bean.groupName).append("#</font>").toString()));
                break;
            default:
                this.descView.setText(bean.user.name);
                this.timeView.setText(bean.user.schoolName);
                break;
        }
    }

    /**
     * Reads the avatar's on-screen position into a local array and does nothing further with it.
     */
    LayoutListener contentListener = new LayoutListener() {
        @Override
        public void onContentShown() {
            int[] location = new int[2];
            imageView.getLocationOnScreen(location);
        }
    };

    /**
     * Any message runs playSlideIn; startAnimations posts what 0 and playSlideOut removes it. The
     * Handler is bound to the looper of the thread that constructs this view.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            playSlideIn();
        }
    };

    public TranslateAnimation createSlideAnimation(final View view){
        // The offsets are absolute pixels: it starts 100 dp (converted) to the right and 50 px up,
        // and ends at the view's own place.
        TranslateAnimation animation = new TranslateAnimation(ConvertUtil.convertDpToPixel((float) 100),0,-(float)50,0);
        animation.setDuration(480);
        // The layout becomes visible as soon as each animation is created, before it starts.
        RecommendEnterLayout.this.setVisibility(VISIBLE);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentListener.onContentShown();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }
    public void playSlideOut(){
        // Drops a pending timed exit so that it cannot replay after this one.
        handler.removeMessages(0);

        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,(float)1.0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-(float)0.3);
        animation.setDuration(320);
        animation.setStartOffset(300);
        animation.setInterpolator(new AccelerateInterpolator());

        bodyStub.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setVisibility(View.INVISIBLE);
                descView.setVisibility(View.INVISIBLE);
                jumpButton.setVisibility(View.INVISIBLE);
                timeView.setVisibility(View.INVISIBLE);
                RecommendEnterLayout.this.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void startAnimations(){
        // Clears earlier entry animations so a repeated call starts from the beginning.
        imageView.clearAnimation();
        jumpButton.clearAnimation();
        descView.clearAnimation();
        timeView.clearAnimation();

        handler.removeMessages(0);

        // Offsets stagger the entries: image at 0 ms, button at 100, description at 200, time at
        // 300. Each lasts 480 ms, so the last ends at 780 ms, well before the default 4000 ms
        // exit.
        TranslateAnimation animation1 = createSlideAnimation(imageView);
        imageView.startAnimation(animation1);
        TranslateAnimation animation2 = createSlideAnimation(jumpButton);
        animation2.setStartOffset(0+100);
        jumpButton.startAnimation(animation2);
        TranslateAnimation animation3 = createSlideAnimation(descView);
        animation3.setStartOffset(100+100);
        descView.startAnimation(animation3);
        TranslateAnimation animation4 = createSlideAnimation(timeView);
        animation4.setStartOffset(200+100);
        timeView.startAnimation(animation4);

        if(handler.hasMessages(0)){
            handler.removeMessages(0);
        }
        if(removeTime>=0){
            handler.sendEmptyMessageDelayed(0, removeTime);
        }
    }
    /**
     * Returns the avatar's screen coordinates as {x, y}.
     */
    public int[] getImageLocation(){
        int[] position = new int[2];
        imageView.getLocationOnScreen(position);
        return position;
    }
    public void setRemoveTime(int seconds){
        this.removeTime = seconds;
    }
}
