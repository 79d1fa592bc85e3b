/*
 * Runs the circle member list. initUIData reads the circle id, owner id and chat flag from the
 * intent, sets the view's select mode, registers an observer on MEMBERS_URI and loads the list.
 * MemberListCallbacks queries stored members by keyword, and showMembers sorts them by role before
 * handing them to the view. Delete and role-change requests run as HTTP loaders. A change at
 * MEMBERS_URI or a new keyword reloads the list, observers are dropped in onDestroy, and in chat
 * mode finishWithUsers returns the chosen users to the caller.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.tasks.PresenterLoader;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.cache.ApplyItem;
import com.teltano.loochadroid.circle.presenter.CircleMembersContract;
import com.teltano.loochadroid.circle.processor.CircleMemberProcessor;
import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.circle.helper.ProfileLauncher;
import com.teltano.loochadroid.circle.view.CircleMembersView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class CircleMembersPresenter extends BasePresenter3<CircleMembersView> implements CircleMembersContract<CircleMembersView> {
    /**
     * Taken from the "enterprise_id" intent extra; it identifies the circle in every request.
     */
    String enterpriseId;
    String ownerId;
    boolean isChat;
    /**
     * Null until onKeywordChanged stores a trimmed value; it is passed to queryMembers as the
     * search text.
     */
    String keyword;

    @Override
    public void onTabSelected(int position) {

    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        CircleMemberProcessor processor = ProcessorFactory.getProcessor(CircleMemberProcessor.class);
        return processor.getMembers(enterpriseId);
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        // All setup, including the observer registration, happens only when the screen has an
        // intent.
        if(intent != null){
            enterpriseId = intent.getStringExtra("enterprise_id");
            ownerId = intent.getStringExtra("owner_id");
            isChat = intent.getBooleanExtra("is_chat", false);
            getView().setSelectMode(isChat);
            registerContentObserver(CircleChatContract.MEMBERS_URI);
            loadMembers();
        }

    }

    /**
     * Restarts R.id.id_mission_accept each time with the current keyword; MemberListCallbacks
     * reads "group_Id" and "search_student_keyword" from the bundle.
     */
    private void loadMembers(){
        Bundle bundle = new Bundle();
        bundle.putString("group_Id", enterpriseId);
        bundle.putBoolean("is_chat",isChat);
        bundle.putString("search_student_keyword",keyword);
        restartLoader(R.id.id_mission_accept, bundle, new MemberListCallbacks(getContext(), this));
    }

    @Override
    public void onChatRequested(CacheUser cacheUser) {
        ProfileLauncher.launch(getContext(),cacheUser);
    }

    @Override
    public void onDeleteRequested(ApplyItem applyItem) {
        // The keys "enterprise_id", "userId" and "templateId" must match what
        // DeleteMemberCallbacks reads.
        Bundle bundle = new Bundle();
        bundle.putString("enterprise_id",enterpriseId);
        bundle.putString("userId",applyItem.userId);
        bundle.putString("templateId", applyItem.templateId);
        restartLoader(R.id.id_delete, bundle, new DeleteMemberCallbacks(getContext(), this));
    }

    @Override
    public void onStateChangeRequested(ApplyItem applyItem, int type) {
        // The user id goes under "_user" and the role under "tag", matching MemberStateCallbacks.
        // The call runs under R.id.id_circle_members.
        Bundle bundle = new Bundle();
        bundle.putString("enterprise_id",enterpriseId);
        bundle.putString("_user",applyItem.userId);
        bundle.putString("templateId", applyItem.templateId);
        bundle.putInt("tag", type);
        restartLoader(R.id.id_circle_members, bundle, new MemberStateCallbacks(getContext(), this));
    }

    /**
     * Example: roles [52, 116 (A), MAX_VALUE (B), 116 (C), 0]. The first list becomes [B, A, C],
     * the second holds the 52 item, and the id list is [A's id, C's id]. The role-0 item is
     * dropped. Items with Integer.MAX_VALUE are inserted at index 0, so the last one found comes
     * first.
     */
    private void showMembers(Loader<List<ApplyItem>> loader,List<ApplyItem> members){
        destroyLoader(loader.getId());

        List<ApplyItem> master_manager = new ArrayList<>();
        List<ApplyItem> normal_manager = new ArrayList<>();
        List<String> manager_asc_ids = new ArrayList<>();
        for(int i = 0; i < members.size() ;i++){
            ApplyItem applyItem = members.get(i);
            if(applyItem.getRole() == 116 || applyItem.getRole() == Integer.MAX_VALUE){
                if(applyItem.getRole() == Integer.MAX_VALUE){
                    master_manager.add(0,applyItem);
                }else{
                    master_manager.add(applyItem);
                }
                if(applyItem.getRole() == 116){
                    manager_asc_ids.add(applyItem.userId);
                }
            }else if(applyItem.getRole() == 52){
                normal_manager.add(applyItem);
            }
        }

        getView().showMembers(master_manager,normal_manager,ownerId,manager_asc_ids);
    }

    private void onDeleteDone(Loader<EntityWrapper<Void>> loader,EntityWrapper<Void> result){
        destroyLoader(loader.getId());
        if (result != null && TextUtils.equals(result.getStatusCode(), String.valueOf(0))) {
        }
    }

    private void onMemberActionDone(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> result){
        destroyLoader(loader.getId());
        if (result != null && TextUtils.equals(result.getStatusCode(), String.valueOf(0))) {
        }
    }

    @Override
    protected void onContentChange(Uri uri) {
        // Reloads only for MEMBERS_URI, the one URI registered in initUIData.
        if(uri == CircleChatContract.MEMBERS_URI){
            loadMembers();
        }

    }

    @Override
    public void onKeywordChanged(String keyword) {
        // Compares against the stored trimmed keyword. Example: stored null and "ab" arrives, so
        // "ab" is stored and the list reloads; "ab" again causes no reload.
        if(!TextUtils.equals(this.keyword,keyword)){
            this.keyword = keyword.trim();
            loadMembers();
        }
    }

    @Override
    public void finishWithUsers(ArrayList<CacheUser> cacheUsers) {
        // The chosen users go back under "cacheContent" with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("cacheContent", cacheUsers);
        getContext().setResult(Activity.RESULT_OK, intent);
        getContext().finish();
    }

    @Override
    public void onDestroy() {
        // Observers are unregistered before the base class tears down.
        unregisterAllContentObservers();
        super.onDestroy();
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
    }

    /**
     * The members kept for the circle, found by the keyword.
     */
    static class MemberListCallbacks extends PresenterLoader<List<ApplyItem>, CircleMembersPresenter> {
        public MemberListCallbacks(Context context, CircleMembersPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public List<ApplyItem> loadInBackground() {
            Bundle args = getBundleArgs();
            // The group id and the keyword, which may be null, are passed to queryMembers as they
            // are.
            return ProcessorFactory.getProcessor(CircleMemberProcessor.class).queryMembers(args.getString("group_Id"),
                    args.getString("search_student_keyword"));
        }

        @Override
        public void onLoadFinished(Loader<List<ApplyItem>> loader, List<ApplyItem> data) {
            CircleMembersPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.showMembers(loader, data);
            }
        }
    }

    /**
     * Removes a member from the circle.
     */
    static class DeleteMemberCallbacks extends HTTPDataLoader<Void, CircleMembersPresenter> {
        public DeleteMemberCallbacks(Context context, CircleMembersPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            // Deletes the member by circle id, user id and templateId taken from the bundle built
            // in onDeleteRequested.
            ProcessorFactory.getProcessor(CircleMemberProcessor.class).deleteMember(args.getString("enterprise_id"), args.getString("userId"),
                    args.getString("templateId"));
            return null;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
            super.onLoadFinished(loader, data);
            CircleMembersPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onDeleteDone(loader, data);
            }
        }
    }

    /**
     * Makes a member a manager, or an ordinary member again (tag: the role to give).
     */
    static class MemberStateCallbacks extends HTTPDataLoader<Void, CircleMembersPresenter> {
        public MemberStateCallbacks(Context context, CircleMembersPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            // The int "tag" is the role passed from onStateChangeRequested.
            ProcessorFactory.getProcessor(CircleMemberProcessor.class).changeMemberState(args.getString("enterprise_id"), args.getString("_user"),
                    args.getString("templateId"), args.getInt("tag"));
            return null;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
            super.onLoadFinished(loader, data);
            CircleMembersPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onMemberActionDone(loader, data);
            }
        }
    }
}
