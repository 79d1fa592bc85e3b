/*
 * Lists the members of one chat-room group so that one can be picked for an @ mention. The
 * presenter, created with the group id, supplies a Cursor through setCursor. The inner
 * ResourceCursorAdapter turns each row into a CacheChatRoomMember, shows its avatar and display
 * name, and reports a row tap to the OnSelectItemListener. Each new row's avatar presenter is
 * added as a sub-presenter of the list presenter.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomAtSelectPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ChatRoomAtSelectPresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.IChatRoomAtSelectView;
import com.teltano.loochadroid.ui.view.BaseLayout;

public class ChatRoomAtSelectListView extends BaseLayout<ChatRoomAtSelectPresenter<IChatRoomAtSelectView>> implements IChatRoomAtSelectView {

    static class ViewHolder {
        public UserAvatarView avatarView;
        public TextView nameView;
        public View itemView;
    }

    private ListView listView;
    private ChatRoomAtSelectAdapter adapter;

    OnSelectItemListener selectListener;

    public interface OnSelectItemListener {
        public void onItemSelected(CacheChatRoomMember member);
    }

    /**
     * The string argument is the group id handed to the presenter.
     */
    public ChatRoomAtSelectListView(Context context, String s) {
        super(context);
        initView(context, s);
    }

    protected void initView(Context context, String groupId) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_chatroom_at_select_list, this);
        listView = (ListView) contentView.findViewById(R.id.id_list);
        adapter = new ChatRoomAtSelectAdapter(context, R.layout.layout_chatroom_at_select_list_item);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        setPresenter(new ChatRoomAtSelectPresenterImpl(groupId));
    }

    /**
     * changeCursor swaps in the new cursor and closes the old one, so a caller must not use a
     * cursor after it has been replaced.
     */
    @Override
    public void setCursor(Cursor cursor) {
        adapter.changeCursor(cursor);
    }

    public void setOnSelectItemListener(OnSelectItemListener selectListener) {
        this.selectListener = selectListener;
    }

    class ChatRoomAtSelectAdapter extends ResourceCursorAdapter implements OnClickListener {

        public ChatRoomAtSelectAdapter(Context context, int layout) {
            // Starts with no cursor and with auto-requery off, so rows appear only after
            // setCursor.
            super(context, layout, null, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // A null or empty cursor leaves the row as it was; this can happen through the
            // fallback in getView.
            if (cursor == null || cursor.getCount() <= 0) return;
            CacheChatRoomMember cacheChatRoomMember = new CacheChatRoomMember();
            cacheChatRoomMember.fromCursor(cursor);
            // Builds the avatar's CacheUser from the member's user id, converted to a string, plus
            // the member's name and avatar.
            CacheUser cacheUser = new CacheUser(String.valueOf(cacheChatRoomMember.getuId()), cacheChatRoomMember.name, cacheChatRoomMember.avatar);
            holder.avatarView.setCacheUser(cacheUser);
            holder.nameView.setText(cacheChatRoomMember.getDisplayName());
            // Stores the member on the clickable item view, so onClick can return it without
            // reading the cursor, whose position moves as other rows are bound.
            holder.itemView.setTag(R.id.cache_element, cacheChatRoomMember);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // CursorAdapter.getView throws IllegalStateException when the cursor is invalid or
            // cannot move to the position.
            try {
                return super.getView(position, convertView, parent);
            } catch (Exception e) {
                // Bind the row by hand when the adapter's own cursor handling fails
                Context context = getContext();
                View v;
                Cursor cursor = getCursor();
                if (convertView == null) {
                    v = newView(context, cursor, parent);
                } else {
                    v = convertView;
                }
                // A null cursor is not moved; bindView then returns without binding.
                if (cursor != null)
                    cursor.moveToPosition(position);
                bindView(v, context, cursor);
                return v;
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The holder is built only when the inflated row has no tag yet, so the click listener
            // and the sub-presenter are registered once per row.
            View view = super.newView(context, cursor, parent);
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.avatarView = UserAvatarView.fromView(view);
                holder.nameView = (TextView) view.findViewById(R.id.id_name);
                holder.itemView = view.findViewById(R.id.id_list_item);
                holder.itemView.setOnClickListener(this);
                view.setTag(holder);
                // Registers one avatar presenter under the list presenter for each row created.
                getPresenter().addSubPresenter(holder.avatarView.getPresenter());
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            // The tag is null if the row was never bound, and the listener receives that null as
            // it is.
            CacheChatRoomMember cacheChatRoomMember = (CacheChatRoomMember) v.getTag(R.id.cache_element);
            if (selectListener != null) {
                selectListener.onItemSelected(cacheChatRoomMember);
            }
        }
    }
}
