/*
 * Message exchanged in a live room, with its sender, a type, and gift, money, floor and order
 * fields, all held as strings. Equality looks only at the sender's id and the gift id, so two
 * messages that differ in text or amounts still compare equal.
 */
package com.teltano.loochadroid.live.model.server;

import android.text.TextUtils;

import com.teltano.loochadroid.model.server.campus.UserInfo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoChat implements Serializable {
    public UserInfo user;
    public String type;
    public String message;
    public String num;
    public String total;
    public String sendNum;
    public String token;
    public String giftId;
    public String giftName;
    public String giftUrl;
    public String totalMoney;
    public String enter;
    public String fingerId;
    public String floor;
    public String preOrderId;
    public String sign;
    public String sendType;


    /**
     * TextUtils.equals treats two nulls as equal. For example, two messages from the same user
     * that both have a null giftId are equal.
     */
    @Override
    public boolean equals(Object o) {
        return TextUtils.equals(user.id,((VideoChat)o).user.id)&&TextUtils.equals(giftId,((VideoChat)o).giftId);
    }
}
