/*
 * Serves as the abstract base for screens that pick friends. A subclass supplies the layouts, view
 * ids and presenter. A search box filters a FriendsSelectListView that is inflated from a stub,
 * and that view's presenter is added as a sub-presenter. Selected friends appear as a horizontal
 * strip of avatars through FriendAdapter, and the title button shows how many are chosen.
 * Backspace in an empty search box first dims the last avatar and then, on a second press, passes
 * it back to the select view. onCreate must set the body layout and presenter before initViews,
 * because initViews looks up views and calls getPresenter().
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.liu.hz.view.AbsHorizontalListView;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendSelectView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FriendSelectPresenter;
import com.teltano.loochadroid.campuscloud.ui.control.FriendsSelectListView;
import com.teltano.loochadroid.ui.view.AutoWidthHorizontalListView;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ActFriendSelectBase<V extends FriendSelectView, P extends FriendSelectPresenter<V>, F extends FriendsSelectListView>
        extends ActSlidingBase<P> implements FriendSelectView, View.OnKeyListener, TextWatcher {

    /**
     * Inflated from the stub in initViews; selections and search filtering go through it.
     */
    F friendSelectView;
    private EditText searchEdit;
    private AutoWidthHorizontalListView friendListView;
    private FriendAdapter selectedAdapter;
    /**
     * Text length just before the latest edit. A jump from 0 marks the first typed character, and
     * a non-zero value on backspace means that keypress emptied the box.
     */
    private int lastInputLength = 0;

    protected abstract int getLayoutId();

    protected abstract int getStubLayoutId();

    protected abstract int getListViewId();

    protected abstract int getEditTextId();

    protected abstract P createPresenter();

    protected void initViews() {
        searchEdit = (EditText) findViewById(getEditTextId());
        searchEdit.setOnKeyListener(this);
        searchEdit.addTextChangedListener(this);
        //添加不同的stubView
        int stubLayout = getStubLayoutId();
        ViewStub stubView = (ViewStub) findViewById(R.id.id_view_stub);
        stubView.setLayoutResource(stubLayout);
        // The cast is unchecked, so the stub layout's root view must be of type F.
        friendSelectView = (F) stubView.inflate();
        setupSelectView(friendSelectView);
        //presenter 关联
        getPresenter().addSubPresenter(friendSelectView.getPresenter());
        friendListView = (AutoWidthHorizontalListView) findViewById(getListViewId());
        // The strip uses the list friendSelectView returns here; refreshSelection notifies it
        // after each change.
        selectedAdapter = new FriendAdapter(this, friendSelectView.getSelectedFriends());
        friendListView.setAdapter(selectedAdapter);
    }

    /**
     * Subclasses may override this to configure the list differently. The base version hides the
     * selection bar's search image, registers this screen as the selection listener and leaves
     * admins out.
     */
    protected void setupSelectView(F view) {
        view.setShowSelectionBarSearchImg(false);
        view.setOnSampleSelectedListener(this);
        view.setIncludeAdmin(false);
    }

    public void updateSearchHint() {
        // The search icon appears only while nothing is selected, so selected avatars take its
        // place.
        if (selectedAdapter.getCount() == 0) {
            searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_room_search, 0, 0, 0);
            searchEdit.setCompoundDrawablePadding(StringUtil.dpToPx(this, 3));
        } else {
            searchEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            searchEdit.setCompoundDrawablePadding(0);
        }
    }

    public void refreshSelection() {
        selectedAdapter.notifyDataSetChanged();
        updateSearchHint();
        int count = selectedAdapter.getCount();
        // Scrolls to the newest avatar and rebuilds the count button. For example, three selected
        // friends scroll to index 2 and show 3 through commit_count.
        friendListView.setSelection(count - 1);
        addTitleButton(R.id.id_count, getString(R.string.commit_count, count));
    }

    public void beforeTextChanged(CharSequence chars, int i, int i1, int i2) {
        // Recorded before each edit so afterTextChanged and onKey can compare it with the current
        // length.
        lastInputLength = chars.length();
    }

    public void onTextChanged(CharSequence chars, int i, int i1, int i2) {
    }

    public void afterTextChanged(Editable editALble) {
        // Typing the first character into an empty box cancels delete mode and redraws, so the
        // dimmed avatar returns to normal.
        if (lastInputLength == 0 && editALble.length() > 0) {
            selectedAdapter.clearDeleteMode();
            selectedAdapter.notifyDataSetChanged();
        }
        // Every edit, including one that clears the box, sends the current text to the list as its
        // search word.
        friendSelectView.setSearchWord(editALble.toString());

    }

    /**
     * Acts only on the release of backspace in an empty box, and never consumes the event. With
     * "a" typed, the first press deletes it and leaves lastInputLength at 1, so this press only
     * resets state. Later presses toggle delete mode while anything is selected.
     */
    public boolean onKey(View view, int i, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_DEL && searchEdit.getText().length() == 0) {
            if (lastInputLength != 0) {
                lastInputLength = 0;
                selectedAdapter.clearDeleteMode();
            } else {
                if (selectedAdapter.getCount() > 0) {
                    selectedAdapter.toggleDeleteMode();
                    return false;
                }
            }
        }
        return false;
    }

    public List<CacheFriend> getSelectedFriends() {
        return friendSelectView.getSelectedFriends();
    }

    @Override
    public ArrayList<String> getExcludedIds() {
        ArrayList<String> excludedIds = new ArrayList<String>();
        if (friendSelectView.getExistenceList() != null) {
            excludedIds.addAll(friendSelectView.getExistenceList());
        }
        for (CacheFriend friend : getSelectedFriends()) {
            excludedIds.add(String.valueOf(friend.getFriend_id()));
        }
        return excludedIds;
    }

    @Override
    public void onFriendDeselected(CacheFriend friend) {
        selectedAdapter.clearDeleteMode();
        refreshSelection();
    }

    @Override
    public void onFriendSelected(CacheFriend friend) {
        selectedAdapter.clearDeleteMode();
        refreshSelection();
    }

    @Override
    public void onFriendsSelected(List<CacheFriend> friends) {
        selectedAdapter.clearDeleteMode();
        refreshSelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(getLayoutId());
        P presenter = createPresenter();//创建presenter
        setPresenter(presenter);
        initViews();//初始化ui
    }

    /**
     * Declared as an inner class so it can reach friendSelectView; the friend list it holds is the
     * one given at construction.
     */
    class FriendAdapter extends BaseAdapter implements View.OnClickListener {

        final List<CacheFriend> friends;
        private Context context;
        private boolean deleteMode = false;

        public FriendAdapter(Context context, List<CacheFriend> friends) {
            this.context = context;
            this.friends = friends;
        }

        public CacheFriend getFriend(int index) {
            return friends.get(index);
        }

        /**
         * Callers check that the list is non-empty first. Turning the mode on redraws the strip to
         * dim the last avatar. Turning it off hands that last friend to
         * friendSelectView.selectFriend instead of redrawing.
         */
        public void toggleDeleteMode() {
            deleteMode = !deleteMode;
            if (!deleteMode) {
                CacheFriend friend = getFriend(getCount() - 1);
                friendSelectView.selectFriend(friend);
            } else {
                notifyDataSetChanged();
            }
        }

        public void clearDeleteMode() {
            deleteMode = false;
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int i) {
            return getFriend(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            UserAvatarView userAvatarView;
            if (convertView == null) {
                // New cells are 40 dp square avatars with this adapter as their click listener;
                // recycled cells keep that setup.
                userAvatarView = new UserAvatarView(context);
                userAvatarView.setLayoutParams(new AbsHorizontalListView.LayoutParams(StringUtil.dpToPx(context, 40), StringUtil.dpToPx(context, 40)));
                userAvatarView.setGravity(15);
                convertView = userAvatarView;
                userAvatarView.setOnClickListener(this);
            } else {
                userAvatarView = (UserAvatarView) convertView;
            }
            CacheFriend friend = getFriend(i);
            userAvatarView.setCacheUser(friend.getCacheUser());

            // the last avatar is dimmed while in delete mode
            if (deleteMode && i == getCount() - 1) {
                AlphaAnimation animation = new AlphaAnimation(1f, 0.5f);
                animation.setDuration(100);
                animation.setFillAfter(true);
                userAvatarView.startAnimation(animation);
            } else {
                // Recycled cells may still carry the dim animation, so it is cleared on every
                // other cell.
                userAvatarView.clearAnimation();
            }
            // The tag carries the friend so onClick knows which avatar was tapped.
            convertView.setTag(friend);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            CacheFriend friend = (CacheFriend) view.getTag();
            friendSelectView.selectFriend(friend);
        }
    }

}
