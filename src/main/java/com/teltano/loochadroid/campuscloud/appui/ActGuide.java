/*
 * Runs a five-page swipe guide whose pages are inflated once up front, and each page may hold a
 * top and a bottom animated view and floating button. The adapter's constructor fills both the
 * page list and pageButtonsByIndex, so the map is ready before the pager is attached. Each page
 * change calls switchPage to animate the outgoing page's views away and the incoming page's in,
 * then records the new index in currentPage and moves the indicator. Floating-button clicks use
 * currentPage to choose which screen to open and which extras to pass, and the second button on
 * the last page also closes the guide and starts automatic login.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.view.FloatButton;
import com.teltano.loochadroid.campuscloud.ui.view.FlyView;
import com.teltano.loochadroid.ui.view.PagerIndexView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.mvp.presenter.photo.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActGuide extends ActSlidingBase {
    /**
     * Holds one page's animated views and floating buttons; any of them may be null when the page
     * layout lacks that id.
     */
    private class PageButtons {
        public FlyView topFlyView;
        public FlyView bottomFlyView;
        public FloatButton topFloatButton;
        public FloatButton bottomFloatButton;

        public PageButtons(FlyView topFlyView, FloatButton topFloatButton, FlyView bottomFlyView, FloatButton bottomFloatButton) {
            this.topFlyView = topFlyView;
            this.bottomFlyView = bottomFlyView;
            this.topFloatButton = topFloatButton;
            this.bottomFloatButton = bottomFloatButton;
        }
    }

    ViewPager pager;
    GuidePagerAdapter pagerAdapter;
    PagerIndexView pageIndicator;

    @Override
    protected int[] getCloseAnimations() {
        return new int[]{0, 0};
    }

    @Override
    protected int[] getOpenAnimations() {
        return new int[]{0, 0};
    }

    /**
     * Index of the page last reported by onPageSelected; starts at 0 and is read by the adapter's
     * click handler to pick a target.
     */
    private int currentPage = 0;
    /**
     * Maps a page index to that page's views, filled in the adapter constructor for indexes 0 to
     * 4.
     */
    HashMap<Integer, PageButtons> pageButtonsByIndex = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenMode(true);
        setBodyLayout(R.layout.layout_guide);
        pager = (ViewPager) findViewById(R.id.id_guide_vp);

        pagerAdapter = new ActGuide.GuidePagerAdapter(this);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageChangeListener);

        pageIndicator = (PagerIndexView) findViewById(R.id.id_guide_pn);
        // One selected icon per page in order, with a shared unselected icon; the page count set
        // next is 5, one per icon.
        pageIndicator.setIndicators(R.drawable.ic_guide_unselect, indicatorIcons);
        pageIndicator.setPageCount(pagerAdapter.getCount());
        BasePresenter assistPresenter = new BasePresenter();
        setPresenter(assistPresenter);
    }

    /**
     * Declared after onCreate, but as an instance field it is initialized at construction, so it
     * is ready when onCreate hands it to the indicator.
     */
    int[] indicatorIcons = new int[]{
            R.drawable.ic_guide_selected_0,
            R.drawable.ic_guide_selected_1,
            R.drawable.ic_guide_selected_2,
            R.drawable.ic_guide_selected_3,
            R.drawable.ic_guide_selected_4,
    };

    /**
     * Serves the pre-inflated pages and also listens to every floating button on them.
     */
    class GuidePagerAdapter extends PagerAdapter implements FloatButton.OnFloatButtonClickListener {
        List<View> pageViews;
        Context context;
        int[] layoutIds = new int[]{
                R.layout.layout_guide_page_0,
                R.layout.layout_guide_page_1,
                R.layout.layout_guide_page_2,
                R.layout.layout_guide_page_3,
                R.layout.layout_guide_page_4
        };

        public GuidePagerAdapter(Context context) {
            pageViews = new ArrayList<>();
            // Inflates each layout without a parent and wires only the floating buttons that
            // exist, because a page may lack them.
            for (int i = 0; i < layoutIds.length; i++) {
                View pageLayout = LayoutInflater.from(context).inflate(layoutIds[i], null);
                FlyView topView = (FlyView) pageLayout.findViewById(R.id.id_button_1);
                FloatButton topFloatButton = (FloatButton) pageLayout.findViewById(R.id.id_float_button_1);
                if (topFloatButton != null) {
                    topFloatButton.setButtonClickListener(this);
                }
                FlyView bottomView = (FlyView) pageLayout.findViewById(R.id.id_button_2);
                FloatButton bottomFloatButton = (FloatButton) pageLayout.findViewById(R.id.id_float_button_2);
                if (bottomFloatButton != null)
                    bottomFloatButton.setButtonClickListener(this);
                pageViews.add(pageLayout);
                pageButtonsByIndex.put(i, new PageButtons(topView, topFloatButton, bottomView, bottomFloatButton));
            }
            this.context = context;
        }

        public View getPageView(int position) {
            return pageViews.get(position);
        }

        /**
         * Indexed by currentPage - 1, so pages 1 to 4 map to entries 0 to 3 of both target arrays.
         */
        Class[] firstButtonTargets = new Class[]{ActFallInLove.class,
                ActNearBy.class, ActSingleFreshes.class,
                ActSingleLive.class
        };
        Class[] secondButtonTargets = new Class[]{ActCoverPeople.class,
                ActMemeTa.class, ActSingleThemes.class,
                ActNewMain.class
        };

        /**
         * Dispatches first on which button was tapped, then on the page. The first button always
         * launches, with extras only on pages 2 to 4. The second button launches on pages 1 to 4,
         * and on page 4 it also finishes the guide, swaps in the window transition and calls
         * autoLogin. Example: on page 3 the second button opens ActSingleThemes with tab_index 1
         * and sub_tab_index 1.
         */
        @Override
        public void onClick(FloatButton child) {
            int id = child.getId();
            if (id == R.id.id_float_button_1) {
                Intent intent = new Intent(context, firstButtonTargets[currentPage - 1]);
                switch (currentPage) {
                    case 2:
                        intent.putExtra("is_show_map", false);
                        break;
                    case 3:
                        intent.putExtra("tab_index", 1);
                        intent.putExtra("sub_tab_index", 0);
                        break;
                    case 4:
                        intent.putExtra("tab_index", 3);
                        intent.putExtra("need_show", true);
                        break;
                }
                CampusActivityManager.startActivityWithCheck(context, intent);
            } else if (id == R.id.id_float_button_2) {
                Intent intent = new Intent(context, secondButtonTargets[currentPage - 1]);
                switch (currentPage) {
                    case 1:
                        CampusActivityManager.startActivityWithCheck(context, intent);
                        break;
                    case 2:
                        intent.putExtra("tab_index", 2);
                        intent.putExtra("sub_tab_index", 4);
                        intent.putExtra("need_show", true);
                        CampusActivityManager.startActivityWithCheck(context, intent);
                        break;
                    case 3:
                        intent.putExtra("tab_index", 1);
                        intent.putExtra("sub_tab_index", 1);
                        CampusActivityManager.startActivityWithCheck(context, intent);
                        break;
                    case 4:
                        intent.putExtra("from_temp_guide", true);
                        CampusActivityManager.startActivityWithCheck(context, intent);
                        finish();
                        // Called right after finish so these animations replace the default
                        // closing transition.
                        overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
                        CampusHelper.autoLogin();
                        break;
                }
            }
        }

        /**
         * Removes the same cached view that instantiateItem added; pages are never re-inflated.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(getPageView(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        /**
         * Returns the view itself as the page key, which is why isViewFromObject can compare by
         * identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(getPageView(position), 0);
            return getPageView(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            if (arg0 == arg1) {
                return true;
            }
            return false;
        }


    }

    @Override
    public boolean isFullScreenPage() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Closes the guide directly without calling super.
        finish();
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // switchPage needs the old index, so it runs before currentPage is overwritten.
            switchPage(currentPage, position);
            currentPage = position;
            pageIndicator.setCurrentPager(currentPage);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Direction is 1 when moving to a lower index and 0 otherwise; going from page 3 to page 2
     * uses 1. Outgoing views get fly with second argument 1 and their waves stop, while incoming
     * views get 0 and their waves start, the bottom one with an extra argument of 168. Missing
     * pages or views are skipped.
     */
    public void switchPage(int last, int position) {
        PageButtons lastPage = pageButtonsByIndex.get(last);
        // This local shadows the currentPage field; the caller updates the field after this
        // returns.
        PageButtons currentPage = pageButtonsByIndex.get(position);
        final int dirLeft = 1;
        final int dirRight = 0;
        int scrollDirection = dirRight;
        if (last > position) {
            scrollDirection = dirLeft;
        }
        if (lastPage != null) {
            if (lastPage.topFlyView != null)
                lastPage.topFlyView.fly(1, 1, scrollDirection);
            if (lastPage.bottomFlyView != null)
                lastPage.bottomFlyView.fly(2, 1, scrollDirection);
            if (lastPage.topFloatButton != null)
                lastPage.topFloatButton.stopWave();
            if (lastPage.bottomFloatButton != null)
                lastPage.bottomFloatButton.stopWave();
        }
        if (currentPage != null) {
            if (currentPage.topFlyView != null)
                currentPage.topFlyView.fly(1, 0, scrollDirection);
            if (currentPage.bottomFlyView != null)
                currentPage.bottomFlyView.fly(2, 0, scrollDirection, 168);
            if (currentPage.topFloatButton != null)
                currentPage.topFloatButton.startWave();
            if (currentPage.bottomFloatButton != null)
                currentPage.bottomFloatButton.startWave();
        }
    }
}
