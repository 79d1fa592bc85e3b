/*
 * Searchable, Cursor-backed list of group members. Tapping a row returns that member to the
 * calling screen as the activity result and closes this screen. Each edit in the search box sends
 * the whole text to GroupMemberSearchPresenter.search, and the presenter passes back a Cursor
 * through updateCursor, which MemberListAdapter then binds. The base class builds the list from
 * createRefreshView, getPullMode and getLayoutId, and pulling is allowed only from the end.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupMemberListView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupMemberListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.GroupMemberSearchPresenter;
import com.teltano.loochadroid.ui.adapter.BaseCursorAdapter;
import com.teltano.loochadroid.util.CampusHelper;

import java.util.ArrayList;

public class ActGroupMemberList extends ActSlidingPullToRefreshListView<GroupMemberListPresenter<GroupMemberListView>, ListView> implements GroupMemberListView{
    EditText searchEdit;
    PullToRefreshListView listView;
    MemberListAdapter adapter;
    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        listView = (PullToRefreshListView) findViewById(R.id.id_pull_list_view);
        // Setting a null divider with zero height removes the lines between rows.
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setDividerHeight(0);
        searchEdit= (EditText) findViewById(R.id.id_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, including deleting the last character, in which case
                // the presenter receives "".
                getPresenter().search(editable.toString());
            }
        });
        // Clearing focus and hiding the soft keyboard keeps the keyboard closed when the screen
        // first appears.
        searchEdit.clearFocus();
        hideSoftInput();

        adapter = new MemberListAdapter(this);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_group_member_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new GroupMemberSearchPresenter());
    }


    @Override
    public void updateCursor(Cursor cursor) {
        // The adapter rebinds its rows from the new cursor, so each search result replaces the
        // visible list.
        adapter.changeCursor(cursor);
    }

    class MemberListAdapter extends BaseCursorAdapter {


        public MemberListAdapter(Context context) {
            super(context, R.layout.layout_group_member_list_item);

        }

        /**
         * Reads back the position that bindView stored on the row. It then builds a CacheUser from
         * the avatar, name and user id columns, returns it as a one-element list under the
         * cacheContent extra with RESULT_OK, and finishes.
         */
        protected void onItemClick(View view) {
            int position = ((Integer)view.getTag(R.id.position)).intValue();
            Cursor cursor = getCursor();
            // If the cursor cannot move to that position, for example because a newer search
            // returned fewer rows, the tap does nothing and the screen stays open.
            if (cursor.moveToPosition(position)){
                String avatar = cursor.getString(cursor.getColumnIndex("_member_avatar"));
                String name = cursor.getString(cursor.getColumnIndex("_member_name"));
                String id = cursor.getString(cursor.getColumnIndex("_user_id"));
                CacheUser cacheUser = new CacheUser(id, name, avatar);
                if (cacheUser!=null) {
                    Intent intent = new Intent();
                    ArrayList<CacheUser> cacheContent=new ArrayList<CacheUser>();
                    cacheContent.add(cacheUser);
                    intent.putExtra("cacheContent", cacheContent);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        }

        @Override
        public void bindView(View view, Context context,
                             Cursor cursor) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            String avatar = cursor.getString(cursor.getColumnIndex("_member_avatar"));
            String name = cursor.getString(cursor.getColumnIndex("_member_name"));
            String id = cursor.getString(cursor.getColumnIndex("_user_id"));
            // The school column is optional. getColumnIndex returns -1 when the cursor lacks it,
            // and the subtitle then stays empty.
            int schoolColumn = cursor.getColumnIndex("_school_name");
            // An _admin value of exactly 1 shows the admin icon; any other value hides it.
            int isAdmin = cursor.getInt(cursor.getColumnIndex("_admin"));
            // The position is written on every bind because rows are recycled; onItemClick reads
            // it back.
            view.setTag(R.id.position,Integer.valueOf(cursor.getPosition()));
            CacheUser cacheUser = new CacheUser(id, name, avatar);
            viewHolder.avatarView.setCacheUser(cacheUser);
            viewHolder.adminIcon.setVisibility(isAdmin==1?View.VISIBLE:View.GONE);
            viewHolder.nameView.setText(cacheUser.getDisplayName());
            CampusHelper.setVerifyName(viewHolder.nameView, id);
            String school = "";
            if (schoolColumn!=-1) {
                school = cursor.getString(schoolColumn);
            }
            // The view named for a phone number shows the school name on this screen.
            viewHolder.phoneView.setText(school);
        }

        @Override
        public View newView(Context context,
                            Cursor cursor, ViewGroup parent) {
            View itemView = super.newView(context, cursor,
                    parent);
            // The row listener is attached once, when the view is created. Recycled rows keep it,
            // and the position tag tells them which row was tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v);
                }
            });
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.avatarView = (UserAvatarView) itemView.
                    findViewById(R.id.id_loocha_group_member_item_avatar);
            // The avatar is made non-clickable so a tap on it selects the row like a tap anywhere
            // else.
            viewHolder.avatarView.setClickable(false);
            viewHolder.nameView = (TextView) itemView.
                    findViewById(R.id.id_loocha_group_member_item_name);
            viewHolder.adminIcon = (ImageView) itemView.
                    findViewById(R.id.id_loocha_group_member_item_admin);

            viewHolder.phoneView = (TextView) itemView
                    .findViewById(R.id.id_loocha_friends_item_phone);
            itemView.setTag(viewHolder);
            return itemView;
        }

        /**
         * Row views cached in the item view's tag by newView and read back in bindView.
         */
        class ViewHolder {
            UserAvatarView avatarView;
            TextView nameView;
            ImageView adminIcon;
            TextView phoneView;

        }

    }
}
