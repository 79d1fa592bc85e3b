/*
 * Marks a chat push processor as an EntityProcessor; it adds no members.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import com.teltano.loochadroid.provider.processor.EntityProcessor;

public interface IChatPushProcessor extends EntityProcessor {


}
