/*
 * Shows a full-screen, translucent search page over the user's friends. The search box calls
 * onSearch with a keyword, and onSearch waits 300 ms after the latest call before asking the
 * presenter to search. The presenter hands back a cursor through showFriends, and the adapter
 * binds one friend per row. Each new row registers its avatar's presenter with the page presenter
 * and forwards row taps to it. Cancelling the search, or tapping the hidden view without dragging,
 * finishes the page.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendSearchView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FriendSearchPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FriendSearchPresenterImpl;
import com.teltano.loochadroid.ui.view.SearchEditText;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;

@FeatureFlags(enabled = true)
public class ActMyFriendsSearch extends ActSlidingBase<FriendSearchPresenter<FriendSearchView>> implements FriendSearchView,SearchEditText.OnSearchListener {
    private ListView listView;
    // Set while a drag is in progress so that scrolling on the backdrop does not close the page
    boolean isTouching = false;
    private View hiddenView;
    private SearchEditText searchInput;
    private FriendSearchAdapter adapter;
    @Override
    protected int[] getOpenAnimations() {
        return new int[]{0,0};
    }

    @Override
    public int getThemeResId(){
        return R.style.TransNoTitleBar;
    }
    @Override
    protected int[] getCloseAnimations(){
        return new int[]{0,0};
    }
    @Override
    public boolean useTranslucentStatusBar() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.trans_gray;
    }

    /**
     * Top padding equals the status bar height, because the page runs full screen and would
     * otherwise draw the search box under the status bar; 11 dp is used on the other sides.
     */
    @Override
    protected View getStatusBarPaddingView() {
        int paddingH = StringUtil.dpToPx(this, 11);
        findViewById(R.id.id_search).setPadding(paddingH, PreferenceUtil.getStatusBarHeight(this), paddingH, paddingH);
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenMode(true);
        setForegroundResource(R.drawable.bg_friend_search);
        setBodyLayout(R.layout.layout_search_my_friends);
        listView = (ListView) findViewById(R.id.id_list);
        hiddenView = findViewById(R.id.id_hidden);
        searchInput = (SearchEditText) findViewById(R.id.id_search);
        searchInput.setOnSearchListener(this);
        hiddenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isTouching is cleared on each DOWN and set on MOVE, so only a tap with no
                // movement closes the page.
                if(!isTouching){
                    finish();
                }
            }
        });
        // Returning false lets the click listener still receive the touch; DOWN clears the drag
        // flag and MOVE sets it, so a scroll that ends on the backdrop does not call finish.
        hiddenView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    isTouching = true;
                }else if(event.getAction() == MotionEvent.ACTION_DOWN){
                    isTouching = false;
                }
                return false;
            }
        });
        // The height is set after the drawable because setDivider takes the height from the
        // drawable, and a ColorDrawable has no intrinsic height; here the divider is 1 px.
        listView.setDivider(new ColorDrawable(Color.parseColor("#e7e0d0")));
        listView.setDividerHeight(1);
        // The adapter starts with no cursor, so the list stays empty until the first search result
        // arrives.
        adapter = new FriendSearchAdapter(this,R.layout.layout_search_friend_list_item);
        listView.setAdapter(adapter);
        setPresenter(new FriendSearchPresenterImpl());
    }

    @Override
    public void showFriends(Cursor cursor) {
        // changeCursor closes the previously shown cursor.
        adapter.changeCursor(cursor);
    }

    /**
     * Written by onSearch and read when searchTask runs, so the search uses the most recent
     * keyword.
     */
    String keyword;
    private Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            getPresenter().searchFriends(keyword);
        }
    };
    @Override
    public void onSearch(String keyword) {
        // Removing the pending task before posting makes this a debounce. Typing "a" and then "ab"
        // 100 ms later drops the first search and runs one for "ab" 300 ms after the second call.
        searchInput.removeCallbacks(searchTask);
        this.keyword = keyword;
        searchInput.postDelayed(searchTask,300);
    }

    @Override
    public void onCancel() {
        // Cancelling the search closes the whole page, not just the search box.
        finish();
    }
    static class FriendViewHolder{
        public UserAvatarView avatar;
        public TextView nameView;
    }
    class FriendSearchAdapter extends ResourceCursorAdapter implements View.OnClickListener{
        public FriendSearchAdapter(Context context,int layout) {
            // No cursor yet and no auto-requery; new data arrives through changeCursor in
            // showFriends.
            super(context, layout, null, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            FriendViewHolder viewHolder = (FriendViewHolder) view.getTag();
            // A fresh CacheFriend is filled from the cursor's current row on every bind.
            CacheFriend cacheFriend = new CacheFriend();
            cacheFriend.fromCursor(cursor);
            String name = cacheFriend.getDisplayName();
            // Admin campus accounts show the admin user's name in place of the friend's display
            // name.
            if (LoochaCookie.isAdminCampus(String.valueOf(cacheFriend.getFriend_id()))) {
                name = LoochaCookie.getAdminUser().name;
            }
            viewHolder.avatar.setCacheUser(cacheFriend.getCacheUser());
            viewHolder.nameView.setText(name);
            CampusHelper.setVerifyName(viewHolder.nameView, String.valueOf(cacheFriend.getFriend_id()));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View convertView = super.newView(context, cursor, parent);
            FriendViewHolder viewHolder = (FriendViewHolder) convertView.getTag();
            // The avatar's presenter is registered once per new row view, so recycled rows do not
            // add it again.
            if (viewHolder == null) {
                viewHolder = new FriendViewHolder();
                // The avatar is found from the row view and is also stored under R.id.object, so
                // onClick can reach it from the row alone.
                viewHolder.avatar = UserAvatarView.fromView(convertView);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.id_name);
                convertView.setTag(viewHolder);
                convertView.setTag(R.id.object, viewHolder.avatar);
                convertView.setOnClickListener(this);
                getPresenter().addSubPresenter(viewHolder.avatar.getPresenter());
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The avatar is stored on the row under R.id.object, so a tap anywhere on the row acts
            // like a tap on the avatar.
            UserAvatarView avatar = (UserAvatarView) v.getTag(R.id.object);
            avatar.getPresenter().onClick(avatar);
        }
    }
}
