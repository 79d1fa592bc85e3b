package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;

/**
 * A group chat room ("group_Id", "group_name"); its search bar shows only when the presenter asks for it.
 */
public class ActChatRoom extends ActChatRoomForSearch {

}
