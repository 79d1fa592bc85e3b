/*
 * Shows a translucent, dialog-themed gray screen whose behavior comes entirely from the pre-live
 * presenter it gets from LivePresenterUtil.
 */
package com.teltano.loochadroid.live.appui;

import android.os.Bundle;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.mvp.presenter.LivePrePresenter;
import com.teltano.loochadroid.live.mvp.view.LivePreView;

public class ActCampusLivePre extends ActSlidingBase<LivePrePresenter<LivePreView>> implements LivePreView {

	@Override
	public int getThemeResId() {
		return R.style.CustomDialog_Translucent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.teltano.loochadroid.campuscloud.R.layout.layout_gray_translate);
		// The presenter is attached only after the content view is set, so the layout's views
		// already exist when it starts.
		setPresenter(LivePresenterUtil.getInstance().getPrePresenter());
	}

}
