/*
 * Base for detail screens that puts a DetailHeadBase above the comment list. Replies, comment
 * preparation, praise, sharing and page ids all go through the head's DetailPresenter and the
 * space it has loaded. onCreate reads show_head_click_text and runs the base setup. It then
 * attaches the head's presenter to the page's PresenterBinder, both as a sub-presenter and as its
 * space-load listener. Most actions first check that the head, its presenter and its space exist.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceDetailPageView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PresenterBinder;
import com.teltano.loochadroid.campuscloud.ui.view.DetailHeadBase;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor2;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.IPresenter;

public abstract class ActSpaceMessageDetailBase extends ActSpaceCommentsBase implements View.OnClickListener, SpaceDetailPageView {

	protected DetailHeadBase detailHead;

	protected abstract DetailHeadBase initViews();

	@Override
	protected View createHeaderView(){
		if(detailHead == null){
			// Built lazily, so repeated createHeaderView calls return the same head.
			detailHead = initViews();
		}
		return detailHead;
	}

	@Override
	protected String getReplyTarget(){
		// The head's publisher becomes the reply target, which gives that user delete on posted
		// comments in the menu.
		return detailHead.publisherId;
	}
	
	/** The head bound the message: its owner gets the owner's title entries (delete), as onDetailLoaded gives them. */
	public void showOwnerActions(CacheSpaceBase message, boolean isOwner) {
		onDetailLoaded(message, isOwner ? LoochaCookie.getLoochaUserId() : null);
	}

	@Override
	public void onDetailLoaded() {
		if(detailHead != null){
			// When the detail finishes loading, the head is asked to load more.
			detailHead.loadMore();
		}
	}
	
	@Override
	protected void onCommentSelected(CacheComment cacheComment){
		if(detailHead != null){
			DetailPresenter presenter = detailHead.getPresenter();
			if(presenter != null && presenter.getSpace() != null){
				replyToComment(presenter.getSpace(),cacheComment);
			}
		}
	}
	
	@Override
	protected void prepareComment(CacheComment cacheComment){
		if(detailHead != null){
			DetailPresenter presenter = detailHead.getPresenter();
			if(presenter != null && presenter.getSpace() != null){
				// Copies the shown space's upload info onto the comment before its menu or report
				// flow uses it.
				cacheComment.setUploadInfo(presenter.getSpace());
			}
		}
	}
	
	@Override
	public IPresenter getPresenter(){
		// The adapter's newView and onCreate attach sub-presenters through this override, so they
		// land on the detail binder.
		return getDetailPresenter();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean showHeadClickText = true;
		if(getIntent() != null){
			showHeadClickText = getIntent().getBooleanExtra("show_head_click_text", true);
		}
		super.onCreate(savedInstanceState);
		if(detailHead != null){
			getDetailPresenter().addSubPresenter(detailHead.getPresenter());
			detailHead.setOnLoadSpaceDetailListener(getDetailPresenter());
			detailHead.onOverlayChanged(showHeadClickText);
		}
		// The comment bar starts INVISIBLE; showCommentBar reveals it.
		commentBar.setVisibility(View.INVISIBLE);
	}

	public PresenterBinder<SpaceDetailPageView> getDetailPresenter() {
		return (PresenterBinder<SpaceDetailPageView>) super.getPresenter();
	}

	/** The comment bar opens on the shown space: what is written comments on it. */
	@Override
	public void showCommentInput() {
		DetailPresenter presenter = detailHead == null ? null : detailHead.getPresenter();
		if (presenter != null && presenter.getSpace() != null) {
			replyToComment(presenter.getSpace(), null);
		} else {
			super.showCommentInput();
		}
	}

	/** The praise goes to the server (the praise request of the space's messages); the space is then loaded again. */
	public void onPraise() {
		// The animation plays at once, before the server call.
		praiseView.playAnimation();
		DetailPresenter presenter = detailHead == null ? null : detailHead.getPresenter();
		final CacheSpaceBase space = presenter == null ? null : presenter.getSpace();
		if (space != null) {
			LoochaExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs off the UI thread. A failure is only logged, and the head still
						// reloads the space afterwards through post on its own view.
						ProcessorFactory.getProcessor(SpaceMessageProcessor2.class).praise(space.getMessage_id(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					detailHead.post(new Runnable() {
						@Override
						public void run() {
							detailHead.onLoadSpace();
						}
					});
				}
			});
		}
	}
	
	@Override
	public String getPageId(){
		// The superclass id is used until a space is loaded. After that, type 5 is checked first,
		// then PK messages, and every other space gets the last id.
		String superPageName = super.getPageId();
		if(detailHead != null){
			DetailPresenter presenter = detailHead.getPresenter();
			if(presenter != null && presenter.getSpace() != null) {
				CacheSpaceBase spaceBase = presenter.getSpace();
				int spaceType = spaceBase.getSpace_type();
				if(spaceType == 5){
					return "P_15_18";
				}
				else if(spaceBase.isPkMessage()){
					return "P_13_10";
				} else{
					return "P_13_4";
				}
			}
		}
		return superPageName;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_new_comment:
			// The head is refreshed before the input opens on the shown space.
			detailHead.refresh();
			showCommentInput();
			break;
		case R.id.id_new_praise:
			// Only logged-in users praise, but the space is reloaded in either case.
			if (LoochaCookie.isLoginPass()) {
				onPraise();
			}
			detailHead.onLoadSpace();
			break;
		case R.id.id_new_share:
			detailHead.requestPage(4095);
			break;
		}
	}
}
