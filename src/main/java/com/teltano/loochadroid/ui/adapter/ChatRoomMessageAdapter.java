/*
 * Binds chat room messages from a database cursor into list rows, turning each row into a cached
 * message object and picking a layout by message kind. newView and getMessageType send rows whose
 * extra content type is -10 to a single-line info layout (type 4), and everything else to the
 * parent's bubble layouts. bindView fills either that info line or a bubble holder, then hands off
 * to bindSubtitle, which compares the row's time and sender with the row before it. A failed
 * message can be resent either from the status icon, through onClick and a confirmation dialog, or
 * from the long-press menu; both paths dispatch the same resend action with the message under the
 * "cache_element" extra.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.loochadroid.cachebean.CacheChatRoomMessage;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.PMContent;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.forbid.ActionDispatcher;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.EnumSet;

public class ChatRoomMessageAdapter extends BaseChatMessageAdapter {

    public ChatRoomMessageAdapter(Context context, ViewGroup avatarGroupView) {
        super(context, avatarGroupView);
    }

    @Override
    protected void bindSubtitle(Cursor cursor, TextView timeView) {
        /**
         * 1.显示当前消息时间
         * 2.获取上一条消息时间
         */
        // 当前消息时间：
        String time = cursor.getString(cursor.getColumnIndex("_time"));
        // Turns the sender check into "true" or "false" so it can be compared with the previous
        // row's flag.
        String textMessageTipTime = isTextMessage(cursor) + "";
        // On the first row the cursor stays put, so the "previous" time and flag are read from
        // this same row and both pairs match.
        if (!cursor.isFirst()) {
            cursor.moveToPrevious();
        }
        String previousTime = cursor.getString(cursor.getColumnIndex("_time"));
        String previousTextMessageTipTime = isTextMessage(cursor) + "";
        showTimeIfNeeded(timeView, ConvertUtil.stringToLong(time), textMessageTipTime, ConvertUtil.stringToLong(previousTime), previousTextMessageTipTime);
    }

    @Override
    protected boolean isTextMessage(Cursor cursor) {
        // A row counts as a text message exactly when its publisher id equals the logged-in user's
        // id.
        String sendUserId = cursor.getString(cursor.getColumnIndex("_publisher_id"));
        if (LoochaCookie.getLoochaUserId().equals(sendUserId)) {
            return true;
        }
        return false;
    }

    public boolean showMessageMenu(CacheChatRoomMessage cacheChatRoomMessage, Integer position) {
        if (cacheChatRoomMessage != null) {
            Intent extra = new Intent();
            extra.putExtra("cache_element", cacheChatRoomMessage);
            ArrayList<Integer> menuIds = new ArrayList<Integer>();
            // Copy is offered only when the text is non-empty; delete and forward are always
            // added, so the list always has at least two entries.
            String textMessage = cacheChatRoomMessage.message_content.text_message;
            if (!TextUtils.isEmpty(textMessage)) {
                extra.putExtra("message_text", textMessage);
                menuIds.add(R.string.menu_message_copy);
            }
            menuIds.add(com.teltano.loochadroid.campuscloud.R.string.menu_chat_room_delete);
            menuIds.add(com.teltano.loochadroid.campuscloud.R.string.menu_personal_message_forward);
            // Resend appears only for messages whose status is -1, the same value bindView shows
            // with the failed icon.
            if (cacheChatRoomMessage.status == -1) {
                menuIds.add(com.teltano.loochadroid.circle.R.string.menu_chat_room_resend);
            }
            EnumSet<AdminAction> excludes = AdminActionDialog.getAvailableActions(new AdminAction[]{AdminAction.SPACE_DELETE, AdminAction.USER_FORBID, AdminAction.ACCOUNT_FORBID, AdminAction.FUNCTION_FORBID});
            // The menu shows whenever there is at least one entry; the exclusion set, null or not,
            // is passed on to the menu helper.
            if (menuIds.size() != 0) {
                String title = cacheChatRoomMessage.getDisplayName();
                ContextMenuHelper.showMenu(mContext, menuIds, excludes, title, extra);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean showContextMenu(CacheElement cacheElement, Integer position) {
        return showMessageMenu((CacheChatRoomMessage) cacheElement, position);
    }

    @Override
    public CacheElement createElement(Cursor cursor) {
        return toChatRoomMessage(cursor);
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        // When the parent binds the row as extra info, nothing else here runs.
        if (bindExtraInfo(view, context, cursor)) {
            return;
        }
        final CacheChatRoomMessage cacheChatRoomMessage = (CacheChatRoomMessage) getCacheElement(cursor.getPosition());
        if (cacheChatRoomMessage == null) {
            return;
        }
        PMContent contentPM = cacheChatRoomMessage.message_content;
        int extraMcontentType = contentPM.getExtra_mcontent_type();
        String textMessage = contentPM.text_message;
        // Sender name and avatar come from member columns in the same cursor row.
        CacheChatRoomMember chatRoomMember = new CacheChatRoomMember();
        chatRoomMember.fromCursor(cursor);
        MessageViewHolder holder = null;
        // Rows of this type are inflated by newInfoView and have no MessageViewHolder, so holder
        // stays null for them.
        if (extraMcontentType == -10) {// extra-info row: a single text line, no message bubble
            ((TextView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_chat_room_extra_text)).setText(textMessage);
        } else {
            holder = (MessageViewHolder) view.getTag();
            holder.contentView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, cacheChatRoomMessage);
            holder.contentView.setTag(R.id.position, cursor.getPosition());
            CacheUser senderUser = new CacheUser(chatRoomMember.uId, chatRoomMember.name, chatRoomMember.avatar);
            // In view type 1 the avatar is built from the logged-in user rather than from the
            // row's member columns.
            if (holder.viewType == 1) {
                User loginUser = LoochaCookie.getLoginUser();
                CacheUser cacheUser = new CacheUser(LoochaCookie.getLoochaUserId(), loginUser.name, loginUser.avatar);
                holder.avatarView.setCacheUser(cacheUser);
                // Recycled views may still carry a spinning icon or a click listener from another
                // row, so both are cleared before the status is applied.
                stopRotation(holder.statusIcon);
                int status = cursor.getInt(cursor.getColumnIndex("_status"));
                holder.statusIcon.setOnClickListener(null);
                if (status == 1) {
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.statusIcon.setImageResource(com.teltano.loochadroid.circle.R.drawable.ic_pm_sending);
                    // Clearing the tag makes onClick ignore taps while the message is still
                    // sending.
                    holder.statusIcon.setTag(com.teltano.loochadroid.circle.R.id.cache_element, null);
                    startRotation(holder.statusIcon);
                } else if (status == -1) {
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.statusIcon.setImageResource(com.teltano.loochadroid.circle.R.drawable.ic_pm_failed);
                    // The message is stored on the icon so onClick can find it and offer a resend.
                    holder.statusIcon.setTag(com.teltano.loochadroid.circle.R.id.cache_element, cacheChatRoomMessage);
                    holder.statusIcon.setOnClickListener(this);
                } else {
                    holder.statusIcon.setVisibility(View.INVISIBLE);
                    holder.statusIcon.setImageResource(0);
                }
            } else if (holder.viewType == 0) {
                holder.avatarView.setClickable(true);
                holder.avatarView.setCacheUser(senderUser);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(chatRoomMember.getDisplayName());
            }
            bindMessageContent(holder, String.valueOf(cacheChatRoomMessage.id), contentPM, senderUser, cacheChatRoomMessage.status);
        }
        // Info rows have no holder, so their time view is looked up in the inflated layout
        // directly.
        if (extraMcontentType == -10) {
            TextView timeView = (TextView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_item_time);
            bindSubtitle(cursor, timeView);
        } else {
            bindSubtitle(cursor, holder.timeView);
        }
    }

    @Override
    public int getMessageType(Cursor cursor) {
        int extra_mcontent_type = cursor.getInt(cursor.getColumnIndex("_extra_mcontent_type"));
        // Type 4 marks the info row; any other value is resolved by the parent class.
        if (extra_mcontent_type == -10) {
            return 4;
        }
        return super.getMessageType(cursor);
    }

    public CacheChatRoomMessage toChatRoomMessage(Cursor cursor) {
        CacheChatRoomMessage chatRoomMessage = new CacheChatRoomMessage();
        chatRoomMessage.fromCursor(cursor);
        return chatRoomMessage;
    }

    @Override
    protected PMContent readPMContent(Cursor cursor) {
        PMContent pmContent = new PMContent();
        pmContent.fromCursor(cursor);
        return pmContent;
    }

    @Override
    public int getViewTypeCount() {
        // Covers types 0 to 4, including type 4, which this adapter adds for info rows.
        return 5;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int messageType = getMessageType(cursor);
        if (messageType == 4) {
            return newInfoView(context, cursor, parent);
        } else {
            return super.newView(context, cursor, parent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only taps on the status icon are handled here; the icon carries a message only when its
        // send failed.
        if (id == com.teltano.loochadroid.circle.R.id.id_item_status) {
            final CacheChatRoomMessage message = (CacheChatRoomMessage) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
            if (message != null) {
                new CustomDialog.Builder(mContext).setTitle(com.teltano.loochadroid.R.string.alert_title)
                        .setContentText(com.teltano.loochadroid.circle.R.string.sure_to_resend).setPositiveButton(com.teltano.loochadroid.circle.R.string.menu_chat_room_resend, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds the same extra that showMessageMenu passes along, so both resend
                        // paths hand the dispatcher the same input.
                        Intent extra = new Intent();
                        extra.putExtra("cache_element", message);
                        ActionDispatcher.getInstance(mContext).dispatch(com.teltano.loochadroid.circle.R.string.menu_chat_room_resend, extra, mContext, null);
                    }
                }).setNegativeButton(com.teltano.loochadroid.R.string.cancel, null).create().show();
            }
        }
    }

}
