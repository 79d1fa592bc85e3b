/*
 * A pull-to-refresh list control for one campus voting activity: it shows the entries of a
 * TelecomUsers result in an AdapterTemplateVote and tops the list with a header bar of buttons
 * that open related screens through intents. Each TelecomUsers result is merged into the held data
 * and refilled into the adapter. Paging queries carry the activity id, a change counter and the
 * type. A ControlDataTask started in setupAdapter reports a judge state back through onDataResult,
 * which decides whether the adapter hides voting. Header button visibility comes from state flag
 * bits and from the level, and the header views exist only after getHeadView has run.
 */
package com.teltano.loochadroid.campuscloud.ui.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusClassGroupSpace;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.WebViewLinkPresenter;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateActivitySignUp;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateNewList;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplatePopList;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplatePre;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateVote;
import com.teltano.loochadroid.campuscloud.ui.adapter.AdapterTemplateVote;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeState;
import com.teltano.loochadroid.model.server.campus.TelecomUsers;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.ui.controls.AbstractControlPullToRefresh;
import com.teltano.loochadroid.ui.controls.task.ControlDataTask;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;

/**
 * Implements DataListener so that the ControlDataTask it creates can call onDataResult on this
 * control when its data is ready.
 */
public class CampusTemplateVoteControl extends AbstractControlPullToRefresh implements ControlDataTask.DataListener{
    /**
     * Data merged across loaded pages; null until the first TelecomUsers result, and openVote and
     * openRankList return without doing anything while it is null.
     */
    private TelecomUsers telecomUsers;
    private LoadableImageView logoView;
    /**
     * Flag bits read by applyStateFlags: bit 8 shows the player button and bit 4 shows the result
     * button. The value -1 makes onActivityResult skip its refresh.
     */
    private int activityState;
    private AdapterTemplateVote adapter;
    private String activityId;
    private String groupId;
    /**
     * A level of 1 makes initPresenter show the new button in place of the rank button and its
     * divider.
     */
    private int level;
    private String lotteryPic;
    private String type;
    private ControlDataTask dataTask;
    private View headView;
    private View activityBar;
    private View applyButton;
    private View applyDivider;
    private View voteButton;
    private View voteDivider;
    private View newButton;
    private View rankButton;
    private View rankDivider;
    private View detailButton;
    private View detailDivider;
    private View commentButton;
    private View commentDivider;
    private View playerButton;
    private View playerDivider;
    private View resultButton;
    private View resultDivider;
    private int template;
    private String activityTitle;
    //纪录分页数据的状态纪录
    private int changeCount = 0;
    /**
     * Passed to the adapter only when the adapter is first created, so it must be set before the
     * first setupAdapter call.
     */
    private int activityRound;

    /**
     * Unlike the other adapter settings, this is re-applied on every setupAdapter call, and
     * openVote also forwards it to the vote screen.
     */
    protected boolean showFlowerAndKiss;
    public void setShowFlowerAndKiss(boolean showFlowerAndKiss) {
        this.showFlowerAndKiss = showFlowerAndKiss;
    }

    public CampusTemplateVoteControl(Context context) {
        super(context);
    }

    public CampusTemplateVoteControl(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Runs after applyStateFlags in inflateContent and overrides its new and rank settings. For
     * example, level 1 gives rank GONE, rank divider GONE and new VISIBLE, and any other level
     * gives the reverse.
     */
    public void initPresenter() {
        boolean isHourJudge = (level==1);
        rankButton.setVisibility(isHourJudge ? View.GONE : View.VISIBLE);
        rankDivider.setVisibility(isHourJudge ? View.GONE : View.VISIBLE);
        newButton.setVisibility(isHourJudge ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the whole bar to a fixed baseline each time, then applies two bits. For example, flag
     * 12 (8|4) shows both player and result, flag 8 shows player only, and flag 0 hides both.
     * Apply and vote always end up hidden here.
     */
    public void applyStateFlags(int flag){
        activityBar.setVisibility(View.VISIBLE);
        applyButton.setVisibility(View.GONE);
        applyDivider.setVisibility(View.GONE);
        voteButton.setVisibility(View.GONE);
        voteDivider.setVisibility(View.GONE);
        detailButton.setVisibility(View.VISIBLE);
        detailDivider.setVisibility(View.VISIBLE);
        newButton.setVisibility(View.VISIBLE);
        rankButton.setVisibility(View.VISIBLE);
        rankDivider.setVisibility(View.VISIBLE);
        commentButton.setVisibility(View.VISIBLE);
        commentDivider.setVisibility(View.VISIBLE);
        playerButton.setVisibility((flag & 8) != 0 ? View.VISIBLE : View.GONE);
        playerDivider.setVisibility((flag & 8) != 0 ? View.VISIBLE : View.GONE);
        resultButton.setVisibility((flag & 4) != 0 ? View.VISIBLE : View.GONE);
        resultDivider.setVisibility((flag & 4) != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void inflateContent(Context context) {
        super.inflateContent(context);
        // Clears only the top padding of the list and keeps the left, right and bottom padding.
        listView.setPadding(listView.getPaddingLeft(), 0,
                listView.getPaddingRight(), listView.getPaddingBottom());
        // These dereference header views, so getHeadView must already have built them. The order
        // lets the level-based choice win over the baseline.
        applyStateFlags(activityState);
        initPresenter();
    }

    @Override
    protected void onUpdateResult(Object result) {
        super.onUpdateResult(result);
        // Results of any other type pass to the superclass only and leave the list data untouched.
        if(result instanceof TelecomUsers) {
            // Compares getAll with the string "true". Any other value, null included, bumps
            // changeCount, which clearSelectionArgs sends as the second query argument. For
            // example, two results whose getAll is "false" take it from 0 to 2.
            String reset = String.valueOf(true);
            if (!reset.equals(((TelecomUsers) result).getAll())) {
                changeCount++;
            }
            // The third argument is true only when pageIndex is "0", that is, when the first page
            // is loading.
            telecomUsers = mergeCollections(telecomUsers, (TelecomUsers) result, "0".equals(pageIndex));
            fillAdapter(telecomUsers, adapter);
        }
    }

    @Override
    protected boolean shouldQuery() {
        return false;
    }

    @Override
    public boolean isAutoRefresh() {
        return false;
    }

    /**
     * Must run before setupAdapter and getHeadView, because the adapter and the logo image take
     * these values once, when they are built.
     */
    public void setActivityInfo(String activityId, String groupId, int level, String lotteryPic){
        this.activityId = activityId;
        this.groupId = groupId;
        this.level = level;
        this.lotteryPic = lotteryPic;
    }

    /**
     * Returns null until the first TelecomUsers result has arrived.
     */
    public TelecomUsers getCurrentTelecomUsers() {
        return telecomUsers;
    }
    @Override
    protected void showLoading() {

    }
    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        // The adapter is built once, so later changes to activityId, groupId, level, activityRound
        // or type do not reach it.
        if(adapter == null){
            adapter = new AdapterTemplateVote(getContext());
            adapter.setVoteParams(activityId,groupId,level);
            adapter.setContestRound(activityRound);
            adapter.setRecordId(type);
        }
        adapter.setShowFlowerAndKiss(showFlowerAndKiss);
        // A new data task runs on every setupAdapter call with argument 2 and the activity id.
        // onDataResult reads its judge state when it reports back.
        dataTask = new ControlDataTask(this);
        dataTask.execute(2,activityId);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDataResult(int id) {
        // A null judge state leaves the adapter's vote visibility as it was.
        ActivityJudgeState judgeState = dataTask.getJudgeState();
        if(judgeState != null){
            // The verifyState string is parsed to an int. Only 2 hides voting, and every other
            // value shows it.
            int voteState = ConvertUtil.stringToInt(judgeState.verifyState);
            switch (voteState){
                case 2:
                    adapter.setHideVote(true);
                    break;
                default:
                    adapter.setHideVote(false);
            }
        }
    }

    @Override
    protected int getDividerHeight() {
        return 5;
    }

    @Override
    public View getHeadView() {
        // Built lazily on the first call and cached, so every header view field stays null until
        // this runs.
        if(headView == null){
            headView = LayoutInflater.from(getContext()).inflate(R.layout.layout_campus_top_ten_vote_header,null);
            logoView = (LoadableImageView)headView.findViewById(R.id.id_campus_activity_logo);
            // A logo click goes to onClick, which opens the activity description page.
            logoView.setOnClickListener(this);
            logoView.load(lotteryPic);
            activityBar = headView.findViewById(R.id.id_campus_activity_bar);
            applyButton = activityBar.findViewById(R.id.id_top_ten_header_btn_apply);
            applyDivider = activityBar.findViewById(R.id.id_top_ten_header_btn_apply_divider);
            voteButton = activityBar.findViewById(R.id.id_top_ten_header_btn_vote);
            voteDivider = activityBar.findViewById(R.id.id_top_ten_header_btn_vote_divider);
            newButton = activityBar.findViewById(R.id.id_top_ten_header_btn_new);
            rankButton = activityBar.findViewById(R.id.id_top_ten_header_btn_rank);
            rankDivider = activityBar.findViewById(R.id.id_top_ten_header_btn_rank_divider);
            detailButton = activityBar.findViewById(R.id.id_top_ten_header_btn_detail);
            detailDivider = activityBar.findViewById(R.id.id_top_ten_header_btn_detail_divider);
            commentButton = activityBar.findViewById(R.id.id_top_ten_header_btn_comment);
            commentDivider = activityBar.findViewById(R.id.id_top_ten_header_btn_comment_divider);
            playerButton = activityBar.findViewById(R.id.id_top_ten_header_btn_player);
            playerDivider = activityBar.findViewById(R.id.id_top_ten_header_btn_player_divider);
            resultButton = activityBar.findViewById(R.id.id_top_ten_header_btn_result);
            resultDivider = activityBar.findViewById(R.id.id_top_ten_header_btn_result_divider);
            applyButton.setOnClickListener(this);
            voteButton.setOnClickListener(this);
            newButton.setOnClickListener(this);
            rankButton.setOnClickListener(this);
            detailButton.setOnClickListener(this);
            commentButton.setOnClickListener(this);
            playerButton.setOnClickListener(this);
            resultButton.setOnClickListener(this);
            // The bar starts hidden, and only applyStateFlags makes it visible.
            activityBar.setVisibility(View.GONE);
        }
        return headView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2000 is the request code used by openSignUp. Canceled or failed results are
        // ignored.
        if(2000 == requestCode && resultCode == Activity.RESULT_OK){
            if(activityState != -1){
                if(getCurrentTelecomUsers() != null){
                    // The mask keeps only bit 8, so the player button follows the current state
                    // and the result button is hidden. For example, state "13" (8|4|1) yields 8,
                    // which shows player and hides result.
                    int currentFlag = ConvertUtil.stringToInt(getCurrentTelecomUsers().state);
                    applyStateFlags(currentFlag & ~1 & 8);
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_campus_activity_logo){
            openActivityDesc();
        }else if(v.getId() == R.id.id_top_ten_header_btn_apply){
            openSignUp();
        }else if(v.getId() == R.id.id_top_ten_header_btn_comment){
            openComments();
        }else if(v.getId() == R.id.id_top_ten_header_btn_detail){
            openDetail();
        }else if(v.getId() == R.id.id_top_ten_header_btn_vote){
            openVote();
        }else if(v.getId() == R.id.id_top_ten_header_btn_player){
            openPlayer();
        }else if(v.getId() == R.id.id_top_ten_header_btn_result){
            openResult();
        }else if(v.getId() == R.id.id_top_ten_header_btn_rank){
            openRankList();
        }else if(v.getId() == R.id.id_top_ten_header_btn_new){
            openNewList();
        }else if(v.getId() == R.id.id_campus_activity_logo){
            Intent videoIntent = new Intent(getContext(),ActWebView.class);
            videoIntent.putExtra("activity_id", activityId);
            videoIntent.putExtra("intent_link_type", WebViewLinkPresenter.LinkType.VOTEDESC);
            videoIntent.putExtra("use_link_activity", true);
            CampusActivityManager.startActivity(getContext(), videoIntent);
        }else {
            super.onClick(v);
        }
    }

    /**
     * The same web view link as the other description intents, plus the activity type.
     */
    private void openActivityDesc(){
        Intent intent = new Intent(getContext(),ActWebView.class);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("intent_link_type", WebViewLinkPresenter.LinkType.VOTEDESC);
        intent.putExtra("use_link_activity", true);
        intent.putExtra("type",type);
        CampusActivityManager.startActivity(getContext(), intent);
    }

    private void openSignUp(){
        Intent intent = new Intent(getContext(),ActCampusTemplateActivitySignUp.class);
        intent.putExtra("_activities_info", activityId);
        intent.putExtra("type", type);
        intent.putExtra("activity_title", activityTitle);
        intent.putExtra("_template",template);
        // The cast requires this control to live in an Activity context. The result comes back to
        // onActivityResult under code 2000.
        CampusActivityManager.startActivityForResult((Activity)getContext(), intent, 2000);
    }

    private void openVote(){
        // Needs loaded data because comment_count is read from it.
        if(telecomUsers != null){
            Intent intent = new Intent(getContext(),ActCampusTemplateVote.class);
            intent.putExtra("lottery_pic", lotteryPic);
            intent.putExtra("_activities_info", activityId);
            intent.putExtra("level",level);
            intent.putExtra("group_Id", groupId);
            intent.putExtra("show_flower_and_kiss", showFlowerAndKiss);
            intent.putExtra("comment_count",telecomUsers.comment_count);
            intent.putExtra("type",type);
            intent.putExtra("activity_title",activityTitle);
            intent.putExtra("_template",template);
            intent.putExtra("title", getContext().getString(R.string.learn_pa_vote_title));
            CampusActivityManager.startActivity(getContext(), intent);
        }
    }

    private void openComments(){
        // Does nothing until the first TelecomUsers result has arrived.
        if(telecomUsers != null) {
            Intent intent_c = new Intent(getContext(), ActCampusClassGroupSpace.class);
            intent_c.putExtra("space_title", getResources().getString(R.string.str_young_title));
            intent_c.putExtra("lottery_pic", lotteryPic);
            intent_c.putExtra("activity_id", activityId);
            intent_c.putExtra("group_Id", groupId);
            intent_c.putExtra("title", getContext().getString(R.string.str_campus_publish_comment_title));
            intent_c.putExtra("sub_title", getContext().getString(R.string.campus_young_comment));
            CampusActivityManager.startActivity(getContext(), intent_c);
        }
    }

    private void openDetail(){
        Intent intent = new Intent(getContext(),ActWebView.class);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("title", getContext().getString(R.string.top_ten_desc));
        intent.putExtra("page_name","P_22_4");
        intent.putExtra("intent_link_type", WebViewLinkPresenter.LinkType.DETAIL);
        intent.putExtra("use_link_activity", true);
        CampusActivityManager.startActivity(getContext(), intent);
    }


    private void openPlayer(){
        Intent intent = new Intent(getContext(),ActCampusTemplatePre.class);
        intent.putExtra("_activities_info", activityId);
        intent.putExtra("_template",template);
        // Passes the id of the currently signed-in user, taken from the cookie.
        intent.putExtra("userId", LoochaCookie.getLoochaUserId());
        intent.putExtra("group_Id", groupId);
        CampusActivityManager.startActivity(getContext(), intent);
    }

    private void openResult(){
        Intent intent = new Intent(getContext(),ActWebView.class);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("intent_link_type", WebViewLinkPresenter.LinkType.RESULT);
        intent.putExtra("use_link_activity", true);
        CampusActivityManager.startActivity(getContext(), intent);
    }

    private void openRankList(){
        // The rank screen receives the data's attribute, so the method returns early until data is
        // loaded.
        if(telecomUsers == null){
            return;
        }
        Intent intent = new Intent(getContext(),ActCampusTemplatePopList.class);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("type", type);
        intent.putExtra("_template", template);
        intent.putExtra("attribute", telecomUsers.attribute);
        intent.putExtra("title", getContext().getString(R.string.str_mine_plus_ranking));
        CampusActivityManager.startActivity(getContext(), intent);
    }

    private void openNewList(){
        Intent intent = new Intent(getContext(),ActCampusTemplateNewList.class);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("type", type);
        intent.putExtra("_template", template);
        intent.putExtra("title", getContext().getString(R.string.learn_pa_news));
        CampusActivityManager.startActivity(getContext(), intent);
    }

    @Override
    protected Uri getAsyncUpdateUri() {
        return ProviderUris.TELECOM_USERS_URI;
    }

    @Override
    protected int getAsyncUpdateToken() {
        return 1342;
    }

    @Override
    public void clearSelectionArgs() {
        selectionArgs.clear();
        selectionArgs.add(activityId);
        if("0".equals(pageIndex)){
            changeCount = 0;
        }
        selectionArgs.add(String.valueOf(changeCount));
        selectionArgs.add(type);
    }

    /**
     * Read by applyStateFlags in inflateContent, so it must be set before the content is inflated
     * to shape the initial bar.
     */
    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    /**
     * Read when the adapter is first built and again on every clearSelectionArgs, where it becomes
     * the third query argument.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    /**
     * Has no effect on an adapter that setupAdapter has already created.
     */
    public void setActivityRound(int activityRound) {
        this.activityRound = activityRound;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }
}
