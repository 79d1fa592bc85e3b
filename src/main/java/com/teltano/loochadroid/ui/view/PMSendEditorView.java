/*
 * An editor view for sending private messages that adds @-mention tracking to CommentBase's
 * editing, with a map from display name to user id. insertAtUser adds a mention at the cursor and
 * records it, and removeStaleAtUsers drops entries whose mention is gone from a given text.
 * getAtListMap hands the live map to callers, and setAtUser replaces its contents.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.mvp.presenter.EditorPresenter;
import com.teltano.mvp.view.EditorView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * PM发送信息界面
 */
public class PMSendEditorView extends CommentBase<EditorPresenter<Context, EditorView>> implements EditorView {

    public PMSendEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PMSendEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PMSendEditorView(Context context) {
        super(context);
    }

    /**
     * Keyed by display name, so two users with the same display name share one entry and the later
     * insert's id wins.
     */
    HashMap<String, Long> atUsers = new HashMap<String, Long>();
    private boolean initialized = true;

    /**
     * The second button of the card prompt in an anonymous chat: opens the function panel, where
     * the card is picked and sent.
     */
    public void handleVcardPrompt() {
        showFunctionPanel();
    }

    public void addTextWatcher(TextWatcher textWatcher){
        editText.addTextChangedListener(textWatcher);
    }
    public void insertAtUser(CacheUser user) {
        String userName = user.getDisplayName();
        long userId = ConvertUtil.stringToLong(user.getUserId());
        atUsers.put(userName, userId);
        Editable text = editText.getEditableText();
        String allSourceContent = text.toString();
        String toInsertText;
        int start = editText.getSelectionStart();
        String sourceString = allSourceContent.substring(0, start);
        // Both the ASCII and the full-width at sign count, so a sign typed just before picking a
        // user is not doubled.
        if (sourceString.endsWith("@") || sourceString.endsWith("＠")) {
            toInsertText = userName + StringUtil.SEPARATOR;
        } else {
            toInsertText = "@" + userName + StringUtil.SEPARATOR;
        }
        // A cursor at the very end (start equal to the length) falls to append, which has the same
        // effect as inserting there.
        if (start >= 0 && start < text.length()) {
            text.insert(start, toInsertText);
        } else {
            text.append(toInsertText);
        }
        allSourceContent = text.toString();
        // The whole text is replaced through TextSpanUtil.toSpannable, so the cursor is set again
        // afterwards. E.g. for "hi @" with the cursor at 4 and name "Ann", the cursor ends at 4 +
        // 3 + the separator's length.
        setEditText(TextSpanUtil.toSpannable(allSourceContent,getContext()));
        editText.setSelection(start + toInsertText.length());
    }

    @Override
    public void reset() {
        editText.setText("");
        this.goodsItems.clear();
        // The extras, voice views, panels and keyboard are reset on every call, as after each send.
        if (initialized) {
            clearExtra();
            resetVoiceViews();
            hidePanels();
            hideKeyboard();
        }
    }

    public void removeStaleAtUsers(String text) {
        // Iterates over a snapshot of the keys, so removing from the HashMap inside the loop does
        // not throw ConcurrentModificationException.
        CopyOnWriteArraySet<String> copy = new CopyOnWriteArraySet<String>(atUsers.keySet());
        for (String name : copy) {
            if (!text.contains("@" + name) && !text.contains("＠" + name)) {
                atUsers.remove(name);
            }
        }
    }

    public HashMap<String, Long> getAtListMap() {
        return atUsers;
    }

    @Override
    public EditorPresenter<Context, EditorView> getPresenter() {
        return super.getPresenter();
    }

    public void setAtUser(Map<String, Long> atUser) {
        // Replaces the whole map; null leaves it empty.
        atUsers.clear();
        if (atUser != null) {
            atUsers.putAll(atUser);
        }
    }

}
