/*
 * Hosts a four-tab ranking screen for one activity, using the activity_id, type, attribute and
 * _template extras from the launching intent. The first tab is checked at the end of onCreate,
 * which fires the radio group listener and shows the primary list. Each tab's show method first
 * hides the other three controls, pauses and stops their presenters and detaches them from
 * MusicService. It then builds its own control on first use, adds it to groupLayout and registers
 * its presenter under the activity presenter. All controls share one bottom music area through a
 * single MessageItemHolder, and onDestroy detaches every control that was created.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.ui.control.BestWorksControl;
import com.teltano.loochadroid.campuscloud.ui.control.CampusTemplatePopList;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.adapter.holder.MessageItemHolder;
import com.teltano.loochadroid.ui.controls.TemplateOriginalList;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class ActCampusTemplatePopList extends ActSlidingBase {

	/**
	 * Kept as the raw extra string; onCreate converts it to an int before testing its bits, and it
	 * stays null when the extra is missing.
	 */
	String attribute;
	private String type;
	/**
	 * Each tab control stays null until its tab is first selected and is then kept for reuse,
	 * which is why every show method and onDestroy null-check all four.
	 */
	private CampusTemplatePopList popListPrimary;
	private CampusTemplatePopList popListSecondary;
	private BestWorksControl bestWorks;
    private TemplateOriginalList originalList;
	private View musicAreaView;
    /**
     * Wraps musicAreaView and is handed to every tab control, so all tabs drive the same music
     * area at the bottom of the screen.
     */
    private MessageItemHolder musicHolder;
    private String activityId;
    /**
     * Defaults to 2 when the intent has no _template extra; only the two pop lists receive it, not
     * bestWorks or originalList.
     */
    private int template;
    private RelativeLayout groupLayout;

    /**
     * Returns a new params object on each call because every control added to groupLayout needs
     * its own instance; the BELOW rule anchors the control under the view with id_tab_layout.
     */
    private RelativeLayout.LayoutParams createContentParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.id_tab_layout);
        return params;
    }

    @Override
    public String getPageId() {
        return "P_22_11";
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // Extras are copied into fields before super.onCreate runs; activity_id, type or attribute
        // stays null when its key is absent.
        if(getIntent().hasExtra("activity_id")){
            activityId = getIntent().getStringExtra("activity_id");
        }
		if (getIntent().hasExtra("type")) {
	        type = getIntent().getStringExtra("type");

        }
        if(getIntent().hasExtra("attribute")){
            attribute = getIntent().getStringExtra("attribute");
        }
        template = getIntent().getIntExtra("_template", 2);
		super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // A null or empty title falls back to the default pop-list title resource.
        if(TextUtils.isEmpty(title)){
            setTitleRes(R.string.top_ten_pop_list);
        }else{
            setTitle(title);
        }
		// The body layout must be in place before the findViewById calls below, which look up the
		// fourth tab button and the group layout.
		setBodyLayout(R.layout.layout_template_ranks);
		// The activity presenter is set here because each show method later attaches a control's
		// presenter to it through getPresenter().
		setPresenter(new BasePresenter());
        // the fourth tab is shown only when the attribute flag enables it
        if((ConvertUtil.stringToInt(attribute) & 0x10000000)==0) {
            findViewById(R.id.id_tab_radio4).setVisibility(View.GONE);
        }
        // The music area is inflated without a parent and then pinned to the bottom of
        // contentLayout, outside the groupLayout that holds the tab controls.
        musicAreaView = LayoutInflater.from(this).inflate(R.layout.layout_music_area,null);
        musicHolder = new MessageItemHolder(-1,musicAreaView,true,this);
        RelativeLayout.LayoutParams musicLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        musicLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(musicAreaView,musicLayoutParams);
        groupLayout = (RelativeLayout)findViewById(R.id.id_group_layout);
		((RadioGroup)findViewById(R.id.id_tab_layout)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tabs one to three log a statistics event before switching; the fourth tab
				// switches without logging.
				if (checkedId == R.id.id_tab_radio1) {
                    StatisticsAgentUtil.onEvent(ActCampusTemplatePopList.this, "E_22_11_1");
					showPopListPrimary();
				}else if (checkedId == R.id.id_tab_radio2) {
                    StatisticsAgentUtil.onEvent(ActCampusTemplatePopList.this, "E_22_11_2");
					showPopListSecondary();
				}else if (checkedId == R.id.id_tab_radio3) {
                    StatisticsAgentUtil.onEvent(ActCampusTemplatePopList.this, "E_22_11_3");
					showBestWorks();
				}else if (checkedId == R.id.id_tab_radio4) {
                    showOriginalList();
				}
			}
		});
		((RadioButton)findViewById(R.id.id_tab_radio1)).setChecked(true);
	}

	/**
	 * Order matters: the hidden controls' presenters are paused and then stopped before this
	 * control's presenter is started and then resumed, so the previous tab stops before the new
	 * one starts.
	 */
	public void showPopListPrimary(){
		if (popListSecondary != null) {
			popListSecondary.setVisibility(View.GONE);
			popListSecondary.getPresenter().onPause();
			popListSecondary.getPresenter().onStop();
			MusicService.getInstance().removeStateListener(popListSecondary);
		}
		if (bestWorks != null) {
			bestWorks.setVisibility(View.GONE);
			bestWorks.getPresenter().onPause();
			bestWorks.getPresenter().onStop();
			MusicService.getInstance().removeStateListener(bestWorks);
		}
        if (originalList != null) {
            originalList.setVisibility(View.GONE);
            originalList.getPresenter().onPause();
            originalList.getPresenter().onStop();
            MusicService.getInstance().removeStateListener(originalList);
        }
		// Runs only on the first selection: the setters, inflateContent, addView and
		// addSubPresenter each happen once, and later selections only toggle visibility and
		// lifecycle.
		if (popListPrimary == null) {
			popListPrimary = new CampusTemplatePopList(this);

			// Mode 0 with the activity id; showPopListSecondary builds the same control class with
			// mode 1.
			popListPrimary.setMode(0,activityId);
			popListPrimary.setType(type);
            popListPrimary.setTemplate(template);
			// The setters run before inflateContent, the same order used for every control built
			// here.
			popListPrimary.inflateContent(this);

            popListPrimary.setMusicViewHolder(musicHolder);
			groupLayout.addView(popListPrimary,createContentParams());
			getPresenter().addSubPresenter(popListPrimary.getPresenter());
		}
		popListPrimary.setVisibility(View.VISIBLE);
		popListPrimary.getPresenter().onStart();
		popListPrimary.getPresenter().onResume();
		// Added only after start and resume, and removed again when another tab is shown or in
		// onDestroy.
		MusicService.getInstance().addStateListener(popListPrimary);
	}
    /**
     * Same hide-create-show sequence as showPopListPrimary, except the new control gets mode 1.
     */
    public void showPopListSecondary () {
        if (popListPrimary != null) {
            popListPrimary.setVisibility(View.GONE);
            popListPrimary.getPresenter().onPause();
            popListPrimary.getPresenter().onStop();
            MusicService.getInstance().removeStateListener(popListPrimary);
        }
        if (bestWorks != null) {
            bestWorks.setVisibility(View.GONE);
            bestWorks.getPresenter().onPause();
            bestWorks.getPresenter().onStop();
            MusicService.getInstance().removeStateListener(bestWorks);
        }
        if (originalList != null) {
            originalList.setVisibility(View.GONE);
            originalList.getPresenter().onPause();
            originalList.getPresenter().onStop();
            MusicService.getInstance().removeStateListener(originalList);
        }
        if (popListSecondary == null) {
            popListSecondary = new CampusTemplatePopList(this);
            popListSecondary.setMode(1,activityId);
            popListSecondary.setType(type);
            popListSecondary.setTemplate(template);
            popListSecondary.inflateContent(this);
            popListSecondary.setMusicViewHolder(musicHolder);
            groupLayout.addView(popListSecondary,createContentParams());
            getPresenter().addSubPresenter(popListSecondary.getPresenter());
        }
        popListSecondary.setVisibility(View.VISIBLE);
        popListSecondary.getPresenter().onStart();
        popListSecondary.getPresenter().onResume();
        MusicService.getInstance().addStateListener(popListSecondary);

    }
	/**
	 * The best-works control gets the activity id and type but no template, unlike the pop lists.
	 */
	public void showBestWorks() {
		if (popListSecondary != null) {
			popListSecondary.setVisibility(View.GONE);
			popListSecondary.getPresenter().onPause();
			popListSecondary.getPresenter().onStop();
            MusicService.getInstance().removeStateListener(popListSecondary);
		}
		if (popListPrimary != null) {
			popListPrimary.setVisibility(View.GONE);
			popListPrimary.getPresenter().onPause();
			popListPrimary.getPresenter().onStop();
            MusicService.getInstance().removeStateListener(popListPrimary);
		}
        if (originalList != null) {
            originalList.setVisibility(View.GONE);
            originalList.getPresenter().onPause();
            originalList.getPresenter().onStop();
            MusicService.getInstance().removeStateListener(originalList);
        }
		if (bestWorks == null) {
			bestWorks = new BestWorksControl(this);
			bestWorks.setActivityId(activityId);
            bestWorks.setType(type);
			bestWorks.inflateContent(this);
            bestWorks.setMusicViewHolder(musicHolder);
			groupLayout.addView(bestWorks,createContentParams());
			getPresenter().addSubPresenter(bestWorks.getPresenter());
		}
		bestWorks.setVisibility(View.VISIBLE);
		bestWorks.getPresenter().onStart();
		bestWorks.getPresenter().onResume();
        MusicService.getInstance().addStateListener(bestWorks);
	}

    /**
     * The original list gets the activity id and type through its presenter instead of the
     * control, and no inflateContent call is made for it.
     */
    private void showOriginalList(){
        if (popListSecondary != null) {
            popListSecondary.setVisibility(View.GONE);
            popListSecondary.getPresenter().onPause();
            popListSecondary.getPresenter().onStop();
            MusicService.getInstance().removeStateListener(popListSecondary);
        }
        if (popListPrimary != null) {
            popListPrimary.setVisibility(View.GONE);
            popListPrimary.getPresenter().onPause();
            popListPrimary.getPresenter().onStop();
            MusicService.getInstance().removeStateListener(popListPrimary);
        }
        if (bestWorks != null) {
            bestWorks.setVisibility(View.GONE);
            bestWorks.getPresenter().onPause();
            bestWorks.getPresenter().onStop();
            MusicService.getInstance().removeStateListener(bestWorks);
        }
        if (originalList == null) {
            originalList = new TemplateOriginalList(this);
            originalList.getPresenter().setActivityId(activityId);
            originalList.getPresenter().setType(type);
            originalList.setMusicViewHolder(musicHolder);
            groupLayout.addView(originalList,createContentParams());
            getPresenter().addSubPresenter(originalList.getPresenter());
        }
        originalList.setVisibility(View.VISIBLE);
        originalList.getPresenter().onStart();
        originalList.getPresenter().onResume();
        MusicService.getInstance().addStateListener(originalList);
    }

    @Override
    protected void onDestroy() {
        // Every control that was ever created is detached, whether it is visible or not, before
        // the base teardown runs.
        if (popListPrimary != null) {
            MusicService.getInstance().removeStateListener(popListPrimary);
        }
        if (popListSecondary != null) {
            MusicService.getInstance().removeStateListener(popListSecondary);
        }
        if (bestWorks != null) {
            MusicService.getInstance().removeStateListener(bestWorks);
        }
        if (originalList != null) {
            MusicService.getInstance().removeStateListener(originalList);
        }
        super.onDestroy();
    }
	
}
