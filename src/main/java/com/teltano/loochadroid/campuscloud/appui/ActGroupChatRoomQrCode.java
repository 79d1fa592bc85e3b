/*
 * Shows a group chat room's QR code together with the room's name and avatar, and sends three
 * title-bar actions (share, save, scan) to a QRCodeSharePresenter. onCreate sets the body layout,
 * installs the presenter and the title, and then looks up the views. The presenter fills the
 * screen through showQRCode and showChatRoom, which use fields that initViews sets, so those
 * callbacks must not run before onCreate has finished.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheChatRoom;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomQrView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomQrPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.QRCodeSharePresenter;

public class ActGroupChatRoomQrCode extends ActSlidingBase<ChatRoomQrPresenter<ChatRoomQrView>> implements ChatRoomQrView {

    private ImageView qrCodeView;

    private TextView nameView;
    private UserAvatarView avatarView;


    /**
     * Binds the image, name and avatar views from the body layout and registers the three title
     * buttons whose ids onActionSelected checks for. The avatar gets a default chat-room image so
     * it shows something until a room avatar is set.
     */
    private void initViews() {
        qrCodeView = (ImageView) findViewById(R.id.id_my_qr_code);
        nameView = (TextView) findViewById(R.id.id_name);
        avatarView = (UserAvatarView) findViewById(R.id.id_avatar);
        avatarView.setDefaultImage(R.drawable.ic_chat_room_default);
        addTitleButton(R.id.id_share, getString(R.string.share_qr_code));
        addTitleButton(R.id.id_save, getString(R.string.save_qr_code));
        addTitleButton(R.id.id_scan, getString(R.string.scan_qr_code));
    }

    @Override
    public void showQRCode(Bitmap bitmap) {
        qrCodeView.setImageBitmap(bitmap);
    }

    @Override
    public void showChatRoom(CacheChatRoom cacheChatRoom) {
        // A null room leaves the current name and avatar on screen instead of clearing them.
        if (cacheChatRoom != null) {
            nameView.setText(cacheChatRoom.getDisplayName());
            avatarView.setAvatar(cacheChatRoom.avatar);
        }
    }

    @Override
    public void onActionSelected(int action) {
        // Any id other than the three title buttons does nothing.
        switch (action) {
            case R.id.id_share:
                getPresenter().shareQrCode();
                break;
            case R.id.id_save:
                getPresenter().saveQrCode();
                break;
            case R.id.id_scan:
                getPresenter().scanQrCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The body layout must be set before initViews, because its findViewById calls look inside
        // this layout.
        setBodyLayout(R.layout.layout_group_chats_room_qrcode);
        setPresenter(new QRCodeSharePresenter());
        setTitleRes(R.string.group_chat_qrcode);
        initViews();
    }
}
