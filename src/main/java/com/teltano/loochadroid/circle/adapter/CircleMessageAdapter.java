/*
 * Binds cached circle chat rows from a Cursor into message views and handles what the user does
 * with them. bindView turns the row at the cursor position into a CircleMembersRequest taken from
 * the base-class cache. It then fills the avatar, the name and the send-state icon according to
 * the holder's view type, and passes the content and timestamp to base-class helpers. A long press
 * on a tagged content view opens a copy/resend/delete menu, and the chosen item comes back through
 * onMenuItemSelected. A click on the failed-status icon asks for confirmation and then resends;
 * deletion and the confirmed resend are handed to LoochaExecutor.
 */
package com.teltano.loochadroid.circle.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.cache.CircleMembersRequest;
import com.teltano.loochadroid.circle.cache.CircleMessage;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.MenuDialog;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.util.ArrayList;
import java.util.List;

public class CircleMessageAdapter extends AbstractCircleMessageAdapter implements MenuDialog.MenuDialogListener {
    /**
     * Created with this adapter as its listener, so every item chosen from the long-press menu
     * returns to onMenuItemSelected, with the message passed along as the tag.
     */
    private MenuDialog menuDialog = new MenuDialog(this);
    /**
     * When true, the long-press menu offers delete for any message, not only for the current
     * user's own messages.
     */
    boolean allowDelete;

    public CircleMessageAdapter(Context context, ViewGroup fatherView) {
        super(context, fatherView);
    }

    @Override
    public void onMenuItemSelected(int itemId, Object tag) {
        // Only CircleMembersRequest tags are handled; any other tag, or an item id that matches
        // none of the three, does nothing.
        if (tag instanceof CircleMembersRequest) {
            final CircleMembersRequest message = (CircleMembersRequest) tag;
            if (itemId == R.string.menu_message_copy) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(message.circleMessage.m);
                PreferenceUtil.showToast(mContext.getString(R.string.copy_to_clipboard));
                return;
            } else if (itemId == R.string.menu_message_delete) {
                // The single message is wrapped in a one-item list for the element operation, and
                // the work is handed to LoochaExecutor.
                LoochaExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<CircleMembersRequest> items = new ArrayList<CircleMembersRequest>();
                        items.add(message);
                        getElementOperation().deleteElement(items);
                    }
                });
                return;
            } else if (itemId == R.string.menu_message_resend) {
                // The menu resend calls MessageSender directly here, unlike the confirmed resend
                // in onClick, which goes through LoochaExecutor; the content object is the only
                // item.
                List messages = new ArrayList();
                messages.add(message.circleMessage.getContentObject());
                MessageSender.getInstance().send(message, messages);
                return;
            }
        }
    }

    @Override
    protected void bindContent(Cursor cursor, TextView time) {
        // The current row's time and sender are read first, because the cursor is then stepped
        // back one row to read the previous row's values for bindTime to compare.
        long datetime = cursor.getLong(cursor.getColumnIndex("_time"));
        boolean contentType = isContentType(cursor);
        // On the first row the cursor stays put, so both pairs come from the same row; otherwise
        // the cursor is left on the previous row, which is why bindView calls this as its last
        // step.
        if (!cursor.isFirst())
            cursor.moveToPrevious();
        long lastDatetime = cursor.getLong(cursor.getColumnIndex("_time"));
        boolean lastContentType = isContentType(cursor);
        // The two sender flags are passed as the strings "true" or "false".
        bindTime(time, datetime, String.valueOf(contentType), lastDatetime, String.valueOf(lastContentType));
    }

    public void setAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
    }

    @Override
    protected boolean isContentType(Cursor cursor) {
        // True when the row's _user_id equals the logged-in user's id, that is, the current user
        // sent it; a null column value gives false, since equals is called on the cookie id.
        String userId = cursor.getString(cursor.getColumnIndex("_user_id"));
        return LoochaCookie.getLoochaUserId().equals(userId);
    }

    @Override
    public CacheElement createElement(Cursor cursor) {
        return createMessage(cursor);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // When the base class binds the row as an attachment, nothing more is done here.
        if(bindAttachment(view, context, cursor)){
            return;
        }
        // The element is looked up in the base-class cache by cursor position; a null result
        // leaves the view as it was.
        CircleMembersRequest message = (CircleMembersRequest) getCacheElement(Integer.valueOf(cursor.getPosition()));
        if (message == null) {
            return;
        }

        CircleMessage circleMessage = message.circleMessage;
        MessageViewHolder holder = (MessageViewHolder) view.getTag();
        if (holder != null && holder.contentView != null) {
            // Tagging the content view with the message and its position is what lets onLongClick
            // find the message later.
            holder.contentView.setTag(R.id.cache_element, message);
            holder.contentView.setTag(R.id.position, Integer.valueOf(cursor.getPosition()));
        }

        CacheUser relation = new CacheUser(message.userId, message.userName, message.userAvatar);
        // 1: sent by the current user, 0: received
        if (holder.viewType == 1) {
            User user = LoochaCookie.getLoginUser();
            CacheUser owner = new CacheUser(user.getId(), user.name, user.avatar);
            // Sent messages show the logged-in user's avatar; the status icon is then reset
            // (rotation stopped, click listener removed) because a reused view may still carry the
            // previous message's state.
            holder.avatar.load(user.avatar);
            holder.avatar.setTag(R.id.cache_element, owner);
            stopRotation(holder.status);
            int messageState = message.getSendState();
            holder.status.setOnClickListener(null);
            // -1: sending, 1: failed
            if (messageState == -1) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setImageResource(R.drawable.ic_pm_sending);
                holder.status.setTag(R.id.cache_element, null);
                startRotation(holder.status);
            } else if (messageState == 1) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setImageResource(R.drawable.ic_pm_failed);
                // Only the failed state puts the message on the status icon and makes it
                // clickable, so onClick opens the resend dialog only for failed messages.
                holder.status.setTag(R.id.cache_element, message);
                holder.status.setOnClickListener(this);
            } else {
                // INVISIBLE hides the icon but keeps its space in the layout.
                holder.status.setVisibility(View.INVISIBLE);
                holder.status.setImageResource(0);
            }
        } else if (holder.viewType == 0) {
            CacheUser owner = new CacheUser(message.userId, message.userName, message.userAvatar);
            holder.avatar.setClickable(true);
            holder.avatar.load(message.userAvatar);
            holder.avatar.setTag(R.id.cache_element, owner);
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(message.userName);
        }

        bindMessage(holder, String.valueOf(message.id), circleMessage, relation, message.getSendState());

        bindContent(cursor, holder.time);
    }

    public CircleMembersRequest createMessage(Cursor cursor) {
        CircleMembersRequest message = new CircleMembersRequest();
        message.fromCursor(cursor);
        return message;
    }

    @Override
    public void onClick(View v) {
        // Only the status icon reacts to clicks; its tag is null for every state except failed.
        if (v.getId() == R.id.id_item_status) {
            CircleMembersRequest message = (CircleMembersRequest) v.getTag(R.id.cache_element);
            if (message != null) {
                // messages carrying this type flag cannot be resent
                if ((0x20000L & message.circleMessage.type) > 0)
                    return;
                // The confirmation dialog sends again only when the positive button is pressed;
                // cancel just closes it.
                new CustomDialog.Builder(mContext).setTitle(R.string.alert_title)
                        .setContentText(R.string.sure_to_resend)
                        .setPositiveButton(R.string.menu_chat_room_resend, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoochaExecutor.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        List elements = new ArrayList();
                                        elements.add(message.circleMessage.getContentObject());
                                        MessageSender.getInstance().send(message, elements);
                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
            }
        }

    }

    public boolean onLongClick(View v) {
        // Items are added in a fixed order: copy, resend, delete. Copy appears when the text is
        // non-empty, resend when the state is failed (1) and the 0x20000 type bit is clear, and
        // delete for own messages or when allowDelete is set. For example, a failed own text
        // message with the bit clear gets all three items.
        final CircleMembersRequest message = (CircleMembersRequest) v.getTag(R.id.cache_element);
        if (message != null) {
            List<Integer> items = new ArrayList<Integer>();
            if (!TextUtils.isEmpty(message.circleMessage.m))
                items.add(R.string.menu_message_copy);
            if (message.getSendState() == 1 && (0x20000L & message.circleMessage.type) <= 0) {
                items.add(R.string.menu_message_resend);
            }

            if (TextUtils.equals(message.userId, LoochaCookie.getLoochaUserId()) || allowDelete) {
                items.add(R.string.menu_message_delete);
            }
            if (items.size() > 0) {
                menuDialog.showMenu(mContext, message.userName, items, message);
                return true;
            }
        }
        // Returning false when no item applies leaves the long press unconsumed.
        return false;
    }
}
