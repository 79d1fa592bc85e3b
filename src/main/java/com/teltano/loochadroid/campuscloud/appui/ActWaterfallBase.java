/*
 * Base for waterfall-grid screens with a custom title bar holding publish and subscription
 * buttons. onCreate takes the title from the "title" extra or a default, hides publish, makes a
 * WaterFallView the body, and joins the subclass's presenter from createPresenter with the view's
 * own presenter. Shared video playback follows the lifecycle: it pauses on pause, resumes on
 * resume and stops on destroy.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.WaterFallView;
import com.teltano.microvideo.MicroVideoManager;
import com.teltano.microvideo.VideoDecoder;
import com.teltano.mvp.presenter.DataLoadingPresenter;
import com.teltano.mvp.view.IViewDataLoading;

public abstract class ActWaterfallBase<P extends DataLoadingPresenter<? extends IViewDataLoading>> extends ActSlidingBase<P> implements View.OnClickListener {
	public WaterFallView waterFallView;
	View publishView,subscriptionView;
	@Override
	protected void refreshCurrentPage() {
		// Refreshing clears the grid's current content.
		waterFallView.clean();
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if(getIntent().hasExtra("title")){
			setTitleText(getIntent().getStringExtra("title"));
		}else{
			setTitleRes(R.string.hotest);
		}
		View titleBar = getLayoutInflater().inflate(R.layout.layout_theme_list_title,null);
		setCustomTitleBar(titleBar);
		clearTitleButtons();
		publishView = findViewById(R.id.id_publish);
		subscriptionView = findViewById(R.id.id_subscription);
		publishView.setVisibility(View.GONE);
		subscriptionView.setOnClickListener(this);
		waterFallView = new WaterFallView(this);
		waterFallView.setWaterFallClickType(1);
		setBody(waterFallView);
		// createPresenter is called from onCreate, so the presenter exists only after the base
		// onCreate returns.
		setPresenter(createPresenter());
		getPresenter().addSubPresenter(waterFallView.getPresenter());
    }
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MicroVideoManager.getInstance().stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MicroVideoManager.getInstance().pause();
		VideoDecoder.getInstance().pauseAllTasks();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MicroVideoManager.getInstance().resume();
		VideoDecoder.getInstance().resumeAllTasks();
	}
	protected abstract P createPresenter();
}
