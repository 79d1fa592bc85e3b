/*
 * A private chat built on ActChatBase. BlockUserPresenter is the page presenter and
 * ChatSendPresenterBase drives the send editor. Both are created with the page, so the base's
 * factory methods hand back these same instances. prepareChatViews titles the page straight from
 * the extras. It prefers the "cache_user" name, then the "chat_friend" alias or name, then "name".
 * When the presenter later reports the peer through setUser and the chat type through
 * updateChatType, both are passed on to the send presenter and the title is redrawn with the
 * stranger subtitle if needed.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.BlockUserPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ChatSendPresenterBase;
import com.teltano.loochadroid.campuscloud.mvp.view.PrivateChatView;
import com.teltano.loochadroid.ui.adapter.BaseChatMessageAdapter;
import com.teltano.loochadroid.ui.adapter.PersonalMessageAdapter;
import com.teltano.loochadroid.ui.view.PMSendEditorView;
import com.teltano.mvp.presenter.BasePresenter;
import com.teltano.mvp.presenter.EditorPresenter;

import java.util.Collections;

/**
 * A private chat with a friend or a stranger: the peer comes as "cache_user", "chat_friend" or
 * "userId" with "name" and "avatar".
 */
public class ActPersonalChat extends ActChatBase implements PrivateChatView {

    /**
     * Kept in a field so createPresenter returns this very instance.
     */
    private final BlockUserPresenter chatPresenter = new BlockUserPresenter();
    /**
     * Kept in a field because setUser and updateChatType configure it after the base has
     * registered it.
     */
    private final ChatSendPresenterBase editorPresenter = new ChatSendPresenterBase();

    /**
     * Set only by setUser; until then showPeerTitle leaves the title alone.
     */
    private String peerName;
    /** 0: a friend, 2: a stranger (BlockUserPresenter.setChatType). */
    private int chatType;

    @Override
    protected BasePresenter createPresenter() {
        return chatPresenter;
    }

    @Override
    protected EditorPresenter createEditorPresenter() {
        return editorPresenter;
    }

    @Override
    protected int getLayoutResId() {
        // This layout's send_editor view must be a PMSendEditorView, because getEditorView casts
        // it.
        return R.layout.layout_personal_chat_send_editor;
    }

    @Override
    protected BaseChatMessageAdapter createAdapter(ViewGroup listView) {
        return new PersonalMessageAdapter(this, listView);
    }

    @Override
    protected void prepareChatViews() {
        String name = getIntent().getStringExtra("name");
        CacheUser user = (CacheUser) getIntent().getSerializableExtra("cache_user");
        ChatFriend friend = (ChatFriend) getIntent().getSerializableExtra("chat_friend");
        // A full user wins over a chat friend, and either one wins over the plain "name" extra.
        if (user != null) {
            name = user.name;
        } else if (friend != null) {
            // A non-empty alias is shown instead of the friend's own name.
            name = TextUtils.isEmpty(friend.friendAlias) ? friend.friendName : friend.friendAlias;
        }
        // With no name from any source, the title is left unchanged.
        if (!TextUtils.isEmpty(name)) {
            setTitleText(name);
        }
    }

    @Override
    protected void resetChatViews() {
        // Clears the title so a new chat without a name does not show the previous peer's.
        setTitleText("");
    }

    /** A blocked peer's messages are ignored; the page says so. */
    @Override
    public void showBlockState(boolean blocked) {
        // Unblocking shows nothing.
        if (blocked) {
            showToast(getString(R.string.ignore_message));
        }
    }

    @Override
    public void setUser(CacheUser user) {
        // The user is assumed non-null here.
        peerName = user.name;
        // The send presenter always targets this single user.
        editorPresenter.setTargetUsers(Collections.singletonList(user));
        showPeerTitle();
    }

    /** A stranger's chat says so under the peer's name. */
    @Override
    public void updateChatType(int chatType) {
        this.chatType = chatType;
        // The chat type doubles as the message type for sending.
        editorPresenter.setMessageType(chatType);
        showPeerTitle();
    }

    private void showPeerTitle() {
        if (!TextUtils.isEmpty(peerName)) {
            // Type 2 adds the stranger subtitle; any other type passes null and shows the name
            // alone.
            getTitleMenu().setTitleAndSubTitle(peerName, chatType == 2 ? getString(R.string.friends_stranger) : null);
        }
    }

    @Override
    public PMSendEditorView getEditorView() {
        return (PMSendEditorView) editorView;
    }

    @Override
    public void onResponseSent() {
        showToast(getString(R.string.send_success));
    }

    @Override
    public void showVisitorHint() {
        showToast(getString(R.string.friends_stranger_head_title));
    }
}
