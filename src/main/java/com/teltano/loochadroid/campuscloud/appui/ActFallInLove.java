/*
 * Shows a swipeable stack of profile cards and sends each swipe to the presenter. The presenter
 * delivers data through showLovers, LoverCardAdapter binds it to cards, and flingListener reports
 * a right swipe as markLover(1) and a left swipe as markLover(2). The same listener asks for more
 * pages and reloads from the first page once the stack is empty. showLoadingView starts four wave
 * views and a rotating image. finishLoading waits one second and animates that loading view out,
 * and showState then picks the card stack, an empty panel or a reload panel. A broadcast
 * registered in onCreate and unregistered in onDestroy clears the cards and reloads them.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.CircleWaveView;
import com.teltano.loochadroid.campuscloud.appui.view.SightDetailView;
import com.teltano.loochadroid.campuscloud.appui.view.SwapFlingView;
import com.teltano.loochadroid.campuscloud.mvp.view.FallInLoveView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FallInLovePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FirstSightPresenter;
import com.teltano.loochadroid.campuscloud.ui.adapter.CardAdapter;
import com.teltano.loochadroid.model.server.FirstSightLover;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.List;

/**
 * 一见钟情
 */
public class ActFallInLove extends ActSlidingBase<FallInLovePresenter<FallInLoveView>> implements View.OnClickListener, View.OnTouchListener, FallInLoveView {

    SwapFlingView cardStack;
    LoverCardAdapter cardAdapter;
    ImageView cancelButton;
    ImageView loveButton;

    /**
     * 加载动画页面
     */
    CircleWaveView waveView1;
    CircleWaveView waveView2;
    CircleWaveView waveView3;
    CircleWaveView waveView4;
    LoadableImageView loadingAvatar;
    View loadingView;

    /**
     * 大图页面
     */
    SightDetailView sightDetailView;

    /**
     * 自定义Toast,客户端本地
     */
    View coverView;

    private View emptyGroup;
    private ImageView tipImage;
    private ImageView watchAllImage;
    private TextView reloadText;

    /**
     * Tension shared by every overshoot animation that returns a button to scale 1.0 in
     * onCardExited.
     */
    private final float overshootTension = 5.0f;

    /**
     * View.animate() exists only from API 12 (HONEYCOMB_MR1), so older devices get no press
     * feedback. The animator starts by itself on the next frame, so no start() call is needed.
     */
    private void animateScale(View view, float toScale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            view
                    .animate()
                    .scaleX(toScale)
                    .scaleY(toScale)
                    .setInterpolator(new BounceInterpolator())
                    .setDuration(450);
        }
    }

    /**
     * The casts assume each card view is a LoadableImageView and each data object is a
     * FirstSightLover. The detail view opens only when the image finished loading; otherwise a
     * short toast is shown.
     */
    SwapFlingView.OnItemClickListener itemClickListener = new SwapFlingView.OnItemClickListener() {
        @Override
        public void onItemClick(int index, Object obj, View view) {
            if (((LoadableImageView) view).isSuccess()) {
                showDetailAt((FirstSightLover) obj, (LoadableImageView) view);
            } else {
                ToastUtil.show(ActFallInLove.this, R.string.str_sight_love_load_fail, Toast.LENGTH_SHORT, 1);
            }
        }
    };
    SwapFlingView.FlingListener flingListener = new SwapFlingView.FlingListener() {
        @Override
        public void onCardsEmpty() {
            CampusActivityManager.startLoginActivity(getPresenter().getContext());
        }

        @Override
        public void onStackChanged(int stackCount) {
            // The raw stack count goes straight into showState. Only counts of -1, 0 and 1 change
            // any views; a count of 3, for example, falls to the default branch and leaves the
            // screen as it is.
            showState(stackCount);
        }

        @Override
        public void onCardExited(View view, float dismissProgress, boolean fromTouch, float alpha, int limit) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // dismissProgress is compared against plus and minus limit. Past +limit the right
                // overlay shows at the given alpha; past -limit the left overlay does. Away from
                // touch the matching button grows to 1 + alpha/8, so an alpha of 0.8 gives a scale
                // of 1.1.
                if (dismissProgress >= limit) {
                    view.findViewById(R.id.id_card_right).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.id_card_left).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.id_card_right).setAlpha(alpha);
                    if (fromTouch) {
                        loveButton.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new OvershootInterpolator(overshootTension)).setDuration(200);
                    } else {
                        loveButton.setScaleX(1.0f + (alpha / 8));
                        loveButton.setScaleY(1.0f + (alpha / 8));
                    }
                    // The opposite button is animated back only if it is scaled, so a new
                    // animation is not started on every progress update.
                    if (cancelButton.getScaleX() != 1) {
                        cancelButton.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new OvershootInterpolator(overshootTension)).setDuration(200);
                    }
                } else if (dismissProgress <= -limit) {
                    view.findViewById(R.id.id_card_left).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.id_card_right).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.id_card_left).setAlpha(alpha);
                    if (fromTouch) {
                        cancelButton.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new OvershootInterpolator(overshootTension)).setDuration(200);
                    } else {
                        cancelButton.setScaleX(1.0f + (alpha / 8));
                        cancelButton.setScaleY(1.0f + (alpha / 8));
                    }
                    if (loveButton.getScaleX() != 1) {
                        loveButton.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new OvershootInterpolator(overshootTension)).setDuration(200);
                    }
                } else {
                    // Inside the threshold band both overlays are hidden and both buttons spring
                    // back to normal size.
                    view.findViewById(R.id.id_card_left).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.id_card_right).setVisibility(View.INVISIBLE);
                    loveButton.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new OvershootInterpolator(overshootTension)).setDuration(200);
                    cancelButton.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new OvershootInterpolator(overshootTension)).setDuration(200);
                }
            }
        }

        @Override
        public void onCardRemoved() {
            // With no child cards left, the first page is requested again. The adapter is emptied
            // and set once more, so the stack rebuilds from an empty list.
            if (cardStack.getChildCount() == 0) { // 滑动到底了
                FallInLovePresenter p = getPresenter();
                p.loadLovers(true);//加载第一页的数据
                cardAdapter.clearItems();
                cardStack.setAdapter(cardAdapter);
            }
        }

        @Override
        public void onLoadMore(int currentCount) {
            // Extra pages are requested only while cards remain. An empty stack is handled by the
            // first-page reload in onCardRemoved.
            if (cardStack.getChildCount() > 0) {
                getPresenter().loadLovers(false);
            }
        }

        @Override
        public void onCardLeft(Object dataObj) {
            // A left swipe is recorded only when the login check passes; a right swipe is always
            // recorded.
            if (LoochaCookie.isLoginPass())
                getPresenter().markLover(2, (FirstSightLover) dataObj);
        }

        @Override
        public void onCardRight(Object dataObj) {
            getPresenter().markLover(1, (FirstSightLover) dataObj);
        }

        @Override
        public boolean canSwipe(boolean isLeft) {
            // The presenter can block swiping separately for each direction.
            return getPresenter().canSwipe(isLeft);
        }
    };

    /**
     * Turns the image's screen position into coordinates below the status bar and the 40dp title
     * bar. For example, with the image at screen y 300, a 50px status bar and an 80px title, the y
     * passed on is 170 and the offset is 130.
     */
    void showDetailAt(FirstSightLover fl, LoadableImageView imageView) {
        int[] loc = new int[2];
        imageView.getLocationOnScreen(loc);
        int statusHeight = PreferenceUtil.getStatusBarHeight(getPresenter().getContext());
        int titleHeight = ConvertUtil.convertDpToPixel(40);
        sightDetailView.bindLover(loc[0], loc[1] - titleHeight - statusHeight, imageView.getWidth(),
                imageView.getHeight(), statusHeight + titleHeight, imageView, fl);
    }

    @Override
    public void showLovers(List<FirstSightLover> sightLovers) {
        // Appends to the adapter; clearing is done only by the reload paths.
        cardAdapter.addItems(sightLovers);
    }

    /**
     * 根据状态显示View
     */
    @Override
    public void showState(int state) {
        // -1 shows the no-network panel with a reload text, 0 shows the empty panel, and 1 shows
        // the cards and buttons. Any other value changes nothing.
        switch (state) {
            case -1:
                // The no-network panel is used only when no cards are on screen, so cards that are
                // already shown stay visible after a failed request.
                if (cardStack.getChildCount() == 0) { // 有些倩查询网络换不成功，有缓存数据，不应该显示为网络不好的情况
                    emptyGroup.setVisibility(View.VISIBLE);
                    tipImage.setImageResource(R.drawable.ic_lovers_no_net);
                    watchAllImage.setImageResource(R.drawable.ic_watch_all_lovers);
                    reloadText.setText(R.string.str_lovers_reload);
                    reloadText.setVisibility(View.VISIBLE);//重试按钮
                    loveButton.setVisibility(View.INVISIBLE);
                    cancelButton.setVisibility(View.INVISIBLE);
                    cardStack.setVisibility(View.INVISIBLE);
                }
                break;
            case 0:
                emptyGroup.setVisibility(View.VISIBLE);
                FallInLovePresenter mPresenter = getPresenter();
                // In show mode 1 the reload text reads "confirm" and stays visible. Clicking it
                // still resets loading and reloads the first page in onClick.
                if (mPresenter.getShowMode() == 1) {//只看我通知情书
                    tipImage.setImageResource(R.drawable.ic_notice_lovers_is_null);
                    watchAllImage.setImageResource(R.drawable.ic_watch_all_notice_lovers);
                    reloadText.setText(R.string.confirm);
                    reloadText.setVisibility(View.VISIBLE);
                } else {
                    tipImage.setImageResource(R.drawable.ic_lovers_is_null);
                    watchAllImage.setImageResource(R.drawable.ic_watch_all_lovers);
                    reloadText.setVisibility(View.INVISIBLE);
                }
                loveButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                cardStack.setVisibility(View.INVISIBLE);
                break;
            case 1:
                emptyGroup.setVisibility(View.INVISIBLE);
                loveButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                cardStack.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Caches a card's child views through the view tag, so reused views skip findViewById.
     */
    class LoverViewHolder {
        public LoadableImageView avatar;
        public TextView photoCount;
        public TextView nameText;
        public TextView ageText;
        public TextView schoolText;
    }

    class LoverCardAdapter extends CardAdapter<FirstSightLover> {
        Context context;

        public LoverCardAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected View bindItemView(final int index, View retView, ViewGroup parent) {
            LoverViewHolder holder;
            if (retView == null) {
                retView = LayoutInflater.from(context).inflate(R.layout.layout_fall_in_love_item, parent, false);
                holder = new LoverViewHolder();
                holder.avatar = (LoadableImageView) retView.findViewById(R.id.id_avatar);
                holder.avatar.setScaleResize(LoadableImageView.ScaleResize.CENTER_CROP);
                holder.photoCount = (TextView) retView.findViewById(R.id.id_count_info);
                holder.nameText = (TextView) retView.findViewById(R.id.id_name);
                holder.ageText = (TextView) retView.findViewById(R.id.id_lover_age);
                holder.schoolText = (TextView) retView.findViewById(R.id.id_school);
                retView.setTag(holder);
            } else {
                holder = (LoverViewHolder) retView.getTag();
            }
            FirstSightLover lover = (FirstSightLover) getItem(index);
            /** 初始化大图的url列表*/
            lover.parserAllPhotoUrls();

            holder.avatar.load(lover.coverPhoto.src);
            holder.photoCount.setText(String.valueOf(lover.photos.size()));
            // The name is cut to 12 with the ellipsis string from resources appended.
            String lover_name = StringUtil.ellipsize(lover.name, 12, ActFallInLove.this.getResources().getString(R.string.one_char_with_three_dot), false);
            holder.nameText.setText(lover_name);
            int age = TimeUtil.getAge(lover.birthday);
            // An age of 0 hides the age text with GONE, so it takes no space in the layout.
            if (age != 0) {
                holder.ageText.setVisibility(View.VISIBLE);
                holder.ageText.setText(ActFallInLove.this.getString(R.string.age_year, age));
            } else {
                holder.ageText.setVisibility(View.GONE);
            }
            holder.schoolText.setText(lover.schoolName);
            return retView;
        }

    }

    /**
     * 刷新加载页的头像
     */
    public void loadAvatar(boolean needRefreshView) {
        // Does nothing until showLoadingView has looked up loadingAvatar. When the login check
        // fails, a default drawable is shown. Otherwise false loads the login user's savatar, and
        // true loads CampusSettings.currentUserKey only if it is non-empty, keeping the current
        // image if it is empty.
        if (loadingAvatar != null) {
            if (!LoochaCookie.isLoginPass()) {
                loadingAvatar.setImageResource(R.drawable.ic_load_lovers_default);
                return;
            }
            if (!needRefreshView) {
                loadingAvatar.load(LoochaCookie.getLoginUser().savatar);
            } else if (!TextUtils.isEmpty(CampusSettings.currentUserKey)) {
                loadingAvatar.load(CampusSettings.currentUserKey);
            }
        }
    }

    @Override
    public void onActionSelected(int id) {
        if (id == R.id.id_setting) {
            getPresenter().openSettings();
        }
    }

    @Override
    public void refreshLoadingAvatar(boolean needRefreshView) {
        // The avatar is refreshed only while the loading view is on screen.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadAvatar(needRefreshView);
        }
    }

    @Override
    public void finishLoading(final boolean hasLover) {

        // The one-second delay keeps the loading animation up for at least that long after the
        // data arrives. new Handler() uses the calling thread's Looper, so this must run on a
        // thread that has one. The null checks cover a call made before showLoadingView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (waveView1 != null) {
                    waveView1.stop();
                }
                if (waveView2 != null) {
                    waveView2.stop();
                }
                if (waveView3 != null) {
                    waveView3.stop();
                }
                if (waveView4 != null) {
                    waveView4.stop();
                }
                // The stack and buttons are hidden first so they can be animated back in once the
                // loading view has left.
                if (loadingView != null) {
                    cardStack.setVisibility(View.INVISIBLE);
                    loveButton.setVisibility(View.INVISIBLE);
                    cancelButton.setVisibility(View.INVISIBLE);
                    ActFallInLove.this.animateLoadingOut(hasLover);
                }
            }
        }, 1000);
    }

    /**
     * Needs loadingView to be set already; it is reached only from finishLoading's non-null
     * branch.
     */
    public void animateLoadingOut(final boolean hasLover) {
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_out_from_up);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadingView.clearAnimation();
                loadingView.setVisibility(View.INVISIBLE);
                // With no cards, hasLover true gives the empty state (0) and false gives the
                // no-network state (-1). With cards, the stack and buttons are shown after a
                // further 500 ms and scaled in.
                if (cardStack.getChildCount() <= 0) {
                    if (hasLover) {
                        showState(0);
                    } else {
                        showState(-1);
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            showState(1);
                            Animation esAnimation = AnimationUtils.loadAnimation(ActFallInLove.this, R.anim.anim_scale_large_self);
                            Animation csAnimation = AnimationUtils.loadAnimation(ActFallInLove.this, R.anim.anim_scale_large_self);
                            cardStack.animateCardsIn();
                            loveButton.startAnimation(esAnimation);
                            cancelButton.startAnimation(csAnimation);
                            // The first-entry flag is stored as false under a key suffixed with
                            // the user id, so the cover view appears only once per user.
                            if (LoochaCookie.firstEnterSightLover) {
                                PreferenceUtil.putBoolean(ActFallInLove.this, "cookie_first_enter_sight_lover"
                                        + PreferenceUtil.getUserId((Context) ActFallInLove.this), false, "store_first_login");
                                coverView.setVisibility(View.VISIBLE);
                                LoochaCookie.firstEnterSightLover = false;
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        loadingView.startAnimation(outAnimation);
    }

    @Override
    public String getPageId() {
        return "P_15_3";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_fall_in_love_main);

        cardStack = (SwapFlingView) findViewById(R.id.id_in_love);
        cardStack.setItemSpace(ConvertUtil.convertDpToPixel(4));
        sightDetailView = (SightDetailView) findViewById(R.id.id_sight_detail);
        cardAdapter = new LoverCardAdapter(this);
        // The presenter is set before the listeners are attached; flingListener, itemClickListener
        // and refreshReceiver all call getPresenter().
        setPresenter(new FirstSightPresenter());
        cardStack.setAdapter(cardAdapter);
        cardStack.setFlingListener(flingListener);
        cardStack.setOnItemClickListener(itemClickListener);

        // buttons
        cancelButton = (ImageView) findViewById(R.id.id_cancel);
        loveButton = (ImageView) findViewById(R.id.id_love);

        cancelButton.setOnClickListener(this);
        loveButton.setOnClickListener(this);

        // onTouch returns false, so these touch listeners only add scale feedback and the click
        // listeners still fire.
        cancelButton.setOnTouchListener(this);
        loveButton.setOnTouchListener(this);

        emptyGroup = findViewById(R.id.id_empty_group);
        tipImage = (ImageView) findViewById(R.id.id_lover_tip);
        watchAllImage = (ImageView) findViewById(R.id.id_all_lover_watched);
        reloadText = (TextView) findViewById(R.id.id_reload_lovers);
        reloadText.setOnClickListener(this);

        coverView = findViewById(R.id.id_campus_cover_local);
        // The cover consumes any touch and hides itself.
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                coverView.setVisibility(View.INVISIBLE);
                return true;
            }
        });
        setTitleRes(R.string.str_fall_in_love_one_eye);
        addTitleButton(R.id.id_setting, getString(R.string.str_settings));
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_SIGHT_LOVER_REFRESH);
        // refreshReceiver is set by a field initializer, which runs before onCreate, so it is
        // non-null here. It is unregistered in onDestroy.
        registerReceiver(refreshReceiver, filter);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the cards and sets the adapter again before asking for the first page, the
            // same reset as onCardRemoved.
            if (TextUtils.equals(intent.getAction(), BroadcastActions.ACTION_SIGHT_LOVER_REFRESH)) {
                cardAdapter.clearItems();
                cardStack.setAdapter(cardAdapter);
                getPresenter().loadLovers(true);//加载第一页的数据
            }
        }
    };

    @Override
    public void showLoadingView() {
        // loadingView is first assigned here. loadAvatar, refreshLoadingAvatar and finishLoading
        // check it for null because they may run before this.
        loadingView = findViewById(R.id.id_loading);
        loadingAvatar = (LoadableImageView) loadingView.findViewById(R.id.id_lover_load_progress_icon);
        loadAvatar(true);

        waveView1 = (CircleWaveView) loadingView.findViewById(R.id.id_circle_item_1);
        waveView2 = (CircleWaveView) loadingView.findViewById(R.id.id_circle_item_2);
        waveView3 = (CircleWaveView) loadingView.findViewById(R.id.id_circle_item_3);
        waveView4 = (CircleWaveView) loadingView.findViewById(R.id.id_circle_item_4);

        waveView1.start();
        waveView2.start();
        waveView3.start();
        waveView4.start();

        loadingView.setVisibility(View.VISIBLE);
        Animation rotateAnimiation = AnimationUtils.loadAnimation(this, R.anim.anim_lovers_loading_progress);
        ImageView progress = (ImageView) findViewById(R.id.id_loading_progress);
        progress.startAnimation(rotateAnimiation);
    }

    @Override
    public void onBackPressed() {
        // Back first collapses the detail view while it says the activity cannot finish yet.
        if (sightDetailView != null && !sightDetailView.isCanFinishActivity()) {
            sightDetailView.expandToPhoto();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each button click logs a statistics event before flinging the top card.
        switch (v.getId()) {
            case R.id.id_cancel:
                StatisticsAgentUtil.onEvent(this, "E_15_3_2");
                cancelCard();
                break;
            case R.id.id_love:
                StatisticsAgentUtil.onEvent(this, "E_15_3_3");
                loveCard();
                break;
            case R.id.id_reload_lovers:
                // Loading state is reset before the first page is requested again.
                getPresenter().resetLoading();
                getPresenter().loadLovers(true);//加载第一页的数据
                break;
            default:

                break;
        }
    }

    public void loveCard() {
        // On API 12 and later the top card's own listener flings it right, and nothing happens
        // when there is no card. Older devices call fillStack(false) instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            if (cardStack.getFirstCardListener() != null) {
                cardStack.getFirstCardListener().flingRight();
            }
        } else {
            cardStack.fillStack(false);
        }
    }

    public void cancelCard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            if (cardStack.getFirstCardListener() != null) {
                cardStack.getFirstCardListener().flingLeft();
            }
        } else {
            cardStack.fillStack(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with the registerReceiver call in onCreate.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer-index bits from the action. Down shrinks the button to
        // 0.8 and up restores 1.0.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                animateScale(v, 0.8f);
                break;
            case MotionEvent.ACTION_UP:
                animateScale(v, 1.0f);
                break;
            default:
                break;
        }
        return false;
    }
}
