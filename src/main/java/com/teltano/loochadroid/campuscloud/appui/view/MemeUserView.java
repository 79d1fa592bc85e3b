/*
 * Shows a horizontal strip of recommended users and asks the presenter for more as the user
 * scrolls forward. showUsers hands each batch to RecommendAdapter, which replaces or appends rows
 * and hides the whole area if a batch is empty while the list is still empty. onScroll works out
 * the scroll direction and calls loadMore at most once until the next updateUsers sets the
 * canLoadMore latch again. A cover tap sends that row's type and CacheUser to the presenter, and
 * onInterceptTouchEvent stops parent views from intercepting the strip's gestures.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.liu.hz.view.AbsHorizontalListView;
import com.liu.hz.view.HorizontalListView;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.MemeUserDisplay;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MemeUserPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.MemeUserPresenterImpl;
import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.loochadroid.model.server.campus.UserInfo;
import com.teltano.loochadroid.ui.controls.download.SelectableRoundedImageView;
import com.teltano.loochadroid.ui.view.BaseLayout;

import java.util.ArrayList;
import java.util.List;

public class MemeUserView extends BaseLayout<MemeUserPresenter<MemeUserDisplay>> implements AbsHorizontalListView.OnScrollListener, MemeUserDisplay {

    HorizontalListView memesList;
    View areaView;
    int scrollState;
    /**
     * Snapshot from the previous onScroll (first visible position and the first child's screen x)
     * used to tell the scroll direction.
     */
    private int firstVisibleItem = 0;
    private int firstChildLeft = 0;
    RecommendAdapter adapter;
    /**
     * Load latch: true from construction, set to false when loadMore is requested, and set back to
     * true by every updateUsers call, including one with an empty batch.
     */
    boolean canLoadMore;

    public MemeUserView(Context context) {
        super(context);
        canLoadMore = true;
        initViews(context);
    }

    public MemeUserView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        canLoadMore = true;
        initViews(context);
    }

    public MemeUserView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        canLoadMore = true;
        initViews(context);
    }

    private void initViews(Context context) {
        // inflate with this as the parent attaches layout_meme_user to this view.
        View rootView = inflate(context, R.layout.layout_meme_user, this);
        areaView = rootView.findViewById(R.id.id_area);
        memesList = (HorizontalListView) findViewById(R.id.id_memes_list);
        adapter = new RecommendAdapter(context);
        memesList.setAdapter(adapter);
        memesList.setOnScrollListener(this);
        setPresenter(new MemeUserPresenterImpl());
    }

    @Override
    public void resetScrollPosition() {
        memesList.scrollToPosition(0);
    }

    @Override
    public void onScrollStateChanged(AbsHorizontalListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Works out whether the list is moving forward. It compares firstVisibleItem with the previous
     * value, or, when that is unchanged, compares the first child's screen x position. It then
     * requests more once the last visible item is exactly at half or at the end of the total.
     */
    @Override
    public void onScroll(AbsHorizontalListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One past the last visible position: with firstVisibleItem 3 and 4 visible items,
        // lastItem is 7.
        int lastItem = firstVisibleItem + visibleItemCount;
        if (memesList.getChildCount() > 0) {
            View firstChild = memesList.getChildAt(firstVisibleItem);
            int[] location = new int[2];
            // If there is no child at that index, location stays {0, 0} and the x comparison below
            // uses 0.
            if (firstChild != null) {
                firstChild.getLocationOnScreen(location);
            }
            boolean isAdd = false;
            // When the first visible position changes, the direction comes from the positions
            // alone, and the x snapshot is reset to the new first child.
            if (firstVisibleItem != this.firstVisibleItem) {
                if (firstVisibleItem > this.firstVisibleItem) {
                    isAdd = true;
                } else {
                    isAdd = false;
                }
                this.firstVisibleItem = firstVisibleItem;
                firstChildLeft = location[0];
            } else {
                // With the same first position, a first child that moved left means forward. For
                // example, a previous x of 40 and a current x of 10 gives isAdd true, while an
                // unchanged x counts as not forward.
                if (firstChildLeft > location[0]) {
                    isAdd = true;
                } else if (firstChildLeft < location[0]) {
                    isAdd = false;
                } else {
                    isAdd = false;
                }
                firstChildLeft = location[0];
            }
            // Load more when scrolling forward and reaching the middle or the end of the list
            if (isAdd && totalItemCount >= 5) {
                // Integer division sets the midpoint. With 10 items a load fires at lastItem 5 or
                // 10, and with 9 items at 4 or 9. Both need exact equality, so a scroll that skips
                // past those values does not trigger a load.
                if (lastItem == totalItemCount / 2 || lastItem == totalItemCount) {
                    if (canLoadMore) {
                        canLoadMore = false;
                        // The latch is cleared before the call, so later scroll events cannot
                        // request another page until updateUsers runs.
                        getPresenter().loadMore();
                    }
                }
            }
        }
    }

    @Override
    public void showUsers(List<RecommendUser> users, boolean needAppend) {
        adapter.updateUsers(users, needAppend);
    }

    private class RecommendAdapter extends BaseAdapter implements View.OnClickListener {

        Context context;
        List<RecommendUser> users;

        public RecommendAdapter(Context context) {
            this.context = context;
            users = new ArrayList<RecommendUser>();
        }

        /**
         * A null or empty batch leaves the rows untouched and hides the area only if nothing is
         * listed yet. Otherwise the area is shown and needAppend false replaces the list while
         * true adds to the end, for example 6 listed plus 4 appended gives 10.
         */
        public void updateUsers(List<RecommendUser> newCreatedUsers, boolean needAppend) {
            if (newCreatedUsers == null || newCreatedUsers.isEmpty()) {
                if (users.isEmpty()) {
                    areaView.setVisibility(GONE);
                }
                // The latch is restored even on an empty result, so a later forward scroll can try
                // loading again.
                canLoadMore = true;
                return;
            }
            areaView.setVisibility(VISIBLE);
            if (!needAppend) {
                users.clear();
            }
            users.addAll(newCreatedUsers);
            notifyDataSetChanged();
            canLoadMore = true;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int i) {
            return users.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position, so ids are not stable across a replace.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row builds its ViewHolder and attaches the click listener once. Recycled rows
            // reuse both through the view tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_memes_item, null);
                holder = new ViewHolder();
                holder.coverView = (SelectableRoundedImageView) view.findViewById(R.id.id_cover);
                holder.descriptionView = (TextView) view.findViewById(R.id.id_description);
                holder.typeView = (TextView) view.findViewById(R.id.id_type);
                holder.coverView.setOnClickListener(this);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            RecommendUser recommendUser = (RecommendUser) getItem(i);
            holder.coverView.loadImage(recommendUser.user.avatar);
            // A CacheUser is built per bind from the row's user and supplies the display name,
            // with 8 passed as maxCount.
            CacheUser cacheUser = new CacheUser(recommendUser.user);
            int maxCount = 8;
            holder.descriptionView.setText(cacheUser.getDisplayName(true, maxCount));
            String type = "";
            // Types 0 to 5 map to label strings, and any other type leaves type empty.
            switch (recommendUser.type) {
                case 0:
                    type = getResources().getString(R.string.str_online);
                    break;
                case 1:
                    type = getResources().getString(R.string.str_near_online);
                    break;
                case 2:
                    type = getResources().getString(R.string.str_sight_lover);
                    break;
                case 3:
                    type = getResources().getString(R.string.str_same_school);
                    break;
                case 4:
                    type = getResources().getString(R.string.str_hometown);
                    break;
                case 5:
                    type = getResources().getString(R.string.str_new_member);
                    break;
                default:
                    break;
            }
            // An empty type hides the label, so a recycled row never keeps a label from the row it
            // showed before.
            if (!TextUtils.isEmpty(type)) {
                holder.typeView.setVisibility(VISIBLE);
                holder.typeView.setText(type);
            } else {
                holder.typeView.setVisibility(GONE);
            }

            // The type and CacheUser are written onto the cover on every bind, so the shared
            // onClick reads the data of the row the cover shows now.
            holder.coverView.setTag(R.id.id_key, recommendUser.type);
            holder.coverView.setTag(R.id.id_cache_data, cacheUser);
            return view;
        }

        @Override
        public void onClick(View v) {
            // Both tags are set in getView before the cover can be clicked, so the Integer
            // unboxing here always has a value.
            int type = (int) v.getTag(R.id.id_key);
            CacheUser cacheUser = (CacheUser) v.getTag(R.id.id_cache_data);
            getPresenter().onUserClick(type, cacheUser);
        }

        class ViewHolder {
            SelectableRoundedImageView coverView;
            TextView descriptionView;
            TextView typeView;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action & ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        // The view's own intercept decision is left to the superclass; only the parent's
        // permission changes.
        return super.onInterceptTouchEvent(ev);
    }
}
