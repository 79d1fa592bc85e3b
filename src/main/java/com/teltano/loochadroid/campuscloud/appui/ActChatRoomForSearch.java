/*
 * A chat-room activity that lays a search panel over the message list. Each edit of the search
 * field asks the presenter to search, and results come back as cursors through onCursorUpdated,
 * which the SearchResultAdapter binds as rows showing publisher, text and time. Tapping a row
 * passes that message's id to the presenter's handleClick, and the panel's go-back and clear
 * buttons reach handleClick with no item. When the main message cursor loads, it goes to the
 * presenter first and then to the base class, and the list scrolls once to selectedPosition while
 * autoScroll is set. The send editor is hidden when the search bar is shown and whenever a real
 * position is selected.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.Intent;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ChatRoomSendPresenterImpl;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.ChatRoomSendEditorView;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomSearchPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ChatRoomSearchPresenterImpl;
import com.teltano.loochadroid.ui.adapter.BaseChatMessageAdapter;
import com.teltano.loochadroid.ui.adapter.ChatRoomMessageAdapter;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.mvp.presenter.EditorPresenter;
import com.teltano.mvp.presenter.BasePresenter;

public class ActChatRoomForSearch extends ActChatBase implements TextWatcher,View.OnClickListener,ChatRoomView,EditorPresenter.PresenterListener{
    EditText searchInput;
    private ImageView clearButton;
    ListView resultList;
    private ActChatRoomForSearch.SearchResultAdapter searchAdapter;
    View emptyView;


    @Override
    public void showSearchBar() {
        // The root is null, so LayoutInflater ignores the attach flag and returns the inflated
        // panel unattached. The panel is added by hand at the end of this method.
        ViewGroup searchView = (ViewGroup)getLayoutInflater().inflate(R.layout.layout_search_pop_window,null,true);
        searchInput = (EditText)searchView.findViewById(R.id.id_search);
        resultList = (ListView)searchView.findViewById(R.id.id_search_group);
        emptyView = searchView.findViewById(R.id.id_empty);
        searchView.findViewById(R.id.id_go_back).setOnClickListener(this);
        clearButton = (ImageView)searchView.findViewById(R.id.search_box_clear);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        // The adapter starts with no cursor, so no rows appear until the presenter delivers
        // results through onCursorUpdated.
        searchAdapter = new ActChatRoomForSearch.SearchResultAdapter(this,R.layout.layout_message_search);
        resultList.setAdapter(searchAdapter);
        searchInput.setFocusable(true);
        contentLayout.addView(searchView);

        ((ChatRoomSendEditorView)editorView).setVisibility(View.GONE);
    }

    @Override
    public void clearSearchInput() {
        // setText fires onTextChanged. That hides the clear button and the result list, and it
        // also sends an empty search to the presenter.
        searchInput.setText("");
    }

    @Override
    protected BaseChatMessageAdapter createAdapter(ViewGroup listView) {
        return new ChatRoomMessageAdapter(this,listView);
    }


    @Override
    public void setGroupId(long mChatId) {
        ((ChatRoomSendEditorView)editorView).setGroupId(mChatId);
    }

    @Override
    public void onCursorUpdated(Cursor cursor) {
        // A null cursor is ignored, so the previous results stay on screen.
        if(cursor!=null){
            searchAdapter.changeCursor(cursor);
        }
    }

    @Override
    public void onCursorLoaded(Cursor cursor, boolean load) {
        ((ChatRoomSearchPresenter) getPresenter()).setCursor(cursor);
        super.onCursorLoaded(cursor, load);
        if(cursor!=null){
            // Posting defers the jump to a later pass of the UI loop, after the base class has
            // taken the cursor. The selected row is then placed at the top edge (offset 0).
            // Clearing autoScroll afterwards means later loads do not jump back.
            chatListView.getRefreshableView().post(new Runnable() {
                @Override
                public void run() {
                    if(isAutoScroll()&&selectedPosition!=-1){
                        chatListView.getRefreshableView().setSelectionFromTop(selectedPosition, 0);
                        setAutoScroll(false);
                    }
                }
            });
        }
    }

    /** A message was sent: the list follows it to the bottom. */
    @Override
    public void onMessageSent() {
        ListView listView = chatListView.getRefreshableView();
        // ALWAYS_SCROLL keeps the list pinned to the bottom as rows are added. setSelection(count
        // - 1) jumps to the last row straight away.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setSelection(listView.getCount() - 1);
    }

    @Override
    public void onDataLoaded(Object objects, boolean load) {
        // objects must be a Cursor or null, otherwise the cast throws.
        Cursor cursor = (Cursor)objects;
        onCursorLoaded(cursor,load);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onActionSelected(int id) {
        // The title's settings button opens the room's settings.
        if (id == R.id.id_setting) {
            Intent intent = new Intent(this, ActGroupChatRoomSettings.class);
            // The group id is passed on unchanged, as a string extra under the same key.
            intent.putExtra("group_Id", getIntent().getStringExtra("group_Id"));
            CampusActivityManager.startActivityWithCheck(this, intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    /**
     * A value of -1 means there is no target row. The int defaults to 0 until setSelectedPosition
     * is called, so a load before that call scrolls to row 0.
     */
    int selectedPosition;
    @Override
    public void setSelectedPosition(int selectedPosition) {
        // Any real position hides the send editor. For -1 only the field is updated.
        if(selectedPosition!=-1){
            ((ChatRoomSendEditorView)editorView).setVisibility(View.GONE);
        }
        this.selectedPosition = selectedPosition;
    }

    /**
     * Starts true, so the first load that has a cursor and a selected position scrolls once. After
     * that, only setAutoScroll(true) re-arms it.
     */
    private boolean autoScroll = true;

    public boolean isAutoScroll() {
        // Both accessors lock on the activity instance. The flag is read inside the Runnable
        // posted from onCursorLoaded.
        synchronized (this){
            return autoScroll;
        }
    }

    public void setAutoScroll(boolean autoScroll) {
        synchronized (this){
            this.autoScroll = autoScroll;
        }
    }

    @Override
    protected void prepareChatViews() {

    }

    @Override
    protected void resetChatViews() {

    }


    /**
     * The go-back and clear buttons both land here. The presenter tells them apart by view id, and
     * no item is passed.
     */
    @Override
    public void onClick(View v) {
        ((ChatRoomSearchPresenter) getPresenter()).handleClick(v.getId(), null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly and skips the superclass handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With text present, the empty view's visibility is left to changeCursor. The search call
        // below runs for every edit, including one that empties the field.
        if(!TextUtils.isEmpty(s)){
            clearButton.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.VISIBLE);
        }else{
            clearButton.setVisibility(View.GONE);
            resultList.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
        ((ChatRoomSearchPresenter) getPresenter()).search(s.toString());
    }

    /*搜索结果适配器*/
    class SearchResultAdapter extends ResourceCursorAdapter implements View.OnClickListener{
        /**
         * Kept for the fallback path in getView, which builds and binds rows itself.
         */
        private Context context;
        public SearchResultAdapter(Context context, int layout) {
            // No initial cursor, and the final false turns off auto-requery.
            super(context,layout, null,false);
            this.context = context;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ResultViewHolder viewHolder = (ResultViewHolder)view.getTag();
            // Columns are read only when the cursor has rows. Otherwise the recycled view keeps
            // whatever it showed before.
            if(cursor!=null&&cursor.getCount()>0) {
                String publisherId = cursor.getString(cursor.getColumnIndex("_publisher_id"));
                String publisherName = cursor.getString(cursor.getColumnIndex("_publisher_name"));
                CacheUser cacheUser = new CacheUser(publisherId,publisherName,cursor.getString(cursor.getColumnIndex("_publisher_avatar")));
                viewHolder.avatarView.setCacheUser(cacheUser);
                viewHolder.nameView.setText(publisherName);
                String text = cursor.getString(cursor.getColumnIndex("_text_message"));
                viewHolder.contentView.setText(text);
                String time = TimeUtil.formatTime(context,cursor.getLong(cursor.getColumnIndex("_time")));
                viewHolder.timeView.setText(time);
                // The row's id is stored as a String under id_key on the item view, and onClick
                // reads it back from there.
                final long id = cursor.getLong(cursor.getColumnIndex("_id"));
                viewHolder.itemView.setTag(R.id.id_key,String.valueOf(id));
            }
        }

        @Override
        public void changeCursor(Cursor cursor) {
            // After the swap, an empty query hides both the list and the empty view. A non-empty
            // query shows the empty view only for a zero-row cursor. For example, "ab" with 0 rows
            // shows it and 3 rows hides it. A null cursor leaves visibility as it was.
            super.changeCursor(cursor);
            if(TextUtils.isEmpty(searchInput.getText().toString())) {
                emptyView.setVisibility(View.INVISIBLE);
                resultList.setVisibility(View.INVISIBLE);
            }else{
                if(cursor!=null){
                    if(cursor.getCount()>0){
                        emptyView.setVisibility(View.INVISIBLE);
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // If the base path throws, the row is built or reused and bound here instead. The
            // result of moveToPosition is not checked, and bindView only tests that the cursor has
            // rows.
            try{
               return super.getView(position, convertView, parent);
            }catch(Exception e){
                Cursor cursor = getCursor();
                View v = null;
                if (convertView == null) {
                    v = newView(context, cursor, parent);
                }else{
                    v = convertView;
                }
                if(cursor!=null){
                    cursor.moveToPosition(position);
                }
                bindView(v, context, cursor);
                return v;
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The holder is created only for a freshly inflated view. A view that already carries
            // one is returned as is.
            View view = super.newView(context, cursor, parent);
            ActChatRoomForSearch.ResultViewHolder viewHolder = (ActChatRoomForSearch.ResultViewHolder)view.getTag();
            if(viewHolder==null){
                viewHolder = new ActChatRoomForSearch.ResultViewHolder();
                viewHolder.itemView = view.findViewById(R.id.id_item);
                viewHolder.avatarView = (UserAvatarView)view.findViewById(R.id.id_avatar);
                viewHolder.nameView = (TextView)view.findViewById(R.id.id_name);
                viewHolder.contentView = (TextView)view.findViewById(R.id.id_msg_content);
                viewHolder.timeView = (TextView)view.findViewById(R.id.id_time);
                // The adapter itself handles item taps, through onClick below.
                viewHolder.itemView.setOnClickListener(this);
                view.setTag(viewHolder);
            }
            return view;
        }

        @Override
        public void onClick(View view) {
            // Only taps on the item area are forwarded, with the message id string stored by
            // bindView.
            if(view.getId() == R.id.id_item){
                String item = (String)view.getTag(R.id.id_key);
                ((ChatRoomSearchPresenter) getPresenter()).handleClick(view.getId(), item);
            }
        }
    }

    /**
     * Caches a row's child views so that bindView does not repeat findViewById.
     */
    static class ResultViewHolder{
        public View itemView;
        public UserAvatarView avatarView;
        public TextView nameView;
        public TextView contentView;
        public TextView timeView;
    }

    /**
     * A protected hook for the presenter; createPresenter delegates to it.
     */
    protected ChatRoomSearchPresenter<ChatRoomView> createChatRoomPresenter() {
        return new ChatRoomSearchPresenterImpl();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createChatRoomPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_chat_room_send_editor;
    }

    @Override
    protected EditorPresenter createEditorPresenter() {
        return new ChatRoomSendPresenterImpl() ;
    }
}
