/*
 * Displays a list of photo or video items in a ViewPager, each page built by the inner
 * PhotoPagerAdapter from recycled page views, with a page counter and an optional bottom bar kept
 * in step with the current page. onCreate wires the layout, the pager, the adapter and the
 * presenter in a fixed order. The PhotoView callbacks showItems, setCurrentPage and
 * updateCurrentItem feed items and the current position into the adapter. The thumbnail rectangle
 * passed in the launching Intent drives animateEnter, which runs once the current page's first
 * image is set, and animateExit, which every call to finish goes through. The transitionPending
 * and exiting flags are shared with the adapter: the first holds back page binding until the enter
 * animation ends, and the second blocks clicks once the exit has begun.
 */
package com.teltano.loochadroid.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoadableGalleryImageView;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.media.ActVideoPlayer;
import com.teltano.loochadroid.ui.dialog.TranslationDialog;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.PhotoPresenter;
import com.teltano.mvp.presenter.PhotoPresenter.PhotoItem;
import com.teltano.mvp.presenter.impl.BaseActivityPresenter;
import com.teltano.mvp.view.PhotoView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Shows a series of images in a ViewPager, with animated transitions from and
 * back to the position of the view that opened it.
 */
public class ActPhotoGallery extends ActSlidingFrame<PhotoPresenter<PhotoView>> implements PhotoView, View.OnClickListener, android.support.v4.view.ViewPager.OnPageChangeListener {

    /** The pager holding one page per photo */
	public ViewPager pager;
    /**
     * Dark backdrop behind the pager; animateEnter fades it in and animateExit fades it out, and
     * each makes it VISIBLE before starting its alpha animation.
     */
    private View blackBg;

    /**
     * Optional bar that updateBottomBar shows for photos and hides for videos; while it is null
     * that step is skipped.
     */
    protected View bottomBar;
    /** Whether the enter transition has not finished yet */
    protected boolean transitionPending = true;
    /** Whether this activity is in the process of finishing and transitioning out */
    protected boolean exiting = false;
    /** The set of photos currently being displayed */
    public PhotoPagerAdapter adapter;
    /** Shows the position of the current photo and the total count */
    protected TextView countView;
    /**
     * Set by toggleFullScreen when the bars are hidden; onPageSelected toggles it back, so each
     * newly selected page starts with the bars shown.
     */
    protected boolean fullScreen;

    /**
     * Screen rectangle of the thumbnail that opened the gallery, read from the Intent in
     * ensureCommentView and used as the start of the enter animation and the end of the exit
     * animation.
     */
    private int scaleStartX = 0;
    private int scaleStartY = 0;
    private int scaleStartWidth = 0;
    private int scaleStartHeight = 0;
    /**
     * Gap between neighbouring thumbnails; animateExit uses it to shift the exit target when the
     * user has paged away from the opening item.
     */
    private int itemMargin = 0;
    /**
     * Cached child views of one page, stored as the page view's plain tag by obtainView so that a
     * recycled page needs no new lookups.
     */
    static class ViewHolder {
        LoadableGalleryImageView image;
        View loadingView;
        View playButton;
    }

    /**
     * True only when the Intent carried both scaleStartX and scaleStartY; when false, both
     * animations ignore the rectangle and use a half-scale move from a quarter of the view's size.
     */
    private boolean hasScaleStart = false;
    
    /**
     * Rebuilt on every long press by ensureDataLoadingView.
     */
    TranslationDialog optionsDialog;
    
    /**
     * Broadcasts a share request for the current page, sending the video URL for a video item and
     * the image URL otherwise, together with a fixed share type code.
     */
    private void findCustomerFootBar(){
		Intent intent = new Intent(BroadcastActions.ACTION_SHARE);
		String url = null;
		if(adapter.getItem(pager.getCurrentItem()).isVideo){
			url = adapter.getItem(pager.getCurrentItem()).getVideoUrl();
		}else{
			url =  adapter.getItem(pager.getCurrentItem()).getImageUrl();
		}
		intent.putExtra("image_url",url);
		intent.putExtra("share_type",289);
		sendBroadcast(intent);
	}

	/**
	 * Only the download control is handled here; any other id is ignored.
	 */
	@Override
	public void onClick(View view) {
		if( view.getId()==R.id.id_download ){
			downloadCurrent();
		}
	}
	/**
	 * Shows the transmit / save options for the current photo
	 */
	private void ensureDataLoadingView(){
        // Item 0 shares through findCustomerFootBar and item 1 saves through downloadCurrent, so
        // the order of the labels array must match these indexes.
        optionsDialog = new TranslationDialog.Builder(this,1)
        	.setItems(new String[]{getString(R.string.transmit),getString(R.string.save)}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						findCustomerFootBar();
					} else if (which == 1) {
						downloadCurrent();
					}
				}
			}).create();
		optionsDialog.setCanceledOnTouchOutside(true);
		if (!optionsDialog.isShowing()) {
			optionsDialog.show();
		}
	}

    /**
     * Order matters: ensureCommentView finds the pager and reads the Intent, ensureFootBar then
     * attaches the adapter to that pager, and initTitleBar looks up the counter only after setting
     * the title bar layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setBodyLayout(getBodyLayoutId());
        this.ensureCommentView();
        this.ensureFootBar();
        this.initTitleBar();
        this.initWindow();
        initPresenter();
    }

    /**
     * Clearing pager makes bindPageView return early, so a delayed bind posted by animateEnter
     * does nothing once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pager != null) {
            this.pager.destroyDrawingCache();
            this.pager = null;
        }
    }

    /**
     * Update text on page change
     *
     * @param position
     * number of photo now displayed
     */
    @Override
    public void onPageSelected(final int position) {
        updateCounter();
        if (fullScreen) {
            toggleFullScreen();
        }
    }

    /**
     * Show the total number of pictures and the position of the one that is
     * currently being shown
     */
    protected void updateCounter() {
        if (countView == null) {
            return;
        }
        // Exceptions from pager or adapter access are printed and swallowed rather than
        // propagated.
        try{
        	int position = pager.getCurrentItem();
        	int total = adapter.getCount();
        	/** No photos, no counter text */
        	if (total == 0) {
        		countView.setText("");
        	} else {
        		// For current index 2 of 5 items this builds "3/5"; the spans cover only the "3",
        		// which is drawn opaque white at normal size.
        		final String page = String.valueOf(position + 1);
        		final SpannableString title = new SpannableString(page + "/" + total);
        		title.setSpan(new RelativeSizeSpan(1.0f), 0, page.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        		title.setSpan(new ForegroundColorSpan(0xffffffff), 0, page.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        		countView.setText(title);
        	}
        	updateBottomBar(position);
        }catch (Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * Result type 1 carries the index of an item to remove; removing the last remaining item
     * closes the gallery through the animated finish, and otherwise only the counter is refreshed.
     */
    @Override
    public void onResult(int resultType, int data){
    	if (resultType == 1) {
			if (adapter.removeItem(data) == 0) {
				finish();
			} else {
				updateCounter();
			}
		}
    }
    /**
     * Animates the background out and the current photo back towards the
     * position it was opened from, then finishes the activity.
     *
     * @param view
     * the current main view that is being displayed.
     */
    public void animateExit(final View view, int pos){
        // A null view, such as when no page has become primary yet, skips the animation and
        // finishes at once.
        if( view!=null ){
        	ViewHolder holder = (ViewHolder)view.getTag();
            holder.playButton.setVisibility(View.GONE);
        	// Only the first call animates; later calls, for example a second finish during the
        	// exit, stop here and leave the running animation to close the activity.
        	if (exiting) {
        		return;
        	}
        	exiting= true;
        	this.hideCustomTitleBar();
        	this.hideCustomerFootBar();
       
        	// The top of the visible frame is taken as the status bar height, so vertical targets
        	// are measured within the area below it.
        	Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;

			AlphaAnimation bgAnimation = new AlphaAnimation(1.0f, 0.0f);
            bgAnimation.setDuration(200);
            bgAnimation.setStartOffset(120);
            bgAnimation.setInterpolator(new AccelerateInterpolator());
            bgAnimation.setFillAfter(true);
            blackBg.setVisibility(View.VISIBLE);
            blackBg.startAnimation(bgAnimation);

			// Defaults aim at the screen centre at 0.4 scale; with a start rectangle the scale
			// becomes thumbnail width over page width, e.g. 200 / 1080 ≈ 0.185.
			float targetScalex = 0.4f;
			int targetX = AppContext.getInstance().getScreenWidth() / 2;
			int targetY = (AppContext.getInstance().getScreenHeight() - statusBarHeight) / 2;
			if (scaleStartWidth > 0 && scaleStartHeight > 0) {
				targetScalex = scaleStartWidth * 1.0f / view.getMeasuredWidth();
				// For the first four items the target moves one thumbnail plus margin per page
				// away from the opening item: opened from item 0 at x=100, width 200 and margin
				// 10, exiting from item 2 aims at 100 + 2 × 210 = 520.
				if (pos >= 0 && pos <= 3) {
					targetX = scaleStartX + (pos - currentPosition) * (scaleStartWidth + itemMargin);
					LogUtil2.log("PageAdapter", "adapter - x:", targetX, "  mScaleStartX:", scaleStartX);
				} else {
					targetX = scaleStartX;
				}
				targetY = scaleStartY;
			}

			// When the list has more than four items and the current page is past index 3, the
			// page fades out in place instead of shrinking toward a rectangle.
			boolean isMore = adapter.getCount() > 4;
			if (isMore && pos > 3) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
				alphaAnimation.setDuration(200);
				alphaAnimation.setStartOffset(120);
				alphaAnimation.setInterpolator(new AccelerateInterpolator());
				alphaAnimation.setFillAfter(true);
				alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The view is hidden and super.finish is posted so the last frame is drawn
						// first; calling this class's finish would only reach the exiting guard
						// and never close the activity.
						view.setVisibility(View.INVISIBLE);
						view.post(new Runnable() {
							@Override
							public void run() {
								ActPhotoGallery.super.finish();
							}
						});

					}
				});

				view.setVisibility(View.VISIBLE);
				view.startAnimation(alphaAnimation);
			} else {
				AnimationSet set = new AnimationSet(true);
				int imageWidth = AppContext.getInstance().getScreenWidth();
				// Height-to-width ratio of the area below the status bar; when it exceeds the
				// thumbnail's ratio, the full-width image sits in a taller page, so targetY is
				// raised by half the scaled empty band. With a 1080×1920 screen, a 60 px status
				// bar, a 1080×1860 page and a square thumbnail, the band is 780 and at 0.185 scale
				// targetY drops by about 72.
				float widthHeightScale = (float)(AppContext.getInstance().getScreenHeight() - statusBarHeight) / (imageWidth * 1.0f);
				float ws = scaleStartHeight * 1.0f / scaleStartWidth;
				if (widthHeightScale > ws) {
					targetY = (int) (targetY - targetScalex * (view.getMeasuredHeight() - (view.getMeasuredWidth() * ws)) / 2);
				}
				// Without a start point from the Intent, the rectangle defaults are ignored and
				// the page shrinks to half size, moving by a quarter of its own width and height.
				if (!hasScaleStart) {
					targetScalex = 0.5f;
					targetX = view.getWidth() / 4;
					targetY = view.getHeight() / 4;
				}
				// Scaling pivots on the top-left corner, so the translation alone decides where
				// that corner ends up: (targetX, targetY) from its place in the pager.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1, targetScalex, 1, targetScalex,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
						targetX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, targetY);
				set.addAnimation(scaleAnimation);
				set.addAnimation(translateAnimation);
				set.setDuration(200);
				set.setStartOffset(120);
				set.setInterpolator(new AccelerateInterpolator());
				set.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.INVISIBLE);
						view.post(new Runnable() {
							@Override
							public void run() {
								ActPhotoGallery.super.finish();
							}
						});

					}
				});

				// Fill-after holds the shrunk frame on screen until the end listener hides the
				// view, so the page never jumps back to full size in between.
				set.setFillAfter(true);

				view.setVisibility(View.VISIBLE);
				view.startAnimation(set);
			}
		
        } else {
            super.finish();
        }
    }

    /** Animates the background in and the photo from its start position to full size */
    public void animateEnter(final LoadableGalleryImageView view){
       
    	// Reached from the adapter's onImageSet for the current page while transitionPending is
    	// true; it runs animateExit's geometry in reverse, growing from the thumbnail rectangle to
    	// full size.
    	Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		AlphaAnimation bgAnimation = new AlphaAnimation(0.0f, 1.0f);
        bgAnimation.setDuration(200);
        bgAnimation.setStartOffset(120);
        bgAnimation.setInterpolator(new DecelerateInterpolator());
        // Fill-before applies the starting state during the 120 ms start offset, so the backdrop
        // and the full-size image do not show before the animation begins.
        bgAnimation.setFillBefore(true);
        blackBg.setVisibility(View.VISIBLE);
        blackBg.startAnimation(bgAnimation);

		float targetScalex = 0.5f;
		int targetX = AppContext.getInstance().getScreenWidth() / 2;
		int targetY = (AppContext.getInstance().getScreenHeight() - statusBarHeight) / 2;
		if (scaleStartWidth > 0 && scaleStartHeight > 0) {
			// The start scale divides by the screen width here, where the exit divides by the
			// page's measured width.
			targetScalex = scaleStartWidth * 1.0f / AppContext.getInstance().getScreenWidth();
			targetX = scaleStartX;
			targetY = scaleStartY;
		}
		int imageWidth = AppContext.getInstance().getScreenWidth();
		float widthHeightScale = (float)(AppContext.getInstance().getScreenHeight() - statusBarHeight) / (imageWidth * 1.0f);
		float ws = scaleStartHeight * 1.0f / scaleStartWidth;
		// Same letterbox correction as on exit, but using the screen height minus the status bar
		// in place of the page's measured height.
		if (widthHeightScale > ws) {
			targetY = (int) (targetY - targetScalex * (AppContext.getInstance().getScreenHeight() - statusBarHeight - imageWidth * ws) / 2);
		}
		if (!hasScaleStart) {
			targetScalex = 0.5f;
			targetX = view.getWidth() / 4;
			targetY = view.getHeight() / 4;
		}
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(targetScalex, 1, targetScalex, 1,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		// Keeps the image at the thumbnail size and position during the start offset instead of
		// flashing at full size first.
		scaleAnimation.setFillBefore(true);
		set.addAnimation(scaleAnimation);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, targetX, Animation.ABSOLUTE,
				0, Animation.ABSOLUTE, targetY, Animation.ABSOLUTE, 0);
		translateAnimation.setFillBefore(true);
		set.addAnimation(translateAnimation);
		set.setDuration(200);
		set.setStartOffset(120);
		set.setInterpolator(new DecelerateInterpolator());
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
                // Only here is transitionPending cleared, which lets setPrimaryItem bind pages;
                // the current page is bound 100 ms later through the page view stored on the image
                // under id_campus_pager, loading its full image and play button.
                showCustomTitleBar();
                transitionPending = false;
                view.postDelayed(new Runnable() {
					@Override
					public void run() {
						adapter.bindPageView((View) view.getTag(R.id.id_campus_pager));
					}
				}, 100);
			}
		});

		view.setVisibility(View.VISIBLE);
		view.startAnimation(set);
    }

    // PhotoView implement
    @Override
    public void updateCurrentItem(String uri, String title, String key, boolean video) {
        // Changes go to the adapter's currentItem, which is the item last bound by bindPageView;
        // if nothing has been bound yet, the update is dropped.
        if (adapter != null){
            adapter.updateItem(uri, title, key, video);
        }
    }

    @Override
    public void showItems(List<PhotoItem> items, boolean canLoadMore) {
        // When canLoadMore is true the items are appended to the current list; when false they
        // replace it.
        if (adapter != null){
            adapter.setItems(items, canLoadMore);
            updateCounter();
        }
    }

    @Override
    public boolean isSlidingEnabled() {
        return false;
    }

    @Override
    public int getThemeResId() {
        return 16973840;
    }

    /**
     * Both entries are zero; the visible transitions come from animateEnter and animateExit.
     */
    @Override
    protected int[] getOpenAnimations() {
        return new int[]{0, 0};
    }


    @Override
    protected int[] getCloseAnimations() {
        return new int[]{0, 0};
    }

    @Override
    public void addMenuItems(int requestCode) {
        if (requestCode == 3) {
            addPopupMenuItem(R.id.id_more, getString(R.string.str_more), R.drawable.ic_more_new, 0);
        }
    }

    @Override
    public void onItemSelected(int menuId){
        // The presenter receives the index of the page shown when the menu item was chosen.
        if (menuId == R.id.id_more) {
            getPresenter().onMoreClicked(pager.getCurrentItem());
        }
    }

    /**
     * Every finish goes through animateExit with the primary page and its position; a page without
     * a position tag gives POSITION_NONE, which is negative, so the exit uses targetX =
     * scaleStartX and the shrinking branch.
     */
    @Override
    public void finish() {
        View currentView = adapter.getPrimaryView();
        Integer pos = adapter.getItemPosition(currentView);
        LogUtil2.log("PageAdapter","adapter - pos:",pos);
        animateExit(currentView, pos);
    }

    public int getBodyLayoutId(){
        return R.layout.layout_photo_gallery;
    }

    /**
     * hasScaleStart needs both coordinate extras, but each value is read on its own and falls back
     * to its default (200, or 10 for itemMargin) when absent.
     */
    public void ensureCommentView(){
        pager = (ViewPager)findViewById(R.id.id_view_pager);
        blackBg = findViewById(R.id.id_black_bg);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("scaleStartX") && intent.hasExtra("scaleStartY")) {
                hasScaleStart = true;
            }
            scaleStartX = intent.getIntExtra("scaleStartX", 200);
            scaleStartY = intent.getIntExtra("scaleStartY", 200);
            itemMargin = intent.getIntExtra("itemMargin", 10);
            scaleStartWidth = intent.getIntExtra("scaleStartViewWidth", 200);
            scaleStartHeight = intent.getIntExtra("scaleStartViewHeight", 200);
        }
    }

    public void initTitleBar(){
        this.showHeadShadow(true);
        this.setHeadBackgroundResource(R.drawable.bg_title_background);
        this.setCustomTitleBarLayout(R.layout.layout_photo_gallery_title_bar);
        this.hideNavigationButton();
        countView = (TextView) findViewById(R.id.id_count);
    }

    public void initWindow(){
        showCustomerFootBar(false);
    }

    public void ensureFootBar(){
        adapter = new PhotoPagerAdapter(this);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
    }

    /**
     * The position is resolved through getItem, so an index past the end shows or hides the bar
     * for the first item.
     */
    protected void updateBottomBar(int position){
        if (bottomBar != null){
            PhotoItem photoItem = adapter.getItem(position);
            bottomBar.setVisibility(photoItem.isVideo ? View.GONE : View.VISIBLE);
        }
    }

    public void initPresenter(){
        setPresenter(new BaseActivityPresenter());
    }

    /**
     * onPageSelected is called directly so the counter is updated even when setCurrentItem leaves
     * the page unchanged and reports nothing; the stored index is the opening position that
     * animateExit measures page shifts from.
     */
    @Override
    public void setCurrentPage(int currentPos) {
        this.pager.setCurrentItem(currentPos);
        onPageSelected(currentPos);
        this.currentPosition = currentPos;
    }
    /**
     * Written only by setCurrentPage; it stays 0 if the presenter never sets a page.
     */
    private int currentPosition;
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /** A pager adapter which serves views representing each page of the ViewPager. */
    public class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener,
            LoadableGalleryImageView.OnSetImageDrawableListener{
        /**
         * The owning activity; onClick casts it back to ActPhotoGallery to run the animated
         * finish.
         */
        private Context context;
        private LayoutInflater inflater;
        /** The most recent 'primary' view */
        private View primaryView;
        /**
         * Pages detached by destroyItem, reused first by obtainView so that a new page is inflated
         * only when none is waiting.
         */
        private Queue<View> recycledViews;
        private List<PhotoItem> items;
        /**
         * The item bound by the last bindPageView call, and the only item updateItem changes.
         */
        private PhotoItem currentItem;

        PhotoPagerAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            recycledViews = new LinkedList<View>();
            items = new ArrayList<PhotoItem>();
        }

        /**
         * Returns the remaining count so that onResult can close the gallery when it reaches zero.
         */
        public int removeItem(int index) {
            PhotoItem item = items.remove(index);
            if (item != null) {
                notifyDataSetChanged();
            }
            return getCount();
        }

        public View getPrimaryView() {
            return primaryView;
        }

        /**
         * Replaces the thumbnail shown by instantiateItem with the full image, and for a video
         * shows the play button with the video URL in its tag for onClick to read; the item comes
         * from the pager's current index, not from the view's own position tag.
         */
        public void bindPageView(View view) {
            if (pager == null) {
                return;
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            currentItem = getItem(pager.getCurrentItem());
            holder.image.loadImage(currentItem.getImageUrl(), currentItem.getThumbUrl());
            if (currentItem.isVideo) {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.playButton.setTag(currentItem.getVideoUrl());
            } else {
                holder.playButton.setVisibility(View.GONE);
                holder.playButton.setTag(null);
            }
        }

        @Override
        public void onImageSet(LoadableGalleryImageView imageView) {
            // The listener is removed first so that only the first image set triggers the enter
            // animation, and the animation starts only while transitionPending is still true.
            imageView.setOnSetImageDrawableListener(null);
            if (transitionPending) {
                animateEnter(imageView);
            }
        }

        public void updateItem(String uri, String thumb, String key, boolean isVideo) {
            if (currentItem != null) {
                currentItem.setUrls(thumb, uri);
                if (key != null) {
                    currentItem.key = key;
                }
                currentItem.isVideo = isVideo;
                notifyDataSetChanged();
            }
        }

        /**
         * Each call ends with notifyDataSetChanged, so the pager asks getItemPosition again for
         * each page it holds.
         */
        public void setItems(List<PhotoItem> iItems, boolean canLoadMore) {
            if (!canLoadMore) {
                items.clear();
            }
            items.addAll(iItems);
            notifyDataSetChanged();
        }

        public PhotoItem getItem(int position) {
            // An index past the end falls back to the first item, e.g. index 5 with 3 items
            // returns item 0.
            synchronized (this) {
                return position < items.size() ? items.get(position) : items.get(0);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the position tag makes getItemPosition report POSITION_NONE for the
            // detached view before it is queued for reuse.
            if (object instanceof View) {
                View view = (View) object;
                container.removeView(view);
                view.setTag(R.id.position, null);
                recycledViews.add(view);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning the position stored at creation tells the pager that a page has not moved
            // after notifyDataSetChanged; only untagged views report POSITION_NONE and are
            // rebuilt.
            if (object instanceof View) {
                View view = (View) object;
                Integer position = (Integer) view.getTag(R.id.position);
                if (position != null) {
                    return position;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new page first shows only the thumbnail, and bindPageView loads the full image
            // once the page becomes primary; the image keeps its page view under id_campus_pager
            // so animateEnter can bind it.
            View view = obtainView();
            view.setTag(R.id.position, position);
            ViewHolder holder = (ViewHolder) view.getTag();
            PhotoItem item = getItem(position);
            // Only the page that is current while the transition is pending listens for
            // onImageSet, so the enter animation starts when that page's thumbnail arrives.
            if (transitionPending && position == pager.getCurrentItem()) {
                holder.image.setOnSetImageDrawableListener(this);
            }
            holder.image.loadImage(null, item.getThumbUrl());
            holder.image.setTag(position);
            holder.image.setTag(R.id.id_campus_pager, view);
            holder.playButton.setVisibility(View.GONE);
            container.addView(view, 0);
            return view;
        }

        @Override
        public void onClick(final View view) {
            // Taps are ignored once the exit has begun. A tap on the image closes the gallery with
            // the animated finish; the play button opens the video player with the URL bound in
            // its tag, and a toast reports a missing player.
            if (exiting) {
                return;
            }
            if (view.getId() == R.id.id_gallery_image) {
                ((ActPhotoGallery)context).finish();
            } else if (view.getId() == R.id.id_gallery_play) {
                String uri = (String)view.getTag();
                if (!TextUtils.isEmpty(uri)) {
                    try {
                        Intent intent1 = new Intent(context, ActVideoPlayer.class);
                        intent1.setDataAndType(Uri.parse(uri), "video/*");
                        context.startActivity(intent1);
                    } catch (final ActivityNotFoundException e) {
                        PreferenceUtil.showToast(context.getString(R.string.video_err), 0, 1);
                    }
                }
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page that finish hands to animateExit; binding is held back while the
            // enter animation runs, and afterwards animateEnter binds that page itself.
            primaryView = (View)object;
            if (!transitionPending) {
                bindPageView((View) object);
            }
        }

        /**
         * Reuses a queued page when one is waiting; otherwise it inflates a page, caches its
         * children in a ViewHolder tag, routes clicks to this adapter and long presses to the
         * share/save dialog.
         */
        private View obtainView() {
            View recycledView = recycledViews.poll();
            if (recycledView == null) {
                recycledView = inflater.inflate(R.layout.item_pager_image, null);
                ViewHolder holder = new ViewHolder();
                holder.image = (LoadableGalleryImageView)recycledView.findViewById(R.id.id_gallery_image);
                holder.loadingView = recycledView.findViewById(R.id.id_gallery_loading);
                holder.playButton = recycledView.findViewById(R.id.id_gallery_play);
                holder.image.setOnClickListener(this);
                holder.playButton.setOnClickListener(this);
                recycledView.setTag(holder);
                holder.image.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						ensureDataLoadingView();
						return true;
					}
				});
            }
            return recycledView;
        }
    }

    /**
     * Asks the presenter to save the full image URL of the current page; for a video item this is
     * still the image URL, not the video URL.
     */
    public void downloadCurrent() {
        int i = pager.getCurrentItem();
        PhotoItem item = adapter.getItem(i);
        if (item != null) {
            getPresenter().saveImage(item.getImageUrl());
        }
    }

    /**
     * Each call flips the flag and hides or shows the bars to match it.
     */
    public void toggleFullScreen() {
        fullScreen = !fullScreen;
        super.setBarsHidden(fullScreen);
    }
}
