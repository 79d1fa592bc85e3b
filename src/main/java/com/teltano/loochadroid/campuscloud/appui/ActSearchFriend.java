/*
 * Shows a full-screen friend search over a translucent gray backdrop. Text submitted in the
 * SearchEditText goes to FriendSearchPresenter.search, and results come back through showStudents
 * into a SearchFriendCommonAdapter inside a pull-to-refresh list. Tapping a view tagged with a
 * Student opens one reused add-friend dialog, and dismissing that dialog may call the presenter's
 * addFriend. The search box's cancel, the presenter's close and an unmoved touch on the list all
 * finish the activity, with the searching field telling a tap from a drag.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendSearchView2;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FriendSearchPresenterApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FriendSearchPresenter;
import com.teltano.loochadroid.campuscloud.ui.adapter.SearchFriendCommonAdapter;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.loochadroid.model.server.campus.Student;
import com.teltano.loochadroid.ui.dialog.AddFriendWithVoiceDialog;
import com.teltano.loochadroid.ui.view.SearchEditText;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.List;

public class ActSearchFriend extends ActSlidingPullToRefreshListView<FriendSearchPresenterApi<FriendSearchView2>,ListView> implements
        DialogInterface.OnDismissListener,View.OnClickListener,FriendSearchView2,SearchEditText.OnSearchListener{

    private SearchEditText searchEdit;
    private SearchFriendCommonAdapter<RecommendStudent> resultAdapter;
    private AddFriendWithVoiceDialog addFriendDialog;

    @Override
    public int getThemeResId(){
        return R.style.TransNoTitleBar;
    }

    @Override
    protected int[] getOpenAnimations() {
        return new int[]{0, 0};
    }

    @Override
    protected int[] getCloseAnimations() {
        return new int[]{0, 0};
    }

    @Override
    public boolean useTranslucentStatusBar(){
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenMode(true);

        setForegroundColor(getResources().getColor(R.color.trans_gray));
        setForegroundResource(R.drawable.bg_friend_search);
        setPresenter(new FriendSearchPresenter());
    }

    @Override
    protected int getStatusBarColor(){
        return R.color.trans_gray;
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        // Also binds the search box and creates resultAdapter, so those fields are set only after
        // this method has run.
        searchEdit = (SearchEditText) this.findViewById(R.id.id_search);
        searchEdit.setOnSearchListener(this);
        this.findViewById(R.id.id_search).setOnClickListener(this);
        PullToRefreshListView view = (PullToRefreshListView) findViewById(R.id.id_list);
        view.getRefreshableView().setDividerHeight(0);
        resultAdapter = new SearchFriendCommonAdapter<RecommendStudent>(this);
        view.getRefreshableView().setAdapter(resultAdapter);
        // DOWN clears searching and MOVE sets it, so UP finishes only a gesture that never moved:
        // down then up closes the screen, while down, move, up keeps it open. Every branch returns
        // false, leaving scrolling and item clicks to the list itself.
        view.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // a tap on the list without scrolling closes the search
                if(event.getAction() == MotionEvent.ACTION_UP && !searching) {
                    if(v instanceof ListView) {
                        LogUtil2.log("onTouch", new Object[]{"touch on listview "});
                    }
                    LogUtil2.log("onTouch", new Object[]{v.getClass().getSimpleName()});
                    LogUtil2.log("onTouch", new Object[]{"list action up"});
                    finish();
                } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    searching = false;
                    return false;
                } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    searching = true;
                    return false;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode(){
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected View getStatusBarPaddingView() {
        int padding = StringUtil.dpToPx(this, 11);
        // Pads the search box directly, with the status bar height on top and 11 dp on the other
        // sides, and returns null instead of handing back a view to pad.
        findViewById(R.id.id_search).setPadding(padding, PreferenceUtil.getStatusBarHeight(this), padding, padding);
        return null;
    }

    @Override
    protected int getLayoutId(){
        return R.layout.layout_search_friend;
    }

    @Override
    public void close() {
        finish();
    }

    /** The search box's cancel closes the search. */
    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.id_search:
                break;
        }
        // Only views that carry a Student under the id_friend tag go further; the search box's own
        // click falls through the empty switch to this check.
        Student mStudent = (Student) v.getTag(R.id.id_friend);
        if(mStudent == null)return;
        CacheUser mfriend = new CacheUser(mStudent.user_id,mStudent.name,mStudent.avatar);
        // The single dialog instance is reset before each show, then opened for a CacheUser built
        // from the student's id, name and avatar.
        getAddFriendDialog().reset();
        getAddFriendDialog().showForUser(mfriend);
    }

    @Override
    public void onSearch(String text) {
        getPresenter().search(text);
    }

    @Override
    public void showStudents(List<RecommendStudent> students,boolean isClear) {
        resultAdapter.setData(students,isClear);
    }

    /** A later page found no one more. */
    @Override
    public void showEmptyState(String tips) {
        showNoMoreData(tips);
    }

    /**
     * Written by the list's touch listener: true once the current gesture has moved, and false
     * again on the next DOWN.
     */
    boolean searching = false;

    /**
     * 添加朋友-发送验证消息窗口
     */
    private AddFriendWithVoiceDialog getAddFriendDialog() {
        // Created once, with create() called and the dismiss listener set at that time, then
        // reused.
        if (addFriendDialog == null) {
            addFriendDialog = new AddFriendWithVoiceDialog(this);
            addFriendDialog.create();
            addFriendDialog.setOnDismissListener(this);
        }
        return addFriendDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog == addFriendDialog) {
            // Result codes 1 and 3 both send the dialog's user, message and voice files to
            // addFriend; they differ only in the last argument, false for 1 and true for 3. Any
            // other code sends nothing.
            switch(addFriendDialog.getResultCode()) {
                case 1:
                    getPresenter().addFriend(addFriendDialog.getUser(),addFriendDialog.getMessage(),addFriendDialog.getVoiceFiles(),false);
                    break;
                case 3:
                    getPresenter().addFriend(addFriendDialog.getUser(),addFriendDialog.getMessage(),addFriendDialog.getVoiceFiles(),true);
                    break;
            }
        }
    }
}
