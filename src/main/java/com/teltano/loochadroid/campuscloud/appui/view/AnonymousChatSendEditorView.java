/*
 * Provides a send editor whose presenter sends chat messages under a chosen user id, which may be
 * an anonymous identity, to the first entry of targetUsers. The outer view only forwards its
 * constructors. The nested AnonymousChatSender builds a CacheGpChat from the target's id, name and
 * avatar plus the sender's id and avatar, hands it to MessageSender, and then calls sendListener.
 * setUserId must be called before sending, because userId fills myMid and selects the sender
 * avatar; it also rebuilds the attachment menu. Image picks return through onActivityResult under
 * request code 74.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheGpChat;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SendEditorCallback;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ChatSendPresenterBase;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.model.server.MAttach;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.view.PMSendEditorView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.mvp.view.CommentView2;

import java.util.ArrayList;
import java.util.List;

public class AnonymousChatSendEditorView extends PMSendEditorView{

    public AnonymousChatSendEditorView(Context context) {
        super(context);
    }

    public AnonymousChatSendEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnonymousChatSendEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     *  匿名的发送
     */
    public static class AnonymousChatSender extends ChatSendPresenterBase implements SendEditorCallback{

        /**
         * Identity that messages are sent as; it also decides whether the VCARD item is offered
         * and whether file sends are flagged as visitor-anonymous.
         */
        private String userId;

        @Override
        public void onSendButtonClick() {
            StatisticsAgentUtil.onEvent(getContext(), "E_10_6_12");

            // When not logged in, a dialog offers the login screen and nothing is sent.
            if(!LoochaCookie.isLoginPass()){
                new CustomDialog.Builder(getContext())
                        .setTitle(R.string.alert_title)
                        .setContentText(R.string.only_login_user_use_vcard)
                        .setPositiveButton(R.string.login_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CampusActivityManager.startLoginActivity(getContext());

                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            }else {
                // An empty targetUsers list sends nothing and does not notify; when there are
                // several targets, only the first gets the message.
                if(targetUsers.size()>0) {
                    CacheGpChat cacheGpChat = new CacheGpChat();
                    CacheUser other = targetUsers.get(0);
                    cacheGpChat.otherMid = other.userId;
                    cacheGpChat.otherName = other.getDisplayName();
                    cacheGpChat.otherAvatar = other.avatar;
                    cacheGpChat.myAvatar = ProcessorFactory.getProcessor(ChatMessageProcessor.class).getAvatar(userId, null);
                    cacheGpChat.myMid = userId;
                    cacheGpChat.attach = new MAttach();
                    // Sent with attach type 1024 and no other attach fields set here.
                    cacheGpChat.attach.type = 1024L;
                    MessageSender.getInstance().sendChat(cacheGpChat, null);
                    if(sendListener!=null){
                        sendListener.onMessageSent();
                    }
                }
            }
        }

        @Override
        public void onSendCompleted() {

        }

        @Override
        public void onAttachButtonClick() {
            StatisticsAgentUtil.onEvent(getContext(), "E_10_6_13");
            // getContext() must be an Activity or the cast throws; 74 is the request code that
            // onActivityResult matches.
            ImagePicker.pickImage((Activity)getContext(),1,0,0,74);
        }

        @Override
        protected void setupAttachTypes() {
            // Clears first so repeated calls from setUserId do not stack duplicates; items appear
            // in the order added, and refreshFunctionPages runs after all adds.
            getView().clearFunctionItems();
            getView().addFunctionItems(CommentView2.CommentFunction.VOICE,CommentView2.CommentFunction.PHOTO,CommentView2.CommentFunction.VIDEO,CommentView2.CommentFunction.MUSIC);
            // VCARD is offered only when userId equals the logged-in user id.
            if(TextUtils.equals(userId, LoochaCookie.getLoochaUserId())) {
                getView().addFunctionItems(CommentView2.CommentFunction.VCARD);
            }
            getView().addFunctionItems(CommentView2.CommentFunction.SNAPIMG);
            getView().refreshFunctionPages();
            getView().setAnimationEmojiEnabled(true);
        }

        /**
         * Rebuilds the attachment items for the new identity.
         */
        public void setUserId(String userId) {
            this.userId = userId;
            setupAttachTypes();
        }

        @Override
        public void sendFiles(List files, boolean isRecording) {
            StatisticsAgentUtil.onEvent(getContext(), "E_10_6_14");
            if(targetUsers.size()>0) {
                // Sets the same fields as the plain send but no attach object; the files go as a
                // separate argument.
                CacheGpChat cacheGpChat = new CacheGpChat();
                CacheUser other = targetUsers.get(0);
                cacheGpChat.otherMid = other.userId;
                cacheGpChat.otherName = other.getDisplayName();
                cacheGpChat.otherAvatar = other.avatar;
                cacheGpChat.myAvatar = ProcessorFactory.getProcessor(ChatMessageProcessor.class).getAvatar(userId, null);
                cacheGpChat.myMid = userId;
                // The final flag is true only when userId is the visitor anonymous id.
                MessageSender.getInstance().sendChatFiles(cacheGpChat, files, TextUtils.equals(userId,LoochaCookie.getVisitorAnonymousId()), null);
                if (sendListener != null) {
                    sendListener.onMessageSent();
                }
                // Input is reset only after a recording was sent, and only when a target existed.
                if (isRecording){
                    resetInput();
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // super runs first for every result; only RESULT_OK continues.
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            switch (requestCode) {
                case 74:
                    ArrayList<CacheFile> fileList = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
                    // Needs a non-empty file list and a target; only the first picked file is
                    // sent, its localPath reused as localUri, src and link, with attach type
                    // 16384.
                    if(fileList!=null && !fileList.isEmpty() && targetUsers.size()>0) {
                        CacheGpChat cacheGpChat = new CacheGpChat();
                        CacheUser other = targetUsers.get(0);
                        cacheGpChat.otherMid = other.userId;
                        cacheGpChat.otherName = other.getDisplayName();
                        cacheGpChat.otherAvatar = other.avatar;
                        cacheGpChat.myMid = userId;
                        cacheGpChat.myAvatar = ProcessorFactory.getProcessor(ChatMessageProcessor.class).getAvatar(userId, null);
                        cacheGpChat.attach = new MAttach();
                        cacheGpChat.attach.type = 16384L;
                        cacheGpChat.attach.localUri = fileList.get(0).localPath;
                        cacheGpChat.attach.src = cacheGpChat.attach.localUri;
                        cacheGpChat.attach.link = cacheGpChat.attach.localUri;
                        MessageSender.getInstance().sendChat(cacheGpChat, null);
                        if (sendListener != null) {
                            sendListener.onMessageSent();
                        }
                    }
                    break;
            }
        }
    }
}
