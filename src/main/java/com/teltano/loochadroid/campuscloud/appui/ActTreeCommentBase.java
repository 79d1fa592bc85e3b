/*
 * Shows a post with a threaded comment list and a bottom bar for praising, sharing and commenting,
 * and leaves the presenter, adapter and header to subclasses. createRefreshView builds the
 * expandable list and adapter. The presenter then calls back into this view, which loads cursors,
 * counts, the post author and floors into the adapter and the bar. Clicks and long clicks from the
 * bar and from adapter rows return to this activity, which turns them into presenter calls such as
 * praise, share, report, delete or setting a reply target. The inner CommentComposer turns typed
 * input into the content list and comment object for a new comment or reply.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.aviary.android.feather.graphics.AnimatedRotateDrawable;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheThemeComment;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.PraiseTextView;
import com.teltano.loochadroid.campuscloud.mvp.view.ThemeCommentView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TreeCommentPresenter;
import com.teltano.loochadroid.campuscloud.ui.adapter.CommentTreeAdapter;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.impl.DefaultSubPresenter;
import com.teltano.mvp.presenter.SubPresenter;
import com.teltano.mvp.view.BaseView;
import com.teltano.mvp.view.CommentPanel;
import com.teltano.mvp.view.CommentView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Generic over the post cache type E, the comment type F and a presenter P typed to F; the
 * unchecked casts to F throughout assume every comment tag and menu object is of the subclass's
 * comment type.
 */
public abstract class ActTreeCommentBase<E extends CacheSpaceBase, F extends CacheThemeComment, P extends TreeCommentPresenter<F, ? extends BaseView>>
        extends ActSlidingPullToRefreshListView<P, ExpandableListView> implements OnClickListener, OnLongClickListener, OnGroupClickListener,
        ThemeCommentView<E, F> {

    private static final String TAG = ActTreeCommentBase.class.getSimpleName();

    /**
     * Assigned in createRefreshView; showLoading, hideLoading and scrollToComments dereference it,
     * so they must not run before the refresh view is created.
     */
    protected PullToRefreshExpandableListView pullToRefreshList;

    protected CommentTreeAdapter<F> adapter;

    protected TextView newCommentView, newShareView;
    protected PraiseTextView praiseView;
    /**
     * Author of the post, set in onSpaceLoaded and kept from an earlier load when the new space
     * yields none; it is compared with the logged-in user to decide whether any comment may be
     * deleted.
     */
    protected String authorId;

    /**
     * TextUtils.equals tolerates nulls, so a null publisherId never throws, though it does match
     * when the stored user id is also null.
     */
    private boolean isCurrentUser(String publisherId) {
        return TextUtils.equals(LoochaCookie.getLoochaUserId(), publisherId);
    }

    /**
     * Subclasses return true when the composer should offer the anonymous option;
     * CommentComposer.setupView reads it each time the panel is set up.
     */
    protected boolean isAnonymousEnabled() {
        return false;
    }

    protected abstract P createPresenter();

    @Override
    protected SubPresenter createSubPresenter() {
        return new CommentComposer();
    }

    /**
     * The presenter is created before super.onCreate so it is in place for the base setup. The
     * zero call to updateActionCounts then looks up the bar views, wires their clicks and shows
     * zeros until onSpaceLoaded supplies real counts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPresenter(createPresenter());
        super.onCreate(savedInstanceState);
        this.setTitleRes(R.string.informationdetail);
        updateActionCounts(0, false, 0, 0);
        setupCommentBar();
        titleRightView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoading() {
        pullToRefreshList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        pullToRefreshList.setVisibility(View.VISIBLE);
    }

    /**
     * Menu choices built in showCommentMenu arrive here with the comment as the object; the
     * keyboard is hidden before a report.
     */
    @Override
    public void onItemAction(int id, Object object) {
        switch (id) {
            case R.id.id_report:
                hideSoftInput();
                getPresenter().reportComment((F) object);
                break;
            case R.id.id_delete:
                getPresenter().deleteComment((F) object);
                break;
            case R.id.id_resend_sms:
                getPresenter().resendComment((F) object);
                break;
        }
    }


    /**
     * The first call finds the three bar views and registers this activity as their click
     * listener; later calls only refresh them. The praise view shows the first argument, which
     * onSpaceLoaded fills with the praise count, and is disabled once praised, so the bar cannot
     * send a second praise.
     */
    public void updateActionCounts(int commentCount, boolean isCommended, int commentPublishCount, int shareCount) {
        if (newCommentView == null) {
            newCommentView = (TextView) this.findViewById(R.id.id_new_comment);
            newShareView = (TextView) this.findViewById(R.id.id_new_share);
            praiseView = (PraiseTextView) this.findViewById(R.id.id_new_praise);
            newCommentView.setOnClickListener(this);
            newShareView.setOnClickListener(this);
            praiseView.setOnClickListener(this);
        }
        praiseView.setCompoundDrawableIcons(isCommended ? R.drawable.icon_new_praised : R.drawable.icon_new_praise, 0, 0, 0);
        praiseView.setText(String.valueOf(commentCount));
        praiseView.setEnabled(!isCommended);
        newShareView.setText(String.valueOf(shareCount));
    }

    @Override
    public void onCursorLoaded(Cursor c, boolean shouldRefresh) {
        adapter.changeCursor(c);
    }

    /**
     * authorId comes from the item of the type-0 content element when one exists, otherwise from
     * the publisher id unless that id is "0". For example, a post with no type-0 element and
     * publisher "0" leaves authorId unchanged. The real-time counts then refresh the bar.
     */
    @Override
    public void onSpaceLoaded(E spaceCache) {
        if (spaceCache == null) {
            return;
        }
        if (spaceCache.getMessage_content().getMContentByType(0) != null) {
            authorId = spaceCache.getMessage_content().getMContentByType(0).getItem();
        } else if (!TextUtils.equals(spaceCache.getCache_content().publisher.publisher_id, "0")) {
            authorId = spaceCache.getCache_content().publisher.publisher_id;
        }
        CacheRealtimeInfo stats = spaceCache.getRealtime_info();
        this.updateActionCounts(stats.getCommended_count(), stats.isCommended(), stats.getComment_count(), stats.getShare_count());
    }

    @Override
    public void onCommentAdded(E entity, F comment) {
        handleNewComment(entity, (CacheComment) comment);
    }

    /**
     * If the presenter handles the long click itself, no menu appears. Otherwise delete is offered
     * to the comment's publisher, to comments marked mine, and to the post author; everyone else
     * gets report. Because && binds before ||, the publisher comparison runs only once the user is
     * logged in.
     */
    public void showCommentMenu(F commentBean) {
        if (!getPresenter().onCommentLongClick(commentBean)) {
            resetContextMenu();
            if (LoochaCookie.isLoginPass() && LoochaCookie.getLoochaUserId().equals(commentBean.publisher.publisher_id)
                    || commentBean.isMine() || isCurrentUser(authorId)) {
                this.addMenuItem(R.id.id_delete, this.getString(R.string.menu_delete_comment_post), commentBean);
            } else {
                this.addMenuItem(R.id.id_report, this.getString(R.string.group_chat_report), commentBean);
            }
            // A status of 1 adds resend and delete entries on top of the choice above.
            if (commentBean.getStatus() == 1) {
                this.addMenuItem(R.id.id_resend_sms, this.getString(R.string.menu_space_comment_resend), commentBean);
                this.addMenuItem(R.id.id_delete, this.getString(R.string.menu_delete_comment_post), commentBean);
            }
            setMenuTitle(R.string.menu_dialog_default_title);
            showMenuDialog();
        }
    }

    /**
     * The floor is marked finished and expanded whether or not it is open; the list is redrawn
     * only when isOpen is true.
     */
    @Override
    public void onFloorLoaded(String id, boolean isOpen) {
        adapter.finishLoadingFloor(id);
        adapter.setFloorExpanded(id, true);
        if (isOpen) {
            adapter.notifyDataSetChanged(false);
        }
    }

    /**
     * Replaces the whole expanded-floor set and invalidates the list, so every row is rebuilt; the
     * call is ignored if it arrives before the adapter exists.
     */
    @Override
    public void onExpandedFloorsLoaded(Set<String> expandArrats) {
        if (adapter != null) {
            adapter.setExpandedFloors(expandArrats);
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> listView) {
        super.onRefresh(listView);
        StatisticManager.getInstance().recordRefresh(this);
    }

    @Override
    public void onCommentsChanged(boolean isRefresh) {
        if (isRefresh && null != adapter) {
            adapter.notifyDataSetChanged(false);
        }
    }

    /**
     * When a subclass supplies a header, it sits at position 0, so selecting 1 jumps past it to
     * the comments; only refreshes scroll.
     */
    @Override
    public void scrollToComments(boolean isRefresh) {
        if (isRefresh) {
            pullToRefreshList.getRefreshableView().setSelection(1);
        }
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * The header is added before setAdapter, as ListView required on older Android releases. The
     * adapter is also optional here: a null from createAdapter leaves the list without one.
     */
    @Override
    protected PullToRefreshBase<ExpandableListView> createRefreshView() {
        pullToRefreshList = (PullToRefreshExpandableListView) this.findViewById(R.id.id_list);
        pullToRefreshList.getRefreshableView().setDividerHeight(0);
        pullToRefreshList.getRefreshableView().setGroupIndicator(null);
        pullToRefreshList.getRefreshableView().setSelector(R.drawable.transparent);
        // Group clicks go to onGroupClick, which returns true and so consumes them; tapping a
        // group never toggles its expansion.
        pullToRefreshList.getRefreshableView().setOnGroupClickListener(this);
        setCommentBarTouchDismissView(pullToRefreshList.getRefreshableView());
        View headerView = createHeaderView();
        if (null != headerView) {
            pullToRefreshList.getRefreshableView().addHeaderView(headerView);
        }
        adapter = createAdapter();
        if (adapter != null) {
            // Row clicks and long clicks from the adapter come back to onClick and onLongClick,
            // which read the comment from the view's cache_element tag.
            adapter.setOnClickListener((OnClickListener) this);
            adapter.setOnLongClickListener((OnLongClickListener) this);
            pullToRefreshList.getRefreshableView().setAdapter(adapter);
        }
        return pullToRefreshList;
    }

    protected abstract View createHeaderView();

    protected abstract CommentTreeAdapter<F> createAdapter();

    @Override
    protected Mode getPullMode() {
        return Mode.BOTH;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_topic_detail;
    }

    /**
     * Returns true only when the view carries a comment, so other long clicks fall through to
     * default handling.
     */
    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag(R.id.cache_element);
        if (null != tag) {
            showCommentMenu((F) tag);
            return true;
        }
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    /**
     * Bar buttons go straight to the presenter, and a new top-level comment clears the reply
     * target first. Other views carry their comment or floor data in tags.
     */
    @Override
    public void onClick(View v) {
        Object tag;
        switch (v.getId()) {
            case R.id.id_new_share:
                getPresenter().share();
                break;
            case R.id.id_new_praise:
                getPresenter().praise();
                break;
            case R.id.id_new_comment:
                getPresenter().setReplyTarget((F) null);
                showCommentInput();
                break;
            case R.id.id_report:
                tag = v.getTag(R.id.cache_element);
                if (null != tag) {
                    hideSoftInput();
                    getPresenter().reportComment((F) tag);
                }
                break;
            case R.id.id_floor_view:
                // A floor view tagged as expandable loads more of that floor. The plain tag holds
                // the group id and the id_floor tag holds the boundary passed to loadFloor, which
                // is called only when adapter.startLoadingFloor returns true.
                if (ConvertUtil.returnBoolean((Boolean) v.getTag(R.id.id_expand_floor))) {
                    String groupId = (String) v.getTag();
                    String border = (String) v.getTag(R.id.id_floor);
                    if (groupId != null && border != null && adapter.startLoadingFloor(groupId)) {
                        TextView bodyView = (TextView) v.findViewById(R.id.id_expand_floor);
                        if (bodyView != null) {
                            // The spinner drawable is stored as the expand view's own tag; it is
                            // shown and started while the floor loads.
                            AnimatedRotateDrawable loadingDrawable = (AnimatedRotateDrawable) bodyView.getTag();
                            bodyView.setText(R.string.id_expanding_floor);
                            bodyView.setCompoundDrawablesWithIntrinsicBounds(loadingDrawable, null, null, null);
                            loadingDrawable.start();
                        }
                        getPresenter().loadFloor(groupId, border);
                    }
                } else {
                    tag = v.getTag(R.id.cache_element);
                    // Comments with an empty create_time cannot be replied to. A comment whose
                    // text equals the deleted-comment string gets a toast instead of the reply
                    // box.
                    if (null != tag && !TextUtils.isEmpty(((CacheThemeComment) tag).create_time)) {
                        CacheThemeComment replyedComment = (CacheThemeComment) tag;
                        Resources resources = getResources();
                        if (resources.getString(R.string.this_comment_is_deleted).equals(replyedComment.getCommentText())) {
                            ToastUtil.show(this, R.string.this_comment_is_deleted_not_replay, Toast.LENGTH_SHORT);
                            break;
                        }
                        getPresenter().setReplyTarget((F) replyedComment);
                        showCommentInput();
                    }
                }
                break;
            default:
                tag = v.getTag(R.id.cache_element);
                // Any other clicked view that carries a comment makes it the reply target, without
                // the deleted-text check done for floor views.
                if (null != tag && !TextUtils.isEmpty(((CacheThemeComment) tag).create_time)) {
                    CacheThemeComment replyedComment = (CacheThemeComment) tag;
                    getPresenter().setReplyTarget((F) replyedComment);
                    showCommentInput();
                }
                break;
        }
    }

    @Override
    public void playPraiseAnimation() {
        praiseView.playAnimation();

    }

    /**
     * Builds the outgoing comment for the input panel, using targetComment, when set, to turn the
     * comment into a reply.
     */
    class CommentComposer extends DefaultSubPresenter<Context, CommentView2> {
        @Override
        protected List<Object> buildContents(String title, String content) {
            List<Object> contents = new ArrayList<Object>();
            if (!TextUtils.isEmpty(content)) {
                contents.add(content.trim());
            }
            if (!TextUtils.isEmpty(title)) {
                MContent titleElement = new MContent();
                titleElement.setType(String.valueOf(12));
                titleElement.setMessage(title);
                contents.add(titleElement);
            }
            contents.addAll(getMediaContents()); // Add image & sound url
            if (getExtraContent() != null) {
                contents.add(getExtraContent());
            }
            if (targetComment != null) {
                MContent elementReply = new MContent();
                elementReply.setType(String.valueOf(20));
                elementReply.setItem(targetComment.publisher.publisher_id);
                elementReply.setObject_data(new UserEntity(targetComment.publisher.publisher_id, String.valueOf(targetComment.getFloor())));
                contents.add(elementReply);
            }
            return contents;
        }

        /**
         * Rebuilds the panel from scratch with voice and photo functions, and takes the anonymous
         * option from isAnonymousEnabled, which is false unless a subclass overrides it.
         */
        @Override
        protected void setupView() {
            getView().reset();
            getView().addFunctionItems(new CommentPanel.CommentFunction[]{CommentPanel.CommentFunction.VOICE, CommentPanel.CommentFunction.PHOTO});
            getView().refreshFunctionPages();
            getView().setAnonymousEnabled(ActTreeCommentBase.this.isAnonymousEnabled());
        }

        /**
         * The new comment belongs to spaceBase and records the target's comment_id when replying;
         * the anonymous flag is stored as "1" or "0" from the panel's checkbox.
         */
        @Override
        protected CacheComment createComment() {
            CacheThemeComment replyComment = new CacheThemeComment(spaceBase);
            if (targetComment != null) {
                replyComment.repCommentId = targetComment.comment_id;
            }
            boolean anonymous = getView().isAnonymousChecked();
            replyComment.anonymous = anonymous ? "1" : "0";
            return replyComment;
        }
    }
}
