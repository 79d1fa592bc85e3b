/*
 * A RadioButton whose clicks pass through an optional LoginCheck. A button that needs login never
 * checks itself: if the user is logged out, it launches the login screen with request code 35 and
 * flags the login as pending. Other buttons click only when canPerformClick allows it. Without a
 * LoginCheck, clicks behave normally.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.util.CampusActivityManager;

public class PerformRadioButton extends RadioButton {

    public static interface LoginCheck {
        public boolean needsLogin(int resId);

        public boolean isLoggedIn();

        public void setLoginPending(boolean flag);

        public boolean canPerformClick(int id);
    }

	private LoginCheck checkLogin;
	public PerformRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PerformRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PerformRadioButton(Context context) {
		super(context);
	}

	@Override
	public boolean performClick() {
		if (checkLogin != null) {
			if (checkLogin.needsLogin(getId())) {
				if (!checkLogin.isLoggedIn()) {
					Intent intent = new Intent(getContext(), ActCampusRegisterAndLogin.class);
					// Assumes the button's context is an Activity, so the result comes back to it.
					CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent,
							35);
					checkLogin.setLoginPending(true);
				}
			} else {
				if (checkLogin.canPerformClick(getId())) {
					return super.performClick();
				}
			}

			// Also reached when login is needed and the user is already logged in, so no click
			// happens in that case.
			return false;
		} else {
			return super.performClick();
		}
	}

	public void setICheckLogin(LoginCheck loginCheck) {
		checkLogin = loginCheck;
	}
}
