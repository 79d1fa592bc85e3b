/*
 * Renders a profile cover header: a swipeable photo strip with a page counter, an avatar, a name,
 * an age, a gift count and a group badge, all filled from a CoverInfo by setCoverInfo, which also
 * hands the cover to the presenter. Clicks on the registered children go to the presenter, which
 * can call back showSendGift, setGiftCount or updateGroupInfo through CoverInfoView.
 * onInterceptTouchEvent records where a touch starts and claims the gesture once it passes the
 * paging slop. dispatchTouchEvent then either scrolls this view and the WebView given to setBody
 * by the same amount, or turns a horizontal swipe over the photos into a photo change. onResume
 * checks the group state against the cookie store before redrawing the badge.
 */
package com.teltano.loochadroid.ui.view;

import android.view.View.OnClickListener;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CoverInfoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ManHeadPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CoverInfoView;
import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.loochadroid.model.server.LoverPhoto;
import com.teltano.loochadroid.ui.controls.download.PhotoChangeLoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.utils.BitmapSaver;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ManHeadView extends BaseLayout<CoverInfoPresenter<CoverInfoView>> implements OnClickListener, CoverInfoView, PhotoChangeLoadableImageView.PhotoChangeListener{
	
	private PhotoChangeLoadableImageView headImages;
	private PagerNumberView pagerNumber;
	private UserAvatarView avatarView;
	private TextView nameView,ageView,sendGiftView,groupFansCountView,groupIconView;
	private ImageView shareView;
	/**
	 * Starts at -1, so the first left change lands on 0 and the first right change wraps to
	 * pageCount - 1; setCoverInfo does not reset it.
	 */
	private int currentPage = -1;
	/**
	 * Size of the last non-null photo list given to setCoverInfo; the page counter only moves when
	 * this is above 1.
	 */
	private int pageCount;
	/**
	 * Weak, so this header does not keep the page body alive; every use checks for a cleared
	 * reference.
	 */
	private WeakReference<WebView> bodyRef;
	private int touchSlop;
	/**
	 * The dialog and its content view are built on the first showGiftDialog call and reused after
	 * that.
	 */
	private CustomDialog giftDialog;
	private CoverGiftSendView giftSendView;
	public ManHeadView(Context context) {
		super(context);
		initViews(context, null);
	}
	

	public ManHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public ManHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context, attrs);
	}

	
	private void initViews(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.layout_man_head_view, this);
		headImages = (PhotoChangeLoadableImageView) findViewById(R.id.id_man_head_imgs);
		pagerNumber = (PagerNumberView) findViewById(com.teltano.loochadroid.R.id.id_campus_pager);
		groupFansCountView = (TextView) findViewById(R.id.id_man_head_group_fans_count);
		groupIconView = (TextView) findViewById(R.id.id_man_head_group_icon);
		avatarView = (UserAvatarView) findViewById(R.id.id_man_head_person_avatar);
		nameView = (TextView) findViewById(R.id.id_man_head_person_name);
		ageView = (TextView) findViewById(R.id.id_man_head_person_age);
		sendGiftView = (TextView) findViewById(R.id.id_man_head_person_send_gift);
		shareView = (ImageView)findViewById(R.id.id_cover_man_share);
		// The hidden strip spans the screen and is 24/640 of its width high; a 1080 px screen
		// gives (int)40.5 = 40 px. The info block is then pulled up by that height plus 1 dp, so
		// it overlaps the strip.
		RelativeLayout.LayoutParams temp = (RelativeLayout.LayoutParams) findViewById(R.id.id_man_head_person_info_hidden_bg).getLayoutParams();
		int screenWidth = AppContext.getInstance().getScreenWidth();
		int tempHeight = (int)(24.0f *screenWidth / 640);
		temp.width = screenWidth;
		temp.height = tempHeight;
		((RelativeLayout.LayoutParams)findViewById(R.id.id_man_head_person_info).getLayoutParams()).topMargin=-tempHeight - ConvertUtil.convertDpToPixel(1f);
		RelativeLayout.LayoutParams temp1 = (RelativeLayout.LayoutParams) findViewById(R.id.id_man_head_group).getLayoutParams();
		int margin = ConvertUtil.convertDpToPixel(-4f);
		// If convertDpToPixel gives -12 for -4 dp and 102 for 34 dp, then 24*102/640 truncates to
		// 3 and the bottom margin is 2*(40 - 12 - 3) + 12 = 62 px.
		temp1.bottomMargin = 2*(tempHeight + margin-(int)(24.0f*ConvertUtil.convertDpToPixel(34f)/640)) - margin ;
		headImages.setOnPhotoChangeListener(this);
		headImages.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		sendGiftView.setOnClickListener(this);
		groupIconView.setOnClickListener(this);
		findViewById(R.id.id_man_head_person_send_gift_bg).setOnClickListener(this);
		shareView.setOnClickListener(this);
		setPresenter(new ManHeadPresenter());
		// The paging slop only decides when onInterceptTouchEvent claims a gesture; the 60 dp
		// direction threshold in dispatchTouchEvent is separate.
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
	}
	
	
	
	public void setPhotoSize(int width,int height){
		headImages.setAspectRatio( width,  height);
	}
	
	@Override
	public void setGiftCount(long count) {
		String countStr;
		// Counts up to 99999 are shown as digits; larger ones are divided by 10000 with integer
		// division, so 123456 is passed to the format string as 12.
		if (count < 100000) {
			countStr = String.valueOf(count);
		} else {
			countStr = getContext().getString(R.string.str_wan, (count / 10000));
		}
		if(sendGiftView != null){
			sendGiftView.setText(countStr);
		}
	}

	@Override
	public void showSendGift(CacheCommodity coinCommodity, CacheCommodity bubbleCommodity, CacheUser cacheUser) {
		showGiftDialog(coinCommodity, bubbleCommodity, cacheUser);
	}

	@Override
	public void showGiftDialog(CacheCommodity tempDefaultGift,CacheCommodity tempOtherGift,
			CacheUser user) {
		if(giftSendView == null){
			giftSendView = new CoverGiftSendView(getContext());
		}
		if(giftDialog == null){
			// The header image is picked from the gender at first build only, and this needs the
			// presenter's cover info to be non-null on the first call.
			giftDialog = new CustomDialog.Builder(getContext()).prepare().setHeaderImage(
					getPresenter().getCoverInfo().gender==2?R.drawable.custom_dialog_cover_figure_girl:R.drawable.custom_dialog_cover_figure_boy)
					.setTitle(R.string.send_gifts_support)
					.addContentView(giftSendView)
					.setContentWidth(-1)
					.applyLayout().create();
			giftDialog.setPageName("P_19_4");
		}
		// The gifts and the dialog reference are refreshed on every call, even though the dialog
		// itself is reused.
		giftSendView.setGifts(tempDefaultGift,tempOtherGift,user);
		giftSendView.setCustomDialogRef(giftDialog);
		// Any failure to show the dialog is printed and swallowed, so the caller never sees it.
		try {
			giftDialog.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	@Override
	public void updateGroupInfo(CoverInfo cover) {
		// Badge text is clamped: 12000 members shows "9999+", and 0 or fewer shows "1".
		String groupFanCount = String.valueOf(cover.members);
		if(cover.members >= 9999){
			groupFanCount = "9999+";
		}else if(cover.members < 1){
			groupFanCount = "1";
		}
		if (groupFansCountView != null) {
			// The fans label appears only when addGroup is 2; it uses the raw count with a floor
			// of 1, not the clamped badge text.
			if (cover.addGroup == 2) { 
				groupFansCountView.setVisibility(View.VISIBLE);
				if (cover.members >= 1) {
					groupFansCountView.setText(getContext().getString(
							R.string.man_fans_count, cover.members));
				} else {
					groupFansCountView.setText(getContext().getString(
							R.string.man_fans_count, 1));
				}
			}else{
				groupFansCountView.setVisibility(View.INVISIBLE);
			}
		}
		if(groupIconView != null){
			// addGroup 0 hides the icon, 1 uses the joined background with the clamped count, and
			// 2 uses the join background with no text. Any other value only changes the text
			// colour.
			if(cover.addGroup == 0){
				groupIconView.setVisibility(View.INVISIBLE);
			}else{
				groupIconView.setVisibility(View.VISIBLE);
				// Gender 2 selects the female drawables and colour; every other value selects the
				// male ones.
				if(cover.gender != 2){
					if(cover.addGroup == 1){
						groupIconView.setBackgroundResource(R.drawable.bg_group_male_has_add);
						groupIconView.setText(getContext().getString(
								R.string.man_fans_count_new, 
								groupFanCount));
					}else if(cover.addGroup == 2){
						groupIconView.setBackgroundResource(R.drawable.bg_group_male_add);
						groupIconView.setText("");
					}
					groupIconView.setTextColor(getResources().getColor(R.color.cover_figure_color_boy));
				}else{
					if(cover.addGroup == 1){
						groupIconView.setBackgroundResource(R.drawable.bg_group_female_has_add);
						groupIconView.setText(getContext().getString(
								R.string.man_fans_count_new, 
								groupFanCount));
					}else if(cover.addGroup == 2){
						groupIconView.setBackgroundResource(R.drawable.bg_group_female_add);
						groupIconView.setText("");
					}
					groupIconView.setTextColor(getResources().getColor(R.color.cover_figure_color_girl));
				}
			}
		}
	}

	@Override
	public void onPhotoChanged(PhotoChangeLoadableImageView.PhotoItem item, boolean isLeftChanged) {
		synchronized (this) {
			// The counter wraps both ways: with 3 photos, a left change from 2 goes to 0 and a
			// right change from 0 goes to 2.
			if(pageCount > 1){
				pagerNumber.setVisibility(View.VISIBLE);
				if(isLeftChanged){
					currentPage ++;
				}else{
					currentPage --;
				}
				if(currentPage < 0){
					currentPage = pageCount - 1;
				}else if(currentPage >= pageCount){
					currentPage = 0;
				}
				pagerNumber.setCurrentPager(currentPage%pageCount);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int scrollY = getScrollY();
		final int action = MotionEventCompat.getActionMasked(event);
		// isDragging is whatever the previous onInterceptTouchEvent call left, because
		// super.dispatchTouchEvent, which calls it, runs after this block.
		if(isDragging){
			if (action == MotionEvent.ACTION_MOVE
					|| action== MotionEvent.ACTION_UP || action== MotionEvent.ACTION_CANCEL) {
				// The direction is decided once per gesture, when movement first passes 60 dp on
				// either axis. It counts as a photo swipe only if x moved more than y and the
				// current point lies inside the photo view's rectangle.
				final int pointerIndex = ConvertUtil.convertDpToPixel(60f);
				if(Math.abs(event.getX() - downX) > pointerIndex
						|| Math.abs(event.getY() - downY) > pointerIndex
						){
					if(!hasMoved){
						hasMoved = true;
						if (Math.abs(event.getX() - downX) > Math
								.abs(event.getY() - downY)) {
							if(BitmapSaver.getViewRect(new Rect(), this.headImages)
									.contains((int)event.getX(), (int)event.getY())){
								isHorizontalSwipe = true;
							}
						}
					}
				}
				if(!isHorizontalSwipe){
					// Until a photo swipe is detected, every move while dragging scrolls
					// vertically, including moves before the 60 dp decision.
					float deltaScrollY = lastY - event.getY();
					// Scrolling happens only while the new offset stays above 0: at scrollY 0, a
					// 10 px drag down gives -10 and is ignored, and a 10 px drag up gives 10 and
					// scrolls.
					if(deltaScrollY + scrollY > 0){
						this.scrollBy(0, (int)deltaScrollY);
						// The body WebView is scrolled by the same delta, so both move together.
						if(bodyRef != null && bodyRef.get() != null){
							bodyRef.get().scrollBy(0, (int)deltaScrollY);
						}
					}
				}else{
					// The photo changes only on release; changePhoto gets true when the finger
					// ended left of where it started.
					if((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)){
						headImages.changePhoto(event.getX() < downX);
					}
				}
			}
		}

		// Updated on every event, dragging or not, so each scroll delta covers only the last
		// event.
		lastY = event.getY();
		return super.dispatchTouchEvent(event);
	}


	@Override
	public void onClick(View v) {
		// Every child registered in initViews lands here; the presenter tells them apart by the
		// view passed in.
		getPresenter().onViewClicked(v);
	}
	
	private float lastY;
	private float downX;
	private float downY;
	private boolean isDragging; 
	/**
	 * Per-gesture state shared by the two touch methods; the DOWN branch of onInterceptTouchEvent
	 * clears it.
	 */
	private boolean isHorizontalSwipe;
	private boolean hasMoved;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);

		// Cleared on each call. Returning true takes the gesture from the children, and later
		// events of that gesture skip this method, so the flag stays true until the next DOWN.
		isDragging = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN: {

			downX = ev.getX();
			downY = ev.getY();
			lastY = downY;
			isHorizontalSwipe = false;
			hasMoved = false;
			break;
		}

		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// UP and CANCEL are checked too, so a short flick that ends past the slop is still
			// claimed.
			if (Math.abs(ev.getX() - downX) > touchSlop
					|| Math.abs(ev.getY() - downY) > touchSlop) {
				isDragging = true;
				break;
			}
			break;
		}
		}
		return isDragging;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// If the cookie store says the viewer is no longer in the group but the cover still says
		// joined (1), the owner's state becomes 0. For anyone else, members drops by one and the
		// state becomes 2; for example, 10 members becomes 9.
		if (getPresenter().getCoverInfo() != null
				&& !LoochaCookie.hasGroupItem("group_set",
						String.valueOf(getPresenter().getCoverInfo().groupId),
						LoochaCookie.getLoochaUserId())
				&& getPresenter().getCoverInfo().addGroup == 1) {
			if(TextUtils.equals(String.valueOf(getPresenter().getCoverInfo().userId), LoochaCookie.getLoochaUserId())){
				getPresenter().getCoverInfo().addGroup = 0;
			}else{
				getPresenter().getCoverInfo().members -= 1;
				getPresenter().getCoverInfo().addGroup = 2;
			}
		}
		// The cover owner with a non-zero state is always shown as joined.
		if (getPresenter().getCoverInfo() != null
				&& getPresenter().getCoverInfo().addGroup != 0
				&& TextUtils.equals(String.valueOf(getPresenter().getCoverInfo().userId),
						LoochaCookie.getLoochaUserId())) {
			getPresenter().getCoverInfo().addGroup = 1;
		}
		if(getPresenter().getCoverInfo() != null){
			updateGroupInfo(getPresenter().getCoverInfo());
		}
	}
	
	public void setBody(WebView body){
		bodyRef = new WeakReference<WebView>(body);
	}

	public void setCoverInfo(CoverInfo cover) {
		// The presenter receives the cover before the null check, so a null cover is still stored
		// there.
		getPresenter().setCoverInfo(cover);
		if(cover != null){
			if (this.headImages != null) {
				List<LoverPhoto> photos = cover.zoneimgs;
				if(photos != null){
					List<PhotoChangeLoadableImageView.PhotoItem> photoItems = new ArrayList<PhotoChangeLoadableImageView.PhotoItem>();
					for(LoverPhoto photo : photos){
						photoItems.add(new PhotoChangeLoadableImageView.PhotoItem(photo.src, 3));
					}
					// pageCount and the counter's page count change only when the photo list is
					// non-null; currentPage keeps its earlier value.
					pageCount = photoItems.size();
					this.headImages.setPhotos(photoItems
							.toArray(new PhotoChangeLoadableImageView.PhotoItem[pageCount]));
					pagerNumber.setPageCount(pageCount);
				}
			}
			if(avatarView != null){
				if(cover.gender == 2){
					avatarView.setCover(R.drawable.ic_man_avatar_cover_girl);
					shareView.setImageResource(R.drawable.bg_cover_share_woman);
				}else{
					avatarView.setCover(R.drawable.ic_man_avatar_cover_boy);
					shareView.setImageResource(R.drawable.bg_cover_share_man);
				}
				avatarView.setAvatar(cover.avatar);
			}
			if(nameView != null){
				// The name is passed to StringUtil.ellipsize with a limit of 12 and the suffix
				// from the one_char_with_three_dot resource.
				nameView.setText(StringUtil.ellipsize(cover.name,12 , getContext().getString(
						com.teltano.loochadroid.R.string.one_char_with_three_dot), false));
			}
			if(ageView != null){
				int age = TimeUtil.getAge(String.valueOf(cover.birthday));
				// An age of 0 or less from TimeUtil.getAge leaves the label empty, but the gender
				// icon is still set.
				ageView.setText(age > 0?getContext().getString(
						R.string.age_year, age):"");

				if (cover.gender == 2) {
					ageView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_girl_red, 0, 0, 0);
				} else {
					ageView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_boy_blue, 0, 0, 0);
				}
			}
			setGiftCount(cover.giftCount);
			updateGroupInfo(cover);
		}
		
	}
}
