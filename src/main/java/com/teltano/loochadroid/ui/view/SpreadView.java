/*
 * Shows a tilted promotional card for a recommendation. It inflates its layout into this
 * LinearLayout, rotates the text block and sends taps on every part to one click handler. Tapping
 * the card background plays the exit sequence: the parts slide up and fade with staggered delays,
 * then the whole card fades and becomes GONE. Tapping any other part logs a statistics event
 * chosen by sourceType, opens a destination chosen by recommendUser.type and hides the card at
 * once. recommendUser must be non-null before such a tap, because onClick reads its type without a
 * check.
 */
package com.teltano.loochadroid.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.loochadroid.model.server.campus.UserInfo;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class SpreadView extends LinearLayout implements View.OnClickListener{
    /**
     * Root of the inflated layout. Tapping it hides the card instead of navigating, and it is the
     * view that fadeOutAndHide animates.
     */
    View spreadView;
    //头像
    LoadableImageView avatar;
    View avatarShadow;
    //文本1
    View textContainer1;
    TextView nameText;
    TextView descriptionText;
    TextView timeText;
    //文本2及按钮
    View textContainer2;
    View jumpButton;
    View buttonShadow;
    //图片
    LoadableImageView bannerImage;
    //model
    RecommendUser recommendUser;
    //元素角度
    float rotationAngle = -8f;
    /**
     * Pixel value set in init from 30 dp.
     */
    float arcStep;
    /**
     * Derived in init as -arcStep * tan(10). Math.tan reads its argument in radians.
     */
    float arcOffset;
    /**
     * Pixel distance in init, from 25 dp. The avatar first moves down to this offset before it
     * slides up.
     */
    float translateStartY;
    /**
     * Pixel target of every exit slide, set in init to -123 dp, so views end above their resting
     * place.
     */
    float translateEndY;
    float offsetX=0;
    float offsetY=0;

    /**
     * Durations and delays below are in milliseconds.
     */
    long rotateDuration = 360;
    long fadeInDuration = 200;
    long fadeInDelay = 40;
    /**
     * Gap between the start times of consecutive exit slides in playEnterAnimation.
     */
    long staggerDelay = 40;
    long slideUpDuration = 200;
    /**
     * Used both for each slide-and-fade in animateSlide and for the final fade of the whole card.
     */
    long fadeDuration = 240;

    /**
     * Chooses which statistics event onClick logs: 0, 1 and 2 each have an event, and any other
     * value logs nothing. Set through setFrom.
     */
    int sourceType;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * initViews must run first: setRotation and setClick read the view fields it fills, and would
     * fail on null views if the order were swapped.
     */
    private void init(Context context, AttributeSet attrs) {
        initViews(context, attrs);
        setRotation(getRotationViews());
        setClick(getClickViews());
        translateStartY = ConvertUtil.convertDpToPixel(25);
        translateEndY = -ConvertUtil.convertDpToPixel(123);
        arcStep = ConvertUtil.convertDpToPixel(30);
        arcOffset = -arcStep * (float) Math.tan(10);
    }

    /**
     * Makes every given view VISIBLE. An empty argument list does nothing.
     */
    public void setVisible(View... views){
        for (View view:views){
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Overloads View.setRotation(float) with a varargs form that applies rotationAngle to each
     * given view. On SDK versions below 12 the views stay unrotated.
     */
    @SuppressLint("NewApi")
    public void setRotation(View ... views) {
        if(Build.VERSION.SDK_INT >= 12){
            for(View view : views){
                view.setRotation(rotationAngle);
            }
        }
    }

    /**
     * Registers this view as the click listener of each given view, so all taps reach onClick.
     */
    public void setClick(View ... views) {
        for(View view : views){
            view.setOnClickListener(this);
        }
    }

    /**
     * 播放退场动画
     */
    protected void playEnterAnimation() {
        // Timeline with the default durations: the avatar starts at 0 ms, textContainer1 at 240,
        // nameText at 280, descriptionText at 320, timeText at 360, the button and its shadow at
        // 400 and textContainer2 at 440. The card fade then starts at 440 ms and ends at 680 ms.
        long animationDelay = 0;

        //平移头像
        animateSlide(avatar, (int) animationDelay,true);

        //平移文本1
        animationDelay += slideUpDuration + staggerDelay;
        animateSlide(textContainer1, (int) animationDelay,false);

        //平移名称
        animationDelay += staggerDelay;
        animateSlide(nameText, (int) animationDelay,false);

        //平移描述
        animationDelay += staggerDelay;
        animateSlide(descriptionText, (int) animationDelay,false);

        //平移时间
        animationDelay += staggerDelay;
        animateSlide(timeText, (int) animationDelay,false);

        //平移按钮
        animationDelay += staggerDelay;
        animateSlide(jumpButton, (int) animationDelay,false);

        //平移阴影
        animateSlide(buttonShadow, (int) animationDelay,false);

        //平移文本2
        animationDelay += staggerDelay;
        animateSlide(textContainer2, (int) animationDelay,false);

        // The card fade starts together with the last slide, at the delay reached after all the
        // steps above.
        fadeOutAndHide(animationDelay);
    }

    /**
     * Fades the root from half opacity to zero using the older view Animation API. The fill-after
     * setting keeps it transparent once the fade ends. The end callback then sets this whole
     * SpreadView to GONE, so the card leaves layout only after the fade finishes.
     */
    protected void fadeOutAndHide(long offset) {
        AlphaAnimation animationFadeOut = new AlphaAnimation(0.5f, 0);
        animationFadeOut.setDuration(fadeDuration);
        animationFadeOut.setStartOffset(offset);
        animationFadeOut.setFillAfter(true);
        animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        spreadView.startAnimation(animationFadeOut);
    }

    protected void initViews(Context context, AttributeSet attrs) {
        // Attaching to this view makes the layout's children children of this LinearLayout, so the
        // findViewById calls below can find them. The casts require the layout to use those widget
        // types for these ids.
        LayoutInflater.from(context).inflate(R.layout.layout_spread_view, this,true);

        spreadView = findViewById(R.id.id_spread_view);
        avatar = (LoadableImageView) findViewById(R.id.id_avatar);
        avatarShadow = findViewById(R.id.id_avatar_shadow);
        textContainer1 = findViewById(R.id.id_text1);
        nameText = (TextView) findViewById(R.id.id_name);
        descriptionText = (TextView) findViewById(R.id.id_description);
        timeText = (TextView) findViewById(R.id.id_time);
        textContainer2 = findViewById(R.id.id_text2);
        jumpButton = findViewById(R.id.id_jump_btn);
        buttonShadow = findViewById(R.id.id_btn_shadow);
        bannerImage = (LoadableImageView) findViewById(R.id.id_image);
    }

    protected View[] getVisibleViews(){
        View[] views = { spreadView, avatar, avatarShadow, textContainer1, nameText,
                descriptionText, timeText, jumpButton, buttonShadow, textContainer2};
        return views;
    }

    /**
     * All ten animated parts, the root included, receive the shared click listener. bannerImage is
     * not in the list.
     */
    protected View[] getClickViews(){
        View[] views = { spreadView, avatar, avatarShadow, textContainer1, nameText,
                descriptionText, timeText, jumpButton, buttonShadow, textContainer2};
        return views;
    }

    protected View[] getEnterAnimationViews(){
        View[] views = {  textContainer1, nameText,
                descriptionText, timeText, jumpButton, buttonShadow, textContainer2};
        return views;
    }

    /**
     * Only the text block and button are tilted. The root, avatar, avatar shadow and banner keep
     * their orientation.
     */
    protected View[] getRotationViews(){
        View[] views = {  textContainer1, nameText,
                descriptionText, timeText, jumpButton, buttonShadow, textContainer2};
        return views;
    }

    @SuppressLint("NewApi")
    protected void animateSlide(View view, long delay, boolean isShareImage) {
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        ObjectAnimator offsetTop = ObjectAnimator.ofFloat(view, "translationY", isShareImage ? translateStartY : 0, translateEndY);
        offsetTop.setDuration(fadeDuration);
        offsetTop.setStartDelay(delay);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha",1.0f, 0.0f);
        alpha.setDuration(fadeDuration);

        AnimatorSet animatorSet = new AnimatorSet();
        if (isShareImage) {
            ObjectAnimator offsetBack = ObjectAnimator.ofFloat(view, "translationY", 0, translateStartY);
            offsetBack.setDuration(slideUpDuration);
            offsetBack.setStartDelay(delay);
            animatorSet.play(offsetTop).with(alpha).after(offsetBack);
        } else {
            animatorSet.play(offsetTop).with(alpha);
        }

        // An interpolator set on the AnimatorSet applies to every child animator, so each slide
        // and fade speeds up toward its end.
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }

    /**
     * Hides the card. On SDK 12 and above the avatar shadow is removed at once, because it is not
     * part of the slide sequence, and the animated exit plays. On older versions the card
     * disappears with no animation.
     */
    public void hideSpreadView(){
        if(Build.VERSION.SDK_INT >= 12) {
            avatarShadow.setVisibility(GONE);
            playEnterAnimation();
        } else {
            this.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Detaching the listener stops a second tap on the same view from running the handler
        // again while the animation or navigation is under way.
        view.setOnClickListener(null);
        // A tap on the root only starts the exit animation: it logs no event and opens no screen.
        if(view.getId() == R.id.id_spread_view){
            hideSpreadView();
            return;
        }else{
            if(sourceType == 0){
                StatisticsAgentUtil.onEvent(getContext(), "E_36_6_3");
            }else if (sourceType == 1){
                StatisticsAgentUtil.onEvent(getContext(), "E_36_6_6");
            }else if (sourceType == 2){
                StatisticsAgentUtil.onEvent(getContext(), "E_36_6_9");
            }
        }
        Intent intent=null;
        // Each type chooses a destination: 0 is the recommendation screen, 1 is the location
        // screen with the map hidden, and 3 and 4 open friend search by school ("0") or by place
        // ("1"). Type 5 sends event 10 with the group id instead of an Intent, and 2 opens the
        // recommended user's profile. Any other type leaves intent null, so no screen opens.
        if (recommendUser.type==0){
            intent = new Intent(getContext(), ActivityRouter.getInstance().getRecommendActivity());
        }else if (recommendUser.type==1){
            intent=new Intent(getContext(),ActivityRouter.getInstance().getLocationActivity());
            intent.putExtra("is_show_map",false);
        }else if (recommendUser.type==3){
            intent = new Intent(getContext(),ActivityRouter.getInstance().getFindFriendActivity());
            intent.putExtra("back",true);
            intent.putExtra("title",getContext().getString(R.string.str_find_friend_by_school));
            intent.putExtra("type",String.valueOf(0));
        }else if (recommendUser.type==4){
            intent = new Intent(getContext(),ActivityRouter.getInstance().getFindFriendActivity());
            intent.putExtra("back",true);
            intent.putExtra("title",getContext().getString(R.string.str_find_friend_by_place));
            intent.putExtra("page_name", "P_26_4");
            intent.putExtra("type",String.valueOf(1));
        }else if (recommendUser.type==5){
            EventDispatcher.dispatch(10, new Object[]{getContext(), String.valueOf(recommendUser.groupId)});
        }else if (recommendUser.type==2){
            intent = new Intent(getContext(), ActivityRouter.getInstance().getUserProfileActivity());
            intent.putExtra("friendUserId", recommendUser.user.id);
            intent.putExtra("from_notice", true);
            intent.putExtra("_from", 4);
        }
        if(intent!=null){
            getContext().startActivity(intent);
        }
        // The card is hidden straight away with no exit animation, whichever branch ran.
        this.setVisibility(GONE);
    }

    public void setFrom(int from){
        this.sourceType = from;
    }
}
