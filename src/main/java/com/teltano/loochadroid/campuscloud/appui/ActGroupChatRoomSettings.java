/*
 * Settings screen for a group chat room: it shows the room name, the user's nickname, the stick
 * and no-disturb switches, and a grid of members. Each settings row tap goes to a
 * ChatRoomSettingPresenter as the view id plus the row's String tag. The presenter updates the
 * screen through the ChatRoomSettingsView callbacks (showRoom, updateMembers, removeMember and
 * others), and the member callbacks feed the inner MemberGridAdapter. The adapter puts an add tile
 * after the member cells, plus a delete tile for the room owner. Tapping the delete tile turns on
 * editMode, in which members other than the current user can be removed.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheChatRoom;
import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomSettingsView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomSettingsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ChatRoomSettingPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.UserAvatarPresenter;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.ChatRoomGridView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.ArrayList;
import java.util.List;

public class ActGroupChatRoomSettings extends ActSlidingBase<ChatRoomSettingsPresenter<ChatRoomSettingsView>>
        implements View.OnClickListener, ChatRoomSettingsView {

    private TextView roomNameView;
    private TextView myNicknameView;
    private View logoutView;
    private ChatRoomGridView memberGrid;

    private View groupNameView;
    private View groupQrcodeView;
    private View groupSizeView;
    private View groupPicView;
    private View myNicknameRowView;
    private View backgroundView;
    private View queryRecordView;
    private View clearRecordView;
    private View reportView;
    private View stickView;
    private View noDisturbView;
    private View saveAddrView;
    private View showNicknameView;

    private CheckBox topStickBox;
    private CheckBox noDisturbBox;

    /**
     * Created in initViews. The presenter callbacks check it for null, so they do nothing if they
     * arrive before the grid exists.
     */
    MemberGridAdapter memberAdapter;
    /**
     * Stays 100 until showRoom parses the room's own limit. The add tile's limit check reads this
     * value.
     */
    int maxMember = 100;
    /**
     * Stays true until showRoom compares the room manager's publisher id with the logged-in user
     * id. getCount reads it to decide whether the grid ends with a delete tile.
     */
    boolean isOwner = true;
    /**
     * True while member cells show delete badges. Tapping the delete tile sets it. A touch that
     * reaches the grid's own listener clears it, but only when the user is the owner.
     */
    public boolean editMode = false;


    private void initViews() {
        myNicknameView = (TextView) findViewById(R.id.id_my_nickname);
        roomNameView = (TextView) findViewById(R.id.id_name);
        logoutView = findViewById(R.id.id_campus_setting_logout);
        groupNameView = findViewById(R.id.id_group_chat_name);
        groupQrcodeView = findViewById(R.id.id_group_chat_qrcode);
        groupSizeView = findViewById(R.id.id_group_chat_size);
        groupPicView = findViewById(R.id.id_group_chat_pic);
        myNicknameRowView = findViewById(R.id.id_group_chat_my_nickname);
        backgroundView = findViewById(R.id.id_group_chat_set_background);
        queryRecordView = findViewById(R.id.id_group_chat_query_record);
        clearRecordView = findViewById(R.id.id_group_chat_clear_record);
        reportView = findViewById(R.id.id_group_chat_report);
        memberGrid = (ChatRoomGridView) findViewById(R.id.id_grid);
        stickView = findViewById(R.id.id_group_chat_stick);
        noDisturbView = findViewById(R.id.id_group_chat_no_disturb);
        saveAddrView = findViewById(R.id.id_group_chat_save_addr);
        showNicknameView = findViewById(R.id.id_group_chat_show_nickname);
        topStickBox = (CheckBox) findViewById(R.id.id_top_stick);
        noDisturbBox = (CheckBox) findViewById(R.id.id_no_disturb);
        // findViewById returns null for a view the layout lacks. The loop below skips nulls, so a
        // layout without one of these rows still works.
        View[] clickableViews = new View[]{
                logoutView,
                groupNameView,
                groupQrcodeView,
                groupSizeView,
                groupPicView,
                myNicknameRowView,
                backgroundView,
                queryRecordView,
                clearRecordView,
                reportView,
                stickView,
                noDisturbView,
                saveAddrView,
                showNicknameView
        };

        for (final View view : clickableViews) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }

        memberAdapter = new MemberGridAdapter();
        memberGrid.setAdapter(memberAdapter);
        // Touches that reach the grid's own listener are always consumed, because the listener
        // returns true. Taps on avatars are handled by the avatars' click listener instead.
        memberGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only an owner in edit mode is taken out of it here. The adapter is then redrawn
                // so the delete badges disappear and the tiles become visible again.
                if (editMode && isOwner) {
                    editMode = false;
                    memberAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });
    }

    @Override
    public void showRoom(CacheChatRoom cacheChatRoom) {
        // An empty or null name shows the un_name placeholder. The row tag stores "" in that case,
        // so onClick passes an empty string to the presenter rather than null.
        roomNameView.setText(TextUtils.isEmpty(cacheChatRoom.name) ? getString(R.string.un_name) : cacheChatRoom.name);
        groupNameView.setTag(TextUtils.isEmpty(cacheChatRoom.name) ? "" : cacheChatRoom.name);
        // Both switch values come from CampusSettings, keyed by the room id turned into a string.
        topStickBox.setChecked(CampusSettings.isChatRoomStick(String.valueOf(cacheChatRoom.getId())));
        // The box is checked when the stored no-disturb setting is off. setNoDisturb writes its
        // value straight into this box, so callers must pass values in this same inverted sense.
        noDisturbBox.setChecked(!CampusSettings.isChatRoomNoDisturb(String.valueOf(cacheChatRoom.getId())));
        if (cacheChatRoom.maxMember != null) {
            // A null maxMember keeps the previous limit. A string that is not a number makes
            // Integer.parseInt throw NumberFormatException.
            maxMember = Integer.parseInt(cacheChatRoom.maxMember);
        }
        // getCount reads isOwner on every call, so the delete tile appears or disappears the next
        // time the grid is redrawn.
        isOwner = TextUtils.equals(cacheChatRoom.manager.publisher_id, LoochaCookie.getLoochaUserId());
    }

    @Override
    public void removeMember(CacheChatRoomMember cacheChatRoomMember) {
        if (memberAdapter != null) {
            memberAdapter.removeMember(cacheChatRoomMember);
        }
    }

    @Override
    public void showMyNickname(String nickname) {
        if (myNicknameView != null) {
            // Same tag rule as the room name: an empty nickname is stored as "", so onClick never
            // sends null for this row.
            myNicknameRowView.setTag(TextUtils.isEmpty(nickname) ? "" : nickname);
            myNicknameView.setText(nickname);
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(String action, int toastType, int toastDuration) {
        // The cast picks the CharSequence overload of showToast, so the action text is shown as
        // given.
        showToast((CharSequence) action, toastType, toastDuration);
    }

    /**
     * Called by the add tile with the adapter's live member list, not a copy. The presenter's
     * addMembers decides what to do with these members.
     */
    public void submitMembers(List<CacheChatRoomMember> members) {
        getPresenter().addMembers(members);
    }

    @Override
    public void updateMembers(List<CacheChatRoomMember> list, boolean isAppend) {
        if (memberAdapter != null) {
            memberAdapter.updateMembers(list, isAppend);
        }
    }

    @Override
    public void setRoomName(String name) {
        if (roomNameView != null) {
            roomNameView.setText(name);
        }
    }

    @Override
    public void setTopStick(boolean value) {
        if (topStickBox != null) {
            topStickBox.setChecked(value);
        }
    }

    @Override
    public void setNoDisturb(boolean value) {
        if (noDisturbBox != null) {
            noDisturbBox.setChecked(value);
            // The presenter is told only after the box shows the new value.
            getPresenter().onNoDisturbChanged();
        }
    }

    @Override
    public void showTitle(String title, int leftIconRes, int rightIconRes) {
        getTitleMenu().setTitleWithDrawables(title, leftIconRes, rightIconRes);
    }

    @Override
    public void finishWithResult(boolean result) {
        // Only a true result sets RESULT_OK with the delChatRoom extra. False finishes without
        // setting a result, so the caller receives Android's default RESULT_CANCELED.
        if (result) {
            Intent intent = new Intent();
            intent.putExtra("delChatRoom", true);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public String getPageId() {
        return "P_10_9";
    }

    @Override
    public void onClick(View v) {
        // Every row registered in initViews reaches this method. Only the name and nickname rows
        // ever get a String tag; the others send null as the second argument.
        getPresenter().onSettingClick(v.getId(), (String) v.getTag());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_group_chats_room_settings);
        // The presenter is installed before initViews builds the adapter, whose callbacks call
        // getPresenter.
        this.setPresenter(new ChatRoomSettingPresenter());
        initViews();
    }

    /**
     * Backs the member grid. Positions 0 to size-1 are members, position size is the add tile, and
     * for an owner position size+1 is the delete tile. For example, with 5 members an owner sees 7
     * cells (add tile at 5, delete tile at 6), and a non-owner sees 6 cells (add tile at 5).
     */
    class MemberGridAdapter extends BaseAdapter implements View.OnClickListener {


        public final List<CacheChatRoomMember> members;

        public MemberGridAdapter() {
            this.members = new ArrayList<CacheChatRoomMember>();
        }

        void removeMember(CacheChatRoomMember member) {
            // Locks on the adapter, as updateMembers does, so a removal and an update never change
            // the list at the same time. List.remove finds the member using equals.
            synchronized (this) {
                this.members.remove(member);
                // After each change the member count is formatted into group_chat_info and sent to
                // the presenter.
                getPresenter().setMemberInfo(getString(R.string.group_chat_info, members.size()));
                notifyDataSetChanged();
            }
        }

        public void updateMembers(List<CacheChatRoomMember> list, boolean isAppend) {
            synchronized (this) {
                // A null or empty list returns before anything changes. So even a replace call
                // (isAppend false) with an empty list keeps the current members and the count
                // text.
                if (list == null || list.isEmpty()) {
                    return;
                }

                if (isAppend) {
                    for (CacheChatRoomMember user : list) {
                        // Appending skips members the list already holds, as judged by
                        // CacheChatRoomMember.equals. Each check scans the whole list.
                        if (!this.members.contains(user)) {
                            this.members.add(user);
                        }
                    }
                } else {
                    this.members.clear();
                    this.members.addAll(list);
                }

                getPresenter().setMemberInfo(getString(R.string.group_chat_info, members.size()));
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            int result = this.members.size();
            if (isOwner) {
                result += 2;
            } else {
                result += 1;
            }
            return result;
        }

        @Override
        public Object getItem(int i) {
            // Any position at or past the member count returns null. getView and onClick treat
            // null as the add tile or the delete tile.
            if (i >= this.members.size()) {
                return null;
            } else {
                return this.members.get(i);
            }
        }

        @Override
        public long getItemId(int i) {
            // The position itself is used as the id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemberViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ActGroupChatRoomSettings.this).inflate(R.layout.layout_group_chat_room_grid_item, null);
                holder = new MemberViewHolder();
                holder.container = convertView.findViewById(R.id.id_container);
                holder.avatarView = (LoadableImageView) convertView.findViewById(R.id.id_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.id_group_chat_item_name);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.id_group_friend_del);
                // Brings the delete badge to the front so it draws over the avatar.
                holder.deleteButton.bringToFront();
                // The adapter is the one click listener for every avatar. Position and member
                // travel in view tags set on each bind, because recycled views move between
                // positions.
                holder.avatarView.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (MemberViewHolder) convertView.getTag();
            }
            CacheChatRoomMember item = (CacheChatRoomMember) getItem(position);
            holder.avatarView.setTag(R.id.position, position);
            // A tile position stores null here. onClick uses that null to tell a tile from a
            // member.
            holder.avatarView.setTag(R.id.cache_element, item);

            if (item != null) {
                String displayName = item.getDisplayName();
                holder.avatarView.load(item.avatar);
                holder.nameView.setText(displayName);
                holder.container.setVisibility(View.VISIBLE);
                // The member at position 0 never shows a delete badge, even in edit mode.
                if (editMode && position != 0) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                }
            } else {
                // Position size is the add tile and any later position is the delete tile. In edit
                // mode both are INVISIBLE, not GONE, so they keep their grid cells while hidden.
                if (position == members.size()) {
                    holder.avatarView.setImageResource(R.drawable.ic_chat_room_add_friend);
                    holder.nameView.setText("");
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.container.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
                } else {
                    holder.avatarView.setImageResource(R.drawable.ic_chat_room_del_friend);
                    holder.nameView.setText("");
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.container.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
                }
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Only avatar clicks are handled, since the adapter is registered only on avatar
            // views.
            if (v.getId() == R.id.id_avatar) {
                int position = (Integer) v.getTag(R.id.position);
                CacheChatRoomMember member = (CacheChatRoomMember) v.getTag(R.id.cache_element);
                if (member == null) {
                    // Add tile: counts an analytics event, then either refuses with a toast or
                    // sends the current members to the presenter.
                    if (position == members.size()) {
                        StatisticsAgentUtil.onEvent(ActGroupChatRoomSettings.this, "E_10_9_1");
                        // The check compares the member count with maxMember + 2. With the default
                        // of 100, the toast appears once there are 102 or more members.
                        if (members.size() >= maxMember + 2) {
                            ToastUtil.show(ActGroupChatRoomSettings.this
                                            , getString(R.string.str_chat_room_memeber_sel_limit)
                                            , Toast.LENGTH_SHORT
                                            , 1
                            );
                            return;
                        }
                        submitMembers(members);
                    } else {
                        // Delete tile: counts its own analytics event, turns on edit mode and
                        // redraws so the badges appear.
                        StatisticsAgentUtil.onEvent(ActGroupChatRoomSettings.this, "E_10_9_2");
                        editMode = true;
                        notifyDataSetChanged();
                    }
                } else {
                    // Outside edit mode, a member tap opens that member's profile, built from the
                    // member's id, name and avatar.
                    if (!editMode) {
                        UserAvatarPresenter.openProfile(ActGroupChatRoomSettings.this, new CacheUser(member.uId, member.name, member.avatar));
                    } else {
                        // In edit mode the current user's own cell cannot be removed. Removal of
                        // any other member goes through the presenter; this code does not change
                        // the list here.
                        if (!TextUtils.equals(member.uId, LoochaCookie.getLoochaUserId())) {
                            getPresenter().removeMember(member);
                        } else {
                            ToastUtil.show(ActGroupChatRoomSettings.this, R.string.unable_to_del_yourself, Toast.LENGTH_SHORT, 1);
                        }

                    }


                }
            }
        }
    }


    /**
     * View references cached for one grid cell and kept in the cell view's tag, so a recycled cell
     * skips the lookups.
     */
    class MemberViewHolder {
        public View container;
        public LoadableImageView avatarView;
        public TextView nameView;
        public ImageView deleteButton;
    }


}
