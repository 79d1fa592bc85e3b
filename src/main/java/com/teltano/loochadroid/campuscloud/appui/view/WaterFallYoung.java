/*
 * Pull-to-refresh waterfall view for one campus activity: a header shows the activity's details
 * and up to six operation buttons, driven by a CampusActivityPresenter. setOperateFlags turns a
 * bit mask into an ordered list of string resource ids (operateCodes), and each id serves as both
 * the action code and the button's label. showActivityInfo may append spokesperson entries, then
 * refreshOperateItems fills the six slots from the list, and later steps relabel the support,
 * reward and enroll slots. A click on slot n sends operateCodes.get(n-1) to the presenter, so slot
 * order and list order must stay aligned. setOperateFlags has to run before showActivityInfo,
 * indexOfOperate or any slot click, because it is what creates operateCodes.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusActivityView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CampusActivityPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WaterFallPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusActivityPresenterImpl;
import com.teltano.loochadroid.model.server.campus.ActivityInfo;
import com.teltano.loochadroid.ui.adapter.WaterFallCellAdapter;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class WaterFallYoung extends WaterFallBaseNew implements CampusActivityView {
	/**
	 * Set to true only when setOperateFlags sees bit 0x8; setOperateFlags does not set it back to
	 * false.
	 */
	private boolean hasSignUp = false;
	private LoadableImageView logoImage;
	private View operateGroup;
	private ImageView operateImage;
	private UserAvatarView avatarView;
	private TextView nameText;
	private TextView timeText;
	private TextView signUpText;
	private View detailLine;
	private TextView titleText;
	private TextView addressText;
	private TextView detailText;
	private View operateLine;
	private View[] operateItemGroups;
	private ImageView[] operateItemImages;
	private TextView[] operateItemTexts;
	private TextView showText;
	private ImageView refreshImage;
	private Animation refreshAnimation;
	/**
	 * String resource ids in slot order; null until setOperateFlags is first called.
	 */
	private List<Integer> operateCodes;
	public WaterFallYoung(Context context) {
		super(context);
	}
	public WaterFallYoung(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public WaterFallYoung(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    /**
     * Formats the string resource with the given arguments through the context.
     */
    private String getFormattedString(int id, Object... object){
        return getContext().getString(id, object);
    }
	
	/**
	 * First hides all six slots, then fills one slot for each of the first min(size, 6) codes;
	 * with 8 codes, slots 0 to 5 show codes 0 to 5 and codes 6 and 7 get no button.
	 */
	private void refreshOperateItems(){
		for(int i=0; i< operateItemGroups.length; i++){
			operateItemGroups[i].setVisibility(GONE);
			operateItemImages[i].setVisibility(GONE);
			operateItemImages[i].setVisibility(GONE);
		}
		for(int i=0; i< operateCodes.size() && i<operateItemImages.length; i++){
			// Codes with no matching case keep image resource 0.
			int operateItemImage = 0;
			int code = operateCodes.get(i);
			switch (code) {
			case R.string.str_campus_young_support://赞
                operateItemImage = R.drawable.ic_campus_young_operate_support;
				break;
			case R.string.str_campus_young_comment://评论
                operateItemImage = R.drawable.ic_campus_young_operate_comment;
				break;
			case R.string.str_campus_young_list://查看（报名）列表
            case R.string.str_campus_young_player://选手
            case R.string.young_grab_beauty://抓校花——选手列表
                operateItemImage = R.drawable.ic_campus_young_operate_player;
				break;
			case R.string.str_campus_young_detail://查看详情
                operateItemImage = R.drawable.ic_campus_young_operate_detail;
				break;
			case R.string.str_campus_young_result://活动结果
                operateItemImage = R.drawable.ic_campus_young_operate_result;
				break;
			case R.string.str_campus_young_enroll://报名
            case R.string.young_spokesperson_apply://申请代言人
            case R.string.young_spokesperson_apply_add://申请
            case R.string.young_spokesperson_apply_mine:
            case R.string.young_spokesperson_checking://审核中
            case R.string.young_grab_start_game://抓校花——开始游戏
                operateItemImage = R.drawable.ic_campus_young_operate_join;
				break;
			case R.string.str_campus_young_support_reward://打赏
            case R.string.young_grab_ticket://抓校花——购票
                operateItemImage = R.drawable.ic_campus_young_operate_reward;
				break;
			case R.string.young_live_video://视频直播
				operateItemImage = R.drawable.ic_campus_young_operate_video;
				break;
			default:
				break;
			}
			operateItemImages[i].setImageResource(operateItemImage);
			// The code itself is the label's string resource.
			operateItemTexts[i].setText(code);
			operateItemGroups[i].setVisibility(VISIBLE);
			operateItemImages[i].setVisibility(VISIBLE);
			operateItemTexts[i].setVisibility(VISIBLE);
		}
	}
	
	@Override
	public void onPullStart() {
		// The whole block runs under the view's own lock; any running animation is cleared before
		// the shared rotation is started again.
		synchronized (this) {
			super.onPullStart();
			refreshImage.clearAnimation();
			if (refreshAnimation == null) {
				// Built once and reused: a full turn around the image's center, 1000 ms per turn,
				// repeating until onRefreshComplete clears it.
				refreshAnimation = new RotateAnimation(0, 360f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				refreshAnimation.setInterpolator(new LinearInterpolator());
				refreshAnimation.setDuration(1000);
				refreshAnimation.setRepeatCount(Animation.INFINITE);
				refreshAnimation.setRepeatMode(Animation.RESTART);
			}
			refreshImage.startAnimation(refreshAnimation);
		}
	}

	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		refreshImage.clearAnimation();
	}

	@Override
	protected WaterFallPresenter createPresenter() {
		// Delegates to newPresenter, which subclasses can override to supply another
		// CampusActivityPresenter.
		return newPresenter();
	}

	protected CampusActivityPresenter<CampusActivityView> newPresenter() {
		return new CampusActivityPresenterImpl();
	}
	
	@Override
	public int indexOfOperate(int operateCode) {
		// Returns -1 when the code is absent, and the first index when it appears twice; the
		// result code can be added twice, by bits 0x2 and 0x2000.
		return operateCodes.indexOf(operateCode);
	}
	
	@Override
	public void setOperateText(int operateCode, int operateText) {
		int index = indexOfOperate(operateCode);
		if(index > -1){
			// Codes not in the list are ignored.
			operateItemTexts[index].setText(operateText);
		}
	}
	
	@Override
	public void setOperateEnabled(int operateCode, boolean enabled) {
		int index = indexOfOperate(operateCode);
		if(index > -1){
			// Only the image is enabled or disabled; it is the slot's click target, and the text
			// is left unchanged.
			operateItemImages[index].setEnabled(enabled);
		}
	}
	
	@Override
	public void setOperateFlags(long flags){
		// The list is reused and cleared, so each call replaces the previous codes completely.
		if (operateCodes == null){
			operateCodes = new ArrayList<Integer>();
		}else{
			operateCodes.clear();
		}
		
		// The order of these checks sets the slot order; for example flags 0x15 (0x1 | 0x4 | 0x10)
		// give [detail, comment, support].
		if((flags & 0x1) != 0)
			operateCodes.add(R.string.str_campus_young_detail);//查看详情
		if((flags & 0x80000) != 0)
            operateCodes.add(R.string.young_grab_start_game);//抓校花——开始抓
		if((flags & 0x100000) != 0)
            operateCodes.add(R.string.young_grab_beauty);//抓校花——选手
		if((flags & 0x4) != 0)
			operateCodes.add(R.string.str_campus_young_comment);//评论
		// Bit 0x80 takes precedence over 0x10, so only one of reward and support is ever added.
		if((flags & 0x80) != 0)
			operateCodes.add(R.string.str_campus_young_support_reward);//打赏
        else if((flags & 0x10) != 0)
            operateCodes.add(R.string.str_campus_young_support);//喜欢
		// 0x8 and 0x8000 both add enroll, but only 0x8 sets hasSignUp, which controls the sign-up
		// count text.
		if((flags & 0x8) != 0){
			operateCodes.add(R.string.str_campus_young_enroll);//报名
            hasSignUp = true;
		}
        else if((flags & 0x8000) != 0) {
            operateCodes.add(R.string.str_campus_young_enroll);//报名
        }
		if((flags & 0x40) != 0){
			operateCodes.add(R.string.str_campus_young_list);//报名列表
		}
		if((flags & 0x10000) != 0)
			operateCodes.add(R.string.str_campus_young_player);//选手(报名)
		if((flags & 0x2) != 0)
			operateCodes.add(R.string.str_campus_young_result);//结果
		if((flags & 0x400) != 0)
            operateCodes.add(R.string.young_live_video);//视频直播
		if((flags & 0x2000) != 0)
			operateCodes.add(R.string.str_campus_young_result);
        if((flags & 0x40000) != 0)
            operateCodes.add(R.string.young_grab_ticket);//抓校花——购票
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.layout_waterfall_young;
	}

	@Override
	protected PullToRefreshBase.Mode getRefreshMode() {
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}

	@Override
	protected WaterFallCellAdapter getWaterFallAdapter() {
		// The adapter is bound to the base class's gridView.
		WaterFallCellAdapter adapter = new WaterFallCellAdapter(getContext(),gridView);
		adapter.setItemLimit(-1);
		adapter.setItemOffset(0);
		return adapter;
	}

	@Override
	protected void onSetupViews() {
		logoImage = (LoadableImageView) findViewById(R.id.id_logo);
		operateGroup = findViewById(R.id.id_operate_group);
		operateGroup.setVisibility(GONE);
		operateImage = (ImageView) findViewById(R.id.id_operate);
		avatarView = (UserAvatarView)findViewById(R.id.id_avatar);
		nameText = (TextView)findViewById(R.id.id_name);
		timeText = (TextView) findViewById(R.id.id_time);
		signUpText = (TextView) findViewById(R.id.id_sign_up);
		detailLine = findViewById(R.id.id_detail_line);
		titleText = (TextView) findViewById(R.id.id_title);
		addressText = (TextView) findViewById(R.id.id_address);
		detailText = (TextView) findViewById(R.id.id_detail);
		operateLine = findViewById(R.id.id_operate_line);
		// Six slots per array, matching the array-length bound in refreshOperateItems and the six
		// slot branches in onClick.
		operateItemGroups = new View[6];
		operateItemGroups[0] = findViewById(R.id.id_operate_item_group_1);
		operateItemGroups[1] = findViewById(R.id.id_operate_item_group_2);
		operateItemGroups[2] = findViewById(R.id.id_operate_item_group_3);
		operateItemGroups[3] = findViewById(R.id.id_operate_item_group_4);
		operateItemGroups[4] = findViewById(R.id.id_operate_item_group_5);
		operateItemGroups[5] = findViewById(R.id.id_operate_item_group_6);
		operateItemImages = new ImageView[6];
		operateItemImages[0] = (ImageView) findViewById(R.id.id_operate_item_img_1);
		operateItemImages[1] = (ImageView) findViewById(R.id.id_operate_item_img_2);
		operateItemImages[2] = (ImageView) findViewById(R.id.id_operate_item_img_3);
		operateItemImages[3] = (ImageView) findViewById(R.id.id_operate_item_img_4);
		operateItemImages[4] = (ImageView) findViewById(R.id.id_operate_item_img_5);
		operateItemImages[5] = (ImageView) findViewById(R.id.id_operate_item_img_6);
		operateItemTexts = new TextView[6];
		operateItemTexts[0] = (TextView) findViewById(R.id.id_operate_item_txt_1);
		operateItemTexts[1] = (TextView) findViewById(R.id.id_operate_item_txt_2);
		operateItemTexts[2] = (TextView) findViewById(R.id.id_operate_item_txt_3);
		operateItemTexts[3] = (TextView) findViewById(R.id.id_operate_item_txt_4);
		operateItemTexts[4] = (TextView) findViewById(R.id.id_operate_item_txt_5);
		operateItemTexts[5] = (TextView) findViewById(R.id.id_operate_item_txt_6);
		showText = (TextView) findViewById(R.id.id_show);
		refreshImage = (ImageView) findViewById(R.id.id_refresh);
		
		// The avatar is made non-interactive.
		avatarView.setClickable(false);
		avatarView.setOnClickListener(null);
		
		operateImage.setOnClickListener(this);
		// Click listeners are on the slot images only, so onClick tells slots apart by image id.
		operateItemImages[0].setOnClickListener(this);
		operateItemImages[1].setOnClickListener(this);
		operateItemImages[2].setOnClickListener(this);
		operateItemImages[3].setOnClickListener(this);
		operateItemImages[4].setOnClickListener(this);
		operateItemImages[5].setOnClickListener(this);
		showText.setOnClickListener(this);
		refreshImage.setOnClickListener(this);
	}

	@Override
	public void showActivityInfo(ActivityInfo activityInfo) {
        // A null info leaves every view unchanged.
        if(activityInfo == null)
            return;
		//load page img
		if(!TextUtils.isEmpty(activityInfo.page_logo)) {
			logoImage.load(activityInfo.page_logo);
            logoImage.setVisibility(VISIBLE);
        }else{
            logoImage.setVisibility(GONE);
        }
		//设置代言人操作
		int rankIdx = operateCodes.indexOf(R.string.young_grab_beauty);
		if(activityInfo.realtimeInfo != null && ((CampusActivityPresenter)getPresenter()).isRankEnabled()) {//需要支持排行榜，且有实时信息
			if (rankIdx > -1 && !TextUtils.isEmpty(activityInfo.realtimeInfo.show_message_flag)) {
                Integer operateRankAction = R.string.young_spokesperson_apply;
                if(operateCodes.contains(operateRankAction)){
                    operateCodes.add(operateRankAction);
                }
				if(String.valueOf(0).equals(activityInfo.realtimeInfo.show_message_flag)){//去掉申请操作
                    // operateRankAction is an Integer, so this removes one matching element, not
                    // the element at that index.
                    operateCodes.remove(operateRankAction);
                }else if(String.valueOf(2).equals(activityInfo.realtimeInfo.show_message_flag)){
                    // Entries added here go after the codes from setOperateFlags, so they get a
                    // button only if they land within the first six slots.
                    operateCodes.add(R.string.young_spokesperson_checking);//审核中
                }else if(String.valueOf(3).equals(activityInfo.realtimeInfo.show_message_flag)){
                    operateCodes.add(R.string.young_spokesperson_apply_add);//申请
                }else if(String.valueOf(4).equals(activityInfo.realtimeInfo.show_message_flag)){
                    operateCodes.add(R.string.young_spokesperson_apply_mine);
                }else{
					operateCodes.add(operateRankAction);//申请（默认展示）
				}
			}
		}
		//1.refresh操作
		refreshOperateItems();
		//2.refresh报名展示
		if(hasSignUp) {
            signUpText.setVisibility(VISIBLE);
            if(activityInfo.realtimeInfo != null && !TextUtils.isEmpty(activityInfo.realtimeInfo.user_sum))
                signUpText.setText(getFormattedString(R.string.str_campus_activities_proposer, activityInfo.realtimeInfo.user_sum));
        }else
            signUpText.setVisibility(GONE);
		//start time
		try{
			// A null or non-numeric start_time throws NumberFormatException; the time view is then
			// made INVISIBLE, which keeps its space in the layout.
			Long startTime = Long.parseLong(activityInfo.start_time);
			timeText.setText(TimeUtil.format(startTime.longValue(),"MM月dd日开始"));
		}catch (NumberFormatException ex){
			timeText.setVisibility(INVISIBLE);
		}
		//title
        if(!TextUtils.isEmpty(activityInfo.name))
		    titleText.setText(activityInfo.name);
        else
            titleText.setVisibility(GONE);
		//address(location)
        if(!TextUtils.isEmpty(activityInfo.address))
		    addressText.setText(getFormattedString(R.string.str_campus_young_activity_address_pre,activityInfo.address));
        else
            addressText.setVisibility(GONE);
		//detail
        if(!TextUtils.isEmpty(activityInfo.description))
		    detailText.setText(getFormattedString(R.string.str_campus_young_activity_detail_pre,activityInfo.description));
        else
            detailText.setVisibility(GONE);
		//赞操作
		int supportIndex = operateCodes.indexOf(R.string.str_campus_young_support);
		
		// The support slot reads "has favor" only when praise_flag is exactly "true", and the
		// presenter is told the activity is praised.
		if(supportIndex > -1){
			if(activityInfo.realtimeInfo != null && !TextUtils.isEmpty(activityInfo.realtimeInfo.praise_flag) && "true".equals(activityInfo.realtimeInfo.praise_flag)){
				((CampusActivityPresenter)getPresenter()).setPraised(true);
                operateItemTexts[supportIndex].setText(R.string.young_has_favor);
			}else{
				operateItemTexts[supportIndex].setText(R.string.str_campus_young_support);
			}
		}
		//打赏操作
		int rewardIndex = operateCodes.indexOf(R.string.str_campus_young_support_reward);
		if(rewardIndex > -1){
			// Same check as the support slot, using the reward labels.
			if(activityInfo.realtimeInfo != null && !TextUtils.isEmpty(activityInfo.realtimeInfo.praise_flag) && "true".equals(activityInfo.realtimeInfo.praise_flag)){
				((CampusActivityPresenter)getPresenter()).setPraised(true);
                operateItemTexts[rewardIndex].setText(R.string.young_has_favor_reward);
			}else{
				operateItemTexts[rewardIndex].setText(R.string.str_campus_young_support_reward);
			}
		}
		// Enrolled if any of enroll_flag, the realtime enter_flag or play_flag is exactly "true";
		// for example enroll_flag "false", no realtime info and play_flag "true" gives "true".
		String enrollFlag = "true";
		if (!String.valueOf(true).equals(activityInfo.enroll_flag) &&
				(activityInfo.realtimeInfo == null || !String.valueOf(true).equals(activityInfo.realtimeInfo.enter_flag))
				&& !String.valueOf(true).equals(activityInfo.play_flag))
			enrollFlag = "false";
		//报名操作
		int enrollIndex = operateCodes.indexOf(R.string.str_campus_young_enroll);
		if(enrollIndex > -1){
			// Both branches record the enrolled state in the presenter; they differ only in the
			// label shown when enrolled.
			if(((CampusActivityPresenter)getPresenter()).isSpecialActivity()){
				if(!TextUtils.isEmpty(enrollFlag) && "true".equals(enrollFlag)){
					((CampusActivityPresenter)getPresenter()).setEnrolled(true);
					operateItemTexts[enrollIndex].setText(R.string.str_campus_activities_proposer_delete);
				}else{
					((CampusActivityPresenter)getPresenter()).setEnrolled(false);
					operateItemTexts[enrollIndex].setText(R.string.str_campus_young_enroll);
				}
			}
			else{
				if(!TextUtils.isEmpty(enrollFlag) && "true".equals(enrollFlag)){
					((CampusActivityPresenter)getPresenter()).setEnrolled(true);
					operateItemTexts[enrollIndex].setText(R.string.str_campus_young_enroll_already);
				}else{
					((CampusActivityPresenter)getPresenter()).setEnrolled(false);
					operateItemTexts[enrollIndex].setText(R.string.str_campus_young_enroll);
				}
			}
		}
		// For special activities the header details are hidden, which overrides the sign-up
		// visibility set above.
		int visibility = ((CampusActivityPresenter)getPresenter()).isSpecialActivity()?View.GONE:View.VISIBLE;
		avatarView.setVisibility(visibility);
		nameText.setVisibility(visibility);
		timeText.setVisibility(visibility);
		signUpText.setVisibility(visibility);
		detailLine.setVisibility(visibility);
		// For other activities, title, address and detail keep whatever visibility the empty
		// checks above gave them.
		if(visibility == View.GONE) {
			titleText.setVisibility(visibility);
			addressText.setVisibility(visibility);
			detailText.setVisibility(visibility);
		}
		operateLine.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// A click on the operate image is consumed with no action.
		if (v.getId() == R.id.id_operate) {
			return;
		}
		if(v.getId() == R.id.id_operate_item_img_1){
			((CampusActivityPresenter) getPresenter()).onItemAction(operateCodes.get(0));
			return;
		}
		if(v.getId() == R.id.id_operate_item_img_2){
			((CampusActivityPresenter) getPresenter()).onItemAction(operateCodes.get(1));
			return;
		}
		if(v.getId() == R.id.id_operate_item_img_3){
			((CampusActivityPresenter) getPresenter()).onItemAction(operateCodes.get(2));
			return;
		}
		if(v.getId() == R.id.id_operate_item_img_4){
			((CampusActivityPresenter) getPresenter()).onItemAction(operateCodes.get(3));
			return;
		}
		if(v.getId() == R.id.id_operate_item_img_5){
			((CampusActivityPresenter) getPresenter()).onItemAction(operateCodes.get(4));
			return;
		}
		if(v.getId() == R.id.id_operate_item_img_6){
			((CampusActivityPresenter) getPresenter()).onItemAction(operateCodes.get(5));
			return;
		}
		if(v.getId() == R.id.id_show){
			// The statistics event is logged before the share action is handed to the presenter.
			StatisticsAgentUtil.onEvent(getContext(), "E_21_3_8");
			((CampusActivityPresenter) getPresenter()).onShareClick();
			return;
		}
		if(v.getId() == R.id.id_refresh){
			((CampusActivityPresenter) getPresenter()).refreshData();
			return;
		}
		// Clicks on any other view go to the base class.
		super.onClick(v);
	}

}
