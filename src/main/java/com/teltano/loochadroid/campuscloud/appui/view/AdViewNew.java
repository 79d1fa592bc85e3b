/*
 * Shows a horizontally paged ad banner with a page-number indicator and timed auto-advance. Ad
 * data goes to AdPagerAdapter, which reports count changes back through onAdPageCountChanged. The
 * inner handler paces paging: message 1 posts message 2 after the current ad's remaining time, and
 * message 2 moves to the next page. Each onPageSelected calls resumeAutoScroll again, so the cycle
 * repeats while there are two or more ads; a drag or stopAutoScroll clears pending messages and
 * pauses the adapter. Height follows width through scale in onMeasure.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.cachebean.IAdData;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.adapter.AdPagerAdapter;
import com.teltano.loochadroid.ui.view.PagerNumberView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 广告View
 */

public class AdViewNew extends RelativeLayout implements ViewPager.OnPageChangeListener, AdPagerAdapter.AdPageListener {

    AdViewPager viewPager;
    PagerNumberView pageNumberView;
    AdPagerAdapter adAdapter;
    Handler handler;
    /**
     * Height-to-width ratio applied in onMeasure; setScale changes it, and the new value is used
     * at the next measure pass.
     */
    private float scale = 9f / 32f;

    public AdViewNew(Context context) {
        super(context);
        initView(context);
    }

    public AdViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }


    /**
     * Inflates the layout into this view, then wires the pager to this listener and to a new
     * adapter that reports page-count changes back here; the handler is created last, during
     * construction, so it exists before any auto-scroll call.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_ad_view, this);

        viewPager = (AdViewPager) findViewById(R.id.ad_pager);
        pageNumberView = (PagerNumberView) findViewById(R.id.id_campus_pager);

        viewPager.setOnPageChangeListener(this);
        adAdapter = new AdPagerAdapter(context);
        adAdapter.setAdPageListener(this);
        viewPager.setAdapter(adAdapter);
        handler = new AutoScrollHandler(this);
    }


    /**
     * Holds the view through a WeakReference, so a delayed message still in the queue does not
     * keep a detached view alive; once the view is collected, messages are ignored.
     */
    static class AutoScrollHandler extends Handler {

        private WeakReference<AdViewNew> avnRef;

        public AutoScrollHandler(AdViewNew adViewNew) {
            avnRef = new WeakReference<>(adViewNew);
        }

        @Override
        public void handleMessage(Message msg) {
            AdViewNew adViewNew = avnRef.get();
            if (adViewNew != null) {
                switch (msg.what) {
                    // Works out how long the current ad stays: its getRemainTime value, or 5000 ms
                    // when there is no current ad or the value is zero or negative; e.g. a
                    // remaining time of 0 gives a 5000 ms wait before message 2.
                    case 1:
                        IAdData currentAdData = adViewNew.adAdapter.getCurrentAdData();
                        long duration = 5000;
                        if (currentAdData != null) {
                            duration = currentAdData.getRemainTime();
                        }
                        if (duration <= 0) {
                            duration = 5000;
                        }
                        sendEmptyMessageDelayed(2, duration);
                        break;
                    // Advances one item with a smooth scroll; the resulting onPageSelected call
                    // restarts the cycle with message 1.
                    case 2:
                        int currentItem = adViewNew.viewPager.getCurrentItem();
                        adViewNew.viewPager.setCurrentItem(currentItem + 1, true);
                        break;
                }
            }
        }
    }

    /**
     * Clears every queued message and drops the handler, then detaches this view from the adapter
     * and releases the adapter.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        adAdapter.setAdPageListener(null);
        adAdapter.release();
    }

    /**
     * Keeps the indicator's count in step when it is visible, and moves the pager when the ad
     * count crosses one: going from fewer than two ads to two or more jumps to item 1000, and
     * dropping from two or more to exactly one returns to item 0; e.g. 1 to 3 jumps, 3 to 1
     * resets, and 2 to 3 changes nothing.
     */
    @Override
    public void onAdPageCountChanged(int lastSize, int size) {
        if (pageNumberView.getVisibility() == View.VISIBLE)
            pageNumberView.setPageCount(size);
        if (lastSize < 2 && size > 1) {
            this.viewPager.setCurrentItem(1000);
        } else if (lastSize > 1 && size == 1) {
            this.viewPager.setCurrentItem(0);
        }
    }

    public void setPagerVisible(boolean visible) {
        if (visible) {
            pageNumberView.setVisibility(View.VISIBLE);
            pageNumberView.setPageCount(adAdapter.getAdCount());
            pageNumberView.setCurrentPager(adAdapter.getCurrentPage());
        } else {
            pageNumberView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts only when there are at least two ads; stopping first clears any pending 1 or 2
     * message, so a single timer chain runs. The listener is set again in every case because
     * stopAutoScroll removed it.
     */
    public void resumeAutoScroll() {
        if (adAdapter.getAdCount() > 1) {
            stopAutoScroll();
            handler.sendEmptyMessage(1);
        }
        adAdapter.setAdPageListener(this);
    }

    /**
     * true starts turning the ads by themselves (once there are two or more), false stops it.
     */
    public void setAutoScroll(boolean autoScroll) {
        if (autoScroll) {
            resumeAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    /**
     * Removes all queued messages but, unlike release, keeps the handler so resumeAutoScroll can
     * post again; the adapter is detached from this listener and paused, so count changes are not
     * reported until resumeAutoScroll reattaches it.
     */
    public void stopAutoScroll() {
        if (handler != null) {
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            if (handler.hasMessages(2)) {
                handler.removeMessages(2);
            }
            handler.removeCallbacksAndMessages(null);
        }
        if(adAdapter!=null) {
            adAdapter.setAdPageListener(null);
            adAdapter.pause();
        }
    }

    public AdPagerAdapter getAdAdapter() {
        return adAdapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is width times scale, set as an exact spec whatever the parent offered: at the
        // default 9/32, a 1080 px width gives (int) 303.75 = 303 px.
        int currentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int currentHeight = (int) (currentWidth * scale);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.EXACTLY));

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any drag or settle stops the timer chain so it does not advance the page mid-gesture;
        // onPageSelected starts it again.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            stopAutoScroll();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Takes the page number from the adapter rather than using the raw pager position.
        if (pageNumberView.getVisibility() == View.VISIBLE) {
            pageNumberView.setCurrentPager(adAdapter.getCurrentPage());
        }
        resumeAutoScroll();
    }


    public void setAdDatas(List datas) {
        // A null or empty list is ignored and the adapter keeps its current ads.
        if (datas != null && !datas.isEmpty()) {
            adAdapter.setDatas(datas);
        }
    }

    public void setEventName(String name) {
        adAdapter.setEventName(name);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
