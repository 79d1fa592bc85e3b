/*
 * Shows the user's chat rooms from a cursor that the presenter passes to showChatRooms, with one
 * cursor adapter drawing every row. createRefreshView builds that adapter and copies the
 * "click_to_back" extra into its select mode. onCreate then attaches the presenter and sets the
 * title, which a "title" extra can replace. bindView stores each room's id and chosen name as tags
 * on the row. The adapter's single click handler reads those tags to call either selectChatRoom or
 * openChatRoom on the presenter. Pulling to refresh is turned off.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomListView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ChatRoomListPresenterImpl;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.TimeUtil;

/**
 * Lists the chat rooms the user belongs to. When started with "click_to_back" set, tapping a room
 * selects it through the presenter; otherwise it opens the room.
 */
public class ActMyChatRoomList extends ActSlidingPullToRefreshListView<ChatRoomListPresenter<ChatRoomListView>,ListView>
        implements ChatRoomListView{
    /**
     * Created in createRefreshView, so showChatRooms needs that method to have run first or it
     * fails on a null adapter.
     */
    private ChatRoomListAdapter adapter;
    /**
     * Stays false unless the intent carries "click_to_back", so a missing extra keeps the
     * open-room behaviour.
     */
    boolean clickToBack = false;
    @Override
    public void showChatRooms(Cursor cursor, boolean clean) {
        // changeCursor swaps in the new cursor and closes the one it replaces, so the presenter
        // must not keep reading an earlier cursor after handing over a new one.
        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getPageId() {
        // The page id depends on the mode, so getPageId must not be called before clickToBack is
        // read from the intent.
        return clickToBack ? "P_5_9" : "P_12_4";
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.id_my_chat_room_list);
        adapter = new ChatRoomListAdapter(this);
        // The flag is also read in onCreate. Here it must be read before setSelectMode, because
        // this method can run before that code in onCreate.
        if(getIntent() != null && getIntent().hasExtra("click_to_back")){
            clickToBack = getIntent().getBooleanExtra("click_to_back",false);
        }
        adapter.setSelectMode(clickToBack);
        pullToRefreshListView.setAdapter(adapter);
        return pullToRefreshListView;
    }


    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // With the mode disabled the list offers no pull gesture, and its rows change through
        // showChatRooms.
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_my_chat_room_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new ChatRoomListPresenterImpl());
        setTitleRes(R.string.my_chatroom_list);
        if(getIntent() != null) {
            // Runs after setTitleRes, so a "title" extra replaces the default chat room list
            // title.
            if (getIntent().hasExtra("title"))
                setTitleText(getIntent().getStringExtra("title"));
            if(getIntent().hasExtra("click_to_back")){
                clickToBack = getIntent().getBooleanExtra("click_to_back",false);
            }
        }
    }

    class ChatRoomListAdapter extends ResourceCursorAdapter implements View.OnClickListener,View.OnLongClickListener{
        boolean selectMode = false;
        public ChatRoomListAdapter(Context context) {
            // Starts with a null cursor, so the list stays empty until showChatRooms supplies one.
            super(context, R.layout.layout_my_chat_room_item,null);
        }

        public void setSelectMode(boolean selectMode) {
            this.selectMode = selectMode;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The holder was attached in newView, which runs for each new row before that row is
            // first bound.
            ChatRoomViewHolder holder = (ChatRoomViewHolder) view.getTag();
            // Every column read below must exist in the presenter's cursor, because getColumnIndex
            // returns -1 for a name it does not find.
            String id = String.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));
            String name = cursor.getString(cursor.getColumnIndex("_name"));
            String localName = cursor.getString(cursor.getColumnIndex("_local_name"));
            String conversationText = cursor.getString(cursor.getColumnIndex("_conversation_text"));
            String text = cursor.getString(cursor.getColumnIndex("_text_message"));
            int unreadCount = cursor.getInt(cursor.getColumnIndex("_unread"));
            String avatar = cursor.getString(cursor.getColumnIndex("_avatar"));
            long updateTime = cursor.getLong(cursor.getColumnIndex("_update_time"));
            int top = cursor.getInt(cursor.getColumnIndex("_up_time"));
            int atFlag = cursor.getInt(cursor.getColumnIndex("_at_flag"));
            String uid = cursor.getString(cursor.getColumnIndex("_uid"));
            long lastPMessageTime = 0;
            String pubName = cursor.getString(cursor.getColumnIndex("_pub_name"));
            String pubNick = cursor.getString(cursor.getColumnIndex("_pub_nick"));
            // The sender label is tried in order: friend name for the uid, then public nickname,
            // then public name. If all are missing, the bare conversation text is used. When
            // conversationText is empty, the stored text message is shown unchanged.
            if(!TextUtils.isEmpty(conversationText)){
                // The alias is looked up each time a row with conversation text is bound, keyed by
                // the sender uid.
                String realName = ProcessorFactory.getInstance(FriendProcessor.class).getAlias(uid);
                if(!TextUtils.isEmpty(realName)){
                    text = realName + ":" + conversationText;
                }else {
                    // Example: there is no alias for the uid, pubNick is empty, pubName is "Lin"
                    // and conversationText is "hi", so the preview is "Lin:hi". A non-empty
                    // pubNick "Ann" would give "Ann:hi" instead.
                    String nickOrPubName = null;
                    if(TextUtils.isEmpty(pubNick))
                        nickOrPubName = pubName;
                    else
                        nickOrPubName = pubNick;
                    if(nickOrPubName != null)
                        text = nickOrPubName + ":" + conversationText;
                    else {
                        text = conversationText;
                    }
                }

            }

            // The chosen text, either the labelled conversation text or the raw _text_message, is
            // turned into a spannable before it is set on the row.
            SpannableString spannableString = TextSpanUtil.toSpannable(text, context);
            lastPMessageTime = cursor.getLong(cursor.getColumnIndex("_message_time"));
            // The row shows whichever time is later. For _message_time 1000 and _update_time 1500
            // the time used is 1500; on a tie both values are the same.
            if (lastPMessageTime <= updateTime) {
                lastPMessageTime = updateTime;
            }
            // Any nonzero _at_flag shows the @ marker; 0 hides it with GONE, so it takes no space.
            holder.atFlagView.setVisibility(atFlag == 0 ? View.GONE : View.VISIBLE);
            // Rows with a positive _up_time are pinned and get the highlighted background.
            holder.groupView.setBackgroundResource(top > 0?R.drawable.bg_item_up_top:R.drawable.bg_white_item);
            holder.avatar.setAvatar(avatar);
            String nameFinal = null;
            // An empty _name falls back to _local_name. The chosen name is both shown and stored
            // on the row for selectChatRoom.
            if (TextUtils.isEmpty(name)) {
                nameFinal = localName;
            } else
                nameFinal = name;
            holder.nameView.setText(nameFinal);
            holder.textView.setText(spannableString);
            // Count and visibility use the same test, so a zero or negative unread count both
            // clears the text and hides the badge.
            holder.unreadCount.setText(unreadCount > 0 ? String.valueOf(unreadCount) : "");
            holder.unreadCount.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            holder.timeView.setText(TimeUtil.formatTime(context, lastPMessageTime));
            // The id and name are stored on the row's group view, because the shared click
            // listener reads them from there and not from the cursor position.
            holder.groupView.setTag(R.id.id_group, id);
            holder.groupView.setTag(R.id.id_group_name, nameFinal);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // super.newView inflates layout_my_chat_room_item. The child views are found here once
            // and kept in the holder, so bindView does no lookups.
            View convertView = super.newView(context, cursor, parent);
            ChatRoomViewHolder holder = new ChatRoomViewHolder();
            holder.avatar = (UserAvatarView) convertView.findViewById(R.id.id_pmessage_conversation_item_avatar);
            holder.unreadCount = (TextView) convertView.findViewById(R.id.id_pmessage_conversation_item_unread);
            holder.nameView = (TextView) convertView.findViewById(R.id.id_pmessage_conversation_item_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.id_pmessage_conversation_item_time);
            holder.categoryView = (TextView) convertView.findViewById(R.id.id_pmessage_conversation_category_name);
            holder.unreadIconView = convertView.findViewById(R.id.id_pmessage_conversation_item_unread_icon);
            holder.textView = (TextView) convertView.findViewById(R.id.id_pmessage_conversation_item_text);
            holder.checkBox= (CheckBox) convertView.findViewById(R.id.id_pmessage_conversation_item_checkbox);
            holder.atFlagView = convertView.findViewById(R.id.id_pmessage_conversation_item_at);
            // Set once per new row, before bindView passes in the room's avatar.
            holder.avatar.setDefaultImage(R.drawable.ic_chat_room_default);
            holder.groupView = convertView.findViewById(R.id.id_my_chat_room_group);
            // The listeners go on the group view, which is also where bindView stores the tags,
            // and the adapter itself handles clicks for every row.
            holder.groupView.setOnClickListener(this);
            holder.groupView.setOnLongClickListener(this);
            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public void onClick(View v) {

            // Both tags were written by the latest bindView for this row, so a recycled row
            // reports the room it currently shows.
            String id = (String)v.getTag(R.id.id_group);
            String name = (String) v.getTag(R.id.id_group_name);
            // selectMode was copied from clickToBack in createRefreshView.
            if (selectMode) {
                getPresenter().selectChatRoom(id, name);
            }  else{
                getPresenter().openChatRoom(id);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unhandled, so it has no effect.
            return false;
        }
        /**
         * Filled in newView and stored as the row view's tag; bindView reads it back.
         */
        class ChatRoomViewHolder{
            public View groupView;
            public UserAvatarView avatar;
            public TextView unreadCount;
            public TextView nameView;
            public TextView timeView;
            public TextView categoryView;
            public View unreadIconView;
            public TextView textView;
            public CheckBox checkBox;
            public View atFlagView;
        }
    }
}
