/*
 * Binds chat rows from a cursor to list item views and wires the clicks on them. getMessageType
 * maps msgType "vcard_prompt", "normal_4096" and "normal_8192" to types 4, 5 and 6, and leaves
 * every other row to the base class. newView inflates a separate layout for each of those three
 * types, and bindView fills either those layouts or the base MessageViewHolder layout. bindView
 * stores the CacheGpChat element and other values as view tags, and the click callbacks (onClick,
 * the request button and onItemClick) read these tags back instead of reading the cursor. Avatar
 * taps can open a photo gallery, an unmasking screen or a ChatDialog; the dialog is kept in a
 * field so activity results can reach it.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheGpChat;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.MContents;
import com.teltano.loochadroid.campuscloud.appui.ActAnonymousChatUnmasked;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.appui.view.photo.ItemClickCallback;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatAvatarCallbacks;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.GpChat;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.provider.processor.ChatProcessorApi;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.dialog.ChatDialog;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.forbid.ActionDispatcher;
import com.teltano.loochadroid.ui.view.PMSendEditorView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseChatMessageAdapter implements ItemClickCallback{

    /**
     * Receives onAvatarRequest from the type 5 request button and sendResponse from onItemClick.
     * It is also handed to the ChatDialog.
     */
    ChatAvatarCallbacks presenter;
    /**
     * Set through setEditorView. While it is null, taps on the type 4 prompt buttons do nothing.
     */
    PMSendEditorView editorView;
    /**
     * Its display name becomes the title of the context menu. showMessageMenu calls it without a
     * null check, so setCurrentUser must run before any menu is shown.
     */
    private CacheUser currentUser;
    /**
     * Passed to ChatMessageProcessor.getAvatar when bindView draws the avatar of viewType 1 rows.
     */
    private String currentUserId;
    Context context;
    /**
     * Created on the first showInfoDialog call and reused after that. Until then,
     * dispatchActivityResult has nowhere to send results.
     */
    private ChatDialog dialog;

    public ChatMessageAdapter(Context context, ChatAvatarCallbacks presenter, ViewGroup listView) {
        super(context, listView);
        this.presenter = presenter;
        this.context = context;
    }

    /**
     * Picks the avatar header in a fixed order: the value cached under otherMid first, then
     * otherAvatar. If both are empty, nothing opens. A header without "/fuzzy/" opens
     * ActPhotoGallery; any other header opens ActAnonymousChatUnmasked with class_type 1 and the
     * element.
     */
    private void openChatImage(CacheGpChat cachePersonalMessage, View view) {
        String header = ProcessorFactory.getInstance(ChatProcessorApi.class).getCachedValue(cachePersonalMessage.otherMid);
        if (TextUtils.isEmpty(header)) {
            header = cachePersonalMessage.otherAvatar;
        }
        if (TextUtils.isEmpty(header))
            return;
        if (!header.contains("/fuzzy/")) {
            ArrayList<String> photos = new ArrayList<String>();
            // The gallery gets a single URL: a header h becomes h + "_src".
            photos.add(header + "_src");
            Intent local_intent = new Intent(context, ActPhotoGallery.class);
            local_intent.putExtra("photoUrlList", photos);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The scale start rectangle is the tapped view's position on screen and its measured
            // size. Only the y value is shifted by LoochaCookie.getUnreadOffset().
            int offsetY = LoochaCookie.getUnreadOffset();
            local_intent.putExtra("scaleStartX", location[0]);
            local_intent.putExtra("scaleStartY", location[1] + offsetY);
            local_intent.putExtra("scaleStartViewWidth", view.getMeasuredWidth());
            local_intent.putExtra("scaleStartViewHeight", view.getMeasuredHeight());
            CampusActivityManager.startActivityWithCheck(context, local_intent);
            return;
        } else {
            Intent intent = new Intent(context, ActAnonymousChatUnmasked.class);
            intent.putExtra("class_type", 1);
            intent.putExtra("cache_element", cachePersonalMessage);
            CampusActivityManager.startActivityWithCheck(context, intent);
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data){
        if(dialog!=null){
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void bindSubtitle(Cursor cursor, TextView subTextView) {
        long currLaunchTime = cursor.getLong(cursor.getColumnIndex("_time"));
        String currDirection = cursor.getString(cursor.getColumnIndex("_direction"));
        if (!cursor.isFirst()) {
            cursor.moveToPrevious();
        }
        long preLaunchTime = cursor.getLong(cursor.getColumnIndex("_time"));
        String preDirection = cursor.getString(cursor.getColumnIndex("_direction"));
        showTimeIfNeeded(subTextView, currLaunchTime, currDirection, preLaunchTime, preDirection);
    }

    public void setCurrentUser(CacheUser currentUser) {
        this.currentUser = currentUser;
    }

    public void setEditorView(PMSendEditorView editorView) {
        this.editorView = editorView;
    }

    public void setCurrentUserId(String uid) {
        this.currentUserId = uid;
    }

    @Override
    public void onImageOpened(String messageId, String sellerId) {
        GpChat msg = new GpChat();
        msg.setId(messageId);
        msg.userId = sellerId;
        ProcessorFactory.getInstance(ChatProcessorApi.class).clearChatAttach(msg.getId(), msg.userId);
    }

    /**
     * When cameraPath is true, data is shown as an avatar and toast is ignored. Otherwise toast is
     * shown as the message and data is ignored. Both modes share one dialog instance.
     */
    public void showInfoDialog(String data, boolean cameraPath, String toast) {
        if (dialog == null) {
            dialog = new ChatDialog(context, this.presenter);
        }
        if (cameraPath) {
            dialog.setAvatar(data);
        } else {
            dialog.setMessage(toast);
        }
        dialog.show();
    }


    @Override
    protected boolean isTextMessage(Cursor cursor) {
        // The _direction column is converted through ConvertUtil.stringToBoolean; no other column
        // is checked.
        return ConvertUtil.stringToBoolean(cursor.getString(cursor.getColumnIndex("_direction")));
    }

    @Override
    public boolean showContextMenu(CacheElement element, Integer index) {
        return showMessageMenu((CacheGpChat) element,index);
    }

    /**
     * Returns false only for a null message. Otherwise the menu always has delete. It adds copy
     * first when the attachment is type 1 with non-empty text, and adds resend when the status is
     * 1. For example, a failed text message gets copy, delete and resend in that order.
     */
    public boolean showMessageMenu(CacheGpChat cachePersonalMessage, Integer index) {
        if (cachePersonalMessage == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.putExtra("cachePersonalMessage", cachePersonalMessage);
        ArrayList<Integer> menuId = new ArrayList<Integer>();
        if (cachePersonalMessage.attach != null && cachePersonalMessage.attach.type == 1L && !TextUtils.isEmpty(cachePersonalMessage.attach.m)) {
            intent.putExtra("message_text", cachePersonalMessage.attach.m);
            menuId.add(R.string.menu_message_copy);
        }
        menuId.add(com.teltano.loochadroid.campuscloud.R.string.menu_gp_chat_message_delete);
        if (cachePersonalMessage.getStatus() == 1) {
            menuId.add(com.teltano.loochadroid.campuscloud.R.string.menu_gp_chat_message_resend);
        }
        ContextMenuHelper.showMenu(context, menuId, currentUser.getDisplayName(), intent);
        return true;
    }

    @Override
    public boolean interceptFileOpen(SyncFile syncFile, View view) {
        int pos = 0;
        ArrayList<CacheFile> cacheFileDatas = new ArrayList<CacheFile>();
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToFirst()) {
            return true;
        }
        do {
            CacheGpChat cacheGpChat = new CacheGpChat();
            cacheGpChat.fromCursor(cursor);
            // Any of the bits 2, 4 or 8 qualifies here, while bindView tests for exact equality.
            // Rows without an attachment are skipped.
            if(cacheGpChat.attach != null && ((cacheGpChat.attach.type & 2L) != 0 || (cacheGpChat.attach.type & 4L) != 0
                    || ((cacheGpChat.attach.type & 8L) != 0))){
                MContent mContent = CacheGpChat.convertMAttachToMContent(cacheGpChat.attach);
                SyncFile curSyncfile = null;
                if(mContent != null){
                    curSyncfile = (SyncFile)mContent.getBase();
                }
                if(curSyncfile != null){
                    CacheFile cachePortraitAlbumFile = new CacheFile(curSyncfile.local_uri, curSyncfile);
                    cacheFileDatas.add(cachePortraitAlbumFile);
                    // If several rows share the file_id, the last one sets pos. If none match, pos
                    // stays 0.
                    if(TextUtils.equals(cachePortraitAlbumFile.syncFile.file_id,syncFile.file_id)){
                        pos = cacheFileDatas.size() - 1;
                    }
                }
            }
        } while (cursor.moveToNext());
        if (cacheFileDatas.isEmpty()) {
            return true;
        }
        Intent intent = new Intent(context, ActPhotoGallery.class);
        intent.putExtra("cacheFileList", cacheFileDatas);
        intent.putExtra("pic_index", pos);
        intent.putExtra("need_water_mark", false);
        intent.putExtra("gallery_function", 3);
        //photo open or closed animation
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int offsetY = LoochaCookie.getUnreadOffset();
        intent.putExtra("scaleStartX", location[0]);
        intent.putExtra("scaleStartY", location[1] + offsetY);
        intent.putExtra("scaleStartViewWidth", view.getMeasuredWidth());
        intent.putExtra("scaleStartViewHeight", view.getMeasuredHeight());
        CampusActivityManager.startActivityWithCheck(context, intent);
        return true;
    }

    @Override
    public CacheElement createElement(Cursor cursor) {
        // Each call parses the current row into a new CacheGpChat.
        return readChat(cursor);
    }

    @Override
    public void setItemData(int i, Object data) {
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The position is saved here because bindSubtitle later moves the cursor. The animation at
        // the end uses this saved value.
        int position = cursor.getPosition();
        final int type = getMessageType(cursor);
        // Types 4 and 6 are fully set up by their layouts in newView, so there is nothing to bind.
        if(type == 4){
            return;
        }
        if(type ==5){
            // The button shows the agreed state when attach.title equals the str_agree text. In
            // that state its element tag is cleared and it is not clickable, so the listener from
            // newView does nothing. Otherwise the tag holds the row, and a tap calls
            // presenter.onAvatarRequest.
            CacheGpChat data = (CacheGpChat) getCacheElement(cursor.getPosition());
            TextView textView = (TextView)view.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_request_btn);
            if(TextUtils.equals(data.attach.title,context.getString(com.teltano.loochadroid.campuscloud.R.string.str_agree))){
                textView.setText(com.teltano.loochadroid.campuscloud.R.string.str_agree);
                textView.setTextColor(context.getResources().getColor(com.teltano.loochadroid.campuscloud.R.color.color_anony_request_agree));
                textView.setBackgroundResource(com.teltano.loochadroid.campuscloud.R.drawable.bg_shape_gray_out);
                textView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, null);
                textView.setClickable(false);
            }else{
                textView.setText(com.teltano.loochadroid.campuscloud.R.string.str_apply_agree);
                textView.setTextColor(context.getResources().getColor(com.teltano.loochadroid.campuscloud.R.color.color_anony_request_avatar));
                textView.setBackgroundResource(com.teltano.loochadroid.campuscloud.R.drawable.bg_shape_gray);
                textView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, data);
                textView.setClickable(true);
            }
            return;
        }


        if(type == 6){
            return;
        }
        // If the base class handles this row in bindExtraInfo, the rest of the binding is skipped.
        if (bindExtraInfo(view, context, cursor)) {
            return;
        }
        CacheGpChat data = (CacheGpChat) getCacheElement(position);
        //没有数据则跳过
        if (data == null) {
            return;
        }
        MessageViewHolder holder = (MessageViewHolder) view.getTag();
        // A view with no MessageViewHolder tag is left as inflated.
        if (holder == null) {
            return;
        }
        holder.contentView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, data);
        // The position is stored as an Integer under R.id.position.
        holder.contentView.setTag(R.id.position, position);

        // Clicks go through the listener set in newView. UserAvatarView.setClickable only turns off
        // the avatar's own profile opening; taps still reach that listener.
        holder.avatarView.setClickable(false);
        // For viewType 1, getAvatar gets currentUserId and myAvatar. An empty result clears the
        // avatar instead of leaving the one from a recycled row.
        if (holder.viewType == 1) {
            String avatar = ProcessorFactory.getInstance(ChatMessageProcessor.class).getAvatar(currentUserId, data.myAvatar);
            if (!TextUtils.isEmpty(avatar)) {
                holder.avatarView.setAvatar(avatar);
            } else {
                holder.avatarView.setAvatar(null);
            }
            // A recycled icon may still be spinning or have a listener from an earlier row. It is
            // reset before the new status is applied.
            stopRotation(holder.statusIcon);
            int status = data.getStatus();
            holder.statusIcon.setOnClickListener(null);
            // Status -1 shows a spinning icon with no tag or listener. Status 1 shows a failed
            // icon whose tap runs onClick's resend confirmation. Any other status hides the icon
            // with INVISIBLE, so its space is kept.
            if (status == -1) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(com.teltano.loochadroid.circle.R.drawable.ic_pm_sending);
                holder.statusIcon.setTag(com.teltano.loochadroid.circle.R.id.cache_element,null);
                startRotation(holder.statusIcon);
            } else if (status == 1) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(com.teltano.loochadroid.circle.R.drawable.ic_pm_failed);
                holder.statusIcon.setTag(com.teltano.loochadroid.circle.R.id.cache_element,data);
                holder.statusIcon.setOnClickListener(this);
            } else {
                holder.statusIcon.setVisibility(View.INVISIBLE);
                holder.statusIcon.setImageResource(0);
            }
        } else if (holder.viewType == 0) {
            //目前取两份数据 一份根据唯一标识获取 一份是根据接受的lc数据
            String htHeader = ProcessorFactory.getInstance(ChatProcessorApi.class)
                    .getCachedValue(data.otherMid);
            if (TextUtils.isEmpty(htHeader)) {
                htHeader = data.otherAvatar;
            }
            holder.avatarView.setAvatar(htHeader);
        }
        // onClick reads these two tags back: the direction as an Integer (0 or 1 acts) and the
        // element.
        holder.avatarView.setTag(com.teltano.loochadroid.circle.R.id.id_direction, holder.viewType);
        holder.avatarView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, data);

        if (holder.reportHolder != null) {
            // The report view is hidden by default. Only a type 1 text that matches the report
            // pattern turns it back on below.
            holder.reportHolder.setReportVisible(false);
        }
        // Stays true except for type 16 and type 2048 attachments, which turn the bubble off.
        boolean isChatBubble = true;
        if (data.attach != null) {
            // All optional sub-views are hidden first, so a recycled view does not keep another
            // message type's parts.
            if (holder.answerHolder != null) {
                holder.answerHolder.setOptionsVisible(false);
            }
            if (holder.cardHolder != null) {
                holder.cardHolder.setCardVisible(false);
            }
            holder.contentHolder.setRootVisible(false);
            holder.contentHolder.setViewMode(data.getStatus());
            try {
                // The URL order is: link if it is non-empty; otherwise src + ".jpg" when
                // FileUtils.isMediaFile(src); otherwise src as is. bindImage's second argument is
                // true only for type 8.
                if (data.attach.type == 2L || data.attach.type == 4L || data.attach.type == 8L) {
                    MContent mContent = CacheGpChat.convertMAttachToMContent(data.attach);
                    if (mContent != null) {
                        List<MContent> mContents = new ArrayList<MContent>();
                        mContents.add(mContent);
                        MContents carouseContents = new MContents(mContents);
                        String url = data.attach.src;
                        if(!TextUtils.isEmpty(data.attach.link)){
                            url = data.attach.link;
                        }else if(FileUtils.isMediaFile(data.attach.src)){
                            url += ".jpg";
                        }
                        holder.contentHolder.bindImage(url, data.attach.type == 8L, carouseContents
                                , ConvertUtil.stringToInt(data.attach.width), ConvertUtil.stringToInt(data.attach.height));
                    }
                } else if (data.attach.type == 256L) {
                    // Only the first element of the contents is used, and only when it is a
                    // CacheFile. messageId is set to chatId before the file is bound.
                    List<CacheElement> mContents = CacheGpChat.getContentsByAttach(data.attach);
                    if (mContents.size() > 0) {
                        CacheElement cacheElement = mContents.get(0);
                        if (cacheElement instanceof CacheFile) {
                            SyncFile syncFile = ((CacheFile) cacheElement).syncFile;
                            syncFile.messageId = data.chatId;
                            holder.contentHolder.bindVoice(syncFile);
                        }
                    }
                } else if (data.attach.type == 16L) {
                    List<CacheElement> mContents = CacheGpChat.getContentsByAttach(data.attach);
                    if (mContents.size() > 0) {
                        CacheElement cacheElement = mContents.get(0);
                        if (cacheElement instanceof CacheFile) {
                            SyncFile syncFile = ((CacheFile) cacheElement).syncFile;
                            syncFile.messageId = data.chatId;
                            // meta_data is parsed as JSON into FileMetaData for its fileSize. The
                            // other arguments are the adapter's musicState, musicLocale and
                            // playingFile.
                            FileMetaData fileMetaData = JsonUtil.getObject(syncFile.meta_data, FileMetaData.class);
                            holder.contentHolder.bindMusic(data.attach.name, fileMetaData.fileSize, musicState, musicLocale, playingFile, syncFile);
                            isChatBubble = false;
                        }
                    }
                } else if (data.attach.type == 1L) {
                    holder.contentHolder.bindText(data.attach.m);
                    // The report fields are filled only when ensureReport returns true and the
                    // text matches ConvertUtil.isMatchReportRegx. publisherId is the string "0".
                    if (holder.ensureReport()) {
                        if (ConvertUtil.isMatchReportRegx(data.attach.m)) {
                            holder.reportHolder.commentId = data.chatId;
                            holder.reportHolder.publisherId = String.valueOf(0);
                            //聊天数据
                            holder.reportHolder.reportType = 2;
                            holder.reportHolder.reportMessage = data.attach.m;
                            holder.reportHolder.setReportVisible(true);
                        } else {
                            holder.reportHolder.setReportVisible(false);
                        }
                    }
                } else if (data.attach.type == 512L) {
                    if (holder.ensureAnswerOptions()) {
                        holder.answerHolder.setOptionsVisible(true);
                        // This adapter is passed as the callback, so a tap on an option reaches
                        // onItemClick.
                        holder.answerHolder.bindOptions(data.attach.m,data.attach.options,this, data);
                    }
                } else if (data.attach.type == 1024L) {
                    if (holder.ensureUserCard()) {
                        holder.cardHolder.setCardVisible(true);
                        // The card is built from attach id, name and src, with attach.school
                        // passed separately.
                        CacheUser cacheUser = new CacheUser(data.attach.id, data.attach.name, data.attach.src);
                        holder.cardHolder.bindUser(cacheUser, data.attach.school);
                        holder.cardHolder.setStatus(context.getString(com.teltano.loochadroid.campuscloud.R.string.str_click_gain_detail));
                    }
                }else if(data.attach.type == 2048L){
                    isChatBubble = false;
                    // One src value gives both files: src + ".gif" and src + ".png".
                    holder.contentHolder.bindDynamicEmoji(data.attach.src + ".gif", data.attach.src + ".png", ConvertUtil.stringToInt(data.attach.width), ConvertUtil.stringToInt(data.attach.height));
                }else if(data.attach.type == 16384L){
                    holder.contentHolder.bindAttachImage(data.chatId,data.myMid,data.attach,data.otherMid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.setChatBubble(isChatBubble);
        bindSubtitle(cursor, holder.timeView);
        //启动动画效果
        recordItemAndAnimate(view, position);
    }

    @Override
    public int getMessageType(Cursor cursor) {
        CacheGpChat data = (CacheGpChat) getCacheElement(cursor.getPosition());
        String msgType = data!=null?data.msgType:null;
        if(TextUtils.equals(msgType,"vcard_prompt")){
            return 4;
        }else if(TextUtils.equals(msgType,"normal_4096")){
            return 5;
        }else if(TextUtils.equals(msgType,"normal_8192")){
            return 6;
        }else{
            return super.getMessageType(cursor);
        }
    }

    @Override
    protected boolean isUnparsedMessage(Cursor cursor) {
        CacheGpChat cachePersonalMessage = new CacheGpChat();
        cachePersonalMessage.fromCursor(cursor);
        return cachePersonalMessage.isUnknownMsg();
    }

    public CacheGpChat readChat(Cursor cursor) {
        CacheGpChat cachePersonalMessage = new CacheGpChat();
        cachePersonalMessage.fromCursor(cursor);
        return cachePersonalMessage;
    }

    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        final int type = getMessageType(cursor);
        if(type == 4){
            View view = LayoutInflater.from(context).inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_anony_chat_vcard_prompt,viewGroup,false);
            View prompt2 = view.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_vcard_pt_2);
            View prompSend = view.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_vcard_pt_send);
            View.OnClickListener onClickListener = new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(editorView != null){
                        if(v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_vcard_pt_2){
                            editorView.handleVcardPrompt();
                        }else if(v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_vcard_pt_send){
                            editorView.getPresenter().sendVcard();
                        }
                    }
                }
            };
            prompt2.setOnClickListener(onClickListener);
            prompSend.setOnClickListener(onClickListener);
            return view;
        }else if(type == 5){
            View view = LayoutInflater.from(context).inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_anony_request_avatar,viewGroup,false);
            TextView btn = (TextView) view.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_request_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_request_btn) {
                        CacheGpChat data = (CacheGpChat) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
                        if (data != null) {
                            presenter.onAvatarRequest(data);
                        }
                    }
                }
            });
            return view;
        }else if(type == 6){
            return LayoutInflater.from(context).inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_anony_respose_avatar,viewGroup,false);
        }else{
            View view =  super.newView(context, cursor, viewGroup);
            UserAvatarView avatarView = (UserAvatarView) view.findViewById(R.id.id_avatar);
            if(avatarView != null) {
                avatarView.setOnClickListener(this);
            }
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == com.teltano.loochadroid.circle.R.id.id_item_status){
            final CacheGpChat chat = (CacheGpChat)v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
            if(chat != null) {
                new CustomDialog.Builder(context).setTitle(R.string.alert_title).setContentText(com.teltano.loochadroid.circle.R.string.sure_to_resend).setPositiveButton(com.teltano.loochadroid.campuscloud.R.string.menu_gp_chat_message_resend, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("cachePersonalMessage", chat);
                        ActionDispatcher.getInstance(context).dispatch(com.teltano.loochadroid.campuscloud.R.string.menu_gp_chat_message_resend, intent, ChatMessageAdapter.this.context, null);
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
            }
        }else if(v.getId() == R.id.id_avatar){
            //查看大头像
            int type = (Integer)v.getTag(com.teltano.loochadroid.circle.R.id.id_direction);
            CacheGpChat chat = (CacheGpChat)v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
            // Unlike bindView, this lookup passes chat.myMid rather than currentUserId.
            String myAvatar = ProcessorFactory.getInstance(ChatMessageProcessor.class).getAvatar(chat.myMid, chat.myAvatar);
            if(type == 0){
                //对方大头像
				String htHeader = ProcessorFactory.getInstance(ChatProcessorApi.class).getCachedValue(chat.otherMid);
                if(TextUtils.isEmpty(htHeader)){
                    htHeader = chat.otherAvatar;
                }
                if(!TextUtils.isEmpty(htHeader) && !htHeader.startsWith("/avatar/")){
                    if(TextUtils.isEmpty(myAvatar)||myAvatar.startsWith("/avatar/")){
                        showInfoDialog("" , false, context.getString(com.teltano.loochadroid.campuscloud.R.string.str_upload_avatar));
                        return;
                    }
                    openChatImage(chat,v);
                }
            }else if(type == 1){
                //我的大头像
                showInfoDialog(myAvatar, true, "");
            }
        }
    }

    @Override
    public void onItemClick(View v) {
        Object position = v.getTag(R.id.position);
        Object data = v.getTag(com.teltano.loochadroid.campuscloud.R.id.object);
        if(position instanceof String && data instanceof CacheGpChat && presenter != null){
            presenter.sendResponse(((CacheGpChat)data).chatId,(String)position);
        }
    }


}
