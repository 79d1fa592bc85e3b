/*
 * Group chat screen: a bottom-stacked pull-to-refresh message list with a send editor inflated
 * beneath it. Message cursors arrive through showMessages into onCursorLoaded. That method either
 * follows new messages to the bottom or keeps the reader's place when they have scrolled up. The
 * editor's MediaSendPresenter is added as a sub-presenter of the ChatPresenter and reports sends
 * back through onSendStart and onMessageSent. The list's transcript mode is state that many
 * handlers switch: typing, the keyboard appearing, refreshing and sending turn on always-scroll,
 * and scrolling away from the last row turns it off.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.mvp.presenter.EditorPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ChatPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.MediaSendPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatView;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.adapter.GroupMessageAdapter;
import com.teltano.loochadroid.ui.view.PMSendEditorView;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.TouchUtils;
import com.teltano.mvp.presenter.MessageSendPresenter;
import com.teltano.mvp.view.CommentView2;

public class GroupMsgView extends PullToRefreshLayout<EditorPresenter<ChatView>, ListView> implements View.OnTouchListener, ChatView, GroupMessageAdapter.OnUserLongClickListener, MessageSendPresenter.PresenterListener,
		CommentView2.OnPanelShowListener {
	PullToRefreshListView listView;
	/**
	 * Set by onSendStart so the next non-null cursor scrolls to the bottom even when the user had
	 * scrolled up; cleared once that cursor is applied.
	 */
	protected boolean suppressAutoScroll = false;
	GroupMessageAdapter messageAdapter;
	private PMSendEditorView sendEditor;
	private MediaSendPresenter editorPresenter;

	public GroupMsgView(Context context) {
		super(context);
		hideLoadingArea();
	}

	public GroupMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		hideLoadingArea();
	}

	public GroupMsgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		hideLoadingArea();
	}

	/**
	 * Turns off load-more and hides the footer's loading area when the base layout created a
	 * footer.
	 */
	private void hideLoadingArea() {
		this.setLoadMoreEnabled(false);
		if (this.footerView != null){
			View loadingArea = this.footerView.findViewById(R.id.id_campus_loading_area);
			if(loadingArea != null){
				loadingArea.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showMessages(Cursor data, boolean hasNextPage) {
		onCursorLoaded(data, hasNextPage);
	}

	@Override
	public void onCursorLoaded(Cursor cursor, boolean hasNextPage) {
		if(cursor != null) {
			final int countBeforeInserting = cursor.getCount();
			final int countBeforeInsertingInAdapter = messageAdapter.getCount();
			// Position just past the last visible row, which equals the adapter count only when
			// the last row is on screen. Example: 40 rows with last visible position 39 gives 40,
			// so the list follows new messages.
			final int bottomPositionBeforeInserting = listView.getRefreshableView().getLastVisiblePosition() + 1;
			if (suppressAutoScroll || countBeforeInsertingInAdapter == bottomPositionBeforeInserting) {
				listView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				messageAdapter.changeCursor(cursor);
			} else {
				// not at the bottom: keep the top visible row in place while rows are inserted above it
				listView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
				int topPosition = listView.getRefreshableView().getFirstVisiblePosition();
				int offsetToCorrect = -1;
				boolean doCorrect = false;
				// Runs only when the row count changed. If the row at the top position has a
				// different _id in the new cursor, rows were inserted above it, and the top
				// child's pixel offset is remembered.
				if (countBeforeInserting != countBeforeInsertingInAdapter) {
					final long idOnTop = messageAdapter.getItemId(topPosition);
					if (cursor.moveToPosition(topPosition)) {
						final long idAfterInserting = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
						if (idAfterInserting != idOnTop) {
							final View topmostView = listView.getRefreshableView().getChildAt(0);
							if (topmostView != null) {
								offsetToCorrect = topmostView.getTop();
								doCorrect = true;
							}
						}
					}
				}
				messageAdapter.changeCursor(cursor);
				if (doCorrect) {
					// Shifts the top position by the number of added rows and restores its offset.
					// Example: top at 5, 20 old rows and 30 new ones reopens at row 15.
					topPosition += countBeforeInserting - countBeforeInsertingInAdapter;
					listView.getRefreshableView().setSelectionFromTop(topPosition, offsetToCorrect);
				}
			}

			suppressAutoScroll = false;
		} else {
			// A null cursor goes straight to the adapter and leaves suppressAutoScroll unchanged.
			messageAdapter.changeCursor(cursor);
		}
	}

	@Override
	public void onUserLongClick(CacheUser cacheUser) {
		getSendEditorView().insertAtUser(cacheUser);
	}

	@Override
	protected int getLayoutResourceId() {
		return com.teltano.loochadroid.campuscloud.R.layout.layout_chat_base;
	}

	@Override
	protected PullToRefreshBase getPullToRefreshBase() {
		PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.list);
		// Stacked from the bottom so a short conversation sits next to the editor, and the pull
		// label is set for the start end.
		listView.getRefreshableView().setStackFromBottom(true);
		listView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		listView.setPullLabel(getContext().getString(R.string.pull_to_refresh_from_bottom_load_more), PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnPullToRefreshBaseOnTouchListener(this);
		this.listView = listView;
		setPresenter(new ChatPresenter());
		messageAdapter = new GroupMessageAdapter(getContext(), this.listView.getRefreshableView());
		messageAdapter.setUserLongClickListener(this);
		listView.getRefreshableView().setAdapter(messageAdapter);
		// The adapter listens to the music service only when an instance exists; onDestroy removes
		// it under the same check.
		if(MusicService.getInstance()!=null) {
			MusicService.getInstance().addStateListener(messageAdapter);
		}
		// The editor layout is chosen at runtime through the stub, and the inflated editor then
		// gets its own MediaSendPresenter.
		ViewStub stub = (ViewStub) findViewById(com.teltano.loochadroid.circle.R.id.id_send_editor);
		stub.setLayoutResource(com.teltano.loochadroid.campuscloud.R.layout.layout_personal_chat_send_editor);
		sendEditor = (PMSendEditorView) stub.inflate().findViewById(com.teltano.loochadroid.circle.R.id.send_editor);
		editorPresenter = new MediaSendPresenter();
		sendEditor.setPresenter(editorPresenter);
		sendEditor.setOnPanelShowListener(this);
		// Touching the text field switches the list to always-scroll; returning false lets the
		// field still handle the touch.
		sendEditor.setOnEditTextTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					GroupMsgView.this.listView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
				if (messageAdapter != null)
					messageAdapter.notifyDataSetChanged();
				return false;
			}
		});
		sendEditor.getPresenter().setPresenterListener(this);
		// Adds the editor's presenter under the chat presenter, after this view has been set as
		// its listener.
		getPresenter().addSubPresenter(sendEditor.getPresenter());
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {

				// a large height difference means the soft keyboard is showing
				int heightDiff = getRootView().getHeight() - getHeight();
				if (heightDiff > ConvertUtil.convertDpToPixel(100)) {
					GroupMsgView.this.listView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
			}
		});
		return listView;
	}

	@Override
	protected PullToRefreshBase.Mode getRefreshMode() {
		return PullToRefreshBase.Mode.PULL_FROM_START;
	}

	@Override
	public PMSendEditorView getSendEditorView() {
		return sendEditor;
	}



	@Override
	public void onDestroy(){
		super.onDestroy();
		if(MusicService.getInstance()!=null) {
			MusicService.getInstance().removeStateListener(messageAdapter);
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		// Panels and keyboard are closed on both pause and resume, so the screen comes back with
		// them closed.
		sendEditor.hidePanels();
		sendEditor.hideKeyboard();
	}

	@Override
	public void onResume(){
		super.onResume();
		sendEditor.hidePanels();
		sendEditor.hideKeyboard();
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int i1, int i2) {
		super.onScroll(absListView, i, i1, i2);
		// first visible + visible count < total means the last row is off screen, so new rows stop
		// pulling the list down. Example: rows 10 to 19 of 30 gives 20 < 30.
		if (i+i1<i2){
			listView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {
		// Any drag or fling closes the editor's panels and keyboard; the idle state is ignored.
		if (i == AbsListView.OnScrollListener.SCROLL_STATE_FLING||i==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			sendEditor.hidePanels();
			sendEditor.hideKeyboard();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// On a finger-down, tests each visible row's content area: the group item, else the answer
		// content, else the card content. A touch outside all of them closes the panels and
		// keyboard. It always returns false, so the list still gets the event.
		boolean touchFlag = false;
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
			ListView lv = listView.getRefreshableView();

			int childCount = lv.getChildCount();
			for(int i = 0; i < childCount; i++){
				View childView = lv.getChildAt(i);
				View childContentView = childView.findViewById(com.teltano.loochadroid.circle.R.id.id_item_group);
				if(childContentView == null || childContentView.getVisibility() == View.GONE){
					childContentView = childView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_answer_content);
				}
				if(childContentView == null || childContentView.getVisibility() == View.GONE){
					childContentView = childView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_card_content);
				}

				Resources res = getContext().getResources();
				int statusBarHeight2 = res.getDimensionPixelSize(R.dimen.theme_dimen_title_bar_height) + res.getDimensionPixelOffset(R.dimen.theme_dimen_sub_title_tab_bar_height);
				int statusBarHeight1 = PreferenceUtil.getStatusBarHeight(getContext());
				// The touch y is shifted by the status bar, title bar and sub-title tab bar
				// heights before the hit test.
				if(TouchUtils.isPointInView(childContentView, (int)motionEvent.getX(), (int)motionEvent.getY() + statusBarHeight1 + statusBarHeight2)){
					touchFlag = true;
					break;
				}
			}
			if(!touchFlag){
				sendEditor.hidePanels();
				sendEditor.hideKeyboard();
			}
			return false;
		}
		return false;
	}

	/** The editor opened a panel under the list: the list follows to its last message. */
	@Override
	public void onPanelShow() {
		if (listView != null && messageAdapter != null && messageAdapter.getCount() > 0) {
			listView.getRefreshableView().setSelection(messageAdapter.getCount() - 1);
		}
	}

	@Override
	public void onMessageSent() {
		onSendStart();
	}

	@Override
	public void onSendStart() {
		// Clears the @-mention target and makes the next loaded cursor scroll to the bottom.
		getSendEditorView().setAtUser(null);
		suppressAutoScroll = true;
	}

	@Override
	public void onDataRefreshed() {
		if (this.listView != null) {
			this.listView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			if (this.messageAdapter != null)
				this.messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * group must be non-null. Sets the editor's owner id and name, the chat presenter's group id,
	 * and the adapter's group owner id.
	 */
	public void setGroup(CacheGroup group) {
		if(editorPresenter!=null) {
			editorPresenter.setOwnerId(group.id);
			editorPresenter.setUserName(group.name);
		}
		getPresenter().setGroupId(group.id);
		if (messageAdapter!=null)
			messageAdapter.setGroupOwnerId(group.managerId);
	}

	@Override
	public void setVisibility(int visibility) {
		// Visible resumes the chat presenter; GONE or INVISIBLE pauses it.
		super.setVisibility(visibility);
		// is it visible to the user?
		if (visibility == VISIBLE) {
			getPresenter().onResume();
		} else {
			getPresenter().onPause();
		}
	}
}
