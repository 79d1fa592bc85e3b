/*
 * Fills in ActChatBase's hooks for an anonymous chat. One AnonymousChatPresenter serves both as
 * the screen's presenter and as the message adapter's source, and the editor sends through one
 * AnonymousChatSender. The presenter drives the screen through AnonymousChatView: setMyUserId and
 * setPeerUser decide whom the adapter treats as the current user and whom the sender addresses.
 * The title buttons carry the menu ids, and every selection goes back to the presenter.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Collections;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.AnonymousChatSendEditorView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.AnonymousChatPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.AnonymousChatView;
import com.teltano.loochadroid.ui.adapter.ChatMessageAdapter;
import com.teltano.loochadroid.ui.adapter.BaseChatMessageAdapter;
import com.teltano.loochadroid.ui.view.PMSendEditorView;
import com.teltano.mvp.presenter.BasePresenter;
import com.teltano.mvp.presenter.EditorPresenter;

/**
 * An anonymous chat with a matched stranger ("chat_friend"), as "my_user_id". Its menu matches
 * again, plays a trick on the peer, blocks or reports them.
 */
public class ActAnonymousChat extends ActChatBase implements AnonymousChatView {

    /**
     * Created with the activity and final, so createPresenter and createAdapter hand out the same
     * instance.
     */
    private final AnonymousChatPresenter chatPresenter = new AnonymousChatPresenter();
    /** The editor's sender: it sends to the peer as this chat's user (my_user_id). */
    private final AnonymousChatSendEditorView.AnonymousChatSender sender = new AnonymousChatSendEditorView.AnonymousChatSender();

    @Override
    protected BasePresenter createPresenter() {
        return chatPresenter;
    }

    @Override
    protected EditorPresenter createEditorPresenter() {
        return sender;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_anonymous_chat_send_editor;
    }

    @Override
    protected BaseChatMessageAdapter createAdapter(ViewGroup listView) {
        return new ChatMessageAdapter(this, chatPresenter, listView);
    }

    @Override
    protected void prepareChatViews() {
        setTitleRes(R.string.anonymous_chat);
        // Clearing first keeps a repeated prepare from adding the buttons twice.
        clearTitleButtons();
        addTitleButton(R.id.id_match, getString(R.string.anonymous_pair), 0, 0);
        addTitleButton(R.id.id_trick, getString(R.string.str_anonymous_trick), 0, 0);
        addTitleButton(R.id.id_block, getString(R.string.ignore_message), 0, 0);
        addTitleButton(R.id.id_user_forbid, getString(R.string.complaints), 0, 0);
    }

    @Override
    protected void resetChatViews() {
        clearTitleButtons();
    }

    @Override
    public void onActionSelected(int id) {
        // The ids are those of the title buttons added in prepareChatViews.
        chatPresenter.onOptionSelected(id);
    }

    @Override
    public PMSendEditorView getEditorView() {
        // Relies on the editor built from the layout above being a PMSendEditorView.
        return (PMSendEditorView) editorView;
    }

    @Override
    public void onAvatarUploaded() {
        showToast(getString(R.string.str_anonymous_avatar_uploaded));
    }

    @Override
    public void onRequestSucceeded() {
        showToast(getString(R.string.str_anonymous_request_sent), 0, Toast.LENGTH_SHORT);
    }

    @Override
    public void setBlocked(boolean blocked) {
        // Removing and re-adding the block button swaps its label: when blocked it offers to
        // enable messages, and otherwise it offers to ignore them.
        removeTitleMenu(R.id.id_block);
        addTitleButton(R.id.id_block, getString(blocked ? R.string.enable_message : R.string.ignore_message), 0, 0);
    }

    @Override
    public void setMyUserId(String myUserId) {
        ((ChatMessageAdapter) adapter).setCurrentUserId(myUserId);
        sender.setUserId(myUserId);
    }

    @Override
    public void setPeerUser(CacheUser user) {
        // A null user leaves both the title and the send targets unchanged.
        if (user != null) {
            setTitleText(user.name);
            // The sender always has exactly one target, the peer.
            sender.setTargetUsers(Collections.singletonList(user));
        }
    }

    @Override
    public void showUploadAvatarTip(String tip) {
        showToast(tip);
    }
}
