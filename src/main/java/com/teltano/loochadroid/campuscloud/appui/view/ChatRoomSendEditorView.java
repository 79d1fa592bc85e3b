/*
 * Extends the private-message editor with chat-room @ mentions. Any edit that leaves the text
 * ending in "@" opens a member picker dialog for the current group. Picking a member appends their
 * nick or name followed by a non-breaking space. Pressing delete right after that space removes
 * the whole mention back to its "@". setGroupId and setGroupName pass the group to the send
 * presenter.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ChatRoomSendPresenterImpl;
import com.teltano.loochadroid.ui.view.PMSendEditorView;

public class ChatRoomSendEditorView extends PMSendEditorView implements View.OnKeyListener, ChatRoomAtSelectListView.OnSelectItemListener {

    /**
     * A non-breaking space ends every inserted mention and marks where onKey may delete the whole
     * mention; a typed normal space is left alone.
     */
    private char spaceChar = '\u00a0';
    String groupId;
    /**
     * Created on the first "@" and reused afterwards, so it keeps the group id held at that
     * moment; setGroupId must run before the first "@".
     */
    ChatRoomAtSelectDialog atDialog;

    public ChatRoomSendEditorView(Context context) {
        super(context);
        initListeners();
    }

    public ChatRoomSendEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public ChatRoomSendEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    private void initListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit that leaves "@" as the last character opens the dialog, including a
                // deletion that exposes an earlier "@".
                if (editable != null && editable.toString().endsWith("@")) {
                    if (atDialog == null) {
                        atDialog = new ChatRoomAtSelectDialog(getContext(), R.style.dialog_fullscreen, groupId);
                    }
                    atDialog.show();
                    // The listener is set after show on every opening, so each selection comes
                    // back to this editor.
                    atDialog.setSelectListener(ChatRoomSendEditorView.this);
                }
            }
        });
        editText.setOnKeyListener(this);
    }

    @Override
    public void onItemSelected(CacheChatRoomMember cacheChatRoomMember) {
        // The nick is used when it is non-empty, otherwise the name.
        String name = TextUtils.isEmpty(cacheChatRoomMember.nick) ? cacheChatRoomMember.name : cacheChatRoomMember.nick;
        // Appends to the end of the text wherever the cursor is. The new text ends with the
        // mention space, so afterTextChanged does not reopen the dialog.
        editText.setText(editText.getText() + name + spaceChar);
        atDialog.dismiss();
        editText.setSelection(editText.getText().length());
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_DEL) {
                String content = editText.getText().toString();
                if (TextUtils.isEmpty(content)) return false;
                // Example: the content is "hi @Tom" plus the mention space, with the cursor at 8.
                // head is all eight characters and lastAt is 3, so head becomes "hi " and tail is
                // empty. The text becomes "hi " with the cursor at 3. Returning true consumes the
                // key, so the default one-character delete does not also run.
                int pos = editText.getSelectionStart();
                // Deleting the space after a mention removes the whole "@name" token
                if (pos > 1 && spaceChar == content.charAt(pos - 1)) {
                    String head = content.substring(0, pos);
                    int lastAt = head.lastIndexOf("@");
                    if (lastAt != -1) {
                        head = lastAt > 0 ? head.substring(0, lastAt) : "";
                        String tail = content.substring(pos);
                        editText.setText(head + tail);
                        editText.setSelection(lastAt);
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Casts the base view's presenter to ChatRoomSendPresenterImpl; any other presenter type
     * throws ClassCastException. The dialog uses the stored string form of the id.
     */
    public void setGroupId(long groupId) {
        this.groupId = String.valueOf(groupId);
        ((ChatRoomSendPresenterImpl) getPresenter()).setGroupId(groupId);
    }

    /**
     * Uses the same cast, so the same ClassCastException applies if the presenter has another
     * type.
     */
    public void setGroupName(String name) {
        ((ChatRoomSendPresenterImpl) getPresenter()).setGroupName(name);
    }

}
