/*
 * Shows a full-screen, swipeable gallery of one person's photos, with the owner's details, action
 * buttons and a pop-up list of photo tags. A PersonalPhotoPresenter drives the screen through the
 * PersonalPhotoView callbacks: it pushes in photos, counts, tags and visibility changes, and it
 * receives clicks, taps and page changes back. Selecting a page passes that photo to the
 * presenter, which reloads its detail and, at the last page, loads more photos that are appended
 * to the pager. Entry and exit can run through ExpandImageView.runAnimation(1) and (2), falling
 * back to showing the pager or finishing when that call throws. The flags popupVisible,
 * tagPopupShowing, overlayVisible and exitStarted are shared between the back key, pager taps and
 * the tag popup's open and close animations, and they decide which of these may act at a given
 * moment.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoadableGalleryImageView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CachePersonalPhoto;
import com.teltano.loochadroid.cachebean.CachePhotoTag;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.photo.AnimCallback;
import com.teltano.loochadroid.campuscloud.mvp.model.BuzzingService;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoTagService;
import com.teltano.loochadroid.campuscloud.mvp.view.PersonalPhotoView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PhotoDetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.PersonalPhotoPresenter;
import com.teltano.loochadroid.model.server.campus.PhotoDetail;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.ExpandImageView;
import com.teltano.loochadroid.ui.view.MenuPopupWindow;
import com.teltano.loochadroid.ui.view.TagList;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Activity that is both the presenter's view and the listener for pager, click, touch,
 * expand-animation, tag-list and popup-menu events; the presenter is created in onCreate and
 * reached through getPresenter().
 */
public class ActPersonalPhotoDetail extends ActSlidingBase<PhotoDetailPresenter<PersonalPhotoView>> implements ViewPager.OnPageChangeListener, android.view.View.OnClickListener, OnTouchListener, AnimCallback,
        PersonalPhotoView, TagList.OnTagItemClickListener , MenuPopupWindow.MenuPopupWindowCallback{
    private ViewPager photoPager;
    private PhotoPagerAdapter photoAdapter;
    /**
     * Set only by setCurrentPosition; it stays -1 until then. onPageSelected skips refreshViews
     * while it is -1, and onExitRequested(2) plays the shrink-back animation only when the pager
     * is still on this page.
     */
    private int currentPage = -1;

    /**
     * Set by showPersonalPhoto and read by refreshViews, which swaps the contact buttons for
     * placeholders when the photo belongs to the logged-in user.
     */
    private boolean isOwnPhoto = false ;
    private RelativeLayout tagLayout;
    private RelativeLayout tagContainer;
    private RelativeLayout tagBackground;
    /**
     * Comes from the "do_animation" intent extra (default true) and is kept across instance-state
     * saves. When true, activity transitions are replaced by zero ids, and leaving goes through
     * onExitRequested(2) instead of closePage.
     */
    private boolean doAnimation = true;
    RelativeLayout imageRoot;
    ExpandImageView expandImage;
    /**
     * Ensures the back button and back key start leaving only once, even if pressed again while
     * the fade-out is running.
     */
    private boolean exitStarted = false;
    private float touchDownX;
    private float touchDownY;
    /**
     * Paging touch slop scaled for this display; onTouch uses it to tell a tap from a drag.
     */
    private int touchSlop;
    /**
     * Pager adapter that reuses image views: destroyItem queues each removed page view, and
     * obtainPageView hands queued views out again before creating new ones.
     */
    class PhotoPagerAdapter extends PagerAdapter{
        /**
         * View of the pager's primary page, assigned in setPrimaryItem; it stays null until the
         * pager has set a primary item.
         */
        LoadableGalleryImageView currentView;

        Context context;
        ArrayList<CachePersonalPhoto> photos;
        Queue<LoadableGalleryImageView> recycledViews;
        /**
         * When true, getCount reports at most one page, however many photos are held.
         */
        boolean singleItemMode;
        public PhotoPagerAdapter(Context context){
             this.context=context;
            photos = new ArrayList<>();
            recycledViews = new LinkedList<>();
        }
        /**
         * A new view is set up once with adjusted bounds and zoom enabled, with the activity as
         * its zoom callback; recycled views keep that setup.
         */
        private LoadableGalleryImageView obtainPageView(){
            LoadableGalleryImageView retval =  recycledViews.poll();
            if (retval ==null){
                retval = new LoadableGalleryImageView(context);
                retval.setAdjustViewBounds(true);
                retval.enableZoom(true,ActPersonalPhotoDetail.this);
            }
            return retval;
        }
        /**
         * A null list is ignored and the current photos are kept. With append false the list is
         * replaced. For example, 3 held photos plus 2 new ones give 5 pages when appending and 2
         * pages when not.
         */
        public void addPhotos(ArrayList<CachePersonalPhoto> photos,boolean append){
            if (photos == null ) return;
            if (!append) {
                this.photos.clear();
            }
            this.photos.addAll(photos);
            notifyDataSetChanged();
        }

        public void setSingleItemMode(boolean singleItemMode) {
            this.singleItemMode = singleItemMode;
        }

        public boolean isCurrentZoomed(){
            return currentView.isZoomed() ;
        }

        public ArrayList<CachePersonalPhoto> getPhotos() {
            return photos;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only gallery views are detached; each one is queued so a later instantiateItem can
            // reuse it.
            if (object instanceof LoadableGalleryImageView) {
                LoadableGalleryImageView view = (LoadableGalleryImageView) object;
                container.removeView(view);
                recycledViews.add(view);
            }
        }
        @Override
        public int getCount() {
            // Example: in single-item mode, 5 photos give 1 page and 0 photos give 0; otherwise
            // the count equals the list size.
            return singleItemMode?(Math.min(photos.size(), 1)):photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LoadableGalleryImageView retval = obtainPageView();
            // New pages load only the thumbnail. The full source is requested in setPrimaryItem
            // once the page becomes current, so the neighbour pages kept off screen show
            // thumbnails.
            retval.loadImage(null,photos.get(position).thumb);
            container.addView(retval, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return retval;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            if (view == object) {
                return true;
            }
            return false;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (object instanceof LoadableGalleryImageView) {
                // Records the current page for isCurrentZoomed and isPhotoLoaded, then asks it for
                // the full image with the thumbnail as well.
                currentView = (LoadableGalleryImageView) object;
                CachePersonalPhoto photo =photos.get(position);
                currentView.loadImage(photo.src, photo.thumb);
            }
        }

    }
    @Override
    protected int[] getOpenAnimations() {
        // With doAnimation set, returns a pair of zero ids rather than the base class's pair;
        // ExpandImageView then carries the visible entry animation.
        return doAnimation ? new int[]{0, 0} : super.getOpenAnimations();
    }

    @Override
    protected int[] getCloseAnimations() {
        // Same rule for closing: with doAnimation set, the exit relies on onExitRequested(2)
        // rather than a transition from the base class.
        return doAnimation ? new int[]{0, 0} : super.getCloseAnimations();
    }

    private ImageView backButton;
    private RelativeLayout topArea;
    private TextView photoCountText;
    private TextView helloText;
    private TextView moreTagsText;
    private TextView distanceText;
    private TextView buzzText;
    private RelativeLayout infoAll;
    private RelativeLayout infoLayout;
    private LoadableImageView avatarView;
    private TextView favourCountText;
    private TextView nameText;
    private TextView schoolText;
    private View topBar;
    private View placeholderView1;
    private View placeholderView2;
    private View placeholderView3;
    MenuPopupWindow tagPopup;
    TagList tagList;
    boolean tagPopupShowing = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent()!=null){
            // Read before super.onCreate, so doAnimation already holds the intent's value while
            // the base class runs.
            doAnimation = getIntent().getBooleanExtra("do_animation",true);
        }
        super.onCreate(savedInstanceState);
        setFullScreenMode(true);
        setForegroundColor(0);
        setBodyLayout(R.layout.layout_expand_img);
        setPresenter(new PersonalPhotoPresenter());
        initViews();
        // Computed after initViews; onTouch compares finger movement against this distance.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(this));
    }

    /**
     * Binds the layout's views and makes this activity their click listener. It builds the tag
     * list and its popup if they do not exist yet, sets up the pager and adapter, and hides the
     * footer until the chrome is shown.
     */
    private void initViews(){
        imageRoot = (RelativeLayout) findViewById(R.id.rl_img_root);
        backButton = (ImageView) findViewById(R.id.id_back);
        topArea = (RelativeLayout) findViewById(R.id.id_top_area);
        infoAll = (RelativeLayout) findViewById(R.id.id_ll_all_info);
        infoLayout = (RelativeLayout) findViewById(R.id.id_rl_info);
        favourCountText = (TextView) findViewById(R.id.id_favour_count);
        nameText = (TextView) findViewById(R.id.id_name);
        schoolText = (TextView) findViewById(R.id.id_school);
        expandImage = (ExpandImageView) findViewById(R.id.eiv_draw);
        photoCountText = (TextView) findViewById(R.id.id_photoNowNum);
        avatarView = (LoadableImageView) findViewById(R.id.id_avatar);
        topBar= findViewById(R.id.bg_top_bar);
        placeholderView1 =findViewById(R.id.view_none1);
        placeholderView2 = findViewById(R.id.view_none2);
        placeholderView3 = findViewById(R.id.view_none3);
        moreTagsText = (TextView) findViewById(R.id.id_photo_detail_more_tags);
        buzzText = (TextView) findViewById(R.id.id_photo_detail_buzzing_care);
        distanceText = (TextView) findViewById(R.id.id_photo_detail_distance);
        helloText = (TextView) findViewById(R.id.id_hi);
        expandImage.setAnimCallBack(this);
        expandImage.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        moreTagsText.setOnClickListener(this);
        buzzText.setOnClickListener(this);
        distanceText.setOnClickListener(this);
        helloText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        expandImage.requestFocus();
        if (tagList==null){
            tagLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_tags,null,false) ;
            tagList  = (TagList) tagLayout.findViewById(R.id.tag_list);
            // The tag list may be the screen height minus 220 dp, but never below 320 dp. Example:
            // a 1920 px screen at density 3 gives 1920 - 660 = 1260 px, above the 960 px floor; an
            // 800 px screen at density 1.5 gives 470 px, so the 480 px floor applies.
            tagList.setMaxHeight(Math.max(AppContext.getInstance().getScreenHeight()-StringUtil.dpToPx(this,220),StringUtil.dpToPx(this,320)));
            tagContainer = (RelativeLayout) tagLayout.findViewById(R.id.id_ll_tags);
            tagBackground = (RelativeLayout) tagLayout.findViewById(R.id.id_bg);
            tagList.setTagListItemClickListener(this);

        }
        if (tagPopup==null){
            tagPopup = new MenuPopupWindow(tagLayout);
            tagPopup.setCallback(this);
            // popupVisible starts true. The back key and dismissWithAnimation act only while it is true.
            popupVisible = true;
            // Any dismissal, animated or not, clears the showing flag and sets popupVisible back
            // to true, so the back key and the next dismissWithAnimation work again.
            tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setTagPopupShowing(false);

                    popupVisible = true;
                }
            });
        }
        photoPager = (ViewPager)findViewById(R.id.id_view_pager);
        // Keeps one page on each side of the current one; pages further away are destroyed and
        // their views recycled by the adapter.
        photoPager.setOffscreenPageLimit(1);
        photoAdapter = new PhotoPagerAdapter(this);
        // The "show_one" extra turns on single-item mode; without an intent it stays off.
        photoAdapter.setSingleItemMode(getIntent()!=null?getIntent().getBooleanExtra("show_one",false):false);
        photoPager.setAdapter(photoAdapter);
        photoPager.setOnPageChangeListener(this);
        photoPager.setOnTouchListener(this);
        infoAll.setVisibility(View.GONE);
    }
    @Override
    protected int getStatusBarColor() {
        return R.color.trans_gray;
    }
    @Override
    protected View getStatusBarPaddingView() {
        return findViewById(R.id.id_top_area);
    }
    /**
     * True means the popup dismiss and back-key handling may run; it is false while the dismiss
     * animation plays and after the back key has started the exit.
     */
    boolean popupVisible;
    /**
     * Pager taps reach the presenter only while this is true. showWithoutAnimation and
     * setInfoVisible set it, and the exit fade clears it.
     */
    boolean overlayVisible;
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showTagPopup(){
        // With no tags, the user gets a toast and PhotoTagService is notified with state 1, and
        // the popup is not opened.
        if ( tagList != null &&((TagList.TagAdapter) tagList.getAdapter()).getTags().size() == 0 ) {
            ToastUtil.show(this,getString(R.string.have_no_all_tag),Toast.LENGTH_SHORT,Toast.LENGTH_LONG);
            ProcessorFactory.getProcessor(PhotoTagService.class).requestPhotoTags(1);
        }else{
            // A second request while the popup is up does nothing, so the open animation is not
            // restarted.
            if (!isTagPopupShowing()){
                setTagPopupShowing(true);
                if (tagPopup==null){
                    tagPopup = new MenuPopupWindow(tagLayout);
                    popupVisible = true;
                    tagPopup.setCallback(this);
                    tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            setTagPopupShowing(false);

                            popupVisible = true;
                        }
                    });
                }
                tagPopup.setAnimationStyle(0);
                // Anchored to the footer and moved up by one full screen height; animations are
                // switched off because the scale and fade below replace them.
                tagPopup.showAsDropDown(infoAll,0,-AppContext.getInstance().getScreenHeight());
                tagPopup.update();
                // Pivot at the bottom centre, matching the ScaleAnimation's relative pivot (0.5,
                // 1.0), so the tags grow upward from the bottom middle.
                tagContainer.setPivotX(tagContainer.getWidth() * 0.5f);
                tagContainer.setPivotY(tagContainer.getHeight());
                tagContainer.setVisibility(View.INVISIBLE);
                // The list stays hidden until the 500 ms scale finishes, when onAnimationEnd shows
                // it.
                tagList.setVisibility(View.INVISIBLE);
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
                scaleAnimation.setDuration(500);
                // Keeps the container at full scale once the animation ends instead of snapping
                // back to its pre-animation transform.
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tagList.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                tagContainer.startAnimation(scaleAnimation);
                // The background fades in over the same 500 ms as the container's scale.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.f, 1f);
                alphaAnimation.setDuration(500);
                tagBackground.startAnimation(alphaAnimation);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back:
                // With doAnimation, onExitRequested(2) fades the chrome and then shrinks the photo
                // back; otherwise closePage finishes at once. exitStarted stops a second press
                // from starting another exit.
                if(!exitStarted){
                    if (doAnimation)
                        onExitRequested(2);
                    else
                        closePage();
                    exitStarted = true;
                }
                break;
            case R.id.id_hi:
                StatisticsAgentUtil.onEvent(this,"E_18_2_6");
                // The presenter decides what the click does from the view id; onTouch uses the
                // same call with -1 for a tap on the photo.
                getPresenter().handleClick(v.getId());
                break;
            case R.id.id_detail:
                getPresenter().handleClick(v.getId());
                break;
            case R.id.id_avatar:
                getPresenter().handleClick(v.getId());
                break;
            case R.id.id_photo_detail_more_tags:
                StatisticsAgentUtil.onEvent(this,"E_18_2_2");
                showTagPopup();
                break;
            case R.id.id_photo_detail_buzzing_care:
                StatisticsAgentUtil.onEvent(this,"E_18_2_4");
                // The buzz button's look is set again by onPhotoChanged, which checks
                // BuzzingService for the owner.
                getPresenter().toggleBuzzing();
                break;
            case R.id.id_photo_detail_distance:
                StatisticsAgentUtil.onEvent(this,"E_18_2_5");
                // Passes the distance button's id to the presenter, like the other clicks handled
                // there.
                getPresenter().handleClick(R.id.id_photo_detail_distance);
                break;
            default:
                break;
        }
    }

    @Override
    public void closePage() {
        finish();
    }
    /** The top bar and the photo count. */
    @Override
    public void setHeaderVisibility(int visibility) {
        topArea.setVisibility(visibility);
        topBar.setVisibility(visibility);
        photoCountText.setVisibility(visibility);
    }

    /** The owner's info and actions under the photo. */
    @Override
    public void setFooterVisibility(int visibility) {
        infoAll.setVisibility(visibility);
    }

    /** The shown page has its full photo. */
    @Override
    public boolean isPhotoLoaded() {
        return photoAdapter.currentView != null && photoAdapter.currentView.isSuccess();
    }

    @Override
    public void setChromeVisibility(int visible) {
        infoAll.setVisibility(visible);
        topArea.setVisibility(visible);
        topBar.setVisibility(visible);
        photoCountText.setVisibility(visible);
    }
    @Override
    public int getThemeResId() {
        return 16973840;
    }
    @Override
    public void refreshTag(CachePhotoTag tag, boolean enabled) {
        if (tag==null || tagList==null)
            return;
        View view = tagList.findViewWithTag(tag);
        if (view!=null){
            view.setClickable(enabled);
            view.setEnabled(enabled);
        }
    }

    @Override
    public void onTagChanged(int action, CachePhotoTag tag, boolean notify) {
        if (action == 1) {
            getPresenter().updateTagSelection(tag.id, true, ((TagList.TagAdapter) tagList.getAdapter()).getTags(), tagList.getMaxCheckedCount(), notify);
        } else if (action == 2) {
            getPresenter().updateTagSelection(tag.id, false, ((TagList.TagAdapter) tagList.getAdapter()).getTags(), tagList.getMaxCheckedCount(), notify);
        }
    }

    @Override
    public void onPhotoChanged(String userId) {
        if(TextUtils.isEmpty(userId)){
            return;
        }
        if(ProcessorFactory.getProcessor(BuzzingService.class).getVisitor(userId)==null){
            buzzText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_photo_detail_buzzing, 0, 0);
            buzzText.setText(getString(R.string.vibration_remind));
        }else{
            buzzText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_photo_detail_buzzing_un, 0, 0);
            buzzText.setText(getString(R.string.vibration_remind_already));
        }
    }

    @Override
    public void showPhotoCounts(String photoCount, String favourCount) {
        if (!TextUtils.isEmpty(photoCount)) {
            photoCountText.setText(getString(R.string.message_photos_count, photoCount));
        }else{
            photoCountText.setText(getString(R.string.message_photos_count,"1"));
        }
        if (!TextUtils.isEmpty(favourCount)){
            favourCountText.setText(favourCount);
        }else{
            favourCountText.setText("");
        }
    }

    @Override
    public void setPhotos(ArrayList<CachePersonalPhoto> photos, boolean append) {
        photoAdapter.addPhotos(photos,append);
    }

    @Override
    public void showPhotoTags(List<CachePhotoTag> tags, int selectedCount, int maxCheckedCount) {
        if  (tagList==null){
            tagLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_tags,null,false) ;
            tagList  = (TagList) tagLayout.findViewById(R.id.tag_list);
            tagList.setMaxHeight(Math.max(AppContext.getInstance().getScreenHeight()-StringUtil.dpToPx(this,200),StringUtil.dpToPx(this,320)));
            tagContainer = (RelativeLayout) tagLayout.findViewById(R.id.id_ll_tags);
            tagBackground = (RelativeLayout) tagLayout.findViewById(R.id.id_bg);
            tagList.setTagListItemClickListener(this);
        }
        tagList.loadTags(tags,selectedCount);
        tagList.setMaxCheckedCount(maxCheckedCount);
    }

    @Override
    public void setPhotoVisibility(int visibility) {
        photoPager.setVisibility(visibility);
    }

    @Override
    public void setCurrentPosition(int position) {
        // Jumps without a smooth scroll. If the pager fires onPageSelected during this call,
        // currentPage still holds its previous value at that moment.
        photoPager.setCurrentItem(position,false);
        this.currentPage = position;
    }

    @Override
    public void onExitRequested(int finishAction) {
        if (finishAction == 1) {
            showWithoutAnimation();
        } else if (finishAction == 2 ) {
            // The photo shrinks back to where it came from only when the user is still on the
            // opening page and the presenter reports no photo switch; otherwise the activity
            // finishes at once.
            if (photoPager.getCurrentItem()==currentPage &&!getPresenter().isPhotoSwitched()) {
                // The expand image takes the pager's place so the shrink animation draws where the
                // photo was.
                expandImage.setVisibility(View.VISIBLE);
                photoPager.setVisibility(View.INVISIBLE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
                // A 300 ms fade runs on the footer and back button before the shrink starts.
                alphaAnimation.setDuration(300);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Clearing it at the start stops taps from toggling the chrome during the
                        // exit.
                        overlayVisible = false;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setChromeVisibility(View.GONE);
                        // A transparent root lets the screen underneath show while the photo
                        // shrinks back.
                        imageRoot.setBackgroundColor(Color.TRANSPARENT);
                        try {
                            // Exit animation; if it throws, the activity simply finishes.
                            expandImage.runAnimation(2);
                        }catch (Exception e){
                            finish();
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                infoAll.startAnimation(alphaAnimation);
                backButton.startAnimation(alphaAnimation);
            }else{
                finish();
            }

        }
    }

    @Override
    public void showLoadError(int resId) {
        // The toast uses the application context because the activity is already finishing; resId
        // 0 means no message.
        finish();
        if (resId != 0) {
            ToastUtil.show(getApplicationContext(), getString(resId), Toast.LENGTH_SHORT,Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        ArrayList<CachePersonalPhoto> photos = photoAdapter.getPhotos();
        if (photoAdapter!=null && photos!=null && i <photos.size()) {
            showPersonalPhoto(photos.get(i));
            showPhotoCounts("", "");
            if (this.currentPage != -1) {
                refreshViews();
            }
            getPresenter().setCurrentPhoto(photos.get(i));
            // Cleared before loadPhotoDetail so the previous photo's detail is not used for the
            // new one.
            getPresenter().setPhotoDetail((PhotoDetail) null);
            getPresenter().loadPhotoDetail();
            if (i==photos.size()-1){
                getPresenter().loadMorePhotos();
            }
        }

    }
    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Read back before the base restore runs, so restored state sees the value saved in
        // onSaveInstanceState.
        doAnimation = savedInstanceState.getBoolean("do_animation",true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("do_animation",doAnimation);
        super.onSaveInstanceState(outState);
    }

    /**
     * Set once a gesture passes the slop, and cleared on every up event, so each gesture starts
     * out as a possible tap.
     */
    private boolean touchMoved = false;
    /**
     * Time of the last tap while the overlay was visible; used to drop taps that come too quickly.
     */
    private long lastTapTime =0;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only pager events are examined, and false is always returned so the pager still handles
        // swiping and zooming.
        if (v.getId()==R.id.id_view_pager){
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                touchDownX = event.getX();
                touchDownY = event.getY();
            }else if (event.getAction() == MotionEvent.ACTION_MOVE&& !touchMoved){
                float x = event.getX();
                float y = event.getY();
                // Example with a slop of 16 px: down at (100,100) and a move to (110,120) gives
                // |dy| = 20 > 16, so the gesture counts as a drag.
                if (Math.abs(x - touchDownX) > touchSlop || Math.abs(y - touchDownY) > touchSlop) {
                    touchMoved = true;
                }
            }else if (event.getAction() == MotionEvent.ACTION_UP){
                if (!touchMoved) {
                    float x = event.getX();
                    float y = event.getY();
                    // Also catches movement that is first reported in the up event, when no
                    // earlier move passed the slop.
                    if (x - touchDownX > touchSlop || y - touchDownY > touchSlop) {
                        touchMoved = true;
                    }
                }
                // a tap (no drag) toggles the overlay, ignoring taps closer than 500 ms
                if (overlayVisible && !touchMoved){
                    long curTime = System.currentTimeMillis();
                    if ((curTime - lastTapTime)>500){
                        getPresenter().handleClick(-1);
                    }
                    // Updated even when the tap is dropped. Example: taps at 700, 1000 and 1400
                    // ms; the second is 300 ms after the first and is dropped, and the third is
                    // only 400 ms after the second, so it is dropped too.
                    lastTapTime = curTime;
                }
                touchMoved = false;
            }
        }
        return false;
    }

    @Override
    public boolean isPhotoZoomed() {
        // Asks the current page's view whether it is zoomed.
        return photoAdapter.isCurrentZoomed();
    }

    @Override
    public int getPhotoViewHeight() {
        // Pager size in pixels, read by the presenter; it is 0 before the pager has been laid out.
        return photoPager.getHeight();
    }

    @Override
    public int getPhotoViewWidth() {
        return photoPager.getWidth();
    }

    @Override
    public void showWithoutAnimation() {

        expandImage.setVisibility(View.GONE);
        photoPager.setVisibility(View.VISIBLE);
        refreshViews();
        setChromeVisibility(View.VISIBLE);
        overlayVisible = true;
    }

    @Override
    public void refreshViews() {
        if(!isOwnPhoto){
            placeholderView1.setVisibility(View.GONE);
            placeholderView2.setVisibility(View.GONE);
            placeholderView3.setVisibility(View.GONE);
            buzzText.setVisibility(View.VISIBLE);
            distanceText.setVisibility(View.VISIBLE);
            helloText.setVisibility(View.VISIBLE);
        }else{
            placeholderView1.setVisibility(View.VISIBLE);
            placeholderView2.setVisibility(View.VISIBLE);
            placeholderView3.setVisibility(View.VISIBLE);
            buzzText.setVisibility(View.GONE);
            distanceText.setVisibility(View.GONE);
            helloText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTagItemClick(CachePhotoTag tag, boolean add) {
        if (!add) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                refreshTag(tag, false);
                if (!tag.selection) {
                    getPresenter().addTag(tag);
                } else {
                    getPresenter().removeTag(tag);
                }
            }else{
                ToastUtil.show(this, getString(R.string.network_error_try_later), Toast.LENGTH_SHORT);
                getPresenter().updateTagSelection(tag.id, tag.selection, ((TagList.TagAdapter) tagList.getAdapter()).getTags(), tagList.getMaxCheckedCount(), false);
            }
        }else{
            ToastUtil.show(this, getString(R.string.can_only_select_num_of_tags, tagList.getMaxCheckedCount()),Toast.LENGTH_SHORT,Toast.LENGTH_LONG);
        }
    }

    @Override
    public void showPersonalPhoto(CachePersonalPhoto photo) {
        // Compares the logged-in user id with the photo's owner. For other users, the hello button
        // offers a private message when FriendProcessor has an alias for the owner, and a greeting
        // otherwise.
        if(LoochaCookie.getLoochaUserId().equals(photo.uId)){
            isOwnPhoto = true ;
        }else{
            if ( ProcessorFactory.getProcessor(FriendProcessor.class).hasAlias(photo.uId)){
                helloText.setText(R.string.send_personal_message);
                helloText.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_photo_detail_send_msg),null,null);
            }else{
                helloText.setText(R.string.pickup_ta);
                helloText.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_photo_detail_hi),null,null);
            }
            isOwnPhoto = false ;
        }
        // The name shown comes from CacheUser.getDisplayName, built from the owner's id and name.
        CacheUser user = new CacheUser(photo.uId,photo.uName,null);
        nameText.setText(user.getDisplayName());
        schoolText.setText(photo.uSchoolName);
        avatarView.load(photo.uAvatar);
        // Updates the buzz button for this owner.
        onPhotoChanged(photo.uId);
    }


    @Override
    public void startEnterAnimation(int topMargin, int bottomMargin, int initPhotoWidth, int initPhotoHeight, int statusBarHeight, int titleBarHeight, int initialLeft, int initialTop, int left, int top, String url, int whichAnim) {
        expandImage.loadImage(topMargin, bottomMargin, initPhotoWidth, initPhotoHeight, statusBarHeight, titleBarHeight, initialLeft, initialTop, left, top, url, whichAnim);
        try {
            expandImage.runAnimation(1);
        }catch (Exception e){
            showWithoutAnimation();
        }
    }

    @Override
    public void setInfoVisible(boolean visibility) {
        overlayVisible = visibility;
    }

    @Override
    public void setTagsLoading(boolean isLoading) {

    }

    @Override
    public String getPageId() {
        return "P_18_2";
    }

    @Override
    public void dismissWithAnimation() {
        if (!popupVisible){
            return ;
        }
        popupVisible = false;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setDuration(400);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tagList.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tagPopup.dismiss();
                setTagPopupShowing(false);

                popupVisible = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(400);
        // The background fade and the container shrink both last 400 ms, so they finish together.
        tagBackground.startAnimation(alphaAnimation);
        tagContainer.startAnimation(scaleAnimation);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isTagPopupShowing()&& popupVisible) {
                dismissWithAnimation();
            } else if (popupVisible){
                if(!exitStarted){
                    if (doAnimation)
                        onExitRequested(2);
                    else
                        closePage();
                    exitStarted = true;
                }
                popupVisible = false;
            }


        }else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    public boolean isTagPopupShowing() {
        // Reads and writes of the flag both lock on the activity, so they cannot overlap.
        synchronized (this) {
            return tagPopupShowing;
        }
    }

    public void setTagPopupShowing(boolean tagPopupShowing) {
        synchronized (this) {
            this.tagPopupShowing = tagPopupShowing;
        }
    }
}
