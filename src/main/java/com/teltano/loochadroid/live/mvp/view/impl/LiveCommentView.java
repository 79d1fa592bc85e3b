/*
 * Builds a live room's bottom control bar, with a tap-to-type comment entry, a paged gift panel, a
 * one-tap lips gift button and an expandable row of extra buttons. Every click goes through one
 * onClick switch. It either calls the LiveChatContract presenter (sending comments, opening a
 * complaint), forwards to the LiveCommentListener set by the host screen, or swaps which local
 * panel is visible. The expanded, host and beautyOn fields hold the state the click paths share.
 * The lips click reads the gift stored by setKissTag and the listener from setSendGiftListener, so
 * both are expected to be set before it is tapped.
 */
package com.teltano.loochadroid.live.mvp.view.impl;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheLiveGift;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.mvp.presenter.LiveChatContract;
import com.teltano.loochadroid.live.mvp.view.LiveChatView;
import com.teltano.loochadroid.ui.adapter.LiveGiftsAdapter;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.MaxLengthFilter;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.List;

/**
 * Implements LiveChatView so the presenter can drive host mode, input blocking, the lips gift and
 * input visibility through the overridden setters below.
 */
public class LiveCommentView extends BaseLayout<LiveChatContract<LiveChatView>> implements View.OnClickListener, LiveChatView {
	ImageView moreView;
	ImageView backView;
	ImageView giftView;
	ImageView lipsView;
	ImageView shareView;
	ImageView captureView;
	ImageView flashView;
	ImageView reportView;
	ImageView settingView;
	ImageView beautyView;
	RelativeLayout tempLayout;
	RelativeLayout inputLayout;
	TextView inputView;
	EditText inputEditText;
	Button sendButton;
	ViewPager giftsPager;
	LiveGiftsAdapter giftsAdapter;
	LiveGiftsAdapter.OnSendGiftListener sendGiftListener;
	/**
	 * True from the moment the extra row starts opening until collapseMoreButtons runs; onClick
	 * uses it to choose between opening and collapsing, and isPanelShown counts it as an open
	 * panel.
	 */
	boolean expanded = false;
	/**
	 * Set by setHost; showMoreButtons reads it to decide which buttons to reveal, so later host
	 * changes affect the next expand.
	 */
	boolean host = false;
	InputMethodManager inputMethodManager;
	GiftViewShowListener giftViewShowListener;
	private LiveCommentListener commentListener;
	/**
	 * Starts true and is flipped only in the beauty click, and only when a listener is set.
	 */
	private boolean beautyOn = true;

	public interface LiveCommentListener {
		void onFlashClick();
		void onCaptureClick();
		void onShareClick();
		void onSettingClick();
		void exitRoom();
		void onGiftPanelHidden();
		void onGiftPanelShown();
		void onBeautyToggled(boolean on);
	}

	/**
	 * Swallows an inserted chunk only when it is exactly one newline, so pressing enter adds
	 * nothing; a paste such as "a\nb" is not equal to "\n" and passes through unchanged.
	 */
	class NewlineFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest,int dStart, int dEnd) {
			if (TextUtils.equals(source.toString(), "\n")) {
				return "";
			}
			return source;
		}

	}

	public LiveCommentView(Context context) {
		super(context);
		initView();
	}

	public LiveCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Delegates to the two-argument constructor, so defStyleAttr is ignored and initView still
	 * runs exactly once.
	 */
	public LiveCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}

	/**
	 * Makes the view focusable first because requestFocus has no effect on a view that cannot take
	 * focus, then asks the input method to show the keyboard for it.
	 */
	private void showKeyboard(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();

		final InputMethodManager inputManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(view, 2);
	}

	private void initView(){
		// Forces software rendering for this whole layout on API 11 and later; earlier versions
		// have no layer types to set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		}
		// Inflating with attachToRoot true makes the layout's views children of this view, which
		// the findViewById lookups below depend on.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_live_comment_view,this,true);
		giftView = (ImageView)findViewById(R.id.id_gift);
		lipsView = (ImageView)findViewById(R.id.id_live_lips);
		moreView = (ImageView) findViewById(com.teltano.loochadroid.R.id.id_more);
		backView = (ImageView) findViewById(R.id.id_back);
		shareView = (ImageView) findViewById(R.id.id_share);
		captureView = (ImageView) findViewById(R.id.id_live_capture);
		flashView = (ImageView) findViewById(R.id.id_live_flash);
		reportView = (ImageView) findViewById(R.id.id_live_report);
		settingView = (ImageView) findViewById(R.id.id_setting);
		tempLayout = (RelativeLayout) findViewById(R.id.id_temp_line2);
		inputLayout = (RelativeLayout)findViewById(R.id.id_live_input_layout);
		inputView = (TextView) findViewById(R.id.id_input);
		inputEditText = (EditText) findViewById(R.id.id_live_input_text);
		// Filters run in array order, so MaxLengthFilter sees each edit before NewlineFilter does.
		inputEditText.setFilters(new InputFilter[] { new MaxLengthFilter(50),new NewlineFilter() });
		sendButton = (Button) findViewById(R.id.id_live_input_button);
		inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// The keyboard's send action mirrors the send button: the current text goes to the
				// presenter, then the field is cleared and the keyboard hidden; returning true
				// consumes the action, and any other action returns false to keep default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_SEND){
					String text = inputEditText.getText().toString();
					getPresenter().sendComment(text);
					clearInput();
					return true;
				}
				return false;
			}
		});
		beautyView = (ImageView) findViewById(R.id.id_live_beauty);

		moreView.setOnClickListener(this);
		backView.setOnClickListener(this);
		giftView.setOnClickListener(this);
		lipsView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		captureView.setOnClickListener(this);
		flashView.setOnClickListener(this);
		reportView.setOnClickListener(this);
		settingView.setOnClickListener(this);
		inputView.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		beautyView.setOnClickListener(this);

		giftsPager  = (ViewPager) findViewById(R.id.id_gifts_pager);
		giftsAdapter = new LiveGiftsAdapter(getContext());
		giftsPager.setAdapter(giftsAdapter);
		// Every getPresenter() call in this class relies on the presenter taken from the shared
		// LivePresenterUtil instance here.
		setPresenter(LivePresenterUtil.getInstance().getLiveChatPresenter());
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Empties the field and hides the keyboard through the edit text's window token.
	 */
	private void clearInput() {
		inputEditText.setText("");
		inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0); //隐藏键盘
	}

	/**
	 * Sets expanded before animating and disables moreView for the 300 ms fade-in and slide-up
	 * from one own height below; onAnimationEnd re-enables it, so a second tap cannot start a
	 * collapse mid-animation.
	 */
	private void showMoreButtons(){
		expanded = true;
		moreView.setImageResource(R.drawable.ic_live_downarrow);
		moreView.setClickable(false);
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		set.addAnimation(animation);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
		set.addAnimation(translateAnimation);
		set.setDuration(300);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moreView.setClickable(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// Host mode reveals share, flash, capture and beauty, while viewers get share and report;
		// clearAnimation on each view cancels any collapse still running there.
		if (host) {
			shareView.setVisibility(View.VISIBLE);
			shareView.clearAnimation();
			shareView.startAnimation(set);
			flashView.setVisibility(View.VISIBLE);
			flashView.clearAnimation();
			flashView.startAnimation(set);
			captureView.setVisibility(View.VISIBLE);
			captureView.clearAnimation();
			captureView.startAnimation(set);
			beautyView.setVisibility(View.VISIBLE);
			beautyView.clearAnimation();
			beautyView.startAnimation(set);
		}
		else{
			shareView.setVisibility(VISIBLE);
			shareView.clearAnimation();
			shareView.startAnimation(set);
			reportView.setVisibility(VISIBLE);
			reportView.clearAnimation();
			reportView.startAnimation(set);
		}
	}

	/**
	 * A null or empty list is ignored, leaving the pager height and adapter as they were. For
	 * example, 6 gifts set the pager to 220 dp and 3 gifts set it to 110 dp.
	 */
	public void setGifts(List<CacheLiveGift> gifts, boolean isHost){
		if(gifts != null && !gifts.isEmpty()){
			ViewGroup.LayoutParams params = giftsPager.getLayoutParams();
			if(gifts.size() > 4){
				params.height = ConvertUtil.convertDpToPixel(220);
			}else if(gifts.size() > 0){
				params.height = ConvertUtil.convertDpToPixel(110);
			}else{
				params.height = ConvertUtil.convertDpToPixel(0);
			}
			// The layout params are changed in place, so requestLayout is what makes the new
			// height take effect.
			giftsPager.requestLayout();
			giftsAdapter.setGifts(gifts,isHost);
		}
	}

	public boolean isPanelShown(){
		return inputLayout.getVisibility() == View.VISIBLE || giftsPager.getVisibility() == View.VISIBLE || expanded;
	}

	/** Clears the comment being typed. */
	public void clearComments(){
		inputEditText.setText("");
	}

	public void hideLipsAndGiftIcons(){
		lipsView.setVisibility(View.GONE);
		giftView.setVisibility(View.GONE);
	}

	/**
	 * Returns to the default bar: it collapses the extra row if open and reports the gift panel
	 * hidden even when it was not shown. It then hides the pager and input row, shows tempLayout
	 * and lets the outer bottom bar show again. The keyboard is not hidden here.
	 */
	public void resetToCommentBar(){
		if(expanded == true){
			collapseMoreButtons();
		}
		if (commentListener != null) {
			commentListener.onGiftPanelHidden();
		}
		giftsPager.setVisibility(View.GONE);
		tempLayout.setVisibility(View.VISIBLE);
		inputLayout.setVisibility(View.GONE);
		if(giftViewShowListener!=null){
			giftViewShowListener.setBottomBarHidden(false);
		}
	}

	/**
	 * Fades out and slides down by shareView's current height in pixels. All five optional buttons
	 * animate whether or not they were shown, and they become GONE only in onAnimationEnd, so they
	 * stay visible while fading.
	 */
	public void collapseMoreButtons(){
		expanded = false;
		moreView.setImageResource(R.drawable.ic_live_uparrow);
		moreView.setClickable(false);
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		set.addAnimation(alphaAnimation);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, shareView.getHeight());
		set.addAnimation(translateAnimation);
		set.setDuration(300);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				shareView.setVisibility(View.GONE);
				captureView.setVisibility(View.GONE);
				flashView.setVisibility(View.GONE);
				reportView.setVisibility(View.GONE);
				beautyView.setVisibility(View.GONE);
				moreView.setClickable(true);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		shareView.clearAnimation();
		shareView.startAnimation(set);
		captureView.clearAnimation();
		captureView.startAnimation(set);
		flashView.clearAnimation();
		flashView.startAnimation(set);
		reportView.clearAnimation();
		reportView.startAnimation(set);
		beautyView.clearAnimation();
		beautyView.startAnimation(set);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// The gift panel opens only when the adapter has at least one page; otherwise the tap
			// records the statistics event and nothing else changes.
			case R.id.id_gift:{
				StatisticsAgentUtil.onEvent(getContext(),"E_39_2_8");
				if(giftsAdapter.getCount() > 0){
					tempLayout.setVisibility(View.GONE);
					if (commentListener != null) {
						commentListener.onGiftPanelShown();
					}
					giftsPager.setVisibility(View.VISIBLE);
					if(giftViewShowListener!=null){
						giftViewShowListener.setBottomBarHidden(true);
					}
				}
				break;
			}
			case R.id.id_live_lips:{
				StatisticsAgentUtil.onEvent(getContext(),"E_39_2_7");
				// The gift comes from the tag set by setKissTag and is null if that was never
				// called with a gift.
				CacheLiveGift gift = (CacheLiveGift) lipsView.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
				sendGiftListener.onSendGift(gift);
				if(expanded == true) collapseMoreButtons();
				break;
			}
			case R.id.id_input:{
				StatisticsAgentUtil.onEvent(getContext(),"E_39_2_9");
				// Logged-out users are sent to login and the input row stays closed.
				if(!LoochaCookie.isLoginPass()){
					CampusActivityManager.startLoginActivity(getContext());
					return ;
				}
				// The tag comes from setInputDisable; with no tag set, input is allowed, and only
				// an explicit false shows the toast and stops here.
				Object o  = v.getTag(R.id.id_verify_tip);
				if(o != null){
					boolean valid = (Boolean)o;
					if(!valid){
						ToastUtil.show(getContext(), R.string.pk_accept_error_gag, 0, 1);
						return ;
					}
				}
				tempLayout.setVisibility(View.GONE);
				inputLayout.setVisibility(View.VISIBLE);
				// The keyboard is requested on inputLayout, then focus moves to the edit text so
				// typing lands there.
				this.showKeyboard(inputLayout);
				inputEditText.requestFocus();
				break;
			}
			case com.teltano.loochadroid.R.id.id_more:{			
				if(expanded == false ){
					showMoreButtons();
				}
				else{
					collapseMoreButtons();
				}
				break;
			}
			case R.id.id_live_flash:{
				if (commentListener != null) {
					commentListener.onFlashClick();
				}
				break;
			}
			// The icon and flag change only when a listener exists, so the icon always matches
			// what the listener was last told. Example: with beautyOn true, the icon becomes the
			// disabled one, beautyOn becomes false and onBeautyToggled(false) is sent.
			case R.id.id_live_beauty: {
				if (commentListener != null) {
					if (beautyOn) {
						beautyView.setImageResource(R.drawable.ic_live_beauty_disable);
					}
					else {
						beautyView.setImageResource(R.drawable.ic_live_beauty_enable);
					}
					beautyOn = !beautyOn;
					commentListener.onBeautyToggled(beautyOn);
				}
				break;
			}
			case R.id.id_live_capture:{
				if (commentListener != null) {
					commentListener.onCaptureClick();
				}
				break;
			}
			case R.id.id_share:{
				if (commentListener != null) {
					commentListener.onShareClick();
				}
				// Share and report are only reachable from the extra row, so each closes that row
				// after acting.
				collapseMoreButtons();
				break;
			}
			case R.id.id_live_report:{
				getPresenter().openComplaint();
				collapseMoreButtons();
				break;
			}
			case R.id.id_back:{
				StatisticsAgentUtil.onEvent(getContext(),"E_39_2_10");
				if (commentListener != null) {
					commentListener.exitRoom();
				}
				break;
			}
			case R.id.id_setting:{
				if (commentListener != null) {
					commentListener.onSettingClick();
				}
				// Settings also drops any open panel back to the default bar.
				resetToCommentBar();
				break;
			}
			// Same path as the keyboard send action in initView.
			case R.id.id_live_input_button:{
				String content = inputEditText.getText().toString();
				getPresenter().sendComment(content);
				clearInput();
				break;
			}
			default: 
				break;
		}
	}

	public void setGiftViewShowListener(GiftViewShowListener listener){
		giftViewShowListener = listener;
	}

	public interface GiftViewShowListener{
		public void setBottomBarHidden(boolean showStatus);
	}

	@Override
	public void setHost(boolean host) {
		this.host = host;
		if(host == true){
			lipsView.setVisibility(View.GONE);
			giftView.setVisibility(View.GONE);
			reportView.setVisibility(View.GONE);
			settingView.setVisibility(View.VISIBLE);
		}
		else{
			lipsView.setVisibility(View.VISIBLE);
			giftView.setVisibility(View.VISIBLE);
			settingView.setVisibility(View.GONE);
			flashView.setVisibility(View.GONE);
			captureView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setInputDisable(boolean valid) {
		inputView.setTag(R.id.id_verify_tip,valid);
	}

	@Override
	public void setKissTag(CacheLiveGift gift) {
		if(gift != null){
			lipsView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, gift);
			if(lipsView.getVisibility() == View.VISIBLE)
				lipsView.setVisibility(!TextUtils.isEmpty(gift.price) && !host ? View.VISIBLE:View.GONE);
		}
	}

	@Override
	public void setInputClose(boolean close) {
		// Hides or shows only the tap-to-type entry; an already open input row is left as is.
		inputView.setVisibility(close ? View.GONE : View.VISIBLE);
	}

	public void setListener(LiveCommentListener listener) {
		this.commentListener = listener;
	}

	public void setLiveFlashState(boolean state) {
		flashView.setEnabled(state);
	}

	/**
	 * The same listener serves the lips button here and the pager's gifts through the adapter, so
	 * both send paths report to one place.
	 */
	public void setSendGiftListener(LiveGiftsAdapter.OnSendGiftListener sendGiftListener) {
		this.sendGiftListener = sendGiftListener;
		giftsAdapter.setSendGiftListener(sendGiftListener);
	}
}
