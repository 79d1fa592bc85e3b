/*
 * Draws a repeating ripple: three circle views from layout_circle_wave each grow to five times
 * their size while fading out, started one after another. start runs WaveAnimator every 1500 ms on
 * a one-thread scheduler. Each tick picks the next circle and posts a shared WaveTask to the
 * container, so the animation starts on the UI thread. The paused flag is written from the UI
 * thread and read on the scheduler thread, so it is guarded by the WaveAnimator's lock; stop sets
 * it and shuts the scheduler down.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.campuscloud.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CircleWaveView extends FrameLayout {

    View waveContainer;

    /**
     * Null until start and again after stopScheduler; at most one scheduler runs, since start
     * shuts the old one down first.
     */
    ScheduledExecutorService scheduler;
    WaveAnimator waveAnimator;


    public CircleWaveView(Context context) {
        super(context);
        setupViews(context);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public CircleWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupViews(Context context) {
        waveContainer = LayoutInflater.from(context).inflate(R.layout.layout_circle_wave, null);
        addView(waveContainer);

        List<View> circles = new ArrayList<>();
        View circleView1 = waveContainer.findViewById(R.id.id_circle_1);
        View circleView2 = waveContainer.findViewById(R.id.id_circle_2);
        View circleView3 = waveContainer.findViewById(R.id.id_circle_3);

        circles.add(circleView1);
        circles.add(circleView2);
        circles.add(circleView3);

        RelativeLayout container = (RelativeLayout) waveContainer.findViewById(R.id.container);
        waveAnimator = new WaveAnimator(context, container, circles);
    }

    private void stopScheduler() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    public void start() {
        stopScheduler();
        // stop leaves the animator paused, so it must be unpaused before the new schedule or every
        // tick would return at once.
        waveAnimator.setPaused(false);
        scheduler = Executors.newScheduledThreadPool(1);
        // An initial delay of 0 starts the first wave at once. With 1500 ms between ticks and
        // three circles, each circle restarts every 4500 ms, the length of its animation, so a new
        // ring begins just as that circle's last one has faded.
        scheduler.scheduleAtFixedRate(waveAnimator, 0, 1500, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        waveAnimator.stop();
        stopScheduler();
    }


    static class WaveAnimator implements Runnable {

        private List<AnimationSet> animationSets;

        private Context context;
        private RelativeLayout container;
        private List<View> circles;
        /**
         * Next circle to animate, cycling 0, 1, 2; run reads circles.get(index), so at least three
         * circles are needed, which setupViews supplies.
         */
        private int index;

        private boolean paused = false;

        private WaveAnimator(Context context, RelativeLayout container, List<View> circles) {
            this.context = context;
            this.container = container;
            this.circles = circles;

            animationSets = new ArrayList<>();
        }

        /**
         * One instance is reused for every tick with its fields rewritten each time; stop removes
         * it from the container's queue by that identity.
         */
        private WaveTask waveTask = new WaveTask();

        private void buildAnimations() {
            for (int i = 0; i < 3; i++) {
                AnimationSet animationSet = new AnimationSet(true);
                // Scales from 1x to 5x about the view's own centre, with pivots at half its width
                // and height.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 5f, 1f, 5f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(4500);
                animationSet.addAnimation(scaleAnimation);

                AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0);
                alphaAnimation.setDuration(4500);
                animationSet.addAnimation(alphaAnimation);

                animationSets.add(animationSet);

            }
        }

        private class WaveTask implements Runnable {

            public View view;
            public Animation animation;

            @Override
            public void run() {
                // Cancelling first makes a set that is still running restart from scale 1 and
                // alpha 0.8 instead of carrying on.
                animation.cancel();
                view.startAnimation(animation);
            }
        }


        public void setPaused(boolean paused) {
            synchronized (this) {
                this.paused = paused;
            }
        }

        public boolean isPaused() {
            synchronized (this) {
                return paused;
            }
        }

        public void stop() {
            setPaused(true);
            // Drops a WaveTask still queued on the UI thread, so no further circle starts after
            // stop.
            container.removeCallbacks(waveTask);
        }

        @Override
        public void run() {
            if (container == null || circles == null || circles.isEmpty()) {
                return;
            }
            if (isPaused())
                return;
            // Builds the three sets on the first tick only; only indexes 0..2 are ever read.
            if (animationSets.isEmpty()) {
                buildAnimations();
            }
            waveTask.view = circles.get(index);
            waveTask.animation = animationSets.get(index);
            container.post(waveTask);
            // For example, index 2 becomes 3 and then 0, so the next tick animates the first
            // circle again.
            index++;
            index %= 3;
        }
    }
}
