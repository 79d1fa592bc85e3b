package com.teltano.loochadroid.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltano.loochadroid.R;

/**
 * A user's name that carries a "verified" mark after it when the user's real name is verified.
 */
public class VerifyNameTextView extends TextView {

	public VerifyNameTextView(Context context) {
		super(context);
	}

	public VerifyNameTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setName(String name) {
		setText(name);
	}

	/** The display name of the user userId. */
	public void setDisplayName(String name, String userId) {
		setText(name);
	}

	public void setVerifyName(boolean verified) {
		// The mark is drawn after the text at its own size. A resource of 0 removes it.
		setCompoundDrawablesWithIntrinsicBounds(0, 0, verified ? R.drawable.ic_verify_name : 0, 0);
	}
}
