/*
 * A full-screen, transparent match screen that pairs two users. onCreate takes two CacheUser
 * extras, finishes at once if either is missing, loads both avatars and the tip text, and then 300
 * ms later runs playEntrance, a staggered set of view animations. A tap on either button first
 * runs slideOutAll, which moves every view upward. Then, 840 ms later, it logs a statistics event
 * and either opens a personal chat with the second user or just finishes. Open and close
 * transitions are zero, so only these view animations are seen.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.DuangView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class ActDuang extends ActSlidingBase implements View.OnClickListener,DuangView {
    /**
     * cacheUser fills the left avatar. cacheElement fills the right avatar and the tip text, and
     * is the person the chat opens with.
     */
    private CacheUser cacheUser;
    CacheUser cacheElement;
    private View heartContainer;
    View heartTrans1, heartTrans2;
    private View duangContainer;
    private LoadableImageView avatar1View, avatar2View;
    private TextView startChatButton, seeMoreButton;
    private TextView duangTip, duangTip2;

    @Override
    public int getThemeResId() {
        return 16973840;
    }

    @Override
    protected int[] getOpenAnimations() {
        // Zero entries turn off the window transition, leaving the entrance and exit to the view
        // animations here.
        return new int[] { 0, 0 };
    }

    @Override
    protected int[] getCloseAnimations() {
        return new int[] { 0, 0 };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenMode(true);
        setBodyLayout(R.layout.layout_duang);
        heartContainer = findViewById(R.id.id_duang_heart);
        heartTrans1 = findViewById(R.id.id_duang_heart_trans_1);
        heartTrans2 = findViewById(R.id.id_duang_heart_trans_2);
        duangContainer = findViewById(R.id.id_duang);
        avatar1View = (LoadableImageView) findViewById(R.id.id_avatar_1);
        avatar2View = (LoadableImageView) findViewById(R.id.id_avatar_2);
        startChatButton = (TextView) findViewById(R.id.id_start_chat);
        seeMoreButton = (TextView) findViewById(R.id.id_see_more);
        duangTip = (TextView) findViewById(R.id.id_duang_tip);
        duangTip2 = (TextView) findViewById(R.id.id_duang_tip_2);
        startChatButton.setOnClickListener(this);
        seeMoreButton.setOnClickListener(this);

        // init elements
        Intent intent = getIntent();
        // Both extras are required. Without them the screen finishes before any view is bound or
        // any animation is posted.
        if (intent != null) {
            cacheUser = (CacheUser) intent.getSerializableExtra("cache_user");
            cacheElement = (CacheUser) intent.getSerializableExtra("cache_element");
        }
        if (cacheUser == null || cacheElement == null) {
            finish();
            return;
        }
        loadAvatar1(cacheUser);
        bindUser(cacheElement);
        // Posted on a view so the entrance runs on the UI thread 300 ms later, after the screen is
        // shown.
        heartContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActDuang.this.playEntrance();
            }
        }, 300);
    }

    /**
     * Every animation starts together and is staggered only by its own offset. Taking the call as
     * 0 ms: avatars run 160–400, duang 240–680, start chat 160–480, see more 240–560, heart 0–640,
     * trans1 280–640, tips 400–800, and trans2 560–920, the last to finish.
     */
    public void playEntrance(){
        // scale up heart
        animateHeartIn();
        // pop in avatar1
        animateAvatar1In();
        // pop in avatar2
        animateAvatar2In();
        // fade in tip
        fadeInTip();
        // fade in tip2
        fadeInTip2();
        // translate heart translucent layers
        animateHeartTrans1In();
        animateHeartTrans2In();
        // do an "DUUUUUUUUUUUUANG!"
        bounceDuang();
        // pop in
        showStartChat();
        animateSeeMoreIn();
    }

    /**
     * Each view moves 1500 px up over 480 ms. Duang runs 0–480, heart, trans layers, avatars and
     * tips 120–600, start chat 240–720, and see more 360–840. That 840 ms end is the delay onClick
     * waits before leaving.
     */
    public void slideOutAll(){
        slideOutDuang();
        slideOutHeartContainer();
        slideOutHeartTrans1();
        slideOutHeartTrans2();
        slideOutAvatar1();
        slideOutAvatar2();
        slideOutTip();
        slideOutTip2();
        slideOutStartChat();
        slideOutSeeMore();
    }



    public void animateHeartIn(){
        // Grows from zero to full size around the view's centre, and the overshoot interpolator
        // briefly passes full size before settling.
        ScaleAnimation heartIn = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        heartIn.setInterpolator(new OvershootInterpolator());
        heartIn.setDuration(640);
        heartContainer.setVisibility(View.VISIBLE);
        heartContainer.startAnimation(heartIn);
    }

    public void animateHeartTrans1In(){
        // Posted 280 ms later rather than given a start offset, so the layer stays hidden until
        // the post runs. It then slides in from 10% of its own size right and down.
        heartTrans1.postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation heartTrasIn1 = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.1f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.1f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0
                );
                heartTrasIn1.setDuration(360);
                heartTrans1.setVisibility(View.VISIBLE);
                heartTrans1.startAnimation(heartTrasIn1);
            }
        }, 280);
    }

    public void animateHeartTrans2In(){
        // Like trans1, but posted 560 ms later and coming in from 10% left and 10% down, so the
        // two layers arrive one after the other from opposite sides.
        heartTrans2.postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation heartTrasIn1 = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, -0.1f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.1f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0
                );
                heartTrasIn1.setDuration(360);
                heartTrans2.setVisibility(View.VISIBLE);
                heartTrans2.startAnimation(heartTrasIn1);
            }
        }, 560);
    }

    @Override
    public String getPageId() {
        return "P_15_4";
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    public void bounceDuang(){
        // Starts five times the view's own height above its place and bounces down to it,
        // beginning after a 240 ms offset.
        TranslateAnimation bounce = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -5f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f
        );
        bounce.setInterpolator(new BounceInterpolator());
        bounce.setDuration(440);
        bounce.setStartOffset(240);
        duangContainer.setVisibility(View.VISIBLE);
        duangContainer.startAnimation(bounce);
    }

    public void animateAvatar1In(){
        // Comes in from two of its own widths to the left. animateAvatar2In mirrors this from the
        // right with the same timing, so both arrive together.
        TranslateAnimation avatarIn = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -2,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0
        );
        avatarIn.setDuration(240);
        avatarIn.setStartOffset(160);
        avatar1View.setVisibility(View.VISIBLE);
        avatar1View.startAnimation(avatarIn);
    }

    public void animateAvatar2In(){
        TranslateAnimation avatarIn = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 2,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0
        );
        avatarIn.setDuration(240);
        avatarIn.setStartOffset(160);
        avatar2View.setVisibility(View.VISIBLE);
        avatar2View.startAnimation(avatarIn);
    }

    public void fadeInTip() {
        // Both tips use the same 400 ms fade after a 400 ms wait, so they appear at the same
        // moment.
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(400);
        fadeIn.setStartOffset(400);
        duangTip.setVisibility(View.VISIBLE);
        duangTip.startAnimation(fadeIn);
    }

    public void fadeInTip2() {
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(400);
        fadeIn.setStartOffset(400);
        duangTip2.setVisibility(View.VISIBLE);
        duangTip2.startAnimation(fadeIn);
    }

    public void showStartChat(){
        // Rises from five of its own heights below. See more uses the same motion 80 ms later, so
        // the buttons enter one after the other.
        TranslateAnimation startChatIn = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 5f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f
        );
        startChatIn.setDuration(320);
        startChatIn.setStartOffset(160);
        startChatButton.setVisibility(View.VISIBLE);
        startChatButton.startAnimation(startChatIn);
    }

    public void animateSeeMoreIn(){
        TranslateAnimation seeMoreIn = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 5f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f
        );
        seeMoreIn.setDuration(320);
        seeMoreIn.setStartOffset(240);
        seeMoreButton.setVisibility(View.VISIBLE);
        seeMoreButton.startAnimation(seeMoreIn);
    }



    public void slideOutHeartContainer(){
        // The float constructor uses absolute pixels, so -1500 is a fixed distance whatever the
        // view's size. Visibility goes to INVISIBLE right after the start call, and the running
        // animation keeps the view drawn until it ends.
        TranslateAnimation heartOut = new TranslateAnimation(0f, 0f, 0f, -1500f);
        heartOut.setDuration(480);
        heartOut.setStartOffset(120);
        heartContainer.startAnimation(heartOut);
        heartContainer.setVisibility(View.INVISIBLE);
    }

    public void slideOutHeartTrans1(){
        TranslateAnimation trans1Out = new TranslateAnimation(0f, 0f, 0f, -1500f);
        trans1Out.setDuration(480);
        trans1Out.setStartOffset(120);
        heartTrans1.startAnimation(trans1Out);
        heartTrans1.setVisibility(View.INVISIBLE);
    }

    public void slideOutHeartTrans2(){
        TranslateAnimation trans2Out = new TranslateAnimation(0f, 0f, 0f, -1500f);
        trans2Out.setDuration(480);
        trans2Out.setStartOffset(120);
        heartTrans2.startAnimation(trans2Out);
        heartTrans2.setVisibility(View.INVISIBLE);
    }

    public void slideOutDuang(){
        // Has no start offset, so the duang view leaves first.
        TranslateAnimation duangOut = new TranslateAnimation(0f, 0f, 0f, -1500f);
        duangOut.setDuration(480);
        duangContainer.startAnimation(duangOut);
        duangContainer.setVisibility(View.INVISIBLE);
    }

    public void slideOutAvatar1(){
        TranslateAnimation avatarOut = new TranslateAnimation(0f, 0f, 0f, -1500f);
        avatarOut.setDuration(480);
        avatarOut.setStartOffset(120);
        avatar1View.startAnimation(avatarOut);
        avatar1View.setVisibility(View.INVISIBLE);
    }

    public void slideOutAvatar2(){
        TranslateAnimation avatarOut = new TranslateAnimation(0f, 0f, 0f, -1500f);
        avatarOut.setDuration(480);
        avatarOut.setStartOffset(120);
        avatar2View.startAnimation(avatarOut);
        avatar2View.setVisibility(View.INVISIBLE);
    }

    public void slideOutTip(){
        TranslateAnimation textOut = new TranslateAnimation(0f, 0f, 0f, -1500f);
        textOut.setDuration(480);
        textOut.setStartOffset(120);
        duangTip.startAnimation(textOut);
        duangTip.setVisibility(View.INVISIBLE);
    }

    public void slideOutTip2(){
        TranslateAnimation textOut = new TranslateAnimation(0f, 0f, 0f, -1500f);
        textOut.setDuration(480);
        textOut.setStartOffset(120);
        duangTip2.startAnimation(textOut);
        duangTip2.setVisibility(View.INVISIBLE);
    }

    public void slideOutStartChat(){
        TranslateAnimation startChatOut = new TranslateAnimation(0f, 0f, 0f, -1500f);
        startChatOut.setDuration(480);
        startChatOut.setStartOffset(240);
        startChatButton.startAnimation(startChatOut);
        startChatButton.setVisibility(View.INVISIBLE);
    }

    public void slideOutSeeMore(){
        // The 360 ms offset plus 480 ms gives 840 ms, the longest exit, which sets the delay used
        // in onClick.
        TranslateAnimation seeMoreOut = new TranslateAnimation(0f, 0f, 0f, -1500f);
        seeMoreOut.setDuration(480);
        seeMoreOut.setStartOffset(360);
        seeMoreButton.startAnimation(seeMoreOut);
        seeMoreButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(final View v) {
        // slide out
        this.slideOutAll();
        // slideOutAll has already run for any click. Only the two buttons have this listener, and
        // each waits 840 ms so the exit finishes before the screen goes.
        switch (v.getId()) {
            case R.id.id_start_chat:
                // The chat starts from cacheElement's id, name and avatar with message_type 0, and
                // this screen then finishes, so going back from the chat does not return here.
                heartContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StatisticsAgentUtil.onEvent(ActDuang.this,"E_15_4_1");
                        ChatFriend friend = new ChatFriend(cacheElement.userId,cacheElement.name,cacheElement.avatar);
                        Intent intent = new Intent();
                        intent.setClass(ActDuang.this, ActPersonalChat.class);
                        intent.putExtra("chat_friend", friend);
                        intent.putExtra("message_type", 0);
                        CampusActivityManager.startActivityWithCheck(ActDuang.this, intent);
                        ActDuang.this.finish();
                    }
                },840);
                break;
            case R.id.id_see_more:
                heartContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StatisticsAgentUtil.onEvent(ActDuang.this,"E_15_4_2");
                        ActDuang.this.finish();
                    }
                },840);
                break;
        }
    }

    public void loadAvatar1(CacheUser cacheUser) {
        // Loads the avatar given here into the left image only. The caller passes cacheUser.
        avatar1View.load(cacheUser.avatar);
    }

    public void bindUser(CacheUser cacheUser) {
        // Loads the right avatar and formats the tip string with this user's name. The caller
        // passes cacheElement.
        avatar2View.load(cacheUser.avatar);
        duangTip.setText(getString(R.string.chat_one_see_love_with,cacheUser.name));
    }
}
