/*
 * Shows one space message in browse form on top of ActSpaceMessageDetailBase. onCreate copies
 * intent extras into homeSpace, showHeader, spaceTitle and the title before calling
 * super.onCreate, and initViews builds a SpaceBrowseDetailHeadView from those fields plus the
 * reward rule. After the message loads, onDetailLoaded offers a delete button to a logged-in
 * owner, author or share owner of a non-pair message. Confirming deletes through MessageSender
 * and, on success, removes the local SpaceMessageDao rows and closes the screen. Scrolling keeps
 * the head's browse display refreshed.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheSpaceComment;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceMessageDao;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PresenterBinder;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.AbstractPresenterBinder;
import com.teltano.loochadroid.campuscloud.ui.view.DetailHeadBase;
import com.teltano.loochadroid.campuscloud.ui.view.SpaceBrowseDetailHeadView;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ActCampusSpaceBrowseDetail extends ActSpaceMessageDetailBase {

	/**
	 * Binds the detail presenter to the ShareService model; ActCampusSpaceDetail declares a binder
	 * of the same shape.
	 */
	static class BrowseDetailPresenterBinder extends AbstractPresenterBinder {

		@Override
		protected Class getModelClass() {
			return ShareService.class;
		}
	}
	
	private SpaceBrowseDetailHeadView headView;
	
	/**
	 * The reward view is hidden for the type 4 / 1610 pair or when _hide_reward_view is true, and
	 * shown otherwise. TextUtils.equals returns false for a missing extra, so with no extras at
	 * all the result stays true. space_type "4" with message_type "7" and no hide flag also gives
	 * true.
	 */
	private boolean shouldShowRewardView() {
		
		boolean showRewardView = true;
		
		String spaceType = getIntent().getStringExtra("space_type");
		String messageType = getIntent().getStringExtra("message_type");
		// space type 4 with message type 1610 never shows the reward view
		if (TextUtils.equals(String.valueOf(4), spaceType) 
				 && TextUtils.equals(String.valueOf(1610), messageType)) {
			showRewardView = false;
		}
		
		showRewardView = showRewardView && !getIntent().getBooleanExtra("_hide_reward_view", false);
		
		return showRewardView;
	}
	
	protected PresenterBinder createPresenterBinder() {
		return new BrowseDetailPresenterBinder();
	}
	
	/**
	 * Defaults used when the intent carries no matching extra: not the home space, header shown,
	 * no space title.
	 */
	protected boolean homeSpace = false;
	boolean showHeader = true;
	String spaceTitle;
	
	@Override
	protected void onPrepareCommentMenu(CacheComment cacheComment, Integer commentNumber, ArrayList commentMenus) {
		if(detailHead != null && detailHead.getPresenter() != null){
			detailHead.getPresenter().getSpaceMessage();
		}
	}

    @Override
    public void onDetailLoaded(CacheSpaceBase cacheSpaceBase, String authorUserId) {
    	// A null detail leaves the current title buttons in place.
    	if(cacheSpaceBase != null){
    		// Clearing first means a repeated load replaces the delete button rather than adding
    		// another.
    		clearTitleButtons();
    		// Logged-out users and pair messages never get a delete button.
    		if((LoochaCookie.isLoginPass()) && (!cacheSpaceBase.isPairMessage())){
    			if(TextUtils.equals(LoochaCookie.getLoochaUserId(), cacheSpaceBase.getOwner_id())
    					|| (authorUserId != null && TextUtils.equals(LoochaCookie.getLoochaUserId(), authorUserId))){
    				addTitleButton(R.id.id_delete,getString(R.string.delete), R.drawable.ic_delete, 0);
    			}else if(cacheSpaceBase instanceof CacheSpaceMessage){
                    String shareOwnerId = ((CacheSpaceMessage)cacheSpaceBase).shareInfo.ownerId;
                    // A shared message offers delete only to the owner named in its share info.
                    if(TextUtils.equals(LoochaCookie.getLoochaUserId(), shareOwnerId)){
                        addTitleButton(R.id.id_delete,getString(R.string.delete), R.drawable.ic_delete, 0);
					}
				}
			}
    	}
	}
	@Override
	protected boolean canReplyComment(CacheSpaceComment comment) {
	    CacheSpaceBase spaceBase = null;
		// spaceBase is assigned inside the condition. Replies are refused only when the loaded
		// message is a pair message published by someone other than the current user. Every other
		// case, including no head or no message yet, falls back to the base rule.
		if(detailHead != null && detailHead.getPresenter() != null && ((spaceBase = detailHead.getPresenter().getSpaceMessage()) != null &&
                (spaceBase.isPairMessage() && !spaceBase.getPublisher().publisher_id.equals(LoochaCookie.getLoochaUserId())))){
			return false;
        }
		return super.canReplyComment(comment);
	}
    @Override
    public void onActionSelected(int nItemID) {
        switch (nItemID){
            case R.id.id_delete:
                new CustomDialog.Builder(this).setTitle(R.string.alert_title).
                setContentText(R.string.sure_to_delete_posted_message).setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSupportLoaderManager().destroyLoader(R.id.id_cache_data);
                        // The message is read when OK is pressed; if none is loaded, the dialog
                        // closes and nothing is deleted or shown.
                        final CacheSpaceBase cacheSpaceBase = detailHead.getPresenter().getSpaceMessage();
                        if(cacheSpaceBase != null){
                            List<CacheSpaceBase> messages = new ArrayList<CacheSpaceBase>();
                            messages.add(cacheSpaceBase);
                            // The progress dialog is kept in a field so the delete callback can
                            // dismiss it later.
                            progressDialog = new CustomProgressDialog(ActCampusSpaceBrowseDetail.this);
                            progressDialog.setMessage(getString(R.string.str_process_now));
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                            MessageSender.getInstance().deleteMessages(messages, new DeleteCallback(){
                                @Override
                                public void onResult(final int state) {
                                    // View.post moves the result handling onto the UI thread,
                                    // where the dialog, toasts and finish are handled.
                                    detailHead.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Null-checked and then cleared, so each stored dialog
                                            // is dismissed at most once.
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                                progressDialog = null;
                                            }
                                            switch (state) {
                                                case 0:
                                                    // State 0 counts as success: local rows whose
                                                    // _msg_id matches the message are deleted, a success
                                                    // toast shows and the screen closes.
                                                    ProcessorFactory.getProcessor(SpaceMessageDao.class).deleteWhere("_msg_id=?", new String[]{cacheSpaceBase.getMessage_id()});
                                                    ProcessorFactory.getProcessor(SpaceMessageDao.class).deleteWhere("_msg_id=?", new String[]{cacheSpaceBase.getMessage_id()});
                                                    ToastUtil.show(ActCampusSpaceBrowseDetail.this, R.string.delete_success,
                                                            Toast.LENGTH_SHORT, 1);
                                                    finish();
                                                    break;
                                                // -1 ends without a toast
                                                case -1:
                                                    break;
                                                // Any state other than 0 or -1 shows the failure
                                                // toast and keeps the screen open.
                                                default:
                                                    ToastUtil.show(ActCampusSpaceBrowseDetail.this, R.string.delete_fail,
                                                            Toast.LENGTH_SHORT,1);
                                                    break;
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
                break;
            default:
                break;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so the fields already hold their values when
		// initViews builds the head.
		Intent data = getIntent();
		String title = getString(R.string.str_space_message_detail);
		if(data != null){
			if (data.hasExtra("is_home_space")) {
				homeSpace = data.getBooleanExtra("is_home_space", true);
			}
			String spaceType = data.getStringExtra("space_type");
			String messageType = data.getStringExtra("message_type");
			// Order decides the result: the type 4 / 1610 case first hides the header and uses the
			// strategy title, then an explicit title or _show_flag extra overrides it. For
			// example, space_type "4", message_type "1610" and _show_flag true shows the header
			// again while keeping the strategy title.
			if (TextUtils.equals(String.valueOf(4), spaceType) 
					&& TextUtils.equals(String.valueOf(1610), messageType)) {
				showHeader = false;
				title = getString(R.string.str_school_strategy);
			}
			if(data.hasExtra("title")){
				title = data.getStringExtra("title");
			}
			if(data.hasExtra("_show_flag")){
				showHeader = data.getBooleanExtra("_show_flag", true);
			}
			
			if (data.hasExtra("space_title")) {
				spaceTitle = data.getStringExtra("space_title");
			}
		}
		
		super.onCreate(savedInstanceState);

		setTitleText(title);
		
		startPresenter();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The base scroll handling runs first, then the browse head is refreshed on every scroll
		// callback.
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (headView != null) {
			headView.refreshBrowse();
		}
	}
	
	@Override
	protected DetailHeadBase initViews() {
		headView = new SpaceBrowseDetailHeadView(this);
		headView.setHome(homeSpace);
		// With the header hidden, the user info group is removed, and a non-empty spaceTitle
		// replaces the campus title.
		if(!showHeader){
			headView.hideUserInfoGroup();
			if(!TextUtils.isEmpty(spaceTitle)){
				headView.setCampusTitle(spaceTitle);
			}
		}
		headView.setShowRewardView(shouldShowRewardView());
		return headView;
	}

	@Override
	protected BasePresenter createPresenter() {
		return createPresenterBinder();
	}
	ProgressDialog progressDialog;
}
