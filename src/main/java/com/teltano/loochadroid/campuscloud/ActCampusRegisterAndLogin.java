/*
 * Activity that runs the account flow as pages swapped inside one layout: login, register,
 * secondary login, data completion, phone binding and forgotten password. onCreate reads an int
 * "type" extra, initViews creates the presenter and header views, and showPage builds the matching
 * page. Presenter callbacks arrive through LoginRegisterIView and are forwarded to currentView.
 * The title area switches between full and half height, and the close button's visibility is the
 * marker each height change reads. On destroy, a successful login with a device-change flag opens
 * the new-device screen.
 */
package com.teltano.loochadroid.campuscloud;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.appui.view.AccountBaseView;
import com.teltano.loochadroid.campuscloud.appui.view.BindPhoneNumberView;
import com.teltano.loochadroid.campuscloud.appui.view.ConsummateDataView;
import com.teltano.loochadroid.campuscloud.appui.view.ForgetPwdView;
import com.teltano.loochadroid.campuscloud.appui.view.LoginView;
import com.teltano.loochadroid.campuscloud.appui.view.RegisterView;
import com.teltano.loochadroid.campuscloud.appui.view.SecondaryLoginView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AuthPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.LoginRegisterPresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.LoginRegisterIView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusNewDevice;
import com.teltano.loochadroid.ui.controls.KeyboardListenRelativeLayout;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class ActCampusRegisterAndLogin extends ActSlidingBase<AuthPresenter<LoginRegisterIView>> implements OnClickListener, LoginRegisterIView {
	KeyboardListenRelativeLayout keyboardLayout;
	/**
	 * Set when the register page is opened from the login page. The back button then returns to
	 * login with showPage(0) instead of leaving, and replaceView picks the reverse flip for that
	 * switch.
	 */
	boolean returningFromLogin = false;
	/**
	 * Null until the first replaceView. The verify-code and loading callbacks dereference it
	 * directly, so they rely on a page being shown.
	 */
	AccountBaseView currentView;

	RelativeLayout loginRegisterLayout,titleArea;
	LoadableImageView storedAvatar;
	TextView storedName, nameView;

	/**
	 * Raw-typed presenter handed to every page constructor and registered with the base class
	 * through setPresenter.
	 */
	AuthPresenter presenter;

	private void initViews(int type) {
		keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.login_page);
		keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.OnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(ScrollView sv, int nState) {
				switch (nState) {
				// auto-scroll state: move the form up
				case -3:
					if (sv != null) {
						// Scrolls to an absolute offset taken from a dimension resource, not by a
						// delta, so repeated events leave the form at the same position.
						int scroll = getResources().getDimensionPixelSize(R.dimen.login_auto_scroll_height);
						sv.scrollTo(0, scroll);
					}
					break;
				}
			}
		});
		// Created before any page, because every page constructor in showPage receives it.
		presenter=new LoginRegisterPresenterImpl();
		setPresenter(presenter);

		loginRegisterLayout = ((RelativeLayout) findViewById(R.id.id_loocha_login_register_layout));
		titleArea=(RelativeLayout)findViewById(R.id.id_campus_title_area);
		storedAvatar = (LoadableImageView) findViewById(R.id.id_stored_avatar);
		storedName = (TextView) findViewById(R.id.id_stored_name);
		nameView = (TextView) findViewById(R.id.id_name);
		findViewById(R.id.id_close).setOnClickListener(this);
		findViewById(R.id.id_back).setOnClickListener(this);

		nameView.setVisibility(View.GONE);
		storedAvatar.setVisibility(View.GONE);
		storedName.setVisibility(View.GONE);

		// Types 1, 3 and 4 halve the title area without animation before showPage runs.
		// showRegisterLayout then sees the close button hidden and keeps that height, so the area
		// is not halved twice.
		if (type == 1 || type == 3 || type==4) {
			shrinkTitleArea();
		}
		showPage(type);
	}

	@Override
	public void showPage(int type) {
		AccountBaseView view = null;
		if (type == 0) {
			if (currentView instanceof LoginView)
				return;
			view = new LoginView(this, presenter);
			showTitleArea();
		} else if (type == 1) {
			if (currentView instanceof RegisterView)
				return;
			// Only entering register directly from login arms the back-to-login behaviour.
			if (currentView instanceof LoginView)
				returningFromLogin = true;
			view = new RegisterView(this, presenter);
			nameView.setText(R.string.register);
			showRegisterLayout();
		} else if (type == 2) {
			if (currentView instanceof SecondaryLoginView)
				return;
			view = new SecondaryLoginView(this, presenter);
			showTitleArea();
		} else if (type == 3) {
			if (currentView instanceof ConsummateDataView)
				return;
			view = new ConsummateDataView(this, presenter);
			nameView.setText(R.string.register);
			showRegisterLayout();
		}else if (type==4){
			if(currentView instanceof BindPhoneNumberView)
				return;
			view=new BindPhoneNumberView(this,presenter);
			nameView.setText(R.string.bind_phone);
			showRegisterLayout();
		}else if(type==5){
			if(currentView instanceof ForgetPwdView)
				return;
			view=new ForgetPwdView(this,presenter);
			showTitleArea();
		}

		if (view != null) {
			replaceView(view);
			// Only LoginView gets this activity as its login callback, and only after it has been
			// attached.
			if (view instanceof LoginView) {
				((LoginView) view).setLoginIView(this);
			}
		}
	}

	/**
	 * On the register and data-completion pages the avatar is a click target for picking a
	 * picture, with a placeholder prompt when no avatar is set. On other pages it shows the stored
	 * account, or the launcher icon and app name when both avatar and name are empty. In every
	 * case the student is then bound to the current page.
	 */
	@Override
	public void showStudent(CacheStudent student) {
		if (student == null)
			return;
		if (currentView instanceof ConsummateDataView || currentView instanceof RegisterView) {
			storedAvatar.setOnClickListener(this);
			if (TextUtils.isEmpty(student.avatar)) {
				storedAvatar.restore();
				storedAvatar.setImageResource(R.drawable.ic_add_avatar);
				storedName.setText(R.string.reg_add_avatar);
			} else {
				storedAvatar.load(student.avatar);
				if (currentView instanceof RegisterView)
					((RegisterView) currentView).setAvater(student.avatar);
				storedName.setText(null);
			}
		} else {
			storedAvatar.setOnClickListener(null);
			String avatar = student != null ? student.avatar : null;
			String name = student != null ? student.name : null;
			if (TextUtils.isEmpty(avatar) && TextUtils.isEmpty(name)) {
				storedAvatar.restore();
				storedAvatar.setImageResource(R.drawable.ic_launcher);
				storedName.setText(R.string.app_name);
			} else {
				storedAvatar.load(avatar);
				storedName.setText(name);
			}
		}
		if (currentView != null)
			currentView.bindData(student);
	}

	/**
	 * Adds the new page, slides it in while the old page slides out, and removes the old page 50
	 * ms after its out-animation ends. setFillAfter keeps the old page at its final animation
	 * state until it is removed. The first page is added without animation, and currentView
	 * switches at once, before any animation finishes.
	 */
	public void replaceView(final AccountBaseView view) {
		if (currentView != null) {

			loginRegisterLayout.addView(view);
			Animation in, out;
			// The top-in/bottom-out pair is used only when going from register back to login after
			// login opened register; every other switch uses bottom-in/top-out.
			if (returningFromLogin && currentView instanceof RegisterView && view instanceof LoginView) {
				in = AnimationUtils.loadAnimation(this, R.anim.anim_view_top_flip_in);
				out = AnimationUtils.loadAnimation(this, R.anim.anim_view_bottom_flip_out);
			} else {
				in = AnimationUtils.loadAnimation(this, R.anim.anim_view_bottom_flip_in);
				out = AnimationUtils.loadAnimation(this, R.anim.anim_view_top_flip_out);
			}
			view.startAnimation(in);
			// Kept in a final local because currentView is reassigned at the end of this method,
			// before the listener runs.
			final AccountBaseView previousView = currentView;
			out.setFillAfter(true);
			out.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					loginRegisterLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							loginRegisterLayout.removeView(previousView);
						}
					}, 50);

				}
			});
			previousView.startAnimation(out);
		} else {
			loginRegisterLayout.addView(view);
		}
		currentView = view;
	}

	/** The login page shows the stored account found for the typed number; none shows the app. */
	@Override
	public void showAccount(CacheStudent account) {
		// Passing an empty CacheStudent instead of null makes showStudent take its fallback
		// display rather than return early.
		showStudent(account != null ? account : new CacheStudent());
	}

	@Override
	public void onVerifyCodeSent() {
		currentView.startCountdown();
	}

	@Override
	public void onVerifyCodeFailed() {
		currentView.reset();
	}

	@Override
	public void showVerifyCode(String validateCode) {
		currentView.setValidateCode(validateCode);
	}

	/**
	 * Halves the title-area height at once using integer division (181 px becomes 90). It also
	 * switches the header to the back-button-and-title state, hiding the close button that marks
	 * full height.
	 */
	void shrinkTitleArea() {
		LayoutParams params = (LayoutParams) titleArea.getLayoutParams();
		params.height /= 2;
		titleArea.setLayoutParams(params);
		storedAvatar.setVisibility(View.GONE);
		storedName.setVisibility(View.GONE);
		findViewById(R.id.id_close).setVisibility(View.GONE);
		findViewById(R.id.id_back).setVisibility(View.VISIBLE);
		nameView.setVisibility(View.VISIBLE);
	}
	@SuppressLint("NewApi")
	void showTitleArea() {
		final LayoutParams params = (LayoutParams) titleArea.getLayoutParams();
		int height;
		// A visible close button means the area is already full height, so the target stays the
		// same. Otherwise the height doubles, e.g. 90 becomes 180.
		if(findViewById(R.id.id_close).getVisibility()==View.VISIBLE)
			height=params.height;
		else
			height=params.height*2;
		// On API 11 and above, the height is animated over 500 ms by rewriting the shared
		// LayoutParams on each frame while the avatar and name fade in. Older versions jump
		// straight to the target height.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			final ValueAnimator heightAnim=ValueAnimator.ofInt(params.height,height);
			heightAnim.setDuration(500);
			heightAnim.setInterpolator(new LinearInterpolator());
			heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

				@Override
				public void onAnimationUpdate(ValueAnimator valueAnim) {
					params.height=(int)valueAnim.getAnimatedValue();
					titleArea.setLayoutParams(params);

				}
			});
			heightAnim.start();

			AlphaAnimation anim=new AlphaAnimation(0,1);
			anim.setDuration(500);
			anim.setInterpolator(new AccelerateInterpolator());
			storedAvatar.startAnimation(anim);
			storedName.startAnimation(anim);
		}else{
			params.height=height;
			titleArea.setLayoutParams(params);
		}
		// Visibility switches immediately, while the height animation is still running. The close
		// button becomes visible here, which is the state the next height computation reads.
		storedAvatar.setVisibility(View.VISIBLE);
		storedName.setVisibility(View.VISIBLE);
		findViewById(R.id.id_close).setVisibility(View.VISIBLE);
		findViewById(R.id.id_back).setVisibility(View.GONE);
		nameView.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	void showRegisterLayout(){
		final LayoutParams params = (LayoutParams) titleArea.getLayoutParams();
		int height;
		// From full height (close button visible) the target is half, e.g. 180 to 90. If the area
		// is already at half height, it is kept as is.
		if(findViewById(R.id.id_close).getVisibility()==View.VISIBLE)
			height=params.height/2;
		else
			height=params.height;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			final ValueAnimator heightAnim=ValueAnimator.ofInt(params.height,height);
			heightAnim.setDuration(500);
			heightAnim.setInterpolator(new LinearInterpolator());
			heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator valueAnim) {
					params.height = (int) valueAnim.getAnimatedValue();
					titleArea.setLayoutParams(params);

				}
			});
			heightAnim.start();

			AlphaAnimation anim=new AlphaAnimation(0,1);
			anim.setDuration(500);
			anim.setInterpolator(new AccelerateInterpolator());
			nameView.startAnimation(anim);
		}else{
			params.height=height;
			titleArea.setLayoutParams(params);
		}
		storedAvatar.setVisibility(View.GONE);
		storedName.setVisibility(View.GONE);
		findViewById(R.id.id_close).setVisibility(View.GONE);
		findViewById(R.id.id_back).setVisibility(View.VISIBLE);
		nameView.setVisibility(View.VISIBLE);
	}

	/**
	 * The loading callbacks reuse the page's verify-code controls: showing loading resets the page
	 * like onVerifyCodeFailed, and hiding it starts the countdown like onVerifyCodeSent.
	 */
	@Override
	public void showLoading() {
		currentView.reset();
	}

	@Override
	public void hideLoading() {
		currentView.startCountdown();
	}

	@Override
	public void finish() {
		// beforeFinish runs before the activity finishes. The exit transition then becomes the
		// bottom flip-out, the counterpart of the flip-in set in onCreate.
		beforeFinish();
		super.finish();
		overridePendingTransition(0, R.anim.anim_activity_bottom_flip_out);
	}

	@Override
	public String getPageId() {
		return "P_30_1";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_close) {
			onBackPressed();
		} else if (v.getId() == R.id.id_back) {
			// Back returns to login only when register was opened from login; otherwise it behaves
			// like close.
			if (returningFromLogin)
				showPage(0);
			else
				onBackPressed();
		} else if (v.getId() == R.id.id_stored_avatar) {
			// Logs a page-specific event on the register or data-completion page, then opens the
			// image picker on any page.
			if (currentView instanceof RegisterView)
				StatisticsAgentUtil.onEvent(this, "E_30_1_1");
			else if (currentView instanceof ConsummateDataView)
				StatisticsAgentUtil.onEvent(this, "E_30_2_1");
			ImagePicker.pickImage(this, 1, 1, 1, 5);
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_activity_bottom_flip_in, 0);
		setBodyLayout(R.layout.layout_login_register);
		setSlideMode(SLIDE_MODE_BACK);


		// A missing intent or "type" extra falls back to 0, the login page.
		int type = 0;
		if (getIntent() != null)
			if (getIntent().hasExtra("type")) {
				type = getIntent().getIntExtra("type", 0);
			}
		initViews(type);
		// Follows initViews, which is where the presenter is created and registered with
		// setPresenter.
		startPresenter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Boolean.TRUE.equals treats a null flag as false. The flag is cleared before the
		// new-device screen starts, so a later destroy does not open it again.
		if (LoochaCookie.isLoginPass() && Boolean.TRUE.equals(LoochaCookie.deviceChanged)) {
			LoochaCookie.deviceChanged = false;
			Intent intent = new Intent(ActCampusRegisterAndLogin.this, ActCampusNewDevice.class);
			CampusActivityManager.startActivityWithCheck(ActCampusRegisterAndLogin.this, intent);
		}
	}
}
