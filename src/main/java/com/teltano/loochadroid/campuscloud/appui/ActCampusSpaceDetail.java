/*
 * Shows one space message in full detail on top of ActSpaceMessageDetailBase, using a ShareService
 * presenter binder that ActCampusSpaceChallenge and ActCampusSpaceDouble also reuse. onCreate
 * reads the home-space flag and title from the intent before super.onCreate, and initViews builds
 * a SpaceMessageDetailHeadView from them. Once the message loads, the logged-in owner or author of
 * a non-pair message gets a delete button. Confirming deletes through MessageSender and, on
 * success, clears the local SpaceMessageDao rows and closes the screen. Pair messages limit
 * comment deletion and replies, and scrolling away from idle stops video in the head view.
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
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceMessageDao;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PresenterBinder;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.AbstractPresenterBinder;
import com.teltano.loochadroid.campuscloud.ui.view.DetailHeadBase;
import com.teltano.loochadroid.campuscloud.ui.view.SpaceMessageDetailHeadView;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ActCampusSpaceDetail extends ActSpaceMessageDetailBase {

	/**
	 * Package-visible and static, so the sibling detail screens can create it without an outer
	 * instance.
	 */
	static class SpaceDetailPresenterBinder extends AbstractPresenterBinder {

		@Override
		protected Class getModelClass() {
			return ShareService.class;
		}
	}
	
	protected PresenterBinder createPresenterBinder() {
		return new SpaceDetailPresenterBinder();
	}
	
	private SpaceMessageDetailHeadView headView;
	/**
	 * Stays false unless the intent carries is_home_space.
	 */
	protected boolean homeSpace = false;

	@Override
	protected void onPrepareCommentMenu(CacheComment cacheComment,
			Integer commentNumber, ArrayList commentMenus) {
		if(detailHead != null && detailHead.getPresenter() != null){
			CacheSpaceBase msg = detailHead.getPresenter().getSpaceMessage();
			if(msg != null){
				// comments of a pair message can only be deleted while their status is 1
				if(msg.isPairMessage() && cacheComment.getStatus() != 1){
					// Boxing the id makes ArrayList.remove match the element by value; passing the
					// plain int would remove by index instead.
					commentMenus.remove(new Integer(R.string.menu_space_comment_delete));
				}
			}
		}
	}

    @Override
    public void onDetailLoaded(CacheSpaceBase cacheSpaceBase, String userId) {
    	if(cacheSpaceBase != null){
    		clearTitleButtons();
    		if((LoochaCookie.isLoginPass()) && (!cacheSpaceBase.isPairMessage())){
    			// Either the message's owner id or the userId passed in must match the logged-in
    			// user; a null userId only skips the second test.
    			if((TextUtils.equals(LoochaCookie.getLoochaUserId(), cacheSpaceBase.getOwner_id()))
    					|| (userId != null && TextUtils.equals(LoochaCookie.getLoochaUserId(), userId))
    					){
    				addTitleButton(R.id.id_delete,getString(R.string.delete), R.drawable.ic_delete, 0);
    			}
    		}
    	}
	}
	@Override
	protected boolean canReplyComment(CacheSpaceComment comment) {
	    CacheSpaceBase spaceBase = null;
		// Refuses replies only for a pair message whose publisher is not the current user. With no
		// head, presenter or message yet, the base rule decides.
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
                        // Read when OK is pressed; with no loaded message, the dialog just closes.
                        final CacheSpaceBase cacheSpaceBase = detailHead.getPresenter().getSpaceMessage();
                        if(cacheSpaceBase != null){
                            List<CacheSpaceBase> messages = new ArrayList<CacheSpaceBase>();
                            messages.add(cacheSpaceBase);
                            progressDialog = new CustomProgressDialog(ActCampusSpaceDetail.this);
                            progressDialog.setMessage(getString(R.string.str_process_now));
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                            MessageSender.getInstance().deleteMessages(messages, new DeleteCallback(){
                                @Override
                                public void onResult(final int state) {
                                    // View.post runs the result on the UI thread before it touches
                                    // the dialog, toasts or finish.
                                    detailHead.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                                progressDialog = null;
                                            }
                                            switch (state) {
                                                case 0:
                                                    // Success: local rows with this _msg_id are deleted,
                                                    // a success toast shows, and the screen closes.
                                                    ProcessorFactory.getProcessor(SpaceMessageDao.class).deleteWhere("_msg_id=?", new String[]{cacheSpaceBase.getMessage_id()});
                                                    ProcessorFactory.getProcessor(SpaceMessageDao.class).deleteWhere("_msg_id=?", new String[]{cacheSpaceBase.getMessage_id()});
                                                    ToastUtil.show(ActCampusSpaceDetail.this, R.string.delete_success,
                                                            Toast.LENGTH_SHORT, 1);
                                                    finish();
                                                    break;
                                                // -1 ends without a toast
                                                case -1:
                                                    break;
                                                // Any other state shows the failure toast and leaves
                                                // the screen open.
                                                default:
                                                    ToastUtil.show(ActCampusSpaceDetail.this, R.string.delete_fail,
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
		// Extras are read before super.onCreate, so homeSpace and the title are ready when
		// initViews runs.
		Intent data = getIntent();
		String title = getString(R.string.str_space_message_detail);
		if(data != null){
			if (data.hasExtra("is_home_space")) {
				homeSpace = data.getBooleanExtra("is_home_space", true);
			}
			if(data.hasExtra("title")){
				title = data.getStringExtra("title");
			}
		}
		
		super.onCreate(savedInstanceState);
		setTheme(R.style.translucentStyle);
		
		setTitleText(title);
		
		startPresenter();
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state other than idle stops the head's video; returning to idle starts
		// nothing.
		if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			headView.stopVideo();
		}
	}

	@Override
	protected DetailHeadBase initViews() {
		// Kept in a field so scroll handling can stop its video.
		headView = new SpaceMessageDetailHeadView(this);
		headView.setHome(homeSpace);
		return headView;
	}

	@Override
	protected BasePresenter createPresenter() {
		return createPresenterBinder();
	}
	/**
	 * Held in a field so the delete callback can dismiss and clear it.
	 */
	ProgressDialog progressDialog;
    
}
