/*
 * Hosts the live section's four tabs in bodyLayout, building each tab page lazily in
 * getOrCreatePage and caching it by radio button id. A tab change or refreshPage detaches the
 * visible page, pausing its presenter, then attaches the chosen one and sets the title from its
 * TitledPage. Activity pause, resume, stop and destroy are passed on to the cached pages'
 * presenters. The camera button starts a live through the main presenter and shows upload progress
 * reported via updateUploadProgress.
 */
package com.teltano.loochadroid.live.appui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.ui.view.CircleProgressBar;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.mvp.presenter.LivePresenter;
import com.teltano.mvp.presenter.base.BasePresenter3;
import com.teltano.loochadroid.live.mvp.view.LiveView;
import com.teltano.loochadroid.live.mvp.view.impl.CampusLiveAttentionView;
import com.teltano.loochadroid.live.mvp.view.impl.CampusLiveRecommendView;
import com.teltano.loochadroid.live.mvp.view.impl.LiveMineView;
import com.teltano.loochadroid.live.mvp.view.impl.LiveNewView;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.util.HashMap;

public class ActCampusLiveMain extends ActSlidingBase<LivePresenter<LiveView>> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		LiveView {
	private static final String TAG = ActCampusLiveMain.class.getSimpleName();

	RelativeLayout bodyLayout;
	RadioGroup tabGroup;
	RadioButton tabRecommend;
	RadioButton tabNew;
	RadioButton tabAttention;
	RadioButton tabMine;
	ImageView cameraButton;

	HashMap<Integer, BaseLayout> cachedPages;
	Handler uiHandler = new Handler();

	BaseLayout currentPage;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_campus_live_main);
		initViews();
		setPresenter(LivePresenterUtil.getInstance().getMainPage());
		// Checking the first tab fires onCheckedChanged, so initViews must register the listener
		// first; this builds and shows the recommend page.
		tabGroup.check(R.id.id_live_main_tab_1);
	}

	@Override
	public void updateUploadProgress(int status, int percent) {
		LogUtil2.info(TAG, "status is ", status + ",percent" + percent);
		// Status 0 or 1 hides the ring and restores the camera icon. Any other status shows the
		// ring, and the progress is updated only below 100.
		if (status == 1||status==0) {
			if (uploadProgress != null && uploadProgress.getVisibility() == View.VISIBLE) {
				uploadProgress.setVisibility(View.INVISIBLE);
			}
			cameraButton.setImageResource(R.drawable.ic_live_camera);
		} else {
			cameraButton.setImageResource(R.drawable.ic_live_camera_clicked);
			if (uploadProgress != null) {
				uploadProgress.setVisibility(View.VISIBLE);
				if(percent<100){
					uploadProgress.setProgress(percent);
				}
			}
		}
		// Each call cancels the pending timeout, so only status -1 keeps one armed, 60000 ms after
		// the latest such update. For example, the timeout calls updateUploadProgress(1, 100),
		// which leaves the ring at its last value, say 80, so the check below opens the retry
		// dialog.
		uiHandler.removeCallbacks(uploadTimeoutRunnable);
		if(status==-1){
			uiHandler.postDelayed(uploadTimeoutRunnable,60000);
		}
		if(status==1&&uploadProgress.getProgress()<100){
			getPresenter().showRetryDialog();
		}
	}

	private CircleProgressBar uploadProgress;

	@Override
	protected void onDestroy() {
		// Every cached page is stopped and destroyed, but only the visible one is paused first,
		// since detachPages already paused the others.
		for (BaseLayout actBase : cachedPages.values()) {
			if (actBase == currentPage) {
				actBase.getPresenter().onPause();
			}
			actBase.getPresenter().onStop();
			actBase.getPresenter().onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (currentPage != null) {
			currentPage.getPresenter().onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (currentPage != null) {
			currentPage.getPresenter().onResume();
			// Re-checks the tab that matches the page left in currentPage.
			if(currentPage instanceof CampusLiveRecommendView){
				tabRecommend.setChecked(true);
			}else if(currentPage instanceof LiveNewView){
				tabNew.setChecked(true);
			}else if(currentPage instanceof CampusLiveAttentionView){
				tabAttention.setChecked(true);
			}else if(currentPage instanceof LiveMineView){
				tabMine.setChecked(true);
			}

		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		for (BaseLayout actBase : cachedPages.values()) {
            if (actBase == currentPage) {
                actBase.getPresenter().onPause();
            }
			actBase.getPresenter().onStop();
		}
		super.onStop();
	}
	public void showPage(BaseLayout pageLayout) {
		this.detachPages();

		// Pages that have no layout params fill bodyLayout.
		if ((RelativeLayout.LayoutParams) pageLayout.getLayoutParams() == null) {
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			pageLayout.setLayoutParams(layout);
		}
		currentPage = pageLayout;
		this.bodyLayout.addView(pageLayout);
	}

	@Override
	public void refreshPage() {
		if (currentPage != null) {
			showPage(getOrCreatePage(tabGroup.getCheckedRadioButtonId()));
			updateTitle(tabGroup.getCheckedRadioButtonId());
		}
	}
	public void initViews() {
		bodyLayout = (RelativeLayout) findViewById(R.id.id_live_main_body);
		tabGroup = (RadioGroup) findViewById(R.id.id_live_main_tab_group);
		tabRecommend = (RadioButton) findViewById(R.id.id_live_main_tab_1);
		tabNew = (RadioButton) findViewById(R.id.id_live_main_tab_2);
		tabAttention = (RadioButton) findViewById(R.id.id_live_main_tab_3);
		tabMine = (RadioButton) findViewById(R.id.id_live_main_tab_4);
		cameraButton = (ImageView) findViewById(R.id.id_live_main_camera_btn);
		uploadProgress = (CircleProgressBar) findViewById(R.id.id_downloading_progress);
		cachedPages = new HashMap<>();
		tabGroup.setOnCheckedChangeListener(this);
		cameraButton.setOnClickListener(this);
	}
	/**
	 * A new page is cached and its presenter started, while a cached one is refreshed when its
	 * presenter is a BasePresenter3. In both cases onResume runs, so every switch resumes the page
	 * being shown.
	 */
	public BaseLayout getOrCreatePage(int id) {
		BaseLayout actBase = cachedPages.get(id);
		if (actBase == null) {
			switch (id) {
				case R.id.id_live_main_tab_1:
					actBase = new CampusLiveRecommendView(this);
					break;
				case R.id.id_live_main_tab_2:
					actBase = new LiveNewView(this);
					break;
				case R.id.id_live_main_tab_3:
					actBase = new CampusLiveAttentionView(this);
					break;
				case R.id.id_live_main_tab_4:
					actBase = new LiveMineView(this);
					break;
			}
			cachedPages.put(id, actBase);
			actBase.getPresenter().onStart();
		}else {
			if((actBase.getPresenter() instanceof BasePresenter3)){
				((BasePresenter3)actBase.getPresenter()).refresh();
			}
		}
		actBase.getPresenter().onResume();
		return actBase;
	}

	public void detachPages() {
		for (int i = 0; i < this.bodyLayout.getChildCount(); i++) {
			BaseLayout layout = (BaseLayout) bodyLayout.getChildAt(i);
			layout.getPresenter().onPause();
			bodyLayout.removeView(layout);
		}
	}
	public void updateTitle(int id) {
		BaseLayout actBase = cachedPages.get(id);
		// Every cached page must implement TitledPage, or this cast throws.
		setTitleRes(((TitledPage) actBase).getPageTitle());
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tabs 1 and 2 are always open. Tabs 3 and 4 need a passed login; otherwise the login
		// activity opens and the page does not change.
		if(LoochaCookie.isLoginPass()||checkedId!= R.id.id_live_main_tab_3 && checkedId!= R.id.id_live_main_tab_4){
			showPage(getOrCreatePage(checkedId));
			updateTitle(checkedId);
		}else {
			CampusActivityManager.startLoginActivity(this);
		}
	}

	private Runnable uploadTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			LogUtil2.info(TAG, "uploadOutimeRunnable");
			// The failure toast appears only if the activity is finishing and progress stayed
			// under 100. The live flags and the reset to status 1 run in every case.
			if (isFinishing()) {
				if (uploadProgress.getProgress() < 100) {
					PreferenceUtil.showToast(getResources().getString(R.string.send_fail));
				}
			}
			CampusSettings.setLiveFlag(4);
			CampusSettings.setLiveFlag(2);
			updateUploadProgress(1,100);
		}
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.id_live_main_camera_btn:
				getPresenter().startLive();
				break;

		}
	}
	/**
	 * Implemented by the tab pages so that updateTitle can read each page's title resource.
	 */
	public interface TitledPage {
		int getPageTitle();
	}
}
