/*
 * Runs a friend search screen: search stores a trimmed keyword and reloads, the loading step fills
 * a shared student list through the recommend-student processor, and the finish callback either
 * hands that list to the view or reacts to an empty result. Friend and close-friend requests each
 * allow one running task at a time. onDestroy cancels any task still held before the base
 * teardown. The student list is filled and read only inside blocks synchronized on the presenter,
 * so a load and its result handling never interleave.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FriendSearchPresenterApi;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendSearchView2;
import com.teltano.loochadroid.campuscloud.ui.ActCampusInviteReward;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.task.SendCloseFriendRequestTask;
import com.teltano.loochadroid.ui.controls.task.SendFriendRequestTask;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class FriendSearchPresenter extends com.teltano.mvp.presenter.base.BasePresenter3<FriendSearchView2> implements FriendSearchPresenterApi<FriendSearchView2> {

    /**
     * Reused by every load and cleared at the start of each, so it holds only the latest page's
     * results. The view gets this same list object.
     */
    private ArrayList<RecommendStudent> students = new ArrayList<>();
    private String searchKeyword;
    private SendFriendRequestTask friendRequestTask;
    private SendCloseFriendRequestTask closeFriendRequestTask;

    private boolean isPhoneNumber(String phoneNumber){
        // Anchored at both ends, so find() acts as a full match: "12345678901" passes, while a
        // 10-digit string or one with a leading "+" fails.
        String patternStr = "^[1][0-9]{10}$";
        Pattern p = Pattern.compile(patternStr);
        return p.matcher(phoneNumber).find();
    }
    /**
     * Confirm closes the dialog, opens the invite reward screen with the number in the
     * "phoneNumber" extra, and finishes the current screen. Cancel only closes the dialog.
     */
    private void showInviteRewardDialog(final String phoneNumber){
        new CustomDialog.Builder(getContext()).setTitle(R.string.menu_dialog_default_title)
                .setContentText(R.string.str_menu_dialog_fail)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getContext(), ActCampusInviteReward.class);
                        intent.putExtra("phoneNumber", phoneNumber);
                        CampusActivityManager.startActivityWithCheck(getContext(), intent);
                        getContext().finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null).create().show();
    }
    @Override
    public void addFriend(CacheUser cacheUser, String message, ArrayList<Object> range, boolean isColseFriendReq) {
        if (isColseFriendReq) {
            // A new task is made only when none exists or the last one has finished. Otherwise the
            // tap only shows a toast, so repeated taps never send a second request while one is
            // running.
            if (closeFriendRequestTask == null || closeFriendRequestTask.getStatus() == AsyncTasks.BaseAsyncTask.TaskStatus.FINISHED) {
                closeFriendRequestTask = new SendCloseFriendRequestTask(message, range);
                closeFriendRequestTask.send(cacheUser.userId);
            } else {
                ToastUtil.show(AppContext.getInstance(), R.string.sending_close_friend_req, Toast.LENGTH_SHORT);
            }
        } else {
            if (friendRequestTask == null || friendRequestTask.getStatus() == AsyncTasks.BaseAsyncTask.TaskStatus.FINISHED) {
                friendRequestTask = new SendFriendRequestTask(cacheUser.userId, 0, message, range);
                friendRequestTask.send();
            } else {
                ToastUtil.show(AppContext.getInstance(), R.string.friend_request_sending, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void search(String keyword) {
        // A null or empty keyword is ignored, keeping the previous keyword and results. A keyword
        // of only spaces trims to "", so the load clears the list and skips the query.
        if(!TextUtils.isEmpty(keyword)){
            searchKeyword = keyword.trim();
            refreshData();
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        synchronized (FriendSearchPresenter.this) {
            // Clearing first means a load with no keyword ends with an empty list.
            students.clear();
            if(!TextUtils.isEmpty(searchKeyword)) {
                ProcessorFactory.get(RecommendStudentProcessor.class).searchStudents(students, getPageIndex(), 1, String.valueOf(0), null, null, null, null, searchKeyword, null, null,
                        null, null, null, null, 0);
            }
        }
        // The results travel in the students field, not in this return value.
        return null;
    }

    @Override
    public void onDestroy() {
        // Running tasks are cancelled with interruption allowed, and the references are dropped.
        if(friendRequestTask != null && !friendRequestTask.isCancelled()){
            friendRequestTask.cancel(true);
            friendRequestTask = null;
        }
        if(closeFriendRequestTask != null && !closeFriendRequestTask.isCancelled()){
            closeFriendRequestTask.cancel(true);
            closeFriendRequestTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> result) {
        synchronized (FriendSearchPresenter.this) {
            // Only status "0" is handled. Any other code leaves the view unchanged.
            if ("0".equals(result.getStatusCode())) {
                if (students.isEmpty()) {
                    // The page index is compared as the string "0". An empty first page opens the
                    // invite dialog for a phone-number keyword (for example "12345678901") and
                    // otherwise shows a no-result toast. An empty later page shows the view's
                    // empty state.
                    if("0".equals(getPageIndex())){
                        if(searchKeyword != null && isPhoneNumber(searchKeyword)){
                            showInviteRewardDialog(searchKeyword);
                        } else if(!TextUtils.isEmpty(searchKeyword)) {
                            ToastUtil.show(getContext(), R.string.search_no_msg, Toast.LENGTH_SHORT, 1);
                        }
                    }else{
                        getView().showEmptyState(null);
                    }
                } else{
                    // The second argument is true for any page after "0", telling the view whether
                    // these results are the first page.
                    getView().showStudents(students,!"0".equals(getPageIndex()));
                }
            }
        }
    }
}
