/*
 * Chat room QR screen: shows the CacheChatRoom and its QR code as a Bitmap.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.graphics.Bitmap;
import com.teltano.loochadroid.cachebean.CacheChatRoom;
import com.teltano.mvp.view.IView;

public interface ChatRoomQrView extends IView {
    void showChatRoom(CacheChatRoom chatRoom);
    void showQRCode(Bitmap bitmap);
}
