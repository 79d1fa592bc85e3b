/*
 * Binds a two-level list in which each group row is a comment from the adapter's cursor and its
 * child rows are that comment's referenced floors. The floors come from a per-group cursor that
 * subclasses supply through queryChildren. Child cursors are cached by group position in an LRU
 * cache that closes cursors as they leave it, and raw child counts are cached beside them. Both
 * caches are keyed by position, so notifyDataSetInvalidated, which changeCursor calls, clears
 * them. getChildrenCount turns the reference list, the caller-supplied visible ids and the
 * per-group expanded flags into a row count, and bindFloor maps each child position onto a cursor
 * row, collapsing middle floors behind an expand row.
 */
package com.teltano.loochadroid.campuscloud.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.util.LruCache;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorTreeAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheThemeComment;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.CommentContentView;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.view.FloorLayout;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.mvp.presenter.IPresenter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CommentTreeAdapter<F extends CacheThemeComment> extends ResourceCursorTreeAdapter {
    protected Context context;
    protected View.OnClickListener clickListener;
    /**
     * Child cursors keyed by group position; created in initData, which the constructor calls, so
     * it exists before any row is bound.
     */
    private LruCache<Integer, Cursor> cursorCache;
    /**
     * Raw child cursor row counts keyed by group position, filled lazily by getChildrenCount from
     * a query with useRefIds false.
     */
    private SparseArray<Integer> childCounts;
    /**
     * Comment ids whose floors are loading; the expand row of such a comment shows the rotating
     * progress drawable instead of the arrow.
     */
    private Set<String> expandingIds = new HashSet<String>();
    /**
     * Per group comment id, whether all floors are shown; an id that is absent counts as
     * collapsed.
     */
    private Map<String, Boolean> expandedFlags = new HashMap<String, Boolean>();
    /**
     * Reference ids the caller has made visible; while null, every in-range group reports a single
     * child row.
     */
    protected Set<String> visibleIds;
    protected View.OnLongClickListener longClickListener;
    protected IPresenter presenter;



    /**
     * Views of one child row, looked up once when the row is inflated and kept as the row's
     * default tag.
     */
    static class ChildViewHolder {
        public TextView nameView;
        public TextView contentView;
        public TextView floorView;
        public FloorLayout floorLayout;
        public TextView expandView;
        public CommentContentView mediaContentView;
        public View emptyView;
        public com.aviary.android.feather.graphics.AnimatedRotateDrawable progressDrawable;
    }

    /**
     * Views of a group row, created in getGroupView and read back in bindGroupView.
     */
    static class GroupViewHolder {
        public UserAvatarView avatarView;
        public TextView nameView;
        public TextView dateView;
        public TextView floorView;
        public TextView reportView;

    }

    /**
     * Starts without a group cursor; changeCursor supplies one later. initData must run here
     * because child counting and binding use the caches it creates.
     */
    public CommentTreeAdapter(Context context, IPresenter presenter, int groupLayout, int childLayout) {
        super(context, null, groupLayout, childLayout);
        this.context = context;
        this.presenter = presenter;
        initData();
    }

    /**
     * Counts the comma-separated entries in the group row's _ref_ids column, e.g. "a,b,c" gives 3;
     * a missing column or a null value gives 0. As a side effect it moves the shared group cursor
     * to the given position.
     */
    private int getRefIdCount(int position) {

        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        int refColumnIndex = cursor.getColumnIndex("_ref_ids");
        if (refColumnIndex != -1) {
            String refIds = cursor.getString(refColumnIndex);
            if (refIds != null) {
                List<String> items = Arrays.asList(refIds.split(","));
                return items.size();
            }
        }
        return 0;
    }

    /**
     * Returns the floor cursor for a group comment, or null. useRefIds is true when the cursor
     * backs child binding and false when only its row count is wanted for childCounts.
     */
    protected abstract Cursor queryChildren(F parent, boolean useRefIds);

    protected void initData() {
        // Holds up to 50 cursors, each counting as one entry.
        cursorCache = new LruCache<Integer, Cursor>(50) {
            // LruCache calls this on eviction, on replacement by put and on evictAll, so every
            // cursor leaving the cache is closed here rather than by the adapter.
            @Override
            protected void entryRemoved(boolean evicted, Integer key, Cursor oldValue, Cursor newValue) {
                closeCursor(evicted, key, oldValue, newValue);
            }

            protected void closeCursor(boolean evicted, Integer key, Cursor oldValue, Cursor newValue) {
                if (oldValue != null && !oldValue.isClosed()) {
                    oldValue.close();
                }
            }
        };
        childCounts = new SparseArray<Integer>();
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Binds one child row, choosing what it shows from its position relative to getChildrenCount.
     * When the group has more references than shown floors, the second-to-last child is moved onto
     * the cursor's second-to-last row and the child before it becomes the expand entry. The last
     * child binds the cursor's last row. Example: 5 references and 4 children give a floor, the
     * expand entry, the cursor's second-to-last row labelled 5, then the final row.
     */
    protected void bindFloor(View view, Context context, Cursor cursor, boolean isLast) {
        // Rows without a child holder are left untouched.
        if (!(view.getTag() instanceof ChildViewHolder)) {
            return;
        }
        ChildViewHolder holder = (ChildViewHolder) view.getTag();
        if (holder.emptyView != null) {
            // The spacer shows only under the cursor's last row, and only when the cursor has more
            // than one row; this test runs before any repositioning below.
            if (cursor.isLast() && 1 < cursor.getCount()) {
                holder.emptyView.setVisibility(View.VISIBLE);
            } else {
                holder.emptyView.setVisibility(View.GONE);
            }

        }
        // obtainChildView sets this tag before binding; without it the cast and unboxing would
        // fail.
        final int groupPosition = (Integer) view.getTag(R.id.id_group_position);
        final int childrenCount = getChildrenCount(groupPosition);
        // getRefIdCount moves the group cursor, not this child cursor.
        final int refIdsCount = getRefIdCount(groupPosition);
        // A reference count above childrenCount - 1 means some floors are hidden, i.e. the group
        // is collapsed.
        if (refIdsCount > childrenCount - 1 && cursor.getPosition() == childrenCount - 2) {
            cursor.moveToLast();
            cursor.moveToPrevious();
        } else if (isLast) {
            cursor.moveToLast();
        }
        CacheThemeComment comment = newComment();
        comment.fromCursor(cursor);
        // Stopped on every bind because a recycled row may still be animating; the expand branch
        // restarts it when its comment is loading.
        holder.progressDrawable.stop();
        if (refIdsCount > childrenCount - 1 && cursor.getPosition() == childrenCount - 3) {
            // collapsed middle floors: show the "expand" entry instead of a comment
            holder.nameView.setVisibility(View.GONE);
            holder.floorView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.GONE);
            holder.mediaContentView.setVisibility(View.GONE);
            if (expandingIds.contains(comment.comment_id)) {
                holder.expandView.setText(R.string.id_expanding_floor);
                holder.expandView.setCompoundDrawablesWithIntrinsicBounds(holder.progressDrawable, null, null, null);
                holder.progressDrawable.start();
            } else {
                holder.expandView.setText(R.string.id_expand_floor);
                holder.expandView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_double_arrow_down, 0);
            }
            holder.expandView.setVisibility(View.VISIBLE);
            // Example: with the expand entry at child 1 of 4 children, the layout receives (2, 3).
            holder.floorLayout.updateFloors(cursor.getPosition() + 1, childrenCount - 1);
            holder.floorLayout.setTag(R.id.id_floor, comment.comment_id);
            // true marks this row as the expand entry; the normal branch stores false under the
            // same key.
            holder.floorLayout.setTag(R.id.id_expand_floor, true);
            holder.floorLayout.setOnClickListener(clickListener);
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.floorView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.expandView.setVisibility(View.GONE);
            holder.floorLayout.setTag(R.id.id_floor, comment.comment_id);
            holder.floorLayout.setTag(R.id.id_expand_floor, false);
            holder.floorLayout.setOnClickListener(clickListener);
            holder.floorLayout.setOnLongClickListener(longClickListener);
            // The final row shows only content: floor number and name are hidden and the floor
            // decoration is cleared with (0, 0).
            if (isLast) {
                holder.floorView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
                holder.floorLayout.updateFloors(0, 0);
            } else if (cursor.getPosition() == cursor.getCount() - 2) {
                holder.floorView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.floorView.setText(String.valueOf((refIdsCount > childrenCount - 1) ? refIdsCount : cursor.getPosition() + 1));
                holder.floorLayout.updateFloors(childrenCount - 1, childrenCount - 1);
            } else {
                holder.floorView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.floorView.setText(String.valueOf(cursor.getPosition() + 1));
                holder.floorLayout.updateFloors(cursor.getPosition() + 1, childrenCount - 1);
            }
            // A friend alias takes precedence over the publisher name; if both are empty, the name
            // text is not set.
            String friendNickname = ProcessorFactory.getProcessor(FriendProcessor.class).getAlias(comment.publisher.publisher_id);
            if (!TextUtils.isEmpty(friendNickname)) {
                holder.nameView.setText(friendNickname);
            } else if (!TextUtils.isEmpty(comment.publisher.publisher_name)) {
                holder.nameView.setText(comment.publisher.publisher_name);
            }
            String text = comment.message_content.text_message;
            if (!TextUtils.isEmpty(text)) {
                SpannableString sp = TextSpanUtil.toSpannable(text, context, true);
                holder.contentView.setText(sp);
                holder.contentView.setVisibility(View.VISIBLE);
            } else {
                holder.contentView.setVisibility(View.GONE);
            }
            holder.mediaContentView.setVisibility(View.VISIBLE);
            // The audio player id is built from the comment id, e.g. comment 42 gives
            // uuid_topic_comment_42, so each floor gets its own player id.
            holder.mediaContentView.setAudioPlayerUUID("uuid_topic_comment_" + comment.comment_id);
            holder.mediaContentView.getPresenter().setComment(comment);
            // Stores the bound comment on the layout for the click and long-click listeners.
            holder.floorLayout.setTag(R.id.cache_element, comment);
        }
    }

    protected abstract F newComment();

    /**
     * Keyed by the group comment id; true lets getChildrenCount count past two visible references.
     */
    public void setFloorExpanded(String refId, boolean showAll) {
        expandedFlags.put(refId, showAll);
    }

    /**
     * The set is kept by reference; getChildrenCount reads it on each call, so changes show when
     * the list asks for counts again.
     */
    public void setExpandedFloors(Set<String> visibleIds) {
        this.visibleIds = visibleIds;
    }

    /**
     * Returns true only when the id was not already loading, letting callers skip starting a
     * duplicate load.
     */
    public boolean startLoadingFloor(String commentId) {
        if (!expandingIds.contains(commentId)) {
            expandingIds.add(commentId);
            return true;
        }
        return false;
    }

    /**
     * Creates or reuses a child row, reloads the group comment, tags the row with its group
     * position for bindFloor, and binds the row to the cached child cursor, querying and caching
     * it on a miss.
     */
    protected View obtainChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        View childView = convertView;
        if (childView == null) {
            childView = newChildView(context, null, isLastChild, parent);
            childViewHolder = new ChildViewHolder();
            childViewHolder.emptyView = childView.findViewById(R.id.id_empty);
            childViewHolder.floorLayout = (FloorLayout) childView.findViewById(R.id.id_floor_view);
            childViewHolder.nameView = (TextView) childView.findViewById(R.id.id_name);
            childViewHolder.floorView = (TextView) childView.findViewById(R.id.id_floor);
            childViewHolder.contentView = (TextView) childView.findViewById(R.id.id_content);
            childViewHolder.mediaContentView = (CommentContentView) childView.findViewById(R.id.id_comment_media_content);
            childViewHolder.expandView = (TextView) childView.findViewById(R.id.id_expand_floor);
            // Each inflated row gets its own progress drawable, kept in the holder and stored as
            // the expand view's tag.
            childViewHolder.progressDrawable = new com.aviary.android.feather.graphics.AnimatedRotateDrawable(context.getResources(), R.drawable.ic_progress_small);
            childViewHolder.expandView.setTag(childViewHolder.progressDrawable);
            childView.setTag(childViewHolder);
            // Runs once per inflated row, so each media view's presenter joins the host presenter
            // only when the view is new.
            presenter.addSubPresenter(childViewHolder.mediaContentView.getPresenter());
        } else {
            childViewHolder = (ChildViewHolder) childView.getTag();
        }
        Cursor groupCursor = getCursor();
        CacheThemeComment item = newComment();
        if (childViewHolder != null && groupCursor.moveToPosition(groupPosition)) {
            item.fromCursor(groupCursor);
            // The plain tag on the floor layout holds the group comment id; bindFloor later adds
            // keyed tags with the floor's own id.
            childViewHolder.floorLayout.setTag(item.comment_id);
        }
        childView.setTag(R.id.id_group_position, groupPosition);
        // Keyed by group position, so the entry stays valid only until the group cursor changes.
        Cursor cursor = cursorCache.get(groupPosition);
        if (cursor == null) {
            cursor = queryChildren((F) item, true);
            if (cursor != null) cursorCache.put(groupPosition, cursor);
        }
        // When the cursor cannot reach the child position, the row is returned without binding.
        if (cursor != null && cursor.moveToPosition(childPosition)) {
            bindChildView(childView, context, cursor, isLastChild);
        }
        return childView;
    }

    /**
     * Returns false when no load for the id was in progress.
     */
    public boolean finishLoadingFloor(String commentId) {
        return expandingIds.remove(commentId);
    }

    /**
     * All child binding goes through bindFloor, which may reposition the given cursor.
     */
    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        bindFloor(view, context, cursor, isLastChild);

    }

    /**
     * Fills a group row from the group cursor and prefetches that group's child cursor into the
     * cache, so obtainChildView finds it already queried for this position.
     */
    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        if (holder != null) {
            CacheThemeComment comment = newComment();
            comment.fromCursor(cursor);
            CacheUser user = comment.publisher.getCacheUser();
            holder.nameView.setText(user.getDisplayName());
            holder.avatarView.setCacheUser(user);
            // Only avatars of users whose id is not "0" react to clicks.
            if (!TextUtils.equals("0", user.getUserId())) {
                holder.avatarView.setClickable(true);
            } else {
                holder.avatarView.setClickable(false);
            }
            if (comment.getStatus() == -1) {     //正在发送
                holder.dateView.setText(R.string.pm_sending);
            } else if (comment.getStatus() == 1) {                  //发送失败
                holder.dateView.setText(R.string.pm_send_fail);
            } else if (!TextUtils.isEmpty(comment.create_time)) {
                holder.dateView.setText(TimeUtil.formatTime(context, Long.parseLong(comment.create_time)));
            } else {
                holder.dateView.setText("");
            }
            // Floors of 0 or below show no label.
            if (comment.getFloor() > 0) {
                holder.floorView.setText(context.getString(R.string.floor_number, String.valueOf(comment.getFloor())));
            } else {
                holder.floorView.setText("");
            }
            // The report entry appears only for comments whose text matches the report pattern,
            // and it carries the comment for the click listener.
            if (ConvertUtil.isMatchReportRegx(comment.message_content.text_message)) {
                holder.reportView.setVisibility(View.VISIBLE);
                holder.reportView.setOnClickListener(clickListener);
                holder.reportView.setTag(R.id.cache_element, comment);
            } else {
                holder.reportView.setVisibility(View.GONE);
            }
            // The group cursor's current position is the group position, which is the same key
            // obtainChildView uses.
            int position = cursor.getPosition();
            Cursor childCursor = cursorCache.get(position);
            if (childCursor == null) {
                childCursor = queryChildren((F) comment, true);
                if (childCursor != null) cursorCache.put(position, childCursor);
            }
            view.setTag(R.id.cache_element, comment);
        }
    }


    /**
     * Overridable group bound used by getChildrenCount; by default the cursor's group count.
     */
    protected int getGroupSize() {
        return getGroupCount();
    }

    /**
     * Replacing the group cursor also clears every position-keyed cache through the
     * notifyDataSetInvalidated override.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        notifyDataSetInvalidated();
    }

    /**
     * Child rows come from cursorCache rather than from the superclass's per-group child cursors.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return obtainChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    /**
     * Returns the number of rows to show under a group, not the raw floor count. For in-range
     * groups, the result is the leading visible references plus one final row, plus an expand
     * entry when references remain hidden. Example: 5 references, all visible and collapsed, stop
     * counting at 2, and 2 < 5 gives 4 rows; expanded with all 5 visible gives 6.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        Integer childCount = childCounts.get(groupPosition);
        Cursor cursor = null;
        CacheThemeComment groupItem = null;
        if (childCount == null) {
            cursor = getCursor();
            cursor.moveToPosition(groupPosition);
            groupItem = newComment();
            groupItem.fromCursor(cursor);
            cursor = queryChildren((F) groupItem, false);
            // The count query uses a separate cursor that is closed at once; only the number is
            // kept.
            childCount = (cursor != null) ? cursor.getCount() : 0;
            if (cursor != null) {
                cursor.close();
            }
            childCounts.put(groupPosition, childCount);
        }
        // Positions at or beyond the group count fall back to the raw cached count.
        if (groupPosition < getGroupSize()) {
            if (groupItem == null) {
                cursor = getCursor();
                cursor.moveToPosition(groupPosition);
                groupItem = newComment();
                groupItem.fromCursor(cursor);
            }
            List<String> refIds = groupItem.ref_ids;
            if (refIds != null && visibleIds != null) {
                // An expanded group whose cached count equals its reference count shows every
                // floor plus the final row. setFloorExpanded stores a primitive, so the get after
                // containsKey never unboxes null.
                if (expandedFlags.containsKey(groupItem.comment_id) && expandedFlags.get(groupItem.comment_id)
                        && childCount == refIds.size()) {
                    return childCount + 1;
                }
                // count leading visible references; stop after two unless the group is expanded
                int count = 0;
                for (String id : refIds) {
                    // By precedence this is !visible || (++count == 2 && collapsed): a visible id
                    // always increments count, and a collapsed group stops at 2.
                    if (!visibleIds.contains(id) || ++count == 2 && (!expandedFlags.containsKey(groupItem.comment_id)
                            || !expandedFlags.get(groupItem.comment_id))) {
                        break;
                    }
                }
                // E.g. 2 references, both visible, give 3 rows; 5 references with 2 counted give
                // 4; no leading visible reference gives 1.
                if (count == refIds.size()) {
                    return count + 1;
                } else if (count < refIds.size() && count > 0) {
                    return count + 2;
                } else {
                    return 1;
                }
            } else {
                // Without references or a visible-id set, only the final row is shown.
                return 1;
            }
        }
        return childCount;
    }

    /**
     * Child cursors come from queryChildren and cursorCache instead of this superclass hook.
     */
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        return null;
    }


    /**
     * Builds the holder only for a fresh row, then lets the superclass bind it through
     * bindGroupView. Listeners are set on every call because rows are recycled.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newGroupView(context, null, isExpanded, parent);
            GroupViewHolder holder = new GroupViewHolder();
            holder.avatarView = (UserAvatarView) convertView.findViewById(R.id.id_avatar);
            holder.dateView = (TextView) convertView.findViewById(R.id.id_date);
            holder.nameView = (TextView) convertView.findViewById(R.id.id_name);
            holder.floorView = (TextView) convertView.findViewById(R.id.id_floor);
            holder.reportView = (TextView) convertView.findViewById(R.id.id_report);
            holder.avatarView.setImageResource(R.drawable.ic_face_avatar);
            convertView.setTag(holder);
        }
        View groupView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        groupView.setOnClickListener(clickListener);
        groupView.setOnLongClickListener(longClickListener);
        return groupView;
    }

    /**
     * Clears the counts and closes the cached child cursors, since both are keyed by group
     * positions that may now point at different comments. It then calls notifyDataSetChanged
     * rather than the superclass's invalidate, so the list rebinds.
     */
    @Override
    public void notifyDataSetInvalidated() {
        childCounts.clear();
        // evictAll runs entryRemoved for each cursor, closing it.
        cursorCache.evictAll();
        super.notifyDataSetChanged();
    }
}
