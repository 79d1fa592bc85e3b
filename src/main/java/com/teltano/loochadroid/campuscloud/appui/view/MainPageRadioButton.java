/*
 * A bottom-tab radio button that can gate clicks behind a login check, toggle a badge view from
 * notice status, and keep a foot bar item and label color in step with its checked state. Notice
 * status arrives through onStatusChanged and is passed as a message to a Handler, which sets the
 * badge view's visibility. release stops those messages and drops the login check. Each feature is
 * skipped while its field is unset.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.ui.view.AnimatorHomeFootBarItem;
import com.teltano.loochadroid.util.CampusActivityManager;

public class MainPageRadioButton extends RadioButton implements OnCheckedChangeListener,MessageNoticeManager.NoticeObserver{

	/**
	 * Once set by release, no further status messages are queued.
	 */
	private boolean released = false;
	/**
	 * A Handler built with no looper argument runs on the looper of the thread that constructs the
	 * button.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Boolean flag = (Boolean) msg.obj;
				// A missing flag or an unset badge view turns the message into a no-op.
				if(flag!=null&&view!=null)
					view.setVisibility(flag?VISIBLE:GONE);
				break;

			default:
				break;
			}
		}
	};

	public MainPageRadioButton(Context context) {
		super(context);
		setupListener();
	}
	public MainPageRadioButton(Context context,
                               AttributeSet attrs) {
		super(context, attrs);
		setupListener();
	}
	public MainPageRadioButton(Context context,
                               AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupListener();
	}
	private void setupListener() {
		setOnCheckedChangeListener(this);
	}

	/**
	 * 底部标签页,item对应的通知类型和动画view
	 */
	public int[] ids;
	/**
	 * The badge view whose visibility follows notice status: VISIBLE when found, GONE otherwise.
	 */
	public View view;
	@Override
	public int[] getObservedTypes() {
		// With no ids, the button observes no notice types.
		if(ids==null)
			return new int[0];
		return ids;
	}
	
	public interface LoginCheck {
		/**
		 * Returns true if a click on the button with this id may go ahead
		 * @param id the id of the button clicked
		 */
		boolean isClickAllowed(int id);

		/**
		 * Returns true if the button requires login
		 * @param id the id of the button clicked
		 */
		boolean requiresLogin(int id);

		/**
		 * @return true if user is already logged in
		 */
		boolean isLoggedIn();

		/**
		 * tells the instance that a login has been started
		 * @param pending true: a login is pending
		 */
		void setLoginPending(boolean pending);
	}

	/**
	 * While this is null, performClick behaves like a plain radio button.
	 */
	private LoginCheck loginCheck;

	public void setmCheckLogin(LoginCheck loginCheck) {
		this.loginCheck = loginCheck;
	}

	AnimatorHomeFootBarItem homeFootBarItem;
    TextView textView;
    private int normalColor;
	int checkedColor;
	/**
	 * A one-shot flag that delays the checked text color on the next check, and is consumed in
	 * onCheckedChanged.
	 */
	public boolean colorPending;

	public void setTextColors(TextView textView, int normalColor, int checkedColor) {
        this.textView = textView;
        this.normalColor = normalColor;
		this.checkedColor = checkedColor;
	}

	@Override
	public void onStatusChanged(boolean isFound) {
		    if(!released){
		    // Message.obtain takes a message from the pool, and isFound is boxed into msg.obj for
		    // the handler to read back.
		    Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = isFound;
			handler.sendMessage(msg);
		    }
	}

	public void release() {
		released = true;
		setmCheckLogin(null);
	}

	public AnimatorHomeFootBarItem getmAnimatorHomeFootBarItem() {

		return homeFootBarItem;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (homeFootBarItem != null) {
		    homeFootBarItem.setChecked(isChecked);
		}
        // A color resource id of 0 counts as unset, and then the label color is left alone.
        if (textView != null && normalColor != 0 && checkedColor != 0) {
			if (!isChecked) {
				textView.setTextColor(getContext().getResources().getColor(normalColor));
				return;
			}
			if (!colorPending) {
				textView.setTextColor(getContext().getResources().getColor(checkedColor));
				return;
			} else {
				// The pending flag is cleared so it applies only once. The checked color then
				// appears after 3000 ms, and only if the foot bar item is still checked at that
				// point.
				colorPending = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (homeFootBarItem.getChecked()) {
							textView.setTextColor(getContext().getResources().getColor(checkedColor));
						}
					}
				}, 3000);
			}
        }
	}

	@Override
	public boolean performClick() {
		// A login-required id with no login opens the login screen and marks the login as pending.
		// A login-required id that is already logged in, or an id that is not allowed, returns
		// false without calling super. Only allowed ids reach the normal click, which toggles the
		// check.
		if (loginCheck != null) {
			if (loginCheck.requiresLogin(getId())) {
				if (!loginCheck.isLoggedIn()) {
					Intent intent = new Intent(this.getContext(), ActCampusRegisterAndLogin.class);
					// The context must be an Activity for this cast, and 35 is the request code
					// used for the result.
					CampusActivityManager.startActivityForResultWithCheck((Activity) this.getContext(), intent, 35);
					loginCheck.setLoginPending(true);
				}
			} else {
				if (loginCheck.isClickAllowed(getId())) {
					return super.performClick();
				}
			}
			return false;
		} else {
			return super.performClick();
		}
	}

	public void setmAnimatorHomeFootBarItem(
			AnimatorHomeFootBarItem mAnimatorHomeFootBarItem) {
		this.homeFootBarItem = mAnimatorHomeFootBarItem;
	}
}
