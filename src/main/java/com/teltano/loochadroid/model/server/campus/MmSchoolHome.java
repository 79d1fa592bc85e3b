/*
 * A home payload holding SpeakMessage entries plus tab data, which getMemeHui turns into a
 * MemeTab.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MmSchoolHome extends CollectionBase<SpeakMessage> {

    public static final int RECOMMEND_USER_POSITION_DEFAULT = 8;

    //校务活动未打开
    public static final int MM_SCHOOL_ACTIVITY_DERAI_OFF = 0;
    //校务活动已打开
    public static final int MM_SCHOOL_ACTIVITY_DERAI_ON = 1;
    public Long profileId;
    public String redirect;
    public String image;
    public Integer derai;
    public String icon;
    public List<SpeakMessage> messages;

    @Override
    public List<SpeakMessage> getList() {
        return messages;
    }

    public MemeTab getMemeHui() {
        // isOpen is true only when derai is exactly 1; the null check comes first so unboxing
        // cannot throw, and 0 or any other value gives false.
        return new MemeTab(icon, derai != null && derai == MM_SCHOOL_ACTIVITY_DERAI_ON, redirect, profileId);
    }
}
