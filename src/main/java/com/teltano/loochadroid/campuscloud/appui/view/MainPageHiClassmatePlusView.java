/*
 * Builds the shake-to-match page: it inflates a layout with a shake animation view and a
 * recommendation view, positions them according to the screen shape and the host activity, and
 * reads the accelerometer while the page is showing. A large enough change between two
 * accelerometer samples starts the shake animation and a double vibration. The shake view's
 * listener callback onShakeStarted hides the recommendation view, and onRecommendChanged shows it
 * again with the result. onResume and onPageEnter register the sensor and statistics listeners,
 * and onPause and onPageLeave unregister them, so sensing runs only between those calls.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.appui.view.photo.OnPageScrollChangeListener;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MainPagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.MainPagePresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusPageView;
import com.teltano.loochadroid.campuscloud.mvp.view.PageLifecycle;
import com.teltano.loochadroid.drawing.Resettable;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.statistic.StatisticModelListener;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.ui.view.TitleMenu;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class MainPageHiClassmatePlusView extends BaseLayout<MainPagePresenter<CampusPageView>>
		implements MemeRecommendView.DataListener, ShakeView.OnShakeListener, CampusPageView, PageLifecycle, StatisticModelListener {
	private ShakeView shakeView;
	private MemeRecommendView memeRecommendView;

	private SensorManager sensorManager;
	private boolean isInMain = false;
	
	public MainPageHiClassmatePlusView(Context context) {
		super(context);
		initViews(context);
	}
	
	public MainPageHiClassmatePlusView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	@SuppressLint("WrongViewCast")
	private void initViews(Context context) {
		// The layout must be inflated into this view before findViewById can find the two children
		// below.
		LayoutInflater.from(context).inflate(R.layout.layout_hi_classmate_plus, this);
		shakeView = (ShakeView)this.findViewById(R.id.id_shake_hand_view);
		memeRecommendView = (MemeRecommendView) this.findViewById(R.id.id_meme_recommend_view);
		shakeView.setOnShakeListener(this);
		memeRecommendView.setListener(this);
		setPresenter(new MainPagePresenterImpl());
		// Inside the ActNewMain host, only a wide screen gets extra room. For example, 1080x1920
		// gives 0.5625 and is left as is, while 1080x1600 gives 0.675 and adds half the status bar
		// height to the top margin.
		if (getContext() instanceof ActNewMain) {
			int screenWidth = AppContext.getInstance().getScreenWidth();
			int screenHeight = AppContext.getInstance().getScreenHeight();
			float wVh = screenWidth*1.0f / screenHeight;
			if (wVh > 0.6) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shakeView
						.getLayoutParams();
				params.topMargin += PreferenceUtil.getStatusBarHeight(getContext()) / 2;
				shakeView.setLayoutParams(params);
			}
		}else {
			// Outside that host, the top margin is replaced, not added to: 30 dp plus the full
			// status bar height.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shakeView
					.getLayoutParams();
			params.topMargin = ConvertUtil.convertDpToPixel(30f) + PreferenceUtil.getStatusBarHeight(getContext());
			shakeView.setLayoutParams(params);
		}
		// This check runs after both host branches, so for a lowercased brand containing either
		// listed name it overrides their top margin with 88 dp plus the status bar height.
		String brand = Build.BRAND;
		if (!TextUtils.isEmpty(brand)) {
			brand = brand.toLowerCase();
			if (brand.contains("xiaomi") || brand.contains("samsung")) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shakeView
						.getLayoutParams();
				params.topMargin = ConvertUtil.convertDpToPixel(88f) + PreferenceUtil.getStatusBarHeight(getContext());
				shakeView.setLayoutParams(params);
			}
		}


		int shakeBottom = shakeView.getUiBottom();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shakeView.getLayoutParams();
		// The space left below the shake view is found from the final top margin. For example, a
		// screen height of 1920, shakeBottom 1200 and topMargin 120 give a diff of 600.
		int diff = AppContext.getInstance().getScreenHeight() - shakeBottom - params.topMargin;
		// The recommendation view is lifted by a share of that space. With diff 600, this is 50 px
		// in ActNewMain (diff / 12) and 120 px elsewhere (diff / 5).
		if (getContext() instanceof ActNewMain) {
			RelativeLayout.LayoutParams recommendParams = (RelativeLayout.LayoutParams)memeRecommendView.getLayoutParams();
			recommendParams.bottomMargin = diff / 12;
			memeRecommendView.setLayoutParams(recommendParams);
		}else{
			RelativeLayout.LayoutParams recommendParams = (RelativeLayout.LayoutParams)memeRecommendView.getLayoutParams();
			recommendParams.bottomMargin = diff / 5;
			memeRecommendView.setLayoutParams(recommendParams);
		}

	}
	
	/**
	 * 震动
	 */
	private void vibrate() {
		Vibrator vibrator = (Vibrator) this.getContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		// If the view's context gives no vibrator, the application context is asked instead.
		if (vibrator == null) {
			vibrator = (Vibrator) this.getContext().getApplicationContext()
					.getSystemService(Context.VIBRATOR_SERVICE);
		}
		vibrator.vibrate(100);
	}

	@Override
	public void showMemeGuide() {
		// The guide animation plays only the first time, because the preference flag is set before
		// the animation starts.
		if(!PreferenceUtil.getBoolean(getContext(),
				"meme_ta_guide")) {
			PreferenceUtil.putBoolean(getContext(),
					"meme_ta_guide", true);
			shakeView.playEnterAnimation();
		}
	}

	/**
	 * The sensor listener and resetSensorState share these fields. An all-zero lastX/Y/Z means
	 * there is no previous sample to compare against.
	 */
	long lastTime = 0;
	long interval = 0;
	long currentTime = 0;
	long stillStartTime = 0;//静止的开始时间
	float lastX= 0;
	float lastY= 0;
	float lastZ = 0;
	float shakeDelta = 0; //摇晃的差值
	public final SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				
				currentTime = System.currentTimeMillis();
				// Samples closer than 100 ms to the last accepted one are dropped. After a reset
				// lastTime is 0, so the first sample always passes.
				if (currentTime - lastTime > 100) {
					interval = currentTime -lastTime;
					
					// The first sample after a reset only records the start time, and shakeDelta
					// keeps its reset value of 0, so it cannot trigger a shake.
					if (lastX == 0 && lastY ==0 && lastZ == 0) {
						stillStartTime = System.currentTimeMillis();//记录初始静止状态开始时间
					}else {
						// The movement is the sum of the per-axis changes. For example, from (1,
						// 9, 2) to (20, -3, 4) it is 19 + 12 + 2 = 33, which is above 30 and
						// counts as a shake.
						shakeDelta = Math.abs(x - lastX)+Math.abs(y - lastY)+ Math.abs(z - lastZ);
					}
						
					//当震动幅度大于设定的值时即视为检测到摇晃动作
					if (shakeDelta > 30) {
						StatisticsAgentUtil.onEvent(getContext(), "E_38_2_1");
						shakeView.startShake();
						vibrate();
						// A second vibration 300 ms later makes a double pulse, posted through the
						// shake view's handler.
						shakeView.postDelayed(new Runnable() {
							@Override
							public void run() {
								vibrate();
							}
						},300);
						
						// Resetting clears shakeDelta so the same reading cannot fire again. The
						// lines after it then store this sample and its time, so the next
						// comparison starts from here and still respects the 100 ms gate.
						resetSensorState();
					}
					lastX = x;
					lastY = y;
					lastZ = z;
					lastTime = currentTime;
				}
			}
		}
	};
	
	public void startSensing() {
		// The state is cleared before registering so values from an earlier session are never
		// compared with new ones. The fastest delay floods events, but the 100 ms gate limits how
		// many are processed.
		resetSensorState();
		sensorManager = (SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_FASTEST);
	}
	
	public void stopSensing() {
		// If startSensing never ran, there is nothing to unregister, but the state is reset either
		// way.
		if (sensorManager!=null) {
			sensorManager.unregisterListener(sensorListener);
		}
		resetSensorState();
	}
	
	public void resetSensorState() {
		lastTime = 0;
		interval = 0;
		currentTime = 0;
		stillStartTime = 0;
		lastX= 0;
		lastY= 0;
		lastZ = 0;
		shakeDelta = 0;
	}
	
	@Override
	public void onItemSelected(int position) {
		// The recommendation view is hidden before the presenter gets the selected position.
		if (memeRecommendView.getVisibility() == View.VISIBLE) {
			memeRecommendView.setVisibility(View.INVISIBLE);
		}
		this.getPresenter().selectItem(position);
	}

	@Override
	public boolean isTabEnabled(int position) {
		return false;
	}

	@Override
	public void onTabReset(int position) {

	}

	@Override
	public void onTabScrolled(int dx) {
	}

	@Override
	public int getTabViewType(int position) {
		return 0;
	}
	
	@Override
	public void onRecommendChanged(int data,boolean isRefresh) {
		shakeView.showResult(data);
		if (memeRecommendView.getVisibility() != View.VISIBLE) {
			memeRecommendView.setVisibility(View.VISIBLE);
		}
		if (isRefresh) {
			memeRecommendView.showContentLayout();			
			memeRecommendView.playSlideOutAnimation();
		}else if (data != 1) {
			memeRecommendView.showErrorLayout();	
		}
	}

	@Override
	public void onShakeStarted() {
		if (memeRecommendView.getVisibility() == View.VISIBLE) {
			memeRecommendView.setVisibility(View.INVISIBLE);
		}
		// The returned index is not used here.
		memeRecommendView.getRecommendIndex();
	}

	@Override
	public CharSequence[] getTabTitles() {
		return new String[]{AppContext.getInstance().getString(R.string.hi_new_friend)};
	}

	@Override
	public TitleType getTitleType() {
		return TitleType.TITLE;
	}

	@Override
	public void onDestroy() {
		// The shake view's bitmaps are recycled before the base class tears down.
		shakeView.recycleBitmaps();
		super.onDestroy();
	}

	@Override
	public void onRefreshStart() {

	}

	@Override
	public void onRefreshEnd() {

	}

	@Override
	public void onPause() {
		// Pause undoes resume in reverse order: statistics and sensing stop first, then the next
		// recommendation is loaded, and the base class runs last.
		unregisterStatisticListener();
		stopSensing();
		memeRecommendView.loadNextRecommend();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// The base class resumes first, then the statistics listener and the accelerometer start.
		super.onResume();
		registerStatisticListener();
		startSensing();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	public void setOnPageScrollChangeListener(OnPageScrollChangeListener listener) {

	}

	@Override
	public void onPageEnter() {
		// Page enter, leave and destroy map onto resume, pause and destroy, so the same start and
		// stop logic serves both kinds of lifecycle.
		onResume();
	}

	@Override
	public void onPageLeave() {
		onPause();
	}

	@Override
	public void onPageDestroy() {
		onDestroy();
	}

	/** The shake page has one sub page, no tabs and no popup menu: nothing to reload or pick. */
	@Override
	public void refreshPage(int pageIndex) {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public boolean onPopItemClick(int menuId) {
		return false;
	}

	@Override
	public int getPopItemIndex(int index) {
		return 0;
	}

	@Override
	public void selectTab(int index) {
	}

	public void setIsInMain(boolean isInMain) {
		this.isInMain = isInMain;
	}

	@Override
	public void registerStatisticListener() {
		// Any exception from the statistics manager is printed rather than thrown, so pause and
		// resume carry on.
		try {
			StatisticManager.getInstance().register(this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void unregisterStatisticListener() {
		try {
			StatisticManager.getInstance().unregister(this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public String getModel() {
		// The simple class name, "MainPageHiClassmatePlusView", serves as the model key.
		return getClass().getSimpleName();
	}
	
	@Override
	public SparseArray<int[]> getNoticeTypeMap() {
		// No notice type mapping is supplied.
		return null;
	}

	@Override
	public String getPageName() {
		return "P_15_1";
	}

	public void setInvalidateListener(Resettable listener) {

	}

	@Override
	public void setTitleMenu(TitleMenu titleMenu) {

	}
}
