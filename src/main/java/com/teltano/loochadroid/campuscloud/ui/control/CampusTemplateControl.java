/*
 * Shows an activity's template home screen: a header with logo, zone name, search box and a bar of
 * action buttons, above a list that AdapterTemplate fills from TelecomUsers results.
 * clearSelectionArgs builds the query arguments. Each result reaches onUpdateResult, which merges
 * it into telecomUsers and, for page "0", fills the header and calls applyStatus with the
 * activity's state. applyStatus turns the state bits into button visibility and stores them in
 * statusFlags; onClick later reads statusFlags to choose between the player sign-up, judge sign-up
 * and judge-apply flows. The judge-only buttons depend on a second fetch that returns through
 * onDataResult, and screens started from here report back through onActivityResult with request
 * code 1 (zone change) or 2000 (sign-up).
 */
package com.teltano.loochadroid.campuscloud.ui.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusClassGroupSpace;
import com.teltano.loochadroid.campuscloud.appui.ActTemplateAllJudge;
import com.teltano.loochadroid.campuscloud.appui.ActTemplateJudgePersonalDetail;
import com.teltano.loochadroid.campuscloud.appui.ActTemplateJudgeSignUp;
import com.teltano.loochadroid.campuscloud.appui.ActTemplateMyComment;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.mvp.model.JudgeRemoteService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.WebViewLinkPresenter;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateActivitySignUp;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateNewList;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplatePopList;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplatePre;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateSearch;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateVote;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateZoneSelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusThirdParent;
import com.teltano.loochadroid.campuscloud.ui.adapter.AdapterTemplate;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeState;
import com.teltano.loochadroid.model.server.campus.ActivityReviewInfos;
import com.teltano.loochadroid.model.server.campus.TelecomUsers;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.ui.controls.AbstractControlPullToRefresh;
import com.teltano.loochadroid.ui.controls.task.ControlDataTask;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.SignUpHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.net.ConnectException;

/**
 * Acts as the click listener for the header buttons and as the listener for the judge-state fetch
 * started in applyStatus.
 */
public class CampusTemplateControl extends AbstractControlPullToRefresh implements ControlDataTask.DataListener {
    /**
     * Merged result of all pages loaded for the current activity. It is null until the first
     * result arrives and is reset to null when the activity id changes; while null,
     * clearSelectionArgs uses pageIndex instead of the stored paging cursor.
     */
    private TelecomUsers telecomUsers;
    private AdapterTemplate templateAdapter;
    private View headerView;

    private View emptyView;
    private LoadableImageView logoView;
    private TextView signUpText;
    private View barView;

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

    private View judgeCommentsButton;
    private View judgeCommentsDivider;
    private View judgeHomeButton;
    private View judgeHomeDivider;

    private TextView zoneName;
    private TextView zoneJudge;
    private View zoneSwitch;
    /**
     * Held weakly, so setTopTenZone updates the page control's title only while that control is
     * still alive.
     */
    private WeakReference<PageContentControl> pageRef;
    private boolean judgeChecked = false;
    /**
     * Set by onDataResult from the loaded judge state; startMyComment and startJudgePersonalDetail
     * open nothing while it is empty.
     */
    private String judgeId;
    /**
     * The judge-state fetch that applyStatus started most recently. onDataResult reads its result,
     * so a newer call replaces what a callback from an older fetch would see.
     */
    private ControlDataTask dataTask;

    TextView searchText;
    String title;
    String type;
    private String groupId;
    String activityId;
    /**
     * Round parsed from the latest result. It stays 0 until a TelecomUsers result arrives and is
     * passed to the vote and news screens.
     */
    private int activityRound;
    int templateId;

    /**
     * State bits last given to applyStatus; -1 means applyStatus has not run yet, which
     * onActivityResult checks before it reapplies status. Bits 1, 0x20 and 0x40 pick the sign-up
     * flows, 2 is vote, 4 is result, 8 is the player list and 0x10 is the judge list.
     */
    private int statusFlags = -1;

	/**
	 * Built on first use and then reused. Its confirm handler reads activityId at the moment it is
	 * pressed, so a later change of activity is still picked up.
	 */
	private CustomDialog applyDialog;
	/**
	 * Rebuilt on every sign-up prompt so that its items follow the current bit 28 of attribute;
	 * only the newest instance is kept.
	 */
	private CustomDialog signUpDialog;

	/**
	 * Dispatches each header click by view id; ids not handled here go to the superclass. The
	 * apply button and the sign-up text test the bits in the same order: bit 1 first, then 0x40,
	 * then 0x20. For example statusFlags 0x41 opens the combined dialog, 0x01 runs startSignUp,
	 * 0x60 opens judge sign-up because 0x40 is tested before 0x20, and 0x20 alone asks for judge
	 * confirmation. Only the apply button logs a statistics event.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.id_top_ten_zone_judge) {
			StatisticsAgentUtil.onEvent(getContext(), "E_22_1_4");
			startAllJudge();
		} else if (view.getId() == R.id.id_campus_activity_logo) {
			StatisticsAgentUtil.onEvent(getContext(), "E_22_1_3");
			startDetail();
		} else if (view.getId() == R.id.id_top_ten_header_btn_apply) {
			StatisticsAgentUtil.onEvent(getContext(), "E_22_1_5");
			if ((statusFlags & 1) != 0) {
				if ((statusFlags & 0x40) != 0) {
					showSignUpDialog();
				} else {
					startSignUp();
				}

			} else if ((statusFlags & 0x40) != 0) {
				startJudgeSignUp();
			} else if ((statusFlags & 0x20) != 0) {
				showJudgeDialog();
			}
		} else if (view.getId() == R.id.id_campus_activity_to_signup) {
			if ((statusFlags & 1) != 0) {
				if ((statusFlags & 0x40) != 0) {
					showSignUpDialog();
				} else {
					startSignUp();
				}

			} else if ((statusFlags & 0x40) != 0) {
				startJudgeSignUp();
			} else if ((statusFlags & 0x20) != 0) {
				showJudgeDialog();
			}
		} else if (view.getId() == R.id.id_top_ten_header_btn_comment) {
			StatisticsAgentUtil.onEvent(getContext(), "E_22_1_9");
			startComment();
		} else if (view.getId() == R.id.id_top_ten_header_btn_detail) {
			StatisticsAgentUtil.onEvent(getContext(), "E_22_1_7");
			startDetail();
		} else if (view.getId() == R.id.id_top_ten_header_btn_vote) {
			StatisticsAgentUtil.onEvent(getContext(), "E_22_1_8");
			startVote();
		} else if (view.getId() == R.id.id_top_ten_header_btn_player) {// 选手列表
			startPre();
		} else if (view.getId() == R.id.id_top_ten_header_btn_result) {
			startResult();
		} else if (view.getId() == R.id.id_top_ten_header_btn_rank) {
			StatisticsAgentUtil.onEvent(getContext(), "E_22_1_12");
			startRankList();
		} else if (view.getId() == R.id.id_top_ten_header_btn_new) {
			StatisticsAgentUtil.onEvent(getContext(), "E_22_1_10");
			startNewList();
		} else if (view.getId() == R.id.id_top_ten_header_btn_judge_comments) {
			startMyComment();
		} else if (view.getId() == R.id.id_top_ten_header_btn_judge_home) {
			startJudgePersonalDetail();
		} else {
			super.onClick(view);
		}
	}

    public CampusTemplateControl(Context context) {
        super(context);
    }

    public CampusTemplateControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isPullEnabled() {
        return false;
    }

    @Override
    protected Uri getAsyncUpdateUri() {
        return ProviderUris.TEMPLATE_URI;
    }

    @Override
    protected boolean shouldQuery() {
        return false;
    }

    @Override
    protected int getDividerHeight() {
        return 5;
    }

    @Override
    protected int getAsyncUpdateToken() {
        return 1341;
    }

    @Override
    protected void setupAdapter() {
        // onUpdateResult fills this adapter and sets its stage and template info.
        templateAdapter = new AdapterTemplate(getContext());
        listView.setAdapter(templateAdapter);
    }

    /**
     * Overridden with an empty body, so nothing runs when loading starts; onUpdateResult still
     * calls hideLoading.
     */
    @Override
    protected void showLoading() {
    }

    /**
     * Builds three query arguments in a fixed order: position, activity id, type. After the first
     * page, once data is loaded, the position is telecomUsers.getBefore() instead of pageIndex.
     * Example: pageIndex "0" with an empty type gives ["0", activityId, "207"]; pageIndex "1" with
     * data loaded gives [before, activityId, type].
     */
    @Override
    public void clearSelectionArgs() {
        selectionArgs.clear();
        if (!"0".equals(pageIndex) && telecomUsers != null) {
            selectionArgs.add(telecomUsers.getBefore());
            selectionArgs.add(activityId);
        } else {
            selectionArgs.add(pageIndex);
            selectionArgs.add(activityId);
        }
        if (!TextUtils.isEmpty(type)) {
            selectionArgs.add(type);
        } else {
            // no type given: fall back to the default activity type
            selectionArgs.add(String.valueOf(207));
        }
    }

    @Override
    public int getInflateLayout() {
        return R.layout.layout_top_ten_home_view;
    }

    @Override
    public View getHeadView() {
        // The header is inflated only on the first call and then cached, so the views and
        // listeners set up here exist once for the life of the control. Every button that
        // applyStatus toggles is looked up inside barView, so each one must be present in the bar
        // layout.
        if (headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_campus_top_ten_header, null);
            logoView = (LoadableImageView) headerView.findViewById(R.id.id_campus_activity_logo);
            emptyView = headerView.findViewById(R.id.id_campus_activity_empty);
            signUpText = (TextView) headerView.findViewById(R.id.id_campus_activity_to_signup);
            barView = headerView.findViewById(R.id.id_campus_activity_bar);

            applyButton = barView.findViewById(R.id.id_top_ten_header_btn_apply);
            applyDivider = barView.findViewById(R.id.id_top_ten_header_btn_apply_divider);
            voteButton = barView.findViewById(R.id.id_top_ten_header_btn_vote);
            voteDivider = barView.findViewById(R.id.id_top_ten_header_btn_vote_divider);
            newButton = barView.findViewById(R.id.id_top_ten_header_btn_new);
            rankButton = barView.findViewById(R.id.id_top_ten_header_btn_rank);
            rankDivider = barView.findViewById(R.id.id_top_ten_header_btn_rank_divider);
            detailButton = barView.findViewById(R.id.id_top_ten_header_btn_detail);
            detailDivider = barView.findViewById(R.id.id_top_ten_header_btn_detail_divider);
            commentButton = barView.findViewById(R.id.id_top_ten_header_btn_comment);
            commentDivider = barView.findViewById(R.id.id_top_ten_header_btn_comment_divider);
            playerButton = barView.findViewById(R.id.id_top_ten_header_btn_player);
            playerDivider = barView.findViewById(R.id.id_top_ten_header_btn_player_divider);
            resultButton = barView.findViewById(R.id.id_top_ten_header_btn_result);
            resultDivider = barView.findViewById(R.id.id_top_ten_header_btn_result_divider);

            judgeCommentsButton = barView.findViewById(R.id.id_top_ten_header_btn_judge_comments);
            judgeCommentsDivider = barView.findViewById(R.id.id_top_ten_header_btn_judge_comments_divider);
            judgeHomeButton = barView.findViewById(R.id.id_top_ten_header_btn_judge_home);
            judgeHomeDivider = barView.findViewById(R.id.id_top_ten_header_btn_judge_home_divider);

            zoneSwitch = (TextView) headerView.findViewById(R.id.id_top_ten_zone_switch);
            zoneName = (TextView) headerView.findViewById(R.id.id_top_ten_zone_name);
            zoneJudge = (TextView) headerView.findViewById(R.id.id_top_ten_zone_judge);
            logoView.setOnClickListener(this);
            zoneJudge.setOnClickListener(this);
            applyButton.setOnClickListener(this);
            voteButton.setOnClickListener(this);
            newButton.setOnClickListener(this);
            rankButton.setOnClickListener(this);
            detailButton.setOnClickListener(this);
            commentButton.setOnClickListener(this);
            playerButton.setOnClickListener(this);
            resultButton.setOnClickListener(this);
            signUpText.setOnClickListener(this);
            judgeCommentsButton.setOnClickListener(this);
            judgeHomeButton.setOnClickListener(this);
            // The bar stays hidden until applyStatus runs for page "0", so no bar button can be
            // pressed before the activity state is known.
            barView.setVisibility(GONE);
            // Opens zone selection with request code 1. The chosen activity id comes back through
            // onActivityResult and goes to setActivityChanged.
            zoneSwitch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsAgentUtil.onEvent(getContext(), "E_22_1_2");
                    Intent intent = new Intent(getContext(), ActCampusTemplateZoneSelect.class);
                    intent.putExtra("type", type);
                    intent.putExtra("title", title);
                    intent.putExtra("_template", templateId);
                    // The host context is cast to Activity here, as it is for sign-up and the
                    // judge task, so this control must live inside an Activity context.
                    CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 1);
                }
            });
            searchText = (TextView) headerView.findViewById(R.id.id_campus_activity_search_people);
            // Sends the box's current text as the search title; until the user edits it, that text
            // is the hint string set just below.
            searchText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsAgentUtil.onEvent(getContext(), "E_22_1_1");
                    String title = searchText.getText().toString();
                    Intent intent = new Intent(getContext(), ActCampusTemplateSearch.class);
                    intent.putExtra("type", type);
                    intent.putExtra("title", title);
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                }
            });
            searchText.setText(R.string.top_ten_search_hint);
        }
        return headerView;
    }

    /**
     * Shows the empty placeholder only when the merged list is null or empty and bit 1 of
     * statusFlags is set; every other case hides it. It reads telecomUsers without a null check,
     * so it must run after a result has been stored, as it does when applyStatus is called from
     * onUpdateResult.
     */
    public void updateEmptyState() {
        if (telecomUsers.getList() == null || telecomUsers.getList().isEmpty()) {
            if ((statusFlags & 1) != 0) {
                emptyView.setVisibility(VISIBLE);
            } else {
                emptyView.setVisibility(GONE);
            }
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    /**
     * Chooses between the rank and news buttons by level. Level "1" hides rank and its divider and
     * shows news; any other level, null included, does the reverse. It does nothing before data is
     * loaded.
     */
    public void updateJudgeButtons() {
        boolean nomal = !String.valueOf(1).equals(telecomUsers == null ? "" : telecomUsers.level);
        if (telecomUsers != null) {
            rankButton.setVisibility(nomal ? VISIBLE : GONE);
            rankDivider.setVisibility(nomal ? VISIBLE : GONE);
            newButton.setVisibility(nomal ? GONE : VISIBLE);
        }
    }

    public void setTemplate(int template) {
        this.templateId = template;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Drops the loaded data without starting a query, unlike setActivityChanged. The next query
     * therefore uses pageIndex instead of the old activity's cursor.
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
        telecomUsers = null;
    }

    public TelecomUsers getCurrentTelecomUsers() {
        return telecomUsers;
    }

    /**
     * Reloads from page "0" only when no id is set yet or the new id differs; passing the current
     * id again does nothing.
     */
    public void setActivityChanged(String activityId) {
        if (this.activityId == null || !this.activityId.equals(activityId)) {
            this.activityId = activityId;
            telecomUsers = null;
            startUpdate("0");
        }
    }

    /**
     * Handles each page result. A result that is not a TelecomUsers only reaches the superclass
     * and hideLoading. A TelecomUsers result sets the round and is merged into telecomUsers, with
     * the merge flag true only on page "0". On page "0" alone it then drives the header: logo,
     * zone title, pull mode and applyStatus. activityId and groupId are overwritten from the
     * merged data, so later navigation uses the ids the server returned.
     */
    @Override
    protected void onUpdateResult(Object result) {
        super.onUpdateResult(result);
        if (result instanceof TelecomUsers) {
            // Parsed with a fallback of 1 and handed to the adapter before it is filled, so the
            // rows use the current stage.
            activityRound = ConvertUtil.stringToInt(((TelecomUsers) result).activity_round, 1);
            templateAdapter.setStage(activityRound);
            telecomUsers = mergeCollections(telecomUsers, (TelecomUsers) result, "0".equals(pageIndex) ? true : false);
            // The latest page's comment count and state replace the merged values when they are
            // present; an empty value keeps the earlier one.
            if (result != null && !TextUtils.isEmpty(((TelecomUsers) result).comment_count)) {
                telecomUsers.comment_count = ((TelecomUsers) result).comment_count;
            }
            if (result != null && !TextUtils.isEmpty(((TelecomUsers) result).state)) {
                telecomUsers.state = ((TelecomUsers) result).state;
            }
            if (telecomUsers == null) {
                dataLoaded = false;
            } else {
                dataLoaded = true;
                activityId = telecomUsers.activity_id;
                groupId = telecomUsers.activity_group_id;
                fillAdapter(telecomUsers, templateAdapter);
                if (telecomUsers != null && "0".equals(pageIndex)) {
                    // Template info reaches the adapter only on page "0"; later pages keep what
                    // was set then.
                    templateAdapter.setTemplateInfo(telecomUsers.activity_id, telecomUsers.activity_group_id,
                            ConvertUtil.stringToInt(telecomUsers.level), templateId);
                }
                if (telecomUsers != null && "0".equals(pageIndex)) {
                    int state = ConvertUtil.stringToInt(telecomUsers.state);
                    String titlePicRes = telecomUsers.ad_pic;
                    logoView.load(titlePicRes);
                    setTopTenZone(telecomUsers.area_name);
                    // getAll is compared as text, so only the exact string "true" adjusts the pull
                    // mode.
                    boolean allLoaded = String.valueOf(true).equals(telecomUsers.getAll());
                    if (allLoaded) {
                        adjustPullMode();
                    }
                    applyStatus(state);
                }
                // Runs after applyStatus, which always shows both new and rank, so the level-based
                // choice made here is the one that stays.
                updateJudgeButtons();
            }
        }
        // Called for every result, including results that are not TelecomUsers.
        hideLoading();
    }

    /**
     * Stores status in statusFlags, makes the bar visible, then shows or hides each button from a
     * single bit. Example: status 0x0B (1 + 2 + 8) shows apply, vote and player, hides result,
     * and, with bit 0x10 clear, shows detail. New, rank and comment are always made visible here.
     */
    public void applyStatus(int status) {
        statusFlags = status;
        barView.setVisibility(VISIBLE);
        // 0x61 combines bits 1, 0x20 and 0x40, so the apply button appears for every sign-up route
        // that onClick can take.
        boolean apply = (status & 0x61) != 0;
        applyButton.setVisibility(apply ? VISIBLE : GONE);
        applyDivider.setVisibility(apply ? VISIBLE : GONE);
        voteButton.setVisibility((status & 2) != 0 ? VISIBLE : GONE);
        voteDivider.setVisibility((status & 2) != 0 ? VISIBLE : GONE);
        newButton.setVisibility(VISIBLE);
        rankButton.setVisibility(VISIBLE);
        rankDivider.setVisibility(VISIBLE);
        commentButton.setVisibility(VISIBLE);
        commentDivider.setVisibility(VISIBLE);

        playerButton.setVisibility((status & 8) != 0 ? VISIBLE : GONE);
        playerDivider
                .setVisibility((status & 8) != 0 ? VISIBLE : GONE);
        resultButton.setVisibility((status & 4) != 0 ? VISIBLE : GONE);
        resultDivider.setVisibility((status & 4) != 0 ? VISIBLE : GONE);
        updateEmptyState();
        // Bit 0x10 shows the judge list link. While any sign-up bit is set, the judge-only buttons
        // stay hidden. Otherwise the judge state is fetched and onDataResult decides between the
        // judge buttons and the detail button.
        if ((status & 0x10) != 0) {
            zoneJudge.setVisibility(VISIBLE);
            if ((status & 1) != 0
                    || (status & 0x20) != 0
                    || (status & 0x40) != 0) {
                judgeCommentsButton.setVisibility(GONE);
                judgeCommentsDivider.setVisibility(GONE);
                judgeHomeButton.setVisibility(GONE);
                judgeHomeDivider.setVisibility(GONE);
                detailButton.setVisibility(VISIBLE);
                detailDivider.setVisibility(VISIBLE);
            } else {
                // the judge buttons are shown once the judge state has been loaded
                dataTask = new ControlDataTask(this);
                // dataTask is replaced on each status application; onDataResult reads whichever
                // task was created last.
                dataTask.execute(2, new String[] { activityId });
            }
        } else {
            // Without bit 0x10 no judge state is fetched, so the judge-only buttons keep their
            // current visibility and the detail button is shown.
            detailButton.setVisibility(VISIBLE);
            detailDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * A bound mobile number is required first; without one it shows a toast, starts binding and
     * opens nothing. Once data is loaded it opens judge sign-up with request code 2000, whose OK
     * result onActivityResult handles.
     */
    private void startJudgeSignUp() {
        if (!PreferenceUtil.isMobileBound()) {
            ToastUtil.show(getContext(), R.string.need_bind_mobile, Toast.LENGTH_SHORT, 1);
            PreferenceUtil.startBindMobile();
        } else if (telecomUsers != null) {
            Intent intent = new Intent(getContext(), ActTemplateJudgeSignUp.class);
            intent.putExtra("type", type);
            CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 2000);
        }
    }

    /**
     * Opens only once data is loaded. The flower-and-kiss flag is bit 22 of attribute: the shift
     * binds tighter than &, so the test is attribute & 4194304. For example attribute "4194304"
     * gives true and "0" gives false.
     */
    private void startVote() {
        if (telecomUsers != null) {
            Intent intent = new Intent(getContext(), ActCampusTemplateVote.class);
            intent.putExtra("lottery_pic", telecomUsers.lottery_pic);
            intent.putExtra("_activities_info", telecomUsers.activity_id);
            intent.putExtra("show_flower_and_kiss", ((ConvertUtil.stringToInt(telecomUsers.attribute) & 1 << 22) != 0));
            intent.putExtra("activity_round", activityRound);
            intent.putExtra("type", type);
            intent.putExtra("_template", templateId);
            intent.putExtra("activity_title", title);
            // A level that is not a number leaves this extra out instead of stopping the launch.
            try {
                intent.putExtra("level", Integer.parseInt(telecomUsers.level));
            } catch (NumberFormatException e) {
            }
            intent.putExtra("group_Id", telecomUsers.activity_group_id);
            intent.putExtra("comment_count", telecomUsers.comment_count);
            intent.putExtra("state", ConvertUtil.stringToInt(telecomUsers.state));
            intent.putExtra("title", getContext().getString(R.string.learn_pa_vote_title));

            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }
    }

    /**
     * Opens the comment space for the loaded activity and group; nothing happens before data
     * arrives.
     */
    private void startComment() {
        if (telecomUsers != null) {
            Intent intent = new Intent(getContext(), ActCampusClassGroupSpace.class);
            intent.putExtra("lottery_pic", telecomUsers.lottery_pic);
            intent.putExtra("activity_id", telecomUsers.activity_id);
            intent.putExtra("space_title", getResources().getString(R.string.str_young_title));
            intent.putExtra("group_Id", telecomUsers.activity_group_id);
            intent.putExtra("title", getContext().getString(R.string.str_campus_publish_comment_title));
            intent.putExtra("sub_title", getContext().getString(R.string.campus_young_comment));
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }

    }

    /**
     * Uses the activityId and groupId fields rather than telecomUsers, so it opens even before
     * loading; groupId is then whatever onUpdateResult last stored, possibly null.
     */
    private void startPre() {
        Intent intent = new Intent(getContext(), ActCampusTemplatePre.class);
        intent.putExtra("_activities_info", activityId);
        intent.putExtra("_template", templateId);
        intent.putExtra("userId", LoochaCookie.getLoochaUserId());
        intent.putExtra("group_Id", groupId);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    private void startResult() {
        Intent intent = new Intent(getContext(), ActWebView.class);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("intent_link_type", WebViewLinkPresenter.LinkType.RESULT);
        intent.putExtra("use_link_activity", true);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    /**
     * Like startResult, the page is chosen by link type and keyed only by activityId.
     */
    private void startDetail() {
        Intent intent = new Intent(getContext(), ActWebView.class);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("title", getContext().getString(R.string.top_ten_desc));
        intent.putExtra("intent_link_type", WebViewLinkPresenter.LinkType.DETAIL);
        intent.putExtra("use_link_activity", true);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    private void startRankList() {
        if (telecomUsers == null) {
            return;
        }
        Intent intent = new Intent(getContext(), ActCampusTemplatePopList.class);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("type", type);
        intent.putExtra("_template", templateId);
        // telecomUsers must be loaded before the rank button can be used; nothing opens while it
        // is missing.
        intent.putExtra("attribute", telecomUsers.attribute);
        intent.putExtra("title", getContext().getString(R.string.str_mine_plus_ranking));
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    /**
     * activityRound is still 0 here until a result has been loaded.
     */
    private void startNewList() {
        Intent intent = new Intent(getContext(), ActCampusTemplateNewList.class);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("activity_round", activityRound);
        intent.putExtra("type", type);
        intent.putExtra("_template", templateId);
        intent.putExtra("title", getContext().getString(R.string.learn_pa_news));
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    /**
     * Asks for confirmation before applying as judge. On confirm with a non-empty activityId it
     * runs SignUpTask, which reports the outcome only as a toast.
     */
    private void showJudgeDialog() {
        if (applyDialog == null) {
            applyDialog = new CustomDialog.Builder(getContext())
                    .setTitle(R.string.reminder)
                    .setContentText(R.string.sure_enter_judge)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.string_campus_confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!TextUtils.isEmpty(activityId)) {
                                new SignUpTask((Activity) getContext()).execute(2, new String[] { activityId });
                            }
                        }
                    }).create();
        }
        applyDialog.show();
    }

    /**
     * Writes the zone name into the header and into whatever title the host offers: the title bar
     * of an ActCampusThirdParent or the head title of an ActSlidingFrame. It also writes the page
     * control's title when one is held and still alive.
     */
    private void setTopTenZone(String zone) {
        zoneName.setText(zone);
        zoneName.setVisibility(VISIBLE);
        if (getContext() instanceof ActCampusThirdParent) {
            ((ActCampusThirdParent) getContext()).getTitleBar().setTitleText(zone);
        } else if (getContext() instanceof ActSlidingFrame) {
            ((ActSlidingFrame) getContext()).setHeadTitle(zone);
        }
        if (pageRef != null && pageRef.get() != null) {
            pageRef.get().setTitleText(zone);
        }
    }

    /**
     * Completes the judge branch of applyStatus. A null judge state shows only the detail button.
     * Otherwise the judge id is kept; verifyState 2 swaps the detail button for the judge comment
     * and home buttons, and any other value shows detail and hides those two.
     */
    @Override
    public void onDataResult(int type) {
        ActivityJudgeState state = dataTask.getJudgeState();
        if (state == null) {
            detailButton.setVisibility(VISIBLE);
            detailDivider.setVisibility(VISIBLE);
            return;
        }
        judgeId = state.id;
        if (ConvertUtil.stringToInt(state.verifyState) == 2) {
            judgeCommentsButton.setVisibility(VISIBLE);
            judgeCommentsDivider.setVisibility(VISIBLE);
            judgeHomeButton.setVisibility(VISIBLE);
            judgeHomeDivider.setVisibility(VISIBLE);
            detailButton.setVisibility(GONE);
            detailDivider.setVisibility(GONE);
        } else {
            judgeCommentsButton.setVisibility(GONE);
            judgeCommentsDivider.setVisibility(GONE);
            judgeHomeButton.setVisibility(GONE);
            judgeHomeDivider.setVisibility(GONE);
            detailButton.setVisibility(VISIBLE);
            detailDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * Applies as judge in the background and reports the outcome with a toast on the application
     * context, so no live screen is needed to show it. The class is static and keeps only a weak
     * reference to the activity.
     */
    public static class SignUpTask extends AsyncTasks.BaseAsyncTask {
        private WeakReference<Activity> activityRef;

        public SignUpTask(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        /**
         * Reads params[0] as the activity id. Returns 0 on success, -1 on a connection or HTTP
         * failure, and otherwise the status code parsed from an HttpRequestStatusException;
         * showResult turns these numbers into messages.
         */
        protected Integer signUp(String... params) {
            try {
                ProcessorFactory.getProcessor(JudgeRemoteService.class).applyJudge(params[0]);
                return 0;
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (HttpRequestStatusException e) {
                e.printStackTrace();
                return ConvertUtil.stringToInt(e.getStatusCode());
            }
            return -1;
        }

        protected void showResult(Integer result) {
            // Starts from the generic judge error text, so a code not listed below, for example
            // 3510, still shows a message. -1 shows the network retry text and 0 the submitted
            // text.
            String resultStr = AppContext.getInstance().getString(R.string.judge_error);
            switch (result) {
            case 3506:
                resultStr = AppContext.getInstance().getString(R.string.judge_enroll_first);
                break;
            case 3512:
                resultStr = AppContext.getInstance().getString(R.string.judge_enter);
                break;
            case 3507:
                resultStr = AppContext.getInstance().getString(R.string.judge_verify);
                break;
            case 3509:
                resultStr = AppContext.getInstance().getString(R.string.judge_not_verify);
                break;
            case 3513:
                resultStr = AppContext.getInstance().getString(R.string.judge_done);
                break;
            case 3501:
                resultStr = AppContext.getInstance().getString(R.string.judge_out_member);
                break;
            case 3502:
                resultStr = AppContext.getInstance().getString(R.string.judge_activity_out);
                break;
            case 3517:
                resultStr = AppContext.getInstance().getString(R.string.judge_has_cancel);
                break;
            case 3519:
                resultStr = AppContext.getInstance().getString(R.string.judge_not_support);
                break;
            case 3524:
                resultStr = AppContext.getInstance().getString(R.string.un_enroll_time);
                break;
            case -1:
                resultStr = AppContext.getInstance().getString(R.string.network_error_try_later);
                break;
            case 0:
                resultStr = AppContext.getInstance().getString(R.string.judge_enter_post);
                break;
            }
            ToastUtil.show(AppContext.getInstance().getApplicationContext(), resultStr, Toast.LENGTH_SHORT, 1);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return signUp((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs when the task completes and expects the Integer that signUp returned.
            showResult((Integer) result);
        }
    }

    /**
     * Needs both the judge id from onDataResult and an activity id; if either is empty it only
     * shows an error toast.
     */
    private void startJudgePersonalDetail() {
        if (TextUtils.isEmpty(judgeId) || TextUtils.isEmpty(activityId)) {
            ToastUtil.show(getContext(), R.string.kuaidi_error_msg, Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(getContext(), ActTemplateJudgePersonalDetail.class);
            intent.putExtra("activity_id", activityId);
            intent.putExtra("judge_id", judgeId);
            intent.putExtra("is_self", true);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }
    }

    /**
     * Uses the same guard as the personal detail screen and passes a new, empty
     * ActivityReviewInfos as the review extra.
     */
    private void startMyComment() {
        if (TextUtils.isEmpty(judgeId) || TextUtils.isEmpty(activityId)) {
            ToastUtil.show(getContext(), R.string.kuaidi_error_msg, Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(getContext(), ActTemplateMyComment.class);
            intent.putExtra("activity_id", activityId);
            intent.putExtra("judge_id", judgeId);
            intent.putExtra("review_info", new ActivityReviewInfos());
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }
    }

    /**
     * Opened from the zone judge link that applyStatus shows for bit 0x10; the only key passed is
     * activityId.
     */
    private void startAllJudge() {
        Intent intent = new Intent(getContext(), ActTemplateAllJudge.class);
        intent.putExtra("activity_id", activityId);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    /**
     * Bit 28 of attribute (1 << 28, that is 268435456) chooses the route. With no data or the bit
     * clear, it first requires a bound mobile number and then, once data is loaded, opens the
     * sign-up screen with request code 2000. With the bit set it offers two entries and passes the
     * chosen index, 0 or 1, straight to SignUpHelper.
     */
    private void startSignUp() {
        if (telecomUsers == null || (ConvertUtil.stringToInt(telecomUsers.attribute) & 1 << 28) == 0) {
            if (!PreferenceUtil.isMobileBound()) {
                ToastUtil.show(getContext(), R.string.need_bind_mobile, Toast.LENGTH_SHORT, 1);
                PreferenceUtil.startBindMobile();
                return;
            }
            if (telecomUsers != null) {
                Intent intent = new Intent(getContext(), ActCampusTemplateActivitySignUp.class);
                intent.putExtra("_activities_info", telecomUsers.activity_id);
                intent.putExtra("type", type);
                intent.putExtra("activity_title", title);
                intent.putExtra("_template", templateId);
                CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 2000);
            }
        } else {
            if (telecomUsers != null) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this.getContext())
                        .setTitleIcon(R.drawable.ic_sign_up_new)
                        .setTitle(R.string.campus_activities_signup)
                        .setTitleColor(Color.BLACK)
                        .setItems(new String[] {
                                getContext().getString(R.string.enroll_player_original),
                                getContext().getString(R.string.enroll_player_repeat) },
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SignUpHelper.signUp(getContext(), telecomUsers.activity_id, type,
                                                title, templateId, which);
                                        dialog.cancel();
                                    }
                                });
                signUpDialog = builder.create();
                signUpDialog.show();
            }
        }
    }

    /**
     * Reached when bits 1 and 0x40 are both set. With bit 28 of attribute clear, or no data, it
     * offers player and judge and sends mode 1 or 2. With the bit set it offers three entries that
     * send modes 0, 1 and 2, and mode 0 passes a null activity id. Modes 1 and 2 are skipped if
     * telecomUsers is null at the moment the item is tapped.
     */
    public void showSignUpDialog() {
        if (telecomUsers == null || (ConvertUtil.stringToInt(telecomUsers.attribute) & 1 << 28) == 0) {
            String[] itemList = new String[] {
                    getContext().getString(R.string.enroll_player),
                    getContext().getString(R.string.enroll_judge) };
            CustomDialog.Builder builder = new CustomDialog.Builder(this.getContext())
                    .setTitleIcon(R.drawable.ic_sign_up_new)
                    .setTitle(R.string.campus_activities_signup)
                    .setTitleColor(Color.BLACK)
                    .setItems(itemList,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                    case 0:
                                        StatisticsAgentUtil.onEvent(getContext(), "E_22_1_5");
                                        if (telecomUsers != null) {
                                            SignUpHelper.signUp(getContext(), telecomUsers.activity_id,
                                                    type, title, templateId, 1);
                                        }
                                        break;
                                    case 1:
                                        if (telecomUsers != null) {
                                            SignUpHelper.signUp(getContext(), telecomUsers.activity_id,
                                                    type, title, templateId, 2);
                                        }
                                        break;
                                    }
                                    dialog.cancel();

                                }
                            });
            signUpDialog = builder.create();
        } else {
            String[] itemList = new String[] {
                    getContext().getString(R.string.enroll_player_original),
                    getContext().getString(R.string.enroll_player_repeat),
                    getContext().getString(R.string.enroll_judge) };
            CustomDialog.Builder builder = new CustomDialog.Builder(this.getContext())
                    .setTitleIcon(R.drawable.ic_sign_up_new)
                    .setTitle(R.string.campus_activities_signup)
                    .setTitleColor(Color.BLACK)
                    .setItems(itemList,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                    case 0:
                                        StatisticsAgentUtil.onEvent(getContext(), "E_22_1_5");
                                        SignUpHelper.signUp(getContext(), null, type, title, templateId, 0);
                                        break;
                                    case 1:
                                        StatisticsAgentUtil.onEvent(getContext(), "E_22_1_5");
                                        if (telecomUsers != null) {
                                            SignUpHelper.signUp(getContext(), telecomUsers.activity_id,
                                                    type, title, templateId, 1);
                                        }
                                        break;
                                    case 2:
                                        StatisticsAgentUtil.onEvent(getContext(), "E_22_1_6");
                                        if (telecomUsers != null) {
                                            SignUpHelper.signUp(getContext(), telecomUsers.activity_id,
                                                    type, title, templateId, 2);
                                        }
                                        break;
                                    }
                                    dialog.cancel();
                                }
                            });
            signUpDialog = builder.create();
        }

        signUpDialog.show();
    }

    /**
     * Request 2000 is the sign-up result from startSignUp or startJudgeSignUp: on OK it reapplies
     * status, if status was applied and data is loaded, and then finishes the host activity.
     * Request 1 is zone selection: on OK a non-empty activity id reloads through
     * setActivityChanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (2000 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (statusFlags != -1 && getCurrentTelecomUsers() != null) {
                    // The mask keeps bit 8 alone: ~1 clears bit 1 and & 8 then drops every other
                    // bit. Example: state 75 (0x4B) becomes 74 and then 8, so among the optional
                    // buttons only player and detail stay visible.
                    applyStatus(8 & (~1 & ConvertUtil.stringToInt(getCurrentTelecomUsers().state)));
                }
                ((Activity) getContext()).finish();
            }
        }
        if (1 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String activityIdR = data.getStringExtra("activity_id");
                if (!StringUtil.isEmpty(activityIdR)) {
                    setActivityChanged(activityIdR);
                }
            }
        }
    }

}
