/*
 * Drives a group chat screen: it pages group messages out of the local database, asks for a
 * network fetch when the local rows run short, and manages the send editor's draft and @-mentions.
 * Paging follows pageIndex, which grows by one on each refresh and widens the ChatLoader query to
 * pageIndex times PAGE_SIZE rows. A content observer on the group message URI reruns that query
 * whenever the table changes. onPause saves the editor draft as a GMEditMsg keyed by the group id
 * and type name, and initUIData loads it back through EditMsgLoadTask with the same pair.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.UniverseDataCollection;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActGroupMemberList;
import com.teltano.loochadroid.campuscloud.mvp.model.CommunityProcessor;
import com.teltano.loochadroid.campuscloud.mvp.chatroom.GroupMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatActionCallbacks;
import com.teltano.loochadroid.campuscloud.mvp.presenter.EditorPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatView;
import com.teltano.loochadroid.campuscloud.task.EditMsgLoadTask;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.EditMsg;
import com.teltano.loochadroid.model.server.campus.GMEditMsg;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ChatCountProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.UniverseDataProcessor;
import com.teltano.loochadroid.service.NotifyManager;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.ui.view.PMSendEditorView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.DraftManager;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatPresenter extends BaseListPresenter<ChatView> implements ChatActionCallbacks<ChatView>,EditorPresenter<ChatView> {
    private String groupId ;
    /**
     * Number of pages of local messages currently shown. It starts at 1, only refreshData
     * increases it, and it is saved and restored with the instance state under "page_index".
     */
    private int pageIndex = 1;
    Map<String, Long> atUsers = new HashMap<String,Long>();
    /**
     * Page index whose load last reached onMessagesLoaded. It stays -1 until the first load, so
     * the first shortfall on any page can still start a network fetch.
     */
    private int lastLoadedPage = -1;
    @Override
    public void setGroupId(String id) {
        groupId = id;
    }

    /**
     * Runs the paged group-message query off the main thread and hands the cursor back to the
     * owning presenter.
     */
    static class ChatLoader extends PresenterLoader {

        public ChatLoader(Context context, ChatPresenter presenter) {
            super(context, presenter);
        }

        // Takes the newest messages of the loaded pages and returns them oldest first
        public Cursor queryGroupMessages(){
            // Reads from the signed-in user's database; the group id and page count come from the
            // Bundle built in reloadMessages.
            final String userId = LoochaCookie.getLoochaUserId();
            String param = getBundleArgs().getString("group_Id");
            int pageIndex = getBundleArgs().getInt("page_index");
            String subSql = "(SELECT * FROM _group_msg WHERE _owner_id=? ORDER BY _create_time DESC LIMIT "
                    + pageIndex*GroupMessageProcessor.PAGE_SIZE+") ";
            return DatabaseManager.getInstance(userId).getReadableDatabase().rawQuery( "SELECT * FROM " +subSql+ " ORDER BY " + "_create_time"+" ASC ", new String[]{param});
        }

        /**
         * Delivers only while the loader still has a presenter; otherwise the cursor is not shown.
         */
        public void deliverResult(Loader<Cursor> cursorLoader, Cursor data) {
            if(getPresenter()!=null){
                ((ChatPresenter)getPresenter()).onMessagesLoaded(cursorLoader, data);
            }
        }

        @Override
        public Object loadInBackground() {
            return queryGroupMessages();
        }

        @Override
        public void onLoadFinished(Loader loader, Object o) {
            deliverResult(loader, (Cursor) o);
        }
    }

    /**
     * Without a group id there is nothing to query, so setGroupId must run before the first start
     * or reload.
     */
    private void reloadMessages(){
        if(TextUtils.isEmpty(groupId)){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("group_Id",groupId);
        bundle.putInt("page_index",pageIndex);
        // The Bundle keys must match the ones queryGroupMessages reads.
        restartLoader(R.id.id_group_chat, bundle, new ChatLoader(getContext(), this));
    }


    /**
     * Calls the base class's refreshData, not this class's override, so pageIndex is left
     * unchanged here.
     */
    @Override
    public void loadMoreData() {
        super.refreshData();
    }


    /**
     * Opens the member list for the @-picker and passes the signed-in user in "user_list". Request
     * code 81 is the one onActivityResult handles.
     */
    public void startMemberSelect() {
        Intent intent = new Intent(getContext(),ActGroupMemberList.class);
        intent.putExtra("group_Id",groupId);
        ArrayList<String> users = new ArrayList<String>();
        users.add(LoochaCookie.getLoochaUserId());
        intent.putExtra("user_list", users);
        CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 81);
    }

    /**
     * Chooses between asking for more network data and ending the refresh, then shows the cursor
     * either way.
     */
    void onMessagesLoaded(Loader<Cursor> loader,Cursor data){
        destroyLoader(loader.getId());
        // Asks the base class for more data only when past page 1, the local rows do not fill
        // pageIndex pages, and this page has not already been handled. Example: with pageIndex 2,
        // fewer than 2×PAGE_SIZE rows and lastLoadedPage 1, a fetch starts. When new rows change
        // the table and the observer reloads page 2, lastLoadedPage is already 2, so the refresh
        // completes instead of fetching again.
        if(data!=null && pageIndex!=1 && data.getCount()<pageIndex* GroupMessageProcessor.PAGE_SIZE&&lastLoadedPage!=pageIndex){
            super.loadMoreData();
        }else{
            onRefreshCompleted();
        }
        getView().showMessages(data,false);
        // Must come after the check above, which compares against the page of the previous load.
        lastLoadedPage = pageIndex;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 81) {
                // This local list shadows the atUsers field; each returned user is inserted into
                // the editor as a mention.
                ArrayList<CacheUser> atUsers = (ArrayList<CacheUser>) data.getSerializableExtra("cacheContent");
                PMSendEditorView sendEditorView = getView().getSendEditorView();
                for (CacheUser user : atUsers) {
                    sendEditorView.insertAtUser(user);
                }
            }
        }

    }

    /**
     * Uses the base class's getPageIndex(), which is separate from the pageIndex field.
     */
    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return ProcessorFactory.getProcessor(CommunityProcessor.class).fetchGroupMessages(getPageIndex(),groupId);
    }

    @Override
    public String getLocalDBQuerySelection() {
        return "_owner_id=?";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return new String[]{groupId};
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        return "_create_time ASC";
    }

    /**
     * Returns the clause with the LIMIT keyword included, sized to the same pageIndex×PAGE_SIZE
     * rows as ChatLoader.
     */
    @Override
    public String getLocalDBQueryLimit() {
        return " LIMIT "+pageIndex* GroupMessageProcessor.PAGE_SIZE;
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.GROUP_MSG_URI;
    }

    /**
     * Does nothing, because messages reach the view through ChatLoader and onMessagesLoaded.
     */
    @Override
    public void onLocalDBQueryFinished(Cursor cursor) {

    }


    /**
     * Restores the saved draft for this group and starts watching the group message table so that
     * onContentChange can reload.
     */
    @Override
    public void initUIData() {
        Bundle bundle = new Bundle();
        bundle.putString("type", GMEditMsg.class.getName());
        // The draft is looked up by the type name and by the group id under "userId", the same
        // pair onPause writes into the saved collection.
        bundle.putString("userId",groupId);
        initLoader(R.id.id_edit_chat_restore,bundle,new EditMsgLoadTask(getContext(),this, GMEditMsg.class));
        registerContentObserver(getLocalDBQueryUri());
    }

    /**
     * Applies the restored draft, then attaches the @ watcher; the watcher is added even when no
     * draft exists.
     */
    @Override
    public void onEditMsgLoaded(Loader<EditMsg> loader, EditMsg editMsg) {
        destroyLoader(loader.getId());
        PMSendEditorView sendEditorView = getView().getSendEditorView();
        if(editMsg!=null){
            // Restores the text only if the editor is still empty, so anything typed before the
            // load finished is kept.
            if(editMsg.message!=null&& TextUtils.isEmpty(sendEditorView.getEditText())){
                sendEditorView.setEditText(TextSpanUtil.toSpannable(editMsg.message, getContext()));
            }
            if(editMsg instanceof GMEditMsg){
                GMEditMsg tempGMEditMsg = (GMEditMsg) editMsg;
                sendEditorView.setAtUser(tempGMEditMsg.atUser);
            }
        }
        sendEditorView.addTextWatcher(new TextWatcher() {

            int beforeLength = -1;
            int afterLength = -1;
            int changeStart = 0 ;
            int changeCount = 0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLength = s==null?0:s.length();
                changeStart = start;
                changeCount = after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                afterLength = s==null?0:s.length();
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!=null){
                    // Typing a single '@' (or full-width '＠') opens the member picker
                    String affect = s.toString().substring(changeStart,changeStart+changeCount);
                    if(afterLength>beforeLength&&(TextUtils.equals(affect,"@")||TextUtils.equals(affect,"＠"))){
                        startMemberSelect();
                    }
                    // Runs on every change so that mentions whose text was edited away are dropped
                    // from the editor's at-user list.
                    sendEditorView.removeStaleAtUsers(s.toString());
                }
            }
        });
    }

    /**
     * Each refresh shows one more page of older messages by widening the local query;
     * onMessagesLoaded then decides whether a network fetch is needed.
     */
    @Override
    public void refreshData() {
        pageIndex += 1;
        reloadMessages();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to page 1 when no page was saved.
        pageIndex = savedInstanceState.getInt("page_index",1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_index",pageIndex);
    }

    @Override
    protected void onContentChange(Uri uri) {
        // A change to the group message URI reruns the local query at the current page count.
        if(uri==getLocalDBQueryUri()){
           reloadMessages();
        }
    }

    @Override
    public void onDestroy() {
        // Stops reloads on table changes, then marks the group's messages read before the base
        // teardown.
        unregisterAllContentObservers();
        ProcessorFactory.getProcessor(CommunityProcessor.class).markAsRead(groupId);
        super.onDestroy();
    }

    /**
     * Fetches from the network on start only when the base class asks for it and no earlier start
     * has done so. If auto refresh is meant to run once, refreshLoaded then blocks later starts.
     * The local query reruns on every start.
     */
    @Override
    public void onInnerStart() {
        if(!refreshLoaded&&needLoadNetDataOnStart()){
            super.refreshData();
        }
        if(needAutoRefreshDataOnlyOnce()){
            refreshLoaded = true;
        }
        reloadMessages();
    }

    @Override
    public void onResume() {
        // On a background thread, clears pending ID_BASE_5 notifications and flags this group;
        // onPause removes the flag again.
        LoochaExecutor.getNormal().execute(new Runnable() {
            @Override
            public void run() {
                NotifyManager.getInstance().cancelNotifications(new int[]{NotifyManager.INotification.ID_BASE_5});
                NotifyManager.getInstance().addFlag(NotifyManager.INotification.ID_BASE_5,groupId);
            }
        });
        super.onResume();
    }

    /**
     * Saves the editor text and mentions each time the screen leaves the foreground, so the draft
     * can be restored on the next initUIData.
     */
    @Override
    public void onPause() {
        PMSendEditorView sendEditorView = getView().getSendEditorView();
        String string = sendEditorView.getEditText();
        GMEditMsg editMsg = new GMEditMsg();
        editMsg.atUser = sendEditorView.getAtListMap();
        editMsg.message = string;
        // The collection is keyed by the group id and the GMEditMsg type name so that initUIData's
        // EditMsgLoadTask finds it again.
        UniverseDataCollection<EditMsg> collection = new UniverseDataCollection();
        collection.userId = groupId;
        collection.type = GMEditMsg.class.getName();
        collection.dataList = new ArrayList<>();
        collection.dataList.add(editMsg);
        ProcessorFactory.getProcessor(UniverseDataProcessor.class).saveCollection(collection,"",null,null,null,1,null);
        ProcessorFactory.getProcessor(ChatCountProcessor.class).markRead(groupId,6);
        // Also keeps the plain text in DraftManager under the same group id.
        DraftManager.getInstance().saveDraft(String.valueOf(6),groupId,string);
        super.onPause();
        // Runs after the base pause: removes the group flag set in onResume and clears the group
        // notifications once more.
        LoochaExecutor.getNormal().execute(new Runnable() {
            @Override
            public void run() {
                NotifyManager.getInstance().removeFlag(NotifyManager.INotification.ID_BASE_5,groupId);
                NotifyManager.getInstance().cancelNotifications(new int[]{NotifyManager.INotification.ID_BASE_5});
            }
        });

    }
}
