/*
 * Shared activity base for a screen that shows a header view above a pull-to-refresh list of space
 * comments, with a bottom bar of comment, share and praise buttons. onCreate reads the item-click
 * flag from the intent, runs the superclass setup, looks up the bar views and installs the
 * presenter from createPresenter. The createRefreshView override wires the header and a
 * SpaceCommentAdapter into the list. The presenter hands data in through setCursor. The adapter
 * wraps each row as a CacheSpaceComment, binds it, and builds a per-comment action menu.
 * Subclasses supply the header and the hooks for replying, preparing a comment and extending the
 * menu.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CachePublisher;
import com.teltano.loochadroid.cachebean.CacheSpaceComment;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.CommentContentView;
import com.teltano.loochadroid.campuscloud.appui.view.PraiseTextView;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.ui.adapter.CacheElementCursorAdapter;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.ui.forbid.ReportCommentCommand;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.mvp.presenter.BasePresenter;
import com.teltano.mvp.view.IListDataView;

import java.util.ArrayList;
import java.util.EnumSet;

public abstract class ActSpaceCommentsBase<P extends BasePresenter<? extends IListDataView<Cursor>>> extends ActSlidingPullToRefreshListView<P,ListView> implements View.OnClickListener,
		IListDataView<Cursor>{

	/**
	 * Set in createRefreshView from createHeaderView, and added as a list header only when it is
	 * non-null.
	 */
	View headerView;
	protected PullToRefreshListView listView;
	protected SpaceCommentAdapter adapter;
	protected View commentBar;
	protected TextView newCommentView;
	protected PraiseTextView praiseView;
	protected TextView shareView;
	/**
	 * Comes from the can_list_item_click intent extra, defaulting to true. When it is false,
	 * newView gives rows no click listener and canReplyComment returns false.
	 */
	protected boolean itemClickable = true;

	/**
	 * Routes the clicks of all three bar buttons to this activity's onClick. That method is empty
	 * here, so subclasses decide what each button does.
	 */
	private void initViews(){
		commentBar = findViewById(R.id.id_comment_bar);
		newCommentView = (TextView)findViewById(R.id.id_new_comment);
		shareView = (TextView)findViewById(R.id.id_new_share);
		praiseView = (PraiseTextView)findViewById(R.id.id_new_praise);
		newCommentView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		praiseView.setOnClickListener(this);
	}

	@Override
	public int getThemeResId(){
        return R.style.WhiteBgTheme;
	}

	@Override
	public boolean shouldShowTitle() {
		return false;
	}
	
	@Override
	protected int getLayoutId(){
		return R.layout.layout_space_message_detail_base;
	}

	protected abstract P createPresenter();

	protected abstract View createHeaderView();

	@Override
	public void hideContent() {
		// INVISIBLE keeps the list's layout space. showContent restores both the list and the
		// header.
		listView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void showContent(){
		super.showContent();
		listView.setVisibility(View.VISIBLE);
		headerView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag is read before super.onCreate, so it is already set during any list setup the
		// superclass performs.
		if(getIntent() != null){
			itemClickable = getIntent().getBooleanExtra("can_list_item_click", true);
		}
		super.onCreate(savedInstanceState);
		initViews();
		// newView calls addSubPresenter on getPresenter() for every new row, so rows need this
		// presenter to exist before they are created.
		this.setPresenter(createPresenter());
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Subclasses can return another layout, but it must contain every id newView looks up,
	 * including id_report and id_comment_content_view, which newView uses directly.
	 */
	protected int getItemLayoutRes(){
		return R.layout.layout_space_message_detail_comment_item;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onRefresh(refreshView);
		// Keeps the superclass refresh behaviour and also records a refresh event with the
		// statistics manager.
		StatisticManager.getInstance().recordRefresh(this);
	}

	public void notifyDataChanged(){
		adapter.notifyDataSetChanged();
	}

	@Override
	protected PullToRefreshBase<ListView> createRefreshView(){
		listView = (PullToRefreshListView)findViewById(R.id.id_list);
		// ListView dividers are switched off because each row carries its own divider view, which
		// bindView hides on the last row.
		listView.getRefreshableView().setDivider(null);
		listView.getRefreshableView().setDividerHeight(0);
		listView.getRefreshableView().setHeaderDividersEnabled(false);
		listView.getRefreshableView().setVerticalScrollBarEnabled(false);
		headerView = createHeaderView();
		if(headerView != null) {
			listView.getRefreshableView().addHeaderView(headerView);
		}
		setCommentBarTouchDismissView(listView.getRefreshableView());
		// The adapter starts without data; setCursor swaps a cursor in later through changeCursor.
		adapter = new SpaceCommentAdapter(this,getItemLayoutRes());
		listView.getRefreshableView().setAdapter(adapter);
		return listView;
	}
	
	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		// BOTH allows pulling at both the start and the end of the list.
		return PullToRefreshBase.Mode.BOTH;
	}
	
	/**
	 * The praised state swaps the left icon and disables the button. For example, (12, true, …)
	 * shows 12 beside the praised icon with praising disabled.
	 */
	public void updateActionViews(int praiseCount,boolean isPraised,int commentCount,int shareCount){
		praiseView.setCompoundDrawableIcons(isPraised ? R.drawable.icon_new_praised : R.drawable.icon_new_praise, 0, 0, 0);
		praiseView.setText(String.valueOf(praiseCount));
		praiseView.setEnabled(!isPraised);
		shareView.setText(String.valueOf(shareCount));
	}
	
	/**
	 * Cursor adapter that turns each row into a CacheSpaceComment, binds it through a
	 * CommentViewHolder, and handles row taps, report taps and the comment menu. Its two view
	 * types keep media and text-only rows in separate recycle pools.
	 */
	class SpaceCommentAdapter extends CacheElementCursorAdapter implements View.OnClickListener, View.OnLongClickListener{

        /**
         * Resolved once, then reapplied in bindView after each background change, because
         * setBackgroundResource can replace the view's padding with the drawable's own.
         */
        private int padding;

		public SpaceCommentAdapter(Context context, int itemLayoutRes) {
			super(context, itemLayoutRes);
            padding = context.getResources().getDimensionPixelSize(R.dimen.comment_padding_leftright);
        }

		/**
		 * createElement delegates here, so overriding this one method changes the element type the
		 * adapter produces.
		 */
		public CacheSpaceComment wrapCursor(Cursor cursor) {
			return new CacheSpaceComment(cursor);
		}
		
		@Override
		public CacheElement createElement(Cursor cursor) {
			return wrapCursor(cursor);
		}
		
		@Override
		public boolean showContextMenu(CacheElement ele, Integer itemPosition) {
			return showCommentMenu((CacheSpaceComment)ele,itemPosition);
		}

		/**
		 * Returns false without showing anything when the comment or its content is missing.
		 * Otherwise it collects menu string ids from ownership and send status and shows the admin
		 * dialog.
		 */
		public boolean showCommentMenu(CacheSpaceComment cacheComment, Integer itemPosition) {
			if(cacheComment == null || cacheComment.message_content == null){
				return false;
			}
			if(menuDialog == null){
				menuDialog = new AdminActionDialog();
			}
			// The subclass hook runs before the menu is built. The detail screen uses it to attach
			// the space's upload info to the comment.
			prepareComment(cacheComment);
            ArrayList<Integer> menuItemsArr = new ArrayList<Integer>();
            if(!TextUtils.isEmpty(cacheComment.message_content.text_message)) {
                menuItemsArr.add(R.string.menu_message_copy);
            }
			// A user matching the reply target may also delete posted comments. For example,
			// someone else's posted text comment under the current user's message yields copy,
			// delete and report.
			String repliedUserId = getReplyTarget();
			// status 0: posted, 1: posting failed
			if(cacheComment.getStatus() == 0&&
					(TextUtils.equals(LoochaCookie.getLoochaUserId(), cacheComment.publisher.publisher_id) ||
					TextUtils.equals(LoochaCookie.getLoochaUserId(),repliedUserId))) {
                menuItemsArr.add(R.string.menu_space_comment_delete);
			}
            if(!TextUtils.equals(LoochaCookie.getLoochaUserId(), cacheComment.publisher.publisher_id)) {
                menuItemsArr.add(R.string.group_chat_report);
            }
			// Status 0 and status 1 cannot both hold, so delete is added at most once. A failed
			// comment by someone else also carries report.
			if( cacheComment.getStatus() == 1){
                menuItemsArr.add(R.string.menu_space_comment_resend);
                menuItemsArr.add(R.string.menu_space_comment_delete);
			}
			onPrepareCommentMenu(cacheComment,itemPosition,menuItemsArr);
			// The dialog still opens with an empty item list as long as this admin action set is
			// non-null.
			EnumSet<AdminAction> adminActions = AdminActionDialog.getAvailableActions(AdminAction.COMMENT_DELETE
					, AdminAction.USER_FORBID, AdminAction.ACCOUNT_FORBID, AdminAction.FUNCTION_FORBID);
            if(menuItemsArr.size() != 0 || adminActions != null) {
                // The dialog receives the comment itself plus its id, the space's message type and
                // its text.
                Intent data = new Intent();
                data.putExtra("cache_element",cacheComment);
                data.putExtra("message_id", cacheComment.comment_id);
                data.putExtra("message_type",cacheComment.spaceInfo.messageType);
                data.putExtra("message_text",cacheComment.message_content.text_message);
                menuDialog.show(mContext, menuItemsArr, adminActions, null, data);
                return true;
            }
            return false;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Views without a holder and positions without a cached element are left unbound.
			CommentViewHolder viewHolder = (CommentViewHolder)view.getTag();
			if(viewHolder == null){
				return;
			}
			CacheSpaceComment spaceComment = (CacheSpaceComment)getCacheElement(Integer.valueOf(cursor.getPosition()));
			if(spaceComment == null){
				return;
			}
			MessageContent messageContent = spaceComment.message_content;
			if(messageContent != null) {
				// The comment text becomes a spannable. A null result hides the text view
				// entirely.
				SpannableString replyTextString = TextSpanUtil.toSpannable(null,
						spaceComment.getCommentText(), mContext);
				if (replyTextString != null) {
					viewHolder.textView.setText(replyTextString);
					viewHolder.textView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.textView.setVisibility(View.GONE);
				}
				// Comments replying to the current user get the reply background instead of the
				// common one.
				if (TextUtils.equals(messageContent.repliedUserId, LoochaCookie.getLoochaUserId())) {
					viewHolder.group.setBackgroundResource(R.drawable.bg_common_reply_item);
				} else {
					viewHolder.group.setBackgroundResource(R.drawable.bg_common_item);
				}
                viewHolder.group.setPadding(padding,0,padding,0);
                // Text that matches the report pattern shows the report link, tagged with the
                // comment so onClick can find it.
                if(ConvertUtil.isMatchReportRegx(spaceComment.message_content.text_message)){
					viewHolder.reportView.setVisibility(View.VISIBLE);
					viewHolder.reportView.setTag(R.id.cache_element,spaceComment);
				}
				else{
					viewHolder.reportView.setVisibility(View.GONE);
				}
			}
			viewHolder.contentView.getPresenter().setComment(spaceComment);
			CachePublisher publisher = spaceComment.publisher;
			if(publisher != null){
				viewHolder.avatar.setCacheUser(publisher.getCacheUser());
				viewHolder.nameView.setText(publisher.getCacheUser().getDisplayName());
			}
			// If formatting throws, the time text stays empty. Status -1 and status 1 replace it
			// with the posting or failed text anyway.
			String timeText = "";
			try {
				timeText = TimeUtil.formatTime(mContext, Long.valueOf(spaceComment.create_time));
			}catch (Exception e){
				e.printStackTrace();
			}
			// status -1: posting, 1: posting failed
			if(spaceComment.getStatus() == -1){
				viewHolder.timeView.setText(mContext.getString(R.string.sp_posting));
			}else if(spaceComment.getStatus() == 1){
				viewHolder.timeView.setText(mContext.getString(R.string.sp_post_fail));
			}
			else {
				viewHolder.timeView.setText(timeText);
			}
			// Only positive floors are labelled: floor 3 is formatted into floor_number with "3".
			// INVISIBLE keeps the row's layout when there is no floor.
			if(spaceComment.getFloor() > 0){
				viewHolder.floorView.setVisibility(View.VISIBLE);
				viewHolder.floorView.setText(mContext.getString(R.string.floor_number, String.valueOf(spaceComment.getFloor())));
			}else{
				viewHolder.floorView.setVisibility(View.INVISIBLE);
			}
			if(viewHolder.divider != null){
				viewHolder.divider.setVisibility(cursor.isLast() ? View.GONE :  View.VISIBLE);
			}
			// onClick reads these tags back to find the tapped comment and its position.
			viewHolder.group.setTag(R.id.cache_element, spaceComment);
			viewHolder.group.setTag(R.id.position,cursor.getPosition());
		}

		@Override
		public int getViewTypeCount() {
			// Two pools, matching the 0 or 1 that getItemViewType computes for comments with
			// content.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// For example, 2 photos and 0 videos give 1, and no media gives 0. Rows without a
			// cached element or content fall back to the superclass type.
			CacheSpaceComment spaceComment = (CacheSpaceComment)getCacheElement(Integer.valueOf(position));
			if(spaceComment == null || spaceComment.message_content == null){
				return super.getItemViewType(position);
			}
			// 1 for comments carrying photos or videos
			return spaceComment.message_content.getPhoto_count() + spaceComment.message_content.getVideo_count() > 0 ? 1 : 0;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// The holder is built only for a freshly inflated view and kept in its tag for
			// bindView.
			View view = super.newView(context, cursor, parent);
			CommentViewHolder viewHolder = (CommentViewHolder)view.getTag();
			if(viewHolder == null){
				viewHolder = new CommentViewHolder();
				view.setTag(viewHolder);
				viewHolder.group = view.findViewById(R.id.id_space_comment_item_group);
				viewHolder.avatar = (UserAvatarView)view.findViewById(R.id.id_space_comment_item_avatar);
				viewHolder.floorView = (TextView)view.findViewById(R.id.id_space_comment_item_floor);
				viewHolder.timeView = (TextView)view.findViewById(R.id.id_space_comment_item_time);
				viewHolder.nameView = (TextView)view.findViewById(R.id.id_space_comment_item_name);
				viewHolder.textView = (TextView) view.findViewById(R.id.id_text);
				viewHolder.contentView = (CommentContentView)view.findViewById(R.id.id_comment_content_view);
				((BasePresenter) ActSpaceCommentsBase.this.getPresenter()).addSubPresenter(viewHolder.contentView.getPresenter());
				viewHolder.divider = view.findViewById(R.id.id_divider);
				viewHolder.reportView = (TextView)view.findViewById(R.id.id_report);
				viewHolder.reportView.setOnClickListener(this);
				// Tapping a row is wired only when itemClickable is true; long press is always
				// wired.
				if(itemClickable) {
					viewHolder.group.setOnClickListener(this);
				}
				viewHolder.group.setOnLongClickListener(this);
			}
			return view;
		}

		@Override
		public void onClick(View v) {
            // Logged-out users are sent to login first. After that, a report tap opens the report
            // flow, a tap on the user's own row opens the menu, and any other row starts a reply
            // when canReplyComment allows it.
            if(!LoochaCookie.isLoginPass()){
                CampusActivityManager.startLoginActivity(mContext);
                return;
            }
            CacheSpaceComment cacheElement =  (CacheSpaceComment)v.getTag(R.id.cache_element);
			if(v.getId() == R.id.id_report){
				if(cacheElement != null){
					// The comment input is hidden and the comment prepared before the report
					// command receives it in the Intent.
					hideCommentInput();
					Intent data = new Intent();
					prepareComment(cacheElement);
					data.putExtra("cache_element",cacheElement );
					new ReportCommentCommand().prepare(data,ActSpaceCommentsBase.this,null);
				}
			}
			else {
				Integer position = (Integer) v.getTag(R.id.position);
				CachePublisher cachePublisher = cacheElement.publisher;
				if (cachePublisher != null && LoochaCookie.getLoochaUserId().equals(cachePublisher.publisher_id)) {
					if (menuDialog == null) {
						menuDialog = new AdminActionDialog();
					}
					showCommentMenu(cacheElement, position);
				} else {
					if (cacheElement != null && canReplyComment(cacheElement)) {
						onCommentSelected((CacheComment) cacheElement);
					}
				}
			}
		}

	}
	
	protected boolean canReplyComment(CacheSpaceComment spaceComment){
		// A reply needs clickable items and a comment written by someone other than the current
		// user.
		return itemClickable && !LoochaCookie.getLoochaUserId().equals(spaceComment.publisher.publisher_id);
	}

	/**
	 * Hook called when another user's comment is tapped for a reply; it does nothing here.
	 */
	protected void onCommentSelected(CacheComment cacheComment){
		
	}

	/**
	 * Runs after the built-in entries are added and before admin actions are fetched, so overrides
	 * can edit menuItemsArr in place.
	 */
	protected void onPrepareCommentMenu(CacheComment cacheComment,
			Integer itemPosition,ArrayList<Integer> menuItemsArr){
	}

	protected void prepareComment(CacheComment cacheComment){
	}
	
	/**
	 * Row view references stored in each row's tag by newView, so bindView avoids repeated
	 * lookups.
	 */
	final static class CommentViewHolder{
		public View group;
		public UserAvatarView avatar;
		public TextView floorView;
		public TextView timeView;
		public TextView nameView;
		public TextView textView;
		public CommentContentView contentView;
		public View divider;
		public TextView reportView;
	}

	@Override
	public void setCursor(Cursor cursor, boolean bHasMoreData) {
		// Swapping the cursor makes the list rebind its rows from the new data.
		adapter.changeCursor(cursor);
	}
	
	/**
	 * ActSpaceMessageDetailBase overrides this to return the detail head's publisher id, which
	 * showCommentMenu compares with the current user.
	 */
	protected String getReplyTarget(){
		return "";
	}

	public void showCommentBar(){
		commentBar.setVisibility(View.VISIBLE);
	}
}
