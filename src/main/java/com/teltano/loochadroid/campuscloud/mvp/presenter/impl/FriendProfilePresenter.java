/*
 * Drives a user profile screen. It finds the shown user from the launch intent, or from setUserId,
 * and starts cursor loaders for local friend, student and photo rows plus HTTP loaders for server
 * data, all keyed by the user id in a Bundle. Results reach the ProfileView through callbacks.
 * User actions (add friend, block, love, praise, visitor reminder, alias edit, group-member
 * removal) each start a loader or task, and a result callback updates the view and usually
 * destroys that loader. The callbacks share userId, student, cacheUser, isBlocked and relationId.
 * Realtime info is requested only after the first student row has arrived, because its result is
 * merged into that student object.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.CacheVisitor;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusPhotoWallEdit;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSignatureList;
import com.teltano.loochadroid.campuscloud.appui.ActComplain;
import com.teltano.loochadroid.campuscloud.appui.ActHeartbeat;
import com.teltano.loochadroid.campuscloud.appui.ActNearBy;
import com.teltano.loochadroid.campuscloud.appui.ActPersonalChat;
import com.teltano.loochadroid.campuscloud.appui.ActUserSpace;
import com.teltano.loochadroid.campuscloud.appui.dialog.AccostDialog;
import com.teltano.loochadroid.campuscloud.appui.dialog.GpsLocationDialog;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.BuzzingService;
import com.teltano.loochadroid.campuscloud.mvp.model.CreditService;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoListRequest;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.BuzzingPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.LoaderPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ProfilePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ProfileView;
import com.teltano.loochadroid.campuscloud.task.AliasUpdateTask;
import com.teltano.loochadroid.campuscloud.task.DeleteBuzzingLoader;
import com.teltano.loochadroid.campuscloud.task.GroupMemberDeleteTask;
import com.teltano.loochadroid.campuscloud.task.StatusLoader;
import com.teltano.loochadroid.campuscloud.ui.ActCampusCommdityGift;
import com.teltano.loochadroid.campuscloud.ui.ActCampusEdit;
import com.teltano.loochadroid.campuscloud.ui.ActFindFriendByKeyword;
import com.teltano.loochadroid.campuscloud.ui.ActNewestRegister;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.Friend;
import com.teltano.loochadroid.model.server.GMember;
import com.teltano.loochadroid.model.server.Relation;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.UserCreditCount;
import com.teltano.loochadroid.model.server.campus.StudentRealtimeInfo;
import com.teltano.loochadroid.service.GroupMembersSomeView;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.controls.task.SendCloseFriendRequestTask;
import com.teltano.loochadroid.ui.controls.task.SendFriendRequestTask;
import com.teltano.loochadroid.ui.dialog.AddFriendWithVoiceDialog;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.AccostProcessor;
import com.teltano.mvp.presenter.base.BasePresenter2;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SimpleProfilePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SimpleProfileView;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves several view contracts from one object, so it is also the listener for the add-friend
 * dialog, the GPS dialog, group-member deletion results and the loaders it creates.
 */
public class FriendProfilePresenter extends BasePresenter2<ProfileView> implements DialogInterface.OnDismissListener, GpsLocationDialog.GpsDialogListener,
        BuzzingPresenter<ProfileView>, SimpleProfilePresenter<SimpleProfileView>, LoaderPresenter<FragmentActivity, ProfileView>, GroupMembersSomeView {
    /**
     * Created on first use by showAddFriendDialog and reused after that; onDismiss compares the
     * dismissed dialog to this reference to know the dismissal came from it.
     */
    private AddFriendWithVoiceDialog addFriendDialog;

    /**
     * Holds the first student record taken from the students cursor. The love, praise and gift
     * handlers edit its realtimeInfo in place and hand the same object back to the view.
     */
    private CacheStudent student;
    /**
     * Replaced when a friend row loads and otherwise updated from student data, so the view always
     * gets the latest name and avatar.
     */
    CacheUser cacheUser;

    /**
     * Id of the current love relation, taken from realtime info or from a successful love request.
     */
    private String relationId;
    /**
     * Lets the realtime-info request run only for the first student row, even though the cursor
     * may deliver again when the provider changes.
     */
    private boolean studentLoaded;
    /**
     * Cached block state, re-read from AccostProcessor on resume and after a block action;
     * toggleBlock uses it to choose between blocking and unblocking.
     */
    private boolean isBlocked = false;
    /**
     * Set only when the screen was opened with a campus group member; deleteGroupMember removes
     * this member.
     */
    GMember groupMember;
    /**
     * One StatusLoader shared by both buzzing toggles, created on first use.
     */
    StatusLoader visitorTask;

    @Override
    public void onCancel(int id) {

    }

    /**
     * Registers for friend-table changes and user-event broadcasts, which onDestroy unregisters.
     * It then picks the user source: a cached user wins, then a userId extra, and with neither the
     * screen closes.
     */
    @Override
    public void initUIData() {
        super.initUIData();
        registerContentObserver(ProviderUris.FRIENDS);
        IntentFilter intentFilter = new IntentFilter(BroadcastActions.ACTION_USER_EVENT);
        getContext().registerReceiver(localReceiver, intentFilter);
        // The delete-member control is shown only when a group member came in the intent.
        groupMember = (GMember) getContext().getIntent().getSerializableExtra("campus_group_member");
        if (groupMember != null)
            getView().setDeleteGroupMemberVisibility(View.VISIBLE);
        cacheUser = (CacheUser) getContext().getIntent().getSerializableExtra("cache_user");
        String id = getContext().getIntent().getStringExtra("userId");
        if (cacheUser != null) {
            // On this path loadUser is not called, so userId and the loaders stay unset until
            // setUserId supplies an id.
            getView().setCacheUser(cacheUser);
        } else if(!TextUtils.isEmpty(id)){
            loadUser(id);
        } else {
            getContext().finish();
        }

        // Stays at -1 when the extra is missing; onNavigationOption treats -1 like any unknown
        // value and returns false.
        pageType = getContext().getIntent().getIntExtra("type", -1);
    }

    /**
     * Set only by loadUser after its checks pass; until then it is null, and refresh, onResume and
     * toggleRemind depend on it.
     */
    String userId;

    /**
     * Reloads only the alias; it runs on friend-table changes so an alias edited elsewhere shows
     * up here.
     */
    @Override
    public void refresh() {
        getView().loadUserAlias(userId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Request code 50 is the one modifyAlias uses, so only the alias editor's result is
        // handled; the edited Friend is saved by AliasUpdateTask before the view changes.
        if (resultCode == Activity.RESULT_OK && requestCode == 50) {
            final Friend friend = (Friend) data.getSerializableExtra("friend");
            new AliasUpdateTask(new AliasUpdateTask.AliasUpdateListener() {
                @Override
                public void onUpdated() {
                    if (friend != null) {
                        // An empty alias falls back to the friend's name, so clearing the alias
                        // shows the real name instead of a blank.
                        if (StringUtil.isEmpty(friend.alias))
                            getView().setUserAlias(friend.name);
                        else
                            getView().setUserAlias(friend.alias);
                    }
                }

                @Override
                public void onFailed() {

                }
            }).execute(friend);
        }
    }

    @Override
    protected void onContentChange(Uri uri) {
        // Other observed URIs are ignored; only the friends table triggers an alias refresh.
        if (ProviderUris.FRIENDS.equals(uri)) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in initUIData and loadUser before the base class is torn
        // down.
        unregisterAllContentObservers();
        if (localReceiver != null) {
            getContext().unregisterReceiver(localReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the add-friend dialog is handled; any other dialog dismissed with this listener is
        // ignored.
        if (dialog == addFriendDialog) {
            // The network is checked when the dialog closes, not when it opens, so a lost
            // connection still blocks the request.
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
            } else {
                // Result code 1 sends an ordinary friend request, 3 sends a close-friend request,
                // and any other code (such as a cancel) sends nothing.
                switch (addFriendDialog.getResultCode()) {
                    case 1:
                        new SendFriendRequestTask(userId, 0, addFriendDialog.getMessage(), addFriendDialog.getVoiceFiles()).send();
                        break;
                    case 3:
                        new SendCloseFriendRequestTask(addFriendDialog.getMessage(), addFriendDialog.getVoiceFiles()).send(new String[]{userId});
                        break;
                }
            }
        }
    }

    /**
     * Built on the thread that constructs the presenter; deleteFriend posts its callbacks through
     * it so the progress dialog is handled on that thread.
     */
    Handler handler = new Handler();

    /**
     * Tells which screen opened this profile; onNavigationOption turns it back into that screen.
     */
    private int pageType = -1;

    @Override
    public void onResume() {
        super.onResume();

        // Skipped until a user id is known, because the block lookup is by id.
        if (!TextUtils.isEmpty(userId)) {
            isBlocked = ProcessorFactory.getProcessor(AccostProcessor.class).isBlocked(userId);
            getView().setBlocked(isBlocked);
        }
    }

    /*
        get stranger's info   start
     */

    private void updateStudentInfo(CacheStudent studentNew) {
        // A null student is ignored. Each non-null row refreshes the shown user and student
        // details, but only the first one is stored and starts the realtime-info load.
        if (studentNew != null) {
            // Keeps the existing CacheUser object and only updates its name and avatar, so
            // anything holding that object sees the change.
            if(cacheUser != null) {
                cacheUser.update(studentNew.name, studentNew.avatar);
            } else {
                cacheUser = studentNew.getCacheUser();

            }
            getView().setCacheUser(cacheUser);
            getView().showStudentInfo(studentNew);
            // Without this guard every cursor delivery would restart the realtime loader and
            // replace student, dropping counters already edited in place.
            if (!studentLoaded) {
                student = studentNew;
                studentLoaded = true;
                loadRealtimeInfo();
            }
        }
    }

    private void showAddFriendDialog(CacheUser user) {
        // The dialog is built and wired to this listener once; later calls only show it again with
        // the new user.
        if (addFriendDialog == null) {
            addFriendDialog = new AddFriendWithVoiceDialog(getContext());
            addFriendDialog.create();
            addFriendDialog.setOnDismissListener(this);
        }
        addFriendDialog.showDialog();
        addFriendDialog.setUser(user);
    }

    /**
     * Reads userId when it runs, so loadUser must have set it; restartLoader drops any earlier
     * request with the same id.
     */
    private void loadRealtimeInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("key_user_id", userId);
        restartLoader(R.id.load_realtime_info, bundle, new RealtimeInfoLoader(getContext(), this));
    }

    /**
     * Fetches the student's realtime counters from the server and hands the result to
     * onRealtimeInfoLoaded, which also destroys the loader.
     */
    static class RealtimeInfoLoader extends HTTPDataLoader {

        public RealtimeInfoLoader(Context context, FriendProfilePresenter presenter) {
            super(context, presenter);
        }

        public StudentRealtimeInfo loadRealtimeInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            // The id comes from the Bundle built in loadRealtimeInfo, not from the presenter, so
            // the loader does not read presenter fields while it runs.
            String userId = getBundleArgs().getString("key_user_id");
            RecommendStudentProcessor processor = ProcessorFactory.getProcessor(RecommendStudentProcessor.class);
            return processor.getStudentRealtimeInfo(userId);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadRealtimeInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            // The presenter reference can be null, for example after teardown, and the result is
            // then dropped.
            if (getPresenter() != null) {
                ((FriendProfilePresenter) getPresenter()).onRealtimeInfoLoaded(loader, data);
            }
        }
    }

    @Override
    public void complain() {
        // Symbol 1 is passed to the complaint screen together with the user being reported.
        Intent intent = new Intent(getContext(), ActComplain.class);
        intent.putExtra("userId", userId);
        intent.putExtra("symbol", 1);
        CampusActivityManager.startActivity(getContext(), intent);
    }

    @Override
    public void onDeleteMemberResult(int result) {
        // Result -1 means no network, 0 means success (which also hides the delete control so it
        // cannot be pressed twice), and any other value is a failure.
        if (result == -1) {
            ToastUtil.show(getContext(), R.string.delete_member_fail_no_network, Toast.LENGTH_SHORT);
        } else if (result == 0) {
            ToastUtil.show(getContext(), R.string.delete_member_success, Toast.LENGTH_SHORT, 1);
            getView().setDeleteGroupMemberVisibility(View.GONE);
        } else {
            ToastUtil.show(getContext(), R.string.delete_member_fail, Toast.LENGTH_SHORT, 1);
        }
    }

    @Override
    public void onSelectionChanged(int result) {

    }

    @Override
    public void onResult(int flag, int pageType, Object data) {
        // Switches on the pageType parameter, which hides the field of the same name. -2 and -1
        // show an error and close, 0 opens chat with the ChatFriend in data, and any other value
        // just closes the screen.
        switch (pageType) {
            case -2:
                ToastUtil.show(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT, 1);
                getContext().finish();
                break;
            case -1:
                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                getContext().finish();
                break;
            case 0:
                ChatFriend friend = (ChatFriend) data;
                Intent intent = new Intent(getContext(), ActPersonalChat.class);
                intent.putExtra("chat_friend", friend);
                CampusActivityManager.startActivity(getContext(), intent);
                break;
            default:
                getContext().finish();
                break;
        }
    }

    /**
     * Counts gifts sent to the shown user: a SEND_GIFT event for the same userId adds one to the
     * cached gift count and redraws it, e.g. "4" becomes "5".
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BroadcastActions.ACTION_USER_EVENT.equals(intent.getAction())) {
                BroadcastActions.ActionType type = (BroadcastActions.ActionType) intent.getSerializableExtra("type");
                String theUserId = intent.getStringExtra("userId");
                // Checking student first keeps a gift event that arrives before the student row
                // from being applied.
                if (type == BroadcastActions.ActionType.SEND_GIFT && userId != null && userId.equals(theUserId) && student != null) {
                    int giftCount = ConvertUtil.stringToInt(student.realtimeInfo.gift_count);
                    student.realtimeInfo.gift_count = String.valueOf(++giftCount);
                    getView().setRealtimeInfo(student);
                }
            }
        }
    };

    /**
     * Opens the list screen this profile was reached from, chosen by pageType: 3 newest
     * registrations, 1 search by school, 0 nearby without the map, 2 search by place. Returns true
     * when a screen was started; for any other value the caller's default navigation applies.
     */
    public boolean onNavigationOption() {
        switch (pageType) {
            case 3:
                Intent intent1 = new Intent(getContext(), ActNewestRegister.class);
                CampusActivityManager.startActivity(getContext(), intent1);
                return true;
            case 1:

                Intent intent2 = new Intent(getContext(), ActFindFriendByKeyword.class);
                intent2.putExtra("back", true);
                intent2.putExtra("title", getContext().getString(R.string.str_find_friend_by_school));
                // The search screen gets its type as a string: "0" for school here and "1" for
                // place below.
                intent2.putExtra("type", String.valueOf(0));
                CampusActivityManager.startActivity(getContext(), intent2);
                return true;
            case 0:
                Intent intent3 = new Intent(getContext(), ActNearBy.class);
                intent3.putExtra("is_show_map", false);
                CampusActivityManager.startActivity(getContext(), intent3);
                return true;
            case 2:
                Intent intent4 = new Intent(getContext(), ActFindFriendByKeyword.class);
                intent4.putExtra("back", true);
                intent4.putExtra("title", getContext().getString(R.string.str_find_friend_by_place));
                intent4.putExtra("page_name", "P_26_4");
                intent4.putExtra("type", String.valueOf(1));
                CampusActivityManager.startActivity(getContext(), intent4);
                return true;
        }
        return false;
    }

    @Override
    public void setUserId(String userId) {
        // Same as loadUser, so the same checks and loader restarts apply.
        loadUser(userId);
    }

    @Override
    public void handleAdd() {
        // Same as requestAdd.
        requestAdd();
    }

    @Override
    public void loadUser(String userId) {
        // The admin check runs before the empty and duplicate checks, so it hides admin controls
        // even when the load itself is skipped.
        if(LoochaCookie.isAdminCampus(userId)) {
            getView().setAdminVisibility(View.GONE);
        }
        // An empty id or the user already shown returns at once, so calling again with the same id
        // does not restart every loader.
        if (TextUtils.isEmpty(userId) || userId.equals(this.userId))
            return;
        // Opening one's own profile while logged in starts the screen for code 5 and closes this
        // one, so no loaders start for one's own id.
        if(LoochaCookie.isLoginPass()) {
            if(LoochaCookie.getLoochaUserId().equals(userId)) {
                // the logged-in user's own profile opens the own space instead
                CampusHelper.startActivityByCode(getContext(), 5);
                getContext().finish();
                return;
            }
        }
        // userId is set before the loaders start, because the realtime request and the action
        // handlers read it later.
        this.userId = userId;
        registerContentObserver(ProviderUris.FRIENDS);

        Bundle bundle = new Bundle();
        bundle.putString("key_user_id", userId);

        // The friend loader and the others are restarted for each new user.
        restartLoader(R.id.id_friend, bundle, friendLoaderCallbacks);
        restartLoader(R.id.local_data, bundle, studentLoaderCallbacks);
        restartLoader(R.id.local_photo, bundle, photoLoaderCallbacks);
        // These two HTTP loaders only trigger server work; when they finish releaseLoader destroys
        // them and their results are not used here.
        restartLoader(R.id.load_photo, bundle, new UserRelationLoader(getContext(), this));
        restartLoader(R.id.load_data, bundle, new UserDataRefreshLoader(getContext(), this));
    }

    /**
     * Looks up the shown user in the local friend info table and, when a row exists, replaces
     * cacheUser with that friend's data.
     */
    private LoaderManager.LoaderCallbacks<Cursor> friendLoaderCallbacks = new LoaderManager.LoaderCallbacks() {

        private Cursor cursor;

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            CursorLoader loader = new CursorLoader(getContext());
            loader.setUri(ProviderUris.FRIEND_INFO);
            String userId = args.getString("key_user_id");
            // The user id goes in as a selection argument rather than being pasted into the SQL
            // text.
            loader.setSelection("_friend_id=?");
            loader.setSelectionArgs(new String[]{userId});
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onCursorLoaded(loader, (Cursor) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void onCursorLoaded(Loader<Cursor> loader, Cursor result) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
                cursor = result;
            }
            // No rows, or a null cursor, leaves cacheUser as it was, so a stranger keeps the data
            // from the intent or the student row.
            if (result != null && result.getCount() > 0 && result.moveToFirst()) {
                CacheFriend friend = new CacheFriend();
                friend.fromCursor(result);
                cacheUser = friend.getCacheUser();
                getView().setCacheUser(cacheUser);
            }
        }
    };

    /**
     * Looks up the user's student row in the local table and passes the first row to
     * updateStudentInfo; this delivers again whenever that data changes.
     */
    private LoaderManager.LoaderCallbacks<Cursor> studentLoaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            CursorLoader loader = new CursorLoader(getContext());
            loader.setUri(ProviderUris.STUDENTS);
            String userId = args.getString("key_user_id");
            loader.setSelection("_user_id=?");
            loader.setSelectionArgs(new String[]{userId});
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onCursorLoaded(loader, (Cursor) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void onCursorLoaded(Loader<Cursor> loader, Cursor student) {
            // Only the first row is read; an empty cursor does nothing.
            if (student != null && student.moveToFirst()) {
                CacheStudent cacheStudent = new CacheStudent();
                cacheStudent.fromCursor(student);
                updateStudentInfo(cacheStudent);
            }
        }
    };

    /**
     * Loads the user's most recently created photos from the local table for the album preview.
     */
    private LoaderManager.LoaderCallbacks<Cursor> photoLoaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            CursorLoader loader = new CursorLoader(getContext());
            loader.setUri(ProviderUris.PHOTOS);
            String userId = args.getString("key_user_id");
            loader.setSelection("_publisher_id=?");
            loader.setSelectionArgs(new String[]{userId});
            // The sort clause also carries LIMIT 3, so when the provider places it into the
            // query's ORDER BY, at most the three newest photos come back.
            loader.setSortOrder("_create_time DESC LIMIT 3");
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onCursorLoaded(loader, (Cursor) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        // Reads every returned row into a list; with no rows showAlbums is not called, so any
        // earlier preview stays.
        void onCursorLoaded(Loader<Cursor> loader, Cursor photo) {
            if (photo != null && photo.moveToFirst()) {
                List<CachePhoto> list = new ArrayList<>();
                do {
                    CachePhoto cachePhoto = new CachePhoto();
                    cachePhoto.fromCursor(photo);
                    list.add(cachePhoto);
                } while (photo.moveToNext());
                getView().showAlbums(list);
            }
        }
    };

    /**
     * Asks the server for a page of the user's photos, starting at "0" with a size of 3; only the
     * request matters here, as the result is thrown away.
     */
    static class UserRelationLoader extends HTTPDataLoader {

        public UserRelationLoader(Context context, FriendProfilePresenter presenter) {
            super(context, presenter);
        }

        public Integer fetchRelation() throws ConnectException, HttpException, HttpRequestStatusException {
            String userId = getBundleArgs().getString("key_user_id");
            return ProcessorFactory.getProcessor(PhotoListRequest.class).queryPhotoList("0", userId, 3);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchRelation();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            // The loader is destroyed once it finishes, so the request runs once for each loadUser
            // call.
            if(getPresenter() != null) {
                ((FriendProfilePresenter)getPresenter()).releaseLoader(loader, data);
            }
        }
    }

    /**
     * Shared cleanup for the fire-and-forget loaders; only the loader id is used.
     */
    void releaseLoader(Loader loader, EntityWrapper data)
    {
        destroyLoader(loader.getId());
    }

    /**
     * Asks RecommendStudentProcessor to load the student from the server; the result is null, so
     * any effect on this page comes through loadStudent, not through this loader's result.
     */
    static class UserDataRefreshLoader extends HTTPDataLoader {

        public UserDataRefreshLoader(Context context, FriendProfilePresenter presenter) {
            super(context, presenter);
        }

        public Void refreshUserData() throws ConnectException, HttpException, HttpRequestStatusException {
            String userId = getBundleArgs().getString("key_user_id");
            ProcessorFactory.getProcessor(RecommendStudentProcessor.class).loadStudent(userId);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return refreshUserData();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);

            if(getPresenter() != null) {
                ((FriendProfilePresenter)getPresenter()).releaseLoader(loader,data);
            }
        }
    }

    /*
        get stranger's info   end
     */

    @Override
    public void openAlbums() {
        // Viewing someone else's photo wall passes a title; for one's own wall the target screen
        // keeps its default. userId must already be set, since equals is called on it.
        Intent intent = new Intent(getContext(), ActCampusPhotoWallEdit.class);
        if (!userId.equals(LoochaCookie.getLoochaUserId())) {
            intent.putExtra("title", getContext().getResources().getString(R.string.profile_photo_wall_titled));
        }
        intent.putExtra("userId", userId);
        CampusActivityManager.startActivity(getContext(), intent);
    }

    @Override
    public void requestAdd() {
        // The network is checked before login, so offline users get a toast instead of the login
        // screen.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
        } else if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
        } else {
            // Sends a close-friend request with no message or voice, unlike the request sent from
            // the add-friend dialog.
            new SendCloseFriendRequestTask().send(new String[]{userId});
        }
    }

    /**
     * Handles the result of a love or unlove request and destroys its loader first, so the next
     * toggle starts a new one.
     */
    void onLoveResult(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> data, boolean toLove) {
        destroyLoader(R.id.id_love);
        int statusCode = ConvertUtil.stringToInt(data.getStatusCode());
        // Success needs HTTP 200, status 0 and loaded realtime info; student must already be set,
        // since its realtimeInfo is read here.
        if (data.getHttpCode() == 200 && statusCode == 0 && student.realtimeInfo != null) {
            if (toLove) {
                if (data.getEntity() != null) {
                    relationId = ((Relation) data.getEntity()).getId();
                }
            }
            int loveNumber = ConvertUtil.stringToInt(student.realtimeInfo.relationed_count);
            // Moves the cached counter by one in the requested direction, e.g. relationed_count
            // "7" becomes "8" on love and "6" on unlove.
            loveNumber = toLove ? ++loveNumber : --loveNumber;
            student.realtimeInfo.relationed_count = String.valueOf(loveNumber);
            // Unloving stores "0", so toggleLove's greater-than-zero test sends a love request
            // next time.
            student.realtimeInfo.relationId = toLove ? relationId : "0";
            getView().setRealtimeInfo(student);
        } else if (statusCode == 58) {
            ToastUtil.show(AppContext.getInstance(), R.string.campus_crush_waring_dialog_message, Toast.LENGTH_SHORT, 1);
        }
        // The love area is re-enabled after every result, success or not.
        getView().enableLoveArea();
    }

    static class LoveLoader extends HTTPDataLoader<Object, FriendProfilePresenter> {
        /**
         * Set on the loading thread from the Bundle and read in onLoadFinished, so the result
         * handler knows which way the request went.
         */
        boolean toLove;

        public LoveLoader(Context context, FriendProfilePresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            // Bundle keys match the ones toggleLove writes; relationId is needed for unloving.
            String user_id = getBundleArgs().getString("key_user_id");
            toLove = getBundleArgs().getBoolean("key_to_love");
            String relationId = getBundleArgs().getString("key_relation_id");
            CreditService service = ProcessorFactory.getService(CreditService.class);
            return service.setRelation(user_id, toLove, relationId);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> data) {
            super.onLoadFinished(loader, data);
            if (getPresenter() != null) {
                getPresenter().onLoveResult(loader, data, toLove);
            }
        }
    }


    /**
     * Not logged in goes to the login screen. Otherwise a block or unblock loader is started under
     * its own id, with disabled set to 0 for block and 1 for unblock and message type "2".
     */
    @Override
    public void toggleBlock() {
        if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
        } else {
            int loaderId;
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString("message_type", String.valueOf(2));
            if (isBlocked) {
                loaderId = R.id.id_unblock;
                bundle.putInt("disabled", 1);
            } else {
                loaderId = R.id.id_block;
                bundle.putInt("disabled", 0);
            }
            showInteractingProgressDialog(R.string.str_campus_handling);
            // initLoader would reuse a loader already under this id; onBlockActionLoaded destroys
            // it, so each tap gets a new request.
            initLoader(loaderId, bundle, new BlockUserPresenter.BlockActionLoader(getContext(), this));
        }
    }

    @Override
    public void onBlockActionLoaded(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        // The progress dialog is closed before the result is checked, so it goes away on failure
        // too.
        dismissInteractingProgressDialog();
        int tip;
        if ("0".equals(data.getStatusCode())) {
            // On success the state is read back from AccostProcessor rather than flipped, so the
            // view matches the stored block state.
            isBlocked = ProcessorFactory.getProcessor(AccostProcessor.class).isBlocked(userId);
            getView().setBlocked(isBlocked);
            // The loader id tells block from unblock and picks the success or error text.
            if (loader.getId() == R.id.id_block) {
                tip = R.string.shield_success;
            } else {
                tip = R.string.unshield_success;
            }
        } else {
            if (loader.getId() == R.id.id_block) {
                tip = R.string.shield_error;
            } else {
                tip = R.string.unshield_error;
            }
        }
        ToastUtil.show(getContext(), tip, Toast.LENGTH_SHORT, 1);
        destroyLoader(loader.getId());
    }

    @Override
    public void setType(int pageType) {
        // Overrides the value read from the intent; onNavigationOption uses whatever was set last.
        this.pageType = pageType;
    }

    @Override
    public void deleteGroupMember() {
        // Asks for confirmation first; cancelling does nothing. On confirm the one member is
        // removed and the result comes back through onDeleteMemberResult.
        new CustomDialog.Builder(getContext())
                .setTitle(R.string.str_group_member_delete_title)
                .setContentText(R.string.str_group_member_delete_message)
                .setPositiveButton(R.string.string_campus_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<GMember> list = new ArrayList<GMember>();
                        list.add(groupMember);
                        GroupMemberDeleteTask task = new GroupMemberDeleteTask(list, FriendProfilePresenter.this);
                        // The task gets a one-item list and is run with argument 2.
                        task.execute(2);

                    }
                })
                .setNegativeButton(R.string.string_campus_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    @Override
    public void addFriend(CacheUser user) {
        // Logged-out users are sent to login, and the dialog is not opened.
        if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
            return;
        }
        showAddFriendDialog(user);
    }

    /**
     * 跳转至聊天页面
     *
     * @param friend
     */
    @Override
    public void sendMessage(ChatFriend friend) {
        // Logged-out users go to login; otherwise chat opens with the given friend.
        if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
        } else {
            Intent intent = new Intent(getContext(), ActPersonalChat.class);
            intent.putExtra("chat_friend", friend);
            CampusActivityManager.startActivity(getContext(), intent);
        }
    }

    @Override
    public void pickup(ChatFriend friend) {
        // Logged-out users go to login. Otherwise a block check on "0" decides whether an
        // AccostDialog opens first or chat opens directly.
        if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
        } else if (ProcessorFactory.getProcessor(AccostProcessor.class).isBlocked("0")) {
            new AccostDialog(getContext(), this, friend).show();
        } else {
            Intent intent = new Intent(getContext(), ActPersonalChat.class);
            intent.putExtra("chat_friend", friend);
            CampusActivityManager.startActivity(getContext(), intent);
        }
    }

    /**
     * 删除亲密好友
     *
     * @param closeFriend
     */
    @Override
    public void deleteFriend(Friend closeFriend) {
        // Removes one friend through MessageSender while a progress dialog is shown; both
        // callbacks post to handler and close the dialog there.
        List<Friend> friends = new ArrayList<>();
        friends.add(closeFriend);
        // Read before the call and kept in a final local, because the callbacks run later.
        final boolean isCloseFriend = closeFriend.isDeleteCloseFriend();
        showInteractingProgressDialog(R.string.str_process_now);
        MessageSender.getInstance().deleteFriends(friends, new GroupMembersSomeView() {
            @Override
            public void onDeleteMemberResult(int result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissInteractingProgressDialog();
                    }
                });
            }

            @Override
            public void onSelectionChanged(final int result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissInteractingProgressDialog();
                        // The view is told only when isDeleteCloseFriend was false, the result is
                        // 0 and the view still exists.
                        if (!isCloseFriend && result == 0 && getView() != null) {
                            getView().onCloseFriendDeleted();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void modifyAlias(Friend friend) {
        // Started with request code 50 so onActivityResult can pick up the edited friend and save
        // the alias.
        Intent intent = new Intent(getContext(), ActCampusEdit.class);
        intent.putExtra("friend", friend);
        // The editor gets a limit of 12 for the alias.
        intent.putExtra("editLimit", 12);
        CampusActivityManager.startActivityForResult(getContext(), intent, 50);
    }

    @Override
    public void showSignature(ChatFriend friend) {
        // Lists signatures for the friend's id, taken from the given ChatFriend rather than from
        // userId.
        Intent signatureList = new Intent(getContext(), ActCampusSignatureList.class);
        signatureList.putExtra("userId", friend.friendId);
        CampusActivityManager.startActivity(getContext(), signatureList);
    }

    @Override
    public void toggleOnlineBuzzing(CacheVisitor cacheVisitor) {
        Bundle args = new Bundle();
        args.putString("userId", cacheVisitor.userId);
        // flips bit 1 of the visitor switch value
        int status = (cacheVisitor.getSwitch_value() ^ 1);
        args.putInt("status", status);
        // The loader is reused and restarted under one id, so a quick second toggle replaces a
        // pending request instead of running next to it.
        if (visitorTask == null) {
            visitorTask = new StatusLoader(getContext(), this);
        }
        restartLoader(R.id.id_activity_order, args, visitorTask);
    }

    @Override
    public void toggleNearbyBuzzing(CacheVisitor cacheVisitor) {
        Bundle args = new Bundle();
        args.putString("userId", cacheVisitor.userId);
        // flips bit 2 of the visitor switch value
        int status = (cacheVisitor.getSwitch_value() ^ 2);
        args.putInt("status", status);
        if (visitorTask == null) {
            visitorTask = new StatusLoader(getContext(), this);
        }
        restartLoader(R.id.id_activity_order, args, visitorTask);
    }

    @Override
    public void showHeartDistance(CacheUser user) {
        // Logged-out users go to login before the heartbeat screen opens.
        if(!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
            return;
        }
        Intent intent = new Intent(getContext(), ActHeartbeat.class);
        intent.putExtra("cache_user", user);
        CampusActivityManager.startActivity(getContext(), intent);
    }

    @Override
    public void sendGift(CacheUser user) {
        Intent intent = new Intent(getContext(), ActCampusCommdityGift.class);
        intent.putExtra("cache_user", user);
        // Started for result with code 59; the gift count itself is updated by the SEND_GIFT
        // broadcast handled in localReceiver.
        CampusActivityManager.startActivityForResult(getContext(), intent, 59);
    }

    @Override
    public void openSpace(ChatFriend friend) {
        Intent intent1 = new Intent();
        intent1.setClass(getContext(), ActUserSpace.class);
        // Passes the stored student record, so the space screen gets null if no student row has
        // loaded yet.
        intent1.putExtra("cache_student", student);
        CampusActivityManager.startActivity(getContext(), intent1);
    }

    /**
     * Opens the gallery with the avatar files and the clicked view's position and size on screen,
     * which the gallery uses as the start point of its scale animation.
     */
    @Override
    public void showAvatar(List<SyncFile> syncFiles, View clickView) {
        List<CacheFile> photoList = new ArrayList<>();
        for (SyncFile photo1 : syncFiles) {
            CacheFile cf = new CacheFile(photo1.local_uri, photo1);
            // Each CacheFile gets its own hash code as its database id.
            cf.databaseId = cf.hashCode();
            photoList.add(cf);
        }
        Intent intent = new Intent(getContext(), ActPhotoGallery.class);
        intent.putExtra("cacheFileList", (ArrayList<CacheFile>) photoList);
        intent.putExtra("need_water_mark", false);
        final int[] location = new int[2];
        clickView.getLocationOnScreen(location);
        intent.putExtra("scaleStartX", location[0]);
        // The on-screen y position is moved by LoochaCookie's unread offset.
        intent.putExtra("scaleStartY", location[1] + LoochaCookie.getUnreadOffset());
        intent.putExtra("scaleStartViewWidth", clickView.getMeasuredWidth());
        intent.putExtra("scaleStartViewHeight", clickView.getMeasuredHeight());
        CampusActivityManager.startActivity(getContext(), intent);
    }

    /**
     * Adds the user as a visitor for reminders and reports the outcome in a toast.
     */
    static class BuzzingLoader extends HTTPDataLoader {

        public BuzzingLoader(Context context, FriendProfilePresenter presenter) {
            super(context, presenter);
        }

        public Void sendBuzzing() throws ConnectException, HttpException, HttpRequestStatusException {
            String userId = getBundleArgs().getString("userId");
            ProcessorFactory.getProcessor(BuzzingService.class).addVisitor(userId);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return sendBuzzing();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            // HTTP code -1 shows no toast. Otherwise status "0" shows success, "2010" shows
            // nothing, and any other status shows failure; the loader is destroyed in every case.
            if (data.getHttpCode() != -1) {
                if ("0".equals(data.getStatusCode())) {
                    ToastUtil.show(getContext(), R.string.buzzing_success, Toast.LENGTH_SHORT, 1);
                } else if (!TextUtils.equals("2010", data.getStatusCode())) {
                    ToastUtil.show(getContext(), R.string.buzzing_failure, Toast.LENGTH_SHORT, 1);
                }
            }
            ((FriendProfilePresenter) getPresenter()).destroyLoader(loader.getId());
        }
    }

    /**
     * Sends a praise for the user and gets the updated count back, which onPraiseResult applies.
     */
    static class PraiseLoader extends HTTPDataLoader {
        public PraiseLoader(Context context, FriendProfilePresenter presenter) {
            super(context, presenter);
        }

        public UserCreditCount loadPraiseCount() throws ConnectException, HttpException, HttpRequestStatusException {
            String userId = getBundleArgs().getString("key_user_id");
            RecommendStudentProcessor processor = ProcessorFactory.getProcessor(RecommendStudentProcessor.class);
            return processor.getUserCreditCount(userId);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadPraiseCount();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            if (getPresenter() != null) {
                ((FriendProfilePresenter) getPresenter()).onPraiseResult(loader, data);
            }
        }
    }

    @Override
    public void toggleRemind() {
        // Returns at once when no user is loaded, before the login check.
        if (StringUtil.isEmpty(userId)) {
            return;
        }
        if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
        } else {
            CacheVisitor visitor = ProcessorFactory.getProcessor(BuzzingService.class).getVisitor(userId);
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            // No stored visitor adds a reminder and an existing one deletes it; both use the same
            // loader id, so a pending request of either kind is replaced.
            if (visitor == null) {
                restartLoader(R.id.id_friends_buzzing, bundle, new BuzzingLoader(getContext(), this));
            } else {
                restartLoader(R.id.id_friends_buzzing, bundle, new DeleteBuzzingLoader(getContext(), this));
            }
        }
    }

    @Override
    public void toggleLove() {
        // Does nothing until realtime info is loaded; student itself must already be set.
        if (student.realtimeInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_user_id", userId);
            boolean toLove = true;
            // A relation id above zero means the user is already loved, so this sends an unlove,
            // e.g. "15" gives false while "0" or an empty value gives true.
            if (ConvertUtil.stringToInt(student.realtimeInfo.relationId) > 0) {
                toLove = false;
            }
            bundle.putBoolean("key_to_love", toLove);
            bundle.putString("key_relation_id", student.realtimeInfo.relationId);
            restartLoader(R.id.id_love, bundle, new LoveLoader(getContext(), this));
        }
    }

    @Override
    public void praise() {
        // Does nothing until realtime info is loaded, like toggleLove.
        if (student.realtimeInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_user_id", userId);
            restartLoader(R.id.id_praise, bundle, new PraiseLoader(getContext(), this));
        }
    }

    /**
     * Destroys the realtime loader, then merges a non-null entity into the stored student (if
     * any), keeps its relation id for love toggling and redraws the counters.
     */
    void onRealtimeInfoLoaded(Loader<EntityWrapper<StudentRealtimeInfo>> loader, EntityWrapper<StudentRealtimeInfo> data) {
        destroyLoader(R.id.load_realtime_info);

        if (data.getEntity() != null) {
            StudentRealtimeInfo info = data.getEntity();

            if (student != null)
                student.parserRealtimeInfo(info);
            relationId = info.relationId;
            getView().setRealtimeInfo(student);
        }
    }

    /**
     * Status 64 means the user already praised and only shows a toast. Otherwise a returned count
     * marks the praise as done and updates the count, while a missing entity just re-enables the
     * praise area.
     */
    void onPraiseResult(Loader<EntityWrapper<UserCreditCount>> loader, EntityWrapper<UserCreditCount> data) {
        destroyLoader(R.id.id_praise);
        if (64 == ConvertUtil.stringToInt(data.getStatusCode())) {
            ToastUtil.show(getContext(), R.string.toast_praise_already, Toast.LENGTH_SHORT, 1);
        } else {
            if (student.realtimeInfo != null) {
                if (data.getEntity() != null) {
                    UserCreditCount userCreditCount = data.getEntity();
                    student.realtimeInfo.praise_flag = String.valueOf(true);
                    student.realtimeInfo.praise_count = userCreditCount.count;
                    getView().setRealtimeInfo(student);
                } else {
                    getView().enablePraiseArea();
                }
            }
        }
    }

    /**
     * Only destroys the finished loader; the result is not read.
     */
    public void releaseLoaderOnUnblock(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        destroyLoader(loader.getId());
    }

    /** A visitor reminder was removed (DeleteBuzzingLoader). */
    @Override
    public void onDeleteBuzzingFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        // Only the loader is destroyed; nothing on screen changes here.
        destroyLoader(loader.getId());
    }
}
