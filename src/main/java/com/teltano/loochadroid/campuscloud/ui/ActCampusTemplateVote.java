/*
 * Shows the vote page for one activity. onCreate copies the intent's extras into fields before
 * super.onCreate and builds one CampusTemplateVoteControl. It passes the control those values,
 * inflates it and sets it as the body with inset margins. The control's presenter is registered
 * under a new BasePresenter. On destroy, ActCampusTemplateGiftVote's cache is reset.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.ui.control.CampusTemplateVoteControl;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class ActCampusTemplateVote extends ActSlidingBase {

	/**
	 * Each read below is guarded by hasExtra, so a missing extra leaves a String field null and a
	 * numeric field 0.
	 */
	protected String title;
	protected String lotteryPic;
	protected String activitiesInfo;
	protected String groupId;
	protected int level;
	protected int state;
	protected int activityRound;
    protected String type;
    protected int template;
    protected String activityTitle;
    protected boolean showFlowerAndKiss;
	
	private CampusTemplateVoteControl voteControl;

    @Override
    public String getPageId() {
        return "P_22_8";
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(getIntent()!=null){
			if(getIntent().hasExtra("title")){
				title = getIntent().getStringExtra("title");
			}
			if(getIntent()!=null){
	            if(getIntent().hasExtra("lottery_pic")){
	            	lotteryPic = getIntent().getStringExtra("lottery_pic");
	            }
	        }
	        if (getIntent()!=null) {
				if(getIntent().hasExtra("_activities_info")){
					activitiesInfo = getIntent().getStringExtra("_activities_info");
				}
				if(getIntent().hasExtra("group_Id")){
					groupId = getIntent().getStringExtra("group_Id");
				}
				// The default of 1 applies only when the key exists with a non-int value; when the
				// key is missing, level stays 0.
				if(getIntent().hasExtra("level")){
					level = getIntent().getIntExtra("level",1);
				}
                if(getIntent().hasExtra("state")){
                    state = getIntent().getIntExtra("state",0);
                }
				if(getIntent().hasExtra("activity_round")){
					activityRound = getIntent().getIntExtra("activity_round", 1);
				}
                if(getIntent().hasExtra("type")){
                    type = getIntent().getStringExtra("type");
                }
                if(getIntent().hasExtra("activity_title")){
                    activityTitle = getIntent().getStringExtra("activity_title");
                }
			}
            if(getIntent()!=null){
                showFlowerAndKiss = getIntent().getBooleanExtra("show_flower_and_kiss",false);
            }
		}
        // Defaults to 2 when there is no _template extra, as on the other template screens.
        template = getIntent().getIntExtra("_template", 2);
        super.onCreate(savedInstanceState);
        // A null or empty title falls back to the default vote title resource.
        if(TextUtils.isEmpty(title)){
            setTitleRes(R.string.str_young_vote_title);
        }else{
            setTitle(title);
        }
		// voteControl is null on first creation, so the control is built and inflated here.
		if (voteControl == null) {
			voteControl = new CampusTemplateVoteControl(this);
            voteControl.setShowFlowerAndKiss(showFlowerAndKiss);
            // A null or empty type is not passed on, so the control keeps its own type value.
            if(!TextUtils.isEmpty(type)){
                voteControl.setType(type);
            }
            voteControl.setActivityTitle(activityTitle);
            voteControl.setTemplate(template);
            voteControl.setActivityRound(activityRound);
			// Every setter has to run before inflateContent, which runs last.
			voteControl.setActivityInfo(activitiesInfo,groupId,level,lotteryPic);
            voteControl.setActivityState(state);
			voteControl.inflateContent(this);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Side margins are 70% of the page margin, truncated by the int cast; a 16px margin gives
		// 11px. The top margin is half the vertical margin and the bottom margin is the full one.
		params.leftMargin = (int)(0.7* getResources().getDimensionPixelSize(R.dimen.page_horizontal_margin));
		params.rightMargin = (int)(0.7* getResources().getDimensionPixelSize(R.dimen.page_horizontal_margin));
		params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.page_vertival_margin);
		params.topMargin = (int)(0.5* getResources().getDimensionPixelSize(R.dimen.page_vertival_margin));
		voteControl.setLayoutParams(params);
		setBody(voteControl);
		setPresenter(new BasePresenter());
		getPresenter().addSubPresenter(voteControl.getPresenter());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and resets the cache held statically by
		// ActCampusTemplateGiftVote.
		ActCampusTemplateGiftVote.resetCache();
	}
	
}
