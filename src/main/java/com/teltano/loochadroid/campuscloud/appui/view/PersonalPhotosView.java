/*
 * Shows a pull-to-refresh waterfall grid of photos together with filter controls: two tabs, a
 * gender toggle, a distance seek bar, a tag list and a search box that works in a school mode or a
 * user mode. getPullToRefreshBase binds every child view and attaches the listeners, then creates
 * the PhotoWallPresenter and only after that the adapter, because getAdapter hands the presenter
 * to it. User actions become presenter calls such as switchTab, setDistance, searchByTag, search,
 * updateFilter and loadMorePhotos. The presenter answers through the PhotoWallView methods, for
 * example setPhotos, setTags, setGender and setMoveBar. onDestroy drops the grid and the adapter,
 * and after that the methods that null-check them do nothing.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CachePersonalPhoto;
import com.teltano.loochadroid.cachebean.CachePhotoTag;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.listener.AppListListener;
import com.teltano.loochadroid.campuscloud.appui.view.listener.AppRefreshListener;
import com.teltano.loochadroid.campuscloud.appui.view.listener.BadgeAware;
import com.teltano.loochadroid.campuscloud.appui.view.photo.ItemClickCallback;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PhotoWallContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.PhotoWallPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.PhotoWallView;
import com.teltano.loochadroid.campuscloud.ui.control.PullToRefreshScrollview;
import com.teltano.loochadroid.campuscloud.ui.view.RollTitle;
import com.teltano.loochadroid.statistic.StatisticModelListener;
import com.teltano.loochadroid.ui.adapter.PhotoAdapter;
import com.teltano.loochadroid.ui.controls.waterfall.WaterFallGridView;
import com.teltano.loochadroid.ui.view.LazyScrollView;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.ui.view.ScrollListener;
import com.teltano.loochadroid.ui.view.TagList;
import com.teltano.loochadroid.ui.widget.MoveBar;
import com.teltano.loochadroid.util.LengthLimitFilter;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalPhotosView extends PullToRefreshLayout<PhotoWallContract<PhotoWallView>,LazyScrollView> implements View.OnClickListener,AppListListener,AppRefreshListener,ItemClickCallback,BadgeAware,PhotoWallView,RollTitle.TabSwitchListener
									,StatisticModelListener,TagList.OnTagItemClickListener, ScrollListener{
	private PullToRefreshScrollview refreshScroll;
	protected LazyScrollView scrollView;
	private View menuRegion;
	private View menuImage;
	private ImageView genderImage;
	MoveBar moveBar;
	private View indicatorLayout;
	private TagList tagList;
	private TouchEventAbsoluteLayout touchLayout;
	private View messageHolder;
	private TextView tagNameText;
	private TextView contentText;
	protected WaterFallGridView waterFallGrid;
	protected PhotoAdapter photoAdapter;
	EditText searchEdit;
	RadioGroup searchArea;
	View searchCommit; 
	RadioButton searchSchool;
	ImageView searchBoxClear;
	/**
	 * Index of the chosen popup item, read back by getCurrentPopItemIndex; it starts at 1.
	 */
	int popItemIndex = 1;
	public PersonalPhotosView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PersonalPhotosView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonalPhotosView(Context context) {
		super(context);
	}
	@Override
	public void onScrollBottom() {
		// Reaching the bottom of the scroll resets the inherited invalidate listener, but only
		// when one is set.
		if(invalidateListener != null){
			invalidateListener.reset();
		}
	}

	@Override
	public void onScrollTop() {
	}

	@Override
	public void onScroll() {
	}
	@Override
	public void onCustomEvent(int messageId, Object content) {
		
	}
	protected PhotoAdapter getAdapter() {
		// Builds a fresh adapter bound to the grid and wired to the current presenter, so the
		// presenter must already be set when this runs.
		final PhotoAdapter photoAdapter = new PhotoAdapter(getContext(), waterFallGrid);
		photoAdapter.setPresenter(getPresenter());
		return photoAdapter;
	}
	@Override
	public void loadMore() {
		// Asks the presenter for the next page and marks a load as in progress; isLoadingMore
		// reports this flag.
		getPresenter().loadMorePhotos();
		pageDirty = true;
	}
	
	@Override
	public boolean isLoadingMore() {
		return pageDirty;
	}
	
	@Override
	public void hideWaterFallBackground() {
		if(waterFallGrid != null){
			waterFallGrid.setBackground(false);
		}
	}

	@Override
	public void showWaterFallBackground() {
		if(waterFallGrid != null){
			waterFallGrid.setBackground(true);
		}
	}
	@Override
	public ArrayList<CachePersonalPhoto> getPersonalPhotos() {
		// After onDestroy the adapter is null, so callers get a new empty list instead of null;
		// getPhotoList below does the same.
		if(photoAdapter != null){
			return photoAdapter.getPhotos();
		}
		return new ArrayList<CachePersonalPhoto>();
	}
	@Override
	public void setTagBarVisibility(int visibility) {
		// messageHolder is bound in getPullToRefreshBase, so this must not run before that.
		messageHolder.setVisibility(visibility);
	}
	
	@Override
	public void setGridPadding(int left, int top, int right, int bottom) {
		if(waterFallGrid != null){
			waterFallGrid.refreshOnScroll(left,top,right,bottom);
		}
	}
	/** A new first page shows from the top. */
	@Override
	public void onFirstPageLoaded() {
		refreshScroll.getRefreshableView().scrollTo(0, 0);
	}

	@Override
	public void showNoMoreData(String tips) {
		showFooterMessage(tips);
	}

	public List<CachePersonalPhoto> getPhotoList() {
		if(photoAdapter == null){
			return new ArrayList<CachePersonalPhoto>();
		}
		return photoAdapter.getPhotos();
	}

	@Override
	public void setTags(List<CachePhotoTag> tagList) {
		if (this.tagList != null) {
			this.tagList.setList(tagList);
		}
	}
	@Override
	public void setPhotos(List<CachePersonalPhoto> photos,boolean isAnimation) {
		if(photoAdapter != null){
			// When isAnimation is false the grid is replaced: photos are cleared and column
			// heights are reset so the new page starts at the top of every column. When it is true
			// the photos are appended to what is shown.
			if(!isAnimation){
			    photoAdapter.clearPhotos();
				waterFallGrid.resetColumnHeights();
			}
			photoAdapter.addPhotos(photos);
			photoAdapter.notifyDataSetChanged();
			// The scroll view lays out again so that its content height follows the changed grid.
			scrollView.requestLayout();
		}
	}
	@Override
	public void setBackground(int color) {
		refreshScroll.setBackgroundColor(color);
	}
	@Override
	public void setGender(int gender) {
		// A value of 1 selects the girl icon; any other value, including 0, selects the boy icon.
		if (gender == 1) {
			genderImage.setImageResource(R.drawable.ic_gender_girl_checked);
		}else{
			genderImage.setImageResource(R.drawable.ic_gender_boy_checked);
		}
	}

	@Override
	public void setMoveBar(int maxDistance) {
		// The bar position comes from the square-root mapping, but the label shows the exact
		// distance. For example, 500 gives progress 158 (sqrt 25000 ≈ 158.1), while the label
		// reads 500km.
		moveBar.setProgress(distanceToProgress(maxDistance));
		moveBar.setText(maxDistance + "km");
	}
	
	/**
	 * This is the highest bar position, round(sqrt(25150)) = 159. Its distance, 2·159²/100 ≈
	 * 505.6, is capped to 500 by progressToDistance.
	 */
	private int getMaxProgress() {
		return (int) (Math.round(Math.sqrt(25150.0)));
	}

	/**
	 * Distance grows with the square of the progress, round(2·p²/100), so short distances get fine
	 * steps: p=10 gives 2km, p=50 gives 50km and p=158 gives 499km. Any result above 500 is capped
	 * at 500.
	 */
	int progressToDistance(int progress) {
		int result = Math.round((progress * (progress * 2)) / 100f);
		return result > 500 ? 500 : result;
	}
	/**
	 * This is the inverse of progressToDistance, round(sqrt(50·d)). For example, 50km gives
	 * sqrt(2500) = 50, which maps back to 50km.
	 */
	private int distanceToProgress(int distance) {
		return (int) Math.round(Math.sqrt((distance * 100.0) / 2.0));
	}
	@Override
	public void onTagItemClick(CachePhotoTag tag, boolean isAddTag) {
		// Choosing a tag closes and clears the search box, toggles the indicator layout, shows the
		// tag's name in the bar and asks the presenter to search by the tag's id.
		StatisticsAgentUtil.onEvent(getContext(), "E_18_4_3");
		hideSearchPanel();
		indicatorLayout.setVisibility(indicatorLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
		tagNameText.setText(tag.name);
		getPresenter().searchByTag(tag.id);
	}

	@Override
	public boolean onPopItemClick(int index) {
		// The choice is stored for getCurrentPopItemIndex. Item 0 maps to filter 1 and any other
		// item maps to filter 2.
		popItemIndex = index;
		getPresenter().updateFilter(index == 0 ? 1 : 2);
		return false;
	}
	@Override
	public void onTabSelected(int index) {
	}
	@Override
	public int getCurrentPopItemIndex() {
		return popItemIndex;
	}
	@Override
	protected int getLayoutResourceId() {
		return R.layout.layout_personal_photos;
	}
	@Override
	@SuppressLint("NewApi")
	protected PullToRefreshBase<LazyScrollView> getPullToRefreshBase() {
		// All child views come from the inflated layout and are bound here; the later
		// PhotoWallView callbacks assume this has already run.
		refreshScroll = (PullToRefreshScrollview) findViewById(R.id.id_pulltorefresh_scroll);
		scrollView = refreshScroll.getRefreshableView();
		scrollView.setFillViewport(true);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setOnScrollListener(this);
		footerView = findViewById(R.id.id_loading_foot);
		footerTips = (TextView) findViewById(R.id.id_campus_loading_tips);
		footerProgress = (ProgressBar) findViewById(R.id.id_campus_loading_pb);
		waterFallGrid = (WaterFallGridView) findViewById(R.id.id_water_fall);
		searchSchool = (RadioButton) findViewById(R.id.id_search_school);
		// School search is the starting mode. onClick reads this selected state, not the radio
		// check, to choose the search type.
		searchSchool.setSelected(true);
		RadioGroup tabGroup = (RadioGroup) findViewById(R.id.id_tab_area);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first tab switches the presenter to tab 2 and the second tab to tab 1; both
				// log the same event.
				if(checkedId == R.id.id_tab_radio1){
					StatisticsAgentUtil.onEvent(getContext(), "E_18_1_2");
					getPresenter().switchTab(2);
				}else if(checkedId == R.id.id_tab_radio2){
					StatisticsAgentUtil.onEvent(getContext(), "E_18_1_2");
					getPresenter().switchTab(1);
				}
			}
		});
		genderImage = (ImageView) findViewById(R.id.id_gender);
		genderImage.setOnClickListener(this);
		moveBar = (MoveBar) findViewById(R.id.id_move_bar);
		moveBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The presenter receives a distance only when the user lets go of the bar. During
				// the drag, onProgressChanged just updates the label.
				getPresenter().setDistance(progressToDistance(moveBar.getProgress()));
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				int distance = progressToDistance(progress);
				moveBar.setText(distance + "km");
			}
		});
		// The maximum is set to 159 so that the last position reaches the 500km cap; the bar
		// starts at progress 0 with a matching "0km" label.
		moveBar.setMax(getMaxProgress());
		moveBar.setProgress(0);
		moveBar.setText("0km");
		indicatorLayout = findViewById(R.id.id_layout_indicator);
		tagList = (TagList) findViewById(R.id.id_tag);
		touchLayout = (TouchEventAbsoluteLayout) findViewById(R.id.id_touch);
		menuRegion = findViewById(R.id.id_personal_photo_menu_region);
		menuImage = findViewById(R.id.menu_image);
		// touchLayout is given menuImage, menuRegion and this view as its callback; the taps it
		// reports arrive at onItemClick and are handled by onClick.
		touchLayout.setTouchView(menuImage);
		touchLayout.setOnMoveView(menuRegion);
		touchLayout.setCallback(this);
		touchLayout.bringToFront();
		// Places the menu 260dp above the bottom of the screen. On releases before Honeycomb,
		// which lack View.setY, the AbsoluteLayout y is set instead.
		int defaultY = AppContext.getInstance().getScreenHeight() - StringUtil.dpToPx(getContext(), 260);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			menuRegion.setY(defaultY);
		} else {
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) menuRegion.getLayoutParams();
			params.y = defaultY;
		}
		messageHolder = findViewById(R.id.id_layout_message_holder);
		tagNameText = (TextView) findViewById(R.id.id_name);
		contentText = (TextView) findViewById(R.id.id_text);

		tagList.setTagListItemClickListener(this);
		indicatorLayout.setOnClickListener(this);
		messageHolder.setOnClickListener(this);
		
		searchEdit = (EditText)findViewById(R.id.id_search_content);
		searchArea = (RadioGroup)findViewById(R.id.id_search_area);
		searchArea.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each mode change replaces the input filter: school search uses a
				// LengthLimitFilter of 40 and user search one of 12. The hint, background and
				// searchSchool selected state switch with it.
				if(checkedId == R.id.id_search_school){
					searchEdit.setHint(R.string.hint_search_school);
					searchSchool.setSelected(true);
					searchArea.setBackgroundResource(R.drawable.search_rd_school);
					searchEdit.setFilters(new InputFilter[] { new LengthLimitFilter(40) });
				}else if(checkedId ==  R.id.id_search_user){
					searchEdit.setHint(R.string.hint_search_user);
					searchSchool.setSelected(false);
					searchArea.setBackgroundResource(R.drawable.search_rd_user);
					searchEdit.setFilters(new InputFilter[] { new LengthLimitFilter(12) });
				}
			}
		});
		searchCommit = findViewById(R.id.id_search_commit);
		searchCommit.setOnClickListener(this);
	
		this.searchBoxClear = (ImageView) findViewById(R.id.search_box_clear);
		searchBoxClear.setOnClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// While the trimmed text is empty, the mode selector shows and the commit and
				// clear buttons hide; any other text swaps them.
				if("".equals(s.toString().trim())){
					searchArea.setVisibility(View.VISIBLE);
					searchCommit.setVisibility(View.INVISIBLE);
					searchBoxClear.setVisibility(View.GONE);
				}else{ 
					searchArea.setVisibility(View.INVISIBLE);
					searchCommit.setVisibility(View.VISIBLE);
					searchBoxClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Leading or trailing spaces are stripped by setting the trimmed text. That
				// setText fires this watcher again, and the second pass stops because the lengths
				// then match.
				if(s.toString().length() != s.toString().trim().length()){
					searchEdit.setText(s.toString().trim());
				}
			}
		});
		// The presenter must exist before getAdapter runs, because the adapter takes it from
		// getPresenter.
		setPresenter(new PhotoWallPresenter());
		photoAdapter = getAdapter();
		waterFallGrid.setAdapter(photoAdapter);
		setNeedScrollToTop(false);
		return refreshScroll;
	}
	@Override
	protected PullToRefreshBase.Mode getRefreshMode() {
		// BOTH allows pull-down refresh and pull-up paging; a pull-up goes through onPullUpStart.
		return PullToRefreshBase.Mode.BOTH;
	}
	@Override
	public void onPullDownStart() {
	}
	@Override
	public void onPullUpStart() {
		// A pull-up is handled the same way as the last item coming into view.
		onLastItemVisible();
	}
	@Override
	public void onRefreshEnd() {
	}
	@Override
	public void onClick(View view) {
		// Taps on the menu image, the menu region, the indicator or the tag bar all toggle the
		// indicator layout.
		if(view.getId() == R.id.menu_image || view.getId() == R.id.id_layout_indicator || view.getId() == R.id.id_layout_message_holder || view.getId() == R.id.id_personal_photo_menu_region){
			// If the indicator is hidden and no tags are loaded yet, it stays hidden: a toast
			// explains why, and the presenter is asked for tags.
			if (indicatorLayout.getVisibility() == View.GONE && ((TagList.TagAdapter) tagList.getAdapter()).getTags().size() == 0) {
				ToastUtil.show(getContext(), getResources().getString(R.string.have_no_type_tag), Toast.LENGTH_SHORT);
				getPresenter().loadTags();
				return;
			}
			StatisticsAgentUtil.onEvent(getContext(), "E_18_1_6");
			indicatorLayout.setVisibility(indicatorLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);	
		} else if(view.getId() == R.id.id_search_commit){
			if(indicatorLayout.getVisibility() != View.VISIBLE){
				indicatorLayout.setVisibility(View.VISIBLE);
			}else{
				indicatorLayout.setVisibility(View.GONE);
			}
			// The query is read here and in the search call below, both before hideSearchPanel
			// empties the box.
			tagNameText.setText(searchEdit.getText().toString());
			if(searchSchool.isSelected()){
				StatisticsAgentUtil.onEvent(getContext(), "E_18_4_1");
			}else{
				StatisticsAgentUtil.onEvent(getContext(), "E_18_4_2");
			}
			// School mode sends search type 3 and user mode sends 5.
			getPresenter().search(searchEdit.getText().toString(),searchSchool.isSelected()?3:5);
			setTagBarVisibility(View.VISIBLE);
			hideSearchPanel();
		} else if (view.getId() == R.id.search_box_clear) {
			searchEdit.setText("");
		} else if (view.getId() == R.id.id_gender){
			StatisticsAgentUtil.onEvent(getContext(), "E_18_1_3");
			// The gender button passes the presenter's own gender filter back to updateFilter.
			getPresenter().updateFilter(getPresenter().getGenderFilter());
		}
	}
	private void hideSearchPanel(){
		// Clearing the text also fires the text watcher, which sets the same visibilities. The
		// soft keyboard is then hidden through the commit button's window token.
		searchCommit.setVisibility(View.INVISIBLE);
		searchEdit.setText("");
		searchArea.setVisibility(View.VISIBLE);
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchCommit.getWindowToken(), 0);
	};
	@Override
	public void onDestroy() {
		if(waterFallGrid != null){
			// The adapter is detached before the grid recycles its views. Both fields are then set
			// to null so that later null-checked calls do nothing.
			waterFallGrid.setAdapter(null);
			waterFallGrid.recycleAllViews();
			waterFallGrid = null;
		}
		if(photoAdapter != null){
			photoAdapter.clearPhotos();
			photoAdapter.release();
			photoAdapter = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(View view) {
		// Taps reported by touchLayout go through the same id-based handling as ordinary clicks.
		onClick(view);
	}
	@Override
	public void onPause() {
		// Statistics stop before the base pause and start again only after the base resume.
		unregisterStatistics();
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		registerStatistics();
	}
}
