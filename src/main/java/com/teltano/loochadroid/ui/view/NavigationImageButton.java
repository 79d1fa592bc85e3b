/*
 * Title-bar navigation control that stacks a full-size ImageButton, a 30 dp avatar image and an 8
 * dp notice dot. A NavigationType decides which child is visible and what a click does. The
 * constructor runs initViews before setNavigationType because the latter touches both children,
 * and it starts in BACK mode. In SLID mode the avatar replaces the button once the user is logged
 * in, the view registers with MessageNoticeManager, and notice changes reach the dot through the
 * runnable posted by setNoticeVisible.
 */
package com.teltano.loochadroid.ui.view;

import android.view.View.OnClickListener;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.NavigationPresenter;
import com.teltano.mvp.presenter.photo.NavigationPresenterImpl;
import com.teltano.mvp.view.NavigationView;

import java.lang.ref.WeakReference;

public class NavigationImageButton extends BaseLayout<NavigationPresenter<NavigationView>> implements OnClickListener, MessageNoticeManager.NoticeObserver,NavigationView{

	/**
	 * HOME opens the main activity, BACK presses back, SLID toggles the sliding pane, and NONE
	 * hides the controls while clicks fall through to the no-op default.
	 */
	public static enum NavigationType{
		HOME,
		BACK,
		SLID,
		NONE;
	}
	
	private Context context;
	private NavigationType navigationType;
	private ImageButton navButton;
	private LoadableImageView avatarImage;
	private String avatarUrl;
	private static final int defaultIconRes = R.drawable.sliding_base_background_expand_sliding;
	private static final int noticeIconRes = R.drawable.sliding_base_background_expand_sliding_has_notice;
	/**
	 * Icon shown on the button in SLID mode while logged out.
	 */
	private int iconRes = defaultIconRes;
	public TextView noticeDot;
	/**
	 * Weak, so this button does not keep the pane alive; onClick checks for a cleared reference.
	 */
	private WeakReference<HorizontalScrollSupportSlidingPaneLayout> slidingPaneRef;
	public NavigationImageButton(Context context, AttributeSet attrs) {
		super(context, attrs); 
		this.context = context;
		initViews();
		setNavigationType(NavigationType.BACK);
		setPresenter(new NavigationPresenterImpl());
	}
	
	private void initViews(){
        navButton = new ImageButton(context);
        // The button and the avatar share this listener, so both act according to the current
        // navigation type.
        navButton.setOnClickListener(NavigationImageButton.this);
        navButton.setBackgroundResource(R.drawable.bg_trans_black);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(navButton, lp);
        avatarImage = new LoadableImageView(getContext());
        // The id must be set before the dot's RIGHT_OF rule refers to it.
        avatarImage.setId(R.id.id_navigation_avatar);
		avatarImage.setDefaultImage(R.drawable.ic_face_avatar);
		avatarImage.setBrokenImage(R.drawable.ic_face_avatar);
        avatarImage.setCornerRadius(StringUtil.dpToPx(getContext(), 3));
        avatarImage.setOnClickListener(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				StringUtil.dpToPx(getContext(), 30), StringUtil.dpToPx(getContext(), 30));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.setMargins(getContext().getResources().getDimensionPixelOffset(R.dimen.navigation_avatar_margin_left), 0, 0, 0);
        addView(avatarImage, params);
        noticeDot = new TextView(getContext());
        noticeDot.setBackgroundResource(R.drawable.bg_title_tab_bar_item_point);
		RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(
				StringUtil.dpToPx(getContext(), 8), StringUtil.dpToPx(getContext(), 8));
		dotParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_navigation_avatar);
        addView(noticeDot,dotParams);
        noticeDot.setVisibility(GONE);
	}
	
	@Override
	public int[] getObservedTypes() {
		return new int[]{7}; 
	}
	
	@Override
	public void onStatusChanged(boolean hasNotice) {
		setNoticeVisible(hasNotice);
	}
	
	public void refreshAvatar(){
		// When logged in, the button becomes INVISIBLE and still takes up layout space. The avatar
		// then loads avatarUrl, or shows the default face if the URL is null or empty.
		if(LoochaCookie.isLoginPass()){
			navButton.setVisibility(View.INVISIBLE);
			avatarImage.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(avatarUrl)){
				avatarImage.load(avatarUrl);				
			}else{
				avatarImage.setImageResource(R.drawable.ic_face_avatar);
			}
		}else{
			navButton.setVisibility(View.VISIBLE);
			navButton.setImageResource(iconRes);
			avatarImage.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setNoticeVisible(boolean visible){
		// Only the latest flag matters: a pending update is dropped and a new one is queued, so
		// several quick calls apply once on the view's message queue.
		noticeVisible = visible;
		removeCallbacks(noticeUpdater);
		post(noticeUpdater);
	}
	
	private boolean noticeVisible;
	private Runnable noticeUpdater = new Runnable(){
		@Override
		public void run() {
			if(noticeDot == null){
				return;
			}
			noticeDot.setVisibility(noticeVisible?View.VISIBLE:View.GONE);
		}
	};
	
	@Override
	public void onClick(View v){
		switch (navigationType) {
		case HOME:
			// Started from the application context, so NEW_TASK is required.
			Intent intent = new Intent(context.getApplicationContext(),ActivityRouter.getInstance().getMainActivityClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;

		case BACK:
			((Activity)context).onBackPressed();
			break;
		case SLID:
			// Any exception while toggling the pane is printed and swallowed.
			try {
				if(slidingPaneRef != null){
					HorizontalScrollSupportSlidingPaneLayout tempHorizontalScrollSupportSlidingPaneLayout = slidingPaneRef.get();
					if(tempHorizontalScrollSupportSlidingPaneLayout != null){
						if(tempHorizontalScrollSupportSlidingPaneLayout.isOpen()){
							tempHorizontalScrollSupportSlidingPaneLayout.closePane();
						}else{
							tempHorizontalScrollSupportSlidingPaneLayout.openPane();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	public void setAvatar(String avatar){
		this.avatarUrl = avatar;
		// Outside SLID mode the URL is only stored, and it is shown the next time SLID is set.
		if(navigationType == NavigationType.SLID){
			refreshAvatar();
		}
	}
	
	public void setDefaultImg(int defaultImg){
		if (avatarImage != null) {
			avatarImage.setDefaultImage(defaultImg);
		}
	}
	
	public void setNavigationType(NavigationType type){
        navigationType = type;
		switch (navigationType) {
		case HOME:
			navButton.setImageResource(R.drawable.ic_page_head_icon_home);
			navButton.setVisibility(View.VISIBLE);
			avatarImage.setVisibility(View.GONE);
			break;
		case BACK:
			navButton.setImageResource(R.drawable.ic_page_head_icon_back);
			navButton.setVisibility(View.VISIBLE);
			avatarImage.setVisibility(View.GONE);
			break;
		case SLID:
			// SLID leaves visibility to refreshAvatar and registers with the notice manager each
			// time this case runs.
			refreshAvatar();
			MessageNoticeManager.getInstance().registerObserver(this);
			break;
		case NONE:
			// NONE makes the button INVISIBLE, so it keeps its space, and hides the avatar
			// completely.
			navButton.setVisibility(View.INVISIBLE);
			avatarImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}

	public void setSlidingPaneLayout(HorizontalScrollSupportSlidingPaneLayout slidingPaneLayout){
		slidingPaneRef = new WeakReference<HorizontalScrollSupportSlidingPaneLayout>(slidingPaneLayout);
	}
    
}
